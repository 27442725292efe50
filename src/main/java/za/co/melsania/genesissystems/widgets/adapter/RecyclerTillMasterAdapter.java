/*
 * Shows till records as cards in a RecyclerView. Each bind builds an HTML body from the till's
 * status, cash-up, document, device, store and open/close/DTO fields, then decides which of five
 * action buttons to show. Which buttons appear depends on the editable and isHistory flags passed
 * to the constructor, on the till's status and cash-up number, and on per-user access strings read
 * from GENESIS through Utils.Number_Map_String. Users matched in GENESIS.bad_user pass every
 * access check. Clicks go to a ClickListener that must be set through setOnClickListener before a
 * row is tapped: row, edit and close clicks report the bound position, while print, stats and
 * history report the item itself. addItem, removeItem and restoreItem change the list and send the
 * matching RecyclerView notifications.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.POSTillMaster;

public class RecyclerTillMasterAdapter extends RecyclerView.Adapter<
        RecyclerTillMasterAdapter.CustomViewHolder> {
    /**
     * The list is held by reference, so addItem, removeItem and restoreItem change the caller's
     * list too. getItemCount tolerates null, but those three methods need a non-null mutable list.
     */
    private final List<POSTillMaster> feedItemList;
    /**
     * Set only by setOnClickListener; every click lambda below reads it when the click happens,
     * not at bind time.
     */
    private ClickListener clickListener;
    /**
     * When false, onBindViewHolder leaves all five buttons hidden and sets up only the text and
     * the row clicks.
     */
    boolean editable;
    /**
     * History mode drops the status line, and among the buttons it offers only Print, with no
     * cash-up check, and Stats.
     */
    boolean isHistory;

    public RecyclerTillMasterAdapter(boolean editable, boolean isHistory, List<POSTillMaster> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
        this.isHistory = isHistory;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops item_card's root layout params, so full-width,
        // wrap-content params are set explicitly below. Without them the RecyclerView falls back
        // to its layout manager's default params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            final POSTillMaster feedItem = feedItemList.get(i);
            final StringBuilder message = new StringBuilder();

            // A null STATUS throws in the switch and ends the bind in the catch, as any null
            // string field read below does. For example, "O" shows green OPEN, "X" shows red
            // LOCKED, and an unlisted code such as "P" is shown as-is in black.
            if (!isHistory){
                Context context = customViewHolder.itemView.getContext();
                switch (feedItem.STATUS) {
                    case "O":
                        message.append("<font color='")
                                .append(Utils.getColorHex(context, R.color.colorGreen))
                                .append("'>Status: <b>OPEN</b></font><br>");
                        break;
                    case "C":
                        message.append("<font color='")
                                .append(Utils.getColorHex(context, R.color.colorRed))
                                .append("'>Status: <b>CLOSED</b></font><br>");
                        break;
                    case "X":
                        message.append("<font color='")
                                .append(Utils.getColorHex(context, R.color.colorRed))
                                .append("'>Status: <b>LOCKED</b></font><br>");
                        break;
                    default:
                        message.append("<font color='")
                                .append(Utils.getColorHex(context, R.color.colorBlack))
                                .append("'>Status: <b>")
                                .append(feedItem.STATUS)
                                .append("</b></font><br>");
                        break;
                }
            }

            // Each optional line appears only when its field is set, meaning a positive cash-up
            // number or a non-empty string. The string fields must be non-null, since isEmpty is
            // called on them directly.
            if (feedItem.CASHUPNO > 0) {
                message.append("Cash-Up NO.: <b>")
                        .append(feedItem.CASHUPNO)
                        .append("</b><br>");
            }

            if (!feedItem.LASTTXTP.isEmpty()) {
                message.append("Last TxTp: <b>")
                        .append(feedItem.LASTTXTP)
                        .append("</b><br>");
            }

            if (!feedItem.LASTDOCNO.isEmpty()) {
                message.append("Last DocNo.: <b>")
                        .append(feedItem.LASTDOCNO)
                        .append("</b><br>");
            }

            if (!feedItem.OTLLICKEY.isEmpty()) {
                message.append("Device: <b>")
                        .append(feedItem.OTLLICKEY)
                        .append("</b><br>");
            }

            // Store joins CO and Branch with a slash: CO "01" and Branch "3" give "Store: 01/3".
            // Only CO is tested, so an empty Branch yields "01/".
            if (!feedItem.CO.isEmpty()){
                message.append("Store: <b>")
                        .append(feedItem.CO)
                        .append("/")
                        .append(feedItem.Branch)
                        .append("</b><br>");
            }

            // The time is appended unchecked beside its date, so an empty TIMEOPEN leaves just the
            // date followed by a trailing space.
            if (!feedItem.DATEOPEN.isEmpty()){
                message.append("Open Time: <b>")
                        .append(feedItem.DATEOPEN)
                        .append(" ")
                        .append(feedItem.TIMEOPEN)
                        .append("</b><br>");
            }

            if (!feedItem.DATECLOSE.isEmpty()){
                message.append("Close Time: <b>")
                        .append(feedItem.DATECLOSE)
                        .append(" ")
                        .append(feedItem.TIMECLOSE)
                        .append("</b><br>");
            }

            if (!feedItem.DTODATE.isEmpty()){
                message.append("DTO Time: <b>")
                        .append(feedItem.DTODATE)
                        .append(" ")
                        .append(feedItem.DTOTIME)
                        .append(" ")
                        .append(feedItem.DTOUSER)
                        .append("</b><br>");
            }

            // The title reads "<b>TILLNO</b> - NAME". Both title and body go through
            // Utils.fromHtml so the bold and font tags take effect.
            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + feedItem.TILLNO + "</b> - " + feedItem.NAME));
            customViewHolder.txtBody.setText(Utils.fromHtml(message.toString()));
            // Returning false leaves the long press unconsumed, so the framework may also deliver
            // onItemClick when the finger lifts. Both lambdas capture the position i as it was at
            // bind time.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, i);
                return false;
            });

            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));

            // Users listed in bad_user bypass the access-rights checks below
            boolean isBadUser = Arrays.stream(GENESIS.bad_user).anyMatch((t) -> t.equalsIgnoreCase(GENESIS.CURRENT_SYSUSER));
            // The user code is checked only when the system user did not match; a match on either
            // one is enough.
            if (!isBadUser)
                isBadUser = Arrays.stream(GENESIS.bad_user).anyMatch((t) -> t.equalsIgnoreCase(GENESIS.CURRENT_USERCODE));

            // Holders are recycled, so every button is hidden again before the checks below.
            // Otherwise a button shown for an earlier till would stay visible on this one.
            customViewHolder.btn1.setVisibility(View.GONE);
            customViewHolder.btn2.setVisibility(View.GONE);
            customViewHolder.btn3.setVisibility(View.GONE);
            customViewHolder.btn4.setVisibility(View.GONE);
            customViewHolder.btn5.setVisibility(View.GONE);

            if (editable) {
                if (!isHistory){
                    // CHECK IF THE USER'S ALLOWED TO ACCESS EDIT
                    if (Utils.Number_Map_String(GENESIS.USER_POS_Access, 15).equalsIgnoreCase("Y") || isBadUser) {
                        // Edit is offered only for closed tills (STATUS "C", any case), and it
                        // reports the position, not the item.
                        if (feedItem.STATUS.equalsIgnoreCase("C")) {
                            // SHOW THE "EDIT-BUTTON"--------------------------------
                            customViewHolder.btn1.setText("Edit");
                            customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(
                                    customViewHolder.itemView.getContext(),
                                    R.drawable.edit), null, null);
                            customViewHolder.btn1.setVisibility(View.VISIBLE);
                            customViewHolder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, i));
                        }
                    }

                    // CHECK IF THE USER'S ALLOWED TO ACCESS DELETE
                    if (Utils.Number_Map_String(GENESIS.USER_POS_Access, 26).equalsIgnoreCase("Y") || isBadUser) {
                        // This is the reverse of the Edit case: any status other than "C" gets a
                        // button labelled Close, and its click goes to onDeleteClick with the
                        // position.
                        if (!feedItem.STATUS.equalsIgnoreCase("C")) {
                            // SHOW THE "DELETE-BUTTON"-----------------------------
                            customViewHolder.btn2.setText("Close");
                            customViewHolder.btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(
                                    customViewHolder.itemView.getContext(),
                                    R.drawable.remove_32), null, null);
                            customViewHolder.btn2.setVisibility(View.VISIBLE);
                            customViewHolder.btn2.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
                        }
                    }

                    // HISTORY ACCESS
                    boolean canHistory = Utils.Number_Map_String(GENESIS.USER_COF_Access, 26).equalsIgnoreCase("Y");
                    // History rights come from USER_COF_Access rather than USER_POS_Access. The
                    // button does not depend on status or cash-up number, and it hands over the
                    // item itself.
                    if (canHistory || isBadUser) {
                        // SHOW THE "HISTORY-BUTTON"-----------------------------
                        customViewHolder.btn4.setText("History");
                        customViewHolder.btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(
                                customViewHolder.itemView.getContext(),
                                R.drawable.time_machine32), null, null);
                        customViewHolder.btn4.setVisibility(View.VISIBLE);
                        customViewHolder.btn4.setOnClickListener(view -> clickListener.onHistoryClick(view, feedItem));
                    }

                    // CHECK IF THE USER'S ALLOWED TO ACCESS PRINT
                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 28).equalsIgnoreCase("Y") || isBadUser) {
                        // Print needs a cash-up here, so a current till with CASHUPNO of 0 or less
                        // gets no Print button.
                        if (feedItem.CASHUPNO > 0){
                            // SHOW THE "PRINT-BUTTON BUTTON"-----------------------------
                            customViewHolder.btn3.setText("Print");
                            customViewHolder.btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(
                                    customViewHolder.itemView.getContext(),
                                    R.drawable.print_32), null, null);
                            customViewHolder.btn3.setVisibility(View.VISIBLE);
                            customViewHolder.btn3.setOnClickListener(view -> clickListener.onPrintClick(view, feedItem));
                        }
                    }
                }else{
                    // CHECK IF THE USER'S ALLOWED TO ACCESS PRINT
                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 28).equalsIgnoreCase("Y") || isBadUser) {
                        // SHOW THE "PRINT-BUTTON BUTTON"-----------------------------
                        customViewHolder.btn3.setText("Print");
                        customViewHolder.btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(
                                customViewHolder.itemView.getContext(),
                                R.drawable.print_32), null, null);
                        // Unlike the current-till branch, history rows get Print regardless of
                        // CASHUPNO.
                        customViewHolder.btn3.setVisibility(View.VISIBLE);
                        customViewHolder.btn3.setOnClickListener(view -> clickListener.onPrintClick(view, feedItem));
                    }
                }

                // CHECK IF THE USER'S ALLOWED TO ACCESS Stats
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 20).equalsIgnoreCase("Y") || isBadUser) {
                    // Stats applies in both modes, but like Print for current tills it needs a
                    // positive cash-up number.
                    if (feedItem.CASHUPNO > 0){
                        // SHOW THE "STATS BUTTON"-----------------------------
                        customViewHolder.btn5.setText("Stats");
                        customViewHolder.btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(
                                customViewHolder.itemView.getContext(),
                                R.drawable.stats_32), null, null);
                        customViewHolder.btn5.setVisibility(View.VISIBLE);
                        customViewHolder.btn5.setOnClickListener(view -> clickListener.onStatsClick(view, feedItem));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null field or a position past the list end, stops the bind
            // at that step and is swallowed. The row then keeps only what was set before the
            // failure.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (feedItemList != null) ? feedItemList.size() : 0;
    }

    /**
     * Holds item_card's title, body and five action buttons. The buttons start hidden and are
     * revealed only by onBindViewHolder.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final Button btn1;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn2;
        protected final Button btn3;
        protected final Button btn4;
        protected final Button btn5;

        public CustomViewHolder(View view) {
            super(view);

            this.btn1 = (Button) view.findViewById(R.id.btn1);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.txtBody = (TextView) view.findViewById(R.id.txtBody);
            this.btn2 = (Button) view.findViewById(R.id.btn2);
            this.btn3 = (Button) view.findViewById(R.id.btn3);
            this.btn4 = (Button) view.findViewById(R.id.btn4);
            this.btn5 = (Button) view.findViewById(R.id.btn5);

            this.btn1.setVisibility(View.GONE);
            this.btn2.setVisibility(View.GONE);
            this.btn3.setVisibility(View.GONE);
            this.btn4.setVisibility(View.GONE);
            this.btn5.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the item and notifies at the new last index: a list of 3 becomes 4, and index 3 is
     * announced.
     */
    public void addItem(POSTillMaster item) {
        this.feedItemList.add(item);
        this.notifyItemInserted(this.feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        this.feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed position onward refreshes the positions captured by the click
        // lambdas of the rows that moved up. The count passed is the new list size, which covers
        // every remaining row from that position.
        notifyItemRangeChanged(position, this.feedItemList.size());
    }

    /**
     * Position-based callbacks receive the adapter position captured at bind time; print, stats
     * and history receive the POSTillMaster directly.
     */
    public interface ClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onPrintClick(View view, POSTillMaster item);

        void onStatsClick(View view, POSTillMaster item);

        void onHistoryClick(View view, POSTillMaster item);
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inserts at position, so putting back a row at the index removeItem took it from restores its
     * place. The position must lie between 0 and the list size.
     */
    public void restoreItem(POSTillMaster item, int position) {
        this.feedItemList.add(position, item);
        notifyItemInserted(position);
    }
}
