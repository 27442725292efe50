/*
 * Shows application log entries from a list of AppLogs as cards, each with its title, an optional
 * summary paragraph and its creation stamp, all rendered from HTML. The view holder looks up the
 * card's views once and hides the Edit and Delete buttons. Binding then fills in the text and
 * sends taps, by position, to a ClickListener, which must be set through setOnClickListener before
 * any card is tapped.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.AppLogs;

public class RecyclerLogFileAdapter extends RecyclerView.Adapter<RecyclerLogFileAdapter.CustomViewHolder> {

    private final List<AppLogs> feedItemList;
    private ClickListener clickListener;

    public RecyclerLogFileAdapter(List<AppLogs> feedItemListx) {
        this.feedItemList = feedItemListx;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root layout params from the XML are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        try {
            // A null entry leaves the text untouched but still gets listeners below, so its card
            // stays clickable with the content of its last bind.
            AppLogs feedItem = feedItemList.get(i);
            StringBuilder stringBuilder = new StringBuilder();
            if (feedItem != null) {
                // The summary is wrapped in a paragraph only when present; otherwise the
                // description is set to an empty string, which clears the text left over from a
                // recycled row.
                if (feedItem.SUMMARY != null && !feedItem.SUMMARY.isEmpty()) {
                    stringBuilder.append("<p>").append(feedItem.SUMMARY).append("</p>");
                }
                customViewHolder.lblName.setText(Utils.fromHtml(feedItem.TITLE));
                customViewHolder.textDesc.setText(Utils.fromHtml(stringBuilder.toString()));
                customViewHolder.lblAcc.setText(Utils.fromHtml(feedItem.CREATED_DTO));
            }

            // The position i is captured at bind time. The edit and delete listeners are attached
            // even though both buttons are hidden by the holder and nothing here shows them again.
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));
            customViewHolder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, i));
            customViewHolder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, i));
        } catch (Exception e) {
            // Failures during binding are swallowed, so a bad entry leaves its card partly filled
            // instead of stopping the list.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (feedItemList != null) {
            return feedItemList.size();
        }
        return 0;
    }

    public void setOnClickListener(ClickListener listner) {
        clickListener = listner;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);

        void onEditClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblAcc;
        protected final TextView lblName;
        protected final Button btnDelete;
        protected final Button btnEdit;

        public CustomViewHolder(View convertView) {
            super(convertView);

            myView = convertView.findViewById(R.id.myView);
            textDesc = convertView.findViewById(R.id.description);
            lblName = convertView.findViewById(R.id.lblName);
            lblAcc = convertView.findViewById(R.id.lblAcc);
            btnDelete = convertView.findViewById(R.id.btnDelete);
            btnEdit = convertView.findViewById(R.id.btnEdit);
            // Hidden once when the holder is built; binding never changes this visibility.
            btnDelete.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);

        }
    }
}
