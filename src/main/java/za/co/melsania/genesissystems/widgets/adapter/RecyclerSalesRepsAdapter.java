/*
 * Lists SysSalesRep entries in a RecyclerView using the shared item_card layout. Each row shows
 * the rep code and name as a bold title and the SalesCategory and EarnComm values as body lines.
 * Taps and long presses go to a ClickListener set through setOnClickListener. addItem, removeItem
 * and restoreItem change the backing list in place and send the matching RecyclerView
 * notifications so the rows animate.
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
import za.co.melsania.genesissystems.model.SysSalesRep;

//Custom Adapter
public class RecyclerSalesRepsAdapter
        extends RecyclerView.Adapter<RecyclerSalesRepsAdapter.CustomViewHolder> {
    /**
     * Kept by reference. The add, remove and restore methods change this same object, so the
     * caller's list changes too.
     */
    private final List<SysSalesRep> feedItemList;

    private RecyclerSalesRepsAdapter.ClickListener clickListener;

    //Constructor
    public RecyclerSalesRepsAdapter(boolean editable, List<SysSalesRep> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }
    //View Holder
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final Button btn1;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn2;
        protected final Button btn3;

        //Constructor to assign data to views
        //once they have been inflated
        public CustomViewHolder(View view) {
            super(view);

            btn1 = (Button) view.findViewById(R.id.btn1);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtBody = (TextView) view.findViewById(R.id.txtBody);
            btn2 = (Button) view.findViewById(R.id.btn2);
            btn3 = (Button) view.findViewById(R.id.btn3);
        }
    }

    @Override
    public RecyclerSalesRepsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        // Inflating with a null parent drops the root layout params from the XML. Full-width,
        // wrap-height params are therefore set here by hand.
        View view = mInflater.inflate(R.layout.item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            SysSalesRep rep = feedItemList.get(i);

            StringBuilder rep_body = new StringBuilder();
            // A body line is added only for a non-empty value. Category "Retail" with EarnComm "Y"
            // gives two lines, while an empty category gives only the commission line.
            if(!rep.SalesCategory.isEmpty()) {
                rep_body.append("Sales Category: <b>" + rep.SalesCategory + "</b><br>");
            }

            if(!rep.EarnComm.isEmpty()) {
                rep_body.append("Earn Comm.: <b>" + rep.EarnComm + "</b><br>");
            }


            // The code is shown in bold, followed by the name, for example "<b>R01</b> - Counter".
            String title = ("<b>" + rep.RepCode + "</b> - " + rep.RepName);

            //Setting text view title
            customViewHolder.txtTitle.setText(Utils.fromHtml(title));
            customViewHolder.txtBody.setText(Utils.fromHtml(rep_body.toString()));


            // Returning false leaves the long press unconsumed, so a plain click can still fire
            // when the finger is lifted.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, i);
                return false;
            });
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount () {
        return(null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Appends the item and notifies its index at the end of the list. A fourth item, for example,
     * is announced at position 3.
     */
    public void addItem (SysSalesRep item){
        //Adding item to list
        this.feedItemList.add(item);

        //Notifying adapter of new item inserted at last position
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes the item at position and then rebinds every row from there onward. This lets their
     * click lambdas capture their new, shifted indices.
     */
    public void removeItem ( int position){
        feedItemList.remove(position);
        //notify the item removed by position
        //to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener (ClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Of these callbacks, the adapter itself calls only onItemClick and onItemLongClick.
     */
    public interface ClickListener {
        void onDeleteClick(View view, int position);

        void onResetClick(View view, int position);

        void onEditClick(View view, int position);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Inserts the item at position, which must lie between 0 and the size, and rebinds the rows
     * from there to the end. Restoring at index 2 in a list that becomes 5 long refreshes 3 rows.
     */
    public void restoreItem (SysSalesRep item,int position){
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    boolean editable;
}
