/*
 * Binds the views of the activity_setup layout to typed fields, so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the two inflate methods,
 * which both end in bind, or passes an already inflated root straight to bind. bind looks up
 * twenty-three child views by id in a fixed order and builds the binding only when all of them are
 * present. The first absent view stops the search and raises an exception that names its resource.
 * The instance then keeps the root and every view in final fields for its whole life.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

/**
 * Holds one inflated activity_setup tree. Instances come only from bind, because the constructor
 * is private, so every field is set to a view that bind actually found.
 */
public final class ActivitySetupBinding implements ViewBinding {
  /**
   * The layout's own root, which getRoot returns. It is not looked up among the children; it is
   * the view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton btnAPN;

  @NonNull
  public final FloatingActionButton btnManual;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView btnPower;

  @NonNull
  public final FloatingActionButton btnScanQR;

  @NonNull
  public final NoImeEditText edtBranch;

  @NonNull
  public final NoImeEditText edtCO;

  @NonNull
  public final NoImeEditText edtClient;

  @NonNull
  public final NoImeEditText edtDebtorAccount;

  @NonNull
  public final NoImeEditText edtName;

  @NonNull
  public final NoImeEditText edtS2SCode;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView lblSubTitle;

  @NonNull
  public final Spinner spProtocol;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextInputLayout vwBranch;

  @NonNull
  public final TextInputLayout vwCO;

  @NonNull
  public final TextInputLayout vwClient;

  @NonNull
  public final TextInputLayout vwDebtorAccount;

  @NonNull
  public final TextInputLayout vwName;

  @NonNull
  public final TextView vwNetworkStatus;

  @NonNull
  public final LinearLayout vwProtocol;

  @NonNull
  public final TextInputLayout vwS2SCode;

  /**
   * Only stores its arguments. All checks for absent views happen in bind before this is reached,
   * so no argument arrives null from there.
   */
  private ActivitySetupBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton btnAPN, @NonNull FloatingActionButton btnManual,
      @NonNull Button btnOk, @NonNull ImageView btnPower, @NonNull FloatingActionButton btnScanQR,
      @NonNull NoImeEditText edtBranch, @NonNull NoImeEditText edtCO,
      @NonNull NoImeEditText edtClient, @NonNull NoImeEditText edtDebtorAccount,
      @NonNull NoImeEditText edtName, @NonNull NoImeEditText edtS2SCode, @NonNull ImageView imgLogo,
      @NonNull TextView lblSubTitle, @NonNull Spinner spProtocol, @NonNull TextView txtHeader,
      @NonNull TextInputLayout vwBranch, @NonNull TextInputLayout vwCO,
      @NonNull TextInputLayout vwClient, @NonNull TextInputLayout vwDebtorAccount,
      @NonNull TextInputLayout vwName, @NonNull TextView vwNetworkStatus,
      @NonNull LinearLayout vwProtocol, @NonNull TextInputLayout vwS2SCode) {
    this.rootView = rootView;
    this.btnAPN = btnAPN;
    this.btnManual = btnManual;
    this.btnOk = btnOk;
    this.btnPower = btnPower;
    this.btnScanQR = btnScanQR;
    this.edtBranch = edtBranch;
    this.edtCO = edtCO;
    this.edtClient = edtClient;
    this.edtDebtorAccount = edtDebtorAccount;
    this.edtName = edtName;
    this.edtS2SCode = edtS2SCode;
    this.imgLogo = imgLogo;
    this.lblSubTitle = lblSubTitle;
    this.spProtocol = spProtocol;
    this.txtHeader = txtHeader;
    this.vwBranch = vwBranch;
    this.vwCO = vwCO;
    this.vwClient = vwClient;
    this.vwDebtorAccount = vwDebtorAccount;
    this.vwName = vwName;
    this.vwNetworkStatus = vwNetworkStatus;
    this.vwProtocol = vwProtocol;
    this.vwS2SCode = vwS2SCode;
  }

  /**
   * Returns the same root stored at construction: the view bind received, not any parent it may
   * have been added to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes are not turned into
   * layout params; the caller places the returned root itself.
   */
  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly. When attachToParent is false, a parent may still be given so the root gets layout
   * params that suit that parent.
   */
  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested. LayoutInflater returns
    // the parent instead of the new root when it attaches, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree, not only one from inflate. The root must be a
   * RelativeLayout and must contain every id below among its descendants, or this throws.
   */
  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it still names the one that was
    // not found.
    int id;
    // A break out of this labeled block skips the return and falls through to the exception below.
    // The block cannot finish normally because it ends in a return.
    missingId: {
      id = R.id.btnAPN;
      // Lookups run in this order and stop at the first null. For example, with both btnAPN and
      // btnOk absent, only btnAPN is reported.
      FloatingActionButton btnAPN = ViewBindings.findChildViewById(rootView, id);
      if (btnAPN == null) {
        break missingId;
      }

      id = R.id.btnManual;
      FloatingActionButton btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnPower;
      ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btnScanQR;
      FloatingActionButton btnScanQR = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQR == null) {
        break missingId;
      }

      id = R.id.edtBranch;
      NoImeEditText edtBranch = ViewBindings.findChildViewById(rootView, id);
      if (edtBranch == null) {
        break missingId;
      }

      id = R.id.edtCO;
      NoImeEditText edtCO = ViewBindings.findChildViewById(rootView, id);
      if (edtCO == null) {
        break missingId;
      }

      id = R.id.edtClient;
      NoImeEditText edtClient = ViewBindings.findChildViewById(rootView, id);
      if (edtClient == null) {
        break missingId;
      }

      id = R.id.edtDebtorAccount;
      NoImeEditText edtDebtorAccount = ViewBindings.findChildViewById(rootView, id);
      if (edtDebtorAccount == null) {
        break missingId;
      }

      id = R.id.edtName;
      NoImeEditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtS2SCode;
      NoImeEditText edtS2SCode = ViewBindings.findChildViewById(rootView, id);
      if (edtS2SCode == null) {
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

      id = R.id.spProtocol;
      Spinner spProtocol = ViewBindings.findChildViewById(rootView, id);
      if (spProtocol == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.vwBranch;
      TextInputLayout vwBranch = ViewBindings.findChildViewById(rootView, id);
      if (vwBranch == null) {
        break missingId;
      }

      id = R.id.vwCO;
      TextInputLayout vwCO = ViewBindings.findChildViewById(rootView, id);
      if (vwCO == null) {
        break missingId;
      }

      id = R.id.vwClient;
      TextInputLayout vwClient = ViewBindings.findChildViewById(rootView, id);
      if (vwClient == null) {
        break missingId;
      }

      id = R.id.vwDebtorAccount;
      TextInputLayout vwDebtorAccount = ViewBindings.findChildViewById(rootView, id);
      if (vwDebtorAccount == null) {
        break missingId;
      }

      id = R.id.vwName;
      TextInputLayout vwName = ViewBindings.findChildViewById(rootView, id);
      if (vwName == null) {
        break missingId;
      }

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      id = R.id.vwProtocol;
      LinearLayout vwProtocol = ViewBindings.findChildViewById(rootView, id);
      if (vwProtocol == null) {
        break missingId;
      }

      id = R.id.vwS2SCode;
      TextInputLayout vwS2SCode = ViewBindings.findChildViewById(rootView, id);
      if (vwS2SCode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a RelativeLayout. It
      // runs only after all twenty-three lookups succeed.
      return new ActivitySetupBinding((RelativeLayout) rootView, btnAPN, btnManual, btnOk, btnPower,
          btnScanQR, edtBranch, edtCO, edtClient, edtDebtorAccount, edtName, edtS2SCode, imgLogo,
          lblSubTitle, spProtocol, txtHeader, vwBranch, vwCO, vwClient, vwDebtorAccount, vwName,
          vwNetworkStatus, vwProtocol, vwS2SCode);
    }
    // getResourceName gives the package:type/entry form, for example
    // "za.co.melsania.genesissystems:id/btnOk" when that button is absent. An id unknown to
    // these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view is reported as a NullPointerException whose message ends with the resource
    // name found just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
