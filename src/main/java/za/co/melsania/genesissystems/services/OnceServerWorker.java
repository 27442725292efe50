/*
 * A one-time WorkManager job that runs the app's local and server triggers, uploads their results,
 * stamps the run time and reloads the shared system settings. doWork calls RunTrigger and then
 * RefreshActivity, which sends a "server_trigger" broadcast only when the ServiceTask flagged a
 * refresh. Every run, even a failed one, ends by asking the MQTT helper to publish status and by
 * closing this worker's hubDB.
 */
package za.co.melsania.genesissystems.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.db.hubDB;

public class OnceServerWorker extends Worker {
    private Context mContext;
    private LOCAL_SESSION mySession;
    private hubDB myDB;
    ServiceTask svrTask ;
    public OnceServerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            mContext = context;
            mySession=new LOCAL_SESSION(mContext);
            svrTask=new ServiceTask(mContext);

            // myDB is still null at this point, so this call has no effect.
            CloseAllDB();
            //DB Config
            if (myDB == null) {
                myDB = new hubDB(context);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            CloseAllDB();
        }
    }
    void CloseAllDB(){
        try{
            if( myDB!=null){
                myDB.close();
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    void RunTrigger(){
        try {

            Log.i("GENESIS-SYSTEMS", "START: Server Check Once[" + GENESIS.DTO.format(new Date())+"]");
            String API_LICENSE_SKIP;
            String CURRENT_USERCODE;
            //Restart
            if (GENESIS.NeedsRestart() || GENESIS.connection==null){
                // A missing connection also forces reinitialisation; if there is still no
                // connection afterwards, the trigger work below is skipped.
                GENESIS.ini(mContext,mySession.APP_ID,mySession.APP_MODULE);
            }
            if (GENESIS.connection!=null) {
                //Close DB
                CloseAllDB();
                //Load Trigger
                if (GENESIS.CurrentProfile!=null){
                    //DELETE TRIGGER
                    myDB.deleteAppTriggerOldSuccess(2);
                    // The global license-skip flag and the user code are overridden only for the
                    // two trigger runs, with "T" used when the user code is empty. They are
                    // restored only when both runs return normally.
                    API_LICENSE_SKIP=GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP="Y";
                    CURRENT_USERCODE= GENESIS.CURRENT_USERCODE;
                    // A null user code throws here, which skips the triggers and goes to the
                    // catch.
                    if (CURRENT_USERCODE.isEmpty()){
                        GENESIS.CURRENT_USERCODE="T";
                    }
                    svrTask.RunLocalTrigger();
                    svrTask.RunServerTrigger();
                    GENESIS.API_LICENSE_SKIP=API_LICENSE_SKIP;
                    GENESIS.CURRENT_USERCODE=CURRENT_USERCODE;
                    //Upload Trigger
                    svrTask.UploadSvrTrig();
                    // Parameter 17 under SYS/SYS records this run's time. The settings reload that
                    // follows picks it up, together with every other stored parameter.
                    myDB.updateAppParam("SYS","SYS",17, GENESIS.DTO.format(new Date()));
                    GENESIS.SYSTEM_SETTINGS = myDB.getAppParamArray("SYS", "SYS");
                    //Clean Net Requests
                    GENESIS.connection.web.CleanNetRequests();
                    Log.i("GENESIS-SYSTEMS", "DONE: Server Check Once [" + GENESIS.DTO.format(new Date())+"]");

                }
            }
            else{
                Log.e("GENESIS-SYSTEMS", "NO CONNECTION");
            }
        }catch (Exception e){
            Log.e("GENESIS-SYSTEMS", String.valueOf(e.getMessage()));
            // On any exception, the shared GENESIS state is reinitialised from the session.
            GENESIS.ini(mContext, mySession.APP_ID,mySession.APP_MODULE);
        }finally {
            try{
                if (GENESIS.mqttServiceHelper!=null){
                    // Runs after success, failure or a skipped run, and lets the helper reconnect
                    // or rebind MQTT when its service is not connected.
                    GENESIS.mqttServiceHelper.publishStatus();
                }
            }catch (Exception e){
                e.fillInStackTrace();
            }
            CloseAllDB();
        }
    }
    void RefreshActivity(){
        try {
            // REFRESH is read from the ServiceTask only after RunTrigger has run its triggers.
            if (svrTask.REFRESH){
                Intent intent = new Intent("server_trigger");
                intent.putExtra("REFRESH", true);
                intent.putExtra("DTO", GENESIS.DTO.format(new Date()));
                // A global broadcast that carries the refresh flag and the formatted time as
                // "DTO".
                mContext.sendBroadcast(intent);
                Log.i("GENESIS-SYSTEMS", "REFRESH: Server POST["+GENESIS.DTO.format(new Date())+"]");
            }else{
                Log.i("GENESIS-SYSTEMS", "REFRESH: [NOT NEEDED] Server");
            }
        }catch (Throwable t){
            t.fillInStackTrace();
        }
    }
    @NonNull
    @Override
    public Result doWork() {
        // The work runs on the worker's background thread and success is returned once the
        // triggers complete. isStopped is checked only before starting.
        try {
            if (!isStopped()) {
                RunTrigger();
                RefreshActivity();
            }
        }catch (Throwable t){
            t.fillInStackTrace();
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Closes the database when WorkManager cancels the work.
        CloseAllDB();
        Log.i("GENESIS-SYSTEMS", "END: ONCE Server Check");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        CloseAllDB();
    }
}
