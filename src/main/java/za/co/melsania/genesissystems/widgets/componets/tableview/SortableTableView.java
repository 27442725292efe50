/*
 * Shows a header row over a scrolling column of data rows, and reorders those rows when a header
 * title is tapped. The header adapter supplies the titles and the data adapter supplies the rows
 * and cells; both size their columns from the shared weight model. Each setter rebuilds the
 * header, the rows or both from scratch, and the observer rebuilds the rows whenever the data
 * adapter announces a change.
 */
package za.co.melsania.genesissystems.widgets.componets.tableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.widgets.componets.tableview.model.TableColumnWeightModel;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableHeaderAdapter;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SortStateViewProviders;

/**
 * A table with a header row over its data rows. Tapping a header sorts the rows by that column's
 * shown text (numbers by value), ascending first and then the other way on each further tap.
 */
public class SortableTableView<T> extends LinearLayout {
    private final LinearLayout header;
    private final LinearLayout body;
    private SimpleTableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    /**
     * Starts with zero columns, so no titles or cells appear until a count or a model is set.
     */
    private TableColumnWeightModel columnModel = new TableColumnWeightModel(0);
    private SortStateViewProviders.SortStateViewProvider sortStateViewProvider = SortStateViewProviders.brightArrows();
    /**
     * -1 means no column is sorted, and ascending only matters while this holds a real column
     * index.
     */
    private int sortedColumn = -1;
    private boolean ascending;
    /**
     * Any change the adapter announces rebuilds every row view, which is how sorting and outside
     * edits reach the screen.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            renderRows();
        }
    };

    public SortableTableView(Context context) {
        this(context, null);
    }

    public SortableTableView(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public SortableTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        // Only the body sits in the ScrollView, so the header stays in place while the rows
        // scroll.
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        scroll.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setColumnCount(int columnCount) {
        setColumnModel(new TableColumnWeightModel(columnCount));
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        // The adapter keeps its own reference to the model, so both must be updated for the rows
        // and the header to agree on columns and weights.
        if (dataAdapter != null) dataAdapter.columnModel = columnModel;
        renderHeader();
        renderRows();
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        renderHeader();
    }

    public void setHeaderSortStateViewProvider(SortStateViewProviders.SortStateViewProvider provider) {
        this.sortStateViewProvider = provider;
        renderHeader();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        if (this.dataAdapter != null) this.dataAdapter.unregisterDataSetObserver(observer);
        this.dataAdapter = dataAdapter;
        // The adapter must not be null, since it is used here before any check.
        dataAdapter.columnModel = columnModel;
        dataAdapter.registerDataSetObserver(observer);
        // New rows start unsorted, so the sort indicator is cleared.
        sortedColumn = -1;
        renderHeader();
        renderRows();
    }

    private void renderHeader() {
        header.removeAllViews();
        if (headerAdapter == null) return;
        for (int c = 0; c < columnModel.getColumnCount(); c++) {
            final int column = c;
            TextView title = headerAdapter.getHeaderView(c, header);
            // The header adapter makes a fresh TextView on each call, so the indicator is appended
            // once per rebuild: 0 for unsorted columns, and 1 or -1 for the sorted one.
            title.append(sortStateViewProvider.getSortStateIndicator(c != sortedColumn ? 0 : ascending ? 1 : -1));
            title.setOnClickListener(v -> sortBy(column));
            // A zero width plus a weight splits the row by weight, so weights 1 and 2 give one
            // third and two thirds.
            header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnModel.getColumnWeight(c)));
        }
    }

    private void renderRows() {
        body.removeAllViews();
        if (dataAdapter == null) return;
        for (int r = 0; r < dataAdapter.getCount(); r++) {
            // No view is reused, so every row is built anew on each rebuild.
            body.addView(dataAdapter.getView(r, null, body));
        }
    }

    private void sortBy(int column) {
        if (dataAdapter == null) return;
        // Example: the first tap on column 2 sorts ascending, a second tap sorts descending and a
        // third ascending again; tapping another column starts again at ascending.
        ascending = column != sortedColumn || !ascending;
        sortedColumn = column;
        // Each row is keyed by the text its cell shows, so any row type sorts the same way.
        Map<T, String> keys = new IdentityHashMap<>();
        List<T> rows = new ArrayList<>();
        for (int r = 0; r < dataAdapter.getCount(); r++) {
            View cell = dataAdapter.getCellView(r, column, body);
            rows.add(dataAdapter.getItem(r));
            keys.put(dataAdapter.getItem(r), cell instanceof TextView ? ((TextView) cell).getText().toString().trim() : "");
        }
        // With notification off, clear and addAll do not each rebuild the rows; the single notify
        // below rebuilds them once.
        dataAdapter.setNotifyOnChange(false);
        dataAdapter.clear();
        // List.sort is stable, so rows with equal keys keep their previous order, and the sign
        // reverses the whole order for descending.
        rows.sort((a, b) -> (ascending ? 1 : -1) * compareCells(keys.get(a), keys.get(b)));
        dataAdapter.addAll(rows);
        dataAdapter.notifyDataSetChanged();
        renderHeader();
    }

    /**
     * Numbers compare by value and come before text, and text compares ignoring case: "9" sorts
     * before "10", and "5" before "abc".
     */
    private static int compareCells(String a, String b) {
        Double x = parseNumber(a), y = parseNumber(b);
        if (x != null && y != null) return Double.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareToIgnoreCase(b);
    }

    private static Double parseNumber(String s) {
        try {
            // Commas are dropped first, so "1,234.5" reads as 1234.5; text that still fails to
            // parse yields null and is compared as text.
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
