/*
 * Wraps the app_bar_settings layout, whose root CoordinatorLayout is the only view this binding
 * exposes; no child is looked up by id. inflate turns the resource into a view and hands the root
 * to bind, which checks it is non-null and casts it.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import za.co.melsania.genesissystems.R;

public final class AppBarSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private AppBarSettingsBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than parent.
    View root = inflater.inflate(R.layout.app_bar_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarSettingsBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only validation. A root of another type then fails
    // at the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppBarSettingsBinding((CoordinatorLayout) rootView);
  }
}
