/*
 * Connects the dialog_edit_card_device layout to typed fields: two buttons, the spIssuer Spinner,
 * and four NoImeEditText inputs txtCode, txtDesc, txtHostAddress and txtMacID. Either inflate
 * method builds the tree and passes it to bind. bind finds each child under the root in field
 * order and throws on the first one missing. The root LinearLayout is returned by getRoot and is
 * also exposed as dback.
 */
package za.co.melsania.genesissystems.databinding;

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

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditCardDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMe;

  @NonNull
  public final Button button;

  /**
   * The root view itself, not a separate child.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final Spinner spIssuer;

  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final NoImeEditText txtHostAddress;

  @NonNull
  public final NoImeEditText txtMacID;

  /**
   * Private; only bind calls it, after every lookup has succeeded, so no field is null.
   */
  private DialogEditCardDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button btnMe,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull Spinner spIssuer,
      @NonNull NoImeEditText txtCode, @NonNull NoImeEditText txtDesc,
      @NonNull NoImeEditText txtHostAddress, @NonNull NoImeEditText txtMacID) {
    this.rootView = rootView;
    this.btnMe = btnMe;
    this.button = button;
    this.dback = dback;
    this.spIssuer = spIssuer;
    this.txtCode = txtCode;
    this.txtDesc = txtDesc;
    this.txtHostAddress = txtHostAddress;
    this.txtMacID = txtMacID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditCardDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditCardDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is a separate
    // addView so the binding's root stays the inflated view, and that step needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_edit_card_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditCardDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnMe;
      // findChildViewById returns its generic type, so a view with this ID that is not a Button
      // throws ClassCastException on assignment instead of reaching the missing-ID path.
      Button btnMe = ViewBindings.findChildViewById(rootView, id);
      if (btnMe == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Cast instead of looked up, so the layout root must be a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.spIssuer;
      Spinner spIssuer = ViewBindings.findChildViewById(rootView, id);
      if (spIssuer == null) {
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

      id = R.id.txtHostAddress;
      NoImeEditText txtHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtHostAddress == null) {
        break missingId;
      }

      id = R.id.txtMacID;
      NoImeEditText txtMacID = ViewBindings.findChildViewById(rootView, id);
      if (txtMacID == null) {
        break missingId;
      }

      return new DialogEditCardDeviceBinding((LinearLayout) rootView, btnMe, button, dback,
          spIssuer, txtCode, txtDesc, txtHostAddress, txtMacID);
    }
    // id keeps the last ID assigned, so if txtHostAddress is missing after the first four lookups
    // pass, the message names txtHostAddress and txtMacID is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
