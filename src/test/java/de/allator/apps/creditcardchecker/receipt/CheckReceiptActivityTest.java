/*
 * Checks the decoding that CheckReceiptActivity shows while hex is typed into a receipt field;
 * each field's watcher writes into the helper text of a TextInputLayout. The tests pin the
 * field-to-layout pairs as they are: TVR writes to textInputLayoutArq, TSI to textInputLayoutTVR,
 * CVM to textInputLayoutTSI, IAD to textInputLayoutCVM, RC to textInputLayoutAppliacationIssuer
 * and proccode to textInputLayoutTransactionType. Each test method gets a freshly built activity
 * through the field initializer.
 */
package de.allator.apps.creditcardchecker.receipt;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import de.allator.apps.creditcardchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckReceiptActivityTest {

    private final CheckReceiptActivity form = Robolectric.buildActivity(CheckReceiptActivity.class).setup().get();

    /** Types text into a field and returns the helper text of the layout its watcher writes to. */
    private String type(final int field, final String text, final int layout) {
        ((EditText) form.findViewById(field)).setText(text);
        // String.valueOf turns a missing helper text into "null", and newlines become '|', so
        // "A\nB\nC" compares as "A|B|C".
        return String.valueOf(((TextInputLayout) form.findViewById(layout)).getHelperText()).replace("\n", "|");
    }

    @Test
    public void typingIntoEachFieldShowsItsDecoding() {
        assertEquals("Visa® Credit/Debit", type(R.id.AID, "A0000000031010", R.id.textInputLayoutCardScheme));
        // Only the first bit of the fourth byte is set, so exactly one TVR label appears.
        assertEquals("Transaction exceeds floor limit", type(R.id.TVR, "0000008000", R.id.textInputLayoutArq));
        assertEquals("Offline data authentication was performed|Cardholder verification was performed",
                type(R.id.TSI, "C000", R.id.textInputLayoutTVR));
        assertEquals("Plaintext PIN verified by the card|If the terminal supports the CVM|Successful",
                type(R.id.CVM, "410302", R.id.textInputLayoutTSI));
        assertEquals("Offline PIN verification not performed", type(R.id.IAD, "0110A0000322000000", R.id.textInputLayoutCVM));
        assertEquals("Approved", type(R.id.RC, "00", R.id.textInputLayoutAppliacationIssuer));
        // The six digits give two lines: the transaction type and the card entry.
        assertEquals("Goods/Service Purchase|Chip (ICC)", type(R.id.proccode, "000500", R.id.textInputLayoutTransactionType));
    }

    @Test
    public void tvrAndTsiShowOneLabelPerSetBit() {
        // Each byte 80, 40, 20, 10, 08 sets one bit, so five labels come out in byte order.
        assertEquals("Offline data authentication was not performed|Expired application|PIN Try Limit exceeded"
                + "|Transaction selected randomly for online processing|Relay resistance threshold exceeded",
                type(R.id.TVR, "8040201008", R.id.textInputLayoutArq));
        // FC sets the top six bits of the first byte, giving six labels; the second byte 00 adds
        // none.
        assertEquals("Offline data authentication was performed|Cardholder verification was performed"
                + "|Card risk management was performed|Issuer authentication was performed"
                + "|Terminal risk management was performed|Script processing was performed",
                type(R.id.TSI, "FC00", R.id.textInputLayoutTVR));
        // Empty input shows the layout's title instead of labels.
        assertEquals("Transaction Status Information (TSI)", type(R.id.TSI, "", R.id.textInputLayoutTVR));
    }

    @Test
    public void cvmResultsShowMethodConditionAndResult() {
        // The three bytes are read as method, condition and result, e.g. 1E0301 ends in 01
        // (Failed) and 410302 above ends in 02 (Successful).
        assertEquals("Enciphered PIN verified online|If the terminal supports the CVM|Unknown",
                type(R.id.CVM, "420300", R.id.textInputLayoutTSI));
        assertEquals("Signature (paper)|If the terminal supports the CVM|Failed", type(R.id.CVM, "1E0301", R.id.textInputLayoutTSI));
        assertEquals("No CVM required|If in the application currency and over Y|Unknown",
                type(R.id.CVM, "5F0900", R.id.textInputLayoutTSI));
        assertEquals("Other or scheme-specific CVM|Other or scheme-specific condition|Unknown",
                type(R.id.CVM, "2A0A00", R.id.textInputLayoutTSI));
    }

    @Test
    public void iadIsReadByItsFormatByte() {
        // The first byte chooses the format: 06 and 0F decode their own flags, while 0A gives the
        // unknown-format text.
        assertEquals("Last online transaction not completed|Exceeded velocity checking counters",
                type(R.id.IAD, "06010A03A0A000", R.id.textInputLayoutCVM));
        assertEquals("CDA performed|Offline DDA performed|Issuer authentication not performed",
                type(R.id.IAD, "0F00000E00000000", R.id.textInputLayoutCVM));
        assertEquals(form.getString(R.string.iad_unknown_format), type(R.id.IAD, "0A01020304", R.id.textInputLayoutCVM));
        // The seven-character input 0110A00 shows only the title, unlike the full
        // 0110A0000322000000 in the first test.
        assertEquals("Issuer Application Data (IAD)", type(R.id.IAD, "0110A00", R.id.textInputLayoutCVM));
    }
}
