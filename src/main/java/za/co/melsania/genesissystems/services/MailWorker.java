/*
 * Performs a mail-trigger pass as a WorkManager worker, with more attachment task types and extra
 * cleanup. The constructor prepares the session, the mail helper and a single hubDB. doWork runs
 * RunTrigger and then RefreshActivity on a separate thread and blocks until that thread ends.
 * RunTrigger prunes old triggers, reads today's triggers, sends each one with the attachment files
 * that exist, deletes the attachments of sent mails and records the result. RefreshActivity then
 * broadcasts a "mail_trigger" intent so that listening screens can reload. CloseAllDB runs after
 * each pass, when the worker is stopped and on finalisation.
 */
package za.co.melsania.genesissystems.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Email_Util;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.SysBranch;

public class MailWorker extends Worker {
    Email_Util myEmail;

    private Context mContext;
    private LOCAL_SESSION session;
    private hubDB myDB;

    /**
     * Called from the thread started in doWork. It returns with nothing processed when no profile
     * is loaded, yet the finally block still publishes status and closes the database.
     */
    void RunTrigger() {
        try {
            Log.i("GENESIS-SYSTEMS", "START: MAIL WORKER");

            if (GENESIS.NeedsRestart() || GENESIS.connection == null) {
                GENESIS.ini(mContext, session.APP_ID, session.APP_MODULE);
            }

            if (GENESIS.connection != null) {
                CloseAllDB();
                if (GENESIS.CurrentProfile == null) return;

                // Passes 2 to deleteMailTrigger_inDays before the pending list is read, so any
                // records it removes do not appear in triggerList.
                myDB.deleteMailTrigger_inDays(2);

                SysBranch branch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                List<MailTrigger> triggerList = myDB.getMailTriggers("0", GENESIS.dateFormat.format(new Date()));

                Log.w("GENESIS-SYSTEMS", "TRIGGERS: " + triggerList.size());

                for (MailTrigger trigger : triggerList) {
                    Date now = new Date();

                    Log.i("GENESIS-SYSTEMS", "TRIGGER ID:" + trigger.RecID + " - " + trigger.TASK + "(" + trigger.TASK_ACTION + ")  " + trigger.STOCKCODE);

                    if (Utils.isNetworkConnected(mContext)) {
                        String[] mailTo = trigger.MAIL_TO.split(",");
                        String[] mailCc = trigger.MAIL_CC.split(",");
                        // An empty title falls back to the subject. For example, subject "Invoice
                        // 12" with title "" is mailed with title "Invoice 12", and the changed
                        // title is also saved with the record.
                        if (trigger.MAIL_TITLE.isEmpty()) trigger.MAIL_TITLE = trigger.MAIL_SUBJECT;

                        List<File> mailFiles = new ArrayList<>();

                        switch (trigger.TASK.toUpperCase()) {
                            case "INVOICE":
                            case "CASHUP_REPORT":
                            case "EOD_REPORT":
                            case "STKDOC":
                            case "STKTAKE":
                            case "ORDER":
                            case "PAYOUT":
                            case "PARKSALE":
                            case "REPORT":
                            case "GRV":
                                if (trigger.PARAM_1 != null && !trigger.PARAM_1.isEmpty()) {
                                    File file = new File(trigger.PARAM_1);
                                    Log.i("GENESIS-SYSTEMS", "TRIGGER ID FILE:" + trigger.PARAM_1);
                                    // Only paths that exist are attached. A missing file is logged
                                    // and dropped, and the mail is still sent with the remaining
                                    // files.
                                    if (file.exists()) mailFiles.add(file);
                                }
                                if (trigger.PARAM_2 != null && !trigger.PARAM_2.isEmpty()) {
                                    Log.i("GENESIS-SYSTEMS", "TRIGGER ID FILE:" + trigger.PARAM_2);
                                    File file = new File(trigger.PARAM_2);
                                    if (file.exists()) mailFiles.add(file);
                                }
                                if (trigger.PARAM_3 != null && !trigger.PARAM_3.isEmpty()) {
                                    Log.i("GENESIS-SYSTEMS", "TRIGGER ID FILE:" + trigger.PARAM_3);
                                    File file = new File(trigger.PARAM_3);
                                    if (file.exists()) mailFiles.add(file);
                                }
                                if (trigger.PARAM_4 != null && !trigger.PARAM_4.isEmpty()) {
                                    Log.i("GENESIS-SYSTEMS", "TRIGGER ID FILE:" + trigger.PARAM_4);
                                    File file = new File(trigger.PARAM_4);
                                    if (file.exists()) mailFiles.add(file);
                                }
                                if (trigger.PARAM_5 != null && !trigger.PARAM_5.isEmpty()) {
                                    Log.i("GENESIS-SYSTEMS", "TRIGGER ID FILE:" + trigger.PARAM_5);
                                    File file = new File(trigger.PARAM_5);
                                    if (file.exists()) mailFiles.add(file);
                                }
                                break;
                        }

                        try {
                            if (myEmail.SendEmail(branch, mailTo, mailCc, trigger.MAIL_SUBJECT, trigger.MAIL_TITLE, trigger.MAIL_BODY, mailFiles)) {
                                trigger.STATUS = "9";
                                trigger.RES_MSG = "Done";
                            } else {
                                trigger.STATUS = "5";
                                trigger.RES_MSG = myEmail.MAIL_ERROR;
                            }
                        } catch (Exception ex) {
                            // Status "2" marks a send that threw, as distinct from "5" for a send
                            // that returned false. It stores the exception message, which may be
                            // null.
                            trigger.STATUS = "2";
                            trigger.RES_MSG = ex.getMessage();
                        }

                        // Attachments are deleted only after a successful send, so a later pass
                        // over the same trigger still finds them.
                        try {
                            for (File file : mailFiles) {
                                try {
                                    if ("9".equals(trigger.STATUS) && file.exists()) file.delete();
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // A failure here leaves the loop through the outer catch, which ends
                            // the pass without updating this trigger or any later one.
                            throw new RuntimeException(e);
                        }

                        Log.i("GENESIS-SYSTEMS", "TRIGGER ID STATUS:" + trigger.RecID + " - " + trigger.RES_MSG);

                        trigger.RES_DATE = GENESIS.dateFormat.format(now);
                        trigger.RES_TIME = GENESIS.timeFormat.format(now);
                        trigger.RES_USER = "SYS";

                        // The record is written for every outcome, so the status, the message and
                        // the stamps taken from now are always kept.
                        myDB.updateMailTrigger(trigger);
                    }
                }
                // Called once after the loop with 1, even when no trigger was read.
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

    /**
     * Broadcasts the action "mail_trigger" with REFRESH set to true and the current time formatted
     * by GENESIS.DTO. Any error, including a null context, is swallowed.
     */
    void RefreshActivity() {
        try {
            Intent intent = new Intent("mail_trigger");
            intent.putExtra("REFRESH", true);
            intent.putExtra("DTO", GENESIS.DTO.format(new Date()));
            mContext.sendBroadcast(intent);
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Only hubDB is held here, so this closes just that helper. Exceptions from close are
     * swallowed so that callers in finally blocks and onStopped are not interrupted.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public MailWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            mContext = context;
            session = new LOCAL_SESSION(mContext);

            myEmail = new Email_Util(mContext);

            // Runs while myDB is still null, so the close is skipped and the helper is created on
            // the next line. On a setup failure the catch closes whatever was already built.
            CloseAllDB();
            if (myDB == null) myDB = new hubDB(mContext);

        } catch (Exception ex) {
            ex.fillInStackTrace();
            CloseAllDB();
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        // doWork waits for the pass to finish before reporting to WorkManager. isStopped is read
        // only once, before the pass.
        Thread TH = new Thread(() -> {
            try {
                // If the worker was stopped before this thread ran, neither call is made and
                // doWork still returns success.
                if (!isStopped()) {
                    RunTrigger();
                    RefreshActivity();
                }
            } catch (Throwable ex) {
                ex.fillInStackTrace();
            }
        });
        TH.start();
        try {
            TH.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and asks WorkManager to retry. The pass thread is not
            // stopped and may still be running.
            Thread.currentThread().interrupt();
            return Result.retry();
        }

        // Success is reported whatever the send results were. Failed triggers keep status "5" or
        // "2" in their records.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Closes the database when WorkManager stops the worker.
        CloseAllDB();
        Log.i("GENESIS-SYSTEMS", "END: MAIL WORKER");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes the helper again when the worker object is garbage collected, if finalisation
        // runs.
        CloseAllDB();
    }
}
