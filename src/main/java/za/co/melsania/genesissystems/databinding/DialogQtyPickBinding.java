/*
 * Binds the dialog_qty_pick layout to typed view fields. The public inflate methods build the view
 * tree and pass its root to bind, which finds each required child by ID and hands them all to the
 * private constructor. The root must be a LinearLayout, and dback is that same root object rather
 * than a separate child. If any child is missing, binding stops with a NullPointerException naming
 * that ID, so a caller gets either a binding with all fields set or none at all.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogQtyPickBinding implements ViewBinding {
  /**
   * Same object as dback; getRoot returns it so the caller can attach it or use it as dialog
   * content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnQtyAdd;

  @NonNull
  public final ImageButton btnQtyMinus;

  @NonNull
  public final Button btnSerials;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final TextView message;

  @NonNull
  public final NoImeEditText txtBinLocation;

  @NonNull
  public final NoImeEditText txtQty;

  @NonNull
  public final RelativeLayout vwQty;

  /**
   * Only bind calls this, and only after every lookup has succeeded, which is what lets every
   * field be marked non-null.
   */
  private DialogQtyPickBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnQtyAdd,
      @NonNull ImageButton btnQtyMinus, @NonNull Button btnSerials, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader, @NonNull TextView message,
      @NonNull NoImeEditText txtBinLocation, @NonNull NoImeEditText txtQty,
      @NonNull RelativeLayout vwQty) {
    this.rootView = rootView;
    this.btnQtyAdd = btnQtyAdd;
    this.btnQtyMinus = btnQtyMinus;
    this.btnSerials = btnSerials;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.message = message;
    this.txtBinLocation = txtBinLocation;
    this.txtQty = txtQty;
    this.vwQty = vwQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQtyPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQtyPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root can take layout params from it, but attaching is left
    // to the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_qty_pick, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQtyPickBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id holding the first missing view. For
    // example, a layout without txtQty stops there, never looks up vwQty, and reports txtQty.
    missingId: {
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

      id = R.id.btnSerials;
      Button btnSerials = ViewBindings.findChildViewById(rootView, id);
      if (btnSerials == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dback is not searched for because it is the root itself; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtBinLocation;
      NoImeEditText txtBinLocation = ViewBindings.findChildViewById(rootView, id);
      if (txtBinLocation == null) {
        break missingId;
      }

      id = R.id.txtQty;
      NoImeEditText txtQty = ViewBindings.findChildViewById(rootView, id);
      if (txtQty == null) {
        break missingId;
      }

      id = R.id.vwQty;
      RelativeLayout vwQty = ViewBindings.findChildViewById(rootView, id);
      if (vwQty == null) {
        break missingId;
      }

      return new DialogQtyPickBinding((LinearLayout) rootView, btnQtyAdd, btnQtyMinus, btnSerials,
          button, dback, dlgHeader, message, txtBinLocation, txtQty, vwQty);
    }
    // getResourceName gives the full package:type/entry form of the missing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
