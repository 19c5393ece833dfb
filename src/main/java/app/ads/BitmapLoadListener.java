/*
 * Stores each loaded bitmap under the given key both in persistent preferences through BitmapPrefs
 * and in the in-memory map from Utils.getBitmapHashMap, so either cache can serve it later.
 */
package app.ads;

import android.graphics.Bitmap;

import com.android.volley.Response;

import app.prefs.BitmapPrefs;
import app.utils.Utils;

public final class BitmapLoadListener implements Response.Listener<Bitmap> {
    public final BitmapPrefs bitmapCache;
    public final String key;

    public BitmapLoadListener(BitmapPrefs bitmapCache, String key){
        this.bitmapCache = bitmapCache;
        this.key = key;
    }

    @Override
    public void onResponse(Bitmap response) {
        bitmapCache.putBitmap(key,response);
        Utils.getBitmapHashMap().put(key,response);
    }
}
