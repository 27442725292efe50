/*
 * Shows document detail lines in the three-line select_item_3_lines layout. For each line it
 * decodes AdjustType into a label, works out the on-hand quantity after the adjustment, and picks
 * red or green. It then writes the label, the quantities and the before and after on-hand into the
 * body, and the inclusive line total into the bottom line, both tinted in the chosen colour. A tap
 * anywhere on the row reports onItemClick with the bound position.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKDOCDETLAdapter extends RecyclerView.Adapter<RecyclerSTKDOCDETLAdapter.CustomViewHolder> {

    private final List<STKDocDet> feedItemList;
    private RecyclerSTKDOCDETLAdapter.ClickListener clickListener;

    public RecyclerSTKDOCDETLAdapter(List<STKDocDet> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item_3_lines, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, int i) {
        try {
            final STKDocDet feedItem = feedItemList.get(i);
            final Context cxt = customViewHolder.itemView.getContext();

            // These defaults are used when AdjustType is U or any unmatched code: the label
            // Unchanged, no colour, and on-hand after equal to on-hand before.
            String adjType = "Unchanged";
            String adjColor = "";
            double newOnHand = feedItem.Onhand;

            String code = feedItem.StockCode;
            // A non-empty LinkCode is shown in the title in place of StockCode.
            if (!feedItem.LinkCode.isEmpty()) {
                code = feedItem.LinkCode;
            }

            // The match is case-sensitive, so "r" falls to the default. A null AdjustType throws,
            // which ends binding for this row.
            switch (feedItem.AdjustType) {
                case "R":
                    adjType = "Replace Onhand";
                    // Replace sets on-hand to the captured count. Onhand 10 and CaptureQty 7 give
                    // 7 in red because stock falls, while a count equal to or above on-hand shows
                    // green.
                    newOnHand = feedItem.CaptureQty;
                    if (feedItem.Onhand > feedItem.CaptureQty) {
                        adjColor = Utils.getColorHex(cxt, R.color.colorRed);
                    } else {
                        adjColor = Utils.getColorHex(cxt, R.color.colorGreen);
                    }
                    break;
                case "A":
                    adjType = "Add to Onhand";
                    // Add uses Quantity, not CaptureQty: Onhand 10 plus Quantity 4 gives 14.
                    newOnHand = feedItem.Onhand + feedItem.Quantity;
                    adjColor = Utils.getColorHex(cxt, R.color.colorGreen);
                    break;
                case "S":
                    adjType = "Subtract from Onhand";
                    // Subtract can go below zero: Onhand 3 minus Quantity 5 gives -2, which is
                    // still shown.
                    newOnHand = feedItem.Onhand - feedItem.Quantity;
                    adjColor = Utils.getColorHex(cxt, R.color.colorRed);
                    break;
                case "U":
                    break;
                default:
                    break;
            }

            // With no colour picked, the font tag carries no colour attribute, so the Adjustment
            // line and the Line Total keep the default text colour.
            StringBuilder s = new StringBuilder();

            //--- ADJUSTMENT TYPE
            s.append("<font ").append(adjColor.isEmpty() ? "" : "color='" + adjColor + "'").append(">Adjustment: <b>").append(adjType).append("</b></font><br>");

            //--- QTY.
            s.append("Quantity: <b>").append(Utils.formatWeight(feedItem.Quantity)).append("</b><br>");

            // Captured Qty. is shown for every adjustment type, though only Replace uses it to
            // compute on-hand after.
            s.append("Captured Qty.: <b>").append(Utils.formatWeight(feedItem.CaptureQty)).append("</b><br>");

            //--- ONHAND BEFORE
            s.append("OnHand Before: <b>").append(Utils.formatWeight(feedItem.Onhand)).append("</b><br>");

            //--- ONHAND AFTER
            s.append("OnHand After: <b>").append(Utils.formatWeight(newOnHand)).append("</b>");

            //--- LINETOTAL
            customViewHolder.edtBottomLine.setText(Utils.fromHtml("<font " + (adjColor.isEmpty() ? "" : "color='" + adjColor + "'") + ">" + "Line Total: <b>" +
                    Utils.format2Decimal(feedItem.TotalIncl) + " incl.</b></font>"));

            customViewHolder.edtBody.setText(Utils.fromHtml(s.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(code + " - <b>" + feedItem.Description1 + "<b>"));

            // The lambda captures i at bind time and reads clickListener only when tapped.
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListner) {
        this.clickListener = clickListner;
    }

    /**
     * Only row taps are reported, so the holder keeps no buttons.
     */
    public interface ClickListener {
        void onItemClick(View v, int pos);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) view.findViewById(R.id.txtBody);
            this.edtBottomLine = (TextView) view.findViewById(R.id.txtBottomLine);
        }
    }
}
