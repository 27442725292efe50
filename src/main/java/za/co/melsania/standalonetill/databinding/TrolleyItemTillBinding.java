/*
 * Holds typed references to the views of the trolley_item_till layout, whose root is a CardView.
 * Either inflate overload builds the view tree and passes it to bind. bind finds each of the
 * eighteen child views by ID and calls the private constructor only after all are found, so a
 * binding never exists with a view missing. bind can also be called directly on a tree inflated
 * elsewhere. Callers then read the public final fields to fill in or wire up the row, and use
 * getRoot to place it.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.standalonetill.R;

/**
 * Every field is final and assigned once, so a binding keeps pointing at the same views for its
 * whole life; the views themselves stay mutable.
 */
public final class TrolleyItemTillBinding implements ViewBinding {
  /**
   * Typed as CardView rather than View because bind casts the root to CardView; it is handed out
   * only through getRoot.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Each public view field is non-null because bind refuses to build the binding until that
   * field's lookup has succeeded.
   */
  @NonNull
  public final ImageButton btnBoxAdd;

  @NonNull
  public final ImageButton btnBoxMinus;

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
  public final TextInputEditText txtBoxInput;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtQty;

  @NonNull
  public final TextInputEditText txtQtyInput;

  @NonNull
  public final TextView txtSubDesc;

  @NonNull
  public final LinearLayout vwAction;

  @NonNull
  public final LinearLayout vwBox;

  @NonNull
  public final LinearLayout vwControls;

  @NonNull
  public final LinearLayout vwInputs;

  @NonNull
  public final LinearLayout vwQtyLoose;

  /**
   * Private, so every instance comes from bind, which has already checked each argument; the
   * constructor itself checks nothing.
   */
  private TrolleyItemTillBinding(@NonNull CardView rootView, @NonNull ImageButton btnBoxAdd,
      @NonNull ImageButton btnBoxMinus, @NonNull Button btnDelete, @NonNull Button btnEdit,
      @NonNull Button btnInfo, @NonNull ImageButton btnQtyAdd, @NonNull ImageButton btnQtyMinus,
      @NonNull TextView lblTot, @NonNull TextInputEditText txtBoxInput, @NonNull TextView txtDesc,
      @NonNull TextView txtQty, @NonNull TextInputEditText txtQtyInput,
      @NonNull TextView txtSubDesc, @NonNull LinearLayout vwAction, @NonNull LinearLayout vwBox,
      @NonNull LinearLayout vwControls, @NonNull LinearLayout vwInputs,
      @NonNull LinearLayout vwQtyLoose) {
    this.rootView = rootView;
    this.btnBoxAdd = btnBoxAdd;
    this.btnBoxMinus = btnBoxMinus;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnInfo = btnInfo;
    this.btnQtyAdd = btnQtyAdd;
    this.btnQtyMinus = btnQtyMinus;
    this.lblTot = lblTot;
    this.txtBoxInput = txtBoxInput;
    this.txtDesc = txtDesc;
    this.txtQty = txtQty;
    this.txtQtyInput = txtQtyInput;
    this.txtSubDesc = txtSubDesc;
    this.vwAction = vwAction;
    this.vwBox = vwBox;
    this.vwControls = vwControls;
    this.vwInputs = vwInputs;
    this.vwQtyLoose = vwQtyLoose;
  }

  /**
   * Narrows the ViewBinding return type to CardView so callers can use card methods without a
   * cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Builds the row detached: with a null parent the inflater creates no layout parameters for the
   * root, so whatever container later adds the view must supply them.
   */
  @NonNull
  public static TrolleyItemTillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrolleyItemTillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true. The parent is still
    // used to build matching layout parameters, and attaching is done by hand below so that root
    // stays the card itself rather than the parent the inflater would return when attaching.
    View root = inflater.inflate(R.layout.trolley_item_till, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrolleyItemTillBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: running to its end returns the binding, while any break drops to the error
    // path after it, so every missing view is handled in one place.
    missingId: {
      // id is set before each lookup, so after a break it still holds the ID of the view that was
      // not found.
      id = R.id.btnBoxAdd;
      ImageButton btnBoxAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnBoxAdd == null) {
        break missingId;
      }

      id = R.id.btnBoxMinus;
      ImageButton btnBoxMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnBoxMinus == null) {
        break missingId;
      }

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

      id = R.id.txtBoxInput;
      TextInputEditText txtBoxInput = ViewBindings.findChildViewById(rootView, id);
      if (txtBoxInput == null) {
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
      TextInputEditText txtQtyInput = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.vwBox;
      LinearLayout vwBox = ViewBindings.findChildViewById(rootView, id);
      if (vwBox == null) {
        break missingId;
      }

      id = R.id.vwControls;
      LinearLayout vwControls = ViewBindings.findChildViewById(rootView, id);
      if (vwControls == null) {
        break missingId;
      }

      id = R.id.vwInputs;
      LinearLayout vwInputs = ViewBindings.findChildViewById(rootView, id);
      if (vwInputs == null) {
        break missingId;
      }

      id = R.id.vwQtyLoose;
      LinearLayout vwQtyLoose = ViewBindings.findChildViewById(rootView, id);
      if (vwQtyLoose == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a CardView, so bind only suits trees built from this layout.
      return new TrolleyItemTillBinding((CardView) rootView, btnBoxAdd, btnBoxMinus, btnDelete,
          btnEdit, btnInfo, btnQtyAdd, btnQtyMinus, lblTot, txtBoxInput, txtDesc, txtQty,
          txtQtyInput, txtSubDesc, vwAction, vwBox, vwControls, vwInputs, vwQtyLoose);
    }
    // Turns the numeric ID into its package-qualified name; for example, if txtDesc is absent, id
    // is still R.id.txtDesc and the message ends with a name of the form package:id/txtDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
