/*
 * Binds the R.layout.activity_debtor_payment layout to typed fields: three Buttons, a
 * RecyclerView, an empty-state form with image and text, and header, subtotal and total text
 * views. inflate builds the tree, optionally attaches it, and passes the root to bind. bind checks
 * thirteen children by id in a fixed order and builds the binding only when all exist. A missing
 * child raises a NullPointerException naming its resource, and the root must be a RelativeLayout.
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

import za.co.melsania.standalonetill.R;

public final class ActivityDebtorPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  /**
   * The three button fields are typed Button, so their views in the layout must be Button or a
   * subclass. Any other type makes bind throw ClassCastException.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnEdit;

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
   * Only bind calls this, after all thirteen lookups have succeeded, so no field is ever null.
   */
  private ActivityDebtorPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnBack, @NonNull Button btnDone,
      @NonNull Button btnEdit, @NonNull ImageView imgEmpty, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pageDone, @NonNull LinearLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull TextView txtEmpty, @NonNull TextView txtHeader,
      @NonNull TextView txtSubTotal, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnEdit = btnEdit;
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
  public static ActivityDebtorPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is inflated without container layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebtorPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params here, and attaching happens below if requested.
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_debtor_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebtorPaymentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block to the error path, with id left at the value
    // that was not found.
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

      // The root is cast to RelativeLayout only once every child is found, so missing views are
      // reported before a wrong root type.
      return new ActivityDebtorPaymentBinding((RelativeLayout) rootView, EmptyForm, btnBack,
          btnDone, btnEdit, imgEmpty, lstEvents, pageDone, pageSearch, pageTop, txtEmpty, txtHeader,
          txtSubTotal, txtTotal);
    }
    // Reached only by a break. For example, an absent txtSubTotal is reported by its full resource
    // name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
