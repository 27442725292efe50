/*
 * Shows each POSPayout as a card whose title, body and bottom line are HTML built from the
 * payout's fields, and passes taps to a ClickListener along with the row position. The select_only
 * flag given to the constructor picks one of two modes: the whole card is one tap target with the
 * action area hidden, or the action area shows and the three text views take the item tap.
 * setOnClickListner must be called before the user taps, because every handler reads clickListener
 * at click time without a check.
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
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.STKGRVHEAD;

public class RecyclerPOSPayoutAdapter extends RecyclerView.Adapter<RecyclerPOSPayoutAdapter.CustomViewHolder> {

    /**
     * The list is kept by reference, so a caller that changes it must send the matching
     * RecyclerView notification itself.
     */
    private final List<POSPayout> feedItemList;
    private final boolean select_only;

    private ClickListener clickListener;

    public RecyclerPOSPayoutAdapter(List<POSPayout> feedItemList, boolean select_only) {
        this.feedItemList = feedItemList;
        this.select_only = select_only;
    }

    @Override
    public RecyclerPOSPayoutAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root's XML layout params, so full width and
        // wrap-content height are set by hand on the next lines.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inv_item_card, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerPOSPayoutAdapter.CustomViewHolder customViewHolder, int position) {
        try {
            POSPayout headerItem = feedItemList.get(position);

            StringBuilder description = new StringBuilder();

            // Optional lines are skipped when empty or not positive; with DETAILS and REFERENCE
            // empty and CASHUPNO 0, the body is just the payout code line, a blank line from the
            // leading br, and the amount formatted by Utils.format2Decimal.
            description.append("Payout Code: <b>").append(headerItem.PAYOUTCODE).append("</b><br>");

            // DETAILS and REFERENCE must be non-null; a null throws here and the catch below ends
            // binding, so this holder keeps the texts and listeners from its previous row.
            if (!headerItem.DETAILS.isEmpty())
                description.append("Details: <b>").append(headerItem.DETAILS).append("</b><br>");

            if (!headerItem.REFERENCE.isEmpty())
                description.append("Reference: <b>").append(headerItem.REFERENCE).append("</b><br>");

            if (headerItem.CASHUPNO > 0)
                description.append("Cash-Up No.: <b>").append(headerItem.CASHUPNO).append("</b><br>");

            description.append("<br>Amount: <b>").append(Utils.format2Decimal(headerItem.AMOUNT)).append("</b>");

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("<b>" + headerItem.PAYDATE + " " + headerItem.PAYTIME + "</b> "));
            customViewHolder.edtBody.setText(Utils.fromHtml(description.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(headerItem.DocNo + " - <b>" + headerItem.PAYEE + "<b>"));

            if (select_only) {
                customViewHolder.vwAction.setVisibility(View.GONE);
                // The position is fixed at bind time, so a handler reports the right row only
                // while the list is unchanged or the adapter has rebound after a change.
                customViewHolder.itemView.setOnClickListener((v) -> clickListener.onItemClick(v, position));
            } else {
                customViewHolder.vwAction.setVisibility(View.VISIBLE);
                // In this mode item taps go to the three text views instead of itemView.
                customViewHolder.edtBottomLine.setOnClickListener((v) -> clickListener.onItemClick(v, position));
                customViewHolder.edtBody.setOnClickListener((v) -> clickListener.onItemClick(v, position));
                customViewHolder.edtTitle.setOnClickListener((v) -> clickListener.onItemClick(v, position));
            }

            // These three are wired in both modes.
            customViewHolder.btnPrint.setOnClickListener((v) -> clickListener.onPrintClick(v, position));
            customViewHolder.btnEdit.setOnClickListener((v) -> clickListener.onEditClick(v, position));
            customViewHolder.btnDelete.setOnClickListener((v) -> clickListener.onDeleteClick(v, position));

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener listener) {
        clickListener = listener;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView edtTitle;
        protected TextView edtBody;
        protected TextView edtBottomLine;
        protected Button btnPrint;
        protected Button btnEdit;
        protected Button btnDelete;
        protected View vwAction;

        public CustomViewHolder(View view) {
            super(view);

            this.edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) view.findViewById(R.id.txtBody);
            this.edtBottomLine = (TextView) view.findViewById(R.id.txtBottomLine);
            this.btnPrint = (Button) view.findViewById(R.id.btnPrint);
            this.btnEdit = (Button) view.findViewById(R.id.btnEdit);
            this.btnDelete = (Button) view.findViewById(R.id.btnDelete);
            vwAction = view.findViewById(R.id.vwAction);
        }
    }

    /**
     * Each callback gets the tapped view and the position captured when the row was bound.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);

        void onUpdateClick(View v, int position, STKGRVHEAD myHead);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onPrintClick(View v, int position);
    }
}
