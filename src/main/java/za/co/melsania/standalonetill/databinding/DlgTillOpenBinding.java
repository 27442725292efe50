/*
 * Gives typed access to the views of the dlg_till_open layout: three buttons, a RelativeLayout
 * header, an image and seven text views. inflate creates the view tree from the layout and passes
 * its root to bind. bind checks that twelve children exist under the root, and treats the root
 * itself as dback. It then builds an instance holding all of them. If any child is missing, an
 * exception names the first absent id. The binding sets no text, images or listeners; callers fill
 * the views through the public fields.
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

public final class DlgTillOpenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAutoOpen;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnManualOpen;

  /**
   * This is the same LinearLayout as the private root, reachable under a second name.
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
   * Only bind calls this constructor, once every lookup has succeeded. Several TextView parameters
   * sit next to each other, so their order must match the call at the end of bind exactly.
   */
  private DlgTillOpenBinding(@NonNull LinearLayout rootView, @NonNull Button btnAutoOpen,
      @NonNull Button btnContinue, @NonNull Button btnManualOpen, @NonNull LinearLayout dback,
      @NonNull RelativeLayout dlgHeader, @NonNull ImageView imgMain, @NonNull TextView lblCashUpNo,
      @NonNull TextView lblCashier, @NonNull TextView lblDateLastOpened, @NonNull TextView lblTillNo,
      @NonNull TextView lblTimeLastOpened, @NonNull TextView message,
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

  /**
   * Returns the view created by inflate or passed to bind, which callers attach or show as a
   * dialog's content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgTillOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgTillOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here; attaching is handled by addView below. attachToParent set to
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.dlg_till_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgTillOpenBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Twelve lookups run in field order. For example, if lblCashier and messageInfo are both
    // missing, the first nine checks up to lblCashier run, and only lblCashier is reported.
    missingId: {
      id = R.id.btnAutoOpen;
      // The result is cast to the declared type on assignment. A view with this id of another
      // class throws ClassCastException rather than breaking out.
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

      // The root is cast, not searched for. A non-LinearLayout root fails here once the three
      // buttons have been found.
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

      // The root is passed as both rootView and dback, so both fields hold the same object.
      return new DlgTillOpenBinding((LinearLayout) rootView, btnAutoOpen, btnContinue,
          btnManualOpen, dback, dlgHeader, imgMain, lblCashUpNo, lblCashier, lblDateLastOpened,
          lblTillNo, lblTimeLastOpened, message, messageInfo);
    }
    // id keeps the last value assigned before the break, which is the failing lookup.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
