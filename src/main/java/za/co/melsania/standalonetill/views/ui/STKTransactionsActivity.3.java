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
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;

/**
 * Sends stock documents and GRVs out as a slip, a PDF, an email or a WhatsApp message. Every
 * outcome reaches the caller as a SparseArray: index 0 holds the code ("0" means success, anything
 * else is a failure), index 1 holds the message, and index 2 holds an optional value.
 */
public class STKTransactionsActivity extends MyAppActivity {

    private MyAppActivity curActivity;
    private stockDB STKDB;
    accountDB ACCDB;
    documentDB DOCDB;
    hubDB myDB;

    /**
     * Holds the slips waiting to be printed, keyed by type, number and "_0". It is emptied at the
     * start of every sale print.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    private String PRINTER_DEVICE = "";

    /**
     * Shows a send dialog for a document, with the account's cell phone pre-filled as the
     * recipient. The PDF is built and sent in the background. Cancelling reports code "X", and a
     * failure before the dialog appears, such as a null DEBMaster, goes to onActionError.
     */
    private void WhatsApp_Document(DOCHeader mHEAD, ActionListenerCallback callback) {
        try {
            DEBMaster debMaster = ACCDB.getDEBMaster(mHEAD.CO, mHEAD.BRANCH, mHEAD.Account, mHEAD.AP, "");

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView titleText = dialog.findViewById(R.id.title);

            TextView messageText = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);

            // Closing reports code "X", so callers treat a cancel like any other non-zero result.
            btnClose.setOnClickListener(view -> {
                SparseArray<String> mErr = new SparseArray<>();
                mErr.put(0, "X");
                mErr.put(1, "Cancelled");
                callback.onActionComplete(mErr);
                dialog.dismiss();
            });

            NoImeEditText edtTo = dialog.findViewById(R.id.txtTo);
            edtTo.setOnClickListener(view -> {
                try {
                    // The keyboard reports code "0" with the typed text at index 2, and that text
                    // replaces the field. Any other code shows the message at index 1 instead.
                    Utils.OpenFullKeyboard(curActivity, edtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> mErr) {
                            String Err_No = Utils.Number_Map_String(mErr, 0);
                            String Err_Msg = Utils.Number_Map_String(mErr, 1);
                            String Err_Tag = Utils.Number_Map_String(mErr, 2);
                            if (Err_No.equalsIgnoreCase("0"))
                                edtTo.setText(Err_Tag);
                            else
                                curActivity.dlg.ErrorDialog(Err_Msg);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText edtMessage = dialog.findViewById(R.id.txtMessage);
            edtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> mErr) {
                            String Err_No = Utils.Number_Map_String(mErr, 0);
                            String Err_Msg = Utils.Number_Map_String(mErr, 1);
                            String Err_Tag = Utils.Number_Map_String(mErr, 2);
                            if (Err_No.equalsIgnoreCase("0"))
                                edtMessage.setText(Err_Tag);
                            else
                                curActivity.dlg.ErrorDialog(Err_Msg);
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btnSend = dialog.findViewById(R.id.button);

            // Date and Ref. lines are left out when their fields are empty. Account and line count
            // always appear.
            StringBuilder sb = new StringBuilder();
            sb.append("Account: <b>").append(mHEAD.Account).append("</b><br>");
            if (!mHEAD.TranDate.isEmpty())
                sb.append("Date: <b>").append(mHEAD.TranDate).append("</b><br>");

            if (!mHEAD.Reference.isEmpty())
                sb.append("Ref.: <b>").append(mHEAD.Reference).append("</b><br>");
            sb.append("Line(s): <b>").append(mHEAD.DetailLines).append("</b>");
            messageText.setText(Utils.fromHtml(sb.toString()));
            messageText.setVisibility(View.VISIBLE);

            edtTo.setText(debMaster.CellPhone);
            edtMessage.setText("Please find attached document.");

            btnSend.setOnClickListener(view -> {
                String To = Objects.requireNonNull(edtTo.getText()).toString();
                String Message = Objects.requireNonNull(edtMessage.getText()).toString();
                curActivity.dlg.StatusView(true, "Sending...");
                // The lookups and the upload run on the io scheduler, and the result is delivered
                // on the main thread. Exceptions inside are turned into an E-0006 result carrying
                // the exception message, so they arrive at onNext rather than onError.
                Observable.fromCallable(() -> {
                    SparseArray<String> mErr = new SparseArray<>();
                    try {
                        // Without a current profile, nothing is sent and the caller gets "App is
                        // Not Registered".
                        if (GENESIS.CurrentProfile != null) {
                            genChatPrepaid mPrepaidBAL = GenChatUtil.getAccount();
                            // A missing or blank genChat account produces an error result here. It
                            // falls through to the shared return at the end rather than returning
                            // early.
                            if (mPrepaidBAL == null || mPrepaidBAL.ACCOUNT.isEmpty()) {
                                mErr.put(0, "E-0006");
                                mErr.put(1, "Sorry, genChat Account not found!");
                            } else if ((mPrepaidBAL.BALANCE - mPrepaidBAL.CHAT_RATE) < mPrepaidBAL.CHAT_RATE) {
                                mErr.put(0, "E-0006");
                                mErr.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                return mErr;
                            } else {
                                String FileName_Header = mHEAD.DocNo;

                                SysBranch mBranch = myDB.getSysBranch(mHEAD.CO, mHEAD.SourceBranch);

                                // The caption depends on the document type. POSCSH, POSASL, DEBPMX
                                // and DEBPMT get "TAX Invoice  #" when the branch VAT number is
                                // non-empty, "Invoice  #" when it is empty, and "Invoice #" when
                                // the branch or its VAT number is null. DEBSOR becomes "Order #",
                                // DEBQOT becomes "Quotation #", and every other type falls back to
                                // "Receipt #".
                                FileName_Header = mHEAD.TXTP.equalsIgnoreCase("POSCSH") ||
                                        mHEAD.TXTP.equalsIgnoreCase("POSASL") ||
                                        mHEAD.TXTP.equalsIgnoreCase("DEBPMX") ||
                                        mHEAD.TXTP.equalsIgnoreCase("DEBPMT") ? (mBranch != null && mBranch.BRVATNo != null ? (mBranch.BRVATNo.isEmpty() ? "Invoice  #" : "TAX Invoice  #") + mHEAD.DocNo : "Invoice #" + mHEAD.DocNo) :
                                        mHEAD.TXTP.equalsIgnoreCase("DEBSOR") ? "Order #" + mHEAD.DocNo :
                                                mHEAD.TXTP.equalsIgnoreCase("DEBQOT") ? "Quotation #" + mHEAD.DocNo :
                                                        "Receipt #" + mHEAD.DocNo;

                                SysSalesRep rep = myDB.getSalesRep(mHEAD.CO, mHEAD.BRANCH, mHEAD.SalesRep);
                                POSTillMaster posTillMaster = myDB.getPOSTillMaster(mHEAD.CO, mHEAD.BRANCH, mHEAD.TillNo);
                                List<DOCDetails> mDETL = DOCDB.getDOCDetails(mHEAD.CO, mHEAD.BRANCH, mHEAD.TXTP, mHEAD.DocNo);

                                // The file name is the type and number, so POSCSH with DocNo 123
                                // gives "POSCSH_123.pdf". An existing file with that name is
                                // deleted first. A failed delete is ignored and generation still
                                // goes ahead.
                                String FileName = mHEAD.TXTP + "_" + mHEAD.DocNo + ".pdf";
                                File PDF = new File(GENESIS.PDF_DIR, FileName);
                                try {
                                    if (PDF.exists())
                                        //noinspection ResultOfMethodCallIgnored
                                        PDF.delete();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }

                                mErr = GenChatUtil.SendPrepaidPDF(To, FileName_Header, Message,
                                        PrintUtil.GenerateDocheader_PDF(curActivity, mBranch, PDF.getPath(),
                                                posTillMaster, debMaster, rep, mHEAD, mDETL));
                            }
                        } else {
                            mErr.put(0, "E-0006");
                            mErr.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        mErr.put(0, "E-0006");
                        mErr.put(1, e.getMessage());
                        mErr.put(2, "");
                    }
                    return mErr;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> mErr) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            callback.onActionComplete(mErr);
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
                // The dialog closes as soon as the send starts and does not wait for the outcome.
                // The result reaches the caller only through the callback, once the background
                // work finishes.
                dialog.dismiss();
            });
            titleText.setText(Utils.fromHtml("WhatsApp <b>#" + mHEAD.TXTP + "/" + mHEAD.DocNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Builds the sale slip in the background and then hands it to PrintLoop. Clearing mySlips
     * first means only this document's slip is in the map when printing starts.
     */
    private void PrintingSale(DOCHeader mHEAD, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> mErr = new SparseArray<>();
            Bitmap mBitmap = null;
            try {
                // The logo is fetched only when system setting 956 is "Y". Any fetch failure
                // leaves the bitmap null, and the slip is still built without it.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                    String Method = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                    String Link = Method + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                    mBitmap = Utils.getBitmapFromURL(Link);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                // With a null header, no slip is added, but the result is still "0"/"Ready", so
                // PrintLoop runs on an empty map.
                if (mHEAD != null) {
                    SysBranch mBRANCH = myDB.getSysBranch(mHEAD.CO, mHEAD.SourceBranch);
                    POSTillMaster mTILL = myDB.getPOSTillMaster(mHEAD.CO, mHEAD.BRANCH, mHEAD.TillNo);
                    List<DOCDetails> mDETL = DOCDB.getDOCDetails(mHEAD.CO, mHEAD.BRANCH, mHEAD.TXTP, mHEAD.DocNo);
                    StringBuilder mSLIP = PrintUtil.Sale_Slip(myDB, ACCDB, STKDB, mBitmap, "Y", mHEAD, mDETL, mTILL, mBRANCH, null, null, PRINTER_DEVICE);
                    // The key is type + number + "_0", for example "POSCSH123_0".
                    mySlips.put(mHEAD.TXTP + mHEAD.DocNo + "_0", mSLIP);
                }
                mErr.put(0, "0");
                mErr.put(1, "Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                mErr.put(0, "E-PRINT");
                mErr.put(1, "Exception: " + e.getMessage());
            }
            return mErr;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull SparseArray<String> mErr) {
                // The status view is hidden before PrintLoop starts. An error code skips printing
                // and goes straight to the caller.
                curActivity.dlg.StatusView(false, "");
                try {
                    String Info_Code = Utils.Number_Map_String(mErr, 0);
                    if (Info_Code.equalsIgnoreCase("0")) {
                        PrintLoop(new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> mErr) {
                                callback.onActionComplete(mErr);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                callback.onActionError(e);
                            }
                        });
                    } else {
                        callback.onActionComplete(mErr);
                    }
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
    }

    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * The GRV menu offers only View and Print. The third and fourth buttons of the shared layout
     * stay hidden.
     */
    protected void DocOptions_GRV(STKGRVHEAD mHEAD) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView titleText = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            Button button1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button button2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button button3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button button4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.GONE);
            button4.setVisibility(View.GONE);
            button1.setText(Utils.fromHtml("View"));
            button2.setText(Utils.fromHtml("Print"));
            button1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            button2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);
            button1.setOnClickListener(view -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("STKGRVHEAD", mHEAD);
                launchActivity.launch(intent);
                dialog.dismiss();
            });
            button2.setOnClickListener(view -> {
                PrintOptions_GRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        // Both an empty code and a non-zero code show the message. Only "0" is
                        // treated as silent success.
                        String ERR_NO = Utils.Number_Map_String(mErr, 0);
                        String ERR_MSG = Utils.Number_Map_String(mErr, 1);
                        if (!ERR_NO.isEmpty()) {
                            if (!ERR_NO.equalsIgnoreCase("0"))
                                curActivity.dlg.ErrorDialog(ERR_MSG);
                        } else
                            curActivity.dlg.ErrorDialog(ERR_MSG);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        // A null error is ignored and shows no dialog.
                        if (e != null)
                            curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
                dialog.dismiss();
            });
            titleText.setText(Utils.fromHtml("<b>#" + mHEAD.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    protected void PrintOptions_GRV(STKGRVHEAD mHEAD, ActionListenerCallback callback) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView titleText = dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            Button button1 = dialog.findViewById(R.id.btn1);
            Button button2 = dialog.findViewById(R.id.btn2);
            Button button3 = dialog.findViewById(R.id.btn3);
            Button button4 = dialog.findViewById(R.id.btn4);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            // eMail appears only when company parameter 58 is non-empty. WhatsApp appears only
            // when system parameter 197 is "Y".
            button3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            button4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
            button1.setText(Utils.fromHtml("Slip"));
            button2.setText(Utils.fromHtml("PDF"));
            button3.setText(Utils.fromHtml("eMail"));
            button4.setText(Utils.fromHtml("Whatsapp"));
            button1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            button2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            button3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            button4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            button1.setOnClickListener(view -> {
                PrintingGRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        callback.onActionComplete(mErr);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                dialog.dismiss();
            });
            button2.setOnClickListener(view -> {
                // The menu closes before the file is generated, and the status view covers the
                // wait until the result arrives.
                dialog.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch mBRANCH = myDB.getSysBranch(mHEAD.CO, mHEAD.Branch);
                        CRDMaster mCRD = ACCDB.getCRDMaster(mHEAD.CO, mHEAD.Branch, mHEAD.Account, mHEAD.AP);
                        List<STKGRVDETL> mDETL = DOCDB.getSTKGRVDETLs(mHEAD.CO, mHEAD.Branch, mHEAD.TXTP, mHEAD.GRVNO);
                        // An empty string is passed as the path argument here, unlike the document
                        // PDF, which passes an explicit file path.
                        return PrintUtil.GenerateGRV_PDF(curActivity, mBRANCH, "", mCRD, mHEAD, mDETL);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    return null;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull File pdf) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // A file opens in the viewer and reports "0"/"Done". Otherwise the
                            // caller gets "X" with a failure message.
                            if (pdf != null) {
                                Utils.OpenPDF(curActivity, pdf);
                                SparseArray<String> mErr = new SparseArray<>();
                                mErr.put(0, "0");
                                mErr.put(1, "Done");
                                callback.onActionComplete(mErr);
                            } else {
                                SparseArray<String> mErr = new SparseArray<>();
                                mErr.put(0, "X");
                                mErr.put(1, "Failed to generate file..");
                                callback.onActionComplete(mErr);
                            }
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

            });
            // The menu closes before the email flow starts, and that flow's result is passed
            // straight back to the caller.
            button3.setOnClickListener(view -> {
                dialog.dismiss();
                Email_GRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        callback.onActionComplete(mErr);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            // The menu closes before the WhatsApp flow starts, and that flow's result is passed
            // straight back to the caller.
            button4.setOnClickListener(view -> {
                dialog.dismiss();
                WhatsApp_GRV(mHEAD, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> mErr) {
                        callback.onActionComplete(mErr);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            titleText.setText(Utils.fromHtml("Print <b>#" + mHEAD.TXTP + "/" + mHEAD.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

}
