/*
 * Wraps the activity_terminal layout as a set of typed, final view references, so callers reach
 * its views without repeated lookups. Both inflate overloads turn the layout resource into a view
 * tree and hand its root to bind. bind finds each required id beneath that root and then either
 * builds the binding or throws. A caller gets one instance through inflate or bind, uses getRoot
 * as the content view, and then reads the public fields, which stay fixed to the views found at
 * bind time.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; an instance holds
 * nothing but the view references and never changes them.
 */
public final class ActivityTerminalBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout, so a layout whose root is another type fails
   * in bind with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field below is non-null once an instance exists, because bind throws before
   * calling the constructor if any lookup returns null.
   */
  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final LinearLayout actBar;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final ImageButton btnQuickMenu;

  @NonNull
  public final FloatingActionButton btnScanner;

  @NonNull
  public final NoImeEditText edtStockcode;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final TextView lblDebtorInfo;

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
   * Private so that bind is the only way to create an instance; it assigns the references without
   * checking them and relies on bind having rejected nulls.
   */
  private ActivityTerminalBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout EmptyForm,
      @NonNull LinearLayout actBar, @NonNull Button btnBack, @NonNull Button btnDone,
      @NonNull Button btnEdit, @NonNull ImageButton btnQuickMenu,
      @NonNull FloatingActionButton btnScanner, @NonNull NoImeEditText edtStockcode,
      @NonNull ImageView imgEmpty, @NonNull TextView lblDebtorInfo, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pageDone, @NonNull LinearLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull TextView txtEmpty, @NonNull TextView txtHeader,
      @NonNull TextView txtSubTotal, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.actBar = actBar;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnEdit = btnEdit;
    this.btnQuickMenu = btnQuickMenu;
    this.btnScanner = btnScanner;
    this.edtStockcode = edtStockcode;
    this.imgEmpty = imgEmpty;
    this.lblDebtorInfo = lblDebtorInfo;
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

  /**
   * Passes a null parent, so the root is attached nowhere and gets no layout params from a parent.
   */
  @NonNull
  public static ActivityTerminalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false and adds the root itself when attachToParent is true,
   * so bind receives the layout root rather than the parent; parent must then be non-null, since
   * addView is called on it directly.
   */
  @NonNull
  public static ActivityTerminalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_terminal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on an already inflated tree as well, for example one set with setContentView. Each
   * result goes into a typed local, so a view of the wrong class under an id fails with a
   * ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public static ActivityTerminalBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception below.
    int id;
    // Any failed lookup breaks out of this block, skipping the return and falling through to the
    // throw. Example: with EmptyForm, actBar and btnBack present but no btnDone, id holds
    // R.id.btnDone when the break runs, and the message names btnDone.
    missingId: {
      id = R.id.EmptyForm;
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.actBar;
      LinearLayout actBar = ViewBindings.findChildViewById(rootView, id);
      if (actBar == null) {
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

      id = R.id.btnQuickMenu;
      ImageButton btnQuickMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickMenu == null) {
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

      id = R.id.lblDebtorInfo;
      TextView lblDebtorInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblDebtorInfo == null) {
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

      return new ActivityTerminalBinding((RelativeLayout) rootView, EmptyForm, actBar, btnBack,
          btnDone, btnEdit, btnQuickMenu, btnScanner, edtStockcode, imgEmpty, lblDebtorInfo,
          lstEvents, pageDone, pageSearch, pageTop, txtEmpty, txtHeader, txtSubTotal, txtTotal);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
