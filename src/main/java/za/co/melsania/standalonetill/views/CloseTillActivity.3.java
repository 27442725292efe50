package za.co.melsania.standalonetill.views;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGPosting;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class CloseTillActivity extends MyAppActivity {

    private MyAppActivity curActivity;
    hubDB myDB;
    documentDB DOCDB;
    private POSTillMaster curPOSTill;
    private TextInputEditText edtTransferCount;
    private TextInputEditText edtCloseFloat;
    private TextInputEditText edtWalletCount;
    private TextInputEditText edtTender4Count;
    private TextInputEditText edtTender3Count;
    private TextInputEditText edtTender2Count;
    private TextInputEditText edtTender1Count;
    private TextInputEditText edtChequesCount;
    private TextInputEditText edtVoucherCount;
    private TextInputEditText edtCardsCount;
    private TextInputEditText edtCashCount;
    private TextInputEditText edt50Cents;
    private TextInputEditText edt20Cents;
    private TextInputEditText edt10Cents;
    private POSTillCount C10;
    private POSTillCount C20;
    private POSTillCount C50;
    private POSTillCount R1;
    private POSTillCount R2;
    private POSTillCount R5;
    private POSTillCount R10;
    private POSTillCount R20;
    private POSTillCount R50;
    private POSTillCount R100;
    private POSTillCount R200;
    private TextInputEditText edt2Rands;
    private TextInputEditText edt200Rands;
    private TextInputEditText edt1Rand;
    private TextInputEditText edt100Rands;
    private TextInputEditText edt50Rands;
    private TextInputEditText edt20Rands;
    private TextInputEditText edt10Rands;
    private TextInputEditText edt5Rands;

    /**
     * Asks for confirmation and, on Yes, records the till's closing counts, saves the till
     * history, optionally posts the running cash to the GL, clears this device's till registration
     * and prints the cashup. Every completed path returns Status "707" with RESULT_OK.
     */
    void CloseTill() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);

            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton imgClose = dialog.findViewById(R.id.btnClose);
            imgClose.setOnClickListener(view -> dialog.dismiss());
            // btnCancel holds the Yes button and runs the close. btnOK holds No and only
            // dismisses. The labels at the end of this method match this binding.
            Button btnCancel = dialog.findViewById(R.id.btnYes);
            Button btnOK = dialog.findViewById(R.id.btnNo);

            btnOK.setOnClickListener(view -> dialog.dismiss());
            btnCancel.setOnClickListener(view -> {
                try {
                    curPOSTill.STATUS = "C";
                    curPOSTill.CASHUPDATE = GENESIS.dateFormat.format(new Date());
                    curPOSTill.DATECLOSE = GENESIS.dateFormat.format(new Date());
                    curPOSTill.TIMECLOSE = GENESIS.timeFormat.format(new Date());
                    // Objects.requireNonNull throws if a field has no Editable. That exception is
                    // caught at the bottom of this listener and shown as a toast, before anything
                    // is saved.
                    curPOSTill.CLOSEFLOAT = Utils.String2Float(Objects.requireNonNull(edtCloseFloat.getText()).toString());

                    curPOSTill.CREDITCARDSCOUNT = Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString());
                    curPOSTill.VOUCHERSCOUNT = Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString());
                    curPOSTill.CHEQUESCOUNT = Utils.String2Float(Objects.requireNonNull(edtChequesCount.getText()).toString());
                    curPOSTill.TRANSFERSCOUNT = Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString());

                    curPOSTill.TENDER1COUNT = Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString());
                    curPOSTill.TENDER2COUNT = Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString());
                    curPOSTill.TENDER3COUNT = Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString());
                    curPOSTill.TENDER4COUNT = Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString());

                    curPOSTill.WalletsCount = Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString());

                    // saved header cashup no
                    long tempCashupNo = curPOSTill.CASHUPNO;

                    // With setting 953 at "Y", one cash total is typed in and the denomination
                    // rows are left alone. Otherwise the total is built from the per-denomination
                    // counts below.
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y")) {
                        curPOSTill.CASHCOUNT = Utils.String2Double(Objects.requireNonNull(edtCashCount.getText()).toString());
                    } else {
                        R1.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt1Rand.getText()).toString());
                        C10.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt10Cents.getText()).toString());
                        C20.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt20Cents.getText()).toString());
                        C50.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt50Cents.getText()).toString());
                        R2.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt2Rands.getText()).toString());
                        R5.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt5Rands.getText()).toString());
                        R10.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt10Rands.getText()).toString());
                        R20.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt20Rands.getText()).toString());
                        R50.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt50Rands.getText()).toString());
                        R100.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt100Rands.getText()).toString());
                        R200.COIN_COUNT = Utils.String2Float(Objects.requireNonNull(edt200Rands.getText()).toString());

                        // Each count is multiplied by its face value and the results are summed.
                        // For example, 3×10c, 2×R5 and 1×R100 give 0.30 + 10 + 100 = 110.30.
                        curPOSTill.CASHCOUNT = (float) (C10.COIN_COUNT * .10);
                        curPOSTill.CASHCOUNT += (float) (C20.COIN_COUNT * .20);
                        curPOSTill.CASHCOUNT += (float) (C50.COIN_COUNT * .50);
                        curPOSTill.CASHCOUNT += (R1.COIN_COUNT * 1.0);
                        curPOSTill.CASHCOUNT += (R2.COIN_COUNT * 2.0);
                        curPOSTill.CASHCOUNT += (R5.COIN_COUNT * 5.0);
                        curPOSTill.CASHCOUNT += (R10.COIN_COUNT * 10.0);
                        curPOSTill.CASHCOUNT += (R20.COIN_COUNT * 20.0);
                        curPOSTill.CASHCOUNT += (R50.COIN_COUNT * 50.0);
                        curPOSTill.CASHCOUNT += (R100.COIN_COUNT * 100.0);
                        curPOSTill.CASHCOUNT += (R200.COIN_COUNT * 200.0);

                        C10.COIN_DESCRIPTION = "10 Cents";
                        C20.COIN_DESCRIPTION = "20 Cents";
                        C50.COIN_DESCRIPTION = "50 Cents";
                        R1.COIN_DESCRIPTION = "1 Rand";
                        R2.COIN_DESCRIPTION = "2 Rands";
                        R5.COIN_DESCRIPTION = "5 Rands";
                        R10.COIN_DESCRIPTION = "10 Rands";
                        R20.COIN_DESCRIPTION = "20 Rands";
                        R50.COIN_DESCRIPTION = "50 Rands";
                        R100.COIN_DESCRIPTION = "100 Rands";
                        R200.COIN_DESCRIPTION = "200 Rands";

                        C10.CASHUPDATE = curPOSTill.CASHUPDATE;
                        C20.CASHUPDATE = curPOSTill.CASHUPDATE;
                        C50.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R1.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R2.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R5.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R10.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R20.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R50.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R100.CASHUPDATE = curPOSTill.CASHUPDATE;
                        R200.CASHUPDATE = curPOSTill.CASHUPDATE;

                        // Each denomination row is stamped with the header's cashup number and
                        // saved. This happens even when that number is zero or below and the close
                        // takes the early exit just after.
                        C10.CASHUPNO = curPOSTill.CASHUPNO;
                        C20.CASHUPNO = curPOSTill.CASHUPNO;
                        C50.CASHUPNO = curPOSTill.CASHUPNO;
                        R1.CASHUPNO = curPOSTill.CASHUPNO;
                        R2.CASHUPNO = curPOSTill.CASHUPNO;
                        R5.CASHUPNO = curPOSTill.CASHUPNO;
                        R10.CASHUPNO = curPOSTill.CASHUPNO;
                        R20.CASHUPNO = curPOSTill.CASHUPNO;
                        R50.CASHUPNO = curPOSTill.CASHUPNO;
                        R100.CASHUPNO = curPOSTill.CASHUPNO;
                        R200.CASHUPNO = curPOSTill.CASHUPNO;

                        myDB.updatePOSTillCount(C10);
                        myDB.updatePOSTillCount(C20);
                        myDB.updatePOSTillCount(C50);
                        myDB.updatePOSTillCount(R1);
                        myDB.updatePOSTillCount(R2);
                        myDB.updatePOSTillCount(R5);
                        myDB.updatePOSTillCount(R10);
                        myDB.updatePOSTillCount(R20);
                        myDB.updatePOSTillCount(R50);
                        myDB.updatePOSTillCount(R100);
                        myDB.updatePOSTillCount(R200);
                    }
                    // A cashup number of zero or below skips the history save, the GL posting and
                    // every trigger. The method starts a new cashup and closes both the dialog and
                    // the activity.
                    if (curPOSTill.CASHUPNO <= 0){
                        NewCashup();
                        // Server work is registered off the UI thread. Any failure there is
                        // dropped and does not affect the close.
                        new Thread(() -> {
                            try {
                                Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                            } catch (Exception ignored) {
                                ignored.fillInStackTrace();
                            }
                        }).start();
                        Intent output = new Intent();
                        output.putExtra("Status", "707");
                        this.curActivity.setResult(RESULT_OK, output);
                        this.curActivity.finish();
                        dialog.dismiss();
                        return;
                    }
                    long CashNoToPrint = tempCashupNo;

                    // History is saved before the GL posting and the triggers. On failure this
                    // return skips the dialog.dismiss() at the end, so the query dialog stays open
                    // behind the error.
                    if (!myDB.updatePOSTillHistory(curPOSTill)) {
                        dlg.ErrorDialog("Failed To Save Till History!");
                        return;
                    }

                    try {

                        // GL posting runs only when company parameter 20 is "Y" and setting 1011
                        // gives a nonzero account number.
                        if (Utils.Number_Map_String(GENESIS.CO_Param, 20).equalsIgnoreCase("Y")){
                            int GL_RUNNING_CASH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 1011));
                            if (GL_RUNNING_CASH != 0){
                                GLGAccMaster RunningCashGLAcc = DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO, GL_RUNNING_CASH);
                                // When the account is missing it is created, and the GLACC trigger
                                // is raised only if that save succeeds. The posting below goes
                                // ahead either way.
                                if (RunningCashGLAcc == null) {
                                    RunningCashGLAcc = new GLGAccMaster();
                                    RunningCashGLAcc.CO = GENESIS.CurrentProfile.CO;
                                    RunningCashGLAcc.AccType = "E";
                                    RunningCashGLAcc.GLCategory = "Operation";
                                    RunningCashGLAcc.Description = "Running Cash Value";
                                    RunningCashGLAcc.GLAccNo = GL_RUNNING_CASH;
                                    RunningCashGLAcc.AllowJnls = "Y";
                                    RunningCashGLAcc.AllowVAT = "N";
                                    RunningCashGLAcc.VATCode = "Z";
                                    RunningCashGLAcc.ControlAcc = "N";
                                    RunningCashGLAcc.GroupDescription = "";

                                    if (DOCDB.updateGLGAccMaster(RunningCashGLAcc, false)){
                                        myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "GLACC", "UPDATE", "", "" + GL_RUNNING_CASH, "", "", "", "", "");
                                    }
                                }

                                //GL POSTING
                                double GLAmount = curPOSTill.CASH + curPOSTill.OPENFLOAT - curPOSTill.PAYOUTS;
                                // Excl equals Incl because the posting carries VAT code "Z" and
                                // zero tax. For example, CASH 500 + OPENFLOAT 200 − PAYOUTS 50
                                // gives 650 for both.
                                double GLAmountExcl = curPOSTill.CASH + curPOSTill.OPENFLOAT - curPOSTill.PAYOUTS;
                                // A zero amount posts nothing.
                                if (GLAmount != 0) {
                                    Log.e("GL_POST", "" + GL_RUNNING_CASH);
                                    GLGPosting NEW_POSTING = new GLGPosting();
                                    NEW_POSTING.CO = GENESIS.CurrentProfile.CO;
                                    NEW_POSTING.TxTp = "CONTO";
                                    NEW_POSTING.TranDate = curPOSTill.DATECLOSE;
                                    // DATECLOSE is parsed with the pattern yyyy/MM/dd. It must
                                    // therefore have been written in that pattern by
                                    // GENESIS.dateFormat above, or the accounting period will be
                                    // wrong.
                                    NEW_POSTING.AP = Utils.String2Int(GENESIS.APFormat.format(Utils.String2Date("yyyy/MM/dd", curPOSTill.DATECLOSE)));
                                    NEW_POSTING.Details = "TILL AMOUNT";
                                    NEW_POSTING.AmntIncl = GLAmount;
                                    NEW_POSTING.AmntExcl = GLAmountExcl;
                                    NEW_POSTING.AmntCost = 0;
                                    NEW_POSTING.AmntTax = 0;
                                    NEW_POSTING.AmntExempt = 0;
                                    NEW_POSTING.SourceBranch = GENESIS.CurrentProfile.BRANCH;

                                    NEW_POSTING.ContraAccNo = GL_RUNNING_CASH;
                                    NEW_POSTING.ContraAmount = GLAmount;
                                    // A positive till amount credits the running cash account and
                                    // a negative one debits it. ContraAmount keeps its sign.
                                    NEW_POSTING.ContraDrCr = GLAmount >= 0 ? "C" : "D";
                                    NEW_POSTING.VATCode = "Z";

                                    NEW_POSTING.DocNo = "" + curPOSTill.CASHUPNO;
                                    NEW_POSTING.DocTxTp = "POSCUP";
                                    NEW_POSTING.Ref1 = "" + curPOSTill.CASHUPNO;
                                    NEW_POSTING.Remarks = "CLOSE CASHUP:" + curPOSTill.CASHUPNO;

                                    SparseArray<String> RESULT = NEW_POSTING.PostGL(myDB, DOCDB);
                                    Log.e("GL_POST_RES", Utils.Number_Map_String(RESULT, 1));

                                    // A result code of "0" means the posting went through. Only
                                    // then is the GL trigger raised with the new trace.
                                    if (Utils.Number_Map_String(RESULT, 0).equalsIgnoreCase("0")) {
                                        myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "GL", "UPDATE", NEW_POSTING.DocTxTp, NEW_POSTING.DocNo, "", "", "", String.valueOf(NEW_POSTING.GLTrace), "");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any GL failure is swallowed here. The close goes on to the TILLCLOSE
                        // trigger without the posting.
                        e.fillInStackTrace();
                    }

                    // This trigger carries the cashup number captured before the close. On failure
                    // the history is already saved, and this return also leaves the query dialog
                    // open.
                    if (!myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "TILLCLOSE", "UPDATE", "", curPOSTill.TILLNO, "", "", "", String.valueOf(tempCashupNo), "")) {
                        dlg.ErrorDialog("Failed To Save Triggers!");
                        return;
                    }
                    // A profile with no till number is replaced by a fresh one. Either way the
                    // till number, scale and port are blanked below, which unlinks this device
                    // from the till.
                    if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo.isEmpty()) {
                        GENESIS.TILL_PROFILE = new SysTillReg();
                    }
                    GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
                    GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
                    GENESIS.TILL_PROFILE.TillNo = "";
                    GENESIS.TILL_PROFILE.AttachScale = "";
                    GENESIS.TILL_PROFILE.PortNo = "";
                    GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
                    // The results of the registration save and of the TILLREG trigger are not
                    // checked. The close continues regardless.
                    myDB.updateSysTillReg(GENESIS.TILL_PROFILE);
                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "TILLREG", "UPDATE", "", "", "", "", "", GENESIS.DEVICE_ID, "");

                    NewCashup();

                    new Thread(() -> {
                        try {
                            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

                        } catch (Exception ignored) {
                            ignored.fillInStackTrace();
                        }
                    }).start();

                    // The printout is built from the history row just saved, looked up by the
                    // cashup number captured before the close.
                    Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, CashNoToPrint), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESULT) {
                            String RES_TYPE = Utils.Number_Map_String(RESULT, 0);
                            String RES_MSG = Utils.Number_Map_String(RESULT, 1);

                            // A result code of "0" finishes at once. Any other code, or an empty
                            // one, shows the message first and finishes when the dialog closes or
                            // fails. All paths return Status "707".
                            if (!RES_TYPE.isEmpty()) {
                                if (RES_TYPE.equalsIgnoreCase("0")) {
                                    Intent output = new Intent();
                                    output.putExtra("Status", "707");
                                    curActivity.setResult(RESULT_OK, output);
                                    curActivity.finish();
                                } else {
                                    curActivity.dlg.ErrorDialog(RES_MSG, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            Intent output = new Intent();
                                            output.putExtra("Status", "707");
                                            curActivity.setResult(RESULT_OK, output);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            Intent output = new Intent();
                                            output.putExtra("Status", "707");
                                            curActivity.setResult(RESULT_OK, output);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(RES_MSG, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent output = new Intent();
                                        output.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, output);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        Intent output = new Intent();
                                        output.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, output);
                                        curActivity.finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            // The error, if any, is shown and the activity finishes straight away,
                            // without waiting for the dialog.
                            if (error != null) curActivity.dlg.ErrorDialog(error.getMessage());

                            Intent output = new Intent();
                            output.putExtra("Status", "707");
                            curActivity.setResult(RESULT_OK, output);
                            curActivity.finish();
                        }
                    });

                } catch (Exception ex) {
                    // Any exception thrown by the steps above lands here. Steps already done, such
                    // as the history save or the triggers, are not rolled back, and the dialog is
                    // still dismissed below.
                    Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            });


            btnOK.setText(getString(R.string.no));
            btnCancel.setText(getString(R.string.yes));
            title.setText(Utils.fromHtml("Close Till"));

            message.setText(Utils.fromHtml("Are you sure, you want to close till?"));

            dialog.show();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

}
