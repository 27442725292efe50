/*
 * Runs as a WorkManager job that starts the MQTT service binding in the background. Each worker's
 * constructor replaces the shared GENESIS.mqttServiceHelper with one whose listener ignores
 * events. doWork then reloads GENESIS state if needed, refreshes the helper's flags from settings
 * 205 and 200, and starts the service through startMqttService. isServiceRunning belongs to each
 * instance and starts false, so it tracks only what this worker started, and onStopped undoes that
 * through stopMqttService.
 */
package za.co.melsania.genesissystems.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;

public class MqttWorker extends Worker {
    private static final String WORKER_NAME = "MQTT_WORKER";
    private Context mContext;
    /**
     * Becomes true once startService has been called, whether or not the bind succeeded. It gates
     * the stop, message and status calls.
     */
    private boolean isServiceRunning;



    public void IniMQTT(){
        try {
            LOCAL_SESSION mySession = new LOCAL_SESSION(mContext);
            //Restart
            if (GENESIS.NeedsRestart()) {
                GENESIS.ini(mContext, mySession.APP_ID, mySession.APP_MODULE);
            }
            // Overwrites whatever helper GENESIS held before, so all later code that uses
            // GENESIS.mqttServiceHelper works with this one.
            GENESIS.mqttServiceHelper = new MqttServiceHelper(mContext,new MqttServiceHelper.MqttServiceListener(){
                @Override
                public void onMessageReceived(String topic, String message) {}
                @Override
                public void onStatusChanged(String message) {}
            });
        }catch (Throwable t){
            t.fillInStackTrace();
            Log.e(WORKER_NAME, t.getMessage());
        }

    }

    private void startMqttService() {
        try{
            // If no helper was ever set, this throws and the exception is only logged.
            if(GENESIS.mqttServiceHelper.mqtt_enabled) {
                if (!isServiceRunning) {
                    // The topic falls back to "" when there is no current profile or it has no
                    // S2SCODE.
                    String code="";
                    if (GENESIS.CurrentProfile!=null && GENESIS.CurrentProfile.S2SCODE!=null){
                        code= GENESIS.CurrentProfile.S2SCODE;
                    }
                    GENESIS.mqttServiceHelper.startService(code); // Start MQTT Service
                    isServiceRunning = true;
                } else {
                    // After the first start, a later call only publishes device status.
                    sendDeviceStatus();
                }
            }
        }
        catch (Exception e){
            e.fillInStackTrace();
            Log.e(WORKER_NAME, e.getMessage());

        }
    }

    public void stopMqttService() {
        try{
            if (isServiceRunning && GENESIS.mqttServiceHelper.mqtt_enabled) {
                GENESIS.mqttServiceHelper.stopService(); // Stop MQTT Service
                isServiceRunning = false;
            }
        }
        catch (Exception e){
            e.fillInStackTrace();
            Log.e(WORKER_NAME, e.getMessage());
        }

    }

    public void sendMQTTMessage(String topic, String message){
        try{
            if (isServiceRunning && GENESIS.mqttServiceHelper.mqtt_enabled) {
                // Empty messages are skipped; a null message throws here and the catch swallows
                // it.
                if (!message.isEmpty()){
                    GENESIS.mqttServiceHelper.publishMessage(topic, message);
                }
            }
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }


    public void sendDeviceStatus() {
        try{
            if (isServiceRunning && GENESIS.mqttServiceHelper.mqtt_enabled) {
                GENESIS.mqttServiceHelper.publishStatus();
            }
        }
        catch (Exception e){
            e.fillInStackTrace();
            Log.e(WORKER_NAME, e.getMessage());

        }
    }



    public MqttWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            // mContext has to be set before IniMQTT, which uses it for the session and for the
            // helper.
            mContext = context;
            IniMQTT();
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(WORKER_NAME, e.getMessage());

        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            if (!isStopped()) {
                LOCAL_SESSION mySession=new LOCAL_SESSION(mContext);
                //Restart
                if (GENESIS.NeedsRestart()){
                    GENESIS.ini(mContext, mySession.APP_ID,mySession.APP_MODULE);
                }
                //MQTT Settings
                GENESIS.mqttServiceHelper.mqtt_enabled = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,205).equalsIgnoreCase("Y");
                // Same rule as in the helper: any value other than "Y" is rewritten as "Y", so the
                // flag ends true and valid_mqtt follows setting 200.
                if (!GENESIS.mqttServiceHelper.mqtt_enabled){
                    GENESIS.mqttServiceHelper.mqtt_enabled=true;
                    GENESIS.SYSTEM_SETTINGS.put(205,"Y");
                }
                if (GENESIS.mqttServiceHelper.mqtt_enabled){
                    GENESIS.mqttServiceHelper.valid_mqtt=!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,200).isEmpty();
                }
                // The start is skipped when GENESIS.MQTT_STATUS is already true. valid_mqtt is not
                // checked here but inside startService.
                if (GENESIS.mqttServiceHelper.mqtt_enabled && !isServiceRunning && !GENESIS.MQTT_STATUS){
                    startMqttService();
                }
            }
        }catch (Throwable t){
            t.fillInStackTrace();
            Log.e(WORKER_NAME, t.getMessage());

        }
        // Success is returned even after a caught exception, so WorkManager does not retry this
        // run.
        return Result.success();
    }



    @Override
    public void onStopped() {
        super.onStopped();
        // Unbinds only if this instance started the service.
        stopMqttService();

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
