/*
 * Runs ESC/POS print runs one at a time on a background worker and reports progress and results on
 * the main thread. execute queues a run. doInBackground connects the first printer's connection,
 * then prints every text and then every queued job body, pausing between items as the system
 * settings say. Each printed job is deleted from the database, and a job whose print fails is
 * marked as an error. onPostExecute turns the finish code into job status updates, a toast, an
 * optional disconnect and the OnPrintFinished callback. The jobs array and the device connection
 * are fields written by the worker and read on the main thread, and pendingRuns counts the runs
 * still queued.
 */
package za.co.melsania.genesissystems.control.printers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.devices.DeviceConnection;
import za.co.melsania.genesissystems.control.exceptions.EscPosBarcodeException;
import za.co.melsania.genesissystems.control.exceptions.EscPosConnectionException;
import za.co.melsania.genesissystems.control.exceptions.EscPosEncodingException;
import za.co.melsania.genesissystems.control.exceptions.EscPosParserException;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * Async task to print a formatted text on an ESC/POS printer.
 */
public class EscPosPrintHandler {

    /**
     * Progress codes go through publishProgress to onProgressUpdate, which only logs them.
     */
    public static final int PROGRESS_CONNECTING = 1;
    public static final int PROGRESS_CONNECTED = 2;

    public static final int PROGRESS_PRINTING = 3;

    public static final int PROGRESS_PRINTED = 4;

    /**
     * Finish codes are returned inside PrinterStatus by doInBackground and switched on in
     * onPostExecute. They share numeric values with the progress codes but are never mixed with
     * them.
     */
    public static final int FINISH_SUCCESS = 1;
    public static final int FINISH_NO_PRINTER = 2;
    public static final int FINISH_PRINTER_DISCONNECTED = 3;
    public static final int FINISH_PARSER_ERROR = 4;
    public static final int FINISH_ENCODING_ERROR = 5;
    public static final int FINISH_BARCODE_ERROR = 6;
    /**
     * onPostExecute has no case for this code, so it updates no job status and shows no toast. It
     * only reaches onError when a callback is set.
     */
    public static final int FINISH_UNKNOWN_ERROR = 7;
    /**
     * Jobs of the most recent run, replaced by each run. It starts empty, so when a run fails
     * before the jobs are read (for example FINISH_NO_PRINTER), onPostExecute's loops over it do
     * nothing.
     */
    private MyPrintJob[] JOBs_To_Print = new MyPrintJob[0];
    /**
     * Held weakly, so if the context has been collected by the time onPostExecute runs, that run
     * gets no status updates, no toast and no callback.
     */
    protected final WeakReference<Context> weakContext;
    protected final OnPrintFinished onPrintFinished;
    /**
     * Set by doInBackground on the worker and read by onPostExecute to decide on disconnecting.
     */
    protected DeviceConnection deviceConnection;
    /**
     * Single job passed at construction and handled apart from the printer data's jobs.
     * onPostExecute deletes it on success and marks it as ERROR on every other handled finish
     * code.
     */
    private final MyPrintJob JOB;
    private final hubDB myDB;

    /**
     * No core threads, at most one thread and an unbounded queue. Runs therefore execute one at a
     * time in submission order, and the idle thread ends at once because keep-alive is zero.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    /**
     * Incremented in execute and decremented in onPostExecute. A value of zero after the decrement
     * means no other run is waiting.
     */
    private final AtomicInteger pendingRuns = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The callback may be null. In that case onPostExecute neither disconnects nor reports the
     * result.
     */
    public EscPosPrintHandler(Context weakContext, MyPrintJob JOB, OnPrintFinished onPrintFinished) {
        this.JOB = JOB;
        this.weakContext = new WeakReference<>(weakContext);
        this.onPrintFinished = onPrintFinished;
        this.myDB = new hubDB(weakContext);
    }

    public EscPosPrintHandler(Context weakContext, MyPrintJob JOB) {
        this(weakContext, JOB, null);
    }

    /**
     * The counter is raised before queueing, so an earlier run's onPostExecute sees this run as
     * pending and leaves the connection open. Only the first printer argument is ever used.
     */
    public void execute(AsyncEscPosPrinter ... printers) {
        pendingRuns.incrementAndGet();
        executor.execute(() -> {
            PrinterStatus status = doInBackground(printers);
            mainHandler.post(() -> onPostExecute(status));
        });
    }

    /**
     * Library exceptions end the run with a matching finish code. A failure inside a single job's
     * print, however, marks only that job and the loop continues.
     */
    protected PrinterStatus doInBackground(AsyncEscPosPrinter... printersData) {
        // With no arguments, the status carries null printer data, which is later handed to the
        // callback as is.
        if (printersData.length == 0) {
            return new PrinterStatus(null,FINISH_NO_PRINTER);
        }

        publishProgress(PROGRESS_CONNECTING);

        AsyncEscPosPrinter printerData = printersData[0];

        try{
            // Setting 309 names the charset. When it is empty or not a valid charset name,
            // windows-1252 is used instead.
            String PRINTER_ENCODING = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
            if ((PRINTER_ENCODING.isEmpty()) || (!Utils.isCharsetValid(PRINTER_ENCODING))) {
                PRINTER_ENCODING = "windows-1252";
            }

            EscPosPrinter printer = null;
            deviceConnection = printerData.getPrinterConnection();
            if (deviceConnection != null) {
                // The printer is built before connecting. An already open connection, such as one
                // left open by an earlier run, is reused rather than reopened.
                printer = new EscPosPrinter(
                        deviceConnection,
                        printerData.getPrinterDpi(),
                        printerData.getPrinterWidthMM(),
                        printerData.getPrinterNbrCharactersPerLine(),
                        new EscPosCharsetEncoding(PRINTER_ENCODING, 16),
                        printerData.PRINTER_WAIT_PERIOD
                );

                if (!deviceConnection.isConnected()) {
                    deviceConnection.connect();
                }

            } else {
                return new PrinterStatus(null, FINISH_NO_PRINTER);
            }

            publishProgress(PROGRESS_CONNECTED);

            Log.e("PRINTER", "READY");
            printer.useEscAsteriskCommand(true);

            publishProgress(PROGRESS_PRINTING);

            String[] strings = printerData.getTextsToPrint();
            // Stored in the field so that onPostExecute can mark these jobs as ERROR if the run
            // fails.
            JOBs_To_Print = printerData.getJobsToPrint();

            // Setting 306, converted to an int, is passed with every formatted text.
            int PRINT_SETTINGS_NAME = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 306));
            // Counts the printed items across both loops, so "first" means the first item printed
            // overall. For example, with texts null, "A", "B" and setting 301 = "Y", "A" gets no
            // pause and "B" waits for the setting 49 value.
            int index=0;

            if (strings.length > 0) {
                Log.e("PRINTER", "TEXT2PRINT[" + strings.length + "]");
                for (String data : strings) {
                    if (data != null) {
                        if (!data.isEmpty()) {
                            Log.i("PRINTER", "DATA[" + index + "]:" + data);
                            // Unlike the job loop, a failure here is not caught locally. It ends
                            // the whole run, and the remaining texts and all jobs are skipped.
                            printer.printFormattedText(data, PRINT_SETTINGS_NAME);

                            // delay between prints, skipped for the first one when setting 301 is "Y"
                            try {
                                // Setting 49 is passed to Thread.sleep, so it is a wait in
                                // milliseconds. A negative value makes sleep throw, which this
                                // catch absorbs, and the text still counts toward index.
                                int sleep = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 49));
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 301).equalsIgnoreCase("Y")) {
                                    if (index == 0) {
                                        sleep = 0;
                                    }
                                }
                                Log.e("PRINT-SLEEP", "WAIT[" + sleep + "]:" + GENESIS.DTO.format(new Date()));
                                Thread.sleep(sleep);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            index++;
                        }
                    }

                    // Published for every array entry, including null and empty ones that were
                    // skipped.
                    publishProgress(PROGRESS_PRINTED);
                }
            }

            if (JOBs_To_Print.length > 0) {
                Log.e("PRINTER", "JOB2PRINT[" + JOBs_To_Print.length + "]");
                for (MyPrintJob job : JOBs_To_Print) {
                    if (job != null) {
                        if (job.PRINT_BODY != null) {
                            if (!job.PRINT_BODY.isEmpty()) {
                                // A failure for this job is caught below and turned into an ERROR
                                // status with the exception message, so the following jobs still
                                // print.
                                try {
                                    Log.e("PRINTER", "DATA[" + index + "]:" + job.PRINT_BODY);
                                    printer.printFormattedText(job.PRINT_BODY, PRINT_SETTINGS_NAME);

                                    // delay between prints, skipped for the first one when setting 301 is "Y"
                                    int sleep = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 49));
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 301).equalsIgnoreCase("Y")) {
                                        if (index == 0) {
                                            sleep = 0;
                                        }
                                    }

                                    // The job is deleted only after its body has printed. A
                                    // failure in the delete is swallowed and does not mark the job
                                    // as an error.
                                    try {
                                        Log.e("PRINTER-QUEUE", "DONE:" + job.JOB_ID);
                                        myDB.deletePrintJob(job.RECID);
                                        myDB.close();
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }

                                    Log.e("PRINT-SLEEP", "WAIT[" + sleep + "]:" + GENESIS.DTO.format(new Date()));
                                    Thread.sleep(sleep);
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                    try {
                                        job.JOB_STATUS = "ERROR";
                                        job.JOB_STATUS_MESSAGE = "ERR:"+e.getMessage();
                                        myDB.updatePrintJob(job);
                                        myDB.close();
                                    } catch (Exception ex){
                                        ex.fillInStackTrace();
                                    }
                                }

                                // Incremented after the catch, so a job whose print failed still
                                // counts, and later items are no longer treated as first.
                                index++;

                            }
                        }
                    }

                    // Published per entry, including null jobs and jobs with an empty body.
                    publishProgress(PROGRESS_PRINTED);

                }


            }
        }catch (EscPosConnectionException e){
            // Each library exception maps to its own finish code, and the Throwable catch below
            // turns any other error into FINISH_UNKNOWN_ERROR.
            e.fillInStackTrace();
            return new PrinterStatus(printerData,FINISH_PRINTER_DISCONNECTED);
        }catch (EscPosParserException e){
            e.fillInStackTrace();
            return new PrinterStatus(printerData,FINISH_PARSER_ERROR);
        }catch (EscPosEncodingException e){
            e.fillInStackTrace();
            return new PrinterStatus(printerData,FINISH_ENCODING_ERROR);
        }catch (EscPosBarcodeException e){
            e.fillInStackTrace();
            return new PrinterStatus(printerData,FINISH_BARCODE_ERROR);
        }catch (Throwable e){
            e.fillInStackTrace();
            return new PrinterStatus(printerData,FINISH_UNKNOWN_ERROR);
        }

        // Reached even when some jobs failed inside the job loop, because those failures were
        // recorded per job.
        return new PrinterStatus(printerData,FINISH_SUCCESS);
    }

    /**
     * Handler messages run in posting order, so the main thread sees the progress codes in the
     * order the worker published them.
     */
    protected void publishProgress(Integer ... progress){
        mainHandler.post(()->{
            onProgressUpdate(progress);
        });
    }

    protected void onPreExecute(){
        mainHandler.post(()->{

        });
    }

    /**
     * Runs on the main thread and only logs. Values outside the four progress codes are ignored.
     */
    protected void onProgressUpdate(Integer ... progress){
        for (int val : progress){
            switch (val){
                case PROGRESS_CONNECTING:
                    Log.i("PRINTER-STATUS", "Connecting...");
                    break;
                case PROGRESS_CONNECTED:
                    Log.i("PRINTER-STATUS", "Connected");
                    break;
                case PROGRESS_PRINTED:
                    Log.i("PRINTER-STATUS", "Printing Done");
                    break;
                case PROGRESS_PRINTING:
                    Log.i("PRINTER-STATUS", "Printing...");
                    break;
            }
        }
    }

    protected void onPostExecute(PrinterStatus result) {
        // The counter is decremented before the context check, so it stays balanced even when the
        // context is gone.
        int remainingRuns = pendingRuns.decrementAndGet();
        Context context = weakContext.get();
        if(context != null){
            switch (result.printerStatus()){
                // Each failure case marks every job from the last run and the constructor job as
                // ERROR with the same message, then shows it as a toast. The array loop sits in
                // one try, so an exception there stops the remaining array updates, but the
                // constructor job is still tried on its own.
                case EscPosPrintHandler.FINISH_PRINTER_DISCONNECTED:
                    try{
                        for (MyPrintJob job : JOBs_To_Print){
                            if (job != null) {
                                job.JOB_STATUS = "ERROR";
                                job.JOB_STATUS_MESSAGE = "Unable to connect the printer.";
                                myDB.updatePrintJob(job);
                                myDB.close();
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    try{
                        if (JOB != null) {
                            JOB.JOB_STATUS = "ERROR";
                            JOB.JOB_STATUS_MESSAGE = "Unable to connect the printer.";
                            myDB.updatePrintJob(JOB);
                            myDB.close();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    Toast.makeText(context, "Unable to connect the printer.", Toast.LENGTH_LONG).show();
                    break;
                case EscPosPrintHandler.FINISH_NO_PRINTER:
                    try{
                        for (MyPrintJob job : JOBs_To_Print){
                            if (job != null) {
                                job.JOB_STATUS = "ERROR";
                                job.JOB_STATUS_MESSAGE = "The application can't find any printer connected.";
                                myDB.updatePrintJob(job);
                                myDB.close();
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    try{
                        if (JOB != null) {
                            JOB.JOB_STATUS = "ERROR";
                            JOB.JOB_STATUS_MESSAGE = "The application can't find any printer connected.";
                            myDB.updatePrintJob(JOB);
                            myDB.close();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                    Toast.makeText(context, "The application can't find any printer connected.", Toast.LENGTH_LONG).show();
                    break;
                case EscPosPrintHandler.FINISH_PARSER_ERROR:
                    try{
                        for (MyPrintJob job : JOBs_To_Print){
                            if (job != null) {
                                job.JOB_STATUS = "ERROR";
                                job.JOB_STATUS_MESSAGE = "It seems to be an invalid syntax problem.";
                                myDB.updatePrintJob(job);
                                myDB.close();
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    try{
                        if (JOB != null) {
                            JOB.JOB_STATUS = "ERROR";
                            JOB.JOB_STATUS_MESSAGE = "It seems to be an invalid syntax problem.";
                            myDB.updatePrintJob(JOB);
                            myDB.close();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    Toast.makeText(context, "It seems to be an invalid syntax problem.", Toast.LENGTH_LONG).show();
                    break;
                case EscPosPrintHandler.FINISH_ENCODING_ERROR:
                    try{
                        for (MyPrintJob job : JOBs_To_Print){
                            if (job != null) {
                                job.JOB_STATUS = "ERROR";
                                job.JOB_STATUS_MESSAGE = "The selected encoding character returning an error.";
                                myDB.updatePrintJob(job);
                                myDB.close();
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    try{
                        if (JOB != null) {
                            JOB.JOB_STATUS = "ERROR";
                            JOB.JOB_STATUS_MESSAGE = "The selected encoding character returning an error.";
                            myDB.updatePrintJob(JOB);
                            myDB.close();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    Toast.makeText(context, "The selected encoding character returning an error.", Toast.LENGTH_LONG).show();
                    break;
                case EscPosPrintHandler.FINISH_BARCODE_ERROR:
                    try{
                        for (MyPrintJob job : JOBs_To_Print){
                            if (job != null) {
                                job.JOB_STATUS = "ERROR";
                                job.JOB_STATUS_MESSAGE = "Data send to be converted to barcode or QR code seems to be invalid.";
                                myDB.updatePrintJob(job);
                                myDB.close();
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    try{
                        if (JOB != null) {
                            JOB.JOB_STATUS = "ERROR";
                            JOB.JOB_STATUS_MESSAGE = "Data send to be converted to barcode or QR code seems to be invalid.";
                            myDB.updatePrintJob(JOB);
                            myDB.close();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    Toast.makeText(context, "Data send to be converted to barcode or QR code seems to be invalid.", Toast.LENGTH_LONG).show();
                    break;
                // Only the constructor job is deleted here, because the printed array jobs were
                // already deleted in doInBackground.
                case EscPosPrintHandler.FINISH_SUCCESS:
                    try{
                        if (JOB != null) {
                            Log.e("PRINTER-QUEUE", "DONE:" + JOB.JOB_ID);
                            Toast.makeText(context, "Printing Done:" + JOB.JOB_ID, Toast.LENGTH_SHORT).show();
                            myDB.deletePrintJob(JOB.RECID);
                            myDB.close();
                        } else {
                            Toast.makeText(context, "Printing Done", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    break;
            }

            if(onPrintFinished != null){

                try{
                    // The connection is closed only when a callback is set and no run is pending.
                    // For example, after three execute calls the decrements give 2, 1 and then 0,
                    // so only the third result disconnects.
                    if (deviceConnection != null && remainingRuns == 0) {
                        deviceConnection.disconnect();
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                // Any code other than FINISH_SUCCESS goes to onError, including
                // FINISH_UNKNOWN_ERROR.
                if(result.printerStatus() == FINISH_SUCCESS){
                    onPrintFinished.onSuccess(result.escPosPrinter());
                }else{
                    onPrintFinished.onError(result.escPosPrinter(), result.printerStatus());
                }
            }
        }
    }

    /**
     * Receives the printer data of the finished run, which is null when execute was called with no
     * printers. onError also receives the finish code.
     */
    public static abstract class OnPrintFinished{
        public abstract void onError(AsyncEscPosPrinter printerData, int codeException);

        public abstract void onSuccess(AsyncEscPosPrinter printerData);
    }

    /**
     * Pairs a run's printer data with its finish code. The printer data is null when no printer
     * argument was given or the printer had no connection.
     */
    public record PrinterStatus(AsyncEscPosPrinter escPosPrinter, int printerStatus){ }
}
