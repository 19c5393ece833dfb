/*
 * Polls a condition for tests whose results come from work running off the main thread.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Waits {

    /** Runs the main looper while real time passes, until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps 50 ms of real time so background threads can deliver, then runs 50 ms
        // of the main looper so the callbacks they posted execute. The assertion fails the test on
        // the first check made after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
