/*
 * Gives typed access to the views of the dialog_edit_creditor layout: a button, a FlowLayout row,
 * three spinners, a platform Switch and eighteen NoImeEditText fields, plus the LinearLayout root,
 * which doubles as dback. Callers get an instance from inflate, which builds the view tree and
 * delegates to bind, or they call bind directly on a tree they already hold. bind looks up the
 * children by id in field order and fails on the first one that is absent, so a returned binding
 * has every field set. All fields are final, so one binding keeps pointing at the same views for
 * its whole life.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogEditCreditorBinding implements ViewBinding {
  /**
   * This is the same object as dback; it is private and reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  /**
   * This is a FlowLayout from the org.apmem.tools library. The layout must use exactly that class
   * for row1, since the lookup result is cast to it in bind.
   */
  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spGRVVAT;

  @NonNull
  public final Spinner spStatus;

  @NonNull
  public final Spinner spVAT;

  /**
   * This is the platform android.widget.Switch, not AndroidX SwitchCompat. Changing the widget
   * class in the layout requires changing this type too, or bind throws a ClassCastException.
   */
  @NonNull
  public final Switch swtCrossOrder;

  /**
   * This and the seventeen fields after it are typed as NoImeEditText. A plain EditText under any
   * of these ids would fail the cast in bind before its null check is reached.
   */
  @NonNull
  public final NoImeEditText txtAccount;

  @NonNull
  public final NoImeEditText txtAddress1;

  @NonNull
  public final NoImeEditText txtAddress2;

  @NonNull
  public final NoImeEditText txtAddress3;

  @NonNull
  public final NoImeEditText txtAddress4;

  @NonNull
  public final NoImeEditText txtCellNo;

  @NonNull
  public final NoImeEditText txtContact;

  @NonNull
  public final NoImeEditText txtEmail;

  @NonNull
  public final NoImeEditText txtGenesisAPIBranch;

  @NonNull
  public final NoImeEditText txtGenesisAPICO;

  @NonNull
  public final NoImeEditText txtGenesisAPIClient;

  @NonNull
  public final NoImeEditText txtGenesisAPIShopCode;

  @NonNull
  public final NoImeEditText txtLimit;

  @NonNull
  public final NoImeEditText txtName;

  @NonNull
  public final NoImeEditText txtPostCode;

  @NonNull
  public final NoImeEditText txtRegNo;

  @NonNull
  public final NoImeEditText txtSuppAcc;

  @NonNull
  public final NoImeEditText txtVATNo;

  /**
   * The constructor takes 26 arguments in field order. Because eighteen of them share the type
   * NoImeEditText, swapping two in the call would still compile but bind the wrong views, so keep
   * this order in step with the call in bind.
   */
  private DialogEditCreditorBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull FlowLayout row1, @NonNull Spinner spGRVVAT,
      @NonNull Spinner spStatus, @NonNull Spinner spVAT, @NonNull Switch swtCrossOrder,
      @NonNull NoImeEditText txtAccount, @NonNull NoImeEditText txtAddress1,
      @NonNull NoImeEditText txtAddress2, @NonNull NoImeEditText txtAddress3,
      @NonNull NoImeEditText txtAddress4, @NonNull NoImeEditText txtCellNo,
      @NonNull NoImeEditText txtContact, @NonNull NoImeEditText txtEmail,
      @NonNull NoImeEditText txtGenesisAPIBranch, @NonNull NoImeEditText txtGenesisAPICO,
      @NonNull NoImeEditText txtGenesisAPIClient, @NonNull NoImeEditText txtGenesisAPIShopCode,
      @NonNull NoImeEditText txtLimit, @NonNull NoImeEditText txtName,
      @NonNull NoImeEditText txtPostCode, @NonNull NoImeEditText txtRegNo,
      @NonNull NoImeEditText txtSuppAcc, @NonNull NoImeEditText txtVATNo) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.spGRVVAT = spGRVVAT;
    this.spStatus = spStatus;
    this.spVAT = spVAT;
    this.swtCrossOrder = swtCrossOrder;
    this.txtAccount = txtAccount;
    this.txtAddress1 = txtAddress1;
    this.txtAddress2 = txtAddress2;
    this.txtAddress3 = txtAddress3;
    this.txtAddress4 = txtAddress4;
    this.txtCellNo = txtCellNo;
    this.txtContact = txtContact;
    this.txtEmail = txtEmail;
    this.txtGenesisAPIBranch = txtGenesisAPIBranch;
    this.txtGenesisAPICO = txtGenesisAPICO;
    this.txtGenesisAPIClient = txtGenesisAPIClient;
    this.txtGenesisAPIShopCode = txtGenesisAPIShopCode;
    this.txtLimit = txtLimit;
    this.txtName = txtName;
    this.txtPostCode = txtPostCode;
    this.txtRegNo = txtRegNo;
    this.txtSuppAcc = txtSuppAcc;
    this.txtVATNo = txtVATNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that bind received, which is the same object as dback.
    return rootView;
  }

  @NonNull
  public static DialogEditCreditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditCreditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching is always refused here, so the flag
    // check below is the only place the root is added to parent.
    View root = inflater.inflate(R.layout.dialog_edit_creditor, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException; the
    // one-argument inflate never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogEditCreditorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Worked case: if the layout lacks only txtEmail, the thirteen checks from button through
    // txtContact pass, then id is set to R.id.txtEmail. The lookup returns null, and the break
    // leaves id on that value for the message below.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast without a lookup; if the layout's root is not a LinearLayout, this throws
      // a ClassCastException before any later view is checked.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.row1;
      // findChildViewById looks only beneath rootView, never at the root itself, which is why
      // dback comes from a cast above and not from a lookup.
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      // The three spinners are checked one after another, so a layout missing spVAT still passes
      // spGRVVAT and spStatus before breaking.
      id = R.id.spGRVVAT;
      Spinner spGRVVAT = ViewBindings.findChildViewById(rootView, id);
      if (spGRVVAT == null) {
        break missingId;
      }

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.spVAT;
      Spinner spVAT = ViewBindings.findChildViewById(rootView, id);
      if (spVAT == null) {
        break missingId;
      }

      id = R.id.swtCrossOrder;
      Switch swtCrossOrder = ViewBindings.findChildViewById(rootView, id);
      if (swtCrossOrder == null) {
        break missingId;
      }

      id = R.id.txtAccount;
      NoImeEditText txtAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtAccount == null) {
        break missingId;
      }

      id = R.id.txtAddress1;
      NoImeEditText txtAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress1 == null) {
        break missingId;
      }

      id = R.id.txtAddress2;
      NoImeEditText txtAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress2 == null) {
        break missingId;
      }

      id = R.id.txtAddress3;
      NoImeEditText txtAddress3 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress3 == null) {
        break missingId;
      }

      id = R.id.txtAddress4;
      NoImeEditText txtAddress4 = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress4 == null) {
        break missingId;
      }

      id = R.id.txtCellNo;
      NoImeEditText txtCellNo = ViewBindings.findChildViewById(rootView, id);
      if (txtCellNo == null) {
        break missingId;
      }

      id = R.id.txtContact;
      NoImeEditText txtContact = ViewBindings.findChildViewById(rootView, id);
      if (txtContact == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      NoImeEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtGenesisAPIBranch;
      NoImeEditText txtGenesisAPIBranch = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisAPIBranch == null) {
        break missingId;
      }

      id = R.id.txtGenesisAPICO;
      NoImeEditText txtGenesisAPICO = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisAPICO == null) {
        break missingId;
      }

      id = R.id.txtGenesisAPIClient;
      NoImeEditText txtGenesisAPIClient = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisAPIClient == null) {
        break missingId;
      }

      id = R.id.txtGenesisAPIShopCode;
      NoImeEditText txtGenesisAPIShopCode = ViewBindings.findChildViewById(rootView, id);
      if (txtGenesisAPIShopCode == null) {
        break missingId;
      }

      id = R.id.txtLimit;
      NoImeEditText txtLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtLimit == null) {
        break missingId;
      }

      id = R.id.txtName;
      NoImeEditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPostCode;
      NoImeEditText txtPostCode = ViewBindings.findChildViewById(rootView, id);
      if (txtPostCode == null) {
        break missingId;
      }

      id = R.id.txtRegNo;
      NoImeEditText txtRegNo = ViewBindings.findChildViewById(rootView, id);
      if (txtRegNo == null) {
        break missingId;
      }

      id = R.id.txtSuppAcc;
      NoImeEditText txtSuppAcc = ViewBindings.findChildViewById(rootView, id);
      if (txtSuppAcc == null) {
        break missingId;
      }

      id = R.id.txtVATNo;
      NoImeEditText txtVATNo = ViewBindings.findChildViewById(rootView, id);
      if (txtVATNo == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The argument order must match the
      // constructor exactly, since most of these share the type NoImeEditText.
      return new DialogEditCreditorBinding((LinearLayout) rootView, button, dback, row1, spGRVVAT,
          spStatus, spVAT, swtCrossOrder, txtAccount, txtAddress1, txtAddress2, txtAddress3,
          txtAddress4, txtCellNo, txtContact, txtEmail, txtGenesisAPIBranch, txtGenesisAPICO,
          txtGenesisAPIClient, txtGenesisAPIShopCode, txtLimit, txtName, txtPostCode, txtRegNo,
          txtSuppAcc, txtVATNo);
    }
    // If id were not a known resource, getResourceName would throw Resources.NotFoundException
    // instead of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    // This is thrown before any instance is built, so a caller never receives a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
