/*
 * Installs process-wide defaults for HttpsURLConnection: an SSL socket factory taken from a TLS
 * context built with the trust manager below, and a hostname verifier. Both are static defaults,
 * so they apply to every HttpsURLConnection created later in the process, not only those to the
 * backend. Connections that are already open keep their own settings.
 */
package network;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    /**
     * Makes every HttpsURLConnection accept the backend's certificate, which no authority signed.
     */
    public static void sslConnection() {
        // Any failure, such as TLS being unavailable, is swallowed. Because the defaults are only
        // set after init succeeds, the earlier defaults then stay in place.
        try {
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make the context use the providers'
            // default implementations.
            sslContext.init(null, trustManagers, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Throwable ignored) {
        }
    }
}
