/*
 * Binds the trolley_item_till_table layout, whose root is a CardView, to fourteen typed fields.
 * The inflate overloads build the tree and hand it to bind. bind looks up every required child by
 * ID in field order and passes them to the private constructor once all are present; otherwise it
 * throws, naming the first view that is missing. Several button, input and container types differ
 * from those in TrolleyItemTillBinding, so the two row bindings cannot stand in for each other.
 */
package za.co.melsania.standalonetill.databinding;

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

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.standalonetill.R;

/**
 * All references are fixed at construction; nothing here listens to or changes the views.
 */
public final class TrolleyItemTillTableBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Declared as Button here, while btnDelete and btnInfo are ImageButton; a view of another class
   * under one of these IDs fails the assignment cast in bind.
   */
  @NonNull
  public final Button btnBoxAdd;

  @NonNull
  public final Button btnBoxMinus;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnInfo;

  @NonNull
  public final Button btnQtyAdd;

  @NonNull
  public final Button btnQtyMinus;

  @NonNull
  public final TextView txtCost;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextInputEditText txtNoBox;

  @NonNull
  public final TextInputEditText txtQty;

  @NonNull
  public final LinearLayout vwAction;

  @NonNull
  public final RelativeLayout vwBox;

  @NonNull
  public final RelativeLayout vwCost;

  @NonNull
  public final RelativeLayout vwQty;

  private TrolleyItemTillTableBinding(@NonNull CardView rootView, @NonNull Button btnBoxAdd,
      @NonNull Button btnBoxMinus, @NonNull ImageButton btnDelete, @NonNull ImageButton btnInfo,
      @NonNull Button btnQtyAdd, @NonNull Button btnQtyMinus, @NonNull TextView txtCost,
      @NonNull TextView txtDesc, @NonNull TextInputEditText txtNoBox,
      @NonNull TextInputEditText txtQty, @NonNull LinearLayout vwAction,
      @NonNull RelativeLayout vwBox, @NonNull RelativeLayout vwCost, @NonNull RelativeLayout vwQty) {
    this.rootView = rootView;
    this.btnBoxAdd = btnBoxAdd;
    this.btnBoxMinus = btnBoxMinus;
    this.btnDelete = btnDelete;
    this.btnInfo = btnInfo;
    this.btnQtyAdd = btnQtyAdd;
    this.btnQtyMinus = btnQtyMinus;
    this.txtCost = txtCost;
    this.txtDesc = txtDesc;
    this.txtNoBox = txtNoBox;
    this.txtQty = txtQty;
    this.vwAction = vwAction;
    this.vwBox = vwBox;
    this.vwCost = vwCost;
    this.vwQty = vwQty;
  }

  /**
   * Returns the CardView type so callers need no cast when treating the row as a card.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the returned row has no parent and no layout
   * parameters yet.
   */
  @NonNull
  public static TrolleyItemTillTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrolleyItemTillTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and from returning the parent instead of the card.
    // The parent, if given, still shapes the layout parameters.
    View root = inflater.inflate(R.layout.trolley_item_till_table, parent, false);
    // A null parent combined with attachToParent set to true fails here, so callers that attach
    // must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrolleyItemTillTableBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Every failed lookup breaks out of this block to the shared error path below; only a complete
    // pass reaches the return.
    missingId: {
      id = R.id.btnBoxAdd;
      Button btnBoxAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnBoxAdd == null) {
        break missingId;
      }

      id = R.id.btnBoxMinus;
      Button btnBoxMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnBoxMinus == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageButton btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnQtyAdd;
      Button btnQtyAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyAdd == null) {
        break missingId;
      }

      id = R.id.btnQtyMinus;
      Button btnQtyMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyMinus == null) {
        break missingId;
      }

      id = R.id.txtCost;
      TextView txtCost = ViewBindings.findChildViewById(rootView, id);
      if (txtCost == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtNoBox;
      TextInputEditText txtNoBox = ViewBindings.findChildViewById(rootView, id);
      if (txtNoBox == null) {
        break missingId;
      }

      id = R.id.txtQty;
      TextInputEditText txtQty = ViewBindings.findChildViewById(rootView, id);
      if (txtQty == null) {
        break missingId;
      }

      id = R.id.vwAction;
      LinearLayout vwAction = ViewBindings.findChildViewById(rootView, id);
      if (vwAction == null) {
        break missingId;
      }

      id = R.id.vwBox;
      RelativeLayout vwBox = ViewBindings.findChildViewById(rootView, id);
      if (vwBox == null) {
        break missingId;
      }

      id = R.id.vwCost;
      RelativeLayout vwCost = ViewBindings.findChildViewById(rootView, id);
      if (vwCost == null) {
        break missingId;
      }

      // Last lookup: if only vwQty is absent, the message names vwQty even though the other
      // thirteen views were found.
      id = R.id.vwQty;
      RelativeLayout vwQty = ViewBindings.findChildViewById(rootView, id);
      if (vwQty == null) {
        break missingId;
      }

      // Casts the root to CardView, so bind throws ClassCastException on a tree whose root is some
      // other view type.
      return new TrolleyItemTillTableBinding((CardView) rootView, btnBoxAdd, btnBoxMinus, btnDelete,
          btnInfo, btnQtyAdd, btnQtyMinus, txtCost, txtDesc, txtNoBox, txtQty, vwAction, vwBox,
          vwCost, vwQty);
    }
    // Example: with txtNoBox absent, id still holds R.id.txtNoBox, and the exception text ends
    // with its resource name in the form package:id/txtNoBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
