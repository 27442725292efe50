/*
 * Supplies spinner rows for SysTender items, showing TENDERDESC as plain text or, when it is
 * empty, the TENDERTYPE code in bold. getView fills the closed spinner's face with a device icon.
 * getDropDownView fills each open-list row with identical text and hides the icon. Each call
 * inflates a fresh combo_item row, finds txtTitle and imageView in it, and passes the built markup
 * through Utils.fromHtml; errors in either method are caught and the row is returned as it stood.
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
import za.co.melsania.genesissystems.model.SysTender;

public class TenderTypesAdapter extends ArrayAdapter<SysTender> {
    /**
     * Obtained from the Activity in the constructor and used by both row builders instead of the
     * resid given to ArrayAdapter.
     */
    final LayoutInflater flater;
    public TenderTypesAdapter(Activity context, int resid, int textviewid, List<SysTender> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row per call; convertView is never reused.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            SysTender rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // TENDERDESC must not be null: a null throws here, and the catch returns the row
                // with no title set. With an empty description and TENDERTYPE "3" the row shows
                // "<b>3</b>".
                if (!rowItem.TENDERDESC.isEmpty()){
                    strcboItem.append(rowItem.TENDERDESC).append("");
                }else{
                    strcboItem.append("<b>").append(rowItem.TENDERTYPE).append("</b>");
                }
            }else{
                // Reached when the list holds a null entry at this position.
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.device_32));
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            SysTender rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Same choice as in getView, description first and bold type code as fallback, so
                // the open list and the closed face read alike.
                if (!rowItem.TENDERDESC.isEmpty()){
                    strcboItem.append(rowItem.TENDERDESC).append("");
                }else{
                    strcboItem.append("<b>").append(rowItem.TENDERTYPE).append("</b>");
                }
            }else{
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // GONE hides the icon and frees its space in the drop-down row.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
}
