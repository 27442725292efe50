/*
 * Binds the admin dialog layout: a LinearLayout root with seven buttons, a header RelativeLayout
 * and a message text view. inflate builds the view tree and passes its root to bind. bind resolves
 * every child once by id, in the order the fields are declared. It returns a binding only when all
 * nine are present; otherwise it throws with the resource name of the first child not found.
 * Callers then reach each button through its public field without further lookups.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogAdminBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAccountsManager;

  @NonNull
  public final Button btnCashUpManager;

  @NonNull
  public final Button btnDrawer;

  @NonNull
  public final Button btnGLTrans;

  @NonNull
  public final Button btnReports;

  @NonNull
  public final Button btnReprint;

  @NonNull
  public final Button btnStockManager;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final TextView message;

  /**
   * Private, so each instance comes from bind and every field refers to a view in the same tree.
   */
  private DialogAdminBinding(@NonNull LinearLayout rootView, @NonNull Button btnAccountsManager,
      @NonNull Button btnCashUpManager, @NonNull Button btnDrawer, @NonNull Button btnGLTrans,
      @NonNull Button btnReports, @NonNull Button btnReprint, @NonNull Button btnStockManager,
      @NonNull RelativeLayout dlgHeader, @NonNull TextView message) {
    this.rootView = rootView;
    this.btnAccountsManager = btnAccountsManager;
    this.btnCashUpManager = btnCashUpManager;
    this.btnDrawer = btnDrawer;
    this.btnGLTrans = btnGLTrans;
    this.btnReports = btnReports;
    this.btnReprint = btnReprint;
    this.btnStockManager = btnStockManager;
    this.dlgHeader = dlgHeader;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same view that was passed to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static DialogAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root takes no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation; attaching is a separate
    // addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdminBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // Each lookup sets id before searching, so at any break id names the child just missed.
    missingId: {
      id = R.id.btnAccountsManager;
      Button btnAccountsManager = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountsManager == null) {
        break missingId;
      }

      id = R.id.btnCashUpManager;
      Button btnCashUpManager = ViewBindings.findChildViewById(rootView, id);
      if (btnCashUpManager == null) {
        break missingId;
      }

      id = R.id.btnDrawer;
      Button btnDrawer = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawer == null) {
        break missingId;
      }

      id = R.id.btnGLTrans;
      Button btnGLTrans = ViewBindings.findChildViewById(rootView, id);
      if (btnGLTrans == null) {
        break missingId;
      }

      id = R.id.btnReports;
      Button btnReports = ViewBindings.findChildViewById(rootView, id);
      if (btnReports == null) {
        break missingId;
      }

      id = R.id.btnReprint;
      Button btnReprint = ViewBindings.findChildViewById(rootView, id);
      if (btnReprint == null) {
        break missingId;
      }

      // If btnReprint was missing, the break above skips this lookup, so a missing btnStockManager
      // would not appear in the same error.
      id = R.id.btnStockManager;
      Button btnStockManager = ViewBindings.findChildViewById(rootView, id);
      if (btnStockManager == null) {
        break missingId;
      }

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all nine
      // lookups have succeeded.
      return new DialogAdminBinding((LinearLayout) rootView, btnAccountsManager, btnCashUpManager,
          btnDrawer, btnGLTrans, btnReports, btnReprint, btnStockManager, dlgHeader, message);
    }
    // For example, with every view present up to a missing btnReports, the message is the fixed
    // prefix followed by the resource name for R.id.btnReports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
