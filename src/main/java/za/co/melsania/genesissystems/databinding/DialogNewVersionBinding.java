/*
 * Binds the dialog_new_version layout: a LinearLayout root with four Buttons (btn1, btn2,
 * btnIgnore, btnInfo), an ImageView, a TextView and the LinearLayout vwInfo. inflate creates the
 * tree, then bind finds the seven children by id in a fixed order, throwing a NullPointerException
 * that names the first id it fails to find. dback is set from the root during bind, between the
 * button and image lookups, so it always equals getRoot.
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

public final class DialogNewVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btnIgnore;

  @NonNull
  public final Button btnInfo;

  /**
   * The root itself, not a child; it exists as long as the binding does and cannot fail a lookup.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout vwInfo;

  /**
   * Private; only bind calls it, after every lookup has returned a non-null view.
   */
  private DialogNewVersionBinding(@NonNull LinearLayout rootView, @NonNull Button btn1,
      @NonNull Button btn2, @NonNull Button btnIgnore, @NonNull Button btnInfo,
      @NonNull LinearLayout dback, @NonNull ImageView imgMain, @NonNull TextView message,
      @NonNull LinearLayout vwInfo) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btnIgnore = btnIgnore;
    this.btnInfo = btnInfo;
    this.dback = dback;
    this.imgMain = imgMain;
    this.message = message;
    this.vwInfo = vwInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the parent for layout params but never lets the inflater attach, then adds the
   * root itself. This way bind always gets the new root, and a null parent with attachToParent
   * true throws a NullPointerException.
   */
  @NonNull
  public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_new_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root and all seven child ids, each with the view class declared for
   * its field.
   */
  @NonNull
  public static DialogNewVersionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search order decides the error message: with btn2 and vwInfo both absent, the
      // exception names btn2.
      id = R.id.btn1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btnIgnore;
      Button btnIgnore = ViewBindings.findChildViewById(rootView, id);
      if (btnIgnore == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      Button btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, because findChildViewById searches only the
      // root's children; placing it mid-sequence has no effect on which id is reported.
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

      id = R.id.vwInfo;
      LinearLayout vwInfo = ViewBindings.findChildViewById(rootView, id);
      if (vwInfo == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; rootView is passed both as the root and as
      // dback.
      return new DialogNewVersionBinding((LinearLayout) rootView, btn1, btn2, btnIgnore, btnInfo,
          dback, imgMain, message, vwInfo);
    }
    // id still holds the last value assigned before the break, which is the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
