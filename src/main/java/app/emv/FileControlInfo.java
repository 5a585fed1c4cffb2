/*
 * Visitor that accepts only tag 88 and keeps the low five bits of its first value byte as sfi
 * (0x21 gives 1); with no tag 88 or an empty value, sfi stays -1.
 */
package app.emv;

import tlv.TagVisitor;

/**
 * Takes the SFI of the directory elementary file (tag 88) from a SELECT response.
 */
public final class FileControlInfo implements TagVisitor {
    /** The SFI, or -1 when the response has none. */
    public int sfi = -1;

    @Override
    public boolean accepts(int tagType) {
        return tagType == 0x88;
    }

    @Override
    public boolean onTag(int tag, byte[] value) {
        if (value.length > 0) {
            sfi = value[0] & 0x1F;
        }
        return true;
    }
}
