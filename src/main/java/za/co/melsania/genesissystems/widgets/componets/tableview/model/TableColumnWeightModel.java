/*
 * Stores one integer weight per column, each starting at 1, and reports the array length as the
 * column count.
 */
package za.co.melsania.genesissystems.widgets.componets.tableview.model;

/**
 * Relative widths of a table's columns. Every column starts with weight 1.
 */
public class TableColumnWeightModel {
    private final int[] weights;

    public TableColumnWeightModel(int columnCount) {
        weights = new int[columnCount];
        java.util.Arrays.fill(weights, 1);
    }

    public void setColumnWeight(int columnIndex, int weight) {
        // The array never grows, so an index at or past the count throws.
        weights[columnIndex] = weight;
    }

    public int getColumnWeight(int columnIndex) {
        // An index past the count reads as weight 1 instead of failing.
        return columnIndex < weights.length ? weights[columnIndex] : 1;
    }

    public int getColumnCount() {
        return weights.length;
    }
}
