/*
 * Lists stock master records (STKMaster) as cards, each with a code-and-description header and an
 * HTML body of costs and selling prices. The show_costs flag, fixed at construction, decides
 * whether the four cost lines appear. addItem, removeItem and restoreItem change the shared list
 * and send matching notifications, so rows rebind and their click lambdas capture current
 * positions. Taps, long presses and the edit, delete and options buttons all go to the
 * ClickListener set through setOnClickListener, which must be set before any interaction.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKMasterAdapter extends RecyclerView.Adapter<RecyclerSTKMasterAdapter.CustomViewHolder> {
    private final List<STKMaster> feedItemList;
    private ClickListener clickListener;
    /**
     * Set only in the constructor; when true, each card also shows last and average costs, excl.
     * and incl.
     */
    private boolean show_costs;

    public RecyclerSTKMasterAdapter(List<STKMaster> feedItemList,boolean show_costs) {
        this.feedItemList = feedItemList;
        this.show_costs = show_costs;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent drops the layout's root params, so the next line sets full-width,
        // wrap-height params explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            final STKMaster feedItem = feedItemList.get(i);

            // The header shows LINKCODE in bold when it is non-empty, otherwise STOCKCODE,
            // followed by the description.
            customViewHolder.lblName.setText(Utils.fromHtml("<b>" + (!feedItem.LINKCODE.isEmpty() ? feedItem.LINKCODE : feedItem.STOCKCODE) + "</b> - " + feedItem.DESCRIPTION1));

            StringBuilder msg = new StringBuilder();

            if(show_costs) {
                msg.append("<br/>Last Cost Excl: <b>");
                msg.append(Utils.format2Decimal(feedItem.LastCostExcl));
                msg.append("</b>");

                msg.append("<br/>Last Cost Incl: <b>");
                msg.append(Utils.format2Decimal(feedItem.LastCostIncl));
                msg.append("</b>");

                msg.append("<br/>Ave Cost Excl: <b>");
                msg.append(Utils.format2Decimal(feedItem.AvgCostExcl));
                msg.append("</b>");

                msg.append("<br/>Ave Cost Incl: <b>");
                msg.append(Utils.format2Decimal(feedItem.AvgCostIncl));
                msg.append("</b>");
            }

            // The price block appears only when PRICECODE is set, showing the default excl. and
            // incl. selling prices in fixed colours.
            if (!feedItem.PRICECODE.isEmpty()) {
                msg.append("<br/>Price Code: <strong>");
                msg.append(feedItem.PRICECODE);
                msg.append("</strong><br/>Sell Excl: <font color='#fb3a3a'><strong>");
                msg.append(Utils.format2Decimal(feedItem.DEFAULT_EXCL));
                msg.append("</strong></font><br/>");
                msg.append("Sell Incl: <font color='#26b606'><strong>");
                msg.append(Utils.format2Decimal(feedItem.DEFAULT_INCL));
                msg.append("</strong></font>");
            }

            customViewHolder.textDesc.setText(Utils.fromHtml(msg.toString()));

            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, i);
                return false;
            });

            // The listener's boolean result goes back to the framework; returning true consumes
            // the long press, so no click follows it.
            customViewHolder.itemView.setOnLongClickListener(view -> clickListener.onItemLongClick(view, i));
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnOptions.setOnClickListener(view -> clickListener.onOptionsClick(view, i));
            // The stock icon is set on every bind, so each recycled holder keeps the same left
            // drawable.
            customViewHolder.lblName.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.scan_stock_32), null, null, null);
        }catch (Exception ignored){
            ignored.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Appends at the end, so the new row's position is the old size: with 3 items, the new one is
     * inserted at position 3.
     */
    public void addItem(STKMaster item) {
        feedItemList.add(item);
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removing shifts later items up; the range change makes those rows rebind, so their click
     * lambdas capture their new positions. The position must be in range, or List.remove throws.
     */
    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inserts at position and rebinds from there to the end: with 5 items, restoring at 2 gives
     * size 6 and a changed range of 4 rows, covering positions 2 to 5.
     */
    public void restoreItem(STKMaster item, int position) {
        feedItemList.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    /**
     * The holder hides the options button and shows edit once, at creation; binding never changes
     * their visibility.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName, lblAcc;
        protected final Button btnDelete, btnEdit, btnOptions;

        public CustomViewHolder(View view) {
            super(view);
            myView = view.findViewById(za.co.melsania.genesissystems.R.id.myView);
            textDesc = view.findViewById(za.co.melsania.genesissystems.R.id.description);
            lblName = view.findViewById(za.co.melsania.genesissystems.R.id.lblName);
            lblAcc = view.findViewById(za.co.melsania.genesissystems.R.id.lblAcc);
            btnDelete = view.findViewById(za.co.melsania.genesissystems.R.id.btnDelete);
            btnEdit = view.findViewById(za.co.melsania.genesissystems.R.id.btnEdit);
            btnOptions = view.findViewById(za.co.melsania.genesissystems.R.id.btnOptions);

            btnOptions.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions passed in are those captured at the row's last bind, and onItemLongClick's return
     * value decides whether the long press is consumed.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onOptionsClick(View v, int position);
    }
}
