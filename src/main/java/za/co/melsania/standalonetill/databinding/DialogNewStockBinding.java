/*
 * Holds the views of the dialog_new_stock layout so callers can reach them directly instead of
 * searching the view tree. Either inflate overload inflates the layout and passes the root to
 * bind. bind looks up each required child by ID and builds the instance through the private
 * constructor. Every field is final and set once there, so a binding always describes exactly one
 * inflated tree.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogNewStockBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot. dback refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Not found by ID: bind assigns the root view itself here, so dback and getRoot() are the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final TextView message;

  @NonNull
  public final Switch swtIncludeFam;

  @NonNull
  public final NoImeEditText txtCost;

  @NonNull
  public final NoImeEditText txtOnHand;

  @NonNull
  public final NoImeEditText txtPrice;

  private DialogNewStockBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull RelativeLayout dback, @NonNull RelativeLayout dlgHeader, @NonNull TextView message,
      @NonNull Switch swtIncludeFam, @NonNull NoImeEditText txtCost,
      @NonNull NoImeEditText txtOnHand, @NonNull NoImeEditText txtPrice) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.message = message;
    this.swtIncludeFam = swtIncludeFam;
    this.txtCost = txtCost;
    this.txtOnHand = txtOnHand;
    this.txtPrice = txtPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is attached nowhere.
   * The caller must place getRoot() into a dialog or view itself.
   */
  @NonNull
  public static DialogNewStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit the
    // parent without attaching it. The addView below then attaches only on request, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_new_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewStockBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.button;
      // The found view is cast to the declared variable type on assignment. A view with this ID
      // but of another class fails with ClassCastException instead of taking the missing-ID path.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // This cast applies to the root itself, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout dback = (RelativeLayout) rootView;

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

      id = R.id.swtIncludeFam;
      Switch swtIncludeFam = ViewBindings.findChildViewById(rootView, id);
      if (swtIncludeFam == null) {
        break missingId;
      }

      id = R.id.txtCost;
      NoImeEditText txtCost = ViewBindings.findChildViewById(rootView, id);
      if (txtCost == null) {
        break missingId;
      }

      id = R.id.txtOnHand;
      NoImeEditText txtOnHand = ViewBindings.findChildViewById(rootView, id);
      if (txtOnHand == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      NoImeEditText txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      return new DialogNewStockBinding((RelativeLayout) rootView, button, dback, dlgHeader, message,
          swtIncludeFam, txtCost, txtOnHand, txtPrice);
    }
    // id still holds the last ID tried. For example, if button and dlgHeader are found but message
    // is not, the exception names the message resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
