/*
 * Copies all but the last two bytes into payload and joins the last two into code. Callers such as
 * CardConnection.transceive can then test success and read payload without touching the raw bytes.
 */
package app.format;

import java.nio.ByteBuffer;

/**
 * A response APDU split into its data and the trailing status word SW1 SW2.
 */
public final class ResponseApdu {
    /** The status word is 9000. */
    public final boolean success;
    /** The response data without the status word (byte[]). */
    public final Object payload;
    /** SW1 SW2, or -1 for a response shorter than two bytes. */
    public final int code;

    public ResponseApdu(byte[] response) {
        this(ByteBuffer.wrap(response), response.length);
    }

    /** The first length bytes of buffer are the response. */
    public ResponseApdu(ByteBuffer buffer, int length) {
        // Too short to hold a status word: code is -1, payload is empty and success is false.
        if (length < 2) {
            code = -1;
            payload = new byte[0];
        } else {
            byte[] data = new byte[length - 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = buffer.get(i);
            }
            payload = data;
            // Absolute gets leave the buffer's position alone; the trailer 6A 82 gives 0x6A82.
            code = ((buffer.get(length - 2) & 0xFF) << 8) | (buffer.get(length - 1) & 0xFF);
        }
        success = code == 0x9000;
    }
}
