package za.co.melsania.genesissystems.widgets.componets.tableview.toolkit;

/**
 * Sort indicators shown after a header title.
 */
public final class SortStateViewProviders {

    /** The indicator for a column: sortState is 1 ascending, -1 descending, 0 not sorted. */
    public interface SortStateViewProvider {
        String getSortStateIndicator(int sortState);
    }

    private SortStateViewProviders() {
    }

    public static SortStateViewProvider brightArrows() {
        return sortState -> sortState > 0 ? " \u25B2" : sortState < 0 ? " \u25BC" : " \u25C6";
    }
}
