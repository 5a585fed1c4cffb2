/*
 * Plain result fields: booleans start false and integers 0, so a missing TC2 reads as 0, just like
 * a TC2 of 0.
 */
package nfc.reader;

/**
 * What CcidReader reads from the card's ATR.
 */
public final class AtrInfo {
    public boolean supportsT0;
    public boolean supportsT1;
    /** last protocol number the ATR lists */
    public int protocolType;
    /** TC2 (work waiting integer of T=0) */
    public int tc2;
    /** TA3 (IFSC of T=1), 0 when absent */
    public int ifsc;
    /** 1 = CRC, 0 = LRC (TC3 bit 0) */
    public int crc;
}
