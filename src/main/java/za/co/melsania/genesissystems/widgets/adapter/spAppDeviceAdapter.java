/*
 * Supplies spinner rows for vcAPPDevice items, showing DEVICENAME as plain text or, when it is
 * empty, DEVICEID in bold. getView draws the closed spinner's face with a users icon.
 * getDropDownView draws each open-list row with the same label and the icon hidden. Both inflate a
 * new combo_item row per call, fill txtTitle through Utils.fromHtml, and catch any exception so a
 * row is always returned.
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
import za.co.melsania.genesissystems.model.vcAPPDevice;

public class spAppDeviceAdapter extends ArrayAdapter<vcAPPDevice> {
    /**
     * Taken from the Activity in the constructor; both overrides inflate combo_item with it, not
     * the resid passed to ArrayAdapter.
     */
    final LayoutInflater flater;
    public spAppDeviceAdapter(Activity context, int resid, int textviewid, List<vcAPPDevice> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row on each call; convertView is ignored.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            vcAPPDevice rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // DEVICENAME must be non-null, or the call throws and the row is returned without
                // a title. An empty name with DEVICEID "A1" shows "<b>A1</b>", while a non-empty
                // name is shown unbolded.
                if (!rowItem.DEVICENAME.isEmpty()){
                    strcboItem.append(rowItem.DEVICENAME).append("");
                }else{
                    strcboItem.append("<b>").append(rowItem.DEVICEID).append("</b>");
                }
            }else{
                // A null entry in the list shows the UNTITLED placeholder.
                strcboItem.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The icon appears only on the closed spinner's face.
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.users_40));
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        try {
            vcAPPDevice rowItem = getItem(position);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Same label rule as getView, so the selected face matches the open-list entry.
                if (!rowItem.DEVICENAME.isEmpty()){
                    strcboItem.append(rowItem.DEVICENAME).append("");
                }else{
                    strcboItem.append("<b>").append(rowItem.DEVICEID).append("</b>");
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
