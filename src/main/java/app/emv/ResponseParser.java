/*
 * Field holder for GET DATA answers. accepts rejects every tag and onTag stores nothing, so the
 * visitor itself fills no field. The numbers stay zero and the lists and offsets array stay null
 * unless something outside sets them.
 */
package app.emv;

import tlv.TagVisitor;

import java.util.ArrayList;

/**
 * Collects the proprietary data EmvCardReader.readCpaceData asks for with GET DATA. Which data
 * object fills which field is not settled yet: no tag is accepted.
 */
public final class ResponseParser implements TagVisitor {
    public long aid;
    public int upperAtcLimit;
    public int onlineLimit;
    public int lowerAtcLimit;
    public int offlineSpendingAmount;
    public int cardType;
    public int cpaFlags;
    public int referenceValue;
    public int lastTransactionDay;
    public ArrayList<TagEntry> entries;
    public ArrayList<TagEntry> tagEntries;
    public ArrayList<RecordEntry> recordEntries;
    public ArrayList<SfiEntry> sfiEntries;
    public ArrayList<byte[]> pdolEntries;
    public int[] offsets;

    @Override
    public boolean accepts(int tagType) {
        return false;
    }

    @Override
    public boolean onTag(int tag, byte[] value) {
        return true;
    }
}
