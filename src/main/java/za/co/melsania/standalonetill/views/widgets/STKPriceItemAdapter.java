/*
 * Lists a stock item's prices, each row showing the price code and description, the exclusive and
 * inclusive prices, GP and MUP percentages and the pricing rule. Every row has Delete and Edit
 * buttons. Delete reports to OnBtnClickListener, while Edit and a tap on the row report to
 * OnItemClickListener. Both buttons are hidden unless the user's stock access value at 67 is Y.
 * The row tap works whatever the access value is.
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

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.standalonetill.R;

public class STKPriceItemAdapter extends BaseAdapter {

    private final List<STKPrice> MyList;

    private final Context context;

    private BtnClickListener onBtnClickListener;
    
    public STKPriceItemAdapter(Context context, List<STKPrice> MyList) {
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
                convertView = inflater.inflate(R.layout.price_item_row, null);
            }

            final View viewMain = convertView.findViewById(R.id.viewMain);
            final TextView txtDesc = convertView.findViewById(R.id.txtDesc);
            final TextView txtSub = convertView.findViewById(R.id.txtSub);
            final Button btnSelect = convertView.findViewById(R.id.btnSelect);
            final Button btnDelete = convertView.findViewById(R.id.btnDelete);

            final STKPrice item = (STKPrice) getItem(position);

            //Delete Item
            btnDelete.setVisibility(View.VISIBLE);
            // Both buttons are made visible first because a recycled row may have had them hidden
            // by the access check further down.
            btnSelect.setVisibility(View.VISIBLE);
            btnDelete.setText("Delete");
            btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(context, R.drawable.remove_32), null, null);
            // Delete is reported through OnBtnClickListener with the row position.
            btnDelete.setOnClickListener(view -> onBtnClickListener.OnBtnClickListener(view, position));

            //Edit Item
            
            btnSelect.setText("Edit");
            btnSelect.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(context, R.drawable.edit_32), null, null);
            // Edit and the row tap below call the same method, so the listener can tell them apart
            // only by the view passed in.
            btnSelect.setOnClickListener(view -> onBtnClickListener.OnItemClickListener(view, position));

            viewMain.setOnClickListener(view -> onBtnClickListener.OnItemClickListener(view, position));

            String sBody = item.PRICECODE + " : <strong>" + item.DESCRIPTION + "</strong>";
            String exclSg = "<b>"+Utils.format2Decimal(item.EXCL)+"</b> excl.";

            String inclSg =  "<b>"+Utils.format2Decimal(item.INCL)+"</b> incl.";

            // The exclusive price sits on the first line and the inclusive price on the next, in
            // green.
            String priceSg = exclSg+
                    " <br/><font color='#57B455'>" + inclSg + "</font>";

            String gpSg = "<br/>GP <b>"+Utils.format2Decimal(item.GP)+"%</b>";

            String mupSg = "<br/>MUP <b>"+Utils.format2Decimal(item.MUP)+"%</b>";

            String ruleSg;
            // The rule code is matched case-insensitively. E, I, G and M get labels, so g shows
            // Maintain GP, and any other code is shown as stored.
            switch (item.PriceRule.toUpperCase()){
                case "E" : ruleSg = "<br/>Rule  <b>Exclusive Price</b>";
                    break;
                case "I" : ruleSg = "<br/>Rule  <b>Inclusive Price</b>";
                    break;
                case "G" : ruleSg = "<br/>Rule  <b>Maintain GP</b>";
                    break;
                case "M" : ruleSg = "<br/>Rule  <b>Maintain Mark-Up</b>";
                    break;
                default: ruleSg = "<br/>Rule  <b>"+item.PriceRule+"</b>";
                     break;
            }

            txtSub.setText(Utils.fromHtml(priceSg+gpSg+mupSg+ruleSg));
            txtDesc.setText(Utils.fromHtml(sBody));
            // The access value is read from GENESIS.USER_STK_Access at 67 through
            // Number_Map_String. Any value other than Y, compared ignoring case, hides both
            // buttons for this row.
            String sAccess = Utils.Number_Map_String(GENESIS.USER_STK_Access, 67);
            if(!sAccess.equalsIgnoreCase("Y")){ btnDelete.setVisibility(View.GONE); btnSelect.setVisibility(View.GONE); }

            // Padding is given in pixels on all four sides.
            viewMain.setPadding(10,10,10,10);

        } catch (Exception e) {
            // Any failure is swallowed, and the row is returned as far as it was filled.
            e.fillInStackTrace();
        }
        return convertView;
    }

    public interface BtnClickListener {

        void OnItemClickListener(View view, int position);

        void OnBtnClickListener(View v, int pos);
    }

    public void setOnBtnClickListener(BtnClickListener listener){
        this.onBtnClickListener = listener;
    }
    
}
