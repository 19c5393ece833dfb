/*
 * Static state shared by InterstitialActivity and LorveRa: the last close result, whether it is
 * still undelivered, and the callback to deliver it to. It also holds a helper that works out the
 * user's country.
 */
package core.state;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lorvera.LorveRa;

import java.util.Locale;

/**
 * What the interstitial reports when it closes, kept until LorveRa hands it to a callback.
 */
public class AdsState {

    /**
     * Set when the interstitial closes with no callback registered. showInterstitial clears it
     * when it later delivers the result.
     */
    public static boolean closePending = false;
    public static boolean closeResult = false;
    public static LorveRa.CallbackResponse callback;

    /**
     * The ISO country of the SIM, else of the network, else of the default locale.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String sim = tm.getSimCountryIso();
            // Empty strings count as unknown, so a missing SIM falls through to the network and
            // then to the locale, whose country may itself be empty.
            if (sim != null && !sim.isEmpty()) {
                return sim;
            }
            String network = tm.getNetworkCountryIso();
            if (network != null && !network.isEmpty()) {
                return network;
            }
        }
        return Locale.getDefault().getCountry();
    }
}
