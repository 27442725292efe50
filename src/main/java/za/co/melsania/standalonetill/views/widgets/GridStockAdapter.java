/*
 * Binds STKMaster stock records into grid_item_card cells. The title comes from DESCRIPTION1, and
 * the subtitle from LINKCODE when it is non-empty, else from STOCKCODE. The show_onhand flag
 * passed in controls a badge showing the available quantity, worked out from the DEFAULT_ONHAND
 * and DEFAULT_ONSALES fields already on each record. Setting 903, read once at construction,
 * controls a thumbnail. Its server image URL is built in a task posted to the main looper and
 * handed to Utils.DisplayImage.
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

import androidx.core.content.ContextCompat;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.standalonetill.R;

public class GridStockAdapter extends BaseAdapter {

    private final List<STKMaster> feedItemList;
    private final Context mContext;

    final String query_WH;
    private final boolean show_onhand, view_image;
    private final stockDB STKDB;

    public GridStockAdapter(boolean show_ONHAND, stockDB STKDB, Context context, String query_wh, List<STKMaster> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.show_onhand = show_ONHAND;
        this.STKDB = STKDB;
        this.query_WH = query_wh;

        // Thumbnails are on only when setting 903 is "Y" in any case; this is read once per
        // adapter.
        view_image = Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS ,903).equalsIgnoreCase("Y");
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public STKMaster getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View grid, ViewGroup parent) {
        try {
            // Inflation happens only when no recycled cell is offered.
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.grid_item_card, null);
            }

            TextView title = (TextView) grid.findViewById(R.id.title);
            TextView sub = (TextView) grid.findViewById(R.id.sub);
            final TextView bdg = (TextView) grid.findViewById(R.id.badge);

            final STKMaster Current_OBJ = getItem(position);

            String to_desc = Current_OBJ.STOCKCODE;
            // LINKCODE wins for the subtitle when set, e.g. STOCKCODE "A1" with LINKCODE "B7"
            // shows "B7".
            if (!Current_OBJ.LINKCODE.isEmpty()) to_desc = Current_OBJ.LINKCODE;

            // A zero UNITS is replaced by 1 so the division below cannot divide by zero. This
            // writes into the list item itself, so the change persists for later binds and for
            // anyone else holding the same list.
            if (Current_OBJ.UNITS == 0) Current_OBJ.UNITS = 1;
            if (Current_OBJ.STOCKTYPE.equalsIgnoreCase("C") || Current_OBJ.STOCKTYPE.equalsIgnoreCase("N"))
                bdg.setVisibility(View.VISIBLE);

            title.setText(Utils.fromHtml(Current_OBJ.DESCRIPTION1));
            sub.setText(Utils.fromHtml(to_desc));

            if (show_onhand) {
                bdg.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                // Available quantity is (on hand − on sales) / units, floored to a whole number
                // and then rounded to QTYDECIMAL places. For example, on hand 25, on sales 3 and
                // units 6 give 22 / 6, which floors to 3.
                to_desc = Utils.formatWeight(Utils.sg_RoundTo((int) Math.floor((Current_OBJ.DEFAULT_ONHAND - Current_OBJ.DEFAULT_ONSALES) / Current_OBJ.UNITS), Current_OBJ.QTYDECIMAL));
                bdg.setText(Utils.fromHtml(to_desc));

                // The colour compares the raw DEFAULT_ONHAND with MinQty, not the net figure
                // shown. On hand 10 with MinQty 10 is red and 11 is green, even when sales bring
                // the shown count lower.
                double OnHand = Current_OBJ.DEFAULT_ONHAND;
                double MinQty = Current_OBJ.MinQty;
                try {
                    Context c = mContext;
                    // change background according to onhand
                    if (OnHand > MinQty)
                        bdg.setBackground(Utils.getDrawable(c, R.drawable.item_count_green));
                    else
                        bdg.setBackground(Utils.getDrawable(c, R.drawable.item_count_red));
                    bdg.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // If a badge drawable cannot be set, the cell is returned at once and the
                    // thumbnail step below is skipped for this row.
                    return grid;
                }
            } else {
                bdg.setVisibility(View.GONE);
            }

            final ImageView thumbnail = (ImageView) grid.findViewById(R.id.thumbnail);

            if (view_image) {
                thumbnail.setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.getMainLooper());
                // The URL is built when the posted task runs, after getView returns, using this
                // row's captured record and ImageView.
                handler.post(() -> {
                    try {
                        String IMG_CODE = Current_OBJ.STOCKCODE;
                        // The path carries the app id, STOCKCODE and LINKCODE, so an empty
                        // LINKCODE leaves an empty last segment. The query asks for height 150 and
                        // passes setting 960 upper-cased.
                        String image_URL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/STK/" + IMG_CODE + "/" + Current_OBJ.LINKCODE
                                + "?h=150&branch_image=" + Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 960).toUpperCase();
                        // The client comes from the current profile's ServerCode, while the
                        // company and branch come from the record, not the device.
                        image_URL += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + Current_OBJ.CO + "&branch=" + Current_OBJ.BRANCH;
                        Utils.DisplayImage(mContext, image_URL, thumbnail);
                    } catch (Exception e) {
                        // A failed URL build or image display is swallowed, and the thumbnail
                        // keeps its earlier image.
                        e.fillInStackTrace();
                    }
                });


            } else
                thumbnail.setVisibility(View.GONE);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return grid;
    }

}
