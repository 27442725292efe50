/*
 * Gives typed access to the views of the activity_gltxans layout: four spinners, seven text views
 * whose names begin with lbl, several LinearLayout containers, a TableLayout, a SortableTableView,
 * a RecyclerView, a NoImeEditText and a SwipeRefreshLayout. inflate builds the tree from the
 * layout and passes its root to bind, which searches for each id in field order and builds the
 * instance only when every lookup returns a view. A missing id ends the search at once and becomes
 * a NullPointerException naming that id, so no partial binding is ever returned.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import za.co.melsania.genesissystems.widgets.componets.tableview.SortableTableView;
import za.co.melsania.standalonetill.R;

public final class ActivityGltxansBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EmptyForm;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final NoImeEditText edtWords;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final TextView lblBalance;

  @NonNull
  public final TextView lblCredit;

  @NonNull
  public final TextView lblDebit;

  @NonNull
  public final TextView lblFromAP;

  @NonNull
  public final TextView lblGLAccount;

  @NonNull
  public final TextView lblGLCategory;

  @NonNull
  public final TextView lblToAP;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final LinearLayout pageActions;

  /**
   * Typed as TableLayout; bind rejects any other class under pageBottom with ClassCastException.
   */
  @NonNull
  public final TableLayout pageBottom;

  /**
   * Declared as RelativeLayout, while ActivityDoclinesBinding and ActivityDocterminalBinding type
   * their pageSearch as LinearLayout; each binding casts to its own layout's type, so code shared
   * between these screens cannot treat pageSearch as one type.
   */
  @NonNull
  public final RelativeLayout pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final Spinner spFromAP;

  @NonNull
  public final Spinner spGLAccount;

  @NonNull
  public final Spinner spGLCategory;

  @NonNull
  public final Spinner spToAP;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * SortableTableView is a custom widget type; the lookup accepts it or a subclass, and any other
   * view under tblTxans fails the assignment cast.
   */
  @NonNull
  public final SortableTableView tblTxans;

  @NonNull
  public final TextView txtEmpty;

  /**
   * The vw containers are plain LinearLayouts; like every field here they are final, so one
   * binding always points at the views found when bind ran.
   */
  @NonNull
  public final LinearLayout vwAccount;

  @NonNull
  public final LinearLayout vwArea;

  @NonNull
  public final LinearLayout vwGLCategory;

  @NonNull
  public final LinearLayout vwToAP;

  private ActivityGltxansBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EmptyForm, @NonNull ImageButton btnMenu,
      @NonNull NoImeEditText edtWords, @NonNull ImageView imgEmpty, @NonNull TextView lblBalance,
      @NonNull TextView lblCredit, @NonNull TextView lblDebit, @NonNull TextView lblFromAP,
      @NonNull TextView lblGLAccount, @NonNull TextView lblGLCategory, @NonNull TextView lblToAP,
      @NonNull RecyclerView lstEvents, @NonNull LinearLayout pageActions,
      @NonNull TableLayout pageBottom, @NonNull RelativeLayout pageSearch,
      @NonNull LinearLayout pageTop, @NonNull Spinner spFromAP, @NonNull Spinner spGLAccount,
      @NonNull Spinner spGLCategory, @NonNull Spinner spToAP, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull SortableTableView tblTxans, @NonNull TextView txtEmpty,
      @NonNull LinearLayout vwAccount, @NonNull LinearLayout vwArea,
      @NonNull LinearLayout vwGLCategory, @NonNull LinearLayout vwToAP) {
    this.rootView = rootView;
    this.EmptyForm = EmptyForm;
    this.btnMenu = btnMenu;
    this.edtWords = edtWords;
    this.imgEmpty = imgEmpty;
    this.lblBalance = lblBalance;
    this.lblCredit = lblCredit;
    this.lblDebit = lblDebit;
    this.lblFromAP = lblFromAP;
    this.lblGLAccount = lblGLAccount;
    this.lblGLCategory = lblGLCategory;
    this.lblToAP = lblToAP;
    this.lstEvents = lstEvents;
    this.pageActions = pageActions;
    this.pageBottom = pageBottom;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.spFromAP = spFromAP;
    this.spGLAccount = spGLAccount;
    this.spGLCategory = spGLCategory;
    this.spToAP = spToAP;
    this.swiperefresh = swiperefresh;
    this.tblTxans = tblTxans;
    this.txtEmpty = txtEmpty;
    this.vwAccount = vwAccount;
    this.vwArea = vwArea;
    this.vwGLCategory = vwGLCategory;
    this.vwToAP = vwToAP;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGltxansBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: no parent, no layout parameters from one, nothing added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGltxansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout parameters; attaching happens in the addView
    // call, which throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_gltxans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGltxansBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives every failed lookup the same exit: break skips the return and lands
    // on the throw, with id still holding the id just searched.
    missingId: {
      // EmptyForm is searched first, so with both EmptyForm and vwToAP absent the error names
      // EmptyForm and vwToAP is never searched.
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

      id = R.id.edtWords;
      // edtWords must be a NoImeEditText or a subclass; a plain EditText with this id fails the
      // assignment cast with ClassCastException before the null check is reached.
      NoImeEditText edtWords = ViewBindings.findChildViewById(rootView, id);
      if (edtWords == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.lblBalance;
      TextView lblBalance = ViewBindings.findChildViewById(rootView, id);
      if (lblBalance == null) {
        break missingId;
      }

      id = R.id.lblCredit;
      TextView lblCredit = ViewBindings.findChildViewById(rootView, id);
      if (lblCredit == null) {
        break missingId;
      }

      id = R.id.lblDebit;
      TextView lblDebit = ViewBindings.findChildViewById(rootView, id);
      if (lblDebit == null) {
        break missingId;
      }

      id = R.id.lblFromAP;
      TextView lblFromAP = ViewBindings.findChildViewById(rootView, id);
      if (lblFromAP == null) {
        break missingId;
      }

      id = R.id.lblGLAccount;
      TextView lblGLAccount = ViewBindings.findChildViewById(rootView, id);
      if (lblGLAccount == null) {
        break missingId;
      }

      id = R.id.lblGLCategory;
      TextView lblGLCategory = ViewBindings.findChildViewById(rootView, id);
      if (lblGLCategory == null) {
        break missingId;
      }

      id = R.id.lblToAP;
      TextView lblToAP = ViewBindings.findChildViewById(rootView, id);
      if (lblToAP == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.pageActions;
      LinearLayout pageActions = ViewBindings.findChildViewById(rootView, id);
      if (pageActions == null) {
        break missingId;
      }

      id = R.id.pageBottom;
      TableLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      RelativeLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.spFromAP;
      // The four spinners are looked up one after another; if only spGLCategory were missing,
      // spFromAP and spGLAccount would already be found and then discarded when the throw happens.
      Spinner spFromAP = ViewBindings.findChildViewById(rootView, id);
      if (spFromAP == null) {
        break missingId;
      }

      id = R.id.spGLAccount;
      Spinner spGLAccount = ViewBindings.findChildViewById(rootView, id);
      if (spGLAccount == null) {
        break missingId;
      }

      id = R.id.spGLCategory;
      Spinner spGLCategory = ViewBindings.findChildViewById(rootView, id);
      if (spGLCategory == null) {
        break missingId;
      }

      id = R.id.spToAP;
      Spinner spToAP = ViewBindings.findChildViewById(rootView, id);
      if (spToAP == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.tblTxans;
      SortableTableView tblTxans = ViewBindings.findChildViewById(rootView, id);
      if (tblTxans == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.vwAccount;
      LinearLayout vwAccount = ViewBindings.findChildViewById(rootView, id);
      if (vwAccount == null) {
        break missingId;
      }

      id = R.id.vwArea;
      LinearLayout vwArea = ViewBindings.findChildViewById(rootView, id);
      if (vwArea == null) {
        break missingId;
      }

      id = R.id.vwGLCategory;
      LinearLayout vwGLCategory = ViewBindings.findChildViewById(rootView, id);
      if (vwGLCategory == null) {
        break missingId;
      }

      id = R.id.vwToAP;
      LinearLayout vwToAP = ViewBindings.findChildViewById(rootView, id);
      if (vwToAP == null) {
        break missingId;
      }

      // Every local is non-null by now; the root cast is the last check and throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityGltxansBinding((RelativeLayout) rootView, EmptyForm, btnMenu, edtWords,
          imgEmpty, lblBalance, lblCredit, lblDebit, lblFromAP, lblGLAccount, lblGLCategory,
          lblToAP, lstEvents, pageActions, pageBottom, pageSearch, pageTop, spFromAP, spGLAccount,
          spGLCategory, spToAP, swiperefresh, tblTxans, txtEmpty, vwAccount, vwArea, vwGLCategory,
          vwToAP);
    }
    // Only reached through a break, so id always names a lookup that returned null;
    // getResourceName gives the package:type/name form, such as package:id/tblTxans.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
