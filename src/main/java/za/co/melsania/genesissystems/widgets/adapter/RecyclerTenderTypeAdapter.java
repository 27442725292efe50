/*
 * Lists SysTender entries on profile_card rows, each titled with its display sequence and tender
 * type, and supports reordering. swapItems swaps two list entries, announces the move and reports
 * it to the ClickListener through onMovedItem. Row and button taps read the holder's current
 * adapter position when the tap happens rather than using the bind-time index. Because of this,
 * they stay correct after moves and removals without a rebind. addItem, removeItem and restoreItem
 * edit the shared list in place with matching notifications, and getItem returns an entry by
 * position.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.SysTender;

//Custom Adapter
public class RecyclerTenderTypeAdapter
        extends RecyclerView.Adapter<RecyclerTenderTypeAdapter.CustomViewHolder> {
    /**
     * Kept by reference, so the swaps, inserts and removals made here also change the caller's
     * list.
     */
    private final List<SysTender> feedItemList;
    private ClickListener clickListener;

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated against the parent without attaching, so the root layout params from the XML
        // are applied.
        View view = mInflater.inflate(R.layout.profile_card, viewGroup, false);
        return new CustomViewHolder(view);
    }

    //Constructor
    public RecyclerTenderTypeAdapter(List<SysTender> feedItemList) {
        this.feedItemList = feedItemList;
    }
    //View Holder
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final Button btnDelete;
        protected final Button btnEdit;

        //Constructor to assign data to views
        //once they have been inflated
        public CustomViewHolder(View view) {
            super(view);

            myView = view.findViewById(R.id.myView);

            textDesc = (TextView) view.findViewById(R.id.description);
            lblName = (TextView) view.findViewById(R.id.lblName);
            lblAcc = (TextView) view.findViewById(R.id.lblAcc);

            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            btnEdit = (Button) view.findViewById(R.id.btnEdit);
        }
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            SysTender feedItem = feedItemList.get(i);
            StringBuilder profile = new StringBuilder();

            // A null entry leaves the body and the title untouched, apart from the empty text set
            // below.
            if (feedItem != null) {

                // The body starts with the bold description. Each optional line begins with its
                // own <br/>, so no trailing break is left, as in "<b>Cash</b><br/>Ledger Acc.:
                // <b>1000</b>".
                profile.append("<b>");
                profile.append(feedItem.TENDERDESC);
                profile.append("</b>");

                if(feedItem.GLACNO !=null) {
                    profile.append("<br/>Ledger Acc.: <b>");
                    profile.append(feedItem.GLACNO);
                    profile.append("</b>");
                }

                // Only the form code "CR" adds a line, shown as "Card Form". Any other code adds
                // nothing.
                if (feedItem.TenderForm.equals("CR")) {
                    profile.append("<br/>Form : <b>");
                    profile.append("Card Form");
                    profile.append("</b>");
                }


                // For DisplaySeq 2 and type CASH, the title reads "#2 - <strong>CASH</strong>".
                customViewHolder.lblName.setText(Utils.fromHtml("#"+feedItem.DisplaySeq + " - <strong>" + feedItem.TENDERTYPE + "</strong>"));
            }

            customViewHolder.textDesc.setText(Utils.fromHtml(profile.toString()));
            // The account label is set to empty text on every bind.
            customViewHolder.lblAcc.setText(Utils.fromHtml(""));

            // getAdapterPosition is read at tap time, so a swap or removal made after binding
            // still reports the row's current index. It returns NO_POSITION (-1) while a layout
            // change is pending.
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, customViewHolder.getAdapterPosition()));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, customViewHolder.getAdapterPosition()));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, customViewHolder.getAdapterPosition()));

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Inserts the item at position, which must lie between 0 and the size, and announces only that
     * insertion.
     */
    public void restoreItem(SysTender item, int position) {
        feedItemList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Swaps the data first so the list matches the move animation, then passes the same indices to
     * onMovedItem, which needs a listener to be set. Dragging from 0 to 1, for example, exchanges
     * the first two tenders.
     */
    public void swapItems(int fromPosition, int toPosition) {
        Collections.swap(feedItemList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        clickListener.onMovedItem(fromPosition, toPosition);
    }

    /**
     * Appends the item and notifies its index at the end of the list, which is size minus one.
     */
    public void addItem(SysTender item) {
        //Adding item to list
        this.feedItemList.add(item);

        //Notifying adapter of new item inserted at last position
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes the item and rebinds the rows from position onward, so they show the shifted
     * entries.
     */
    public void removeItem(int position) {
        feedItemList.remove(position);
        //notify the item removed by position
        //to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }
    /**
     * Throws an IndexOutOfBoundsException for any position outside the list, NO_POSITION included.
     */
    public SysTender getItem(int position) {
        return feedItemList.get(position);
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onMovedItem is called from swapItems, and the other callbacks come from taps with the
     * position current at click time.
     */
    public interface ClickListener {
        void onDeleteClick(View view, int position);

        void onEditClick(View view, int position);

        void onItemClick(View view, int position);

        void onMovedItem(int fromPosition, int toPosition);
    }


}
