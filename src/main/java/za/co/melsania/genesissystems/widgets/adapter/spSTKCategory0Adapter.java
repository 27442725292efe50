/*
 * Supplies the combo_item rows for a spinner of STKCategory0 entries. Each title is the Category0
 * value in bold, with " - " and the Description appended only when the description is non-null and
 * non-empty, rendered through Utils.fromHtml. getView and getDropDownView build the same title;
 * the first shows the database_40 icon and the second hides the image. The inflater is fetched
 * from the Activity once and shared by both methods.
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
import za.co.melsania.genesissystems.model.STKCategory0;

public class spSTKCategory0Adapter extends ArrayAdapter<STKCategory0> {
	/**
	 * Obtained from the Activity in the constructor and reused for every row.
	 */
	final LayoutInflater flater;

	public spSTKCategory0Adapter(Activity context, int resource,
                                 int textViewResourceId, List<STKCategory0> objects) {
		super(context, resource, textViewResourceId, objects);
		flater = context.getLayoutInflater();
	}

    @NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// A new row per call; convertView is not recycled, and the null root means the attach flag
		// is ignored.
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKCategory0 entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Only a null entry shows UNTITLED. A non-null entry always shows its Category0 value.
			// Example: Category0 rendering as 12 with Description "Drinks" gives "<b>12</b> -
			// Drinks", and with a null or empty Description gives "<b>12</b>".
			if (entry != null) {
				if (entry.Description != null && !entry.Description.isEmpty()) {

					sb.append("<b>").append(entry.Category0)
                            .append("</b>").append(" - ").append(entry.Description);

				} else {

					sb.append("<b>").append(entry.Category0).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);

			Drawable img = Utils.getDrawable(getContext(),R.drawable.database_40);
			imageView.setImageDrawable(img);

		}	catch (Exception ex) {

			// The exception is dropped without rethrowing, so the caller still gets the row in
			// whatever state it reached.
			ex.fillInStackTrace();
		}

		return rowview;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKCategory0 entry = getItem(position);

            TextView txtTitle = rowview
					.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Same formatting as getView, so the entry reads the same in both views.
			if (entry != null) {
				if (entry.Description != null && !entry.Description.isEmpty()) {

					sb.append("<b>").append(entry.Category0)
                            .append("</b>").append(" - ").append(entry.Description);

				} else {

					sb.append("<b>").append(entry.Category0).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);
			// The drop-down omits the icon; GONE takes it out of the layout entirely.
			imageView.setVisibility(View.GONE);

		}	catch (Exception ex) {

			ex.fillInStackTrace();
		}

		return rowview;
	}
}
