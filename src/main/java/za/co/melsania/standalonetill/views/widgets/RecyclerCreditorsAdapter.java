/*
 * Shows creditor accounts as cards in a RecyclerView, one CRDMaster per row, taken from a list the
 * adapter shares with its caller. onCreateViewHolder inflates the card and CustomViewHolder caches
 * its views. onBindViewHolder turns each record into two HTML blocks and wires the row clicks,
 * plus the action buttons when the adapter is editable. Clicks go to the one ClickListener given
 * to setOnClickListener, which most handlers call without a null check, so it must be set before
 * any row is tapped. addItem, removeItem, swapItems and restoreItem change the list first and then
 * send the matching notification, so the view stays in step with the list.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.standalonetill.R;

public class RecyclerCreditorsAdapter extends RecyclerView.Adapter<RecyclerCreditorsAdapter.CustomViewHolder> {
    /**
     * Caches the card's views once per inflated row so binds don't search the view tree again. The
     * ids come from two R classes and all of them must exist in the inflated layout; otherwise
     * findViewById yields null and the first bind that uses that field fails inside its try block.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;
        protected final Button btn4;
        protected final Button btn5;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final TextView txtBodyRight;

        public CustomViewHolder(View itemView) {
            super(itemView);
            btn1 = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            txtTitle = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.txtTitle);
            txtBody = (TextView) itemView.findViewById(za.co.melsania.genesissystems.R.id.txtBody);
            btn2 = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            btn3 = (Button) itemView.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            btn4 = (Button) itemView.findViewById(R.id.btn4);
            btn5 = (Button) itemView.findViewById(R.id.btn5);
            txtBodyRight = (TextView) itemView.findViewById(R.id.txtBodyRight);
        }
    }

    /**
     * This is the same list object the caller passed in, not a copy, so the caller sees every add,
     * remove and swap made here.
     */
    private final List<CRDMaster> feedItemList;

    /**
     * Position callbacks get the row's current position, which a swap changes. The numbered
     * callbacks get the record itself.
     */
    public interface ClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onClick01(View v, CRDMaster CRDMaster);

        void onClick02(View v, CRDMaster CRDMaster);

        void onClick03(View v, CRDMaster CRDMaster);

        void onClick04(View v, CRDMaster CRDMaster);

        void onClick05(View v, CRDMaster CRDMaster);

    }

    /**
     * Set at construction; chooses whether rows get the Edit, Trans. and Statement buttons.
     */
    final boolean editable;
    private final accountDB ACCDB;
    private ClickListener clickListener;


    public RecyclerCreditorsAdapter(accountDB myDB, boolean editable, List<CRDMaster> feedItemList) {
        this.feedItemList = feedItemList;
        this.ACCDB = myDB;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root size attributes, so full width and
        // wrap-content height are set explicitly on the next lines.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_card_grid, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder vh, int position) {
        try {

            CRDMaster record = feedItemList.get(position);
            // Subtracting the negated balance is the same as adding it. A CRLIMIT of 1000 with
            // DEFAULT_BALANCE -250 shows 250 owing and 750 open to buy; with -1200 the result is
            // -200, which the open-to-buy line shows as 0.
            double avAmt = record.CRLIMIT - (1 * (-1 * record.DEFAULT_BALANCE));
            String htmlStr = "CREDIT LIMIT: <b>" + Utils.format2Decimal(record.CRLIMIT) + "</b><br>";
            // A zero balance is printed as 0 directly rather than going through the negation.
            htmlStr += "OWING: <b>" + Utils.format2Decimal((record.DEFAULT_BALANCE == 0) ? 0 : (1 * (-1 * record.DEFAULT_BALANCE))) + "</b><br>";
            htmlStr += "OPEN TO BUY: <b>" + Utils.format2Decimal((avAmt > 0) ? avAmt : 0) + "</b><br>";

            StringBuilder sb = new StringBuilder();
            // An optional line is left out when its field is empty, so a card lists only what the
            // record holds; the VAT and status lines below follow the same rule.
            if (!record.SUPPACC.isEmpty()) {
                sb.append("Supplier Account: <b>");
                sb.append(record.SUPPACC);
                sb.append("</b><br/>");
            }
            sb.append("Cross Order: <b>");
            sb.append(record.CROSSORDER.equalsIgnoreCase("Y") ? "YES" : "NO");
            sb.append("</b><br/>");
            if (!record.GENESIS_API_CLIENT.isEmpty())
                sb.append("Genesis Store: <b>YES</b><br/>");
            else
                sb.append("Genesis Store: <b>NO</b><br/>");

            if (!record.GRVVATInd.isEmpty()) {
                switch (record.GRVVATInd) {
                    case "E":
                        sb.append("GRV VAT: <b>EXCLUSIVE</b><br/>");
                        break;
                    case "I":
                        sb.append("GRV VAT: <b>INCLUSIVE</b><br/>");
                        break;
                    default:
                        sb.append("GRV VAT: <b>NO VAT</b><br/>");
                        break;
                }
            }

            if (!record.VATIndicator.isEmpty()) {
                switch (record.VATIndicator) {
                    case "E":
                        sb.append("VAT: <b>EXCLUSIVE</b><br/>");
                        break;
                    case "I":
                        sb.append("VAT: <b>INCLUSIVE</b><br/>");
                        break;
                    default:
                        sb.append("VAT: <b>NO VAT</b><br/>");
                        break;
                }
            }

            if (!record.Status.isEmpty()) {
                Context ctx = vh.itemView.getContext();
                // X and H are shown in red and O in green; any other code is printed as it stands,
                // in black.
                switch (record.Status) {
                    case "X":
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorRed));
                        sb.append("'>Status: <b>REMOVED</b></font><br>");
                        break;
                    case "O":
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorGreen));
                        sb.append("'>Status: <b>OPEN</b></font><br>");
                        break;
                    case "H":
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorRed));
                        sb.append("'>Status: <b>ON-HOLD</b></font><br>");
                        break;
                    default:
                        sb.append("<font color='");
                        sb.append(Utils.getColorHex(ctx, R.color.colorBlack));
                        sb.append("'>Status: <b>");
                        sb.append(record.Status);
                        sb.append("</b></font><br>");
                        break;
                }
            }


            // The title uses the account and name, the left body uses sb, and the right body uses
            // htmlStr with the balance figures.
            vh.txtTitle.setText(Utils.fromHtml("<b>" + record.Account + "</b> - " + record.Name));
            vh.txtBody.setText(Utils.fromHtml(sb.toString()));
            vh.txtBodyRight.setText(Utils.fromHtml(htmlStr));


            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getAdapterPosition is read at click time, so the listener gets the row's
                    // current index even after swaps; it is NO_POSITION (-1) while the row has no
                    // adapter position. Returning false marks the long press as not consumed.
                    clickListener.onItemLongClick(v, vh.getAdapterPosition());
                    return false;
                }
            });
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, vh.getAdapterPosition());
                }
            });

            // Holders are recycled, so all three buttons are hidden and cleared first. Without
            // this, a row bound after an editable non-CASH row would keep that row's buttons and
            // listeners.
            vh.btn1.setVisibility(View.GONE);
            vh.btn1.setOnClickListener(null);
            vh.btn2.setVisibility(View.GONE);
            vh.btn2.setOnClickListener(null);
            vh.btn3.setVisibility(View.GONE);
            vh.btn3.setOnClickListener(null);
            if (editable) {

                // An account named CASH, in any letter case, never gets action buttons, even when
                // the adapter is editable.
                if (!record.Account.equalsIgnoreCase("CASH")) {
                    vh.btn1.setText("Edit");
                    vh.btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(vh.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null);
                    vh.btn1.setVisibility(View.VISIBLE);
                    vh.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onEditClick(v, vh.getAdapterPosition());
                        }
                    });

                    vh.btn2.setText("Trans.");
                    vh.btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(vh.itemView.getContext(), R.drawable.ledger_32), null, null);
                    vh.btn2.setVisibility(View.VISIBLE);
                    vh.btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // The numbered callbacks get the record captured at bind time
                                // rather than a position.
                                clickListener.onClick01(v, record);
                            }
                        }
                    });

                    // The text is cleared so the hint serves as the label, because a TextView
                    // shows its hint only while its text is empty.
                    vh.btn3.setText("");
                    vh.btn3.setHint("Statement");
                    vh.btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(vh.itemView.getContext(), R.drawable.statement_32), null, null);
                    vh.btn3.setVisibility(View.VISIBLE);
                    vh.btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick03(v, record);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null field in the record, ends binding for this row and
            // leaves its views partly set; fillInStackTrace only refills the trace and nothing is
            // reported.
            e.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(CRDMaster item) {
        feedItemList.add(item);
        // The item is appended, so its position is the last index: a list that has grown to 5
        // items notifies position 4.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position onward at their shifted positions.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    /**
     * Replaces any earlier listener; the return value is always false.
     */
    public boolean setOnClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
        return false;
    }

    public void swapItems(int fromPosition, int toPosition) {
        // For adjacent positions a swap gives the same order that notifyItemMoved reports:
        // swapping 2 and 3 matches moving row 2 to 3.
        Collections.swap(feedItemList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void restoreItem(CRDMaster item, int position) {
        // Later rows shift down by one, so restoring at the index removeItem used puts the item
        // back in its old place.
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }
}
