/*
 * Counter entry whose fields start at -1 for not yet set, except index, limit and sfiIndex, which
 * start at zero.
 */
package app.emv;

/**
 * A counter entry of the data ResponseParser collects.
 */
public final class TagEntry {
    public int index;
    public int count = -1;
    public int flags = -1;
    public int flags2 = -1;
    public int length = -1;
    public int limit;
    public int offset = -1;
    public int resolvedOffset = -1;
    public int sfiIndex;
}
