/*
 * Holds a typed reference to each view of the activity_pay_tablet layout, so callers do not have
 * to look views up by id. inflate builds the view tree from the layout and passes its root to
 * bind. bind finds each required child by id and, only when all are found, hands them to the
 * private constructor. getRoot then gives back the top RelativeLayout. If any id is absent, bind
 * throws instead of returning a partial binding, and an instance holds nothing but final
 * references into the one tree it was built from.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * Every public field is final and set once in the constructor, so a binding is a fixed view of one
 * inflated tree, and a re-inflated layout needs a new binding from inflate or bind. Fields are
 * read directly, as in binding.btnDone, with no getters.
 */
public final class ActivityPayTabletBinding implements ViewBinding {
  /**
   * The root view that bind received, stored already cast to RelativeLayout; it is private and
   * reached through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  /**
   * The declared type of each field is the type that bind casts the found view to. If a view's
   * class changes in the layout, the field type here must change with it, or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final NoImeEditText RedeemCost;

  @NonNull
  public final EditText balanceCost;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnDone;

  /**
   * The eight ImageView fields btnR1 to btnR200 follow in string order of their names, so btnR10
   * and btnR100 come before btnR2.
   */
  @NonNull
  public final ImageView btnR1;

  @NonNull
  public final ImageView btnR10;

  @NonNull
  public final ImageView btnR100;

  @NonNull
  public final ImageView btnR2;

  @NonNull
  public final ImageView btnR20;

  @NonNull
  public final ImageView btnR200;

  @NonNull
  public final ImageView btnR5;

  @NonNull
  public final ImageView btnR50;

  @NonNull
  public final Button btnRedeem;

  @NonNull
  public final EditText dueCost;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final LinearLayout mainTop;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final LinearLayout pageDue;

  @NonNull
  public final ScrollView pageMain;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final RelativeLayout pgRight;

  @NonNull
  public final LinearLayout pnlMoney;

  @NonNull
  public final RelativeLayout rowRedeem;

  /**
   * The ten tender rows, rowTender1 to rowTender10, are RelativeLayouts. String order puts
   * rowTender10 straight after rowTender1, here and in the constructor.
   */
  @NonNull
  public final RelativeLayout rowTender1;

  @NonNull
  public final RelativeLayout rowTender10;

  @NonNull
  public final RelativeLayout rowTender2;

  @NonNull
  public final RelativeLayout rowTender3;

  @NonNull
  public final RelativeLayout rowTender4;

  @NonNull
  public final RelativeLayout rowTender5;

  @NonNull
  public final RelativeLayout rowTender6;

  @NonNull
  public final RelativeLayout rowTender7;

  @NonNull
  public final RelativeLayout rowTender8;

  @NonNull
  public final RelativeLayout rowTender9;

  @NonNull
  public final Switch swtAddToCash;

  /**
   * Each number from 1 to 10 pairs a NoImeEditText Cost field with a Button Desc field, for
   * example tender3Cost with tender3Desc. The pairing exists only in the names.
   */
  @NonNull
  public final NoImeEditText tender10Cost;

  @NonNull
  public final Button tender10Desc;

  @NonNull
  public final NoImeEditText tender1Cost;

  @NonNull
  public final Button tender1Desc;

  @NonNull
  public final NoImeEditText tender2Cost;

  @NonNull
  public final Button tender2Desc;

  @NonNull
  public final NoImeEditText tender3Cost;

  @NonNull
  public final Button tender3Desc;

  @NonNull
  public final NoImeEditText tender4Cost;

  @NonNull
  public final Button tender4Desc;

  @NonNull
  public final NoImeEditText tender5Cost;

  @NonNull
  public final Button tender5Desc;

  @NonNull
  public final NoImeEditText tender6Cost;

  @NonNull
  public final Button tender6Desc;

  @NonNull
  public final NoImeEditText tender7Cost;

  @NonNull
  public final Button tender7Desc;

  @NonNull
  public final NoImeEditText tender8Cost;

  @NonNull
  public final Button tender8Desc;

  @NonNull
  public final NoImeEditText tender9Cost;

  @NonNull
  public final Button tender9Desc;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtHeader;

  /**
   * Private, so instances come only through bind or inflate, which make sure each argument is a
   * found view. Parameters of one type sit side by side, such as the eight ImageViews and the ten
   * row layouts, so two swapped arguments would still compile and would wire the wrong view to a
   * field.
   */
  private ActivityPayTabletBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull NoImeEditText RedeemCost,
      @NonNull EditText balanceCost, @NonNull Button btnBack, @NonNull Button btnClear,
      @NonNull Button btnDone, @NonNull ImageView btnR1, @NonNull ImageView btnR10,
      @NonNull ImageView btnR100, @NonNull ImageView btnR2, @NonNull ImageView btnR20,
      @NonNull ImageView btnR200, @NonNull ImageView btnR5, @NonNull ImageView btnR50,
      @NonNull Button btnRedeem, @NonNull EditText dueCost, @NonNull ImageView imgEmpty,
      @NonNull LinearLayout mainTop, @NonNull LinearLayout pageDone, @NonNull LinearLayout pageDue,
      @NonNull ScrollView pageMain, @NonNull LinearLayout pageTop, @NonNull RelativeLayout pgRight,
      @NonNull LinearLayout pnlMoney, @NonNull RelativeLayout rowRedeem,
      @NonNull RelativeLayout rowTender1, @NonNull RelativeLayout rowTender10,
      @NonNull RelativeLayout rowTender2, @NonNull RelativeLayout rowTender3,
      @NonNull RelativeLayout rowTender4, @NonNull RelativeLayout rowTender5,
      @NonNull RelativeLayout rowTender6, @NonNull RelativeLayout rowTender7,
      @NonNull RelativeLayout rowTender8, @NonNull RelativeLayout rowTender9,
      @NonNull Switch swtAddToCash, @NonNull NoImeEditText tender10Cost,
      @NonNull Button tender10Desc, @NonNull NoImeEditText tender1Cost,
      @NonNull Button tender1Desc, @NonNull NoImeEditText tender2Cost,
      @NonNull Button tender2Desc, @NonNull NoImeEditText tender3Cost,
      @NonNull Button tender3Desc, @NonNull NoImeEditText tender4Cost,
      @NonNull Button tender4Desc, @NonNull NoImeEditText tender5Cost,
      @NonNull Button tender5Desc, @NonNull NoImeEditText tender6Cost,
      @NonNull Button tender6Desc, @NonNull NoImeEditText tender7Cost,
      @NonNull Button tender7Desc, @NonNull NoImeEditText tender8Cost,
      @NonNull Button tender8Desc, @NonNull NoImeEditText tender9Cost,
      @NonNull Button tender9Desc, @NonNull TextView txtEmpty, @NonNull TextView txtHeader) {
    // Plain assignments only; no null checks are repeated here, since bind has already made them.
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.RedeemCost = RedeemCost;
    this.balanceCost = balanceCost;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnDone = btnDone;
    this.btnR1 = btnR1;
    this.btnR10 = btnR10;
    this.btnR100 = btnR100;
    this.btnR2 = btnR2;
    this.btnR20 = btnR20;
    this.btnR200 = btnR200;
    this.btnR5 = btnR5;
    this.btnR50 = btnR50;
    this.btnRedeem = btnRedeem;
    this.dueCost = dueCost;
    this.imgEmpty = imgEmpty;
    this.mainTop = mainTop;
    this.pageDone = pageDone;
    this.pageDue = pageDue;
    this.pageMain = pageMain;
    this.pageTop = pageTop;
    this.pgRight = pgRight;
    this.pnlMoney = pnlMoney;
    this.rowRedeem = rowRedeem;
    this.rowTender1 = rowTender1;
    this.rowTender10 = rowTender10;
    this.rowTender2 = rowTender2;
    this.rowTender3 = rowTender3;
    this.rowTender4 = rowTender4;
    this.rowTender5 = rowTender5;
    this.rowTender6 = rowTender6;
    this.rowTender7 = rowTender7;
    this.rowTender8 = rowTender8;
    this.rowTender9 = rowTender9;
    this.swtAddToCash = swtAddToCash;
    this.tender10Cost = tender10Cost;
    this.tender10Desc = tender10Desc;
    this.tender1Cost = tender1Cost;
    this.tender1Desc = tender1Desc;
    this.tender2Cost = tender2Cost;
    this.tender2Desc = tender2Desc;
    this.tender3Cost = tender3Cost;
    this.tender3Desc = tender3Desc;
    this.tender4Cost = tender4Cost;
    this.tender4Desc = tender4Desc;
    this.tender5Cost = tender5Cost;
    this.tender5Desc = tender5Desc;
    this.tender6Cost = tender6Cost;
    this.tender6Desc = tender6Desc;
    this.tender7Cost = tender7Cost;
    this.tender7Desc = tender7Desc;
    this.tender8Cost = tender8Cost;
    this.tender8Desc = tender8Desc;
    this.tender9Cost = tender9Cost;
    this.tender9Desc = tender9Desc;
    this.txtEmpty = txtEmpty;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type narrows View from the ViewBinding interface to RelativeLayout, so callers
    // get the concrete layout type without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityPayTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root detached. With no parent,
    // LayoutInflater builds no layout params for the root, so the root's layout_ attributes from
    // the XML take no effect until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false on every call because with true LayoutInflater would
    // return parent rather than the layout's own root. bind needs that root to find the children
    // and to cast it to RelativeLayout. The parent is still passed so that the root gets layout
    // params built from it.
    View root = inflater.inflate(R.layout.activity_pay_tablet, parent, false);
    // Attaching is done by hand after inflation. A caller passing true must also pass a non-null
    // parent, or parent.addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a required view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any root view, including one inflated elsewhere. rootView must be a RelativeLayout
   * that contains every required id, or this method throws.
   */
  @NonNull
  public static ActivityPayTabletBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, which the error code after the block reports.
    int id;
    // Each break missingId jumps past the return to the error code at the end. The block finishes
    // normally only by returning a complete binding.
    missingId: {
      id = R.id.EmptyForm;
      // findChildViewById searches rootView's descendants and returns null when no view has the
      // id. Its result is cast to the declared local type, so a view of another class in the
      // layout fails here with a ClassCastException before the null check is reached.
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      // Lookups run in the same string order as the fields. When several ids are absent, only the
      // first one in this order is named in the exception.
      id = R.id.RedeemCost;
      NoImeEditText RedeemCost = ViewBindings.findChildViewById(rootView, id);
      if (RedeemCost == null) {
        break missingId;
      }

      id = R.id.balanceCost;
      EditText balanceCost = ViewBindings.findChildViewById(rootView, id);
      if (balanceCost == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // Example: if the layout lacked both btnR2 and btnR5, the btnR2 lookup fails first, id keeps
      // R.id.btnR2, and the message names only that entry.
      id = R.id.btnR1;
      ImageView btnR1 = ViewBindings.findChildViewById(rootView, id);
      if (btnR1 == null) {
        break missingId;
      }

      id = R.id.btnR10;
      ImageView btnR10 = ViewBindings.findChildViewById(rootView, id);
      if (btnR10 == null) {
        break missingId;
      }

      id = R.id.btnR100;
      ImageView btnR100 = ViewBindings.findChildViewById(rootView, id);
      if (btnR100 == null) {
        break missingId;
      }

      id = R.id.btnR2;
      ImageView btnR2 = ViewBindings.findChildViewById(rootView, id);
      if (btnR2 == null) {
        break missingId;
      }

      id = R.id.btnR20;
      ImageView btnR20 = ViewBindings.findChildViewById(rootView, id);
      if (btnR20 == null) {
        break missingId;
      }

      id = R.id.btnR200;
      ImageView btnR200 = ViewBindings.findChildViewById(rootView, id);
      if (btnR200 == null) {
        break missingId;
      }

      id = R.id.btnR5;
      ImageView btnR5 = ViewBindings.findChildViewById(rootView, id);
      if (btnR5 == null) {
        break missingId;
      }

      id = R.id.btnR50;
      ImageView btnR50 = ViewBindings.findChildViewById(rootView, id);
      if (btnR50 == null) {
        break missingId;
      }

      id = R.id.btnRedeem;
      Button btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.dueCost;
      EditText dueCost = ViewBindings.findChildViewById(rootView, id);
      if (dueCost == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.mainTop;
      LinearLayout mainTop = ViewBindings.findChildViewById(rootView, id);
      if (mainTop == null) {
        break missingId;
      }

      id = R.id.pageDone;
      LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
      if (pageDone == null) {
        break missingId;
      }

      id = R.id.pageDue;
      LinearLayout pageDue = ViewBindings.findChildViewById(rootView, id);
      if (pageDue == null) {
        break missingId;
      }

      id = R.id.pageMain;
      ScrollView pageMain = ViewBindings.findChildViewById(rootView, id);
      if (pageMain == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.pgRight;
      RelativeLayout pgRight = ViewBindings.findChildViewById(rootView, id);
      if (pgRight == null) {
        break missingId;
      }

      id = R.id.pnlMoney;
      LinearLayout pnlMoney = ViewBindings.findChildViewById(rootView, id);
      if (pnlMoney == null) {
        break missingId;
      }

      id = R.id.rowRedeem;
      RelativeLayout rowRedeem = ViewBindings.findChildViewById(rootView, id);
      if (rowRedeem == null) {
        break missingId;
      }

      id = R.id.rowTender1;
      RelativeLayout rowTender1 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender1 == null) {
        break missingId;
      }

      id = R.id.rowTender10;
      RelativeLayout rowTender10 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender10 == null) {
        break missingId;
      }

      id = R.id.rowTender2;
      RelativeLayout rowTender2 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender2 == null) {
        break missingId;
      }

      id = R.id.rowTender3;
      RelativeLayout rowTender3 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender3 == null) {
        break missingId;
      }

      id = R.id.rowTender4;
      RelativeLayout rowTender4 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender4 == null) {
        break missingId;
      }

      id = R.id.rowTender5;
      RelativeLayout rowTender5 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender5 == null) {
        break missingId;
      }

      id = R.id.rowTender6;
      RelativeLayout rowTender6 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender6 == null) {
        break missingId;
      }

      id = R.id.rowTender7;
      RelativeLayout rowTender7 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender7 == null) {
        break missingId;
      }

      id = R.id.rowTender8;
      RelativeLayout rowTender8 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender8 == null) {
        break missingId;
      }

      id = R.id.rowTender9;
      RelativeLayout rowTender9 = ViewBindings.findChildViewById(rootView, id);
      if (rowTender9 == null) {
        break missingId;
      }

      id = R.id.swtAddToCash;
      Switch swtAddToCash = ViewBindings.findChildViewById(rootView, id);
      if (swtAddToCash == null) {
        break missingId;
      }

      // tender10Cost and tender10Desc are looked up before tender1Cost because of string ordering.
      // Nothing here checks that a Cost view and its Desc view sit in the same row.
      id = R.id.tender10Cost;
      NoImeEditText tender10Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender10Cost == null) {
        break missingId;
      }

      id = R.id.tender10Desc;
      Button tender10Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender10Desc == null) {
        break missingId;
      }

      id = R.id.tender1Cost;
      NoImeEditText tender1Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender1Cost == null) {
        break missingId;
      }

      id = R.id.tender1Desc;
      Button tender1Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender1Desc == null) {
        break missingId;
      }

      id = R.id.tender2Cost;
      NoImeEditText tender2Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender2Cost == null) {
        break missingId;
      }

      id = R.id.tender2Desc;
      Button tender2Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender2Desc == null) {
        break missingId;
      }

      id = R.id.tender3Cost;
      NoImeEditText tender3Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender3Cost == null) {
        break missingId;
      }

      id = R.id.tender3Desc;
      Button tender3Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender3Desc == null) {
        break missingId;
      }

      id = R.id.tender4Cost;
      NoImeEditText tender4Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender4Cost == null) {
        break missingId;
      }

      id = R.id.tender4Desc;
      Button tender4Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender4Desc == null) {
        break missingId;
      }

      id = R.id.tender5Cost;
      NoImeEditText tender5Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender5Cost == null) {
        break missingId;
      }

      id = R.id.tender5Desc;
      Button tender5Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender5Desc == null) {
        break missingId;
      }

      id = R.id.tender6Cost;
      NoImeEditText tender6Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender6Cost == null) {
        break missingId;
      }

      id = R.id.tender6Desc;
      Button tender6Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender6Desc == null) {
        break missingId;
      }

      id = R.id.tender7Cost;
      NoImeEditText tender7Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender7Cost == null) {
        break missingId;
      }

      id = R.id.tender7Desc;
      Button tender7Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender7Desc == null) {
        break missingId;
      }

      id = R.id.tender8Cost;
      NoImeEditText tender8Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender8Cost == null) {
        break missingId;
      }

      id = R.id.tender8Desc;
      Button tender8Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender8Desc == null) {
        break missingId;
      }

      id = R.id.tender9Cost;
      NoImeEditText tender9Cost = ViewBindings.findChildViewById(rootView, id);
      if (tender9Cost == null) {
        break missingId;
      }

      id = R.id.tender9Desc;
      Button tender9Desc = ViewBindings.findChildViewById(rootView, id);
      if (tender9Desc == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every local holds a non-null view.
      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout throws a ClassCastException if the layout root is
      // another type. The arguments must follow the constructor's parameter order exactly, or
      // views land in the wrong fields without any error.
      return new ActivityPayTabletBinding((RelativeLayout) rootView, EmptyForm, RedeemCost,
          balanceCost, btnBack, btnClear, btnDone, btnR1, btnR10, btnR100, btnR2, btnR20, btnR200,
          btnR5, btnR50, btnRedeem, dueCost, imgEmpty, mainTop, pageDone, pageDue, pageMain, pageTop,
          pgRight, pnlMoney, rowRedeem, rowTender1, rowTender10, rowTender2, rowTender3, rowTender4,
          rowTender5, rowTender6, rowTender7, rowTender8, rowTender9, swtAddToCash, tender10Cost,
          tender10Desc, tender1Cost, tender1Desc, tender2Cost, tender2Desc, tender3Cost,
          tender3Desc, tender4Cost, tender4Desc, tender5Cost, tender5Desc, tender6Cost,
          tender6Desc, tender7Cost, tender7Desc, tender8Cost, tender8Desc, tender9Cost,
          tender9Desc, txtEmpty, txtHeader);
    }
    // Turns the numeric id from the failed lookup into its full resource name, in the
    // package:type/entry form that Resources.getResourceName returns, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked exception reaches callers of bind and of both inflate overloads, since each
    // ends in bind; the message is the fixed prefix joined with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
