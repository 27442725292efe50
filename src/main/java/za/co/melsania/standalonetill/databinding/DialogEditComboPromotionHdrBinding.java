/*
 * Holds typed references to the views of the dialog_edit_combo_promotion_hdr layout, so callers
 * can reach them without looking each one up again. Both inflate methods build the view tree from
 * that layout and pass it to bind. bind looks up every required child by id, throws at the first
 * one it cannot find, and otherwise wraps them all in one instance whose fields never change. The
 * root must be a LinearLayout, and it is exposed both through getRoot and as the dback field, so
 * both refer to the same object.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogEditComboPromotionHdrBinding implements ViewBinding {
  /**
   * This is the same object as dback, and getRoot is the only way to reach it under this name.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final Spinner spStatus;

  /**
   * This is the AndroidX SwitchCompat, not the platform Switch; if the layout declares a different
   * class under this id, the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final SwitchCompat swtBeesStatus;

  @NonNull
  public final NoImeEditText txtDateFrom;

  @NonNull
  public final NoImeEditText txtDateTo;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final NoImeEditText txtIncl;

  @NonNull
  public final NoImeEditText txtMAXQty;

  @NonNull
  public final TextInputLayout vwMAXQty;

  /**
   * The constructor is private, so instances come only from bind, which has already rejected any
   * null view before calling it.
   */
  private DialogEditComboPromotionHdrBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull Spinner spStatus, @NonNull SwitchCompat swtBeesStatus,
      @NonNull NoImeEditText txtDateFrom, @NonNull NoImeEditText txtDateTo,
      @NonNull NoImeEditText txtDesc, @NonNull NoImeEditText txtIncl,
      @NonNull NoImeEditText txtMAXQty, @NonNull TextInputLayout vwMAXQty) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.spStatus = spStatus;
    this.swtBeesStatus = swtBeesStatus;
    this.txtDateFrom = txtDateFrom;
    this.txtDateTo = txtDateTo;
    this.txtDesc = txtDesc;
    this.txtIncl = txtIncl;
    this.txtMAXQty = txtMAXQty;
    this.vwMAXQty = vwMAXQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind was given, typed as LinearLayout rather than View.
    return rootView;
  }

  @NonNull
  public static DialogEditComboPromotionHdrBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent
    // and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditComboPromotionHdrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching is
    // always refused here and left to the flag check below.
    View root = inflater.inflate(R.layout.dialog_edit_combo_promotion_hdr, parent, false);
    // When attachToParent is true, parent must not be null; the one-argument inflate never takes
    // this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogEditComboPromotionHdrBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order the fields are declared. For example, if button and spStatus exist
    // but swtBeesStatus does not, id holds R.id.swtBeesStatus at the break, and only that view is
    // reported.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // No lookup is done here, because the root itself is the dback view; if the layout's root is
      // not a LinearLayout, this cast throws a ClassCastException instead of the missing-view
      // error.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.swtBeesStatus;
      SwitchCompat swtBeesStatus = ViewBindings.findChildViewById(rootView, id);
      if (swtBeesStatus == null) {
        break missingId;
      }

      id = R.id.txtDateFrom;
      NoImeEditText txtDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (txtDateFrom == null) {
        break missingId;
      }

      id = R.id.txtDateTo;
      NoImeEditText txtDateTo = ViewBindings.findChildViewById(rootView, id);
      if (txtDateTo == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtIncl;
      NoImeEditText txtIncl = ViewBindings.findChildViewById(rootView, id);
      if (txtIncl == null) {
        break missingId;
      }

      id = R.id.txtMAXQty;
      NoImeEditText txtMAXQty = ViewBindings.findChildViewById(rootView, id);
      if (txtMAXQty == null) {
        break missingId;
      }

      id = R.id.vwMAXQty;
      TextInputLayout vwMAXQty = ViewBindings.findChildViewById(rootView, id);
      if (vwMAXQty == null) {
        break missingId;
      }

      return new DialogEditComboPromotionHdrBinding((LinearLayout) rootView, button, dback,
          spStatus, swtBeesStatus, txtDateFrom, txtDateTo, txtDesc, txtIncl, txtMAXQty, vwMAXQty);
    }
    // getResourceName returns the package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/swtBeesStatus".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
