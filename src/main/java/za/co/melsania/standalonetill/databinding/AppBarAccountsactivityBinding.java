/*
 * Wraps the app_bar_accountsactivity layout, whose root must be a CoordinatorLayout. No child
 * views are bound, so the binding holds only that root, and getRoot returns it.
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

public final class AppBarAccountsactivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private AppBarAccountsactivityBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarAccountsactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; a true flag then calls addView, which
   * needs a non-null parent.
   */
  @NonNull
  public static AppBarAccountsactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_accountsactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarAccountsactivityBinding bind(@NonNull View rootView) {
    // There is no child lookup, so this null check and the cast below are bind's only failure
    // points: a null view gives a NullPointerException with the message rootView, and any other
    // root type gives a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppBarAccountsactivityBinding((CoordinatorLayout) rootView);
  }
}
