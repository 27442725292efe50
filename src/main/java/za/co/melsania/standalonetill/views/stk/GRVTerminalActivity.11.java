package za.co.melsania.standalonetill.views.stk;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

/**
 * Terminal for STKGRVHEAD documents: it looks up scanned barcodes, fills and totals STKGRVDETL
 * lines against curHEADER, deletes lines, and asks about printing at the end.
 */
public class GRVTerminalActivity extends GlobalTerminal {
    /**
     * This is the header of the document being received. ValidateTrolleyStock and
     * CalculateLineTotal read it without a null check, so it must be set first.
     */
    private STKGRVHEAD curHEADER;

    /**
     * Looks up a scanned barcode off the main thread, local master first, then global. A match
     * goes to NewStock or UpdateStock and a miss to manual enrollment.
     */
    void CheckGlobal(String barcode) {
        curActivity.dlg.StatusView(true, "Looking For Stock <strong>" + barcode + "</strong>");
        Observable.fromCallable(() -> {
            STKMaster mst = null;
            try {
                String API_LICENSE_SKIP = GENESIS.API_LICENSE_SKIP;
                String CURRENT_USER = GENESIS.CURRENT_USERCODE;
                // The license skip flag and a fallback user code "T" are set globally only for
                // these searches. The values saved just above are written back once both searches
                // finish.
                GENESIS.API_LICENSE_SKIP = "Y";
                if(CURRENT_USER.isEmpty())
                    GENESIS.CURRENT_USERCODE = "T";
                // Local stock master first, then the global (GSM) master
                mst = serverSTKConnection.SearchStkMaster(barcode, PRICECODE);
                if(mst == null) {
                    mst = serverSTKConnection.SearchGSMMaster(barcode, PRICECODE);
                    // This marks the record as coming from the global master, so onNext passes it
                    // to NewStock instead of UpdateStock.
                    mst.GSM = true;
                }
                GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP;
                GENESIS.CURRENT_USERCODE = CURRENT_USER;
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return mst;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<STKMaster>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(STKMaster mst) {
                curActivity.dlg.StatusView(false, "");
                try
                {
                    if (mst == null) {
                        ManualEnrollment_Code(barcode);
                        return;
                    }
                    // The found record is stamped with the current profile's company and branch
                    // and the scanned barcode before it is handed on.
                    mst.CO = GENESIS.CurrentProfile.CO;
                    mst.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    mst.BARCODE = barcode;
                    if (mst.GSM) {
                        NewStock(true, mst);
                        return;
                    }
                    UpdateStock(true, mst, "STKMST", false);
                }
                catch (Exception e2)
                {
                    curActivity.dlg.ErrorDialog(e2.getMessage());
                }
            }

            // RxJava 3 does not emit null items, so when the callable returns null (no match in
            // either master, or a search threw before a value was set) the result arrives here as
            // an error and the barcode goes to manual enrollment.
            @Override
            public void onError(Throwable e) {
                curActivity.dlg.StatusView(false, "");
                ManualEnrollment_Code(barcode);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void ValidateTrolleyStock(STKGRVDETL temp) {
        Observable.fromCallable(() -> {
            SparseArray<String> sendAway = new SparseArray<>();
            try {
                temp.CO = curHEADER.CO;
                temp.Branch = curHEADER.Branch;
                temp.TXTP = curHEADER.TXTP;
                temp.GRVNO = curHEADER.GRVNO;
                temp.TAXINDICATOR = curHEADER.TAXINDICATOR;
                temp.GRVDATE = curHEADER.GRVDATE;
                // Every line starts as a non-return line. CalculateLineTotal, called below,
                // switches it to "Y" when the header type is STKRTD, so that call must stay after
                // this assignment.
                temp.ReturnLine = "N";
                if(temp.TileItem == null || temp.TileItem.isEmpty())
                    temp.TileItem = "N";
                // Without an order on the header, any order line link on the detail is cleared.
                if(curHEADER.ORDERNO == 0)
                    temp.OrderLineNo = 0;
                temp.AP = curHEADER.AP;
                // A non-positive invoice price or quantity falls back to the received value. A
                // line with no invoice figures then gets invoice totals equal to the received
                // ones, since the invoice discount is also copied from the received discount.
                if(temp.INVPRICE <= 0)
                    temp.INVPRICE = temp.RECVPRICE;
                if(temp.INVQTY <= 0)
                    temp.INVQTY = temp.RECVQTY;
                // This runs after the header fields and defaults above are in place, since it
                // reads TXTP, TAXINDICATOR, INVPRICE and INVQTY.
                CalculateLineTotal(temp);
                // In the result map, key 0 holds "0" on success or an error code, and key 1 holds
                // a message.
                sendAway.put(0, "0");
                sendAway.put(1, "Done!!");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                sendAway.put(0, "E-0006");
                sendAway.put(1, ex.getMessage());
            }
            return sendAway;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> result) {
                dlg.StatusView(false, "");
                try
                {
                    // Both branches of the callable fill key 0, so CODE is set here.
                    String CODE = result.get(0);
                    String MESSAGE = result.get(1);
                    if(CODE.equalsIgnoreCase("0")) {
                        // The line is saved only after its totals are worked out, and on the main
                        // thread.
                        DOCDB.updateSTKGRVDETL_ID(temp);
                        RefreshMethod();
                        return;
                    }
                    dlg.ErrorDialog(MESSAGE);
                }
                catch (Exception ex2)
                {
                    dlg.ErrorDialog(ex2.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Deletes the detail row by recID off the main thread and refreshes the list on success.
     */
    private void DeleteTrolley(STKGRVDETL temp, boolean stay_alive) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> sendAway = new SparseArray<>();
            try {
                DOCDB.deleteSTKGRVDETL(temp.recID);
                sendAway.put(0, "0");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                sendAway.put(0, "E-0006");
                sendAway.put(1, ex.getMessage());
            }
            return sendAway;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> result) {
                dlg.StatusView(false, "");
                try
                {
                    if (result == null) {
                        dlg.ErrorDialog("Null Result!!");
                        dlg.StatusView(false, "");
                        return;
                    }
                    String CODE = Utils.Number_Map_String(result, 0);
                    if(CODE.equalsIgnoreCase("0"))
                    {
                        dlg.StatusView(false, "");
                        RefreshMethod();
                        return;
                    }
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                    dlg.StatusView(false, "");
                }
                catch (Exception ex2)
                {
                    dlg.ErrorDialog(ex2.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fills the totals, tax, link quantities and case count of one detail line from its price,
     * discount, quantity and tax rate, using curHEADER for the document type and tax mode. An
     * exception from the master lookup is swallowed, leaving fields set before it in place.
     */
    void CalculateLineTotal(STKGRVDETL GDETL) {
        if(curHEADER.TXTP.equalsIgnoreCase("STKRTD"))
            GDETL.ReturnLine = "Y";
        // The invoice discount always mirrors the received discount, so INVTOTAL is priced with
        // it.
        GDETL.INVDISCOUNT = GDETL.RECVDISCOUNT;
        GDETL.RECVNETUNIT = GDETL.RECVPRICE - GDETL.RECVDISCOUNT;
        double _LINKCODENETCOST = (GDETL.RECVPRICE - GDETL.DocDiscounts) + GDETL.DocCharges;
        // A net unit of 10 and RECVQTY 3 give a line total of 30.
        double _LINETOTAL = GDETL.RECVNETUNIT * GDETL.RECVQTY;
        GDETL.LINKCODENETCOST = 0.0d;
        // LINKQTY still holds its value from before this call, because it is recomputed from
        // RECVQTY and UNITS only further down; a line with LINKQTY 0 keeps LINKCODENETCOST at 0
        // here.
        if(GDETL.LINKQTY > 0.0d && _LINKCODENETCOST != 0.0d)
            GDETL.LINKCODENETCOST = Utils.sg_RoundTo(_LINKCODENETCOST / GDETL.UNITS, GDETL.CostDecimal);

        GDETL.RECVTOTAL = _LINETOTAL;
        GDETL.INVTOTAL = (GDETL.INVPRICE - GDETL.INVDISCOUNT) * GDETL.INVQTY;

        if(curHEADER.TAXINDICATOR.equalsIgnoreCase("E"))
        {
            // Prices are exclusive, so tax is added to get the inclusive totals
            GDETL.RECVTOTALINCL = Utils.sg_RoundTo(_LINETOTAL * ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);
            // At a 15% rate, a line total of 30 becomes 34.5 inclusive and RECVTAX is 4.5.
            GDETL.RECVTAX = GDETL.RECVTOTALINCL - GDETL.RECVTOTAL;

            double INV_TOTALINCL = Utils.sg_RoundTo(GDETL.INVTOTAL * ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);

            GDETL.INVTAX = GDETL.INVTOTAL -  INV_TOTALINCL;
        }
        else
        {
            // Prices are inclusive of tax, so the tax is taken out of the amounts
            double INV_EXCL = Utils.sg_RoundTo(GDETL.INVTOTAL / ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);
            // At a 15% rate, an inclusive line total of 34.5 gives 30 exclusive and RECVTAX 4.5.
            double _TOTALEXCL = Utils.sg_RoundTo(_LINETOTAL / ( 1.00 + (GDETL.TAXRATE / 100.00)), 5);

            GDETL.RECVTOTALINCL = _LINETOTAL;
            GDETL.RECVTAX = GDETL.RECVTOTALINCL - _TOTALEXCL;
            GDETL.INVTAX = GDETL.INVTOTAL -  INV_EXCL;
        }

        // Tax is kept as a positive amount whichever way the difference was taken, including for
        // negative quantities.
        if(GDETL.RECVTAX < 0)
            GDETL.RECVTAX = GDETL.RECVTAX * -1;

        if(GDETL.INVTAX < 0)
            GDETL.INVTAX = GDETL.INVTAX * -1;

        // The link quantity is the received quantity times UNITS, so 2 packs of 12 give 24.
        GDETL.LINKQTY = GDETL.RECVQTY * GDETL.UNITS;

        GDETL.INVLinkQty = GDETL.INVQTY * GDETL.UNITS;

        int CASES = 0;

        try {
            if(GDETL.RECVQTY != 0) {
                STKMaster CODE = STKDB.getSTKMaster(GDETL.CO, GDETL.Branch, GDETL.STOCKCODE, GDETL.LINKCODE);
                // A PackCase of 0 skips the division. CASES is truncated toward zero, so 25 units
                // with a PackCase of 12 give 2 cases.
                if(GDETL.RECVQTY != 0 && CODE.PackCase != 0)
                {
                    CASES = (int) (GDETL.RECVQTY / CODE.PackCase);
                }
                double COSTPRICEDISCOUNT = 0.0d;
                if(GDETL.RECVQTY != 0) {
                    // This is the per-unit share of the line discount. RECVDISCOUNT 6 over RECVQTY
                    // 3 gives 2, rounded to the item's COSTDECIMAL.
                    COSTPRICEDISCOUNT = Utils.sg_RoundTo(GDETL.RECVDISCOUNT / GDETL.RECVQTY, CODE.COSTDECIMAL);
                }
                // This replaces the net unit set at the top, but RECVTOTAL, INVTOTAL and the tax
                // amounts were already computed from the earlier value and are not redone. With
                // RECVPRICE 10, RECVDISCOUNT 6, RECVQTY 3 and no charges: 10 - (6 + 2) + 0 = 2.
                GDETL.RECVNETUNIT = GDETL.RECVPRICE - (GDETL.RECVDISCOUNT + COSTPRICEDISCOUNT) + GDETL.DocCharges; //ADD OR MINUS DOC CHARGE

                GDETL.RECVNNET = GDETL.RECVTOTAL;
                // The cost per link unit set earlier is discarded whenever this block runs. It is
                // recomputed from the master's UNITS and COSTDECIMAL, not the line's.
                GDETL.LINKCODENETCOST = 0.0;
                if(CODE.UNITS != 0) {
                    if(GDETL.RECVNETUNIT != 0) {
                        GDETL.LINKCODENETCOST = Utils.sg_RoundTo(GDETL.RECVNETUNIT / CODE.UNITS, CODE.COSTDECIMAL);
                    }
                }

                if(GDETL.RECVFREEQTY > 0.0) {
                    // Free goods spread the line total over paid plus free quantity: 30 over 3 + 1
                    // gives a net unit of 7.5.
                    GDETL.RECVNETUNIT = Utils.sg_RoundTo(GDETL.RECVTOTAL / (GDETL.RECVQTY + GDETL.RECVFREEQTY), CODE.COSTDECIMAL);
                    if(GDETL.RECVTOTAL != 0)
                        GDETL.RECVNNET = Utils.sg_RoundTo((GDETL.RECVQTY + GDETL.RECVFREEQTY) / GDETL.RECVTOTAL, CODE.COSTDECIMAL);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // CASES stays 0 when RECVQTY is 0, PackCase is 0 or the master lookup failed.
        GDETL.CASES = CASES;
    }

    /**
     * Every path here ends by finishing the activity: after a print succeeds, after an error
     * dialog closes, when printing is declined, or when building the dialog throws.
     */
    void PromptPrint(STKGRVHEAD tempHead)
    {
        try
        {
            // Setting 911 = "Y": ask which print-out to produce before finishing
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 911).equalsIgnoreCase("Y") )
            {
                GenesisDialog NumPad = new GenesisDialog(curActivity, 17);
                NumPad.setContentView(R.layout.dialog_query);
                Button TXT = (Button)NumPad.findViewById(R.id.btnYes);
                Button NO = (Button)NumPad.findViewById(R.id.btnNo);
                TextView TXT2 = (TextView)NumPad.findViewById(R.id.message);
                TextView Query = (TextView)NumPad.findViewById(R.id.title);

                Button NO_ALL = (Button)NumPad.findViewById(R.id.btnMore);
                ImageButton NON = (ImageButton)NumPad.findViewById(R.id.btnClose);

                // Closing the dialog and answering No both finish without printing.
                NON.setOnClickListener( btn -> {
                    NumPad.dismiss();
                    curActivity.finish();
                });

                NO.setOnClickListener( btn -> {
                    NumPad.dismiss();
                    curActivity.finish();
                });

                // Yes prints the slip through PrintingSale, while "Other" below opens PrintOptions
                // instead.
                TXT.setOnClickListener( btn -> {

                    try {
                        PrintingSale(tempHead, new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String CODE = Utils.Number_Map_String(result, 0);
                                String MESSAGE = Utils.Number_Map_String(result, 1);
                                // An empty code is treated as a failure and its message shown, the
                                // same as a non-zero code.
                                if(!CODE.isEmpty()) {
                                    if(CODE.equalsIgnoreCase("0"))
                                        curActivity.finish();
                                    else
                                        curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                            @Override
                                            public void onError(Throwable error) {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }
                                        });
                                }
                                else
                                    curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                if(error != null)
                                    curActivity.dlg.ErrorDialog(error.getMessage(), new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                                else
                                    curActivity.finish();
                            }
                        });
                    } catch (Exception e2) {
                        Toast.makeText(curActivity, "EX " + e2.getMessage(), Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    // The dialog is dismissed once the print call returns or throws.
                    NumPad.dismiss();
                });

                NO_ALL.setOnClickListener( btn -> {
                    try {
                        PrintOptions(tempHead, new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String CODE = Utils.Number_Map_String(result, 0);
                                String MESSAGE = Utils.Number_Map_String(result, 1);
                                if(!CODE.isEmpty()) {
                                    if(CODE.equalsIgnoreCase("0"))
                                        curActivity.finish();
                                    else
                                        curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                            @Override
                                            public void onError(Throwable error) {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }
                                        });
                                }
                                else
                                    curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                if(error != null)
                                    curActivity.dlg.ErrorDialog(error.getMessage(), new DialogUtils.DialogListenerCallback() {

                                        @Override
                                        public void onError(Throwable error) {
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                    });
                                else
                                    curActivity.finish();
                            }
                        });
                    } catch (Exception e2) {
                        Toast.makeText(curActivity, "EX " + e2.getMessage(), Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    NumPad.dismiss();
                });

                NO.setText(getString(R.string.no));
                TXT.setText(getString(R.string.slip));
                NO_ALL.setText(getString(R.string.other));

                NO_ALL.setVisibility(View.VISIBLE);

                NO.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.no_print_32), null, null);
                TXT.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_32), null, null);
                NO_ALL.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.view_more_30), null, null);

                Query.setText(Utils.fromHtml("Receipt"));
                TXT2.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));

                NumPad.show();
            }
            else
            {
                // Without the setting the print options open directly, with no question asked.
                PrintOptions(tempHead, new ActionListenerCallback(){

                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String CODE = Utils.Number_Map_String(result, 0);
                        String MESSAGE = Utils.Number_Map_String(result, 1);
                        if(!CODE.isEmpty()) {
                            if(CODE.equalsIgnoreCase("0"))
                                curActivity.finish();
                            else
                                curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                    @Override
                                    public void onError(Throwable error) {
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onClose() {
                                        curActivity.finish();
                                    }
                                });
                        }
                        else
                            curActivity.dlg.ErrorDialog( MESSAGE, new DialogUtils.DialogListenerCallback() {

                                @Override
                                public void onError(Throwable error) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }
                            });
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        if(error != null)
                            curActivity.dlg.ErrorDialog(error.getMessage(), new DialogUtils.DialogListenerCallback() {

                                @Override
                                public void onError(Throwable error) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }
                            });
                        else
                            curActivity.finish();
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            curActivity.finish();
        }
    }

}
