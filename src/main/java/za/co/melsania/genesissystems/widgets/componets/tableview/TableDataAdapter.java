package za.co.melsania.genesissystems.widgets.componets.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.widgets.componets.tableview.model.TableColumnWeightModel;

/**
 * Holds the rows of a SortableTableView and builds one cell view per row and column. The rows
 * are copied, so sorting the table does not reorder the caller's list.
 */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    TableColumnWeightModel columnModel = new TableColumnWeightModel(0);

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, new ArrayList<>(data));
    }

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int c = 0; c < columnModel.getColumnCount(); c++) {
            View cell = getCellView(position, c, row);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnModel.getColumnWeight(c)));
        }
        return row;
    }
}
