/*
 * Checks three things in MultiHandler: its TLV walk, which decodes the hex once and hands every
 * tag to all the visitors it was given; DOL parsing into tag and length pairs; and the choice of
 * scheme handler by AID prefix. Each test builds its own handler, so the tests share no state.
 */
package app.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.AppHelper;
import app.emv.CardDataParser;
import app.emv.FileControlInfo;
import app.emv.TagParser;
import app.emv.TemplateHandler;
import card.CardData;
import card.TagSpec;
import cards.VisaHandler;
import cards.GeldKarteHandler;
import cards.DomesticSchemeHandler;
import cards.MastercardHandler;
import emv.Aid;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tlv.HexUtil;
import tlv.TagVisitor;

@RunWith(RobolectricTestRunner.class)
public class MultiHandlerTest {

    /**
     * Every visitor sees the same single pass over the bytes, which is how one walk fills both the
     * file info and the directory.
     */
    private static void walk(final String hex, final TagVisitor... visitors) {
        new MultiHandler(visitors).parseTlvs(HexUtil.hexToBytes(hex));
    }

    @Test
    public void walkEntersNestedTemplatesAndReadsLongTagsAndLengths() {
        // PPSE answer: 6F > A5 > BF0C > two 61 entries; an unknown three-byte tag DF8101 is skipped whole
        final FileControlInfo fileInfo = new FileControlInfo();
        final TemplateHandler directory = new TemplateHandler(fileInfo);
        // Lengths nest: 6F has 0x49 = 73 bytes, A5 has 0x37 = 55 and BF0C has 0x34 = 52; DF8101
        // carries length 02, so FFFF is stepped over before the first 61.
        walk("6F49840E325041592E5359532E4444463031A537BF0C34DF810102FFFF"
                + "61124F07A0000000031010500456495341870102"
                + "61184F07A0000000041010500A4D415354455243415244870101", fileInfo, directory);
        // The second entry comes first because its 87 value is 01 against 02, so the order follows
        // that byte, not the position in the answer.
        final List<Aid> aids = directory.sortedApplications();
        assertEquals(2, aids.size());
        assertEquals("A0000000041010", HexUtil.toHex(aids.get(0).bytes));
        assertEquals("MASTERCARD", aids.get(0).label);
        assertEquals("A0000000031010", HexUtil.toHex(aids.get(1).bytes));
        assertEquals("VISA", aids.get(1).label);

        // lengths in the 82 (two bytes) and 81 (one byte) forms
        final CardData card = new CardData();
        // 0x0011 = 17 covers 5A 08 plus eight bytes (10) and 5F20 81 03 414243 (7); the 81 03 form
        // gives the three-byte name.
        walk("708200115A0854123456789012325F208103414243", new CardDataParser(card, null));
        assertEquals("5412345678901232", card.pan);
        assertEquals("ABC", card.cardholderName);
    }

    @Test
    public void dolWalkKeepsTheLastEntrysLength() {
        final TagParser dol = new TagParser(2);
        // Entries hold only a tag and a length, with no value bytes; the final 9F37 04 ends the
        // data yet still yields a length of 4.
        walk("9F02069F1A029C019F3704", dol);
        final List<TagSpec> specs = (List<TagSpec>) dol.value;
        assertEquals(4, specs.size());
        assertEquals(0x9F02, specs.get(0).tag);
        assertEquals(6, specs.get(0).length);
        assertEquals(0x9C, specs.get(2).tag);
        assertEquals(1, specs.get(2).length);
        assertEquals(0x9F37, specs.get(3).tag);
        assertEquals(4, specs.get(3).length);
    }

    @Test
    public void schemeFollowsTheAidPrefix() {
        final MultiHandler schemes = new MultiHandler(9, null);
        assertTrue(schemes.selectSchemeHandler(false, HexUtil.hexToBytes("A0000000031010")) instanceof VisaHandler);
        assertTrue(schemes.selectSchemeHandler(false, HexUtil.hexToBytes("A0000000041010")) instanceof MastercardHandler);
        // under D276000025 only the GeldKarte AID gets its own handler
        assertTrue(schemes.selectSchemeHandler(false, HexUtil.hexToBytes("D27600002545500100")) instanceof GeldKarteHandler);
        assertTrue(schemes.selectSchemeHandler(false, HexUtil.hexToBytes("D27600002547410100")) instanceof DomesticSchemeHandler);
        // an unknown AID gets the default scheme
        assertSame(AppHelper.class, schemes.selectSchemeHandler(false, HexUtil.hexToBytes("A0000009999999")).getClass());
    }
}
