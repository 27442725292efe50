/*
 * Gives typed references to the views of the activity_new_stock layout, a RelativeLayout root
 * holding both platform and Material widgets. Both inflate overloads build the tree and pass its
 * root to bind. bind finds each required child by id in a fixed order before calling the private
 * constructor. The first id that is not found ends the search and is named in a
 * NullPointerException, so an instance always holds every view. No field other than rootView
 * refers to the root, which is cast to RelativeLayout only when the binding is built.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.standalonetill.R;

public final class ActivityNewStockBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast made at construction means the layout's root must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id like the other fields, so it is a RelativeLayout below the root, never the root
   * itself.
   */
  @NonNull
  public final RelativeLayout EmptyForm;

  /**
   * A Material FloatingActionButton; the lookup result is cast to this type, so the id must belong
   * to a view of that class.
   */
  @NonNull
  public final FloatingActionButton btnAdd;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final GridView lstRecords;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final ScrollView pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final Spinner spVAT;

  /**
   * The TextInputEditText fields come from the Material library and carry the same non-null
   * guarantee as the rest.
   */
  @NonNull
  public final TextInputEditText txtBarcode;

  @NonNull
  public final TextInputEditText txtCost;

  @NonNull
  public final TextInputEditText txtDescription;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextInputEditText txtPrice;

  @NonNull
  public final TextInputEditText txtUnits;

  private ActivityNewStockBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull FloatingActionButton btnAdd,
      @NonNull Button btnBack, @NonNull Button btnDone, @NonNull ImageView imgEmpty,
      @NonNull GridView lstRecords, @NonNull LinearLayout pageDone, @NonNull ScrollView pageSearch,
      @NonNull LinearLayout pageTop, @NonNull Spinner spVAT, @NonNull TextInputEditText txtBarcode,
      @NonNull TextInputEditText txtCost, @NonNull TextInputEditText txtDescription,
      @NonNull TextView txtEmpty, @NonNull TextView txtHeader,
      @NonNull TextInputEditText txtPrice, @NonNull TextInputEditText txtUnits) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.imgEmpty = imgEmpty;
    this.lstRecords = lstRecords;
    this.pageDone = pageDone;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.spVAT = spVAT;
    this.txtBarcode = txtBarcode;
    this.txtCost = txtCost;
    this.txtDescription = txtDescription;
    this.txtEmpty = txtEmpty;
    this.txtHeader = txtHeader;
    this.txtPrice = txtPrice;
    this.txtUnits = txtUnits;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root, not parent; that root
    // is what bind must receive.
    View root = inflater.inflate(R.layout.activity_new_stock, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewStockBinding bind(@NonNull View rootView) {
    // Any view that is not found jumps out of the block with its id for the error below.
    int id;
    // Checks run from EmptyForm to txtUnits; if only txtCost were missing, id would hold
    // R.id.txtCost at the break, and txtDescription onward would not be searched.
    missingId: {
      id = R.id.EmptyForm;
      // Returns null rather than throwing when no descendant has this id; that null is what sends
      // control to the error below.
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      FloatingActionButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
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

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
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

      id = R.id.pageSearch;
      ScrollView pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.spVAT;
      Spinner spVAT = ViewBindings.findChildViewById(rootView, id);
      if (spVAT == null) {
        break missingId;
      }

      id = R.id.txtBarcode;
      TextInputEditText txtBarcode = ViewBindings.findChildViewById(rootView, id);
      if (txtBarcode == null) {
        break missingId;
      }

      id = R.id.txtCost;
      TextInputEditText txtCost = ViewBindings.findChildViewById(rootView, id);
      if (txtCost == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextInputEditText txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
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

      id = R.id.txtPrice;
      TextInputEditText txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtUnits;
      TextInputEditText txtUnits = ViewBindings.findChildViewById(rootView, id);
      if (txtUnits == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups pass, so a root that is not a RelativeLayout
      // throws ClassCastException at this point rather than a missing-view error.
      return new ActivityNewStockBinding((RelativeLayout) rootView, EmptyForm, btnAdd, btnBack,
          btnDone, imgEmpty, lstRecords, pageDone, pageSearch, pageTop, spVAT, txtBarcode, txtCost,
          txtDescription, txtEmpty, txtHeader, txtPrice, txtUnits);
    }
    // Reached only by a break; getResourceName turns the failing id into its package:id/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
