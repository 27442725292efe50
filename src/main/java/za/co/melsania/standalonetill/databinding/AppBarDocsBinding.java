/*
 * Wraps the app_bar_docs layout, which has no bound children. inflate hands the inflated tree to
 * bind, which only checks and casts the root, and getRoot returns that same CoordinatorLayout.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import za.co.melsania.standalonetill.R;

public final class AppBarDocsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private AppBarDocsBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; when the flag is true, addView does it afterwards, so
   * parent must then be non-null.
   */
  @NonNull
  public static AppBarDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_docs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarDocsBinding bind(@NonNull View rootView) {
    // With no child views to look up, bind can fail only here on a null view, or at the cast if
    // the root is not a CoordinatorLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppBarDocsBinding((CoordinatorLayout) rootView);
  }
}
