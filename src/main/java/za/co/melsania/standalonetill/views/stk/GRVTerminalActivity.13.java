package za.co.melsania.standalonetill.views.stk;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

public class GRVTerminalActivity extends GlobalTerminal
{
    /**
     * Shows a summary of the GRV, lets the user edit the recipient and message, then builds the
     * PDF off the main thread and sends it through the prepaid chat account. The callback gets a
     * code at key 0 and a message at key 1; closing the dialog reports "X" and "Cancelled".
     */
    private void WhatsApp_Document(STKGRVHEAD stkgrvhead, ActionListenerCallback callback)
    {
        try
        {
            CRDMaster crdMaster = ACCDB.getCRDMaster(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.Account, stkgrvhead.AP);

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
            TextView title = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            TextView message = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v ->
            {
                SparseArray<String> results = new SparseArray<>();
                results.put(0, "X");
                results.put(1, "Cancelled");
                callback.onActionComplete(results);
                dialog.dismiss();
            });

            NoImeEditText txtTo = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            txtTo.setOnClickListener(view ->
            {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback()
                    {
                        @Override
                        public void onActionComplete(SparseArray<String> results)
                        {
                            // The keyboard reports a code at key 0 ("0" means accepted), an error
                            // text at key 1 and the typed value at key 2.
                            String err_code = Utils.Number_Map_String(results, 0);
                            String err_msg = Utils.Number_Map_String(results, 1);
                            String Input_Values = Utils.Number_Map_String(results, 2);
                            if(err_code.equalsIgnoreCase("0"))
                            {
                                txtTo.setText(Input_Values);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(err_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) { }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            txtMessage.setOnClickListener(view ->
            {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback()
                    {
                        @Override
                        public void onActionComplete(SparseArray<String> results)
                        {
                            String err_code = Utils.Number_Map_String(results, 0);
                            String err_msg = Utils.Number_Map_String(results, 1);
                            String Input_Values = Utils.Number_Map_String(results, 2);
                            if(err_code.equalsIgnoreCase("0"))
                            {
                                txtMessage.setText(Input_Values);
                            }
                            else
                            {
                                curActivity.dlg.ErrorDialog(err_msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) { }
                    });
                }
                catch (Exception e)
                {
                    e.fillInStackTrace();
                }
            });

            final Button button = dialog.findViewById(za.co.melsania.genesissystems.R.id.button);
            final StringBuilder StringBuilder = new StringBuilder();

            // Only STKGRV and STKRTD get a Type line. Other types go straight to Account.
            if(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV"))
            {
                String GreenHex = Utils.getColorHex(curActivity, R.color.colorGreen);
                StringBuilder.append("Type: <font color='").append(GreenHex).append("'><b>");
                StringBuilder.append("Receiving").append("</b></font>");
                StringBuilder.append("<br>");
            }
            else if(stkgrvhead.TXTP.equalsIgnoreCase("STKRTD"))
            {
                String RedHex = Utils.getColorHex(curActivity, R.color.colorRed);
                StringBuilder.append("Type: <font color='").append(RedHex).append("'><b>");
                StringBuilder.append("Return").append("</b></font>");
                StringBuilder.append("<br>");
            }

            StringBuilder.append("Account: <b>").append(stkgrvhead.Account);
            StringBuilder.append("</b><br>");

            // These header fields are tested with isEmpty, so they must not be null. A null here
            // ends in onActionError.
            if (!stkgrvhead.DocNo.isEmpty())
            {
                String AccentHex = Utils.getColorHex(curActivity, R.color.colorAccent);
                StringBuilder.append("Invoice No.: <font color='").append(AccentHex).append("'><b>");
                StringBuilder.append(stkgrvhead.DocNo).append("</b></font>");
                StringBuilder.append("<br>");
            }

            if (!stkgrvhead.DOCDATE.isEmpty())
            {
                StringBuilder.append("Invoice Date: <b>").append(stkgrvhead.DOCDATE).append("</b><br>");
            }
            if (!stkgrvhead.DOCREFERENCE.isEmpty())
            {
                StringBuilder.append("Invoice Ref.: <b>").append(stkgrvhead.DOCREFERENCE).append("</b><br>");
            }

            StringBuilder.append("Line(s): <b>").append(stkgrvhead.DETAILLINES);
            StringBuilder.append("</b>");

            // Only "E" shows the exclusive total. Any other indicator, including an empty one,
            // shows the inclusive total.
            if(stkgrvhead.TAXINDICATOR.equalsIgnoreCase("E"))
            {
                StringBuilder.append("<br>Total Excl.: <b>");
                // Only STKGRV is shown as "+". Returns and any unknown type are shown as "-".
                StringBuilder.append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-");
                StringBuilder.append(Utils.format2Decimal(stkgrvhead.GRVTOTALEXCL));
                StringBuilder.append("</b>");
            }
            else
            {
                StringBuilder.append("<br>Total Incl.: <b>");
                StringBuilder.append(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-");
                StringBuilder.append(Utils.format2Decimal(stkgrvhead.GRVTOTALINCL));
                StringBuilder.append("</b>");
            }

            // The status is upper-cased so lower-case codes match. An unknown code is shown as it
            // is stored.
            switch(stkgrvhead.GRVSTATUS.toUpperCase())
            {
                case "S":
                    StringBuilder.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "X":
                    StringBuilder.append("<br>Status: <b>PARKED</b>");
                    break;
                case "O":
                    StringBuilder.append("<br>Status: <b>OPEN</b>");
                    break;
                case "T":
                    StringBuilder.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "R":
                    StringBuilder.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "C":
                    StringBuilder.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                case "P":
                    StringBuilder.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    StringBuilder.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "W":
                    StringBuilder.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                default:
                    StringBuilder.append("<br>Status: <b>");
                    StringBuilder.append(stkgrvhead.GRVSTATUS).append("</b>");
                    break;
            }

            // AUTHTIME and AUTHUSER are shown only when AUTHDATE is set.
            if (!stkgrvhead.AUTHDATE.isEmpty())
            {
                StringBuilder.append("<br>Auth Time: <b>").append(stkgrvhead.AUTHDATE).append(" ");
                StringBuilder.append(stkgrvhead.AUTHTIME).append(" BY: ").append(stkgrvhead.AUTHUSER).append("</b>");
                StringBuilder.append("<br>");
            }

            message.setText(Utils.fromHtml(StringBuilder.toString()));
            message.setVisibility(View.VISIBLE);

            // The recipient is prefilled from the creditor's cell phone. If crdMaster is null this
            // throws, and the outer catch reports it through onActionError.
            txtTo.setText(crdMaster.CellPhone);
            txtMessage.setText("Please find attached document.");

            button.setOnClickListener(view ->
            {
                String destination_number = Objects.requireNonNull(txtTo.getText()).toString();
                String send_message = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() ->
                {
                    SparseArray<String> res = new SparseArray<>();
                    try
                    {
                        // The checks run in order: registered profile, then a chat account with a
                        // non-empty ACCOUNT, then balance. The first one that fails sets the error
                        // text.
                        if(GENESIS.CurrentProfile != null)
                        {
                            genChatPrepaid genChatPrepaid = GenChatUtil.getAccount();
                            if(genChatPrepaid != null && !genChatPrepaid.ACCOUNT.isEmpty())
                            {
                                // The balance left after this message must still cover one more message
                                if(genChatPrepaid.BALANCE - genChatPrepaid.CHAT_RATE < genChatPrepaid.CHAT_RATE)
                                {
                                    // Reached when BALANCE is below twice CHAT_RATE. With a rate
                                    // of 4, a balance of 7 leaves 3 and is refused, while a
                                    // balance of 8 leaves 4 and is sent.
                                    res.put(0, "E-0006");
                                    res.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    return res;
                                }

                                // This is the caption sent with the PDF. It stays "GRV #" for any
                                // TXTP other than the two handled below.
                                String filename = "GRV #" + stkgrvhead.GRVNO;
                                if(stkgrvhead.TXTP.equalsIgnoreCase("STKGRV"))
                                {
                                    filename = "Receiving #" + stkgrvhead.GRVNO;
                                }
                                else if(stkgrvhead.TXTP.equalsIgnoreCase("STKRTD"))
                                {
                                    filename = "Stock Return #" + stkgrvhead.GRVNO;
                                }

                                SysBranch sysBranch = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                                List<STKGRVDETL> stkgrvdetlList = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);

                                String file_name = stkgrvhead.TXTP + "_" + stkgrvhead.GRVNO + ".pdf";

                                File f = new File(GENESIS.PDF_DIR, file_name);
                                try
                                {
                                    // The PDF name depends only on TXTP and GRVNO, so sending the
                                    // same document again reuses the file. The old copy is removed
                                    // first so the generator starts from nothing. A failed delete
                                    // is ignored.
                                    if(f.exists())
                                    {
                                        f.delete();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.fillInStackTrace();
                                }

                                String File_Path = f.getPath();
                                // The path returned by the generator replaces the one built above,
                                // and that returned path is what gets sent.
                                File_Path = PrintUtil.GenerateGRV_PDF(curActivity, sysBranch, File_Path, crdMaster, stkgrvhead, stkgrvdetlList);

                                res = GenChatUtil.SendPrepaidPDF(destination_number, filename, send_message, File_Path);
                            }
                            else
                            {
                                res.put(0, "E-0006");
                                res.put(1, "Sorry, genChat Account not found!");
                            }
                        }
                        else
                        {
                            res.put(0, "E-0006");
                            res.put(1, "Sorry, App is Not Registered!");
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure while building or sending is turned into an E-0006 result
                        // here. Because of this, onError below is reached only if the stream
                        // itself fails.
                        e.fillInStackTrace();
                        res.put(0, "E-0006");
                        res.put(1, e.getMessage());
                        res.put(2, "");
                    }
                    return res;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>()
                {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(SparseArray<String> results)
                    {
                        try
                        {
                            curActivity.dlg.StatusView(false,"");
                            callback.onActionComplete(results);
                        }
                        catch (Exception e)
                        {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { callback.onActionError(e); }

                    @Override
                    public void onComplete() { }
                });
                // The dialog closes as soon as the send is queued, not when it finishes. The
                // outcome reaches the callback later through onNext.
                dialog.dismiss();
            });
            
            title.setText(Utils.fromHtml("WhatsApp <b>#"+ stkgrvhead.TXTP + "/" +stkgrvhead.GRVNO + "</b>"));
            dialog.show();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Builds one GRV slip off the main thread, then hands it to PrintLoop. The callback gets
     * either the printer result or an E-PRINT result.
     */
    private void PrintingSale(STKGRVHEAD stkgrvhead, ActionListenerCallback callback)
    {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Cleared first so that PrintLoop prints only this document's slip.
        mySlips.clear();

        Observable.fromCallable(() ->
        {
            SparseArray<String> res = new SparseArray<>();
            try
            {
                // With a null header nothing is added, but the result is still "0". PrintLoop then
                // runs with an empty job list.
                if(stkgrvhead != null)
                {
                    // This key becomes the JOB_ID of the print job.
                    String Title = stkgrvhead.TXTP+stkgrvhead.GRVNO+"_0";
                    String URL = "";
                    //======= Get Image From Server =======
                    Bitmap bitmap = null;
                    try
                    {
                        // The logo is fetched only when setting 956 is "Y". Any failure leaves
                        // bitmap null, and the slip is built without the image.
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y"))
                        {
                            URL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            URL = URL + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                            bitmap = Utils.getBitmapFromURL(URL);
                        }
                    }
                    catch (Exception e)
                    {
                        e.fillInStackTrace();
                    }
                    //======= Get Image From Server =======
                    SysBranch sysBranch = myDB.getSysBranch(stkgrvhead.CO, stkgrvhead.Branch);
                    List<STKGRVDETL> stkgrvdetlList = DOCDB.getSTKGRVDETLs(stkgrvhead.CO, stkgrvhead.Branch, stkgrvhead.TXTP, stkgrvhead.GRVNO);

                    StringBuilder Slip = PrintUtil.GRV_Slip(bitmap, "N", sysBranch, stkgrvhead, stkgrvdetlList, "3");
                    mySlips.put(Title, Slip);
                }
                res.put(0, "0");
                res.put(1, "Ready");
            }
            catch (Exception e)
            {
                e.fillInStackTrace();
                res.put(0, "E-PRINT");
                res.put(1, "Exception: " + e.getMessage());
            }
            return res;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>()
        {
            @Override public void onSubscribe(Disposable d) { }
            @Override
            public void onNext(SparseArray<String> results)
            {
                // The status view is hidden before any outcome is handled, so it also closes on
                // the error path.
                curActivity.dlg.StatusView(false,"");

                try
                {
                    String err_code = Utils.Number_Map_String(results, 0);
                    // Printing goes ahead only on "0". Any other code is passed to the callback
                    // unchanged.
                    if(err_code.equalsIgnoreCase("0"))
                    {
                        PrintLoop(new ActionListenerCallback()
                        {
                            @Override
                            public void onActionComplete(SparseArray<String> results) { callback.onActionComplete(results); }
                            @Override
                            public void onActionError(Throwable e) { callback.onActionError(e); }
                        });
                    }
                    else
                    {
                        callback.onActionComplete(results);
                    }
                }
                catch (Exception e)
                {
                    callback.onActionError(e);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                callback.onActionError(e);
            }

            @Override
            public void onComplete() { }
        });
    }

    /**
     * Turns every stored slip into a print job, prints them all in one call, and on success may
     * ask the user to cut the slip. The callback gets the printer's result.
     */
    private void PrintLoop(final ActionListenerCallback callback)
    {
        try
        {
            List<MyPrintJob> myPrintJobList = new ArrayList<>();
            for(Map.Entry<String,StringBuilder> entry : mySlips.entrySet())
            {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                myPrintJobList.add(job);
            }

            // The printer is created on first use and kept for later prints.
            if(myPrinter == null)
            {
                myPrinter = new MyPrinter(curActivity);
            }

            SparseArray<String> res1 = PrintUtil.PrintJobs(curActivity, myDB, myPrinter, PRINTER_DEVICE, myPrintJobList);

            String err_code = Utils.Number_Map_String(res1, 0);
            if(err_code.equalsIgnoreCase("0"))
            {
                if(ASK_TO_CUT_SLIP)
                {
                    GenesisDialog dialog = new GenesisDialog(curActivity,Gravity.CENTER);

                    dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_icon_button1);
                    TextView message = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);
                    TextView title = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
                    ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                    Button button = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnYes);
                    button.setText(getString(R.string.ok));
                    btnClose.setOnClickListener(v -> dialog.dismiss());
                    button.setOnClickListener(v -> dialog.dismiss());

                    title.setText(Utils.fromHtml("Receipt!!"));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    // The callback runs on dismissal, so both the close button and OK complete the
                    // print, and only after the prompt is gone.
                    dialog.setOnDismissListener(dialog1 -> callback.onActionComplete(res1));
                    dialog.show();
                }
                else
                {
                    callback.onActionComplete(res1);
                }
            }
            else
            {
                // A failed print result is passed on as it is, without the cut prompt.
                callback.onActionComplete(res1);
            }
        }
        catch (Exception e)
        {
            callback.onActionError(e);
        }
    }

}
