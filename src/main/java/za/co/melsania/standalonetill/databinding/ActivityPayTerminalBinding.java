/*
 * Holds typed references to the views with ids in the pay terminal layout, so callers can reach
 * the tender rows, cost fields and buttons without their own lookups. The inflate overloads build
 * the tree from R.layout.activity_pay_terminal and hand its root to bind. bind resolves 43 child
 * views by id in a fixed order. It then either passes them all to the private constructor or
 * throws, naming the first id it could not find. Because the constructor is reached only from
 * bind, each field of a returned instance refers to a view found under that same root.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.standalonetill.R;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the one tree it
 * was built from; to bind a new tree, call bind or inflate again.
 */
public final class ActivityPayTerminalBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; it is the view passed to bind, already cast to
     * RelativeLayout there.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The field name matches its id R.id.RedeemCost exactly, capital letter included, as every
     * field here matches its own id.
     */
    @NonNull
    public final EditText RedeemCost;

    @NonNull
    public final EditText balanceCost;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnClear;

    @NonNull
    public final Button btnDone;

    @NonNull
    public final Button btnRedeem;

    @NonNull
    public final EditText dueCost;

    @NonNull
    public final LinearLayout pageDone;

    @NonNull
    public final LinearLayout pageDue;

    @NonNull
    public final ScrollView pageMain;

    @NonNull
    public final LinearLayout pageTop;

    @NonNull
    public final RelativeLayout rowRedeem;

    /**
     * Each of the ten tender entries has three fields sharing a number N: rowTenderN is the row
     * layout, tenderNCost an EditText and tenderNDesc a Button. Names sort as strings, so
     * rowTender10 sits between rowTender1 and rowTender2.
     */
    @NonNull
    public final RelativeLayout rowTender1;

    @NonNull
    public final RelativeLayout rowTender10;

    @NonNull
    public final RelativeLayout rowTender2;

    @NonNull
    public final RelativeLayout rowTender3;

    @NonNull
    public final RelativeLayout rowTender4;

    @NonNull
    public final RelativeLayout rowTender5;

    @NonNull
    public final RelativeLayout rowTender6;

    @NonNull
    public final RelativeLayout rowTender7;

    @NonNull
    public final RelativeLayout rowTender8;

    @NonNull
    public final RelativeLayout rowTender9;

    /**
     * The tender10 fields come before tender1 for the same string ordering. The constructor's
     * parameters and bind's return call follow this order, so a new field must be inserted at the
     * matching position in both.
     */
    @NonNull
    public final EditText tender10Cost;

    @NonNull
    public final Button tender10Desc;

    @NonNull
    public final EditText tender1Cost;

    @NonNull
    public final Button tender1Desc;

    @NonNull
    public final EditText tender2Cost;

    @NonNull
    public final Button tender2Desc;

    @NonNull
    public final EditText tender3Cost;

    @NonNull
    public final Button tender3Desc;

    @NonNull
    public final EditText tender4Cost;

    @NonNull
    public final Button tender4Desc;

    @NonNull
    public final EditText tender5Cost;

    @NonNull
    public final Button tender5Desc;

    @NonNull
    public final EditText tender6Cost;

    @NonNull
    public final Button tender6Desc;

    @NonNull
    public final EditText tender7Cost;

    @NonNull
    public final Button tender7Desc;

    @NonNull
    public final EditText tender8Cost;

    @NonNull
    public final Button tender8Desc;

    @NonNull
    public final EditText tender9Cost;

    @NonNull
    public final Button tender9Desc;

    @NonNull
    public final TextView txtHeader;

    /**
     * Private, so instances come only from bind after every argument has been checked for null.
     * Parameter order must match bind's argument order exactly. Many neighbouring parameters share
     * a type (EditText, Button, RelativeLayout), so a swapped pair would still compile but attach
     * fields to the wrong views.
     */
    private ActivityPayTerminalBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText RedeemCost, @NonNull EditText balanceCost, @NonNull Button btnBack,
            @NonNull Button btnClear, @NonNull Button btnDone, @NonNull Button btnRedeem,
            @NonNull EditText dueCost, @NonNull LinearLayout pageDone, @NonNull LinearLayout pageDue,
            @NonNull ScrollView pageMain, @NonNull LinearLayout pageTop,
            @NonNull RelativeLayout rowRedeem, @NonNull RelativeLayout rowTender1,
            @NonNull RelativeLayout rowTender10, @NonNull RelativeLayout rowTender2,
            @NonNull RelativeLayout rowTender3, @NonNull RelativeLayout rowTender4,
            @NonNull RelativeLayout rowTender5, @NonNull RelativeLayout rowTender6,
            @NonNull RelativeLayout rowTender7, @NonNull RelativeLayout rowTender8,
            @NonNull RelativeLayout rowTender9, @NonNull EditText tender10Cost,
            @NonNull Button tender10Desc, @NonNull EditText tender1Cost, @NonNull Button tender1Desc,
            @NonNull EditText tender2Cost, @NonNull Button tender2Desc,
            @NonNull EditText tender3Cost, @NonNull Button tender3Desc,
            @NonNull EditText tender4Cost, @NonNull Button tender4Desc,
            @NonNull EditText tender5Cost, @NonNull Button tender5Desc,
            @NonNull EditText tender6Cost, @NonNull Button tender6Desc,
            @NonNull EditText tender7Cost, @NonNull Button tender7Desc,
            @NonNull EditText tender8Cost, @NonNull Button tender8Desc,
            @NonNull EditText tender9Cost, @NonNull Button tender9Desc,
            @NonNull TextView txtHeader) {
        this.rootView = rootView;
        this.RedeemCost = RedeemCost;
        this.balanceCost = balanceCost;
        this.btnBack = btnBack;
        this.btnClear = btnClear;
        this.btnDone = btnDone;
        this.btnRedeem = btnRedeem;
        this.dueCost = dueCost;
        this.pageDone = pageDone;
        this.pageDue = pageDue;
        this.pageMain = pageMain;
        this.pageTop = pageTop;
        this.rowRedeem = rowRedeem;
        this.rowTender1 = rowTender1;
        this.rowTender10 = rowTender10;
        this.rowTender2 = rowTender2;
        this.rowTender3 = rowTender3;
        this.rowTender4 = rowTender4;
        this.rowTender5 = rowTender5;
        this.rowTender6 = rowTender6;
        this.rowTender7 = rowTender7;
        this.rowTender8 = rowTender8;
        this.rowTender9 = rowTender9;
        this.tender10Cost = tender10Cost;
        this.tender10Desc = tender10Desc;
        this.tender1Cost = tender1Cost;
        this.tender1Desc = tender1Desc;
        this.tender2Cost = tender2Cost;
        this.tender2Desc = tender2Desc;
        this.tender3Cost = tender3Cost;
        this.tender3Desc = tender3Desc;
        this.tender4Cost = tender4Cost;
        this.tender4Desc = tender4Desc;
        this.tender5Cost = tender5Cost;
        this.tender5Desc = tender5Desc;
        this.tender6Cost = tender6Cost;
        this.tender6Desc = tender6Desc;
        this.tender7Cost = tender7Cost;
        this.tender7Desc = tender7Desc;
        this.tender8Cost = tender8Cost;
        this.tender8Desc = tender8Desc;
        this.tender9Cost = tender9Cost;
        this.tender9Desc = tender9Desc;
        this.txtHeader = txtHeader;
    }

    /**
     * Returns the same view bind received, narrowed to RelativeLayout through a covariant override
     * of ViewBinding's View getRoot().
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes have no container to build
     * LayoutParams from. Nothing is attached, and the caller must place getRoot() in a window or
     * view itself.
     */
    @NonNull
    public static ActivityPayTerminalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to LayoutInflater while attachToRoot stays false. The parent can then
     * build LayoutParams from the root's layout_ attributes, but inflate still returns the
     * inflated root rather than the parent, which it would return if it attached.
     */
    @NonNull
    public static ActivityPayTerminalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pay_terminal, parent, false);
        // attachToParent true requires a non-null parent; with null, the addView call throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so when an id is missing the exception comes after root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Also works on a tree inflated elsewhere. rootView itself must be a RelativeLayout, or the
     * cast in the return throws ClassCastException; that cast runs only after every lookup has
     * succeeded.
     */
    @NonNull
    public static ActivityPayTerminalBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            // Lookups run in field order, so when several views are absent the exception names the
            // earliest. For example, with both btnBack and txtHeader missing, id holds
            // R.id.btnBack when the break happens.
            id = R.id.RedeemCost;
            // findChildViewById searches the children of rootView and their descendants, not
            // rootView itself. Its generic result is assigned to the declared type, so a view of
            // another class under this id throws ClassCastException here instead of giving null.
            EditText RedeemCost = ViewBindings.findChildViewById(rootView, id);
            if (RedeemCost == null) {
                break missingId;
            }

            id = R.id.balanceCost;
            EditText balanceCost = ViewBindings.findChildViewById(rootView, id);
            if (balanceCost == null) {
                break missingId;
            }

            id = R.id.btnBack;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnClear;
            Button btnClear = ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.btnDone;
            Button btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btnRedeem;
            Button btnRedeem = ViewBindings.findChildViewById(rootView, id);
            if (btnRedeem == null) {
                break missingId;
            }

            id = R.id.dueCost;
            EditText dueCost = ViewBindings.findChildViewById(rootView, id);
            if (dueCost == null) {
                break missingId;
            }

            id = R.id.pageDone;
            LinearLayout pageDone = ViewBindings.findChildViewById(rootView, id);
            if (pageDone == null) {
                break missingId;
            }

            id = R.id.pageDue;
            LinearLayout pageDue = ViewBindings.findChildViewById(rootView, id);
            if (pageDue == null) {
                break missingId;
            }

            // pageMain is the only page field typed as ScrollView; a LinearLayout under this id
            // would fail the type check on assignment, not the null check.
            id = R.id.pageMain;
            ScrollView pageMain = ViewBindings.findChildViewById(rootView, id);
            if (pageMain == null) {
                break missingId;
            }

            id = R.id.pageTop;
            LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
            if (pageTop == null) {
                break missingId;
            }

            id = R.id.rowRedeem;
            RelativeLayout rowRedeem = ViewBindings.findChildViewById(rootView, id);
            if (rowRedeem == null) {
                break missingId;
            }

            // rowTender10 is looked up right after rowTender1 to keep field order. The order
            // decides only which missing id gets reported, never the result when all views are
            // present.
            id = R.id.rowTender1;
            RelativeLayout rowTender1 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender1 == null) {
                break missingId;
            }

            id = R.id.rowTender10;
            RelativeLayout rowTender10 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender10 == null) {
                break missingId;
            }

            id = R.id.rowTender2;
            RelativeLayout rowTender2 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender2 == null) {
                break missingId;
            }

            id = R.id.rowTender3;
            RelativeLayout rowTender3 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender3 == null) {
                break missingId;
            }

            id = R.id.rowTender4;
            RelativeLayout rowTender4 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender4 == null) {
                break missingId;
            }

            id = R.id.rowTender5;
            RelativeLayout rowTender5 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender5 == null) {
                break missingId;
            }

            id = R.id.rowTender6;
            RelativeLayout rowTender6 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender6 == null) {
                break missingId;
            }

            id = R.id.rowTender7;
            RelativeLayout rowTender7 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender7 == null) {
                break missingId;
            }

            id = R.id.rowTender8;
            RelativeLayout rowTender8 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender8 == null) {
                break missingId;
            }

            id = R.id.rowTender9;
            RelativeLayout rowTender9 = ViewBindings.findChildViewById(rootView, id);
            if (rowTender9 == null) {
                break missingId;
            }

            id = R.id.tender10Cost;
            EditText tender10Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender10Cost == null) {
                break missingId;
            }

            id = R.id.tender10Desc;
            Button tender10Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender10Desc == null) {
                break missingId;
            }

            id = R.id.tender1Cost;
            EditText tender1Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender1Cost == null) {
                break missingId;
            }

            id = R.id.tender1Desc;
            Button tender1Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender1Desc == null) {
                break missingId;
            }

            id = R.id.tender2Cost;
            EditText tender2Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender2Cost == null) {
                break missingId;
            }

            id = R.id.tender2Desc;
            Button tender2Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender2Desc == null) {
                break missingId;
            }

            id = R.id.tender3Cost;
            EditText tender3Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender3Cost == null) {
                break missingId;
            }

            id = R.id.tender3Desc;
            Button tender3Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender3Desc == null) {
                break missingId;
            }

            id = R.id.tender4Cost;
            EditText tender4Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender4Cost == null) {
                break missingId;
            }

            id = R.id.tender4Desc;
            Button tender4Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender4Desc == null) {
                break missingId;
            }

            id = R.id.tender5Cost;
            EditText tender5Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender5Cost == null) {
                break missingId;
            }

            id = R.id.tender5Desc;
            Button tender5Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender5Desc == null) {
                break missingId;
            }

            id = R.id.tender6Cost;
            EditText tender6Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender6Cost == null) {
                break missingId;
            }

            id = R.id.tender6Desc;
            Button tender6Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender6Desc == null) {
                break missingId;
            }

            id = R.id.tender7Cost;
            EditText tender7Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender7Cost == null) {
                break missingId;
            }

            id = R.id.tender7Desc;
            Button tender7Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender7Desc == null) {
                break missingId;
            }

            id = R.id.tender8Cost;
            EditText tender8Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender8Cost == null) {
                break missingId;
            }

            id = R.id.tender8Desc;
            Button tender8Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender8Desc == null) {
                break missingId;
            }

            id = R.id.tender9Cost;
            EditText tender9Cost = ViewBindings.findChildViewById(rootView, id);
            if (tender9Cost == null) {
                break missingId;
            }

            id = R.id.tender9Desc;
            Button tender9Desc = ViewBindings.findChildViewById(rootView, id);
            if (tender9Desc == null) {
                break missingId;
            }

            // txtHeader comes last, so its id is reported only when every earlier view was found.
            id = R.id.txtHeader;
            TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
            if (txtHeader == null) {
                break missingId;
            }

            // Reached only when all 43 lookups found a view. The cast of rootView is the last step
            // that can fail, and the arguments must stay in the constructor's parameter order.
            return new ActivityPayTerminalBinding((RelativeLayout) rootView, RedeemCost,
                    balanceCost, btnBack, btnClear, btnDone, btnRedeem, dueCost, pageDone, pageDue,
                    pageMain, pageTop, rowRedeem, rowTender1, rowTender10, rowTender2, rowTender3,
                    rowTender4, rowTender5, rowTender6, rowTender7, rowTender8, rowTender9,
                    tender10Cost, tender10Desc, tender1Cost, tender1Desc, tender2Cost, tender2Desc,
                    tender3Cost, tender3Desc, tender4Cost, tender4Desc, tender5Cost, tender5Desc,
                    tender6Cost, tender6Desc, tender7Cost, tender7Desc, tender8Cost, tender8Desc,
                    tender9Cost, tender9Desc, txtHeader);
        }
        // Runs only after a break, because the block above ends in a return. The local missingId
        // reuses the label's name, which Java allows because labels and variables live in separate
        // namespaces. getResourceName turns the number into a full name such as
        // za.co.melsania.standalonetill:id/btnBack.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so neither bind nor the inflate methods declare it,
        // and no binding object is ever made for a partial tree.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
