/*
 * Binds the layout R.layout.activity_loader and exposes three of its child views as public final
 * fields. inflate creates the tree and passes its root to bind. bind returns an instance only if
 * every child is found, and otherwise throws with the name of the first missing id.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class ActivityLoaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView StatusMessage;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout pro;

  private ActivityLoaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView StatusMessage,
      @NonNull ImageView imgLogo, @NonNull LinearLayout pro) {
    this.rootView = rootView;
    this.StatusMessage = StatusMessage;
    this.imgLogo = imgLogo;
    this.pro = pro;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent in place of the layout root. Attaching,
    // when it is asked for, happens separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported.
    int id;
    // For example, if StatusMessage and imgLogo are found but pro is not, the break leaves id at
    // R.id.pro, and the exception names pro.
    missingId: {
      id = R.id.StatusMessage;
      TextView StatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (StatusMessage == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.pro;
      LinearLayout pro = ViewBindings.findChildViewById(rootView, id);
      if (pro == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root throws
      // ClassCastException.
      return new ActivityLoaderBinding((RelativeLayout) rootView, StatusMessage, imgLogo, pro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
