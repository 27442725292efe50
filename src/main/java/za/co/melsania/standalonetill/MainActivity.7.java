package za.co.melsania.standalonetill;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.window.OnBackInvokedDispatcher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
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

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothPrintersConnections;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.services.TriggerService;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.ThirdPartyUtil;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Receivers are registered in onResume and unregistered in onPause, so they only deliver while
 * this screen is in the foreground.
 */
public class MainActivity extends GlobalActivity {
    private final BroadcastReceiver ServerReceiver;
    private final BroadcastReceiver DownloadReceiver;
    UsbPrintersConnections usbPrintersConnections;
    BluetoothPrintersConnections btPrintersConnections;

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
                                                    String db_res = GENESIS.connection.UpdateFCM(myDB, true, token, opts.getProjectId(), "N");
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
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // These registrations run even when the setup block failed and showed its error dialog.
        RegisterStartUpService();
        RegisterService();
        RegisterRabbitMQ();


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
                                    // update type. The result arrives under request code 999.
                                    if (appUpdateInfo.updateAvailability()
                                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                        // If an in-app update is already running, resume the update.

                                        try {
                                            updateUtil.mAppUpdateManager.startUpdateFlowForResult(
                                                    appUpdateInfo,
                                                    updateUtil.inAppUpdateType,
                                                    MainActivity.this,
                                                    999);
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

}
