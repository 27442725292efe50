/*
 * Adapts a list of SysModule items to a spinner-style widget using the combo_item row layout. Both
 * view methods build the same label: MODNAME when it is non-empty, otherwise MODCODE wrapped in
 * bold tags, and bold UNTITLED for a null item. The label is then handed to Utils.fromHtml. The
 * closed view adds the module_40 icon, while dropdown rows hide the image entirely.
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
import za.co.melsania.genesissystems.model.SysModule;

public class spSysModuleAdapter extends ArrayAdapter<SysModule> {

    /**
     * Obtained from the Activity at construction; both getView and getDropDownView inflate through
     * it.
     */
    final LayoutInflater flater;

    public spSysModuleAdapter(final Activity context, int resource, int textViewResourceId, List<SysModule> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
    }

    /**
     * Renders the closed selection. Example: MODNAME "" with MODCODE "GL" becomes "<b>GL</b>",
     * while a MODNAME such as "Ledger" is used unchanged. Exceptions are caught, and the freshly
     * inflated row is returned regardless.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysModule moduleItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (moduleItem != null) {
                if (!moduleItem.MODNAME.isEmpty())
                    Text.append(moduleItem.MODNAME);
                else
                    Text.append("<b>").append(moduleItem.MODCODE).append("</b>");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            // The icon is fetched through Utils.getDrawable with the adapter's context on every
            // call; the view never caches it.
            Drawable icon = Utils.getDrawable(getContext(), R.drawable.module_40);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setImageDrawable(icon);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }

    /**
     * Same text rule as getView; the image view is set to GONE so only the label appears in each
     * popup entry.
     */
    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysModule moduleItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (moduleItem != null) {
                if (!moduleItem.MODNAME.isEmpty())
                    Text.append(moduleItem.MODNAME);
                else
                    Text.append("<b>").append(moduleItem.MODCODE).append("</b>");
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
