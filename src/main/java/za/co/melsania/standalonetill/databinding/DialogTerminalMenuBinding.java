/*
 * Wraps the dialog_terminal_menu layout in four Buttons, a ScrollView, a TextView and the root
 * LinearLayout, which is also exposed as dback. inflate creates the tree and passes its root to
 * bind, whose lookups must all succeed before the private constructor is called. The resulting
 * fields are final, and getRoot returns the root.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogTerminalMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAccount;

  @NonNull
  public final Button btnImport;

  @NonNull
  public final Button btnVIP;

  @NonNull
  public final Button btnVoid;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ScrollView dlgBody;

  @NonNull
  public final TextView message;

  private DialogTerminalMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnAccount,
      @NonNull Button btnImport, @NonNull Button btnVIP, @NonNull Button btnVoid,
      @NonNull LinearLayout dback, @NonNull ScrollView dlgBody, @NonNull TextView message) {
    this.rootView = rootView;
    this.btnAccount = btnAccount;
    this.btnImport = btnImport;
    this.btnVIP = btnVIP;
    this.btnVoid = btnVoid;
    this.dback = dback;
    this.dlgBody = dlgBody;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTerminalMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view; use the three-argument form to get layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTerminalMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches in a separate step because inflating with true would return the parent rather than
    // the layout root bind needs; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_terminal_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTerminalMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btnAccount;
      Button btnAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAccount == null) {
        break missingId;
      }

      id = R.id.btnImport;
      Button btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btnVIP;
      Button btnVIP = ViewBindings.findChildViewById(rootView, id);
      if (btnVIP == null) {
        break missingId;
      }

      id = R.id.btnVoid;
      Button btnVoid = ViewBindings.findChildViewById(rootView, id);
      if (btnVoid == null) {
        break missingId;
      }

      // Takes the root itself by cast, since the child search never returns the root; no id is
      // assigned because no lookup can fail here.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgBody;
      ScrollView dlgBody = ViewBindings.findChildViewById(rootView, id);
      if (dlgBody == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Passes rootView twice, as the root and as dback, so both fields hold one object.
      return new DialogTerminalMenuBinding((LinearLayout) rootView, btnAccount, btnImport, btnVIP,
          btnVoid, dback, dlgBody, message);
    }
    // Reads the ID from the last lookup run; with btnImport absent, id stays R.id.btnImport and
    // btnVIP, btnVoid, dlgBody and message are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
