/*
 * decode reads fixed byte offsets, so call matches first; matches checks the length.
 */
package za.co.melsania.genesissystems.control.devices.util;

public interface ScaleDecoder {
    boolean matches(byte[] data);
    ScaleReading decode(byte[] data);
}
