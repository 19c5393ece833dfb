/*
 * Covers the launch path. SplashActivity waits for a delay chosen by connection speed and starts
 * InterstitialActivity; closing the interstitial then starts MainActivity. Meanwhile the ad load
 * drops installed apps, fetches icons and records the ad count and country in preferences. The
 * state lives in statics of Utils, AdsState and RequestQueueHolder, so freshState resets it before
 * every test and installs a connected Wi-Fi network, which counts as fast.
 */
package com.evrarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.InterstitialActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import app.Waits;
import app.requests.RequestQueueHolder;

import com.lorvera.LorveRa;
import com.magdalm.wifiroutersetuppage.MainActivity;

import core.state.AdsState;

import app.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.Connectivity;

import objects.AdObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The splash, the house ads' load and the launch interstitial, against the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void freshState() {
        // These statics outlive a test. Resetting them keeps one test's queue, ads, icons,
        // callback or pending close from leaking into the next.
        RequestQueueHolder.instance = null;
        Utils.ads = new ArrayList<>();
        Utils.getBitmapHashMap().clear();
        AdsState.callback = null;
        AdsState.closePending = false;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Wi-Fi counts as fast, which gives the three-second splash delay that the first test
        // measures.
        network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void splashShowsTheAdAfterThreeSecondsAndClosingOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2.9 s nothing has started yet; the further 0.1 s reaches 3 s, and then the
        // interstitial intent appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), ad.getComponent().getClassName());

        // gap_ad_size is written when the ad load finishes, so waiting for it ensures Utils.ads is
        // filled before the interstitial reads index 0.
        Waits.until(() -> prefs.contains("gap_ad_size"));
        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class, ad).setup().get();
        assertEquals("Weather Now", ((TextView) interstitial.findViewById(R.id.tvAdName)).getText().toString());
        // The click runs the registered close callback, which here starts MainActivity and
        // finishes the splash.
        interstitial.findViewById(R.id.btnAdClose).performClick();
        assertTrue(interstitial.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withNoAdTheSplashGoesOnToMain() throws Exception {
        // With all three advertised packages installed, the load keeps no ad, so gap_ad_size
        // becomes 0.
        for (String packageName : Arrays.asList("com.example.weather", "com.example.notes", "com.example.puzzle")) {
            install(packageName);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until(() -> prefs.contains("gap_ad_size"));
        assertEquals(0, prefs.getInt("gap_ad_size", -1));
        // The splash still fires after its three-second delay and starts the interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Only create is run: onCreate sees the empty list and calls close(false) before any
        // layout is set, which is why closeResult is false.
        ActivityController<InterstitialActivity> interstitial = Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertTrue(interstitial.get().isFinishing());
        assertFalse(AdsState.closeResult);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadKeepsAdsNotInstalledWithIconsAndCountry() throws Exception {
        install("com.example.notes");
        // A SIM country comes first in getCountryCode, so "fr" is the country the load records.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Also waits for both icons, because each arrives by its own request after the list.
        Waits.until(() -> prefs.contains("gap_ad_size") && Utils.getBitmapHashMap().size() == 2);
        // Notes is installed, so it is dropped and the other two remain in their order.
        assertEquals(Arrays.asList("Weather Now", "Puzzle Box"), names());
        assertEquals(2, prefs.getInt("gap_ad_size", -1));
        assertEquals("fr", prefs.getString("gap_country", null));
        for (AdObject ad : Utils.ads) {
            // Each ad's category carries the country.
            assertEquals("fr", ad.category);
            assertNotNull(Utils.getBitmapHashMap().get(ad.icon));
            // Each icon is also saved in preferences under its icon name.
            assertFalse(prefs.getString(ad.icon, "").isEmpty());
        }

        // With gap_collect_data false and "it" stored, the second init uses the stored country
        // instead of the SIM's "fr", and the list it loads for that country holds only Puzzle Box.
        prefs.edit().putBoolean("gap_collect_data", false).putString("gap_country", "it").commit();
        LorveRa.init(splash, app.getPackageName(), LorveRa.GAME);
        Waits.until(() -> names().equals(Arrays.asList("Puzzle Box")));
        assertEquals("it", Utils.ads.get(0).category);
        assertEquals("it", prefs.getString("gap_country", null));
    }

    @Test
    public void closeWithoutCallbackIsDeliveredByTheNextShow() {
        // One ad is put in the list so the interstitial shows its layout instead of closing at
        // once.
        Utils.ads.add(new AdObject("user", "fr", "Puzzle Box", "com.example.puzzle", "puzzle.png", "Sliding puzzles", "1", "dark"));
        LorveRa.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        interstitial.findViewById(R.id.btnAdClose).performClick();
        // No callback is registered yet, so the click only stores closeResult as true and sets
        // closePending.
        assertTrue(AdsState.closePending);

        List<Boolean> closes = new ArrayList<>();
        // With a close pending, showInterstitial delivers true at once, clears the flag and starts
        // no new interstitial.
        LorveRa.showInterstitial(closes::add);
        assertEquals(Arrays.asList(true), closes);
        assertFalse(AdsState.closePending);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void connectionSpeedDecidesTheSplashDelay() {
        // Each network() call replaces the active network: Wi-Fi and LTE count as fast, while EDGE
        // and a disconnected network count as slow.
        assertTrue(Connectivity.isConnectionFast(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED);
        assertTrue(Connectivity.isConnectionFast(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED);
        assertFalse(Connectivity.isConnectionFast(app));
        network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED);
        assertFalse(Connectivity.isConnectionFast(app));

        // Still on the disconnected network, the splash waits 8 s instead of 3 s: nothing starts
        // at 7.9 s, and something does at 8 s.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    void network(int type, int subtype, NetworkInfo.State state) {
        // The coarse state and the detailed state are set to agree, and the network is always
        // marked available.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, subtype, true, state));
    }

    /**
     * Registers a bare package so that getPackageInfo finds it and Utils.appIsInstalled returns
     * true.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        // Iterates over a copy, so the loop never walks the shared list itself while Waits polls
        // it.
        for (AdObject ad : new ArrayList<>(Utils.ads)) {
            names.add(ad.name);
        }
        return names;
    }
}
