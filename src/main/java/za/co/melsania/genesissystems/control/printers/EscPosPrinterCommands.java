/*
 * Fixed ESC/POS byte sequences for alignment, character size, font, underline and emphasis. It
 * also has bitmapToBytes, which PrinterCommands.printBitmap calls to turn an Android Bitmap into
 * one raster command.
 */
package za.co.melsania.genesissystems.control.printers;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS command bytes for text style and images.
 */
public class EscPosPrinterCommands {
    public static final byte[] TEXT_ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] TEXT_ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] TEXT_ALIGN_RIGHT = {0x1B, 0x61, 0x02};

    // GS ! n: high nibble is the width factor - 1, low nibble the height factor - 1.
    public static final byte[] TEXT_SIZE_NORMAL = {0x1D, 0x21, 0x00};
    /**
     * By that rule, 0x11 doubles both width and height, and 0x55 makes each six times.
     */
    public static final byte[] TEXT_SIZE_BIG = {0x1D, 0x21, 0x11};
    public static final byte[] TEXT_SIZE_BIG_2 = {0x1D, 0x21, 0x22};
    public static final byte[] TEXT_SIZE_BIG_3 = {0x1D, 0x21, 0x33};
    public static final byte[] TEXT_SIZE_BIG_4 = {0x1D, 0x21, 0x44};
    public static final byte[] TEXT_SIZE_BIG_5 = {0x1D, 0x21, 0x55};

    public static final byte[] TEXT_FONT_A = {0x1B, 0x4D, 0x00};
    public static final byte[] TEXT_FONT_B = {0x1B, 0x4D, 0x01};
    public static final byte[] TEXT_FONT_C = {0x1B, 0x4D, 0x02};
    public static final byte[] TEXT_FONT_D = {0x1B, 0x4D, 0x03};
    public static final byte[] TEXT_FONT_E = {0x1B, 0x4D, 0x04};

    public static final byte[] TEXT_UNDERLINE_OFF = {0x1B, 0x2D, 0x00};
    public static final byte[] TEXT_UNDERLINE_ON = {0x1B, 0x2D, 0x01};

    public static final byte[] TEXT_WEIGHT_NORMAL = {0x1B, 0x45, 0x00};
    public static final byte[] TEXT_WEIGHT_BOLD = {0x1B, 0x45, 0x01};

    /**
     * The bitmap as one GS v 0 raster image, one bit a dot, dark dots printed. With gradient the
     * grey levels are spread to the neighbouring dots (Floyd-Steinberg), otherwise each dot is cut
     * at half brightness.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean gradient) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: a 300-dot-wide image takes (300 + 7) / 8 = 38 bytes a
        // row, leaving the last 4 bits blank.
        int bytesByLine = (width + 7) / 8;
        float[] grey = new float[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                // Brightness runs from 0 for black to 255 for white.
                float lum = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
                // Transparent dots count as paper.
                grey[y * width + x] = 255 - (255 - lum) * Color.alpha(c) / 255f;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // GS v 0 with mode 0 (normal scale), then the width in bytes and the height in dots, each
        // written low byte first.
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        out.write(bytesByLine & 0xFF);
        out.write((bytesByLine >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);
        // The new array is zero-filled, so every dot starts white and only dark dots set bits.
        byte[] raster = new byte[bytesByLine * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float old = grey[y * width + x];
                boolean black = old < 128;
                // The leftmost dot of each byte is its high bit; for example, x = 10 sets 0x20 in
                // byte 1 of its row.
                if (black) raster[y * bytesByLine + x / 8] |= (byte) (0x80 >> (x % 8));
                if (gradient) {
                    // The error is what the cut lost. A grey of 100 printed black leaves +100,
                    // which lightens the neighbours so the area averages out.
                    float err = old - (black ? 0 : 255);
                    // Only dots not yet visited get a share: right 7/16, below-left 3/16, below
                    // 5/16 and below-right 1/16. At the edges, the share that would fall outside
                    // is dropped.
                    if (x + 1 < width) grey[y * width + x + 1] += err * 7 / 16;
                    if (y + 1 < height) {
                        if (x > 0) grey[(y + 1) * width + x - 1] += err * 3 / 16;
                        grey[(y + 1) * width + x] += err * 5 / 16;
                        if (x + 1 < width) grey[(y + 1) * width + x + 1] += err / 16;
                    }
                }
            }
        }
        out.write(raster, 0, raster.length);
        return out.toByteArray();
    }
}
