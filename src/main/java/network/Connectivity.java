/*
 * Classifies the active network as fast or slow, using its type and, for mobile networks, its
 * subtype. The splash screen uses the answer to choose how long it waits.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Connectivity {

    /**
     * Fast means a connected Wi-Fi, Ethernet or mobile network of 3G or faster; 2G and no network
     * are slow.
     */
    public static boolean isConnectionFast(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // count as slow.
        if (info == null || !info.isConnected()) {
            return false;
        }

        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                // Only the listed 2G-era subtypes are slow. Every other subtype, including unknown
                // and newer ones, is fast; for example, LTE returns true and EDGE returns false.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return false;
                    default:
                        return true;
                }
            // Any other network type, such as Bluetooth or VPN, counts as slow.
            default:
                return false;
        }
    }
}
