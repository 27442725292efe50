/*
 * Wraps the view tree of the layout R.layout.activity_grvterminal and exposes its fifteen named
 * child views as public final fields. Both inflate overloads build the tree and then hand its root
 * to bind. bind looks up every child by id and only builds an instance when all of them are found,
 * so a caller never receives a partly filled binding. getRoot returns the top-level
 * RelativeLayout, and the fields give direct access to the children without any further lookups.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class ActivityGrvterminalBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it with the narrower
   * RelativeLayout type rather than the plain View the interface allows.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final FloatingActionButton btnScanner;

  @NonNull
  public final NoImeEditText edtStockcode;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final LinearLayout pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtSubTotal;

  @NonNull
  public final TextView txtTotal;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null before calling this.
   */
  private ActivityGrvterminalBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnBack, @NonNull Button btnDone,
      @NonNull Button btnEdit, @NonNull FloatingActionButton btnScanner,
      @NonNull NoImeEditText edtStockcode, @NonNull ImageView imgEmpty,
      @NonNull RecyclerView lstEvents, @NonNull LinearLayout pageDone,
      @NonNull LinearLayout pageSearch, @NonNull LinearLayout pageTop, @NonNull TextView txtEmpty,
      @NonNull TextView txtHeader, @NonNull TextView txtSubTotal, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnEdit = btnEdit;
    this.btnScanner = btnScanner;
    this.edtStockcode = edtStockcode;
    this.imgEmpty = imgEmpty;
    this.lstEvents = lstEvents;
    this.pageDone = pageDone;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.txtEmpty = txtEmpty;
    this.txtHeader = txtHeader;
    this.txtSubTotal = txtSubTotal;
    this.txtTotal = txtTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGrvterminalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a container and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrvterminalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, even when the caller wants the view attached. With true,
    // LayoutInflater returns the parent instead of the layout's own root, and bind would then
    // search the wrong view. The parent is still passed so that the root's layout params are
    // created for that container.
    View root = inflater.inflate(R.layout.activity_grvterminal, parent, false);
    // A true flag requires a non-null parent; with a null parent the addView call below throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGrvterminalBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported.
    int id;
    // The labelled block holds all the lookups. A successful run returns from inside it, so the
    // code after the block only runs when a lookup has failed. At that point id still holds the id
    // that was being looked up when the break happened.
    missingId: {
      id = R.id.EmptyForm;
      // The generic result takes the declared type. If the view with this id is a different class,
      // the implicit cast throws ClassCastException instead of the missing-view error.
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnScanner;
      FloatingActionButton btnScanner = ViewBindings.findChildViewById(rootView, id);
      if (btnScanner == null) {
        break missingId;
      }

      id = R.id.edtStockcode;
      NoImeEditText edtStockcode = ViewBindings.findChildViewById(rootView, id);
      if (edtStockcode == null) {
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

      id = R.id.pageDone;
      LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
      if (pageDone == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      LinearLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtSubTotal;
      TextView txtSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTotal == null) {
        break missingId;
      }

      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      // The cast requires the inflated root itself to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new ActivityGrvterminalBinding((RelativeLayout) rootView, EmptyForm, btnBack, btnDone,
          btnEdit, btnScanner, edtStockcode, imgEmpty, lstEvents, pageDone, pageSearch, pageTop,
          txtEmpty, txtHeader, txtSubTotal, txtTotal);
    }
    // For example, if every lookup up to btnScanner succeeds but edtStockcode is absent, id still
    // equals R.id.edtStockcode. The message then carries that id's full resource name, which has
    // the form package:id/edtStockcode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
