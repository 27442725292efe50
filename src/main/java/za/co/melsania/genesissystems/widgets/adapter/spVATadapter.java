/*
 * Shows SysTax entries in a spinner-style widget, using combo_item rows. Each label combines a
 * name part with the rate and a percent sign. With a taxDesc, the description is followed by the
 * rate in bold. Without one, the bold taxCode is followed by a dash and the plain rate. A null
 * item reads bold UNTITLED. The collapsed row shows the tax icon, while dropdown rows hide the
 * image. Both views render through Utils.fromHtml.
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
import za.co.melsania.genesissystems.model.SysTax;

public class spVATadapter extends ArrayAdapter<SysTax> {

    /**
     * Obtained once from the Activity and shared by the two inflate calls.
     */
    final LayoutInflater flater;

    public spVATadapter(final Activity context, int resource, int textViewResourceId, List<SysTax> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
    }

    /**
     * Renders the closed selection. Example: taxDesc "Standard" with a taxRate that prints as 15
     * gives "Standard <b>15%</b>". An empty taxDesc with taxCode "S" gives "<b>S</b> - 15%".
     * Exceptions are caught, and the row is returned.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysTax mlVAtItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (mlVAtItem != null) {
                // The branch decides which part is bold: the rate when a description exists,
                // otherwise the code. The percent sign is appended as literal text after whatever
                // taxRate prints as.
                if (!mlVAtItem.taxDesc.isEmpty())
                    Text.append(mlVAtItem.taxDesc).append(" <b>").append(mlVAtItem.taxRate).append("%</b>");
                else
                    Text.append("<b>").append(mlVAtItem.taxCode).append("</b> - ").append(mlVAtItem.taxRate).append("%");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // The drawable is fetched and set in a single step, with no local variable, unlike the
            // other adapters.
            imageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.tax));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }

    /**
     * Same rate label as getView for each popup entry; the image is set to GONE.
     */
    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysTax mlVAtItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (mlVAtItem != null) {
                if (!mlVAtItem.taxDesc.isEmpty())
                    Text.append(mlVAtItem.taxDesc).append(" <b>").append(mlVAtItem.taxRate).append("%</b>");
                else
                    Text.append("<b>").append(mlVAtItem.taxCode).append("</b> - ").append(mlVAtItem.taxRate).append("%");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }
}
