/*
 * Wraps the dlg_settings_device_features layout, which has a LinearLayout root, one button and a
 * header that gets its own TopDialogBinding. Calling inflate builds the tree and then calls bind,
 * and bind may also be used on an existing tree. bind confirms each child before constructing the
 * holder. dback points at the root itself, so it shares its object with getRoot.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DlgSettingsDeviceFeaturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * This is the root view cast to LinearLayout, not a child found by id.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TopDialogBinding dlgHeader;

  private DlgSettingsDeviceFeaturesBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull TopDialogBinding dlgHeader) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgSettingsDeviceFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgSettingsDeviceFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the inflated root itself; the optional addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.dlg_settings_device_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgSettingsDeviceFeaturesBinding bind(@NonNull View rootView) {
    // Records the id of the first required view that is missing.
    int id;
    // Children are checked one at a time. A null result stores that id and breaks out of the
    // block, so the exception names the first missing view only.
    missingId: {
      Button button = ViewBindings.findChildViewById(rootView, R.id.button);
      if (button == null) {
        id = R.id.button;
        break missingId;
      }

      LinearLayout dback = (LinearLayout) rootView;

      View dlgHeader;
      dlgHeader = ViewBindings.findChildViewById(rootView, R.id.dlgHeader);
      if (dlgHeader == null) {
        id = R.id.dlgHeader;
        break missingId;
      }
      // Header binding is created after the null check; if dlgHeader were absent, control would
      // already have left this block.
      TopDialogBinding binding_dlgHeader = TopDialogBinding.bind(dlgHeader);

      // Reached only when both the button and the header were found.
      return new DlgSettingsDeviceFeaturesBinding((LinearLayout) rootView, button, dback,
          binding_dlgHeader);
    }
    // Resolves the stored id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
