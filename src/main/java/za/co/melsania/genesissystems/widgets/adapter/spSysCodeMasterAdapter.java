/*
 * Binds a list of SysCodeMaster records to a spinner-style widget, building every row from the
 * combo_item layout. getView draws the collapsed selection and getDropDownView draws each popup
 * entry. Both use the same label rule: the DESCRIPTION, else the CODE in bold, else bold UNTITLED
 * when the item is null. The label is passed through Utils.fromHtml. Only the collapsed row shows
 * the checkmark icon; popup rows hide the image. Each call inflates a new row and overwrites the
 * supplied itemView, so no row is reused.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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

    /**
     * Set once from the Activity in the constructor and shared by both view methods to inflate
     * combo_item.
     */
    final LayoutInflater flater;

    public spSysCodeMasterAdapter(final Activity context, int resource, int textViewResourceId, List<SysCodeMaster> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
    }

    /**
     * Builds the row shown while the widget is closed. Example: DESCRIPTION "" and CODE "A1" give
     * the markup "<b>A1</b>", while a non-empty DESCRIPTION is shown as is, without bold. Any
     * exception inside the try is caught, and the inflated row is still returned.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysCodeMaster moduleItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (moduleItem != null) {
                if (!moduleItem.DESCRIPTION.isEmpty())
                    Text.append(moduleItem.DESCRIPTION);
                else
                    Text.append("<b>").append(moduleItem.CODE).append("</b>");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            Drawable icon = Utils.getDrawable(getContext(), R.drawable.checkmark_32);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setImageDrawable(icon);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }

    /**
     * Uses the same label as getView, but sets the image to GONE, so the popup rows carry text
     * only and the icon takes no space.
     */
    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysCodeMaster moduleItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (moduleItem != null) {
                if (!moduleItem.DESCRIPTION.isEmpty())
                    Text.append(moduleItem.DESCRIPTION);
                else
                    Text.append("<b>").append(moduleItem.CODE).append("</b>");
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
