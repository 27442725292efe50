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
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.standalonetill.R;

public class RecyclerPromoContractAdapter extends RecyclerView.Adapter<RecyclerPromoContractAdapter.CustomViewHolder> {
    /**
     * Used only to show the error Toast.
     */
    private final Context mContext;
    private final List<STKCprDet> feedItemList;
    private ClickListener clickListener;
    /**
     * True shows Edit and Delete and hides Print and the bottom line; false hides the action bar.
     */
    private final boolean manipulate_record;

    public RecyclerPromoContractAdapter(Context mContext, List<STKCprDet> feedItemList, boolean manipulate_record) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.manipulate_record = manipulate_record;
    }

    @Override
    public RecyclerPromoContractAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params are set by hand on the next line.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        try {
            final STKCprDet tableRowItem = feedItemList.get(position);

            // A non-empty DESCRIPTION1 gets its own bold line followed by a blank line; the
            // quantities read as a band "FROMQTY - TOQTY", each passed through formatWeight.
            String Body = (!tableRowItem.DESCRIPTION1.isEmpty() ? "<b>" + tableRowItem.DESCRIPTION1 + "</b><br><br>" : "") +
                    "QTY. : <b>" + Utils.formatWeight(tableRowItem.FROMQTY) + "</b>" +
                    " - <b>" + Utils.formatWeight(tableRowItem.TOQTY) + "</b><br>" +
                    "Incl. : <b>" + Utils.format2Decimal(tableRowItem.PRICEINCL) + "</b><br>" +
                    "MAX QTY. : <b>" + Utils.formatWeight(tableRowItem.MAXQTY) + "</b><br>";
            // The free block depends only on FREEDESCRIPTION1; FREELINKCODE is shown in brackets
            // after FREESTOCKCODE only when non-empty.
            if (!tableRowItem.FREEDESCRIPTION1.isEmpty()) {
                // The colour resource is turned into a hex string for the font tag, resolved
                // through the item view's context.
                Body += "<br>FREE ITEM: <font color='" + Utils.getColorHex(holder.itemView.getContext(), R.color.colorGreen)+ "' size=2>**" + tableRowItem.FREESTOCKCODE + (!tableRowItem.FREELINKCODE.isEmpty() ? "(" + tableRowItem.FREELINKCODE + ")" : "") + " - " + tableRowItem.FREEDESCRIPTION1 + "</font><br>" +
                        "Free QTY. : <b>" + Utils.formatWeight(tableRowItem.FREEQTY) + "</b><br>" +
                        "For Every  : <b>" + Utils.formatWeight(tableRowItem.FREEPER) + "</b><br>";
            }
            holder.edtBody.setText(Utils.fromHtml(Body));
            // LINKCODE wins when non-empty, otherwise STOCKCODE is used.
            String ActualStockCode = (!tableRowItem.LINKCODE.isEmpty() ? tableRowItem.LINKCODE : tableRowItem.STOCKCODE);
            holder.edtTitle.setText(Utils.fromHtml(tableRowItem.CPRNO + " - <b>" + ActualStockCode + "<b>"));
            // Handlers capture the bound position and look up clickListener when tapped.
            holder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, position));
            holder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, position));

            // Only the true branch hides Print and the bottom line; the false branch changes
            // nothing but the action bar.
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
            // Binding failures, such as a null text field, show a long Toast with the exception
            // message.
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
     * Replaces any earlier listener; cards already bound use it on their next tap.
     */
    public void setOnClickListener(ClickListener listener) {
        clickListener = listener;
    }
}
