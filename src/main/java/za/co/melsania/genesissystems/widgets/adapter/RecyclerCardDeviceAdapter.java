/*
 * Displays SysCardDevice records as profile cards whose name line is the DEVICEID and whose body
 * shows BANKNAME with an optional Issuer and Mac ID. Each bind routes the row tap and the delete,
 * edit and copy buttons to a ClickListener with the position captured at that moment. The adapter
 * edits the caller's list directly: addItem, removeItem and restoreItem change it and notify the
 * view, while swapItems reorders it, notifies the move and then reports it through onMovedItem.
 * The listener must therefore be set before any tap or swap.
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
import za.co.melsania.genesissystems.model.SysCardDevice;

public class RecyclerCardDeviceAdapter extends RecyclerView.Adapter<RecyclerCardDeviceAdapter.CustomViewHolder> {

    /**
     * Null until setOnClickListener runs; both the row lambdas and swapItems dereference it.
     */
    private ClickListener clickListener;
    /**
     * The caller's list, not a copy; every mutation here is made on it in place.
     */
    private final List<SysCardDevice> feedItemList;


    public RecyclerCardDeviceAdapter(List<SysCardDevice> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the root layout params from the XML are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_card_dub, viewGroup, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            // A null entry skips the text block, leaving an empty body and whatever name the
            // recycled holder last showed.
            SysCardDevice inv = feedItemList.get(position);
            StringBuilder bf = new StringBuilder();
            if (inv != null)
            {
                // BANKNAME is always written, so a null value appears as "null", whereas Issuer
                // and Mac ID lines are added only when non-null, even if empty.
                bf.append("<b>").append(inv.BANKNAME).append("</b>");
                if (inv.ISSUER != null) bf.append("<br/>Issuer: <b>").append(inv.ISSUER).append("</b>");
                if (inv.DEFAULTMACID != null) bf.append("<br/>Mac ID: <b>").append(inv.DEFAULTMACID).append("</b>");

                holder.lblName.setText(Utils.fromHtml("<strong>"+inv.DEVICEID+"</strong>"));
            }
            holder.textDesc.setText(Utils.fromHtml(bf.toString()));
            // Cleared on every bind so a recycled card does not keep old account text.
            holder.lblAcc.setText(Utils.fromHtml(""));

            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));
            holder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, position));
            holder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, position));
            holder.btnCopy.setOnClickListener(view -> clickListener.onDuplicateClick(view, position));

        }catch (Exception ex)
        {
            // Exceptions during binding are caught and not rethrown, so one bad row does not stop
            // the others.
            ex.fillInStackTrace();
        }

    }

    // holds references to the views of each item of the RecyclerView
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final Button btnCopy;

        /**
         * Each view is looked up once per inflated card, and the bind method then reuses these
         * references.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.myView =  view.findViewById(R.id.myView);
            this.textDesc =  view.findViewById(R.id.description);
            this.lblName = view.findViewById(R.id.lblName);
            this.lblAcc = view.findViewById(R.id.lblAcc);
            this.btnDelete = view.findViewById(R.id.btnDelete);
            this.btnEdit = view.findViewById(R.id.btnEdit);
            this.btnCopy = view.findViewById(R.id.btnCopy);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void restoreItem(SysCardDevice item, int position) {
        // Accepts positions 0 to size; other values make List.add throw IndexOutOfBoundsException.
        feedItemList.add(position, item);

        notifyItemInserted(position);
    }


    /**
     * Swaps the two entries in the list, moves the rows in the view, then informs the listener.
     * For example, with [A, B, C], swapItems(1, 2) gives [A, C, B]. If no listener is set, the
     * last call throws after the list has already changed.
     */
    public void swapItems(int fromPosition, int toPosition)
    {
        Collections.swap(feedItemList,fromPosition,toPosition);
        notifyItemMoved(fromPosition, toPosition);
        clickListener.onMovedItem(fromPosition, toPosition);
    }

    public void addItem(SysCardDevice c)
    {
        feedItemList.add(c);
        // The new item's index is size - 1 after the add; for example, a fourth device is notified
        // at 3.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(final int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward so their captured positions move down by one with
        // the items.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public SysCardDevice getItem(int position) {
        // Throws IndexOutOfBoundsException when the position is outside 0 to size - 1.
        return feedItemList.get(position);
    }


    public void setOnClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * onMovedItem reports the from and to positions of a swap; the other callbacks receive the
     * tapped view and the position captured at bind time.
     */
    public interface ClickListener {
        // override onClick OnClickListener of your entire
        // recyclerview items
        void onItemClick(View v, int position);

        void onMovedItem(int fromPosition, int toPosition);

        void onEditClick(View v, int i);

        void onDeleteClick(View v, int i);

        void onDuplicateClick(View view, int i);

    }
}
