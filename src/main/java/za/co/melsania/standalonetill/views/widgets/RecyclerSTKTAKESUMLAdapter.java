/*
 * Lists stock-take summary lines, one per stock item. Each row shows code and description as its
 * title, the counted quantity rounded to a whole number in the body, and the cost labelled "Excl."
 * on the bottom line. A tap anywhere on a row goes, with its position, to the ClickListener set by
 * setOnClickListner. That listener must be set before rows are tapped, since the handler calls it
 * without a null check.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKTAKESUMLAdapter extends RecyclerView.Adapter<RecyclerSTKTAKESUMLAdapter.CustomViewHolder> {

    private final List<STKSTakeSummary> feedItemList;
    private ClickListener clickListener;

    public RecyclerSTKTAKESUMLAdapter(List<STKSTakeSummary> data) {
        feedItemList = data;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_item_3_lines, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Exceptions during binding are caught and dropped, so a failing row keeps whatever text
        // it had.
        try {

            STKSTakeSummary feedItem = feedItemList.get(position);

            String stockCode = feedItem.StockCode;
            CharSequence l3Text = Utils.fromHtml("Cost: <b>" + Utils.format2Decimal(feedItem.CostExcl) + " Excl.</b>");
            holder.edtBottomLine.setText(l3Text);
            // Math.round turns the count into a whole number, so 12.6 shows as 13 and 12.4 as 12.
            CharSequence text = Utils.fromHtml("Quantity: <b>"+ Math.round(feedItem.TotalCount)+"</b><br>");
            holder.edtBody.setText(text);
            CharSequence l1Text = Utils.fromHtml(stockCode +" - <b>"+feedItem.Description1+"<b>");
            holder.edtTitle.setText(l1Text);

            // The handler is replaced on each bind, so a reused holder always reports the position
            // of the row it now shows.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        if (feedItemList != null) {
            return feedItemList.size();
        } else {
            return 0;
        }
    }

    public void setOnClickListner(ClickListener cus) {
        clickListener = cus;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;


        public CustomViewHolder(View itemView) {
            super(itemView);

            edtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            edtBody = (TextView) itemView.findViewById(R.id.txtBody);
            edtBottomLine = (TextView) itemView.findViewById(R.id.txtBottomLine);

        }
    }

    public interface ClickListener {

        void onItemClick(View v, int popupPosition);

    }


}
