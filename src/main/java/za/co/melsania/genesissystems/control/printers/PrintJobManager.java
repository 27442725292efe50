/*
 * Queues printing on WorkManager so that PrintWorker runs requests one after another.
 * enqueuePrintJob passes one document, job id and device as input. It appends to the unique chain
 * "print_queue", so it starts only after the earlier requests there finish. enqueuePrintJobs first
 * saves each job through the database. It then queues one request that carries only the device,
 * under a separate chain, "printing_job".
 */
package za.co.melsania.genesissystems.control.printers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.List;

import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.MyPrintJob;

public class PrintJobManager {

    public static void enqueuePrintJob(Context context, String document, String jobId, String device) {
        Data inputData = new Data.Builder()
                .putString("document", document)
                .putString("job_id", jobId)
                .putString("device", device)
                .build();

        OneTimeWorkRequest printWorkRequest = new OneTimeWorkRequest.Builder(PrintWorker.class)
                .setInputData(inputData)
                .build();

        WorkManager workManager = WorkManager.getInstance(context);
        // With APPEND, this request runs after the chain's last work. If that earlier work fails
        // or is cancelled, this request is marked the same way.
        workManager.beginUniqueWork("print_queue", ExistingWorkPolicy.APPEND, printWorkRequest).enqueue();
    }

    public static void enqueuePrintJobs(Context context, hubDB db, List<MyPrintJob> printJobs, String printerDevice) {
        try {
            // An empty list only shows a toast, and the finally block still closes db.
            if (printJobs.isEmpty()) {
                Toast.makeText(context, "No jobs to print", Toast.LENGTH_SHORT).show();
                return;
            }

            // Update all jobs in the local database
            for (MyPrintJob myPrintJob : printJobs) {
                db.updatePrintJob(myPrintJob);
            }

            // Enqueue a shared OneTimeWorkRequest for all print jobs
            Data inputData = new Data.Builder()
                    .putString("device", printerDevice)
                    .build();

            OneTimeWorkRequest printWorkRequest = new OneTimeWorkRequest.Builder(PrintWorker.class)
                    .setInputData(inputData)
                    .build();

            WorkManager workManager = WorkManager.getInstance(context);
            // APPEND_OR_REPLACE starts a fresh chain when the earlier work failed or was
            // cancelled, so one failed run does not block later ones.
            workManager.beginUniqueWork("printing_job", ExistingWorkPolicy.APPEND_OR_REPLACE, printWorkRequest).enqueue();
            Log.i("GENESIS-SYSTEMS", "PRINTER: QUEUED PRINT JOBS");
        } catch (Exception e) {
            Log.e("GENESIS-SYSTEMS", "PRINTER: FAILED TO QUEUE PRINT JOBS", e);
        } finally {
            // db is closed on every path, including the empty-list return, so callers must not use
            // it after this call.
            db.close();
        }
    }

}
