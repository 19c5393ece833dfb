/*
 * Starts the launch interstitial through LorveRa. Once it closes, for any reason, the calling
 * activity moves on to MainActivity.
 */
package com.evrarel.ads;

import android.app.Activity;
import android.content.Intent;

import com.lorvera.LorveRa;
import com.magdalm.wifiroutersetuppage.MainActivity;

/**
 * The AppNext ad network is an outside service that is not part of this build: the launch ad is
 * the house interstitial of LorveRa.
 */
public class AdsManager {

    /**
     * Shows the launch ad; closing it opens the main screen and finishes the splash.
     */
    public static void showAppNextOnLaunchAd(final Activity activity) {
        LorveRa.showInterstitial(new LorveRa.CallbackResponse() {
            @Override
            public void onClose(boolean isRewarded) {
                // isRewarded is ignored: a shown ad and an empty ad list both lead to the main
                // screen. Finishing the caller keeps Back from returning to it.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        });
    }
}
