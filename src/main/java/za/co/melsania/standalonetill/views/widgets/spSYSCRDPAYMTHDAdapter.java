/*
 * Supplies SYSCRDPAYMTHD records to a spinner, drawing each closed view and dropdown row from
 * combo_item. Both getView and getDropDownView build the title with the same rule. The closed view
 * shows a fixed cash icon, while dropdown rows hide it. Both methods inflate a new view on each
 * call and ignore convertView.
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
import za.co.melsania.genesissystems.model.SYSCRDPAYMTHD;

public class spSYSCRDPAYMTHDAdapter extends ArrayAdapter<SYSCRDPAYMTHD> {

    final LayoutInflater flater;

    public spSYSCRDPAYMTHDAdapter(Activity context, int resourceId, int textviewId, List<SYSCRDPAYMTHD> list){
        super(context,resourceId,textviewId, list);
        flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {

            SYSCRDPAYMTHD item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                // The PAYMTHD text is shown as it is, without bold. An empty PAYMTHD is treated
                // like a missing item and shows a bold UNTITLED.
                if (!item.PAYMTHD.isEmpty()) {
                    sTitle.append(item.PAYMTHD);
                } else {
                    sTitle.append("<b>UNTITLED</b>");
                }

            } else {
                sTitle.append("<b>UNTITLED</b>");
            }

            // The title is parsed as HTML, so any tags inside PAYMTHD would also be applied.
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sTitle.toString()));

            ImageView imageView = view.findViewById(R.id.imageView);
            imageView.setImageDrawable(Utils.getDrawable(getContext(), za.co.melsania.standalonetill.R.drawable.cash_32));


        } catch (Exception ex) {
            // A failure such as a null PAYMTHD is swallowed, and the partly filled view is
            // returned.
            ex.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {
            SYSCRDPAYMTHD item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                if (!item.PAYMTHD.isEmpty()) {
                    sTitle.append(item.PAYMTHD);
                } else {
                    sTitle.append("<b>UNTITLED</b>");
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
