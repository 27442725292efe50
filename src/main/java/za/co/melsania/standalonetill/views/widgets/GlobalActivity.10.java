package za.co.melsania.standalonetill.views.widgets;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import za.co.melsania.genesissystems.control.GenChatUtil;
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
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

// Till-report sharing dialogs, which send a cashup report by e-mail or by WhatsApp.
public class GlobalActivity extends MyAppActivity {
    public hubDB myDB;
    public documentDB DOCDB;
    public MyAppActivity curActivity;
    public stockDB STKDB;

    /**
     * Shows a send-message dialog prefilled with the branch e-mail, a subject and a body. On send
     * it generates a PDF and an Excel cashup report and stores a MailTrigger pointing at both
     * files. The callback gets key 0 as the code ("0" ok, "X" failed) and key 1 as the text.
     */
    public void Email_Document_Till(final POSTillMaster cashup, final ActionListenerCallback actionListenerCallback) {
        try {
            final SysBranch branch = myDB.getSysBranch(cashup.CO, cashup.Branch);
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            // Closing the e-mail dialog reports code "0" with "Done", while closing the WhatsApp
            // dialog reports "X" with "Cancelled". Callers that test key 0 see an e-mail close as
            // success.
            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "0");
                result.put(1, "Done");
                actionListenerCallback.onActionComplete(result);
                dialog.dismiss();
            });
            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            // The keyboard result holds the code in key 0, the message in key 1
                            // and the entered text in key 2. Only code "0", in any case, writes
                            // the text back. Any other code shows the message and leaves the field
                            // unchanged.
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtTo.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                        }
                    });
                } catch (Exception ex) {
                    // An exception while opening the keyboard leaves the field unchanged and is
                    // not passed to the method's callback.
                    ex.fillInStackTrace();
                }
            });
            final NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject = dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtSubject.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtMessage.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button button = dialog.findViewById(R.id.button);
            // Only the e-mail dialog shows the subject field. The WhatsApp dialog leaves it as the
            // layout sets it.
            vwSubject.setVisibility(View.VISIBLE);
            // The summary is HTML. The name and till lines always appear. The cashup number and
            // each tender appear only when greater than zero, so zero and negative amounts are
            // left out. When CASHUPNO is 0, the next tender line follows two breaks.
            StringBuilder msg = new StringBuilder();
            msg.append("<b>").append(cashup.NAME).append("</b>")
                    .append("<br>").append("Till Number: <b>").append(cashup.TILLNO).append("</b>")
                    .append("<br>");
            if (cashup.CASHUPNO > 0) {
                msg.append("Cashup Number: <b>").append(cashup.CASHUPNO).append("</b>");
            }
            if (cashup.CASH > 0) {
                msg.append("<br>")
                        .append("Tendered Cash: <b>").append(Utils.format2Decimal(cashup.CASH)).append("</b>");
            }
            if (cashup.CREDITCARDS > 0) {
                msg.append("<br>")
                        .append("Tendered Cards: <b>").append(Utils.format2Decimal(cashup.CREDITCARDS)).append("</b>");
            }
            if (cashup.VOUCHERS > 0) {
                msg.append("<br>")
                        .append("Tendered Vouchers: <b>").append(Utils.format2Decimal(cashup.VOUCHERS)).append("</b>");
            }
            if (cashup.CHEQUES > 0) {
                msg.append("<br>")
                        .append("Tendered Cheques: <b>").append(Utils.format2Decimal(cashup.CHEQUES)).append("</b>");
            }
            if (cashup.TRANSFERS > 0) {
                msg.append("<br>")
                        .append("Tendered Transfers: <b>").append(Utils.format2Decimal(cashup.TRANSFERS)).append("</b>");
            }
            // The four extra tenders are shown as one "Other" line. For example 10.00 + 0 + 5.50 +
            // 0 shows 15.50. The line appears only when the sum is positive, so a negative entry
            // can offset a positive one.
            double totalAmount = cashup.TENDERAMOUNT1 + cashup.TENDERAMOUNT2 + cashup.TENDERAMOUNT3 + cashup.TENDERAMOUNT4;
            if (totalAmount > 0) {
                msg.append("<br>")
                        .append("Tendered Other: <b>").append(Utils.format2Decimal(totalAmount)).append("</b>");
            }
            message.setText(Utils.fromHtml(msg.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(branch.BREmail);
            // For CASHUPNO 12 and TILLNO 3 this gives "Cashup Report #12[3]".
            txtSubject.setText(String.format("Cashup Report #%s[%s]", cashup.CASHUPNO, cashup.TILLNO));
            txtMessage.setText("Please find attached document.");
            button.setOnClickListener(v -> {
                final String toAddress = Objects.requireNonNull(txtTo.getText()).toString();
                final String bodyMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                final String subject = Objects.requireNonNull(txtSubject.getText()).toString();
                // Fields are checked in order: to, subject, body. The first empty one gets an
                // error and the dialog stays open. Whitespace-only text counts as filled.
                if (toAddress.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if (subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if (bodyMessage.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }
                // The status view is turned off in onNext once the result is back.
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                // The callable catches every exception and returns it as code "X" with the
                // message. Failures therefore normally arrive through onNext, not onError.
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        MailTrigger msg1 = new MailTrigger();
                        msg1.CO = cashup.CO;
                        msg1.BRANCH = cashup.Branch;
                        // The trigger is saved with TRIES 0 and STATUS "0". DOCNO holds the cashup
                        // number as text and ACCOUNT holds the till number.
                        msg1.TASK_ACTION = "";
                        msg1.TRIES = 0;
                        msg1.TASK = "CASHUP_REPORT";
                        msg1.MAIL_TO = toAddress;
                        msg1.MAIL_BODY = bodyMessage;
                        msg1.MAIL_SUBJECT = subject;
                        msg1.DOCNO = String.valueOf(cashup.CASHUPNO);
                        msg1.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        msg1.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        msg1.REQ_USER = GENESIS.CURRENT_USERCODE;
                        msg1.STATUS = "0";
                        msg1.STOCKCODE = "";
                        msg1.LINKCODE = "";
                        msg1.ACCOUNT = cashup.TILLNO;
                        // The branch is reloaded on the io thread, and the report uses this copy,
                        // not the one that filled the dialog.
                        SysBranch branch1 = myDB.getSysBranch(cashup.CO, cashup.Branch);
                        List<POSPayout> payoutLines = DOCDB.searchPOSPayouts(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new HashMap<>(), "", 0, 0);
                        // The file name depends only on the cashup number, for example
                        // CASHUP_12.pdf. A file left by any earlier cashup 12 is removed first,
                        // even one from another till or company. File.delete returns false on
                        // failure and that is not checked. The catch only covers thrown
                        // exceptions.
                        String filename = "CASHUP_" + cashup.CASHUPNO + ".pdf";
                        File targetFile = new File(GENESIS.PDF_DIR, filename);
                        try {
                            if (targetFile.exists()) {
                                targetFile.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        double totalCashBack = DOCDB.Total_DOCHeaders_Till_Cashback(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new String[0], new String[0]);
                        File report = ReportUtils.GenerateTill_Report(curActivity, myDB, targetFile.getPath(), branch1, cashup, payoutLines, totalCashBack);
                        // When generation returns null, PARAM_1 stays unset and the trigger is
                        // still saved without that path. The same holds for PARAM_2 below.
                        if (report != null) {
                            msg1.PARAM_1 = report.getAbsolutePath();
                        }
                        // The Excel file follows the same rule as the PDF, for example
                        // CASHUP_12_SHEETS.xlsx in the Excel folder.
                        String filename1 = "CASHUP_" + cashup.CASHUPNO + "_SHEETS.xlsx";
                        File targetFile1 = new File(GENESIS.EXCEL_DIR, filename1);
                        try {
                            if (targetFile1.exists()) {
                                targetFile1.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        File report1 = ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, targetFile1.getPath(), cashup);
                        if (report1 != null) {
                            msg1.PARAM_2 = report1.getAbsolutePath();
                        }
                        // The saved or failed outcome becomes the result passed to the caller on
                        // the main thread.
                        if (myDB.updateMailTrigger(msg1)) {
                            result.put(0, "0");
                            result.put(1, "Mail Trigger Saved");
                        } else {
                            result.put(0, "X");
                            result.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        result.put(0, "X");
                        result.put(1, ex.getMessage());
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Mail work is registered whenever a result arrives, including when
                            // the trigger failed to save with "X". The work name carries the
                            // current app id.
                            Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                            // If the caller's onActionComplete throws, the same caller then
                            // receives onActionError.
                            actionListenerCallback.onActionComplete(result);
                        } catch (Exception ex) {
                            actionListenerCallback.onActionError(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        actionListenerCallback.onActionError(ex);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The dialog is dismissed as soon as the work is subscribed, before it finishes.
                // The outcome reaches the caller only through the callback, after the dialog is
                // gone.
                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("eMail <b>#" + cashup.CASHUPNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            actionListenerCallback.onActionError(ex);
        }
    }

    /**
     * Shows the same dialog prefilled with the branch phone number and no subject. On send it
     * generates only the PDF report and sends it through the GenChat prepaid account. Every local
     * failure uses code "E-0006".
     */
    public void WhatsApp_Document_Till(final POSTillMaster cashup, final ActionListenerCallback actionListenerCallback) {
        try {
            final SysBranch branch = myDB.getSysBranch(cashup.CO, cashup.Branch);
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                actionListenerCallback.onActionComplete(result);
                dialog.dismiss();
            });
            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtTo.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(@NonNull Throwable t) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtMessage.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button button = dialog.findViewById(R.id.button);
            StringBuilder msg = new StringBuilder();
            msg.append("<b>").append(cashup.NAME).append("</b>")
                    .append("<br>").append("Till Number: <b>").append(cashup.TILLNO).append("</b>")
                    .append("<br>");
            if (cashup.CASHUPNO > 0) {
                msg.append("Cashup Number: <b>").append(cashup.CASHUPNO).append("</b>");
            }
            if (cashup.CASH > 0) {
                msg.append("<br>")
                        .append("Tendered Cash: <b>").append(Utils.format2Decimal(cashup.CASH)).append("</b>");
            }
            if (cashup.CREDITCARDS > 0) {
                msg.append("<br>")
                        .append("Tendered Cards: <b>").append(Utils.format2Decimal(cashup.CREDITCARDS)).append("</b>");
            }
            if (cashup.VOUCHERS > 0) {
                msg.append("<br>")
                        .append("Tendered Vouchers: <b>").append(Utils.format2Decimal(cashup.VOUCHERS)).append("</b>");
            }
            if (cashup.CHEQUES > 0) {
                msg.append("<br>")
                        .append("Tendered Cheques: <b>").append(Utils.format2Decimal(cashup.CHEQUES)).append("</b>");
            }
            if (cashup.TRANSFERS > 0) {
                msg.append("<br>")
                        .append("Tendered Transfers: <b>").append(Utils.format2Decimal(cashup.TRANSFERS)).append("</b>");
            }
            double totalAmount = cashup.TENDERAMOUNT1 + cashup.TENDERAMOUNT2 + cashup.TENDERAMOUNT3 + cashup.TENDERAMOUNT4;
            if (totalAmount > 0) {
                msg.append("<br>")
                        .append("Tendered Other: <b>").append(Utils.format2Decimal(totalAmount)).append("</b>");
            }
            message.setText(Utils.fromHtml(msg.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(branch.BRTel);
            txtMessage.setText("Please find attached document.");
            button.setOnClickListener(v -> {
                // Unlike the e-mail path, this send has no empty-field checks, so empty recipient
                // or body text is passed to SendPrepaidPDF as it is.
                final String toAddress = Objects.requireNonNull(txtTo.getText()).toString();
                final String bodyMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // A null profile short-circuits before the GenChat account is read.
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid genChat = GenChatUtil.getAccount();
                            if (genChat == null || genChat.ACCOUNT.isEmpty()) {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, genChat Account not found!");
                            } else {
                                // The check leaves one further chat rate in reserve, so a send
                                // needs BALANCE of at least twice CHAT_RATE. With a rate of 0.50,
                                // a balance of 0.99 gives 0.49 and is refused, while a balance of
                                // 1.00 gives 0.50 and is allowed.
                                double newBal = genChat.BALANCE - genChat.CHAT_RATE;
                                if (newBal < genChat.CHAT_RATE) {
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                } else {
                                    // The group label is built from the cashup number alone, for
                                    // example "Cashup Report #12".
                                    String toGroup = "Cashup Report #" + cashup.CASHUPNO;
                                    List<POSPayout> payoutLines = DOCDB.searchPOSPayouts(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new HashMap<>(), "", 0, 0);
                                    String filename = "CASHUP_" + cashup.CASHUPNO + ".pdf";
                                    File targetFile = new File(GENESIS.PDF_DIR, filename);
                                    try {
                                        if (targetFile.exists()) {
                                            targetFile.delete();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                    double totalCashBack = DOCDB.Total_DOCHeaders_Till_Cashback(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new String[0], new String[0]);
                                    // This uses the branch read on the main thread when the dialog
                                    // opened. The e-mail path reloads the branch on the io thread.
                                    File report = ReportUtils.GenerateTill_Report(curActivity, myDB, targetFile.getPath(), branch, cashup, payoutLines, totalCashBack);
                                    // The result map is replaced whole by the one SendPrepaidPDF
                                    // returns. The report may be null if generation returned null,
                                    // and it is passed on unchanged.
                                    result = GenChatUtil.SendPrepaidPDF(toAddress, toGroup, bodyMessage, report);
                                }
                            }
                        } else {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, ex.getMessage());
                        // Only this catch also sets key 2, to an empty string.
                        result.put(2, "");
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            actionListenerCallback.onActionComplete(result);
                        } catch (Exception ex) {
                            actionListenerCallback.onActionError(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        actionListenerCallback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The dialog is dismissed immediately. The send outcome arrives later through the
                // callback.
                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("WhatsApp <b>#" + cashup.CASHUPNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            actionListenerCallback.onActionError(ex);
        }
    }

}
