/*
 * Binds the combo promo layout, whose root is a FrameLayout and which exposes no child views;
 * inflate builds the tree from R.layout.fragment_combo_promo and bind only checks and casts the
 * root.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import za.co.melsania.standalonetill.R;

public final class FragmentComboPromoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentComboPromoBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComboPromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComboPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_combo_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComboPromoBinding bind(@NonNull View rootView) {
    // This explicit check stands in for the child lookups that catch bad input in the other
    // bindings; a root of another type still fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentComboPromoBinding((FrameLayout) rootView);
  }
}
