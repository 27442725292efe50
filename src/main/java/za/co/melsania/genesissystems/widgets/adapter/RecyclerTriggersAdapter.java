/*
 * Shows app trigger records as profile cards. Each bind builds an HTML description from whichever
 * task, account, document, stock, parameter, request, response and status fields are present, and
 * shows the record's RecID as the name. Delete, edit and whole-row clicks are always wired, and
 * each forwards the bound position to a ClickListener registered through setOnClickListner, which
 * must be set before a row is tapped. The adapter only reads the list it was given and never
 * changes it.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.AppTrigger;

public class RecyclerTriggersAdapter extends RecyclerView.Adapter<
        RecyclerTriggersAdapter.CustomViewHolder> {
    /**
     * The list is held by reference; getItemCount treats a null list as empty.
     */
    private final List<AppTrigger> feedItemList;
    private ClickListener clickListener;

    public RecyclerTriggersAdapter(List<AppTrigger> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps profile_card's own root layout
        // params; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profile_card, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            final AppTrigger feedItem = feedItemList.get(i);
            final StringBuilder message = new StringBuilder();

            // A null entry skips the whole description and gives an empty body. lblName is set
            // only inside this block.
            if (feedItem != null){

                // Each optional line is added only when its field is non-null and non-empty. The
                // two nested checks mean isEmpty is never called on null.
                if (feedItem.TASK != null) {
                    if (!feedItem.TASK.isEmpty()){
                        message.append("Task: <b>")
                                .append(feedItem.TASK)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.TASK_ACTION != null) {
                    if (!feedItem.TASK_ACTION.isEmpty()){
                        message.append("Task's Action: <b>")
                                .append(feedItem.TASK_ACTION)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.ACCOUNT != null) {
                    if (!feedItem.ACCOUNT.isEmpty()){
                        message.append("ACCOUNT : <b>")
                                .append(feedItem.ACCOUNT)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.TXTP != null) {
                    if (!feedItem.TXTP.isEmpty()){
                        message.append("TxTp: <b>")
                                .append(feedItem.TXTP)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.DOCNO != null) {
                    if (!feedItem.DOCNO.isEmpty()){
                        message.append("Doc.No.: <b>")
                                .append(feedItem.DOCNO)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.STOCKCODE != null) {
                    if (!feedItem.STOCKCODE.isEmpty()){
                        message.append("Code: <b>")
                                .append(feedItem.STOCKCODE)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.LINKCODE != null) {
                    if (!feedItem.LINKCODE.isEmpty()){
                        message.append("Link Code: <b>")
                                .append(feedItem.LINKCODE)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.PARAM_1 != null) {
                    if (!feedItem.PARAM_1.isEmpty()){
                        message.append("Param #1: <b>")
                                .append(feedItem.PARAM_1)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.PARAM_2 != null) {
                    if (!feedItem.PARAM_2.isEmpty()){
                        message.append("Param #2: <b>")
                                .append(feedItem.PARAM_2)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.PARAM_3 != null) {
                    if (!feedItem.PARAM_3.isEmpty()){
                        message.append("Param #3: <b>")
                                .append(feedItem.PARAM_3)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.PARAM_4 != null) {
                    if (!feedItem.PARAM_4.isEmpty()){
                        message.append("Param #4: <b>")
                                .append(feedItem.PARAM_4)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.PARAM_5 != null) {
                    if (!feedItem.PARAM_5.isEmpty()){
                        message.append("Param #5: <b>")
                                .append(feedItem.PARAM_5)
                                .append("</b><br/>");
                    }
                }

                // The request line is always added. StringBuilder appends a null REQ_DATE,
                // REQ_TIME or REQ_USER as the text "null", so a null REQ_USER ends the line with
                // "By:null".
                message.append("Req.Time: <b>")
                        .append(feedItem.REQ_DATE)
                        .append(" ")
                        .append(feedItem.REQ_TIME)
                        .append(" By:")
                        .append(feedItem.REQ_USER)
                        .append("</b><br/>");

                // Only RES_DATE is tested, so RES_TIME and RES_USER can still print as "null" when
                // the date is set.
                if (feedItem.RES_DATE != null){
                    if (!feedItem.RES_DATE.isEmpty()){
                        message.append("Resp.Time: <b>")
                                .append(feedItem.RES_DATE)
                                .append(" ")
                                .append(feedItem.RES_TIME)
                                .append(" By:")
                                .append(feedItem.RES_USER)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.RES_MSG != null){
                    if (!feedItem.RES_MSG.isEmpty()){
                        message.append("Resp.MSG: <b>")
                                .append(feedItem.RES_MSG)
                                .append("</b><br/>");
                    }
                }

                if (feedItem.STATUS != null){
                    if (!feedItem.STATUS.isEmpty()){
                        message.append("Status: <b>")
                                .append(feedItem.STATUS)
                                .append("</b><br/>");
                    }
                }

                // The name shows RecID prefixed with "#": RecID 42 gives "#42".
                customViewHolder.lblName.setText(Utils.fromHtml("#" + feedItem.RecID));
            }
            customViewHolder.textDesc.setText(Utils.fromHtml(message.toString()));
            // lblAcc is cleared on every bind, so a recycled card does not keep an earlier value.
            customViewHolder.lblAcc.setText(Utils.fromHtml(""));

            // The lambdas capture i at bind time but read clickListener only on click, so a
            // listener set after binding still receives the events.
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));

            // These buttons have no visibility or permission logic; every row offers both delete
            // and edit.
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));

        } catch (Exception e) {
            // Logs the failing position along with the exception, and the remaining steps for that
            // row, such as the click wiring, are skipped.
            Log.e("RecyclerTriggersAdapter", "Failed to bind trigger row at position " + i, e);
        }
    }

    @Override
    public int getItemCount() {
        return (feedItemList != null) ? feedItemList.size() : 0;
    }

    /**
     * Stores the listener used by all three click callbacks; until this is called, clickListener
     * is null.
     */
    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * All three callbacks receive the adapter position captured when the row was bound.
     */
    public interface ClickListener {
        void onDeleteClick(View v, int pos);

        void onEditClick(View v, int pos);

        void onItemClick(View v, int pos);
    }

    /**
     * Looks up the description, name and account labels, the two buttons and myView from
     * profile_card. Unlike the till holder, it hides no buttons.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected final TextView textDesc;
        protected final TextView lblName;
        protected final TextView lblAcc;
        protected final Button btnDelete;
        protected final Button btnEdit;
        protected final View myView;

        public CustomViewHolder(View view) {
            super(view);

            this.myView = view.findViewById(R.id.myView);
            this.textDesc = (TextView) view.findViewById(R.id.description);
            this.lblName = (TextView) view.findViewById(R.id.lblName);
            this.lblAcc = (TextView) view.findViewById(R.id.lblAcc);
            this.btnDelete = (Button) view.findViewById(R.id.btnDelete);
            this.btnEdit = (Button) view.findViewById(R.id.btnEdit);
        }
    }
}
