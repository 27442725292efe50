package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.standalonetill.R;

public class RecyclerPromoComboAdapter extends RecyclerView.Adapter<RecyclerPromoComboAdapter.CustomViewHolder> {
    /**
     * Used only for the error Toast; inflation and rendering use the parent's context.
     */
    private final Context mContext;
    private final List<PROMO_COMBO_PRICE> feedItemList;
    private ClickListener clickListener;
    /**
     * True shows Edit and Delete and hides Print and the bottom line; false hides the action bar.
     */
    private final boolean manipulate_record;

    public RecyclerPromoComboAdapter(Context mContext, List<PROMO_COMBO_PRICE> feedItemList, boolean manipulate_record) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.manipulate_record = manipulate_record;
    }

    @Override
    public RecyclerPromoComboAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent at inflation, so the next line supplies full-width, wrap-content params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        try {
            final PROMO_COMBO_PRICE tableRowItem = feedItemList.get(position);

            // The description line appears only when DESCRIPTION is non-empty; money fields go
            // through format2Decimal and QUANTITY through formatWeight.
            String Body = (!tableRowItem.DESCRIPTION.isEmpty() ? "<b>" + tableRowItem.DESCRIPTION + "</b><br>" : "") +
                    "Org. Sell Incl. : <b>" + Utils.format2Decimal(tableRowItem.DEFSELLINCL) + "</b><br>" +
                    "Cost Incl. : <b>" + Utils.format2Decimal(tableRowItem.COSTINCL) + "</b><br>" +
                    "Sell Incl. : <b>" + Utils.format2Decimal(tableRowItem.SELLINCL) + "</b><br>" +
                    "Quantity: <b>" + Utils.formatWeight(tableRowItem.QUANTITY) + "</b>";
            holder.edtBody.setText(Utils.fromHtml(Body));
            // Takes the first non-empty of VARIANTCODE, LINKCODE, STOCKCODE; with VARIANTCODE ""
            // and LINKCODE "L1", the title shows L1.
            String ActualStockCode = (!tableRowItem.VARIANTCODE.isEmpty() ? tableRowItem.VARIANTCODE : (!tableRowItem.LINKCODE.isEmpty() ? tableRowItem.LINKCODE : tableRowItem.STOCKCODE));
            holder.edtTitle.setText(Utils.fromHtml(tableRowItem.COMBONO + " - <b>" + ActualStockCode + "<b>"));
            // Handlers capture the bound position and read clickListener at tap time.
            holder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, position));
            holder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, position));

            // Only the true branch sets Print and the bottom line to gone, and the false branch
            // touches only the action bar, so other views keep their inflated or last bound state.
            if (manipulate_record) {
                holder.vwAction.setVisibility(View.VISIBLE);
                holder.btnEdit.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnPrint.setVisibility(View.GONE);
                holder.edtBottomLine.setVisibility(View.GONE);
            } else {
                holder.vwAction.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a null text field, is reported as a long Toast
            // carrying the exception message.
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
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
            this.edtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) itemView.findViewById(R.id.txtBody);
            this.edtBottomLine = (TextView) itemView.findViewById(R.id.txtBottomLine);
            this.btnPrint = (Button) itemView.findViewById(R.id.btnPrint);
            this.btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
            this.btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            this.vwAction= itemView.findViewById(R.id.vwAction);
        }
    }

    /**
     * Callbacks take the tapped view and its row position, leaving the receiver to fetch the
     * record from its own list.
     */
    public interface ClickListener {
        void onUpdateClick(View v, int position, DOCHeader record);

        void onItemClick(View v, int position);

        void onPrintClick(View v, int position);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    /**
     * Replaces any earlier listener; bound cards use it on their next tap.
     */
    public void setOnClickListener(ClickListener listener) {
        clickListener = listener;
    }
}
