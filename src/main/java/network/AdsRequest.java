/*
 * A Volley string request whose form body comes from the params map. It adds itself to the shared
 * request queue as soon as it is built, so callers only construct it and keep no reference.
 */
package network;

import android.content.Context;

import app.requests.RequestQueueHolder;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class AdsRequest extends StringRequest {

    public Map<String, String> params;

    /**
     * Sends params as the form body; constructing the request also enqueues it.
     */
    public AdsRequest(Context context, int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
        // params is assigned before the add, so the body is ready by the time the queue dispatches
        // the request.
        RequestQueueHolder.getInstance(context).add(this);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the form body; a null map means no body is sent.
        return params;
    }
}
