/*
 * Binds the views of the quantity adjustment dialog layout to typed fields. The inflate methods
 * create the layout and hand its root to bind, which can also be called on a root inflated
 * elsewhere. bind looks up each required ID and constructs the binding only when all are found, so
 * no caller sees a null field. The root, a LinearLayout, is exposed both by getRoot and as dback.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * The Dialog Quantity Adjustment Binding Class
 * that wraps the dialog_qty_adjust.xml layout file
 * The view binding for dialog_qty_adjust.xml
 */
public final class DialogQtyAdjustBinding implements ViewBinding {
    /**
     * The layout's top element must be a LinearLayout, because bind casts the root to that type
     * both for this field and for dback.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageButton btnQtyAdd;
    @NonNull
    public final ImageButton btnQtyMinus;
    @NonNull
    public final Button button;
    @NonNull
    public final LinearLayout dback;
    @NonNull
    public final RelativeLayout dlgHeader;
    @NonNull
    public final TextView message;
    @NonNull
    public final TextView msgAdjust;
    @NonNull
    public final Spinner spAdjustType;
    /**
     * txtQty and the two ImageButtons are separate lookups; this class wires no listeners, so any
     * link between the buttons and the quantity is made by the caller.
     */
    @NonNull
    public final NoImeEditText txtQty;
    @NonNull
    public final LinearLayout vwAdjustment;
    @NonNull
    public final RelativeLayout vwQty;

    /**
     * Private; only bind calls it, and only after all ten ID lookups have succeeded.
     */
    private DialogQtyAdjustBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnQtyAdd,
                                   @NonNull ImageButton btnQtyMinus, @NonNull Button button,
                                   @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
                                   @NonNull TextView message, @NonNull TextView msgAdjust,
                                   @NonNull Spinner spAdjustType, @NonNull NoImeEditText txtQty,
                                   @NonNull LinearLayout vwAdjustment, @NonNull RelativeLayout vwQty) {
        this.rootView = rootView;
        this.btnQtyAdd = btnQtyAdd;
        this.btnQtyMinus = btnQtyMinus;
        this.button = button;
        this.dback = dback;
        this.dlgHeader = dlgHeader;
        this.message = message;
        this.msgAdjust = msgAdjust;
        this.spAdjustType = spAdjustType;
        this.txtQty = txtQty;
        this.vwAdjustment = vwAdjustment;
        this.vwQty = vwQty;
    }

    /**
     * Same object as dback, typed as LinearLayout instead of View.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogQtyAdjustBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null because addView is called on it; the
     * inflater still receives parent with attach false so it can create the root's layout
     * parameters from it.
     */
    @NonNull
    public static DialogQtyAdjustBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_qty_adjust, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks IDs in a fixed order and leaves the labelled block at the first one not found, with
     * id still holding it. Example: if btnQtyAdd and btnQtyMinus exist but button does not, the
     * break runs with id equal to R.id.button and the message names that ID.
     */
    @NonNull
    public static DialogQtyAdjustBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnQtyAdd;
            ImageButton btnQtyAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnQtyAdd == null) {
                break missingId;
            }

            id = R.id.btnQtyMinus;
            ImageButton btnQtyMinus = ViewBindings.findChildViewById(rootView, id);
            if (btnQtyMinus == null) {
                break missingId;
            }

            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The root itself, cast rather than looked up; a root of another type fails here with
            // a ClassCastException.
            LinearLayout dback = (LinearLayout) rootView;

            id = R.id.dlgHeader;
            RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
            if (dlgHeader == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.msgAdjust;
            TextView msgAdjust = ViewBindings.findChildViewById(rootView, id);
            if (msgAdjust == null) {
                break missingId;
            }

            id = R.id.spAdjustType;
            Spinner spAdjustType = ViewBindings.findChildViewById(rootView, id);
            if (spAdjustType == null) {
                break missingId;
            }

            id = R.id.txtQty;
            NoImeEditText txtQty = ViewBindings.findChildViewById(rootView, id);
            if (txtQty == null) {
                break missingId;
            }

            id = R.id.vwAdjustment;
            LinearLayout vwAdjustment = ViewBindings.findChildViewById(rootView, id);
            if (vwAdjustment == null) {
                break missingId;
            }

            id = R.id.vwQty;
            RelativeLayout vwQty = ViewBindings.findChildViewById(rootView, id);
            if (vwQty == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null.
            return new DialogQtyAdjustBinding((LinearLayout) rootView, btnQtyAdd, btnQtyMinus,
                    button, dback, dlgHeader, message, msgAdjust, spAdjustType, txtQty, vwAdjustment,
                    vwQty);
        }
        // getResourceName gives the full name of the missing ID, which the thrown message carries
        // so the absent view can be found in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
