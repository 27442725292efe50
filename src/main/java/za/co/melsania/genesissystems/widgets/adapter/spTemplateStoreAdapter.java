/*
 * Presents TemplateStore entries in a spinner-style widget, inflating combo_item for each row. The
 * label falls back through three choices: Name, then Code, then the literal Default. Bold markup
 * is used only for the UNTITLED text of a null item. The text goes through Utils.fromHtml in both
 * views. getView adds the store_40 icon to the collapsed row, and getDropDownView hides the image
 * in each popup row.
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

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TemplateStore;

public class spTemplateStoreAdapter extends ArrayAdapter<TemplateStore> {

    /**
     * Captured from the Activity in the constructor for use by both inflate calls.
     */
    final LayoutInflater flater;

    public spTemplateStoreAdapter(final Activity context, int resource, int textViewResourceId, List<TemplateStore> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
    }

    /**
     * Renders the closed selection. Examples: Name "Main" shows "Main"; Name "" with Code "S01"
     * shows "S01" in plain text; both empty shows "Default". Any exception in the try is caught,
     * and the inflated row is returned anyway.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            TemplateStore storeItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (storeItem != null) {
                // Unlike the other fallbacks here, Name and Code are appended without bold, and a
                // third fallback covers the case where both are empty.
                if (!storeItem.Name.isEmpty())
                    Text.append(storeItem.Name);
                else if (!storeItem.Code.isEmpty())
                    Text.append(storeItem.Code);
                else
                    Text.append("Default");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            Drawable icon = Utils.getDrawable(getContext(), R.drawable.store_40);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setImageDrawable(icon);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }

    /**
     * Applies the identical three-step label, then sets the image to GONE so popup entries show
     * text only.
     */
    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            TemplateStore storeItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (storeItem != null) {
                if (!storeItem.Name.isEmpty())
                    Text.append(storeItem.Name);
                else if (!storeItem.Code.isEmpty())
                    Text.append(storeItem.Code);
                else
                    Text.append("Default");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }
}
