/*
 * Drives one serial line of a USB device through an Android UsbDeviceConnection. open claims the
 * interfaces and stores the connection. Until open succeeds, and again after close, setParameters,
 * write and read each fail with an IOException. close releases the interfaces and clears the
 * connection, so the port can be opened again.
 */
package za.co.melsania.genesissystems.control.devices.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.Closeable;
import java.io.IOException;

/**
 * One serial line of a USB device: data goes out on the OUT endpoint and comes in on the IN
 * endpoint of its interface. A CDC-ACM device takes the line settings on its control interface;
 * other chips keep the speed they were set to.
 */
public class UsbSerialPort implements Closeable {
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    public static final int PARITY_NONE = 0;

    private final UsbDevice device;
    private final UsbInterface dataInterface;
    private final UsbInterface controlInterface;
    private final UsbEndpoint endpointIn;
    private final UsbEndpoint endpointOut;
    /**
     * Non-null exactly while the port is open; open and checkOpen both test it.
     */
    private UsbDeviceConnection connection;

    UsbSerialPort(UsbDevice device, UsbInterface dataInterface, UsbInterface controlInterface, UsbEndpoint endpointIn, UsbEndpoint endpointOut) {
        this.device = device;
        this.dataInterface = dataInterface;
        this.controlInterface = controlInterface;
        this.endpointIn = endpointIn;
        this.endpointOut = endpointOut;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        if (connection == null) throw new IOException("No USB connection (permission not granted?).");
        // A second open is refused rather than replacing the connection the port already holds.
        if (this.connection != null) throw new IOException("Port already open.");
        // Only a failed claim of the data interface aborts the open, and it does so before the
        // connection is stored.
        if (controlInterface != null) connection.claimInterface(controlInterface, true);
        if (!connection.claimInterface(dataInterface, true)) {
            throw new IOException("Could not claim the USB interface.");
        }
        this.connection = connection;
    }

    /**
     * stopBits 1, 2 (or 3 for 1.5); parity 0 none, 1 odd, 2 even, 3 mark, 4 space.
     */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
        if (baudRate <= 0) throw new IOException("Invalid baud rate: " + baudRate);
        // The baud check runs before this return, so a bad rate fails even on ports that take no
        // settings.
        if (controlInterface == null) return;
        // Maps stop bits to the format byte: 2 gives 2, 3 (1.5 bits) gives 1, and anything else,
        // including 1, gives 0.
        int charFormat = stopBits == STOPBITS_2 ? 2 : stopBits == 3 ? 1 : 0;
        // The baud rate goes in little-endian, so 9600 (0x2580) is sent as 80 25 00 00, followed
        // by format, parity and data bits.
        byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) charFormat, (byte) parity, (byte) dataBits};
        // CDC SET_LINE_CODING, class request to the control interface
        if (connection.controlTransfer(0x21, 0x20, 0, controlInterface.getId(), lineCoding, lineCoding.length, 5000) < 0) {
            throw new IOException("SET_LINE_CODING failed.");
        }
    }

    public void write(byte[] src, int timeout) throws IOException {
        checkOpen();
        if (endpointOut == null) throw new IOException("The device takes no data.");
        int offset = 0;
        while (offset < src.length) {
            // Each transfer carries at most one packet of the endpoint's maximum size, or 64 bytes
            // when it reports none. For example, 150 bytes on a 64-byte endpoint go as 64, 64 and
            // 22.
            int chunk = Math.min(src.length - offset, endpointOut.getMaxPacketSize() > 0 ? endpointOut.getMaxPacketSize() : 64);
            byte[] part = new byte[chunk];
            System.arraycopy(src, offset, part, 0, chunk);
            // A negative result stops the write, and chunks already sent stay sent.
            if (connection.bulkTransfer(endpointOut, part, chunk, timeout) < 0) {
                throw new IOException("Error writing " + chunk + " bytes at " + offset + " of " + src.length);
            }
            offset += chunk;
        }
    }

    /**
     * Bytes read within timeout ms, 0 when none came.
     */
    public int read(byte[] dest, int timeout) throws IOException {
        checkOpen();
        if (endpointIn == null) throw new IOException("The device sends no data.");
        // A timeout or error gives a negative length, which is returned as 0.
        int len = connection.bulkTransfer(endpointIn, dest, dest.length, timeout);
        return Math.max(len, 0);
    }

    @Override
    public void close() throws IOException {
        if (connection == null) return;
        // The finally block closes and clears the connection even when releasing an interface
        // throws.
        try {
            connection.releaseInterface(dataInterface);
            if (controlInterface != null) connection.releaseInterface(controlInterface);
        } finally {
            connection.close();
            connection = null;
        }
    }

    private void checkOpen() throws IOException {
        if (connection == null) throw new IOException("Port not open.");
    }

    static boolean isIn(UsbEndpoint e) {
        return e.getDirection() == UsbConstants.USB_DIR_IN;
    }
}
