/*
 * Binds the dlg_till_payout layout: a submit button, a header, a Spinner and four NoImeEditText
 * fields, with the LinearLayout root also exposed as dback. The inflate overloads create the root
 * and pass it to bind, which resolves each child by id in a fixed order and throws naming the
 * first one absent; only when all are present does it build the holder.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class DlgTillPayoutBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind stores the same object in dback.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final Spinner spType;

  @NonNull
  public final NoImeEditText txtAmount;

  @NonNull
  public final NoImeEditText txtDetails;

  @NonNull
  public final NoImeEditText txtPayee;

  @NonNull
  public final NoImeEditText txtRef;

  private DlgTillPayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader, @NonNull Spinner spType,
      @NonNull NoImeEditText txtAmount, @NonNull NoImeEditText txtDetails,
      @NonNull NoImeEditText txtPayee, @NonNull NoImeEditText txtRef) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.spType = spType;
    this.txtAmount = txtAmount;
    this.txtDetails = txtDetails;
    this.txtPayee = txtPayee;
    this.txtRef = txtRef;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgTillPayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller owns placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgTillPayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the view is added on the next line instead,
    // and a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.dlg_till_payout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgTillPayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a non-LinearLayout root throws
      // ClassCastException here once btnSubmit has been found.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
        break missingId;
      }

      id = R.id.txtAmount;
      // The found view is cast to NoImeEditText on assignment, so a plain EditText carrying this
      // id throws ClassCastException instead of reaching the null check.
      NoImeEditText txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txtDetails;
      NoImeEditText txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txtPayee;
      NoImeEditText txtPayee = ViewBindings.findChildViewById(rootView, id);
      if (txtPayee == null) {
        break missingId;
      }

      id = R.id.txtRef;
      NoImeEditText txtRef = ViewBindings.findChildViewById(rootView, id);
      if (txtRef == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root is cast again for the private
      // field.
      return new DlgTillPayoutBinding((LinearLayout) rootView, btnSubmit, dback, dlgHeader, spType,
          txtAmount, txtDetails, txtPayee, txtRef);
    }
    // id holds the last id tried, which is the missing one, so getResourceName turns it into a
    // readable name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
