/*
 * Gives typed, final references to the activity_movie layout: an image view, a Media3 PlayerView,
 * a VideoView, and the root ConstraintLayout exposed as main. inflate builds the tree and passes
 * it to bind, or bind wraps an existing tree. The binding is built only when all three child
 * lookups succeed.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class ActivityMovieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final VideoView vidMain;

  private ActivityMovieBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgMain,
      @NonNull ConstraintLayout main, @NonNull PlayerView playerView, @NonNull VideoView vidMain) {
    this.rootView = rootView;
    this.imgMain = imgMain;
    this.main = main;
    this.playerView = playerView;
    this.vidMain = vidMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters only. With attachToParent true it must be non-null,
    // because it is added to right after.
    View root = inflater.inflate(R.layout.activity_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMovieBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the ID of the first view not
    // found, and the message below names that view.
    missingId: {
      id = R.id.imgMain;
      ImageView imgMain = ViewBindings.findChildViewById(rootView, id);
      if (imgMain == null) {
        break missingId;
      }

      // main is the root itself, cast rather than looked up, so it cannot be missing and leaves id
      // unchanged. A root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.vidMain;
      VideoView vidMain = ViewBindings.findChildViewById(rootView, id);
      if (vidMain == null) {
        break missingId;
      }

      return new ActivityMovieBinding((ConstraintLayout) rootView, imgMain, main, playerView,
          vidMain);
    }
    // Turns the numeric ID into its package:type/name form for the message. A missing playerView,
    // for example, is reported as za.co.melsania.genesissystems:id/playerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
