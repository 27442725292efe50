/*
 * Builds the header titles for a table: each call makes a new bold TextView with the configured
 * padding, size and colour, and gives it the title for its column.
 */
package za.co.melsania.genesissystems.widgets.componets.tableview.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Header row of a SortableTableView: one bold title per column.
 */
public class SimpleTableHeaderAdapter {
    private final Context context;
    private final String[] headers;
    /**
     * Padding values are in pixels.
     */
    private int paddingLeft = 10, paddingTop = 10, paddingRight = 10, paddingBottom = 10;
    /**
     * Size is in scaled pixels, the unit TextView.setTextSize uses when given one argument.
     */
    private int textSize = 16;
    /**
     * ARGB black with alpha 0x99, so the titles are semi-transparent.
     */
    private int textColor = 0x99000000;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.context = context;
        this.headers = headers;
    }

    public TextView getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(context);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        // Columns past the given titles get empty text rather than an exception.
        textView.setText(columnIndex < headers.length ? headers[columnIndex] : "");
        return textView;
    }

    /**
     * Setters only affect views built afterwards, so a change shows when the table next rebuilds
     * its header.
     */
    public void setPaddingLeft(int padding) {
        this.paddingLeft = padding;
    }

    public void setPaddingTop(int padding) {
        this.paddingTop = padding;
    }

    public void setPaddingRight(int padding) {
        this.paddingRight = padding;
    }

    public void setPaddingBottom(int padding) {
        this.paddingBottom = padding;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
