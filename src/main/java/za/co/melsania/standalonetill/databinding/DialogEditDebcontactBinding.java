/*
 * Binds the dialog_edit_debcontact layout: a button, a FlowLayout row, eight platform Switch
 * toggles and six NoImeEditText fields, with the LinearLayout root exposed both through getRoot
 * and as dback. Instances come from inflate, which builds the tree from the layout and passes it
 * on, or from bind on an existing tree. bind looks up each required child by id in the order the
 * fields are declared and throws on the first absent one, naming it, so every returned binding
 * holds all sixteen child views.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogEditDebcontactBinding implements ViewBinding {
  /**
   * This is the same object as dback, kept private and reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  /**
   * The layout must declare this view as an org.apmem.tools FlowLayout, since bind casts the found
   * view to that class.
   */
  @NonNull
  public final FlowLayout row1;

  /**
   * Eight platform Switch fields start here. Each is looked up on its own, so removing any one
   * from the layout makes bind throw rather than leaving that field null.
   */
  @NonNull
  public final Switch swtAllowMailInv;

  @NonNull
  public final Switch swtAllowMailOTP;

  @NonNull
  public final Switch swtAllowMailStmt;

  @NonNull
  public final Switch swtAllowSMSMarketing;

  @NonNull
  public final Switch swtAllowSMSOTP;

  @NonNull
  public final Switch swtWhatsAppMarketing;

  @NonNull
  public final Switch swtWhatsAppOTP;

  @NonNull
  public final Switch swtWhatsAppStmt;

  /**
   * The six NoImeEditText fields start here. A view of another class under one of these ids fails
   * the cast in bind before its null check runs.
   */
  @NonNull
  public final NoImeEditText txtCellNo;

  @NonNull
  public final NoImeEditText txtDebTitle;

  @NonNull
  public final NoImeEditText txtDesignation;

  @NonNull
  public final NoImeEditText txtEmail;

  @NonNull
  public final NoImeEditText txtName;

  @NonNull
  public final NoImeEditText txtSurname;

  /**
   * The constructor takes 18 arguments in field order, and many neighbouring ones share a type.
   * Swapping two Switch or NoImeEditText arguments would compile but bind the wrong views, so keep
   * the call in bind in step with this order.
   */
  private DialogEditDebcontactBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull FlowLayout row1, @NonNull Switch swtAllowMailInv,
      @NonNull Switch swtAllowMailOTP, @NonNull Switch swtAllowMailStmt,
      @NonNull Switch swtAllowSMSMarketing, @NonNull Switch swtAllowSMSOTP,
      @NonNull Switch swtWhatsAppMarketing, @NonNull Switch swtWhatsAppOTP,
      @NonNull Switch swtWhatsAppStmt, @NonNull NoImeEditText txtCellNo,
      @NonNull NoImeEditText txtDebTitle, @NonNull NoImeEditText txtDesignation,
      @NonNull NoImeEditText txtEmail, @NonNull NoImeEditText txtName,
      @NonNull NoImeEditText txtSurname) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.swtAllowMailInv = swtAllowMailInv;
    this.swtAllowMailOTP = swtAllowMailOTP;
    this.swtAllowMailStmt = swtAllowMailStmt;
    this.swtAllowSMSMarketing = swtAllowSMSMarketing;
    this.swtAllowSMSOTP = swtAllowSMSOTP;
    this.swtWhatsAppMarketing = swtWhatsAppMarketing;
    this.swtWhatsAppOTP = swtWhatsAppOTP;
    this.swtWhatsAppStmt = swtWhatsAppStmt;
    this.txtCellNo = txtCellNo;
    this.txtDebTitle = txtDebTitle;
    this.txtDesignation = txtDesignation;
    this.txtEmail = txtEmail;
    this.txtName = txtName;
    this.txtSurname = txtSurname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditDebcontactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditDebcontactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params, because attaching is always refused here; the flag
    // check below decides whether the root is added.
    View root = inflater.inflate(R.layout.dialog_edit_debcontact, parent, false);
    // This branch needs a non-null parent; calling it with attachToParent true and a null parent
    // fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static DialogEditDebcontactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Worked case: if the layout lacks both swtWhatsAppOTP and txtEmail, id becomes
    // R.id.swtWhatsAppOTP and the block breaks there. Only that view is reported, and txtEmail
    // shows up only once the first is restored.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast without a lookup, because findChildViewById searches only beneath the
      // root; a root that is not a LinearLayout throws a ClassCastException here.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.swtAllowMailInv;
      Switch swtAllowMailInv = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowMailInv == null) {
        break missingId;
      }

      id = R.id.swtAllowMailOTP;
      Switch swtAllowMailOTP = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowMailOTP == null) {
        break missingId;
      }

      id = R.id.swtAllowMailStmt;
      Switch swtAllowMailStmt = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowMailStmt == null) {
        break missingId;
      }

      id = R.id.swtAllowSMSMarketing;
      Switch swtAllowSMSMarketing = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowSMSMarketing == null) {
        break missingId;
      }

      id = R.id.swtAllowSMSOTP;
      Switch swtAllowSMSOTP = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowSMSOTP == null) {
        break missingId;
      }

      id = R.id.swtWhatsAppMarketing;
      Switch swtWhatsAppMarketing = ViewBindings.findChildViewById(rootView, id);
      if (swtWhatsAppMarketing == null) {
        break missingId;
      }

      id = R.id.swtWhatsAppOTP;
      Switch swtWhatsAppOTP = ViewBindings.findChildViewById(rootView, id);
      if (swtWhatsAppOTP == null) {
        break missingId;
      }

      id = R.id.swtWhatsAppStmt;
      Switch swtWhatsAppStmt = ViewBindings.findChildViewById(rootView, id);
      if (swtWhatsAppStmt == null) {
        break missingId;
      }

      id = R.id.txtCellNo;
      NoImeEditText txtCellNo = ViewBindings.findChildViewById(rootView, id);
      if (txtCellNo == null) {
        break missingId;
      }

      id = R.id.txtDebTitle;
      NoImeEditText txtDebTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDebTitle == null) {
        break missingId;
      }

      id = R.id.txtDesignation;
      NoImeEditText txtDesignation = ViewBindings.findChildViewById(rootView, id);
      if (txtDesignation == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      NoImeEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtName;
      NoImeEditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtSurname;
      NoImeEditText txtSurname = ViewBindings.findChildViewById(rootView, id);
      if (txtSurname == null) {
        break missingId;
      }

      // rootView is passed both directly and as dback, so getRoot() and dback return the same
      // object.
      return new DialogEditDebcontactBinding((LinearLayout) rootView, button, dback, row1,
          swtAllowMailInv, swtAllowMailOTP, swtAllowMailStmt, swtAllowSMSMarketing, swtAllowSMSOTP,
          swtWhatsAppMarketing, swtWhatsAppOTP, swtWhatsAppStmt, txtCellNo, txtDebTitle,
          txtDesignation, txtEmail, txtName, txtSurname);
    }
    // id still holds the id set just before the failed check, so the message names the first
    // missing view in field order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
