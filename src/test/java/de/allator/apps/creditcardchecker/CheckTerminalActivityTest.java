/*
 * Tests the screen that records what a payment terminal sends while the phone emulates a card.
 * start sets the host card emulation feature, optionally registers PaymentService as the default
 * payment service, and only then creates the activity, since the activity's checks run at startup.
 * tapped then drives a PaymentTerminal tap against a real service instance and drains the main
 * looper so the results reach the activity's adapter and lines.
 */
package de.allator.apps.creditcardchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Looper;
import android.view.View;
import app.creditcard.ResultItem;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCardEmulation;
import service.PaymentService;

@RunWith(RobolectricTestRunner.class)
public class CheckTerminalActivityTest {

    private CheckTerminalActivity start(final boolean hce, final boolean defaultPayment) {
        // Both flags must be in place before setupActivity, because the error dialog already
        // appears during start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, hce);
        if (defaultPayment) {
            ShadowCardEmulation.setDefaultServiceForCategory(PaymentService.serviceComponent, CardEmulation.CATEGORY_PAYMENT);
        }
        return Robolectric.setupActivity(CheckTerminalActivity.class);
    }

    private CheckTerminalActivity tapped(final String amount) {
        final CheckTerminalActivity activity = start(true, true);
        new PaymentTerminal(amount).tap(Robolectric.setupService(PaymentService.class));
        // Without idling, results the service hands to the main thread would not yet reach the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tapShowsAmountCurrencyAndTtqFlags() {
        final CheckTerminalActivity activity = tapped("12.34");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.waitingHint).getVisibility());
        final Map<String, String> rows = new HashMap<>();
        // Rows are keyed by title and fall back to their HTML text when plain text is absent.
        for (final ResultItem item : (java.util.List<ResultItem>) activity.adapter.items) {
            rows.put(item.title, item.text != null ? item.text : item.html.toString());
        }
        // The amount 12.34 appears as twelve digits, 000000001234.
        assertTrue(rows.get(activity.getString(R.string.pdol_data)), rows.get(activity.getString(R.string.pdol_data)).contains("9F02: Amount, Authorised: 000000001234"));
        assertEquals("Euro (EUR)", rows.get(activity.getString(R.string.tag_5f2a)));
        assertEquals("Germany", rows.get(activity.getString(R.string.tag_9f1a)));
        final String ttq = rows.get(activity.getString(R.string.tag_9f66));
        assertTrue(ttq, ttq.contains(activity.getString(R.string.flag_set, activity.getString(R.string.ttq_emv_mode))));
        assertTrue(ttq, ttq.contains(activity.getString(R.string.flag_unset, activity.getString(R.string.ttq_mag_stripe))));
        // the merchant category code is BCD; the additional capabilities (9F40) are read from their own field
        assertEquals("5411", rows.get(activity.getString(R.string.tag_9f15)));
        // Capability rows are separated by newlines, so one flag is looked up among the split
        // lines.
        assertTrue(Arrays.asList(rows.get(activity.getString(R.string.tag_9f40)).split("\n")).contains(activity.getString(R.string.atc_print_attendant)));
        // The last logged line is a response whose data starts with template 77.
        assertTrue(activity.lines.toString(), activity.lines.get(activity.lines.size() - 1).startsWith("<77"));
    }

    @Test
    public void errorDialogWithoutHceOrAsNotTheDefaultPaymentApp() {
        final CheckTerminalActivity noHce = start(false, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(noHce.getString(R.string.payment_not_supported), shadowOf(dialog).getMessage().toString());
        // The positive button finishes the activity once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noHce.isFinishing());

        // With HCE on and no default service registered, the dialog names the default-payment
        // problem instead.
        final CheckTerminalActivity notDefault = start(true, false);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notDefault.getString(R.string.payment_not_default), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shareSendsTheRowsAsHtml() {
        // The whole number 250 becomes 000000025000, that is 25000 in hundredths, in the shared
        // HTML.
        final CheckTerminalActivity activity = tapped("250");
        activity.findViewById(R.id.button_exportraw).performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", send.getType());
        final String html = send.getStringExtra(Intent.EXTRA_HTML_TEXT);
        // The plain text carries no h3 markup; only the HTML extra has it.
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains("<h3>"));
        assertTrue(html, html.contains("<h3>" + activity.getString(R.string.tag_5f2a) + "</h3>") && html.contains("000000025000"));
    }
}
