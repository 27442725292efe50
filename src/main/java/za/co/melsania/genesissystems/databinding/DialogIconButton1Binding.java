/*
 * Wraps the dialog_icon_button1 layout so callers get its image button, its yes button, an image
 * and a message TextView through final fields. The inflate overloads build the layout and pass the
 * root to bind. bind finds each child by ID and returns a complete binding or throws a
 * NullPointerException that names the first missing ID.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogIconButton1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ImageButton, which does not extend Button. The view with this ID must be an
   * ImageButton, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageButton btnSpeak;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final TextView message;

  private DialogIconButton1Binding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSpeak, @NonNull Button btnYes, @NonNull LinearLayout dback,
      @NonNull ImageView imgMain, @NonNull TextView message) {
    this.rootView = rootView;
    this.btnSpeak = btnSpeak;
    this.btnYes = btnYes;
    this.dback = dback;
    this.imgMain = imgMain;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIconButton1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIconButton1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout parameters only. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_icon_button1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIconButton1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id first, so breaking out leaves id naming the view that was
    // not found. For example, if imgMain is absent, message is never searched and the exception
    // names imgMain.
    missingId: {
      id = R.id.btnSpeak;
      ImageButton btnSpeak = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeak == null) {
        break missingId;
      }

      id = R.id.btnYes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      // dback is the root cast to LinearLayout, the same object as rootView. A root of another
      // type makes bind throw ClassCastException.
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

      return new DialogIconButton1Binding((LinearLayout) rootView, btnSpeak, btnYes, dback, imgMain,
          message);
    }
    // The numeric ID left in id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
