/*
 * Shows a full-screen splash with the app icon and a tinted spinner, initializes LorveRa, then
 * after a delay chosen by connection speed passes control to AdsManager's launch ad. All work
 * happens in onCreate, and back presses are ignored.
 */
package com.evrarel.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorvera.LorveRa;

import network.Connectivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * API 23 and later use ContextCompat; older versions fall back to the deprecated
     * Resources.getColor.
     */
    private static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else //noinspection deprecation
            return context.getResources().getColor(id);
    }

    private void loadStatusBar() {
        // Bar colors can only be set from Lollipop on, so earlier devices keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getColor(getApplicationContext(), R.color.gap_white_1001));
            getWindow().setNavigationBarColor(getColor(getApplicationContext(), R.color.gap_white_1001));
        }
    }

    @Override
    public void onBackPressed() {

        // Do Nothing on Splash
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any Throwable during setup is caught and ignored; if it happens before postDelayed, no
        // handoff is scheduled.
        try {
            super.onCreate(savedInstanceState);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.gap_a_splash);

            loadStatusBar();

            final ProgressBar progressBar = findViewById(R.id.pbCircle);
            // MULTIPLY mode blends the black color into the indeterminate spinner drawable.
            progressBar.getIndeterminateDrawable().setColorFilter(getColor(this, R.color.gap_black_1001), PorterDuff.Mode.MULTIPLY);

            try {
                ImageView ivIcon = findViewById(R.id.splashIcon);
                // A NameNotFoundException here is ignored, leaving the image set by the layout.
                final Drawable drawable = getPackageManager().getApplicationIcon(getPackageName());
                if (drawable != null && ivIcon != null) {
                    ivIcon.setImageDrawable(drawable);
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            LorveRa.init(this, getPackageName());

            int delay;

            // A fast connection waits 3000 ms before the ad call; any other result waits 8000 ms.
            if (Connectivity.isConnectionFast(this)) {
                delay = 3000;
            } else {
                delay = 8000;
            }

            // The no-argument Handler binds to the main looper, since onCreate runs on the main
            // thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {
                        AdsManager.showAppNextOnLaunchAd(SplashActivity.this);

                    } catch (Throwable e) {
                        // If showing the ad throws, the splash closes instead.
                        finish();
                    }
                }

            }, delay);
        } catch (Throwable ignore) { }
    }
}
