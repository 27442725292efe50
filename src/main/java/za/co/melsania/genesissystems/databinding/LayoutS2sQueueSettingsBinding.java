/*
 * Binds the layout_s2s_queue_settings layout to typed fields: two text inputs, one spinner and
 * seven switches under a LinearLayout root. inflate builds the tree and passes its root to bind.
 * bind finds each view by id and throws a NullPointerException naming the first missing id, so a
 * binding it returns has all ten view fields set.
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

public final class LayoutS2sQueueSettingsBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All view fields are final and are set once by the private constructor from lookups that bind
   * has already checked, so none of them is null.
   */
  @NonNull
  public final TextInputEditText edtS2SDeviceTimeout;

  @NonNull
  public final TextInputEditText edtS2SExpiryTime;

  @NonNull
  public final Spinner spS2SQueue;

  @NonNull
  public final Switch swtActivateIntentPay;

  @NonNull
  public final Switch swtActivateQRPay;

  @NonNull
  public final Switch swtActivateReconPay;

  @NonNull
  public final Switch swtActivateShop2Shop;

  @NonNull
  public final Switch swtActivateTap2PayPay;

  @NonNull
  public final Switch swtPrintOnCardDevice;

  @NonNull
  public final Switch swtShowTips;

  /**
   * Stores references only; all validation has already happened in bind.
   */
  private LayoutS2sQueueSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtS2SDeviceTimeout, @NonNull TextInputEditText edtS2SExpiryTime,
      @NonNull Spinner spS2SQueue, @NonNull Switch swtActivateIntentPay,
      @NonNull Switch swtActivateQRPay, @NonNull Switch swtActivateReconPay,
      @NonNull Switch swtActivateShop2Shop, @NonNull Switch swtActivateTap2PayPay,
      @NonNull Switch swtPrintOnCardDevice, @NonNull Switch swtShowTips) {
    this.rootView = rootView;
    this.edtS2SDeviceTimeout = edtS2SDeviceTimeout;
    this.edtS2SExpiryTime = edtS2SExpiryTime;
    this.spS2SQueue = spS2SQueue;
    this.swtActivateIntentPay = swtActivateIntentPay;
    this.swtActivateQRPay = swtActivateQRPay;
    this.swtActivateReconPay = swtActivateReconPay;
    this.swtActivateShop2Shop = swtActivateShop2Shop;
    this.swtActivateTap2PayPay = swtActivateTap2PayPay;
    this.swtPrintOnCardDevice = swtPrintOnCardDevice;
    this.swtShowTips = swtShowTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root carries no layout params
   * taken from a parent.
   */
  @NonNull
  public static LayoutS2sQueueSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent is given to LayoutInflater only to shape the root's layout params. Attaching happens
   * here through addView, so attachToParent true with a null parent fails at that call.
   */
  @NonNull
  public static LayoutS2sQueueSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_s2s_queue_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, and the first null ends the labelled block with id still holding
   * that view's id. For example, a layout that lacks only swtShowTips passes nine checks and then
   * reports swtShowTips's id.
   */
  @NonNull
  public static LayoutS2sQueueSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edtS2SDeviceTimeout;
      TextInputEditText edtS2SDeviceTimeout = ViewBindings.findChildViewById(rootView, id);
      if (edtS2SDeviceTimeout == null) {
        break missingId;
      }

      id = R.id.edtS2SExpiryTime;
      TextInputEditText edtS2SExpiryTime = ViewBindings.findChildViewById(rootView, id);
      if (edtS2SExpiryTime == null) {
        break missingId;
      }

      id = R.id.spS2SQueue;
      Spinner spS2SQueue = ViewBindings.findChildViewById(rootView, id);
      if (spS2SQueue == null) {
        break missingId;
      }

      id = R.id.swtActivateIntentPay;
      Switch swtActivateIntentPay = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateIntentPay == null) {
        break missingId;
      }

      id = R.id.swtActivateQRPay;
      Switch swtActivateQRPay = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateQRPay == null) {
        break missingId;
      }

      id = R.id.swtActivateReconPay;
      Switch swtActivateReconPay = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateReconPay == null) {
        break missingId;
      }

      id = R.id.swtActivateShop2Shop;
      Switch swtActivateShop2Shop = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateShop2Shop == null) {
        break missingId;
      }

      id = R.id.swtActivateTap2PayPay;
      Switch swtActivateTap2PayPay = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateTap2PayPay == null) {
        break missingId;
      }

      id = R.id.swtPrintOnCardDevice;
      Switch swtPrintOnCardDevice = ViewBindings.findChildViewById(rootView, id);
      if (swtPrintOnCardDevice == null) {
        break missingId;
      }

      id = R.id.swtShowTips;
      Switch swtShowTips = ViewBindings.findChildViewById(rootView, id);
      if (swtShowTips == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout and throws ClassCastException
      // otherwise, even when all ten views were found.
      return new LayoutS2sQueueSettingsBinding((LinearLayout) rootView, edtS2SDeviceTimeout,
          edtS2SExpiryTime, spS2SQueue, swtActivateIntentPay, swtActivateQRPay, swtActivateReconPay,
          swtActivateShop2Shop, swtActivateTap2PayPay, swtPrintOnCardDevice, swtShowTips);
    }
    // Converts the failed id into its resource name so that the message identifies the view in the
    // layout rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
