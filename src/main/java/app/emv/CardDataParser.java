/*
 * Maps TLV tags read from a card onto fields of a CardData: accepts picks which tag ids are
 * delivered, and onTag decodes each one. Depending on the tag, values become raw byte arrays, BCD
 * digit strings or numbers, unsigned integers, Latin-1 text or dates. The DOL tags are run through
 * a nested MultiHandler with a TagParser to build entry lists. The same card and scheme serve
 * every call, so tags that write one field overwrite each other in arrival order, while CVM lists
 * accumulate.
 */
package app.emv;

import android.util.Log;

import card.CardData;
import app.core.AppHelper;
import cards.VisaHandler;
import app.button.MultiHandler;
import tlv.HexUtil;
import tlv.TagVisitor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Copies the accepted tags into CardData. scheme is consulted only for 9F5D.
 */
public final class CardDataParser implements TagVisitor {
    /**
     * Every decoded value is written into this object in place; the field is final, so callers
     * read results from the instance they passed in.
     */
    public final CardData card;
    /**
     * Only its runtime type is checked; no method of it is called here.
     */
    public final AppHelper scheme;

    public CardDataParser(CardData card,
            AppHelper scheme) {
        this.card = card;
        this.scheme = scheme;
    }

    @Override
    public boolean accepts(int tagId) {
        // 8F, 90, 92, 9F32, 9F4B, 9F5C, 9F5E and 9F7C are accepted but have no case in onTag, so
        // they get true and nothing is stored.
        return  tagId == 0x70 ||
                tagId == 0x73 ||
                tagId == 0xCA ||
                tagId == 0x9F44 ||
                tagId == 0x77 ||
                tagId == 0x56 ||
                tagId == 0x57 ||
                tagId == 0x82 ||
                tagId == 0x9F6B ||
                tagId == 0x5A ||
                tagId == 0x5F34 ||
                tagId == 0x5F20 ||
                tagId == 0x5F24 ||
                tagId == 0x5F25 ||
                tagId == 0x5F28 ||
                tagId == 0x5F30 ||
                tagId == 0x5F55 ||
                tagId == 0x5F56 ||
                tagId == 0x9F5D ||
                tagId == 0x9F07 ||
                tagId == 0x9F08 ||
                tagId == 0x9F0D ||
                tagId == 0x9F0E ||
                tagId == 0x9F0F ||
                tagId == 0x9F10 ||
                tagId == 0x9F13 ||
                tagId == 0x9F14 ||
                tagId == 0x9F17 ||
                tagId == 0x9F19 ||
                tagId == 0x9F23 ||
                tagId == 0x9F24 ||
                tagId == 0x9F25 ||
                tagId == 0x9F32 ||
                tagId == 0x9F36 ||
                tagId == 0x9F6C ||
                tagId == 0x9F42 ||
                tagId == 0x9F49 ||
                tagId == 0x9F50 ||
                tagId == 0x9F51 ||
                tagId == 0x9F5A ||
                tagId == 0x9F5B ||
                tagId == 0x8E ||
                tagId == 0x8F ||
                tagId == 0x8D ||
                tagId == 0x8C ||
                tagId == 0x9F69 ||
                tagId == 0x9F6E ||
                tagId == 0x9F71 ||
                tagId == 0x9F7C ||
                tagId == 0x9F5E ||
                tagId == 0x9F5C ||
                tagId == 0x9F4A ||
                tagId == 0x9F4B ||
                tagId == 0x90 ||
                tagId == 0x92 ||
                tagId == 0x5F53 ||
                tagId == 0x5F54;
    }

    @Override
    public boolean onTag(int tagId, final byte[] buffer) {
        switch (tagId) {
            case 0x56:
                // Track data is copied, so later reuse of the caller's array cannot change it;
                // 9F6B writes the same track2 field, and whichever arrives later wins.
                card.track1 = Arrays.copyOf(buffer, buffer.length);
                break;
            case 0x57:
                card.track2 = Arrays.copyOf(buffer, buffer.length);
                break;
            case 0x5A: {
                var s = HexUtil.bcdToString(buffer, 0, buffer.length);
                // drop the trailing padding nibble
                card.pan = s.endsWith("F") ? s.substring(0, s.length() - 1) : s;
                break;
            }
            // These three ids are the only ones answered with false; every other tag, including
            // the early return under 9F69, yields true.
            case 0x70:
            case 0x73:
            case 0x77:
                return false;
            case 0x82:
                card.applicationInterchangeProfile = HexUtil.readUInt16(0, buffer);
                break;
            case 0x8C: {
                Log.d("CreditCardReader", "CDOL1: " + HexUtil.toHex(buffer));
                // The raw DOL is only logged; the stored cdol1 is the entries list built by
                // TagParser in mode 2.
                var dolParser = new TagParser(2);
                // A fresh parser per DOL tag keeps the entry lists of CDOL1, CDOL2 and DDOL apart;
                // each assignment replaces any earlier list.
                new MultiHandler(new TagVisitor[]{dolParser}).parseTlvs(buffer);
                card.cdol1 = (ArrayList) dolParser.value;
                break;
            }
            case 0x8D: {
                Log.d("CreditCardReader", "CDOL2: " + HexUtil.toHex(buffer));
                // Same steps as for CDOL1, storing the list in cdol2.
                var dolParser = new TagParser(2);
                new MultiHandler(new TagVisitor[]{dolParser}).parseTlvs(buffer);
                card.cdol2 = (ArrayList) dolParser.value;
                break;
            }
            case 0x8E:
                // Each occurrence is copied and appended, so repeated tags accumulate in order;
                // cvmLists must already be non-null.
                card.cvmLists.add(Arrays.copyOf(buffer, buffer.length));
                break;
            case 0xCA:
                card.lowerCumulativeOfflineAmount = HexUtil.readUIntTail(0, buffer);
                break;
            case 0x5F20:
                card.cardholderName = HexUtil.bytesToLatin1(buffer.length, buffer);
                break;
            case 0x5F24:
                // Only the first three bytes are read, as six BCD digits in yyMMdd; the two-digit
                // yy pattern puts the year in 2000 to 2099, and a non-digit or an out-of-range
                // field such as month 13 makes parse throw DateTimeParseException. The cast is
                // needed because the raw LocalDateQuery makes parse return Object.
                card.expirationDate = (LocalDate) DateTimeFormatter.ofPattern("yyMMdd").parse(HexUtil.bcdToString(buffer, 0, 3), new LocalDateQuery());
                break;
            case 0x5F25:
                // Decoded the same way as the expiration date.
                card.effectiveDate = (LocalDate) DateTimeFormatter.ofPattern("yyMMdd").parse(HexUtil.bcdToString(buffer, 0, 3), new LocalDateQuery());
                break;
            case 0x5F28:
                // Two bytes give four BCD digits read as decimal, e.g. 0x01 0x23 gives "0123" and
                // so 123; Integer.parseInt throws NumberFormatException if the string holds
                // anything but digits.
                card.issuerCountryCode = Integer.parseInt(HexUtil.bcdToString(buffer, 0, 2));
                break;
            case 0x5F30:// service code
                card.serviceCode = Integer.parseInt(HexUtil.bcdToString(buffer, 0, 2));
                break;
            case 0x5F34:
                // The unsigned value is narrowed to byte, so 128 to 255 are stored as negative
                // numbers.
                card.panSequenceNumber = (byte) HexUtil.readUByte(0, buffer);
                break;
            case 0x5F53:
                card.iban = HexUtil.bytesToLatin1(buffer.length, buffer);
                break;
            case 0x5F54:
                card.bic = HexUtil.bytesToLatin1(buffer.length, buffer);
                break;
            case 0x5F55:
            case 0x5F56:
                // Both tags write issuerCountryAlpha, so the later one overwrites the earlier.
                card.issuerCountryAlpha = HexUtil.bytesToLatin1(buffer.length, buffer);
                break;
            case 0x9F07:
                card.applicationUsageControl = HexUtil.readUInt16(0, buffer);
                break;
            case 0x9F08:
                // text when the first byte is an ASCII digit or above, otherwise numeric
                card.applicationVersion = buffer[0] >= 48 ? HexUtil.bytesToLatin1(buffer.length, buffer) : String.valueOf(HexUtil.readUIntTail(0, buffer));
                break;
            case 0x9F0D:
                // The caller's array is stored without a copy, unlike the track fields, so later
                // writes to it show up here; the same holds for 9F0E, 9F0F, 9F10, 9F4A, 9F69 and
                // 9F6E.
                card.iacDefault = buffer;
                break;
            case 0x9F0E:
                card.iacDenial = buffer;
                break;
            case 0x9F0F:
                card.iacOnline = buffer;
                break;
            case 0x9F10:
                card.issuerApplicationData = buffer;
                break;
            case 0x9F13:
                card.lastOnlineAtc = HexUtil.readUInt16(0, buffer);
                break;
            case 0x9F14:
                card.lowerConsecutiveOfflineLimit = HexUtil.readUByte(0, buffer);
                break;
            case 0x9F17:
                card.pinTryCounter = HexUtil.readUByte(0, buffer);
                break;
            case 0x9F19:
                // Each byte adds two digits: up to 9 bytes (18 digits) always fit a long, while 10
                // or more can exceed its range, and then parseLong throws NumberFormatException.
                card.tokenRequestorId = Long.parseLong(HexUtil.bcdToString(buffer, 0, buffer.length));
                break;
            case 0x9F23:
                card.upperConsecutiveOfflineLimit = HexUtil.readUByte(0, buffer);
                break;
            case 0x9F24:
                card.paymentAccountReference = HexUtil.bytesToLatin1(buffer.length, buffer);
                break;
            case 0x9F25:
                card.panLastDigits = HexUtil.bcdToString(buffer, 0, buffer.length);
                break;
            case 0x9F36:
                card.applicationTransactionCounter = HexUtil.readUInt16(0, buffer);
                break;
            case 0x9F42:
                // 9F51 writes the same currencyCode, so whichever of the two arrives later is
                // kept.
                card.currencyCode = Integer.parseInt(HexUtil.bcdToString(buffer, 0, 2));
                break;
            case 0x9F44:
                card.currencyExponent = HexUtil.readUByte(0, buffer);
                break;
            case 0x9F49: {
                Log.d("CreditCardReader", "DDOL: " + HexUtil.toHex(buffer));
                var dolParser = new TagParser(2);
                new MultiHandler(new TagVisitor[]{dolParser}).parseTlvs(buffer);
                card.ddol = (ArrayList) dolParser.value;
                break;
            }
            case 0x9F4A: {
                card.sdaTagList = buffer;
                Log.d("CreditCardReader", "SADL: " + HexUtil.toHex(card.sdaTagList));
                var dolParser = new TagParser(2);
                new MultiHandler(new TagVisitor[]{dolParser}).parseTlvs(card.sdaTagList);
                break;
            }
            case 0x9F50:
                Integer.parseInt(HexUtil.bcdToString(buffer, 0, 2));
                break;
            case 0x9F51:
                card.currencyCode = Integer.parseInt(HexUtil.bcdToString(buffer, 0, 2));
                break;
            case 0x9F5A:
                card.applicationProgramId = HexUtil.bytesToLatin1(buffer.length, buffer);
                break;
            case 0x9F5B:
                card.issuerScriptResults = HexUtil.bytesToLatin1(buffer.length, buffer);
                break;
            case 0x9F5D:
                // Without a VisaHandler scheme this tag is accepted but ignored.
                if (scheme instanceof VisaHandler) {
                    card.availableOfflineAmount = HexUtil.bcdToDecimal(buffer);
                }
                break;
            case 0x9F69:
                card.cardAuthenticationData = buffer;
                // version 01 data carries the qualifiers at offset 5
                if (buffer.length >= 7 && buffer.length <= 16 && card.cardTransactionQualifiers == 0 && buffer[0] == 1) {
                    card.cardTransactionQualifiers = HexUtil.readUInt16(5, buffer);
                    return true;
                }
                break;
            case 0x9F6B:
                card.track2 = Arrays.copyOf(buffer, buffer.length);
                break;
            case 0x9F6C:
                card.cardTransactionQualifiers = HexUtil.readUInt16(0, buffer);
                break;
            case 0x9F6E:
                card.formFactorIndicator = buffer;
                break;
            case 0x9F71:
                card.cardProcessingRequirement = HexUtil.readUInt16(0, buffer);
                break;
        }

        return true;
    }
}
