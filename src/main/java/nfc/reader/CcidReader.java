/*
 * Talks to a USB smart-card reader with CCID bulk messages and exposes the powered card as a
 * CardConnection. connect() opens and claims interface 0, finds the 54-byte class descriptor in
 * the raw descriptors and picks the bulk IN and OUT endpoints. It then powers the card, parses its
 * ATR into an AtrInfo and checks the slot. Depending on settings.protocolSelection, it may send
 * SetParameters before storing the CardChannel built by selectProtocol. transceive and
 * transceiveResponse hand each later exchange to that channel. Every command built here takes its
 * bSeq from the shared seq counter through nextSequence, and close() powers the card off, releases
 * the interface and resets the counter.
 */
package nfc.reader;

import app.format.CardConnection;
import app.format.ResponseApdu;

import settings.ReaderSettings;

import tlv.HexUtil;

import app.button.MultiHandler;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles CCID-compatible card readers (CCID_v1.1.0) over a direct USB connection.
 * <p>
 * This class is responsible for
 *  <li>opening a connection to the device and claiming exclusive access,
 *  <li>reading the CCID/USB descriptor and the ATR of the smartcard,
 *  <li>selecting and setting up a {@link CardProtocol} as determined by the
 *      card and device,
 *  <li>taking care of the sequence number and logging for APDU communication
 *      with the smartcard,
 *  <li>correctly closing the connection,
 * as well as an implementation of {@link CardConnection} to act as a provider for
 * {@link CardProtocol} and to provide a log for this protocol.
 */
public final class CcidReader implements CardConnection, AutoCloseable {
    /**
     * Log tag. The raw descriptor dump is written only when Log.isLoggable reports DEBUG for this
     * tag, while the other Log.d calls here are unconditional.
     */
    private static final String TAG = "CreditCardReader";

    /**
     * Exchange log filled by report, logCommand and logRaw. connect clears it once the interface
     * is claimed, so it holds only entries from the latest connect attempt that got that far, plus
     * later exchanges.
     */
    public final ArrayList<String> log = new ArrayList<>();
    /**
     * bSeq value for the next CCID message. As a Java byte it counts 0 to 127 and then continues
     * at -128, which goes out on the wire as 0x80.
     */
    public byte seq = 0;

    public final ReaderSettings settings;
    public final UsbDevice device;

    // connection state:
    public final UsbManager usbManager;
    /**
     * Stays null until connect reaches selectProtocol successfully.
     */
    public CardChannel protocol; // protocol used to talk to smartcard
    /**
     * outEndpoint is set by connect to the first bulk OUT endpoint of interface 0, and inEndpoint
     * to the first bulk IN endpoint.
     */
    public UsbEndpoint outEndpoint;
    public UsbEndpoint inEndpoint;
    /**
     * Always interface 0. close sends power-off only when this is non-null.
     */
    public UsbInterface usbInterface;
    public UsbDeviceConnection connection;
    /**
     * Parsed class descriptor. selectProtocol reads its features, so connect must have set it
     * first.
     */
    public CcidDescriptor descriptor;

    // Primary commands:
    public static final byte[] powerOnCmd = new byte[]{
    //      (bMessageType + dwLength:00) (b:Slot + bSeq) (:bBWI) (:wLevelParameter)
             0x62,         0x00, 0x00, 0x00,          0x00, 0x00, 0x00,  0x00,  0x00,  0x00,
    }; // bPowerSelect is set at index 7
    /**
     * Ten-byte header templates: byte 0 is the message type, bytes 1 to 4 the payload length, byte
     * 5 the slot and byte 6 the bSeq, which callers overwrite for each send.
     */
    public static final byte[] powerOffCmd = new byte[]{
    //      (bMessageType + dwLength:00) (b:Slot + bSeq) (:bBWI) (:wLevelParameter)
             0x63,         0x00, 0x00, 0x00,          0x00, 0x00, (byte)0xFF, 0x00, 0x00, 0x00,
    };
    public static final byte[] slotStatusCmd = new byte[]{
    //      (bMessageType + dwLength:00) (b:Slot + bSeq) (:bBWI) (:wLevelParameter)
             0x65,         0x00, 0x00, 0x00,          0x00, 0x00, 0x01,  0x00,  0x00,  0x00,
    };
    public static final byte[] getParametersCmd = new byte[]{
    //      (bMessageType + dwLength:00) (b:Slot + bSeq) (:bBWI) (:wLevelParameter)
             0x6C,         0x00, 0x00, 0x00,          0x00, 0x00, 0x00,  0x00,  0x00,  0x00,
    };
    /**
     * The length field is 5, matching the five payload bytes at indices 10 to 14. Byte 7, the
     * protocol number, stays 0 for T=0.
     */
    public static final byte[] setParamsT0Cmd = new byte[]{
    //      (bMessageType + dwLength:05) (b:Slot + bSeq) (:protocolNum) (RFU) : parameter data
             0x61,         0x05, 0x00, 0x00,          0x00, 0x00, 0x00,  0x00,  0x00,  0x00, (byte)1, 0x00, 0x00, 0x00, 0x00,
    };
    /**
     * The length is 7 for the seven bytes at indices 10 to 16, and byte 7 is 1 for T=1. connect
     * overwrites index 13 and, when the card's IFSC is positive, index 15.
     */
    public static final byte[] setParamsT1Cmd = new byte[]{
    //      (bMessageType + dwLength:07) (b:Slot + bSeq) (:protocolNum) (RFU) : bmFindexDindex bmTCCKS bGuardTimeT1 bmWaitingInt bClockStop bIFSC bNadValue
             0x61,         0x07, 0x00, 0x00,          0x00, 0x00, 0x00,  0x01,  0x00,  0x00, 0x00,          (byte)0x10, 0x00,      0x0A,        0x00,      0x20,  0x00,
    };

    /**
     * Only stores its arguments; no USB access happens until connect.
     */
    public CcidReader(UsbManager usbManager, UsbDevice device, ReaderSettings settings) {
        this.device = device;
        this.usbManager = usbManager;
        this.settings = settings;
    }

    // Checks an RDR_to_PC_DataBlock response, copies its data into the buffer and returns bChainParameter
    public static byte readDataBlock(byte[] response, ByteBuffer buffer) throws IOException {
        // 0x80 is the same reply type that connect checks for the ATR. Bytes 7 and 8 must both be
        // zero, and a status such as 0x40 makes it throw with both values shown as two hex digits.
        if (response[0] != (byte) 0x80)
            throw new IOException("Invalid response for RDR_to_PC_DataBlock");
        byte status = response[7];
        byte error = response[8];
        if (status != 0 || error != 0)
            throw new IOException("Error in RDR_to_PC_DataBlock: status=" + HexUtil.toHex2(status & 0xFF) + ", error=" + HexUtil.toHex2(error & 0xFF));
        // The length field at bytes 1 to 4 decides how many bytes are copied from offset 10.
        // ByteBuffer.put throws if the response is shorter than 10 plus that length or if buffer
        // lacks room, so the caller must size the buffer.
        buffer.put(response, 10, (int) ByteUtil.readUInt32(1, response));
        return response[9];
    }

    /**
     * connect uses it to mark each CCID step with a leading colon. Because this object is passed
     * to the channel in selectProtocol, the channel can also add entries through it.
     */
    @Override
    public final void report(String message) {
        log.add(message);
    }

    /**
     * Prefix "<" when set is true and ">" otherwise, followed by the hex of the bytes.
     */
    public final void logCommand(boolean set, byte[] commandReturn) {
        log.add((set ? "<" : ">") + HexUtil.toHex(commandReturn));
    }


    /**
     * Prefix "!>" for true and "!<" for false. connect passes false for each command it sends and
     * true for each reply or descriptor it receives.
     */
    public final void logRaw(boolean set, byte[] commandReturn /*true when returning*/) {
        log.add((set ? "!>" : "!<") + HexUtil.toHex(commandReturn));
    }

    /**
     * Returns the live list itself, so entries added later, and the clearing done by connect, show
     * up in the returned list.
     */
    @Override
    public final synchronized List<String> exchangeLog() {
        return log;
    }

    /**
     * Sends PC_to_RDR_IccPowerOff and reads one reply only when usbInterface was set, with a 5000
     * ms timeout each. Any exception is swallowed, so the finally block still resets seq and
     * closes the USB connection.
     */
    @Override
    public final void close() {
        try {
            if (usbInterface != null) {
                // send powerOff, log is ignored
                byte[] p0cmd = powerOffCmd.clone();
                // Takes the next bSeq, so the power-off continues the numbering of the session's
                // earlier commands.
                p0cmd[6] = nextSequence();
                if (connection.bulkTransfer(outEndpoint, p0cmd, p0cmd.length, 5000) >= 0) {
                    byte[] data = new byte[262];
                    // The reply content is not checked; this read only takes the reader's answer
                    // off the IN endpoint.
                    connection.bulkTransfer(inEndpoint, data, data.length, 5000);
                }
                connection.releaseInterface(usbInterface);
            }
        } catch (Exception ignored) {
        } finally {
            // Resetting to 0 makes the next connect() start its commands at bSeq 0.
            seq = 0;
            if (connection != null) connection.close();
        }
    }

    @Override
    public final void connect() throws IOException {
        // This opens the connection, claims the interface, powers the card, parses the ATR and
        // sets protocol. transceive and transceiveResponse need protocol, so they only work after this
        // has succeeded.
        connection = usbManager.openDevice(device);
        // openDevice returns null when the device cannot be opened.
        if (connection == null)
            throw new IOException("Cannot open USB connection to " + device.getDeviceName());

        // Only interface 0 is used. Passing force true to claimInterface lets Android detach a
        // kernel driver bound to it.
        usbInterface = device.getInterface(0);
        if (!connection.claimInterface(usbInterface, true))
            throw new IOException("Claiming exclusive access to USB interface #" + 0 + " failed " + device.getDeviceName());

        // First step: read USB Descriptor
        log.clear();
        report(":GET USB DESCRIPTOR");
        final byte[] desc = connection.getRawDescriptors();
        if (Log.isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, "Usb-Descriptor:" + HexUtil.toHex(desc));
        // Scans for a descriptor of length 0x36 (54) and type 0x21. The loop bound keeps idx+54
        // within desc. Example: a 100-byte desc with no match stops idx at 46, and those copied
        // bytes fail the check below. If desc is shorter than 54, the loop never runs and
        // copyOfRange pads with zeros from index 0.
        int idx = 0;
        while (idx < desc.length - 54) {
            if (desc[idx] == 0x36 && desc[idx + 1] == 0x21)
                break; // found the CCID descriptor
            idx++;
        }
        final byte[] ccid_desc = Arrays.copyOfRange(desc, idx, idx + 54);
        CcidDescriptor parsed = new CcidDescriptor();
        byte[] raw = new byte[54];
        parsed.raw = raw;
        parsed.classGetResponse = -1;
        System.arraycopy(ccid_desc, 0, raw, 0, 54);
        // Both values are masked with 0xFF so they compare as 0 to 255.
        int descLength = raw[0] & 0xFF;
        int descType = raw[1] & 0xFF;
        if (descLength != 54 || descType != 33)
            throw new IOException("Invalid USB descriptor " + descLength + ", " + descType);
        // Offsets follow the CCID class descriptor: bVoltageSupport at 5, dwProtocols at 6,
        // dwFeatures at 40 and bClassGetResponse at 48.
        parsed.protocols = ByteUtil.readUInt32(6, raw);
        parsed.voltageSupport = (byte) (raw[5] & 0xFF);
        parsed.features = ByteUtil.readUInt32(40, raw);
        parsed.classGetResponse = (byte) (raw[48] & 0xFF);
        ByteUtil.readUInt32(44, raw);
        descriptor = parsed;
        logRaw(true, raw);
        // reporting details of descriptor
        Log.d(TAG, "UsbDescriptor=" + HexUtil.toHex(descriptor.raw));
        String featuresStr = String.format("%08X", (int) descriptor.features);
        Log.d(TAG, "Features=" + featuresStr);
        // Bit 0 of dwProtocols means T=0 and bit 1 means T=1; the same bits gate the protocol
        // check further down.
        Log.d(TAG, "Protocol T=0: " + ((descriptor.protocols & 0x01) == 0x01) + " T=1: " + ((descriptor.protocols & 0x02) == 0x02));

        // Find the appropriate end points ...
        UsbInterface iface = usbInterface;
        // Only the first bulk IN endpoint is used. Everything after finding it returns or throws
        // inside this loop body, so the final throw is reached only when interface 0 has no bulk
        // IN endpoint.
        for (int j = 0; j < iface.getEndpointCount(); ++j) {
            UsbEndpoint ep = iface.getEndpoint(j);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                    ep.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = ep; // in only

                iface = usbInterface;
                boolean outFound = false;
                // Takes the first bulk OUT endpoint of the same interface.
                for (int i = 0; i < iface.getEndpointCount(); ++i) {
                    ep = iface.getEndpoint(i);
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                            ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = ep; // out only
                        outFound = true;
                        break;
                    }
                }
                if (!outFound)
                    throw new IOException("No Endpoint for sending found on " + iface.getName());

                byte[] p0cmd = powerOnCmd.clone();
                p0cmd[6] = nextSequence();
                // bPowerSelect is 0, letting the reader choose, when feature bit 0x08 is set.
                // Otherwise the lowest set bit of voltageSupport gives 1, 2 or 3, or 0 if none is
                // set. Example: without 0x08 and with voltageSupport 0x06, bit 0x01 is clear and
                // bit 0x02 gives 0x02.
                p0cmd[7] = (byte) ((descriptor.features & 0x08) == 0x08 /*auto voltage*/ ? 0x00
                        : ((descriptor.voltageSupport & 0x01) == 0x01) ? 0x01 :
                        ((descriptor.voltageSupport & 0x02) == 0x02) ? 0x02 :
                                ((descriptor.voltageSupport & 0x04) == 0x04) ? 0x03 : 0x00);

                report(":PC_to_RDR_IccPowerOn");
                logRaw(false, p0cmd);
                if (connection.bulkTransfer(outEndpoint, p0cmd, p0cmd.length, 5000) < 0)
                    throw new IOException("Sending command to smartcard failed: " + "PC_to_RDR_IccPowerOn");

                // Recieve ATR
                AtrInfo info = new AtrInfo();
                // Defaults apply wherever the ATR lacks the bytes. tc2 of 10 also becomes the T=1
                // blockWaitingInteger when no TC2 is found, and an ifsc of 0 leaves maxInfoSize
                // untouched.
                info.supportsT0 = false;
                info.supportsT1 = false;
                info.protocolType = 0;
                info.tc2 = 10;
                info.ifsc = 0;
                info.crc = 0;
                byte[] data = new byte[262];
                // Reads one reply of up to 262 bytes. Anything shorter than the 10-byte CCID
                // header is rejected, including a negative failure result.
                int len = connection.bulkTransfer(inEndpoint, data, data.length, 5000);
                if (len < 10)
                    throw new IOException("Error receiving ATR");
                byte[] ccidHeader = Arrays.copyOfRange(data, 0, len); // ccidHeader only for logging
                logRaw(true, ccidHeader);

                // Byte 0 must be 0x80, and bytes 7 and 8 (status and error) must be zero, before
                // the ATR is taken from offset 10 up to the received length.
                int responseType = data[0] & 0xFF;
                byte status = data[7];
                byte error = data[8];
                if (responseType != 0x80)
                    throw new IOException("Invalid response for ATR");
                if (status != 0 || error != 0)
                    throw new IOException("Error in ATR: status=" + HexUtil.toHex2(status & 0xFF) + ", error=" + HexUtil.toHex2(error & 0xFF));
                byte[] atr = Arrays.copyOfRange(data, 10, len);
                // An ATR holds at least TS and T0.
                if (atr.length < 2)
                    throw new IOException("Error receiving ATR");
                Log.d(TAG, "ATR = " + HexUtil.toHex(atr));

                // Simple cases
                int index = 0;
                int byte0 = atr[index] & 0xFF;
                // Only ATRs starting with 0x3B or 0x3F are parsed. Any other first byte keeps the
                // defaults above and goes on to the slot status check.
                if (byte0 == 0x3b || byte0 == 0x3f) {

                    int TD = 0;
                    byte y;
                    byte T0 = atr[1];
                    int K = T0 & 0x0F; // last 4 bits of T0, number of historical bytes at the end
                    index = 2;
                    // Bits 0x10, 0x20, 0x40 and 0x80 of T0 mark TA1, TB1, TC1 and TD1. The first
                    // three are only skipped over.
                    if ((T0 & 0x10) != 0) {
                        y = atr[index];
                        index++;
                    }
                    if ((T0 & 0x20) != 0) {
                        y = atr[index];
                        index++;
                    }
                    if ((T0 & 0x40) != 0) {
                        y = atr[index];
                        index++;
                    }
                    // The low nibble of TD1 is the first offered protocol. Its high nibble, kept
                    // in TD, flags which of TA2 to TD2 follow.
                    if ((T0 & 0x80) != 0) {
                        y = atr[index];
                        index++;
                        int T = y & 0x0F;
                        info.protocolType = T;
                        if (T == 0)
                            info.supportsT0 = true;
                        if (T == 1)
                            info.supportsT1 = true;
                        TD = y & 0xF0; // TD1
                    }
                    // Each further level runs only while index is before the K historical bytes,
                    // so those bytes are never read as interface bytes.
                    if (index < atr.length - K) {

                        // Reads TA2 and treats its low nibble as the protocol type, replacing the
                        // one taken from TD1.
                        if ((TD & 0x10) != 0) {
                            int T = atr[index] & 0x0F;
                            index++;
                            info.protocolType = T;
                            if (T == 0)
                                info.supportsT0 = true;
                            if (T == 1)
                                info.supportsT1 = true;
                        }

                        if (index < atr.length - K) {

                            if ((TD & 0x20) != 0) {
                                y = atr[index];
                                index++;
                            }
                            // TC2 updates tc2 only when T=0 was already flagged; otherwise tc2
                            // stays 10.
                            if ((TD & 0x40) != 0) {
                                int waitingInteger = atr[index] & 0xFF;
                                index++;
                                if (info.supportsT0)
                                    info.tc2 = waitingInteger; // TC2
                            }
                            int TD2 = 0;
                            // Example: 3B 81 80 01 80 gives K=1. TD1 0x80 sets supportsT0 with
                            // type 0 and TD=0x80. TD2 0x01 then sets supportsT1 and type 1, and
                            // index 4 stops the parse before the single historical byte.
                            if ((TD & 0x80) != 0) {
                                TD2 = atr[index] & 0xFF;
                                index++;
                                // The low nibble of TD2 lists one more protocol (15 marks global bytes).
                                if ((TD2 & 0x0F) == 1) {
                                    info.protocolType = 1;
                                    info.supportsT1 = true;
                                }
                            }

                            if (index < atr.length - K) {

                                // TA3 becomes the IFSC that selectProtocol and the T=1 branch
                                // below read.
                                if ((TD2 & 0x10) != 0) {
                                    info.ifsc = atr[index] & 0xFF; // TA3
                                    index++;
                                }
                                // presence of TB3 and TC3 is taken from the bits of TD2
                                if ((TD2 & 0x20) != 0) {
                                    y = atr[index];
                                    index++;
                                }
                                // When T=1 is flagged, bit 0 of TC3 sets crc to 1, otherwise 0.
                                // selectProtocol turns this into checksum settings.
                                if ((TD2 & 0x40) != 0) {
                                    y = atr[index];
                                    if (info.supportsT1)
                                        info.crc = (y & 0x01) == 0x01 ? 1 : 0; // LRC:0x00, CRC: 0x01
                                }
                            }
                        }
                    }
                }

                // The slot check runs after ATR parsing whatever the ATR contained. A non-zero
                // byte 8 in the reply is reported as no card.
                report(":PC_to_RDR_GetSlotStatus");
                p0cmd = new byte[10];
                System.arraycopy(slotStatusCmd, 0, p0cmd, 0, 10);
                p0cmd[6] = nextSequence();
                logRaw(false, p0cmd);
                if (connection.bulkTransfer(outEndpoint, p0cmd, p0cmd.length, 5000) < 0)
                    throw new IOException("Sending command to smartcard failed: " + "PC_to_RDR_GetSlotStatus");

                // Receive slot status
                data = new byte[262];
                if ((len = connection.bulkTransfer(inEndpoint, data, data.length, 5000)) < 0)
                    throw new IOException("Receiving command to smartcard failed: " + "PC_to_RDR_GetSlotStatus");
                logRaw(true, data);
                error = data[8]; // 0: no error
                if (error != 0)
                    throw new IOException("No card detected in reader");

                // Check support for extended / short APDU level:
                if ((descriptor.features & 0x20000) != 0x20000 && (descriptor.features & 0x40000) != 0x40000 && (descriptor.features & 0x10000) != 0x10000) // extended APDU and short APDU and TPDU
                    throw new IOException("Reader: APDU or TPDU commands not supported by reader");
                // Check support for T=0 or T=1 protocol
                if ((descriptor.protocols & 0x01) != 0x01 && (descriptor.protocols & 0x02) != 0x02)
                    throw new IOException("Reader: Protocol T=0/T1 is not supported by reader");
                // protocolSelection -1, 0 and 1 mean auto, T=0 and T=1, and any other value throws
                // below. Only the manual branches send SetParameters; auto sends none.
                if (settings.protocolSelection == -1) {// Protocol selection option "auto"
                    // Automatic selection only for CCID readers with features > 0
                    // and features CCID_CLASS_AUTO_PARAM and CCID_CLASS_AUTO
                    if ((descriptor.features == 0) || ((descriptor.features & 0x10) == 0) || ((descriptor.features & 0x20) == 0))
                        throw new IOException("Reader does not support automatic selection. Try to select protocol manually in settings.");
                    // Auto picks T=1 only when the ATR offered T=1 and also left protocolType at
                    // 1; every other outcome uses T=0. Example: 3B 81 80 01 80 ends with
                    // supportsT1 and type 1, so T=1 is chosen.
                    if ((info.supportsT1 == true) && (info.protocolType == 1))//T=1
                        protocol = selectProtocol(1, info);
                    else if ((info.supportsT0 == true) && (info.protocolType == 0))// T=0
                        protocol = selectProtocol(0, info);
                    else
                        protocol = selectProtocol(0, info);//default:T=0
                    return;
                } else if (settings.protocolSelection == 0) {// Protocol selection option "T=0"
                    // Check protocol T=0
                    if (info.supportsT0 != true)
                        throw new IOException("Reader or Card: Protocol T=0 not supported");
                    // First step: read current reader parameters. PC_to_RDR_GetParameters
                    ProtocolParams params = readParameters();
                    if (params == null)
                        throw new IOException("Reader: no change of parameters supported");

                    // The smartcard supports T=0 protocol. We can now change the reader parameters.
                    report(":PC_to_RDR_SetParameters (T=0)");
                    // The SetParameters payload in bytes 10 to 14 carries the reader's own current
                    // values from GetParameters, with protocol number 0 from the template.
                    p0cmd = new byte[15];
                    System.arraycopy(setParamsT0Cmd, 0, p0cmd, 0, 15);
                    p0cmd[6] = nextSequence();

                    p0cmd[9] = 0;
                    p0cmd[10] = params.findexDindex; // bmFindexDindex
                    p0cmd[11] = params.tccks; // bmTCCKST0
                    p0cmd[12] = params.guardTime; // bGuardTimeT0
                    p0cmd[13] = params.waitingInteger; // bWaitingIntegerT0
                    p0cmd[14] = params.clockStop;
                    logRaw(false, p0cmd);
                    if (connection.bulkTransfer(outEndpoint, p0cmd, p0cmd.length, 5000) < 0)
                        throw new IOException("Sending command to smartcard failed: " + "PC_to_RDR_SetParameters");

                    // Receive parameter acknowledgement
                    data = new byte[262];
                    if (connection.bulkTransfer(inEndpoint, data, data.length, 5000) < 0)
                        throw new IOException("Receiving command to smartcard failed: " + "PC_to_RDR_SetParameters");
                    logRaw(true, data);
                    // status returned by reader in case the parameter change worked fine
                    status = data[8];
                    // Byte 8 of the acknowledgement must be zero; only then is the channel
                    // created.
                    if (status != 0) {
                        throw new IOException("Reader or Card: Protocol T=0 not selectable");
                    } else {
                        protocol = selectProtocol(0, info);
                        return;
                    }
                } else if (settings.protocolSelection == 1) {// Protocol selection option "T=1"
                    // Check protocol T=1
                    if (info.supportsT1 != true)
                        throw new IOException("Reader or Card: Protocol T=1 not supported");
                    // The smartcard supports T=1 protocol. We can now change the reader parameters.
                    byte bIFSD = (byte) info.ifsc;
                    // After the byte cast, IFSC values 128 to 255 become negative, so like 0 they
                    // skip the parameter read below.
                    byte bmFindexDindex = (byte) info.tc2;
                    report(":PC_to_RDR_SetParameters (T=1)");
                    p0cmd = new byte[17];
                    System.arraycopy(setParamsT1Cmd, 0, p0cmd, 0, 17);
                    p0cmd[6] = nextSequence();

                    // Byte 13 takes tc2 shifted into the high nibble. With the default tc2 of 10
                    // this is 160, sent as 0xA0.
                    p0cmd[13] = (byte)(bmFindexDindex << 4); // FIDI
                    // readParameters always reports ifsc 0x20, so byte 15 ends up 0x20 whether or
                    // not this runs, matching the template.
                    if (bIFSD > 0) {
                        // Read current reader parameters using PC_to_RDR_GetParameters
                        ProtocolParams params = readParameters();
                        if (params == null)
                            throw new IOException("Reader: no change of parameters supported");
                        p0cmd[15] = params.ifsc; // bIFSC
                    }

                    logRaw(false, p0cmd);
                    if (connection.bulkTransfer(outEndpoint, p0cmd, p0cmd.length, 5000) < 0)
                        throw new IOException("Sending command to smartcard failed: " + "PC_to_RDR_SetParameters");

                    // Receive parameter acknowledgement
                    data = new byte[262];
                    if (connection.bulkTransfer(inEndpoint, data, data.length, 5000) < 0)
                        throw new IOException("Receiving command to smartcard failed: " + "PC_to_RDR_SetParameters");
                    logRaw(true, data);
                    status = data[8];
                    if (status != 0)
                        throw new IOException("Reader or Card: Protocol T=1 not selectable");
                    else {
                        protocol = selectProtocol(1, info);
                        return;
                    }
                } else {// Protocol selection option neither "auto" nor "T=0" nor "T=1"
                    throw new IOException("Invalid protocol setting. Check the settings of the app");
                }
            }
        }
        throw new IOException("No Endpoint for receiving found on " + iface.getName());
    }

    /**
     * Sends PC_to_RDR_GetParameters and returns reply bytes 10 to 14 as parameters, or null when
     * reply byte 8 is non-zero. ifsc is not read from the reply and is always 0x20.
     */
    public final ProtocolParams readParameters() throws IOException {
        report(":PC_to_RDR_GetParameters");
        byte[] p3cmd = getParametersCmd;
        p3cmd[6] = nextSequence();
        byte[] data;
        int status;
        logRaw(false, p3cmd);
        if (connection.bulkTransfer(outEndpoint, p3cmd, p3cmd.length, 5000) < 0)
            throw new IOException("Sending command to smartcard failed: " + "PC_to_RDR_GetParameters");

        data = new byte[262];
        if (connection.bulkTransfer(inEndpoint, data, data.length, 5000) < 0)
            throw new IOException("Receiving command to smartcard failed: " + "PC_to_RDR_GetParameters");
        logRaw(true, data);
        status = data[8];
        if (status == 0) {
            ProtocolParams params = new ProtocolParams();
            params.ifsc = 0x20;
            params.findexDindex = data[10];
            params.tccks = data[11];
            params.guardTime = data[12];
            params.waitingInteger = data[13];
            params.clockStop = data[14];
            return params;
        }
        return null;
    }

    @Override
    public final byte[] transceive(byte[] cmd) throws IOException {
        return protocol.transceive(cmd);
    }

    @Override
    public final ResponseApdu transceiveResponse(byte[] frame) throws IOException {
        return protocol.transceiveResponse(frame);
    }

    /**
     * The parameter named protocol hides the field; the result is returned and connect stores it.
     * Only masked values of exactly 0x10000, 0x20000 or 0x40000 yield a channel, so a combination
     * such as 0x30000 falls to default and throws.
     */
    public final CardChannel selectProtocol(int protocol, AtrInfo info) throws IOException {
        switch ((int) (descriptor.features & 0x70000)) { // Get protocol data units supported by device
            case 0:
                throw new IOException("Unsupported protocol (Char)");
            case 0x10000: // TPDU
                if (protocol == 0)
                    return new MultiHandler(this);
                if (protocol != 1)
                    throw new IOException("Unsupported protocol");
                // The block waiting integer comes from tc2. crc 1 selects checksumMode 3 with a
                // 2-byte epilogue, otherwise mode 4 with 1 byte, and a positive IFSC replaces
                // maxInfoSize.
                T1Protocol t1 = new T1Protocol(this);
                t1.blockWaitingInteger = (byte) info.tc2;
                if (info.crc == 1) {
                    t1.checksumMode = 3;
                    t1.epilogueSize = 2;
                } else {
                    t1.checksumMode = 4;
                    t1.epilogueSize = 1;
                }
                int ifsc = info.ifsc;
                if (ifsc > 0)
                    t1.maxInfoSize = ifsc;
                return t1;
            case 0x20000: // Short APDU
                return new MultiHandler(this);
            case 0x40000: // Short and extended APDU APDU
                return new MultiHandler(this);
            default:
                throw new IOException("Unsupported protocol (?)");
        }
    }

    /**
     * Post-increment: returns the current value and advances seq. Example after the reset in
     * close: power-on gets 0 and slot status 1; in the T=0 branch GetParameters gets 2 and
     * SetParameters 3.
     */
    public final byte nextSequence() {
        return seq++;
    }

    @Override
    public final boolean isContactless() {
        // Always false for this reader class.
        return false;
    }

}
