/*
 * Supplies spinner rows for File objects, labelling each with its name and its absolute path on
 * separate lines. getView shows a binary-code icon on the closed spinner's face. getDropDownView
 * shows the same two lines with the icon hidden. A null list entry shows a red prompt to pick a
 * valid file. Each call inflates a fresh combo_item row, passes the markup through Utils.fromHtml,
 * and catches any exception so a row is always returned.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;

public class spFileAdapter extends ArrayAdapter<File> {
    /**
     * Set from the Activity in the constructor and shared by both overrides.
     */
    private final LayoutInflater flater;
    public spFileAdapter(Activity context, int resid, int textviewid, List<File> list) {
        super(context, resid, textviewid, list);
        flater = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row on every call; convertView is not reused.
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView txtTitle;
        try {
            final File rowItem = getItem(position);
            txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Both lines end in <br>, so the label spans two lines with a trailing break.
                strcboItem.append("Name: ").append(rowItem.getName()).append("<br>");
                // getAbsolutePath resolves a relative File against the current working directory,
                // so a File named "a.bin" shows that directory followed by /a.bin.
                strcboItem.append("Path: ").append(rowItem.getAbsolutePath()).append("<br>");
            }else{
                // Reached when the list holds a null entry at this position; the prompt is drawn
                // in red.
                strcboItem.append("<font color='#ff0000'>Please Select Valid File</font>");
            }
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // The icon appears only on the closed spinner's face.
            imageView.setImageDrawable(Utils.getDrawable(this.getContext(),R.drawable.binary_code32));
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.combo_item, null, true);
        TextView txtTitle;
        try {
            final File rowItem = getItem(position);
            txtTitle = (TextView) rowview.findViewById(R.id.txtTitle);
            StringBuilder strcboItem = new StringBuilder();
            if (rowItem != null) {
                // Same label as getView, so the open list and the closed face match.
                strcboItem.append("Name: ").append(rowItem.getName()).append("<br>");
                strcboItem.append("Path: ").append(rowItem.getAbsolutePath()).append("<br>");
            }else{
                strcboItem.append("<font color='#ff0000'>Please Select Valid File</font>");
            }
            txtTitle.setText(Utils.fromHtml(strcboItem.toString()));
            ImageView imageView = (ImageView) rowview.findViewById(R.id.imageView);
            // GONE removes the icon and its space from the drop-down row.
            imageView.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return rowview;
    }
}
