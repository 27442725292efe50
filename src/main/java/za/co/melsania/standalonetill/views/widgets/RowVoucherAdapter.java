/*
 * Fills ListView rows from voucher payment records, showing voucher number, expiry date, amount to
 * two decimals, branch and a readable status label. Rows are reused through convertView and
 * refilled for each position.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.standalonetill.R;

public class RowVoucherAdapter extends BaseAdapter {

    private final List<TempPayments> MyList;

    private final Context context;

    public RowVoucherAdapter(Context context, List<TempPayments> MyList) {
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
        // The row id is simply its position, so ids change when the list order changes.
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
                convertView = inflater.inflate(R.layout.voucher_row, null);
            }

            final TextView txtVno = convertView.findViewById(R.id.txtVno);
            final TextView txtExpires = convertView.findViewById(R.id.txtExpires);
            final TextView txtAmount = convertView.findViewById(R.id.txtAmount);
            final TextView txtStatus = convertView.findViewById(R.id.txtStatus);
            final TextView txtBranch = convertView.findViewById(R.id.txtBranch);

            // Every field is set again on each call, so no text is left over from the record a
            // recycled row showed before.
            final TempPayments item = (TempPayments) getItem(position);
            txtVno.setText(Utils.fromHtml(item.VOUCHERNO));
            txtExpires.setText(Utils.fromHtml(item.VOUCHEREXPDATE));
            // AMOUNT is formatted to two decimal places before display.
            txtAmount.setText(Utils.fromHtml(Utils.format2Decimal(item.AMOUNT)));
            txtBranch.setText(Utils.fromHtml(item.VOUCHERBRANCH));

            // STATUS is matched case-insensitively. U, P, R and H set a label; any other code
            // is shown as it is.
            switch (item.STATUS.toUpperCase()){
                case "U": txtStatus.setText(Utils.fromHtml("<b>Un-Paid</b>"));
                    break;
                case "P": txtStatus.setText(Utils.fromHtml("<b>Paid</b>"));
                    break;
                case "R": txtStatus.setText(Utils.fromHtml("<b>Reversed</b>"));
                    break;
                case "H" : txtStatus.setText(Utils.fromHtml("<b>On Hold</b>"));
                    break;
                // Unknown codes are shown as raw text, without HTML parsing.
                default: txtStatus.setText(item.STATUS);
                    break;
            }

        } catch (Exception e) {
            // Any failure is swallowed, and the row is returned filled only as far as the code
            // got.
            e.fillInStackTrace();
        }
        return convertView;
    }

}
