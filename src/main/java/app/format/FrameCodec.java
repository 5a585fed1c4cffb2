package app.format;

import java.io.IOException;
import java.util.List;

/**
 * A channel to a card that exchanges APDUs and keeps a log of the exchange for the raw view
 * (":" title, ">" command, "<" response with status word, "!" own row).
 */
public interface FrameCodec {

    void report(String message);

    List<String> pendingItems();

    void close();

    /** Connects to (powers on) the card. */
    void release() throws IOException;

    /** Sends a command and returns the response data without the status word; throws ApduException unless 9000. */
    default byte[] encodeBytes(byte[] command) throws IOException {
        TrailerBlock trailerBlock = decodeFrame(command);
        if (trailerBlock.hasMarker) {
            return (byte[]) trailerBlock.payload;
        }
        throw new ApduException("Error reading ADPU", trailerBlock.code);
    }

    /** Sends a command and returns the response data with its status word, whatever the status. */
    TrailerBlock decodeFrame(byte[] command) throws IOException;

    /** True for a contactless card (PPSE), false for a contact card (PSE). */
    boolean isValid();
}
