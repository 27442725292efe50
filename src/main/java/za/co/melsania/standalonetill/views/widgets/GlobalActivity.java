package za.co.melsania.standalonetill.views.widgets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipDet_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItem_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TrolleyImports;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.LoaderActivity;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.control.ThirdPartyUtil;
import za.co.melsania.standalonetill.views.CloseTillActivity;
import za.co.melsania.standalonetill.views.LockActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.stk.PickTerminalActivity;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.MainDisplayActivity;

import com.google.android.material.textfield.TextInputLayout;

public class GlobalActivity extends MyAppActivity {

    // Properties
    public MyAppActivity curActivity;
    /**
     * ReloadPage creates myDB and ACCDB when they are null. sDB, STKDB and DOCDB are read by the
     * viewers, importers and report code but are not created anywhere in this class, so they must
     * be assigned before those methods run. CloseAllDB closes whichever of the five handles is
     * set.
     */
    public hubDB myDB;
    public SQLliteDB sDB;
    public accountDB ACCDB;
    public stockDB STKDB;
    public documentDB DOCDB;
    /**
     * Snapshot of saved session values. Several flows write SharedPreferences and then replace
     * this field with a new LOCAL_SESSION, so that the fields read afterwards reflect the write.
     * Until it is rebuilt, the object keeps the values it was created with.
     */
    public LOCAL_SESSION session;
    public SysUser curUser;                       // DataObject: Current User
    public SysUserGroup curUserGroup;
    public SysBranch curBranch;
    /**
     * curDebtor is overwritten whenever an order or quotation is opened. curDebtorDefault keeps
     * the debtor that ReloadPage resolved from the session's default account, and ImportDocument
     * hands it to the terminal when no document is open in the session.
     */
    public DEBMaster curDebtor;
    public DEBMaster curDebtorDefault;
    public POSTillMaster curPOSTill;
    /**
     * Integer form of today's date formatted with GENESIS.APFormat. ReloadPage recomputes it and
     * passes it to the debtor lookup.
     */
    public int CURRENT_AP = 0;
    public MyPrinter myPrinter;
    /**
     * Fallback price code that ImportDocument gives each trolley line when the session has no
     * ACCOUNT_PRICECODE.
     */
    public String PRICECODE="01";
    /**
     * Sales rep passed to the getDEBMaster lookups in ReloadPage, ImportOrderPicking and
     * ImportDocument. It is empty unless set elsewhere.
     */
    public String SALE_REP = "";
    public ThirdPartyUtil thirdPartyUtil;
    /**
     * The open and close till dialogs reset this to false before showing, and their buttons set it
     * to true when the user chooses a way forward. Each dialog's dismiss listener calls Out while
     * it is still false, so every other way of leaving the dialog ends the session.
     */
    public boolean VALID_TILL = false;
    /**
     * Helper whose SaveOrderPicking is used by ImportOrderPicking to store a new picking slip.
     */
    public DocumentUtil documentUtil = new DocumentUtil();

    /**
     * When true, till statuses 2 and 3 from CheckTillStatus lead to the open or close prompts, and
     * CheckUserProfile always runs its user and device checks whatever setting 106 holds. When
     * false, status 2 only shows a cash office message and status 3 does nothing.
     */
    public boolean standalone_cashup_till = true;
    /**
     * Passed as the TILLUSER extra to the lock, open-till and close-till screens.
     */
    public String TILL_USER = "";
    /**
     * Logo bitmap handed to every slip builder. It stays null unless assigned elsewhere.
     */
    public Bitmap STORE_LOGO = null;

    /**
     * Slips waiting to print, keyed by a job id. PrintingExpense clears and refills it on a
     * background thread, and PrintLoop then reads it on the main thread and turns every entry into
     * a print job.
     */
    public final HashMap<String, StringBuilder> mySlips = new HashMap<>();

    // Print settings
    public String PRINTER_DEVICE = "";
    /**
     * When true, a successful print opens a "cut the receipt" dialog, and the caller's callback
     * fires only when that dialog is dismissed. When false, the callback fires straight after
     * printing.
     */
    public boolean ASK_TO_CUT_SLIP = false;

    // View Variables
    public GenesisDialog dialog_main;
    /**
     * dialog_main holds the current open or close till prompt, and dialog_view holds the
     * cut-receipt prompt. dialog_view_doc is created once and reused by every document viewer,
     * which replace its content view on each call. dialog_browser is only dismissed here, never
     * created.
     */
    public GenesisDialog dialog_view;
    public GenesisDialog dialog_browser;
    public GenesisDialog dialog_view_doc;
    public GenesisDialog dlg_request;
    public GenesisDialog dlg_otp;
    public TextView txtHeader;
    public ImageView imgLogo;
    /**
     * These views may stay null. The status receivers, IniStatus and the MQTT status receiver skip
     * whichever of them are missing.
     */
    public TextView vwNetworkStatus;
    public TextView lblVersion;

    // Device Controls
    public DisplayManager displayManager;
    /**
     * Registered by SetupSecondaryDisplay and removed by CloseSecondaryDisplay. Every display
     * callback goes to updateDisplays.
     */
    public DisplayManager.DisplayListener displayListener;
    /**
     * Presentation shown on the second display. SetupSecondaryDisplay sets it to null only when
     * the second display goes away.
     */
    public MainDisplayActivity presentation;

    // Broadcast Receivers
    public final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        // Receives the "network_status" broadcast registered by RegisterNetworkCheck. It shows one
        // of three states on vwNetworkStatus: a red error cloud with no network, a green cloud
        // when the server is reachable, and an accent-coloured cloud when only the network is up.
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isConnected;
            boolean isServerConnected;
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equalsIgnoreCase("network_status")) {
                        // Missing extras read as false, so an intent without them shows the
                        // no-network state.
                        isConnected = intent.getBooleanExtra("connected", false);
                        isServerConnected = intent.getBooleanExtra("server_reachable", false);
                        if (vwNetworkStatus != null) {

                            if (!isConnected) {
                                // The label text is cleared in every branch, so the state is
                                // carried only by the text colour and the drawable on the end
                                // side.
                                String msg = "";
                                vwNetworkStatus.setText(msg);
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null);
                            }
                            else {
                                // A connected network with an unreachable server gets the plain
                                // cloud icon rather than the error one.
                                if (isServerConnected) {
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null);
                                    String msg = "";
                                    vwNetworkStatus.setText(msg);
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                                } else {
                                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null);
                                    String msg = "";
                                    vwNetworkStatus.setText(msg);
                                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                                }
                            }
                        }

                        // The MQTT icon is taken from the static GENESIS.MQTT_STATUS rather than
                        // from this intent, so it shows whatever that flag holds when the
                        // broadcast arrives.
                        if (lblVersion != null) {
                            int resId = GENESIS.MQTT_STATUS ? R.drawable.mqtt_icon_20 : R.drawable.mqtt_icon_20_red;
                            lblVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, resId), null);
                        }
                    }
                }
            } catch (Exception e) {
                // fillInStackTrace only records the trace on the exception object and prints
                // nothing, so a failure in here ends quietly and leaves the views as they were.
                e.fillInStackTrace();
            }
        }
    };
    /**
     * Forwards "notification_trigger" broadcasts, with all their extras, to ProcessArgs. Other
     * actions and null intents are ignored.
     */
    public final BroadcastReceiver NotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equalsIgnoreCase("notification_trigger")) {
                        ProcessArgs(intent);
                    }
                }
            }
            catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };
    /**
     * Forwards "mqtt_trigger" broadcasts to ProcessMQTT, which reads ACTION and its own extras
     * from the same intent.
     */
    public final BroadcastReceiver MQTTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equalsIgnoreCase("mqtt_trigger")) {
                        ProcessMQTT(intent);
                    }
                }
            }
            catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };
    /**
     * Refreshes only the MQTT icon on lblVersion, using the same GENESIS.MQTT_STATUS test as
     * networkStatusReceiver. The network views are left alone.
     */
    public final BroadcastReceiver MQTTStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equalsIgnoreCase("mqtt_status")) {
                        if (lblVersion != null) {
                            int resId = GENESIS.MQTT_STATUS ? R.drawable.mqtt_icon_20 : R.drawable.mqtt_icon_20_red;
                            lblVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, resId), null);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Works out a connection state off the main thread and paints it on the status views. The
     * states are 0 for no network, 1 for a network but a missing or offline GENESIS.connection, 2
     * for online, and -1 when the check threw. On the main thread it hides the status view, then
     * sets vwNetworkStatus, the MQTT icon and imgLogo. Any value other than 1 or 2, including -1,
     * falls into the red error branch.
     */
    public void IniStatus(){

        // Returns at once without a context, because the network check, the drawables and the dlg
        // calls all need curActivity.
        if (curActivity == null) return;

        // The probe runs on Schedulers.io so that reading GENESIS.connection does not block the
        // UI. Results are observed on the main thread because they touch views.
        Observable.fromCallable(() -> {
                    try {
                        if (Utils.isNetworkConnected(curActivity)) {
                            // A null connection counts as offline, so state 1 covers both a
                            // missing connection object and one that reports it is not online.
                            if (GENESIS.connection == null || !GENESIS.connection.IsOnline()) {
                                return (1);
                            }
                            else{
                                return (2);
                            }
                        } else {
                            return (0);
                        }
                    }
                    catch (Exception e){
                        e.fillInStackTrace();
                        return (-1);
                    }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Integer isConnected) {

                                // Hide the status view
                                curActivity.dlg.StatusView(false, "");
                                // The view updates are wrapped so that a missing drawable or
                                // colour shows an error dialog instead of crashing the main-thread
                                // observer.
                                try {

                                    if (vwNetworkStatus != null) {

                                        if (isConnected == 1) {
                                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null);
                                            String msg = "";
                                            vwNetworkStatus.setText(msg);
                                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                                        } else  if (isConnected == 2) {
                                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null);
                                            String msg = "";
                                            vwNetworkStatus.setText(msg);
                                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                                        }
                                        else {
                                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null);
                                            String msg = "";
                                            vwNetworkStatus.setText(msg);
                                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                                        }
                                    }

                                    if (lblVersion != null) {
                                        int resId = GENESIS.MQTT_STATUS ? R.drawable.mqtt_icon_20 : R.drawable.mqtt_icon_20_red;
                                        lblVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, resId), null);
                                    }

                                    if (imgLogo == null) return;

                                    // imgLogo uses the same three icons as the status label: plain
                                    // cloud for 1, ok cloud for 2, error cloud for anything else.
                                    if (isConnected == 1) {
                                        imgLogo.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.cloud_32));
                                    }
                                    else {
                                        if (isConnected == 2) {
                                            imgLogo.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.cloud_ok_32));
                                        }
                                        else {
                                            imgLogo.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.cloud_error_32));
                                        }
                                    }
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The callable catches its own exceptions and returns -1, so this
                                // handler sees only failures that happen outside that try.
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    // Activity Results
    public boolean activate_secondary_screen = true;
    /**
     * Shared launcher for every child screen started here; its callback runs when the child
     * returns. Because it is registered in a field initializer, registration happens during
     * construction, which registerForActivityResult requires. The callback rebuilds session,
     * resets the supervisor, reloads parameters if needed, then shows any status message the child
     * returned.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult activityResult) {

                            // Rebuilding the session picks up anything the child screen wrote to
                            // SharedPreferences, such as a cleared document or a changed till,
                            // before any later flow reads it.
                            session = new LOCAL_SESSION(curActivity);
                            GENESIS.ResetSupervisor();

                            try {
                                // Result callbacks arrive on the main thread, where runOnUiThread
                                // runs its action at once. The parameter reload therefore finishes
                                // before the status handling below.
                                runOnUiThread(() -> {
                                    try {
                                        if (GENESIS.NeedsParamRestart()) {
                                            GENESIS.ReLoadLocalParameters(myDB, session);
                                        }
                                    } catch (Throwable t) {
                                        t.fillInStackTrace();
                                    }
                                });
                            } catch (Throwable t) {
                                t.fillInStackTrace();
                            }

                            // RESULT_OK and RESULT_CANCELED are read the same way, but only a
                            // cancelled result acts on the "x" status. Results without extras or
                            // with other result codes show nothing.
                            if (activityResult.getResultCode() == RESULT_OK) {
                                Intent resultData = activityResult.getData();
                                if (resultData != null) {
                                    String statusCode = "";
                                    String msg = "";
                                    Bundle returnedData = resultData.getExtras();
                                    if (returnedData != null) {

                                        // The upper-case keys are read after the mixed-case ones
                                        // and so win when a child sends both. STATUS beats Status,
                                        // and MESSAGE beats MSG, which beats Message. Example:
                                        // extras Status "1" and STATUS "0" give statusCode "0" and
                                        // a success dialog.
                                        if (returnedData.containsKey("Status")) {
                                            statusCode = returnedData.getString("Status");
                                        }
                                        if (returnedData.containsKey("STATUS")) {
                                            statusCode = returnedData.getString("STATUS");
                                        }

                                        if (returnedData.containsKey("Message")) {
                                            msg = returnedData.getString("Message");
                                        }
                                        if (returnedData.containsKey("MSG")) {
                                            msg = returnedData.getString("MSG");
                                        }
                                        if (returnedData.containsKey("MESSAGE")) {
                                            msg = returnedData.getString("MESSAGE");
                                        }
                                    }

                                    // Only "0" (success dialog) and "1" (error dialog) are acted
                                    // on, and only when the message is not empty. requireNonNull
                                    // throws if a key was present but held null.
                                    switch (Objects.requireNonNull(statusCode).toLowerCase()) {
                                        case "0":
                                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                                dlg.SuccessDialog(msg);
                                            }
                                            break;

                                        case "1":
                                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                                dlg.ErrorDialog(msg);
                                            }
                                            break;
                                    }
                                }
                            } else if (activityResult.getResultCode() == RESULT_CANCELED) {
                                Intent resultData = activityResult.getData();
                                if (resultData != null) {
                                    String statusCode = "";
                                    String msg = "";
                                    Bundle returnedData = resultData.getExtras();
                                    if (returnedData != null) {
                                        if (returnedData.containsKey("Status")) {
                                            statusCode = returnedData.getString("Status");
                                        }
                                        if (returnedData.containsKey("STATUS")) {
                                            statusCode = returnedData.getString("STATUS");
                                        }

                                        if (returnedData.containsKey("Message")) {
                                            msg = returnedData.getString("Message");
                                        }
                                        if (returnedData.containsKey("MSG")) {
                                            msg = returnedData.getString("MSG");
                                        }
                                        if (returnedData.containsKey("MESSAGE")) {
                                            msg = returnedData.getString("MESSAGE");
                                        }
                                    }

                                    switch (Objects.requireNonNull(statusCode).toLowerCase()) {
                                        case "0":
                                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                                dlg.SuccessDialog(msg);
                                            }
                                            break;

                                        case "1":
                                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                                dlg.ErrorDialog(msg);
                                            }
                                            break;

                                        // Status "x" closes this screen. When the PATH extra is
                                        // "MENU", LoaderActivity is started first with the current
                                        // module and app id, so the user lands on the menu instead
                                        // of whatever screen lies beneath.
                                        case "x":
                                            String sentPath = "";
                                            // statusCode can only be "x" when extras were present,
                                            // so returnedData is non-null here; requireNonNull
                                            // makes that assumption explicit.
                                            if (Objects.requireNonNull(returnedData).containsKey("PATH")) {
                                                sentPath = returnedData.getString("PATH");
                                            }
                                            if (Objects.requireNonNull(sentPath).equalsIgnoreCase("MENU")) {
                                                Intent resultIntent = new Intent(curActivity, LoaderActivity.class);
                                                resultIntent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                resultIntent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(resultIntent);
                                            }
                                            // finish runs whether or not a MENU path was sent.
                                            curActivity.finish();
                                            break;
                                    }
                                }
                            }
                        }
                    });

    // Activity Presentation
    public void SetupSecondaryDisplay() {
        // Shows MainDisplayActivity on a second display when more than one display exists, and
        // dismisses it when only one is left. An existing presentation is replaced only when it
        // sits on a different display id. Each display add, remove or change calls updateDisplays,
        // which has an empty body here.
        try {
            displayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {

                final Display[] displays = displayManager.getDisplays();
                // The code treats index 1 as the secondary screen. With three or more displays
                // only index 1 is used.
                if (displays.length > 1) {

                    this.displayListener = new DisplayManager.DisplayListener() {
                        @Override
                        public void onDisplayAdded(int displayId) {
                            updateDisplays();
                        }

                        @Override
                        public void onDisplayRemoved(int displayId) {
                            updateDisplays();
                        }

                        @Override
                        public void onDisplayChanged(int displayId) {
                            updateDisplays();
                        }
                    };
                    // A null handler makes the display callbacks arrive on the calling thread's
                    // looper.
                    displayManager.registerDisplayListener(displayListener, null);

                    final Display display = displays[1];
                    // With no presentation yet, one is created and shown on the second display. A
                    // presentation already on the same display id is left as it is.
                    if (presentation == null) {
                        presentation = new MainDisplayActivity(this, display);
                        presentation.show();
                    }
                    else {
                        if (presentation.getDisplay().getDisplayId() != display.getDisplayId()) {
                            presentation.dismiss();
                            presentation = new MainDisplayActivity(this, display);
                            presentation.show();
                        }
                    }
                }
                else {
                    //Secondary monitor was disconnected (or not yet connected)
                    if (presentation != null) {
                        // Setting presentation to null lets the next call with a second display
                        // create a fresh one.
                        presentation.dismiss();
                        presentation = null;
                    }
                }
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void CloseSecondaryDisplay() {
        // The dismiss and the unregister sit in separate try blocks, so a failure in one does not
        // skip the other. presentation is not cleared here.
        try  {
            if (presentation != null) {
                presentation.dismiss();
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fills in any shared state that is still null, using GENESIS.CurrentProfile's company and
     * branch, and does nothing when no profile is loaded. Values already present are kept, so a
     * stale user or till is not refreshed; CURRENT_AP is the one value recomputed on every call.
     * ProcessArgs, ProcessMQTT and the till prompts call it first so that the code after it can
     * read curUser, curPOSTill and session.
     */
    void ReloadPage() {
        if (GENESIS.CurrentProfile != null) {
            if (curActivity == null) {
                // Makes this activity the context when nothing has set curActivity yet. Every
                // later lookup and dialog in the method needs it.
                curActivity = GlobalActivity.this;
            }
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }
            if (ACCDB == null) {
                ACCDB = new accountDB(curActivity);
            }
            if (session == null) {
                session = new LOCAL_SESSION(curActivity);
            }
            if (curUser == null) {
                // session has to be built before this line because the user code comes from it,
                // which is why the null checks run in this order.
                this.curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
            }
            if (curBranch == null) {
                this.curBranch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            }
            if (curUserGroup == null) {
                // The user group comes from the user record when it loaded, otherwise from the
                // session's USERGROUP.
                if (curUser != null) {
                    this.curUserGroup = myDB.getSysUserGroup(GENESIS.CurrentProfile.CO, curUser.USERGROUP);
                } else {
                    this.curUserGroup = myDB.getSysUserGroup(GENESIS.CurrentProfile.CO, session.USERGROUP);
                }
            }
            // The till is the user's DEFTILLNO when the user is known, otherwise the session's
            // TILLNO.
            if (curPOSTill == null) {
                if (curUser != null) {
                    this.curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
                } else {
                    this.curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
                }
            }
            // Recomputed on every call, even when everything else is already loaded, so the debtor
            // lookup below uses the current date's value.
            this.CURRENT_AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));

            // The debtor is looked up again when either debtor field is missing. It comes from the
            // shared debtor company and branch in GENESIS.SHARE_BRANCH rather than from the
            // current profile.
            if (curDebtorDefault == null || curDebtor == null) {
                this.curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);
                // A null result or a record with an empty Account counts as not found. In that
                // case company parameter 76 becomes the session's DEFACCOUNT and the lookup is
                // repeated, and that account is also saved in SharedPreferences so the next
                // session starts from it.
                if (curDebtor == null || curDebtor.Account.isEmpty()) {
                    // fall back to the company's default debtor account
                    session.DEFACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);
                    this.curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);
                    // A fallback record with an empty Account is turned into null, and
                    // curDebtorDefault below then holds null as well.
                    if (curDebtor != null && curDebtor.Account.isEmpty()) {
                        this.curDebtor = null;
                    }
                    SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("DEFACCOUNT", session.DEFACCOUNT);
                    editor.apply();
                }
                this.curDebtorDefault = curDebtor;
            }
            // The device's till registration is loaded only once. CheckUserProfile reloads it when
            // its checks run.
            if (GENESIS.TILL_PROFILE == null) {
                GENESIS.TILL_PROFILE = myDB.getSysTillReg_Me(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH); // This Devices Profile
            }
        }

    }

    /**
     * Handles a notification intent. It dispatches on the ACTION extra: PARKGRV opens ViewGRV,
     * ORDERS opens ViewOrder, and APPUPDATE may show the new-version dialog. Then, for any
     * non-null ACTION, it calls DisplayNoti and re-checks the till. The check runs only when the
     * session has a cashup and CheckUserProfile passes, and maps the status under key 0 of
     * TILL_UTIL.CheckTillStatus: "0" refreshes, "X" signs out, "1" locks, "2" leads to opening the
     * till, "3" to the close-or-open prompt.
     */
    public void ProcessArgs(Intent intent) {
        try {
            Log.d("GLOBAL_ACTIVITY", "[ProcessArgs]");
            if (GENESIS.CurrentProfile != null) {
                // ReloadPage runs first so that the viewers and the till check have myDB, session,
                // curUser and curPOSTill.
                ReloadPage();

                if (intent != null) {

                    String mType = intent.getStringExtra("ACTION");

                    // A missing ACTION skips both the dispatch and the till check.
                    if (mType != null) {
                        switch (mType) {
                            case "PARKGRV":
                                String TXTP = intent.getStringExtra("TXTP");
                                String DOCNO = intent.getStringExtra("DOCNO");
                                // The viewer is opened before the log line, so a lookup failure
                                // inside ViewGRV is shown as a toast by that method and the log
                                // still follows.
                                ViewGRV(TXTP, DOCNO);
                                Log.i("FCM SERVICE", "DOCNO:" + TXTP + " - " + DOCNO);
                                break;
                            case "ORDERS":
                                String TXTP2 = intent.getStringExtra("TXTP");
                                String DOCNO2 = intent.getStringExtra("DOCNO");
                                ViewOrder(TXTP2, DOCNO2);
                                Log.i("FCM SERVICE", "DOCNO:" + TXTP2 + " - " + DOCNO2);
                                break;
                            case "APPUPDATE":
                                try {
                                    // settings 100 and 891 switch off the update prompt here
                                    if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100).equalsIgnoreCase("Y")) {
                                        if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 891).equalsIgnoreCase("Y")) {
                                            String NEW_VERSION = intent.getStringExtra("PARAM1");
                                            Log.i("UPDATE APP", "VERSION:" + NEW_VERSION);
                                            // requireNonNull throws when PARAM1 is absent, and the
                                            // surrounding catch turns that into an error dialog
                                            // with the exception's message.
                                            if (!Objects.requireNonNull(NEW_VERSION).isEmpty()) {
                                                // Versions are compared part by part, so "1.3" is
                                                // newer than "1.2.3".
                                                // Notes are fetched before the comparison, so this
                                                // query runs even when no dialog follows.
                                                List<AppNote> notes = myDB.getAppNotes_Force(GENESIS.CURRENT_APPID, NEW_VERSION, "0");
                                                // GENESIS.NewerVersion decides. When the pushed
                                                // version is not newer the user only gets a toast,
                                                // and parameter 101 is not updated.
                                                if (!GENESIS.NewerVersion(NEW_VERSION, GENESIS.APP_VERSION)) {
                                                    Toast.makeText(curActivity, "You Are Up To Date!<br/><h3>" + NEW_VERSION + "</h3>", Toast.LENGTH_LONG).show();
                                                } else {
                                                    // Parameter 101 of SYS/SYS is set to the new version
                                                    // before the dialog opens, so the value is stored
                                                    // even if the user closes the dialog without
                                                    // updating.
                                                    myDB.updateAppParam("SYS", "SYS", 101, NEW_VERSION);
                                                    String msg = "New Version Is Available <b>" + NEW_VERSION + "</b>.<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";
                                                    dlg.NewVersionDialog(curActivity, myDB, msg, notes, "", GENESIS.CURRENT_APPID, curActivity.update_apk, new DialogUtils.DialogListenerCallback() {
                                                        @Override
                                                        public void onClose() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            dlg.ErrorDialog(e.getMessage());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                                break;
                            // Unknown actions still continue to DisplayNoti and the till check
                            // below.
                            default:
                                break;
                        }

                        // DisplayNoti runs for every ACTION, known or not, before the till check.
                        DisplayNoti();
                        // A session marked NO_CASHUP_SESSION "Y" skips the till check entirely.
                        // CheckUserProfile also passes such sessions at once.
                        if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                            if (this.CheckUserProfile()) {

                                //STATUS: 0 = OK, 1 = REAUTH, 2 = OPEN, 3 = CLOSE

                                SparseArray<String> cmd = TILL_UTIL.CheckTillStatus(curActivity, session, this.curPOSTill, this.curUserGroup, myDB, DOCDB);

                                // A null result, an empty status or any status not listed below
                                // does nothing.
                                if (cmd != null) {
                                    String status = Utils.Number_Map_String(cmd, 0);
                                    if (!status.isEmpty()) {
                                        if (status.equalsIgnoreCase("0")) {
                                            RefreshWindow();
                                        } else if (status.equalsIgnoreCase("X")) {
                                            // Both outcomes of SignOut go back to LoaderActivity
                                            // with the current module and app id and then close
                                            // this screen, so the till is left even when sign-out
                                            // fails.
                                            GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                @Override
                                                public void onActionError(Throwable e) {
                                                    Intent home = new Intent(curActivity, LoaderActivity.class);
                                                    home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                    home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                    startActivity(home);

                                                    curActivity.finish();
                                                }

                                                @Override
                                                public void onActionComplete(SparseArray<String> data) {
                                                    Intent home = new Intent(curActivity, LoaderActivity.class);
                                                    home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                    home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                    startActivity(home);

                                                    curActivity.finish();
                                                }
                                            });
                                        } else if (status.equalsIgnoreCase("1")) {
                                            // The lock screen receives the till, the user group
                                            // and the till user. What it returns is handled by
                                            // launchActivity's callback.
                                            Intent lock = new Intent(curActivity, LockActivity.class);
                                            lock.putExtra("POSTILL", curPOSTill);
                                            lock.putExtra("USERGROUP", curUserGroup);
                                            lock.putExtra("TILLUSER", TILL_USER);
                                            launchActivity.launch(lock);
                                        } else if (status.equalsIgnoreCase("2")) {
                                            // With standalone_cashup_till the device may open its
                                            // own till. Setting 105 "Y" routes it through
                                            // PromptToCloseOpenTill instead of starting
                                            // OpenTillActivity at once.
                                            if (standalone_cashup_till) { //TILL MUST BE OPENED USING CASHUPNO
                                                RefreshWindow();

                                                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                                    // The in-memory till is marked closed with cashup 0
                                                    // before it goes to OpenTillActivity, so that screen
                                                    // receives a closed till with no cashup number. The
                                                    // till row in the database is not changed here.
                                                    curPOSTill.STATUS = "C";
                                                    curPOSTill.CASHUPNO = 0;
                                                    Intent open = new Intent(curActivity, OpenTillActivity.class);
                                                    open.putExtra("POSTILL", curPOSTill);
                                                    open.putExtra("USERGROUP", curUserGroup);
                                                    open.putExtra("TILLUSER", TILL_USER);
                                                    launchActivity.launch(open);
                                                } else {
                                                    PromptToCloseOpenTill();
                                                }


                                            } else {
                                                RefreshWindow();
                                                // Without standalone cashup the window is refreshed
                                                // and the user is told to have the till, whose
                                                // number is shown, opened at the cash office.
                                                dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                                            }

                                        } else if (status.equalsIgnoreCase("3")) {
                                            // Status 3 with standalone_cashup_till false does
                                            // nothing at all, not even RefreshWindow.
                                            if (standalone_cashup_till) { //TILL MUST BE CLOSED USING CASHUPNO
                                                RefreshWindow();
                                                PromptToCloseOpenTill();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any failure during dispatch or the till check ends the handling quietly; the intent
            // is not retried.
            e.fillInStackTrace();
        }
    }

    /**
     * Handles an MQTT intent with the same till-check flow as ProcessArgs. Its ORDERS, PARKGRV and
     * APPUPDATE cases match that method, and it adds INFO, which shows a broadcast message.
     * APPUPDATE can also force a download when PARAM2 is "Y". Unlike ProcessArgs it calls
     * CloseAllDB straight after ReloadPage, before the viewers and the till check query the
     * handles again.
     */
    public void ProcessMQTT(Intent intent) {
        try {
            Log.d("GLOBAL_ACTIVITY", "[ProcessMQTT]");
            if (GENESIS.CurrentProfile != null) {
                ReloadPage();
                CloseAllDB();
                if (GENESIS.CurrentProfile != null) {
                    if (intent != null) {

                        // The extras TXTP and DOCNO are passed to the viewers unchecked. The
                        // viewers show a toast when the document is not found.
                        String mType = intent.getStringExtra("ACTION");

                        if (mType != null) {
                            switch (mType) {
                                case "ORDERS":
                                    ViewOrder(intent.getStringExtra("TXTP"), intent.getStringExtra("DOCNO"));
                                    break;
                                case "INFO":
                                    String mTitle = intent.getStringExtra("TITLE");
                                    String mBody = intent.getStringExtra("BODY");
                                    String mUserCode = intent.getStringExtra("USERCODE");
                                    String mdeviceName = intent.getStringExtra("DEVICE_NAME");
                                    // A TITLE that is present but empty falls back to "Broadcast".
                                    // A missing TITLE, BODY or USERCODE makes requireNonNull
                                    // throw, and the outer catch then drops the whole intent,
                                    // including DisplayNoti and the till check.
                                    if (Objects.requireNonNull(mTitle).isEmpty()) {
                                        mTitle = "Broadcast";
                                    }
                                    // An empty body shows nothing. Otherwise the sender is
                                    // appended in bold: user code U01 whose USERNAME is Cashier
                                    // One on device TILL2 gives "from Cashier One[U01] on device
                                    // TILL2". Without a user name only the code is shown.
                                    if (!Objects.requireNonNull(mBody).isEmpty()) {
                                        if (!Objects.requireNonNull(mUserCode).isEmpty()) {
                                            SysUser displayName = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, mUserCode);
                                            if (displayName != null && displayName.USERNAME != null && !displayName.USERNAME.isEmpty()) {
                                                mBody += "<br/><br/>from <b>" + displayName.USERNAME + "[" + mUserCode + "]" + "</b>";
                                            } else {
                                                mBody += "<br/><br/>from <b>" + mUserCode + "</b>";
                                            }
                                            // The device name is appended only when a user code
                                            // was sent. An empty user code leaves the body
                                            // unsigned.
                                            if (!Objects.requireNonNull(mdeviceName).isEmpty()) {
                                                mBody += " on device <b>" + mdeviceName + "</b>";
                                            }
                                        }
                                        // Both callbacks are empty, so closing the info dialog has
                                        // no further effect.
                                        dlg.InfoDialog(mTitle, mBody, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                        });
                                    }
                                    break;
                                case "APPUPDATE":
                                    // settings 100 and 891 switch off the update prompt here
                                    if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100).equalsIgnoreCase("Y")) {
                                        // PARAM1 and PARAM2 are read before the inner try, but a
                                        // missing value fails only when requireNonNull checks it
                                        // inside the try.
                                        String NEW_VERSION = intent.getStringExtra("PARAM1");
                                        String FORCE_UPDATE = intent.getStringExtra("PARAM2");
                                        try {
                                            Log.i("UPDATE APP", "VERSION:" + NEW_VERSION);
                                            if (!Objects.requireNonNull(NEW_VERSION).isEmpty()) {
                                                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 891).equalsIgnoreCase("Y")) {
                                                    List<AppNote> notes = myDB.getAppNotes_Force(GENESIS.CURRENT_APPID, NEW_VERSION, "0");
                                                    // The notes are loaded before the version
                                                    // comparison, the same as in ProcessArgs.
                                                    if (!GENESIS.NewerVersion(NEW_VERSION, GENESIS.APP_VERSION)) {
                                                        Toast.makeText(curActivity, "You Are Up To Date..." + NEW_VERSION + "!", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        myDB.updateAppParam("SYS", "SYS", 101, NEW_VERSION);
                                                        // A FORCE_UPDATE of "Y" downloads the app through
                                                        // GENESIS.DownloadApp with launchActivity instead of
                                                        // asking. A missing PARAM2 makes requireNonNull
                                                        // throw, and the inner catch shows that as an error
                                                        // dialog in place of the prompt.
                                                        if (Objects.requireNonNull(FORCE_UPDATE).equalsIgnoreCase("Y")) {
                                                            GENESIS.DownloadApp(true, curActivity, GENESIS.CURRENT_APPID, launchActivity);
                                                        } else {
                                                            String msg = "New Version Is Available <b>" + NEW_VERSION + "</b>.<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";
                                                            dlg.NewVersionDialog(curActivity, myDB, msg, notes, "", GENESIS.CURRENT_APPID, curActivity.update_apk, new DialogUtils.DialogListenerCallback() {
                                                                @Override
                                                                public void onClose() {

                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    dlg.ErrorDialog(e.getMessage());
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                    break;
                                case "PARKGRV":
                                    ViewGRV(intent.getStringExtra("TXTP"), intent.getStringExtra("DOCNO"));
                                    break;
                                default:
                                    break;
                            }

                            DisplayNoti();
                            // From here on the flow is identical to ProcessArgs. The till check
                            // runs for every non-null ACTION, including INFO.
                            if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                                if (this.CheckUserProfile()) {

                                    //STATUS: 0 = OK, 1 = REAUTH, 2 = OPEN, 3 = CLOSE

                                    SparseArray<String> cmd = TILL_UTIL.CheckTillStatus(curActivity, session, this.curPOSTill, this.curUserGroup, myDB, DOCDB);

                                    if (cmd != null) {
                                        String status = Utils.Number_Map_String(cmd, 0);
                                        if (!status.isEmpty()) {
                                            if (status.equalsIgnoreCase("0")) {
                                                RefreshWindow();
                                            } else if (status.equalsIgnoreCase("X")) {
                                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                    @Override
                                                    public void onActionError(Throwable e) {
                                                        Intent home = new Intent(curActivity, LoaderActivity.class);
                                                        home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(home);

                                                        curActivity.finish();
                                                    }

                                                    @Override
                                                    public void onActionComplete(SparseArray<String> data) {
                                                        Intent home = new Intent(curActivity, LoaderActivity.class);
                                                        home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(home);

                                                        curActivity.finish();
                                                    }
                                                });
                                            } else if (status.equalsIgnoreCase("1")) {
                                                Intent lock = new Intent(curActivity, LockActivity.class);
                                                lock.putExtra("POSTILL", curPOSTill);
                                                lock.putExtra("USERGROUP", curUserGroup);
                                                lock.putExtra("TILLUSER", TILL_USER);
                                                launchActivity.launch(lock);
                                            } else if (status.equalsIgnoreCase("2")) {
                                                if (standalone_cashup_till) { //TILL MUST BE OPENED USING CASHUPNO
                                                    RefreshWindow();

                                                    if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                                        curPOSTill.STATUS = "C";
                                                        curPOSTill.CASHUPNO = 0;
                                                        Intent open = new Intent(curActivity, OpenTillActivity.class);
                                                        open.putExtra("POSTILL", curPOSTill);
                                                        open.putExtra("USERGROUP", curUserGroup);
                                                        open.putExtra("TILLUSER", TILL_USER);
                                                        launchActivity.launch(open);
                                                    } else {
                                                        PromptToCloseOpenTill();
                                                    }


                                                } else {
                                                    RefreshWindow();
                                                    dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                                                }

                                            } else if (status.equalsIgnoreCase("3")) {
                                                if (standalone_cashup_till) { //TILL MUST BE CLOSED USING CASHUPNO
                                                    RefreshWindow();
                                                    PromptToCloseOpenTill();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures anywhere in the handling, including the INFO requireNonNull checks, end
            // quietly here.
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when this session may trade on the till and false when it may not; most false
     * paths also start a sign-out that returns to LoaderActivity. No-cashup sessions and users
     * listed in GENESIS.bad_user pass at once. Otherwise it reloads a missing profile and re-reads
     * the user and till. When standalone_cashup_till is true or setting 106 is not "Y", it rejects
     * a missing user, an inactive user, a till registered to another device, or a cashup opened on
     * another device.
     */
    public boolean CheckUserProfile() {
        Log.d("GLOBAL_ACTIVITY", "[CheckUserProfile]");
        try {
            // A session is created when none exists yet, because every check below reads it.
            if (session == null) {
                session = new LOCAL_SESSION(curActivity);
            }

            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return true;
            }

            // The session user code is compared to each GENESIS.bad_user entry, ignoring case. A
            // match skips all the checks below and counts as valid.
            if (Arrays.stream(GENESIS.bad_user).anyMatch(x -> x.equalsIgnoreCase(session.USERCODE))) {
                return true;
            }

            // A missing profile, company or branch triggers one reload from the saved app id and
            // module before the method gives up.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                session = new LOCAL_SESSION(curActivity);
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }

            // Still missing after the reload: sign out and return false. The callbacks restart
            // LoaderActivity whatever SignOut reports.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable exceptionError) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
                return false;
            }

            // Unlike ReloadPage, this re-reads curUser and curPOSTill from the database on every
            // call that gets this far, so a status change since the last load is seen by the
            // checks below.
            curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
            if (curUser != null) {
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
            } else {
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
            }

            if (curPOSTill != null) {
                // Setting 106 "Y" with standalone_cashup_till false skips every check below and
                // returns true.
                if (standalone_cashup_till == true || !Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                    GENESIS.TILL_PROFILE = myDB.getSysTillReg_Me(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    // A till with no matching user record signs out and returns false.
                    if (curUser == null) {
                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> actionResult) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }

                            @Override
                            public void onActionError(Throwable exceptionError) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }
                        });
                        return false;
                    } else if (!curUser.STATUS.equalsIgnoreCase("A")) {
                        // Any STATUS other than "A" is treated as inactive. false is returned at
                        // once, while the sign-out waits until the error dialog is closed or
                        // fails.
                        dlg.ErrorDialog(
                                "Whoop...User Profile Not <b>Active</b>",
                                new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable Error) {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                }
                        );
                        return false;
                    } else if (GENESIS.TILL_PROFILE != null && !GENESIS.TILL_PROFILE.TillMacID.equalsIgnoreCase(GENESIS.DEVICE_ID)) {
                        // This device check runs only when a till registration was loaded; a null
                        // GENESIS.TILL_PROFILE skips it. TillMacID must equal GENESIS.DEVICE_ID,
                        // ignoring case.
                        dlg.ErrorDialog(
                                "Till Not Registered For Current Device!",
                                new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable Error) {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                }
                        );
                        return false;
                    } else if (curPOSTill.CASHUPNO > 0 && !curPOSTill.OTLLICKEY.equalsIgnoreCase(GENESIS.DEVICE_ID) && !curPOSTill.OTLLICKEY.isEmpty()) {
                        // A running cashup (CASHUPNO above 0) is refused when its OTLLICKEY names
                        // another device; an empty OTLLICKEY is accepted. Example: CASHUPNO 12
                        // with OTLLICKEY "DEV-A" on device "DEV-B" gives this error, and with
                        // OTLLICKEY "" it passes.
                        dlg.ErrorDialog(
                                "Current Cashup <b>" + curPOSTill.CASHUPNO + "</b> was not opened on the device...was opened from device <b>" + curPOSTill.OTLLICKEY + "</b>!",
                                new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable Error) {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                }
                        );
                        return false;
                    } else {
                        // All checks passed. The caller goes on to TILL_UTIL.CheckTillStatus.
                        return true;
                    }
                } else {
                    return true;

                }
            } else {
                // With no till record the status view is hidden and false is returned without
                // signing out, so the caller skips its till check.
                dlg.StatusView(false, "");
                return false;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Reached only after an exception, which counts as not valid.
        return false;
    }

    /**
     * Clears the open-document keys in SharedPreferences (VIP number, document number, type,
     * module, account, process type and the force flag) and empties the three trolley tables in
     * sDB. The in-memory session keeps the old values until a caller rebuilds it, and ViewOrder
     * relies on that when it checks the old CURRENT_TXTP after the reset.
     */
    public void ResetCurrentDoc() {
        try {
            // apply writes the cleared values to memory at once and to disk later, so a
            // LOCAL_SESSION built right after this sees empty values.
            SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name), Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("CURRENT_VIPNO", "");
            editor.putString("CURRENT_DOCNO", "");
            editor.putString("CURRENT_TXTP", "");
            editor.putString("CURRENT_MOD", "");
            editor.putString("ACCOUNT", "");
            editor.putString("PROCESS_TYPE", "");
            editor.putBoolean("CURRENT_DOCNO_FORCE", false);
            editor.apply();
            // The trolley tables are cleared only when sDB has been set; otherwise only the
            // preference keys are reset.
            if(sDB != null) {
                sDB.clearTrolley();
                sDB.clearTrolleySub();
                sDB.clearTrolleyImports();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Chooses a till prompt from curPOSTill.STATUS after ReloadPage: "O", in any case, counts as
     * open and leads to the close prompt, and any other value leads to the open prompt. A null
     * till or status throws inside the try, and then nothing is shown.
     */
    public void PromptToCloseOpenTill(){
        try {
            Log.d("GLOBAL_ACTIVITY", "[PromptToCloseOpenTill]");

            ReloadPage();

            if (curPOSTill.STATUS.equalsIgnoreCase("O")) {
                PromptTo_CloseTill();
            } else {
                PromptTo_OpenTill();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Asks how to start trading on a till that is not open. It re-reads the till, returns for
     * no-cashup sessions and bad_user codes, and with setting 106 "Y" auto closes and reopens
     * without a dialog. Otherwise it shows dlg_till_open with auto open, manual open and continue
     * buttons; each of them sets VALID_TILL, and leaving the dialog any other way calls Out.
     */
    public void PromptTo_OpenTill() {
        try {
        Log.d("GLOBAL_ACTIVITY", "[PromptTo_OpenTill]");

        ReloadPage();

        // The till is read again even though ReloadPage just ran, so the prompt shows the current
        // database row rather than a kept copy.
        if(curUser != null){
            curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
        }else{
            curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
        }

        // No-cashup sessions and bad_user codes get no prompt at all. VALID_TILL is left as it
        // was.
        if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") || Arrays.stream(GENESIS.bad_user).anyMatch(i -> i.equalsIgnoreCase(session.USERCODE))){
            return;
        }

        //AUTO-CLOSE / AUTO-OPEN
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
            // Key 0 "0" from Utils.AutoCloseOpen means the till is trading again. Any other code
            // shows key 1 as an error, and VALID_TILL is left unchanged.
            SparseArray<String> status = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
            if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
                VALID_TILL = true;
            } else {
                dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
            }
            return;
        }

        dlg.StatusView(false, "");
        // VALID_TILL is reset before the dialog shows, so that only a button accepting the till
        // keeps the dismiss listener from calling Out.
        VALID_TILL = false;
        dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
        // Tablets get the full layout and other devices the mobile layout. Both must contain every
        // view id looked up below.
        dialog_main.setContentView(GENESIS.IS_TABLET ? R.layout.dlg_till_open : R.layout.dlg_till_open_mobile);

        TextView title = dialog_main.findViewById(R.id.title);
        TextView message = dialog_main.findViewById(R.id.message);
        TextView messageInfo = dialog_main.findViewById(R.id.messageInfo);
        TextView lblTillNo = dialog_main.findViewById(R.id.lblTillNo);
        TextView lblDateLastOpened = dialog_main.findViewById(R.id.lblDateLastOpened);
        TextView lblTimeLastOpened = dialog_main.findViewById(R.id.lblTimeLastOpened);
        TextView lblCashUpNo = dialog_main.findViewById(R.id.lblCashUpNo);
        TextView lblCashier = dialog_main.findViewById(R.id.lblCashier);


        ImageButton btnClose = dialog_main.findViewById(R.id.btnClose);
        // The close button only dismisses, so the dismiss listener sees VALID_TILL false and calls
        // Out.
        btnClose.setOnClickListener(v -> dialog_main.dismiss());

        //TILL-DETAILS
        lblTillNo.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
        // The cashup number shown is the till's current CASHUPNO, which is 0 when called from a
        // status-2 path that reset it.
        lblCashUpNo.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));


        // The last cashup's close date and time fill the "last opened" labels. With no earlier
        // cashup those labels keep their layout text.
        POSTillMaster last_cashup = myDB.getPOSTillMasterLastCashup(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
        if(last_cashup != null) {
            lblDateLastOpened.setText(Utils.fromHtml("<strong>" + last_cashup.DATECLOSE + "</strong>"));
            lblTimeLastOpened.setText(Utils.fromHtml("<strong>" + last_cashup.TIMECLOSE + "</strong>"));
        }
        lblCashier.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));
        messageInfo.setText(Utils.fromHtml( "Till Info"));

        Button btnAutoOpen = dialog_main.findViewById(R.id.btnAutoOpen);
        Button btnManualOpen = dialog_main.findViewById(R.id.btnManualOpen);
        Button btnContinue = dialog_main.findViewById(R.id.btnContinue);

        // The device id and name are shown so the user can see which device will open the till.
        String details = "DEVICE ID: <b>" + GENESIS.DEVICE_ID + "</b><br/>" +
                         "DEVICE NAME: <b>"+  GENESIS.DEVICE_NAME + "</b>";

        // Auto open: on success it prints the till-check slip, which also opens the drawer,
        // accepts the till and dismisses. On failure the dialog stays open behind an error.
        btnAutoOpen.setOnClickListener(v -> {
            SparseArray<String> status = Utils.AutoOpen(curPOSTill, myDB, DOCDB);
            if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
                PrintingTIllOpen(curPOSTill);
                VALID_TILL = true;
                dialog_main.dismiss();
            } else {
                dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
            }
        });

        // Manual open accepts first so that dismissing does not call Out, then hands over to
        // OpenTillActivity. Its result returns through launchActivity.
        btnManualOpen.setOnClickListener(v -> {
            VALID_TILL = true;
            dialog_main.dismiss();
            final Intent intent = new Intent(curActivity, OpenTillActivity.class);
            intent.putExtra("POSTILL", curPOSTill);
            intent.putExtra("USERGROUP", curUserGroup);
            intent.putExtra("TILLUSER", TILL_USER);
            launchActivity.launch(intent);
        });

        // Setting 104 "Y" hides Continue and titles the dialog Open Till, so the user has to open
        // the till, either automatically or by hand.
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")){
            btnContinue.setVisibility(View.GONE);
            title.setText(Utils.fromHtml( "Open Till"));
        }else{
            title.setText(Utils.fromHtml( "Continue Trading"));
        }

        // Continue accepts the till as it is, without opening a cashup.
        btnContinue.setOnClickListener(v -> {
            VALID_TILL = true;
            dialog_main.dismiss();
        });

        message.setText(Utils.fromHtml( details));

        // The dismiss listener is the single exit check: any dismissal while VALID_TILL is false
        // calls Out, including the close button.
        dialog_main.setOnDismissListener(dialogInterface -> {
            if(!VALID_TILL){
                Out();
            }
        });

        dialog_main.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Handles a till still open from an earlier trading day. With setting 106 "Y" it auto closes
     * and reopens, then offers the closed cashup's report options and prints a till check.
     * Otherwise it shows dlg_till_trading with auto close, manual close and continue buttons, and
     * leaving that dialog without a choice calls Out.
     */
    public void PromptTo_CloseTill() {
        try {
        Log.d("GLOBAL_ACTIVITY", "[PromptTo_CloseTill]");

        ReloadPage();

        if(curUser != null){
            // The till is read again for the same reason as in PromptTo_OpenTill: the labels and
            // the cashup number saved below must come from the current row.
            curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
        }else{
            curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
        }

        if(session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") || Arrays.stream(GENESIS.bad_user).anyMatch(i -> i.equalsIgnoreCase(session.USERCODE))){
            return;
        }

        //AUTO-CLOSE / AUTO-OPEN
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
            // The cashup number is saved before AutoCloseOpen because the refreshed till row may
            // carry a different one afterwards, and the report must describe the cashup that was
            // closed. Example: with CASHUPNO 41 the history comes from getPOSTillHistory for 41,
            // whatever number the refreshed row holds.
            long cashup_no = curPOSTill.CASHUPNO;
            SparseArray<String> status = Utils.AutoCloseOpen(curPOSTill, myDB, DOCDB);
            if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
                // curPOSTill is refreshed so that the till-check slip printed on completion shows
                // the reopened till.
                curPOSTill = myDB.getPOSTillMaster(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO);
                POSTillMaster tillHistory = myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, cashup_no);

                // When the report options complete, the till-check slip prints first. Every
                // completion and error path then ends with VALID_TILL true; error messages are
                // shown first, and no dialog_main is involved on this path.
                Print_TILL_Options(tillHistory, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseArray) {
                        PrintingTIllOpen(curPOSTill);
                        String code = Utils.Number_Map_String(responseArray, 0);
                        String message = Utils.Number_Map_String(responseArray, 1);
                        // An empty code or any code other than "0" shows the message, and the till
                        // is accepted when that dialog closes or fails.
                        if(!code.isEmpty()){
                            if(code.equalsIgnoreCase("0")){
                                VALID_TILL = true;
                            }else{
                                curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        VALID_TILL = true;
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        VALID_TILL = true;
                                    }
                                });
                            }
                        }else{
                            curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    VALID_TILL = true;
                                }
                                @Override
                                public void onError(Throwable e) {
                                    VALID_TILL = true;
                                }
                            });
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        // A null throwable skips the message, but the till is still accepted.
                        if(throwable != null) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                        VALID_TILL = true;
                    }
                });
            } else {
                dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
            }
            // The auto path returns without building the dialog whether or not AutoCloseOpen
            // succeeded.
            return;
        }

        // The status view is hidden before the modal prompt so the two do not overlap.
        dlg.StatusView(false, "");
        VALID_TILL = false;
        dialog_main = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_main.setContentView(GENESIS.IS_TABLET ? R.layout.dlg_till_trading : R.layout.dlg_till_trading_mobile);

        TextView title = dialog_main.findViewById(R.id.title);
        TextView message = dialog_main.findViewById(R.id.message);
        TextView messageInfo = dialog_main.findViewById(R.id.messageInfo);
        TextView lblTillNo = dialog_main.findViewById(R.id.lblTillNo);
        TextView lblDateLastOpened = dialog_main.findViewById(R.id.lblDateLastOpened);
        TextView lblTimeLastOpened = dialog_main.findViewById(R.id.lblTimeLastOpened);
        TextView lblCashUpNo = dialog_main.findViewById(R.id.lblCashUpNo);
        TextView lblCashier = dialog_main.findViewById(R.id.lblCashier);


        ImageButton btnClose = dialog_main.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog_main.dismiss());

        //TILL-DETAILS
        lblTillNo.setText(Utils.fromHtml("<strong>" + curPOSTill.TILLNO + "</strong>"));
        // The labels show the current cashup's open date and time rather than those of the last
        // closed cashup used by the open prompt.
        lblDateLastOpened.setText(Utils.fromHtml("<strong>" + curPOSTill.DATEOPEN + "</strong>"));
        lblCashUpNo.setText(Utils.fromHtml("<strong>" + curPOSTill.CASHUPNO + "</strong>"));
        lblTimeLastOpened.setText(Utils.fromHtml("<strong>" + curPOSTill.TIMEOPEN + "</strong>"));
        lblCashier.setText(Utils.fromHtml("<strong>" + curPOSTill.NAME + "</strong>"));


        messageInfo.setText(Utils.fromHtml("Previous Trading"));

        Button btnContinue = dialog_main.findViewById(R.id.btnContinue);

        Button btnAutoClose = dialog_main.findViewById(R.id.btnAutoClose);
        Button btnManualClose = dialog_main.findViewById(R.id.btnManualClose);

        // The message names the device and states that the till was not closed for the previous
        // trading day. The last sentence changes with setting 104 to match which buttons remain.
        StringBuilder details = new StringBuilder();
        details.append("DEVICE ID: <b>").append(GENESIS.DEVICE_ID).append("</b><br/>");
        details.append("DEVICE NAME: <b>").append(GENESIS.DEVICE_NAME).append("</b><br/><br/>");
        details.append("This Till was not <strong>closed</strong> for the previous trading day.");

        // Setting 104 "Y" hides Continue, so an unclosed till has to be cashed up before trading
        // goes on.
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")){
            btnContinue.setVisibility(View.GONE);
            details.append("<br/><br/>You may manually cash-up or auto cash-up and re-open the till for a new trading day.");
        }else{
            details.append("<br/><br/>You may continue trading on the same cash-up number or auto cash-up and re-open the till for a new trading day.");
        }

        // Auto close keeps the closed cashup number for the report, then offers the report
        // options. A "0" result accepts the till and dismisses the dialog. An empty code, any
        // other code or an error ends this activity with RESULT_OK and Status "707" after the
        // message.
        btnAutoClose.setOnClickListener(v -> {
            long cashup_no = curPOSTill.CASHUPNO;
            SparseArray<String> status = Utils.AutoClose(curPOSTill, myDB, DOCDB);
            if (Utils.Number_Map_String(status, 0).equalsIgnoreCase("0")) {
                // The history row for the saved number feeds the report; the refreshed till is not
                // read on this path.
                POSTillMaster tillHistory = myDB.getPOSTillHistory(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, cashup_no);

                Print_TILL_Options(tillHistory, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseArray) {
                        String code = Utils.Number_Map_String(responseArray, 0);
                        String message = Utils.Number_Map_String(responseArray, 1);
                        if(!code.isEmpty()){
                            if(code.equalsIgnoreCase("0")){
                                VALID_TILL = true;
                                dialog_main.dismiss();
                            }else{
                                // The error dialog's close and failure both set Status "707" on
                                // this activity's result and finish it, so the decision goes back
                                // to whichever screen started this one.
                                curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "707");
                                        curActivity.setResult(Activity.RESULT_OK, intent);
                                        curActivity.finish();
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "707");
                                        curActivity.setResult(Activity.RESULT_OK, intent);
                                        curActivity.finish();
                                    }
                                });
                            }
                        }else{
                            curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "707");
                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();
                                }
                            });

                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        // The error dialog is shown without waiting for it, so finish follows at
                        // once.
                        if(throwable != null) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                        Intent intent = new Intent();
                        intent.putExtra("Status", "707");
                        curActivity.setResult(Activity.RESULT_OK, intent);
                        curActivity.finish();
                    }
                });

            } else {
                // A failed AutoClose leaves the dialog open behind the error, and VALID_TILL stays
                // false.
                dlg.ErrorDialog(Utils.Number_Map_String(status, 1));
            }
        });

        // Manual close accepts first so dismissing does not call Out, then opens
        // CloseTillActivity. Setting 950 "Y" is passed as the BLIND_CASHUP extra.
        btnManualClose.setOnClickListener(v -> {
            VALID_TILL = true;
            dialog_main.dismiss();
            final Intent intent = new Intent(curActivity, CloseTillActivity.class);
            intent.putExtra("POSTILL", curPOSTill);
            intent.putExtra("USERGROUP", curUserGroup);
            intent.putExtra("TILLUSER", TILL_USER);
            intent.putExtra("BLIND_CASHUP", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 950).equalsIgnoreCase("Y"));
            launchActivity.launch(intent);
        });

        // Continue keeps trading on the same cashup number.
        btnContinue.setOnClickListener(v -> {
            VALID_TILL = true;
            dialog_main.dismiss();
        });

        // The title follows the same setting 104 as the Continue button: "Close Till" when
        // continuing is not allowed.
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 104).equalsIgnoreCase("Y")){
            title.setText(Utils.fromHtml( "Close Till"));
        }else{
            title.setText(Utils.fromHtml( "Continue Trading"));
        }

        message.setText(Utils.fromHtml( details.toString()));

        // Same exit check as the open prompt: any dismissal without a choice calls Out.
        dialog_main.setOnDismissListener(dialogInterface -> {
            if(!VALID_TILL){
                Out();
            }
        });

        dialog_main.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void RegisterNetworkCheck() {
        // Only when setting 70 is "Y": registers networkStatusReceiver for "network_status" and
        // starts NetworkCheckService, which sends those broadcasts. Nothing is unregistered in
        // this class.
        try {
        //*** NETWORK MONITOR START
        //setup a network monitor...
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
            IntentFilter filter = new IntentFilter("network_status");
            // From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // only broadcasts sent from inside this app reach it. Older versions use the plain
            // registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }

            // The service is started after the receiver is in place, so its first broadcast has
            // somewhere to land.
            Intent serviceIntent = new Intent(this, NetworkCheckService.class);
            startService(serviceIntent);
        }
        //*** NETWORK MONITOR END
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the picking slip document view; a slip with status "0" can be opened in the
     * pick terminal, subject to access rights or supervisor sign-in.
     */
    public void ViewPickSlip(String SlipNo) {

        // The slip number is converted with Utils.String2Int before the lookup. A slip that is not
        // found gives a toast, and a slip with status "X" returns without any dialog.
        try {

            if (GENESIS.CurrentProfile != null) {

                ORDPickSlipHdr ORD = DOCDB.getORDPickSlipHdr(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, Utils.String2Int(SlipNo));
                if (ORD == null) {
                    Toast.makeText(curActivity, "Picking Slip " + SlipNo + " Not Found", Toast.LENGTH_LONG).show();
                    return;
                }
                if ((ORD.Status.equalsIgnoreCase("X"))) return;

                // The shared document dialog is created once and reused. setContentView below
                // replaces its views on every call.
                if (dialog_view_doc == null)
                    dialog_view_doc = new GenesisDialog(curActivity, Gravity.CENTER);

                dialog_view_doc.setContentView(R.layout.dialog_document_view);
                TextView title = dialog_view_doc.findViewById(R.id.title);
                TextView txtSub = dialog_view_doc.findViewById(R.id.txtSub);
                TextView txtDesc = dialog_view_doc.findViewById(R.id.txtDesc);
                ImageView imgThump = dialog_view_doc.findViewById(R.id.imgThump);
                Button button = dialog_view_doc.findViewById(R.id.button);

                ImageButton btnClose = dialog_view_doc.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(view -> dialog_view_doc.dismiss());

                String desc = "SALES ORDER #" + ORD.DocNo;

                String status = "Order: <b>" + ORD.DocNo + "</b>";
                // Status codes shown: "0" OPEN, "5" CLOSED, "9" INVOICED. Any other code is
                // printed as it is.
                switch (ORD.Status) {
                    case "0":
                        status += "<br>Status: <b>OPEN</b>";
                        break;
                    case "5":
                        status += "<br>Status: <b>CLOSED</b>";
                        break;
                    case "9":
                        status += "<br>Status: <b>INVOICED</b>";
                        break;
                    default:
                        status += "<br>Status: <b>" + ORD.Status + "</b>";
                        break;
                }

                // The date line is added only when CreateDate is not empty, and the time is
                // appended to it as it is.
                if (!ORD.CreateDate.isEmpty()) {
                    status += "<br/>Date: <b>" + ORD.CreateDate + " " + ORD.CreateTime + "</b>";
                }

                txtSub.setText(Utils.fromHtml(desc));
                txtDesc.setText(Utils.fromHtml(status));
                imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.shopping_cart_pick_64));

                // Only status "0" slips get the Open button; all others hide it.
                if (ORD.Status.equalsIgnoreCase("0")) {

                    button.setText("Open");
                    button.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.folder_open_32), null, null);

                    // The slip is copied to a final local so the click handlers can capture it.
                    final ORDPickSlipHdr ORD_TEMP = ORD;

                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(view -> {
                        dialog_view_doc.dismiss();

                        // Access right 139 is read from both the user's and the supervisor's TIL
                        // maps; either one being "Y" skips this block. A user value of "S" asks
                        // for a supervisor sign-in, after which only a supervisor "Y" continues,
                        // and a still-missing right does nothing. Any other user value shows an
                        // access error.
                        if ((!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y")) && (!Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y"))) {

                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {

                                GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 139, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {

                                        // A non-"0" sign-in result shows key 1 prefixed with
                                        // "[Supervisor]::" and stops.
                                        if (!Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                            return;
                                        }

                                        if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {

                                            // With a picking slip already open in the session, the
                                            // user is asked first. [OPEN] stores this slip in
                                            // place of the open one and launches the pick
                                            // terminal; [CLOSE] only dismisses.
                                            if (!session.CURRENT_PICKING_SLIP.isEmpty()) {

                                                final GenesisDialog dialog_query = new GenesisDialog(curActivity, Gravity.CENTER);
                                                dialog_query.setContentView(R.layout.dialog_query);
                                                TextView title = dialog_query.findViewById(R.id.title);
                                                TextView message = dialog_query.findViewById(R.id.message);

                                                ImageButton btnClose = dialog_query.findViewById(R.id.btnClose);
                                                btnClose.setOnClickListener(view -> dialog_query.dismiss());
                                                Button btn_yes = dialog_query.findViewById(R.id.btnYes);
                                                Button btn_no = dialog_query.findViewById(R.id.btnNo);
                                                // The [CLOSE] answer also dismisses dialog_browser
                                                // when it is set, so an open list closes together
                                                // with the query.
                                                btn_no.setOnClickListener(view -> {
                                                    try {
                                                        dialog_query.dismiss();

                                                        if (dialog_browser != null)
                                                            dialog_browser.dismiss();


                                                    } catch (Exception ex) {
                                                        ex.fillInStackTrace();
                                                    }
                                                });
                                                btn_yes.setOnClickListener(view -> {

                                                    try {

                                                        dialog_query.dismiss();

                                                        if (dialog_browser != null)
                                                            dialog_browser.dismiss();

                                                    } catch (Exception ex) {
                                                        ex.fillInStackTrace();
                                                    }

                                                    {
                                                        // The slip number reaches the pick terminal only
                                                        // through SharedPreferences, since the intent
                                                        // carries just the till and the user group.
                                                        SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                                        aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                                        aSharedPreferencesEdit.apply();
                                                    }

                                                    final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                                                    mIntent.putExtra("POSTILL", curPOSTill);
                                                    mIntent.putExtra("USERGROUP", curUserGroup);
                                                    launchActivity.launch(mIntent);
                                                });

                                                // The buttons are relabelled after their listeners
                                                // are attached; the labels do not affect what they
                                                // do.
                                                btn_no.setText("[CLOSE]");
                                                btn_yes.setText("[OPEN]");

                                                title.setText(Utils.fromHtml("Open Picking Slip"));

                                                message.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));

                                                dialog_query.show();

                                            } else {

                                                {
                                                    SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                                    aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                                    aSharedPreferencesEdit.apply();
                                                }

                                                final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                                                mIntent.putExtra("POSTILL", curPOSTill);
                                                mIntent.putExtra("USERGROUP", curUserGroup);
                                                launchActivity.launch(mIntent);
                                            }
                                        }
                                    }

                                    // Sign-in errors are shown in an error dialog.
                                    @Override
                                    public void onActionError(Throwable cause) {
                                        // Sign-in exceptions are shown with the same
                                        // "[Supervisor]::" prefix as a refused sign-in.
                                        dlg.ErrorDialog("[Supervisor]::" + cause.getMessage());
                                    }
                                });

                            } else {
                                // The access error lists the user group, user code, module and
                                // right number so the missing right can be granted.
                                String emsg = "You Don't Have Access Rights For Task<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>139</strong><br/>";
                                dlg.ErrorDialog(emsg);
                            }

                            return;
                        }

                        // Users who hold right 139 directly, or whose supervisor map already has
                        // it, get the same open-slip question without a sign-in.
                        if (!session.CURRENT_PICKING_SLIP.isEmpty()) {

                            final GenesisDialog dialog_query = new GenesisDialog(curActivity, Gravity.CENTER);
                            dialog_query.setContentView(R.layout.dialog_query);
                            TextView title1 = dialog_query.findViewById(R.id.title);
                            TextView message1 = dialog_query.findViewById(R.id.message);

                            ImageButton btnClose1 = dialog_query.findViewById(R.id.btnClose);
                            btnClose1.setOnClickListener(view1 -> dialog_query.dismiss());
                            Button btn_yes1 = dialog_query.findViewById(R.id.btnYes);
                            Button btn_no1 = dialog_query.findViewById(R.id.btnNo);
                            btn_no1.setOnClickListener(view1 -> {
                                try {
                                    dialog_query.dismiss();

                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();


                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                            });

                            // Same steps as the supervisor branch's [OPEN]: dismiss, store this
                            // slip number, launch PickTerminalActivity.
                            btn_yes1.setOnClickListener(view12 -> {

                                try {

                                    dialog_query.dismiss();

                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();

                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }

                                {
                                    SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                    aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                    aSharedPreferencesEdit.apply();
                                }

                                final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                                mIntent.putExtra("POSTILL", curPOSTill);
                                mIntent.putExtra("USERGROUP", curUserGroup);
                                launchActivity.launch(mIntent);
                            });

                            btn_no1.setText("[CLOSE]");
                            btn_yes1.setText("[OPEN]");

                            title1.setText(Utils.fromHtml("Open Picking Slip"));

                            message1.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));

                            dialog_query.show();

                        } else {

                            {
                                // With no slip open in the session, this slip is stored and the
                                // terminal opens without a question.
                                SharedPreferences aSharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
                                aSharedPreferencesEdit.putString("CURRENT_PICKING_SLIP", "" + ORD_TEMP.PickSlipNo);
                                aSharedPreferencesEdit.apply();
                            }

                            final Intent mIntent = new Intent(curActivity, PickTerminalActivity.class);
                            mIntent.putExtra("POSTILL", curPOSTill);
                            mIntent.putExtra("USERGROUP", curUserGroup);
                            launchActivity.launch(mIntent);
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                }

                // The title uses the slip number as passed in, not the one parsed for the lookup.
                title.setText(Utils.fromHtml("Picking Slip: <b>#" + SlipNo + "</b>"));

                dlg.StatusView(false, "");
                dialog_view_doc.show();
            }
        } catch (Exception ex) {
            // Any exception while building the dialog ends as a toast with its message.
            Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows an order or quotation in dialog_view_doc with its totals, tenders and status, plus
     * Open and Picking buttons. Only documents whose SalesRep matches the current user's
     * DEFSALESREP are shown, and cancelled ("X") ones are skipped quietly. Open either imports an
     * order in status 3 or 5 into the trolley through ImportDocument, or opens the quotation or
     * order itself in TerminalActivity. Picking builds a picking slip through ImportOrderPicking.
     */
    public void ViewOrder(String txtp, String DocNo) {
        try {
            if (GENESIS.CurrentProfile != null) {
                // The header is looked up by company, branch, type and number from the current
                // profile.
                DOCHeader ORD = DOCDB.getORDHeader_DOCNO(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, txtp, DocNo);

                if (ORD == null) {
                    Toast.makeText(curActivity, "Order/Quotation " + txtp + "/" + DocNo + " Not Found", Toast.LENGTH_LONG).show();
                    return;
                }

                // Documents belonging to another sales rep, and every document when curUser is
                // null, are ignored without a message.
                if (curUser != null && ORD.SalesRep.equalsIgnoreCase(curUser.DEFSALESREP)) {
                    // The branch record is needed only for the GENCHAT thumbnail below. A null
                    // result falls back to "SYS".
                    SysBranch branch = myDB.getSysBranch(ORD.CO, ORD.BRANCH);

                    if (ORD.Status.equalsIgnoreCase("X")) {
                        return;
                    }

                    if (dialog_view_doc == null) {
                        dialog_view_doc = new GenesisDialog(curActivity, Gravity.CENTER);
                    }

                    dialog_view_doc.setContentView(R.layout.dialog_document_view);

                    TextView title = (TextView) dialog_view_doc.findViewById(R.id.title);
                    TextView subtitle = (TextView) dialog_view_doc.findViewById(R.id.txtSub);
                    TextView description = (TextView) dialog_view_doc.findViewById(R.id.txtDesc);
                    ImageView imgThump = (ImageView) dialog_view_doc.findViewById(R.id.imgThump);
                    final Button btnOpen = (Button) dialog_view_doc.findViewById(R.id.button);
                    final Button btnPicking = (Button) dialog_view_doc.findViewById(R.id.button2);
                    ImageButton btnCloseDoc = (ImageButton) dialog_view_doc.findViewById(R.id.btnClose);
                    // Close only dismisses. The document dialog has no dismiss listener, so
                    // closing it has no other effect.
                    btnCloseDoc.setOnClickListener((v) -> dialog_view_doc.dismiss());
                    String descr_txt = "";
                    StringBuilder hdr = new StringBuilder();

                    // The document's Details text wins. Otherwise DEBSOR and DEBQOT get a
                    // generated title, and any other type leaves the subtitle empty.
                    if (!ORD.Details.isEmpty()) {
                        descr_txt = ORD.Details;
                    } else {
                        if (ORD.TXTP.equalsIgnoreCase("DEBSOR")) {
                            descr_txt = "SALES ORDER #" + ORD.DocNo;
                        } else if (ORD.TXTP.equalsIgnoreCase("DEBQOT")) {
                            descr_txt = "SALES QUOTATION #" + ORD.DocNo;
                        }
                    }

                    // Optional rows are added only when their field is non-empty or positive, so
                    // short documents get a short description.
                    hdr.append("Number: <b>").append(ORD.DocNo).append("</b>");

                    if (!ORD.Name.isEmpty()) {
                        hdr.append("<br/>Name: <b>").append(ORD.Name).append("</b>");
                    }

                    if (!ORD.TranDate.isEmpty()) {
                        hdr.append("<br/>Date: <b>").append(ORD.TranDate).append(" ").append(ORD.TranTime).append("</b>");
                    }

                    if (!ORD.Reference.isEmpty()) {
                        hdr.append("<br/>Ref.: <b>").append(ORD.Reference).append("</b>").append("<br>");
                    }

                    // Origin shows the origin reference in brackets when one exists. Example:
                    // ONLINE with reference 5521 gives "Origin: ONLINE [#5521]".
                    if (!ORD.DocOrigin.isEmpty()) {
                        if (!ORD.DocOriginRef.isEmpty()) {
                            hdr.append("Origin: <b>").append(ORD.DocOrigin).append(" [#").append(ORD.DocOriginRef).append("]</b>").append("<br>");
                        } else {
                            hdr.append("Origin: <b>").append(ORD.DocOrigin).append("</b>").append("<br>");
                        }
                    }

                    if (ORD.DetailLines > 0) {
                        hdr.append("Line(s): <b>").append(ORD.DetailLines).append("</b>").append("<br>");
                    }

                    if (!ORD.BaseRef.isEmpty()) {
                        hdr.append("Base Ref.: <b>").append(ORD.BaseRef).append("</b>").append("<br>");
                    }

                    if (!ORD.BaseType.isEmpty()) {
                        hdr.append("Base Type: <b>").append(ORD.BaseType).append("</b>").append("<br>");
                    }

                    // VATIndicator "E" shows the exclusive total; any other value, including
                    // empty, shows the inclusive total.
                    if (ORD.VATIndicator.equalsIgnoreCase("E")) {
                        hdr.append("<br>Total Excl.: <b>").append(Utils.format2Decimal(ORD.TotalExcl)).append("</b>");
                    } else {
                        hdr.append("<br>Total Incl.: <b>").append(Utils.format2Decimal(ORD.TotalIncl)).append("</b>");
                    }

                    // Each tender type appears only when its amount is above zero, so refunds with
                    // negative tenders show no tender rows.
                    if (ORD.Cash > 0) {
                        hdr.append("<br>Tendered Cash: <b>").append(Utils.format2Decimal(ORD.Cash)).append("</b>");
                    }

                    if (ORD.CreditCards > 0) {
                        hdr.append("<br>Tendered Cards: <b>").append(Utils.format2Decimal(ORD.CreditCards)).append("</b>");
                    }

                    if (ORD.Vouchers > 0) {
                        hdr.append("<br>Tendered Vouchers: <b>").append(Utils.format2Decimal(ORD.Vouchers)).append("</b>");
                    }

                    if (ORD.Cheques > 0) {
                        hdr.append("<br>Tendered Cheques: <b>").append(Utils.format2Decimal(ORD.Cheques)).append("</b>");
                    }

                    if (ORD.Transfers > 0) {
                        hdr.append("<br>Tendered Transfers: <b>").append(Utils.format2Decimal(ORD.Transfers)).append("</b>");
                    }

                    // The four generic tender amounts are summed into one "Other" row, shown only
                    // when the sum is positive. Example: 10 + 0 + 5.5 + 0 gives 15.5 before
                    // two-decimal formatting.
                    double oth_tendered = ORD.TenderAmount1 + ORD.TenderAmount2 + ORD.TenderAmount3 + ORD.TenderAmount4;

                    if (oth_tendered > 0) {
                        hdr.append("<br>Tendered Other: <b>").append(Utils.format2Decimal(oth_tendered)).append("</b>");
                    }

                    boolean isSaleOrder = ORD.TXTP.equalsIgnoreCase("DEBSOR");

                    // Types other than DEBSOR and DEBQOT use one status table (I, 0, 1, 2, 5, 9,
                    // A). Orders and quotations use another, in which 1 is READY TO PICK, 2
                    // PICKING and 3 INVOICING. An unknown code is shown as it is.
                    if (!isSaleOrder && !ORD.TXTP.equalsIgnoreCase("DEBQOT")) {
                        switch (ORD.Status) {
                            case "I":
                                hdr.append("<br>Status: <b>IMPORTED</b>");
                                break;
                            case "0":
                                hdr.append("<br>Status: <b>OPEN</b>");
                                break;
                            case "1":
                                hdr.append("<br>Status: <b>PICKING</b>");
                                break;
                            case "2":
                                hdr.append("<br>Status: <b>INVOICING</b>");
                                break;
                            case "5":
                                hdr.append("<br>Status: <b>PARTIAL INVOICE</b>");
                                break;
                            case "9":
                                hdr.append("<br>Status: <b>CLOSED</b>");
                                break;
                            case "A":
                                hdr.append("<br>Status: <b>ACTIVE</b>");
                                break;
                            default:
                                hdr.append("<br>Status: <b>").append(ORD.Status).append("</b>");
                        }
                    } else {

                        switch (ORD.Status) {
                            case "0":
                                hdr.append("<br>Status: <b>OPEN</b><br>");
                                break;
                            case "1":
                                hdr.append("<br>Status: <b>READY TO PICK</b><br>");
                                break;
                            case "2":
                                hdr.append("<br>Status: <b>PICKING</b><br>");
                                break;
                            case "3":
                                hdr.append("<br>Status: <b>INVOICING</b><br>");
                                break;
                            case "5":
                                hdr.append("<br>Status: <b>PARTIAL INV.</b><br>");
                                break;
                            case "9":
                                hdr.append("<br>Status: <b>CLOSED</b><br>");
                                break;
                            default:
                                hdr.append("<br>Status: <b>").append(ORD.Status).append("</b>");
                        }
                    }

                    // Both texts are HTML, so the <b> and <br> tags built above render as
                    // formatting.
                    subtitle.setText(Utils.fromHtml(descr_txt));
                    description.setText(Utils.fromHtml(hdr.toString()));

                    // The thumbnail depends on DocOrigin: own-system and online orders get fixed
                    // icons, GENCHAT orders load a remote store logo, and everything else gets the
                    // cart icon.
                    switch (ORD.DocOrigin) {
                        case "GENESIS":
                            imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.power_logo_64));
                            break;
                        case "ONLINE":
                            imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.buying));
                            break;
                        case "GENCHAT":
                            // The logo path is built from the branch's GENCHATCO, or "SYS" when
                            // the branch record is missing, plus the profile's S2SCODE, and is
                            // loaded through Utils.DisplayImage.
                            String branchName = "SYS";

                            if (branch != null) {
                                branchName = branch.GENCHATCO;
                            }

                            String imageFile = "https://sys.store.example/FILE/COMPANY_STORE/" + branchName + "/" + GENESIS.CurrentProfile.S2SCODE + "/LOGO?h=64";
                            Utils.DisplayImage(curActivity, imageFile, imgThump);
                            break;
                        default:
                            imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.shopping_cart_64));
                    }

                    // Status 3 or 5 labels the main button Import, matching the import branch in
                    // its click handler; other statuses say Open.
                    if (ORD.Status.equalsIgnoreCase("3") || ORD.Status.equalsIgnoreCase("5")) {
                        btnOpen.setText("Import");
                        btnOpen.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.import_32), null, null);
                    } else {
                        btnOpen.setText("Open");
                        btnOpen.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.folder_open_32), null, null);
                    }

                    // The Open button is always visible for documents that reach this point, and
                    // its click handler decides what is allowed.
                    btnOpen.setVisibility(View.VISIBLE);

                    // The Picking button is set up only when the status is 1, 2, 3 or 5, the
                    // user's right 139 is "Y" or "S", and setting 955 is "Y"; status 2 is then
                    // hidden again. When the condition fails the button keeps the visibility the
                    // freshly set layout gives it, and the click listener below is attached either
                    // way.
                    if ((ORD.Status.equalsIgnoreCase("1") || ORD.Status.equalsIgnoreCase("2") || ORD.Status.equalsIgnoreCase("3") || ORD.Status.equalsIgnoreCase("5")) &&
                            (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) &&
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 955).equalsIgnoreCase("Y")) {
                        btnPicking.setText("Picking");
                        btnPicking.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.shopping_cart_pick_32), null, null);
                        switch (ORD.Status) {

                            case "1":
                            case "0":
                            case "5":
                            case "3":
                                btnPicking.setVisibility(View.VISIBLE);
                                break;
                            default:
                                btnPicking.setVisibility(View.GONE);
                        }
                    }

                    // Picking uses the same rule for right 139 as ViewPickSlip, with a supervisor
                    // sign-in for "S". With a slip already open in the session the user is asked
                    // first; [OPEN], or the direct path, builds a new slip from this order.
                    btnPicking.setOnClickListener(v -> {
                        dialog_view_doc.dismiss();

                        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 139, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {
                                        // Only a "0" sign-in result combined with a supervisor "Y"
                                        // continues. Other results show key 1 as a supervisor
                                        // error.
                                        if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 139).equalsIgnoreCase("Y")) {
                                                if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                                    GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                                    dialog_return.setContentView(R.layout.dialog_query);
                                                    TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                                    TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                                    ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                                    btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                                    final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                                    final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                                    // [CLOSE] dismisses the question and any open
                                                    // dialog_browser. The session's open slip is left as
                                                    // it is.
                                                    btnNo.setOnClickListener((bv) -> {
                                                        try {

                                                            dialog_return.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }

                                                        } catch (Exception ex) {
                                                            ex.fillInStackTrace();
                                                        }
                                                    });

                                                    // [OPEN] dismisses the question and builds a slip
                                                    // for this order. ImportOrderPicking clears
                                                    // CURRENT_PICKING_SLIP before its own checks.
                                                    btnYes.setOnClickListener((bv) -> {
                                                        try {

                                                            dialog_return.dismiss();
                                                            if (dialog_browser != null) {
                                                                dialog_browser.dismiss();
                                                            }

                                                        } catch (Exception ex) {
                                                            ex.fillInStackTrace();
                                                        }
                                                        ImportOrderPicking(ORD);
                                                    });

                                                    btnNo.setText("[CLOSE]");
                                                    btnYes.setText("[OPEN]");
                                                    dialog_title.setText(Utils.fromHtml("Open Picking Slip"));
                                                    dialog_message.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                    dialog_return.show();
                                                } else {
                                                    ImportOrderPicking(ORD);
                                                }
                                            }
                                        } else {
                                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                        }
                                    }

                                    @Override
                                    public void onActionError(Throwable error) {
                                        dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
                                    }
                                });
                            } else {
                                // The right number 139 is concatenated as an int, giving the same
                                // text as the literal in ViewPickSlip.
                                String error = "You Don't Have Access Rights For Task" +
                                        "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                        "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                        "<br/>Module: <strong>TIL</strong>" +
                                        "<br/>Number: <strong>" + 139 + "</strong><br/>";

                                dlg.ErrorDialog(error);
                            }
                        } else {
                            // Users who already hold the right skip the sign-in and get the same
                            // open-slip question.
                            if (!session.CURRENT_PICKING_SLIP.isEmpty()) {
                                GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                dialog_return.setContentView(R.layout.dialog_query);
                                TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                btnNo.setOnClickListener((bv) -> {
                                    try {

                                        dialog_return.dismiss();

                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }

                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                });

                                btnYes.setOnClickListener((bv) -> {
                                    try {

                                        dialog_return.dismiss();

                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }

                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                    ImportOrderPicking(ORD);
                                });

                                btnNo.setText("[CLOSE]");
                                btnYes.setText("[OPEN]");
                                dialog_title.setText(Utils.fromHtml("Open Picking Slip"));
                                dialog_message.setText(Utils.fromHtml("You have open picking slip with document number <strong>#" + session.CURRENT_PICKING_SLIP + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                dialog_return.show();
                            } else {
                                ImportOrderPicking(ORD);
                            }
                        }
                    });

                    // The document dialog is dismissed before any rights check, so a refusal
                    // leaves the user on the underlying screen with only the error.
                    btnOpen.setOnClickListener(v -> {
                        dialog_view_doc.dismiss();

                        // Status 3 or 5 imports the order into a new trolley sale. This needs TIL
                        // right 48 and has no supervisor route; a document already open in the
                        // session is confirmed first.
                        if (ORD.Status.equalsIgnoreCase("3") || ORD.Status.equalsIgnoreCase("5")) {
                            if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y")) {
                                String error = "You Don't Have Access Rights For Cash Sales" +
                                        "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                        "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                        "<br/>Module: <strong>TIL</strong>" +
                                        "<br/>Number: <strong>" + 48 + "</strong><br/>";

                                dlg.ErrorDialog(error);
                            } else {
                                // An open document in the session triggers the [IMPORT] question.
                                // The message names its type and number from the current session
                                // snapshot.
                                if (!session.CURRENT_DOCNO.isEmpty()) {
                                    GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                    dialog_return.setContentView(R.layout.dialog_query);
                                    TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                    TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                    ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                    btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                    final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                    final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                    btnNo.setOnClickListener((bv) -> {
                                        try {
                                            dialog_return.dismiss();

                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }
                                    });
                                    btnYes.setOnClickListener((bv) -> {
                                        // The profile is checked again at click time, since the
                                        // question may stay open long after the dialog was built.
                                        if (GENESIS.CurrentProfile == null) {
                                            return;
                                        }
                                        try {
                                            dialog_return.dismiss();

                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }

                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }

                                        // A pending POSCSH or POSASL sale is voided on the till
                                        // before the import replaces it. The check reads the
                                        // session from before the reset below.
                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }

                                        // ResetCurrentDoc clears the saved keys and the trolley.
                                        // Then a new session is read, so ImportDocument finds no
                                        // open document and passes the default debtor and the POS
                                        // type.
                                        ResetCurrentDoc();

                                        session = new LOCAL_SESSION(curActivity);
                                        // Process type "D" is handed to TILL_UTIL.GetTrolleyItem
                                        // for every imported line.
                                        ImportDocument(ORD, ORD.DocNo, ORD.TXTP, "D");
                                    });
                                    btnNo.setText("[CLOSE]");
                                    btnYes.setText("[IMPORT]");
                                    dialog_title.setText(Utils.fromHtml("Import Document"));
                                    dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                    dialog_return.show();
                                } else {
                                    // With no open document the reset happens before the void
                                    // check. Because session is still the old snapshot, the check
                                    // sees the same CURRENT_TXTP it would have seen before the
                                    // reset.
                                    if (GENESIS.CurrentProfile == null) {
                                        return;
                                    }

                                    try {
                                        if (dialog_browser != null) {
                                            dialog_browser.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }

                                    ResetCurrentDoc();

                                    if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                        GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                    }

                                    session = new LOCAL_SESSION(curActivity);
                                    ImportDocument(ORD, ORD.DocNo, ORD.TXTP, "D");
                                }
                            }
                        } else {
                            // Other statuses open the document itself: DEBQOT needs TIL right 23
                            // and DEBSOR right 22, each with a supervisor sign-in for "S". Any
                            // other type reaching this branch only closes the dialog.
                            if (ORD.TXTP.equalsIgnoreCase("DEBQOT")) {
                                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("S")) {
                                        // After sign-in only a supervisor "Y" for right 23
                                        // continues. A "0" result without that right does nothing.
                                        GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 23, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> result) {
                                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 23).equalsIgnoreCase("Y")) {
                                                        // The DEB/DEBQOT transaction type is looked up
                                                        // before the question and captured by both paths, so
                                                        // the terminal receives the same TXTP either way.
                                                        SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBQOT");
                                                        // With a document open in the session, [OPEN] resets
                                                        // it, voids a pending cash sale, then opens this
                                                        // quotation; [CLOSE] only dismisses.
                                                        if (!session.CURRENT_DOCNO.isEmpty()) {
                                                            GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                                            dialog_return.setContentView(R.layout.dialog_query);
                                                            TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                                            TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                                            ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                                            btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                                            final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                                            final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                                            btnNo.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();
                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }
                                                            });
                                                            btnYes.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();

                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }

                                                                // Here the reset runs before the void check as well;
                                                                // the void test still reads the pre-reset session
                                                                // snapshot.
                                                                ResetCurrentDoc();

                                                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                                }
                                                                session = new LOCAL_SESSION(curActivity);
                                                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 959).equalsIgnoreCase("Y")
                                                                        && (curUser != null && curUser.DEFSALESREP != null ? curUser.DEFSALESREP : "").isEmpty()) {
                                                                    String salesRep = session.SALESREP;
                                                                }
                                                                // The debtor comes from the shared debtor company
                                                                // and branch with the document's own account and AP,
                                                                // and an empty sales rep.
                                                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                                // The preferences file is named by the app_name
                                                                // string, the same file LOCAL_SESSION is rebuilt
                                                                // from elsewhere in this class.
                                                                String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                                SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                                SharedPreferences.Editor prefsEditor = shared.edit();
                                                                // These keys describe the opened document for the
                                                                // terminal and for the next session rebuild.
                                                                // CURRENT_MOD is "DEB" because the type comes from
                                                                // the DEB module, and PROCESS_TYPE is cleared.
                                                                prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                                prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                                prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                                prefsEditor.putString("CURRENT_MOD", "DEB");
                                                                prefsEditor.putString("ACCOUNT", ORD.Account);
                                                                prefsEditor.putString("PROCESS_TYPE", "");
                                                                prefsEditor.apply();

                                                                // The terminal gets the till, user group, document
                                                                // header, debtor and transaction type as extras.
                                                                // launchActivity's callback handles its return.
                                                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                                intent.putExtra("POSTILL", curPOSTill);
                                                                intent.putExtra("USERGROUP", curUserGroup);
                                                                intent.putExtra("DOCHEADER", ORD);
                                                                intent.putExtra("ACCOUNT", curDebtor);
                                                                intent.putExtra("TXTP", supervisorTxtp);
                                                                // UPDATEORDER and IMPORTCSV are false on every path
                                                                // that opens an order or quotation here.
                                                                intent.putExtra("UPDATEORDER", false);
                                                                intent.putExtra("IMPORTCSV", false);
                                                                launchActivity.launch(intent);
                                                            });

                                                            btnNo.setText("[CLOSE]");
                                                            btnYes.setText("[OPEN]");
                                                            dialog_title.setText(Utils.fromHtml("Open Document"));
                                                            dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                            dialog_return.show();
                                                        } else {
                                                            try {
                                                                if (dialog_browser != null) {
                                                                    dialog_browser.dismiss();
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.fillInStackTrace();
                                                            }

                                                            ResetCurrentDoc();

                                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                            }
                                                            session = new LOCAL_SESSION(curActivity);
                                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                                            prefsEditor.putString("PROCESS_TYPE", "");
                                                            prefsEditor.apply();

                                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                            intent.putExtra("POSTILL", curPOSTill);
                                                            intent.putExtra("USERGROUP", curUserGroup);
                                                            intent.putExtra("DOCHEADER", ORD);
                                                            intent.putExtra("ACCOUNT", curDebtor);
                                                            intent.putExtra("TXTP", supervisorTxtp);
                                                            intent.putExtra("UPDATEORDER", false);
                                                            intent.putExtra("IMPORTCSV", false);
                                                            launchActivity.launch(intent);
                                                        }
                                                    }
                                                } else {
                                                    // A refused sign-in shows key 1 of the result with
                                                    // the "[Supervisor]::" prefix.
                                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                                }
                                            }

                                            @Override
                                            public void onActionError(Throwable error) {
                                                dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
                                            }
                                        });
                                    } else {
                                        // The access error names right 23, which covers sales
                                        // quotations.
                                        String error = "You Don't Have Access Rights For Sales Quotation" +
                                                "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                                "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                                "<br/>Module: <strong>TIL</strong>" +
                                                "<br/>Number: <strong>" + 23 + "</strong><br/>";

                                        dlg.ErrorDialog(error);
                                    }
                                } else {
                                    // Users who hold right 23 directly skip the sign-in. The
                                    // transaction type is looked up the same way.
                                    SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBQOT");
                                    // Same question as the supervisor branch: continue with the
                                    // open document or replace it with this quotation.
                                    if (!session.CURRENT_DOCNO.isEmpty()) {
                                        GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_return.setContentView(R.layout.dialog_query);
                                        TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                        TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                        ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                        btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                        final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                        final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                        btnNo.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();
                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }
                                        });
                                        btnYes.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();

                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }

                                            ResetCurrentDoc();

                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                            }
                                            session = new LOCAL_SESSION(curActivity);
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                            prefsEditor.putString("PROCESS_TYPE", "");
                                            prefsEditor.apply();

                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                            intent.putExtra("POSTILL", curPOSTill);
                                            intent.putExtra("USERGROUP", curUserGroup);
                                            intent.putExtra("DOCHEADER", ORD);
                                            intent.putExtra("ACCOUNT", curDebtor);
                                            intent.putExtra("TXTP", supervisorTxtp);
                                            intent.putExtra("UPDATEORDER", false);
                                            intent.putExtra("IMPORTCSV", false);
                                            launchActivity.launch(intent);
                                        });

                                        btnNo.setText("[CLOSE]");
                                        btnYes.setText("[OPEN]");
                                        dialog_title.setText(Utils.fromHtml("Open Document"));
                                        dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                        dialog_return.show();
                                    } else {
                                        try {
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }

                                        // No open document: clear the saved state and open the
                                        // quotation straight away.
                                        ResetCurrentDoc();

                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }

                                        session = new LOCAL_SESSION(curActivity);
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                        String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                        SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                        SharedPreferences.Editor prefsEditor = shared.edit();
                                        prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                        prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                        prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                        prefsEditor.putString("CURRENT_MOD", "DEB");
                                        prefsEditor.putString("ACCOUNT", ORD.Account);
                                        prefsEditor.putString("PROCESS_TYPE", "");
                                        prefsEditor.apply();

                                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                                        intent.putExtra("POSTILL", curPOSTill);
                                        intent.putExtra("USERGROUP", curUserGroup);
                                        intent.putExtra("DOCHEADER", ORD);
                                        intent.putExtra("ACCOUNT", curDebtor);
                                        intent.putExtra("TXTP", supervisorTxtp);
                                        intent.putExtra("UPDATEORDER", false);
                                        intent.putExtra("IMPORTCSV", false);
                                        launchActivity.launch(intent);
                                    }
                                }
                            } else if (ORD.TXTP.equalsIgnoreCase("DEBSOR")) {
                                // Sales orders follow the same steps as quotations, checked
                                // against TIL right 22 and opened with the DEB/DEBSOR transaction
                                // type.
                                if (!Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("Y") && !Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("S")) {
                                        GENESIS.SupervisorSignIn(GlobalActivity.this, myDB, "", "TIL", 22, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> result) {
                                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 22).equalsIgnoreCase("Y")) {
                                                        // The DEBSOR type is looked up only after a
                                                        // successful supervisor sign-in, then captured by
                                                        // both paths below.
                                                        SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBSOR");
                                                        if (!session.CURRENT_DOCNO.isEmpty()) {
                                                            GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                                            dialog_return.setContentView(R.layout.dialog_query);
                                                            TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                                            TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                                            ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                                            btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                                            final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                                            final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                                            btnNo.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();
                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }
                                                            });
                                                            btnYes.setOnClickListener((bv) -> {
                                                                try {
                                                                    dialog_return.dismiss();

                                                                    if (dialog_browser != null) {
                                                                        dialog_browser.dismiss();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.fillInStackTrace();
                                                                }

                                                                ResetCurrentDoc();

                                                                if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                    GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                                }
                                                                session = new LOCAL_SESSION(curActivity);
                                                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                                String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                                SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                                SharedPreferences.Editor prefsEditor = shared.edit();
                                                                prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                                prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                                prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                                prefsEditor.putString("CURRENT_MOD", "DEB");
                                                                prefsEditor.putString("ACCOUNT", ORD.Account);
                                                                prefsEditor.putString("PROCESS_TYPE", "");
                                                                prefsEditor.apply();

                                                                Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                                intent.putExtra("POSTILL", curPOSTill);
                                                                intent.putExtra("USERGROUP", curUserGroup);
                                                                intent.putExtra("DOCHEADER", ORD);
                                                                intent.putExtra("ACCOUNT", curDebtor);
                                                                intent.putExtra("TXTP", supervisorTxtp);
                                                                intent.putExtra("UPDATEORDER", false);
                                                                intent.putExtra("IMPORTCSV", false);
                                                                launchActivity.launch(intent);
                                                            });

                                                            btnNo.setText("[CLOSE]");
                                                            btnYes.setText("[OPEN]");
                                                            dialog_title.setText(Utils.fromHtml("Open Document"));
                                                            dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                                            dialog_return.show();
                                                        } else {
                                                            try {
                                                                if (dialog_browser != null) {
                                                                    dialog_browser.dismiss();
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.fillInStackTrace();
                                                            }

                                                            ResetCurrentDoc();

                                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                                            }
                                                            session = new LOCAL_SESSION(curActivity);
                                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                                            prefsEditor.putString("PROCESS_TYPE", "");
                                                            prefsEditor.apply();

                                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                                            intent.putExtra("POSTILL", curPOSTill);
                                                            intent.putExtra("USERGROUP", curUserGroup);
                                                            intent.putExtra("DOCHEADER", ORD);
                                                            intent.putExtra("ACCOUNT", curDebtor);
                                                            intent.putExtra("TXTP", supervisorTxtp);
                                                            intent.putExtra("UPDATEORDER", false);
                                                            intent.putExtra("IMPORTCSV", false);
                                                            launchActivity.launch(intent);
                                                        }
                                                    }
                                                } else {
                                                    dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                                }
                                            }

                                            @Override
                                            public void onActionError(Throwable error) {
                                                dlg.ErrorDialog("[Supervisor]::" + error.getMessage());
                                            }
                                        });
                                    } else {
                                        String error = "You Don't Have Access Rights For Sales Orders" +
                                                "<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>" +
                                                "<br/>Usercode: <strong>" + session.USERCODE + "</strong>" +
                                                "<br/>Module: <strong>TIL</strong>" +
                                                "<br/>Number: <strong>" + 22 + "</strong><br/>";

                                        dlg.ErrorDialog(error);
                                    }
                                } else {
                                    // Users who hold right 22 directly skip the sign-in and reach
                                    // the same open-document question.
                                    SysTxTp supervisorTxtp = myDB.getSysTxtp("DEB", "DEBSOR");
                                    if (!session.CURRENT_DOCNO.isEmpty()) {
                                        GenesisDialog dialog_return = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_return.setContentView(R.layout.dialog_query);
                                        TextView dialog_title = (TextView) dialog_return.findViewById(R.id.title);
                                        TextView dialog_message = (TextView) dialog_return.findViewById(R.id.message);
                                        ImageButton btnClose = (ImageButton) dialog_return.findViewById(R.id.btnClose);
                                        btnClose.setOnClickListener((bv) -> dialog_return.dismiss());

                                        final Button btnNo = (Button) dialog_return.findViewById(R.id.btnNo);
                                        final Button btnYes = (Button) dialog_return.findViewById(R.id.btnYes);
                                        btnNo.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();

                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }
                                        });

                                        btnYes.setOnClickListener((bv) -> {
                                            try {
                                                dialog_return.dismiss();

                                                if (dialog_browser != null) {
                                                    dialog_browser.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }

                                            ResetCurrentDoc();

                                            if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                                GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                            }
                                            session = new LOCAL_SESSION(curActivity);
                                            curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                            String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                            SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                            SharedPreferences.Editor prefsEditor = shared.edit();
                                            prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                            prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                            prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                            prefsEditor.putString("CURRENT_MOD", "DEB");
                                            prefsEditor.putString("ACCOUNT", ORD.Account);
                                            prefsEditor.putString("PROCESS_TYPE", "");
                                            prefsEditor.apply();

                                            Intent intent = new Intent(curActivity, TerminalActivity.class);
                                            intent.putExtra("POSTILL", curPOSTill);
                                            intent.putExtra("USERGROUP", curUserGroup);
                                            intent.putExtra("DOCHEADER", ORD);
                                            intent.putExtra("ACCOUNT", curDebtor);
                                            intent.putExtra("TXTP", supervisorTxtp);
                                            intent.putExtra("UPDATEORDER", false);
                                            intent.putExtra("IMPORTCSV", false);
                                            launchActivity.launch(intent);
                                        });

                                        btnNo.setText("[CLOSE]");
                                        btnYes.setText("[OPEN]");
                                        dialog_title.setText(Utils.fromHtml("Open Document"));
                                        dialog_message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.CURRENT_TXTP + "</strong>) with document number <strong>#" + session.CURRENT_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                                        dialog_return.show();
                                    } else {
                                        try {
                                            if (dialog_browser != null) {
                                                dialog_browser.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                        }

                                        ResetCurrentDoc();

                                        if (session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") || session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
                                            GENESIS.UpdateTillVoid(myDB, curPOSTill);
                                        }
                                        session = new LOCAL_SESSION(curActivity);
                                        curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, ORD.Account, ORD.AP, "");

                                        String APP_UID = curActivity.getResources().getString(R.string.app_name);
                                        SharedPreferences shared = getSharedPreferences(APP_UID, MODE_PRIVATE);

                                        SharedPreferences.Editor prefsEditor = shared.edit();
                                        prefsEditor.putString("CURRENT_VIPNO", ORD.Vipno);
                                        prefsEditor.putString("CURRENT_DOCNO", ORD.DocNo);
                                        prefsEditor.putString("CURRENT_TXTP", ORD.TXTP);
                                        prefsEditor.putString("CURRENT_MOD", "DEB");
                                        prefsEditor.putString("ACCOUNT", ORD.Account);
                                        prefsEditor.putString("PROCESS_TYPE", "");
                                        prefsEditor.apply();

                                        Intent intent = new Intent(curActivity, TerminalActivity.class);
                                        intent.putExtra("POSTILL", curPOSTill);
                                        intent.putExtra("USERGROUP", curUserGroup);
                                        intent.putExtra("DOCHEADER", ORD);
                                        intent.putExtra("ACCOUNT", curDebtor);
                                        intent.putExtra("TXTP", supervisorTxtp);
                                        intent.putExtra("UPDATEORDER", false);
                                        intent.putExtra("IMPORTCSV", false);
                                        launchActivity.launch(intent);
                                    }
                                }
                            }
                        }
                    });

                    // The title follows the txtp argument rather than the loaded header's type;
                    // the two match because the lookup used txtp.
                    if (txtp.equalsIgnoreCase("DEBQOT")) {
                        title.setText(Utils.fromHtml("Quotation: <b>#" + DocNo + "</b>"));
                    } else {
                        title.setText(Utils.fromHtml("Order: <b>#" + DocNo + "</b>"));
                    }

                    // The status view is hidden just before the dialog shows, in case a caller
                    // left it visible.
                    dlg.StatusView(false, "");
                    dialog_view_doc.show();
                }
            }
        } catch (Exception ex) {
            // Any exception while building the dialog ends as a toast with its message.
            Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a goods-received voucher from the shared creditor company and branch with its status,
     * supplier and invoice details, and an Open button leading to GRVTerminalActivity. Opening
     * needs STK right 2, with no supervisor route. When the session already holds another GRV, the
     * user chooses between continuing that one and starting on this one.
     */
    public void ViewGRV(String TXTP, String GRVNO){
            try {
                if (GENESIS.CurrentProfile == null) {
                    return;
                }
                String title = "GRV";
                String SubTitle = "";
                String Description = "";
                // The GRV is read from the shared creditor company and branch (SHCRDCO and SHCRD),
                // not from the current profile's branch.
                final STKGRVHEAD grvHead = DOCDB.getSTKGRVHEAD(GENESIS.SHARE_BRANCH.SHCRDCO, GENESIS.SHARE_BRANCH.SHCRD, TXTP, GRVNO);
                if (grvHead == null) {
                    Toast.makeText(curActivity, "GRV " + TXTP + "/#"+GRVNO + " Not Found", Toast.LENGTH_LONG).show();
                    return;
                }
                // The supplier is looked up with today's AP. When it is missing, the raw account
                // code appears in the subtitle and the account rows are left out of the
                // description.
                CRDMaster MyGRVAccount = ACCDB.getCRDMaster(grvHead.CO, grvHead.Branch,
                        grvHead.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));
                // The shared document dialog is reused; setContentView below gives it fresh views.
                if (dialog_view_doc == null) {
                    dialog_view_doc = new GenesisDialog(curActivity, Gravity.CENTER);
                }
                dialog_view_doc.setContentView(R.layout.dialog_document_view);
                TextView txtTitle = (TextView) dialog_view_doc.findViewById(R.id.title);
                TextView txtSub = (TextView) dialog_view_doc.findViewById(R.id.txtSub);
                TextView txtDesc = (TextView) dialog_view_doc.findViewById(R.id.txtDesc);
                ImageView imgThump = (ImageView) dialog_view_doc.findViewById(R.id.imgThump);
                Button btnView = (Button) dialog_view_doc.findViewById(R.id.button);
                ImageButton btnClose = (ImageButton) dialog_view_doc.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(v -> {
                    dialog_view_doc.dismiss();
                });
                // Each known status letter gets its own word in the subtitle. An unknown letter
                // gives a subtitle without a status word.
                switch (grvHead.GRVSTATUS.toUpperCase()) {
                    case "O":
                        SubTitle = "<b>OPEN</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "C":
                        SubTitle = "<b>AUTHORIZED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "X":
                        SubTitle = "<b>PARKED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "P":
                        SubTitle = "<b>PIN IMPORTED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "V":
                        SubTitle = "<b>PIN VERIFIED</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "W":
                        SubTitle = "<b>WAITING PINS</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "S":
                        SubTitle = "<b>SCANNING</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "R":
                        SubTitle = "<b>READY.Auth</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    case "T":
                        SubTitle = "<b>SCAN DONE/OPEN</b> GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                    default:
                        SubTitle = "GRV From <b>" + (MyGRVAccount != null ? MyGRVAccount.Name : grvHead.Account) + "</b>";
                        break;
                }
                // The description always has the number, the three invoice totals, the line count
                // and any non-empty invoice fields.
                Description = "Number: <b>" + grvHead.GRVNO + "</b>";
                if (MyGRVAccount != null) {
                    if (!MyGRVAccount.Account.isEmpty())
                        Description = Description + "<br/>Account: <b>" + MyGRVAccount.Account + "</b>";
                    if (!MyGRVAccount.Name.isEmpty())
                        Description = Description + "<br/>Account Name: <b>" + MyGRVAccount.Name + "</b>";
                }
                // Invoice number, reference and date rows appear only when those fields are
                // non-empty.
                if (!grvHead.DocNo.isEmpty())
                    Description = Description + "<br/>Invoice No.: <b>" + grvHead.DocNo + "</b>";
                if (!grvHead.DOCREFERENCE.isEmpty())
                    Description = Description + "<br/>Invoice Ref.: <b>" + grvHead.DOCREFERENCE + "</b>";
                if (!grvHead.DOCDATE.isEmpty())
                    Description = Description + "<br/>Invoice Date: <b>" + grvHead.DOCDATE + "</b>";
                Description = Description + "<br/>Invoice Total Incl.: <b>" + Utils.format2Decimal(grvHead.DOCTOTALINCL) + "</b>";
                Description = Description + "<br/>Invoice Total Excl.: <b>" + Utils.format2Decimal(grvHead.DOCTOTALEXCL) + "</b>";
                Description = Description + "<br/>Invoice Total Tax: <b>" + Utils.format2Decimal(grvHead.DOCTAX) + "</b>";
                // The line count is passed through format2Decimal like the money values.
                Description = Description + "<br/>Line(s): <b>" + Utils.format2Decimal(grvHead.DETAILLINES) + "</b>";
                if (!grvHead.GRVDATE.isEmpty())
                    Description = Description + "<br/>Date: <b>" + grvHead.GRVDATE + "</b>";

                // Number and type are copied into finals because the click handler runs later and
                // must use this GRV's values.
                final String grvNo = grvHead.GRVNO;
                final String txtp = grvHead.TXTP;
                txtSub.setText(Utils.fromHtml(SubTitle));
                txtDesc.setText(Utils.fromHtml(Description));
                // The delivery icon and the Open button are the same for every GRV status.
                imgThump.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.delivery_bosvgrepo_com));
                btnView.setText("Open");
                btnView.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.folder_open_32),null, null);
                btnView.setVisibility(View.VISIBLE);
                btnView.setOnClickListener(view -> {
                    String Description2 = "";
                    dialog_view_doc.dismiss();
                    // A missing STK right 2 shows an access error after the dialog has closed.
                    if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                        Description2 = "You don't have <b>Access Rights</b> for <b>Stock Receipts (GRVs)</b><br/>";
                        Description2 = Description2 + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong>";
                        Description2 = Description2 + "<br/>Usercode: <strong>" + session.USERCODE + "</strong>";
                        Description2 = Description2 + "<br/>Module: <strong>STK</strong>";
                        Description2 = Description2 + "<br/>Number: <strong>2</strong>";
                        Description2 = Description2 + "<br/>";
                        dlg.ErrorDialog(Description2);
                        return;
                    }
                    // STKGRV must exist before either path continues. The check happens before the
                    // continue-or-new question is asked.
                    final SysTxTp TheTXTP = myDB.getSysTxtp("STK", "STKGRV");
                    if (TheTXTP != null) {
                        // Another GRV is still open: ask whether to continue it or start a new one
                        if (!session.GRV_NO.isEmpty() && !session.GRV_NO.equalsIgnoreCase(grvNo)) {
                            GenesisDialog myDlg = new GenesisDialog(curActivity, Gravity.CENTER);
                            myDlg.setContentView(R.layout.dialog_query);
                            TextView txtQueryTitle = (TextView) myDlg.findViewById(R.id.title);
                            TextView msgSub = (TextView) myDlg.findViewById(R.id.message);
                            ImageButton btnQueryClose = (ImageButton) myDlg.findViewById(R.id.btnClose);
                            btnQueryClose.setOnClickListener(v -> {
                                myDlg.dismiss();
                            });
                            Button btnYes = (Button) myDlg.findViewById(R.id.btnYes);
                            Button btnNo = (Button) myDlg.findViewById(R.id.btnNo);
                            // [New] stores this GRV in GRV_NO and GRV_TXTP, rebuilds the session
                            // and opens the terminal with the STKGRV type.
                            btnNo.setOnClickListener(v -> {
                                try {
                                    myDlg.dismiss();
                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                // The editor writes to the same app_name preferences file that the
                                // rebuilt session reads.
                                SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                                editor.putString("GRV_NO", grvNo);
                                editor.putString("GRV_TXTP", txtp);
                                editor.apply();
                                // The session is rebuilt before the terminal starts, so later
                                // reads of GRV_NO here see the new value.
                                session = new LOCAL_SESSION(curActivity);
                                Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TXTP", TheTXTP);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                            });
                            // [Continue] leaves the stored GRV untouched and opens the terminal
                            // with the STK type named by this GRV's TXTP.
                            btnYes.setOnClickListener(v -> {
                                try {
                                    myDlg.dismiss();
                                    if (dialog_browser != null)
                                        dialog_browser.dismiss();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                final SysTxTp TheTXTP2 = myDB.getSysTxtp("STK", txtp);
                                Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                                intent.putExtra("USERGROUP", curUserGroup);
                                intent.putExtra("TXTP", TheTXTP2);
                                launchActivity.launch(intent);
                                dlg.StatusView(false, "");
                            });
                            btnNo.setText("[New]");
                            btnYes.setText("[Continue]");
                            txtQueryTitle.setText(Utils.fromHtml("Open GRV"));
                            msgSub.setText(Utils.fromHtml("You have open grv(<strong>" + session.GRV_TXTP + "</strong>) with number <strong>#" + session.GRV_NO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
                            myDlg.show();
                            dlg.StatusView(false, "");
                            return;
                        }
                        // With no GRV pending, or the same GRV already stored, this one is stored
                        // and opened directly.
                        try {
                            if (dialog_browser != null)
                                dialog_browser.dismiss();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        // GRV_NO and GRV_TXTP tell GRVTerminalActivity which voucher to open,
                        // since the intent carries only the user group and type.
                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                        editor.putString("GRV_NO", grvNo);
                        editor.putString("GRV_TXTP", txtp);
                        editor.apply();
                        session = new LOCAL_SESSION(curActivity);
                        Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TXTP", TheTXTP);
                        launchActivity.launch(intent);
                        dlg.StatusView(false, "");
                    } else {
                        // Without an STKGRV type nothing opens and the error names the missing
                        // type.
                        dlg.ErrorDialog("Transaction Type[STKGRV] Not Found!");
                    }
                });
                // The title uses the number as passed in.
                title = "GRV: <b>#" + GRVNO + "</b>";
                txtTitle.setText(Utils.fromHtml(title));
                dlg.StatusView(false, "");
                dialog_view_doc.show();
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    // Builds a picking slip from a sales order and opens the pick terminal on success.
    public void ImportOrderPicking(final DOCHeader orderHeader) {
        // The status view stays up until onNext; the callable changes its text with
        // dlg.publishStatus as it works.
        dlg.StatusView(true,"Importing...");

            // Everything inside the callable runs on Schedulers.io and returns a code and message
            // array, so no branch below touches views directly.
            Observable.fromCallable(() -> {
                SparseArray<String> RetundResult = new SparseArray<>();
                try {

                    // The share-branch record is reloaded when it is missing or lacks SHSTK,
                    // because the on-hand reasons print SHSTK.
                    if (GENESIS.SHARE_BRANCH == null || GENESIS.SHARE_BRANCH.SHSTK == null || GENESIS.SHARE_BRANCH.SHSTK.isEmpty()) {
                        GENESIS.SHARE_BRANCH = myDB.getSysBrShare(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    }



                    List<STKKitMaster> kitmaster;


                    ORDPickSlipHdr hdr;
                    ORDPickSlipDet det;

                    List<ORDPickSlipDet> listNewOrderPickDet;
                    ArrayList<ORDPickSlipSerials> listNewSerials;
                    List<ORDPickSlipKitItems> listNewKitItems;

                    DEBMaster debMaster;
                    VIPMember vipMember;
                    SYSWH sysWH;
                    SysSalesRep salesRep;


                    // Branch parameter 185 "Y" allows more than one picking slip per order, and
                    // parameter 183 "Y" turns on the on-hand check below.
                    boolean DuplicatePicking = Utils.Number_Map_String(GENESIS.BR_Param, 185).equalsIgnoreCase("Y");
                    boolean checkOnhand = Utils.Number_Map_String(GENESIS.BR_Param, 183).equalsIgnoreCase("Y");


                    hdr = new ORDPickSlipHdr();

                    SharedPreferences prefs = curActivity.getSharedPreferences(
                            curActivity.getString(za.co.melsania.standalonetill.R.string.app_name), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // CURRENT_PICKING_SLIP is cleared before any check, so a failed import leaves
                    // no slip recorded. It is set again only after the save succeeds.
                    editor.putString("CURRENT_PICKING_SLIP", "");
                    editor.apply();


                    // The slip header takes its company, branch, account, document, type and
                    // warehouse from the order.
                    hdr.CO = orderHeader.CO;
                    hdr.BRANCH = orderHeader.BRANCH;
                    hdr.Account = orderHeader.Account;
                    hdr.DocNo = orderHeader.DocNo;
                    hdr.TxTp = orderHeader.TXTP;
                    hdr.WH = orderHeader.WH;

                    // The picker is the signed-in user. Status "0" is the value ViewPickSlip shows
                    // as OPEN and allows to be opened.
                    hdr.Picker = GENESIS.CURRENT_USERCODE;
                    hdr.Status = "0";


                    listNewOrderPickDet = new ArrayList<>();
                    listNewSerials = new ArrayList<>();
                    listNewKitItems = new ArrayList<>();

                    // Debtor, VIP member, warehouse and sales rep are loaded for SaveOrderPicking.
                    // Null results are passed on as they are.
                    debMaster = ACCDB.getDEBMaster(orderHeader.CO, orderHeader.BRANCH, orderHeader.Account, orderHeader.AP, SALE_REP);
                    vipMember = ACCDB.getVIPMember(orderHeader.CO, orderHeader.Vipno);
                    sysWH = myDB.getSysWH(orderHeader.CO,orderHeader.BRANCH,orderHeader.WH);
                    salesRep = myDB.getSalesRep(orderHeader.CO,orderHeader.BRANCH,orderHeader.SalesRep);



                    // When duplicates are not allowed, any existing slip for this order type and
                    // number stops the import with E-0001.
                    if (!DuplicatePicking) {
                        List<ORDPickSlipHdr> ORDPickSlipHdr_s = DOCDB.searchORDPickSlipHdrs(orderHeader.CO, orderHeader.BRANCH, orderHeader.TXTP, orderHeader.DocNo, new String[]{}, "", new HashMap<String, String>(), 0, 0);
                        if (!ORDPickSlipHdr_s.isEmpty()) {
                            RetundResult.put(0, "E-0001");
                            RetundResult.put(1, "We Already Have Picking Slip For Document <strong>#" + orderHeader.DocNo + "</strong>.");
                            return RetundResult;
                        }
                    }


                    dlg.publishStatus("Getting Items...");
                    List<DOCDetails> orderItems = DOCDB.getORDDetails(orderHeader.CO, orderHeader.BRANCH, orderHeader.TXTP, orderHeader.DocNo);
                    // An order without detail lines stops the import with E-0001 before anything
                    // is saved.
                    if (orderItems.isEmpty()) {
                        RetundResult.put(0, "E-0001");
                        RetundResult.put(1, "No Details Found From Selected Order");
                        return RetundResult;
                    }


                    StringBuilder sbReasons = new StringBuilder();
                    // Each order line is skipped with a reason in sbReasons, added as a pick line,
                    // or, for a kit with nothing left to pick, expanded into kit items. The
                    // reasons are shown only if no line survives.
                    for (DOCDetails ordDet : orderItems) {
                        try {

                            dlg.publishStatus("Getting Item[" + ordDet.Description1 + "]...");

                            String tmpLinkCode = ordDet.LinkCode;
                            // Code shown in the reasons: the link code, or the stock code when there is none
                            String linkcode;

                            if (tmpLinkCode.isEmpty()){
                                linkcode = ordDet.StockCode;
                            }else{
                                linkcode = ordDet.LinkCode;
                            }


                            // User TIL parameter 98 "Y" allows stock types M and S. Otherwise
                            // those lines are skipped with a reason.
                            boolean allowNonStockitem = Utils.Number_Map_String(GENESIS.USER_TIL_Param, 98).equalsIgnoreCase("Y");
                            if (!allowNonStockitem) {
                                if (ordDet.StockType.equalsIgnoreCase("M") || ordDet.StockType.equalsIgnoreCase("S")) {
                                    sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Is Not Allowed To Be Picked!<br/>");
                                    continue;
                                }
                            }



                            // Lines whose stock item is missing are skipped with a "Not Found"
                            // reason; the bin location below needs this record.
                            STKMaster stkMaster = STKDB.getSTKMaster(ordDet.CO, ordDet.BRANCH, ordDet.StockCode, ordDet.LinkCode);
                            if (stkMaster == null) {
                                sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Is Not Found!<br/>");
                                continue;
                            }

                            // The quantity already picked on earlier slips for this item sets
                            // AlreadyPicked, so only the remainder counts as outstanding.
                            ORDPickSlipDet_SUM pickedItem = DOCDB.GetPickSlipDet_SUM(orderHeader.CO, orderHeader.BRANCH, 0, orderHeader.TXTP, orderHeader.DocNo, ordDet.StockCode, ordDet.LinkCode, ordDet.Quantity);


                            // A fresh detail object per line, so lines already added to the list
                            // keep their own values.
                            det = new ORDPickSlipDet();

                            det.CO = hdr.CO;
                            det.BRANCH = hdr.BRANCH;
                            det.Account = hdr.Account;
                            det.DocNo = hdr.DocNo;
                            det.TxTp = hdr.TxTp;
                            det.SerialTrack = ordDet.SerialTrack;
                            det.StockType = ordDet.StockType;
                            det.StockCode = ordDet.StockCode;
                            det.LinkCode = ordDet.LinkCode;
                            det.Description1 = ordDet.Description1;
                            det.Description2 = ordDet.Description2;
                            det.OrdQty =  ordDet.Quantity;
                            det.Unit =  ordDet.Units;
                            // A bin-location failure is ignored, and the line is still added
                            // without a bin.
                            try {
                                det.PickBinLoc = stkMaster.BINLOCATION;
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            if (pickedItem != null) {
                                det.AlreadyPicked = pickedItem.PickQty;
                            }

                            // New slips start with nothing picked; the pick terminal fills
                            // PickQty.
                            det.PickQty = 0;

                            // Only lines with an outstanding quantity are picked. Example: OrdQty
                            // 5 with 3 already picked leaves 2, so the line is added; 5 with 5
                            // picked is not, unless the line is a kit.
                            if ((det.OrdQty - det.AlreadyPicked) > 0) {


                                // The on-hand check leaves out kits and the M and S types, reads
                                // the balance for the line's warehouse, and divides by Units to
                                // get the on-hand in order units. Example: Onhand 24 with Units 12
                                // gives 2.
                                if (checkOnhand && !(ordDet.StockType.equalsIgnoreCase("K")
                                        || ordDet.StockType.equalsIgnoreCase("M")
                                        || ordDet.StockType.equalsIgnoreCase("S"))) {
                                    try {
                                        STKBalance stkBal = STKDB.getSTKBalance(det.CO, det.BRANCH, det.StockCode, ordDet.Wh);
                                        if (stkBal != null) {
                                            // Without a balance row DEFAULT_ONHAND keeps its value
                                            // from the stock record.
                                            stkMaster.DEFAULT_ONHAND = stkBal.Onhand/ordDet.Units;
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }


                                    // With user TIL parameter 96 set or not, a line whose on-hand
                                    // is zero or below is skipped with the branch and warehouse in
                                    // the reason.
                                    boolean zeroOnhandItem = Utils.Number_Map_String(GENESIS.USER_TIL_Param, 96).equalsIgnoreCase("Y");
                                    if (zeroOnhandItem) {
                                        if (!(ordDet.StockType.equalsIgnoreCase("M") || ordDet.StockType.equalsIgnoreCase("S")) && stkMaster.DEFAULT_ONHAND <= 0) {
                                            sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Can Not Be Picked...<b>OnHand</b> Is <b>ZERO</b> or Less.<br/>").append("Branch:<strong>").append(GENESIS.SHARE_BRANCH.SHSTK).append("</strong><br/>").append("Warehouse:<strong>").append(ordDet.Wh).append("</strong>");
                                            continue;
                                        }
                                    } else {
                                        if (stkMaster.DEFAULT_ONHAND <= 0) {
                                            sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Can Not Be Picked...<b>OnHand</b> Is <b>ZERO</b> or Less.<br/>").append("Branch:<strong>").append(GENESIS.SHARE_BRANCH.SHSTK).append("</strong><br/>").append("Warehouse:<strong>").append(ordDet.Wh).append("</strong>");
                                            continue;
                                        }
                                    }


                                    if ((det.OrdQty - det.AlreadyPicked) <= 0) {
                                        sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Can Not Be Picked...<b>Nothing Left To be Picked</b>.<br/>");
                                        continue;
                                    }
                                }



                                // Lines that pass every check are added with their outstanding
                                // quantity still held in OrdQty and AlreadyPicked.
                                listNewOrderPickDet.add(det);

                            } else if (ordDet.StockType.equalsIgnoreCase("K")) {
                                // Kit lines with nothing left to pick still get their component items
                                kitmaster = STKDB.searchSTKKitMaster(ordDet.CO,ordDet.BRANCH,ordDet.StockCode,"",0,0);
                                // One kit item is built per component of the kit. Its ordered
                                // quantity is KITQTY times the kit line's OrdQty: KITQTY 2 on a
                                // kit line of 3 gives 6, with AlreadyPicked taken from the
                                // kit-item sum.
                                for (STKKitMaster kitMainItem:kitmaster){
                                    ORDPickSlipKitItem_SUM kititem = DOCDB.GetPickSlipKitItem_SUM(orderHeader.CO, orderHeader.BRANCH, 0, orderHeader.TXTP, orderHeader.DocNo, ordDet.StockCode, ordDet.LinkCode,kitMainItem.KITSTOCKCODE,kitMainItem.KITLINKCODE,ordDet.Quantity);
                                    ORDPickSlipKitItems newkitItem = new ORDPickSlipKitItems();

                                    // Kit items take company, branch, type and number from the
                                    // order line; their own link code is left empty.
                                    newkitItem.CO = ordDet.CO;
                                    newkitItem.BRANCH= ordDet.BRANCH;
                                    newkitItem.TxTp= ordDet.TXTP;
                                    newkitItem.DocNo= ordDet.DocNo;
                                    newkitItem.StockCode= kitMainItem.STOCKCODE;
                                    newkitItem.LinkCode= "";
                                    newkitItem.KitStockCode= kitMainItem.KITSTOCKCODE;
                                    newkitItem.KitLinkCode= kitMainItem.KITLINKCODE;
                                    newkitItem.Description1= kitMainItem.DESCRIPTION1;
                                    newkitItem.OrdQty= kitMainItem.KITQTY * det.OrdQty;
                                    newkitItem.PickQty= 0;
                                    newkitItem.Unit= kitMainItem.KITUNITS;

                                    // Components never picked before keep AlreadyPicked at its
                                    // default.
                                    if (kititem!=null){
                                        newkitItem.AlreadyPicked= kititem.PickQty;
                                    }

                                    listNewKitItems.add(newkitItem);
                                }

                                // The kit line itself is added after its components.
                                listNewOrderPickDet.add(det);
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            RetundResult.put(0, "E-0006");
                            RetundResult.put(1, ex.getMessage());
                            return RetundResult;
                        }
                    }


                    // With no pickable lines the import fails with E-0006, and the reasons
                    // collected above are appended when there are any.
                    if (listNewOrderPickDet.isEmpty()) {

                        RetundResult.put(0, "E-0006");
                        RetundResult.put(1, "No Stock Found On The Order <b>Needing</b> Picking!<br/><br/>"+(!sbReasons.toString().isEmpty()?"The Following Are Reasons:<br/>"+sbReasons:""));
                        return RetundResult;
                    }


                    dlg.publishStatus("Updating Order...");
                    // SaveOrderPicking stores the header, lines, serials (empty here) and kit
                    // items. Key 0 "0" means saved, and key 2 carries the new slip number.
                    SparseArray saveResult = documentUtil.SaveOrderPicking(myDB,DOCDB,
                            STKDB,ACCDB,false,false,
                            curPOSTill,debMaster,vipMember,sysWH,salesRep,
                            hdr,listNewOrderPickDet,listNewSerials,listNewKitItems,
                            GENESIS.APP_VERSION,GENESIS.CURRENT_USERCODE);

                    // A save failure keeps SaveOrderPicking's key 1 after the fixed text, so the
                    // user sees the underlying cause.
                    if (!Utils.Number_Map_String(saveResult, 0).equalsIgnoreCase("0")) {
                        RetundResult.put(0, "E-0001");
                        RetundResult.put(1, "Failed To Create Picking Slip!!<br/>"+Utils.Number_Map_String(saveResult,1));
                        return RetundResult;
                    }





                    hdr.PickSlipNo = Utils.String2Int(Utils.Number_Map_String(saveResult,2));

                    // A slip number of zero or below is reported as an error even though the save
                    // itself succeeded.
                    if (hdr.PickSlipNo <=0){
                        RetundResult.put(0, "E-0001");
                        RetundResult.put(1, "Picking Slip Number Can Not Be ZERO!!");
                        return RetundResult;
                    }

                    // For GENCHAT orders the customer is told who is preparing the order:
                    // PostOrderStatus sends status "I" with the slip number, then SendOrderText
                    // sends a message. Each call fails on its own without changing the result.
                    if (orderHeader.DocOrigin.equalsIgnoreCase("GENCHAT")){
                        //Notify Genchat Client application that a change has been made to the order
                        try{
                            String PickerMessage = "[" + curUser.USERNAME + "] is preparing your order.";
                            GenChatUtil.PostOrderStatus(curBranch,orderHeader.DocOriginRef,"I",PickerMessage,"","",Utils.Number_Map_String(saveResult,2));
                        }catch (Exception ex){
                            ex.fillInStackTrace();
                        }

                        try{
                            String PickerMessage = "[" + curUser.USERNAME + "] is preparing your order.";
                            GenChatUtil.SendOrderText(curBranch,orderHeader.DocOriginRef,PickerMessage);
                        }catch (Exception ex){
                            ex.fillInStackTrace();
                        }


                    }
                    prefs = curActivity.getSharedPreferences(
                            curActivity.getString(za.co.melsania.standalonetill.R.string.app_name), MODE_PRIVATE);
                    editor = prefs.edit();
                    // The new slip number is stored here, and the intent started in onNext carries
                    // no extras.
                    editor.putString("CURRENT_PICKING_SLIP", String.valueOf(hdr.PickSlipNo));
                    editor.apply();

                    // Key 0 "0" is the one value onNext treats as success.
                    RetundResult.put(0, "0");
                    RetundResult.put(1, "Done");
                    return RetundResult;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    RetundResult.put(0, "E-0006");
                    RetundResult.put(1, ex.getMessage());
                    return RetundResult;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> result) {
                            dlg.StatusView(false,"");
                            try {
                                // Missing keys read through Utils.Number_Map_String, so a short
                                // result array is handled without an index error.
                                String ErrorCode = Utils.Number_Map_String(result, 0);
                                String Message = Utils.Number_Map_String(result, 1);
                                if (ErrorCode.equalsIgnoreCase("0")) {
                                    // Success opens the pick terminal through launchActivity; any
                                    // other code shows key 1 in an error dialog.
                                    Intent intent = new Intent(curActivity, PickTerminalActivity.class);
                                    launchActivity.launch(intent);
                                } else {
                                    dlg.ErrorDialog(Message);
                                }
                            } catch (Exception ex) {
                                dlg.ErrorDialog(ex.getMessage());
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
    }

    /**
     * Copies an existing document's lines into the local trolley (sDB) and opens TerminalActivity
     * on a new DOCHeader. The source depends on txtp: POS sales and returns read the saved
     * document, POSPRK and ICOCRN read parked details, and DEBQOT and DEBSOR read the order. Other
     * types fail with E-0004. TERM_PROCESS_TYPE is passed to TILL_UTIL.GetTrolleyItem for every
     * line.
     */
    public void ImportDocument(final DOCHeader from_header, final String docno, final String txtp, String TERM_PROCESS_TYPE) {
        // Without a profile nothing happens and no status view is shown.
        if(GENESIS.CurrentProfile==null) return;
        // curDocument is filled inside the callable and read again in onNext, so it is final and
        // shared by both.
        final DOCHeader curDocument = new DOCHeader();
        // The terminal's fallback transaction type is looked up under the POS module with the
        // source header's TXTP.
        final SysTxTp curTxTp=myDB.getSysTxtp("POS",from_header.TXTP);
        dlg.StatusView(true,"Please Wait...");
        Observable
                .fromCallable(() -> {
                    SparseArray<String> map=new SparseArray<>();
                    try {
                        DOCHeader header=from_header;
                        List<DOCDetails> detailsList=new ArrayList<>();
                        boolean isOk=true;
                        // txtp is trimmed before each comparison, so a padded type such as "POSCSH
                        // " still matches.
                        if(
                                   (txtp.trim().equalsIgnoreCase("POSASL"))
                                || (txtp.trim().equalsIgnoreCase("POSCSR"))
                                || (txtp.trim().equalsIgnoreCase("POSCSH"))
                                || (txtp.trim().equalsIgnoreCase("POSART"))
                        ) {
                            dlg.publishStatus("Getting Header...");
                            // POS documents replace from_header with a fresh lookup by txtp and
                            // docno, so the copied totals come from the stored record.
                            header=DOCDB.getDOCHeader_DOCNO(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                            dlg.publishStatus("Getting Lines...");
                            detailsList=DOCDB.getDOCDetails(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                        }
                        else if(
                                   (txtp.trim().equalsIgnoreCase("POSPRK"))
                                || (txtp.trim().equalsIgnoreCase("ICOCRN"))
                        ) {
                            // Parked documents keep from_header as the header and read details by
                            // from_header's TXTP and DocNo rather than by the txtp and docno
                            // arguments.
                            detailsList=DOCDB.getParkDOCDetails(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,from_header.TXTP,from_header.DocNo);
                        }
                        else if(
                                   txtp.trim().equalsIgnoreCase("DEBQOT")
                                || txtp.trim().equalsIgnoreCase("DEBSOR")
                        ) {
                            dlg.publishStatus("Getting Header...");
                            // Orders and quotations are read from the order tables by txtp and
                            // docno, replacing the header passed in.
                            header=DOCDB.getORDHeader_DOCNO(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                            dlg.publishStatus("Getting Lines...");
                            detailsList=DOCDB.getORDDetails(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,txtp,docno);
                        }
                        else{
                            // An unsupported type leaves detailsList empty, so the loop below
                            // writes nothing and no import record is saved.
                            map.put(0, "E-0004");
                            map.put(1, "Document Not Supported!!");
                            isOk=false;
                        }
                        // Only totals, the VAT indicator and delivery or descriptive fields are copied into the new
                        // header. A lookup that returns null leaves curDocument at its defaults.
                        if(header!=null){
                            curDocument.BaseType=header.BaseType;
                            curDocument.BaseRef=header.BaseRef;
                            curDocument.DocDiscount=header.DocDiscount;
                            curDocument.TotalVAT=header.TotalVAT;
                            curDocument.TotalExcl=header.TotalExcl;
                            curDocument.TotalIncl=header.TotalIncl;
                            curDocument.TotalTaxable=header.TotalTaxable;
                            curDocument.TotalExempt=header.TotalExempt;
                            curDocument.TotalCostExcl=header.TotalCostExcl;
                            curDocument.TotalCostIncl=header.TotalCostIncl;
                            curDocument.Profit=header.Profit;
                            curDocument.WH=header.WH;
                            curDocument.Details=header.Details;
                            curDocument.Notes=header.Notes;
                            curDocument.DeliveryMethod=header.DeliveryMethod;
                            curDocument.DeliveryDate=header.DeliveryDate;
                            curDocument.Dispatch=header.Dispatch;
                            curDocument.UField1 = header.UField1;
                            curDocument.UField2=header.UField2;
                            curDocument.UField3=header.UField3;
                            curDocument.UField4=header.UField4;
                            // UnAllocated is forced to "N" on the new header whatever the source
                            // held.
                            curDocument.UnAllocated="N";
                            curDocument.DocDiscVAT = header.DocDiscVAT;
                            curDocument.Weight = header.Weight;
                            curDocument.Cases = header.Cases;
                            curDocument.Pallets = header.Pallets;
                            curDocument.Dimensions = header.Dimensions;
                            curDocument.DrCr = header.DrCr;
                            curDocument.DetailLines=header.DetailLines;
                            // The VAT indicator decides below whether line prices start from Excl
                            // or Incl.
                            curDocument.VATIndicator=header.VATIndicator;
                        }
                        for(DOCDetails dd:detailsList){
                            // Lines with promotion code FREEC are skipped; the other lines are
                            // copied in their stored order.
                            if(dd.PromotionCode.equalsIgnoreCase("FREEC")) continue;
                            // Get STKMaster
                            STKMaster sm=STKDB.getSTKMaster(dd.CO,dd.BRANCH,dd.StockCode,dd.LinkCode);

                            // The trolley line is built by TILL_UTIL.GetTrolleyItem; the stock
                            // record found above adds the scale, size, tile and dispatch flags
                            // when it exists.
                            TrolleyItem ti = TILL_UTIL.GetTrolleyItem(STKDB, dd, TERM_PROCESS_TYPE);
                            if(sm!=null){
                                ti.ScaleItem = sm.SCALEITEM;
                                ti.SizeItem = sm.SIZEITEM;
                                ti.TileItem = sm.TILEITEM;
                                ti.DispatchItem = sm.DispatchItem;
                            }
                            // The session's account price code wins. PRICECODE, "01" unless
                            // changed, is the fallback.
                            ti.PriceCode = session.ACCOUNT_PRICECODE.isEmpty()?PRICECODE:session.ACCOUNT_PRICECODE;
                            // An exclusive VAT indicator starts the line price from Excl, anything
                            // else from Incl. A null indicator, left when no header was found,
                            // counts as inclusive.
                            if("E".equalsIgnoreCase(curDocument.VATIndicator)){
                                ti.Price = ti.Excl;
                            }else{
                                ti.Price = ti.Incl;
                            }
                            // CalculatePrice runs before the line total, so the total uses the
                            // final price.
                            TILL_UTIL.CalculatePrice(ti);
                            Utils.CalculateLineTotal_LITE(ti);
                            // Each line is written as it is built, so a failure part way leaves
                            // earlier lines in the trolley while the result reports E-0006.
                            sDB.updateTrolleyItemLine(ti, true, true);
                        }
                        if(isOk){
                            try {
                                if((txtp.trim().equalsIgnoreCase("DEBQOT")) || txtp.trim().equalsIgnoreCase("DEBSOR")){
                                    // A GENCHAT order or quotation tells the customer it was
                                    // imported for invoicing. A failure there does not stop the
                                    // import.
                                    if(from_header.DocOrigin.equalsIgnoreCase("GENCHAT")){
                                        String strStatusMessage = "[" + curUser.USERNAME + "] has imported your order for invoicing.";
                                        GenChatUtil.PostOrderStatus(curBranch, from_header.DocOriginRef, "I", strStatusMessage, "","","");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            // The import record links the trolley to its source: type and number
                            // from the arguments, plus the invoice type, number, account and till
                            // from the header when there is one.
                            TrolleyImports importDoc=new TrolleyImports();
                            importDoc.TxTp=txtp;
                            importDoc.DocNo=docno;
                            if(header!=null){
                                importDoc.INVTxTp=header.TXTP;
                                importDoc.INVDocno=header.DocNo;
                                importDoc.Account=header.Account;
                                importDoc.TillNo=header.TillNo;
                            }
                            sDB.updateTrolleyImport(importDoc);
                            map.put(0, "0");
                            map.put(1, "Done");
                        }
                    } catch (Exception e) {
                        // Any failure, including while writing trolley lines, becomes E-0006 with
                        // the exception's message.
                        map.put(0, "E-0006");
                        map.put(1, e.getMessage());
                    }
                    return map;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> map) {
                        dlg.StatusView(false,"");
                        try {
                            String id= Utils.Number_Map_String(map,0);
                            String text= Utils.Number_Map_String(map,1);
                            // An empty code is treated as an error and shows whatever message came
                            // back.
                            if(id.isEmpty()) {
                                dlg.ErrorDialog(text);
                                return;
                            }
                            boolean isOk=id.equalsIgnoreCase("0");
                            if(isOk) {
                                final String KEY_NAME = "CURRENT_VIPNO";
                                String profileName = curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name);
                                // The new header's VIP number, document number, type, account and
                                // process type are written to the app_name preferences before the
                                // terminal starts.
                                SharedPreferences.Editor myEdit = getSharedPreferences(profileName, MODE_PRIVATE).edit();
                                myEdit.putString(KEY_NAME, curDocument.Vipno);
                                myEdit.putString("CURRENT_DOCNO", curDocument.DocNo);
                                myEdit.putString("CURRENT_TXTP", curDocument.TXTP);
                                myEdit.putString("ACCOUNT", curDocument.Account);
                                myEdit.putString("PROCESS_TYPE", curDocument.UField4);
                                myEdit.apply();
                                final Intent intent;
                                intent = new Intent(curActivity,TerminalActivity.class);
                                intent.putExtra("POSTILL", curPOSTill);         //Pass POSTILL
                                intent.putExtra("USERGROUP", curUserGroup);          //Pass USERGROUP
                                intent.putExtra("DOCHEADER", curDocument);
                                // UField4 of the copied header is passed on as PROCESS_TYPE both
                                // here and in the preferences.
                                intent.putExtra("PROCESS_TYPE", curDocument.UField4);
                                // If the session still names an open document, the terminal gets
                                // that document's debtor and type from the session. Otherwise it
                                // gets curDebtorDefault and the POS type looked up at the start.
                                // ViewOrder rebuilds the session beforehand, so its imports take
                                // the default branch.
                                if(!session.CURRENT_DOCNO.isEmpty()) {
                                    final SysTxTp tmp_TXTP=myDB.getSysTxtp(session.CURRENT_MOD,session.CURRENT_TXTP);
                                    // This lookup uses the current profile's company and branch
                                    // with today's AP, not the shared debtor branch used by
                                    // ReloadPage.
                                    curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT,
                                           Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("TXTP", tmp_TXTP);
                                }else{
                                    intent.putExtra("ACCOUNT", curDebtorDefault);
                                    intent.putExtra("TXTP", curTxTp);
                                }
                                intent.putExtra("UPDATEORDER", false);
                                intent.putExtra("IMPORTCSV", false);
                                launchActivity.launch(intent);
                            }
                            else{
                                dlg.ErrorDialog(text);
                            }
                        } catch (Exception e) {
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

    }

    /**
     * Closes each handle that is set, each in its own try so one failure does not stop the rest.
     * The fields keep their objects after closing.
     */
    public void CloseAllDB() {
        try {if(sDB!=null) sDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(myDB!=null) myDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(DOCDB!=null) DOCDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(STKDB!=null) STKDB.close();}catch (Exception ex){ex.fillInStackTrace();}
        try {if(ACCDB!=null) ACCDB.close();}catch (Exception ex){ex.fillInStackTrace();}
    }

    /**
     * Offers the report choices for a cashup. Slip prints it, PDF opens a generated report, eMail
     * and Whatsapp queue or send it, and Excel opens a workbook. eMail shows only when company
     * parameter 58 is non-empty and Whatsapp only when system parameter 197 is "Y". callback
     * receives the chosen action's result; closing reports "0" Cancelled, which the till-close
     * callers treat as success.
     */
    public void Print_TILL_Options(final POSTillMaster myDOC, ActionListenerCallback callback) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            final TextView title = dialog.findViewById(R.id.title);
            final ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            // The cancel result uses code "0", so PromptTo_CloseTill accepts the till even when
            // nothing was printed.
            btnClose.setOnClickListener(view -> {
                SparseArray<String> result=new SparseArray<>();
                result.put(0,"0");
                result.put(1,"Cancelled");
                callback.onActionComplete(result);
                dialog.dismiss();
            });
            final Button btn1=dialog.findViewById(R.id.btn1);
            final Button btn2=dialog.findViewById(R.id.btn2);
            final Button btn3=dialog.findViewById(R.id.btn3);
            final Button btn4=dialog.findViewById(R.id.btn4);
            final Button btn5=dialog.findViewById(R.id.btn5);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE:View.VISIBLE);
            // Excel and PDF are always shown; only eMail and Whatsapp depend on parameters.
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y") ? View.VISIBLE:View.GONE);
            btn5.setVisibility(View.VISIBLE);
            //TEXT
            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));
            btn5.setText(Utils.fromHtml("Excel"));
            //ICON
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.excel_50), null, null);
            //ACTION
            btn1.setOnClickListener(view -> {
                // Slip prints through PrintingTIllReport and forwards its result. The dialog is
                // dismissed at once, before printing finishes.
                PrintingTIllReport(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> string) {
                        callback.onActionComplete(string);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
                dialog.dismiss();
            });
            // PDF does not dismiss the dialog and does not call callback, so the user can choose
            // another option after viewing the file.
            btn2.setOnClickListener(view -> {
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable
                        .fromCallable(() -> {
                            try {
                                SysBranch b = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                                // The report needs the cashback total and the payouts for this
                                // till and cashup. An empty path is passed here, unlike the eMail
                                // flow, which passes a target file.
                                double whole_total = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new String[]{}, new String[]{});
                                List<POSPayout> list = DOCDB.searchPOSPayouts(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new HashMap<>(), "",0,0);
                                return ReportUtils.GenerateTill_Report(curActivity, myDB, "", b, myDOC, list, whole_total);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // Returning null from fromCallable makes RxJava 3 signal a
                            // NullPointerException, so a failed generation reaches onError and the
                            // failure dialog rather than onNext.
                            return null;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(File outputFileDir) {
                                curActivity.dlg.StatusView(false,"");
                                // A file that was generated opens in a PDF viewer; an error
                                // opening it is shown in a dialog.
                                if(outputFileDir!=null){
                                    try {
                                        Utils.OpenPDF(curActivity, outputFileDir);
                                    } catch (Exception ex) {
                                        dlg.ErrorDialog(ex.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // ErrorDialog also hides the status view shown before
                                // generation.
                                dlg.ErrorDialog("Failed to generate file");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });
            // eMail and Whatsapp dismiss this dialog first and pass their sender's result straight
            // through to callback.
            btn3.setOnClickListener(view -> {
                dialog.dismiss();
                Email_Document_Till(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> string) {
                        callback.onActionComplete(string);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            btn4.setOnClickListener(view -> {
                dialog.dismiss();
                WhatsApp_Document_Till(myDOC, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> string) {
                        callback.onActionComplete(string);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        callback.onActionError(e);
                    }
                });
            });
            // Excel dismisses the dialog and generates the workbook in the background with the
            // default path. Any exception is rethrown to onError and passed to callback.
            btn5.setOnClickListener(view -> {
                dialog.dismiss();
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable
                        .fromCallable(() -> {
                            try {
                                return ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, "",myDOC);
                            } catch (Exception e) {
                                throw e;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(File outputFileDir) {
                                curActivity.dlg.StatusView(false,"");
                                try {
                                    if (outputFileDir != null) {
                                        SparseArray<String> map=new SparseArray<>();
                                        // Utils.OpenFile returns an error string, which is empty
                                        // on success. A non-empty one becomes code "X" with that
                                        // text.
                                        final String err= Utils.OpenFile(curActivity, outputFileDir);
                                        if(!err.isEmpty()) {
                                            map.put(0,"X");
                                            map.put(1,err);
                                        }
                                        else{
                                            map.put(0,"0");
                                            map.put(1,"Done");
                                        }
                                        callback.onActionComplete(map);
                                    }
                                    else {
                                        SparseArray<String> map=new SparseArray<>();
                                        map.put(0, "X");
                                        map.put(1, "Failed to generate file..");
                                        callback.onActionComplete(map);
                                    }
                                    // Dismissing again after the Excel result is harmless; the
                                    // dialog was already dismissed when the button was pressed.
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    callback.onActionError(ex);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });
            // The title names the cashup record's NAME rather than its number.
            title.setText(Utils.fromHtml("Print <b>#" + myDOC.NAME + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            callback.onActionError(ex);
        }
    }

    /**
     * Collects the address, subject and body for a cashup and queues a MailTrigger with task
     * CASHUP_REPORT that carries a fresh PDF and Excel report, then registers the mail worker. The
     * dialog starts with the branch e-mail, a subject naming the cashup and till, and a fixed
     * message. Each text field opens Utils.OpenFullKeyboard when tapped and takes key 2 of its
     * result.
     */
    public void Email_Document_Till(final POSTillMaster cashup, final ActionListenerCallback actionListenerCallback) {
        try {
            // The branch record supplies the default To address, so a missing branch throws here
            // and is reported through actionListenerCallback.
            final SysBranch branch = myDB.getSysBranch(cashup.CO, cashup.Branch);
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            // Closing reports "0" Done, so a till-close caller carries on as if the report had
            // been sent.
            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "0");
                result.put(1, "Done");
                actionListenerCallback.onActionComplete(result);
                dialog.dismiss();
            });
            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    // false is passed to OpenFullKeyboard here, while the WhatsApp dialogs pass
                    // true.
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            // Key 2 holds the typed value. A non-"0" code shows key 1 and leaves
                            // the field unchanged.
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtTo.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            final NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject = dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtSubject.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtMessage.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button button = dialog.findViewById(R.id.button);
            // The subject field is hidden in the shared layout and shown only for e-mail.
            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder msg = new StringBuilder();
            msg.append("<b>").append(cashup.NAME).append("</b>")
                    .append("<br>").append("Till Number: <b>").append(cashup.TILLNO).append("</b>")
                    .append("<br>");
            // The summary shows the cashup number only when it is positive, and each tender line
            // only when its amount is above zero.
            if (cashup.CASHUPNO > 0) {
                msg.append("Cashup Number: <b>").append(cashup.CASHUPNO).append("</b>");
            }
            if (cashup.CASH > 0) {
                msg.append("<br>")
                        .append("Tendered Cash: <b>").append(Utils.format2Decimal(cashup.CASH)).append("</b>");
            }
            if (cashup.CREDITCARDS > 0) {
                msg.append("<br>")
                        .append("Tendered Cards: <b>").append(Utils.format2Decimal(cashup.CREDITCARDS)).append("</b>");
            }
            if (cashup.VOUCHERS > 0) {
                msg.append("<br>")
                        .append("Tendered Vouchers: <b>").append(Utils.format2Decimal(cashup.VOUCHERS)).append("</b>");
            }
            if (cashup.CHEQUES > 0) {
                msg.append("<br>")
                        .append("Tendered Cheques: <b>").append(Utils.format2Decimal(cashup.CHEQUES)).append("</b>");
            }
            if (cashup.TRANSFERS > 0) {
                msg.append("<br>")
                        .append("Tendered Transfers: <b>").append(Utils.format2Decimal(cashup.TRANSFERS)).append("</b>");
            }
            // The four generic tender amounts are summed into one Other line, as in ViewOrder.
            double totalAmount = cashup.TENDERAMOUNT1 + cashup.TENDERAMOUNT2 + cashup.TENDERAMOUNT3 + cashup.TENDERAMOUNT4;
            if (totalAmount > 0) {
                msg.append("<br>")
                        .append("Tendered Other: <b>").append(Utils.format2Decimal(totalAmount)).append("</b>");
            }
            message.setText(Utils.fromHtml(msg.toString()));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(branch.BREmail);
            // Example: cashup 41 on till 3 gives the subject "Cashup Report #41[3]".
            txtSubject.setText(String.format("Cashup Report #%s[%s]", cashup.CASHUPNO, cashup.TILLNO));
            txtMessage.setText("Please find attached document.");
            button.setOnClickListener(v -> {
                final String toAddress = Objects.requireNonNull(txtTo.getText()).toString();
                final String bodyMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                final String subject = Objects.requireNonNull(txtSubject.getText()).toString();
                // Each empty field sets an error on that field and keeps the dialog open, checked
                // in the order To, subject, body.
                if (toAddress.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if (subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if (bodyMessage.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                // The trigger is built and stored in the background. The worker registered in
                // onNext is what picks it up.
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        MailTrigger msg1 = new MailTrigger();
                        msg1.CO = cashup.CO;
                        msg1.BRANCH = cashup.Branch;
                        msg1.TASK_ACTION = "";
                        msg1.TRIES = 0;
                        msg1.TASK = "CASHUP_REPORT";
                        msg1.MAIL_TO = toAddress;
                        msg1.MAIL_BODY = bodyMessage;
                        msg1.MAIL_SUBJECT = subject;
                        // The trigger's DOCNO carries the cashup number, and ACCOUNT carries the
                        // till number.
                        msg1.DOCNO = String.valueOf(cashup.CASHUPNO);
                        msg1.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        msg1.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        msg1.REQ_USER = GENESIS.CURRENT_USERCODE;
                        msg1.STATUS = "0";
                        msg1.STOCKCODE = "";
                        msg1.LINKCODE = "";
                        msg1.ACCOUNT = cashup.TILLNO;
                        SysBranch branch1 = myDB.getSysBranch(cashup.CO, cashup.Branch);
                        List<POSPayout> payoutLines = DOCDB.searchPOSPayouts(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new HashMap<>(), "", 0, 0);
                        // Files with the same names are deleted first, so PARAM_1 and PARAM_2
                        // point at this run's reports. Example: cashup 41 writes CASHUP_41.pdf in
                        // PDF_DIR and CASHUP_41_SHEETS.xlsx in EXCEL_DIR.
                        String filename = "CASHUP_" + cashup.CASHUPNO + ".pdf";
                        File targetFile = new File(GENESIS.PDF_DIR, filename);
                        try {
                            if (targetFile.exists()) {
                                targetFile.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        double totalCashBack = DOCDB.Total_DOCHeaders_Till_Cashback(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new String[0], new String[0]);
                        File report = ReportUtils.GenerateTill_Report(curActivity, myDB, targetFile.getPath(), branch1, cashup, payoutLines, totalCashBack);
                        // A report that fails to generate leaves its PARAM unset, and the trigger
                        // is still saved with whatever attachments exist.
                        if (report != null) {
                            msg1.PARAM_1 = report.getAbsolutePath();
                        }
                        String filename1 = "CASHUP_" + cashup.CASHUPNO + "_SHEETS.xlsx";
                        File targetFile1 = new File(GENESIS.EXCEL_DIR, filename1);
                        try {
                            if (targetFile1.exists()) {
                                targetFile1.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        File report1 = ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, targetFile1.getPath(), cashup);
                        if (report1 != null) {
                            msg1.PARAM_2 = report1.getAbsolutePath();
                        }
                        // A saved trigger returns "0"; a refused save returns "X" with a fixed
                        // message.
                        if (myDB.updateMailTrigger(msg1)) {
                            result.put(0, "0");
                            result.put(1, "Mail Trigger Saved");
                        } else {
                            result.put(0, "X");
                            result.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        result.put(0, "X");
                        result.put(1, ex.getMessage());
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // The mail worker is registered under a tag built from the app id
                            // whether or not the trigger was saved.
                            Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                            actionListenerCallback.onActionComplete(result);
                        } catch (Exception ex) {
                            actionListenerCallback.onActionError(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        actionListenerCallback.onActionError(ex);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The dialog closes as soon as the background work starts. Results arrive only
                // through actionListenerCallback.
                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("eMail <b>#" + cashup.CASHUPNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            actionListenerCallback.onActionError(ex);
        }
    }

    /**
     * Sends the cashup PDF through the prepaid chat account with GenChatUtil.SendPrepaidPDF. The
     * To field starts with the branch telephone number. Closing reports "X" Cancelled, and the
     * send result is passed to actionListenerCallback as it is.
     */
    public void WhatsApp_Document_Till(final POSTillMaster cashup, final ActionListenerCallback actionListenerCallback) {
        try {
            // The branch supplies both the default number and the report heading, and is reused
            // inside the background work.
            final SysBranch branch = myDB.getSysBranch(cashup.CO, cashup.Branch);
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                actionListenerCallback.onActionComplete(result);
                dialog.dismiss();
            });
            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    // true is passed to OpenFullKeyboard for both WhatsApp fields, while the
                    // e-mail dialogs pass false.
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtTo.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(@NonNull Throwable t) {
                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String errorCode = Utils.Number_Map_String(result, 0);
                            String errorMessage = Utils.Number_Map_String(result, 1);
                            String actionValue = Utils.Number_Map_String(result, 2);
                            if (errorCode.equalsIgnoreCase("0")) {
                                txtMessage.setText(actionValue);
                            } else {
                                curActivity.dlg.ErrorDialog(errorMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button button = dialog.findViewById(R.id.button);
            StringBuilder msg = new StringBuilder();
            msg.append("<b>").append(cashup.NAME).append("</b>")
                    .append("<br>").append("Till Number: <b>").append(cashup.TILLNO).append("</b>")
                    .append("<br>");
            if (cashup.CASHUPNO > 0) {
                msg.append("Cashup Number: <b>").append(cashup.CASHUPNO).append("</b>");
            }
            if (cashup.CASH > 0) {
                msg.append("<br>")
                        .append("Tendered Cash: <b>").append(Utils.format2Decimal(cashup.CASH)).append("</b>");
            }
            if (cashup.CREDITCARDS > 0) {
                msg.append("<br>")
                        .append("Tendered Cards: <b>").append(Utils.format2Decimal(cashup.CREDITCARDS)).append("</b>");
            }
            if (cashup.VOUCHERS > 0) {
                msg.append("<br>")
                        .append("Tendered Vouchers: <b>").append(Utils.format2Decimal(cashup.VOUCHERS)).append("</b>");
            }
            if (cashup.CHEQUES > 0) {
                msg.append("<br>")
                        .append("Tendered Cheques: <b>").append(Utils.format2Decimal(cashup.CHEQUES)).append("</b>");
            }
            if (cashup.TRANSFERS > 0) {
                msg.append("<br>")
                        .append("Tendered Transfers: <b>").append(Utils.format2Decimal(cashup.TRANSFERS)).append("</b>");
            }
            double totalAmount = cashup.TENDERAMOUNT1 + cashup.TENDERAMOUNT2 + cashup.TENDERAMOUNT3 + cashup.TENDERAMOUNT4;
            if (totalAmount > 0) {
                msg.append("<br>")
                        .append("Tendered Other: <b>").append(Utils.format2Decimal(totalAmount)).append("</b>");
            }
            message.setText(Utils.fromHtml(msg.toString()));
            message.setVisibility(View.VISIBLE);
            // The branch's BRTel is the default recipient; the user can change it through the
            // keyboard.
            txtTo.setText(branch.BRTel);
            txtMessage.setText("Please find attached document.");
            button.setOnClickListener(v -> {
                final String toAddress = Objects.requireNonNull(txtTo.getText()).toString();
                final String bodyMessage = Objects.requireNonNull(txtMessage.getText()).toString();
                // The number and body are read when Send is pressed. Empty fields are not checked
                // before sending.
                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // A missing profile is reported as an unregistered app without contacting
                        // the chat service.
                        if (GENESIS.CurrentProfile != null) {
                            // A missing chat account, or one with an empty ACCOUNT, stops the send
                            // with E-0006.
                            genChatPrepaid genChat = GenChatUtil.getAccount();
                            if (genChat == null || genChat.ACCOUNT.isEmpty()) {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, genChat Account not found!");
                            } else {
                                // The balance must cover two chat rates, because after one send it
                                // must still hold at least one rate. Example: balance 10 with rate
                                // 4 leaves 6, which passes; balance 7 leaves 3, which fails.
                                double newBal = genChat.BALANCE - genChat.CHAT_RATE;
                                if (newBal < genChat.CHAT_RATE) {
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                } else {
                                    // toGroup is used as the message title, for example "Cashup
                                    // Report #41".
                                    String toGroup = "Cashup Report #" + cashup.CASHUPNO;
                                    List<POSPayout> payoutLines = DOCDB.searchPOSPayouts(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new HashMap<>(), "", 0, 0);
                                    String filename = "CASHUP_" + cashup.CASHUPNO + ".pdf";
                                    File targetFile = new File(GENESIS.PDF_DIR, filename);
                                    try {
                                        if (targetFile.exists()) {
                                            targetFile.delete();
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                    double totalCashBack = DOCDB.Total_DOCHeaders_Till_Cashback(cashup.CO, cashup.Branch, cashup.TILLNO, cashup.CASHUPNO, new String[0], new String[0]);
                                    File report = ReportUtils.GenerateTill_Report(curActivity, myDB, targetFile.getPath(), branch, cashup, payoutLines, totalCashBack);
                                    // The send result replaces the local array, so the caller sees
                                    // SendPrepaidPDF's own codes.
                                    result = GenChatUtil.SendPrepaidPDF(toAddress, toGroup, bodyMessage, report);
                                }
                            }
                        } else {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        // Exceptions also set an empty key 2, matching the three-key shape of
                        // other send results.
                        ex.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, ex.getMessage());
                        result.put(2, "");
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            actionListenerCallback.onActionComplete(result);
                        } catch (Exception ex) {
                            actionListenerCallback.onActionError(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        actionListenerCallback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // The dialog closes as soon as sending starts.
                dialog.dismiss();
            });
            title.setText(Utils.fromHtml("WhatsApp <b>#" + cashup.CASHUPNO + "</b>"));
            dialog.show();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            actionListenerCallback.onActionError(ex);
        }
    }

    /**
     * Builds the till report text on an io thread from the branch, cashback total, payouts and
     * pickups, then prints it on the main thread with PrintUtil.Print. Each path ends in callback:
     * the print response, a cut dialog that reports on dismiss, "0" Nothing to print, or the
     * error.
     */
    public void PrintingTIllReport(POSTillMaster myDOC, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing Till Report...");
        // The callable returns an empty builder when there is no record or when building throws.
        // Both reach onNext as "Nothing to print" with code "0", not as an error.
        Observable<StringBuilder> invoiceObservable = Observable.fromCallable(() -> {
            StringBuilder invoice = new StringBuilder();
            if (myDOC != null) {
                try {
                    SysBranch sysBranch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                    double TOTAL_ACTUAL = DOCDB.Total_DOCHeaders_Till_Cashback(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new String[0], new String[0]);
                    List<POSPayout> PAYOUTS = DOCDB.searchPOSPayouts(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO, new HashMap<>(), "", 0, 0);
                    List<POSTillPickup> PICKUPS = myDB.getPOSTillPickups(myDOC.CO, myDOC.Branch, myDOC.TILLNO, myDOC.CASHUPNO);

                    // The printer object builds the report text with the store logo. A null
                    // myPrinter throws here and ends in the empty-builder path.
                    return myPrinter.MyTillReport(myDB, STORE_LOGO, myDOC, sysBranch, PAYOUTS, PICKUPS, TOTAL_ACTUAL);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            return invoice;
        });

        invoiceObservable
                .subscribeOn(Schedulers.io()) // Run in background thread
                .observeOn(AndroidSchedulers.mainThread()) // Observe on the UI thread
                .subscribe(new Observer<StringBuilder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(StringBuilder invoice) {
                        // Handle the response (invoiceResponse)
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if (invoice != null && !invoice.toString().isEmpty()) {
                                // Printing runs in onNext, on the main thread, with the till
                                // number passed to PrintUtil.Print.
                                SparseArray<String> RESPONSE = PrintUtil.Print(curActivity, myPrinter, PRINTER_DEVICE, invoice, myDOC.TILLNO);
                                if (Utils.Number_Map_String(RESPONSE, 0).equalsIgnoreCase("0")) {
                                    // After a successful print with ASK_TO_CUT_SLIP, callback
                                    // waits for the cut dialog to be dismissed by either button.
                                    if (ASK_TO_CUT_SLIP) {
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);
                                        TextView message = dialog_view.findViewById(R.id.message);
                                        TextView title = dialog_view.findViewById(R.id.title);
                                        ImageButton btnCancel = dialog_view.findViewById(R.id.btnClose);
                                        Button btnYes = dialog_view.findViewById(R.id.btnYes);
                                        btnYes.setText("[OK]");
                                        btnCancel.setOnClickListener(v -> dialog_view.dismiss());
                                        btnYes.setOnClickListener(v -> dialog_view.dismiss());
                                        title.setText(Utils.fromHtml("Receipt!!"));
                                        message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                                        dialog_view.setOnDismissListener(d -> {
                                            callback.onActionComplete(RESPONSE);
                                        });

                                        dialog_view.show();
                                    } else {
                                        callback.onActionComplete(RESPONSE);
                                    }
                                } else {
                                    // A failed print still goes to onActionComplete, carrying the
                                    // printer's code and message.
                                    callback.onActionComplete(RESPONSE);
                                }
                            } else {
                                SparseArray<String> RESPONSE = new SparseArray<>();
                                RESPONSE.put(0, "0");
                                RESPONSE.put(1, "Nothing to print");
                                callback.onActionComplete(RESPONSE);
                            }
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Handle the error
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Opens the cash drawer, then builds and prints the till-check slip for the given till.
     * Nothing is reported back; errors only show as toasts.
     */
    public void PrintingTIllOpen(POSTillMaster myDOC) {
        curActivity.dlg.StatusView(true, "Printing Till Check...");
        // The drawer opens before the slip is built, and a drawer failure does not stop the
        // printing.
        try {
            TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        Observable<StringBuilder> invoiceObservable = Observable.fromCallable(() -> {
            StringBuilder invoice = new StringBuilder();
            if (myDOC != null) {
                try {
                    SysBranch sysBranch = myDB.getSysBranch(myDOC.CO, myDOC.Branch);
                    // A null record or a build error returns the empty builder, which prints
                    // nothing and shows no message.
                    return myPrinter.MyTillCheck(myDB, STORE_LOGO, myDOC, sysBranch);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            return invoice;
        });

        invoiceObservable
                .subscribeOn(Schedulers.io()) // Run in background thread
                .observeOn(AndroidSchedulers.mainThread()) // Observe on the UI thread
                .subscribe(new Observer<StringBuilder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(StringBuilder invoice) {
                        // Handle the response (invoiceResponse)
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if (invoice != null && !invoice.toString().isEmpty()) {
                                SparseArray<String> RESPONSE = PrintUtil.Print(curActivity, myPrinter, PRINTER_DEVICE, invoice, myDOC.TILLNO);
                                // Only a non-"0" print code gets a toast; success is silent.
                                if (!Utils.Number_Map_String(RESPONSE, 0).equalsIgnoreCase("0")) {
                                    Toast.makeText(curActivity, "Whoops.." + Utils.Number_Map_String(RESPONSE, 1), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(curActivity, "Whoops.." + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Handle the error
                        Toast.makeText(curActivity, "Whoops.." + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void PromptPrintExpense(POSPayout myDoc, CRDTxan objTXAN, CRDMaster objMaster) {
        // After a payout, setting 911 "Y" asks whether to print: Slip prints now, Other opens the
        // PrintExpenseOptions chooser, No closes. Without that setting it goes straight to the
        // chooser. In every handler an empty or non-"0" code shows key 1 as an error, and crdTxan
        // and crdMaster are passed through for the supplier slip.
        try {
            String Expense_Printing = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 911);
            if (Expense_Printing.equalsIgnoreCase("Y")) {
                GenesisDialog m_modal = new GenesisDialog(curActivity, Gravity.CENTER);
                // This method uses the standalone till's R class for its layout and ids, while the
                // other dialogs here use the shared library's R.
                m_modal.setContentView(za.co.melsania.standalonetill.R.layout.dialog_query);
                TextView title = m_modal.findViewById(za.co.melsania.standalonetill.R.id.title);
                TextView message = m_modal.findViewById(za.co.melsania.standalonetill.R.id.message);

                ImageButton btnCancel = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                btnCancel.setOnClickListener(v -> m_modal.dismiss());

                Button btnYes = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnYes);
                Button btnNo = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnNo);
                Button btnMore = m_modal.findViewById(za.co.melsania.standalonetill.R.id.btnMore);
                btnNo.setOnClickListener(v -> m_modal.dismiss());
                // Slip dismisses the question right after starting the print; the result arrives
                // later through the callback.
                btnYes.setOnClickListener(v -> {
                    try {
                        PrintingExpense(myDoc, objTXAN, objMaster, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> RESPONSE) {
                                String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                                if (!code.isEmpty()) {
                                    if (!code.equalsIgnoreCase("0")) {
                                        curActivity.dlg.ErrorDialog(error);
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(error);
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                if (error != null) {
                                    curActivity.dlg.ErrorDialog(error.getMessage());
                                }
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(curActivity, "EX " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    m_modal.dismiss();
                });
                // Other opens the chooser with the same error handling as Slip.
                btnMore.setOnClickListener(v -> {
                    try {
                        PrintExpenseOptions(myDoc, objTXAN, objMaster, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> RESPONSE) {
                                String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                                if (!code.isEmpty()) {
                                    if (!code.equalsIgnoreCase("0")) {
                                        curActivity.dlg.ErrorDialog(error);
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(error);
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                if (error != null) {
                                    curActivity.dlg.ErrorDialog(error.getMessage());
                                }
                            }
                        });
                    } catch (Exception e) {
                        Toast.makeText(curActivity, "EX " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    m_modal.dismiss();
                });


                btnNo.setText("No");
                btnYes.setText("Slip");
                btnMore.setText("Other");
                btnMore.setVisibility(View.VISIBLE);

                btnMore.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.view_more_30), null, null);
                btnNo.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.no_print_32), null, null);
                btnYes.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.print_32), null, null);
                title.setText(Utils.fromHtml("Receipt"));
                message.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));
                m_modal.show();
            } else {
                // Without setting 911 the user goes straight to the chooser.
                PrintExpenseOptions(myDoc, objTXAN, objMaster, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> RESPONSE) {
                        String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                        if (!code.isEmpty()) {
                            if (!code.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(error);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        if (error != null) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Queues an e-mail for a payout in the same way Email_Document_Till does for a cashup, with
     * task PAYOUT and one PDF attachment built by PrintUtil.GenerateExpense_PDF. Closing reports
     * "X" Cancelled.
     */
    public void Email_Document_Expense(POSPayout objDoc, ActionListenerCallback callback) {
        try {
            // The branch supplies the default address and the PDF heading.
            SysBranch objBranch = myDB.getSysBranch(objDoc.CO, objDoc.BRANCH);

            GenesisDialog m_modal = new GenesisDialog(curActivity, Gravity.CENTER);
            m_modal.setContentView(R.layout.dialog_send_message);
            TextView title = m_modal.findViewById(R.id.title);
            TextView message = m_modal.findViewById(R.id.message);

            ImageButton btnCancel = m_modal.findViewById(R.id.btnClose);
            btnCancel.setOnClickListener(v -> {
                SparseArray<String> myResponse = new SparseArray<>();
                myResponse.put(0, "X");
                myResponse.put(1, "Cancelled");
                callback.onActionComplete(myResponse);
                m_modal.dismiss();
            });

            NoImeEditText txtTo = m_modal.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESPONSE) {
                            String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                            String dNote = Utils.Number_Map_String(RESPONSE, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtTo.setText(dNote);
                            } else {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = m_modal.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = m_modal.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESPONSE) {
                            String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                            String dNote = Utils.Number_Map_String(RESPONSE, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtSubject.setText(dNote);
                            } else {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = m_modal.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> RESPONSE) {
                            String code = Utils.Number_Map_String(RESPONSE, 0), error = Utils.Number_Map_String(RESPONSE, 1);
                            String dNote = Utils.Number_Map_String(RESPONSE, 2);
                            if (code.equalsIgnoreCase("0")) {
                                txtMessage.setText(dNote);
                            } else {
                                curActivity.dlg.ErrorDialog(error);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            Button btnSend = m_modal.findViewById(R.id.button);
            vwSubject.setVisibility(View.VISIBLE);

            // The summary shows the payout code, optional details, reference and cashup number,
            // then the amount.
            StringBuilder notes = new StringBuilder();
            notes.append("Payout Code: <b>").append(objDoc.PAYOUTCODE).append("</b><br>");
            if (!objDoc.DETAILS.isEmpty())
                notes.append("Details: <b>").append(objDoc.DETAILS).append("</b><br>");

            if (!objDoc.REFERENCE.isEmpty())
                notes.append("Reference: <b>").append(objDoc.REFERENCE).append("</b><br>");

            if (objDoc.CASHUPNO > 0)
                notes.append("Cash-Up No.: <b>").append(objDoc.CASHUPNO).append("</b><br>");

            notes.append("<br>");
            notes.append("Amount: <b>").append(Utils.format2Decimal(objDoc.AMOUNT)).append("</b>");

            message.setText(Utils.fromHtml(notes.toString()));

            message.setVisibility(View.VISIBLE);
            txtTo.setText(objBranch.BREmail);
            // The subject names the payout document number, while the dialog title shows the
            // cashup number.
            txtSubject.setText("Expense #" + objDoc.DocNo);
            txtMessage.setText("Please find attached document.");
            // The same three empty-field checks as the cashup e-mail keep the dialog open until
            // each field has text.
            btnSend.setOnClickListener(v -> {
                String emails = Objects.requireNonNull(txtTo.getText()).toString(), body =
                        Objects.requireNonNull(txtMessage.getText()).toString(), subject =
                        Objects.requireNonNull(txtSubject.getText()).toString();

                if (emails.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (body.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable<SparseArray<String>> myObservable = Observable.fromCallable(() -> {
                    SparseArray<String> RESPONSE = new SparseArray<>();
                    try {
                        MailTrigger myMail = new MailTrigger();
                        myMail.CO = objDoc.CO;
                        myMail.BRANCH = objDoc.BRANCH;
                        myMail.TASK_ACTION = "";
                        myMail.TRIES = 0;

                        // The trigger's DOCNO is the payout's cashup number, and ACCOUNT is its
                        // till.
                        myMail.TASK = "PAYOUT";
                        myMail.MAIL_TO = emails;
                        myMail.MAIL_BODY = body;
                        myMail.MAIL_SUBJECT = subject;

                        myMail.DOCNO = String.valueOf(objDoc.CASHUPNO);
                        myMail.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        myMail.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        myMail.REQ_USER = GENESIS.CURRENT_USERCODE;
                        myMail.STATUS = "0";
                        myMail.STOCKCODE = "";
                        myMail.LINKCODE = "";
                        myMail.ACCOUNT = objDoc.TILLNO;
                        // The till record for the payout's own cashup is loaded with the
                        // four-argument lookup, so the PDF shows that cashup.
                        POSTillMaster myTill = myDB.getPOSTillMaster(objDoc.CO, objDoc.BRANCH, objDoc.TILLNO, objDoc.CASHUPNO);
                        // Example: payout type PAYOUT with document 15 writes
                        // EXPENSE_PAYOUT_15.pdf in PDF_DIR, replacing any earlier file of that
                        // name.
                        String attach = "EXPENSE_" + objDoc.TXTP + "_" + objDoc.DocNo + ".pdf";
                        File pdfFile = new File(GENESIS.PDF_DIR, attach);
                        try {
                            if (pdfFile.exists()) {
                                pdfFile.delete();
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }

                        // When the PDF fails to generate, PARAM_1 stays unset and the trigger is
                        // still saved.
                        File outputFile = PrintUtil.GenerateExpense_PDF(curActivity, objBranch, pdfFile.getPath(), myTill, objDoc);
                        if (outputFile != null) {
                            myMail.PARAM_1 = outputFile.getAbsolutePath();
                        }

                        if (myDB.updateMailTrigger(myMail)) {
                            RESPONSE.put(0, "0");
                            RESPONSE.put(1, "Mail Trigger Saved");
                        } else {
                            RESPONSE.put(0, "X");
                            RESPONSE.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        RESPONSE.put(0, "X");
                        RESPONSE.put(1, ex.getMessage());
                    }
                    return RESPONSE;
                });

                myObservable
                        .subscribeOn(Schedulers.io()) // Run in background thread
                        .observeOn(AndroidSchedulers.mainThread()) // Observe on the UI thread
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> RESPONSE) {
                                // Handle by callback
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    String taskTag = "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID;
                                    // The worker tag is the same one the cashup e-mail uses, so
                                    // both kinds of trigger go to one worker.
                                    Utils.RegisterMailWork(curActivity, taskTag);
                                    callback.onActionComplete(RESPONSE);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Handle the error
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                // The dialog closes as soon as queueing starts.
                m_modal.dismiss();
            });


            title.setText(Utils.fromHtml("eMail <b>#" + objDoc.CASHUPNO + "</b>"));
            m_modal.show();

        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    public void WhatsApp_Document_Expense(POSPayout curPay, ActionListenerCallback callback) {
        // Sends a payout PDF through the prepaid chat account in the same way as
        // WhatsApp_Document_Till, with the branch telephone number as the default recipient.
        // Closing reports "X" Cancelled.
        try {
            SysBranch CurBranch = myDB.getSysBranch(curPay.CO, curPay.BRANCH);

            GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView dialog_title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btn_close = dialog.findViewById(R.id.btnClose);

            btn_close.setOnClickListener(view -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                callback.onActionComplete(result);
                dialog.dismiss();
            });

            NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String CODE = Utils.Number_Map_String(result, 0);
                            String ERROR = Utils.Number_Map_String(result, 1);
                            String email = Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) txtTo.setText(email);
                            else curActivity.dlg.ErrorDialog(ERROR);
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            NoImeEditText txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String CODE = Utils.Number_Map_String(result, 0);
                            String ERROR = Utils.Number_Map_String(result, 1);
                            String email = Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) txtMessage.setText(email);
                            else curActivity.dlg.ErrorDialog(ERROR);
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            Button btn_send = dialog.findViewById(R.id.button);

            final StringBuilder slip = new StringBuilder();
            slip.append("Payout Code: <b>").append(curPay.PAYOUTCODE).append("</b><br>");
            if (!curPay.DETAILS.isEmpty())
                slip.append("Details: <b>").append(curPay.DETAILS).append("</b><br>");
            if (!curPay.REFERENCE.isEmpty())
                slip.append("Reference: <b>").append(curPay.REFERENCE).append("</b><br>");
            if (curPay.CASHUPNO > 0)
                slip.append("Cash-Up No.: <b>").append(curPay.CASHUPNO).append("</b><br>");
            slip.append("<br>Amount: <b>").append(Utils.format2Decimal(curPay.AMOUNT)).append("</b>");

            message.setText(Utils.fromHtml(slip.toString()));
            message.setVisibility(View.VISIBLE);

            txtTo.setText(CurBranch.BRTel);
            txtMessage.setText("Please find attached document.");

            btn_send.setOnClickListener(view -> {
                String tel = Objects.requireNonNull(txtTo.getText()).toString();
                String msg = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");

                Observable<SparseArray<String>> chk_observable = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        if (GENESIS.CurrentProfile != null) {

                            genChatPrepaid myChatAcc = GenChatUtil.getAccount();
                            if (myChatAcc != null && !myChatAcc.ACCOUNT.isEmpty()) {
                                // Same funds rule as the cashup send: the balance minus one rate
                                // must still be at least one rate.
                                if ((myChatAcc.BALANCE - myChatAcc.CHAT_RATE) < myChatAcc.CHAT_RATE) {
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                }
                                else {
                                    // The till is loaded for the payout's own cashup, as in the
                                    // e-mail path.
                                    POSTillMaster curTill = myDB.getPOSTillMaster(curPay.CO, curPay.BRANCH, curPay.TILLNO, curPay.CASHUPNO);

                                    String subject = "Expense #" + curPay.DocNo;
                                    String fName = "EXPENSE_" + curPay.TXTP + "_" + curPay.DocNo + ".pdf";
                                    File pdf = new File(GENESIS.PDF_DIR, fName);
                                    try { if (pdf.exists()) pdf.delete(); } catch (Exception e2) {e2.fillInStackTrace();}
                                    // pdf is replaced by the generated file before sending, and
                                    // the subject "Expense #<DocNo>" is sent as the title.
                                    pdf = PrintUtil.GenerateExpense_PDF(curActivity, CurBranch, pdf.getPath(), curTill, curPay);
                                    result = GenChatUtil.SendPrepaidPDF(tel, subject, msg, pdf);
                                }
                            }
                            else {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, genChat Account not found!");
                            }
                        }
                        else {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                        }
                    }
                    catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        result.put(2, "");
                    }
                    return result;
                });

                Observer<SparseArray<String>> chk_observer = new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            callback.onActionComplete(result);
                        } catch (Exception e) { callback.onActionError(e); }
                    }
                    @Override
                    public void onError(Throwable e) {
                        callback.onActionError(e);
                    }
                    @Override
                    public void onComplete() {
                    }
                };
                chk_observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(chk_observer);

                dialog.dismiss();
            });

            dialog_title.setText(Utils.fromHtml("WhatsApp <b>#" + curPay.TXTP + "/" + curPay.DocNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    public void PrintExpenseOptions(POSPayout curPay, CRDTxan crdTxan, CRDMaster crdMaster, ActionListenerCallback callback) {
        // Report chooser for a payout, using the same layout as Print_TILL_Options. Slip prints
        // through PrintingExpense, PDF opens a file and reports nothing, and eMail and Whatsapp
        // hand over to the expense senders. Closing reports nothing to callback.
        try {
            GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView dialog_title = dialog.findViewById(R.id.title);
            ImageButton btn_close = dialog.findViewById(R.id.btnClose);
            btn_close.setOnClickListener(view -> dialog.dismiss());
            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);

            // Each button is checked for null before use, so a layout without one of them still
            // shows the others.
            if (btn1 != null) {
                btn1.setVisibility(View.VISIBLE);
                btn1.setText(Utils.fromHtml("Slip"));
            }
            if (btn2 != null) {
                btn2.setVisibility(View.VISIBLE);
                btn2.setText(Utils.fromHtml("PDF"));
            }
            if (btn3 != null) {
                // The same parameters as the till chooser control eMail (company 58 non-empty) and
                // Whatsapp (system 197 "Y").
                btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
                btn3.setText(Utils.fromHtml("eMail"));
            }
            if (btn4 != null) { //WhatsApp
                btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
                btn4.setText(Utils.fromHtml("Whatsapp"));
            }

            if (btn1 != null)
                btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            if (btn2 != null)
                btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            if (btn3 != null)
                btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            if (btn4 != null) {
                btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            }

            if (btn1 != null) {
                // Slip starts the print and dismisses the chooser at once; the result comes later
                // through callback.
                btn1.setOnClickListener(view -> {
                    PrintingExpense(curPay, crdTxan, crdMaster, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            callback.onActionComplete(result);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                    dialog.dismiss();
                });
            }

            if (btn2 != null) {
                // PDF keeps the chooser open and reports nothing to callback, so the user can
                // choose again.
                btn2.setOnClickListener(view -> {
                    curActivity.dlg.StatusView(true, "Generating file...");

                    Observable<File> chk_observable = Observable.fromCallable(() -> {
                        try {
                            // The PDF here uses curBranch and the till looked up without a cashup
                            // number.
                            POSTillMaster curTill = myDB.getPOSTillMaster(curPay.CO, curPay.BRANCH, curPay.TILLNO);
                            return PrintUtil.GenerateExpense_PDF(curActivity, curBranch, "", curTill, curPay);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            // Returning null makes RxJava 3 signal onError, which shows the
                            // failure dialog.
                            return null;
                        }
                    });

                    Observer<File> chk_observer = new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(File pdf) {
                            curActivity.dlg.StatusView(false, "");
                            if (pdf != null) {
                                try {
                                    Utils.OpenPDF(curActivity, pdf);
                                } catch (Exception e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dlg.ErrorDialog("Failed to generate file");
                        }

                        @Override
                        public void onComplete() {
                        }
                    };

                    chk_observable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(chk_observer);
                });
            }
            if (btn3 != null) {
                // eMail and Whatsapp dismiss the chooser first and pass their sender's result to
                // callback.
                btn3.setOnClickListener(view -> {
                    dialog.dismiss();

                    Email_Document_Expense(curPay, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            callback.onActionComplete(result);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                });
            }
            if (btn4 != null) { //WhatsApp
                btn4.setOnClickListener(view -> {
                    dialog.dismiss();

                    WhatsApp_Document_Expense(curPay, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            callback.onActionComplete(result);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                });
            }

            dialog_title.setText(Utils.fromHtml("Print <b>#" + curPay.TXTP + "/" + curPay.DocNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    public void PrintingExpense(POSPayout curPay, CRDTxan crdTxan, CRDMaster crdMaster, ActionListenerCallback callback) {
        // Opens the drawer, fills mySlips with two copies of the expense slip (and two of the
        // supplier payment slip when both crdTxan and crdMaster are given), then prints them all
        // with PrintLoop. callback receives the preparation result, or an error.
        curActivity.dlg.StatusView(true, "Printing The Slip...");

        // A drawer failure is ignored and the slips still print.
        try {
            TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // mySlips is cleared on the calling thread before the background fill, so slips from an
        // earlier print are not printed again.
        mySlips.clear();

        Observable<SparseArray<String>> chk_observable = Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                if (curPay != null) {
                    // Branch and till for the payout's own cashup feed the slip headers.
                    SysBranch CurBranch = myDB.getSysBranch(curPay.CO, curPay.BRANCH);
                    POSTillMaster curTill = myDB.getPOSTillMaster(curPay.CO, curPay.BRANCH, curPay.TILLNO, curPay.CASHUPNO);
                    // Two copies are built; the copy index in the key keeps them apart in the map.
                    for (int x = 0; x < 2; x++) {
                        StringBuilder slip = PrintUtil.Expense_Slip(STORE_LOGO, "", CurBranch, curTill, curPay);
                        // Example: payout type PAYOUT with document 15 gives keys PAYOUT15_0 and
                        // PAYOUT15_1.
                        mySlips.put(curPay.TXTP + curPay.DocNo + "_" + x, slip);
                        // Supplier slips get a "SUP_" prefix plus type, transaction and document
                        // numbers, so they cannot share a key with the expense copies.
                        if (crdTxan!= null && crdMaster != null) {
                            StringBuilder crdSlip = PrintUtil.CRDPayment_Slip(STORE_LOGO, "N", CurBranch, crdTxan, crdMaster);
                            mySlips.put("SUP_" + crdTxan.TxTp + crdTxan.TxNo + crdTxan.DocNo + "_" + x, crdSlip);
                        }
                    }
                }

                // Success is reported even when curPay is null, in which case mySlips stays empty.
                result.put(0, "0");
                result.put(1, "Ready");
            } catch (Exception e) {
                e.fillInStackTrace();
                // A build failure is reported with code E-PRINT and the exception text, but
                // PrintLoop still runs with whatever made it into the map.
                result.put(0, "E-PRINT");
                result.put(1, "Exception: " + e.getMessage());
            }
            return result;
        });

        Observer<SparseArray<String>> chk_observer = new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(SparseArray<String> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // PrintLoop runs on the main thread with the contents of mySlips.
                    PrintLoop(new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> printResult) {
                            callback.onActionComplete(result);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            callback.onActionError(e);
                        }
                    });
                } catch (Exception e) {
                    callback.onActionError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onActionError(e);
            }

            @Override
            public void onComplete() {
            }
        };
        chk_observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chk_observer);
    }

    public void PrintLoop(ActionListenerCallback callback) {
        // Turns each mySlips entry into a MyPrintJob, with the key as JOB_ID and the text as
        // PRINT_BODY, and sends the whole list to PrintUtil.PrintJobs in one call. callback then
        // gets the print result directly or, with ASK_TO_CUT_SLIP, after the cut dialog is
        // dismissed.
        try {
            List<MyPrintJob> jobs = new ArrayList<>();
            // HashMap iteration order is not defined, so copies and supplier slips may print in
            // any order.
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                jobs.add(job);
            }

            SparseArray<String> result = PrintUtil.PrintJobs(curActivity, myDB, myPrinter, PRINTER_DEVICE, jobs);

            // Only a "0" print result can show the cut dialog. Failures go straight to callback
            // with the printer's code and message.
            if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                if (ASK_TO_CUT_SLIP) {
                    dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog_view.setContentView(R.layout.dialog_icon_button1);
                    TextView message = dialog_view.findViewById(R.id.message);
                    TextView dialog_title = dialog_view.findViewById(R.id.title);
                    ImageButton btn_close = dialog_view.findViewById(R.id.btnClose);
                    Button btnYes = dialog_view.findViewById(R.id.btnYes);

                    btnYes.setText("[OK]");

                    btn_close.setOnClickListener(view -> dialog_view.dismiss());
                    btnYes.setOnClickListener(view -> dialog_view.dismiss());

                    dialog_title.setText(Utils.fromHtml("Receipt!!"));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));

                    // The dismiss listener reports the result, so both the close and OK buttons
                    // finish the flow the same way.
                    dialog_view.setOnDismissListener(dialog -> callback.onActionComplete(result));
                    dialog_view.show();
                } else callback.onActionComplete(result);
            } else callback.onActionComplete(result);
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * DisplayNoti runs after every notification or MQTT action and has an empty body here.
     */
    public void DisplayNoti() {}

    /**
     * updateDisplays is called by the display listener on every add, remove or change and has an
     * empty body here.
     */
    public void updateDisplays() {}

    /**
     * RefreshWindow runs after till status checks that allow trading to continue and has an empty
     * body here.
     */
    public void RefreshWindow() {}

    /**
     * Out runs when a till prompt is dismissed without a choice and has an empty body here.
     */
    public void Out() {}
}
