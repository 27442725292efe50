/*
 * A spinner adapter over AppProfile items that builds an HTML label for each profile and renders
 * it into a freshly inflated combo_item view. It does this both for the closed spinner and for
 * every drop-down row. getView and getDropDownView apply the same label rules, but getView shows a
 * database icon and getDropDownView hides the icon. Items are read through ArrayAdapter.getItem
 * from the list passed to the constructor.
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
import za.co.melsania.genesissystems.model.AppProfile;

public class SpAppProfiles extends ArrayAdapter<AppProfile> {
    /**
     * Taken once from the Activity and reused for every row this adapter renders.
     */
    final LayoutInflater flater;

    public SpAppProfiles(Activity activity, int resource, int textViewResourceId, List<AppProfile> objects) {
        super(activity, resource, textViewResourceId, objects);
        flater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new view. The null parent means the
        // combo_item root gets no layout params from the spinner.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            AppProfile appProfile = getItem(position);
            StringBuilder body = new StringBuilder();
            // S2SCODE takes priority over Name. "P1" and "Main" give "<b>P1</b> - Main". An empty
            // S2SCODE with Name "Main" and Primary_DB_NAME "SALESDB" gives "<b>Main</b> -
            // SALESDB". With both empty, only the database name shows. A null item shows a bold
            // UNTITLED.
            if (appProfile != null) {
                if (!appProfile.S2SCODE.isEmpty()) {
                    if (!appProfile.Name.isEmpty()) {
                        body.append("<b>").append(appProfile.S2SCODE).append("</b>")
                                .append(" - ").append(appProfile.Name);
                    } else {
                        body.append((appProfile.S2SCODE));
                    }
                } else {
                    if (!appProfile.Name.isEmpty()) {
                        body.append("<b>").append(appProfile.Name).append("</b>")
                                .append(" - ").append(appProfile.Primary_DB_NAME);
                    } else {
                        body.append(appProfile.Primary_DB_NAME);
                    }
                }
            } else {
                body.append("<b>UNTITLED</b>");
            }
            ((TextView) view.findViewById(R.id.txtTitle)).setText(Utils.fromHtml(body.toString()));
            ImageView imageView = view.findViewById(R.id.imageView);
            // The database icon appears only in the closed spinner view.
            imageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.database_40));
        } catch (Exception e) {
            // A null field or missing view throws here; the exception is absorbed and the inflated
            // view is returned with the layout's own text.
            e.fillInStackTrace();
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Uses the same label rules as getView, so both must be changed together to keep the
        // closed and open spinner consistent.
        @SuppressLint({"ViewHolder", "InflateParams"}) View view = flater.inflate(R.layout.combo_item, null, true);

        try {
            AppProfile appProfile = getItem(position);
            StringBuilder body = new StringBuilder();
            if (appProfile != null) {
                if (!appProfile.S2SCODE.isEmpty()) {
                    if (!appProfile.Name.isEmpty()) {
                        body.append("<b>").append(appProfile.S2SCODE).append("</b>")
                                .append(" - ").append(appProfile.Name);
                    } else {
                        body.append((appProfile.S2SCODE));
                    }
                } else {
                    if (!appProfile.Name.isEmpty()) {
                        body.append("<b>").append(appProfile.Name).append("</b>")
                                .append(" - ").append(appProfile.Primary_DB_NAME);
                    } else {
                        body.append(appProfile.Primary_DB_NAME);
                    }
                }
            } else {
                body.append("<b>UNTITLED</b>");
            }
            ((TextView) view.findViewById(R.id.txtTitle)).setText(Utils.fromHtml(body.toString()));
            ImageView imageView = view.findViewById(R.id.imageView);
            // The icon is hidden in drop-down rows, so they show only the label.
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return view;
    }
}
