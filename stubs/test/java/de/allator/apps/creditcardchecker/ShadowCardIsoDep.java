// Stand-in for the contactless payment card held to the phone's NFC antenna: a Robolectric shadow of IsoDep (register it with
// @Config(shadows = ShadowCardIsoDep.class)). tag(cardFile) gives the Tag the phone sees when the card comes into the field
// (techs NfcA and IsoDep); transceive() on that tag's IsoDep answers each command from the card file through
// simulation.TestCardChannel, the project's one APDU-answering card (SELECT PPSE / SELECT AID / GPO / READ RECORD / GET DATA,
// status words for what the card lacks), computed from the command. The card file has TestCardChannel's format (see the top
// of TestCardChannel.java): one item per line ("app <AID>", "fci", "gpo", "record <sfi> <record>", "rawrecord", "data"),
// values in hex, "#" comments; the sample is stubs/samplecard.txt. A card can leave the field after a number of commands:
// then transceive() throws TagLostException, as Android does when the card is taken away.
package de.allator.apps.creditcardchecker;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import app.format.ResponseApdu;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import simulation.TestCardChannel;
import tlv.HexUtil;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowBasicTagTechnology {

    /** A card in the field: the card file's card and the commands it stays for (negative: it stays). */
    private static final class Card {
        final TestCardChannel channel;
        int commandsLeft;

        Card(final String cardFile, final int commands) {
            channel = new TestCardChannel(cardFile);
            commandsLeft = commands;
        }
    }

    /** The cards by the id of their tag. */
    private static final Map<String, Card> cards = new HashMap<>();
    private static int count;

    @RealObject
    private IsoDep isoDep;

    /** The tag of a card (card file text) that stays in the field. */
    public static Tag tag(final String cardFile) {
        return tag(cardFile, -1);
    }

    /** The tag of a card (card file text) that leaves the field after the given number of commands. */
    public static synchronized Tag tag(final String cardFile, final int commands) {
        final byte[] id = {0x08, 0x4E, 0x46, (byte) ++count};
        final Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        cards.put(HexUtil.toHex(id), new Card(cardFile, commands));
        // The IsoDep bundle is empty, so IsoDep.getHistoricalBytes() gives null, where Android's
        // tag of a type A card carries the card's historical bytes.
        return Tag.createMockTag(id, new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP}, new Bundle[]{nfcA, new Bundle()}, 0);
    }

    @Implementation
    protected byte[] transceive(final byte[] command) throws IOException {
        if (!isConnected()) throw new IllegalStateException("Call connect() first!");
        final Card card;
        synchronized (ShadowCardIsoDep.class) {
            card = cards.get(HexUtil.toHex(isoDep.getTag().getId()));
        }
        if (card == null || card.commandsLeft-- == 0) throw new TagLostException("Tag was lost.");
        // A command of any length is answered here; on a device, a command longer than
        // getMaxTransceiveLength() fails with an IOException.
        final ResponseApdu response = card.channel.transceiveResponse(command);
        final byte[] data = (byte[]) response.payload;
        final byte[] apdu = Arrays.copyOf(data, data.length + 2);
        apdu[data.length] = (byte) (response.code >> 8);
        apdu[data.length + 1] = (byte) response.code;
        return apdu;
    }
}
