/*
 * Binds the dialog_otp layout, whose root is a LinearLayout, to typed fields for two buttons, the
 * dlgHeader header and the txtOTP NoImeEditText. inflate creates the tree and then calls bind.
 * bind looks up each ID in order and either builds the instance or throws, naming the first ID it
 * could not find.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogOtpBinding implements ViewBinding {
  /**
   * Root passed to bind and returned by getRoot. The dback field is this same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGenerateOTP;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final NoImeEditText txtOTP;

  private DialogOtpBinding(@NonNull LinearLayout rootView, @NonNull Button btnGenerateOTP,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
      @NonNull NoImeEditText txtOTP) {
    this.rootView = rootView;
    this.btnGenerateOTP = btnGenerateOTP;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.txtOTP = txtOTP;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the addView call below is the only place attaching
    // happens. That call needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOtpBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      // btnGenerateOTP is checked before button, so if both are missing the exception names
      // btnGenerateOTP.
      id = R.id.btnGenerateOTP;
      Button btnGenerateOTP = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateOTP == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root itself, cast to LinearLayout. Any other root class throws ClassCastException
      // here.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.txtOTP;
      NoImeEditText txtOTP = ViewBindings.findChildViewById(rootView, id);
      if (txtOTP == null) {
        break missingId;
      }

      return new DialogOtpBinding((LinearLayout) rootView, btnGenerateOTP, button, dback, dlgHeader,
          txtOTP);
    }
    // Reports the ID held in id when the block was left. For example, a missing txtOTP after the
    // other three lookups succeed yields that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
