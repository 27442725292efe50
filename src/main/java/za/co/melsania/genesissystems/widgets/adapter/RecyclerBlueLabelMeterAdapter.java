/*
 * Shows a list of BlueMeterStock records as cards in a RecyclerView. Each card has a bold title
 * made from TransRef and MeterNum, and an HTML body listing the non-empty fields plus a Paid line.
 * The adapter draws straight from the caller's list without copying it, so addItem, removeItem and
 * restoreItem change that same list and then send the matching notify call to keep the view in
 * step. Taps, long presses and the edit button are passed to a ClickListener with the position
 * captured at bind time, so setOnClickListener has to be called before the user can touch a row.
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
import za.co.melsania.genesissystems.model.BlueMeterStock;

public class RecyclerBlueLabelMeterAdapter extends RecyclerView.Adapter<RecyclerBlueLabelMeterAdapter.CustomViewHolder> {

    /**
     * Receives every tap forwarded from bound rows. It is set only through setOnClickListener and
     * stays null until then, so a tap before that call throws inside the lambda, which runs
     * outside the try in onBindViewHolder.
     */
    private ClickListener clickListener;
    /**
     * Holds the caller's own list, not a copy, so it must be mutable for addItem, removeItem and
     * restoreItem; a null list shows as zero rows.
     */
    private final List<BlueMeterStock> feedItemList;
    /**
     * Decides for the whole adapter whether onBindViewHolder prepares btn1 as an Edit button with
     * its handler.
     */
    boolean editable;


    public RecyclerBlueLabelMeterAdapter(boolean editable, List<BlueMeterStock> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null root the inflater drops the layout params of the XML root, which is why the
        // next line sets them by hand.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, null);
        // Full parent width with height wrapped to content, so each card stretches across the
        // list.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            BlueMeterStock inv = feedItemList.get(position);
            StringBuilder bf = new StringBuilder();
            // Each optional field is added only when non-empty, as a label, a bold value and a
            // line break. A null field throws here, and the catch below then leaves the row
            // showing whatever text it held from its previous bind.
            if (!inv.AccountNumber.isEmpty()) bf.append("Account Number: <b>").append(inv.AccountNumber).append("</b><br>");
            if (!inv.CustomerName.isEmpty()) bf.append("Customer Name: <b>").append(inv.CustomerName).append("</b><br>");
            if (!inv.CustomerAddress.isEmpty()) bf.append("Customer Address: <b>").append(inv.CustomerAddress).append("</b><br>");
            if (!inv.CO.isEmpty()) bf.append("CO : <b>").append(inv.CO).append("</b><br>");
            if (!inv.Branch.isEmpty()) bf.append("Branch : <b>").append(inv.Branch).append("</b><br>");
            if (!inv.DocNo.isEmpty()) bf.append("DocNo : <b>").append(inv.DocNo).append("</b><br>");

            // A PAID of "Y" or "y" shows YES and any other value shows NO, so the Paid line
            // appears on every fully bound card.
            bf.append("Paid : <b>").append((inv.PAID.equalsIgnoreCase("Y")?"YES":"NO")).append("</b><br>");

            // String concatenation turns a null TransRef or MeterNum into the text "null" rather
            // than throwing.
            holder.txtTitle.setText(Utils.fromHtml("<b>"+inv.TransRef+"</b> - "+inv.MeterNum));
            holder.txtBody.setText(Utils.fromHtml(bf.toString()));

            // Returning false leaves the long press unconsumed, so Android also delivers
            // onItemClick when the finger lifts.
            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, position);
                return false;
            });

            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));


            if (editable)
            {
                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.edit), null, null, null );
                // The button gets its label, icon and handler but ends up GONE, so it is not shown
                // in this list.
                holder.btn1.setVisibility(View.GONE);

                holder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, position));
            }

        }catch (Exception ex)
        {
            // An exception thrown while binding is caught here and not rethrown, so one bad record
            // leaves its own row partly filled while the other rows still bind.
            ex.fillInStackTrace();
        }

    }

    // holds references to the views of each item of the RecyclerView
    public static class CustomViewHolder extends RecyclerView.ViewHolder {


        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;

        /**
         * Looks up the card's views once per inflated view, so rebinding a recycled holder needs
         * no further findViewById calls.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.btn1 = view.findViewById(R.id.btn1);
            this.txtTitle =  view.findViewById(R.id.txtTitle);
            this.txtBody =  view.findViewById(R.id.txtBody);
            this.btn2 = view.findViewById(R.id.btn2);
            this.btn3 = view.findViewById(R.id.btn3);

        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(BlueMeterStock c)
    {
        feedItemList.add(c);
        // After the append, the new item sits at size - 1. For example, adding to three items
        // gives a size of 4 and notifies position 3.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(final int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so their click lambdas capture their
        // new positions. For example, removing index 1 from five items leaves four, and rows 1 to
        // 3 now show the items that were at 2 to 4.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    /**
     * The bound lambdas read this field when they run, so it must be set before any row can be
     * tapped.
     */
    public void setOnClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Each callback receives the clicked view and the adapter position captured when the row was
     * bound.
     */
    public interface ClickListener {
        // override onClick OnClickListener of your entire
        // recyclerview items
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onResetClick(View view, int i);
    }

    public void restoreItem(BlueMeterStock item, int position) {
        // The position may range from 0 to the current size; outside that range List.add throws
        // IndexOutOfBoundsException. Only the inserted row is notified.
        feedItemList.add(position, item);

        notifyItemInserted(position);
    }
}
