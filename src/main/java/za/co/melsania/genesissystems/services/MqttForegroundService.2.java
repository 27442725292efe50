package za.co.melsania.genesissystems.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.util.SparseArray;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DisplayUtils;
import za.co.melsania.genesissystems.control.ServiceTask;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.ServerTrigger;
import za.co.melsania.genesissystems.model.vcAppUserAuth;
import za.co.melsania.genesissystems.widgets.MyApp;

public class MqttForegroundService extends Service {

    ServiceTask svrTask;
    private Context mContext;
    private hubDB myDB;
    private DisplayManager displayManager;
    private boolean mqtt_enabled; //mqtt enabled

    // Handles an incoming MQTT message on a background thread: parses it, decides whether it is
    // meant for this device, runs triggers, and broadcasts it or shows a notification.
    private void broadcastMessage(String topic,  String payload){

        try {
            if(mqtt_enabled){
                new Thread( () -> {
                    try {
                        try {
                            GENESIS.connection.web.CleanNetRequests();
                        }catch (Exception cex){
                            cex.fillInStackTrace();
                        }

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
                            if(profile != null && !CO.isEmpty()){
                                if(CO.equalsIgnoreCase(GENESIS.CurrentProfile.CO) && BRANCH.equalsIgnoreCase(GENESIS.CurrentProfile.BRANCH)){
                                    VALID_MESSAGE = true;
                                }
                            }

                            //ignore messages sent by this device itself
                            if(VALID_MESSAGE){
                                if(SENDER_DEVICE.equalsIgnoreCase(GENESIS.DEVICE_ID)){
                                    VALID_MESSAGE = false;
                                }
                            }

                            //these actions are always handled
                            if(!VALID_MESSAGE){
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
                        }catch (Exception abc){
                            abc.fillInStackTrace();
                        }

                        //a task older than 15 minutes counts as expired
                        try{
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
                        }catch (Exception tex){
                            tex.fillInStackTrace();
                        }

                        if(!VALID_MESSAGE){
                            Log.e("MQTT_MESSAGE", "VALID MESSAGE");
                            return;
                        }

                        Log.d("MQTT_MESSAGE", "VALID MESSAGE");
                        switch (ACTION){
                            case "ADS-DISPLAY":
                            case "ADSDISPLAY": {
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
                            if(!MyApp.isAppInForeground() && SEND_NOTIFICATION && objData != null && !TASK_EXPIRED){
                                Drawable logo = Utils.getDrawable(this, R.drawable.power_logo_64);
                                IconCompat icon = Utils.drawableToIconCompat(logo, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
                                int notificationId = (int) System.currentTimeMillis();
                                String title = Utils.JSON_String(objData, "TITLE");
                                String message = Utils.JSON_String(objData, "MESSAGE");
                                JsonObject dataSet = Utils.JSON_JSONObject(objData, "DATA_SET");
                                if(dataSet == null){
                                    dataSet = new JsonObject();
                                }
                                try{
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
                                }catch (Exception dex){
                                    dex.fillInStackTrace();
                                }
                                sendNotification(icon, getString(R.string.app_name), notificationId, title, message, dataSet);
                            }
                        }catch (Exception nex){
                            nex.fillInStackTrace();
                        }

                        if(!IS_TRIGGER){
                            try{
                                Intent receivedMessage = new Intent("MQTT_MESSAGE_RECEIVED");
                                receivedMessage.putExtra("topic", topic);
                                receivedMessage.putExtra("message", payload);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(receivedMessage);
                            }catch (Exception bex){
                                bex.fillInStackTrace();
                            }
                        }

                        if(IS_TRIGGER && objData != null){
                            try{
                                ServerTrigger trigger = new ServerTrigger();
                                try{
                                    trigger.CO = GENESIS.CurrentProfile.CO;
                                    trigger.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    trigger.ACTION = ACTION;
                                    trigger.ACTION_TYPE = Utils.JSON_String(objData, "ACTION_TYPE");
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
                                }catch (Exception pex){
                                    pex.fillInStackTrace();
                                }

                                Log.i("GENESIS-SYSTEMS", "PROCESS TRIGGER " + trigger.ACTION + "[" + trigger.ACTION_TYPE + "]:" + trigger.PARAM_1);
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
                                    }catch (Exception sex){
                                        sex.fillInStackTrace();
                                        Log.e("GENESIS-SYSTEMS", "ERROR TRIGGER:" + sex.getMessage());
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
                            }catch (Exception tex){
                                tex.fillInStackTrace();
                                Log.e("GENESIS-SYSTEMS", "ERROR TRIGGER:" + tex.getMessage());
                            }
                        }

                        if(objData != null && !TASK_EXPIRED){
                            try{
                                String title = Utils.JSON_String(objData, "TITLE");
                                String body = Utils.JSON_String(objData, "MESSAGE");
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
                                    for (Map.Entry<String, JsonElement> entry : dataSet.entrySet()){
                                        String key = entry.getKey();
                                        String value = entry.getValue().getAsString();
                                        if(!triggerMessage.hasExtra(key)){
                                            triggerMessage.putExtra(key, value);
                                        }
                                    }
                                }catch (Exception dex){
                                    dex.fillInStackTrace();
                                }

                                LocalBroadcastManager.getInstance(this).sendBroadcast(triggerMessage);
                                Log.d("MQTT_BROADCAST", title);
                            }catch (Exception mex){
                                Log.e("MQTT_BROADCAST", mex.getMessage());
                                mex.fillInStackTrace();
                            }
                        }
                        else{
                            try{
                                Log.d("MQTT_BROADCAST", "REFRESH");
                                Intent refresh = new Intent("mqtt_trigger");
                                refresh.putExtra("REFRESH", true);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(refresh);
                            }catch (Exception rex){
                                Log.e("MQTT_BROADCAST", rex.getMessage());
                                rex.fillInStackTrace();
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
}
