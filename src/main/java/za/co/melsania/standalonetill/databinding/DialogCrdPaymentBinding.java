/*
 * Binds the dialog_crd_payment layout to typed fields: the spBank and spType spinners, four
 * NoImeEditText inputs, the vwBank container, a header, a message and a button, plus the root
 * LinearLayout, which also serves as dback. Callers either use one of the two inflate methods,
 * both of which end in bind, or call bind on a root they inflated themselves. bind walks the ids
 * in a fixed order and builds the binding only when all of them resolve. Otherwise it throws with
 * the first missing id, so code using the fields never meets null.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * Every field is final and public except rootView, which callers reach through getRoot.
 */
public final class DialogCrdPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spBank;

  @NonNull
  public final Spinner spType;

  @NonNull
  public final NoImeEditText txtAmount;

  @NonNull
  public final NoImeEditText txtDetails;

  @NonNull
  public final NoImeEditText txtRef;

  @NonNull
  public final NoImeEditText txtTranDate;

  @NonNull
  public final LinearLayout vwBank;

  /**
   * Private; bind calls it only after all eleven child references are in hand.
   */
  private DialogCrdPaymentBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader, @NonNull TextView message,
      @NonNull Spinner spBank, @NonNull Spinner spType, @NonNull NoImeEditText txtAmount,
      @NonNull NoImeEditText txtDetails, @NonNull NoImeEditText txtRef,
      @NonNull NoImeEditText txtTranDate, @NonNull LinearLayout vwBank) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.message = message;
    this.spBank = spBank;
    this.spType = spType;
    this.txtAmount = txtAmount;
    this.txtDetails = txtDetails;
    this.txtRef = txtRef;
    this.txtTranDate = txtTranDate;
    this.vwBank = vwBank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's layout_ attributes have no container to
   * resolve against.
   */
  @NonNull
  public static DialogCrdPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCrdPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attach stays false so that the inflated
    // root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.dialog_crd_payment, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCrdPaymentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a LinearLayout throws
      // ClassCastException here, after the button has been found.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The lookups run in this order, so a layout missing both spBank and txtRef reports spBank.
      id = R.id.spBank;
      Spinner spBank = ViewBindings.findChildViewById(rootView, id);
      if (spBank == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
        break missingId;
      }

      id = R.id.txtAmount;
      NoImeEditText txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txtDetails;
      NoImeEditText txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txtRef;
      NoImeEditText txtRef = ViewBindings.findChildViewById(rootView, id);
      if (txtRef == null) {
        break missingId;
      }

      id = R.id.txtTranDate;
      NoImeEditText txtTranDate = ViewBindings.findChildViewById(rootView, id);
      if (txtTranDate == null) {
        break missingId;
      }

      id = R.id.vwBank;
      LinearLayout vwBank = ViewBindings.findChildViewById(rootView, id);
      if (vwBank == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for rootView, so it and
      // dback are the same object.
      return new DialogCrdPaymentBinding((LinearLayout) rootView, button, dback, dlgHeader, message,
          spBank, spType, txtAmount, txtDetails, txtRef, txtTranDate, vwBank);
    }
    // Example: if txtTranDate is absent, id still equals R.id.txtTranDate here, and the message
    // ends with its package:id/txtTranDate name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
