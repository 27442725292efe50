/*
 * Binds the views of the quantity and box dialog layout, with quantity, box, price, description,
 * notes and discount inputs, to typed fields. The inflate methods create the layout and pass its
 * root to bind, which can also be called on a root inflated elsewhere. bind tries 24 ID lookups in
 * a fixed order and constructs the binding only when all of them succeed; the first failure ends
 * binding with an exception naming that ID. Unlike the two dialog bindings above, the root here is
 * a RelativeLayout, exposed by getRoot and as dback.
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

import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

/**
 * The Dialog Quantity/Box Adjustment Binding Class
 * that wraps the dialog_qty_box.xml layout file
 * The view binding for dialog_qty_box.xml
 */
public final class DialogQtyBoxBinding implements ViewBinding {
    /**
     * The layout's top element must be a RelativeLayout, since bind casts the root to that type
     * for this field and for dback.
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * The box and quantity button pairs are four independent lookups; this class attaches no
     * listeners, so stepping the values in txtBox and txtQty is up to the caller.
     */
    @NonNull
    public final ImageButton btnBoxAdd;
    @NonNull
    public final ImageButton btnBoxMinus;
    /**
     * Typed as a plain Button, unlike the ImageButton steppers; a layout that declares an
     * ImageButton at this ID fails at the assignment in bind with a ClassCastException.
     */
    @NonNull
    public final Button btnInfo;
    @NonNull
    public final ImageButton btnQtyAdd;
    @NonNull
    public final ImageButton btnQtyMinus;
    @NonNull
    public final Button button;
    /**
     * Not looked up by ID: bind assigns the root itself, so this is the same object getRoot
     * returns.
     */
    @NonNull
    public final RelativeLayout dback;
    @NonNull
    public final RelativeLayout dlgHeader;
    /**
     * One of six NoImeEditText fields; each is found and type checked separately, and this class
     * reads or writes none of their text.
     */
    @NonNull
    public final NoImeEditText edtDesc;
    @NonNull
    public final NoImeEditText edtDiscountValue;
    @NonNull
    public final NoImeEditText edtNotes;
    @NonNull
    public final NoImeEditText edtPrice;
    @NonNull
    public final TextView lblDisc;
    @NonNull
    public final TextView message;
    /**
     * Only stored; no adapter or selection handling is set here, so how the chosen discount type
     * affects the value field is left to the caller.
     */
    @NonNull
    public final Spinner spDiscountType;
    @NonNull
    public final NoImeEditText txtBox;
    @NonNull
    public final NoImeEditText txtQty;
    /**
     * The vw containers mix LinearLayout, TextInputLayout and RelativeLayout, and each must match
     * the class the layout declares at its ID or bind fails on assignment.
     */
    @NonNull
    public final LinearLayout vwBox;
    @NonNull
    public final TextInputLayout vwDesc;
    @NonNull
    public final LinearLayout vwDiscType;
    @NonNull
    public final TextInputLayout vwDiscValue;
    @NonNull
    public final LinearLayout vwDiscount;
    @NonNull
    public final TextInputLayout vwNotes;
    @NonNull
    public final TextInputLayout vwPrice;
    @NonNull
    public final RelativeLayout vwQty;

    /**
     * Private so that only bind creates instances, after every lookup has returned a view;
     * arguments are stored unchanged in the fields of the same names.
     */
    private DialogQtyBoxBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBoxAdd,
                                @NonNull ImageButton btnBoxMinus, @NonNull Button btnInfo,
                                @NonNull ImageButton btnQtyAdd, @NonNull ImageButton btnQtyMinus,
                                @NonNull Button button, @NonNull RelativeLayout dback,
                                @NonNull RelativeLayout dlgHeader, @NonNull NoImeEditText edtDesc,
                                @NonNull NoImeEditText edtDiscountValue, @NonNull NoImeEditText edtNotes,
                                @NonNull NoImeEditText edtPrice, @NonNull TextView lblDisc,
                                @NonNull TextView message, @NonNull Spinner spDiscountType,
                                @NonNull NoImeEditText txtBox, @NonNull NoImeEditText txtQty,
                                @NonNull LinearLayout vwBox, @NonNull TextInputLayout vwDesc,
                                @NonNull LinearLayout vwDiscType, @NonNull TextInputLayout vwDiscValue,
                                @NonNull LinearLayout vwDiscount, @NonNull TextInputLayout vwNotes,
                                @NonNull TextInputLayout vwPrice, @NonNull RelativeLayout vwQty) {
        this.rootView = rootView;
        this.btnBoxAdd = btnBoxAdd;
        this.btnBoxMinus = btnBoxMinus;
        this.btnInfo = btnInfo;
        this.btnQtyAdd = btnQtyAdd;
        this.btnQtyMinus = btnQtyMinus;
        this.button = button;
        this.dback = dback;
        this.dlgHeader = dlgHeader;
        this.edtDesc = edtDesc;
        this.edtDiscountValue = edtDiscountValue;
        this.edtNotes = edtNotes;
        this.edtPrice = edtPrice;
        this.lblDisc = lblDisc;
        this.message = message;
        this.spDiscountType = spDiscountType;
        this.txtBox = txtBox;
        this.txtQty = txtQty;
        this.vwBox = vwBox;
        this.vwDesc = vwDesc;
        this.vwDiscType = vwDiscType;
        this.vwDiscValue = vwDiscValue;
        this.vwDiscount = vwDiscount;
        this.vwNotes = vwNotes;
        this.vwPrice = vwPrice;
        this.vwQty = vwQty;
    }

    /**
     * Narrows the View declared by ViewBinding to RelativeLayout; this is the same view passed to
     * bind.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attachment, so the root gets no layout parameters from a
     * container.
     */
    @NonNull
    public static DialogQtyBoxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because addView is called on it when
     * the flag is true.
     */
    @NonNull
    public static DialogQtyBoxBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater with attach set to false so layout parameters can be
        // built from it while attachment follows the flag below.
        View root = inflater.inflate(R.layout.dialog_qty_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing ID surfaces here at inflation time, before the caller touches a field.
        return bind(root);
    }

    /**
     * Runs each lookup in turn and leaves the labelled block at the first null, with id still
     * holding that ID. Example: if btnBoxAdd through btnQtyMinus are found but button is not, the
     * break runs with id equal to R.id.button and the thrown message names it.
     */
    @NonNull
    public static DialogQtyBoxBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnBoxAdd;
            // findChildViewById searches below rootView and takes its result type from the
            // variable, so a mismatched widget class fails here rather than returning null.
            ImageButton btnBoxAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnBoxAdd == null) {
                break missingId;
            }

            id = R.id.btnBoxMinus;
            ImageButton btnBoxMinus = ViewBindings.findChildViewById(rootView, id);
            if (btnBoxMinus == null) {
                break missingId;
            }

            id = R.id.btnInfo;
            Button btnInfo = ViewBindings.findChildViewById(rootView, id);
            if (btnInfo == null) {
                break missingId;
            }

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

            // Cast after the six button lookups, so a layout missing one of those buttons reports
            // that ID before a wrong root type would surface.
            RelativeLayout dback = (RelativeLayout) rootView;

            id = R.id.dlgHeader;
            RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
            if (dlgHeader == null) {
                break missingId;
            }

            id = R.id.edtDesc;
            NoImeEditText edtDesc = ViewBindings.findChildViewById(rootView, id);
            if (edtDesc == null) {
                break missingId;
            }

            id = R.id.edtDiscountValue;
            NoImeEditText edtDiscountValue = ViewBindings.findChildViewById(rootView, id);
            if (edtDiscountValue == null) {
                break missingId;
            }

            id = R.id.edtNotes;
            NoImeEditText edtNotes = ViewBindings.findChildViewById(rootView, id);
            if (edtNotes == null) {
                break missingId;
            }

            id = R.id.edtPrice;
            NoImeEditText edtPrice = ViewBindings.findChildViewById(rootView, id);
            if (edtPrice == null) {
                break missingId;
            }

            id = R.id.lblDisc;
            TextView lblDisc = ViewBindings.findChildViewById(rootView, id);
            if (lblDisc == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.spDiscountType;
            Spinner spDiscountType = ViewBindings.findChildViewById(rootView, id);
            if (spDiscountType == null) {
                break missingId;
            }

            id = R.id.txtBox;
            NoImeEditText txtBox = ViewBindings.findChildViewById(rootView, id);
            if (txtBox == null) {
                break missingId;
            }

            id = R.id.txtQty;
            NoImeEditText txtQty = ViewBindings.findChildViewById(rootView, id);
            if (txtQty == null) {
                break missingId;
            }

            id = R.id.vwBox;
            LinearLayout vwBox = ViewBindings.findChildViewById(rootView, id);
            if (vwBox == null) {
                break missingId;
            }

            id = R.id.vwDesc;
            TextInputLayout vwDesc = ViewBindings.findChildViewById(rootView, id);
            if (vwDesc == null) {
                break missingId;
            }

            id = R.id.vwDiscType;
            LinearLayout vwDiscType = ViewBindings.findChildViewById(rootView, id);
            if (vwDiscType == null) {
                break missingId;
            }

            id = R.id.vwDiscValue;
            TextInputLayout vwDiscValue = ViewBindings.findChildViewById(rootView, id);
            if (vwDiscValue == null) {
                break missingId;
            }

            id = R.id.vwDiscount;
            LinearLayout vwDiscount = ViewBindings.findChildViewById(rootView, id);
            if (vwDiscount == null) {
                break missingId;
            }

            id = R.id.vwNotes;
            TextInputLayout vwNotes = ViewBindings.findChildViewById(rootView, id);
            if (vwNotes == null) {
                break missingId;
            }

            id = R.id.vwPrice;
            TextInputLayout vwPrice = ViewBindings.findChildViewById(rootView, id);
            if (vwPrice == null) {
                break missingId;
            }

            id = R.id.vwQty;
            RelativeLayout vwQty = ViewBindings.findChildViewById(rootView, id);
            if (vwQty == null) {
                break missingId;
            }

            // Reached only when all 24 lookups returned non-null; the root is cast again for the
            // rootView field.
            return new DialogQtyBoxBinding((RelativeLayout) rootView, btnBoxAdd, btnBoxMinus,
                    btnInfo, btnQtyAdd, btnQtyMinus, button, dback, dlgHeader, edtDesc,
                    edtDiscountValue, edtNotes, edtPrice, lblDisc, message, spDiscountType, txtBox,
                    txtQty, vwBox, vwDesc, vwDiscType, vwDiscValue, vwDiscount, vwNotes, vwPrice,
                    vwQty);
        }
        // Turns the numeric ID into its resource name; only the first missing ID is reported even
        // if several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here keeps the NonNull promise on every field, since no partial binding can be
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
