/*
 * Binds the dialog_import_headers layout, a LinearLayout root with a header, a message TextView
 * and three buttons, to final fields. inflate creates the view tree and sends its root through
 * bind, and bind can also wrap a root inflated elsewhere. Lookups run in the order the fields are
 * declared, and the first missing child stops the search with a NullPointerException carrying its
 * resource name. A returned binding therefore has every field set.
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

public final class DialogImportHeadersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnInvoice;

    @NonNull
    public final Button btnOrder;

    @NonNull
    public final Button btnPackSale;

    @NonNull
    public final LinearLayout dback;

    @NonNull
    public final RelativeLayout dlgHeader;

    @NonNull
    public final TextView message;

    /**
     * Private, so instances exist only after bind has confirmed all five children and the root
     * cast.
     */
    private DialogImportHeadersBinding(@NonNull LinearLayout rootView, @NonNull Button btnInvoice,
                                       @NonNull Button btnOrder, @NonNull Button btnPackSale,
                                       @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
                                       @NonNull TextView message) {
        this.rootView = rootView;
        this.btnInvoice = btnInvoice;
        this.btnOrder = btnOrder;
        this.btnPackSale = btnPackSale;
        this.dback = dback;
        this.dlgHeader = dlgHeader;
        this.message = message;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogImportHeadersBinding inflate(@NonNull LayoutInflater inflater) {
        // A convenience for the common case of a detached view, the same as calling the
        // three-argument form with null and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogImportHeadersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false here is fixed. Attaching through the inflater would make it return the parent,
        // so the attach is done separately and the layout root still reaches bind.
        View root = inflater.inflate(R.layout.dialog_import_headers, parent, false);
        // Needs a non-null parent whenever this is true, since addView is called on parent with no
        // null check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogImportHeadersBinding bind(@NonNull View rootView) {
        // Records which ID is being searched for, so the error path can name it after a break.
        int id;
        missingId: {
            id = R.id.btnInvoice;
            Button btnInvoice = ViewBindings.findChildViewById(rootView, id);
            if (btnInvoice == null) {
                break missingId;
            }

            id = R.id.btnOrder;
            Button btnOrder = ViewBindings.findChildViewById(rootView, id);
            if (btnOrder == null) {
                break missingId;
            }

            id = R.id.btnPackSale;
            Button btnPackSale = ViewBindings.findChildViewById(rootView, id);
            if (btnPackSale == null) {
                break missingId;
            }

            // The root is cast rather than searched for; a root of another view type fails here
            // with ClassCastException, not with the missing-view error.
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

            return new DialogImportHeadersBinding((LinearLayout) rootView, btnInvoice, btnOrder,
                    btnPackSale, dback, dlgHeader, message);
        }
        // Reached only by a break, and id then holds the first ID that was not found. For a root
        // that has btnInvoice but not btnOrder, the message names btnOrder, whether or not
        // btnPackSale exists.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
