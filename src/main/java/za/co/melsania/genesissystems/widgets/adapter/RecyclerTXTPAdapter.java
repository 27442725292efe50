/*
 * Lists SysTxTp entries on item_card rows. Each row is titled with the TxTp code in bold and its
 * description, with the ModCode, TxTpType and ApplyTax values as body lines. Taps and long presses
 * go to a ClickListener set through setOnClickListener. addItem, removeItem and restoreItem edit
 * the backing list in place and send the matching RecyclerView notifications.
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
import za.co.melsania.genesissystems.model.SysTxTp;

//Custom Adapter
public class RecyclerTXTPAdapter
        extends RecyclerView.Adapter<RecyclerTXTPAdapter.CustomViewHolder> {
    /**
     * Kept by reference. The add, remove and restore methods change this same object, so the
     * caller's list changes too.
     */
    private final List<SysTxTp> feedItemList;
    private RecyclerTXTPAdapter.ClickListener clickListener;

    //Constructor
    public RecyclerTXTPAdapter(boolean editable, List<SysTxTp> feedItemList) {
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
    public RecyclerTXTPAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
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
            SysTxTp tp = feedItemList.get(i);

            StringBuilder tp_body = new StringBuilder();

            // Each body line appears only for a non-empty value. Module "POS" with an empty type
            // and ApplyTax "Y" gives the Module and Apply Tax lines.
            if(!tp.ModCode.isEmpty()) {
                tp_body.append("Module: <b>" + tp.ModCode + "</b><br>");
            }

            if(!tp.TxTpType.isEmpty()) {
                tp_body.append("Type: <b>" + tp.TxTpType + "</b><br>");
            }

            if(!tp.ApplyTax.isEmpty()) {
                tp_body.append("Apply Tax : <b>" + tp.ApplyTax + "</b><br>");
            }


            // The code is shown in bold, followed by the description, for example "<b>INV</b> -
            // Invoice".
            String title = "<b>" + tp.TxTp + "</b> - " + tp.TxTpDesc;

            //Setting text view title
            customViewHolder.txtTitle.setText(Utils.fromHtml(title));
            customViewHolder.txtBody.setText(Utils.fromHtml(tp_body.toString()));


            // Returning false leaves the long press unconsumed, so a plain click can still fire
            // when the finger is lifted.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, i);
                return false;
            });
            // Both lambdas capture the bind-time position i.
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
    public void addItem (SysTxTp item){
        //Adding item to list
        this.feedItemList.add(item);

        //Notifying adapter of new item inserted at last position
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes the item at position and then rebinds the rows from there onward. This refreshes the
     * positions captured in their click lambdas.
     */
    public void removeItem ( int position){
        feedItemList.remove(position);
        //notify the item removed by position
        //to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener (RecyclerTXTPAdapter.ClickListener clickListener){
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
     * Puts the item back at position, which must lie between 0 and the current size, and announces
     * that single insertion.
     */
    public void restoreItem (SysTxTp item,int position){
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    boolean editable;
}
