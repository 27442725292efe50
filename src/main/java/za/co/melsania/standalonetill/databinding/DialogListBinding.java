/*
 * Binds the dialog_list layout, a LinearLayout root with a RelativeLayout header and a ListView,
 * to final fields. inflate builds the layout and passes its root to bind, and callers holding a
 * root already can call bind directly. bind fills all fields or throws a NullPointerException that
 * names the first required child it could not find.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout dback;

    @NonNull
    public final RelativeLayout dlgHeader;

    @NonNull
    public final ListView lstResults;

    private DialogListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dback,
                              @NonNull RelativeLayout dlgHeader, @NonNull ListView lstResults) {
        this.rootView = rootView;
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
    public static DialogListBinding inflate(@NonNull LayoutInflater inflater) {
        // The resulting view has no parent and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the root given to bind is the layout's own and not the
        // parent.
        View root = inflater.inflate(R.layout.dialog_list, parent, false);
        // Requires parent to be non-null whenever this is true, since it is used without a null
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast comes before the first lookup and needs no ID, so it cannot lead to the
            // missing-view error.
            LinearLayout dback = (LinearLayout) rootView;

            id = R.id.dlgHeader;
            RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
            if (dlgHeader == null) {
                break missingId;
            }

            // Searched only after dlgHeader was found, so the error names dlgHeader first if both
            // are absent.
            id = R.id.lstResults;
            ListView lstResults = ViewBindings.findChildViewById(rootView, id);
            if (lstResults == null) {
                break missingId;
            }

            return new DialogListBinding((LinearLayout) rootView, dback, dlgHeader, lstResults);
        }
        // Turns the numeric ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
