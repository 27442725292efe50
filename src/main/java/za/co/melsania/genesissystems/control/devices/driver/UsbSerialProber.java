/*
 * Builds UsbSerialDriver objects from the devices UsbManager lists. probeDevice first takes the
 * first CDC communications interface as the control interface shared by all ports. It then turns
 * every other interface with an IN or OUT data endpoint into a UsbSerialPort. findAllDrivers drops
 * devices that yield no port.
 */
package za.co.melsania.genesissystems.control.devices.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the serial ports of USB devices: each interface with a bulk (or else interrupt) data
 * endpoint is one port. A CDC communications interface on the device is the ports' control
 * interface.
 */
public class UsbSerialProber {
    /**
     * A single shared instance is enough because the prober keeps no state of its own.
     */
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) drivers.add(driver);
        }
        return drivers;
    }

    /**
     * null when the device has no interface that carries data.
     */
    public UsbSerialDriver probeDevice(UsbDevice device) {
        UsbInterface control = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                control = device.getInterface(i);
                break;
            }
        }
        List<UsbSerialPort> ports = new ArrayList<>();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            // The control interface is skipped, so its own endpoints do not turn it into a data
            // port.
            if (candidate == control) continue;
            UsbEndpoint in = pick(candidate, true);
            UsbEndpoint out = pick(candidate, false);
            // A port needs only one direction; the missing endpoint stays null, and read or write
            // on it then throws.
            if (in != null || out != null) {
                ports.add(new UsbSerialPort(device, candidate, control, in, out));
            }
        }
        return ports.isEmpty() ? null : new UsbSerialDriver(device, ports);
    }

    private static UsbEndpoint pick(UsbInterface usbInterface, boolean in) {
        UsbEndpoint interrupt = null;
        for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
            UsbEndpoint ep = usbInterface.getEndpoint(e);
            if (UsbSerialPort.isIn(ep) != in) continue;
            // A bulk endpoint is returned at once. Otherwise the first interrupt endpoint in that
            // direction is the fallback, and null is returned when neither exists.
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) return ep;
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && interrupt == null) interrupt = ep;
        }
        return interrupt;
    }
}
