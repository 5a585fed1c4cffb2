/*
 * Static helpers for typed Intent extra lookups and back-callback registration.
 */
package app.creditcard;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.activity.BackCallback;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class IntentExtras {
    public static Serializable getDisplayData(Intent intent) {
        // Returns null when the intent has no displayData extra or that extra is not an ArrayList.
        return intent.getSerializableExtra("displayData", ArrayList.class);
    }

    public static OnBackInvokedCallback asBackCallback(Object object) {
        return (OnBackInvokedCallback) object;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        // PRIORITY_OVERLAY lets this callback receive the back gesture before callbacks of default
        // priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static Object getUsbDevice(Intent intent) {
        // Returns null when the extra is missing; otherwise a UsbDevice, typed as Object for the
        // caller.
        return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
    }
}
