/*
 * Binds the dialog_loader layout: a RelativeLayout root holding the TextView StatusMessage, the
 * ImageButton btnClose, a GifImageView, the LinearLayout pro and a ProgressBar. inflate builds the
 * tree and passes it to bind. bind looks up the five children by id in a fixed order and returns a
 * binding only if all of them are present; otherwise it throws with the first missing id's
 * resource name.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.droidsonroids.gif.GifImageView;

import za.co.melsania.genesissystems.R;

public final class DialogLoaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView StatusMessage;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final GifImageView imgGif;

  @NonNull
  public final LinearLayout pro;

  @NonNull
  public final ProgressBar progressBar;

  private DialogLoaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView StatusMessage,
      @NonNull ImageButton btnClose, @NonNull GifImageView imgGif, @NonNull LinearLayout pro,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.StatusMessage = StatusMessage;
    this.btnClose = btnClose;
    this.imgGif = imgGif;
    this.pro = pro;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only resolves the root's layout params; attaching is done through addView, so
   * attachToParent true with a null parent throws a NullPointerException.
   */
  @NonNull
  public static DialogLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No field here stands for the root, so all five fields come from lookups, yet the root must
   * still be a RelativeLayout to pass the final cast.
   */
  @NonNull
  public static DialogLoaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // When several ids are missing, the one checked first is reported; for example,
      // StatusMessage is named before btnClose.
      id = R.id.StatusMessage;
      TextView StatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (StatusMessage == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imgGif;
      GifImageView imgGif = ViewBindings.findChildViewById(rootView, id);
      if (imgGif == null) {
        break missingId;
      }

      id = R.id.pro;
      LinearLayout pro = ViewBindings.findChildViewById(rootView, id);
      if (pro == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new DialogLoaderBinding((RelativeLayout) rootView, StatusMessage, btnClose, imgGif,
          pro, progressBar);
    }
    // Maps the numeric id held at the failed break to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
