/*
 * Opens a point-of-sale till for a cashier. The till record arrives through the launching intent,
 * and the cashier is loaded or auto-created on a background thread. The user picks a cashier and
 * enters an opening float, then OpenTill saves the cash-up number, audit rows, an optional ledger
 * posting, triggers and the till registration before printing a till check and finishing. Database
 * and network work runs on the RxJava io scheduler, and results are applied on the main thread.
 * curPOSTill, curCashier and PRINTER_DEVICE are shared between these steps, so INI must run before
 * SetupPage, and SetupPage before OpenTill.
 */
package za.co.melsania.standalonetill.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGPosting;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.selects.SelectCashierActivity;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.MainDisplayActivity;

/**
 * Screen that turns a closed till into an open one and hands a status code back to the caller
 * through setResult.
 */
public class OpenTillActivity extends MyAppActivity {

    /**
     * Set to this in onCreate. Lambdas and anonymous observers use it for dialogs, resources and
     * finishing.
     */
    private MyAppActivity curActivity;
    //========================= DB DECLARE ==========================================================
    hubDB myDB;
    documentDB DOCDB;
    //======================== SYSTEM VARIABLES =====================================================
    private LOCAL_SESSION session;

    /**
     * Read from system setting 30 on the io thread in SetupPage, and later passed to
     * PrintUtil.Print as the target device.
     */
    private String PRINTER_DEVICE = "";
    /**
     * Set from system setting 40 in SetupPage: true when that setting reads "Y".
     */
    private boolean ASK_TO_CUT_SLIP = false;
    /**
     * Till master taken from the "POSTILL" intent extra. OpenTill fills it in and saves it, so it
     * must be non-null before the OK button is used.
     */
    private POSTillMaster curPOSTill;

    /**
     * Selected or auto-created cashier. OpenTill refuses to run while this is null, and
     * RefreshWindow uses it to choose the cashier button's text and icons.
     */
    private POSCashier curCashier;
    private Button btnCashier;

    private TextInputEditText edtTillNo, edtOpenFloat;
    private MyPrinter myPrinter;

    private TextView vwNetworkStatus;

    /**
     * Does a one-off network check so the status label is filled before any broadcast arrives. The
     * callable returns 0 when the device has no network, 2 when GENESIS.connection exists and
     * reports online, 1 when only the network is up, and -1 if the check throws. The label is only
     * touched if it has already been found by loadMain_Controls.
     */
    void IniStatus() {

        if (vwNetworkStatus != null) {
            // The check runs on an io thread because IsOnline may block. observeOn then brings the
            // result back to the main thread, where views may be changed.
            Observable.fromCallable(() -> {
                                        try {
                                            if (!Utils.isNetworkConnected(curActivity)) {
                                                return 0;
                                            } else return (GENESIS.connection != null && GENESIS.connection.IsOnline()) ? 2 : 1;
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                        return -1;
                                    }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()) //mainThread
                                    .subscribe(new io.reactivex.rxjava3.core.Observer<Integer>() {

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onNext(Integer myResponse) {

                                            // Hides any busy indicator before the label is
                                            // updated.
                                            curActivity.dlg.StatusView(false, "");
                                            try {
                                                // Maps the code to the label. 1 shows "Connected"
                                                // and 2 shows "* Online *". Both 0 and -1 fall into
                                                // the final branch and show "Offline", so a failed
                                                // check looks the same as no network.
                                                if (myResponse==1){
                                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_32), null, null);
                                                    vwNetworkStatus.setText("Connected");
                                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                                                } else if (myResponse==2) {
                                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_ok_32), null, null);
                                                    vwNetworkStatus.setText("* Online *");
                                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                                                }else {
                                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_error_32), null, null);
                                                    vwNetworkStatus.setText("Offline");
                                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                                                }

                                            } catch (Exception ex) {
                                                curActivity.dlg.ErrorDialog(ex.getMessage());
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable ex) {

                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
        }
    }

//========================== UI CONTROLS========================================================
    //============================== HEADER CONTROL =============================================
    void Out() {

        //######## FINISH ACTIVITY ########
        Intent intent = new Intent();
        intent.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();
    }

    /**
     * Must run before loadMain_Controls, because SetupPage reads curPOSTill on its background
     * thread. If the extra is missing, curPOSTill stays null and SetupPage reports "Invalid POS
     * Till Masters".
     */
    void INI() {

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("POSTILL")) {
            curPOSTill = (POSTillMaster) extras.get("POSTILL");
        }

        // Re-initialises the shared GENESIS state with the current app id and module when it
        // reports that it needs a restart. Later steps read GENESIS settings and profiles.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    /**
     * Wires the header: the app name resource is rendered as HTML in the title, and the power icon
     * leaves through Out.
     */
    void loadHeader_Controls() {

        ImageView imgPower = findViewById(R.id.btnPower);
        final TextView vwHeader = findViewById(R.id.txtHeader);
        String CompanyString = curActivity.getResources().getString(R.string.app_name);
        vwHeader.setText(Utils.fromHtml(CompanyString));
        imgPower.setOnClickListener(v -> Out());
    }

    /**
     * Finds the form views and attaches their listeners. It then starts the network check and the
     * background page setup. Those two calls come last, because both use views assigned earlier in
     * this method.
     */
    void loadMain_Controls() {

        final Button btnOk = findViewById(za.co.melsania.standalonetill.R.id.btnOk);
        edtTillNo = findViewById(za.co.melsania.standalonetill.R.id.edtTillNo);
        btnCashier = findViewById(za.co.melsania.standalonetill.R.id.btnCashier);
        edtOpenFloat = findViewById(za.co.melsania.standalonetill.R.id.edtOpenFloat);
        Button btnOpenDrawer = findViewById(za.co.melsania.standalonetill.R.id.btnOpenCashBox);

        // Opens the cash drawer through the printer helper. Any exception is swallowed, so a
        // missing drawer does not stop the screen.
        btnOpenDrawer.setOnClickListener(v -> {
            //========================= OPEN CASH DRAWER ====================================
            try {
                TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        });

        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);

        // Cashier picking only works when system setting 103 is not "Y". When it is "Y", SetupPage
        // auto-creates the cashier from the till record instead, and this button does nothing. The
        // picker's answer comes back through launchActivity.
        btnCashier.setOnClickListener(v -> {
            //=============================== PICK CASHIER ==========================================
            if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 103).equalsIgnoreCase("Y")) {
                Intent intent = new Intent(curActivity, SelectCashierActivity.class);
                intent.putExtra("TYPE", "FILTER");
                launchActivity.launch(intent);
            }
        });

        btnOk.setOnClickListener(v -> OpenTill());

        // Tapping the float field opens the number keyboard, seeded with the current value parsed
        // as a float. On result code "0", the returned value (key 2) replaces the field text. Any
        // other code shows the message at key 1.
        edtOpenFloat.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, "Open Float", false, Utils.String2Float(Objects.requireNonNull(edtOpenFloat.getText()).toString()), new ActionListenerCallback() {

                    @Override
                    public void onActionComplete(SparseArray<String> myStatus) {

                        String RES_Code = Utils.Number_Map_String(myStatus, 0);
                        String RES_MESSAGE = Utils.Number_Map_String(myStatus, 1);
                        String RES_VALUE = Utils.Number_Map_String(myStatus, 2);

                        //======================== IF SUCCESS ===============================
                        if (RES_Code.equalsIgnoreCase("0")) {
                            edtOpenFloat.setText(RES_VALUE);
                        } else {
                            dlg.ErrorDialog(RES_MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable ex) {

                        Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });

            } catch (Exception ex) {
                Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        IniStatus();
        SetupPage();
    }

    /**
     * Opens the till in a fixed order: check the cashier, get a unique cash-up number, fill in and
     * save the till master, write two audit rows, optionally post the float to the ledger, write
     * the till-open trigger, update the till registration and then print. Each checked save must
     * succeed before the next step. On failure the method shows a message and returns, leaving
     * earlier saves in place.
     */
    void OpenTill() {

        try {

            if (curCashier == null) {
                dlg.ErrorDialog("Whoops, Select Valid Cashier");
                return;
            }

            // Random whole number from 10000000 to 90000000 inclusive, so it always has eight
            // digits. It is passed with "0" and 11 to FullSizeString_END, and "6" is put in front
            // of the result. The string becomes both the unlock key and the audit key.
            int usrCashupnoRand = ThreadLocalRandom.current().nextInt(10000000, 90000000 + 1);
            String cashupLead = "6" + Utils.FullSizeString_END(String.valueOf(usrCashupnoRand), "0", 11);

            //============================= CASHUP NO / POSTILLMASTER ===============================
            String newCashUpNo = null;

            boolean foundCashUp;
            // Keeps asking the sequence for a document number until it is found in neither the
            // till history nor the current till masters. This way a cash-up number already used by
            // any till is never reused.
            do {
                newCashUpNo = myDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "POSCUP", "POS", 43000);
                foundCashUp = myDB.checkPOSTillHistory_ChashupExist(newCashUpNo) || myDB.checkPOSTillMaster_ChashupExist(newCashUpNo);
            } while (foundCashUp);

            // The emptiness check runs after the loop. An empty result here is reported as a
            // missing POSCUP sequence record.
            if (newCashUpNo.isEmpty()) {
                dlg.ErrorDialog("[POSCUP] Cashup Number Sequence Record Missing");
                return;
            }
            //==================================================================================
            newCashUpNo = curPOSTill.TILLNO + newCashUpNo;
            //==================================================================================
            curPOSTill.STATUS = "O"; //OPEN
            // Marks the till open and stamps it with the cashier, cash-up number, unlock key, this
            // device's id and the current date and time. The close date and time are cleared, so
            // values from the last session do not carry over.
            curPOSTill.NAME = curCashier.EMPLNAME;
            curPOSTill.CASHUPNO = Utils.String2Long(newCashUpNo);
            curPOSTill.UNLOCKKEY = cashupLead;
            curPOSTill.OTLLICKEY = GENESIS.DEVICE_ID;
            curPOSTill.DATEOPEN = GENESIS.dateFormat.format(new Date());
            curPOSTill.TIMEOPEN = GENESIS.timeFormat.format(new Date());
            curPOSTill.DATECLOSE = "";
            curPOSTill.TIMECLOSE = "";
            // The float is read from the field text at the moment of opening, not from the value
            // shown when the screen loaded.
            curPOSTill.OPENFLOAT = Utils.String2Float(Objects.requireNonNull(edtOpenFloat.getText()).toString());

            // EndPointURL holds the open date and time joined by a space.
            curPOSTill.EndPointURL = curPOSTill.DATEOPEN + " " + curPOSTill.TIMEOPEN;
            curPOSTill.CASHIERID = curCashier.EMPLNO;
            //=========================== SAVE POSTILLMASTER ================================
            if (!myDB.updatePOSTillMaster(curPOSTill)) {
                dlg.ErrorDialog("Failed To Save Till Master!");
                return;
            }
            //========┃ CREATE AUDIT ┃ ====================================================
            if (!myDB.createPOSTillAudit(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, "O", cashupLead, "New Unlock Key & CashUpNo : " + newCashUpNo, curPOSTill.CASHUPNO)) {
                dlg.ErrorDialog("Failed To Save Till Audit[Cash-up]!");
                return;
            }
            //========┃ CREATE AUDIT ┃ ====================================================
            if (!myDB.createPOSTillAudit(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, "N", cashupLead, "Cashier : " + curCashier.EMPLNO + "/" + curCashier.EMPLNAME, curPOSTill.CASHUPNO)) {
                dlg.ErrorDialog("Failed To Save Till Audit[Cashier]!");
                return;
            }
            //========┃ Update General Ledger ┃ =========================================
            try {

                // The ledger is posted only when company parameter 20 is "Y" and system setting
                // 1011 holds a non-zero account number. An empty or non-numeric setting is treated
                // as zero.
                if (Utils.Number_Map_String(GENESIS.CO_Param, 20).equalsIgnoreCase("Y")) {

                    //############################ BY DB ############################
                    int CASH_OPERATE__GLACCOUNT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 1011));
                    if (CASH_OPERATE__GLACCOUNT != 0) {

                        // If the cash account is missing, it is created with fixed defaults. A
                        // GLACC trigger is raised only when that save succeeds.
                        GLGAccMaster glAccMaster = DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO, CASH_OPERATE__GLACCOUNT);
                        //######### CREATE CASHE ACCOUNT ########
                        if (glAccMaster == null){
                            glAccMaster = new GLGAccMaster();
                            glAccMaster.CO = GENESIS.CurrentProfile.CO;
                            glAccMaster.AccType = "E";
                            glAccMaster.GLCategory = "Operation";
                            glAccMaster.Description = "Running Cash Value";
                            glAccMaster.GLAccNo = CASH_OPERATE__GLACCOUNT;
                            glAccMaster.AllowJnls = "Y";
                            glAccMaster.AllowVAT = "N";
                            glAccMaster.VATCode = "Z";
                            glAccMaster.ControlAcc = "N";
                            glAccMaster.GroupDescription = "";
                            if (DOCDB.updateGLGAccMaster(glAccMaster, false)){
                                myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "GLACC", "UPDATE", "", String.valueOf(CASH_OPERATE__GLACCOUNT), "", "", "", "", "");
                            }
                        }
                        //###############################################################
                        double OPEN_FLOAT_AMOUNT = curPOSTill.OPENFLOAT;
                        // Both amounts hold the same float, so the including and excluding amounts
                        // in the posting are equal, with no tax.
                        double OPEN_FLOAT_AMOUNT_1 = curPOSTill.OPENFLOAT;

                        // A zero float posts nothing.
                        if (OPEN_FLOAT_AMOUNT != 0) {

                            Log.e("GL_POST", String.valueOf(CASH_OPERATE__GLACCOUNT));

                            GLGPosting curPost = new GLGPosting();
                            curPost.CO = GENESIS.CurrentProfile.CO;
                            curPost.TxTp = "CONTO";
                            curPost.TranDate = curPOSTill.DATEOPEN;
                            // The accounting period is found by parsing DATEOPEN as yyyy/MM/dd,
                            // formatting it with APFormat and reading the result as an integer.
                            curPost.AP = Utils.String2Int(GENESIS.APFormat.format(Utils.String2Date("yyyy/MM/dd", curPOSTill.DATEOPEN)));
                            curPost.Details = "TILL AMOUNT";
                            curPost.AmntIncl = OPEN_FLOAT_AMOUNT;
                            curPost.AmntExcl = OPEN_FLOAT_AMOUNT_1;
                            curPost.AmntCost = 0;
                            curPost.AmntTax = 0;
                            curPost.AmntExempt = 0;
                            curPost.SourceBranch = GENESIS.CurrentProfile.BRANCH;
                            curPost.ContraAccNo = CASH_OPERATE__GLACCOUNT;
                            curPost.ContraAmount = OPEN_FLOAT_AMOUNT;
                            // A positive float debits the contra account and a negative float
                            // credits it. For example, a 500.00 float gives "D", and -20.00 gives
                            // "C".
                            curPost.ContraDrCr = OPEN_FLOAT_AMOUNT > 0 ? "D" : "C";
                            curPost.VATCode = "Z";
                            curPost.DocNo = String.valueOf(curPOSTill.CASHUPNO);
                            curPost.DocTxTp = "POSCUP";
                            curPost.Ref1 = String.valueOf(curPOSTill.CASHUPNO);
                            curPost.Remarks = "OPEN FLOAT CASHUP:" + curPOSTill.CASHUPNO;

                            // PostGL returns a status map: key 0 holds the code and key 1 the
                            // message. A GL trigger carrying the posting's GLTrace is raised only
                            // when the code is "0".
                            SparseArray<String> PostGl = curPost.PostGL(myDB, DOCDB);

                            Log.e("GL_POST_RES", Utils.Number_Map_String(PostGl, 1));

                            if (Utils.Number_Map_String(PostGl, 0).equalsIgnoreCase("0")) {
                                //============ CREATE POSTING TRIGGER ================
                                myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "GL", "UPDATE", curPost.DocTxTp, curPost.DocNo, "", "", "", String.valueOf(curPost.GLTrace), "");
                            }
                        }
                        //##########################################################
                    }
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            //========================== TILL OPEN COMPLETED TRIGGER ========================
            if (!myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch, "TILLOPEN", "UPDATE", "POSTLO", curPOSTill.TILLNO, newCashUpNo, cashupLead, String.valueOf(curPOSTill.OPENFLOAT), curPOSTill.DATEOPEN, curPOSTill.TIMEOPEN)) {
                dlg.ErrorDialog("Failed To Save Trigger!");
                return;
            }
            //=========== UPDATE SYSTILLREG ================================
            if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo.isEmpty()) {
                GENESIS.TILL_PROFILE = new SysTillReg();
            }
            //==================================================================
            GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
            GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
            GENESIS.TILL_PROFILE.TillNo = curPOSTill.TILLNO;
            GENESIS.TILL_PROFILE.AttachScale = "";//DEFAULT SCALE
            GENESIS.TILL_PROFILE.PortNo = ""; //DEFAULT PORT
            GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
            //======================== CREATE SYSTILLREG  ====================
            myDB.updateSysTillReg(GENESIS.TILL_PROFILE);
            //============ CREATE TRIGGER ================
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "TILLREG", "UPDATE", "", curPOSTill.TILLNO, "", "", "", GENESIS.DEVICE_ID, "");
            //====================== PRINT TILL OPEN ==============================
            PrintingTIllOpen(curPOSTill);

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Copies the till and cashier into the form. If the till is not in status "C" but already has
     * a cash-up number, a dialog is shown, and on closing it the screen finishes with Status
     * "707". The fields are still filled while the dialog is up.
     */
    void RefreshWindow() {

        try {

            if (curPOSTill != null) {

                // A cash-up number of zero or less counts as a till that was never opened, so it
                // is not blocked.
                if (!curPOSTill.STATUS.equalsIgnoreCase("C") && curPOSTill.CASHUPNO > 0) {

                    dlg.ErrorDialog("Till is <b>NOT CLOSED</b>", new DialogUtils.DialogListenerCallback() {

                        @Override
                        public void onClose() {

                            //############# CAN NOT CONTINUE ##################
                            Intent intent = new Intent();
                            intent.putExtra("Status", "707");
                            curActivity.setResult(RESULT_OK, intent);
                            curActivity.finish();
                        }

                        @Override
                        public void onError(Throwable ex) {

                        }
                    });
                }

                //########################## DISPLAY VALUES ############################
                edtTillNo.setText(curPOSTill.TILLNO);
                // The float shown is the stored OPENFLOAT, formatted as a decimal. OpenTill later
                // reads it back from this field.
                edtOpenFloat.setText(Utils.formatDecimal(curPOSTill.OPENFLOAT));

                try {

                    // With a cashier, the button shows the employee number and name in bold plus a
                    // done icon. Without one, it asks for a selection and shows an unavailable
                    // icon.
                    if (curCashier != null) {
                        btnCashier.setText(Utils.fromHtml("Cashier:<br/><b>" + curCashier.EMPLNO + "/" + curCashier.EMPLNAME + "</b>"));
                        btnCashier.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.cashier), null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.done_32), null);
                    } else {
                        btnCashier.setText(Utils.fromHtml("Click To Select Cashier"));
                        btnCashier.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.cashier), null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.unavailable), null);

                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * result API requires. It handles the cashier picker's reply.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

        @Override
        public void onActivityResult(ActivityResult myResult) {

            if (myResult.getResultCode() == RESULT_OK) { //-1
                Intent intent = myResult.getData();
                if (intent != null) {

                    // "MSG" overrides "Message" when both extras are present. A reply without
                    // extras leaves both strings empty, so no case matches.
                    String RES_CODE = "", RES_MESSAGE = "";
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        RES_CODE = extras.containsKey("Status") ? extras.getString("Status") : "";
                        RES_MESSAGE = extras.containsKey("Message") ? extras.getString("Message") : "";
                        RES_MESSAGE = extras.containsKey("MSG") ? extras.getString("MSG") : RES_MESSAGE;
                    }

                    //######################### CHECK RESULT ########################
                    switch (Objects.requireNonNull(RES_CODE).trim()) {

                        // Status "0" shows any message as a success. If the reply carries a
                        // POSCASHIER extra, it becomes the current cashier and the form is
                        // redrawn.
                        case "0": {

                            //######################## REFRESH DATA ##########################
                            if (!Objects.requireNonNull(RES_MESSAGE).isEmpty()) {
                                dlg.SuccessDialog(RES_MESSAGE);
                            }

                            if (extras.containsKey("POSCASHIER")) {
                                curCashier = (POSCashier) extras.get("POSCASHIER");
                                RefreshWindow();
                            }
                            break;
                        }

                        // Status "1" shows the message as an error, and only if it is non-empty.
                        case "1": {

                            if (!Objects.requireNonNull(RES_MESSAGE).isEmpty()) {

                                //###################### ERROR OCCURRED ###############################
                                dlg.ErrorDialog(RES_MESSAGE);
                            }
                            break;
                        }

                        // Status "XX" is passed straight back to this screen's own caller, with an
                        // empty message, and the screen finishes.
                        case "XX": {

                            //######## FINISH ACTIVITY ########
                            Intent out = new Intent();
                            out.putExtra("Status", "XX");
                            out.putExtra("Message", "");
                            curActivity.setResult(RESULT_OK, out);
                            curActivity.finish();

                            break;
                        }
                    }
                }
            }
        }
    });

    /**
     * The layout is set before the try, so dlg and findViewById are usable even if later setup
     * throws. The database handles and printer are created before INI and the controls, because
     * SetupPage and OpenTill use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_open_till);
        try {

            curActivity = this;
            myDB = new hubDB(curActivity);
            DOCDB = new documentDB(curActivity);
            Binding();

            session = new LOCAL_SESSION(this);
            myPrinter = new MyPrinter(curActivity);

            INI();
            //=========================== LOAD CONTROLS =========================================
            loadHeader_Controls();
            loadMain_Controls();
            // Called after the controls are loaded.
            SetupSecondaryDisplay();

        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {

        super.onResume();
        //======================= REGISTER NETWORK CHECK SERVICE ===============================
        RegisterNetworkCheck();
    }

    /**
     * Registers the receiver and starts the network check service only when system setting 70 is
     * "Y". onPause tests the same setting, so the register and start here stay paired with the
     * unregister and stop there.
     */
    void RegisterNetworkCheck(){

        try {

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {

                //═══════════════════════ Register BroadcastReceiver ════════════════════════════

                IntentFilter filter = new IntentFilter("network_status");
                // Use flag for API 33+ compatibility
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(networkStatusReceiver, filter, RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }

                startService(new Intent(this, NetworkCheckService.class));
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Updates the status label from each "network_status" broadcast. The extra "connected" false
     * shows Offline. Otherwise "server_reachable" chooses between Online and Connected, using the
     * same labels and colours as IniStatus.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                //   ************************* NETWORK STATUS *******************************************
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean connected = intent.getBooleanExtra("connected", false);
                    boolean serverReachable = intent.getBooleanExtra("server_reachable", false);
                    //=============================== START READING=====================================
                    if (vwNetworkStatus == null) return;
                    if (!connected){ //## CHECK NETWORK STATE ##
                        vwNetworkStatus.setText("Offline");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                        return;
                    }
                    //## CHECK SERVER STATUS ##
                    if (serverReachable) {
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                        vwNetworkStatus.setText("* Online *");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                    }else {
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                        vwNetworkStatus.setText("Connected");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                    }
                }

            }catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Mirrors RegisterNetworkCheck: under the same setting 70 it unregisters the receiver and
     * stops the service, so no updates arrive while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {

                unregisterReceiver(networkStatusReceiver);

                //═══════════════════════ STOP NETWORK CHECK SERVICE ═══════════════════════════
                stopService(new Intent(this, NetworkCheckService.class));
            }

        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // Both database handles are closed here.
        super.onDestroy();
        // Exceptions from closing are swallowed, so teardown continues.
        try {
        //============== AVOIDS LEAKS ============
        myDB.close();
        DOCDB.close();
        } catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Loads printer settings and the cashier on an io thread, then redraws the form on the main
     * thread. The work is first posted to the main looper, so it starts after the current layout
     * pass. The callable always returns a map: key 0 holds a status, where "0" means ready, and
     * key 1 holds a message.
     */
    private void SetupPage() {

        //======================= SETUP MAIN CONTROLS ===========================================
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> {

            Observable.fromCallable(() -> {

                        SparseArray<String> SysParam = new SparseArray<>();
                        try {

                            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
                            //========================== LOAD CASHIER =======================================
                            if (curPOSTill != null) {

                                // Looks up the cashier by company, branch and till number.
                                // curCashier is written on the io thread and read later on the
                                // main thread once onNext has run.
                                curCashier = myDB.getPOSCashier(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
                                //======================================================================================
                                if (curCashier == null) {
                                    //============== AUTO CREATE =======================================================
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 103).equalsIgnoreCase("Y")) {

                                        curCashier = new POSCashier();
                                        curCashier.CO = GENESIS.CurrentProfile.CO;
                                        curCashier.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                        curCashier.EMPLNAME = curPOSTill.NAME;
                                        curCashier.EMPLNO = curPOSTill.TILLNO;
                                        curCashier.DEFUSERGROUP = session.USERGROUP;
                                        curCashier.STATUS = "A";

                                        // A CASHIER trigger carrying the saved record id is raised
                                        // only when the save succeeds. A failed save returns
                                        // status "EX".
                                        if (myDB.updatePOSCashier(curCashier)) {

                                            //============ BROADCAST POS CASHIER =================
                                            myDB.createAppTrigger(curCashier.CO, curCashier.BRANCH, "CASHIER", "UPDATE", "", curCashier.EMPLNO, "", "", "", String.valueOf(curCashier.RECID), "");
                                            SysParam.append(0, "0");
                                            SysParam.append(1, "Done");
                                        } else {
                                            SysParam.append(0, "EX");
                                            SysParam.append(1, "Failed To Update Cashier!");
                                        }

                                    } else {
                                        SysParam.put(0, "0");
                                        SysParam.put(1, "Ready");
                                    }
                                } else {
                                    SysParam.put(0, "0");
                                    SysParam.put(1, "Ready");
                                }

                            } else {
                                // A missing till record, or any exception, returns "E-0006" with a
                                // message. That shows an error dialog instead of redrawing the
                                // form.
                                SysParam.put(0, "E-0006");
                                SysParam.put(1, "Invalid POS Till Masters");
                            }

                            return SysParam;

                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            SysParam.put(0, "E-0006");
                            SysParam.put(1, ex.getMessage());
                            return SysParam;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) //mainThread
                    .subscribe(new io.reactivex.rxjava3.core.Observer<SparseArray<String>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(SparseArray<String> myResponse) {

                            curActivity.dlg.StatusView(false, "");
                            try {

                                String RES_STATUS = myResponse.get(0);
                                String RES_MESSAGE = myResponse.get(1);

                                // Every path above fills key 0, so an empty status should not
                                // occur. If it does, it is shown as an error.
                                if (RES_STATUS.isEmpty()) {
                                    dlg.ErrorDialog(RES_MESSAGE);
                                    return;
                                }

                                boolean IS_SUCCESS = RES_STATUS.equalsIgnoreCase("0");
                                if (IS_SUCCESS) {
                                    RefreshWindow();
                                } else {
                                    dlg.ErrorDialog(RES_MESSAGE);
                                }

                            } catch (Exception ex) {
                                dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            dlg.ErrorDialog(ex.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        });
    }

    /**
     * Prints the till check for the opened till, then opens the drawer and finishes with Status
     * "707". The slip text and optional logo are built on an io thread, and printing happens on
     * the main thread.
     */
    private void PrintingTIllOpen(POSTillMaster myDOC) {

        // The busy indicator stays up until onNext hides it.
        curActivity.dlg.StatusView(true, "Printing Till Check...");

        Observable.fromCallable(() -> {

                    StringBuilder replyPrn = new StringBuilder();
                    Bitmap bmp = null;

                    try {
                        //==========================================================================
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            //================== LOAD BITMAP ====================================
                            String imgUrl = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            bmp = Utils.getBitmapFromURL(imgUrl
                                    + ("&client=" + GENESIS.CurrentProfile.ServerCode)
                                    + ("&co=" + GENESIS.CurrentProfile.CO)
                                    + ("&branch=" + GENESIS.CurrentProfile.BRANCH));
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }

                    try {

                        if (myDOC != null) {
                            //==================== LOAD SYS BRANCH ==========================================================
                            SysBranch sysBranch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                            //============ TILL CHECK ===========================================================================
                            replyPrn = myPrinter.MyTillCheck(myDB, bmp, myDOC, sysBranch);
                        }

                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    return replyPrn;
                }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //mainThread
                .subscribe(new io.reactivex.rxjava3.core.Observer<StringBuilder>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(StringBuilder myResponse) {

                        curActivity.dlg.StatusView(false, "");
                        try {

                            // Nothing is sent to the printer when the slip text is empty.
                            // PrintUtil.Print reports status "0" on success; any other code is
                            // shown as a toast with the message at key 1.
                            if (myResponse != null && !myResponse.toString().isEmpty()) {
                                SparseArray<String> myStatus = PrintUtil.Print(curActivity, myPrinter, PRINTER_DEVICE, myResponse, myDOC.TILLNO);
                                if (!Utils.Number_Map_String(myStatus, 0).equalsIgnoreCase("0")) {
                                    Toast.makeText(curActivity, "Whoops.." + Utils.Number_Map_String(myStatus, 1), Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception ex) {
                            Toast.makeText(curActivity, "Whoops.." + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        //###################### DONE ##########################################
                        TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter); //OPEN CASH DRAWER

                        //######## FINISH ACTIVITY ########
                        Intent out = new Intent();
                        // Status "707" is returned both here and in onError, so the caller gets
                        // the same result after any print attempt that reaches either callback.
                        out.putExtra("Status", "707");
                        curActivity.setResult(RESULT_OK, out);
                        curActivity.finish();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A failure in the background stream is shown as a toast. The screen then
                        // finishes with the same "707" status as a normal print, so the till stays
                        // open either way.
                        Toast.makeText(curActivity, "Whoops.." + ex.getMessage(), Toast.LENGTH_LONG).show();
                        //######## FINISH ACTIVITY ########
                        Intent out = new Intent();
                        out.putExtra("Status", "707");
                        curActivity.setResult(RESULT_OK, out);
                        curActivity.finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //==============================================================================================
    private MainDisplayActivity presentation;
    private Display[] displays;
    private DisplayManager displayManager;

    void SetupSecondaryDisplay() {
    }

    private void updateDisplays() {
    }

}
