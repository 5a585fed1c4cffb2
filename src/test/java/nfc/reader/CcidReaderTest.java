/*
 * Drives CcidReader against ShadowCcidReader, a simulated USB CCID reader that answers from
 * testcard.txt, and checks every exchange against TestCardChannel, which asks the same card file
 * directly. Each test attaches a reader at level "apdu" or "t1" and may set the shadow's option or
 * fault fields. open() then builds ReaderSettings with a protocol choice and connects, and the
 * chosen protocol handler's answers are compared byte for byte with the direct card. Fields that
 * shape the ATR or the parameters (crc, ifsc, dual, parametersError) are set before open(). Fields
 * for events inside an exchange (corrupt, ifsRequest, wtx) are set after it.
 */
package nfc.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.hardware.usb.UsbManager;
import app.button.MultiHandler;
import de.allator.apps.creditcardchecker.ShadowCcidReader;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.ReaderSettings;
import simulation.TestCardChannel;
import tlv.HexUtil;

@RunWith(RobolectricTestRunner.class)
public class CcidReaderTest {

    private static final byte[] SELECT_VISA = HexUtil.hexToBytes("00A4040007A000000003101000");
    private static final byte[] READ_RECORD = HexUtil.hexToBytes("00B2011400"); // SFI 2 record 1, 70 bytes and more

    /**
     * Field initialisers run in order, so cardFile is loaded before card is built from it; every
     * test instance reads the resource again.
     */
    private final String cardFile = read();
    /** The same card, asked directly. */
    private final TestCardChannel card = new TestCardChannel(cardFile);

    private static String read() {
        // Class.getResourceAsStream resolves the bare name relative to TestCardChannel's package,
        // so testcard.txt must sit beside that class on the test class path.
        try (InputStream in = TestCardChannel.class.getResourceAsStream("testcard.txt")) {
            return new String(in.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private ShadowCcidReader attach(final String level) {
        return ShadowCcidReader.attach(RuntimeEnvironment.getApplication(), cardFile, level);
    }

    /**
     * The tests pass -1 to let the reader descriptor and the ATR decide, and 0 or 1 to ask for T=0
     * or T=1; connect() does the setup and reports an unusable choice as an IOException.
     */
    private static CcidReader open(final ShadowCcidReader reader, final int protocol) throws IOException {
        final ReaderSettings settings = new ReaderSettings();
        settings.protocolSelection = protocol;
        final CcidReader host = new CcidReader(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class), reader.device, settings);
        host.connect();
        return host;
    }

    @Test
    public void descriptorAndAtrChooseTheExchange() throws IOException {
        final CcidReader apdu = open(attach("apdu"), -1);
        // In CCID terms, protocols 3 sets both the T=0 and T=1 bits; masking features with 0x70000
        // keeps the exchange-level bits, and 0x20000 is short APDU level, for which this test
        // expects a MultiHandler.
        assertEquals(3, apdu.descriptor.protocols);
        assertEquals(0x20000, apdu.descriptor.features & 0x70000);
        assertEquals(-1, apdu.descriptor.classGetResponse);
        assertTrue(apdu.protocol instanceof MultiHandler);
        // The reader offers T=1, but this card is T=0 only, so forcing T=1 must fail; the message
        // names both sides because either one can refuse.
        try {
            open(attach("apdu"), 1);
            fail("the T=0 card was given T=1");
        } catch (IOException e) {
            assertEquals("Reader or Card: Protocol T=1 not supported", e.getMessage());
        }
        // T=1 card: LRC without TC3; CRC when TC3 (announced by TD2) says so, IFSC from TA3
        T1Protocol t1 = (T1Protocol) open(attach("t1"), -1).protocol;
        // Without TC3, the checksum is a one-byte LRC, and with no TA3 the IFSC stays at 0x20, the
        // 32-byte default of ISO 7816-3.
        assertEquals(1, t1.epilogueSize);
        assertEquals(0x20, t1.maxInfoSize);
        // A fresh attach is needed because crc and ifsc go into the ATR, which the reader sends
        // during connect().
        final ShadowCcidReader crc = attach("t1");
        crc.crc = true;
        crc.ifsc = 0xFE;
        t1 = (T1Protocol) open(crc, -1).protocol;
        // With crc set, the epilogue grows to the two CRC bytes, and TA3's 0xFE replaces the
        // default block size.
        assertEquals(3, t1.checksumMode);
        assertEquals(2, t1.epilogueSize);
        assertEquals(0xFE, t1.maxInfoSize);
    }

    @Test
    public void dualProtocolCardOffersT1InTd2() throws IOException {
        // TD1 names T=0, TD2 names T=1 and announces TC3 for CRC
        ShadowCcidReader reader = attach("t1");
        reader.dual = reader.crc = true;
        // Asking for T=1 on the dual card picks the protocol named in TD2, and the CRC choice from
        // TC3 still applies.
        final T1Protocol t1 = (T1Protocol) open(reader, 1).protocol;
        assertEquals(3, t1.checksumMode);
        assertArrayEquals(card.transceive(SELECT_VISA), t1.transceive(SELECT_VISA));
        // Without crc and with the choice left open (-1), the dual card still ends up on T=1,
        // although TD1 names T=0 first.
        reader = attach("t1");
        reader.dual = true;
        assertTrue(open(reader, -1).protocol instanceof T1Protocol);
    }

    @Test
    public void refusedGetParametersEndsTheT1SetupWithAnIOException() {
        final ShadowCcidReader reader = attach("t1");
        reader.parametersError = 5; // bSlot
        // The shadow answers GetParameters with the error in parametersError, and connect() stops
        // with an IOException instead of carrying on.
        try {
            open(reader, 1);
            fail("the reader refused GetParameters");
        } catch (IOException e) {
            assertEquals("Reader: no change of parameters supported", e.getMessage());
        }
    }

    @Test
    public void apduLevelFetchesWithGetResponseAndRepeatsWithTheRightLength() throws IOException {
        // Protocol 0 forces T=0 on the apdu-level reader, which gives the MultiHandler that the
        // cast below expects.
        final CcidReader host = open(attach("apdu"), 0);
        final MultiHandler apdu = (MultiHandler) host.protocol;
        // the T=0 card answers a command with data by 61xx, a wrong Le by 6Cxx
        assertArrayEquals(card.transceive(SELECT_VISA), apdu.transceive(SELECT_VISA));
        assertArrayEquals(card.transceive(READ_RECORD), apdu.transceive(READ_RECORD));
        // The log entry for Get Response shows that the host itself fetched the pending data after
        // a 61xx status.
        assertTrue(host.log.contains(":PC_to_RDR_XfrBlock (Get Response)"));
        // markers of the raw view: ">" command, "<" response with its status word
        assertTrue(host.log.contains(">" + HexUtil.toHex(READ_RECORD)));
        // The logged response is the direct card's answer followed by 9000, the status word that
        // the log shows after the data.
        assertTrue(host.log.contains("<" + HexUtil.toHex(card.transceive(READ_RECORD)) + "9000"));
    }

    @Test
    public void t1ChainsBothWaysAndResendsItsRBlockAfterABadBlock() throws IOException {
        final ShadowCcidReader reader = attach("t1");
        // crc is set before open() so that both sides agree on two-byte CRC epilogues from the
        // start.
        reader.crc = true;
        reader.ifsc = 8; // the SELECT goes in two blocks
        final T1Protocol t1 = (T1Protocol) open(reader, -1).protocol;
        assertArrayEquals(card.transceive(SELECT_VISA), t1.transceive(SELECT_VISA));
        // the record comes in blocks of 32 bytes; the second one, asked for by an R-block, arrives damaged
        reader.corrupt = 2;
        assertArrayEquals(card.transceive(READ_RECORD), t1.transceive(READ_RECORD));
        // corrupt is back at 0, so the damaged block was really delivered; the matching data shows
        // that the resent R-block recovered it.
        assertEquals(0, reader.corrupt);
    }

    @Test
    public void t1AnswersTheCardsIfsAndWtxRequests() throws IOException {
        final ShadowCcidReader reader = attach("t1");
        final T1Protocol t1 = (T1Protocol) open(reader, 1).protocol;
        // These are set after open() so that the card's S-block requests arrive in the next
        // exchange and not during connect().
        reader.ifsRequest = 8;
        reader.wtx = 1;
        assertArrayEquals(card.transceive(SELECT_VISA), t1.transceive(SELECT_VISA));
        // The card's IFS request of 8 has replaced the default 0x20 block size; the exchange
        // succeeding also shows that the WTX request was answered.
        assertEquals(8, t1.maxInfoSize);
        // the card takes no block longer than its new IFSC
        assertArrayEquals(card.transceive(SELECT_VISA), t1.transceive(SELECT_VISA));
    }
}
