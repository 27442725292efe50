/*
 * Gives a fragment typed references to the views of the fragment_grvs layout, so its code never
 * has to look them up by id. Both inflate overloads inflate that layout and send its root to bind.
 * bind looks up seventeen required child views one after another and stops at the first that is
 * absent, throwing a NullPointerException that names it. On success the private constructor stores
 * every view, and getRoot returns the RelativeLayout root. Here pageSearch is typed as a
 * LinearLayout, so the layout must use that class for it.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
 * Only bind creates instances, and it does so after all seventeen lookups succeed, so no public
 * field is ever null.
 */
public final class FragmentGrvsBinding implements ViewBinding {

    /**
     * Returned by getRoot; the cast in bind means the layout's top-level view must be a
     * RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout EmptyForm;
    public final ImageButton btnMenu;
    public final Button btnReset;
    public final NoImeEditText edtDate;
    public final NoImeEditText edtWords;
    public final TextView lblType;
    public final RecyclerView lstEvents;
    public final LinearLayout pageActions;
    public final RelativeLayout pageBottom;
    public final LinearLayout pagePager;
    /**
     * Typed as a LinearLayout in this binding; the lookup in bind throws a ClassCastException if
     * the layout declares another class under this id.
     */
    public final LinearLayout pageSearch;
    public final LinearLayout pageTop;
    public final Spinner spTypes;
    public final SwipeRefreshLayout swiperefresh;
    public final TextView txtEmpty;
    public final TextView txtFooter;
    public final LinearLayout vwType;

    /**
     * Reachable only from bind; each argument is a view already checked for null there.
     */
    private FragmentGrvsBinding(RelativeLayout rootView, RelativeLayout emptyForm, ImageButton btnMenu, Button btnReset, NoImeEditText edtDate, NoImeEditText edtWords, TextView lblType, RecyclerView lstEvents, LinearLayout pageActions, RelativeLayout pageBottom, LinearLayout pagePager, LinearLayout pageSearch, LinearLayout pageTop, Spinner spTypes, SwipeRefreshLayout swiperefresh, TextView txtEmpty, TextView txtFooter, LinearLayout vwType) {
        this.rootView = rootView;
        this.EmptyForm = emptyForm;
        this.btnMenu = btnMenu;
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

    public static FragmentGrvsBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the caller must add getRoot to a
        // container itself.
        return inflate(inflater, null, false);
    }

    public static FragmentGrvsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself; with a non-null parent it only derives
        // layout params from it, and attaching is left to the step below.
        View root = inflater.inflate(R.layout.fragment_grvs, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; otherwise addView is called
            // on null and throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentGrvsBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each check first stores its id, then breaks out of this block on a miss, so the code
        // after the block always sees the id of the first view not found. If only vwType is
        // absent, every earlier check passes and id is R.id.vwType when the block exits.
        missingId: {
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

            id = R.id.btnReset;
            // Like every lookup here, an unchecked generic result: a view of the wrong class under
            // this id fails with a ClassCastException, not the missing-id message.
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
            LinearLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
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

            // Reached only when none of the seventeen checks broke out; the cast fails with a
            // ClassCastException if the root is not a RelativeLayout.
            return new FragmentGrvsBinding((RelativeLayout) rootView, EmptyForm, btnMenu, btnReset,
                    edtDate, edtWords, lblType, lstEvents, pageActions, pageBottom, pagePager,
                    pageSearch, pageTop, spTypes, swiperefresh, txtEmpty, txtFooter, vwType);
        }
        // Turns the numeric id into its package:type/entry resource name, so the message points to
        // the missing id by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
