package za.co.melsania.standalonetill.views.widgets;

import android.graphics.Bitmap;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.TILL_UTIL;

// This file is an excerpt of a larger class. It covers sending expense documents by WhatsApp,
// the expense options dialog, printing expense slips and running the print loop.
// Members used here that are declared elsewhere in the class:
//   public void Email_Document_Expense(POSPayout payout, ActionListenerCallback callback)
public class GlobalActivity extends MyAppActivity {

    public Bitmap STORE_LOGO = null;
    public hubDB myDB;
    public GenesisDialog dialog_view;
    public MyAppActivity curActivity;
    public MyPrinter myPrinter;
    public SysBranch curBranch;
    /**
     * The keys are print job IDs and the values are slip bodies. PrintingExpense fills this map
     * and PrintLoop reads it.
     */
    public final HashMap<String, StringBuilder> mySlips = new HashMap<>();


    /**
     * This shows a send dialog with a summary of the payout, then builds the expense PDF and sends
     * it through the prepaid chat account. Each outcome, including cancel, reaches the callback.
     */
    public void WhatsApp_Document_Expense(POSPayout curPay, ActionListenerCallback callback) {
        try {
            SysBranch CurBranch = myDB.getSysBranch(curPay.CO, curPay.BRANCH);

            GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView dialog_title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btn_close = dialog.findViewById(R.id.btnClose);

            // Closing reports code "X" so the caller can tell a cancel from a send result.
            btn_close.setOnClickListener(view -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                callback.onActionComplete(result);
                dialog.dismiss();
            });

            NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            // The keyboard returns "0" at index 0 on success and the typed text at
                            // index 2. Any other code shows the error from index 1 and leaves the
                            // field unchanged.
                            String CODE = Utils.Number_Map_String(result, 0);
                            String ERROR = Utils.Number_Map_String(result, 1);
                            String email = Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) txtTo.setText(email);
                            else curActivity.dlg.ErrorDialog(ERROR);
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            // Same result layout as the recipient field. Index 2 holds the typed
                            // message text.
                            String CODE = Utils.Number_Map_String(result, 0);
                            String ERROR = Utils.Number_Map_String(result, 1);
                            String email = Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) txtMessage.setText(email);
                            else curActivity.dlg.ErrorDialog(ERROR);
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            Button btn_send = dialog.findViewById(R.id.button);

            final StringBuilder slip = new StringBuilder();
            slip.append("Payout Code: <b>").append(curPay.PAYOUTCODE).append("</b><br>");
            // DETAILS and REFERENCE must not be null. A null throws here, and the outer catch
            // reports it through onActionError, so the dialog never opens.
            if (!curPay.DETAILS.isEmpty())
                slip.append("Details: <b>").append(curPay.DETAILS).append("</b><br>");
            if (!curPay.REFERENCE.isEmpty())
                slip.append("Reference: <b>").append(curPay.REFERENCE).append("</b><br>");
            // The cash-up line appears only for a positive cash-up number.
            if (curPay.CASHUPNO > 0)
                slip.append("Cash-Up No.: <b>").append(curPay.CASHUPNO).append("</b><br>");
            slip.append("<br>Amount: <b>").append(Utils.format2Decimal(curPay.AMOUNT)).append("</b>");

            message.setText(Utils.fromHtml(slip.toString()));
            message.setVisibility(View.VISIBLE);

            // The recipient defaults to the payout branch's telephone number, and the user can
            // edit it.
            txtTo.setText(CurBranch.BRTel);
            txtMessage.setText("Please find attached document.");

            btn_send.setOnClickListener(view -> {
                // Both texts are read here on the main thread, before the work moves to the io
                // thread, so the background callable never touches the views.
                String tel = Objects.requireNonNull(txtTo.getText()).toString();
                String msg = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");

                // Every failure path puts "E-0006" at index 0 and a message at index 1. On success
                // the result comes as returned by SendPrepaidPDF.
                Observable<SparseArray<String>> chk_observable = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        if (GENESIS.CurrentProfile != null) {

                            genChatPrepaid myChatAcc = GenChatUtil.getAccount();
                            if (myChatAcc != null && !myChatAcc.ACCOUNT.isEmpty()) {
                                // The send goes ahead only when the balance would still cover one
                                // more message after this one, so at least twice CHAT_RATE is
                                // needed. With a rate of 1.50, a balance of 2.99 is refused (1.49
                                // < 1.50) and 3.00 is accepted.
                                if ((myChatAcc.BALANCE - myChatAcc.CHAT_RATE) < myChatAcc.CHAT_RATE) {
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                }
                                else {
                                    POSTillMaster curTill = myDB.getPOSTillMaster(curPay.CO, curPay.BRANCH, curPay.TILLNO, curPay.CASHUPNO);

                                    String subject = "Expense #" + curPay.DocNo;
                                    String fName = "EXPENSE_" + curPay.TXTP + "_" + curPay.DocNo + ".pdf";
                                    File pdf = new File(GENESIS.PDF_DIR, fName);
                                    // Any earlier file of the same name is removed so a stale PDF
                                    // is never sent. A failed delete is ignored, and generation
                                    // still writes to the same path.
                                    try { if (pdf.exists()) pdf.delete(); } catch (Exception e2) {e2.fillInStackTrace();}
                                    pdf = PrintUtil.GenerateExpense_PDF(curActivity, CurBranch, pdf.getPath(), curTill, curPay);
                                    result = GenChatUtil.SendPrepaidPDF(tel, subject, msg, pdf);
                                }
                            }
                            else {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, genChat Account not found!");
                            }
                        }
                        else {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                        }
                    }
                    catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        result.put(2, "");
                    }
                    return result;
                });

                Observer<SparseArray<String>> chk_observer = new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            callback.onActionComplete(result);
                        } catch (Exception e) { callback.onActionError(e); }
                    }
                    @Override
                    public void onError(Throwable e) {
                        callback.onActionError(e);
                    }
                    @Override
                    public void onComplete() {
                    }
                };
                // Account lookup, PDF generation and sending run on the io thread. StatusView and
                // the callback run on the main thread.
                chk_observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(chk_observer);

                // The dialog closes as soon as the send is queued, without waiting for the result.
                // From here on, progress shows only through StatusView and the outcome only
                // through the callback.
                dialog.dismiss();
            });

            dialog_title.setText(Utils.fromHtml("WhatsApp <b>#" + curPay.TXTP + "/" + curPay.DocNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * This offers slip, PDF, e-mail and WhatsApp for one payout. The e-mail and WhatsApp buttons
     * depend on parameters. The slip, e-mail and WhatsApp results reach the callback, while the
     * PDF opens directly.
     */
    public void PrintExpenseOptions(POSPayout curPay, CRDTxan crdTxan, CRDMaster crdMaster, ActionListenerCallback callback) {
        try {
            GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView dialog_title = dialog.findViewById(R.id.title);
            ImageButton btn_close = dialog.findViewById(R.id.btnClose);
            btn_close.setOnClickListener(view -> dialog.dismiss());
            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);

            // Each button is optional in the layout, so every use is null-checked.
            if (btn1 != null) {
                btn1.setVisibility(View.VISIBLE);
                btn1.setText(Utils.fromHtml("Slip"));
            }
            if (btn2 != null) {
                btn2.setVisibility(View.VISIBLE);
                btn2.setText(Utils.fromHtml("PDF"));
            }
            if (btn3 != null) {
                // e-Mail shows only when company parameter 58 is non-empty.
                btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
                btn3.setText(Utils.fromHtml("eMail"));
            }
            if (btn4 != null) { //WhatsApp
                // WhatsApp shows only when system parameter 197 equals "Y", compared
                // case-insensitively.
                btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
                btn4.setText(Utils.fromHtml("Whatsapp"));
            }

            if (btn1 != null)
                btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            if (btn2 != null)
                btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            if (btn3 != null)
                btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            if (btn4 != null) {
                btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            }

            if (btn1 != null) {
                btn1.setOnClickListener(view -> {
                    PrintingExpense(curPay, crdTxan, crdMaster, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            callback.onActionComplete(result);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                    dialog.dismiss();
                });
            }

            if (btn2 != null) {
                // Unlike the other options, the PDF option leaves this dialog open after
                // generating.
                btn2.setOnClickListener(view -> {
                    curActivity.dlg.StatusView(true, "Generating file...");

                    // RxJava 3 does not allow null from fromCallable. The null returned after an
                    // exception therefore arrives as onError, not as onNext with null.
                    Observable<File> chk_observable = Observable.fromCallable(() -> {
                        try {
                            // This looks up the till without a cash-up number and uses the
                            // curBranch field. The slip and WhatsApp paths instead look up the
                            // payout's own branch and cash-up.
                            POSTillMaster curTill = myDB.getPOSTillMaster(curPay.CO, curPay.BRANCH, curPay.TILLNO);
                            return PrintUtil.GenerateExpense_PDF(curActivity, curBranch, "", curTill, curPay);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            return null;
                        }
                    });

                    Observer<File> chk_observer = new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(File pdf) {
                            curActivity.dlg.StatusView(false, "");
                            if (pdf != null) {
                                try {
                                    Utils.OpenPDF(curActivity, pdf);
                                } catch (Exception e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dlg.ErrorDialog("Failed to generate file");
                        }

                        @Override
                        public void onComplete() {
                        }
                    };

                    chk_observable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(chk_observer);
                });
            }
            if (btn3 != null) {
                btn3.setOnClickListener(view -> {
                    // This dialog is dismissed before the e-mail dialog opens, so both are never
                    // shown together.
                    dialog.dismiss();

                    Email_Document_Expense(curPay, new ActionListenerCallback() {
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
            }
            if (btn4 != null) { //WhatsApp
                btn4.setOnClickListener(view -> {
                    // This dialog is dismissed before the WhatsApp send dialog opens.
                    dialog.dismiss();

                    WhatsApp_Document_Expense(curPay, new ActionListenerCallback() {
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
            }

            dialog_title.setText(Utils.fromHtml("Print <b>#" + curPay.TXTP + "/" + curPay.DocNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * This opens the drawer, builds the slips off the main thread, then prints them through
     * PrintLoop on the main thread.
     */
    public void PrintingExpense(POSPayout curPay, CRDTxan crdTxan, CRDMaster crdMaster, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");

        try {
            // A drawer failure is ignored so that the slips still print.
            TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Slips left from an earlier print are dropped here, so only this payout's slips reach
        // PrintLoop. The map is filled on the io thread and read later on the main thread.
        mySlips.clear();

        Observable<SparseArray<String>> chk_observable = Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                if (curPay != null) {
                    SysBranch CurBranch = myDB.getSysBranch(curPay.CO, curPay.BRANCH);
                    POSTillMaster curTill = myDB.getPOSTillMaster(curPay.CO, curPay.BRANCH, curPay.TILLNO, curPay.CASHUPNO);
                    // This builds two copies of the expense slip and, when both card records are
                    // given, two supplier payment slips.
                    for (int x = 0; x < 2; x++) {
                        StringBuilder slip = PrintUtil.Expense_Slip(STORE_LOGO, "", CurBranch, curTill, curPay);
                        // The copy index in the key keeps both copies. Without the "_x" suffix,
                        // the second put would replace the first and only one slip would print.
                        mySlips.put(curPay.TXTP + curPay.DocNo + "_" + x, slip);
                        if (crdTxan!= null && crdMaster != null) {
                            StringBuilder crdSlip = PrintUtil.CRDPayment_Slip(STORE_LOGO, "N", CurBranch, crdTxan, crdMaster);
                            mySlips.put("SUP_" + crdTxan.TxTp + crdTxan.TxNo + crdTxan.DocNo + "_" + x, crdSlip);
                        }
                    }
                }

                // A null payout still reports "0"/"Ready". PrintLoop then sends an empty job list.
                result.put(0, "0");
                result.put(1, "Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0, "E-PRINT");
                result.put(1, "Exception: " + e.getMessage());
            }
            return result;
        });

        Observer<SparseArray<String>> chk_observer = new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(SparseArray<String> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // PrintLoop runs even when preparation returned E-PRINT. The caller gets the
                    // preparation result, and printResult is not passed on.
                    PrintLoop(new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> printResult) {
                            callback.onActionComplete(result);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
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
        };
        chk_observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chk_observer);
    }

    public String PRINTER_DEVICE = "";
    public boolean ASK_TO_CUT_SLIP = false;
    /**
     * This prints every slip in mySlips synchronously on the calling thread. On success, and only
     * when ASK_TO_CUT_SLIP is set, it waits for a cut-the-receipt confirmation before reporting.
     */
    public void PrintLoop(ActionListenerCallback callback) {
        try {
            List<MyPrintJob> jobs = new ArrayList<>();
            // HashMap iteration order is not insertion order, so the two copies and any supplier
            // slips may print interleaved in any order. The job ID is the map key.
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                jobs.add(job);
            }

            // PRINTER_DEVICE is passed through unchanged, and its default is empty.
            SparseArray<String> result = PrintUtil.PrintJobs(curActivity, myDB, myPrinter, PRINTER_DEVICE, jobs);

            if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                if (ASK_TO_CUT_SLIP) {
                    // Each prompt replaces whatever dialog dialog_view held before.
                    dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                    TextView message = dialog_view.findViewById(R.id.message);
                    TextView dialog_title = dialog_view.findViewById(R.id.title);
                    ImageButton btn_close = dialog_view.findViewById(R.id.btnClose);
                    Button btnYes = dialog_view.findViewById(R.id.btnYes);

                    btnYes.setText("[OK]");

                    btn_close.setOnClickListener(view -> dialog_view.dismiss());
                    btnYes.setOnClickListener(view -> dialog_view.dismiss());

                    dialog_title.setText(Utils.fromHtml("Receipt!!"));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    // The callback fires from the dismiss listener. The close button, the OK
                    // button and any other dismissal all report the print result exactly once.
                    dialog_view.setOnDismissListener(dialog -> callback.onActionComplete(result));
                    dialog_view.show();
                } else callback.onActionComplete(result);
            } else callback.onActionComplete(result);
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    public void DisplayNoti() {}
    public void updateDisplays() {}
    public void RefreshWindow() {}

    public void Out() {}
}
