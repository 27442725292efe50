/*
 * Fills a spinner-style widget with SysUserGroup entries, inflating combo_item for every row. Each
 * label is the group description, or the bold USERGROUP code when the description is null or
 * empty, or bold UNTITLED for a null item. The label is rendered via Utils.fromHtml. The collapsed
 * view shows the users_40 icon and logs any rendering failure, whereas the dropdown view hides the
 * image. Unlike the sibling adapters, this one checks GROUPDESC for null before calling isEmpty.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.SysUserGroup;

public class spUserGroupAdapter extends ArrayAdapter<SysUserGroup> {

    /**
     * Set from the Activity in the constructor; both view methods rely on it for inflation.
     */
    final LayoutInflater flater;

    public spUserGroupAdapter(final Activity context, int resource, int textViewResourceId, List<SysUserGroup> objects) {
        super(context, resource, textViewResourceId, objects);
        flater = context.getLayoutInflater();
    }

    /**
     * Renders the closed selection. Example: GROUPDESC null and USERGROUP "ADMIN" give
     * "<b>ADMIN</b>". A new row is inflated on every call, and the incoming itemView is replaced.
     */
    public View getView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysUserGroup usergroupItem = getItem(position);

            StringBuilder Text = new StringBuilder();
            if (usergroupItem != null) {
                // A null or empty description falls back to the bold USERGROUP code. A null item
                // reads bold UNTITLED.
                if (usergroupItem.GROUPDESC != null && !usergroupItem.GROUPDESC.isEmpty())
                    Text.append(usergroupItem.GROUPDESC);
                else
                    Text.append("<b>").append(usergroupItem.USERGROUP).append("</b>");
            } else
                Text.append("<b>").append("UNTITLED").append("</b>");

            TextView txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(Text.toString()));
            Drawable icon = Utils.getDrawable(getContext(), R.drawable.users_40);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setImageDrawable(icon);

        } catch (Exception e) {
            // Only this view method logs its exception, under the class name as tag, and it still
            // returns the inflated row so the widget has something to display.
            Log.e("spUserGroupAdapter", "Failed to render user group row", e);
        }
        return itemView;
    }

    /**
     * Builds popup rows with the same label rule as getView, with the image view collapsed to
     * GONE.
     */
    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        itemView = flater.inflate(R.layout.combo_item, (ViewGroup) null, true);
        try {
            SysUserGroup usergroupItem = getItem(position);
            StringBuilder Text = new StringBuilder();
            if (usergroupItem != null) {
                // The null check before isEmpty mirrors getView, so a null GROUPDESC falls back to
                // the bold code here as well.
                if (usergroupItem.GROUPDESC != null && !usergroupItem.GROUPDESC.isEmpty())
                    Text.append(usergroupItem.GROUPDESC);
                else
                    Text.append("<b>").append(usergroupItem.USERGROUP).append("</b>");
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
