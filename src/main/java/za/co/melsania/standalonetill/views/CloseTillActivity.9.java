package za.co.melsania.standalonetill.views;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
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
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;

public class CloseTillActivity extends MyAppActivity {
    private MyAppActivity curActivity;
    GenesisDialog dialog_view;
    hubDB myDB;
    documentDB DOCDB;
    private MyPrinter myPrinter;
    private String PRINTER_DEVICE = "";
    private boolean ASK_TO_CUT_SLIP = false;

    /**
     * Builds a dialog for sending the cashup report of tillMaster over WhatsApp, prefilled with
     * the branch phone number and a short HTML summary. Every outcome, including a cancel, is
     * reported through clBack.
     */
    private void WhatsApp_Document(POSTillMaster tillMaster, ActionListenerCallback clBack) {
        try {
            SysBranch branch = myDB.getSysBranch(tillMaster.CO, tillMaster.Branch);
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView message = (TextView) dialog.findViewById(R.id.message);
            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            // Closing the dialog counts as an outcome, so the caller receives status "X" with
            // "Cancelled" rather than hearing nothing.
            btnClose.setOnClickListener(v -> {
                SparseArray<String> arr = new SparseArray<String>();
                arr.put(0, "X");
                arr.put(1, "Cancelled");
                clBack.onActionComplete(arr);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = (NoImeEditText) dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> arr) {
                            String status = Utils.Number_Map_String(arr, 0);
                            String msg = Utils.Number_Map_String(arr, 1);
                            String content = Utils.Number_Map_String(arr, 2);
                            // Only status "0" from the keyboard means the entry was accepted. Any
                            // other status shows its message and leaves the field unchanged.
                            if (status.equalsIgnoreCase("0")) {
                                txtTo.setText(content);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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

            final NoImeEditText txtMessage = (NoImeEditText) dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> arr) {
                            String status = Utils.Number_Map_String(arr, 0);
                            String msg = Utils.Number_Map_String(arr, 1);
                            String content = Utils.Number_Map_String(arr, 2);
                            if (status.equalsIgnoreCase("0")) {
                                txtMessage.setText(content);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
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

            final Button button = (Button) dialog.findViewById(R.id.button);

            StringBuilder sb = new StringBuilder();
            sb.append("<b>").append(tillMaster.NAME).append("</b><br>");
            sb.append("Till Number: <b>").append(tillMaster.TILLNO).append("</b><br>");
            // A cashup number of 0 or less is left out of the summary. Tender lines below appear
            // only for amounts above zero.
            if (tillMaster.CASHUPNO > 0) {
                sb.append("Cashup Number: <b>").append(tillMaster.CASHUPNO).append("</b>");
            }
            if (tillMaster.CASH > 0) {
                sb.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(tillMaster.CASH)).append("</b>");
            }
            if (tillMaster.CREDITCARDS > 0) {
                sb.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(tillMaster.CREDITCARDS)).append("</b>");
            }
            if (tillMaster.VOUCHERS > 0) {
                sb.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(tillMaster.VOUCHERS)).append("</b>");
            }
            if (tillMaster.CHEQUES > 0) {
                sb.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(tillMaster.CHEQUES)).append("</b>");
            }
            if (tillMaster.TRANSFERS > 0) {
                sb.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(tillMaster.TRANSFERS)).append("</b>");
            }
            // The four extra tender amounts are shown as one "Other" line. For example, 10 + 0 +
            // 5.5 + 0 prints as 15.50.
            double tot_other = tillMaster.TENDERAMOUNT1 + tillMaster.TENDERAMOUNT2 + tillMaster.TENDERAMOUNT3 + tillMaster.TENDERAMOUNT4;
            if (tot_other > 0) {
                sb.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(tot_other)).append("</b>");
            }

            message.setText(Utils.fromHtml(sb.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(branch.BRTel);
            txtMessage.setText("Please find attached document.");
            button.setOnClickListener((View.OnClickListener) view -> {
                // requireNonNull throws inside the click handler if a field returns null text.
                // That happens before the status view is shown.
                final String strTO = Objects.requireNonNull(txtTo.getText()).toString();
                final String strMessage = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                // Any exception inside the task becomes an E-0006 result carrying the exception
                // message. Failures therefore normally reach the caller through onNext, not
                // onError.
                Observable<SparseArray<String>> myTask = Observable.fromCallable(() -> {
                    SparseArray<String> arr = new SparseArray<>();
                    try {
                        // Sending needs a registered profile; without one, the task returns E-0006
                        // and does no file work.
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid account = GenChatUtil.getAccount();
                            // A missing account, or one with an empty ACCOUNT, stops the send
                            // before the PDF is built.
                            if (account == null || account.ACCOUNT.isEmpty()) {
                                arr.put(0, "E-0006");
                                arr.put(1, "Sorry, genChat Account not found!");
                                return arr;
                            }
                            // The balance must still cover one more message after this one is paid
                            // for, so it needs at least twice the chat rate. With a rate of 4, a
                            // balance of 8 passes (8 - 4 = 4), while 7 fails (3 < 4).
                            if ((account.BALANCE - account.CHAT_RATE) < account.CHAT_RATE) {
                                arr.put(0, "E-0006");
                                arr.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                return arr;
                            }

                            String docTitle = "Cashup Report #" + tillMaster.CASHUPNO;
                            List<POSPayout> posPayouts = DOCDB.searchPOSPayouts(tillMaster.CO, tillMaster.Branch, tillMaster.TILLNO, tillMaster.CASHUPNO, new HashMap<String, String>(), "", 0, 0);

                            String PDF_FILE_NAME = "CASHUP_" + tillMaster.CASHUPNO + ".pdf";
                            File SAVE_PDF_FILE = new File(GENESIS.PDF_DIR, PDF_FILE_NAME);
                            try {
                                // The file name depends only on the cashup number, so an earlier
                                // report for the same cashup is removed before a new one is
                                // written. A failed delete is ignored.
                                if (SAVE_PDF_FILE.exists()) {
                                    SAVE_PDF_FILE.delete();
                                }//if
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }//try

                            double totCASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(tillMaster.CO, tillMaster.Branch, tillMaster.TILLNO, tillMaster.CASHUPNO, new String[]{}, new String[]{});
                            String fResult = ReportUtils.GenerateTill_Report(curActivity, myDB, SAVE_PDF_FILE.getPath(), branch, tillMaster, posPayouts, totCASHBACK);
                            // The result of the send replaces arr as a whole, so the caller
                            // receives whatever status this call reports.
                            arr = GenChatUtil.SendPrepaidPDF(strTO, docTitle, strMessage, fResult);
                        } else {
                            arr.put(0, "E-0006");
                            arr.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        arr.put(0, "E-0006");
                        arr.put(1, ex.getMessage());
                        arr.put(2, "");
                    }
                    return arr;
                });

                myTask
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> arr) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    clBack.onActionComplete(arr);
                                } catch (Exception ex) {
                                    clBack.onActionError(ex);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                clBack.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // The dialog closes as soon as the send starts. The result comes later through
                // clBack, after the status view is cleared on the main thread.
                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("WhatsApp <b>#" + tillMaster.CASHUPNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            clBack.onActionError(ex);
        }
    }

    /**
     * Builds the till report text on an io thread, then prints it on the main thread. clBack is
     * called once the slip is done, or once the cut prompt is dismissed.
     */
    private void PrintingTIllReport(POSTillMaster myDOC, ActionListenerCallback clBack) {
        curActivity.dlg.StatusView(true, "Printing Till Report...");
        Observable<StringBuilder> myTask = Observable.fromCallable(() -> {
            StringBuilder sb = new StringBuilder();
            try {
                Bitmap bitmap = null;
                try {
                    // The logo is fetched only when this setting is "Y". Any failure while
                    // fetching is swallowed, so the report still prints without a logo.
                    String hasLogo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956);
                    if (hasLogo.equalsIgnoreCase("Y")) {
                        String APP_CODE = GENESIS.CURRENT_APPID;
                        String LINK = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + APP_CODE + "/IMAGESMALL?h=100";
                        // The image request names the server code, company and branch of the
                        // current profile, so CurrentProfile must be set when the logo is enabled.
                        LINK += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                        bitmap = Utils.getBitmapFromURL(LINK);
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                // A null myDOC leaves sb empty, and an exception below also returns what is in sb
                // at that point. An empty builder is later reported as "Nothing to print".
                if (myDOC != null) {
                    SysBranch branch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);

                    double totCASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new String[]{}, new String[]{});
                    List<POSPayout> posPayouts = DOCDB.searchPOSPayouts(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new HashMap<String, String>(), "", 0, 0);
                    List<POSTillPickup> posTillPickups = myDB.getPOSTillPickups(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO);
                    sb = myPrinter.MyTillReport(myDB, bitmap, myDOC, branch, posPayouts, posTillPickups, totCASHBACK);
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return sb;
        });

        myTask
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StringBuilder>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull StringBuilder content) {
                        /*Print Till Report*/
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if ((content != null)
                                    && (!content.toString().isEmpty())) {
                                // Printing runs on the main thread because onNext is observed
                                // there. myDOC.TILLNO is read only when there is content, and
                                // content exists only when myDOC was not null.
                                SparseArray<String> arr = PrintUtil.Print(curActivity, myPrinter, PRINTER_DEVICE, content, myDOC.TILLNO);
                                String status = Utils.Number_Map_String(arr, 0);
                                // A failed print skips the cut prompt and passes the printer
                                // status straight to the caller.
                                if (status.equalsIgnoreCase("0")) {
                                    if (ASK_TO_CUT_SLIP) {
                                        // The dialog is kept in a field so that both buttons
                                        // dismiss the same instance.
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);

                                        TextView message = (TextView) dialog_view.findViewById(R.id.message);
                                        TextView title = (TextView) dialog_view.findViewById(R.id.title);
                                        ImageButton btnClose = (ImageButton) dialog_view.findViewById(R.id.btnClose);
                                        Button btnYes = (Button) dialog_view.findViewById(R.id.btnYes);

                                        btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                                        btnClose.setOnClickListener(v -> dialog_view.dismiss());
                                        btnYes.setOnClickListener(v -> dialog_view.dismiss());

                                        title.setText(Utils.fromHtml("Receipt!!"));
                                        message.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                                        // Completion is tied to dismissal, so the close button,
                                        // the OK button and any other dismiss each finish the
                                        // print exactly once.
                                        dialog_view.setOnDismissListener(dialog -> {
                                            clBack.onActionComplete(arr);
                                        });
                                        dialog_view.show();
                                    } else {
                                        clBack.onActionComplete(arr);
                                    }
                                } else {
                                    clBack.onActionComplete(arr);
                                }
                            } else {
                                SparseArray<String> arr = new SparseArray<>();
                                // An empty report is treated as success with status "0", so
                                // callers do not see it as an error.
                                arr.put(0, "0");
                                arr.put(1, "Nothing to print");
                                clBack.onActionComplete(arr);
                            }//if
                        } catch (Exception ex) {
                            clBack.onActionError(ex);
                        }//try
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        clBack.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
