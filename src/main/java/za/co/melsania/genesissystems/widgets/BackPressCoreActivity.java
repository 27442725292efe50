/*
 * Shows network and server reachability in a logo image and a version label, keeps a presentation
 * on a second display, and gives screens a back button that finishes with a result. Reachability
 * arrives two ways. When system setting 70 is "Y", the broadcast receiver takes "network_status"
 * intents while NetworkCheckService runs. IniStatus and NetStatus instead compute a 0/1/2 code on
 * an io thread and paint it on the main thread. Most paths read curActivity for context, dialogs
 * and the LCD, so it needs assigning before they run. onResume registers the receiver and starts
 * the service, onPause undoes both, and onDestroy also closes myDB and the secondary display.
 */
package za.co.melsania.genesissystems.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.TerminalDisplayActivity;

public class BackPressCoreActivity extends MyAppActivity {

    public LOCAL_SESSION session;
    /**
     * Activity used as the context for colors and drawables, as the holder of dlg and lcd, and as
     * the one Out finishes with a result.
     */
    public MyAppActivity curActivity;
    public hubDB myDB;
    /**
     * Presentation currently on the second display, or null when none is shown;
     * refreshPresentation replaces it when the second display's id changes.
     */
    public TerminalDisplayActivity presentation;
    public DisplayManager displayManager;
    public DisplayManager.DisplayListener displayListener;
    public TextView txtInfo, txtHeader;
    public ImageView imgLogo;
    public TextView vwNetworkStatus;
    /**
     * When false, SetupSecondaryDisplay registers no display listener and updateDisplays never
     * re-shows the presentation.
     */
    public boolean activate_secondary_screen = true;


    /**
     * Maps the two extras to an icon: not connected gives cloud_error, connected without the
     * server gives cloud, and connected with the server gives cloud_ok.
     */
    public final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent == null || intent.getAction() == null) return;
                // Other actions are ignored; the action match ignores case.
                if (!intent.getAction().equalsIgnoreCase("network_status")) return;

                // Both extras default to false, so a bare "network_status" intent paints the error
                // state.
                boolean serverReachable = intent.getBooleanExtra("server_reachable", false);
                boolean connected = intent.getBooleanExtra("connected", false);

                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);
                // default "no network" drawable
                if (connected) {
                    drawable = serverReachable ? ContextCompat.getDrawable(context, R.drawable.cloud_ok_32) : ContextCompat.getDrawable(context, R.drawable.cloud_32);
                }
                // The logo and the status label are updated independently, and either view may be
                // null.
                if (imgLogo != null)
                    imgLogo.setImageDrawable(drawable);

                if (vwNetworkStatus == null)
                    return;

                // The version text is rewritten on every broadcast before its color and icon are
                // set.
                vwNetworkStatus.setText(Utils.fromHtml("Version: " + GENESIS.APP_VERSION));
                // Lack of connection wins over server_reachable, e.g. connected=false with
                // server_reachable=true still paints red.
                if (!connected) {
                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                    return;
                }

                if (serverReachable) {
                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                    return;
                }
                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
            } catch (Exception e) {
                // Any exception ends the update quietly; fillInStackTrace only records the current
                // stack on it.
                e.fillInStackTrace();
            }
        }
    };


    //Sets the status view green when the server is online, accent when only the network is up and red otherwise
    public void IniStatus() {
        try {
            // The new thread only builds the Rx chain. The check itself runs on Schedulers.io(),
            // and observeOn moves onNext to the main thread.
            new Thread(() -> {
                if (vwNetworkStatus == null)
                    return;
                Observable.fromCallable(() -> {
                    //0 = nothing, 1 = Network Connection, 2 = DB Server connection
                    try {
                        // Codes: 0 = no network, 1 = network only, 2 = network and server, and -1
                        // when the check throws.
                        int status = 0;
                        if (Utils.isNetworkConnected(curActivity)) {
                            // IsOnline is consulted only after the device reports a network, so 2
                            // needs both; a null connection yields 1.
                            if (GENESIS.connection != null && GENESIS.connection.IsOnline()) {
                                status = 2;
                            } else status = 1;
                        }
                        return status;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return -1;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Integer status) {
                        // The status view is hidden before the result is painted, whatever the
                        // code.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            if (vwNetworkStatus == null)
                                return;
                            vwNetworkStatus.setText(Utils.fromHtml("Version: " + GENESIS.APP_VERSION));
                            if (status == 1) {
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                                return;
                            }
                            if (status == 2) {
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));

                                return;
                            }
                            // Reached for 0 and -1, so a failed check looks the same as no
                            // network.
                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                        } catch (Exception e) {
                            // Painting errors surface as an error dialog on curActivity.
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
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Runs the same 0/1/2 check as IniStatus but paints only imgLogo, and subscribes directly from
     * the calling thread.
     */
    public void NetStatus() {
        if (imgLogo == null)
            return;
        Observable.fromCallable(() -> {
            //0 = nothing, 1 = Network Connection, 2 = DB Server connection
            try {
                int status = 0;
                if (Utils.isNetworkConnected(curActivity)) {
                    if (GENESIS.connection != null && GENESIS.connection.IsOnline()) {
                        status = 2;
                    } else status = 1;
                }
                return status;
            } catch (Exception e) {
                e.fillInStackTrace();
                return -1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer Status) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // This default covers -1, which matches no case and so shows the error icon.
                    Drawable drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                    switch (Status) {
                        case 0: {
                            //No Connection
                            drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                            break;
                        }
                        case 1: {
                            drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                            break;
                        }
                        case 2: {
                            drawable = ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                            break;
                        }
                    }
                    imgLogo.setImageDrawable(drawable);
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            // Errors from the chain are dropped here, unlike in IniStatus, which shows them in a
            // dialog.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * With the feature on, stores the DisplayManager and listens for display changes. Added and
     * removed displays rebuild the presentation, while a changed display only re-shows it.
     */
    public void SetupSecondaryDisplay() {
        try {
            if (activate_secondary_screen) {
                displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                Display[] mydisplays = displayManager.getDisplays();
                displayListener = new DisplayManager.DisplayListener() {

                    @Override
                    public void onDisplayAdded(int displayId) {
                        refreshPresentation();
                        updateDisplays();
                    }

                    @Override
                    public void onDisplayRemoved(int displayId) {
                        refreshPresentation();
                        updateDisplays();
                    }

                    @Override
                    public void onDisplayChanged(int displayId) {
                        updateDisplays();
                    }
                };
                // A null handler makes the callbacks run on the looper of the registering thread.
                displayManager.registerDisplayListener(displayListener, null);
                refreshPresentation();
            }
            // Runs even with the feature off, which still clears the LCD lines and hides the
            // status view.
            updateDisplays();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Keeps one presentation on the display at index 1. For example, displays [0, 7] put it on 7;
     * if 7 is replaced so the list becomes [0, 9], the old one is dismissed and rebuilt on 9. With
     * one display, it is dismissed and cleared.
     */
    private void refreshPresentation() {
        try {
            // Relies on displayManager from SetupSecondaryDisplay; without it the exception is
            // caught and nothing changes.
            Display[] displays = displayManager.getDisplays();
            if (displays.length > 1) {
                Display secondDisplay = displays[1]; // You can choose which display to use, e.g., displays[1] for the second display.
                if (presentation == null) {
                    // When a new secondary screen is added.
                    presentation = new TerminalDisplayActivity(this, secondDisplay);
                    presentation.show();
                } else {
                    // Same display id means the existing presentation is kept as is.
                    if (presentation.getDisplay().getDisplayId() != secondDisplay.getDisplayId()) {
                        presentation.dismiss();
                        presentation = new TerminalDisplayActivity(this, secondDisplay);
                        presentation.show();
                    }
                }

            } else {
                if (presentation != null) {
                    presentation.dismiss();
                    presentation = null;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Each step has its own try, so a failed dismiss still lets the display listener be
     * unregistered.
     */
    public void CloseSecondaryDisplay(){
        //unregister
        try {
            if(presentation != null){
                presentation.dismiss();
            }
        }catch (Exception e){e.fillInStackTrace();}
        try {
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Re-shows an existing presentation, blanks both LCD text lines on curActivity and hides this
     * activity's status view.
     */
    public void updateDisplays() {
        try {
            if (activate_secondary_screen) {
                if (presentation != null) {
                    // Show the presentation on the secondary display again.
                    presentation.show();
                }
            }
            curActivity.lcd.SetLCDTextLines(new String[]{"", ""});
            dlg.StatusView(false, "");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns RESULT_OK with Status "0" to the caller of curActivity and finishes it; with no
     * curActivity it does nothing.
     */
    public void Out() {
        try {
            if (curActivity != null) {
                Intent data = new Intent();
                data.putExtra("Status", "0");
                curActivity.setResult(RESULT_OK, data);
                curActivity.finish();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Needs a layout with btnBack and txtHeader already set, so it belongs after setContentView;
     * the back button routes to Out.
     */
    public void loadHeader_Controls() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Out();
            }
        });
    }

    public void RegisterNetworkCheck() {
        try {
            // Only "Y", in any case, turns the receiver and service on; any other value leaves
            // both off.
            String network_check = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70); //This is to check if we should use the network check
            if (network_check.equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("network_status");
                // From Android 13, runtime receivers must declare whether they are exported, so
                // the flagged overload is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                else registerReceiver(networkStatusReceiver, filter);
                // The service is started after registration, so its first broadcast has a receiver
                // waiting.
                startService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is matched by the unregister in onPause, which
        // re-reads the same setting.
        RegisterNetworkCheck();
        updateDisplays();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Reads setting 70 again so it unregisters only when RegisterNetworkCheck registered.
            String network_check = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70); //This is to check if we should use the network check
            if (network_check.equalsIgnoreCase("Y")) {
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            String network_check = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70); //This is to check if we should use the network check
            if (network_check.equalsIgnoreCase("Y")) {
                // Stops the service again in case onPause did not, then closes the database and
                // the presentation, each failure caught separately.
                stopService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (myDB != null)
                myDB.close();
        } catch (Exception e) {e.fillInStackTrace();}

        CloseSecondaryDisplay();
    }

}
