package app.requests;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHolder {

    @SuppressLint("StaticFieldLeak")
    public static RequestQueueHolder instance;
    public RequestQueue queue;
    public Context context;

    /**
     * A new instance always has a null queue here, so one is always created.
     */
    public RequestQueueHolder(Context context) {
        this.context = context.getApplicationContext();
        if (queue == null) {
            queue = Volley.newRequestQueue(this.context.getApplicationContext());
        }
    }

    /**
     * The first caller's application context is kept; contexts passed later are ignored.
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }

        return instance;
    }

    /**
     * Overwrites the should-cache flag and the retry policy of every request, so values the caller
     * set there are lost.
     */
    public <T> void add(Request<T> req) {
        req.setShouldCache(false);
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if(queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }

        queue.add(req);
    }
}
