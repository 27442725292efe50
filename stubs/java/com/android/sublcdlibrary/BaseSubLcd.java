package com.android.sublcdlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for com.android.sublcdlibrary.BaseSubLcd (XCheng sub-display library; not served by any
 * registry): draws text for the display and turns images into the bytes it is sent.
 */
public class BaseSubLcd {

    /** The text in black on a white w x h image, wrapped and aligned. */
    public Bitmap doCreateBitmap(String text, Layout.Alignment alignment, int w, int h, int textSize) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, w).setAlignment(alignment).build();
        layout.draw(canvas);
        return bitmap;
    }

    /** The image as PNG bytes. */
    public byte[] doBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
