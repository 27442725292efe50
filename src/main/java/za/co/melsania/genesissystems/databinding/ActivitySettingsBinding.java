/*
 * Binds the activity_settings layout, whose root is a DrawerLayout holding a navigation view and a
 * nested app bar. bind finds the app bar's view by id and wraps it in its own
 * AppBarSettingsBinding. It then finds nav_view and stores both, with the root itself as
 * drawerLayout.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import za.co.melsania.genesissystems.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarSettingsBinding appBarSettings;

  /**
   * The root view itself, set in bind without a lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private ActivitySettingsBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarSettingsBinding appBarSettings, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.appBarSettings = appBarSettings;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only shapes layout params, and attaching is done by hand below
    // with a required non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The nested binding is built as soon as its view is found and before nav_view is checked.
      // Any exception from AppBarSettingsBinding.bind is not caught here, so it propagates without
      // reaching the missing-id report below.
      id = R.id.app_bar_settings;
      View appBarSettings = ViewBindings.findChildViewById(rootView, id);
      if (appBarSettings == null) {
        break missingId;
      }
      AppBarSettingsBinding binding_appBarSettings = AppBarSettingsBinding.bind(appBarSettings);

      // Requires a DrawerLayout root; another type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((DrawerLayout) rootView, binding_appBarSettings,
          drawerLayout, navView);
    }
    // Names whichever of app_bar_settings or nav_view was missing, checked in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
