/*
 * Binds the dialog_list_add layout, a LinearLayout root with a new-item button, a header and a
 * ListView, to final fields. inflate builds the view tree and passes its root to bind, and bind
 * may also be given a root inflated by other means. bind returns a binding only when all three
 * children are present, and otherwise throws a NullPointerException naming the first one missing.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogListAddBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnNewItem;

    @NonNull
    public final LinearLayout dback;

    @NonNull
    public final RelativeLayout dlgHeader;

    @NonNull
    public final ListView lstResults;

    private DialogListAddBinding(@NonNull LinearLayout rootView, @NonNull Button btnNewItem,
                                 @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
                                 @NonNull ListView lstResults) {
        this.rootView = rootView;
        this.btnNewItem = btnNewItem;
        this.dback = dback;
        this.dlgHeader = dlgHeader;
        this.lstResults = lstResults;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogListAddBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the layout with no parent, so nothing is attached and no parent layout params
        // apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogListAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so layout params fit it, but the attach is done on the next lines
        // so that bind still receives the layout root.
        View root = inflater.inflate(R.layout.dialog_list_add, parent, false);
        // A true value with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogListAddBinding bind(@NonNull View rootView) {
        // Set before each lookup so the error path knows which child was absent.
        int id;
        missingId: {
            id = R.id.btnNewItem;
            Button btnNewItem = ViewBindings.findChildViewById(rootView, id);
            if (btnNewItem == null) {
                break missingId;
            }

            // The root stands in for dback through a cast, so this step never breaks out of the
            // block.
            LinearLayout dback = (LinearLayout) rootView;

            id = R.id.dlgHeader;
            RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
            if (dlgHeader == null) {
                break missingId;
            }

            id = R.id.lstResults;
            ListView lstResults = ViewBindings.findChildViewById(rootView, id);
            if (lstResults == null) {
                break missingId;
            }

            return new DialogListAddBinding((LinearLayout) rootView, btnNewItem, dback, dlgHeader,
                    lstResults);
        }
        // With btnNewItem present but dlgHeader absent, id still holds R.id.dlgHeader here, and
        // that name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
