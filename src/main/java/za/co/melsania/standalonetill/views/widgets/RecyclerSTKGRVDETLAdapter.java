/*
 * Shows the received lines (STKGRVDETL) of a goods-received document as three-line rows, each body
 * built from optional HTML fragments that Utils.fromHtml renders. The list is held by reference,
 * and only a plain row tap is reported, with its bound position, to the ClickListener passed
 * through setOnClickListner, which must be set before a row is tapped.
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
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.standalonetill.R;

public class RecyclerSTKGRVDETLAdapter extends RecyclerView.Adapter<RecyclerSTKGRVDETLAdapter.CustomViewHolder> {
    private final List<STKGRVDETL> feedItemList;
    private ClickListener clickListener;

    public RecyclerSTKGRVDETLAdapter(List<STKGRVDETL> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent drops the layout's root params, so the next line sets full-width,
        // wrap-height params explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item_3_lines, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            final STKGRVDETL feedItem = feedItemList.get(i);

            String code = feedItem.STOCKCODE;
            // A non-empty LINKCODE replaces STOCKCODE in the title, so an item with link code "L1"
            // and stock code "S1" is titled "L1 - " plus its description.
            if (!feedItem.LINKCODE.isEmpty()) {
                code = feedItem.LINKCODE;
            }
            StringBuilder sub = new StringBuilder();


            // Each optional field adds a line ending in <br> only when non-empty, so Quantity
            // stays the last body line however many optional lines appear.
            if (!feedItem.SUPPCODE.isEmpty()) {
                sub.append("Supplier Code: <b>");
                sub.append(feedItem.SUPPCODE);
                sub.append("</b><br>");
            }

            if (!feedItem.BARCODE.isEmpty()) {
                sub.append("Barcode: <b>");
                sub.append(feedItem.BARCODE);
                sub.append("</b><br>");
            }

            if (!feedItem.DESCRIPTION2.isEmpty()) {
                sub.append("Desc #2: <b>");
                sub.append(feedItem.DESCRIPTION2);
                sub.append("</b><br>");
            }

            if (!feedItem.PACKSIZE.isEmpty()) {
                sub.append("Packsize: <b>");
                sub.append(feedItem.PACKSIZE);
                sub.append("</b><br>");
            }

            sub.append("Quantity: <b>");
            // Quantity goes through formatDecimalSmart, while the total in the bottom line uses
            // format2Decimal.
            sub.append(Utils.formatDecimalSmart(feedItem.RECVQTY));
            sub.append("</b>");

            customViewHolder.edtBottomLine.setText(Utils.fromHtml("Total: <b>" + Utils.format2Decimal(feedItem.RECVTOTAL) + "</b>"));
            customViewHolder.edtBody.setText(Utils.fromHtml(sub.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml(code + " - <b>" + feedItem.DESCRIPTION1 + "<b>"));

            // The lambda captures i at bind time, so the listener receives the position the row
            // had when it was last bound.
            customViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick(view, i));
        }catch (Exception ignored){
            ignored.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListner) {
        this.clickListener = clickListner;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected final TextView edtTitle;
        protected final TextView edtBody;
        protected final TextView edtBottomLine;

        public CustomViewHolder(View view) {
            super(view);
            edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            edtBody = (TextView) view.findViewById(R.id.txtBody);
            edtBottomLine = (TextView) view.findViewById(R.id.txtBottomLine);
        }
    }

    public interface ClickListener {
        void onItemClick(View v, int position);
    }
}
