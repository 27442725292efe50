package za.co.melsania.standalonetill.views.ui;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;

/**
 * Shows the stock transaction list and turns a chosen transaction into the matching option dialog
 * for its source document. Every dialog reports back through an ActionListenerCallback. Key 0 of
 * the results holds a code, where "0" means success, and key 1 holds a message.
 */
public class STKTransactionsActivity extends MyAppActivity {
    hubDB myDB;
    accountDB ACCDB;
    documentDB DOCDB;
    private MyAppActivity curActivity;
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Picks the document lookup from TXTP. The two list checks ignore case, but the "STKAD" prefix
     * check does not. Nothing happens when the transaction or its TXTP is null, when the type
     * matches no branch, or when the lookup returns no record.
     */
    protected void TXAN_Options(STKTxan txan) {
        if (txan != null && txan.TXTP != null) {
            Log.e("TXAN", txan.CO + "|" + txan.BRANCH + "|" + txan.TXTP + "|" + txan.DOCNO);
            if (Arrays.stream(new String[]{"POSCSH", "POSCSR", "POSASL", "POSART", "DEBPMT", "DEBPMX"}).anyMatch(s -> s.equalsIgnoreCase(txan.TXTP))) {
                DOCHeader header = DOCDB.getDOCHeader_DOCNO(txan.CO, txan.BRANCH, txan.TXTP, txan.DOCNO);
                if (header != null) {
                    Log.e("DOC", header.TXTP + "|" + header.DocNo);
                    DocOptions_Document(header);
                }
            } else if (Arrays.stream(new String[]{"STKGRV", "STKIBI", "STKRTD", "CRDINV", "CRDDBN"}).anyMatch(s -> s.equalsIgnoreCase(txan.TXTP))) {
                STKGRVHEAD head = DOCDB.getSTKGRVHEAD(txan.CO, txan.BRANCH, txan.TXTP, txan.DOCNO);
                if (head != null) {
                    DocOptions_GRV(head);
                }
            } else if (txan.TXTP.startsWith("STKAD")) {
                // DOCNO is parsed as an int here and as a long in the fallback below. A stock take
                // batch is tried first, and a stock document header only if no batch exists.
                STKSTakeHead batHead = DOCDB.getSTKSTakeHead(txan.CO, txan.BRANCH, Utils.String2Int(txan.DOCNO));
                if (batHead != null) {
                    DocOptions_BATCH(batHead);
                } else {
                    // The type is always "STKADJ" here, whatever STKAD-prefixed TXTP the
                    // transaction carries.
                    STKDocHdr docHdr = DOCDB.getSTKDocHdr(txan.CO, txan.BRANCH, "STKADJ", Utils.String2Long(txan.DOCNO));
                    if (docHdr != null) {
                        DocOptions_STKDOC(docHdr);
                    }

                }
            }
        }
    }

    /**
     * Uses the standalonetill layout and ids, fully qualified because the imported R belongs to
     * genesissystems. Any exception while building the dialog is shown in the activity's error
     * dialog.
     */
    protected void DocOptions_Document(DOCHeader header) {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView vFoot = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(view1 -> dlg.dismiss());

            Button btn1 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn1);// View
            Button btn2 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn2);// Print
            Button btn3 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn5);// WhatsApp
            Button btn6 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn6);// PDF

            // Payment documents (TXTP starting with "DEBPM") get no View button, so only Print is
            // offered.
            if (header.TXTP.startsWith("DEBPM")) {
                btn1.setVisibility(View.GONE);
            } else {
                btn1.setVisibility(View.VISIBLE);
            }

            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));
            btn5.setText(Utils.fromHtml("WhatsApp"));
            btn6.setText(Utils.fromHtml("PDF"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);// View Document
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);// Print Document

            btn1.setOnClickListener(view1 -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("DOCHEADER", header);
                // The line viewer is launched before this dialog closes. The header travels as the
                // "DOCHEADER" extra.
                launchActivity.launch(intent);
                dlg.dismiss();
            });


            btn2.setOnClickListener(view2 -> {
                PrintOptions_Document(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String Code = Utils.Number_Map_String(results, 0);
                        String Message = Utils.Number_Map_String(results, 1);
                        // A "0" code passes silently and any other code shows the message. An
                        // empty code is also treated as a failure and shows the message.
                        if (!Code.isEmpty()) {
                            if (!Code.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }

                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
                dlg.dismiss();
            });

            vFoot.setText(Utils.fromHtml("<b>#" + header.DocNo + "</b>"));
            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Offers output formats for a document and forwards every outcome to callback. Exceptions
     * while building the dialog go to onActionError rather than to an error dialog.
     */
    protected void PrintOptions_Document(DOCHeader header, ActionListenerCallback callback) {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView vFoot = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view1 -> dlg.dismiss());

            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);
            Button btn5 = dlg.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn5.setVisibility(View.GONE);
            // eMail shows only when this company parameter is non-empty. WhatsApp shows only when
            // the system parameter equals "Y" in any case.
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);//Enable eMailing
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);//Enable WhatsApp

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);// Print
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);// PDF
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);// eMail
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);// Whatsapp

            btn1.setOnClickListener(view1 -> {

                // The slip result is passed through unchanged. The dialog closes as soon as
                // printing starts, without waiting for the callback.
                PrintingSale(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });

                dlg.dismiss();
            });
            btn2.setOnClickListener(view1 -> {
                // The chooser closes before the status view appears, so only the progress
                // indicator stays on screen while the file is built.
                dlg.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");

                // The database reads and PDF generation run on the io scheduler, and the result is
                // handled on the main thread where the views are touched.
                Observable.fromCallable(() -> {
                    try {
                        SysSalesRep salesRep = myDB.getSalesRep(header.CO, header.BRANCH, header.SalesRep);
                        SysBranch branch = myDB.getSysBranch(header.CO, header.SourceBranch);
                        POSTillMaster posTillMaster = myDB.getPOSTillMaster(header.CO, header.BRANCH, header.TillNo);
                        DEBMaster debMaster = ACCDB.getDEBMaster(header.CO, header.BRANCH, header.Account, header.AP, "");
                        List<DOCDetails> details = DOCDB.getDOCDetails(header.CO, header.BRANCH, header.TXTP, header.DocNo);

                        return PrintUtil.GenerateDocheader_PDF(curActivity, branch, "", posTillMaster, debMaster, salesRep, header, details);
                    } catch (Exception e1) {
                        e1.fillInStackTrace();
                    }
                    return null;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(File file) {
                                // The status view is cleared before the file is opened, so it is
                                // gone even if opening fails and the error path runs.
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    if (file != null) {
                                        Utils.OpenPDF(curActivity, file);

                                        SparseArray<String> data = new SparseArray<>();
                                        // Reported as success once the PDF has been handed to the
                                        // viewer.
                                        data.put(0, "0");
                                        data.put(1, "Done");
                                        callback.onActionComplete(data);

                                    } else {
                                        SparseArray<String> data = new SparseArray<>();
                                        data.put(0, "X");
                                        data.put(1, "Failed to generate file..");
                                        callback.onActionComplete(data);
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
                            public void onComplete() {
                            }
                        });
            });
            btn3.setOnClickListener(view1 -> {
                dlg.dismiss();
                Email_Document(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            btn4.setOnClickListener(view1 -> {
                dlg.dismiss();
                WhatsApp_Document(header, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });

            vFoot.setText(Utils.fromHtml("Print <b>#" + header.TXTP + "/" + header.DocNo + "</b>"));
            dlg.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Does not send mail itself. It saves a MailTrigger that points at a freshly generated PDF,
     * then registers the mail worker. Closing the dialog reports "X"/"Cancelled".
     */
    private void Email_Document(DOCHeader header, ActionListenerCallback callback) {
        try {

            // The debtor is read before the dialog is built so its Email can prefill the To field.
            // If no debtor is found, reading Email throws, and the outer catch reports that
            // through onActionError.
            DEBMaster master = ACCDB.getDEBMaster(header.CO, header.BRANCH, header.Account, header.AP, "");

            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);
            TextView vtitle = dlg.findViewById(R.id.title);
            TextView vmessage = dlg.findViewById(R.id.message);
            ImageButton btn_close = dlg.findViewById(R.id.btnClose);
            btn_close.setOnClickListener(view1 -> {
                SparseArray<String> results = new SparseArray<>();
                results.put(0, "X");
                results.put(1, "Cancelled");
                callback.onActionComplete(results);
                dlg.dismiss();
            });

            NoImeEditText txtTo = dlg.findViewById(R.id.txtTo);
            // These fields take no soft keyboard input. Text comes from the full keyboard helper,
            // which writes result key 2 into the field only on code "0" and otherwise shows key 1.
            // Helper errors are ignored.
            txtTo.setOnClickListener(view22 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results2) {
                            String code = Utils.Number_Map_String(results2, 0);
                            String msg = Utils.Number_Map_String(results2, 1);
                            String data = Utils.Number_Map_String(results2, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtTo.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dlg.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dlg.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(view22 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results2) {
                            String code = Utils.Number_Map_String(results2, 0);
                            String msg = Utils.Number_Map_String(results2, 1);
                            String data = Utils.Number_Map_String(results2, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtSubject.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dlg.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view22 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results2) {
                            String code = Utils.Number_Map_String(results2, 0);
                            String msg = Utils.Number_Map_String(results2, 1);
                            String data = Utils.Number_Map_String(results2, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtMessage.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button button = dlg.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);

            StringBuilder message = new StringBuilder();
            message.append("Account: <b>").append(header.Account).append("</b><br>");

            // Empty date and reference lines are left out of the summary. Both fields must be
            // non-null for isEmpty to work.
            if (!header.TranDate.isEmpty()) {
                message.append("Date: <b>").append(header.TranDate).append("</b><br>");
            }

            if (!header.Reference.isEmpty()) {
                message.append("Ref.: <b>").append(header.Reference).append("</b><br>");
            }
            message.append("Line(s): <b>").append(header.DetailLines).append("</b>");

            vmessage.setText(Utils.fromHtml(message.toString()));
            vmessage.setVisibility(View.VISIBLE);

            txtTo.setText(master.Email);
            txtSubject.setText(header.Details);
            txtMessage.setText("Please find attached document.");

            button.setOnClickListener(view32 -> {
                // The fields are checked in the order To, subject, message. The first empty one
                // gets an error and the handler returns, so the dialog stays open and nothing is
                // queued.
                String mailto = Objects.requireNonNull(txtTo.getText()).toString();
                String mailmessage = Objects.requireNonNull(txtMessage.getText()).toString();
                String mailsubject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (mailto.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (mailsubject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (mailmessage.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");

                Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        MailTrigger trigger = new MailTrigger();
                        trigger.CO = header.CO;
                        trigger.BRANCH = header.BRANCH;
                        trigger.TASK_ACTION = "";
                        trigger.TRIES = 0;
                        // Every document type is queued under the "INVOICE" task, whatever its
                        // TXTP.
                        trigger.TASK = "INVOICE";
                        trigger.MAIL_TO = mailto;
                        trigger.MAIL_BODY = mailmessage;
                        trigger.MAIL_SUBJECT = mailsubject;
                        trigger.TXTP = String.valueOf(header.TXTP);
                        trigger.DOCNO = String.valueOf(header.DocNo);
                        trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        trigger.STATUS = "0";
                        trigger.STOCKCODE = "";
                        trigger.LINKCODE = "";
                        trigger.ACCOUNT = header.Account;

                        SysSalesRep salesRep = myDB.getSalesRep(header.CO, header.BRANCH, header.SalesRep);
                        SysBranch branch = myDB.getSysBranch(header.CO, header.SourceBranch);
                        POSTillMaster posTillMaster = myDB.getPOSTillMaster(header.CO, header.BRANCH, header.TillNo);
                        List<DOCDetails> details = DOCDB.getDOCDetails(header.CO, header.BRANCH, header.TXTP, header.DocNo);

                        // The file name is built from type and number, e.g. TXTP "POSCSH" and
                        // DocNo 123 give "POSCSH_123.pdf". Any existing file with that name is
                        // deleted first so an older PDF is not attached, and a failed delete is
                        // ignored.
                        String fileNAME = header.TXTP + "_" + header.DocNo + ".pdf";
                        File file_DIR = new File(GENESIS.PDF_DIR, fileNAME);
                        try {
                            if (file_DIR.exists()) {
                                file_DIR.delete();
                            }
                        } catch (Exception e2) {
                            e2.fillInStackTrace();
                        }

                        File file = PrintUtil.GenerateDocheader_PDF(curActivity, branch, file_DIR.getPath(), posTillMaster, master, salesRep, header, details);
                        // If no file comes back, PARAM_1 is left unset and the trigger is still
                        // saved.
                        if (file != null) {
                            trigger.PARAM_1 = file.getAbsolutePath();
                        }

                        // The outcome of saving the trigger decides the result code: "0" when
                        // saved, "X" when not.
                        if (myDB.updateMailTrigger(trigger)) {
                            results.put(0, "0");
                            results.put(1, "Mail Trigger Saved");
                        } else {
                            results.put(0, "X");
                            results.put(1, "Failed to create Mail trigger");
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // Any failure while building or saving the trigger becomes an "X" result
                        // carrying the exception message, rather than an Rx error.
                        results.put(0, "X");
                        results.put(1, e.getMessage());
                    }
                    // The callable always returns a non-null array, so onNext runs on both success
                    // and failure.
                    return results;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> data) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // The mail worker is registered after every result, including
                                    // failures. Its name includes the current app id.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(data);
                                } catch (Exception e2) {
                                    callback.onActionError(e2);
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
                // The dialog closes as soon as the background job starts. The outcome arrives
                // later through callback.
                dlg.dismiss();
            });

            vtitle.setText(Utils.fromHtml("eMail <b>#" + header.TXTP + "/" + header.DocNo + "</b>"));
            dlg.show();

        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
}
