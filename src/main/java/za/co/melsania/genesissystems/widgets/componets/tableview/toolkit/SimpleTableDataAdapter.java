/*
 * Turns a grid of strings into table cells, building a new padded TextView for each row and column
 * asked for.
 */
package za.co.melsania.genesissystems.widgets.componets.tableview.toolkit;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import za.co.melsania.genesissystems.widgets.componets.tableview.TableDataAdapter;

/**
 * Shows rows of strings, one cell per string; each cell's text is read as HTML.
 */
public class SimpleTableDataAdapter extends TableDataAdapter<String[]> {

    public SimpleTableDataAdapter(Context context, String[][] data) {
        super(context, Arrays.asList(data));
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        String[] row = getRowData(rowIndex);
        // A missing row, a column past the end of the row or a null entry all show as empty text.
        String value = row != null && columnIndex < row.length && row[columnIndex] != null ? row[columnIndex] : "";
        TextView textView = new TextView(getContext());
        textView.setPadding(10, 10, 10, 10);
        textView.setTextSize(14);
        // Cell text is parsed as HTML, so "<b>5</b>" shows a bold 5, and sorting reads that shown
        // text, "5".
        textView.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY));
        return textView;
    }
}
