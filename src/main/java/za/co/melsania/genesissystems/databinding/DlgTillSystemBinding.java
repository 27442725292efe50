/*
 * Wraps the view tree of the dlg_till_system layout in an object whose public final fields point
 * at its named children, including btnAutoClose. The inflate overloads inflate that layout and
 * call bind, which resolves every required child by id and only then builds the object through the
 * private constructor. If a child is missing, bind throws and nothing is returned. The root
 * LinearLayout serves as both the private rootView behind getRoot and the public dback field.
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

public final class DlgTillSystemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAutoClose;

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
   * Private, so a DlgTillSystemBinding exists only after bind has found all its views.
   */
  private DlgTillSystemBinding(@NonNull LinearLayout rootView, @NonNull Button btnAutoClose,
      @NonNull LinearLayout dback, @NonNull ImageView imgMain, @NonNull TextView lblCashUpNo,
      @NonNull TextView lblCashier, @NonNull TextView lblDateLastOpened,
      @NonNull TextView lblTillNo, @NonNull TextView lblTimeLastOpened, @NonNull TextView message,
      @NonNull TextView messageInfo) {
    this.rootView = rootView;
    this.btnAutoClose = btnAutoClose;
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
  public static DlgTillSystemBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent and false attach flag leave the inflated tree detached, with no parent to
    // shape its root's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgTillSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself; a true
    // attachToParent is honoured by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dlg_till_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgTillSystemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out of this block skips the return and lands on the error path, so the only way out
    // with an object is for all nine lookups to succeed.
    missingId: {
      id = R.id.btnAutoClose;
      Button btnAutoClose = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoClose == null) {
        break missingId;
      }

      // The root doubles as dback through this cast, which throws ClassCastException if the
      // layout's root is not a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.imgMain;
      ImageView imgMain = ViewBindings.findChildViewById(rootView, id);
      if (imgMain == null) {
        break missingId;
      }

      // Each step sets id before its lookup, so at any break id names the view that was not found.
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

      return new DlgTillSystemBinding((LinearLayout) rootView, btnAutoClose, dback, imgMain,
          lblCashUpNo, lblCashier, lblDateLastOpened, lblTillNo, lblTimeLastOpened, message,
          messageInfo);
    }
    // For example, if lblTillNo is the first absent view, id is R.id.lblTillNo here and the
    // message ends with za.co.melsania.genesissystems:id/lblTillNo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
