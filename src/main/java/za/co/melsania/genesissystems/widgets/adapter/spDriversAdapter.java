/*
 * Supplies spinner rows for SerialPortFinder.Driver entries, labelling each with "Name: " and the
 * driver's getName value. getView shows a device icon on the closed spinner's face.
 * getDropDownView shows the same label with the icon hidden. A null list entry shows a red prompt
 * to pick a valid driver. Each call inflates a new combo_item row and catches any exception, so a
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
import za.co.melsania.genesissystems.control.serialports.SerialPortFinder;

public class spDriversAdapter extends ArrayAdapter<SerialPortFinder.Driver> {
    /**
     * Set once from the Activity and used by both row builders.
     */
    private final LayoutInflater flater;
    public spDriversAdapter(Activity context, int resid, int textviewid, List<SerialPortFinder.Driver> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row per position; convertView is ignored.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView txtTitle;
        try {
            final SerialPortFinder.Driver rowItem = getItem(position);
            txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // The label ends in <br>, so a driver named "ttyS" shows "Name: ttyS" with a
                // trailing line break; a null name is appended as the text null.
                strcboItem.append("Name: ").append(rowItem.getName()).append("<br>");
            }else{
                // Used when the list holds null at this position; the prompt is drawn in red.
                strcboItem.append("<font color='#ff0000'>Please Select Valid Driver</font>");
            }
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The icon is set only on the closed spinner's face.
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.device_32));
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView txtTitle;
        try {
            final SerialPortFinder.Driver rowItem = getItem(position);
            txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Same label as getView, so the selected face and the open-list row read alike.
                strcboItem.append("Name: ").append(rowItem.getName()).append("<br>");
            }else{
                strcboItem.append("<font color='#ff0000'>Please Select Valid Driver</font>");
            }
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The drop-down row is text only; GONE frees the icon's space.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            // A failure is neither logged nor rethrown; the row is returned as far as it was
            // filled.
            ex.fillInStackTrace();
        }
        return rowview;
    }
}
