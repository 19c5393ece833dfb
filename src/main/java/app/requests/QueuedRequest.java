/*
 * String request that adds itself to the shared RequestQueueHolder queue as soon as it is
 * constructed, so creating one sends it; its priority is always IMMEDIATE.
 */
package app.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class QueuedRequest extends StringRequest {

    public QueuedRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        RequestQueueHolder.getInstance(context).add(this);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }
}
