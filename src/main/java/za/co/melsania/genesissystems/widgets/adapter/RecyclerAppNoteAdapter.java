/*
 * Binds AppNote records into item_card rows of a RecyclerView, writing only the body: the note
 * text followed by a label for its TYPE code. Taps and long taps go to one ClickListener with the
 * row's bind-time position, so setOnClickListener must be called before rows are touched. The add,
 * remove and restore methods edit the backing list in place, then notify the RecyclerView, which
 * rebinds the affected rows.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.AppNote;

public class RecyclerAppNoteAdapter extends RecyclerView.Adapter<RecyclerAppNoteAdapter.CustomViewHolder> {
    private final List<AppNote> feedItemList;
    private ClickListener clickListener;

    final boolean editable = false;

    public RecyclerAppNoteAdapter(List<AppNote> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the next line supplies full-width, wrap-height params that
        // the layout root would otherwise lose.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        try {

            AppNote person = feedItemList.get(position);

            StringBuilder sb = new StringBuilder();
            // NOTES is appended as the HTML source. A null NOTES is appended as the literal text
            // null.
            sb.append(person.NOTES);

            switch (person.TYPE) {
                case "I":
                    sb.append("<br>Type: <b>Information").append("</b>");
                    break;
                case "B":
                    sb.append("<br>Status: <b>Bug Fix").append("</b>");
                    break;
                case "F":
                    sb.append("<br>Status: <b>Feature").append("</b>");
                    break;
            }

            // txtTitle is not written here, so it shows whatever the layout or an earlier bind
            // left in it.
            holder.txtBody.setText(Utils.fromHtml(sb.toString()));

            // Returning false leaves the long press unconsumed, so the ordinary click also fires
            // when the finger lifts.
            holder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v, position);
                return false;
            });

            holder.itemView.setOnClickListener((v) -> {
                clickListener.onItemClick(v, position);
            });

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(AppNote person) {
        feedItemList.add(person);
        // The item lands last, so its index is size - 1 after the add.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position onward so their click lambdas take the shifted
        // positions. The count passed is the whole new size, so removing row 2 of 6 passes start 2
        // and count 5.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * position must lie between 0 and the current size, or List.add throws.
     */
    public void restoreItem(AppNote item, int position) {
        feedItemList.add(position, item);
        notifyItemInserted(position);
        // Later rows shift up by one, so they are rebound to refresh the positions held by their
        // listeners.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    /**
     * Caches the card's views once per holder. This adapter writes only txtBody.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn1;
        protected final Button btn2;
        protected final Button btn3;

        public CustomViewHolder(View view) {
            super(view);

            this.btn1 = (Button) view.findViewById(R.id.btn1);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.txtBody = (TextView) view.findViewById(R.id.txtBody);
            this.btn2 = (Button) view.findViewById(R.id.btn2);
            this.btn3 = (Button) view.findViewById(R.id.btn3);
        }
    }

    /**
     * This adapter's bind code invokes only onItemClick and onItemLongClick.
     */
    public interface ClickListener {
        void onEditClick(View v, int pos);

        void onDeleteClick(View v, int pos);

        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }
}
