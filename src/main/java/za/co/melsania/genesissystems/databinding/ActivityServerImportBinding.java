/*
 * Binds the activity_server_import layout to typed fields. The layout holds an image button, a
 * floating action button, and a column of text views. inflate builds the tree and calls bind. bind
 * checks twelve children by id, treats the root as main, and passes them to the private
 * constructor. If any child is absent, bind throws with that child's resource name, and fields are
 * never left null.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import za.co.melsania.genesissystems.R;

public final class ActivityServerImportBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind also stores it as main.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnPower;

  /**
   * Looked up as a FloatingActionButton; the layout's btnRefresh must be that type for the generic
   * lookup to assign without a ClassCastException.
   */
  @NonNull
  public final FloatingActionButton btnRefresh;

  @NonNull
  public final TextView lblInfo;

  @NonNull
  public final TextView lblSubTitle;

  /**
   * Taken from the root view itself in bind, with no id lookup.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView vwAccess;

  @NonNull
  public final TextView vwAccounts;

  @NonNull
  public final TextView vwCompany;

  @NonNull
  public final TextView vwNetworkStatus;

  @NonNull
  public final TextView vwOthers;

  @NonNull
  public final TextView vwStocks;

  @NonNull
  public final TextView vwUsers;

  /**
   * Called only from bind once every view is found. Most parameters are TextViews, so the
   * positional arguments in bind must stay in this exact order or views land in the wrong fields
   * without a compile error.
   */
  private ActivityServerImportBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnPower, @NonNull FloatingActionButton btnRefresh,
      @NonNull TextView lblInfo, @NonNull TextView lblSubTitle, @NonNull RelativeLayout main,
      @NonNull TextView txtHeader, @NonNull TextView vwAccess, @NonNull TextView vwAccounts,
      @NonNull TextView vwCompany, @NonNull TextView vwNetworkStatus, @NonNull TextView vwOthers,
      @NonNull TextView vwStocks, @NonNull TextView vwUsers) {
    this.rootView = rootView;
    this.btnPower = btnPower;
    this.btnRefresh = btnRefresh;
    this.lblInfo = lblInfo;
    this.lblSubTitle = lblSubTitle;
    this.main = main;
    this.txtHeader = txtHeader;
    this.vwAccess = vwAccess;
    this.vwAccounts = vwAccounts;
    this.vwCompany = vwCompany;
    this.vwNetworkStatus = vwNetworkStatus;
    this.vwOthers = vwOthers;
    this.vwStocks = vwStocks;
    this.vwUsers = vwUsers;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerImportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params. When attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_server_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view throws here, possibly after the root was added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityServerImportBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block routes every failed lookup to the error path, with id
    // identifying the view.
    missingId: {
      id = R.id.btnPower;
      ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      FloatingActionButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.lblInfo;
      TextView lblInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInfo == null) {
        break missingId;
      }

      id = R.id.lblSubTitle;
      TextView lblSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblSubTitle == null) {
        break missingId;
      }

      // A non-RelativeLayout root fails this cast with ClassCastException, before txtHeader and
      // the vw views are checked.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.vwAccess;
      TextView vwAccess = ViewBindings.findChildViewById(rootView, id);
      if (vwAccess == null) {
        break missingId;
      }

      id = R.id.vwAccounts;
      TextView vwAccounts = ViewBindings.findChildViewById(rootView, id);
      if (vwAccounts == null) {
        break missingId;
      }

      id = R.id.vwCompany;
      TextView vwCompany = ViewBindings.findChildViewById(rootView, id);
      if (vwCompany == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      id = R.id.vwOthers;
      TextView vwOthers = ViewBindings.findChildViewById(rootView, id);
      if (vwOthers == null) {
        break missingId;
      }

      id = R.id.vwStocks;
      TextView vwStocks = ViewBindings.findChildViewById(rootView, id);
      if (vwStocks == null) {
        break missingId;
      }

      id = R.id.vwUsers;
      TextView vwUsers = ViewBindings.findChildViewById(rootView, id);
      if (vwUsers == null) {
        break missingId;
      }

      return new ActivityServerImportBinding((RelativeLayout) rootView, btnPower, btnRefresh,
          lblInfo, lblSubTitle, main, txtHeader, vwAccess, vwAccounts, vwCompany, vwNetworkStatus,
          vwOthers, vwStocks, vwUsers);
    }
    // Example: if vwCompany is absent, the checks through vwAccounts pass, id is R.id.vwCompany,
    // and the message ends in "id/vwCompany". vwNetworkStatus and the views after it are not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
