/*
 * Opens the first camera with the chosen facing, starts its preview on a given surface and passes
 * each preview frame, as an NV21 InputImage, to the current frame processor, which draws on the
 * overlay. start computes the frame rotation once and gives the overlay the upright image size, so
 * both stay fixed until stop and a new start. The public methods lock on the instance, while the
 * frame callback reads the processor field without locking.
 */
package za.co.melsania.genesissystems.widgets.mlkit.vision;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.util.List;

import za.co.melsania.genesissystems.widgets.mlkit.VisionProcessorBase;

/**
 * Opens the camera, shows its preview on a surface and hands every preview frame (NV21) to the
 * frame processor, which draws on the overlay.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private int facing = CAMERA_FACING_BACK;
    private Camera camera;
    private int rotationDegrees;
    private VisionProcessorBase<?> frameProcessor;

    public CameraSource(Activity activity, GraphicOverlay overlay) {
        this.activity = activity;
        this.graphicOverlay = overlay;
    }

    public synchronized void setFacing(int facing) {
        this.facing = facing;
    }

    public synchronized void setMachineLearningFrameProcessor(VisionProcessorBase<?> processor) {
        // The old processor is stopped so results it is still waiting on are not drawn over the
        // new processor's.
        if (frameProcessor != null) frameProcessor.stop();
        frameProcessor = processor;
    }

    /** Opens the camera of the chosen facing and starts the preview on the holder's surface. */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        // A second start while the camera is open does nothing, so a facing change needs stop
        // first.
        if (camera != null) return;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        // When no camera has the chosen facing, this fails with IOException before anything is
        // opened.
        if (id < 0) throw new IOException("No camera facing " + (facing == CAMERA_FACING_FRONT ? "front" : "back"));
        camera = Camera.open(id);
        if (camera == null) throw new IOException("Could not open camera " + id);
        // Display rotation index 0 to 3 becomes degrees.
        int display = new int[]{0, 90, 180, 270}[activity.getWindowManager().getDefaultDisplay().getRotation() & 3];
        // Example: a back camera mounted at 90 with the display at 0 gives (90 - 0 + 360) % 360 =
        // 90; a front camera at 270 with the display at 90 gives (270 + 90) % 360 = 0.
        rotationDegrees = facing == CAMERA_FACING_FRONT ? (info.orientation + display) % 360 : (info.orientation - display + 360) % 360;
        // Front previews are mirrored, so their display orientation is the complement: 0 stays 0
        // and 90 becomes 270.
        camera.setDisplayOrientation(facing == CAMERA_FACING_FRONT ? (360 - rotationDegrees) % 360 : rotationDegrees);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the camera lists it; otherwise the camera keeps its
        // default focus mode.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        boolean upright = rotationDegrees == 0 || rotationDegrees == 180;
        // At 90 or 270 the frame lies on its side, so a 640x480 preview is reported to the overlay
        // as 480x640.
        graphicOverlay.setImageSourceInfo(upright ? size.width : size.height, upright ? size.height : size.width, facing == CAMERA_FACING_FRONT);
        camera.setPreviewCallback((data, cam) -> {
            // The field is read once so the null check and the call use the same processor, even
            // if it is swapped in the meantime.
            VisionProcessorBase<?> processor = frameProcessor;
            if (processor != null && data != null) {
                processor.processImage(InputImage.fromByteArray(data, size.width, size.height, rotationDegrees, InputImage.IMAGE_FORMAT_NV21), graphicOverlay);
            }
        });
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /** Zooms to the nearest ratio the camera offers; false when it can't zoom. */
    public synchronized boolean setZoom(float zoomRatio) {
        if (camera == null) return false;
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) return false;
        List<Integer> ratios = parameters.getZoomRatios();
        // Zoom ratios are in hundredths, and the loop stops at the largest ratio not above the
        // request: with ratios 100, 150 and 200, a request of 1.7 becomes 170 and gives index 1
        // (1.5x); a request below 1.0 stays at index 0.
        int index = 0;
        while (index < parameters.getMaxZoom() && ratios.get(index + 1) <= zoomRatio * 100) index++;
        parameters.setZoom(index);
        camera.setParameters(parameters);
        return true;
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            // The callback is cleared before release so no further frames reach the processor.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void release() {
        synchronized (this) {
            stop();
            // A stopped processor never restarts, so after release a new processor must be set.
            if (frameProcessor != null) frameProcessor.stop();
        }
    }
}
