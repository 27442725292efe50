/*
 * Binds the dlg_till_open layout: both inflate overloads build its view tree and pass the root to
 * bind, which looks up each required child by id and hands them all to the private constructor.
 * Any instance therefore has every field filled, and a missing child makes bind throw instead of
 * returning. The root LinearLayout is kept twice, as the private rootView returned by getRoot and
 * again as the public dback field.
 */
package za.co.melsania.genesissystems.databinding;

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

import za.co.melsania.genesissystems.R;

public final class DlgTillOpenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAutoOpen;

  @NonNull
  public final LinearLayout dback;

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
   * Private, so objects come only from bind once every lookup has passed.
   */
  private DlgTillOpenBinding(@NonNull LinearLayout rootView, @NonNull Button btnAutoOpen,
      @NonNull LinearLayout dback, @NonNull ImageView imgMain, @NonNull TextView lblCashUpNo,
      @NonNull TextView lblCashier, @NonNull TextView lblDateLastOpened,
      @NonNull TextView lblTillNo, @NonNull TextView lblTimeLastOpened, @NonNull TextView message,
      @NonNull TextView messageInfo) {
    this.rootView = rootView;
    this.btnAutoOpen = btnAutoOpen;
    this.dback = dback;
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
  public static DlgTillOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's layout parameters against,
    // and the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgTillOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, so the inflater returns the layout's own
    // root rather than the parent, and bind gets that root; attaching is done separately by
    // addView, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dlg_till_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgTillOpenBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btnAutoOpen;
      // Lookups run in a fixed order and stop at the first failure, so only one missing view is
      // reported even when several are absent.
      Button btnAutoOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoOpen == null) {
        break missingId;
      }

      // dback is the root itself, not a child; the cast needs the layout's root to be a
      // LinearLayout, otherwise it throws ClassCastException.
      LinearLayout dback = (LinearLayout) rootView;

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

      return new DlgTillOpenBinding((LinearLayout) rootView, btnAutoOpen, dback, imgMain,
          lblCashUpNo, lblCashier, lblDateLastOpened, lblTillNo, lblTimeLastOpened, message,
          messageInfo);
    }
    // id still holds the value whose lookup failed; if imgMain is missing, id is R.id.imgMain and
    // the name reads in package:type/entry form, such as za.co.melsania.genesissystems:id/imgMain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
