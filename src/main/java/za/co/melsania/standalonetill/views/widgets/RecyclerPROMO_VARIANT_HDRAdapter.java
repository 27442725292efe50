/*
 * Lists variant promotion headers as cards in a RecyclerView, on the same card layout as the
 * payout and combo adapters. Each bind shows the promotion identifier as the title and the
 * description with from and to dates as the body. It also turns the print button into a Variants
 * button and wires taps to a ClickListener set via setOnClickListner, which is read only when a
 * tap happens.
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
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.standalonetill.R;

public class RecyclerPROMO_VARIANT_HDRAdapter extends RecyclerView.Adapter<RecyclerPROMO_VARIANT_HDRAdapter.CustomViewHolder> {
    private List<PROMO_VARIANT_HDR> feedItemList;
    private ClickListener clickListener;

    public RecyclerPROMO_VARIANT_HDRAdapter(List<PROMO_VARIANT_HDR> feedItemList) {
        // Stored as given, so the adapter reads the caller's list directly.
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public RecyclerPROMO_VARIANT_HDRAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Layout params are set after inflating with no parent, because inflating that way
        // discards the root's own width and height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new RecyclerPROMO_VARIANT_HDRAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerPROMO_VARIANT_HDRAdapter.CustomViewHolder customViewHolder, final int i) {
        try{
            final PROMO_VARIANT_HDR feedDetItem = feedItemList.get(i);
            // Builds an HTML body with From and To on separate lines, e.g. "From: <b>X</b><br>To:
            // <b>Y</b>", which is shown through Utils.fromHtml.
            String amount = "Description: <b>" + feedDetItem.DESCRIPTION + "</b><br>" +
                    "From: <b>" + feedDetItem.FROMDATE + "</b><br>To: <b>" + feedDetItem.TODATE + "</b>";

            customViewHolder.edtBottomLine.setText("");
            customViewHolder.edtBody.setText(Utils.fromHtml(amount));
            // The empty-string prefix turns VARIANTPROMO into a String whatever its field type.
            customViewHolder.edtTitle.setText(Utils.fromHtml("" + feedDetItem.VARIANTPROMO));

            // The print slot is relabelled Variants with the scan-stock icon above its text, and a
            // tap on it reports onItemClick.
            customViewHolder.btnPrint.setText("Variants");
            customViewHolder.btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.scan_stock_32), null, null);

            customViewHolder.btnPrint.setOnClickListener(view -> clickListener.onItemClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
            // Visibility is set on every bind so the action row, edit and delete buttons always
            // show for these cards.
            customViewHolder.vwAction.setVisibility(View.VISIBLE);
            customViewHolder.btnEdit.setVisibility(View.VISIBLE);
            customViewHolder.btnDelete.setVisibility(View.VISIBLE);
        } catch (Exception ex){
            // Exceptions are caught and not rethrown, so a row that fails to bind does not halt
            // the rest.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows are reported when no list was supplied.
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
     * Position arguments are the bind-time indexes into the constructor's list.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);
        void onPrintClick(View view, int position);
        void onEditClick(View view, int position);
        void onUpdateClick(View view, int position, DOCHeader stkgrvhead);
        void onDeleteClick(View view, int position);
    }

}
