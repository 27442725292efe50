/*
 * Enumerates the attached USB devices through the system UsbManager and wraps each in an unopened
 * UsbConnection. getList() filters the full list down to devices with a printer-class interface,
 * and selectFirstConnected() takes the first of those. Nothing here opens or claims a device.
 */
package za.co.melsania.genesissystems.control.printers.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The USB devices attached: every one (scales, pole displays) or the printers alone.
 */
public class UsbPrintersConnections {
    private final UsbManager usbManager;

    public UsbPrintersConnections(Context context) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public UsbConnection[] getAllDevices() {
        List<UsbConnection> list = new ArrayList<>();
        // Without a USB service the result is an empty array, not null.
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                list.add(new UsbConnection(usbManager, device));
            }
        }
        return list.toArray(new UsbConnection[0]);
    }

    /**
     * Devices with a printer-class interface.
     */
    public UsbConnection[] getList() {
        List<UsbConnection> printers = new ArrayList<>();
        for (UsbConnection connection : getAllDevices()) {
            UsbDevice device = connection.getDevice();
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                // break stops at the first printer interface, so a device with several is added
                // once.
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    printers.add(connection);
                    break;
                }
            }
        }
        return printers.toArray(new UsbConnection[0]);
    }

    public static UsbConnection selectFirstConnected(Context context) {
        UsbConnection[] printers = new UsbPrintersConnections(context).getList();
        // Returns null when no printer is attached. "First" follows the iteration order of the
        // manager's device map.
        return printers.length > 0 ? printers[0] : null;
    }
}
