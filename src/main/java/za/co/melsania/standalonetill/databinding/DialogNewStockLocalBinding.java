/*
 * Binds the dialog_new_stock_local layout to typed fields: the button, the dlgHeader header, two
 * spinners, a switch, six NoImeEditText inputs and the layouts around them. Callers get an
 * instance from either inflate overload, which inflates the layout, or from bind on a tree that
 * already exists. bind checks each required ID in a fixed order and stops at the first one
 * missing. The private constructor stores the found views, so no field is ever null or reassigned
 * once an instance exists.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogNewStockLocalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final RelativeLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final Spinner spScaleType;

  @NonNull
  public final Spinner spVAT;

  @NonNull
  public final Switch swtScaleItem;

  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtCost;

  @NonNull
  public final NoImeEditText txtDescription;

  @NonNull
  public final NoImeEditText txtOnHand;

  @NonNull
  public final NoImeEditText txtPrice;

  @NonNull
  public final NoImeEditText txtUnits;

  @NonNull
  public final TextInputLayout vwCost;

  @NonNull
  public final TextInputLayout vwOnHand;

  @NonNull
  public final TextInputLayout vwPrice;

  /**
   * Unlike the other vw* containers, this is a plain LinearLayout; bind expects that class at the
   * vwScaleType ID.
   */
  @NonNull
  public final LinearLayout vwScaleType;

  @NonNull
  public final TextInputLayout vwUnits;

  private DialogNewStockLocalBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull RelativeLayout dback, @NonNull RelativeLayout dlgHeader, @NonNull Spinner spScaleType,
      @NonNull Spinner spVAT, @NonNull Switch swtScaleItem, @NonNull NoImeEditText txtCode,
      @NonNull NoImeEditText txtCost, @NonNull NoImeEditText txtDescription,
      @NonNull NoImeEditText txtOnHand, @NonNull NoImeEditText txtPrice,
      @NonNull NoImeEditText txtUnits, @NonNull TextInputLayout vwCost,
      @NonNull TextInputLayout vwOnHand, @NonNull TextInputLayout vwPrice,
      @NonNull LinearLayout vwScaleType, @NonNull TextInputLayout vwUnits) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.spScaleType = spScaleType;
    this.spVAT = spVAT;
    this.swtScaleItem = swtScaleItem;
    this.txtCode = txtCode;
    this.txtCost = txtCost;
    this.txtDescription = txtDescription;
    this.txtOnHand = txtOnHand;
    this.txtPrice = txtPrice;
    this.txtUnits = txtUnits;
    this.vwCost = vwCost;
    this.vwOnHand = vwOnHand;
    this.vwPrice = vwPrice;
    this.vwScaleType = vwScaleType;
    this.vwUnits = vwUnits;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewStockLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving getRoot() detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewStockLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. Attaching happens only
    // through the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_new_stock_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Shares the lookup and failure path of bind, so an inflated layout that lacks a required ID
    // throws here too.
    return bind(root);
  }

  @NonNull
  public static DialogNewStockLocalBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.button;
      // Each lookup's result is cast to its variable type when assigned. A view of a different
      // class under this ID throws ClassCastException and never reaches the missing-ID path.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast directly; a non-RelativeLayout root throws ClassCastException at this
      // point.
      RelativeLayout dback = (RelativeLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      // The fourteen ID lookups run in a fixed order, from button through vwUnits, and the first
      // null ends the block. The order decides which ID is reported when several are missing.
      id = R.id.spScaleType;
      Spinner spScaleType = ViewBindings.findChildViewById(rootView, id);
      if (spScaleType == null) {
        break missingId;
      }

      id = R.id.spVAT;
      Spinner spVAT = ViewBindings.findChildViewById(rootView, id);
      if (spVAT == null) {
        break missingId;
      }

      id = R.id.swtScaleItem;
      Switch swtScaleItem = ViewBindings.findChildViewById(rootView, id);
      if (swtScaleItem == null) {
        break missingId;
      }

      id = R.id.txtCode;
      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtCost;
      NoImeEditText txtCost = ViewBindings.findChildViewById(rootView, id);
      if (txtCost == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      NoImeEditText txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtOnHand;
      NoImeEditText txtOnHand = ViewBindings.findChildViewById(rootView, id);
      if (txtOnHand == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      NoImeEditText txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtUnits;
      NoImeEditText txtUnits = ViewBindings.findChildViewById(rootView, id);
      if (txtUnits == null) {
        break missingId;
      }

      id = R.id.vwCost;
      TextInputLayout vwCost = ViewBindings.findChildViewById(rootView, id);
      if (vwCost == null) {
        break missingId;
      }

      id = R.id.vwOnHand;
      TextInputLayout vwOnHand = ViewBindings.findChildViewById(rootView, id);
      if (vwOnHand == null) {
        break missingId;
      }

      id = R.id.vwPrice;
      TextInputLayout vwPrice = ViewBindings.findChildViewById(rootView, id);
      if (vwPrice == null) {
        break missingId;
      }

      id = R.id.vwScaleType;
      LinearLayout vwScaleType = ViewBindings.findChildViewById(rootView, id);
      if (vwScaleType == null) {
        break missingId;
      }

      id = R.id.vwUnits;
      TextInputLayout vwUnits = ViewBindings.findChildViewById(rootView, id);
      if (vwUnits == null) {
        break missingId;
      }

      return new DialogNewStockLocalBinding((RelativeLayout) rootView, button, dback, dlgHeader,
          spScaleType, spVAT, swtScaleItem, txtCode, txtCost, txtDescription, txtOnHand, txtPrice,
          txtUnits, vwCost, vwOnHand, vwPrice, vwScaleType, vwUnits);
    }
    // id keeps the last ID assigned. If the first nine lookups succeed but txtUnits is missing,
    // the message names the txtUnits resource even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
