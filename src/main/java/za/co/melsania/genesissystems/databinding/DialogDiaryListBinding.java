/*
 * Connects the dialog_diary_list layout to typed fields for its root LinearLayout, a header
 * RelativeLayout and the lstResults RecyclerView. The inflate methods build the tree and hand it
 * to bind. bind casts the root first, then finds the header and the list under it, and throws if
 * either is missing.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class DialogDiaryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final RecyclerView lstResults;

  private DialogDiaryListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dback,
      @NonNull RelativeLayout dlgHeader, @NonNull RecyclerView lstResults) {
    this.rootView = rootView;
    this.dback = dback;
    this.dlgHeader = dlgHeader;
    this.lstResults = lstResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDiaryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDiaryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root; attaching, if asked, is
    // done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_diary_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDiaryListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Runs before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // before either child is checked.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      id = R.id.lstResults;
      RecyclerView lstResults = ViewBindings.findChildViewById(rootView, id);
      if (lstResults == null) {
        break missingId;
      }

      return new DialogDiaryListBinding((LinearLayout) rootView, dback, dlgHeader, lstResults);
    }
    // If dlgHeader is absent, id still holds R.id.dlgHeader and lstResults is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
