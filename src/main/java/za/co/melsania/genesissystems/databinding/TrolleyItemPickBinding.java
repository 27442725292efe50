/*
 * Holds typed references to the views of one trolley-item pick card, so callers reach its buttons,
 * quantity fields and layout containers without repeated lookups. Callers get an instance from
 * inflate, which inflates the trolley_item_pick layout and hands its root to bind, or they call
 * bind directly on a view that is already inflated. bind looks up each child by id and constructs
 * the binding only when all thirteen are found; otherwise it throws, naming the first id that was
 * missing. Fields are final once set, and getRoot returns the card that holds every other field.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class TrolleyItemPickBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the view it is given to CardView, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnInfo;

  @NonNull
  public final ImageButton btnQtyAdd;

  @NonNull
  public final ImageButton btnQtyMinus;

  @NonNull
  public final TextView lblTot;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtQty;

  @NonNull
  public final NoImeEditText txtQtyInput;

  @NonNull
  public final TextView txtSubDesc;

  @NonNull
  public final LinearLayout vwAction;

  @NonNull
  public final LinearLayout vwControls;

  @NonNull
  public final RelativeLayout vwInputs;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private TrolleyItemPickBinding(@NonNull CardView rootView, @NonNull Button btnDelete,
      @NonNull Button btnEdit, @NonNull Button btnInfo, @NonNull ImageButton btnQtyAdd,
      @NonNull ImageButton btnQtyMinus, @NonNull TextView lblTot, @NonNull TextView txtDesc,
      @NonNull TextView txtQty, @NonNull NoImeEditText txtQtyInput, @NonNull TextView txtSubDesc,
      @NonNull LinearLayout vwAction, @NonNull LinearLayout vwControls,
      @NonNull RelativeLayout vwInputs) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnInfo = btnInfo;
    this.btnQtyAdd = btnQtyAdd;
    this.btnQtyMinus = btnQtyMinus;
    this.lblTot = lblTot;
    this.txtDesc = txtDesc;
    this.txtQty = txtQty;
    this.txtQtyInput = txtQtyInput;
    this.txtSubDesc = txtSubDesc;
    this.vwAction = vwAction;
    this.vwControls = vwControls;
    this.vwInputs = vwInputs;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not turned into layout params, so the caller
   * sizes and attaches the card itself.
   */
  @NonNull
  public static TrolleyItemPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrolleyItemPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the card itself rather than the parent, while a
    // non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.trolley_item_pick, parent, false);
    // A caller passing true must also pass a parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so when several views are absent the error names the earliest
   * one; if btnEdit and vwInputs are both missing, the message names btnEdit.
   */
  @NonNull
  public static TrolleyItemPickBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Leaving this block by break means a lookup failed, and id still holds that view's id;
    // success returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      Button btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnQtyAdd;
      ImageButton btnQtyAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyAdd == null) {
        break missingId;
      }

      id = R.id.btnQtyMinus;
      ImageButton btnQtyMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyMinus == null) {
        break missingId;
      }

      id = R.id.lblTot;
      TextView lblTot = ViewBindings.findChildViewById(rootView, id);
      if (lblTot == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtQty;
      TextView txtQty = ViewBindings.findChildViewById(rootView, id);
      if (txtQty == null) {
        break missingId;
      }

      id = R.id.txtQtyInput;
      NoImeEditText txtQtyInput = ViewBindings.findChildViewById(rootView, id);
      if (txtQtyInput == null) {
        break missingId;
      }

      id = R.id.txtSubDesc;
      TextView txtSubDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtSubDesc == null) {
        break missingId;
      }

      id = R.id.vwAction;
      LinearLayout vwAction = ViewBindings.findChildViewById(rootView, id);
      if (vwAction == null) {
        break missingId;
      }

      id = R.id.vwControls;
      LinearLayout vwControls = ViewBindings.findChildViewById(rootView, id);
      if (vwControls == null) {
        break missingId;
      }

      id = R.id.vwInputs;
      RelativeLayout vwInputs = ViewBindings.findChildViewById(rootView, id);
      if (vwInputs == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView, which matches the type of rootView.
      return new TrolleyItemPickBinding((CardView) rootView, btnDelete, btnEdit, btnInfo, btnQtyAdd,
          btnQtyMinus, lblTot, txtDesc, txtQty, txtQtyInput, txtSubDesc, vwAction, vwControls,
          vwInputs);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g.
    // za.co.melsania.genesissystems:id/btnEdit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
