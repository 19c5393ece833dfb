/*
 * Receives a fetched ad JSON string and hands it, with the category and source given at
 * construction, to a new AdLoadTask run in the background.
 */
package app.ads;

import android.content.Context;

import com.android.volley.Response;

public final class AdsFetchListener implements Response.Listener<String> {
    public final Context context;
    public final String category;
    public final String source;

    public AdsFetchListener(Context context, String category, String source){
        this.context = context;
        this.category = category;
        this.source = source;
    }

    @Override
    public void onResponse(String json) {

        new AdLoadTask(context,category,source,json).execute();
    }
}
