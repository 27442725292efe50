/*
 * Binds a RecyclerView of CRDContact rows to select_card_grid cards. Each card shows the contact
 * name as title, an HTML block of whichever of designation, cellphone and email are present, and
 * up to three action buttons. Card taps, long presses and the edit button report the row's
 * position to a single ClickListener, while the call and WhatsApp buttons hand over the CRDContact
 * itself. addItem, removeItem and restoreItem change the shared list and then send the matching
 * RecyclerView notifications, so changes made to the list elsewhere need their own notification.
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
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.standalonetill.R;

public class RecyclerCRDContactAdapter extends RecyclerView.Adapter<RecyclerCRDContactAdapter.CustomViewHolder> {

    /**
     * Shared with the caller, not copied; the add, remove and restore methods change it in place.
     */
    private final List<CRDContact> feedItemList;
    private ClickListener clickListener;
    private final accountDB ACCDB;
    /**
     * When true, each card shows an Edit button on btn1; when false, btn1 is not touched during
     * binding, so it keeps whatever state the layout or an earlier bind gave it.
     */
    final boolean editable;

    public RecyclerCRDContactAdapter(accountDB ACCDB, boolean editable, List<CRDContact> feedItemList) {
        this.feedItemList = feedItemList;
        this.ACCDB = ACCDB;
        this.editable = editable;
    }

    @Override
    public RecyclerCRDContactAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_card_grid, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {

            final CRDContact row = feedItemList.get(i);

            StringBuilder instruction = new StringBuilder();
            // Each of DESIGNATION, CELLPHONE and EMAIL adds a bold labelled line ending in <br>,
            // only when it is non-empty. A contact with only an email gives the single line Email:
            // <b>…</b><br>. These fields must not be null, since isEmpty is called on them.
            if (!row.DESIGNATION.isEmpty()) {
                instruction.append("Designation: <b>").append(row.DESIGNATION).append("</b><br>");
            }
            if (!row.CELLPHONE.isEmpty()) {
                instruction.append("Cellphone: <b>").append(row.CELLPHONE).append("</b><br>");
            }
            if (!row.EMAIL.isEmpty()) {
                instruction.append("Email: <b>").append(row.EMAIL).append("</b><br>");
            }

            customViewHolder.txtTitle.setText(Utils.fromHtml(row.CONTACTNAME));
            customViewHolder.txtBody.setText(Utils.fromHtml(instruction.toString()));
            // Cleared on every bind because holders are recycled and would otherwise keep text
            // from an earlier row.
            customViewHolder.txtBodyRight.setText(Utils.fromHtml(""));

            // Returning false leaves the long press unconsumed, so Android may also deliver the
            // normal click when the finger lifts.
            customViewHolder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v, i);
                return false;
            });
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));

            // Turns btn1 into an icon-only Edit button: the text is emptied, Edit becomes the
            // hint, and the drawable sits in the top slot.
            if (editable) {
                customViewHolder.btn1.setText("");
                customViewHolder.btn1.setHint("Edit");
                customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null);
                customViewHolder.btn1.setVisibility(View.VISIBLE);
                customViewHolder.btn1.setOnClickListener(v -> clickListener.onEditClick(v, i));
                customViewHolder.btn2.setText("");
            }
            customViewHolder.btn2.setHint("Call");
            customViewHolder.btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.call_32), null, null);
            customViewHolder.btn2.setVisibility(View.VISIBLE);
            // Call and WhatsApp pass the bound CRDContact rather than a position, so the listener
            // gets the row object even if indexes have since shifted.
            customViewHolder.btn2.setOnClickListener(v -> clickListener.onClick01(v, row));

            customViewHolder.btn3.setText("");
            customViewHolder.btn3.setHint("WhatsApp");
            customViewHolder.btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.whatsapp_32), null, null);
            customViewHolder.btn3.setVisibility(View.VISIBLE);
            customViewHolder.btn3.setOnClickListener(v -> clickListener.onClick02(v, row));

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(CRDContact dataObj) {
        feedItemList.add(dataObj);
        // Appends at the end, so the inserted position is the new size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        // Rows from position onward are rebound, so their click lambdas capture the index they
        // have after the removal.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feedItemList.size());
    }

    /**
     * Replaces any earlier listener; the result is always false.
     */
    public boolean setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return false;
    }

    /**
     * position must be in 0..size. Rows from the inserted one on are rebound, so the index
     * captured in their click lambdas is refreshed.
     */
    public void restoreItem(CRDContact dataObj, int position) {
        feedItemList.add(position, dataObj);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    public interface ClickListener {
        void onEditClick(View v, int position);

        void onClick01(View v, final CRDContact row);

        void onClick02(View v, final CRDContact row);

        void onClick03(View v, final CRDContact row);

        void onClick04(View v, final CRDContact row);

        void onClick05(View v, final CRDContact row);

        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    /**
     * Looks up the card's views once per holder, so binding can set them without searching the
     * layout again.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final Button btn1;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn2;
        protected final Button btn3;
        protected final Button btn4;
        protected final Button btn5;
        protected final TextView txtBodyRight;

        public CustomViewHolder(View view) {
            super(view);

            this.btn1 = view.findViewById(R.id.btn1);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtBody = view.findViewById(R.id.txtBody);
            this.btn2 = view.findViewById(R.id.btn2);
            this.btn3 = view.findViewById(R.id.btn3);
            this.btn4 = view.findViewById(R.id.btn4);
            this.btn5 = view.findViewById(R.id.btn5);
            this.txtBodyRight = view.findViewById(R.id.txtBodyRight);
        }
    }
}
