package za.co.melsania.standalonetill.views.ui;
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
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;

/**
 * Screen for stock-take batches; lets a batch be sent as a PDF over WhatsApp or printed as a slip.
 */
public class STKTransactionsActivity extends MyAppActivity {

    //region Variable
    hubDB myDB;
    documentDB DOCDB;
    private MyAppActivity curActivity;
    /**
     * Slips waiting to print, keyed "BATCH_" plus the batch number. PrintingBATCH fills it on an
     * io thread and PrintLoop reads it on the main thread.
     */
    final HashMap<String, StringBuilder> mySlips=new HashMap<>();
    private boolean ASK_TO_CUT_SLIP;
    private MyPrinter myPrinter;
    private String PRINTER_DEVICE="";
    //endregion


    private void WhatsApp_BATCH(final STKSTakeHead curBATCH, final ActionListenerCallback callback) {
        try{
            SysBranch curBranch = myDB.getSysBranch(curBATCH.CO,curBATCH.BRANCH);

            //region "Initialise Dialog"
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            final TextView title = dialog.findViewById(R.id.title);
            final TextView message = dialog.findViewById(R.id.message);
            final ImageButton button = dialog.findViewById(R.id.btnClose);
            // Cancel reports status "X" at key 0, so callers can tell it apart from the "0"
            // success status.
            button.setOnClickListener(view -> {
                SparseArray<String> callbackMap = new SparseArray<>();
                callbackMap.put(0,"X");
                callbackMap.put(1,"Cancelled");
                callback.onActionComplete(callbackMap);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            final String STATUS = Utils.Number_Map_String(result, 0);
                            final String STATUS_DESCRIPTION = Utils.Number_Map_String(result, 1);
                            String ReturnValue=Utils.Number_Map_String(result, 2);
                            // The keyboard reports "0" at key 0 on success, with the typed text at
                            // key 2; any other status shows its description at key 1.
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtTo.setText(ReturnValue);
                            }else {
                                curActivity.dlg.ErrorDialog(STATUS_DESCRIPTION);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    // Keyboard failures are swallowed, and onActionError below is empty, so the
                    // field simply keeps its old text.
                    e.fillInStackTrace();
                }

            });

            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            final String STATUS = Utils.Number_Map_String(result, 0);
                            final String STATUS_DESCRIPTION = Utils.Number_Map_String(result, 1);
                            String ReturnValue=Utils.Number_Map_String(result, 2);
                            if (STATUS.equalsIgnoreCase("0")) {
                                txtMessage.setText(ReturnValue);

                            }else {
                                curActivity.dlg.ErrorDialog(STATUS_DESCRIPTION);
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

            final Button btnSend = dialog.findViewById(R.id.button);

            StringBuilder BODY = new StringBuilder();


            // A null Status throws here and reaches the outer catch, which calls onActionError.
            // Unknown codes are shown as they stand.
            switch (curBATCH.Status.toUpperCase()){
                case "O":
                    BODY.append("Status: <b>OPEN</b><br>");
                    break;
                case "C":
                    BODY.append("Status: <b>Counting</b><br>");
                    break;
                case "P":
                    BODY.append("Status: <b>Pending Adjustment</b><br>");
                    break;
                case "A":
                    BODY.append("Status: <b>Adjusted (Closed)</b><br>");
                    break;
                default:
                    BODY.append("Status: <b>");
                    BODY.append(curBATCH.Status);
                    BODY.append("</b><br>");
                    break;
            }

            BODY.append("<br>Count Value: <b>");
            BODY.append(Utils.format2Decimal(curBATCH.CountValue));
            BODY.append("</b><br>Stock Value: <b>");
            BODY.append(Utils.format2Decimal(curBATCH.StockValue));
            BODY.append("</b><br>Adjust Value: <b>");
            BODY.append(Utils.format2Decimal(curBATCH.AdjustValue));
            BODY.append("</b><br>Batch Date: <b>");
            BODY.append(curBATCH.BatchDate);
            BODY.append("</b>");

            message.setText(Utils.fromHtml(BODY.toString()));
            message.setVisibility(View.VISIBLE);
            // The recipient defaults to the branch telephone and can be edited before sending.
            txtTo.setText(curBranch.BRTel);
            txtMessage.setText("Please find attached document.");


            btnSend.setOnClickListener(view -> {

                // These values are read on the main thread before the work moves to the io thread.
                String ToNumber=Objects.requireNonNull(txtTo.getText()).toString();
                String Msg=Objects.requireNonNull(txtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                // The lookups, PDF generation and sending run on an io thread; the result comes
                // back on the main thread.
                Observable.fromCallable(() -> {
                    SparseArray<String> o=new SparseArray<>();

                    try {

                        // With no current profile nothing is sent and "E-0006" is returned.
                        if (GENESIS.CurrentProfile != null) {

                            genChatPrepaid gcp= GenChatUtil.getAccount();
                            if (gcp==null||gcp.ACCOUNT.isEmpty()) {
                                o.put(0,"E-0006");
                                o.put(1,"Sorry, genChat Account not found!");
                                return o;
                            }

                            // The balance must cover two chat rates, not one. With BALANCE 1.50
                            // and CHAT_RATE 1.00, 0.50 < 1.00 and the send is refused; with
                            // BALANCE 2.00 it is allowed.
                            double chatBalance = gcp.BALANCE - gcp.CHAT_RATE;
                            if (chatBalance<gcp.CHAT_RATE) {
                                o.put(0,"E-0006");
                                o.put(1,"Sorry, insufficient funds to send WhatsApp!");
                                return o;
                            }


                            String subject="Stock Taking #"+curBATCH.BatchNo;

                            SYSWH curWH=myDB.getSysWH(curBATCH.CO, curBATCH.BRANCH, curBATCH.WH);
                            List<STKSTakeSummary> stkTakeBatchLines= DOCDB.getSTKSTakeSummary(curBATCH.CO, curBATCH.BRANCH, curBATCH.BatchNo);


                            String FileName ="COUNT_"+ curBATCH.BatchNo+".pdf";
                            File newFile = new File(GENESIS.PDF_DIR, FileName);

                            try {
                                // An older PDF for the same batch number is removed first so the
                                // file is regenerated. A failed delete is ignored.
                                if (newFile.exists()) {
                                    newFile.delete();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            // The send result replaces o, so the callback sees the sender's own
                            // status codes.
                            o=GenChatUtil.SendPrepaidPDF(ToNumber,subject, Msg,
                                    PrintUtil.GenerateSTKTAKE_PDF(curActivity, curBranch, newFile.getPath(),
                                    curBATCH, curWH, stkTakeBatchLines));

                        }else {
                            o.put(0,"E-0006");
                            o.put(1,"Sorry, App is Not Registered!");

                        }

                    }catch (Exception exs){

                        exs.fillInStackTrace();

                        // Any failure becomes "E-0006" with the exception message at key 1 and an
                        // empty key 2.
                        o.put(0,"E-0006");
                        o.put(1,exs.getMessage());
                        o.put(2,"");
                    }

                    return o;


                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        try {
                            // The status view is hidden before the callback; an exception thrown
                            // by the callback is passed to onActionError instead.
                            curActivity.dlg.StatusView(false, "");
                            callback.onActionComplete(result);

                        }catch (Exception E){
                            callback.onActionError(E);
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
                // The dialog closes right after the send starts. The outcome arrives later through
                // the callback.
                dialog.dismiss();

            });

            title.setText(Utils.fromHtml("WhatsApp <b>#"+curBATCH.BatchNo+"</b>"));
            dialog.show();
            //endregion


        }catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }

    }


    /**
     * Builds the batch slip off the main thread, then prints it through PrintLoop. Errors from
     * building the slip come back through onActionComplete with status "E-PRINT".
     */
    private void PrintingBATCH(final STKSTakeHead curBATCH, final ActionListenerCallback callback) {

        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Clearing first means only this batch's slip is printed.
        mySlips.clear();

        Observable.fromCallable(() -> {
            SparseArray<String> o = new SparseArray<>();
            try {
                // A null batch still returns "Ready", so PrintLoop runs with no jobs.
                if (curBATCH != null) {
                    Bitmap LOGO=null;

                    try {

                        // The logo is fetched only when setting 956 is "Y". Any failure leaves
                        // LOGO null and the slip prints without it.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y")){
                            String URL2 = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/"+ GENESIS.CURRENT_APPID +"/IMAGESMALL?h=100";
                            URL2=URL2+"&client="+GENESIS.CurrentProfile.ServerCode+"&co="+GENESIS.CurrentProfile.CO+"&branch="+GENESIS.CurrentProfile.BRANCH;
                            LOGO = Utils.getBitmapFromURL(URL2);
                        }

                    }catch (Exception crap){
                        crap.fillInStackTrace();
                    }


                    StringBuilder reOrderSlip = PrintUtil.STKTAKE_Slip(LOGO, myDB.getSysBranch(curBATCH.CO,curBATCH.BRANCH), curBATCH
                            , myDB.getSysWH(curBATCH.CO, curBATCH.BRANCH, curBATCH.WH),DOCDB.getSTKSTakeSummary(curBATCH.CO, curBATCH.BRANCH,curBATCH.BatchNo), "3");

                    // This key becomes the print job's JOB_ID.
                    mySlips.put("BATCH_" + curBATCH.BatchNo, reOrderSlip);



                }


                o.put(0,"0");
                o.put(1,"Ready");
                return o;
            } catch (Exception e) {
                e.fillInStackTrace();
                o.put(0,"E-PRINT");
                o.put(1,"Exception: "+e.getMessage());
                return o;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    final String STATUS = Utils.Number_Map_String(result, 0);
                    // Only status "0" goes on to printing; any other status is handed back as a
                    // result, not as an error.
                    if (STATUS.equalsIgnoreCase("0"))
                        PrintLoop(new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                callback.onActionComplete(result);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                callback.onActionError(e);
                            }
                        });
                    else
                        callback.onActionComplete(result);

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


    }

    /**
     * Runs on the main thread. It sends every queued slip as one job list, in HashMap order, which
     * is not fixed.
     */
    private void PrintLoop(final ActionListenerCallback callback) {
        try {
            List<MyPrintJob> Jobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                Jobs.add(job);
            }

            // The printer is created once and reused for later prints.
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }
            SparseArray<String> res= PrintUtil.PrintJobs(curActivity, myDB, myPrinter,PRINTER_DEVICE, Jobs);
            final String STATUS = Utils.Number_Map_String(res, 0);
            // On a failed print the result goes straight back without the cut prompt.
            if (STATUS.equalsIgnoreCase("0")) {


                // When enabled, the callback waits until the cut prompt is dismissed.
                if (ASK_TO_CUT_SLIP) {

                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_icon_button1);
                    // The variable names are crossed with the view ids: the cut prompt text goes
                    // into R.id.message.
                    final TextView title = dialog.findViewById(R.id.message);
                    final TextView message = dialog.findViewById(R.id.title);
                    final ImageButton button = dialog.findViewById(R.id.btnClose);
                    final Button button2 = dialog.findViewById(R.id.btnYes);
                    button2.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    button.setOnClickListener(view -> dialog.dismiss());
                    button2.setOnClickListener(view -> dialog.dismiss());

                    message.setText(Utils.fromHtml("Receipt!!"));
                    title.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                    //noinspection DuplicatedCode
                    dialog.setOnDismissListener(dialog1 -> {
                        callback.onActionComplete(res);
                    });
                    dialog.show();
                } else {

                    callback.onActionComplete(res);
                }


            }else
                callback.onActionComplete(res);


        } catch (Exception e) {
            callback.onActionError(e);
        }


    }

}
