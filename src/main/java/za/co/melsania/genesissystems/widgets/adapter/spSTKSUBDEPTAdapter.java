/*
 * Supplies the combo_item rows for a spinner of STKSUBDEPT entries. Each title is the SUBDEPT
 * value in bold, followed by " - " and the Description only when the description is non-null and
 * non-empty, rendered through Utils.fromHtml. getView and getDropDownView build the same title;
 * getView shows the radion_button_48 icon and getDropDownView hides the image. The inflater comes
 * from the Activity once, in the constructor.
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
import za.co.melsania.genesissystems.model.STKSUBDEPT;

public class spSTKSUBDEPTAdapter extends ArrayAdapter<STKSUBDEPT> {
	/**
	 * Set from the constructor's Activity and shared by both view methods.
	 */
	final LayoutInflater flater;

	public spSTKSUBDEPTAdapter(Activity context, int resource,
                               int textViewResourceId, List<STKSUBDEPT> objects) {
		super(context, resource, textViewResourceId, objects);
		flater = context.getLayoutInflater();
	}

    @NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// A new row is inflated on every call, and convertView is ignored.
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKSUBDEPT entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Only a null entry shows UNTITLED. Example: SUBDEPT rendering as 7 with Description
			// "Bread" gives "<b>7</b> - Bread", and with an empty Description gives "<b>7</b>".
			if (entry != null) {
				if (entry.Description != null && !entry.Description.isEmpty()) {

					sb.append("<b>").append(entry.SUBDEPT)
                            .append("</b>").append(" - ").append(entry.Description);

				} else {

					sb.append("<b>").append(entry.SUBDEPT).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);

			Drawable img = Utils.getDrawable(getContext(),R.drawable.radion_button_48);
			imageView.setImageDrawable(img);

		}	catch (Exception ex) {

			// The exception stops here without being rethrown, so the row is returned as far as it
			// was filled.
			ex.fillInStackTrace();
		}

		return rowview;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKSUBDEPT entry = getItem(position);

            TextView txtTitle = rowview
					.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Same rules as getView, so both views agree.
			if (entry != null) {
				if (entry.Description != null && !entry.Description.isEmpty()) {

					sb.append("<b>").append(entry.SUBDEPT)
                            .append("</b>").append(" - ").append(entry.Description);

				} else {

					sb.append("<b>").append(entry.SUBDEPT).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);
			// GONE removes the icon from drop-down rows, including its space.
			imageView.setVisibility(View.GONE);

		}	catch (Exception ex) {

			ex.fillInStackTrace();
		}

		return rowview;
	}
}
