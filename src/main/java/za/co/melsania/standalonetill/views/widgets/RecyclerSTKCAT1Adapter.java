/*
 * Shows a list of STKCategory1 records as cards in a RecyclerView. The Category1 code is the
 * title, and the body is the bold description, followed by the parent Category0 code when one is
 * set. RecyclerView calls getItemCount, then onCreateViewHolder to inflate a doc_item_card and
 * cache its views, then onBindViewHolder for each position to fill them. The print, edit and
 * delete buttons forward to the ClickListener given through setOnClickListener, which each lambda
 * reads at click time.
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
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKCAT1Adapter extends RecyclerView.Adapter<RecyclerSTKCAT1Adapter.CustomViewHolder> {

    /**
     * Stored as passed and not copied. A null list gives zero rows.
     */
    private final List<STKCategory1> feedItemList;
    /**
     * Null until setOnClickListener is called.
     */
    private ClickListener clickListener;

    /**
     * Callbacks for a row action and for the card's print, edit and delete buttons. onUpdateClick
     * also carries a DOCHeader.
     */
    @SuppressWarnings("SameParameterValue")
    public interface ClickListener {
        void onItemClick(View v, int position);
        void onUpdateClick(View v, int position, DOCHeader transheader);
        void onEditClick(View v, int position);
        void onPrintClick(View v, int position);
        void onDeleteClick(View v, int position);
    }

    /**
     * Looks up each child view of one card once, so binding a recycled row does not repeat
     * findViewById.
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
            this.edtTitle = view.findViewById(R.id.txtTitle);
            this.edtBody = view.findViewById(R.id.txtBody);
            this.edtBottomLine = view.findViewById(R.id.txtBottomLine);
            this.btnPrint = view.findViewById(R.id.btnPrint);
            this.btnEdit = view.findViewById(R.id.btnEdit);
            this.btnDelete = view.findViewById(R.id.btnDelete);
            this.vwAction = view.findViewById(R.id.vwAction);
        }
    }

    public RecyclerSTKCAT1Adapter(List<STKCategory1> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    @NonNull
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the card takes no layout params from its XML root. The
        // next two lines set full width and content height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }

    /**
     * Silences the lint warning about setting literal text such as Stocks on a view.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        try {
            // An index outside the list throws here, and the catch skips the rest of the binding.
            STKCategory1 stkcategory1 = feedItemList.get(position);
            String text_body = "<b>" + stkcategory1.Description + "</b>";
            // Adds the parent line only for a non-empty code: Description Juice with Category0 DR
            // gives <b>Juice</b><br/>Parent Code <b>DR</b>, while an empty Category0 leaves just
            // <b>Juice</b>. A null Category0 throws here, and the rest of the binding is skipped.
            if (!stkcategory1.Category0.isEmpty()) text_body += "<br/>Parent Code <b>" + stkcategory1.Category0 + "</b>";
            // Cleared on every bind so a recycled card never keeps a bottom line from an earlier
            // row.
            holder.edtBottomLine.setText("");
            holder.edtBody.setText(Utils.fromHtml(text_body));
            holder.edtTitle.setText(Utils.fromHtml(stkcategory1.Category1));
            // Relabels the print button as Stocks and puts a stock icon above its text.
            holder.btnPrint.setText("Stocks");
            holder.btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(holder.itemView.getContext(), R.drawable.scan_stock_32), null, null);
            // position is the index captured at bind time, so the callback gets that value even if
            // rows move before the click.
            holder.btnPrint.setOnClickListener(v -> clickListener.onItemClick(v, position));
            holder.btnEdit.setOnClickListener(v -> clickListener.onEditClick(v, position));
            holder.btnDelete.setOnClickListener(v -> clickListener.onDeleteClick(v, position));

            // Hides the action area and all three buttons on every bind. Their labels and handlers
            // stay attached but out of sight.
            holder.vwAction.setVisibility(View.GONE);
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnPrint.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);

        } catch (Exception ex) {
            // Any failure above is swallowed here, leaving the card partly filled.
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Replaces any earlier listener. Passing null clears it.
     */
    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

}
