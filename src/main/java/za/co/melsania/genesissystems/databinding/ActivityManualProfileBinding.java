/*
 * Inflates the activity_manual_profile layout and binds its RelativeLayout root with twenty child
 * views: eleven NoImeEditText inputs, a Spinner, three TextViews, two Material floating action
 * buttons, an ImageView and two layouts. inflate builds the tree, and bind finds each child by id
 * in field-name order, aborting on the first absent one. The private constructor then stores the
 * complete set. main is the root itself, so it costs no lookup.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class ActivityManualProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A Material FloatingActionButton from com.google.android.material, so the layout must use that
   * class at R.id.btnOk or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton btnOk;

  @NonNull
  public final ImageView btnPower;

  @NonNull
  public final FloatingActionButton btnScanQR;

  @NonNull
  public final LinearLayout editPanel;

  @NonNull
  public final NoImeEditText edtBranch;

  @NonNull
  public final NoImeEditText edtCO;

  @NonNull
  public final NoImeEditText edtClient;

  @NonNull
  public final NoImeEditText edtCompanyName;

  @NonNull
  public final NoImeEditText edtDebtorAccount;

  @NonNull
  public final NoImeEditText edtLocalServer;

  /**
   * This and the next four fields drop the underscores of their ids, such as
   * R.id.edtPrimary_DB_HOST. Search the layout by the underscored id, which is also the form a
   * missing-view message shows.
   */
  @NonNull
  public final NoImeEditText edtPrimaryDBHOST;

  @NonNull
  public final NoImeEditText edtPrimaryDBNAME;

  @NonNull
  public final NoImeEditText edtPrimaryDBPORT;

  @NonNull
  public final NoImeEditText edtPrimaryDBPWD;

  @NonNull
  public final NoImeEditText edtPrimaryDBUSER;

  @NonNull
  public final TextView lblSubTitle;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RelativeLayout pageBottom;

  @NonNull
  public final Spinner spProtocol;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView vwNetworkStatus;

  private ActivityManualProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton btnOk, @NonNull ImageView btnPower,
      @NonNull FloatingActionButton btnScanQR, @NonNull LinearLayout editPanel,
      @NonNull NoImeEditText edtBranch, @NonNull NoImeEditText edtCO,
      @NonNull NoImeEditText edtClient, @NonNull NoImeEditText edtCompanyName,
      @NonNull NoImeEditText edtDebtorAccount, @NonNull NoImeEditText edtLocalServer,
      @NonNull NoImeEditText edtPrimaryDBHOST, @NonNull NoImeEditText edtPrimaryDBNAME,
      @NonNull NoImeEditText edtPrimaryDBPORT, @NonNull NoImeEditText edtPrimaryDBPWD,
      @NonNull NoImeEditText edtPrimaryDBUSER, @NonNull TextView lblSubTitle,
      @NonNull RelativeLayout main, @NonNull RelativeLayout pageBottom, @NonNull Spinner spProtocol,
      @NonNull TextView txtHeader, @NonNull TextView vwNetworkStatus) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnPower = btnPower;
    this.btnScanQR = btnScanQR;
    this.editPanel = editPanel;
    this.edtBranch = edtBranch;
    this.edtCO = edtCO;
    this.edtClient = edtClient;
    this.edtCompanyName = edtCompanyName;
    this.edtDebtorAccount = edtDebtorAccount;
    this.edtLocalServer = edtLocalServer;
    this.edtPrimaryDBHOST = edtPrimaryDBHOST;
    this.edtPrimaryDBNAME = edtPrimaryDBNAME;
    this.edtPrimaryDBPORT = edtPrimaryDBPORT;
    this.edtPrimaryDBPWD = edtPrimaryDBPWD;
    this.edtPrimaryDBUSER = edtPrimaryDBUSER;
    this.lblSubTitle = lblSubTitle;
    this.main = main;
    this.pageBottom = pageBottom;
    this.spProtocol = spProtocol;
    this.txtHeader = txtHeader;
    this.vwNetworkStatus = vwNetworkStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManualProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater creates no LayoutParams for the root from a container, and
    // the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManualProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent is used only for layout params. addView attaches on
    // request and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_manual_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManualProfileBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnOk;
      FloatingActionButton btnOk = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.editPanel;
      LinearLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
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

      id = R.id.edtCompanyName;
      NoImeEditText edtCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (edtCompanyName == null) {
        break missingId;
      }

      id = R.id.edtDebtorAccount;
      NoImeEditText edtDebtorAccount = ViewBindings.findChildViewById(rootView, id);
      if (edtDebtorAccount == null) {
        break missingId;
      }

      id = R.id.edtLocalServer;
      NoImeEditText edtLocalServer = ViewBindings.findChildViewById(rootView, id);
      if (edtLocalServer == null) {
        break missingId;
      }

      // The id keeps underscores that the local and field names lack, so changing the layout id
      // means changing this R.id reference; the field name does not link the two.
      id = R.id.edtPrimary_DB_HOST;
      NoImeEditText edtPrimaryDBHOST = ViewBindings.findChildViewById(rootView, id);
      if (edtPrimaryDBHOST == null) {
        break missingId;
      }

      id = R.id.edtPrimary_DB_NAME;
      NoImeEditText edtPrimaryDBNAME = ViewBindings.findChildViewById(rootView, id);
      if (edtPrimaryDBNAME == null) {
        break missingId;
      }

      id = R.id.edtPrimary_DB_PORT;
      NoImeEditText edtPrimaryDBPORT = ViewBindings.findChildViewById(rootView, id);
      if (edtPrimaryDBPORT == null) {
        break missingId;
      }

      id = R.id.edtPrimary_DB_PWD;
      NoImeEditText edtPrimaryDBPWD = ViewBindings.findChildViewById(rootView, id);
      if (edtPrimaryDBPWD == null) {
        break missingId;
      }

      id = R.id.edtPrimary_DB_USER;
      NoImeEditText edtPrimaryDBUSER = ViewBindings.findChildViewById(rootView, id);
      if (edtPrimaryDBUSER == null) {
        break missingId;
      }

      id = R.id.lblSubTitle;
      TextView lblSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblSubTitle == null) {
        break missingId;
      }

      // The root is reused as main, so there is no id to check here, and id still holds
      // R.id.lblSubTitle until pageBottom overwrites it.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.pageBottom;
      RelativeLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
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

      id = R.id.vwNetworkStatus;
      TextView vwNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwNetworkStatus == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order. Eleven of them are NoImeEditText,
      // so swapping two would still compile but wire the wrong inputs, such as the port into the
      // host field.
      return new ActivityManualProfileBinding((RelativeLayout) rootView, btnOk, btnPower, btnScanQR,
          editPanel, edtBranch, edtCO, edtClient, edtCompanyName, edtDebtorAccount, edtLocalServer,
          edtPrimaryDBHOST, edtPrimaryDBNAME, edtPrimaryDBPORT, edtPrimaryDBPWD, edtPrimaryDBUSER,
          lblSubTitle, main, pageBottom, spProtocol, txtHeader, vwNetworkStatus);
    }
    // Example: if every view through edtLocalServer resolves and edtPrimary_DB_HOST is missing,
    // the message ends with package:id/edtPrimary_DB_HOST, the layout id rather than the field
    // name edtPrimaryDBHOST.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
