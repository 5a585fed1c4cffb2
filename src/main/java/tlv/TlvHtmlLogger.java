/*
 * Builds an HTML fragment describing a sequence of tags, so a tag walker can produce a readable
 * dump. Each tag is written with its four-digit hex number and a name from TAG_NAMES, falling back
 * to "Unknown". Tags in HEADER_TAGS become headings, and each further template tag in a row gets a
 * deeper heading level. Any other tag becomes a bold line followed by a paragraph holding its
 * value in hex, and it resets the level. Because headingLevel carries over between calls, the
 * output depends on the order of the onTag calls. The finished text is read from data after the
 * walk.
 */
package tlv;

import java.util.HashMap;
import java.util.HashSet;

public final class TlvHtmlLogger implements TagVisitor {

    /**
     * Keys are tag bytes packed into an int, so one-byte tags such as 0x5A and two-byte tags such
     * as 0x9F02 share one map. The map is static, public and mutable, so a change to it affects
     * every instance and every later lookup.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();
    /**
     * Template tags. Only these are rendered as headings, and onTag returns false for them.
     */
    public static final HashSet<Integer> HEADER_TAGS = new HashSet<>();

    static {
        // The general tags come first, in this block up to 0x9F23.
        TAG_NAMES.put(0x9F01, "Acquirer Identifier");
        TAG_NAMES.put(0x9F40, "Additional Terminal Capabilities");
        // Several keys share one name, such as 0x81 and 0x9F02, so a name does not identify a
        // single tag and the printed hex number is what tells them apart.
        TAG_NAMES.put(0x0081, "Amount, Authorised");
        TAG_NAMES.put(0x9F02, "Amount, Authorised");
        TAG_NAMES.put(0x9F04, "Amount, Other");
        TAG_NAMES.put(0x9F03, "Amount, Other");
        TAG_NAMES.put(0x9F31, "Card BIT Group Template");
        TAG_NAMES.put(0x9F3A, "Amount, Reference Currency");
        TAG_NAMES.put(0x9F26, "Application Cryptogram");
        TAG_NAMES.put(0x9F42, "Application Currency Code");
        TAG_NAMES.put(0x9F44, "Application Currency Exponent");
        TAG_NAMES.put(0x9F05, "Application Discretionary Data");
        TAG_NAMES.put(0x5F25, "Application Effective Date");
        TAG_NAMES.put(0x5F24, "Application Expiration Date");
        // Leading zeros do not matter for int keys, so 0x94 and 0x0094 are the same entry, and
        // toHex4 prints it as "0094".
        TAG_NAMES.put(0x94, "Application File Locator (AFL)");
        // These names contain an en dash character that is copied into the HTML unchanged.
        TAG_NAMES.put(0x4F, "Application Identifier (AID) – card");
        TAG_NAMES.put(0x9F06, "Application Identifier (AID) – terminal");
        TAG_NAMES.put(0x82, "Application Interchange Profile");
        TAG_NAMES.put(0x50, "Application Label");
        TAG_NAMES.put(0x9F12, "Application Preferred Name");
        TAG_NAMES.put(0x5A, "Application Primary Account Number (PAN)");
        TAG_NAMES.put(0x5F34, "Application Primary Account Number (PAN) Sequence Number");
        TAG_NAMES.put(0x87, "Application Priority Indicator");
        TAG_NAMES.put(0x9F3B, "Application Reference Currency");
        TAG_NAMES.put(0x9F43, "Application Reference Currency Exponent");
        TAG_NAMES.put(0x61, "Application Template");
        TAG_NAMES.put(0x9F36, "Application Transaction Counter (ATC)");
        TAG_NAMES.put(0x9F07, "Application Usage Control");
        TAG_NAMES.put(0x9F08, "Application Version Number");
        TAG_NAMES.put(0x9F09, "Application Version Number");
        TAG_NAMES.put(0x89, "Authorisation Code");
        TAG_NAMES.put(0x8A, "Authorisation Response Code");
        TAG_NAMES.put(0x5F54, "Bank Identifier Code (BIC)");
        TAG_NAMES.put(0x5F57, "Account Type");
        TAG_NAMES.put(0x8C, "Card Risk Management Data Object List 1 (CDOL1)");
        TAG_NAMES.put(0x8D, "Card Risk Management Data Object List 2 (CDOL2)");
        TAG_NAMES.put(0x5F20, "Cardholder Name");
        TAG_NAMES.put(0x9F0B, "Cardholder Name Extended");
        TAG_NAMES.put(0x8E, "Cardholder Verification Method (CVM) List");
        TAG_NAMES.put(0x9F34, "Cardholder Verification Method (CVM) Results");
        TAG_NAMES.put(0x8F, "Certification Authority Public Key Index");
        TAG_NAMES.put(0x9F22, "Certification Authority Public Key Index");
        TAG_NAMES.put(0x83, "Command Template");
        TAG_NAMES.put(0x9F27, "Cryptogram Information Data");
        TAG_NAMES.put(0x9F45, "Data Authentication Code");
        TAG_NAMES.put(0x84, "Dedicated File (DF) Name");
        TAG_NAMES.put(0x9D, "Directory Definition File (DDF) Name");
        TAG_NAMES.put(0x73, "Directory Discretionary Template");
        TAG_NAMES.put(0x9F49, "Dynamic Data Authentication Data Object List (DDOL)");
        TAG_NAMES.put(0x70, "EMV Proprietary Template");
        TAG_NAMES.put(0xBF0C, "File Control Information (FCI) Issuer Discretionary Data");
        TAG_NAMES.put(0xA5, "File Control Information (FCI) Proprietary Template");
        TAG_NAMES.put(0x6F, "File Control Information (FCI) Template");
        TAG_NAMES.put(0x9F4C, "ICC Dynamic Number");
        TAG_NAMES.put(0x9F29, "Extended Selection");
        TAG_NAMES.put(0x9F2A, "Kernel Identifier");
        TAG_NAMES.put(0x9F2D, "Integrated Circuit Card (ICC) PIN Encipherment Public Key Certificate");
        TAG_NAMES.put(0x9F2E, "Integrated Circuit Card (ICC) PIN Encipherment Public Key Exponent");
        TAG_NAMES.put(0x9F2F, "Integrated Circuit Card (ICC) PIN Encipherment Public Key Remainder");
        TAG_NAMES.put(0x9F46, "Integrated Circuit Card (ICC) Public Key Certificate");
        TAG_NAMES.put(0x9F47, "Integrated Circuit Card (ICC) Public Key Exponent");
        TAG_NAMES.put(0x9F48, "Integrated Circuit Card (ICC) Public Key Remainder");
        TAG_NAMES.put(0x9F1E, "Interface Device (IFD) Serial Number");
        TAG_NAMES.put(0x5F53, "International Bank Account Number (IBAN)");
        TAG_NAMES.put(0x9F0D, "Issuer Action Code – Default");
        TAG_NAMES.put(0x9F0E, "Issuer Action Code – Denial");
        TAG_NAMES.put(0x9F0F, "Issuer Action Code – Online");
        TAG_NAMES.put(0x9F10, "Issuer Application Data");
        TAG_NAMES.put(0x91, "Issuer Authentication Data");
        TAG_NAMES.put(0x9F11, "Issuer Code Table Index");
        // Four keys in this table, namely 0x5F28, 0x5F55, 0x5F56 and 0x9F57, all map to "Issuer
        // Country Code".
        TAG_NAMES.put(0x5F28, "Issuer Country Code");
        TAG_NAMES.put(0x5F55, "Issuer Country Code");
        TAG_NAMES.put(0x5F56, "Issuer Country Code");
        TAG_NAMES.put(0x42, "Issuer Identification Number (IIN)");
        TAG_NAMES.put(0x90, "Issuer Public Key Certificate");
        TAG_NAMES.put(0x9F32, "Issuer Public Key Exponent");
        TAG_NAMES.put(0x9F3E, "Terminal Categories Supported List");
        TAG_NAMES.put(0x9F3F, "Selection Data Object List (SDOL)");
        TAG_NAMES.put(0x92, "Issuer Public Key Remainder");
        TAG_NAMES.put(0x86, "Issuer Script Command");
        TAG_NAMES.put(0x9F18, "Issuer Script Identifier");
        TAG_NAMES.put(0x71, "Issuer Script Template 1");
        TAG_NAMES.put(0x72, "Issuer Script Template 2");
        TAG_NAMES.put(0x5F50, "Issuer URL");
        TAG_NAMES.put(0x5F2D, "Language Preference");
        TAG_NAMES.put(0x9F13, "Last Online Application Transaction Counter (ATC) Register");
        TAG_NAMES.put(0x9F4D, "Log Entry");
        TAG_NAMES.put(0x9F4F, "Log Format");
        TAG_NAMES.put(0x9F14, "Lower Consecutive Offline Limit");
        TAG_NAMES.put(0x9F15, "Merchant Category Code");
        TAG_NAMES.put(0x9F16, "Merchant Identifier");
        TAG_NAMES.put(0x9F4E, "Merchant Name and Location");
        TAG_NAMES.put(0x9F17, "Personal Identification Number (PIN) Try Counter");
        TAG_NAMES.put(0x9F39, "Point-of-Service (POS) Entry Mode");
        TAG_NAMES.put(0x9F38, "Processing Options Data Object List (PDOL)");
        TAG_NAMES.put(0x80, "Response Message Template Format 1");
        TAG_NAMES.put(0x77, "Response Message Template Format 2");
        TAG_NAMES.put(0x5F30, "Service Code");
        TAG_NAMES.put(0x88, "Short File Identifier (SFI)");
        TAG_NAMES.put(0x9F0A, "Application Selection Registered Proprietary Data");
        TAG_NAMES.put(0x9F4B, "Signed Dynamic Application Data");
        TAG_NAMES.put(0x93, "Signed Static Application Data");
        TAG_NAMES.put(0x9F4A, "Static Data Authentication Tag List");
        TAG_NAMES.put(0x9F33, "Terminal Capabilities");
        TAG_NAMES.put(0x9F1A, "Terminal Country Code");
        TAG_NAMES.put(0x9F1B, "Terminal Floor Limit");
        TAG_NAMES.put(0x9F1C, "Terminal Identification");
        TAG_NAMES.put(0x9F1D, "Terminal Risk Management Data");
        TAG_NAMES.put(0x9F35, "Terminal Type");
        TAG_NAMES.put(0x95, "Terminal Verification Results");
        TAG_NAMES.put(0x9F1F, "Track 1 Discretionary Data");
        TAG_NAMES.put(0x9F20, "Track 2 Discretionary Data");
        TAG_NAMES.put(0x57, "Track 2 Equivalent Data");
        TAG_NAMES.put(0x98, "Transaction Certificate Hash Value");
        TAG_NAMES.put(0x97, "Transaction Certificate Data Object List (TDOL)");
        TAG_NAMES.put(0x9F24, "Payment Account Reference (PAR)");
        TAG_NAMES.put(0x9F25, "Last 4 digits PAN");
        TAG_NAMES.put(0x5F2A, "Transaction Currency Code");
        TAG_NAMES.put(0x5F36, "Transaction Currency Exponent");
        TAG_NAMES.put(0x9A, "Transaction Date");
        TAG_NAMES.put(0x99, "Transaction Personal Identification Number (PIN) Data");
        TAG_NAMES.put(0x9F3C, "Transaction Reference Currency Code");
        TAG_NAMES.put(0x9F3D, "Transaction Reference Currency Exponent");
        TAG_NAMES.put(0x9F41, "Transaction Sequence Counter");
        TAG_NAMES.put(0x9B, "Transaction Status Information");
        TAG_NAMES.put(0x9F19, "Token Requestor ID");
        TAG_NAMES.put(0x9F21, "Transaction Time");
        TAG_NAMES.put(0x9C, "Transaction Type");
        TAG_NAMES.put(0x9F37, "Unpredictable Number");
        TAG_NAMES.put(0x9F23, "Upper Consecutive Offline Limit");

        // Scheme-specific tags follow, many of them labelled VISA or tied to track 1 or track 2
        // data.
        TAG_NAMES.put(0x9F51, "Currency Code (VISA)");
        TAG_NAMES.put(0x9F52, "Application Default Action (ADA)");
        TAG_NAMES.put(0x9F5A, "Application Program Identifier");
        TAG_NAMES.put(0x9F6E, "Third Party Data");
        TAG_NAMES.put(0x9F60, "CVC3 (Track1)");
        TAG_NAMES.put(0x9F61, "CVC3 (Track2)");
        TAG_NAMES.put(0x9F62, "PCVC3 (Track1)");
        TAG_NAMES.put(0x9F63, "PUNATC (Track1)");
        TAG_NAMES.put(0x9F64, "NATC (Track1)");
        TAG_NAMES.put(0x9F65, "PCVC3 (Track2)");
        TAG_NAMES.put(0x9F66, "PUNATC (Track2)");
        TAG_NAMES.put(0x9F67, "NATC (Track2)");
        TAG_NAMES.put(0x9F69, "Card Authentication Related Data");
        // 0x9F6A shares its name with 0x9F37.
        TAG_NAMES.put(0x9F6A, "Unpredictable Number");
        TAG_NAMES.put(0x9F6B, "Track 2 Data");
        TAG_NAMES.put(0x9F6C, "Card Transaction Qualifier (CTQ)");
        TAG_NAMES.put(0x9F70, "Card Interface and Payment Capabilities");
        TAG_NAMES.put(0x9F71, "Card Processing Requirement (CPR)");
        TAG_NAMES.put(0x9F73, "Currency Conversion Parameters");
        TAG_NAMES.put(0x9F77, "VLP Funds Limit");
        TAG_NAMES.put(0x9F78, "VLP Single Transaction Limit");
        TAG_NAMES.put(0x9F79, "VLP Available Funds");
        TAG_NAMES.put(0x9F7A, "VLP Terminal Support Indicator");
        TAG_NAMES.put(0x9F7E, "Mobile Support Indicator");
        TAG_NAMES.put(0x56, "Track 1 Data");
        // Two-byte constructed tags starting with 0xBF. They are named here but are not in
        // HEADER_TAGS, so they are shown as plain paragraphs.
        TAG_NAMES.put(0xBF55, "VISA, Template, Contactless Counters Data");
        TAG_NAMES.put(0xBF56, "VISA, Template, Consecutive Transaction Counters and Limits");
        TAG_NAMES.put(0xBF57, "VISA, Template, International Counters Data");
        TAG_NAMES.put(0xBF58, "VISA, Template, Cumulative Total Transaction Amounts (CTTAs)");
        TAG_NAMES.put(0xBF59, "VISA, Template, Profile Controls");
        TAG_NAMES.put(0xBF5A, "VISA, Template, AIP/AFL Entries");
        TAG_NAMES.put(0xBF5B, "VISA, Template, Application Internal Data");
        TAG_NAMES.put(0xBF63, "VISA, Template, Contactless Capabilities");
        TAG_NAMES.put(0xDF20, "VISA, Contactless Capabilities");

        // Further counters, limits and balances, including several one-byte tags from 0xA1 to 0xD2
        // and the accumulator templates in the 0xBF30 range.
        TAG_NAMES.put(0x9F56, "Issuer Authentication Indicator");
        TAG_NAMES.put(0x9F57, "Issuer Country Code");
        TAG_NAMES.put(0x9F58, "Consecutive Transaction Counter Limit (CTCL)");
        TAG_NAMES.put(0x9F53, "Consecutive Transaction Counter International Limit (CTCIL)");
        TAG_NAMES.put(0x9F54, "Cumulative Total Transaction Amount Limit (CTTAL)");
        TAG_NAMES.put(0x9F59, "Consecutive Transaction Counter Upper Limit (CTCUL)");
        TAG_NAMES.put(0x9F5C, "Cumulative Total Transaction Amount Upper Limit (CTTAUL)");
        TAG_NAMES.put(0x9F5D, "Available Offline Spending Amount (VISA) or ACI (MC)");
        TAG_NAMES.put(0x9F5E, "Consecutive Transaction International Upper Limit (CTIUL)");
        TAG_NAMES.put(0x9F5F, "Offline Balance (Prepaid)");
        TAG_NAMES.put(0xA1, "Biometric Header Template (BHT)");
        TAG_NAMES.put(0xCA, "Lower Cumulative Offline Transaction Amount");
        TAG_NAMES.put(0xCB, "Upper Cumulative Offline Transaction Amount");
        TAG_NAMES.put(0xD2, "Integrated Data Storage Directory");
        TAG_NAMES.put(0xC1, "Application Control");
        TAG_NAMES.put(0xC3, "Number of Days Offline Limit");
        TAG_NAMES.put(0xBF30, "Accumulators Data");
        TAG_NAMES.put(0xBF31, "Accumulator Profile Controls");
        TAG_NAMES.put(0xBF32, "Accumulators Control");
        TAG_NAMES.put(0xBF33, "Additional Check Tables");
        TAG_NAMES.put(0xBF35, "Counters Data");
        TAG_NAMES.put(0xBF39, "Cyclic Accumulators Profile Controls");
        TAG_NAMES.put(0xBF3C, "Limits Entries");
        TAG_NAMES.put(0xBF3F, "Profile Controls");
        TAG_NAMES.put(0xBF40, "Log Data Tables");
        TAG_NAMES.put(0x9F50, "Offline Balance");
        TAG_NAMES.put(0xC9, "Offline Balance Currency Code");

        // Every tag added here also has an entry in TAG_NAMES, so headings always show a name
        // rather than "Unknown".
        HEADER_TAGS.add(0x6F);
        HEADER_TAGS.add(0x77);
        HEADER_TAGS.add(0x70);
        HEADER_TAGS.add(0x73);
        HEADER_TAGS.add(0xA5);
        HEADER_TAGS.add(0xBF0C);
        HEADER_TAGS.add(0x61);
    }

    /**
     * Starts at 2, rises by one for each template tag in a row, and returns to 2 after any plain
     * tag. For example, 6F, A5, 50, 61 gives an h2, an h3, a paragraph, then another h2. The level
     * has no upper bound.
     */
    public int headingLevel = 2;
    /**
     * Output accumulates across calls, and nothing in this class clears it, so one instance reused
     * for two walks holds both.
     */
    public final StringBuilder data = new StringBuilder(1024);

    @Override
    public final boolean accepts(int tag) {
        return true;
    }

    /** Template tags open a nested heading; other tags are written with their hex value. */
    @Override
    public final boolean onTag(int tag, byte[] aData) {
        // Membership in HEADER_TAGS alone decides the branch, and the same flag becomes the return
        // value.
        boolean isHeading = HEADER_TAGS.contains(tag);
        if (!isHeading) {
            // Tag 0x5A with value {0x12, 0x34} writes "<p><b>005A Application Primary Account
            // Number (PAN)</b></p><p>1234</p>". The value is written as hex digits only, so it
            // cannot add markup of its own.
            this.data.append("<p><b>").append(HexUtil.toHex4(tag)).append(" ").append(
                    TAG_NAMES.getOrDefault(tag, "Unknown")
            ).append("</b></p>")
                    .append("<p>").append(HexUtil.toHex(aData)).append("</p>");
            // A plain tag ends any run of templates, so the next template starts again at h2.
            headingLevel = 2;
        } else {
            // Only the tag number and name are written for a template, and its value bytes are not
            // printed here. The same level number is used for the opening and closing tag so that
            // they match.
            this.data.append("<h").append(headingLevel).append(">")
                    .append(HexUtil.toHex4(tag)).append(" ").append(
                    TAG_NAMES.getOrDefault(tag, "Unknown")
            ).append("</h").append(headingLevel).append(">");
            // Increments after writing, so the template just written keeps the current level and
            // the next one nests one deeper.
            headingLevel++;
        }
        // false for template tags, true for all others.
        return !isHeading;
    }

}
