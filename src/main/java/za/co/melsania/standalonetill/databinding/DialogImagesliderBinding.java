/*
 * Binds the dialog_imageslider layout, whose LinearLayout root holds a RelativeLayout header and a
 * ViewPager, to final fields. inflate builds the layout and passes its root to bind, or bind can
 * be used alone on an existing root. bind either returns a binding with all three views set or
 * throws a NullPointerException naming the first child it could not find.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import za.co.melsania.standalonetill.R;

public final class DialogImagesliderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout dback;

    @NonNull
    public final RelativeLayout dlgHeader;

    @NonNull
    public final ViewPager viewPage;

    private DialogImagesliderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dback,
                                     @NonNull RelativeLayout dlgHeader, @NonNull ViewPager viewPage) {
        this.rootView = rootView;
        this.dback = dback;
        this.dlgHeader = dlgHeader;
        this.viewPage = viewPage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogImagesliderBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the new view detached with no parent, so the caller decides where it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogImagesliderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the next lines rather than to the inflater, so bind always gets the
        // layout's own root and never the parent.
        View root = inflater.inflate(R.layout.dialog_imageslider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogImagesliderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root doubles as dback, and this cast runs before id is first set; Java accepts
            // that because id is assigned before each break below.
            LinearLayout dback = (LinearLayout) rootView;

            id = R.id.dlgHeader;
            RelativeLayout dlgHeader = ViewBindings.findChildViewById(rootView, id);
            if (dlgHeader == null) {
                break missingId;
            }

            // Checked after dlgHeader, so if both children are absent the error names dlgHeader.
            id = R.id.viewPage;
            ViewPager viewPage = ViewBindings.findChildViewById(rootView, id);
            if (viewPage == null) {
                break missingId;
            }

            return new DialogImagesliderBinding((LinearLayout) rootView, dback, dlgHeader, viewPage);
        }
        // Turns the numeric ID into its resource name, and only on the failure path, so a
        // successful bind never looks up names.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
