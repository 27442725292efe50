package za.co.melsania.standalonetill;

import android.content.Intent;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;
import za.co.melsania.standalonetill.views.widgets.ListDEBAreaSelectAdapter;

public class MainActivity extends GlobalActivity {

    private DEBMaster curDebtor;
    private DEBMaster curDebtorDefault;
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;

    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Starts or resumes a cash sale (POSCSH). With ignore_check false, an open document brings up
     * a Continue/New prompt first. The prompt's buttons call back in with true so the prompt does
     * not show again.
     */
    void StartCashSale(boolean ignore_check){
        try {
            if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")){

                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }
            curActivity.dlg.StatusView(true,"Cash Sale...");
            if(!CheckUserProfile())return;
            // Index 2 of the TIL access map governs cash sales. "Y" for either the user or the
            // supervisor lets the sale go ahead; the else branch handles "S" and no access.
            if(Utils.Number_Map_String(GENESIS.USER_TIL_Access,2).equalsIgnoreCase("Y") ||
                    Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access,2).equalsIgnoreCase("Y")){
                //validate transaction type
                SysTxTp sysTxTp = myDB.getSysTxtp("POS","POSCSH");
                if(sysTxTp==null){

                    dlg.ErrorDialog("Transaction Type[POSCSH] Not Found!");
                    return;
                }
                //check if there current Document
                if(session.CURRENT_DOCNO.isEmpty()){
                    // With no open document, the previous document is reset and its till totals
                    // voided if it was a cash or account sale. The trolley tables are then emptied
                    // so the sale starts blank.
                    ResetCurrentDoc();
                    if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH")
                            || session.CURRENT_TXTP.equalsIgnoreCase("POSASL"))GENESIS.UpdateTillVoid(myDB,curPOSTill);
                    sDB.clearTrolley();
                    sDB.clearTrolleySub();
                    sDB.clearTrolleyImports();
                }else if(!ignore_check){
                    GenesisDialog dialog = new GenesisDialog(curActivity,17);
                    dialog.setContentView(R.layout.dialog_query);
                    TextView tTitle = dialog.findViewById(R.id.title);
                    TextView tMessage = dialog.findViewById(R.id.message);
                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener((v)->dialog.dismiss());
                    Button btnYes = dialog.findViewById(R.id.btnYes);
                    Button btnNo = dialog.findViewById(R.id.btnNo);
                    btnNo.setOnClickListener((v)->{
                        dialog.dismiss();
                        ResetCurrentDoc();
                        if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH")
                                || session.CURRENT_TXTP.equalsIgnoreCase("POSASL"))GENESIS.UpdateTillVoid(myDB,curPOSTill);
                        // The session is rebuilt after the reset, so the re-entry below reads the
                        // state left by ResetCurrentDoc rather than the old in-memory values.
                        session = new LOCAL_SESSION(curActivity);
                        StartCashSale(true);
                    });
                    btnYes.setOnClickListener((v)-> {
                        dialog.dismiss();
                        // Continue keeps the open document. The re-entry skips the prompt and
                        // sends the session's own account and transaction type to the terminal.
                        StartCashSale(true);
                    });

                    btnNo.setText("[New]");
                    btnYes.setText("[Continue]");
                    tTitle.setText(Utils.fromHtml("Open Document"));
                    String message = "You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.";
                    // This local shadows the curDebtor field and is only used for the prompt text.
                    // When it is null the name line is left out.
                    DEBMaster curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO,
                            GENESIS.CurrentProfile.BRANCH,
                            session.ACCOUNT,
                            Utils.String2Int(GENESIS.APFormat.format(new Date())),SALE_REP);
                    message+="<br>Account; <b>"+session.ACCOUNT+"</b>";
                    if(curDebtor!=null)
                        message+="<br>Account Name; <b>"+curDebtor.Name+"</b>";
                    message += "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                    tMessage.setText(Utils.fromHtml(message));
                    // The busy indicator is cleared only once the prompt is on screen.
                    dialog.setOnShowListener((d)->{
                        dlg.StatusView(false,"");
                    });
                    dialog.show();
                    return;
                }
                // The default debtor is looked up once and then cached in the field. If curDebtor
                // is already set it is used as-is; otherwise the shared branch's default account
                // is read for CURRENT_AP.
                if(curDebtorDefault ==null){
                    if(curDebtor==null){
                        curDebtorDefault = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                GENESIS.SHARE_BRANCH.SHDEB,
                                session.DEFACCOUNT,
                                CURRENT_AP, SALE_REP);
                    }else{
                        curDebtorDefault = curDebtor;
                    }
                }
                DEBMaster debtor = curDebtorDefault;
                if (debtor == null) {

                    dlg.ErrorDialog("Failed To Get CASH Debtor!");
                    return;
                }

                boolean success = true;
                // Each failing check shows its own error and clears success, so one debtor can
                // raise more than one dialog before the launch is skipped.
                if (debtor.Status.equalsIgnoreCase("T")){
                    success = false;

                    dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                }

                // Only SaleType "A" is rejected here; "B" and any other value pass.
                if (!debtor.SaleType.equalsIgnoreCase("B") && debtor.SaleType.equalsIgnoreCase("A")) {
                    success = false;

                    dlg.ErrorDialog("This Debtor is only allowed to use ACCOUNT SALES/RETURNS.<br/>*Field [SaleType]="+debtor.SaleType);
                }
                // A zero CASHUPNO means the till has no cash-up. AutoOpen gets one try; if the
                // number is still zero, closing the error opens StartCashUp.
                if (curPOSTill.CASHUPNO == 0) {
                    AutoOpen();
                    if (curPOSTill.CASHUPNO == 0) {
                        success = false;
                        String message = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"+curPOSTill.TILLNO+"</b>] to generate new <b>Cash-Up Number</b>.";
                        dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                StartCashUp();
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });

                    }

                }
                if(success){
                    //we are good to go continue
                    Intent intent = new Intent(curActivity,TerminalActivity.class);
                    intent.putExtra("POSTILL", curPOSTill);
                    intent.putExtra("USERGROUP",curUserGroup);
                    // A resumed document re-reads its transaction type and account from the
                    // session. A new one uses POSCSH and the cached default debtor.
                    if(!session.CURRENT_DOCNO.isEmpty()){
                        sysTxTp = myDB.getSysTxtp(session.CURRENT_MOD,session.CURRENT_TXTP);
                        curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO,
                                GENESIS.CurrentProfile.BRANCH,
                                session.ACCOUNT,
                                Utils.String2Int(GENESIS.APFormat.format(new Date())),SALE_REP);
                        intent.putExtra("ACCOUNT", curDebtor);
                        intent.putExtra("TXTP", sysTxTp);
                    }else{
                        intent.putExtra("ACCOUNT", curDebtorDefault);
                        intent.putExtra("TXTP", sysTxTp);
                    }
                    intent.putExtra("UPDATEORDER",false);
                    intent.putExtra("IMPORTCSV",false);
                    launchActivity.launch(intent);
                    dlg.StatusView(false,"");
                }
            }else {
                // "S" access means a supervisor has to sign in before the sale can start
                if(Utils.Number_Map_String(GENESIS.USER_TIL_Access,2).equalsIgnoreCase("S")){
                    // Supervisor sign-in for module TIL, access number 2.
                    GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 2, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> array) {
                            // A sign-in result of "0" at index 0 means success, but the sale
                            // restarts only if the supervisor's own TIL access at index 2 is "Y";
                            // otherwise it returns with no message. Index 1 holds the error text.
                            if(Utils.Number_Map_String(array,0).equalsIgnoreCase("0")){
                                if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access,2).equalsIgnoreCase("Y")){
                                    StartCashSale(ignore_check);
                                }
                                return;
                            }
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(array,1));
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                    return;
                }

                dlg.ErrorDialog("You Don't Have Access Rights For Cash Sales<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>2</strong><br/>");
            }
        }catch (Exception e){

            // Any exception ends the flow with its message shown in an error dialog.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts or resumes an account sale or return for txtp. POSASL needs TIL access 3 and POSART
     * needs TIL access 5; any other txtp passes both checks.
     */
    void StartAccountForm(String txtp,boolean ignore_check){

        if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")){
            dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
            return;
        }
        curActivity.dlg.StatusView(true,"Account Form...");
        if(!CheckUserProfile())return;
        if(!Utils.Number_Map_String(GENESIS.USER_TIL_Access,3).equalsIgnoreCase("Y") && txtp.equalsIgnoreCase("POSASL")){

            dlg.ErrorDialog("You Don't Have Access Rights For Account Sales<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>3</strong><br/>");
            return;
        }
        if(!Utils.Number_Map_String(GENESIS.USER_TIL_Access,5).equalsIgnoreCase("Y") && txtp.equalsIgnoreCase("POSART")){

            dlg.ErrorDialog("You Don't Have Access Rights For Account Returns<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>5</strong><br/>");
            return;
        }
        //check if there current Document
        if(session.CURRENT_DOCNO.isEmpty()){
            ResetCurrentDoc();
            if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH")
                    || session.CURRENT_TXTP.equalsIgnoreCase("POSASL"))GENESIS.UpdateTillVoid(myDB,curPOSTill);
            sDB.clearTrolley();
            sDB.clearTrolleySub();
            sDB.clearTrolleyImports();
        }else if(!ignore_check){
            // Unlike the cash sale, the busy indicator is cleared before the prompt is shown.
            curActivity.dlg.StatusView(false,"");
            GenesisDialog dialog = new GenesisDialog(curActivity,17);
            dialog.setContentView(R.layout.dialog_query);
            TextView tTitle = dialog.findViewById(R.id.title);
            TextView tMessage = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((v)->dialog.dismiss());
            Button btnYes = dialog.findViewById(R.id.btnYes);
            Button btnNo = dialog.findViewById(R.id.btnNo);
            btnNo.setOnClickListener((v)->{
                dialog.dismiss();
                ResetCurrentDoc();
                if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH")
                        || session.CURRENT_TXTP.equalsIgnoreCase("POSASL"))GENESIS.UpdateTillVoid(myDB,curPOSTill);
                session = new LOCAL_SESSION(curActivity);
                StartAccountForm(txtp,true);
            });
            btnYes.setOnClickListener((v)-> {
                dialog.dismiss();
                StartAccountForm(txtp,true);
            });

            btnNo.setText("[New]");
            btnYes.setText("[Continue]");
            tTitle.setText(Utils.fromHtml("Open Document"));
            String message = "You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.";
            DEBMaster curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO,
                    GENESIS.CurrentProfile.BRANCH,
                    session.ACCOUNT,
                    Utils.String2Int(GENESIS.APFormat.format(new Date())),SALE_REP);
            message+="<br>Account; <b>"+session.ACCOUNT+"</b>";
            if(curDebtor!=null)
                message+="<br>Account Name; <b>"+curDebtor.Name+"</b>";
            message += "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
            tMessage.setText(Utils.fromHtml(message));
            dialog.show();
            return;
        }

        // With no open document the debtor must be chosen first. When setting 947 is "Y", a
        // customer area is chosen before that.
        if(session.CURRENT_DOCNO.isEmpty()){
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,947).equalsIgnoreCase("Y")){

                //Select Area First
                List<DEBArea> debAreaList = myDB.getDEBAreas(GENESIS.CurrentProfile.CO);
                GenesisDialog dialog = new GenesisDialog(curActivity,17);
                dialog.setContentView(R.layout.dialog_select_object);
                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                TextView title = dialog.findViewById(R.id.title);
                TextView message = dialog.findViewById(R.id.message);
                ListView lstResults = dialog.findViewById(R.id.lstResults);
                String objectName = "Customer Areas";
                String objectMessage = "Please Select <b>Area</b>";
                title.setText(Utils.fromHtml(objectName));
                message.setText(Utils.fromHtml(objectMessage));
                btnClose.setOnClickListener((view)->dialog.dismiss());
                ListDEBAreaSelectAdapter adapter = new ListDEBAreaSelectAdapter(curActivity,debAreaList);
                lstResults.setAdapter(adapter);
                adapter.setOnManipulateListener((view, position)->{
                    // A null entry or a blank AREA is rejected. The chosen area is passed on to
                    // the debtor picker as "AREA".
                    DEBArea currentArea = debAreaList.get(position);
                    try {
                        if (currentArea == null || currentArea.AREA.isEmpty()) {
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog("Invalid Record!!");
                            return;
                        }
                        Intent intent = new Intent(curActivity, SelectDebtorActivity.class);
                        intent.putExtra("UPDATEORDER",false);
                        intent.putExtra("IMPORTCSV",false);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("AREA", currentArea.AREA);
                        intent.putExtra("USERGROUP",curUserGroup);
                        intent.putExtra("TXTP", myDB.getSysTxtp("POS",txtp));
                        launchActivity.launch(intent);
                        dlg.StatusView(false,"");
                        // The area dialog closes only after the launch succeeds. On an exception
                        // it stays open so another area can be picked.
                        dialog.dismiss();
                    } catch (Exception e) {
                        dlg.StatusView(false,"");
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
                dialog.show();
                curActivity.dlg.StatusView(false,"");
                return;
            }
            Intent intent = new Intent(curActivity, SelectDebtorActivity.class);
            intent.putExtra("UPDATEORDER",false);
            intent.putExtra("IMPORTCSV",false);
            intent.putExtra("POSTILL", curPOSTill);
            intent.putExtra("USERGROUP",curUserGroup);
            intent.putExtra("TXTP", myDB.getSysTxtp("POS",txtp));
            launchActivity.launch(intent);
            dlg.StatusView(false,"");
            return;
        }
        // An open document goes straight to the terminal with the till, user group and the txtp
        // passed in. No ACCOUNT extra is added on this path.
        Intent intent = new Intent(curActivity, TerminalActivity.class);
        intent.putExtra("UPDATEORDER",false);
        intent.putExtra("IMPORTCSV",false);
        intent.putExtra("POSTILL", curPOSTill);
        intent.putExtra("USERGROUP",curUserGroup);
        intent.putExtra("TXTP", myDB.getSysTxtp("POS",txtp));
        launchActivity.launch(intent);
        dlg.StatusView(false,"");
    }

}
