/*
 * Shows VIP members as select_card_grid cards. Each title holds the member number and name. The
 * body lists cell, card and status lines, and the right side shows the member's point balance and
 * its money value. The balance is read from accountDB on every bind, and the value applies a
 * percentage taken from GENESIS.VIP_Param. Taps and long presses go to a ClickListener set by the
 * host, as do the Edit and Transactions buttons in editable mode. addItem, removeItem and
 * restoreItem edit the caller's list in place and notify the RecyclerView.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.standalonetill.R;

public class RecyclerVIPMemberAdapter extends RecyclerView.Adapter<RecyclerVIPMemberAdapter.CustomViewHolder> {
    /**
     * Used only in binding, to look up each member's points by company and VIP number.
     */
    private final accountDB ACCDB;
    final boolean editable;
    private final List<VIPMember> feedItemList;
    private ClickListener clickListener;

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final TextView txtBodyRight;
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;

        public CustomViewHolder(View view) {
            super(view);
            this.btn1 = view.findViewById(R.id.btn1);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtBody = view.findViewById(R.id.txtBody);
            this.btn2 = view.findViewById(R.id.btn2);
            this.btn3 = view.findViewById(R.id.btn3);
            this.txtBodyRight = view.findViewById(R.id.txtBodyRight);
        }
    }

    /**
     * The list is kept by reference, so later changes should go through the adapter's add, remove
     * and restore methods to keep the notifications in step.
     */
    public RecyclerVIPMemberAdapter(accountDB _ACCDB, boolean _editable, List<VIPMember> _feedItemList) {
        this.feedItemList = _feedItemList;
        this.ACCDB = _ACCDB;
        editable = _editable;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int i) {
        // With a null parent the XML root's layout params are dropped, so full width and content
        // height are set on the next line.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_card_grid, null);
        myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int _pos) {
        try {
            VIPMember feedItem;
            feedItem = feedItemList.get(_pos);
            StringBuilder details = new StringBuilder();

            // Each non-empty field adds its own line ending in <br>, so absent fields leave no
            // blank line; these fields must be non-null, since a null one throws and the catch
            // below ends the bind early.
            if (!feedItem.CellNo.isEmpty())
                details.append("Cell No.: <b>").append(feedItem.CellNo).append("</b><br>");
            if (!feedItem.VIPCardNo.isEmpty())
                details.append("Card No.: <b>").append(feedItem.VIPCardNo).append("</b><br>");
            if (!feedItem.VendorCardNo.isEmpty())
                details.append("Vendor Card No.: <b>").append(feedItem.VendorCardNo).append("</b><br>");
            // An empty status adds no status line; any code other than the four below is shown
            // as-is in black.
            if (!feedItem.Status.isEmpty()) {
                Context context = holder.itemView.getContext();
                switch (feedItem.Status) {
                    case "A": //Active
                        details.append("<font color='").append(Utils.getColorHex(context, R.color.colorGreen)).append("'>Status: <b>ACTIVE</b></font><br>");
                        break;
                    case "I": //In-Active
                        details.append("<font color='").append(Utils.getColorHex(context, R.color.colorRed)).append("'>Status: <b>IN-ACTIVE</b></font><br>");
                        break;
                    case "X": //Removed
                        details.append("<font color='").append(Utils.getColorHex(context, R.color.colorRed)).append("'>Status: <b>REMOVED</b></font><br>");
                        break;
                    case "H": //On-Hold
                        details.append("<font color='").append(Utils.getColorHex(context, R.color.colorRed)).append("'>Status: <b>ON-HOLD</b></font><br>");
                        break;
                    default:
                        details.append("<font color='").append(Utils.getColorHex(context, R.color.colorBlack)).append("'>Status: <b>").append(feedItem.Status).append("</b></font><br>");
                        break;
                }
            }
            // Example: VIPNo "1001" with name "Jane" shows a bold 1001 followed by " - Jane".
            holder.txtTitle.setText(Utils.fromHtml(String.format("<b>%s</b> - %s", feedItem.VIPNo, feedItem.Name)));
            holder.txtBody.setText(Utils.fromHtml(details.toString()));
            // Queried on every bind, so each time a card scrolls back into view the lookup runs
            // again.
            long VIPPoints = ACCDB.getVIPMemberPoints(feedItem.CO, feedItem.VIPNo);
            // VIPFactor is a double, so the int percentage widens and the division below is not
            // integer division; e.g. 250 points at a percentage of 5 gives 250 * (5 / 100.0) =
            // 12.5 before formatting.
            double VIPFactor = Utils.String2Int(Utils.Number_Map_String(GENESIS.VIP_Param, 2));
            VIPFactor = VIPPoints * (VIPFactor / 100);
            String VIPDetails = "Point(s): <b>" + VIPPoints + "</b><br>";
            VIPDetails += "Value: <b>" + Utils.format2Decimal(VIPFactor) + "</b><br>";
            holder.txtBodyRight.setText(Utils.fromHtml(VIPDetails));

            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, _pos);
                // Returning false leaves the long press unhandled, so lifting the finger can also
                // fire the item click listener set next.
                return false;
            });

            // Handlers capture _pos at bind time and read clickListener only when tapped, so the
            // listener must be set before the first tap.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, _pos));
            // When the adapter is not editable, the buttons keep whatever setup the layout gives
            // them.
            if (editable) {
                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null, null);
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, _pos));

                holder.btn2.setText("Transactions");
                holder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.ledger_32), null, null, null);
                holder.btn2.setVisibility(View.VISIBLE);

                // Passes the VIPMember object itself rather than its position.
                holder.btn2.setOnClickListener(view -> clickListener.onClick01(view, feedItem));
            }
        } catch (Exception ex) {
            // Binding failures are swallowed; the card keeps what was set before the failing step.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public void addItem(VIPMember model) {
        feedItemList.add(model);
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int pos) {
        feedItemList.remove(pos);
        notifyItemRemoved(pos);
        // Rows after pos shift up one and carry stale captured positions, so they are rebound from
        // pos with a count equal to the new size.
        notifyItemRangeChanged(pos, feedItemList.size());
    }

    /**
     * Always returns false and only stores the listener.
     */
    public boolean setOnClickListener(ClickListener _clickListener) {
        clickListener = _clickListener;
        return false;
    }

    /**
     * The position callbacks carry the index captured at bind time; the onClick01 to onClick03
     * callbacks carry the member record.
     */
    public interface ClickListener {
        //Implement in your activity/fragment
        void onEditClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onClick01(View view, VIPMember member);

        void onClick02(View view, VIPMember member);

        void onClick03(View view, VIPMember member);
    }

    public void restoreItem(VIPMember model, int position) {
        // The position must lie between 0 and the current size, as List.add requires.
        feedItemList.add(position, model);
        notifyItemInserted(position);
    }
}
