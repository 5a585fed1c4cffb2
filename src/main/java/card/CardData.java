/*
 * Plain holder of the data objects of one card application: all fields are public and mutable,
 * with no checks of their own, and only getBin derives a value. Fields start null, 0 or -1. The -1
 * defaults let a reader tell a counter the card did not give from a zero it gave, while fields
 * that default to 0 can't make that difference. Byte arrays keep values as bytes, and ints and
 * strings hold decoded values.
 */
package card;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The data objects read from a card application (filled by CardDataParser). Counters and limits
 * are -1 while the card has not given them.
 */
public final class CardData {
    /** 56 track 1 data. */
    public byte[] track1;
    /** 57 / 9F6B track 2 equivalent data. */
    public byte[] track2;
    /** 5A application PAN. */
    public String pan;
    /** 82 application interchange profile. */
    public int applicationInterchangeProfile;
    /** 8C, 8D, 9F49 data object lists. */
    public ArrayList<TagSpec> cdol1;
    /**
     * cdol2 and ddol, like cdol1, stay null until a list is stored, unlike cvmLists, which starts
     * empty; readers must check for null.
     */
    public ArrayList<TagSpec> cdol2;
    public ArrayList<TagSpec> ddol;
    /** 8E CVM lists. */
    public ArrayList<byte[]> cvmLists = new ArrayList<>();
    /** CA lower cumulative offline transaction amount. */
    public int lowerCumulativeOfflineAmount = -1;
    /** CB upper cumulative offline transaction amount. */
    public int upperCumulativeOfflineAmount = -1;
    /** 5F20 cardholder name. */
    public String cardholderName;
    /** 5F24 application expiration date. */
    public LocalDate expirationDate;
    /** 5F25 application effective date. */
    public LocalDate effectiveDate;
    /** 5F28 issuer country code. */
    public int issuerCountryCode;
    /** 5F30 service code. */
    public int serviceCode;
    /** 5F34 PAN sequence number. */
    public byte panSequenceNumber;
    /** 5F53 IBAN, 5F54 BIC. */
    public String iban;
    public String bic;
    /** 5F55 / 5F56 issuer country code (alpha). */
    public String issuerCountryAlpha;
    /** 9F07 application usage control. */
    public int applicationUsageControl;
    /** 9F08 application version number. */
    public String applicationVersion;
    /** 9F0D, 9F0E, 9F0F issuer action codes. */
    public byte[] iacDefault;
    public byte[] iacDenial;
    public byte[] iacOnline;
    /** 9F10 issuer application data. */
    public byte[] issuerApplicationData;
    /** 9F13 last online ATC register. */
    public int lastOnlineAtc = -1;
    /** 9F14 lower consecutive offline limit. */
    public int lowerConsecutiveOfflineLimit = -1;
    /** 9F17 PIN try counter. */
    public int pinTryCounter = -1;
    /** 9F19 token requestor ID. */
    public long tokenRequestorId;
    /** 9F23 upper consecutive offline limit. */
    public int upperConsecutiveOfflineLimit = -1;
    /** 9F24 payment account reference. */
    public String paymentAccountReference;
    /** 9F25 last 4 digits of PAN. */
    public String panLastDigits;
    /** 9F36 application transaction counter. */
    public int applicationTransactionCounter;
    /** 9F42 / 9F51 application currency code. */
    public int currencyCode;
    /** 9F44 application currency exponent. */
    public int currencyExponent;
    /** 9F4A static data authentication tag list. */
    public byte[] sdaTagList;
    /** 9F5A application program identifier. */
    public String applicationProgramId;
    /** 9F5B issuer script results. */
    public String issuerScriptResults;
    /** 9F5D available offline spending amount. */
    public int availableOfflineAmount = -1;
    /** 9F69 card authentication related data. */
    public byte[] cardAuthenticationData;
    /** 9F6C card transaction qualifiers. */
    public int cardTransactionQualifiers;
    /** 9F6E form factor indicator. */
    public byte[] formFactorIndicator;
    /** 9F71 card processing requirement. */
    public int cardProcessingRequirement;

    /*
     * Read by CardReadTask under these names; which data object fills them is unclear (no writer).
     */
    public int cvr;
    public byte[] gpo;
    public String issuer;
    public int issuerFlag;
    public int statusFlag;
    public int productCode;
    public int riskCode;
    public byte[] riskData;
    public byte[] atr;

    /*
     * Read by AppHelper under these names; which data object fills them is unclear (no writer).
     */
    public String track3;
    public String aidLabel;
    public String aidPreferred;
    public String appPreferred;
    public int counter;
    /**
     * pdol, cdol and aip are byte arrays kept apart from the parsed cdol1 list and the int
     * applicationInterchangeProfile; nothing in this class keeps the two forms in step.
     */
    public byte[] pdol;
    public byte[] cdol;
    public byte[] aip;
    public Integer issuerNumber;

    /** The issuer identification number: the first six digits of the PAN, or null. */
    public String getBin() {
        // Example: pan "4111111111111111" gives "411111"; a null pan or one of five characters
        // gives null, so callers must handle null.
        return pan != null && pan.length() >= 6 ? pan.substring(0, 6) : null;
    }

    /**
     * Returns the boxed field itself: it is null until issuerNumber is set, so unboxing it to int
     * before then throws NullPointerException.
     */
    public Integer getIssuerNumber() {
        return issuerNumber;
    }
}
