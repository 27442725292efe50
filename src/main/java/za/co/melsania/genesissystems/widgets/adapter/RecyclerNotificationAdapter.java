/*
 * Lists in-app notifications from a list of AppNotifications as cards showing the title, an
 * optional summary paragraph and the creation stamp, each parsed from HTML. Each holder caches its
 * views and hides its Edit and Delete buttons on creation. onBindViewHolder then sets the text and
 * forwards taps, with the bound position, to a ClickListener. That listener has to be registered
 * through setOnClickListener before a card is tapped, because the click lambdas call it directly.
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
import za.co.melsania.genesissystems.model.AppNotifications;

public class RecyclerNotificationAdapter extends RecyclerView.Adapter<RecyclerNotificationAdapter.CustomViewHolder> {

    private final List<AppNotifications> feedItemList;
    private ClickListener clickListener;

    public RecyclerNotificationAdapter(List<AppNotifications> feedItemListx) {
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
            // Binding for a null entry skips the text but still attaches the listeners, so the
            // card keeps the text from its previous use and stays tappable.
            AppNotifications feedItem = feedItemList.get(i);
            StringBuilder stringBuilder = new StringBuilder();
            if (feedItem != null) {
                // An absent or empty summary leaves the builder empty, so the description is
                // cleared rather than keeping the text of a recycled row.
                if (feedItem.SUMMARY != null && !feedItem.SUMMARY.isEmpty()) {
                    stringBuilder.append("<p>").append(feedItem.SUMMARY).append("</p>");
                }
                customViewHolder.lblName.setText(Utils.fromHtml(feedItem.TITLE));
                customViewHolder.textDesc.setText(Utils.fromHtml(stringBuilder.toString()));
                customViewHolder.lblAcc.setText(Utils.fromHtml(feedItem.CREATED_DTO));
            }

            // The lambdas capture i as bound. The delete and edit handlers are attached even
            // though both buttons stay hidden from holder creation onward.
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));
            customViewHolder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, i));
            customViewHolder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, i));
        } catch (Exception e) {
            // Exceptions thrown while binding are swallowed, leaving the card with whatever fields
            // were already set.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView simply shows no cards.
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
            // Both buttons start hidden for every holder, and nothing in this adapter makes them
            // visible.
            btnDelete.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);

        }
    }
}
