/*
 * Renders pick slip headers as cards in a RecyclerView. onBindViewHolder turns each header into an
 * HTML title, body and bottom line, then wires taps to a shared ClickListener. The select_only
 * flag, fixed at construction, picks one of two layouts: in one, the whole card is a single tap
 * target and the action bar is hidden; in the other, the text views and buttons raise separate
 * events. Handlers read the listener only when tapped, so setOnClickListner may run before or
 * after binding.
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
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.standalonetill.R;

public class RecyclerPickSlipsAdapter extends RecyclerView.Adapter<RecyclerPickSlipsAdapter.CustomViewHolder> {
    /**
     * Held as given, not copied; rows are read by position at bind time.
     */
    private final List<ORDPickSlipHdr> feedItemList;
    private ClickListener clickListener;
    private final boolean select_only;

    public RecyclerPickSlipsAdapter(List<ORDPickSlipHdr> feedItemList, boolean select_only) {
        this.feedItemList = feedItemList;
        this.select_only = select_only;
    }

    @Override
    public RecyclerPickSlipsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params are dropped; the next line sets
        // full width and content height.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        try {
            // Any exception after this point is caught below, leaving the holder with whatever it
            // already showed.
            final ORDPickSlipHdr tableRowItem = feedItemList.get(position);
            StringBuilder Body = new StringBuilder();
            Body.append("Account: <b>").append(tableRowItem.Account).append("</b><br>");
            // Optional lines need a non-empty leading field; an empty ImportDocNo, for example,
            // drops the Invoice line, while Account always shows.
            if (!tableRowItem.DocNo.isEmpty()) {
                Body.append("Order: <b>").append(tableRowItem.DocNo).append("</b><br>");
            }
            if (!tableRowItem.ImportDocNo.isEmpty()) {
                Body.append("Invoice: <b>").append(tableRowItem.ImportDocNo).append("</b><br>");
            }
            // The date alone decides whether the line appears; time and user follow as stored,
            // giving "Closed: <date> <time>[U:<user>]".
            if (!tableRowItem.CloseDate.isEmpty()) {
                Body.append("Closed: <b>").append(tableRowItem.CloseDate).append(" ").append(tableRowItem.CloseTime).append("[U:").append(tableRowItem.CloseUser).append("]</b><br>");
            }
            if (!tableRowItem.ImportDate.isEmpty()) {
                Body.append("Imported: <b>").append(tableRowItem.ImportDate).append(" ").append(tableRowItem.ImportTime).append("[U:").append(tableRowItem.ImportUser).append("]</b><br>");
            }
            // "0", "5" and "9" become OPEN, CLOSED and INVOICED; any other code, say "3", prints
            // raw as "Status: 3".
            switch (tableRowItem.Status) {
                case "5":
                    Body.append("Status: <b>CLOSED</b><br>");
                    break;
                case "9":
                    Body.append("Status: <b>INVOICED</b><br>");
                    break;
                case "0":
                    Body.append("Status: <b>OPEN</b><br>");
                    break;
                default:
                    Body.append("Status: <b>").append(tableRowItem.Status).append("</b><br>");
            }


            // All strings go through Utils.fromHtml so the <b> and <br> tags render as formatting.
            String BottomLine = "<b>" + tableRowItem.CreateDate + "</b> " + tableRowItem.CreateTime;
            holder.edtBottomLine.setText(Utils.fromHtml(BottomLine));
            holder.edtBody.setText(Utils.fromHtml(Body.toString()));
            String HeaderTitle = "<font >#" + tableRowItem.PickSlipNo + "</font>";
            holder.edtTitle.setText(Utils.fromHtml(HeaderTitle));

            // Lambdas capture the bound position, so a tap reports the index this holder had when
            // bound.
            if (select_only) {
                holder.vwAction.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, position));
            } else {
                holder.vwAction.setVisibility(View.VISIBLE);
                holder.edtBottomLine.setOnClickListener(v -> clickListener.onItemClick(v, position));
                holder.edtBody.setOnClickListener(v -> clickListener.onItemClick(v, position));
                holder.edtTitle.setOnClickListener(v -> clickListener.onItemClick(v, position));
                // Hidden first because holders are recycled; otherwise a card reused after an open
                // slip would keep Delete showing. Only status "0", compared ignoring case, brings
                // it back.
                holder.btnDelete.setVisibility(View.GONE);
                if (tableRowItem.Status.equalsIgnoreCase("0"))
                    holder.btnDelete.setVisibility(View.VISIBLE);
            }
            holder.btnPrint.setOnClickListener(v -> clickListener.onPrintClick(v, position));
            holder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, position));
            holder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, position));
        } catch (Exception e) {
            // Refreshes the stack trace only; the error is neither logged nor shown.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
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
            this.vwAction = itemView.findViewById(R.id.vwAction);
        }
    }

    /**
     * Each callback gets the tapped view and row position; the receiver looks the record up in its
     * own list.
     */
    public interface ClickListener {
        void onUpdateClick(View v, int position, ORDPickSlipHdr record);

        void onItemClick(View v, int position);

        void onPrintClick(View v, int position);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    /**
     * Replaces any earlier listener; cards already shown use the new one on their next tap.
     */
    public void setOnClickListner(ClickListener clickListner) {
        clickListener = clickListner;
    }
}
