/*
 * Keeps one MQTT connection per service instance to a broker whose host, port, user and password
 * come from the global system settings, and turns incoming messages into local broadcasts,
 * server-trigger runs, secondary-display actions and notifications. onCreate reads the settings
 * and builds the client id. Each onStartCommand either publishes, republishes the online status,
 * or records an extra topic and the notification activity class, then calls connectToMqttBroker,
 * which builds a client only while mqttClient is null. After connecting, the service publishes a
 * retained online status on the same topic where the broker posts the offline last-will,
 * subscribes to its topics, and may start a catch-up sync. Each incoming message is handled by
 * broadcastMessage on its own thread, and state such as mqttClient, topic, PARENT_CLASS and
 * GENESIS.MQTT_STATUS is shared between those threads, the main thread and the client callbacks.
 */
package za.co.melsania.genesissystems.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DisplayUtils;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.mqtt.MqttAndroidClient;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.ServerTrigger;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.vcAppUserAuth;
import za.co.melsania.genesissystems.widgets.MyApp;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MqttForegroundService extends Service {
    /**
     * Runs the local and server trigger queues, both for the catch-up sync after a connect and for
     * trigger messages handled in broadcastMessage.
     */
    ServiceTask svrTask;

    private static final String TAG = "MqttForegroundService";
    private Context mContext;
    private DisplayManager displayManager;
    public String clientId;
    /**
     * Extra topic taken from a plain start intent. It is subscribed after connecting unless it
     * matches the shop code, which is already subscribed. It is never left null after
     * onStartCommand.
     */
    private String topic = "";
    /**
     * Status topic, set only when a client is built. publishOnline does nothing while it is still
     * empty, so no online status can go out before the first connect attempt.
     */
    private String willTopic = "";
    /**
     * Built once in onCreate, so a later change to the host or port settings takes effect only
     * when a new service instance is created.
     */
    private String brokerUrl;
    /**
     * Null means there is no client. connectToMqttBroker builds one only in that state. The
     * delayed retry and onDestroy are the only places that set it back to null.
     */
    private MqttAndroidClient mqttClient;
    /**
     * Bound to the main looper, so delayed reconnect attempts run on the main thread, whichever
     * thread posted them. onDestroy clears its pending callbacks.
     */
    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * Activity class opened when a notification is tapped. It can be set from the start intent,
     * through setParentClass, or copied from GENESIS.NOTIFICATION_PARENT_CLASS while it is still
     * unset.
     */
    public Class<?> PARENT_CLASS;

    private hubDB myDB;
    private accountDB ACCDB;
    private stockDB STKDB;
    private documentDB DOCDB;

    private String mqtt_host;
    private String mqtt_user;
    private String mqtt_pwd;
    /**
     * Every method that talks to the broker or broadcasts checks this flag first. onCreate always
     * leaves it true.
     */
    private boolean mqtt_enabled; //mqtt enabled

    @Override
    public void onCreate() {
        // Everything after super.onCreate reads global GENESIS state, so that state is restored
        // first. The MQTT parameters are fixed here for the life of this instance.
        super.onCreate();
        mContext = this;
        svrTask = new ServiceTask(this);
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);

        // Each database helper is opened once per service instance. Of these, only myDB is closed
        // again, through CloseAllDB in onDestroy.
        if (myDB == null) myDB = new hubDB(this);
        if (ACCDB == null) ACCDB = new accountDB(this);
        if (STKDB == null) STKDB = new stockDB(this);
        if (DOCDB == null) DOCDB = new documentDB(this);

        try {
            // Reloads the global state from the stored local session when GENESIS reports it needs
            // it, because the settings reads below depend on GENESIS.SYSTEM_SETTINGS being filled.
            // Any failure is swallowed and the reads go ahead with whatever state exists.
            if (GENESIS.NeedsRestart()) {
                LOCAL_SESSION mLocal = new LOCAL_SESSION(this);
                GENESIS.ini(this, mLocal.APP_ID, mLocal.APP_MODULE);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // initialise mqtt parameters
        GENESIS.MQTT_STATUS = false;
        // Setting 205 counts as on only for "Y", in any case. When it is not on, it is switched on
        // in the in-memory settings map, so the service always runs with MQTT enabled.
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
            // A class already set on this instance is kept. The global class is only a default.
            if (PARENT_CLASS == null)
                if (GENESIS.NOTIFICATION_PARENT_CLASS != null)
                    PARENT_CLASS = GENESIS.NOTIFICATION_PARENT_CLASS;
        } catch (Exception e1) {
            e1.fillInStackTrace();
        }

        try {
            // The location counts as missing only when both coordinates are exactly 0. The
            // branch's stored coordinates then stand in, so the status messages carry a location.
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
        // A START_STICKY service restarted by the system receives a null intent. In that case no
        // action runs, and the stored topic and class are reused for the connect below.
        if (intent != null) {
            String action = intent.getAction();

            // The message goes out only if the client is already connected. A publish request made
            // while disconnected is dropped, and no queue keeps it.
            if ("PUBLISH_MESSAGE".equals(action)) {
                String topic = intent.getStringExtra("topic");
                String message = intent.getStringExtra("message");
                publishMessage(topic, message);
            } else if ("PUBLISH_STATUS".equals(action)) {
                // Republishes the retained online status, which also refreshes the last-connected
                // timestamp, but only if the client is connected.
                publishOnline();
            } else {
                // Any other action, including none, replaces the stored topic even with null. That
                // null is turned into an empty string below.
                topic = intent.getStringExtra("topic");
                String intentClassName = intent.getStringExtra("intent_class");
                try {
                    // An unknown class name leaves the previous PARENT_CLASS in place. An empty
                    // name is ignored.
                    if (intentClassName != null && !intentClassName.isEmpty())
                        PARENT_CLASS = Class.forName(intentClassName);
                } catch (ClassNotFoundException e) {
                    e.fillInStackTrace();
                }
            }
        }
        if (topic == null) topic = "";
        // Every start command, publish requests included, reaches this connect attempt. It builds
        // nothing while a client object already exists, so repeated starts don't open extra
        // connections.
        if (mqtt_enabled) {
            if (!mqtt_host.isEmpty())
                connectToMqttBroker();
        }
        // Asks the system to recreate the service after it is killed. The recreated service then
        // gets a null intent, handled above.
        return START_STICKY; // Keep the service running
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder; // Return the binder for communication
    }

    /**
     * Lets a bound component in the same package reach this instance directly, for example to call
     * publishMessage or isConnected.
     */
    public class MqttServiceBinder extends Binder {
        MqttForegroundService getService() {
            return MqttForegroundService.this; // Return the service instance
        }
    }

    private final IBinder binder = new MqttServiceBinder(); // Binder instance for communication

    /**
     * Builds, configures and starts an asynchronous connect for a new client, but only while
     * mqttClient is null. Retries after a failed connect come from the delayed runnable in
     * onFailure, and later drops are retried by Paho's automatic reconnect. The global state is
     * restored first because the client id, profile fields and settings used below come from
     * GENESIS.
     */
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
                // With a client id of A:D1:S this becomes devices/A:D1:S/status. publishOnline
                // uses the same topic for the online message.
                willTopic = "devices/" + clientId + "/status";

                try {
                    // mqtt server url and clientId
                    mqttClient = new MqttAndroidClient(this, brokerUrl, clientId);
                    // define mqtt connection options
                    MqttConnectOptions options = new MqttConnectOptions();
                    // A null mqtt_pwd throws here. The catch at the end of the method then logs it
                    // and no connect is attempted.
                    options.setUserName(mqtt_user);
                    options.setPassword(mqtt_pwd.toCharArray());
                    // retain subscription when server or client goes down
                    options.setCleanSession(false); // This ensures session state is retained
                    // Paho retries dropped connections on its own. connectComplete then runs with
                    // reconnect set to true and republishes the online status.
                    options.setAutomaticReconnect(true);
                    // connection timeout to server
                    options.setConnectionTimeout(10); // Set timeout to 10 seconds
                    // send keep alive signal at the set inverval
                    options.setKeepAliveInterval(120);
                    // At most 50 outgoing QoS 1 or 2 messages may await acknowledgement at one
                    // time.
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
                    // The will is sent with QoS 1 and retained, so anyone subscribing later still
                    // sees offline until a retained online message replaces it. It must be set
                    // before connect, since it travels in the connect packet.
                    options.setWill(willTopic, mdetails.toString().getBytes(StandardCharsets.UTF_8), 1, true);

                    // set callback handling
                    mqttClient.setCallback(new MqttCallbackExtended() {
                        @Override
                        public void connectComplete(boolean reconnect, String serverURI) {
                            Log.d(TAG, "Connect complete: " + (reconnect ? "Reconnected": "Connected"));
                            broadcastStatus("CONNECTED");
                            publishOnline();
                            GENESIS.MQTT_STATUS = true;
                        }

                        @Override
                        public void connectionLost(Throwable cause) {
                            // No retry is started here. Automatic reconnect handles lost
                            // connections, and the delayed retry applies only to a failed initial
                            // connect.
                            GENESIS.MQTT_STATUS = false;
                            broadcastStatus("DISCONNECTED");
                            if (cause != null)
                                Log.e(TAG, cause.getMessage());
                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage message) {
                            // The payload bytes are decoded with the platform default charset,
                            // which is UTF-8 on Android. The handling itself is moved to a worker
                            // thread by broadcastMessage.
                            String messageContent = new String(message.getPayload());
                            broadcastMessage(topic, messageContent);
                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                            Log.d(TAG, "Message delivered");
                        }
                    });

                    mqttClient.connect(options, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(final IMqttToken asyncActionToken) {
                            Log.d(TAG, "Connected to MQTT broker");
                            try {
                                // check Last connection time
                                Date sync_lastruntime = Utils.IncrementDay(new Date(), -1);
                                try {
                                    // Setting 210 is parsed with the pattern yyyy/MM/dd HH:mm:ss,
                                    // and a null result leaves the default in place.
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
                                    // The sync runs on its own thread so that its database and
                                    // network work does not block the client's callback. Its
                                    // exceptions are swallowed.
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
                                // A null shop code or app id throws here. The catch below then
                                // skips the subscriptions still remaining, while CONNECTED is
                                // still broadcast.
                                if (GENESIS.CurrentProfile != null && !GENESIS.CurrentProfile.S2SCODE.isEmpty())
                                    subscribeToTopic(GENESIS.CurrentProfile.S2SCODE);
                                if (!GENESIS.CURRENT_APPID.isEmpty())
                                    subscribeToTopic(GENESIS.CURRENT_APPID);
                                if (topic != null && !topic.isEmpty() && (GENESIS.CurrentProfile == null || !topic.equalsIgnoreCase(GENESIS.CurrentProfile.S2SCODE)))
                                    subscribeToTopic(topic);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            broadcastStatus("CONNECTED");
                            GENESIS.MQTT_STATUS = true;
                        }

                        @Override
                        public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
                            // broadcastStatus already clears MQTT_STATUS for DISCONNECTED, so the
                            // assignment after it repeats the same value.
                            broadcastStatus("DISCONNECTED");
                            GENESIS.MQTT_STATUS = false;
                            try {
                                Log.e("MQTT", exception.getMessage());
                                // The failure text is reported to the server against this client
                                // id on a separate thread, except for the "client is connected"
                                // message in any case, which means a connection already exists.
                                if (exception.getMessage() != null && !exception.getMessage().equalsIgnoreCase("client is connected"))
                                    new Thread(() -> GENESIS.connection.UpdateDeviceToken(clientId, "", exception.getMessage(), GENESIS.DTO.format(new Date()))).start();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            try {
                                // The thread only posts the retry. The retry itself runs on the
                                // main looper 10 seconds later. A still-disconnected client is
                                // dropped so that connectToMqttBroker builds a fresh one, while a
                                // client that connected meanwhile is kept and the connect call
                                // does nothing. Each further failure schedules another attempt 10
                                // seconds on.
                                new Thread(() -> {
                                    reconnectHandler.postDelayed(() -> {
                                        if (mqttClient != null && !mqttClient.isConnected()) {
                                            mqttClient.unregisterResources();
                                            mqttClient = null;
                                        }
                                        connectToMqttBroker();
                                    }, 10000);
                                }
                                ).start();

                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "Other Exception: " + e.getMessage());
                    GENESIS.MQTT_STATUS = false;
                }
            }
        }
    }

    /**
     * Subscribes at QoS 0 with a listener. A failure is silently ignored, while a success
     * broadcasts SUBSCRIBED, which also sets MQTT_STATUS to true. A null topic or a missing client
     * skips the call.
     */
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
    /**
     * Unsubscribing is fire-and-forget, with no listener and no status broadcast. Exceptions are
     * only logged.
     */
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

    /**
     * Overrides the notification target for later notifications. Passing null lets
     * sendNotification fall back to the global class again.
     */
    public void setParentClass(Class<?> parentclass) {
        PARENT_CLASS = parentclass;
    }

    /** Catches up after a day without a connection: runs the local and server trigger queues. */
    void SyncData() {
        // Runs on the caller's thread, in this order: run the local trigger queue, run the server
        // triggers, then upload server triggers. onSuccess calls it from a separate worker thread.
        svrTask.RunLocalTrigger();
        svrTask.RunServerTrigger();
        svrTask.UploadSvrTrig();
    }

    /**
     * Only myDB is closed here. A failure to close is swallowed so that onDestroy still finishes.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * True only when a client exists and reports itself connected. The flag GENESIS.MQTT_STATUS is
     * updated separately, by the callbacks.
     */
    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * Publishes with QoS 0 and without retaining, so the broker keeps no copy. Nothing is sent
     * unless the client is connected at that moment, and the caller is not told when a message is
     * dropped.
     */
    public void publishMessage(String topicarg, String message) {
        try {
            // Ensure the service is connected
            if (mqtt_enabled) {
                if (mqttClient != null && mqttClient.isConnected()) {
                    try {
                        // The bytes use the platform default charset. A null message throws here,
                        // and the outer catch swallows it.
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

    /**
     * Publishes a retained QoS 1 status with the same fields as the will, but with STATUS online
     * and the current time. Because both use the same retained topic, subscribers see whichever
     * was published last. The last-connected timestamp is recorded only after publish returns
     * without an exception.
     */
    public void publishOnline() {
        try {
            // Ensure the service is connected
            if (mqtt_enabled) {
                // An empty willTopic means connectToMqttBroker has never built a client, so there
                // is no status topic yet.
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


    // Handles an incoming MQTT message on a background thread: parses it, decides whether it is
    // meant for this device, runs triggers, and broadcasts it or shows a notification.
    private void broadcastMessage(String topic,  String payload){

        try {
            if(mqtt_enabled){
                // Each message gets its own thread, so messages can be handled concurrently and
                // can finish out of order.
                new Thread( () -> {
                    try {
                        try {
                            GENESIS.connection.web.CleanNetRequests();
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }

                        // These defaults let the later steps run when parsing fails. A payload
                        // that is not a JSON object throws in the parse below, the catch leaves
                        // VALID_MESSAGE false, and the thread returns before any action runs.
                        JsonObject objData = null;
                        String TXTP = "", ACTION="", DOCNO="";
                        String OTP = "", OTP_APPID="", OTP_CO="", OTP_BRANCH ="", OTP_USERCODE="", OTP_CUSTOMERNO="", OTP_ACCOUNT="", OTP_USERNAME="", OTP_LINK_TYPE="", OTP_REQUEST_TYPE="", OTP_REQUEST_BODY="", OTP_REQUEST_OPTIONS ="";
                        int OTP_REQUEST_TIMEOUT = 0;
                        String SENDER_DEVICE="", BRANCH="",CO="", TASK_TIME="";
                        boolean VALID_MESSAGE = false, IS_TRIGGER = false;
                        boolean SEND_NOTIFICATION = false, isNewDoc = false;
                        boolean TASK_EXPIRED = false;

                        try{
                            Log.d("MQTT_MESSAGE", payload);

                            objData = JsonParser.parseString(payload).getAsJsonObject();
                            ACTION = Utils.JSON_String(objData, "ACTION");
                            TXTP = Utils.JSON_String(objData, "TXTP");
                            DOCNO = Utils.JSON_String(objData, "DOCNO");

                            OTP = Utils.JSON_String(objData, "OTP");
                            OTP_APPID = Utils.JSON_String(objData, "OTP_APPID");
                            OTP_CO = Utils.JSON_String(objData, "OTP_CO");
                            OTP_BRANCH = Utils.JSON_String(objData, "OTP_BRANCH");
                            OTP_USERCODE = Utils.JSON_String(objData, "OTP_USERCODE");
                            OTP_CUSTOMERNO = Utils.JSON_String(objData, "OTP_CUSTOMER_NO");
                            OTP_USERNAME = Utils.JSON_String(objData, "OTP_USERNAME");
                            OTP_ACCOUNT = Utils.JSON_String(objData, "OTP_ACCOUNT");
                            OTP_LINK_TYPE = Utils.JSON_String(objData, "OTP_LINK_TYPE");
                            OTP_REQUEST_TYPE = Utils.JSON_String(objData, "OTP_REQUEST_TYPE");
                            OTP_REQUEST_BODY = Utils.JSON_String(objData, "OTP_REQUEST_BODY");
                            OTP_REQUEST_OPTIONS = Utils.JSON_String(objData, "OTP_REQUEST_OPTIONS");
                            OTP_REQUEST_TIMEOUT = Utils.JSON_Int(objData, "OTP_REQUEST_TIMEOUT");

                            SENDER_DEVICE = Utils.JSON_String(objData, "SENDER_DEVICE");
                            BRANCH = Utils.JSON_String(objData, "BRANCH");
                            CO = Utils.JSON_String(objData, "CO");
                            TASK_TIME = Utils.JSON_String(objData, "TASK_TIME");

                            //message is for this device when it targets the current company and branch
                            AppProfile profile = GENESIS.CurrentProfile;
                            // The message counts as addressed to this device when CO and BRANCH
                            // both match the profile, ignoring case. For example, profile CO 01
                            // and BRANCH A accept a message with CO 01 and BRANCH a. An empty CO
                            // or a missing profile never matches.
                            if(profile != null && !CO.isEmpty()){
                                if(CO.equalsIgnoreCase(GENESIS.CurrentProfile.CO) && BRANCH.equalsIgnoreCase(GENESIS.CurrentProfile.BRANCH)){
                                    VALID_MESSAGE = true;
                                }
                            }

                            //ignore messages sent by this device itself
                            if(VALID_MESSAGE){
                                // An echo of this device's own message is dropped here, but the
                                // action whitelist below can accept it again. A TRIGGER sent by
                                // this device is still handled.
                                if(SENDER_DEVICE.equalsIgnoreCase(GENESIS.DEVICE_ID)){
                                    VALID_MESSAGE = false;
                                }
                            }

                            //these actions are always handled
                            if(!VALID_MESSAGE){
                                // These actions are accepted from any company, branch or sender,
                                // in any letter case. The switch further down compares ACTION with
                                // exact case only.
                                if(ACTION.equalsIgnoreCase("AUTHREQ")
                                        || ACTION.equalsIgnoreCase("DEBOTP")
                                        || ACTION.equalsIgnoreCase("USEROTP")
                                        || ACTION.equalsIgnoreCase("OTP")
                                        || ACTION.equalsIgnoreCase("APPUPDATE")
                                        || ACTION.equalsIgnoreCase("TRIGGER")
                                        || ACTION.equalsIgnoreCase("ERROR")){
                                    VALID_MESSAGE = true;
                                }
                            }

                            IS_TRIGGER = Utils.JSON_String(objData, "IS_TRIGGER").equalsIgnoreCase("Y");
                            SEND_NOTIFICATION = Utils.JSON_String(objData, "IS_NOTIFICATION").equalsIgnoreCase("Y");

                            try{
                                // Before the validity and expiry checks, auth-type messages that
                                // carry an app id, customer number and user code fetch the user's
                                // auth record over the network on this thread and store it
                                // locally. A failure is only logged.
                                if((ACTION.equalsIgnoreCase("AUTHREQ")
                                        || ACTION.equalsIgnoreCase("OTP")
                                        || ACTION.equalsIgnoreCase("DEBOTP")
                                        || ACTION.equalsIgnoreCase("USEROTP"))
                                        && !OTP_APPID.isEmpty() && !OTP_CUSTOMERNO.isEmpty() && !OTP_USERCODE.isEmpty()){
                                    vcAppUserAuth auth = GENESIS.connection.GetAppUserAuth(OTP_APPID, OTP_CUSTOMERNO, OTP_CO, OTP_BRANCH, OTP_USERCODE, OTP_ACCOUNT, OTP_LINK_TYPE, OTP_USERNAME);
                                    if(auth != null){
                                        myDB.updateAppUserAuth(auth);
                                    }
                                }
                            }catch (Exception authEx){
                                Log.d("MQTT_AUTH", authEx.getMessage());
                            }
                        }catch (Exception ex){
                            ex.fillInStackTrace();
                        }

                        //a task older than 15 minutes counts as expired
                        try{
                            // Whole minutes between TASK_TIME and now. A task 14 min 59 s old
                            // gives 14, so it is not expired, while 15 min gives 15, so it is. A
                            // TASK_TIME in the future gives a negative number and is never
                            // expired. If parsing throws or returns null, the catch leaves
                            // TASK_EXPIRED false.
                            if(!TASK_TIME.isEmpty()){
                                Date taskDate = Utils.String2Date("yyyy/MM/dd HH:mm:ss", TASK_TIME);
                                Date processDate = new Date(System.currentTimeMillis());
                                TASK_EXPIRED = (processDate.getTime() - taskDate.getTime()) / 60000L >= 15L;
                                if(TASK_EXPIRED){
                                    Log.d("MQTT_TIME", "[TASK]:" + TASK_TIME + " ||| [PROCESS]:" + GENESIS.DTO.format(processDate));
                                    if(processDate.equals(taskDate)){
                                        Log.d("DATE", "Process Time is exactly 15 minutes later.");
                                    }
                                    else if(processDate.after(taskDate)){
                                        Log.d("DATE", "Process Time is more than 15 minutes later.");
                                    }
                                    else{
                                        Log.d("DATE", "Process Time is less than 15 minutes later.");
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }

                        // Every message that is not valid stops here. Expired messages continue,
                        // but later skip the notification and the full broadcast.
                        if(!VALID_MESSAGE){
                            Log.e("MQTT_MESSAGE", "VALID MESSAGE");
                            return;
                        }

                        Log.d("MQTT_MESSAGE", "VALID MESSAGE");
                        // The cases below match the exact spelling and case only, and each returns
                        // early. These actions therefore never reach the notification, the raw
                        // broadcast, the trigger run or the mqtt_trigger broadcast below.
                        switch (ACTION){
                            case "ADS-DISPLAY":
                            case "ADSDISPLAY": {
                                // PARAM1 is used only when PARAM2 is Y in any case, and it is
                                // passed on upper-cased. With PARAM2 "y" the image or video named
                                // by PARAM1 is shown on the secondary display. With "N" nothing
                                // happens. An ACTION_TYPE other than IMAGE or VIDEO is ignored.
                                String actionType = Utils.JSON_String(objData, "ACTION_TYPE").toUpperCase();
                                String param1 = Utils.JSON_String(objData, "PARAM1").toUpperCase();
                                if(!Utils.JSON_String(objData, "PARAM2").toUpperCase().equalsIgnoreCase("Y")){
                                    param1 = "";
                                }
                                if(!param1.isEmpty()){
                                    switch (actionType){
                                        case "IMAGE":
                                            DisplayUtils.SecondaryDisplay_Image(mContext, displayManager, param1);
                                            break;
                                        case "VIDEO":
                                            DisplayUtils.SecondaryDisplay_Video(mContext, displayManager, param1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                return;
                            }
                            case "UPDATETOKENS":
                            case "UPDATE-TOKENS":
                                try{
                                    // The server call runs on the IO scheduler, and its result is
                                    // delivered to an observer that ignores it. An exception,
                                    // including one from a missing profile, becomes a result with
                                    // "X-NULL" at key 0 and the message at key 1, and nothing
                                    // reads it.
                                    Observable.fromCallable(() -> {
                                        SparseArray<String> result = new SparseArray<>();
                                        try{
                                            return GENESIS.connection.CheckShopDevices(myDB, GENESIS.CurrentProfile.ServerCode);
                                        }catch (Exception ex){
                                            result.put(0, "X-NULL");
                                            result.put(1, ex.getMessage());
                                            return result;
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<SparseArray<String>>() {
                                                @Override
                                                public void onComplete() {}

                                                @Override
                                                public void onError(Throwable e) {}

                                                @Override
                                                public void onNext(SparseArray<String> array) {}

                                                @Override
                                                public void onSubscribe(Disposable disposable) {}
                                            });
                                }catch (Exception ex){
                                    ex.fillInStackTrace();
                                }
                                return;
                            case "TRIGGER":
                                try{
                                    // Runs only the local trigger queue, in the background.
                                    // Because TRIGGER is whitelisted, this runs for any company,
                                    // branch or sender.
                                    Observable.fromCallable(() -> {
                                        SparseArray<String> result = new SparseArray<>();
                                        try{
                                            svrTask.RunLocalTrigger();
                                            result.put(0, "0");
                                            result.put(1, "Done");
                                            return result;
                                        }catch (Exception ex){
                                            result.put(0, "X-NULL");
                                            result.put(1, ex.getMessage());
                                            return result;
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<SparseArray<String>>() {
                                                @Override
                                                public void onComplete() {}

                                                @Override
                                                public void onError(Throwable e) {}

                                                @Override
                                                public void onNext(SparseArray<String> array) {}

                                                @Override
                                                public void onSubscribe(Disposable disposable) {}
                                            });
                                }catch (Exception ex){
                                    ex.fillInStackTrace();
                                }
                                return;
                            case "UPDATEGENCHATSHOP":
                            case "UPDATE-GENCHAT-SHOP":
                                try{
                                    // Same pattern as the token update, but with the shop-refresh
                                    // call. The result and any error are dropped by the observer.
                                    Observable.fromCallable(() -> {
                                        SparseArray<String> result = new SparseArray<>();
                                        try{
                                            return GENESIS.connection.CheckGenChatShops(myDB, GENESIS.CurrentProfile.ServerCode);
                                        }catch (Exception ex){
                                            result.put(0, "X-NULL");
                                            result.put(1, ex.getMessage());
                                            return result;
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<SparseArray<String>>() {
                                                @Override
                                                public void onComplete() {}

                                                @Override
                                                public void onError(Throwable e) {}

                                                @Override
                                                public void onNext(SparseArray<String> array) {}

                                                @Override
                                                public void onSubscribe(Disposable disposable) {}
                                            });
                                }catch (Exception ex){
                                    ex.fillInStackTrace();
                                }
                                return;
                            default:
                                break;
                        }

                        //show a notification while the app is in the background
                        try{
                            // A notification is shown only while the app is in the background, the
                            // message has IS_NOTIFICATION set to Y, and the task is not expired.
                            if(!MyApp.isAppInForeground() && SEND_NOTIFICATION && objData != null && !TASK_EXPIRED){
                                Drawable logo = Utils.getDrawable(this, R.drawable.power_logo_64);
                                IconCompat icon = Utils.drawableToIconCompat(logo, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
                                // The millisecond clock is cut to an int and used as the
                                // notification id. Two messages handled in the same millisecond
                                // get the same id, so the second notification replaces the first.
                                int notificationId = (int) System.currentTimeMillis();
                                String title = Utils.JSON_String(objData, "TITLE");
                                String message = Utils.JSON_String(objData, "MESSAGE");
                                JsonObject dataSet = Utils.JSON_JSONObject(objData, "DATA_SET");
                                // A missing DATA_SET becomes an empty object, so every field
                                // copied below still reaches the notification intent.
                                if(dataSet == null){
                                    dataSet = new JsonObject();
                                }
                                try{
                                    // Top-level fields are copied only where DATA_SET lacks them,
                                    // so values inside DATA_SET win. OTP_REQUEST_TIMEOUT is copied
                                    // as a string here, while the mqtt_trigger broadcast sends it
                                    // as an int.
                                    if(!dataSet.has("ACTION")){
                                        dataSet.add("ACTION", new JsonPrimitive(Utils.JSON_String(objData, "ACTION")));
                                    }
                                    if(!dataSet.has("ACTION_TYPE")){
                                        dataSet.add("ACTION_TYPE", new JsonPrimitive(Utils.JSON_String(objData, "ACTION_TYPE")));
                                    }
                                    if(!dataSet.has("PARAM1")){
                                        dataSet.add("PARAM1", new JsonPrimitive(Utils.JSON_String(objData, "PARAM1")));
                                    }
                                    if(!dataSet.has("PARAM2")){
                                        dataSet.add("PARAM2", new JsonPrimitive(Utils.JSON_String(objData, "PARAM2")));
                                    }
                                    if(!dataSet.has("PARAM3")){
                                        dataSet.add("PARAM3", new JsonPrimitive(Utils.JSON_String(objData, "PARAM3")));
                                    }
                                    if(!dataSet.has("PARAM4")){
                                        dataSet.add("PARAM4", new JsonPrimitive(Utils.JSON_String(objData, "PARAM4")));
                                    }
                                    if(!dataSet.has("PARAM5")){
                                        dataSet.add("PARAM5", new JsonPrimitive(Utils.JSON_String(objData, "PARAM5")));
                                    }
                                    if(!dataSet.has("TXTP")){
                                        dataSet.add("TXTP", new JsonPrimitive(Utils.JSON_String(objData, "TXTP")));
                                    }
                                    if(!dataSet.has("DOCNO")){
                                        dataSet.add("DOCNO", new JsonPrimitive(Utils.JSON_String(objData, "DOCNO")));
                                    }
                                    if(!dataSet.has("OTP")){
                                        dataSet.add("OTP", new JsonPrimitive(Utils.JSON_String(objData, "OTP")));
                                    }
                                    if(!dataSet.has("OTP_APPID")){
                                        dataSet.add("OTP_APPID", new JsonPrimitive(Utils.JSON_String(objData, "OTP_APPID")));
                                    }
                                    if(!dataSet.has("OTP_CO")){
                                        dataSet.add("OTP_CO", new JsonPrimitive(Utils.JSON_String(objData, "OTP_CO")));
                                    }
                                    if(!dataSet.has("OTP_BRANCH")){
                                        dataSet.add("OTP_BRANCH", new JsonPrimitive(Utils.JSON_String(objData, "OTP_BRANCH")));
                                    }
                                    if(!dataSet.has("OTP_USERCODE")){
                                        dataSet.add("OTP_USERCODE", new JsonPrimitive(Utils.JSON_String(objData, "OTP_USERCODE")));
                                    }
                                    if(!dataSet.has("OTP_CUSTOMER_NO")){
                                        dataSet.add("OTP_CUSTOMER_NO", new JsonPrimitive(Utils.JSON_String(objData, "OTP_CUSTOMER_NO")));
                                    }
                                    if(!dataSet.has("OTP_USERNAME")){
                                        dataSet.add("OTP_USERNAME", new JsonPrimitive(Utils.JSON_String(objData, "OTP_USERNAME")));
                                    }
                                    if(!dataSet.has("OTP_REQUEST_TYPE")){
                                        dataSet.add("OTP_REQUEST_TYPE", new JsonPrimitive(Utils.JSON_String(objData, "OTP_REQUEST_TYPE")));
                                    }
                                    if(!dataSet.has("OTP_REQUEST_BODY")){
                                        dataSet.add("OTP_REQUEST_BODY", new JsonPrimitive(Utils.JSON_String(objData, "OTP_REQUEST_BODY")));
                                    }
                                    if(!dataSet.has("OTP_REQUEST_OPTIONS")){
                                        dataSet.add("OTP_REQUEST_OPTIONS", new JsonPrimitive(Utils.JSON_String(objData, "OTP_REQUEST_OPTIONS")));
                                    }
                                    if(!dataSet.has("OTP_REQUEST_TIMEOUT")){
                                        dataSet.add("OTP_REQUEST_TIMEOUT", new JsonPrimitive(Utils.JSON_String(objData, "OTP_REQUEST_TIMEOUT")));
                                    }
                                    if(!dataSet.has("OTP_LINK_TYPE")){
                                        dataSet.add("OTP_LINK_TYPE", new JsonPrimitive(Utils.JSON_String(objData, "OTP_LINK_TYPE")));
                                    }
                                    if(!dataSet.has("OTP_ACCOUNT")){
                                        dataSet.add("OTP_ACCOUNT", new JsonPrimitive(Utils.JSON_String(objData, "OTP_ACCOUNT")));
                                    }
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }
                                // The app name serves as the channel name and as the fallback
                                // title.
                                sendNotification(icon, getString(R.string.app_name), notificationId, title, message, dataSet);
                            }
                        }catch (Exception e){
                            e.fillInStackTrace();
                        }

                        // Only non-trigger messages are forwarded whole, as the raw topic and
                        // payload, to listeners of MQTT_MESSAGE_RECEIVED.
                        if(!IS_TRIGGER){
                            try{
                                Intent receivedMessage = new Intent("MQTT_MESSAGE_RECEIVED");
                                receivedMessage.putExtra("topic", topic);
                                receivedMessage.putExtra("message", payload);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(receivedMessage);
                            }catch (Exception e){
                                e.fillInStackTrace();
                            }
                        }

                        if(IS_TRIGGER && objData != null){
                            try{
                                // Company and branch come from the current profile, not from the
                                // message. With no profile, the assignment throws, the inner catch
                                // keeps the partly filled trigger, and it is still run below.
                                ServerTrigger trigger = new ServerTrigger();
                                try{
                                    trigger.CO = GENESIS.CurrentProfile.CO;
                                    trigger.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    trigger.ACTION = ACTION;
                                    trigger.ACTION_TYPE = Utils.JSON_String(objData, "ACTION_TYPE");
                                    // An ADVERTS message names its fields, which are mapped to
                                    // PARAM_1 to PARAM_8 and the title. Any other action copies
                                    // PARAM1 to PARAM5 as they are.
                                    if(trigger.ACTION.equalsIgnoreCase("ADVERTS")){
                                        trigger.PARAM_1 = Utils.JSON_String(objData, "URL");
                                        trigger.PARAM_2 = Utils.JSON_String(objData, "LIVE");
                                        trigger.PARAM_3 = Utils.JSON_String(objData, "ACCOUNT");
                                        trigger.PARAM_4 = Utils.JSON_String(objData, "FROMDATE");
                                        trigger.PARAM_5 = Utils.JSON_String(objData, "TODATE");
                                        trigger.TITLE = Utils.JSON_String(objData, "DESCRIPTION");
                                        trigger.PARAM_6 = Utils.JSON_String(objData, "AD_TYPE");
                                        trigger.PARAM_7 = Utils.JSON_String(objData, "TIMEOUT_SECONDS");
                                        trigger.PARAM_8 = Utils.JSON_String(objData, "LINENO");
                                    }
                                    else{
                                        trigger.PARAM_1 = Utils.JSON_String(objData, "PARAM1");
                                        trigger.PARAM_1 = Utils.JSON_String(objData, "PARAM1");
                                        trigger.PARAM_2 = Utils.JSON_String(objData, "PARAM2");
                                        trigger.PARAM_3 = Utils.JSON_String(objData, "PARAM3");
                                        trigger.PARAM_4 = Utils.JSON_String(objData, "PARAM4");
                                        trigger.PARAM_5 = Utils.JSON_String(objData, "PARAM5");
                                    }
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }

                                Log.i("GENESIS-SYSTEMS", "PROCESS TRIGGER " + trigger.ACTION + "[" + trigger.ACTION_TYPE + "]:" + trigger.PARAM_1);
                                // isNewDoc becomes true only when the trigger executed and its
                                // ACTION_TYPE is UPDATE in any case. A null ACTION_TYPE throws,
                                // which is swallowed, so the flag stays false.
                                boolean Executed = svrTask.ServerTriggerTask(trigger);
                                if(Executed){
                                    try{
                                        isNewDoc = trigger.ACTION_TYPE.equalsIgnoreCase("UPDATE");
                                    }catch (Exception ignored){
                                        //no action type, not a new document
                                    }
                                }

                                //confirmation tone for completed parked sales, parked GRVs and orders
                                if(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 947).equalsIgnoreCase("Y")
                                        && trigger.STATUS != null && trigger.STATUS.equalsIgnoreCase("9")){
                                    try{
                                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 946).equalsIgnoreCase("Y")){
                                            switch (trigger.ACTION){
                                                case "PARKSALE":
                                                case "PARKGRV":
                                                case "ORDERS":
                                                    if(isNewDoc){
                                                        Utils.PlaySound(this, R.raw.confirmation_tone);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }catch (Exception e){
                                        e.fillInStackTrace();
                                        Log.e("GENESIS-SYSTEMS", "ERROR TRIGGER:" + e.getMessage());
                                    }
                                }

                                //document type and number come from the trigger parameters when not sent
                                if(DOCNO.isEmpty()){
                                    switch (trigger.ACTION){
                                        case "ORDERS":
                                        case "PURORD":
                                        case "STKDOC":
                                        case "STKGRV":
                                        case "SALETXAN":
                                        case "PARKGRV":
                                        case "PARKSALE":
                                        case "CRDPMT":
                                            TXTP = trigger.PARAM_1;
                                            DOCNO = trigger.PARAM_2;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                Log.i("GENESIS-SYSTEMS", "COMPLETED TRIGGER " + trigger.ACTION + "[" + trigger.ACTION_TYPE + "]:" + trigger.PARAM_1);
                            }catch (Exception e){
                                e.fillInStackTrace();
                                Log.e("GENESIS-SYSTEMS", "ERROR TRIGGER:" + e.getMessage());
                            }
                        }

                        // By this point objData is always set, because VALID_MESSAGE can only
                        // become true after parsing. The else branch therefore runs exactly for
                        // expired tasks, and sends only a REFRESH broadcast.
                        if(objData != null && !TASK_EXPIRED){
                            try{
                                String title = Utils.JSON_String(objData, "TITLE");
                                String body = Utils.JSON_String(objData, "MESSAGE");
                                // DATA_SET may be missing here. The loop below then throws on null
                                // and its catch skips it, but the broadcast still goes out.
                                JsonObject dataSet = Utils.JSON_JSONObject(objData, "DATA_SET");
                                Intent triggerMessage = new Intent("mqtt_trigger");
                                triggerMessage.putExtra("TITLE", title);
                                triggerMessage.putExtra("BODY", body);
                                triggerMessage.putExtra("TXTP", TXTP);
                                triggerMessage.putExtra("DOCNO", DOCNO);
                                triggerMessage.putExtra("OTP", OTP);
                                triggerMessage.putExtra("OTP_APPID", OTP_APPID);
                                triggerMessage.putExtra("OTP_CO", OTP_CO);
                                triggerMessage.putExtra("OTP_BRANCH", OTP_BRANCH);
                                triggerMessage.putExtra("OTP_USERCODE", OTP_USERCODE);
                                triggerMessage.putExtra("OTP_ACCOUNT", OTP_ACCOUNT);
                                triggerMessage.putExtra("OTP_LINK_TYPE", OTP_LINK_TYPE);
                                triggerMessage.putExtra("OTP_CUSTOMER_NO", OTP_CUSTOMERNO);
                                triggerMessage.putExtra("OTP_USERNAME", OTP_USERNAME);
                                triggerMessage.putExtra("OTP_REQUEST_TYPE", OTP_REQUEST_TYPE);
                                triggerMessage.putExtra("OTP_REQUEST_BODY", OTP_REQUEST_BODY);
                                triggerMessage.putExtra("OTP_REQUEST_OPTIONS", OTP_REQUEST_OPTIONS);
                                triggerMessage.putExtra("OTP_REQUEST_TIMEOUT", OTP_REQUEST_TIMEOUT);
                                triggerMessage.putExtra("NEW_DOC", isNewDoc);
                                triggerMessage.putExtra("ACTION", Utils.JSON_String(objData, "ACTION"));
                                triggerMessage.putExtra("ACTION_TYPE", Utils.JSON_String(objData, "ACTION_TYPE"));
                                triggerMessage.putExtra("PARAM1", Utils.JSON_String(objData, "PARAM1"));
                                triggerMessage.putExtra("PARAM1", Utils.JSON_String(objData, "PARAM1"));
                                triggerMessage.putExtra("PARAM2", Utils.JSON_String(objData, "PARAM2"));
                                triggerMessage.putExtra("PARAM3", Utils.JSON_String(objData, "PARAM3"));
                                triggerMessage.putExtra("PARAM4", Utils.JSON_String(objData, "PARAM4"));
                                triggerMessage.putExtra("PARAM5", Utils.JSON_String(objData, "PARAM5"));
                                triggerMessage.putExtra("USERCODE", Utils.JSON_String(objData, "USERCODE"));
                                triggerMessage.putExtra("DEVICE_NAME", Utils.JSON_String(objData, "DEVICE_NAME"));
                                triggerMessage.putExtra("LATITUDE", Utils.JSON_Double(objData, "LATITUDE"));
                                triggerMessage.putExtra("LONGITUDE", Utils.JSON_Double(objData, "LONGITUDE"));

                                //extra data set values that are not already set
                                try{
                                    // Data set keys are added only where no extra exists yet, so
                                    // the fixed extras above take priority. This is the opposite
                                    // of the merge for notifications. A value that is not a JSON
                                    // primitive throws, which ends the loop but keeps the entries
                                    // already added.
                                    for (Map.Entry<String, JsonElement> entry : dataSet.entrySet()){
                                        String key = entry.getKey();
                                        String value = entry.getValue().getAsString();
                                        if(!triggerMessage.hasExtra(key)){
                                            triggerMessage.putExtra(key, value);
                                        }
                                    }
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }

                                LocalBroadcastManager.getInstance(this).sendBroadcast(triggerMessage);
                                Log.d("MQTT_BROADCAST", title);
                            }catch (Exception e){
                                Log.e("MQTT_BROADCAST", e.getMessage());
                                e.fillInStackTrace();
                            }
                        }
                        else{
                            try{
                                Log.d("MQTT_BROADCAST", "REFRESH");
                                Intent refresh = new Intent("mqtt_trigger");
                                refresh.putExtra("REFRESH", true);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(refresh);
                            }catch (Exception e){
                                Log.e("MQTT_BROADCAST", e.getMessage());
                                e.fillInStackTrace();
                            }
                        }
                    }catch (Throwable t){
                        Log.e("MQTT_BROADCAST", t.getMessage());
                        t.fillInStackTrace();
                    }
                }).start();
            }

        } catch (Exception e) {
            Log.e("MQTT_BROADCAST", e.getMessage());
            e.fillInStackTrace();
        }

    }

    /**
     * Sends the same status string, such as CONNECTED, DISCONNECTED or SUBSCRIBED, under two
     * broadcast actions, MQTT_STATUS_CHANGED and mqtt_status, so receivers registered for either
     * one see it. Nothing is sent while MQTT is disabled.
     */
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

    /**
     * Posts one notification on the channel GENESIS.CURRENT_APPID plus an underscore. With a
     * target activity it opens that activity with the data fields as string extras, and without
     * one it posts a notification with no tap action. count is used both as the notification id
     * and as the PendingIntent request code. Any failure is only logged.
     */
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

            // An empty or null title becomes the channel name, which broadcastMessage passes as
            // the app name.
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
                // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP hands
                // the intent to an existing instance of the activity on top, through onNewIntent,
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The notification id is the request code, so each notification keeps its own
                // PendingIntent and extras. FLAG_IMMUTABLE is required when targeting Android 12 or later.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, count, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel whose id already exists does not make a second one, so
                // calling this before every notification is harmless.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                // count is the notification id, so a repeated count replaces the earlier
                // notification instead of adding one.
                notificationManager.notify(count, builder.build());
            }

            else{

                // Without a target activity, no content intent is set, so the notification carries
                // no tap action.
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
            // Drops any pending 10-second reconnect runnable so that it cannot build and connect a
            // new client after the service is gone.
            reconnectHandler.removeCallbacksAndMessages(null);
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
                // This log line is written only when MQTT is enabled, whether or not the
                // disconnect succeeded.
                Log.d("MqttForegroundService", "MQTT Service destroyed");
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Runs whether or not the MQTT teardown succeeded.
        CloseAllDB();
    }
}
