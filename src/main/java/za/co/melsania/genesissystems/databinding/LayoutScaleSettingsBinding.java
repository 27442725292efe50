/*
 * Binds the layout_scale_settings layout to typed views under a LinearLayout root: four spinners,
 * one TextView and three LinearLayout containers. inflate creates the tree and passes its root to
 * bind. bind finds every view by id and throws a NullPointerException naming the first missing id,
 * so a binding it returns has all eight fields set.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class LayoutScaleSettingsBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same view that was handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Despite the edt prefix, edtSerialBaudrate, edtSerialScales and edtUSBScales are Spinners, so
   * their values come from a selection, not from typed text.
   */
  @NonNull
  public final Spinner edtSerialBaudrate;

  @NonNull
  public final Spinner edtSerialScales;

  @NonNull
  public final Spinner edtUSBScales;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spScaleTypes;

  /**
   * The three vw fields are plain LinearLayout groups rather than input widgets, so they carry no
   * selection or text to read.
   */
  @NonNull
  public final LinearLayout vwSerialBaudrate;

  @NonNull
  public final LinearLayout vwSerialScales;

  @NonNull
  public final LinearLayout vwUSBScales;

  private LayoutScaleSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner edtSerialBaudrate, @NonNull Spinner edtSerialScales,
      @NonNull Spinner edtUSBScales, @NonNull TextView message, @NonNull Spinner spScaleTypes,
      @NonNull LinearLayout vwSerialBaudrate, @NonNull LinearLayout vwSerialScales,
      @NonNull LinearLayout vwUSBScales) {
    this.rootView = rootView;
    this.edtSerialBaudrate = edtSerialBaudrate;
    this.edtSerialScales = edtSerialScales;
    this.edtUSBScales = edtUSBScales;
    this.message = message;
    this.spScaleTypes = spScaleTypes;
    this.vwSerialBaudrate = vwSerialBaudrate;
    this.vwSerialScales = vwSerialScales;
    this.vwUSBScales = vwUSBScales;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScaleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is built without layout params from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by addView after inflation, never by LayoutInflater, so attachToParent true
   * needs a non-null parent.
   */
  @NonNull
  public static LayoutScaleSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scale_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScaleSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order and stop at the first null, with id still set to that view's id.
    // For example, if message is the only absent view, the three spinners before it pass and the
    // error names message's id.
    missingId: {
      id = R.id.edtSerialBaudrate;
      Spinner edtSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (edtSerialBaudrate == null) {
        break missingId;
      }

      id = R.id.edtSerialScales;
      Spinner edtSerialScales = ViewBindings.findChildViewById(rootView, id);
      if (edtSerialScales == null) {
        break missingId;
      }

      id = R.id.edtUSBScales;
      Spinner edtUSBScales = ViewBindings.findChildViewById(rootView, id);
      if (edtUSBScales == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spScaleTypes;
      Spinner spScaleTypes = ViewBindings.findChildViewById(rootView, id);
      if (spScaleTypes == null) {
        break missingId;
      }

      id = R.id.vwSerialBaudrate;
      LinearLayout vwSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (vwSerialBaudrate == null) {
        break missingId;
      }

      id = R.id.vwSerialScales;
      LinearLayout vwSerialScales = ViewBindings.findChildViewById(rootView, id);
      if (vwSerialScales == null) {
        break missingId;
      }

      id = R.id.vwUSBScales;
      LinearLayout vwUSBScales = ViewBindings.findChildViewById(rootView, id);
      if (vwUSBScales == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed; a root that is not a LinearLayout makes the
      // cast throw ClassCastException.
      return new LayoutScaleSettingsBinding((LinearLayout) rootView, edtSerialBaudrate,
          edtSerialScales, edtUSBScales, message, spScaleTypes, vwSerialBaudrate, vwSerialScales,
          vwUSBScales);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
