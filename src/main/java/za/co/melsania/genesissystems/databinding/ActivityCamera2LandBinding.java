/*
 * Inflates the activity_camera2_land layout and collects its RelativeLayout root with a capture
 * ImageButton, two ToggleButtons, a TextureView and a SeekBar into one immutable holder. Both
 * inflate overloads end in bind, which looks up each child by id in a fixed order. It reaches the
 * private constructor only after every lookup succeeds, so none of the public fields can hold
 * null.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class ActivityCamera2LandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCapture;

  @NonNull
  public final ToggleButton btnFlash;

  @NonNull
  public final ToggleButton btnSwitchCamera;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final SeekBar zoomSeekBar;

  private ActivityCamera2LandBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCapture, @NonNull ToggleButton btnFlash,
      @NonNull ToggleButton btnSwitchCamera, @NonNull TextureView textureView,
      @NonNull SeekBar zoomSeekBar) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnFlash = btnFlash;
    this.btnSwitchCamera = btnSwitchCamera;
    this.textureView = textureView;
    this.zoomSeekBar = zoomSeekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamera2LandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamera2LandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, but attachToRoot is false, so
    // attachToParent alone decides whether addView attaches it. With attachToParent true, a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_camera2_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamera2LandBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCapture;
      ImageButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ToggleButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ToggleButton btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.zoomSeekBar;
      SeekBar zoomSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a RelativeLayout; a child of the
      // wrong type would already have failed at its own assignment above.
      return new ActivityCamera2LandBinding((RelativeLayout) rootView, btnCapture, btnFlash,
          btnSwitchCamera, textureView, zoomSeekBar);
    }
    // Example: if btnCapture resolves but btnFlash does not, id still holds R.id.btnFlash and the
    // views after it are never searched. The message names it in the package:id/btnFlash form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
