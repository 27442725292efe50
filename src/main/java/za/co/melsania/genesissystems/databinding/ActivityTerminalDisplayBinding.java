/*
 * Binds the activity_terminal_display layout to three typed fields: two text views and an image
 * under a RelativeLayout root. The inflate methods create the tree and pass its root to bind. bind
 * finds lblTotal, picMain and txtTitle in that order and constructs the binding only when all
 * three exist.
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
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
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

  /**
   * Takes a root already inflated from this layout or an equivalent one. The ids are searched
   * among the root's descendants, and the root itself must be a RelativeLayout for the cast at the
   * end.
   */
  @NonNull
  public static ActivityTerminalDisplayBinding bind(@NonNull View rootView) {
    int id;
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

      return new ActivityTerminalDisplayBinding((RelativeLayout) rootView, lblTotal, picMain,
          txtTitle);
    }
    // If picMain is missing, the labeled block is left with id set to R.id.picMain. txtTitle is
    // then never checked, and the message names picMain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
