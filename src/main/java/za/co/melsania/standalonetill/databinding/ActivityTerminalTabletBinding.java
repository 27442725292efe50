/*
 * Inflates the activity_terminal_tablet layout and collects 26 of its descendant views into public
 * final fields, so callers can reach them without doing their own lookups. Both inflate overloads
 * end in bind. bind searches for each view by id in a fixed order and checks it for null, and only
 * then calls the private constructor. A binding therefore either holds every view or is never
 * created. getRoot returns the RelativeLayout that bind was given, which is the top of the tree
 * that all the other fields sit inside.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * Every view field is final and set once in the constructor, so a binding keeps pointing at the
 * same view objects for its whole life and does not follow later changes to the tree, such as a
 * view being removed.
 */
public final class ActivityTerminalTabletBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final RelativeLayout EmptyGridForm;

  @NonNull
  public final LinearLayout actBar;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final FloatingActionButton btnQuickMenu;

  @NonNull
  public final FloatingActionButton btnScanner;

  @NonNull
  public final NoImeEditText edtStockcode;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final ImageView imgGridEmpty;

  @NonNull
  public final TextView lblDebtorInfo;

  @NonNull
  public final TextView lblPageTitle;

  /**
   * Despite the shared prefix, lstEvents is a RecyclerView and lstMenu a GridView, so each needs
   * its own kind of adapter: a RecyclerView.Adapter for one and a ListAdapter for the other.
   */
  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final GridView lstMenu;

  @NonNull
  public final LinearLayout mainTop;

  @NonNull
  public final LinearLayout pageDone;

  @NonNull
  public final LinearLayout pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final RelativeLayout pgRight;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtGridEmpty;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtSubTotal;

  @NonNull
  public final TextView txtTotal;

  @NonNull
  public final TextInputLayout vwStockcode;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded; it only stores
   * the references it is given.
   */
  private ActivityTerminalTabletBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull RelativeLayout EmptyGridForm,
      @NonNull LinearLayout actBar, @NonNull Button btnBack, @NonNull Button btnDone,
      @NonNull Button btnEdit, @NonNull FloatingActionButton btnQuickMenu,
      @NonNull FloatingActionButton btnScanner, @NonNull NoImeEditText edtStockcode,
      @NonNull ImageView imgEmpty, @NonNull ImageView imgGridEmpty,
      @NonNull TextView lblDebtorInfo, @NonNull TextView lblPageTitle,
      @NonNull RecyclerView lstEvents, @NonNull GridView lstMenu,
      @NonNull LinearLayout mainTop, @NonNull LinearLayout pageDone,
      @NonNull LinearLayout pageSearch, @NonNull LinearLayout pageTop,
      @NonNull RelativeLayout pgRight, @NonNull TextView txtEmpty,
      @NonNull TextView txtGridEmpty, @NonNull TextView txtHeader, @NonNull TextView txtSubTotal,
      @NonNull TextView txtTotal, @NonNull TextInputLayout vwStockcode) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.EmptyGridForm = EmptyGridForm;
    this.actBar = actBar;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnEdit = btnEdit;
    this.btnQuickMenu = btnQuickMenu;
    this.btnScanner = btnScanner;
    this.edtStockcode = edtStockcode;
    this.imgEmpty = imgEmpty;
    this.imgGridEmpty = imgGridEmpty;
    this.lblDebtorInfo = lblDebtorInfo;
    this.lblPageTitle = lblPageTitle;
    this.lstEvents = lstEvents;
    this.lstMenu = lstMenu;
    this.mainTop = mainTop;
    this.pageDone = pageDone;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.pgRight = pgRight;
    this.txtEmpty = txtEmpty;
    this.txtGridEmpty = txtGridEmpty;
    this.txtHeader = txtHeader;
    this.txtSubTotal = txtSubTotal;
    this.txtTotal = txtTotal;
    this.vwStockcode = vwStockcode;
  }

  /**
   * Fulfils the ViewBinding contract with the narrower RelativeLayout return type, so callers need
   * no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static ActivityTerminalTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching, so parent only supplies layout params to the
   * root. Attaching is done by the explicit addView below, which means passing true requires a
   * non-null parent.
   */
  @NonNull
  public static ActivityTerminalTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_terminal_tablet, parent, false);
    if (attachToParent) {
      // Adds root as the last child of parent, after inflation has fully finished.
      parent.addView(root);
    }
    // If bind throws here, root has already been added to parent and stays there even though no
    // binding is returned.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, not only one made by inflate. The root must
   * itself be a RelativeLayout, and any absent child raises a NullPointerException naming that
   * child's id.
   */
  @NonNull
  public static ActivityTerminalTabletBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id of the view that was
    // not found.
    int id;
    // Labelled block: every failed lookup breaks out to the error lines after the block, while
    // full success returns from inside it, so those lines run only on failure.
    missingId: {
      id = R.id.EmptyForm;
      // findChildViewById searches rootView's descendants and returns null when no view has the
      // id. Its generic return takes the variable's type, so a view with this id but a different
      // class throws ClassCastException here instead of breaking out.
      RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyForm == null) {
        break missingId;
      }

      id = R.id.EmptyGridForm;
      RelativeLayout EmptyGridForm = ViewBindings.findChildViewById(rootView, id);
      if (EmptyGridForm == null) {
        break missingId;
      }

      id = R.id.actBar;
      LinearLayout actBar = ViewBindings.findChildViewById(rootView, id);
      if (actBar == null) {
        break missingId;
      }

      // Lookups stop at the first failure, so when btnBack and txtTotal are both absent the
      // message names only btnBack.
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
      FloatingActionButton btnQuickMenu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.imgGridEmpty;
      ImageView imgGridEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgGridEmpty == null) {
        break missingId;
      }

      id = R.id.lblDebtorInfo;
      TextView lblDebtorInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblDebtorInfo == null) {
        break missingId;
      }

      id = R.id.lblPageTitle;
      TextView lblPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblPageTitle == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.lstMenu;
      GridView lstMenu = ViewBindings.findChildViewById(rootView, id);
      if (lstMenu == null) {
        break missingId;
      }

      id = R.id.mainTop;
      LinearLayout mainTop = ViewBindings.findChildViewById(rootView, id);
      if (mainTop == null) {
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

      id = R.id.pgRight;
      RelativeLayout pgRight = ViewBindings.findChildViewById(rootView, id);
      if (pgRight == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtGridEmpty;
      TextView txtGridEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtGridEmpty == null) {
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

      id = R.id.vwStockcode;
      TextInputLayout vwStockcode = ViewBindings.findChildViewById(rootView, id);
      if (vwStockcode == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded. The root is cast, never looked up by id, so a
      // root that is not a RelativeLayout throws ClassCastException at this point.
      return new ActivityTerminalTabletBinding((RelativeLayout) rootView, EmptyForm, EmptyGridForm,
          actBar, btnBack, btnDone, btnEdit, btnQuickMenu, btnScanner, edtStockcode, imgEmpty,
          imgGridEmpty, lblDebtorInfo, lblPageTitle, lstEvents, lstMenu, mainTop, pageDone,
          pageSearch, pageTop, pgRight, txtEmpty, txtGridEmpty, txtHeader, txtSubTotal, txtTotal,
          vwStockcode);
    }
    // getResourceName turns the numeric id into its full package:id/entry name so the message is
    // readable; it throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract, and no partly filled
    // binding is ever handed out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
