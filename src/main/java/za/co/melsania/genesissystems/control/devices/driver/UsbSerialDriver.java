/*
 * Pairs one USB device with the serial ports UsbSerialProber found on it; only classes in this
 * package can build one, and callers reach each port through the returned list.
 */
package za.co.melsania.genesissystems.control.devices.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * A USB device with its serial ports.
 */
public class UsbSerialDriver {
    private final UsbDevice device;
    private final List<UsbSerialPort> ports;

    UsbSerialDriver(UsbDevice device, List<UsbSerialPort> ports) {
        this.device = device;
        this.ports = ports;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<UsbSerialPort> getPorts() {
        return ports;
    }
}
