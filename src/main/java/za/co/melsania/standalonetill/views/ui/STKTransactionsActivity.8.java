package za.co.melsania.standalonetill.views.ui;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;

public class STKTransactionsActivity extends MyAppActivity {

    private MyAppActivity curActivity;
    hubDB myDB;
    documentDB DOCDB;

    /**
     * Offers the output choices for one stock take batch. Results use the shared convention: key 0
     * is "0" on success or "X" on failure, key 1 is the message. Any exception while building the
     * dialog goes to onActionError.
     */
    protected void PrintOptions_BATCH(STKSTakeHead stkSTakeHead, ActionListenerCallback callback){
        try {
            GenesisDialog dlgFilter = new GenesisDialog(curActivity, Gravity.CENTER);
            dlgFilter.setContentView(R.layout.dlg_profile_tasks);

            TextView title = dlgFilter.findViewById(R.id.title);

            ImageButton btnClose = dlgFilter.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlgFilter.dismiss());

            Button btn1 = dlgFilter.findViewById(R.id.btn1);
            Button btn2 = dlgFilter.findViewById(R.id.btn2);
            Button btn3 = dlgFilter.findViewById(R.id.btn3);
            Button btn4 = dlgFilter.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);

            // The eMail button shows only when company parameter 58 is non-empty; WhatsApp shows
            // only when system parameter 197 equals "Y", case ignored.
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty() ? View.GONE : View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            // Slip starts printing and then dismisses, whereas the other buttons dismiss first.
            btn1.setOnClickListener(v ->{
                PrintingBATCH(stkSTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                dlgFilter.dismiss();
            });

            btn2.setOnClickListener(v -> {
                // The choice dialog is dismissed before the status view appears so the two are not
                // stacked.
                dlgFilter.dismiss();
                curActivity.dlg.StatusView(true,"Generating file...");
                // Database reads and PDF generation run on the io scheduler; results come back on
                // the main thread because onNext touches the status view and opens the PDF.
                Observable.fromCallable(() -> {
                    try {
                        SysBranch branch = myDB.getSysBranch(stkSTakeHead.CO, stkSTakeHead.BRANCH);
                        SYSWH wh = myDB.getSysWH(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.WH);
                        List<STKSTakeSummary> summary = DOCDB.getSTKSTakeSummary(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.BatchNo);
                        return PrintUtil.GenerateSTKTAKE_PDF(curActivity,branch, "", stkSTakeHead,wh,summary);
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(File pdf_file) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    if (pdf_file != null) {
                                        Utils.OpenPDF(curActivity,pdf_file);
                                        SparseArray<String> resp = new SparseArray<>();
                                        resp.put(0, "0");
                                        resp.put(1, "Done");
                                        callback.onActionComplete(resp);
                                    } else {
                                        SparseArray<String> resp = new SparseArray<>();
                                        resp.put(0, "X");
                                        resp.put(1, "Failed to generate file..");
                                        callback.onActionComplete(resp);
                                    }
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() { }
                        });
            });

            btn3.setOnClickListener(v -> {
                dlgFilter.dismiss();
                Email_BATCH(stkSTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            btn4.setOnClickListener(v -> {
                dlgFilter.dismiss();
                WhatsApp_BATCH(stkSTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            title.setText(Utils.fromHtml("Print <b>#" + stkSTakeHead.BatchNo + "</b>"));
            dlgFilter.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Collects recipients, subject and body, then queues a mail trigger with a freshly generated
     * PDF. Closing without sending reports "X" / "Cancelled".
     */
    private void Email_BATCH(STKSTakeHead stkSTakeHead, ActionListenerCallback callback){
        try {
            // Read before the dialog is built because it supplies the default recipient and is
            // reused for the PDF header in the background job.
            SysBranch branch = myDB.getSysBranch(stkSTakeHead.CO, stkSTakeHead.BRANCH);

            GenesisDialog dlgFilter = new GenesisDialog(curActivity,Gravity.CENTER);
            dlgFilter.setContentView(R.layout.dialog_send_message);

            TextView lblTitle = dlgFilter.findViewById(R.id.title);
            TextView lblInfo = dlgFilter.findViewById(R.id.message);
            ImageButton btnClose = dlgFilter.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(v -> {
                SparseArray<String> resp = new SparseArray<>();
                resp.put(0, "X");
                resp.put(1, "Cancelled");
                callback.onActionComplete(resp);
                dlgFilter.dismiss();
            });

            NoImeEditText txtTo = dlgFilter.findViewById(R.id.txtTo);
            // These fields have no system keyboard; a tap opens the full on-screen keyboard. Key 0
            // "0" accepts the text in key 2, anything else shows key 1 as an error. Keyboard
            // errors are ignored.
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String error_no = Utils.Number_Map_String(result, 0);
                            String error_msg = Utils.Number_Map_String(result, 1);
                            String data = Utils.Number_Map_String(result, 2);
                            if (error_no.equalsIgnoreCase("0")) {
                                txtTo.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(error_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dlgFilter.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dlgFilter.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String error_no = Utils.Number_Map_String(result, 0);
                            String error_msg = Utils.Number_Map_String(result, 1);
                            String data = Utils.Number_Map_String(result, 2);
                            if (error_no.equalsIgnoreCase("0")) {
                                txtSubject.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(error_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dlgFilter.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String error_no = Utils.Number_Map_String(result, 0);
                            String error_msg = Utils.Number_Map_String(result, 1);
                            String data = Utils.Number_Map_String(result, 2);
                            if (error_no.equalsIgnoreCase("0")) {
                                txtMessage.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(error_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            Button btnAdd = dlgFilter.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // Status codes are matched case-insensitively; an unknown code is shown as stored. A
            // null Status throws here and ends in onActionError without showing the dialog.
            switch (stkSTakeHead.Status.toUpperCase()){
                case "O": builder.append("Status: <b>OPEN</b><br>"); break;
                case "C": builder.append("Status: <b>Counting</b><br>"); break;
                case "A": builder.append("Status: <b>Adjusted (Closed)</b><br>"); break;
                case "P": builder.append("Status: <b>Pending Adjustment</b><br>"); break;
                default: builder.append("Status: <b>").append(stkSTakeHead.Status).append("</b><br>"); break;
            }

            // Values are shown with two decimals for the summary text only.
            builder.append("<br>Count Value: <b>").append(Utils.format2Decimal(stkSTakeHead.CountValue)).append("</b><br>");
            builder.append("Stock Value: <b>").append(Utils.format2Decimal(stkSTakeHead.StockValue)).append("</b><br>");
            builder.append("Adjust Value: <b>").append(Utils.format2Decimal(stkSTakeHead.AdjustValue)).append("</b><br>");
            builder.append("Batch Date: <b>").append(stkSTakeHead.BatchDate).append("</b>");


            lblInfo.setText(Utils.fromHtml(builder.toString()));
            lblInfo.setVisibility(View.VISIBLE);

            // Defaults that the user may overwrite before sending.
            txtTo.setText(branch.BREmail);
            txtSubject.setText(stkSTakeHead.Details);
            txtMessage.setText("Please find attached document.");


            btnAdd.setOnClickListener(v -> {
                // Checked in the order To, subject, body; the first empty field gets the error and
                // nothing is queued. Whitespace alone counts as filled.
                final String toAddresses = Objects.requireNonNull(txtTo.getText()).toString();
                final String msgBody = Objects.requireNonNull(txtMessage.getText()).toString();
                final String subject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (toAddresses.isEmpty()){
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (subject.isEmpty()){
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (msgBody.isEmpty()){
                    txtMessage.setError("Please enter message body");
                    return;
                }

                // Shown before the background job and hidden in onNext.
                curActivity.dlg.StatusView(true,"Generating file(s)...");

                Observable.fromCallable(() -> {
                    SparseArray<String> resp = new SparseArray<>();
                    try {
                        MailTrigger mailTrigger = new MailTrigger();
                        mailTrigger.CO = stkSTakeHead.CO;
                        mailTrigger.BRANCH = stkSTakeHead.BRANCH;
                        // Empty strings and zero tries are the initial values for a new trigger;
                        // STATUS "0" is the value written for a new request.
                        mailTrigger.TASK_ACTION = "";
                        mailTrigger.TRIES = 0;
                        mailTrigger.TASK = "STKTAKE";
                        mailTrigger.MAIL_TO = toAddresses;
                        mailTrigger.MAIL_BODY = msgBody;
                        mailTrigger.MAIL_SUBJECT =  subject;
                        mailTrigger.TXTP = "STKTAKE";
                        // DOCNO holds the batch number as text so the trigger can be linked back
                        // to this batch.
                        mailTrigger.DOCNO = String.valueOf(stkSTakeHead.BatchNo);
                        mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        mailTrigger.STATUS = "0";
                        mailTrigger.STOCKCODE = "";
                        mailTrigger.LINKCODE = "";
                        mailTrigger.ACCOUNT = "";

                        SYSWH wh = myDB.getSysWH(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.WH);
                        List<STKSTakeSummary> summary = DOCDB.getSTKSTakeSummary(stkSTakeHead.CO, stkSTakeHead.BRANCH, stkSTakeHead.BatchNo);

                        // One file per batch in GENESIS.PDF_DIR, e.g. batch 42 gives
                        // "COUNT_42.pdf", so repeated sends reuse the same name.
                        StringBuilder pdfName = new StringBuilder();
                        pdfName.append("COUNT_").append(stkSTakeHead.BatchNo);
                        pdfName.append(".pdf");

                        final File pdf_file = new File(GENESIS.PDF_DIR, pdfName.toString());

                        // A file left by an earlier export of the same batch is removed first so
                        // the new PDF replaces it; a failed delete is ignored and generation still
                        // runs.
                        try {
                            if (pdf_file.exists())
                                pdf_file.delete();
                        } catch (Exception ep){
                            ep.fillInStackTrace();
                        }

                        File new_pdf = PrintUtil.GenerateSTKTAKE_PDF(curActivity,branch, pdf_file.getPath(), stkSTakeHead,wh,summary);
                        // If PDF generation returns null, PARAM_1 stays unset and the trigger is
                        // still saved, so the mail is queued without an attachment path.
                        if (new_pdf != null){
                            mailTrigger.PARAM_1 = new_pdf.getAbsolutePath();
                        }

                        // The saved flag alone decides between success and failure in the
                        // response.
                        boolean saved = myDB.updateMailTrigger(mailTrigger);
                        if (saved){
                            resp.put(0, "0");
                            resp.put(1, "Mail Trigger Saved");
                        } else {
                            resp.put(0, "X");
                            resp.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception e){
                        e.fillInStackTrace();
                        resp.put(0, "X");
                        resp.put(1, e.getMessage());
                    }
                    return resp;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(SparseArray<String> resp) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    // Mail work is registered after every response, including
                                    // failures, under a name ending in the current app id; it runs
                                    // on the main thread after the status view is hidden.
                                    Utils.RegisterMailWork(curActivity,"MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(resp);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() { }
                        });
                // The dialog closes as soon as the background job is subscribed; the outcome
                // reaches the caller only through the callback.
                dlgFilter.dismiss();
            });


            lblTitle.setText(Utils.fromHtml("eMail <b>#" + stkSTakeHead.BatchNo + "</b>"));

            dlgFilter.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
}
