package za.co.melsania.genesissystems.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.mqtt.MqttAndroidClient;
import za.co.melsania.genesissystems.model.SysBranch;

public class MqttForegroundService extends Service {
    ServiceTask svrTask;

    private static final String TAG = "MqttForegroundService";
    private Context mContext;
    private DisplayManager displayManager;
    public String clientId;
    private String topic = "";
    private String willTopic = "";
    private String brokerUrl;
    private MqttAndroidClient mqttClient;
    public Class<?> PARENT_CLASS;

    private hubDB myDB;
    private accountDB ACCDB;
    private stockDB STKDB;
    private documentDB DOCDB;

    private String mqtt_host;
    private String mqtt_user;
    private String mqtt_pwd;
    private boolean mqtt_enabled;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        svrTask = new ServiceTask(this);
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);

        if (myDB == null) myDB = new hubDB(this);
        if (ACCDB == null) ACCDB = new accountDB(this);
        if (STKDB == null) STKDB = new stockDB(this);
        if (DOCDB == null) DOCDB = new documentDB(this);

        try {
            if (GENESIS.NeedsRestart()) {
                LOCAL_SESSION mLocal = new LOCAL_SESSION(this);
                GENESIS.ini(this, mLocal.APP_ID, mLocal.APP_MODULE);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // initialise mqtt parameters
        GENESIS.MQTT_STATUS = false;
        mqtt_enabled = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 205).equalsIgnoreCase("Y");
        if (!mqtt_enabled) {
            mqtt_enabled = true;
            GENESIS.SYSTEM_SETTINGS.put(205, "Y");
        }

        mqtt_host = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 200); // mqtt server url or ip address
        mqtt_user = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 202);
        mqtt_pwd = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 203);
        int port = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 201)); // mqtt port
        brokerUrl = "tcp://" + mqtt_host + ":" + port;
        // Unique client ID
        clientId = GENESIS.CURRENT_APPID + ":" + GENESIS.DEVICE_ID + GENESIS.CURRENT_APPID_DEBUG;
        if (GENESIS.CurrentProfile != null)
            clientId = clientId + ":" + GENESIS.CurrentProfile.S2SCODE;

        try {
            if (PARENT_CLASS == null)
                if (GENESIS.NOTIFICATION_PARENT_CLASS != null)
                    PARENT_CLASS = GENESIS.NOTIFICATION_PARENT_CLASS;
        } catch (Exception e1) {
            e1.fillInStackTrace();
        }

        try {
            if (GENESIS.LATITUDE == 0 && GENESIS.LONGITUDE == 0 && GENESIS.CurrentProfile != null) {
                SysBranch mBranch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                if (mBranch != null) {
                    GENESIS.LATITUDE = Utils.String2Double(mBranch.Latitude);
                    GENESIS.LONGITUDE = Utils.String2Double(mBranch.Longitude);
                }
            }
        } catch (Exception e1) {
            e1.fillInStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            if ("PUBLISH_MESSAGE".equals(action)) {
                String topic = intent.getStringExtra("topic");
                String message = intent.getStringExtra("message");
                publishMessage(topic, message);
            } else if ("PUBLISH_STATUS".equals(action)) {
                publishOnline();
            } else {
                topic = intent.getStringExtra("topic");
                String intentClassName = intent.getStringExtra("intent_class");
                try {
                    if (intentClassName != null && !intentClassName.isEmpty())
                        PARENT_CLASS = Class.forName(intentClassName);
                } catch (ClassNotFoundException e) {
                    e.fillInStackTrace();
                }
            }
        }
        if (topic == null) topic = "";
        if (mqtt_enabled) {
            if (!mqtt_host.isEmpty())
                connectToMqttBroker();
        }
        return START_STICKY; // Keep the service running
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder; // Return the binder for communication
    }

    public class MqttServiceBinder extends Binder {
        MqttForegroundService getService() {
            return MqttForegroundService.this; // Return the service instance
        }
    }

    private final IBinder binder = new MqttServiceBinder(); // Binder instance for communication

    public void connectToMqttBroker() {
        try {
            if (GENESIS.NeedsRestart()) {
                LOCAL_SESSION mLocal = new LOCAL_SESSION(this);
                GENESIS.ini(this, mLocal.APP_ID, mLocal.APP_MODULE);
            }
        } catch (Exception e1) {
            e1.fillInStackTrace();
        }
        if (mqtt_enabled) {
            // mqtt client is disconnected, if null.
            if (mqttClient == null) {
                willTopic = "devices/" + clientId + "/status";

                try {
                    // mqtt server url and clientId
                    mqttClient = new MqttAndroidClient(this, brokerUrl, clientId);
                    // define mqtt connection options
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setUserName(mqtt_user);
                    options.setPassword(mqtt_pwd.toCharArray());
                    // retain subscription when server or client goes down
                    options.setCleanSession(false); // This ensures session state is retained
                    options.setAutomaticReconnect(true);
                    // connection timeout to server
                    options.setConnectionTimeout(10); // Set timeout to 10 seconds
                    // send keep alive signal at the set inverval
                    options.setKeepAliveInterval(120);
                    options.setMaxInflight(50);

                    // last will message, published by the broker when the client disconnects
                    JsonObject mdetails = new JsonObject();
                    mdetails.add("STATUS", new JsonPrimitive(Objects.requireNonNullElse("offline", "")));
                    if (GENESIS.CurrentProfile != null) {
                        mdetails.add("SERVER_CODE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.ServerCode, "")));
                        mdetails.add("SHOPCODE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.S2SCODE, "")));
                        mdetails.add("CO", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.CO, "")));
                        mdetails.add("BRANCH", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.BRANCH, "")));
                    }
                    mdetails.add("TIME", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.timeFormat.format(new Date()), "")));
                    mdetails.add("DATE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.dateFormat.format(new Date()), "")));
                    mdetails.add("DEVICE_TYPE", new JsonPrimitive(Objects.requireNonNullElse("ANDROID", "")));
                    mdetails.add("DEVICE_ID", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.DEVICE_ID, "")));
                    mdetails.add("DEVICE_NAME", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.DEVICE_NAME, "")));
                    mdetails.add("USERCODE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CURRENT_USERCODE, "")));
                    mdetails.add("APP_ID", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CURRENT_APPID, "")));
                    mdetails.add("APP_VERSION", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.APP_VERSION, "")));
                    mdetails.add("LONGITUDE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.LONGITUDE, 0)));
                    mdetails.add("LATITUDE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.LATITUDE, 0)));
                    mdetails.add("BATTERY", new JsonPrimitive(Objects.requireNonNullElse(Utils.getBatteryLevel(this), 0)));
                    options.setWill(willTopic, mdetails.toString().getBytes(StandardCharsets.UTF_8), 1, true);

                    mqttClient.connect(options, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(final IMqttToken asyncActionToken) {
                            Log.d(TAG, "Connected to MQTT broker");
                            try {
                                // check Last connection time
                                Date sync_lastruntime = Utils.IncrementDay(new Date(), -1);
                                try {
                                    Date lastrun = Utils.String2Date("yyyy/MM/dd HH:mm:ss", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 210));
                                    if (lastrun != null) sync_lastruntime = lastrun;
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                Log.d(TAG, "Last Connected time: " + sync_lastruntime);
                                // can sync
                                long daysLapsed = (new Date().getTime() - sync_lastruntime.getTime()) / (1000 * 60 * 60 * 24);
                                if (daysLapsed >= 1) {
                                    Log.i(TAG, "SYNC_DB");
                                    new Thread(() -> {
                                        try {
                                            SyncData();
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }).start();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            try {
                                // Subscribe to the topics after successful connection
                                subscribeToTopic("clients/" + clientId);
                                if (!GENESIS.CurrentProfile.S2SCODE.isEmpty())
                                    subscribeToTopic(GENESIS.CurrentProfile.S2SCODE);
                                if (!GENESIS.CURRENT_APPID.isEmpty())
                                    subscribeToTopic(GENESIS.CURRENT_APPID);
                                if (topic != null && !topic.isEmpty() && !topic.equalsIgnoreCase(GENESIS.CurrentProfile.S2SCODE))
                                    subscribeToTopic(topic);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            broadcastStatus("CONNECTED");
                            GENESIS.MQTT_STATUS = true;
                        }

                        @Override
                        public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
                            broadcastStatus("DISCONNECTED");
                            GENESIS.MQTT_STATUS = false;
                            try {
                                Log.e("MQTT", exception.getMessage());
                                if (exception.getMessage() != null && !exception.getMessage().equalsIgnoreCase("client is connected"))
                                    new Thread(() -> GENESIS.connection.UpdateDeviceToken(clientId, "", exception.getMessage(), GENESIS.DTO.format(new Date()))).start();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            try {
                                new Thread(() -> {
                                    new Handler().postDelayed(() -> {
                                        connectToMqttBroker();
                                    }, 10000);
                                }
                                );

                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                    });

                    // set callback handling
                    mqttClient.setCallback(new MqttCallbackExtended() {
                        @Override
                        public void connectComplete(boolean reconnect, String serverURI) {
                            Log.d(TAG, "Connect complete: " + (reconnect ? "Reconnected": "Connected"));
                            broadcastStatus("CONNECTED");
                            if (!reconnect) {
                                publishOnline();
                            }
                            GENESIS.MQTT_STATUS = true;
                        }

                        @Override
                        public void connectionLost(Throwable cause) {
                            GENESIS.MQTT_STATUS = false;
                            broadcastStatus("DISCONNECTED");
                            if (cause != null)
                                Log.e(TAG, cause.getMessage());
                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage message) {
                            String messageContent = new String(message.getPayload());
                            broadcastMessage(topic, messageContent);
                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                            Log.d(TAG, "Message delivered");
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "Other Exception: " + e.getMessage());
                    GENESIS.MQTT_STATUS = false;
                }
            }
        }
    }

    private void subscribeToTopic(String topic) {
        // Subscribe to a topic
        try {
            if (mqtt_enabled) {
                if (mqttClient != null && topic != null)
                    mqttClient.subscribe(topic, 0, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Log.d(TAG, "Subscribed to: " + topic);
                            broadcastStatus("SUBSCRIBED");
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        }
                    });
            }
        } catch (Exception e) {
            Log.e(TAG, "other exception: " + e.getMessage());
        }
    }
    public void unsubscribeToTopic(String topic) {
        try {
            // Unsubscribe from a topic
            if (mqtt_enabled) {
                if (mqttClient != null && topic != null)
                    mqttClient.unsubscribe(topic);
            }
        } catch (Exception e1) {
            Log.e(TAG, "other exception: " + e1.getMessage());
        }
    }

    public void setParentClass(Class<?> parentclass) {
        PARENT_CLASS = parentclass;
    }

    public void publishMessage(String topicarg, String message) {
        try {
            // Ensure the service is connected
            if (mqtt_enabled) {
                if (mqttClient != null && mqttClient.isConnected()) {
                    try {
                        MqttMessage mqttMessage = new MqttMessage(message.getBytes());
                        mqttMessage.setQos(0); // Quality of Service level
                        mqttMessage.setRetained(false); // Do not retain message on the broker
                        mqttClient.publish(topicarg, mqttMessage);
                        Log.d(TAG, "Message published: " + message);
                    } catch (MqttException e) {
                        Log.e(TAG, "Publish failed: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void publishOnline() {
        try {
            // Ensure the service is connected
            if (mqtt_enabled) {
                if (mqttClient != null && mqttClient.isConnected() && !willTopic.isEmpty()) {
                    try {
                        JsonObject online = new JsonObject();
                        online.add("STATUS", new JsonPrimitive(Objects.requireNonNullElse("online", "")));
                        if (GENESIS.CurrentProfile != null) {
                            online.add("SERVER_CODE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.ServerCode, "")));
                            online.add("SHOPCODE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.S2SCODE, "")));
                            online.add("CO", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.CO, "")));
                            online.add("BRANCH", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CurrentProfile.BRANCH, "")));
                        }
                        online.add("TIME", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.timeFormat.format(new Date()), "")));
                        online.add("DATE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.dateFormat.format(new Date()), "")));
                        online.add("DEVICE_TYPE", new JsonPrimitive(Objects.requireNonNullElse("ANDROID", "")));
                        online.add("DEVICE_ID", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.DEVICE_ID, "")));
                        online.add("DEVICE_NAME", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.DEVICE_NAME, "")));
                        online.add("USERCODE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CURRENT_USERCODE, "")));
                        online.add("APP_ID", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.CURRENT_APPID, "")));
                        online.add("APP_VERSION", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.APP_VERSION, "")));
                        online.add("LONGITUDE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.LONGITUDE, 0)));
                        online.add("LATITUDE", new JsonPrimitive(Objects.requireNonNullElse(GENESIS.LATITUDE, 0)));
                        online.add("BATTERY", new JsonPrimitive(Objects.requireNonNullElse(Utils.getBatteryLevel(mContext), 0)));
                        MqttMessage mqttMessage = new MqttMessage(online.toString().getBytes(StandardCharsets.UTF_8));
                        mqttMessage.setQos(1); // Quality of Service level
                        mqttMessage.setRetained(true); // Retain message on the broker
                        mqttClient.publish(willTopic.trim(), mqttMessage);
                        // update last connected timestamp
                        myDB.updateAppParam("SYS", "SYS", 210, GENESIS.DTO.format(new Date()));
                        GENESIS.SYSTEM_SETTINGS.put(210, GENESIS.DTO.format(new Date()));
                    } catch (MqttException e) {
                        Log.e(TAG, "Publish failed: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, "Publish failed: " + e.getMessage());
        }
    }

}
