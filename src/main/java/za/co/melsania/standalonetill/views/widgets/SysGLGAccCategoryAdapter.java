/*
 * Shows GLGAccCategory entries in a spinner, both closed and opened, through one fill method that
 * inflates combo_item and writes an HTML title. A null or blank category code marks an entry shown
 * by its description only. A null item shows a bold placeholder, and only the closed spinner
 * carries the accounts icon.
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
import za.co.melsania.genesissystems.model.GLGAccCategory;

/**
 * Spinner adapter for GLGAccCategory items. It shows the bold category code and its description; the "All"
 * entry (empty code) shows its description alone.
 */
public class SysGLGAccCategoryAdapter extends ArrayAdapter<GLGAccCategory> {

    /**
     * Taken from the activity at construction and used by fill, which inflates a fresh view on
     * every call because convertView is not passed on.
     */
    final LayoutInflater flater;

    public SysGLGAccCategoryAdapter(Activity context, int resourceId, int textviewId, List<GLGAccCategory> list) {
        super(context, resourceId, textviewId, list);
        flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fill(position, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return fill(position, true);
    }

    /** Dropdown rows hide the icon; the closed spinner shows it. */
    private View fill(int position, boolean dropDown) {
        // A new view on each call, so no text or icon from an earlier row needs clearing.
        View view = flater.inflate(R.layout.combo_item, null, true);
        try {
            GLGAccCategory item = getItem(position);
            StringBuilder sTitle = new StringBuilder();
            if (item != null) {
                // Null is checked before isEmpty, so an entry whose code was never set is treated
                // like the "All" entry instead of failing.
                if (item.GLCategory == null || item.GLCategory.isEmpty()) {
                    sTitle.append(item.Description);
                } else {
                    // For example, code "INC" and description "Income" give "<b>INC</b> - Income".
                    sTitle.append("<b>").append(item.GLCategory).append("</b> - ").append(item.Description);
                }
            } else {
                // A null item still yields a visible row rather than an empty one.
                sTitle.append("<b>UNTITLED</b>");
            }
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sTitle.toString()));
            ImageView imageView = view.findViewById(R.id.imageView);
            if (dropDown) {
                imageView.setVisibility(View.GONE);
            } else {
                // The icon is taken from the till app's resources, while the layout and view ids
                // come from the genesissystems R class.
                imageView.setImageDrawable(Utils.getDrawable(getContext(), za.co.melsania.standalonetill.R.drawable.accounts));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return view;
    }
}
