/*
 * Binds the views of the activity_select_blue_label_voucher layout to typed, final fields. The
 * inflate overloads create the tree from that resource, and both routes end in bind, which
 * resolves the required ids one by one. bind returns a binding only when every id resolves;
 * otherwise it throws a NullPointerException naming the first missing id. A caller that gets a
 * binding can therefore use every field without null checks, and the binding never changes which
 * views it refers to.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class ActivitySelectBlueLabelVoucherBinding implements ViewBinding {
  /**
   * The bound root; getRoot hands it out and main aliases the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final NoImeEditText edtWords;

  @NonNull
  public final ImageView imgEmpty;

  /**
   * Typed as GridView in this layout; code written for the RecyclerView of the print jobs binding
   * does not apply to it.
   */
  @NonNull
  public final GridView lstEvents;

  /**
   * Set from rootView itself in bind, with no id lookup, so it cannot be missing.
   */
  @NonNull
  public final RelativeLayout main;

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

  /**
   * One of two views (with vwBranch) that the other select bindings do not have, so a layout that
   * lacks them fails bind here even if it matches those bindings.
   */
  @NonNull
  public final Spinner spCat;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtFooter;

  @NonNull
  public final LinearLayout vwBranch;

  /**
   * Private, so only bind can construct a binding, and bind passes only non-null views.
   */
  private ActivitySelectBlueLabelVoucherBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull ImageButton btnMenu, @NonNull NoImeEditText edtWords,
      @NonNull ImageView imgEmpty, @NonNull GridView lstEvents, @NonNull RelativeLayout main,
      @NonNull LinearLayout pageActions, @NonNull RelativeLayout pageBottom,
      @NonNull LinearLayout pagePager, @NonNull RelativeLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull Spinner spCat,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView txtEmpty,
      @NonNull TextView txtFooter, @NonNull LinearLayout vwBranch) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnMenu = btnMenu;
    this.edtWords = edtWords;
    this.imgEmpty = imgEmpty;
    this.lstEvents = lstEvents;
    this.main = main;
    this.pageActions = pageActions;
    this.pageBottom = pageBottom;
    this.pagePager = pagePager;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.spCat = spCat;
    this.swiperefresh = swiperefresh;
    this.txtEmpty = txtEmpty;
    this.txtFooter = txtFooter;
    this.vwBranch = vwBranch;
  }

  /**
   * Narrowed to RelativeLayout because bind casts the root to that type before building the
   * binding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; the caller must add getRoot to a
   * hierarchy itself.
   */
  @NonNull
  public static ActivitySelectBlueLabelVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectBlueLabelVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root for bind; parent, when
    // given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_select_blue_label_voucher, parent, false);
    // When attachToParent is true, parent must be non-null, since the view is added by hand and
    // addView on null throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a RelativeLayout root whose tree has every id below; on success every field refers
   * into that tree.
   */
  @NonNull
  public static ActivitySelectBlueLabelVoucherBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.EmptyForm;
      // Each find searches under rootView; the first null breaks out with id naming that view, so
      // the remaining ids are never searched.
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

      // The cast happens after five lookups, so one of those ids being absent is reported before a
      // wrong root type would throw ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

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

      // Example: if spCat is absent, the break leaves id equal to R.id.spCat, and swiperefresh,
      // txtEmpty, txtFooter and vwBranch are not searched.
      id = R.id.spCat;
      Spinner spCat = ViewBindings.findChildViewById(rootView, id);
      if (spCat == null) {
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

      id = R.id.vwBranch;
      LinearLayout vwBranch = ViewBindings.findChildViewById(rootView, id);
      if (vwBranch == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view, which lets each field be declared
      // NonNull.
      return new ActivitySelectBlueLabelVoucherBinding((RelativeLayout) rootView, EmptyForm,
          btnMenu, edtWords, imgEmpty, lstEvents, main, pageActions, pageBottom, pagePager,
          pageSearch, pageTop, spCat, swiperefresh, txtEmpty, txtFooter, vwBranch);
    }
    // id is the first missing view at the moment of the break; its resource name makes the failure
    // readable in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a partly found layout never yields a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
