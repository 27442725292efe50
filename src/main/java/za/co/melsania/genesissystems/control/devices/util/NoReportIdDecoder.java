/*
 * Decodes reports of five or more bytes whose first byte is not 0x02 or 0x03, and reads byte 0 as
 * the status.
 */
package za.co.melsania.genesissystems.control.devices.util;

public class NoReportIdDecoder implements ScaleDecoder {
    @Override public boolean matches(byte[] d) {
        return d.length >= 5 && d[0] != 0x02 && d[0] != 0x03;
    }

    @Override public ScaleReading decode(byte[] d) {
        int status = d[0] & 0xFF;
        int unit   = d[1] & 0xFF;
        int decimals = d[2];
        if (decimals > 127) decimals -= 256;
        // Bytes 3 and 4 form a little-endian count: 0x10 then 0x27 gives 10000.
        int raw = ((d[4] & 0xFF) << 8) | (d[3] & 0xFF);
        double weight = raw * Math.pow(10, decimals);
        return new ScaleReading(weight, unit, status, "NoReportID");
    }
}
