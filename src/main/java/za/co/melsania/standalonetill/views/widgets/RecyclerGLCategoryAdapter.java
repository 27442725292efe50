/*
 * Shows GLGAccCategory records as cards in a RecyclerView, backed by a list the caller owns and
 * that addItem, removeItem and restoreItem change in place. onBindViewHolder builds an HTML title
 * from the category code and description, and an HTML body listing only the account fields that
 * are non-zero or non-empty. It then routes row taps, long presses and, when editing is enabled,
 * the Edit and Transactions buttons to one ClickListener. All rows share that listener, so it must
 * be set through setOnClickListener before rows can be tapped, because most row handlers call it
 * without a null check.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.model.GLGAccCategory;
import za.co.melsania.standalonetill.R;

public class RecyclerGLCategoryAdapter extends RecyclerView.Adapter<RecyclerGLCategoryAdapter.CustomViewHolder> {
    /**
     * Held by reference, not copied, so the add, remove and restore methods below also change the
     * caller's list.
     */
    private final List<GLGAccCategory> feedItemList;
    private final documentDB DOCDB;
    /**
     * When true, each bound row turns btn1 into an Edit button and btn2 into a Transactions
     * button; when false, both buttons keep whatever state the layout or an earlier bind gave
     * them.
     */
    final boolean editable;

    public RecyclerGLCategoryAdapter(documentDB docdb, boolean showEdit, List<GLGAccCategory> feedItemList) {
        this.feedItemList = feedItemList;
        this.DOCDB = docdb;
        this.editable = showEdit;
    }

    /**
     * Looks up the card's views once per inflated card, so binding does not search the view
     * hierarchy again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final TextView txtBodyRight;
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;

        public CustomViewHolder(View view) {
            super(view);
            btn1 = view.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            txtTitle = view.findViewById(za.co.melsania.genesissystems.R.id.txtTitle);
            txtBody = view.findViewById(za.co.melsania.genesissystems.R.id.txtBody);
            btn2 = view.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            btn3 = view.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            // This id comes from the app's own R class while the others come from the
            // genesissystems R class; all of them must exist in select_card_grid, or the field is
            // null.
            txtBodyRight = view.findViewById(R.id.txtBodyRight);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method inflates the card from select_card_grid.xml and passes it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_card_grid, null);
        // Inflating with a null parent drops the root's layout params, so full width and
        // wrap-content height are set here by hand.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        //Here we use to add the values in UI.
        try {
            // Get the data model based on feedItemList at this position.
            final GLGAccCategory feedItem = feedItemList.get(position);
            // Entries are joined with "<br>" and have no leading separator, so zero numbers and an
            // empty AccType are left out; FromAccount 1000, ToAccount 0, AccType "B" and
            // DisplaySeq 3 give "From Account: <b>1000</b><br>Acc.Type: <b>B</b><br>Display Seq.:
            // <b>3</b>".
            StringBuilder strAcc = new StringBuilder();
            if(feedItem.FromAccount!=0) {
                if(!strAcc.toString().isEmpty()) {
                    strAcc.append("<br>");
                }
                strAcc.append("From Account: <b>").append(feedItem.FromAccount).append("</b>");
            }
            if(feedItem.ToAccount!=0) {
                if(!strAcc.toString().isEmpty()){strAcc.append("<br>");}
                strAcc.append("To Account: <b>").append(feedItem.ToAccount).append("</b>");
            }
            if(! feedItem.AccType.isEmpty()){
                if(!strAcc.toString().isEmpty()){strAcc.append("<br>");}
                strAcc.append("Acc.Type: <b>").append(feedItem.AccType).append("</b>");
            }
            if(feedItem.DisplaySeq!=0){
                if(!strAcc.toString().isEmpty()){strAcc.append("<br>");}
                strAcc.append("Display Seq.: <b>").append(feedItem.DisplaySeq).append("</b>");
            }

            // GLCategory "SAL" with Description "Sales" shows as a bold "SAL" followed by " -
            // Sales".
            holder.txtTitle.setText(Utils.fromHtml("<b>"+feedItem.GLCategory+"</b> - "+feedItem.Description));
            holder.txtBody.setText(Utils.fromHtml(strAcc.toString()));
            // Clears the right-hand text so a recycled card does not keep an earlier value.
            holder.txtBodyRight.setText(Utils.fromHtml(""));

            // Returning false leaves the long press unconsumed, so Android may also deliver the
            // ordinary click when the finger lifts.
            holder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v,position);
                return false;
            });
            holder.itemView.setOnClickListener(v -> clickListener.onItemClick(v,position));
            if(this.editable){
                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit),null,null,null);
                holder.btn1.setVisibility(View.VISIBLE);
                // Reports the position captured at bind time, not the record itself.
                holder.btn1.setOnClickListener(v -> clickListener.onEditClick(v,position));

                holder.btn2.setText("Transactions");
                holder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(),R.drawable.ledger_32),null,null,null);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setOnClickListener(v -> {
                    // Unlike the other handlers, this one passes the bound record and skips the
                    // call when no listener is set.
                    if(clickListener!=null)clickListener.onClick01(v,feedItem);
                });
            }
        } catch (Exception e) {
            // The exception is otherwise dropped, so a failed bind leaves the card showing
            // whatever was set before the failure.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(GLGAccCategory product) {
        feedItemList.add(product);
        // The new item sits at the last index, which after the add is size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward so that their captured positions, which are now
        // one lower, reach the click handlers; the count passed is the new list size.
        notifyItemRangeChanged(position, feedItemList.size());

    }

    public boolean setOnClickListener(ClickListener clickListener) {
        this.clickListener=clickListener;
        // Always returns false; the return value carries no result.
        return false;
    }

    public void restoreItem(GLGAccCategory product, int position) {
        feedItemList.add(position, product);
        // notify item added by position
        notifyItemInserted(position);
    }
    /**
     * Shared by every row's handlers and replaced by each call to setOnClickListener.
     */
    private ClickListener clickListener;
    public interface ClickListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
        void onEditClick(View v, int position);
        void onDeleteClick(View v, int position);
        void onClick01(View v, GLGAccCategory category);
        void onClick02(View v, GLGAccCategory category);
        void onClick03(View v, GLGAccCategory category);
    }
}
