/*
 * Holds final references to the views of the activity_post_pickup layout so that callers can read
 * fields instead of searching the view tree. Callers get an instance either from inflate, which
 * builds the layout and passes its root to bind, or by calling bind on a root they already have.
 * bind looks up each required id below the root in a fixed order. It then either builds the
 * binding from all of those views or throws a NullPointerException that names the first id it
 * could not find. The fields never change once the binding exists, and getRoot and main both
 * return the root RelativeLayout.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class ActivityPostPickupBinding implements ViewBinding {
  /**
   * The inflated root of the layout. getRoot returns it, and main holds the very same object,
   * because bind assigns both from its single rootView argument.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Fields are declared in alphabetical order, and bind looks them up in that same order. A
   * field's position therefore decides which id the exception reports when several views are
   * missing.
   */
  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnResetCounts;

  @NonNull
  public final NoImeEditText edt100Rands;

  @NonNull
  public final NoImeEditText edt10Cents;

  @NonNull
  public final NoImeEditText edt10Rands;

  @NonNull
  public final NoImeEditText edt1Rand;

  @NonNull
  public final NoImeEditText edt200Rands;

  @NonNull
  public final NoImeEditText edt20Cents;

  @NonNull
  public final NoImeEditText edt20Rands;

  @NonNull
  public final NoImeEditText edt2Rands;

  @NonNull
  public final NoImeEditText edt50Cents;

  @NonNull
  public final NoImeEditText edt50Rands;

  @NonNull
  public final NoImeEditText edt5Rands;

  @NonNull
  public final NoImeEditText edtCardsCount;

  @NonNull
  public final NoImeEditText edtCashCount;

  @NonNull
  public final NoImeEditText edtCashupNo;

  @NonNull
  public final NoImeEditText edtChequesCount;

  @NonNull
  public final NoImeEditText edtName;

  @NonNull
  public final NoImeEditText edtPickDate;

  @NonNull
  public final NoImeEditText edtPickTime;

  @NonNull
  public final NoImeEditText edtRef;

  @NonNull
  public final NoImeEditText edtTender1Count;

  @NonNull
  public final NoImeEditText edtTender2Count;

  @NonNull
  public final NoImeEditText edtTender3Count;

  @NonNull
  public final NoImeEditText edtTender4Count;

  @NonNull
  public final NoImeEditText edtTillNo;

  @NonNull
  public final NoImeEditText edtTransferCount;

  @NonNull
  public final NoImeEditText edtVoucherCount;

  @NonNull
  public final NoImeEditText edtWalletCount;

  @NonNull
  public final TextView lblTotalCount;

  /**
   * The same object as rootView. bind gets it by casting the root rather than by an id lookup, so
   * main can never be the view named in the missing-view exception.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final FlowLayout row1;

  /**
   * The names of these TextInputLayout fields match edt fields by suffix, such as vw50Cents with
   * edt50Cents and vwTender1Count with edtTender1Count. Some edt fields, such as edtCardsCount and
   * edtRef, have no vw partner here.
   */
  @NonNull
  public final TextInputLayout vw100Rands;

  @NonNull
  public final TextInputLayout vw10Cents;

  @NonNull
  public final TextInputLayout vw10Rands;

  @NonNull
  public final TextInputLayout vw1Rand;

  @NonNull
  public final TextInputLayout vw200Rands;

  @NonNull
  public final TextInputLayout vw20Cents;

  @NonNull
  public final TextInputLayout vw20Rands;

  @NonNull
  public final TextInputLayout vw2Rands;

  @NonNull
  public final TextInputLayout vw50Cents;

  @NonNull
  public final TextInputLayout vw50Rands;

  @NonNull
  public final TextInputLayout vw5Rands;

  @NonNull
  public final TextInputLayout vwCashCount;

  @NonNull
  public final TextInputLayout vwTender1Count;

  @NonNull
  public final TextInputLayout vwTender2Count;

  @NonNull
  public final TextInputLayout vwTender3Count;

  @NonNull
  public final TextInputLayout vwTender4Count;

  /**
   * Private, so instances come only from bind, which has already rejected every null view. The
   * constructor only stores references and checks nothing. Its parameter order must match the
   * argument list in bind exactly, because many parameters share a type and swapping two of them
   * would still compile.
   */
  private ActivityPostPickupBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull Button btnResetCounts, @NonNull NoImeEditText edt100Rands,
      @NonNull NoImeEditText edt10Cents, @NonNull NoImeEditText edt10Rands,
      @NonNull NoImeEditText edt1Rand, @NonNull NoImeEditText edt200Rands,
      @NonNull NoImeEditText edt20Cents, @NonNull NoImeEditText edt20Rands,
      @NonNull NoImeEditText edt2Rands, @NonNull NoImeEditText edt50Cents,
      @NonNull NoImeEditText edt50Rands, @NonNull NoImeEditText edt5Rands,
      @NonNull NoImeEditText edtCardsCount, @NonNull NoImeEditText edtCashCount,
      @NonNull NoImeEditText edtCashupNo, @NonNull NoImeEditText edtChequesCount,
      @NonNull NoImeEditText edtName, @NonNull NoImeEditText edtPickDate,
      @NonNull NoImeEditText edtPickTime, @NonNull NoImeEditText edtRef,
      @NonNull NoImeEditText edtTender1Count, @NonNull NoImeEditText edtTender2Count,
      @NonNull NoImeEditText edtTender3Count, @NonNull NoImeEditText edtTender4Count,
      @NonNull NoImeEditText edtTillNo, @NonNull NoImeEditText edtTransferCount,
      @NonNull NoImeEditText edtVoucherCount, @NonNull NoImeEditText edtWalletCount,
      @NonNull TextView lblTotalCount, @NonNull RelativeLayout main,
      @NonNull LinearLayout pageDone, @NonNull LinearLayout pageTop, @NonNull FlowLayout row1,
      @NonNull TextInputLayout vw100Rands, @NonNull TextInputLayout vw10Cents,
      @NonNull TextInputLayout vw10Rands, @NonNull TextInputLayout vw1Rand,
      @NonNull TextInputLayout vw200Rands, @NonNull TextInputLayout vw20Cents,
      @NonNull TextInputLayout vw20Rands, @NonNull TextInputLayout vw2Rands,
      @NonNull TextInputLayout vw50Cents, @NonNull TextInputLayout vw50Rands,
      @NonNull TextInputLayout vw5Rands, @NonNull TextInputLayout vwCashCount,
      @NonNull TextInputLayout vwTender1Count, @NonNull TextInputLayout vwTender2Count,
      @NonNull TextInputLayout vwTender3Count, @NonNull TextInputLayout vwTender4Count) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnResetCounts = btnResetCounts;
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
    this.edtCardsCount = edtCardsCount;
    this.edtCashCount = edtCashCount;
    this.edtCashupNo = edtCashupNo;
    this.edtChequesCount = edtChequesCount;
    this.edtName = edtName;
    this.edtPickDate = edtPickDate;
    this.edtPickTime = edtPickTime;
    this.edtRef = edtRef;
    this.edtTender1Count = edtTender1Count;
    this.edtTender2Count = edtTender2Count;
    this.edtTender3Count = edtTender3Count;
    this.edtTender4Count = edtTender4Count;
    this.edtTillNo = edtTillNo;
    this.edtTransferCount = edtTransferCount;
    this.edtVoucherCount = edtVoucherCount;
    this.edtWalletCount = edtWalletCount;
    this.lblTotalCount = lblTotalCount;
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
    this.vwCashCount = vwCashCount;
    this.vwTender1Count = vwTender1Count;
    this.vwTender2Count = vwTender2Count;
    this.vwTender3Count = vwTender3Count;
    this.vwTender4Count = vwTender4Count;
  }

  /**
   * Meets the ViewBinding contract, with the return type narrowed to RelativeLayout so that
   * callers can use the root as a RelativeLayout without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root then gets no layout params from a parent and is left
   * unattached, so the caller has to place it in a view hierarchy.
   */
  @NonNull
  public static ActivityPostPickupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is fixed to false. This lets the inflater still build layout
    // params for the root from the parent, while attaching is left to the explicit addView below.
    // With a null parent, no such params are produced.
    View root = inflater.inflate(R.layout.activity_post_pickup, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path goes through bind. A layout missing any required id therefore fails at
    // inflation, not later when a field is first used.
    return bind(root);
  }

  /**
   * Works on any view tree that carries these ids, not only one produced by inflate. rootView must
   * be a RelativeLayout, because it is cast once when main is taken and again when the binding is
   * built.
   */
  @NonNull
  public static ActivityPostPickupBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id still set, which is then reported in the exception below.
    int id;
    missingId: {
      // Worked case: if both edtRef and vw5Rands are missing, the break at edtRef fires first. The
      // later lookups never run, and the message names edtRef only.
      id = R.id.btnOk;
      // findChildViewById gives null when no view with this id exists below rootView. The typed
      // assignment also requires the found view to be a Button; a view of another type throws
      // ClassCastException rather than the missing-view error.
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnResetCounts;
      Button btnResetCounts = ViewBindings.findChildViewById(rootView, id);
      if (btnResetCounts == null) {
        break missingId;
      }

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

      id = R.id.edtCardsCount;
      NoImeEditText edtCardsCount = ViewBindings.findChildViewById(rootView, id);
      if (edtCardsCount == null) {
        break missingId;
      }

      id = R.id.edtCashCount;
      NoImeEditText edtCashCount = ViewBindings.findChildViewById(rootView, id);
      if (edtCashCount == null) {
        break missingId;
      }

      id = R.id.edtCashupNo;
      NoImeEditText edtCashupNo = ViewBindings.findChildViewById(rootView, id);
      if (edtCashupNo == null) {
        break missingId;
      }

      id = R.id.edtChequesCount;
      NoImeEditText edtChequesCount = ViewBindings.findChildViewById(rootView, id);
      if (edtChequesCount == null) {
        break missingId;
      }

      id = R.id.edtName;
      NoImeEditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtPickDate;
      NoImeEditText edtPickDate = ViewBindings.findChildViewById(rootView, id);
      if (edtPickDate == null) {
        break missingId;
      }

      id = R.id.edtPickTime;
      NoImeEditText edtPickTime = ViewBindings.findChildViewById(rootView, id);
      if (edtPickTime == null) {
        break missingId;
      }

      id = R.id.edtRef;
      NoImeEditText edtRef = ViewBindings.findChildViewById(rootView, id);
      if (edtRef == null) {
        break missingId;
      }

      id = R.id.edtTender1Count;
      NoImeEditText edtTender1Count = ViewBindings.findChildViewById(rootView, id);
      if (edtTender1Count == null) {
        break missingId;
      }

      id = R.id.edtTender2Count;
      NoImeEditText edtTender2Count = ViewBindings.findChildViewById(rootView, id);
      if (edtTender2Count == null) {
        break missingId;
      }

      id = R.id.edtTender3Count;
      NoImeEditText edtTender3Count = ViewBindings.findChildViewById(rootView, id);
      if (edtTender3Count == null) {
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

      id = R.id.edtVoucherCount;
      NoImeEditText edtVoucherCount = ViewBindings.findChildViewById(rootView, id);
      if (edtVoucherCount == null) {
        break missingId;
      }

      id = R.id.edtWalletCount;
      NoImeEditText edtWalletCount = ViewBindings.findChildViewById(rootView, id);
      if (edtWalletCount == null) {
        break missingId;
      }

      id = R.id.lblTotalCount;
      TextView lblTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalCount == null) {
        break missingId;
      }

      // No lookup here; the root itself is reused. If the root is not a RelativeLayout, this cast
      // throws ClassCastException, but only after every lookup above it has succeeded. A missing
      // view earlier in the order still produces the NullPointerException first.
      RelativeLayout main = (RelativeLayout) rootView;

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

      id = R.id.vwCashCount;
      TextInputLayout vwCashCount = ViewBindings.findChildViewById(rootView, id);
      if (vwCashCount == null) {
        break missingId;
      }

      id = R.id.vwTender1Count;
      TextInputLayout vwTender1Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender1Count == null) {
        break missingId;
      }

      id = R.id.vwTender2Count;
      TextInputLayout vwTender2Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender2Count == null) {
        break missingId;
      }

      id = R.id.vwTender3Count;
      TextInputLayout vwTender3Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender3Count == null) {
        break missingId;
      }

      id = R.id.vwTender4Count;
      TextInputLayout vwTender4Count = ViewBindings.findChildViewById(rootView, id);
      if (vwTender4Count == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view, so no argument here is null. rootView
      // is cast again for the root parameter, and main passes the same object in a second slot.
      return new ActivityPostPickupBinding((RelativeLayout) rootView, btnOk, btnResetCounts,
          edt100Rands, edt10Cents, edt10Rands, edt1Rand, edt200Rands, edt20Cents, edt20Rands,
          edt2Rands, edt50Cents, edt50Rands, edt5Rands, edtCardsCount, edtCashCount, edtCashupNo,
          edtChequesCount, edtName, edtPickDate, edtPickTime, edtRef, edtTender1Count,
          edtTender2Count, edtTender3Count, edtTender4Count, edtTillNo, edtTransferCount,
          edtVoucherCount, edtWalletCount, lblTotalCount, main, pageDone, pageTop, row1, vw100Rands,
          vw10Cents, vw10Rands, vw1Rand, vw200Rands, vw20Cents, vw20Rands, vw2Rands, vw50Cents,
          vw50Rands, vw5Rands, vwCashCount, vwTender1Count, vwTender2Count, vwTender3Count,
          vwTender4Count);
    }
    // Turns the numeric id into its resource name for the message, in the form package:id/entry.
    // For example, a missing btnOk reads "za.co.melsania.genesissystems:id/btnOk". The id
    // always comes from the last lookup that was attempted, so it belongs to this layout's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException from both inflate overloads and from bind,
    // and no binding object is created in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
