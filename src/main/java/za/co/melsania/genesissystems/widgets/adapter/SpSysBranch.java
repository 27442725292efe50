/*
 * A spinner adapter over SysBranch items that renders each branch into a newly inflated combo_item
 * view labelled with its code in bold and its name. getView shows a store icon, while
 * getDropDownView builds the same label and hides the icon. Entries come from the list passed to
 * the ArrayAdapter constructor.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.annotation.SuppressLint;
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
import za.co.melsania.genesissystems.model.SysBranch;

public class SpSysBranch extends ArrayAdapter<SysBranch> {
    /**
     * Taken from the Activity at construction and used for every row.
     */
    final LayoutInflater flater;

    public SpSysBranch(Activity activity, int resource, int textViewResourceId, List<SysBranch> objects) {
        super(activity, resource, textViewResourceId, objects);
        flater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated per call without reusing convertView, and the null parent gives
        // it no spinner layout params.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            SysBranch branch = getItem(position);
            StringBuilder body = new StringBuilder();
            if (branch != null) {
                // Both parts are joined unconditionally. For example, Branch "JHB" with an empty
                // BRName gives "<b>JHB</b> - ". A null branch shows a bold UNTITLED.
                body.append("<b>").append(branch.Branch).append("</b>")
                        .append(" - ").append(branch.BRName);
            } else {
                body.append("<b>UNTITLED</b>");
            }
            ((TextView) view.findViewById(R.id.txtTitle)).setText(Utils.fromHtml(body.toString()));
            ImageView imageView = view.findViewById(R.id.imageView);
            // The closed spinner view carries a store icon.
            imageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.store_40));
        } catch (Exception e) {
            // Failures are absorbed, and the view is returned with the layout's own content.
            e.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Repeats getView's label, so keep the two in sync.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            SysBranch branch = getItem(position);
            StringBuilder body = new StringBuilder();
            if (branch != null) {
                body.append("<b>").append(branch.Branch).append("</b>")
                        .append(" - ").append(branch.BRName);
            } else {
                body.append("<b>UNTITLED</b>");
            }
            ((TextView) view.findViewById(R.id.txtTitle)).setText(Utils.fromHtml(body.toString()));
            ImageView imageView = view.findViewById(R.id.imageView);
            // Drop-down rows hide the icon.
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return view;
    }
}
