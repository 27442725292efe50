/*
 * Wraps the dialog_edit_stock layout so callers reach its button, spinners, switches, text fields
 * and containers as typed final fields instead of repeated lookups. A caller either calls one of
 * the inflate methods, which end in bind, or hands an already inflated root straight to bind. bind
 * resolves the required ids in a fixed order and calls the private constructor only when every one
 * is found; the constructor just stores the views. The root has to be a LinearLayout, because bind
 * casts it both for dback and for the root field.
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
 * Instances come only from bind, so each field is non-null and points into one inflated view tree.
 */
public final class DialogEditStockBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same object as dback, so the two fields name one
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Not found by id: bind assigns the root view itself here, so a change made through dback is a
   * change to getRoot().
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spBrand;

  @NonNull
  public final Spinner spCategory0;

  @NonNull
  public final Spinner spCategory1;

  @NonNull
  public final Spinner spCategory2;

  @NonNull
  public final Spinner spDefWH;

  @NonNull
  public final Spinner spDepartment;

  @NonNull
  public final Spinner spScaleType;

  @NonNull
  public final Spinner spStatus;

  @NonNull
  public final Spinner spSubDepartment;

  @NonNull
  public final Spinner spSupplier;

  @NonNull
  public final Spinner spVAT;

  @NonNull
  public final Switch swtNegativeQty;

  @NonNull
  public final Switch swtScaleItem;

  /**
   * The NoImeEditText fields are typed to that widget. If the layout put a plain EditText under
   * one of these ids, the assignment in bind would throw ClassCastException rather than yield
   * null.
   */
  @NonNull
  public final NoImeEditText txtBarcode;

  @NonNull
  public final NoImeEditText txtCostDecimal;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final NoImeEditText txtMaxQty;

  @NonNull
  public final NoImeEditText txtMinQty;

  @NonNull
  public final NoImeEditText txtPackSize;

  @NonNull
  public final NoImeEditText txtQuantityDecimal;

  @NonNull
  public final NoImeEditText txtSellDecimal;

  @NonNull
  public final NoImeEditText txtUnits;

  @NonNull
  public final NoImeEditText txtVariant;

  @NonNull
  public final NoImeEditText txtWeight;

  @NonNull
  public final LinearLayout vwDefWH;

  @NonNull
  public final LinearLayout vwScaleType;

  /**
   * Private and reached only from bind after all lookups succeed, so it checks nothing. The
   * argument order must match the call in bind, because many parameters share a type and a swapped
   * pair would still compile.
   */
  private DialogEditStockBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull FlowLayout row1, @NonNull Spinner spBrand,
      @NonNull Spinner spCategory0, @NonNull Spinner spCategory1, @NonNull Spinner spCategory2,
      @NonNull Spinner spDefWH, @NonNull Spinner spDepartment, @NonNull Spinner spScaleType,
      @NonNull Spinner spStatus, @NonNull Spinner spSubDepartment, @NonNull Spinner spSupplier,
      @NonNull Spinner spVAT, @NonNull Switch swtNegativeQty, @NonNull Switch swtScaleItem,
      @NonNull NoImeEditText txtBarcode, @NonNull NoImeEditText txtCostDecimal,
      @NonNull NoImeEditText txtDesc, @NonNull NoImeEditText txtMaxQty,
      @NonNull NoImeEditText txtMinQty, @NonNull NoImeEditText txtPackSize,
      @NonNull NoImeEditText txtQuantityDecimal, @NonNull NoImeEditText txtSellDecimal,
      @NonNull NoImeEditText txtUnits, @NonNull NoImeEditText txtVariant,
      @NonNull NoImeEditText txtWeight, @NonNull LinearLayout vwDefWH,
      @NonNull LinearLayout vwScaleType) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.spBrand = spBrand;
    this.spCategory0 = spCategory0;
    this.spCategory1 = spCategory1;
    this.spCategory2 = spCategory2;
    this.spDefWH = spDefWH;
    this.spDepartment = spDepartment;
    this.spScaleType = spScaleType;
    this.spStatus = spStatus;
    this.spSubDepartment = spSubDepartment;
    this.spSupplier = spSupplier;
    this.spVAT = spVAT;
    this.swtNegativeQty = swtNegativeQty;
    this.swtScaleItem = swtScaleItem;
    this.txtBarcode = txtBarcode;
    this.txtCostDecimal = txtCostDecimal;
    this.txtDesc = txtDesc;
    this.txtMaxQty = txtMaxQty;
    this.txtMinQty = txtMinQty;
    this.txtPackSize = txtPackSize;
    this.txtQuantityDecimal = txtQuantityDecimal;
    this.txtSellDecimal = txtSellDecimal;
    this.txtUnits = txtUnits;
    this.txtVariant = txtVariant;
    this.txtWeight = txtWeight;
    this.vwDefWH = vwDefWH;
    this.vwScaleType = vwScaleType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditStockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a parent and is not attached
    // anywhere; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the call returns the layout's own root rather
    // than the parent. The parent, when given, is still used to build the root's layout
    // parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_edit_stock, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the add, so if an id is missing the exception comes while the root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static DialogEditStockBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // Labelled block: each failed lookup breaks out of it, skips the return at its end, and
    // reaches the exception code below with id still holding the id that failed.
    missingId: {
      id = R.id.button;
      // Lookups run in field order and stop at the first missing view, so only that one is
      // reported.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root serves as dback. A root that is not a LinearLayout makes this cast throw
      // ClassCastException once button is found, before row1 or any later id is checked.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.spBrand;
      Spinner spBrand = ViewBindings.findChildViewById(rootView, id);
      if (spBrand == null) {
        break missingId;
      }

      id = R.id.spCategory0;
      Spinner spCategory0 = ViewBindings.findChildViewById(rootView, id);
      if (spCategory0 == null) {
        break missingId;
      }

      id = R.id.spCategory1;
      Spinner spCategory1 = ViewBindings.findChildViewById(rootView, id);
      if (spCategory1 == null) {
        break missingId;
      }

      id = R.id.spCategory2;
      Spinner spCategory2 = ViewBindings.findChildViewById(rootView, id);
      if (spCategory2 == null) {
        break missingId;
      }

      // Example: if the layout lacks spDefWH, the checks from button through spCategory2 pass, id
      // becomes R.id.spDefWH, this lookup returns null, and the message names spDefWH;
      // spDepartment and later ids are never looked up.
      id = R.id.spDefWH;
      Spinner spDefWH = ViewBindings.findChildViewById(rootView, id);
      if (spDefWH == null) {
        break missingId;
      }

      id = R.id.spDepartment;
      Spinner spDepartment = ViewBindings.findChildViewById(rootView, id);
      if (spDepartment == null) {
        break missingId;
      }

      id = R.id.spScaleType;
      Spinner spScaleType = ViewBindings.findChildViewById(rootView, id);
      if (spScaleType == null) {
        break missingId;
      }

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.spSubDepartment;
      Spinner spSubDepartment = ViewBindings.findChildViewById(rootView, id);
      if (spSubDepartment == null) {
        break missingId;
      }

      id = R.id.spSupplier;
      Spinner spSupplier = ViewBindings.findChildViewById(rootView, id);
      if (spSupplier == null) {
        break missingId;
      }

      id = R.id.spVAT;
      Spinner spVAT = ViewBindings.findChildViewById(rootView, id);
      if (spVAT == null) {
        break missingId;
      }

      // The switches are typed as android.widget.Switch, so the views under these ids must be
      // Switch instances or subclasses of it.
      id = R.id.swtNegativeQty;
      Switch swtNegativeQty = ViewBindings.findChildViewById(rootView, id);
      if (swtNegativeQty == null) {
        break missingId;
      }

      id = R.id.swtScaleItem;
      Switch swtScaleItem = ViewBindings.findChildViewById(rootView, id);
      if (swtScaleItem == null) {
        break missingId;
      }

      id = R.id.txtBarcode;
      NoImeEditText txtBarcode = ViewBindings.findChildViewById(rootView, id);
      if (txtBarcode == null) {
        break missingId;
      }

      id = R.id.txtCostDecimal;
      NoImeEditText txtCostDecimal = ViewBindings.findChildViewById(rootView, id);
      if (txtCostDecimal == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtMaxQty;
      NoImeEditText txtMaxQty = ViewBindings.findChildViewById(rootView, id);
      if (txtMaxQty == null) {
        break missingId;
      }

      id = R.id.txtMinQty;
      NoImeEditText txtMinQty = ViewBindings.findChildViewById(rootView, id);
      if (txtMinQty == null) {
        break missingId;
      }

      id = R.id.txtPackSize;
      NoImeEditText txtPackSize = ViewBindings.findChildViewById(rootView, id);
      if (txtPackSize == null) {
        break missingId;
      }

      id = R.id.txtQuantityDecimal;
      NoImeEditText txtQuantityDecimal = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantityDecimal == null) {
        break missingId;
      }

      id = R.id.txtSellDecimal;
      NoImeEditText txtSellDecimal = ViewBindings.findChildViewById(rootView, id);
      if (txtSellDecimal == null) {
        break missingId;
      }

      id = R.id.txtUnits;
      NoImeEditText txtUnits = ViewBindings.findChildViewById(rootView, id);
      if (txtUnits == null) {
        break missingId;
      }

      id = R.id.txtVariant;
      NoImeEditText txtVariant = ViewBindings.findChildViewById(rootView, id);
      if (txtVariant == null) {
        break missingId;
      }

      id = R.id.txtWeight;
      NoImeEditText txtWeight = ViewBindings.findChildViewById(rootView, id);
      if (txtWeight == null) {
        break missingId;
      }

      id = R.id.vwDefWH;
      LinearLayout vwDefWH = ViewBindings.findChildViewById(rootView, id);
      if (vwDefWH == null) {
        break missingId;
      }

      // Last required lookup; getting past this check means all twenty-eight looked-up views
      // exist.
      id = R.id.vwScaleType;
      LinearLayout vwScaleType = ViewBindings.findChildViewById(rootView, id);
      if (vwScaleType == null) {
        break missingId;
      }

      // rootView is cast once more for the root field and is the same object passed as dback.
      return new DialogEditStockBinding((LinearLayout) rootView, button, dback, row1, spBrand,
          spCategory0, spCategory1, spCategory2, spDefWH, spDepartment, spScaleType, spStatus,
          spSubDepartment, spSupplier, spVAT, swtNegativeQty, swtScaleItem, txtBarcode,
          txtCostDecimal, txtDesc, txtMaxQty, txtMinQty, txtPackSize, txtQuantityDecimal,
          txtSellDecimal, txtUnits, txtVariant, txtWeight, vwDefWH, vwScaleType);
    }
    // Converts the numeric id into its package:type/entry resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the block's last statement returns; the resource name is
    // appended to a fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
