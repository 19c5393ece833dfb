/*
 * Drives MainActivity and RouterModelsActivity through their adapters and reads the text shown in
 * the RecyclerView rows, using Waits to wait until the loaded rows appear. The vendor test checks
 * the order, filtering that ignores case, and that a tap opens the models screen for that vendor.
 * The model test checks the rows, the title, and copying the login fields to the clipboard.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.Waits;
import app.requests.RequestQueueHolder;

import com.magdalm.wifiroutersetuppage.MainActivity;
import com.magdalm.wifiroutersetuppage.R;
import com.magdalm.wifiroutersetuppage.RouterModelsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The vendors and models screens against the router-defaults stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouterScreensTest {

    @Before
    public void newQueue() {
        // RequestQueueHolder keeps a static instance, so clearing it makes each test start with a
        // newly built queue and no requests left over from an earlier test.
        RequestQueueHolder.instance = null;
    }

    @Test
    public void vendorsSortedFilteredAndTapped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvList);
        List<String> all = Arrays.asList("ASUS", "D-Link", "Linksys", "Netgear", "TP-Link");
        // The expected list is alphabetical, so the assertion also checks that the adapter sorts
        // the vendors.
        Waits.until(() -> shown(list, R.id.tvVendorName).equals(all));

        EditText search = main.findViewById(R.id.etSearch);
        // The upper-case query still matches D-Link, Linksys and TP-Link, so matching ignores case
        // and finds the text anywhere in the name.
        search.setText("LINK");
        Waits.until(() -> shown(list, R.id.tvVendorName).equals(Arrays.asList("D-Link", "Linksys", "TP-Link")));
        search.setText("");
        // Clearing the query must bring back the full, sorted list.
        Waits.until(() -> shown(list, R.id.tvVendorName).equals(all));

        // Index 3 is Netgear in the unfiltered order. The tap must start RouterModelsActivity with
        // that name as the vendor extra.
        list.getChildAt(3).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RouterModelsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Netgear", opened.getStringExtra("vendor"));
    }

    @Test
    public void modelsSortedWithLoginsAndCopied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RouterModelsActivity.class).putExtra("vendor", "Netgear");
        RouterModelsActivity models = Robolectric.buildActivity(RouterModelsActivity.class, intent).setup().get();
        // The title is set from the extra during onCreate, through createAdapter.
        assertEquals("Netgear", models.getTitle().toString());
        RecyclerView list = models.findViewById(R.id.rvList);
        Waits.until(() -> shown(list, R.id.tvName).equals(Arrays.asList("Nighthawk R7000", "Orbi RBR50")));
        // Rows follow the sorted model order, so index 0 is Nighthawk R7000 with http and the
        // admin/password login.
        assertEquals(Arrays.asList("http", "https"), shown(list, R.id.tvProtocol));
        assertEquals(Arrays.asList("admin", "admin"), shown(list, R.id.tvUser));
        assertEquals(Arrays.asList("password", "password"), shown(list, R.id.tvPassword));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A copy icon puts the row's text on the clipboard and shows the copied_info toast. The
        // second click replaces the clip with the password.
        list.getChildAt(0).findViewById(R.id.ivUserCopy).performClick();
        assertEquals("admin", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_info), ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.ivPasswordCopy).performClick();
        assertEquals("password", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Reads the given view in each row currently attached, so only rows laid out on screen count.
     * The assertions expect every row to be attached.
     */
    static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
