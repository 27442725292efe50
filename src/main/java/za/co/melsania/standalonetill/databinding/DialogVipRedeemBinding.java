/*
 * Gives typed access to the views of the dialog_vip_redeem layout: a button, an image, a message
 * text, two NoImeEditText fields and two TextInputLayout views. inflate builds the tree and hands
 * its root to bind. bind checks each required child in turn, then stores all of them in a new
 * instance whose fields never change. Callers reach the root through getRoot, which returns the
 * same object as the dback field.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogVipRedeemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final NoImeEditText edtMyPoints;

  @NonNull
  public final NoImeEditText edtRedeem;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextInputLayout vwInput;

  @NonNull
  public final TextInputLayout vwMyPoints;

  /**
   * The argument order must match the call in bind. Several parameters share a type, so swapping
   * two of them would still compile but would bind the wrong views.
   */
  private DialogVipRedeemBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull NoImeEditText edtMyPoints,
      @NonNull NoImeEditText edtRedeem, @NonNull ImageView img, @NonNull TextView message,
      @NonNull TextInputLayout vwInput, @NonNull TextInputLayout vwMyPoints) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.edtMyPoints = edtMyPoints;
    this.edtRedeem = edtRedeem;
    this.img = img;
    this.message = message;
    this.vwInput = vwInput;
    this.vwMyPoints = vwMyPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as passing no parent and no attach, so the result is a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always given to the inflater as false. Attaching is done by the explicit
    // addView below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vip_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipRedeemBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, so only the first missing view is reported. If edtRedeem and
    // vwMyPoints are both absent, the message names edtRedeem.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast happens only after button is found. If button is missing, the missing-view
      // exception is thrown and this cast is never reached.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.edtMyPoints;
      NoImeEditText edtMyPoints = ViewBindings.findChildViewById(rootView, id);
      if (edtMyPoints == null) {
        break missingId;
      }

      id = R.id.edtRedeem;
      NoImeEditText edtRedeem = ViewBindings.findChildViewById(rootView, id);
      if (edtRedeem == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.vwInput;
      TextInputLayout vwInput = ViewBindings.findChildViewById(rootView, id);
      if (vwInput == null) {
        break missingId;
      }

      id = R.id.vwMyPoints;
      TextInputLayout vwMyPoints = ViewBindings.findChildViewById(rootView, id);
      if (vwMyPoints == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as dback, so getRoot() and dback refer
      // to one view.
      return new DialogVipRedeemBinding((LinearLayout) rootView, button, dback, edtMyPoints,
          edtRedeem, img, message, vwInput, vwMyPoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
