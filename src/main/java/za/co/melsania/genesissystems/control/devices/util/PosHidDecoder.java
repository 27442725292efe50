/*
 * Decodes reports of six or more bytes that start with report ID 0x02 or 0x03, so a 7-byte 0x03
 * report matches both this decoder and DymoDecoder.
 */
package za.co.melsania.genesissystems.control.devices.util;

public class PosHidDecoder implements ScaleDecoder {
    @Override public boolean matches(byte[] d) {
        return d.length >= 6 && (d[0] == 0x02 || d[0] == 0x03);
    }

    @Override public ScaleReading decode(byte[] d) {
        // 6-byte layout: [ReportID] [Status] [Unit] [Expo] [RawLo] [RawHi]
        int status = d[1] & 0xFF;
        int unit   = d[2] & 0xFF;
        // The exponent byte is read signed: 0xFE gives -2, so raw bytes 0xE8 and 0x03 (1000) give
        // 10.0.
        int decimals = d[3];
        if (decimals > 127) decimals -= 256;
        int raw = ((d[5] & 0xFF) << 8) | (d[4] & 0xFF);
        double weight = raw * Math.pow(10, decimals);
        return new ScaleReading(weight, unit, status, "POSHID");
    }
}
