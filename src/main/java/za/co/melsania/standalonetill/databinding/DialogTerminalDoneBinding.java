/*
 * Wraps the dialog_terminal_done layout in 23 public view fields: six Buttons, two TextViews, a
 * Spinner, a SwitchCompat, five NoImeEditText and five TextInputLayout fields, a ScrollView and
 * two LinearLayouts. The inflate methods inflate the layout and hand its root to bind. bind
 * resolves 22 of these by ID, one after another, and takes dback from the root itself.
 * Construction only happens when all 22 lookups return a view, so every field of a built instance
 * is non-null.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogTerminalDoneBinding implements ViewBinding {
  /**
   * Returned by getRoot; the binding keeps no other state, and nothing replaces this reference
   * after construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAccount;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnNoSlipPay;

  @NonNull
  public final Button btnPark;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final Button btnPrintPicking;

  /**
   * Same object as rootView under a second name; both come from the one root passed to bind.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ScrollView dlgBody;

  @NonNull
  public final TextView lblWH;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spWH;

  @NonNull
  public final SwitchCompat swtReadyForInvoice;

  @NonNull
  public final NoImeEditText txtDelDate;

  @NonNull
  public final NoImeEditText txtName;

  @NonNull
  public final NoImeEditText txtRef;

  @NonNull
  public final NoImeEditText txtRegNo;

  @NonNull
  public final NoImeEditText txtVATNo;

  @NonNull
  public final TextInputLayout vwDelDate;

  @NonNull
  public final TextInputLayout vwName;

  @NonNull
  public final TextInputLayout vwRef;

  @NonNull
  public final TextInputLayout vwRegNo;

  @NonNull
  public final TextInputLayout vwVATNo;

  @NonNull
  public final LinearLayout vwWH;

  /**
   * Parameters follow the field order, and bind passes them in that order; adding or removing a
   * view means changing the field, this list, the assignments and the call in bind together, since
   * neighbouring parameters share a type and a swapped pair would still compile.
   */
  private DialogTerminalDoneBinding(@NonNull LinearLayout rootView, @NonNull Button btnAccount,
      @NonNull Button btnCancel, @NonNull Button btnNoSlipPay, @NonNull Button btnPark,
      @NonNull Button btnPay, @NonNull Button btnPrintPicking, @NonNull LinearLayout dback,
      @NonNull ScrollView dlgBody, @NonNull TextView lblWH, @NonNull TextView message,
      @NonNull Spinner spWH, @NonNull SwitchCompat swtReadyForInvoice,
      @NonNull NoImeEditText txtDelDate, @NonNull NoImeEditText txtName,
      @NonNull NoImeEditText txtRef, @NonNull NoImeEditText txtRegNo,
      @NonNull NoImeEditText txtVATNo, @NonNull TextInputLayout vwDelDate,
      @NonNull TextInputLayout vwName, @NonNull TextInputLayout vwRef,
      @NonNull TextInputLayout vwRegNo, @NonNull TextInputLayout vwVATNo,
      @NonNull LinearLayout vwWH) {
    this.rootView = rootView;
    this.btnAccount = btnAccount;
    this.btnCancel = btnCancel;
    this.btnNoSlipPay = btnNoSlipPay;
    this.btnPark = btnPark;
    this.btnPay = btnPay;
    this.btnPrintPicking = btnPrintPicking;
    this.dback = dback;
    this.dlgBody = dlgBody;
    this.lblWH = lblWH;
    this.message = message;
    this.spWH = spWH;
    this.swtReadyForInvoice = swtReadyForInvoice;
    this.txtDelDate = txtDelDate;
    this.txtName = txtName;
    this.txtRef = txtRef;
    this.txtRegNo = txtRegNo;
    this.txtVATNo = txtVATNo;
    this.vwDelDate = vwDelDate;
    this.vwName = vwName;
    this.vwRef = vwRef;
    this.vwRegNo = vwRegNo;
    this.vwVATNo = vwVATNo;
    this.vwWH = vwWH;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTerminalDoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent, so its own layout params from the XML are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTerminalDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflating with true returns the parent rather than
    // the layout root that bind expects; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_terminal_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTerminalDoneBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btnAccount;
      // Searches the children of rootView and their descendants, not rootView itself, and yields
      // null when no view has the ID; the result is cast to the declared type, so a view of
      // another class under this ID ends in ClassCastException.
      Button btnAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAccount == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNoSlipPay;
      Button btnNoSlipPay = ViewBindings.findChildViewById(rootView, id);
      if (btnNoSlipPay == null) {
        break missingId;
      }

      id = R.id.btnPark;
      Button btnPark = ViewBindings.findChildViewById(rootView, id);
      if (btnPark == null) {
        break missingId;
      }

      id = R.id.btnPay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnPrintPicking;
      Button btnPrintPicking = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintPicking == null) {
        break missingId;
      }

      // Uses a cast, not a lookup, because the search above skips the root; no id is set, so a
      // root that is not a LinearLayout throws ClassCastException instead of the missing-view
      // message.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgBody;
      ScrollView dlgBody = ViewBindings.findChildViewById(rootView, id);
      if (dlgBody == null) {
        break missingId;
      }

      id = R.id.lblWH;
      TextView lblWH = ViewBindings.findChildViewById(rootView, id);
      if (lblWH == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spWH;
      Spinner spWH = ViewBindings.findChildViewById(rootView, id);
      if (spWH == null) {
        break missingId;
      }

      id = R.id.swtReadyForInvoice;
      SwitchCompat swtReadyForInvoice = ViewBindings.findChildViewById(rootView, id);
      if (swtReadyForInvoice == null) {
        break missingId;
      }

      id = R.id.txtDelDate;
      NoImeEditText txtDelDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDelDate == null) {
        break missingId;
      }

      id = R.id.txtName;
      NoImeEditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtRef;
      NoImeEditText txtRef = ViewBindings.findChildViewById(rootView, id);
      if (txtRef == null) {
        break missingId;
      }

      id = R.id.txtRegNo;
      NoImeEditText txtRegNo = ViewBindings.findChildViewById(rootView, id);
      if (txtRegNo == null) {
        break missingId;
      }

      id = R.id.txtVATNo;
      NoImeEditText txtVATNo = ViewBindings.findChildViewById(rootView, id);
      if (txtVATNo == null) {
        break missingId;
      }

      id = R.id.vwDelDate;
      TextInputLayout vwDelDate = ViewBindings.findChildViewById(rootView, id);
      if (vwDelDate == null) {
        break missingId;
      }

      id = R.id.vwName;
      TextInputLayout vwName = ViewBindings.findChildViewById(rootView, id);
      if (vwName == null) {
        break missingId;
      }

      id = R.id.vwRef;
      TextInputLayout vwRef = ViewBindings.findChildViewById(rootView, id);
      if (vwRef == null) {
        break missingId;
      }

      id = R.id.vwRegNo;
      TextInputLayout vwRegNo = ViewBindings.findChildViewById(rootView, id);
      if (vwRegNo == null) {
        break missingId;
      }

      id = R.id.vwVATNo;
      TextInputLayout vwVATNo = ViewBindings.findChildViewById(rootView, id);
      if (vwVATNo == null) {
        break missingId;
      }

      id = R.id.vwWH;
      LinearLayout vwWH = ViewBindings.findChildViewById(rootView, id);
      if (vwWH == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found a view; passes the root twice, once as rootView and
      // once as dback.
      return new DialogTerminalDoneBinding((LinearLayout) rootView, btnAccount, btnCancel,
          btnNoSlipPay, btnPark, btnPay, btnPrintPicking, dback, dlgBody, lblWH, message, spWH,
          swtReadyForInvoice, txtDelDate, txtName, txtRef, txtRegNo, txtVATNo, vwDelDate, vwName,
          vwRef, vwRegNo, vwVATNo, vwWH);
    }
    // Turns the ID left in id into its resource name for the message; for example, with spWH and
    // vwWH both absent, the break at spWH leaves id as R.id.spWH and the lookups from
    // swtReadyForInvoice onward never run.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
