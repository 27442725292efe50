package za.co.melsania.standalonetill.views.ui;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;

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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;

/**
 * Stock transaction screen that shares GRVs over WhatsApp, prints GRV slips, and offers view/print
 * options for stock documents.
 */
public class STKTransactionsActivity extends MyAppActivity {

    /**
     * Built slips keyed by document and slip index.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    hubDB myDB;
    documentDB DOCDB;
    accountDB ACCDB;
    private MyAppActivity curActivity;

    /**
     * Final, so every constructor must assign it.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Shows a WhatsApp dialog for a GRV, prefilled with the supplier's cellphone and a default
     * message. On Send, the document is rendered as a PDF and sent through the prepaid chat
     * account.
     */
    private void WhatsApp_GRV(STKGRVHEAD STKGRVHEAD, ActionListenerCallback actionListener) {
        try {
            CRDMaster crdMaster;
            crdMaster = this.ACCDB.getCRDMaster(STKGRVHEAD.CO, STKGRVHEAD.Branch, STKGRVHEAD.Account, STKGRVHEAD.AP);

            GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton close = dialog.findViewById(R.id.btnClose);
            // Closing reports code "X" with "Cancelled", so callers can tell a cancel from a
            // failed send.
            close.setOnClickListener(btnClose -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                actionListener.onActionComplete(result);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            Button btnSend = dialog.findViewById(R.id.button);

            txtTo.setOnClickListener(textCustomerName -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String value = Utils.Number_Map_String(result, 2);
                            // The keyboard returns "0" in slot 0 when text was accepted, with the
                            // text in slot 2. Any other code shows the slot 1 message and leaves
                            // the field unchanged.
                            if (code.equalsIgnoreCase("0")) {
                                txtTo.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception E) {
                    E.fillInStackTrace();
                }
            });

            txtMessage.setOnClickListener(textCustomerName -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String value = Utils.Number_Map_String(result, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtMessage.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception E) {
                    E.fillInStackTrace();
                }
            });

            StringBuilder sb = new StringBuilder();

            // Only STKGRV (green, Receiving) and STKRTD (red, Return) get a Type line. Other types
            // show none.
            if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV")) {
                String colorCode = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                sb.append("Type: ").append("<font color='").append(colorCode).append("'><b>").append("Receiving").append("</b></font>").append("<br>");
            } else if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKRTD")) {
                String colorCode = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                sb.append("Type: ").append("<font color='").append(colorCode).append("'><b>").append("Return").append("</b></font>").append("<br>");
            }

            sb.append("Account: ").append("<b>").append(STKGRVHEAD.Account).append("</b>").append("<br>");
            // Empty invoice number, date or reference lines are left out of the summary.
            if (!STKGRVHEAD.DocNo.isEmpty()) {
                String colorCode = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                sb.append("Invoice No.: ").append("<font color='").append(colorCode).append("'><b>").append(STKGRVHEAD.DocNo).append("</b></font>").append("<br>");
            }
            if (!STKGRVHEAD.DOCDATE.isEmpty()) {
                sb.append("Invoice Date: ").append("<b>").append(STKGRVHEAD.DOCDATE).append("</b>").append("<br>");
            }

            if (!STKGRVHEAD.DOCREFERENCE.isEmpty()) {
                sb.append("Invoice Ref.: ").append("<b>").append(STKGRVHEAD.DOCREFERENCE).append("</b>").append("<br>");
            }

            sb.append("Line(s): ").append("<b>").append(STKGRVHEAD.DETAILLINES).append("</b>");

            // TAXINDICATOR "E" shows the exclusive total. Any other value shows the inclusive
            // total.
            if (STKGRVHEAD.TAXINDICATOR.equalsIgnoreCase("E")) {
                sb.append("<br>");
                // Only STKGRV totals get "+". Every other type, returns included, is shown with
                // "-".
                sb.append("Total Excl.: ").append("<b>").append(STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(STKGRVHEAD.GRVTOTALEXCL)).append("</b>");
            } else {
                sb.append("<br>");
                sb.append("Total Incl.: ").append("<b>").append(STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(STKGRVHEAD.GRVTOTALINCL)).append("</b>");
            }

            // The status code is upper-cased before matching, so "c" and "C" both show AUTHORIZED.
            // An unknown code is shown as stored.
            switch (STKGRVHEAD.GRVSTATUS.toUpperCase()) {
                case "C":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("AUTHORIZED").append("</b>");
                    break;
                case "O":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("OPEN").append("</b>");
                    break;
                case "X":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("PARKED").append("</b>");
                    break;
                case "S":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("SCANNING").append("</b>");
                    break;
                case "T":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("SCAN DONE/OPEN").append("</b>");
                    break;
                case "R":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("READY.Auth").append("</b>");
                    break;
                case "W":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("WAITING PINS").append("</b>");
                    break;
                case "P":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("PIN IMPORTED").append("</b>");
                    break;
                case "V":
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append("PIN VERIFIED").append("</b>");
                    break;
                default:
                    sb.append("<br>");
                    sb.append("Status: ").append("<b>").append(STKGRVHEAD.GRVSTATUS).append("</b>");
                    break;
            }

            // The auth line appears only when AUTHDATE is set. AUTHTIME and AUTHUSER are appended
            // as they are.
            if (!STKGRVHEAD.AUTHDATE.isEmpty()) {
                sb.append("<br>");
                sb.append("Auth Time: ").append("<b>").append(STKGRVHEAD.AUTHDATE).append(" ").append(STKGRVHEAD.AUTHTIME).append(" BY: ").append(STKGRVHEAD.AUTHUSER).append("</b>").append("<br>");
            }

            message.setText(Utils.fromHtml(sb.toString()));
            message.setVisibility(View.VISIBLE);

            txtTo.setText(crdMaster.CellPhone);
            txtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(btnSEND -> {
                String strTo = Objects.requireNonNull(txtTo.getText()).toString();
                String strMessage = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");

                // The background callable uses this copy of the supplier record to build the PDF.
                CRDMaster finalCrdMaster = crdMaster;
                Observable<SparseArray<String>> myOB = Observable.fromCallable(() -> {
                    SparseArray<String> r1 = new SparseArray<>();
                    try {
                        // The checks run in order: registered profile, then a prepaid account with
                        // a non-empty ACCOUNT, then balance. Each failure returns E-0006 with its
                        // own message.
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid pref = GenChatUtil.getAccount();
                            if (pref != null && !pref.ACCOUNT.isEmpty()) {
                                // Sending needs at least two messages' worth of credit. With
                                // CHAT_RATE 0.50, a balance of 0.90 gives 0.40 < 0.50 and is
                                // refused, while 1.00 gives 0.50 and is allowed.
                                if ((pref.BALANCE - pref.CHAT_RATE) < pref.CHAT_RATE) {
                                    r1.put(0, "E-0006");
                                    r1.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                } else {
                                    // Types other than STKGRV and STKRTD keep the "GRV #" title.
                                    String docTitle = "GRV #" + STKGRVHEAD.GRVNO;
                                    if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKGRV")) {
                                        docTitle = "Receiving #" + STKGRVHEAD.GRVNO;
                                    } else if (STKGRVHEAD.TXTP.equalsIgnoreCase("STKRTD")) {
                                        docTitle = "Stock Return #" + STKGRVHEAD.GRVNO;
                                    }


                                    SysBranch sb1 = myDB.getSysBranch(STKGRVHEAD.CO, STKGRVHEAD.Branch);
                                    List<STKGRVDETL> lstCartItem = DOCDB.getSTKGRVDETLs(STKGRVHEAD.CO, STKGRVHEAD.Branch, STKGRVHEAD.TXTP, STKGRVHEAD.GRVNO);

                                    // The file name comes from the type and number, e.g.
                                    // "STKGRV_123.pdf" in GENESIS.PDF_DIR. A file left by an
                                    // earlier send of the same document is deleted first. If the
                                    // delete fails, the error is swallowed and the PDF is still
                                    // generated at the same path.
                                    String PDF_FILENAME = STKGRVHEAD.TXTP + "_" + STKGRVHEAD.GRVNO + ".pdf";
                                    File myFILE = new File(GENESIS.PDF_DIR, PDF_FILENAME);
                                    try {
                                        if (myFILE.exists()) {
                                            myFILE.delete();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    // The send result replaces r1 whole, so whatever codes
                                    // GenChatUtil returns go to the listener unchanged.
                                    r1 = GenChatUtil.SendPrepaidPDF(strTo,
                                            docTitle,
                                            strMessage,
                                            PrintUtil.GenerateGRV_PDF(curActivity, sb1,
                                                    myFILE.getPath(),
                                                    finalCrdMaster,
                                                    STKGRVHEAD,
                                                    lstCartItem));
                                }
                            } else {
                                r1.put(0, "E-0006");
                                r1.put(1, "Sorry, genChat Account not found!");
                            }
                        } else {
                            r1.put(0, "E-0006");
                            r1.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        r1.put(0, "E-0006");
                        r1.put(1, e.getMessage());
                        r1.put(2, "");
                    }
                    return r1;
                });

                // The database reads, PDF work and send run on the io scheduler. The result comes
                // back on the main thread because onNext clears the status view.
                myOB.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {

                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> r1) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    actionListener.onActionComplete(r1);
                                } catch (Exception E) {
                                    actionListener.onActionError(E);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                actionListener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // The dialog closes as soon as sending starts. The outcome arrives later through
                // actionListener.
                dialog.dismiss();
            });

            // For example, type STKGRV and number 123 give a bold "#STKGRV/123" after "WhatsApp ".
            String t = "WhatsApp ";
            t += "<b>#" + STKGRVHEAD.TXTP + "/" + STKGRVHEAD.GRVNO + "</b>";
            title.setText(Utils.fromHtml(t));

            dialog.show();

        } catch (Exception E) {
            E.fillInStackTrace();
            actionListener.onActionError(E);
        }
    }

    /**
     * Builds the GRV slip off the main thread, then hands over to PrintLoop. The map is cleared
     * first so that only this slip is in it.
     */
    private void PrintingGRV(STKGRVHEAD STKGRVHEAD, ActionListenerCallback actionListener) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();

        Observable<SparseArray<String>> ob1 = Observable.fromCallable(() -> {
            SparseArray<String> r1 = new SparseArray<>();
            try {
                // With a null header no slip is built, yet "0"/"Ready" is still returned.
                if (STKGRVHEAD != null) {
                    /*Logo is optional; a failed download still prints the slip*/
                    Bitmap logo = null;
                    try {
                        // The logo is fetched only when system setting 956 is "Y".
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            // The logo URL asks for height 100 and carries the profile's client,
                            // company and branch codes.
                            String LOGO_DIR = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            LOGO_DIR += "&client=" + GENESIS.CurrentProfile.ServerCode;
                            LOGO_DIR += "&co=" + GENESIS.CurrentProfile.CO;
                            LOGO_DIR += "&branch=" + GENESIS.CurrentProfile.BRANCH;
                            logo = Utils.getBitmapFromURL(LOGO_DIR);
                        }
                    } catch (Exception E) {
                        E.fillInStackTrace();
                    }

                    try {
                        /*GRV Slip*/
                        SysBranch sb = myDB.getSysBranch(STKGRVHEAD.CO, STKGRVHEAD.Branch);
                        List<STKGRVDETL> lstCartItem = DOCDB.getSTKGRVDETLs(STKGRVHEAD.CO, STKGRVHEAD.Branch, STKGRVHEAD.TXTP, STKGRVHEAD.GRVNO);
                        StringBuilder MySlip = PrintUtil.GRV_Slip(logo,
                                "Y",
                                sb,
                                STKGRVHEAD,
                                lstCartItem,
                                "3");

                        // Slip key is type + number + "_0", e.g. "STKGRV123_0".
                        mySlips.put(STKGRVHEAD.TXTP + STKGRVHEAD.GRVNO + "_0", MySlip);

                    } catch (Exception E) {
                        // Rethrowing keeps only the message, so the outer catch reports "E-PRINT"
                        // with "Exception: " plus that message.
                        throw new Exception(E.getMessage());
                    }
                }
                r1.put(0, "0");
                r1.put(1, "Ready");
            } catch (Exception E) {
                E.fillInStackTrace();
                r1.put(0, "E-PRINT");
                r1.put(1, "Exception: " + E.getMessage());
            }
            return r1;
        });

        ob1.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> r1) {
                        // The status view is cleared before printing or error reporting, so it
                        // never stays up after a result.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            String Code = Utils.Number_Map_String(r1, 0);
                            // "0" starts printing. Any other code is passed to onActionComplete as
                            // it is, so callers must check slot 0 and not rely on onActionError.
                            if (Code.equalsIgnoreCase("0")) {
                                /*All Good*/
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {
                                        actionListener.onActionComplete(result);
                                    }

                                    @Override
                                    public void onActionError(Throwable error) {
                                        actionListener.onActionError(error);
                                    }
                                });
                            } else {
                                /*Error*/
                                actionListener.onActionComplete(r1);
                            }
                        } catch (Exception E) {
                            actionListener.onActionError(E);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        actionListener.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Offers View and Print for a stock document. The shared layout has six buttons, and the four
     * unused ones are hidden.
     */
    protected void DocOptions_STKDOC(STKDocHdr STKDOC) {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView title = dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton close = dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            close.setOnClickListener(btnClose -> dlg.dismiss());

            Button btn1 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btn6 = dlg.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            btn1.setOnClickListener(button -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                // Intent extras accept only Serializable or Parcelable values, so STKDocHdr must
                // be one of these for this put to compile.
                intent.putExtra("STKDOCHDR", STKDOC);
                // Uses the activity's result launcher so this activity gets a result back when the
                // lines screen closes.
                launchActivity.launch(intent);
                dlg.dismiss();
            });

            btn2.setOnClickListener(button -> {
                PrintOptions_STKDOC(STKDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> r1) {
                        String MyCODE = Utils.Number_Map_String(r1, 0);
                        String MyMESSAGE = Utils.Number_Map_String(r1, 1);
                        // An empty code and any code other than "0" both show the message. Success
                        // shows nothing.
                        if (!MyCODE.isEmpty()) {
                            if (!MyCODE.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(MyMESSAGE);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(MyMESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        curActivity.dlg.ErrorDialog(error.getMessage());
                    }
                });
                // The menu closes right after printing starts. Results show later as error dialogs
                // only.
                dlg.dismiss();
            });

            String t = "<b>#" + STKDOC.DocNo + "</b>";
            title.setText(Utils.fromHtml(t));

            dlg.show();
        } catch (Exception E) {
            // Setup failures are shown to the user rather than passed on.
            curActivity.dlg.ErrorDialog(E.getMessage());
        }
    }

}
