/*
 * Shows a list of DOCDetails items in a RecyclerView, one three-line row each: a title with the
 * code and description, a quantity line and a total line, each rendered from a small HTML string
 * through Utils.fromHtml. Row taps go to the ClickListener set through setOnClickListner, which is
 * read only when a row is tapped.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.standalonetill.R;

public class RecyclerDOCDetailsAdapter extends RecyclerView.Adapter<RecyclerDOCDetailsAdapter.CustomViewHolder>
{
    /**
     * Read inside each row's click lambda at tap time, so it must be set before the first tap, not
     * before binding.
     */
    private ClickListener clickListener;

    /**
     * Holds the caller's list itself, not a copy; getItemCount treats null as an empty list.
     */
    private final List<DOCDetails> feedItemList;

    public static class CustomViewHolder
            extends RecyclerView.ViewHolder
    {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;

        public CustomViewHolder(View view) {
            super(view);

            this.edtTitle = view.findViewById(R.id.txtTitle);
            this.edtBody = view.findViewById(R.id.txtBody);
            this.edtBottomLine = view.findViewById(R.id.txtBottomLine);
        }
    }

    public RecyclerDOCDetailsAdapter(List<DOCDetails> tyreInfos) {
        this.feedItemList = tyreInfos;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // With a null parent the inflated root loses its XML layout params, so full width and
        // wrapped height are set explicitly below.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item_3_lines, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        view.setLayoutParams(layoutParams);
        return (new CustomViewHolder(view));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i)
    {
        // Any exception while binding is caught so one item cannot stop the list; views not yet
        // set keep the text of the holder's previous item.
        try
        {
            DOCDetails DOCDetail = feedItemList.get(i);

            String stockCode = DOCDetail.StockCode;

            // A non-empty LinkCode replaces StockCode in the title, e.g. StockCode A1 with
            // LinkCode L9 gives a title starting "L9 - ".
            if (!DOCDetail.LinkCode.isEmpty())
                stockCode = DOCDetail.LinkCode;

            String lineTotal = Utils.format2Decimal(DOCDetail.LineTotal);

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("Total: <b>" + lineTotal + "</b>"));
            customViewHolder.edtBody.setText (Utils.fromHtml("Quantity: <b>" + Utils.formatDecimalSmart(DOCDetail.Quantity) + "</b><br>"));
            customViewHolder.edtTitle.setText(Utils.fromHtml(
                            stockCode + " - " +
                            "<b>" + DOCDetail.Description1 + "<b>"));

            // The lambda captures the bind-time index i, which is the position onItemClick
            // receives.
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, i));
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public interface ClickListener
    {
        void onItemClick(View v, int position);
    }
}
