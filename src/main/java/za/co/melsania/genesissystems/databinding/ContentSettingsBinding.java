/*
 * Binds the content_settings layout, a ConstraintLayout root with one FragmentContainerView found
 * by the id nav_host_fragment_content_settings. inflate builds the tree and calls bind. bind
 * throws at once when that container is absent and otherwise stores both views.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class ContentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView navHostFragmentContentSettings;

  private ContentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView navHostFragmentContentSettings) {
    this.rootView = rootView;
    this.navHostFragmentContentSettings = navHostFragmentContentSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.content_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsBinding bind(@NonNull View rootView) {
    // With a single required view, no labelled block is needed: the check below throws directly,
    // naming the id through its resource name.
    int id = R.id.nav_host_fragment_content_settings;
    FragmentContainerView navHostFragmentContentSettings = ViewBindings.findChildViewById(rootView, id);
    if (navHostFragmentContentSettings == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root cast comes after the lookup, so a missing container is reported before a wrong root
    // type would be.
    return new ContentSettingsBinding((ConstraintLayout) rootView, navHostFragmentContentSettings);
  }
}
