/*
 * Lists general-ledger accounts from GLGAccMaster rows as cards built from the shared
 * select_card_grid layout. The title shows account number and description, and the body shows
 * type, VAT code and category lines. Card taps go to a ClickListener set through
 * setOnClickListener. An Edit button is offered when the adapter is editable, and a Transactions
 * button is shown on every row. The caller's list is kept and changed in place by addItem,
 * removeItem and restoreItem, each of which notifies the RecyclerView.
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
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.standalonetill.R;

public class RecyclerGLAccountsAdapter extends RecyclerView.Adapter<RecyclerGLAccountsAdapter.CustomViewHolder> {

    final boolean editable;
    /**
     * Held as passed in, not copied; a null list shows no rows.
     */
    private final List<GLGAccMaster> feedItemList;
    private final documentDB DOCDB;
    private ClickListener clickListener;

    public RecyclerGLAccountsAdapter(documentDB deb, boolean editable, List<GLGAccMaster> feedItemList) {
        this.feedItemList = feedItemList;
        this.DOCDB = deb;
        this.editable = editable;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With no parent given, the inflated root loses its XML layout attributes, so width and
        // height are set on the next line.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_card_grid, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        try {
            GLGAccMaster row = feedItemList.get(i);

            // Captured by the click lambdas; rows only pick up a changed index when rebound after
            // an insert or removal.
            final int position = i;

            // A line break is added only between entries, so there is none at the end. For
            // example, AccType "A", an empty VATCode and GLCategory "C" give two lines, type then
            // category. All three fields must be non-null because isEmpty is called on them.
            StringBuilder Body = new StringBuilder();
            if (!row.AccType.isEmpty()) {
                if (!Body.toString().isEmpty()) {
                    Body.append("<br>");
                }
                Body.append("Acc. Type: <b>").append(row.AccType).append("</b>");
            }
            if (!row.VATCode.isEmpty()) {
                if (!Body.toString().isEmpty()) {
                    Body.append("<br>");
                }
                Body.append("VAT Code: <b>").append(row.VATCode).append("</b>");
            }
            if (!row.GLCategory.isEmpty()) {
                if (!Body.toString().isEmpty()) {
                    Body.append("<br>");
                }
                Body.append("GL Category: <b>").append(row.GLCategory).append("</b>");
            }

            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + row.GLAccNo + "</b> - " + row.Description));
            customViewHolder.txtBody.setText(Utils.fromHtml(Body.toString()));
            // Set to an empty string on every bind, so the right column stays blank for these
            // rows.
            customViewHolder.txtBodyRight.setText(Utils.fromHtml(""));

            // Returning true consumes the long press, so release does not also fire
            // onItemClick. The item handlers do not check for a listener, so set one before rows
            // can be tapped.
            customViewHolder.itemView.setOnLongClickListener(view -> {

                clickListener.onItemLongClick(view, position);

                return true;
            });

            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));

            // Edit shows its icon to the left of the label and reports the row index to
            // onEditClick.
            if (editable) {

                customViewHolder.btn1.setText("Edit");
                customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null, null);
                customViewHolder.btn1.setVisibility(View.VISIBLE);
                customViewHolder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, position));
            }

            customViewHolder.btn2.setText("Transactions");
            customViewHolder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.ledger_32), null, null, null);
            customViewHolder.btn2.setVisibility(View.VISIBLE);
            // Unlike the card handlers, this one checks for a listener and does nothing when none
            // is set; it passes the row itself rather than its index.
            customViewHolder.btn2.setOnClickListener(view -> {

                if (clickListener != null) {
                    clickListener.onClick01(view, row);
                }
            });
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
     * Appends and notifies only the new last index.
     */
    public void addItem(GLGAccMaster item) {
        feedItemList.add(item);
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes by index and rebinds from there on so later rows capture shifted indexes; position
     * outside 0 to size-1 makes List.remove throw.
     */
    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    /**
     * Replaces any earlier listener and returns false in every case.
     */
    public boolean setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return false;
    }

    /**
     * Inserts at position (0 to size) and rebinds from there to the end so following rows capture
     * indexes one higher.
     */
    public void restoreItem(GLGAccMaster item, int position) {
        feedItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    /**
     * Position-based callbacks receive the bind-time index; the numbered ones receive the
     * GLGAccMaster row.
     */
    public interface ClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onClick01(View v, GLGAccMaster row);

        void onClick02(View v, GLGAccMaster row);

        void onClick03(View v, GLGAccMaster row);
    }

    /**
     * Child views are resolved once per inflated card and reused on each bind.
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
