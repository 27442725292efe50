/*
 * Lists POSCashier entries in a RecyclerView using item_card cards, with the employee number in
 * bold as title and the employee name as body. Taps and long presses report the bound position to
 * a ClickListener set through setOnClickListener. The add, remove and restore methods edit the
 * shared list and send the matching RecyclerView notifications, so the captured positions stay
 * current.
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
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.standalonetill.R;

public class RecyclerCashiersAdapter extends RecyclerView.Adapter<RecyclerCashiersAdapter.CustomViewHolder> {

    private final List<POSCashier> feedItemList;
    private ClickListener clickListener;

    public RecyclerCashiersAdapter(List<POSCashier> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public RecyclerCashiersAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {

            final POSCashier row = feedItemList.get(i);
            // The listener must be set before a card is tapped, since the lambdas below call the
            // field directly at tap time.
            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + row.EMPLNO + "</b>"));
            customViewHolder.txtBody.setText(Utils.fromHtml(row.EMPLNAME));
            // Returning false leaves the long press unconsumed, so a normal click may follow when
            // the finger lifts.
            customViewHolder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v, i);
                return false;
            });
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(POSCashier dataObj) {
        feedItemList.add(dataObj);
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Later rows are rebound so each click lambda captures its new, shifted position.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public boolean setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        // Always returns false.
        return false;
    }

    public void restoreItem(POSCashier dataObj, int position) {
        feedItemList.add(position, dataObj);
        notifyItemInserted(position);
        // position must lie in 0..size; the inserted row and every row after it are rebound.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    public interface ClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * Holds the card's views so binding does not search the layout again for each row.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final Button btn1;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn2;
        protected final Button btn3;

        public CustomViewHolder(View view) {
            super(view);

            this.btn1 = view.findViewById(R.id.btn1);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtBody = view.findViewById(R.id.txtBody);
            this.btn2 = view.findViewById(R.id.btn2);
            this.btn3 = view.findViewById(R.id.btn3);
        }
    }
}
