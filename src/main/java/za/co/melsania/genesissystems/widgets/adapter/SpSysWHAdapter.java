/*
 * Supplies spinner rows for a list of SYSWH items, labelling each with its WH code in bold and,
 * when WHNAME has text, the name after a dash. getView builds the closed spinner's face with a
 * database icon. getDropDownView builds each open-list row with the same text but hides the icon.
 * Both inflate combo_item afresh and fill its txtTitle and imageView, so that layout must keep
 * those two ids; the label is built as HTML markup and passed through Utils.fromHtml before
 * display.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.SYSWH;

public class SpSysWHAdapter extends ArrayAdapter<SYSWH> {
    /**
     * Taken from the Activity once in the constructor and shared by both row builders; combo_item
     * is inflated with it rather than the resid handed to ArrayAdapter.
     */
    final LayoutInflater flater;
    public SpSysWHAdapter(Activity context, int resid, int textviewid, List<SYSWH> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so nothing carries
        // over from a previous position. With a null root the attach flag has no effect.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            // A null element in the list takes the UNTITLED branch below.
            SYSWH rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // A null or empty WHNAME shows the bold code alone, with no trailing " - ".
                if (rowItem.WHNAME != null && !rowItem.WHNAME.isEmpty()){
                    // For WH "01" and WHNAME "Main" this gives "<b>01</b> - Main"; a null WH is
                    // appended by StringBuilder as the text null.
                    strcboItem.append("<b>").append(rowItem.WH).append("</b>").append(" - ").append(rowItem.WHNAME);
                }else{
                    strcboItem.append("<b>").append(rowItem.WH).append("</b>");
                }
            }else{
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.database_40));
        }catch (Exception ex){
            // Any failure is logged with its position, and the row is still returned with whatever
            // was set before the error.
            Log.e("SpSysWHAdapter", "Failed to fill spinner row at position " + position, ex);
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            SYSWH rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                if (rowItem.WHNAME != null && !rowItem.WHNAME.isEmpty()){
                    strcboItem.append("<b>").append(rowItem.WH).append("</b>").append(" - ").append(rowItem.WHNAME);
                }else{
                    strcboItem.append("<b>").append(rowItem.WH).append("</b>");
                }
            }else{
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The open list shows text only; GONE also removes the icon's space from the layout.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            // A failure here is neither logged nor rethrown, and the row comes back as far as it
            // was filled.
            ex.fillInStackTrace();
        }
        return rowview;
    }
}
