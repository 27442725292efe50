/*
 * Scans one barcode or QR code with the camera and returns it to the activity that started this
 * one. onCreate reads the optional BARCODE_FORMATS and CAPTION extras, sets up the view and builds
 * the camera source with a barcode processor. onResume attaches a new processor and starts the
 * camera once camera permission is held, and asks for it otherwise. The first non-empty scan adds
 * SCAN_CODE, SCAN_CODE_DISPLAY and SCAN_CODE_INT_FORMAT to the launching intent and finishes with
 * RESULT_OK, while a refused permission finishes with RESULT_CANCELED. onPause stops the preview,
 * and onDestroy releases the camera, preview, overlay and tone generator.
 */
package za.co.melsania.genesissystems.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import java.io.IOException;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.widgets.mlkit.barcodescanner.BarcodeScannerProcessor;
import za.co.melsania.genesissystems.widgets.mlkit.vision.CameraSource;
import za.co.melsania.genesissystems.widgets.mlkit.vision.CameraSourcePreview;
import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;
import za.co.melsania.genesissystems.widgets.mlkit.vision.preference.PreferenceUtils;

public class MLKITActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "ML KIT SCANNER";
    private static final String BARCODE_SCANNING = "Barcode Scanning";
    private static final int REQUEST_CAMERA_PERMISSION = 1001;
    /**
     * Format filter handed to BarcodeScannerProcessor; it stays empty unless the caller supplies
     * BARCODE_FORMATS.
     */
    private String BARCODE_FORMATS = "";

    private CameraSource cameraSource = null;
    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;
    private ToneGenerator toneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            Bundle b = getIntent().getExtras();
            // Default caption, replaced by the CAPTION extra when one is given.
            String parm_CAPTION = "Scan a Barcode/QRCode";

            if (b != null) {
                if (b.containsKey("BARCODE_FORMATS")) {
                    BARCODE_FORMATS = b.getString("BARCODE_FORMATS");
                }
                if (b.containsKey("CAPTION")) {
                    parm_CAPTION = b.getString("CAPTION");
                }
            }

            setContentView(R.layout.activity_mlkitactivity);

            preview = findViewById(R.id.preview_view);
            if (preview == null) {
                Log.d(TAG, "Preview is null");
            }
            graphicOverlay = findViewById(R.id.graphic_overlay);
            if (graphicOverlay == null) {
                Log.d(TAG, "graphicOverlay is null");
            }

            //CAPTION
            TextView txtCAPTION = (TextView) findViewById(R.id.caption);
            // An empty caption falls back to system setting 24, and then to the default text if
            // that is empty too.
            if (Objects.requireNonNull(parm_CAPTION).isEmpty()) {
                parm_CAPTION = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 24);
            }
            txtCAPTION.setText(Utils.fromHtml(parm_CAPTION.isEmpty() ? "Scan a Barcode/QRCode" : parm_CAPTION));

            ToggleButton facingSwitch = findViewById(R.id.facing_switch);
            facingSwitch.setOnCheckedChangeListener(this);

            // Created once here and released in onDestroy; beeps play on the notification stream
            // at maximum volume.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);

            createCameraSource();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            try {
                // Only a granted first result starts the camera; a refusal, or an empty result
                // array from a cancelled request, returns RESULT_CANCELED with the original
                // intent.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraSource();
                } else {
                    setResult(RESULT_CANCELED, getIntent());
                    finish();
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void playSystemBeep() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            Log.d(TAG, "Set facing");
            if (cameraSource != null) {
                if (isChecked) {
                    cameraSource.setFacing(1); // front camera
                } else {
                    cameraSource.setFacing(0); // back camera
                }
            }
            // After the facing changes, the preview is stopped and started again with the same
            // camera source.
            preview.stop();
            startCameraSource();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses an existing camera source but builds and attaches a new processor on every call, so
     * onCreate and each onResume install a fresh one.
     */
    private void createCameraSource() {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay);
        }

        try {
            Log.i(TAG, "Using Barcode Detector Processor");

            ZoomSuggestionOptions.ZoomCallback zoomCallback = null;
            // When auto zoom is on in preferences, the processor may set the camera zoom through
            // this callback.
            if (PreferenceUtils.shouldEnableAutoZoom(this)) {
                zoomCallback = zoomLevel -> cameraSource.setZoom(zoomLevel);
            }

            BarcodeScannerProcessor barcodeScannerProcessor = new BarcodeScannerProcessor(this, BARCODE_FORMATS, zoomCallback);
            barcodeScannerProcessor.setOnResultCallback((displayValue, scanValue, format) -> {
                // Empty scan values are ignored, so scanning keeps running until a non-empty value
                // arrives.
                if (!scanValue.isEmpty()) {
                    // System setting 22 decides whether a beep plays, with N passed as the
                    // fallback value.
                    String sndSystemNotificationOn = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 22), "N");
                    if (sndSystemNotificationOn.equalsIgnoreCase("Y")) {
                        playSystemBeep();
                    }

                    // The results are added to the intent that started this activity, and that
                    // same intent is returned.
                    Intent resultIntent = getIntent();
                    resultIntent.putExtra("SCAN_CODE", scanValue);
                    resultIntent.putExtra("SCAN_CODE_DISPLAY", displayValue);
                    resultIntent.putExtra("SCAN_CODE_INT_FORMAT", format);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });

            cameraSource.setMachineLearningFrameProcessor(barcodeScannerProcessor);
        } catch (RuntimeException e) {
            Log.e(TAG, "Can not create image processor: " + BARCODE_SCANNING, e);
            Toast.makeText(getApplicationContext(), "Can not create image processor: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // On failure the source is released and cleared, so the next onResume creates a
                // new one.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d(TAG, "onResume");
            createCameraSource();

            // The camera starts only once permission is held; otherwise the answer arrives in
            // onRequestPermissionsResult, which starts it on success.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCameraSource();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Only the preview is stopped; the camera source is kept so onResume can start it
            // again.
            preview.stop();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Each resource is null-checked and its stop failures are caught, so release still
            // runs. The tone generator is also set to null.
            if (cameraSource != null) {
                try {
                    cameraSource.stop();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                cameraSource.release();
            }
            if (preview != null) {
                try {
                    preview.stop();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                preview.release();
            }
            if (graphicOverlay != null) {
                graphicOverlay.clear();
            }
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}
