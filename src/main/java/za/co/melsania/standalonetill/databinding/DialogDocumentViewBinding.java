/*
 * Binds the dialog_document_view layout to typed fields: two buttons, the imgThump image, the
 * txtDesc and txtSub texts, and the root LinearLayout, which doubles as dback. Both inflate
 * methods inflate the layout and call bind. bind resolves each id in order and throws
 * NullPointerException naming the first missing one, so a binding it returns holds only non-null
 * views.
 */
package za.co.melsania.standalonetill.databinding;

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

import za.co.melsania.standalonetill.R;

public final class DialogDocumentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView imgThump;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtSub;

  /**
   * Private; bind calls it only after every child has been found.
   */
  private DialogDocumentViewBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull Button button2, @NonNull LinearLayout dback, @NonNull ImageView imgThump,
      @NonNull TextView txtDesc, @NonNull TextView txtSub) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.dback = dback;
    this.imgThump = imgThump;
    this.txtDesc = txtDesc;
    this.txtSub = txtSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDocumentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDocumentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is never passed to the inflater. When attachToParent is true, the root is added
    // below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_document_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDocumentViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // id tracks the lookup in progress, so a break leaves it holding the id that was not found.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // The root is cast here, after both button lookups, so a missing button2 is reported before
      // a root of the wrong type causes ClassCastException.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.imgThump;
      ImageView imgThump = ViewBindings.findChildViewById(rootView, id);
      if (imgThump == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtSub;
      TextView txtSub = ViewBindings.findChildViewById(rootView, id);
      if (txtSub == null) {
        break missingId;
      }

      return new DialogDocumentViewBinding((LinearLayout) rootView, button, button2, dback,
          imgThump, txtDesc, txtSub);
    }
    // Example: if imgThump is absent, both buttons resolve, id stays at R.id.imgThump, and its
    // package:id/imgThump name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
