/*
 * Renders voucher payment rows as table cells. The table widget calls getCellView, which maps the
 * column index to a field of the row's TempPayments and formats it. Column 2 is the amount at two
 * decimals, column 3 turns the status letter into a word, and column 4 looks up the branch name
 * through the hubDB given to the constructor. Each value is wrapped by renderString in a styled
 * TextView built from the current style fields. Clicks and long clicks on any cell go to the
 * single ClickListener.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.widgets.componets.tableview.TableDataAdapter;

public class VoucherPayTableDataAdapter extends TableDataAdapter<TempPayments> {
    private int paddingLeft = 10, paddingTop = 10, paddingRight = 10, paddingBottom = 10;
    private int textSize = 14;
    private int typeface = Typeface.NORMAL;
    /**
     * ARGB colour: alpha 0x99 over black, so cell text is partly transparent black.
     */
    private int textColor = 0x99000000;
    private int gravity = Gravity.START;
    /**
     * Null until setOnClickListener is called; the cell handlers read it at click time, so a
     * listener set after rendering still receives clicks.
     */
    private ClickListener clickListener;
    private final hubDB myDB;

    public VoucherPayTableDataAdapter(Context context, List<TempPayments> data, hubDB myDB) {
        super(context, data);
        this.myDB = myDB;
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        View renderedView = null;
        final TempPayments rowData = getRowData(rowIndex);

        // Any exception while reading or formatting the row, such as a null STATUS reaching
        // isEmpty, is caught below, and the cell shows the exception message instead.
        try {
            switch (columnIndex) {
                case 0:
                    renderedView = renderString(rowData.VOUCHERNO);
                    break;
                case 1:
                    renderedView = renderString(rowData.VOUCHEREXPDATE);
                    break;
                case 2:
                    renderedView = renderString(Utils.format2Decimal(rowData.AMOUNT));
                    break;
                case 3:
                    String sStatus = rowData.STATUS;
                    // The letter is matched upper-cased, so "p" and "P" both give Paid. An unknown
                    // letter such as "X" is shown as it is, and an empty status gives an empty
                    // bold cell.
                    if (!rowData.STATUS.isEmpty()) {
                        switch (rowData.STATUS.toUpperCase()) {
                            case "P":
                                sStatus = "Paid";
                                break;
                            case "H":
                                sStatus = "On Hold";
                                break;
                            case "R":
                                sStatus = "Reversed";
                                break;
                            case "U":
                                sStatus = "Un-Paid";
                                break;
                        }
                    }
                    // renderString parses its argument as HTML, so these tags make the status
                    // bold.
                    renderedView = renderString("<b>" + sStatus + "</b>");
                    break;
                case 4:
                    // If no branch is found for the company and branch code, the raw VOUCHERBRANCH
                    // code is shown instead of a name.
                    SysBranch sbr = myDB.getSysBranch(rowData.CO,rowData.VOUCHERBRANCH);
                    if (sbr != null) {
                        renderedView = renderString(sbr.BRName);
                    } else {
                        renderedView = renderString(rowData.VOUCHERBRANCH);
                    }

                    break;
                default:
                    // Columns past 4 still get a view, with empty text.
                    renderedView = renderString("");
                    break;
            }

        } catch (Exception ex) {
            renderedView = renderString(ex.getMessage());
        }

        renderedView.setOnClickListener(v -> {

            if (clickListener != null) {
                clickListener.onItemClick(v, rowIndex, columnIndex, rowData);
            }

        });

        // Returning true marks the long click as handled, so no ordinary click follows it, even
        // when no listener is set.
        renderedView.setOnLongClickListener(v -> {

            if (clickListener != null) {
                clickListener.onItemLongClick(v, rowIndex, columnIndex, rowData);
            }

            return true;

        });

        return renderedView;
    }

    /**
     * Replaces any earlier listener; the return value is always false.
     */
    public boolean setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return false;
    }

    /**
     * Each call creates a new TextView styled from the fields as they are now, so the setters
     * below only affect cells built after they are called. Padding is in pixels and text size in
     * scaled points. The view is single-line with an ellipsis at the end.
     */
    private View renderString(final String value) {
        final TextView textView = new TextView(getContext());
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setTypeface(textView.getTypeface(), typeface);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // If this throws IndexOutOfBoundsException, the exception is swallowed and the view is
        // returned without the gravity applied.
        try {
            textView.setText(Utils.fromHtml(value));
            textView.setGravity(gravity);

        } catch (IndexOutOfBoundsException ex) {
            ex.fillInStackTrace();
        }

        return textView;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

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

    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public interface ClickListener {

        void onItemClick(View clickedView, int rowIndex, int columnIndex, TempPayments rowData);

        void onItemLongClick(View clickedView, int rowIndex, int columnIndex, TempPayments rowData);

    }
}
