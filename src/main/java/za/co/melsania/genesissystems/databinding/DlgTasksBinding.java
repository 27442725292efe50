/*
 * Binds the dlg_tasks layout, which has a RelativeLayout root, a nested RelativeLayout named bTop,
 * and buttons btn1 through btn8, the same fields as DlgProfileTasksBinding. Callers either use an
 * inflate overload, which inflates and then delegates, or call bind on an existing tree. bind
 * looks up all nine children in order and passes them to the private constructor only if none is
 * missing.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DlgTasksBinding implements ViewBinding {
  /**
   * This is the root given to bind, returned by getRoot; only bind can set it, because the
   * constructor is private.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bTop;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final Button btn6;

  @NonNull
  public final Button btn7;

  @NonNull
  public final Button btn8;

  private DlgTasksBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bTop,
      @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4,
      @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8) {
    this.rootView = rootView;
    this.bTop = bTop;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate must not attach here, because with attachToRoot true it would return the parent
    // rather than the new root. attaching is done below by addView when attachToParent is true.
    View root = inflater.inflate(R.layout.dlg_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgTasksBinding bind(@NonNull View rootView) {
    // Records the id of the first required view that is missing.
    int id;
    // Lookups run in field order, and the first null stores its id and breaks out of this labeled
    // block, skipping the constructor. If bTop and btn8 were both absent, only bTop would be
    // reported.
    missingId: {
      RelativeLayout bTop = ViewBindings.findChildViewById(rootView, R.id.bTop);
      if (bTop == null) {
        id = R.id.bTop;
        break missingId;
      }

      Button btn1 = ViewBindings.findChildViewById(rootView, R.id.btn1);
      if (btn1 == null) {
        id = R.id.btn1;
        break missingId;
      }

      Button btn2 = ViewBindings.findChildViewById(rootView, R.id.btn2);
      if (btn2 == null) {
        id = R.id.btn2;
        break missingId;
      }

      Button btn3 = ViewBindings.findChildViewById(rootView, R.id.btn3);
      if (btn3 == null) {
        id = R.id.btn3;
        break missingId;
      }

      Button btn4 = ViewBindings.findChildViewById(rootView, R.id.btn4);
      if (btn4 == null) {
        id = R.id.btn4;
        break missingId;
      }

      Button btn5 = ViewBindings.findChildViewById(rootView, R.id.btn5);
      if (btn5 == null) {
        id = R.id.btn5;
        break missingId;
      }

      Button btn6 = ViewBindings.findChildViewById(rootView, R.id.btn6);
      if (btn6 == null) {
        id = R.id.btn6;
        break missingId;
      }

      Button btn7 = ViewBindings.findChildViewById(rootView, R.id.btn7);
      if (btn7 == null) {
        id = R.id.btn7;
        break missingId;
      }

      Button btn8 = ViewBindings.findChildViewById(rootView, R.id.btn8);
      if (btn8 == null) {
        id = R.id.btn8;
        break missingId;
      }

      // This runs only after every lookup succeeds; a root that is not a RelativeLayout fails this
      // cast with ClassCastException.
      return new DlgTasksBinding((RelativeLayout) rootView, bTop, btn1, btn2, btn3, btn4, btn5, btn6,
          btn7, btn8);
    }
    // Gives the exception the resource name of the missing view. The variable shares the label's
    // name, which Java allows because labels use a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
