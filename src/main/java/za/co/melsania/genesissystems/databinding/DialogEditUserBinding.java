/*
 * Wraps the dialog_edit_user layout, exposing its button, a FlowLayout row, nine spinners, ten
 * switches, four NoImeEditText fields and six LinearLayout containers as final fields. Callers use
 * one of the inflate overloads to build the layout, or call bind on an already inflated root. bind
 * checks every required child in field order and builds the binding only when all are found. Any
 * absent ID ends the lookups at once with a NullPointerException naming that ID. Because every
 * view is required, editing the layout XML to drop or rename an ID makes each call to bind or
 * inflate fail until the matching field is removed here too.
 */
package za.co.melsania.genesissystems.databinding;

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

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  /**
   * Typed as FlowLayout from org.apmem.tools.layouts, so the view with ID row1 must be that class
   * or a subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FlowLayout row1;

  /**
   * The nine Spinner fields are all looked up separately and all required. Only their IDs
   * distinguish them, since they share one type.
   */
  @NonNull
  public final Spinner spDefSALEREP;

  @NonNull
  public final Spinner spDefTill;

  @NonNull
  public final Spinner spDefWH;

  @NonNull
  public final Spinner spStatus;

  @NonNull
  public final Spinner spTender1Type;

  @NonNull
  public final Spinner spTender2Type;

  @NonNull
  public final Spinner spTender3Type;

  @NonNull
  public final Spinner spTender4Type;

  @NonNull
  public final Spinner spUserGroup;

  @NonNull
  public final Switch swtAllowCardTender;

  @NonNull
  public final Switch swtAllowCashTender;

  @NonNull
  public final Switch swtAllowChequeTender;

  /**
   * swtAllowTender1 to swtAllowTender4 are numbered like spTender1Type to spTender4Type, but
   * nothing in this class links a switch to a spinner. Any such pairing lives in the code that
   * reads these fields.
   */
  @NonNull
  public final Switch swtAllowTender1;

  @NonNull
  public final Switch swtAllowTender2;

  @NonNull
  public final Switch swtAllowTender3;

  @NonNull
  public final Switch swtAllowTender4;

  @NonNull
  public final Switch swtAllowTransferTender;

  @NonNull
  public final Switch swtAllowVoucherTender;

  @NonNull
  public final Switch swtSupervisor;

  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final NoImeEditText txtEmail;

  @NonNull
  public final NoImeEditText txtPhone;

  /**
   * The six vw LinearLayout fields are looked up as children in their own right, separately from
   * the spinners and the vwTenders group. Removing a container from the layout makes bind throw
   * even when the views that sat inside it still exist elsewhere.
   */
  @NonNull
  public final LinearLayout vwDefSALEREP;

  @NonNull
  public final LinearLayout vwDefTill;

  @NonNull
  public final LinearLayout vwDefWH;

  @NonNull
  public final LinearLayout vwStatus;

  @NonNull
  public final LinearLayout vwTenders;

  @NonNull
  public final LinearLayout vwUserGroup;

  /**
   * Parameters are matched to fields by position, and many share a type. Swapping two Spinner or
   * Switch arguments, here or in the call at the end of bind, still compiles but wires the wrong
   * view to a field. Keep this list and that call in the same order.
   */
  private DialogEditUserBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull FlowLayout row1, @NonNull Spinner spDefSALEREP,
      @NonNull Spinner spDefTill, @NonNull Spinner spDefWH, @NonNull Spinner spStatus,
      @NonNull Spinner spTender1Type, @NonNull Spinner spTender2Type,
      @NonNull Spinner spTender3Type, @NonNull Spinner spTender4Type,
      @NonNull Spinner spUserGroup, @NonNull Switch swtAllowCardTender,
      @NonNull Switch swtAllowCashTender, @NonNull Switch swtAllowChequeTender,
      @NonNull Switch swtAllowTender1, @NonNull Switch swtAllowTender2,
      @NonNull Switch swtAllowTender3, @NonNull Switch swtAllowTender4,
      @NonNull Switch swtAllowTransferTender, @NonNull Switch swtAllowVoucherTender,
      @NonNull Switch swtSupervisor, @NonNull NoImeEditText txtCode,
      @NonNull NoImeEditText txtDesc, @NonNull NoImeEditText txtEmail,
      @NonNull NoImeEditText txtPhone, @NonNull LinearLayout vwDefSALEREP,
      @NonNull LinearLayout vwDefTill, @NonNull LinearLayout vwDefWH,
      @NonNull LinearLayout vwStatus, @NonNull LinearLayout vwTenders,
      @NonNull LinearLayout vwUserGroup) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.row1 = row1;
    this.spDefSALEREP = spDefSALEREP;
    this.spDefTill = spDefTill;
    this.spDefWH = spDefWH;
    this.spStatus = spStatus;
    this.spTender1Type = spTender1Type;
    this.spTender2Type = spTender2Type;
    this.spTender3Type = spTender3Type;
    this.spTender4Type = spTender4Type;
    this.spUserGroup = spUserGroup;
    this.swtAllowCardTender = swtAllowCardTender;
    this.swtAllowCashTender = swtAllowCashTender;
    this.swtAllowChequeTender = swtAllowChequeTender;
    this.swtAllowTender1 = swtAllowTender1;
    this.swtAllowTender2 = swtAllowTender2;
    this.swtAllowTender3 = swtAllowTender3;
    this.swtAllowTender4 = swtAllowTender4;
    this.swtAllowTransferTender = swtAllowTransferTender;
    this.swtAllowVoucherTender = swtAllowVoucherTender;
    this.swtSupervisor = swtSupervisor;
    this.txtCode = txtCode;
    this.txtDesc = txtDesc;
    this.txtEmail = txtEmail;
    this.txtPhone = txtPhone;
    this.vwDefSALEREP = vwDefSALEREP;
    this.vwDefTill = vwDefTill;
    this.vwDefWH = vwDefWH;
    this.vwStatus = vwStatus;
    this.vwTenders = vwTenders;
    this.vwUserGroup = vwUserGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout parameters without
    // attaching. The explicit addView then needs a non-null parent whenever attachToParent is
    // true, or it throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_edit_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the single exit for failures. Each lookup first writes its ID into id,
    // and any break jumps past the return to the exception code with id still holding the ID that
    // was not found.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so dback and rootView are the same object. A root
      // that is not a LinearLayout makes bind throw ClassCastException.
      LinearLayout dback = (LinearLayout) rootView;

      // findChildViewById returns whatever type the assignment expects, so a view of another class
      // under a required ID throws ClassCastException at this line instead of returning null.
      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.spDefSALEREP;
      Spinner spDefSALEREP = ViewBindings.findChildViewById(rootView, id);
      if (spDefSALEREP == null) {
        break missingId;
      }

      id = R.id.spDefTill;
      Spinner spDefTill = ViewBindings.findChildViewById(rootView, id);
      if (spDefTill == null) {
        break missingId;
      }

      id = R.id.spDefWH;
      Spinner spDefWH = ViewBindings.findChildViewById(rootView, id);
      if (spDefWH == null) {
        break missingId;
      }

      id = R.id.spStatus;
      Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.spTender1Type;
      Spinner spTender1Type = ViewBindings.findChildViewById(rootView, id);
      if (spTender1Type == null) {
        break missingId;
      }

      id = R.id.spTender2Type;
      Spinner spTender2Type = ViewBindings.findChildViewById(rootView, id);
      if (spTender2Type == null) {
        break missingId;
      }

      id = R.id.spTender3Type;
      Spinner spTender3Type = ViewBindings.findChildViewById(rootView, id);
      if (spTender3Type == null) {
        break missingId;
      }

      id = R.id.spTender4Type;
      Spinner spTender4Type = ViewBindings.findChildViewById(rootView, id);
      if (spTender4Type == null) {
        break missingId;
      }

      id = R.id.spUserGroup;
      Spinner spUserGroup = ViewBindings.findChildViewById(rootView, id);
      if (spUserGroup == null) {
        break missingId;
      }

      // The ten Switch lookups follow the spinners. If both a spinner and a switch are missing,
      // the message names the spinner, because lookups stop at the first gap.
      id = R.id.swtAllowCardTender;
      Switch swtAllowCardTender = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowCardTender == null) {
        break missingId;
      }

      id = R.id.swtAllowCashTender;
      Switch swtAllowCashTender = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowCashTender == null) {
        break missingId;
      }

      id = R.id.swtAllowChequeTender;
      Switch swtAllowChequeTender = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowChequeTender == null) {
        break missingId;
      }

      id = R.id.swtAllowTender1;
      Switch swtAllowTender1 = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowTender1 == null) {
        break missingId;
      }

      id = R.id.swtAllowTender2;
      Switch swtAllowTender2 = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowTender2 == null) {
        break missingId;
      }

      id = R.id.swtAllowTender3;
      Switch swtAllowTender3 = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowTender3 == null) {
        break missingId;
      }

      id = R.id.swtAllowTender4;
      Switch swtAllowTender4 = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowTender4 == null) {
        break missingId;
      }

      id = R.id.swtAllowTransferTender;
      Switch swtAllowTransferTender = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowTransferTender == null) {
        break missingId;
      }

      id = R.id.swtAllowVoucherTender;
      Switch swtAllowVoucherTender = ViewBindings.findChildViewById(rootView, id);
      if (swtAllowVoucherTender == null) {
        break missingId;
      }

      id = R.id.swtSupervisor;
      Switch swtSupervisor = ViewBindings.findChildViewById(rootView, id);
      if (swtSupervisor == null) {
        break missingId;
      }

      // The four text fields are NoImeEditText instances. A plain EditText under one of these IDs
      // fails the cast even though the lookup finds it.
      id = R.id.txtCode;
      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      NoImeEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      NoImeEditText txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      // From here the containers are checked last. A layout missing only vwUserGroup still runs
      // every earlier lookup before it fails.
      id = R.id.vwDefSALEREP;
      LinearLayout vwDefSALEREP = ViewBindings.findChildViewById(rootView, id);
      if (vwDefSALEREP == null) {
        break missingId;
      }

      id = R.id.vwDefTill;
      LinearLayout vwDefTill = ViewBindings.findChildViewById(rootView, id);
      if (vwDefTill == null) {
        break missingId;
      }

      id = R.id.vwDefWH;
      LinearLayout vwDefWH = ViewBindings.findChildViewById(rootView, id);
      if (vwDefWH == null) {
        break missingId;
      }

      id = R.id.vwStatus;
      LinearLayout vwStatus = ViewBindings.findChildViewById(rootView, id);
      if (vwStatus == null) {
        break missingId;
      }

      id = R.id.vwTenders;
      LinearLayout vwTenders = ViewBindings.findChildViewById(rootView, id);
      if (vwTenders == null) {
        break missingId;
      }

      id = R.id.vwUserGroup;
      LinearLayout vwUserGroup = ViewBindings.findChildViewById(rootView, id);
      if (vwUserGroup == null) {
        break missingId;
      }

      // Reached only after all thirty-one child lookups succeed, so every field of the new binding
      // is non-null, matching the NonNull annotations.
      return new DialogEditUserBinding((LinearLayout) rootView, button, dback, row1, spDefSALEREP,
          spDefTill, spDefWH, spStatus, spTender1Type, spTender2Type, spTender3Type, spTender4Type,
          spUserGroup, swtAllowCardTender, swtAllowCashTender, swtAllowChequeTender, swtAllowTender1,
          swtAllowTender2, swtAllowTender3, swtAllowTender4, swtAllowTransferTender,
          swtAllowVoucherTender, swtSupervisor, txtCode, txtDesc, txtEmail, txtPhone, vwDefSALEREP,
          vwDefTill, vwDefWH, vwStatus, vwTenders, vwUserGroup);
    }
    // getResourceName turns the numeric ID into a readable resource name, so the exception text
    // shows which ID failed instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
