/*
 * Binds the views of the password layout to typed fields: a Button, an ImageView, three
 * NoImeEditText inputs and three TextViews. inflate inflates the layout without attaching it, adds
 * the root to the parent only when asked, and then passes the root to bind. bind looks up eight
 * children by id in a fixed order. If any is missing, it throws with the resource name of the
 * first missing one, so a binding is never built with a null field.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

/**
 * main is not looked up; it is the root RelativeLayout itself, held alongside rootView.
 */
public final class ActivityPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView btnPower;

  @NonNull
  public final NoImeEditText edtConfirm;

  @NonNull
  public final NoImeEditText edtPWD;

  @NonNull
  public final NoImeEditText edtUserCode;

  @NonNull
  public final TextView lblSubTitle;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView vwNetworkStatus;

  /**
   * Private, so bind is the only way to build a binding, and it passes only views it has already
   * found.
   */
  private ActivityPasswordBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull ImageView btnPower, @NonNull NoImeEditText edtConfirm, @NonNull NoImeEditText edtPWD,
      @NonNull NoImeEditText edtUserCode, @NonNull TextView lblSubTitle,
      @NonNull RelativeLayout main, @NonNull TextView txtHeader, @NonNull TextView vwNetworkStatus) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnPower = btnPower;
    this.edtConfirm = edtConfirm;
    this.edtPWD = edtPWD;
    this.edtUserCode = edtUserCode;
    this.lblSubTitle = lblSubTitle;
    this.main = main;
    this.txtHeader = txtHeader;
    this.vwNetworkStatus = vwNetworkStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root stands alone until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root and never the parent;
    // the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_password, parent, false);
    // A null parent with attachToParent set to true fails here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out of this block lands on the throw below, with id left at the view that was not
    // found.
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnPower;
      ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.edtConfirm;
      NoImeEditText edtConfirm = ViewBindings.findChildViewById(rootView, id);
      if (edtConfirm == null) {
        break missingId;
      }

      id = R.id.edtPWD;
      NoImeEditText edtPWD = ViewBindings.findChildViewById(rootView, id);
      if (edtPWD == null) {
        break missingId;
      }

      id = R.id.edtUserCode;
      NoImeEditText edtUserCode = ViewBindings.findChildViewById(rootView, id);
      if (edtUserCode == null) {
        break missingId;
      }

      id = R.id.lblSubTitle;
      TextView lblSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblSubTitle == null) {
        break missingId;
      }

      // Taken by casting the root instead of by lookup, because main is the root itself; a root of
      // any other type throws ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      // Reached only after all eight lookups have returned non-null views.
      return new ActivityPasswordBinding((RelativeLayout) rootView, btnOk, btnPower, edtConfirm,
          edtPWD, edtUserCode, lblSubTitle, main, txtHeader, vwNetworkStatus);
    }
    // Converts the failing id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
