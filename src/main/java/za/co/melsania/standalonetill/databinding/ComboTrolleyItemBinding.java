/*
 * Wraps one inflated combo trolley row and keeps direct references to its delete button, its cost,
 * description and quantity text views, and the two containers around them. Both inflate overloads
 * inflate the row layout and pass its root to bind. Callers that already hold a row view can call
 * bind directly. bind resolves each child by id once, so the public fields need no further
 * lookups, and it fails fast with the resource name of the first child it cannot find.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

/**
 * Displays a selected combo item and provides a means to delete that item.
 */
public final class ComboTrolleyItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnDelete;

    @NonNull
    public final TextView txtCost;

    @NonNull
    public final TextView txtDesc;

    @NonNull
    public final TextView txtQty;

    @NonNull
    public final LinearLayout vwAction;

    @NonNull
    public final RelativeLayout vwCost;

    /**
     * Private, so every instance comes from bind, which has already found each argument in the
     * same view tree.
     */
    private ComboTrolleyItemBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDelete,
                                    @NonNull TextView txtCost, @NonNull TextView txtDesc, @NonNull TextView txtQty,
                                    @NonNull LinearLayout vwAction, @NonNull RelativeLayout vwCost) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.txtCost = txtCost;
        this.txtDesc = txtDesc;
        this.txtQty = txtQty;
        this.vwAction = vwAction;
        this.vwCost = vwCost;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComboTrolleyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent gives the root no layout parameters from a container; use the
        // three-argument overload when the row goes into a list or layout.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComboTrolleyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Always inflated unattached and added afterwards, so a non-null parent still supplies
        // layout parameters while the caller decides on attaching. attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.combo_trolley_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComboTrolleyItemBinding bind(@NonNull View rootView) {
        // On a missing view, break out with its id for the error below.
        int id;
        // Lookups run in field order, so when several children are absent the error names the
        // earliest one, btnDelete before txtCost and so on.
        missingId: {
            id = R.id.btnDelete;
            Button btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.txtCost;
            TextView txtCost = ViewBindings.findChildViewById(rootView, id);
            if (txtCost == null) {
                break missingId;
            }

            id = R.id.txtDesc;
            TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtDesc == null) {
                break missingId;
            }

            id = R.id.txtQty;
            TextView txtQty = ViewBindings.findChildViewById(rootView, id);
            if (txtQty == null) {
                break missingId;
            }

            id = R.id.vwAction;
            LinearLayout vwAction = ViewBindings.findChildViewById(rootView, id);
            if (vwAction == null) {
                break missingId;
            }

            id = R.id.vwCost;
            RelativeLayout vwCost = ViewBindings.findChildViewById(rootView, id);
            if (vwCost == null) {
                break missingId;
            }

            // The root must itself be a RelativeLayout, or this cast throws ClassCastException
            // even after every child was found.
            return new ComboTrolleyItemBinding((RelativeLayout) rootView, btnDelete, txtCost, txtDesc, txtQty,
                    vwAction, vwCost);
        }
        // Reached only through a break, when id still holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
