package za.co.melsania.standalonetill.views.stk;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.GridQuickMenuAdapter;

public class GRVTerminalActivity extends GlobalTerminal{
    private STKGRVHEAD curHEADER;
    private List<STKGRVDETL> resultItems;

    void openQuickMenu(String menuCode) {
        try {
            List<STKQuickScan> quickScanList;
            // An empty menu code loads the top-level menu, and any other code loads that sub menu.
            // menuCode must not be null.
            if(menuCode.isEmpty()) {
                quickScanList = STKDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, "", 0, 0);
            }else {
                quickScanList = STKDB.searchSTKQuickScanSubMenu(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,session.DEFWH, menuCode, "", 0, 0);
            }

            // The dialog is created once and reused, so opening a sub menu replaces the content of
            // the dialog already on screen rather than stacking a second one.
            if (dialog_browser == null) {
                dialog_browser = new GenesisDialog(curActivity, 17);
            }

            // The layout is set again on every call, so the views and listeners below always
            // belong to the menu that was just loaded.
            dialog_browser.setContentView(R.layout.dialog_quick_menu);

            TextView dlgTitle = dialog_browser.findViewById(R.id.title);
            GridView lstEvents = dialog_browser.findViewById(R.id.lstEvents);
            ImageButton btnClose =  dialog_browser.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(view -> dialog_browser.dismiss());

            GridQuickMenuAdapter adapter = new GridQuickMenuAdapter(curActivity, quickScanList);
            lstEvents.setAdapter(adapter);

            lstEvents.setOnItemClickListener((adapterView, view, i, l) -> {
                try {
                    STKQuickScan item = (STKQuickScan) adapter.getItem(i);
                    if(item != null){
                        // A menu entry without a stock code opens its sub menu
                        if(item.ITEMTYPE.equalsIgnoreCase("M") && item.STOCKCODE.isEmpty()){
                            openQuickMenu(item.MENUCODE);
                        }else{
                            dlg.StatusView(true, "Please Wait...");

                            // The lookup runs on the io scheduler. It checks the local database
                            // first and asks the server only when the device has a network
                            // connection. Null is replaced with an empty STKMaster because
                            // RxJava's fromCallable sends a null result to onError instead of
                            // onNext.
                            final Observable<STKMaster> getSTKMaster = Observable.fromCallable(() -> {
                                STKMaster stkMaster = new STKMaster();
                                try {
                                    // This status update is sent from the background thread.
                                    dlg.publishStatus("Searching '" + item.STOCKCODE + "'...");

                                    stkMaster = STKDB.getSTKMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, session.DEFWH, curHEADER.WH, item.STOCKCODE, item.LINKCODE);
                                    if(stkMaster == null){
                                        if(Utils.isNetworkConnected(this.curActivity))
                                            stkMaster =  serverSTKConnection.SearchStkMaster(STKDB, item.STOCKCODE, item.LINKCODE);

                                        if(stkMaster == null)
                                            return new STKMaster();
                                    }

                                    return stkMaster;
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }

                                return stkMaster;
                            });

                            getSTKMaster.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<STKMaster>() {
                                @Override
                                public void onSubscribe(Disposable d) {}
                                @Override
                                public void onNext(STKMaster stkMaster) {
                                    dlg.StatusView(false, "");
                                    try {
                                        // An empty stock code means no item was found, so nothing
                                        // is added.
                                        if (stkMaster != null && !stkMaster.STOCKCODE.isEmpty()) {
                                            boolean isValid = true;

                                            // Each check only clears the stock code field and
                                            // shows its error. isValid gates the add below.
                                            if (stkMaster.STATUS.equalsIgnoreCase("H")) {
                                                isValid = false;
                                                edtStockcode.setText("");
                                                dlg.ErrorDialog("The Stock Item[" + stkMaster.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                            }

                                            if (stkMaster.STATUS.equalsIgnoreCase("X")) {
                                                edtStockcode.setText("");
                                                isValid = false;
                                                dlg.ErrorDialog("The Stock Item[" + stkMaster.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                            }

                                            // When branch parameter 101 is "Y", the stock code
                                            // held in branch parameter 107 is refused here.
                                            if(Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")){
                                                if(Utils.Number_Map_String(GENESIS.BR_Param, 107).equalsIgnoreCase(stkMaster.STOCKCODE)){
                                                    edtStockcode.setText("");
                                                    isValid = false;
                                                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                                }
                                            }

                                            if (isValid) {
                                                STKGRVDETL stkgrvdetl = null;
                                                double qtySold = 0.00;

                                                // Scale items never reuse an existing line on this
                                                // GRV, so each scan of one starts a new line.
                                                if(!stkMaster.SCALEITEM.equalsIgnoreCase("Y")){
                                                    stkgrvdetl = DOCDB.getSTKGRVDETL(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                                                    if (stkgrvdetl != null){
                                                        // Only a line that is already saved (recID above 0)
                                                        // carries its received quantity forward.
                                                        if(stkgrvdetl.recID > 0)
                                                            qtySold = stkgrvdetl.RECVQTY;
                                                    }
                                                }

                                                if(stkgrvdetl == null){
                                                    stkgrvdetl = TILL_UTIL.GetTrolleyItem(myDB, stkMaster, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, qtySold);
                                                }
                                                // Each tap adds one unit, either to the existing
                                                // line or to the new one.
                                                stkgrvdetl.RECVQTY += 1;

                                                // The menu is closed before the item editor opens so
                                                // the editor is not hidden behind it.
                                                if(dialog_browser != null){
                                                    if(dialog_browser.isShowing())
                                                        dialog_browser.dismiss();
                                                }

                                                EditItem(stkgrvdetl, false);
                                            }
                                        }


                                        // The menu is also closed when an item is not found or is
                                        // rejected.
                                        try{
                                            if(dialog_browser != null){
                                                if(dialog_browser.isShowing())
                                                    dialog_browser.dismiss();
                                            }
                                        }catch (Exception e){
                                            e.fillInStackTrace();
                                        }
                                    }catch (Exception e){
                                        dlg.ErrorDialog(e.getMessage());
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                                @Override
                                public void onComplete() {}
                            });
                        }
                    }else {
                        curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });

            // The title shows the sub menu code so the user can tell which level is open.
            if(menuCode.isEmpty())
                dlgTitle.setText(Utils.fromHtml("Quick Menu"));
            else
                dlgTitle.setText(Utils.fromHtml("Quick Menu: <strong>" + menuCode + "</strong>"));

            // This clears any status overlay left over from an earlier lookup before the menu is
            // shown.
            dlg.StatusView(false, "");
            dialog_browser.show();
        }catch ( Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }

    @Override
    public void updateDisplays() {
        try {
            double total = 0.00;
            double totalItems = 0.00;
            // resultItems must be set before this runs. If it is not, the outer catch skips every
            // display update. Quantities are summed as decimals, so lines of 2 and 1.5 show Items:
            // 3.5, formatted as a weight.
            for (STKGRVDETL entry : resultItems) {
                total += entry.RECVTOTAL;
                totalItems += entry.RECVQTY;
            }

            if (activate_secondary_screen) {
                // A failure on the secondary screen is caught here so the LCD and the third-party
                // display still update.
                try {
                    if (presentation != null) {
                        presentation.updateTotal(Utils.fromHtml(Utils.format2Decimal(total)));
                        presentation.updateTitle(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong>  |  Items:  <strong>" + Utils.formatWeight(totalItems) + "</strong> "));

                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            curActivity.lcd.SetLCDTextLines(new String[]{"Total:", Utils.format2Decimal(total)});

            // The label is built line by line, for example "GRV #12", "Total: 150.00", "Lines: 2",
            // "Items: 3.5". A failure here does not affect the LCD, which is already set.
            try {
                String finalLabel = "GRV #" + curHEADER.GRVNO;
                finalLabel += "\nTotal: " + Utils.format2Decimal(total);
                finalLabel += "\nLines: " + (resultItems.size());
                finalLabel += "\nItems: " + Utils.formatWeight(totalItems);

                thirdPartyUtil.showLCDText(finalLabel);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
