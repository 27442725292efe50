/*
 * Lists bank accounts from GLGBankMaster rows as cards built from the shared select_card_grid
 * layout. The title shows bank code and name, and the body shows account number, branch code and
 * the linked ledger account and sub-account. Card taps go to a ClickListener set through
 * setOnClickListener. Edit and Transactions buttons are set up only when the adapter is editable.
 * The caller's list is kept and changed in place by addItem, removeItem and restoreItem, each
 * followed by a RecyclerView notification.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.model.GLGBankMaster;
import za.co.melsania.standalonetill.R;

public class RecyclerGLBankAdapter extends RecyclerView.Adapter<RecyclerGLBankAdapter.CustomViewHolder>

{

    final boolean editable;
    /**
     * Held as passed in, not copied; a null list shows no rows.
     */
    private final List<GLGBankMaster> feedItemList;
    private final documentDB DOCDB;
    private ClickListener clickListener;

    public RecyclerGLBankAdapter(documentDB deb, boolean editable, List<GLGBankMaster> feedItemList) {
        this.feedItemList = feedItemList;
        this.DOCDB = deb;
        this.editable = editable;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The root is inflated without a parent, which drops its XML layout attributes, so full
        // width and content height are applied next.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_card_grid, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        try {
            GLGBankMaster row = feedItemList.get(i);

            // The click lambdas capture this index; it only changes for a row when that row is
            // rebound.
            final int position = i;

            // Entries are separated by line breaks, with none at the end; e.g. BankAccNo "123", an
            // empty BranchCode, GLAccNo 0 and GLSubAccNo 5 give two lines, account number then
            // sub-account. The two string fields must be non-null.
            StringBuilder Body = new StringBuilder();
            if (!row.BankAccNo.isEmpty()) {
                if (!Body.toString().isEmpty()) {
                    Body.append("<br>");
                }
                Body.append("Bank Acc.No.: <b>").append(row.BankAccNo).append("</b>");
            }
            if (!row.BranchCode.isEmpty()) {
                if (!Body.toString().isEmpty()) {
                    Body.append("<br>");
                }
                Body.append("Bank Branch Code: <b>").append(row.BranchCode).append("</b>");
            }
            // The numeric fields treat 0 as not set, so a value of 0 is never displayed.
            if (row.GLAccNo != 0) {
                if (!Body.toString().isEmpty()) {
                    Body.append("<br>");
                }
                Body.append("GL Acc. No.: <b>").append(row.GLAccNo).append("</b>");
            }
            if (row.GLSubAccNo != 0) {
                if (!Body.toString().isEmpty()) {
                    Body.append("<br>");
                }
                Body.append("GL SubAcc. No.: <b>").append(row.GLSubAccNo).append("</b>");
            }

            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + row.BankCode + "</b> - " + row.BankName));
            customViewHolder.txtBody.setText(Utils.fromHtml(Body.toString()));
            // Cleared on each bind, so the right column is blank for bank rows.
            customViewHolder.txtBodyRight.setText(Utils.fromHtml(""));

            // Returning false leaves the long press unconsumed, so release may also deliver
            // onItemClick. Both card handlers call the listener directly, so it must be set before
            // rows are tapped.
            customViewHolder.itemView.setOnLongClickListener(view -> {

                clickListener.onItemLongClick(view, position);

                return false;
            });

            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

            // Both action buttons are configured only for an editable list, each with its icon to
            // the left of the label.
            if (editable) {

                customViewHolder.btn1.setText("Edit");
                customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null, null);
                customViewHolder.btn1.setVisibility(View.VISIBLE);
                customViewHolder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, position));

                customViewHolder.btn2.setText("Transactions");
                customViewHolder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.ledger_32), null, null, null);
                customViewHolder.btn2.setVisibility(View.VISIBLE);
                // This handler checks for a listener before calling it and passes the row itself
                // rather than its index.
                customViewHolder.btn2.setOnClickListener(view -> {

                    if (clickListener != null) {
                        clickListener.onClick01(view, row);
                    }
                });
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    /**
     * Appends and notifies the single insertion at the new last index.
     */
    public void addItem(GLGBankMaster item) {
        feedItemList.add(item);
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes by index, then rebinds from that position on so later rows capture shifted indexes;
     * position must be from 0 to size-1.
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
     * Inserts at position, which may range from 0 to the current size, and notifies that single
     * insertion.
     */
    public void restoreItem(GLGBankMaster item, int position) {
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Position-based callbacks receive the bind-time index; the numbered ones receive the
     * GLGBankMaster row.
     */
    public interface ClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onClick01(View v, GLGBankMaster row);

        void onClick02(View v, GLGBankMaster row);

        void onClick03(View v, GLGBankMaster row);
    }

    /**
     * Resolves each child view once per inflated card so later binds reuse the references.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final TextView txtBodyRight;
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;

        public CustomViewHolder(View view) {
            super(view);
            btn1 = (Button) view.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            txtTitle = (TextView) view.findViewById(za.co.melsania.genesissystems.R.id.txtTitle);
            txtBody = (TextView) view.findViewById(za.co.melsania.genesissystems.R.id.txtBody);
            btn2 = (Button) view.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            btn3 = (Button) view.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            txtBodyRight = (TextView) view.findViewById(R.id.txtBodyRight);
        }
    }
}
