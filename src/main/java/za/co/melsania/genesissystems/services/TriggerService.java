/*
 * A started Android service that holds a server-sent-events stream of device triggers. Each start
 * builds a fresh ServiceTask and calls StartEvent, which stops early without network, initialises
 * GENESIS again if a restart is flagged, builds the stream URL from the current profile and device
 * identity, replaces any earlier client and connects. Events are handed to the main thread, where
 * a CODE of "0" sends each RESULT entry through ServiceTask.ServerTriggerTask and then broadcasts
 * a refresh, while any other code is written to the app log table. When the stream closes, the
 * client reconnects after a delay taken from system setting 18. START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package za.co.melsania.genesissystems.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.sse.EventSource;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.SSEClient;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.ServerTrigger;

public class TriggerService extends Service{
    /**
     * The application context, set on each start and used by StartEvent and the event handler.
     */
    private Context context;

    private LOCAL_SESSION session;
    /**
     * Holds at most one client; a new start replaces it and onDestroy disconnects it.
     */
    SSEClient sseClient;
    ServiceTask svrTask;


    //**************************************************************
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    //**************************************************************


    //**************************************************************
    private hubDB myDB;
    void StartEvent() {
        try {
            session = new LOCAL_SESSION(context);

            //*************************************************************************
            if(!Utils.isNetworkConnected(context)) return;
            // Only a flagged restart triggers initialisation; GENESIS.connection is then used
            // as-is to build the URL.
            if (GENESIS.NeedsRestart()) GENESIS.ini(context, session.APP_ID, session.APP_MODULE);

            CloseAllDB();
            if(myDB==null) myDB = new hubDB(context);
            //*************************************************************************

            //---------------------------------------------------------------------------------
            // SSE CONNECT
            //---------------------------------------------------------------------------------
            int DELAY = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 18));
            if (GENESIS.CurrentProfile != null) {
                String url = GENESIS.connection.ServerURL + "V2/SSE-DEVICETRIGGERS?co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH + "&deviceid=" + GENESIS.DEVICE_ID + "&client=" + GENESIS.CurrentProfile.ServerCode + "&appid=" + GENESIS.CURRENT_APPID;
                Log.d("GENESIS-SYSTEMS", "Server Service URL: " + url);

                // A repeated start replaces the client, so the stream of the one before is closed.
                if (sseClient != null) sseClient.disconnect();
                sseClient = new SSEClient(url, new SSEClient.SSECallback() {
                    @Override
                    public void onEvent(String event, final String data) {
                        try {
                            //EVENT HANDLER
                            new Handler(Looper.getMainLooper()).post(() -> {
                                try {


                                    // Data that is not a JSON object throws here and is only
                                    // logged by the catch below.
                                    JsonObject respObj = JsonParser.parseString(data).getAsJsonObject();
                                    String CODE = Utils.JSON_String(respObj, "CODE");
                                    String MESSAGE = Utils.JSON_String(respObj, "MESSAGE");

                                    // Compared case-insensitively; any CODE other than "0" is
                                    // treated as a server error.
                                    if (CODE.equalsIgnoreCase("0")) {
                                        CloseAllDB();


                                        //--------------------------------------------
                                        JsonArray result = respObj.getAsJsonArray("RESULT");
                                        session = new LOCAL_SESSION(context);
                                        // Triggers are processed in array order, each converted to
                                        // a ServerTrigger before it is run.
                                        for (int i = 0; i < result.size(); i++) {

                                            ServerTrigger svrTrig = JSONObjectConvert.JSON2ServerTrigger(result.get(i).getAsJsonObject());
                                            svrTask.ServerTriggerTask(svrTrig);
                                        }


                                        // Broadcast once per event after all entries, even when
                                        // RESULT is empty.
                                        RefreshActivity();
                                        //--------------------------------------------


                                    }
                                    else {
                                        // Logs a copy of the message wrapped at 150 characters
                                        // alongside the full message.
                                        myDB.createAppLogs("ERROR", "Trigger Service Error", Utils.WrapText(MESSAGE, 150), MESSAGE, "", "");
                                    }

                                } catch (Exception e) {
                                    Log.e("GENESIS-SYSTEMS", "Server Service EVENT ERROR: " + e.getMessage(), e);
                                }
                            });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            try {
                                Log.e("GENESIS-SYSTEMS", "Server Service ERROR: " + throwable.getMessage());
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onClosed() {
                        Log.e("GENESIS-SYSTEMS", "Server Service Closed!");
                        try {
                            // Closes the database helper when the stream ends, before scheduling
                            // the reconnect.
                            myDB.close();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        sseClient.reconnect(DELAY*1000);
                    }


                    @Override
                    public void onOpening(EventSource eventSource, Response response) {
                        try {
                            Log.d("GENESIS-SYSTEMS", "Server Service Ready: " + response.message());
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                    }


                });

            } else Log.e("GENESIS-SYSTEMS", "Server Service ERROR: Missing App Profile");


        } catch (Exception e) {
            Log.e("GENESIS-SYSTEMS", "Server Service SETUP ERROR: " + e.getMessage(), e);
        }

        // Sits outside the setup try, so it connects whatever client sseClient holds even if setup
        // threw; connect failures are swallowed.
        try {if (sseClient != null) sseClient.connect();} catch (Exception e) {e.fillInStackTrace();}
    }
    //**************************************************************


    //**************************************************************
    void RefreshActivity(){ //DATA CHANGES TO REFRESH CURRENT ACTIVITY
        try{
            // Unlike the worker, this broadcasts on every call, without checking a REFRESH flag
            // and without a DTO extra.
            Intent intent = new Intent("server_trigger");
            intent.putExtra("REFRESH",true);
            sendBroadcast(intent);
        }catch (Exception e){e.fillInStackTrace();}
    }
    //**************************************************************



    //**************************************************************
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Allows all operations on the thread onCreate runs on, the main thread that the event
            // handler also uses.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //**************************************************************
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        svrTask = new ServiceTask(context);
        StartEvent();
        return START_STICKY;
    }

    //**************************************************************
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("GENESIS-SYSTEMS", "Server Service DESTROYED");
        // Stops the stream and its reconnects along with the service.
        if (sseClient != null) sseClient.disconnect();
        CloseAllDB();
    }

    //**************************************************************
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only when started.
        return null;
    }
}
