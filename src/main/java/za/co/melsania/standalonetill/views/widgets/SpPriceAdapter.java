/*
 * Spinner adapter that shows each price's DESCRIPTION in the combo_item layout, both in the closed
 * spinner and in its drop-down list.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.standalonetill.R;

public class SpPriceAdapter extends ArrayAdapter<STKPrice> {

    final LayoutInflater flater;

    public SpPriceAdapter(Activity context, int resource, int staticItem, List<STKPrice> list) {
        super(context, resource, staticItem, list);
        // The inflater comes from the Activity passed in, which is why the constructor takes an
        // Activity rather than any Context.
        flater = context.getLayoutInflater();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        STKPrice rowItem = getItem(position);

        // A new view is inflated on every call and convertView is ignored. With no root given, the
        // attach flag has no effect and the inflated layout itself is returned.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView textOut = rowview.findViewById(R.id.txtTitle);
        // requireNonNull throws a NullPointerException if the item at this position is null.
        textOut.setText(Objects.requireNonNull(rowItem).DESCRIPTION);

        return rowview;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Builds the drop-down row exactly as getView builds the closed one, so both show the same
        // text.
        STKPrice rowItem = getItem(position);

        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView textOut = rowview.findViewById(R.id.txtTitle);
        textOut.setText(Objects.requireNonNull(rowItem).DESCRIPTION);

        return rowview;
    }

}
