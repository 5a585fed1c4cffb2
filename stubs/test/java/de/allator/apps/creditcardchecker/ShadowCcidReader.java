// Stand-in for a USB CCID smart-card reader with a payment card in its slot (this machine has no USB reader). Two
// Robolectric shadows: Manager (UsbManager: the attached reader; a permission request is answered as Android's USB dialog
// does, by sending the app's PendingIntent with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED) and Connection
// (UsbDeviceConnection: raw descriptors with the CCID class descriptor, bulk OUT messages answered on bulk IN as a CCID
// reader does). The card is simulation.TestCardChannel with a card file. Level "apdu": short APDU exchange, the card speaks
// T=0 (61xx and 6Cxx go to the host); level "t1": TPDU exchange, the card speaks T=1 (I/R/S blocks, LRC or CRC).
package de.allator.apps.creditcardchecker;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import app.format.ResponseApdu;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;
import simulation.TestCardChannel;
import tlv.HexUtil;

public final class ShadowCcidReader {
    /** The user's answer in Android's USB permission dialog. */
    public static boolean grant = true;
    private static final Map<String, ShadowCcidReader> readers = new HashMap<>();

    public final UsbDevice device;
    private final String cardFile;
    private final boolean tpdu;
    /** What the card's ATR offers: T=1 (else T=0), CRC (else LRC), its IFSC. */
    public boolean t1, crc;
    public int ifsc = 0x20;
    /** The T=1 card's ATR names T=0 in TD1 and T=1 in TD2. */
    public boolean dual;
    /** Nonzero: the bError with which GetParameters fails. */
    public int parametersError;
    /** Test settings of the T=1 card: an S(IFS request) before the next answer, S(WTX requests), the n-th next block gets a bad EDC. */
    public int ifsRequest, wtx, corrupt;
    public boolean powered;
    private TestCardChannel card;
    private final ArrayDeque<byte[]> replies = new ArrayDeque<>();
    // T=0: the answer waiting for GET RESPONSE
    private byte[] pending;
    // T=1: expected N(S) of the host, next N(S) of the card, N(S) of the card's last I-block, IFSD, S request awaiting its response
    private int hostNs, cardNs, lastNs, ifsd, sRequest = -1;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private byte[] answer, last;
    private int offset, chunk;

    private ShadowCcidReader(final UsbDevice device, final String cardFile, final String level) {
        this.device = device;
        this.cardFile = cardFile;
        tpdu = t1 = level.equals("t1");
    }

    /** Attaches a reader at the given level ("apdu" or "t1") holding the card of the card file. */
    public static ShadowCcidReader attach(final Context context, final String cardFile, final String level) {
        final UsbInterface ccid = new UsbInterface(0, 0, "CCID", UsbConstants.USB_CLASS_CSCID, 0, 0);
        ccid.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0), new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 24)});
        final UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{ccid});
        final UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + (readers.size() + 2), 0xFFF0, 0x0001, 0, 0, 0,
                "Stand-in", "CCID reader", "1.00", new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        final ShadowCcidReader reader = new ShadowCcidReader(device, cardFile, level);
        readers.put(device.getDeviceName(), reader);
        ((ShadowUsbManager) Shadow.extract(context.getSystemService(UsbManager.class))).addOrUpdateUsbDevice(device, false);
        return reader;
    }

    private byte[] atr() {
        // T=0: TD1 00; T=1: TB1 00, TC1 00, TD1 81, TD2 31/71 with TA3 IFSC, TB3 45 (BWI 4, CWI 5) and TC3 01 for CRC; then TCK
        final String hist = "5445535443415244";
        if (!t1) return HexUtil.hexToBytes("3B88" + "00" + hist);
        final byte[] atr = HexUtil.hexToBytes("3BE8" + "0000" + (dual ? "80" : "81") + (crc ? "71" : "31") + String.format("%02X", ifsc) + "45"
                + (crc ? "01" : "") + hist + "00");
        for (int i = 1; i < atr.length - 1; i++) atr[atr.length - 1] ^= atr[i];
        return atr;
    }

    /** Device, configuration and interface descriptors, the CCID class descriptor, the endpoint descriptors. */
    private byte[] descriptors() {
        final long features = (tpdu ? 0x10000 : 0x20000) | 0xBA; // auto configuration, voltage, clock, baud rate, PPS
        final byte[] ccid = HexUtil.hexToBytes("3621" + "1001" + "00" + "07" + "03000000" + "A00F0000" + "A00F0000" + "00"
                + "002A0000" + "002A0000" + "00" + "FE000000" + "00000000" + "00000000" + le(features) + le(271) + "FF" + "FF"
                + "0000" + "00" + "01");
        return HexUtil.concat(HexUtil.hexToBytes("12011001000000" + "40F0FF0100000101020301" + "09025D000101008032"
                + "09040000030B000000"), ccid, HexUtil.hexToBytes("0705020240000007058102400000070583030800" + "18"));
    }

    private static String le(final long value) {
        return String.format("%02X%02X%02X%02X", value & 0xFF, value >> 8 & 0xFF, value >> 16 & 0xFF, value >> 24 & 0xFF);
    }

    /** A message from the host on the bulk OUT endpoint. */
    private void receive(final byte[] out) {
        final int type = out[0] & 0xFF;
        final byte[] data = Arrays.copyOfRange(out, 10, 10 + (out[1] & 0xFF | (out[2] & 0xFF) << 8));
        if (type == 0x62) { // IccPowerOn: the card answers with its ATR and starts anew
            powered = true;
            card = new TestCardChannel(cardFile);
            pending = answer = last = null;
            hostNs = cardNs = 0;
            sRequest = -1;
            ifsd = 32;
            command.reset();
            reply(0x80, out, 0, 0, 0, atr());
        } else if (type == 0x63 || type == 0x65) { // IccPowerOff, GetSlotStatus
            if (type == 0x63) powered = false;
            reply(0x81, out, powered ? 0 : 1, 0, 0, new byte[0]);
        } else if (type == 0x6C && parametersError != 0) {
            reply(0x82, out, 0x40 | (powered ? 0 : 1), parametersError, 0, new byte[0]);
        } else if (type == 0x6C || type == 0x61) { // GetParameters, SetParameters (the card has only the protocol of its ATR)
            if (type == 0x61 && (out[7] == 1) != t1) {
                reply(0x82, out, 0x40 | (powered ? 0 : 1), 7, 0, new byte[0]);
            } else {
                // Parameters sent with SetParameters are not taken over: the answer always carries
                // the ATR's protocol, checksum and IFSC, whereas a reader answers with the values
                // it has set.
                reply(0x82, out, powered ? 0 : 1, 0, t1 ? 1 : 0,
                        HexUtil.hexToBytes(t1 ? "11" + (crc ? "11" : "10") + "0045" + "00" + String.format("%02X", ifsc) + "00" : "110000" + "0A00"));
            }
        } else if (type == 0x6F && !powered) {
            reply(0x80, out, 0x41, 0xFE, 0, new byte[0]); // ICC mute
        } else if (type == 0x6F && tpdu && t1) {
            block(out, data);
        } else if (type == 0x6F) {
            reply(0x80, out, 0, 0, 0, t1 ? respond(data) : t0(data));
        } else {
            // ResetParameters (6D), which a CCID reader answers with a Parameters message (82),
            // fails here with a SlotStatus message (81), as do Escape and every other message not
            // handled above.
            reply(0x81, out, 0x40 | (powered ? 0 : 1), 0, 0, new byte[0]); // command not supported
        }
    }

    private void reply(final int type, final byte[] out, final int status, final int error, final int param, final byte[] data) {
        final byte[] in = new byte[10 + data.length];
        in[0] = (byte) type;
        System.arraycopy(HexUtil.hexToBytes(le(data.length)), 0, in, 1, 4);
        in[5] = out[5];
        in[6] = out[6];
        in[7] = (byte) status;
        in[8] = (byte) error;
        in[9] = (byte) param;
        System.arraycopy(data, 0, in, 10, data.length);
        replies.add(in);
    }

    /** The card's whole answer to an APDU: data and status word. */
    private byte[] respond(final byte[] apdu) {
        final ResponseApdu response = card.transceiveResponse(apdu);
        return HexUtil.concat((byte[]) response.payload, new byte[]{(byte) (response.code >> 8), (byte) response.code}, new byte[0]);
    }

    /** T=0: data of a command with command data waits for GET RESPONSE (61xx); a wrong Le gets 6Cxx. */
    private byte[] t0(final byte[] apdu) {
        if (apdu.length > 4 && (apdu[1] & 0xFF) == 0xC0) {
            if (pending == null) return HexUtil.hexToBytes("6985");
            final int le = apdu[4] == 0 ? 256 : apdu[4] & 0xFF;
            if (le != pending.length - 2) return new byte[]{0x6C, (byte) (pending.length - 2)};
            final byte[] data = pending;
            pending = null;
            return data;
        }
        pending = null;
        final byte[] response = respond(apdu);
        if (response.length == 2) return response;
        if (apdu.length > 5) { // command data: the answer waits
            pending = response;
            return new byte[]{0x61, (byte) (response.length - 2)};
        }
        final int le = apdu.length == 5 ? (apdu[4] == 0 ? 256 : apdu[4] & 0xFF) : 0;
        return le == response.length - 2 ? response : new byte[]{0x6C, (byte) (response.length - 2)};
    }

    /** T=1: one block of the host (NAD PCB LEN INF EDC). */
    private void block(final byte[] out, final byte[] b) {
        final int edc = crc ? 2 : 1;
        if (b.length < 3 + edc || b.length != 3 + (b[2] & 0xFF) + edc || !Arrays.equals(edc(b, b.length - edc), Arrays.copyOfRange(b, b.length - edc, b.length))) {
            send(out, 0x81 | hostNs << 4, null); // R-block: EDC error
            return;
        }
        final int pcb = b[1] & 0xFF;
        final byte[] inf = Arrays.copyOfRange(b, 3, 3 + (b[2] & 0xFF));
        if ((pcb & 0x80) == 0) { // I-block
            if (inf.length > ifsc) { // longer than the card takes
                send(out, 0x82 | hostNs << 4, null);
                return;
            }
            if ((pcb >> 6 & 1) != hostNs) { // the host repeats its block: our answer was lost
                resend(out);
                return;
            }
            hostNs ^= 1;
            command.write(inf, 0, inf.length);
            if ((pcb & 0x20) != 0) { // chained: acknowledge, ask for the next block
                send(out, 0x80 | hostNs << 4, null);
                return;
            }
            answer = respond(command.toByteArray());
            command.reset();
            offset = chunk = 0;
            next(out);
        } else if ((pcb & 0xC0) == 0x80) { // R-block
            if (answer != null && (pcb >> 4 & 1) != lastNs && (pcb & 0x0F) == 0) { // acknowledges our chained block
                offset += chunk;
                next(out);
            } else {
                resend(out);
            }
        } else if ((pcb & 0x20) == 0) { // S request of the host: RESYNCH, IFS, ABORT
            final int s = pcb & 0x1F;
            if (s == 0) {
                hostNs = cardNs = 0;
                sRequest = -1;
                answer = null;
                command.reset();
            } else if (s == 1 && inf.length == 1) {
                ifsd = inf[0] & 0xFF;
            } else if (s == 2) {
                answer = null;
                command.reset();
            } else {
                send(out, 0x82 | hostNs << 4, null);
                return;
            }
            send(out, pcb | 0x20, inf);
        } else if ((pcb & 0x1F) == sRequest && inf.length == 1 && inf[0] == last[3]) { // the response to our S request
            if (sRequest == 1) ifsc = inf[0] & 0xFF;
            sRequest = -1;
            next(out);
        } else {
            send(out, 0x82 | hostNs << 4, null); // R-block: other error
        }
    }

    /** Sends the next part of the answer, after the S requests the card has to make first. */
    private void next(final byte[] out) {
        if (ifsRequest != 0) {
            sRequest = 1;
            send(out, 0xC1, new byte[]{(byte) ifsRequest});
            ifsRequest = 0;
            return;
        }
        if (wtx > 0) {
            wtx--;
            sRequest = 3;
            // No time passes here: the card's next block follows as soon as the host answers the
            // WTX request, where a real card takes the extra waiting time it asked for.
            send(out, 0xC3, new byte[]{2});
            return;
        }
        chunk = Math.min(ifsd, answer.length - offset);
        final boolean more = offset + chunk < answer.length;
        lastNs = cardNs;
        cardNs ^= 1;
        send(out, lastNs << 6 | (more ? 0x20 : 0), Arrays.copyOfRange(answer, offset, offset + chunk));
        if (!more) answer = null;
    }

    private void send(final byte[] out, final int pcb, final byte[] inf) {
        final byte[] block = new byte[3 + (inf == null ? 0 : inf.length)];
        block[1] = (byte) pcb;
        block[2] = (byte) (block.length - 3);
        if (inf != null) System.arraycopy(inf, 0, block, 3, inf.length);
        last = HexUtil.concat(block, edc(block, block.length), new byte[0]);
        resend(out);
    }

    private void resend(final byte[] out) {
        if (last == null) {
            send(out, 0x82 | hostNs << 4, null);
            return;
        }
        final byte[] block = last.clone();
        if (corrupt > 0 && --corrupt == 0) block[block.length - 1] ^= 0x55; // a transmission error
        reply(0x80, out, 0, 0, 0, block);
    }

    /** LRC, or the CRC of ISO/IEC 13239 (start FFFF, reflected polynomial 8408, high byte first), over b[0..length). */
    private byte[] edc(final byte[] b, final int length) {
        int value = crc ? 0xFFFF : 0;
        for (int i = 0; i < length; i++) {
            value ^= b[i] & 0xFF;
            for (int bit = 0; crc && bit < 8; bit++) value = (value >>> 1) ^ ((value & 1) != 0 ? 0x8408 : 0);
        }
        return crc ? new byte[]{(byte) (value >> 8), (byte) value} : new byte[]{(byte) value};
    }

    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        /** Android asks the user in its USB dialog and sends the answer through the app's PendingIntent. */
        @Implementation
        protected void requestPermission(final UsbDevice device, final PendingIntent intent) {
            // No dialog is shown and the grant is made at once, before requestPermission returns;
            // on a device the answer comes only after the user chooses.
            if (grant) grantPermission(device);
            if (intent == null) return; // the answer reaches no one
            try {
                intent.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, grant));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }

        @Resetter
        public static void reset() {
            ShadowUsbManager.reset();
            readers.clear();
            grant = true;
        }
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection {
        @RealObject
        private UsbDeviceConnection real;

        private ShadowCcidReader reader() {
            return readers.get(((UsbDevice) ReflectionHelpers.getField(real, "mDevice")).getDeviceName());
        }

        @Implementation
        protected byte[] getRawDescriptors() {
            return reader().descriptors();
        }

        @Implementation
        protected boolean claimInterface(final UsbInterface intf, final boolean force) {
            // Always succeeds here; Android returns false when the interface cannot be claimed.
            return true;
        }

        @Implementation
        protected boolean releaseInterface(final UsbInterface intf) {
            return true;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected int bulkTransfer(final UsbEndpoint endpoint, final byte[] buffer, final int length, final int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(final UsbEndpoint endpoint, final byte[] buffer, final int offset, final int length, final int timeout) {
            final ShadowCcidReader reader = reader();
            if (reader == null) return -1;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                // Each OUT transfer is taken as one whole CCID message; a reader that gets a
                // message over several transfers joins them by dwLength, which this code does not
                // do.
                reader.receive(Arrays.copyOfRange(buffer, offset, offset + length));
                return length;
            }
            // The timeout argument is ignored: with no queued reply the read returns -1 at once
            // instead of waiting up to timeout milliseconds.
            final byte[] in = reader.replies.poll();
            if (in == null || in.length > length) return -1; // nothing to read: time-out; a message longer than the buffer: overflow
            System.arraycopy(in, 0, buffer, offset, in.length);
            return in.length;
        }
    }
}
