/*
 * Connects the dialog_edit_codemaster layout to typed fields: a button, the lblType label, the
 * spTypes Spinner, the vwType LinearLayout and five NoImeEditText inputs, txtCode, txtDesc and
 * txtUserFld1 to txtUserFld3. The inflate methods build the tree and pass it to bind. bind checks
 * the nine children under the root in field order and throws on the first one missing, so any
 * returned binding has all ten public fields set. dback and getRoot give the same root
 * LinearLayout.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditCodemasterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Points at the root itself; vwType is a different LinearLayout found by ID.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView lblType;

  @NonNull
  public final Spinner spTypes;

  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final NoImeEditText txtUserFld1;

  @NonNull
  public final NoImeEditText txtUserFld2;

  @NonNull
  public final NoImeEditText txtUserFld3;

  @NonNull
  public final LinearLayout vwType;

  /**
   * Private, so instances come only from bind after every lookup succeeds.
   */
  private DialogEditCodemasterBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull TextView lblType, @NonNull Spinner spTypes,
      @NonNull NoImeEditText txtCode, @NonNull NoImeEditText txtDesc,
      @NonNull NoImeEditText txtUserFld1, @NonNull NoImeEditText txtUserFld2,
      @NonNull NoImeEditText txtUserFld3, @NonNull LinearLayout vwType) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.lblType = lblType;
    this.spTypes = spTypes;
    this.txtCode = txtCode;
    this.txtDesc = txtDesc;
    this.txtUserFld1 = txtUserFld1;
    this.txtUserFld2 = txtUserFld2;
    this.txtUserFld3 = txtUserFld3;
    this.vwType = vwType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditCodemasterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditCodemasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the binding's root is the layout root, not the parent; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_edit_codemaster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditCodemasterBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after button was found,
      // instead of the missing-ID exception.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.lblType;
      TextView lblType = ViewBindings.findChildViewById(rootView, id);
      if (lblType == null) {
        break missingId;
      }

      id = R.id.spTypes;
      Spinner spTypes = ViewBindings.findChildViewById(rootView, id);
      if (spTypes == null) {
        break missingId;
      }

      id = R.id.txtCode;
      // The declared type is inferred for findChildViewById, so a view with this ID that is not a
      // NoImeEditText throws ClassCastException on assignment.
      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtUserFld1;
      NoImeEditText txtUserFld1 = ViewBindings.findChildViewById(rootView, id);
      if (txtUserFld1 == null) {
        break missingId;
      }

      id = R.id.txtUserFld2;
      NoImeEditText txtUserFld2 = ViewBindings.findChildViewById(rootView, id);
      if (txtUserFld2 == null) {
        break missingId;
      }

      id = R.id.txtUserFld3;
      NoImeEditText txtUserFld3 = ViewBindings.findChildViewById(rootView, id);
      if (txtUserFld3 == null) {
        break missingId;
      }

      id = R.id.vwType;
      LinearLayout vwType = ViewBindings.findChildViewById(rootView, id);
      if (vwType == null) {
        break missingId;
      }

      return new DialogEditCodemasterBinding((LinearLayout) rootView, button, dback, lblType,
          spTypes, txtCode, txtDesc, txtUserFld1, txtUserFld2, txtUserFld3, vwType);
    }
    // Example: with txtUserFld2 absent, the block exits after txtUserFld1 is found. id still holds
    // R.id.txtUserFld2, so getResourceName gives a name of the form package:id/txtUserFld2 for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
