/*
 * Gives typed access to the six child views of the voucher_row layout, whose root is a
 * RelativeLayout. The inflate overloads create that tree and delegate to bind. bind resolves each
 * view by ID and builds the binding only when none is missing.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

/**
 * Unlike the two trolley bindings, the root here is a RelativeLayout, so getRoot and the cast in
 * bind use that type.
 */
public final class VoucherRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout lstHeader;

  @NonNull
  public final TextView txtAmount;

  @NonNull
  public final TextView txtBranch;

  @NonNull
  public final TextView txtExpires;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtVno;

  /**
   * Private and unchecked: bind has already confirmed each view, which is what keeps every field
   * non-null.
   */
  private VoucherRowBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout lstHeader,
      @NonNull TextView txtAmount, @NonNull TextView txtBranch, @NonNull TextView txtExpires,
      @NonNull TextView txtStatus, @NonNull TextView txtVno) {
    this.rootView = rootView;
    this.lstHeader = lstHeader;
    this.txtAmount = txtAmount;
    this.txtBranch = txtBranch;
    this.txtExpires = txtExpires;
    this.txtStatus = txtStatus;
    this.txtVno = txtVno;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is the row itself, then adds it by hand; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.voucher_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherRowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // A break from any lookup skips the return and falls through to the exception, with id still
    // naming the failed view.
    missingId: {
      id = R.id.lstHeader;
      LinearLayout lstHeader = ViewBindings.findChildViewById(rootView, id);
      if (lstHeader == null) {
        break missingId;
      }

      id = R.id.txtAmount;
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txtBranch;
      TextView txtBranch = ViewBindings.findChildViewById(rootView, id);
      if (txtBranch == null) {
        break missingId;
      }

      id = R.id.txtExpires;
      TextView txtExpires = ViewBindings.findChildViewById(rootView, id);
      if (txtExpires == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtVno;
      TextView txtVno = ViewBindings.findChildViewById(rootView, id);
      if (txtVno == null) {
        break missingId;
      }

      // All six views were found; the cast fails with ClassCastException if the root is not a
      // RelativeLayout.
      return new VoucherRowBinding((RelativeLayout) rootView, lstHeader, txtAmount, txtBranch,
          txtExpires, txtStatus, txtVno);
    }
    // For example, a missing txtVno leaves id as R.id.txtVno, and the message ends with its name
    // in the form package:id/txtVno.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
