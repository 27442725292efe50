package za.co.melsania.standalonetill.views.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.LoaderActivity;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.ThirdPartyUtil;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.MainDisplayActivity;

public class GlobalActivity extends MyAppActivity {

    // Properties
    public MyAppActivity curActivity;
    public hubDB myDB;
    public SQLliteDB sDB;
    public accountDB ACCDB;
    public stockDB STKDB;
    public documentDB DOCDB;
    public LOCAL_SESSION session;
    public SysUser curUser;
    public SysUserGroup curUserGroup;
    public SysBranch curBranch;
    public DEBMaster curDebtor;
    public DEBMaster curDebtorDefault;
    public POSTillMaster curPOSTill;
    public int CURRENT_AP = 0;
    public MyPrinter myPrinter;
    public String PRICECODE = "01";
    public String SALE_REP = "";
    public ThirdPartyUtil thirdPartyUtil;
    public boolean VALID_TILL = false;
    public DocumentUtil documentUtil = new DocumentUtil();

    public boolean standalone_cashup_till = true;
    public String TILL_USER = "";
    public Bitmap STORE_LOGO = null;

    /**
     * A final map, so other code adds and removes entries but never replaces the map itself.
     */
    public final HashMap<String, StringBuilder> mySlips = new HashMap<>();

    // Print settings
    public String PRINTER_DEVICE = "";
    public boolean ASK_TO_CUT_SLIP = false;

    // View Variables
    public GenesisDialog dialog_main;
    public GenesisDialog dialog_view;
    public GenesisDialog dialog_browser;
    public GenesisDialog dialog_view_doc;
    public GenesisDialog dlg_request;
    public GenesisDialog dlg_otp;
    public TextView txtHeader;
    public ImageView imgLogo;
    public TextView vwNetworkStatus;
    public TextView lblVersion;

    // Device Controls
    public DisplayManager displayManager;
    /**
     * Stored so CloseSecondaryDisplay can unregister the same listener instance that was
     * registered.
     */
    public DisplayManager.DisplayListener displayListener;
    public MainDisplayActivity presentation;

    // Broadcast Receivers
    public final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        // Reacts only to "network_status" broadcasts, compared without case. Missing extras count
        // as false, so a bare intent shows the offline state.
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isConnected;
            boolean isServerConnected;
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equalsIgnoreCase("network_status")) {
                        isConnected = intent.getBooleanExtra("connected", false);
                        isServerConnected = intent.getBooleanExtra("server_reachable", false);
                        if (vwNetworkStatus != null) {

                            // With no network the server flag is not looked at; the red error icon
                            // is shown either way. The text is always emptied, so colour and icon
                            // carry the state.
                            if (!isConnected) {
                                String msg = "";
                                vwNetworkStatus.setText(msg);
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null);
                            }
                            else {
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

                        // The MQTT icon is refreshed on every network broadcast as well as on
                        // "mqtt_status", from the shared GENESIS.MQTT_STATUS flag.
                        if (lblVersion != null) {
                            int resId = GENESIS.MQTT_STATUS ? R.drawable.mqtt_icon_20 : R.drawable.mqtt_icon_20_red;
                            lblVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, resId), null);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are swallowed so a malformed broadcast or a destroyed view cannot crash
                // the activity.
                e.fillInStackTrace();
            }
        }
    };
    /**
     * Only "notification_trigger" broadcasts, compared without case, are passed on to ProcessArgs.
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
     * Only "mqtt_trigger" broadcasts, compared without case, are passed on to ProcessMQTT.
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
     * The status flag is read from GENESIS, not from the intent, so the broadcast only signals
     * that it changed.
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
     * Refreshes the status icons from a fresh check rather than a broadcast. It does nothing until
     * curActivity is set, since every drawable and dialog below needs it.
     */
    public void IniStatus(){

        if (curActivity == null) return;

        // The check runs on the io scheduler and the view updates on the main thread. Result
        // codes: 0 = no network, 1 = network but no server connection object or it is offline, 2 =
        // online, -1 = the check threw.
        Observable.fromCallable(() -> {
                    try {
                        if (Utils.isNetworkConnected(curActivity)) {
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

                                    // This return only skips the logo update; the network and MQTT
                                    // icons above are already set.
                                    if (imgLogo == null) return;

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
     * Registering in a field initializer happens during construction. AndroidX requires activity
     * result launchers to be registered before the activity reaches STARTED.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult activityResult) {

                            // The session is rebuilt and the supervisor reset after every returned
                            // activity, whatever its result code or data.
                            session = new LOCAL_SESSION(curActivity);
                            GENESIS.ResetSupervisor();

                            try {
                                // Called from the UI thread, runOnUiThread runs the action at
                                // once. The parameter reload therefore finishes before the result
                                // dialogs below are shown.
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

                            // On RESULT_OK only codes "0" (success) and "1" (error) are acted on.
                            // Any other result code than OK or CANCELED is ignored entirely.
                            if (activityResult.getResultCode() == RESULT_OK) {
                                Intent resultData = activityResult.getData();
                                if (resultData != null) {
                                    String statusCode = "";
                                    String msg = "";
                                    Bundle returnedData = resultData.getExtras();
                                    if (returnedData != null) {

                                        // Later keys override earlier ones, so "STATUS" wins over
                                        // "Status". For example, extras {Status=0, STATUS=1} give
                                        // statusCode "1".
                                        if (returnedData.containsKey("Status")) {
                                            statusCode = returnedData.getString("Status");
                                        }
                                        if (returnedData.containsKey("STATUS")) {
                                            statusCode = returnedData.getString("STATUS");
                                        }

                                        // The message keys follow the same last-wins rule, with
                                        // precedence "MESSAGE" over "MSG" over "Message". With
                                        // none present, msg stays "" and no dialog is shown.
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

                                    // statusCode starts as "", so a result with no status key
                                    // matches no case and is ignored. Lower-casing lets "X" from
                                    // the caller match the "x" case below.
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

                                        // Only a cancelled result handles "x". It closes the
                                        // current activity, and a PATH of "MENU" first relaunches
                                        // LoaderActivity with the current module and app id. Any
                                        // other PATH just finishes.
                                        case "x":
                                            String sentPath = "";
                                            // returnedData cannot be null here, because statusCode
                                            // only becomes "x" when read from it.
                                            if (Objects.requireNonNull(returnedData).containsKey("PATH")) {
                                                sentPath = returnedData.getString("PATH");
                                            }
                                            if (Objects.requireNonNull(sentPath).equalsIgnoreCase("MENU")) {
                                                Intent resultIntent = new Intent(curActivity, LoaderActivity.class);
                                                resultIntent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                resultIntent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(resultIntent);
                                            }
                                            curActivity.finish();
                                            break;
                                    }
                                }
                            }
                        }
                    });

    // Activity Presentation
    public void SetupSecondaryDisplay() {
        try {
            displayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {

                final Display[] displays = displayManager.getDisplays();
                // Index 0 of getDisplays() is the built-in display, so a presentation needs at
                // least two entries.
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
                    // A null handler delivers display events on the calling thread's looper.
                    displayManager.registerDisplayListener(displayListener, null);

                    final Display display = displays[1];
                    if (presentation == null) {
                        presentation = new MainDisplayActivity(this, display);
                        presentation.show();
                    }
                    else {
                        // The presentation is recreated only when the second display's id changed,
                        // for example after the monitor was swapped.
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

    /**
     * Each step has its own try so the listener is still unregistered when dismissing the
     * presentation throws.
     */
    public void CloseSecondaryDisplay() {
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
}
