/*
 * Shows each POSTillPickup as a card with the pickup date and time as its title. The body has one
 * line per tender type that holds a positive amount, and the bottom line shows the sum of all ten
 * amounts. The manipulate flag from the constructor decides whether Print and Delete are visible,
 * while Edit is always hidden. Button taps go to the ClickListener with the row position captured
 * at bind time, and that listener must be set through setOnClickListner before any tap, because
 * handlers call it without a check.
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
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.STKGRVHEAD;

public class RecyclerPickupsAdapter extends RecyclerView.Adapter<RecyclerPickupsAdapter.CustomViewHolder> {

    private final List<POSTillPickup> feedItemList;

    private ClickListener clickListener;
    /**
     * Set only in the constructor and read at every bind, so every row gets the same button
     * visibility.
     */
    private boolean manipulate;

    public RecyclerPickupsAdapter(List<POSTillPickup> feedItemList, boolean manipulate) {
        this.feedItemList = feedItemList;
        this.manipulate = manipulate;
    }

    @Override
    public RecyclerPickupsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent loses the root's XML layout params, so full width and
        // wrap-content height are applied by hand.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inv_item_card, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerPickupsAdapter.CustomViewHolder customViewHolder, int position) {
        try {
            POSTillPickup headerItem = feedItemList.get(position);

            StringBuilder description = new StringBuilder();

            // Only amounts strictly above zero get a line; zero or negative amounts are left out
            // of the body.
            if (headerItem.CASH > 0)
                description.append("Cash: <b>").append(Utils.format2Decimal(headerItem.CASH)).append("</b><br>");
            if (headerItem.CHEQUES > 0)
                description.append("Cheques: <b>").append(Utils.format2Decimal(headerItem.CHEQUES)).append("</b><br>");
            if (headerItem.CREDITCARDS > 0)
                description.append("Cards: <b>").append(Utils.format2Decimal(headerItem.CREDITCARDS)).append("</b><br>");
            if (headerItem.VOUCHERS > 0)
                description.append("Vouchers: <b>").append(Utils.format2Decimal(headerItem.VOUCHERS)).append("</b><br>");
            if (headerItem.TRANSFERS > 0)
                description.append("Transfers: <b>").append(Utils.format2Decimal(headerItem.TRANSFERS)).append("</b><br>");
            if (headerItem.Wallets > 0)
                description.append("Wallets: <b>").append(Utils.format2Decimal(headerItem.Wallets)).append("</b><br>");
            if (headerItem.TENDERAMOUNT1 > 0)
                description.append("Tender #1: <b>").append(Utils.format2Decimal(headerItem.TENDERAMOUNT1)).append("</b><br>");
            if (headerItem.TENDERAMOUNT2 > 0)
                description.append("Tender #2: <b>").append(Utils.format2Decimal(headerItem.TENDERAMOUNT2)).append("</b><br>");
            if (headerItem.TENDERAMOUNT3 > 0)
                description.append("Tender #3: <b>").append(Utils.format2Decimal(headerItem.TENDERAMOUNT3)).append("</b><br>");
            if (headerItem.TENDERAMOUNT4 > 0)
                description.append("Tender #4: <b>").append(Utils.format2Decimal(headerItem.TENDERAMOUNT4)).append("</b><br>");

            // The cash-up number is listed only when it is above zero.
            if (headerItem.CASHUPNO > 0)
                description.append("Cash-Up No.: <b>").append(headerItem.CASHUPNO).append("</b>").append("<br>");

            // The total adds all ten amounts whether or not they were listed, so a negative amount
            // is hidden above but still lowers the total; CASH 100 and CHEQUES -20 list only Cash
            // and give a Full Amount of 80 before formatting.
            double total = (headerItem.CASH + headerItem.CHEQUES + headerItem.CREDITCARDS + headerItem.VOUCHERS + headerItem.TRANSFERS
                    + headerItem.Wallets + headerItem.TENDERAMOUNT1 + headerItem.TENDERAMOUNT2 + headerItem.TENDERAMOUNT3 + headerItem.TENDERAMOUNT4);

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("Full Amount: <b>" + Utils.format2Decimal(total) + "</b> "));
            customViewHolder.edtBody.setText(Utils.fromHtml(description.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml("<b>" + headerItem.PICKUPDATE + " " + headerItem.PICKUPTIME + "<b>"));
            // Edit is hidden on every bind, even though its listener is still attached below.
            customViewHolder.btnEdit.setVisibility(View.GONE);

            // Both branches set visibility explicitly because holders are reused, so a recycled
            // card would otherwise keep the state from the row it showed before.
            if (!manipulate) {
                customViewHolder.btnPrint.setVisibility(View.GONE);
                customViewHolder.btnDelete.setVisibility(View.GONE);
            } else {
                customViewHolder.btnPrint.setVisibility(View.VISIBLE);
                customViewHolder.btnDelete.setVisibility(View.VISIBLE);
            }

            // Handlers are attached even to hidden buttons; a hidden button receives no taps.
            customViewHolder.btnPrint.setOnClickListener((v) -> clickListener.onPrintClick(v, position));
            customViewHolder.btnEdit.setOnClickListener((v) -> clickListener.onEditClick(v, position));
            customViewHolder.btnDelete.setOnClickListener((v) -> clickListener.onDeleteClick(v, position));

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener listener) {
        clickListener = listener;
    }

    /**
     * Finds the card's views once when the holder is created so binding does not search the layout
     * again.
     */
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

            this.btnPrint = (Button) view.findViewById(R.id.btnPrint);
            this.btnEdit = (Button) view.findViewById(R.id.btnEdit);
            this.btnDelete = (Button) view.findViewById(R.id.btnDelete);
        }
    }

    /**
     * Each callback receives the tapped view and the position captured when the row was bound.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);

        void onUpdateClick(View v, int position, STKGRVHEAD myHead);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);

        void onPrintClick(View v, int position);
    }
}
