/*
 * Holds typed references to the views of the dialog_redeem_voucher layout, including four
 * NoImeEditText fields and a SortableVoucherPayTableView from the app's own widget packages.
 * inflate creates the tree and calls bind, which finds nine children by id, reuses the root as
 * dback, and constructs the binding; any absent id stops binding with a NullPointerException. The
 * fields are final and set once, so a binding stays tied to the tree it was made from.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.SortableVoucherPayTableView;

public final class DialogRedeemVoucherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  /**
   * The four NoImeEditText fields are found with the same generic lookup as platform views, so
   * this class must match the class of the view carrying the id, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final NoImeEditText edtBalance;

  @NonNull
  public final NoImeEditText edtTendered;

  @NonNull
  public final NoImeEditText edtVoucherDue;

  @NonNull
  public final NoImeEditText edtVoucherNo;

  @NonNull
  public final TextView message;

  /**
   * bind only stores this reference and does no setup on the table view.
   */
  @NonNull
  public final SortableVoucherPayTableView tblOtherVouchers;

  @NonNull
  public final TextInputLayout vwInput;

  private DialogRedeemVoucherBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull NoImeEditText edtBalance,
      @NonNull NoImeEditText edtTendered, @NonNull NoImeEditText edtVoucherDue,
      @NonNull NoImeEditText edtVoucherNo, @NonNull TextView message,
      @NonNull SortableVoucherPayTableView tblOtherVouchers, @NonNull TextInputLayout vwInput) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.button = button;
    this.dback = dback;
    this.edtBalance = edtBalance;
    this.edtTendered = edtTendered;
    this.edtVoucherDue = edtVoucherDue;
    this.edtVoucherNo = edtVoucherNo;
    this.message = message;
    this.tblOtherVouchers = tblOtherVouchers;
    this.vwInput = vwInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedeemVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedeemVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so that the returned view is the layout root bind expects;
    // attaching is done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_redeem_voucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedeemVoucherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Same view as getRoot; findChildViewById would not find it because it looks only below the
      // root.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.edtBalance;
      NoImeEditText edtBalance = ViewBindings.findChildViewById(rootView, id);
      if (edtBalance == null) {
        break missingId;
      }

      id = R.id.edtTendered;
      NoImeEditText edtTendered = ViewBindings.findChildViewById(rootView, id);
      if (edtTendered == null) {
        break missingId;
      }

      id = R.id.edtVoucherDue;
      NoImeEditText edtVoucherDue = ViewBindings.findChildViewById(rootView, id);
      if (edtVoucherDue == null) {
        break missingId;
      }

      id = R.id.edtVoucherNo;
      NoImeEditText edtVoucherNo = ViewBindings.findChildViewById(rootView, id);
      if (edtVoucherNo == null) {
        break missingId;
      }

      // The id and field share the name message, so a missing-view error for it would end with
      // id/message.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tblOtherVouchers;
      SortableVoucherPayTableView tblOtherVouchers = ViewBindings.findChildViewById(rootView, id);
      if (tblOtherVouchers == null) {
        break missingId;
      }

      id = R.id.vwInput;
      TextInputLayout vwInput = ViewBindings.findChildViewById(rootView, id);
      if (vwInput == null) {
        break missingId;
      }

      return new DialogRedeemVoucherBinding((LinearLayout) rootView, btnAdd, button, dback,
          edtBalance, edtTendered, edtVoucherDue, edtVoucherNo, message, tblOtherVouchers, vwInput);
    }
    // id still holds the resource id of the lookup that failed; for a missing vwInput the message
    // would end with package:id/vwInput, after all eight earlier views had been found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
