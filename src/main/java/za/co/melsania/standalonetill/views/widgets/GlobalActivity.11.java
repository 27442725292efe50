package za.co.melsania.standalonetill.views.widgets;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.TILL_UTIL;

/**
 * This activity holds the shared database, printer and dialog state for till printing and expense
 * mail. The methods dereference curActivity, myDB, DOCDB and myPrinter without checks, so these
 * must be assigned before any method is called.
 */
public class GlobalActivity extends MyAppActivity {
    public documentDB DOCDB;
    public hubDB myDB;
    public MyAppActivity curActivity;
    public GenesisDialog dialog_view;
    public MyPrinter myPrinter;
    public Bitmap STORE_LOGO = null;
    public String PRINTER_DEVICE = "";
    /**
     * When true, a successful till report print is followed by a prompt to cut the receipt, and
     * the caller's callback waits until that prompt closes.
     */
    public boolean ASK_TO_CUT_SLIP = false;

    public void PrintingTIllReport(POSTillMaster myDOC, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing Till Report...");
        // Building the slip runs on an IO thread and the result is handled on the main thread. Any
        // exception while loading or formatting is swallowed and an empty builder is returned, so
        // the subscriber reports that as code "0" with "Nothing to print", not through
        // onActionError. A null myDOC takes the same path.
        Observable<StringBuilder> invoiceObservable = Observable.fromCallable(() -> {
            StringBuilder invoice = new StringBuilder();
            if (myDOC != null) {
                try {
                    SysBranch sysBranch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                    double TOTAL_ACTUAL = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new String[0], new String[0]);
                    List<POSPayout> PAYOUTS = DOCDB.searchPOSPayouts(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new HashMap<>(), "", 0, 0);
                    List<POSTillPickup> PICKUPS = myDB.getPOSTillPickups(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO);

                    return myPrinter.MyTillReport(myDB, STORE_LOGO, myDOC, sysBranch, PAYOUTS, PICKUPS, TOTAL_ACTUAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            return invoice;
        });

        invoiceObservable
                .subscribeOn(Schedulers.io()) // Run in background thread
                .observeOn(AndroidSchedulers.mainThread()) // Observe on the UI thread
                .subscribe(new Observer<StringBuilder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(StringBuilder invoice) {
                        // Handle the response (invoiceResponse)
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // myDOC.TILLNO is read only inside this branch. A null myDOC always
                            // yields an empty builder, so it never reaches this dereference.
                            if (invoice != null && !invoice.toString().isEmpty()) {
                                SparseArray<String> RESPONSE = PrintUtil.Print(curActivity, myPrinter, PRINTER_DEVICE, invoice, myDOC.TILLNO);
                                // Slot 0 equal to "0" marks a successful print. Only then is the
                                // cut prompt offered. Any other code is passed straight to the
                                // callback unchanged.
                                if (Utils.Number_Map_String(RESPONSE, 0).equalsIgnoreCase("0")) {
                                    if (ASK_TO_CUT_SLIP) {
                                        // dialog_view is replaced on every successful print with
                                        // the cut prompt enabled, so it only ever refers to the
                                        // most recent prompt.
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);
                                        TextView message = dialog_view.findViewById(R.id.message);
                                        TextView title = dialog_view.findViewById(R.id.title);
                                        ImageButton btnCancel = dialog_view.findViewById(R.id.btnClose);
                                        Button btnYes = dialog_view.findViewById(R.id.btnYes);
                                        btnYes.setText("[OK]");
                                        btnCancel.setOnClickListener(v -> dialog_view.dismiss());
                                        btnYes.setOnClickListener(v -> dialog_view.dismiss());
                                        title.setText(Utils.fromHtml("Receipt!!"));
                                        message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                                        // The callback fires from the dismiss listener, so it runs
                                        // once, after the cut prompt closes by either button or
                                        // any other dismissal, and not while the prompt is still
                                        // showing.
                                        dialog_view.setOnDismissListener(d -> {
                                            callback.onActionComplete(RESPONSE);
                                        });

                                        dialog_view.show();
                                    } else {
                                        callback.onActionComplete(RESPONSE);
                                    }
                                } else {
                                    callback.onActionComplete(RESPONSE);
                                }
                            } else {
                                // Code "0" here marks that nothing was printed but nothing went
                                // wrong, so callers treat an empty report as success.
                                SparseArray<String> RESPONSE = new SparseArray<>();
                                RESPONSE.put(0, "0");
                                RESPONSE.put(1, "Nothing to print");
                                callback.onActionComplete(RESPONSE);
                            }
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Handle the error
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void PrintingTIllOpen(POSTillMaster myDOC) {
        curActivity.dlg.StatusView(true, "Printing Till Check...");
        try {
            // The drawer is opened first, on the calling thread, before the slip is built. A
            // drawer failure is ignored, so the till check still prints.
            TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        Observable<StringBuilder> invoiceObservable = Observable.fromCallable(() -> {
            StringBuilder invoice = new StringBuilder();
            if (myDOC != null) {
                try {
                    SysBranch sysBranch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                    return myPrinter.MyTillCheck(myDB, STORE_LOGO, myDOC, sysBranch);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            return invoice;
        });

        invoiceObservable
                .subscribeOn(Schedulers.io()) // Run in background thread
                .observeOn(AndroidSchedulers.mainThread()) // Observe on the UI thread
                .subscribe(new Observer<StringBuilder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(StringBuilder invoice) {
                        // Handle the response (invoiceResponse)
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // This method has no callback. A null document or an empty slip just
                            // clears the status view, and print failures show only as a toast.
                            if (invoice != null && !invoice.toString().isEmpty()) {
                                SparseArray<String> RESPONSE = PrintUtil.Print(curActivity, myPrinter, PRINTER_DEVICE, invoice, myDOC.TILLNO);
                                if (!Utils.Number_Map_String(RESPONSE, 0).equalsIgnoreCase("0")) {
                                    // Slot 1 of the print response carries the failure text shown
                                    // to the user.
                                    Toast.makeText(curActivity, "Whoops.." + Utils.Number_Map_String(RESPONSE, 1), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(curActivity, "Whoops.." + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Handle the error
                        Toast.makeText(curActivity, "Whoops.." + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void PromptPrintExpense(POSPayout myDoc, CRDTxan objTXAN, CRDMaster objMaster) {
        try {
            // System setting 911 equal to "Y" (any case) offers a Slip / Other / No prompt. Any
            // other value, including empty, goes straight to the other print options without
            // asking.
            String Expense_Printing = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 911);
            if (Expense_Printing.equalsIgnoreCase("Y")) {
                GenesisDialog m_modal = new GenesisDialog(curActivity, Gravity.CENTER);
                m_modal.setContentView(za.co.melsania.standalonetill.R.layout.dialog_query);
                TextView title = m_modal.findViewById(za.co.melsania.standalonetill.R.id.title);
                TextView message = m_modal.findViewById(za.co.melsania.standalonetill.R.id.message);

                ImageButton btnCancel = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                btnCancel.setOnClickListener(v -> m_modal.dismiss());

                Button btnYes = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnYes);
                Button btnNo = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnNo);
                Button btnMore = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnMore);
                btnNo.setOnClickListener(v -> m_modal.dismiss());
                btnYes.setOnClickListener(v -> {
                    try {
                        PrintingExpense(myDoc, objTXAN, objMaster, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> RESPONSE) {
                                String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                                // An empty code is treated as a failure, the same as any code
                                // other than "0". Only "0" completes silently.
                                if (!code.isEmpty()) {
                                    if (!code.equalsIgnoreCase("0")) {
                                        curActivity.dlg.ErrorDialog(error);
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(error);
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                // A null throwable is ignored rather than shown as an empty error
                                // dialog.
                                if (error != null) {
                                    curActivity.dlg.ErrorDialog(error.getMessage());
                                }
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(curActivity, "EX " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The prompt is dismissed right after the print call returns, whether or not
                    // printing succeeded. Results are shown by the callback's error dialog
                    // instead.
                    m_modal.dismiss();
                });
                btnMore.setOnClickListener(v -> {
                    try {
                        PrintExpenseOptions(myDoc, objTXAN, objMaster, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> RESPONSE) {
                                String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                                if (!code.isEmpty()) {
                                    if (!code.equalsIgnoreCase("0")) {
                                        curActivity.dlg.ErrorDialog(error);
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(error);
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                if (error != null) {
                                    curActivity.dlg.ErrorDialog(error.getMessage());
                                }
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(curActivity, "EX " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    m_modal.dismiss();
                });


                btnNo.setText("No");
                btnYes.setText("Slip");
                btnMore.setText("Other");
                btnMore.setVisibility(View.VISIBLE);

                btnMore.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.view_more_30), null, null);
                btnNo.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.no_print_32), null, null);
                btnYes.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.print_32), null, null);
                title.setText(Utils.fromHtml("Receipt"));
                message.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));
                m_modal.show();
            } else {
                PrintExpenseOptions(myDoc, objTXAN, objMaster, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> RESPONSE) {
                        String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                        if (!code.isEmpty()) {
                            if (!code.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(error);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        if (error != null) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void Email_Document_Expense(POSPayout objDoc, ActionListenerCallback callback) {
        try {
            SysBranch objBranch = myDB.getSysBranch(objDoc.CO, objDoc.BRANCH);

            GenesisDialog m_modal = new GenesisDialog(curActivity, Gravity.CENTER);
            m_modal.setContentView(R.layout.dialog_send_message);
            TextView title = m_modal.findViewById(R.id.title);
            TextView message = m_modal.findViewById(R.id.message);

            ImageButton btnCancel = m_modal.findViewById(R.id.btnClose);
            // Cancel reports code "X" with "Cancelled" to the caller before dismissing. Callers
            // can therefore tell a cancel apart from a queued mail.
            btnCancel.setOnClickListener(v -> {
                SparseArray<String> myResponse = new SparseArray<>();
                myResponse.put(0, "X");
                myResponse.put(1, "Cancelled");
                callback.onActionComplete(myResponse);
                m_modal.dismiss();
            });

            NoImeEditText txtTo = m_modal.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESPONSE) {
                            String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                            String dNote = Utils.Number_Map_String(RESPONSE, 2);
                            // The keyboard returns code "0" with the typed text in slot 2. Any
                            // other code leaves the field as it was and shows slot 1 as the error.
                            if (code.equalsIgnoreCase("0")) {
                                txtTo.setText(dNote);
                            } else {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = m_modal.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = m_modal.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESPONSE) {
                            String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                            String dNote = Utils.Number_Map_String(RESPONSE, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtSubject.setText(dNote);
                            } else {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = m_modal.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESPONSE) {
                            String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                            String dNote = Utils.Number_Map_String(RESPONSE, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtMessage.setText(dNote);
                            } else {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            Button btnSend = m_modal.findViewById(R.id.button);
            vwSubject.setVisibility(View.VISIBLE);

            StringBuilder notes = new StringBuilder();
            notes.append("Payout Code: <b>").append(objDoc.PAYOUTCODE).append("</b><br>");
            // DETAILS and REFERENCE are dereferenced directly. A null in either throws, is caught
            // below, and reaches the caller through onActionError with no dialog shown.
            if (!objDoc.DETAILS.isEmpty())
                notes.append("Details: <b>").append(objDoc.DETAILS).append("</b><br>");

            if (!objDoc.REFERENCE.isEmpty())
                notes.append("Reference: <b>").append(objDoc.REFERENCE).append("</b><br>");

            // The cash-up line is added only for a positive cash-up number, so zero or negative
            // values are left out of the message.
            if (objDoc.CASHUPNO > 0)
                notes.append("Cash-Up No.: <b>").append(objDoc.CASHUPNO).append("</b><br>");

            notes.append("<br>");
            notes.append("Amount: <b>").append(Utils.format2Decimal(objDoc.AMOUNT)).append("</b>");

            message.setText(Utils.fromHtml(notes.toString()));

            message.setVisibility(View.VISIBLE);
            txtTo.setText(objBranch.BREmail);
            txtSubject.setText("Expense #" + objDoc.DocNo);
            txtMessage.setText("Please find attached document.");
            btnSend.setOnClickListener(v -> {
                String emails = Objects.requireNonNull(txtTo.getText()).toString(), body =
                        Objects.requireNonNull(txtMessage.getText()).toString(), subject =
                        Objects.requireNonNull(txtSubject.getText()).toString();

                // Fields are checked in the order To, Subject, Message, and only the first empty
                // one is flagged. Returning keeps the dialog open so the user can correct it.
                if (emails.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (body.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable<SparseArray<String>> myObservable = Observable.fromCallable(() -> {
                    SparseArray<String> RESPONSE = new SparseArray<>();
                    try {
                        MailTrigger myMail = new MailTrigger();
                        myMail.CO = objDoc.CO;
                        myMail.BRANCH = objDoc.BRANCH;
                        myMail.TASK_ACTION = "";
                        myMail.TRIES = 0;

                        myMail.TASK = "PAYOUT";
                        myMail.MAIL_TO = emails;
                        myMail.MAIL_BODY = body;
                        myMail.MAIL_SUBJECT = subject;

                        // The trigger's DOCNO takes the cash-up number and ACCOUNT takes the till
                        // number from the payout.
                        myMail.DOCNO = String.valueOf(objDoc.CASHUPNO);
                        myMail.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        myMail.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        myMail.REQ_USER = GENESIS.CURRENT_USERCODE;
                        myMail.STATUS = "0";
                        myMail.STOCKCODE = "";
                        myMail.LINKCODE = "";
                        myMail.ACCOUNT = objDoc.TILLNO;
                        POSTillMaster myTill = myDB.getPOSTillMaster(objDoc.CO, objDoc.BRANCH, objDoc.TILLNO, objDoc.CASHUPNO);
                        // The attachment name comes from the payout's TXTP and DocNo. For example,
                        // TXTP "PO" with DocNo 15 gives "EXPENSE_PO_15.pdf" under GENESIS.PDF_DIR.
                        String attach = "EXPENSE_" + objDoc.TXTP + "_" + objDoc.DocNo + ".pdf";
                        File pdfFile = new File(GENESIS.PDF_DIR, attach);
                        try {
                            // Any earlier file with the same name is removed before regenerating,
                            // so an old PDF is not attached again. A failed delete is ignored and
                            // generation still goes ahead.
                            if (pdfFile.exists()) {
                                pdfFile.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }

                        File outputFile = PrintUtil.GenerateExpense_PDF(curActivity, objBranch, pdfFile.getPath(), myTill, objDoc);
                        // When no PDF is produced, PARAM_1 stays unset and the trigger is still
                        // saved, so the queued mail has no attachment path.
                        if (outputFile != null) {
                            myMail.PARAM_1 = outputFile.getAbsolutePath();
                        }

                        // The mail is only queued here with STATUS "0" and TRIES 0. The reported
                        // success means the trigger row was written, not that a mail was sent.
                        if (myDB.updateMailTrigger(myMail)) {
                            RESPONSE.put(0, "0");
                            RESPONSE.put(1, "Mail Trigger Saved");
                        } else {
                            RESPONSE.put(0, "X");
                            RESPONSE.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        RESPONSE.put(0, "X");
                        RESPONSE.put(1, ex.getMessage());
                    }
                    return RESPONSE;
                });

                myObservable
                        .subscribeOn(Schedulers.io()) // Run in background thread
                        .observeOn(AndroidSchedulers.mainThread()) // Observe on the UI thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> RESPONSE) {
                                // Handle by callback
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // The mail worker is registered under a tag built from the
                                    // current app id. This happens even when slot 0 is "X", and
                                    // the callback then receives that same response.
                                    String taskTag = "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID;
                                    Utils.RegisterMailWork(curActivity, taskTag);
                                    callback.onActionComplete(RESPONSE);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Handle the error
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                // The dialog closes as soon as the background job is subscribed, before the
                // trigger is saved. The status view and the callback carry the outcome from here.
                m_modal.dismiss();
            });


            title.setText(Utils.fromHtml("eMail <b>#" + objDoc.CASHUPNO + "</b>"));
            m_modal.show();

        } catch (Exception e) {
            e.fillInStackTrace();
            // Setup failures, such as a missing branch record when objBranch.BREmail is read, are
            // reported to the caller, and the dialog is never shown.
            callback.onActionError(e);
        }
    }
}
