/*
 * Runs as a WorkManager task that drains the print-job queue held in hubDB through one MyPrinter.
 * When the input data names a "device", the whole queue goes to that printer type in one call and
 * every job shares one outcome; otherwise each job is sent on its own, using its PRINTER_TYPE or
 * the settings default, and finishJob deletes it or stores the error. If the queue is null or
 * empty, a single "document" from the input data is printed without touching the queue. Printer
 * calls answer with a SparseArray whose key 0 holds the result code ("0" for success) and key 1 a
 * message. The database handle is closed before each return and when the work is stopped.
 */
package za.co.melsania.genesissystems.control.printers;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * WorkManager builds it with the application context and the input data of the request.
 */
public class PrintWorker extends Worker {
    /**
     * Handle to the queue database, closed at each return of doWork and again in onStopped.
     */
    hubDB myDB;
    /**
     * Kept to open the database and to build the printer helper.
     */
    Context mContext;
    public PrintWorker(Context context, WorkerParameters wp) {
        super(context, wp);
        mContext = context;
        // Opens the queue database once per worker instance.
        if(myDB==null){
            myDB = new hubDB(mContext);
        }
    }
    @Override
    public Result doWork() {
        try {
            Log.i("PRINTER-QUEUE","Starting...");
            SparseArray<String> result = new SparseArray<>();
            // Reopens the handle if it is missing before the queue is read.
            if (myDB ==null){
                myDB = new hubDB(mContext);
            }
            // One printer helper serves every job of this run.
            MyPrinter printer = new MyPrinter(mContext);
            // An input "device" overrides each job's own printer type and sends the queue as one
            // batch; absent or empty, the per-job path below runs instead.
            String device = this.getInputData().getString("device");
            // A null or empty list falls through to the single-document path at the bottom.
            List<MyPrintJob> jobs = myDB.getPrintJobs();
            if(jobs!=null && !jobs.isEmpty()){
                if (device!=null &&!device.isEmpty()){
                    // Upper-casing lets "net" or "Net" match the NET case.
                    switch (device.toUpperCase()) {
                        case "BT":
                            // "0" only means the jobs were handed to the print handler, which
                            // deletes each one as it prints or marks it ERROR. A failed hand-off
                            // (no printer found) marks every job ERROR here, as in the NET branch.
                            result = printer.BTPrintData(jobs);
                            // On any code but "0" each job goes through finishJob, which marks it
                            // ERROR with the message from key 1.
                            if (!Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                for(MyPrintJob job: jobs){
                                    finishJob(job, result);
                                }
                            }
                            break;
                        case "NET":
                            result = printer.Print_Raw_Slip(jobs);
                            // The batch is all or nothing: code "0" deletes every job by RECID,
                            // and the check below marks every job ERROR with the same message; for
                            // example code "EX" with message "m" gives each job JOB_STATUS_MESSAGE
                            // "ERR:m".
                            if (Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){//delete
                                for(MyPrintJob job: jobs){
                                    Log.e("PRINTER-QUEUE","DONE:"+job.JOB_ID);
                                    myDB.deletePrintJob(job.RECID);
                                }
                            }
                            if (!Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                Log.e("PRINTER-QUEUE","ERR:"+Utils.Number_Map_String(result,1));
                                for(MyPrintJob job: jobs){
                                    job.JOB_STATUS = "ERROR";
                                    job.JOB_STATUS_MESSAGE = "ERR:"+Utils.Number_Map_String(result,1);
                                    myDB.updatePrintJob(job);
                                }
                            }
                            break;
                        case "USB":
                            // Same delete-or-mark-all handling as NET, for the whole list in one
                            // USB call.
                            result = printer.printUsb(jobs);
                            if (Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){//delete
                                for(MyPrintJob job: jobs){
                                    Log.e("PRINTER-QUEUE","DONE:"+job.JOB_ID);
                                    myDB.deletePrintJob(job.RECID);
                                }
                            }if (!Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                Log.e("PRINTER-QUEUE","ERR:"+Utils.Number_Map_String(result,1));
                                for(MyPrintJob job: jobs){
                                    job.JOB_STATUS = "ERROR";
                                    job.JOB_STATUS_MESSAGE = "ERR:"+Utils.Number_Map_String(result,1);
                                    myDB.updatePrintJob(job);
                                }
                            }
                            break;
                        case "SERIAL":
                            // Same handling again for the whole list in one serial call.
                            result = printer.printSerial(jobs);
                            if (Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){//delete
                                for(MyPrintJob job: jobs){
                                    Log.e("PRINTER-QUEUE","DONE:"+job.JOB_ID);
                                    myDB.deletePrintJob(job.RECID);
                                }
                            }if (!Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                Log.e("PRINTER-QUEUE","ERR:"+Utils.Number_Map_String(result,1));
                                for(MyPrintJob job: jobs){
                                    job.JOB_STATUS = "ERROR";
                                    job.JOB_STATUS_MESSAGE = "ERR:"+Utils.Number_Map_String(result,1);
                                    myDB.updatePrintJob(job);
                                }
                            }
                            break;
                        case "SUNMI":
                            // The Sunmi call returns no result, so the code is set to "0" and
                            // every job is deleted once the call returns without throwing.
                            printer.Print_woyou_raw(jobs);
                            result.put(0,"0");
                            result.put(1,"Done");
                            if (Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){//delete
                                for(MyPrintJob job: jobs){
                                    Log.e("PRINTER-QUEUE","DONE:"+job.JOB_ID);
                                    myDB.deletePrintJob(job.RECID);
                                }
                            }
                            if (!Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                Log.e("PRINTER-QUEUE","ERR:"+Utils.Number_Map_String(result,1));
                                for(MyPrintJob job: jobs){
                                    job.JOB_STATUS = "ERROR";
                                    job.JOB_STATUS_MESSAGE = "ERR:"+Utils.Number_Map_String(result,1);
                                    myDB.updatePrintJob(job);
                                }
                            }
                            break;
                        default:
                            // An unknown type leaves every job queued and unchanged; the result is
                            // neither logged nor stored.
                            result.put(0,"EX");
                            result.put(1,"Printer["+device+"] Not Supported!!");
                            break;
                    }
                }else{
                    // Per-job path: each job picks its own printer and is finished before the next
                    // one starts.
                    for(MyPrintJob job:jobs){
                        // WAIT_TIMEOUT is passed to Thread.sleep, so it is in milliseconds, and
                        // only the NET and SUNMI cases use it.
                        int wait = job.WAIT_TIMEOUT;
                        device = job.PRINTER_TYPE;
                        // A fresh map per job keeps a previous job's code from deciding this one,
                        // which matters for SUNMI because it writes into the map itself.
                        result = new SparseArray<>();
                        Log.e("PRINTER-QUEUE","START:["+job.JOB_ID+"]..."+ GENESIS.DTO.format(new Date()));
                        // Jobs with no printer type fall back to the default held at key 30 of the
                        // system settings.
                        if (device==null || device.isEmpty()){
                            device = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
                        }
                        // Only network and Sunmi printers wait between jobs
                        switch (device.toUpperCase()) {
                            case "BT":
                                // The BT result decides whether the job is deleted or marked ERROR.
                                result = printer.BTPrintData(job.PRINT_BODY);
                                finishJob(job, result);
                                break;
                            case "NET":
                                result = printer.Print_Raw_Slip(job.PRINT_BODY);
                                finishJob(job, result);
                                try {
                                    // Sleeping is acceptable here because Worker.doWork already
                                    // runs off the main thread. An interrupt is kept and ends the
                                    // run.
                                    Thread.sleep(wait);
                                    // Logged after the pause, so the timestamp shows when the wait
                                    // ended.
                                    Log.e("PRINTER-QUEUE","["+job.JOB_ID+"]...WAIT["+wait+"]:"+GENESIS.DTO.format(new Date()));
                                }catch(InterruptedException e){
                                    Thread.currentThread().interrupt();
                                    throw e;
                                }catch(Exception e){
                                    e.fillInStackTrace();
                                }
                                break;
                            case "USB":
                                result = printer.printUsb(job.JOB_ID,job.PRINT_BODY);
                                finishJob(job, result);
                                break;
                            case "SERIAL":
                                result = printer.printSerial(job.PRINT_BODY);
                                finishJob(job, result);
                                break;
                            case "SUNMI":
                                // As in batch mode, a Sunmi job counts as printed once the call
                                // returns, so finishJob deletes it.
                                printer.Print_woyou_raw(job.PRINT_BODY);
                                result.put(0,"0");
                                result.put(1,"Done");
                                finishJob(job, result);
                                try {
                                    Thread.sleep(wait);
                                    Log.e("PRINTER-QUEUE","["+job.JOB_ID+"]...WAIT["+wait+"]:"+GENESIS.DTO.format(new Date()));
                                }catch(InterruptedException e){
                                    Thread.currentThread().interrupt();
                                    throw e;
                                }catch(Exception e){
                                    e.fillInStackTrace();
                                }
                                break;
                            default:
                                // The message tells an unknown type apart from a blank default;
                                // either way finishJob is not called, so the job stays queued
                                // unchanged.
                                if(!device.isEmpty()) {
                                    result.put(0,"EX");
                                    result.put(1,"Printer["+device+"] Not Supported!!");
                                }else{
                                    result.put(0,"EX");
                                    result.put(1,"Please Setup Printer");
                                }
                                break;
                        }
                    }
                }
            }else {
                // Empty queue: a single document passed in the input data is printed directly and
                // is never stored in, deleted from or updated in the queue.
                String document = this.getInputData().getString("document");
                String job_id = this.getInputData().getString("job_id");
                if(document!=null){
                    // The id is used only in log lines.
                    if(job_id==null){job_id="";}
                    Log.e("PRINTER-QUEUE","START:["+job_id+"]..."+ GENESIS.DTO.format(new Date()));
                    try {
                        if (device == null || device.isEmpty()) {
                            device = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                        }
                        // With no job record to hold WAIT_TIMEOUT, the pause for NET and SUNMI
                        // comes from setting 49.
                        int wait = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 49));
                        result = new SparseArray<>();
                        Log.i("PRINTER-QUEUE",device);
                        switch (device.toUpperCase()) {
                            case "BT":
                                result = printer.BTPrintData(document);
                                break;
                            case "NET":
                                result = printer.Print_Raw_Slip(document);
                                try {
                                    Thread.sleep(wait);
                                    Log.e("PRINTER-QUEUE", "["+job_id+"]..." + "WAIT[" + wait + "]:" + GENESIS.DTO.format(new Date()));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                break;
                            case "USB":
                                // An empty job id is passed because the document has no queue
                                // record.
                                result = printer.printUsb("", document);
                                break;
                            case "SERIAL":
                                result = printer.printSerial(document);
                                break;
                            case "SUNMI":
                                printer.Print_woyou_raw(document);
                                try {
                                    Thread.sleep(wait);
                                    Log.e("PRINTER-QUEUE", "["+job_id+"]..." + "WAIT[" + wait + "]:" + GENESIS.DTO.format(new Date()));
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                result.put(0, "0");
                                result.put(1, "Done");
                                break;
                            default:
                                if (!device.isEmpty()) {
                                    result.put(0, "EX");
                                    result.put(1, "Printer[" + device + "] Not Supported!!");
                                } else {
                                    result.put(0, "EX");
                                    result.put(1, "Please Setup Printer");
                                }
                                break;
                        }
                        // A failure is only logged; the run still returns success below.
                        if (!Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                            Log.e("PRINTER-QUEUE", "ERR:" + Utils.Number_Map_String(result, 1));
                        }
                    }catch (Exception e) {
                        e.fillInStackTrace();
                        // Each close is wrapped so a close error cannot change the result
                        // returned.
                        try {myDB.close();}catch (Exception ex){ex.fillInStackTrace();}
                    }
                    Log.i("PRINTER-QUEUE","["+job_id+"]...DONE");
                    try {myDB.close();}catch (Exception ex){ex.fillInStackTrace();}
                    return Result.success();
                }else {
                    try {myDB.close();}catch (Exception ex){ex.fillInStackTrace();}
                    // Neither a queued job nor a document was given, so the run reports failure.
                    return Result.failure();}
            }
            // Reached after either the batch or the per-job path, whatever each job's outcome.
            Log.i("PRINTER-QUEUE","DONE");
            try {myDB.close();}catch (Exception ex){ex.fillInStackTrace();}
            return Result.success();
        }catch (Exception e){
            e.fillInStackTrace();
            try {myDB.close();}catch (Exception ex){ex.fillInStackTrace();}
            // Success even here: jobs still queued go out on the next run, while a failure would
            // fail all work later appended to the "print_queue" chain.
            return Result.success();
        }
    }
    @Override
    public void onStopped() {
        // Called when WorkManager stops the work; closes the queue database if it was opened.
        super.onStopped();
        try{
            if(myDB!=null){myDB.close();}
        }catch (Exception e){e.fillInStackTrace();}
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /** A job whose result code is "0" is deleted; any other is kept, marked ERROR with the message. */
    private void finishJob(MyPrintJob job, SparseArray<String> result) {
        // Deleting by RECID removes the job from the queue; an ERROR job keeps its row, with the
        // status and message written back.
        if (Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){//delete
            Log.e("PRINTER-QUEUE","DONE:"+job.JOB_ID);
            myDB.deletePrintJob(job.RECID);
        }else{
            job.JOB_STATUS = "ERROR";
            job.JOB_STATUS_MESSAGE = "ERR:"+Utils.Number_Map_String(result,1);
            myDB.updatePrintJob(job);
            Log.e("PRINTER-QUEUE","ERR:"+Utils.Number_Map_String(result,1));
        }
    }
}
