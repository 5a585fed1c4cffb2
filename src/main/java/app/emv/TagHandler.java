/*
 * Acts as a TagVisitor whose behaviour is fixed by mode at construction. Mode 0 collects record
 * ranges from tags 80 and 94 into the ArrayList held in data, and keeps a 16-bit value from 80 or
 * 82 in state. Mode 1 treats data as an EmvCardData, which the caller must assign because the
 * constructor leaves it null, and fills its limit and amount fields. There, state remembers the
 * last BF55 to BF59 tag seen, so the DF tags that follow are routed to that template's fields or
 * lists until a resetting tag arrives.
 */
package app.emv;

import model.EmvCardData;
import app.card.RecordRange;
import tlv.HexUtil;
import tlv.TagVisitor;

import java.util.ArrayList;

public final class TagHandler implements TagVisitor {
    /**
     * 0 selects the record-range branches; every other value takes the default branches of accepts
     * and onTag.
     */
    public final int mode;
    /**
     * An ArrayList<RecordRange> created for every mode except 1; in mode 1 it stays null until the
     * caller assigns an EmvCardData.
     */
    public Object data;
    /**
     * Used by both modes with different meanings: the 16-bit value from tag 80 or 82 in mode 0,
     * and the template selector 0 to 5 otherwise.
     */
    public int state;

    public TagHandler(int mode) {
        this.mode = mode;
        switch (mode) {
            default:
                this.data = new ArrayList<RecordRange>();
                break;
            case 1:
                break;
        }
    }

    @Override
    public boolean accepts(int tagId) {
        switch (mode) {
            case 0:
                return  tagId == 0x80 ||
                        tagId == 0x77 ||
                        tagId == 0x82 ||
                        tagId == 0x94;
            default:
                // Besides the BF55 to BF59 templates and the DF10 to DF74 range, several 9F tags
                // are accepted; those without a case of their own in onTag fall into the template
                // branch.
                return  (tagId >= 0xBF55 && tagId <= 0xBF59) ||
                        tagId == 0x9F68 || tagId == 0x9F6B || tagId == 0x9F51 ||
                        (tagId >= 0x9F52 && tagId <= 0x9F5E) ||
                        (tagId >= 0x9F77 && tagId <= 0x9F79) ||
                        (tagId >= 0xDF10 && tagId <= 0xDF74);
        }
    }

    @Override
    public boolean onTag(int tagId, final byte[] buffer) {
        switch (mode) {
            case 0:
                var aflRanges = (ArrayList<RecordRange>) data;
                int offset;

                switch (tagId) {
                    case 0x77 -> {
                        // The only false result in mode 0; 80, 82 and 94 all return true.
                        return false;
                    }
                    case 0x80 -> {// AIP first, then 4-byte entries
                        state = HexUtil.readUInt16(0, buffer);

                        // Entries start at offset 2 and step by 4, e.g. a 10-byte buffer yields
                        // entries at offsets 2 and 6, so two RecordRange objects. Each entry needs
                        // at least three bytes left, and its fourth byte is never read.
                        for (offset = 2; offset < buffer.length; offset += 4) {
                            var rec = new RecordRange();
                            aflRanges.add(rec);

                            // Masking with 0xF8 keeps the top five bits in place without shifting,
                            // e.g. 0x0C becomes 0x08.
                            rec.sfi = (byte) (buffer[offset] & 0xF8);
                            rec.start = (byte) (buffer[offset + 1] & 0xFF);
                            rec.end = (byte) (buffer[offset + 2] & 0xFF);
                        }
                    }
                    case 0x82 -> {
                        // Only the 16-bit value is kept; this tag adds no ranges.
                        state = HexUtil.readUInt16(0, buffer);
                    }
                    case 0x94 -> {// 4-byte entries start at 0
                        // Same 4-byte layout as tag 80 without the 2-byte prefix; entries from
                        // both tags append to the one list.
                        for (offset = 0; offset < buffer.length; offset += 4) {
                            var rec = new RecordRange();
                            aflRanges.add(rec);

                            rec.sfi = (byte) (buffer[offset] & 0xF8);
                            rec.start = (byte) (buffer[offset + 1] & 0xFF);
                            rec.end = (byte) (buffer[offset + 2] & 0xFF);
                        }
                    }
                }

                return true;
            default:
                // Needs data to hold the EmvCardData set by the caller.
                var card = (EmvCardData)data;

                switch(tagId) {
                    // 9F68 and 9F51 leave state unchanged, so DF tags after them still go to the
                    // current template; every other plain tag here sets state to 0.
                    case 0x9F68:
                        card.additionalProcesses = HexUtil.readUInt32AsLong(buffer);
                        break;
                    case 0x9F6B:
                        state = 0;
                        card.cvmLimit = HexUtil.bcdToDecimal(buffer);
                        break;
                    case 0x9F51:
                        // Two bytes as four BCD digits, e.g. 0x01 0x23 gives 123.
                        card.currencyCode = Integer.parseInt(HexUtil.bcdToString(buffer, 0, 2));
                        break;
                    case 0x9F52:
                        state = 0;
                        card.defaultAction = HexUtil.readUInt16(0, buffer);
                        break;
                    case 0x9F53:
                        state = 0;
                        card.consecutiveLimitInternational = HexUtil.hexBytesToInt(buffer);
                        break;
                    case 0x9F54:
                        state = 0;
                        card.cumulativeAmountLimit = HexUtil.bcdToDecimal(buffer);
                        break;
                    case 0x9F58:
                        state = 0;
                        card.lowerConsecutiveLimit = HexUtil.hexBytesToInt(buffer);
                        break;
                    case 0x9F59:
                        state = 0;
                        card.upperConsecutiveLimit = HexUtil.hexBytesToInt(buffer);
                        break;
                    case 0x9F5C:
                        state = 0;
                        card.cumulativeAmountUpperLimit = HexUtil.bcdToDecimal(buffer);
                        break;
                    case 0x9F5D:
                        state = 0;
                        // Stored whatever the scheme, unlike the same tag in CardDataParser, which
                        // needs a VisaHandler.
                        card.availableOfflineAmount = HexUtil.bcdToDecimal(buffer);
                        break;
                    case 0x9F5E:
                        state = 0;
                        card.consecutiveUpperLimitInternational = HexUtil.hexBytesToInt(buffer);
                        break;
                    case 0x9F77:
                        state = 0;
                        card.vlpFundsLimit = HexUtil.bcdToDecimal(buffer);
                        break;
                    case 0x9F78:
                        state = 0;
                        card.vlpSingleTransactionLimit = HexUtil.bcdToDecimal(buffer);
                        break;
                    case 0x9F79:
                        state = 0;
                        card.vlpAvailableFunds = HexUtil.bcdToDecimal(buffer);
                        break;
                    // templates BF55..BF59 select where the following DF tags go
                    case 0xBF55:
                        // The selector stays set until another template or a resetting plain tag
                        // arrives.
                        state = 1;
                        return false;
                    case 0xBF56:
                        state = 2;
                        return false;
                    case 0xBF57:
                        state = 3;
                        return false;
                    case 0xBF58:
                        state = 4;
                        return false;
                    case 0xBF59:
                        state = 5;
                        return false;
                    default:
                        // Reached by DF tags and by the accepted 9F tags without a case (9F55 to
                        // 9F57, 9F5A, 9F5B); with state 0 nothing is stored.
                        switch(state) {
                            case 1:
                                // Exact ids only; DF tags not listed are ignored under this
                                // template.
                                switch(tagId) {
                                    case 0xDF11: card.valueDF11 = HexUtil.hexBytesToInt(buffer); break;
                                    case 0xDF21: card.valueDF21 = HexUtil.hexBytesToInt(buffer); break;
                                    case 0xDF31: card.valueDF31 = HexUtil.hexBytesToInt(buffer); break;
                                    // DF41, DF51 and DF71 write the same fields as 9F78, 9F79 and
                                    // 9F77, so whichever tag comes later overwrites the other.
                                    case 0xDF41: card.vlpSingleTransactionLimit = HexUtil.bcdToDecimal(buffer); break;
                                    case 0xDF51: card.vlpAvailableFunds = HexUtil.bcdToDecimal(buffer); break;
                                    case 0xDF61: card.valueDF61 = HexUtil.bcdToDecimal(buffer); break;
                                    case 0xDF71: card.vlpFundsLimit = HexUtil.bcdToDecimal(buffer); break;
                                }
                                break;
                            case 2:
                                // Masking with 0xDFF0 clears the low nibble, so a whole group maps
                                // to one case, e.g. DF13 and DF1A both become DF10, and values
                                // append in arrival order; other groups are ignored.
                                switch(tagId & 0xDFF0) {
                                    case 0xDF10:
                                        card.bf56DF10Values.add(HexUtil.hexBytesToInt(buffer));
                                        break;
                                    case 0xDF20:
                                        card.bf56DF20Values.add(HexUtil.hexBytesToInt(buffer));
                                        break;
                                    case 0xDF30:
                                        card.bf56DF30Values.add(HexUtil.hexBytesToInt(buffer));
                                        break;
                                }
                                break;
                            case 3:
                                // This template also collects the DF50 and DF60 groups; DF40 and
                                // DF70 are ignored.
                                switch(tagId & 0xDFF0) {
                                    case 0xDF10:
                                        card.bf57DF10Values.add(HexUtil.hexBytesToInt(buffer));
                                        break;
                                    case 0xDF20:
                                        card.bf57DF20Values.add(HexUtil.hexBytesToInt(buffer));
                                        break;
                                    case 0xDF30:
                                        // Only the DF30 group in this template uses bcdToDecimal; the
                                        // other groups here use hexBytesToInt.
                                        card.bf57DF30Values.add(HexUtil.bcdToDecimal(buffer));
                                        break;
                                    case 0xDF50:
                                        card.bf57DF50Values.add(HexUtil.hexBytesToInt(buffer));
                                        break;
                                    case 0xDF60:
                                        card.bf57DF60Values.add(HexUtil.hexBytesToInt(buffer));
                                        break;
                                }
                                break;
                            case 4:
                                switch(tagId & 0xDFF0) {
                                    case 0xDF10:
                                        // All three groups under BF58 are decoded as BCD amounts.
                                        card.bf58DF10Values.add(HexUtil.bcdToDecimal(buffer));
                                        break;
                                    case 0xDF20:
                                        card.bf58DF20Values.add(HexUtil.bcdToDecimal(buffer));
                                        break;
                                    case 0xDF30:
                                        card.bf58DF30Values.add(HexUtil.bcdToDecimal(buffer));
                                        break;
                                }
                                break;
                            case 5:
                                // Any tag reaching this case sets only the flag, including the
                                // unhandled 9F tags; its value is never read.
                                card.hasBF59Data = true;
                                break;
                        }
                }
                break;
        }

        return true;
    }
}
