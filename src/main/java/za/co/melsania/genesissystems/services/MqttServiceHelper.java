/*
 * Wraps binding to MqttForegroundService and passes its local broadcasts on to a caller-supplied
 * listener. The constructor, startService and onServiceConnected each re-read settings 205 and 200
 * from GENESIS.SYSTEM_SETTINGS. Any value other than "Y" for 205 is overwritten with "Y", so
 * mqtt_enabled always ends true and only valid_mqtt depends on whether setting 200 is non-empty.
 * startService binds the service and registers two LocalBroadcastManager receivers; once the
 * binding connects, the service is told to connect to the broker. publishMessage and publishStatus
 * go through the bound service, and stopService unbinds and unregisters both receivers.
 */
package za.co.melsania.genesissystems.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;

public class MqttServiceHelper {
    private static final String TAG = "MqttServiceHelper";
    /**
     * stopService unbinds through this same context and connection object, so only the helper that
     * called startService can undo its binding and registrations.
     */
    private final Context context;
    /**
     * Set only in onServiceConnected, so it is null until the binding connects. It keeps its
     * reference after stopService or a service disconnect.
     */
    public MqttForegroundService myService;
    /**
     * Taken from bindService's return value, so it becomes true once a bind request is accepted,
     * before onServiceConnected runs. While true, startService does not bind again.
     */
    private boolean isBound = false;
    private final MqttServiceListener listener;
    public boolean mqtt_enabled = false;
    /**
     * True when setting 200 is non-empty; together with mqtt_enabled it gates both startService
     * and stopService.
     */
    public boolean valid_mqtt = false;
    public MqttServiceHelper(Context context,MqttServiceListener listener) {
        this.context = context;
        //Server Details
        String ssettings = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,205);
        // For example, a stored "N" gives false here, so the next block writes "Y" into the shared
        // settings map and sets the flag, and every other reader of GENESIS.SYSTEM_SETTINGS then
        // sees "Y".
        mqtt_enabled=ssettings.equalsIgnoreCase("Y");
        if (!mqtt_enabled){
            mqtt_enabled=true;
            GENESIS.SYSTEM_SETTINGS.put(205,"Y");
        }
        if (mqtt_enabled){
            valid_mqtt=!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,200).isEmpty();
        }
        this.listener = listener;
    }


    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //Server Details
            String ssettings = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,205);
            mqtt_enabled=ssettings.equalsIgnoreCase("Y");
            if (!mqtt_enabled){
                mqtt_enabled=true;
                GENESIS.SYSTEM_SETTINGS.put(205,"Y");
            }
            if (mqtt_enabled){
                valid_mqtt=!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,200).isEmpty();
            }
            // The cast holds because this connection is only ever bound with an intent for
            // MqttForegroundService.
            MqttForegroundService.MqttServiceBinder binder = (MqttForegroundService.MqttServiceBinder) service;
            myService = binder.getService();
            isBound = true;
            // Called only after myService is assigned, so publishMessage and publishStatus can
            // reach the service from here on.
            myService.connectToMqttBroker();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.e("MQTT", "Disconnected Service:" + arg0);
            // myService is left in place, so publishStatus finds isBound false and rebinds through
            // startService unless the service still reports connected.
            isBound = false;
        }
    };

    /**
     * The topic and the calling context's class name go to the service as intent extras. Nothing
     * is done when already bound or when setting 200 is empty.
     */
    public void startService(String topic) {
        try {
            Log.i(TAG, "Starting...");
            LOCAL_SESSION mySession = new LOCAL_SESSION(context);
            //Restart
            if (GENESIS.NeedsRestart()) {
                // Reloads the shared GENESIS state from the stored session before the settings
                // checks below read it.
                GENESIS.ini(context, mySession.APP_ID, mySession.APP_MODULE);
            }
            //Server Details
            String ssettings = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,205);
            mqtt_enabled=ssettings.equalsIgnoreCase("Y");
            if (!mqtt_enabled){
                mqtt_enabled=true;
                GENESIS.SYSTEM_SETTINGS.put(205,"Y");
            }
            if (mqtt_enabled){
                valid_mqtt=!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,200).isEmpty();
            }

            if (mqtt_enabled && valid_mqtt && !isBound) {
                try{
                    Intent intent = new Intent(context, MqttForegroundService.class);
                    intent.putExtra("topic", topic);
                    intent.putExtra("intent_class", context.getClass().getCanonicalName());
                    // BIND_AUTO_CREATE creates the service if it is not running. A false return
                    // leaves isBound false, so a later call tries again.
                    isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }catch (Exception e){
                    e.fillInStackTrace();
                    Log.e(TAG,"[startService]" + e.getMessage());

                }
                try{
                    // Incoming messages and status changes arrive under these two local actions,
                    // and the receivers below hand them to the listener.
                    LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, new IntentFilter("MQTT_MESSAGE_RECEIVED"));
                    LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, new IntentFilter("MQTT_STATUS_CHANGED"));
                }catch (Exception e){
                    e.fillInStackTrace();
                    Log.e("[startService]" + TAG, e.getMessage());

                }

            }


        } catch (Throwable t) {
            t.fillInStackTrace();
            Log.e(TAG,"[startService]"+ t.getMessage());
        }
    }

    /**
     * Does nothing unless valid_mqtt is true. Each step has its own catch, so the receivers are
     * still unregistered when unbinding throws, for example for a connection that was never bound.
     */
    public void stopService() {
        try {
            //MQTT
            if (mqtt_enabled && valid_mqtt) {
                try{
                    Log.e("MQTT", "Stop Service");
                    context.unbindService(connection);
                    isBound = false;
                }catch (Exception e){
                    e.fillInStackTrace();
                }
                try{
                    // Unregister receivers
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
                }catch (Exception e){
                    e.fillInStackTrace();
                }


            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Messages are dropped without notice until onServiceConnected has set myService, and
     * exceptions from the service are swallowed.
     */
    public void publishMessage(String topic, String message) {
        try {
            //MQTT
            if (mqtt_enabled) {
                if (myService != null) {
                    myService.publishMessage(topic, message);
                }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * While bound, a disconnected service is asked to reconnect to the broker. Otherwise isBound is
     * cleared so startService will bind again, using the current profile's S2SCODE or "" as the topic.
     */
    public void publishStatus() {
        try {
            Log.i(TAG, "Publish Status");
            if (!mqtt_enabled || myService == null || !myService.isConnected()) {
                if (isBound) {
                    if (myService != null) {
                        myService.connectToMqttBroker();
                    }
                    return;
                }
                isBound = false;
                mqtt_enabled = true;
                startService(GENESIS.CurrentProfile != null && GENESIS.CurrentProfile.S2SCODE != null ? GENESIS.CurrentProfile.S2SCODE : "");
                return;
            }

            // Reaching this point means the flag is set and the service exists and reports
            // connected, so publishOnline announces the device.
            if (mqtt_enabled) {
                if (myService != null) {
                    myService.publishOnline();
                } else {
                    Log.e(TAG, "mqtt service not enabled");
                    startService(GENESIS.CurrentProfile != null && GENESIS.CurrentProfile.S2SCODE != null ? GENESIS.CurrentProfile.S2SCODE : "");
                }
            } else {
                Log.e(TAG, "mqtt not enabled");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the topic and message extras of each "MQTT_MESSAGE_RECEIVED" broadcast; either one
     * is null when the sender left it out.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String topic = intent.getStringExtra("topic");
            String message = intent.getStringExtra("message");
            if (listener != null) {
                listener.onMessageReceived(topic, message);
            }
        }
    };


    /**
     * Forwards the "status" extra of each "MQTT_STATUS_CHANGED" broadcast.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    };

    /**
     * Implemented by the helper's owner; each callback fires once per matching local broadcast
     * while the receivers are registered.
     */
    public interface MqttServiceListener {
        void onMessageReceived(String topic, String message);
        void onStatusChanged(String message);
    }
}
