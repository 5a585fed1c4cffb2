/*
 * Walks the USB manager's attached devices in the map's iteration order and returns the first that
 * has any interface of the smart-card class, so with several readers attached that order decides
 * which one is returned.
 */
package usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Finds an attached smart-card reader: a device with an interface of class 0x0B (CCID).
 */
public final class UsbDeviceFinder {

    /**
     * Returns the first attached device with a CCID interface, or null when there is none.
     */
    public static UsbDevice findDevice(UsbManager usbManager) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CSCID)
                    return device;
            }
        }
        // Also reached when nothing is attached at all.
        return null;
    }
}
