/*
 * Static entry point that requests ads for a user and shows an interstitial screen. init stores
 * the activity in mActivity, which every other method depends on, then resets
 * AdsState.closePending and calls load. load posts userId and type to the ads endpoint and passes
 * the response to AdsFetchListener together with a country code. showInterstitial either starts
 * InterstitialActivity or, if a close is already pending, reports the stored close result to the
 * callback.
 */
package com.lorvera;

import activities.InterstitialActivity;

import app.ads.AdsFetchListener;
import app.ads.IgnoringErrorListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;

import core.state.AdsState;

import java.util.HashMap;
import java.util.Map;

import network.AdsRequest;
import network.SslHelper;

public class LorveRa {
    /**
     * Set only by init. Calling load before init fails on the null activity, and the catch
     * swallows the error, so no request is sent.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity mActivity;
    public static final String GAME = "1";
    public static final String APPLICATION = "0";

    public static void load(String userId, String type) {
        try {
            SharedPreferences prefs = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE);
            String countryCode;
            // When the flag is true, which is the default, a fresh country code is fetched and
            // cached. When it is false, the cached value is reused, or an empty string if none was
            // ever saved.
            if (prefs.getBoolean("gap_collect_data", true)) {
                countryCode = AdsState.getCountryCode(mActivity);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gap_country", countryCode);
                editor.apply();
            }else{
                countryCode = prefs.getString("gap_country", "");
            }
            Map<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("type", type);
            SslHelper.sslConnection();
            // Request errors go to IgnoringErrorListener, so a failed fetch leaves no state
            // behind.
            new AdsRequest(mActivity, Request.Method.POST, "https://app-backend.example:1337/getAds", params, new AdsFetchListener(mActivity, countryCode, userId), new IgnoringErrorListener());
        } catch (Throwable ignored) {
        }
    }

    public static void init(Activity _activity, String userId) {
        try {
            mActivity = _activity;
            AdsState.closePending = false;
           // Behaves the same as the three-argument init when that one receives a null type.
           load(userId, "2");
        } catch (Throwable ignored) {
        }
    }

    public static void init(Activity _activity, String userId, String type) {
        try {
            mActivity = _activity;
            if(type == null)
                type = "2";
            AdsState.closePending = false;
            load(userId, type);
        } catch (Throwable ignored) {
        }
    }

    public static void showInterstitial() {
        try {
            if(mActivity != null)
                mActivity.startActivity(new Intent(mActivity, InterstitialActivity.class));
        } catch (Throwable ignored) {
        }
    }

    /**
     * A non-null cb replaces the stored callback, while null keeps any earlier one. If a close is
     * pending, the flag is cleared and AdsState.closeResult is delivered instead of showing a new
     * ad; without a callback, the flag is only cleared.
     */
    public static void showInterstitial(CallbackResponse cb) {
        try {
            if(cb != null)
                AdsState.callback = cb;
            if (!AdsState.closePending) {
                LorveRa.showInterstitial();
            } else {
                if(AdsState.callback != null) {
                    AdsState.closePending = false;
                    AdsState.callback.onClose(AdsState.closeResult);
                }else{
                    AdsState.closePending = false;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public interface CallbackResponse {
        void onClose(boolean isRewarded);
    }
}
