/*
 * Inflates the fragment_camera_settings layout, or takes a view already inflated from it, and
 * exposes its root and ten child views, from buttons and text fields to a spinner, a switch and a
 * FlowLayout, as final fields. Both inflate methods end in bind, which looks each child up by id
 * in order and either builds the object or throws, naming the first id it could not find. Only
 * bind reaches the constructor, so no field of a returned object is null.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

public final class FragmentCameraSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOkImageParam;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final TextInputEditText edtCompressQuality;

  @NonNull
  public final TextInputEditText edtImageHeight;

  @NonNull
  public final TextInputEditText edtImageWidth;

  @NonNull
  public final TextInputEditText edtMaxFileSize;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final FlowLayout row1;

  @NonNull
  public final Spinner spCameraTypes;

  @NonNull
  public final Switch swtPhotoCompress;

  private FragmentCameraSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOkImageParam, @NonNull Button btnReset,
      @NonNull TextInputEditText edtCompressQuality, @NonNull TextInputEditText edtImageHeight,
      @NonNull TextInputEditText edtImageWidth, @NonNull TextInputEditText edtMaxFileSize,
      @NonNull LinearLayout pageTop, @NonNull FlowLayout row1, @NonNull Spinner spCameraTypes,
      @NonNull Switch swtPhotoCompress) {
    this.rootView = rootView;
    this.btnOkImageParam = btnOkImageParam;
    this.btnReset = btnReset;
    this.edtCompressQuality = edtCompressQuality;
    this.edtImageHeight = edtImageHeight;
    this.edtImageWidth = edtImageWidth;
    this.edtMaxFileSize = edtMaxFileSize;
    this.pageTop = pageTop;
    this.row1 = row1;
    this.spCameraTypes = spCameraTypes;
    this.swtPhotoCompress = swtPhotoCompress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach, so the root has no parent-supplied layout params until it
   * is added somewhere.
   */
  @NonNull
  public static FragmentCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, since attaching would make inflate return parent; the new
    // view is added below instead and then bound.
    View root = inflater.inflate(R.layout.fragment_camera_settings, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before every lookup so a null result leaves the failing id behind. Example: if
    // all views through pageTop are found but row1 is not, the block exits with id equal to
    // R.id.row1 and the spCameraTypes and swtPhotoCompress lookups are skipped.
    missingId: {
      id = R.id.btnOkImageParam;
      // The lookup searches only below rootView and returns null when rootView is not a ViewGroup;
      // if a view with this id exists but is not a Button, the assignment throws
      // ClassCastException instead of breaking out.
      Button btnOkImageParam = ViewBindings.findChildViewById(rootView, id);
      if (btnOkImageParam == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.edtCompressQuality;
      TextInputEditText edtCompressQuality = ViewBindings.findChildViewById(rootView, id);
      if (edtCompressQuality == null) {
        break missingId;
      }

      id = R.id.edtImageHeight;
      TextInputEditText edtImageHeight = ViewBindings.findChildViewById(rootView, id);
      if (edtImageHeight == null) {
        break missingId;
      }

      id = R.id.edtImageWidth;
      TextInputEditText edtImageWidth = ViewBindings.findChildViewById(rootView, id);
      if (edtImageWidth == null) {
        break missingId;
      }

      id = R.id.edtMaxFileSize;
      TextInputEditText edtMaxFileSize = ViewBindings.findChildViewById(rootView, id);
      if (edtMaxFileSize == null) {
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

      id = R.id.spCameraTypes;
      Spinner spCameraTypes = ViewBindings.findChildViewById(rootView, id);
      if (spCameraTypes == null) {
        break missingId;
      }

      id = R.id.swtPhotoCompress;
      Switch swtPhotoCompress = ViewBindings.findChildViewById(rootView, id);
      if (swtPhotoCompress == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast requires the layout root to be a
      // RelativeLayout.
      return new FragmentCameraSettingsBinding((RelativeLayout) rootView, btnOkImageParam, btnReset,
          edtCompressQuality, edtImageHeight, edtImageWidth, edtMaxFileSize, pageTop, row1,
          spCameraTypes, swtPhotoCompress);
    }
    // Converts the id into its resource name, such as package:id/row1, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null guarantees that no binding with a missing view reaches
    // the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
