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
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.standalonetill.R;

public class RecyclerPromoVariantAdapter extends RecyclerView.Adapter<RecyclerPromoVariantAdapter.CustomViewHolder> {
    /**
     * Used only for the error Toast.
     */
    private final Context mContext;
    private final List<PROMO_VARIANT_PRICE> feedItemList;
    private ClickListener clickListener;
    /**
     * True shows Edit, Delete and the Stocks button and hides the bottom line; false hides the
     * action bar.
     */
    private final boolean manipulate_record;

    public RecyclerPromoVariantAdapter(Context mContext, List<PROMO_VARIANT_PRICE> feedItemList, boolean manipulate_record) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.manipulate_record = manipulate_record;
    }

    @Override
    public RecyclerPromoVariantAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent at inflation, so full-width, wrap-content params are set next.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        try {
            final PROMO_VARIANT_PRICE tableRowItem = feedItemList.get(position);

            // Quantities are rounded to whole numbers with Math.round, which rounds halves up:
            // FROMQTY 2.5 and TOQTY 9.4 show as "3 - 9".
            String Body =
                    "QTY. : <b>" + Math.round(tableRowItem.FROMQTY) + "</b>" +
                            " - <b>" + Math.round(tableRowItem.TOQTY) + "</b><br>" +
                            "Incl. : <b>" + Utils.format2Decimal(tableRowItem.PRICEINCL) + "</b><br>";
            holder.edtBody.setText(Utils.fromHtml(Body));
            // VARIANTNAME is preferred; an empty name falls back to VARIANTCODE.
            String ActualVariantCode = !tableRowItem.VARIANTNAME.isEmpty() ? tableRowItem.VARIANTNAME : tableRowItem.VARIANTCODE;
            holder.edtTitle.setText(Utils.fromHtml(tableRowItem.VARIANTPROMO + " - <b>" + ActualVariantCode + "<b>"));
            // Handlers capture the bound position and read clickListener when tapped.
            holder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, position));
            holder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, position));

            // Relabelled on every bind, with the scan icon drawn above the text; the same
            // doc_item_card button serves as Print in the other card adapters.
            holder.btnPrint.setText(Utils.fromHtml("Stocks"));
            holder.btnPrint.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    Utils.getDrawable(holder.itemView.getContext(),R.drawable.scan_stock_32),
                    null,
                    null
            );
            // A Stocks tap reaches the listener as onItemClick, not onPrintClick.
            holder.btnPrint.setOnClickListener(v -> clickListener.onItemClick(v, position));

            // The true branch makes the Stocks button visible as well; the false branch only hides
            // the action bar.
            if (manipulate_record) {
                holder.vwAction.setVisibility(View.VISIBLE);
                holder.btnEdit.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnPrint.setVisibility(View.VISIBLE);
                holder.edtBottomLine.setVisibility(View.GONE);
            } else {
                holder.vwAction.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Binding failures show a long Toast with the exception message.
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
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
     * Each callback receives the tapped view and its row position.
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
