package service;

import android.content.ComponentName;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

/**
 * Host card emulation service that plays a payment card for the terminal check.
 */
public class PaymentService extends HostApduService {
    /**
     * This service's component, as registered for the payment category. CheckTerminalActivity
     * reads it before the service runs, so it is built from the application package.
     */
    public static final ComponentName serviceComponent =
            new ComponentName("de.allator.apps.creditcardchecker", PaymentService.class.getName());

    /**
     * Every command is answered with status 6D00 (instruction not supported) for now.
     */
    @Override
    public byte[] processCommandApdu(final byte[] commandApdu, final Bundle extras) {
        return new byte[]{(byte) 0x6D, (byte) 0x00};
    }

    @Override
    public void onDeactivated(final int reason) {
    }
}
