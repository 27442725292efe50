/*
 * Runs one pass over pending mail triggers inside a started Android service, sending each trigger
 * as an email and writing the result back to its record. onStartCommand builds the session, mail
 * helper and database helpers, then hands RunTrigger to a new thread. The shared AtomicBoolean
 * running lets one pass run at a time, and it is cleared when the pass ends or when setup throws.
 * RunTrigger reinitialises the global GENESIS state when needed, reads today's triggers, builds
 * recipients and attachments, sends each mail and updates its record. CloseAllDB closes the four
 * database helpers after each pass and when the service is destroyed.
 */
package za.co.melsania.genesissystems.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Email_Util;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.SysBranch;

public class MailService extends Service {
    private static final String TAG = "MailService";
    Email_Util myEmail;
    private Context mContext;
    private LOCAL_SESSION session;
    /**
     * Set by onStartCommand before a pass starts. It is cleared by the worker thread's finally
     * block or by a setup failure, and while it is true further start requests return without
     * doing any work.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private hubDB myDB;
    private documentDB DOCDB;
    private stockDB STKDB;
    private accountDB ACCDB;

    /**
     * Closes each helper in its own try block, so a failing close does not stop the others from
     * closing. Helpers that are null are skipped.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (DOCDB != null) DOCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (STKDB != null) STKDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (ACCDB != null) ACCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Runs on the thread started by onStartCommand. It returns early, with no triggers processed,
     * when no profile is loaded. Every exit, including that one, publishes MQTT status when a
     * helper exists and closes the databases.
     */
    void RunTrigger() {
        try {
            Log.i("GENESIS-SYSTEMS", "START: Mail Server");

            // Reinitialises the global GENESIS state from the session's app id and module when a
            // restart is needed or there is no connection. The connection check that follows then
            // decides whether the pass runs.
            if (GENESIS.NeedsRestart() || GENESIS.connection == null) {
                GENESIS.ini(mContext, session.APP_ID, session.APP_MODULE);
            }

            if (GENESIS.connection != null) {
                CloseAllDB();
                if (GENESIS.CurrentProfile == null) return;

                SysBranch branch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                // Fetches triggers matching "0" and today's date as formatted by
                // GENESIS.dateFormat. The branch read above is passed to every SendEmail call in
                // this pass.
                List<MailTrigger> triggerList = myDB.getMailTriggers("0", GENESIS.dateFormat.format(new Date()));

                Log.w("GENESIS-SYSTEMS", "TRIGGERS: " + triggerList.size());

                for (MailTrigger trigger : triggerList) {
                    Date now = new Date();

                    Log.i("GENESIS-SYSTEMS", "TRIGGER ID:" + trigger.RecID + " - " + trigger.TASK + "(" + trigger.TASK_ACTION + ")  " + trigger.STOCKCODE);

                    // Without a network the trigger is skipped and its record is not updated.
                    if (Utils.isNetworkConnected(mContext)) {
                        String[] mailTo = trigger.MAIL_TO.split(",");
                        String[] mailCc = trigger.MAIL_CC.split(",");

                        List<File> mailFiles = new ArrayList<>();

                        // Only these task types take attachment paths from PARAM_1 to PARAM_5. Any
                        // other task is mailed with an empty file list.
                        switch (trigger.TASK.toUpperCase()) {
                            case "INVOICE":
                            case "CASHUP_REPORT":
                            case "STKDOC":
                            case "STKTAKE":
                            case "ORDER":
                            case "GRV":
                                if (trigger.PARAM_1 != null && !trigger.PARAM_1.isEmpty())
                                    mailFiles.add(new File(trigger.PARAM_1));
                                if (trigger.PARAM_2 != null && !trigger.PARAM_2.isEmpty())
                                    mailFiles.add(new File(trigger.PARAM_2));
                                if (trigger.PARAM_3 != null && !trigger.PARAM_3.isEmpty())
                                    mailFiles.add(new File(trigger.PARAM_3));
                                if (trigger.PARAM_4 != null && !trigger.PARAM_4.isEmpty())
                                    mailFiles.add(new File(trigger.PARAM_4));
                                if (trigger.PARAM_5 != null && !trigger.PARAM_5.isEmpty())
                                    mailFiles.add(new File(trigger.PARAM_5));
                                break;
                        }

                        // Status "9" marks a sent mail with the message Done. Status "5" marks a
                        // send that returned false and stores the helper's MAIL_ERROR text.
                        if (myEmail.SendEmail(branch, mailTo, mailCc, trigger.MAIL_SUBJECT, trigger.MAIL_TITLE, trigger.MAIL_BODY, mailFiles)) {
                            trigger.STATUS = "9";
                            trigger.RES_MSG = "Done";
                        } else {
                            trigger.STATUS = "5";
                            trigger.RES_MSG = myEmail.MAIL_ERROR;
                        }
                        // Both result stamps come from the single now taken at the start of this
                        // iteration, so the stored date and time agree.
                        trigger.RES_DATE = GENESIS.dateFormat.format(now);
                        trigger.RES_TIME = GENESIS.timeFormat.format(now);
                        trigger.RES_USER = "SYS";
                        myDB.updateMailTrigger(trigger);
                    }
                }
                // Called once after the loop with 1, even when the trigger list was empty.
                myDB.resetMailTriggerOldErrors(1);
                Log.i("GENESIS-SYSTEMS", "DONE: Mail Server[" + GENESIS.DTO.format(new Date()) + "]");
            } else {
                Log.e("GENESIS-SYSTEMS", "NO CONNECTION");
            }
        } catch (Throwable ex) {
            Log.e("GENESIS-SYSTEMS", String.valueOf(ex.getMessage()), ex);
        } finally {
            try {
                if (GENESIS.mqttServiceHelper != null) GENESIS.mqttServiceHelper.publishStatus();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            CloseAllDB();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mContext = this;
        // A second start while a pass is running returns here without rebuilding any helper.
        // START_STICKY asks the system to recreate the service after it is killed.
        if (!running.compareAndSet(false, true)) return START_STICKY;

        try {
            session = new LOCAL_SESSION(mContext);
            if (GENESIS.NeedsRestart())
                GENESIS.ini(mContext, session.APP_ID, session.APP_MODULE);

            // Closes any helpers left from an earlier start. The null checks below keep existing
            // instances, so only missing helpers are created.
            CloseAllDB();

            myEmail = new Email_Util(mContext);

            if (myDB == null) myDB = new hubDB(mContext);
            if (DOCDB == null) DOCDB = new documentDB(mContext);
            if (STKDB == null) STKDB = new stockDB(mContext);
            if (ACCDB == null) ACCDB = new accountDB(mContext);

            // Each start launches its own thread; a start that arrives while a pass is running is
            // skipped.
            Thread TH = new Thread(() -> {
                try {
                    RunTrigger();
                } catch (Throwable ex) {
                    ex.fillInStackTrace();
                } finally {
                    running.set(false);
                }
            });
            TH.start();

        } catch (Exception ex) {
            // Clears the flag when setup throws before the thread starts, because the thread's
            // finally block would never run in that case.
            running.set(false);
            ex.fillInStackTrace();
        }

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            // Replaces the policy of the thread running onCreate with one that permits all
            // operations. Database setup in onStartCommand on that thread is then not flagged.
            StrictMode.setThreadPolicy(policy);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through start
        // requests.
        return null;
    }

}
