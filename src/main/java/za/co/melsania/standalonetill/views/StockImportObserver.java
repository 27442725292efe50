/*
 * Finishes a bulk stock import on the main thread with the list of stock masters that
 * ActivityResultHandler loaded. Each master passes through a chain of filters. The ones that
 * remain become trolley items priced for the current document, and items with a positive quantity
 * and price go to the terminal's stock validation. After the loop the trolley is reloaded, any
 * open browser dialog is dismissed and the status view is hidden. All terminal state is reached
 * through the handler's terminal field.
 */
package za.co.melsania.standalonetill.views;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.standalonetill.control.TILL_UTIL;

/**
 * Receives the single list emitted by the handler's fromCallable. onSubscribe and onComplete do
 * nothing, so all the work happens in onNext.
 */
class StockImportObserver implements Observer<List<STKMaster>> {

    final ActivityResultHandler handler;

    StockImportObserver(final ActivityResultHandler owner){
        handler = owner;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull List<STKMaster> stk) {

        try {

            // Any matching filter skips the master: a blank stock code, status H or X, a
            // disallowed sale group, the excluded branch stock code, a P or W scale item, or a
            // return document without a matching detail line.
            for(STKMaster mst : stk){

                if((mst.STOCKCODE == null) || (mst.STOCKCODE.isEmpty())){
                    continue;
                }
                if((mst.STATUS.equalsIgnoreCase("H")) || (mst.STATUS.equalsIgnoreCase("X"))) {
                    continue;
                }
                // An empty AllowSaleGroup lets every sale group through; otherwise only a
                // case-insensitive match passes.
                if(((!mst.SaleGroup.equalsIgnoreCase(handler.terminal.curUserGroup.AllowSaleGroup)) && (!handler.terminal.curUserGroup.AllowSaleGroup.isEmpty()))) {
                    continue;
                }

                // When branch parameter 101 is Y, the stock code held in branch parameter 107 is
                // left out.
                if(Utils.Number_Map_String(GENESIS.BR_Param,101).equalsIgnoreCase("Y")){
                    if(Utils.Number_Map_String(GENESIS.BR_Param,107).equalsIgnoreCase(mst.STOCKCODE)){
                        continue;
                    }
                }
                // Scale items of type P or W are skipped, while other scale types go on.
                if((mst.SCALEITEM.equalsIgnoreCase("Y")) && (mst.SCALETYPE.equalsIgnoreCase("P"))){
                    continue;
                }
                if((mst.SCALEITEM.equalsIgnoreCase("Y")) && (mst.SCALETYPE.equalsIgnoreCase("W"))){
                    continue;
                }

                // For POSCSR and POSART documents that are not unallocated, a master is kept only
                // when the return invoice has a detail line for its link code, or for its stock
                // code when the link code is empty.
                if((handler.terminal.curDocument.TXTP.equalsIgnoreCase("POSCSR")) || (handler.terminal.curDocument.TXTP.equalsIgnoreCase("POSART"))){
                    if (!handler.terminal.gHUnAllocated){
                        if(handler.terminal.DOCDB.getDOCDetail(
                                GENESIS.CurrentProfile.CO,
                                GENESIS.CurrentProfile.BRANCH,
                                handler.terminal.gHReturnTxTp,
                                handler.terminal.gHReturnInvoice,
                                (mst.LINKCODE.isEmpty()? mst.STOCKCODE : mst.LINKCODE)) == null){
                            continue;
                        }
                    }
                }

                TrolleyItem olditm = null;
                double curqty = 0;
                // Unlike the single-item path, the lookup here uses the master's SplitCode. The
                // existing quantity counts only for a positive recID.
                if(!mst.SCALEITEM.equalsIgnoreCase("Y")){
                    olditm = handler.terminal.sDB.getTrolleyItemEditable(mst.STOCKCODE,
                            mst.LINKCODE,
                            mst.BARCODE,
                            mst.SplitCode,
                            "");
                    if((olditm != null) && (olditm.recID > 0)){
                        curqty = olditm.Quantity;
                    }
                }

                // A new item is always built here, with VAT indicator I. The document's own
                // indicator goes to UpdatePricing below.
                TrolleyItem itm = Utils.GetTrolleyItem(handler.terminal.myDB,
                        mst,
                        handler.terminal.COST_METHOD,
                        "I",
                        handler.terminal.curTxTp.TxTp,
                        curqty);

                if((olditm != null) && (olditm.recID > 0)){
                    itm.Editable = olditm.Editable;
                }

                itm.Quantity = curqty;
                itm.PriceCode = ((handler.terminal.session.ACCOUNT_PRICECODE.isEmpty())? handler.terminal.PRICECODE : handler.terminal.session.ACCOUNT_PRICECODE);
                itm.OldIncl = mst.DEFAULT_INCL;
                itm.OldExcl = mst.DEFAULT_EXCL;
                itm.Incl01 = mst.DEFAULT_INCL;
                itm.Excl01 = mst.DEFAULT_EXCL;

                // A non-empty terminal warehouse always overrides the item's warehouse.
                if(handler.terminal.curWH != null){
                    if(!handler.terminal.curWH.WH.isEmpty()){
                        itm.WH = handler.terminal.curWH.WH;
                    }
                }

                // Stock prices are loaded against the current debtor for all stock types except M
                // and X.
                if((!itm.StockType.equalsIgnoreCase("M")) && (!itm.StockType.equalsIgnoreCase("X"))){
                    GENESIS.LoadStockPrice(handler.terminal.curActivity,
                            handler.terminal.myDB,
                            handler.terminal.STKDB,
                            itm,
                            handler.terminal.curDebtor);
                }

                TILL_UTIL.UpdatePricing(handler.terminal.sDB, itm, handler.terminal.curDocument.VATIndicator);
                // Tile example: Quantity 2 gives qty 3. With SQMBOX 1.44 that is ceil(2.083) = 3
                // boxes, and qty becomes round(3 × 1.44, 3) = 4.32. An SQMBOX of 1 skips the box
                // rounding.
                double qty = (itm.Quantity + 1);
                int noofboxes = 0;
                if((itm.TileItem.equalsIgnoreCase("Y")) && (itm.SQMBOX != 1) && (qty != 0)){
                    noofboxes = (int) Math.ceil(qty / itm.SQMBOX);
                    qty = Utils.sg_RoundTo(noofboxes * itm.SQMBOX, 3);
                }
                // The price code is set again after UpdatePricing, so the session or terminal code
                // is the one kept.
                itm.PriceCode = ((handler.terminal.session.ACCOUNT_PRICECODE.isEmpty())? handler.terminal.PRICECODE : handler.terminal.session.ACCOUNT_PRICECODE);
                itm.Quantity = qty;
                itm.NOOFBOX = noofboxes;

                // Only lines with a positive quantity and then a positive price are validated.
                // Because qty is the existing quantity plus one, a new line gets 1 and a line of 2
                // becomes 3.
                if(itm.Quantity > 0){
                    TILL_UTIL.CalculatePrice(itm);
                    TILL_UTIL.CalculateLineTotal(itm);
                    if(itm.Price > 0) {
                        handler.terminal.ValidateTrolleyStock(itm, false, false);
                    }
                }

            }

            // A failure while reloading or dismissing is caught here, so the status view is still
            // hidden below.
            try {
                handler.terminal.TrolleyLoad();
                if(handler.terminal.dialog_browser != null){
                    handler.terminal.dialog_browser.dismiss();
                }
                Utils.ForceGC();
            }
            catch (Exception e) {e.fillInStackTrace();}

        }
        catch(Exception ex){
            // An exception stops the loop at that master, skips the trolley reload and is shown as
            // an error.
            handler.terminal.dlg.ErrorDialog(ex.getMessage());
        }
        handler.terminal.dlg.StatusView(false,"");

    }

    /**
     * Only shows the error message; the status view is not changed.
     */
    @Override
    public void onError(@NonNull Throwable e) {
        handler.terminal.dlg.ErrorDialog(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
