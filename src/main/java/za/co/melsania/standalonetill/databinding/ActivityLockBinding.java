/*
 * Binds the layout R.layout.activity_lock and holds its nine named child views, among them the
 * NoImeEditText edtPassword, as public final fields. The inflate overloads create the tree and
 * always end in bind. bind either returns a fully populated instance or throws naming the first id
 * it could not find. getRoot exposes the top-level RelativeLayout; the fields replace repeated
 * findViewById calls.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class ActivityLockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView coImage;

  @NonNull
  public final LinearLayout editPanel;

  @NonNull
  public final NoImeEditText edtPassword;

  @NonNull
  public final RelativeLayout pageBottom;

  @NonNull
  public final ScrollView pageMain;

  @NonNull
  public final TextView txtFooter;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private so that instances are only created by bind after each argument has been found
   * non-null.
   */
  private ActivityLockBinding(@NonNull RelativeLayout rootView, @NonNull Button btnExit,
      @NonNull Button btnOk, @NonNull ImageView coImage, @NonNull LinearLayout editPanel,
      @NonNull NoImeEditText edtPassword, @NonNull RelativeLayout pageBottom,
      @NonNull ScrollView pageMain, @NonNull TextView txtFooter, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnOk = btnOk;
    this.coImage = coImage;
    this.editPanel = editPanel;
    this.edtPassword = edtPassword;
    this.pageBottom = pageBottom;
    this.pageMain = pageMain;
    this.txtFooter = txtFooter;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, because with true LayoutInflater returns the parent rather than the
    // inflated root that bind must receive.
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    // Attaching requires a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported.
    int id;
    // Lookups run in the order of the fields, and the first null breaks out of the block. Because
    // each lookup writes id before it runs, id names the failed view after the break.
    missingId: {
      id = R.id.btnExit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.coImage;
      ImageView coImage = ViewBindings.findChildViewById(rootView, id);
      if (coImage == null) {
        break missingId;
      }

      id = R.id.editPanel;
      LinearLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      // The result is cast to the declared NoImeEditText. If the view with this id is another
      // class, ClassCastException is thrown rather than the missing-view error.
      NoImeEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.pageBottom;
      RelativeLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
        break missingId;
      }

      id = R.id.pageMain;
      ScrollView pageMain = ViewBindings.findChildViewById(rootView, id);
      if (pageMain == null) {
        break missingId;
      }

      id = R.id.txtFooter;
      TextView txtFooter = ViewBindings.findChildViewById(rootView, id);
      if (txtFooter == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast needs the layout's root to be a
      // RelativeLayout.
      return new ActivityLockBinding((RelativeLayout) rootView, btnExit, btnOk, coImage, editPanel,
          edtPassword, pageBottom, pageMain, txtFooter, txtTitle);
    }
    // For example, if lookups run up to editPanel and edtPassword is absent, id is
    // R.id.edtPassword, and the message gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
