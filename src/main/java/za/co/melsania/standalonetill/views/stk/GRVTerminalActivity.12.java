package za.co.melsania.standalonetill.views.stk;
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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

public class GRVTerminalActivity extends GlobalTerminal {

    /**
     * Shows the Slip, PDF, eMail and Whatsapp options for one GRV document. Closing the dialog
     * reports key 0 = "0" to the callback. A failure while building the dialog goes to
     * onActionError, and the dialog is then never shown.
     */
    protected void PrintOptions(STKGRVHEAD stkgrvhead, ActionListenerCallback callback) {
        try {
            GenesisDialog genesisDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            genesisDialog.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);

            TextView txtTitle = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.title);

            ImageButton btnClose = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                genesisDialog.dismiss();
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "0");
                callback.onActionComplete(result);
            });

            Button btnPrint = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            Button btnPDF = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            Button btnMail = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            Button btn4 = genesisDialog.findViewById(za.co.melsania.genesissystems.R.id.btn4);

            //Visibility Setup
            btnPrint.setVisibility(View.VISIBLE);
            btnPDF.setVisibility(View.VISIBLE);

            // The eMail option appears only when CO_Param entry 58 is non-empty.
            if (Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty())
                btnMail.setVisibility(View.GONE);
            else
                btnMail.setVisibility(View.VISIBLE);

            // The Whatsapp option appears only when SYS_Param entry 197 equals "Y", ignoring case.
            if (Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y"))
                btn4.setVisibility(View.VISIBLE);
            else
                btn4.setVisibility(View.GONE);

            //Button Text Setup
            btnPrint.setText(Utils.fromHtml("Slip"));
            btnPDF.setText(Utils.fromHtml("PDF"));
            btnMail.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            //Button Icon Setup
            btnPrint.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.print_50), null, null);
            btnPDF.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.pdf_50), null, null);
            btnMail.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.whatsapp_50), null, null);

            //Button Click Setup
            btnPrint.setOnClickListener(v -> {
                PrintingSale(stkgrvhead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
                // The dialog is dismissed right after printing starts; the print outcome still
                // reaches the caller through the forwarding callback.
                genesisDialog.dismiss();
            });

            btnPDF.setOnClickListener(v -> {
                // Unlike the other buttons, PDF leaves the options dialog open. The status view is
                // raised before the database reads and PDF generation, which run on the io
                // scheduler; the result is handled on the main thread.
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch printBranch = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                        CRDMaster crdMaster = ACCDB.getCRDMaster(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.Account, stkgrvhead.AP);
                        List<STKGRVDETL> detls = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);
                        // An empty path is passed here, while the email flow passes an explicit
                        // path in PDF_DIR.
                        return PrintUtil.GenerateGRV_PDF(curActivity, printBranch, "", crdMaster, stkgrvhead, detls);
                    } catch (Exception e) {
                        // fillInStackTrace only records the trace and does not log it, so a
                        // failure here is silent.
                        e.fillInStackTrace();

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
                                // The status view is hidden before the file is opened. An error
                                // while opening the PDF is shown in a dialog and does not reach
                                // the callback.
                                curActivity.dlg.StatusView(false, "");

                                if (file != null) {
                                    try {
                                        Utils.OpenPDF(curActivity, file);
                                    } catch (Exception e) {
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

            btnMail.setOnClickListener(v -> {
                // The options dialog closes before the compose dialog opens. The compose outcome,
                // including cancel, is forwarded unchanged.
                genesisDialog.dismiss();
                Email_Document(stkgrvhead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
            });

            btn4.setOnClickListener(v -> {
                genesisDialog.dismiss();

                WhatsApp_Document(stkgrvhead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        callback.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
            });

            //Variables Setup
            txtTitle.setText(Utils.fromHtml("Print <b>#" + stkgrvhead.TXTP + "/" + stkgrvhead.GRVNO + "</b>"));

            genesisDialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }


    /**
     * Opens a compose dialog prefilled from the creditor record and the GRV header. Send queues a
     * MailTrigger with the generated PDF rather than mailing directly. Close reports key 0 = "X"
     * and key 1 = "Cancelled".
     */
    private void Email_Document(STKGRVHEAD stkgrvhead, ActionListenerCallback callback) {
        try {
            // The creditor is read before any UI is built. If this lookup throws, no dialog
            // appears and the error goes to the callback.
            CRDMaster crdMaster = ACCDB.getCRDMaster(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.Account, stkgrvhead.AP);

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);

            TextView txtTitle = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView txtMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);

            ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");

                callback.onActionComplete(result);
                dialog.dismiss();
            });

            NoImeEditText txtTo = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            // Tapping opens the full on-screen keyboard. A returned key 0 of "0" puts key 2 into
            // the field; any other code shows key 1 as an error. Keyboard errors are dropped.
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String Code = Utils.Number_Map_String(result, 0);
                            String Desc = Utils.Number_Map_String(result, 1);
                            String obj = Utils.Number_Map_String(result, 2);

                            if (Code.equalsIgnoreCase("0")) {
                                txtTo.setText(obj);
                            } else {
                                curActivity.dlg.ErrorDialog(Desc);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtSubject);
            TextInputLayout vwSubject = dialog.findViewById(za.co.melsania.genesissystems.R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String Code = Utils.Number_Map_String(result, 0);
                            String Desc = Utils.Number_Map_String(result, 1);
                            String obj = Utils.Number_Map_String(result, 2);

                            if (Code.equalsIgnoreCase("0")) {
                                txtSubject.setText(obj);
                            } else {
                                curActivity.dlg.ErrorDialog(Desc);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessageBody = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            txtMessageBody.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessageBody, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String Code = Utils.Number_Map_String(result, 0);
                            String Desc = Utils.Number_Map_String(result, 1);
                            String obj = Utils.Number_Map_String(result, 2);

                            if (Code.equalsIgnoreCase("0")) {
                                txtMessageBody.setText(obj);
                            } else {
                                curActivity.dlg.ErrorDialog(Desc);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btnSend = dialog.findViewById(za.co.melsania.genesissystems.R.id.button);

            //Variables Setup
            vwSubject.setVisibility(View.VISIBLE);

            StringBuilder stringBuilder = new StringBuilder();
            // Only STKGRV and STKRTD get a coloured Type line; any other TXTP omits it.
            if (stkgrvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                String colorAccent = Utils.getColorHex(curActivity, R.color.colorGreen);
                stringBuilder.append("Type: <font color='").append(colorAccent).append("'><b>").append("Receiving").append("</b></font><br>");
            } else if (stkgrvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                String colorAccent = Utils.getColorHex(curActivity, R.color.colorRed);
                stringBuilder.append("Type: <font color='").append(colorAccent).append("'><b>").append("Return").append("</b></font><br>");
            }

            stringBuilder.append("Account: <b>").append(stkgrvhead.Account).append("</b><br>");
            // Invoice number, date and reference lines are added only when the value is non-empty.
            if (!stkgrvhead.DocNo.isEmpty()) {
                String colorAccent = Utils.getColorHex(curActivity, R.color.colorAccent);
                stringBuilder.append("Invoice No.: <font color='").append(colorAccent).append("'><b>").append(stkgrvhead.DocNo).append("</b></font><br>");
            }

            if (!stkgrvhead.DOCDATE.isEmpty()) {
                stringBuilder.append("Invoice Date: <b>").append(stkgrvhead.DOCDATE).append("</b><br>");
            }

            if (!stkgrvhead.DOCREFERENCE.isEmpty()) {
                stringBuilder.append("Invoice Ref.: <b>").append(stkgrvhead.DOCREFERENCE).append("</b><br>");
            }

            stringBuilder.append("Line(s): <b>").append(stkgrvhead.DETAILLINES).append("</b>");
            // A TAXINDICATOR of "E" shows the exclusive total; anything else shows the inclusive
            // total. The sign is "+" only for STKGRV, so STKRTD and every other type show "-".
            if (stkgrvhead.TAXINDICATOR.equalsIgnoreCase("E"))
                stringBuilder.append("<br>Total Excl.: <b>").append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(stkgrvhead.GRVTOTALEXCL)).append("</b>");
            else
                stringBuilder.append("<br>Total Incl.: <b>").append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(stkgrvhead.GRVTOTALINCL)).append("</b>");

            // Status codes are matched case-insensitively. An unknown code is shown as stored.
            switch (stkgrvhead.GRVSTATUS.toUpperCase()) {
                case "P":
                    stringBuilder.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "S":
                    stringBuilder.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "T":
                    stringBuilder.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "O":
                    stringBuilder.append("<br>Status: <b>OPEN</b>");
                    break;
                case "R":
                    stringBuilder.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "V":
                    stringBuilder.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "W":
                    stringBuilder.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "X":
                    stringBuilder.append("<br>Status: <b>PARKED</b>");
                    break;
                case "C":
                    stringBuilder.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                default:
                    stringBuilder.append("<br>Status: <b>").append(stkgrvhead.GRVSTATUS).append("</b>");
                    break;
            }

            // The auth line appears only when AUTHDATE is set. Time and user are appended even if
            // empty.
            if (!stkgrvhead.AUTHDATE.isEmpty()) {
                stringBuilder.append("<br>Auth Time: <b>").append(stkgrvhead.AUTHDATE).append(" ").append(stkgrvhead.AUTHTIME).append(" BY: ").append(stkgrvhead.AUTHUSER).append("</b><br>");
            }

            txtMessage.setText(Utils.fromHtml(stringBuilder.toString()));
            txtMessage.setVisibility(View.VISIBLE);

            txtTo.setText(crdMaster.Email);
            // Types other than STKGRV and STKRTD keep the "GRV #" subject.
            String Subject = "GRV #" + stkgrvhead.GRVNO;
            if (stkgrvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                Subject = "Receiving #" + stkgrvhead.GRVNO;
            } else if (stkgrvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                Subject = "Stock Return #" + stkgrvhead.GRVNO;
            }

            txtSubject.setText(Subject);
            txtMessageBody.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {
                // requireNonNull throws if a field returns no text. Checks run in the order To,
                // subject, body. The first empty field is marked and Send stops with the dialog
                // still open.
                String Mail_To = Objects.requireNonNull(txtTo.getText()).toString();
                String Mail_Body = Objects.requireNonNull(txtMessageBody.getText()).toString();
                String Mail_Subject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (Mail_To.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (Mail_Subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (Mail_Body.isEmpty()) {
                    txtMessageBody.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        MailTrigger trigger = new MailTrigger();
                        trigger.CO = stkgrvhead.CO;
                        trigger.BRANCH = stkgrvhead.Branch;
                        trigger.TASK_ACTION = "";
                        // A new trigger starts with TRIES 0 and STATUS "0".
                        trigger.TRIES = 0;
                        trigger.TASK = "GRV";
                        trigger.MAIL_TO = Mail_To;
                        trigger.MAIL_BODY = Mail_Body;
                        trigger.MAIL_SUBJECT = Mail_Subject;
                        trigger.TXTP = String.valueOf(stkgrvhead.TXTP);
                        trigger.DOCNO = String.valueOf(stkgrvhead.GRVNO);
                        trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        trigger.STATUS = "0";
                        trigger.STOCKCODE = "";
                        trigger.LINKCODE = "";
                        trigger.ACCOUNT = stkgrvhead.Account;

                        SysBranch sysBranch1 = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                        List<STKGRVDETL> stkgrvdetLs = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);

                        // The file name is built from the type and number, e.g. STKGRV and 1234
                        // give "STKGRV_1234.pdf" in PDF_DIR. Any file already under that name is
                        // deleted first so the new PDF replaces it. A failed delete is ignored and
                        // generation still runs.
                        String File_Name = stkgrvhead.TXTP + "_" + stkgrvhead.GRVNO + ".pdf";
                        File pdfZebra = new File(GENESIS.PDF_DIR, File_Name);
                        try {
                            if (pdfZebra.exists())
                                pdfZebra.delete();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        File file = PrintUtil.GenerateGRV_PDF(curActivity, sysBranch1, pdfZebra.getPath(), crdMaster, stkgrvhead, stkgrvdetLs);
                        // PARAM_1 carries the absolute path of the generated PDF. If generation
                        // returns null, PARAM_1 is left unset, but the trigger is still saved.
                        if (file != null) trigger.PARAM_1 = file.getAbsolutePath();

                        // Result key 0 is "0" when the trigger was saved and "X" otherwise. Key 1
                        // holds the message. An exception anywhere above also yields "X" with the
                        // exception message.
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
                                    // Mail work is registered under "MAIL_SERVER_GENESIS-SYSTEMS-"
                                    // plus the app id after every save, even when the save failed.
                                    // The result is forwarded only after that registration
                                    // succeeds. If registration throws, the caller gets
                                    // onActionError instead of the save result.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(result);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // The compose dialog closes as soon as the background save is started, so the
                // callback arrives later, after the dialog is gone.
                dialog.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("eMail <b>#" + stkgrvhead.TXTP + "/" + stkgrvhead.GRVNO + "</b>"));

            dialog.show();
        } catch (Exception e) {
            // A failure building the compose dialog is reported, and no dialog is shown.
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
}
