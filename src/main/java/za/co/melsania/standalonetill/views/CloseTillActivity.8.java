package za.co.melsania.standalonetill.views;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class CloseTillActivity extends MyAppActivity {

    /**
     * Must be set before Print_TILL_Options or Email_Document runs; dialogs and status views are
     * built on it, and if it is null the failure ends up in onActionError.
     */
    private MyAppActivity curActivity=null;
    hubDB myDB = null;


    /**
     * Used from io-scheduler threads for totals, payouts and Excel generation, as well as from the
     * main thread.
     */
    documentDB DOCDB = null;
    stockDB STKDB = null;

    /**
     * Defaults to false, so the options dialog is shown unless a blind cashup is flagged.
     */
    private boolean BLIND_CASHUP = false;


    /**
     * Shows the output options for a till cashup: slip, PDF, eMail, WhatsApp, Excel. Results reach
     * listenerCallback as a SparseArray: key 0 is "0" for success or "X" for failure, and key 1 is
     * a message. Any exception while building the dialog goes to onActionError instead.
     */
    protected void Print_TILL_Options(POSTillMaster myDOC, ActionListenerCallback listenerCallback){
        try {

            // With a blind cashup the options dialog is skipped and success is reported at once,
            // unless system setting 957 is "Y" (case-insensitive).
            if(BLIND_CASHUP && !Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,957).equalsIgnoreCase("Y")) {
                SparseArray<String> response = new SparseArray<>();
                response.put(0,"0");
                response.put(1,"Done");

                listenerCallback.onActionComplete(response);
                return;
            }

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);

            dialog.setContentView(R.layout.dlg_profile_tasks);

            TextView title = (TextView)dialog.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);
            // Closing counts as success ("0"/"Done"), unlike the email dialog, where closing
            // reports "X"/"Cancelled".
            btnClose.setOnClickListener(v -> {

                SparseArray<String> response = new SparseArray<>();
                response.put(0,"0");
                response.put(1,"Done");

                listenerCallback.onActionComplete(response);

                dialog.dismiss();
            });

            Button btn1 = (Button)dialog.findViewById(R.id.btn1);
            Button btn2 = (Button)dialog.findViewById(R.id.btn2);
            Button btn3 = (Button)dialog.findViewById(R.id.btn3);
            Button btn4 = (Button)dialog.findViewById(R.id.btn4);
            Button btn5 = (Button)dialog.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            // eMail is offered only when company parameter 58 is non-empty, and WhatsApp only when
            // system parameter 197 is "Y".
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty() ? View.GONE : View.VISIBLE );
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            btn5.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));
            btn5.setText(Utils.fromHtml("Excel"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50),null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50),null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50),null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50),null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.excel_50),null, null);

            btn1.setOnClickListener(view -> {

                //Open Print Dialog
                PrintingTIllReport(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listenerCallback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable cause) {
                        listenerCallback.onActionError(cause);
                    }
                });
                // Dismissed right after printing starts; the print result is passed through to the
                // caller unchanged.
                dialog.dismiss();
            });

            // The options dialog stays open and listenerCallback is not called from this path, so
            // the user can still pick another option after the PDF opens.
            btn2.setOnClickListener(view -> {


                // Must be hidden again in onNext; the report is built on the io scheduler and the
                // result is handled back on the main thread.
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {

                    try {

                        SysBranch branch = myDB.getSysBranch(myDOC.CO,myDOC.Branch);

                        double CASHUPTOTAL = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new String[]{},new String[]{});
                        List<POSPayout> payouts = DOCDB.searchPOSPayouts(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new HashMap<>(),"",0,0);


                        return ReportUtils.GenerateTill_Report(curActivity, myDB, "", branch, myDOC, payouts,CASHUPTOTAL);
                    }catch(Exception e){
                        e.fillInStackTrace();
                        // RxJava 3 does not allow a null emission, so returning null here ends the
                        // stream in onError with a NullPointerException rather than reaching
                        // onNext with null.
                        return null;
                    }



                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull File file) {
                                // Hides the progress view before the PDF viewer opens.
                                curActivity.dlg.StatusView(false,"");
                                if(file != null){
                                    try{
                                        Utils.OpenPDF(curActivity,file);
                                    }catch (Exception e){
                                        dlg.ErrorDialog(e.getMessage());
                                    }

                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                dlg.ErrorDialog("Failed to generate file");

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            });

            // The options dialog closes before the mail form opens, so cancelling the mail does
            // not return to these options.
            btn3.setOnClickListener(v -> {
                //Open Mail Dialog

                dialog.dismiss();

                Email_Document(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listenerCallback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable cause) {
                        listenerCallback.onActionError(cause);
                    }
                });

            });

            btn4.setOnClickListener(v -> {
                //Open WhatsApp Dialog
                dialog.dismiss();
                WhatsApp_Document(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        listenerCallback.onActionComplete(response);
                    }

                    @Override
                    public void onActionError(Throwable cause) {
                        listenerCallback.onActionError(cause);
                    }
                });

            });

            btn5.setOnClickListener(v -> {

                //Open Excel Dialog
                dialog.dismiss();


                // Same background pattern as the PDF option; the Excel result is reported to
                // listenerCallback, whereas the PDF option reports nothing.
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {

                    try {

                        return ReportUtils.GenerateTill_Report_Excel(curActivity, myDB,DOCDB,STKDB,"",myDOC);
                    }catch(Exception e){
                        e.fillInStackTrace();
                        // As with the PDF path, returning null here ends the stream in onError,
                        // which forwards to listenerCallback.onActionError; the options dialog is
                        // already dismissed by then.
                        return null;
                    }



                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull File file) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    if(file != null){
                                        SparseArray<String> response = new SparseArray<>();
                                        // An empty string from OpenFile means the file opened;
                                        // anything else is the error text returned as an "X"
                                        // response.
                                        String openError = Utils.OpenFile(curActivity,file);
                                        if(!openError.isEmpty()) {
                                            response.put(0, "X");
                                            response.put(1, openError);
                                        }else{
                                            response.put(0, "0");
                                            response.put(1, "Done");
                                        }

                                        listenerCallback.onActionComplete(response);


                                    }else{
                                        SparseArray<String> response = new SparseArray<>();
                                        response.put(0, "X");
                                        response.put(1, "Failed to generate file..");

                                        listenerCallback.onActionComplete(response);
                                    }

                                    dialog.dismiss();
                                }catch (Exception e){
                                    listenerCallback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                listenerCallback.onActionError(e);

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            });

            title.setText(Utils.fromHtml("Print <b>#"+myDOC.NAME+"</b>"));
            dialog.show();
        }catch(Exception e){
            listenerCallback.onActionError(e);
        }
    }

    /**
     * Prefills a mail form for the cashup. On send it builds the PDF and Excel reports in the
     * background and saves a MailTrigger that carries their paths. Nothing is mailed directly
     * here.
     */
    private void Email_Document(POSTillMaster myDOC, ActionListenerCallback listenerCallback){
        try{

            // Read on the calling thread before the dialog exists; the branch email becomes the
            // default recipient.
            SysBranch branch = myDB.getSysBranch(myDOC.CO,myDOC.Branch);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);

            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = dialog.findViewById(R.id.title);
            TextView long_message = (TextView)dialog.findViewById(R.id.message);


            ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);
            // Closing without sending reports "X"/"Cancelled" to the caller.
            btnClose.setOnClickListener(view -> {
                SparseArray<String> response = new SparseArray<>();
                response.put(0,"X");
                response.put(1,"Cancelled");
                listenerCallback.onActionComplete(response);
                dialog.dismiss();

            });

            // Tapping opens the in-app full keyboard. Its response carries the code at key 0, an
            // error message at key 1 and the typed text at key 2. Only code "0" replaces the field
            // text.
            NoImeEditText txtTo = (NoImeEditText) dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try{

                    Utils.OpenFullKeyboard(curActivity,txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String code = Utils.Number_Map_String(response,0);
                            String msg = Utils.Number_Map_String(response,1);
                            String result = Utils.Number_Map_String(response,2);
                            if(code.equalsIgnoreCase("0"))
                                txtTo.setText(result);
                            else
                                curActivity.dlg.ErrorDialog(msg);
                        }

                        // Keyboard errors are ignored and the field keeps its current text.
                        @Override
                        public void onActionError(Throwable cause) {

                        }
                    });

                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });


            NoImeEditText txtSubject = (NoImeEditText) dialog.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = (TextInputLayout) dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(view -> {
                try{

                    Utils.OpenFullKeyboard(curActivity,txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String code = Utils.Number_Map_String(response,0);
                            String msg = Utils.Number_Map_String(response,1);
                            String result = Utils.Number_Map_String(response,2);
                            if(code.equalsIgnoreCase("0"))
                                txtSubject.setText(result);
                            else
                                curActivity.dlg.ErrorDialog(msg);
                        }

                        @Override
                        public void onActionError(Throwable cause) {

                        }
                    });

                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = (NoImeEditText) dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try{

                    Utils.OpenFullKeyboard(curActivity,txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String code = Utils.Number_Map_String(response,0);
                            String msg = Utils.Number_Map_String(response,1);
                            String result = Utils.Number_Map_String(response,2);
                            if(code.equalsIgnoreCase("0"))
                                txtMessage.setText(result);
                            else
                                curActivity.dlg.ErrorDialog(msg);
                        }

                        @Override
                        public void onActionError(Throwable cause) {

                        }
                    });

                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btn1 = (Button)dialog.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);




            StringBuilder message = new StringBuilder();
            message.append("<b>"+myDOC.NAME+"</b>");
            message.append("<br>Till Number: <b>"+myDOC.TILLNO+"</b><br>");
            // Only a positive cashup number is shown; 0 leaves out the line.
            if(myDOC.CASHUPNO > 0L)
                message.append("Cashup Number: <b>"+myDOC.CASHUPNO+"</b>");


            // Each tender type is listed only when its amount is above zero.
            if(myDOC.CASH > 0){
                message.append("<br>Tendered Cash: <b>"+Utils.format2Decimal(myDOC.CASH)+"</b>");
            }
            if(myDOC.CREDITCARDS > 0) {
                message.append("<br>Tendered Cards: <b>" + Utils.format2Decimal(myDOC.CREDITCARDS) + "</b>");
            }
            if(myDOC.VOUCHERS > 0) {
                message.append("<br>Tendered Vouchers: <b>" + Utils.format2Decimal(myDOC.VOUCHERS) + "</b>");
            }
            if(myDOC.CHEQUES > 0) {
                message.append("<br>Tendered Cheques: <b>" + Utils.format2Decimal(myDOC.CHEQUES) + "</b>");
            }
            if(myDOC.TRANSFERS > 0) {
                message.append("<br>Tendered Transfers: <b>" + Utils.format2Decimal(myDOC.TRANSFERS) + "</b>");
            }

            // The four extra tender amounts share one line, e.g. 10.00 + 0 + 5.50 + 0 is shown as
            // 15.50.
            double OTHER_TENDER = myDOC.TENDERAMOUNT1 + myDOC.TENDERAMOUNT2 + myDOC.TENDERAMOUNT3 + myDOC.TENDERAMOUNT4;
            if(OTHER_TENDER > 0) {
                message.append("<br>Tendered Other: <b>" + Utils.format2Decimal(OTHER_TENDER) + "</b>");
            }

            long_message.setText(Utils.fromHtml(message.toString()));
            long_message.setVisibility(View.VISIBLE);





            txtTo.setText(branch.BREmail);



            // e.g. CASHUPNO 42 on till 3 gives "Cashup Report #42[3]".
            txtSubject.setText("Cashup Report #"+myDOC.CASHUPNO+"["+myDOC.TILLNO+"]");
            txtMessage.setText("Please find attached document.");

            btn1.setOnClickListener(view -> {

                    String to = Objects.requireNonNull(txtTo.getText()).toString();
                    String message1 = Objects.requireNonNull(txtMessage.getText()).toString();
                    String subject = Objects.requireNonNull(txtSubject.getText()).toString();

                    // Checked in the order To, Subject, Message. The first empty field gets the
                    // error and nothing is generated. Text that is only spaces passes.
                    if(to.isEmpty()){
                        txtTo.setError("Please enter to address(s)");
                        return;
                    }
                    if(subject.isEmpty()){
                        txtSubject.setError("Please enter subject");
                        return;
                    }

                    if(message1.isEmpty()){
                        txtMessage.setError("Please enter message body");
                        return;
                    }

                    curActivity.dlg.StatusView(true,"Generating file(s)...");
                    Observable.fromCallable(() -> {

                        SparseArray<String> response = new SparseArray<>();

                        try {



                            MailTrigger mailTrigger = new MailTrigger();

                            mailTrigger.CO = myDOC.CO;
                            mailTrigger.BRANCH = myDOC.Branch;
                            mailTrigger.TASK_ACTION = "";
                            mailTrigger.TRIES = 0;
                            mailTrigger.TASK = "CASHUP_REPORT";

                            mailTrigger.MAIL_TO = to;
                            mailTrigger.MAIL_BODY = message1;
                            mailTrigger.MAIL_SUBJECT = subject;


                            // The trigger is keyed to the cashup by DOCNO, with the till number
                            // stored in ACCOUNT.
                            mailTrigger.DOCNO = String.valueOf(myDOC.CASHUPNO);
                            mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            mailTrigger.STATUS = "0";

                            mailTrigger.STOCKCODE = "";
                            mailTrigger.LINKCODE = "";
                            mailTrigger.ACCOUNT = myDOC.TILLNO;



                            File pdfReport = null;
                            File excelFile = null;

                            // Branch and payouts are re-read on the io thread rather than reusing
                            // the branch read when the dialog opened.
                            SysBranch branch1 = myDB.getSysBranch(myDOC.CO,myDOC.Branch);
                            List<POSPayout> payouts = DOCDB.searchPOSPayouts(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new HashMap<>(),"",0,0);

                            // Fixed name per cashup, e.g. CASHUPNO 42 gives CASHUP_42.pdf.
                            // Deleting an existing file first stops an earlier run's report from
                            // being attached; a failed delete is ignored.
                            String PDF_NAME = "CASHUP_"+myDOC.CASHUPNO+".pdf";


                            File PDF_FILE = new File(GENESIS.PDF_DIR,PDF_NAME);

                            try
                            {
                                if (PDF_FILE.exists()) {
                                    PDF_FILE.delete();
                                }
                            }catch (Exception e){
                                e.fillInStackTrace();
                            }

                            double CASHUPTOTAL = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO,myDOC.Branch,myDOC.TILLNO,myDOC.CASHUPNO,new String[]{},new String[]{});


                            pdfReport = ReportUtils.GenerateTill_Report(curActivity, myDB, PDF_FILE.getPath(), branch1, myDOC, payouts,CASHUPTOTAL);

                            // A failed PDF leaves PARAM_1 unset, but the trigger is still saved,
                            // without that attachment. PARAM_2 below follows the same rule.
                            if(pdfReport != null) {
                                mailTrigger.PARAM_1 = pdfReport.getAbsolutePath();
                            }


                            // e.g. CASHUPNO 42 gives CASHUP_42_SHEETS.xlsx in EXCEL_DIR; it is
                            // replaced the same way as the PDF.
                            String EXCEL_NAME = "CASHUP_"+myDOC.CASHUPNO+"_SHEETS.xlsx";


                            File EXCEL_FILE = new File(GENESIS.EXCEL_DIR,EXCEL_NAME);

                            try
                            {
                                if (EXCEL_FILE.exists()) {
                                    EXCEL_FILE.delete();
                                }
                            }catch (Exception e){
                                e.fillInStackTrace();
                            }


                            excelFile = ReportUtils.GenerateTill_Report_Excel(curActivity, myDB,DOCDB,STKDB,EXCEL_FILE.getPath(),myDOC);

                            if(excelFile != null) {
                                mailTrigger.PARAM_2 = excelFile.getAbsolutePath();
                            }


                            // The trigger is saved whether or not either attachment was produced;
                            // only the save result decides "0" or "X".
                            if (myDB.updateMailTrigger(mailTrigger)) {
                                response.put(0,"0");
                                response.put(1,"Mail Trigger Saved");

                            } else {
                                response.put(0,"X");
                                response.put(1,"Failed to create Mail trigger");
                            }

                        } catch (Exception e) {
                            e.fillInStackTrace();
                            response.put(0,"X");
                            response.put(1,e.getMessage());

                        }
                        return response;

                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {


                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> response) {
                                    curActivity.dlg.StatusView(false,"");

                                    try{
                                        // Runs whether the trigger was saved ("0") or not ("X").
                                        // If registering throws, the caller gets onActionError
                                        // instead of the response.
                                        Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                                        listenerCallback.onActionComplete(response);
                                    }catch (Exception e){
                                        listenerCallback.onActionError(e);
                                    }

                                }

                                @Override
                                public void onError(@NonNull Throwable e) {


                                    listenerCallback.onActionError(e);

                                }

                                @Override
                                public void onComplete() {

                                }

                            });

                    // Dismissed straight after subscribing, before the files are built; the
                    // outcome only reaches the caller later through listenerCallback.
                    dialog.dismiss();
            });


            title.setText(Utils.fromHtml("eMail <b>#"+myDOC.CASHUPNO+"</b>"));
            dialog.show();


        }catch(Exception e){
            e.fillInStackTrace();
            listenerCallback.onActionError(e);
        }
    }

}
