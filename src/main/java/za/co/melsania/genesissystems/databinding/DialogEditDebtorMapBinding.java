/*
 * Gives typed access to every view of the dialog_edit_debtor_map layout through final public
 * fields, so callers do not need their own id lookups. An instance comes from inflate, which
 * inflates the layout and passes the new tree to bind, or from bind called directly on a tree that
 * was inflated elsewhere. bind looks up each required child by resource id in a fixed order and
 * builds the object only when all of them are found. The first missing view stops the lookups with
 * an exception that names its id. The fields never change after construction, so one instance
 * stays tied to the one tree it was bound to.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditDebtorMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMyLocation;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spArea;

  @NonNull
  public final Spinner spSalesRep;

  @NonNull
  public final Spinner spStatus;

  @NonNull
  public final Spinner spVAT;

  @NonNull
  public final Switch swtAllowDebtorDeals;

  @NonNull
  public final Switch swtAllowPromotion;

  @NonNull
  public final Switch swtBEESInd;

  @NonNull
  public final Switch swtPreAuthInd;

  @NonNull
  public final NoImeEditText txtAccount;

  @NonNull
  public final NoImeEditText txtAddress1;

  @NonNull
  public final NoImeEditText txtAddress2;

  @NonNull
  public final NoImeEditText txtAddress3;

  @NonNull
  public final NoImeEditText txtAddress4;

  @NonNull
  public final NoImeEditText txtBeesAccountID;

  @NonNull
  public final NoImeEditText txtCRMAccNo;

  @NonNull
  public final NoImeEditText txtCellNo;

  @NonNull
  public final NoImeEditText txtContact;

  @NonNull
  public final NoImeEditText txtEmail;

  @NonNull
  public final NoImeEditText txtIDno;

  @NonNull
  public final NoImeEditText txtLatitude;

  @NonNull
  public final NoImeEditText txtLimit;

  @NonNull
  public final NoImeEditText txtLongitude;

  @NonNull
  public final NoImeEditText txtName;

  @NonNull
  public final NoImeEditText txtPostCode;

  @NonNull
  public final NoImeEditText txtRegNo;

  @NonNull
  public final NoImeEditText txtTradeName;

  @NonNull
  public final NoImeEditText txtVATNo;

  /**
   * The constructor is private so that instances come only from bind, which has already
   * null-checked every argument. Arguments arrive in field order.
   */
  private DialogEditDebtorMapBinding(@NonNull LinearLayout rootView, @NonNull Button btnMyLocation,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull FlowLayout row1,
      @NonNull Spinner spArea, @NonNull Spinner spSalesRep, @NonNull Spinner spStatus,
      @NonNull Spinner spVAT, @NonNull Switch swtAllowDebtorDeals, @NonNull Switch swtAllowPromotion,
      @NonNull Switch swtBEESInd, @NonNull Switch swtPreAuthInd, @NonNull NoImeEditText txtAccount,
      @NonNull NoImeEditText txtAddress1, @NonNull NoImeEditText txtAddress2,
      @NonNull NoImeEditText txtAddress3, @NonNull NoImeEditText txtAddress4,
      @NonNull NoImeEditText txtBeesAccountID, @NonNull NoImeEditText txtCRMAccNo,
      @NonNull NoImeEditText txtCellNo, @NonNull NoImeEditText txtContact,
      @NonNull NoImeEditText txtEmail, @NonNull NoImeEditText txtIDno,
      @NonNull NoImeEditText txtLatitude, @NonNull NoImeEditText txtLimit,
      @NonNull NoImeEditText txtLongitude, @NonNull NoImeEditText txtName,
      @NonNull NoImeEditText txtPostCode, @NonNull NoImeEditText txtRegNo,
      @NonNull NoImeEditText txtTradeName, @NonNull NoImeEditText txtVATNo) {
    this.rootView = rootView;
    this.btnMyLocation = btnMyLocation;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.spArea = spArea;
    this.spSalesRep = spSalesRep;
    this.spStatus = spStatus;
    this.spVAT = spVAT;
    this.swtAllowDebtorDeals = swtAllowDebtorDeals;
    this.swtAllowPromotion = swtAllowPromotion;
    this.swtBEESInd = swtBEESInd;
    this.swtPreAuthInd = swtPreAuthInd;
    this.txtAccount = txtAccount;
    this.txtAddress1 = txtAddress1;
    this.txtAddress2 = txtAddress2;
    this.txtAddress3 = txtAddress3;
    this.txtAddress4 = txtAddress4;
    this.txtBeesAccountID = txtBeesAccountID;
    this.txtCRMAccNo = txtCRMAccNo;
    this.txtCellNo = txtCellNo;
    this.txtContact = txtContact;
    this.txtEmail = txtEmail;
    this.txtIDno = txtIDno;
    this.txtLatitude = txtLatitude;
    this.txtLimit = txtLimit;
    this.txtLongitude = txtLongitude;
    this.txtName = txtName;
    this.txtPostCode = txtPostCode;
    this.txtRegNo = txtRegNo;
    this.txtTradeName = txtTradeName;
    this.txtVATNo = txtVATNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditDebtorMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditDebtorMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView below means the inflater returns the new root rather
    // than the parent, and bind needs the root. A non-null parent still supplies the root's layout
    // params.
    View root = inflater.inflate(R.layout.dialog_edit_debtor_map, parent, false);
    // attachToParent true needs a non-null parent. With a null parent, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditDebtorMapBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this labelled block at once and lands on the throw below. Only a full pass
    // reaches the return.
    missingId: {
      id = R.id.btnMyLocation;
      Button btnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMyLocation == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dback needs no lookup because it is the root itself, cast here. A root that is not a
      // LinearLayout throws ClassCastException before the remaining lookups run.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.spArea;
      Spinner spArea = ViewBindings.findChildViewById(rootView, id);
      if (spArea == null) {
        break missingId;
      }

      id = R.id.spSalesRep;
      Spinner spSalesRep = ViewBindings.findChildViewById(rootView, id);
      if (spSalesRep == null) {
        break missingId;
      }

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.spVAT;
      Spinner spVAT = ViewBindings.findChildViewById(rootView, id);
      if (spVAT == null) {
        break missingId;
      }

      id = R.id.swtAllowDebtorDeals;
      Switch swtAllowDebtorDeals = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowDebtorDeals == null) {
        break missingId;
      }

      id = R.id.swtAllowPromotion;
      Switch swtAllowPromotion = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowPromotion == null) {
        break missingId;
      }

      id = R.id.swtBEESInd;
      Switch swtBEESInd = ViewBindings.findChildViewById(rootView, id);
      if (swtBEESInd == null) {
        break missingId;
      }

      id = R.id.swtPreAuthInd;
      Switch swtPreAuthInd = ViewBindings.findChildViewById(rootView, id);
      if (swtPreAuthInd == null) {
        break missingId;
      }

      id = R.id.txtAccount;
      NoImeEditText txtAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtAccount == null) {
        break missingId;
      }

      id = R.id.txtAddress1;
      NoImeEditText txtAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress1 == null) {
        break missingId;
      }

      id = R.id.txtAddress2;
      NoImeEditText txtAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress2 == null) {
        break missingId;
      }

      id = R.id.txtAddress3;
      NoImeEditText txtAddress3 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress3 == null) {
        break missingId;
      }

      id = R.id.txtAddress4;
      NoImeEditText txtAddress4 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress4 == null) {
        break missingId;
      }

      id = R.id.txtBeesAccountID;
      NoImeEditText txtBeesAccountID = ViewBindings.findChildViewById(rootView, id);
      if (txtBeesAccountID == null) {
        break missingId;
      }

      id = R.id.txtCRMAccNo;
      NoImeEditText txtCRMAccNo = ViewBindings.findChildViewById(rootView, id);
      if (txtCRMAccNo == null) {
        break missingId;
      }

      id = R.id.txtCellNo;
      NoImeEditText txtCellNo = ViewBindings.findChildViewById(rootView, id);
      if (txtCellNo == null) {
        break missingId;
      }

      id = R.id.txtContact;
      NoImeEditText txtContact = ViewBindings.findChildViewById(rootView, id);
      if (txtContact == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      NoImeEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtIDno;
      NoImeEditText txtIDno = ViewBindings.findChildViewById(rootView, id);
      if (txtIDno == null) {
        break missingId;
      }

      id = R.id.txtLatitude;
      NoImeEditText txtLatitude = ViewBindings.findChildViewById(rootView, id);
      if (txtLatitude == null) {
        break missingId;
      }

      id = R.id.txtLimit;
      NoImeEditText txtLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtLimit == null) {
        break missingId;
      }

      id = R.id.txtLongitude;
      NoImeEditText txtLongitude = ViewBindings.findChildViewById(rootView, id);
      if (txtLongitude == null) {
        break missingId;
      }

      id = R.id.txtName;
      NoImeEditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPostCode;
      NoImeEditText txtPostCode = ViewBindings.findChildViewById(rootView, id);
      if (txtPostCode == null) {
        break missingId;
      }

      id = R.id.txtRegNo;
      NoImeEditText txtRegNo = ViewBindings.findChildViewById(rootView, id);
      if (txtRegNo == null) {
        break missingId;
      }

      id = R.id.txtTradeName;
      NoImeEditText txtTradeName = ViewBindings.findChildViewById(rootView, id);
      if (txtTradeName == null) {
        break missingId;
      }

      id = R.id.txtVATNo;
      NoImeEditText txtVATNo = ViewBindings.findChildViewById(rootView, id);
      if (txtVATNo == null) {
        break missingId;
      }

      // This line runs only when every lookup above succeeded, so all arguments are non-null.
      // rootView is cast again for the rootView field, which leaves rootView and dback holding the
      // same object.
      return new DialogEditDebtorMapBinding((LinearLayout) rootView, btnMyLocation, button, dback,
          row1, spArea, spSalesRep, spStatus, spVAT, swtAllowDebtorDeals, swtAllowPromotion,
          swtBEESInd, swtPreAuthInd, txtAccount, txtAddress1, txtAddress2, txtAddress3, txtAddress4,
          txtBeesAccountID, txtCRMAccNo, txtCellNo, txtContact, txtEmail, txtIDno, txtLatitude,
          txtLimit, txtLongitude, txtName, txtPostCode, txtRegNo, txtTradeName, txtVATNo);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // instance ending in id/txtEmail when that field is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends bind with this exception rather than a null return, so bind never
    // returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
