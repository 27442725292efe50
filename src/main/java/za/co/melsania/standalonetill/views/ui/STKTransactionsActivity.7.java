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
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;

public class STKTransactionsActivity extends MyAppActivity {
    documentDB DOCDB;
    hubDB myDB;

    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    private MyAppActivity curActivity;


    /**
     * Shows a send dialog prefilled with the document summary and sends the document as a PDF by
     * WhatsApp through the prepaid genChat account. The result arrives through callback, as slot 0
     * status and slot 1 message.
     */
    private void WhatsApp_STKDOC(STKDocHdr myDoc, final ActionListenerCallback callback){
        try {
            SysBranch myBranch = myDB.getSysBranch(myDoc.CO, myDoc.BRANCH);
            final GenesisDialog constructDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            constructDialog.setContentView(R.layout.dialog_send_message);

            TextView mTitle = constructDialog.findViewById(R.id.title);
            TextView mDescription = constructDialog.findViewById(R.id.message);
            ImageButton mClose = constructDialog.findViewById(R.id.btnClose);


            // Closing reports "X"/"Cancelled" to the caller before dismissing, so the caller
            // always receives an outcome.
            mClose.setOnClickListener(view ->{
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                callback.onActionComplete(result);
                constructDialog.dismiss();
            });


            NoImeEditText txtTo = constructDialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {

                // Recipient number
                try {
                    Utils.OpenFullKeyboard(
                            curActivity,
                            txtTo,
                            true,
                            new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String Status = Utils.Number_Map_String(result, 0);
                                    String Message = Utils.Number_Map_String(result, 1);
                                    String Data = Utils.Number_Map_String(result, 2);


                                    // The keyboard result uses slot 0 for status, 1 for message
                                    // and 2 for the entered text. Only status "0" replaces the
                                    // field.
                                    if (Status.equalsIgnoreCase("0")) {
                                        txtTo.setText(Data);
                                    }else {
                                        curActivity.dlg.ErrorDialog(Message);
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

            NoImeEditText txtMessage = constructDialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {

                // Message text
                try {
                    Utils.OpenFullKeyboard(
                            curActivity,
                            txtMessage,
                            true,
                            new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String Status = Utils.Number_Map_String(result, 0);
                                    String Message = Utils.Number_Map_String(result, 1);
                                    String Data = Utils.Number_Map_String(result, 2);


                                    if (Status.equalsIgnoreCase("0")) {
                                        txtMessage.setText(Data);
                                    }else {
                                        curActivity.dlg.ErrorDialog(Message);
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

            Button btn = constructDialog.findViewById(R.id.button);

            StringBuilder Description = new StringBuilder();
            // Adjustment reason and reference lines are added only when they are non-empty. The
            // line count is always shown.
            if(!myDoc.AdjReason.isEmpty()) {
                Description.append("Adj. Reason: <b>").append(myDoc.AdjReason).append("</b><br>");
            }
            if(!myDoc.Reference.isEmpty()) {
                Description.append("Reference : <b>").append(myDoc.Reference).append("</b><br>");
            }
            Description.append("Line(s): <b>").append(myDoc.DetailLines).append("</b>");

            // The status code is upper-cased so lower-case codes match. "O" and "0" both mean
            // OPEN, and unknown codes are shown as they are.
            switch (myDoc.Status.toUpperCase()) {
                case "C":{
                    Description.append("<br>Status: <b>AUTHORIZED").append("</b>");
                    break;
                }case "V":{
                    Description.append("<br>Status: <b>PIN VERIFIED").append("</b>");
                    break;
                }case "X":{
                    Description.append("<br>Status: <b>PARKED").append("</b>");
                    break;
                }case "W":{
                    Description.append("<br>Status: <b>WAITING PINS").append("</b>");
                    break;
                }case "P":{
                    Description.append("<br>Status: <b>PIN IMPORTED").append("</b>");
                    break;
                }case "O":
                case "0":{
                    Description.append("<br>Status: <b>OPEN").append("</b>");
                    break;
                }case "T":{
                    Description.append("<br>Status: <b>SCAN DONE/OPEN").append("</b>");
                    break;
                }case "S":{
                    Description.append("<br>Status: <b>SCANNING").append("</b>");
                    break;
                }case "R":{
                    Description.append("<br>Status: <b>READY.Auth").append("</b>");
                    break;
                }
                default:{
                    Description.append("<br>Status: <b>").append(myDoc.Status).append("</b>");
                    break;
                }
            }

            // The authorisation line appears only when an auth date is present.
            if(!myDoc.AuthDate.isEmpty()){
                Description.append("<br>Auth Time: <b>").append(myDoc.AuthDate).append(" ").append(myDoc.Authtime).append(" BY: ").append(myDoc.AuthUser).append("</b><br>");
            }

            mDescription.setText(Utils.fromHtml(Description.toString()));
            mDescription.setVisibility(View.VISIBLE);

            // The recipient defaults to the branch telephone number and can be replaced through
            // the keyboard.
            txtTo.setText(myBranch.BRTel);
            txtMessage.setText("Please find attached document.");

            btn.setOnClickListener(view -> {
                String RecipientNumber =  Objects.requireNonNull(txtTo.getText()).toString();
                String Message = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");

                // Reads the account, builds the PDF and sends it off the main thread. Every
                // outcome, including exceptions, comes back as a status/message array rather than
                // through onError.
                Observable.fromCallable(() -> {
                    SparseArray<String> xServerResponse = new SparseArray<>();

                    try {

                        // Sending requires a registered profile and a genChat account with a
                        // non-empty ACCOUNT. Each missing piece returns E-0006 with its own
                        // message.
                        if (GENESIS.CurrentProfile != null) {

                            genChatPrepaid myAccount = GenChatUtil.getAccount();
                            if(myAccount!=null && !myAccount.ACCOUNT.isEmpty()){
                                // Sending needs the balance to cover two chat rates, not one:
                                // BALANCE 10 with CHAT_RATE 4 leaves 6, which is not below 4, so
                                // it sends; BALANCE 7 leaves 3 and is refused.
                                if((myAccount.BALANCE - myAccount.CHAT_RATE) < myAccount.CHAT_RATE){
                                    xServerResponse.put(0, "E-0006");
                                    xServerResponse.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    return xServerResponse;
                                }


                                // The name sent with the file comes from Details, not from the
                                // local file name built below.
                                String FileName = myDoc.Details;
                                List<STKDocDet> dets = DOCDB.getSTKDocDets(myDoc.CO, myDoc.BRANCH, myDoc.TxTp, myDoc.DocNo);
                                // The local file is named TxTp_DocNo.pdf, so a document with TxTp
                                // "A" and DocNo "12" writes A_12.pdf.
                                String xFileName = myDoc.TxTp + "_" + myDoc.DocNo + ".pdf";


                                // Any earlier PDF with the same name is removed before a new one
                                // is generated at this path. A failed delete is ignored.
                                final File pdfFile = new File(GENESIS.PDF_DIR, xFileName);
                                try {
                                    if (pdfFile.exists()) {
                                        pdfFile.delete();
                                    }
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }

                                xServerResponse = GenChatUtil.SendPrepaidPDF(
                                        RecipientNumber,
                                        FileName,
                                        Message,
                                        PrintUtil.GenerateSTKDOC_PDF(curActivity, myBranch, pdfFile.getPath(), myDoc, dets));

                            }else {
                                xServerResponse.put(0, "E-0006");
                                xServerResponse.put(1, "Sorry, genChat Account not found!");
                            }
                        }else {
                            xServerResponse.put(0, "E-0006");
                            xServerResponse.put(1, "Sorry, App is Not Registered!");
                        }

                    } catch (Exception e) {
                        // Failures are reported as E-0006 with the exception message, and slot 2
                        // is set empty so callers that read data find a value.
                        e.fillInStackTrace();

                        xServerResponse.put(0, "E-0006");
                        xServerResponse.put(1, e.getMessage());
                        xServerResponse.put(2, "");
                    }
                    return xServerResponse;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(SparseArray<String> result) {
                                // verification response on main thread
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    // An exception thrown inside the caller's handler is routed
                                    // back to its onActionError.
                                    callback.onActionComplete(result);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // handle error on main thread
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // The dialog closes as soon as the send is queued. The typed number and message
                // were copied into strings first, and the outcome reaches the caller through the
                // callback, not through this dialog.
                constructDialog.dismiss();
            });

            mTitle.setText(Utils.fromHtml("WhatsApp <b>#" + myDoc.TxTp + "/" + myDoc.DocNo + "</b>"));

            constructDialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * Builds the slip on an io thread and returns to the main thread to print it. The callback
     * gets either the print result or the failure array.
     */
    private void Printing_STKDOC(STKDocHdr myDoc, final ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // mySlips is a shared field and is emptied first, so only the slip built for this document
        // is present when printing starts.
        mySlips.clear();
        // build the slip in the background, then print it
        Observable.fromCallable(() -> {
            SparseArray<String> xServerResponse = new SparseArray<>();

            try {
                // A null document still reports "0"/"Ready", so printing goes ahead with mySlips
                // left empty.
                if(myDoc != null){

                    // check if to print a branded logo
                    Bitmap bitmapFromURL = null;
                    try {
                        // The logo is fetched only when system setting 956 is "Y". Any failure
                        // here is swallowed and the slip is built with a null bitmap.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String LogoPath = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";

                            bitmapFromURL = Utils.getBitmapFromURL(LogoPath + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    StringBuilder str =  PrintUtil.STKDOC_Slip(bitmapFromURL, myDB.getSysBranch(myDoc.CO, myDoc.BRANCH), myDoc, DOCDB.getSTKDocDets(myDoc.CO, myDoc.BRANCH, myDoc.TxTp, myDoc.DocNo), "3");
                    // The key is TxTp and DocNo joined with no separator.
                    mySlips.put(myDoc.TxTp + myDoc.DocNo, str);
                }

                // Success is reported as "0", the status the main-thread handler checks before
                // printing.
                xServerResponse.put(0, "0");
                xServerResponse.put(1, "Ready");

            } catch (Exception e) {
                e.fillInStackTrace();

                xServerResponse.put(0, "E-PRINT");
                xServerResponse.put(1, "Exception: " + e.getMessage());
            }
            return xServerResponse;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");


                        // look at the result here
                        try {
                            // Printing starts only on status "0". Any other status is handed to
                            // the caller unchanged.
                            if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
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
                            }else{
                                // pass the failure on to the caller
                                callback.onActionComplete(result);
                            }
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // handle error on main thread
                       callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    protected final ActivityResultLauncher<Intent> launchActivity;
    /**
     * Offers View and Print for a stock-take batch. View opens the batch lines, and Print reports
     * errors in a dialog.
     */
    protected void DocOptions_BATCH(STKSTakeHead sTakeHead){
        try {
            final GenesisDialog constlookupDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            constlookupDialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView mTitle = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton mClose = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);

            Button btn1 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btn6 = constlookupDialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            // only View and Print are offered
            //e.g btn1 = item: view
            btn1.setVisibility(View.VISIBLE);
            //e.g btn2 = item: Print
            btn2.setVisibility(View.VISIBLE);
            // The shared task layout has six buttons, and the four not used here are removed from
            // the layout.
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));


            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            //View
            btn1.setOnClickListener(view -> {
                // The stock-take header travels as the "STKTAKE" extra to the lines screen.
                Intent replyIntent = new Intent(curActivity, DOCLinesActivity.class);
                replyIntent.putExtra("STKTAKE", sTakeHead);
                launchActivity.launch(replyIntent);
                constlookupDialog.dismiss();
            });

            //Print
            btn2.setOnClickListener(v -> {
                PrintOptions_BATCH(sTakeHead, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String Status = Utils.Number_Map_String(result, 0);
                        String Message = Utils.Number_Map_String(result, 1);

                        // An empty status is treated as a failure. Only "0" passes silently.
                        if (!Status.isEmpty()) {
                            if (!Status.equalsIgnoreCase("0")) {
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
                constlookupDialog.dismiss();
            });

            mClose.setOnClickListener(view -> constlookupDialog.dismiss());

            //Dialog setup ops
            mTitle.setText(Utils.fromHtml("Batch <b>#" + sTakeHead.BatchNo + "</b>"));

            constlookupDialog.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
}
