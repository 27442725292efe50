package za.co.melsania.genesissystems.control.printers;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * ESC/POS commands the slips are built from. The String forms hold only characters below 0x80,
 * so they reach the printer unchanged in any of the charsets setting 309 may name.
 */
public class PrinterCommands {
    private static final char ESC = 0x1B;
    private static final char GS = 0x1D;

    /** ESC @: clears the print buffer and every mode. */
    public static String RESET() {
        return "" + ESC + '@';
    }

    /** ESC ! n: font B (1), bold (8), double height (16), double width (32). */
    public static String MASTER_SELECT(int mode) {
        return "" + ESC + '!' + (char) (mode & 0x7F);
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static String V_ALIGN(int align) {
        return "" + ESC + 'a' + (char) Math.max(0, Math.min(align, 2));
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 'E', 0};
    }

    /** ESC d n: prints the buffer and feeds n lines. */
    public static byte[] nextLine(int lines) {
        return new byte[]{ESC, 'd', (byte) Math.max(0, Math.min(lines, 255))};
    }

    /** GS V 66 0: feeds to the cutter and cuts partly. */
    public static String CUT_PAPER() {
        return "" + GS + 'V' + (char) 66 + (char) 0;
    }

    /** GS B n: 1 prints white on black, 0 back to black on white. */
    public static String BACKGROUND_MODE(int mode) {
        return "" + GS + 'B' + (char) (mode == 0 ? 0 : 1);
    }

    /** ESC p 0: a 50 ms pulse on drawer pin 2, then 240 ms off. */
    public static String OPEN_CASHDRAWER() {
        return "" + ESC + 'p' + (char) 0 + (char) 25 + (char) 120;
    }

    public static byte[] printBitmap(Bitmap bitmap) {
        return EscPosPrinterCommands.bitmapToBytes(bitmap, false);
    }

    /**
     * GS k barcode. symbology: 0 UPC-A, 1 UPC-E, 2 EAN-13, 3 EAN-8, 4 CODE39, 5 ITF, 6 CODABAR,
     * 7 CODE93, 8 CODE128; height in dots (1-255), width the module width (2-6), textPosition where
     * the digits print (0 none, 1 above, 2 below, 3 both). Values out of range fall back to CODE128,
     * 162 dots, 2 and none.
     */
    public static byte[] getPrintBarCode(String data, int symbology, int height, int width, int textPosition) {
        if (symbology < 0 || symbology > 8) symbology = 8;
        if (height < 1 || height > 255) height = 162;
        if (width < 2 || width > 6) width = 2;
        if (textPosition < 0 || textPosition > 3) textPosition = 0;
        // CODE128 data opens with its code set; B takes all printable ASCII.
        if (symbology == 8 && !data.startsWith("{")) data = "{B" + data;
        byte[] code = data.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(GS);
        out.write('H');
        out.write(textPosition);
        out.write(GS);
        out.write('h');
        out.write(height);
        out.write(GS);
        out.write('w');
        out.write(width);
        out.write(GS);
        out.write('k');
        out.write(65 + symbology);
        out.write(Math.min(code.length, 255));
        out.write(code, 0, Math.min(code.length, 255));
        return out.toByteArray();
    }

    /**
     * GS ( k QR code, model 2. moduleSize is the dot size of one module (1-16), errorLevel 0-3 for
     * L, M, Q, H.
     */
    public static byte[] getPrintQRCode(String data, int moduleSize, int errorLevel) {
        if (moduleSize < 1 || moduleSize > 16) moduleSize = 8;
        if (errorLevel < 0 || errorLevel > 3) errorLevel = 0;
        byte[] code = data.getBytes(StandardCharsets.UTF_8);
        int len = code.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{GS, '(', 'k', 4, 0, '1', 'A', '2', 0}, 0, 9);
        out.write(new byte[]{GS, '(', 'k', 3, 0, '1', 'C', (byte) moduleSize}, 0, 8);
        out.write(new byte[]{GS, '(', 'k', 3, 0, '1', 'E', (byte) (48 + errorLevel)}, 0, 8);
        out.write(new byte[]{GS, '(', 'k', (byte) (len & 0xFF), (byte) (len >> 8), '1', 'P', '0'}, 0, 8);
        out.write(code, 0, code.length);
        out.write(new byte[]{GS, '(', 'k', 3, 0, '1', 'Q', '0'}, 0, 8);
        return out.toByteArray();
    }
}
