package simulation;

import app.format.ApduException;
import app.format.FrameCodec;
import app.format.TrailerBlock;

import tlv.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's simulated contactless payment card. It answers SELECT PPSE, SELECT AID, GET
 * PROCESSING OPTIONS, READ RECORD and GET DATA from a small built-in card data set, computed
 * from the command; anything else gets the status a card gives.
 */
public final class TestCardChannel implements FrameCodec {
    private static final String PPSE = "325041592E5359532E4444463031";
    private static final String AID = "A0000000041010";
    private static final String LABEL = "4D415354455243415244"; // MASTERCARD

    /** SELECT PPSE answer: one directory entry. */
    private static final String PPSE_FCI = "6F2F840E" + PPSE + "A51DBF0C1A61184F07" + AID + "500A" + LABEL + "870101";
    /** SELECT AID answer: FCI with label, priority, languages and PDOL (9F02, 9F1A, 9F37). */
    private static final String AID_FCI = "6F2D8407" + AID + "A522500A" + LABEL + "8701015F2D04656E6465"
            + "9F38099F02069F1A029F3704";
    /** GPO answer: AIP 1980, AFL SFI 1 record 1 and SFI 2 record 2. */
    private static final String GPO = "770E8202198094080801010010020200";
    /** SFI 1 record 1: PAN, expiry, effective date, PAN sequence, service code, track 2, name. */
    private static final String RECORD_1_1 = "70445A0854123456789012325F24032812315F25032101015F3401015F300202015711"
            + "5412345678901232D2812201123456789F5F200F43415244484F4C4445522F54455354";
    /** SFI 2 record 2: CVM list, issuer action codes, CDOL1. */
    private static final String RECORD_2_2 = "703F8E0E000000000000000042031E031F039F0D05B4508400009F0E05000000"
            + "00009F0F05B4708480008C159F02069F03069F1A0295055F2A029A039C019F3704";

    public final ArrayList<String> log = new ArrayList<>();
    private boolean selected;

    @Override
    public void report(String message) {
        log.add(message);
    }

    @Override
    public synchronized List<String> pendingItems() {
        return log;
    }

    @Override
    public void close() {
    }

    @Override
    public void release() {
    }

    @Override
    public byte[] encodeBytes(byte[] command) throws ApduException {
        TrailerBlock trailerBlock = decodeFrame(command);
        if (trailerBlock.hasMarker) {
            return (byte[]) trailerBlock.payload;
        }
        throw new ApduException("Error reading ADPU", trailerBlock.code);
    }

    @Override
    public TrailerBlock decodeFrame(byte[] command) {
        log.add(">" + HexUtil.toHex(command));
        byte[] response = HexUtil.hexToBytes(answer(command));
        log.add("<" + HexUtil.toHex(response));
        return new TrailerBlock(response);
    }

    @Override
    public boolean isValid() {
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
                String name = HexUtil.toHex(Arrays.copyOfRange(command, 5, Math.min(command.length, 5 + lc)));
                if (name.equals(PPSE)) {
                    selected = false;
                    return PPSE_FCI + "9000";
                }
                if (AID.startsWith(name) && name.length() >= 10) {
                    selected = true;
                    return AID_FCI + "9000";
                }
                return "6A82";
            }
            case 0xA8:
                return selected ? GPO + "9000" : "6985";
            case 0xB2: {
                int sfi = p2 >> 3;
                if (sfi == 1 && p1 == 1) return RECORD_1_1 + "9000";
                if (sfi == 2 && p1 == 2) return RECORD_2_2 + "9000";
                return "6A83";
            }
            case 0xCA:
                switch ((p1 << 8) | p2) {
                    case 0x9F17:
                        return "9F1701039000";
                    case 0x9F36:
                        return "9F360200129000";
                    case 0x9F13:
                        return "9F130200109000";
                    default:
                        return "6A88";
                }
            default:
                return "6D00";
        }
    }
}
