/*
 * Keeps an unbound, sticky service polling a chat endpoint every five seconds. A Handler loop on
 * the main thread calls sendBroadcast. Each call starts one background request only when no
 * earlier request is still running. The request sends the stored last id, time, ticket and
 * keyword. On a "0" reply it saves the newest chat's id and time to shared preferences, then
 * broadcasts the chats and the header status inside the app.
 */
package za.co.melsania.genesissystems.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.genchat_CHATS;

public class GenChatService extends Service {

    /**
     * Milliseconds both before the first poll and between polls.
     */
    private static final int DELAY = 5000;

    private Context context;
    private Handler handler;
    private Runnable broadcastRunnable;
    private LOCAL_SESSION local_session;
    /**
     * Ensures at most one request is in flight. It is set by compareAndSet and cleared in the
     * thread's finally block, or in the outer catch if the thread never starts.
     */
    private final AtomicBoolean polling = new AtomicBoolean(false);

    private void sendBroadcast() {

        if (!polling.compareAndSet(false, true)) {
            return;
        }

        try {

            new Thread(() -> {

                // A new session object is built on every poll rather than kept across polls.
                local_session = new LOCAL_SESSION(context);
                try {

                    assert GENESIS.connection != null;
                    // A missing connection throws here, and the catch below drops this poll; the
                    // flag is still cleared.
                    Objects.requireNonNull(GENESIS.connection);

                    ListMultimap<String, String> http_params = ArrayListMultimap.create();

                    http_params.put("action","ONLINE_CONTACT_CHATS");
                    http_params.put("last_id",String.valueOf(local_session.GENCHAT_LASTID));
                    http_params.put("last_time",String.valueOf(local_session.GENCHAT_LAST_TIME));
                    http_params.put("code",GENESIS.DEVICE_ID);
                    http_params.put("messenger","ONLINE");

                    http_params.put("co",GENESIS.connection.GENCHAT_API_CO);
                    http_params.put("usercode","ONLINE");
                    http_params.put("ticket",local_session.GENCHAT_TICKET);
                    http_params.put("keyword",local_session.GENCHAT_KEYWORD);
                    ListMultimap<String, String> mParams = GENESIS.connection.AddGlobalParams_NoCompany(http_params,false);

                    JSONObject postParams = GENESIS.connection.getMainPostObject();
                    JSONObject GET_OBJECT = GENESIS.connection.web.HttpRequestJSON("https://sys.chat-service.example/API/V3/CHAT_GET/","API_KEY_PLACEHOLDER",mParams,postParams.toString());
                    if(GET_OBJECT!=null){
                        if(GET_OBJECT.getString("CODE").equalsIgnoreCase("0")){

                            // A reply without CHATS throws and is dropped by the catch; one whose
                            // CHATS is not an array is ignored.
                            if (GET_OBJECT.get("CHATS") instanceof JSONArray) {

                                if(GET_OBJECT.has("HEADER") && GET_OBJECT.has("CHATS")){

                                    JSONObject JSON_HEAD = GET_OBJECT.getJSONObject("HEADER");
                                    JSONArray jsonArray = GET_OBJECT.getJSONArray("CHATS");

                                    if(jsonArray.length() > 0) {

                                        // The last element is the cursor for the next poll; with
                                        // three chats, index 2 supplies RECID and TIMESTAMP.
                                        JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                                        if(jsonObject !=null){
                                            genchat_CHATS OBJ_GENCHAT = JSONObjectConvert.JSON2GENCHAT_CHAT(jsonObject);

                                            // Preferences file named after the app name string,
                                            // written asynchronously with apply.
                                            SharedPreferences prefs = getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();

                                            editor.putLong("GENCHAT_LASTID", OBJ_GENCHAT.RECID);
                                            editor.putLong("GENCHAT_LAST_TIME", OBJ_GENCHAT.TIMESTAMP);
                                            editor.apply();
                                        }

                                        Intent chatsIntent = new Intent("view_chats");
                                        chatsIntent.setPackage(getPackageName());
                                        chatsIntent.putExtra("chats", jsonArray.toString());
                                        // This is Context.sendBroadcast(Intent), not the private
                                        // no-argument poll method.
                                        sendBroadcast(chatsIntent);

                                    }

                                    // The header status is broadcast even when the chat array is
                                    // empty.
                                    String HeaderChat = Utils.JSON_String(JSON_HEAD,"STATUS");
                                    Intent headerIntent = new Intent("header_chats");
                                    headerIntent.setPackage(getPackageName());
                                    headerIntent.putExtra("status", HeaderChat);
                                    sendBroadcast(headerIntent);

                                }

                            }
                        }
                    }

                } catch (Exception e) {
                    e.fillInStackTrace();
                } finally {
                    polling.set(false);
                }

            }).start();

        } catch (Exception e) {
            polling.set(false);
            Log.e("GENCHAT_SERVICE",Objects.requireNonNull(e.getMessage()));
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler binds to the looper of the thread running onCreate.
        handler = new Handler();
        broadcastRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself after each tick, so polling continues until
                // onDestroy removes it.
                sendBroadcast();
                handler.postDelayed(this, DELAY);
            }
        };

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The poll thread reads this field, so polls can only run after a start command has set
        // it.
        context = getApplicationContext();

        try {
            // Removing before reposting keeps repeated start commands from stacking several poll
            // loops.
            handler.removeCallbacks(broadcastRunnable);
            handler.postDelayed(broadcastRunnable, DELAY);
        }catch (Exception e){
            e.fillInStackTrace();
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(broadcastRunnable);
    }

    /**
     * Binding is not supported; clients only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
