/*
 * Binds the dialog_select_combo_object layout to fields for a label, a results ListView, a message
 * TextView, a Spinner and the LinearLayout holding the value row. inflate creates the view tree
 * and passes its root to bind. bind resolves the five children in order and throws a
 * NullPointerException naming the first one missing. The root must be a LinearLayout and is
 * exposed through getRoot.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogSelectComboObjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblValue;

  @NonNull
  public final ListView lstResults;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spValue;

  @NonNull
  public final LinearLayout vwValue;

  private DialogSelectComboObjectBinding(@NonNull LinearLayout rootView, @NonNull TextView lblValue,
      @NonNull ListView lstResults, @NonNull TextView message, @NonNull Spinner spValue,
      @NonNull LinearLayout vwValue) {
    this.rootView = rootView;
    this.lblValue = lblValue;
    this.lstResults = lstResults;
    this.message = message;
    this.spValue = spValue;
    this.vwValue = vwValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectComboObjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectComboObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching to it is a separate, optional step.
    View root = inflater.inflate(R.layout.dialog_select_combo_object, parent, false);
    // Passing true here with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectComboObjectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so leaving the block early reports the right view. For
    // example, if spValue is missing, lblValue, lstResults and message were found, vwValue is
    // never looked up, and spValue is named.
    missingId: {
      id = R.id.lblValue;
      TextView lblValue = ViewBindings.findChildViewById(rootView, id);
      if (lblValue == null) {
        break missingId;
      }

      id = R.id.lstResults;
      ListView lstResults = ViewBindings.findChildViewById(rootView, id);
      if (lstResults == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spValue;
      Spinner spValue = ViewBindings.findChildViewById(rootView, id);
      if (spValue == null) {
        break missingId;
      }

      id = R.id.vwValue;
      LinearLayout vwValue = ViewBindings.findChildViewById(rootView, id);
      if (vwValue == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root cast fails if the layout's top view
      // is not a LinearLayout.
      return new DialogSelectComboObjectBinding((LinearLayout) rootView, lblValue, lstResults,
          message, spValue, vwValue);
    }
    // The resource name in package:type/entry form makes the message identify which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
