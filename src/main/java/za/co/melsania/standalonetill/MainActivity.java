package za.co.melsania.standalonetill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Objects;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothPrintersConnections;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.views.TillHistoryActivity;
import za.co.melsania.genesissystems.views.TillPickUpsActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.CloseTillActivity;
import za.co.melsania.standalonetill.views.LockActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.stk.TerminalSTKPagesActivity;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Main screen activity of the till; routes till, document and server events.
 */
public class MainActivity extends GlobalActivity {

    private FlowLayout vwContainer;

    private ImageView picMain, btnCalendar;
    private POSTillMaster curPOSTill;

    private SysUserGroup curUserGroup;
    private SysBranch curBranch;
    private SysUser curUser;
    private DEBMaster curDebtor, curDebtorDefault;

    BluetoothPrintersConnections btPrintersConnections;
    UsbPrintersConnections usbPrintersConnections;
    int print_line = 0;

    /**
     * One connection object serves every park-GRV call, including calls run on the io scheduler.
     */
    final ServerSTKConnection SRV_STK = new ServerSTKConnection();

    private boolean INI_UPDATE = true;

    Button btnEvents;

    /**
     * Badge ids are fixed values and must stay distinct from each other.
     */
    final int badgeIDExpense                   = 10001;
    final int badgeIDOrders                    = 10002;
    final int badgeIDGRV                       = 10003;
    final int badgeIDStockTake                 = 10004;
    final int badgeIDAdmin                     = 10005;
    final int badgeIDAdjStock                  = 10006;
    final int badgeIDQuickSale                 = 10007;
    final int badgeIDCashSale                  = 10008;
    final int badgeIDAccountSale               = 10009;
    final int badgeIDCashReturn                = 10010;
    final int badgeIDOnlineOrder               = 10012;
    final int badgeIDAccountPayment            = 10013;
    final int badgeIDAccountReturn             = 10014;
    final int badgeIDSupplierPayment           = 10016;
    final int badgeIDMapView                   = 10017;
    final int badgeIDOrderPick                 = 10018;
    final int badgeIDAutoCashUp                = 10019;

    CardView btnAdjStock, btnNewQuickSale, btnNewCashSale, btnNewAccountPayment, btnNewCashReturn, btnNewAccountSale, btnNewAccountReturn, btnExpense, btnGRV, btnGRV_Return, btnStockTake, btnMapView, btnOnlineOrder, btnAutoCashUp,
            btnNewSupplierPayment, btnAdmin, btnOrders, btnOrderPicking;

    String purchase_url_host;
    /**
     * These fields may be null; the supplier result handler checks each one before use.
     */
    TextInputEditText txtDetails, txtPayee, txtPayoutRef;
    TextView txtTitle;

    /**
     * The launcher is registered in a field initializer because an activity may only register
     * result launchers before it reaches STARTED. Every screen this activity opens goes through
     * this launcher. Their results come back here, including those of screens opened from inside
     * this callback.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The busy indicator stays up while the result is handled. The
                    // StatusView(false) at the end of this callback takes it down, and any branch
                    // that returns early must hide it itself.
                    dlg.StatusView(true, "Please wait...");
                    // A new LOCAL_SESSION replaces the old one here, before TILLNO,
                    // NO_CASHUP_SESSION and USERCODE are read further down.
                    session    = new LOCAL_SESSION(curActivity);
                    GENESIS.ResetSupervisor();

                    try{
                        // The till is taken from the signed-in user's default till when a user is
                        // known. Otherwise it comes from the till number kept in the session.
                        if(curUser != null) curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
                        else curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);

                        // With cash-up sessions in use, a till whose status is "C" stops all
                        // result handling here. The user is asked to open the till, and the extras
                        // of the returning screen are ignored whatever its result code.
                        if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                            if (curPOSTill.STATUS.equalsIgnoreCase("C")) {
                                RefreshWindow();
                                PromptTo_OpenTill();
                                dlg.StatusView(false, "");
                                return;
                            }
                        }
                    }catch ( Exception ex ) {
                        ex.fillInStackTrace();
                    }

                    try {
                        // Activity result callbacks are delivered on the main thread, so
                        // runOnUiThread runs this block at once. Parameters are reloaded and the
                        // service is registered before the window refresh below.
                        runOnUiThread(() -> {
                            try {
                                if (GENESIS.NeedsParamRestart()) {
                                    GENESIS.ReLoadLocalParameters(myDB, session);
                                }
                                RegisterOnceService();
                            } catch (Throwable ex) {
                                ex.fillInStackTrace();
                            }
                        });
                    } catch (Throwable ex) {
                        ex.fillInStackTrace();
                    }

                    RefreshWindow();
                    POSTillMaster master;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            String Status = "";
                            String MSG = "";

                            // Later keys win. "STATUS" overrides "Status", and "MESSAGE" overrides
                            // "MSG", which overrides "Message".
                            if (extras != null) {
                                if (extras.containsKey("Status")) Status = extras.getString("Status");
                                if (extras.containsKey("STATUS")) Status = extras.getString("STATUS");
                                if (extras.containsKey("Message")) MSG = extras.getString("Message");
                                if (extras.containsKey("MSG")) MSG = extras.getString("MSG");
                                if (extras.containsKey("MESSAGE")) MSG = extras.getString("MESSAGE");
                            }

                            // Status is matched in lower case, so "X" and "x" take the same
                            // branch. A Status key that is present but holds null throws here, and
                            // the exception leaves this callback.
                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "x":
                                    String path_int = "";
                                    if (Objects.requireNonNull(extras).containsKey("PATH")) {
                                        path_int = extras.getString("PATH");
                                    }

                                    // Only a PATH of "MENU" goes back to the loader; the activity
                                    // finishes either way.
                                    if (Objects.requireNonNull(path_int).equalsIgnoreCase("MENU")) {
                                        Intent launchReturn = new Intent(curActivity, LoaderActivity.class);
                                        launchReturn.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        launchReturn.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(launchReturn);
                                    }

                                    curActivity.finish();
                                    break;
                                // "xx" runs DB_INI and always goes back to the loader with the
                                // current module and app id.
                                case "xx":
                                    DB_INI();

                                    Intent launchReturn = new Intent(curActivity, LoaderActivity.class);
                                    launchReturn.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                    launchReturn.putExtra("APPID", GENESIS.CURRENT_APPID);
                                    startActivity(launchReturn);

                                    curActivity.finish();
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(MSG).isEmpty())
                                        dlg.SuccessDialog(MSG);

                                    // Several flags may be set in one result, and each one found
                                    // launches its screen: the GRV terminal first, then the stock
                                    // count.
                                    if (extras.containsKey("OPENGRV")) {
                                        if(extras.getBoolean("OPENGRV")) {
                                            Intent goGRV_Terminal = new Intent(curActivity, GRVTerminalActivity.class);
                                            launchActivity.launch(goGRV_Terminal);
                                        }
                                    }

                                    if (extras.containsKey("OPENSTKCOUNT")) {
                                        if(extras.getBoolean("OPENSTKCOUNT")) {
                                            Intent goGRV_Terminal = new Intent(curActivity, TerminalSTKPagesActivity.class);
                                            launchActivity.launch(goGRV_Terminal);
                                        }
                                    }

                                    if (extras.containsKey("DEBMASTER")) {
                                        DEBMaster DM = (DEBMaster) extras.get("DEBMASTER");
                                        if (DM != null) {
                                            // The transaction type code picks the document to
                                            // start for the returned debtor. Any other code, or a
                                            // missing TXTP, starts nothing.
                                            if (extras.containsKey("TXTP")) {
                                                SysTxTp TXTP = (SysTxTp) extras.get("TXTP");
                                                if (TXTP != null) {
                                                    if (TXTP.TxTp.equalsIgnoreCase("POSASL")) StartAccountSale(DM);
                                                    else if (TXTP.TxTp.equalsIgnoreCase("POSART")) StartAccountReturns(DM);
                                                    else if (TXTP.TxTp.equalsIgnoreCase("DEBSOR")) StartSalesOrder(DM);
                                                    else if (TXTP.TxTp.equalsIgnoreCase("DEBQOT")) StartQuotation(DM);
                                                }
                                            }
                                        }
                                    }

                                    // A till master with an empty TASK means a till was picked and
                                    // becomes this device's till. Any other TASK value opens the
                                    // matching till screen for that master instead.
                                    if (extras.containsKey("POSTILLMASTER")) {
                                        master = (POSTillMaster) extras.get("POSTILLMASTER");
                                        String TASK = extras.getString("TASK", "");
                                        if (master != null && (TASK == null || TASK.isEmpty())) {
                                            if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                                                curPOSTill = master;

                                                // When system setting 14 is "Y", a till registered
                                                // to another device ID blocks the selection. Out()
                                                // is called once the error dialog closes or fails,
                                                // and the return leaves the rest of this result
                                                // unhandled.
                                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 14).equalsIgnoreCase("Y")) {
                                                    SysTillReg reg = myDB.getSysTillReg_Till(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, master.TILLNO);
                                                    if (reg != null) {
                                                        if (!reg.TillMacID.equalsIgnoreCase(GENESIS.DEVICE_ID)) {
                                                            dlg.ErrorDialog("Whoops, It Looks Like Till Number(<strong>" + curPOSTill.TILLNO + "</strong>) Is Used By Other Device(<strong>" + reg.TillMacID + "</strong>)!!", new DialogUtils.DialogListenerCallback() {
                                                                @Override
                                                                public void onClose() {
                                                                    Out();
                                                                }

                                                                @Override
                                                                public void onError(Throwable throwable) {
                                                                    Out();
                                                                }
                                                            });
                                                            return;
                                                        }
                                                    }
                                                }

                                                // The stored till profile is reused unless it is
                                                // missing or has no till number. Either way it is
                                                // rewritten for this company, branch, till and
                                                // device, with AttachScale and PortNo cleared.
                                                if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo.isEmpty())
                                                    GENESIS.TILL_PROFILE = new SysTillReg();

                                                GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
                                                GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
                                                GENESIS.TILL_PROFILE.TillNo = master.TILLNO;
                                                GENESIS.TILL_PROFILE.AttachScale = "";
                                                GENESIS.TILL_PROFILE.PortNo = "";
                                                GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
                                                myDB.updateSysTillReg(GENESIS.TILL_PROFILE);

                                                // A TILLREG UPDATE app trigger for this till and
                                                // device is recorded after the local registration is
                                                // saved.
                                                myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "TILLREG", "UPDATE", "", master.TILLNO, "", "", "", GENESIS.DEVICE_ID, "");

                                                // The session user's default till is set to the
                                                // chosen till, so later lookups by DEFTILLNO find
                                                // it.
                                                SysUser cUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
                                                if (cUser != null) {
                                                    cUser.DEFTILLNO = master.TILLNO;
                                                    myDB.updateSysUser(cUser);
                                                }

                                                // The preference file is named after the shared
                                                // library's app_name string. apply() writes TILLNO
                                                // in the background without blocking this callback.
                                                @SuppressLint("CommitPrefEdits") SharedPreferences pSharedPref = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), Context.MODE_PRIVATE);
                                                @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = pSharedPref.edit();

                                                editor.putString("TILLNO", master.TILLNO);
                                                editor.apply();
                                            }

                                            RefreshWindow();
                                        } else if(master != null && TASK.equalsIgnoreCase("PICKUP")) {
                                            Intent intent = new Intent(curActivity, TillPickUpsActivity.class);
                                            intent.putExtra("POSTILLMASTER", curPOSTill);
                                            launchActivity.launch(intent);
                                        } else if(master != null && TASK.equalsIgnoreCase("CLOSE")) {
                                            Intent intent = new Intent(curActivity, CloseTillActivity.class);
                                            intent.putExtra("POSTILL", master);
                                            intent.putExtra("USERGROUP", curUserGroup);
                                            intent.putExtra("TILLUSER", TILL_USER);
                                            intent.putExtra("BLIND_CASHUP", false);
                                            launchActivity.launch(intent);
                                        } else if(master != null && TASK.equalsIgnoreCase("CLOSE_BLIND")) {
                                            Intent intent = new Intent(curActivity, CloseTillActivity.class);
                                            intent.putExtra("POSTILL", master);
                                            intent.putExtra("USERGROUP", curUserGroup);
                                            intent.putExtra("TILLUSER", TILL_USER);
                                            intent.putExtra("BLIND_CASHUP", true);
                                            launchActivity.launch(intent);
                                        } else if(master != null && TASK.equalsIgnoreCase("OPEN")) {
                                            Intent intent = new Intent(curActivity, OpenTillActivity.class);
                                            intent.putExtra("POSTILL", master);
                                            intent.putExtra("USERGROUP", curUserGroup);
                                            intent.putExtra("TILLUSER", TILL_USER);
                                            launchActivity.launch(intent);
                                        } else if(master != null && TASK.equalsIgnoreCase("TILL_HISTORY")) {
                                            try {
                                                Intent intent = new Intent(curActivity, TillHistoryActivity.class);
                                                intent.putExtra("POSTILLMASTER", master);
                                                launchActivity.launch(intent);
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }
                                        } else if(master != null && TASK.equalsIgnoreCase("PRINT_OPEN")) {
                                            try {
                                                PrintingTIllOpen(master);
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }
                                        }
                                    }

                                    if (extras.containsKey("DOCHEADER")) {
                                        DOCHeader DOCHEAD = (DOCHeader) extras.get("DOCHEADER");
                                        CRDMaster MC = (CRDMaster) extras.get("CRDMASTER");
                                        String DOC_TYPE = extras.getString("DOC_TYPE");

                                        // DOC_TYPE must be present whenever DOCHEADER is, or
                                        // requireNonNull throws. An ORDER_PICK document is
                                        // imported, and the return skips the remaining extras and
                                        // the till-status check.
                                        if (DOCHEAD != null && Objects.requireNonNull(DOC_TYPE).equalsIgnoreCase("ORDER_PICK")) {
                                            ImportOrderPicking(DOCHEAD);
                                            return;
                                        } else if (DOCHEAD != null && MC != null && Objects.requireNonNull(DOC_TYPE).equalsIgnoreCase("PARK_GRV")) {
                                            try {
                                                String invoiceNo = DOCHEAD.DocNo;
                                                // The document number is used as the supplier's
                                                // invoice number. An empty one only shows "Missing
                                                // invoice number".
                                                if (!invoiceNo.isEmpty()) {
                                                    // A GRV already recorded under this supplier account
                                                    // and invoice number is offered for viewing instead
                                                    // of being parked again.
                                                    STKGRVHEAD head = DOCDB.getSTKGRVHEAD_DOC(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKGRV", MC.Account, invoiceNo);
                                                    if(head != null && head.GRVNO != null && !head.GRVNO.isEmpty()) {
                                                        final GenesisDialog dlgQuery = new GenesisDialog(curActivity, Gravity.CENTER);
                                                        dlgQuery.setContentView(R.layout.dialog_query);

                                                        TextView title = dlgQuery.findViewById(R.id.title);
                                                        TextView message = dlgQuery.findViewById(R.id.message);
                                                        ImageButton btnClose = dlgQuery.findViewById(R.id.btnClose);
                                                        btnClose.setOnClickListener(view -> {
                                                            dlgQuery.dismiss();
                                                        });

                                                        Button btnYes = dlgQuery.findViewById(R.id.btnYes);
                                                        Button btnNo = dlgQuery.findViewById(R.id.btnNo);
                                                        btnNo.setOnClickListener(view -> {
                                                            dlgQuery.dismiss();
                                                        });
                                                        btnYes.setOnClickListener(view -> {
                                                            try {
                                                                Intent goDocLines = new Intent(curActivity, DOCLinesActivity.class);
                                                                goDocLines.putExtra("STKGRVHEAD", head);
                                                                launchActivity.launch(goDocLines);
                                                            } catch (Exception ex) {
                                                                Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                            dlgQuery.dismiss();
                                                        });

                                                        btnNo.setText(getString(R.string.no));
                                                        btnYes.setText(getString(R.string.yes));

                                                        title.setText(Utils.fromHtml("Existing Document"));
                                                        message.setText(Utils.fromHtml("<h2><font color='#ff0000'>GRV WITH INVOICE ALREADY EXISTS</font></h2><br/><br/>Do you want to view it:"));
                                                        dlgQuery.show();
                                                        return;
                                                    } else {
                                                        // Parking needs the STKGRV transaction type; without
                                                        // it, no dialog is shown.
                                                        SysTxTp TXTP = myDB.getSysTxtp("STK", "STKGRV");
                                                        if (TXTP != null) {
                                                            try {
                                                                final GenesisDialog dlgPark = new GenesisDialog(curActivity, Gravity.CENTER);
                                                                dlgPark.setContentView(R.layout.dialog_park_invoiced_grv);

                                                                TextView title = dlgPark.findViewById(R.id.title);

                                                                TextInputEditText txtAccount = dlgPark.findViewById(R.id.txtAccount);
                                                                TextInputEditText txtGenesisClient = dlgPark.findViewById(R.id.txtGenesisClient);
                                                                TextInputEditText txtGenesisShopCode = dlgPark.findViewById(R.id.txtGenesisShopCode);
                                                                TextInputEditText txtGenesisCO = dlgPark.findViewById(R.id.txtGenesisCO);
                                                                TextInputEditText txtGenesisBranch = dlgPark.findViewById(R.id.txtGenesisBranch);
                                                                TextInputEditText txtInvoiceNum = dlgPark.findViewById(R.id.txtInvoiceNum);
                                                                SwitchCompat swtEnroll = dlgPark.findViewById(R.id.swtEnroll);
                                                                SwitchCompat swtBackground = dlgPark.findViewById(R.id.swtBackground);

                                                                // The supplier must carry a Genesis API client or
                                                                // shop code. With neither, the park dialog is not
                                                                // shown and an error is given instead.
                                                                if (!MC.GENESIS_API_CLIENT.isEmpty() || !MC.GENESIS_API_SHOPCODE.isEmpty()) {
                                                                    txtAccount.setText(MC.Account);
                                                                    txtGenesisClient.setText(MC.GENESIS_API_CLIENT);
                                                                    txtGenesisShopCode.setText(MC.GENESIS_API_SHOPCODE);
                                                                    txtGenesisCO.setText(MC.GENESIS_API_CO);
                                                                    txtGenesisBranch.setText(MC.GENESIS_API_BRANCH);
                                                                    txtInvoiceNum.setText(invoiceNo);
                                                                    // The invoice number comes from the document and
                                                                    // cannot be edited in the dialog.
                                                                    txtInvoiceNum.setEnabled(false);

                                                                    title.setText(Utils.fromHtml("Park GRV From <strong>" + MC.Name + "</strong>"));

                                                                    ImageButton btnClose = dlgPark.findViewById(R.id.btnClose);
                                                                    btnClose.setOnClickListener(view -> {
                                                                        dlgPark.dismiss();
                                                                    });

                                                                    Button btnSubmit = dlgPark.findViewById(R.id.button);
                                                                    // Checks run in field order and stop at the first
                                                                    // failure, so only one field shows an error at a
                                                                    // time. Each field clears its own error just before
                                                                    // it is checked. Either a client number or a shop
                                                                    // code is enough.
                                                                    btnSubmit.setOnClickListener(view -> {
                                                                        try {
                                                                            String MC_ACCOUNT = Objects.requireNonNull(txtAccount.getText()).toString();
                                                                            String MC_GENESIS_CLIENT = Objects.requireNonNull(txtGenesisClient.getText()).toString();
                                                                            String MC_GENESIS_SHOPCODE = Objects.requireNonNull(txtGenesisShopCode.getText()).toString();
                                                                            String MC_GENESIS_CO = Objects.requireNonNull(txtGenesisCO.getText()).toString();
                                                                            String MC_GENESIS_BRANCH = Objects.requireNonNull(txtGenesisBranch.getText()).toString();
                                                                            boolean EnrollFlag = swtEnroll.isChecked();
                                                                            // Both switches are sent to the server as "Y" or
                                                                            // "N".
                                                                            String EnrollFlagString = EnrollFlag ? "Y" : "N";

                                                                            boolean BackgroundFlag = swtBackground.isChecked();
                                                                            String BackgroundFlagString = BackgroundFlag ? "Y" : "N";

                                                                            txtAccount.setError(null);
                                                                            if (MC_ACCOUNT.isEmpty()) {
                                                                                txtAccount.setError("Please enter Supplier's Account Number");
                                                                                return;
                                                                            }

                                                                            txtGenesisClient.setError(null);
                                                                            if (MC_GENESIS_CLIENT.isEmpty() && MC_GENESIS_SHOPCODE.isEmpty()) {
                                                                                txtGenesisClient.setError("Please enter Supplier's Client Number Or Shop Code");
                                                                                return;
                                                                            }

                                                                            txtGenesisCO.setError(null);
                                                                            if (MC_GENESIS_CO.isEmpty()) {
                                                                                txtGenesisCO.setError("Please enter Supplier's Company Code");
                                                                                return;
                                                                            }

                                                                            txtGenesisBranch.setError(null);
                                                                            if (MC_GENESIS_BRANCH.isEmpty()) {
                                                                                txtGenesisBranch.setError("Please enter Supplier's Branch Code");
                                                                                return;
                                                                            }

                                                                            curActivity.dlg.StatusView(true, "Park <b>GRV</b> From Invoice <b>" + invoiceNo + "</b>..");

                                                                            // The server call runs on the io scheduler, and its
                                                                            // reply is handled on the main thread. The reply
                                                                            // holds the code in slot 0, the message in slot 1
                                                                            // and a document number in slot 2. A missing
                                                                            // profile, or any exception, yields code "E-0006"
                                                                            // with a message.
                                                                            Observable.fromCallable(() -> {
                                                                                        SparseArray<String> RESPONSE = new SparseArray<>();
                                                                                        try {
                                                                                            if (GENESIS.CurrentProfile != null) {
                                                                                                return SRV_STK.ParkInvoicedGRV_GENESIS(
                                                                                                        DOCDB, MC_GENESIS_CLIENT, MC_GENESIS_SHOPCODE, MC_GENESIS_CO, MC_GENESIS_BRANCH, MC_ACCOUNT, invoiceNo, BackgroundFlagString, EnrollFlagString
                                                                                                );
                                                                                            } else {
                                                                                                RESPONSE.put(0, "E-0006");
                                                                                                RESPONSE.put(1, "Sorry, App is Not Registered!");
                                                                                                return RESPONSE;
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                            e.fillInStackTrace();
                                                                                            RESPONSE.put(0, "E-0006");
                                                                                            RESPONSE.put(1, e.getMessage());
                                                                                            RESPONSE.put(2, "");
                                                                                        }

                                                                                        return RESPONSE;
                                                                                    }).subscribeOn(Schedulers.io())
                                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                                    .subscribe(new Observer<SparseArray<String>>() {
                                                                                        @Override
                                                                                        public void onSubscribe(Disposable d) {

                                                                                        }

                                                                                        @Override
                                                                                        public void onNext(SparseArray<String> RESPONSE) {
                                                                                            try {
                                                                                                String ResponseCode = Utils.Number_Map_String(RESPONSE, 0);
                                                                                                String ResponseMessage = Utils.Number_Map_String(RESPONSE, 1);
                                                                                                String ResponseInvoiceNo = Utils.Number_Map_String(RESPONSE, 2);
                                                                                                // Only code "0" counts as success. With a document
                                                                                                // number in slot 2, that GRV is opened; without one,
                                                                                                // the message is shown. The park dialog is dismissed
                                                                                                // only on success, so after an error the entered
                                                                                                // values stay for another try.
                                                                                                if (!ResponseCode.isEmpty()) {
                                                                                                    if (ResponseCode.equalsIgnoreCase("0")) {
                                                                                                        if(ResponseInvoiceNo.isEmpty()) {
                                                                                                            curActivity.dlg.StatusView(false, "");
                                                                                                            curActivity.dlg.SuccessDialog(ResponseMessage);
                                                                                                        } else {
                                                                                                            ViewGRV(TXTP.TxTp, ResponseInvoiceNo);
                                                                                                            curActivity.dlg.StatusView(false, "");
                                                                                                        }

                                                                                                        dlgPark.dismiss();
                                                                                                    } else {
                                                                                                        curActivity.dlg.StatusView(false, "");
                                                                                                        curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                                    }
                                                                                                } else {
                                                                                                    curActivity.dlg.StatusView(false, "");
                                                                                                    curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                                }
                                                                                            } catch (Exception ex) {
                                                                                                curActivity.dlg.StatusView(false, "");
                                                                                                curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onError(Throwable e) {
                                                                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                                                                        }

                                                                                        @Override
                                                                                        public void onComplete() {

                                                                                        }
                                                                                    });
                                                                        } catch (Exception ex) {
                                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                        }
                                                                    });

                                                                    txtAccount.setOnClickListener(view -> {
                                                                        try {
                                                                            // Code "0" from the keyboard puts the typed value
                                                                            // into the field. Any other code shows its message
                                                                            // and leaves the field unchanged.
                                                                            Utils.OpenFullKeyboard(curActivity, txtAccount, true, new za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback() {
                                                                                public void onActionComplete(SparseArray<String> RESPONSES) {
                                                                                    String ResponseCode = Utils.Number_Map_String(RESPONSES, 0);
                                                                                    String ResponseMessage = Utils.Number_Map_String(RESPONSES, 1);
                                                                                    String ResponseValue = Utils.Number_Map_String(RESPONSES, 2);

                                                                                    if(ResponseCode.equalsIgnoreCase("0")) {
                                                                                        txtAccount.setText(ResponseValue);
                                                                                    } else {
                                                                                        curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                    }
                                                                                }

                                                                                public void onActionError(Throwable ERROR) {
                                                                                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
                                                                                }
                                                                            });
                                                                        } catch (Exception ex) {
                                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                        }
                                                                    });

                                                                    txtGenesisClient.setOnClickListener(view -> {
                                                                        try {
                                                                            Utils.OpenFullKeyboard(curActivity, txtGenesisClient, true, new za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback() {
                                                                                public void onActionComplete(SparseArray<String> RESPONSES) {
                                                                                    String ResponseCode = Utils.Number_Map_String(RESPONSES, 0);
                                                                                    String ResponseMessage = Utils.Number_Map_String(RESPONSES, 1);
                                                                                    String ResponseValue = Utils.Number_Map_String(RESPONSES, 2);

                                                                                    if(ResponseCode.equalsIgnoreCase("0")) {
                                                                                        txtGenesisClient.setText(ResponseValue);
                                                                                    } else {
                                                                                        curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                    }
                                                                                }

                                                                                public void onActionError(Throwable ERROR) {
                                                                                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
                                                                                }
                                                                            });
                                                                        } catch (Exception ex) {
                                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                        }
                                                                    });

                                                                    txtGenesisShopCode.setOnClickListener(view -> {
                                                                        try {
                                                                            Utils.OpenFullKeyboard(curActivity, txtGenesisShopCode, true, new za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback() {
                                                                                public void onActionComplete(SparseArray<String> RESPONSES) {
                                                                                    String ResponseCode = Utils.Number_Map_String(RESPONSES, 0);
                                                                                    String ResponseMessage = Utils.Number_Map_String(RESPONSES, 1);
                                                                                    String ResponseValue = Utils.Number_Map_String(RESPONSES, 2);

                                                                                    if(ResponseCode.equalsIgnoreCase("0")) {
                                                                                        txtGenesisShopCode.setText(ResponseValue);
                                                                                    } else {
                                                                                        curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                    }
                                                                                }

                                                                                public void onActionError(Throwable ERROR) {
                                                                                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
                                                                                }
                                                                            });
                                                                        } catch (Exception ex) {
                                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                        }
                                                                    });

                                                                    txtGenesisCO.setOnClickListener(view -> {
                                                                        try {
                                                                            Utils.OpenFullKeyboard(curActivity, txtGenesisCO, true, new za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback() {
                                                                                public void onActionComplete(SparseArray<String> RESPONSES) {
                                                                                    String ResponseCode = Utils.Number_Map_String(RESPONSES, 0);
                                                                                    String ResponseMessage = Utils.Number_Map_String(RESPONSES, 1);
                                                                                    String ResponseValue = Utils.Number_Map_String(RESPONSES, 2);

                                                                                    if(ResponseCode.equalsIgnoreCase("0")) {
                                                                                        txtGenesisCO.setText(ResponseValue);
                                                                                    } else {
                                                                                        curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                    }
                                                                                }

                                                                                public void onActionError(Throwable ERROR) {
                                                                                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
                                                                                }
                                                                            });
                                                                        } catch (Exception ex) {
                                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                        }
                                                                    });

                                                                    txtGenesisBranch.setOnClickListener(view -> {
                                                                        try {
                                                                            Utils.OpenFullKeyboard(curActivity, txtGenesisBranch, true, new za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback() {
                                                                                public void onActionComplete(SparseArray<String> RESPONSES) {
                                                                                    String ResponseCode = Utils.Number_Map_String(RESPONSES, 0);
                                                                                    String ResponseMessage = Utils.Number_Map_String(RESPONSES, 1);
                                                                                    String ResponseValue = Utils.Number_Map_String(RESPONSES, 2);

                                                                                    if(ResponseCode.equalsIgnoreCase("0")) {
                                                                                        txtGenesisBranch.setText(ResponseValue);
                                                                                    } else {
                                                                                        curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                    }
                                                                                }

                                                                                public void onActionError(Throwable ERROR) {
                                                                                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
                                                                                }
                                                                            });
                                                                        } catch (Exception ex) {
                                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                        }
                                                                    });

                                                                    txtInvoiceNum.setOnClickListener(view -> {
                                                                        try {
                                                                            Utils.OpenFullKeyboard(curActivity, txtInvoiceNum, true, new za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback() {
                                                                                public void onActionComplete(SparseArray<String> RESPONSES) {
                                                                                    String ResponseCode = Utils.Number_Map_String(RESPONSES, 0);
                                                                                    String ResponseMessage = Utils.Number_Map_String(RESPONSES, 1);
                                                                                    String ResponseValue = Utils.Number_Map_String(RESPONSES, 2);

                                                                                    if(ResponseCode.equalsIgnoreCase("0")) {
                                                                                        txtInvoiceNum.setText(ResponseValue);
                                                                                        // Entering an invoice number through the keyboard
                                                                                        // submits the dialog at once.
                                                                                        btnSubmit.performClick();
                                                                                    } else {
                                                                                        curActivity.dlg.ErrorDialog(ResponseMessage);
                                                                                    }
                                                                                }

                                                                                public void onActionError(Throwable ERROR) {
                                                                                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
                                                                                }
                                                                            });
                                                                        } catch (Exception ex) {
                                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                                                        }
                                                                    });

                                                                    dlgPark.show();
                                                                } else {
                                                                    curActivity.dlg.ErrorDialog("Missing Genesis API Settings On Supplier");
                                                                    return;
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.fillInStackTrace();
                                                            }
                                                        }
                                                    }
                                                } else curActivity.dlg.ErrorDialog("Missing invoice number");
                                            } catch (Exception ex) {
                                                curActivity.dlg.ErrorDialog(ex.getMessage());
                                            }
                                            // Parking a GRV ends the handling of this result
                                            break;
                                        }
                                    }

                                    // A PARK_GRV result carries CRDMASTER as well. The break after
                                    // the parking branch keeps that supplier from also reaching
                                    // the GRV options started here.
                                    if (extras.containsKey("CRDMASTER")) {
                                        CRDMaster CR = (CRDMaster) extras.get("CRDMASTER");
                                        // PAYOUT fills whichever payout fields exist and then
                                        // moves to the reference field. For any other action, the
                                        // supplier must have status "O" before the GRV options
                                        // start.
                                        String ACTION_TYPE = extras.containsKey("ACTION_TYPE") ? extras.getString("ACTION_TYPE") : "";
                                        SysTxTp cTxtp = extras.containsKey("TXTP") ? (SysTxTp) extras.get("TXTP") : null;

                                        if (CR != null) {
                                            if (ACTION_TYPE.equalsIgnoreCase("PAYOUT")) {
                                                if (txtPayee != null) txtPayee.setText(CR.Account);
                                                if (txtDetails != null)
                                                    txtDetails.setText("Supplier Payment To " + CR.Name);
                                                if (txtPayoutRef != null) txtPayoutRef.performClick();
                                            } else if (!CR.Status.equalsIgnoreCase("O")) {
                                                dlg.ErrorDialog("Account is not <strong>OPEN</strong>.");
                                            } else StartGRVOptions(CR, cTxtp);
                                        }
                                    }

                                    // With cash-up sessions in use, every successful result ends
                                    // with a till-status check.
                                    if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                                        SparseArray<String> response_int = TILL_UTIL.CheckTillStatus(curActivity, session, curPOSTill, curUserGroup, myDB, DOCDB);
                                        if (Utils.Number_Map_String(response_int, 0).equalsIgnoreCase("0")) {
                                            String TILL_STATUS_INT = Utils.Number_Map_String(response_int, 0);
                                            if(!TILL_STATUS_INT.isEmpty()) {
                                                if (TILL_STATUS_INT.equalsIgnoreCase("0")) {
                                                    RefreshWindow();
                                                } else if (TILL_STATUS_INT.equalsIgnoreCase("X")) {
                                                    // Sign-out returns to the loader whether it succeeds
                                                    // or fails, so the user does not stay on this screen
                                                    // after status "X".
                                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                        @Override
                                                        public void onActionComplete(SparseArray<String> response) {
                                                            Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                                            launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                            launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                            startActivity(launchClose);

                                                            curActivity.finish();
                                                        }

                                                        @Override
                                                        public void onActionError(Throwable error) {
                                                            Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                                            launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                            launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                            startActivity(launchClose);

                                                            curActivity.finish();
                                                        }
                                                    });
                                                } else if (TILL_STATUS_INT.equalsIgnoreCase("1")) {
                                                    // Status "1" puts the till behind LockActivity for
                                                    // the current till, user group and till user.
                                                    Intent intent_int = new Intent(curActivity, LockActivity.class);
                                                    intent_int.putExtra("POSTILL", curPOSTill);
                                                    intent_int.putExtra("USERGROUP", curUserGroup);
                                                    intent_int.putExtra("TILLUSER", TILL_USER);
                                                    launchActivity.launch(intent_int);
                                                } else if (TILL_STATUS_INT.equalsIgnoreCase("2")) {
                                                    // Status "2" is handled here only on a standalone
                                                    // cash-up till. Otherwise the user is sent to the
                                                    // cash office.
                                                    if (standalone_cashup_till) {
                                                        RefreshWindow();
                                                        if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                                            // Only the in-memory till is marked closed with
                                                            // cash-up number 0 before it is handed to
                                                            // OpenTillActivity; nothing is saved here. With
                                                            // setting 105 at "Y", the user is asked to close the
                                                            // open till instead.
                                                            curPOSTill.STATUS = "C";
                                                            curPOSTill.CASHUPNO = 0L;

                                                            Intent intent_int = new Intent(curActivity, OpenTillActivity.class);
                                                            intent_int.putExtra("POSTILL", curPOSTill);
                                                            intent_int.putExtra("USERGROUP", curUserGroup);
                                                            intent_int.putExtra("TILLUSER", TILL_USER);
                                                            launchActivity.launch(intent_int);
                                                        } else PromptToCloseOpenTill();
                                                    } else {
                                                        RefreshWindow();
                                                        dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                                                    }
                                                } else if (TILL_STATUS_INT.equalsIgnoreCase("3") && standalone_cashup_till) {
                                                    RefreshWindow();
                                                    PromptToCloseOpenTill();
                                                }
                                            }
                                        }
                                    }

                                    // TARE defaults to 0 and WEIGHT_TYPE to empty. Both weights
                                    // are shown with WEIGHT_TYPE as their unit.
                                    if (extras.containsKey("NET_WEIGHT")) {
                                        String WEIGHT_TYPE = extras.getString("WEIGHT_TYPE", "");
                                        double netWeight = extras.getDouble("NET_WEIGHT", 0d);
                                        double tare = extras.getDouble("TARE", 0d);

                                        String strBody = "<h4>Your Weighted Item Result Is</h4><h1>" + Utils.formatWeight(netWeight) + " " + WEIGHT_TYPE + "</h1><h3>TARE: " + Utils.formatWeight(tare) + " " + WEIGHT_TYPE + "</h3>";
                                        dlg.SuccessDialog(strBody);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(MSG).isEmpty())
                                        dlg.ErrorDialog(MSG);
                                    break;
                                case "7":
                                case "707":
                                    // Status "7" and status "707" both reset the page to 0.
                                    SetupPage(0);
                                    break;
                                case "99":
                                    // Status "99" uses mixed-case keys, separate from the
                                    // upper-case POSTILLMASTER handled under "0". When present,
                                    // they replace the current till and user group.
                                    if (Objects.requireNonNull(extras).containsKey("POSTillMaster")) {
                                        curPOSTill = (POSTillMaster) extras.get("POSTillMaster");
                                    }

                                    if (extras.containsKey("SysUserGroup")) {
                                        curUserGroup = (SysUserGroup) extras.get("SysUserGroup");
                                    }

                                    String path_int_back = "";
                                    if (extras.containsKey("PATH")) {
                                        path_int_back = extras.getString("PATH");
                                    }

                                    // Only a return to MENU runs the till-status check.
                                    if (path_int_back.equalsIgnoreCase("MENU")) {
                                        if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                                            SparseArray<String> response_int = TILL_UTIL.CheckTillStatus(curActivity, session, curPOSTill, curUserGroup, myDB, DOCDB);
                                            if (Utils.Number_Map_String(response_int, 0).equalsIgnoreCase("0")) {
                                                String TILL_STATUS_INT = Utils.Number_Map_String(response_int, 0);
                                                if(!TILL_STATUS_INT.isEmpty()) {
                                                    if (TILL_STATUS_INT.equalsIgnoreCase("0")) {
                                                        RefreshWindow();
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("X")) {
                                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                            @Override
                                                            public void onActionComplete(SparseArray<String> response) {
                                                                Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                                                launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                                launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                                startActivity(launchClose);

                                                                curActivity.finish();
                                                            }

                                                            @Override
                                                            public void onActionError(Throwable error) {
                                                                Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                                                launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                                launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                                startActivity(launchClose);

                                                                curActivity.finish();
                                                            }
                                                        });
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("1")) {
                                                        Intent intent_int = new Intent(curActivity, LockActivity.class);
                                                        intent_int.putExtra("POSTILL", curPOSTill);
                                                        intent_int.putExtra("USERGROUP", curUserGroup);
                                                        intent_int.putExtra("TILLUSER", TILL_USER);
                                                        launchActivity.launch(intent_int);
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("2")) {
                                                        if (standalone_cashup_till) {
                                                            RefreshWindow();
                                                            if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                                                curPOSTill.STATUS = "C";
                                                                curPOSTill.CASHUPNO = 0L;

                                                                Intent intent_int = new Intent(curActivity, OpenTillActivity.class);
                                                                intent_int.putExtra("POSTILL", curPOSTill);
                                                                intent_int.putExtra("USERGROUP", curUserGroup);
                                                                intent_int.putExtra("TILLUSER", TILL_USER);
                                                                launchActivity.launch(intent_int);
                                                            } else PromptToCloseOpenTill();
                                                        } else {
                                                            RefreshWindow();
                                                            dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                                                        }
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("3") && standalone_cashup_till) {
                                                        RefreshWindow();
                                                        PromptToCloseOpenTill();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            String Status = "";
                            String MSG = "";

                            if (extras != null) {
                                if (extras.containsKey("Status")) Status = extras.getString("Status");
                                if (extras.containsKey("STATUS")) Status = extras.getString("STATUS");
                                if (extras.containsKey("Message")) MSG = extras.getString("Message");
                                if (extras.containsKey("MSG")) MSG = extras.getString("MSG");
                                if (extras.containsKey("MESSAGE")) MSG = extras.getString("MESSAGE");
                            }

                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "x":
                                    String path_int = "";
                                    if (Objects.requireNonNull(extras).containsKey("PATH")) {
                                        path_int = extras.getString("PATH");
                                    }

                                    if (Objects.requireNonNull(path_int).equalsIgnoreCase("MENU")) {
                                        Intent launchReturn = new Intent(curActivity, LoaderActivity.class);
                                        launchReturn.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        launchReturn.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(launchReturn);
                                    }

                                    curActivity.finish();
                                    break;
                                case "xx":
                                    DB_INI();

                                    Intent launchReturn = new Intent(curActivity, LoaderActivity.class);
                                    launchReturn.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                    launchReturn.putExtra("APPID", GENESIS.CURRENT_APPID);
                                    startActivity(launchReturn);

                                    curActivity.finish();
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(MSG).isEmpty())
                                        dlg.SuccessDialog(MSG);
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(MSG).isEmpty())
                                        dlg.ErrorDialog(MSG);
                                    break;
                                case "99":
                                    if (Objects.requireNonNull(extras).containsKey("POSTillMaster")) {
                                        curPOSTill = (POSTillMaster) extras.get("POSTillMaster");
                                    }

                                    if (extras.containsKey("SysUserGroup")) {
                                        curUserGroup = (SysUserGroup) extras.get("SysUserGroup");
                                    }

                                    String path_int_back = "";
                                    if (extras.containsKey("PATH")) {
                                        path_int_back = extras.getString("PATH");
                                    }

                                    if (path_int_back.equalsIgnoreCase("MENU")) {
                                        if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                                            SparseArray<String> response_int = TILL_UTIL.CheckTillStatus(curActivity, session, curPOSTill, curUserGroup, myDB, DOCDB);
                                            if (Utils.Number_Map_String(response_int, 0).equalsIgnoreCase("0")) {
                                                String TILL_STATUS_INT = Utils.Number_Map_String(response_int, 0);
                                                if(!TILL_STATUS_INT.isEmpty()) {
                                                    if (TILL_STATUS_INT.equalsIgnoreCase("0")) {
                                                        RefreshWindow();
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("X")) {
                                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                            @Override
                                                            public void onActionComplete(SparseArray<String> response) {
                                                                Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                                                launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                                launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                                startActivity(launchClose);

                                                                curActivity.finish();
                                                            }

                                                            @Override
                                                            public void onActionError(Throwable error) {
                                                                Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                                                launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                                launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                                startActivity(launchClose);

                                                                curActivity.finish();
                                                            }
                                                        });
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("1")) {
                                                        Intent intent_int = new Intent(curActivity, LockActivity.class);
                                                        intent_int.putExtra("POSTILL", curPOSTill);
                                                        intent_int.putExtra("USERGROUP", curUserGroup);
                                                        intent_int.putExtra("TILLUSER", TILL_USER);
                                                        launchActivity.launch(intent_int);
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("2")) {
                                                        if (standalone_cashup_till) {
                                                            RefreshWindow();
                                                            if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                                                curPOSTill.STATUS = "C";
                                                                curPOSTill.CASHUPNO = 0L;

                                                                Intent intent_int = new Intent(curActivity, OpenTillActivity.class);
                                                                intent_int.putExtra("POSTILL", curPOSTill);
                                                                intent_int.putExtra("USERGROUP", curUserGroup);
                                                                intent_int.putExtra("TILLUSER", TILL_USER);
                                                                launchActivity.launch(intent_int);
                                                            } else PromptToCloseOpenTill();
                                                        } else {
                                                            RefreshWindow();
                                                            dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                                                        }
                                                    } else if (TILL_STATUS_INT.equalsIgnoreCase("3") && standalone_cashup_till) {
                                                        RefreshWindow();
                                                        PromptToCloseOpenTill();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case "7":
                                case "707":
                                    SetupPage(0);
                                    break;
                            }
                        }
                    }

                    // This hides the indicator on every path that reaches the end of the callback.
                    dlg.StatusView(false, "");
                }
            });

    /**
     * Android creates activities through a public no-argument constructor.
     */
    public MainActivity() {
    }

    /**
     * The receiver listens for "server_trigger", matched ignoring case. A broadcast without a DTO
     * extra is ignored, and every other trigger shows the notification before any till check.
     */
    private final BroadcastReceiver ServerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("server_trigger")) {
                    String serverMessage = intent.getStringExtra("DTO");
                    if(serverMessage == null) return;

                    Log.i("SERVER_RECEIVER", "REFRESH-" + serverMessage + "!!!");
                    DisplayNoti();

                    if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                        // Till checks run only with cash-up sessions in use and a user profile
                        // that passes CheckUserProfile.
                        if(!CheckUserProfile()) return;

                        SparseArray<String> response_int = TILL_UTIL.CheckTillStatus(curActivity, session, curPOSTill, curUserGroup, myDB, DOCDB);
                        if (!Utils.Number_Map_String(response_int, 0).equalsIgnoreCase("0")) return;

                        String TILL_STATUS_INT = Utils.Number_Map_String(response_int, 0);
                        if(TILL_STATUS_INT.isEmpty()) return;

                        if (TILL_STATUS_INT.equalsIgnoreCase("0")) {
                            RefreshWindow();
                        } else if (TILL_STATUS_INT.equalsIgnoreCase("X")) {
                            GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> response) {
                                    Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                    launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                    launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                    startActivity(launchClose);

                                    curActivity.finish();
                                }

                                @Override
                                public void onActionError(Throwable error) {
                                    Intent launchClose = new Intent(curActivity, LoaderActivity.class);
                                    launchClose.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                    launchClose.putExtra("APPID", GENESIS.CURRENT_APPID);
                                    startActivity(launchClose);

                                    curActivity.finish();
                                }
                            });
                        } else if (TILL_STATUS_INT.equalsIgnoreCase("1")) {
                            Intent intent_int = new Intent(curActivity, LockActivity.class);
                            intent_int.putExtra("POSTILL", curPOSTill);
                            intent_int.putExtra("USERGROUP", curUserGroup);
                            intent_int.putExtra("TILLUSER", TILL_USER);
                            launchActivity.launch(intent_int);
                        } else if (TILL_STATUS_INT.equalsIgnoreCase("2")) {
                            if (standalone_cashup_till) {
                                RefreshWindow();
                                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                    curPOSTill.STATUS = "C";
                                    curPOSTill.CASHUPNO = 0L;

                                    Intent intent_int = new Intent(curActivity, OpenTillActivity.class);
                                    intent_int.putExtra("POSTILL", curPOSTill);
                                    intent_int.putExtra("USERGROUP", curUserGroup);
                                    intent_int.putExtra("TILLUSER", TILL_USER);
                                    launchActivity.launch(intent_int);
                                } else PromptToCloseOpenTill();
                            } else {
                                RefreshWindow();
                                dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                            }
                        } else if (TILL_STATUS_INT.equalsIgnoreCase("3")) {
                            if(standalone_cashup_till) {
                                RefreshWindow();
                                PromptToCloseOpenTill();
                            }
                        }
                    }
                }
            } catch ( Exception ex ) {
                // Any failure while handling a trigger is swallowed, so the receiver does not
                // throw.
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * The receiver mirrors download progress in the version label. A missing TITLE or STATUS, an
     * unknown status, or any failure puts the version text back.
     */
    private final BroadcastReceiver DownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("notification_download")) {
                    String TYPE = intent.getStringExtra("TITLE");
                    String STATUS = intent.getStringExtra("STATUS");
                    String MESS = intent.getStringExtra("BODY");
                    int PROG = intent.getIntExtra("PROGRESS", 0);

                    if (STATUS == null || TYPE == null) {
                        lblVersion.setText(Utils.fromHtml("V" + GENESIS.APP_VERSION));
                        return;
                    }

                    if (STATUS.equalsIgnoreCase("DOWNLOADING")) {
                        // PROGRESS defaults to 0 when absent, so the label then reads "Downloading
                        // - 0%".
                        lblVersion.setText(Utils.fromHtml("Downloading - " + PROG + "%"));
                    } else if (STATUS.equalsIgnoreCase("ERROR")) {
                        lblVersion.setText(Utils.fromHtml("V" + GENESIS.APP_VERSION));

                        // The label has already been reset, so the dialog's close and error
                        // callbacks have nothing left to do.
                        curActivity.dlg.ErrorDialog(false, "Download Error", "Failed to complete downloading!<br/><br/>" + MESS, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
                    } else lblVersion.setText(Utils.fromHtml("V" + GENESIS.APP_VERSION));
                }
            } catch ( Exception ex ) {
                ex.fillInStackTrace();
                lblVersion.setText(Utils.fromHtml("V" + GENESIS.APP_VERSION));
            }
        }
    };
}
