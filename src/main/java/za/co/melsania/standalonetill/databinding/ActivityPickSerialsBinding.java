/*
 * Binds the views of the activity_pick_serials layout to typed final fields, so callers reach the
 * twelve views without their own lookups. An instance comes from one of the inflate methods or
 * from bind on a view that is already inflated. Both inflate paths end in bind, the only caller of
 * the private constructor. bind either returns a binding whose every field holds a view or throws,
 * so a binding that exists has no null fields.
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

public final class ActivityPickSerialsBinding implements ViewBinding {
  /**
   * The object passed to bind; getRoot hands it out unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final FloatingActionButton btnScanner;

  @NonNull
  public final NoImeEditText edtStockcode;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final RecyclerView lstEvents;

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
   * Private, so instances come only from bind, after each argument has passed its null check.
   */
  private ActivityPickSerialsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnBack,
      @NonNull FloatingActionButton btnScanner, @NonNull NoImeEditText edtStockcode,
      @NonNull ImageView imgEmpty, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pageSearch, @NonNull LinearLayout pageTop, @NonNull TextView txtEmpty,
      @NonNull TextView txtHeader, @NonNull TextView txtSubTotal, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnBack = btnBack;
    this.btnScanner = btnScanner;
    this.edtStockcode = edtStockcode;
    this.imgEmpty = imgEmpty;
    this.lstEvents = lstEvents;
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
   * Inflates with no parent and leaves the view unattached; the caller must place getRoot()
   * itself.
   */
  @NonNull
  public static ActivityPickSerialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickSerialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater use parent only to build matching layout params, so attachToParent
    // alone decides whether the view is added.
    View root = inflater.inflate(R.layout.activity_pick_serials, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its id in id before searching, so when a check fails, id still names the view
   * that was not found.
   */
  @NonNull
  public static ActivityPickSerialsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // findChildViewById searches the views below rootView for this id and returns null when none
      // matches.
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

      // The cast runs only after every lookup has succeeded; a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityPickSerialsBinding((RelativeLayout) rootView, EmptyForm, btnBack,
          btnScanner, edtStockcode, imgEmpty, lstEvents, pageSearch, pageTop, txtEmpty, txtHeader,
          txtSubTotal, txtTotal);
    }
    // Example: if btnScanner were absent, id still holds R.id.btnScanner, and getResourceName
    // turns it into its package:id/btnScanner form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here, when bind runs, rather than later as a null field access in the
    // activity.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
