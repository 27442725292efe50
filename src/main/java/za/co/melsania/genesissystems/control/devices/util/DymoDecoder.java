/*
 * Decodes 7-byte reports that start with 0x03 as a little-endian raw count times a signed power of
 * ten.
 */
package za.co.melsania.genesissystems.control.devices.util;

public class DymoDecoder implements ScaleDecoder {
    @Override public boolean matches(byte[] d) {
        return d.length == 7 && d[0] == 0x03;
    }

    @Override public ScaleReading decode(byte[] d) {
        int status   = d[1];
        int unit     = d[2];
        // This byte is read signed: 0xFF gives -1, so a raw count of 500 becomes 50.0.
        int decimals = d[4];
        int raw = ((d[6] & 0xFF) << 8) | (d[5] & 0xFF);
        double weight = raw * Math.pow(10, decimals);
        return new ScaleReading(weight, unit, status, "Dymo");
    }
}
