/*
 * Plain holder of per-record counts, offsets and limits; minValue and maxValue start at -1 until
 * set.
 */
package app.emv;

/**
 * A record entry of the data ResponseParser collects.
 */
public final class RecordEntry {
    public int flags;
    public int count;
    public int offset;
    public int length;
    public int minValue = -1;
    public int maxValue = -1;
}
