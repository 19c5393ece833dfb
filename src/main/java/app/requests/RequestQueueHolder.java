package app.requests;

import android.annotation.SuppressLint;
import android.content.Context;

import d.r.u;

import f.a.c.f_2;
import f.a.c.o;
import f.a.c.p;

public class RequestQueueHolder {

    @SuppressLint("StaticFieldLeak")
    public static RequestQueueHolder instance;
    public p queue;
    public Context context;

    /**
     * A new instance always has a null queue here, so one is always created.
     */
    public RequestQueueHolder(Context context) {
        this.context = context;
        if (queue == null) {
            queue = u.newRequestQueue(this.context.getApplicationContext());
        }
        queue = queue;
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }

        return instance;
    }

    /**
     * Overwrites j and n_3 on every request, so values the caller set there are lost.
     */
    public <T> void add(o<T> req) {
        req.j = false;
        req.n_3 = new f_2(30000, 3, 1f);
        if(queue == null) {
            queue = u.newRequestQueue(context.getApplicationContext());
        }

        queue.add(req);
    }
}
