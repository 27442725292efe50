/*
 * Wraps the activity_docs layout, whose root is a DrawerLayout, and exposes only that root; no
 * child views are looked up, so bind cannot fail for a missing id.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import za.co.melsania.standalonetill.R;

public final class ActivityDocsBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  private ActivityDocsBinding(@NonNull DrawerLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout parameters here and must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_docs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocsBinding bind(@NonNull View rootView) {
    // Only an explicit null is rejected; any other View passes and the cast below throws
    // ClassCastException unless it is a DrawerLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityDocsBinding((DrawerLayout) rootView);
  }
}
