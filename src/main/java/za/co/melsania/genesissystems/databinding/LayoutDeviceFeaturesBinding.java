/*
 * Binds the layout_device_features layout to typed fields: two text inputs, one Spinner and
 * fourteen Switch widgets under a LinearLayout root. inflate creates the tree from the layout
 * resource, optionally adds it to a parent, and always finishes in bind. bind resolves each child
 * by id in field order and builds the binding only when every one is present. Otherwise it throws
 * with the name of the first id it could not find, so a caller gets either a complete binding or
 * an exception, never a partial one.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.R;

public final class LayoutDeviceFeaturesBinding implements ViewBinding {
  /**
   * Holds the view bind was given, cast to LinearLayout. It is what callers put on screen or into
   * a container.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * edtLCDheight and edtLCDwidth are TextInputEditText. Their contents come back through getText
   * as editable text, so any numeric use needs parsing by the caller.
   */
  @NonNull
  public final TextInputEditText edtLCDheight;

  @NonNull
  public final TextInputEditText edtLCDwidth;

  @NonNull
  public final Spinner spEOD;

  @NonNull
  public final Switch swtEODReport;

  @NonNull
  public final Switch swtEnableSecondaryScreen;

  @NonNull
  public final Switch swtKeepScreenOn;

  @NonNull
  public final Switch swtKeyboard;

  @NonNull
  public final Switch swtPlaySoundOnError;

  @NonNull
  public final Switch swtPlaySoundOnKeyPress;

  @NonNull
  public final Switch swtPlaySoundOnNewGRV;

  @NonNull
  public final Switch swtPlaySoundOnNewOrder;

  @NonNull
  public final Switch swtPlaySoundOnNewParkSales;

  @NonNull
  public final Switch swtPlaySoundOnSuccess;

  @NonNull
  public final Switch swtShowGridImages;

  @NonNull
  public final Switch swtUseGIFAnimationOnStatusProgress;

  @NonNull
  public final Switch swtUseStoreImage;

  @NonNull
  public final Switch swtVibrateOnKeyPress;

  /**
   * Most parameters share the type Switch, so swapping two arguments here or in the call at the
   * end of bind still compiles but wires the wrong widget to a field. The argument order must
   * match the parameter order exactly.
   */
  private LayoutDeviceFeaturesBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtLCDheight, @NonNull TextInputEditText edtLCDwidth,
      @NonNull Spinner spEOD, @NonNull Switch swtEODReport,
      @NonNull Switch swtEnableSecondaryScreen, @NonNull Switch swtKeepScreenOn,
      @NonNull Switch swtKeyboard, @NonNull Switch swtPlaySoundOnError,
      @NonNull Switch swtPlaySoundOnKeyPress, @NonNull Switch swtPlaySoundOnNewGRV,
      @NonNull Switch swtPlaySoundOnNewOrder, @NonNull Switch swtPlaySoundOnNewParkSales,
      @NonNull Switch swtPlaySoundOnSuccess, @NonNull Switch swtShowGridImages,
      @NonNull Switch swtUseGIFAnimationOnStatusProgress, @NonNull Switch swtUseStoreImage,
      @NonNull Switch swtVibrateOnKeyPress) {
    this.rootView = rootView;
    this.edtLCDheight = edtLCDheight;
    this.edtLCDwidth = edtLCDwidth;
    this.spEOD = spEOD;
    this.swtEODReport = swtEODReport;
    this.swtEnableSecondaryScreen = swtEnableSecondaryScreen;
    this.swtKeepScreenOn = swtKeepScreenOn;
    this.swtKeyboard = swtKeyboard;
    this.swtPlaySoundOnError = swtPlaySoundOnError;
    this.swtPlaySoundOnKeyPress = swtPlaySoundOnKeyPress;
    this.swtPlaySoundOnNewGRV = swtPlaySoundOnNewGRV;
    this.swtPlaySoundOnNewOrder = swtPlaySoundOnNewOrder;
    this.swtPlaySoundOnNewParkSales = swtPlaySoundOnNewParkSales;
    this.swtPlaySoundOnSuccess = swtPlaySoundOnSuccess;
    this.swtShowGridImages = swtShowGridImages;
    this.swtUseGIFAnimationOnStatusProgress = swtUseGIFAnimationOnStatusProgress;
    this.swtUseStoreImage = swtUseStoreImage;
    this.swtVibrateOnKeyPress = swtVibrateOnKeyPress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach. The root's XML layout size attributes are then not
    // turned into layout parameters until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the new root itself rather than the parent, and the
    // parent argument still shapes the root's layout parameters. Attaching is done separately.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_device_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceFeaturesBinding bind(@NonNull View rootView) {
    // Look up each required child view; stop at the first one that is missing.
    int id;
    // Breaking out of this labeled block skips the return and lands on the exception code. id
    // still holds the value set just before the failed lookup.
    missingId: {
      // findChildViewById returns null when no matching view is found, and that null drives each
      // break below. A view found under the right id but of another widget class fails instead
      // with ClassCastException at the assignment.
      id = R.id.edtLCDheight;
      TextInputEditText edtLCDheight = ViewBindings.findChildViewById(rootView, id);
      if (edtLCDheight == null) {
        break missingId;
      }

      id = R.id.edtLCDwidth;
      TextInputEditText edtLCDwidth = ViewBindings.findChildViewById(rootView, id);
      if (edtLCDwidth == null) {
        break missingId;
      }

      id = R.id.spEOD;
      Spinner spEOD = ViewBindings.findChildViewById(rootView, id);
      if (spEOD == null) {
        break missingId;
      }

      id = R.id.swtEODReport;
      Switch swtEODReport = ViewBindings.findChildViewById(rootView, id);
      if (swtEODReport == null) {
        break missingId;
      }

      id = R.id.swtEnableSecondaryScreen;
      Switch swtEnableSecondaryScreen = ViewBindings.findChildViewById(rootView, id);
      if (swtEnableSecondaryScreen == null) {
        break missingId;
      }

      id = R.id.swtKeepScreenOn;
      Switch swtKeepScreenOn = ViewBindings.findChildViewById(rootView, id);
      if (swtKeepScreenOn == null) {
        break missingId;
      }

      id = R.id.swtKeyboard;
      Switch swtKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (swtKeyboard == null) {
        break missingId;
      }

      id = R.id.swtPlaySoundOnError;
      Switch swtPlaySoundOnError = ViewBindings.findChildViewById(rootView, id);
      if (swtPlaySoundOnError == null) {
        break missingId;
      }

      id = R.id.swtPlaySoundOnKeyPress;
      Switch swtPlaySoundOnKeyPress = ViewBindings.findChildViewById(rootView, id);
      if (swtPlaySoundOnKeyPress == null) {
        break missingId;
      }

      id = R.id.swtPlaySoundOnNewGRV;
      Switch swtPlaySoundOnNewGRV = ViewBindings.findChildViewById(rootView, id);
      if (swtPlaySoundOnNewGRV == null) {
        break missingId;
      }

      id = R.id.swtPlaySoundOnNewOrder;
      Switch swtPlaySoundOnNewOrder = ViewBindings.findChildViewById(rootView, id);
      if (swtPlaySoundOnNewOrder == null) {
        break missingId;
      }

      id = R.id.swtPlaySoundOnNewParkSales;
      Switch swtPlaySoundOnNewParkSales = ViewBindings.findChildViewById(rootView, id);
      if (swtPlaySoundOnNewParkSales == null) {
        break missingId;
      }

      id = R.id.swtPlaySoundOnSuccess;
      Switch swtPlaySoundOnSuccess = ViewBindings.findChildViewById(rootView, id);
      if (swtPlaySoundOnSuccess == null) {
        break missingId;
      }

      id = R.id.swtShowGridImages;
      Switch swtShowGridImages = ViewBindings.findChildViewById(rootView, id);
      if (swtShowGridImages == null) {
        break missingId;
      }

      id = R.id.swtUseGIFAnimationOnStatusProgress;
      Switch swtUseGIFAnimationOnStatusProgress = ViewBindings.findChildViewById(rootView, id);
      if (swtUseGIFAnimationOnStatusProgress == null) {
        break missingId;
      }

      id = R.id.swtUseStoreImage;
      Switch swtUseStoreImage = ViewBindings.findChildViewById(rootView, id);
      if (swtUseStoreImage == null) {
        break missingId;
      }

      // Last of the seventeen lookups. If only swtVibrateOnKeyPress is absent, all sixteen earlier
      // lookups run before the failure is reported.
      id = R.id.swtVibrateOnKeyPress;
      Switch swtVibrateOnKeyPress = ViewBindings.findChildViewById(rootView, id);
      if (swtVibrateOnKeyPress == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every child was found. A wrong root type
      // therefore shows up as ClassCastException rather than the missing-view message.
      return new LayoutDeviceFeaturesBinding((LinearLayout) rootView, edtLCDheight, edtLCDwidth,
          spEOD, swtEODReport, swtEnableSecondaryScreen, swtKeepScreenOn, swtKeyboard,
          swtPlaySoundOnError, swtPlaySoundOnKeyPress, swtPlaySoundOnNewGRV, swtPlaySoundOnNewOrder,
          swtPlaySoundOnNewParkSales, swtPlaySoundOnSuccess, swtShowGridImages,
          swtUseGIFAnimationOnStatusProgress, swtUseStoreImage, swtVibrateOnKeyPress);
    }
    // Turns the numeric id into its resource name so the message is readable, e.g. ending in
    // :id/spEOD when the Spinner is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
