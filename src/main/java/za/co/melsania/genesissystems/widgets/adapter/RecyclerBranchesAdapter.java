/*
 * Shows SysBranch records as cards, with the branch code and name in bold as the title and the
 * email, phone and registration number listed below when present. Each bind wires the row's click
 * and long press, an optional Edit button when the adapter is editable, and an always-visible
 * Print button, and every one of them reports to the ClickListener with the row position captured
 * at that moment. The adapter works on the caller's list directly: its add, remove and restore
 * methods change that list and then notify the view. setOnClickListener must be called before the
 * list can be touched.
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
import za.co.melsania.genesissystems.model.SysBranch;

public class RecyclerBranchesAdapter extends RecyclerView.Adapter<RecyclerBranchesAdapter.CustomViewHolder> {

    /**
     * Null until setOnClickListener is called; every row handler reads it when the user taps.
     */
    private ClickListener clickListener;
    /**
     * Shared with the caller rather than copied, and it must be mutable for the add, remove and
     * restore methods; a null list shows nothing.
     */
    private final List<SysBranch> feedItemList;
    /**
     * Controls whether btn1 is shown as a visible Edit button on every row of this adapter.
     */
    boolean editable;


    public RecyclerBranchesAdapter(boolean editable, List<SysBranch> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root discards the XML root's layout params, so the next line
        // applies full width and wrapped height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            // A null BREmail, BRTel or BRRegNo is skipped, the same as an empty one.
            SysBranch inv = feedItemList.get(position);
            StringBuilder bf = new StringBuilder();
            if (inv.BREmail != null && !inv.BREmail.isEmpty()) bf.append("Email: <b>").append(inv.BREmail).append("</b><br>");
            if (inv.BRTel != null && !inv.BRTel.isEmpty()) bf.append("Phone: <b>").append(inv.BRTel).append("</b><br>");
            if (inv.BRRegNo != null && !inv.BRRegNo.isEmpty()) bf.append("Reg. No. : <b>").append(inv.BRRegNo).append("</b><br>");

            // Branch and BRName are concatenated, so a null value shows as the word "null" in the
            // title.
            holder.txtTitle.setText(Utils.fromHtml("<b>"+inv.Branch+"</b> - "+inv.BRName));
            holder.txtBody.setText(Utils.fromHtml(bf.toString()));

            // The position is fixed at bind time, and clickListener must be set before any tap.
            // Returning true consumes the long press, so onItemClick does not follow when
            // the touch is released.
            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, position);
                return true;
            });

            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));


            if (editable)
            {
                // Only the editable case changes btn1, so a non-editable adapter leaves it in its
                // layout state.
                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.edit), null, null, null );
                holder.btn1.setVisibility(View.VISIBLE);

                holder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, position));
            }


            // The Print button is set up on every bind, whether or not the adapter is editable,
            // and reports through onPrintClick.
            holder.btn2.setText("Print");
            holder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.print_32), null, null, null );
            holder.btn2.setVisibility(View.VISIBLE);

            holder.btn2.setOnClickListener(view -> clickListener.onPrintClick(view, position));

        }catch (Exception ex)
        {
            // An exception here, for example from a null holder view, is caught so the remaining
            // rows still bind.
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
         * Caches the card's views once per inflated layout so later binds use these fields
         * directly.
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

    public void addItem(SysBranch c)
    {
        feedItemList.add(c);
        // The appended item is at the old size, which is the new size - 1; for example, with five
        // branches the sixth is notified at 5.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(final int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinding from position onward gives the rows that shifted up fresh click lambdas with
        // their new positions; for example, after removing index 2 from six items, rows 2 to 4 are
        // rebound.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    /**
     * Replaces any previous listener; the lambdas bound earlier pick up the new one because they
     * read the field when they run.
     */
    public void setOnClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Positions passed to these callbacks are the values captured when the row was last bound.
     */
    public interface ClickListener {
        // override onClick OnClickListener of your entire
        // recyclerview items
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onResetClick(View view, int i);

        void onPrintClick(View view, int position);
    }

    public void restoreItem(SysBranch item, int position) {
        // A position from 0 to size is valid; List.add throws IndexOutOfBoundsException beyond
        // that. Only the inserted row is notified.
        feedItemList.add(position, item);

        notifyItemInserted(position);
    }
}
