/*
 * Shows a grid of STKQuickScan items, one card each, with a caption and, when system setting 903
 * is Y, a thumbnail. The caption is ShortName, or DESCRIPTION1 when ShortName is empty. Thumbnails
 * are chosen and loaded in a runnable posted to the main looper, either as a TILL_UTIL category
 * drawable or as an image fetched from the server. After binding, the card background shows the
 * item's CHECKED state.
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
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.TILL_UTIL;

public class GridQuickMenuAdapter extends BaseAdapter {
    private final List<STKQuickScan> feedItemList;
    private final Context mContext;
    private final boolean view_image;

    public GridQuickMenuAdapter(Context context, List<STKQuickScan> feedItems) {
        this.feedItemList = feedItems;
        this.mContext = context;
        // Read once, so the image mode stays fixed for this adapter's lifetime.
        view_image = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,903).equalsIgnoreCase("Y");
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public STKQuickScan getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set only inside the first try; the background step below runs only when that try
        // completed.
        boolean checked;
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.grid_item_card_sub, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.sub);

            final ImageView thumbnailJumbo = (ImageView) convertView.findViewById(R.id.thumbnail);
            STKQuickScan i = getItem(position);
            String stockcode = i.STOCKCODE;
            String code = i.LINKCODE.isEmpty() ? stockcode : i.LINKCODE;
            if (code.isEmpty()){
                code = i.MENUCODE;
            }

            String shortName = i.ShortName;
            // Example: ShortName "" with DESCRIPTION1 "Bread" shows "Bread"; when both are empty
            // the caption is empty.
            if (shortName.isEmpty() && (!i.DESCRIPTION1.isEmpty())){
                shortName = i.DESCRIPTION1;
            }
            title.setText(Utils.fromHtml(shortName));
            if (view_image) {
                thumbnailJumbo.setVisibility(View.VISIBLE);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    try {
                        // The caption text is worked out again inside the runnable by the same
                        // ShortName-then-DESCRIPTION1 rule and used for the category drawable.
                        String disp_desc = i.ShortName;
                        if (disp_desc.isEmpty() && (!i.DESCRIPTION1.isEmpty())){
                            disp_desc = i.DESCRIPTION1;
                        }

                        // "M" entries without a stock code get a category drawable from their
                        // display name, and "D" entries get one from MENUCODE. Any other entry
                        // with a stock code loads from the server. Otherwise the image is cleared.
                        if(i.ITEMTYPE.equalsIgnoreCase("M") && i.STOCKCODE.isEmpty()){
                            thumbnailJumbo.setImageDrawable(TILL_UTIL.getCategoryDrawable(mContext, disp_desc));
                        }  else if(i.ITEMTYPE.equalsIgnoreCase("D")){
                            thumbnailJumbo.setImageDrawable(TILL_UTIL.getCategoryDrawable(mContext, i.MENUCODE));
                        } else if (!i.STOCKCODE.isEmpty()) {
                            String serverURL = GENESIS.connection.ServerURL;
                            // ServerURL is joined directly to the path, so it must end with a
                            // separator. The query carries h=150, setting 960 upper-cased as
                            // branch_image, the current profile's ServerCode as client, and the
                            // item's CO and BRANCH.
                            String url = serverURL + "V2/LOCAL-IMAGE/"+ GENESIS.CURRENT_APPID +"/STK/" + i.STOCKCODE +"/" + i.LINKCODE + "?h=150&branch_image="+ Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 960).toUpperCase() + "&client="+GENESIS.CurrentProfile.ServerCode + "&co=" + i.CO + "&branch=" + i.BRANCH;

                            Utils.DisplayImage(mContext, url, thumbnailJumbo);

                        } else {
                            // Clearing the drawable stops a recycled card from showing the
                            // previous item's image.
                            thumbnailJumbo.setImageDrawable(null);
                        }


                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });

            } else {
                thumbnailJumbo.setVisibility(View.GONE);
            }

            checked = i.CHECKED;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // An exception while binding returns the view early, so its background keeps whatever
            // color it last had.
            return convertView;
        }

        try
        {
            // Checked items get colorAccent and the rest colorBackgroundButton; because both
            // branches set a color, a recycled card never keeps an old highlight.
            if(checked){

                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundButton));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return convertView;
    }
}
