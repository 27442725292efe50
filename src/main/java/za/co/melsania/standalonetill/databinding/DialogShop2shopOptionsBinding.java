/*
 * Wraps the views of the dialog_shop2shop_options layout in typed, final fields. The inflate
 * methods build the view tree and pass its root to bind, which finds each required child by ID,
 * stops at the first one that is absent and otherwise calls the private constructor. An instance
 * then only holds references, with getRoot returning the top LinearLayout.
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

public final class DialogShop2shopOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnQRScan;

  @NonNull
  public final Button btnRecon;

  @NonNull
  public final Button btnTapPay;

  @NonNull
  public final Button btnTapPayIntent;

  /**
   * Refers to the same object as rootView; bind gets it by casting the root, because the child
   * lookup never matches the root itself.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ScrollView dlgBody;

  @NonNull
  public final TextView message;

  private DialogShop2shopOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnQRScan, @NonNull Button btnRecon, @NonNull Button btnTapPay,
      @NonNull Button btnTapPayIntent, @NonNull LinearLayout dback, @NonNull ScrollView dlgBody,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.btnQRScan = btnQRScan;
    this.btnRecon = btnRecon;
    this.btnTapPay = btnTapPay;
    this.btnTapPayIntent = btnTapPayIntent;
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
  public static DialogShop2shopOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShop2shopOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives the parent to the inflater only so the root's layout params are resolved against it,
    // and attaches in a separate step; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_shop2shop_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShop2shopOptionsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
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

      id = R.id.btnTapPayIntent;
      Button btnTapPayIntent = ViewBindings.findChildViewById(rootView, id);
      if (btnTapPayIntent == null) {
        break missingId;
      }

      // Sets no id because nothing is looked up here; a root that is not a LinearLayout fails at
      // this cast with ClassCastException rather than with the message below.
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

      return new DialogShop2shopOptionsBinding((LinearLayout) rootView, btnQRScan, btnRecon,
          btnTapPay, btnTapPayIntent, dback, dlgBody, message);
    }
    // Resolves the ID left in id by the last lookup tried: if btnTapPay and message were both
    // absent, the break at btnTapPay leaves id as R.id.btnTapPay and message is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
