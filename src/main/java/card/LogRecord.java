/*
 * Pairs the bytes of one log record with the entries describing their layout.
 */
package card;

import java.util.List;

/**
 * A transaction log record and the log format (9F4F) that describes its data.
 */
public final class LogRecord {
    public byte[] data;
    public List<TagSpec> specs;
}
