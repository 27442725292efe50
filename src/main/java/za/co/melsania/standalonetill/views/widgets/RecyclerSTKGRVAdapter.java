/*
 * Binds goods-received and return document headers (STKGRVHEAD) into card rows of a RecyclerView,
 * building each card body as an HTML string that Utils.fromHtml renders. Each bind looks up the
 * supplier name through accountDB and writes it back onto the list item, so scrolling changes the
 * list's objects. The select_only flag, set at construction, decides whether a row is a single
 * pick target with its action strip hidden, or shows the strip with print, edit and delete
 * buttons. Every tap goes to the ClickListener passed through setOnClickListner, along with the
 * position the row was bound at, so that listener must be set before the user can tap.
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
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKGRVAdapter extends RecyclerView.Adapter<RecyclerSTKGRVAdapter.CustomViewHolder> {
    /**
     * Held by reference, not copied; getItemCount reads its size live, so any caller that changes
     * the list must notify the adapter.
     */
    private final List<STKGRVHEAD> feedItemList;
    private ClickListener clickListener;
    private final accountDB ACCDB;
    /**
     * Fixed at construction: true makes each row one click target and hides vwAction.
     */
    private final boolean select_only;

    public RecyclerSTKGRVAdapter(accountDB ACCDB, List<STKGRVHEAD> feedItemList,boolean select_only) {
        this.feedItemList = feedItemList;
        this.select_only = select_only;
        this.ACCDB = ACCDB;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout's own root params, so the next line sets
        // full-width, wrap-height params explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            final STKGRVHEAD feedItem = feedItemList.get(i);

            //look up the supplier name for the account in the database
            try {
                // Runs a database lookup on every bind, keyed on company, branch, account and the
                // AP value. A missing record gives "Unknown Supplier"; an exception leaves Name at
                // whatever it held before.
                CRDMaster crd = ACCDB.getCRDMaster(feedItem.CO,feedItem.Branch, feedItem.Account, feedItem.AP);
                if (crd != null) {
                    feedItem.Name = crd.Name;
                } else {
                    feedItem.Name = "Unknown Supplier";
                }
            }catch (Exception ignored){
                ignored.fillInStackTrace();
            }

            StringBuilder msg = new StringBuilder();

            // Only STKGRV and STKRTD get a coloured type line; any other TXTP value writes no type
            // line at all.
            if (feedItem.TXTP.equalsIgnoreCase("STKGRV")) {
                String color = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorGreen);
                msg.append("Type: <font color='");
                msg.append(color);
                msg.append("'><b>Receiving</b></font><br>");
            } else if (feedItem.TXTP.equalsIgnoreCase("STKRTD")) {
                String color = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorRed);
                msg.append("Type: <font color='");
                msg.append(color);
                msg.append("'><b>Return</b></font><br>");
            }

            msg.append("Account: <b>");
            msg.append(feedItem.Account);
            msg.append("</b><br>");

            // DocNo, DOCDATE and DOCREFERENCE each add a line only when non-empty; a null field
            // throws and ends the bind through the outer catch.
            if (!feedItem.DocNo.isEmpty()) {
                String color = Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorAccent);
                msg.append("Invoice No.: <font color='");
                msg.append(color);
                msg.append("'><b>");
                msg.append(feedItem.DocNo);
                msg.append("</b></font><br>");
            }

            if (!feedItem.DOCDATE.isEmpty()) {
                msg.append("Invoice Date: <b>");
                msg.append(feedItem.DOCDATE);
                msg.append("</b><br>");
            }

            if (!feedItem.DOCREFERENCE.isEmpty()) {
                msg.append("Invoice Ref.: <b>");
                msg.append(feedItem.DOCREFERENCE);
                msg.append("</b><br>");
            }

            msg.append("Line(s): <b>");
            msg.append(feedItem.DETAILLINES);
            msg.append("</b>");

            // "E" shows the excl. total, and any other indicator, including an empty one, shows
            // the incl. total. The sign is "+" only for STKGRV, so STKRTD and any other type get
            // "-". For example, a return with indicator "I" and GRVTOTALINCL 115 gives "Total
            // Incl.: -" followed by format2Decimal(115).
            if (feedItem.TAXINDICATOR.equalsIgnoreCase("E")) {
                msg.append("<br>Total Excl.: <b>");
                msg.append(feedItem.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-");
                msg.append(Utils.format2Decimal(feedItem.GRVTOTALEXCL));
                msg.append("</b>");
            } else {
                msg.append("<br>Total Incl.: <b>");
                msg.append(feedItem.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-");
                msg.append(Utils.format2Decimal(feedItem.GRVTOTALINCL));
                msg.append("</b>");
            }

            // Upper-casing first lets a stored "o" match case "O"; codes outside the nine listed
            // are shown as stored, so "Z" appears as "Status: Z".
            switch (feedItem.GRVSTATUS.toUpperCase()) {
                case "O":
                    msg.append("<br>Status: <b>OPEN</b>");
                    break;
                case "X":
                    msg.append("<br>Status: <b>PARKED</b>");
                    break;
                case "S":
                    msg.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "T":
                    msg.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "P":
                    msg.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    msg.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "W":
                    msg.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "R":
                    msg.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "C":
                    msg.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                default:
                    msg.append("<br>Status: <b>");
                    msg.append(feedItem.GRVSTATUS);
                    msg.append("</b>");
                    break;
            }

            // The auth line is added only when AUTHDATE is set, joining date, time and user in one
            // bold run.
            if(!feedItem.AUTHDATE.isEmpty()) {
                msg.append("<br>Auth Time: <b>");
                msg.append(feedItem.AUTHDATE);
                msg.append(" ");
                msg.append(feedItem.AUTHTIME);
                msg.append(" BY: ");
                msg.append(feedItem.AUTHUSER);
                msg.append("</b><br>");
            }

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("<b>" + feedItem.GRVDATE + "</b> "));
            customViewHolder.edtBody.setText(Utils.fromHtml(msg.toString()));
            // Falls back to the account code when the name is empty, for example when a lookup
            // exception left Name blank.
            customViewHolder.edtTitle.setText(Utils.fromHtml(feedItem.GRVNO + " - <b>" + (feedItem.Name.isEmpty() ? feedItem.Account : feedItem.Name) + "<b>"));

            if (select_only) {
                customViewHolder.vwAction.setVisibility(View.GONE);
                // The lambda captures i as it was at bind time; if rows move without a rebind, the
                // listener receives the old position.
                customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
            } else {
                customViewHolder.vwAction.setVisibility(View.VISIBLE);
                // In full mode the three text views take clicks one by one instead of the whole
                // itemView.
                customViewHolder.edtBottomLine.setOnClickListener(view -> clickListener.onItemClick(view, i));
                customViewHolder.edtBody.setOnClickListener(view -> clickListener.onItemClick(view, i));
                customViewHolder.edtTitle.setOnClickListener(view -> clickListener.onItemClick(view, i));
                // Reset to GONE before the status test because holders are recycled; a delete
                // button made visible for an earlier row would otherwise stay visible.
                customViewHolder.btnDelete.setVisibility(View.GONE);

                // Delete is offered only for statuses O, X and 5, compared case-insensitively.
                if (feedItem.GRVSTATUS.equalsIgnoreCase("O") || feedItem.GRVSTATUS.equalsIgnoreCase("X") || feedItem.GRVSTATUS.equalsIgnoreCase("5")) {
                    customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                }
            }

            // These are attached in both modes, so the buttons respond whenever they are visible.
            customViewHolder.btnPrint.setOnClickListener(view -> clickListener.onPrintClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
        }catch (Exception ignored){
            ignored.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListner) {
        this.clickListener = clickListner;
    }

    /**
     * Looks up the card's views once per holder, so binding reuses them without repeated
     * findViewById calls.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;

        protected final Button btnPrint,btnEdit,btnDelete;

        protected final View vwAction;

        public CustomViewHolder(View view) {
            super(view);
            edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            edtBody = (TextView) view.findViewById(R.id.txtBody);
            edtBottomLine = (TextView) view.findViewById(R.id.txtBottomLine);

            btnPrint = view.findViewById(R.id.btnPrint);
            btnEdit = view.findViewById(R.id.btnEdit);
            btnDelete = view.findViewById(R.id.btnDelete);

            vwAction = view.findViewById(R.id.vwAction);
        }
    }

    /**
     * Each callback receives the tapped view and the adapter position captured at bind time; the
     * caller resolves the item from its own list.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);

        void onEditClick(View v, int position);

        void onPrintClick(View v, int position);

        void onDeleteClick(View v,int position);

        void onUpdateClick(View v, int position, STKGRVHEAD row);
    }
}
