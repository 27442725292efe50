/*
 * Holds typed references to the views of the dialog_shop2shop_check layout, whose LinearLayout
 * root also fills dback. bind finds six children by id, among them a ScrollView, and returns the
 * binding only if all are present; the inflate overloads inflate the layout and then delegate to
 * bind.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogShop2shopCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final Button btnRetransmit;

  @NonNull
  public final LinearLayout dback;

  /**
   * A ScrollView found among the root's descendants; views nested inside it are reachable by the
   * same lookup, since findViewById descends each child's whole subtree.
   */
  @NonNull
  public final ScrollView dlgBody;

  @NonNull
  public final ImageView dvIMG;

  @NonNull
  public final TextView message;

  /**
   * Bound from the id message_timer; the field name is that id turned to camel case.
   */
  @NonNull
  public final TextView messageTimer;

  private DialogShop2shopCheckBinding(@NonNull LinearLayout rootView, @NonNull Button btnPrint,
      @NonNull Button btnRetransmit, @NonNull LinearLayout dback, @NonNull ScrollView dlgBody,
      @NonNull ImageView dvIMG, @NonNull TextView message, @NonNull TextView messageTimer) {
    this.rootView = rootView;
    this.btnPrint = btnPrint;
    this.btnRetransmit = btnRetransmit;
    this.dback = dback;
    this.dlgBody = dlgBody;
    this.dvIMG = dvIMG;
    this.message = message;
    this.messageTimer = messageTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShop2shopCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShop2shopCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the root, not the parent, reaches bind; addView then attaches it,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_shop2shop_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShop2shopCheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order; the first null breaks out with id set to that view's id.
    missingId: {
      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btnRetransmit;
      Button btnRetransmit = ViewBindings.findChildViewById(rootView, id);
      if (btnRetransmit == null) {
        break missingId;
      }

      // The root serves as dback because the child search never returns the root itself; a root
      // that is not a LinearLayout makes this cast throw.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgBody;
      ScrollView dlgBody = ViewBindings.findChildViewById(rootView, id);
      if (dlgBody == null) {
        break missingId;
      }

      id = R.id.dvIMG;
      ImageView dvIMG = ViewBindings.findChildViewById(rootView, id);
      if (dvIMG == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_timer;
      TextView messageTimer = ViewBindings.findChildViewById(rootView, id);
      if (messageTimer == null) {
        break missingId;
      }

      return new DialogShop2shopCheckBinding((LinearLayout) rootView, btnPrint, btnRetransmit, dback,
          dlgBody, dvIMG, message, messageTimer);
    }
    // For a missing message_timer view, id holds R.id.message_timer and the message ends with
    // package:id/message_timer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
