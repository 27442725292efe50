/*
 * Gives a fragment typed references to the views of the fragment_g_l_category layout, so its code
 * never has to look them up by id. Both inflate overloads inflate that layout and pass its root to
 * bind. bind finds each of the twelve required child views in a fixed order. It then either builds
 * the binding or throws a NullPointerException naming the first id it could not find. The binding
 * holds view references and no other state, and getRoot hands back the RelativeLayout root for the
 * fragment to show.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * Instances are made only through bind, so every public field is non-null once a binding exists.
 */
public final class FragmentGLCategoryBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot; its type fixes the layout's root as a
     * RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout EmptyForm;
    public final ImageButton btnMenu;
    public final NoImeEditText edtWords;
    public final RecyclerView lstEvents;
    public final LinearLayout pageActions;
    public final RelativeLayout pageBottom;
    public final LinearLayout pagePager;
    public final RelativeLayout pageSearch;
    public final LinearLayout pageTop;
    public final SwipeRefreshLayout swiperefresh;
    public final TextView txtEmpty;
    public final TextView txtFooter;

    /**
     * Private so the null checks in bind cannot be skipped; the arguments follow the order of the
     * fields.
     */
    private FragmentGLCategoryBinding(RelativeLayout rootView, RelativeLayout emptyForm, ImageButton btnMenu, NoImeEditText edtWords, RecyclerView lstEvents, LinearLayout pageActions, RelativeLayout pageBottom, LinearLayout pagePager, RelativeLayout pageSearch, LinearLayout pageTop, SwipeRefreshLayout swiperefresh, TextView txtEmpty, TextView txtFooter) {
        this.rootView = rootView;
        this.EmptyForm = emptyForm;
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
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentGLCategoryBinding inflate(LayoutInflater inflater) {
        // Same as the three-argument overload with no parent, so the root gets no layout params
        // from a parent and stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    public static FragmentGLCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view below keeps the inflated root as the value handed to
        // bind; a non-null parent is still used to build the root's layout params.
        View root = inflater.inflate(R.layout.fragment_g_l_category, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentGLCategoryBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id always holds the id being checked, so after a break it names the missing view; if
        // EmptyForm is found but btnMenu is not, the block exits with id equal to R.id.btnMenu.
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
            // The lookup is unchecked and generic, so if the layout held a different view class
            // under this id, this assignment would throw a ClassCastException rather than return
            // null.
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

            // The cast needs the layout's root to be a RelativeLayout; any other root type throws
            // a ClassCastException here even though every child was found.
            return new FragmentGLCategoryBinding((RelativeLayout) rootView, EmptyForm, btnMenu,
                    edtWords, lstEvents, pageActions, pageBottom, pagePager, pageSearch, pageTop,
                    swiperefresh, txtEmpty, txtFooter);
        }
        // getResourceName gives the full package:type/entry form, so in the btnMenu example the
        // message ends with id/btnMenu after the package name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
