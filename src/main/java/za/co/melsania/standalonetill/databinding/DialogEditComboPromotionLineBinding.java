/*
 * Binds the required views of the dialog_edit_combo_promotion_line layout: a button, two
 * NoImeEditText fields, and the LinearLayout root, which also serves as dback. inflate builds the
 * tree from the layout and passes it to bind. bind looks up each child by id in a fixed order and
 * either returns one instance holding all of them or throws, naming the first id it could not
 * find.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogEditComboPromotionLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final NoImeEditText txtQty;

  /**
   * The constructor is private, so every instance comes from bind with all four views already
   * checked for null.
   */
  private DialogEditComboPromotionLineBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull NoImeEditText txtDesc,
      @NonNull NoImeEditText txtQty) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.txtDesc = txtDesc;
    this.txtQty = txtQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditComboPromotionLineBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditComboPromotionLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to the flag below, and addView
    // would fail on a null parent, so pass a parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_combo_promotion_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditComboPromotionLineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks run as button, txtDesc, then txtQty. A layout lacking both text fields is
    // reported as missing txtDesc, since that is checked first.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast without a lookup; a root that is not a LinearLayout throws a
      // ClassCastException rather than the missing-view error.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtQty;
      NoImeEditText txtQty = ViewBindings.findChildViewById(rootView, id);
      if (txtQty == null) {
        break missingId;
      }

      // rootView is passed both directly and as dback, so getRoot() and dback return the same
      // object.
      return new DialogEditComboPromotionLineBinding((LinearLayout) rootView, button, dback,
          txtDesc, txtQty);
    }
    // id still holds the last id assigned before the break, which is the first missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
