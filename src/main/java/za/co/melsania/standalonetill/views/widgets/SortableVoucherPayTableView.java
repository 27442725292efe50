/*
 * A sortable table of voucher payment records, set up with five labelled header columns, bright
 * sort arrows and fixed relative column widths. The one- and two-argument constructors pass
 * through to the three-argument one, with listViewStyle as the default style.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.widgets.componets.tableview.SortableTableView;
import za.co.melsania.genesissystems.widgets.componets.tableview.model.TableColumnWeightModel;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableHeaderAdapter;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SortStateViewProviders;
import za.co.melsania.standalonetill.R;

public class SortableVoucherPayTableView extends SortableTableView<TempPayments> {

    public SortableVoucherPayTableView(Context context) {
        this(context, null);
    }

    public SortableVoucherPayTableView(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public SortableVoucherPayTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);

        try {
            // Header labels map to column indexes 0 to 4 in this order: number, expiry, amount,
            // status and branch.
            final SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(context, "Voucher Number", "Expiry Date", "Voucher Amount","Status", "Voucher Branch");
            simpleTableHeaderAdapter.setTextSize(14);
            simpleTableHeaderAdapter.setPaddingBottom(10);
            simpleTableHeaderAdapter.setPaddingTop(10);
            simpleTableHeaderAdapter.setPaddingLeft(5);
            simpleTableHeaderAdapter.setPaddingRight(5);
            simpleTableHeaderAdapter.setTextColor(ContextCompat.getColor(context, R.color.colorTextBtn));

            setHeaderAdapter(simpleTableHeaderAdapter);

            this.setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
            // The weights add up to 12. Expiry and amount each get 3/12, a quarter of the width,
            // and the other three columns get 2/12, a sixth each.
            final TableColumnWeightModel columnModel = new TableColumnWeightModel(5);
            columnModel.setColumnWeight(0, 2);
            columnModel.setColumnWeight(1, 3);
            columnModel.setColumnWeight(2, 3);
            columnModel.setColumnWeight(3, 2);
            columnModel.setColumnWeight(4, 2);

            setColumnModel(columnModel);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

}
