/*
 * Runs EmvCardReader against Card, a CardConnection that answers from a fixed table of command and
 * response hex, so each test lists the APDUs the reader may send and checks their order in
 * card.sent. One test follows GET PROCESSING OPTIONS into the AFL's record ranges and parses them
 * into CardData. The other finds an application when there is no PPSE answer and checks a refused
 * GPO.
 */
package emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.card.RecordRange;
import app.emv.CardDataParser;
import app.format.ApduException;
import app.format.CardConnection;
import app.format.ResponseApdu;
import card.CardData;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tlv.HexUtil;

@RunWith(RobolectricTestRunner.class)
public class EmvCardReaderTest {

    /** A card answering each command (hex) from a table, 6A82 to anything else; sent keeps the commands. */
    public static final class Card implements CardConnection {
        /**
         * Keyed by the command's hex as HexUtil.toHex writes it, so the table's hex must be
         * written the same way.
         */
        final Map<String, String> answers = new HashMap<>();
        public final List<String> sent = new ArrayList<>();

        public Card(final String... commandThenAnswer) {
            // Arguments alternate command and answer; a repeated command keeps its last answer,
            // and an odd count throws on the last index.
            for (int i = 0; i < commandThenAnswer.length; i += 2) answers.put(commandThenAnswer[i], commandThenAnswer[i + 1]);
        }

        @Override public ResponseApdu transceiveResponse(final byte[] command) {
            sent.add(HexUtil.toHex(command));
            // Every command is logged before lookup; one not in the table gets 6A82, the ISO 7816
            // not-found status.
            return new ResponseApdu(HexUtil.hexToBytes(answers.getOrDefault(HexUtil.toHex(command), "6A82")));
        }

        @Override public byte[] transceive(final byte[] command) throws IOException {
            final ResponseApdu response = transceiveResponse(command);
            // transceive turns a non-success status into ApduException with its code, while
            // transceiveResponse leaves the status to the caller.
            if (!response.success) throw new ApduException("status", response.code);
            return (byte[]) response.payload;
        }

        @Override public boolean isContactless() { return true; }
        @Override public void report(final String message) { }
        @Override public List<String> exchangeLog() { return sent; }
        @Override public void close() { }
        @Override public void connect() { }
    }

    /**
     * GET PROCESSING OPTIONS with an empty PDOL: Lc 02 with data 8300, then Le 00.
     */
    private static final String GPO_EMPTY_PDOL = "80A8000002830000";

    @Test
    public void aflNamesTheRecordsReadAndA6CxxIsResentWithTheCardsLength() throws IOException {
        final Card card = new Card(
                // AIP 1980, AFL: SFI 1 records 1-2, SFI 3 record 1
                GPO_EMPTY_PDOL, "770E82021980940808010200180101009000",
                "00B2010C00", "6C0C",
                "00B2010C0C", "700A5A0854123456789012329000",
                "00B2020C00", "70065F24032812319000",
                "00B2011C00", "70055F300202019000");
        final EmvCardReader reader = new EmvCardReader(card);
        final CardData data = new CardData();
        // The returned reader carries the AIP in code and the AFL's record ranges as items.
        final EmvCardReader gpo = reader.getProcessingOptions(new Aid("A0000000041010"), null, data);
        assertEquals(0x1980, gpo.code);
        final CardDataParser parser = new CardDataParser(data, null);
        for (final RecordRange record : (List<RecordRange>) gpo.getItems()) {
            // Each range is read in turn; readRecords hands the records to the parser, which
            // writes into data.
            reader.readRecords(record, parser);
        }
        // 00B2010C00 gets 6C0C, and the same READ RECORD goes out again with Le 0C before record
        // 2; the last command is SFI 3, since P2 is the SFI times 8 plus 4 (1 gives 0C, 3 gives
        // 1C).
        assertEquals(List.of(GPO_EMPTY_PDOL, "00B2010C00", "00B2010C0C", "00B2020C00", "00B2011C00"), card.sent);
        assertEquals("5412345678901232", data.pan);
        assertEquals(LocalDate.of(2028, 12, 31), data.expirationDate);
        // The 5F30 value 0201 is stored as 201.
        assertEquals(201, data.serviceCode);
    }

    @Test
    public void noPpseFallsBackToTheSchemeAidsAndAFailedGpoKeepsItsStatus() throws IOException {
        // no PPSE (6A82), no Visa application: the Mastercard application is selected directly
        final String fci = "6F0F8407A0000000041010A50450024D439000";
        final Card card = new Card(
                "00A4040005A00000000400", fci,
                "00A4040007A000000004101000", fci,
                GPO_EMPTY_PDOL, "6985");
        final EmvCardReader reader = new EmvCardReader(card);
        final List<Aid> aids = reader.listApplications();
        assertEquals(1, aids.size());
        assertArrayEquals(HexUtil.hexToBytes("A0000000041010"), aids.get(0).bytes);
        // The first command is the PPSE SELECT, and its 6A82 answer sends the reader to the
        // application SELECTs.
        assertEquals("00A404000E325041592E5359532E444446303100", card.sent.get(0));

        // A 6985 answer to GPO makes getProcessingOptions return null, and the status stays in the
        // reader's code.
        assertNull(reader.getProcessingOptions(aids.get(0), null, new CardData()));
        assertEquals(0x6985, reader.code);
    }
}
