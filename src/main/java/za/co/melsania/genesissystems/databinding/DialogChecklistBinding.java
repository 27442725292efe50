/*
 * Connects the dialog_checklist layout to typed fields for its OK button, select-all button and
 * checklist ListView. Either inflate method builds the view tree and hands it to bind. bind looks
 * each child up under the root and throws if any is absent, so a returned binding has every field
 * set. The root LinearLayout is kept privately for getRoot and is also exposed as dback.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogChecklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnSelectAll;

  /**
   * Same object as the root returned by getRoot, because bind casts rootView itself instead of
   * searching for a child.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final ListView listViewChecklist;

  private DialogChecklistBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull Button btnSelectAll, @NonNull LinearLayout dback,
      @NonNull ListView listViewChecklist) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnSelectAll = btnSelectAll;
    this.dback = dback;
    this.listViewChecklist = listViewChecklist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout
    // root rather than the parent; a non-null parent still supplies its layout parameters. When
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.dialog_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChecklistBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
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

      // A root that is not a LinearLayout fails here with ClassCastException, not with the
      // missing-ID message.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.listViewChecklist;
      ListView listViewChecklist = ViewBindings.findChildViewById(rootView, id);
      if (listViewChecklist == null) {
        break missingId;
      }

      return new DialogChecklistBinding((LinearLayout) rootView, btnOk, btnSelectAll, dback,
          listViewChecklist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
