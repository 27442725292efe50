/*
 * Lists code-master records as cards, each with the code as a bold title and an HTML body showing
 * its type and any non-empty descriptive and ledger fields. Item taps, long presses and, when the
 * adapter is built editable, the Edit button are forwarded to a ClickListener along with the
 * position captured at bind time. addItem, removeItem and restoreItem change the caller's list in
 * place and send fine-grained notifications, so rows after a change are rebound and their captured
 * positions stay current.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.SysCodeMaster;

public class RecyclerCodeMasterAdapter extends RecyclerView.Adapter<RecyclerCodeMasterAdapter.CustomViewHolder> {
    private final List<SysCodeMaster> feedItemList;
    private ClickListener clickListener;
    boolean editable;

    public RecyclerCodeMasterAdapter(boolean editable, List<SysCodeMaster> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated with no parent, so the XML root's layout params are dropped.
        // Full-width, wrap-height params are set by hand so the card spans the list.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            final SysCodeMaster feedItem = feedItemList.get(i);
            StringBuilder sb = new StringBuilder();
            // Optional fields are added only when non-empty, each on its own line. For example,
            // CODETYPE "BANK" with only DESCRIPTION "Cash" set gives "Type:
            // <b>BANK</b><br>Description: <b>Cash</b>".
            sb.append("Type: <b>").append(feedItem.CODETYPE).append("</b>");

            if (!feedItem.DESCRIPTION.isEmpty())
                sb.append("<br>Description: <b>").append(feedItem.DESCRIPTION).append("</b>");
            if (!feedItem.USERFLD1.isEmpty())
                sb.append("<br>User Field #1: <b>").append(feedItem.USERFLD1).append("</b>");
            if (!feedItem.USERFLD2.isEmpty())
                sb.append("<br>User Field #2: <b>").append(feedItem.USERFLD2).append("</b>");
            if (!feedItem.GLAccNo.isEmpty())
                sb.append("<br>GL Acc.: <b>").append(feedItem.GLAccNo).append("</b>");
            if (!feedItem.GLSUBACCNO.isEmpty())
                sb.append("<br>GL Sub Acc.: <b>").append(feedItem.GLSUBACCNO).append("</b>");

            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + feedItem.CODE + "</b>"));
            customViewHolder.txtBody.setText(Utils.fromHtml(sb.toString()));
            // Returning false leaves the long press unconsumed, so the view's plain click can
            // still follow it.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, i);
                return false;
            });

            // These lambdas capture i, the position at bind time. The notifications in removeItem
            // and restoreItem rebind later rows so the captured positions stay in step with the
            // list.
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));

            // btn1 is set up only when the adapter was constructed editable; otherwise it is left
            // as the layout defines it.
            if (editable) {
                customViewHolder.btn1.setText("Edit");
                customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.edit), null, null, null);
                customViewHolder.btn1.setVisibility(View.VISIBLE);
                customViewHolder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, i));
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(SysCodeMaster item) {
        feedItemList.add(item);
        // Only the new last position is notified, so existing rows are not rebound.
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes the row and rebinds the rows from that position onward, refreshing the positions
     * captured by their listeners. An index outside the list throws from remove.
     */
    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inserts the item at the given position and rebinds the rows from there to the end. For
     * example, restoring at 2 into a list of 4 makes 5 rows and rebinds 3 of them, positions 2 to
     * 4.
     */
    public void restoreItem(SysCodeMaster item, int position) {
        feedItemList.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    public interface ClickListener {
        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * Looks up the card's title, body and button views once per inflated card.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;


        public CustomViewHolder(View view) {
            super(view);

            this.btn1 = view.findViewById(R.id.btn1);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtBody = view.findViewById(R.id.txtBody);
            this.btn2 = view.findViewById(R.id.btn2);
            this.btn3 = view.findViewById(R.id.btn3);
        }
    }

}
