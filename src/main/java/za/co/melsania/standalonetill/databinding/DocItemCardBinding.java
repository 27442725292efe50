/*
 * Binds the doc_item_card layout, whose root is a CardView, to typed fields: delete, edit and
 * print buttons, title, body and bottom-line text views, and the vwAction LinearLayout. The
 * inflate overloads create the root and pass it to bind, which looks up the seven children by id
 * in a fixed order and throws at the first missing one. Unlike the LinearLayout-rooted bindings,
 * there is no field aliasing the root, so getRoot is the only way to reach the card.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DocItemCardBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final TextView txtBody;

  @NonNull
  public final TextView txtBottomLine;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final LinearLayout vwAction;

  /**
   * Only bind calls this, once all seven children are known to be non-null.
   */
  private DocItemCardBinding(@NonNull CardView rootView, @NonNull Button btnDelete,
      @NonNull Button btnEdit, @NonNull Button btnPrint, @NonNull TextView txtBody,
      @NonNull TextView txtBottomLine, @NonNull TextView txtTitle,
      @NonNull LinearLayout vwAction) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnPrint = btnPrint;
    this.txtBody = txtBody;
    this.txtBottomLine = txtBottomLine;
    this.txtTitle = txtTitle;
    this.vwAction = vwAction;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DocItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout params, and the add
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.doc_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocItemCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.txtBody;
      TextView txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      id = R.id.txtBottomLine;
      TextView txtBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (txtBottomLine == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.vwAction;
      LinearLayout vwAction = ViewBindings.findChildViewById(rootView, id);
      if (vwAction == null) {
        break missingId;
      }

      // The single cast of the root happens here, so a root that is not a CardView throws
      // ClassCastException only after every child was found.
      return new DocItemCardBinding((CardView) rootView, btnDelete, btnEdit, btnPrint, txtBody,
          txtBottomLine, txtTitle, vwAction);
    }
    // For example, if the buttons and txtBody are found but txtBottomLine is not, id is
    // R.id.txtBottomLine, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
