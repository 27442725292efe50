package za.co.melsania.genesissystems.widgets.mlkit;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;

/**
 * Runs one detector over camera frames: a frame that arrives while the last one is still being
 * detected is dropped. Results are drawn on the overlay by the subclass.
 */
public abstract class VisionProcessorBase<T> {
    private static final String TAG = "VisionProcessorBase";
    protected final Context context;
    private boolean busy;
    private boolean stopped;

    protected VisionProcessorBase(Context context) {
        this.context = context;
    }

    /** Hands a frame to the detector; called by CameraSource for each preview frame. */
    public void processImage(InputImage image, GraphicOverlay graphicOverlay) {
        if (busy || stopped) return;
        busy = true;
        detectInImage(image)
                .addOnSuccessListener(results -> {
                    if (stopped) return;
                    graphicOverlay.clear();
                    onSuccess(results, graphicOverlay);
                    graphicOverlay.postInvalidate();
                })
                .addOnFailureListener(e -> {
                    if (stopped) return;
                    graphicOverlay.clear();
                    graphicOverlay.postInvalidate();
                    Log.d(TAG, "Detection failed: " + e.getMessage());
                    onFailure(e);
                })
                .addOnCompleteListener(t -> busy = false);
    }

    public void stop() {
        stopped = true;
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
