/*
 * Supplies the combo_item rows for a spinner of STKDEPT entries. A row's title is the DEPTCODE in
 * bold, with " - " and the Description added when the description is non-null and non-empty,
 * rendered by Utils.fromHtml. An entry that is null, or whose DEPTCODE is empty, shows UNTITLED.
 * getView adds the database_40 icon and getDropDownView hides the image, while sharing the same
 * title rules.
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

import androidx.annotation.NonNull;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKDEPT;

public class spSTKDEPTAdapter extends ArrayAdapter<STKDEPT> {
	/**
	 * Taken from the constructor's Activity and reused by both view methods.
	 */
	final LayoutInflater flater;

	public spSTKDEPTAdapter(Activity context, int resource,
                            int textViewResourceId, List<STKDEPT> objects) {
		super(context, resource, textViewResourceId, objects);
		flater = context.getLayoutInflater();
	}

    @NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// Each call inflates a new row and ignores convertView.
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKDEPT entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// An empty DEPTCODE falls to UNTITLED just like a null entry. A null DEPTCODE throws
			// here instead; the catch below takes it, and the title keeps whatever the layout set.
			if (entry != null && !entry.DEPTCODE.isEmpty()) {
				if (entry.Description != null && !entry.Description.isEmpty()) {

					// Example: DEPTCODE "D1" with Description "Dairy" gives "<b>D1</b> - Dairy",
					// and with an empty Description gives "<b>D1</b>".
					sb.append("<b>").append(entry.DEPTCODE)
                            .append("</b>").append(" - ").append(entry.Description);

				} else {

					sb.append("<b>").append(entry.DEPTCODE).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);

			Drawable img = Utils.getDrawable(getContext(),R.drawable.database_40);
			imageView.setImageDrawable(img);

		}	catch (Exception ex) {

			// The exception is not rethrown, so the row comes back in whatever state it reached.
			ex.fillInStackTrace();
		}

		return rowview;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKDEPT entry = getItem(position);

            TextView txtTitle = rowview
					.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Same checks as getView, including the lack of a null test on DEPTCODE, so both views
			// react the same way.
			if (entry != null && !entry.DEPTCODE.isEmpty()) {
                if (entry.Description != null && !entry.Description.isEmpty()) {
                    sb.append("<b>").append(entry.DEPTCODE)
                            .append("</b>")
                            .append(" - ")
                            .append(entry.Description);
                } else {
                    sb.append("<b>").append(entry.DEPTCODE).append("</b>");
                }
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);
			// GONE hides the drop-down icon and frees its space.
			imageView.setVisibility(View.GONE);

		}	catch (Exception ex) {

			ex.fillInStackTrace();
		}

		return rowview;
	}
}
