/*
 * The constructor chooses the result object once from mode. accepts then filters the tags of that
 * mode, and onTag decodes each accepted tag into the matching field of value. Callers hand it to a
 * TLV walker such as MultiHandler and afterwards cast value to the type of the mode they built.
 * Any mode other than 0, 1 or 2 gets a JcbData and accepts no tag, so that JcbData stays as
 * constructed.
 */
package app.emv;

import card.TagSpec;

import model.OfflineLimits;
import model.TermInfo;

import tlv.HexUtil;
import tlv.TagVisitor;

import card.JcbData;

import java.util.ArrayList;

/**
 * Collects GET DATA answers or a data object list into value: mode 0 an OfflineLimits, 1 a TermInfo,
 * 2 the ArrayList of TagSpec of a DOL (onTag returns false: a DOL entry has no value), 3 a
 * JcbData.
 */
public final class TagParser implements TagVisitor {
    public final int mode;
    public Object value;

    public TagParser(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                value = new OfflineLimits();
                break;
            case 1:
                value = new TermInfo();
                break;
            case 2:
                value = new ArrayList<TagSpec>();
                break;
            default:
                value = new JcbData();
                break;
        }
    }

    @Override
    public boolean accepts(int tagType) {
        switch (mode) {
            case 0:
                // The eleven offline-limit tags; every other tag is passed over in this mode.
                return tagType == 0x9F53 || tagType == 0x9F54 || tagType == 0x9F58 || tagType == 0x9F59
                        || tagType == 0x9F60 || tagType == 0x9F61 || tagType == 0x9F63 || tagType == 0x9F64
                        || tagType == 0x9F6A || tagType == 0x9F6B || tagType == 0xDF03;
            case 1:
                return tagType == 0xC0 || tagType == 0xC8 || tagType == 0xC9 || tagType == 0xCA
                        || tagType == 0xCB || tagType == 0xCD || tagType == 0xCE || tagType == 0xD1;
            case 2:
                // A DOL lists the tags the card asks for, so every tag is taken.
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTag(int tag, byte[] data) {
        switch (mode) {
            case 0: {
                OfflineLimits info = (OfflineLimits) value;
                switch (tag) {
                    // 9F53, 9F54, 9F63, 9F64 and 9F6B are decoded as BCD with bcdToDecimal. 9F58,
                    // 9F59, 9F60, 9F61, 9F6A and DF03 go through readUIntTail from offset 0.
                    case 0x9F53: info.firstLimit = HexUtil.bcdToDecimal(data); break;
                    case 0x9F54: info.secondLimit = HexUtil.bcdToDecimal(data); break;
                    case 0x9F58: info.lowerLimit = HexUtil.readUIntTail(0, data); break;
                    case 0x9F59: info.upperLimit = HexUtil.readUIntTail(0, data); break;
                    case 0x9F60: info.firstId = HexUtil.readUIntTail(0, data); break;
                    case 0x9F61: info.secondId = HexUtil.readUIntTail(0, data); break;
                    case 0x9F63: info.thirdLimit = HexUtil.bcdToDecimal(data); break;
                    case 0x9F64: info.fourthLimit = HexUtil.bcdToDecimal(data); break;
                    case 0x9F6A: info.thirdId = HexUtil.readUIntTail(0, data); break;
                    case 0x9F6B: info.fifthLimit = HexUtil.bcdToDecimal(data); break;
                    case 0xDF03: info.flags = HexUtil.readUIntTail(0, data); break;
                }
                return true;
            }
            case 1: {
                TermInfo info = (TermInfo) value;
                switch (tag) {
                    // Every TermInfo tag, the codes and the date included, is decoded as BCD.
                    case 0xC0: info.terminalType = HexUtil.bcdToDecimal(data); break;
                    case 0xC8: info.capabilities = HexUtil.bcdToDecimal(data); break;
                    case 0xC9: info.additionalCaps = HexUtil.bcdToDecimal(data); break;
                    case 0xCA: info.countryCode = HexUtil.bcdToDecimal(data); break;
                    case 0xCB: info.currencyCode = HexUtil.bcdToDecimal(data); break;
                    case 0xCD: info.txDate = HexUtil.bcdToDecimal(data); break;
                    case 0xCE: info.txAmount = HexUtil.bcdToDecimal(data); break;
                    case 0xD1: info.txOther = HexUtil.bcdToDecimal(data); break;
                }
                return true;
            }
            case 2: {
                // Each DOL entry becomes one TagSpec, in list order. Its length is the size of the
                // data array the walker passes. A tag repeated in the DOL adds a second entry.
                TagSpec spec = new TagSpec();
                spec.tag = tag;
                spec.length = data.length;
                ((ArrayList<TagSpec>) value).add(spec);
                return false;
            }
            default:
                // Returns without touching the JcbData.
                return true;
        }
    }
}
