/*
 * Binds the dlg_till_trading_mobile layout to typed fields: auto-close, continue and manual-close
 * buttons, a header, an image and seven text views, with the LinearLayout root exposed both
 * through getRoot and as dback. The inflate overloads produce the root and call bind; bind
 * resolves the twelve children by id in a fixed order and throws at the first one absent, so a
 * returned binding always has every field set. The private constructor only copies the found views
 * into final fields, so the binding holds the same views for its whole life.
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

public final class DlgTillTradingMobileBinding implements ViewBinding {
  /**
   * Private, read through getRoot; bind passes the same root object for dback as well.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAutoClose;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnManualClose;

  /**
   * Not looked up by id: bind casts the root itself into this field.
   */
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

  /**
   * Reached only from bind after every lookup is non-null; nothing else can construct a binding
   * with missing views.
   */
  private DlgTillTradingMobileBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAutoClose, @NonNull Button btnContinue, @NonNull Button btnManualClose,
      @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader, @NonNull ImageView imgMain,
      @NonNull TextView lblCashUpNo, @NonNull TextView lblCashier,
      @NonNull TextView lblDateLastOpened, @NonNull TextView lblTillNo,
      @NonNull TextView lblTimeLastOpened, @NonNull TextView message,
      @NonNull TextView messageInfo) {
    this.rootView = rootView;
    this.btnAutoClose = btnAutoClose;
    this.btnContinue = btnContinue;
    this.btnManualClose = btnManualClose;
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
  public static DlgTillTradingMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgTillTradingMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent only shapes layout params, and the
    // explicit add below requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dlg_till_trading_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgTillTradingMobileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnAutoClose;
      Button btnAutoClose = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnManualClose;
      Button btnManualClose = ViewBindings.findChildViewById(rootView, id);
      if (btnManualClose == null) {
        break missingId;
      }

      // If the root is not a LinearLayout this cast throws ClassCastException, but only once the
      // three button lookups before it have passed.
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

      // Only reached with all twelve views found; the root is cast a second time to fill the
      // private rootView field.
      return new DlgTillTradingMobileBinding((LinearLayout) rootView, btnAutoClose, btnContinue,
          btnManualClose, dback, dlgHeader, imgMain, lblCashUpNo, lblCashier, lblDateLastOpened,
          lblTillNo, lblTimeLastOpened, message, messageInfo);
    }
    // id still holds the lookup that failed; for example, with everything before messageInfo
    // present and messageInfo absent, it is R.id.messageInfo, and the message ends with that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
