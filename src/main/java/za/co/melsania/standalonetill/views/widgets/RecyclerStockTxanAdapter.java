/*
 * Shows stock transactions as record cards, colouring each by whether it is a credit or a debit
 * and describing its type when present, its reference, quantities and date in HTML. Binding
 * consults hubDB to turn a transaction type code into a readable description. The list is shared
 * with the caller and changed through addItem, removeItem and restoreItem, which send change
 * notices for just the affected positions so those rows are rebound with fresh indices. Card
 * clicks, long presses and button clicks go to a ClickListener that reports positions.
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
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.standalonetill.R;

public class RecyclerStockTxanAdapter extends RecyclerView.Adapter<RecyclerStockTxanAdapter.CustomViewHolder>{
    /**
     * Looked up on each bind to turn TXTP codes into type descriptions.
     */
    final hubDB myDB;
    private final List<STKTxan> feedItemList;
    private ClickListener clickListener;
    public RecyclerStockTxanAdapter(hubDB _mydb, List<STKTxan> feedItemList) {
        this.feedItemList = feedItemList;
        myDB=_mydb;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // record_card is inflated without a parent, so full width and content height are applied
        // here.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.record_card,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // This view will match the parent's width
                LinearLayout.LayoutParams.WRAP_CONTENT); // This view will have a dynamic height based on the content
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
        STKTxan stkTxan;
        try {
            stkTxan = feedItemList.get(i);
            // A credit ("C" in any case) uses the green colour and every other DRCR value uses
            // red; the same colour is used for the title and both quantities.
            String htmlColor = (stkTxan.DRCR.equalsIgnoreCase("C")?Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen):Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorRed));

            customViewHolder.lblName.setText(Utils.fromHtml("<font color='"+htmlColor+"'><b>#" + stkTxan.DOCNO + "</b> - "+stkTxan.DETAILS + "</font>"));

            StringBuilder sb = new StringBuilder();

            // The type is looked up first under the STK group. If that returns null and the code
            // has more than three characters, its first three characters are tried as the group,
            // so ABCDE is retried under ABC. If neither finds a match, the raw code is shown.
            if (!stkTxan.TXTP.isEmpty()) {
                SysTxTp sysTxtp = myDB.getSysTxtp("STK", stkTxan.TXTP);
                if (sysTxtp == null) {
                    if (stkTxan.TXTP.length() > 3) {
                        String currentOption = stkTxan.TXTP.substring(0, 3);
                        sysTxtp = myDB.getSysTxtp(currentOption, stkTxan.TXTP);
                    }
                }
                if (sysTxtp != null) {
                    sb.append("Transaction Type: <strong>").append(sysTxtp.TxTp).append(" (").append(sysTxtp.TxTpDesc).append(")</strong>");
                } else {
                    sb.append("Transaction Type: <strong>").append(stkTxan.TXTP).append("</strong>");
                }
            }

            if (!stkTxan.REFNO.isEmpty()) {
                sb.append("<br/>Reference: <strong>").append(stkTxan.REFNO).append("</strong>");
            }

            // The break goes in only when a type or reference line was written, so the quantity
            // line never follows an empty line.
            if (!sb.toString().isEmpty()){
                sb.append("<br/>");
            }

            // Both signs follow one rule written two ways: "C" puts a minus before quantity and
            // link quantity, and any other DRCR puts a plus before both.
            sb.append("Quantity: <font color='"+htmlColor+"'><strong>").append((stkTxan.DRCR.equalsIgnoreCase("C")?"-":"+")).append(Utils.formatWeight(stkTxan.QTY)).append("</strong></font>" +
                    "<br/>Link Quantity: <font color='"+htmlColor+"'><strong>").append((!stkTxan.DRCR.equalsIgnoreCase("C")?"+":"-")).append(Utils.formatWeight(stkTxan.LINKQTY)).append("</strong></font>" +
                    "<br/>Date: <strong>").append(stkTxan.TRANDATE).append("</strong>");

            customViewHolder.textDesc.setText(Utils.fromHtml(sb.toString()));

            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, i);
                return false;
            });

            // This listener returns the callback's boolean, so the ClickListener decides whether
            // the long press is consumed.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                return clickListener.onItemLongClick(view, i);
            });

            customViewHolder.itemView.setOnClickListener(view -> {
                clickListener.onItemClick(view, i);
            });

            customViewHolder.btnDelete.setOnClickListener(view -> {
                clickListener.onDeleteClick(view, i);
            });

            customViewHolder.btnEdit.setOnClickListener(view -> {
                clickListener.onEditClick(view, i);
            });

            customViewHolder.btnOptions.setOnClickListener(view -> {
                clickListener.onOptionsClick(view, i);
            });

            // Every card gets the same stock icon at the left of its title.
            customViewHolder.lblName.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.scan_stock_32), null, null,null);
        } catch (Exception e) {
            // A failure while binding is caught and dropped, leaving the card partly filled.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (feedItemList!=null?feedItemList.size():0);
    }

    /**
     * Appends and notifies only the new last slot, so the indices captured by existing rows remain
     * correct.
     */
    public void addItem(STKTxan stk){
        feedItemList.add(stk);
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * The position must lie inside the list or remove throws. Rows from the position onward are
     * rebound so their captured indices move down; for example, removing index 2 from five rows
     * rebinds the rows now at 2 and 3.
     */
    public void removeItem(int position){
        feedItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public interface ClickListener{
        void onItemClick(View v, int position);
        boolean onItemLongClick(View v1, int position);
        void onEditClick(View view, int position);
        void onDeleteClick(View view, int position);
        void onOptionsClick(View view, int position);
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
            this.textDesc = (TextView)view.findViewById(za.co.melsania.genesissystems.R.id.description);
            this.lblName = (TextView)view.findViewById(za.co.melsania.genesissystems.R.id.lblName);
            this.lblAcc = (TextView)view.findViewById(za.co.melsania.genesissystems.R.id.lblAcc);
            this.btnDelete = (Button)view.findViewById(za.co.melsania.genesissystems.R.id.btnDelete);
            this.btnEdit = (Button)view.findViewById(za.co.melsania.genesissystems.R.id.btnEdit);
            this.btnOptions = (Button)view.findViewById(za.co.melsania.genesissystems.R.id.btnOptions);

            // Edit and options are hidden once, when the holder is created; binding never shows
            // them again, so they stay hidden when the holder is reused.
            this.btnOptions.setVisibility(View.GONE);
            this.btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * The position may be anything from 0 to the current size. The inserted row is bound with its
     * own index, and rows after it are rebound with their shifted indices.
     */
    public void restoreItem(STKTxan item, int position) {
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }
}
