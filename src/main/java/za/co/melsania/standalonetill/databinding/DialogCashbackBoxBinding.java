/*
 * Binds the cashback dialog layout: a RelativeLayout root holding a button, a header, three
 * NoImeEditText inputs, three TextInputLayout views and a message text view. inflate creates the
 * view tree and passes its root to bind. bind resolves each child once by id, in field order, and
 * throws with the resource name of the first one missing. dback is the root itself, not a
 * looked-up child, so dback and getRoot() return the same object.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogCashbackBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final RelativeLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  /**
   * The three NoImeEditText fields and the three TextInputLayout fields are found separately by
   * their own ids; holding one gives no path to another through this class.
   */
  @NonNull
  public final NoImeEditText edtNotes;

  @NonNull
  public final NoImeEditText edtPrice;

  @NonNull
  public final NoImeEditText edtServiceFee;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextInputLayout vwNotes;

  @NonNull
  public final TextInputLayout vwPrice;

  @NonNull
  public final TextInputLayout vwServiceFee;

  /**
   * Private, so instances only come from bind after every lookup has succeeded.
   */
  private DialogCashbackBoxBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull RelativeLayout dback, @NonNull RelativeLayout dlgHeader,
      @NonNull NoImeEditText edtNotes, @NonNull NoImeEditText edtPrice,
      @NonNull NoImeEditText edtServiceFee, @NonNull TextView message,
      @NonNull TextInputLayout vwNotes, @NonNull TextInputLayout vwPrice,
      @NonNull TextInputLayout vwServiceFee) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.edtNotes = edtNotes;
    this.edtPrice = edtPrice;
    this.edtServiceFee = edtServiceFee;
    this.message = message;
    this.vwNotes = vwNotes;
    this.vwPrice = vwPrice;
    this.vwServiceFee = vwServiceFee;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCashbackBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCashbackBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only shapes layout parameters; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_cashback_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCashbackBoxBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // Lookup order decides which id is reported: with both edtPrice and vwPrice missing, the error
    // names edtPrice, because its lookup comes first.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so id is not reassigned and cannot be the reported
      // missing id.
      RelativeLayout dback = (RelativeLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.edtNotes;
      NoImeEditText edtNotes = ViewBindings.findChildViewById(rootView, id);
      if (edtNotes == null) {
        break missingId;
      }

      id = R.id.edtPrice;
      NoImeEditText edtPrice = ViewBindings.findChildViewById(rootView, id);
      if (edtPrice == null) {
        break missingId;
      }

      id = R.id.edtServiceFee;
      NoImeEditText edtServiceFee = ViewBindings.findChildViewById(rootView, id);
      if (edtServiceFee == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.vwNotes;
      TextInputLayout vwNotes = ViewBindings.findChildViewById(rootView, id);
      if (vwNotes == null) {
        break missingId;
      }

      id = R.id.vwPrice;
      TextInputLayout vwPrice = ViewBindings.findChildViewById(rootView, id);
      if (vwPrice == null) {
        break missingId;
      }

      id = R.id.vwServiceFee;
      TextInputLayout vwServiceFee = ViewBindings.findChildViewById(rootView, id);
      if (vwServiceFee == null) {
        break missingId;
      }

      // rootView and dback receive the same RelativeLayout. A root of another type fails at the
      // earlier cast to dback with ClassCastException, before any further lookup.
      return new DialogCashbackBoxBinding((RelativeLayout) rootView, button, dback, dlgHeader,
          edtNotes, edtPrice, edtServiceFee, message, vwNotes, vwPrice, vwServiceFee);
    }
    // Only reachable through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
