/*
 * Draws one detected barcode on the overlay, with a green outline around its box and its display
 * value in white above it.
 */
package za.co.melsania.genesissystems.widgets.mlkit.barcodescanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.mlkit.vision.barcode.common.Barcode;

import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;

/**
 * Outlines a detected barcode on the overlay and writes its value above the outline.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private final Barcode barcode;
    private final Paint rectPaint = new Paint();
    private final Paint textPaint = new Paint();

    BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);
        this.barcode = barcode;
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(48f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect box = barcode.getBoundingBox();
        // A barcode without a box draws nothing, not even its value.
        if (box == null) return;
        float x0 = translateX(box.left), x1 = translateX(box.right);
        // The corners are mapped into overlay coordinates, and min and max keep left below right
        // whichever way translateX maps the two x values.
        RectF rect = new RectF(Math.min(x0, x1), translateY(box.top), Math.max(x0, x1), translateY(box.bottom));
        canvas.drawRect(rect, rectPaint);
        String value = barcode.getDisplayValue();
        // The text baseline sits 8 pixels above the top edge of the outline.
        if (value != null) canvas.drawText(value, rect.left, rect.top - 8f, textPaint);
    }
}
