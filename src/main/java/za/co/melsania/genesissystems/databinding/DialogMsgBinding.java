/*
 * Binds the dialog_msg layout, whose LinearLayout root holds a GifImageView and a TextView. bind
 * fetches both by id, imgGif first, and either returns the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.droidsonroids.gif.GifImageView;

import za.co.melsania.genesissystems.R;

public final class DialogMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GifImageView imgGif;

  @NonNull
  public final TextView message;

  private DialogMsgBinding(@NonNull LinearLayout rootView, @NonNull GifImageView imgGif,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.imgGif = imgGif;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, then adds the root by hand if asked; parent must be
   * non-null whenever attachToParent is true.
   */
  @NonNull
  public static DialogMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks only ids and view classes, not which layout produced rootView; the root must be a
   * LinearLayout or the final cast throws a ClassCastException.
   */
  @NonNull
  public static DialogMsgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgGif;
      GifImageView imgGif = ViewBindings.findChildViewById(rootView, id);
      if (imgGif == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new DialogMsgBinding((LinearLayout) rootView, imgGif, message);
    }
    // The failed id is known only because each lookup stores its id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
