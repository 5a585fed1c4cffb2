/*
 * A TLV visitor whose constructor chooses one of two roles. Given a FileControlInfo, it walks
 * directory records, opening a new Aid at each 4F and adding it to applications. Given an Aid, it
 * fills that one application from a SELECT response. The per-application tags (label, priority,
 * PDOL, languages, log entry, IIN, proprietary data) land on whichever Aid is current.
 * sortedApplications gives a sorted copy once the walk is done.
 */
package app.emv;

import app.button.MultiHandler;

import card.TagSpec;
import card.TlvRecord;

import emv.Aid;

import tlv.HexUtil;
import tlv.TagVisitor;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Built on a FileControlInfo it collects the applications of a (P)PSE directory (entries in
 * template 61); built on an Aid it fills that application from its FCI.
 */
public final class TemplateHandler implements TagVisitor {
    public final FileControlInfo fileInfo;
    public Aid current;
    public final ArrayList<Aid> applications = new ArrayList<>();

    public TemplateHandler(FileControlInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public TemplateHandler(Aid aid) {
        this.fileInfo = null;
        this.current = aid;
    }

    @Override
    public boolean accepts(int tagType) {
        switch (tagType) {
            case 0x6F:
            case 0xA5:
            case 0xBF0C:
            case 0x61:
            case 0x70:
            case 0x4F:
            case 0x84:
            case 0x50:
            case 0x87:
            case 0x9F12:
            case 0x9F38:
            case 0x5F2D:
            case 0x9F4D:
            case 0x42:
            case 0x9F0A:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTag(int tag, byte[] value) {
        switch (tag) {
            case 0x6F:
                // The whole FCI template value is kept only in the single-application role.
                if (fileInfo == null && current != null) {
                    current.fci = value;
                }
                return false;
            case 0xA5:
            case 0xBF0C:
            case 0x70:
                return false;
            case 0x61:
                // a new directory entry begins
                if (fileInfo != null) {
                    // Clearing current makes the tags of this entry that come before its 4F be
                    // dropped at the null check below.
                    current = null;
                }
                return false;
            case 0x4F:
                if (fileInfo != null) {
                    // The AID is stored as hex text; applications keeps the order in which the
                    // entries appeared.
                    current = new Aid(HexUtil.toHex(value));
                    applications.add(current);
                }
                return true;
            case 0x84:
                // the DF name of a selected application is its full AID
                if (fileInfo == null && current != null && value.length > 0) {
                    current.bytes = value;
                }
                return true;
        }
        // With no current Aid (directory role before a 4F), the remaining tags are dropped.
        if (current == null) {
            return true;
        }
        switch (tag) {
            case 0x50:
                current.label = HexUtil.bytesToLatin1(value.length, value);
                break;
            case 0x87:
                if (value.length > 0) {
                    // Priority is the low four bits: 0x81 gives 1, and 0x00 gives 0.
                    current.index = value[0] & 0x0F;
                }
                break;
            case 0x9F12:
                current.altLabel = HexUtil.bytesToLatin1(value.length, value);
                break;
            case 0x9F38: {
                // the PDOL is walked as the other DOLs are (CardDataParser's CDOL1, CDOL2, DDOL)
                TagParser dol = new TagParser(2);
                new MultiHandler(new TagVisitor[]{dol}).parseTlvs(value);
                // Each PDOL replaces the Aid's tags list with a fresh one.
                current.tags = (ArrayList<TagSpec>) dol.value;
                break;
            }
            case 0x5F2D: {
                String languages = HexUtil.bytesToLatin1(value.length, value);
                current.languages = new ArrayList<>();
                // Two letters per code: "deenfr" gives de, en and fr; a trailing single letter is
                // dropped.
                for (int i = 0; i + 1 < languages.length(); i += 2) {
                    current.languages.add(languages.substring(i, i + 2));
                }
                break;
            }
            case 0x9F4D:
                current.logEntry = value;
                break;
            case 0x42:
                current.issuerIdentificationNumber = HexUtil.toHex(value);
                break;
            case 0x9F0A:
                // entries of two-byte identifier, one-byte length and value
                current.getRecords().clear();
                // An entry needs three header bytes: bytes 00 01 01 02 give type 1 with data {02}
                // and move i to 4.
                for (int i = 0; i + 3 <= value.length; ) {
                    TlvRecord record = new TlvRecord();
                    record.type = HexUtil.readUInt16(i, value);
                    int length = value[i + 2] & 0xFF;
                    i += 3;
                    // A length past the end is clamped, so a cut-off last entry keeps only the
                    // bytes present and the loop ends.
                    int end = Math.min(value.length, i + length);
                    record.data = java.util.Arrays.copyOfRange(value, i, end);
                    current.getRecords().add(record);
                    i = end;
                }
                break;
        }
        return true;
    }

    /** The directory's applications in priority order. */
    public ArrayList<Aid> sortedApplications() {
        // Sorts a copy by Aid's natural ordering, so applications keeps the card's order.
        ArrayList<Aid> sorted = new ArrayList<>(applications);
        Collections.sort(sorted);
        return sorted;
    }
}
