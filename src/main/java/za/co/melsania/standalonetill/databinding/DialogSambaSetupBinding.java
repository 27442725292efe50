/*
 * Holds typed references to the views of the dialog_samba_setup layout: a Button, a TextView and
 * five NoImeEditText fields under a LinearLayout root. Both inflate overloads route through bind,
 * which searches for the seven children in declaration order, assigns the root to dback, and
 * either returns a complete binding or throws naming the first absent id.
 */
package za.co.melsania.standalonetill.databinding;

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

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogSambaSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView message;

  @NonNull
  public final NoImeEditText txtDomain;

  @NonNull
  public final NoImeEditText txtHost;

  @NonNull
  public final NoImeEditText txtPassword;

  @NonNull
  public final NoImeEditText txtShareName;

  @NonNull
  public final NoImeEditText txtUsername;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private DialogSambaSetupBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull TextView message, @NonNull NoImeEditText txtDomain,
      @NonNull NoImeEditText txtHost, @NonNull NoImeEditText txtPassword,
      @NonNull NoImeEditText txtShareName, @NonNull NoImeEditText txtUsername) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.message = message;
    this.txtDomain = txtDomain;
    this.txtHost = txtHost;
    this.txtPassword = txtPassword;
    this.txtShareName = txtShareName;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSambaSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSambaSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root, not the parent;
    // attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_samba_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSambaSetupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id before searching, so a break out of this block leaves id on the
    // view that was not found.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root itself, not a search result, since findChildViewById skips the root; the cast
      // requires a LinearLayout root.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.txtDomain;
      NoImeEditText txtDomain = ViewBindings.findChildViewById(rootView, id);
      if (txtDomain == null) {
        break missingId;
      }

      id = R.id.txtHost;
      NoImeEditText txtHost = ViewBindings.findChildViewById(rootView, id);
      if (txtHost == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      NoImeEditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtShareName;
      NoImeEditText txtShareName = ViewBindings.findChildViewById(rootView, id);
      if (txtShareName == null) {
        break missingId;
      }

      id = R.id.txtUsername;
      NoImeEditText txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so rootView and dback end up as one
      // object.
      return new DialogSambaSetupBinding((LinearLayout) rootView, button, dback, message, txtDomain,
          txtHost, txtPassword, txtShareName, txtUsername);
    }
    // If txtHost were missing, button, message and txtDomain would already be found, and the
    // message would end with package:id/txtHost.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
