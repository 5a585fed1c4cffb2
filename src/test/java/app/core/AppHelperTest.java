/*
 * Checks two AppHelper outputs: PDOL data built from stored preferences, and the service code and
 * CVM list rows added once a record is parsed. A MultiHandler walk first parses the PDOL into the
 * Aid's tags, or the record into a CardData, and only then does AppHelper read them.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import app.button.MultiHandler;
import app.creditcard.ResultItem;
import app.emv.CardDataParser;
import app.emv.TemplateHandler;
import card.CardData;
import de.allator.apps.creditcardchecker.R;
import emv.Aid;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tlv.HexUtil;
import tlv.TagVisitor;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    /**
     * The package name plus _preferences is the file that Android's default shared preferences
     * use.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);

    @Test
    public void pdolDataTakesThePreferencesInTheDolsLengths() throws Exception {
        // commit writes at once, so the values exist before buildEmvData runs.
        prefs.edit().putString("pref_amount", "12.34").putString("pref_currency", "840").putString("pref_country", "276").commit();
        // a contactless PDOL: TTQ, amount, other amount, country, TVR, currency, date, type, unpredictable number
        final Aid aid = new Aid("A0000000031010");
        // 9F38 18 gives 24 DOL bytes, and the nine lengths 4+6+6+2+5+2+3+1+4 sum to 33.
        new MultiHandler(new TagVisitor[]{new TemplateHandler(aid)})
                .parseTlvs(HexUtil.hexToBytes("9F38189F66049F02069F03069F1A0295055F2A029A039C019F3704"));
        final String data = HexUtil.toHex(new AppHelper(prefs).buildEmvData(aid.tags));
        // Hence 66 hex characters; characters 8 to 58 skip the 4-byte TTQ and the final 4-byte
        // unpredictable number, 12.34 becomes 000000001234, and 276 and 840 are left-padded to
        // four digits.
        assertEquals(2 * 33, data.length());
        assertEquals("000000001234" + "000000000000" + "0276" + "0000000000" + "0840"
                + LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + "00", data.substring(8, 58));
    }

    @Test
    public void serviceCodeAndCvmListRowsSpellOutTheirDigitsAndRules() {
        final CardData card = new CardData();
        // service code 201; CVM list: X = 100.00, Y = 0, online PIN (else the next rule), plaintext PIN, no CVM
        new MultiHandler(new TagVisitor[]{new CardDataParser(card, null)}).parseTlvs(HexUtil.hexToBytes(
                "70155F300202018E0E0000271000000000420301031F00"));
        // In the record, 70 15 holds 5F30 02 0201 and 8E 0E; 00002710 = 10000 shows as 100.00,
        // followed by the rules 4203, 0103 and 1F00.
        final ArrayList<ResultItem> rows = new ArrayList<>();
        // One helper is built from resources and one from preferences; addTagRows uses both and
        // appends its rows to the list.
        new AppHelper(res).addTagRows(card, new AppHelper(prefs), rows);

        assertEquals(String.join("\n", res.getString(2131886488), res.getString(2131886497), res.getString(2131886493)),
                text(rows, String.format(res.getString(2131886804), 201)));
        assertEquals(String.join("\n",
                res.getString(R.string.cvm_list_amounts, "100.00", "0.00"),
                res.getString(R.string.cvm_rule_next, res.getString(R.string.cvm_method_online_pin), res.getString(R.string.cvm_condition_supported)),
                res.getString(R.string.cvm_rule, res.getString(R.string.cvm_method_plain_pin), res.getString(R.string.cvm_condition_supported)),
                res.getString(R.string.cvm_rule, res.getString(R.string.cvm_method_no_cvm), res.getString(R.string.cvm_condition_always))),
                text(rows, res.getString(2131886651)));
    }

    private static String text(final ArrayList<ResultItem> rows, final String title) {
        for (final ResultItem row : rows) {
            // HTML is preferred over plain text, so rows with markup compare as rendered strings.
            if (title.equals(row.title)) return row.html != null ? row.html.toString() : row.text;
        }
        throw new AssertionError("no row " + title + " in " + Arrays.toString(rows.stream().map(r -> r.title).toArray()));
    }
}
