/*
 * On boot completion, schedules two periodic background jobs, MqttWorker and AdvertWorker, through
 * WorkManager. Each setup cancels earlier work by tag and by unique name, then enqueues a new
 * unique periodic request under that same name, and catches every throwable so a failure never
 * leaves the receiver.
 */
package za.co.melsania.genesissystems.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other broadcast delivered here is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            IniMQTT(context);
            IniAdvertService(context);
        }
    }

    public void IniMQTT(Context context){
        try {
            try {
                // Each cancel has its own try, so a failure in one still lets the next cancel and
                // the enqueue run.
                WorkManager.getInstance(context).cancelAllWorkByTag("MQTTWorker");
            }catch (Exception e){e.fillInStackTrace();}

            try {
                WorkManager.getInstance(context).cancelUniqueWork("MQTTWorker");
            }catch (Exception e){e.fillInStackTrace();}


            // Fifteen minutes is the shortest interval WorkManager allows for periodic work; a
            // failed run is retried with exponential backoff starting at one minute.
            PeriodicWorkRequest mqttRequest =
                    new PeriodicWorkRequest.Builder(MqttWorker.class, 15, TimeUnit.MINUTES)
                            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                            .build();

            // KEEP leaves any still-active chain with this unique name in place instead of
            // replacing it.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "MQTTWorker",ExistingPeriodicWorkPolicy.KEEP, mqttRequest
            );
        }catch (Throwable e){
            e.fillInStackTrace();
        }

    }


    /**
     * Same steps as IniMQTT, applied to AdvertWorker, whose runs bind AdvertsService.
     */
    public void IniAdvertService(Context context){
        try {

            try {
                WorkManager.getInstance(context).cancelAllWorkByTag("AdvertWorker");
            }catch (Exception e){e.fillInStackTrace();}

            try {
                WorkManager.getInstance(context).cancelUniqueWork("AdvertWorker");
            }catch (Exception e){e.fillInStackTrace();}


            PeriodicWorkRequest mqttRequest =
                    new PeriodicWorkRequest.Builder(AdvertWorker.class, 15, TimeUnit.MINUTES)
                            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                            .build();

            // Uses the unique name that was just cancelled, so there is at most one AdvertWorker
            // chain.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "AdvertWorker",ExistingPeriodicWorkPolicy.KEEP, mqttRequest
            );

        }catch (Throwable e){
            e.fillInStackTrace();
        }
    }



}
