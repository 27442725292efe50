/*
 * Inflates or wraps the fragment_u_i_settings layout and exposes its seven required child views as
 * final fields beside the root RelativeLayout: four Buttons, two LinearLayouts and an org.apmem
 * FlowLayout. Both inflate overloads end in bind, which alone calls the private constructor after
 * every lookup succeeds. bind throws NullPointerException naming the first id it cannot find.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.R;

public final class FragmentUISettingsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Filled from R.id.btnOk_Behavior: the layout id keeps the underscore that the field name
     * lacks, and btnOkDevice likewise comes from btnOk_Device.
     */
    @NonNull
    public final Button btnOkBehavior;

    @NonNull
    public final Button btnOkDevice;

    @NonNull
    public final Button btnOkParam;

    @NonNull
    public final Button btnReset;

    @NonNull
    public final LinearLayout pageTop;

    @NonNull
    public final FlowLayout row1;

    @NonNull
    public final LinearLayout vwAppPermissions;

    /**
     * Private; bind passes it seven views it has already checked for null.
     */
    private FragmentUISettingsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOkBehavior,
            @NonNull Button btnOkDevice, @NonNull Button btnOkParam, @NonNull Button btnReset,
            @NonNull LinearLayout pageTop, @NonNull FlowLayout row1,
            @NonNull LinearLayout vwAppPermissions) {
        this.rootView = rootView;
        this.btnOkBehavior = btnOkBehavior;
        this.btnOkDevice = btnOkDevice;
        this.btnOkParam = btnOkParam;
        this.btnReset = btnReset;
        this.pageTop = pageTop;
        this.row1 = row1;
        this.vwAppPermissions = vwAppPermissions;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUISettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent available for layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUISettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false here so that the inflated root, not parent, is returned; parent only
        // informs layout params, and addView below performs any attach.
        View root = inflater.inflate(R.layout.fragment_u_i_settings, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUISettingsBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // id is assigned before each lookup, so after a break it names the missing view: if both
        // btnOk_ ids resolve but btnOkParam does not, id is R.id.btnOkParam.
        missingId: {
            id = R.id.btnOk_Behavior;
            Button btnOkBehavior = ViewBindings.findChildViewById(rootView, id);
            if (btnOkBehavior == null) {
                break missingId;
            }

            id = R.id.btnOk_Device;
            Button btnOkDevice = ViewBindings.findChildViewById(rootView, id);
            if (btnOkDevice == null) {
                break missingId;
            }

            id = R.id.btnOkParam;
            Button btnOkParam = ViewBindings.findChildViewById(rootView, id);
            if (btnOkParam == null) {
                break missingId;
            }

            id = R.id.btnReset;
            Button btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.pageTop;
            LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
            if (pageTop == null) {
                break missingId;
            }

            id = R.id.row1;
            // The assignment casts to FlowLayout, so a view with the row1 id of any other class
            // throws ClassCastException rather than breaking out.
            FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = R.id.vwAppPermissions;
            LinearLayout vwAppPermissions = ViewBindings.findChildViewById(rootView, id);
            if (vwAppPermissions == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the layout's root must be a
            // RelativeLayout for this cast.
            return new FragmentUISettingsBinding((RelativeLayout) rootView, btnOkBehavior,
                    btnOkDevice, btnOkParam, btnReset, pageTop, row1, vwAppPermissions);
        }
        // Yields the id's full name in package:id/entry form, which ends in id/btnOkParam for the
        // example above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
