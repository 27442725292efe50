/*
 * Binds STKMasterSum records into grid_item_card cells with a title, a subtitle, an optional
 * quantity badge and an optional server thumbnail. When show_onhand is set, the badge gets two
 * values. First it shows a figure from the record's DEFAULT_ONHAND and DEFAULT_ONSALES. Then a
 * background thread asks stockDB.CalcSTKBalance for a balance using the warehouse string given at
 * construction. The badge carries the bound record as a tag, so a late balance lands only if the
 * cell still shows that record. Setting 903, read once, decides whether thumbnails are fetched.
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
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKMasterSum;
import za.co.melsania.standalonetill.R;

public class GridStockSumAdapter extends BaseAdapter {

    private final List<STKMasterSum> feedItemList;
    private final Context mContext;

    /**
     * Passed to CalcSTKBalance as the warehouse argument for every row.
     */
    final String query_WH;
    private final boolean show_onhand, view_image;
    private final stockDB STKDB;

    public GridStockSumAdapter(boolean show_ONHAND, stockDB STKDB, Context context, String query_wh, List<STKMasterSum> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.show_onhand = show_ONHAND;
        this.STKDB = STKDB;
        this.query_WH = query_wh;

        // Only a case-insensitive "Y" in setting 903 turns thumbnails on; the value is fixed for
        // this adapter's lifetime.
        view_image = Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS , 903).equalsIgnoreCase("Y");
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public STKMasterSum getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View grid, ViewGroup parent) {
        try {
            if (grid == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.grid_item_card, null);

            }

            TextView title = (TextView) grid.findViewById(R.id.title);
            TextView sub = (TextView) grid.findViewById(R.id.sub);
            final TextView bdg =  grid.findViewById(R.id.badge);

            final STKMasterSum Current_OBJ = getItem(position);

            try
            {
                // The tag is set on the UI thread before the worker starts, so any later rebind of
                // this cell overwrites it before the result can land.
                if(show_onhand)
                {
                    // calculate the stock balance off the UI thread
                    bdg.setTag(R.id.badge, Current_OBJ);
                    // Each bind with show_onhand starts its own thread. The worker reads only
                    // captured values and hands its text back to the UI thread through bdg.post.
                    new Thread(() -> {
                        try
                        {  
                            STKBalance stkBalance = STKDB.CalcSTKBalance( Current_OBJ.CO , Current_OBJ.BRANCH,
                                    Current_OBJ.STOCKCODE , query_WH);

                            if(stkBalance != null) {
                                // The worker cannot count on the UNITS fix further down, which
                                // runs after it starts, so it guards against zero itself. For
                                // example, Onhand 40, SalesOrder 4 and UNITS 12 give 36 / 12 = 3,
                                // rounded to QTYDECIMAL places, with no flooring.
                                final String balance_text = Utils.formatWeight(Utils.sg_RoundTo(((stkBalance.Onhand) - stkBalance.SalesOrder) / (Current_OBJ.UNITS == 0 ? 1 : Current_OBJ.UNITS), Current_OBJ.QTYDECIMAL));
                                bdg.post(() -> {
                                    // The tag is compared by identity. If the cell was rebound to
                                    // another record before the thread finished, the tag now holds
                                    // that record and this balance is dropped.
                                    if (bdg.getTag(R.id.badge) == Current_OBJ)
                                        bdg.setText(Utils.fromHtml(balance_text));
                                });
                            }
                        }
                        catch (Exception e)
                        {
                            // A failed balance query is swallowed, and the badge keeps the figure
                            // set during binding.
                            e.fillInStackTrace();
                        }
                    }).start();
                }
            }
            catch (Exception e)
            {
                e.fillInStackTrace();
            }

            String to_desc = Current_OBJ.STOCKCODE;
            if (!Current_OBJ.LINKCODE.isEmpty()) to_desc = Current_OBJ.LINKCODE;

            // A zero UNITS becomes 1 on the shared item, so the figure computed during binding
            // cannot divide by zero.
            if (Current_OBJ.UNITS == 0) Current_OBJ.UNITS = 1;
            if (Current_OBJ.STOCKTYPE.equalsIgnoreCase("C") || Current_OBJ.STOCKTYPE.equalsIgnoreCase("N"))
                bdg.setVisibility(View.VISIBLE);

            title.setText(Utils.fromHtml(Current_OBJ.DESCRIPTION1));
            sub.setText(Utils.fromHtml(to_desc));

            if (show_onhand) {
                bdg.setTextColor(mContext.getColor(R.color.colorWhite));
                // This figure is shown at once and is replaced by the thread's balance if one
                // arrives for the same record. Unlike the stock grid it is not floored, e.g. 22 /
                // 6 rounded to QTYDECIMAL places.
                to_desc = Utils.formatWeight(Utils.sg_RoundTo((Current_OBJ.DEFAULT_ONHAND - Current_OBJ.DEFAULT_ONSALES) / Current_OBJ.UNITS, Current_OBJ.QTYDECIMAL));
                bdg.setText(Utils.fromHtml(to_desc));

                // Red only when on hand is zero or less, green otherwise; sales are not subtracted
                // for the colour.
                double OnHand = Current_OBJ.DEFAULT_ONHAND;
                try {
                    Context c = mContext;
                    // change background according to onhand
                    if (OnHand > 0)
                        bdg.setBackground(Utils.getDrawable(c, R.drawable.item_count_green));
                    else
                        bdg.setBackground(Utils.getDrawable(c, R.drawable.item_count_red));
                    bdg.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // An error while setting the badge background returns the cell early, skipping
                    // the thumbnail for this row.
                    return grid;
                }
            } else {
                bdg.setVisibility(View.GONE);
            }

            final ImageView thumbnail = (ImageView) grid.findViewById(R.id.thumbnail);

            if (view_image) {
                thumbnail.setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    try {
                        String IMG_CODE = Current_OBJ.STOCKCODE;
                        // The image URL has the same shape as the stock grid's: the path carries
                        // app id, STOCKCODE and LINKCODE, and the query carries height 150,
                        // setting 960 upper-cased, client, company and branch.
                        String image_URL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/STK/" + IMG_CODE + "/" + Current_OBJ.LINKCODE
                                + "?h=150&branch_image=" + Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 960).toUpperCase();
                        image_URL += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + Current_OBJ.CO + "&branch=" + Current_OBJ.BRANCH;
                        Utils.DisplayImage(mContext, image_URL, thumbnail);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });


            } else
                thumbnail.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any other binding failure is swallowed, and the partly bound cell is returned.
            e.fillInStackTrace();
        }
        return grid;
    }

}
