/*
 * Gives a fragment typed references to the views of the fragment_invoices layout, so its code
 * never has to look them up by id. The inflate overloads inflate the layout and pass its root to
 * bind. bind checks sixteen required child views in a fixed order and either builds the binding or
 * throws a NullPointerException naming the first absent id. This binding has no btnMenu, and
 * pageSearch is a RelativeLayout. getRoot returns the RelativeLayout root that the caller places
 * on screen.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * Created only by bind after all sixteen lookups succeed, so each public field refers to a real
 * view.
 */
public final class FragmentInvoicesBinding implements ViewBinding {

    /**
     * Private and reached through getRoot; bind casts the inflated root to this type.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout EmptyForm;
    public final Button btnReset;
    public final NoImeEditText edtDate;
    public final NoImeEditText edtWords;
    public final TextView lblType;
    public final RecyclerView lstEvents;
    public final LinearLayout pageActions;
    public final RelativeLayout pageBottom;
    public final LinearLayout pagePager;
    /**
     * A RelativeLayout here; the layout must declare that class under this id or the lookup in
     * bind throws a ClassCastException.
     */
    public final RelativeLayout pageSearch;
    public final LinearLayout pageTop;
    public final Spinner spTypes;
    public final SwipeRefreshLayout swiperefresh;
    public final TextView txtEmpty;
    public final TextView txtFooter;
    public final LinearLayout vwType;

    /**
     * Private so that a binding can only come from bind and its null checks; arguments match the
     * field order.
     */
    private FragmentInvoicesBinding(RelativeLayout rootView, RelativeLayout emptyForm, Button btnReset, NoImeEditText edtDate, NoImeEditText edtWords, TextView lblType, RecyclerView lstEvents, LinearLayout pageActions, RelativeLayout pageBottom, LinearLayout pagePager, RelativeLayout pageSearch, LinearLayout pageTop, Spinner spTypes, SwipeRefreshLayout swiperefresh, TextView txtEmpty, TextView txtFooter, LinearLayout vwType) {
        this.rootView = rootView;
        this.EmptyForm = emptyForm;
        this.btnReset = btnReset;
        this.edtDate = edtDate;
        this.edtWords = edtWords;
        this.lblType = lblType;
        this.lstEvents = lstEvents;
        this.pageActions = pageActions;
        this.pageBottom = pageBottom;
        this.pagePager = pagePager;
        this.pageSearch = pageSearch;
        this.pageTop = pageTop;
        this.spTypes = spTypes;
        this.swiperefresh = swiperefresh;
        this.txtEmpty = txtEmpty;
        this.txtFooter = txtFooter;
        this.vwType = vwType;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentInvoicesBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving the caller to add getRoot to a
        // container.
        return inflate(inflater, null, false);
    }

    public static FragmentInvoicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the layout's own root and only uses a
        // non-null parent for layout params.
        View root = inflater.inflate(R.layout.fragment_invoices, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInvoicesBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The first failed check breaks out at once, so only one id is ever reported. If both
        // EmptyForm and btnReset were missing, id would still be R.id.EmptyForm when the block
        // exits, because that check runs first.
        missingId: {
            id = R.id.EmptyForm;
            RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
            if (EmptyForm == null) {
                break missingId;
            }

            id = R.id.btnReset;
            // The generic lookup is unchecked, so a view of another class under this id throws a
            // ClassCastException on assignment rather than reaching the missing-id path.
            Button btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.edtDate;
            NoImeEditText edtDate = ViewBindings.findChildViewById(rootView, id);
            if (edtDate == null) {
                break missingId;
            }

            id = R.id.edtWords;
            NoImeEditText edtWords = ViewBindings.findChildViewById(rootView, id);
            if (edtWords == null) {
                break missingId;
            }

            id = R.id.lblType;
            TextView lblType = ViewBindings.findChildViewById(rootView, id);
            if (lblType == null) {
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
            RelativeLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
            if (pageSearch == null) {
                break missingId;
            }

            id = R.id.pageTop;
            LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
            if (pageTop == null) {
                break missingId;
            }

            id = R.id.spTypes;
            Spinner spTypes = ViewBindings.findChildViewById(rootView, id);
            if (spTypes == null) {
                break missingId;
            }

            id = R.id.swiperefresh;
            SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
            if (swiperefresh == null) {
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

            id = R.id.vwType;
            LinearLayout vwType = ViewBindings.findChildViewById(rootView, id);
            if (vwType == null) {
                break missingId;
            }

            // Runs only when all sixteen views were found; the cast still fails with a
            // ClassCastException if the layout's root is not a RelativeLayout.
            return new FragmentInvoicesBinding((RelativeLayout) rootView, EmptyForm, btnReset,
                    edtDate, edtWords, lblType, lstEvents, pageActions, pageBottom, pagePager,
                    pageSearch, pageTop, spTypes, swiperefresh, txtEmpty, txtFooter, vwType);
        }
        // Resolves id to its full package:type/entry name for the message, e.g. ending in
        // id/EmptyForm in the case above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
