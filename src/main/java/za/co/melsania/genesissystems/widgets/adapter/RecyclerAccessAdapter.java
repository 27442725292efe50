/*
 * Binds SysAccess records into item_card rows of a RecyclerView: a bold number and name as the
 * title, and a body listing the module code and a spelled-out access option. Row taps and long
 * taps go to a single ClickListener with the row position, and so does the Edit button when the
 * adapter is editable. addItem, removeItem and restoreItem change the backing list directly, then
 * send the matching notifications so the view stays in step. setOnClickListener must be called
 * before rows are touched, since each handler calls the listener without a null check.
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
import za.co.melsania.genesissystems.model.SysAccess;

public class RecyclerAccessAdapter extends RecyclerView.Adapter<RecyclerAccessAdapter.CustomViewHolder> {
    private final List<SysAccess> feedItemList;
    private ClickListener clickListener;

    /**
     * Fixed per adapter. When true, every bound row shows btn1 as an Edit button.
     */
    boolean editable;

    public RecyclerAccessAdapter(boolean editable, List<SysAccess> feedItemList) {
        this.feedItemList = feedItemList;
        this.editable = editable;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root params are dropped. The next line
        // supplies full-width, wrap-height params instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        try {

            SysAccess person = feedItemList.get(position);
            StringBuilder sb = new StringBuilder();
            // MODCODE and AccessValue must be non-null. Calling isEmpty on null throws, the catch
            // below swallows it, and the row keeps its earlier contents.
            if (!person.MODCODE.isEmpty()) {
                sb.append("Module: <b>").append(person.MODCODE).append("</b><br>");
            }

            if (!person.AccessValue.isEmpty()) {

                // Y, N and S are spelled out. Any other value is shown as is, so "R" becomes
                // Option: followed by a bold R.
                switch (person.AccessValue) {
                    case "Y":
                        sb.append("Option: <b>YES").append("</b><br>");
                        break;
                    case "N":
                        sb.append("Option: <b>NO").append("</b><br>");
                        break;
                    case "S":
                        sb.append("Option: <b>SUPERVISOR").append("</b><br>");
                        break;
                    default:
                        sb.append("Option: <b>").append(person.AccessValue).append("</b><br>");
                        break;
                }
            }


            // For AccessNO 5 and AccessName Admin, this renders a bold "#5", then two spaces, then
            // Admin.
            holder.txtTitle.setText(Utils.fromHtml("<b>#" + person.AccessNO + "</b>  " + person.AccessName));
            holder.txtBody.setText(Utils.fromHtml(sb.toString()));


            // The lambdas capture the position at bind time, which is why the list methods below
            // mark later rows changed so they are rebound. Returning false leaves the long press
            // unconsumed, so the click listener also fires when the finger lifts.
            holder.itemView.setOnLongClickListener(v -> {
                clickListener.onItemLongClick(v, position);
                return false;
            });

            holder.itemView.setOnClickListener((v) -> {
                clickListener.onItemClick(v, position);
            });

            // When not editable, nothing is set on btn1, so its state comes from the layout. btn2
            // and btn3 are not bound here.
            if(editable) {

                holder.btn1.setText("Edit");
                holder.btn1.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.edit), null, null, null);
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setOnClickListener((v) -> {
                    clickListener.onEditClick(v, position);
                });
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void addItem(SysAccess person) {
        feedItemList.add(person);
        // The new item is last, so its index is size - 1 after the add.
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int position) {
        feedItemList.remove(position);
        notifyItemRemoved(position);
        // Rows after the gap move up one index, and rebinding them refreshes their captured
        // positions. For example, with 5 items and position 1 removed, the size becomes 4 and rows
        // 1 to 3 are rebound.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * position must lie between 0 and the current size, or List.add throws.
     */
    public void restoreItem(SysAccess item, int position) {
        feedItemList.add(position, item);
        notifyItemInserted(position);
        // Rows from the insert point onward are rebound so their listeners carry their new
        // positions.
        notifyItemRangeChanged(position, feedItemList.size() - position);
    }

    /**
     * Looks up the card's views once per holder, so binding does not search the view tree for
     * every row.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView txtTitle, txtBody;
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
     * The bind code here calls onItemClick and onItemLongClick, plus onEditClick on editable
     * adapters.
     */
    public interface ClickListener {
        void onEditClick(View v, int pos);
        void onDeleteClick(View v, int pos);
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }
}
