/*
 * Checks the round trip from CheckReceiptActivity to ReceiptScannerActivity and back. The form's
 * scan button starts the scanner for a result, FrameAnalysisBinding.hold puts receipt text in
 * front of the analyzed frames, and Done returns the fields found, which the form writes into its
 * EditTexts. Setup grants the camera feature and permission before either activity is built.
 * scanAndClose passes the scanner's result code and intent to the form with receiveResult, and
 * hold(null) after each test clears the held text.
 */
package de.allator.apps.creditcardchecker.receipt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import camera.analysis.FrameAnalysisBinding;

import de.allator.apps.creditcardchecker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiptScannerActivityTest {

    private CheckReceiptActivity form;
    private ReceiptScannerActivity scanner;
    private ShadowActivity.IntentForResult started;

    @Before
    public void openScannerFromTheForm() {
        // The feature and permission are set before the form is built, so its scan button is shown
        // and the scanner can open the camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form = Robolectric.buildActivity(CheckReceiptActivity.class).setup().get();
        form.findViewById(R.id.scan_receipt_button).performClick();
        // Consumes the start that the click recorded; started.intent both builds the scanner and
        // is passed back in receiveResult.
        started = shadowOf(form).getNextStartedActivityForResult();
        scanner = Robolectric.buildActivity(ReceiptScannerActivity.class, started.intent).setup().get();
    }

    @After
    public void takeTheReceiptAway() {
        // The held text lives outside the activities, so it is cleared to keep it from reaching
        // the next test.
        FrameAnalysisBinding.hold(null);
    }

    /** Holds the receipt before the camera, presses Done and hands the scanner's result back to the form. */
    private void scanAndClose(final String receipt) {
        FrameAnalysisBinding.hold(receipt);
        // Idling runs the frame analysis on the held text before Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        scanner.findViewById(R.id.closeButton).performClick();
        shadowOf(form).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // A second idle lets the form apply the returned fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String field(final int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedReceiptFillsTheForm() {
        assertEquals(View.VISIBLE, form.findViewById(R.id.scan_receipt_button).getVisibility());
        // RC is not labelled on this receipt, yet it gets 00: the four slash-separated parts of
        // the EMV-DATA line fill TVR, TSI, CVM and RC, and the proc code "000 500" is joined to
        // 000500.
        scanAndClose("Kartenzahlung\nBetrag EUR 12,50\n\nEMV-AID A0000000031010\nAS-Proc-Code = 000 500\n"
                + "EMV-DATA 0000000000/F800/410302/00\nIAD 06010A03A0A000");
        assertEquals("A0000000031010", field(R.id.AID));
        assertEquals("0000000000", field(R.id.TVR));
        assertEquals("F800", field(R.id.TSI));
        assertEquals("410302", field(R.id.CVM));
        assertEquals("06010A03A0A000", field(R.id.IAD));
        assertEquals("00", field(R.id.RC));
        assertEquals("000500", field(R.id.proccode));
    }

    @Test
    public void receiptLinesWithAndWithoutAValue() {
        // Values come either from a keyword line with its value (the TVR bytes with spaces
        // removed) or from the line after a bare keyword, as E800/1F0302/05 after EMV-Daten fills
        // TSI, CVM and RC.
        scanAndClose("Beleg\n\nAID A0000000041010\nTVR: 00 00 00 80 00\nEMV-Daten\nE800/1F0302/05");
        assertEquals("0000008000", field(R.id.TVR));
        assertEquals("E800", field(R.id.TSI));
        assertEquals("A0000000041010", field(R.id.AID));
        assertEquals("1F0302", field(R.id.CVM));
        assertEquals("05", field(R.id.RC));
    }

    @Test
    public void closedBeforeAnyFieldWasReadReturnsNothing() {
        ((EditText) form.findViewById(R.id.RC)).setText("51");
        scanAndClose("just one block\nwithout any receipt line");
        // Text with no receipt line gives RESULT_CANCELED and the no_scan_result toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertEquals(form.getString(R.string.no_scan_result), ShadowToast.getTextOfLatestToast());
        assertEquals("51", field(R.id.RC));
    }
}
