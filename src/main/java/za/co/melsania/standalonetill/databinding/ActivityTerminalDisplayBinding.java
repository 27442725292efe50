/*
 * Binds the activity_terminal_display layout, exposing its total label, main image and title as
 * final typed fields. Both inflate overloads inflate that resource and pass the root to bind. bind
 * finds the three views beneath the root or throws, so every constructed instance holds all three.
 */
package za.co.melsania.standalonetill.databinding;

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

import za.co.melsania.standalonetill.R;

public final class ActivityTerminalDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lblTotal;

  @NonNull
  public final ImageView picMain;

  @NonNull
  public final TextView txtTitle;

  private ActivityTerminalDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lblTotal, @NonNull ImageView picMain, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.lblTotal = lblTotal;
    this.picMain = picMain;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTerminalDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent only when attachToParent is true, and parent must be non-null in that
   * case.
   */
  @NonNull
  public static ActivityTerminalDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_terminal_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTerminalDisplayBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception below.
    int id;
    // Lookups run lblTotal, picMain, txtTitle in that order. If picMain is absent, id stays at
    // R.id.picMain and txtTitle is never searched, so the message names picMain only.
    missingId: {
      id = R.id.lblTotal;
      TextView lblTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblTotal == null) {
        break missingId;
      }

      id = R.id.picMain;
      ImageView picMain = ViewBindings.findChildViewById(rootView, id);
      if (picMain == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // This cast requires the layout root to be a RelativeLayout, and it runs only after all
      // three lookups succeed.
      return new ActivityTerminalDisplayBinding((RelativeLayout) rootView, lblTotal, picMain,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
