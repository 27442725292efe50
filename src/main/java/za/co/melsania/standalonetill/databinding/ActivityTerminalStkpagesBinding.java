/*
 * Binds the activity_terminal_stkpages layout to ten final typed fields, among them a GridView, a
 * SwipeRefreshLayout and a completion button. inflate builds the tree and passes its root to bind.
 * bind checks the ten ids in field order and returns a binding only if all are found; otherwise it
 * throws with the name of the first missing one.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class ActivityTerminalStkpagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final Button btnComplete;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final TextView lblInfo;

  @NonNull
  public final GridView lstRecords;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  /**
   * Typed as RelativeLayout, so bind requires the view with this id to be a RelativeLayout, and
   * callers get it as a layout container.
   */
  @NonNull
  public final RelativeLayout txtHeaderInfo;

  /**
   * Private; bind is its only caller and passes only non-null views.
   */
  private ActivityTerminalStkpagesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnComplete, @NonNull ImageView imgEmpty,
      @NonNull TextView lblInfo, @NonNull GridView lstRecords, @NonNull LinearLayout pageDone,
      @NonNull LinearLayout pageTop, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TextView txtEmpty, @NonNull RelativeLayout txtHeaderInfo) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnComplete = btnComplete;
    this.imgEmpty = imgEmpty;
    this.lblInfo = lblInfo;
    this.lstRecords = lstRecords;
    this.pageDone = pageDone;
    this.pageTop = pageTop;
    this.swiperefresh = swiperefresh;
    this.txtEmpty = txtEmpty;
    this.txtHeaderInfo = txtHeaderInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is left unattached.
   */
  @NonNull
  public static ActivityTerminalStkpagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false for attachment, so the view it returns is the layout root. When
   * attachToParent is true, the root is added afterwards, and parent must then be non-null.
   */
  @NonNull
  public static ActivityTerminalStkpagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_terminal_stkpages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTerminalStkpagesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception below.
    int id;
    // Example: if swiperefresh is missing, the seven earlier lookups succeed, id is
    // R.id.swiperefresh at the break, and txtEmpty and txtHeaderInfo are never checked.
    missingId: {
      id = R.id.EmptyForm;
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnComplete;
      Button btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.lblInfo;
      TextView lblInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInfo == null) {
        break missingId;
      }

      id = R.id.lstRecords;
      GridView lstRecords = ViewBindings.findChildViewById(rootView, id);
      if (lstRecords == null) {
        break missingId;
      }

      id = R.id.pageDone;
      LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
      if (pageDone == null) {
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

      id = R.id.txtHeaderInfo;
      RelativeLayout txtHeaderInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtHeaderInfo == null) {
        break missingId;
      }

      // The root cast runs only after all ten lookups pass, so a root that is not a RelativeLayout
      // shows up as a ClassCastException only when every child view is present.
      return new ActivityTerminalStkpagesBinding((RelativeLayout) rootView, EmptyForm, btnComplete,
          imgEmpty, lblInfo, lstRecords, pageDone, pageTop, swiperefresh, txtEmpty, txtHeaderInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
