/*
 * Shows rows, each with a stock or link code, a bold description, a from and to quantity range and
 * an inclusive price. Each row's button reports its position to the BtnClickListener set through
 * setOnBtnClickListener. Rows are reused through convertView and refilled on every call.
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
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.standalonetill.R;

public class STKCprDetItemAdapter extends BaseAdapter {

    private final List<STKCprDet> MyList;

    private final Context context;

    /**
     * Stays null until setOnBtnClickListener is called.
     */
    private BtnClickListener onBtnClickListener;
    
    public STKCprDetItemAdapter(Context context, List<STKCprDet> MyList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.trolley_item_row, null);
            }

            final View viewMain = convertView.findViewById(R.id.viewMain);
            final TextView txtDesc = convertView.findViewById(R.id.txtDesc);
            final TextView txtSub = convertView.findViewById(R.id.txtSub);
            final Button btnSelect = convertView.findViewById(R.id.btnSelect);

            final STKCprDet item = (STKCprDet) getItem(position);

            // The listener is set again on each call because a recycled row would otherwise report
            // the position it was first built for.
            btnSelect.setOnClickListener(view -> onBtnClickListener.OnBtnClickListener(view, position));

            String sBody = item.STOCKCODE;
            // A non-empty LINKCODE replaces STOCKCODE in the title. For example, STOCKCODE A1 with
            // LINKCODE L9 shows L9 - description, and with an empty LINKCODE it shows A1.
            if(!item.LINKCODE.isEmpty()){ sBody = item.LINKCODE; }
            String qtySg = "<b>"+Utils.formatWeight(item.FROMQTY)+"</b><br/>";

            String toQtySg = "TO QTY <b>"+Utils.formatWeight(item.TOQTY)+"</b><br/>";

            String priceSg = "Price <b>"+Utils.format2Decimal(item.PRICEINCL)+" Incl.</b>";

            // The br tags split the subtitle into three lines: From QTY, TO QTY and Price ...
            // Incl., with the values in bold.
            txtSub.setText(Utils.fromHtml("From QTY "+ qtySg+ toQtySg + priceSg));
            txtDesc.setText(Utils.fromHtml(sBody + " - <b>" + item.DESCRIPTION1 + "</b>"));
            // Padding is given in pixels on all four sides.
            viewMain.setPadding(10,10,10,10);

        } catch (Exception e) {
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
