/*
 * Binds the activity_terminal_stkcounts layout to final typed fields in the same way as
 * ActivityTerminalBinding, but this binding has no actBar, btnDone or btnQuickMenu. inflate
 * produces the view tree and passes its root to bind. bind checks fifteen ids in field order and
 * either returns a complete binding or throws, naming the first absent one.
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

public final class ActivityTerminalStkcountsBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * None of the public fields is null once an instance exists, since bind throws before
   * construction on any failed lookup.
   */
  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnEdit;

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
   * Only bind calls this constructor, and it passes views already checked for null.
   */
  private ActivityTerminalStkcountsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull Button btnBack, @NonNull Button btnEdit,
      @NonNull FloatingActionButton btnScanner, @NonNull NoImeEditText edtStockcode,
      @NonNull ImageView imgEmpty, @NonNull TextView lblDebtorInfo, @NonNull RecyclerView lstEvents,
      @NonNull LinearLayout pageDone, @NonNull LinearLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull TextView txtEmpty, @NonNull TextView txtHeader,
      @NonNull TextView txtSubTotal, @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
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
   * Passes a null parent and false, so nothing is attached and the root gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static ActivityTerminalStkcountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then adds the root by hand, which keeps the binding rooted at the layout
   * rather than at parent; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ActivityTerminalStkcountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_terminal_stkcounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that has these ids beneath rootView, whether it was inflated here or
   * elsewhere; the search does not stop at the first match of a type, only at the first missing
   * id.
   */
  @NonNull
  public static ActivityTerminalStkcountsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception below.
    int id;
    // Example: with every view present except txtSubTotal, the first thirteen lookups pass, the
    // fourteenth leaves id at R.id.txtSubTotal, the break skips the return, and txtTotal is never
    // searched.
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

      // The local is typed NoImeEditText, so a view of another class under this id fails here with
      // a ClassCastException, not with the missing-view exception.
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

      return new ActivityTerminalStkcountsBinding((RelativeLayout) rootView, EmptyForm, btnBack,
          btnEdit, btnScanner, edtStockcode, imgEmpty, lblDebtorInfo, lstEvents, pageDone,
          pageSearch, pageTop, txtEmpty, txtHeader, txtSubTotal, txtTotal);
    }
    // Reached only through a break; id still holds the id that failed, and getResourceName expands
    // it into a resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
