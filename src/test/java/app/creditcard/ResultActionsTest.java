/*
 * Exercises the actions on a read of the simulated card. read starts DisplayCardActivity with the
 * TEST intent and settles it, then each test clicks a button, menu item or row and inspects what
 * was started. Robolectric's shadow application queues started intents and getNextStartedActivity
 * removes them, so each check consumes one intent, in order. sharedHtml unwraps the chooser
 * intent, and row unwraps the pager's per-tab list.
 */
package app.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static de.allator.apps.creditcardchecker.ReadTasks.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import androidx.viewpager2.widget.ViewPager2;
import app.core.AppHelper;
import de.allator.apps.creditcardchecker.CardApplication;
import de.allator.apps.creditcardchecker.DisplayCardActivity;
import de.allator.apps.creditcardchecker.DisplayRawActivity;
import de.allator.apps.creditcardchecker.R;
import emv.Aid;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import tlv.HexUtil;

/** What the user can do with a read of the simulated card: share, raw view, BIN lookup, help links. */
@RunWith(RobolectricTestRunner.class)
public class ResultActionsTest {

    private final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();

    private DisplayCardActivity read() throws Exception {
        final DisplayCardActivity activity = Robolectric.buildActivity(DisplayCardActivity.class,
                new Intent("de.example.apps.creditcardchecker.TEST")).setup().get();
        // The tests read cardData right after this returns, so settle must come after setup.
        settle();
        return activity;
    }

    /** The HTML of the ACTION_SEND text/html intent inside the chooser started last; its plain text has no markup. */
    private String sharedHtml() {
        final Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Creditcard Checker"));
        return send.getStringExtra(Intent.EXTRA_HTML_TEXT);
    }

    /** The row titled title on tab tab, as the page's list shows it. */
    private static View row(final DisplayCardActivity activity, final int tab, final String title) {
        // The pager's adapter holds one entry per tab, each with its own ResultListAdapter; tab is
        // the index into that list.
        final ResultListAdapter adapter = ((CardListAdapter) ((ViewPager2) activity.findViewById(R.id.viewPager)).getAdapter()).items.get(tab).adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no recycled view and a fresh parent inflates a new row whose buttons
            // can be clicked.
            if (title.equals(((ResultItem) adapter.getItem(i)).title)) return adapter.getView(i, null, new FrameLayout(activity));
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void shareResultsSendsEachApplicationsHeadingAndRows() throws Exception {
        final DisplayCardActivity activity = read();
        activity.findViewById(R.id.button_ok).performClick();
        final String html = sharedHtml();
        final TreeMap<Aid, List<ResultItem>> entries = (TreeMap<Aid, List<ResultItem>>) activity.cardData.entries;
        assertEquals(2, entries.size());
        for (final Map.Entry<Aid, List<ResultItem>> entry : entries.entrySet()) {
            // Headings take the form label, space, dash, space, AID hex, and each row's title
            // becomes an h3.
            assertTrue(html.contains("<h2>" + entry.getKey().label + " - " + HexUtil.toHex(entry.getKey().bytes) + "</h2>"));
            for (final ResultItem item : entry.getValue()) {
                assertTrue(item.title, html.contains("<h3>" + item.title + "</h3>"));
                // Rows that have only HTML are checked by their title alone.
                if (item.text != null) assertTrue(item.text, html.contains("<div>" + item.text + "</div>"));
            }
        }
    }

    @Test
    public void rawViewListsEachExchangeDecodedAndSharesIt() throws Exception {
        final DisplayCardActivity activity = read();
        shadowOf(activity).clickMenuItem(R.id.action_exportraw);
        // The raw view is built from the very intent that the menu click started.
        final DisplayRawActivity raw = Robolectric.buildActivity(DisplayRawActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final StringBuilder shown = new StringBuilder();
        final ListView list = raw.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final ResultItem item = (ResultItem) list.getAdapter().getItem(i);
            shown.append(item.title).append("\n").append(item.html == null ? item.text : item.html.toString()).append("\n");
        }
        for (final String line : (List<String>) activity.cardData.lines) {
            // Command and title lines are found without their one-character prefix; response lines
            // are checked through the decoded tag below.
            if (line.startsWith(">") || line.startsWith(":")) assertTrue(line, shown.toString().contains(line.substring(1)));
        }
        assertTrue(shown.toString().contains("<b>005A Application Primary Account Number (PAN)</b></p><p>4111111111111111</p>"));

        raw.findViewById(R.id.button_exporttofile).performClick();
        // The export escapes the > of a command and colors its paragraph.
        assertTrue(sharedHtml().contains("<h3>READ RECORD</h3>\n<div><p style=\"color:#D080D0\">&gt;00B2010C00</p>"));
    }

    @Test
    public void aLineThatIsNotTlvHexIsShownAsText() throws Exception {
        final DisplayCardActivity activity = read();
        // A ':' line opens an item titled by the rest of that line; the lines after it, including
        // one that is not hex, go into that item's HTML.
        activity.showResults(List.of(":GET DATA", "Protocol T=1", ">80CA9F1700", "<9F1701039000"));
        // showResults starts another activity, whose displayData extra carries the items.
        final List<ResultItem> items = (List<ResultItem>) shadowOf(app).getNextStartedActivity().getSerializableExtra("displayData");
        assertEquals("GET DATA", items.get(0).title);
        // The command gets the colored paragraph, and the response is decoded to tag name and
        // value.
        assertEquals("<p>&lt;rotocol T=1</p>\n<p style=\"color:#D080D0\">&gt;80CA9F1700</p>\n"
                + "<p><p><b>9F17 Personal Identification Number (PIN) Try Counter</b></p><p>03</p></p>\n", items.get(0).html.toString());
    }

    @Test
    public void noAppToShareWithShowsTheToast() throws Exception {
        final DisplayCardActivity activity = read();
        // With checkActivities(true), Robolectric throws when no activity resolves an intent, so
        // the share finds no app.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.no_application_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void binButtonCopiesTheBinAndOpensTheLookup() throws Exception {
        final DisplayCardActivity activity = read();
        row(activity, 0, activity.getString(R.string.bin)).findViewById(R.id.resultButton).performClick();
        // The clipboard gets the first six PAN digits, 411111.
        assertEquals("411111", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Clicking from the row opens the lookup without the number appended.
        assertEquals("https://example.org/binlookup/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.number_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        // a five-character code goes into the lookup address
        new CopyAndOpenListener(new AppHelper(activity.getResources()), "12345", true).onClick(new View(activity));
        // The address now ends in the code, while the BIN click above left it bare.
        assertEquals("https://example.org/binlookup/12345", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRowsHelpLinkOpensTheHelpPage() throws Exception {
        final DisplayCardActivity activity = read();
        // Tab 1 is the second application; clicking the row title opens help.
        row(activity, 1, activity.getString(R.string.lower_consecutive_limit)).findViewById(R.id.resultTitle).performClick();
        final Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://example.org/creditcardchecker/help/", help.getDataString());
    }
}
