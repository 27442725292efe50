package za.co.melsania.genesissystems.widgets.mlkit.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws detection results over the camera preview, scaled from the camera frame's coordinates
 * to this view's size (mirrored for the front camera).
 */
public class GraphicOverlay extends View {
    private final List<Graphic> graphics = new ArrayList<>();
    private int imageWidth, imageHeight;
    private boolean flipped;

    /** One thing drawn on the overlay, in camera frame coordinates. */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        protected float scale(float imagePixel) {
            return overlay.imageWidth > 0 ? imagePixel * overlay.getWidth() / overlay.imageWidth : imagePixel;
        }

        protected float translateX(float x) {
            return overlay.flipped ? overlay.getWidth() - scale(x) : scale(x);
        }

        protected float translateY(float y) {
            return overlay.imageHeight > 0 ? y * overlay.getHeight() / overlay.imageHeight : y;
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
    }

    /** Size of the frames the graphics' coordinates refer to, as shown upright. */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean flipped) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.flipped = flipped;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (graphics) {
            for (Graphic graphic : graphics) graphic.draw(canvas);
        }
    }
}
