/*
 * Shows VIPTxan point transactions as record_card cards. Each heading shows the document number
 * and details, colored green when DrCr is "C" in any case and red otherwise. The body shows the
 * reference, the signed points and the date. Taps, long presses and the delete, edit and options
 * buttons are passed by position to a ClickListener set by the host. addItem, removeItem and
 * restoreItem edit the caller's list in place and notify the RecyclerView.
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
import za.co.melsania.genesissystems.model.VIPTxan;
import za.co.melsania.standalonetill.R;

public class RecyclerVIPTxanAdapter extends RecyclerView.Adapter<RecyclerVIPTxanAdapter.CustomViewHolder> {
    private final List<VIPTxan> feedItemList;
    private ClickListener clickListener;

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final View myView;
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final Button btnOptions;

        public CustomViewHolder(View view) {
            super(view);
            this.myView = view.findViewById(za.co.melsania.genesissystems.R.id.myView);
            textDesc = view.findViewById(za.co.melsania.genesissystems.R.id.description);
            this.lblName = view.findViewById(za.co.melsania.genesissystems.R.id.lblName);
            this.lblAcc = view.findViewById(za.co.melsania.genesissystems.R.id.lblAcc);
            this.btnDelete = view.findViewById(za.co.melsania.genesissystems.R.id.btnDelete);
            this.btnEdit = view.findViewById(za.co.melsania.genesissystems.R.id.btnEdit);
            this.btnOptions = view.findViewById(za.co.melsania.genesissystems.R.id.btnOptions);
            // Hidden once when each card is created; binding attaches handlers to these buttons
            // but never makes them visible again.
            btnOptions.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        }
    }

    public RecyclerVIPTxanAdapter(List<VIPTxan> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int i) {
        // With a null parent the XML root's layout params are dropped, so full width and content
        // height are set on the next line.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_card, null);
        myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int _pos) {
        try {
            VIPTxan feedItem;
            feedItem = feedItemList.get(_pos);
            // DrCr "C" in any case picks green; every other value picks red, and the same color is
            // reused for the points below.
            String color = feedItem.DrCr.equalsIgnoreCase("C") ? Utils.getColorHex(holder.itemView.getContext(), R.color.colorGreen) : Utils.getColorHex(holder.itemView.getContext(), R.color.colorRed);
            holder.lblName.setText(Utils.fromHtml(String.format("<font color='%s'><b>#%s</b> - %s</font>", color, feedItem.DocNo, feedItem.Details)));
            StringBuilder details = new StringBuilder();
            // Reference and TranDate must be non-null, since a null one throws and the catch ends
            // the bind early.
            if (!feedItem.Reference.isEmpty())
                details.append("Reference: <strong>").append(feedItem.Reference).append("</strong><br/>");
            // Credits show a minus and the rest a plus; e.g. DrCr "c" with 40 points shows a green
            // "-40".
            details.append("Point(s): <font color='").append(color).append("'><strong>").append(feedItem.DrCr.equalsIgnoreCase("C") ? "-" : "+").append(feedItem.Points).append("</strong></font>");
            // The points line was just appended, so the builder is never empty here and a <br/>
            // always follows; with an empty TranDate the text ends on that break.
            details.append(details.toString().isEmpty() ? "" : "<br/>").append("");
            if (!feedItem.TranDate.isEmpty())
                details.append("Date: <strong>").append(feedItem.TranDate).append("</strong>");
            holder.textDesc.setText(Utils.fromHtml(details.toString()));
            holder.itemView.setOnLongClickListener(view -> {
                clickListener.onItemLongClick(view, _pos);
                return false;
            });
            // Replaces the long-click listener set just above, so the boolean returned by the
            // ClickListener now decides whether the long press is consumed.
            holder.itemView.setOnLongClickListener(view -> clickListener.onItemLongClick(view, _pos));
            // Every handler captures _pos at bind time and reads clickListener when tapped, so the
            // listener must be set before the first tap.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, _pos));
            holder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, _pos));
            holder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, _pos));
            holder.btnOptions.setOnClickListener(view -> clickListener.onOptionsClick(view, _pos));
            holder.lblName.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(holder.itemView.getContext(), R.drawable.scan_stock_32), null, null, null);
        } catch (Exception ex) {
            // Binding failures are swallowed; the card keeps whatever was set before the failure.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public void addItem(VIPTxan model) {
        feedItemList.add(model);
        notifyItemInserted(feedItemList.size() - 1);
    }

    public void removeItem(int pos) {
        feedItemList.remove(pos);
        notifyItemRemoved(pos);
        // Rows after pos shift up one, so they are rebound from pos to refresh the positions
        // captured in their handlers.
        notifyItemRangeChanged(pos, feedItemList.size());
    }

    public void setOnClickListener(ClickListener _clickListener) {
        clickListener = _clickListener;
    }

    /**
     * onItemLongClick returns a boolean, which the active long-click handler passes straight back
     * to the view.
     */
    public interface ClickListener {
        //Implement in your activity/fragment
        void onEditClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        void onOptionsClick(View view, int position);
    }

    public void restoreItem(VIPTxan model, int position) {
        // The position must be between 0 and the current size, as List.add requires.
        feedItemList.add(position, model);
        notifyItemInserted(position);
    }
}
