/*
 * Holds typed references to the views of the dialog_edit_map_pin layout. inflate builds the tree
 * and passes it to bind, which finds each required child by id and throws, naming the first one it
 * cannot find, rather than returning a partial binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogEditMapPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btnNewDebtor;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView lblMessage;

  /**
   * The constructor is private, so instances come only from bind once every view is confirmed
   * non-null.
   */
  private DialogEditMapPinBinding(@NonNull LinearLayout rootView, @NonNull Button btn2,
      @NonNull Button btnNewDebtor, @NonNull Button button, @NonNull LinearLayout dback,
      @NonNull TextView lblMessage) {
    this.rootView = rootView;
    this.btn2 = btn2;
    this.btnNewDebtor = btnNewDebtor;
    this.button = button;
    this.dback = dback;
    this.lblMessage = lblMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditMapPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditMapPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the new root, not the parent, is what bind receives.
    // addView then attaches it when asked, and a null parent in that case throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_edit_map_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditMapPinBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves id at the lookup that failed and jumps to the throw below. With btn2
    // missing, for instance, the message names btn2.
    missingId: {
      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btnNewDebtor;
      Button btnNewDebtor = ViewBindings.findChildViewById(rootView, id);
      if (btnNewDebtor == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException once the three
      // buttons have been found.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.lblMessage;
      TextView lblMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblMessage == null) {
        break missingId;
      }

      return new DialogEditMapPinBinding((LinearLayout) rootView, btn2, btnNewDebtor, button, dback,
          lblMessage);
    }
    // Resolves the numeric id to a package:id/entry name, so the NullPointerException message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
