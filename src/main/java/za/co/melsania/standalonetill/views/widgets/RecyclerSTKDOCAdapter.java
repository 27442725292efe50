/*
 * Shows stock document headers as doc_item_card cards. Each body is built as HTML from the
 * optional adjustment reason and reference, the detail line count, a status label decoded from a
 * one-letter code, and optional authorisation details. The select_only flag, fixed at
 * construction, picks the interaction. When true, it hides the action area and makes the whole
 * card report onItemClick. When false, it shows the action area, routes taps on the three text
 * views to onItemClick, and shows Delete only for open documents. Taps are forwarded with the
 * bound position to the listener given to setOnClickListner.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.annotation.SuppressLint;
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
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKDOCAdapter extends RecyclerView.Adapter<RecyclerSTKDOCAdapter.CustomViewHolder> {

    private final List<STKDocHdr> feedItemList;
    private final boolean select_only;
    private ClickListener clickListener;

    public RecyclerSTKDOCAdapter(List<STKDocHdr> feedItemList, boolean select_only) {
        this.feedItemList = feedItemList;
        this.select_only = select_only;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        // Inflating with a null root drops the layout's root size attributes, so width and height
        // are set here.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, int i) {
        // AdjReason, Reference, Status and AuthDate are dereferenced directly, so a null in any of
        // them throws inside this block. The exception is not rethrown and leaves the card partly
        // bound.
        try {
            final STKDocHdr feedItem = feedItemList.get(i);
            StringBuilder str = new StringBuilder();

            if (!feedItem.AdjReason.isEmpty()) {
                str.append("Adj. Reason: <b>").append(feedItem.AdjReason).append("</b><br>");
            }
            if (!feedItem.Reference.isEmpty()) {
                str.append("Reference : <b>").append(feedItem.Reference).append("</b><br>");
            }

            // Line(s) is always shown. Example: AdjReason "Damaged", an empty Reference,
            // DetailLines 3 and Status "c" give Adj. Reason: Damaged, Line(s): 3 and Status:
            // AUTHORIZED on three lines, each value in bold.
            str.append("Line(s): <b>").append(feedItem.DetailLines).append("</b>");

            // Upper-casing makes the match case-insensitive, and both the letter O and the digit
            // zero mean OPEN. An unrecognised code such as "Q" is shown as it stands.
            switch (feedItem.Status.toUpperCase()) {
                case "O":
                case "0":
                    str.append("<br>Status: <b>OPEN</b>");
                    break;
                case "S":
                    str.append("<br>Status: <b>").append("SCANNING").append("</b>");
                    break;
                case "T":
                    str.append("<br>Status: <b>").append("SCAN DONE/OPEN").append("</b>");
                    break;
                case "P":
                    str.append("<br>Status: <b>").append("PIN IMPORTED").append("</b>");
                    break;
                case "V":
                    str.append("<br>Status: <b>").append("PIN VERIFIED").append("</b>");
                    break;
                case "R":
                    str.append("<br>Status: <b>").append("READY.Auth").append("</b>");
                    break;
                case "C":
                    str.append("<br>Status: <b>").append("AUTHORIZED").append("</b>");
                    break;
                case "X":
                    str.append("<br>Status: <b>").append("PARKED").append("</b>");
                    break;
                case "W":
                    str.append("<br>Status: <b>").append("WAITING PINS").append("</b>");
                    break;
                default:
                    str.append("<br>Status: <b>").append(feedItem.Status).append("</b>");
                    break;

            }

            // The authorisation line appears only when AuthDate is non-empty, and it joins date,
            // time and user into one bold run.
            if (!feedItem.AuthDate.isEmpty()) {
                str.append("<br>Auth Time: <b>").append(feedItem.AuthDate).append(" ").append(feedItem.Authtime).append(" BY: ");
                str.append(feedItem.AuthUser).append("</b><br>");
            }

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("<b>" + feedItem.TranDate + "</b> "));
            customViewHolder.edtBody.setText(Utils.fromHtml(str.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(feedItem.DocNo + " - <b>" + feedItem.Details + "<b>"));

            if (select_only) {
                customViewHolder.vwAction.setVisibility(View.GONE);
                customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
            } else {
                customViewHolder.vwAction.setVisibility(View.VISIBLE);

                customViewHolder.edtBottomLine.setOnClickListener(view -> clickListener.onItemClick(view, i));
                customViewHolder.edtBody.setOnClickListener(view -> clickListener.onItemClick(view, i));
                customViewHolder.edtTitle.setOnClickListener(view -> clickListener.onItemClick(view, i));

                // Delete is hidden first and then shown only for status 0 or O. This way a
                // recycled card that last showed an open document does not keep Delete for a
                // document in any other status.
                customViewHolder.btnDelete.setVisibility(View.GONE);

                if (feedItem.Status.equalsIgnoreCase("0") || feedItem.Status.equalsIgnoreCase("O")) {
                    customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                }
            }

            // Each handler captures i, the position at bind time, and reads clickListener only
            // when tapped, so the listener may be set after binding.
            customViewHolder.btnPrint.setOnClickListener(v -> clickListener.onPrintClick(v, i));
            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero cards.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The binding here calls onItemClick, onPrintClick, onEditClick and onDeleteClick.
     */
    public interface ClickListener {
        void onItemClick(View v, int pos);

        void onUpdateClick(View v, int pos, STKGRVHEAD header);

        void onEditClick(View v, int pos);

        void onPrintClick(View v, int pos);

        void onDeleteClick(View v, int pos);
    }

    /**
     * Looks up the card's views once per inflated layout so each bind reuses them.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;
        protected final Button btnPrint;
        protected final Button btnEdit;
        protected final Button btnDelete;
        protected final View vwAction;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) view.findViewById(R.id.txtBody);
            this.edtBottomLine = (TextView) view.findViewById(R.id.txtBottomLine);
            this.btnPrint = (Button) view.findViewById(R.id.btnPrint);
            this.btnEdit = (Button) view.findViewById(R.id.btnEdit);
            this.btnDelete = (Button) view.findViewById(R.id.btnDelete);
            this.vwAction = view.findViewById(R.id.vwAction);
        }
    }
}
