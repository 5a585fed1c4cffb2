/*
 * Runs the ISO 7816-3 T=1 block protocol through a CCID smart card reader. receive cuts a command
 * APDU into I-Blocks of at most maxInfoSize bytes and wraps each one in a PC_to_RDR_XfrBlock
 * message sent by USB bulk transfer. It then loops on the card's replies: it checks each block's
 * EDC, answers R-Blocks and S-Blocks, and collects chained I-Block data until a block without the
 * M bit ends the exchange. encodeBlock builds every outgoing block and copies it into lastBlock,
 * and resync restarts the link when retries run out. Sequence numbers, state and retry counters
 * are instance fields shared across calls.
 */
package nfc.reader;

import android.util.Log;

import app.format.ApduException;
import app.format.ResponseApdu;

import tlv.HexUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class T1Protocol implements CardChannel {

    public final CcidReader transport;
    /**
     * Copied into byte 7 of every XfrBlock header.
     */
    public byte blockWaitingInteger = 10;
    /**
     * Keeps only the first 5 bytes of the last encoded block. Byte 1, its PCB, decides whether a
     * resend is possible.
     */
    public final byte[] lastBlock;
    /**
     * Largest INF size of an I-Block sent to the card. It starts at 32 and is replaced by a value
     * from 1 to 254 when the card sends an IFS request.
     */
    public int maxInfoSize;
    /**
     * 4 selects a one-byte LRC and 3 a two-byte CRC. encodeBlock throws for any other value.
     */
    public int checksumMode;
    /**
     * Number of EDC bytes assumed when checking a received block and when resending lastBlock. The
     * constructor sets it to 1.
     */
    public int epilogueSize;
    /**
     * Decremented before every send. Once it is 0 or below, the error paths call resync instead of
     * sending an R-Block. It is reset to 3 after a block is handled successfully.
     */
    public int retryCount;
    /**
     * True while the last I-Block sent had the M bit. It lets an R-Block whose N(R) differs from
     * N(S) be taken as an acknowledgement of that block.
     */
    public boolean moreData;
    /**
     * N(S) for the next I-Block sent. receiveSequence is the N(S) expected on the card's next
     * I-Block. Both toggle between 0 and 1 and are reset by resync.
     */
    public byte sendSequence;
    public byte receiveSequence;
    /**
     * 1 while sending, 2 once the card has sent an I-Block, 3 after a RESYNCH request, 4 after a
     * failure. In state 4 every later receive call throws at entry.
     */
    public int state;
    /**
     * Number of resyncs still allowed. receive sets it to 3, and resync aborts when it reaches 0.
     */
    public int resyncCount;

    public T1Protocol(CcidReader ccidDevice) {
        this.transport = ccidDevice;
        byte[] header = {0, 0, 0, 0, 0};

        this.lastBlock = header;
        this.maxInfoSize = 32;
        this.checksumMode = 4;
        this.epilogueSize = 1;
        this.retryCount = 3;
        this.moreData = false;
        this.sendSequence = (byte) 0;
        this.receiveSequence = (byte) 0;
        this.state = 1;
        this.resyncCount = 0;
        this.transport.report("Protocol T=1");
    }

    /**
     * Masks the top two PCB bits. Because the byte is sign-extended, the 0x80 pattern gives -128
     * (R-Block) and 0xC0 gives -64 (S-Block). Every other pattern, including 0x40, gives 0
     * (I-Block). For example, PCB 0x91 is an R-Block.
     */
    public static byte getBlockKind(byte b) {
        int i = b & (-64);
        if (i == -128) {
            return (byte) -128;
        }
        if (i == -64) {
            return (byte) -64;
        }
        return (byte) 0;
    }

    /**
     * R-Blocks carry their sequence number in bit 4 and I-Blocks in bit 6, while S-Blocks return
     * 0. For example, with 0x90 as a byte (-112), -112 >> 4 is -7, and its low bit gives 1. An
     * I-Block with PCB 0x40 also gives 1.
     */
    public static byte getSequenceBit(byte b) {
        int i = b & (-64);
        int shifted = i == -128 ? b >> 4 : i == -64 ? 0 : b >> 6;
        return (byte) (shifted & 1);
    }


    /**
     * Sends the APDU through receive into an 8196-byte buffer and parses the reply. It returns the
     * payload when ResponseApdu reports success, and otherwise throws ApduException carrying the
     * response code.
     */
    @Override
    public final byte[] transceive(byte[] c_apdu) throws IOException {
        ByteBuffer responseBuffer = ByteBuffer.allocate(8196);
        this.transport.logCommand(false, c_apdu);
        int i = receive(c_apdu, c_apdu.length, responseBuffer.array());
        if (i < 0) {
            throw new IOException("IO error accessing card");
        }
        this.transport.logCommand(true, Arrays.copyOf(responseBuffer.array(), i));
        ResponseApdu responseApdu = new ResponseApdu(responseBuffer, i);
        if (responseApdu.success) {
            return (byte[]) responseApdu.payload;
        }
        throw new ApduException("Error reading ADPU", responseApdu.code);
    }

    /**
     * Uses up one resync. When none are left, it sets state 4 and throws. Otherwise it resets both
     * sequence numbers, writes an S(RESYNCH request) block with PCB 0xC0 and no data, and enters
     * state 3. retryCount 1 is used up by the next send, so any further error resyncs again
     * instead of retrying.
     */
    public final int resync(byte[] block) throws IOException {
        if (Log.isLoggable("CreditCardReader", Log.DEBUG)) {
            StringBuilder s = new StringBuilder("Resync with ")
                    .append(HexUtil.toHex(block))
                    .append(", ")
                    .append(0);

            Log.d("CreditCardReader", s.toString());
        }
        int i = this.resyncCount;
        if (i == 0) {
            this.state = 4;
            throw new IOException("Too many resyncs - reading aborted");
        }
        this.resyncCount = i - 1;
        this.sendSequence = (byte) 0;
        this.receiveSequence = (byte) 0;
        int encodeBlock = encodeBlock(block, (byte) -64, null)[0];
        this.state = 3;
        this.moreData = false;
        this.retryCount = 1;
        return encodeBlock;
    }

    /**
     * Writes NAD, PCB, LEN, INF and EDC into block and returns the total length and the INF byte
     * count. A null range means no INF. The range is not advanced here; receive moves its offset
     * only once the card acknowledges the data. For example, a 40-byte APDU with maxInfoSize 32
     * gives 32 data bytes with the M bit, and a length of 36 with LRC.
     */
    public final int[] encodeBlock(byte[] block, byte pcb, ViewPaddingListener range) {
        byte chainBit;
        int i = 0;
        if (range != null) {
            i = range.paddingTop - range.heightOffset;
        }
        if (i > this.maxInfoSize) {
            pcb = (byte) (pcb | 32); // More data follows in a chained block
            i = this.maxInfoSize;
            chainBit = 32;
        } else {
            chainBit = 0;
        }
        byte b = getBlockKind(pcb);
        if (b == -128) {
            // R-Blocks get N(R) from receiveSequence in bit 4. I-Blocks get N(S) in bit 6 and
            // record their M bit in moreData. S-Block PCBs are left as passed.
            pcb = (byte) (pcb | (this.receiveSequence << 4));
        } else if (b == 0) {
            pcb = (byte) (pcb | (this.sendSequence << 6));
            this.moreData = chainBit != 0;
        }
        block[0] = 0;
        block[1] = pcb;
        block[2] = (byte) (i & 255);
        if (i > 0) {
            System.arraycopy((byte[]) range.payload, range.heightOffset, block, 3, i);
        }
        int length = i + 3;
        int mode = this.checksumMode;
        if (mode == 4) {
            byte lrc = 0;
            // The LRC is the XOR of every byte from NAD through the last INF byte. For example, 00
            // 00 02 AA 55 gives 0x02 ^ 0xAA ^ 0x55 = 0xFD.
            for (int index = 0; index < length; index++) {
                lrc = (byte) (lrc ^ block[index]);
            }
            block[length] = lrc;
            length = i + 4;
        } else if (mode == 3) {
            // The two bytes come from Crc.calculate over the first length bytes and are stored in
            // the order returned.
            byte[] crc = Crc.calculate(length, block);
            block[length] = crc[0];
            block[i + 4] = crc[1];
            length = i + 5;
        } else {
            throw new IllegalArgumentException("Invalid checksum mode");
        }
        // Five bytes are kept, enough to resend an R-block with LRC or CRC verbatim.
        System.arraycopy(block, 0, this.lastBlock, 0, 5);
        return new int[]{length, i};
    }

    /**
     * Only R-Blocks are resent from the copy, because lastBlock keeps just 5 bytes, enough for a
     * block without data. Callers check the block kind first. For any other kind the method logs
     * and returns 0.
     */
    public final int resendLastBlock(byte[] block) {
        byte[] previous = this.lastBlock;
        byte b = previous[1];
        if (-128 == getBlockKind(b)) {
            System.arraycopy(previous, 0, block, 0, 3 + this.epilogueSize);
            return 3 + this.epilogueSize;
        }
        Log.d("CreditCardReader", "previous block was not R-Block: " + ((int) b));
        return 0;
    }


    /**
     * Runs one complete exchange and returns the number of response bytes written into
     * responseData. apduBlock serves as a range over the APDU whose offset advances as the card
     * acknowledges each I-Block. An empty APDU returns 0 before the state check.
     */
    public final int receive(byte[] apdu, int apduSize, byte[] responseData) throws IOException {
        ViewPaddingListener apduBlock = new ViewPaddingListener(apduSize, apdu);
        ByteBuffer receivedDataBuffer = ByteBuffer.wrap(responseData);
        ViewPaddingListener sBlockData = new ViewPaddingListener(5, new byte[5]); // Payload of S-Block responses
        // 259 bytes hold a 3-byte prologue, up to 254 INF bytes and a 2-byte CRC. The same buffer
        // also receives the raw CCID reply, whose payload must fit in 249 bytes after the 10-byte
        // header.
        byte[] blockBuffer = new byte[259];

        if (apduSize == 0) {
            return 0; // Nothing to send
        }

        if (this.state == 4) {
            throw new IOException("T1 protocol in wrong state");
        }

        // Counters are reset on every call, so budgets used up in an earlier exchange do not carry
        // over.
        this.state = 1;
        this.retryCount = 3;
        this.resyncCount = 3;

        // Prepare the first I-Block using the APDU
        int[] encodeResult = encodeBlock(blockBuffer, (byte) 0, apduBlock);
        int blockLength = encodeResult[0];
        int dataLengthInBlock = encodeResult[1];

        while (true) {
            this.retryCount--;
            // Send the block wrapped in a CCID message
            int dwLength = blockLength;
            // Builds the 10-byte CCID header. Bytes 1 and 2 hold the length low byte first, and
            // bytes 3 to 5 stay 0 because blocks here are shorter than 259 bytes. Byte 6 is the
            // transport's sequence number.
            byte[] usbPacket = new byte[10 + dwLength];
            System.arraycopy(blockBuffer, 0, usbPacket, 10, dwLength);

            usbPacket[0] = (byte) 0x6F; // PC_to_RDR_XfrBlock
            usbPacket[1] = (byte) (dwLength & 0xFF);
            usbPacket[2] = (byte) ((dwLength >>> 8) & 0xFF);
            usbPacket[6] = this.transport.nextSequence();
            usbPacket[7] = this.blockWaitingInteger;
            usbPacket[8] = 0;
            usbPacket[9] = 0;

            this.transport.report(":PC_to_RDR_XfrBlock");
            this.transport.logRaw(true, usbPacket);

            // Both directions use a 5000 ms timeout. A failed write leaves responseLength at -1,
            // which ends in an IOException.
            int written = this.transport.connection.bulkTransfer(this.transport.outEndpoint, usbPacket, usbPacket.length, 5000);
            int responseLength = -1;
            if (written >= 0) {
                // Decremented before each read, so time-extension replies allow five reads in all.
                // On the fifth read, with retries at 0, the loop falls through to failure.
                int retries = 5; // Reads allowed while the reader asks for time extension
                while (true) {
                    retries--;
                    int readData = this.transport.connection.bulkTransfer(this.transport.inEndpoint, blockBuffer, blockBuffer.length, 5000);
                    if (readData >= 0) {
                        this.transport.logRaw(false, Arrays.copyOf(blockBuffer, readData));
                    }

                    // Replies shorter than a CCID header fall through to responseLength -1.
                    if (readData >= 10) { // At least a CCID header
                        byte bStatus = blockBuffer[7]; // CCID status
                        int status = bStatus & 255;
                        int bError = blockBuffer[8] & 255; // CCID error code
                        if ((bStatus & 64) != 0) { // Command failed
                            Log.w("CreditCardReader", "Command failed with " + status + ",err=" + bError);
                            // Error codes 239 and 240 become the two-byte frames 100,1 and 100,0.
                            // Because byte 0 is then not 0, the frame check below sends them to
                            // the invalid-frame branch.
                            if (bError == 239) {
                                blockBuffer[0] = 100;
                                blockBuffer[1] = 1;
                                responseLength = 2;
                                break;
                            }
                            if (bError == 240) {
                                blockBuffer[0] = 100;
                                blockBuffer[1] = 0;
                                responseLength = 2;
                                break;
                            }
                            if (bError == 253) {
                                responseLength = -2; // Treated as parity error
                                break;
                            }
                        } else if ((bStatus & 128) != 0) { // Time extension
                            Log.w("CreditCardReader", "Command with time extension");
                            if (retries > 0) {
                                continue;
                            }
                        } else if ((bStatus & 3) == 0) { // Command successful
                            // The reply length is read from offset 1 and must fit in the 249 bytes
                            // after the header. The data is then shifted down so that the T=1
                            // block starts at index 0.
                            responseLength = (int) ByteUtil.readUInt32(1, blockBuffer);
                            if (responseLength >= 0 && responseLength <= blockBuffer.length - 10) {
                                System.arraycopy(blockBuffer, 10, blockBuffer, 0, responseLength);
                                break;
                            }
                            Log.w("CreditCardReader", "Unexpected length " + responseLength + ",rcv=" + blockBuffer.length);
                        } else {
                            Log.w("CreditCardReader", "Unknown status/error" + status + "," + bError);
                        }
                    }
                    responseLength = -1;
                    break;
                }
            }

            // A parity error is retried like a bad EDC: if the last block was an R-Block it is
            // resent, otherwise an R-Block with an EDC error is sent. Once retries are spent, a
            // resync is requested.
            if (responseLength == -2) {
                Log.w("CreditCardReader", "Parity error");
                if (this.retryCount <= 0) {
                    blockLength = resync(blockBuffer);
                } else {
                    if (-128 == getBlockKind(this.lastBlock[1])) {
                        blockLength = resendLastBlock(blockBuffer);
                    } else {
                        blockLength = encodeBlock(blockBuffer, (byte) -127, null)[0]; // R-Block reporting an EDC error
                    }
                }
                continue;
            }

            // Any other negative length puts the instance in state 4 for good.
            if (responseLength < 0) {
                this.state = 4;
                throw new IOException("Receiving data failed");
            }

            // A valid frame needs NAD 0 and a LEN byte other than 0xFF.
            if (blockBuffer[0] == 0 && blockBuffer[2] != -1) {
                // The EDC sits at the received length minus epilogueSize. For example, the LRC of
                // the 4-byte frame 00 00 00 LRC is checked at index 3 against the XOR of indices 0
                // to 2.
                int edcOffset = responseLength - this.epilogueSize;
                boolean checksumOk = false;

                if (edcOffset >= 0) {
                    if (this.checksumMode == 4) { // LRC
                        byte receivedLrc = blockBuffer[edcOffset];
                        byte calculatedLrc = 0;
                        for (int i = 0; i < edcOffset; i++) {
                            calculatedLrc ^= blockBuffer[i];
                        }
                        if (receivedLrc == calculatedLrc) checksumOk = true;
                    } else if (this.checksumMode == 3) { // CRC
                        byte[] crc = Crc.calculate(edcOffset, blockBuffer);
                        if (blockBuffer[edcOffset] == crc[0] && blockBuffer[edcOffset + 1] == crc[1]) {
                            checksumOk = true;
                        }
                    }
                }

                if (!checksumOk) {
                    if (this.retryCount <= 0) {
                        blockLength = resync(blockBuffer);
                    } else {
                        if (-128 == getBlockKind(this.lastBlock[1])) {
                            blockLength = resendLastBlock(blockBuffer);
                        } else {
                            blockLength = encodeBlock(blockBuffer, (byte) -127, null)[0]; // R-Block reporting an EDC error
                        }
                        continue;
                    }
                    continue;
                }

                byte pcb = blockBuffer[1];
                byte blockKind = getBlockKind(pcb);

                if (blockKind == -128) { // R-Block
                    // An R-Block that carries data or the M bit is malformed and gets an error
                    // reply.
                    if (blockBuffer[2] != 0 || (pcb & 32) != 0) { // R-Block must carry neither data nor the M bit
                        if (this.retryCount <= 0) {
                            blockLength = resync(blockBuffer);
                        } else {
                            if (-128 == getBlockKind(this.lastBlock[1])) {
                                blockLength = resendLastBlock(blockBuffer);
                            } else {
                                // 0x82 is an R-Block that signals an error other than EDC.
                                blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                            }
                        }
                        continue;
                    }
                    // While not chaining, an R-Block whose N(R) differs from the last N(S) fits no
                    // sent block and is treated as an error.
                    if (getSequenceBit(pcb) != this.sendSequence && !this.moreData) {
                        Log.d("CreditCardReader", "received: " + getSequenceBit(pcb) + " expected: " + this.sendSequence + " more: " + this.moreData);
                        if (this.retryCount <= 0) {
                            blockLength = resync(blockBuffer);
                        } else {
                            if (-128 == getBlockKind(this.lastBlock[1])) {
                                blockLength = resendLastBlock(blockBuffer);
                            } else {
                                blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                            }
                        }
                        continue;
                    }

                    // In state 2 the card is asking for a repeat. The last R-Block is resent if
                    // there was one; otherwise an acknowledging R-Block is built, which receives
                    // no continue and falls through to the retry reset.
                    if (this.state == 2) {
                        if (-128 == getBlockKind(this.lastBlock[1])) {
                            if (this.retryCount <= 0) {
                                blockLength = resync(blockBuffer);
                            } else {
                                blockLength = resendLastBlock(blockBuffer);
                            }
                            continue;
                        } else {
                            blockLength = encodeBlock(blockBuffer, (byte) -128, null)[0];
                        }
                    } else {
                        // The card acknowledged the last I-Block: move past the data it carried
                        if (getSequenceBit(pcb) != this.sendSequence) {
                            apduBlock.heightOffset += dataLengthInBlock;
                            this.sendSequence = (byte) (this.sendSequence ^ 1);
                            dataLengthInBlock = 0;
                            this.retryCount = 3;
                        }

                        // An R-Block after every APDU byte has been acknowledged leaves nothing to
                        // send, so the link is resynced.
                        if ((apduBlock.paddingTop - apduBlock.heightOffset) <= 0) {
                            blockLength = resync(blockBuffer);
                        } else {
                            // More data to send, create next I-Block
                            encodeResult = encodeBlock(blockBuffer, (byte) 0, apduBlock);
                            blockLength = encodeResult[0];
                            dataLengthInBlock = encodeResult[1];
                        }
                        continue;
                    }
                } else if (blockKind == -64) { // S-Block
                    // A completed resync restarts sending with both sequence numbers at 0 and
                    // discards any response data collected so far.
                    if ((pcb & 32) != 0 && this.state == 3) { // Answer to our resync request
                        Log.d("CreditCardReader", "S-Block answer received");
                        this.state = 1;
                        this.resyncCount = 3;
                        this.retryCount = 3;
                        ((Buffer) receivedDataBuffer).clear();
                        encodeResult = encodeBlock(blockBuffer, (byte) 0, apduBlock);
                        blockLength = encodeResult[0];
                        dataLengthInBlock = encodeResult[1];
                        continue;
                    } else if ((pcb & 32) != 0) { // S-Block answer that was not expected
                        if (this.retryCount <= 0) {
                            blockLength = resync(blockBuffer);
                        } else {
                            if (-128 == getBlockKind(this.lastBlock[1])) {
                                blockLength = resendLastBlock(blockBuffer);
                            } else {
                                Log.d("CreditCardReader", "wrong response S-BLOCK received");
                                blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                            }
                            continue;
                        }
                    } else { // S-Block request from the card
                        // The buffer for the S-Block reply is cleared before it is reused.
                        sBlockData.heightOffset = 0;
                        for (int i = 0; i < sBlockData.paddingTop; i++) ((byte[]) sBlockData.payload)[i] = 0;

                        Log.d("CreditCardReader", "S-Block request received");
                        byte sType = (byte) (pcb & 15);
                        byte payloadLen = blockBuffer[2];

                        if (sType == 0) { // RESYNC request
                            if (payloadLen != 0) {
                                Log.w("CreditCardReader", "Wrong length: " + payloadLen);
                                blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                            } else {
                                Log.d("CreditCardReader", "Resync requested");
                                blockLength = resync(blockBuffer);
                            }
                            continue;
                        } else if (sType == 1) { // IFS request
                            if (payloadLen != 1) {
                                Log.w("CreditCardReader", "Wrong length: " + payloadLen);
                                blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                                continue;
                            }
                            Log.d("CreditCardReader", "CT sent S-block with ifs=" + blockBuffer[3]);
                            int ifs = blockBuffer[3] & 0xFF;
                            // IFS values from 1 to 254 are accepted and echoed back. 0 or a value
                            // above 254 triggers a resync.
                            if (ifs == 0 || ifs > 254) {
                                blockLength = resync(blockBuffer);
                                continue;
                            }
                            this.maxInfoSize = ifs;
                            ((byte[]) sBlockData.payload)[sBlockData.heightOffset++] = (byte) ifs;
                        } else if (sType == 2) { // ABORT request
                            if (payloadLen == 0) {
                                Log.d("CreditCardReader", "abort requested");
                                throw new IOException("Data Transfer aborted by card");
                            }
                            Log.w("CreditCardReader", "Wrong length: " + payloadLen);
                            blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                            continue;
                        } else if (sType == 3) { // WTX request
                            if (payloadLen != 1) {
                                Log.w("CreditCardReader", "Wrong length: " + payloadLen);
                                blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                                continue;
                            }
                            Log.d("CreditCardReader", "CT sent S-block with wtx=" + blockBuffer[3]);
                            byte wtxm = blockBuffer[3];
                            ((byte[]) sBlockData.payload)[sBlockData.heightOffset++] = wtxm;
                        } else {
                            Log.w("CreditCardReader", "T=1: Unknown S block type " + sType);
                            blockLength = resync(blockBuffer);
                            continue;
                        }
                        // S-Block response of the same type
                        byte sBlockResponsePcb = (byte) (sType | 0xE0);
                        // The response carries just the bytes written above.
                        sBlockData.paddingTop = sBlockData.heightOffset;
                        sBlockData.heightOffset = 0;
                        blockLength = encodeBlock(blockBuffer, sBlockResponsePcb, sBlockData)[0];
                    }
                } else if (blockKind == 0) { // I-Block
                    // An I-Block from the card while sending means the last I-Block arrived, so
                    // its data counts as acknowledged.
                    if (this.state == 1) {
                        // The card answered, so our last I-Block arrived
                        apduBlock.heightOffset += dataLengthInBlock;
                        this.sendSequence = (byte) (this.sendSequence ^ 1);
                        dataLengthInBlock = 0;
                    }
                    this.state = 2;
                    // An unexpected N(S) gets an error R-Block, and the data is not taken.
                    if (getSequenceBit(pcb) != this.receiveSequence) {
                        if (this.retryCount <= 0) {
                            blockLength = resync(blockBuffer);
                        } else {
                            blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                        }
                        continue;
                    }
                    this.receiveSequence = (byte) (this.receiveSequence ^ 1);
                    int dataLength = blockBuffer[2] & 0xff;
                    StringBuilder hex = new StringBuilder();
                    for (int i = 0; i < dataLength; i++) {
                        hex.append(String.format("%02X", Byte.valueOf(blockBuffer[i + 3])));
                    }
                    Log.d("CreditCardReader", "Received net data: " + hex.toString());
                    // The INF bytes are appended to responseData. ByteBuffer.put throws
                    // BufferOverflowException once chained data goes past the array's capacity.
                    receivedDataBuffer.put(blockBuffer, 3, blockBuffer[2] & 0xff);
                    if ((pcb & 32) == 0) {
                        return receivedDataBuffer.position();
                    }
                    // Acknowledge and ask for the next chained block
                    blockLength = encodeBlock(blockBuffer, (byte) -128, null)[0];
                }
                // Every block that gets this far restores the retry budget.
                this.retryCount = 3;
            } else { // Invalid NAD or length byte
                // A frame with a bad NAD or LEN is handled like a bad EDC.
                if (this.retryCount <= 0) {
                    blockLength = resync(blockBuffer);
                } else {
                    if (-128 == getBlockKind(this.lastBlock[1])) {
                        blockLength = resendLastBlock(blockBuffer);
                    } else {
                        blockLength = encodeBlock(blockBuffer, (byte) -126, null)[0];
                    }
                }
            }
        }
    }

    @Override
    public final ResponseApdu transceiveResponse(byte[] command) throws IOException {
        ByteBuffer responseBuffer = ByteBuffer.allocate(8196);
        this.transport.logCommand(false, command);
        int i = receive(command, command.length, responseBuffer.array());
        if (i >= 0) {
            this.transport.logCommand(true, Arrays.copyOf(responseBuffer.array(), i));
            return new ResponseApdu(responseBuffer, i);
        }
        throw new IOException("IO error accessing card");
    }
}
