/*
 * Lists stock variants as cards, with the variant code as the title and the description in bold in
 * the body. Each row's print button is relabelled "Stocks" with a stock icon and wired to
 * onItemClick, and the edit and delete buttons are wired as well. The action strip and all three
 * buttons are then hidden, so the card shows only its text. Callbacks go to the ClickListener set
 * through setOnClickListener.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.STKVARIANT;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKVARIANTAdapter extends RecyclerView.Adapter<RecyclerSTKVARIANTAdapter.CustomViewHolder> {

    private final List<STKVARIANT> feedItemList;
    private ClickListener clickListener;

    public RecyclerSTKVARIANTAdapter(List<STKVARIANT> data) {
        feedItemList = data;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_item_card, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Any exception while binding is caught and dropped, so that row keeps whatever it showed
        // before.
        try {
            STKVARIANT feedItem = feedItemList.get(position);

            String l1Text = "<b>" + feedItem.DESCRIPTION + "</b>";
            // The bottom line is cleared explicitly so a recycled card does not show text left
            // from an earlier row.
            holder.edtBottomLine.setText("");
            CharSequence l2Text = Utils.fromHtml(l1Text);
            holder.edtBody.setText(l2Text);
            // The code is passed through the HTML parser, so any markup characters in it are
            // interpreted rather than shown as typed.
            holder.edtTitle.setText(Utils.fromHtml(feedItem.VARIANTCODE));

            holder.btnPrint.setText("Stocks");
            // The icon sits above the label; passing null for the other three sides clears any
            // drawable set there before.
            holder.btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(holder.itemView.getContext(), R.drawable.scan_stock_32), null, null);

            // The "Stocks" button reports to onItemClick, not onPrintClick.
            holder.btnPrint.setOnClickListener(view -> clickListener.onItemClick(view, position));
            holder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, position));
            holder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, position));

            // The views are hidden after being wired; their handlers stay attached but can only
            // fire while a view is visible.
            holder.vwAction.setVisibility(View.GONE);
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnPrint.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        if (feedItemList != null) {
            return feedItemList.size();
        } else {
            return 0;
        }
    }

    public void setOnClickListener(ClickListener cus) {
        clickListener = cus;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;
        protected final Button btnPrint;
        protected final Button btnEdit;
        protected final Button btnDelete;
        protected final View vwAction;

        public CustomViewHolder(View itemView) {
            super(itemView);

            edtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            edtBody = (TextView) itemView.findViewById(R.id.txtBody);
            edtBottomLine = (TextView) itemView.findViewById(R.id.txtBottomLine);
            btnPrint = (Button) itemView.findViewById(R.id.btnPrint);
            btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            vwAction = itemView.findViewById(R.id.vwAction);
        }
    }

    /**
     * This adapter calls onItemClick, onEditClick and onDeleteClick, each with the position
     * captured when the row was bound.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);

        void onUpdateClick(View v, int updatePosition, DOCHeader feedItem);

        void onPrintClick(View v, int updatePosition);

        void onEditClick(View v, int updatePosition);

        void onDeleteClick(View v, int updatePosition);
    }

}
