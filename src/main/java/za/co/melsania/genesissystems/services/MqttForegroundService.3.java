package za.co.melsania.genesissystems.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.mqtt.MqttAndroidClient;

public class MqttForegroundService extends Service {

    private MqttAndroidClient mqttClient;

    private boolean mqtt_enabled;


    public Class<?> PARENT_CLASS;



    public class MqttServiceBinder extends Binder {
        MqttForegroundService getService() { return MqttForegroundService.this; }
    }

    private void broadcastStatus(String status) {
        try {
            if(mqtt_enabled) {
                Log.d("MQTT_STATUS", status);
                // Any status except "DISCONNECTED", in any case, marks MQTT as up.
                GENESIS.MQTT_STATUS =  !status.equalsIgnoreCase("DISCONNECTED");
                Intent intent = new Intent("MQTT_STATUS_CHANGED");
                intent.putExtra("status", status);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                // The second broadcast has its own catch, so the first is already sent if this one
                // fails.
                try{
                    Intent intent2 = new Intent("mqtt_status");
                    intent2.putExtra("status", status);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);

                }
                catch (Exception e)
                {
                    Log.e("MQTT_BROADCAST", e.getMessage());
                    e.fillInStackTrace();
                }


            }
        }catch (Exception ex){ex.fillInStackTrace();}
    }

    private void sendNotification(IconCompat smallIcon, String channelName, int count, String title, String message, JsonObject dataJson) {
        try{

            // The service's own PARENT_CLASS takes precedence. The global one is used only while
            // it is unset.
            if(PARENT_CLASS==null && GENESIS.NOTIFICATION_PARENT_CLASS != null){
                PARENT_CLASS = GENESIS.NOTIFICATION_PARENT_CLASS;
            }

            Intent intent = null;
            if(PARENT_CLASS!=null) {
                 intent = new Intent(this, PARENT_CLASS );
            }

            if(title==null || title.isEmpty()){
               title = channelName;
            }

            // Each data value must be a JSON primitive. getAsString throws otherwise, and the
            // catch below drops the whole notification.
            if(dataJson!=null && intent!=null) {
                for (Map.Entry<String, JsonElement> item : dataJson.entrySet()) {
                    intent.putExtra(item.getKey(), item.getValue().getAsString());
                }
            }

            // Define notification channel Id
            String channelId = GENESIS.CURRENT_APPID + "_";

            if (intent != null) {
                intent.putExtra("DATA_TITLE", title);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
                // PendingIntent, so the newest extras replace those of earlier, still-visible
                // notifications. FLAG_IMMUTABLE is required when targeting Android 12 or later.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                // count is the notification id, so a repeated count replaces the earlier
                // notification instead of adding one.
                notificationManager.notify(count, builder.build());
            }

            else{

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                notificationManager.notify(count, builder.build());
            }

        }
        catch (Exception ex){
            Log.e("MqttForegroundService", "Notification:"+ ex.getMessage());
            ex.fillInStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cleared even when MQTT is disabled or disconnect fails.
            GENESIS.MQTT_STATUS = false;
            if(mqtt_enabled) {
                if (mqttClient != null) {
                    try {
                        // If disconnect throws, unregisterResources is skipped and mqttClient
                        // stays set.
                        mqttClient.disconnect();
                        mqttClient.unregisterResources();
                        mqttClient = null;
                    } catch (Exception e) {
                        Log.e("MqttForegroundService", "Error during disconnect: " + e.getMessage());
                    }
                }
                Log.d("MqttForegroundService", "MQTT Service destroyed");
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Runs whether or not the MQTT teardown succeeded.
        CloseAllDB();
    }




}
