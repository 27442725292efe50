/*
 * Wraps the app_bar_stkactivity layout by holding its CoordinatorLayout root and nothing else.
 * Both inflate overloads lead to bind, which checks the root for null and casts it, and getRoot
 * returns it.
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

public final class AppBarStkactivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private AppBarStkactivityBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarStkactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent gives the root its layout params. When attachToParent is true, the explicit addView
   * attaches the root, which requires a non-null parent.
   */
  @NonNull
  public static AppBarStkactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_stkactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarStkactivityBinding bind(@NonNull View rootView) {
    // Checks the root for null, the only check besides the cast below; a root that is not a
    // CoordinatorLayout throws ClassCastException there.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppBarStkactivityBinding((CoordinatorLayout) rootView);
  }
}
