/*
 * Binds the dialog_query layout to typed fields for its four buttons, image, message text and
 * bottom container. The inflate methods build the tree and pass its root to bind. bind looks up
 * each child in a fixed order and fails on the first one that is absent. dback is not a child but
 * the root itself, so dback and getRoot refer to the same LinearLayout.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogQueryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final Button btnYesSuper;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout vwBottomEnd;

  /**
   * Private, so a binding can only come from bind, which checks all views before calling this.
   */
  private DialogQueryBinding(@NonNull LinearLayout rootView, @NonNull Button btnMore,
      @NonNull Button btnNo, @NonNull Button btnYes, @NonNull Button btnYesSuper,
      @NonNull LinearLayout dback, @NonNull ImageView imgMain, @NonNull TextView message,
      @NonNull LinearLayout vwBottomEnd) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.btnYesSuper = btnYesSuper;
    this.dback = dback;
    this.imgMain = imgMain;
    this.message = message;
    this.vwBottomEnd = vwBottomEnd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attaching happens at most once, through the addView
    // below.
    View root = inflater.inflate(R.layout.dialog_query, parent, false);
    // A true attachToParent with a null parent makes this line throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQueryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the view it was seeking. For example, if btnYesSuper is absent, the lookups of imgMain,
    // message and vwBottomEnd are skipped and btnYesSuper is reported.
    missingId: {
      id = R.id.btnMore;
      Button btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnNo;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.btnYesSuper;
      Button btnYesSuper = ViewBindings.findChildViewById(rootView, id);
      if (btnYesSuper == null) {
        break missingId;
      }

      // The root is reused as dback instead of being looked up, and the cast requires it to be a
      // LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.imgMain;
      ImageView imgMain = ViewBindings.findChildViewById(rootView, id);
      if (imgMain == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.vwBottomEnd;
      LinearLayout vwBottomEnd = ViewBindings.findChildViewById(rootView, id);
      if (vwBottomEnd == null) {
        break missingId;
      }

      return new DialogQueryBinding((LinearLayout) rootView, btnMore, btnNo, btnYes, btnYesSuper,
          dback, imgMain, message, vwBottomEnd);
    }
    // Turns the failing numeric ID into its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
