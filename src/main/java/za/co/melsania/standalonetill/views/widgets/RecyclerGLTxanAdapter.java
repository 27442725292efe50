/*
 * Lists GLGAccTxans transactions as cards, each colored and signed according to its DrCr flag. The
 * details block shows only the populated optional fields, then the amount, transaction date and
 * DTO date and time. Row taps, long presses and the delete, edit and options buttons all report
 * the bound position to one ClickListener, which must be set before rows are tapped. The caller's
 * list is shared and changed in place by addItem, removeItem and restoreItem, and each is followed
 * by the matching RecyclerView notification.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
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
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.standalonetill.R;

public class RecyclerGLTxanAdapter extends RecyclerView.Adapter<RecyclerGLTxanAdapter.CustomViewHolder> {
    /**
     * Held by reference, so adapter edits also change the caller's list.
     */
    private final List<GLGAccTxans> feedItemList;

    public RecyclerGLTxanAdapter(List<GLGAccTxans> feedItemList) {
        this.feedItemList = feedItemList;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName,lblAcc;
        protected final Button btnDelete, btnEdit,btnOptions;

        public CustomViewHolder(View view) {
            super(view);
            myView = view.findViewById(za.co.melsania.genesissystems.R.id.myView);
            textDesc = view.findViewById(za.co.melsania.genesissystems.R.id.description);
            lblName = view.findViewById(za.co.melsania.genesissystems.R.id.lblName);
            lblAcc = view.findViewById(za.co.melsania.genesissystems.R.id.lblAcc);
            btnDelete = view.findViewById(za.co.melsania.genesissystems.R.id.btnDelete);
            btnEdit = view.findViewById(za.co.melsania.genesissystems.R.id.btnEdit);
            btnOptions = view.findViewById(za.co.melsania.genesissystems.R.id.btnOptions);
            // Hidden once when the holder is created and never shown again by binding, although
            // binding still attaches click handlers to both.
            btnOptions.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method inflates the card from record_card.xml and passes it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_card, null);
        // A null parent at inflation drops the root's layout params, so width and height are set
        // here explicitly.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        //Here we use to add the values in UI.
        try {
            // Get the data model based on feedItemList at this position.
            final GLGAccTxans feedItem = feedItemList.get(position);
            // Only "C", compared case-insensitively, gives green; "D", an empty flag or any other
            // value gives red.
            String color = feedItem.DrCr.equalsIgnoreCase("C")?Utils.getColorHex(holder.itemView.getContext(), R.color.colorGreen):Utils.getColorHex(holder.itemView.getContext(), R.color.colorRed);

            // The Details text is wrapped in a font tag with that color, so credits and debits
            // differ at a glance.
            holder.lblName.setText(Utils.fromHtml("<font color='"+color+"'>"+ feedItem.Details + "</font>"));
            // Each optional line ends with "<br/>" and is added only when its string is non-empty
            // or, for GLTrace, when it is above zero.
            StringBuilder detail = new StringBuilder();
            if(!feedItem.TxTp.isEmpty()){
                detail.append("TXTP: <strong>").append(feedItem.TxTp).append("</strong><br/>");
            }
            if(!feedItem.DocNo.isEmpty()){
                detail.append("DocNo: <strong>").append(feedItem.DocNo).append("</strong><br/>");
            }
            if(feedItem.GLTrace>0){
                detail.append("GL Trace: <strong>").append(feedItem.GLTrace).append("</strong><br/>");
            }
            if(!feedItem.Remarks.isEmpty()){
                detail.append("Remarks: <strong>").append(feedItem.Remarks).append("</strong><br/>");
            }
            if(!feedItem.Account.isEmpty()){
                detail.append("Account: <strong>").append(feedItem.Account).append("</strong><br/>");
            }
            if(!feedItem.Ref1.isEmpty()){
                detail.append("Ref #1: <strong>").append(feedItem.Ref1).append("</strong><br/>");
            }
            if(!feedItem.Ref2.isEmpty()){
                detail.append("Ref #2: <strong>").append(feedItem.Ref2).append("</strong><br/>");
            }
            // The extra break leaves a blank line between the optional fields and the amount, and
            // is skipped when no optional field was written.
            if(!detail.toString().isEmpty()) {detail.append("<br/>");}
            // The sign follows a separate test: only "D" gives "-", so DrCr "C" shows a green "+"
            // and an unknown flag such as "X" shows a red "+", with the amount formatted by
            // Utils.format2Decimal.
            detail.append("Amount: <font color='"+color+"'><strong>").append(feedItem.DrCr.equalsIgnoreCase("D")?"-":"+").append(Utils.format2Decimal(feedItem.Amount)).append("</strong></font><br/>");
            detail.append("Trans. Date: <strong>").append(feedItem.TranDate).append("</strong><br/>");
            // Date and time are joined with a single space, and this last line has no trailing
            // break.
            detail.append("DTO Time: <strong>").append(feedItem.DTODate).append(" ").append(feedItem.DTOTime).append("</strong>");
            holder.textDesc.setText(Utils.fromHtml(detail.toString()));
            holder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v,position);
                return false;
            });
            // This replaces the long-click listener set just above, so the interface's boolean
            // result decides whether the long press is consumed.
            holder.itemView.setOnLongClickListener(v -> clickListener.onItemLongClick(v,position));
            holder.itemView.setOnClickListener(v -> clickListener.onItemClick(v,position));
            holder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v,position));
            holder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v,position));
            // These buttons were hidden in the holder, so their handlers only run if other code
            // makes them visible.
            holder.btnOptions.setOnClickListener(v -> clickListener.onOptionsClick(v,position));
        } catch (Exception e) {
            // The exception is dropped, leaving the card with whatever was bound before the
            // failure.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(GLGAccTxans product) {
        feedItemList.add(product);
        // After the add, the appended item's index is the size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position so that their captured positions shift down by
        // one; the count passed is the new list size.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener) {
        // Must be called before rows can be clicked, because the row handlers call the listener
        // without a null check.
        this.clickListener=clickListener;
    }

    public void restoreItem(GLGAccTxans product, int position) {
        feedItemList.add(position, product);
        // notify item added by position
        notifyItemInserted(position);
        // Rebinds rows from position onward so their captured positions match the lengthened list.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }
    private ClickListener clickListener;
    public interface ClickListener {
        void onItemClick(View v, int position);
        /**
         * The value is passed straight back as the long-click result, so returning true stops a
         * following click.
         */
        boolean onItemLongClick(View v, int position);
        void onEditClick(View v, int position);
        void onDeleteClick(View v, int position);
        void onOptionsClick(View v, int position);
    }
}
