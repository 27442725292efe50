/*
 * Lists stock-take batch headers as cards. Each card shows batch number and details as its title,
 * and a body with a readable status, the count, stock and adjust values and the batch date. The
 * batch date also appears on the bottom line. The select flag passed to the constructor stays
 * fixed for the adapter's life. In select mode the whole card is one tap target and the action
 * strip is hidden; otherwise the three text areas take taps and the action strip is shown. All
 * user actions go, with the row position, to the ClickListener set through setOnClickListner,
 * which needs to be set before rows are tapped.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKTAKEHDRAdapter extends RecyclerView.Adapter<RecyclerSTKTAKEHDRAdapter.CustomViewHolder> {

    private final List<STKSTakeHead> feedItemList;
    /**
     * True when the list is used only to pick a batch; this hides the action strip and makes the
     * whole card the tap target.
     */
    private final boolean select_only;
    private ClickListener clickListener;

    public RecyclerSTKTAKEHDRAdapter(List<STKSTakeHead> data, boolean select) {
        feedItemList = data;
        select_only = select;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_item_card, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Any exception while binding, for example a null Status reaching toUpperCase, is caught
        // and dropped, leaving the row as it was.
        try {
            STKSTakeHead feedItem = feedItemList.get(position);

            StringBuilder bottomText = new StringBuilder();
            // Status is upper-cased before matching, so "c" and "C" both read "Counting"; an
            // unknown code such as "X" is shown as it stands, in bold.
            switch (feedItem.Status.toUpperCase()) {
                case "O":
                    bottomText.append("Status: <b>OPEN</b><br>");
                    break;
                case "C":
                    bottomText.append("Status: <b>Counting</b><br>");
                    break;
                case "P":
                    bottomText.append("Status: <b>Pending Adjustment</b><br>");
                    break;
                case "A":
                    bottomText.append("Status: <b>Adjusted (Closed)</b><br>");
                    break;
                default:
                    bottomText.append("Status: <b>").append(feedItem.Status).append("</b><br>");
                    break;
            }



            // The three money values go through Utils.format2Decimal, while BatchDate is appended
            // exactly as stored.
            bottomText.append("<br>Count Value: <b>")
                    .append(Utils.format2Decimal(feedItem.CountValue))
                    .append("</b><br>Stock Value: <b>")
                    .append(Utils.format2Decimal(feedItem.StockValue))
                    .append("</b><br>Adjust Value: <b>")
                    .append(Utils.format2Decimal(feedItem.AdjustValue))
                    .append("</b><br>Batch Date: <b>")
                    .append(feedItem.BatchDate)
                    .append("</b>");

            CharSequence l3Text = Utils.fromHtml("<b>"+feedItem.BatchDate+"</b> ");
            holder.edtBottomLine.setText(l3Text);
            CharSequence l2Text = Utils.fromHtml(bottomText.toString());
            holder.edtBody.setText(l2Text);
            CharSequence l1Text = Utils.fromHtml(feedItem.BatchNo +" - <b>"+feedItem.Details+"<b>");
            holder.edtTitle.setText(l1Text);

            // Visibility is set in both branches because a recycled holder would otherwise keep
            // the previous row's state.
            if(select_only){
                holder.vwAction.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));
            }else{
                holder.vwAction.setVisibility(View.VISIBLE);
                // In full mode each of the three text areas opens the item; the card itself gets
                // no click handler in this branch.
                holder.edtBottomLine.setOnClickListener(view -> clickListener.onItemClick(view, position));
                holder.edtBody.setOnClickListener(view -> clickListener.onItemClick(view, position));
                holder.edtTitle.setOnClickListener(view -> clickListener.onItemClick(view, position));
                // Delete is first hidden, then shown again only for an open batch (status "O" or
                // "0"), so a recycled card from an open batch does not keep its delete button.
                holder.btnDelete.setVisibility(View.GONE);
                if(feedItem.Status.equalsIgnoreCase("0") || feedItem.Status.equalsIgnoreCase("O") )
                    holder.btnDelete.setVisibility(View.VISIBLE);
            }

            // These handlers are attached in both modes and are replaced on every bind, so each
            // carries the position of the row now shown.
            holder.btnPrint.setOnClickListener(view -> clickListener.onPrintClick(view, position));
            holder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, position));
            holder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, position));

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (feedItemList != null) {
            return feedItemList.size();
        } else {
            return 0;
        }
    }

    public void setOnClickListner(ClickListener cus) {
        clickListener = cus;
    }

    /**
     * The views come from the doc_item_card layout; vwAction is the container whose visibility the
     * bind step switches.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;
        protected final Button btnPrint;
        protected final Button btnEdit;
        protected final Button btnDelete;
        protected final View vwAction;

        public CustomViewHolder(View itemView) {
            super(itemView);

            edtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            edtBody = (TextView) itemView.findViewById(R.id.txtBody);
            edtBottomLine = (TextView) itemView.findViewById(R.id.txtBottomLine);
            btnPrint = (Button) itemView.findViewById(R.id.btnPrint);
            btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            vwAction = itemView.findViewById(R.id.vwAction);

        }
    }

    /**
     * This adapter calls onItemClick, onPrintClick, onEditClick and onDeleteClick, each with the
     * position captured at bind time.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);
        void onUpdateClick(View v, int menuPosition, STKGRVHEAD feedItem);
        void onPrintClick(View v, int menuPosition);
        void onEditClick(View v, int menuPosition);
        void onDeleteClick(View v, int menuPosition);
    }

}
