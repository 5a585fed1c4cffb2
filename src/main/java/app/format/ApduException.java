/*
 * IOException that carries the failing status word in code, and also as four uppercase hex digits
 * at the end of the message: 0x6A82 adds " (6A82)".
 */
package app.format;

import java.io.IOException;

/**
 * A card answered with a status word other than 9000.
 */
public class ApduException extends IOException {
    /** The status word SW1 SW2. */
    public final int code;

    public ApduException(String message, int code) {
        super(message + " (" + String.format("%04X", code) + ")");
        this.code = code;
    }
}
