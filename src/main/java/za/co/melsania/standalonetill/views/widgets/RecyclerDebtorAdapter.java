/*
 * Shows debtor accounts from a list of DEBMaster rows as RecyclerView cards inflated from the
 * select_card_grid layout. Each bind builds three HTML strings and passes them through
 * Utils.fromHtml. The title holds the account and name. The body holds trade name, status, joined
 * address, coordinates and two yes/no flags. The right column holds credit limit, balance owing
 * and open-to-buy. Taps on the card and its buttons go to a ClickListener that must be set through
 * setOnClickListener before rows are tapped. The list passed in is shared with the caller, and
 * addItem, removeItem and restoreItem change it in place and then notify the RecyclerView.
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
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.standalonetill.R;

public class RecyclerDebtorAdapter extends RecyclerView.Adapter<RecyclerDebtorAdapter.CustomViewHolder> {

    /**
     * When true, each row except the account in parameter 76 gets the Edit and Trans. buttons;
     * when false those buttons are hidden on every row.
     */
    final boolean editable;
    /**
     * Stored as passed in, not copied, so addItem, removeItem and restoreItem change the caller's
     * list; a null list reports zero items.
     */
    private final List<DEBMaster> feedItemList;
    private final accountDB ACCDB;
    private ClickListener clickListener;

    /**
     * Card callbacks: the position-based ones receive the index captured when the row was last
     * bound, while the numbered ones receive the DEBMaster row itself.
     */
    public interface ClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onClick01(View v, DEBMaster row);

        void onClick02(View v, DEBMaster row);

        void onClick03(View v, DEBMaster row);

        void onClick04(View v, DEBMaster row);

        void onClick05(View v, DEBMaster row);

    }

    public RecyclerDebtorAdapter(accountDB deb, boolean editable, List<DEBMaster> feedItemList) {
        this.feedItemList = feedItemList;
        this.ACCDB = deb;
        this.editable = editable;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with no parent drops the root's layout attributes from XML, so the next line
        // sets full width and content height explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_card_grid, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        try {
            final Context ctx = customViewHolder.itemView.getContext();

            final DEBMaster row = feedItemList.get(i);

            // The click lambdas below capture this bind-time index; rows shifted by removeItem or
            // restoreItem only get their new index once they are rebound.
            final int position = i;

            // Credit still available. For example, limit 5000 and balance 1200 give 3800, shown in
            // green; limit 1000 and balance 1500 give -500, which the else branch shows as zero in
            // red.
            double openToBuy = row.CreditLimit - row.DEFAULT_BALANCE;
            String BodyRight = "CREDIT  LIMIT: <b>" + Utils.format2Decimal(row.CreditLimit) + "</b><br>";
            // A positive balance owing is red; a zero or negative balance is green.
            if (row.DEFAULT_BALANCE > 0) {
                BodyRight += "<font color='" + Utils.getColorHex(ctx, R.color.colorRed) + "'>" + "BALANCE OWING: <b>" + Utils.format2Decimal(row.DEFAULT_BALANCE) + "</b></font><br>";
            } else {
                BodyRight += "<font color='" + Utils.getColorHex(ctx, R.color.colorGreen) + "'>" + "BALANCE OWING: <b>" + Utils.format2Decimal(row.DEFAULT_BALANCE) + "</b></font><br>";
            }

            if (openToBuy > 0) {
                BodyRight += "<font color='" + Utils.getColorHex(ctx, R.color.colorGreen) + "'>" + "OPEN TO BUY: <b>" + Utils.format2Decimal(openToBuy) + "</b></font><br>";
            } else {
                BodyRight += "<font color='" + Utils.getColorHex(ctx, R.color.colorRed) + "'>" + "OPEN TO BUY: <b>" + Utils.format2Decimal(0.0F) + "</b></font><br>";
            }


            StringBuilder Body = new StringBuilder();
            // isEmpty is called directly on TradeName, Status, the address parts, the coordinates
            // and the flags, so each must be non-null on the row.
            if (!row.TradeName.isEmpty()) {
                Body.append("Trade Name: <b>").append(row.TradeName).append("</b><br>");
            }

            if (!row.Status.isEmpty()) {
                // H, X and O map to labelled, coloured states; any other code is shown as stored
                // in black, and an empty status adds no line at all.
                switch (row.Status) {
                    case "H":
                        Body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorRed)).append("'>Status: <b>ON-HOLD</b></font><br>");
                        break;
                    case "X":
                        Body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorRed)).append("'>Status: <b>REMOVED</b></font><br>");
                        break;
                    case "O":
                        Body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorGreen)).append("'>Status: <b>OPEN</b></font><br>");
                        break;
                    default:
                        Body.append("<font color='").append(Utils.getColorHex(ctx, R.color.colorBlack)).append("'>Status: <b>").append(row.Status).append("</b></font><br>");
                        break;
                }
            }

            // Joins the non-empty address parts and post code, adding a comma only once something
            // is already present, so no leading or doubled commas appear; e.g. "1 Main Rd", "",
            // "Town", "" and post code "2000" give "1 Main Rd, Town, 2000".
            String address = "";
            if (!row.BusAddress1.isEmpty()) {
                address += row.BusAddress1;
            }
            if (!row.BusAddress2.isEmpty()) {

                if (!address.isEmpty()) {
                    address += ", ";
                }
                address += row.BusAddress2;
            }

            if (!row.BusAddress3.isEmpty()) {

                if (!address.isEmpty()) {
                    address += ", ";
                }
                address += row.BusAddress3;
            }

            if (!row.BusAddress4.isEmpty()) {

                if (!address.isEmpty()) {
                    address += ", ";
                }
                address += row.BusAddress4;
            }

            if (!row.BusPostCode.isEmpty()) {

                if (!address.isEmpty()) {
                    address += ", ";
                }
                address += row.BusPostCode;
            }

            if (!address.isEmpty()) {
                Body.append("Address: <b>").append(address).append("</b><br>");
            }

            // Shown when either coordinate is set; a missing one prints as an empty value inside
            // its brackets.
            if (!row.Latitude.isEmpty() || !row.Longitude.isEmpty()) {
                // Append the marker position to the description
                Body.append("Geo Location: <b>[lat:").append(row.Latitude).append("][long:").append(row.Longitude).append("]</b><br>");
            }

            // Only a Y in either case reads YES; an empty or any other value reads NO.
            Body.append("Allow Promotion: <b>").append(row.AllowPromo.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");
            Body.append("Allow Debtor Deals: <b>").append(row.DebDeal.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");

            // The title puts the account in bold, then a dash and the name.
            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + row.Account + "</b> - " + row.Name));
            customViewHolder.txtBody.setText(Utils.fromHtml(Body.toString()));
            customViewHolder.txtBodyRight.setText(Utils.fromHtml(BodyRight));

            // Returning false leaves the long press unconsumed, so lifting the finger can also
            // deliver onItemClick. Both item handlers call the listener directly, so
            // setOnClickListener must have been called before the card is tapped.
            customViewHolder.itemView.setOnLongClickListener(view -> {

                clickListener.onItemLongClick(view, position);

                return false;
            });

            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

            // Parameter 76 holds the account that must not be edited from this list
            if (editable && !row.Account.equalsIgnoreCase(Utils.Number_Map_String(GENESIS.CO_Param, 76))) {

                // The text is cleared and the label is given as a hint, which a TextView shows
                // while its text is empty, with the icon drawn above it.
                customViewHolder.btn1.setText("");
                customViewHolder.btn1.setHint("Edit");
                customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null);
                customViewHolder.btn1.setVisibility(View.VISIBLE);
                customViewHolder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, position));

                customViewHolder.btn2.setText("");
                customViewHolder.btn2.setHint("Trans.");
                customViewHolder.btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.ledger_32), null, null);
                customViewHolder.btn2.setVisibility(View.VISIBLE);
                customViewHolder.btn2.setOnClickListener(view -> clickListener.onClick01(view, row));

                customViewHolder.btn3.setText("");
                customViewHolder.btn3.setHint("Statement");
                customViewHolder.btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.statement_32), null, null);
                customViewHolder.btn3.setVisibility(View.GONE);
                customViewHolder.btn3.setOnClickListener(view -> clickListener.onClick03(view, row));
            } else {
                // Hiding the buttons and dropping their listeners stops a recycled holder from
                // keeping actions bound for a row shown earlier.
                customViewHolder.btn1.setVisibility(View.GONE);
                customViewHolder.btn1.setOnClickListener(null);
                customViewHolder.btn2.setVisibility(View.GONE);
                customViewHolder.btn2.setOnClickListener(null);
                customViewHolder.btn3.setVisibility(View.GONE);
                customViewHolder.btn3.setOnClickListener(null);
            }

            customViewHolder.btn4.setText("");
            customViewHolder.btn4.setHint("Map");
            customViewHolder.btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.place_maker_32), null, null);
            customViewHolder.btn4.setVisibility(View.GONE);
            customViewHolder.btn4.setOnClickListener(view -> clickListener.onClick04(view, row));

            customViewHolder.btn5.setText("Contacts");
            customViewHolder.btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.contact_32), null, null);
            customViewHolder.btn5.setVisibility(View.GONE);
            customViewHolder.btn5.setOnClickListener(view -> clickListener.onClick05(view, row));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    /**
     * Appends at the end and notifies just that one insertion at the new last index.
     */
    public void addItem(DEBMaster item) {
        feedItemList.add(item);
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes by index, then rebinds from that position on so later rows capture their shifted
     * indexes; position must be from 0 to size-1, or List.remove throws.
     */
    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    /**
     * Replaces any earlier listener; the return value is false in every case.
     */
    public boolean setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return false;
    }

    /**
     * Inserts before the row at position, which may range from 0 to the current size. It then
     * rebinds every row from there to the end, so their captured indexes move up by one.
     */
    public void restoreItem(DEBMaster item, int position) {
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    /**
     * Looks up each child view once, when the card is inflated, so binding does not search the
     * layout again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final TextView txtBodyRight;
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;
        protected final Button btn4;
        protected final Button btn5;

        public CustomViewHolder(View view) {
            super(view);
            btn1 = (Button) view.findViewById(R.id.btn1);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtBody = (TextView) view.findViewById(R.id.txtBody);
            btn2 = (Button) view.findViewById(R.id.btn2);
            btn3 = (Button) view.findViewById(R.id.btn3);
            btn4 = (Button) view.findViewById(R.id.btn4);
            btn5 = (Button) view.findViewById(R.id.btn5);
            txtBodyRight = (TextView) view.findViewById(R.id.txtBodyRight);
        }
    }
}
