/*
 * Shows a list of PromotionHDR records as RecyclerView rows built from the doc_item_card layout.
 * RecyclerView asks getItemCount for the row count, calls onCreateViewHolder to inflate a card and
 * cache its child views in a CustomViewHolder, then calls onBindViewHolder with each position to
 * read the matching list entry. The list, VAT indicator and select-only flag are fixed when the
 * adapter is built. The click listener is supplied later through setOnClickListner.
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

import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.PromotionHDR;
import za.co.melsania.standalonetill.R;

public class RecyclerPromotionHDRAdapter extends RecyclerView.Adapter<RecyclerPromotionHDRAdapter.CustomViewHolder> {

    /**
     * Stored as passed and not copied. A null list is allowed and makes getItemCount report zero
     * rows.
     */
    private final List<PromotionHDR> feedItemList;
    /**
     * Null until setOnClickListner is called.
     */
    private ClickListener clickListener;
    private final boolean select_only;
    private final String VAT_Indicator;

    /**
     * Callbacks for a row tap and for the card's print, edit and delete buttons. onUpdateClick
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

    public RecyclerPromotionHDRAdapter(List<PromotionHDR> feedItemList, String VAT_Indicator, boolean select_only) {
        this.feedItemList = feedItemList;
        this.select_only = select_only;
        this.VAT_Indicator = VAT_Indicator;
    }

    @Override
    @NonNull
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the card takes no layout params from its XML root. The
        // next two lines give it full width and content height instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        try {
            // An index outside the list throws here. The catch below swallows it, and the recycled
            // views keep whatever they already showed.
            PromotionHDR promotionHDR = feedItemList.get(position);
        } catch (Exception ex) {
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
    public void setOnClickListner(ClickListener listener) {
        this.clickListener = listener;
    }

}
