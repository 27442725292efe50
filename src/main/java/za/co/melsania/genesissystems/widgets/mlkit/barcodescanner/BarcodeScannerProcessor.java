/*
 * Runs ML Kit barcode detection on camera frames for the vision pipeline in the base class. The
 * pipeline calls detectInImage for each frame and then onSuccess or onFailure. Each barcode found
 * is drawn on the overlay and passed to a result callback stored in a static field, so every
 * instance shares it. stop() releases the scanner and clears that shared callback only if this
 * instance was the last to set it.
 */
package za.co.melsania.genesissystems.widgets.mlkit.barcodescanner;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.widgets.mlkit.VisionProcessorBase;
import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;

public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>> {

  private static final String TAG = "BarcodeProcessor";
  private final BarcodeScanner barcodeScanner;

  /**
   * Static, so one callback is shared by every instance: setting it on one processor replaces it
   * for all, and stop() clears it if it is still the one this processor set.
   */
  private static ScanResultCallback resultCallback;
  /**
   * The callback this instance last set, compared in stop() so that closing one processor does not
   * clear a callback set by another.
   */
  private ScanResultCallback ownResultCallback;

  /**
   * When a zoom callback is given, the scanner is limited to the comma-separated formats
   * (or the formats from the system settings when none are given) and zoom suggestions are enabled.
   * @param context
   */
  public BarcodeScannerProcessor(Context context, String formats, ZoomSuggestionOptions.ZoomCallback zoomCallback) {
    super(context);
    if(zoomCallback != null) {
      BarcodeScannerOptions.Builder builder = new BarcodeScannerOptions.Builder();
      int formatPrimary = 0;
      List<Integer> formatList = new ArrayList<Integer>();
      // With a zoom callback, formats must be non-null, because isEmpty() on null throws a
      // NullPointerException.
      if(formats.isEmpty())
        formats = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 28);
      String[] formatsArray = formats.split(",");
      // The first recognised format is the primary one, the rest are additional formats
      for (String format : formatsArray) {
        // Empty entries from stray commas are skipped, and unrecognised names fall through every
        // branch and are ignored. For "QR,,EAN13,CODE128" the primary format is QR and the
        // additional formats are EAN_13 then CODE_128. A repeated name such as "QR,QR" puts QR in
        // both places.
        if(format.isEmpty()) continue;
        if(format.equalsIgnoreCase("EAN13")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_EAN_13);
          } else {
            formatPrimary = Barcode.FORMAT_EAN_13;
          }
        } else if(format.equalsIgnoreCase("CODE128")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_CODE_128);
          } else {
            formatPrimary = Barcode.FORMAT_CODE_128;
          }
        } else if(format.equalsIgnoreCase("CODE93")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_CODE_93);
          } else {
            formatPrimary = Barcode.FORMAT_CODE_93;
          }
        } else if(format.equalsIgnoreCase("CODE39")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_CODE_39);
          } else {
            formatPrimary = Barcode.FORMAT_CODE_39;
          }
        } else if(format.equalsIgnoreCase("QR")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_QR_CODE);
          } else {
            formatPrimary = Barcode.FORMAT_QR_CODE;
          }
        } else if(format.equalsIgnoreCase("EAN8")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_EAN_8);
          } else {
            formatPrimary = Barcode.FORMAT_EAN_8;
          }
        } else if(format.equalsIgnoreCase("CODEBAR")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_CODABAR);
          } else {
            formatPrimary = Barcode.FORMAT_CODABAR;
          }
        } else if(format.equalsIgnoreCase("DATAMATRIX")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_DATA_MATRIX);
          } else {
            formatPrimary = Barcode.FORMAT_DATA_MATRIX;
          }
        } else if(format.equalsIgnoreCase("PDF417")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_PDF417);
          } else {
            formatPrimary = Barcode.FORMAT_PDF417;
          }
        } else if(format.equalsIgnoreCase("UPC_A")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_UPC_A);
          } else {
            formatPrimary = Barcode.FORMAT_UPC_A;
          }
        } else if(format.equalsIgnoreCase("UPC_E")) {
          if(formatPrimary != 0) {
            formatList.add(Barcode.FORMAT_UPC_E);
          } else {
            formatPrimary = Barcode.FORMAT_UPC_E;
          }
        }
      }
      // The options builder takes the primary format separately from a primitive int array of the
      // others, so the boxed list is unboxed here.
      if(!formatList.isEmpty()) {
        builder.setBarcodeFormats(formatPrimary, ArrayUtils.toPrimitive(formatList.toArray(new Integer[0])));
      } else {
        // If no name matched, formatPrimary stays 0 and no formats are set, so the builder's
        // default formats apply.
        if(formatPrimary > 0)
          builder.setBarcodeFormats(formatPrimary);
      }
      barcodeScanner = BarcodeScanning.getClient(
              builder.setZoomSuggestionOptions(
                      new ZoomSuggestionOptions.Builder(zoomCallback).build()
              ).build());
    } else {
      // Without a zoom callback, the formats argument is ignored entirely and a default client is
      // used.
      barcodeScanner = BarcodeScanning.getClient();
    }
  }

  @Override
  public void stop() {
    // The base class is stopped before the scanner is closed. After stop() this processor should
    // not be given more frames.
    super.stop();
    barcodeScanner.close();
    // If neither callback was ever set, both are null, and the assignment below leaves them null.
    if (resultCallback == ownResultCallback) {
      resultCallback = null;
    }
    ownResultCallback = null;
  }

  @Override
  protected Task<List<Barcode>> detectInImage(InputImage image) {
    return barcodeScanner.process(image);
  }

  @Override
  protected void onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay) {
    // The callback fires once per barcode, so a frame with three barcodes produces three onDone
    // calls, in list order.
    for (int i = 0; i < barcodes.size(); ++i) {
      Barcode barcode = barcodes.get(i);
      graphicOverlay.add(new BarcodeGraphic(graphicOverlay, barcode));
      logExtrasForTesting(barcode);
    }
  }

  /**
   * Static because it reads the shared static callback. Null entries and the absence of a callback
   * are both skipped silently.
   */
  private static void logExtrasForTesting(Barcode barcode) {
    if (barcode != null) {
      if(resultCallback != null) {
        resultCallback.onDone(barcode.getDisplayValue(), barcode.getRawValue(), barcode.getFormat());
      }
    }
  }

  @Override
  protected void onFailure(Exception e) {
    // Failures are only logged, and the result callback is never told, so a caller waiting for a
    // result hears nothing on failure.
    Log.e(TAG, "Barcode detection failed " + e);
  }

  /**
   * Replaces the callback for every instance. Passing null stops results for all processors until
   * one sets a new callback.
   */
  public void setOnResultCallback(ScanResultCallback resultCallback) {
    BarcodeScannerProcessor.resultCallback = resultCallback;
    ownResultCallback = resultCallback;
  }

  public interface ScanResultCallback {
    /**
     * The format is the int from Barcode.getFormat(), one of the Barcode.FORMAT_* constants.
     */
    void onDone(String displayValue, String rawValue, int format);
  }
}
