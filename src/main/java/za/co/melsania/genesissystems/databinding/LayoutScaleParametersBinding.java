/*
 * Binds the layout_scale_parameters layout to four typed views, two text inputs and two spinners,
 * under a LinearLayout root. inflate builds the tree and delegates to bind, which looks up each id
 * in turn and throws a NullPointerException naming the first one it does not find.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.R;

public final class LayoutScaleParametersBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edtReadTimeout;

  @NonNull
  public final TextInputEditText edtScaleTare;

  @NonNull
  public final Spinner spScaleFormat;

  @NonNull
  public final Spinner spScaleWeight;

  private LayoutScaleParametersBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtReadTimeout, @NonNull TextInputEditText edtScaleTare,
      @NonNull Spinner spScaleFormat, @NonNull Spinner spScaleWeight) {
    this.rootView = rootView;
    this.edtReadTimeout = edtReadTimeout;
    this.edtScaleTare = edtScaleTare;
    this.spScaleFormat = spScaleFormat;
    this.spScaleWeight = spScaleWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScaleParametersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root has no layout params derived from
    // a parent.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied here with addView rather than by LayoutInflater, so it needs a
   * non-null parent.
   */
  @NonNull
  public static LayoutScaleParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scale_parameters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScaleParametersBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that after a break it still holds the id of the missing
    // view. For example, with edtScaleTare absent the message names edtScaleTare, and the two
    // spinners are never searched.
    missingId: {
      id = R.id.edtReadTimeout;
      TextInputEditText edtReadTimeout = ViewBindings.findChildViewById(rootView, id);
      if (edtReadTimeout == null) {
        break missingId;
      }

      id = R.id.edtScaleTare;
      TextInputEditText edtScaleTare = ViewBindings.findChildViewById(rootView, id);
      if (edtScaleTare == null) {
        break missingId;
      }

      id = R.id.spScaleFormat;
      Spinner spScaleFormat = ViewBindings.findChildViewById(rootView, id);
      if (spScaleFormat == null) {
        break missingId;
      }

      id = R.id.spScaleWeight;
      Spinner spScaleWeight = ViewBindings.findChildViewById(rootView, id);
      if (spScaleWeight == null) {
        break missingId;
      }

      // Reached only when all four views exist; the root must also be a LinearLayout, or the cast
      // throws.
      return new LayoutScaleParametersBinding((LinearLayout) rootView, edtReadTimeout, edtScaleTare,
          spScaleFormat, spScaleWeight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
