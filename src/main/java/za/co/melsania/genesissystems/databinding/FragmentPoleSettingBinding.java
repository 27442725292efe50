/*
 * Gives typed access to the views of the fragment_pole_setting layout: two buttons, four Spinners,
 * a FlowLayout row and several LinearLayout containers. Callers inflate through either inflate
 * overload or hand an existing root to bind. bind resolves eleven required ids in a fixed order
 * and builds the binding through the private constructor only when all of them are found. A
 * missing id ends the lookup with a NullPointerException naming that id.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

public final class FragmentPoleSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind requires the layout's top element to be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOkPoleParam;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Spinner edtSerialBaudrate;

  @NonNull
  public final Spinner edtSerialPoles;

  @NonNull
  public final Spinner edtUSBPoles;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spPoleTypes;

  @NonNull
  public final LinearLayout vwSerialBaudrate;

  @NonNull
  public final LinearLayout vwSerialPoles;

  @NonNull
  public final LinearLayout vwUSBPoles;

  /**
   * Only bind calls this. Four Spinner parameters sit side by side, so reordering them here or in
   * bind would still compile but would bind the wrong spinners.
   */
  private FragmentPoleSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOkPoleParam, @NonNull Button btnReset,
      @NonNull Spinner edtSerialBaudrate, @NonNull Spinner edtSerialPoles,
      @NonNull Spinner edtUSBPoles, @NonNull LinearLayout pageTop, @NonNull FlowLayout row1,
      @NonNull Spinner spPoleTypes, @NonNull LinearLayout vwSerialBaudrate,
      @NonNull LinearLayout vwSerialPoles, @NonNull LinearLayout vwUSBPoles) {
    this.rootView = rootView;
    this.btnOkPoleParam = btnOkPoleParam;
    this.btnReset = btnReset;
    this.edtSerialBaudrate = edtSerialBaudrate;
    this.edtSerialPoles = edtSerialPoles;
    this.edtUSBPoles = edtUSBPoles;
    this.pageTop = pageTop;
    this.row1 = row1;
    this.spPoleTypes = spPoleTypes;
    this.vwSerialBaudrate = vwSerialBaudrate;
    this.vwSerialPoles = vwSerialPoles;
    this.vwUSBPoles = vwUSBPoles;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPoleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the layout root itself, which is what bind
    // must search.
    View root = inflater.inflate(R.layout.fragment_pole_setting, parent, false);
    // Needs a non-null parent when true; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPoleSettingBinding bind(@NonNull View rootView) {
    // Set before each lookup so that it names the failing view when the block is left early.
    int id;
    // A null lookup breaks here to the throw, and a full pass returns from inside the block.
    missingId: {
      id = R.id.btnOkPoleParam;
      Button btnOkPoleParam = ViewBindings.findChildViewById(rootView, id);
      if (btnOkPoleParam == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      // edtSerialBaudrate, edtSerialPoles and edtUSBPoles are declared as Spinners, and each
      // lookup's result is assigned to that type.
      id = R.id.edtSerialBaudrate;
      Spinner edtSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (edtSerialBaudrate == null) {
        break missingId;
      }

      id = R.id.edtSerialPoles;
      Spinner edtSerialPoles = ViewBindings.findChildViewById(rootView, id);
      if (edtSerialPoles == null) {
        break missingId;
      }

      id = R.id.edtUSBPoles;
      Spinner edtUSBPoles = ViewBindings.findChildViewById(rootView, id);
      if (edtUSBPoles == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.row1;
      // The lookup result is assigned to the FlowLayout type from the org.apmem.tools layouts
      // library, so the layout must declare row1 with that class.
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.spPoleTypes;
      Spinner spPoleTypes = ViewBindings.findChildViewById(rootView, id);
      if (spPoleTypes == null) {
        break missingId;
      }

      id = R.id.vwSerialBaudrate;
      LinearLayout vwSerialBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (vwSerialBaudrate == null) {
        break missingId;
      }

      id = R.id.vwSerialPoles;
      LinearLayout vwSerialPoles = ViewBindings.findChildViewById(rootView, id);
      if (vwSerialPoles == null) {
        break missingId;
      }

      id = R.id.vwUSBPoles;
      LinearLayout vwUSBPoles = ViewBindings.findChildViewById(rootView, id);
      if (vwUSBPoles == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the root cast can still throw if the top
      // element is not a RelativeLayout.
      return new FragmentPoleSettingBinding((RelativeLayout) rootView, btnOkPoleParam, btnReset,
          edtSerialBaudrate, edtSerialPoles, edtUSBPoles, pageTop, row1, spPoleTypes,
          vwSerialBaudrate, vwSerialPoles, vwUSBPoles);
    }
    // Maps the id to its resource name, so a missing vwUSBPoles yields a message ending in
    // id/vwUSBPoles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
