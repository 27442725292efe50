/*
 * Binds the activity_sub_display layout, a RelativeLayout root holding an image and a title text,
 * to typed fields. Both inflate methods end in bind, which looks up imgMain and then lblTitle. It
 * builds the binding only if both exist, and otherwise throws with the name of the first one
 * missing.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class ActivitySubDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final TextView lblTitle;

  private ActivitySubDisplayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgMain,
      @NonNull TextView lblTitle) {
    this.rootView = rootView;
    this.imgMain = imgMain;
    this.lblTitle = lblTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so bind receives the layout's root and
    // not the parent.
    View root = inflater.inflate(R.layout.activity_sub_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgMain;
      ImageView imgMain = ViewBindings.findChildViewById(rootView, id);
      if (imgMain == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      return new ActivitySubDisplayBinding((RelativeLayout) rootView, imgMain, lblTitle);
    }
    // If imgMain is absent, id still holds R.id.imgMain here, so lblTitle is never looked up and
    // only imgMain is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
