/*
 * Shows a list of SYSWH warehouse records as RecyclerView cards from item_card. Each card has the
 * warehouse code in bold with its name as the title, and optional phone and fax lines as an HTML
 * body. Taps and long presses go to a ClickListener that must be set through setOnClickListener
 * before the user interacts. addItem, removeItem and restoreItem change the list passed to the
 * constructor and notify RecyclerView so the rows stay in step with it.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.annotation.SuppressLint;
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
import za.co.melsania.genesissystems.model.SYSWH;

public class RecyclerWHAdapter extends RecyclerView.Adapter<RecyclerWHAdapter.CustomViewHolder> {
    /**
     * Shared by reference with the caller; getItemCount treats null as empty.
     */
    private final List<SYSWH> feedItemList;
    private ClickListener clickListener;

    boolean editable = false;

    public RecyclerWHAdapter(boolean editable, List<SYSWH> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent gives the root no parent layout params, hence the explicit full-width,
        // wrap-height params.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_card, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            // Captured by the click lambdas; removeItem's range notification rebinds shifted rows
            // so they capture their new index.
            final int position = i;
            final SYSWH save = feedItemList.get(i);
            StringBuilder body = new StringBuilder();

            // Phone and fax lines appear only when non-empty. For example, TELEPHONE "011 555"
            // with an empty FAX gives just "Phone: 011 555". A null field throws and the catch
            // leaves the previous text in place.
            if (!save.TELEPHONE.isEmpty()) {
                body.append("Phone: ").append("<b>")
                        .append(save.TELEPHONE).append("</b>").append("<br>");
            }

            if (!save.FAX.isEmpty()) {
                body.append("Fax : ").append("<b>")
                        .append(save.FAX).append("</b>").append("<br>");
            }

            customViewHolder.txtTitle.setText(Utils.fromHtml(
                    "<b>" + save.WH + "</b> - " + save.WHNAME
            ));
            customViewHolder.txtBody.setText(Utils.fromHtml(body.toString()));
            // The long press is not consumed, so a click can still follow when the finger lifts.
            customViewHolder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, position);
                return false;
            });
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, position));
        } catch (Exception e) {
            // Binding failures are absorbed without logging, leaving the row as set up to that
            // point.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(SYSWH user) {
        feedItemList.add(user);
        // Announces the appended row at index size minus one.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds from position on, so rows after the removed one get their new indexes.
        notifyItemRangeChanged(position, feedItemList.size());
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void restoreItem(SYSWH user, int position) {
        // position must be within 0..size or List.add throws IndexOutOfBoundsException.
        feedItemList.add(position, user);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Caches the item_card views once per card. onBindViewHolder never configures the buttons, so
     * they show as the layout defines them.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final Button btn1;
        protected final TextView txtTitle;
        protected final TextView txtBody;
        protected final Button btn2;
        protected final Button btn3;

        public CustomViewHolder(View view) {
            super(view);

            btn1 = view.findViewById(R.id.btn1);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtBody = view.findViewById(R.id.txtBody);
            btn2 = view.findViewById(R.id.btn2);
            btn3 = view.findViewById(R.id.btn3);
        }
    }

    public interface ClickListener {
        void onResetClick(View view, int position);
        void onEditClick(View view, int position);
        void onDeleteClick(View view, int position);
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
