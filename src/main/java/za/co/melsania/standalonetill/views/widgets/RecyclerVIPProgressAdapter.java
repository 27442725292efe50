/*
 * Shows POSVIPProgress records as select_card_grid cards. Each card is titled with its code and
 * description and lists the sequence number, level and maximum level in the body. Zero-valued
 * numbers are left out of the body, and the right-hand text is cleared on every bind. Taps and
 * long presses go to the host's ClickListener, and so do the Edit and Transactions buttons when
 * the adapter is editable. addItem, removeItem and restoreItem edit the caller's list in place,
 * and each is followed by the matching RecyclerView notification.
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
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.standalonetill.R;

public class RecyclerVIPProgressAdapter extends RecyclerView.Adapter<RecyclerVIPProgressAdapter.CustomViewHolder> {
    /**
     * Held by reference from the caller and read by position on each bind.
     */
    private final List<POSVIPProgress> feedItemList;
    /**
     * Set once; when false, the buttons are left as the layout defines them.
     */
    final boolean editable;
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
            this.btn1 = view.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            this.txtTitle = view.findViewById(za.co.melsania.genesissystems.R.id.txtTitle);
            this.txtBody = view.findViewById(za.co.melsania.genesissystems.R.id.txtBody);
            this.btn2 = view.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            this.btn3 = view.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            this.txtBodyRight = view.findViewById(R.id.txtBodyRight);
        }
    }

    public RecyclerVIPProgressAdapter(boolean _editable, List<POSVIPProgress> _feedItemList) {
        this.feedItemList = _feedItemList;
        editable = _editable;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int i) {
        // A null parent drops the XML root's layout params, so width and height are set explicitly
        // next.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_card_grid, null);
        myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int _pos) {
        try {
            POSVIPProgress feedItem;
            feedItem = feedItemList.get(_pos);
            StringBuilder details = new StringBuilder();
            // A zero value adds nothing, and each later line gets a leading <br> only when the
            // builder already has text, so the body never starts with a break; e.g. SeqNo 0, Level
            // 3 and MaxLevel 5 give "Level: <b>3</b><br>Max Level: <b>5</b>".
            if (feedItem.SeqNo == 0)
                details.append("");
            else
                details.append((details.toString().isEmpty() ? "" : "<br>")).append("Seq No.: <b>").append(feedItem.SeqNo).append("</b>");
            if (feedItem.Level == 0)
                details.append("");
            else
                details.append((details.toString().isEmpty() ? "" : "<br>")).append("Level: <b>").append(feedItem.Level).append("</b>");
            if (feedItem.MaxLevel == 0)
                details.append("");
            else
                details.append((details.toString().isEmpty() ? "" : "<br>")).append("Max Level: <b>").append(feedItem.MaxLevel).append("</b>");
            // The code is bold and the description follows after " - ".
            holder.txtTitle.setText(Utils.fromHtml(String.format("<b>%s</b> - %s", feedItem.Code, feedItem.Description)));
            holder.txtBody.setText(Utils.fromHtml(details.toString()));
            // Cleared so a recycled card shows no text left from an earlier row.
            holder.txtBodyRight.setText(Utils.fromHtml(""));

            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, _pos);
                // Returning false leaves the long press unhandled, so the click listener set next
                // can also fire on release.
                return false;
            });

            // _pos is captured at bind time and clickListener is read at tap time, so the listener
            // must be set before the first tap.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, _pos));
            if (editable) {
                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null, null);
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, _pos));

                holder.btn2.setText("Transactions");
                holder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.ledger_32), null, null, null);
                holder.btn2.setVisibility(View.VISIBLE);
                // Checks for a missing listener and passes the POSVIPProgress record, not its
                // index.
                holder.btn2.setOnClickListener(view -> {
                    if (clickListener != null) {
                        clickListener.onClick01(view, feedItem);
                    }
                });

            }
        } catch (Exception ex) {
            // Any binding failure is swallowed, leaving the card as far as it was filled.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public void addItem(POSVIPProgress model) {
        feedItemList.add(model);
        // The appended item's index is the size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int pos) {
        feedItemList.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds the shifted rows from pos onward so their captured positions match their new
        // indices.
        notifyItemRangeChanged(pos, feedItemList.size());
    }

    public boolean setOnClickListener(ClickListener _clickListener) {
        // Always returns false; only stores the listener.
        clickListener = _clickListener;
        return false;
    }

    /**
     * The position callbacks get the index captured at bind; the onClick01 to onClick03 callbacks
     * get the progress record.
     */
    public interface ClickListener {
        //Implement in your activity/fragment
        void onEditClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onClick01(View view, POSVIPProgress progress);

        void onClick02(View view, POSVIPProgress progress);

        void onClick03(View view, POSVIPProgress progress);
    }

    public void restoreItem(POSVIPProgress model, int position) {
        // The position must be between 0 and the current size, as List.add requires.
        feedItemList.add(position, model);
        notifyItemInserted(position);
    }
}
