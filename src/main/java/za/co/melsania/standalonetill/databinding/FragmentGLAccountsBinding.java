/*
 * Gives typed access to the views of the fragment_g_l_accounts layout: a search field, a menu
 * button, a swipe-to-refresh list, an empty-state panel, and header, footer and pager containers.
 * The inflate overloads create the view tree and pass it to bind. bind finds each of the twelve
 * required children by id and either returns a new instance holding them with the root, or throws
 * naming the first one it could not find. All references are final and set once in the private
 * constructor.
 */
package za.co.melsania.standalonetill.databinding;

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

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * Callers get an instance only through inflate or bind; getRoot returns the view passed to bind,
 * cast to RelativeLayout.
 */
public final class FragmentGLAccountsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * EmptyForm keeps the layout id's spelling exactly; like every field here it is non-null,
     * because bind refuses to build the object otherwise.
     */
    @NonNull
    public final RelativeLayout EmptyForm;

    @NonNull
    public final ImageButton btnMenu;

    /**
     * The view declared under edtWords must be a NoImeEditText or a subclass; a view of another
     * class there makes the assignment in bind throw ClassCastException.
     */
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

    private FragmentGLAccountsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout EmptyForm, @NonNull ImageButton btnMenu,
            @NonNull NoImeEditText edtWords, @NonNull RecyclerView lstEvents,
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
    public static FragmentGLAccountsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root is neither attached nor given layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGLAccountsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand below instead of by the inflater, so parent only supplies
        // layout parameters here; attaching requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_g_l_accounts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGLAccountsBinding bind(@NonNull View rootView) {
        // Holds the id under test so the failure path after the block can report which view was
        // missing; lookup order decides which one is named when several are absent.
        int id;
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

            // Reached only when all twelve lookups returned a view; the cast means bind also
            // requires the root itself to be a RelativeLayout, or it throws ClassCastException.
            return new FragmentGLAccountsBinding((RelativeLayout) rootView, EmptyForm, btnMenu,
                    edtWords, lstEvents, pageActions, pageBottom, pagePager, pageSearch, pageTop,
                    swiperefresh, txtEmpty, txtFooter);
        }
        // A layout without txtFooter, for instance, leaves id at R.id.txtFooter and produces a
        // message ending in id/txtFooter.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
