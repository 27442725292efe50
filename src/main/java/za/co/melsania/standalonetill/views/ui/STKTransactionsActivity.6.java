package za.co.melsania.standalonetill.views.ui;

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
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;

    public class STKTransactionsActivity extends MyAppActivity {
    //region ***** DECLARATIONS *****
    private MyAppActivity curActivity;
    /**
     * myDB supplies branches and saves mail triggers, and DOCDB supplies document lines. Both must
     * be set before these dialogs are opened.
     */
    hubDB myDB;
    documentDB DOCDB;
    //endregion


        //region ***** OPTIONS DIALOG *****
        protected void PrintOptions_STKDOC(final STKDocHdr rowHdr, final ActionListenerCallback callback) {
            try {
                final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                dlg.setContentView(R.layout.dlg_profile_tasks);

                final TextView tvTitle = dlg.findViewById(R.id.title);
                // Force Close Dialog
                ImageButton dlg_btnClose = dlg.findViewById(R.id.btnClose);
                dlg_btnClose.setOnClickListener(v->dlg.dismiss());

                Button btn1 = dlg.findViewById(R.id.btn1);
                Button btn2 = dlg.findViewById(R.id.btn2);
                Button btn3 = dlg.findViewById(R.id.btn3);
                Button btn4 = dlg.findViewById(R.id.btn4);

                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                // The mail option shows only when CO_Param entry 58 is non-empty. WhatsApp shows
                // only when SYS_Param entry 197 equals "Y", ignoring case.
                btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
                btn4.setVisibility(!Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.GONE : View.VISIBLE);

                btn1.setText(Utils.fromHtml("Slip"));
                btn2.setText(Utils.fromHtml("PDF"));
                btn3.setText(Utils.fromHtml("eMail"));
                btn4.setText(Utils.fromHtml("Whatsapp"));

                btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
                btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
                btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
                btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
                btn1.setOnClickListener(v -> {
                    Printing_STKDOC(rowHdr, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> args) {
                            callback.onActionComplete(args);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                    // Printing is started before the dialog is dismissed. Its result goes straight
                    // to the caller's callback.
                    dlg.dismiss();
                });
                btn2.setOnClickListener(v -> {
                    // The options dialog closes before generation starts, and the status view
                    // covers the wait. It is hidden again in both onNext and onError.
                    dlg.dismiss();

                    curActivity.dlg.StatusView(true, "Generating file...");
                    Observable.fromCallable(() -> {
                        try {
                            SysBranch branch = myDB.getSysBranch(rowHdr.CO, rowHdr.BRANCH);
                            List<STKDocDet> listLines = DOCDB.getSTKDocDets(rowHdr.CO, rowHdr.BRANCH, rowHdr.TxTp, rowHdr.DocNo);
                            // An empty path is passed here, while the mail flow passes a fixed
                            // path under GENESIS.PDF_DIR.
                            return PrintUtil.GenerateSTKDOC_PDF(curActivity, branch, "", rowHdr, listLines);

                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            // Returning null from fromCallable makes RxJava signal onError with a
                            // NullPointerException. Any failure in this block therefore reaches
                            // callback.onActionError through onError, not onNext, and the original
                            // exception is not passed on.
                            return null;
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull File file) {
                            curActivity.dlg.StatusView(false, "");
                            if (file != null) {
                                try {
                                    Utils.OpenPDF(curActivity, file);
                                } catch (Exception ex) {
                                    callback.onActionError(ex);
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            curActivity.dlg.StatusView(false, "");
                            callback.onActionError(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                });
                btn3.setOnClickListener(v -> {
                    dlg.dismiss();
                    Email_STKDOC(rowHdr, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> args) {
                            callback.onActionComplete(args);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                });
                btn4.setOnClickListener(v -> {
                    dlg.dismiss();
                    WhatsApp_STKDOC(rowHdr, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> args) {
                            callback.onActionComplete(args);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                });

                // The title shows the document as type/number, e.g. "Print #5/1203" with the
                // number in bold.
                tvTitle.setText(Utils.fromHtml("Print <b>#" + rowHdr.TxTp + "/" + rowHdr.DocNo + "</b>"));
                dlg.show();

            } catch (Exception e) {
                // Any failure while building the dialog, such as a missing view, goes to the
                // callback, and the dialog is not shown.
                callback.onActionError(e);
            }
        }
        //endregion

        //region ***** MAIL DIALOG *****
        private void Email_STKDOC(final STKDocHdr rowHdr, final ActionListenerCallback actionListenerCallback) {
            try {
                SysBranch sysBranch = myDB.getSysBranch(rowHdr.CO, rowHdr.BRANCH);

                final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                dlg.setContentView(R.layout.dialog_send_message);

                final TextView tvTitle = dlg.findViewById(R.id.title);
                final TextView tvMessage = dlg.findViewById(R.id.message);
                ImageButton dlg_btnClose = dlg.findViewById(R.id.btnClose);
                dlg_btnClose.setOnClickListener(v -> {
                    // Closing the dialog is reported through onActionComplete with code "X" and
                    // "Cancelled", not through onActionError. Callers tell a cancel apart by the
                    // message at index 1.
                    SparseArray<String> result = new SparseArray<>();
                    result.put(0, "X");
                    result.put(1, "Cancelled");
                    actionListenerCallback.onActionComplete(result);
                    dlg.dismiss();
                });

                final NoImeEditText txtTo = dlg.findViewById(R.id.txtTo);
                txtTo.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> args) {
                                String result = Utils.Number_Map_String(args, 0);
                                String err = Utils.Number_Map_String(args, 1);
                                String res = Utils.Number_Map_String(args, 2);

                                // The keyboard returns a code at index 0, an error at index 1 and
                                // the entered text at index 2. Only code "0" updates the field.
                                // Any other code shows the error and keeps the old text, and
                                // onActionError is ignored.
                                if (result.equalsIgnoreCase("0")) {
                                    txtTo.setText(res);
                                } else {
                                    curActivity.dlg.ErrorDialog(err);
                                }
                            }

                            @Override
                            public void onActionError(Throwable e) {

                            }
                        });
                    } catch (Exception ee) {
                        ee.fillInStackTrace();
                    }
                });

                final NoImeEditText txtSubject = dlg.findViewById(R.id.txtSubject);
                final TextInputLayout vwSubject = dlg.findViewById(R.id.vwSubject);
                txtSubject.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> args) {
                                String result = Utils.Number_Map_String(args, 0);
                                String err = Utils.Number_Map_String(args, 1);
                                String res = Utils.Number_Map_String(args, 2);

                                if (result.equalsIgnoreCase("0")) {
                                    txtSubject.setText(res);
                                } else {
                                    curActivity.dlg.ErrorDialog(err);
                                }
                            }

                            @Override
                            public void onActionError(Throwable e) {

                            }
                        });
                    } catch (Exception ee) {
                        ee.fillInStackTrace();
                    }
                });

                final NoImeEditText txtMessage = dlg.findViewById(R.id.txtMessage);
                txtMessage.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> args) {
                                String result = Utils.Number_Map_String(args, 0);
                                String err = Utils.Number_Map_String(args, 1);
                                String res = Utils.Number_Map_String(args, 2);

                                if (result.equalsIgnoreCase("0")) {
                                    txtMessage.setText(res);
                                } else {
                                    curActivity.dlg.ErrorDialog(err);
                                }
                            }

                            @Override
                            public void onActionError(Throwable e) {

                            }
                        });
                    } catch (Exception ee) {
                        ee.fillInStackTrace();
                    }
                });

                Button button = dlg.findViewById(R.id.button);

                vwSubject.setVisibility(View.VISIBLE);

                StringBuilder message = new StringBuilder();
                // AdjReason, Reference, Status and AuthDate must be non-null. A null here throws,
                // and the outer catch reports it through onActionError without showing the dialog.
                if (!rowHdr.AdjReason.isEmpty()) {
                    message.append("Adj. Reason: <b>").append(rowHdr.AdjReason).append("</b><br>");
                }
                if (!rowHdr.Reference.isEmpty()) {
                    message.append("Reference : <b>").append(rowHdr.Reference).append("</b><br>");
                }
                message.append("Line(s): <b>").append(rowHdr.DetailLines).append("</b>");
                // Status is upper-cased first, so lower-case codes match too. "0" and "O" both
                // read OPEN. Unknown codes are shown as they are.
                switch (rowHdr.Status.toUpperCase()) {
                    case ("W"): // WAITING PINS
                        message.append("<br>Status: <b>WAITING PINS</b>");
                        break;
                    case ("C"): // AUTHORIZED
                        message.append("<br>Status: <b>AUTHORIZED</b>");
                        break;
                    case ("R"): // READY FOR AUTHORIZATION
                        message.append("<br>Status: <b>READY.Auth</b>");
                        break;
                    case ("P"): // PIN IMPORTED
                        message.append("<br>Status: <b>PIN IMPORTED</b>");
                        break;
                    case ("V"): // PIN'S VERIFIED
                        message.append("<br>Status: <b>PIN VERIFIED</b>");
                        break;
                    case ("S"): // SCANNING
                        message.append("<br>Status: <b>SCANNING</b>");
                        break;
                    case ("T"): // DONE SCANNING
                        message.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                        break;
                    case ("0"): // OPEN
                    case ("O"): // OPEN
                        message.append("<br>Status: <b>OPEN</b>");
                        break;
                    case ("X"): // PARKING
                        message.append("<br>Status: <b>PARKED</b>");
                        break;
                    default:
                        message.append("<br>Status: <b>").append(rowHdr.Status).append("</b>");
                        break;
                }

                if (!rowHdr.AuthDate.isEmpty()) {
                    // The auth line is added only when AuthDate is set, and it ends with its own
                    // line break.
                    message.append("<br>Auth Time: <b>").append(rowHdr.AuthDate).append(" ").append(rowHdr.Authtime).append(" BY: ").append(rowHdr.AuthUser).append("</b><br>");
                }

                tvMessage.setText(Utils.fromHtml(message.toString()));
                tvMessage.setVisibility(View.VISIBLE);

                // Fields are prefilled from the branch email, the document details and a default
                // body. A null branch throws here and goes to onActionError.
                txtTo.setText(sysBranch.BREmail);
                txtSubject.setText(rowHdr.Details);
                txtMessage.setText("Please find attached document.");

                button.setOnClickListener(v -> {
                    String toEmail = Objects.requireNonNull(txtTo.getText()).toString();
                    String mailMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                    String subject = Objects.requireNonNull(txtSubject.getText()).toString();

                    // Fields are checked in the order to, subject, message. Only the first empty
                    // one is flagged, and nothing is queued until all three are filled.
                    if (toEmail.isEmpty()) {
                        txtTo.setError("Please enter to address(s)");
                        return;
                    }
                    if (subject.isEmpty()) {
                        txtSubject.setError("Please enter subject");
                        return;
                    }
                    if (mailMessage.isEmpty()) {
                        txtMessage.setError("Please enter message body");
                        return;
                    }

                    curActivity.dlg.StatusView(true, "Generating file(s)...");
                    // Runs on the io thread and reports success or failure only through the
                    // returned array: index 0 is "0" or "X", index 1 is the message. Exceptions
                    // are caught here, so onError only covers failures outside this block.
                    Observable.fromCallable(() -> {
                        SparseArray<String> result = new SparseArray<>();
                        try {
                            MailTrigger trigger = new MailTrigger();
                            trigger.CO = rowHdr.CO;
                            trigger.BRANCH = rowHdr.BRANCH;
                            trigger.TASK_ACTION = "";
                            trigger.TRIES = 0;
                            trigger.TASK = "STKDOC";
                            trigger.MAIL_TO = toEmail;
                            trigger.MAIL_BODY = mailMessage;
                            trigger.MAIL_SUBJECT = subject;
                            trigger.TXTP = String.valueOf(rowHdr.TxTp);
                            trigger.DOCNO = String.valueOf(rowHdr.DocNo);
                            trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            trigger.STATUS = "0";
                            trigger.STOCKCODE = "";
                            trigger.LINKCODE = "";
                            trigger.ACCOUNT = "";
                            List<STKDocDet> LinesList = DOCDB.getSTKDocDets(rowHdr.CO, rowHdr.BRANCH, rowHdr.TxTp, rowHdr.DocNo);
                            // The file name comes from the type and number, e.g. TxTp 5 and DocNo
                            // 1203 give "5_1203.pdf" in GENESIS.PDF_DIR. Re-sending a document
                            // reuses this name.
                            String fileName = rowHdr.TxTp + "_" + rowHdr.DocNo + ".pdf";
                            File fl = new File(GENESIS.PDF_DIR, fileName);
                            try {
                                // An existing PDF for the same document is deleted first, so the
                                // mailed file is always freshly generated. A failed delete is
                                // ignored, and generation still writes to the same path.
                                if (fl.exists()) {
                                    fl.delete();
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            fl = PrintUtil.GenerateSTKDOC_PDF(curActivity, sysBranch, fl.getPath(), rowHdr, LinesList);
                            // When PDF generation returns null, PARAM_1 is left unset and the
                            // trigger is still saved.
                            if (fl != null) {
                                trigger.PARAM_1 = fl.getAbsolutePath();
                            }
                            if (myDB.updateMailTrigger(trigger)) {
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
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> result) {
                                    curActivity.dlg.StatusView(false, "");
                                    try {
                                        // Mail work is registered on every onNext, whether the
                                        // trigger save reported "0" or "X". The result is then
                                        // handed to the caller unchanged, so callers must check
                                        // index 0 themselves.
                                        Utils.RegisterMailWork(curActivity,
                                                "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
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

                    // The mail dialog closes right after the work is subscribed, before the file
                    // is generated. Completion is reported later through actionListenerCallback on
                    // the main thread.
                    dlg.dismiss();
                });

                tvTitle.setText(Utils.fromHtml("eMail <b>#" + rowHdr.TxTp + "/" + rowHdr.DocNo + "</b>"));
                dlg.show();
            } catch (Exception ex) {
                ex.fillInStackTrace();
                // A failure before the dialog is shown is reported once through onActionError, and
                // no mail dialog appears.
                actionListenerCallback.onActionError(ex);
            }

        }
        //endregion
    }
