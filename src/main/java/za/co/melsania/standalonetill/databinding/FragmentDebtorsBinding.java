/*
 * Binds the debtors layout, R.layout.fragment_debtors, in the same way as the creditors binding,
 * with eighteen children under a RelativeLayout root. Beyond that set it adds two Spinners, two
 * TextViews and two LinearLayouts. inflate builds the tree and passes its root to bind, which
 * looks up each child in order, throws on the first absent ID, and only then calls the private
 * constructor. Every public field is final, so a binding stays tied to the one view tree it was
 * built from.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class FragmentDebtorsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named with a capital letter, as is its ID R.id.EmptyForm; the field name follows the ID
   * exactly, so renaming one without the other breaks the lookup in bind.
   */
  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final NoImeEditText edtWords;

  @NonNull
  public final TextView lblArea;

  @NonNull
  public final TextView lblSalesRep;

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

  /**
   * Both Spinner fields are looked up as Spinner, so the layout must declare a Spinner, or a
   * subclass of it, at these IDs.
   */
  @NonNull
  public final Spinner spArea;

  @NonNull
  public final Spinner spSalesRep;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtFooter;

  /**
   * vwArea and vwSalesRep are the last two lookups, so a layout missing both is reported as
   * missing vwArea.
   */
  @NonNull
  public final LinearLayout vwArea;

  @NonNull
  public final LinearLayout vwSalesRep;

  /**
   * Private; only bind calls it, and by then all eighteen references have been checked as
   * non-null.
   */
  private FragmentDebtorsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull ImageButton btnMenu,
      @NonNull NoImeEditText edtWords, @NonNull TextView lblArea, @NonNull TextView lblSalesRep,
      @NonNull RecyclerView lstEvents, @NonNull LinearLayout pageActions,
      @NonNull RelativeLayout pageBottom, @NonNull LinearLayout pagePager,
      @NonNull RelativeLayout pageSearch, @NonNull LinearLayout pageTop, @NonNull Spinner spArea,
      @NonNull Spinner spSalesRep, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TextView txtEmpty, @NonNull TextView txtFooter, @NonNull LinearLayout vwArea,
      @NonNull LinearLayout vwSalesRep) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnMenu = btnMenu;
    this.edtWords = edtWords;
    this.lblArea = lblArea;
    this.lblSalesRep = lblSalesRep;
    this.lstEvents = lstEvents;
    this.pageActions = pageActions;
    this.pageBottom = pageBottom;
    this.pagePager = pagePager;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.spArea = spArea;
    this.spSalesRep = spSalesRep;
    this.swiperefresh = swiperefresh;
    this.txtEmpty = txtEmpty;
    this.txtFooter = txtFooter;
    this.vwArea = vwArea;
    this.vwSalesRep = vwSalesRep;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebtorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller decides where getRoot() is
    // added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebtorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, which keeps the return value the layout root and lets a
    // non-null parent supply layout params.
    View root = inflater.inflate(R.layout.fragment_debtors, parent, false);
    // Attaching is done by hand after inflation; a true flag with a null parent throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose root is a RelativeLayout and whose descendants carry all eighteen IDs,
   * whether or not it came from inflate.
   */
  @NonNull
  public static FragmentDebtorsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing breaks out to report its ID.
    int id;
    // Every found child falls through to the return; a break leaves the block with id set to the
    // ID that failed.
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

      id = R.id.edtWords;
      NoImeEditText edtWords = ViewBindings.findChildViewById(rootView, id);
      if (edtWords == null) {
        break missingId;
      }

      id = R.id.lblArea;
      TextView lblArea = ViewBindings.findChildViewById(rootView, id);
      if (lblArea == null) {
        break missingId;
      }

      id = R.id.lblSalesRep;
      TextView lblSalesRep = ViewBindings.findChildViewById(rootView, id);
      if (lblSalesRep == null) {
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

      // A view of the wrong class at spArea or spSalesRep fails here with ClassCastException
      // rather than at the null check.
      id = R.id.spArea;
      Spinner spArea = ViewBindings.findChildViewById(rootView, id);
      if (spArea == null) {
        break missingId;
      }

      id = R.id.spSalesRep;
      Spinner spSalesRep = ViewBindings.findChildViewById(rootView, id);
      if (spSalesRep == null) {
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

      id = R.id.vwArea;
      LinearLayout vwArea = ViewBindings.findChildViewById(rootView, id);
      if (vwArea == null) {
        break missingId;
      }

      id = R.id.vwSalesRep;
      LinearLayout vwSalesRep = ViewBindings.findChildViewById(rootView, id);
      if (vwSalesRep == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every lookup has passed.
      return new FragmentDebtorsBinding((RelativeLayout) rootView, EmptyForm, btnMenu, edtWords,
          lblArea, lblSalesRep, lstEvents, pageActions, pageBottom, pagePager, pageSearch, pageTop,
          spArea, spSalesRep, swiperefresh, txtEmpty, txtFooter, vwArea, vwSalesRep);
    }
    // Turns id into a resource name, so an absent lblArea yields a message ending in id/lblArea
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning keeps the rule that a binding never holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
