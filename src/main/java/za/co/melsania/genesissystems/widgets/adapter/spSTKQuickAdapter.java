/*
 * Supplies the combo_item rows for a spinner of STKQuickScan entries. For each entry it picks a
 * display code from LINKCODE, STOCKCODE or MENUCODE, and a description from ShortName or
 * DESCRIPTION1. It then shows the bold code, followed by " - description" when a description was
 * found, through Utils.fromHtml. getView adds the radion_button_48 icon; getDropDownView uses the
 * same selection and hides the image.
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
import za.co.melsania.genesissystems.model.STKQuickScan;

public class spSTKQuickAdapter extends ArrayAdapter<STKQuickScan> {
	/**
	 * Cached from the Activity at construction for both view methods.
	 */
	final LayoutInflater flater;

	public spSTKQuickAdapter(Activity context, int resource,
                           int textViewResourceId, List<STKQuickScan> objects) {
		super(context, resource, textViewResourceId, objects);
		flater = context.getLayoutInflater();
	}

    @NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// A fresh row is inflated on each call; convertView is never reused.
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKQuickScan entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			if (entry != null) {

				// STOCKCODE is the default, a non-empty LINKCODE overrides it, and MENUCODE is
				// used only when both are empty. Example: STOCKCODE "100" with LINKCODE "" gives
				// "100"; STOCKCODE "", LINKCODE "" and MENUCODE "M5" give "M5".
				String code = entry.STOCKCODE;

				if (!entry.LINKCODE.isEmpty()) {
					code =entry.LINKCODE;
				}

				if (code.isEmpty() && !entry.MENUCODE.isEmpty()) {
					code = entry.MENUCODE;
				}


				// ShortName wins, and DESCRIPTION1 is used only when ShortName is empty. None of
				// these fields is checked for null, so a null one throws and the catch below
				// leaves the title as the layout inflated it.
				String desc = entry.ShortName;

				if (desc.isEmpty() && !entry.DESCRIPTION1.isEmpty()) {
					desc = entry.DESCRIPTION1;
				}

				// With no code from any of the three fields the row shows UNTITLED, even when a
				// description exists.
				if (!code.isEmpty()) {
					if (!desc.isEmpty()) {
						sb.append("<b>").append(code).append("</b>")
								.append(" - ").append(desc);
					} else {
						sb.append("<b>").append(code).append("</b>");
					}
				} else {
					sb.append("<b>UNTITLED</b>");
				}

			}

			// For a null entry the block above is skipped, so an empty string is passed to
			// Utils.fromHtml.
			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);

			Drawable img = Utils.getDrawable(getContext(),R.drawable.radion_button_48);
			imageView.setImageDrawable(img);

		}	catch (Exception ex) {
			// Swallowed without rethrowing; the partly filled row is still returned.
			ex.fillInStackTrace();
		}

		return rowview;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKQuickScan entry = getItem(position);

            TextView txtTitle = rowview
					.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			if (entry != null) {

				// Same selection order as getView, so both views show the same code and
				// description.
				String code = entry.STOCKCODE;

				if (!entry.LINKCODE.isEmpty()) {
					code =entry.LINKCODE;
				}

				if (code.isEmpty() && !entry.MENUCODE.isEmpty()) {
					code = entry.MENUCODE;
				}


				String desc = entry.ShortName;

				if (desc.isEmpty() && !entry.DESCRIPTION1.isEmpty()) {
					desc = entry.DESCRIPTION1;
				}

				if (!code.isEmpty()) {
					if (!desc.isEmpty()) {
						sb.append("<b>").append(code).append("</b>")
								.append(" - ").append(desc);
					} else {
						sb.append("<b>").append(code).append("</b>");
					}
				} else {
					sb.append("<b>UNTITLED</b>");
				}

            }

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);
			// The drop-down hides the icon; GONE also removes its space.
			imageView.setVisibility(View.GONE);

		}	catch (Exception ex) {

			ex.fillInStackTrace();
		}

		return rowview;
	}
}
