package za.co.melsania.standalonetill.views.widgets;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TrolleyImports;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.TerminalActivity;

/**
 * Base activity for the till screens. It holds the open database handles, the signed-in user,
 * branch and till, and the default and current debtor, so each screen works from the same state.
 */
public class GlobalActivity extends MyAppActivity {
    public SQLliteDB sDB;
    public hubDB myDB;
    public documentDB DOCDB;
    public stockDB STKDB;
    public accountDB ACCDB;
    public MyAppActivity curActivity;
    /**
     * Price code used for imported lines when the session account has no price code of its own.
     */
    public String PRICECODE="01";
    public String SALE_REP="";
    /**
     * Passed as the sales rep when the debtor is reloaded after an import.
     */
    public SysBranch curBranch;
    public SysUser curUser;                       // DataObject: Current User
    public SysUserGroup curUserGroup;

    public POSTillMaster curPOSTill;
    public DEBMaster curDebtor;
    public DEBMaster curDebtorDefault;

    public LOCAL_SESSION session;

    /**
     * Copies a stored document into the local trolley and then opens TerminalActivity on it.
     * from_header must not be null, because its TXTP is read here on the calling thread. The
     * method returns without doing anything when no profile is loaded.
     */
    public void ImportDocument(final DOCHeader from_header, final String docno, final String txtp, String TERM_PROCESS_TYPE) {
        if(GENESIS.CurrentProfile==null) return;
        final DOCHeader curDocument = new DOCHeader();
        // Looked up under module "POS" from the source header's type, not from txtp. It is used
        // only when the session has no current document.
        final SysTxTp curTxTp=myDB.getSysTxtp("POS",from_header.TXTP);
        dlg.StatusView(true,"Please Wait...");
        // The database work runs on the io scheduler and the result is handled on the main thread.
        // The result map holds a code at key 0 ("0" means success) and a message at key 1.
        Observable
                .fromCallable(() -> {
                    SparseArray<String> map=new SparseArray<>();
                    try {
                        DOCHeader header=from_header;
                        List<DOCDetails> detailsList=new ArrayList<>();
                        boolean isOk=true;
                        if(
                                   (txtp.trim().equalsIgnoreCase("POSASL"))
                                || (txtp.trim().equalsIgnoreCase("POSCSR"))
                                || (txtp.trim().equalsIgnoreCase("POSCSH"))
                                || (txtp.trim().equalsIgnoreCase("POSART"))
                        ) {
                            dlg.publishStatus("Getting Header...");
                            // Posted sale types are read again by document number, which replaces
                            // the passed header with the stored one.
                            header=DOCDB.getDOCHeader_DOCNO(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                            dlg.publishStatus("Getting Lines...");
                            detailsList=DOCDB.getDOCDetails(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                        }
                        else if(
                                   (txtp.trim().equalsIgnoreCase("POSPRK"))
                                || (txtp.trim().equalsIgnoreCase("ICOCRN"))
                        ) {
                            // Parked and ICOCRN documents keep the passed header. Their lines are
                            // keyed by from_header.TXTP and from_header.DocNo, not by txtp and
                            // docno.
                            detailsList=DOCDB.getParkDOCDetails(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,from_header.TXTP,from_header.DocNo);
                        }
                        else if(
                                   txtp.trim().equalsIgnoreCase("DEBQOT")
                                || txtp.trim().equalsIgnoreCase("DEBSOR")
                        ) {
                            dlg.publishStatus("Getting Header...");
                            // Quotes and sales orders come from the order tables rather than the
                            // document tables.
                            header=DOCDB.getORDHeader_DOCNO(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                            dlg.publishStatus("Getting Lines...");
                            detailsList=DOCDB.getORDDetails(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                        }
                        else{
                            map.put(0, "E-0004");
                            map.put(1, "Document Not Supported!!");
                            // For an unsupported type the line list stays empty, so no trolley
                            // lines are written, and the E-0004 result is returned.
                            isOk=false;
                        }
                        // Only totals and delivery or descriptive fields are copied into the new
                        // header. A lookup that returns null leaves curDocument at its defaults.
                        if(header!=null){
                            curDocument.BaseType=header.BaseType;
                            curDocument.BaseRef=header.BaseRef;
                            curDocument.DocDiscount=header.DocDiscount;
                            curDocument.TotalVAT=header.TotalVAT;
                            curDocument.TotalExcl=header.TotalExcl;
                            curDocument.TotalIncl=header.TotalIncl;
                            curDocument.TotalTaxable=header.TotalTaxable;
                            curDocument.TotalExempt=header.TotalExempt;
                            curDocument.TotalCostExcl=header.TotalCostExcl;
                            curDocument.TotalCostIncl=header.TotalCostIncl;
                            curDocument.Profit=header.Profit;
                            curDocument.WH=header.WH;
                            curDocument.Details=header.Details;
                            curDocument.Notes=header.Notes;
                            curDocument.DeliveryMethod=header.DeliveryMethod;
                            curDocument.DeliveryDate=header.DeliveryDate;
                            curDocument.Dispatch=header.Dispatch;
                            curDocument.UField1 = header.UField1;
                            curDocument.UField2=header.UField2;
                            curDocument.UField3=header.UField3;
                            curDocument.UField4=header.UField4;
                            // Forced to "N" whatever the source document holds.
                            curDocument.UnAllocated="N";
                            curDocument.DocDiscVAT = header.DocDiscVAT;
                            curDocument.Weight = header.Weight;
                            curDocument.Cases = header.Cases;
                            curDocument.Pallets = header.Pallets;
                            curDocument.Dimensions = header.Dimensions;
                            curDocument.DrCr = header.DrCr;
                            curDocument.DetailLines=header.DetailLines;
                        }
                        for(DOCDetails dd:detailsList){
                            // FREEC promotion lines are skipped. PromotionCode must not be null
                            // here.
                            if(dd.PromotionCode.equalsIgnoreCase("FREEC")) continue;
                            // Get STKMaster
                            STKMaster sm=STKDB.getSTKMaster(dd.CO,dd.BRANCH,dd.StockCode,dd.LinkCode);

                            TrolleyItem ti = TILL_UTIL.GetTrolleyItem(STKDB, dd, TERM_PROCESS_TYPE);
                            // Without a stock master record the scale, size, tile and dispatch
                            // flags stay as GetTrolleyItem set them.
                            if(sm!=null){
                                ti.ScaleItem = sm.SCALEITEM;
                                ti.SizeItem = sm.SIZEITEM;
                                ti.TileItem = sm.TILEITEM;
                                ti.DispatchItem = sm.DispatchItem;
                            }
                            // An empty account price code falls back to PRICECODE, for example
                            // "01". ACCOUNT_PRICECODE must not be null.
                            ti.PriceCode = session.ACCOUNT_PRICECODE.isEmpty()?PRICECODE:session.ACCOUNT_PRICECODE;
                            // An indicator of "E" prices the line from Excl. Any other value
                            // prices it from Incl.
                            if(curDocument.VATIndicator.equalsIgnoreCase("E")){
                                ti.Price = ti.Excl;
                            }else{
                                ti.Price = ti.Incl;
                            }
                            // The price is worked out before the line total, because the line
                            // total is calculated from it.
                            TILL_UTIL.CalculatePrice(ti);
                            Utils.CalculateLineTotal_LITE(ti);
                            sDB.updateTrolleyItemLine(ti, true, true);
                        }
                        if(isOk){
                            // A failure while posting the GenChat status is swallowed, so the
                            // import is still recorded and reported as done.
                            try {
                                if((txtp.trim().equalsIgnoreCase("DEBQOT")) || txtp.trim().equalsIgnoreCase("DEBSOR")){
                                    if(from_header.DocOrigin.equalsIgnoreCase("GENCHAT")){
                                        String strStatusMessage = "[" + curUser.USERNAME + "] has imported your order for invoicing.";
                                        GenChatUtil.PostOrderStatus(curBranch, from_header.DocOriginRef, "I", strStatusMessage, "","","");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            // Records both the source type and number and, when a header was
                            // found, the type, number, account and till of that header.
                            TrolleyImports importDoc=new TrolleyImports();
                            importDoc.TxTp=txtp;
                            importDoc.DocNo=docno;
                            if(header!=null){
                                importDoc.INVTxTp=header.TXTP;
                                importDoc.INVDocno=header.DocNo;
                                importDoc.Account=header.Account;
                                importDoc.TillNo=header.TillNo;
                            }
                            sDB.updateTrolleyImport(importDoc);
                            map.put(0, "0");
                            map.put(1, "Done");
                        }
                    } catch (Exception e) {
                        // Any failure during the import replaces the result with E-0006 and the
                        // exception's message. This also covers trolley lines already written.
                        map.put(0, "E-0006");
                        map.put(1, e.getMessage());
                    }
                    return map;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> map) {
                        dlg.StatusView(false,"");
                        try {
                            String id= Utils.Number_Map_String(map,0);
                            String text= Utils.Number_Map_String(map,1);
                            // An empty code is shown as an error with whatever text came back.
                            if(id.isEmpty()) {
                                dlg.ErrorDialog(text);
                                return;
                            }
                            boolean isOk=id.equalsIgnoreCase("0");
                            if(isOk) {
                                final String KEY_NAME = "CURRENT_VIPNO";
                                // The preferences file is named after the till app's app_name
                                // string.
                                String profileName = curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name);
                                SharedPreferences.Editor myEdit = getSharedPreferences(profileName, MODE_PRIVATE).edit();
                                myEdit.putString(KEY_NAME, curDocument.Vipno);
                                myEdit.putString("CURRENT_DOCNO", curDocument.DocNo);
                                myEdit.putString("CURRENT_TXTP", curDocument.TXTP);
                                myEdit.putString("ACCOUNT", curDocument.Account);
                                myEdit.putString("PROCESS_TYPE", curDocument.UField4);
                                myEdit.apply();
                                final Intent intent;
                                intent = new Intent(curActivity,TerminalActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);         //Pass POSTILL
                                intent.putExtra("USERGROUP", curUserGroup);          //Pass USERGROUP
                                intent.putExtra("DOCHEADER", curDocument);
                                intent.putExtra("PROCESS_TYPE", curDocument.UField4);
                                // When the session already has a current document, the debtor is
                                // reloaded from the session account, dated today as formatted by
                                // APFormat. The type is taken from the session's module and type.
                                // Otherwise the default debtor and curTxTp are passed.
                                if(!session.CURRENT_DOCNO.isEmpty()) {
                                    final SysTxTp tmp_TXTP=myDB.getSysTxtp(session.CURRENT_MOD,session.CURRENT_TXTP);
                                    curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT,
                                           Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("TXTP", tmp_TXTP);
                                }else{
                                    intent.putExtra("ACCOUNT", curDebtorDefault);
                                    intent.putExtra("TXTP", curTxTp);
                                }
                                // An import always opens the terminal as a new sale, not an order
                                // update or a CSV import.
                                intent.putExtra("UPDATEORDER", false);
                                intent.putExtra("IMPORTCSV", false);
                                launchActivity.launch(intent);
                            }
                            else{
                                dlg.ErrorDialog(text);
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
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
     * Each close has its own try, so a failure on one handle does not stop the others from
     * closing. Null handles are skipped.
     */
    public void CloseAllDB() {
        try {if(sDB!=null) sDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(myDB!=null) myDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(DOCDB!=null) DOCDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(STKDB!=null) STKDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(ACCDB!=null) ACCDB.close();}catch (Exception ex){ex.fillInStackTrace();}
    }

    /**
     * Shows the output choices for a till cashup: slip, PDF, email, WhatsApp and Excel. Results
     * and errors are passed on to callback. An exception while building the dialog goes to
     * onActionError.
     */
    public void Print_TILL_Options(final POSTillMaster myDOC, ActionListenerCallback callback) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            final TextView title = dialog.findViewById(R.id.title);
            final ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                // Closing reports code "0", the same code as success, so callers can only tell a
                // cancel apart by the "Cancelled" text.
                SparseArray<String> result=new SparseArray<>();
                result.put(0,"0");
                result.put(1,"Cancelled");
                callback.onActionComplete(result);
                dialog.dismiss();
            });
            final Button btn1=dialog.findViewById(R.id.btn1);
            final Button btn2=dialog.findViewById(R.id.btn2);
            final Button btn3=dialog.findViewById(R.id.btn3);
            final Button btn4=dialog.findViewById(R.id.btn4);
            final Button btn5=dialog.findViewById(R.id.btn5);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            // The email button is shown only when company parameter 58 is set. The WhatsApp button
            // is shown only when system parameter 197 is "Y".
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE:View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y") ? View.VISIBLE:View.GONE);
            btn5.setVisibility(View.VISIBLE);
            //TEXT
            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));
            btn5.setText(Utils.fromHtml("Excel"));
            //ICON
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.excel_50), null, null);
            //ACTION
            btn1.setOnClickListener(view -> {
                // The dialog is dismissed right after printing starts. The print result reaches
                // callback later.
                PrintingTIllReport(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> string) {
                        callback.onActionComplete(string);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                dialog.dismiss();
            });
            btn2.setOnClickListener(view -> {
                // The dialog stays open after a PDF is generated, and this path never calls
                // callback.
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable
                        .fromCallable(() -> {
                            try {
                                SysBranch b = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                                // Empty filter arrays and an empty map are passed, so every header
                                // and payout for this till and cashup is included.
                                double whole_total = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new String[]{}, new String[]{});
                                List<POSPayout> list = DOCDB.searchPOSPayouts(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new HashMap<>(), "",0,0);
                                return ReportUtils.GenerateTill_Report(curActivity, myDB, "", b, myDOC, list, whole_total);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // In RxJava 3 a null return from fromCallable is signalled to onError
                            // as a NullPointerException. A failed generation therefore ends in
                            // onError, not in onNext with null.
                            return null;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(File outputFileDir) {
                                curActivity.dlg.StatusView(false,"");
                                if(outputFileDir!=null){
                                    try {
                                        Utils.OpenPDF(curActivity, outputFileDir);
                                    } catch (Exception ex) {
                                        dlg.ErrorDialog(ex.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The status view shown before generation is not hidden on this
                                // path.
                                dlg.ErrorDialog("Failed to generate file");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });
            btn3.setOnClickListener(view -> {
                dialog.dismiss();
                Email_Document_Till(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> string) {
                        callback.onActionComplete(string);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            btn4.setOnClickListener(view -> {
                dialog.dismiss();
                WhatsApp_Document_Till(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> string) {
                        callback.onActionComplete(string);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            btn5.setOnClickListener(view -> {
                dialog.dismiss();
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable
                        .fromCallable(() -> {
                            try {
                                return ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, "",myDOC);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // As with the PDF, a null return here arrives at onError, which passes
                            // the exception to callback.
                            return null;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(File outputFileDir) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    if (outputFileDir != null) {
                                        SparseArray<String> map=new SparseArray<>();
                                        // OpenFile returns an empty string on success and an error
                                        // message otherwise. That message is reported with code
                                        // "X".
                                        final String err= Utils.OpenFile(curActivity, outputFileDir);
                                        if(!err.isEmpty()) {
                                            map.put(0,"X");
                                            map.put(1,err);
                                        }
                                        else{
                                            map.put(0,"0");
                                            map.put(1,"Done");
                                        }
                                        callback.onActionComplete(map);
                                    }
                                    else {
                                        SparseArray<String> map=new SparseArray<>();
                                        map.put(0, "X");
                                        map.put(1, "Failed to generate file..");
                                        callback.onActionComplete(map);
                                    }
                                    // The dialog is dismissed only after the result is delivered.
                                    // If an exception occurs first, it stays open.
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    callback.onActionError(ex);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });
            // The till name is inserted into HTML, so the title renders it in bold.
            title.setText(Utils.fromHtml("Print <b>#" + myDOC.NAME + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            callback.onActionError(ex);
        }
    }

}
