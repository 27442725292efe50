/*
 * Gives typed, non-null access to the views of the fragment_stock_list layout. A caller inflates
 * through one of the inflate overloads or binds an existing tree with bind. bind searches the tree
 * for each required ID in a fixed order and fails on the first miss. Only a complete set reaches
 * the private constructor, so code using the fields never needs null checks. getRoot returns the
 * RelativeLayout at the top of the same tree that every field points into.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * All fields are final and come from one tree, so an instance describes exactly one inflated
 * layout and keeps its views reachable while the instance is referenced.
 */
public final class FragmentStockListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final Button btnReset;

  /**
   * Typed as the Material FloatingActionButton, so the layout must declare that class at
   * btnScanner, or bind fails with ClassCastException.
   */
  @NonNull
  public final FloatingActionButton btnScanner;

  /**
   * A NoImeEditText rather than a plain EditText, and bind's typed assignment depends on that.
   */
  @NonNull
  public final NoImeEditText edtWords;

  @NonNull
  public final TextView lblBrand;

  @NonNull
  public final TextView lblCat0;

  @NonNull
  public final TextView lblDepartment;

  @NonNull
  public final TextView lblWH;

  /**
   * A GridView here, while the list at the same ID in fragment_stock_documents is a RecyclerView.
   * The IDs match, but the types come from each layout separately.
   */
  @NonNull
  public final GridView lstEvents;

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
  public final Spinner spBrand;

  @NonNull
  public final Spinner spCat0;

  @NonNull
  public final Spinner spDEPT;

  @NonNull
  public final Spinner spWH;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtFooter;

  @NonNull
  public final LinearLayout vwBrand;

  @NonNull
  public final LinearLayout vwCat0;

  @NonNull
  public final LinearLayout vwDepartment;

  @NonNull
  public final LinearLayout vwWH;

  /**
   * Private so that only bind, after its null checks, can create instances. Many parameters share
   * TextView, Spinner or LinearLayout, so a change in order here or in bind's call would still
   * compile but connect the wrong views.
   */
  private FragmentStockListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull ImageButton btnMenu, @NonNull Button btnReset,
      @NonNull FloatingActionButton btnScanner, @NonNull NoImeEditText edtWords,
      @NonNull TextView lblBrand, @NonNull TextView lblCat0, @NonNull TextView lblDepartment,
      @NonNull TextView lblWH, @NonNull GridView lstEvents, @NonNull LinearLayout pageActions,
      @NonNull RelativeLayout pageBottom, @NonNull LinearLayout pagePager,
      @NonNull RelativeLayout pageSearch, @NonNull LinearLayout pageTop, @NonNull Spinner spBrand,
      @NonNull Spinner spCat0, @NonNull Spinner spDEPT, @NonNull Spinner spWH,
      @NonNull TextView txtEmpty, @NonNull TextView txtFooter, @NonNull LinearLayout vwBrand,
      @NonNull LinearLayout vwCat0, @NonNull LinearLayout vwDepartment,
      @NonNull LinearLayout vwWH) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnMenu = btnMenu;
    this.btnReset = btnReset;
    this.btnScanner = btnScanner;
    this.edtWords = edtWords;
    this.lblBrand = lblBrand;
    this.lblCat0 = lblCat0;
    this.lblDepartment = lblDepartment;
    this.lblWH = lblWH;
    this.lstEvents = lstEvents;
    this.pageActions = pageActions;
    this.pageBottom = pageBottom;
    this.pagePager = pagePager;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.spBrand = spBrand;
    this.spCat0 = spCat0;
    this.spDEPT = spDEPT;
    this.spWH = spWH;
    this.txtEmpty = txtEmpty;
    this.txtFooter = txtFooter;
    this.vwBrand = vwBrand;
    this.vwCat0 = vwCat0;
    this.vwDepartment = vwDepartment;
    this.vwWH = vwWH;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root's layout params from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the value returned is this layout's root and not
    // parent. parent only provides layout params.
    View root = inflater.inflate(R.layout.fragment_stock_list, parent, false);
    if (attachToParent) {
      // Called only when attachToParent is true; parent must then be non-null, since addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind a tree inflated by other means. rootView must be a RelativeLayout, or the cast in the
   * return throws ClassCastException.
   */
  @NonNull
  public static FragmentStockListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before searching, so a break leaves the ID of the first
    // missing view for the message below.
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

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnScanner;
      FloatingActionButton btnScanner = ViewBindings.findChildViewById(rootView, id);
      if (btnScanner == null) {
        break missingId;
      }

      id = R.id.edtWords;
      NoImeEditText edtWords = ViewBindings.findChildViewById(rootView, id);
      if (edtWords == null) {
        break missingId;
      }

      id = R.id.lblBrand;
      TextView lblBrand = ViewBindings.findChildViewById(rootView, id);
      if (lblBrand == null) {
        break missingId;
      }

      id = R.id.lblCat0;
      TextView lblCat0 = ViewBindings.findChildViewById(rootView, id);
      if (lblCat0 == null) {
        break missingId;
      }

      id = R.id.lblDepartment;
      TextView lblDepartment = ViewBindings.findChildViewById(rootView, id);
      if (lblDepartment == null) {
        break missingId;
      }

      id = R.id.lblWH;
      TextView lblWH = ViewBindings.findChildViewById(rootView, id);
      if (lblWH == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      GridView lstEvents = ViewBindings.findChildViewById(rootView, id);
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

      // R.id.pageTop is the same constant the other stock layouts use, but the search is confined
      // to this rootView, so it finds this layout's own view.
      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.spBrand;
      Spinner spBrand = ViewBindings.findChildViewById(rootView, id);
      if (spBrand == null) {
        break missingId;
      }

      id = R.id.spCat0;
      Spinner spCat0 = ViewBindings.findChildViewById(rootView, id);
      if (spCat0 == null) {
        break missingId;
      }

      id = R.id.spDEPT;
      Spinner spDEPT = ViewBindings.findChildViewById(rootView, id);
      if (spDEPT == null) {
        break missingId;
      }

      id = R.id.spWH;
      Spinner spWH = ViewBindings.findChildViewById(rootView, id);
      if (spWH == null) {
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

      id = R.id.vwBrand;
      LinearLayout vwBrand = ViewBindings.findChildViewById(rootView, id);
      if (vwBrand == null) {
        break missingId;
      }

      id = R.id.vwCat0;
      LinearLayout vwCat0 = ViewBindings.findChildViewById(rootView, id);
      if (vwCat0 == null) {
        break missingId;
      }

      id = R.id.vwDepartment;
      LinearLayout vwDepartment = ViewBindings.findChildViewById(rootView, id);
      if (vwDepartment == null) {
        break missingId;
      }

      id = R.id.vwWH;
      LinearLayout vwWH = ViewBindings.findChildViewById(rootView, id);
      if (vwWH == null) {
        break missingId;
      }

      // Reached only after every search succeeded; the arguments follow the constructor's
      // parameter order.
      return new FragmentStockListBinding((RelativeLayout) rootView, EmptyForm, btnMenu, btnReset,
          btnScanner, edtWords, lblBrand, lblCat0, lblDepartment, lblWH, lstEvents, pageActions,
          pageBottom, pagePager, pageSearch, pageTop, spBrand, spCat0, spDEPT, spWH, txtEmpty,
          txtFooter, vwBrand, vwCat0, vwDepartment, vwWH);
    }
    // Example: if spWH is absent, the block breaks with id equal to R.id.spWH. The message then
    // ends with a name of the form package:id/spWH, and no binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
