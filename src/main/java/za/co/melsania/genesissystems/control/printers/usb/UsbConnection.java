/*
 * Opens a USB device for writing and exposes it as the inherited outputStream, a stream that turns
 * each write into bulk transfers. connect() first chooses an interface with a bulk OUT endpoint,
 * then opens the device and claims that interface. disconnect() releases the interface and closes
 * the device. It also undoes a connect() that opened the device but could not claim it.
 */
package za.co.melsania.genesissystems.control.printers.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

import za.co.melsania.genesissystems.control.devices.DeviceConnection;
import za.co.melsania.genesissystems.control.exceptions.EscPosConnectionException;

/**
 * A USB device reached through its first bulk OUT endpoint, printer-class interfaces first.
 */
public class UsbConnection extends DeviceConnection {
    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private UsbDeviceConnection usbDeviceConnection;
    /**
     * Kept after connect() because disconnect() needs it for releaseInterface.
     */
    private UsbInterface usbInterface;

    public UsbConnection(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public UsbDevice getDevice() {
        return usbDevice;
    }

    @Override
    public UsbConnection connect() throws EscPosConnectionException {
        if (isConnected()) return this;
        UsbEndpoint endpoint = null;
        // Pass 0 looks only at printer-class interfaces and pass 1 at every interface. The loops
        // stop at the first bulk OUT endpoint, so a printer interface wins. Example: a device with
        // a vendor interface 0 and a printer interface 1, both with bulk OUT endpoints, uses
        // interface 1.
        for (int pass = 0; pass < 2 && endpoint == null; pass++) {
            for (int i = 0; i < usbDevice.getInterfaceCount() && endpoint == null; i++) {
                UsbInterface candidate = usbDevice.getInterface(i);
                if (pass == 0 && candidate.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) continue;
                for (int e = 0; e < candidate.getEndpointCount(); e++) {
                    UsbEndpoint ep = candidate.getEndpoint(e);
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        usbInterface = candidate;
                        endpoint = ep;
                        break;
                    }
                }
            }
        }
        if (endpoint == null) {
            throw new EscPosConnectionException("No bulk OUT endpoint on the USB device.");
        }
        usbDeviceConnection = usbManager.openDevice(usbDevice);
        // A null connection means openDevice could not open the device. Claiming with force true
        // detaches a kernel driver bound to the interface.
        if (usbDeviceConnection == null || !usbDeviceConnection.claimInterface(usbInterface, true)) {
            disconnect();
            throw new EscPosConnectionException("Unable to open the USB device.");
        }
        // endpoint is reassigned in the loop, so it is copied to a final local for the anonymous
        // stream. link fixes the connection opened by this call.
        final UsbEndpoint out = endpoint;
        final UsbDeviceConnection link = usbDeviceConnection;
        outputStream = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // A single byte goes out as a one-byte bulk transfer.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // One transfer takes at most 16 KB.
                while (len > 0) {
                    // Large writes are split. Example: 40000 bytes go as 16384, 16384 and 7248.
                    int chunk = Math.min(len, 16384);
                    byte[] part = new byte[chunk];
                    System.arraycopy(b, off, part, 0, chunk);
                    // Each transfer waits up to 5000 ms, and a negative result counts as failure.
                    // Chunks already sent are not undone.
                    if (link.bulkTransfer(out, part, chunk, 5000) < 0) {
                        throw new IOException("USB transfer failed.");
                    }
                    off += chunk;
                    len -= chunk;
                }
            }
        };
        return this;
    }

    @Override
    public UsbConnection disconnect() {
        data = new byte[0];
        outputStream = null;
        if (usbDeviceConnection != null) {
            if (usbInterface != null) usbDeviceConnection.releaseInterface(usbInterface);
            usbDeviceConnection.close();
            usbDeviceConnection = null;
        }
        return this;
    }
}
