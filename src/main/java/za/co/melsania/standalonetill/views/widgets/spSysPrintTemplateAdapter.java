/*
 * Lists SysPrintTemplate records in a spinner, labelling each entry with its DESCRIPTION in black.
 * The count and the items are read from the list passed to the constructor. The base ArrayAdapter
 * builds each label view before its text is replaced.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.model.SysPrintTemplate;

public class spSysPrintTemplateAdapter extends ArrayAdapter<SysPrintTemplate> {

    private final List<SysPrintTemplate> values;

    public spSysPrintTemplateAdapter(Context context, int textViewResourceId, List<SysPrintTemplate> objects) {
        super(context, textViewResourceId, objects);
        values = objects;
    }

    @Override
    public int getCount() {
        // The size comes from the list reference held in values, not from the base class's
        // storage.
        return values.size();
    }

    @Override
    public SysPrintTemplate getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout given as textViewResourceId to have a TextView as its root.
        // The text set by the base class is then replaced with DESCRIPTION.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position).DESCRIPTION);
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Dropdown rows get the same black DESCRIPTION label as the closed view.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position).DESCRIPTION);
        return label;
    }
}
