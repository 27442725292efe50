/*
 * Shows SysCardDevice records in grid_item_card cells, titled with BANKNAME and subtitled with
 * DEVICEID, both passed through Utils.fromHtml. Every cell's thumbnail is set to the same
 * pos_terminal_96 drawable from a task posted to the main looper. Unlike the stock grids, no
 * setting hides it. Recycled cells are rebound in place, not inflated again.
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

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.standalonetill.R;

public class GridSysDeviceAdapter extends BaseAdapter {

    private final List<SysCardDevice> feedItemList;
    private final Context mContext;

    public GridSysDeviceAdapter(Context context, List<SysCardDevice> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public SysCardDevice getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so ids carry no row identity.
        return 0;
    }

    @Override
    public View getView(int position, View grid, ViewGroup parent) {
        try {
            // A fresh cell is inflated only when the grid has none to recycle.
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.grid_item_card, null);
            }

            TextView title = (TextView) grid.findViewById(R.id.title);
            TextView sub = (TextView) grid.findViewById(R.id.sub);

            final SysCardDevice Current_OBJ = getItem(position);

            // The subtitle is the device id as it stands, with no fallback when it is empty.
            String to_desc = Current_OBJ.DEVICEID;
            title.setText(Utils.fromHtml(Current_OBJ.BANKNAME));
            sub.setText(Utils.fromHtml(to_desc));

            final ImageView thumbnail = grid.findViewById(R.id.thumbnail);
            Handler handler = new Handler(Looper.getMainLooper());
            // The task runs after getView returns. A null ISSUER throws before the drawable is
            // set, so that cell keeps its previous thumbnail.
            handler.post(() -> {
                try {
                    Current_OBJ.ISSUER.toUpperCase();
                    thumbnail.setImageDrawable(Utils.getDrawable(mContext, R.drawable.pos_terminal_96));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
        } catch (Exception e) {
            // Binding errors are swallowed, and the cell is returned as far as it got.
            e.fillInStackTrace();
        }
        return grid;
    }

}
