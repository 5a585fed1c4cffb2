/*
 * Contract for sending a command APDU and getting back the raw or parsed reply.
 */
package nfc.reader;

import app.format.ResponseApdu;

import java.io.IOException;

public interface CardChannel {

    ResponseApdu transceiveResponse(byte[] command) throws IOException;

    byte[] transceive(byte[] command) throws IOException;
}
