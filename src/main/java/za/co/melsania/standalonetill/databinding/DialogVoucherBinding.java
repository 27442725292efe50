/*
 * Gives typed access to the views of the dialog_voucher layout. It holds two buttons, four
 * NoImeEditText fields, four text views, a header LinearLayout and a ListView. inflate creates the
 * view tree from the layout and passes its root to bind. bind resolves twelve children by id, plus
 * the root itself as dback, before building the instance. A missing child stops binding with an
 * exception that names it. The binding sets no adapter, listener or text: it only hands out
 * references to views owned by the root's hierarchy.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogVoucherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final NoImeEditText edtBalance;

  @NonNull
  public final NoImeEditText edtTendered;

  @NonNull
  public final NoImeEditText edtVoucher;

  @NonNull
  public final NoImeEditText edtVoucherDue;

  /**
   * Unlike dback, this is a separate view that is looked up by id under the root, not the root
   * itself.
   */
  @NonNull
  public final LinearLayout lstHeader;

  /**
   * The binding only keeps a reference to the list; it sets no adapter or items.
   */
  @NonNull
  public final ListView myList;

  @NonNull
  public final TextView txtBranch;

  @NonNull
  public final TextView txtExpires;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtVno;

  /**
   * Only bind calls this, and only after all twelve lookups have returned non-null views. Each
   * field is assigned once.
   */
  private DialogVoucherBinding(@NonNull LinearLayout rootView, @NonNull Button btn1,
      @NonNull Button btn2, @NonNull LinearLayout dback, @NonNull NoImeEditText edtBalance,
      @NonNull NoImeEditText edtTendered, @NonNull NoImeEditText edtVoucher,
      @NonNull NoImeEditText edtVoucherDue, @NonNull LinearLayout lstHeader,
      @NonNull ListView myList, @NonNull TextView txtBranch, @NonNull TextView txtExpires,
      @NonNull TextView txtStatus, @NonNull TextView txtVno) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.dback = dback;
    this.edtBalance = edtBalance;
    this.edtTendered = edtTendered;
    this.edtVoucher = edtVoucher;
    this.edtVoucherDue = edtVoucherDue;
    this.lstHeader = lstHeader;
    this.myList = myList;
    this.txtBranch = txtBranch;
    this.txtExpires = txtExpires;
    this.txtStatus = txtStatus;
    this.txtVno = txtVno;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root is detached and its layout_*
    // attributes have no container params yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params. A true attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_voucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoucherBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookups follow the order of the fields. If edtTendered and txtVno are both missing, only
    // edtTendered is reported, because the block exits at the first null.
    missingId: {
      id = R.id.btn1;
      // The found view is cast to the declared type on assignment. A view with this id but a
      // different class fails with ClassCastException, not the missing-view exception.
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      // The root doubles as dback. A root that is not a LinearLayout throws here, once btn1 and
      // btn2 have been found.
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

      id = R.id.edtVoucher;
      NoImeEditText edtVoucher = ViewBindings.findChildViewById(rootView, id);
      if (edtVoucher == null) {
        break missingId;
      }

      id = R.id.edtVoucherDue;
      NoImeEditText edtVoucherDue = ViewBindings.findChildViewById(rootView, id);
      if (edtVoucherDue == null) {
        break missingId;
      }

      id = R.id.lstHeader;
      LinearLayout lstHeader = ViewBindings.findChildViewById(rootView, id);
      if (lstHeader == null) {
        break missingId;
      }

      id = R.id.myList;
      ListView myList = ViewBindings.findChildViewById(rootView, id);
      if (myList == null) {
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

      return new DialogVoucherBinding((LinearLayout) rootView, btn1, btn2, dback, edtBalance,
          edtTendered, edtVoucher, edtVoucherDue, lstHeader, myList, txtBranch, txtExpires,
          txtStatus, txtVno);
    }
    // This runs only after a break, when id still holds the failing lookup's id. getResourceName
    // resolves it to a readable "package:type/entry" name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
