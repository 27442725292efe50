/*
 * Feeds a grid of BitmapDesc items, showing each DESC as HTML-styled text and loading its DATA
 * into the thumbnail with Glide. getView reuses recycled image_card views and returns at once. The
 * text and image are filled by a task posted to the main looper, so they appear on a later pass of
 * the message queue.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.model.BitmapDesc;

public class GridImageAdapter extends BaseAdapter {
    private final List<BitmapDesc> feedItemList;
    private final Context mContext;

    public GridImageAdapter(Context context, List<BitmapDesc> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public BitmapDesc getItem(int location) {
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
            // Inflates only when no recycled view is offered, with no parent.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.image_card, null);
            }


            final TextView title = (TextView) convertView.findViewById(R.id.title);
            final ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            final BitmapDesc currentObject = getItem(position);


            // A new Handler is created per call. The post always runs after getView returns, even
            // when getView itself runs on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            // Captures the views and item as finals. If the view is recycled for another position
            // before this runs, both posted tasks write to the same views in posting order.
            Runnable myRunnable = () -> {

                title.setText(Html.fromHtml(currentObject.DESC));

                try {
                    // Glide failures are caught separately so the title set just above stays.
                    Glide.with(mContext).load(currentObject.DATA).into(thumbnail);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            };
            mainHandler.post(myRunnable);


        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return convertView;
    }
}
