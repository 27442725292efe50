/*
 * Wraps the view tree of the debtor-editing dialog layout in one object whose public final fields
 * hold its buttons, spinners, switches, flow row and no-IME text fields, so callers reach each
 * widget without their own id lookups. Either inflate overload builds the tree from
 * R.layout.dialog_edit_debtors and passes its root to bind. bind resolves every id under that root
 * in a fixed order and hands the results to the private constructor. If any id is absent, bind
 * throws before any object exists, so a returned binding never has a null field. The root view and
 * the dback field refer to the same LinearLayout.
 */
package za.co.melsania.standalonetill.databinding;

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

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * A view binding implementation for layout/dialog_edit_debtors.xml.
 */
public final class DialogEditDebtorsBinding implements ViewBinding {
  /**
   * The root view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Button widget.
   */
  @NonNull
  public final Button btnMapLocation;

  /**
   * A Button widget.
   */
  @NonNull
  public final Button btnMyLocation;

  /**
   * A Button widget.
   */
  @NonNull
  public final Button button;

  /**
   * A LinearLayout widget.
   */
  @NonNull
  public final LinearLayout dback;

  /**
   * A FlowLayout widget.
   */
  @NonNull
  public final FlowLayout row1;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spArea;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spCostPlusCode;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spSalesRep;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spStatus;

  /**
   * A Spinner widget.
   */
  @NonNull
  public final Spinner spVAT;

  /**
   * A Switch widget.
   */
  @NonNull
  public final Switch swtAllowDebtorDeals;

  /**
   * A Switch widget.
   */
  @NonNull
  public final Switch swtAllowPromotion;

  /**
   * A Switch widget.
   */
  @NonNull
  public final Switch swtBEESInd;

  /**
   * A Switch widget.
   */
  @NonNull
  public final Switch swtPreAuthInd;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtAccount;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtAddress1;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtAddress2;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtAddress3;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtAddress4;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtBeesAccountID;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtCRMAccNo;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtCellNo;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtContact;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtCostPlus;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtEmail;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtIDno;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtLatitude;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtLimit;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtLongitude;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtName;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtPostCode;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtRegNo;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtSellMinus;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtSellPlus;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtTradeName;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtVATNo;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the constructor stores the references with no further checks.
   */
  private DialogEditDebtorsBinding(@NonNull LinearLayout rootView, @NonNull Button btnMapLocation,
      @NonNull Button btnMyLocation, @NonNull Button button, @NonNull LinearLayout dback,
      @NonNull FlowLayout row1, @NonNull Spinner spArea, @NonNull Spinner spCostPlusCode,
      @NonNull Spinner spSalesRep, @NonNull Spinner spStatus, @NonNull Spinner spVAT,
      @NonNull Switch swtAllowDebtorDeals, @NonNull Switch swtAllowPromotion,
      @NonNull Switch swtBEESInd, @NonNull Switch swtPreAuthInd, @NonNull NoImeEditText txtAccount,
      @NonNull NoImeEditText txtAddress1, @NonNull NoImeEditText txtAddress2,
      @NonNull NoImeEditText txtAddress3, @NonNull NoImeEditText txtAddress4,
      @NonNull NoImeEditText txtBeesAccountID, @NonNull NoImeEditText txtCRMAccNo,
      @NonNull NoImeEditText txtCellNo, @NonNull NoImeEditText txtContact,
      @NonNull NoImeEditText txtCostPlus, @NonNull NoImeEditText txtEmail,
      @NonNull NoImeEditText txtIDno, @NonNull NoImeEditText txtLatitude,
      @NonNull NoImeEditText txtLimit, @NonNull NoImeEditText txtLongitude,
      @NonNull NoImeEditText txtName, @NonNull NoImeEditText txtPostCode,
      @NonNull NoImeEditText txtRegNo, @NonNull NoImeEditText txtSellMinus,
      @NonNull NoImeEditText txtSellPlus, @NonNull NoImeEditText txtTradeName,
      @NonNull NoImeEditText txtVATNo) {
    // rootView and dback receive the same object from bind: getRoot exposes it through the
    // ViewBinding interface and dback exposes it through a public field, so changes made through
    // either one are seen through the other.
    this.rootView = rootView;
    this.btnMapLocation = btnMapLocation;
    this.btnMyLocation = btnMyLocation;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.spArea = spArea;
    this.spCostPlusCode = spCostPlusCode;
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
    this.txtCostPlus = txtCostPlus;
    this.txtEmail = txtEmail;
    this.txtIDno = txtIDno;
    this.txtLatitude = txtLatitude;
    this.txtLimit = txtLimit;
    this.txtLongitude = txtLongitude;
    this.txtName = txtName;
    this.txtPostCode = txtPostCode;
    this.txtRegNo = txtRegNo;
    this.txtSellMinus = txtSellMinus;
    this.txtSellPlus = txtSellPlus;
    this.txtTradeName = txtTradeName;
    this.txtVATNo = txtVATNo;
  }

  /**
   * Satisfies ViewBinding with a narrowed return type, so callers get a LinearLayout without
   * casting; the value is whatever view was passed to bind, for example the root that inflate
   * built.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment; with a null parent the inflater has nothing to
   * build layout params from, so the layout attributes declared on the root are not turned into
   * LayoutParams until the caller adds the view somewhere.
   */
  @NonNull
  public static DialogEditDebtorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the dialog layout, optionally into parent, and binds it. parent may be null only when
   * attachToParent is false, because the attach branch calls addView on it directly.
   */
  @NonNull
  public static DialogEditDebtorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. The parent is still used to build
    // the root's layout params, and the attach happens by hand below. With true the inflater would
    // return parent instead of the inflated layout, and bind needs the layout root.
    View root = inflater.inflate(R.layout.dialog_edit_debtors, parent, false);
    if (attachToParent) {
      // Adds the inflated root as the last child of parent; this runs before bind, so if bind then
      // throws for a missing id the view stays attached.
      parent.addView(root);
    }
    // bind runs on the inflated root whether or not it was attached; none of its checks depend on
    // the parent.
    return bind(root);
  }

  /**
   * Resolves every widget of the dialog under rootView and returns a binding, or throws
   * NullPointerException naming the first id that could not be found. Lookups run in ASCII order
   * of field name, which decides the reported id when several are missing. rootView must be a
   * LinearLayout, but the cast for dback comes after the three button lookups, so a missing button
   * is reported before a wrong root type.
   */
  @NonNull
  public static DialogEditDebtorsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Each step writes it before searching, so when a
    // lookup breaks out the value left here is exactly the id that failed, and the code after the
    // block turns it into a name.
    int id;
    // Labelled block used as a single exit: every null check breaks to the error code after it,
    // while full success returns from inside it, so execution past the block always means some
    // view was missing.
    missingId: {
      id = R.id.btnMapLocation;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // id. The result is cast to the declared type on assignment, so a view with this id but of
      // an unrelated class raises ClassCastException rather than the missing-id error.
      Button btnMapLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMapLocation == null) {
        break missingId;
      }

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

      // dback needs no lookup: it is the root itself, cast to LinearLayout, so dback and getRoot()
      // return the same object. A root of any other type throws ClassCastException here.
      LinearLayout dback = (LinearLayout) rootView;

      // row1 must be declared in the layout as the org.apmem.tools FlowLayout or a subclass of it
      // for the assignment cast to pass.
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

      id = R.id.spCostPlusCode;
      Spinner spCostPlusCode = ViewBindings.findChildViewById(rootView, id);
      if (spCostPlusCode == null) {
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

      // The four switches are platform Switch widgets, unlike the promotion-header binding's
      // SwitchCompat; since SwitchCompat does not extend Switch, the layout's element type must
      // match this class for the assignment to succeed.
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

      // From here on all twenty-two text fields are NoImeEditText, each found and null-checked the
      // same way as the widgets above.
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

      id = R.id.txtCostPlus;
      NoImeEditText txtCostPlus = ViewBindings.findChildViewById(rootView, id);
      if (txtCostPlus == null) {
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

      // Example: if the layout drops txtLimit, every lookup before it succeeds, id is left as
      // R.id.txtLimit when this check breaks, and the exception message ends with its resource
      // name in the form package:id/txtLimit; the eight lookups after it never run.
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

      id = R.id.txtSellMinus;
      NoImeEditText txtSellMinus = ViewBindings.findChildViewById(rootView, id);
      if (txtSellMinus == null) {
        break missingId;
      }

      id = R.id.txtSellPlus;
      NoImeEditText txtSellPlus = ViewBindings.findChildViewById(rootView, id);
      if (txtSellPlus == null) {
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

      // Reached only when every lookup succeeded, so each argument is non-null; the root is cast
      // again for the rootView parameter, which yields the same object already held in dback.
      return new DialogEditDebtorsBinding((LinearLayout) rootView, btnMapLocation, btnMyLocation,
          button, dback, row1, spArea, spCostPlusCode, spSalesRep, spStatus, spVAT,
          swtAllowDebtorDeals, swtAllowPromotion, swtBEESInd, swtPreAuthInd, txtAccount, txtAddress1,
          txtAddress2, txtAddress3, txtAddress4, txtBeesAccountID, txtCRMAccNo, txtCellNo,
          txtContact, txtCostPlus, txtEmail, txtIDno, txtLatitude, txtLimit, txtLongitude, txtName,
          txtPostCode, txtRegNo, txtSellMinus, txtSellPlus, txtTradeName, txtVATNo);
    }
    // getResourceName maps the numeric id back to its package:type/entry name for a readable
    // message; it throws Resources.NotFoundException instead if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException is raised by hand and signals a view missing from the inflated
    // layout, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
