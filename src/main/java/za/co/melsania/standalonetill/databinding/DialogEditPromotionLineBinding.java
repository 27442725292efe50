/*
 * Binds the widgets of the promotion-line dialog layout: a button, eight no-IME text fields and
 * four TextInputLayout containers, with the root LinearLayout exposed both as dback and through
 * getRoot. inflate builds the tree from R.layout.dialog_edit_promotion_line and hands its root to
 * bind. bind resolves the ids in a fixed order and builds the binding through the private
 * constructor only when none is missing. The TextInputLayout fields are found by their own ids, so
 * each holds a reference separate from the text field with the matching suffix.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * A view binding implementation for layout/dialog_edit_promotion_line.xml.
 */
public final class DialogEditPromotionLineBinding implements ViewBinding {
  /**
   * The root view.
   */
  @NonNull
  private final LinearLayout rootView;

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
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtDesc;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtFreePer;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtFreeQty;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtFreeStockCode;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtFromQty;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtIncl;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtMAXQty;

  /**
   * A NoImeEditText widget.
   */
  @NonNull
  public final NoImeEditText txtToQty;

  /**
   * A TextInputLayout widget.
   */
  @NonNull
  public final TextInputLayout vwFreePer;

  /**
   * A TextInputLayout widget.
   */
  @NonNull
  public final TextInputLayout vwFreeQty;

  /**
   * A TextInputLayout widget.
   */
  @NonNull
  public final TextInputLayout vwFreeStockCode;

  /**
   * A TextInputLayout widget.
   */
  @NonNull
  public final TextInputLayout vwMAXQty;

  /**
   * Only bind calls this, after checking every lookup for null, so no field of the result can be
   * null.
   */
  private DialogEditPromotionLineBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull NoImeEditText txtDesc,
      @NonNull NoImeEditText txtFreePer, @NonNull NoImeEditText txtFreeQty,
      @NonNull NoImeEditText txtFreeStockCode, @NonNull NoImeEditText txtFromQty,
      @NonNull NoImeEditText txtIncl, @NonNull NoImeEditText txtMAXQty,
      @NonNull NoImeEditText txtToQty, @NonNull TextInputLayout vwFreePer,
      @NonNull TextInputLayout vwFreeQty, @NonNull TextInputLayout vwFreeStockCode,
      @NonNull TextInputLayout vwMAXQty) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.txtDesc = txtDesc;
    this.txtFreePer = txtFreePer;
    this.txtFreeQty = txtFreeQty;
    this.txtFreeStockCode = txtFreeStockCode;
    this.txtFromQty = txtFromQty;
    this.txtIncl = txtIncl;
    this.txtMAXQty = txtMAXQty;
    this.txtToQty = txtToQty;
    this.vwFreePer = vwFreePer;
    this.vwFreeQty = vwFreeQty;
    this.vwFreeStockCode = vwFreeStockCode;
    this.vwMAXQty = vwMAXQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with a null parent and no attachment, so layout attributes declared on the root are
   * not turned into LayoutParams until the caller adds the view somewhere.
   */
  @NonNull
  public static DialogEditPromotionLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditPromotionLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and returning parent; the inflated root is what bind
    // needs, and parent, when given, still supplies its layout params.
    View root = inflater.inflate(R.layout.dialog_edit_promotion_line, parent, false);
    if (attachToParent) {
      // Runs before bind, so a later missing-id failure leaves the view already attached; a null
      // parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditPromotionLineBinding bind(@NonNull View rootView) {
    int id;
    // Every null check breaks out of this block to the error code, while success returns from
    // inside it; id always holds the last id searched.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dback is the root view itself, cast without lookup; a root of another type throws
      // ClassCastException here, after the button lookup.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtFreePer;
      NoImeEditText txtFreePer = ViewBindings.findChildViewById(rootView, id);
      if (txtFreePer == null) {
        break missingId;
      }

      id = R.id.txtFreeQty;
      NoImeEditText txtFreeQty = ViewBindings.findChildViewById(rootView, id);
      if (txtFreeQty == null) {
        break missingId;
      }

      id = R.id.txtFreeStockCode;
      NoImeEditText txtFreeStockCode = ViewBindings.findChildViewById(rootView, id);
      if (txtFreeStockCode == null) {
        break missingId;
      }

      id = R.id.txtFromQty;
      NoImeEditText txtFromQty = ViewBindings.findChildViewById(rootView, id);
      if (txtFromQty == null) {
        break missingId;
      }

      // Example: if txtIncl is missing, the button and the five text lookups before it succeed, id
      // is R.id.txtIncl at the break, and the message names txtIncl; txtMAXQty and the rest are
      // never searched.
      id = R.id.txtIncl;
      NoImeEditText txtIncl = ViewBindings.findChildViewById(rootView, id);
      if (txtIncl == null) {
        break missingId;
      }

      id = R.id.txtMAXQty;
      NoImeEditText txtMAXQty = ViewBindings.findChildViewById(rootView, id);
      if (txtMAXQty == null) {
        break missingId;
      }

      id = R.id.txtToQty;
      NoImeEditText txtToQty = ViewBindings.findChildViewById(rootView, id);
      if (txtToQty == null) {
        break missingId;
      }

      // The four TextInputLayout lookups follow all text fields, so when both txtFreePer and
      // vwFreePer are absent, txtFreePer is the id reported.
      id = R.id.vwFreePer;
      TextInputLayout vwFreePer = ViewBindings.findChildViewById(rootView, id);
      if (vwFreePer == null) {
        break missingId;
      }

      id = R.id.vwFreeQty;
      TextInputLayout vwFreeQty = ViewBindings.findChildViewById(rootView, id);
      if (vwFreeQty == null) {
        break missingId;
      }

      id = R.id.vwFreeStockCode;
      TextInputLayout vwFreeStockCode = ViewBindings.findChildViewById(rootView, id);
      if (vwFreeStockCode == null) {
        break missingId;
      }

      id = R.id.vwMAXQty;
      TextInputLayout vwMAXQty = ViewBindings.findChildViewById(rootView, id);
      if (vwMAXQty == null) {
        break missingId;
      }

      // Reached only when all fourteen child lookups succeeded; the second cast of rootView yields
      // the same object held in dback.
      return new DialogEditPromotionLineBinding((LinearLayout) rootView, button, dback, txtDesc,
          txtFreePer, txtFreeQty, txtFreeStockCode, txtFromQty, txtIncl, txtMAXQty, txtToQty,
          vwFreePer, vwFreeQty, vwFreeStockCode, vwMAXQty);
    }
    // Turns the failed numeric id into its package:id/name form for the message; an id unknown to
    // these resources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
