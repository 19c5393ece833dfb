package app.ads;

import f.a.c.q;
import f.a.c.u;

/**
 * Drops every failure; the request just produces no result.
 */
public final class SilentErrorListener implements q.a_2 {

    @Override
    public void onErrorResponse(u error) {
    }
}
