/*
 * Holds typed references to the views of the dialog_quick_menu layout, whose root must be a
 * LinearLayout. Both inflate overloads end in bind, which finds seven child views by id, takes the
 * root itself as dback and passes all of them to the private constructor. Only references are
 * kept, so each instance serves the one view tree it was bound to.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogQuickMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnSelectAll;

  /**
   * Assigned the root view itself in bind, so it is the same LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final GridView lstEvents;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final LinearLayout vwChecklist;

  private DialogQuickMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnOk, @NonNull Button btnSelectAll,
      @NonNull LinearLayout dback, @NonNull ImageView imgEmpty, @NonNull GridView lstEvents,
      @NonNull TextView txtEmpty, @NonNull LinearLayout vwChecklist) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnOk = btnOk;
    this.btnSelectAll = btnSelectAll;
    this.dback = dback;
    this.imgEmpty = imgEmpty;
    this.lstEvents = lstEvents;
    this.txtEmpty = txtEmpty;
    this.vwChecklist = vwChecklist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, then adds the view by hand; a non-null parent still supplies the
    // root's layout params. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_quick_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing view
    // in this order.
    missingId: {
      id = R.id.EmptyForm;
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      // Not searched for, since findChildViewById looks only below the root; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      GridView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.vwChecklist;
      LinearLayout vwChecklist = ViewBindings.findChildViewById(rootView, id);
      if (vwChecklist == null) {
        break missingId;
      }

      return new DialogQuickMenuBinding((LinearLayout) rootView, EmptyForm, btnOk, btnSelectAll,
          dback, imgEmpty, lstEvents, txtEmpty, vwChecklist);
    }
    // Reached only after a break. If btnOk were absent, id would hold R.id.btnOk and the message
    // would end with a name of the form package:id/btnOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
