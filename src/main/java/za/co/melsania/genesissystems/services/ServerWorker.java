/*
 * A WorkManager worker that runs one server check per execution and reports whether WorkManager
 * should retry it. doWork clears the failure flag, then calls RunTrigger and RefreshActivity in
 * that order, because RunTrigger's ServiceTask calls set the REFRESH flag that RefreshActivity
 * reads. RunTrigger brings up the shared GENESIS state if needed, runs the local and server
 * triggers with temporary global overrides, restores those globals and uploads triggers. It then
 * stores the check time in system parameter 17 and checks the version and shop devices. Any
 * Throwable it catches sets mFailed, which turns the result into a retry.
 */
package za.co.melsania.genesissystems.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.db.hubDB;

public class ServerWorker extends Worker {

    /**
     * Kept for re-initialising GENESIS and for sending the refresh broadcast.
     */
    private Context mContext;
    /**
     * Supplies APP_ID and APP_MODULE when GENESIS must be initialised again.
     */
    private LOCAL_SESSION session;
    /**
     * One ServiceTask per worker, shared by RunTrigger and RefreshActivity so the REFRESH flag set
     * during the triggers is still there when RefreshActivity reads it.
     */
    ServiceTask svrTask;


    //**************************************************************
    void CloseAllDB() {
        try {
            // The null check covers a constructor that failed before creating myDB. Close errors
            // are swallowed so callers in finally blocks and onStopped continue.
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    //**************************************************************


    //**************************************************************
    private hubDB myDB;
    /**
     * Set only by RunTrigger's catch and read by doWork to choose retry over success.
     */
    private boolean mFailed;
    void RunTrigger(){
        try {
            Log.i("GENESIS-SYSTEMS", "START: Server Check["+ GENESIS.DTO.format(new Date()) +"]");

            // Initialises again when a restart is flagged or no connection exists yet.
            if(GENESIS.NeedsRestart() || GENESIS.connection==null){
                GENESIS.ini(mContext, session.APP_ID, session.APP_MODULE);
            }

            // If there is still no connection, the check is only logged and mFailed stays false,
            // so doWork reports success and no retry is scheduled.
            if(GENESIS.connection!=null){
                CloseAllDB();
                if(GENESIS.CurrentProfile!=null) {
                    // The current values are saved so they can be put back once the triggers have
                    // run; meanwhile the license skip is forced to "Y" and, if no user is set, the
                    // user code becomes "T".
                    String LicSkip = GENESIS.API_LICENSE_SKIP;
                    String CurrentUser = GENESIS.CURRENT_USERCODE;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    if (CurrentUser.isEmpty()) GENESIS.CURRENT_USERCODE = "T";

                    //------------------------------------------------------------
                    //TRIGGER LOCAL
                    //------------------------------------------------------------
                    svrTask.RunLocalTrigger();
                    //------------------------------------------------------------
                    //TRIGGER SERVER
                    svrTask.RunServerTrigger();
                    //------------------------------------------------------------

                    //BRAND2MARKET POST
                    if (GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("S2S")) {
                        // The same formatted date is passed as both date arguments, and this
                        // posting is made only for the S2S profile group.
                        String dt = GENESIS.dateFormat.format(new Date());
                        GENESIS.connection.PARK_GRV_3RD_PARTY(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,"BRAND2MARKET", dt,dt);
                    }

                    //------------------------------------------------------------
                    GENESIS.API_LICENSE_SKIP = LicSkip;
                    // Globals are restored before UploadSvrTrig, so the upload runs with the real
                    // license setting and user code.
                    GENESIS.CURRENT_USERCODE = CurrentUser;

                    //SERVER TRIGGERS POST
                    svrTask.UploadSvrTrig();
                    //------------------------------------------------------------
                    myDB.updateAppParam("SYS", "SYS",17, GENESIS.DTO.format(new Date()));
                    // Reloaded right after the write so the in-memory settings hold the new check
                    // time.
                    GENESIS.SYSTEM_SETTINGS = myDB.getAppParamArray("SYS", "SYS");

                    GENESIS.connection.CheckVersion(myDB, GENESIS.CURRENT_APPID);//CHECK VERSION
                    GENESIS.connection.CheckShopDevices(myDB, GENESIS.CurrentProfile.ServerCode);//CHECK SHOP DEVICES

                    GENESIS.connection.web.CleanNetRequests();
                    Log.i("GENESIS-SYSTEMS", "DONE: Server Check["+ GENESIS.DTO.format(new Date()) +"]");
                }
            }
            else{
                Log.e("GENESIS-SYSTEMS", "NO CONNECTION");
            }
        }
        catch (Throwable e){
            // Catches Throwable, so errors as well as exceptions lead to a retry.
            mFailed = true;
            Log.e("GENESIS-SYSTEMS", String.valueOf(e.getMessage()), e);
        }
        finally {
            try {
                // Runs in finally so the status is published after both successful and failed
                // checks; its own exceptions are swallowed so CloseAllDB still runs.
                if(GENESIS.mqttServiceHelper!=null) GENESIS.mqttServiceHelper.publishStatus();
            } catch (Exception e1){e1.fillInStackTrace();}
            CloseAllDB();
        }
    }
    //**************************************************************


    //**************************************************************
    void RefreshActivity(){ //DATA CHANGES TO REFRESH CURRENT ACTIVITY
        try{
            if (svrTask.REFRESH){
                Intent intent = new Intent("server_trigger");
                intent.putExtra("REFRESH",true);
                // Carries the send time formatted with GENESIS.DTO alongside the refresh flag.
                intent.putExtra("DTO",GENESIS.DTO.format(new Date()));
                mContext.sendBroadcast(intent);

                Log.i("GENESIS-SYSTEMS","REFRESH: Server POST["+ GENESIS.DTO.format(new Date()) +"]");
            }
            else{
                Log.i("GENESIS-SYSTEMS","REFRESH: [NOT NEEDED] Server");
            }
        }catch (Exception e){e.fillInStackTrace();}
    }
    //**************************************************************



    //**************************************************************
    public ServerWorker(final Context context, final WorkerParameters parameters) {
        super(context, parameters);

        try{
            this.mContext = context;
            this.session = new LOCAL_SESSION(mContext);
            svrTask = new ServiceTask(mContext);

            //--------------------------------------------
            CloseAllDB();
            // Creates the database helper once per worker instance; RunTrigger uses this instance
            // for its parameter writes and checks.
            if(myDB==null) myDB = new hubDB(context);

        }catch (Exception e){
            e.fillInStackTrace();
            CloseAllDB();
        }
    }
    //**************************************************************


    //**************************************************************
    @Override
    public Result doWork() {
        try {
            // The check runs on the worker's own thread, so WorkManager sees the outcome and
            // retries on failure. isStopped is checked only once, before starting.
            mFailed = false;
            // A worker already stopped runs nothing and, with mFailed just cleared, returns
            // success.
            if (!isStopped()) {
                RunTrigger();
                RefreshActivity();
            }
        }
        catch (Throwable e){
            e.fillInStackTrace();
            return Result.retry();
        }
        // Example: RunTrigger throws, its catch sets mFailed, so this returns retry; a check that
        // completes normally returns success.
        return mFailed ? Result.retry() : Result.success();
    }
    //**************************************************************
    @Override
    public void onStopped() {
        super.onStopped();
        // Stopping does not interrupt a check already running in doWork.
        CloseAllDB();
        Log.i("GENESIS-SYSTEMS","END: Server Check");
    }
    //**************************************************************


    //==============================================================
    //FINALIZER
    //--------------------------------------------------------------
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Last-chance close of the database helper when the instance is collected.
        CloseAllDB();
    }

}
