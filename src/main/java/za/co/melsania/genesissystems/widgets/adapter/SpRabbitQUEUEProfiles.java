/*
 * A spinner adapter over SysRabbitMQMaster items that renders each entry into a newly inflated
 * combo_item view with an HTML label. getView and getDropDownView build the label the same way.
 * The closed spinner shows a database icon, while drop-down rows hide it. Entries come from the
 * list handed to the ArrayAdapter constructor.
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
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;

public class SpRabbitQUEUEProfiles extends ArrayAdapter<SysRabbitMQMaster> {
    /**
     * Obtained from the Activity at construction and used for every row.
     */
    final LayoutInflater flater;

    public SpRabbitQUEUEProfiles(Activity activity, int resource, int textViewResourceId, List<SysRabbitMQMaster> objects) {
        super(activity, resource, textViewResourceId, objects);
        flater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on each call instead of reusing convertView. The null parent leaves
        // the root without spinner layout params.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            SysRabbitMQMaster sysRabbitMQMaster = getItem(position);
            StringBuilder body = new StringBuilder();
            // A non-empty NAME is shown in bold. Otherwise CODE is shown in plain text. For
            // example, NAME "" and CODE "Q1" give plain "Q1". A null entry shows a bold UNTITLED,
            // and a null NAME throws into the catch.
            if (sysRabbitMQMaster != null) {
                if (!sysRabbitMQMaster.NAME.isEmpty()) {
                    body.append("<b>").append(sysRabbitMQMaster.NAME).append("</b>");
                } else {
                    body.append(sysRabbitMQMaster.CODE);
                }
            } else {
                body.append("<b>UNTITLED</b>");
            }
            ((TextView) view.findViewById(R.id.txtTitle)).setText(Utils.fromHtml(body.toString()));
            ImageView imageView = view.findViewById(R.id.imageView);
            // Only the closed spinner view carries the database icon.
            imageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.database_40));
        } catch (Exception e) {
            // Failures are absorbed, and the view is returned with whatever text the layout or
            // earlier steps set.
            e.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Duplicates the label logic of getView, so any change must be made in both.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            SysRabbitMQMaster sysRabbitMQMaster = getItem(position);
            StringBuilder body = new StringBuilder();
            if (sysRabbitMQMaster != null) {
                if (!sysRabbitMQMaster.NAME.isEmpty()) {
                    body.append("<b>").append(sysRabbitMQMaster.NAME).append("</b>");
                } else {
                    body.append(sysRabbitMQMaster.CODE);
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
