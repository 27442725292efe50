/*
 * Supplies the combo_item rows for a spinner of STKCategory2 entries. Each row title puts the
 * Category2 value in bold and appends " - " plus the Description only when the description is
 * non-null and non-empty, then renders it through Utils.fromHtml. getView and getDropDownView
 * share this title logic; getView adds the database_40 icon and getDropDownView hides the image.
 * The constructor takes the inflater from the Activity once for both methods.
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
import za.co.melsania.genesissystems.model.STKCategory2;

public class spSTKCategory2Adapter extends ArrayAdapter<STKCategory2> {
	/**
	 * Set once from the Activity given to the constructor and used by both view methods.
	 */
	final LayoutInflater flater;

	public spSTKCategory2Adapter(Activity context, int resource,
                                 int textViewResourceId, List<STKCategory2> objects) {
		super(context, resource, textViewResourceId, objects);
		flater = context.getLayoutInflater();
	}

    @NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// A fresh row is inflated every time; convertView is not reused.
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKCategory2 entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Only a null entry falls to UNTITLED. Example: Category2 rendering as 30 with
			// Description "Bulk" gives "<b>30</b> - Bulk", and with a null Description gives just
			// "<b>30</b>".
			if (entry != null) {
				if (entry.Description != null && !entry.Description.isEmpty()) {

					sb.append("<b>").append(entry.Category2)
                            .append("</b>").append(" - ").append(entry.Description);

				} else {

					sb.append("<b>").append(entry.Category2).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);

			Drawable img = Utils.getDrawable(getContext(),R.drawable.database_40);
			imageView.setImageDrawable(img);

		}	catch (Exception ex) {

			// The exception is kept local and not rethrown, so a failure mid-way still returns the
			// partly built row.
			ex.fillInStackTrace();
		}

		return rowview;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKCategory2 entry = getItem(position);

            TextView txtTitle = rowview
					.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Same rules as getView, so the drop-down matches the closed view.
			if (entry != null) {
				if (entry.Description != null && !entry.Description.isEmpty()) {

					sb.append("<b>").append(entry.Category2)
                            .append("</b>").append(" - ").append(entry.Description);

				} else {

					sb.append("<b>").append(entry.Category2).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);
			// Drop-down rows hide the icon with GONE, which removes it from the layout as well.
			imageView.setVisibility(View.GONE);

		}	catch (Exception ex) {

			ex.fillInStackTrace();
		}

		return rowview;
	}
}
