/*
 * Binds the dialog layout: a LinearLayout root, exposed both through getRoot and as the field
 * dback, plus one TextView found by the id message. inflate creates the tree and hands the root to
 * bind, which requires message to exist before constructing the binding.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * dback is the root view itself, not a child, so it and getRoot() are one object.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView message;

  private DialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dback,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.dback = dback;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // This cast runs before the lookup, so a root of the wrong type throws a ClassCastException
    // even if message is also missing.
    LinearLayout dback = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new DialogBinding((LinearLayout) rootView, dback, message);
    }
    // Reached only when message is absent; the exception names it through its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
