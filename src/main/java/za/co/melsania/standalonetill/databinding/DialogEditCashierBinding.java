/*
 * Binds the dialog_edit_cashier layout to typed fields: a button, the spUserGroup spinner, and the
 * txtCode and txtDesc inputs, with the root LinearLayout exposed as both dback and getRoot(). The
 * inflate methods inflate the layout and delegate to bind. bind looks up each child id in a fixed
 * order and throws NullPointerException naming the first missing id, so a returned binding never
 * holds null.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogEditCashierBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final Spinner spUserGroup;

  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtDesc;

  /**
   * Private; only bind creates instances, after all of its checks have passed.
   */
  private DialogEditCashierBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull Spinner spUserGroup, @NonNull NoImeEditText txtCode,
      @NonNull NoImeEditText txtDesc) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.spUserGroup = spUserGroup;
    this.txtCode = txtCode;
    this.txtDesc = txtDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditCashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false when inflating. A true attachToParent makes the root be added to
    // parent below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_edit_cashier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditCashierBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Cast instead of a lookup: dback is the root, so a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.spUserGroup;
      Spinner spUserGroup = ViewBindings.findChildViewById(rootView, id);
      if (spUserGroup == null) {
        break missingId;
      }

      id = R.id.txtCode;
      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      return new DialogEditCashierBinding((LinearLayout) rootView, button, dback, spUserGroup,
          txtCode, txtDesc);
    }
    // Example: if txtCode is missing, button and spUserGroup resolve first, id holds R.id.txtCode,
    // and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
