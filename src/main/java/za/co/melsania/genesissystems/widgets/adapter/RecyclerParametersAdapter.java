/*
 * Lists SysParameter entries as cards with a numbered title and optional module and value lines.
 * Taps, long presses and, when editable, Edit button taps are reported to a ClickListener with the
 * row position. addItem, removeItem and restoreItem change the shared list and send the matching
 * notifications, so rows rebind and their handlers pick up current positions. The listener must be
 * set before the user interacts, since handlers call it without a check.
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
import za.co.melsania.genesissystems.model.SysParameter;

public class RecyclerParametersAdapter extends RecyclerView.Adapter<RecyclerParametersAdapter.CustomViewHolder> {

    private final List<SysParameter> feedItemList;

    private ClickListener clickListener;
    /**
     * Read at every bind, so a change affects only rows bound afterwards.
     */
    boolean editable;

    public RecyclerParametersAdapter(boolean e, List<SysParameter> feedItemList) {
        this.feedItemList = feedItemList;
        editable = e;
    }

    @Override
    public RecyclerParametersAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the root's XML layout params are lost, so full width and
        // wrap-content height are set by hand.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerParametersAdapter.CustomViewHolder customViewHolder, int position) {
        try {
            SysParameter headerItem = feedItemList.get(position);

            StringBuilder description = new StringBuilder();

            // Each line is added only for non-empty text, so if both are empty the body is blank;
            // a null field throws and the catch ends binding for this row.
            if (!headerItem.MODCODE.isEmpty())
                description.append("Module: <b>").append(headerItem.MODCODE).append("</b><br>");
            if (!headerItem.paramValue.isEmpty())
                description.append("Value: <b>").append(headerItem.paramValue).append("</b><br>");

            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>#" + headerItem.paramNO + "</b>  " + headerItem.paramName));
            customViewHolder.txtBody.setText(Utils.fromHtml(description.toString()));
            // Returning false tells the framework the long press was not consumed.
            customViewHolder.itemView.setOnLongClickListener((v) -> {
                clickListener.onItemLongClick(v, position);
                return false;
            });
            customViewHolder.itemView.setOnClickListener((v) -> clickListener.onItemClick(v, position));

            // When editable is false, btn1 keeps whatever state the layout or an earlier bind
            // left.
            if (editable) {
                customViewHolder.btn1.setText("Edit");
                customViewHolder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.edit), null, null, null);
                customViewHolder.btn1.setVisibility(View.VISIBLE);
                customViewHolder.btn1.setOnClickListener((v) -> clickListener.onEditClick(v, position));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(SysParameter m) {
        feedItemList.add(m);
        // The new item is last, so its index is the new size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // The range rebinds every row that moved up so its handlers capture the new position;
        // removing index 1 from 5 items leaves 4 and rebinds positions 1 to 3.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    public void setOnClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void restoreItem(SysParameter s, int position) {
        // position must be from 0 to the current size or List.add throws; inserting at 1 into 4
        // items gives 5 and rebinds positions 1 to 4.
        feedItemList.add(position, s);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final Button btn1;
        protected final TextView txtTitle;
        protected final TextView txtBody;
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

    public interface ClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);
    }
}
