package za.co.melsania.standalonetill.views.stk;

import android.util.SparseArray;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

public class GRVTerminalActivity extends GlobalTerminal {
    private STKGRVHEAD curHEADER;
    private List<STKGRVDETL> resultItems;

    /**
     * Runs on an IO thread and enrolls the stock item of every line on the current GRV that isn't
     * in the local stock file. The result map holds "0" or "X" under key 0 and a message under key
     * 1. TerminalTxt only decides whether a success message is shown.
     */
    private void AutoEnrollmentAll(boolean TerminalTxt) {
        curActivity.dlg.StatusView(true, "Looking For Stocks...");
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                resultItems = DOCDB.getSTKGRVDETLs(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO);
                // No lines gives "0" with an empty message, so no dialog is shown, but the screen
                // still refreshes.
                if (resultItems.isEmpty()) {
                    result.put(0, "0");
                    result.put(1, "");
                    return result;
                }

                // Skip the licence check and use a temporary user code while enrolling
                String origAPILicSkip = GENESIS.API_LICENSE_SKIP;
                GENESIS.API_LICENSE_SKIP = "Y";
                String origActiveUserCode = GENESIS.CURRENT_USERCODE;
                // The placeholder user code is set only when none is active. Both globals are put
                // back after the loop.
                if (origActiveUserCode.isEmpty()) {
                    GENESIS.CURRENT_USERCODE = "T";
                }
                StringBuilder status = new StringBuilder();
                for (STKGRVDETL item : resultItems) {
                    String itemCode = "";
                    STKMaster stkMaster = null;
                    if (!item.STOCKCODE.isEmpty()) {
                        stkMaster = STKDB.getSTKMaster(item.CO, item.Branch, item.STOCKCODE, item.LINKCODE);
                        // Already known locally, nothing to enroll
                        if (stkMaster != null) {
                            continue;
                        }
                    }
                    // Lookups run from stock code, to supplier code with account, to barcode, to
                    // the GSM search. The first record found wins and the rest are skipped.
                    if (stkMaster == null) {
                        if (!item.STOCKCODE.isEmpty()){
                            stkMaster = serverSTKConnection.SearchStkMaster(STKDB, item.STOCKCODE, item.LINKCODE);
                        }
                    }
                    if (stkMaster == null) {
                        if (!item.SUPPCODE.isEmpty()){
                            stkMaster = serverSTKConnection.SearchStkMasterSuppcode(STKDB, item.SUPPCODE, item.Account);
                        }
                    }
                    if (stkMaster == null) {
                        if (!item.BARCODE.isEmpty()) {
                            stkMaster = serverSTKConnection.SearchStkMaster(item.BARCODE, PRICECODE);
                            if (stkMaster == null) {
                                stkMaster = serverSTKConnection.SearchGSMMaster(item.BARCODE, PRICECODE);
                                if (stkMaster != null) {
                                    // GSM marks the record so that a NEWSTKMST trigger is raised
                                    // instead of an STKMST one.
                                    stkMaster.GSM = true;
                                }
                            }
                        }
                    }
                    if (stkMaster != null) {
                        double curPercentage;
                        // The record is saved under this till's company and branch, whatever the
                        // search returned.
                        stkMaster.CO = GENESIS.CurrentProfile.CO;
                        stkMaster.BRANCH = GENESIS.CurrentProfile.BRANCH;
                        curPercentage = Utils.sld_GetVATRate(myDB, stkMaster.VATCODE);
                        stkMaster.LastCostExcl = item.RECVPRICE;
                        stkMaster.LastCostIncl = Utils.CalculateIncl(stkMaster.LastCostExcl, curPercentage);
                        if (stkMaster.UNITS <= 0) {
                            stkMaster.UNITS = 1;
                        }
                        if (stkMaster.PACKSIZE.isEmpty()) {
                            stkMaster.PACKSIZE = "EACH";
                        }
                        if (stkMaster.DESCRIPTION1.isEmpty()) {
                            stkMaster.DESCRIPTION1 = "Unknown Product";
                        }
                        // A found record with no stock code is set up as a new item with default
                        // flags and decimals, and gets a generated code.
                        if (stkMaster.STOCKCODE.isEmpty()) {
                            stkMaster.SALEITEM = "Y";
                            stkMaster.NegativeQty = "Y";
                            stkMaster.PURCHASEITEM = "Y";
                            stkMaster.INVENTORYITEM = "Y";
                            stkMaster.ChangeSelling = "Y";
                            if (stkMaster.IntegrationFlags.isEmpty()) {
                                stkMaster.IntegrationFlags = "NNNNNNNNNNNNNNY";
                            }
                            stkMaster.COSTDECIMAL = 5;
                            stkMaster.SELLDECIMAL = 2;
                            stkMaster.QTYDECIMAL = 0;
                            // Generate stock codes until an unused one is found
                            do {
                                // A new code is drawn until checkSTKMasterCode returns false, so
                                // an existing item is never overwritten.
                                itemCode = myDB.GenerateDocNo(stkMaster.CO, stkMaster.BRANCH, "STKMST", "STK", 30000);
                                stkMaster.STOCKCODE = itemCode;
                            } while (STKDB.checkSTKMasterCode(stkMaster.CO, stkMaster.BRANCH, itemCode));
                        }
                        // A zero average cost takes the last cost. The excl costs are then worked
                        // out again from their incl values.
                        if (stkMaster.AvgCostIncl == 0) {
                            stkMaster.AvgCostIncl = stkMaster.LastCostIncl;
                        }
                        stkMaster.AvgCostExcl = Utils.CalculateExcl(stkMaster.AvgCostIncl, curPercentage);
                        stkMaster.BuyCostExcl = Utils.CalculateExcl(stkMaster.BuyCostIncl, curPercentage);
                        stkMaster.ListCostExcl = Utils.CalculateExcl(stkMaster.ListCostIncl, curPercentage);
                        // Selling decimals below 2 are raised to 2 before prices are rounded with
                        // them.
                        if (stkMaster.SELLDECIMAL <= 2) {
                            stkMaster.SELLDECIMAL = 2;
                        }
                        if (!stkMaster.STOCKCODE.isEmpty()) {
                            List<STKPrice> getPrices = STKDB.getSTKPrices(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE, PRICECODE);
                            STKPrice iRow = null;
                            // The first stored price for PRICECODE is reused if there is one.
                            // Fields that already hold a value keep it, and only empty ones get
                            // defaults.
                            if (!getPrices.isEmpty()) {
                                iRow = getPrices.get(0);
                            }
                            if (iRow == null) {
                                iRow = new STKPrice();
                            }
                            if (iRow.FROMDATE.isEmpty()) {
                                iRow.FROMDATE = GENESIS.dateFormat.format(new Date());
                            }
                            if (iRow.PriceRule.isEmpty()) {
                                iRow.PriceRule = "I";
                            }
                            if (iRow.Rounding.isEmpty()) {
                                iRow.Rounding = "0";
                            }
                            iRow.CO = stkMaster.CO;
                            iRow.BRANCH = stkMaster.BRANCH;
                            iRow.STOCKCODE = stkMaster.STOCKCODE;
                            iRow.LINKCODE = stkMaster.LINKCODE;
                            iRow.PRICECODE = PRICECODE;
                            // Prices are rounded to the selling decimals. With SELLDECIMAL 2, a
                            // default of 12.345 is stored to 2 places.
                            iRow.INCL = Utils.sg_RoundTo(stkMaster.DEFAULT_INCL, stkMaster.SELLDECIMAL);
                            iRow.EXCL = Utils.sg_RoundTo(stkMaster.DEFAULT_EXCL, stkMaster.SELLDECIMAL);
                            if (iRow.DESCRIPTION.isEmpty()) {
                                iRow.DESCRIPTION = "DEFAULT PRICE";
                            }
                            if (stkMaster.UNITS <= 0) {
                                stkMaster.UNITS = 1;
                            }
                            Utils.CalculateSTKPrice(iRow, curPercentage, stkMaster.LastCostIncl);
                            // Saves run in order: master, price, trigger, then the GRV line. A
                            // failure adds a message and skips the later steps for this line.
                            // Earlier saves stay in place, and the GRV line keeps its old codes.
                            if (!STKDB.updateSTKMaster(stkMaster)) {
                                status.append("["+ item.DESCRIPTION1 +"]" + "Failed To Save Stock File!" + "<br>");
                                continue;
                            }
                            if (!STKDB.updateSTKPrice(iRow)) {
                                status.append("["+ item.DESCRIPTION1 +"]" + "Failed To Save Stock Price!" + "<br>");
                                continue;
                            }
                            if (stkMaster.GSM) {
                                if (!myDB.createAppTrigger(stkMaster.CO, stkMaster.BRANCH, "NEWSTKMST", "UPDATE", "STKMST", "", stkMaster.STOCKCODE, stkMaster.LINKCODE, stkMaster.DESCRIPTION1, "N", "")) {
                                    status.append("["+ item.DESCRIPTION1 +"]" + "Failed To enrollment Trigger!" + "<br>");
                                    continue;
                                }
                            } else {
                                if (!myDB.createAppTrigger(stkMaster.CO, stkMaster.BRANCH, "STKMST", "UPDATE", "STKMST", "", stkMaster.STOCKCODE, stkMaster.LINKCODE, stkMaster.DESCRIPTION1, "N", "")) {
                                    status.append("["+ item.DESCRIPTION1 +"]" + "Failed To enrollment Trigger!" + "<br>");
                                    continue;
                                }
                            }
                            // The GRV line is repointed to the enrolled item, so it takes the
                            // found or generated code.
                            item.STOCKCODE = stkMaster.STOCKCODE;
                            item.LINKCODE = stkMaster.LINKCODE;
                            item.BARCODE = stkMaster.BARCODE;
                            item.DESCRIPTION1 = stkMaster.DESCRIPTION1;
                            DOCDB.updateSTKGRVDETL_ID(item);
                        } else {
                            status.append("Stock Code Missing:" + "<br>").append("Barcode: <b>").append(item.BARCODE).append("</b><br>").append("Description: <b>").append(item.DESCRIPTION1).append("</b><br>").append("***********************").append("<br><br>");
                        }
                    } else {
                        status.append("Stock Not Found From GLOBAL:" + "<br>").append("Barcode: <b>").append(item.BARCODE).append("</b><br>").append("Description: <b>").append(item.DESCRIPTION1).append("</b><br>").append("***********************").append("<br><br>");
                    }
                }
                GENESIS.API_LICENSE_SKIP = origAPILicSkip;
                GENESIS.CURRENT_USERCODE = origActiveUserCode;
                // Any status text turns the whole run into "X", even when other lines enrolled.
                // The text is HTML with <br> and <b> tags for the dialog.
                if (status.toString().isEmpty()) {
                    result.put(0, "0");
                    result.put(1, "Done");
                } else {
                    result.put(0, "X");
                    result.put(1, status.toString());
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0, "X");
                result.put(1, e.getMessage());
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> arrays) {

                        // The progress view is hidden before any dialog is shown.
                        curActivity.dlg.StatusView(false, "");

                        try {
                            if (arrays != null) {
                                String RESULT = Utils.Number_Map_String(arrays, 0);
                                String MESSAGE = Utils.Number_Map_String(arrays, 1);
                                // Anything other than "0" under key 0 is shown as an error.
                                if (RESULT.equalsIgnoreCase("0")) {
                                    if (!MESSAGE.isEmpty()) {
                                        if (TerminalTxt) {
                                            curActivity.dlg.SuccessDialog(MESSAGE);
                                        }
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(false, MESSAGE, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onError(Throwable t) {

                                        }
                                    });
                                }

                                // This runs after both success and error, so lines that were
                                // enrolled show up even when others failed.
                                RefreshMethod();
                                Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                            } else {
                                curActivity.dlg.ErrorDialog("Even me i do not know...");
                            }
                        } catch (Exception E) {
                            curActivity.dlg.ErrorDialog(E.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        curActivity.dlg.StatusView(false, "");
                        // The callable catches Exception itself, so this generic message appears
                        // only for throwables that escape that catch.
                        curActivity.dlg.ErrorDialog("Failed to enroll all...");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
