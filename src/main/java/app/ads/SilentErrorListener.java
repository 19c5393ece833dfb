package app.ads;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Drops every failure; the request just produces no result.
 */
public final class SilentErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
