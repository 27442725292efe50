/*
 * Base activity that app screens extend to get shared screen setup, server-pushed alert dialogs,
 * scheduled background workers, a close timer for a server-sent-events connection, and barcode
 * scanning from either a Sunmi hardware scanner or the camera. A subclass is expected to call one
 * of the Binding overloads first, because it fills the context fields and creates the dialog, LCD
 * and update helpers that the other methods use. onResume and onPause pair up to register and
 * unregister two broadcast receivers: one turns "rabbit_trigger" intents into dialogs or an
 * app-update flow, the other takes Sunmi scan broadcasts. Every scan path, whether hardware
 * broadcast, ML Kit activity result or ZXing result, ends in the one ScanListener given to
 * setOnScanListener.
 */
package za.co.melsania.genesissystems.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.sunmi.scanner.IScanInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.sse.EventSource;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DisplayUtils;
import za.co.melsania.genesissystems.control.LCDUtil;
import za.co.melsania.genesissystems.control.UpdateUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.services.AdvertWorker;
import za.co.melsania.genesissystems.services.MqttWorker;
import za.co.melsania.genesissystems.services.RabbitMQConsumer;
import za.co.melsania.genesissystems.views.MLKITActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/*
* Scanning Supported Devices:
* Sunmi devices
*
* */
public class MyAppActivity extends AppCompatActivity {
    public LCDUtil lcd;
    /**
     * Created only inside the Binding overloads, so it is null until a subclass has called one of
     * them; the Rabbit receiver and the SSE timeout both show dialogs through it.
     */
    public DialogUtils dlg;
    public UpdateUtil updateUtil;
    /**
     * All three point at this same activity once Binding runs; they stay null before that, so
     * calls such as IniMQTT or RegisterRabbitMQ that hand context to other code need Binding
     * first.
     */
    Context context;
    Activity contextActivity;
    MyAppActivity contextMyActivity;
    /**
     * Comma-separated format list a subclass may set, for example "EAN13,QR". It is passed as-is
     * to the ML Kit screen; for ZXing, an empty value means setting 28 is used instead.
     */
    protected String BARCODE_FORMATS = "";
    /**
     * Replaced with a new consumer each time RegisterRabbitMQ finds the feature on, a profile
     * present and no connection flagged.
     */
    RabbitMQConsumer consumer;
    /**
     * Dialog the SSE timeout dismisses; the timer reads it only when it fires, so it may be
     * assigned after the timer starts.
     */
    public GenesisDialog SSE_WINDOW;
    public TextView SSE_WINDOW_Message_timer;
    /**
     * Open event stream, cancelled and set to null by the close timer; onDestroy cancels it too
     * but leaves the field set.
     */
    public EventSource SSE_ES;
    /**
     * Bound to the main looper, so the close-timer runnable posted here runs on the UI thread.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final Handler SSE_HANDLER = new Handler(Looper.getMainLooper());
    public Runnable SSE_TR;
    /**
     * 120 * 1000 = 120000 ms, so the SSE connection is closed after two minutes; the long cast is
     * applied before the multiply.
     */
    @SuppressWarnings("FieldMayBeFinal")
    public long SSE_TIMEOUT = (long) 120 * 1000;
    /**
     * Set to the full SSE_TIMEOUT value each time the close timer starts.
     */
    public long SSE_COUNT = 0;
    public static final String SSE_TAG = "SSE";

    //region "RabbitMQ"

    public void RegisterRabbitMQ() {
        // When setting 89 is "Y" and a profile exists with no connection flagged, a fresh consumer
        // is created, closed and told to consume; with a connection already flagged, or with no
        // profile, or with the setting off, UpdateShopDevice is sent instead on a new thread,
        // carrying the profile's S2SCODE when a profile is used and an empty code when there is
        // none. The GENESIS.ini call runs first so the settings read below reflect the current
        // profile.
        try {
            if (GENESIS.CurrentProfile != null) {
                GENESIS.ini(context, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            }

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 89).equalsIgnoreCase("Y")) {

                if (GENESIS.CurrentProfile != null) {
                    if (!GENESIS.IS_RABBIT_CONNECTED) {
                        consumer = new RabbitMQConsumer(context);
                        // close runs on the new consumer before consumeTrigger, so the consumer
                        // starts from a closed state before it begins consuming.
                        consumer.close();
                        consumer.consumeTrigger();
                    } else
                        new Thread(() -> {
                            try {
                                GENESIS.connection.UpdateShopDevice(GENESIS.CURRENT_RABBIT_QUEUE, GENESIS.CURRENT_RABBIT_QUEUE_TIME, GENESIS.CurrentProfile.S2SCODE, "", "", "");
                            } catch (Exception ex) {
                                // fillInStackTrace only refreshes the exception's trace; nothing
                                // is logged or shown, so failures here pass silently.
                                ex.fillInStackTrace();
                            }
                        }).start();
                } else
                    new Thread(() -> {
                        try {
                            GENESIS.connection.UpdateShopDevice(GENESIS.CURRENT_RABBIT_QUEUE, GENESIS.CURRENT_RABBIT_QUEUE_TIME, "", "", "", "");
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }).start();

            } else
                new Thread(() -> {
                    try {
                        GENESIS.connection.UpdateShopDevice(GENESIS.CURRENT_RABBIT_QUEUE, GENESIS.CURRENT_RABBIT_QUEUE_TIME, GENESIS.CurrentProfile.S2SCODE, "", "", "");
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                }).start();
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Receiver kept as a field so RegisterReceiver and unregisterReceiver work with the same
     * instance; it acts on the intent's ACTION extra, and an unknown or missing ACTION leaves the
     * screen unchanged.
     */
    private final BroadcastReceiver RabbitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    if (intent.getAction() != null) {
                        // The action match ignores case, but the ACTION values in the switch below
                        // are matched exactly, so "info" would be ignored while "INFO" shows a
                        // dialog.
                        if (intent.getAction().equalsIgnoreCase("rabbit_trigger")) {
                            String ACTION = intent.getStringExtra("ACTION");

                            if (ACTION != null)
                                switch (ACTION) {
                                    // INFO, SUCCESS, WARNING and DANGER each read TITLE and BODY
                                    // extras and show the matching dialog; their callbacks are
                                    // empty, so closing the dialog has no further effect.
                                    case "INFO":
                                        String TITLE_INFO = intent.getStringExtra("TITLE");
                                        String BODY_INFO = intent.getStringExtra("BODY");

                                        dlg.InfoDialog(TITLE_INFO, BODY_INFO, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        break;
                                    case "SUCCESS":
                                        String TITLE_SUCCESS = intent.getStringExtra("TITLE");
                                        String BODY_SUCCESS = intent.getStringExtra("BODY");

                                        dlg.SuccessDialog(false, TITLE_SUCCESS, BODY_SUCCESS, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        break;
                                    // App-update path: an empty APP_VERSION does nothing,
                                    // FORCE_UPDATE "Y" downloads straight away, and otherwise the
                                    // version is compared with GENESIS.APP_VERSION to choose
                                    // between a Toast and the new-version dialog.
                                    case "APPUPDATE":
                                        boolean UPDATE_APP = false;
                                        String FORCE_UPDATE = intent.getStringExtra("FORCE_UPDATE");
                                        String APP_VERSION = intent.getStringExtra("APP_VERSION");

                                        // Opened for the whole update case and closed in the
                                        // finally block below, whichever branch runs or throws.
                                        hubDB db = new hubDB(context);

                                        try {
                                            Log.i("UPDATE APP", "VERSION:" + APP_VERSION);

                                            // A missing APP_VERSION extra makes requireNonNull
                                            // throw; the catch below then shows an error dialog
                                            // with that exception's message.
                                            if (Objects.requireNonNull(APP_VERSION).isEmpty())
                                                UPDATE_APP = false;
                                            else
                                                UPDATE_APP = true;
                                            /*New Version Check*/
                                            /*Compared part by part: 1.3 is newer than 1.28*/
                                            if (UPDATE_APP) {

                                                // A missing FORCE_UPDATE extra throws here in the
                                                // same way; any value other than "Y" (ignoring case)
                                                // takes the prompted path.
                                                if (Objects.requireNonNull(FORCE_UPDATE).equalsIgnoreCase("Y"))
                                                    GENESIS.DownloadApp(true, contextMyActivity, GENESIS.CURRENT_APPID, contextMyActivity.update_apk);
                                                else {
                                                    // Notes are looked up for the pushed version before
                                                    // the comparison, so the dialog below can list them.
                                                    List<AppNote> appNotes_Force = db.getAppNotes_Force(GENESIS.CURRENT_APPID, APP_VERSION, "0");

                                                    // When NewerVersion is false for the pushed version
                                                    // against the running one, the user only gets a
                                                    // Toast naming that version.
                                                    if (!GENESIS.NewerVersion(Objects.requireNonNull(APP_VERSION), GENESIS.APP_VERSION)) {
                                                        Toast.makeText(contextActivity, new StringBuilder().append("You Are Up To Date!\n").append(APP_VERSION).toString(), Toast.LENGTH_LONG).show();
                                                    } else {
                                                        @SuppressLint("DefaultLocale") int APP_UPDATE_VALUE = 101;
                                                        // Records the pushed version in app parameter 101
                                                        // before the dialog is shown, so it is stored even
                                                        // if the user closes the dialog.
                                                        db.updateAppParam("SYS", "SYS", APP_UPDATE_VALUE, APP_VERSION);

                                                        StringBuilder message_info = new StringBuilder();
                                                        // The message uses HTML tags, so the dialog is
                                                        // expected to render it as HTML.
                                                        message_info.append("New Version Is Available <b>").append(APP_VERSION).append("</b>.");

                                                        message_info.append("<br/><br/><br/><b>");
                                                        message_info.append("NOTE: Google Is Recommended!");
                                                        message_info.append("</b>");

                                                        // update_apk is the launcher passed on for the
                                                        // install step; only dialog errors are surfaced,
                                                        // through an error dialog.
                                                        dlg.NewVersionDialog(contextMyActivity, db, message_info.toString(), appNotes_Force, "", GENESIS.CURRENT_APPID, contextMyActivity.update_apk, new DialogUtils.DialogListenerCallback() {
                                                            @Override
                                                            public void onError(Throwable e) {
                                                                dlg.ErrorDialog(e.getMessage());
                                                            }

                                                            @Override
                                                            public void onClose() {

                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        } catch (Exception exception) {
                                            dlg.ErrorDialog(exception.getMessage());
                                        } finally {
                                            // Runs on every exit from the try, including the
                                            // requireNonNull failures above, so the database
                                            // handle is not left open.
                                            db.close();
                                        }
                                        break;
                                    case "WARNING":
                                        String TITLE_WARNING = intent.getStringExtra("TITLE");
                                        String BODY_WARNING = intent.getStringExtra("BODY");

                                        dlg.WarningDialog(false, TITLE_WARNING, BODY_WARNING, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        break;
                                    case "DANGER":
                                        String TITLE_DANGER = intent.getStringExtra("TITLE");
                                        String BODY_DANGER = intent.getStringExtra("BODY");

                                        dlg.ErrorDialog(false, TITLE_DANGER, BODY_DANGER, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        break;

                                }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Registers the Rabbit receiver only when setting 89 is "Y"; on API 33 and above
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Called from onResume.
     */
    void RegisterReceiver() {
        try {
            /*Check in settings if the following option is supported*/
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 89).equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("rabbit_trigger");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(RabbitReceiver, filter, RECEIVER_NOT_EXPORTED);
                else
                    registerReceiver(RabbitReceiver, filter);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Uses the same setting 89 check as RegisterReceiver so it only unregisters what was
     * registered; if the setting changed between onResume and onPause, unregisterReceiver throws
     * IllegalArgumentException and the catch absorbs it.
     */
    void unregisterReceiver() {
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 89).equalsIgnoreCase("Y"))
                unregisterReceiver(RabbitReceiver);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //endregion

    public void SSE_startCloseTimer() {
        // Posts a runnable that, after SSE_TIMEOUT ms, cancels the stream, queues a "Timeout
        // Connection" error dialog and dismisses SSE_WINDOW. SSE_cancelCloseTimer removes
        // whichever runnable SSE_TR holds at that time, so it must be called before the deadline
        // to keep the connection open.
        try {
            Log.e("SSE_START", "Start");

            SSE_COUNT = SSE_TIMEOUT;

            SSE_TR = () -> {
                try {
                    Log.d(SSE_TAG, "Timeout reached, closing connection");

                    // Close the EventSource connection
                    EventSource es = SSE_ES;
                    if (es != null) {
                        es.cancel();
                        SSE_ES = null;
                    }

                    // Only call dlg.ErrorDialog from the UI thread
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            dlg.ErrorDialog("Timeout Connection");
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    });

                    // Dismiss the dialog if it exists
                    GenesisDialog wd = SSE_WINDOW;
                    if (wd != null) {
                        wd.dismiss();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            };
            // The delay is counted from this call, so with the default 120000 ms the runnable
            // fires two minutes later.
            SSE_HANDLER.postDelayed(SSE_TR, SSE_TIMEOUT);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Removes only the runnable currently in SSE_TR and clears the field; with no timer pending it
     * does nothing.
     */
    public void SSE_cancelCloseTimer() {
        try {
            if (SSE_TR != null) {
                SSE_HANDLER.removeCallbacks(SSE_TR);
                SSE_TR = null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //region "DEFAULTS"
    @SuppressLint("SourceLockedOrientationActivity")
    public void Binding() {
        // Fills the context fields, sizes the layout for small tablets or small screens, sets
        // status-bar text colour, applies setting 918 (keep screen on) and setting 939 (hide soft
        // keyboard), creates the helpers, then fetches location and resets connection globals on a
        // background thread so the caller is not held up.
        try {
            context = this;
            contextActivity = this;
            contextMyActivity = this;

            if (DisplayUtils.isSmallTablet(this))
                DisplayUtils.adjustForSmallTablet(this);
            else
                DisplayUtils.adjustForSmallScreen(this);

            // This overload switches to the by-page status colour from API 33, while the landscape
            // overload below switches from API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Utils.StatusTextColorByPage(this);
            else
                Utils.StatusTextColor(this);

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 918).equalsIgnoreCase("Y"))
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 939).equalsIgnoreCase("Y")) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            dlg = new DialogUtils(contextActivity);
            lcd = new LCDUtil(contextActivity);
            updateUtil = new UpdateUtil(contextActivity);

            // Location fetch and ResetGlobals run together on one thread; ResetGlobals is skipped
            // when no connection object exists yet.
            new Thread(() -> {
                try {
                    GENESIS.GetLocation(this);

                    if (GENESIS.connection != null)
                        GENESIS.connection.ResetGlobals();
                } catch (Throwable e) {
                    e.fillInStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Same setup as Binding() except that window flags and orientation come from Utils.WindowFlags
     * with the LANDSCAPE argument, and setting 918 is not read here.
     */
    public void Binding(boolean LANDSCAPE) {
        try {
            context = this;
            contextActivity = this;
            contextMyActivity = this;

            if (DisplayUtils.isSmallTablet(this))
                DisplayUtils.adjustForSmallTablet(this);
            else
                DisplayUtils.adjustForSmallScreen(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                Utils.StatusTextColorByPage(this);
            else
                Utils.StatusTextColor(this);

            Utils.WindowFlags(this, LANDSCAPE);

            dlg = new DialogUtils(contextActivity);
            lcd = new LCDUtil(contextActivity);
            updateUtil = new UpdateUtil(contextActivity);

            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 939).equalsIgnoreCase("Y"))
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            new Thread(() -> {
                try {
                    GENESIS.GetLocation(this);

                    if (GENESIS.connection != null)
                        GENESIS.connection.ResetGlobals();
                } catch (Throwable e) {
                    e.fillInStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Both cancels run before the enqueue, so any earlier MQTT work under that tag or name is
     * stopped. KEEP keeps only work that is still pending or running, and cancelled work counts as
     * finished, so the fresh 15-minute request replaces it. 15 minutes is WorkManager's minimum
     * periodic interval; retries back off exponentially from one minute.
     */
    public void IniMQTT(Class<?> parent) {
        try {
            try {
                // Each cancel has its own try so a failure in one still lets the other and the
                // enqueue run.
                WorkManager.getInstance(context).cancelAllWorkByTag("MQTTWorker");
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            try {
                WorkManager.getInstance(context).cancelUniqueWork("MQTTWorker");
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            PeriodicWorkRequest periodicWork =
                    new PeriodicWorkRequest.Builder(MqttWorker.class, 15, TimeUnit.MINUTES)
                            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                            .build();

            WorkManager.getInstance(context).
                    enqueueUniquePeriodicWork(
                            "MQTTWorker",
                            ExistingPeriodicWorkPolicy.KEEP,
                            periodicWork);
        } catch (Throwable e) {
            e.fillInStackTrace();
        }

        // The static parent class is overwritten on every call, but the running service's
        // PARENT_CLASS is set only while it is null, so the first class passed in stays in the
        // service.
        try {
            //Set Singleton's Parent Class Reference
            GENESIS.NOTIFICATION_PARENT_CLASS = parent;

            if (GENESIS.mqttServiceHelper != null) {
                if (GENESIS.mqttServiceHelper.myService != null) {
                    if (GENESIS.mqttServiceHelper.myService.PARENT_CLASS == null)
                        GENESIS.mqttServiceHelper.myService.setParentClass(parent);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Same cancel-then-enqueue sequence as IniMQTT for AdvertWorker: every 15 minutes, exponential
     * backoff from one minute, with any earlier AdvertWorker work cancelled first.
     */
    public void IniAdvertService() {
        try {
            try {
                WorkManager.getInstance(context).cancelAllWorkByTag("AdvertWorker");
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            try {
                WorkManager.getInstance(context).cancelUniqueWork("AdvertWorker");
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            PeriodicWorkRequest periodicWork =
                    new PeriodicWorkRequest.Builder(AdvertWorker.class, 15, TimeUnit.MINUTES)
                            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                            .build();

            WorkManager.getInstance(context).
                    enqueueUniquePeriodicWork(
                            "AdvertWorker",
                            ExistingPeriodicWorkPolicy.KEEP,
                            periodicWork);

        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }


    //endregion

    @Override
    protected void onDestroy() {
        // Teardown unbinds the scanner service before shutting down the single-thread executor;
        // each part has its own try so a failure in one does not skip the rest.
        super.onDestroy();

        try {
            unbindScannerService();
            ((ExecutorService) executor).shutdown();
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        try {
            EventSource sseEs = SSE_ES;
            if (sseEs != null) {
                sseEs.cancel();
            }
            // Passing null removes every callback and message on the SSE handler, including a
            // pending close timer; SSE_cancelCloseTimer below then clears SSE_TR.
            SSE_HANDLER.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            SSE_cancelCloseTimer();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //region "Scanning"

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both volume keys are consumed on press and release, but a scan starts only on ACTION_UP,
        // so one press gives one scan and the system volume never changes on these screens; other
        // keys go to the default dispatch.
        boolean handled;
        try {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_UP) {
                        ScanBarcode();
                    }
                    handled = true;
                    break;
                default:
                    handled = super.dispatchKeyEvent(event);
                    break;
            }

            return handled;
        } catch (Exception e) {
            Toast.makeText(contextActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Builds ZXing scan options from settings 24 (prompt), 22 (beep) and 23 (orientation lock);
     * "Y" (ignoring case) turns beep or lock on. An empty format list means all code types are
     * accepted.
     */
    public void ScanBarcode_zxing(Collection<String> _BARCODE_FORMATS) {
        try {

            String PROMPT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 24);
            PROMPT = Utils.ValidateValue(PROMPT, "Scan a Barcode/QRCode");

            String BEEP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 22);
            BEEP = Utils.ValidateValue(BEEP, "N");

            String ROTATE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 23);
            ROTATE = Utils.ValidateValue(ROTATE, "N");

            ScanOptions options = new ScanOptions();

            if (!_BARCODE_FORMATS.isEmpty())
                options.setDesiredBarcodeFormats(_BARCODE_FORMATS);
            else
                options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);

            options.setPrompt(PROMPT);
            options.setBeepEnabled(BEEP.equalsIgnoreCase("Y"));
            options.setOrientationLocked(ROTATE.equalsIgnoreCase("Y"));

            barcodeLauncher.launch(options);
        } catch (Exception e) {
            Toast.makeText(contextActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the ML Kit scan screen with the raw BARCODE_FORMATS string; its result comes back
     * through ScannerLauncher.
     */
    public void ScanBarcode_MLKIT() {
        try {
            Intent intent = new Intent(contextActivity, MLKITActivity.class);

            intent.putExtra("BARCODE_FORMATS", BARCODE_FORMATS);

            ScannerLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(contextActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registered in a field initializer, which runs while the activity is constructed, meeting the
     * AndroidX rule that launchers be registered before the activity is started.
     */
    final ActivityResultLauncher<Intent> ScannerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            try {
                                // Only RESULT_OK with a non-empty SCAN_CODE reaches the listener;
                                // a cancelled scan or an empty code does nothing.
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                    // Handle successful result
                                    Intent data = result.getData();
                                    if (data != null) {
                                        // Process the result data
                                        Bundle bundle = data.getExtras();

                                        String SCAN_CODE = "";
                                        String SCAN_FORMAT = "";
                                        if (bundle != null) {
                                            if (bundle.containsKey("SCAN_CODE"))
                                                SCAN_CODE = bundle.getString("SCAN_CODE");

                                            if (bundle.containsKey("SCAN_FORMAT"))
                                                SCAN_FORMAT = bundle.getString("SCAN_FORMAT");
                                        }

                                        // If the extras hold SCAN_CODE with a null value,
                                        // requireNonNull throws here and the catch drops the
                                        // result.
                                        if (!Objects.requireNonNull(SCAN_CODE).isEmpty()) {
                                            if (scanListener != null)
                                                // Notify the listener with the scan result
                                                scanListener.onScanCompleted(SCAN_CODE, SCAN_FORMAT);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                    }
            );

    /**
     * ZXing returns null contents when the user backs out, so that case shows "Scanner Cancelled"
     * instead of calling the listener.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(
            new ScanContract(),
            result -> {
                if (result.getContents() == null) {
                    Toast.makeText(contextActivity, "Scanner Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    /*GET BARCODE FORMAT NAME*/
                    if (this.scanListener != null)
                        // Notify the listener with the scan result
                        this.scanListener.onScanCompleted(result.getContents(), result.getFormatName());
                }
            });

    /**
     * Passed to the download and new-version dialog code as the launcher for the install step; its
     * result callback does nothing.
     */
    public final ActivityResultLauncher<Intent> update_apk = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    /**
     * Uses the Sunmi hardware scanner once its service interface is connected, and the camera
     * otherwise; before the service connects, a scan request therefore goes to the camera.
     */
    public void ScanBarcode() {
        try {
            if (Sumni_scanInterface != null)
                onScan(null);
            else
                ScanCameraBarcode();
        } catch (Exception e) {
            Toast.makeText(contextActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    public void ScanCameraBarcode() {
        try {
            // Any engine value other than exactly "ZXING_E" (case-sensitive) opens the ML Kit
            // screen.
            String CAMERA_BARCODE_ENGINE = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 20), "MLKIT");

            if (CAMERA_BARCODE_ENGINE.equals("ZXING_E")) {
                String APP_BARCODE_FORMATS = BARCODE_FORMATS;
                // Subclass formats take priority; only an empty BARCODE_FORMATS falls back to
                // setting 28.
                if (APP_BARCODE_FORMATS.isEmpty())
                    APP_BARCODE_FORMATS = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 28);

                String[] barcode_formats = APP_BARCODE_FORMATS.split(",");

                Collection<String> SUPPORTED_BARCODE_FORMATS = new ArrayList<>();

                // Maps the app's format names to ZXing names, ignoring case, and drops empty or
                // unknown entries. Example: "ean13,,QR,UPCA" yields [EAN_13, QR_CODE]; "UPCA"
                // alone yields an empty list, which ScanBarcode_zxing treats as all code types.
                for (String barcode_format : barcode_formats) {
                    if (barcode_format.isEmpty())
                        continue;

                    if (barcode_format.equalsIgnoreCase("EAN13"))
                        SUPPORTED_BARCODE_FORMATS.add("EAN_13");
                    else if (barcode_format.equalsIgnoreCase("CODE128"))
                        SUPPORTED_BARCODE_FORMATS.add("CODE_128");
                    else if (barcode_format.equalsIgnoreCase("CODE93"))
                        SUPPORTED_BARCODE_FORMATS.add("CODE_93");
                    else if (barcode_format.equalsIgnoreCase("CODE39"))
                        SUPPORTED_BARCODE_FORMATS.add("CODE_39");
                    else if (barcode_format.equalsIgnoreCase("QR"))
                        SUPPORTED_BARCODE_FORMATS.add("QR_CODE");
                }

                ScanBarcode_zxing(SUPPORTED_BARCODE_FORMATS);
            } else {
                ScanBarcode_MLKIT();
            }
        } catch (Exception e) {
            Toast.makeText(contextActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Define an interface for the scan result listener
    public interface ScanListener {
        /**
         * Receives the scanned text and a format name; the Sunmi broadcast path passes an empty
         * format.
         */
        void onScanCompleted(String scanResult, String scanFormat);
    }

    // Declare a listener variable
    private ScanListener scanListener;

    // Method to set the scan result listener
    public void setOnScanListener(ScanListener listener) {
        // Only one listener is held; a later call replaces the earlier one, and null turns scan
        // delivery off.
        this.scanListener = listener;
    }

    //endregion

    public void SetDeviceDefaults(hubDB db) {
        // On devices flagged "Y" as Sunmi, writes fixed values to parameters 30, 912 and 913; a
        // null database or any other flag leaves parameters unchanged.
        try {
            if (db != null) {
                if (GENESIS.IS_SUNMI_DEVICE.equalsIgnoreCase("Y")) {
                    db.updateAppParam("SYS", "SYS", 30, "SUNMI");
                    db.updateAppParam("SYS", "SYS", 912, "120");
                    db.updateAppParam("SYS", "SYS", 913, "40");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    //region "Sunmi Support"
    public void iniSunmiScanner() {
        // Binding goes ahead when the Sunmi flag is empty, meaning not yet known, or "Y"; any
        // other value such as "N" skips it. Example: on a first run with an empty flag the bind is
        // tried, and a successful connection then sets the flag to "Y".
        if (!GENESIS.IS_SUNMI_DEVICE.isEmpty() && !GENESIS.IS_SUNMI_DEVICE.equalsIgnoreCase("Y"))
            return;

        bindScannerService();
    }

    /**
     * Main-thread handler used only for the doScanInterface polling; unbindScannerService clears
     * all its callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread keeps the Sunmi scan and stop calls off the UI thread and runs them in the
     * order submitted; onDestroy shuts it down.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * True once bindService has been called without throwing, whether or not the service has
     * connected yet; unbindScannerService checks it so unbindService is called only after a bind.
     */
    private boolean scannerBound = false;

    public static final String TAG = "Scan-Test";
    public static final String DATA = "data";
    /**
     * Action of the broadcast the Sunmi scanner sends with each decoded code; the text is in the
     * DATA extra.
     */
    public static final String ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";


    /**
     * Set when the scanner service connects and cleared on disconnect or unbind; ScanBarcode and
     * the executor tasks check it to decide whether the hardware scanner can be used.
     */
    public IScanInterface Sumni_scanInterface;

    /**
     * Delivers each hardware-scanned code to the scan listener with an empty format; registered in
     * onResume and unregistered in onPause.
     */
    private final BroadcastReceiver brSumniScanner = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (ACTION_DATA_CODE_RECEIVED.equals(intent.getAction())) {
                    String data = intent.getStringExtra(DATA);
                    Log.d(TAG, "onReceive: " + data);

                    if (scanListener != null)
                        // Notify the listener with the scan result
                        scanListener.onScanCompleted(data, "");
                }
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Skips binding when the device is known not to be Sunmi or when the interface is already
     * connected. startService is called before bindService, and BIND_AUTO_CREATE creates the
     * service if it is not running; the interface arrives later through connSumniScanner.
     */
    private void bindScannerService() {
        try {
            if ((!GENESIS.IS_SUNMI_DEVICE.isEmpty() && !GENESIS.IS_SUNMI_DEVICE.equalsIgnoreCase("Y")) || Sumni_scanInterface != null)
                return;

            Intent intent = new Intent();
            intent.setPackage("com.sunmi.scanner");
            intent.setAction("com.sunmi.scanner.IScanInterface");

            startService(intent);
            bindService(intent, connSumniScanner, Context.BIND_AUTO_CREATE);
            scannerBound = true;
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }


    private void unbindScannerService() {
        try {
            // Clears any pending doScanInterface poll first so it cannot keep re-posting after
            // unbinding.
            mHandler.removeCallbacksAndMessages(null);

            try {
                if (scannerBound) {
                    unbindService(connSumniScanner);
                    scannerBound = false;
                    Sumni_scanInterface = null;
                }
            } catch (Throwable ex) {
                ex.fillInStackTrace();
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Connection callbacks for the Sunmi scanner service; a successful connect also marks the
     * device as Sunmi for later checks.
     */
    private final ServiceConnection connSumniScanner = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                GENESIS.IS_SUNMI_DEVICE = "Y";

                Sumni_scanInterface = IScanInterface.Stub.asInterface(service);

                Log.i(TAG, "Scanner Service Connected!");
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        }

        // On disconnect only the interface is cleared; scannerBound stays true, so a later
        // unbindScannerService still calls unbindService.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                Log.e(TAG, "Scanner Service Disconnected!");

                Sumni_scanInterface = null;
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Runs the task at once when the scanner interface is connected; otherwise it starts a bind
     * and checks every 200 ms, re-posting itself with no limit until the interface appears. Only
     * unbindScannerService, which clears all mHandler callbacks, stops a pending check.
     */
    private void doScanInterface(Runnable runnable) {
        try {
            if (Sumni_scanInterface == null) {
                bindScannerService();
                // Poll until the scanner service is bound, then run
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Sumni_scanInterface != null) {
                                runnable.run();
                            } else {
                                mHandler.postDelayed(this, 200);
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }, 200);
            } else {
                runnable.run();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    @Override
    protected void onResume() {
        // The Rabbit receiver is registered before the Sunmi check so it is active on every
        // device.
        super.onResume();
        RegisterReceiver();

        try {
            // Devices known not to be Sunmi return here, so the scan receiver is registered only
            // on Sunmi or not-yet-known devices.
            if (!GENESIS.IS_SUNMI_DEVICE.isEmpty() && !GENESIS.IS_SUNMI_DEVICE.equalsIgnoreCase("Y"))
                return;


            // RECEIVER_EXPORTED is used on API 33 and above because the scan broadcasts come from
            // the Sunmi scanner package, not from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(brSumniScanner, new IntentFilter(ACTION_DATA_CODE_RECEIVED), RECEIVER_EXPORTED);
            else
                registerReceiver(brSumniScanner, new IntentFilter(ACTION_DATA_CODE_RECEIVED));
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();

        try {
            // On devices where onResume skipped registration this throws IllegalArgumentException,
            // which the catch absorbs, and the stop task below is then not queued.
            unregisterReceiver(brSumniScanner);

            // Stops any running hardware scan on the executor thread; it does nothing when the
            // scanner interface is not connected.
            executor.execute(() -> {
                try {
                    if (Sumni_scanInterface != null) {
                        Sumni_scanInterface.stop();
                    }
                } catch (Throwable e) {
                    e.fillInStackTrace();
                }
            });
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Starts a hardware scan on the executor thread; the decoded code arrives later through
     * brSumniScanner, not as a return value. The View argument is unused, so the method can be
     * called with null, as ScanBarcode does.
     */
    public void onScan(View view) {
        try {
            executor.execute(() -> {
                try {
                    if (Sumni_scanInterface != null) {
                        Sumni_scanInterface.scan();
                    }
                } catch (Throwable e) {
                    e.fillInStackTrace();
                }
            });
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Same executor pattern as onScan, asking the Sunmi scanner to stop; it does nothing when the
     * interface is not connected.
     */
    public void onStop(View view) {
        try {
            executor.execute(() -> {
                try {
                    if (Sumni_scanInterface != null) {
                        Sumni_scanInterface.stop();
                    }
                } catch (Throwable e) {
                    e.fillInStackTrace();
                }
            });
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    //endregion
}
