/*
 * Forwards each connect, subscribe, publish and disconnect call to one MqttAsyncClient made in the
 * constructor. It returns Paho's tokens so callers can wait on completion or attach listeners.
 * unregisterResources is the last call, because it closes the client for good.
 */
package za.co.melsania.genesissystems.control.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The MQTT client MqttForegroundService holds, over Paho's MqttAsyncClient. Session state is kept in
 * memory; listeners and callbacks run on Paho's own threads.
 */
public class MqttAndroidClient {
    private final MqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverUri, String clientId) throws MqttException {
        // With MemoryPersistence, unacknowledged QoS 1 and 2 messages are lost if the process
        // ends.
        client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, callback);
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.subscribe(topic, qos, userContext, callback);
    }

    public IMqttToken unsubscribe(String topic) throws MqttException {
        return client.unsubscribe(topic);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }

    /** Ends the connection at once and frees the client's threads. */
    public void unregisterResources() {
        try {
            // Paho refuses to close a connected client, so it is first disconnected forcibly,
            // waiting up to one second to quiesce and one second to disconnect.
            if (client.isConnected()) client.disconnectForcibly(1000, 1000);
            client.close();
        } catch (MqttException e) {
            // Shutdown errors are not rethrown, so callers get no sign of them.
            e.fillInStackTrace();
        }
    }
}
