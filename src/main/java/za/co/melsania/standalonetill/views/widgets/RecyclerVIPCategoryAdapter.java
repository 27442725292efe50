/*
 * Shows VIPCategory records as cards built from the select_card_grid layout, each titled with the
 * bold category code and its description. Row taps and long presses go to a ClickListener that the
 * host supplies through setOnClickListener. When the adapter is editable, the Edit and
 * Transactions buttons also go to that listener. The constructor keeps the caller's list by
 * reference, and addItem, removeItem and restoreItem change it in place and then raise the
 * matching RecyclerView notification so the rows stay in step with it.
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
import za.co.melsania.genesissystems.model.VIPCategory;
import za.co.melsania.standalonetill.R;

public class RecyclerVIPCategoryAdapter extends RecyclerView.Adapter<RecyclerVIPCategoryAdapter.CustomViewHolder> {
    /**
     * Held by reference from the caller; every bind reads its row from here by position.
     */
    private final List<VIPCategory> feedItemList;
    /**
     * Fixed at construction; when false, binding leaves the buttons as the layout defines them.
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

    public RecyclerVIPCategoryAdapter(boolean _editable, List<VIPCategory> _feedItemList) {
        this.feedItemList = _feedItemList;
        editable = _editable;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int i) {
        // Inflating with a null parent drops the XML root's layout params, so the next line sets
        // full width and content height explicitly.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_card_grid, null);
        myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int _pos) {
        try {
            VIPCategory feedItem;
            feedItem = feedItemList.get(_pos);
            // Example: code "GLD" with description "Gold" shows a bold GLD followed by " - Gold".
            holder.txtTitle.setText(Utils.fromHtml(String.format("<b>%s</b> - %s", feedItem.VIPCatCode, feedItem.Description)));
            // Cleared on every bind so a recycled card never shows text from the row it held
            // before.
            holder.txtBody.setText(Utils.fromHtml(""));
            holder.txtBodyRight.setText(Utils.fromHtml(""));

            // Returning true marks the long press as handled, so lifting the finger does not also
            // fire the click listener set next.
            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, _pos);
                return true;
            });

            // The lambdas capture _pos at bind time but read clickListener only when tapped, so
            // the listener must be set before the first tap, not before binding.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, _pos));
            if (editable) {
                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), za.co.melsania.genesissystems.R.drawable.edit), null, null, null);
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setOnClickListener(view -> clickListener.onEditClick(view, _pos));

                holder.btn2.setText("Transactions");
                holder.btn2.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.ledger_32), null, null, null);
                holder.btn2.setVisibility(View.VISIBLE);
                // This handler checks for a missing listener and passes the VIPCategory itself
                // rather than its position.
                holder.btn2.setOnClickListener(view -> {
                    if (clickListener != null) {
                        clickListener.onClick01(view, feedItem);
                    }
                });

            }
        } catch (Exception ex) {
            // A failure while binding is swallowed, and the card keeps whatever was set before the
            // failing step.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public void addItem(VIPCategory model) {
        feedItemList.add(model);
        // The new item sits at the last index, the size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int pos) {
        feedItemList.remove(pos);
        notifyItemRemoved(pos);
        // Rows after pos move up one and hold stale captured positions, so they are rebound; e.g.
        // removing index 1 from five rows rebinds from index 1 with a count of 4.
        notifyItemRangeChanged(pos, feedItemList.size());
    }

    /**
     * Always returns false; its only effect is storing the listener that the row handlers read.
     */
    public boolean setOnClickListener(ClickListener _clickListener) {
        clickListener = _clickListener;
        return false;
    }

    /**
     * The position callbacks receive the index captured at bind time; the onClick01 to onClick03
     * callbacks receive the record itself.
     */
    public interface ClickListener {
        //Implement in your activity/fragment
        void onEditClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onClick01(View view, VIPCategory category);

        void onClick02(View view, VIPCategory category);

        void onClick03(View view, VIPCategory category);
    }

    public void restoreItem(VIPCategory model, int position) {
        feedItemList.add(position, model);
        notifyItemInserted(position);
        // Rebinds every row from the insert point to the end; e.g. inserting at 2 into a list that
        // now holds six rebinds indices 2 to 5 so their captured positions match.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }
}
