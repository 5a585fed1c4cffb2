/*
 * Plain holder for one frame's timing values, tag, flag byte and data.
 */
package nfc.reader;

public final class FrameData {

    public long timestamp;
    public long duration;
    public byte tag;
    public byte flags;
    public byte[] data;
}
