/*
 * Binds the views of the dlg_till_open_mobile layout to typed fields, so callers reach its three
 * buttons, header, image and seven text views without their own id lookups. Either inflate
 * overload produces a root view and hands it to bind. bind finds each required child by id, stops
 * at the first one that is absent and throws, and otherwise builds the holder through the private
 * constructor. The root is a LinearLayout and is exposed both through getRoot and as the dback
 * field, so both refer to the same object.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DlgTillOpenMobileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAutoOpen;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnManualOpen;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final TextView lblCashUpNo;

  @NonNull
  public final TextView lblCashier;

  @NonNull
  public final TextView lblDateLastOpened;

  @NonNull
  public final TextView lblTillNo;

  @NonNull
  public final TextView lblTimeLastOpened;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView messageInfo;

  private DlgTillOpenMobileBinding(@NonNull LinearLayout rootView, @NonNull Button btnAutoOpen,
      @NonNull Button btnContinue, @NonNull Button btnManualOpen, @NonNull LinearLayout dback,
      @NonNull RelativeLayout dlgHeader, @NonNull ImageView imgMain, @NonNull TextView lblCashUpNo,
      @NonNull TextView lblCashier, @NonNull TextView lblDateLastOpened,
      @NonNull TextView lblTillNo, @NonNull TextView lblTimeLastOpened, @NonNull TextView message,
      @NonNull TextView messageInfo) {
    this.rootView = rootView;
    this.btnAutoOpen = btnAutoOpen;
    this.btnContinue = btnContinue;
    this.btnManualOpen = btnManualOpen;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.imgMain = imgMain;
    this.lblCashUpNo = lblCashUpNo;
    this.lblCashier = lblCashier;
    this.lblDateLastOpened = lblDateLastOpened;
    this.lblTillNo = lblTillNo;
    this.lblTimeLastOpened = lblTimeLastOpened;
    this.message = message;
    this.messageInfo = messageInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgTillOpenMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgTillOpenMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it, while attaching is
    // always done on the next line instead; when attachToParent is true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dlg_till_open_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgTillOpenMobileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnAutoOpen;
      Button btnAutoOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoOpen == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnManualOpen;
      Button btnManualOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnManualOpen == null) {
        break missingId;
      }

      // The cast comes after the three button lookups, so a root that is not a LinearLayout throws
      // ClassCastException here unless a missing button already ended the block.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.imgMain;
      ImageView imgMain = ViewBindings.findChildViewById(rootView, id);
      if (imgMain == null) {
        break missingId;
      }

      id = R.id.lblCashUpNo;
      TextView lblCashUpNo = ViewBindings.findChildViewById(rootView, id);
      if (lblCashUpNo == null) {
        break missingId;
      }

      id = R.id.lblCashier;
      TextView lblCashier = ViewBindings.findChildViewById(rootView, id);
      if (lblCashier == null) {
        break missingId;
      }

      id = R.id.lblDateLastOpened;
      TextView lblDateLastOpened = ViewBindings.findChildViewById(rootView, id);
      if (lblDateLastOpened == null) {
        break missingId;
      }

      id = R.id.lblTillNo;
      TextView lblTillNo = ViewBindings.findChildViewById(rootView, id);
      if (lblTillNo == null) {
        break missingId;
      }

      id = R.id.lblTimeLastOpened;
      TextView lblTimeLastOpened = ViewBindings.findChildViewById(rootView, id);
      if (lblTimeLastOpened == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageInfo;
      TextView messageInfo = ViewBindings.findChildViewById(rootView, id);
      if (messageInfo == null) {
        break missingId;
      }

      // Every local is non-null at this point, and the root is cast again for the constructor's
      // rootView argument.
      return new DlgTillOpenMobileBinding((LinearLayout) rootView, btnAutoOpen, btnContinue,
          btnManualOpen, dback, dlgHeader, imgMain, lblCashUpNo, lblCashier, lblDateLastOpened,
          lblTillNo, lblTimeLastOpened, message, messageInfo);
    }
    // Worked case: if the three buttons, dlgHeader and imgMain are found but lblCashUpNo is not,
    // id still holds R.id.lblCashUpNo, and the message ends with the resource name of that id,
    // such as one ending in id/lblCashUpNo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
