/*
 * Shows one grid card per genChatShop, with the shop's Name as the caption and, optionally, a logo
 * thumbnail loaded by URL. Whether thumbnails appear is read from system setting 903 once in the
 * constructor, so a change to that setting needs a new adapter. Logo loading is posted to the main
 * looper, so it runs after getView returns rather than while the card is being bound.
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
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.standalonetill.R;

public class GridGenChatShopAdapter extends BaseAdapter {

    private final List<genChatShop> feedItemList;
    private final Context mContext;
    private final boolean view_image;


    public GridGenChatShopAdapter(Context context, List<genChatShop> feedItems) {
        this.feedItemList = feedItems;
        this.mContext = context;
        // Only the value Y, in any letter case, shows thumbnails; any other value hides them.
        view_image = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,903).equalsIgnoreCase("Y");
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public genChatShop getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.grid_item_card_sub, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.sub);

            final ImageView thumbnailJumbo = (ImageView) convertView.findViewById(R.id.thumbnail);
            genChatShop i = getItem(position);

            title.setText(Utils.fromHtml(i.Name));
            if (view_image) {
                thumbnailJumbo.setVisibility(View.VISIBLE);


                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    try {
                        // Throws when GENESIS.connection is null, and the catch below then skips
                        // the logo for this row.
                        Objects.requireNonNull(GENESIS.connection);
                        // The logo address depends only on the shop Code, with h=64 as a query
                        // parameter.
                        String url = "https://sys.retailhub.example/FILE/COMPANY/" + i.Code + "/LOGO?h=64";
                        Utils.DisplayImage(mContext, url, thumbnailJumbo);
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });

            } else {
                // Hiding with GONE here also clears a thumbnail a recycled card showed for an
                // earlier item.
                thumbnailJumbo.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return convertView;
    }

}
