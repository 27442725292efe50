/*
 * Shows each MyPrintJob as a profile-style card: the job id as the name, the job status as a
 * coloured label, and the print body as HTML, preceded by any status message in red. The holder
 * hides Delete and Edit when it is created; binding gives Edit a print icon and wires card, Delete
 * and Edit taps to a ClickListener with the row position. setOnClickListener must be called before
 * any tap, since the handlers use the listener without a check.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.MyPrintJob;

public class RecyclerPrintJobsAdapter extends RecyclerView.Adapter<RecyclerPrintJobsAdapter.CustomViewHolder> {

    private final List<MyPrintJob> feedItemList;

    private ClickListener clickListener;


    public RecyclerPrintJobsAdapter(List<MyPrintJob> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root layout params from the XML are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_card, parent, false);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        try {
            // A null entry skips every text update but still gets the button icon and listeners
            // below.
            MyPrintJob headerItem = feedItemList.get(position);

            StringBuilder description = new StringBuilder();
            // The body is wrapped in a paragraph first and the status message is then put in
            // front; for message "Paper out" and body "X" the text is the red "Paper out", two
            // breaks, then "<p>X</p>".
            description.append("<p>");

            if (headerItem != null) {

                description.append(headerItem.PRINT_BODY)
                        .append("</p>");
                customViewHolder.lblName.setText(Utils.fromHtml(headerItem.JOB_ID));

                // JOB_STATUS_MESSAGE and JOB_STATUS must be non-null; an empty message adds
                // nothing before the paragraph.
                description = new StringBuilder(
                        (headerItem.JOB_STATUS_MESSAGE.isEmpty()) ? ""
                                : "<font color='" +
                                Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorRed) + "'>"
                                + headerItem.JOB_STATUS_MESSAGE + "</font><br/><br/>"
                ).append(description);
                customViewHolder.textDesc.setText(Utils.fromHtml(description.toString()));

                // The match is case-insensitive. An empty status reads PENDING in yellow. Any
                // other status is shown as it is.
                if (headerItem.JOB_STATUS.equalsIgnoreCase("ERROR"))
                    customViewHolder.lblAcc.setText(Utils.fromHtml(
                            "<font color='" + Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorRed) + "'>ERROR</font>"));
                else if (headerItem.JOB_STATUS.isEmpty())
                    customViewHolder.lblAcc.setText(Utils.fromHtml(
                            "<font color='" + Utils.getColorHex(customViewHolder.itemView.getContext(), R.color.colorYellow) + "'>PENDING</font>"));
                else
                    customViewHolder.lblAcc.setText(headerItem.JOB_STATUS);

            }

            customViewHolder.btnEdit.setHint("Print");
            // The label "Print" is set as the hint rather than the text, and the icon is placed
            // above it.
            customViewHolder.btnEdit.setCompoundDrawablesWithIntrinsicBounds(null,
                    Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.print_32), null, null);

            // All three handlers report the position captured at this bind.
            customViewHolder.itemView.setOnClickListener((v) -> clickListener.onItemClick(v, position));
            customViewHolder.btnDelete.setOnClickListener((v) -> clickListener.onDeleteClick(v, position));
            customViewHolder.btnEdit.setOnClickListener((v) -> clickListener.onEditClick(v, position));

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public interface ClickListener {
        void onItemClick(View v, int position);

        void onEditClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    /**
     * Both buttons start hidden here, and binding never changes their visibility.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final View myView;
        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final Button btnDelete;
        protected final Button btnEdit;


        public CustomViewHolder(View view) {
            super(view);
            this.myView = view.findViewById(R.id.myView);
            this.textDesc = (TextView) view.findViewById(R.id.description);
            this.lblName = (TextView) view.findViewById(R.id.lblName);
            this.lblAcc = (TextView) view.findViewById(R.id.lblAcc);
            this.btnDelete = (Button) view.findViewById(R.id.btnDelete);
            this.btnEdit = (Button) view.findViewById(R.id.btnEdit);

            this.btnDelete.setVisibility(View.GONE);
            this.btnEdit.setVisibility(View.GONE);
        }

    }
}
