/*
 * Wraps the dialog_edit_till_master layout so callers get its button and its txtCode and txtDesc
 * fields as final fields instead of repeating lookups. The inflate overloads build the layout and
 * pass its root to bind. bind looks up each child by ID and either returns a complete binding or
 * throws a NullPointerException naming the first ID it cannot find.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class DialogEditTillMasterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final NoImeEditText txtCode;

  @NonNull
  public final NoImeEditText txtDesc;

  private DialogEditTillMasterBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dback, @NonNull NoImeEditText txtCode, @NonNull NoImeEditText txtDesc) {
    this.rootView = rootView;
    this.button = button;
    this.dback = dback;
    this.txtCode = txtCode;
    this.txtDesc = txtDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTillMasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTillMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here. addView then needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_till_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTillMasterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so a break leaves it holding the missing view's ID. For
    // example, if button exists but txtCode does not, the message names txtCode and txtDesc is
    // never searched.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // dback is the root cast to LinearLayout, not a child lookup, so it and rootView are one
      // object. A root of any other type makes bind throw ClassCastException.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.txtCode;
      NoImeEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      NoImeEditText txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      return new DialogEditTillMasterBinding((LinearLayout) rootView, button, dback, txtCode,
          txtDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
