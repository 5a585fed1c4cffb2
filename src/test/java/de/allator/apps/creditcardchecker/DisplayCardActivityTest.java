/*
 * Checks what DisplayCardActivity shows after a read. The TEST intent makes it read the simulated
 * card, and settle lets the work finish before the tabs, pages and cardData entries are compared.
 * The second test leaves out that intent and runs a CardReadTask against an empty test card on the
 * current thread, which leads to the error dialog.
 */
package de.allator.apps.creditcardchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.allator.apps.creditcardchecker.ReadTasks.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import app.core.AppHelper;
import app.creditcard.CardListAdapter;
import app.creditcard.ResultItem;
import app.nfc.CardReadTask;
import com.google.android.material.tabs.TabLayout;
import emv.Aid;
import emv.EmvCardReaderTest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import tlv.HexUtil;

@RunWith(RobolectricTestRunner.class)
public class DisplayCardActivityTest {

    private final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();

    @Before
    public void noDialog() {
        // Dialogs are tracked across tests, so clearing them keeps a dialog from an earlier test
        // from defeating the null check.
        ShadowAlertDialog.reset();
    }

    @Test
    public void testCardShowsOneTabPerApplicationWithItsRows() throws Exception {
        final DisplayCardActivity activity = Robolectric.buildActivity(DisplayCardActivity.class,
                new Intent("de.example.apps.creditcardchecker.TEST")).setup().get();
        settle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        final TabLayout tabs = activity.findViewById(0x7f0901b3);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        final List<String> aids = new ArrayList<>();
        // Only the set of AIDs is compared, so their order in the map does not matter here.
        for (final Aid aid : ((TreeMap<Aid, List<ResultItem>>) activity.cardData.entries).keySet()) {
            aids.add(HexUtil.toHex(aid.bytes));
        }
        assertTrue(aids.toString(), aids.containsAll(List.of("A0000000031010", "A0000000041010")));

        final CardListAdapter pages = (CardListAdapter) ((ViewPager2) activity.findViewById(0x7f090193)).getAdapter();
        int tab = 0;
        // Tabs and pages are expected in the map's iteration order, with tab advancing once per
        // entry.
        for (final Map.Entry<Aid, List<ResultItem>> entry : ((TreeMap<Aid, List<ResultItem>>) activity.cardData.entries).entrySet()) {
            assertEquals(entry.getKey().label, tabs.getTabAt(tab).getText().toString());
            assertEquals(entry.getValue(), pages.items.get(tab++).adapter.items);
            boolean pan = false;
            boolean validity = false;
            for (final ResultItem row : entry.getValue()) {
                // The PAN must be digit groups separated by single spaces: 4111 1111 1111 1111
                // matches, 4111111111111111 does not.
                pan |= activity.getString(2131886789).equals(row.title) && row.text != null && row.text.matches("[0-9]+( [0-9]+)+");
                // The expiry row must carry a gauge of exactly 100.
                validity |= activity.getString(2131886588).equals(row.title) && row.gauge == 100;
            }
            assertTrue(entry.getKey().label + ": PAN row", pan);
            assertTrue(entry.getKey().label + ": expiry gauge", validity);
        }
    }

    @Test
    public void aCardWithoutApplicationsShowsTheErrorDialog() throws Exception {
        // Built without the TEST intent, so no read begins by itself.
        final DisplayCardActivity activity = Robolectric.buildActivity(DisplayCardActivity.class).setup().get();
        // run is called directly, so the task completes on the test thread before settle.
        new CardReadTask(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE),
                new EmvCardReaderTest.Card(), new AppHelper(activity.getResources()), activity).run();
        settle();

        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog text must include the status word 6A82 from the card's answer.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("6A82"));
        // No tab is created for a card without applications.
        assertEquals(0, ((TabLayout) activity.findViewById(0x7f0901b3)).getTabCount());
    }
}
