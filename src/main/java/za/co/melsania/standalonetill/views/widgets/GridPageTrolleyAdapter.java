/*
 * Shows one card per STKPAGES record with the page name and a badge holding a count that the
 * caller's documentDB returns for that page. Both texts are filled in by a runnable posted to the
 * main looper, so the database query and the text updates happen on the main thread after getView
 * has returned. A failed lookup hides the badge but still sets the title.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.model.STKPAGES;
import za.co.melsania.standalonetill.R;

public class GridPageTrolleyAdapter extends BaseAdapter {
    private final List<STKPAGES> feedItemList;
    private final Context mContext;

    private final documentDB myDB;

    public GridPageTrolleyAdapter(Context context, List<STKPAGES> feedItems, documentDB db) {
        feedItemList = feedItems;
        mContext = context;
        myDB = db;
    }

    @Override
    public int getCount() {
        return feedItemList.size();
    }

    @Override
    public STKPAGES getItem(int position) {
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.page_card, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView txtBadge = (TextView) convertView.findViewById(R.id.badge);

            final STKPAGES rec = getItem(position);

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(() -> {
                try {
                    // The count is looked up by CO, BRANCH, DOCNO converted with Utils.String2Int,
                    // and PAGE, then turned into text for the badge.
                    txtBadge.setText(Utils.fromHtml(String.valueOf(myDB.getSTKSTakeCounts_PageLines(rec.CO, rec.BRANCH, Utils.String2Int(rec.DOCNO), rec.PAGE))));
                    txtBadge.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    // Hiding the badge also clears one left visible by the record this recycled
                    // view showed before.
                    txtBadge.setVisibility(View.GONE);
                    ex.fillInStackTrace();
                }
                // This sits outside the inner try, so the title is set even when the count lookup
                // throws.
                title.setText(Utils.fromHtml(rec.PAGE_NAME));
            });

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return convertView;
    }
}
