/*
 * Feeds an AdapterView with one row per STKAltBarcode, holding the caller's list by reference so
 * later changes to it show after a refresh. Rows reuse the trolley row layout, with the barcode as
 * the main text and DESCRIPTION1 beneath it. The row button becomes a Delete button whose click is
 * only forwarded, as the view and the position, to the listener set through setOnBtnClickListener.
 * That listener must be set before a button is clicked, and deleting is up to it.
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
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.standalonetill.R;

public class BarcodeAdapter extends BaseAdapter {
    /**
     * Receives the clicked button and the position its row was bound to at the latest getView
     * call.
     */
    public interface BtnClickListener {
        void OnBtnClickListener(View view, int pos);
    }
    private BtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(BtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    private final Context context;
    private final List<STKAltBarcode> MyList;

    public BarcodeAdapter(final Context context, final List<STKAltBarcode> mylist) {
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
        // Positions double as ids, so ids are not stable across insertions or removals.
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
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
            TextView txtSub = (TextView) convertView.findViewById(R.id.txtSub);
            Button btnSelect = (Button) convertView.findViewById(R.id.btnSelect);

            final STKAltBarcode temp = (STKAltBarcode) getItem(position);

            btnSelect.setText("Delete");
            btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(context,R.drawable.remove_32),null,null);
            // Setting the listener on every bind keeps recycled rows from reporting a stale
            // position.
            btnSelect.setOnClickListener(view -> onBtnClickListener.OnBtnClickListener(view,position));

            final String BARCODE = temp.BARCODE;
            txtSub.setText(Utils.fromHtml(temp.DESCRIPTION1));
            txtDesc.setText(Utils.fromHtml(BARCODE));
            // Padding values are raw pixels, 10 on each side.
            viewMain.setPadding(10, 10, 10, 10);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return convertView;
    }
}
