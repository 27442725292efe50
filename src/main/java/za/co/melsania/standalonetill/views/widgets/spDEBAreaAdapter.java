/*
 * Supplies DEBArea items to a spinner, building each closed view and dropdown row from the
 * combo_item layout. The title is HTML made from the item's AREA and DESCRIPTION, and getView and
 * getDropDownView use the same rule. The closed view shows a fixed icon, while dropdown rows hide
 * it. Both methods inflate a new view on each call and do not reuse convertView.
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
import za.co.melsania.genesissystems.model.DEBArea;

public class spDEBAreaAdapter  extends ArrayAdapter<DEBArea> {

    final LayoutInflater flater;

    public spDEBAreaAdapter(Activity context, int resourceId, int textviewId, List<DEBArea> list){
        super(context,resourceId,textviewId, list);
        flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null root the attach flag has no effect, and the layout's own root view is
        // returned.
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {

            DEBArea item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                // With AREA "N1" and DESCRIPTION "North" the title is a bold N1 followed by " -
                // North". An empty description leaves only the bold area. A null DESCRIPTION
                // throws here and is caught below, leaving the layout's default text.
                if (!item.DESCRIPTION.isEmpty()) {
                    sTitle.append("<b>");
                    sTitle.append(item.AREA);
                    sTitle.append("</b> - ");
                    sTitle.append(item.DESCRIPTION);
                } else {
                    sTitle.append("<b>");
                    sTitle.append(item.AREA);
                    sTitle.append("</b>");
                }

            } else {
                // A null item at this position still gets a row, titled UNTITLED.
                sTitle.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sTitle.toString()));

            ImageView imageView = view.findViewById(R.id.imageView);
            imageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.database_40));


        } catch (Exception ex) {
            // A failure is swallowed, so the inflated view is still returned, possibly only partly
            // filled.
            ex.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {
            DEBArea item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                if (!item.DESCRIPTION.isEmpty()) {
                    sTitle.append("<b>");
                    sTitle.append(item.AREA);
                    sTitle.append("</b> - ");
                    sTitle.append(item.DESCRIPTION);
                } else {
                    sTitle.append("<b>");
                    sTitle.append(item.AREA);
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
