package nfc.reader;

import app.format.TrailerBlock;

import java.io.IOException;

/**
 * transceive returns only the payload, while transceiveResponse returns the parsed response
 * whatever its status.
 */
public interface CardChannel {

    TrailerBlock transceiveResponse(byte[] command) throws IOException;

    byte[] transceive(byte[] command) throws IOException;
}
