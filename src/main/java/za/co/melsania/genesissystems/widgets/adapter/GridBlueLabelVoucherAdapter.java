/*
 * Feeds a grid of BlueLabelVoucher items as image_card views, with each voucher's NAME as a
 * formatted title and a brand thumbnail picked from its MANUFACTURER field. Recycled views are
 * reused, so every bind overwrites the title and the image. Exceptions are caught per row, and an
 * image failure is isolated from the title.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.BlueLabelVoucher;

public class GridBlueLabelVoucherAdapter extends BaseAdapter {
    private final List<BlueLabelVoucher> feedItemList;
    private final Context mContext;

    public GridBlueLabelVoucherAdapter(Context context, List<BlueLabelVoucher> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public BlueLabelVoucher getItem(int location) {
        return feedItemList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so lookups must go by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Inflates only when no recycled view is offered, so it is built once per visible
            // cell.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.image_card, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            BlueLabelVoucher currentObject = getItem(position);
            title.setText(Utils.fromHtml(currentObject.NAME));

            // The inner catch lets the title stay set even if the brand lookup or drawable load
            // fails.
            try {
                ImageView thumbNail = (ImageView) convertView.findViewById(R.id.thumbnail);
                String brand = currentObject.MANUFACTURER;
                // Any MANUFACTURER outside the four listed codes, ignoring case, is replaced by
                // the generic brand key. For example, "xyz" shows the generic image. A null value
                // throws, and the catch leaves the thumbnail unchanged.
                if(!(brand.equalsIgnoreCase("MTN") || brand.equalsIgnoreCase("VODACOM") || brand.equalsIgnoreCase("CELLC") || brand.equalsIgnoreCase("TELKOM"))){
                    brand = "BLUELABEL";
                }
                thumbNail.setImageDrawable(Utils.getBrandDrawable(mContext, brand));

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return convertView;
    }
}
