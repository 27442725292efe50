/*
 * Binds the dialog_scale_setup layout, which has a single looked-up child, button. dback is the
 * root LinearLayout itself rather than a separate child view. inflate hands the new root to bind,
 * which throws a NullPointerException naming the ID if button is absent.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogScaleSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  private DialogScaleSetupBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScaleSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScaleSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_scale_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScaleSetupBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the error path can only report R.id.button.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dback and rootView are the same view, and the cast throws if the root is not a
      // LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      return new DialogScaleSetupBinding((LinearLayout) rootView, button, dback);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
