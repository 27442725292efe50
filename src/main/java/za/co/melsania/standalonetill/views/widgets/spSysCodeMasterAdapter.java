/*
 * Supplies SysCodeMaster records to a spinner, drawing each closed view and dropdown row from
 * combo_item. Both getView and getDropDownView build the HTML title with the same rule. The closed
 * view shows a fixed cash icon, while dropdown rows hide it. Both methods inflate a new view on
 * each call and ignore convertView.
 */
package za.co.melsania.standalonetill.views.widgets;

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
import za.co.melsania.genesissystems.model.SysCodeMaster;

public class spSysCodeMasterAdapter extends ArrayAdapter<SysCodeMaster> {

    final LayoutInflater flater;

    public spSysCodeMasterAdapter(Activity context, int resourceId, int textviewId, List<SysCodeMaster> list){
        super(context,resourceId,textviewId, list);
        flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {

            SysCodeMaster item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                // A non-empty DESCRIPTION is shown as plain text. Otherwise the CODE is shown
                // bold, so an empty description with code "A" gives a bold A.
                if (!item.DESCRIPTION.isEmpty()) {
                    sTitle.append(item.DESCRIPTION);
                } else {
                    sTitle.append("<b>");
                    sTitle.append(item.CODE);
                    sTitle.append("</b>");
                }

            } else {
                // A null item still gets a row, titled UNTITLED in bold.
                sTitle.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sTitle.toString()));

            ImageView imageView = view.findViewById(R.id.imageView);
            // The icon comes from this app's own R class, while the layout and view ids come from
            // the genesissystems R.
            imageView.setImageDrawable(Utils.getDrawable(getContext(), za.co.melsania.standalonetill.R.drawable.cash_32));


        } catch (Exception ex) {
            // A failure such as a null DESCRIPTION is swallowed, and the partly filled view is
            // returned.
            ex.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {
            SysCodeMaster item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                if (!item.DESCRIPTION.isEmpty()) {
                    sTitle.append(item.DESCRIPTION);
                } else {
                    sTitle.append("<b>");
                    sTitle.append(item.CODE);
                    sTitle.append("</b>");
                }

            } else {
                sTitle.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sTitle.toString()));

            ImageView imageView = view.findViewById(R.id.imageView);
            // Dropdown rows hide the icon and show only the title.
            imageView.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return view;
    }
}
