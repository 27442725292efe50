/*
 * Binds the dialog_send_message layout: a button, a message TextView, three NoImeEditText inputs
 * for recipient, subject and body, and the Material TextInputLayout wrapper around each input.
 * inflate creates the tree and hands the root to bind. bind looks up the children in order and
 * throws a NullPointerException naming the first one that is absent. dback is the root
 * LinearLayout itself, the same object getRoot returns.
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

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogSendMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView message;

  @NonNull
  public final NoImeEditText txtMessage;

  @NonNull
  public final NoImeEditText txtSubject;

  @NonNull
  public final NoImeEditText txtTo;

  @NonNull
  public final TextInputLayout vwInput;

  @NonNull
  public final TextInputLayout vwSubject;

  @NonNull
  public final TextInputLayout vwTo;

  /**
   * Private and called from bind alone, once every view has been found, so all fields are
   * non-null.
   */
  private DialogSendMessageBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull TextView message, @NonNull NoImeEditText txtMessage,
      @NonNull NoImeEditText txtSubject, @NonNull NoImeEditText txtTo,
      @NonNull TextInputLayout vwInput, @NonNull TextInputLayout vwSubject,
      @NonNull TextInputLayout vwTo) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.message = message;
    this.txtMessage = txtMessage;
    this.txtSubject = txtSubject;
    this.txtTo = txtTo;
    this.vwInput = vwInput;
    this.vwSubject = vwSubject;
    this.vwTo = vwTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is handled by the explicit addView.
    View root = inflater.inflate(R.layout.dialog_send_message, parent, false);
    // attachToParent true requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so a break reports the first view missing. For
    // example, without vwSubject, binding stops there, vwTo is not searched, and vwSubject is
    // named in the error.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dback is not looked up but taken as the root, cast to LinearLayout, which throws if the
      // root is some other type.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      NoImeEditText txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtSubject;
      NoImeEditText txtSubject = ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      id = R.id.txtTo;
      NoImeEditText txtTo = ViewBindings.findChildViewById(rootView, id);
      if (txtTo == null) {
        break missingId;
      }

      id = R.id.vwInput;
      TextInputLayout vwInput = ViewBindings.findChildViewById(rootView, id);
      if (vwInput == null) {
        break missingId;
      }

      id = R.id.vwSubject;
      TextInputLayout vwSubject = ViewBindings.findChildViewById(rootView, id);
      if (vwSubject == null) {
        break missingId;
      }

      id = R.id.vwTo;
      TextInputLayout vwTo = ViewBindings.findChildViewById(rootView, id);
      if (vwTo == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and dback end up as the same view.
      return new DialogSendMessageBinding((LinearLayout) rootView, button, dback, message,
          txtMessage, txtSubject, txtTo, vwInput, vwSubject, vwTo);
    }
    // Reached only through a break, with id set to the missing view, whose full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
