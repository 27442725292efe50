package za.co.melsania.standalonetill.views.stk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.selects.SelectDocumentActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.StockItemAdapter2;

/**
 * Goods-received terminal. It loads the GRV named in the session, or imports one for a supplier
 * return. Each scanned item adds one to a line's received quantity before the line is edited.
 */
public class GRVTerminalActivity extends GlobalTerminal {
    private CRDMaster curSUPPLIER;
    private STKGRVHEAD curHEADER;

    private boolean gHUnAllocated = false;
    List<SysTax> TAXES;
    private boolean ForceLineInput=false;

    protected final ActivityResultLauncher<Intent> launchActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grvterminal);
        try {
            Binding();
            iniSunmiScanner();
            // curActivity must be set before the database, utility and printer objects below,
            // because they take it as their context.
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            ACCDB = new accountDB(curActivity);
            docUtil = new DocumentUtil();
            myPrinter = new MyPrinter(curActivity);
            // Setting 904 equal to "Y" turns on the secondary screen. It must be read before
            // SetupSecondaryDisplay runs.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            // Only volume keys are handled here. Every other key goes to the default dispatch.
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.dispatchKeyEvent(event);
            }
            /* Volume keys open the scanner when released */
            if (action == KeyEvent.ACTION_UP) {
                OpenScanner();
            }
            return true;
        } catch (Exception ex) {
            Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The printer is closed in a separate try so that it still runs if closing the
            // database or unregistering the display listener throws.
            myDB.close();
            if (presentation != null) {
                presentation.dismiss();
            }
            displayManager.unregisterDisplayListener(displayListener);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (myPrinter != null) {
                myPrinter.closeAll();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Loads settings and the current header off the main thread. Result code "0" means a header
     * was loaded and "2" means a document must be imported. An empty code only shows the message.
     * Any other code shows the message and then finishes the activity.
     */
    private void SetupPage() {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> arrayResult = new SparseArray<>();
            try {
                // The profile is initialised on demand and checked again, because initialisation
                // can still leave it null.
                if (GENESIS.CurrentProfile == null) {
                    GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                }
                if (GENESIS.CurrentProfile == null) {
                    arrayResult.put(0, "X");
                    arrayResult.put(1, "App Profile NOT FOUND");
                    return arrayResult;
                }
                PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
                // Setting 900 equal to "Y" forces line input.
                ForceLineInput = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 900).equalsIgnoreCase("Y");
                TAXES = myDB.getSysTAXes(new String[]{"Z", "S", "C"});
                dlg.publishStatus("Loading Header...");
                // A GRV number stored in the session always takes precedence over the import path.
                if (!session.GRV_NO.isEmpty()) {
                    curHEADER = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.GRV_TXTP, session.GRV_NO);
                    // A header only counts as found when it has a non-empty GRVNO. A blank record
                    // is reported as not found.
                    if (curHEADER != null && curHEADER.GRVNO != null && !curHEADER.GRVNO.isEmpty()) {
                        curTxTp = myDB.getSysTxtp("STK", curHEADER.TXTP);
                        curSUPPLIER = ACCDB.getCRDMaster(curHEADER.CO, curHEADER.Branch, curHEADER.Account, curHEADER.AP);
                        arrayResult.put(0, "0");
                        arrayResult.put(1, "Done");
                        return arrayResult;
                    }
                    arrayResult.put(0, "E-0013");
                    arrayResult.put(1, "Header[" + session.GRV_NO + "] Record Was Not Found!!");
                    return arrayResult;
                }
                /* A supplier return without an open GRV asks for a document to import */
                if (!gHUnAllocated && curSUPPLIER != null && curTxTp != null && curTxTp.TxTp.equalsIgnoreCase("STKRTD")) {
                    arrayResult.put(0, "2");
                    arrayResult.put(1, "Import GRV!!");
                    return arrayResult;
                }
                arrayResult.put(0, "E-0013");
                arrayResult.put(1, "No Open GRV Found!!");
            } catch (Exception e) {
                e.fillInStackTrace();
                arrayResult.put(0, "E-0006");
                arrayResult.put(1, e.getMessage());
            }
            return arrayResult;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> result) {
                        dlg.StatusView(false, "");
                        try {
                            String RetCode = Utils.Number_Map_String(result, 0);
                            String RetMSG = Utils.Number_Map_String(result, 1);
                            if (RetCode.isEmpty()) {
                                dlg.ErrorDialog(RetMSG);
                            } else if (RetCode.equalsIgnoreCase("0")) {
                                // STKGRV headers go through AutoEnrollmentAll(false). Every other
                                // transaction type refreshes directly.
                                if (curHEADER.TXTP.equalsIgnoreCase("STKGRV")) {
                                    AutoEnrollmentAll(false);
                                } else {
                                    RefreshMethod();
                                }
                            } else if (RetCode.equalsIgnoreCase("2")) {
                                Intent intent = new Intent(curActivity, SelectDocumentActivity.class);
                                intent.putExtra("USERCODE", session.USERCODE);
                                intent.putExtra("SHOW_RESET", true);
                                intent.putExtra("ACCOUNT", curSUPPLIER.Account);
                                intent.putExtra("DOC_TYPE", "GRV");
                                launchActivity.launch(intent);
                            } else {
                                // After the dialog closes, the caller receives RESULT_OK with
                                // Status "1" and an empty DEBMaster.
                                dlg.ErrorDialog(RetMSG, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("Status", "1");
                                        returnIntent.putExtra("DEBMASTER", new DEBMaster());
                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /* Imports */
    private void ImportReturnDocument(STKGRVHEAD sourceHEADER) {
        if(sourceHEADER!=null) {
            dlg.StatusView(true, "Please Wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> arrayResult = new SparseArray<>();
                try {
                    dlg.publishStatus("Getting Lines...");
                    List<STKGRVDETL> lstDETAILS = DOCDB.getSTKGRVDETLs(sourceHEADER.CO, sourceHEADER.Branch, sourceHEADER.TXTP, sourceHEADER.GRVNO);

                    /* SAVE */
                    curHEADER=new STKGRVHEAD();
                    // CO and Branch come from the supplier for now, but they are overwritten with
                    // the current profile's values before saving.
                    curHEADER.CO=curSUPPLIER.CO;
                    curHEADER.Branch=curSUPPLIER.Branch;
                    curHEADER.Account=curSUPPLIER.Account;
                    curHEADER.Name=curSUPPLIER.Name;
                    curHEADER.DOCTYPE=curSUPPLIER.GRVDocType;
                    curHEADER.TXTP=curTxTp.TxTp;
                    // An empty supplier document type falls back to stock parameter 107. An empty
                    // tax indicator falls back to stock parameter 13.
                    if (curHEADER.DOCTYPE.isEmpty()){
                        curHEADER.DOCTYPE= Utils.Number_Map_String(GENESIS.STK_Param,107);
                    }
                    curHEADER.TAXINDICATOR=curSUPPLIER.GRVVATInd;
                    if (curHEADER.TAXINDICATOR.isEmpty()){
                        curHEADER.TAXINDICATOR= Utils.Number_Map_String(GENESIS.STK_Param,13);
                    }
                    // The warehouse is chosen in this order: the session default, then stock
                    // parameter 104, then branch parameter 2. If all three are empty, the header
                    // keeps its own WH.
                    String DEF_WAREHOUSE=session.DEFWH;
                    if (DEF_WAREHOUSE.isEmpty()) {
                        DEF_WAREHOUSE= Utils.Number_Map_String(GENESIS.STK_Param, 104);
                    }
                    if (DEF_WAREHOUSE.isEmpty()) {
                        DEF_WAREHOUSE= Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    }
                    if (!DEF_WAREHOUSE.isEmpty()) {
                        curHEADER.WH=DEF_WAREHOUSE;
                    }
                    // Creation fields are stamped only when CREATEDATE is empty, so a header that
                    // already has one keeps its creator.
                    if(curHEADER.CREATEDATE.isEmpty()){
                        curHEADER.CREATEDATE=GENESIS.dateFormat.format(new Date());
                        curHEADER.CREATETIME=GENESIS.timeFormat.format(new Date());
                        curHEADER.CREATEUSER=session.USERCODE;
                        curHEADER.CREATEMACID= GENESIS.DEVICE_ID;
                    }

                    // This is a chained assignment. INVDATE takes DOCDATE, then DUEDATE takes the
                    // same value.
                    curHEADER.DUEDATE=curHEADER.INVDATE=curHEADER.DOCDATE;
                    // A header with no GRV date gets today's date and opens with status "O".
                    if(curHEADER.GRVDATE.isEmpty()) {
                        curHEADER.GRVDATE = GENESIS.dateFormat.format(new Date());
                        curHEADER.GRVSTATUS="O";
                        curHEADER.TXTP=curTxTp.TxTp;
                    }

                    // The saved header always belongs to the current profile's company and branch.
                    curHEADER.CO= GENESIS.CurrentProfile.CO;
                    curHEADER.Branch=GENESIS.CurrentProfile.BRANCH;

                    SparseArray<String> myResult=docUtil.SaveGRV(myDB,DOCDB,STKDB,ACCDB,curSUPPLIER, GENESIS.TILL_PROFILE.TillNo,curHEADER,lstDETAILS,session.USERCODE);
                    String RetCode = Utils.Number_Map_String(myResult, 0);
                    // The GRV number, transaction type and process type are stored only on a "0"
                    // result. Any other result is passed through unchanged, so the caller shows
                    // SaveGRV's own code and message.
                    if(RetCode.equalsIgnoreCase("0")){
                        SharedPreferences.Editor editor = curActivity.getSharedPreferences(curActivity.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                        editor.putString("GRV_NO", curHEADER.GRVNO);
                        editor.putString("GRV_TXTP", curHEADER.TXTP);
                        editor.putString("PROCESS_TYPE", "GRV");
                        // apply() writes to disk in the background. The values are visible in
                        // memory straight away.
                        editor.apply();
                        arrayResult.put(0, "0");
                        arrayResult.put(1, "Done");
                    }
                    else {
                        arrayResult = myResult;
                    }
                } catch(Exception e){
                    // An exception becomes code E-0006 with its message. This code leads to the
                    // close-and-finish path.
                    arrayResult.put(0, "E-0006");
                    arrayResult.put(1, e.getMessage());
                }
                return arrayResult;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> result) {
                            dlg.StatusView(false, "");
                            try {
                                String RetCode = Utils.Number_Map_String(result, 0);
                                String RetMSG = Utils.Number_Map_String(result, 1);
                                if (RetCode.isEmpty()) {
                                    dlg.ErrorDialog(RetMSG);
                                } else {
                                    if (RetCode.equalsIgnoreCase("0")) {
                                        RefreshMethod();
                                    } else {
                                        dlg.ErrorDialog(RetMSG,new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("Status", "1");
                                                returnIntent.putExtra("DEBMASTER", new DEBMaster());
                                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
        else{
            dlg.ErrorDialog("Document Number Missing!",new DialogUtils.DialogListenerCallback() {
                @Override
                public void onClose() {
                    curActivity.finish();
                }

                @Override
                public void onError(Throwable e) {
                    curActivity.finish();
                }
            });
        }
    }

    /**
     * Searches stock for the scanned word in the header's warehouse. One match is added directly
     * and several open the browser. With no match, numeric words go to CheckGlobal and anything
     * else shows not found.
     */
    private void ScanRecords(String Word) {
        dlg.StatusView(true, "Please Wait...");
        final long start_time = System.currentTimeMillis();
        Observable.fromCallable(() -> {
            List<STKMaster> lstItems = new ArrayList<>();
            try {
                dlg.publishStatus("Searching '" + Word + "'...");
                HashMap<String, String> mapDATA = new HashMap<String, String>();
                lstItems = STKDB.searchSTKMasters(
                        false,
                        false,
                        GENESIS.CurrentProfile.CO,
                        GENESIS.CurrentProfile.BRANCH, PRICECODE,
                        session.DEFWH,
                        curHEADER.WH,
                        mapDATA,Word,new String[]{},0,0);
            } catch (Exception e) {
                // A failed search leaves the list empty, so it is reported the same way as no
                // match.
                e.fillInStackTrace();
            }
            return lstItems;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull List<STKMaster> lstItems) {
                        dlg.StatusView(false, "");
                        try {
                            // The list is null only when searchSTKMasters itself returns null.
                            if (lstItems == null) {
                                ShowRecords(false);
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                            } else {
                                lstItems.size();
                                if (lstItems.size() == 1) {
                                    STKMaster curItem = lstItems.get(0);
                                    Add2Cart(curItem);
                                } else if (lstItems.size() > 1) {
                                    StockBrowser(lstItems, Word);
                                } else {
                                    // The entry field is cleared so the next scan starts empty.
                                    edtStockcode.setText("");
                                    if (!Word.isEmpty()) {
                                        if (Utils.isNumber(Word)) {
                                            CheckGlobal(Word);
                                        } else {
                                            dlg.ErrorDialog("Sorry, Product[" + Word + "] Not Found!!");
                                        }
                                    } else {
                                        dlg.ErrorDialog("Sorry, Product[" + Word + "] Not Found!!");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                        edtStockcode.requestFocus();
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                edtStockcode.requestFocus();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }


                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /* Other Methods */
    protected void StockBrowser(List<STKMaster> lstItems, String Word) {
        try {
            edtStockcode.setText("");
            if(dialog_browser==null) {
                dialog_browser = new GenesisDialog(curActivity,Gravity.CENTER);
            }
            dialog_browser.setContentView(R.layout.dialog_list);
            TextView title=dialog_browser.findViewById(R.id.title);
            ListView lvData=dialog_browser.findViewById(R.id.lstResults);
            ImageButton btnClose=dialog_browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v->dialog_browser.dismiss());
            // Stock figures in the browser are for the header's warehouse.
            StockItemAdapter2 adapter = new StockItemAdapter2(curActivity,myDB,STKDB,curHEADER.WH,lstItems,true,true);
            lvData.setAdapter(adapter);
            // Choosing a row adds that item. Add2Cart dismisses the browser if it is showing.
            adapter.setOnBtnClickListener((v, position) -> {
                try {
                    Add2Cart(lstItems.get(position));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            title.setText(Utils.fromHtml("Stocks: <b>" + Word + "</b>"));
            dlg.StatusView(false, "");
            dialog_browser.show();
            edtStockcode.requestFocus();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
            dlg.StatusView(false, "");
            edtStockcode.requestFocus();
        }
    }

    /**
     * Ignores null items and items with an empty code. Items on hold ("H"), archived items ("X")
     * and the airtime code are refused.
     */
    private void Add2Cart(STKMaster curItem) {
        if (curItem != null && !curItem.STOCKCODE.isEmpty()) {
            boolean can_add = true;
            if (curItem.STATUS.equalsIgnoreCase("H")) {
                edtStockcode.setText("");
                can_add = false;
                dlg.ErrorDialog("The Stock Item[" + curItem.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
            }
            if (curItem.STATUS.equalsIgnoreCase("X")) {
                edtStockcode.setText("");
                can_add = false;
                dlg.ErrorDialog("The Stock Item[" + curItem.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
            }
            /* Airtime to be handled in Here */
            if (Utils.Number_Map_String(GENESIS.BR_Param,101).equalsIgnoreCase("Y")){
                if (Utils.Number_Map_String(GENESIS.BR_Param,107).equalsIgnoreCase(curItem.STOCKCODE)){
                    can_add = false;
                    edtStockcode.setText("");
                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                }
            }
            if (can_add) {
                STKGRVDETL stkDetail=null;
                double curQty = 0;
                // Scale items never look up an existing line, so each weighing starts its own
                // line. Other items reuse the GRV line for the same stock and link code.
                if(!curItem.SCALEITEM.equalsIgnoreCase("Y")){
                    stkDetail = DOCDB.getSTKGRVDETL(curHEADER.CO,curHEADER.Branch,curHEADER.TXTP,curHEADER.GRVNO,curItem.STOCKCODE,curItem.LINKCODE);
                    // A line returned with no positive recID is still used, but the quantity it
                    // starts from stays 0.
                    if (stkDetail != null && stkDetail.recID > 0) {
                        curQty = stkDetail.RECVQTY;
                    }
                }
                // curQty is always 0 here, because it is only set when a line was found.
                if (stkDetail==null) {
                    stkDetail = TILL_UTIL.GetTrolleyItem(myDB, curItem, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, curQty);
                }
                // Each scan adds one. For example, an existing line with RECVQTY 4 becomes 5
                // before the edit opens.
                stkDetail.RECVQTY+=1;
                stkDetail.Account=curHEADER.Account;
                // The browser is closed first so the line editor is not hidden behind it.
                if(dialog_browser!=null&&dialog_browser.isShowing()){
                    dialog_browser.dismiss();
                }
                EditItem(stkDetail,false);
            }
        }
    }
 
}
