/*
 * Receives Firebase Cloud Messaging callbacks for the till app and turns each incoming message
 * into either a server trigger or a system notification. New registration tokens go to
 * GENESIS.connection.UpdateFCM on a background thread. onMessageReceived takes the title and body
 * from the notification payload, or else from the data payload's "title" and "message" keys, and
 * hands them with the data map to sendNotification. sendNotification opens the hubDB kept in myDB
 * when needed, dispatches trigger messages to ServiceTask, rebroadcasts every data message inside
 * the app package as "notification_trigger", and closes the database in its finally block.
 */
package za.co.melsania.standalonetill.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.ServerTrigger;
import za.co.melsania.standalonetill.MainActivity;
import za.co.melsania.standalonetill.R;

public class genFCMService extends FirebaseMessagingService {
    /**
     * Created on demand by sendNotification and closed again through CloseAllDB when each message
     * is done; onNewToken passes whatever this field holds at that moment.
     */
    private hubDB myDB;
    /**
     * Replaced with a new ServiceTask for every message that sendNotification handles.
     */
    ServiceTask svrTask;

    @Override
    public void onNewToken(@NonNull String myToken) {
        super.onNewToken(myToken);
        try {
            // The token upload runs in fromCallable on an io thread and its Boolean result is
            // delivered on the main thread; the callable catches its own exceptions and returns
            // false, so the observer callbacks can stay empty.
            Observable.fromCallable(() -> {
                try
                {
                    // The Firebase project id of the default FirebaseApp is sent with the token;
                    // FirebaseApp.getInstance throws when no default app is initialised, which
                    // ends in the catch below.
                    String FIREBASE_PROJECTID= FirebaseApp.getInstance().getOptions().getProjectId();
                    //
                    GENESIS.connection.UpdateFCM( myDB, false, myToken
                                , FIREBASE_PROJECTID, "N");
                    return  true;
                } catch (Exception e) {
                    Log.e("GENESIS-SYSTEMS", "FCM token update failed", e);
                }
                return false;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                            public void onNext(@NonNull Boolean bl) {
                        }
                            @Override
                            public void onError(@NonNull Throwable e) {
                                e.fillInStackTrace();
                            }
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                        });//

            // The token is logged right after subscribing, before the background upload has
            // finished.
            Log.d("GENESIS-SYSTEMS", "New token: " + myToken);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    //
    void CloseAllDB()
    {
        // Any failure while closing is swallowed so that it cannot escape from the finally block
        // of sendNotification.
        try
        {
            if(myDB !=null)
                myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    @Override
    public  void onMessageReceived(@NonNull RemoteMessage message)
    {
        try
        {
            // Objects.requireNonNull throws when the message has no id; the separate try keeps
            // that from stopping the handling below.
            Log.d("FCM", "NOTIFICATION:" + Objects.requireNonNull(message.getMessageId()));
        }catch (Exception e) {e.fillInStackTrace();}

        try {// Check if message contains a notification payload.
            // A notification payload takes priority: its title and body are used even when a data
            // payload is also present, and the data map still goes along for the trigger check and
            // the extras.
            if (message.getNotification() != null) {
                String pushTitle = message.getNotification().getTitle();
                // The current time cast to int keeps only the low 32 bits of the milliseconds and
                // becomes both the notification id and the PendingIntent request code, so separate
                // messages do not replace each other.
                String pushBody = message.getNotification().getBody();
                 //
                sendNotification((int) System.currentTimeMillis(), pushTitle, pushBody,message.getData());
             }
            //
            // Otherwise fall back to the data payload.
            else  if(!message.getData().isEmpty())
            {
                // Data-only messages carry their display text under the "title" and "message"
                // keys; a message with neither payload is ignored.
                String pushTitle = message.getData().get("title");
                String pushBody = message.getData().get("message");;
                 //
                sendNotification((int) System.currentTimeMillis(), pushTitle, pushBody,message.getData());
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * notID identifies both the posted notification and its PendingIntent; DataMsg decides between
     * running a server trigger and showing a notification.
     */
    private void sendNotification(int notID, String messageTitle, String messageBody, Map<String,String> DataMsg) {
        try
        {
            // Stays false when DataMsg is null, so without a data map nothing is shown and nothing
            // is broadcast.
            boolean ShowNotification=false;
                //
                String DATA_TRIGGER_ACTION ="";
                String DATA_TRIGGER_ACTION_TYPE ="";
                //
                svrTask=new ServiceTask(this);
                Intent intent = new Intent(this, MainActivity.class);
                // Created only when the field is empty; the finally block closes it after each
                // message.
                if(myDB==null)
                    myDB = new hubDB(this);
                //
                if(DataMsg!=null)
                {
                    DATA_TRIGGER_ACTION = Utils.Map_String_Any(DataMsg,"ACTION");
                    DATA_TRIGGER_ACTION_TYPE = Utils.Map_String_Any(DataMsg,"ACTION_TYPE");
                    //
                      if(Utils.Map_String_Any(DataMsg,"IS_TRIGGER").equalsIgnoreCase("Y"))
                     {
                         // A data map whose IS_TRIGGER value equals Y in any case is run as a
                         // server trigger carrying GENESIS.CurrentProfile's CO and BRANCH, and no
                         // visible notification is produced.
                         ShowNotification = false;
                         //
                         ServerTrigger trigger = new ServerTrigger();
                         trigger.CO = GENESIS.CurrentProfile.CO;
                         trigger.BRANCH = GENESIS.CurrentProfile.BRANCH;
                         trigger.ACTION = DATA_TRIGGER_ACTION;
                         trigger.ACTION_TYPE = DATA_TRIGGER_ACTION_TYPE;
                         // The data keys PARAM1 to PARAM5 fill PARAM_1 to PARAM_5.
                         trigger.PARAM_1 = Utils.Map_String_Any(DataMsg, "PARAM1");
                         trigger.PARAM_1 = Utils.Map_String_Any(DataMsg, "PARAM1");
                         trigger.PARAM_2 = Utils.Map_String_Any(DataMsg, "PARAM2");
                         trigger.PARAM_3 = Utils.Map_String_Any(DataMsg, "PARAM3");
                         trigger.PARAM_4 = Utils.Map_String_Any(DataMsg, "PARAM4");
                         trigger.PARAM_5 = Utils.Map_String_Any(DataMsg, "PARAM5");
                         //
                         Log.i("GENESIS-SYSTEMS", "PROCESS TRIGGER " + DATA_TRIGGER_ACTION  + "[" + DATA_TRIGGER_ACTION_TYPE + "]:" + trigger.PARAM_1);
                         //
                         svrTask.ServerTriggerTask(trigger);
                    }
                      else
                    {
                        // Any other IS_TRIGGER value leads to a notification.
                        ShowNotification = true;
                    }
                    //
                    if(ShowNotification){
                          // Only for notifications: every data pair becomes an extra on the
                          // MainActivity intent that the notification opens.
                          for (Map.Entry<String, String> data : DataMsg.entrySet())
                            intent.putExtra( data.getKey(), data.getValue());
                     }
                     //
                    //Broadcast every data message back to the app, triggers included
                    Intent intentQRY = new Intent("notification_trigger");
                    // setPackage limits delivery to receivers in this app; the broadcast is sent
                    // for triggers and notifications alike, with TITLE and BODY added ahead of the
                    // data pairs.
                    intentQRY.setPackage(getPackageName());
                    intentQRY.putExtra("TITLE", messageTitle);
                    intentQRY.putExtra("BODY", messageBody);
                    //
                    try {
                        // A data key named TITLE or BODY would overwrite the values just set,
                        // because the data pairs are added afterwards.
                        for (Map.Entry<String, String> data : DataMsg.entrySet())
                            intentQRY.putExtra(data.getKey(), data.getValue());
                        //
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    sendBroadcast(intentQRY);
                }
                //
                if (ShowNotification) {
                    // FLAG_ONE_SHOT lets the PendingIntent fire only once, and from Android 12 one
                    // of FLAG_IMMUTABLE or FLAG_MUTABLE must be given; CLEAR_TOP with SINGLE_TOP
                    // reuses a running MainActivity at the top of its task instead of stacking a
                    // new one.
                    int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
                    //
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The channel id is GENESIS.CURRENT_APPID joined to the ACTION value with an
                    // underscore, so each action gets its own channel; with an app id of "till"
                    // and ACTION "ORDER" it is "till_ORDER", and an empty action gives "till_".
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, notID, intent, flags);
                    //
                    String NOTIFICATION_CHANNEL_ID = GENESIS.CURRENT_APPID + "_" + DATA_TRIGGER_ACTION;
                    //
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(messageTitle)
                                    .setContentText(messageBody)
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent);
                    //
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    //
                    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                            getResources().getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    //

                    notificationManager.createNotificationChannel(channel);
                    // Re-creating an existing channel id leaves its importance unchanged, so the
                    // channel can be created again for every message; its user-visible name is the
                    // app_name string.
                    notificationManager.notify(notID, notificationBuilder.build());
                }
        } catch (Exception e) {
            // A failure in any step above is logged here, and the finally block still closes the
            // database.
            Log.e("GENESIS-SYSTEMS", "FCM message handling failed", e);
        }
        finally {  CloseAllDB();}
    }
}
