/*
 * Gives typed access to the views of the activity_docterminal layout: buttons, a floating action
 * button, a NoImeEditText, a RecyclerView, layouts and text views. inflate builds the view tree
 * and passes its root to bind; bind resolves every child by id, then calls the private
 * constructor, so each field of an instance refers to a found view of the declared type. Unlike
 * ActivityDoclinesBinding it has no SwipeRefreshLayout, and it adds header text and back, done,
 * edit and scanner controls.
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

public final class ActivityDocterminalBinding implements ViewBinding {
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

  /**
   * FloatingActionButton comes from the Material components library; bind needs this exact type or
   * a subclass under btnScanner.
   */
  @NonNull
  public final FloatingActionButton btnScanner;

  /**
   * Typed as NoImeEditText, so a plain EditText under this id in the layout would fail in bind
   * with ClassCastException.
   */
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
   * Private, so bind is the only way in; its parameter order matches the lookup order in bind,
   * with the root first.
   */
  private ActivityDocterminalBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityDocterminalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result is detached and its root has no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocterminalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; addView below does, so a caller passing true
    // must also pass a non-null parent or get a NullPointerException.
    View root = inflater.inflate(R.layout.activity_docterminal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocterminalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required view is checked in turn and the first null jumps past the return to the throw;
    // since id is set just before each search, a layout lacking both pageDone and txtHeader
    // reports pageDone, as the block is left before txtHeader is searched.
    missingId: {
      id = R.id.EmptyForm;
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

      // Reached only after all fifteen lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a RelativeLayout.
      return new ActivityDocterminalBinding((RelativeLayout) rootView, EmptyForm, btnBack, btnDone,
          btnEdit, btnScanner, edtStockcode, imgEmpty, lstEvents, pageDone, pageSearch, pageTop,
          txtEmpty, txtHeader, txtSubTotal, txtTotal);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view, for example package:id/btnScanner, rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
