/*
 * Inflates or wraps the fragment_triggers layout and exposes its nine required child views, among
 * them a Spinner and a RecyclerView, as final typed fields beside the root RelativeLayout. Both
 * inflate overloads lead to bind, which alone calls the private constructor, so no instance exists
 * with a missing field. bind resolves the ids one after another and stops at the first absent one
 * with a NullPointerException naming it.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class FragmentTriggersBinding implements ViewBinding {
    /**
     * Holds the root given to bind; getRoot hands back this same object on every call.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout EmptyForm;

    @NonNull
    public final ImageButton btnMenu;

    @NonNull
    public final RecyclerView lstEvents;

    @NonNull
    public final LinearLayout pageActions;

    @NonNull
    public final RelativeLayout pageSearch;

    @NonNull
    public final LinearLayout pageTop;

    @NonNull
    public final Spinner spStatus;

    @NonNull
    public final SwipeRefreshLayout swiperefresh;

    @NonNull
    public final TextView txtEmpty;

    /**
     * Only bind constructs the binding, and only after confirming that each of the nine views is
     * present.
     */
    private FragmentTriggersBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout EmptyForm,
            @NonNull ImageButton btnMenu, @NonNull RecyclerView lstEvents, @NonNull LinearLayout pageActions,
            @NonNull RelativeLayout pageSearch, @NonNull LinearLayout pageTop, @NonNull Spinner spStatus,
            @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView txtEmpty) {
        this.rootView = rootView;
        this.EmptyForm = EmptyForm;
        this.btnMenu = btnMenu;
        this.lstEvents = lstEvents;
        this.pageActions = pageActions;
        this.pageSearch = pageSearch;
        this.pageTop = pageTop;
        this.spStatus = spStatus;
        this.swiperefresh = swiperefresh;
        this.txtEmpty = txtEmpty;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTriggersBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root is inflated detached and without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTriggersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told never to attach, so it returns the new root rather than parent; the
        // optional attach follows as a separate addView.
        View root = inflater.inflate(R.layout.fragment_triggers, parent, false);
        // Passing true with a null parent fails on this addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTriggersBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // Each lookup first stores its id, so the value left in id after a break names the view
        // that was missing. For example, it is R.id.spStatus when every earlier view was found but
        // the Spinner was not.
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

            id = R.id.spStatus;
            // A view with the spStatus id that is not a Spinner throws ClassCastException on this
            // assignment rather than taking the break.
            Spinner spStatus = ViewBindings.findChildViewById(rootView, id);
            if (spStatus == null) {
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

            // Reached only after all nine checks pass; the root must itself be a RelativeLayout or
            // this cast throws.
            return new FragmentTriggersBinding((RelativeLayout) rootView, EmptyForm, btnMenu,
                    lstEvents, pageActions, pageSearch, pageTop, spStatus, swiperefresh, txtEmpty);
        }
        // getResourceName expands the id into package:id/entry form for the message, which ends in
        // id/spStatus for the example above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
