package za.co.melsania.standalonetill;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.UpdateUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothPrintersConnections;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.ComboItem;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.GLGPosting;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillAudit;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKAdjReason;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.genesissystems.services.MailService;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.services.TriggerService;
import za.co.melsania.genesissystems.views.CalenderActivity;
import za.co.melsania.genesissystems.views.MapActivity;
import za.co.melsania.genesissystems.views.MyStoreActivity;
import za.co.melsania.genesissystems.views.NotificationListActivity;
import za.co.melsania.genesissystems.views.PrintJobsActivity;
import za.co.melsania.genesissystems.views.ReportsActivity;
import za.co.melsania.genesissystems.views.SettingsActivity;
import za.co.melsania.genesissystems.views.TillHistoryActivity;
import za.co.melsania.genesissystems.views.TillPickUpsActivity;
import za.co.melsania.genesissystems.views.WebActivity;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.views.selects.SelectTillActivity;
import za.co.melsania.genesissystems.views.selects.WeighProductActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.control.ThirdPartyUtil;
import za.co.melsania.standalonetill.views.AccountsActivity;
import za.co.melsania.standalonetill.views.CloseTillActivity;
import za.co.melsania.standalonetill.views.DOCsActivity;
import za.co.melsania.standalonetill.views.DebtorPaymentActivity;
import za.co.melsania.standalonetill.views.LockActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;
import za.co.melsania.standalonetill.views.STKActivity;
import za.co.melsania.standalonetill.views.SupplierPaymentActivity;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.selects.SelectDocumentActivity;
import za.co.melsania.standalonetill.views.selects.SelectSupplierInvoiceActivity;
import za.co.melsania.standalonetill.views.stk.DOCTerminalActivity;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.stk.NewGRVActivity;
import za.co.melsania.standalonetill.views.stk.NewStockTakeActivity;
import za.co.melsania.standalonetill.views.stk.PickTerminalActivity;
import za.co.melsania.standalonetill.views.stk.TerminalSTKPagesActivity;
import za.co.melsania.standalonetill.views.ui.accounts.GLTxansActivity;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;
import za.co.melsania.standalonetill.views.widgets.GridGenChatShopAdapter;
import za.co.melsania.standalonetill.views.widgets.ListAdjustReasonSelectAdapter;
import za.co.melsania.standalonetill.views.widgets.ListDEBAreaSelectAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerMainEventsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;
import za.co.melsania.standalonetill.views.widgets.spSysCodeMasterAdapter;

/**
 * Main screen activity of the till; routes till, document and server events.
 */
public class MainActivity extends GlobalActivity {

    private FlowLayout vwContainer;

    private ImageView picMain, btnCalendar;
    /**
     * This is the till of the signed-in user. It is used by every "Yes" path and by auto-close.
     */
    private POSTillMaster curPOSTill;

    private SysUserGroup curUserGroup;
    private SysBranch curBranch;
    /**
     * Current user, branch, till and user group, passed on to the terminals opened below.
     */
    private SysUser curUser;

    BluetoothPrintersConnections btPrintersConnections;
    UsbPrintersConnections usbPrintersConnections;
    int print_line = 0;

    /**
     * One connection object serves every park-GRV call, including calls run on the io scheduler.
     */
    final ServerSTKConnection SRV_STK = new ServerSTKConnection();

    /**
     * When true, a refresh runs the store version check. When false, it shows the what's-new notes
     * instead.
     */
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
    //class dialogs, printers, readers, recyclerview instances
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
                                // "xx" runs DB_INI and goes back to the loader with the current
                                // module and app id. With no profile left (an unlink) DB_INI has
                                // already signed out, started the loader and finished.
                                case "xx":
                                    DB_INI();
                                    if (curActivity.isFinishing()) break;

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
                                            intent.putExtra("POSTILLMASTER", master);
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
                                        if (response_int != null) {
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
                                            if (response_int != null) {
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
                                            if (response_int != null) {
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
                        if (response_int == null) return;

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

    @Override
    public void DisplayNoti() {
        try {
            LoadEvents();
            // The counts and view updates run on the main looper, so these DOCDB queries execute
            // on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (GENESIS.CurrentProfile != null) {
                    // Setting 958 gates all badge counts. The MQTT icon and version check below
                    // still run when it is off.
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 958).equalsIgnoreCase("Y")) {

                        // Counts start at 0, so a user without access or a disabled setting gets a
                        // hidden badge instead of a stale one.
                        int stk_grv = 0, order = 0, pick_slips = 0, payouts = 0;

                        // Access values "Y" and "S" both grant the count. The matching system
                        // setting must also be "Y".
                        if ((Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 924).equalsIgnoreCase("Y")) {
                            //GRV
                            stk_grv = DOCDB.Total_STKGRVHEADs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"5", "X", "0", "O"});
                        }

                        if ((Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 935).equalsIgnoreCase("Y")) {
                            //ORDERS
                            order = DOCDB.Total_ORDHeaders(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"0", "3", "5"});
                        }

                        if ((Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 955).equalsIgnoreCase("Y")) {
                            //ORDPICKSLIPS
                            pick_slips = DOCDB.Total_ORDPickSlipHdrs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{"0"});
                        }

                        TextView txtNoti;
                        txtNoti = findViewById(10003);
                        // The null check lets layouts without this badge view skip it.
                        if (txtNoti != null) {
                            // Counts above 9 show as "9+", e.g. 12 gives "9+" and 3 gives "3". A
                            // count of 0 hides the badge.
                            txtNoti.setText(Utils.fromHtml(String.valueOf(stk_grv > 9 ? "9+" : stk_grv)));
                            txtNoti.setVisibility(stk_grv > 0 ? View.VISIBLE : View.GONE);
                        }
                        txtNoti = findViewById(10002);
                        if (txtNoti != null) {
                            txtNoti.setText(Utils.fromHtml(String.valueOf(order > 9 ? "9+" : order)));
                            txtNoti.setVisibility(order > 0 ? View.VISIBLE : View.GONE);
                        }
                        txtNoti = findViewById(10018);
                        if (txtNoti != null) {
                            txtNoti.setText(Utils.fromHtml(String.valueOf(pick_slips > 9 ? "9+" : pick_slips)));
                            txtNoti.setVisibility(pick_slips > 0 ? View.VISIBLE : View.GONE);
                        }
                        // Payouts are counted per TILLNO and CASHUPNO. Until CheckUserProfile sets
                        // curPOSTill, this badge is left as it was rather than hidden.
                        if (curPOSTill != null) {
                            if ((Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 925).equalsIgnoreCase("Y")) {
                                //POS PAYOUTS
                                payouts = DOCDB.Total_POSPayouts(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curPOSTill.TILLNO, curPOSTill.CASHUPNO);
                                txtNoti = findViewById(10001);
                                if (txtNoti != null) {
                                    txtNoti.setText(Utils.fromHtml(String.valueOf(payouts > 9 ? "9+" : payouts)));
                                    txtNoti.setVisibility(payouts > 0 ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    }
                    try {
                        // The icon turns red whenever MQTT_STATUS is false.
                        lblVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, GENESIS.MQTT_STATUS ? za.co.melsania.genesissystems.R.drawable.mqtt_icon_20 : za.co.melsania.genesissystems.R.drawable.mqtt_icon_20_red), null);
                        // Both versions lose their dots and compare as integers, e.g. setting
                        // "3.1.2" gives 312 against app "3.1.0" giving 310, so 312 > 310 starts
                        // the blink.
                        if (Utils.String2Int(Objects.requireNonNull(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100)).replaceAll("\\.", "")) > Utils.String2Int(GENESIS.APP_VERSION.replaceAll("\\.", ""))) {
                            // The alpha animation runs 0 to 1 in 50 ms and reverses endlessly.
                            // Nothing in this class stops it.
                            Animation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(50);
                            animation.setStartOffset(20);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setRepeatCount(Animation.INFINITE);
                            lblVersion.startAnimation(animation);
                        }
                    } catch (Exception ex) {
                        // Failures are swallowed here, so a bad version setting leaves the label
                        // unchanged rather than ending the runnable.
                        ex.fillInStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    void DB_INI() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // INI_UPDATE stays true unless the launching intent carries this extra.
                if (extras.containsKey("INI_UPDATE")) {
                    INI_UPDATE = extras.getBoolean("INI_UPDATE");
                }
            }
            // After a restart the static GENESIS state is rebuilt. The session is created only if
            // it is missing, unlike in CheckUserProfile, which always replaces it.
            if (GENESIS.NeedsRestart()) {
                if (session == null) session = new LOCAL_SESSION(curActivity);
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }

            // Nothing returns after SignOut, so the lines below still run. With a null
            // CurrentProfile the PROFILE_GROUP read throws and the catch ends the method.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                // Both callbacks relaunch LoaderActivity with MODULE and APPID and finish this
                // screen, so a failed sign-out still leaves it.
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
            }
            // Setting 14 decides this flag, but any profile group other than "GENESIS"
            // (case-insensitive) forces it true.
            standalone_cashup_till = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 14).equalsIgnoreCase("Y");
            if (!GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")) {
                standalone_cashup_till = true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when the session may stay on this screen. Returns false once a sign-out or
     * error dialog has started, when no till is found, or on any exception.
     */
    @Override
    public boolean CheckUserProfile() {
        try {
            // A "Y" here, or a user code in bad_user (case-insensitive), returns true before any
            // lookup. curUser and curPOSTill then keep their earlier values, so the payout badge
            // may stay untouched.
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return true;
            }
            if (Arrays.stream(GENESIS.bad_user).anyMatch(i -> i.equalsIgnoreCase(session.USERCODE))) {
                return true;
            }
            // The first incomplete profile gets one reload attempt with a fresh session. Only if
            // it is still incomplete afterwards does the check below sign out.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                session = new LOCAL_SESSION(curActivity);
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }
            // Returning false here tells the caller a sign-out to LoaderActivity is under way.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
                return false;
            }

            // The till comes from the user's DEFTILLNO when the user exists, otherwise from the
            // session's TILLNO.
            curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
            if (curUser != null) {//CHECK IF USER PROFILE IS A VALID ONE
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
            } else {
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
            }
            // With no till the status view is cleared and control falls through to the final
            // return false. No sign-out is started on this path.
            if (curPOSTill == null) {
                dlg.StatusView(false, "");
            } else {
                // User status, device registration and cashup-device checks run only for a
                // standalone cashup till or when setting 106 is not "Y". Otherwise any found till
                // returns true unchecked.
                if (standalone_cashup_till || !Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                    // TILL_PROFILE is assigned before the user checks, so it stays set even when a
                    // sign-out follows.
                    GENESIS.TILL_PROFILE = myDB.getSysTillReg_Me(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    // A till found through the session TILLNO is not enough here; without a
                    // matching user the session is signed out.
                    if (curUser == null) {
                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> response) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }

                            @Override
                            public void onActionError(Throwable err) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }
                        });
                        return false;
                    }
                    // Only status "A" counts as active.
                    if (!curUser.STATUS.equalsIgnoreCase("A")) {
                        // Closing the dialog and a dialog error both sign out, so dismissing it
                        // never leaves the user on this screen.
                        dlg.ErrorDialog("Whoop...User Profile Not <b>Active</b>", new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable err) {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }
                        });
                        return false;
                    }
                    // A missing till registration record passes. Only a record whose TillMacID
                    // differs from DEVICE_ID (case-insensitive) blocks.
                    if (GENESIS.TILL_PROFILE != null) {
                        if (!GENESIS.TILL_PROFILE.TillMacID.equalsIgnoreCase(GENESIS.DEVICE_ID)) {
                            // Both dialog outcomes sign out, as with the inactive-user dialog.
                            dlg.ErrorDialog("Till Not Registered For Current Device!", new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable err) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable err) {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable err) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            });
                            return false;
                        }
                    }
                    // This check needs an open cashup number above 0 and a non-empty OTLLICKEY
                    // that differs from this device. An empty key or a CASHUPNO of 0 or less
                    // passes.
                    if (curPOSTill.CASHUPNO > 0 && (!curPOSTill.OTLLICKEY.equalsIgnoreCase(GENESIS.DEVICE_ID) && !curPOSTill.OTLLICKEY.isEmpty())) {
                        // The dialog names the other device's key taken from OTLLICKEY.
                        dlg.ErrorDialog("Current Cashup <b>" + curPOSTill.CASHUPNO + "</b> was not opened on the device...was opened from device <b>" + curPOSTill.OTLLICKEY + "</b>!", new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable err) {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }
                        });
                        return false;
                    }
                }
                // Reached when every applicable check passed or the checks were skipped by the
                // rule above.
                return true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Also reached after any exception, so errors count as a failed check.
        return false;
    }

    /**
     * Routes itm by subtext1, compared without case: PARK, GRV, DIARY, ORD and ORDPICK. Any other
     * value does nothing, and so does a null GENESIS.CurrentProfile. subtext2 and subtext3 are the
     * document keys used by the lookups below. Any exception ends the whole method in the catch at
     * the end, after whatever steps had already run.
     */
    void OpenEventItem(ComboItem itm) {
        try {
            if (GENESIS.CurrentProfile != null) {
                if (itm.subtext1.equalsIgnoreCase("PARK")) {
                    // PARK checks only the user's own TIL right 48. There is no supervisor path,
                    // so any value other than "Y", including "S", is refused here.
                    if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y")) {
                        String errMsg = "You don't have <b>Access Rights</b> for <b>Cash Sale</b><br/>" +
                                "<h2>Access Error</h2>"
                                + "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                + "Number: <strong>" + 48 + "</strong>" + "<br/>";
                        dlg.ErrorDialog(errMsg);
                        return;
                    }
                    // A non-empty CURRENT_DOCNO means a transaction is still open, so the import
                    // waits for confirmation. With nothing open, the else branch imports at once.
                    if (!session.CURRENT_DOCNO.isEmpty()) {
                        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_query);
                        TextView title = dialog.findViewById(R.id.title);
                        TextView body = dialog.findViewById(R.id.message);
                        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                        // The close icon dismisses only this dialog. dialog_browser stays open,
                        // unlike with either button.
                        btnClose.setOnClickListener(v -> dialog.dismiss());

                        Button btnYes = dialog.findViewById(R.id.btnYes);
                        Button btnNo = dialog.findViewById(R.id.btnNo);

                        // btnNo, labelled [CLOSE], dismisses this dialog and the browser and
                        // leaves the open transaction untouched.
                        btnNo.setOnClickListener((v) -> {
                            try {
                                dialog.dismiss();
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                // Failures while dismissing are swallowed, so the handler always
                                // reaches the steps after the try.
                                e.fillInStackTrace();
                            }
                        });

                        btnYes.setOnClickListener((v) -> {
                            try {
                                dialog.dismiss();
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // Checked again because the click arrives later than the check at the
                            // top of the method.
                            if (GENESIS.CurrentProfile != null) {
                                // An open POSCSH or POSASL sale is voided on the till before the
                                // document is reset. Other transaction types are dropped without
                                // this step. The test has to run before the session is rebuilt
                                // below, because it reads the transaction being abandoned.
                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                }
                                ResetCurrentDoc();
                                // Rebuilt only after the void and the reset, so later reads go
                                // through a fresh session rather than the one describing the
                                // abandoned transaction.
                                session = new LOCAL_SESSION(curActivity);
                                // Keyed by the current profile's CO and BRANCH plus the item's
                                // subtext2 and subtext3. If the lookup finds nothing, nothing is
                                // imported and no message is shown.
                                DOCHeader parkedDoc = DOCDB.getParkDOCHeader_DOCNO(GENESIS.CurrentProfile.CO,
                                        GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);
                                if (parkedDoc != null) {
                                    // requireNonNull cannot throw here, because the test above
                                    // excludes null. Parked documents are always imported as
                                    // POSPRK.
                                    ImportDocument(parkedDoc, Objects.requireNonNull(parkedDoc).DocNo, "POSPRK", "D");
                                }
                            }
                        });

                        btnNo.setText("[CLOSE]");
                        btnYes.setText("[IMPORT]");


                        title.setText(Utils.fromHtml("Import Document"));
                        body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                        dialog.show();
                    } else {
                        // Same steps as the [IMPORT] button, run without asking because no
                        // document is open.
                        if (GENESIS.CurrentProfile != null) {
                            try {
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                            }
                            ResetCurrentDoc();
                            session = new LOCAL_SESSION(curActivity);
                            DOCHeader parkedDoc = DOCDB.getParkDOCHeader_DOCNO(GENESIS.CurrentProfile.CO,
                                    GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);
                            if (parkedDoc != null) {
                                ImportDocument(parkedDoc, Objects.requireNonNull(parkedDoc).DocNo, "POSPRK", "D");
                            }
                        }
                    }
                } else if (itm.subtext1.equalsIgnoreCase("GRV")) {
                    // Needs STK right 2 in the user's own map. There is no supervisor fallback.
                    if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                        String errMsg = "You don't have <b>Access Rights</b> for <b>Stock Receipts (GRVs)</b><br/>" +
                                "<h2>Access Error</h2>" +
                                "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                + "Module: <strong>" + "STK" + "</strong>" + "<br/>"
                                + "Number: <strong>" + 2 + "</strong>" + "<br/>";
                        dlg.ErrorDialog(errMsg);
                        return;
                    }
                    // The STKGRV type must exist before either GRV path opens, even though
                    // [Continue] looks its type up again from subtext2.
                    SysTxTp sysTxTp = myDB.getSysTxtp("STK", "STKGRV");
                    if (sysTxTp != null) {
                        // Asks only when a different GRV is already open. An empty GRV_NO, or
                        // reopening the GRV already stored, goes straight to the terminal through
                        // the else branch.
                        if (!session.GRV_NO.isEmpty() && !session.GRV_NO.equalsIgnoreCase(itm.subtext3)) {
                            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog.setContentView(R.layout.dialog_query);
                            TextView title = dialog.findViewById(R.id.title);
                            TextView body = dialog.findViewById(R.id.message);
                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dialog.dismiss());

                            Button btnYes = dialog.findViewById(R.id.btnYes);
                            Button btnNo = dialog.findViewById(R.id.btnNo);

                            // btnNo, labelled [New], replaces the stored GRV with the chosen one
                            // (number from subtext3, type from subtext2). It then opens the
                            // terminal as STKGRV.
                            btnNo.setOnClickListener((v) -> {
                                try {
                                    dialog.dismiss();
                                    if (dialog_browser != null) {
                                        dialog_browser.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                // Written to the private preferences file named after app_name.
                                // apply() updates the in-memory values at once and writes them to
                                // disk in the background. Readers of this file immediately
                                // afterwards therefore see the new GRV_NO and GRV_TXTP.
                                SharedPreferences.Editor editor =
                                        getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                MODE_PRIVATE).edit();
                                editor.putString("GRV_NO", itm.subtext3);
                                editor.putString("GRV_TXTP", itm.subtext2);
                                editor.apply();
                                session = new LOCAL_SESSION(curActivity);

                                Intent NewGRV = new Intent(curActivity, GRVTerminalActivity.class);
                                // The GRV terminal receives only the user group and the type. The
                                // GRV number travels through the preferences above.
                                NewGRV.putExtra("USERGROUP", curUserGroup);
                                NewGRV.putExtra("TXTP", sysTxTp);
                                launchActivity.launch(NewGRV);

                                dlg.StatusView(false, "");
                            });

                            // btnYes, labelled [Continue], leaves GRV_NO and GRV_TXTP as they are
                            // stored. It opens the terminal with whatever the lookup for subtext2
                            // returns, null included.
                            btnYes.setOnClickListener((v) -> {
                                try {
                                    dialog.dismiss();
                                    if (dialog_browser != null) {
                                        dialog_browser.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                SysTxTp sysTxTp2 = myDB.getSysTxtp("STK", itm.subtext2);

                                Intent NewGRV = new Intent(curActivity, GRVTerminalActivity.class);
                                NewGRV.putExtra("USERGROUP", curUserGroup);
                                NewGRV.putExtra("TXTP", sysTxTp2);
                                launchActivity.launch(NewGRV);

                                dlg.StatusView(false, "");

                            });

                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");

                            title.setText(Utils.fromHtml("Open GRV"));
                            body.setText(Utils.fromHtml("You have open grv(<strong>" + session.GRV_TXTP + "</strong>) "
                                    + "with number <strong>#" + session.GRV_NO + "</strong>."
                                    + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                            dialog.show();
                            // Clears the status view while the dialog is up. Each button handler
                            // clears it again after launching.
                            dlg.StatusView(false, "");
                        } else {
                            try {
                                if (dialog_browser != null) {
                                    dialog_browser.dismiss();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // Same as [New], done without asking: the chosen GRV becomes the
                            // stored one.
                            SharedPreferences.Editor editor =
                                    getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                            MODE_PRIVATE).edit();
                            editor.putString("GRV_NO", itm.subtext3);
                            editor.putString("GRV_TXTP", itm.subtext2);
                            editor.apply();
                            session = new LOCAL_SESSION(curActivity);

                            Intent NewGRV = new Intent(curActivity, GRVTerminalActivity.class);
                            NewGRV.putExtra("USERGROUP", curUserGroup);
                            NewGRV.putExtra("TXTP", sysTxTp);
                            launchActivity.launch(NewGRV);

                            dlg.StatusView(false, "");
                        }
                    } else {
                        // Without the STKGRV type nothing opens, whichever GRV was chosen.
                        dlg.ErrorDialog("Transaction Type[STKGRV] Not Found!");
                    }
                } else if (itm.subtext1.equalsIgnoreCase("DIARY")) {
                    // Keys come from the item in this order: subtext3, subtext2, title, subtext4
                    // and subtext5. There is no access check, and the result goes to OpenDiary
                    // even when it is null.
                    final SYSDIARY diary = myDB.getSYSDIARY(
                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                            itm.subtext3, itm.subtext2, itm.title, itm.subtext4, itm.subtext5);

                    // Both callbacks are empty, so closing the diary or a failure inside it does
                    // nothing further here.
                    dlg.OpenDiary(diary, ACCDB, new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onError(Throwable t) {
                        }
                    });

                } else if (itm.subtext1.equalsIgnoreCase("ORD")) {
                    // Items whose subtext4 is "3" or "5" are imported under TIL right 48 whatever
                    // their subtext2. All other ORD items are routed by subtext2 to quotation
                    // (right 23) or sales order (right 22).
                    if (itm.subtext4.equalsIgnoreCase("3") || itm.subtext4.equalsIgnoreCase("5")) {
                        // Access pattern shared by the ORD and ORDPICK branches. "Y" for the right
                        // in either the user map or the supervisor map lets the action through.
                        // "S" in the user map asks for a supervisor sign-in. Any other user value
                        // is refused with the error below.
                        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 48).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 48, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        // Response key 0 holds the result code, with "0" meaning
                                        // success, and key 1 holds the message shown on failure.
                                        // On success the whole method runs again and now passes
                                        // the check above through the supervisor map. A supervisor
                                        // who signs in without right 48 gets no message at all.
                                        if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 48).equalsIgnoreCase("Y")) {
                                                OpenEventItem(itm);
                                            }
                                        } else {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                        }
                                    }

                                    // Errors from the sign-in itself are shown in an error
                                    // dialog.
                                    @Override
                                    public void onActionError(Throwable e) {
                                        dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                                    }
                                });
                            } else {
                                String errMsg = "You Don't Have Access Rights For Import Order<br/>" +
                                        "<h2>Access Error</h2>" +
                                        "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                        + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                        + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                        + "Number: <strong>" + 48 + "</strong>" + "<br/>";
                                dlg.ErrorDialog(errMsg);
                            }
                        } else {
                            // Runs only after the access test has passed, so the test above has
                            // already read any supervisor rights from the sign-in.
                            GENESIS.ResetSupervisor();
                            if (!session.CURRENT_DOCNO.isEmpty()) {
                                final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_query);
                                TextView title = dialog.findViewById(R.id.title);
                                TextView body = dialog.findViewById(R.id.message);
                                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(v -> dialog.dismiss());

                                Button btnYes = dialog.findViewById(R.id.btnYes);
                                Button btnNo = dialog.findViewById(R.id.btnNo);

                                btnNo.setOnClickListener((v) -> {
                                    try {
                                        dialog.dismiss();
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                });

                                // [IMPORT] voids an open POSCSH or POSASL sale, resets the open
                                // document and imports the order. Unlike PARK, a missing order is
                                // reported.
                                btnYes.setOnClickListener(v -> {
                                    // The dismiss sits inside this profile check, so with no
                                    // profile the click leaves the dialog open.
                                    if (GENESIS.CurrentProfile != null) {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        ResetCurrentDoc();
                                        session = new LOCAL_SESSION(curActivity);

                                        DOCHeader gendoc = DOCDB.getORDHeader_DOCNO(GENESIS.CurrentProfile.CO,
                                                GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);
                                        if (gendoc != null) {
                                            // The import type is the document's own TXTP, not a
                                            // fixed one as for parked documents.
                                            ImportDocument(gendoc,
                                                    gendoc.DocNo, gendoc.TXTP, "D");
                                        } else {
                                            dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                        }
                                    }
                                });

                                btnNo.setText("[CLOSE]");
                                btnYes.setText("[IMPORT]");
                                title.setText(Utils.fromHtml("Import Document"));
                                body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                        + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                        + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                dialog.show();

                            } else {
                                if (GENESIS.CurrentProfile != null) {
                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    // Here the reset comes before the void check, the reverse of
                                    // the PARK path. The check reads session, which is replaced
                                    // only afterwards.
                                    ResetCurrentDoc();
                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }
                                    session = new LOCAL_SESSION(curActivity);

                                    DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                    if (docHeader != null) {
                                        ImportDocument(docHeader, docHeader.DocNo, docHeader.TXTP, "D");
                                    } else {
                                        dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                    }
                                }
                            }
                        }
                    } else {
                        // Quotations need TIL right 23 and follow the same sign-in pattern as
                        // right 48 above.
                        if (itm.subtext2.equalsIgnoreCase("DEBQOT")) {
                            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("S")) {
                                    GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 23, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                                    OpenEventItem(itm);
                                                }
                                            } else {
                                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                                        }
                                    });
                                } else {
                                    String errMsg = "You Don't Have Access Rights For Sales Quotation<br/>" +
                                            "<h2>Access Error</h2>" +
                                            "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                            + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                            + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                            + "Number: <strong>" + 23 + "</strong>" + "<br/>";
                                    dlg.ErrorDialog(errMsg);
                                }
                            } else {
                                GENESIS.ResetSupervisor();
                                // Fetched once and shared by both paths below. It is passed to the
                                // terminal as TXTP even when null.
                                SysTxTp sysTxTp = myDB.getSysTxtp("DEB", "DEBQOT");
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog.setContentView(R.layout.dialog_query);
                                    TextView title = dialog.findViewById(R.id.title);
                                    TextView body = dialog.findViewById(R.id.message);
                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(v -> dialog.dismiss());

                                    Button btnYes = dialog.findViewById(R.id.btnYes);
                                    Button btnNo = dialog.findViewById(R.id.btnNo);

                                    btnNo.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    });

                                    // [OPEN] drops the open transaction as the ORD import does. It
                                    // then opens the quotation in TerminalActivity instead of
                                    // importing it.
                                    btnYes.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        ResetCurrentDoc();
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        session = new LOCAL_SESSION(curActivity);

                                        DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                                GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                        if (docHeader != null) {
                                            try {
                                                // Only documents whose DocOrigin is GENCHAT get a
                                                // status post. A null sysTxTp or DocOrigin throws
                                                // inside this try, which skips the post. The debtor
                                                // lookup and the terminal launch below still run.
                                                if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                    if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                        // The status post runs on the io scheduler and is
                                                        // not awaited, so the terminal below launches at
                                                        // once. The callable returns PostOrderStatus's
                                                        // result. If that call throws, it returns a map with
                                                        // "E-0006" at key 0 and the exception message at key
                                                        // 1. A null result becomes an RxJava error, and
                                                        // onError is empty, so no outcome of the post
                                                        // reaches the user.
                                                        Observable.fromCallable(() -> {
                                                            SparseArray<String> vals = new SparseArray<>();
                                                            try {
                                                                // curUser and curBranch are read on the io thread
                                                                // when the post actually runs, not when it is
                                                                // queued. A null curUser throws here and ends up as
                                                                // the E-0006 map.
                                                                String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                                return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                            } catch (Exception e) {
                                                                vals.put(0, "E-0006");
                                                                vals.put(1, e.getMessage());
                                                            }
                                                            return vals;
                                                        }).subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Observer<SparseArray<String>>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {

                                                                    }

                                                                    // The response is ignored, so E-0006 maps are
                                                                    // dropped here as well.
                                                                    @Override
                                                                    public void onNext(SparseArray<String> response) {
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {

                                                                    }

                                                                    @Override
                                                                    public void onComplete() {

                                                                    }
                                                                });
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }
                                            // Looked up with SHDEBCO and SHDEB from
                                            // GENESIS.SHARE_BRANCH, the document's Account and AP,
                                            // and SALE_REP. curDebtor is overwritten each time a
                                            // quotation or order is opened.
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                            // Marks the opened document as current in preferences:
                                            // its number, type, account and VIP number, module DEB
                                            // and an empty PROCESS_TYPE. apply() makes the values
                                            // visible at once, before the launch below.
                                            SharedPreferences.Editor editor =
                                                    getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                            MODE_PRIVATE).edit();
                                            editor.putString("CURRENT_VIPNO", docHeader.Vipno);
                                            editor.putString("CURRENT_DOCNO", docHeader.DocNo);
                                            editor.putString("CURRENT_TXTP", docHeader.TXTP);
                                            editor.putString("CURRENT_MOD", "DEB");
                                            editor.putString("ACCOUNT", docHeader.Account);
                                            editor.putString("PROCESS_TYPE", "");
                                            editor.apply();

                                            // The terminal receives the document both as the
                                            // DOCHEADER extra and through the preferences above.
                                            // UPDATEORDER and IMPORTCSV are always false when
                                            // launched from here.
                                            Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                            NewSOR.putExtra("POSTILL", curPOSTill);
                                            NewSOR.putExtra("USERGROUP", curUserGroup);
                                            NewSOR.putExtra("DOCHEADER", docHeader);
                                            NewSOR.putExtra("ACCOUNT", curDebtor);
                                            NewSOR.putExtra("TXTP", sysTxTp);
                                            NewSOR.putExtra("UPDATEORDER", false);
                                            NewSOR.putExtra("IMPORTCSV", false);

                                            launchActivity.launch(NewSOR);
                                        } else {
                                            dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                        }
                                    });

                                    btnNo.setText("[CLOSE]");
                                    btnYes.setText("[OPEN]");


                                    title.setText(Utils.fromHtml("Open Document"));
                                    body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                            + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                            + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                    dialog.show();
                                } else {
                                    // Nothing is open, so this runs the same steps as [OPEN]
                                    // without asking.
                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    ResetCurrentDoc();
                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }
                                    session = new LOCAL_SESSION(curActivity);

                                    DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                    if (docHeader != null) {
                                        try {
                                            if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                    Observable.fromCallable(() -> {
                                                        SparseArray<String> vals = new SparseArray<>();
                                                        try {
                                                            String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                            return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                        } catch (Exception e) {
                                                            vals.put(0, "E-0006");
                                                            vals.put(1, e.getMessage());
                                                        }
                                                        return vals;
                                                    }).subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Observer<SparseArray<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(SparseArray<String> response) {
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {

                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                        SharedPreferences.Editor editor =
                                                getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                        MODE_PRIVATE).edit();
                                        editor.putString("CURRENT_VIPNO", docHeader.Vipno);
                                        editor.putString("CURRENT_DOCNO", docHeader.DocNo);
                                        editor.putString("CURRENT_TXTP", docHeader.TXTP);
                                        editor.putString("CURRENT_MOD", "DEB");
                                        editor.putString("ACCOUNT", docHeader.Account);
                                        editor.putString("PROCESS_TYPE", "");
                                        editor.apply();

                                        Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                        NewSOR.putExtra("POSTILL", curPOSTill);
                                        NewSOR.putExtra("USERGROUP", curUserGroup);
                                        NewSOR.putExtra("DOCHEADER", docHeader);
                                        NewSOR.putExtra("ACCOUNT", curDebtor);
                                        NewSOR.putExtra("TXTP", sysTxTp);
                                        NewSOR.putExtra("UPDATEORDER", false);
                                        NewSOR.putExtra("IMPORTCSV", false);

                                        launchActivity.launch(NewSOR);
                                    } else {
                                        dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                    }
                                }
                            }
                        } else if (itm.subtext2.equalsIgnoreCase("DEBSOR")) {
                            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("S")) {
                                    GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 22, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                                    OpenEventItem(itm);
                                                }
                                            } else {
                                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                                        }
                                    });
                                } else {
                                    String errMsg = "You Don't Have Access Rights For Sales Orders<br/>" +
                                            "<h2>Access Error</h2>" +
                                            "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                            + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                            + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                            + "Number: <strong>" + 22 + "</strong>" + "<br/>";
                                    dlg.ErrorDialog(errMsg);
                                }
                            } else {
                                GENESIS.ResetSupervisor();
                                SysTxTp sysTxTp = myDB.getSysTxtp("DEB", "DEBSOR");
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog.setContentView(R.layout.dialog_query);
                                    TextView title = dialog.findViewById(R.id.title);
                                    TextView body = dialog.findViewById(R.id.message);
                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(v -> dialog.dismiss());

                                    Button btnYes = dialog.findViewById(R.id.btnYes);
                                    Button btnNo = dialog.findViewById(R.id.btnNo);

                                    btnNo.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    });

                                    btnYes.setOnClickListener((v) -> {
                                        try {
                                            dialog.dismiss();
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        ResetCurrentDoc();
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        session = new LOCAL_SESSION(curActivity);

                                        DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                                GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                        if (docHeader != null) {
                                            try {
                                                if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                    if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                        Observable.fromCallable(() -> {
                                                            SparseArray<String> vals = new SparseArray<>();
                                                            try {
                                                                String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                                return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                            } catch (Exception e) {
                                                                vals.put(0, "E-0006");
                                                                vals.put(1, e.getMessage());
                                                            }
                                                            return vals;
                                                        }).subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Observer<SparseArray<String>>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {

                                                                    }

                                                                    @Override
                                                                    public void onNext(SparseArray<String> response) {
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {

                                                                    }

                                                                    @Override
                                                                    public void onComplete() {

                                                                    }
                                                                });
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                            SharedPreferences.Editor editor =
                                                    getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                            MODE_PRIVATE).edit();
                                            editor.putString("CURRENT_VIPNO", docHeader.Vipno);
                                            editor.putString("CURRENT_DOCNO", docHeader.DocNo);
                                            editor.putString("CURRENT_TXTP", docHeader.TXTP);
                                            editor.putString("CURRENT_MOD", "DEB");
                                            editor.putString("ACCOUNT", docHeader.Account);
                                            editor.putString("PROCESS_TYPE", "");
                                            editor.apply();

                                            Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                            NewSOR.putExtra("POSTILL", curPOSTill);
                                            NewSOR.putExtra("USERGROUP", curUserGroup);
                                            NewSOR.putExtra("DOCHEADER", docHeader);
                                            NewSOR.putExtra("ACCOUNT", curDebtor);
                                            NewSOR.putExtra("TXTP", sysTxTp);
                                            NewSOR.putExtra("UPDATEORDER", false);
                                            NewSOR.putExtra("IMPORTCSV", false);

                                            launchActivity.launch(NewSOR);
                                        } else {
                                            dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                        }
                                    });

                                    btnNo.setText("[CLOSE]");
                                    btnYes.setText("[OPEN]");

                                    title.setText(Utils.fromHtml("Open Document"));
                                    body.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                            + "with document number <strong>#" + session.CURRENT_DOCNO + "</strong>."
                                            + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                    dialog.show();
                                } else {
                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    ResetCurrentDoc();
                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }
                                    session = new LOCAL_SESSION(curActivity);

                                    DOCHeader docHeader = DOCDB.getORDHeader_DOCNO(
                                            GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, itm.subtext2, itm.subtext3);

                                    if (docHeader != null) {
                                        try {
                                            if (sysTxTp.TxTp.equalsIgnoreCase("DEBQOT") || sysTxTp.TxTp.equalsIgnoreCase("DEBSOR")) {
                                                if (docHeader.DocOrigin.equalsIgnoreCase("GENCHAT")) {
                                                    Observable.fromCallable(() -> {
                                                        SparseArray<String> vals = new SparseArray<>();
                                                        try {
                                                            String msg = "[" + curUser.USERNAME + "] is preparing your order.";
                                                            return GenChatUtil.PostOrderStatus(curBranch, docHeader.DocOriginRef, "I", msg, "", "", "");
                                                        } catch (Exception e) {
                                                            vals.put(0, "E-0006");
                                                            vals.put(1, e.getMessage());
                                                        }
                                                        return vals;
                                                    }).subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Observer<SparseArray<String>>() {
                                                                @Override
                                                                public void onSubscribe(Disposable d) {

                                                                }

                                                                @Override
                                                                public void onNext(SparseArray<String> response) {
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {

                                                                }

                                                                @Override
                                                                public void onComplete() {

                                                                }
                                                            });
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, docHeader.Account, docHeader.AP, SALE_REP);
                                        SharedPreferences.Editor editor =
                                                getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                        MODE_PRIVATE).edit();
                                        editor.putString("CURRENT_VIPNO", docHeader.Vipno);
                                        editor.putString("CURRENT_DOCNO", docHeader.DocNo);
                                        editor.putString("CURRENT_TXTP", docHeader.TXTP);
                                        editor.putString("CURRENT_MOD", "DEB");
                                        editor.putString("ACCOUNT", docHeader.Account);
                                        editor.putString("PROCESS_TYPE", "");
                                        editor.apply();

                                        Intent NewSOR = new Intent(curActivity, TerminalActivity.class);
                                        NewSOR.putExtra("POSTILL", curPOSTill);
                                        NewSOR.putExtra("USERGROUP", curUserGroup);
                                        NewSOR.putExtra("DOCHEADER", docHeader);
                                        NewSOR.putExtra("ACCOUNT", curDebtor);
                                        NewSOR.putExtra("TXTP", sysTxTp);
                                        NewSOR.putExtra("UPDATEORDER", false);
                                        NewSOR.putExtra("IMPORTCSV", false);

                                        launchActivity.launch(NewSOR);
                                    } else {
                                        dlg.ErrorDialog("Document(" + itm.subtext2 + "/" + itm.subtext3 + ") not found!");
                                    }
                                }
                            }
                        } else {
                            // Any other subtext2 under ORD is refused. Items with subtext4 "3" or
                            // "5" never reach this point.
                            dlg.ErrorDialog("Invalid document type(" + itm.subtext2 + ")");
                        }
                    }
                } else if (itm.subtext1.equalsIgnoreCase("ORDPICK")) {
                    // subtext2 is parsed as the picking slip number. If no slip is found, nothing
                    // happens and no message is shown.
                    final ORDPickSlipHdr ORD = DOCDB.getORDPickSlipHdr(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, Utils.String2Int(itm.subtext2));
                    if (ORD != null) {
                        // Needs TIL right 139. Unlike the ORD branches, a successful sign-in
                        // continues inline instead of calling this method again, and
                        // ResetSupervisor is never called on this path.
                        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 139, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                            // A supervisor who signs in without right 139 gets no
                                            // message.
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                                                // With a slip already recorded, the user confirms
                                                // before it is replaced. An open document in
                                                // CURRENT_DOCNO plays no part here.
                                                if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                                    dialog.setContentView(R.layout.dialog_query);
                                                    TextView title = dialog.findViewById(R.id.title);
                                                    TextView body = dialog.findViewById(R.id.message);
                                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                                    btnClose.setOnClickListener(v -> dialog.dismiss());

                                                    Button btnYes = dialog.findViewById(R.id.btnYes);
                                                    Button btnNo = dialog.findViewById(R.id.btnNo);

                                                    btnNo.setOnClickListener((v) -> {
                                                        try {
                                                            dialog.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            e.fillInStackTrace();
                                                        }
                                                    });

                                                    // [OPEN] overwrites CURRENT_PICKING_SLIP with the
                                                    // chosen slip. The slip stored before is not closed
                                                    // or reset here.
                                                    btnYes.setOnClickListener((v) -> {
                                                        try {
                                                            dialog.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }

                                                        } catch (Exception e) {
                                                            e.fillInStackTrace();
                                                        }
                                                        SharedPreferences.Editor editor =
                                                                getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                                        MODE_PRIVATE).edit();
                                                        // Stored as text, so slip 1042 becomes "1042". The
                                                        // intent below does not carry the slip number, only
                                                        // the till and the user group.
                                                        editor.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                                        editor.apply();

                                                        Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                                        pick.putExtra("POSTILL", curPOSTill);
                                                        pick.putExtra("USERGROUP", curUserGroup);
                                                        launchActivity.launch(pick);
                                                    });

                                                    btnNo.setText("[CLOSE]");
                                                    btnYes.setText("[OPEN]");


                                                    title.setText(Utils.fromHtml("Open Picking Slip"));
                                                    body.setText(Utils.fromHtml("You have open picking slip(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                                            + "with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>."
                                                            + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                    dialog.show();
                                                } else {
                                                    SharedPreferences.Editor editor =
                                                            getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                                    MODE_PRIVATE).edit();
                                                    editor.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                                    editor.apply();

                                                    Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                                    pick.putExtra("POSTILL", curPOSTill);
                                                    pick.putExtra("USERGROUP", curUserGroup);
                                                    launchActivity.launch(pick);
                                                }
                                            }
                                        } else {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                                        }
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                                    }
                                });
                            } else {
                                String errMsg = "You Don't Have Access Rights For Task<br/>" +
                                        "<h2>Access Error</h2>" +
                                        "Usergroup: <strong>" + session.USERGROUP + "</strong>" + "<br/>"
                                        + "Usercode: <strong>" + session.USERCODE + "</strong>" + "<br/>"
                                        + "Module: <strong>" + "TIL" + "</strong>" + "<br/>"
                                        + "Number: <strong>" + 139 + "</strong>" + "<br/>";
                                dlg.ErrorDialog(errMsg);
                            }
                        } else {
                            // Same confirm-or-open flow as the supervisor path above, for a user
                            // who holds right 139 directly.
                            if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_query);
                                TextView title = dialog.findViewById(R.id.title);
                                TextView body = dialog.findViewById(R.id.message);
                                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(v -> dialog.dismiss());

                                Button btnYes = dialog.findViewById(R.id.btnYes);
                                Button btnNo = dialog.findViewById(R.id.btnNo);

                                btnNo.setOnClickListener((v) -> {
                                    try {
                                        dialog.dismiss();
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                });

                                btnYes.setOnClickListener((v) -> {
                                    try {
                                        dialog.dismiss();
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }

                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    SharedPreferences.Editor editor =
                                            getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                    MODE_PRIVATE).edit();
                                    editor.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                    editor.apply();

                                    Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                    pick.putExtra("POSTILL", curPOSTill);
                                    pick.putExtra("USERGROUP", curUserGroup);
                                    launchActivity.launch(pick);
                                });

                                btnNo.setText("[CLOSE]");
                                btnYes.setText("[OPEN]");


                                title.setText(Utils.fromHtml("Open Picking Slip"));
                                body.setText(Utils.fromHtml("You have open picking slip(<strong>" + session.CURRENT_TXTP + "</strong>) "
                                        + "with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>."
                                        + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                dialog.show();
                            } else {
                                SharedPreferences.Editor editor =
                                        getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                                                MODE_PRIVATE).edit();
                                editor.putString("CURRENT_PICKING_SLIP", "" + ORD.PickSlipNo);
                                editor.apply();

                                Intent pick = new Intent(curActivity, PickTerminalActivity.class);
                                pick.putExtra("POSTILL", curPOSTill);
                                pick.putExtra("USERGROUP", curUserGroup);
                                launchActivity.launch(pick);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // fillInStackTrace only records the current stack in e. Nothing is logged, rethrown or
            // shown, so a failure anywhere above stops the method with no message to the user.
            e.fillInStackTrace();
        }
    }

    /**
     * Collects pending items into one dialog list. A null or empty etype shows every section,
     * while "PARK", "GRV", "ORDERS", "ORDPICK" or "DIARY" (any case) shows only that section. Any
     * other value passes no section filter, so the list stays empty and only the title shows the
     * value.
     */
    void MoreEvents(String etype){
        try{

            // The whole body runs on the main thread, including every database search, because it
            // builds and shows views. Later calls queue behind earlier ones rather than
            // overlapping.
            new Handler(Looper.getMainLooper()).post(() -> {
                try{
                    // With no current profile nothing is built and the dialog is not shown.
                    if(GENESIS.CurrentProfile != null) {
                        // One dialog is reused across calls. setContentView below replaces its
                        // layout each time, so the views and listeners are looked up and bound
                        // again.
                        if (dialog_browser == null){
                            dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
                        }
                        dialog_browser.setContentView(R.layout.dialog_event_list);

                        final TextView title  =  dialog_browser
                                .findViewById(R.id.title);
                        final RecyclerView lstResults =  dialog_browser
                                .findViewById(R.id.lstResults);

                        final ImageButton btnClose =  dialog_browser.findViewById(R.id.btnClose);

                        // Each section fetches only the first page of 10 rows, so a full list
                        // holds at most 50 items (10 for each of the five sections).
                        final int pageSize = 10;
                        final int page = 1;

                        btnClose.setOnClickListener(view2 -> {
                            dialog_browser.dismiss();
                        });

                        lstResults.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                        lstResults.setItemAnimator(new DefaultItemAnimator());

                        List<ComboItem> items = new ArrayList<>();
                        // Parked sales need till access flag 48 set to "Y".
                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("PARK")){
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y")) {
                                HashMap<String, String> opts = new HashMap<>();
                                opts.put("SalesRep", curUser.DEFSALESREP);
                                // When system setting 948 is "Y", every section that honours it is
                                // narrowed to the user's default warehouse.
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                                    opts.put("WH", curUser.DEFWH);
                                }
                                // Only parked documents with status "A" for the session company
                                // are requested, filtered by the user's sales rep.
                                for (DOCHeader parkSale : DOCDB.searchParkDOCHeaders(session.CO, new String[]{"A"}, "", opts, page, pageSize)) {
                                    ComboItem eventItem = new ComboItem();
                                    eventItem.subtext1 = "PARK";
                                    eventItem.subtext2 = parkSale.TXTP;
                                    eventItem.subtext3 = parkSale.DocNo;
                                    // An empty Details falls back to a numbered title, so the row
                                    // never shows a blank heading.
                                    if (!parkSale.Details.isEmpty()) {
                                        eventItem.title = parkSale.Details;
                                    } else {
                                        eventItem.title = "PARK SALE #" + parkSale.DocNo;
                                    }
                                    eventItem.description = "Number: <b>" + parkSale.DocNo + "</b>";
                                    if (!parkSale.Name.isEmpty()) {
                                        eventItem.description += "<br/>Name: <b>" + parkSale.Name + "</b>";
                                    }
                                    if (!parkSale.TranDate.isEmpty()) {
                                        eventItem.description += "<br/>Date: <b>" + parkSale.TranDate + " " + parkSale.TranTime + "</b>";
                                    }
                                    items.add(eventItem);
                                }
                            }
                        }

                        // GRVs need both system setting 924 and stock access flag 2 set to "Y".
                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("GRV")){
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS ,924).equalsIgnoreCase("Y")) {
                                {
                                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        HashMap<String, String> opts = new HashMap<>();
                                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                                            opts.put("WH", curUser.DEFWH);
                                        }
                                        // This search takes the branch from the current profile
                                        // but the company from the session.
                                        for (STKGRVHEAD ordHeader : DOCDB.searchSTKGRVHEADs(session.CO,GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"5", "X", "0", "O"}, "", opts, page, pageSize)) {
                                            // Creditor lookup per row, using today's date in
                                            // APFormat as an integer. When none is found, the
                                            // titles below fall back to the raw account code.
                                            CRDMaster crd = ACCDB.getCRDMaster(ordHeader.CO, ordHeader.Branch, ordHeader.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));
                                            ComboItem eventItem = new ComboItem();
                                            eventItem.subtext1 = "GRV";
                                            eventItem.subtext2 = ordHeader.TXTP;
                                            eventItem.subtext3 = ordHeader.GRVNO;
                                            // Only an exact, case-sensitive "STKGRV" is labelled
                                            // GRV. Every other type, including a different case,
                                            // reads "Stock Return".
                                            String txtp = ordHeader.TXTP.equals("STKGRV") ? "GRV" : "Stock Return";
                                            // Status is upper-cased first, so lower-case codes
                                            // match. An unlisted status gets a plain "GRV From"
                                            // title with no state and no return wording.
                                            switch (ordHeader.GRVSTATUS.toUpperCase()) {
                                                case "X":
                                                    eventItem.title = "<b>PARKED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account) + "</b>";
                                                    break;
                                                case "O":
                                                    eventItem.title = "<b>OPEN</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "S":
                                                    eventItem.title = "<b>SCANNING</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "T":
                                                    eventItem.title = "<b>SCAN DONE/OPEN</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "W":
                                                    eventItem.title = "<b>WAITING PINS</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "V":
                                                    eventItem.title = "<b>PIN VERIFIED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "R":
                                                    eventItem.title = "<b>READY.Auth</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "C":
                                                    eventItem.title = "<b>AUTHORIZED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "P":
                                                    eventItem.title = "<b>PIN IMPORTED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account) + "</b>";
                                                    break;
                                                default:
                                                    eventItem.title = "GRV From <b>"+(crd != null ? crd.Name : ordHeader.Account)+"</b>";
                                                    break;
                                            }
                                            // subtext2 and subtext3 carry the type and GRV number
                                            // that ViewGRV receives on a main click.
                                            eventItem.description = "Number: <b>" + ordHeader.GRVNO + "</b>";
                                            eventItem.description += "<br/>Type: <b>" + ordHeader.TXTP + "</b>";
                                            if (!ordHeader.DocNo.isEmpty()) {
                                                eventItem.description += "<br/>Invoice No.: <b>" + ordHeader.DocNo + "</b>";
                                            }
                                            if (!ordHeader.DOCREFERENCE.isEmpty()) {
                                                eventItem.description += "<br/>Reference: <b>" + ordHeader.DOCREFERENCE + "</b>";
                                            }
                                            if (!ordHeader.DOCDATE.isEmpty()) {
                                                eventItem.description += "<br/>Invoice Date: <b>" + ordHeader.DOCDATE + "</b>";
                                            }
                                            if (!ordHeader.GRVDATE.isEmpty()) {
                                                eventItem.description += "<br/>Date: <b>" + ordHeader.GRVDATE + "</b>";
                                            }
                                            items.add(eventItem);
                                        }
                                    }
                                }
                            }
                        }

                        // Unlike the other sections, orders are skipped entirely when there is no
                        // current user.
                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("ORDERS")){

                            if (curUser != null){
                                // Orders need system setting 935 and till access flag 21 both set
                                // to "Y".
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,935).equalsIgnoreCase("Y") && Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y")) {

                                    HashMap<String, String> opts = new HashMap<>();
                                    opts.put("SalesRep", curUser.DEFSALESREP);
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                                        opts.put("WH", curUser.DEFWH);
                                    }
                                    // Sales orders and quotations are searched with status codes
                                    // 0, 3 and 5. Code 3 has no case in the status switch, so it
                                    // is shown raw.
                                    for (DOCHeader ordHeader : DOCDB.searchORDHeaders(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{"DEBSOR", "DEBQOT"}, new String[]{"0", "3", "5"}, "", opts, page, pageSize)) {
                                        ComboItem eventItem = new ComboItem();
                                        eventItem.subtext1 = "ORD";
                                        eventItem.subtext2 = ordHeader.TXTP;
                                        eventItem.subtext3 = ordHeader.DocNo;
                                        eventItem.subtext4 = ordHeader.Status;
                                        eventItem.subtext5 = ordHeader.DocOrigin;
                                        // Copied from the current branch for every order row.
                                        eventItem.subtext6 = curBranch.GENCHATCO;
                                        // Details wins over the type-based title. A row with empty
                                        // Details and a type other than DEBSOR or DEBQOT keeps the
                                        // ComboItem's own default title.
                                        if (!ordHeader.Details.isEmpty()) {
                                            eventItem.title = ordHeader.Details;
                                        } else if(ordHeader.TXTP.equalsIgnoreCase("DEBSOR")) {
                                            eventItem.title = "SALES ORDER #" + ordHeader.DocNo;
                                        } else if(ordHeader.TXTP.equalsIgnoreCase("DEBQOT")) {
                                            eventItem.title = "SALES QUOTATION #" + ordHeader.DocNo;
                                        }
                                        eventItem.description = "Number: <b>" + ordHeader.DocNo + "</b>";
                                        // Status codes are matched case-sensitively here, unlike
                                        // the GRV status above. Any unknown code is printed as is.
                                        switch(ordHeader.Status) {
                                            case "I":
                                                eventItem.description += "<br>Status: <b>IMPORTED</b>";
                                                break;
                                            case "0":
                                                eventItem.description += "<br>Status: <b>OPEN</b>";
                                                break;
                                            case "2":
                                                eventItem.description += "<br>Status: <b>INVOICING</b>";
                                                break;
                                            case "1":
                                                eventItem.description += "<br>Status: <b>PICKING</b>";
                                                break;
                                            case "5":
                                                eventItem.description += "<br>Status: <b>PARTIAL INVOICE</b>";
                                                break;
                                            case "9":
                                                eventItem.description += "<br>Status: <b>CLOSED</b>";
                                                break;
                                            case "A":
                                                eventItem.description += "<br>Status: <b>ACTIVE</b>";
                                                break;
                                            default:
                                                eventItem.description += "<br>Status: <b>" + ordHeader.Status + "</b>";
                                                break;
                                        }
                                        if (!ordHeader.Name.isEmpty()) {
                                            eventItem.description += "<br/>Name: <b>" + ordHeader.Name + "</b>";
                                        }
                                        if (!ordHeader.DocOrigin.isEmpty()) {
                                            eventItem.description += "<br/>Doc. Origin: <b>" + ordHeader.DocOrigin + "</b>";
                                        }
                                        if (!ordHeader.DocOriginRef.isEmpty()) {
                                            eventItem.description += "<br/>Doc. Origin Ref: <b>" + ordHeader.DocOriginRef + "</b>";
                                        }
                                        if (!ordHeader.TranDate.isEmpty()) {
                                            eventItem.description += "<br/>Date: <b>" + ordHeader.TranDate + " " + ordHeader.TranTime + "</b>";
                                        }
                                        items.add(eventItem);
                                    }
                                }
                            }
                        }

                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("ORDPICK")) {
                            // Pick slips are shown for access value "Y" or "S" on flag 139, and
                            // only when system setting 955 is "Y".
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS ,955).equalsIgnoreCase("Y")) {

                                    HashMap<String, String> opts = new HashMap<>();
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS ,948).equalsIgnoreCase("Y")) {
                                        opts.put("WH", curUser.DEFWH);
                                    }
                                    for (ORDPickSlipHdr pickSlipHeader : DOCDB.searchORDPickSlipHdrs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"0"}, "", opts, page, pageSize)) {
                                        ComboItem eventItem = new ComboItem();
                                        eventItem.subtext1 = "ORDPICK";
                                        // The slip number is turned into a string because subtext2
                                        // is what ViewPickSlip receives.
                                        eventItem.subtext2 = "" + pickSlipHeader.PickSlipNo;
                                        eventItem.subtext3 = pickSlipHeader.DocNo;
                                        eventItem.subtext4 = pickSlipHeader.Status;
                                        eventItem.title = "PICKING SLIP FOR " + pickSlipHeader.DocNo;
                                        eventItem.description = "Number: <b>" + pickSlipHeader.PickSlipNo + "</b>";
                                        switch(pickSlipHeader.Status) {
                                            case "9":
                                                eventItem.description += "<br>Status: <b>INVOICED</b>";
                                                break;
                                            case "5":
                                                eventItem.description += "<br>Status: <b>CLOSED</b>";
                                                break;
                                            case "0":
                                                eventItem.description += "<br>Status: <b>OPEN</b>";
                                                break;
                                            default:
                                                eventItem.description += "<br>Status: <b>" + pickSlipHeader.Status + "</b>";
                                                break;
                                        }
                                        if (!pickSlipHeader.CreateDate.isEmpty()) {
                                            eventItem.description += "<br/>Time: <b>" + pickSlipHeader.CreateDate + " " + pickSlipHeader.CreateTime + "</b>";
                                        }
                                        items.add(eventItem);
                                    }
                                }
                            }
                        }

                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("DIARY")) {
                            // Diary entries are limited to today, with today used as both the from
                            // and to date. They need no access flag, and their page and size are
                            // written out as literals.
                            for (SYSDIARY sysEvent : myDB.searchSYSDIARY(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, GENESIS.dateFormat.format(new Date()), GENESIS.dateFormat.format(new Date()), "", 1, 10) ) {
                                ComboItem eventItem = new ComboItem();
                                eventItem.subtext1 = "DIARY";
                                eventItem.subtext2 = sysEvent.ACCOUNT;
                                eventItem.subtext3 = sysEvent.USERCODE;
                                eventItem.subtext4 = sysEvent.ENTRYDATE;
                                eventItem.subtext5 = sysEvent.DUEDATE;
                                eventItem.title = sysEvent.TITLE;
                                // Note text is wrapped at 100 before the account and module lines
                                // are appended.
                                eventItem.description = Utils.WrapText(sysEvent.NOTEPAD, 100);
                                if (!sysEvent.ACCOUNT.isEmpty()) {
                                    eventItem.description += "<br/>Account: <b>"+sysEvent.ACCOUNT+"</b>";
                                }
                                if (!sysEvent.MODCODE.isEmpty()) {
                                    eventItem.description += "<br/>Module Code: <b>"+sysEvent.MODCODE+"</b>";
                                }
                                items.add(eventItem);
                            }
                        }


                        // Items appear in section order: parked sales, GRVs, orders, pick slips,
                        // then diary.
                        RecyclerMainEventsAdapter adapter = new RecyclerMainEventsAdapter(MainActivity.this, items);
                        lstResults.setAdapter(adapter);
                        adapter.setOnItemClickListener(new RecyclerMainEventsAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(View view, ComboItem item) {
                                try {
                                    // Any failure while opening an item is caught so the list
                                    // stays usable.
                                    OpenEventItem(item);
                                } catch (Throwable e) {
                                    e.fillInStackTrace();
                                }
                            }

                            @Override
                            public void onInfoClick(View view, ComboItem item) {
                            }

                            @Override
                            public void onDeleteClick(View view, ComboItem item) {
                            }

                            @Override
                            public void onMainClick(View view, ComboItem item) {

                                // Dispatch is by the section tag in subtext1. PARK and DIARY rows
                                // do nothing on a main click.
                                if (item.subtext1.equalsIgnoreCase("PARK")){

                                }else if (item.subtext1.equalsIgnoreCase("GRV")){
                                    // Stock access is checked again at click time, because the
                                    // list may still show GRVs after the rights have changed.
                                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        ViewGRV(item.subtext2, item.subtext3);
                                    } else {
                                        String error = "You don't have <b>Access Rights</b> for <b>Stock Receipts (GRVs)</b><br/><h2>Access Error</h2>Usergroup: <strong>"+session.USERGROUP+"</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>2</strong><br/>";
                                        dlg.ErrorDialog(error);
                                    }
                                }else if (item.subtext1.equalsIgnoreCase("ORD")){
                                    // subtext2 is the order type (DEBSOR or DEBQOT) and subtext3
                                    // is the document number.
                                    ViewOrder(item.subtext2, item.subtext3);
                                }else if (item.subtext1.equalsIgnoreCase("DIARY")){

                                }else if (item.subtext1.equalsIgnoreCase("ORDPICK")){
                                    ViewPickSlip(item.subtext2);
                                }

                            }

                        });

                        // Title matching is case-sensitive; any other type is shown as given
                        if (etype == null || etype.isEmpty()) {
                            title.setText(Utils.fromHtml("Pending: <b>Events</b>"));
                        } else if (etype.equals("ORDERS")) {
                            title.setText(Utils.fromHtml("Pending: <b>Orders</b>"));
                        }else if (etype.equals("GRV")) {
                            title.setText(Utils.fromHtml("Parked: <b>GRV</b>"));
                        }else if (etype.equals("PARK")) {
                            title.setText(Utils.fromHtml("Parked: <b>Sales</b>"));
                        }else {
                            title.setText(Utils.fromHtml("Pending: <b>" + etype + "</b>"));
                        }
                        // Clears the status view before the dialog is brought up.
                        dlg.StatusView(false, "");
                        // If the dialog is already visible, the contents are refreshed in place
                        // and show is not called again.
                        if (!dialog_browser.isShowing()) {
                            dialog_browser.show();
                        }
                    }
                }catch (Throwable e){
                    // A failure anywhere above stops the build. If it happens before show, the
                    // dialog does not appear, and the exception is not rethrown.
                    e.fillInStackTrace();
                }
            });
        }catch (Throwable e){
            e.fillInStackTrace();
        }
    }

    @Override
    public void Out() {

        // Two exits are offered: "[Close]" only finishes this screen, while "[Logout]" signs out
        // and reopens the loader.
        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
            curActivity.finish();
        });
        btnYes.setOnClickListener(v -> {
            try {
                // The success and error callbacks do the same thing, so a failed sign-out still
                // returns to LoaderActivity with the current MODULE and APPID. Only an exception
                // thrown by the SignOut call itself keeps this screen open and shows a toast.
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // This runs as soon as SignOut returns, whether or not a callback has fired yet. It
            // also runs after the toast.
            dialog.dismiss();
        });

        btnNo.setText("[Close]");
        btnYes.setText("[Logout]");
        title.setText(Utils.fromHtml("Closing"));
        message.setText(Utils.fromHtml("Select Closing Method:"));

        dialog.show();

    }

    void loadHeader_Controls() {
        ImageView btnMenu = (ImageView) findViewById(R.id.btnMenu);
        btnCalendar = (ImageView) findViewById(R.id.btnCalendar);
        txtHeader = (TextView) findViewById(za.co.melsania.genesissystems.R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources()
                .getString(za.co.melsania.genesissystems.R.string.app_name)));
        btnMenu.setOnClickListener(v -> StartMainMenu());
        btnCalendar.setOnClickListener(view -> {
            Intent calendar = new Intent(curActivity, CalenderActivity.class);
            // Launched through launchActivity so the calendar's result comes back to that
            // launcher's callback.
            launchActivity.launch(calendar);
        });
    }

    @Override
    public void updateDisplays() {
        try {
            // Posting to the main looper lets this be called from any thread. The outer try covers
            // only creating the handler and posting. The runnable runs later, outside it.
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        Log.i("HOME LCD DATA", "UPDATE");
                        // Each display is updated inside its own try, so a failure on the
                        // secondary screen does not stop the customer LCD text.
                        if (activate_secondary_screen) {
                            try {
                                if (presentation != null) {
                                    String title = "Welcome To " + GENESIS.CurrentProfile.Name + "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";
                                    // The secondary screen prefers the signed-in user's USERNAME
                                    // and falls back to TILL_USER. Without a till, the name is
                                    // blank and the number shows "N/A".
                                    title += "<br/>Cashier: <b>" + ((curUser != null) ? curUser.USERNAME : TILL_USER) + "</b>";
                                    title += "<br/>TILL: <b>" + ((curPOSTill != null) ? curPOSTill.NAME : "") + " [" + ((curPOSTill != null) ? curPOSTill.TILLNO : "N/A") + "]</b>";
                                    presentation.updateTitle(Utils.fromHtml(title));
                                    // The image is pushed only when system setting 905 is "Y"
                                    // (case-insensitive).
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                                        presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                                    }
                                    presentation.show();
                                }
                            } catch (Exception e1) {
                                e1.fillInStackTrace();
                            }
                        }

                        try {
                            String lcdDiplayText = "Welcome To " + GENESIS.CurrentProfile.Name + "\nShop Code: " + GENESIS.CurrentProfile.S2SCODE;
                            // The customer LCD always shows TILL_USER, not curUser.
                            lcdDiplayText += "\nCashier: " + TILL_USER;
                            lcdDiplayText += "\nTILL: " + (curPOSTill != null ? curPOSTill.NAME : "") + " [" + (curPOSTill != null ? curPOSTill.TILLNO : "N/A") + "]";
                            thirdPartyUtil.showLCDText(lcdDiplayText);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        if (GENESIS.CurrentProfile != null) curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});
                    });

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds one dashboard tile: a rounded card holding an icon, a hidden badge and a bold HTML
     * label. Returns null if anything fails, so callers must check the result.
     */
    CardView GenerateDashButton(String Description, Drawable Image, int BadgeCount) {
        try {
            CardView addCard = new CardView(curActivity);
            // A generated id keeps each tile unique among the views added to the container.
            addCard.setId(View.generateViewId());
            addCard.setVisibility(View.VISIBLE);
            //Add card properties
            int il = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115,
                    getResources().getDisplayMetrics());
            int ih = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    getResources().getDisplayMetrics());
            int im = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            int ip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            int mElev = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());

            FlowLayout.LayoutParams layParam = new FlowLayout.LayoutParams(il, ih);
            layParam.setMargins(im, im, im, im);
            addCard.setLayoutParams(layParam);
            addCard.setCardBackgroundColor(ContextCompat.getColor(curActivity, R.color.colorBackgroundButton));
            addCard.setRadius(ip);
            addCard.setCardElevation(mElev);

            LinearLayout lyContent = new LinearLayout(curActivity);
            lyContent.setOrientation(LinearLayout.VERTICAL);
            lyContent.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layParam2.setMargins(2, 2, 2, 2);
            lyContent.setLayoutParams(layParam2);

            FrameLayout lyIcon = new FrameLayout(curActivity);
            FrameLayout.LayoutParams layParam3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layParam3.setMargins(2, 2, 2, 2);
            lyIcon.setLayoutParams(layParam3);
            lyIcon.setForegroundGravity(Gravity.CENTER);

            ImageView dashIcon = new ImageView(curActivity);
            FrameLayout.LayoutParams layParam4 = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics()));
            layParam4.gravity = Gravity.CENTER;
            dashIcon.setLayoutParams(layParam4);
            dashIcon.setImageDrawable(Image);
            // The label below the icon carries the text, so the icon is skipped by accessibility
            // services.
            dashIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            TextView dashBadge = new TextView(curActivity);
            // BadgeCount is used only as the badge's view id, not as its text. The badge starts
            // GONE.
            dashBadge.setId(BadgeCount);
            FrameLayout.LayoutParams layParam5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
            dashBadge.setLayoutParams(layParam5);
            ((FrameLayout.LayoutParams) dashBadge.getLayoutParams()).setMarginEnd((int) getResources().getDimension(R.dimen.padd5));
            dashBadge.setBackground(ContextCompat.getDrawable(curActivity, R.drawable.item_count_accent));
            dashBadge.setTextColor(ContextCompat.getColor(curActivity, R.color.colorWhite));
            dashBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            dashBadge.setVisibility(View.GONE);

            lyIcon.addView(dashIcon);
            lyIcon.addView(dashBadge);

            TextView dashLabel = new TextView(curActivity);
            LinearLayout.LayoutParams layParam6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dashLabel.setLayoutParams(layParam6);
            dashLabel.setText(Utils.fromHtml(Description));
            dashLabel.setTextColor(ContextCompat.getColor(curActivity, R.color.colorTextBtn));
            dashLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            dashLabel.setTypeface(dashLabel.getTypeface(), Typeface.BOLD);

            lyContent.addView(lyIcon);
            lyContent.addView(dashLabel);

            addCard.addView(lyContent);

            return addCard;
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        }
    }

    void loadMain_Controls() {
        vwContainer = (org.apmem.tools.layouts.FlowLayout) findViewById(R.id.vwContainer);
        RecyclerView lstEvents = (RecyclerView) findViewById(R.id.lstEvents);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        picMain = (ImageView) findViewById(R.id.picMain);
        TextView vwMenuCount = (TextView) findViewById(R.id.badgeMenu);
        btnEvents = (Button) findViewById(R.id.btnEvents);
        vwNetworkStatus = (TextView) findViewById(za.co.melsania.genesissystems.R.id.vwNetworkStatus);
        lblVersion = (TextView) findViewById(R.id.lblVersion);

        lstEvents.setLayoutManager(new LinearLayoutManager(this));
        lstEvents.setItemAnimator(new DefaultItemAnimator());


        //Initialize DB
        DB_INI();

        // Tapping the network status and tapping the version label start the same update check.
        vwNetworkStatus.setOnClickListener(v -> GENESIS.CheckUpdates(false, curActivity,
                myDB, GENESIS.CURRENT_APPID));
        lblVersion.setOnClickListener(v -> GENESIS.CheckUpdates(false, curActivity,
                myDB, GENESIS.CURRENT_APPID));
        // Both the events button and the main picture open MoreEvents with an empty argument.
        btnEvents.setOnClickListener(view -> MoreEvents(""));
        picMain.setOnClickListener(view -> MoreEvents(""));

        SetupPage(0);

        IniStatus();

        // updateUtil may be null, in which case the in-app update setup is skipped.
        if (updateUtil != null) {
            updateUtil.inAppSetup();
        }

    }

    // Reloads the header, checks for a new app version, shows or hides the dashboard
    // buttons by user access and settings, and reopens a forced document in the terminal.
    @Override
    public void RefreshWindow()  {
        try {
            dlg.StatusView(true, "Loading Widgets...");
            // Everything inside touches views, so it runs as a message on the main looper. Posting
            // also lets the "Loading Widgets..." status show before the work starts.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                try {
                    // Without a current profile nothing is refreshed. The header, the cards and
                    // the redirect all read from it.
                    if (GENESIS.CurrentProfile == null) return;

                    // The session is rebuilt on every refresh, so the safe-mode flag and the
                    // forced document are read fresh each time.
                    session = new LOCAL_SESSION(MainActivity.this.curActivity);
                    purchase_url_host = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 897);
                    String purchase_url_co = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 896);
                    // An empty company code blanks the purchase URL entirely, even when a host is
                    // set. Otherwise the query is appended to the host. For example, host "h",
                    // code "X" and S2S code "Y" give "h?c=X&s2s=Y".
                    if (purchase_url_co.isEmpty()) {
                        purchase_url_host = "";
                    } else {
                        purchase_url_host = purchase_url_host + "?c=" + purchase_url_co + "&s2s=" + GENESIS.CurrentProfile.S2SCODE;
                    }

                    PRINTER_DEVICE=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
                    // Only "Y", in any case, turns slip-cut prompting on. An empty or any other
                    // value leaves it off.
                    ASK_TO_CUT_SLIP=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,40).equalsIgnoreCase("Y") ? true : false;


                    // The user line falls back to TILL_USER when no SysUser is loaded.
                    String ini =  "<font>USER:</font> <b>" + (curUser!=null ? curUser.USERNAME : TILL_USER) + "</b>";
                    // The till line reads " [N/A]" when no till is loaded. This keeps the header
                    // readable before a till is chosen.
                    ini = ini.concat("<br/><font>TILL:</font> <b>").concat((curPOSTill != null? curPOSTill.NAME : "") + " [" + (curPOSTill != null ? curPOSTill.TILLNO : "N/A") + "]</b>");
                    // Safe mode replaces the cash-up number in the header, because there is no
                    // cash-up session to show.
                    ini = ini.concat("<br/><font'>CASH-UP:</font> <b>" + (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") ? "(SAFE MODE)" : (curPOSTill != null ? curPOSTill.CASHUPNO : "N/A")) + "</b>");
                    String server_url = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905);
                    // The main picture is loaded from the 360 image URL only when setting 905 is
                    // exactly "Y", in any case.
                    if (server_url.equalsIgnoreCase("Y"))
                        Utils.DisplayImage(MainActivity.this.curActivity, GENESIS.Full_IMAGE_URL_360, MainActivity.this.picMain);
                    txtTitle.setText(Utils.fromHtml(ini));
                    MainActivity.this.lblVersion.setText(Utils.fromHtml("V" + GENESIS.APP_VERSION));



                    // With a branch loaded, the header shows its name, then the S2S code in
                    // brackets, or the branch code when the S2S code is empty. Without a branch,
                    // it falls back to the profile's company and branch as "CO/BRANCH".
                    MainActivity.this.txtHeader.setText(Utils.fromHtml("<strong>" + (curBranch != null ? curBranch.BRName + "[" + (GENESIS.CurrentProfile.S2SCODE.isEmpty() ? curBranch.Branch : GENESIS.CurrentProfile.S2SCODE) + "]" : GENESIS.CurrentProfile.CO + "/" + GENESIS.CurrentProfile.BRANCH) + "</strong>"));


                    boolean CHECK_APP_UPDATE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100).equalsIgnoreCase("Y") ? true : false;
                    if (!CHECK_APP_UPDATE) {
                        // INI_UPDATE decides between the version check and the what's-new display.
                        // The what's-new display is shown when it is false.
                        if (MainActivity.this.INI_UPDATE) {

                            boolean USE_PLAY_STORE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 102).equalsIgnoreCase("Y") ? true : false;
                            // The version comparison only happens when store updates are on and
                            // version control is not disabled. When store updates are off, the
                            // what's-new notes are shown instead.
                            if (USE_PLAY_STORE) {
                                boolean DISABLE_VERSION_CONTROL = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 891).equalsIgnoreCase("Y") ? true : false;
                                if (!DISABLE_VERSION_CONTROL) {
                                    String str_version = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 101);

                                    // The forced notes for the published version are loaded before
                                    // the comparison and handed to the update dialog.
                                    List<AppNote> new_notes = myDB.getAppNotes_Force(GENESIS.CURRENT_APPID, str_version, "0");
                                    // Only a strictly newer published version prompts, compared part
                                    // by part ("2.1" is newer than "1.0.5"). An equal or older one
                                    // shows nothing.
                                    if (GENESIS.NewerVersion(str_version, GENESIS.APP_VERSION)) {   //Alert Message to Update
                                        String playURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                        String message = "New Version Is Available <b>" + str_version + "</b>.<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";

                                        dlg.NewVersionDialog(MainActivity.this, myDB, message, new_notes, playURL, GENESIS.CURRENT_APPID, update_apk, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {
                                                dlg.ErrorDialog(e.getMessage());
                                            }

                                            // Closing the update dialog does nothing more, so the
                                            // dashboard continues as loaded.
                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                    }
                                }
                            } else {
                                GENESIS.WhatsNew(MainActivity.this, myDB, GENESIS.CURRENT_APPID, GENESIS.CURRENT_APPID);
                            }
                        } else
                            GENESIS.WhatsNew(MainActivity.this, myDB, GENESIS.CURRENT_APPID, GENESIS.CURRENT_APPID);
                    }


                    // Access flags count as granted for "Y" or "S", compared case-insensitively.
                    // Anything else, including an empty string, denies access. This cash-up flag
                    // gates only the quick-sale and cash-sale cards; the cards further down this
                    // block ignore it.
                    boolean CASHUP_USER_ENABLED=Utils.Number_Map_String(GENESIS.USER_TIL_Access,2).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access,2).equalsIgnoreCase("S") ? true : false;
                    // In safe mode this whole block is skipped, so no till card in it is added or
                    // removed. Cards built on an earlier refresh stay as they were.
                    if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                        if (CASHUP_USER_ENABLED) {
                            // Quick sale needs both the user's app access entry 6 and system
                            // setting 920.
                            boolean QUICKSALE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_APP_Access, 6).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_APP_Access, 6).equalsIgnoreCase("S") ? true : false;
                            boolean QUICKSALE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 920).equalsIgnoreCase("Y") ? true : false;

                            if (QUICKSALE_USER_ENABLED && QUICKSALE_ENABLED) {
                                // A card is only built while its field is null, so calling
                                // RefreshWindow again never stacks a second copy. Because addView
                                // appends, a card enabled on a later refresh lands at the end of
                                // the flow, not in its first-run place.
                                if (btnNewQuickSale == null) {
                                    btnNewQuickSale = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.quick_sale)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.lightning), 10000 + 7);
                                    // GenerateDashButton may return null. In that case nothing is
                                    // added and the field stays null, so the next refresh tries to
                                    // build the card again.
                                    if (btnNewQuickSale != null) {
                                        vwContainer.addView(btnNewQuickSale);
                                        btnNewQuickSale.setOnClickListener(v -> {
                                            StartQuickSale(false);
                                        });
                                    }
                                }
                            } else {
                                if (btnNewQuickSale != null) {
                                    vwContainer.removeView(btnNewQuickSale);
                                    btnNewQuickSale = null;
                                }
                            }


                            // Despite its name, this flag reads only a system setting. Beyond the
                            // cash-up access checked above, no user access entry gates the
                            // cash-sale card.
                            boolean CASHSALE_USER_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 921).equalsIgnoreCase("Y") ? true : false;
                            if (CASHSALE_USER_ENABLED) {
                                if (btnNewCashSale == null) {
                                    btnNewCashSale = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.cash_sale)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.cash_money_pay), 10000 + 8);
                                    if (btnNewCashSale != null) {
                                        vwContainer.addView(btnNewCashSale);
                                        btnNewCashSale.setOnClickListener(v -> {
                                            StartCashSale(false);
                                        });
                                        // A long press on the cash-sale card opens the
                                        // parked-document events instead of starting a sale.
                                        btnNewCashSale.setOnLongClickListener(v -> {
                                            MoreEvents("PARK");
                                            return true;
                                        });
                                    }
                                }
                            } else {
                                if (btnNewCashSale != null) {
                                    vwContainer.removeView(btnNewCashSale);
                                    btnNewCashSale = null;
                                }
                            }
                        } else {
                            if (btnNewCashSale != null) {
                                vwContainer.removeView(btnNewCashSale);
                                btnNewCashSale = null;
                            }
                            if (btnNewQuickSale != null) {
                                vwContainer.removeView(btnNewQuickSale);
                                btnNewQuickSale = null;
                            }
                        }

                        boolean CASHRETURN_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("S") ? true : false;
                        boolean  CASHRETURN_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 923).equalsIgnoreCase("Y") ? true : false;
                        if (CASHRETURN_USER_ENABLED && CASHRETURN_ENABLED) {
                            if (btnNewCashReturn == null) {
                                btnNewCashReturn = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.cash_return)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.returns_64), 10000 + 10);
                                if (btnNewCashReturn != null) {
                                    vwContainer.addView(btnNewCashReturn);
                                    btnNewCashReturn.setOnClickListener(v -> {
                                        StartCashReturns(false);
                                    });
                                }
                            }
                        } else {
                            if (btnNewCashReturn != null) {
                                vwContainer.removeView(btnNewCashReturn);
                                btnNewCashReturn = null;
                            }
                        }


                        boolean ACCOUNTSALE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("S") ? true : false;
                        boolean ACCOUNTSALE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 922).equalsIgnoreCase("Y") ? true : false;
                        if (ACCOUNTSALE_USER_ENABLED && ACCOUNTSALE_ENABLED) {
                            if (btnNewAccountSale == null) {
                                btnNewAccountSale = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.account_sale)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.ic_home_accountsale_1x), 10000 + 9);
                                if (btnNewAccountSale != null) {
                                    vwContainer.addView(btnNewAccountSale);
                                    btnNewAccountSale.setOnClickListener(v -> {
                                        // "POSASL" is one of the types the forced-document
                                        // redirect below reopens in the terminal.
                                        StartAccountForm("POSASL", false);
                                    });

                                    // The account-sale card shares the same long-press
                                    // parked-document events as cash sale.
                                    btnNewAccountSale.setOnLongClickListener(v -> {
                                        MoreEvents("PARK");
                                        return true;
                                    });
                                }

                            }
                        } else {
                            if (btnNewAccountSale != null) {
                                vwContainer.removeView(btnNewAccountSale);
                                btnNewAccountSale = null;
                            }
                        }


                        boolean ACCOUNTRETURN_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("S") ? true : false;
                        boolean ACCOUNTRETURN_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 937).equalsIgnoreCase("Y") ? true : false;
                        if (ACCOUNTRETURN_USER_ENABLED && ACCOUNTRETURN_ENABLED) {
                            if (btnNewAccountReturn == null) {
                                btnNewAccountReturn = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.account_return)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.returns_64), 10000 + 14);
                                if (btnNewAccountReturn != null) {
                                    vwContainer.addView(btnNewAccountReturn);
                                    btnNewAccountReturn.setOnClickListener(v -> {
                                        // Account returns start the same account form with type
                                        // "POSART".
                                        StartAccountForm("POSART", false);
                                    });
                                }
                            }
                        } else {
                            if (btnNewAccountReturn != null) {
                                vwContainer.removeView(btnNewAccountReturn);
                                btnNewAccountReturn = null;
                            }
                        }


                        boolean ORDER_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("S") ? true : false;
                        boolean ORDER_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 935).equalsIgnoreCase("Y") ? true : false;
                        if (ORDER_USER_ENABLED && ORDER_ENABLED) {

                            if (btnOrders == null) {
                                btnOrders = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.orders_quote)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.shopping_cart_64), 10000 + 2);
                                if (btnOrders != null) {
                                    vwContainer.addView(btnOrders);
                                    btnOrders.setOnClickListener(v -> {
                                        StartOrder(false);
                                    });

                                    // A long press on the orders card opens the order events
                                    // rather than a new order.
                                    btnOrders.setOnLongClickListener(v -> {
                                        MoreEvents("ORDERS");
                                        return true;
                                    });


                                }
                            }
                        } else {
                            if (btnOrders != null) {
                                vwContainer.removeView(btnOrders);
                                btnOrders = null;
                            }
                        }


                        boolean ORDERPICK_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S") ? true : false;
                        boolean ORDERPICK_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 955).equalsIgnoreCase("Y") ? true : false;
                        if (ORDERPICK_USER_ENABLED && ORDERPICK_ENABLED) {
                            if (btnOrderPicking == null) {
                                btnOrderPicking = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.order_picking)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.shopping_cart_pick_64), 10000 + 18);
                                if (btnOrderPicking != null) {
                                    vwContainer.addView(btnOrderPicking);
                                    btnOrderPicking.setOnClickListener(v -> {
                                        StartOrderPick(false);
                                    });
                                    // A long press on the order-picking card opens the picking
                                    // events.
                                    btnOrderPicking.setOnLongClickListener(v -> {
                                        MoreEvents("ORDPICK");
                                        return true;
                                    });
                                }
                            }
                        } else {
                            if (btnOrderPicking != null) {
                                vwContainer.removeView(btnOrderPicking);
                                btnOrderPicking = null;
                            }
                        }


                        boolean ACCOUNTPAYMENT_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("S") ? true : false;
                        boolean ACCOUNTPAYMENT_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 928).equalsIgnoreCase("Y") ? true : false;
                        if (ACCOUNTPAYMENT_USER_ENABLED && ACCOUNTPAYMENT_ENABLED) {
                            if (btnNewAccountPayment == null) {
                                btnNewAccountPayment = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.account_payment)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.profits_payments), 10000 + 13);
                                if (btnNewAccountPayment != null) {
                                    vwContainer.addView(btnNewAccountPayment);
                                    btnNewAccountPayment.setOnClickListener(v -> {
                                        StartAccountPayment();
                                    });

                                }
                            }
                        } else {
                            if (btnNewAccountPayment != null) {
                                vwContainer.removeView(btnNewAccountPayment);
                                btnNewAccountPayment = null;
                            }
                        }

                        boolean PAYOUT_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("S") ? true : false;
                        boolean PAYOUT_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 925).equalsIgnoreCase("Y") ? true : false;
                        if (PAYOUT_USER_ENABLED && PAYOUT_ENABLED) {
                            if (btnExpense == null) {
                                btnExpense = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.payouts)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.ic_home_expense_1x), 10000 + 1);
                                if (btnExpense != null) {
                                    vwContainer.addView(btnExpense);
                                    btnExpense.setOnClickListener(v -> {
                                        PromptExpense();
                                    });
                                }
                            }
                        } else {
                            if (btnExpense != null) {
                                vwContainer.removeView(btnExpense);
                                btnExpense = null;
                            }
                        }
                    }

                    {
                        // Supplier payment reads the creditor access map, not the till map used
                        // above.
                        boolean SUPPLIERPAYMENT_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("S") ? true : false;
                        boolean SUPPLIERPAYMENT_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 949).equalsIgnoreCase("Y") ? true : false;
                        if (SUPPLIERPAYMENT_USER_ENABLED && SUPPLIERPAYMENT_ENABLED) {
                            if (btnNewSupplierPayment == null) {
                                btnNewSupplierPayment = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.supplier_payment)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.profits_payments), 10000 + 16);
                                if (btnNewSupplierPayment != null) {
                                    vwContainer.addView(btnNewSupplierPayment);
                                    btnNewSupplierPayment.setOnClickListener(v -> {
                                        StartSupplierPayment();
                                    });
                                }
                            }
                        } else {
                            if (btnNewSupplierPayment != null) {
                                vwContainer.removeView(btnNewSupplierPayment);
                                btnNewSupplierPayment = null;
                            }
                        }


                        boolean STKRECEIVE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S") ? true : false;
                        boolean  STKRECEIVE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 924).equalsIgnoreCase("Y") ? true : false;
                        if (STKRECEIVE_USER_ENABLED && STKRECEIVE_ENABLED) {
                            if (btnGRV == null) {
                                btnGRV = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_receiving)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.delivery_bosvgrepo_com), 10000 + 3);
                                if (btnGRV != null) {
                                    vwContainer.addView(btnGRV);
                                    btnGRV.setOnClickListener(v -> {
                                        StartGRV(false);
                                    });
                                    // A long press on stock receiving opens the receiving events.
                                    btnGRV.setOnLongClickListener(v -> {
                                        MoreEvents("GRV");
                                        return true;
                                    });
                                }
                            }

                            // The stock-return card has no gate of its own. It is built and
                            // removed together with the stock-receiving card under the same two
                            // flags.
                            if (btnGRV_Return == null) {
                                btnGRV_Return = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_return)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.return_box_64), 10000 + 3);
                                if (btnGRV_Return != null) {
                                    vwContainer.addView(btnGRV_Return);
                                    btnGRV_Return.setOnClickListener(v -> {
                                        StartGRVReturn(false);
                                    });
                                }
                            }
                        } else {
                            if (btnGRV != null) {
                                vwContainer.removeView(btnGRV);
                                btnGRV = null;
                            }

                            if (btnGRV_Return != null) {
                                vwContainer.removeView(btnGRV_Return);
                                btnGRV_Return = null;
                            }
                        }


                        boolean STKADJUST_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("S") ? true : false;
                        boolean STKADJUST_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 940).equalsIgnoreCase("Y") ? true : false;
                        if (STKADJUST_USER_ENABLED && STKADJUST_ENABLED) {
                            if (btnAdjStock == null) {
                                // This label is a literal with a line break, not a string
                                // resource.
                                btnAdjStock = GenerateDashButton(Utils.fromWhatsapp("Stock<br/>Adjustment"), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.adjustments), 10000 + 6);
                                if (btnAdjStock != null) {
                                    vwContainer.addView(btnAdjStock);
                                    btnAdjStock.setOnClickListener(v -> {
                                        StartStockAdjust(false);
                                    });
                                }
                            }
                        } else {
                            if (btnAdjStock != null) {
                                vwContainer.removeView(btnAdjStock);
                                btnAdjStock = null;
                            }
                        }


                        boolean STKTAKE_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("S") ? true : false;
                        boolean STKTAKE_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 941).equalsIgnoreCase("Y") ? true : false;
                        if (STKTAKE_USER_ENABLED && STKTAKE_ENABLED) {
                            if (btnStockTake == null) {
                                btnStockTake = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_taking)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.stocktaking_64), 10000 + 4);
                                if (btnStockTake != null) {
                                    vwContainer.addView(btnStockTake);
                                    btnStockTake.setOnClickListener(v -> {
                                        StartStockTaking(false);
                                    });
                                }
                            }
                        } else {
                            if (btnStockTake != null) {
                                vwContainer.removeView(btnStockTake);
                                btnStockTake = null;
                            }
                        }


                        boolean ONLINEPURCH_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_PUR_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_PUR_Access, 1).equalsIgnoreCase("S") ? true : false;
                        boolean ONLINEPURCH_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 927).equalsIgnoreCase("Y") ? true : false;
                        if (ONLINEPURCH_USER_ENABLED && ONLINEPURCH_ENABLED) {
                            if (btnOnlineOrder == null) {
                                btnOnlineOrder = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.stock_purchasing)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.buying), 10000 + 12);
                                if (btnOnlineOrder != null) {
                                    vwContainer.addView(btnOnlineOrder);
                                    btnOnlineOrder.setOnClickListener(v -> {
                                        OpenOnlinePurchasing();
                                    });
                                }
                            }
                        } else {
                            if (btnOnlineOrder != null) {
                                vwContainer.removeView(btnOnlineOrder);
                                btnOnlineOrder = null;
                            }
                        }



                        // Map view is the one card in this block that still needs a cash-up
                        // session. In safe mode it is neither added nor removed.
                        if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                            boolean MAPVIEW_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 954).equalsIgnoreCase("Y") ? true : false;
                            if (MAPVIEW_ENABLED) {
                                if (btnMapView == null) {
                                    btnMapView = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.map_view)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.map_location_64), 10000 + 17);
                                    if (btnMapView != null) {
                                        vwContainer.addView(btnMapView);
                                        btnMapView.setOnClickListener(v -> {
                                            OpenMapView();
                                        });
                                    }
                                }
                            } else {
                                if (btnMapView != null) {
                                    vwContainer.removeView(btnMapView);
                                    btnMapView = null;
                                }
                            }
                        }
                    }

                    {
                        // The admin card depends only on the user's till access entry 33, with no
                        // system setting and no safe-mode check.
                        boolean ADMIN_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("S") ? true : false;
                        if (ADMIN_USER_ENABLED) {
                            if (btnAdmin == null) {
                                btnAdmin = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.administrator)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.ic_home_admin_1x), 10000 + 5);
                                if (btnAdmin != null) {
                                    vwContainer.addView(btnAdmin);
                                    btnAdmin.setOnClickListener(v -> {
                                        StartAdmin();
                                    });
                                }
                            }
                        } else {
                            if (btnAdmin != null) {
                                vwContainer.removeView(btnAdmin);
                                btnAdmin = null;
                            }
                        }

                        // Auto cash-up depends only on system setting 106, with no per-user access
                        // check.
                        boolean AUTO_CASHUP_ENABLED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y") ? true : false;
                        if (AUTO_CASHUP_ENABLED) {
                            if (btnAutoCashUp == null) {
                                btnAutoCashUp = GenerateDashButton(Utils.fromWhatsapp(getString(R.string.auto_cashup)), Utils.getDrawable(MainActivity.this.curActivity, R.drawable.till_terminal), 10000 + 19);
                                if (btnAutoCashUp != null) {
                                    vwContainer.addView(btnAutoCashUp);
                                    btnAutoCashUp.setOnClickListener(v -> {
                                        PromptAutoCashup();
                                    });
                                }
                            }
                        } else {
                            if (btnAutoCashUp != null) {
                                vwContainer.removeView(btnAutoCashUp);
                                btnAutoCashUp = null;
                            }
                        }


                        // The diary access only shows or hides the calendar icon. Unlike the
                        // cards, the icon is never added or removed.
                        boolean DIARY_USER_ENABLED = Utils.Number_Map_String(GENESIS.USER_APP_Access, 4).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_APP_Access, 4).equalsIgnoreCase("S") ? true : false;
                        if (DIARY_USER_ENABLED) {
                            btnCalendar.setVisibility(View.VISIBLE);
                        } else {
                            btnCalendar.setVisibility(View.GONE);
                        }

                        // Notifications and displays are refreshed after all cards are settled, so
                        // they see the final card set.
                        DisplayNoti();
                        updateDisplays();
                        // A failed profile check stops the refresh before the till-usage check and
                        // the terminal redirect.
                        boolean check = CheckUserProfile();
                        if (!check) return;

                        if(!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                            boolean CHECK_USER_TILL_USED = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 14).equalsIgnoreCase("Y") ? true : false;
                            if (CHECK_USER_TILL_USED) {
                                // When setting 14 is "Y", the till must not be held by a different
                                // user code. On a clash the user is shown who holds it, and Out()
                                // runs whether the dialog closes or errors.
                                SysUser usr = myDB.getSysUser_ByTill(curPOSTill.TILLNO);
                                if (usr != null && !usr.USERCODE.equalsIgnoreCase(curUser.USERCODE)) {
                                    String message = "Whoops, It Looks Like Till Number(<strong>" + curPOSTill.TILLNO + "</strong>) Is Used By Other User(<strong>" + usr.USERCODE + " - " + usr.USERNAME + "</strong>)!!";
                                    dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            Out();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Out();
                                        }
                                    });
                                    // Returning here skips the terminal redirect and leaves the
                                    // loading status to the dialog path.
                                    return;
                                }
                            }
                        }

                        //*** REDIRECT TO TERMINAL
                        try {
                            // Reopening the terminal needs all three conditions: the session marks
                            // the document as forced, the number is non-empty, and it does not
                            // start with "-". Any one failing leaves the user on the dashboard.
                            if (session.CURRENT_DOCNO_FORCE && !session.CURRENT_DOCNO.isEmpty() && !session.CURRENT_DOCNO.startsWith("-")) {
                                // Only these six transaction types reopen in the terminal. A
                                // forced document of any other type is left alone.
                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("DEBSOR")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("DEBQOT")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("POSCSR")
                                        || session.CURRENT_TXTP.equalsIgnoreCase("POSART")
                                ) {

                                    // This type record is read from the "POS" module. It is only
                                    // passed on in the else branch below, where the session's own
                                    // module is not used.
                                    SysTxTp txtp_terminal = myDB.getSysTxtp("POS", session.CURRENT_TXTP);

                                    Intent i = new Intent(curActivity, TerminalActivity.class);
                                    i.putExtra("POSTILL", curPOSTill);
                                    i.putExtra("USERGROUP", curUserGroup);
                                    // The intent always carries the till and user group. The
                                    // account and transaction type come from whichever branch is
                                    // taken here.
                                    if (!session.CURRENT_DOCNO.isEmpty()) {
                                        SysTxTp txtp = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                        // The debtor is reloaded for the session's account, using
                                        // today's date formatted by APFormat and turned into an
                                        // int. The result is stored in curDebtor before it goes
                                        // into the intent, so the field and the extra hold the
                                        // same object.
                                        DEBMaster acc = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,session.ACCOUNT,Utils.String2Int(GENESIS.APFormat.format(new Date())),SALE_REP);
                                        curDebtor=acc;

                                        i.putExtra("ACCOUNT", curDebtor);
                                        i.putExtra("TXTP", txtp);
                                    } else {
                                        i.putExtra("ACCOUNT", curDebtorDefault);
                                        i.putExtra("TXTP", txtp_terminal);
                                    }

                                    launchActivity.launch(i);
                                    dlg.StatusView(false, "");
                                }
                            }
                        } catch (Exception e) {
                            // A failure while building or launching the terminal intent is caught
                            // here, so the status view below is still hidden.
                            e.fillInStackTrace();
                        }
                        dlg.StatusView(false, "");
                    }

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the FCM registration token on a background thread and stores it through
     * GENESIS.connection.UpdateFCM. Nothing is reported back to the caller.
     */
    private void getFCMToken() {
        try {
            if (Utils.isGmsAvailable(curActivity)) {
                new Thread(() -> {
                    boolean isAvailable = true;
                    try {
                        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                        int resultCode = availability.isGooglePlayServicesAvailable(curActivity);
                        // Any result other than SUCCESS skips the token request. If this check
                        // throws, isAvailable stays true and the token request is still attempted.
                        if (resultCode != ConnectionResult.SUCCESS) {
                            isAvailable = false;
                            Log.e("FCM", "Google Play Services not supported on this device.");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    if (isAvailable) {
                        try {
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(task -> {
                                        try {
                                            if (!task.isSuccessful()) {
                                                Log.w("FCM", "TOKEN_ERROR:" + task.getException());
                                                return;
                                            }

                                            // Get new FCM registration token
                                            String token = task.getResult();
                                            Log.d("FCM", "Fetching FCM TOKEN:" + token, task.getException());


                                            // Failures inside the callable are caught and turned
                                            // into false, and the observer ignores the value
                                            // either way.
                                            Observable.fromCallable(() -> {
                                                try {
                                                    FirebaseApp app = FirebaseApp.getInstance();
                                                    FirebaseOptions opts = app.getOptions();
                                                    SparseArray<String> db_res = GENESIS.connection.UpdateFCM(myDB, true, token, opts.getProjectId(), "N");
                                                    Log.i("FCM", "Fetching FCM TOKEN: DB:" + Utils.Number_Map_String(db_res, 1));
                                                    return true;
                                                } catch (Exception ex) {
                                                    return false;
                                                }
                                            }).subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<Boolean>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {
                                                        }

                                                        @Override
                                                        public void onNext(Boolean response) {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                        }
                                                    });


                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                    });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            // curActivity is assigned after Binding(), so Binding must not depend on it.
            Binding();
            curActivity = this;
            GENESIS.GetLocation(curActivity);

            // The session and all database helpers are created before DB_INI and the control
            // loaders that follow use them.
            session = new LOCAL_SESSION(MainActivity.this);
            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);

            sDB = new SQLliteDB(curActivity);


            usbPrintersConnections = new UsbPrintersConnections(curActivity);
            btPrintersConnections = new BluetoothPrintersConnections();
            thirdPartyUtil = new ThirdPartyUtil(curActivity);
            // Setting 904 must read "Y" (any case) to enable the secondary screen. The flag is set
            // before SetupSecondaryDisplay runs.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            DB_INI();
            loadHeader_Controls();
            loadMain_Controls();


            // POST_NOTIFICATIONS is a runtime permission only from API 33. Earlier versions grant
            // it at install. The request code is 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
            }


        } catch (Exception e) {
            e.fillInStackTrace();
            // A failure anywhere above stops the rest of the setup block, but MQTT and the service
            // registrations below still run.
            dlg.ErrorDialog(e.getMessage());
        }

        try {
            IniMQTT(MainActivity.class);
            IniAdvertService();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // These registrations run even when the setup block failed and showed its error dialog.
        RegisterStartUpService();
        RegisterService();
        RegisterRabbitMQ();
        getFCMToken();

        // TriggerService is stopped again in onDestroy.
        try {
            startService(new Intent(this, TriggerService.class));
            startService(new Intent(this, MailService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 back navigation goes through this dispatcher callback, while older
                // versions use onBackPressed. Both end in Out().
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::Out
                );
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    void RegisterService() {
        try {
            new Thread(() -> {
                try {

                    // The interval comes from setting 16. Utils.String2Int decides what a missing
                    // or non-numeric value becomes.
                    int serverCallsIn = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 16));
                    Log.i("GENESIS-SYSTEMS", "Server Check Interval:" + serverCallsIn);
                    // The work name includes the current app id, so each app id gets its own named
                    // periodic work.
                    Utils.RegisterServerWork(curActivity, "GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID, serverCallsIn);


                    Utils.RegisterEODServerWork(curActivity, "EOD_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }).start();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    void RegisterOnceService() {
        try {
            new Thread(() -> {
                try {
                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }).start();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    void RegisterStartUpService() {
        try {
            new Thread(() -> {
                try {
                    Utils.RegisterStartupServerWork(curActivity);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // was in transaction reset
        try {
            // The preferences file is named after the app_name string resource, so renaming that
            // resource means a different file.
            SharedPreferences sharedPreferences = getSharedPreferences(
                    curActivity.getResources().getString(R.string.app_name),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Returning to this screen always clears the in-transaction flag. apply() writes it
            // asynchronously.
            editor.putBoolean("IN_TRANSACTION", false);
            editor.apply();
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        // check for changed parameters
        try {
            if (GENESIS.NeedsRestart()) {
                // session can still be null here if onCreate threw before it was assigned.
                if (session == null) {
                    session = new LOCAL_SESSION(curActivity);
                }
                // Parameters are reloaded only when GENESIS reports that they changed.
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

// Register the broadcast receiver to receive intents from the service
        try {
            IntentFilter serviceIntentFilter = new IntentFilter("notification_trigger");
            // The not-exported flag exists from API 33 and keeps broadcasts from other apps out of
            // this receiver. Older versions register without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(NotificationReceiver, serviceIntentFilter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(NotificationReceiver, serviceIntentFilter);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // MQTTTriggers&Notifications
        try {
            IntentFilter filter = new IntentFilter("mqtt_trigger");
            // LocalBroadcastManager delivers only within this process, so the MQTT receivers need
            // no export flag.
            LocalBroadcastManager.getInstance(this).registerReceiver(MQTTReceiver, filter);
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        try {
            IntentFilter filter = new IntentFilter("mqtt_status");
            LocalBroadcastManager.getInstance(this).registerReceiver(MQTTStatus, filter);
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        try {
            IntentFilter filter = new IntentFilter("server_trigger");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(ServerReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(ServerReceiver, filter);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            IntentFilter filter = new IntentFilter("notification_download");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(DownloadReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(DownloadReceiver, filter);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        RegisterNetworkCheck();

        try {
            new Thread(() -> {
                try {
                    // Apply any required update to an active update.
                    if (updateUtil.mAppUpdateManager != null) {
                        updateUtil.mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                                appUpdateInfo -> {
                                    // An update that was already started is resumed with the same
                                    // update type. The result arrives under UpdateUtil.UPDATE_REQUEST_CODE.
                                    if (appUpdateInfo.updateAvailability()
                                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                        // If an in-app update is already running, resume the update.

                                        try {
                                            updateUtil.mAppUpdateManager.startUpdateFlowForResult(
                                                    appUpdateInfo,
                                                    updateUtil.inAppUpdateType,
                                                    MainActivity.this,
                                                    UpdateUtil.UPDATE_REQUEST_CODE);
                                        } catch (IntentSender.SendIntentException e) {
                                            e.fillInStackTrace();
                                        }
                                    }
                                });


                        updateUtil.mAppUpdateManager
                                .getAppUpdateInfo()
                                .addOnSuccessListener(
                                        appUpdateInfo -> {
                                            // A downloaded update waits for the user to confirm
                                            // installation through the snackbar.
                                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                                updateUtil.popupSnackBarForCompleteUpdate();
                                            }
                                        });
                    }
                } catch (Throwable ex) {
                    ex.fillInStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        updateDisplays();
        DisplayNoti();
        Utils.ForceGC();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Databases are closed on every pause, not only when the activity is finished.
        CloseAllDB();

        try {
            // The network receiver and service are stopped only when setting 70 is "Y".
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, and the catch absorbs it.
            String val = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70);
            if (val.equalsIgnoreCase("Y")) {
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        // Each unregister has its own try, so one receiver that was never registered does not stop
        // the others from being removed.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(MQTTReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(MQTTStatus);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            unregisterReceiver(NotificationReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            unregisterReceiver(ServerReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            unregisterReceiver(DownloadReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy() runs first, so the cleanup below must not depend on state the
        // superclass tears down.
        super.onDestroy();
        try {
            CloseAllDB();
            stopService(new Intent(this, TriggerService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            // Removes the install-state listener so the update manager no longer calls back into
            // this destroyed activity.
            if (updateUtil.mAppUpdateManager != null) {
                updateUtil.mAppUpdateManager.unregisterListener(updateUtil.installStateUpdatedListener);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            // The LCD text is cleared before Release() is called.
            thirdPartyUtil.showLCDText("");
            thirdPartyUtil.Release();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (myPrinter != null) {
                myPrinter.closeAll();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // The secondary display is closed last, after the database, service, updater, third-party
        // and printer cleanup.
        CloseSecondaryDisplay();
    }

    //Setup Main Page
    private void SetupPage(int counter){
        // Exceptions thrown before the subscription starts are swallowed at the end, and no retry
        // is scheduled.
        try{
            Log.i("GENESIS-SYSTEMS", "SETUP #"+counter);
            dlg.StatusView(true, "Welcome...");
            // Starts initialisation on the main thread first. The session is created here only
            // when it is null.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {//System NOT Initialized?
                if(session == null) {
                    session = new LOCAL_SESSION(curActivity);
                }
                GENESIS.ini(curActivity, session.APP_ID,session.APP_MODULE);
            }
            myPrinter = new MyPrinter(curActivity);
            // The callable runs on the io scheduler because it reads the databases and may fetch
            // the logo over the network. It returns key 0 as the result code and key 1 as the
            // message, and onNext switches on them on the main thread.
            Observable.fromCallable(() -> {
                SparseArray<String> resp = new SparseArray<>();
                try {
                    if(!session.USERCODE.isEmpty()) {
                        // Initialisation is tried once more. If the profile is still incomplete
                        // after this, the result is "X", which signs the user out.
                        if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {//System NOT Initialized?
                            GENESIS.ini(curActivity, session.APP_ID,session.APP_MODULE);
                        }
                        if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null){//System NOT Initialized?
                            resp.put(0, "X");
                            resp.put(1, "App Profile NOT FOUND");
                            return resp;
                        }
                        curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE); //Get User Profile
                        if(curUser == null){
                            resp.put(0,"X");
                            resp.put(1, "User Not Found!!");
                            return resp;
                        }//Get Local User
                        // Copies the user's default warehouse into the session only when it is
                        // non-empty and differs, ignoring case. It is also saved to the
                        // preferences file named after the library's app_name string so it
                        // survives a restart.
                        if(!curUser.DEFWH.isEmpty() && !curUser.DEFWH.equalsIgnoreCase(session.DEFWH)){
                            session.DEFWH = curUser.DEFWH;
                            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), MODE_PRIVATE).edit();
                            editor.putString("DEFWH", curUser.DEFWH);
                            editor.apply();
                        }
                        // Does the same for the user group. The offline branch below reads the
                        // group through session.USERGROUP, so this update must come first.
                        if(!curUser.USERGROUP.isEmpty() && !curUser.USERGROUP.equalsIgnoreCase(session.USERGROUP)){//Update Local profile
                            session.USERGROUP = curUser.USERGROUP;
                            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), MODE_PRIVATE).edit();
                            editor.putString("USERGROUP", curUser.USERGROUP);
                            editor.apply();
                        }

                        // The current accounting period is today's date, formatted with APFormat
                        // and converted to an int. It is passed to both debtor lookups below.
                        CURRENT_AP = Utils.String2Int( GENESIS.APFormat.format(new Date()));
                        // Loaded before the parameter maps below are read.
                        GENESIS.LoadLocalParameters(curActivity);

                        // Only the two offline relationships load the group, till, branch and
                        // debtor here. Under any other relationship those fields keep their
                        // earlier values, which may be null. A null till then ends setup with
                        // X-TILL.
                        switch (GENESIS.SERVER_RELATIONSHIP){
                            case Offline_Manual:
                            case Offline_Auto:
                                curUserGroup = myDB.getSysUserGroup(GENESIS.CurrentProfile.CO, session.USERGROUP);
                                if(curUserGroup == null) { //Check user group
                                    resp.put(0, "707");
                                    resp.put(1, "User Group["+session.USERGROUP+"] Not Found!!");
                                    return resp;
                                }
                                if(curUser != null)            //Check till number from user
                                    curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
                                TILL_USER = session.USERCODE;
                                // A user code shorter than 2 characters gets the till number
                                // appended. For example, user "5" on till "03" gives TILL_USER
                                // "503".
                                if(curPOSTill != null && TILL_USER.length() < 2) TILL_USER += curPOSTill.TILLNO;

                                curBranch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                                // SALE_REP is set further down, so this lookup uses the value it
                                // held before this attempt.
                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);//Get default cash account
                                // If the session's default account gives no debtor, the account
                                // code at key 76 of CO_Param replaces it. An empty Account from
                                // that second lookup ends setup with 707.
                                if (curDebtor == null || curDebtor.Account.isEmpty()) {//Try the company default debtor
                                    session.DEFACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);//Save from User default Profile
                                    curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);//Get default cash account
                                    if (curDebtor != null && curDebtor.Account.isEmpty()) {
                                        curDebtor = null;
                                        resp.put(0, "707");
                                        resp.put(1, "Debtor ["+session.DEFACCOUNT+"] Not Found!!");
                                        return resp;
                                    }else{
                                        // Persists the replaced default account for later
                                        // sessions.
                                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), MODE_PRIVATE).edit();
                                        editor.putString("DEFACCOUNT", session.DEFACCOUNT);
                                        editor.apply();
                                    }
                                }
                                curDebtorDefault = curDebtor;

                                break;
                            default:
                                break;
                        }

                        //START USER DETAILS
                        PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                        // Falls back to price code "01" when branch parameter 6 is empty.
                        if(PRICECODE.isEmpty())PRICECODE = "01";
                        // A missing till, or one with no STATUS, gives X-TILL. The message shows
                        // the user's default till number, or nothing if there is no user.
                        if(curPOSTill == null || curPOSTill.STATUS == null){
                            resp.put(0, "X-TILL");
                            resp.put(1, "Till["+((curUser != null)? curUser.DEFTILLNO: "")+"] Not Found!!");
                        }else if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                            resp.put(0, "0");
                            resp.put(1, "Done!!");
                        }else{
                            //Check status of till
                            resp = TILL_UTIL.CheckTillStatus(curActivity, session, curPOSTill, curUserGroup, myDB, DOCDB);
                            if (Utils.Number_Map_String(resp, 0).equalsIgnoreCase("0")){
                                // Only users in a group of type "T" can be locked. Other group
                                // types go straight to "0".
                                if(curUserGroup.GroupType.equalsIgnoreCase("T")){ //Check if is Till User Profile(Not Management)
                                    // When USER_TIL_Param 34 is "L", the lockTill result replaces
                                    // resp. That result may be code "1", which opens LockActivity.
                                    if(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 34).equalsIgnoreCase("L")) //Locking Feature Enable?
                                        resp = lockTill();//Lock Before Opening New Cash Session
                                    else {
                                        resp.put(0, "0");
                                        resp.put(1, "Done!!");
                                    }
                                }else {
                                    resp.put(0, "0");
                                    resp.put(1, "Done!!");
                                }
                            }else if (Utils.Number_Map_String(resp, 0).equalsIgnoreCase("2")){//No cash up session open?
                                // Marks the till closed with cash-up 0. OpenTillActivity receives
                                // this object when code "2" is handled.
                                curPOSTill.STATUS = "C";
                                curPOSTill.CASHUPNO = 0;
                            }
                        }
                        //END USER DETAILS
                    }else{
                        resp.put(0,"X");
                        resp.put(1,"User code missing");
                    }

                    // This step runs whenever no early return happened, including after X-TILL or
                    // a till-status failure. The user's DEFSALESREP is preferred, and
                    // session.SALESREP is used when that leaves SALE_REP null or empty.
                    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 959).equalsIgnoreCase("Y")){ //Checking Setting Sales Rep
                        if(curUser != null && curUser.DEFSALESREP != null)
                            SALE_REP = curUser.DEFSALESREP;

                        if(SALE_REP == null || SALE_REP.isEmpty())
                            SALE_REP = session.SALESREP;

                    }

                    //Getting logo
                    try{ //Check If Parameter 956 Require Logo Printed
                        // The logo is fetched only when setting 956 is "Y", at a height of 100 px.
                        // Any failure is swallowed, so setup still finishes without a logo.
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")){
                            String url = GENESIS.connection.ServerURL+"V2/LOCAL-IMAGE/"+GENESIS.CURRENT_APPID+"/IMAGESMALL?h=100";//100px height
                            STORE_LOGO = Utils.getBitmapFromURL(url + "&client="+GENESIS.CurrentProfile.ServerCode+"&co=" + GENESIS.CurrentProfile.CO+ "&branch=" + GENESIS.CurrentProfile.BRANCH);//Get Company Logo

                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }catch (Throwable t){
                    t.fillInStackTrace();
                    resp.put(0, "E-0006");
                    resp.put(1, "Whoops, Something went wrong with page load...try again!");
                }
                return resp;
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SparseArray<String> resp) {
                    try {
                        // Codes missing from the array come back as empty strings. An empty code
                        // is handled as an error that signs the user out.
                        String error_code = Utils.Number_Map_String(resp, 0);
                        String message = Utils.Number_Map_String(resp, 1);

                        // Any response without a code ends here. Closing the dialog, or a dialog
                        // error, signs out and reloads LoaderActivity.
                        if(error_code.isEmpty()){
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog("[error_code]"+message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    // LoaderActivity is opened with the current module and app id
                                    // whether sign-out succeeds or fails. This activity is then
                                    // finished.
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            });
                        }else if(error_code.equalsIgnoreCase("0")){
                            // If CheckUserProfile fails, this returns before the window is
                            // refreshed or the status view hidden.
                            if (!CheckUserProfile()) { //User Validation
                                return;
                            }
                            RefreshWindow();
                            dlg.StatusView(false, "");
                            //Now Window is ready
                        }else if(error_code.equalsIgnoreCase("X")){
                            GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> response) {
                                    Intent intent = new Intent(curActivity, LoaderActivity.class);
                                    intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                    intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                    startActivity(intent);
                                    curActivity.finish();
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    Intent intent = new Intent(curActivity, LoaderActivity.class);
                                    intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                    intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                    startActivity(intent);
                                    curActivity.finish();
                                }
                            });
                            dlg.StatusView(false, "");
                            //Sign out the user
                        }else if(error_code.equalsIgnoreCase("1")){
                            dlg.StatusView(false, "");
                            //Locked Till
                            Intent intent = new Intent(curActivity, LockActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            launchActivity.launch(intent);
                        }else if (error_code.equalsIgnoreCase("2")){//No cash up session open?
                            if(standalone_cashup_till){
                                RefreshWindow();
                                // With setting 105 "Y", the user is prompted to close the open
                                // till instead of going straight to OpenTillActivity.
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")){
                                    PromptToCloseOpenTill();
                                }else {
                                    // Sets the closed state again on this instance before it is
                                    // sent in the intent.
                                    curPOSTill.STATUS = "C";
                                    curPOSTill.CASHUPNO = 0;
                                    Intent intent = new Intent(curActivity, OpenTillActivity.class);
                                    intent.putExtra("POSTILL", curPOSTill);
                                    intent.putExtra("USERGROUP", curUserGroup);
                                    intent.putExtra("TILLUSER", TILL_USER);
                                    launchActivity.launch(intent);
                                }
                            }else {
                                RefreshWindow();
                                dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                            }
                        }else if (error_code.equalsIgnoreCase("3")){
                            if(standalone_cashup_till) {
                                RefreshWindow();
                                PromptToCloseOpenTill();
                            }
                        }else if (error_code.equalsIgnoreCase("X-TILL")){
                            dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }else if (error_code.equalsIgnoreCase("707")){//If user group or debtor not found
                            dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }else if (error_code.equalsIgnoreCase("E-0006")){
                            if(counter >= 5){
                                dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        curActivity.finish();
                                    }
                                });
                            }else {
                                SetupPage(counter+1);
                            }
                        }else{
                            dlg.ErrorDialog(message);
                        }

                    }catch (Throwable t){
                        t.fillInStackTrace();
                        // An exception while handling the result retries only until counter
                        // reaches 3. After that its message is shown and the user is signed out.
                        if(counter >= 3) {
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(t.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            });
                        }else {
                            SetupPage(counter+1);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        // A stream error retries up to the same limit of 5 as E-0006, then
                        // finishes the activity.
                        if(counter >= 5){
                            dlg.ErrorDialog("Whoops, Something went wrong...try again!", new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    curActivity.finish();
                                }
                            });
                        }else {
                            SetupPage(counter+1);//Run again
                        }

                    }catch (Throwable t){
                        t.fillInStackTrace();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (Throwable t){
            t.fillInStackTrace();
        }
    }

    /**
     * ignore=true skips the open-document prompt. It is passed only when the method re-enters from
     * that prompt's buttons or after a supervisor sign-in.
     */
    void StartStockAdjust(boolean ignore)
    {
        try
        {
            curActivity.dlg.StatusView(true, "Stock Adjustment...");

        //Check user and group security profile

            if (CheckUserProfile())
            {
                //Check group access for stk adjust
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 21).equalsIgnoreCase("Y"))
                {
                    // Clears any leftover stored values when the session holds no document. The
                    // session object itself is not rebuilt here.
                    if(session.LOCAL_DOCNO.isEmpty())
                    {
                        SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                        prefs.putString("LOCAL_DOCNO","");
                        prefs.putString("LOCAL_TXTP","");
                        prefs.apply();
                    }
                    else if(!ignore)
                    {
                        //Warn about finishing current document
                        GenesisDialog dlgStock = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlgStock.setContentView(R.layout.dialog_query);
                        TextView title = dlgStock.findViewById(R.id.title);
                        TextView message = dlgStock.findViewById(R.id.message);
                        ImageButton btnClose = dlgStock.findViewById(R.id.btnClose);
                        btnClose.setOnClickListener(v -> dlgStock.dismiss());
                        Button btnYes = dlgStock.findViewById(R.id.btnYes);
                        Button btnNo = dlgStock.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(v -> {
                            dlgStock.dismiss();
                            SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                            prefs.putString("LOCAL_DOCNO","");
                            prefs.putString("LOCAL_TXTP","");
                            prefs.apply();
                            // The session is rebuilt only after the prefs are cleared. The
                            // re-entry below passes ignore=true, so it reaches the new-document
                            // branch only if LOCAL_DOCNO is now empty. Without the rebuild it
                            // would reopen the old document.
                            session = new LOCAL_SESSION(curActivity);
                            StartStockAdjust(true);
                        });
                        btnYes.setOnClickListener(v -> {
                            dlgStock.dismiss();
                            // Re-entering with ignore=true and LOCAL_DOCNO still set skips this
                            // prompt and falls through to the final else branch, which resumes the
                            // open document.
                            StartStockAdjust(true);
                        });
                        btnNo.setText("[New]");
                        btnYes.setText("[Continue]");
                        title.setText(Utils.fromHtml("Open Document"));
                        message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.LOCAL_TXTP + "</strong>) with number <strong>#" + session.LOCAL_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                        dlgStock.show();
                        // The status view is cleared because the dialog now waits on the user. The
                        // button handlers re-enter this method.
                        curActivity.dlg.StatusView(false, "");
                        return;
                    }
                    // Reached either when no document is open, or on re-entry with ignore=true.
                    if(session.LOCAL_DOCNO.isEmpty())
                    {
                        //Select Adjustment Reason
                        List<STKAdjReason> reasons = STKDB.searchSTKAdjReasons(GENESIS.CurrentProfile.CO,"",0,0);
                        GenesisDialog dlgReason = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlgReason.setContentView(R.layout.dialog_select_combo_object);
                        ImageButton btnClose = dlgReason.findViewById(R.id.btnClose);
                        TextView title = dlgReason.findViewById(R.id.title);
                        TextView message = dlgReason.findViewById(R.id.message);
                        ListView results = dlgReason.findViewById(R.id.lstResults);
                        TextView lblValue = dlgReason.findViewById(R.id.lblValue);
                        Spinner spValue = dlgReason.findViewById(R.id.spValue);
                        lblValue.setText("Warehouse");
                        title.setText(Utils.fromHtml("Adjustment Reason"));
                        message.setText(Utils.fromHtml("Please Select <b>Adjustment Reason</b>"));
                        btnClose.setOnClickListener(v -> dlgReason.dismiss());
                        try
                        {
                            List<SYSWH> lstWH = new ArrayList<>();
                            // When setting 948 is not "Y", every warehouse of the branch is
                            // listed. When it is "Y", only ADM users get the full list and others
                            // see just their default warehouse.
                            if(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
                            {
                                lstWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                            }
                            else
                            {
                                if(!session.USERGROUP.equalsIgnoreCase("ADM"))
                                {
                                    if(!session.DEFWH.isEmpty()) lstWH.add(0, new SYSWH(session.DEFWH,"My Warehouse(" + session.DEFWH + ")"));
                                }
                                else
                                {
                                    lstWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                                }
                            }
                            // Fallback so the spinner is never empty: the session default
                            // warehouse, then branch parameter 2, then "01".
                            if(lstWH.isEmpty())
                            {
                                SYSWH defWH = new SYSWH();
                                defWH.WHNAME = "Default";
                                defWH.WH = session.DEFWH;
                                if(defWH.WH.isEmpty())
                                {
                                    defWH.WH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                                }
                                if(defWH.WH.isEmpty()) defWH.WH = "01";
                                lstWH.add(defWH);
                            }
                            SpSysWHAdapter adapter = new SpSysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, lstWH);
                            spValue.setAdapter(adapter);
                            // indexOf compares with equals against a probe holding only the
                            // default warehouse code. The match therefore depends on how SYSWH
                            // defines equality.
                            spValue.setSelection(lstWH.indexOf(new SYSWH(session.DEFWH,"")));
                        }
                        catch(Exception e)
                        {
                            e.fillInStackTrace();
                        }
                        ListAdjustReasonSelectAdapter listAdjustReasonSelectAdapter = new ListAdjustReasonSelectAdapter(curActivity, reasons);
                        results.setAdapter(listAdjustReasonSelectAdapter);
                        listAdjustReasonSelectAdapter.setOnManipulateListener((v, position) -> {
                            STKAdjReason reason = reasons.get(position);
                            try
                            {
                                if(reason != null && !reason.Code.isEmpty()) {
                                    // The selection can be null if the adapter setup above threw.
                                    // The else branch then derives the warehouse from the session
                                    // or branch parameter 2.
                                    SYSWH btWH = (SYSWH) spValue.getSelectedItem();
                                    STKDocHdr local = new STKDocHdr();
                                    local.CO = GENESIS.CurrentProfile.CO;
                                    local.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    local.TxTp = "STKADJ";
                                    //generate document numbers until an unused one is found
                                    do {
                                        local.DocNo = Utils.String2Long(myDB.GenerateDocNo(local.CO, local.BRANCH, local.TxTp, "STK"));
                                    }
                                    while (DOCDB.checkSTKDocHdr_CodeExist(local.CO, local.BRANCH, local.TxTp, local.DocNo));

                                    // An adjustment moves stock within one branch and warehouse,
                                    // so the from and to sides are always equal.
                                    local.FromBranch = local.BRANCH;
                                    local.ToBranch = local.BRANCH;
                                    if (btWH != null) {
                                        local.FromWH = btWH.WH;
                                        local.ToWH = btWH.WH;
                                    } else {
                                        local.FromWH = session.DEFWH;
                                        if (local.FromWH.isEmpty())
                                            local.FromWH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                                        local.ToWH = local.FromWH;
                                    }

                                    local.Details = reason.Description;
                                    local.Status = "0";
                                    local.StockTake = "N";
                                    local.AdjReason = reason.Code;
                                    local.TranDate = GENESIS.dateFormat.format(new Date());
                                    local.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                                    local.CreateDate = GENESIS.dateFormat.format(new Date());
                                    local.CreateTime = GENESIS.timeFormat.format(new Date());
                                    local.CreateUser = session.USERCODE;
                                    local.CreateMacID = GENESIS.DEVICE_ID;
                                    DocumentUtil docUtil = new DocumentUtil();
                                    // The header is saved with an empty line list. Entry 0 of the
                                    // response equal to "0" means success; otherwise entry 1
                                    // carries the message shown to the user.
                                    SparseArray<String> response = docUtil.SaveSTKDoc(myDB, DOCDB, STKDB, local, new ArrayList<>(), session.USERCODE);
                                    if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
                                        SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                                        // Persisting the number and type makes the next call see
                                        // an open document and offer continue or new, instead of
                                        // creating another header.
                                        prefs.putString("LOCAL_DOCNO", String.valueOf(local.DocNo));
                                        prefs.putString("LOCAL_TXTP", local.TxTp);
                                        prefs.apply();
                                        session = new LOCAL_SESSION(curActivity);
                                        dlgReason.dismiss();
                                        //continue with stock adjustment
                                        Intent adjust = new Intent(curActivity, DOCTerminalActivity.class);
                                        // The user group is passed on so the terminal screen can
                                        // apply the same profile.
                                        adjust.putExtra("USERGROUP", curUserGroup);
                                        launchActivity.launch(adjust);
                                    }
                                    else {
                                        dlg.ErrorDialog(Utils.Number_Map_String(response, 1));
                                    }
                                }
                                else
                                {
                                    dlg.StatusView(false, "");
                                    dlg.ErrorDialog("Invalid Record!!");
                                }
                            }
                            catch(Exception exception)
                            {
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog(exception.getMessage());
                            }
                        });
                        dlgReason.show();
                        curActivity.dlg.StatusView(false, "");
                    }
                    else
                    {
                        //continue with stock adjustment
                        Intent adjust = new Intent(curActivity, DOCTerminalActivity.class);
                        adjust.putExtra("USERGROUP", curUserGroup);
                        launchActivity.launch(adjust);
                        curActivity.dlg.StatusView(false, "");
                    }
                }
                else if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("S"))
                {
                    // After a successful sign-in the method is re-run with the same ignore flag,
                    // but only if the supervisor profile grants function 21 as "Y".
                    GENESIS.SupervisorSignIn(this, myDB, "", "STK", 21, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            if(Utils.Number_Map_String(response, 0).equalsIgnoreCase("0"))
                            {
                                if(Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 21).equalsIgnoreCase("Y"))
                                {
                                    StartStockAdjust(ignore);
                                }
                            }
                            else
                            {
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable exception) {
                            dlg.ErrorDialog("[Supervisor]::" + exception.getMessage());
                        }
                    });
                }
                else
                {
                    String error = "You Don't Have Access Rights For Task<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>" + "STK" + "</strong><br/>Number: <strong>21</strong><br/>";
                    dlg.ErrorDialog(error);
                }
            }
        }
        catch (Exception exception)
        {
            dlg.ErrorDialog(exception.getMessage());
            curActivity.dlg.StatusView(false, "");
        }
    }

    /**
     * Follows the same flow as StartStockAdjust, but uses function 71 and the stored
     * CURRENT_BATCHNO in place of the local document number and type.
     */
    void StartStockTaking(boolean ignore)
    {
        try
        {
            curActivity.dlg.StatusView(true, "Stock Taking...");
            if (!CheckUserProfile())
            {
                return;
            }
            //Check group access for stock taking
            if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 71).equalsIgnoreCase("Y"))
            {
                if(session.CURRENT_BATCHNO.isEmpty())
                {
                    SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                    prefs.putString("CURRENT_BATCHNO","");
                    prefs.apply();
                }
                else if(!ignore)
                {
                    //Warn about finishing current batch count
                    GenesisDialog dlgStock = new GenesisDialog(curActivity, Gravity.CENTER);
                    dlgStock.setContentView(R.layout.dialog_query);
                    TextView title = dlgStock.findViewById(R.id.title);
                    TextView message = dlgStock.findViewById(R.id.message);
                    ImageButton btnClose = dlgStock.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(v -> dlgStock.dismiss());
                    Button btnStart = dlgStock.findViewById(R.id.btnYes);
                    Button btnContinue = dlgStock.findViewById(R.id.btnNo);
                    // btnContinue is bound to R.id.btnNo and labelled "new". It discards the open
                    // batch number and re-enters so the new-stock-take branch runs.
                    btnContinue.setOnClickListener(v -> {
                        dlgStock.dismiss();
                        SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                        prefs.putString("CURRENT_BATCHNO","");
                        prefs.apply();
                        session = new LOCAL_SESSION(curActivity);
                        StartStockTaking(true);
                    });
                    // btnStart is bound to R.id.btnYes and labelled "continue". It resumes the
                    // open batch without clearing CURRENT_BATCHNO.
                    btnStart.setOnClickListener(v -> {
                        dlgStock.dismiss();
                        //continue with stock taking
                        Intent statpages = new Intent(curActivity, TerminalSTKPagesActivity.class);
                        statpages.putExtra("USERGROUP", curUserGroup);
                        launchActivity.launch(statpages);
                        curActivity.dlg.StatusView(false, "");
                    });
                    btnContinue.setText(getString(R.string.new_text));
                    btnStart.setText(getString(R.string.continue_text));
                    title.setText(Utils.fromHtml("Open Batch Count"));
                    message.setText(Utils.fromHtml("You have open stock taking(<strong>BATCH</strong>) with number <strong>#" + session.CURRENT_BATCHNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> batch?"));
                    dlgStock.show();
                    curActivity.dlg.StatusView(false, "");
                    return;
                }
                if(session.CURRENT_BATCHNO.isEmpty())
                {
                    //start a new stock take
                    Intent intent = new Intent(curActivity, NewStockTakeActivity.class);
                    intent.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(intent);
                    curActivity.dlg.StatusView(false, "");
                }
                else
                {
                    //continue with stock taking
                    Intent statpages = new Intent(curActivity, TerminalSTKPagesActivity.class);
                    statpages.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(statpages);
                    curActivity.dlg.StatusView(false, "");
                }
            }
            else if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("S"))
            {
                // After a successful sign-in the method is re-run only if the supervisor profile
                // grants function 71 as "Y".
                GENESIS.SupervisorSignIn(this, myDB, "", "STK", 71, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        if(Utils.Number_Map_String(response, 0).equalsIgnoreCase("0"))
                        {
                            if(Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 71).equalsIgnoreCase("Y"))
                            {
                                StartStockTaking(ignore);
                            }
                        }
                        else
                        {
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                        }
                    }

                    @Override
                    public void onActionError(Throwable exception) {
                        dlg.ErrorDialog("[Supervisor]::" + exception.getMessage());
                    }
                });
            }
            else
            {
                String error = "You Don't Have Access Rights For Task<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>" + "STK" + "</strong><br/>Number: <strong>71</strong><br/>";
                dlg.ErrorDialog(error);
            }
        }
        catch (Exception exception)
        {
            dlg.ErrorDialog(exception.getMessage());
            curActivity.dlg.StatusView(false, "");
        }
    }

    /**
     * Uses function 22 in the till access maps. curPOSTill and curUserGroup are passed on as
     * extras, and curPOSTill must be set before this is called.
     */
    void StartSalesOrder(DEBMaster acc)
    {
        try
        {
            // A "Y" here blocks sales orders before any profile or access check runs.
            if(!session.NO_CASHUP_SESSION.isEmpty() && session.NO_CASHUP_SESSION.equalsIgnoreCase("Y"))
            {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }
            curActivity.dlg.StatusView(true,"Sales Orders...");
            if (CheckUserProfile())
            {
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access,22).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access,22).equalsIgnoreCase("Y"))
                {
                    boolean go_ahead_to_sales = true;
                    SysTxTp curType = myDB.getSysTxtp("DEB","DEBSOR");
                    if (acc == null)
                    {
                        dlg.ErrorDialog("Invalid Debtor");
                        return;
                    }
                    // A temporarily stopped account shows the error but does not return. The
                    // cash-up check below still runs, and only the launch is suppressed.
                    if (acc.Status.equalsIgnoreCase("T"))
                    {
                        dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                        go_ahead_to_sales = false;
                    }
                    // A cash-up number of 0 means the till has no open cash-up. AutoOpen is tried
                    // once and the number is re-checked. If it is still 0, closing the error
                    // dialog leads into StartCashUp.
                    if (curPOSTill.CASHUPNO==0)
                    {
                        AutoOpen();
                        if (curPOSTill.CASHUPNO==0)
                        {
                            String errormessage = "You Don't Have <b>Cash-up Number</b>." +
                                    "<br/><br/>You need to open till[<b>" + curPOSTill.TILLNO + "</b>]" +
                                    " to generate new <b>Cash-Up Number</b>.";
                            dlg.ErrorDialog(errormessage,new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    StartCashUp();
                                }

                                @Override
                                public void onError(Throwable exception) {

                                }
                            });
                            go_ahead_to_sales = false;
                        }
                    }
                    if (go_ahead_to_sales)
                    {
                        Intent launchSales = new Intent(curActivity, TerminalActivity.class);
                        launchSales.putExtra("POSTILL",curPOSTill);
                        launchSales.putExtra("USERGROUP",curUserGroup);
                        // When a document is open in the session, the debtor and transaction type
                        // come from the session, and the passed account is not sent. The account
                        // must still be non-null to reach here.
                        if(!session.CURRENT_DOCNO.isEmpty())
                        {
                            curType = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                            curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                            launchSales.putExtra("ACCOUNT",curDebtor);
                            launchSales.putExtra("TXTP",curType);
                        }
                        else
                        {
                            launchSales.putExtra("ACCOUNT",acc);
                            launchSales.putExtra("TXTP",curType);
                        }
                        // A fresh sale from this screen is neither an order update nor a CSV
                        // import.
                        launchSales.putExtra("UPDATEORDER",false);
                        launchSales.putExtra("IMPORTCSV",false);
                        launchActivity.launch(launchSales);
                        dlg.StatusView(false, "");
                    }
                }
                else if (Utils.Number_Map_String(GENESIS.USER_TIL_Access,22).equalsIgnoreCase("S"))
                {
                    // After a successful sign-in the sale is restarted with the same account, but
                    // only if the supervisor profile grants function 22 as "Y".
                    GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 22, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            if(Utils.Number_Map_String(response, 0).equalsIgnoreCase("0"))
                            {
                                if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access,22).equalsIgnoreCase("Y"))
                                {
                                    StartSalesOrder(acc);
                                }
                            }
                            else
                            {
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable exception) {
                            dlg.ErrorDialog("[Supervisor]::" + exception.getMessage());
                        }
                    });
                }
                else
                {
                    String err = "You Don't Have Access Rights For Sales Orders<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>22</strong><br/>";
                    dlg.ErrorDialog(err);
                }
            }
        }
        catch(Exception exception)
        {
            dlg.ErrorDialog(exception.getMessage());
        }
    }

    /**
     * Opens TerminalActivity for a quotation (DEB/DEBQOT) against acc. It requires a cash-up
     * session and TIL access right 23 for the user or the supervisor, and "S" on the user map asks
     * for a supervisor sign-in first.
     */
    void StartQuotation(DEBMaster acc) {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            curActivity.dlg.StatusView(true, "Sales Orders...");
            if (CheckUserProfile()) {
                boolean ACCESS_OK = true;

                // Right 23 is granted by "Y" on either the user or the supervisor map. Otherwise
                // "S" leads to a supervisor sign-in and any other value is refused.
                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("Y") &&
                        !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("S")) {
                        //Supervisor Sign in required
                        GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 23, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> map) {
                                // Key 0 equal to "0" means the supervisor sign-in succeeded, and
                                // key 1 holds the message shown when it failed. A success
                                // re-enters StartQuotation only if the supervisor map now grants
                                // right 23 with "Y", so every check runs again from the top.
                                if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                        StartQuotation(acc);
                                    }
                                } else {
                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(map, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
                            }
                        });
                        // The sign-in finishes later in its callback, so this pass stops here and
                        // the callback makes the retry.
                        ACCESS_OK = false;
                    } else {
                        String errorMsg = "You Don't Have Access Rights For Sales Quotations"
                                + "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>23</strong><br/>";
                        dlg.ErrorDialog(errorMsg);
                        ACCESS_OK = false;
                    }
                }

                if (ACCESS_OK) {
                    DEBMaster acc_final = acc;
                    SysTxTp txTp = myDB.getSysTxtp("DEB", "DEBQOT");

                    // Returns here because the code below reads acc_final.Status.
                    if (acc_final == null) {
                        dlg.ErrorDialog("Invalid Debtor");
                        return;
                    } else {
                        //Check if the account has been stopped?
                        if (acc_final.Status.equalsIgnoreCase("T")) {
                            dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                            // A stopped account blocks the launch, but the cash-up check below
                            // still runs and may open the cash-up screen.
                            ACCESS_OK = false;
                        }
                    }

                    //Validation
                    if (curPOSTill.CASHUPNO == 0) {
                        // AutoOpen may set a cash-up number on curPOSTill, so CASHUPNO is read
                        // again afterwards. Only when it is still 0 is the user sent to
                        // StartCashUp once the error dialog closes.
                        AutoOpen();

                        if (curPOSTill.CASHUPNO == 0) {
                            String ErrorMessage = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"
                                    + curPOSTill.TILLNO + "</b>] to generate new <b>Cash-Up Number</b>.";
                            dlg.ErrorDialog(ErrorMessage, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    StartCashUp();
                                }

                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                            ACCESS_OK = false;
                        }
                    }

                    if (ACCESS_OK) {
                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);

                        // A non-empty CURRENT_DOCNO means an unfinished document is held in
                        // session. The terminal then resumes it with the session's module, type
                        // and account, and the acc passed in is not sent. The debtor is looked up
                        // for the period given by formatting today's date with APFormat.
                        if (!session.CURRENT_DOCNO.isEmpty()) {
                            SysTxTp txTpResume = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                            curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);

                            intent.putExtra("ACCOUNT", curDebtor);
                            intent.putExtra("TXTP", txTpResume);
                        } else {
                            intent.putExtra("ACCOUNT", acc_final);
                            intent.putExtra("TXTP", txTp);
                        }

                        intent.putExtra("UPDATEORDER", false);
                        intent.putExtra("IMPORTCSV", false);

                        launchActivity.launch(intent);
                        dlg.StatusView(false, "");
                    }
                }
            }

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts a sales order flow under TIL right 21. ignore_ResumeCheck true skips the
     * open-document question, and the dialog callbacks pass true so the question is not asked
     * twice.
     */
    void StartOrder(boolean ignore_ResumeCheck) {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            boolean ACCESS_OK = true;
            if (!CheckUserProfile()) {
                ACCESS_OK = false;
            } else {
                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") &&
                        !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 21).equalsIgnoreCase("Y")) {
                    // Cleared before the sign-in starts, so this pass never launches anything;
                    // only the callback can continue.
                    ACCESS_OK = false;

                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("S")) {
                        //Supervisor Sign in required
                        GENESIS.SupervisorSignIn(MainActivity.this, myDB, "", "TIL", 21, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> map) {
                                // Same rule as for quotations, but for right 21: success re-enters
                                // with the same ignore_ResumeCheck value, and failure shows the
                                // supervisor message.
                                if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 21).equalsIgnoreCase("Y")) {
                                        StartOrder(ignore_ResumeCheck);
                                    }
                                } else {
                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(map, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
                            }
                        });
                    } else {
                        String errorMsg = "You Don't Have Access Rights For Sales Orders"
                                + "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>21</strong><br/>";
                        dlg.ErrorDialog(errorMsg);
                    }
                }
            }

            if (ACCESS_OK) {
                // With no open document, the leftover document is reset, the till is voided for
                // POS cash or account-sale types, and the trolley tables are emptied before the
                // choice of order or quotation is offered.
                if (session.CURRENT_DOCNO.isEmpty()) {
                    ResetCurrentDoc();

                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                    }

                    sDB.clearTrolley();
                    sDB.clearTrolleySub();
                    sDB.clearTrolleyImports();
                } else if (!ignore_ResumeCheck) {
                    // An open document with no skip asks the user first. This pass returns and the
                    // chosen button re-enters.
                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_query);

                    TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                    TextView tvMessage = (TextView) dialog.findViewById(R.id.message);

                    ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.btnClose);
                    ib_close.setOnClickListener(v -> dialog.dismiss());

                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                    // [New] resets the open document, voids the till for POS cash or account-sale
                    // types, and rebuilds session before the retry. It passes true so the retry
                    // does not ask again.
                    btnNo.setOnClickListener(v -> {
                        dialog.dismiss();
                        ResetCurrentDoc();

                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                        }

                        session = new LOCAL_SESSION(curActivity);
                        StartOrder(true);
                    });

                    // [Continue] keeps the open document. Passing true skips this question, so the
                    // retry goes straight on to the terminal launch.
                    btnYes.setOnClickListener(v -> {
                        dialog.dismiss();
                        StartOrder(true);
                    });

                    btnNo.setText("[New]");
                    btnYes.setText("[Continue]");

                    tvTitle.setText(Utils.fromHtml("Open Document"));
                    tvMessage.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));

                    dialog.show();
                    return;
                }

                // Still no open document, so the user picks Sales Order (DEBSOR) or Quotation
                // (DEBQOT). Both go through SelectDebtorActivity with the chosen type, and only
                // two of the four buttons are shown.
                if (session.CURRENT_DOCNO.isEmpty()) {
                    // This local dlg hides the field of the same name inside this block.
                    final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                    dlg.setContentView(R.layout.dlg_profile_tasks);
                    TextView tvTitle = (TextView) dlg.findViewById(R.id.title);
                    ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(v -> dlg.dismiss());
                    Button btn1 = (Button) dlg.findViewById(R.id.btn1);
                    Button btn2 = (Button) dlg.findViewById(R.id.btn2);
                    Button btn3 = (Button) dlg.findViewById(R.id.btn3);
                    Button btn4 = (Button) dlg.findViewById(R.id.btn4);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn1.setText(Utils.fromHtml("Sales Order"));
                    btn2.setText(Utils.fromHtml("Quotation"));
                    btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.shopping_cart_64), null, null);
                    btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.shopping_cart_64), null, null);
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SysTxTp Order_txtp = myDB.getSysTxtp("DEB", "DEBSOR");
                            Intent intent = new Intent(curActivity, SelectDebtorActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TXTP", Order_txtp);
                            launchActivity.launch(intent);
                            dlg.dismiss();
                        }
                    });
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SysTxTp txTp = myDB.getSysTxtp("DEB", "DEBQOT");
                            Intent intent = new Intent(curActivity, SelectDebtorActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TXTP", txTp);
                            launchActivity.launch(intent);
                            dlg.dismiss();
                        }
                    });
                    tvTitle.setText(Utils.fromHtml(getString(R.string.orders_quote)));
                    dlg.show();

                } else {
                    // Continuing an open document launches the terminal with only till and user
                    // group. No ACCOUNT or TXTP extras are sent here, unlike the quotation and
                    // quick-sale resumes.
                    Intent intent = new Intent(curActivity, TerminalActivity.class);
                    intent.putExtra("POSTILL", curPOSTill);
                    intent.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(intent);
                }
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts order picking from the picking slip held in session. It has no cash-up or
     * access-right check.
     */
    void StartOrderPick(boolean ignore_ResumeCheck) {
        if (!ignore_ResumeCheck && !session.CURRENT_PICKING_SLIP.isEmpty()) {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);

            ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.btnClose);
            ib_close.setOnClickListener(v -> dialog.dismiss());

            Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
            Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

            btnNo.setOnClickListener(v -> {
                dialog.dismiss();

                // [New] clears the stored slip number in the preferences named after the app, then
                // rebuilds session and retries without asking again.
                SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.putString("CURRENT_PICKING_SLIP", "");
                // apply writes to disk in the background but updates the in-memory preferences at
                // once. The LOCAL_SESSION built next therefore runs after the slip number is
                // cleared.
                prefsEdit.apply();

                session = new LOCAL_SESSION(curActivity);
                StartOrderPick(true);
            });

            btnYes.setOnClickListener(v -> {
                dialog.dismiss();
                StartOrderPick(true);
            });

            btnNo.setText("[New]");
            btnYes.setText("[Continue]");

            tvTitle.setText(Utils.fromHtml("Open Picking Slip"));
            tvMessage.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> picking slip?"));

            dialog.show();
        } else {
            // With no open slip, a document is chosen first. With an open slip, the pick terminal
            // resumes it directly.
            if (session.CURRENT_PICKING_SLIP.isEmpty()) {
                Intent intent = new Intent(curActivity, SelectDocumentActivity.class);
                intent.putExtra("USERCODE", session.USERCODE);
                intent.putExtra("SHOW_RESET", true);
                // curDebtor must be set before this point, since its Account is read without a
                // null check and this method has no try/catch.
                intent.putExtra("ACCOUNT", curDebtor.Account);
                intent.putExtra("DOC_TYPE", "ORDER_PICK");
                launchActivity.launch(intent);
            } else {
                Intent intent = new Intent(curActivity, PickTerminalActivity.class);
                intent.putExtra("POSTILL", curPOSTill);
                intent.putExtra("USERGROUP", curUserGroup);
                launchActivity.launch(intent);
            }
        }
    }

    /**
     * Starts a quick cash sale (POS/POSCSH) on the default cash debtor. It checks CheckUserProfile
     * but no numbered access right.
     */
    void StartQuickSale(boolean ignore_ResumeCheck) {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            curActivity.dlg.StatusView(true, "Quick Sale...");
            if (CheckUserProfile()) {
                boolean ACCESS_OK = true;
                SysTxTp txTp = myDB.getSysTxtp("POS", "POSCSH");

                // A missing POSCSH type stops the sale. The status view set above stays on in that
                // case.
                if (txTp == null) {
                    dlg.ErrorDialog("Transaction Type[POSCSH] Not Found!");
                    ACCESS_OK = false;
                } else {
                    if (session.CURRENT_DOCNO.isEmpty()) {
                        ResetCurrentDoc();

                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                        }

                        sDB.clearTrolley();
                        sDB.clearTrolleySub();
                        sDB.clearTrolleyImports();
                    } else if (!ignore_ResumeCheck) {
                        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_query);

                        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
                        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);

                        ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.btnClose);
                        ib_close.setOnClickListener(v -> dialog.dismiss());

                        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                        btnNo.setOnClickListener(v -> {
                            dialog.dismiss();
                            ResetCurrentDoc();

                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                            }

                            session = new LOCAL_SESSION(curActivity);
                            StartQuickSale(true);
                        });

                        btnYes.setOnClickListener(v -> {
                            dialog.dismiss();
                            StartQuickSale(true);
                        });

                        btnNo.setText("[New]");
                        btnYes.setText("[Continue]");

                        tvTitle.setText(Utils.fromHtml("Open Document"));

                        String msg = "You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.";
                        // The debtor is fetched only to add its name to the message. The name is
                        // left out when the lookup returns null.
                        DEBMaster myDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);

                        msg = msg + "<br>Account; <b>" + session.ACCOUNT + "</b>";
                        if (myDebtor != null) {
                            msg = msg + "<br>Account Name; <b>" + myDebtor.Name + "</b>";
                        }

                        msg = msg + "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                        tvMessage.setText(Utils.fromHtml(msg));

                        // The method returns while this dialog is up, so the status view is turned
                        // off when it shows.
                        dialog.setOnShowListener(dialog1 -> dlg.StatusView(false, ""));

                        dialog.show();
                        return;
                    }

                    // The default debtor is loaded once and kept in the field. It is curDebtor
                    // when set, otherwise session.DEFACCOUNT for CURRENT_AP, and later calls reuse
                    // it without a new lookup.
                    if (curDebtorDefault == null) {
                        if (curDebtor == null)
                            curDebtorDefault = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFACCOUNT, CURRENT_AP, SALE_REP);
                        else curDebtorDefault = curDebtor;
                    }

                    if (curDebtorDefault == null) {
                        dlg.ErrorDialog("Failed To Get CASH Debtor!");
                        ACCESS_OK = false;
                    } else {
                        //Check if the account has been stopped?
                        if (curDebtorDefault.Status.equalsIgnoreCase("T")) {
                            dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                            ACCESS_OK = false;
                        }
                        // A SaleType of "A" means account sales only and blocks a quick sale. Any
                        // other value passes this check.
                        if (!curDebtorDefault.SaleType.equalsIgnoreCase("B") &&
                                curDebtorDefault.SaleType.equalsIgnoreCase("A")) {
                            dlg.ErrorDialog("This Debtor is only allowed to use ACCOUNT SALES/RETURNS");
                            ACCESS_OK = false;
                        }

                        // Same cash-up rule as for quotations: try AutoOpen, and if the number is
                        // still 0, send the user to StartCashUp.
                        if (curPOSTill.CASHUPNO == 0) {
                            AutoOpen();

                            if (curPOSTill.CASHUPNO == 0) {
                                String ErrorMessage = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"
                                        + curPOSTill.TILLNO + "</b>] to generate new <b>Cash-Up Number</b>.";
                                dlg.ErrorDialog(ErrorMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        StartCashUp();
                                    }

                                    @Override
                                    public void onError(Throwable error) {

                                    }
                                });
                                ACCESS_OK = false;
                            }
                        }

                        if (ACCESS_OK) {
                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);

                            // A resumed document uses the session's type and account. A new one
                            // uses the default debtor and is marked PROCESS_TYPE "QUICK".
                            if (!session.CURRENT_DOCNO.isEmpty()) {
                                SysTxTp txTpResume = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                                curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);

                                intent.putExtra("ACCOUNT", curDebtor);
                                intent.putExtra("TXTP", txTpResume);
                            } else {
                                intent.putExtra("ACCOUNT", curDebtorDefault);
                                intent.putExtra("TXTP", txTp);
                                intent.putExtra("PROCESS_TYPE", "QUICK");
                            }

                            intent.putExtra("UPDATEORDER", false);
                            intent.putExtra("IMPORTCSV", false);
                            launchActivity.launch(intent);

                            dlg.StatusView(false, "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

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
                    GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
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
                            dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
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
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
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
                GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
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

    /**
     * Starts an account sale for acc. An open document held in the session takes priority: it is
     * resumed with its own transaction type and account, and acc and POSASL are ignored.
     */
    void StartAccountSale(final DEBMaster acc) {
        try {
            // A "Y" here stops the sale before the status view is shown or any access check runs.
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            curActivity.dlg.StatusView(true, "Account Sale...");
            if (CheckUserProfile()) {
                    /* For MODULE-TIL >>> Number 3::Account Sale, 4::Cash Returns*/
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("Y")
                        || Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 3).equalsIgnoreCase("Y")) {
                    SysTxTp txtp = myDB.getSysTxtp("POS", "POSASL");
                    if(txtp == null){
                        dlg.ErrorDialog("Transaction Type[POSASL] Not Found!");
                        return;
                    }
                    if(acc == null){
                        dlg.ErrorDialog("Invalid Debtor");
                        return;
                    }
                    boolean STATE_OK = true;

                    // A temporarily stopped account only clears STATE_OK. The cash-up check below
                    // still runs, so AutoOpen may be attempted even though the launch is blocked.
                    if(acc.Status.equalsIgnoreCase("T")) {
                        dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                        STATE_OK = false;
                    }

                    // CASHUPNO 0 means no cash-up is open. AutoOpen is tried once and the value is
                    // read again. If it is still 0, closing the error dialog leads to StartCashUp.
                    if (curPOSTill.CASHUPNO == 0) {
                        AutoOpen();
                        if (curPOSTill.CASHUPNO == 0) {
                            STATE_OK = false;
                            String message = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"+curPOSTill.TILLNO+"</b>] to generate new <b>Cash-Up Number</b>.";
                                dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        StartCashUp();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                        }
                    }
                    if (STATE_OK) {
                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        // A non-empty CURRENT_DOCNO marks an unfinished document. Its module,
                        // transaction type and account come from the session.
                        if (!session.CURRENT_DOCNO.isEmpty()) {
                            SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                            // The period argument is today's date formatted with APFormat and
                            // converted to an int.
                            curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                            intent.putExtra("ACCOUNT", curDebtor);
                            intent.putExtra("TXTP", txtp2);
                        } else {
                            intent.putExtra("ACCOUNT", acc);
                            intent.putExtra("TXTP", txtp);
                        }
                        intent.putExtra("UPDATEORDER", false);
                        intent.putExtra("IMPORTCSV", false);
                        launchActivity.launch(intent);
                        dlg.StatusView(false, "");
                    }
                }else if(Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("S")){

                    // Access "S" requires a supervisor sign-in for TIL number 3. Result 0 is "0"
                    // on success. Anything else shows the message from result 1.
                    GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 3, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> retResults) {
                            if(Utils.Number_Map_String(retResults, 0).equalsIgnoreCase("0")){
                                if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 3).equalsIgnoreCase("Y")){//[codigo]Y/N
                                    // Re-entering repeats every check, including the cash-up
                                    // session and the transaction type, with the same account.
                                    StartAccountSale(acc);//resume action
                                }
                            }else{
                                dlg.ErrorDialog("[Supervisor]::"+Utils.Number_Map_String(retResults, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                            dlg.ErrorDialog("[Supervisor]::" + t.getMessage());
                        }
                    });
                }else {
                    String msg = "You Don't Have Access Rights For Account Sales<br/><h2>Access Error</h2>Usergroup: <strong>"+session.USERGROUP+"</strong><br/>"+
                            "Usercode: <strong>"+session.USERCODE+"</strong><br/>"+
                            "Module: <strong>TIL</strong><br/>"+
                            "Number: <strong>3</strong><br/>";
                    dlg.ErrorDialog(msg);
                }
            }
        } catch (Exception e) {
            // Any exception is shown by its message only. The status view is left as it was.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
    * @Methodname: StartCashReturns
    * @Description: starts a cash return transaction in the terminal after access and till checks.
    * @Params::<b>boolean</b>ignore_check
    */
    void StartCashReturns(boolean ignore_check) {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            curActivity.dlg.StatusView(true, "Cash Returns...");
            if (CheckUserProfile()) {
                /* For MODULE-TIL >>> Number 3::Account Sale, 4::Cash Returns*/
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("Y")
                        || Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 4).equalsIgnoreCase("Y")){
                    SysTxTp txtp = myDB.getSysTxtp("POS", "POSCSR");
                    if(txtp == null){
                        dlg.ErrorDialog("Transaction Type[POSCSR] Not Found!");
                        return;
                    }
                    boolean STATE_OK = true;
                    // With no open document, the current document is reset. A leftover POSCSH or
                    // POSASL transaction type also updates the till void state.
                    if (session.CURRENT_DOCNO.isEmpty()) {
                        ResetCurrentDoc();
                        if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") ||
                                session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                        }
                    }else if(!ignore_check){
                        STATE_OK = false;
                        GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_query);
                        TextView title = dialog.findViewById(R.id.title);
                        TextView msg = dialog.findViewById(R.id.message);
                        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                        btnClose.setOnClickListener(v -> dialog.dismiss());
                        Button btnYes = dialog.findViewById(R.id.btnYes);
                        Button btnNo = dialog.findViewById(R.id.btnNo);
                        // [New] resets the document and, when it applies, the till void state. It
                        // then rebuilds the session before re-entering, so CURRENT_DOCNO is read
                        // afresh.
                        btnNo.setOnClickListener(v->{
                            dialog.dismiss();
                            ResetCurrentDoc();
                            if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") ||
                                    session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                            }
                            session = new LOCAL_SESSION(curActivity);
                            StartCashReturns(true);
                        });
                        // [Continue] keeps the session, so the re-entry goes straight to the
                        // open-document launch.
                        btnYes.setOnClickListener(v->{
                            dialog.dismiss();
                            StartCashReturns(true);
                        });
                        btnNo.setText("[New]");
                        btnYes.setText("[Continue]");
                        title.setText(Utils.fromHtml("Open Document"));
                        String cust = "You have open transaction(<strong>"+session.CURRENT_TXTP+"</strong>) with document number <strong>#"+session.CURRENT_DOCNO+"</strong>.";
                        // A failed lookup only drops the account name line from the prompt.
                        DEBMaster cdeb = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                        cust += "<br>Account; <b>"+session.ACCOUNT+"</b>";
                        if(cdeb != null)
                            cust += "<br>Account Name; <b>"+cdeb.Name+"</b>";
                        cust += "<br/>";
                        cust += "<br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                        msg.setText(Utils.fromHtml(cust));
                        dialog.show();
                        dlg.StatusView(false, "");
                    }
                    if (STATE_OK) {
                        boolean STATE_OK2 = true;
                        // curDebtorDefault is cached across calls. The first call takes curDebtor
                        // if one is set, otherwise the session's DEFACCOUNT debtor for CURRENT_AP.
                        // Later calls reuse that value.
                        if(curDebtorDefault == null) {
                            if(curDebtor == null)
                                curDebtorDefault = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                        session.DEFACCOUNT, CURRENT_AP, SALE_REP);
                            else
                                curDebtorDefault = curDebtor;
                        }
                        if(curDebtorDefault == null){
                            dlg.ErrorDialog("Failed To Get CASH Debtor!");
                            return;
                        }
                        DEBMaster cashDebtor = curDebtorDefault;

                        if(cashDebtor.Status.equalsIgnoreCase("T")) {
                            dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                            STATE_OK2 = false;
                        }
                        // Debtors with SaleType "A" are blocked from cash returns. "B" and any
                        // other value pass.
                        if(!cashDebtor.SaleType.equalsIgnoreCase("B") && cashDebtor.SaleType.equalsIgnoreCase("A")) {
                            dlg.ErrorDialog("This Debtor is only allowed to use ACCOUNT SALES/RETURNS.<br/>*Field [SaleType]="+cashDebtor.SaleType);
                            STATE_OK2 = false;
                        }
                        if (curPOSTill.CASHUPNO == 0) {
                            AutoOpen();
                            if (curPOSTill.CASHUPNO == 0) {
                                STATE_OK2 = false;
                                String message = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"+curPOSTill.TILLNO+"</b>] to generate new <b>Cash-Up Number</b>.";
                                dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        StartCashUp();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                        }
                        if (STATE_OK2) {
                            // An open document is always resumed directly. The allocation choice
                            // below is only offered for new returns.
                            if (!session.CURRENT_DOCNO.isEmpty()) {//RUN IN POSTERMINAL
                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                                    // A resumed debtor is looked up under the shared-branch
                                    // company and debtor codes, not the current profile used by
                                    // account sales.
                                    curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("TXTP", txtp2);
                                } else {
                                    intent.putExtra("ACCOUNT", cashDebtor);
                                    intent.putExtra("TXTP", txtp);
                                }
                                intent.putExtra("UPDATEORDER", false);
                                intent.putExtra("IMPORTCSV", false);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                            } else {
                                dlg.StatusView(false, "");
                                // System setting 938 "Y" lets the user choose an unallocated or an
                                // allocated return. Otherwise the return always starts
                                // unallocated.
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 938).equalsIgnoreCase("Y")) {//[code]Y/N
                                    GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog.setContentView(R.layout.dlg_profile_tasks);
                                    TextView title = dialog.findViewById(R.id.title);
                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener(v -> dialog.dismiss());
                                    Button btn1 = dialog.findViewById(R.id.btn1);
                                    Button btn2 = dialog.findViewById(R.id.btn2);
                                    Button btn3 = dialog.findViewById(R.id.btn3);
                                    Button btn4 = dialog.findViewById(R.id.btn4);
                                    btn1.setVisibility(View.VISIBLE);
                                    btn2.setVisibility(View.VISIBLE);
                                    btn3.setVisibility(View.GONE);
                                    btn4.setVisibility(View.GONE);
                                    btn1.setText(Utils.fromHtml("Unallocated"));
                                    btn2.setText(Utils.fromHtml("Allocated"));
                                    btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);
                                    btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);
                                    btn1.setOnClickListener(v -> {//[UnallocatedDocument]
                                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                                        intent.putExtra("POSTILL", curPOSTill);
                                        intent.putExtra("USERGROUP", curUserGroup);
                                        if (!session.CURRENT_DOCNO.isEmpty()) {
                                            SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                            intent.putExtra("ACCOUNT", curDebtor);
                                            intent.putExtra("TXTP", txtp2);
                                        } else {
                                            // curDebtorDefault is the same object as cashDebtor at
                                            // this point.
                                            intent.putExtra("ACCOUNT", curDebtorDefault);
                                            intent.putExtra("TXTP", txtp);
                                        }
                                        intent.putExtra("UPDATEORDER", false);
                                        intent.putExtra("IMPORTCSV", false);
                                        intent.putExtra("UNALLOCATE", true);
                                        launchActivity.launch(intent);
                                        dlg.StatusView(false, "");
                                        dialog.dismiss();
                                    });
                                    btn2.setOnClickListener(v -> {//Allocated
                                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                                        intent.putExtra("POSTILL", curPOSTill);
                                        intent.putExtra("USERGROUP", curUserGroup);
                                        if (!session.CURRENT_DOCNO.isEmpty()) {
                                            SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                            intent.putExtra("ACCOUNT", curDebtor);
                                            intent.putExtra("TXTP", txtp2);
                                        } else {
                                            intent.putExtra("ACCOUNT", curDebtorDefault);
                                            intent.putExtra("TXTP", txtp);
                                        }
                                        intent.putExtra("UPDATEORDER", false);
                                        intent.putExtra("IMPORTCSV", false);
                                        intent.putExtra("UNALLOCATE", false);
                                        launchActivity.launch(intent);
                                        dlg.StatusView(false, "");
                                        dialog.dismiss();
                                    });
                                    title.setText(Utils.fromHtml("<b>" + getString(R.string.cash_return) + "</b>"));
                                    dialog.show();
                                } else {
                                    Intent intent = new Intent(curActivity, TerminalActivity.class);
                                    intent.putExtra("POSTILL", curPOSTill);
                                    intent.putExtra("USERGROUP", curUserGroup);
                                    if (!session.CURRENT_DOCNO.isEmpty()) {
                                        SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                        intent.putExtra("ACCOUNT", curDebtor);
                                        intent.putExtra("TXTP", txtp2);
                                    } else {
                                        intent.putExtra("ACCOUNT", cashDebtor);
                                        intent.putExtra("TXTP", txtp);
                                    }
                                    intent.putExtra("UPDATEORDER", false);
                                    intent.putExtra("IMPORTCSV", false);
                                    intent.putExtra("UNALLOCATE", true);
                                    launchActivity.launch(intent);
                                    dlg.StatusView(false, "");
                                }
                            }
                        }
                    }
                }else if(Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("S")){

                    // Access "S" requires a supervisor sign-in for TIL number 4. On success
                    // ignore_check is passed through unchanged when re-entering.
                    GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 4, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> retResults) {
                            if(Utils.Number_Map_String(retResults, 0).equalsIgnoreCase("0")){
                                if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 4).equalsIgnoreCase("Y")){//[code]Y/N
                                    StartCashReturns(ignore_check);//resume action
                                }
                            }else{
                                dlg.ErrorDialog("[Supervisor]::"+Utils.Number_Map_String(retResults, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                            dlg.ErrorDialog("[Supervisor]::" + t.getMessage());
                        }
                    });
                }else {
                    String msg = "You Don't Have Access Rights For Cash Returns<br/><h2>Access Error</h2>Usergroup: <strong>"+session.USERGROUP+"</strong><br/>"+
                            "Usercode: <strong>"+session.USERCODE+"</strong><br/>"+
                            "Module: <strong>TIL</strong><br/>"+
                            "Number: <strong>4</strong><br/>";
                    dlg.ErrorDialog(msg);
                }
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts an account return for acc. The checks run in a fixed order: cash-up session, user
     * profile, TIL right 5, the POSART transaction type, the debtor, its stop status and the
     * cash-up number. Only then is TerminalActivity launched through launchActivity.
     */
    void StartAccountReturns(DEBMaster acc) {
        try {

            // Returns are refused outright while there is no cash-up session. This check comes
            // before the status view and before any access check.
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
                return;
            }

            // Every launch path below closes this status view.
            curActivity.dlg.StatusView(true, "Account Returns...");
            if (!CheckUserProfile()) {
                return;
            }

            String Access_Code = "N";
            // Access is "Y" when either the user or the supervisor map holds "Y" at index 5. It is
            // "S" only when the user holds "S" and neither holds "Y". Any other value leaves it
            // "N" and leads to the access error below.
            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("Y") ||
                    Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 5).equalsIgnoreCase("Y")) {
                Access_Code = "Y";
            } else if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("S")) {
                Access_Code = "S";
            }

            if (Access_Code.equalsIgnoreCase("Y")) {
                SysTxTp Pos_Tran_Type = myDB.getSysTxtp("POS", "POSART");
                if (Pos_Tran_Type == null) {
                    dlg.ErrorDialog("Transaction Type[POSART] Not Found!");
                    return;
                }

                if (acc == null) {
                    dlg.ErrorDialog("Invalid Debtor");
                    return;
                }

                if (acc.Status.equalsIgnoreCase("T")) {
                    dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
                    // A temporarily stopped account shows the error and blocks the launch below.
                    // Because this runs inside the "Y" branch, no supervisor prompt follows from
                    // here.
                    Access_Code = "N";
                }

                // CASHUPNO 0 means no cash-up number exists. AutoOpen is tried first and the value
                // is read again. The return is blocked only if it is still 0, and closing the
                // message then starts the cash-up flow.
                if (curPOSTill.CASHUPNO == 0) {
                    AutoOpen();
                    if (curPOSTill.CASHUPNO == 0) {
                        Access_Code = "N";
                        String msg = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>" + curPOSTill.TILLNO + "</b>] to generate new <b>Cash-Up Number</b>.";
                        dlg.ErrorDialog(msg, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                StartCashUp();
                            }
                            @Override
                            public void onError(Throwable th) {}
                        });
                    }
                }

                if (Access_Code.equalsIgnoreCase("Y")) {
                    // With a document already open, the terminal resumes it. The debtor is
                    // reloaded from session.ACCOUNT for today's date, and the previous transaction
                    // type takes the place of POSART, so acc is not used on this path.
                    if (!session.CURRENT_DOCNO.isEmpty()) {
                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        if (!session.CURRENT_DOCNO.isEmpty()) {
                            SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                    GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                            intent.putExtra("ACCOUNT", curDebtor);
                            intent.putExtra("TXTP", Prev_Trn_Type);
                        } else {
                            intent.putExtra("ACCOUNT", acc);
                            intent.putExtra("TXTP", Pos_Tran_Type);
                        }
                        intent.putExtra("UPDATEORDER", false);
                        intent.putExtra("IMPORTCSV", false);
                        launchActivity.launch(intent);
                        dlg.StatusView(false, "");

                    } else {

                        /* Unallocated or Allocated Selection */
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 938).equalsIgnoreCase("Y")) {
                            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog.setContentView(R.layout.dlg_profile_tasks);
                            TextView tvTitle = dialog.findViewById(R.id.title);

                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dialog.dismiss());

                            Button btn1 = dialog.findViewById(R.id.btn1);
                            Button btn2 = dialog.findViewById(R.id.btn2);
                            Button btn3 = dialog.findViewById(R.id.btn3);
                            Button btn4 = dialog.findViewById(R.id.btn4);

                            btn2.setVisibility(View.VISIBLE);
                            //Unalloc access
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 52).equalsIgnoreCase("Y")) {
                                btn1.setVisibility(View.VISIBLE);
                            } else {
                                btn1.setVisibility(View.GONE);
                            }

                            btn3.setVisibility(View.GONE);
                            btn4.setVisibility(View.GONE);

                            btn1.setText(Utils.fromHtml("Unallocated"));//unallocated
                            btn2.setText(Utils.fromHtml("Allocated"));//allocated

                            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);
                            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);

                            //unallocated selected
                            btn1.setOnClickListener(v -> {
                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                    curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                            GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("TXTP", Prev_Trn_Type);
                                } else {
                                    intent.putExtra("ACCOUNT", acc);
                                    intent.putExtra("TXTP", Pos_Tran_Type);
                                }
                                intent.putExtra("UPDATEORDER", false);
                                intent.putExtra("IMPORTCSV", false);
                                // UNALLOCATE is the only extra that differs between the two
                                // choices: true here, false for Allocated.
                                intent.putExtra("UNALLOCATE", true);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                                dialog.dismiss();
                            });

                            //allocated selected
                            btn2.setOnClickListener(v -> {
                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                    curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                            GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("TXTP", Prev_Trn_Type);
                                } else {
                                    intent.putExtra("ACCOUNT", acc);
                                    intent.putExtra("TXTP", Pos_Tran_Type);
                                }
                                intent.putExtra("UPDATEORDER", false);
                                intent.putExtra("IMPORTCSV", false);
                                intent.putExtra("UNALLOCATE", false);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                                dialog.dismiss();
                            });
                            tvTitle.setText(Utils.fromHtml("<b>" + getString(R.string.account_return) + "</b>"));

                            dialog.show();
                        } else {
                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            if (!session.CURRENT_DOCNO.isEmpty()) {
                                SysTxTp Prev_Trn_Type = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);

                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO,
                                        GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                intent.putExtra("ACCOUNT", curDebtor);
                                intent.putExtra("TXTP", Prev_Trn_Type);
                            } else {
                                intent.putExtra("ACCOUNT", acc);
                                intent.putExtra("TXTP", Pos_Tran_Type);
                            }
                            intent.putExtra("UPDATEORDER", false);
                            intent.putExtra("IMPORTCSV", false);
                            intent.putExtra("UNALLOCATE", true);

                            launchActivity.launch(intent);
                            dlg.StatusView(false, "");
                        }

                    }
                }
            } else {
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 5).equalsIgnoreCase("S")) {
                    GENESIS.SupervisorSignIn(MainActivity.this, myDB,"", "TIL", 5, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            // Result entry 0 equal to "0" means the sign-in succeeded. Any other
                            // value shows entry 1 as the message.
                            if ( Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 5).equalsIgnoreCase("Y")) {
                                    // After a successful sign-in the method runs again from the
                                    // top. It gets further only if the supervisor's own TIL right
                                    // 5 is "Y", which makes Access_Code "Y" on the second pass. If
                                    // the supervisor lacks that right, nothing more is shown.
                                    StartAccountReturns(acc);
                                }
                            } else {
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                            }
                        }
                        @Override
                        public void onActionError(Throwable th) { dlg.ErrorDialog("[Supervisor]::" + th.getMessage()); }
                    });
                }else{
                    String msg = "You Don't Have Access Rights For Account Returns<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>5</strong><br/>";
                    dlg.ErrorDialog(msg);
            }
            }
        } catch (Exception e) {
            // Any exception raised by the checks or the launch is shown as an error dialog with
            // its message.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Starts a debtor payment using TIL right 6. If a document is already open, a dialog first
     * asks whether to continue it or start a new one.
     */
    void StartAccountPayment() {
        if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")){
            dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
            return;
        }

        curActivity.dlg.StatusView(true, "Account Payment...");
        if (!CheckUserProfile()) {
            return;
        }

        String Access_Code = "N";
        // Same rule as for returns, but using index 6: "Y" from either map, "S" only from the user
        // map.
        if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("Y") ||
                Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 6).equalsIgnoreCase("Y")) {
            Access_Code = "Y";
        } else if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("S")) {
            Access_Code = "S";
        }

        if (Access_Code.equalsIgnoreCase("Y")) {

            if (!session.CURRENT_DOCNO.isEmpty()) {
                GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_query);
                TextView tvTitle = dialog.findViewById(R.id.title);
                TextView tvMessage = dialog.findViewById(R.id.message);

                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> dialog.dismiss());

                Button btnYes = dialog.findViewById(R.id.btnYes);
                Button btnNo = dialog.findViewById(R.id.btnNo);
                // New discards the open document and voids the till entry for cash-sale types. It
                // then rebuilds the session from the activity and runs the method again.
                btnNo.setOnClickListener(view -> {
                    dialog.dismiss();
                    ResetCurrentDoc();
                    // Only POSCSH and POSASL documents need the till void. Other types are reset
                    // without it.
                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                    }
                    session = new LOCAL_SESSION(curActivity);
                    StartAccountPayment();
                });
                // Continue keeps the open document and resumes it in the terminal with its own
                // transaction type.
                btnYes.setOnClickListener(view -> {
                    dialog.dismiss();
                    Intent intent = new Intent(curActivity, TerminalActivity.class);
                    intent.putExtra("POSTILL", curPOSTill);
                    intent.putExtra("USERGROUP", curUserGroup);
                    intent.putExtra("TXTP", myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP));
                    launchActivity.launch(intent);
                });

                btnNo.setText("[New]");
                btnYes.setText("[Continue]");

                tvTitle.setText(Utils.fromHtml("Open Document"));
                String msg = "You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with " +
                        "document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>" +
                        "Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                tvMessage.setText(Utils.fromHtml(msg));

                dialog.show();
                dialog.setOnShowListener(di -> dlg.StatusView(false, ""));
            } else {
                // With no open document, the current document is reset and the trolley, its
                // sub-items and its imports are cleared, so the payment screen starts empty.
                ResetCurrentDoc();
                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                }
                sDB.clearTrolley();sDB.clearTrolleySub();sDB.clearTrolleyImports();
                dlg.StatusView(false, "");

                // The payment screen launches only if the document number is still empty after the
                // reset.
                if (session.CURRENT_DOCNO.isEmpty()) {
                    Intent intent = new Intent(curActivity, DebtorPaymentActivity.class);
                    intent.putExtra("POSTILL", curPOSTill);
                    intent.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(intent);
                    dlg.StatusView(false, "");
                }
            }
        } else {
            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 6).equalsIgnoreCase("S")) {
                // The sign-in is requested for module TIL number 6, the same right that is checked
                // again when the method reruns.
                GENESIS.SupervisorSignIn(MainActivity.this, myDB,"", "TIL", 6, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        if ( Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 6).equalsIgnoreCase("Y")) {
                                StartAccountPayment();
                            }
                        } else {
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                        }
                    }
                    @Override
                    public void onActionError(Throwable th) { dlg.ErrorDialog("[Supervisor]::" + th.getMessage()); }
                });
            }else{
                String msg = "You Don't Have Access Rights For Payments : Account Payments<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>6</strong><br/>";
                dlg.ErrorDialog(msg);
            }
        }
    }

    /**
     * Starts a supplier payment. Unlike the debtor flows, it does not check for a cash-up session
     * and reads the CRD access maps at index 3 instead of the TIL ones.
     */
    void StartSupplierPayment() {
        curActivity.dlg.StatusView(true, "Supplier Payment...");
        if (!CheckUserProfile()) {
            return;
        }

        String Access_Code = "N";
        // "Y" from either the user or the supervisor CRD map grants access. "S" from the user map
        // alone leads to a supervisor sign-in.
        if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("Y") ||
                Utils.Number_Map_String(GENESIS.SUPERVISOR_CRD_Access, 3).equalsIgnoreCase("Y")) {
            Access_Code = "Y";
        } else if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("S")) {
            Access_Code = "S";
        }

        if (Access_Code.equalsIgnoreCase("Y")) {

            Intent intent = new Intent(curActivity, SupplierPaymentActivity.class);
            launchActivity.launch(intent);
            dlg.StatusView(false, "");

        } else {
            if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 3).equalsIgnoreCase("S")) {
                // The sign-in is requested for module CRD number 3, matching the right read when
                // the method reruns after success.
                GENESIS.SupervisorSignIn(MainActivity.this, myDB,"", "CRD", 3, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        if ( Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_CRD_Access, 3).equalsIgnoreCase("Y")) {
                                // This rerun reaches the launch only when the supervisor's CRD
                                // right 3 is "Y". Otherwise the flow ends silently.
                                StartSupplierPayment();
                            }
                        } else {
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                        }
                    }
                    @Override
                    public void onActionError(Throwable th) { dlg.ErrorDialog("[Supervisor]::" + th.getMessage()); }
                });
            }else{
                // Lists the user group, user code, module and right number so the missing right
                // can be identified from the dialog.
                String msg = "You Don't Have Access Rights For Transactions : Payments & Reversals - Payments<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>CRD</strong><br/>Number: <strong>3</strong><br/>";
                dlg.ErrorDialog(msg);
            }
            }
        }

    /**
     * Access comes from position 2 of the STK access map. "Y" for user or supervisor proceeds, a
     * user "S" needs a supervisor sign-in first, and anything else shows an access error. Passing
     * true skips the open-GRV query; the dialog's own buttons do this when they call back in, so
     * the query is not shown twice.
     */
    void StartGRV(boolean ignore_open_dialog) {
        try {
            curActivity.dlg.StatusView(true, "GRV...");
            if (!CheckUserProfile()) return;
            if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")
                    || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {

                SysTxTp txtp = myDB.getSysTxtp("STK", "STKGRV");
                // An open transaction's stored type wins over the default, so a continued GRV
                // keeps the type it was started with. A null result from either lookup ends in the
                // not-found error below.
                if (!session.GRV_TXTP.isEmpty()) {
                    txtp = myDB.getSysTxtp("STK", session.GRV_TXTP);
                }
                if (txtp != null) {

                    //check open GRV
                    if (session.GRV_NO.isEmpty()) {
                        //Reset Open GRV
                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                        // With no open number in the session, the stored keys are cleared too, so
                        // the preferences never keep a type without a number.
                        editor.putString("GRV_NO", "");
                        editor.putString("GRV_TXTP", "");
                        editor.apply();
                    } else {
                        if (!ignore_open_dialog) {
                            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                            dlg.setContentView(R.layout.dialog_query);
                            // set the custom dialog components - text, image and button
                            TextView title = dlg.findViewById(R.id.title);
                            TextView message = dlg.findViewById(R.id.message);
                            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dlg.dismiss());
                            Button btnYes = dlg.findViewById(R.id.btnYes);
                            Button btnNo = dlg.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(v -> {
                                dlg.dismiss();

                                SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                                editor.putString("GRV_NO", "");
                                editor.putString("GRV_TXTP", "");
                                editor.apply();

                                // The session is rebuilt after the stored keys are cleared. The
                                // call below passes true, so a [New] choice can never reopen this
                                // query.
                                session = new LOCAL_SESSION(curActivity);
                                StartGRV(true);
                            });
                            btnYes.setOnClickListener(v -> {
                                dlg.dismiss();
                                // [Continue] keeps the current session, so the re-entry goes
                                // straight to the terminal with the open number.
                                StartGRV(true);
                            });
                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");
                            title.setText(Utils.fromHtml("Open GRV"));
                            String msg = "You have open GRV(<strong>" + session.GRV_TXTP + "</strong>) with number <strong>#" + session.GRV_NO + "</strong>.";
                            STKGRVHEAD head = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.GRV_TXTP, session.GRV_NO);
                            if (head != null) {
                                // The creditor name is looked up with the shared-branch creditor
                                // company and branch and today's date in APFormat as a number. If
                                // the head or the creditor is missing, the message simply leaves
                                // out the account lines.
                                CRDMaster crd = ACCDB.getCRDMaster(GENESIS.SHARE_BRANCH.SHCRDCO, GENESIS.SHARE_BRANCH.SHCRD, head.Account,
                                        Utils.String2Int(GENESIS.APFormat.format(new Date())));
                                msg += "<br>Account: <b>" + head.Account + "</b>";
                                if (crd != null) {
                                    msg += "<br>Account Name: <b>" + crd.Name + "</b>";
                                }
                            }
                            msg += "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                            message.setText(Utils.fromHtml(msg));
                            dlg.show();
                            // The local dlg shadows the activity's dialog field, so this.dlg is
                            // needed to hide the status view. The method returns here because the
                            // next step now runs from the Yes or No button.
                            this.dlg.StatusView(false, "");
                            return;
                        }
                    }
                    Intent i;
                    // Without an open number, a creditor must be chosen first. With one, the
                    // terminal resumes that document directly.
                    if (session.GRV_NO.isEmpty()) {
                        i = new Intent(curActivity, SelectCreditorActivity.class);
                    } else {
                        i = new Intent(curActivity, GRVTerminalActivity.class);
                    }
                    // Both the user group and the resolved transaction type travel with the
                    // Intent, whichever screen is started.
                    i.putExtra("USERGROUP", curUserGroup);
                    i.putExtra("TXTP", txtp);
                    launchActivity.launch(i);

                    dlg.StatusView(false, "");
                } else {
                    dlg.ErrorDialog("Transaction Type[STKGRV] Not Found!");
                }
            } else if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S")) {
                // Supervisor sign-in for module STK, number 2, the same position checked above.
                GENESIS.SupervisorSignIn(this, myDB, "",
                        "STK", 2,
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                // A result "0" at index 0 means the sign-in succeeded. Index 1
                                // holds the message shown on failure.
                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                    // The method runs again only when the supervisor flag is "Y";
                                    // otherwise the callback does nothing. Re-entering with "Y"
                                    // takes the first branch, so sign-in is not asked for again.
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        // The caller's ignore_open_dialog is passed on unchanged,
                                        // so the open-GRV query still follows the original
                                        // request.
                                        StartGRV(ignore_open_dialog);
                                    }
                                } else {
                                    MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
                            }
                        });
            } else {
                // The module and number shown match the access map and position that were checked.
                String msg = "You Don't Have Access Rights For  Stock Receipts (GRVs)";
                msg += "<br/><h2>Access Error</h2>";
                msg += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                msg += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                msg += "Module: <strong>" + "STK" + "</strong><br/>";
                msg += "Number: <strong>" + "2" + "</strong><br/>";
                dlg.ErrorDialog(msg);
            }
        } catch (Exception e) {
            // Any failure in the flow, including a null view from the dialog layout, ends here as
            // an error dialog showing the exception message.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Same flow as StartGRV, but the default type is STKRTD. Both methods share the GRV_NO and
     * GRV_TXTP preference keys, so an open document stored by either one is offered here and
     * continued under its stored type.
     */
    void StartGRVReturn(boolean ignore_open_dialog) {
        try {
            curActivity.dlg.StatusView(true, "Stock Return...");
            if (!CheckUserProfile()) return;
            if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")
                    || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {
                SysTxTp txtp = myDB.getSysTxtp("STK", "STKRTD");
                if (!session.GRV_TXTP.isEmpty()) {
                    txtp = myDB.getSysTxtp("STK", session.GRV_TXTP);
                }
                if (txtp != null) {

                    //check open GRV
                    if (session.GRV_NO.isEmpty()) {
                        //Reset Open GRV
                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                        editor.putString("GRV_NO", "");
                        editor.putString("GRV_TXTP", "");
                        editor.apply();
                    } else {
                        if (!ignore_open_dialog) {
                            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
                            dlg.setContentView(R.layout.dialog_query);
                            // set the custom dialog components - text, image and button
                            TextView title = dlg.findViewById(R.id.title);
                            TextView message = dlg.findViewById(R.id.message);
                            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> dlg.dismiss());
                            Button btnYes = dlg.findViewById(R.id.btnYes);
                            Button btnNo = dlg.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(v -> {
                                dlg.dismiss();

                                SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();              //PrefFile
                                editor.putString("GRV_NO", "");
                                editor.putString("GRV_TXTP", "");
                                editor.apply();

                                session = new LOCAL_SESSION(curActivity);
                                StartGRVReturn(true);
                            });
                            btnYes.setOnClickListener(v -> {
                                dlg.dismiss();
                                StartGRVReturn(true);
                            });
                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");
                            title.setText(Utils.fromHtml("Open GRV"));
                            String msg = "You have open GRV(<strong>" + session.GRV_TXTP + "</strong>) with number <strong>#" + session.GRV_NO + "</strong>.";
                            STKGRVHEAD head = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.GRV_TXTP, session.GRV_NO);
                            if (head != null) {
                                // Here the creditor is read with the current profile's company and
                                // branch.
                                CRDMaster crd = ACCDB.getCRDMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, head.Account,
                                        Utils.String2Int(GENESIS.APFormat.format(new Date())));
                                msg += "<br>Account: <b>" + head.Account + "</b>";
                                if (crd != null) {
                                    msg += "<br>Account Name: <b>" + crd.Name + "</b>";
                                }
                            }
                            msg += "<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
                            message.setText(Utils.fromHtml(msg));
                            dlg.show();
                            this.dlg.StatusView(false, "");
                            return;
                        }
                    }
                    Intent i;
                    if (session.GRV_NO.isEmpty()) {
                        i = new Intent(curActivity, SelectCreditorActivity.class);
                    } else {
                        i = new Intent(curActivity, GRVTerminalActivity.class);
                    }
                    i.putExtra("USERGROUP", curUserGroup);
                    i.putExtra("TXTP", txtp);
                    launchActivity.launch(i);
                    dlg.StatusView(false, "");
                } else {
                    dlg.ErrorDialog("Transaction Type[STKRTD] Not Found!");
                }
            } else if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S")) {
                GENESIS.SupervisorSignIn(this, myDB, "",
                        "STK", 2,
                        new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        StartGRVReturn(ignore_open_dialog);
                                    }
                                } else {
                                    MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
                            }
                        });
            } else {
                String msg = "You Don't Have Access Rights For  Stock Receipts (GRVs)";
                msg += "<br/><h2>Access Error</h2>";
                msg += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                msg += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                msg += "Module: <strong>" + "STK" + "</strong><br/>";
                msg += "Number: <strong>" + "2" + "</strong><br/>";
                dlg.ErrorDialog(msg);
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Opens the GRV or stock return flow for the supplier grvMASTER under transaction type
     * sysTxTp.
     */
    protected void StartGRVOptions(CRDMaster grvMASTER, SysTxTp sysTxTp) {
        try{
            // A stock return (TxTp "STKRTD", any case) follows its own path. Every other type gets
            // the GRV menu below.
            if(sysTxTp.TxTp.equalsIgnoreCase("STKRTD")){

                // When system setting 938 is "Y" (any case), the user chooses between Unallocated
                // and Allocated. Otherwise an unallocated return is saved and opened directly.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 938)
                        .equalsIgnoreCase("Y")){
                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dlg_profile_tasks);

                    TextView title = dialog.findViewById(R.id.title);
                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(view -> dialog.dismiss());

                    final Button btnUnAllocatedGRV = dialog.findViewById(R.id.btn1);
                    final Button btnAllocatedGRV = dialog.findViewById(R.id.btn2);
                    final Button btn3 = dialog.findViewById(R.id.btn3);
                    final Button btnUnUsed = dialog.findViewById(R.id.btn4);

                    btnAllocatedGRV.setVisibility(View.VISIBLE);

                    String USER_COLLECTIONS=
                            Utils.Number_Map_String(GENESIS.USER_TIL_Access, 52);

                    // Allocated is always offered. Unallocated appears only when till access entry
                    // 52 is "Y" for the user.
                    if(USER_COLLECTIONS.equalsIgnoreCase("Y"))
                        btnUnAllocatedGRV.setVisibility(View.VISIBLE);
                    else
                        btnUnAllocatedGRV.setVisibility(View.GONE);


                    // The shared layout has four buttons, and a return needs only two.
                    btn3.setVisibility(View.GONE);
                    btnUnUsed.setVisibility(View.GONE);

                    btnUnAllocatedGRV.setText(Utils.fromHtml("Unallocated"));
                    btnAllocatedGRV.setText(Utils.fromHtml("Allocated"));

                    btnUnAllocatedGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.returns_64), null, null);
                    btnAllocatedGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.returns_64), null, null);

                    btnUnAllocatedGRV.setOnClickListener(v ->{


                        STKGRVHEAD GRV=new STKGRVHEAD();
                        GRV.CO=grvMASTER.CO;
                        GRV.Branch=grvMASTER.Branch;
                        GRV.Account=grvMASTER.Account;
                        GRV.Name=grvMASTER.Name;
                        GRV.DOCTYPE=grvMASTER.GRVDocType;
                        GRV.TXTP=sysTxTp.TxTp;



                        // If the supplier has no GRV document type, stock parameter 107 is used.
                        if(GRV.DOCTYPE.isEmpty()){
                            GRV.DOCTYPE=Utils.Number_Map_String(GENESIS.STK_Param, 107);
                        }

                        GRV.TAXINDICATOR=grvMASTER.GRVVATInd;
                        // If the supplier has no GRV VAT indicator, stock parameter 13 is used.
                        if(GRV.TAXINDICATOR.isEmpty()){
                            GRV.TAXINDICATOR=Utils.Number_Map_String(GENESIS.STK_Param, 13);
                        }

                        // The stock location falls back in order: the session default warehouse,
                        // then stock parameter 104, then branch parameter 2. If all three are
                        // empty, GRV.WH keeps the value STKGRVHEAD was constructed with.
                        String DEFAULT_STOCK_LOCATION = session.DEFWH;
                        if(DEFAULT_STOCK_LOCATION.isEmpty())
                            DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.STK_Param, 104);
                        if(DEFAULT_STOCK_LOCATION.isEmpty())
                            DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.BR_Param, 2);
                        if(!DEFAULT_STOCK_LOCATION.isEmpty())
                            GRV.WH=DEFAULT_STOCK_LOCATION;

                        // Runs before CO and Branch are replaced with the current profile's values
                        // further down, so the detail lookup uses the supplier record's company
                        // and branch, and whatever GRVNO the new header holds at this point.
                        List<STKGRVDETL> lstGRVDETLs = DOCDB.getSTKGRVDETLs(GRV.CO,GRV.Branch,GRV.TXTP,GRV.GRVNO);

                        // Audit fields are stamped only when CREATEDATE is empty, so an existing
                        // creation stamp is never overwritten.
                        if(GRV.CREATEDATE.isEmpty()){
                            GRV.CREATEDATE=GENESIS.dateFormat.format(new Date());
                            GRV.CREATETIME=GENESIS.timeFormat.format(new Date());
                            GRV.CREATEUSER=session.USERCODE;
                            GRV.CREATEMACID=GENESIS.DEVICE_ID;
                        }

                        // This is a chained assignment: INVDATE takes DOCDATE, then DUEDATE takes
                        // INVDATE, so all three dates end up equal.
                        GRV.DUEDATE=GRV.INVDATE=GRV.DOCDATE;

                        // An empty GRVDATE is treated as a new document: it is dated today, given
                        // status "O", and its TXTP is set again from sysTxTp.
                        if(GRV.GRVDATE.isEmpty())
                        {
                            GRV.GRVDATE=GENESIS.dateFormat.format(new Date());
                            GRV.GRVSTATUS="O";
                            GRV.TXTP = sysTxTp.TxTp;

                        }

                        // Whatever the supplier record says, the saved header is always filed
                        // under the current profile's company and branch.
                        GRV.CO = GENESIS.CurrentProfile.CO;
                        GRV.Branch = GENESIS.CurrentProfile.BRANCH;




                        // SaveGRV's result is read at key 0, and only "0" counts as success. Only
                        // then are the preferences written and the terminal opened. On any other
                        // result the status view is still cleared and the dialog closed, with
                        // nothing else done.
                        if(Utils.Number_Map_String(documentUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,
                                grvMASTER,GENESIS.TILL_PROFILE.TillNo,GRV,lstGRVDETLs,session.USERCODE),0).equalsIgnoreCase("0"))
                        {
                            // The saved GRV's number and type go to the preferences file named
                            // after the app, with PROCESS_TYPE "GRV". apply() updates memory at
                            // once and writes to disk in the background.
                            SharedPreferences prefs = curActivity.getSharedPreferences(
                                    curActivity.getString(R.string.app_name), MODE_PRIVATE);

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("GRV_NO", GRV.GRVNO);
                            editor.putString("GRV_TXTP", GRV.TXTP);
                            editor.putString("PROCESS_TYPE", "GRV");
                            editor.apply();

                            // The unallocated flow passes UNALLOCATE true and no SUPPLIER extra.
                            // The allocated flow below passes the supplier and UNALLOCATE false
                            // instead.
                            Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("UNALLOCATE", true);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TXTP", sysTxTp);
                            launchActivity.launch(intent);
                        }
                        // Runs whether or not the save succeeded.
                        dlg.StatusView(false,"");
                        dialog.dismiss();
                    });

                    // Nothing is saved here. The terminal screen gets the supplier and works from
                    // there.
                    btnAllocatedGRV.setOnClickListener(v ->{

                        Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TXTP", sysTxTp);
                        intent.putExtra("SUPPLIER", grvMASTER);
                        intent.putExtra("UNALLOCATE", false);
                        launchActivity.launch(intent);
                        dlg.StatusView(false,"");
                        dialog.dismiss();
                    });

                    title.setText(Utils.fromHtml("<b>"+getString(R.string.stock_return)+"</b>"));
                    dialog.show();
                    // The caller's status view is cleared once the choice dialog is on screen.
                    dlg.StatusView(false,"");

                }
                else{

                    // This is the same save-and-open sequence as the Unallocated button, run
                    // without asking, for when setting 938 is not "Y".
                    STKGRVHEAD GRV=new STKGRVHEAD();
                    GRV.CO=grvMASTER.CO;
                    GRV.Branch=grvMASTER.Branch;
                    GRV.Account=grvMASTER.Account;
                    GRV.Name=grvMASTER.Name;
                    GRV.DOCTYPE=grvMASTER.GRVDocType;
                    GRV.TXTP=sysTxTp.TxTp;

                    if(GRV.DOCTYPE.isEmpty()){
                        GRV.DOCTYPE=Utils.Number_Map_String(GENESIS.STK_Param, 107);
                    }

                    GRV.TAXINDICATOR=grvMASTER.GRVVATInd;
                    if(GRV.TAXINDICATOR.isEmpty()){
                        GRV.TAXINDICATOR=Utils.Number_Map_String(GENESIS.STK_Param, 13);
                    }

                    String DEFAULT_STOCK_LOCATION = session.DEFWH;
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.STK_Param, 104);
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    if(!DEFAULT_STOCK_LOCATION.isEmpty())
                        GRV.WH=DEFAULT_STOCK_LOCATION;

                    List<STKGRVDETL> lstGRVDETLs = DOCDB.getSTKGRVDETLs(GRV.CO,GRV.Branch,GRV.TXTP,GRV.GRVNO);

                    if(GRV.CREATEDATE.isEmpty()){
                        GRV.CREATEDATE=GENESIS.dateFormat.format(new Date());
                        GRV.CREATETIME=GENESIS.timeFormat.format(new Date());
                        GRV.CREATEUSER=session.USERCODE;
                        GRV.CREATEMACID=GENESIS.DEVICE_ID;
                    }

                    GRV.DUEDATE=GRV.INVDATE=GRV.DOCDATE;

                    if(GRV.GRVDATE.isEmpty())
                    {
                        GRV.GRVDATE=GENESIS.dateFormat.format(new Date());
                        GRV.GRVSTATUS="O";
                        GRV.TXTP = sysTxTp.TxTp;

                    }

                    GRV.CO = GENESIS.CurrentProfile.CO;
                    GRV.Branch = GENESIS.CurrentProfile.BRANCH;


                    if(Utils.Number_Map_String(documentUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,
                            grvMASTER,GENESIS.TILL_PROFILE.TillNo,GRV,lstGRVDETLs,session.USERCODE),0).equalsIgnoreCase("0"))
                    {

                        SharedPreferences prefs = curActivity.getSharedPreferences(
                                curActivity.getString(R.string.app_name), MODE_PRIVATE);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("GRV_NO", GRV.GRVNO);
                        editor.putString("GRV_TXTP", GRV.TXTP);
                        editor.putString("PROCESS_TYPE", "GRV");
                        editor.apply();

                        Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("UNALLOCATE", true);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TXTP", sysTxTp);
                        launchActivity.launch(intent);
                    }
                    dlg.StatusView(false,"");
                }

            }
            else {

                // This menu takes its layout, ids and drawables from the genesissystems library R,
                // not from the app's R.
                final GenesisDialog dialogMenu = new GenesisDialog(curActivity, Gravity.CENTER);
                dialogMenu.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);

                TextView title = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.title);
                ImageButton btnClose = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                btnClose.setOnClickListener(view -> dialogMenu.dismiss());

                final Button btnManualGRV = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn1);
                final Button btnParkInvoicedGRV = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn2);
                final Button btnGRVTasks = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn3);
                final Button btn4 = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn4);
                final Button btn5 = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn5);

                btnManualGRV.setVisibility(View.VISIBLE);
                btn4.setVisibility(View.GONE);
                btn5.setVisibility(View.GONE);

                btnManualGRV.setText(Utils.fromHtml("Manual GRV"));
                btnParkInvoicedGRV.setText(Utils.fromHtml("Park Invoiced GRV"));
                btnGRVTasks.setText(Utils.fromHtml("Supplier Invoices"));
                // Only three menu entries are used. btn4 and btn5 are hidden and given empty
                // labels.
                btn4.setText(Utils.fromHtml(""));
                btn5.setText(Utils.fromHtml(""));


                btnManualGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.open_link_50), null, null);
                btnParkInvoicedGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.open_link_50), null, null);
                btnGRVTasks.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.open_link_50), null, null);

                // A manual GRV is not saved here. Only a prefilled header goes to NewGRVActivity,
                // with VALIDATE_LINES false. No creation stamp or profile company and branch is
                // applied on this path.
                btnManualGRV.setOnClickListener(v ->{

                    // The menu is closed before the manual GRV screen opens.
                    dialogMenu.dismiss();

                    STKGRVHEAD GRV=new STKGRVHEAD();
                    GRV.CO=grvMASTER.CO;
                    GRV.Branch=grvMASTER.Branch;
                    GRV.Account=grvMASTER.Account;
                    GRV.Name=grvMASTER.Name;
                    GRV.DOCTYPE=grvMASTER.GRVDocType;
                    GRV.TXTP=sysTxTp.TxTp;

                    if(GRV.DOCTYPE.isEmpty()){
                        GRV.DOCTYPE=Utils.Number_Map_String(GENESIS.STK_Param, 107);
                    }

                    GRV.TAXINDICATOR=grvMASTER.GRVVATInd;
                    if(GRV.TAXINDICATOR.isEmpty()){
                        GRV.TAXINDICATOR=Utils.Number_Map_String(GENESIS.STK_Param, 13);
                    }

                    String DEFAULT_STOCK_LOCATION = session.DEFWH;
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.STK_Param, 104);
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    if(!DEFAULT_STOCK_LOCATION.isEmpty())
                        GRV.WH=DEFAULT_STOCK_LOCATION;


                    Intent intent = new Intent(curActivity, NewGRVActivity.class);
                    intent.putExtra("HEADER", GRV);
                    intent.putExtra("VALIDATE_LINES", false);
                    launchActivity.launch(intent);

                });

                btnParkInvoicedGRV.setOnClickListener(v ->{
                    try{

                        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_park_invoiced_grv);

                        TextView title2 = dialog.findViewById(R.id.title);

                        TextInputEditText txtAccount = dialog.findViewById(R.id.txtAccount);
                        TextInputEditText txtGenesisClient = dialog.findViewById(R.id.txtGenesisClient);
                        TextInputEditText txtGenesisShopCode = dialog.findViewById(R.id.txtGenesisShopCode);
                        TextInputEditText txtGenesisCO = dialog.findViewById(R.id.txtGenesisCO);
                        TextInputEditText txtGenesisBranch = dialog.findViewById(R.id.txtGenesisBranch);
                        TextInputEditText txtInvoiceNum = dialog.findViewById(R.id.txtInvoiceNum);
                        SwitchCompat swtEnroll = dialog.findViewById(R.id.swtEnroll);
                        SwitchCompat swtBackground = dialog.findViewById(R.id.swtBackground);

                        // With a null supplier the park dialog is never shown and the tap does
                        // nothing.
                        if(grvMASTER!=null){

                            // Either an API client or a shop code is enough. Only when both are
                            // missing is the dialog refused.
                            if(grvMASTER.GENESIS_API_CLIENT.isEmpty() &&
                                    grvMASTER.GENESIS_API_SHOPCODE.isEmpty()){
                                curActivity.dlg.ErrorDialog("Missing Genesis API Settings On Supplier");
                                return;
                            }

                            txtAccount.setText(grvMASTER.Account);
                            txtGenesisClient.setText(grvMASTER.GENESIS_API_CLIENT);
                            txtGenesisShopCode.setText(grvMASTER.GENESIS_API_SHOPCODE);
                            txtGenesisCO.setText(grvMASTER.GENESIS_API_CO);
                            txtGenesisBranch.setText(grvMASTER.GENESIS_API_BRANCH);

                            title2.setText(Utils.fromHtml("Park GRV From <strong>"+grvMASTER.Name+"</strong>"));
                            ImageButton btnCloseDLG = dialog.findViewById(R.id.btnClose);
                            btnCloseDLG.setOnClickListener(view -> dialog.dismiss());

                            Button btnPark = dialog.findViewById(R.id.button);
                            btnPark.setOnClickListener(view -> {
                                try{

                                    // If any field returns null text, requireNonNull throws. The
                                    // catch below then reports it through the error dialog.
                                    String Account = Objects.requireNonNull(txtAccount.getText()).toString();
                                    String GenesisClient = Objects.requireNonNull(txtGenesisClient.getText()).toString();
                                    String GenesisShopCode = Objects.requireNonNull(txtGenesisShopCode.getText()).toString();
                                    String GenesisCO = Objects.requireNonNull(txtGenesisCO.getText()).toString();
                                    String GenesisBranch = Objects.requireNonNull(txtGenesisBranch.getText()).toString();
                                    String InvoiceNum= Objects.requireNonNull(txtInvoiceNum.getText()).toString();

                                    // The switches are passed to the server as "Y"/"N".
                                    String Enroll = swtEnroll.isChecked()?"Y":"N";
                                    String Background = swtBackground.isChecked()?"Y":"N";

                                    // Fields are checked in order, each error cleared before its
                                    // check. The first failing field gets the error and the rest
                                    // are not checked, so at most one error shows.
                                    txtAccount.setError(null);
                                    if(Account.isEmpty()){
                                        txtAccount.setError("Please enter Supplier's Account Number");
                                        return;
                                    }

                                    txtGenesisClient.setError(null);
                                    // As with the supplier record, a client number or a shop code
                                    // alone passes.
                                    if(GenesisClient.isEmpty() && GenesisShopCode.isEmpty()){
                                        txtGenesisClient.setError("Please enter Supplier's Client Number Or Shop Code");
                                        return;
                                    }

                                    txtGenesisCO.setError(null);
                                    if(GenesisCO.isEmpty()){
                                        txtGenesisCO.setError("Please enter Supplier's Company Code");
                                        return;
                                    }

                                    txtGenesisBranch.setError(null);
                                    if(GenesisBranch.isEmpty()){
                                        txtGenesisBranch.setError("Please enter Supplier's Branch Code");
                                        return;
                                    }

                                    txtInvoiceNum.setError(null);
                                    if(InvoiceNum.isEmpty()){
                                        txtInvoiceNum.setError("Please enter Invoice Number");
                                        return;
                                    }

                                    // The duplicate check uses the current profile's company and
                                    // branch and the fixed type "STKGRV", whatever sysTxTp is. It
                                    // matches on the supplier record's account and the typed
                                    // invoice number, not on the Account typed into the dialog.
                                    STKGRVHEAD GRVHead =  DOCDB.getSTKGRVHEAD_DOC(GENESIS.CurrentProfile.CO,
                                            GENESIS.CurrentProfile.BRANCH, "STKGRV", grvMASTER.Account, InvoiceNum);

                                    // A GRV for this invoice already exists: offer to open it instead
                                    if(GRVHead!=null && GRVHead.GRVNO!=null && !GRVHead.GRVNO.isEmpty()){

                                        final GenesisDialog dlgQuery  = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dlgQuery.setContentView(R.layout.dialog_query);
                                        TextView TitleLabel = dlgQuery.findViewById(R.id.title);
                                        TextView MessageLabel = dlgQuery.findViewById(R.id.message);

                                        ImageButton btnCloseQuery = dlgQuery.findViewById(R.id.btnClose);
                                        btnCloseQuery.setOnClickListener(view14 -> dlgQuery.dismiss());

                                        Button btnRight = dlgQuery.findViewById(R.id.btnYes);
                                        Button btnLeft = dlgQuery.findViewById(R.id.btnNo);

                                        btnLeft.setOnClickListener(view15 -> dlgQuery.dismiss());
                                        btnRight.setOnClickListener(view12 -> {

                                            try{
                                                // The existing GRV header found by the lookup is
                                                // opened in DOCLinesActivity.
                                                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                                                intent.putExtra("STKGRVHEAD", GRVHead);
                                                launchActivity.launch(intent);
                                            }
                                            catch(Exception ex){
                                                Toast.makeText(curActivity,"Button Close: "+ ex.getMessage(),Toast.LENGTH_LONG).show();}
                                            dlgQuery.dismiss();
                                        });


                                        String TITLE = "Existing Document";
                                        String QUESTION="<h2><font color='#ff0000'>GRV WITH INVOICE ALREADY EXISTS</font></h2><br/><br/>Do you want to view it:";


                                        btnLeft.setText(getString(R.string.no));
                                        btnRight.setText(getString(R.string.yes));

                                        TitleLabel.setText(Utils.fromHtml(TITLE));
                                        MessageLabel.setText(Utils.fromHtml(QUESTION));
                                        dlgQuery.show();

                                        // An existing GRV stops the park. The user can only view
                                        // the existing document or back out.
                                        return;
                                    }

                                    // The status view stays up until onNext clears it.
                                    curActivity.dlg.StatusView(true,"Park <b>GRV</b> From Invoice <b>"+ InvoiceNum+"</b>..");

                                    // The park call runs on the io scheduler and its result is
                                    // handled on the main thread. The result map holds the code at
                                    // key 0, the message at 1 and the document number at 2.
                                    Observable.fromCallable(() -> {

                                        SparseArray<String> ActionResult = new SparseArray<>();
                                        try {

                                            // Without a current profile the server is not called
                                            // and an "E-0006" result is returned.
                                            if (GENESIS.CurrentProfile != null ){

                                                ActionResult =
                                                        SRV_STK.ParkInvoicedGRV_GENESIS(DOCDB, GenesisClient, GenesisShopCode, GenesisCO, GenesisBranch,
                                                                Account, InvoiceNum, Background, Enroll);
                                            }
                                            else{
                                                ActionResult.put(0,"E-0006");
                                                ActionResult.put(1,"Sorry, App is Not Registered!");
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                            ActionResult.put(0,"E-0006");
                                            ActionResult.put(1,e.getMessage());
                                            ActionResult.put(2,"");
                                        }
                                        return ActionResult;

                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {}

                                        @Override
                                        public void onNext(SparseArray<String> actionResult) {
                                            try {
                                                curActivity.dlg.StatusView(false,"");

                                                String ActionResult = Utils.Number_Map_String(actionResult,0);
                                                String Message = Utils.Number_Map_String(actionResult,1);
                                                String DocumentNo = Utils.Number_Map_String(actionResult,2);


                                                // An empty code and any code other than "0" are both
                                                // shown as errors. The park and menu dialogs stay
                                                // open, so the user can correct the input and try
                                                // again.
                                                if(ActionResult.isEmpty())
                                                    curActivity.dlg.ErrorDialog(Message);
                                                else if(!ActionResult.equalsIgnoreCase("0")){
                                                    curActivity.dlg.ErrorDialog(Message);
                                                }
                                                else {

                                                    // On success with no document number, only the
                                                    // message is shown. With a number, the parked GRV is
                                                    // opened under sysTxTp's type. Both dialogs are
                                                    // closed only on this success path.
                                                    boolean isEmpty = DocumentNo.isEmpty();

                                                    try{
                                                        if(isEmpty)
                                                             curActivity.dlg.SuccessDialog(Message);
                                                        else{
                                                            ViewGRV(sysTxTp.TxTp, DocumentNo);
                                                        }
                                                        // The park dialog and the menu are closed together
                                                        // once parking succeeds.
                                                        dialog.dismiss();
                                                        dialogMenu.dismiss();
                                                    }
                                                    catch(Exception e){
                                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                                    }

                                                }

                                            } catch (Exception e) {
                                                curActivity.dlg.ErrorDialog(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }


                                        @Override public void onComplete() {
                                        }
                                    });

                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }

                            });

                            // Each field opens the full keyboard. A result code of "0" copies the
                            // entered text (key 2) into the field, and any other code shows the
                            // message from key 1.
                            txtAccount.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtAccount.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisClient.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisClient, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisClient.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisShopCode.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisShopCode, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisShopCode.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisCO.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisCO, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisCO.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisBranch.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisBranch, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisBranch.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtInvoiceNum.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtInvoiceNum, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtInvoiceNum.setText(Data);
                                                // A successful invoice number entry submits the form
                                                // at once. Validation and the duplicate check run
                                                // the same as a tap on Park.
                                                btnPark.performClick();
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            dialog.show();

                        }

                    }
                    catch (Exception e){
                        e.fillInStackTrace();
                    }



                });

                // This lists the supplier's invoices in SelectSupplierInvoiceActivity in
                // "PARK_GRV" mode.
                btnGRVTasks.setOnClickListener(v ->{
                    dialogMenu.dismiss();
                    Intent intent = new Intent(curActivity, SelectSupplierInvoiceActivity.class);
                    intent.putExtra("SUPPLIER", grvMASTER);
                    intent.putExtra("DOC_TYPE", "PARK_GRV");
                    launchActivity.launch(intent);

                });

                // Without Genesis API settings only a manual GRV is possible
                if(grvMASTER.GENESIS_API_CLIENT.isEmpty() &&
                        grvMASTER.GENESIS_API_SHOPCODE.isEmpty()){
                    btnParkInvoicedGRV.setVisibility(View.GONE);
                    btnGRVTasks.setVisibility(View.GONE);
                    // With no API client and no shop code, this click opens the manual GRV screen
                    // straight away and the menu is never shown. The manual handler's dismiss then
                    // acts on a dialog that was never opened.
                    btnManualGRV.performClick();
                }
                else{
                    btnParkInvoicedGRV.setVisibility(View.VISIBLE);

                    // Supplier Invoices is offered only when the supplier has a SUPPACC.
                    if(!grvMASTER.SUPPACC.isEmpty())
                        btnGRVTasks.setVisibility(View.VISIBLE);
                    else
                        btnGRVTasks.setVisibility(View.GONE);

                    // The title is set and the menu shown only when the supplier has API settings.
                    title.setText(Utils.fromHtml("<b>Menu</b>"));
                    dialogMenu.show();
                }
            }
        }
        catch(Exception e){
            // This catches only errors raised while the dialogs are being set up. Button handlers
            // run later and rely on their own catches.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Shows a busy status, then either orders from the default shop or lets the user pick a shop
     * from a grid; returns early if the user profile check fails.
     */
    void OpenOnlinePurchasing(){
        //1. Check for user profile
        curActivity.dlg.StatusView(true, "Purchasing...");
        if(!CheckUserProfile()) return;

        String DefaultSibBrapp = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 895);
        String DefaultShopCode = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 896);
        // Setting 895 set to "Y" skips the shop list and orders straight from the default shop in
        // setting 896.
        if(DefaultSibBrapp.equalsIgnoreCase("Y")){
            //2. do GenChat Shop Orders only
            StartGenChatOrder(DefaultShopCode);
        }else{
            //3. list GenChat Shops
            List<genChatShop> shops = myDB.getGenChatShops();
            // The default shop is prepended as the first tile, named "Default", only when no equal
            // entry is already in the list.
            if(!shops.contains(new genChatShop(DefaultShopCode))){
                genChatShop defShop = new genChatShop(DefaultShopCode);defShop.Name="Default";
                shops.add(0, defShop);
            }
            GenesisDialog myDlg = new GenesisDialog(curActivity, Gravity.CENTER);
            myDlg.setContentView(R.layout.dialog_quick_menu);
            final TextView txtTitle = myDlg.findViewById(R.id.title);
            final GridView lstTiles = myDlg.findViewById(R.id.lstEvents);
            final ImageButton btnClose = myDlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                myDlg.dismiss();
            });

            final GridGenChatShopAdapter aCoins = new GridGenChatShopAdapter(curActivity, shops);
            lstTiles.setAdapter(aCoins);
            lstTiles.setOnItemClickListener((parent, view1, positionX, id) -> {
                try{
                    genChatShop selItem = aCoins.getItem(positionX);
                    if(null!=selItem){
                        StartGenChatOrder(selItem.Code);
                        myDlg.dismiss();
                    }else{
                        curActivity.dlg.ErrorDialog("Invalid Shop");
                    }
                }catch (Exception e){e.fillInStackTrace();}
            });

            txtTitle.setText(Utils.fromHtml("genChat Ordering"));

            // The busy indicator is hidden both before and after the dialog shows.
            dlg.StatusView(false, "");
            myDlg.setOnShowListener(dialogInterface -> {
                dlg.StatusView(false,"");
            });
            myDlg.show();
        }
    }

    void OpenMapView() {
        Intent intent = new Intent(curActivity, MapActivity.class);
        launchActivity.launch(intent);
    }

    /**
     * Requests a genChat shop link off the UI thread and opens it in a web view; keys 0, 1 and 2
     * of the result hold status, message and URL.
     */
    void StartGenChatOrder(String myShopCode){
        curActivity.dlg.StatusView(true,"Please wait...");
        Observable<SparseArray<String>> mNumSequence = Observable.fromCallable(() -> {
            SparseArray<String> val = new SparseArray<>();
            try{
                // Phone and email come from the signed-in user first; an empty value falls back to
                // the branch's telephone or email when a branch is set.
                String PHONE = null!=curUser?curUser.PHONE:"";String EMAIL = null!=curUser?curUser.EMAIL:"";
                if(PHONE.isEmpty()) if(null!=curBranch)PHONE = curBranch.BRTel;
                if(EMAIL.isEmpty()) if(null!=curBranch)EMAIL = curBranch.BREmail;

                if(!PHONE.isEmpty()) {
                    val = GENESIS.connection.GenerateGenChatShopLink(myShopCode, PHONE, EMAIL, "", "");
                    // Status "0" at key 0 means the first link request succeeded; any other status
                    // retries the same request through the server-to-server variant, and that
                    // result is returned as is.
                    if(!Utils.Number_Map_String(val,0).equalsIgnoreCase("0")){
                        return GENESIS.connection.GenerateGenChatShopLink_S2S(myShopCode, PHONE, EMAIL, "", "");
                    }
                    return val;
                }else{
                    // With no phone from either the user or the branch, the first request is
                    // skipped and only the server-to-server variant is tried.
                    return GENESIS.connection.GenerateGenChatShopLink_S2S(myShopCode, PHONE, EMAIL, "", "");
                }
            }catch (Exception e){
                e.fillInStackTrace();
                // On failure the map gets error code E-0006, the exception message and an empty
                // URL at key 2, so onNext falls into the no-profile dialog rather than opening a
                // page.
                val.put(0,"E-0006");
                val.put(1,e.getMessage());
                val.put(2,"");
            }
            return val;
        });
        mNumSequence
                .subscribeOn(Schedulers.io()) // Run on IO thread for network/blocking I/O
                .observeOn(AndroidSchedulers.mainThread()) // Observe on UI thread
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(SparseArray<String> value) {
                        try {
                            String url = Utils.Number_Map_String(value,2);
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 897);

                            if(!url.isEmpty()){
                                Intent intent = new Intent(curActivity, WebActivity.class);
                                // The timestamp is joined with "&", so the returned link is
                                // expected to carry a query string already.
                                intent.putExtra("URL", url+"&DTO="+GENESIS.DTO.format(new Date()));
                                intent.putExtra("VIEW_TOOLS", false);
                                launchActivity.launch(intent);
                                curActivity.dlg.StatusView(false, "");
                            }else{
                                curActivity.dlg.ErrorDialog("Whoops, you don't have profile to buy!<br/><br/><h3>NOTE: YOU NEED TO HAVE PROFILE ON genChat TO PURCHASE</h3>* Make Sure your user/store phone number is valid.<br/>");
                            }
                        }catch (Exception e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                        // The busy indicator is cleared after both the launch and the error paths.
                        dlg.StatusView(false,"");
                    }
                    @Override
                    public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Opens the administration menu after checking the user profile and TIL access; each button
     * re-checks its own module rights.
     */
    void StartAdmin(){
        try {
            curActivity.dlg.StatusView(true, "Admin...");
            if(!CheckUserProfile()) return;

            // Dialog work is posted to the UI thread whichever thread StartAdmin is called from,
            // including the re-entry from the supervisor callback.
            runOnUiThread(() -> {
                //Load the access rights if they are not loaded yet
                if (GENESIS.USER_TIL_Access.size() <= 0) {
                    GENESIS.LoadLocalParameters(curActivity);
                }

                //Check user access
                if (!(Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("Y")
                        || Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 33).equalsIgnoreCase("Y"))) {
                    //Supervisor Access
                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("S")) {
                        // Inside this lambda "this" is still MainActivity; in the anonymous
                        // callback below, "this" is the callback, hence MainActivity.this.
                        GENESIS.SupervisorSignIn(this, myDB,"", "TIL", 33, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> msg) {
                                if (Utils.Number_Map_String(msg, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 33).equalsIgnoreCase("Y")) {
                                        // A successful sign-in re-enters StartAdmin, which now
                                        // passes the access check through the supervisor's TIL
                                        // right 33; a supervisor without that right gets no dialog
                                        // and no message.
                                        StartAdmin();
                                    }
                                    return;
                                }else{
                                    MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(msg, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) {
                                MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage());
                            }
                        });
                        return;
                    }
                    String HELP_MESS = "You Don't Have Access Rights For Till Administration<br/><h2>Access Error</h2>";
                        HELP_MESS += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                        HELP_MESS += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                        HELP_MESS += "Module: <strong>TIL</strong><br/>";
                        HELP_MESS += "Number: <strong>33</strong><br/>";

                    dlg.ErrorDialog(HELP_MESS);
                    return;
                }

                final GenesisDialog myDlg = new GenesisDialog(curActivity,Gravity.CENTER);
                myDlg.setContentView(R.layout.dialog_admin);

                final TextView txtTitle = myDlg.findViewById(R.id.title),txtMessage = myDlg.findViewById(R.id.message);
                final ImageButton     btnClose    = myDlg.findViewById(R.id.btnClose);

                final Button btnReprint = myDlg.findViewById(R.id.btnReprint);final Button btnDrawer = myDlg.findViewById(R.id.btnDrawer);
                final Button btnStockManager = myDlg.findViewById(R.id.btnStockManager);
                final Button btnCashUpManager = myDlg.findViewById(R.id.btnCashUpManager);
                final Button btnAccountsManager = myDlg.findViewById(R.id.btnAccountsManager);
                final Button btnReports = myDlg.findViewById(R.id.btnReports);
                final Button btnGLTrans = myDlg.findViewById(R.id.btnGLTrans);

                // GL transactions appear only with GLG right 45 set to "Y"; there is no supervisor
                // route for it.
                btnGLTrans.setVisibility(Utils.Number_Map_String(GENESIS.USER_GLG_Access, 45).equalsIgnoreCase("Y")?View.VISIBLE:View.GONE);
                boolean DEB_ACCESS = Utils.Number_Map_String(GENESIS.USER_DEB_Access, 1).equalsIgnoreCase("Y");
                boolean CRD_ACCESS = Utils.Number_Map_String(GENESIS.USER_CRD_Access, 1).equalsIgnoreCase("Y");
                boolean VIP_ACCESS = Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("Y");
                // The accounts button stays visible if any one of debtor, creditor or VIP right 1
                // is "Y".
                if(!( DEB_ACCESS || CRD_ACCESS || VIP_ACCESS )){
                    btnAccountsManager.setVisibility(View.GONE);
                }

                // Cash-up and stock buttons stay visible for "Y" and for "S", since "S" can still
                // open them after a supervisor signs in.
                if(!( Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("S") )){
                    btnCashUpManager.setVisibility(View.GONE);
                }

                if( !( Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("S") )){
                    btnStockManager.setVisibility(View.GONE);
                }

                //Account Management
                btnAccountsManager.setOnClickListener(v -> {
                    try{
                        // launch accounts activity
                        Intent intent = new Intent(curActivity, AccountsActivity.class);
                        launchActivity.launch(intent);
                        myDlg.dismiss();
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnCashUpManager.setOnClickListener(view -> {
                    try{
                        // The right is checked again at click time, so a supervisor who already
                        // signed in with COF right 1 can open cash-up directly.
                        if(( Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y") )) {
                            StartCashUpManager();
                            myDlg.dismiss();
                        }else{
                            //Supervisor Access
                            if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(this, myDB,"", "COF", 1, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> msg) {
                                        if (Utils.Number_Map_String(msg, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y")) {
                                                StartCashUpManager();
                                                myDlg.dismiss();
                                            }
                                            return;
                                        }else{
                                            MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(msg, 1));
                                        }
                                    }
                                    @Override
                                    public void onActionError(Throwable throwable) {
                                        MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage());
                                    }
                                });
                            }else{
                                String HELP_MESS = "You Don't Have Access Rights For Cash Office<br/><h2>Access Error</h2>";
                                HELP_MESS += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                                HELP_MESS += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                                HELP_MESS += "Module: <strong>COF</strong><br/>";
                                HELP_MESS += "Number: <strong>1</strong><br/>";

                                dlg.ErrorDialog(HELP_MESS);
                            }

                        }
                        // This runs after any path of the cash-up handler, including a pending
                        // supervisor sign-in, and dismissing fires the listener that resets
                        // supervisor state.
                        myDlg.dismiss();
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnStockManager.setOnClickListener(view -> {
                    try{
                        if(( Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 1).equalsIgnoreCase("Y") )) {
                            Intent intent = new Intent(curActivity, STKActivity.class);launchActivity.launch(intent);myDlg.dismiss();
                        }else{
                            //Supervisor Access
                            if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(this, myDB,"", "STK", 1, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> msg) {
                                        if (Utils.Number_Map_String(msg, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 1).equalsIgnoreCase("Y")) {
                                                Intent intent = new Intent(curActivity, STKActivity.class);launchActivity.launch(intent);myDlg.dismiss();
                                            }
                                            return;
                                        }else{
                                            MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(msg, 1));
                                        }
                                    }
                                    @Override
                                    public void onActionError(Throwable throwable) {
                                        MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage());
                                    }
                                });
                                // Unlike cash-up, the admin dialog stays open while the supervisor
                                // sign-in runs.
                                return;
                            }
                            String HELP_MESS = "You Don't Have Access Rights For <b>Access Stock</b><br/><h2>Access Error</h2>";
                            HELP_MESS += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                            HELP_MESS += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                            HELP_MESS += "Module: <strong>STK</strong><br/>";
                            HELP_MESS += "Number: <strong>1</strong><br/>";

                            dlg.ErrorDialog(HELP_MESS);
                        }
                    }catch (Exception e){e.fillInStackTrace();}
                });

                // Opening the drawer leaves the admin dialog open so other actions can follow.
                btnDrawer.setOnClickListener(view -> {
                    try{
                        TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnReprint.setOnClickListener(view -> {
                    try{
                        // launch documents activity
                        Intent intent = new Intent(curActivity, DOCsActivity.class);
                        launchActivity.launch(intent);
                        myDlg.dismiss();
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnReports.setOnClickListener(view -> {
                    myDlg.dismiss();
                    // launch reports activity
                    Intent intent = new Intent(curActivity, ReportsActivity.class);
                    launchActivity.launch(intent);
                });

                btnGLTrans.setOnClickListener(view -> {
                    myDlg.dismiss();
                    // launch GL transactions activity
                    Intent intent = new Intent(curActivity, GLTxansActivity.class);
                    launchActivity.launch(intent);
                });

                btnClose.setOnClickListener(view -> {
                    myDlg.dismiss();
                });

                // Every way out of the admin dialog clears supervisor rights, so an elevated
                // sign-in lasts only as long as this dialog, then the main window is refreshed.
                myDlg.setOnDismissListener(dialogInterface -> {
                    GENESIS.ResetSupervisor();
                    RefreshWindow();
                });

                txtTitle.setText(Utils.fromHtml("Administration"));
                txtMessage.setText(Utils.fromHtml("Please select Method:"));

                myDlg.setOnShowListener(dialogInterface -> {
                    dlg.StatusView(false,"");
                });

                myDlg.show();
            });
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
            // Supervisor rights are cleared here too, because a failure may occur before the
            // dismiss listener is ever attached.
            GENESIS.ResetSupervisor();
        }
    }

    /**
     * Builds the main menu dialog on the UI thread, wires every option and hides options the
     * current user's access rights do not allow.
     */
    void StartMainMenu() {
        try {
            // This status message stays on screen until the dialog's show listener clears it, so
            // any path that never reaches show() leaves it visible.
            curActivity.dlg.StatusView(true, "Main Menu...");
            runOnUiThread(() -> {
                GenesisDialog DialogSalesHint = new GenesisDialog(curActivity, Gravity.CENTER);
                DialogSalesHint.setContentView(R.layout.dialog_main_menu);
                TextView title = DialogSalesHint.findViewById(R.id.title);
                TextView message = DialogSalesHint.findViewById(R.id.message);
                ImageButton btnClose = (ImageButton) DialogSalesHint.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> DialogSalesHint.dismiss());
                Button btnNotifications = (Button) DialogSalesHint.findViewById(R.id.btnNotifications);
                Button btnPrintJobs = (Button) DialogSalesHint.findViewById(R.id.btnPrintLog);
                Button btnSupportMessage = (Button) DialogSalesHint.findViewById(R.id.btnBroadcastMessage);
                Button btnManual = (Button) DialogSalesHint.findViewById(R.id.btnManual);
                Button btnLogout = (Button) DialogSalesHint.findViewById(R.id.btnLogout);
                Button btnLock = (Button) DialogSalesHint.findViewById(R.id.btnLockTill);
                Button btnPower = (Button) DialogSalesHint.findViewById(R.id.btnPower);
                Button btnSettings = (Button) DialogSalesHint.findViewById(R.id.btnFullSettings);
                Button btnMyStore = (Button) DialogSalesHint.findViewById(R.id.btnMyStore);
                Button btnPrinterSetting = (Button) DialogSalesHint.findViewById(R.id.btnPrinterSettings);

                Button btnWeighItem = (Button) DialogSalesHint.findViewById(R.id.btnWeighItem);
                btnWeighItem.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    Intent i = new Intent(curActivity, WeighProductActivity.class);

                    launchActivity.launch(i);

                });

                btnPower.setOnClickListener(view -> {
                    try {
                        // System setting 963 decides whether the user is signed out before closing
                        String Signout = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 963);
                        // Only "Y", in any case, signs out first. Both sign-out outcomes still
                        // finish the activity. The menu is never dismissed on this path.
                        if (Signout.equalsIgnoreCase("Y")) {
                            GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    curActivity.finish();
                                }

                                @Override
                                public void onActionError(Throwable throwable) {
                                    curActivity.finish();
                                }
                            });
                        } else {
                            curActivity.finish();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                btnManual.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    // The menu is closed before the manual opens, so RefreshWindow runs first.
                    Utils.OpenManualPDF(curActivity, launchActivity);
                });
                btnLock.setOnClickListener(view -> {
                    try {
                        SparseArray<String> SysInfo = lockTill();
                        String Locked = Utils.Number_Map_String(SysInfo, 0);
                        // The lock screen opens only when entry 0 of lockTill's result is "1". In
                        // every other case the menu just closes.
                        if (Locked.equalsIgnoreCase("1")) {
                            Intent i = new Intent(curActivity, LockActivity.class);
                            i.putExtra("POSTILL", curPOSTill);
                            i.putExtra("USERGROUP", curUserGroup);
                            i.putExtra("TILLUSER", TILL_USER);
                            launchActivity.launch(i);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Runs after the try/catch, so the menu closes even when locking failed and
                    // the toast was shown.
                    DialogSalesHint.dismiss();
                });
                btnLogout.setOnClickListener(view -> {
                    try {
                        // Both outcomes restart LoaderActivity with the current module and app id
                        // and finish this activity, so a failed sign-out still leaves this screen.
                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                Intent newintent = new Intent(curActivity, LoaderActivity.class);
                                newintent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                newintent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(newintent);
                                curActivity.finish();
                            }

                            @Override
                            public void onActionError(Throwable throwable) {
                                Intent newintent = new Intent(curActivity, LoaderActivity.class);
                                newintent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                newintent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(newintent);
                                curActivity.finish();
                            }
                        });
                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // This dismiss does not wait for the sign-out callbacks. It also runs when
                    // SignOut threw.
                    DialogSalesHint.dismiss();
                });
                btnMyStore.setOnClickListener((view) -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, MyStoreActivity.class);
                    launchActivity.launch(newintent);
                });
                btnSettings.setOnClickListener((view) -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, SettingsActivity.class);
                    newintent.putExtra("SHOW_RESET", true);
                    newintent.putExtra("FULL_SETTINGS", true);
                    launchActivity.launch(newintent);
                });
                // This button does not dismiss the menu, so the menu stays open under the
                // broadcast message and RefreshWindow is not triggered.
                btnSupportMessage.setOnClickListener(view -> dlg.BroadcastMessage(myDB, curActivity));
                btnNotifications.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, NotificationListActivity.class);
                    launchActivity.launch(newintent);
                });
                btnPrintJobs.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    Intent newintent = new Intent(curActivity, PrintJobsActivity.class);
                    launchActivity.launch(newintent);
                });

                btnPrinterSetting.setOnClickListener(view -> {
                    DialogSalesHint.dismiss();
                    actSettingPrinter();
                });

                // Show each option only when the user's access rights allow it
                SparseArray<String> AccessRights = GENESIS.USER_UTL_Access;
                // Rights 4, 5, 12 and 84 map to settings, notifications, my store and printer
                // settings. Any value other than "Y" hides the button. The other buttons are
                // always shown.
                if (Utils.Number_Map_String(AccessRights, 4).equalsIgnoreCase("Y")) {
                    btnSettings.setVisibility(View.VISIBLE);
                } else {
                    btnSettings.setVisibility(View.GONE);
                }
                if (Utils.Number_Map_String(AccessRights, 5).equalsIgnoreCase("Y")) {
                    btnNotifications.setVisibility(View.VISIBLE);
                } else {
                    btnNotifications.setVisibility(View.GONE);
                }
                if (Utils.Number_Map_String(AccessRights, 12).equalsIgnoreCase("Y")) {
                    btnMyStore.setVisibility(View.VISIBLE);
                } else {
                    btnMyStore.setVisibility(View.GONE);
                }
                if (Utils.Number_Map_String(AccessRights, 84).equalsIgnoreCase("Y")) {
                    btnPrinterSetting.setVisibility(View.VISIBLE);
                } else {
                    btnPrinterSetting.setVisibility(View.GONE);
                }
                // Every way of closing the menu, whether a button's dismiss or the close button,
                // triggers RefreshWindow. That is why each navigation button dismisses before
                // launching its screen.
                DialogSalesHint.setOnDismissListener(dialog -> RefreshWindow());
                title.setText(Utils.fromHtml(curActivity.getResources()
                        .getString(za.co.melsania.genesissystems.R.string.app_name)));
                title.setOnLongClickListener(view -> {
                    // The long press on the title is a second way into full settings, so it checks
                    // the same access right (4) as the settings button. Returning false leaves the
                    // long press unconsumed.
                    if (!Utils.Number_Map_String(AccessRights, 4).equalsIgnoreCase("Y")) {
                        return false;
                    }
                    Intent newintent = new Intent(curActivity, SettingsActivity.class);
                    newintent.putExtra("SHOW_RESET", true);
                    newintent.putExtra("FULL_SETTINGS", true);
                    launchActivity.launch(newintent);
                    return true;
                });
                message.setText(Utils.fromHtml("Please select Method:"));
                // Clears the status message set before the block was posted, once the dialog is
                // actually visible.
                DialogSalesHint.setOnShowListener(dialog -> dlg.StatusView(false, ""));
                DialogSalesHint.show();
            });
        } catch (Exception ex) {
            // runOnUiThread runs the block at once when called on the UI thread, and only then are
            // its errors caught here. Called from another thread, the block runs later and its
            // errors are not caught here.
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Opens the Cash Office till manager when COF access slot 1 is "Y" for either the user or the
     * supervisor. A user value of "S" asks for a supervisor sign-in first. Any other value shows
     * an access error. Exceptions thrown while building the dialog end in the error dialog at the
     * bottom.
     */
    void StartCashUpManager() {
        try {
            // Both flags are read on every call. That is why calling this method again after a
            // supervisor sign-in gets through on the supervisor flag, even while the user flag is
            // still "S".
            if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("Y") ||
                    Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y")) {
                final GenesisDialog till_manager = new GenesisDialog(curActivity, Gravity.CENTER);
                till_manager.setContentView(R.layout.dialog_till_manager);
                TextView title = till_manager.findViewById(R.id.title);
                TextView message = till_manager.findViewById(R.id.message);
                ImageButton btnClose = till_manager.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(clickedView -> till_manager.dismiss());
                Button btnOpenTilL = till_manager.findViewById(R.id.btnOpenTilL);
                Button btnCloseTilL = till_manager.findViewById(R.id.btnCloseTilL);
                Button btnPickUp = till_manager.findViewById(R.id.btnPickUp);
                Button btnCloseTilLBlind = till_manager.findViewById(R.id.btnCloseTilLBlind);
                Button btnAutoClose = till_manager.findViewById(R.id.btnAutoClose);
                Button btnTillHistory = till_manager.findViewById(R.id.btnTillHistory);
                Button btnPrintOpenSlip = till_manager.findViewById(R.id.btnPrintOpenSlip);

                /*
                 * ENABLE BLIND/NORMAL CASH-UP
                 */
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y")) {
                    // Setting 950 decides which close button shows, and exactly one of the two is
                    // visible. The blind button always passes BLIND_CASHUP true.
                    btnCloseTilLBlind.setVisibility(View.VISIBLE);
                    btnCloseTilL.setVisibility(View.GONE);
                } else {
                    btnCloseTilLBlind.setVisibility(View.GONE);
                    btnCloseTilL.setVisibility(View.VISIBLE);
                }
                // Setting 926 decides whether the pick-up option is offered at all.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 926).equalsIgnoreCase("Y"))
                    btnPickUp.setVisibility(View.VISIBLE);
                else
                    btnPickUp.setVisibility(View.GONE);
                /*
                 * THE AUTO-CLOSE BUTTON
                 */
                if (btnAutoClose != null) {
                    // The auto-close button is looked up null-safely, and setting 106 controls
                    // whether it is visible. Its click handler is only attached when the button
                    // exists.
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y"))
                        btnAutoClose.setVisibility(View.VISIBLE);
                    else
                        btnAutoClose.setVisibility(View.GONE);
                    btnAutoClose.setOnClickListener(clickedView -> {
                        try {
                            // Dismissing the manager fires its dismiss listener, so RefreshWindow
                            // runs before the auto-close work starts.
                            till_manager.dismiss();
                            try {
                                // The cash-up number is read before AutoClose runs, so the history
                                // printed later belongs to the cash-up that was open at that
                                // moment, whatever AutoClose changes on curPOSTill. If curPOSTill
                                // is null, this read throws and the catch below shows a toast.
                                long cashupno = curPOSTill.CASHUPNO;
                                SparseArray<String> map = Utils.AutoClose(curPOSTill, myDB, DOCDB);
                                // AutoClose reports "0" in slot 0 on success. On any other value,
                                // slot 1 carries the message shown in the error dialog below.
                                if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                                    RegisterOnceService();
                                    // A cash-up number of zero or less means there is no history
                                    // record to print, so the flow goes straight to sign-out.
                                    if (cashupno > 0L) {
                                        // Whether printing succeeds or fails, both callbacks sign
                                        // out. Whether sign-out succeeds or fails, both callbacks
                                        // restart LoaderActivity. A successful auto-close
                                        // therefore always ends with this activity finished.
                                        Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, cashupno), new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> map1) {
                                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                    @Override
                                                    public void onActionComplete(SparseArray<String> map_out) {
                                                        // This restart block appears in all six sign-out
                                                        // callbacks. A change to the extras passed to
                                                        // LoaderActivity must be made in every copy.
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }

                                                    @Override
                                                    public void onActionError(Throwable e) {
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onActionError(Throwable e3) {
                                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                    @Override
                                                    public void onActionComplete(SparseArray<String> map_out) {
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }

                                                    @Override
                                                    public void onActionError(Throwable e) {
                                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(intent);
                                                        curActivity.finish();
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> map_out) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable e) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                } else {
                                    dlg.ErrorDialog(Utils.Number_Map_String(map, 1));
                                }
                            } catch (Exception e1) {
                                Toast.makeText(curActivity, "Button Close: " + e1.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    });
                }
                /*
                 * THE OPEN TILL BUTTON
                 */
                btnOpenTilL.setOnClickListener(clickedView -> {
                    try {
                        Intent intent = new Intent(curActivity, OpenTillActivity.class);
                        // Every sub-screen is started through launchActivity, so its result comes
                        // back to the one callback registered for this activity.
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TILLUSER", TILL_USER);
                        launchActivity.launch(intent);
                        // The manager is dismissed only after launch returns. If launch throws,
                        // the manager stays open and the error is swallowed.
                        till_manager.dismiss();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE PICK-UP BUTTON
                 */
                btnPickUp.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog pickup = new GenesisDialog(curActivity, Gravity.CENTER);
                        pickup.setContentView(R.layout.dialog_query);
                        TextView title_ = pickup.findViewById(R.id.title);
                        TextView message_ = pickup.findViewById(R.id.message);
                        ImageButton btnClose_ = pickup.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> pickup.dismiss());
                        Button btnYes = pickup.findViewById(R.id.btnYes);
                        Button btnNo = pickup.findViewById(R.id.btnNo);
                        // "No" is relabelled "[SELECT TILL]" below. Instead of cancelling, it
                        // sends the user to the till picker for another till, and TASK tells the
                        // picker which action to perform on the chosen till.
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            intent.putExtra("TASK", "PICKUP");
                            launchActivity.launch(intent);
                            pickup.dismiss();
                            till_manager.dismiss();
                        });
                        // "Yes" acts on curPOSTill, the user's own till. Both dialogs are
                        // dismissed before launching, so they close even if the launch throws.
                        btnYes.setOnClickListener(view -> {
                            try {
                                till_manager.dismiss();
                                pickup.dismiss();
                                Intent intent = new Intent(curActivity, TillPickUpsActivity.class);
                                intent.putExtra("POSTILLMASTER", curPOSTill);
                                launchActivity.launch(intent);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Pick-up Till"));
                        message_.setText(Utils.fromHtml("Do you want to pick-up on your own TILL?"));
                        pickup.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE CLOSE TILL BUTTON
                 */
                btnCloseTilL.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog dlg1 = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlg1.setContentView(R.layout.dialog_query);
                        TextView title_ = dlg1.findViewById(R.id.title);
                        TextView message_ = dlg1.findViewById(R.id.message);
                        ImageButton btnClose_ = dlg1.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> dlg1.dismiss());
                        Button btnYes = dlg1.findViewById(R.id.btnYes);
                        Button btnNo = dlg1.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            intent.putExtra("TASK", "CLOSE");
                            launchActivity.launch(intent);
                            dlg1.dismiss();
                            till_manager.dismiss();
                        });
                        // BLIND_CASHUP is re-read from setting 950 at click time. This button is
                        // only visible when 950 is not "Y", so the value is false unless the
                        // setting changed after the manager was shown.
                        btnYes.setOnClickListener(view -> {
                            try {
                                Intent intent = new Intent(curActivity, CloseTillActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TILLUSER", TILL_USER);
                                intent.putExtra("BLIND_CASHUP", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y"));
                                launchActivity.launch(intent);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // These dismissals sit after the try block, so both dialogs close
                            // whether or not the launch succeeded.
                            dlg1.dismiss();
                            till_manager.dismiss();
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Close Till"));
                        message_.setText(Utils.fromHtml("Do you want to close your own TILL?"));
                        dlg1.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE BLIND CLOSE TILL BUTTON
                 */
                btnCloseTilLBlind.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog dlg2 = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlg2.setContentView(R.layout.dialog_query);
                        TextView title_ = dlg2.findViewById(R.id.title);
                        TextView message_ = dlg2.findViewById(R.id.message);
                        ImageButton btnClose_ = dlg2.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> dlg2.dismiss());
                        Button btnYes = dlg2.findViewById(R.id.btnYes);
                        Button btnNo = dlg2.findViewById(R.id.btnNo);
                        // The blind flow hands the picker TASK "CLOSE_BLIND" rather than "CLOSE",
                        // which keeps the blind mode when another till is chosen.
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            intent.putExtra("TASK", "CLOSE_BLIND");
                            launchActivity.launch(intent);
                            dlg2.dismiss();
                            till_manager.dismiss();
                        });
                        btnYes.setOnClickListener(view -> {
                            try {
                                Intent intent = new Intent(curActivity, CloseTillActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TILLUSER", TILL_USER);
                                intent.putExtra("BLIND_CASHUP", true);
                                launchActivity.launch(intent);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // As with the normal close, both dialogs close even when the launch
                            // fails.
                            dlg2.dismiss();
                            till_manager.dismiss();
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Close Till"));
                        message_.setText(Utils.fromHtml("Do you want to close your own TILL?"));
                        dlg2.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE TILL HISTORY BUTTON
                 */
                btnTillHistory.setOnClickListener(clickedView -> {
                    try {
                        // Till history has its own gate, COF slot 26, and only the user's flag is
                        // checked. A supervisor flag does not open it here.
                        if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 26).equalsIgnoreCase("Y")) {
                            final GenesisDialog dlg3 = new GenesisDialog(curActivity, Gravity.CENTER);
                            dlg3.setContentView(R.layout.dialog_query);
                            TextView title_ = dlg3.findViewById(R.id.title);
                            TextView message_ = dlg3.findViewById(R.id.message);
                            ImageButton btnClose_ = dlg3.findViewById(R.id.btnClose);
                            btnClose_.setOnClickListener(view -> dlg3.dismiss());
                            Button btnYes = dlg3.findViewById(R.id.btnYes);
                            Button btnNo = dlg3.findViewById(R.id.btnNo);
                            btnNo.setOnClickListener(view -> {
                                Intent intent = new Intent(curActivity, SelectTillActivity.class);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TILLUSER", TILL_USER);
                                // Unlike the other picker launches, no STATUS_GROUP is passed for
                                // history.
                                intent.putExtra("TASK", "TILL_HISTORY");
                                launchActivity.launch(intent);
                                dlg3.dismiss();
                                till_manager.dismiss();
                            });
                            btnYes.setOnClickListener(view -> {
                                try {
                                    Intent intent = new Intent(curActivity, TillHistoryActivity.class);
                                    intent.putExtra("POSTILLMASTER", curPOSTill);
                                    launchActivity.launch(intent);
                                    till_manager.dismiss();
                                } catch (Exception e3) {
                                    e3.fillInStackTrace();
                                }
                                dlg3.dismiss();
                                till_manager.dismiss();
                            });
                            btnNo.setText("[SELECT TILL]");
                            btnYes.setText(getString(R.string.yes));
                            title_.setText(Utils.fromHtml("Close Till"));
                            message_.setText(Utils.fromHtml("Do you want to close your own TILL?"));
                            dlg3.show();
                        } else {
                            // The denial text names module COF and number 26, which match the slot
                            // checked above.
                            String html = "You Don't Have Access Rights For Management Till History<br/>" +
                                    "<h2>Access Error</h2>" +
                                    "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                                    "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                                    "Module: <strong>COF</strong><br/>" +
                                    "Number: <strong>26</strong><br/>";
                            dlg.ErrorDialog(html);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                /*
                 * THE BUTTON TO PRINT THE OPEN SLIP
                 */
                btnPrintOpenSlip.setOnClickListener(clickedView -> {
                    try {
                        final GenesisDialog dlg4 = new GenesisDialog(curActivity, Gravity.CENTER);
                        dlg4.setContentView(R.layout.dialog_query);
                        TextView title_ = dlg4.findViewById(R.id.title);
                        TextView message_ = dlg4.findViewById(R.id.message);
                        ImageButton btnClose_ = dlg4.findViewById(R.id.btnClose);
                        btnClose_.setOnClickListener(view -> dlg4.dismiss());
                        Button btnYes = dlg4.findViewById(R.id.btnYes);
                        Button btnNo = dlg4.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(view -> {
                            Intent intent = new Intent(curActivity, SelectTillActivity.class);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            intent.putExtra("STATUS_GROUP", "OPEN");
                            // TASK "PRINT_OPEN" lets the picker print the open slip for another
                            // open till.
                            intent.putExtra("TASK", "PRINT_OPEN");
                            launchActivity.launch(intent);
                            dlg4.dismiss();
                            till_manager.dismiss();
                        });
                        btnYes.setOnClickListener(view -> {
                            try {
                                // Prints the open slip for the user's own till. A failure is
                                // reported as a toast, and both dialogs still close afterwards.
                                PrintingTIllOpen(curPOSTill);
                            } catch (Exception e3) {
                                Toast.makeText(curActivity, "Button Close: " + e3.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            dlg4.dismiss();
                            till_manager.dismiss();
                        });
                        btnNo.setText("[SELECT TILL]");
                        btnYes.setText(getString(R.string.yes));
                        title_.setText(Utils.fromHtml("Print Open Slip"));
                        message_.setText(Utils.fromHtml("Do you want to print Open Slip For?"));
                        dlg4.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                // The listener is set before show(), so every way the manager closes runs
                // RefreshWindow. This includes the dismiss() calls inside the button handlers.
                till_manager.setOnDismissListener(dialogInterface -> RefreshWindow());
                title.setText(Utils.fromHtml("Cash Office"));
                message.setText(Utils.fromHtml("Please select Method:"));
                till_manager.show();
            } else if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("S")) {
                // Supervisor sign-in may grant access; on success the manager is reopened
                GENESIS.SupervisorSignIn(this, myDB, "", "COF", 1, new ActionListenerCallback() {
                    // After a successful supervisor sign-in, the manager reopens only if the
                    // supervisor's COF slot 1 is now "Y". With any other value nothing further
                    // happens.
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        if (Utils.Number_Map_String(map, 0).equalsIgnoreCase("0")) {
                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y")) {
                                // This re-entry passes the first check through the supervisor
                                // flag. It does not loop, because that branch shows the dialog
                                // without calling back here.
                                StartCashUpManager();
                            }
                        } else {
                            // The "[Supervisor]::" prefix marks the failure as coming from the
                            // supervisor sign-in rather than the user's own rights.
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(map, 1));
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                    }
                });
            } else {
                // The denial lists the session user group and user code together with module COF
                // and number 1, which is the slot checked above.
                String html = "You Don't Have Access Rights For <b>Cash Office</b><br/>" +
                        "<h2>Access Error</h2>" +
                        "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                        "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                        "Module: <strong>COF</strong><br/>" +
                        "Number: <strong>1</strong><br/>";
                dlg.ErrorDialog(html);
            }
        } catch (Exception e) {
            // Any exception while building or wiring the manager is shown as an error dialog
            // containing only its message.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    //<editor-fold desc="POS-OOP: Lock POS Till" defaultstate="collapsed">
    SparseArray<String> lockTill() {
        // Result contract: key 0 holds the status code, "0" or "1", and key 1 holds the message.
        SparseArray<String> obj = new SparseArray<>();
        // Admin tills report "0" and are never locked.
        if (curPOSTill.AdminTill.equalsIgnoreCase("Y")) {
            obj.put(0, "0");
            obj.put(1, "Done!!");
            return obj;
        }
        // "X" marks a locked till, and a repeated lock request writes no further audit row.
        if (curPOSTill.STATUS.equalsIgnoreCase("X")) {
            obj.put(0, "1");
            obj.put(1, "Till Locked!!");
            return obj;
        }
        // Only the two offline relationships lock the till. Any other value falls through and
        // returns an empty array with neither key set.
        switch (GENESIS.SERVER_RELATIONSHIP) {
            case Offline_Manual: {
                // The status change is made on curPOSTill itself, and the only write through myDB
                // here is the audit row. Both offline cases do the same work.
                curPOSTill.STATUS = "X";
                POSTillAudit auditObj = new POSTillAudit();
                auditObj.CO = GENESIS.CurrentProfile.CO;
                auditObj.BRANCH = GENESIS.CurrentProfile.BRANCH;
                auditObj.TILLNO = curPOSTill.TILLNO;
                auditObj.FUNCTIONCODE = "X";
                auditObj.DETAILS = "Lock the Till";
                auditObj.UNLOCKKEY = curPOSTill.UNLOCKKEY;
                auditObj.DTODATE = GENESIS.dateFormat.format(new Date());
                auditObj.DTOTIME = GENESIS.timeFormat.format(new Date());
                auditObj.DTOUSER = TILL_USER;
                auditObj.DTOMACID = GENESIS.DEVICE_ID;
                myDB.createPOSTillAudit(auditObj);

                obj.put(0, "1");
                obj.put(1, "Till Locked!!");
                break;
            }
            case Offline_Auto: {
                curPOSTill.STATUS = "X";
                POSTillAudit auditObj = new POSTillAudit();
                auditObj.CO = GENESIS.CurrentProfile.CO;
                auditObj.BRANCH = GENESIS.CurrentProfile.BRANCH;
                auditObj.TILLNO = curPOSTill.TILLNO;
                auditObj.FUNCTIONCODE = "X";
                auditObj.DETAILS = "Lock the Till";
                auditObj.UNLOCKKEY = curPOSTill.UNLOCKKEY;
                auditObj.DTODATE = GENESIS.dateFormat.format(new Date());
                auditObj.DTOTIME = GENESIS.timeFormat.format(new Date());
                auditObj.DTOUSER = TILL_USER;
                auditObj.DTOMACID = GENESIS.DEVICE_ID;
                myDB.createPOSTillAudit(auditObj);

                obj.put(0, "1");
                obj.put(1, "Till Locked!!");
                break;
            }

        }
        return obj;
    }

    //</editor-fold>

    //<editor-fold desc="POS-OOP: Prompt Auto/Manual Cash-Up" defaultstate="collapsed">
    void PromptAutoCashup() {
        // Asks for confirmation before the close flow. Yes runs PromptTo_CloseTill, which applies
        // its own session, user and setting checks.
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);

            TextView tView = dialog.findViewById(R.id.title);
            TextView mView = dialog.findViewById(R.id.message);
            ImageButton mCloseButton = dialog.findViewById(R.id.btnClose);
            mCloseButton.setOnClickListener(v -> dialog.dismiss());

            Button yesBtn = dialog.findViewById(R.id.btnYes);
            Button noBtn = dialog.findViewById(R.id.btnNo);
            noBtn.setOnClickListener(v -> dialog.dismiss());
            yesBtn.setOnClickListener(v -> {
                PromptTo_CloseTill();
                dialog.dismiss();
            });

            noBtn.setText(getString(R.string.no));
            yesBtn.setText(getString(R.string.yes));

            tView.setText(Utils.fromHtml("Close Till"));
            mView.setText(Utils.fromHtml("Are you sure you want to auto close till?"));

            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is caught here, and no dialog appears.
            e.fillInStackTrace();
        }
    }

    /**
     * Silent counterpart of the open prompt. It runs only when setting 106 is "Y" and outside a
     * no-cash-up session. A failed AutoOpen shows nothing and leaves VALID_TILL unchanged.
     */
    void AutoOpen() {
        if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
            return;
        }
        if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
            return;
        }
        SparseArray<String> result = Utils.AutoOpen(curPOSTill, myDB, DOCDB);
        if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
            SetupPage(0);
            RegisterOnceService();
            VALID_TILL = true;
        }
    }

    @Override
    public void PromptTo_OpenTill() {
        try {

            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return;
            }
            // Users on GENESIS.bad_user, matched case-insensitively, get no till prompt at all.
            if (Arrays.stream(GENESIS.bad_user).anyMatch(s -> s.equalsIgnoreCase(session.USERCODE))) {
                return;
            }

            // With setting 106 set to "Y" no dialog is built. The till is closed and reopened
            // without user input, and a failure only shows its message.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                SparseArray<String> result = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    SetupPage(0);
                    RegisterOnceService();
                    VALID_TILL = true;
                } else {
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
                return;
            }

            // Cleared before the dialog is shown. Only a button that keeps the user trading sets
            // it back to true.
            dlg.StatusView(false, "");
            VALID_TILL = false;

            dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
            if (GENESIS.IS_TABLET) {
                dialog_main.setContentView(R.layout.dlg_till_open);
            } else {
                dialog_main.setContentView(R.layout.dlg_till_open_mobile);
            }

            TextView tView = dialog_main.findViewById(R.id.title);
            TextView mView = dialog_main.findViewById(R.id.message);
            TextView infoView = dialog_main.findViewById(R.id.messageInfo);

            TextView tillNoView = dialog_main.findViewById(R.id.lblTillNo);
            TextView dateLastView = dialog_main.findViewById(R.id.lblDateLastOpened);
            TextView timeLastView = dialog_main.findViewById(R.id.lblTimeLastOpened);
            TextView cashUpView = dialog_main.findViewById(R.id.lblCashUpNo);
            TextView cashierView = dialog_main.findViewById(R.id.lblCashier);

            ImageButton mCloseButton = dialog_main.findViewById(R.id.btnClose);
            mCloseButton.setOnClickListener(v -> dialog_main.dismiss());


            tillNoView.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
            cashUpView.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));

            POSTillMaster tillMaster = myDB.getPOSTillMasterLastCashup(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
            // With no earlier cash-up on record, the last-opened labels keep the text from the
            // layout.
            if (tillMaster != null) {
                dateLastView.setText(Utils.fromHtml("<strong>" + tillMaster.DATECLOSE + "</strong>"));
                timeLastView.setText(Utils.fromHtml("<strong>" + tillMaster.TIMECLOSE + "</strong>"));
            }

            cashierView.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));
            infoView.setText(Utils.fromHtml("Till Info"));

            Button contBtn = dialog_main.findViewById(R.id.btnContinue);
            Button autoOpenBtn = dialog_main.findViewById(R.id.btnAutoOpen);
            Button mOpenBtn = dialog_main.findViewById(R.id.btnManualOpen);

            StringBuilder sb = new StringBuilder();
            sb.append("DEVICE ID: <b>").append(GENESIS.DEVICE_ID).append("</b><br/>");
            sb.append("DEVICE NAME: <b>").append(GENESIS.DEVICE_NAME).append("</b>");

            autoOpenBtn.setOnClickListener(v -> {
                SparseArray<String> result = Utils.AutoOpen(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    PrintingTIllOpen(curPOSTill);

                    SetupPage(0);
                    RegisterOnceService();
                    VALID_TILL = true;

                    dialog_main.dismiss();
                } else {
                    // On failure the dialog stays open and VALID_TILL stays false, so closing it
                    // afterwards still calls Out().
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
            });

            mOpenBtn.setOnClickListener(view -> {
                // VALID_TILL must be set before dismiss(), because dismiss() runs the listener
                // that calls Out() while the till is still invalid.
                VALID_TILL = true;
                dialog_main.dismiss();

                Intent intent = new Intent(curActivity, OpenTillActivity.class);
                // These extra keys must match the keys the launched activity reads the till, user
                // group and till user from.
                intent.putExtra("POSTILL", curPOSTill);
                intent.putExtra("USERGROUP", curUserGroup);
                intent.putExtra("TILLUSER", TILL_USER);
                launchActivity.launch(intent);
            });

            // Setting 104 set to "Y" removes the option to carry on without opening. The user must
            // then open the till automatically or manually, or be sent out.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")) {
                contBtn.setVisibility(View.GONE);
                tView.setText(Utils.fromHtml("Open Till"));
            } else {
                tView.setText(Utils.fromHtml("Continue Trading"));
            }

            contBtn.setOnClickListener(view -> {
                VALID_TILL = true;
                dialog_main.dismiss();
            });

            mView.setText(Utils.fromHtml(sb.toString()));
            // The dismiss listener is the exit gate. VALID_TILL was cleared before the dialog was
            // built, so any dismissal that no button marked valid first calls Out(). That includes
            // the close icon.
            dialog_main.setOnDismissListener(dialogInterface -> {
                if (!VALID_TILL) {
                    Out();
                }
            });
            dialog_main.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void PromptTo_CloseTill() {
        try {
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return;
            }
            if (Arrays.stream(GENESIS.bad_user).anyMatch(s -> s.equalsIgnoreCase(session.USERCODE))) {
                return;
            }

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                // Captured before AutoCloseOpen so the history lookup below prints the cash-up
                // that was just closed, not the number on the till reloaded afterwards.
                long previousCashUpNo = curPOSTill.CASHUPNO;
                SparseArray<String> result = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    RegisterOnceService();
                    // The in-memory till is replaced with the stored one before printing, so
                    // PrintingTIllOpen shows the till as it stands after the close and reopen.
                    curPOSTill = myDB.getPOSTillMaster(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
                    Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, previousCashUpNo), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            // The opening slip is printed on every completion, whatever the close
                            // print reported.
                            PrintingTIllOpen(curPOSTill);

                            // Every outcome below ends with the page rebuilt and the till marked
                            // valid: success, a coded error or an empty code. Errors only add a
                            // dialog the user must close first.
                            String errCode = Utils.Number_Map_String(result, 0);
                            String errDesc = Utils.Number_Map_String(result, 1);

                            if (!errCode.isEmpty()) {
                                if (errCode.equalsIgnoreCase("0")) {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                    return;
                                }

                                curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        SetupPage(0);
                                        VALID_TILL = true;
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        SetupPage(0);
                                        VALID_TILL = true;
                                    }
                                });
                                return;
                            }

                            curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                }

                                @Override
                                public void onError(Throwable error) {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                }
                            });
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            // The message is shown only when a Throwable is passed. The page is
                            // rebuilt and the till marked valid either way.
                            if (error != null) {
                                curActivity.dlg.ErrorDialog(error.getMessage());
                            }
                            SetupPage(0);
                            VALID_TILL = true;
                        }
                    });
                } else {
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
                return;
            }

            dlg.StatusView(false, "");
            VALID_TILL = false;

            dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
            if (GENESIS.IS_TABLET) {
                dialog_main.setContentView(R.layout.dlg_till_trading);
            } else {
                dialog_main.setContentView(R.layout.dlg_till_trading_mobile);
            }

            TextView tView = dialog_main.findViewById(R.id.title);
            TextView mView = dialog_main.findViewById(R.id.message);
            TextView infoView = dialog_main.findViewById(R.id.messageInfo);

            TextView tillNoView = dialog_main.findViewById(R.id.lblTillNo);
            TextView dateLastView = dialog_main.findViewById(R.id.lblDateLastOpened);
            TextView timeLastView = dialog_main.findViewById(R.id.lblTimeLastOpened);
            TextView cashUpView = dialog_main.findViewById(R.id.lblCashUpNo);
            TextView cashierView = dialog_main.findViewById(R.id.lblCashier);

            ImageButton mCloseButton = dialog_main.findViewById(R.id.btnClose);
            mCloseButton.setOnClickListener(v -> dialog_main.dismiss());

            tillNoView.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
            // In this dialog the last-opened labels show when the current, still unclosed cash-up
            // was opened.
            dateLastView.setText(Utils.fromHtml("<strong>" + curPOSTill.DATEOPEN + "</strong>"));

            cashUpView.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));
            timeLastView.setText(Utils.fromHtml("<strong>" + curPOSTill.TIMEOPEN + "</strong>"));

            cashierView.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));
            infoView.setText(Utils.fromHtml("Previous Trading"));

            Button continueButton = dialog_main.findViewById(R.id.btnContinue);
            Button autoCloseButton = dialog_main.findViewById(R.id.btnAutoClose);
            Button cashUpButton = dialog_main.findViewById(R.id.btnManualClose);

            StringBuilder sb = new StringBuilder();
            sb.append("DEVICE ID: <b>").append(GENESIS.DEVICE_ID).append("</b><br/>");
            sb.append("DEVICE NAME: <b>").append(GENESIS.DEVICE_NAME).append("</b><br/><br/>");
            sb.append("This Till was not <strong>closed</strong> for the previous trading day.");

            // Setting 104 again decides whether trading may continue on the open cash-up. When it
            // is "Y" the user must cash up.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")) {
                continueButton.setVisibility(View.GONE);
                sb.append("<br/><br/>You may manually cash-up or auto cash-up and re-open the till for a new trading day.");
            } else {
                sb.append("<br/><br/>You may continue trading on the same cash-up number or auto cash-up and re-open the till for a new trading day.");
            }


            autoCloseButton.setOnClickListener(v -> {
                // Taken before AutoClose so the history fetch targets the cash-up being closed.
                // Unlike the setting 106 path, curPOSTill is not reloaded here.
                long afterCashupNo = curPOSTill.CASHUPNO;
                SparseArray<String> result = Utils.AutoClose(curPOSTill, myDB, DOCDB);
                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                    RegisterOnceService();
                    Print_TILL_Options(myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, afterCashupNo), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {

                            String errCode = Utils.Number_Map_String(result, 0);
                            String errDesc = Utils.Number_Map_String(result, 1);

                            if (!errCode.isEmpty()) {
                                // Only a printed close with code "0" returns to trading.
                                // VALID_TILL is set before the dismiss so Out() is not triggered.
                                if (errCode.equalsIgnoreCase("0")) {
                                    SetupPage(0);
                                    VALID_TILL = true;
                                    dialog_main.dismiss();
                                    return;
                                }

                                // Any other print outcome ends this activity with RESULT_OK and
                                // Status "707". This happens once the error dialog is closed or
                                // fails.
                                curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "707");
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                    }
                                });
                                return;
                            }

                            curActivity.dlg.ErrorDialog(errDesc, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                }
                            });
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            if (error != null) {
                                curActivity.dlg.ErrorDialog(error.getMessage());
                            }
                            // A print error also ends the activity with Status "707". The message
                            // is shown only when the Throwable is non-null.
                            Intent intent = new Intent();
                            intent.putExtra("Status", "707");
                            curActivity.setResult(RESULT_OK, intent);
                            curActivity.finish();
                        }
                    });
                } else {
                    // On a failed auto close the dialog stays open so the user can pick another
                    // option.
                    dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                }
            });

            cashUpButton.setOnClickListener(view -> {
                VALID_TILL = true;
                dialog_main.dismiss();

                Intent intent = new Intent(curActivity, CloseTillActivity.class);
                intent.putExtra("POSTILL", curPOSTill);
                intent.putExtra("USERGROUP", curUserGroup);
                intent.putExtra("TILLUSER", TILL_USER);
                // Setting 950 set to "Y" passes a true BLIND_CASHUP flag to the cash-up screen.
                intent.putExtra("BLIND_CASHUP", (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y")));
                launchActivity.launch(intent);
            });

            continueButton.setOnClickListener(view -> {
                VALID_TILL = true;
                dialog_main.dismiss();
            });

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")) {
                tView.setText(Utils.fromHtml("Close Till"));
            } else {
                tView.setText(Utils.fromHtml("Continue Trading"));
            }

            mView.setText(Utils.fromHtml(sb.toString()));
            // Same exit gate as the open dialog. Only continue, manual cash-up and a successful
            // auto close set VALID_TILL before dismissing. The close icon leaves it false and
            // leads to Out().
            dialog_main.setOnDismissListener(dialogInterface -> {
                if (!VALID_TILL) {
                    Out();
                }
            });
            dialog_main.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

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

                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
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

                    double curPOSTotal = curAmount;
                    double curVATAmount = 0;
                    if(sltExpensType.ALLOWVAT.equalsIgnoreCase("Y")){
                        //VAT portion of the entered amount
                        curVATAmount = Utils.sg_RoundTo((curVAT / (curVAT + 100)) * curAmount, 2);
                    }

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
                                    mG.AmntExcl = curPOSTotal - curVATAmount;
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
                            dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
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

    /**
     * Opens the till screen only when the user's or the supervisor's TIL entry 26 reads "Y";
     * otherwise an "S" goes through supervisor sign-in and anything else is refused.
     */
    void StartCashUp() {
        try {
            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 26).equalsIgnoreCase("Y") &&
                    !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 26).equalsIgnoreCase("Y")
            ) {
                // An "S" on the user's own entry asks for a supervisor sign-in instead of refusing
                // outright.
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 26).equalsIgnoreCase("S")) {
                    GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 26, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> params) {
                            // A "0" in slot 0 marks a successful sign-in; any other value shows
                            // slot 1 as the error text.
                            if (Utils.Number_Map_String(params, 0).equalsIgnoreCase("0")) {
                                // Re-enter only once the supervisor flag reads "Y"; recursing
                                // unconditionally would reopen the sign-in prompt endlessly while
                                // the user entry stays "S".
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 26).equalsIgnoreCase("Y")) {
                                    StartCashUp();
                                }
                            } else {
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(params, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage());
                        }
                    });
                } else {
                    // Module and number here must match the values checked above so the dialog
                    // names the entry that refused.
                    String message = "You Don't Have Access Rights For <b>Cash-up Menu</b>" +
                            "<br/><h2>Access Error</h2>" +
                            "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                            "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                            "Module: <strong>" + "TIL" + "</strong><br/>" +
                            "Number: <strong>" + 26 + "</strong><br/>";
                    dlg.ErrorDialog(message);
                }
            } else {
                // The result of the till screen returns through launchActivity.
                Intent intent = new Intent(curActivity, OpenTillActivity.class);
                intent.putExtra("POSTILL", curPOSTill);
                intent.putExtra("USERGROUP", curUserGroup);
                intent.putExtra("TILLUSER", TILL_USER);
                launchActivity.launch(intent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    void actSettingPrinter() {
        try {
            // Completion needs no action; only errors are reported, as a toast.
            Utils.QuickSettings(curActivity, myDB, "PRINTERS", new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> params) {
                }

                @Override
                public void onActionError(Throwable throwable) {
                    try {
                        Toast.makeText(curActivity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    void LoadEvents() {

    }
}
