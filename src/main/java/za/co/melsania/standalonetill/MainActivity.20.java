package za.co.melsania.standalonetill;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.GLGPosting;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;
import za.co.melsania.standalonetill.views.widgets.spSysCodeMasterAdapter;

public class MainActivity extends GlobalActivity {

    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;
    protected final ActivityResultLauncher<Intent> launchActivity;
    
    //Payout UI
    TextInputEditText txtDetails, txtPayoutRef, txtPayee;
    TextView txtTitle;
    
    /**
     * Opens the payout dialog for the current till, gated on access entry 93 of the till access
     * maps. "Y" in either the user or the supervisor map opens the dialog. "S" in the user map
     * sends the user through supervisor sign-in first. Anything else shows an access error.
     */
    void PromptExpense() {
        // Stops early when the user profile check fails, before any status view is shown.
        if(!CheckUserProfile()) return;

        curActivity.dlg.StatusView(true, "Payouts...");
        
        if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("Y")
                || Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 93).equalsIgnoreCase("Y")) {
            //Access available, continue
            dlg.StatusView(false, "");
            VALID_TILL = false;

            try {
                // Any dialog already held in dialog_main is closed before the field is reassigned.
                // Exceptions from the dismiss are swallowed so a stale dialog cannot block the new
                // one.
                if (dialog_main != null && dialog_main.isShowing()) {
                    dialog_main.dismiss();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            dialog_main = new GenesisDialog(curActivity,  Gravity.CENTER);
            dialog_main.setContentView(R.layout.dlg_till_payout);
            TextView title = dialog_main.findViewById(R.id.title);

            txtPayee = dialog_main.findViewById(R.id.txtPayee);
            txtDetails = dialog_main.findViewById(R.id.txtDetails);
            txtPayoutRef = dialog_main.findViewById(R.id.txtRef);
            final TextInputEditText txtAmount = dialog_main.findViewById(R.id.txtAmount);
            Button btnSubmit = dialog_main.findViewById(R.id.btnSubmit);

            final ImageButton btnClose = dialog_main.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((v) -> dialog_main.dismiss());

            final Spinner spType = dialog_main.findViewById(R.id.spType);
            // Expense types are the POSCPC system codes for the current company. An empty list
            // leaves the spinner empty, and submit then stops at the expense type check.
            List<SysCodeMaster> listExpenseCodes = myDB.getSysCodeMasters(GENESIS.CurrentProfile.CO, "POSCPC");
            spSysCodeMasterAdapter adapter = new spSysCodeMasterAdapter(curActivity,
                    za.co.melsania.genesissystems.R.layout.combo_item,
                    za.co.melsania.genesissystems.R.id.txtTitle, listExpenseCodes);
            spType.setAdapter(adapter);

            title.setText(Utils.fromHtml("New <strong>Payout</strong>"));

            // Expense code read from system setting 1000. When the selected type matches it, the
            // payout goes through creditor selection and a supplier payment is posted after
            // saving.
            final String SUPPLIER_PAYMENT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,  1000);

            // Picking the matching type immediately launches creditor selection. The GRV terminal
            // is used instead while session.GRV_NO holds an active GRV.
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        SysCodeMaster selected = (SysCodeMaster) spType.getSelectedItem();
                        if(selected != null && selected.CODE != null
                                && selected.CODE.equalsIgnoreCase(SUPPLIER_PAYMENT)
                        ){
                            Intent creditorIntent;
                            //Check for active GRV
                            if(session.GRV_NO.isEmpty()){
                                creditorIntent = new Intent(curActivity, SelectCreditorActivity.class);
                            }else{
                                //Active GRV
                                creditorIntent = new Intent(curActivity, GRVTerminalActivity.class);
                            }

                            creditorIntent.putExtra("USERGROUP", curUserGroup);
                            creditorIntent.putExtra("ACTION_TYPE", "PAYOUT");
                            launchActivity.launch(creditorIntent);
                            return;
                        }

                    }catch (Exception e){
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            txtPayee.setOnClickListener((v) -> {
                try{
                    SysCodeMaster selected = (SysCodeMaster) spType.getSelectedItem();
                    // While the matching type is selected, tapping the payee opens creditor
                    // selection instead of the free-text keyboard. This block is repeated in the
                    // details listener and in the spinner listener, so all three must be changed
                    // together.
                    if(selected != null && selected.CODE != null
                            && selected.CODE.equalsIgnoreCase(SUPPLIER_PAYMENT)
                    ){
                        Intent creditorIntent;
                        //Check for active GRV
                        if(session.GRV_NO.isEmpty()){
                            creditorIntent = new Intent(curActivity, SelectCreditorActivity.class);
                        }else{
                            //Active GRV
                            creditorIntent = new Intent(curActivity, GRVTerminalActivity.class);
                        }

                        creditorIntent.putExtra("USERGROUP", curUserGroup);
                        creditorIntent.putExtra("ACTION_TYPE", "PAYOUT");
                        launchActivity.launch(creditorIntent);
                        return;
                    }
                    Utils.OpenFullKeyboard(curActivity, 50, "Paid to", true,
                            Objects.requireNonNull(txtPayee.getText()).toString(), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> params) {
                                    String errno = Utils.Number_Map_String(params, 0);
                                    String message = Utils.Number_Map_String(params, 1);
                                    String value = Utils.Number_Map_String(params, 2);

                                    // Result code "0" means the keyboard returned a value. Focus
                                    // then moves on to details, so entry runs payee, details,
                                    // reference, amount in turn.
                                    if (errno.equalsIgnoreCase("0")) {
                                        txtPayee.setText(value);
                                        txtDetails.performClick();
                                        return;
                                    }

                                    dlg.ErrorDialog(message);

                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            txtDetails.setOnClickListener((v) -> {
               try {
                   SysCodeMaster selected = (SysCodeMaster) spType.getSelectedItem();
                   // Same redirect to creditor selection as the payee field, so a supplier
                   // payment's details also come from that flow.
                   if(selected != null && selected.CODE != null
                           && selected.CODE.equalsIgnoreCase(SUPPLIER_PAYMENT)
                   ){
                       Intent creditorIntent;
                       //Check for active GRV
                       if(session.GRV_NO.isEmpty()){
                           creditorIntent = new Intent(curActivity, SelectCreditorActivity.class);
                       }else{
                           //Active GRV
                           creditorIntent = new Intent(curActivity, GRVTerminalActivity.class);
                       }

                       creditorIntent.putExtra("USERGROUP", curUserGroup);
                       creditorIntent.putExtra("ACTION_TYPE", "PAYOUT");
                       launchActivity.launch(creditorIntent);
                       return;
                   }

                   Utils.OpenFullKeyboard(curActivity, 50, "Payout details", true,
                           Objects.requireNonNull(txtDetails.getText()).toString(), new ActionListenerCallback() {
                               @Override
                               public void onActionComplete(SparseArray<String> params) {
                                   String code = Utils.Number_Map_String(params, 0);
                                   String desc = Utils.Number_Map_String(params, 1);
                                   String value = Utils.Number_Map_String(params, 2);

                                   if (code.equalsIgnoreCase("0")) {
                                       txtDetails.setText(value);
                                       txtPayoutRef.performClick();
                                       return;
                                   }

                                   dlg.ErrorDialog(desc);
                               }

                               @Override
                               public void onActionError(Throwable error) {
                                   Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                               }
                           });

               }catch (Exception e){
                  Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
               }
            });

            // The reference has no supplier redirect and is always free text.
            txtPayoutRef.setOnClickListener((v) -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, 20, "Payout ref/Doc No.", true,
                            Objects.requireNonNull(txtPayoutRef.getText()).toString(), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> params) {
                                    String code = Utils.Number_Map_String(params, 0);
                                    String desc = Utils.Number_Map_String(params, 1);
                                    String value = Utils.Number_Map_String(params, 2);

                                    if (code.equalsIgnoreCase("0")) {
                                        txtPayoutRef.setText(value);
                                        txtAmount.performClick();
                                        return;
                                    }
                                    dlg.ErrorDialog(desc);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });


            txtAmount.setOnClickListener((v) -> {
                try{
                    // The current field text is parsed to a number to seed the keyboard.
                    Utils.OpenNumberKeyboard(curActivity, 18, "Payout amount", false,
                            Utils.String2Float(Objects.requireNonNull(txtAmount.getText()).toString()),
                            new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> params) {
                                    String code = Utils.Number_Map_String(params, 0);
                                    String desc = Utils.Number_Map_String(params, 1);
                                    String value = Utils.Number_Map_String(params, 2);

                                    if(code.equalsIgnoreCase("0")){
                                        txtAmount.setText(value);
                                        return;
                                    }

                                    dlg.ErrorDialog(desc);
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                }catch (Exception ee){
                    Toast.makeText(curActivity, ee.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            btnSubmit.setOnClickListener((v) -> {
                try{
                    final SysCodeMaster sltExpensType = (SysCodeMaster) spType.getSelectedItem();
                    String strDetails = Objects.requireNonNull(txtDetails.getText()).toString();
                    String strPayee = Objects.requireNonNull(txtPayee.getText()).toString();
                    String strPayoutRef = Objects.requireNonNull(txtPayoutRef.getText()).toString();
                    final double curAmount = Utils.String2Float(Objects.requireNonNull(txtAmount.getText()).toString());

                    txtDetails.setError(null);
                    txtPayee.setError(null);
                    txtPayoutRef.setError(null);
                    txtAmount.setError(null);

                    // Nothing is saved without a selected expense type that has a non-empty code.
                    if(sltExpensType == null || sltExpensType.CODE.isEmpty()){
                        dlg.ErrorDialog("Please select valid expense type");
                        return;
                    }

                    if(strPayee.isEmpty()){
                        txtPayee.setError("Please enter payee...");
                        txtPayee.requestFocus();
                        return;
                    }

                    // Details are optional and fall back to the payee text, so later GL details
                    // are never empty because of this field.
                    if(strDetails.isEmpty()){
                        strDetails = strPayee;
                    }

                    // Zero and negative amounts are rejected.
                    if(curAmount <= 0){
                        txtAmount.setError("Please enter amount...");
                        txtAmount.requestFocus();
                        return;
                    }

                    //Check amount against cash in till
                    if(curAmount > (curPOSTill.CASH + curPOSTill.OPENFLOAT)){
                        dlg.ErrorDialog("[CASH] Whoops, You Cannot Payout What You Don't Have In The Till.");
                        return;
                    }

                    // The VAT rate is looked up for the company VAT code held in CO_Param entry 1.
                    // The same code is written to the GL entry when the type allows VAT.
                    double curVAT = Utils.sld_GetVATRate(myDB, Utils.Number_Map_String(GENESIS.CO_Param, 1));

                    // GL posting happens only when CO_Param entry 20 is "Y".
                    boolean glPostingEnabled = Utils
                            .Number_Map_String(GENESIS.CO_Param, 20).equalsIgnoreCase("Y");

                    double curPOSTotal;
                    if(sltExpensType.ALLOWVAT.equalsIgnoreCase("Y")){
                        //VAT portion of the entered amount
                        curPOSTotal = Utils.sg_RoundTo((curVAT / (curVAT + 100)) * curAmount, 2);
                    }else{
                        curPOSTotal = curAmount;
                    }
                    double curVATAmount = curPOSTotal - curAmount;

                    // A single timestamp feeds the pay date and time, the audit date and time, and
                    // the GL accounting period, so they always agree.
                    Date curPOSDate = new Date();
                    POSPayout mPay = new POSPayout();

                    mPay.CO = curPOSTill.CO;
                    mPay.BRANCH = curPOSTill.Branch;
                    mPay.TILLNO = curPOSTill.TILLNO;
                    mPay.CASHUPNO = curPOSTill.CASHUPNO;
                    mPay.TXTP = "POSDBP";

                    mPay.PAYTIME = GENESIS.timeFormat.format(curPOSDate);
                    mPay.PAYDATE = GENESIS.dateFormat.format(curPOSDate);

                    mPay.AMOUNT = curPOSTotal;
                    mPay.VATAMOUNT = curVATAmount;

                    mPay.REFERENCE = strPayoutRef;
                    mPay.DETAILS = strDetails;
                    mPay.PAYEE = strPayee;
                    mPay.PAYOUTCODE = sltExpensType.CODE;
                    mPay.GLACNO = sltExpensType.GLAccNo;

                    mPay.DTOTime = GENESIS.timeFormat.format(curPOSDate);
                    mPay.DTODate = GENESIS.dateFormat.format(curPOSDate);
                    mPay.DTOUser = session.USERCODE;
                    mPay.DTOMacID = GENESIS.DEVICE_ID;

                    //Generate DocNo
                    mPay.DocNo = myDB.GenerateDocNo(mPay.CO, mPay.BRANCH, "POSDSB", "POS");
                    if (mPay.DocNo.isEmpty()) {
                        dlg.ErrorDialog("Failed to generate expense number");
                        return;
                    }

                    // Till totals are changed in memory before the payout is saved, so that
                    // updatePOSTillMaster below writes the new values. If the payout save fails,
                    // the else branch at the end undoes these two changes.
                    curPOSTill.PAYOUTS = (curPOSTill.PAYOUTS + curAmount);
                    curPOSTill.CASH = curPOSTill.CASH - curAmount;

                    //Save to DB
                    if (DOCDB.updatePOSPayouts(mPay, false)) {
                        //Save till totals
                        if(myDB.updatePOSTillMaster(curPOSTill)){
                            //Post to GL when enabled for the company
                            if(glPostingEnabled){
                                Log.e("GL_POST", sltExpensType.GLAccNo);
                                // No GL entry is made for a type whose GL account is empty or "0",
                                // even when GL posting is enabled.
                                if(!sltExpensType.GLAccNo.isEmpty() && !sltExpensType.GLAccNo.equalsIgnoreCase("0")){
                                    // The transaction type description, when found, becomes the GL
                                    // remarks. Otherwise the payout details are used.
                                    SysTxTp txTp = myDB.getSysTxtp("POS", mPay.TXTP);

                                    GLGPosting mG = new GLGPosting();
                                    mG.CO = mPay.CO;
                                    mG.TxTp = mPay.TXTP;
                                    mG.TranDate = mPay.PAYDATE;
                                    mG.AP = Utils.String2Int(GENESIS.APFormat.format(curPOSDate));
                                    mG.Details = mPay.DETAILS;
                                    mG.AmntIncl = curPOSTotal;
                                    mG.AmntExcl = curAmount;
                                    mG.AmntCost = 0.0;
                                    mG.AmntTax = curVATAmount;
                                    mG.AmntExempt = 0;
                                    mG.SourceBranch = mPay.BRANCH;
                                    mG.ContraAccNo = Utils.String2Int(mPay.GLACNO);
                                    mG.ContraAmount = (curPOSTotal);
                                    mG.ContraDrCr = "C";
                                    if(sltExpensType.ALLOWVAT.equalsIgnoreCase("Y")){
                                        mG.VATCode = Utils.Number_Map_String(GENESIS.CO_Param, 1);
                                    }
                                    mG.DocNo = mPay.DocNo;
                                    mG.DocTxTp = mPay.TXTP;
                                    mG.Ref1 = sltExpensType.CODE;

                                    // Details are wrapped to 50, with the expense type description
                                    // as a fallback if the wrapped text is empty.
                                    mG.Details = Utils.WrapText(mPay.DETAILS, 50);
                                    if(mG.Details.isEmpty()){
                                        mG.Details = sltExpensType.DESCRIPTION;
                                    }

                                    mG.Remarks = Utils.WrapText((txTp != null) ? txTp.TxTpDesc : mPay.DETAILS, 50);
                                    SparseArray<String> procRes = mG.PostGL(myDB, DOCDB);
                                    Log.e("GL_POST_RES", Utils.Number_Map_String(procRes, 1));

                                    // The GL trigger carrying the GL trace is created only when
                                    // PostGL reports code "0". A failed posting is only logged,
                                    // and the payout still counts as saved.
                                    if (Utils.Number_Map_String(procRes, 0).equalsIgnoreCase("0")) {
                                        //Create trigger
                                        myDB.createAppTrigger(mPay.CO, mPay.BRANCH, "GL", "UPDATE",
                                                mPay.TXTP, mPay.DocNo, "", "", "",
                                                String.valueOf(mG.GLTrace), "");
                                    }
                                }
                            }

                            // The payout trigger is created whenever the payout and till totals
                            // were saved, whatever the GL outcome.
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                    "PAYOUT", "UPDATE", mPay.TXTP, mPay.DocNo, "",
                                    "", "", "", "");

                            //Check if creditor
                            if(sltExpensType.CODE != null
                                    && sltExpensType.CODE.equalsIgnoreCase(SUPPLIER_PAYMENT)
                            ){
                                //Post supplier payment
                                CRDMaster supplierMaster = ACCDB.getCRDMaster(mPay.CO, mPay.BRANCH, mPay.PAYEE,
                                        Utils.String2Int(GENESIS.APFormat.format(new Date())));
                                if(supplierMaster != null){
                                    String pmtDate = mPay.PAYDATE;
                                    String pmtRef = mPay.REFERENCE;
                                    String pmtNarration = mPay.DETAILS;
                                    // Payment values are copied into locals before the background
                                    // call, so the lambda reads fixed values.
                                    double pmtAmount = mPay.AMOUNT;

                                    //PostCRDPayment
                                    dlg.StatusView(true, "Posting Supplier Payment...");
                                    final CRDMaster curSupplier = supplierMaster;
                                    // The supplier payment is posted on an IO thread and the
                                    // result is handled on the main thread. Any exception inside
                                    // is turned into result code "E-0006" with its message, so
                                    // onNext always receives a result.
                                    Observable.fromCallable(() -> {
                                        SparseArray<String> operationResult = new SparseArray<>();
                                        try{
                                            // The payment is posted as CASH for the payout amount
                                            // under the signed-in user.
                                            operationResult = documentUtil.PostCRDPayment(myDB, DOCDB, ACCDB, curSupplier,
                                                    "CASH", "", pmtDate, pmtRef, pmtNarration, "",
                                                    0, 0.0, pmtAmount, 0.0,
                                                    "",
                                                    session.USERCODE);
                                            return operationResult;
                                        }catch (Exception e){
                                            e.fillInStackTrace();
                                            operationResult.put(0, "E-0006");
                                            operationResult.put(1, e.getMessage());
                                            return operationResult;
                                        }
                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<SparseArray<String>>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(SparseArray<String> operationResult) {
                                                    dlg.StatusView(false, "");
                                                    try{
                                                        String operationCode = Utils.Number_Map_String(operationResult, 0);
                                                        String operationMessage = Utils.Number_Map_String(operationResult, 1);
                                                        // An empty result code is treated as a failure, just
                                                        // like a non-"0" code.
                                                        if(!operationCode.isEmpty()){
                                                            // The payout and till totals are already saved at
                                                            // this point. A failed supplier payment only shows
                                                            // the error, and the dialog stays open.
                                                            if(operationCode.equalsIgnoreCase("0")){
                                                                //Success
                                                                String docNo = Utils.Number_Map_String(operationResult, 2);
                                                                int txTraceNo = Utils.String2Int(Utils.Number_Map_String(operationResult, 3));

                                                                //Get txan
                                                                CRDTxan curTxan = ACCDB.getCRDTxans(curSupplier.CO, curSupplier.Branch, docNo, txTraceNo);
                                                                PromptPrintExpense(mPay, curTxan, curSupplier);
                                                                RefreshWindow();

                                                                dlg.SuccessDialog("Payout Posted With Supplier Payment");
                                                                dialog_main.dismiss();
                                                            }else{
                                                                dlg.ErrorDialog(operationMessage);
                                                            }
                                                        }else{
                                                            dlg.ErrorDialog(operationMessage);
                                                        }

                                                    }catch (Exception e){
                                                        dlg.ErrorDialog(e.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    dlg.ErrorDialog(e.getMessage());
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });

                                }else{
                                    // No matching creditor: the payout finishes like a
                                    // non-supplier payout.
                                    RefreshWindow();
                                    PromptPrintExpense(mPay, null, null);

                                    dlg.SuccessDialog("Payout Posted");
                                    dialog_main.dismiss();
                                }
                            }else{
                                PromptPrintExpense(mPay, null, null);
                                RefreshWindow();
                                dlg.SuccessDialog("Payout Posted");
                                dialog_main.dismiss();
                            }
                        }else{
                            PromptPrintExpense(mPay, null, null);
                            DOCDB.clearPOSPayouts(mPay.CO, mPay.BRANCH, mPay.TXTP, mPay.DocNo);
                            dlg.ErrorDialog("Failed to save till values");
                        }
                    } else {
                        // Reverses the in-memory till changes made before the failed payout save,
                        // so the cash check on a retry uses the original totals.
                        curPOSTill.PAYOUTS = (curPOSTill.PAYOUTS - curAmount);
                        curPOSTill.CASH = curPOSTill.CASH + curAmount;
                        dlg.ErrorDialog("Failed to save Payout");
                    }

                }catch (Exception e){
                    dlg.ErrorDialog(e.getMessage());
                }
            });

            // The "Payouts..." status view stays up until the dialog is actually shown.
            dialog_main.setOnShowListener((o) -> {
                dlg.StatusView(false, "");
            });

            dialog_main.show();

        }else if(Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("S")){

            // Supervisor sign-in for module TIL, entry 93. On success the method runs again only
            // if the supervisor's own entry 93 is "Y". That rerun then passes the first access
            // check.
            GENESIS.SupervisorSignIn(this, myDB, "", "TIL",
                    93, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> params) {
                            if(Utils.Number_Map_String(params, 0).equalsIgnoreCase("0")){
                                if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 93).equalsIgnoreCase("Y")){
                                    PromptExpense();
                                }
                            }else{
                                // A sign-in failure shows the message from result entry 1,
                                // prefixed with the supervisor tag.
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(params, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
        }else{
            //No access
            String errMsg = "You Don't Have Access Rights For <b>Payouts</b><br/><h2>Access Error</h2>" +
                    "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>"
                    +"Usercode: <strong>" + session.USERCODE + "</strong><br/>"
                    +"Module: <strong>TIL</strong><br/>"
                    +"Number: <strong>93</strong><br/>";
            dlg.ErrorDialog(errMsg);
        }
    }
}
