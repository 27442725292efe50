/*
 * Binds the layout_genchat_settings layout to five text inputs and one Switch under a LinearLayout
 * root. inflate creates the view tree and optionally adds it to a parent, and bind looks up each
 * child by id. bind returns a binding only when all six views exist; otherwise it throws naming
 * the first missing id. The fields are public and final, set once by the private constructor.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.R;

public final class LayoutGenchatSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edtGenChatCO;

  @NonNull
  public final TextInputEditText edtGenChatToken;

  @NonNull
  public final TextInputEditText edtGenChatURL;

  @NonNull
  public final TextInputEditText edtGenChatUser;

  @NonNull
  public final TextInputEditText edtGenChatVersion;

  @NonNull
  public final Switch swtActivateGenChat;

  private LayoutGenchatSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtGenChatCO, @NonNull TextInputEditText edtGenChatToken,
      @NonNull TextInputEditText edtGenChatURL, @NonNull TextInputEditText edtGenChatUser,
      @NonNull TextInputEditText edtGenChatVersion, @NonNull Switch swtActivateGenChat) {
    this.rootView = rootView;
    this.edtGenChatCO = edtGenChatCO;
    this.edtGenChatToken = edtGenChatToken;
    this.edtGenChatURL = edtGenChatURL;
    this.edtGenChatUser = edtGenChatUser;
    this.edtGenChatVersion = edtGenChatVersion;
    this.swtActivateGenChat = swtActivateGenChat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGenchatSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach. The root is detached, and its XML size attributes do not
    // become layout parameters until a parent applies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGenchatSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to build layout parameters. The false flag keeps
    // the inflater from attaching and makes it return the new root. Attaching happens just below,
    // and it throws NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.layout_genchat_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGenchatSettingsBinding bind(@NonNull View rootView) {
    // Look up each required child view; stop at the first one that is missing.
    int id;
    // id tracks the current lookup. When a lookup returns null the break leaves the block with id
    // still naming that view, and later lookups are skipped.
    missingId: {
      id = R.id.edtGenChatCO;
      TextInputEditText edtGenChatCO = ViewBindings.findChildViewById(rootView, id);
      if (edtGenChatCO == null) {
        break missingId;
      }

      id = R.id.edtGenChatToken;
      TextInputEditText edtGenChatToken = ViewBindings.findChildViewById(rootView, id);
      if (edtGenChatToken == null) {
        break missingId;
      }

      id = R.id.edtGenChatURL;
      TextInputEditText edtGenChatURL = ViewBindings.findChildViewById(rootView, id);
      if (edtGenChatURL == null) {
        break missingId;
      }

      id = R.id.edtGenChatUser;
      TextInputEditText edtGenChatUser = ViewBindings.findChildViewById(rootView, id);
      if (edtGenChatUser == null) {
        break missingId;
      }

      id = R.id.edtGenChatVersion;
      TextInputEditText edtGenChatVersion = ViewBindings.findChildViewById(rootView, id);
      if (edtGenChatVersion == null) {
        break missingId;
      }

      id = R.id.swtActivateGenChat;
      Switch swtActivateGenChat = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateGenChat == null) {
        break missingId;
      }

      // Only reached once all six lookups returned a view. The LinearLayout cast throws
      // ClassCastException if the root is another type.
      return new LayoutGenchatSettingsBinding((LinearLayout) rootView, edtGenChatCO,
          edtGenChatToken, edtGenChatURL, edtGenChatUser, edtGenChatVersion, swtActivateGenChat);
    }
    // getResourceName yields package:type/entry, so a missing token field gives a message ending
    // in :id/edtGenChatToken.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
