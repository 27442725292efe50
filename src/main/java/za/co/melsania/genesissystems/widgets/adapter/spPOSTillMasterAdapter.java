/*
 * Supplies the rows for a spinner over a list of POSTillMaster entries, using the combo_item
 * layout for each row. getView and getDropDownView build the same bold HTML title from the till
 * number, plus the name when one is present, and pass it through Utils.fromHtml. The closed view
 * adds the database_40 icon, while the drop-down rows hide the image. The inflater is taken from
 * the Activity once, in the constructor, and both view methods reuse it.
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
import za.co.melsania.genesissystems.model.POSTillMaster;

public class spPOSTillMasterAdapter extends ArrayAdapter<POSTillMaster> {
	/**
	 * Cached from the Activity passed to the constructor, so neither view method has to look up an
	 * inflater per row.
	 */
	final LayoutInflater flater;

	public spPOSTillMasterAdapter(Activity context, int resource,
                                  int textViewResourceId, List<POSTillMaster> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
	}

    @NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused. Because the root
		// is null, the attach flag has no effect and the layout's own root view is returned.
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            POSTillMaster entry = getItem(position);

			TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			if (entry != null) {
				// Example: TILLNO 3 with NAME "Front" shows "<b>3</b> - Front", and an empty NAME
				// shows "<b>3</b>". A null NAME also shows "<b>3</b>".
				if (entry.NAME != null && !entry.NAME.isEmpty()) {

					sb.append("<b>").append(entry.TILLNO)
                            .append("</b>").append(" - ").append(entry.NAME);

				} else {

					sb.append("<b>").append(entry.TILLNO).append("</b>");

				}
			} else {

				// Reached only when the backing list holds a null element at this position.
				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);

			Drawable img = Utils.getDrawable(getContext(),R.drawable.database_40);
			imageView.setImageDrawable(img);

		}	catch (Exception ex) {

			// The exception is neither rethrown nor reported, so the row is still returned as far
			// as it got. For example, an out-of-range position fails in getItem and the title
			// keeps the text the layout inflated with.
			ex.fillInStackTrace();
		}

		return rowview;
	}

	@NonNull
	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View rowview = flater.inflate(R.layout.combo_item, null, true);
		try {

            // Uses the same title rules as getView, so a till reads the same in the closed spinner
            // and in its list.
            POSTillMaster entry = getItem(position);

            TextView txtTitle = rowview.findViewById(R.id.txtTitle);

			StringBuilder sb = new StringBuilder();

			if (entry != null) {
				if (entry.NAME != null && !entry.NAME.isEmpty()) {

					sb.append("<b>").append(entry.TILLNO)
                            .append("</b>").append(" - ").append(entry.NAME);

				} else {

					sb.append("<b>").append(entry.TILLNO).append("</b>");

				}
			} else {

				sb.append("<b>UNTITLED</b>");

			}

			txtTitle.setText(Utils.fromHtml(sb.toString()));

			ImageView imageView =  rowview.findViewById(R.id.imageView);
			// Drop-down rows show no icon; GONE also removes the image from the layout, not just
			// from sight.
			imageView.setVisibility(View.GONE);

		}	catch (Exception ex) {

			ex.fillInStackTrace();
		}

		return rowview;
	}
}
