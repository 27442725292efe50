/*
 * Supplies GLGBankMaster records to a spinner, drawing each closed view and dropdown row from
 * combo_item. Both getView and getDropDownView build the HTML title with the same rule. The closed
 * view shows a fixed icon, while dropdown rows hide it. Both methods inflate a new view on each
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
import za.co.melsania.genesissystems.model.GLGBankMaster;

public class spGLGBankMasterAdapter extends ArrayAdapter<GLGBankMaster> {

    final LayoutInflater flater;

    public spGLGBankMasterAdapter(Activity context, int resourceId, int textviewId, List<GLGBankMaster> list){
        super(context,resourceId,textviewId, list);
        flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {

            GLGBankMaster item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                // A non-empty BankName is shown as plain text. Otherwise the BankCode is shown
                // bold, so an empty name with code "ABC" gives a bold ABC.
                if (!item.BankName.isEmpty()) {
                    sTitle.append(item.BankName);
                } else {
                    sTitle.append("<b>");
                    sTitle.append(item.BankCode);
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
            // A failure such as a null BankName is swallowed, and the partly filled view is
            // returned.
            ex.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = flater.inflate(R.layout.combo_item, null,true);

        try {
            GLGBankMaster item = getItem(position);
            StringBuilder sTitle = new StringBuilder();

            if (item != null) {

                if (!item.BankName.isEmpty()) {
                    sTitle.append(item.BankName);
                } else {
                    sTitle.append("<b>");
                    sTitle.append(item.BankCode);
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
