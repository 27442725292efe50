package za.co.melsania.standalonetill.views.stk;

import za.co.melsania.genesissystems.widgets.DialogUtils;

// Returns focus to the stock code field and selects its text once the dialog closes.
class DOCStockCodeCallback implements DialogUtils.DialogListenerCallback {
    final DOCTerminalActivity activity;

    DOCStockCodeCallback(final DOCTerminalActivity activity) {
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
