/*
 * Holds the root ConstraintLayout of the accounts content layout. The class exposes no child
 * views, so binding needs only the root.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import za.co.melsania.standalonetill.R;

public final class ContentAccountsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentAccountsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added only when attachToParent is true; a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.content_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAccountsBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check is on the root itself. A root that is not a
    // ConstraintLayout then fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentAccountsBinding((ConstraintLayout) rootView);
  }
}
