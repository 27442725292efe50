/*
 * Wraps the dialog_edit_tender_type layout in an object whose final fields hold its button, two
 * spinners and three NoImeEditText fields, so callers look each view up only once. Both inflate
 * overloads build the layout and pass the new root to bind. bind finds every child by ID and calls
 * the private constructor only when all of them are present. If one is missing, it throws a
 * NullPointerException that names the first missing ID, so a caller never receives a binding with
 * some views left unset.
 */
package za.co.melsania.genesissystems.databinding;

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

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditTenderTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * Holds the same LinearLayout object as rootView, because bind casts the root itself instead of
   * searching for a child with this ID.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final Spinner spCode;

  @NonNull
  public final Spinner spForm;

  @NonNull
  public final NoImeEditText txtDesc;

  @NonNull
  public final NoImeEditText txtDisplaySeq;

  @NonNull
  public final NoImeEditText txtGLAccount;

  private DialogEditTenderTypeBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull Spinner spCode, @NonNull Spinner spForm,
      @NonNull NoImeEditText txtDesc, @NonNull NoImeEditText txtDisplaySeq,
      @NonNull NoImeEditText txtGLAccount) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.spCode = spCode;
    this.spForm = spForm;
    this.txtDesc = txtDesc;
    this.txtDisplaySeq = txtDisplaySeq;
    this.txtGLAccount = txtGLAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTenderTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTenderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters, then
    // attaches with addView. When attachToParent is true the parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_edit_tender_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTenderTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves id naming the view that was not found. Lookups run in field order, and the first
    // missing one decides the message.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Casting the root instead of looking it up means bind throws ClassCastException when the
      // layout's root is not a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.spCode;
      Spinner spCode = ViewBindings.findChildViewById(rootView, id);
      if (spCode == null) {
        break missingId;
      }

      id = R.id.spForm;
      Spinner spForm = ViewBindings.findChildViewById(rootView, id);
      if (spForm == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtDisplaySeq;
      NoImeEditText txtDisplaySeq = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplaySeq == null) {
        break missingId;
      }

      id = R.id.txtGLAccount;
      NoImeEditText txtGLAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtGLAccount == null) {
        break missingId;
      }

      return new DialogEditTenderTypeBinding((LinearLayout) rootView, button, dback, spCode, spForm,
          txtDesc, txtDisplaySeq, txtGLAccount);
    }
    // getResourceName turns the numeric ID kept in id into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
