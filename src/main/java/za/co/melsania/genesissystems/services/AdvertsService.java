/*
 * A bound and startable service that plays advert images and videos on a second display through a
 * MovieActivity presentation. onCreate builds the presentation only when more than one display
 * exists. PlayAdverts loads today's adverts from the local database and playSequentially plays
 * them one at a time, each step on a new thread, advancing from the presentation's completion
 * callbacks and restarting from a fresh query at the end of the list. Playback can be driven by
 * PLAY and STOP intents or directly through the binder. Shared state is the advert list, the
 * account and the session, all replaced on each PlayAdverts call.
 */
package za.co.melsania.genesissystems.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AdsDisplay;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.MovieActivity;

public class AdvertsService extends Service {
    private static final String TAG = "AdvertsService";
    // Binder given to clients
    private final IBinder binder = new ServiceBinder();
    /**
     * Local database helper, created in onCreate, that supplies the advert list for each play
     * cycle.
     */
    private hubDB myDB;
    /**
     * Replaced on every PlayAdverts call while playback threads read it by index.
     */
    List<AdsDisplay> ads_list = new ArrayList<>();
    /**
     * Stays null when there is no second display; every playback path checks it first.
     */
    MovieActivity presentation;
    /**
     * Starts empty so that the length checks in onStartCommand still work when no DisplayManager
     * was obtained.
     */
    private Display[] displays = new Display[0];
    /**
     * Remembered so that the end-of-list restart can query again with the same account.
     */
    private String ACCOUNT = "";
    /**
     * Set in PlayAdverts before any playback thread starts, and read by those threads for
     * IN_TRANSACTION.
     */
    private LOCAL_SESSION session;

    @Override
    public void onCreate() {
        super.onCreate();
        myDB = new hubDB(this);

        try {
            DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {
                displays = displayManager.getDisplays();

                // The presentation goes on the second display returned by getDisplays; with only
                // one display nothing is created.
                if (displays.length > 1) {
                    Display display = displays[1];
                    presentation = new MovieActivity(this, display);
                } else {
                    Log.e(TAG,"No Displays");
                }
            } else {
                Log.e(TAG,"Whoops...no manager");
            }
        }catch (Exception e){e.fillInStackTrace();}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Commands are ignored without a second display, the same case in which presentation
            // is null.
            if (displays.length > 1) {
                if(intent != null){
                    String action = intent.getAction();
                    // If the ACCOUNT extra is absent this is null, and PlayAdverts stores it as
                    // the account.
                    String account = intent.getStringExtra("ACCOUNT");

                    // PLAY and STOP are checked separately; any other action, or a null one, does
                    // nothing.
                    if("PLAY".equals(action)){PlayAdverts(account);}
                    if("STOP".equals(action)){StopAdverts();}
                }
            }
        }catch (Exception e){e.fillInStackTrace();}

        return START_STICKY;  // return START_STICKY to restart the service if it gets stopped
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Nothing happens unless a presentation exists, the setting read by Utils.Number_Map_String
     * with key 951 equals Y ignoring case, and the session is not in a transaction.
     */
    public void PlayAdverts(String account) {
        try {
            ACCOUNT = account;
            if(presentation != null){
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 951).equalsIgnoreCase("Y")){
                    // A new session is made on each cycle, so IN_TRANSACTION reflects the current
                    // state.
                    session = new LOCAL_SESSION(this);
                    String today = GENESIS.dateFormat.format(new Date());
                    // Today's date, formatted with GENESIS.dateFormat, is passed as both date
                    // bounds; company and branch come from GENESIS.CurrentProfile.
                    ads_list = myDB.searchAdsDisplay(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, ACCOUNT, today, today, "", 0, 0);
                    if (!session.IN_TRANSACTION) {
                        presentation.show();

                        try {
                            if (!ads_list.isEmpty()) {
                                playSequentially(0);
                            }else{
                                // With no adverts for today the presentation is dismissed right
                                // after being shown, and the loop ends until PlayAdverts is called
                                // again.
                                presentation.dismiss();
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e){Log.e(TAG, "PlayAdverts failed", e);}
    }


    /**
     * Plays the item at index, then moves on from its completion callback. Each call starts its
     * own thread and returns at once. Example with three adverts: indexes 0, 1 and 2 play in turn,
     * then index 3 fails the guard, which dismisses the presentation and calls PlayAdverts to
     * reload the list and start again at 0.
     */
    private void playSequentially(int index) {
        try {
            // At the end of the list the whole cycle restarts, so database changes are picked up
            // on each pass.
            if (index >= ads_list.size()) {
                Log.e("MOVIE-ACTIVITY","PLAYING:RESET");
                presentation.dismiss();
                PlayAdverts(ACCOUNT);
                return;
            }

            new Thread(() -> {
                try{
                    // If a transaction has started since PlayAdverts ran, this step does nothing
                    // and the chain ends here.
                    if (!session.IN_TRANSACTION) {

                        // This only logs; playback continues even when the presentation is not
                        // showing.
                        if(presentation == null || !presentation.isShowing()){
                            Log.e("MOVIE-ACTIVITY","PLAYING:STOPPED");
                        }

                        // Checked again because another PlayAdverts call may have replaced
                        // ads_list since this index was chosen.
                        if(index < ads_list.size()){
                            AdsDisplay display = ads_list.get(index);
                            Log.e("MOVIE-ACTIVITY","PLAYING:"+display.DESCRIPTION);
                            // Only IMAGE and VIDEO are handled; any other TYPE matches no case, so
                            // no next step is started and the chain stops at that item.
                            switch (display.TYPE) {
                                case "IMAGE":
                                    // IMAGES ====================================================================================================
                                    if (display.LIVE.equalsIgnoreCase("Y")) {
                                        if (!display.URL.isEmpty()) {
                                            // The image is shown for TIMEOUT_SECONDS. The next
                                            // item plays only when key 0 of the result equals 0;
                                            // any other code, or onActionError, is only logged,
                                            // and the sequence stops on this item.
                                            presentation.updateImage(display.URL,display.TIMEOUT_SECONDS, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> result) {
                                                    if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                                        playSequentially(index + 1);
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + Utils.Number_Map_String(result,1));
                                                    }
                                                }

                                                @Override
                                                public void onActionError(Throwable errorMessage) {
                                                    if(errorMessage != null){
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + errorMessage.getMessage());
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR: IMAGE");
                                                    }

                                                }
                                            });
                                        } else {
                                            Log.e("MOVIE-ACTIVITY","PLAYING:SKIP");
                                            playSequentially(index + 1);
                                        }
                                    } else {
                                        if (!display.LOCAL_PATH.isEmpty()) {
                                            // Same rule as the live branch, using the local file
                                            // path instead of the URL.
                                            presentation.updateImage(display.LOCAL_PATH,display.TIMEOUT_SECONDS, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> result) {
                                                    if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                                        playSequentially(index + 1);
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + Utils.Number_Map_String(result,1));
                                                    }
                                                }

                                                @Override
                                                public void onActionError(Throwable errorMessage) {
                                                    if(errorMessage != null){
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + errorMessage.getMessage());
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR: IMAGE");
                                                    }

                                                }
                                            });
                                        } else {
                                            Log.e("MOVIE-ACTIVITY","PLAYING:SKIP");
                                            playSequentially(index + 1);
                                        }
                                    }
                                    break;

                                // Videos follow the same LIVE and empty-source rules as images.
                                case "VIDEO":
                                    // VIDEOS ====================================================================================================
                                    if (display.LIVE.equalsIgnoreCase("Y")) {
                                        if (!display.URL.isEmpty()) {
                                            // No timeout is passed for videos, so the callback
                                            // alone decides when to advance, with the same rule on
                                            // result key 0.
                                            presentation.updateVideo(display.URL, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> result) {
                                                    // Key 1 of the result is logged on every completion,
                                                    // whether or not playback advances.
                                                    Log.e("MOVIE-ACTIVITY","VIDEO:"+Utils.Number_Map_String(result,1));
                                                    if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                                        playSequentially(index + 1);
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + Utils.Number_Map_String(result,1));
                                                    }
                                                }

                                                @Override
                                                public void onActionError(Throwable errorMessage) {
                                                    if(errorMessage != null){
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + errorMessage.getMessage());
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR: VIDEO");
                                                    }
                                                }
                                            });
                                        } else {
                                            Log.e("MOVIE-ACTIVITY","PLAYING:SKIP");
                                            playSequentially(index + 1);
                                        }
                                    } else {
                                        if (!display.LOCAL_PATH.isEmpty()) {
                                            // Local video path; on a nonzero result code or an
                                            // error this step only logs and nothing further plays.
                                            presentation.updateVideo(display.LOCAL_PATH, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> result) {
                                                    if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                                        playSequentially(index + 1);
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + Utils.Number_Map_String(result,1));
                                                    }
                                                }

                                                @Override
                                                public void onActionError(Throwable errorMessage) {
                                                    if(errorMessage != null){
                                                        Log.e("MOVIE-ACTIVITY", "ERR:" + errorMessage.getMessage());
                                                    }else{
                                                        Log.e("MOVIE-ACTIVITY", "ERR: VIDEO");
                                                    }

                                                }
                                            });
                                        } else {
                                            Log.e("MOVIE-ACTIVITY","PLAYING:SKIP");
                                            playSequentially(index + 1);
                                        }
                                    }
                                    break;
                            }
                        }else{
                            Log.e("MOVIE-ACTIVITY","ERROR:LIST");
                            // Reached when the list has shrunk below this index: the presentation
                            // is dismissed and the cycle restarts from a new query.
                            presentation.dismiss();
                            PlayAdverts(ACCOUNT);
                        }

                    }
                }catch (Exception e){Log.e(TAG, "Advert playback failed", e);}
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Calls stopLoopAds on a background thread and leaves the presentation showing; only onDestroy
     * also dismisses it.
     */
    public void StopAdverts() {
        try {
            new Thread(() -> {
                try{
                    if (presentation!=null){presentation.stopLoopAds();}
                }catch (Exception e){e.fillInStackTrace();}
            }).start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The loop is stopped before the presentation is dismissed.
            if (presentation != null) {presentation.stopLoopAds();presentation.dismiss();}
        }catch (Exception e){e.fillInStackTrace();}
    }


    // Class for clients to access the service
    public class ServiceBinder extends Binder {
        /**
         * Package-private, so only classes in this package, such as AdvertWorker, can reach the
         * service instance through the binder.
         */
        AdvertsService getService() {
            return AdvertsService.this;
        }
    }

}
