/*
 * Binds a list of STKDEPT records into grid cells from the grid_item_card_sub layout, with each
 * record's Description shown as HTML-formatted text. Whether thumbnails appear is fixed at
 * construction from system setting 903. When they are on, each cell's image comes from
 * TILL_UTIL.getCategoryDrawable, keyed by the Description and run in a task posted to the main
 * looper. Cells offered back by the grid are reused and rebound, not inflated again.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.TILL_UTIL;

public class GridSTKDEPTAdapter extends BaseAdapter {

    private final List<STKDEPT> feedItemList;
    private final Context mContext;


    /**
     * Taken from setting 903 when the adapter is built and not refreshed afterwards.
     */
    private final boolean view_image;

    public GridSTKDEPTAdapter(Context context, List<STKDEPT> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        // Only a case-insensitive "Y" turns thumbnails on; any other text, empty included, hides
        // them.
        view_image = Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS ,903).equalsIgnoreCase("Y");
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public STKDEPT getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so ids do not tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View grid, ViewGroup parent) {
        try {
            // A recycled cell is inflated only when the grid has none to hand back.
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.grid_item_card_sub, null);

            }

            TextView title = (TextView) grid.findViewById(R.id.sub);
            final STKDEPT Current_OBJ = getItem(position);
            title.setText(Utils.fromHtml(Current_OBJ.Description));

            final ImageView thumbnail = (ImageView) grid.findViewById(R.id.thumbnail);

            if (view_image) {
                thumbnail.setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.getMainLooper());
                // The lookup runs on a later pass of the main thread, keyed by this row's
                // Description. A failed lookup is caught here and leaves the previous drawable in
                // place.
                handler.post(() -> {
                    try {
                        String IMG_CODE = Current_OBJ.Description;
                        thumbnail.setImageDrawable(TILL_UTIL.getCategoryDrawable(mContext, IMG_CODE));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
            } else
                thumbnail.setVisibility(View.GONE);
        } catch (Exception e) {
            // Exceptions from binding are swallowed, and the cell is returned in whatever state it
            // reached.
            e.fillInStackTrace();
        }
        return grid;
    }

}
