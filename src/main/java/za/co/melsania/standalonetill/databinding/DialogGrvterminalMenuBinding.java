/*
 * Gives typed access to the views of the dialog_grvterminal_menu layout, so callers need no
 * findViewById calls of their own. An instance comes either from inflate, which builds the layout
 * and hands its root to bind, or from bind on a root the caller already holds. The constructor is
 * private, so bind is the only place an instance is made. bind looks up nine children in a fixed
 * order and throws a NullPointerException naming the first one absent, so every field of a
 * returned binding refers to a real view.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

public final class DialogGrvterminalMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnAccount;

    @NonNull
    public final Button btnAutoEnroll;

    @NonNull
    public final Button btnHeader;

    @NonNull
    public final Button btnVoid;

    @NonNull
    public final LinearLayout dback;

    @NonNull
    public final ScrollView dlgBody;

    @NonNull
    public final TextView lblWH;

    @NonNull
    public final TextView message;

    @NonNull
    public final Spinner spWH;

    @NonNull
    public final LinearLayout vwWH;

    private DialogGrvterminalMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnAccount,
                                         @NonNull Button btnAutoEnroll, @NonNull Button btnHeader,
                                         @NonNull Button btnVoid, @NonNull LinearLayout dback,
                                         @NonNull ScrollView dlgBody, @NonNull TextView lblWH,
                                         @NonNull TextView message, @NonNull Spinner spWH,
                                         @NonNull LinearLayout vwWH) {
        this.rootView = rootView;
        this.btnAccount = btnAccount;
        this.btnAutoEnroll = btnAutoEnroll;
        this.btnHeader = btnHeader;
        this.btnVoid = btnVoid;
        this.dback = dback;
        this.dlgBody = dlgBody;
        this.lblWH = lblWH;
        this.message = message;
        this.spWH = spWH;
        this.vwWH = vwWH;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGrvterminalMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the layout gets no layout params from a parent and
        // stays detached, ready for the caller to place, for example as dialog content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGrvterminalMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true. With attach
        // set to true the inflater would return the parent rather than the layout root, and bind
        // would then look for the children in the wrong view. Passing parent still lets the
        // inflater build layout params that fit it.
        View root = inflater.inflate(R.layout.dialog_grvterminal_menu, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it
        // directly; a null parent ends in a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGrvterminalMenuBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break out of the labelled block it
        // names exactly the view that was not found.
        int id;
        // Each failed lookup breaks to the error path after this block; reaching the return means
        // all nine lookups found their views.
        missingId: {
            id = R.id.btnAccount;
            Button btnAccount = ViewBindings.findChildViewById(rootView, id);
            if (btnAccount == null) {
                break missingId;
            }

            id = R.id.btnAutoEnroll;
            Button btnAutoEnroll = ViewBindings.findChildViewById(rootView, id);
            if (btnAutoEnroll == null) {
                break missingId;
            }

            id = R.id.btnHeader;
            Button btnHeader = ViewBindings.findChildViewById(rootView, id);
            if (btnHeader == null) {
                break missingId;
            }

            id = R.id.btnVoid;
            Button btnVoid = ViewBindings.findChildViewById(rootView, id);
            if (btnVoid == null) {
                break missingId;
            }

            // dback is the root itself rather than a child, so no lookup can fail here; a root
            // that is not a LinearLayout throws ClassCastException instead.
            LinearLayout dback = (LinearLayout) rootView;

            id = R.id.dlgBody;
            ScrollView dlgBody = ViewBindings.findChildViewById(rootView, id);
            if (dlgBody == null) {
                break missingId;
            }

            id = R.id.lblWH;
            TextView lblWH = ViewBindings.findChildViewById(rootView, id);
            if (lblWH == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.spWH;
            Spinner spWH = ViewBindings.findChildViewById(rootView, id);
            if (spWH == null) {
                break missingId;
            }

            id = R.id.vwWH;
            LinearLayout vwWH = ViewBindings.findChildViewById(rootView, id);
            if (vwWH == null) {
                break missingId;
            }

            return new DialogGrvterminalMenuBinding((LinearLayout) rootView, btnAccount, btnAutoEnroll,
                    btnHeader, btnVoid, dback, dlgBody, lblWH, message, spWH, vwWH);
        }
        // Runs only on failure. Because lookups stop at the first gap, a root that has btnAccount
        // but lacks btnAutoEnroll is reported by btnAutoEnroll's resource name, even if later
        // views are missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
