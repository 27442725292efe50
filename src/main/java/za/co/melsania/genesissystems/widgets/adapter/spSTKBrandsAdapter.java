/*
 * Supplies the combo_item rows for a spinner of STKBrand entries, with the same title in the
 * closed view and in the drop-down. The title is the brand ID in bold, followed by " - " and the
 * brand name when the name is non-empty. A null entry, or one without a non-empty BrandID, shows a
 * bold N/A instead. getView adds the database_40 icon and getDropDownView hides the image.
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
import za.co.melsania.genesissystems.model.STKBrand;

public class spSTKBrandsAdapter extends ArrayAdapter<STKBrand> {
	/**
	 * Taken once from the constructor's Activity and shared by both view methods.
	 */
	final LayoutInflater flater;

	public spSTKBrandsAdapter(Activity context, int resource,
                              int textViewResourceId, List<STKBrand> objects) {
		super(context, resource, textViewResourceId, objects);
		flater = context.getLayoutInflater();
	}

    @NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so nothing from an earlier
		// position carries over.
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            STKBrand entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Example: BrandID "B7" with BrandName "Sport" gives "<b>B7</b> - Sport". An empty or
			// null BrandID gives "<b>N/A</b>" whatever the name holds.
			if (entry != null && entry.BrandID != null && !entry.BrandID.isEmpty()) {
				if (entry.BrandName != null && !entry.BrandName.isEmpty()) {

					sb.append("<b>").append(entry.BrandID)
                            .append("</b>").append(" - ").append(entry.BrandName);

				} else {

					sb.append("<b>").append(entry.BrandID).append("</b>");

				}
			} else {

				sb.append("<b>N/A</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);

			Drawable img = Utils.getDrawable(getContext(),R.drawable.database_40);
			imageView.setImageDrawable(img);

		}	catch (Exception ex) {

			// Any failure inside the try, such as a bad position in getItem, is swallowed, and the
			// partly filled row is still returned.
			ex.fillInStackTrace();
		}

		return rowview;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {
            STKBrand entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			// Same test as getView, so a brand reads identically in both views.
			if (entry != null && entry.BrandID != null && !entry.BrandID.isEmpty()) {
				if (entry.BrandName != null && !entry.BrandName.isEmpty()) {

					sb.append("<b>").append(entry.BrandID)
                            .append("</b>").append(" - ").append(entry.BrandName);

				} else {

					sb.append("<b>").append(entry.BrandID).append("</b>");

				}
			} else {

				sb.append("<b>N/A</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);
			// GONE hides the icon in the drop-down and frees the space it would take.
			imageView.setVisibility(View.GONE);

		}	catch (Exception ex) {

			ex.fillInStackTrace();
		}

		return rowview;
	}
}
