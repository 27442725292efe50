/*
 * Gives typed, final references to the views of the activity_mlkitactivity layout: a caption, a
 * control row, a facing toggle, a GraphicOverlay and a CameraSourcePreview. inflate builds the
 * tree from the layout and hands it to bind, and bind can also wrap a tree the caller already has.
 * All five lookups must succeed, in the order written, before the binding is built, and the root
 * must be a ConstraintLayout.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.mlkit.vision.CameraSourcePreview;
import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;

public final class ActivityMlkitactivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final ToggleButton facingSwitch;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final CameraSourcePreview previewView;

  private ActivityMlkitactivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView caption, @NonNull LinearLayout control,
      @NonNull ToggleButton facingSwitch, @NonNull GraphicOverlay graphicOverlay,
      @NonNull CameraSourcePreview previewView) {
    this.rootView = rootView;
    this.caption = caption;
    this.control = control;
    this.facingSwitch = facingSwitch;
    this.graphicOverlay = graphicOverlay;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMlkitactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMlkitactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout parameters here and attaching happens next, so
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_mlkitactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMlkitactivityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every failed lookup into one exit. id is set before each lookup, so
    // if facing_switch is absent, the break leaves id at R.id.facing_switch, and the overlay and
    // preview are never looked up.
    missingId: {
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.control;
      LinearLayout control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.facing_switch;
      // The lookup is generic, so a view found under this ID that is not a ToggleButton throws
      // ClassCastException here instead of taking the missing-view path.
      ToggleButton facingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (facingSwitch == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      CameraSourcePreview previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      return new ActivityMlkitactivityBinding((ConstraintLayout) rootView, caption, control,
          facingSwitch, graphicOverlay, previewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
