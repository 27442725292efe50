/*
 * Base activity that gives screens three shared behaviours: a customer-facing presentation on a
 * second display, a network status indicator, and an exit path that returns a result to the
 * caller. Display setup registers a listener, and its add, remove and change callbacks rebuild and
 * re-show the presentation through refreshPresentation and updateDisplays. When system setting 70
 * is "Y", onResume registers networkStatusReceiver and starts NetworkCheckService, and onPause and
 * onDestroy undo both. NetStatus and IniStatus instead run a one-shot connectivity probe on an IO
 * thread and paint the result on the main thread. The fields curActivity, imgLogo,
 * vwNetworkStatus, session and myDB are public and are not assigned within this class.
 */
package za.co.melsania.genesissystems.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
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

public class CoreActivity extends MyAppActivity {
    /**
     * Activity that Out finishes with a result; the status painters also resolve colours and
     * drawables through it.
     */
    public MyAppActivity curActivity;
    /**
     * Status label that shows the app version, coloured red, accent or green, with a matching
     * cloud icon drawn above the text.
     */
    public TextView vwNetworkStatus;
    /**
     * Logo image that is swapped for a cloud icon reflecting connectivity; both the receiver and
     * NetStatus skip it when it is null.
     */
    public ImageView imgLogo;
    public TextView txtHeader;
    public TextView txtInfo;
    public LOCAL_SESSION session;
    public hubDB myDB;

    //region Dual Display
    // Dual Display
    public DisplayManager displayManager;
    /**
     * Presentation currently shown on the external display, or null when none is attached;
     * refreshPresentation keeps it bound to displays[1].
     */
    public TerminalDisplayActivity presentation;
    public DisplayManager.DisplayListener displayListener;

    /**
     * When activate_secondary_screen is false, no listener is registered and no presentation is
     * created, but updateDisplays still runs.
     */
    public void SetupSecondaryDisplay() {
        try {
            if (activate_secondary_screen) {
                displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
                Display[] tDisplays = displayManager.getDisplays();
                    // Adding or removing a display can change which display sits at index 1, so
                    // those callbacks rebuild the presentation first; a change only re-shows it
                    // and resets the line display.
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
                    // A null handler makes the callbacks arrive on the looper of the thread that
                    // calls this method.
                    displayManager.registerDisplayListener(displayListener, null);
                    // Covers an external display that was already attached before the listener
                    // existed.
                    refreshPresentation();
            }
            // Sits outside the if, so the line display and status view are reset even without a
            // second screen.
            updateDisplays();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    private void refreshPresentation() {
        try {
            // Check for external display
            Display[] displays = displayManager.getDisplays();
            // Index 0 is the built-in display, so the second entry is used. Example: unplug the
            // external screen and the list drops to one entry, so the presentation is dismissed
            // and nulled. Plug one back in and the next call creates a fresh one.
            if (displays.length > 1) { // If >1, external display exists
                Display externalDisplay = displays[1];
                if (presentation == null) {
                    presentation = new TerminalDisplayActivity(this, externalDisplay);
                    presentation.show();
                } else {
                    // The existing presentation is kept while index 1 still has the same display
                    // id; otherwise it is dismissed and rebuilt so it is never left on a display
                    // that is no longer at that index.
                    if(presentation.getDisplay().getDisplayId() != externalDisplay.getDisplayId()){
                        presentation.dismiss();
                        presentation = new TerminalDisplayActivity(this, externalDisplay);
                        presentation.show();
                    }
                }
            } else {
                if(presentation != null) {
                    presentation.dismiss();
                    presentation = null;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Each step has its own try, so a failing dismiss still lets the listener be unregistered;
     * onDestroy calls this last.
     */
    public void CloseSecondaryDisplay(){
        try {
            if (presentation != null) {
                presentation.dismiss();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try {
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Called on resume, after setup and from every display callback, so it has to be safe to
     * repeat. It re-shows the presentation and resets curActivity's line display to two empty
     * lines.
     */
    public void updateDisplays() {
        try {
            if (activate_secondary_screen) {
                if (presentation != null) {
                    presentation.show();
                }
            }
            // If curActivity is null this throws and is caught, and the status view call on the
            // next line is then skipped.
            curActivity.lcd.SetLCDTextLines(new String[]{"", ""});
            dlg.StatusView(false, "");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //endregion

    public boolean activate_secondary_screen = true;


    /**
     * Returns RESULT_OK with a Status extra of "0" to whatever started curActivity, then finishes
     * it. The back key and btnBack both end here, and nothing happens when curActivity is null.
     */
    public void Out() {
        try {
            if (curActivity != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Status", "0");
                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                curActivity.finish();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Must run after a layout containing btnBack and txtHeader is set. If btnBack is absent,
     * findViewById returns null and setting the listener throws, because nothing here catches it.
     */
    public void loadHeader_Controls() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        txtHeader =(TextView) findViewById(R.id.txtHeader);
        btnBack.setOnClickListener((v)->{
            Out();
        });
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver and the service alive
        // only while the screen is in the foreground.
        RegisterNetworkCheck();
        updateDisplays();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Must test the same setting as RegisterNetworkCheck. Unregistering a receiver that
            // was never registered throws IllegalArgumentException, which the catch below takes.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,70).equalsIgnoreCase("Y")) {
                unregisterReceiver(networkStatusReceiver);
                // Stop the Background Service
                Intent connectionIntent = new Intent(this, NetworkCheckService.class);
                stopService(connectionIntent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Handles "network_status" broadcasts that carry connected and server_reachable booleans; a
     * missing extra counts as false, and any other action is ignored.
     */
    public final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent == null) return;
                if (intent.getAction() == null) return;
                if (!intent.getAction().equalsIgnoreCase("network_status")) return;

                boolean isConnected = intent.getBooleanExtra("connected", false);

                boolean serverReachable = intent.getBooleanExtra("server_reachable", false);
                // Icon choice: not connected gives cloud_error_32, connected and reachable gives
                // cloud_ok_32, and connected but unreachable gives cloud_32. Example:
                // connected=true and server_reachable=false pick cloud_32 here and the accent
                // colour below.
                Drawable resourceImage = ContextCompat.getDrawable(context,R.drawable.cloud_error_32);
                if (isConnected) {
                    resourceImage = serverReachable ? ContextCompat.getDrawable(context,R.drawable.cloud_ok_32) : ContextCompat.getDrawable(context,R.drawable.cloud_32);
                }
                if(imgLogo!=null) {
                    imgLogo.setImageDrawable(resourceImage);
                }
                // Label updates stop here when there is no label, after the logo has already been
                // updated.
                if(vwNetworkStatus==null) return;
                vwNetworkStatus.setText(Utils.fromHtml("Version: " + GENESIS.APP_VERSION));
                if(!isConnected) {
                    // Colours and icons come from curActivity rather than the broadcast context; a
                    // null curActivity throws and leaves only the version text updated.
                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                    return;
                }
                if(serverReachable){
                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                }else {
                    vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                    vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Does nothing unless system setting 70 is "Y"; it is paired with the unregister and
     * stopService in onPause.
     */
    public void RegisterNetworkCheck() {
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("network_status");
                // On API 33 and newer the receiver is registered with RECEIVER_EXPORTED; older
                // releases use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }

                Intent connectionIntent =
                        new Intent(this, NetworkCheckService.class);
                // Started on every resume; onPause and onDestroy stop it under the same setting.
                startService(connectionIntent);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * One-shot probe that updates only imgLogo; it is skipped entirely when imgLogo is null.
     */
    public void NetStatus(){
        if(imgLogo!=null) {
            Observable.fromCallable(() -> {
                // Result codes: 0 means no network, 1 means a network but GENESIS.connection is
                // missing or not online, 2 means online, and -1 means the check threw.
                int result_net_status = 0;
                try {
                    // Check Network Connectivity
                    if (Utils.isNetworkConnected(curActivity)) {
                        result_net_status = 1;
                        if (GENESIS.connection != null && GENESIS.connection.IsOnline()) {
                            result_net_status = 2;
                        }
                    }
                    return result_net_status;
                } catch (Exception e) {e.fillInStackTrace();}
                return -1;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {}
                @Override
                public void onNext(Integer progress) {
                    curActivity.dlg.StatusView(false,"");
                    try {
                        Drawable dr = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                        // Codes 0 and -1 match no setting case and keep the cloud_error_32 icon
                        // chosen above.
                        switch (progress) {
                            case 0:
                                // Offline
                                break;
                            case 1:
                                dr = ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                                break;
                            case 2:
                                dr = ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                                break;
                        }
                        // assign drawable to imgLogo!
                        imgLogo.setImageDrawable(dr);
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                @Override
                public void onError(Throwable e) {}
                @Override
                public void onComplete() {}
            });
        }
    }
    /**
     * Same probe and result codes as NetStatus, but it paints vwNetworkStatus. The subscription is
     * made from a new thread, while the check still runs on the IO scheduler and the result
     * arrives on the main thread.
     */
    public void IniStatus(){
        try {
            Thread t = new Thread(() -> {
                if (vwNetworkStatus != null) {
                    Observable.fromCallable(() -> {
                        int result_net_status = 0;
                        try {
                            // Check Network Connectivity
                            if (Utils.isNetworkConnected(curActivity)) {
                                result_net_status = 1;
                                if (GENESIS.connection != null && GENESIS.connection.IsOnline()) {
                                    result_net_status = 2;
                                }
                            }
                            return result_net_status;
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        return -1;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onNext(Integer progress) {
                            curActivity.dlg.StatusView(false, "");
                            try {
                                if (vwNetworkStatus == null) return;
                                vwNetworkStatus.setText(Utils.fromHtml("Version: " + GENESIS.APP_VERSION));
                                // The default branch covers 0 and -1, so both show the error icon
                                // in red.
                                switch (progress) {
                                    default:
                                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_error_32), null, null);
                                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                                        break;
                                    case 1:
                                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_32), null, null);
                                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                                        break;
                                    case 2:
                                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cloud_ok_32), null, null);
                                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                                        break;
                                }
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Exceptions inside the callable are turned into -1, so this only sees
                            // failures outside that try.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            });
            t.start();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Teardown runs in this order: stop NetworkCheckService under setting 70, close the
        // database, then dismiss the presentation and drop the display listener. Each step is
        // guarded, so one failure does not skip the rest.
        super.onDestroy();
        try{
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                Intent connectionIntent = new Intent(this, NetworkCheckService.class);
                stopService(connectionIntent);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try{
            if(myDB!=null){
                myDB.close();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        CloseSecondaryDisplay();
    }
}
