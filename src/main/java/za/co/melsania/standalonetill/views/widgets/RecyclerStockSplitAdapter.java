/*
 * Shows the split codes of stock items as RecyclerView rows, titled with the split code number and
 * description, with stock code, link code, units and inclusive price below. The caller's list is
 * read directly, and updateItem puts an unseen split code at the top before redrawing all rows.
 * Row events go to the ClickListener set with setOnClickListener: clicks report a position and
 * long presses report the split record.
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
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.standalonetill.R;

public class RecyclerStockSplitAdapter extends RecyclerView.Adapter<RecyclerStockSplitAdapter.CustomViewHolder>{
    /**
     * Kept by reference, so it shares content with the caller.
     */
    private final List<STKMstSplitCode> feedItemList;
    private ClickListener clickListener;
    public RecyclerStockSplitAdapter(List<STKMstSplitCode> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout params are set by hand because inflating without a parent gives the root none.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.select_item_button,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // This view will match the parent's width
                LinearLayout.LayoutParams.WRAP_CONTENT); // This view will have a dynamic height based on the content
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
        STKMstSplitCode splitCode;
        try {
            splitCode = feedItemList.get(i);

            // The numeric split code starts the title; for example, split code 3 with description
            // Loaf reads "3 - Loaf", with the description in bold.
            String sSplitCode = "" + splitCode.SplitCode;

            StringBuilder sb = new StringBuilder();
            // The stock code and link code lines appear only when their text is non-empty, while
            // units and price always appear.
            if (!splitCode.StockCode.isEmpty()) {
                sb.append("Stock Code. <b>").append(splitCode.StockCode).append("</b><br>");
            }

            if (!splitCode.LinkCode.isEmpty()) {
                sb.append("Link Code. <b>").append(splitCode.LinkCode).append("</b><br>");
            }

            sb.append("Units. <b>").append(splitCode.Units).append("</b><br/>");

            // The price is always the inclusive one, marked "Incl.", because this adapter takes no
            // VAT setting.
            sb.append("Price. <b>").append(Utils.format2Decimal(splitCode.PriceIncl)).append("</b> Incl.");

            customViewHolder.edtBody.setText(Utils.fromHtml(sb.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(sSplitCode + " - <b>" + splitCode.Description1 + "<b>"));

            customViewHolder.btnSelect.setText("Info");
            customViewHolder.btnSelect.setVisibility(View.GONE);
            // i is the position at bind time; updateItem's full redraw rebinds rows after an
            // insertion, so this value stays current.
            customViewHolder.itemView.setOnClickListener(view -> {
                try {
                    clickListener.onItemClick(view, i);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            // Returning false does not consume the long press, so a click may follow it.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, splitCode);
                return false;
            });

            customViewHolder.btnSelect.setOnClickListener(view -> {
                try{
                    clickListener.onButtonClick(view, i);
                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
        } catch (Exception e) {
            // Errors while binding are swallowed, leaving the row partly filled.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (feedItemList!=null?feedItemList.size():0);
    }

    /**
     * Out-of-range positions give null rather than an exception.
     */
    public STKMstSplitCode getItem(int position){
        STKMstSplitCode stk=null;
        try{
            stk = feedItemList.get(position);
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return stk;
    }

    /**
     * Hands back the backing list itself, not a copy.
     */
    public List<STKMstSplitCode> getItems(){

        List<STKMstSplitCode> stkMasters = new ArrayList<>();
        try{
            stkMasters = feedItemList;
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return stkMasters;
    }

    /**
     * Duplicates are found by equals; a split code that is already listed is not added again, but
     * all rows are still redrawn.
     */
    public void updateItem(STKMstSplitCode master){
        if (feedItemList.indexOf(master) < 0)
            feedItemList.add(0,master);

        notifyDataSetChanged();
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public interface ClickListener{
        void onItemClick(View v, int position);

        void onItemLongClick(View v1, STKMstSplitCode stk);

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
