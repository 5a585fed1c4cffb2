/*
 * Answers each terminal command by passing it to one simulated card kept for the service's
 * lifetime, so a SELECT in one call still holds for the GPO in the next. onDeactivated leaves that
 * state as it is. For each command it broadcasts a title line, then the card's log lines for this
 * exchange, and returns the card's response bytes.
 */
package service;

import android.content.ComponentName;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import simulation.TestCardChannel;
import tlv.HexUtil;

import java.util.Arrays;

/**
 * Host card emulation service that plays a payment card for the terminal check. The card (the
 * app's TestCardChannel) has one application per registered AID; its FCI asks the terminal for
 * the data that CardDataReceiver reads (the same DOL), and its GPO answer is AIP and AFL in
 * template 77. Each exchange goes to CheckTerminalActivity as log lines (":" title, ">" command,
 * "<" response with status word); the GPO command also carries the PDOL data the terminal sent.
 */
public class PaymentService extends HostApduService {
    /**
     * This service's component, as registered for the payment category. CheckTerminalActivity
     * reads it before the service runs, so it is built from the application package.
     */
    public static final ComponentName serviceComponent =
            new ComponentName("de.allator.apps.creditcardchecker", PaymentService.class.getName());

    /**
     * Every application's FCI sends this list, whose lengths add up to 57 bytes, so the card
     * accepts only GPO data 83 39 followed by 57 bytes; any other length gets 6700.
     */
    private static final String PDOL =
            "95059A039C015F2A029F02069F08029F15029F1A029F1B049F1C089F21039F33039F35019F37049F40059F66049F7A019F7E01";

    /**
     * The card file holds no records and no GET DATA objects, so after the GPO, READ RECORD gets
     * 6A82 and GET DATA gets 6A88.
     */
    private final TestCardChannel card = new TestCardChannel(
            "app A0000000031010\nfci 9F38 " + PDOL + "\ngpo 82 0000\ngpo 94 08010100\n"
            + "app A0000000041010\nfci 9F38 " + PDOL + "\ngpo 82 0000\ngpo 94 08010100\n");

    @Override
    public byte[] processCommandApdu(final byte[] commandApdu, final Bundle extras) {
        // The log size before the exchange, so that only this command's lines are broadcast below.
        final int from = card.log.size();
        card.transceiveResponse(commandApdu);
        final boolean gpo = commandApdu.length > 6 && (commandApdu[1] & 0xFF) == 0xA8;
        // the GPO data is 83 L and the values in the order of the PDOL
        broadcast(gpo ? ":GET PROCESSING OPTIONS" : (commandApdu[1] & 0xFF) == 0xA4 ? ":SELECT" : ":COMMAND",
                gpo ? HexUtil.toHex(Arrays.copyOfRange(commandApdu, 7, Math.min(commandApdu.length, 7 + (commandApdu[6] & 0xFF)))) : null);
        for (final String line : card.log.subList(from, card.log.size())) {
            broadcast(line, null);
        }
        // The last log line is "<" plus the response hex; dropping the marker gives back the
        // response bytes.
        return HexUtil.hexToBytes(card.log.get(card.log.size() - 1).substring(1));
    }

    /** Sent to this app only: CheckTerminalActivity registers its receiver as not exported. */
    private void broadcast(final String line, final String gpo) {
        sendBroadcast(new Intent("de.example.apps.creditcardchecker.hostapdu").setPackage(getPackageName())
                .putExtra("com.example.apps.creditcardchecker.protocol", line)
                .putExtra("com.example.apps.creditcardchecker.gpo", gpo));
    }

    @Override
    public void onDeactivated(final int reason) {
    }
}
