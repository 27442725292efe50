/*
 * Gives typed access to the views of the dialog_edit_vipmember layout: one button, a flow
 * container, four spinners and a set of NoImeEditText fields. The two inflate methods inflate that
 * layout and pass its root to bind, which can also be called on a root the caller already has.
 * bind finds each required id in turn, stops at the first one that is missing and reports it by
 * resource name, and otherwise builds the binding through the private constructor. The root has to
 * be a LinearLayout, because it doubles as the dback field.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * Created only by bind, so a held instance has every view field set.
 */
public final class DialogEditVipmemberBinding implements ViewBinding {
  /**
   * Same object as dback; getRoot hands it out for use as the dialog's content or for adding to a
   * parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Taken from the root rather than looked up by id, so it and getRoot() always refer to one view.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spCategory;

  @NonNull
  public final Spinner spGender;

  @NonNull
  public final Spinner spStatus;

  @NonNull
  public final Spinner spTitle;

  /**
   * The text fields are read as NoImeEditText; a view of another class under one of these ids
   * fails the assignment in bind with ClassCastException.
   */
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
  public final NoImeEditText txtDEBAccount;

  @NonNull
  public final NoImeEditText txtDOB;

  @NonNull
  public final NoImeEditText txtDateJoined;

  @NonNull
  public final NoImeEditText txtEmail;

  @NonNull
  public final NoImeEditText txtIDno;

  @NonNull
  public final NoImeEditText txtName;

  @NonNull
  public final NoImeEditText txtPostCode;

  @NonNull
  public final NoImeEditText txtTelephone;

  @NonNull
  public final NoImeEditText txtVIPCardNo;

  @NonNull
  public final NoImeEditText txtVIPNo;

  @NonNull
  public final NoImeEditText txtVendorCardNo;

  /**
   * Does nothing but store; correctness rests on bind passing the views in this exact order, since
   * twenty-two of them are of just two types.
   */
  private DialogEditVipmemberBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull FlowLayout row1, @NonNull Spinner spCategory,
      @NonNull Spinner spGender, @NonNull Spinner spStatus, @NonNull Spinner spTitle,
      @NonNull NoImeEditText txtAddress1, @NonNull NoImeEditText txtAddress2,
      @NonNull NoImeEditText txtAddress3, @NonNull NoImeEditText txtAddress4,
      @NonNull NoImeEditText txtCellNo, @NonNull NoImeEditText txtDEBAccount,
      @NonNull NoImeEditText txtDOB, @NonNull NoImeEditText txtDateJoined,
      @NonNull NoImeEditText txtEmail, @NonNull NoImeEditText txtIDno, @NonNull NoImeEditText txtName,
      @NonNull NoImeEditText txtPostCode, @NonNull NoImeEditText txtTelephone,
      @NonNull NoImeEditText txtVIPCardNo, @NonNull NoImeEditText txtVIPNo,
      @NonNull NoImeEditText txtVendorCardNo) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.spCategory = spCategory;
    this.spGender = spGender;
    this.spStatus = spStatus;
    this.spTitle = spTitle;
    this.txtAddress1 = txtAddress1;
    this.txtAddress2 = txtAddress2;
    this.txtAddress3 = txtAddress3;
    this.txtAddress4 = txtAddress4;
    this.txtCellNo = txtCellNo;
    this.txtDEBAccount = txtDEBAccount;
    this.txtDOB = txtDOB;
    this.txtDateJoined = txtDateJoined;
    this.txtEmail = txtEmail;
    this.txtIDno = txtIDno;
    this.txtName = txtName;
    this.txtPostCode = txtPostCode;
    this.txtTelephone = txtTelephone;
    this.txtVIPCardNo = txtVIPCardNo;
    this.txtVIPNo = txtVIPNo;
    this.txtVendorCardNo = txtVendorCardNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditVipmemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, leaving the root detached and without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditVipmemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root, which bind needs; the
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_edit_vipmember, parent, false);
    // When attachToParent is true a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditVipmemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // Any failed check breaks out of this block, and the last assigned id then names the missing
    // view in the exception below.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root itself becomes dback, so a root that is not a LinearLayout throws
      // ClassCastException here, after button has been found.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.spCategory;
      Spinner spCategory = ViewBindings.findChildViewById(rootView, id);
      if (spCategory == null) {
        break missingId;
      }

      id = R.id.spGender;
      Spinner spGender = ViewBindings.findChildViewById(rootView, id);
      if (spGender == null) {
        break missingId;
      }

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.spTitle;
      Spinner spTitle = ViewBindings.findChildViewById(rootView, id);
      if (spTitle == null) {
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

      id = R.id.txtDEBAccount;
      NoImeEditText txtDEBAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtDEBAccount == null) {
        break missingId;
      }

      // Example: with txtDOB absent, id is R.id.txtDOB when this lookup returns null. The break
      // skips every later lookup, and the message names txtDOB alone even if txtEmail were missing
      // too.
      id = R.id.txtDOB;
      NoImeEditText txtDOB = ViewBindings.findChildViewById(rootView, id);
      if (txtDOB == null) {
        break missingId;
      }

      id = R.id.txtDateJoined;
      NoImeEditText txtDateJoined = ViewBindings.findChildViewById(rootView, id);
      if (txtDateJoined == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      NoImeEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtIDno;
      NoImeEditText txtIDno = ViewBindings.findChildViewById(rootView, id);
      if (txtIDno == null) {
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

      id = R.id.txtTelephone;
      NoImeEditText txtTelephone = ViewBindings.findChildViewById(rootView, id);
      if (txtTelephone == null) {
        break missingId;
      }

      id = R.id.txtVIPCardNo;
      NoImeEditText txtVIPCardNo = ViewBindings.findChildViewById(rootView, id);
      if (txtVIPCardNo == null) {
        break missingId;
      }

      id = R.id.txtVIPNo;
      NoImeEditText txtVIPNo = ViewBindings.findChildViewById(rootView, id);
      if (txtVIPNo == null) {
        break missingId;
      }

      // Final lookup; passing it means all twenty-two looked-up views were found.
      id = R.id.txtVendorCardNo;
      NoImeEditText txtVendorCardNo = ViewBindings.findChildViewById(rootView, id);
      if (txtVendorCardNo == null) {
        break missingId;
      }

      // The root is cast again for the private root field and is the same object given as dback.
      return new DialogEditVipmemberBinding((LinearLayout) rootView, button, dback, row1, spCategory,
          spGender, spStatus, spTitle, txtAddress1, txtAddress2, txtAddress3, txtAddress4,
          txtCellNo, txtDEBAccount, txtDOB, txtDateJoined, txtEmail, txtIDno, txtName, txtPostCode,
          txtTelephone, txtVIPCardNo, txtVIPNo, txtVendorCardNo);
    }
    // getResourceName gives the id's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break; a layout missing several ids still yields one exception for the
    // first in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
