/*
 * Supplies spinner rows for a list of BlueLabelCategory items, showing each category's
 * CATEGORY_DESC as formatted text in a combo_item layout. The closed view shows a fixed icon
 * beside the text, while each drop-down row hides the icon. Both methods inflate a new row on
 * every call instead of reusing convertView. Both catch any exception, so a partly filled row is
 * still returned.
 */
package za.co.melsania.genesissystems.widgets.adapter;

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
import za.co.melsania.genesissystems.model.BlueLabelCategory;

public class BlueLabelCategoryAdapter extends ArrayAdapter<BlueLabelCategory> {

    /**
     * Taken from the Activity in the constructor, so the adapter must be built with an Activity
     * rather than a plain Context.
     */
    final LayoutInflater flater;

    public BlueLabelCategoryAdapter(Activity context, int resource, int textViewResourceId, List<BlueLabelCategory> list) {
        // The resource ids go to ArrayAdapter, but both overrides below inflate combo_item
        // themselves, so those ids do not shape the rows drawn here.
        super(context, resource, textViewResourceId, list);
        this.flater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated with no parent, so the layout root's own layout parameters are not applied. The
        // recycled convertView is ignored.
        View v1 = flater.inflate(R.layout.combo_item, null, true);

        try {
            BlueLabelCategory area = getItem(position);

            StringBuilder sb = new StringBuilder();
            if(area!=null){
                sb.append(area.CATEGORY_DESC);
            } else {
                // A null item shows a bold placeholder title instead of throwing.
                sb.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = v1.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sb.toString()));

            ImageView imageView = (ImageView) v1.findViewById(R.id.imageView);
            imageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.bluelabel_64));

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return v1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v1 = flater.inflate(R.layout.combo_item, null, true);
        try {

            BlueLabelCategory area = getItem(position);

            StringBuilder sb = new StringBuilder();
            if(area!=null){
                sb.append(area.CATEGORY_DESC);
            } else {
                sb.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = v1.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sb.toString()));

            ImageView imageView = (ImageView) v1.findViewById(R.id.imageView);
            // GONE also removes the icon's space, so drop-down rows show text only.
            imageView.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return v1;
    }
}
