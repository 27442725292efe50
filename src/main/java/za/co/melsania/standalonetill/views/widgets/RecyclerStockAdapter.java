/*
 * Turns a list of stock master records into RecyclerView rows, each titled with a code and
 * description above an HTML body of barcode, pack size, units and a money line. The two
 * constructor settings choose that money line: costs or default price, and exclusive or inclusive
 * amounts. Row taps, long presses and row-button taps all go to one ClickListener, set through
 * setOnClickListener. updateItem puts an unseen record at the top and refreshes every row.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.standalonetill.R;

public class RecyclerStockAdapter extends RecyclerView.Adapter<RecyclerStockAdapter.CustomViewHolder>{
    /**
     * The caller's list, held by reference, so changes made by the caller show after a notify
     * call.
     */
    private final List<STKMaster> feedItemList;
    /**
     * Compared with "E" ignoring case: "E" selects the exclusive amounts, and any other value
     * selects the inclusive ones.
     */
    private final String VAT_Indicator;
    private boolean show_costs;
    private RecyclerStockAdapter.ClickListener clickListener;

    public RecyclerStockAdapter(List<STKMaster> feedItemList, String _VAT_Indicator, boolean _show_costs) {
        this.feedItemList = feedItemList;
        this.VAT_Indicator = _VAT_Indicator;
        this.show_costs = _show_costs;
    }

    @Override
    public RecyclerStockAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent leaves the row root without layout params, so full width and
        // content height are set here before the holder is built.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.select_item_button,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // This view will match the parent's width
                LinearLayout.LayoutParams.WRAP_CONTENT); // This view will have a dynamic height based on the content
        view.setLayoutParams(layoutParams);
        return new RecyclerStockAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerStockAdapter.CustomViewHolder customViewHolder, final int i) {
        STKMaster stkMaster;
        StringBuilder sLinkCode;
        StringBuilder sb = null;

        try {
            stkMaster = feedItemList.get(i);

            // The title uses LINKCODE when it has text and otherwise STOCKCODE; for example,
            // STOCKCODE A100 with an empty LINKCODE gives a title starting "A100 - ".
            sLinkCode = new StringBuilder(stkMaster.STOCKCODE);

            if (!stkMaster.LINKCODE.isEmpty()){
                sLinkCode = new StringBuilder(stkMaster.LINKCODE);
            }

            sb = new StringBuilder();
            if (!stkMaster.BARCODE.isEmpty()) {
                sb.append("Barcode. <b>").append(stkMaster.BARCODE).append("</b><br>");
            }

            sb.append("Size. <b>").append(stkMaster.PACKSIZE).append("</b><br>" +
                    "Units. <b>").append(stkMaster.UNITS).append("</b><br/>");

            // Four cases: with costs shown, "E" gives exclusive last and average cost and anything
            // else gives inclusive ones; with costs hidden, "E" gives DEFAULT_EXCL and anything
            // else gives DEFAULT_INCL. "e" counts as "E".
            if (show_costs)
                if (VAT_Indicator.equalsIgnoreCase("E"))
                    sb.append("Last Cost. <b>").append(Utils.format2Decimal(stkMaster.LastCostExcl)).append("</b><br/>Ave Cost. <b>").append(Utils.format2Decimal(stkMaster.AvgCostExcl)).append("</b>");
                else
                    sb.append("Last Cost. <b>").append(Utils.format2Decimal(stkMaster.LastCostIncl)).append("</b><br/>Ave Cost. <b>").append(Utils.format2Decimal(stkMaster.AvgCostIncl)).append("</b>");
            else
                if (VAT_Indicator.equalsIgnoreCase("E")) {
                    sb.append("Price. <b>").append(Utils.format2Decimal(stkMaster.DEFAULT_EXCL)).append("</b>");
                } else {
                    sb.append("Price. <b>").append(Utils.format2Decimal(stkMaster.DEFAULT_INCL)).append("</b>");
                }

            customViewHolder.edtBody.setText(Utils.fromHtml(sb.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(sLinkCode + " - <b>" + stkMaster.DESCRIPTION1 + "<b>"));

            customViewHolder.btnSelect.setText("Info");
            customViewHolder.btnSelect.setVisibility(View.GONE);
            // The lambda keeps the index the row had when bound; updateItem rebinds every row, so
            // these indices follow an insertion at the top.
            customViewHolder.itemView.setOnClickListener(view -> {
                try {
                    clickListener.onItemClick(view, i);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            // This passes the record itself rather than its position, and returning false leaves
            // the long press unconsumed, so a click can follow it.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, stkMaster);
                return false;
            });

            customViewHolder.btnSelect.setOnClickListener(view -> {
                try {
                    clickListener.onButtonClick(view, i);
                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

        } catch (Exception e) {
            // A failure in any step, such as a null field in the record, is caught here, and the
            // holder keeps whatever earlier steps had already set.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (feedItemList!=null?feedItemList.size():0);
    }

    /**
     * Gives null instead of throwing when the position is outside the list.
     */
    public STKMaster getItem(int position){
        STKMaster stk = null;
        try{
            stk = feedItemList.get(position);
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return stk;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it change what is shown
     * once the adapter is notified.
     */
    public List<STKMaster> getItems(){

        List<STKMaster> stkMasters = new ArrayList<>();
        try{
            stkMasters = feedItemList;
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return stkMasters;
    }

    /**
     * The record goes in at index 0 only when no element equals it by its equals method;
     * notifyDataSetChanged runs either way, so passing a record that is already present just
     * redraws the rows.
     */
    public void updateItem(STKMaster master){
        if (feedItemList.indexOf(master) < 0)
            feedItemList.add(0,master);

        notifyDataSetChanged();
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public interface ClickListener{
        void onItemClick(View v, int position);

        void onItemLongClick(View v1, STKMaster stk);

        void onButtonClick(View view, int position);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final Button btnSelect;
        protected final View viewMain;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = (TextView)view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView)view.findViewById(R.id.txtBody);
            this.btnSelect = (Button) view.findViewById(R.id.btnSelect);
            this.viewMain = view.findViewById(R.id.viewMain);
        }
    }
}
