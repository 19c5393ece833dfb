package app.requests;

import android.content.Context;

import f.a.c.o;
import f.a.c.q;
import f.a.c.w.j_2;

public class QueuedRequest extends j_2 {

    /**
     * Constructing a request also enqueues it; callers must not add it again.
     */
    public QueuedRequest(Context context, int method, String url, q.b_2<String> listener, q.a_2 errorListener) {
        super(method, url, listener, errorListener);
        RequestQueueHolder.getInstance(context).add(this);
    }

    @Override
    public o.c_2 getPriority() {
        return o.c_2.IMMEDIATE;
    }
}
