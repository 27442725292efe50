/*
 * Wraps the fragment_purchase_orders layout, whose binding carries only its root view and no child
 * fields. The inflate overloads lead into bind, which checks the root for null and casts it to
 * FrameLayout.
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

public final class FragmentPurchaseOrdersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentPurchaseOrdersBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchaseOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false, so the returned view is the layout's root. addView attaches it
    // only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_purchase_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseOrdersBinding bind(@NonNull View rootView) {
    // No child lookups touch rootView, so without this check a null would pass the cast and be
    // stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's top element must be a FrameLayout, otherwise the cast throws
    // ClassCastException.
    return new FragmentPurchaseOrdersBinding((FrameLayout) rootView);
  }
}
