/*
 * Runs a Camera2 preview on a TextureView and captures one still JPEG. onResume starts a
 * background handler thread and opens the camera once the texture surface exists. Opening picks
 * the first camera with the wanted lens facing and sizes an ImageReader to its largest JPEG size.
 * Once the camera opens, a session is built that feeds both the preview surface and the reader.
 * Flash and zoom changes resubmit the repeating preview with the same control code the still
 * capture uses. The saved file ends the activity, and onPause closes everything and stops the
 * thread.
 */
package za.co.melsania.genesissystems.widgets.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import za.co.melsania.genesissystems.databinding.ActivityCamera2LandBinding;

/**
 * The app's own camera screen: a preview with flash, front/back and zoom controls. The capture
 * button saves a JPEG and returns it to the caller as the File extra "FILE_IMAGE".
 */
public class Camera2Activity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private ActivityCamera2LandBinding binding;
    /**
     * Camera, session and image-available callbacks all run on this thread. It is created in each
     * onResume and quit in onPause.
     */
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    /**
     * Kept so that flash and zoom changes can reapply controls and resubmit it as the repeating
     * request.
     */
    private CaptureRequest.Builder previewRequest;
    private ImageReader imageReader;
    /**
     * Active sensor array of the open camera, used as the frame for the zoom crop region.
     */
    private Rect sensorArea;
    /**
     * Stays 1 (no zoom) when the camera does not report a maximum digital zoom.
     */
    private float maxZoom = 1f;
    private boolean frontFacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCamera2LandBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnCapture.setOnClickListener(v -> takePicture());
        binding.btnFlash.setOnCheckedChangeListener((b, on) -> updatePreview());
        // A different lens needs a new device and reader, so the camera is fully closed and
        // reopened with the new facing.
        binding.btnSwitchCamera.setOnCheckedChangeListener((b, on) -> {
            frontFacing = on;
            closeCamera();
            openCamera();
        });
        binding.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change resubmits the preview with the new crop.
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraThread = new HandlerThread("Camera2");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        // A texture that already exists will not fire onSurfaceTextureAvailable again, so the
        // camera opens at once.
        if (binding.textureView.isAvailable()) {
            openCamera();
        } else {
            binding.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // The camera closes while the handler thread still runs. quitSafely then lets messages
        // already queued finish.
        closeCamera();
        cameraThread.quitSafely();
        super.onPause();
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns without opening; onRequestPermissionsResult calls openCamera again if the
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        try {
            CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
            int facing = frontFacing ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);
                Integer lens = chars.get(CameraCharacteristics.LENS_FACING);
                // Cameras with unknown or other facing are skipped. The first match is used, and
                // the loop returns once its open has started.
                if (lens == null || lens != facing) continue;
                StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Largest JPEG size by pixel area, compared in long so products and differences
                // cannot overflow int. Example: 4000x3000 (12000000) beats 4608x2592 (11943936).
                Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                        (a, b) -> Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight()));
                sensorArea = chars.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                Float zoom = chars.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                maxZoom = zoom != null ? zoom : 1f;
                // With room for one image, the captured frame must be closed before another can
                // arrive.
                imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 1);
                // Images arrive on the camera thread, so savePicture runs there and posts UI work
                // back with runOnUiThread.
                imageReader.setOnImageAvailableListener(reader -> savePicture(reader.acquireLatestImage()), cameraHandler);
                // Marks which reader this open belongs to. If closeCamera or a later open has
                // replaced imageReader before onOpened fires, that camera is stale and is closed.
                ImageReader openReader = imageReader;
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(@NonNull CameraDevice camera) {
                        // Shares the activity lock with closeCamera, so a close cannot run between
                        // the check and startPreview.
                        synchronized (Camera2Activity.this) {
                            if (imageReader != openReader) {
                                camera.close();
                                return;
                            }
                            cameraDevice = camera;
                            startPreview();
                        }
                    }

                    @Override
                    public void onDisconnected(@NonNull CameraDevice camera) {
                        // The device is closed and forgotten. takePicture then does nothing,
                        // because cameraDevice is null.
                        camera.close();
                        cameraDevice = null;
                    }

                    @Override
                    public void onError(@NonNull CameraDevice camera, int error) {
                        camera.close();
                        cameraDevice = null;
                        runOnUiThread(() -> Toast.makeText(Camera2Activity.this, "Camera error " + error, Toast.LENGTH_LONG).show());
                    }
                }, cameraHandler);
                return;
            }
            // Reached only when no camera has the wanted facing.
            Toast.makeText(this, "No camera found", Toast.LENGTH_LONG).show();
        } catch (CameraAccessException | RuntimeException e) {
            // RuntimeException also lands here, for example the NullPointerException from a camera
            // with no stream configuration map.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array counts as a denial, and the activity ends cancelled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void startPreview() {
        try {
            Surface surface = new Surface(binding.textureView.getSurfaceTexture());
            previewRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequest.addTarget(surface);
            // A session must list every surface a later request targets. The reader's surface is
            // included now for the still capture in takePicture.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                    session = captureSession;
                    // Starts the repeating preview with the current flash and zoom settings.
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession captureSession) {
                    runOnUiThread(() -> Toast.makeText(Camera2Activity.this, "Camera preview failed", Toast.LENGTH_LONG).show());
                }
            }, cameraHandler);
        } catch (CameraAccessException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Applies the flash and zoom controls to a request. */
    private void applyControls(CaptureRequest.Builder request) {
        request.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        request.set(CaptureRequest.FLASH_MODE, binding.btnFlash.isChecked() ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        if (sensorArea != null) {
            // Maps the seek bar linearly to a zoom factor. With maxZoom 4 and progress 50 of 100,
            // zoom = 1 + 3 * 50 / 100 = 2.5. Math.max keeps a max of 0 from dividing by zero.
            float zoom = 1f + (maxZoom - 1f) * binding.zoomSeekBar.getProgress() / Math.max(1, binding.zoomSeekBar.getMax());
            // Margins that centre a crop of 1/zoom of the sensor. On a 4000x3000 array at zoom
            // 2.5, dx = 4000 * 0.6 / 2 = 1200 and dy = 900, giving the rectangle from 1200,900 to
            // 2800,2100.
            int dx = (int) (sensorArea.width() * (1 - 1 / zoom) / 2), dy = (int) (sensorArea.height() * (1 - 1 / zoom) / 2);
            request.set(CaptureRequest.SCALER_CROP_REGION, new Rect(dx, dy, sensorArea.width() - dx, sensorArea.height() - dy));
        }
    }

    private void updatePreview() {
        // Changes made before the session is configured are not lost: onConfigured applies the
        // current controls.
        if (session == null || previewRequest == null) return;
        try {
            applyControls(previewRequest);
            session.setRepeatingRequest(previewRequest.build(), null, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            // IllegalStateException covers a session closed between the null check and the call.
            e.fillInStackTrace();
        }
    }

    private void takePicture() {
        if (cameraDevice == null || session == null) return;
        try {
            CaptureRequest.Builder capture = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            capture.addTarget(imageReader.getSurface());
            applyControls(capture);
            // Turns the display rotation constant (0 to 3) into degrees; the mask keeps the index
            // in range.
            int rotation = new int[]{0, 90, 180, 270}[getWindowManager().getDefaultDisplay().getRotation() & 3];
            CameraCharacteristics chars = ((CameraManager) getSystemService(CAMERA_SERVICE)).getCameraCharacteristics(cameraDevice.getId());
            Integer sensor = chars.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // JPEG orientation from sensor orientation and display rotation: added for the front
            // lens, subtracted for the back. Example: a back sensor at 90 with the display at 90
            // gives (90 - 90 + 360) % 360 = 0. A missing sensor value gives 0.
            int orientation = sensor == null ? 0 : frontFacing ? (sensor + rotation) % 360 : (sensor - rotation + 360) % 360;
            capture.set(CaptureRequest.JPEG_ORIENTATION, orientation);
            // The result arrives through the reader's listener, so no capture callback is passed.
            session.capture(capture.build(), null, cameraHandler);
        } catch (CameraAccessException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Writes the JPEG to the app's pictures folder and hands its file back to the caller. */
    private void savePicture(Image image) {
        if (image == null) return;
        // Falls back to internal app storage when external app storage is unavailable.
        File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        File file = new File(dir != null ? dir : getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A JPEG Image has one plane holding the compressed bytes.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
        } catch (Exception e) {
            runOnUiThread(() -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
            // On a write failure the activity stays open; finally still closes the image, freeing
            // the reader's only slot.
            return;
        } finally {
            image.close();
        }
        // setResult and finish are posted to the UI thread because this runs on the camera thread.
        runOnUiThread(() -> {
            Intent result = new Intent();
            // File is Serializable, so the caller reads it as a Serializable extra.
            result.putExtra("FILE_IMAGE", file);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    /**
     * Closes session, then device, then reader. Nulling imageReader also makes a pending onOpened
     * from an earlier open close its camera.
     */
    private synchronized void closeCamera() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
