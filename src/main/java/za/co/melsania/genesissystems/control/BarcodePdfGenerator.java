/*
 * Converts a ZXing bit matrix into an opaque ARGB bitmap of the same width and height, one pixel
 * per module, so a barcode can be drawn into a report.
 */
package za.co.melsania.genesissystems.control;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;

/**
 * Barcode images for reports.
 */
public class BarcodePdfGenerator {

    /**
     * Black where the matrix is set, white elsewhere.
     */
    public static Bitmap bitMatrixToBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixel array is row-major: with a width of 4, module (x=1, y=2) lands at
                // index 2*4+1 = 9.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
