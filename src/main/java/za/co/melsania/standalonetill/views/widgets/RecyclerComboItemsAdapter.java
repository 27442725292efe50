/*
 * Backs a list view of PROMO_COMBO_PRICE lines in the combo trolley, one combo_trolley_item row
 * per line. getView fills in the rounded quantity, a product label taken from the first non-empty
 * code, the description, and a sell price chosen by the VAT indicator given at construction. It
 * also wires the row's delete button to a ManipulationClickListener by position. A failure while
 * filling a row shows a toast with the exception message; an earlier failure is caught without a
 * message, and the view is returned as it stands.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.standalonetill.R;

public class RecyclerComboItemsAdapter extends BaseAdapter {

    private final List<PROMO_COMBO_PRICE> feedItemList;
    private final Context mContext;
    private final String VATIndicator;
    private ManipulationClickListener manipulationClickListener;

    public RecyclerComboItemsAdapter(Context context, List<PROMO_COMBO_PRICE> dataObj, String VATIndicator) {
        feedItemList = dataObj;
        mContext = context;
        this.VATIndicator = VATIndicator;
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position and shifts whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.combo_trolley_item, null);
            }

            TextView txtCost = convertView.findViewById(R.id.txtCost);
            TextView txtDesc = convertView.findViewById(R.id.txtDesc);
            TextView txtQty = convertView.findViewById(R.id.txtQty);
            Button btnDelete = convertView.findViewById(R.id.btnDelete);

            try {

                PROMO_COMBO_PRICE s = feedItemList.get(position);

                // The comparison ignores case and surrounding spaces, so an indicator of " e "
                // still picks SELLEXCL.
                double SellPrice = s.SELLINCL;
                if (VATIndicator.trim().equalsIgnoreCase("I"))
                    SellPrice = s.SELLINCL;
                else if (VATIndicator.trim().equalsIgnoreCase("E"))
                    SellPrice = s.SELLEXCL;

                // QUANTITY goes through Utils.sg_RoundTo with 3 and then Utils.formatWeight before
                // it is wrapped in the enlarged bold markup.
                String Qty = "Qty. <font size=2 ><big><b>" + Utils.formatWeight(Utils.sg_RoundTo(s.QUANTITY, 3)) + "<b></big></font>";
                // The label falls back from LINKCODE to STOCKCODE to VARIANTCODE, taking the first
                // non-empty one. LINKCODE must be non-null, and each later code is read only when
                // the one before it is empty.
                String ProductName = s.LINKCODE;
                if (ProductName.isEmpty())
                    ProductName = s.STOCKCODE;
                if (ProductName.isEmpty())
                    ProductName = s.VARIANTCODE;

                txtQty.setText(Utils.fromHtml(Qty));
                txtDesc.setText(Utils.fromHtml("<b>" + ProductName + "</b> - " + s.DESCRIPTION.trim()));
                txtCost.setText(Utils.fromHtml(Utils.formatDecimal(SellPrice)));
                // The listener is read at tap time, so setOnManipulationClickListner must be
                // called before any delete is tapped.
                btnDelete.setOnClickListener(v -> manipulationClickListener.onDeleteClick(v, position));

                // All three texts are set to black on each bind, whatever colour the layout or a
                // reused row had.
                txtDesc.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                txtCost.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                txtQty.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));

            } catch (Exception ex) {
                ex.fillInStackTrace();
                // The exception message is shown on screen for the failing line, while the rest of
                // the list still draws.
                Toast.makeText(mContext, "Error:" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            // Catches failures outside the per-row block, such as inflating the layout or finding
            // its views; the view is still returned.
            ex.fillInStackTrace();
        }
        return convertView;
    }

    public void setOnManipulationClickListner(ManipulationClickListener manipulationClickListner) {
        this.manipulationClickListener = manipulationClickListner;
    }

    public interface ManipulationClickListener {
        void onDeleteClick(View view, int position);

        void onUpdateClick(View view, int position, double amount, int quantity);
    }
}
