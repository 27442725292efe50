/*
 * Lists debtor transactions as cards, one DEBTxan per row, from a list shared with the caller.
 * onBindViewHolder colours each row by its debit or credit flag and looks up a description for its
 * transaction type through the hubDB given at construction. It then joins the type, reference,
 * signed amount and dates into one HTML block. Row, delete, edit and options clicks go to the
 * ClickListener set by setOnClickListener, with the position captured at bind time, so the
 * listener must be set before any row is tapped. The list-changing methods rebind shifted rows so
 * those positions follow the list.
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
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.standalonetill.R;

public class RecyclerDEBTxanAdapter extends RecyclerView.Adapter<RecyclerDEBTxanAdapter.CustomViewHolder> {
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final Button btnOptions;
        protected final View myView;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final TextView textDesc;

        public CustomViewHolder(View itemView) {
            super(itemView);
            myView = itemView.findViewById(za.co.melsania.genesissystems.R.id.myView);
            textDesc = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.description);
            lblName = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.lblName);
            lblAcc = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.lblAcc);
            btnDelete = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btnDelete);
            btnEdit = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btnEdit);
            btnOptions = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btnOptions);
            // Edit and Options are hidden once, when the holder is made, and nothing in this
            // adapter shows them again, so only Delete keeps the visibility the layout gives it.
            btnOptions.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);


        }
    }

    /**
     * This is the caller's own list, not a copy.
     */
    private final List<DEBTxan> feedItemList;

    public interface ClickListener {
        void onItemClick(View v, int pos);

        /**
         * Its result decides whether the long press is consumed, because the row's long-click
         * handler returns it.
         */
        boolean onItemLongClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onOptionsClick(View v, int pos);
    }

    private ClickListener clickListener;
    /**
     * Queried on every bind to look up transaction type descriptions.
     */
    final hubDB myDB;


    public RecyclerDEBTxanAdapter(hubDB myDB, List<DEBTxan> feedItemList) {
        this.feedItemList = feedItemList;
        this.myDB = myDB;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root's size attributes, so the next lines set full
        // width and wrap-content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            DEBTxan record = feedItemList.get(position);
            // A DrCr of C, in any case, selects green and later a minus sign; every other value,
            // empty included, selects red and a plus sign.
            String atColor = (record.DrCr.equalsIgnoreCase("C")) ? Utils.getColorHex(holder.itemView.getContext(), R.color.colorGreen) : Utils.getColorHex(holder.itemView.getContext(), R.color.colorRed);
            holder.lblName.setText(Utils.fromHtml("<font color='" + atColor + "'>" + "<b>#" + record.DocNo + "</b> - " + record.Details + "</font>"));


            SysTxTp txTp;
            StringBuilder sb = new StringBuilder();
            if (!record.TxTp.isEmpty()) {
                // The type is first looked up in the STK group.
                txTp = myDB.getSysTxtp("STK", record.TxTp);
                // Fall back to the type group taken from the first three characters
                if ((txTp == null) && (record.TxTp.length() > 3)) {
                    // For a TxTp of ABC12 the retry uses group ABC; a code of three characters or
                    // fewer is not retried.
                    String lclSql = record.TxTp.substring(0, 3);
                    txTp = myDB.getSysTxtp(lclSql, record.TxTp);
                }
                // With a match the line shows the code followed by its description in brackets;
                // without one it shows only the code.
                if (txTp != null) {
                    sb.append("Transaction Type: <strong>");
                    sb.append(record.TxTp);
                    sb.append(" (");
                    sb.append(txTp.TxTpDesc);
                    sb.append(")</strong><br/>");
                } else {
                    sb.append("Transaction Type: <strong>");
                    sb.append(record.TxTp);
                    sb.append("</strong><br/>");
                }
            }
            if (!record.Reference.isEmpty()) {
                sb.append("Reference: <strong>");
                sb.append(record.Reference);
                sb.append("</strong><br/>");
            }
            // A blank line separates the type and reference lines from the amount, but only when
            // at least one of them was added.
            if (!sb.toString().isEmpty()) {
                sb.append("<br/>");
            }

            sb.append("Amount: <font color='");
            sb.append(atColor);
            sb.append("'><strong>");
            // The sign comes from DrCr, not from Amount, so a credit of 50 shows in green as a
            // minus before the formatted 50.
            sb.append((record.DrCr.equalsIgnoreCase("C"))?"-":"+");
            sb.append(Utils.format2Decimal(record.Amount));
            sb.append("</strong></font><br/>");

            sb.append("Trans. Date: <strong>");
            sb.append(record.TranDate);
            sb.append("</strong><br/>");
            sb.append("DTO Time: <strong>");
            sb.append(record.DTODate);
            sb.append(" ");
            sb.append(record.DTOTime);
            sb.append("</strong>");
            holder.textDesc.setText(Utils.fromHtml(sb.toString()));


            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, position);
                return false;
            });
            // This second call replaces the long-click handler set just above, so the listener's
            // own boolean decides whether the long press is consumed.
            holder.itemView.setOnLongClickListener(view -> clickListener.onItemLongClick(view, position));
            // Each handler passes the position captured at this bind, which stays until the row is
            // rebound.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));
            holder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, position));
            holder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, position));
            holder.btnOptions.setOnClickListener(view -> clickListener.onOptionsClick(view, position));
            holder.lblName.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.scan_stock_32), null, null, null);

        } catch (Exception e) {
            // Any exception, such as a null field or a failing lookup, ends binding for this row
            // and leaves its views partly set; nothing is reported.
            e.fillInStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(DEBTxan item) {
        feedItemList.add(item);
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound, so their captured positions move up by one.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void restoreItem(DEBTxan item, int position) {
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
        // Rebinds the inserted row and every row after it: inserting at 2 into 5 items gives 6 and
        // rebinds the rows from 2 to 5.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }
}
