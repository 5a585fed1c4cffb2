/*
 * Checks that an NFC tag sent to the start screen ends in a DisplayCardActivity whose background
 * read either fills cardData or shows an error dialog, with ShadowCardIsoDep answering the card's
 * commands. Before each test, nfcOn sets up NFC hardware that exists and is enabled. Each test
 * then goes through tap, which sends the tech-discovered intent, builds the activity that the
 * dispatch started and waits in settle until the read is done. The assertions look at the tab
 * count, the rows in cardData.entries keyed by Aid, the latest alert dialog and the reader's log
 * entries.
 */
package de.allator.apps.creditcardchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.allator.apps.creditcardchecker.ReadTasks.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.util.Log;
import app.creditcard.ResultItem;
import com.google.android.material.tabs.TabLayout;
import emv.Aid;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import tlv.HexUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class NfcReadTest {

    /**
     * Robolectric's application, cast to CardApplication; the cast throws if the manifest's
     * application is another class.
     */
    private final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();

    @Before
    public void nfcOn() {
        // The latest-dialog record outlives a single test, so it is cleared first; otherwise
        // assertNull could see a dialog left by an earlier test.
        ShadowAlertDialog.reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // The adapter is fetched only after the feature and hardware flags are set, so the one it
        // returns is the adapter enabled here.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** The card's tag arrives while the start screen is in front; returns the activity the dispatch started, after its read. */
    private DisplayCardActivity tap(final Tag tag) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getIntent is the pending intent MainActivity gave to foreground dispatch during setup;
        // sending it a tech-discovered intent that carries the tag is how the tag reaches the app.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).getIntent().send(main, 0,
                new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The dispatch only records the start, so the activity is built from that recorded intent;
        // getNextStartedActivity consumes it.
        final DisplayCardActivity activity = Robolectric.buildActivity(DisplayCardActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The read runs on the app's executor, so the activity is returned only after settle has
        // let it and its main-looper posts finish.
        settle();
        return activity;
    }

    private static String sampleCard() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        return new String(Files.readAllBytes(Paths.get("stubs/samplecard.txt")));
    }

    @Test
    public void aCardAtTheStartScreenShowsItsApplications() throws Exception {
        final DisplayCardActivity activity = tap(ShadowCardIsoDep.tag(sampleCard()));

        // No dialog means the read did not fail.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, ((TabLayout) activity.findViewById(0x7f0901b3)).getTabCount());
        final List<String> aids = new ArrayList<>();
        final List<String> pans = new ArrayList<>();
        // entries is cast to a TreeMap, so the AIDs come out in sorted order, and the exact list
        // comparison below depends on that order.
        for (final java.util.Map.Entry<Aid, List<ResultItem>> entry
                : ((TreeMap<Aid, List<ResultItem>>) activity.cardData.entries).entrySet()) {
            aids.add(HexUtil.toHex(entry.getKey().bytes));
            for (final ResultItem row : entry.getValue()) {
                // Rows are matched by the resolved string of that resource id, and spaces are
                // stripped, so "4921 8181 0123 4568" is collected as 4921818101234568.
                if (activity.getString(2131886789).equals(row.title)) pans.add(row.text.replace(" ", ""));
            }
        }
        assertEquals(List.of("A0000000031010", "A0000000041010"), aids);
        // containsAll lets other or repeated rows pass; the collected list is the failure message.
        assertTrue(pans.toString(), pans.containsAll(List.of("4921818101234568", "5168441223630339")));
    }

    @Test
    public void aVisaCardsCountersEffectiveDateAndRecordValuesReachTheirRows() throws Exception {
        final DisplayCardActivity activity = tap(ShadowCardIsoDep.tag(
                new String(Files.readAllBytes(Paths.get("src/test/resources/cards/visa-counters.txt")))));

        final java.util.Map<String, String> rows = new java.util.HashMap<>();
        for (final ResultItem row : ((TreeMap<Aid, List<ResultItem>>) activity.cardData.entries).firstEntry().getValue()) {
            // A row without text falls back to its html as a string, then to ""; a later row with
            // the same title replaces an earlier one.
            rows.put(row.title, row.text != null ? row.text : row.html != null ? row.html.toString() : "");
        }
        final String counters = rows.get(activity.getString(2131886878));
        for (final String line : List.of("Card CVM limit: 75.00", "BF56 DF10: 6", "BF56 DF20 / BF55 DF11: 2",
                "BF56 DF20 / BF55 DF11: 4", "BF58 DF30 / BF55 DF61: 120.00")) {
            // Each expected line only has to appear somewhere in the one multi-line row.
            assertTrue(counters, counters.contains(line));
        }
        assertTrue(rows.keySet().toString(), rows.containsKey(activity.getString(2131886586)));
        assertEquals("15.00", rows.get(activity.getString(2131886786)));
        assertTrue(rows.get("Card Processing Requirement").startsWith("\u2713 Byte 1, bit 8"));
    }

    @Test
    public void aMastercardOfVersion0002GetsTheVersionPointInItsCopyProtection() throws Exception {
        final DisplayCardActivity activity = tap(ShadowCardIsoDep.tag(
                new String(Files.readAllBytes(Paths.get("src/test/resources/cards/mastercard-version.txt")))));
        // -1 stays if no row has that title, and the assertion then reports -1.
        int copyProtection = -1;
        for (final ResultItem row : ((TreeMap<Aid, List<ResultItem>>) activity.cardData.entries).firstEntry().getValue()) {
            // If several rows match, the last one's gauge is kept.
            if (activity.getString(2131886466).equals(row.title)) copyProtection = row.gauge;
        }
        assertEquals(80, copyProtection);
    }

    @Test
    public void aTagWithoutIsoDepIsIgnored() throws Exception {
        // A tag that offers only NFC-A and no IsoDep, so the app starts no read.
        final DisplayCardActivity activity = tap(Tag.createMockTag(new byte[]{4, 1, 2, 3},
                new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 0));

        assertNull(activity.cardData);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only entries at Log.ERROR or above under this tag fail the test; lower levels are
        // allowed.
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("CreditCardReader")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    public void aCardTakenAwayMidReadShowsTheErrorDialog() throws Exception {
        // The same sample card, built with the extra argument 1; the test expects the read to end
        // in a dialog whose message contains "Tag was lost".
        final DisplayCardActivity activity = tap(ShadowCardIsoDep.tag(sampleCard(), 1));

        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().contains("Tag was lost"));
        // A failed read adds no tabs.
        assertEquals(0, ((TabLayout) activity.findViewById(0x7f0901b3)).getTabCount());
    }
}
