package za.co.melsania.genesissystems.control.devices.util;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Reads an HID scale over its own claimed interface with bulkTransfer, separate from the serial
 * driver layer.
 */
public class HIDScaleReader {
    private UsbDeviceConnection connection;
    private UsbInterface hidInterface;
    private UsbEndpoint inputEndpoint;
    private UsbEndpoint outputEndpoint;

    /**
     * Uses the first HID-class interface and claims it with force set, which detaches any kernel
     * driver. The last IN endpoint found wins. Returns true only when an IN endpoint exists, and
     * the connection is closed if no HID interface is found or the claim fails, and stays open
     * on a false return after a successful claim.
     */
    public boolean setupHIDScale(UsbManager usbManager, UsbDevice scaleDevice) {
        // Get connection to device
        connection = usbManager.openDevice(scaleDevice);
        if (connection == null) {
            return false;
        }

        // Find HID interface
        for (int i = 0; i < scaleDevice.getInterfaceCount(); i++) {
            UsbInterface intf = scaleDevice.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                hidInterface = intf;
                break;
            }
        }

        if (hidInterface == null) {
            connection.close();
            return false;
        }

        // Claim interface
        if (!connection.claimInterface(hidInterface, true)) {
            connection.close();
            return false;
        }

        // Find endpoints
        for (int i = 0; i < hidInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = hidInterface.getEndpoint(i);
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inputEndpoint = endpoint;
            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                outputEndpoint = endpoint;
            }
        }

        return inputEndpoint != null;
    }

    /**
     * Blocks up to 1000 ms. Returns null when there is no endpoint, on timeout or error, or for a
     * report under 6 bytes.
     */
    public ScaleData readHIDWeight() {
        if (inputEndpoint == null) {
            return null;
        }

        byte[] buffer = new byte[inputEndpoint.getMaxPacketSize()];
        int bytesRead = connection.bulkTransfer(inputEndpoint, buffer, buffer.length, 1000);

        if (bytesRead > 0) {
            return parseHIDReport(buffer, bytesRead);
        }

        return null;
    }

    /**
     * Status bit 0x04 means stable, the weight is little-endian in bytes 1-2, and it is divided by
     * 10 to the power of the unsigned data[3]. Example: 0xE8 0x03 with data[3] = 2 gives 1000 /
     * 100 = 10.0.
     */
    private ScaleData parseHIDReport(byte[] data, int length) {
        if (length < 6) {
            return null;
        }

        // HID scale data format
        boolean stable = (data[0] & 0x04) != 0;
        int scalingFactor = data[3] & 0xFF;

        // Parse weight (little-endian 16-bit)
        int weightValue = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
        double weight = weightValue / Math.pow(10, scalingFactor);

        // Determine unit
        String unit = getUnitString(data[4]);

        return new ScaleData(weight, unit, stable);
    }

    private String getUnitString(byte unitCode) {
        switch(unitCode) {
            case 0x01: return "mg";
            case 0x02: return "g";
            case 0x03: return "kg";
            case 0x0B: return "oz";
            case 0x0C: return "lb";
            default: return "unknown";
        }
    }

    public record ScaleData(double weight, String unit, boolean isStable) {
        @Override
        public String toString() {
            return String.format("%.2f %s %s", weight, unit, isStable ? "(stable)" : "(unstable)");
        }
    }
}
