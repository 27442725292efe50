/*
 * Gives typed access to the views of the dialog_vip_check layout, so callers avoid doing their own
 * id lookups. Callers get an instance from inflate, which builds the view tree and passes its root
 * to bind, or they call bind on a root they inflated themselves. bind looks up each required child
 * by id in a fixed order and stops at the first one it cannot find. The object it returns only
 * holds references, fixed at construction, to views inside that root's hierarchy.
 */
package za.co.melsania.standalonetill.databinding;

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

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogVipCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonNew;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView message;

  @NonNull
  public final NoImeEditText txtInput;

  @NonNull
  public final TextInputLayout vwInput;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been checked
   * for null.
   */
  private DialogVipCheckBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull Button buttonCancel, @NonNull Button buttonNew, @NonNull LinearLayout dback,
      @NonNull ImageView img, @NonNull TextView message, @NonNull NoImeEditText txtInput,
      @NonNull TextInputLayout vwInput) {
    this.rootView = rootView;
    this.button = button;
    this.buttonCancel = buttonCancel;
    this.buttonNew = buttonNew;
    this.dback = dback;
    this.img = img;
    this.message = message;
    this.txtInput = txtInput;
    this.vwInput = vwInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout_* attributes are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be built for the root. Attaching happens
    // separately below, so the root is added at most once. If attachToParent is true, parent must
    // not be null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_vip_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipCheckBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // For example, if buttonCancel is absent, button is found, id becomes R.id.buttonCancel, the
    // null check breaks out, and the exception names buttonCancel.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonNew;
      Button buttonNew = ViewBindings.findChildViewById(rootView, id);
      if (buttonNew == null) {
        break missingId;
      }

      // No lookup happens here because dback is the root itself. A root that is not a LinearLayout
      // fails this cast with ClassCastException instead of the missing-view exception.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtInput;
      NoImeEditText txtInput = ViewBindings.findChildViewById(rootView, id);
      if (txtInput == null) {
        break missingId;
      }

      id = R.id.vwInput;
      TextInputLayout vwInput = ViewBindings.findChildViewById(rootView, id);
      if (vwInput == null) {
        break missingId;
      }

      return new DialogVipCheckBinding((LinearLayout) rootView, button, buttonCancel, buttonNew,
          dback, img, message, txtInput, vwInput);
    }
    // getResourceName turns the integer id into its "package:type/entry" form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
