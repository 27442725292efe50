/*
 * Supplies spinner rows for DEBArea records, labelling each with AREA in bold and, when
 * DESCRIPTION has text, the description after a dash. getView draws the closed spinner's face with
 * a database icon. getDropDownView draws each open-list row with the same label and no icon. Both
 * inflate combo_item anew on every call, pass the markup through Utils.fromHtml, and catch any
 * exception so that a row is always returned.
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
import za.co.melsania.genesissystems.model.DEBArea;

public class spDEBAreaAdapter extends ArrayAdapter<DEBArea> {
    /**
     * Set from the Activity in the constructor; both overrides inflate combo_item with it rather
     * than the resid given to ArrayAdapter.
     */
    final LayoutInflater flater;
    public spDEBAreaAdapter(Activity context, int resid, int textviewid, List<DEBArea> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row per call; convertView is not reused.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            DEBArea rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // DESCRIPTION must be non-null, or this throws and the row is returned untitled.
                // AREA "N1" with DESCRIPTION "North" gives "<b>N1</b> - North"; an empty
                // description leaves "<b>N1</b>".
                if (!rowItem.DESCRIPTION.isEmpty()){
                    strcboItem.append("<b>").append(rowItem.AREA).append("</b>").append(" - ").append(rowItem.DESCRIPTION);
                }else{
                    strcboItem.append("<b>").append(rowItem.AREA).append("</b>");
                }
            }else{
                // Reached when the list holds a null entry at this position.
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The icon is set only on the closed spinner's face.
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.database_40));
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            DEBArea rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Same label rule as getView, keeping the open list and the closed face
                // consistent.
                if (!rowItem.DESCRIPTION.isEmpty()){
                    strcboItem.append("<b>").append(rowItem.AREA).append("</b>").append(" - ").append(rowItem.DESCRIPTION);
                }else{
                    strcboItem.append("<b>").append(rowItem.AREA).append("</b>");
                }
            }else{
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // GONE removes the icon and its space from the drop-down row.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
}
