/*
 * Wraps the fragment_scale_settings view tree, exposing three Buttons, a LinearLayout and a
 * FlowLayout. inflate builds the tree from that layout and forwards its root to bind. bind looks
 * up each of the five children in order and builds the binding through the private constructor
 * only when all are present. Otherwise it throws a NullPointerException naming the first missing
 * id.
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

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

public final class FragmentScaleSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the object a fragment would hand back as its content view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOkScaleParam;

  @NonNull
  public final Button btnOkScaleSet;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final FlowLayout row1;

  private FragmentScaleSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOkScaleParam, @NonNull Button btnOkScaleSet, @NonNull Button btnReset,
      @NonNull LinearLayout pageTop, @NonNull FlowLayout row1) {
    this.rootView = rootView;
    this.btnOkScaleParam = btnOkScaleParam;
    this.btnOkScaleSet = btnOkScaleSet;
    this.btnReset = btnReset;
    this.pageTop = pageTop;
    this.row1 = row1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScaleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the result stands alone until a caller adds it to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScaleSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and then added by hand, so bind receives the layout's own root in
    // both cases. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_scale_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScaleSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, carrying its id.
    int id;
    // btnReset and pageTop share their id names with the printer and scanner layouts. Each lookup
    // searches only the tree under rootView, so the ids resolve to this layout's own views.
    missingId: {
      id = R.id.btnOkScaleParam;
      Button btnOkScaleParam = ViewBindings.findChildViewById(rootView, id);
      if (btnOkScaleParam == null) {
        break missingId;
      }

      id = R.id.btnOkScaleSet;
      Button btnOkScaleSet = ViewBindings.findChildViewById(rootView, id);
      if (btnOkScaleSet == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.row1;
      FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      // Reached only after the fifth check. All five views plus the root are non-null here, which
      // keeps the @NonNull contract on every field.
      return new FragmentScaleSettingsBinding((RelativeLayout) rootView, btnOkScaleParam,
          btnOkScaleSet, btnReset, pageTop, row1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
