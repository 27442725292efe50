/*
 * Binds the dialog_browser_options layout, a LinearLayout root with two RelativeLayouts and two
 * Buttons found by id. inflate turns the resource into a view tree and passes its root to bind.
 * bind looks up StatusForm, bTop, btnCapture and btnSelect in that order and constructs the
 * binding only when all four are present. The first absent id stops the search and is reported by
 * resource name in a NullPointerException.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogBrowserOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout StatusForm;

  @NonNull
  public final RelativeLayout bTop;

  @NonNull
  public final Button btnCapture;

  @NonNull
  public final Button btnSelect;

  private DialogBrowserOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout StatusForm, @NonNull RelativeLayout bTop, @NonNull Button btnCapture,
      @NonNull Button btnSelect) {
    this.rootView = rootView;
    this.StatusForm = StatusForm;
    this.bTop = bTop;
    this.btnCapture = btnCapture;
    this.btnSelect = btnSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrowserOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrowserOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than parent, and bind needs
    // that root as its search origin. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_browser_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrowserOptionsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    // Example: if btnCapture is missing, StatusForm and bTop have already been found but are
    // discarded, and only btnCapture's name is reported.
    missingId: {
      id = R.id.StatusForm;
      RelativeLayout StatusForm = ViewBindings.findChildViewById(rootView, id);
      if (StatusForm == null) {
        break missingId;
      }

      id = R.id.bTop;
      RelativeLayout bTop = ViewBindings.findChildViewById(rootView, id);
      if (bTop == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      Button btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed. A different root
      // type then fails with a ClassCastException.
      return new DialogBrowserOptionsBinding((LinearLayout) rootView, StatusForm, bTop, btnCapture,
          btnSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
