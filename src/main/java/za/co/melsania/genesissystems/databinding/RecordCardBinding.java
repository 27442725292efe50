/*
 * Binds the record card layout: a CardView root holding delete, edit and options buttons, three
 * text views and two LinearLayouts. Inflating through either inflate method, or passing an
 * existing view to bind, leads to the same lookup of all eight children by id. The binding is
 * returned only when every child exists. Otherwise bind throws a NullPointerException naming the
 * first missing id, checked in the order the fields are declared.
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
 * Unlike the two profile card bindings, this card has btnOptions where they have btnDB.
 */
public final class RecordCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnOptions;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView lblAcc;

  @NonNull
  public final TextView lblName;

  /**
   * Only the container reference is kept; this class adds or removes no children in either
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout myView;

  @NonNull
  public final LinearLayout vwLines;

  private RecordCardBinding(@NonNull CardView rootView, @NonNull Button btnDelete,
      @NonNull Button btnEdit, @NonNull Button btnOptions, @NonNull TextView description,
      @NonNull TextView lblAcc, @NonNull TextView lblName, @NonNull LinearLayout myView,
      @NonNull LinearLayout vwLines) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnOptions = btnOptions;
    this.description = description;
    this.lblAcc = lblAcc;
    this.lblName = lblName;
    this.myView = myView;
    this.vwLines = vwLines;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView passed to bind, typed as CardView rather than plain View.
    return rootView;
  }

  @NonNull
  public static RecordCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done below by addView
    // so that bind still gets the card rather than the parent.
    View root = inflater.inflate(R.layout.record_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, a layout holding btnDelete and btnEdit but not btnOptions leaves the block at
    // the third step with id set to R.id.btnOptions.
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

      id = R.id.btnOptions;
      Button btnOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnOptions == null) {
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

      // All eight views are non-null here; the cast still requires rootView itself to be a
      // CardView.
      return new RecordCardBinding((CardView) rootView, btnDelete, btnEdit, btnOptions, description,
          lblAcc, lblName, myView, vwLines);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
