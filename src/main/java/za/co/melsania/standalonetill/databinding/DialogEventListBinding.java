/*
 * Binds the dialog_event_list layout, whose LinearLayout root holds a RelativeLayout header and a
 * RecyclerView list. The inflate methods inflate the layout and pass it to bind, which looks up
 * the header and the list by id and throws a NullPointerException naming the first id it cannot
 * find.
 */
package za.co.melsania.standalonetill.databinding;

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

import za.co.melsania.standalonetill.R;

public final class DialogEventListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final RelativeLayout dlgHeader;

  @NonNull
  public final RecyclerView lstResults;

  /**
   * Private; only bind calls it, after both lookups succeed.
   */
  private DialogEventListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dback,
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
  public static DialogEventListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_event_list, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEventListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      // The root doubles as dback with no lookup; a root of another class throws
      // ClassCastException before either id is checked.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.dlgHeader;
      RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
      if (dlgHeader == null) {
        break missingId;
      }

      // Reached only if dlgHeader was found; id now names lstResults for the exception if this
      // lookup fails.
      id = R.id.lstResults;
      RecyclerView lstResults = ViewBindings.findChildViewById(rootView, id);
      if (lstResults == null) {
        break missingId;
      }

      return new DialogEventListBinding((LinearLayout) rootView, dback, dlgHeader, lstResults);
    }
    // Only a break gets here, and id then holds whichever of the two ids failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
