package za.co.melsania.genesissystems.control.printers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.ByteArrayInputStream;

public class EscPosToImageConverter {

    /**
     * Converts a sequence of ESC-POS commands and text into an Android Bitmap, handling general print commands.
     *
     * @param commands The bytes of ESC-POS commands and text.
     * @return The generated Bitmap preview.
     */
    public static Bitmap convertToImage(byte[] commands) {
        final int PRINTER_WIDTH = 384; // Adjust as needed for your printer
        int pageHeightIncrement = 500;
        int pageHeight = 1000;
        float x = 0, y = 0;
        boolean underline = false;

        Bitmap bitmap = Bitmap.createBitmap(PRINTER_WIDTH, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        float baseFontSize = 14;
        paint.setTextSize(baseFontSize);
        paint.setAntiAlias(true);

        // The font's top is negative, so this puts the first baseline low enough for the first
        // line's ascent to sit inside the bitmap.
        y -= paint.getFontMetrics().top;

        ByteArrayInputStream inputStream = new ByteArrayInputStream(commands);
        int byteRead;

        float totalHeight = 0;
        while ((byteRead = inputStream.read()) != -1) {
            if (byteRead == 0x1B) { // ESC sequence
                // Only ESC @ and ESC ! are interpreted. For any other ESC command, only the byte
                // after ESC is consumed, and any parameter bytes after it are handled as ordinary
                // input.
                int nextByte = inputStream.read();
                if (nextByte == '@') {  // Initialize printer (ESC @)
                    // Reset print settings
                    resetPaint(paint, baseFontSize);
                    underline = false;
                } else if (nextByte == '!') { // ESC ! (set print mode)
                    // If the input ends here, read returns -1 and every mode bit below tests as
                    // set.
                    int mode = inputStream.read();
                    // Interpret the mode bits
                    boolean bold = (mode & 0x08) != 0;
                    boolean doubleHeight = (mode & 0x10) != 0;
                    underline = (mode & 0x80) != 0; // Underline mode
                    boolean doubleWidth = (mode & 0x20) != 0;

                    // Double height doubles the text size, for example from 14 to 28. Double width
                    // stretches glyphs horizontally by 2.
                    updatePaint(paint, baseFontSize, bold, doubleHeight, doubleWidth);
                }

            } else if (byteRead == 0x0A) { // LF (Line Feed)
                x = 0;
                y += paint.getFontSpacing();
                totalHeight = Math.max(totalHeight, y + paint.getFontMetrics().descent);

                // When the next line would not fit, the bitmap grows by 500 rows (1000 to 1500,
                // and so on) and the old content is copied to the top.
                if (y > pageHeight - paint.getFontSpacing()) {
                    pageHeight += pageHeightIncrement;
                    bitmap = grownPage(bitmap, pageHeight);
                    canvas = new Canvas(bitmap);
                }

            } else if (byteRead == 0x0D) { // CR (Carriage Return)
                x = 0;
            } else if (byteRead >= 32 && byteRead <= 126) {
                // Only printable ASCII from 32 to 126 is drawn; other bytes are skipped.
                char character = (char) byteRead;
                String text = String.valueOf(character);
                float textWidth = paint.measureText(text);
                // Wrap before drawing a glyph that would run past the 384-pixel width.
                if (x + textWidth > PRINTER_WIDTH) {
                    x = 0;
                    y += paint.getFontSpacing();
                    totalHeight = Math.max(totalHeight, y + paint.getFontMetrics().descent);
                    if (y > pageHeight - paint.getFontSpacing()) {
                        pageHeight += pageHeightIncrement;
                        bitmap = grownPage(bitmap, pageHeight);
                        canvas = new Canvas(bitmap);
                    }
                }

                canvas.drawText(text, x, y, paint);

                if (underline) {
                    // The underline sits 2 pixels below the descent, so it does not touch
                    // descenders.
                    float underlineY = y + paint.getFontMetrics().descent + 2;
                    canvas.drawLine(x, underlineY, x + textWidth, underlineY, paint);
                    totalHeight = Math.max(totalHeight, underlineY + 1);
                }
                x += textWidth;
                totalHeight = Math.max(totalHeight, y + paint.getFontMetrics().descent);
            }
        }

        // Crop to the lowest row drawn, rounded up (at least one row), so the unused white rows are dropped.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, PRINTER_WIDTH, (int) Math.ceil(Math.max(1, totalHeight)));

        return bitmap;
    }

    /**
     * A white page of the given height with the old page's content copied to the top.
     */
    private static Bitmap grownPage(Bitmap bitmap, int pageHeight) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), pageHeight, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawColor(Color.WHITE);
        newCanvas.drawBitmap(bitmap, 0, 0, null);
        return newBitmap;
    }

    /**
     * Updates the Paint object with the specified print mode settings.
     */
    private static void updatePaint(Paint paint, float baseFontSize, boolean bold, boolean doubleHeight, boolean doubleWidth) {
        // Set font size based on double height
        paint.setTextSize(baseFontSize * (doubleHeight ? 2 : 1));

        // Set font weight based on bold
        int fontWeight = bold ? Typeface.BOLD : Typeface.NORMAL;
        // measureText includes this scale, so the x advance matches the widened glyphs.
        paint.setTextScaleX(doubleWidth ? 2.0f : 1.0f);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, fontWeight));
    }

    /**
     * Resets the Paint object to default settings.
     */
    private static void resetPaint(Paint paint, float baseFontSize) {
        paint.setTextSize(baseFontSize);
        paint.setTextScaleX(1.0f);
        // Plain monospace also clears bold.
        paint.setTypeface(Typeface.MONOSPACE);
    }
}
