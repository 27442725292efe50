/*
 * Holds typed references to the views of the SMS settings layout, whose root is a LinearLayout.
 * Callers either inflate the layout through one of the two inflate methods or pass an already
 * inflated view to bind. Both paths end in bind, which looks up sixteen child views by id and
 * hands them to the private constructor. The fields are set once and never change, so a binding
 * stays tied to the view tree it was built from. A layout that lacks any of the sixteen ids makes
 * bind throw instead of returning a partly filled binding.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing which
 * layout this is.
 */
public final class LayoutSmsSettingsBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, whose return type is narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and, once bind succeeds, refers to a view found in this
   * layout, so callers need no null checks on it.
   */
  @NonNull
  public final TextInputEditText edtChannelMobileID;

  @NonNull
  public final TextInputEditText edtChannelMobileSecret;

  @NonNull
  public final TextInputEditText edtChannelMobileURL;

  @NonNull
  public final TextInputEditText edtSMSApi;

  @NonNull
  public final TextInputEditText edtSMSPassword;

  @NonNull
  public final TextInputEditText edtSMSURL;

  @NonNull
  public final TextInputEditText edtSMSUsercode;

  /**
   * Only the reference is stored; this class sets no adapter, entries or selection on the spinner.
   */
  @NonNull
  public final Spinner spSMSProvider;

  /**
   * The switch's checked state is never read or changed here; callers handle it through this
   * reference.
   */
  @NonNull
  public final Switch swtActivateSMS;

  /**
   * The TextInputLayout fields are held apart from the edit texts, and this class does not relate
   * any layout to any edit text.
   */
  @NonNull
  public final TextInputLayout vwChannelMobileID;

  @NonNull
  public final TextInputLayout vwChannelMobileSecret;

  @NonNull
  public final TextInputLayout vwChannelMobileURL;

  @NonNull
  public final TextInputLayout vwSMSApi;

  @NonNull
  public final TextInputLayout vwSMSPassword;

  @NonNull
  public final TextInputLayout vwSMSURL;

  @NonNull
  public final TextInputLayout vwSMSUsercode;

  /**
   * Private so that every instance comes from bind, which has already checked each argument
   * against null.
   */
  private LayoutSmsSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtChannelMobileID,
      @NonNull TextInputEditText edtChannelMobileSecret,
      @NonNull TextInputEditText edtChannelMobileURL, @NonNull TextInputEditText edtSMSApi,
      @NonNull TextInputEditText edtSMSPassword, @NonNull TextInputEditText edtSMSURL,
      @NonNull TextInputEditText edtSMSUsercode, @NonNull Spinner spSMSProvider,
      @NonNull Switch swtActivateSMS, @NonNull TextInputLayout vwChannelMobileID,
      @NonNull TextInputLayout vwChannelMobileSecret, @NonNull TextInputLayout vwChannelMobileURL,
      @NonNull TextInputLayout vwSMSApi, @NonNull TextInputLayout vwSMSPassword,
      @NonNull TextInputLayout vwSMSURL, @NonNull TextInputLayout vwSMSUsercode) {
    this.rootView = rootView;
    this.edtChannelMobileID = edtChannelMobileID;
    this.edtChannelMobileSecret = edtChannelMobileSecret;
    this.edtChannelMobileURL = edtChannelMobileURL;
    this.edtSMSApi = edtSMSApi;
    this.edtSMSPassword = edtSMSPassword;
    this.edtSMSURL = edtSMSURL;
    this.edtSMSUsercode = edtSMSUsercode;
    this.spSMSProvider = spSMSProvider;
    this.swtActivateSMS = swtActivateSMS;
    this.vwChannelMobileID = vwChannelMobileID;
    this.vwChannelMobileSecret = vwChannelMobileSecret;
    this.vwChannelMobileURL = vwChannelMobileURL;
    this.vwSMSApi = vwSMSApi;
    this.vwSMSPassword = vwSMSPassword;
    this.vwSMSURL = vwSMSURL;
    this.vwSMSUsercode = vwSMSUsercode;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, the view to add to a window or parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and the caller must add getRoot()
   * somewhere itself.
   */
  @NonNull
  public static LayoutSmsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the root's layout params are built for it. If
   * attachToParent is true, parent must not be null, since addView is called on it.
   */
  @NonNull
  public static LayoutSmsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the inflater returns this layout's root rather than
    // the parent, and bind below receives that root.
    View root = inflater.inflate(R.layout.layout_sms_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout. Ids are checked in the listed order and
   * only the first absent one is reported.
   */
  @NonNull
  public static LayoutSmsSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step stores the id before the lookup, so when a lookup returns null, id still names
    // that view. For example, if the first two edit texts exist but edtChannelMobileURL does not,
    // the block exits with id equal to R.id.edtChannelMobileURL and the later lookups never run.
    missingId: {
      id = R.id.edtChannelMobileID;
      TextInputEditText edtChannelMobileID = ViewBindings.findChildViewById(rootView, id);
      if (edtChannelMobileID == null) {
        break missingId;
      }

      id = R.id.edtChannelMobileSecret;
      TextInputEditText edtChannelMobileSecret = ViewBindings.findChildViewById(rootView, id);
      if (edtChannelMobileSecret == null) {
        break missingId;
      }

      id = R.id.edtChannelMobileURL;
      TextInputEditText edtChannelMobileURL = ViewBindings.findChildViewById(rootView, id);
      if (edtChannelMobileURL == null) {
        break missingId;
      }

      id = R.id.edtSMSApi;
      TextInputEditText edtSMSApi = ViewBindings.findChildViewById(rootView, id);
      if (edtSMSApi == null) {
        break missingId;
      }

      id = R.id.edtSMSPassword;
      TextInputEditText edtSMSPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtSMSPassword == null) {
        break missingId;
      }

      id = R.id.edtSMSURL;
      TextInputEditText edtSMSURL = ViewBindings.findChildViewById(rootView, id);
      if (edtSMSURL == null) {
        break missingId;
      }

      id = R.id.edtSMSUsercode;
      TextInputEditText edtSMSUsercode = ViewBindings.findChildViewById(rootView, id);
      if (edtSMSUsercode == null) {
        break missingId;
      }

      id = R.id.spSMSProvider;
      Spinner spSMSProvider = ViewBindings.findChildViewById(rootView, id);
      if (spSMSProvider == null) {
        break missingId;
      }

      id = R.id.swtActivateSMS;
      Switch swtActivateSMS = ViewBindings.findChildViewById(rootView, id);
      if (swtActivateSMS == null) {
        break missingId;
      }

      id = R.id.vwChannelMobileID;
      TextInputLayout vwChannelMobileID = ViewBindings.findChildViewById(rootView, id);
      if (vwChannelMobileID == null) {
        break missingId;
      }

      id = R.id.vwChannelMobileSecret;
      TextInputLayout vwChannelMobileSecret = ViewBindings.findChildViewById(rootView, id);
      if (vwChannelMobileSecret == null) {
        break missingId;
      }

      id = R.id.vwChannelMobileURL;
      TextInputLayout vwChannelMobileURL = ViewBindings.findChildViewById(rootView, id);
      if (vwChannelMobileURL == null) {
        break missingId;
      }

      id = R.id.vwSMSApi;
      TextInputLayout vwSMSApi = ViewBindings.findChildViewById(rootView, id);
      if (vwSMSApi == null) {
        break missingId;
      }

      id = R.id.vwSMSPassword;
      TextInputLayout vwSMSPassword = ViewBindings.findChildViewById(rootView, id);
      if (vwSMSPassword == null) {
        break missingId;
      }

      id = R.id.vwSMSURL;
      TextInputLayout vwSMSURL = ViewBindings.findChildViewById(rootView, id);
      if (vwSMSURL == null) {
        break missingId;
      }

      id = R.id.vwSMSUsercode;
      TextInputLayout vwSMSUsercode = ViewBindings.findChildViewById(rootView, id);
      if (vwSMSUsercode == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout, so bind must be given this layout's root.
      return new LayoutSmsSettingsBinding((LinearLayout) rootView, edtChannelMobileID,
          edtChannelMobileSecret, edtChannelMobileURL, edtSMSApi, edtSMSPassword, edtSMSURL,
          edtSMSUsercode, spSMSProvider, swtActivateSMS, vwChannelMobileID, vwChannelMobileSecret,
          vwChannelMobileURL, vwSMSApi, vwSMSPassword, vwSMSURL, vwSMSUsercode);
    }
    // Turns the numeric id into its resource name, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The name is appended after the fixed prefix; in this case the caller of bind gets no binding
    // at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
