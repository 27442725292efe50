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
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;

public class STKTransactionsActivity extends MyAppActivity {

    private MyAppActivity curActivity;
    hubDB myDB;
    documentDB DOCDB;
    accountDB ACCDB;

    /**
     * Opens a dialog to email a stock receiving or return document. Results reach the listener as
     * a SparseArray: key 0 is "0" on success or "X" otherwise, and key 1 holds the message. Send
     * saves a mail trigger with a generated PDF attached.
     */
    private void Email_GRV(final STKGRVHEAD grvhead, final ActionListenerCallback listener) {
        try {
            // The creditor record supplies both the default recipient and the PDF header. A failed
            // lookup lands in the outer catch, so no dialog is shown.
            CRDMaster crdMaster = ACCDB.getCRDMaster(grvhead.CO, grvhead.Branch, grvhead.Account, grvhead.AP);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            final TextView txtTitle = dialog.findViewById(R.id.title);
            final TextView txtDetail = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {

                // Closing reports "X"/"Cancelled" through onActionComplete, not onActionError, so
                // callers can tell a cancel apart from a failure.
                SparseArray<String> resultArray = new SparseArray<>();
                resultArray.put(0, "X");
                resultArray.put(1, "Cancelled");
                listener.onActionComplete(resultArray);
                dialog.dismiss();
            });
            Button button = dialog.findViewById(R.id.button);

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> resultArray) {
                            String sValue, sError, sText;
                            sValue = Utils.Number_Map_String(resultArray, 0);
                            sError = Utils.Number_Map_String(resultArray, 1);
                            sText = Utils.Number_Map_String(resultArray, 2);

                            // The keyboard reports acceptance with key 0 equal to "0" and the
                            // typed text in key 2. Any other value shows the error from key 1 and
                            // leaves the field unchanged.
                            if (sValue.equalsIgnoreCase("0")) {
                                txtTo.setText(sText);
                            } else {
                                curActivity.dlg.ErrorDialog(sError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable They) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            TextInputLayout vwSubject = dialog.findViewById(R.id.vwSubject);
            final NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            txtSubject.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> resultArray) {
                            String sValue, sError, sText;
                            sValue = Utils.Number_Map_String(resultArray, 0);
                            sError = Utils.Number_Map_String(resultArray, 1);
                            sText = Utils.Number_Map_String(resultArray, 2);

                            if (sValue.equalsIgnoreCase("0")) {
                                txtSubject.setText(sText);
                            } else {
                                curActivity.dlg.ErrorDialog(sError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable They) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> resultArray) {
                            String sValue, sError, sText;
                            sValue = Utils.Number_Map_String(resultArray, 0);
                            sError = Utils.Number_Map_String(resultArray, 1);
                            sText = Utils.Number_Map_String(resultArray, 2);

                            if (sValue.equalsIgnoreCase("0")) {
                                txtMessage.setText(sText);
                            } else {
                                curActivity.dlg.ErrorDialog(sError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable They) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder sbHead = new StringBuilder();
            // Only STKGRV and STKRTD get a "Type:" line; any other TXTP shows no type at all.
            if (grvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                String sCol = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                sbHead.append("Type: ").append("<font color='").append(sCol).append("'><b>").append("Receiving").append("</b></font>").append("<br>");
            } else if (grvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                String sCol = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                sbHead.append("Type: ").append("<font color='").append(sCol).append("'><b>").append("Return").append("</b></font>").append("<br>");
            }
            sbHead.append("Account: <b>").append(grvhead.Account).append("</b><br>");
            if (!grvhead.DocNo.isEmpty()) {
                String sCol = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                sbHead.append("Invoice No.: ").append("<font color='").append(sCol).append("'><b>").append(grvhead.DocNo).append("</b></font><br>");
            }
            if (!grvhead.DOCDATE.isEmpty()) {
                sbHead.append("Invoice Date: <b>").append(grvhead.DOCDATE).append("</b><br>");
            }
            if (!grvhead.DOCREFERENCE.isEmpty()) {
                sbHead.append("Invoice Ref.: <b>").append(grvhead.DOCREFERENCE).append("</b><br>");
            }
            sbHead.append("Line(s): <b>").append(grvhead.DETAILLINES).append("</b>");
            // A tax indicator of "E" shows the exclusive total; every other value, including
            // empty, shows the inclusive total.
            if (grvhead.TAXINDICATOR.equalsIgnoreCase("E")) {
                // Only STKGRV is signed "+"; STKRTD and any unknown type are shown as "-", e.g. a
                // return totalling 150 reads "-150.00".
                sbHead.append("<br>Total Excl.: <b>").append(grvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(grvhead.GRVTOTALEXCL)).append("</b>");
            } else {
                sbHead.append("<br>Total Incl.: <b>").append(grvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(grvhead.GRVTOTALINCL)).append("</b>");
            }
            // Upper-casing lets lowercase status codes match. Codes not listed fall to default and
            // print the raw status as stored.
            switch (grvhead.GRVSTATUS.toUpperCase()) {
                default:
                    sbHead.append("<br>Status: <b>").append(grvhead.GRVSTATUS).append("</b>");
                    break;
                case "O":
                    sbHead.append("<br>Status: <b>OPEN</b>");
                    break;
                case "C":
                    sbHead.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                case "X":
                    //Parked
                    sbHead.append("<br>Status: <b>PARKED</b>");
                    break;
                case "T":
                    sbHead.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "S":
                    sbHead.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "R":
                    //Ready To Auth
                    sbHead.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "W":
                    //Waiting Pins
                    sbHead.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "P":
                    //Pin Imported
                    sbHead.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    //Pin Verified
                    sbHead.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
            }
            // The auth line appears only when AUTHDATE is set, and then also shows time and user.
            if (!grvhead.AUTHDATE.isEmpty()) {
                sbHead.append("<br>Auth Time: <b>").append(grvhead.AUTHDATE).append(" ").append(grvhead.AUTHTIME).append(" BY: ").append(grvhead.AUTHUSER).append("</b><br>");
            }

            txtDetail.setText(Utils.fromHtml(sbHead.toString()));
            txtDetail.setVisibility(View.VISIBLE);

            txtTo.setText(crdMaster.Email);
            // "GRV #" stays as the subject only for types other than STKGRV and STKRTD.
            String sSubject = "GRV #" + grvhead.GRVNO;
            if (grvhead.TXTP.equalsIgnoreCase("STKGRV")) {
                sSubject = "Receiving #" + grvhead.GRVNO;
            } else if (grvhead.TXTP.equalsIgnoreCase("STKRTD")) {
                sSubject = "Stock Return #" + grvhead.GRVNO;
            }
            txtSubject.setText(sSubject);
            txtMessage.setText("Please find attached document.");

            button.setOnClickListener(view -> {

                String to = Objects.requireNonNull(txtTo.getText()).toString();
                String body = Objects.requireNonNull(txtMessage.getText()).toString();
                String sub = Objects.requireNonNull(txtSubject.getText()).toString();

                // Only the first empty field is flagged on each press. The dialog stays open and
                // nothing is queued until all three are filled.
                if (to.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                } else if (sub.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                } else if (body.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                } else {
                    // The status view stays up during PDF generation and is cleared in onNext.
                    curActivity.dlg.StatusView(true, "Generating file(s)...");
                    Observable.fromCallable(() -> {
                        SparseArray<String> resultArray = new SparseArray<>();
                        // Exceptions are turned into an "X" result with the exception message, so
                        // they reach onNext rather than onError.
                        try {
                            MailTrigger mailTrigger = new MailTrigger();
                            mailTrigger.CO = grvhead.CO;
                            mailTrigger.BRANCH = grvhead.Branch;
                            mailTrigger.TASK_ACTION = "";
                            mailTrigger.TRIES = 0;
                            mailTrigger.TASK = "GRV";
                            mailTrigger.MAIL_TO = to;
                            mailTrigger.MAIL_BODY = body;
                            mailTrigger.MAIL_SUBJECT = sub;
                            mailTrigger.TXTP = String.valueOf(grvhead.TXTP);
                            mailTrigger.DOCNO = String.valueOf(grvhead.GRVNO);
                            mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            mailTrigger.STATUS = "0";
                            mailTrigger.STOCKCODE = "";
                            mailTrigger.LINKCODE = "";
                            mailTrigger.ACCOUNT = grvhead.Account;

                            SysBranch branch = myDB.getSysBranch(grvhead.CO, grvhead.Branch);

                            List<STKGRVDETL> grvDetailList = DOCDB.getSTKGRVDETLs(grvhead.CO, grvhead.Branch, grvhead.TXTP, grvhead.GRVNO);
                            // One file per document, e.g. TXTP "STKGRV" and GRVNO 15 give
                            // "STKGRV_15.pdf" in PDF_DIR. Resending the same document reuses that
                            // name.
                            String pdfname = grvhead.TXTP + "_" + grvhead.GRVNO + ".pdf";
                            File pdfFile = new File(GENESIS.PDF_DIR, pdfname);
                            // Any earlier PDF of the same name is removed first so its content is
                            // not attached. A failed delete is ignored, and generation still runs.
                            try {
                                if (pdfFile.exists()) {
                                    pdfFile.delete();
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }

                            File filepdf = PrintUtil.GenerateGRV_PDF(curActivity, branch, pdfFile.getPath(), crdMaster, grvhead, grvDetailList);
                            // When no PDF comes back, the trigger is still saved, just without
                            // PARAM_1.
                            if (filepdf != null) {
                                mailTrigger.PARAM_1 = filepdf.getAbsolutePath();
                            }
                            // Success is reported only when the trigger row is written; otherwise
                            // a fixed failure message is returned.
                            if (myDB.updateMailTrigger(mailTrigger)) {
                                resultArray.put(0, "0");
                                resultArray.put(1, "Mail Trigger Saved");
                            } else {
                                resultArray.put(0, "X");
                                resultArray.put(1, "Failed to create Mail trigger");
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            resultArray.put(0, "X");
                            resultArray.put(1, ex.getMessage());
                        }
                        return resultArray;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> resultArray) {
                            curActivity.dlg.StatusView(false, "");
                            try {
                                // Mail work is registered for failed results as well as successful
                                // ones. The name carries the current app id. If registration
                                // throws, the listener gets onActionError instead of the result.
                                Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                listener.onActionComplete(resultArray);
                            } catch (Exception ex) {
                                listener.onActionError(ex);
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            listener.onActionError(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    // The dialog closes as soon as the work is subscribed, before the PDF is made.
                    // The outcome arrives later only through the listener.
                    dialog.dismiss();
                }
            });
            // The title shows type and number, e.g. "eMail #STKRTD/42".
            txtTitle.setText(Utils.fromHtml("eMail <b>#" + grvhead.TXTP + "/" + grvhead.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            listener.onActionError(ex);
        }
    }
}
