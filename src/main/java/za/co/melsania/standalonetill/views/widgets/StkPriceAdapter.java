/*
 * Shows prices in ListView rows using the trolley_item_row layout. Each row has the price code, a
 * bold description and an empty subtitle. Each row's button reports its position to the
 * BtnClickListener set through setOnBtnClickListener.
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
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.standalonetill.R;

public class StkPriceAdapter extends BaseAdapter {

    private final List<STKPrice> MyList;

    private final Context context;

    /**
     * Stays null until setOnBtnClickListener is called.
     */
    private BtnClickListener onBtnClickListener;
    
    public StkPriceAdapter(Context context, List<STKPrice> MyList) {
        this.context = context;
        this.MyList = MyList;
    }

    @Override
    public int getCount() {
        return MyList.size();
    }

    @Override
    public Object getItem(int position) {
        return MyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            // A recycled row is refilled in place. Inflation happens only when the list has no
            // view to offer.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.trolley_item_row, null);
            }

            final View viewMain = convertView.findViewById(R.id.viewMain);
            final TextView txtDesc = convertView.findViewById(R.id.txtDesc);
            final TextView txtSub = convertView.findViewById(R.id.txtSub);
            final Button btnSelect = convertView.findViewById(R.id.btnSelect);

            final STKPrice item = (STKPrice) getItem(position);

            // The listener is set again on each call so a recycled row reports its current
            // position, not the one it was built for.
            btnSelect.setOnClickListener(view -> onBtnClickListener.OnBtnClickListener(view, position));

            String sBody = item.PRICECODE;
            // The subtitle is cleared on each call, so the row shows no subtitle, including any
            // text left in a recycled view.
            txtSub.setText(Utils.fromHtml(""));
            // For example, code P1 with description Retail shows as P1 - Retail, with Retail in
            // bold.
            txtDesc.setText(Utils.fromHtml(sBody + " - <b>" + item.DESCRIPTION + "</b>"));
            viewMain.setPadding(10,10,10,10);

        } catch (Exception e) {
            // Any failure is swallowed, and the row is returned as far as it was filled.
            e.fillInStackTrace();
        }
        return convertView;
    }

    public interface BtnClickListener {
        void OnBtnClickListener(View v, int pos);
    }

    public void setOnBtnClickListener(BtnClickListener listener){
        this.onBtnClickListener = listener;
    }
    
}
