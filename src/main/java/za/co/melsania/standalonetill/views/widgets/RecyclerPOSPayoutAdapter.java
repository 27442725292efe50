/*
 * Renders POSPayout records as cards in a RecyclerView, either as a pick list or with print, edit
 * and delete actions. The constructor fixes the list and the mode. onCreateViewHolder inflates the
 * shared card layout, and onBindViewHolder fills the title, body and bottom line from one payout
 * and routes taps to a ClickListener. That listener is set separately through setOnClickListner
 * and is read only when a tap happens, so it must be set before the user can tap a card.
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
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.standalonetill.R;

public class RecyclerPOSPayoutAdapter extends RecyclerView.Adapter<RecyclerPOSPayoutAdapter.CustomViewHolder> {
    /**
     * When true the card acts as a selection row: the action area is hidden and a tap anywhere on
     * the card reports onItemClick.
     */
    private final boolean select_only;
    /**
     * Held by reference, not copied, so bound positions index straight into the caller's list.
     */
    private List<POSPayout> feedItemList;
    private ClickListener clickListener;

    public RecyclerPOSPayoutAdapter(List<POSPayout> feedItemList, boolean select_only) {
        this.feedItemList = feedItemList;
        this.select_only = select_only;
    }

    @NonNull
    @Override
    public RecyclerPOSPayoutAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, which drops the layout root's own size, so
        // full-width, wrap-height params are set in code right after.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new RecyclerPOSPayoutAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerPOSPayoutAdapter.CustomViewHolder customViewHolder, final int i) {
        try{
            final POSPayout feedDetItem = feedItemList.get(i);
            // The body is built as HTML markup, and the optional lines are added only when they
            // hold something. For example, DETAILS empty, REFERENCE "R7" and CASHUPNO 0 give a
            // Payout Code line, a Reference line, a blank line, then Amount.
            StringBuilder amount = new StringBuilder("Payout Code: <b>").append(feedDetItem.PAYOUTCODE).append("</b><br>");
            if (!feedDetItem.DETAILS.isEmpty()) amount.append("Details: <b>").append(feedDetItem.DETAILS).append("</b><br>");
            if (!feedDetItem.REFERENCE.isEmpty()) amount.append("Reference: <b>").append(feedDetItem.REFERENCE).append("</b><br>");
            // A cash-up number of zero or below is left out of the body.
            if (feedDetItem.CASHUPNO > 0) amount.append("Cash-Up No.: <b>").append(feedDetItem.CASHUPNO).append("</b><br>");
            amount.append("<br>Amount: <b>").append(Utils.format2Decimal(feedDetItem.AMOUNT)).append("</b>");

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("<b>" + feedDetItem.PAYDATE + " " + feedDetItem.PAYTIME + "</b> "));
            customViewHolder.edtBody.setText(Utils.fromHtml(amount.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(feedDetItem.DocNo + " - <b>" + feedDetItem.PAYEE + "<b>"));
            // In select mode only the whole card is clickable. Otherwise the three text areas each
            // forward onItemClick, while the action row stays visible for its buttons.
            if (select_only){
                customViewHolder.vwAction.setVisibility(View.GONE);
                // The position i is captured at bind time and passed to the listener unchanged.
                customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
            } else {
                customViewHolder.vwAction.setVisibility(View.VISIBLE);
                customViewHolder.edtBottomLine.setOnClickListener(view -> clickListener.onItemClick(view, i));
                customViewHolder.edtBody.setOnClickListener(view -> clickListener.onItemClick(view, i));
                customViewHolder.edtTitle.setOnClickListener(view -> clickListener.onItemClick(view, i));
            }
            customViewHolder.btnPrint.setOnClickListener(view -> clickListener.onPrintClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
        } catch (Exception ex){
            // Any exception while binding is caught and not rethrown, so the rest of the list
            // still binds.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the card's views once per holder, so each later bind reuses them instead of
     * searching the view tree again.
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
            edtTitle = itemView.findViewById(R.id.txtTitle);
            edtBody = itemView.findViewById(R.id.txtBody);
            edtBottomLine = itemView.findViewById(R.id.txtBottomLine);

            btnPrint = itemView.findViewById(R.id.btnPrint);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            vwAction = itemView.findViewById(R.id.vwAction);
        }
    }

    /**
     * Callback for taps on a card. The position is the index into the list given to the
     * constructor, as it stood when the card was bound.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);
        void onPrintClick(View view, int position);
        void onEditClick(View view, int position);
        void onUpdateClick(View view, int position, STKGRVHEAD stkgrvhead);
        void onDeleteClick(View view, int position);
    }

}
