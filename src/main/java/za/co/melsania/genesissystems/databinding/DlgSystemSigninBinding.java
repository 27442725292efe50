/*
 * Gives typed access to the dlg_system_signin layout: a LinearLayout root, two buttons, a logo
 * image, a notes label, two NoImeEditText inputs and their TextInputLayout wrappers vwCode and
 * vwPassword. The inflate overloads inflate the layout and hand the root to bind, which looks up
 * each child in field order and throws on the first missing one. dback is the root itself, not a
 * looked-up child. Once built, every field is final and non-null.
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

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DlgSystemSigninBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGenAuth;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView lblNotes;

  /**
   * The lookups for txtCode and txtPassword are typed to NoImeEditText, so the views with these
   * ids must be of that class or a subclass, or the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtPassword;

  /**
   * The wrappers and the inputs are separate fields, and bind finds each by its own id rather than
   * reaching one through the other.
   */
  @NonNull
  public final TextInputLayout vwCode;

  @NonNull
  public final TextInputLayout vwPassword;

  private DlgSystemSigninBinding(@NonNull LinearLayout rootView, @NonNull Button btnGenAuth,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull ImageView imgLogo,
      @NonNull TextView lblNotes, @NonNull NoImeEditText txtCode,
      @NonNull NoImeEditText txtPassword, @NonNull TextInputLayout vwCode,
      @NonNull TextInputLayout vwPassword) {
    this.rootView = rootView;
    this.btnGenAuth = btnGenAuth;
    this.button = button;
    this.dback = dback;
    this.imgLogo = imgLogo;
    this.lblNotes = lblNotes;
    this.txtCode = txtCode;
    this.txtPassword = txtPassword;
    this.vwCode = vwCode;
    this.vwPassword = vwPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgSystemSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgSystemSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToRoot false keeps the returned view as the
    // root, and addView attaches it when asked.
    View root = inflater.inflate(R.layout.dlg_system_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgSystemSigninBinding bind(@NonNull View rootView) {
    // Records the id of the first required view that is missing.
    int id;
    // Lookups follow field order, and the first null stores its id and breaks to the exception
    // after this block. If imgLogo and vwCode were both absent, only imgLogo would be named,
    // because the lookups after it never run.
    missingId: {
      Button btnGenAuth = ViewBindings.findChildViewById(rootView, R.id.btnGenAuth);
      if (btnGenAuth == null) {
        id = R.id.btnGenAuth;
        break missingId;
      }

      Button button = ViewBindings.findChildViewById(rootView, R.id.button);
      if (button == null) {
        id = R.id.button;
        break missingId;
      }

      // dback is the root, so it sits between two lookups without a check of its own; a root that
      // is not a LinearLayout fails this cast.
      LinearLayout dback = (LinearLayout) rootView;

      ImageView imgLogo = ViewBindings.findChildViewById(rootView, R.id.imgLogo);
      if (imgLogo == null) {
        id = R.id.imgLogo;
        break missingId;
      }

      TextView lblNotes = ViewBindings.findChildViewById(rootView, R.id.lblNotes);
      if (lblNotes == null) {
        id = R.id.lblNotes;
        break missingId;
      }

      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, R.id.txtCode);
      if (txtCode == null) {
        id = R.id.txtCode;
        break missingId;
      }

      NoImeEditText txtPassword = ViewBindings.findChildViewById(rootView, R.id.txtPassword);
      if (txtPassword == null) {
        id = R.id.txtPassword;
        break missingId;
      }

      TextInputLayout vwCode = ViewBindings.findChildViewById(rootView, R.id.vwCode);
      if (vwCode == null) {
        id = R.id.vwCode;
        break missingId;
      }

      TextInputLayout vwPassword = ViewBindings.findChildViewById(rootView, R.id.vwPassword);
      if (vwPassword == null) {
        id = R.id.vwPassword;
        break missingId;
      }

      // Reached only after all eight lookups return non-null views, so the constructor never
      // receives null.
      return new DlgSystemSigninBinding((LinearLayout) rootView, btnGenAuth, button, dback, imgLogo,
          lblNotes, txtCode, txtPassword, vwCode, vwPassword);
    }
    // Resolves the saved id to its package:type/entry name so the exception text shows which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
