/*
 * Binds the views of the activity_till_stats layout to typed fields. inflate turns the layout
 * resource into a view tree and passes the root to bind. bind checks fifteen required children in
 * a fixed sequence and throws on the first one that cannot be found. Only a fully resolved set
 * reaches the private constructor, so every field of a returned binding is non-null and getRoot
 * gives back the same view that bind received.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class ActivityTillStatsBinding implements ViewBinding {
  /**
   * Holds the view given to bind; it is private and read only through getRoot, while the public
   * fields are its descendants.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final LinearLayout pageActions;

  @NonNull
  public final RelativeLayout pageBottom;

  @NonNull
  public final LinearLayout pagePager;

  @NonNull
  public final RelativeLayout pageReport;

  @NonNull
  public final RelativeLayout pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final RelativeLayout pageTrans;

  @NonNull
  public final Spinner spType;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtFooter;

  /**
   * Only bind calls this, after confirming every argument is non-null, so the constructor itself
   * just assigns fields in the order they are declared.
   */
  private ActivityTillStatsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull ImageButton btnMenu,
      @NonNull ImageView imgEmpty, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pageActions, @NonNull RelativeLayout pageBottom,
      @NonNull LinearLayout pagePager, @NonNull RelativeLayout pageReport,
      @NonNull RelativeLayout pageSearch, @NonNull LinearLayout pageTop,
      @NonNull RelativeLayout pageTrans, @NonNull Spinner spType,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView txtEmpty,
      @NonNull TextView txtFooter) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnMenu = btnMenu;
    this.imgEmpty = imgEmpty;
    this.lstEvents = lstEvents;
    this.pageActions = pageActions;
    this.pageBottom = pageBottom;
    this.pagePager = pagePager;
    this.pageReport = pageReport;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.pageTrans = pageTrans;
    this.spType = spType;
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
   * Shortcut for inflating with no parent and no attachment; the root's layout parameters stay
   * unresolved until the caller adds the view somewhere.
   */
  @NonNull
  public static ActivityTillStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTillStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here; the parent, when given, only shapes the root's layout
    // parameters, and attachment is left to the addView call below so that it happens once.
    View root = inflater.inflate(R.layout.activity_till_stats, parent, false);
    if (attachToParent) {
      // parent is dereferenced whenever attachToParent is true, so that flag requires a non-null
      // parent.
      parent.addView(root);
    }
    // If a required child is missing, bind throws after the root has already been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTillStatsBinding bind(@NonNull View rootView) {
    // Assigned before each search rather than after, so at any break it still carries the ID whose
    // lookup just returned null.
    int id;
    // Any failed lookup breaks out to the lines after this block; the return inside is reached
    // only when all fifteen lookups succeed, and lookups after the first failure never run.
    missingId: {
      id = R.id.EmptyForm;
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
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

      // pageReport is checked between pagePager and pageSearch, so when several views are missing
      // this position decides which ID appears in the error.
      id = R.id.pageReport;
      RelativeLayout pageReport = ViewBindings.findChildViewById(rootView, id);
      if (pageReport == null) {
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

      id = R.id.pageTrans;
      RelativeLayout pageTrans = ViewBindings.findChildViewById(rootView, id);
      if (pageTrans == null) {
        break missingId;
      }

      id = R.id.spType;
      Spinner spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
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

      // Casting the root to RelativeLayout happens last; a root of any other type fails here with
      // a ClassCastException rather than the missing-view message.
      return new ActivityTillStatsBinding((RelativeLayout) rootView, EmptyForm, btnMenu, imgEmpty,
          lstEvents, pageActions, pageBottom, pagePager, pageReport, pageSearch, pageTop, pageTrans,
          spType, swiperefresh, txtEmpty, txtFooter);
    }
    // Example: with swiperefresh absent, id is R.id.swiperefresh, its resource name has the form
    // package:id/swiperefresh, and that name is appended to the message of the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
