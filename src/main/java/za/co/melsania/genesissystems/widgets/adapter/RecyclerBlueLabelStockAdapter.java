/*
 * Lists BlueStock records as cards in a RecyclerView. Each card has a bold TransRef and
 * ProductName title, and a body built as HTML from the non-empty fields plus a Paid line. The
 * adapter keeps a reference to the caller's list, and its add, remove and restore methods edit
 * that list and then notify the view of the matching change. Row taps, long presses and the edit
 * button are forwarded to a ClickListener with the position captured during binding, so the
 * listener must be set before any row is touched.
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
import za.co.melsania.genesissystems.model.BlueStock;

public class RecyclerBlueLabelStockAdapter extends RecyclerView.Adapter<RecyclerBlueLabelStockAdapter.CustomViewHolder> {

    /**
     * Set only by setOnClickListener and null before that call; the click lambdas dereference it
     * when they fire, outside the try in onBindViewHolder.
     */
    private ClickListener clickListener;
    /**
     * The caller's list, used directly, so changes made here are visible to the caller and the
     * reverse is also true; it must support add and remove.
     */
    private final List<BlueStock> feedItemList;
    /**
     * When true, onBindViewHolder fills btn1 with an Edit label, icon and handler; otherwise btn1
     * is left as the layout or a previous bind set it.
     */
    boolean editable;


    public RecyclerBlueLabelStockAdapter(boolean editable, List<BlueStock> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // No parent is passed, so the XML root's layout params are lost and the next line supplies
        // them.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            BlueStock inv = feedItemList.get(position);
            StringBuilder bf = new StringBuilder();
            // An empty field is skipped, while a null one throws; the exception is caught below,
            // and the row keeps the text from its previous bind.
            if (!inv.Manufacturer.isEmpty()) bf.append("Manufacturer: <b>").append(inv.Manufacturer).append("</b><br>");
            if (!inv.CategoryDescription.isEmpty()) bf.append("Category : <b>").append(inv.CategoryDescription).append("</b><br>");
            if (!inv.CO.isEmpty()) bf.append("CO : <b>").append(inv.CO).append("</b><br>");
            if (!inv.Branch.isEmpty()) bf.append("Branch : <b>").append(inv.Branch).append("</b><br>");
            if (!inv.DOCNO.isEmpty()) bf.append("DocNo : <b>").append(inv.DOCNO).append("</b><br>");

            // Only "Y" in either case counts as paid, and everything else reads NO.
            bf.append("Paid : <b>").append((inv.PAID.equalsIgnoreCase("Y")?"YES":"NO")).append("</b><br>");

            // A null TransRef or ProductName becomes the word "null" through string concatenation.
            holder.txtTitle.setText(Utils.fromHtml("<b>"+inv.TransRef+"</b> - "+inv.ProductName));
            holder.txtBody.setText(Utils.fromHtml(bf.toString()));

            // Because false is returned, the long press is not consumed and a normal click also
            // fires on release.
            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, position);
                return false;
            });

            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));


            if (editable)
            {
                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.edit), null, null, null );
                // Even in editable mode the button is prepared but set to GONE, so it stays hidden
                // here.
                holder.btn1.setVisibility(View.GONE);

                holder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, position));
            }

        }catch (Exception ex)
        {
            // Failures while binding are swallowed here, so the rest of the list keeps drawing.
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
         * Resolves each view once when the holder is created; recycled holders reuse these
         * references on every bind.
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

    public void addItem(BlueStock c)
    {
        feedItemList.add(c);
        // The new last index is size - 1; for example, appending to an empty list notifies
        // position 0.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(final int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed index onward refreshes the positions captured by the click
        // lambdas of the rows that moved up one place.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Callbacks carry the view that was tapped and the row position fixed at bind time.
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

    public void restoreItem(BlueStock item, int position) {
        // Accepts any index from 0 to size; List.add rejects anything else with
        // IndexOutOfBoundsException.
        feedItemList.add(position, item);

        notifyItemInserted(position);
    }
}
