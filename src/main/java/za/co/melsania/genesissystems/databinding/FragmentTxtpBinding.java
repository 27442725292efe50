/*
 * Inflates or wraps the fragment_txtp layout and gives typed, final access to its twelve required
 * child views plus the root RelativeLayout. Callers either inflate, which then binds, or call bind
 * on a view they already have; in both cases the private constructor is reached only after every
 * lookup has succeeded. bind checks the ids in a fixed sequence and throws NullPointerException
 * naming the first one it does not find. Removing or renaming any of these ids in the layout
 * therefore breaks at bind rather than at first use.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.widgets.NoImeEditText;

public final class FragmentTxtpBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns the exact view bind was given.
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
    public final RecyclerView lstEvents;

    @NonNull
    public final LinearLayout pageActions;

    @NonNull
    public final RelativeLayout pageBottom;

    @NonNull
    public final LinearLayout pagePager;

    @NonNull
    public final RelativeLayout pageSearch;

    @NonNull
    public final LinearLayout pageTop;

    @NonNull
    public final SwipeRefreshLayout swiperefresh;

    @NonNull
    public final TextView txtEmpty;

    @NonNull
    public final TextView txtFooter;

    private FragmentTxtpBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout EmptyForm,
            @NonNull ImageButton btnMenu, @NonNull NoImeEditText edtWords, @NonNull RecyclerView lstEvents,
            @NonNull LinearLayout pageActions, @NonNull RelativeLayout pageBottom,
            @NonNull LinearLayout pagePager, @NonNull RelativeLayout pageSearch,
            @NonNull LinearLayout pageTop, @NonNull SwipeRefreshLayout swiperefresh,
            @NonNull TextView txtEmpty, @NonNull TextView txtFooter) {
        this.rootView = rootView;
        this.EmptyForm = EmptyForm;
        this.btnMenu = btnMenu;
        this.edtWords = edtWords;
        this.lstEvents = lstEvents;
        this.pageActions = pageActions;
        this.pageBottom = pageBottom;
        this.pagePager = pagePager;
        this.pageSearch = pageSearch;
        this.pageTop = pageTop;
        this.swiperefresh = swiperefresh;
        this.txtEmpty = txtEmpty;
        this.txtFooter = txtFooter;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTxtpBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root: there is no parent to build layout params from and nothing
        // to attach to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTxtpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes the inflater return the new root itself instead of
        // parent, while parent still shapes its layout params; the attach, if requested, comes
        // next.
        View root = inflater.inflate(R.layout.fragment_txtp, parent, false);
        // parent may be null only when attachToParent is false; otherwise addView dereferences it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTxtpBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // Because id is overwritten just before each lookup, its value at the break identifies the
        // failure. With EmptyForm, btnMenu and edtWords present but lstEvents absent, id ends as
        // R.id.lstEvents.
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

            id = R.id.edtWords;
            // The found view is cast to NoImeEditText by this assignment, so a view of another
            // class carrying the edtWords id throws ClassCastException instead of breaking.
            NoImeEditText edtWords = ViewBindings.findChildViewById(rootView, id);
            if (edtWords == null) {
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

            // Reachable only with all twelve views found; the root must be a RelativeLayout for
            // this cast to succeed.
            return new FragmentTxtpBinding((RelativeLayout) rootView, EmptyForm, btnMenu,
                    edtWords, lstEvents, pageActions, pageBottom, pagePager, pageSearch, pageTop,
                    swiperefresh, txtEmpty, txtFooter);
        }
        // Resolves the id to package:id/entry form, so the lstEvents example produces a message
        // ending in id/lstEvents; no later lookups were attempted.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
