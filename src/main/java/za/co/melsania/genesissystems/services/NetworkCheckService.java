/*
 * A started, non-bindable service that, once a minute, broadcasts "network_status" with whether
 * the device has a network and whether GENESIS.connection reports the server online. A Handler
 * reposts the runnable after each run, and every check runs on a new thread.
 */
package za.co.melsania.genesissystems.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;

public class NetworkCheckService extends Service {

    private static final int DELAY = 60000; //1 Minute
    private Handler handler;
    private Runnable broadcastRunnable;
    private Context context;
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
    /**
     * The server is checked only when a network is present and a connection exists. The check runs
     * on its own thread, so IsOnline never holds up the handler's looper.
     */
    private void sendBroadcast() {
        try {
            // Create and start a background thread to check network status
            new Thread(() -> {
                try {
                    boolean isNetworkAvailable = Utils.isNetworkConnected(context);
                    boolean isServerAvailable = isNetworkAvailable && GENESIS.connection != null && GENESIS.connection.IsOnline();

                    Intent broadcastIntent = new Intent("network_status");
                    broadcastIntent.putExtra("connected", isNetworkAvailable);
                    broadcastIntent.putExtra("server_reachable", isServerAvailable);
                    // Resolves to the Context overload, so a global broadcast is sent and this
                    // method is not called again.
                    sendBroadcast(broadcastIntent);

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }).start();

        } catch (Exception e) {
            // Reached only if the thread cannot be created or started; reports server_reachable
            // false without trying the server.
            boolean isNetworkAvailable = Utils.isNetworkConnected(context);
            Intent broadcastIntent = new Intent("network_status");
            broadcastIntent.putExtra("connected", isNetworkAvailable);
            broadcastIntent.putExtra("server_reachable", false);
            sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler uses the looper of the thread that calls onCreate, which for a
        // service is the main thread.
        handler = new Handler();
        broadcastRunnable = new Runnable() {
            @Override
            public void run() {
                sendBroadcast();
                handler.postDelayed(this, DELAY);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        try{
            // The first broadcast comes one DELAY after start. A later start command replaces
            // the pending post, so one loop runs; removeCallbacks in onDestroy clears it.
            handler.removeCallbacks(broadcastRunnable);
            handler.postDelayed(broadcastRunnable, DELAY);
        }catch (Exception e){
            e.fillInStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then schedules the loop again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(broadcastRunnable);
    }
}
