/*
 * Runs the nightly end-of-day maintenance for the local shop databases as a WorkManager job. The
 * constructor opens four database helpers, and doWork calls RunTrigger, then RefreshActivity.
 * RunTrigger connects if needed, then runs license, duplicate and audit clean-up. It queues an
 * emailed Excel report, purges and summarises old rows, and cancels or removes old Blue Label
 * stock before reporting the run to the server. Every exit path from RunTrigger, and onStopped and
 * finalize, goes through CloseAllDB.
 */
package za.co.melsania.genesissystems.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.BlueMeterStock;
import za.co.melsania.genesissystems.model.BlueStock;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.SysBranch;

public class EODWorker extends Worker {
    /**
     * State set once in the constructor and read by RunTrigger and RefreshActivity; the four
     * database helpers are the ones CloseAllDB releases.
     */
    private Context mContext;
    private hubDB myDB;
    private documentDB DOCDB;
    private stockDB STKDB;
    private accountDB ACCDB;
    private LOCAL_SESSION session;
    ServiceTask svrTask;

    /**
     * Closes each helper in its own try block, so a failure closing one still lets the rest close.
     * Null helpers are skipped, so it can run before the helpers exist.
     */
    void CloseAllDB(){
        try{
            if (ACCDB != null) {
                ACCDB.close();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try{
            if (myDB != null) {
                myDB.close();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try{
            if (STKDB != null) {
                STKDB.close();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        try{
            if (DOCDB != null) {
                DOCDB.close();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

    }

    void RunTrigger(){
        try {

            Log.i("GENESIS-SYSTEMS","START: EOD[" + GENESIS.DTO.format(new Date()) + "]");

            // Re-initialises the shared connection when a restart is flagged or none exists; if
            // that still leaves it null, the else branch only logs.
            if(GENESIS.NeedsRestart() || GENESIS.connection ==null){
                GENESIS.ini(mContext,session.APP_ID,session.APP_MODULE);
            }

            if(GENESIS.connection != null ){

                CloseAllDB();

                if (GENESIS.CurrentProfile != null) {

                    myDB.deleteAppTriggerOldSuccess(2);

                    GENESIS.connection.ReleaseLicenseOld(GENESIS.CurrentProfile,15);

                    // The license skip flag and user code are swapped for temporary values ("Y",
                    // and "T" when no user is set) during the repair, de-duplication and audit
                    // upload, then restored.
                    String l_skip = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";

                    String lc_user = GENESIS.CURRENT_USERCODE;
                    if(lc_user.isEmpty()){
                        GENESIS.CURRENT_USERCODE = "T";
                    }
                    GENESIS.connection.FixDBIssues();
                    GENESIS.connection.REMOVE_DUPLICATE_TXANS("DEB");
                    GENESIS.connection.REMOVE_DUPLICATE_TXANS("CRD");
                    GENESIS.connection.REMOVE_DUPLICATE_TXANS("STK");
                    svrTask.UploadSysAudit();
                    GENESIS.API_LICENSE_SKIP = l_skip;
                    GENESIS.CURRENT_USERCODE = lc_user;

                    // Records the run time in SYS/SYS parameter 17, then reloads the settings
                    // array so the later lookups of keys 250 and 952 see current values.
                    myDB.updateAppParam("SYS","SYS",17,GENESIS.DTO.format(new Date()));
                    GENESIS.SYSTEM_SETTINGS = myDB.getAppParamArray("SYS","SYS");

                    // Takes entry 2 of the version check result and passes it, with the highest
                    // stored notes line, to fetch any newer version notes.
                    String version = Utils.Number_Map_String(GENESIS.connection.CheckVersion(myDB,GENESIS.CURRENT_APPID),2);
                    int maxVal = myDB.lastAppNotes_LINE(GENESIS.CURRENT_APPID);
                    GENESIS.connection.CheckVersionNotes(myDB, GENESIS.CURRENT_APPID, version ,maxVal);
                    GENESIS.connection.CheckGenChatShops(myDB, GENESIS.CurrentProfile.ServerCode);

                    // Retention in days comes from setting 250; any value of 5 or below falls back
                    // to 14, so "3" gives 14 and "30" stays 30. It drives the log purges, the
                    // summaries and the Blue Label clean-up below.
                    int keepDays = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));
                    if (keepDays <= 5) {
                        keepDays = 14;
                    }

                    //Send EOD report email

                    try {
                        // The report is queued only when setting 952 is not "Y", company parameter
                        // 58 is non-empty, and the current branch exists with an email address.
                        // Any failure here is caught locally, so the purge below still runs.
                        if(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,952).equalsIgnoreCase("Y")){
                            if(!Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty()){

                                SysBranch BRANCH = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                                if(BRANCH != null){

                                    if(!BRANCH.BREmail.isEmpty()){

                                        File mFile;

                                        //send email!
                                        Date D = new Date();
                                        String _MEssage = "Please find attached reports for <b>" + GENESIS.dateFormat.format(D) +  "</b>.";

                                        // The mail is stored as a pending trigger with status "0"
                                        // and zero tries, addressed to the branch email.
                                        MailTrigger MAIL = new MailTrigger();
                                        MAIL.CO = BRANCH.CO;
                                        MAIL.BRANCH = BRANCH.Branch;
                                        MAIL.TASK_ACTION = "";
                                        MAIL.TRIES = 0;

                                        MAIL.TASK = "EOD_REPORT";
                                        MAIL.MAIL_TO = BRANCH.BREmail;
                                        MAIL.MAIL_BODY = _MEssage;
                                        MAIL.MAIL_SUBJECT = "EOD Report: " + BRANCH.BRName + " (" + GENESIS.dateFormat.format(D) + ")";
                                        MAIL.MAIL_TITLE = "End Of Day <b>" + GENESIS.dateFormat.format(D) + "</b>";
                                        MAIL.REQ_DATE = GENESIS.dateFormat.format(new Date());
                                        MAIL.REQ_TIME = GENESIS.timeFormat.format(new Date());
                                        MAIL.REQ_USER = GENESIS.CURRENT_USERCODE;

                                        MAIL.STATUS = "0";
                                        MAIL.STOCKCODE = "";
                                        MAIL.LINKCODE = "";

                                        // One file name per device and date, so a second run on
                                        // the same day deletes and regenerates the earlier sheet.
                                        String _mFileName = "EOD_" + GENESIS.DEVICE_ID + "_" + GENESIS.dateFileFormat.format(new Date()) + "_SHEET.xlsx";
                                        mFile = new File(GENESIS.EXCEL_DIR, _mFileName);
                                        try {
                                            if (mFile.exists()) {
                                                mFile.delete();
                                            }
                                        }catch (Exception e){
                                            e.fillInStackTrace();
                                        }
                                        // The generator returns the written file or null; on null
                                        // PARAM_2 stays unset and the mail is still queued,
                                        // without an attachment path.
                                        mFile = ReportUtils.GenerateDevice_Report_Excel(DOCDB,STKDB,ACCDB,mFile.getPath(),BRANCH,D);
                                        if (mFile != null) {
                                            MAIL.PARAM_2 = mFile.getAbsolutePath();
                                        }
                                        myDB.updateMailTrigger(MAIL);
                                    }

                                }

                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                    //purge old records and summarise transactions

                    try {
                        // Log, notification, API and mail tables are trimmed to the retention
                        // window, and duplicate parameters and stock masters are removed.
                        // Transactions older than the window are summarised before the daily stats
                        // and kit sales for the same window are deleted.
                        myDB.deleteAppLogs_InDays(keepDays);
                        myDB.deleteAppNotifications_InDays(keepDays);
                        myDB.deleteAPILogs_InDays(keepDays);
                        myDB.deleteMailTrigger_inDays(keepDays);
                        myDB.deleteSysParams_Duplicates(GENESIS.CurrentProfile.CO);
                        STKDB.deleteSTKMasters_Duplicates(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);

                        STKDB.sumSTKTxan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, keepDays);
                        ACCDB.sumCRDTxans(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, keepDays);
                        ACCDB.sumDEBTxans(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, keepDays);
                        ACCDB.sumVIPTxans(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, keepDays);
                        DOCDB.sumGLGAccTxans(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, keepDays);

                        STKDB.deleteSTKDailyStats_Days(keepDays);
                        STKDB.deleteSTKKitSales_Days(keepDays);

                        // Orders, documents, parked documents, vouchers, VIP documents and payouts
                        // use a fixed 60-day window, independent of the retention setting.
                        DOCDB.deleteORDHeader_Days(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,60);
                        DOCDB.deleteDOCHeader_Days(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,60);
                        DOCDB.deleteParkDOCHeader_Days(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,60);
                        DOCDB.deletePOSVoucher_Days(GENESIS.CurrentProfile.CO,60);
                        DOCDB.deletePOSVIPDocs_Days(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,60);
                        DOCDB.deletePOSPayouts_Days(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,60);

                    }catch (Exception e){
                        e.fillInStackTrace();
                    }


                    try {

                        // Stock older than the window is deleted outright when paid. When unpaid,
                        // a cancel is sent first, and the row is deleted only if the first entry
                        // of the response is "0"; otherwise it stays for the next run. Example: an
                        // unpaid meter whose cancel returns "1" is kept.
                        List<BlueMeterStock> blueMeterStocks = myDB.searchBlueMeterStocks_InDays(keepDays,"",0,0);
                        for(BlueMeterStock BLM:blueMeterStocks){
                            if(BLM.PAID.equalsIgnoreCase("Y")){
                                myDB.deleteBlueMeterStock(BLM.RecID);
                            }else{
                                if(Utils.Number_Map_String(GENESIS.connection.CancelBlueLabelMeter(BLM.TransRef),0).equalsIgnoreCase("0")){
                                    myDB.deleteBlueMeterStock(BLM.RecID);
                                }
                            }
                        }

                        List<BlueStock> blueStocks = myDB.searchBlueStocks_InDays(keepDays,"",0,0);
                        for(BlueStock BLS:blueStocks){
                            if(BLS.PAID.equalsIgnoreCase("Y")){
                                myDB.deleteBlueStock(BLS.RecID);
                            }else{
                                if(Utils.Number_Map_String(GENESIS.connection.CancelBlueLabelVoucher(BLS.TransRef,BLS.Reference),0).equalsIgnoreCase("0")){
                                    myDB.deleteBlueStock(BLS.RecID);
                                }
                            }
                        }

                    }catch (Exception e){
                        e.fillInStackTrace();
                    }

                    // These two calls sit outside the inner try blocks, so if either fails, the
                    // outer catch logs the message and the DONE line is skipped.
                    GENESIS.connection.UpdateShopDeviceEOD(GENESIS.DTO.format(new Date()),GENESIS.CurrentProfile.S2SCODE);
                    GENESIS.connection.web.CleanNetRequests();
                    Log.i("GENESIS-SYSTEMS","DONE: EOD[" + GENESIS.DTO.format(new Date()) + "]");

                }

            }else{
                Log.e("GENESIS-SYSTEMS","NO CONNECTION");
            }


        }catch (Throwable error){
            Log.e("GENESIS-SYSTEMS",String.valueOf(error.getMessage()));
        }finally {
            // Runs on success, on a missing connection and on any Throwable, so the helpers are
            // released after every run.
            CloseAllDB();
        }
    }

    /**
     * Tells open screens to reload when the service task flags REFRESH. The broadcast is limited
     * to this app's package and carries the current timestamp.
     */
    void RefreshActivity(){
        try {


            if(svrTask.REFRESH){
                // Create an Intent to broadcast
                Intent refreshIntent = new Intent("server_trigger");
                refreshIntent.setPackage(mContext.getPackageName());
                refreshIntent.putExtra("REFRESH", true);
                refreshIntent.putExtra("DTO",GENESIS.DTO.format(new Date()));
                mContext.sendBroadcast(refreshIntent);
                Log.i("GENESIS-SYSTEMS","REFRESH: Server POST[" + GENESIS.DTO.format(new Date()) + "]");
            }else{
                Log.i("GENESIS-SYSTEMS","REFRESH: [NOT NEEDED] Server");
            }


        }catch (Exception e){
            e.fillInStackTrace();
        }

    }

    /**
     * On a new instance all four helper fields are null, so CloseAllDB closes nothing and every
     * null check passes, creating each helper. If creation throws, whatever was already created is
     * closed.
     */
    public EODWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        try{

            mContext = context;
            session = new LOCAL_SESSION(mContext);
            svrTask = new ServiceTask(mContext);

            CloseAllDB();
            if(myDB == null) {
                myDB = new hubDB(context);
            }
            if(STKDB == null) {
                STKDB = new stockDB(context);
            }
            if(DOCDB == null) {
                DOCDB = new documentDB(context);
            }
            if(ACCDB == null) {
                ACCDB = new accountDB(context);
            }

        }catch (Exception e){
            e.fillInStackTrace();
            CloseAllDB();
        }

    }

    /**
     * Reports success in every case, whether the run failed, was skipped because the job was
     * stopped, or completed, so WorkManager never retries it.
     */
    @NonNull
    @Override
    public Result doWork() {

        try{

            if (!isStopped()) {

                // The run happens on the worker's own thread, so success is reported only once
                // the run is done.
                RunTrigger();
                // Schedules mail work under a name built from the current app ID once the run has
                // finished queuing the report.
                Utils.RegisterMailWork(mContext,"MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                RefreshActivity();

            }

        }catch (Throwable error){
            error.fillInStackTrace();
        }

        return Result.success();
    }

    /**
     * Releases the database helpers when WorkManager stops the job.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        CloseAllDB();
        Log.i("GENESIS-SYSTEMS","END: EOD");
    }

    /**
     * Closes the helpers again when the object is collected, in case onStopped never ran.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        CloseAllDB();
    }
}
