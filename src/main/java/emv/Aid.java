/*
 * Holds what is known about one card application, filled field by field after the constructor has
 * set only the identifier from hex; the lists start empty and the other arrays null. It turns the
 * log entry into a RecordRange for reading the transaction log. It also gives the natural order
 * used when sorting applications: priority first, with applications without a priority after those
 * with 1 to 15, then the identifier as hex text.
 */
package emv;

import app.card.RecordRange;

import card.TagSpec;
import card.TlvRecord;

import tlv.HexUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A card application: its identifier and what the directory entry and the FCI tell about it.
 * Ordered by priority (tag 87, 0 = none last), then by identifier.
 */
public final class Aid implements Comparable<Aid> {
    /** Application identifier (4F / 84). */
    public byte[] bytes;
    /** Application label (50). */
    public String label;
    /** Application preferred name (9F12). */
    public String altLabel;
    /** Issuer identification number (42). */
    public String issuerIdentificationNumber;
    /** Application priority indicator (87). */
    public int index;
    /** Language preference (5F2D), two-letter codes. */
    public List<String> languages = new ArrayList<>();
    public byte[] appInfo;
    public byte[] afl;
    /** Application interchange profile (82). */
    public byte[] aip;
    public byte[] capabilities;
    /** Processing options data object list (9F38). */
    public ArrayList<TagSpec> tags = new ArrayList<>();
    /** Entries of the application selection registered proprietary data (9F0A). */
    public final List<TlvRecord> records = new ArrayList<>();
    /** The FCI template (6F) value of the SELECT response. */
    public byte[] fci;
    /** Log entry (9F4D): SFI and number of records, or null. */
    public byte[] logEntry;

    public Aid(String hex) {
        this.bytes = HexUtil.hexToBytes(hex);
    }

    public byte[] getFci() {
        return fci;
    }

    public boolean supportsLog() {
        // Needs both bytes that getLogRange reads; a shorter or missing entry means no log.
        return logEntry != null && logEntry.length >= 2;
    }

    /** The log file as a record range: SFI in the upper five bits, records 1 to the count. */
    public RecordRange getLogRange() {
        RecordRange record = new RecordRange();
        // Call only after supportsLog is true, or this throws. Example: SFI 0x0B shifts to 0x58.
        record.sfi = (byte) (logEntry[0] << 3);
        record.start = 1;
        // & 0xFF keeps a count byte of 0x80 as 128, not -128.
        record.end = logEntry[1] & 0xFF;
        return record;
    }

    /** A special application gets the special_application_title row; no application is marked yet. */
    public boolean isSpecial() {
        return false;
    }

    public List<TlvRecord> getRecords() {
        return records;
    }

    private int order() {
        // Priority 0 becomes 16, so it sorts after 1 to 15.
        return index > 0 ? index : 16;
    }

    @Override
    public int compareTo(Aid other) {
        int c = Integer.compare(order(), other.order());
        // Ties go to the hex text: A0000000031010 sorts before A0000000041010.
        return c != 0 ? c : HexUtil.toHex(bytes).compareTo(HexUtil.toHex(other.bytes));
    }
}
