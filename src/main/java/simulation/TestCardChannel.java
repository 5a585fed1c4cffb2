/*
 * Parses the card file once into an ordered list of applications, each a set of ordered maps from
 * a tag or sfi/record key to a hex value. It then answers each command from these maps and two
 * pieces of state: the selected application and whether the PSE was selected last.
 * transceiveResponse logs the command, gets the answer as hex from answer, logs the answer and
 * wraps it; tlv supplies every BER length. Apart from the PSE directory, a SELECT of an AID must
 * come before GPO, READ RECORD and GET DATA.
 */
package simulation;

import app.format.CardConnection;
import app.format.ResponseApdu;

import tlv.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's simulated payment card. It answers SELECT PPSE (contactless) or PSE (contact: its
 * directory is SFI 1, one application per record), SELECT AID, GET
 * PROCESSING OPTIONS, READ RECORD and GET DATA from a card file, computed from the command
 * (the selected application, SFI and record number, P1 P2 of GET DATA); anything it does not
 * hold gets the status a card gives (6A82 no such application or file, 6A83 no such record,
 * 6A88 no such data object, 6985 GPO before a SELECT, 6700 GPO data of the wrong length,
 * 6D00 an unknown instruction). The built-in card is src/main/resources/simulation/testcard.txt.
 *
 * Card file: one item per line, values in hex (spaces inside a value are ignored), "#" starts a
 * comment. The card adds the lengths and the templates itself.
 * <pre>
 * app A0000000031010           starts an application (its AID)
 * fci 50 56495341              a data object of its FCI proprietary template A5 (50 label, 87 priority,
 *                              5F2D languages, 9F38 PDOL, BF0C issuer data with its content as value);
 *                              the PPSE directory entry takes the AID, 50 and 87
 * gpo 82 2000                  a data object of the GPO answer, template 77 (82 AIP, 94 AFL)
 * record 1 1 5A 4111111111111111   a data object of record 1 of SFI 1, template 70
 * rawrecord 11 1 220315 ...    a record sent as it is (log records are no TLV)
 * data 9F36 0012               the answer to GET DATA 9F36 (tag, length, value)
 * </pre>
 * The log lines follow the markers of the raw view (">" command, "<" response with SW).
 */
public final class TestCardChannel implements CardConnection {
    /**
     * Matched whole: a SELECT naming only part of these falls through to the application search
     * instead.
     */
    private static final String PPSE = "325041592E5359532E4444463031";
    private static final String PSE = "315041592E5359532E4444463031";

    /** One application of the card file. */
    private static final class Application {
        final String aid;
        /**
         * LinkedHashMaps keep file order, so FCI and GPO objects are sent in that order; a
         * repeated tag replaces the value but keeps its first place.
         */
        final Map<String, String> fci = new LinkedHashMap<>();
        final Map<String, String> gpo = new LinkedHashMap<>();
        /** Key "sfi/record", value the record's data objects (sent in template 70). */
        final Map<String, String> records = new LinkedHashMap<>();
        /** Key "sfi/record", value the record as it is sent. */
        final Map<String, String> rawRecords = new LinkedHashMap<>();
        /**
         * Keyed by the tag as upper-case hex; the value has no tag or length, since answer adds
         * both.
         */
        final Map<String, String> data = new LinkedHashMap<>();

        Application(String aid) {
            this.aid = aid;
        }
    }

    /**
     * File order sets the PPSE entry order and the PSE record numbers: record n is the n-th
     * application.
     */
    private final List<Application> applications = new ArrayList<>();
    /**
     * Gets two lines per exchange and is never cleared; exchangeLog returns this same list, not a
     * copy.
     */
    public final ArrayList<String> log = new ArrayList<>();
    /**
     * Null until an AID is selected; a SELECT of PPSE or PSE sets it back to null.
     */
    private Application selected;
    /** The PSE was selected last. */
    private boolean directory;

    /** The built-in card. */
    public TestCardChannel() {
        // Looked up relative to this class's package.
        this(TestCardChannel.class.getResourceAsStream("testcard.txt"));
    }

    public TestCardChannel(InputStream cardFile) {
        this(readText(cardFile));
    }

    public TestCardChannel(String cardFile) {
        Application application = null;
        for (String line : cardFile.split("\n")) {
            int comment = line.indexOf('#');
            // trim also drops a trailing carriage return, so CRLF line ends work; a blank line
            // gives the word "", which the switch ignores like any unknown keyword.
            String[] words = (comment >= 0 ? line.substring(0, comment) : line).trim().split("\\s+");
            switch (words[0]) {
                // An app line starts a new application, and the items after it belong to it until
                // the next app line; an item before the first app line throws
                // NullPointerException.
                case "app":
                    application = new Application(words[1].toUpperCase());
                    applications.add(application);
                    break;
                case "fci":
                    // join glues the remaining words together, so "fci 9F38 9F66 04" stores
                    // "9F6604".
                    application.fci.put(words[1].toUpperCase(), join(words, 2));
                    break;
                case "gpo":
                    application.gpo.put(words[1].toUpperCase(), join(words, 2));
                    break;
                case "record": {
                    // Numbers are decimal: "record 11 1" gives key "11/1", and "01" gives the same
                    // key as "1".
                    String key = Integer.parseInt(words[1]) + "/" + Integer.parseInt(words[2]);
                    String record = application.records.containsKey(key) ? application.records.get(key) : "";
                    // Several lines with one key append their objects in file order; template 70
                    // is added when the record is read.
                    application.records.put(key, record + tlv(words[3], join(words, 4)));
                    break;
                }
                case "rawrecord":
                    // Kept without any length or template; a second rawrecord line with the same
                    // key replaces the first.
                    application.rawRecords.put(Integer.parseInt(words[1]) + "/" + Integer.parseInt(words[2]), join(words, 3));
                    break;
                case "data":
                    application.data.put(words[1].toUpperCase(), join(words, 2));
                    break;
            }
        }
    }

    private static String readText(InputStream in) {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String join(String[] words, int from) {
        // When from equals the number of words the result is empty: "fci 50" stores "", and tlv
        // then gives 5000.
        return String.join("", Arrays.copyOfRange(words, from, words.length)).toUpperCase();
    }

    /** Tag, BER length and value. */
    private static String tlv(String tag, String value) {
        int length = value.length() / 2;
        // Example: a 100-byte value gets length 64, 0x90 bytes get 8190, and 300 bytes get 82012C.
        String prefix = length < 0x80 ? "" : length < 0x100 ? "81" : "82";
        return tag.toUpperCase() + prefix + String.format(length < 0x100 ? "%02X" : "%04X", length) + value;
    }

    @Override
    public void report(String message) {
        log.add(message);
    }

    @Override
    public synchronized List<String> exchangeLog() {
        return log;
    }

    @Override
    public void close() {
    }

    @Override
    public void connect() {
    }

    @Override
    public ResponseApdu transceiveResponse(byte[] command) {
        log.add(">" + HexUtil.toHex(command));
        byte[] response = HexUtil.hexToBytes(answer(command));
        log.add("<" + HexUtil.toHex(response));
        return new ResponseApdu(response);
    }

    @Override
    public boolean isContactless() {
        return true;
    }

    private String answer(byte[] command) {
        if (command.length < 4) {
            return "6700";
        }
        int ins = command[1] & 0xFF;
        int p1 = command[2] & 0xFF;
        int p2 = command[3] & 0xFF;
        switch (ins) {
            case 0xA4: {
                if (command.length < 5) return "6700";
                int lc = command[4] & 0xFF;
                // The name bytes start after Lc and are cut at the command's end, so a short
                // command can't overrun the array.
                String name = HexUtil.toHex(Arrays.copyOfRange(command, 5, Math.min(command.length, 5 + lc)));
                if (name.equals(PPSE) || name.equals(PSE)) {
                    selected = null;
                    directory = name.equals(PSE);
                    // Example answer: 6F15, then 840E with the PSE name, then A503880101 giving
                    // SFI 1 as the directory, then 9000.
                    if (directory) return tlv("6F", tlv("84", PSE) + tlv("A5", tlv("88", "01"))) + "9000";
                    StringBuilder entries = new StringBuilder();
                    for (Application application : applications) {
                        entries.append(entry(application));
                    }
                    // Each application adds its 61 entry, in file order, inside BF0C.
                    return tlv("6F", tlv("84", PPSE) + tlv("A5", tlv("BF0C", entries.toString()))) + "9000";
                }
                for (Application application : applications) {
                    // A prefix match of at least five bytes picks the first application in file
                    // order: SELECT A000000003 selects A0000000031010, and 84 then carries the
                    // full stored AID.
                    if (name.length() >= 10 && application.aid.startsWith(name)) {
                        selected = application;
                        StringBuilder fci = new StringBuilder();
                        for (Map.Entry<String, String> object : application.fci.entrySet()) {
                            fci.append(tlv(object.getKey(), object.getValue()));
                        }
                        return tlv("6F", tlv("84", application.aid) + tlv("A5", fci.toString())) + "9000";
                    }
                }
                return "6A82";
            }
            case 0xA8: {
                if (selected == null) return "6985";
                // the command data is 83 L and the values the PDOL asks for
                int length = command.length > 6 && (command[5] & 0xFF) == 0x83 ? command[6] & 0xFF : -1;
                if (length != dolLength(selected.fci.get("9F38"))) return "6700";
                StringBuilder gpo = new StringBuilder();
                for (Map.Entry<String, String> object : selected.gpo.entrySet()) {
                    gpo.append(tlv(object.getKey(), object.getValue()));
                }
                return tlv("77", gpo.toString()) + "9000";
            }
            case 0xB2: {
                // The SFI is in the upper five bits of P2: P2 0x0C is SFI 1, record P1.
                int sfi = p2 >> 3;
                // After SELECT PSE, SFI 1 lists the applications: record 1 is the first, and
                // records past the last get 6A83.
                if (selected == null && directory && sfi == 1) {
                    return p1 >= 1 && p1 <= applications.size() ? tlv("70", entry(applications.get(p1 - 1))) + "9000" : "6A83";
                }
                // Also the answer for SFI 1 after SELECT PPSE, since that leaves no application
                // selected.
                if (selected == null || !hasSfi(sfi)) return "6A82";
                String key = sfi + "/" + p1;
                // A raw record wins over data objects stored under the same key.
                if (selected.rawRecords.containsKey(key)) return selected.rawRecords.get(key) + "9000";
                if (!selected.records.containsKey(key)) return "6A83";
                return tlv("70", selected.records.get(key)) + "9000";
            }
            case 0xCA: {
                // P1 0 means a one-byte tag: P1 9F and P2 36 give "9F36", while P1 00 and P2 5A
                // give "5A"; %02X is upper-case, like the stored keys.
                String tag = p1 == 0 ? String.format("%02X", p2) : String.format("%02X%02X", p1, p2);
                String value = selected == null ? null : selected.data.get(tag);
                if (value == null) return "6A88";
                return tlv(tag, value) + "9000";
            }
            default:
                return "6D00";
        }
    }

    /** The directory entry 61 of an application: its AID, 50 and 87. */
    private static String entry(Application application) {
        String entry = tlv("4F", application.aid);
        // 50 and 87 come from the FCI entries and are left out when absent.
        for (String tag : new String[]{"50", "87"}) {
            if (application.fci.containsKey(tag)) entry += tlv(tag, application.fci.get(tag));
        }
        return tlv("61", entry);
    }

    private boolean hasSfi(int sfi) {
        for (String key : selected.records.keySet()) {
            // The slash keeps SFI 1 from matching the key "11/1".
            if (key.startsWith(sfi + "/")) return true;
        }
        for (String key : selected.rawRecords.keySet()) {
            if (key.startsWith(sfi + "/")) return true;
        }
        return false;
    }

    /** The sum of the lengths a data object list asks for (0 without a DOL). */
    private static int dolLength(String dol) {
        if (dol == null) return 0;
        byte[] bytes = HexUtil.hexToBytes(dol);
        int sum = 0;
        int i = 0;
        while (i < bytes.length) {
            // When the low five bits are all set, more tag bytes follow, each with bit 8 set
            // except the last, which the inner loop also consumes.
            if ((bytes[i++] & 0x1F) == 0x1F) {
                while (i < bytes.length && (bytes[i++] & 0x80) != 0) {
                }
            }
            // One length byte per entry. Example: 9F3704 9F0206 sums to 10; a tag with no length
            // byte adds nothing.
            if (i < bytes.length) sum += bytes[i++] & 0xFF;
        }
        return sum;
    }
}
