/*
 * Shows STKDEPT records as doc_item_card cards, one per list entry. Each card's title is the
 * record's DEPTCODE and its body is the Description in bold markup, both passed through
 * Utils.fromHtml. Button handlers forward the bound position to the ClickListener stored by
 * setOnClickListener. Binding also hides the action area and all three buttons, so the card shows
 * text only.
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
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKDEPTAdapter extends RecyclerView.Adapter<RecyclerSTKDEPTAdapter.CustomViewHolder> {

    private final List<STKDEPT> feedItemList;
    private RecyclerSTKDEPTAdapter.ClickListener clickListener;

    public RecyclerSTKDEPTAdapter(List<STKDEPT> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null root the inflater drops the layout's own root width and height attributes,
        // so the next line sets match-parent width and wrap-content height explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_item_card, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
        // An exception in binding, such as an index outside the list, ends binding for this row
        // and is not rethrown. Views already set keep their new values, and the rest keep what a
        // recycled card last showed.
        try {
            final STKDEPT feedItem = feedItemList.get(i);

            StringBuilder str = new StringBuilder();

            str.append("<b>").append(feedItem.Description).append("</b>");


            customViewHolder.edtBottomLine.setText("");
            customViewHolder.edtBody.setText(Utils.fromHtml(str.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(feedItem.DEPTCODE));
            // The print button is relabelled and given an icon in the top slot, which is the
            // second argument of setCompoundDrawablesWithIntrinsicBounds. Its tap reports
            // onItemClick, not onPrintClick.
            customViewHolder.btnPrint.setText("Stocks");
            customViewHolder.btnPrint.setCompoundDrawablesWithIntrinsicBounds(null,
                    Utils.getDrawable(customViewHolder.itemView.getContext(), R.drawable.scan_stock_32), null, null);

            // Each lambda captures i, the position at bind time, and reads clickListener only when
            // tapped, so a listener set after binding still receives the event.
            customViewHolder.btnPrint.setOnClickListener(view -> clickListener.onItemClick(view, i));

            customViewHolder.btnEdit.setOnClickListener(view -> clickListener.onEditClick(view, i));
            customViewHolder.btnDelete.setOnClickListener(view -> clickListener.onDeleteClick(view, i));

            // Hiding the action area and each button on every bind keeps recycled cards alike,
            // whatever state a view last had.
            customViewHolder.vwAction.setVisibility(View.GONE);
            customViewHolder.btnEdit.setVisibility(View.GONE);
            customViewHolder.btnPrint.setVisibility(View.GONE);
            customViewHolder.btnDelete.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListener(RecyclerSTKCAT0Adapter.ClickListener clickListener) {
    }

    public void setOnClickListener(RecyclerSTKDEPTAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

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


    /**
     * Of these callbacks, the binding here calls onItemClick, onEditClick and onDeleteClick, each
     * with the row's position at bind time.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);

        void onUpdateClick(View button, int position, DOCHeader header);

        void onEditClick(View button, int position);

        void onPrintClick(View button, int position);

        void onDeleteClick(View button, int position);
    }
}
