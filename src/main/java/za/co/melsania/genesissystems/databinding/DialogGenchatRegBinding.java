/*
 * Wraps the dialog_genchat_reg layout, giving callers final fields for its two buttons, an image,
 * a message TextView and two NoImeEditText inputs. The inflate overloads build the layout and hand
 * the root to bind. bind looks up each child by ID and only constructs the binding when every one
 * is present. Otherwise it throws a NullPointerException naming the first ID it could not find.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogGenchatRegBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnClose and button are both required, distinct Button views. btnClose is looked up first, so
   * when both are missing the exception names btnClose.
   */
  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  @NonNull
  public final NoImeEditText txtCell;

  @NonNull
  public final NoImeEditText txtName;

  private DialogGenchatRegBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull ImageView logo,
      @NonNull TextView message, @NonNull NoImeEditText txtCell, @NonNull NoImeEditText txtName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.button = button;
    this.dback = dback;
    this.logo = logo;
    this.message = message;
    this.txtCell = txtCell;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenchatRegBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenchatRegBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation, and attaching is left to
    // addView. With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_genchat_reg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenchatRegBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup so that a break out of this block leaves the missing view's
    // ID there for the message. Lookups run in field order and stop at the first gap.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so dback refers to rootView itself. bind throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtCell;
      NoImeEditText txtCell = ViewBindings.findChildViewById(rootView, id);
      if (txtCell == null) {
        break missingId;
      }

      id = R.id.txtName;
      NoImeEditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new DialogGenchatRegBinding((LinearLayout) rootView, btnClose, button, dback, logo,
          message, txtCell, txtName);
    }
    // Converts the failed numeric ID into its resource name, so the message reads as a name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
