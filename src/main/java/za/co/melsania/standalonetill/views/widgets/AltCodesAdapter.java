/*
 * Feeds an AdapterView with one row per STKAltStockCode from the caller's list, which it keeps by
 * reference rather than copying. Each row reuses the trolley row layout and shows the alternate
 * code above its first description. The row button is turned into a Delete button, but the adapter
 * removes nothing itself. A click only reports the view and row position to the listener given to
 * setOnBtnClickListener, so that listener must be set before any button is clicked, and any
 * removal is left to it.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.standalonetill.R;

public class AltCodesAdapter extends BaseAdapter {
    /**
     * Callback for a row's Delete button; pos is the adapter position the row was last bound to.
     */
    public interface BtnClickListener {
        void OnBtnClickListener(View view, int pos);
    }
    private BtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(BtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    private final Context context;
    private final List<STKAltStockCode> MyList;

    public AltCodesAdapter(final Context context, final List<STKAltStockCode> mylist) {
        this.context = context;
        MyList = mylist;
    }

    @Override
    public int getCount() {
        return MyList.size();
    }

    @Override
    public Object getItem(final int position) {
        return MyList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so a row's id shifts when items before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.trolley_item_row, null);
            }
            View viewMain = convertView.findViewById(R.id.viewMain);
            TextView txtDesc = (TextView)convertView.findViewById(R.id.txtDesc);
            TextView txtSub = (TextView)convertView.findViewById(R.id.txtSub);
            Button btnSelect = (Button)convertView.findViewById(R.id.btnSelect);

            final STKAltStockCode temp = (STKAltStockCode) getItem(position);

            btnSelect.setText("Delete");
            btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(context,R.drawable.remove_32),null,null);
            // Each bind replaces the click listener, so a recycled row reports its current
            // position, not the one it was inflated for.
            btnSelect.setOnClickListener(view -> onBtnClickListener.OnBtnClickListener(view,position));

            final String BARCODE = temp.ALTCODE;
            txtSub.setText(Utils.fromHtml(temp.DESCRIPTION1));
            txtDesc.setText(Utils.fromHtml(BARCODE));
            // setPadding works in pixels, so this inset is 10 px on every side whatever the screen
            // density.
            viewMain.setPadding(10, 10, 10, 10);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return convertView;
    }
}
