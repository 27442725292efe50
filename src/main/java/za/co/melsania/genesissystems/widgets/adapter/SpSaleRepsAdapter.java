/*
 * A spinner adapter over SysSalesRep items that renders each rep into a newly inflated combo_item
 * view with an HTML label of its code and name. getView and getDropDownView share the label rules.
 * The closed spinner shows a database icon, while drop-down rows hide it. Entries come from the
 * list given to the ArrayAdapter constructor.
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
import za.co.melsania.genesissystems.model.SysSalesRep;

public class SpSaleRepsAdapter extends ArrayAdapter<SysSalesRep> {
    /**
     * Fetched from the Activity once and reused for all rows.
     */
    final LayoutInflater flater;

    public SpSaleRepsAdapter(Activity activity, int resource, int textViewResourceId, List<SysSalesRep> objects) {
        super(activity, resource, textViewResourceId, objects);
        flater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh combo_item with no parent layout
        // params.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            SysSalesRep rep = getItem(position);
            StringBuilder body = new StringBuilder();
            // RepCode is always bold, and " - RepName" follows only when RepName is non-empty. For
            // example, "R7" with "Sam" gives "<b>R7</b> - Sam", and "R7" with an empty name gives
            // "<b>R7</b>". A null rep shows UNTITLED, and a null RepName throws into the catch.
            if (rep != null) {
                if (!rep.RepName.isEmpty()) {
                    body.append("<b>").append(rep.RepCode).append("</b>")
                            .append(" - ").append(rep.RepName);
                } else {
                    body.append("<b>").append(rep.RepCode).append("</b>");
                }
            } else {
                body.append("<b>UNTITLED</b>");
            }
            ((TextView) view.findViewById(R.id.txtTitle)).setText(Utils.fromHtml(body.toString()));
            ImageView imageView = view.findViewById(R.id.imageView);
            // The database icon appears only in the closed spinner view.
            imageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.database_40));
        } catch (Exception e) {
            // Exceptions are absorbed, and the view is returned as far as it was filled.
            e.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Mirrors getView's label logic, so the two must be changed together.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            SysSalesRep rep = getItem(position);
            StringBuilder body = new StringBuilder();
            if (rep != null) {
                if (!rep.RepName.isEmpty()) {
                    body.append("<b>").append(rep.RepCode).append("</b>")
                            .append(" - ").append(rep.RepName);
                } else {
                    body.append("<b>").append(rep.RepCode).append("</b>");
                }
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
