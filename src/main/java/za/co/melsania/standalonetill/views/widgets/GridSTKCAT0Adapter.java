/*
 * Binds a list of STKCategory0 records into grid cells built from the grid_item_card_sub layout,
 * showing each record's Description as HTML-formatted text. A flag read once from system setting
 * 903 decides what happens to each cell's thumbnail: it is either shown and filled by
 * TILL_UTIL.getCategoryDrawable, keyed by that same Description, or hidden. Cells handed back by
 * the grid are rebound in place rather than inflated again. The thumbnail load is queued on the
 * main looper, so it runs after getView has returned.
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
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.TILL_UTIL;

public class GridSTKCAT0Adapter extends BaseAdapter {

    private final List<STKCategory0> feedItemList;
    private final Context mContext;


    /**
     * Read only once, in the constructor, so a later change to setting 903 shows only in a new
     * adapter instance.
     */
    private final boolean view_image;

    public GridSTKCAT0Adapter(Context context, List<STKCategory0> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        // True only when the setting text equals "Y" in any letter case, so "y" also turns
        // thumbnails on.
        view_image = Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS ,903).equalsIgnoreCase("Y");
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public STKCategory0 getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids carry no row identity.
        return 0;
    }


    @Override
    public View getView(int position, View grid, ViewGroup parent) {
        try {
            // A recycled cell keeps its child views and is rebound below; only a null view costs
            // an inflation.
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.grid_item_card_sub, null);

            }

            TextView title = (TextView) grid.findViewById(R.id.sub);
            final STKCategory0 Current_OBJ = getItem(position);
            title.setText(Utils.fromHtml(Current_OBJ.Description));

            final ImageView thumbnail = (ImageView) grid.findViewById(R.id.thumbnail);

            if (view_image) {
                thumbnail.setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.getMainLooper());
                // The posted task captures this row's item and ImageView, and looks the drawable
                // up by Description. If the lookup throws, the exception is caught here and the
                // thumbnail keeps whatever it last showed.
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
            // Any failure while binding is swallowed, and the cell is returned as far as it got.
            e.fillInStackTrace();
        }
        return grid;
    }

}
