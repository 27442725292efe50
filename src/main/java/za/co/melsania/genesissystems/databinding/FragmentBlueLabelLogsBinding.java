/*
 * Inflates the fragment_blue_label_logs layout, or takes a view already inflated from it, and
 * exposes its root and twelve child views as final fields. Both inflate methods end in bind, which
 * looks up each child by id in a fixed order and either builds the object or throws, naming the
 * first id it could not find. Only bind creates instances, so every field of a returned object is
 * non-null.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class FragmentBlueLabelLogsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final NoImeEditText edtWords;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final LinearLayout pageActions;

  @NonNull
  public final RelativeLayout pageBottom;

  @NonNull
  public final LinearLayout pagePager;

  @NonNull
  public final RelativeLayout pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtFooter;

  private FragmentBlueLabelLogsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull ImageButton btnMenu,
      @NonNull NoImeEditText edtWords, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pageActions, @NonNull RelativeLayout pageBottom,
      @NonNull LinearLayout pagePager, @NonNull RelativeLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TextView txtEmpty, @NonNull TextView txtFooter) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnMenu = btnMenu;
    this.edtWords = edtWords;
    this.lstEvents = lstEvents;
    this.pageActions = pageActions;
    this.pageBottom = pageBottom;
    this.pagePager = pagePager;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.swiperefresh = swiperefresh;
    this.txtEmpty = txtEmpty;
    this.txtFooter = txtFooter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the root gets no layout params from a parent until someone
   * adds it to one.
   */
  @NonNull
  public static FragmentBlueLabelLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlueLabelLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view by hand below, because attaching here would
    // make inflate return parent instead of the new root that bind needs.
    View root = inflater.inflate(R.layout.fragment_blue_label_logs, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlueLabelLogsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is assigned before its lookup, so on a null result id still names that view.
    // Example: if EmptyForm and btnMenu are found but edtWords is not, the block exits with id
    // equal to R.id.edtWords and the nine later lookups never run.
    missingId: {
      id = R.id.EmptyForm;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when rootView is not a ViewGroup, so such a root fails right here, naming
      // EmptyForm.
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.edtWords;
      NoImeEditText edtWords = ViewBindings.findChildViewById(rootView, id);
      if (edtWords == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.pageActions;
      LinearLayout pageActions = ViewBindings.findChildViewById(rootView, id);
      if (pageActions == null) {
        break missingId;
      }

      id = R.id.pageBottom;
      RelativeLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
        break missingId;
      }

      id = R.id.pagePager;
      LinearLayout pagePager = ViewBindings.findChildViewById(rootView, id);
      if (pagePager == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      RelativeLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtFooter;
      TextView txtFooter = ViewBindings.findChildViewById(rootView, id);
      if (txtFooter == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; a root that is another kind of ViewGroup passes
      // all twelve lookups and then fails here with ClassCastException instead of the missing-view
      // message.
      return new FragmentBlueLabelLogsBinding((RelativeLayout) rootView, EmptyForm, btnMenu,
          edtWords, lstEvents, pageActions, pageBottom, pagePager, pageSearch, pageTop, swiperefresh,
          txtEmpty, txtFooter);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message shows, say, id/edtWords rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
