/*
 * Each pass of the loop does three things: builds and sets up every activity the app has started
 * since the last pass, then advances the main looper by 100 ms of both real and virtual time, then
 * snapshots the visible text of each live screen. A snapshot is printed only after it has stayed
 * the same for at least a second, so a screen filled in by network callbacks is printed once, in
 * its final form.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: launches the manifest's launcher as a phone does,
 * starts each activity that the app asks for, and prints each screen's visible texts once they
 * settle. It taps nothing, and ends when nothing new has happened for ten seconds.
 * Run with the stand-ins: bash stubs/run.sh mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent seeds the loop as if the app had just been started from the home
        // screen.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        Map<Activity, String> seen = new HashMap<>();
        Map<Activity, Long> seenAt = new HashMap<>();
        Map<Activity, String> printed = new HashMap<>();
        long lastNews = System.currentTimeMillis();
        // lastNews moves forward with each started activity and each print, so the run ends ten
        // seconds after the later of the two.
        while (System.currentTimeMillis() - lastNews < 10000) {
            for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
                lastNews = System.currentTimeMillis();
                // An intent with no component, such as a store link, cannot be built into an
                // activity here, so it is only reported.
                if (next.getComponent() == null) {
                    System.out.println("-- the app asks for " + next + ", which is outside it");
                    continue;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs the activity through create, start, resume and visible, so it may
                // start further activities; the next drain picks those up.
                screens.add(Robolectric.buildActivity(type, next).setup().get());
            }
            // The real sleep lets background work such as network replies arrive, and idling the
            // looper then runs the callbacks they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long now = System.currentTimeMillis();
            for (Activity screen : screens) {
                // Finishing screens are skipped, so an activity that closes at once, like an empty
                // interstitial, is never printed.
                if (screen.isFinishing()) {
                    continue;
                }
                String texts = texts(screen.getWindow().getDecorView());
                // A change in the text restarts that screen's one-second settle timer. Text that
                // is unchanged is printed once it has lasted a second and differs from what was
                // printed last.
                if (!texts.equals(seen.get(screen))) {
                    seen.put(screen, texts);
                    seenAt.put(screen, now);
                } else if (!texts.equals(printed.get(screen)) && now - seenAt.get(screen) >= 1000) {
                    printed.put(screen, texts);
                    lastNews = now;
                    System.out.println("== " + screen.getClass().getSimpleName() + "\n" + (texts.isEmpty() ? "  (no text)\n" : texts));
                }
            }
            // Collects activities started while the looper ran, ready for the next pass.
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    static String texts(View view) {
        // A hidden view contributes nothing, and neither do its children.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty TextView falls back to its hint, so a blank input field still shows its
            // prompt. EditText and Button are TextViews and end here too.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            return text == null || text.length() == 0 ? "" : "  " + text + "\n";
        }
        // Views that are neither TextViews nor groups contribute an empty string.
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
