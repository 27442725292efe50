/*
 * Supplies spinner rows for CRDMaster records, labelling each with its Account in bold and, when
 * Name has text, the name after a dash. getView draws the closed spinner's face with a
 * radio-button icon. getDropDownView draws each open-list row with the same label and no icon.
 * Both inflate combo_item anew on every call, pass the built markup through Utils.fromHtml, and
 * catch any exception so that a row is always returned.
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
import za.co.melsania.genesissystems.model.CRDMaster;

public class spCRDMasterAdapter extends ArrayAdapter<CRDMaster> {
    /**
     * Obtained from the Activity in the constructor; combo_item is inflated with it in place of
     * the resid given to ArrayAdapter.
     */
    final LayoutInflater flater;
    public spCRDMasterAdapter(Activity context, int resid, int textviewid, List<CRDMaster> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row per call; convertView is ignored.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            CRDMaster rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Name must be non-null, or this throws and the row comes back without a title.
                // Account "A100" with Name "Smith" gives "<b>A100</b> - Smith"; an empty Name
                // gives "<b>A100</b>" alone.
                if (!rowItem.Name.isEmpty()){
                    strcboItem.append("<b>").append(rowItem.Account).append("</b>").append(" - ").append(rowItem.Name);
                }else{
                    strcboItem.append("<b>").append(rowItem.Account).append("</b>");
                }
            }else{
                // Shown when the list holds a null entry at this position.
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The icon is set only on the closed spinner's face.
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.radion_button_48));
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            CRDMaster rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Same label rule as getView, so the selected face and the open-list entry match.
                if (!rowItem.Name.isEmpty()){
                    strcboItem.append("<b>").append(rowItem.Account).append("</b>").append(" - ").append(rowItem.Name);
                }else{
                    strcboItem.append("<b>").append(rowItem.Account).append("</b>");
                }
            }else{
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // GONE removes the icon from the open-list row's layout.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
}
