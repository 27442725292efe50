/*
 * Holds typed references to the root and sixteen child views of the fragment_stock_takes layout,
 * so callers can use them without looking each one up by id. Callers either inflate the layout
 * through one of the inflate methods or pass an existing root to bind. Both routes end in bind,
 * which looks up every required view in a fixed order and throws on the first id it cannot find.
 * The private constructor only stores what bind found, so every instance has all of its view
 * fields set.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class FragmentStockTakesBinding implements ViewBinding {
  /**
   * The view handed to bind, kept as the RelativeLayout it was cast to there; getRoot is the only
   * way to read it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and is set once by the constructor to a view that bind found
   * under the root by its id.
   */
  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final NoImeEditText edtDate;

  @NonNull
  public final NoImeEditText edtWords;

  @NonNull
  public final TextView lblType;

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
  public final Spinner spTypes;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtFooter;

  @NonNull
  public final LinearLayout vwType;

  /**
   * Private, so bind is the only path that creates an instance; it stores its arguments as given
   * and does no checks of its own.
   */
  private FragmentStockTakesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnReset, @NonNull NoImeEditText edtDate,
      @NonNull NoImeEditText edtWords, @NonNull TextView lblType, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pageActions, @NonNull RelativeLayout pageBottom,
      @NonNull LinearLayout pagePager, @NonNull RelativeLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull Spinner spTypes,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView txtEmpty,
      @NonNull TextView txtFooter, @NonNull LinearLayout vwType) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnReset = btnReset;
    this.edtDate = edtDate;
    this.edtWords = edtWords;
    this.lblType = lblType;
    this.lstEvents = lstEvents;
    this.pageActions = pageActions;
    this.pageBottom = pageBottom;
    this.pagePager = pagePager;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.spTypes = spTypes;
    this.swiperefresh = swiperefresh;
    this.txtEmpty = txtEmpty;
    this.txtFooter = txtFooter;
    this.vwType = vwType;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, which holds because bind casts the root
   * before construction.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere, and the inflater has no
   * container from which to build layout params for the root.
   */
  @NonNull
  public static FragmentStockTakesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is then
   * called directly.
   */
  @NonNull
  public static FragmentStockTakesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent, and bind receives the layout's own root; parent is used only to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.fragment_stock_takes, parent, false);
    // Attaching here, after inflation, has the same effect as letting the inflater attach, while
    // the returned view stays the root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id not found, and ClassCastException if the root
   * is not a RelativeLayout or a found view has an unexpected class.
   */
  @NonNull
  public static FragmentStockTakesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that after any break it still holds the id that
      // failed; moving the assignment after the lookup would report the wrong view.
      id = R.id.EmptyForm;
      // The result type is inferred from the variable, so a view with this id but of another class
      // fails here with a ClassCastException rather than returning null.
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.edtDate;
      NoImeEditText edtDate = ViewBindings.findChildViewById(rootView, id);
      if (edtDate == null) {
        break missingId;
      }

      id = R.id.edtWords;
      NoImeEditText edtWords = ViewBindings.findChildViewById(rootView, id);
      if (edtWords == null) {
        break missingId;
      }

      id = R.id.lblType;
      TextView lblType = ViewBindings.findChildViewById(rootView, id);
      if (lblType == null) {
        break missingId;
      }

      // Lookups run in this order, so if both lstEvents and txtEmpty are missing, only lstEvents
      // is reported.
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

      id = R.id.spTypes;
      Spinner spTypes = ViewBindings.findChildViewById(rootView, id);
      if (spTypes == null) {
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

      id = R.id.vwType;
      LinearLayout vwType = ViewBindings.findChildViewById(rootView, id);
      if (vwType == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast of rootView succeeds only if the
      // root is a RelativeLayout.
      return new FragmentStockTakesBinding((RelativeLayout) rootView, EmptyForm, btnReset, edtDate,
          edtWords, lblType, lstEvents, pageActions, pageBottom, pagePager, pageSearch, pageTop,
          spTypes, swiperefresh, txtEmpty, txtFooter, vwType);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if swiperefresh is missing and every earlier view is present, the message ends
    // with the resource name of R.id.swiperefresh.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
