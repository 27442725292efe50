package za.co.melsania.genesissystems.control.devices.util;

import android.hardware.usb.UsbDeviceConnection;

import java.util.ArrayList;

/**
 * Utility methods for USB connections.
 */
public class UsbUtils {

    /* Constructors */

    private UsbUtils() {}

    /* Static methods */

    /**
     * Reads and returns the raw descriptors from the connection.
     *
     * @param connection the connection from which to read the raw descriptors.
     * @return the raw descriptors.
     */
    public static ArrayList<byte[]> getDescriptors(UsbDeviceConnection connection) {
        // The descriptors extracted from the raw descriptor bytes.
        ArrayList<byte[]> list = new ArrayList<>();

        byte[] desbuf = connection.getRawDescriptors();

        if (desbuf != null) {
            int start = 0;

            while (start < desbuf.length) {
                // The first byte of each descriptor is its length; masking reads it as 0–255.
                int len = desbuf[start] & 0xFF;

                // A zero length would never advance start, so parsing stops.
                if (len == 0) {
                    break;
                }

                // A truncated last descriptor is kept with whatever bytes remain. Example: 18 + 9
                // bytes, then 5 of a 9-byte descriptor, gives entries 18, 9, 5.
                if (start + len > desbuf.length) {
                    len = desbuf.length - start;
                }

                byte[] buf = new byte[len];
                System.arraycopy(desbuf, start, buf, 0, len);
                list.add(buf);
                start += len;
            }
        }

        return list;
    }
}
