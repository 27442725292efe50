/*
 * Wraps the activity_mlkitsettings layout, whose root LinearLayout is itself the settings
 * container, so no child lookups are needed. inflate builds the tree and passes it to bind, which
 * only casts the root.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import za.co.melsania.genesissystems.R;

public final class ActivityMlkitsettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout settingsContainer;

  private ActivityMlkitsettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout settingsContainer) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMlkitsettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMlkitsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mlkitsettings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMlkitsettingsBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path, and a null root is the only failure
    // reported by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // settingsContainer and rootView are the same object, and a root that is not a LinearLayout
    // throws ClassCastException here.
    LinearLayout settingsContainer = (LinearLayout) rootView;

    return new ActivityMlkitsettingsBinding((LinearLayout) rootView, settingsContainer);
  }
}
