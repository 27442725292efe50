/*
 * Binds the layout_general_settings layout to three text inputs, two Spinners and two SwitchCompat
 * widgets under a LinearLayout root. inflate builds the tree from the layout resource and can
 * attach it to a parent before handing the root to bind. bind finds the seven children by id in
 * field order and builds the binding only if all are present; otherwise it throws naming the first
 * one absent. Instances exist only through bind, since the constructor is private.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.R;

public final class LayoutGeneralSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to LinearLayout, so this is always the view bind
   * was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edtDEFgenChatSupplier;

  @NonNull
  public final TextInputEditText edtDeviceRecordAge;

  @NonNull
  public final TextInputEditText edtTimeZone;

  @NonNull
  public final Spinner spPrimaryOTPMethod;

  @NonNull
  public final Spinner spServerRelation;

  /**
   * The two switches here are typed SwitchCompat, unlike the plain Switch used in other bindings
   * of this package. The widget class in the layout must match, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SwitchCompat swtOneSupplierOrdering;

  @NonNull
  public final SwitchCompat swtStandaloneTillCashUp;

  private LayoutGeneralSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtDEFgenChatSupplier, @NonNull TextInputEditText edtDeviceRecordAge,
      @NonNull TextInputEditText edtTimeZone, @NonNull Spinner spPrimaryOTPMethod,
      @NonNull Spinner spServerRelation, @NonNull SwitchCompat swtOneSupplierOrdering,
      @NonNull SwitchCompat swtStandaloneTillCashUp) {
    this.rootView = rootView;
    this.edtDEFgenChatSupplier = edtDEFgenChatSupplier;
    this.edtDeviceRecordAge = edtDeviceRecordAge;
    this.edtTimeZone = edtTimeZone;
    this.spPrimaryOTPMethod = spPrimaryOTPMethod;
    this.spServerRelation = spServerRelation;
    this.swtOneSupplierOrdering = swtOneSupplierOrdering;
    this.swtStandaloneTillCashUp = swtStandaloneTillCashUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach. The result is a detached root whose XML width
    // and height are not yet turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGeneralSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout parameters generated from that parent,
    // while the inflater returns the root itself. Attaching is left to the check below. That check
    // throws NullPointerException when asked to attach to a null parent.
    View root = inflater.inflate(R.layout.layout_general_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGeneralSettingsBinding bind(@NonNull View rootView) {
    // Look up each required child view; stop at the first one that is missing.
    int id;
    // On each null lookup, break jumps past the return to the exception code, and id keeps the
    // value of the failed lookup for the message.
    missingId: {
      id = R.id.edtDEFgenChatSupplier;
      TextInputEditText edtDEFgenChatSupplier = ViewBindings.findChildViewById(rootView, id);
      if (edtDEFgenChatSupplier == null) {
        break missingId;
      }

      id = R.id.edtDeviceRecordAge;
      TextInputEditText edtDeviceRecordAge = ViewBindings.findChildViewById(rootView, id);
      if (edtDeviceRecordAge == null) {
        break missingId;
      }

      id = R.id.edtTimeZone;
      TextInputEditText edtTimeZone = ViewBindings.findChildViewById(rootView, id);
      if (edtTimeZone == null) {
        break missingId;
      }

      id = R.id.spPrimaryOTPMethod;
      Spinner spPrimaryOTPMethod = ViewBindings.findChildViewById(rootView, id);
      if (spPrimaryOTPMethod == null) {
        break missingId;
      }

      id = R.id.spServerRelation;
      Spinner spServerRelation = ViewBindings.findChildViewById(rootView, id);
      if (spServerRelation == null) {
        break missingId;
      }

      id = R.id.swtOneSupplierOrdering;
      // findChildViewById is generic, so the declared type SwitchCompat is what the found view is
      // cast to. A plain Switch under this id would not fit and throws at this assignment.
      SwitchCompat swtOneSupplierOrdering = ViewBindings.findChildViewById(rootView, id);
      if (swtOneSupplierOrdering == null) {
        break missingId;
      }

      id = R.id.swtStandaloneTillCashUp;
      SwitchCompat swtStandaloneTillCashUp = ViewBindings.findChildViewById(rootView, id);
      if (swtStandaloneTillCashUp == null) {
        break missingId;
      }

      // Seven views found. The order of arguments must follow the constructor, and the two
      // Spinners and two switches share types, so a swap would compile unnoticed.
      return new LayoutGeneralSettingsBinding((LinearLayout) rootView, edtDEFgenChatSupplier,
          edtDeviceRecordAge, edtTimeZone, spPrimaryOTPMethod, spServerRelation,
          swtOneSupplierOrdering, swtStandaloneTillCashUp);
    }
    // The resource name is in package:type/entry form, e.g. ending in :id/edtTimeZone when that
    // input is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
