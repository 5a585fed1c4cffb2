/*
 * Plain holder for the single-byte header fields of a command APDU.
 */
package nfc.reader;

public final class ApduHeader {

    public byte p2;
    public byte cla;
    public byte ins;
    public byte p1;
    public byte lc;
    public byte le;
}
