/*
 * Shows CRDTxan transactions as record_card entries in a RecyclerView, one card per row. Binding
 * colours the heading and total green for credits and red otherwise. It turns the transaction type
 * code into a code-and-description label through hubDB lookups, then stacks the GRV number,
 * reference, total and dates as HTML lines. Card taps, long presses and the delete, edit and
 * options buttons all report the bound position to one ClickListener. The list edit methods change
 * the shared list and then issue the matching RecyclerView notifications.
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
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.standalonetill.R;

public class RecyclerCRDTxanAdapter extends RecyclerView.Adapter<RecyclerCRDTxanAdapter.CustomViewHolder> {

    private final List<CRDTxan> feedItemList;
    private ClickListener clickListener;
    /**
     * Used only while binding, to resolve transaction type codes into descriptions.
     */
    final hubDB myDB;

    public RecyclerCRDTxanAdapter(hubDB myDB, List<CRDTxan> feedItemList) {
        this.feedItemList = feedItemList;
        this.myDB = myDB;
    }

    @Override
    public RecyclerCRDTxanAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            final CRDTxan row = feedItemList.get(i);
            // Only a DrCr of C, in any case, picks green; every other value, D included, picks
            // red.
            String color = (row.DrCr.equalsIgnoreCase("C")) ? Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen) : Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorRed);

            customViewHolder.lblName.setText(Utils.fromHtml("<font color='" + color + "'><b>#" + row.DocNo + "</b> - " + row.Details + "</font>"));

            StringBuilder description = new StringBuilder();
            if (!row.TxTp.isEmpty()) {

                // The type is first looked up under the STK group. If that finds nothing and the
                // code is longer than three characters, its first three characters are tried as
                // the group, so TxTp GRVIN is looked up as (STK, GRVIN) and then (GRV, GRVIN).
                SysTxTp sysTxTp = myDB.getSysTxtp("STK", row.TxTp);
                if (sysTxTp == null && row.TxTp.length() > 3) {
                    sysTxTp = myDB.getSysTxtp(row.TxTp.substring(0, 3), row.TxTp);
                }

                if (sysTxTp != null) {
                    description.append("Transaction Type: <strong>").append(sysTxTp.TxTp).append(" (").append(sysTxTp.TxTpDesc).append(")</strong>");
                } else {
                    // With no match in either lookup, the raw code is shown alone.
                    description.append("Transaction Type: <strong>").append(row.TxTp).append("</strong>");
                }
            }
            if (row.GRVNO > 0) {
                description.append("<br/>GRVNO: <strong>").append(row.GRVNO).append("</strong>");
            }
            if (!row.Reference.isEmpty()) {
                description.append("<br/>Reference: <strong>").append(row.Reference).append("</strong>");
            }
            // A break goes before TOTAL only when something was written above it, so a row with no
            // type, GRV number or reference starts with the total.
            if (!description.toString().isEmpty()) {
                description.append("<br/>");
            }
            // The sign is chosen apart from the colour: D gives a minus and any other DrCr a plus.
            // A row with DrCr C therefore reads + and the formatted amount, in green.
            description.append("TOTAL: <font color='").append(color).append("'><strong>").append((row.DrCr.equalsIgnoreCase("D") ? "-" : "+")).append(Utils.format2Decimal(row.Amount)).append("</strong></font>");

            if (!row.TranDate.isEmpty()) {
                description.append("<br/>Date: <strong>").append(row.TranDate).append("</strong>");
            }
            if (!row.GRVDATE.isEmpty()) {
                description.append("<br/>GRV Date: <strong>").append(row.GRVDATE).append("</strong>");
            }
            customViewHolder.textDesc.setText(Utils.fromHtml(description.toString()));

            customViewHolder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v, i);
                return false;
            });
            // This assignment replaces the one just above, so the listener's own boolean result
            // decides whether the long press is consumed.
            customViewHolder.itemView.setOnLongClickListener(v -> clickListener.onItemLongClick(v, i));
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));
            // Each lambda keeps the position from this bind; removeItem and restoreItem rebind the
            // later rows so the captured index follows the list.
            customViewHolder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, i));
            customViewHolder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, i));
            customViewHolder.btnOptions.setOnClickListener(v -> clickListener.onOptionsClick(v, i));

            // The scan icon sits to the left of the heading text.
            customViewHolder.lblName.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.scan_stock_32), null, null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(CRDTxan dataObj) {
        feedItemList.add(dataObj);
        // An appended row lands at size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rows from position on are rebound, so their captured indexes move down by one.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void restoreItem(CRDTxan dataObj, int position) {
        feedItemList.add(position, dataObj);
        notifyItemInserted(position);
        // position must be within 0..size; the new row and every row after it are rebound.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    public interface ClickListener {
        void onEditClick(View v, int position);

        void onOptionsClick(View v, int position);

        void onItemClick(View v, int position);

        /**
         * Its result is handed back to Android from the long-click handler, where true means the
         * press is consumed.
         */
        boolean onItemLongClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final Button btnOptions;

        public CustomViewHolder(View view) {
            super(view);

            this.myView = view.findViewById(za.co.melsania.genesissystems.R.id.myView);
            this.textDesc = view.findViewById(za.co.melsania.genesissystems.R.id.description);
            this.lblName = view.findViewById(za.co.melsania.genesissystems.R.id.lblName);
            this.lblAcc = view.findViewById(za.co.melsania.genesissystems.R.id.lblAcc);
            this.btnDelete = view.findViewById(za.co.melsania.genesissystems.R.id.btnDelete);
            this.btnEdit = view.findViewById(za.co.melsania.genesissystems.R.id.btnEdit);
            this.btnOptions = view.findViewById(za.co.melsania.genesissystems.R.id.btnOptions);

            // Edit and options are hidden once, at construction; binding still attaches listeners
            // to them.
            this.btnOptions.setVisibility(View.GONE);
            this.btnEdit.setVisibility(View.GONE);
        }
    }
}
