/*
 * Supplies spinner rows for POSCashier records, labelling each with EMPLNO in bold and, when
 * EMPLNAME has text, the name after a dash. getView draws the closed spinner's face with a tax
 * icon. getDropDownView draws each open-list row with the same label and the icon hidden. Each
 * call inflates a new combo_item row, fills txtTitle through Utils.fromHtml, and catches any
 * exception so that the row is returned regardless.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.POSCashier;

public class spCashierAdapter extends ArrayAdapter<POSCashier> {
    /**
     * Taken from the Activity in the constructor and shared by both overrides instead of the resid
     * passed to ArrayAdapter.
     */
    final LayoutInflater flater;
    public spCashierAdapter(Activity context, int resid, int textviewid, List<POSCashier> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new row on every call; the final convertView parameter is never used.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            POSCashier rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // EMPLNAME must be non-null, or this throws and the row is returned without a
                // title. EMPLNO "12" with EMPLNAME "Jane" gives "<b>12</b> - Jane"; a null EMPLNO
                // is appended as the text null.
                if (!rowItem.EMPLNAME.isEmpty()){
                    strcboItem.append("<b>").append(rowItem.EMPLNO).append("</b>").append(" - ").append(rowItem.EMPLNAME);
                }else{
                    strcboItem.append("<b>").append(rowItem.EMPLNO).append("</b>");
                }
            }else{
                // Used when the list holds a null at this position.
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The icon appears only on the closed spinner's face.
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.tax));
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            POSCashier rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Same label rule as getView, so the selected face matches its open-list entry.
                if (!rowItem.EMPLNAME.isEmpty()){
                    strcboItem.append("<b>").append(rowItem.EMPLNO).append("</b>").append(" - ").append(rowItem.EMPLNAME);
                }else{
                    strcboItem.append("<b>").append(rowItem.EMPLNO).append("</b>");
                }
            }else{
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The drop-down row is text only; GONE frees the icon's space.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
}
