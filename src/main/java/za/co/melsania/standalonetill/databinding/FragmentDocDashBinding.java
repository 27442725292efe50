/*
 * Holds typed references to the views of the fragment_doc_dash layout, so callers can reach its
 * badges, card buttons and floating action menu without repeated findViewById calls. Either
 * inflate overload creates the view tree and hands it to bind. bind looks up each required child
 * by id and throws, naming the first one that is absent; otherwise it builds the instance through
 * the private constructor. The resulting object keeps the root RelativeLayout plus twenty-three
 * public view fields, all final and fixed at creation. The root itself is exposed twice, through
 * getRoot and through the main field.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.standalonetill.R;

/**
 * Instances can only come from bind, directly or through inflate, since the constructor is
 * private; no field is reassigned afterwards, so a binding stays tied to the one view tree it was
 * built from.
 */
public final class FragmentDocDashBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to RelativeLayout; it is the same object as main.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The eight badge TextViews are found under the root by id; bind fails if any is absent, so
     * none of them is ever null here.
     */
    @NonNull
    public final TextView badgeGRV;

    @NonNull
    public final TextView badgeInvoices;

    @NonNull
    public final TextView badgeOrders;

    @NonNull
    public final TextView badgeParkInvoice;

    @NonNull
    public final TextView badgePayouts;

    @NonNull
    public final TextView badgePickSlip;

    @NonNull
    public final TextView badgeStockDocuments;

    @NonNull
    public final TextView badgeStockTaking;

    /**
     * Eight CardViews, each looked up the same way as the badges and required to be present.
     */
    @NonNull
    public final CardView btnGRVs;

    @NonNull
    public final CardView btnInvoices;

    @NonNull
    public final CardView btnOrders;

    @NonNull
    public final CardView btnParkSales;

    @NonNull
    public final CardView btnPayouts;

    @NonNull
    public final CardView btnPickSlip;

    @NonNull
    public final CardView btnStockDocuments;

    @NonNull
    public final CardView btnStockTaking;

    @NonNull
    public final LinearLayout constraintLayout;

    /**
     * Not searched for by id: bind assigns the root view itself, so main and getRoot() return the
     * same object.
     */
    @NonNull
    public final RelativeLayout main;

    @NonNull
    public final LinearLayout pageTop;

    @NonNull
    public final ImageView picMain;

    @NonNull
    public final FlowLayout row1;

    @NonNull
    public final FloatingActionButton subImport;

    @NonNull
    public final FloatingActionMenu vwActions;

    /**
     * Only stores its arguments; bind has already checked that each one was found, which is what
     * backs the NonNull annotations.
     */
    private FragmentDocDashBinding(@NonNull RelativeLayout rootView, @NonNull TextView badgeGRV,
            @NonNull TextView badgeInvoices, @NonNull TextView badgeOrders,
            @NonNull TextView badgeParkInvoice, @NonNull TextView badgePayouts,
            @NonNull TextView badgePickSlip, @NonNull TextView badgeStockDocuments,
            @NonNull TextView badgeStockTaking, @NonNull CardView btnGRVs,
            @NonNull CardView btnInvoices, @NonNull CardView btnOrders,
            @NonNull CardView btnParkSales, @NonNull CardView btnPayouts,
            @NonNull CardView btnPickSlip, @NonNull CardView btnStockDocuments,
            @NonNull CardView btnStockTaking, @NonNull LinearLayout constraintLayout,
            @NonNull RelativeLayout main, @NonNull LinearLayout pageTop, @NonNull ImageView picMain,
            @NonNull FlowLayout row1, @NonNull FloatingActionButton subImport,
            @NonNull FloatingActionMenu vwActions) {
        this.rootView = rootView;
        this.badgeGRV = badgeGRV;
        this.badgeInvoices = badgeInvoices;
        this.badgeOrders = badgeOrders;
        this.badgeParkInvoice = badgeParkInvoice;
        this.badgePayouts = badgePayouts;
        this.badgePickSlip = badgePickSlip;
        this.badgeStockDocuments = badgeStockDocuments;
        this.badgeStockTaking = badgeStockTaking;
        this.btnGRVs = btnGRVs;
        this.btnInvoices = btnInvoices;
        this.btnOrders = btnOrders;
        this.btnParkSales = btnParkSales;
        this.btnPayouts = btnPayouts;
        this.btnPickSlip = btnPickSlip;
        this.btnStockDocuments = btnStockDocuments;
        this.btnStockTaking = btnStockTaking;
        this.constraintLayout = constraintLayout;
        this.main = main;
        this.pageTop = pageTop;
        this.picMain = picMain;
        this.row1 = row1;
        this.subImport = subImport;
        this.vwActions = vwActions;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static FragmentDocDashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDocDashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here even when attachToParent is true lets the inflater use parent to
        // build layout parameters while the view is added separately below; a true attachToParent
        // therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_doc_dash, parent, false);
        // Attaching happens before bind, so a missing required view throws after the root has
        // already been added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDocDashBinding bind(@NonNull View rootView) {
        // Records the id currently being searched; when the labeled block is left by break, it
        // still holds the id of the first view not found, which the error message reports.
        int id;
        // Breaking out of this block is the single failure path, and reaching the return inside it
        // is the only way bind succeeds. Lookups run in field order, so if several views are
        // absent only the earliest one is named.
        missingId: {
            id = R.id.badgeGRV;
            TextView badgeGRV = ViewBindings.findChildViewById(rootView, id);
            if (badgeGRV == null) {
                break missingId;
            }

            id = R.id.badgeInvoices;
            TextView badgeInvoices = ViewBindings.findChildViewById(rootView, id);
            if (badgeInvoices == null) {
                break missingId;
            }

            id = R.id.badgeOrders;
            TextView badgeOrders = ViewBindings.findChildViewById(rootView, id);
            if (badgeOrders == null) {
                break missingId;
            }

            // The layout id is badgePark_invoice while the field is badgeParkInvoice, so a search
            // for the field name in the layout will not match this id.
            id = R.id.badgePark_invoice;
            TextView badgeParkInvoice = ViewBindings.findChildViewById(rootView, id);
            if (badgeParkInvoice == null) {
                break missingId;
            }

            id = R.id.badgePayouts;
            TextView badgePayouts = ViewBindings.findChildViewById(rootView, id);
            if (badgePayouts == null) {
                break missingId;
            }

            id = R.id.badgePickSlip;
            TextView badgePickSlip = ViewBindings.findChildViewById(rootView, id);
            if (badgePickSlip == null) {
                break missingId;
            }

            id = R.id.badgeStockDocuments;
            TextView badgeStockDocuments = ViewBindings.findChildViewById(rootView, id);
            if (badgeStockDocuments == null) {
                break missingId;
            }

            id = R.id.badgeStockTaking;
            TextView badgeStockTaking = ViewBindings.findChildViewById(rootView, id);
            if (badgeStockTaking == null) {
                break missingId;
            }

            id = R.id.btnGRVs;
            CardView btnGRVs = ViewBindings.findChildViewById(rootView, id);
            if (btnGRVs == null) {
                break missingId;
            }

            id = R.id.btnInvoices;
            CardView btnInvoices = ViewBindings.findChildViewById(rootView, id);
            if (btnInvoices == null) {
                break missingId;
            }

            id = R.id.btnOrders;
            CardView btnOrders = ViewBindings.findChildViewById(rootView, id);
            if (btnOrders == null) {
                break missingId;
            }

            id = R.id.btnParkSales;
            CardView btnParkSales = ViewBindings.findChildViewById(rootView, id);
            if (btnParkSales == null) {
                break missingId;
            }

            id = R.id.btnPayouts;
            CardView btnPayouts = ViewBindings.findChildViewById(rootView, id);
            if (btnPayouts == null) {
                break missingId;
            }

            id = R.id.btnPickSlip;
            CardView btnPickSlip = ViewBindings.findChildViewById(rootView, id);
            if (btnPickSlip == null) {
                break missingId;
            }

            id = R.id.btnStockDocuments;
            CardView btnStockDocuments = ViewBindings.findChildViewById(rootView, id);
            if (btnStockDocuments == null) {
                break missingId;
            }

            id = R.id.btnStockTaking;
            CardView btnStockTaking = ViewBindings.findChildViewById(rootView, id);
            if (btnStockTaking == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            LinearLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            // Taken directly from the argument rather than found as a child; if rootView is not a
            // RelativeLayout this cast throws ClassCastException before the remaining lookups run.
            RelativeLayout main = (RelativeLayout) rootView;

            id = R.id.pageTop;
            LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
            if (pageTop == null) {
                break missingId;
            }

            id = R.id.picMain;
            ImageView picMain = ViewBindings.findChildViewById(rootView, id);
            if (picMain == null) {
                break missingId;
            }

            id = R.id.row1;
            FlowLayout row1 = ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }

            id = R.id.subImport;
            FloatingActionButton subImport = ViewBindings.findChildViewById(rootView, id);
            if (subImport == null) {
                break missingId;
            }

            id = R.id.vwActions;
            FloatingActionMenu vwActions = ViewBindings.findChildViewById(rootView, id);
            if (vwActions == null) {
                break missingId;
            }

            // Reached only when all twenty-two lookups succeeded; rootView is cast again for the
            // rootView field, giving the same object as main.
            return new FragmentDocDashBinding((RelativeLayout) rootView, badgeGRV, badgeInvoices,
                    badgeOrders, badgeParkInvoice, badgePayouts, badgePickSlip, badgeStockDocuments,
                    badgeStockTaking, btnGRVs, btnInvoices, btnOrders, btnParkSales, btnPayouts,
                    btnPickSlip, btnStockDocuments, btnStockTaking, constraintLayout, main, pageTop,
                    picMain, row1, subImport, vwActions);
        }
        // For example, a layout lacking row1 leaves id at R.id.row1 and yields a name of the form
        // package:id/row1; getResourceName itself throws Resources.NotFoundException if the id is
        // not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
