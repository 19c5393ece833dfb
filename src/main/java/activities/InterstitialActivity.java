/*
 * Shows the first entry of the shared ad list as a full-screen offer with an install button and a
 * close button, and hands the outcome of closing to AdsState. onCreate reads Utils.ads and the
 * icon map that the ad load fills. Every way out goes through close: no ad at all, the close
 * button and the back key. close records the result and then either calls the waiting callback or
 * marks the result as pending.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrarel.ads.R;

import core.state.AdsState;

import app.utils.Utils;

import objects.AdObject;

/**
 * The house interstitial: shows the first loaded ad, or closes at once when there is none.
 */
public class InterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no ad, close(false) runs before setContentView, so the activity finishes without
        // ever inflating its layout.
        if (Utils.ads.isEmpty()) {
            close(false);
            return;
        }

        setContentView(R.layout.gap_a_interstitial);
        final AdObject ad = Utils.ads.get(0);
        Bitmap icon = Utils.getBitmapHashMap().get(ad.icon);
        // The icon is looked up by the ad's icon key and is absent until its fetch has finished;
        // the image view is then left as the layout set it.
        if (icon != null) {
            ((ImageView) findViewById(R.id.ivAdIcon)).setImageBitmap(icon);
        }
        ((TextView) findViewById(R.id.tvAdName)).setText(ad.name);
        ((TextView) findViewById(R.id.tvAdDescription)).setText(ad.description);

        findViewById(R.id.btnAdInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the store listing for the ad's package. Any failure, such as no app
                    // handling market links, is swallowed, so the tap simply does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.packageName)));
                } catch (Throwable ignored) {
                }
            }
        });
        findViewById(R.id.btnAdClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        close(true);
    }

    /**
     * Reports the close to the callback, or keeps it pending for the next showInterstitial.
     */
    public void close(boolean shown) {
        // closeResult is written before either branch, so a close left pending can still report
        // later whether the ad was shown.
        AdsState.closeResult = shown;
        if (AdsState.callback != null) {
            AdsState.callback.onClose(shown);
        } else {
            AdsState.closePending = true;
        }
        // finish runs on both branches, so the activity never outlives its close.
        finish();
    }
}
