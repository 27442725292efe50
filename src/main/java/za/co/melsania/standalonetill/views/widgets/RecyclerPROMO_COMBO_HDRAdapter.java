/*
 * Shows combo promotion headers as cards in a RecyclerView, using the same card layout and holder
 * shape as the payout adapter. onBindViewHolder writes the combo number as the title and a body
 * with the description, date range, customer maximum and prices, then relabels the print button as
 * a Details button. Taps go to a ClickListener set through setOnClickListner, which is read at tap
 * time.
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
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.standalonetill.R;

public class RecyclerPROMO_COMBO_HDRAdapter extends RecyclerView.Adapter<RecyclerPROMO_COMBO_HDRAdapter.CustomViewHolder> {
    private List<PROMO_COMBO_HDR> feedItemList;
    private ClickListener clickListener;

    public RecyclerPROMO_COMBO_HDRAdapter(List<PROMO_COMBO_HDR> feedItemList) {
        // The list is kept by reference, and positions reported to the listener index into it.
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public RecyclerPROMO_COMBO_HDRAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so the width and height from the layout root are
        // lost and are set here instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new RecyclerPROMO_COMBO_HDRAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerPROMO_COMBO_HDRAdapter.CustomViewHolder customViewHolder, final int i) {
        try{
            final PROMO_COMBO_HDR feedDetItem = feedItemList.get(i);
            // The body text is HTML markup passed through Utils.fromHtml, and unlike the payout
            // card every line is always present.
            String amount = "Description: <b>" + feedDetItem.DESCRIPTION + "</b><br>" +
                    "Dates: <b>" + feedDetItem.FROMDATE + "</b> - <b>" + feedDetItem.TODATE + "</b><br>";
            // MAXCUST is formatted with formatWeight while the three prices use format2Decimal,
            // and the last line ends without a break.
            amount += "Max Customer: <b>" + Utils.formatWeight(feedDetItem.MAXCUST) + "</b><br/>" +
            "Orig. Price: <b>" + Utils.format2Decimal(feedDetItem.DEFSELLINCL) + " Incl.</b><br/>" +
            "Orig. Cost: <b>" + Utils.format2Decimal(feedDetItem.COSTINCL) + " Incl.</b><br/>" +
            "Promotion Price: <b>" + Utils.format2Decimal(feedDetItem.SELLINCL) + " Incl.</b>";

            customViewHolder.edtBottomLine.setText("");
            customViewHolder.edtBody.setText(Utils.fromHtml(amount));
            customViewHolder.edtTitle.setText(Utils.fromHtml(feedDetItem.COMBONO));

            // The print slot becomes a Details button with the scan-stock icon on top, and it
            // fires onItemClick rather than onPrintClick.
            customViewHolder.btnPrint.setText("Details");
            customViewHolder.btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.scan_stock_32), null, null);

            customViewHolder.btnPrint.setOnClickListener(view -> clickListener.onItemClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
            // The action row and its edit and delete buttons are made visible on every bind
            // instead of relying on the layout's defaults.
            customViewHolder.vwAction.setVisibility(View.VISIBLE);
            customViewHolder.btnEdit.setVisibility(View.VISIBLE);
            customViewHolder.btnDelete.setVisibility(View.VISIBLE);
        } catch (Exception ex){
            // Exceptions during binding are caught and not rethrown, so one row that fails does
            // not stop the list from binding.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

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
     * Tap callbacks, where the position is the adapter position captured when the card was bound.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);
        void onPrintClick(View view, int position);
        void onEditClick(View view, int position);
        void onUpdateClick(View view, int position, DOCHeader stkgrvhead);
        void onDeleteClick(View view, int position);
    }

}
