/*
 * Binds the add-payment options dialog layout: a LinearLayout root holding three buttons, a
 * ScrollView body and a message text view. inflate produces the view tree and passes its root to
 * bind. bind resolves each required child once, in field order, and throws with the resource name
 * of the first one missing. dback is not looked up: it is the root itself, so dback and getRoot()
 * return the same object.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogAddpayOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnQRScan;

  @NonNull
  public final Button btnRecon;

  @NonNull
  public final Button btnTapPay;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ScrollView dlgBody;

  @NonNull
  public final TextView message;

  /**
   * Private, so only bind builds instances, after all lookups have succeeded.
   */
  private DialogAddpayOptionsBinding(@NonNull LinearLayout rootView, @NonNull Button btnQRScan,
      @NonNull Button btnRecon, @NonNull Button btnTapPay, @NonNull LinearLayout dback,
      @NonNull ScrollView dlgBody, @NonNull TextView message) {
    this.rootView = rootView;
    this.btnQRScan = btnQRScan;
    this.btnRecon = btnRecon;
    this.btnTapPay = btnTapPay;
    this.dback = dback;
    this.dlgBody = dlgBody;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddpayOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddpayOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout parameters; with attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_addpay_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddpayOptionsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // If btnQRScan is found but btnRecon is not, id holds R.id.btnRecon at the break and the error
    // names btnRecon; later lookups never run.
    missingId: {
      id = R.id.btnQRScan;
      Button btnQRScan = ViewBindings.findChildViewById(rootView, id);
      if (btnQRScan == null) {
        break missingId;
      }

      id = R.id.btnRecon;
      Button btnRecon = ViewBindings.findChildViewById(rootView, id);
      if (btnRecon == null) {
        break missingId;
      }

      id = R.id.btnTapPay;
      Button btnTapPay = ViewBindings.findChildViewById(rootView, id);
      if (btnTapPay == null) {
        break missingId;
      }

      // No lookup and no change to id for dback: the root is cast directly, so a later failure
      // still reports the id being searched at that time.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgBody;
      ScrollView dlgBody = ViewBindings.findChildViewById(rootView, id);
      if (dlgBody == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The same root object fills both rootView and dback.
      return new DialogAddpayOptionsBinding((LinearLayout) rootView, btnQRScan, btnRecon, btnTapPay,
          dback, dlgBody, message);
    }
    // Runs only after a break; id is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
