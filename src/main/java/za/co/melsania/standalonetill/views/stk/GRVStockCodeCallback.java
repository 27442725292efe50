package za.co.melsania.standalonetill.views.stk;

import za.co.melsania.genesissystems.widgets.DialogUtils;

// Returns focus to the stock code field and selects its text once the dialog closes.
class GRVStockCodeCallback implements DialogUtils.DialogListenerCallback {
    final GRVTerminalActivity activity;

    GRVStockCodeCallback(final GRVTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.edtStockcode.requestFocus();
        // Selecting all lets the next typed entry replace the old code instead of appending.
        activity.edtStockcode.selectAll();
    }

    /**
     * On error, focus and selection stay unchanged.
     */
    @Override
    public void onError(Throwable th) {

    }
}
