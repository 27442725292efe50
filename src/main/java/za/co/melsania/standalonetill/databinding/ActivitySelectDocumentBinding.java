/*
 * Wraps the activity_select_document layout in one object that holds a typed reference to each
 * view the screen needs. Both inflate overloads inflate the layout and then pass its root to bind,
 * and a caller that already has the root can call bind directly. bind looks up every id in a fixed
 * order and calls the private constructor only after all lookups succeed, so every field of an
 * instance points at a real view. The layout's root must be a RelativeLayout, because the same
 * root object is stored as both rootView and main.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class ActivitySelectDocumentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as the public main field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final ImageView btnPower;

  @NonNull
  public final NoImeEditText edtWords;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final TextView lblArea;

  @NonNull
  public final TextView lblNotes;

  @NonNull
  public final TextView lblSalesRep;

  @NonNull
  public final RecyclerView lstEvents;

  /**
   * Not looked up by id: bind fills this with the root view itself, so main and getRoot() return
   * one and the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RelativeLayout pageBottom;

  @NonNull
  public final LinearLayout pagePager;

  @NonNull
  public final LinearLayout pageSearch;

  @NonNull
  public final Spinner spSalesRep;

  @NonNull
  public final Spinner spWH;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TableLayout tblFilter;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtFooter;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final LinearLayout vwArea;

  @NonNull
  public final LinearLayout vwSalesRep;

  /**
   * Private, so instances come only from bind, which has already null-checked every view passed
   * in; the constructor only stores them.
   */
  private ActivitySelectDocumentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull ImageView btnPower,
      @NonNull NoImeEditText edtWords, @NonNull ImageView imgEmpty, @NonNull TextView lblArea,
      @NonNull TextView lblNotes, @NonNull TextView lblSalesRep, @NonNull RecyclerView lstEvents,
      @NonNull RelativeLayout main, @NonNull RelativeLayout pageBottom,
      @NonNull LinearLayout pagePager, @NonNull LinearLayout pageSearch, @NonNull Spinner spSalesRep,
      @NonNull Spinner spWH, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TableLayout tblFilter, @NonNull TextView txtEmpty, @NonNull TextView txtFooter,
      @NonNull TextView txtHeader, @NonNull LinearLayout vwArea, @NonNull LinearLayout vwSalesRep) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnPower = btnPower;
    this.edtWords = edtWords;
    this.imgEmpty = imgEmpty;
    this.lblArea = lblArea;
    this.lblNotes = lblNotes;
    this.lblSalesRep = lblSalesRep;
    this.lstEvents = lstEvents;
    this.main = main;
    this.pageBottom = pageBottom;
    this.pagePager = pagePager;
    this.pageSearch = pageSearch;
    this.spSalesRep = spSalesRep;
    this.spWH = spWH;
    this.swiperefresh = swiperefresh;
    this.tblFilter = tblFilter;
    this.txtEmpty = txtEmpty;
    this.txtFooter = txtFooter;
    this.txtHeader = txtHeader;
    this.vwArea = vwArea;
    this.vwSalesRep = vwSalesRep;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers need no cast to use the root
   * as a layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater creates no parent-derived layout params for the root and
    // the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root rather than parent; parent
    // is still used to build the root's layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_select_document, parent, false);
    // A true flag requires a non-null parent. The root is added before bind runs, so if a view is
    // missing the exception is thrown with the root already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDocumentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block ends in a return, so the throw after it is reached only through a break. In that
    // case id still holds the id of the lookup that failed, which lets one error path serve all
    // the lookups.
    missingId: {
      id = R.id.EmptyForm;
      // findChildViewById returns null when no view with this id is found under rootView. For
      // example, if both btnPower and txtHeader are absent, the break happens at btnPower and
      // txtHeader is never looked up.
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnPower;
      ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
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

      id = R.id.lblArea;
      TextView lblArea = ViewBindings.findChildViewById(rootView, id);
      if (lblArea == null) {
        break missingId;
      }

      id = R.id.lblNotes;
      TextView lblNotes = ViewBindings.findChildViewById(rootView, id);
      if (lblNotes == null) {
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

      // Cast rather than looked up; a root that is not a RelativeLayout throws ClassCastException
      // here, before the remaining lookups run.
      RelativeLayout main = (RelativeLayout) rootView;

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
      LinearLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.spSalesRep;
      Spinner spSalesRep = ViewBindings.findChildViewById(rootView, id);
      if (spSalesRep == null) {
        break missingId;
      }

      id = R.id.spWH;
      Spinner spWH = ViewBindings.findChildViewById(rootView, id);
      if (spWH == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.tblFilter;
      TableLayout tblFilter = ViewBindings.findChildViewById(rootView, id);
      if (tblFilter == null) {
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

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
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

      // Reached only when every lookup found its view; rootView is cast again for the private
      // field, giving the same object as main.
      return new ActivitySelectDocumentBinding((RelativeLayout) rootView, EmptyForm, btnPower,
          edtWords, imgEmpty, lblArea, lblNotes, lblSalesRep, lstEvents, main, pageBottom,
          pagePager, pageSearch, spSalesRep, spWH, swiperefresh, tblFilter, txtEmpty, txtFooter,
          txtHeader, vwArea, vwSalesRep);
    }
    // Turns the numeric id into its package:type/entry resource name so the message names the
    // missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it; a layout missing a view fails
    // here at inflate or bind time instead of later at field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
