/*
 * Binds the profile card layout, a CardView root with three buttons, three text views and two
 * nested LinearLayouts. The two inflate methods inflate the layout and pass its root to bind, and
 * bind can also be called directly on a view inflated elsewhere. bind looks up all eight children
 * by id and passes them to the private constructor, so a returned binding always has every field
 * set. The first id that cannot be found ends the lookups and is reported by name in a
 * NullPointerException.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

/**
 * Instances do not change: every field is final and set only by the constructor.
 */
public final class ProfileCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDB;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView lblAcc;

  @NonNull
  public final TextView lblName;

  /**
   * This class stores the reference only and changes neither container's children.
   */
  @NonNull
  public final LinearLayout myView;

  @NonNull
  public final LinearLayout vwLines;

  private ProfileCardBinding(@NonNull CardView rootView, @NonNull Button btnDB,
      @NonNull Button btnDelete, @NonNull Button btnEdit, @NonNull TextView description,
      @NonNull TextView lblAcc, @NonNull TextView lblName, @NonNull LinearLayout myView,
      @NonNull LinearLayout vwLines) {
    this.rootView = rootView;
    this.btnDB = btnDB;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.description = description;
    this.lblAcc = lblAcc;
    this.lblName = lblName;
    this.myView = myView;
    this.vwLines = vwLines;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and false; passing true there
    // with a null parent would fail in addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookup order is btnDB, btnDelete, btnEdit, description, lblAcc, lblName, myView, vwLines.
    // For example, a layout missing both btnEdit and vwLines reports only btnEdit.
    missingId: {
      id = R.id.btnDB;
      Button btnDB = ViewBindings.findChildViewById(rootView, id);
      if (btnDB == null) {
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

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.lblAcc;
      TextView lblAcc = ViewBindings.findChildViewById(rootView, id);
      if (lblAcc == null) {
        break missingId;
      }

      id = R.id.lblName;
      TextView lblName = ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.myView;
      LinearLayout myView = ViewBindings.findChildViewById(rootView, id);
      if (myView == null) {
        break missingId;
      }

      id = R.id.vwLines;
      LinearLayout vwLines = ViewBindings.findChildViewById(rootView, id);
      if (vwLines == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a CardView, which is why bind should
      // only be given this layout's root.
      return new ProfileCardBinding((CardView) rootView, btnDB, btnDelete, btnEdit, description,
          lblAcc, lblName, myView, vwLines);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
