package za.co.melsania.standalonetill.views.stk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.SysWHAdapter;

/**
 * Terminal whose DocDone dialog completes the current STKGRVHEAD, either as a receiving or, when
 * TXTP is "STKRTD", as a return. It checks every line in resultItems against stock master data and
 * against curSUPPLIER.
 */
public class GRVTerminalActivity extends GlobalTerminal {

    private STKGRVHEAD curHEADER;

    private CRDMaster curSUPPLIER;
    private List<STKGRVDETL> resultItems;

    /**
     * Builds and shows the completion dialog with a warehouse picker and three actions: park,
     * authorize with a print prompt, and authorize without a slip.
     */
    protected void DocDone() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_terminal_done);

            // set the custom dialog components - text, image and button
            TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.message);

            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btnPark = (Button) dialog.findViewById(R.id.btnPark);
            Button btnSave = (Button) dialog.findViewById(R.id.btnPay);
            Button btnSaveNoSlip = (Button) dialog.findViewById(R.id.btnNoSlipPay);

            final Spinner spWH = (Spinner) dialog.findViewById(R.id.spWH);
            TextView lblWH = (TextView) dialog.findViewById(R.id.lblWH);
            View vwWH = dialog.findViewById(R.id.vwWH);

            lblWH.setText("Warehouse");
            vwWH.setVisibility(View.VISIBLE);

            btnPark.setVisibility(View.VISIBLE);

            btnSaveNoSlip.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.double_tick_48), null, null);
            btnSave.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_48), null, null);
            btnPark.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.clock_48), null, null);

            btnSaveNoSlip.setText(Utils.fromHtml("Authorize(No Slip)"));
            btnSave.setText(Utils.fromHtml("Authorize"));


            try {
                List<SYSWH> mySysWHList = new ArrayList<>();
                // When setting 948 is not "Y", every warehouse of the branch is offered. When it
                // is "Y", only ADM users get the full list and everyone else sees just the
                // session's default warehouse.
                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                    mySysWHList = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                } else {
                    if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                        mySysWHList.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
                    } else {
                        mySysWHList = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    }
                }

                // An empty list falls back to one "Default" entry so the spinner always has an
                // item. Its code comes from the session default, then branch parameter 2, then
                // "01".
                if (mySysWHList.isEmpty()) {
                    SYSWH defWH = new SYSWH();
                    defWH.WHNAME = "Default";
                    defWH.WH = session.DEFWH;
                    if (defWH.WH.isEmpty()) {
                        defWH.WH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    }
                    if (defWH.WH.isEmpty()) {
                        defWH.WH = "01";
                    }
                    mySysWHList.add(defWH);
                }

                spWH.setAdapter(new SysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, mySysWHList));
                // The selection is looked up with a SYSWH built from the header's warehouse and an
                // empty name. The match therefore depends on how SYSWH equality treats those
                // fields.
                spWH.setSelection(mySysWHList.indexOf(new SYSWH(curHEADER.WH, "")));

                // Picking a warehouse writes it straight into the header. The action buttons also
                // re-read the spinner before saving.
                spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                        if (mySelectedWH != null) {
                            curHEADER.WH = mySelectedWH.WH;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            } catch (Exception e) {
                // Any failure while filling the warehouse spinner is swallowed, and the dialog
                // still opens.
                e.fillInStackTrace();
            }

            // Parking saves only the header with status "X" and no stock posting. It then queues
            // an upload trigger with status "0" for this document.
            btnPark.setOnClickListener(v -> {

                curHEADER.GRVSTATUS = "X";

                SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                if (mySelectedWH != null) {
                    curHEADER.WH = mySelectedWH.WH;
                }

                if (DOCDB.updateSTKGRVHEAD(curHEADER, false)) {

                    AppTrigger wTrigger = new AppTrigger();
                    wTrigger.CO = curHEADER.CO;
                    wTrigger.BRANCH = curHEADER.Branch;
                    wTrigger.TASK_ACTION = "UPLOAD";
                    wTrigger.TASK = "STKGRV";
                    wTrigger.TXTP = curHEADER.TXTP;
                    wTrigger.DOCNO = curHEADER.GRVNO;
                    wTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                    wTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                    wTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                    wTrigger.STATUS = "0";

                    myDB.createAppTrigger(wTrigger);

                    // Clears the stored GRV number and type so the next terminal session does not
                    // reopen this document. The session is rebuilt only after the clear.
                    SharedPreferences sp = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
                    SharedPreferences.Editor spe = sp.edit();
                    spe.putString("GRV_NO", "");
                    spe.putString("GRV_TXTP", "");
                    spe.apply();

                    session = new LOCAL_SESSION(curActivity);

                    curActivity.finish();
                } else {
                    // On failure the activity stays open, and the completion dialog is still
                    // closed below.
                    dlg.ErrorDialog("Failed to park GRV");
                }

                dialog.dismiss();
            });

            // Authorize with a print prompt. It validates the lines, totals them, checks the
            // tolerance, stamps the header and saves.
            btnSave.setOnClickListener(v -> {
                try {
                    SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                    if (mySelectedWH != null) {
                        curHEADER.WH = mySelectedWH.WH;
                    }

                    // An empty document returns without closing the completion dialog.
                    if (resultItems.isEmpty()) {
                        dlg.ErrorDialog("Whoops...Nothing To Save");
                        return;
                    }

                    STKMaster mySTK;
                    StringBuilder sbwMessage = new StringBuilder();

                    double LineIncl = 0;
                    double Tax = 0;

                    // Totals add up every line, matched or not. Each line is looked up by stock
                    // code, then barcode, then supplier code, and the first hit wins. All lines
                    // are checked, so the message lists every problem at once.
                    for (STKGRVDETL line : resultItems) {
                        LineIncl = LineIncl + line.RECVTOTALINCL;
                        Tax = Tax + line.RECVTAX;
                        mySTK = null;
                        if ((!(line.STOCKCODE == null)) && (!line.STOCKCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster(line.CO, line.Branch, line.STOCKCODE, line.LINKCODE);
                        }
                        if ((mySTK == null) && (!(line.BARCODE == null)) && (!line.BARCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Barcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.BARCODE);
                        }
                        if ((mySTK == null) && (!(line.SUPPCODE == null)) && (!line.SUPPCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Suppcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.Account, line.SUPPCODE);
                        }

                        if (mySTK == null) {
                            sbwMessage.append("Stock[<b>");
                            sbwMessage.append(line.DESCRIPTION1);
                            sbwMessage.append("</b>] Not Found!");
                            sbwMessage.append("<br/>");
                        } else {
                            // With Stock Parameter 143 set to "Y", an item must belong to the
                            // current supplier, compared case-insensitively. This does not apply
                            // when the supplier's CROSSORDER is "Y".
                            if (Utils.Number_Map_String(GENESIS.STK_Param,143).equalsIgnoreCase("Y")) {
                                if (!mySTK.SUPPLIER.equalsIgnoreCase(curSUPPLIER.Account)) {
                                    if (!curSUPPLIER.CROSSORDER.equalsIgnoreCase("Y")) {
                                        sbwMessage.append("Stock[<b>");
                                        sbwMessage.append(line.DESCRIPTION1);
                                        sbwMessage.append("</b>] has different Supplier to Current Supplier[");
                                        sbwMessage.append(mySTK.SUPPLIER);
                                        sbwMessage.append(" != ");
                                        sbwMessage.append(curSUPPLIER.Account);
                                        sbwMessage.append("]!");
                                        sbwMessage.append("<br/>");
                                    }
                                }
                            }
                        }
                    }

                    // Any collected problem aborts before the header is touched, so no totals,
                    // status or stamps are written.
                    if (!sbwMessage.toString().isEmpty()) {
                        dlg.ErrorDialog(sbwMessage.toString());
                        dialog.dismiss();
                        return;
                    }

                    // Totals are rounded to 2 decimals, and the excl total comes from incl minus
                    // tax. For example, lines of 115.00 and 57.50 incl with 15.00 and 7.50 tax
                    // give 172.50 incl, 22.50 tax and 150.00 excl.
                    curHEADER.GRVTOTALINCL = Utils.sg_RoundTo(LineIncl, 2);
                    curHEADER.GRVTOTALEXCL = Utils.sg_RoundTo(LineIncl - Tax, 2);
                    curHEADER.GRVTAX = Utils.sg_RoundTo(Tax, 2);
                    // Returns skip the tolerance check entirely. Every other TXTP must match the
                    // invoice total within Stock Parameter 105 percent.
                    if (!curHEADER.TXTP.equalsIgnoreCase("STKRTD")) { // check for tolerance
                        double dTolerance = Utils.sg_RoundTo(curHEADER.DOCTOTALINCL - curHEADER.GRVTOTALINCL, 2);
                        if (dTolerance < 0) {
                            dTolerance = dTolerance * -1;
                        }
                        double iTolerance = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param,105));
                        // Variance is the absolute gap between the invoice total and the received
                        // total, taken as a percentage of the received total. For example, invoice
                        // 1000.00 and received 990.00 give a variance of 10.00 and 10 / 990 * 100
                        // = 1.01%, so a tolerance of 1 blocks it. A zero received total makes the
                        // double division give Infinity, which blocks. If the invoice total is
                        // also zero it gives NaN, and NaN never compares greater, so the check
                        // passes.
                        double iTolerancep = Utils.sg_RoundTo((dTolerance / curHEADER.GRVTOTALINCL) * 100, 2);
                        if (iTolerancep > iTolerance) {
                            String StRet = "Cannot Authorise GRV - Tolerance Error<br/><br/>"
                                    + "GRV Received :<b>" + Utils.format2Decimal(curHEADER.GRVTOTALINCL) + "</b><br/>"
                                    + "Invoice Received :<b>" + Utils.format2Decimal(curHEADER.DOCTOTALINCL) + "</b><br/>"
                                    + "Variance :<b>" + Utils.format2Decimal(dTolerance) + "</b><br/>"
                                    + "Variance % :<b>" + Utils.format2Decimal(iTolerancep) + "</b><br/>"
                                    + "Tolerance % :<b>" + Utils.format2Decimal(iTolerance) + "</b> (Stock Parameter <b>105</b>)<br/>"
                                    ;

                            dlg.ErrorDialog(StRet);
                            dialog.dismiss();

                            return;

                        }
                    }

                    // POSTDATE and AUTHDATE share one formatted date. The time is read from a
                    // separate clock call.
                    curHEADER.POSTDATE = curHEADER.AUTHDATE = GENESIS.dateFormat.format(new Date());
                    curHEADER.AUTHTIME = GENESIS.timeFormat.format(new Date());
                    curHEADER.AUTHUSER = session.USERCODE;
                    curHEADER.AUTHMACID = GENESIS.DEVICE_ID;
                    curHEADER.GRVSTATUS = "C";
                    // The line count includes every detail line, since all of them passed
                    // validation above.
                    curHEADER.DETAILLINES = resultItems.size();

                    // Falls back to the session's default warehouse when neither the spinner nor
                    // the header supplied one.
                    if ((curHEADER.WH == null) || curHEADER.WH.isEmpty()) {
                        curHEADER.WH = session.DEFWH;
                    }
                    CRDMaster wCRD = ACCDB.getCRDMaster(curHEADER.CO, curHEADER.Branch, curHEADER.Account, 0);
                    // SaveGRV reports success as "0" under key 0. Otherwise key 1 carries the
                    // message shown to the user.
                    SparseArray<String> oResult = docUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,wCRD, GENESIS.TILL_PROFILE.TillNo, curHEADER, resultItems, session.USERCODE);

                    if (Utils.Number_Map_String(oResult,0).equalsIgnoreCase("0")) {

                        SharedPreferences sp = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe = sp.edit();
                        spe.putString("GRV_NO", "");
                        spe.putString("GRV_TXTP", "");
                        spe.apply();

                        session = new LOCAL_SESSION(curActivity);

                        // After a successful save the activity is not finished here, and the print
                        // prompt takes over.
                        PromptPrint(curHEADER);
                    } else {
                        dlg.ErrorDialog(Utils.Number_Map_String(oResult,1));
                    }


                } catch (Exception e) {
                    // Any exception, including a null field in the checks above, is shown to the
                    // user and the dialog is then closed.
                    e.fillInStackTrace();
                    dlg.ErrorDialog(e.getMessage());
                }

                dialog.dismiss();

            });

            // Same validation and save as Authorize. On success it finishes the activity instead
            // of prompting for a slip.
            btnSaveNoSlip.setOnClickListener(v -> {

                try {

                    SYSWH mySelectedWH = (SYSWH) spWH.getSelectedItem();
                    if (mySelectedWH != null) {
                        curHEADER.WH = mySelectedWH.WH;
                    }

                    if (resultItems.isEmpty()) {
                        dlg.ErrorDialog("Whoops...Nothing To Save");
                        return;
                    }

                    STKMaster mySTK;
                    StringBuilder sbwMessage = new StringBuilder();

                    double LineIncl = 0;
                    double Tax = 0;

                    for (STKGRVDETL line : resultItems) {
                        LineIncl = LineIncl + line.RECVTOTALINCL;
                        Tax = Tax + line.RECVTAX;
                        mySTK = null;
                        if ((line.STOCKCODE != null) && !line.STOCKCODE.isEmpty()) {
                            mySTK = STKDB.getSTKMaster(line.CO, line.Branch, line.STOCKCODE, line.LINKCODE);
                        }
                        if ((mySTK == null) && (line.BARCODE != null) && (!line.BARCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Barcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.BARCODE);
                        }
                        if ((mySTK == null) && (line.SUPPCODE != null) && (!line.SUPPCODE.isEmpty())) {
                            mySTK = STKDB.getSTKMaster_Suppcode(line.CO, line.Branch, "01", session.DEFWH, line.WH, line.Account, line.SUPPCODE);
                        }

                        if (mySTK == null) {
                            sbwMessage.append("Stock[<b>");
                            sbwMessage.append(line.DESCRIPTION1);
                            sbwMessage.append("</b>] Not Found!");
                            sbwMessage.append("<br/>");
                        } else {
                            if (Utils.Number_Map_String(GENESIS.STK_Param,143).equalsIgnoreCase("Y")) {
                                if (!mySTK.SUPPLIER.equalsIgnoreCase(curSUPPLIER.Account)) {
                                    if (!curSUPPLIER.CROSSORDER.equalsIgnoreCase("Y")) {
                                        sbwMessage.append("Stock[<b>");
                                        sbwMessage.append(line.DESCRIPTION1);
                                        sbwMessage.append("</b>] has different Supplier to Current Supplier[");
                                        sbwMessage.append(mySTK.SUPPLIER);
                                        sbwMessage.append(" != ");
                                        sbwMessage.append(curSUPPLIER.Account);
                                        sbwMessage.append("]!");
                                        sbwMessage.append("<br/>");
                                    }
                                }
                            }
                        }
                    }

                    if (!sbwMessage.toString().isEmpty()) {
                        dlg.ErrorDialog(sbwMessage.toString());
                        dialog.dismiss();
                        return;
                    }

                    curHEADER.GRVTOTALINCL = Utils.sg_RoundTo(LineIncl, 2);
                    curHEADER.GRVTOTALEXCL = Utils.sg_RoundTo(LineIncl - Tax, 2);
                    curHEADER.GRVTAX = Utils.sg_RoundTo(Tax, 2);
                    if (!curHEADER.TXTP.equalsIgnoreCase("STKRTD")) { // check for tolerance
                        double dTolerance = Utils.sg_RoundTo(curHEADER.DOCTOTALINCL - curHEADER.GRVTOTALINCL, 2);
                        if (dTolerance < 0) {
                            dTolerance = dTolerance * -1;
                        }
                        double iTolerance = Utils.String2Double(Utils.Number_Map_String(GENESIS.STK_Param,105));
                        double iTolerancep = Utils.sg_RoundTo((dTolerance / curHEADER.GRVTOTALINCL) * 100, 2);
                        if (iTolerancep > iTolerance) {
                            String StRet = "Cannot Authorise GRV - Tolerance Error<br/>"
                                    + "GRV Received :" + Utils.format2Decimal(curHEADER.GRVTOTALINCL) + "<br/>"
                                    + "Invoice Received :" + Utils.format2Decimal(curHEADER.DOCTOTALINCL) + "<br/>"
                                    + "Variance :" + Utils.format2Decimal(dTolerance) + "<br/>"
                                    + "Variance % :" + Utils.format2Decimal(iTolerancep) + "<br/>"
                                    + "Tolarance % :" + Utils.format2Decimal(iTolerance) + " (Stock Parameter <b>105</b>)<br/><br/>"
                                    ;

                            dlg.ErrorDialog(StRet);
                            dialog.dismiss();

                            return;

                        }
                    }

                    curHEADER.POSTDATE = curHEADER.AUTHDATE = GENESIS.dateFormat.format(new Date());
                    curHEADER.AUTHTIME = GENESIS.timeFormat.format(new Date());
                    curHEADER.AUTHUSER = session.USERCODE;
                    curHEADER.AUTHMACID = GENESIS.DEVICE_ID;
                    curHEADER.GRVSTATUS = "C";
                    curHEADER.DETAILLINES = resultItems.size();

                    if ((curHEADER.WH == null) || curHEADER.WH.isEmpty()) {
                        curHEADER.WH = session.DEFWH;
                    }

                    CRDMaster wCRD = ACCDB.getCRDMaster(curHEADER.CO, curHEADER.Branch, curHEADER.Account, 0);

                    SparseArray<String> oResult = docUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,wCRD, GENESIS.TILL_PROFILE.TillNo, curHEADER, resultItems, session.USERCODE);

                    if (Utils.Number_Map_String(oResult,0).equalsIgnoreCase("0")) {
                        SharedPreferences sp = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe = sp.edit();
                        spe.putString("GRV_NO", "");
                        spe.putString("GRV_TXTP", "");
                        spe.apply();

                        session = new LOCAL_SESSION(curActivity);

                        curActivity.finish();
                    } else {
                        dlg.ErrorDialog(Utils.Number_Map_String(oResult,1));
                    }


                } catch (Exception e) {
                    // Errors are shown, and the dialog is closed below whether or not the save
                    // succeeded.
                    dlg.ErrorDialog(e.getMessage());
                }
                dialog.dismiss();
            });

            String html = "";

            // Returns show no supplier document number, only the return number and account.
            if (curHEADER.TXTP.equalsIgnoreCase("STKRTD")) {
                html = "Return No: <b>" + curHEADER.GRVNO + "</b><br>"
                        + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
                txtTitle.setText(Utils.fromHtml("<b>Complete Return</b>"));
            } else {
                html = "Receiving No: <b>" + curHEADER.GRVNO + "</b><br>"
                        + "Document No: <b>" + curHEADER.DocNo + "</b><br>"
                        + "Account: <b>" + curHEADER.Account + " [" + curHEADER.Name + "]</b><br>";
                txtTitle.setText(Utils.fromHtml("<b>Complete Receiving</b>"));
            }

            // A null TAXINDICATOR makes the string switch throw NullPointerException, which is
            // reported by the outer catch and stops the dialog from showing.
            switch (curHEADER.TAXINDICATOR) {
                 case "I":
                     html = html + "<b>Prices should be with VAT</b>.<br/>";
                     break;
                 case "E":
                     html = html + "<b>Prices should not have VAT</b>.<br/>";
                     break;
                 default:
                     html = html + "<b>VAT is not used or calculated</b><br/>";
             }


            txtMessage.setText(Utils.fromHtml(html));
            txtMessage.setVisibility(View.VISIBLE);

            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Only starts scanning when the device reports a camera. Otherwise it shows an error.
     */
    void OpenScanner(){
        if (!Utils.isCameraAvailable(curActivity)) {
            dlg.ErrorDialog("Whoops, no camera found on the device!");
        } else {
            ScanBarcode();
        }
    }


}
