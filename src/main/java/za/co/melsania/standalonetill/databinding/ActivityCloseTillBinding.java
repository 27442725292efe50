/*
 * Holds typed references to the buttons, inputs, labels and containers of the activity_close_till
 * layout, so screen code can use fields instead of repeated id lookups. Every instance comes from
 * bind, called either directly or through one of the two inflate methods, which inflate
 * R.layout.activity_close_till first. bind looks up each required id in a fixed order, stops at
 * the first one that is absent and throws a NullPointerException naming it; otherwise it hands all
 * references to the private constructor in one call. The object keeps no state besides these final
 * references, and every one of them points into the single view tree passed to bind.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and all fields are final
 * and assigned once, so an instance never changes after it is built; getRoot is the one method the
 * ViewBinding interface requires.
 */
public final class ActivityCloseTillBinding implements ViewBinding {
  
  /**
   * Kept private and exposed through getRoot; bind passes the same object here and into main, so
   * rootView == main holds for every instance.
   */
  private final RelativeLayout rootView;

  /**
   * The six buttons are looked up first in bind, so a layout that lacks any of them fails before
   * any input field is checked; this class only holds the buttons and attaches no listeners to
   * them.
   */
  public final Button btnAutoFillCounts;

  public final Button btnFixTillValues;

  public final Button btnOk;

  public final Button btnOpenCashBox;

  public final Button btnResetCounts;

  public final Button btnTillValues;

  /**
   * The eleven denomination inputs, from 10 cents up to 200 rands, are declared and looked up in
   * the lexical order of their names rather than by value, so edt100Rands comes before edt10Cents;
   * code that needs them in value order cannot rely on field order.
   */
  public final NoImeEditText edt100Rands;

  public final NoImeEditText edt10Cents;

  public final NoImeEditText edt10Rands;

  public final NoImeEditText edt1Rand;

  public final NoImeEditText edt200Rands;

  public final NoImeEditText edt20Cents;

  public final NoImeEditText edt20Rands;

  public final NoImeEditText edt2Rands;

  public final NoImeEditText edt50Cents;

  public final NoImeEditText edt50Rands;

  public final NoImeEditText edt5Rands;

  /**
   * The account, cash, cheque, card, tender, transfer, voucher and wallet inputs that follow all
   * share the NoImeEditText type; bind checks only that each one is present and never looks at its
   * content.
   */
  public final NoImeEditText edtAccountPayment;

  public final NoImeEditText edtAccountReturn;

  public final NoImeEditText edtAccountSales;

  /**
   * edtCardsCount, edtChequesCount, edtTransferCount, edtVoucherCount and edtWalletCount have no
   * matching TextInputLayout among the vw fields, unlike edtCashCount and edtVoidCount, so this
   * class offers no wrapper reference for those five counts.
   */
  public final NoImeEditText edtCardsCount;

  public final NoImeEditText edtCashAmount;

  public final NoImeEditText edtCashCount;

  public final NoImeEditText edtCashReturn;

  public final NoImeEditText edtCashback;

  /**
   * edtCashupNo, edtCloseFloat, edtName, edtOpenFloat, edtOpenTime and edtTillNo likewise have no
   * vw wrapper field, so only the input itself is reachable through this binding for each of them.
   */
  public final NoImeEditText edtCashupNo;

  public final NoImeEditText edtChequeAmount;

  public final NoImeEditText edtChequesCount;

  public final NoImeEditText edtCloseFloat;

  public final NoImeEditText edtCreditCardsAmount;

  public final NoImeEditText edtLastDoc;

  public final NoImeEditText edtName;

  public final NoImeEditText edtOpenFloat;

  public final NoImeEditText edtOpenTime;

  public final NoImeEditText edtPayout;

  public final NoImeEditText edtPickUp;

  public final NoImeEditText edtRoundingDown;

  /**
   * The capitalised UP is part of the id, so this field and vwRoundingUP must keep that exact
   * spelling to match R.id.edtRoundingUP and R.id.vwRoundingUP used in bind.
   */
  public final NoImeEditText edtRoundingUP;

  /**
   * Tenders 1 to 4 each have an amount input and a count input, and unlike the card, cheque,
   * transfer, voucher and wallet counts, every tender count also has its own wrapper,
   * vwTender1Count to vwTender4Count.
   */
  public final NoImeEditText edtTender1Amount;

  public final NoImeEditText edtTender1Count;

  public final NoImeEditText edtTender2Amount;

  public final NoImeEditText edtTender2Count;

  public final NoImeEditText edtTender3Amount;

  public final NoImeEditText edtTender3Count;

  public final NoImeEditText edtTender4Amount;

  public final NoImeEditText edtTender4Count;

  public final NoImeEditText edtTillNo;

  public final NoImeEditText edtTransferCount;

  public final NoImeEditText edtTransfersAmount;

  public final NoImeEditText edtVoidCount;

  public final NoImeEditText edtVoucherAmount;

  public final NoImeEditText edtVoucherCount;

  public final NoImeEditText edtWalletAmount;

  public final NoImeEditText edtWalletCount;

  /**
   * Both totals are plain TextView references, not NoImeEditText, and bind looks them up after
   * every input field.
   */
  public final TextView lblTotalCount;

  public final TextView lblTotalDif;

  /**
   * Not found by id: bind casts the root itself into this field, so it is the same object as
   * rootView and as the value getRoot returns.
   */
  public final RelativeLayout main;

  /**
   * pageTop and pageDone are LinearLayout containers looked up like any other child; nothing in
   * this class shows, hides or fills them.
   */
  public final LinearLayout pageDone;

  public final LinearLayout pageTop;

  /**
   * Typed as the FlowLayout from org.apmem.tools.layouts, so the view with id row1 must be of that
   * class, or a subclass, for bind to succeed.
   */
  public final FlowLayout row1;

  /**
   * The vw fields are TextInputLayout wrappers named after the input they pair with; bind requires
   * each wrapper as well as its input, so removing a wrapper from the layout makes bind throw even
   * when the inner input remains.
   */
  public final TextInputLayout vw100Rands;

  public final TextInputLayout vw10Cents;

  public final TextInputLayout vw10Rands;

  public final TextInputLayout vw1Rand;

  public final TextInputLayout vw200Rands;

  public final TextInputLayout vw20Cents;

  public final TextInputLayout vw20Rands;

  public final TextInputLayout vw2Rands;

  public final TextInputLayout vw50Cents;

  public final TextInputLayout vw50Rands;

  public final TextInputLayout vw5Rands;

  public final TextInputLayout vwAccountPayment;

  public final TextInputLayout vwAccountReturn;

  public final TextInputLayout vwAccountSales;

  public final TextInputLayout vwCashAmount;

  public final TextInputLayout vwCashCount;

  public final TextInputLayout vwCashReturn;

  public final TextInputLayout vwCashback;

  public final TextInputLayout vwChequeAmount;

  public final TextInputLayout vwCreditCardsAmount;

  public final TextInputLayout vwLastDoc;

  public final TextInputLayout vwPayout;

  public final TextInputLayout vwPickUp;

  public final TextInputLayout vwRoundingDown;

  public final TextInputLayout vwRoundingUP;

  public final TextInputLayout vwTender1Amount;

  public final TextInputLayout vwTender1Count;

  public final TextInputLayout vwTender2Amount;

  public final TextInputLayout vwTender2Count;

  public final TextInputLayout vwTender3Amount;

  public final TextInputLayout vwTender3Count;

  public final TextInputLayout vwTender4Amount;

  public final TextInputLayout vwTender4Count;

  /**
   * Unlike the other vw fields this is a LinearLayout rather than a TextInputLayout, so it groups
   * views instead of wrapping a single input; changing its class in the layout breaks the cast
   * bind makes on assignment.
   */
  public final LinearLayout vwTillValues;

  public final TextInputLayout vwTransfersAmount;

  public final TextInputLayout vwVoidCount;

  public final TextInputLayout vwVoucherAmount;

  public final TextInputLayout vwWalletAmount;

  /**
   * Only bind calls this, with arguments in declaration order; many neighbouring parameters share
   * a type, so swapping two of the same type still compiles and silently puts the wrong view into
   * a field.
   */
  private ActivityCloseTillBinding(RelativeLayout rootView, Button btnAutoFillCounts,
      Button btnFixTillValues, Button btnOk, Button btnOpenCashBox, Button btnResetCounts,
      Button btnTillValues, NoImeEditText edt100Rands, NoImeEditText edt10Cents,
      NoImeEditText edt10Rands, NoImeEditText edt1Rand, NoImeEditText edt200Rands,
      NoImeEditText edt20Cents, NoImeEditText edt20Rands, NoImeEditText edt2Rands,
      NoImeEditText edt50Cents, NoImeEditText edt50Rands, NoImeEditText edt5Rands,
      NoImeEditText edtAccountPayment, NoImeEditText edtAccountReturn,
      NoImeEditText edtAccountSales, NoImeEditText edtCardsCount, NoImeEditText edtCashAmount,
      NoImeEditText edtCashCount, NoImeEditText edtCashReturn, NoImeEditText edtCashback,
      NoImeEditText edtCashupNo, NoImeEditText edtChequeAmount, NoImeEditText edtChequesCount,
      NoImeEditText edtCloseFloat, NoImeEditText edtCreditCardsAmount, NoImeEditText edtLastDoc,
      NoImeEditText edtName, NoImeEditText edtOpenFloat, NoImeEditText edtOpenTime,
      NoImeEditText edtPayout, NoImeEditText edtPickUp, NoImeEditText edtRoundingDown,
      NoImeEditText edtRoundingUP, NoImeEditText edtTender1Amount, NoImeEditText edtTender1Count,
      NoImeEditText edtTender2Amount, NoImeEditText edtTender2Count,
      NoImeEditText edtTender3Amount, NoImeEditText edtTender3Count,
      NoImeEditText edtTender4Amount, NoImeEditText edtTender4Count, NoImeEditText edtTillNo,
      NoImeEditText edtTransferCount, NoImeEditText edtTransfersAmount,
      NoImeEditText edtVoidCount, NoImeEditText edtVoucherAmount, NoImeEditText edtVoucherCount,
      NoImeEditText edtWalletAmount, NoImeEditText edtWalletCount, TextView lblTotalCount,
      TextView lblTotalDif, RelativeLayout main, LinearLayout pageDone, LinearLayout pageTop,
      FlowLayout row1, TextInputLayout vw100Rands, TextInputLayout vw10Cents,
      TextInputLayout vw10Rands, TextInputLayout vw1Rand, TextInputLayout vw200Rands,
      TextInputLayout vw20Cents, TextInputLayout vw20Rands, TextInputLayout vw2Rands,
      TextInputLayout vw50Cents, TextInputLayout vw50Rands, TextInputLayout vw5Rands,
      TextInputLayout vwAccountPayment, TextInputLayout vwAccountReturn,
      TextInputLayout vwAccountSales, TextInputLayout vwCashAmount, TextInputLayout vwCashCount,
      TextInputLayout vwCashReturn, TextInputLayout vwCashback, TextInputLayout vwChequeAmount,
      TextInputLayout vwCreditCardsAmount, TextInputLayout vwLastDoc, TextInputLayout vwPayout,
      TextInputLayout vwPickUp, TextInputLayout vwRoundingDown, TextInputLayout vwRoundingUP,
      TextInputLayout vwTender1Amount, TextInputLayout vwTender1Count,
      TextInputLayout vwTender2Amount, TextInputLayout vwTender2Count,
      TextInputLayout vwTender3Amount, TextInputLayout vwTender3Count,
      TextInputLayout vwTender4Amount, TextInputLayout vwTender4Count,
      LinearLayout vwTillValues, TextInputLayout vwTransfersAmount, TextInputLayout vwVoidCount,
      TextInputLayout vwVoucherAmount, TextInputLayout vwWalletAmount) {
    // Plain assignments with no checks; every field is non-null only because bind has already
    // rejected each missing view before making this call.
    this.rootView = rootView;
    this.btnAutoFillCounts = btnAutoFillCounts;
    this.btnFixTillValues = btnFixTillValues;
    this.btnOk = btnOk;
    this.btnOpenCashBox = btnOpenCashBox;
    this.btnResetCounts = btnResetCounts;
    this.btnTillValues = btnTillValues;
    this.edt100Rands = edt100Rands;
    this.edt10Cents = edt10Cents;
    this.edt10Rands = edt10Rands;
    this.edt1Rand = edt1Rand;
    this.edt200Rands = edt200Rands;
    this.edt20Cents = edt20Cents;
    this.edt20Rands = edt20Rands;
    this.edt2Rands = edt2Rands;
    this.edt50Cents = edt50Cents;
    this.edt50Rands = edt50Rands;
    this.edt5Rands = edt5Rands;
    this.edtAccountPayment = edtAccountPayment;
    this.edtAccountReturn = edtAccountReturn;
    this.edtAccountSales = edtAccountSales;
    this.edtCardsCount = edtCardsCount;
    this.edtCashAmount = edtCashAmount;
    this.edtCashCount = edtCashCount;
    this.edtCashReturn = edtCashReturn;
    this.edtCashback = edtCashback;
    this.edtCashupNo = edtCashupNo;
    this.edtChequeAmount = edtChequeAmount;
    this.edtChequesCount = edtChequesCount;
    this.edtCloseFloat = edtCloseFloat;
    this.edtCreditCardsAmount = edtCreditCardsAmount;
    this.edtLastDoc = edtLastDoc;
    this.edtName = edtName;
    this.edtOpenFloat = edtOpenFloat;
    this.edtOpenTime = edtOpenTime;
    this.edtPayout = edtPayout;
    this.edtPickUp = edtPickUp;
    this.edtRoundingDown = edtRoundingDown;
    this.edtRoundingUP = edtRoundingUP;
    this.edtTender1Amount = edtTender1Amount;
    this.edtTender1Count = edtTender1Count;
    this.edtTender2Amount = edtTender2Amount;
    this.edtTender2Count = edtTender2Count;
    this.edtTender3Amount = edtTender3Amount;
    this.edtTender3Count = edtTender3Count;
    this.edtTender4Amount = edtTender4Amount;
    this.edtTender4Count = edtTender4Count;
    this.edtTillNo = edtTillNo;
    this.edtTransferCount = edtTransferCount;
    this.edtTransfersAmount = edtTransfersAmount;
    this.edtVoidCount = edtVoidCount;
    this.edtVoucherAmount = edtVoucherAmount;
    this.edtVoucherCount = edtVoucherCount;
    this.edtWalletAmount = edtWalletAmount;
    this.edtWalletCount = edtWalletCount;
    this.lblTotalCount = lblTotalCount;
    this.lblTotalDif = lblTotalDif;
    this.main = main;
    this.pageDone = pageDone;
    this.pageTop = pageTop;
    this.row1 = row1;
    this.vw100Rands = vw100Rands;
    this.vw10Cents = vw10Cents;
    this.vw10Rands = vw10Rands;
    this.vw1Rand = vw1Rand;
    this.vw200Rands = vw200Rands;
    this.vw20Cents = vw20Cents;
    this.vw20Rands = vw20Rands;
    this.vw2Rands = vw2Rands;
    this.vw50Cents = vw50Cents;
    this.vw50Rands = vw50Rands;
    this.vw5Rands = vw5Rands;
    this.vwAccountPayment = vwAccountPayment;
    this.vwAccountReturn = vwAccountReturn;
    this.vwAccountSales = vwAccountSales;
    this.vwCashAmount = vwCashAmount;
    this.vwCashCount = vwCashCount;
    this.vwCashReturn = vwCashReturn;
    this.vwCashback = vwCashback;
    this.vwChequeAmount = vwChequeAmount;
    this.vwCreditCardsAmount = vwCreditCardsAmount;
    this.vwLastDoc = vwLastDoc;
    this.vwPayout = vwPayout;
    this.vwPickUp = vwPickUp;
    this.vwRoundingDown = vwRoundingDown;
    this.vwRoundingUP = vwRoundingUP;
    this.vwTender1Amount = vwTender1Amount;
    this.vwTender1Count = vwTender1Count;
    this.vwTender2Amount = vwTender2Amount;
    this.vwTender2Count = vwTender2Count;
    this.vwTender3Amount = vwTender3Amount;
    this.vwTender3Count = vwTender3Count;
    this.vwTender4Amount = vwTender4Amount;
    this.vwTender4Count = vwTender4Count;
    this.vwTillValues = vwTillValues;
    this.vwTransfersAmount = vwTransfersAmount;
    this.vwVoidCount = vwVoidCount;
    this.vwVoucherAmount = vwVoucherAmount;
    this.vwWalletAmount = vwWalletAmount;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower RelativeLayout return type, so callers can use
   * RelativeLayout methods on the root without casting.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and the returned tree stays detached until the caller adds it somewhere.
   */
  public static ActivityCloseTillBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to inflate so the root's layout params are resolved against it, but always with
   * attachToParent false there; attaching is done by hand afterwards so that root stays the
   * inflated RelativeLayout rather than the parent, which the casts in bind need.
   */
  public static ActivityCloseTillBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_close_till, parent, false);
    // With attachToParent true, parent must be non-null, or parent.addView throws
    // NullPointerException; with false, a null parent is allowed, as the one-argument inflate
    // shows.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root whether or not it was attached, so attaching never
    // changes which views are found.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a RelativeLayout with every listed id below it. Each lookup
   * goes through ViewBindings.findChildViewById, which returns null when the id is not found, and
   * the null checks turn that into the one failure path after the block. Lookups run in the order
   * the fields are declared, except main, which is taken from rootView itself.
   */
  public static ActivityCloseTillBinding bind(View rootView) {
    // Leaves the block at the first required view that is missing; id then names it.
    int id;
    missingId: {
      // id is set before each lookup, not after it, so at a break it still holds the id that
      // failed; for example, if btnOk is absent, id is R.id.btnOk, the btnOpenCashBox lookup and
      // every later one never run, and the error names btnOk.
      id = R.id.btnAutoFillCounts;
      Button btnAutoFillCounts = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoFillCounts == null) {
        break missingId;
      }

      id = R.id.btnFixTillValues;
      Button btnFixTillValues = ViewBindings.findChildViewById(rootView, id);
      if (btnFixTillValues == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnOpenCashBox;
      Button btnOpenCashBox = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCashBox == null) {
        break missingId;
      }

      id = R.id.btnResetCounts;
      Button btnResetCounts = ViewBindings.findChildViewById(rootView, id);
      if (btnResetCounts == null) {
        break missingId;
      }

      id = R.id.btnTillValues;
      Button btnTillValues = ViewBindings.findChildViewById(rootView, id);
      if (btnTillValues == null) {
        break missingId;
      }

      // A lookup can also fail when the view with this id has another class: the generic result is
      // cast on assignment, so a view that is not a NoImeEditText here throws ClassCastException
      // instead of the missing-view exception below.
      id = R.id.edt100Rands;
      NoImeEditText edt100Rands = ViewBindings.findChildViewById(rootView, id);
      if (edt100Rands == null) {
        break missingId;
      }

      id = R.id.edt10Cents;
      NoImeEditText edt10Cents = ViewBindings.findChildViewById(rootView, id);
      if (edt10Cents == null) {
        break missingId;
      }

      id = R.id.edt10Rands;
      NoImeEditText edt10Rands = ViewBindings.findChildViewById(rootView, id);
      if (edt10Rands == null) {
        break missingId;
      }

      id = R.id.edt1Rand;
      NoImeEditText edt1Rand = ViewBindings.findChildViewById(rootView, id);
      if (edt1Rand == null) {
        break missingId;
      }

      id = R.id.edt200Rands;
      NoImeEditText edt200Rands = ViewBindings.findChildViewById(rootView, id);
      if (edt200Rands == null) {
        break missingId;
      }

      id = R.id.edt20Cents;
      NoImeEditText edt20Cents = ViewBindings.findChildViewById(rootView, id);
      if (edt20Cents == null) {
        break missingId;
      }

      id = R.id.edt20Rands;
      NoImeEditText edt20Rands = ViewBindings.findChildViewById(rootView, id);
      if (edt20Rands == null) {
        break missingId;
      }

      id = R.id.edt2Rands;
      NoImeEditText edt2Rands = ViewBindings.findChildViewById(rootView, id);
      if (edt2Rands == null) {
        break missingId;
      }

      id = R.id.edt50Cents;
      NoImeEditText edt50Cents = ViewBindings.findChildViewById(rootView, id);
      if (edt50Cents == null) {
        break missingId;
      }

      id = R.id.edt50Rands;
      NoImeEditText edt50Rands = ViewBindings.findChildViewById(rootView, id);
      if (edt50Rands == null) {
        break missingId;
      }

      id = R.id.edt5Rands;
      NoImeEditText edt5Rands = ViewBindings.findChildViewById(rootView, id);
      if (edt5Rands == null) {
        break missingId;
      }

      id = R.id.edtAccountPayment;
      NoImeEditText edtAccountPayment = ViewBindings.findChildViewById(rootView, id);
      if (edtAccountPayment == null) {
        break missingId;
      }

      id = R.id.edtAccountReturn;
      NoImeEditText edtAccountReturn = ViewBindings.findChildViewById(rootView, id);
      if (edtAccountReturn == null) {
        break missingId;
      }

      id = R.id.edtAccountSales;
      NoImeEditText edtAccountSales = ViewBindings.findChildViewById(rootView, id);
      if (edtAccountSales == null) {
        break missingId;
      }

      id = R.id.edtCardsCount;
      NoImeEditText edtCardsCount = ViewBindings.findChildViewById(rootView, id);
      if (edtCardsCount == null) {
        break missingId;
      }

      id = R.id.edtCashAmount;
      NoImeEditText edtCashAmount = ViewBindings.findChildViewById(rootView, id);
      if (edtCashAmount == null) {
        break missingId;
      }

      id = R.id.edtCashCount;
      NoImeEditText edtCashCount = ViewBindings.findChildViewById(rootView, id);
      if (edtCashCount == null) {
        break missingId;
      }

      id = R.id.edtCashReturn;
      NoImeEditText edtCashReturn = ViewBindings.findChildViewById(rootView, id);
      if (edtCashReturn == null) {
        break missingId;
      }

      id = R.id.edtCashback;
      NoImeEditText edtCashback = ViewBindings.findChildViewById(rootView, id);
      if (edtCashback == null) {
        break missingId;
      }

      id = R.id.edtCashupNo;
      NoImeEditText edtCashupNo = ViewBindings.findChildViewById(rootView, id);
      if (edtCashupNo == null) {
        break missingId;
      }

      id = R.id.edtChequeAmount;
      NoImeEditText edtChequeAmount = ViewBindings.findChildViewById(rootView, id);
      if (edtChequeAmount == null) {
        break missingId;
      }

      id = R.id.edtChequesCount;
      NoImeEditText edtChequesCount = ViewBindings.findChildViewById(rootView, id);
      if (edtChequesCount == null) {
        break missingId;
      }

      id = R.id.edtCloseFloat;
      NoImeEditText edtCloseFloat = ViewBindings.findChildViewById(rootView, id);
      if (edtCloseFloat == null) {
        break missingId;
      }

      id = R.id.edtCreditCardsAmount;
      NoImeEditText edtCreditCardsAmount = ViewBindings.findChildViewById(rootView, id);
      if (edtCreditCardsAmount == null) {
        break missingId;
      }

      id = R.id.edtLastDoc;
      NoImeEditText edtLastDoc = ViewBindings.findChildViewById(rootView, id);
      if (edtLastDoc == null) {
        break missingId;
      }

      // edtName is checked at its place in name order among the amount inputs, so when several
      // views are absent, that position alone decides whether it is the one reported.
      id = R.id.edtName;
      NoImeEditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtOpenFloat;
      NoImeEditText edtOpenFloat = ViewBindings.findChildViewById(rootView, id);
      if (edtOpenFloat == null) {
        break missingId;
      }

      id = R.id.edtOpenTime;
      NoImeEditText edtOpenTime = ViewBindings.findChildViewById(rootView, id);
      if (edtOpenTime == null) {
        break missingId;
      }

      id = R.id.edtPayout;
      NoImeEditText edtPayout = ViewBindings.findChildViewById(rootView, id);
      if (edtPayout == null) {
        break missingId;
      }

      id = R.id.edtPickUp;
      NoImeEditText edtPickUp = ViewBindings.findChildViewById(rootView, id);
      if (edtPickUp == null) {
        break missingId;
      }

      id = R.id.edtRoundingDown;
      NoImeEditText edtRoundingDown = ViewBindings.findChildViewById(rootView, id);
      if (edtRoundingDown == null) {
        break missingId;
      }

      id = R.id.edtRoundingUP;
      NoImeEditText edtRoundingUP = ViewBindings.findChildViewById(rootView, id);
      if (edtRoundingUP == null) {
        break missingId;
      }

      // The tender lookups alternate amount and count for each of the four tenders, so a missing
      // count for one tender stops bind before any later tender is checked.
      id = R.id.edtTender1Amount;
      NoImeEditText edtTender1Amount = ViewBindings.findChildViewById(rootView, id);
      if (edtTender1Amount == null) {
        break missingId;
      }

      id = R.id.edtTender1Count;
      NoImeEditText edtTender1Count = ViewBindings.findChildViewById(rootView, id);
      if (edtTender1Count == null) {
        break missingId;
      }

      id = R.id.edtTender2Amount;
      NoImeEditText edtTender2Amount = ViewBindings.findChildViewById(rootView, id);
      if (edtTender2Amount == null) {
        break missingId;
      }

      id = R.id.edtTender2Count;
      NoImeEditText edtTender2Count = ViewBindings.findChildViewById(rootView, id);
      if (edtTender2Count == null) {
        break missingId;
      }

      id = R.id.edtTender3Amount;
      NoImeEditText edtTender3Amount = ViewBindings.findChildViewById(rootView, id);
      if (edtTender3Amount == null) {
        break missingId;
      }

      id = R.id.edtTender3Count;
      NoImeEditText edtTender3Count = ViewBindings.findChildViewById(rootView, id);
      if (edtTender3Count == null) {
        break missingId;
      }

      id = R.id.edtTender4Amount;
      NoImeEditText edtTender4Amount = ViewBindings.findChildViewById(rootView, id);
      if (edtTender4Amount == null) {
        break missingId;
      }

      id = R.id.edtTender4Count;
      NoImeEditText edtTender4Count = ViewBindings.findChildViewById(rootView, id);
      if (edtTender4Count == null) {
        break missingId;
      }

      id = R.id.edtTillNo;
      NoImeEditText edtTillNo = ViewBindings.findChildViewById(rootView, id);
      if (edtTillNo == null) {
        break missingId;
      }

      id = R.id.edtTransferCount;
      NoImeEditText edtTransferCount = ViewBindings.findChildViewById(rootView, id);
      if (edtTransferCount == null) {
        break missingId;
      }

      id = R.id.edtTransfersAmount;
      NoImeEditText edtTransfersAmount = ViewBindings.findChildViewById(rootView, id);
      if (edtTransfersAmount == null) {
        break missingId;
      }

      id = R.id.edtVoidCount;
      NoImeEditText edtVoidCount = ViewBindings.findChildViewById(rootView, id);
      if (edtVoidCount == null) {
        break missingId;
      }

      id = R.id.edtVoucherAmount;
      NoImeEditText edtVoucherAmount = ViewBindings.findChildViewById(rootView, id);
      if (edtVoucherAmount == null) {
        break missingId;
      }

      id = R.id.edtVoucherCount;
      NoImeEditText edtVoucherCount = ViewBindings.findChildViewById(rootView, id);
      if (edtVoucherCount == null) {
        break missingId;
      }

      id = R.id.edtWalletAmount;
      NoImeEditText edtWalletAmount = ViewBindings.findChildViewById(rootView, id);
      if (edtWalletAmount == null) {
        break missingId;
      }

      id = R.id.edtWalletCount;
      NoImeEditText edtWalletCount = ViewBindings.findChildViewById(rootView, id);
      if (edtWalletCount == null) {
        break missingId;
      }

      // The two total labels are checked after every input field, so a layout missing both an
      // input and a label reports the input.
      id = R.id.lblTotalCount;
      TextView lblTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalCount == null) {
        break missingId;
      }

      id = R.id.lblTotalDif;
      TextView lblTotalDif = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalDif == null) {
        break missingId;
      }

      // main is a cast of the root, not a lookup, and gets no null check and no id of its own; a
      // root that is not a RelativeLayout throws ClassCastException here rather than the
      // missing-view exception, and id still holds R.id.lblTotalDif at this point but is never
      // read for main.
      RelativeLayout main = (RelativeLayout) rootView;

      // pageDone is looked up after main although nothing depends on that order; moving lookups
      // only changes which missing view is reported first when several are absent.
      id = R.id.pageDone;
      LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
      if (pageDone == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      // The wrapper lookups repeat the input order, denominations first and then the named
      // amounts, so the first missing wrapper reported follows that same order.
      id = R.id.vw100Rands;
      TextInputLayout vw100Rands = ViewBindings.findChildViewById(rootView, id);
      if (vw100Rands == null) {
        break missingId;
      }

      id = R.id.vw10Cents;
      TextInputLayout vw10Cents = ViewBindings.findChildViewById(rootView, id);
      if (vw10Cents == null) {
        break missingId;
      }

      id = R.id.vw10Rands;
      TextInputLayout vw10Rands = ViewBindings.findChildViewById(rootView, id);
      if (vw10Rands == null) {
        break missingId;
      }

      id = R.id.vw1Rand;
      TextInputLayout vw1Rand = ViewBindings.findChildViewById(rootView, id);
      if (vw1Rand == null) {
        break missingId;
      }

      id = R.id.vw200Rands;
      TextInputLayout vw200Rands = ViewBindings.findChildViewById(rootView, id);
      if (vw200Rands == null) {
        break missingId;
      }

      id = R.id.vw20Cents;
      TextInputLayout vw20Cents = ViewBindings.findChildViewById(rootView, id);
      if (vw20Cents == null) {
        break missingId;
      }

      id = R.id.vw20Rands;
      TextInputLayout vw20Rands = ViewBindings.findChildViewById(rootView, id);
      if (vw20Rands == null) {
        break missingId;
      }

      id = R.id.vw2Rands;
      TextInputLayout vw2Rands = ViewBindings.findChildViewById(rootView, id);
      if (vw2Rands == null) {
        break missingId;
      }

      id = R.id.vw50Cents;
      TextInputLayout vw50Cents = ViewBindings.findChildViewById(rootView, id);
      if (vw50Cents == null) {
        break missingId;
      }

      id = R.id.vw50Rands;
      TextInputLayout vw50Rands = ViewBindings.findChildViewById(rootView, id);
      if (vw50Rands == null) {
        break missingId;
      }

      id = R.id.vw5Rands;
      TextInputLayout vw5Rands = ViewBindings.findChildViewById(rootView, id);
      if (vw5Rands == null) {
        break missingId;
      }

      id = R.id.vwAccountPayment;
      TextInputLayout vwAccountPayment = ViewBindings.findChildViewById(rootView, id);
      if (vwAccountPayment == null) {
        break missingId;
      }

      id = R.id.vwAccountReturn;
      TextInputLayout vwAccountReturn = ViewBindings.findChildViewById(rootView, id);
      if (vwAccountReturn == null) {
        break missingId;
      }

      id = R.id.vwAccountSales;
      TextInputLayout vwAccountSales = ViewBindings.findChildViewById(rootView, id);
      if (vwAccountSales == null) {
        break missingId;
      }

      id = R.id.vwCashAmount;
      TextInputLayout vwCashAmount = ViewBindings.findChildViewById(rootView, id);
      if (vwCashAmount == null) {
        break missingId;
      }

      id = R.id.vwCashCount;
      TextInputLayout vwCashCount = ViewBindings.findChildViewById(rootView, id);
      if (vwCashCount == null) {
        break missingId;
      }

      id = R.id.vwCashReturn;
      TextInputLayout vwCashReturn = ViewBindings.findChildViewById(rootView, id);
      if (vwCashReturn == null) {
        break missingId;
      }

      id = R.id.vwCashback;
      TextInputLayout vwCashback = ViewBindings.findChildViewById(rootView, id);
      if (vwCashback == null) {
        break missingId;
      }

      id = R.id.vwChequeAmount;
      TextInputLayout vwChequeAmount = ViewBindings.findChildViewById(rootView, id);
      if (vwChequeAmount == null) {
        break missingId;
      }

      id = R.id.vwCreditCardsAmount;
      TextInputLayout vwCreditCardsAmount = ViewBindings.findChildViewById(rootView, id);
      if (vwCreditCardsAmount == null) {
        break missingId;
      }

      id = R.id.vwLastDoc;
      TextInputLayout vwLastDoc = ViewBindings.findChildViewById(rootView, id);
      if (vwLastDoc == null) {
        break missingId;
      }

      id = R.id.vwPayout;
      TextInputLayout vwPayout = ViewBindings.findChildViewById(rootView, id);
      if (vwPayout == null) {
        break missingId;
      }

      id = R.id.vwPickUp;
      TextInputLayout vwPickUp = ViewBindings.findChildViewById(rootView, id);
      if (vwPickUp == null) {
        break missingId;
      }

      id = R.id.vwRoundingDown;
      TextInputLayout vwRoundingDown = ViewBindings.findChildViewById(rootView, id);
      if (vwRoundingDown == null) {
        break missingId;
      }

      id = R.id.vwRoundingUP;
      TextInputLayout vwRoundingUP = ViewBindings.findChildViewById(rootView, id);
      if (vwRoundingUP == null) {
        break missingId;
      }

      id = R.id.vwTender1Amount;
      TextInputLayout vwTender1Amount = ViewBindings.findChildViewById(rootView, id);
      if (vwTender1Amount == null) {
        break missingId;
      }

      id = R.id.vwTender1Count;
      TextInputLayout vwTender1Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender1Count == null) {
        break missingId;
      }

      id = R.id.vwTender2Amount;
      TextInputLayout vwTender2Amount = ViewBindings.findChildViewById(rootView, id);
      if (vwTender2Amount == null) {
        break missingId;
      }

      id = R.id.vwTender2Count;
      TextInputLayout vwTender2Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender2Count == null) {
        break missingId;
      }

      id = R.id.vwTender3Amount;
      TextInputLayout vwTender3Amount = ViewBindings.findChildViewById(rootView, id);
      if (vwTender3Amount == null) {
        break missingId;
      }

      id = R.id.vwTender3Count;
      TextInputLayout vwTender3Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender3Count == null) {
        break missingId;
      }

      id = R.id.vwTender4Amount;
      TextInputLayout vwTender4Amount = ViewBindings.findChildViewById(rootView, id);
      if (vwTender4Amount == null) {
        break missingId;
      }

      id = R.id.vwTender4Count;
      TextInputLayout vwTender4Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender4Count == null) {
        break missingId;
      }

      // vwTillValues sits between the tender wrappers and the transfers wrapper, matching its
      // field position, and its view must be a LinearLayout or a subclass for the cast on
      // assignment to pass.
      id = R.id.vwTillValues;
      LinearLayout vwTillValues = ViewBindings.findChildViewById(rootView, id);
      if (vwTillValues == null) {
        break missingId;
      }

      id = R.id.vwTransfersAmount;
      TextInputLayout vwTransfersAmount = ViewBindings.findChildViewById(rootView, id);
      if (vwTransfersAmount == null) {
        break missingId;
      }

      id = R.id.vwVoidCount;
      TextInputLayout vwVoidCount = ViewBindings.findChildViewById(rootView, id);
      if (vwVoidCount == null) {
        break missingId;
      }

      id = R.id.vwVoucherAmount;
      TextInputLayout vwVoucherAmount = ViewBindings.findChildViewById(rootView, id);
      if (vwVoucherAmount == null) {
        break missingId;
      }

      // vwWalletAmount is the last lookup; once it succeeds every reference is non-null and the
      // block's only exit is the return below, so the code after the block runs only after a
      // break.
      id = R.id.vwWalletAmount;
      TextInputLayout vwWalletAmount = ViewBindings.findChildViewById(rootView, id);
      if (vwWalletAmount == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout a second time here; the same cast already succeeded for
      // main, so it cannot fail at this point, and the same object is passed for both rootView and
      // main.
      return new ActivityCloseTillBinding((RelativeLayout) rootView, btnAutoFillCounts,
          btnFixTillValues, btnOk, btnOpenCashBox, btnResetCounts, btnTillValues, edt100Rands,
          edt10Cents, edt10Rands, edt1Rand, edt200Rands, edt20Cents, edt20Rands, edt2Rands,
          edt50Cents, edt50Rands, edt5Rands, edtAccountPayment, edtAccountReturn, edtAccountSales,
          edtCardsCount, edtCashAmount, edtCashCount, edtCashReturn, edtCashback, edtCashupNo,
          edtChequeAmount, edtChequesCount, edtCloseFloat, edtCreditCardsAmount, edtLastDoc,
          edtName, edtOpenFloat, edtOpenTime, edtPayout, edtPickUp, edtRoundingDown, edtRoundingUP,
          edtTender1Amount, edtTender1Count, edtTender2Amount, edtTender2Count, edtTender3Amount,
          edtTender3Count, edtTender4Amount, edtTender4Count, edtTillNo, edtTransferCount,
          edtTransfersAmount, edtVoidCount, edtVoucherAmount, edtVoucherCount, edtWalletAmount,
          edtWalletCount, lblTotalCount, lblTotalDif, main, pageDone, pageTop, row1, vw100Rands,
          vw10Cents, vw10Rands, vw1Rand, vw200Rands, vw20Cents, vw20Rands, vw2Rands, vw50Cents,
          vw50Rands, vw5Rands, vwAccountPayment, vwAccountReturn, vwAccountSales, vwCashAmount,
          vwCashCount, vwCashReturn, vwCashback, vwChequeAmount, vwCreditCardsAmount, vwLastDoc,
          vwPayout, vwPickUp, vwRoundingDown, vwRoundingUP, vwTender1Amount, vwTender1Count,
          vwTender2Amount, vwTender2Count, vwTender3Amount, vwTender3Count, vwTender4Amount,
          vwTender4Count, vwTillValues, vwTransfersAmount, vwVoidCount, vwVoucherAmount,
          vwWalletAmount);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message shows a readable name ending in id/btnOk, say,
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a missing view always ends in this NullPointerException, which also
    // propagates out of both inflate methods, so a caller that wants to survive a mismatched
    // layout has to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
