/*
 * Binds the views of the activity_new_stock_take layout to final fields, so callers reach them
 * without repeated lookups. inflate builds the tree and hands its root to bind. bind looks up each
 * child by id in order and builds the object only when all are found; the first missing id is
 * reported in a NullPointerException. The root is cast to RelativeLayout and stored both as
 * rootView and as main.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class ActivityNewStockTakeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView btnPower;

  @NonNull
  public final NoImeEditText edtDetails;

  /**
   * Filled with the root itself rather than by a lookup, so main and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final Spinner spCountMethod;

  @NonNull
  public final Spinner spExtractMethod;

  @NonNull
  public final Spinner spRefreshOH;

  @NonNull
  public final Spinner spWH;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView vwNetworkStatus;

  /**
   * Private; bind is its only caller and supplies views that have all passed their null checks.
   */
  private ActivityNewStockTakeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOk,
      @NonNull ImageView btnPower, @NonNull NoImeEditText edtDetails, @NonNull RelativeLayout main,
      @NonNull Spinner spCountMethod, @NonNull Spinner spExtractMethod,
      @NonNull Spinner spRefreshOH, @NonNull Spinner spWH, @NonNull TextView txtHeader,
      @NonNull TextView vwNetworkStatus) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnPower = btnPower;
    this.edtDetails = edtDetails;
    this.main = main;
    this.spCountMethod = spCountMethod;
    this.spExtractMethod = spExtractMethod;
    this.spRefreshOH = spRefreshOH;
    this.spWH = spWH;
    this.txtHeader = txtHeader;
    this.vwNetworkStatus = vwNetworkStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewStockTakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewStockTakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout root instead of parent,
    // which is the view bind needs; the optional attach follows by hand.
    View root = inflater.inflate(R.layout.activity_new_stock_take, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewStockTakeBinding bind(@NonNull View rootView) {
    // Any view that is not found jumps out of the block with its id for the error below.
    int id;
    // The first failed lookup decides the error: if spRefreshOH is missing, id equals
    // R.id.spRefreshOH at the break, and spWH, txtHeader and vwNetworkStatus are never searched.
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnPower;
      ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.edtDetails;
      NoImeEditText edtDetails = ViewBindings.findChildViewById(rootView, id);
      if (edtDetails == null) {
        break missingId;
      }

      // No lookup here; a root that is not a RelativeLayout throws ClassCastException at this
      // cast, before the spinner lookups.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.spCountMethod;
      Spinner spCountMethod = ViewBindings.findChildViewById(rootView, id);
      if (spCountMethod == null) {
        break missingId;
      }

      id = R.id.spExtractMethod;
      Spinner spExtractMethod = ViewBindings.findChildViewById(rootView, id);
      if (spExtractMethod == null) {
        break missingId;
      }

      id = R.id.spRefreshOH;
      Spinner spRefreshOH = ViewBindings.findChildViewById(rootView, id);
      if (spRefreshOH == null) {
        break missingId;
      }

      id = R.id.spWH;
      Spinner spWH = ViewBindings.findChildViewById(rootView, id);
      if (spWH == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      return new ActivityNewStockTakeBinding((RelativeLayout) rootView, btnOk, btnPower, edtDetails,
          main, spCountMethod, spExtractMethod, spRefreshOH, spWH, txtHeader, vwNetworkStatus);
    }
    // id still holds the value that failed; getResourceName gives its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
