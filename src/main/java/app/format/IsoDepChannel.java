/*
 * Wraps an Android IsoDep. Each transceiveResponse logs the command and the raw response as hex
 * with > and < prefixes, and report adds any other line to the same list.
 */
package app.format;

import android.nfc.tech.IsoDep;

import tlv.HexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * CardConnection over an NFC IsoDep tag (contactless, so isContactless is true and the PPSE is used).
 */
public final class IsoDepChannel implements CardConnection {
    public final IsoDep isoDep;
    public final ArrayList<String> log = new ArrayList<>();

    public IsoDepChannel(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void report(String message) {
        log.add(message);
    }

    @Override
    public synchronized List<String> exchangeLog() {
        // Returns the live list, not a copy, so later exchanges keep appending to what the caller
        // holds.
        return log;
    }

    @Override
    public void close() {
        // An IOException on close is swallowed, so close never throws.
        try {
            isoDep.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void connect() throws IOException {
        isoDep.connect();
    }

    @Override
    public ResponseApdu transceiveResponse(byte[] command) throws IOException {
        log.add(">" + HexUtil.toHex(command));
        byte[] response = isoDep.transceive(command);
        // The response is logged with its status word before ResponseApdu splits that word off.
        log.add("<" + HexUtil.toHex(response));
        return new ResponseApdu(response);
    }

    @Override
    public boolean isContactless() {
        return true;
    }
}
