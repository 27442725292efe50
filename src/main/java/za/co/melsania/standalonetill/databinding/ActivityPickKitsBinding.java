/*
 * Gives typed access to twelve id'd child views of the pick kits layout. Among them are a
 * RecyclerView, a FloatingActionButton, a NoImeEditText and several TextViews. inflate builds
 * R.layout.activity_pick_kits and passes its root to bind. bind looks each view up by id in field
 * order, then either constructs the binding or throws NullPointerException naming the first
 * missing id.
 */
package za.co.melsania.standalonetill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.standalonetill.R;

public final class ActivityPickKitsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Capitalised because the field name matches its id R.id.EmptyForm exactly.
     */
    @NonNull
    public final RelativeLayout EmptyForm;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final FloatingActionButton btnScanner;

    /**
     * Typed as NoImeEditText, so bind throws ClassCastException if the layout puts a plain
     * EditText under this id.
     */
    @NonNull
    public final NoImeEditText edtStockcode;

    @NonNull
    public final ImageView imgEmpty;

    @NonNull
    public final RecyclerView lstEvents;

    @NonNull
    public final LinearLayout pageSearch;

    @NonNull
    public final LinearLayout pageTop;

    @NonNull
    public final TextView txtEmpty;

    @NonNull
    public final TextView txtHeader;

    @NonNull
    public final TextView txtSubTotal;

    @NonNull
    public final TextView txtTotal;

    /**
     * Only bind calls it. The last four parameters are all TextViews, so swapped arguments there
     * would compile and attach fields to the wrong text views.
     */
    private ActivityPickKitsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout EmptyForm, @NonNull Button btnBack,
            @NonNull FloatingActionButton btnScanner, @NonNull NoImeEditText edtStockcode,
            @NonNull ImageView imgEmpty, @NonNull RecyclerView lstEvents,
            @NonNull LinearLayout pageSearch, @NonNull LinearLayout pageTop,
            @NonNull TextView txtEmpty, @NonNull TextView txtHeader, @NonNull TextView txtSubTotal,
            @NonNull TextView txtTotal) {
        this.rootView = rootView;
        this.EmptyForm = EmptyForm;
        this.btnBack = btnBack;
        this.btnScanner = btnScanner;
        this.edtStockcode = edtStockcode;
        this.imgEmpty = imgEmpty;
        this.lstEvents = lstEvents;
        this.pageSearch = pageSearch;
        this.pageTop = pageTop;
        this.txtEmpty = txtEmpty;
        this.txtHeader = txtHeader;
        this.txtSubTotal = txtSubTotal;
        this.txtTotal = txtTotal;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPickKitsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies LayoutParams while the root is attached separately, so the returned
     * binding wraps the inflated root. attachToParent true with a null parent throws at addView,
     * before bind runs.
     */
    @NonNull
    public static ActivityPickKitsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pick_kits, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPickKitsBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            // The first missing id in this order is the one reported. If imgEmpty and txtTotal are
            // both absent, the message names imgEmpty.
            id = R.id.EmptyForm;
            RelativeLayout EmptyForm = ViewBindings.findChildViewById(rootView, id);
            if (EmptyForm == null) {
                break missingId;
            }

            id = R.id.btnBack;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnScanner;
            // FloatingActionButton comes from the Material library, so the layout must use that
            // class under this id or the assignment throws ClassCastException.
            FloatingActionButton btnScanner = ViewBindings.findChildViewById(rootView, id);
            if (btnScanner == null) {
                break missingId;
            }

            id = R.id.edtStockcode;
            NoImeEditText edtStockcode = ViewBindings.findChildViewById(rootView, id);
            if (edtStockcode == null) {
                break missingId;
            }

            id = R.id.imgEmpty;
            ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
            if (imgEmpty == null) {
                break missingId;
            }

            id = R.id.lstEvents;
            RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
            if (lstEvents == null) {
                break missingId;
            }

            id = R.id.pageSearch;
            LinearLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
            if (pageSearch == null) {
                break missingId;
            }

            id = R.id.pageTop;
            LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
            if (pageTop == null) {
                break missingId;
            }

            id = R.id.txtEmpty;
            TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
            if (txtEmpty == null) {
                break missingId;
            }

            id = R.id.txtHeader;
            TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
            if (txtHeader == null) {
                break missingId;
            }

            id = R.id.txtSubTotal;
            TextView txtSubTotal = ViewBindings.findChildViewById(rootView, id);
            if (txtSubTotal == null) {
                break missingId;
            }

            id = R.id.txtTotal;
            TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
            if (txtTotal == null) {
                break missingId;
            }

            // Reached only after all twelve lookups succeed; rootView must be a RelativeLayout or
            // this cast throws ClassCastException.
            return new ActivityPickKitsBinding((RelativeLayout) rootView, EmptyForm, btnBack,
                    btnScanner, edtStockcode, imgEmpty, lstEvents, pageSearch, pageTop, txtEmpty,
                    txtHeader, txtSubTotal, txtTotal);
        }
        // Runs only through a break and turns the numeric id into its full resource name, such as
        // za.co.melsania.standalonetill:id/txtTotal, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
