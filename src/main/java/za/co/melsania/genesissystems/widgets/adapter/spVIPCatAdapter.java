/*
 * Binds VIPCategory records to a spinner-style widget through the combo_item row layout. The label
 * is the Description, or VIPCatCode in bold when Description is empty, or bold UNTITLED for a null
 * item. It is passed through Utils.fromHtml. The collapsed view uses the same users_40 icon as the
 * user group adapter, and popup rows hide the image. Every call inflates a new row rather than
 * reusing the one passed in.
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
import za.co.melsania.genesissystems.model.VIPCategory;

public class spVIPCatAdapter extends ArrayAdapter<VIPCategory> {

    /**
     * Initialised from the Activity in the constructor and used by both view methods.
     */
    final LayoutInflater flater;

    public spVIPCatAdapter(final Activity context, int resource, int textViewResourceId, List<VIPCategory> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
    }

    /**
     * Renders the closed selection. Example: Description "" with VIPCatCode "GOLD" yields
     * "<b>GOLD</b>", while a non-empty Description is shown unformatted. Any exception in the try
     * is caught, and the inflated row is returned.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            VIPCategory usergroupItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (usergroupItem != null) {
                if (!usergroupItem.Description.isEmpty())
                    Text.append(usergroupItem.Description);
                else
                    Text.append("<b>").append(usergroupItem.VIPCatCode).append("</b>");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            // The icon comes from Utils.getDrawable with the adapter context and is reloaded on
            // every call.
            Drawable icon = Utils.getDrawable(getContext(), R.drawable.users_40);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setImageDrawable(icon);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemView;
    }

    /**
     * Uses the label rule from getView, but sets the image to GONE, so the popup lists text only.
     */
    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            VIPCategory usergroupItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (usergroupItem != null) {
                if (!usergroupItem.Description.isEmpty())
                    Text.append(usergroupItem.Description);
                else
                    Text.append("<b>").append(usergroupItem.VIPCatCode).append("</b>");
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
