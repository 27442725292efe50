/*
 * Dialog close callback that puts focus back on the owning activity's stock code field and selects
 * its text, so the next entry replaces it; errors are ignored.
 */
package za.co.melsania.standalonetill.views.stk;

import za.co.melsania.genesissystems.widgets.DialogUtils;

class StockCodeFocusCallback implements DialogUtils.DialogListenerCallback {
    final TerminalSTKCountsActivity owner;

    StockCodeFocusCallback(final TerminalSTKCountsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        owner.edtStockcode.requestFocus();
       owner.edtStockcode.selectAll();
    }

    @Override
    public void onError(Throwable t) {

    }
}
