/*
 * Binds the dialog_change_status layout, a RelativeLayout root with a Button, two TextViews, a
 * Spinner, a ScrollView, a LinearLayout and a second RelativeLayout found by id. The root itself
 * is also exposed as dback. inflate builds the tree from the resource and passes its root to bind.
 * bind looks up the seven children in field order and constructs the binding only when every one
 * exists. Otherwise it throws a NullPointerException naming the first missing id.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogChangeStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  /**
   * dback holds the root view, the same object getRoot returns, not a child found by id.
   */
  @NonNull
  public final RelativeLayout dback;

  @NonNull
  public final TextView lblStatus;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spStatus;

  @NonNull
  public final ScrollView vwBody;

  @NonNull
  public final LinearLayout vwProfiles;

  @NonNull
  public final RelativeLayout vwdlgHeader;

  /**
   * Private: only bind calls it, after every child has been found, so all nine fields are
   * non-null.
   */
  private DialogChangeStatusBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull RelativeLayout dback, @NonNull TextView lblStatus, @NonNull TextView message,
      @NonNull Spinner spStatus, @NonNull ScrollView vwBody, @NonNull LinearLayout vwProfiles,
      @NonNull RelativeLayout vwdlgHeader) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.lblStatus = lblStatus;
    this.message = message;
    this.spStatus = spStatus;
    this.vwBody = vwBody;
    this.vwProfiles = vwProfiles;
    this.vwdlgHeader = vwdlgHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout root, not parent, is what bind searches.
    View root = inflater.inflate(R.layout.dialog_change_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeStatusBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    // Example: with button and lblStatus present but message and spStatus missing, the block exits
    // holding R.id.message and the exception names only message.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root cast sits between lookups. A missing button is reported first, but when button is
      // present, a root that is not a RelativeLayout throws a ClassCastException here before
      // lblStatus or any later id is checked.
      RelativeLayout dback = (RelativeLayout) rootView;

      id = R.id.lblStatus;
      TextView lblStatus = ViewBindings.findChildViewById(rootView, id);
      if (lblStatus == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.vwBody;
      ScrollView vwBody = ViewBindings.findChildViewById(rootView, id);
      if (vwBody == null) {
        break missingId;
      }

      id = R.id.vwProfiles;
      LinearLayout vwProfiles = ViewBindings.findChildViewById(rootView, id);
      if (vwProfiles == null) {
        break missingId;
      }

      id = R.id.vwdlgHeader;
      RelativeLayout vwdlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (vwdlgHeader == null) {
        break missingId;
      }

      return new DialogChangeStatusBinding((RelativeLayout) rootView, button, dback, lblStatus,
          message, spStatus, vwBody, vwProfiles, vwdlgHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
