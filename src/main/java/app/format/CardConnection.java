/*
 * Implementations do the raw exchange in transceiveResponse and record it through report and
 * exchangeLog. transceive builds on that exchange and turns any status other than 9000 into an
 * ApduException carrying the code. connect comes before any command, and close ends the session.
 */
package app.format;

import java.io.IOException;
import java.util.List;

/**
 * A channel to a card that exchanges APDUs and keeps a log of the exchange for the raw view
 * (":" title, ">" command, "<" response with status word, "!" own row).
 */
public interface CardConnection {

    void report(String message);

    List<String> exchangeLog();

    void close();

    /** Connects to (powers on) the card. */
    void connect() throws IOException;

    /** Sends a command and returns the response data without the status word; throws ApduException unless 9000. */
    default byte[] transceive(byte[] command) throws IOException {
        ResponseApdu responseApdu = transceiveResponse(command);
        if (responseApdu.success) {
            return (byte[]) responseApdu.payload;
        }
        // Status words such as 61xx also throw here; callers that need to inspect them use
        // transceiveResponse.
        throw new ApduException("Error reading ADPU", responseApdu.code);
    }

    /** Sends a command and returns the response data with its status word, whatever the status. */
    ResponseApdu transceiveResponse(byte[] command) throws IOException;

    /** True for a contactless card (PPSE), false for a contact card (PSE). */
    boolean isContactless();
}
