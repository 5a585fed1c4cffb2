// Stands in for a contactless payment terminal (this machine has none): after a tap it sends a terminal's commands to a
// HostApduService as Android's NFC stack would - SELECT PPSE, SELECT of the first AID the PPSE names, GET PROCESSING OPTIONS
// with the values the card's PDOL asks for, filled from the terminal's settings (amount, currency, country, date, time,
// unpredictable number, TTQ, ...; tags it has no value for are sent as zeros) - and ends the link.
package de.allator.apps.creditcardchecker;

import android.nfc.cardemulation.HostApduService;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import tlv.HexUtil;

public final class PaymentTerminal {
    /** The terminal's values by tag (hex), as the PDOL asks for them. */
    public final Map<Integer, String> settings = new HashMap<>();

    /** amount: the amount authorised in euros, such as "12.34". */
    public PaymentTerminal(final String amount) {
        settings.put(0x9F02, String.format("%012d", new BigDecimal(amount).movePointRight(2).longValueExact()));
        settings.put(0x5F2A, "0978");   // currency: euro
        settings.put(0x9F1A, "0276");   // country: Germany
        settings.put(0x9A, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMdd")));
        settings.put(0x9F21, LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        settings.put(0x9C, "00");       // goods and services
        settings.put(0x9F37, String.format("%08X", new Random().nextInt()));
        settings.put(0x9F66, "36004000"); // TTQ: EMV mode, contact chip, online PIN, signature; consumer device CVM
        settings.put(0x9F33, "E0F8C8");
        settings.put(0x9F40, "6000F0A001");
        settings.put(0x9F35, "22");     // attended merchant terminal, offline with online capability
        settings.put(0x9F15, "5411");   // merchant category: grocery stores
        settings.put(0x9F1C, HexUtil.toHex("TERM0001".getBytes()));
    }

    /** The tap: returns the GPO answer (without the status word); throws when the card does not answer as a card does. */
    public byte[] tap(final HostApduService service) {
        final byte[] ppse = send(service, "00A404000E325041592E5359532E444446303100");
        final byte[] aid = find(ppse, 0x4F);
        final byte[] fci = send(service, "00A40400" + String.format("%02X", aid.length) + HexUtil.toHex(aid) + "00");
        final byte[] pdol = find(fci, 0x9F38);
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int[] at = {0}; pdol != null && at[0] < pdol.length; ) {
            final int tag = readTag(pdol, at);
            final int length = pdol[at[0]++] & 0xFF;
            final byte[] value = HexUtil.hexToBytes(settings.getOrDefault(tag, ""));
            // numbers are right-aligned with leading zeros; longer values keep their last bytes
            final byte[] field = new byte[length];
            System.arraycopy(value, Math.max(0, value.length - length), field, Math.max(0, length - value.length), Math.min(length, value.length));
            data.write(field, 0, length);
        }
        final String gpoData = "83" + String.format("%02X", data.size()) + HexUtil.toHex(data.toByteArray());
        final byte[] answer = send(service, "80A80000" + String.format("%02X", gpoData.length() / 2) + gpoData + "00");
        if (answer[0] != (byte) 0x77 && answer[0] != (byte) 0x80) throw new IllegalStateException("GPO answer " + HexUtil.toHex(answer));
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        return answer;
    }

    private static byte[] send(final HostApduService service, final String command) {
        // A null answer counts as a failure here, though Android lets a HostApduService return
        // null from processCommandApdu and give its answer later through sendResponseApdu.
        final byte[] response = service.processCommandApdu(HexUtil.hexToBytes(command), null);
        if (response == null || response.length < 2 || response[response.length - 2] != (byte) 0x90 || response[response.length - 1] != 0) {
            throw new IllegalStateException(command + " -> " + (response == null ? null : HexUtil.toHex(response)));
        }
        return Arrays.copyOf(response, response.length - 2);
    }

    private static int readTag(final byte[] data, final int[] at) {
        int tag = data[at[0]++] & 0xFF;
        if ((tag & 0x1F) == 0x1F) {
            do tag = tag << 8 | data[at[0]] & 0xFF; while ((data[at[0]++] & 0x80) != 0);
        }
        return tag;
    }

    /** The value of the first data object with this tag, searched through the templates (BER-TLV). */
    private static byte[] find(final byte[] data, final int wanted) {
        for (int[] at = {0}; at[0] < data.length; ) {
            final boolean template = (data[at[0]] & 0x20) != 0;
            final int tag = readTag(data, at);
            int length = data[at[0]++] & 0xFF;
            if (length > 0x80) {
                final int bytes = length - 0x80;
                length = 0;
                for (int i = 0; i < bytes; i++) length = length << 8 | data[at[0]++] & 0xFF;
            }
            final byte[] value = Arrays.copyOfRange(data, at[0], at[0] + length);
            final byte[] inner = tag == wanted ? value : template ? find(value, wanted) : null;
            if (inner != null) return inner;
            at[0] += length;
        }
        return null;
    }
}
