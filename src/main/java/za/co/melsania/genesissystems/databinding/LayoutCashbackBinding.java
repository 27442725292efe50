/*
 * Binds the layout_cashback layout to typed fields. The inflate methods build the view tree and
 * can add it to a parent, then pass the root to bind, which finds three text inputs, a Spinner and
 * a Switch by id. The constructor is private, so instances come only from bind, and every field is
 * set once and is non-null.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.R;

public final class LayoutCashbackBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts whatever root it is given to LinearLayout, so a layout with a
   * different root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edtCashBackFee;

  @NonNull
  public final TextInputEditText edtCashBackStockCode;

  @NonNull
  public final TextInputEditText edtCashBackTitle;

  @NonNull
  public final Spinner spCashbackType;

  @NonNull
  public final Switch swtActivateCashBack;

  private LayoutCashbackBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtCashBackFee, @NonNull TextInputEditText edtCashBackStockCode,
      @NonNull TextInputEditText edtCashBackTitle, @NonNull Spinner spCashbackType,
      @NonNull Switch swtActivateCashBack) {
    this.rootView = rootView;
    this.edtCashBackFee = edtCashBackFee;
    this.edtCashBackStockCode = edtCashBackStockCode;
    this.edtCashBackTitle = edtCashBackTitle;
    this.spCashbackType = spCashbackType;
    this.swtActivateCashBack = swtActivateCashBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCashbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot turn the root's XML width and height into layout
    // parameters. The caller then supplies them, or lets the container it adds the view to apply
    // defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCashbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false still lets the inflater build layout parameters from it, and
    // the call returns the inflated root rather than the parent, which bind needs. Attaching is
    // done by hand below. If attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_cashback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCashbackBinding bind(@NonNull View rootView) {
    // Look up each required child view; stop at the first one that is missing.
    int id;
    // id always holds the id being looked up, so after a break it names the view that failed.
    // Lookups run in field order, so with both the fee and the title fields absent the message
    // names only edtCashBackFee.
    missingId: {
      id = R.id.edtCashBackFee;
      TextInputEditText edtCashBackFee = ViewBindings.findChildViewById(rootView, id);
      if (edtCashBackFee == null) {
        break missingId;
      }

      id = R.id.edtCashBackStockCode;
      TextInputEditText edtCashBackStockCode = ViewBindings.findChildViewById(rootView, id);
      if (edtCashBackStockCode == null) {
        break missingId;
      }

      id = R.id.edtCashBackTitle;
      TextInputEditText edtCashBackTitle = ViewBindings.findChildViewById(rootView, id);
      if (edtCashBackTitle == null) {
        break missingId;
      }

      id = R.id.spCashbackType;
      Spinner spCashbackType = ViewBindings.findChildViewById(rootView, id);
      if (spCashbackType == null) {
        break missingId;
      }

      id = R.id.swtActivateCashBack;
      Switch swtActivateCashBack = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateCashBack == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast is the last check on the root's
      // type.
      return new LayoutCashbackBinding((LinearLayout) rootView, edtCashBackFee, edtCashBackStockCode,
          edtCashBackTitle, spCashbackType, swtActivateCashBack);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // :id/edtCashBackStockCode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
