/*
 * Binds the login card inflated from R.layout.layout_login. It exposes fifteen child views (four
 * buttons, two NoImeEditText fields, two spinners, an image, two text views, two LinearLayouts and
 * two TextInputLayouts) as public final fields beside a private CardView root. Either inflate
 * overload inflates the layout, attaches it when asked and passes the root to bind. bind resolves
 * the children by id in field order; if all are present it builds the binding through the private
 * constructor, otherwise it throws with the resource name of the first missing id.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class LayoutLoginBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnResetPassword;

  @NonNull
  public final Button btnSafeModeLogin;

  @NonNull
  public final Button btnUnlink;

  /**
   * edtPassword and edtUser are typed as NoImeEditText, so the layout views with these ids must be
   * that class. If a view of another class carries the id, the generic findChildViewById result
   * fails at bind's assignment with a ClassCastException.
   */
  @NonNull
  public final NoImeEditText edtPassword;

  @NonNull
  public final NoImeEditText edtUser;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView lblSubTitle;

  @NonNull
  public final Spinner spBranch;

  @NonNull
  public final Spinner spProfiles;

  @NonNull
  public final LinearLayout vwBranch;

  @NonNull
  public final TextView vwNetworkStatus;

  @NonNull
  public final TextInputLayout vwPWD;

  @NonNull
  public final LinearLayout vwProfiles;

  @NonNull
  public final TextInputLayout vwUsername;

  private LayoutLoginBinding(@NonNull CardView rootView, @NonNull Button btnOk,
      @NonNull Button btnResetPassword, @NonNull Button btnSafeModeLogin, @NonNull Button btnUnlink,
      @NonNull NoImeEditText edtPassword, @NonNull NoImeEditText edtUser,
      @NonNull ImageView imgLogo, @NonNull TextView lblSubTitle, @NonNull Spinner spBranch,
      @NonNull Spinner spProfiles, @NonNull LinearLayout vwBranch,
      @NonNull TextView vwNetworkStatus, @NonNull TextInputLayout vwPWD,
      @NonNull LinearLayout vwProfiles, @NonNull TextInputLayout vwUsername) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnResetPassword = btnResetPassword;
    this.btnSafeModeLogin = btnSafeModeLogin;
    this.btnUnlink = btnUnlink;
    this.edtPassword = edtPassword;
    this.edtUser = edtUser;
    this.imgLogo = imgLogo;
    this.lblSubTitle = lblSubTitle;
    this.spBranch = spBranch;
    this.spProfiles = spProfiles;
    this.vwBranch = vwBranch;
    this.vwNetworkStatus = vwNetworkStatus;
    this.vwPWD = vwPWD;
    this.vwProfiles = vwProfiles;
    this.vwUsername = vwUsername;
  }

  /**
   * Returns the CardView that bind cast the incoming root to.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attach; the caller adds getRoot() to a container
   * later.
   */
  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since addView is called on it directly.
   */
  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is always false here, so parent only supplies layout params during
    // inflation and attaching is left to the separate step below.
    View root = inflater.inflate(R.layout.layout_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The returned binding wraps the inflated root, never parent, even when the root was attached.
    return bind(root);
  }

  /**
   * Looks up each id among rootView's descendants. A view that has the right id but the wrong
   * class throws ClassCastException at the assignment, so it never reaches the missing-view
   * message.
   */
  @NonNull
  public static LayoutLoginBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A break leaves id at the lookup that failed. Example: if btnOk through btnUnlink are found
    // and edtPassword is absent, the block exits with id equal to R.id.edtPassword. The message
    // then names that resource, not any later missing one.
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnResetPassword;
      Button btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.btnSafeModeLogin;
      Button btnSafeModeLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnSafeModeLogin == null) {
        break missingId;
      }

      id = R.id.btnUnlink;
      Button btnUnlink = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlink == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      NoImeEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edtUser;
      NoImeEditText edtUser = ViewBindings.findChildViewById(rootView, id);
      if (edtUser == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.lblSubTitle;
      TextView lblSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblSubTitle == null) {
        break missingId;
      }

      id = R.id.spBranch;
      Spinner spBranch = ViewBindings.findChildViewById(rootView, id);
      if (spBranch == null) {
        break missingId;
      }

      id = R.id.spProfiles;
      Spinner spProfiles = ViewBindings.findChildViewById(rootView, id);
      if (spProfiles == null) {
        break missingId;
      }

      id = R.id.vwBranch;
      LinearLayout vwBranch = ViewBindings.findChildViewById(rootView, id);
      if (vwBranch == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      id = R.id.vwPWD;
      TextInputLayout vwPWD = ViewBindings.findChildViewById(rootView, id);
      if (vwPWD == null) {
        break missingId;
      }

      id = R.id.vwProfiles;
      LinearLayout vwProfiles = ViewBindings.findChildViewById(rootView, id);
      if (vwProfiles == null) {
        break missingId;
      }

      id = R.id.vwUsername;
      TextInputLayout vwUsername = ViewBindings.findChildViewById(rootView, id);
      if (vwUsername == null) {
        break missingId;
      }

      // The cast to CardView runs only after all fifteen children were found, so a wrong root type
      // shows up as a ClassCastException after the lookups.
      return new LayoutLoginBinding((CardView) rootView, btnOk, btnResetPassword,
          btnSafeModeLogin, btnUnlink, edtPassword, edtUser, imgLogo, lblSubTitle, spBranch,
          spProfiles, vwBranch, vwNetworkStatus, vwPWD, vwProfiles, vwUsername);
    }
    // Reached only by a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException whose message is the fixed prefix followed by the
    // resource name, for example ending in id/btnOk when btnOk is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
