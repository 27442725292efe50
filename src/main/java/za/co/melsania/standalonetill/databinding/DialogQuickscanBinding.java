/*
 * Holds typed references to the views of the dialog_quickscan layout: one Button, nine
 * TextInputEditText fields, a Spinner, seven TextInputLayout fields and a LinearLayout, plus the
 * root. The inflate overloads create the tree and hand it to bind, and bind may also be called
 * directly on a tree inflated elsewhere. bind resolves nineteen children by id in a fixed order,
 * then builds the instance through the private constructor, and throws as soon as one id is
 * absent. The instance keeps no state beyond these final references.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.standalonetill.R;

public final class DialogQuickscanBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind also stores this same view in dback.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextInputEditText edtDescription1;

  @NonNull
  public final TextInputEditText edtImageIndex;

  @NonNull
  public final TextInputEditText edtLinkCode;

  @NonNull
  public final TextInputEditText edtMenuCode;

  @NonNull
  public final TextInputEditText edtQuantity;

  /**
   * Unlike the other edit fields here, edtSeq and edtShortName have no TextInputLayout field of
   * their own in this class.
   */
  @NonNull
  public final TextInputEditText edtSeq;

  @NonNull
  public final TextInputEditText edtShortName;

  @NonNull
  public final TextInputEditText edtSplitCode;

  @NonNull
  public final TextInputEditText edtStockCode;

  @NonNull
  public final Spinner spType;

  @NonNull
  public final TextInputLayout vwDescription1;

  @NonNull
  public final TextInputLayout vwImageIndex;

  @NonNull
  public final TextInputLayout vwLinkCode;

  @NonNull
  public final TextInputLayout vwMenuCode;

  @NonNull
  public final TextInputLayout vwQuantity;

  @NonNull
  public final TextInputLayout vwSplitCode;

  @NonNull
  public final TextInputLayout vwStockCode;

  /**
   * A LinearLayout found by id, distinct from the root LinearLayout held in dback.
   */
  @NonNull
  public final LinearLayout vwType;

  private DialogQuickscanBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull TextInputEditText edtDescription1,
      @NonNull TextInputEditText edtImageIndex, @NonNull TextInputEditText edtLinkCode,
      @NonNull TextInputEditText edtMenuCode, @NonNull TextInputEditText edtQuantity,
      @NonNull TextInputEditText edtSeq, @NonNull TextInputEditText edtShortName,
      @NonNull TextInputEditText edtSplitCode, @NonNull TextInputEditText edtStockCode,
      @NonNull Spinner spType, @NonNull TextInputLayout vwDescription1,
      @NonNull TextInputLayout vwImageIndex, @NonNull TextInputLayout vwLinkCode,
      @NonNull TextInputLayout vwMenuCode, @NonNull TextInputLayout vwQuantity,
      @NonNull TextInputLayout vwSplitCode, @NonNull TextInputLayout vwStockCode,
      @NonNull LinearLayout vwType) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.edtDescription1 = edtDescription1;
    this.edtImageIndex = edtImageIndex;
    this.edtLinkCode = edtLinkCode;
    this.edtMenuCode = edtMenuCode;
    this.edtQuantity = edtQuantity;
    this.edtSeq = edtSeq;
    this.edtShortName = edtShortName;
    this.edtSplitCode = edtSplitCode;
    this.edtStockCode = edtStockCode;
    this.spType = spType;
    this.vwDescription1 = vwDescription1;
    this.vwImageIndex = vwImageIndex;
    this.vwLinkCode = vwLinkCode;
    this.vwMenuCode = vwMenuCode;
    this.vwQuantity = vwQuantity;
    this.vwSplitCode = vwSplitCode;
    this.vwStockCode = vwStockCode;
    this.vwType = vwType;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickscanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, leaving the root without layout params from a parent; the
    // caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickscanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches afterwards, because LayoutInflater returns
    // the parent when attaching and bind needs the layout's own root; a non-null parent still
    // supplies layout params. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_quickscan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickscanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each lookup records its id first, and a null result breaks out with id still
    // naming the view that was not found. The checks run in the order listed, so only the first
    // missing id is reported.
    missingId: {
      id = R.id.button;
      // findChildViewById returns its result cast to the declared type without checking, so a view
      // of another class under this id fails here with ClassCastException rather than a null.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Taken from the root itself, since findChildViewById searches only the root's descendants;
      // the cast needs the layout root to be a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.edtDescription1;
      TextInputEditText edtDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (edtDescription1 == null) {
        break missingId;
      }

      id = R.id.edtImageIndex;
      TextInputEditText edtImageIndex = ViewBindings.findChildViewById(rootView, id);
      if (edtImageIndex == null) {
        break missingId;
      }

      id = R.id.edtLinkCode;
      TextInputEditText edtLinkCode = ViewBindings.findChildViewById(rootView, id);
      if (edtLinkCode == null) {
        break missingId;
      }

      id = R.id.edtMenuCode;
      TextInputEditText edtMenuCode = ViewBindings.findChildViewById(rootView, id);
      if (edtMenuCode == null) {
        break missingId;
      }

      id = R.id.edtQuantity;
      TextInputEditText edtQuantity = ViewBindings.findChildViewById(rootView, id);
      if (edtQuantity == null) {
        break missingId;
      }

      id = R.id.edtSeq;
      TextInputEditText edtSeq = ViewBindings.findChildViewById(rootView, id);
      if (edtSeq == null) {
        break missingId;
      }

      id = R.id.edtShortName;
      TextInputEditText edtShortName = ViewBindings.findChildViewById(rootView, id);
      if (edtShortName == null) {
        break missingId;
      }

      id = R.id.edtSplitCode;
      TextInputEditText edtSplitCode = ViewBindings.findChildViewById(rootView, id);
      if (edtSplitCode == null) {
        break missingId;
      }

      id = R.id.edtStockCode;
      TextInputEditText edtStockCode = ViewBindings.findChildViewById(rootView, id);
      if (edtStockCode == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
        break missingId;
      }

      id = R.id.vwDescription1;
      TextInputLayout vwDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (vwDescription1 == null) {
        break missingId;
      }

      id = R.id.vwImageIndex;
      TextInputLayout vwImageIndex = ViewBindings.findChildViewById(rootView, id);
      if (vwImageIndex == null) {
        break missingId;
      }

      id = R.id.vwLinkCode;
      TextInputLayout vwLinkCode = ViewBindings.findChildViewById(rootView, id);
      if (vwLinkCode == null) {
        break missingId;
      }

      id = R.id.vwMenuCode;
      TextInputLayout vwMenuCode = ViewBindings.findChildViewById(rootView, id);
      if (vwMenuCode == null) {
        break missingId;
      }

      id = R.id.vwQuantity;
      TextInputLayout vwQuantity = ViewBindings.findChildViewById(rootView, id);
      if (vwQuantity == null) {
        break missingId;
      }

      id = R.id.vwSplitCode;
      TextInputLayout vwSplitCode = ViewBindings.findChildViewById(rootView, id);
      if (vwSplitCode == null) {
        break missingId;
      }

      id = R.id.vwStockCode;
      TextInputLayout vwStockCode = ViewBindings.findChildViewById(rootView, id);
      if (vwStockCode == null) {
        break missingId;
      }

      id = R.id.vwType;
      LinearLayout vwType = ViewBindings.findChildViewById(rootView, id);
      if (vwType == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the root is cast again for the rootView
      // parameter.
      return new DialogQuickscanBinding((LinearLayout) rootView, button, dback, edtDescription1,
          edtImageIndex, edtLinkCode, edtMenuCode, edtQuantity, edtSeq, edtShortName, edtSplitCode,
          edtStockCode, spType, vwDescription1, vwImageIndex, vwLinkCode, vwMenuCode, vwQuantity,
          vwSplitCode, vwStockCode, vwType);
    }
    // If, say, edtSeq were missing, every view before it would already be found, id would hold
    // R.id.edtSeq, and the exception message would end with a name of the form package:id/edtSeq.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
