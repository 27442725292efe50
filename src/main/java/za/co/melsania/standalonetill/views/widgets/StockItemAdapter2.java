/*
 * Binds a list of stock master records to trolley_item_row rows for a list view. getView reads the
 * record at the row's position and builds an HTML subtitle from the stock and link codes. When the
 * constructor flags ask for them, it also adds the on-hand balance in warehouse WH and every price
 * stockDB returns for the item. A caller registers a BtnClickListener through
 * setOnBtnClickListener, and each row's Select button then reports that row's position to it.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.standalonetill.R;

/**
 * List adapter for the stock browser dialogs. Each row shows the description and the stock/link
 * code, optionally the quantity on hand in one warehouse and the item's prices, and a Select
 * button that reports the row position.
 */
public class StockItemAdapter2 extends BaseAdapter {
    /**
     * Callback for the Select button; pos is the adapter position of the pressed row, so a caller
     * can read the record back with getItem(pos).
     */
    public interface BtnClickListener {
        void OnBtnClickListener(View view, int pos);
    }

    private BtnClickListener onBtnClickListener;
    private final Activity context;
    private final stockDB STKDB;
    private final String WH;
    private final List<STKMaster> MyList;
    /**
     * Fixed at construction; each true flag adds a database lookup for every row each time a row
     * is bound.
     */
    private final boolean show_onhand, show_price;

    public StockItemAdapter2(Activity context, hubDB myDB, stockDB STKDB, String WH, List<STKMaster> mylist, boolean show_onhand, boolean show_price) {
        this.context = context;
        this.STKDB = STKDB;
        this.WH = WH;
        this.MyList = mylist;
        this.show_onhand = show_onhand;
        this.show_price = show_price;
    }

    public void setOnBtnClickListener(BtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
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
        // The id is the position itself, so it follows the slot in the list, not the record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A recycled row keeps its old views, so only a missing one is inflated; both texts
            // and the click listener are set again below, so nothing from the previous record
            // stays on screen.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.trolley_item_row, null);
            }
            TextView txtDesc = convertView.findViewById(R.id.txtDesc);
            TextView txtSub = convertView.findViewById(R.id.txtSub);
            Button btnSelect = convertView.findViewById(R.id.btnSelect);
            STKMaster item = MyList.get(position);

            StringBuilder sub = new StringBuilder("<b>").append(item.STOCKCODE).append("</b>");
            // The link code is added only when it is present and differs from the stock code
            // ignoring case: stock "AB1" with link "CD2" gives "<b>AB1</b> / CD2", while link
            // "ab1" adds nothing.
            if (!item.LINKCODE.isEmpty() && !item.LINKCODE.equalsIgnoreCase(item.STOCKCODE)) sub.append(" / ").append(item.LINKCODE);
            if (show_onhand) {
                STKBalance balance = STKDB.getSTKBalance(item.CO, item.BRANCH, item.STOCKCODE, WH);
                // With no balance record the line still appears, showing 0.
                sub.append("<br>On Hand [").append(WH).append("]: <b>").append(Utils.formatWeight(balance != null ? balance.Onhand : 0)).append("</b>");
            }
            if (show_price) {
                for (STKPrice price : STKDB.getSTKPrices(item.CO, item.BRANCH, item.STOCKCODE, item.LINKCODE)) {
                    sub.append("<br>").append(price.PRICECODE).append(": <b>").append(Utils.format2Decimal(price.INCL)).append("</b>");
                }
            }
            txtDesc.setText(Utils.fromHtml(item.DESCRIPTION1));
            txtSub.setText(Utils.fromHtml(sub.toString()));
            // Set again on every bind so a recycled button reports its current position; with no
            // listener registered the click does nothing.
            btnSelect.setOnClickListener(v -> {
                if (onBtnClickListener != null) onBtnClickListener.OnBtnClickListener(v, position);
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return convertView;
    }
}
