/*
 * Wraps the views of the dialog_slip_setup layout in typed, final fields, including two
 * NoImeEditText fields and a Switch. Callers get an instance from an inflate method, which
 * inflates the layout and defers to bind, or from bind directly on a view already inflated from
 * this layout. bind looks up each child, fails on the first one absent and otherwise builds the
 * instance.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DialogSlipSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Same object as rootView, set by bind through a cast instead of a lookup.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final NoImeEditText edtReceiptLineChar;

  @NonNull
  public final NoImeEditText edtReceiptTotals;

  @NonNull
  public final TextView message;

  @NonNull
  public final Switch swtCutReceipt;

  private DialogSlipSetupBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull NoImeEditText edtReceiptLineChar,
      @NonNull NoImeEditText edtReceiptTotals, @NonNull TextView message,
      @NonNull Switch swtCutReceipt) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.edtReceiptLineChar = edtReceiptLineChar;
    this.edtReceiptTotals = edtReceiptTotals;
    this.message = message;
    this.swtCutReceipt = swtCutReceipt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSlipSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a view with no parent, so the root's layout params from the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSlipSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, because inflating with true would return the parent instead of the
    // layout root that bind needs; attaching happens on the next line, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_slip_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSlipSetupBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Needs no ID since nothing is searched; the cast throws ClassCastException if the layout
      // root is not a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.edtReceiptLineChar;
      NoImeEditText edtReceiptLineChar = ViewBindings.findChildViewById(rootView, id);
      if (edtReceiptLineChar == null) {
        break missingId;
      }

      id = R.id.edtReceiptTotals;
      NoImeEditText edtReceiptTotals = ViewBindings.findChildViewById(rootView, id);
      if (edtReceiptTotals == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.swtCutReceipt;
      Switch swtCutReceipt = ViewBindings.findChildViewById(rootView, id);
      if (swtCutReceipt == null) {
        break missingId;
      }

      return new DialogSlipSetupBinding((LinearLayout) rootView, button, dback, edtReceiptLineChar,
          edtReceiptTotals, message, swtCutReceipt);
    }
    // Names the entry that failed: with button absent, id is still R.id.button and none of the
    // four later lookups run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
