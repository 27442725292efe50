/*
 * Shows quick-scan button entries as cards. Each card has its button sequence as a bold title with
 * a stock icon, and an HTML summary of whichever name, description and code fields are non-empty.
 * The adapter works directly on the list the caller passed in. addItem, removeItem and restoreItem
 * change that list, then tell the RecyclerView exactly which rows changed. Every tap, long tap and
 * button press goes, with the row position, to the one ClickListener set through
 * setOnClickListener. That listener must be set before the user can touch a row, because the
 * handlers call it without checking for null.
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
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKQuickScanAdapter extends RecyclerView.Adapter<RecyclerSTKQuickScanAdapter.CustomViewHolder> {

    /**
     * This is the caller's own list object, not a copy, so changes made here and changes made by
     * the caller are shared.
     */
    private final List<STKQuickScan> feedItemList;
    private ClickListener clickListener;

    public RecyclerSTKQuickScanAdapter(List<STKQuickScan> data) {
        this.feedItemList = data;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root parameters, which is why the next
        // lines set full-width, content-height parameters by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_card, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Any exception while binding, such as a null field reaching isEmpty, is caught and
        // dropped, so that row keeps whatever it showed before.
        try {
            STKQuickScan feedItem = feedItemList.get(position);
            StringBuilder desc = new StringBuilder();

            holder.lblName.setText(Utils.fromHtml("<b>" + feedItem.BUTTONSEQ + "</b>"));

            // Each line is added only when its field is non-empty; an item with only STOCKCODE set
            // produces a single "Stock Code:" line.
            if (!feedItem.ShortName.isEmpty()) {
                desc.append("Name : <strong>").append(feedItem.ShortName).append("</strong><br/>");
            }

            if (!feedItem.DESCRIPTION1.isEmpty()) {
                desc.append("Description : <strong>").append(feedItem.DESCRIPTION1).append("</strong><br/>");
            }

            if (!feedItem.MENUCODE.isEmpty()) {
                desc.append("Menu Code: <strong>").append(feedItem.MENUCODE).append("</strong><br/>");
            }

            if (!feedItem.STOCKCODE.isEmpty()) {
                desc.append("Stock Code: <strong>").append(feedItem.STOCKCODE).append("</strong><br/>");
            }

            if (!feedItem.LINKCODE.isEmpty()) {
                desc.append("Link Code: <strong>").append(feedItem.LINKCODE).append("</strong><br/>");
            }

            holder.textDesc.setText(Utils.fromHtml(desc.toString()));

            holder.itemView.setOnLongClickListener(view -> {
                        clickListener.onItemLongClick(view, position);
                        return false;
                    }
            );
            // The listener's boolean becomes the long-click result; returning true consumes the
            // press, while false lets a normal click follow on release.
            holder.itemView.setOnLongClickListener(view -> clickListener.onItemLongClick(view, position));

            // The position is captured when the row is bound, so it stays correct only while the
            // row is rebound after the list shifts.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

            holder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, position));

            holder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, position));

            holder.btnOptions.setOnClickListener(view -> clickListener.onOptionsClick(view, position));

            holder.lblName.setCompoundDrawablesWithIntrinsicBounds( Utils.getDrawable(holder.itemView.getContext(), R.drawable.scan_stock_32), null, null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than failing.
        if (feedItemList != null) {
            return feedItemList.size();
        } else {
            return 0;
        }
    }

    public void addItem(STKQuickScan item){
        // The item is appended at the end, so after the add its index is size - 1.
        feedItemList.add(item);
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position){
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one now sit one index lower; rebinding them refreshes the
        // positions captured by their click handlers.
        notifyItemRangeChanged(position,feedItemList.size());

    }

    public void setOnClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Inserts at position and shifts later items up; position must be between 0 and the current
     * size, or List.add throws.
     */
    public void restoreItem(STKQuickScan item, int position) {
        feedItemList.add(position, item);
        notifyItemInserted(position); }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final View myView;
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final Button btnOptions;

        /**
         * Button visibility is the same for every row, so it is set once per holder here: options
         * hidden, edit shown.
         */
        public CustomViewHolder(View itemView) {
            super(itemView);

            myView = itemView.findViewById(za.co.melsania.genesissystems.R.id.myView);
            textDesc = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.description);
            lblName = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.lblName);
            lblAcc = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.lblAcc);
            btnDelete = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btnDelete);
            btnEdit = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btnEdit);
            btnOptions = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btnOptions);
            btnOptions.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Each callback receives the tapped view and the position captured when the row was bound; the
     * result of onItemLongClick decides whether the long press is consumed.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onEditClick(View v, int position);

        void onOptionsClick(View v, int position);
    }

}
