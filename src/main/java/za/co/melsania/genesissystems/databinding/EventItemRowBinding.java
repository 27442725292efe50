/*
 * Binds the event_item_row layout, whose root is a CardView, exposing its two buttons, two text
 * views and action LinearLayout as public final fields. inflate builds the tree and bind resolves
 * each child by id before the private constructor runs, so a returned object never has an unset
 * field, while a missing child makes bind throw. viewMain and the private rootView are the same
 * CardView.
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

public final class EventItemRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtSub;

  @NonNull
  public final CardView viewMain;

  @NonNull
  public final LinearLayout vwAction;

  private EventItemRowBinding(@NonNull CardView rootView, @NonNull Button btnDelete,
      @NonNull Button btnSelect, @NonNull TextView txtDesc, @NonNull TextView txtSub,
      @NonNull CardView viewMain, @NonNull LinearLayout vwAction) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSelect = btnSelect;
    this.txtDesc = txtDesc;
    this.txtSub = txtSub;
    this.viewMain = viewMain;
    this.vwAction = vwAction;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it returns the CardView root; attaching is a separate addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.event_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventItemRowBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Five lookups run in the order btnDelete, btnSelect, txtDesc, txtSub, vwAction; the first
      // null ends the block with id naming that view.
      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtSub;
      TextView txtSub = ViewBindings.findChildViewById(rootView, id);
      if (txtSub == null) {
        break missingId;
      }

      // viewMain is not looked up: it is the root cast to CardView, so a root of another type
      // throws ClassCastException here.
      CardView viewMain = (CardView) rootView;

      id = R.id.vwAction;
      LinearLayout vwAction = ViewBindings.findChildViewById(rootView, id);
      if (vwAction == null) {
        break missingId;
      }

      return new EventItemRowBinding((CardView) rootView, btnDelete, btnSelect, txtDesc, txtSub,
          viewMain, vwAction);
    }
    // With vwAction missing, for example, id is R.id.vwAction here and the message ends with its
    // full name, za.co.melsania.genesissystems:id/vwAction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
