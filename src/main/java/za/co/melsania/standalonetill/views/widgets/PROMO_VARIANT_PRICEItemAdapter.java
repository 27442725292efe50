/*
 * Feeds a list-style view from a list of PROMO_VARIANT_PRICE rows, one trolley_item_row per entry.
 * getView reuses or inflates the row and writes the variant code and name as the title. It writes
 * the quantity band and VAT-inclusive price as HTML sub text, and passes taps on the row's select
 * button to a listener by position. The list is held by reference, so changes to it appear once
 * the view is refreshed.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.standalonetill.R;

public class PROMO_VARIANT_PRICEItemAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getItem read it live on every call.
     */
    private final List<PROMO_VARIANT_PRICE> MyList;
    private final Context context;
    private BtnClickListener onBtnClickListener;

    public PROMO_VARIANT_PRICEItemAdapter(Context context, List<PROMO_VARIANT_PRICE> rowItems) {
        this.context = context;
        MyList = rowItems;
    }

    @Override
    public int getCount() {
        return MyList.size();
    }

    @Override
    public Object getItem(int position) {
        return MyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated only when no recycled view is passed in; a reused view keeps its old
                // text until the setText calls below overwrite it.
                convertView = mInflater.inflate(R.layout.trolley_item_row, null);
            }
            View viewMain = convertView.findViewById(R.id.viewMain);
            TextView txtDesc = convertView.findViewById(R.id.txtDesc);
            TextView txtSub = convertView.findViewById(R.id.txtSub);
            Button btnSelect = convertView.findViewById(R.id.btnSelect);

            final PROMO_VARIANT_PRICE s = (PROMO_VARIANT_PRICE) getItem(position);

            // The listener field is read when the button is tapped, not when the row is bound, so
            // setOnBtnClickListener must have been called before the first tap.
            btnSelect.setOnClickListener(v -> onBtnClickListener.OnBtnClickListener(v, position));

            String VariantCode = s.VARIANTCODE;
            // Three bold lines joined by <br/>: the from and to quantities through
            // Utils.formatWeight and the inclusive price through Utils.format2Decimal.
            String Description = "From QTY <b>" + Utils.formatWeight(s.FROMQTY) + "</b>" +
                    "<br/>TO QTY <b>" + Utils.formatWeight(s.TOQTY) + "</b>" +
                    "<br/>Price <b>" + Utils.format2Decimal(s.PRICEINCL) + " Incl." + "</b>";

            txtSub.setText(Utils.fromHtml(Description));
            txtDesc.setText(Utils.fromHtml(VariantCode + " - <b>" + s.VARIANTNAME + "</b>"));
            viewMain.setPadding(10, 10, 10, 10);

        } catch (Exception ex) {
            // Any failure while binding is caught here, and the view is returned as far as it got.
            ex.fillInStackTrace();
        }
        return convertView;
    }

    public void setOnBtnClickListener(BtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface BtnClickListener {
        void OnBtnClickListener(View view, int position);
    }
}
