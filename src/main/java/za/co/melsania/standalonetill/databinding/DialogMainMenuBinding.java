/*
 * Binds the dialog_main_menu layout, a LinearLayout root holding eleven buttons, a header and a
 * message TextView, to final fields. inflate builds the layout and passes its root to bind, and
 * bind can also wrap a root the caller inflated elsewhere. bind looks up thirteen children in a
 * fixed order, eleven buttons first, and throws a NullPointerException naming the first one
 * absent. A returned binding therefore has every field set, and the constructor is private so no
 * other path can create one. getRoot and dback give the same view.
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

public final class DialogMainMenuBinding implements ViewBinding {
    /**
     * The LinearLayout at the top of the tree, the same object as dback.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnBroadcastMessage;

    @NonNull
    public final Button btnFullSettings;

    @NonNull
    public final Button btnLockTill;

    @NonNull
    public final Button btnLogout;

    @NonNull
    public final Button btnManual;

    @NonNull
    public final Button btnMyStore;

    @NonNull
    public final Button btnNotifications;

    @NonNull
    public final Button btnPower;

    @NonNull
    public final Button btnPrintLog;

    @NonNull
    public final Button btnPrinterSettings;

    @NonNull
    public final Button btnWeighItem;

    @NonNull
    public final LinearLayout dback;

    @NonNull
    public final RelativeLayout dlgHeader;

    @NonNull
    public final TextView message;

    /**
     * Takes the fifteen views in the order bind passes them; since most are Buttons, the compiler
     * cannot catch two swapped button arguments, so that order has to match the field assignments
     * below.
     */
    private DialogMainMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnBroadcastMessage,
                                  @NonNull Button btnFullSettings, @NonNull Button btnLockTill,
                                  @NonNull Button btnLogout, @NonNull Button btnManual,
                                  @NonNull Button btnMyStore, @NonNull Button btnNotifications,
                                  @NonNull Button btnPower, @NonNull Button btnPrintLog,
                                  @NonNull Button btnPrinterSettings, @NonNull Button btnWeighItem,
                                  @NonNull LinearLayout dback, @NonNull RelativeLayout dlgHeader,
                                  @NonNull TextView message) {
        this.rootView = rootView;
        this.btnBroadcastMessage = btnBroadcastMessage;
        this.btnFullSettings = btnFullSettings;
        this.btnLockTill = btnLockTill;
        this.btnLogout = btnLogout;
        this.btnManual = btnManual;
        this.btnMyStore = btnMyStore;
        this.btnNotifications = btnNotifications;
        this.btnPower = btnPower;
        this.btnPrintLog = btnPrintLog;
        this.btnPrinterSettings = btnPrinterSettings;
        this.btnWeighItem = btnWeighItem;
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
    public static DialogMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached view with no parent, the same as inflate with null and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMainMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach. Attaching through it would return the parent, not
        // the layout root, and the lookups in bind would then search the wrong tree.
        View root = inflater.inflate(R.layout.dialog_main_menu, parent, false);
        // A true flag with a null parent throws NullPointerException at addView, so callers that
        // attach must supply the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMainMenuBinding bind(@NonNull View rootView) {
        // Stores the ID of each lookup before it runs, so that after a break it still names the
        // view that was missing.
        int id;
        // Any failed lookup breaks out to the error path below; the return inside this block runs
        // only once all thirteen lookups have found their views.
        missingId: {
            id = R.id.btnBroadcastMessage;
            Button btnBroadcastMessage = ViewBindings.findChildViewById(rootView, id);
            if (btnBroadcastMessage == null) {
                break missingId;
            }

            id = R.id.btnFullSettings;
            Button btnFullSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnFullSettings == null) {
                break missingId;
            }

            id = R.id.btnLockTill;
            Button btnLockTill = ViewBindings.findChildViewById(rootView, id);
            if (btnLockTill == null) {
                break missingId;
            }

            id = R.id.btnLogout;
            Button btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.btnManual;
            Button btnManual = ViewBindings.findChildViewById(rootView, id);
            if (btnManual == null) {
                break missingId;
            }

            id = R.id.btnMyStore;
            Button btnMyStore = ViewBindings.findChildViewById(rootView, id);
            if (btnMyStore == null) {
                break missingId;
            }

            id = R.id.btnNotifications;
            Button btnNotifications = ViewBindings.findChildViewById(rootView, id);
            if (btnNotifications == null) {
                break missingId;
            }

            id = R.id.btnPower;
            Button btnPower = ViewBindings.findChildViewById(rootView, id);
            if (btnPower == null) {
                break missingId;
            }

            id = R.id.btnPrintLog;
            Button btnPrintLog = ViewBindings.findChildViewById(rootView, id);
            if (btnPrintLog == null) {
                break missingId;
            }

            id = R.id.btnPrinterSettings;
            Button btnPrinterSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnPrinterSettings == null) {
                break missingId;
            }

            id = R.id.btnWeighItem;
            Button btnWeighItem = ViewBindings.findChildViewById(rootView, id);
            if (btnWeighItem == null) {
                break missingId;
            }

            // The root is cast rather than searched for. A root of another type throws
            // ClassCastException here, which is a different error from the missing-view exception.
            LinearLayout dback = (LinearLayout) rootView;

            // The header and message are looked up after all eleven buttons, so a missing button
            // is reported ahead of a missing header or message.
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

            // dback and rootView receive the same object, so the binding holds the root under two
            // names.
            return new DialogMainMenuBinding((LinearLayout) rootView, btnBroadcastMessage, btnFullSettings,
                    btnLockTill, btnLogout, btnManual, btnMyStore, btnNotifications, btnPower, btnPrintLog,
                    btnPrinterSettings, btnWeighItem, dback, dlgHeader, message);
        }
        // Builds the error from the resource name of the first failed ID. For a root that has
        // btnBroadcastMessage but lacks btnFullSettings, the message names btnFullSettings, and no
        // later lookup runs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
