/*
 * Binds the dialog_select_object layout to its results ListView and message TextView under a
 * LinearLayout root. inflate builds the tree and calls bind, which finds both children or throws a
 * NullPointerException naming the one that is missing.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogSelectObjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lstResults;

  @NonNull
  public final TextView message;

  private DialogSelectObjectBinding(@NonNull LinearLayout rootView, @NonNull ListView lstResults,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.lstResults = lstResults;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectObjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so any attaching happens through addView below.
    View root = inflater.inflate(R.layout.dialog_select_object, parent, false);
    // A null parent with attachToParent true makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectObjectBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run lstResults first, then message; if both are absent, only lstResults is reported,
    // because the first break ends the search.
    missingId: {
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

      // The root cast requires the layout's top view to be a LinearLayout.
      return new DialogSelectObjectBinding((LinearLayout) rootView, lstResults, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
