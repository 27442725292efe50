/*
 * Runs the app's card and QR payments through three groups of methods, named by their prefixes.
 * The Ecentric_ methods launch another app by explicit Intent and read the Bundle it returns. The
 * PayCloud_ methods reach a terminal by an action Intent, by the EcrClient SDK, or by signed JSON
 * posts. The S2S_ methods fetch terminals, push card prompts and request QR links over HTTP. Most
 * HTTP methods answer with a SparseArray<String> whose key 0 holds a code and key 1 a message. The
 * *_SSE_WAIT methods then open an event stream, keep a waiting dialog on the MyAppActivity and
 * pass each event to an SSE_CALLBACK until that dialog is dismissed.
 */
package za.co.melsania.genesissystems.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixritec.ecr.sdk.EcrClient;
import com.ixritec.ecr.sdk.EcrWifiDiscoveryService;
import com.ixritec.ecr.sdk.listener.EcrConnectListener;
import com.ixritec.ecr.sdk.listener.EcrResponseCallBack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.security.PrivateKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.SSE_CALLBACK;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Keeps a Context for asset reads and SDK init. Every method that calls OkHttp execute() blocks
 * its thread until the server answers, so those methods must run off the Android main thread.
 * PayCloud_CloseOrder_Thread wraps PayCloud_CloseOrder in an io-scheduled Observable for that
 * reason.
 */
public class PayUtils {
    /**
     * Holds the call most recently started by HttpRequestJsonObject_Notime, so CancelNetRequest on
     * another thread can cancel a request still blocked in execute(). Each new request overwrites
     * it, so only the latest call can be cancelled.
     */
    public Call net_request;
    /**
     * Replaced with an empty builder at the start of every HttpRequestJsonObject_Notime call.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Built once in the constructor with argument 0 and used only by HttpRequestJsonObject_Notime.
     * The PayCloud_ and S2S_ request methods each build a local client with a timeout they
     * compute, and that local variable hides this field.
     */
    public final OkHttpClient long_client;
    /**
     * Used to read the signing key asset for the PayCloud_ posts and to initialise the EcrClient
     * SDK.
     */
    private final Context mContext;
    public final String ESC_QUOT = "\"";

    /**
     * Package name given to Intent.setClassName together with Ecentric_App_Class, so the Ecentric_
     * launches target one named activity instead of resolving an action. If that activity is not
     * installed, launch throws and the caller's catch shows the message in an error dialog.
     */
    public String Ecentric_App_URL = "payment.thumbzup.com";
    public String Ecentric_App_Class = "payment.thumbzup.com.IntentActivity";
    /**
     * Stays null until PayCloud_SDK_ini runs, or until the first PayCloud_SDK_Pay call, stores
     * EcrClient.getInstance(). PayCloud_SDK_Pay initialises the client only while this is still
     * null.
     */
    public EcrClient mPayCloud_Client = null;
    /**
     * Set to true in onConnect and to false in onDisconnect of the listener registered when the
     * client was initialised. PayCloud_SDK_Pay does not read it before sending a transaction.
     */
    public boolean mPayCloud_Client_status = false;
    public EcrWifiDiscoveryService discoveryService = null;

    /**
     * The shared client is created here, so repeated HttpRequestJsonObject_Notime calls reuse one
     * OkHttp client and its connection pool.
     */
    public PayUtils(Context context){
        mContext = context;
        long_client = Utils.getUnsafeOkHttpClient(0);
    }
    /**
     * Posts Content as an application/json body to APPURL. Every non-null value in Parameters is
     * appended as a query parameter, so a key with two values appears twice. Failures come back as
     * CODE/MESSAGE objects instead of exceptions: 13 for a gateway time-out, 13.4 for an empty
     * body, 13.3 for an unreadable body or a network error, and NET-13 after cancellation. If even
     * the fallback text cannot be parsed, the result is null.
     */
    public JsonObject HttpRequestJsonObject_Notime(String APPURL, ListMultimap<String, String> Parameters, String Content) {
        JsonObject JSON_RES = null;
        try {
            // Reset on every call, so text left from an earlier call does not carry over.
            ErrorMessage = new StringBuilder();
            // HttpUrl.parse returns null for text it cannot read as an http or https URL.
            // requireNonNull turns that null into an exception, which the outer catch reports as a
            // 13.3 NET ERROR.
            HttpUrl.Builder httpBuider1 = Objects.requireNonNull(HttpUrl.parse(APPURL)).newBuilder();
            // Iterating the multimap gives each key once, then every value stored under it in
            // insertion order. Null values are dropped rather than sent as empty parameters.
            for (String key : Parameters.keySet()) {
                for (String Val : Parameters.get(key)) {
                    if(Val!=null){
                        httpBuider1.addQueryParameter(key, Val);
                    }
                }
            }

            HttpUrl pathfilter = httpBuider1.build();
            Request.Builder requestBuilder  = new Request.Builder().url(pathfilter.toString());

            // The app id is sent twice, as the User-Agent and as the app-id header.
            requestBuilder.addHeader("User-Agent", GENESIS.CURRENT_APPID);
            requestBuilder.addHeader("app-id", GENESIS.CURRENT_APPID);
            // The profile headers are best effort. If one of the profile fields is null, addHeader
            // throws, this inner catch swallows it and the request still goes out. Headers not yet
            // added at that point are then missing, so a null S2SCODE means none of the three is
            // sent.
            try{
                if(GENESIS.CurrentProfile!=null){
                    requestBuilder.addHeader("shopcode", GENESIS.CurrentProfile.S2SCODE);
                    requestBuilder.addHeader("client-group", GENESIS.CurrentProfile.PROFILE_GROUP);
                    requestBuilder.addHeader("client", GENESIS.CurrentProfile.ServerCode);
                }
            }catch (Exception e){
                e.fillInStackTrace();
            }
            // RequestBody.create(String, MediaType) encodes Content as UTF-8 when the media type
            // names no charset. The call is stored in net_request before execute(), so a
            // concurrent CancelNetRequest can reach it.
            net_request = long_client.newCall(requestBuilder.post(RequestBody.create(Content, MediaType.parse("application/json"))).build());
            Response response = net_request.execute();
            // A 504 becomes code 13 before the body is read. The response is closed here because
            // this path returns early and skips the close below.
            if(response.code() == 504){
                response.close();
                return Utils.JsonResponseJson("13","Gateway Time-out");
            }
            // string() reads the whole body into memory and can be called only once per response.
            String net_result = Objects.requireNonNull(response.body()).string();
            // An empty body, whatever the HTTP status, becomes the CODE 13.4 object, so callers
            // still get a JSON object with CODE rather than a parse failure.
            if(net_result.isEmpty()){
                try{
                    String BACK_ERROR = "{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}";
                    JSON_RES = JsonParser.parseString(BACK_ERROR).getAsJsonObject();
                }catch (Throwable e){
                    e.fillInStackTrace();
                }
            }else{
                // Any body that is not a JSON object is caught by the Throwable catch, including
                // an HTML error page or a JSON array, where getAsJsonObject throws. It is then
                // wrapped as CODE 13.3, with the escaped text placed after a br tag.
                try{
                    JSON_RES = JsonParser.parseString(net_result).getAsJsonObject();
                }catch (Throwable e){
                    try{
                        // The raw body is escaped so it can sit inside the JSON string literal. If
                        // the result still fails to parse, JSON_RES stays null and null is
                        // returned.
                        String BACK_ERROR = "{\"CODE\": \"13.3\",\"MESSAGE\": \"API ERROR: <br>" + Utils.escape(net_result) + "\"}";
                        JSON_RES = JsonParser.parseString(BACK_ERROR).getAsJsonObject();
                    }catch (Throwable e1){
                        e1.fillInStackTrace();
                    }
                }
            }
            // Closed in its own try, so a failure while closing cannot replace the result already
            // built.
            try{
                response.close();
            }catch (Throwable e2){
                e2.fillInStackTrace();
            }
        } catch (Throwable e) {
            // Cancelling makes execute() throw an IOException. Checking isCanceled first separates
            // that case from a real network fault, giving NET-13 instead of 13.3.
            if(net_request!=null && net_request.isCanceled()){
                return Utils.JsonResponseJson("NET-13","Request Cancelled");
            }
            try{
                e.fillInStackTrace();
                // String.valueOf turns a null exception message into the text null instead of
                // throwing while the error object is built.
                String BACK_ERROR = "{\"CODE\": \"13.3\",\"MESSAGE\": \"NET ERROR: <br>" + Utils.escape(String.valueOf(e.getMessage())) + "\"}";
                JSON_RES = JsonParser.parseString(BACK_ERROR).getAsJsonObject();
            }catch (Exception e1){
                e1.fillInStackTrace();
            }
        }
        return JSON_RES;
    }

    /**
     * Cancels only the call last stored by HttpRequestJsonObject_Notime. A request blocked in
     * execute() then ends in the NET-13 answer. Cancelling a call that has already finished does
     * not change its result.
     */
    public void CancelNetRequest(){
        try{
            if(net_request!=null){
                net_request.cancel();
            }
        }catch (Exception exception){
            exception.fillInStackTrace();
        }
    }
    //ECENTRIC
    public void Ecentric_RetailAuth(DialogUtils dlg, ActivityResultLauncher<Intent> resultLauncher){
        // Starts the external app in RETAIL_AUTH mode, passing the merchant id and two keys from
        // settings 701 to 703. The answer arrives later through the launcher's callback.
        // Ecentric_Results is the method that reads it: after a COMPLETED answer it writes the
        // returned authenticationKey to parameter 8.
        try{
            // Setting 700 must be Y, in any case. Otherwise only an error dialog is shown and
            // nothing is launched. The same check opens each Ecentric_ method.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,700).equalsIgnoreCase("Y")){
                String merchantID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,701);
                String authenticationKey = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,702);
                String appKey = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,703);
                Intent intent = new Intent();
                intent.setClassName(Ecentric_App_URL, Ecentric_App_Class);

                Bundle bundle = new Bundle();
                // Ensure launchType is set
                bundle.putString("launchType", "RETAIL_AUTH");

                bundle.putString("merchantID", merchantID);
                // Here setting 702 travels as secretKey and setting 703 as accessKey. The sale and
                // refund launches send setting 8 as authenticationKey instead.
                bundle.putString("secretKey", authenticationKey);
                bundle.putString("accessKey", appKey);
                // All fields go inside one nested Bundle extra, not as top-level extras on the
                // Intent.
                intent.putExtra("thumbzupBundle", bundle);

                resultLauncher.launch(intent);
            }else{
                dlg.ErrorDialog("Whoops..Ecentric Payment is not activated");
            }
        }catch (Throwable e){
            // Any Throwable ends up in an error dialog and never reaches the caller. That includes
            // the one launch throws when no activity matches.
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }
    /**
     * transactionAmt is an int, put as a long under transactionAmount with no scaling, so the
     * caller decides its unit. The PayCloud_ Intent path converts to cents inside the method
     * instead.
     */
    public void Ecentric_Sale(DialogUtils dlg, String transactionID, int transactionAmt, boolean isReceiptRequired, HashMap<String,String>  customerDetails
                             , JSONObject additionalData, ActivityResultLauncher<Intent> resultLauncher){
        try{
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,700).equalsIgnoreCase("Y")){
                String merchantID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,701);
                // Reads setting 8, the slot Ecentric_Results fills after a COMPLETED RETAIL_AUTH.
                // If no such answer has been stored, whatever setting 8 currently holds is sent.
                String authenticationKey = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,8);
                Intent intent = new Intent();
                intent.setClassName(Ecentric_App_URL, Ecentric_App_Class);
                Bundle bundle = new Bundle();

                // Ensure launchType is set
                bundle.putString("launchType", "SALE");

                bundle.putString("merchantID", merchantID);
                bundle.putString("authenticationKey", authenticationKey);
                bundle.putLong("transactionAmount", transactionAmt);
                bundle.putString("transactionUuid", transactionID);
                bundle.putBoolean("isReceiptRequired", isReceiptRequired);

                // Customer details
                for (Map.Entry<String, String> entry : customerDetails.entrySet()) {
                    // Each customerDetails entry becomes its own top-level key in the bundle.
                    // Bundle.putString overwrites, so an entry named like one of the fixed keys
                    // above would replace that value. A null map throws here and is shown in the
                    // error dialog.
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                // additionalData is sent as its JSON text, and left out entirely when null.
                if (additionalData!=null){
                    bundle.putString("additionalData", additionalData.toString());
                }
                intent.putExtra("thumbzupBundle", bundle);
                resultLauncher.launch(intent);
            }else{
                dlg.ErrorDialog("Whoops..Ecentric Payment is not activated");
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }
    /**
     * A refund names the sale it reverses through originalTransactionUuid rather than
     * transactionUuid. The amount is passed unscaled, as in Ecentric_Sale.
     */
    public void Ecentric_Refund(DialogUtils dlg, String transactionID, int transactionAmount,boolean isReceiptRequired, ActivityResultLauncher<Intent> resultLauncher){
        try{
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,700).equalsIgnoreCase("Y")){
                String merchantID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,701);
                String authenticationKey = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,8);
                Intent intent = new Intent();
                intent.setClassName(Ecentric_App_URL, Ecentric_App_Class);
                Bundle bundle = new Bundle();
                bundle.putString("launchType", "REFUND");

                bundle.putString("merchantID", merchantID);
                bundle.putString("authenticationKey", authenticationKey);
                bundle.putLong("transactionAmount", transactionAmount);
                // Set transaction details
                bundle.putString("originalTransactionUuid", transactionID);

                bundle.putBoolean("isReceiptRequired", isReceiptRequired);
                intent.putExtra("thumbzupBundle", bundle);
                resultLauncher.launch(intent);
            }else{
                dlg.ErrorDialog("Whoops..Ecentric Payment is not activated");
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }
    /** True when the answer is an approved sale. */
    public boolean Ecentric_Results(DialogUtils dlg, hubDB myDB, Intent data){
        boolean approved = false;
        try{
            // If setting 700 is no longer Y, the answer is ignored and false is returned without a
            // dialog.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,700).equalsIgnoreCase("Y")){
                // A null Intent, or one without the response bundle extra, falls through and
                // returns false.
                if (data != null && data.hasExtra("thumbzupApplicationResponse")) {
                    Bundle thumbzupApplicationResponse = new Bundle(data.getBundleExtra("thumbzupApplicationResponse"));
                    String launchType = thumbzupApplicationResponse.getString("launchType");
                    if (launchType != null) {
                        // The launchType in the answer picks the branch, compared without regard
                        // to case. An unknown type returns false.
                        if (launchType.equalsIgnoreCase("RETAIL_AUTH")) {
                            String resultCode = thumbzupApplicationResponse.getString("resultCode", null);
                            String resultDescription = thumbzupApplicationResponse.getString("resultDescription", null);
                            String merchantName = thumbzupApplicationResponse.getString("merchantName", null);
                            String authenticationKey = thumbzupApplicationResponse.getString("authenticationKey", null);
                            // Only a COMPLETED RETAIL_AUTH that carries a non-null key writes
                            // parameter 8 through updateAppParam. Any other description leaves the
                            // stored key as it was.
                            if (resultDescription!=null){
                                if(resultDescription.equalsIgnoreCase("COMPLETED")){
                                    if(authenticationKey!=null){
                                        myDB.updateAppParam("SYS", "SYS", 8, authenticationKey);//Authentication Key
                                    }
                                }else{
                                    String errorTypeKey = thumbzupApplicationResponse.getString("errorTypeKey", null);
                                    String descriptionKey = thumbzupApplicationResponse.getString("descriptionKey", null);
                                    String messageKey = thumbzupApplicationResponse.getString("messageKey", null);
                                    String referenceKey = thumbzupApplicationResponse.getString("referenceKey", null);
                                }
                            }
                        } else if (launchType.equalsIgnoreCase("SALE")) {

                            // Boolean.parseBoolean gives true only for the text true, in any case,
                            // so a missing isApproved leaves the result false. The flag is set
                            // before the remaining reads. If a later read throws, the method still
                            // returns the approval, together with an error dialog.
                            String isApproved = thumbzupApplicationResponse.getString("isApproved", null);
                            approved = Boolean.parseBoolean(isApproved);
                            String resultCode = thumbzupApplicationResponse.getString("resultCode", null);
                            String authenticationKey = thumbzupApplicationResponse.getString("authenticationKey", null);

                            String resultDescription = thumbzupApplicationResponse.getString("resultDescription", null);
                            String merchantName = thumbzupApplicationResponse.getString("merchantName", null);
                            String customerName = thumbzupApplicationResponse.getString("customerName", null);

                            Long transactionAmount = thumbzupApplicationResponse.getLong("transactionAmount", 0);
                            String transactionDescription = thumbzupApplicationResponse.getString("transactionDescription", null);
                            String transactionUuid = thumbzupApplicationResponse.getString("transactionUuid", null);
                            String cellNumberToSMSReceipt = thumbzupApplicationResponse.getString("cellNumberToSMSReceipt", null);
                            String emailAddressToSendReceipt = thumbzupApplicationResponse.getString("emailAddressToSendReceipt", null);
                            boolean isReceiptRequired = thumbzupApplicationResponse.getBoolean("isReceiptRequired", false);
                            boolean isReceiptDataAvailable = thumbzupApplicationResponse.getBoolean("isReceiptDataAvailable", false);

                            int externalSTAN = thumbzupApplicationResponse.getInt("externalSTAN", 0);
                            String externalRRN = thumbzupApplicationResponse.getString("externalRRN", null);
                            String externalTransactionGUID = thumbzupApplicationResponse.getString("externalTransactionGUID", null);
                            String externalInvoiceGUID = thumbzupApplicationResponse.getString("externalInvoiceGUID", null);
                            String externalTransactionDateTime = thumbzupApplicationResponse.getString("externalTransactionDateTime", null);
                            String externalTerminalId = thumbzupApplicationResponse.getString("externalTerminalId", null);
                            String latitude = thumbzupApplicationResponse.getString("latitude", null);
                            String longitude = thumbzupApplicationResponse.getString("longitude", null);
                            String accuracy = thumbzupApplicationResponse.getString("accuracy", null);

                            // When isReceiptDataAvailable is true but receiptBundle is absent,
                            // requireNonNull throws, and the outer catch turns that into an error
                            // dialog.
                            if(isReceiptDataAvailable){
                                Bundle receiptBundle = thumbzupApplicationResponse.getBundle("receiptBundle");
                                for (Object key : Objects.requireNonNull(receiptBundle).keySet()) {
                                    Object value = receiptBundle.get(key.toString());
                                }
                            }
                        } else if (launchType.equalsIgnoreCase("REFUND")) {

                            // A REFUND answer is read but never changes the returned flag, so this
                            // method returns false for every refund, approved or not.
                            String isApproved = thumbzupApplicationResponse.getString("isApproved", null);
                            String resultCode = thumbzupApplicationResponse.getString("resultCode", null);
                            String authenticationKey = thumbzupApplicationResponse.getString("authenticationKey", null);

                            String applicationKey = thumbzupApplicationResponse.getString("applicationKey", null);
                            String resultDescription = thumbzupApplicationResponse.getString("resultDescription", null);
                            String merchantName = thumbzupApplicationResponse.getString("merchantName", null);
                            String originalTransactionUuid = thumbzupApplicationResponse.getString("originalTransactionUuid", null);
                            String customerName = thumbzupApplicationResponse.getString("customerName", null);

                            Long transactionAmount = thumbzupApplicationResponse.getLong("transactionAmount", 0);
                            String transactionDescription = thumbzupApplicationResponse.getString("transactionDescription", null);
                            String transactionUuid = thumbzupApplicationResponse.getString("transactionUuid", null);
                            String cellNumberToSMSReceipt = thumbzupApplicationResponse.getString("cellNumberToSMSReceipt", null);
                            String emailAddressToSendReceipt = thumbzupApplicationResponse.getString("emailAddressToSendReceipt", null);
                            boolean isReceiptRequired = thumbzupApplicationResponse.getBoolean("isReceiptRequired", false);
                            boolean isReceiptDataAvailable = thumbzupApplicationResponse.getBoolean("isReceiptDataAvailable", false);

                            int externalSTAN = thumbzupApplicationResponse.getInt("externalSTAN", 0);
                            String externalRRN = thumbzupApplicationResponse.getString("externalRRN", null);
                            String externalTransactionGUID = thumbzupApplicationResponse.getString("externalTransactionGUID", null);
                            String externalInvoiceGUID = thumbzupApplicationResponse.getString("externalInvoiceGUID", null);
                            String externalTransactionDateTime = thumbzupApplicationResponse.getString("externalTransactionDateTime", null);
                            String externalTerminalId = thumbzupApplicationResponse.getString("externalTerminalId", null);
                            String latitude = thumbzupApplicationResponse.getString("latitude", null);
                            String longitude = thumbzupApplicationResponse.getString("longitude", null);
                            String accuracy = thumbzupApplicationResponse.getString("accuracy", null);

                            if(isReceiptDataAvailable){
                                Bundle receiptBundle = thumbzupApplicationResponse.getBundle("receiptBundle");
                                for (Object key : Objects.requireNonNull(receiptBundle).keySet()) {
                                    Object value = receiptBundle.get(key.toString());
                                }
                            }
                        }
                    }
                }
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
        return approved;
    }

    //PAYCLOUD
    public void PayCloud_PreInit(DialogUtils dlg, ActivityResultLauncher<Intent> resultLauncher){
        // Sends an action Intent with version A01, the app id from setting 706 and transType
        // PRE-INIT. Setting 705 must be Y for this method and for the other Intent and SDK
        // PayCloud_ calls. Otherwise only an error dialog appears.
        try{
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,705).equalsIgnoreCase("Y")){
                Intent intent = new Intent();
                // An action, not a class name, so the system resolves whichever installed activity
                // handles it. If none handles it, launch throws into the catch below.
                intent.setAction("com.ixritec.transaction.call");

                intent.putExtra("version", "A01");
                intent.putExtra("appId", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,706));
                intent.putExtra("transType", "PRE-INIT");
                resultLauncher.launch(intent);
            }else{
                dlg.ErrorDialog("Whoops..PayCloud Payment is not activated");
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }
    public void PayCloud_RequestSALE(DialogUtils dlg, String TransID, String TransNo, double TransAmt, ActivityResultLauncher<Intent> resultLauncher){
        try{
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,705).equalsIgnoreCase("Y")){
                // Amounts go out in whole cents. Math.round is used instead of a cast so binary
                // fractions do not lose a cent: 19.99 times 100 is 1998.9999999999998, which
                // rounds to 1999, where a plain cast would give 1998. The result is narrowed to
                // int, so only amounts up to 21474836.47 fit.
                int CentValue = (int) Math.round(100 * TransAmt);
                Intent intent = new Intent();
                intent.setAction("com.ixritec.transaction.call");

                intent.putExtra("version", "A01");
                intent.putExtra("appId", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,706));
                intent.putExtra("transType", "SALE");

                JSONObject obj = new JSONObject();
                // The JSON is built in its own try. A JSONException leaves transData off the
                // Intent, and the launch below still happens.
                try {
                    obj.put("businessOrderNo", TransID);
                    obj.put("paymentScenario", "CARD");
                    obj.put("amt", CentValue);
                    intent.putExtra("transData", obj.toString());
                }catch (JSONException e){
                    e.fillInStackTrace();
                }
                resultLauncher.launch(intent);
            }else{
                dlg.ErrorDialog("Whoops..PayCloud Payment is not activated");
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }

    /** True when the terminal answers "00" (approved). */
    public boolean PayCloud_Results(DialogUtils dlg, hubDB myDB, Intent data){
        boolean approved = false;
        try{
            // If setting 705 is not Y, the answer is ignored and false is returned.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,705).equalsIgnoreCase("Y")){
                if (data != null){
                    String result = data.getStringExtra("result");
                    String resultMsg = data.getStringExtra("resultMsg");
                    String ext = data.getStringExtra("transData");
                    // A null result makes equals throw. The outer catch then shows the message in
                    // an error dialog, and false is returned.
                    if(result.equals("00")){
                        // approved is set before transData is parsed, so a missing or malformed
                        // transData still returns true. The decision rests on result alone.
                        approved = true;
                        try {
                            JSONObject obj = new JSONObject(ext);
                            String amt = obj.getString("amt");
                        } catch (JSONException e) {
                            e.fillInStackTrace();
                        }
                    }
                }
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
        return approved;
    }
    public void PayCloud_SDK_discover(DialogUtils dlg){
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,705).equalsIgnoreCase("Y")) {
                return;
            }else{
                dlg.ErrorDialog("Whoops..PayCloud Payment is not activated");
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }
    public void PayCloud_SDK_ini(DialogUtils dlg){
        try{
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,705).equalsIgnoreCase("Y")){
                // Stores the SDK singleton and registers a listener that keeps
                // mPayCloud_Client_status in step with the connection. SDK errors are shown as the
                // code and message, separated by two HTML line breaks.
                mPayCloud_Client = EcrClient.getInstance();
                mPayCloud_Client.init(mContext, new EcrConnectListener() {
                    @Override
                    public void onConnect() {
                        mPayCloud_Client_status = true;

                    }
                    @Override
                    public void onDisconnect() {
                        mPayCloud_Client_status = false;
                    }
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dlg.ErrorDialog(errorCode + "<br/><br/>" + errorMessage);
                    }
                });
            }else{
                dlg.ErrorDialog("Whoops..PayCloud Payment is not activated");
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }
    /**
     * Transaction kinds for the PayCloud_ calls. PayCloud_CreateOrder maps each constant to a
     * numeric trans_type. PayCloud_SDK_Pay sends SALE for Purchase and the upper-cased constant
     * name for the others.
     */
    public enum PayCloud_TransType {
        Purchase, Purchase_Cancellation, Refund, Pre_auth, Pre_auth_Cancellation, Pre_auth_Completion, Cashback
    }
    /**
     * Sends one transaction through the EcrClient SDK instead of an Intent. The terminal's answer
     * arrives in the EcrResponseCallBack, which logs a success and shows a dialog on error.
     * Nothing is returned to the caller.
     */
    public void PayCloud_SDK_Pay(DialogUtils dlg, SysCardDevice SELECTED_DEVICE, PayCloud_TransType type, String TENDERCODE, String DOCNO, String IDENTIFIER, double Amount, double tip_amount, double CB_CALCULATED){
        try{
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,705).equalsIgnoreCase("Y")){
                // Initialisation happens only while no client is stored. If PayCloud_SDK_ini ran
                // first, init is skipped and the listener it registered is the one in use.
                if(mPayCloud_Client==null){
                    mPayCloud_Client = EcrClient.getInstance();
                    mPayCloud_Client.init(mContext, new EcrConnectListener() {
                        @Override
                        public void onConnect() {
                            Log.i("PAYCLOUD_SDK", "CONNECTED");
                            mPayCloud_Client_status = true;
                        }
                        @Override
                        public void onDisconnect() {
                            Log.i("PAYCLOUD_SDK", "DISCONNECTED");
                            mPayCloud_Client_status = false;
                        }
                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            dlg.ErrorDialog("Code:" + errorCode + "<br/><br/>" + errorMessage);
                        }
                    });
                }
                // The terminal takes the message of its transaction intent (PayCloud_RequestSALE).
                JSONObject transData = new JSONObject();
                transData.put("businessOrderNo", DOCNO);
                transData.put("paymentScenario", "CARD");
                // Cents as a long, with no int cast: 19.99 gives 1999.
                transData.put("amt", Math.round(100 * Amount));
                JSONObject message = new JSONObject();
                message.put("version", "A01");
                message.put("appId", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,706));
                // Purchase becomes SALE. Every other constant is sent as its upper-cased name, so
                // Pre_auth_Cancellation becomes PRE_AUTH_CANCELLATION and Cashback becomes
                // CASHBACK.
                message.put("transType", type == PayCloud_TransType.Purchase ? "SALE" : type.name().toUpperCase());
                // transData is nested here as a JSON object. PayCloud_RequestSALE puts it on the
                // Intent as a string instead.
                message.put("transData", transData);
                mPayCloud_Client.doTransaction(message.toString(), new EcrResponseCallBack() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        dlg.ErrorDialog("Code:" + errorCode + "<br/><br/>" + errorMessage);

                    }
                    @Override
                    public void onSuccess(String s) {
                        Log.i("PAYCLOUD_SDK", s);
                    }
                });
            }else{
                dlg.ErrorDialog("Whoops..PayCloud Payment is not activated");
            }
        }catch (Throwable e){
            dlg.ErrorDialog("Whoops.." + e.getMessage());
        }
    }
    public SparseArray<String> PayCloud_GetTerminals(hubDB myDB){
        // Downloads the terminal list for merchant setting 707 from the host in setting 710. Each
        // entry with a non-empty DEVICEID is saved as a SysCardDevice for the current profile and
        // this device. The answer is one of four forms: 0 with a count in keys 1 and 2; X with the
        // failed saves listed in key 1; the server's own code and msg; or NULL with a local error.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            Date S2S_DATE = new Date();
            // The signing key is read from the app's assets on every call and loaded by
            // SecurityUtils. A missing asset or an unreadable key throws into the outer catch and
            // becomes an [ERROR] answer.
            String PrivateKey = Utils.readAssetFile(mContext, "paycloud_key_pkcs1.txt");
            String HostAddress = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,710);
            String MerchantNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,707);
            String StoreNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,714);
            String AppID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,706);
            String BASE_URL = Utils.CombineURL(HostAddress, "api/entry/getterminal");
            // The HTTP timeout comes from branch parameter 124. A parsed value of 0 becomes 70
            // before it is passed to the client factory.
            int TimeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param,124));
            if(TimeOut==0){
                TimeOut = 70;
            }
            PrivateKey myPrivateKey = SecurityUtils.loadPrivateKey(PrivateKey);
            // TreeMap keeps its keys in ascending order. The map handed to
            // buildRequestBodyWithSignature therefore iterates as app_id, charset, format,
            // institution_no, merchant_no, method, sign_type, timestamp, version, whatever the
            // insertion order.
            Map<String, String> POST_Values = new TreeMap<>();
            POST_Values.put("app_id", AppID);
            POST_Values.put("format", "JSON");
            POST_Values.put("charset", "UTF-8");
            POST_Values.put("sign_type", "RSA2");
            POST_Values.put("version", "1.0");
            // The timestamp is milliseconds since the epoch, taken once at the start of the call.
            POST_Values.put("timestamp", String.valueOf(S2S_DATE.getTime()));
            POST_Values.put("method", "terminal.query");
            POST_Values.put("merchant_no", MerchantNo);
            // institution_no is sent only when setting 714 is non-empty. The order, close and QR
            // calls send setting 708 as store_no instead.
            if(!StoreNo.isEmpty()){
                POST_Values.put("institution_no", StoreNo);
            }
            JSONObject requestParams = SecurityUtils.buildRequestBodyWithSignature(POST_Values, myPrivateKey);
            // A fresh client per call carries the timeout computed above. This local variable
            // hides the field of the same name.
            OkHttpClient long_client = Utils.getUnsafeOkHttpClient(TimeOut);
            MediaType JSON_type = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(requestParams.toString(), JSON_type);
            Request request = new Request.Builder().url(BASE_URL).post(body).build();
            Response response = long_client.newCall(request).execute();
            String result = Objects.requireNonNull(response.body()).string();
            Log.i("ADDPAY_TERMINALS", result);
            // The raw request and response are written to the API log before parsing, so
            // unreadable answers are recorded too.
            myDB.createAPILogs("ADDPAY", "Get Terminals", BASE_URL, requestParams.toString(), result);

            if (!result.isEmpty()) {
                try{
                    JSONObject ResJson = new JSONObject(result);
                    String code = Utils.JSON_String(ResJson, "code");
                    String msg = Utils.JSON_String(ResJson, "msg");
                    // Only code 0 leads to reading data.list. Any other code is passed back in key
                    // 0, with msg in key 1.
                    if (code.equalsIgnoreCase("0")) {
                        JSONObject data = Utils.JSON_JSONObject(ResJson, "data");
                        JSONArray list = Utils.JSON_JSONArray(data, "list");
                        StringBuilder StoreResults = new StringBuilder();
                        int ROW = 0;
                        for (int i = 0 ; i < list.length() ; i++){
                            JSONObject this_rec = list.getJSONObject(i);

                            if(this_rec!=null){
                                SysCardDevice this_dev = JSONObjectConvert.JSON2CARDDEVICE_PAYCLOUD(this_rec);
                                // Entries whose DEVICEID is empty are skipped and not counted. An
                                // entry whose save fails is still counted in ROW.
                                if(!this_dev.DEVICEID.isEmpty()){
                                    this_dev.CO = GENESIS.CurrentProfile.CO;
                                    this_dev.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    this_dev.DEFAULTMACID = GENESIS.DEVICE_ID;
                                    if(!myDB.updateSysCardDevice(this_dev)){
                                        StoreResults.append("Failed Local Save <strong>").append(this_dev.BANKNAME).append("(").append(this_dev.DEVICEID).append(")").append("</strong>!<br/>");
                                    }
                                    ROW++;
                                }
                            }
                        }
                        // Example: three entries, one with an empty DEVICEID and one rejected by
                        // updateSysCardDevice, give ROW 2 and a non-empty StoreResults. The answer
                        // is then X with one failure line, and no count key.
                        if (StoreResults.toString().isEmpty()){
                            RESPONSE.put(0,"0");
                            RESPONSE.put(1,"<b>" + ROW + "</b> PayCloud Terminals Saved");
                            RESPONSE.put(2,ROW + "");
                        }else{
                            RESPONSE.put(0,"X");
                            RESPONSE.put(1,StoreResults.toString());
                        }
                    }else{
                        RESPONSE.put(0,code);
                        RESPONSE.put(1,msg);
                    }
                }catch (Exception e){
                    // A body that is not a JSON object, or any failure while walking its list,
                    // becomes NULL / Invalid Response and returns at once.
                    RESPONSE.put(0,"NULL");
                    RESPONSE.put(1,"Invalid Response");
                    return RESPONSE;
                }
            } else {
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Empty HTTP Response");
            }
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public SparseArray<String> PayCloud_CreateOrder(hubDB myDB, SysCardDevice SELECTED_DEVICE, PayCloud_TransType type, String DOCNO, String ORIG_DOCNO, String DESCRIPTION, double Amount, double tip_amount){
        // Posts a signed order naming the terminal SELECTED_DEVICE.DEVICEID and DOCNO. Keys 0 to 7
        // of the answer hold the server's code, msg, trans_no, message_id, terminal_online_status,
        // psn, trans_amount and sign. A null device gives NULL / MISSING CARD DEVICE without any
        // request.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            if(SELECTED_DEVICE!=null){
                Date S2S_DATE = new Date();
                String PrivateKey = Utils.readAssetFile(mContext, "paycloud_key_pkcs1.txt");
                String HostAddress = SELECTED_DEVICE.HOSTADDRESS;
                String TerminalNo = SELECTED_DEVICE.DEVICEID;
                String MerchantNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,707);
                String StoreNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,708);
                String AppID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,706);
                String PriceCur = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,709);
                String PayScenario = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,711);
                String PayMethodID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,712);
                int exipires = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,713));
                // Defaults apply only to empty settings: currency ZAR, scenario SWIPE_CARD, the
                // fixed method id below, expiry 300 and timeout 70. The device's HOSTADDRESS takes
                // precedence over setting 710.
                if(PriceCur.isEmpty()){
                    PriceCur = "ZAR";
                }
                if(HostAddress.isEmpty()){
                    HostAddress = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,710);
                }
                if(PayScenario.isEmpty()){
                    PayScenario = "SWIPE_CARD";
                }
                if(PayMethodID.isEmpty()){
                    PayMethodID = "Visa";
                }
                // notify_url is assembled from fixed strings rather than settings, so every order
                // names the same notification endpoint.
                String WebHook = "https://api.payhub.example";
                String PAYMENTNOTIFICATION = "webhook/paycloud";
                String NOTIFY_URL = Utils.CombineURL(WebHook, PAYMENTNOTIFICATION);
                String BASE_URL = Utils.CombineURL(HostAddress, "api/entry/ecrorder");
                if(exipires==0){
                    exipires = 300;
                }
                int TimeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param,124));
                if(TimeOut==0){
                    TimeOut = 70;
                }
                PrivateKey myPrivateKey = SecurityUtils.loadPrivateKey(PrivateKey);
                Map<String, String> POST_Values = new TreeMap<>();
                POST_Values.put("app_id", AppID);
                POST_Values.put("format", "JSON");
                POST_Values.put("charset", "UTF-8");
                POST_Values.put("sign_type", "RSA2");
                POST_Values.put("version", "1.0");
                POST_Values.put("timestamp", String.valueOf(S2S_DATE.getTime()));
                POST_Values.put("method", "wisehub.cloud.pay.order");
                POST_Values.put("merchant_no", MerchantNo);
                POST_Values.put("store_no", StoreNo);
                POST_Values.put("terminal_sn", TerminalNo);
                POST_Values.put("message_receiving_application", "WISECASHIER");
                POST_Values.put("price_currency", PriceCur);
                // The amount is sent as the text of a Java double, not in cents: 12.5 becomes 12.5
                // and 10 becomes 10.0. The tip is sent the same way.
                POST_Values.put("order_amount", String.valueOf(Amount));
                POST_Values.put("tip_amount", String.valueOf(tip_amount));

                // Purchase has no case of its own and falls to the default trans_type 1.
                switch (type) {
                    case Purchase_Cancellation:
                        POST_Values.put("trans_type", "2");
                        break;
                    case Pre_auth:
                        POST_Values.put("trans_type", "4");
                        break;
                    case Refund:
                        POST_Values.put("trans_type", "3");
                        break;
                    case Pre_auth_Cancellation:
                        POST_Values.put("trans_type", "5");
                        break;
                    case Pre_auth_Completion:
                        POST_Values.put("trans_type", "6");
                        break;
                    case Cashback:
                        POST_Values.put("trans_type", "11");
                        break;
                    default:
                        POST_Values.put("trans_type", "1");
                        break;
                }

                POST_Values.put("merchant_order_no", DOCNO);
                // orig_merchant_order_no is sent only for a non-empty ORIG_DOCNO. A null
                // ORIG_DOCNO throws here and ends in the [ERROR] answer.
                if(!ORIG_DOCNO.isEmpty()){
                    POST_Values.put("orig_merchant_order_no", ORIG_DOCNO);
                }
                POST_Values.put("description", DESCRIPTION);
                POST_Values.put("expires", String.valueOf(exipires));
                POST_Values.put("pay_scenario", PayScenario);
                POST_Values.put("pay_method_id", PayMethodID);
                POST_Values.put("order_queue_mode", "FIFO");
                POST_Values.put("reject_trade_when_terminal_offline", "false");
                POST_Values.put("required_terminal_authentication", "false");
                POST_Values.put("notify_url", NOTIFY_URL);
                POST_Values.put("api_version", "2.0");

                JSONObject requestParams = SecurityUtils.buildRequestBodyWithSignature(POST_Values, myPrivateKey);
                OkHttpClient long_client = Utils.getUnsafeOkHttpClient(TimeOut);
                MediaType JSON_type = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(requestParams.toString(), JSON_type);
                Request request = new Request.Builder().url(BASE_URL).post(body).build();

                Response response = long_client.newCall(request).execute();
                String result = Objects.requireNonNull(response.body()).string();

                myDB.createAPILogs("ADDPAY", "CREATE ORDER", BASE_URL, requestParams.toString(), result);

                if (!result.isEmpty()) {
                    try{
                        JSONObject ResJson = new JSONObject(result);
                        String code = Utils.JSON_String(ResJson, "code");
                        String msg = Utils.JSON_String(ResJson, "msg");
                        String psn = Utils.JSON_String(ResJson, "psn");
                        String sign = Utils.JSON_String(ResJson, "sign");

                        JSONObject data = Utils.JSON_JSONObject(ResJson, "data");
                        String trans_no = Utils.JSON_String(data, "trans_no");
                        String message_id = Utils.JSON_String(data, "message_id");
                        String terminal_online_status = Utils.JSON_String(data, "terminal_online_status");
                        String trans_amount = Utils.JSON_String(data, "trans_amount");

                        // Keys 0 to 7 are filled whatever the code is, so callers must test key 0
                        // before relying on trans_no or message_id.
                        RESPONSE.put(0, code);
                        RESPONSE.put(1, msg);
                        RESPONSE.put(2, trans_no);
                        RESPONSE.put(3, message_id);
                        RESPONSE.put(4, terminal_online_status);
                        RESPONSE.put(5, psn);
                        RESPONSE.put(6, trans_amount);
                        RESPONSE.put(7, sign);
                    }catch (Exception e){
                        RESPONSE.put(0,"NULL");
                        RESPONSE.put(1,"Invalid Response");
                        return RESPONSE;
                    }
                } else {
                    RESPONSE.put(0,"NULL");
                    RESPONSE.put(1,"Empty HTTP Response");
                }
            }else{
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"MISSING CARD DEVICE");
            }
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public SparseArray<String> PayCloud_CloseOrder(hubDB myDB, String TerminalNo, String DOCNO){
        // Asks the service to close order DOCNO on TerminalNo, signing the same envelope fields as
        // PayCloud_CreateOrder with a close method and the description Cancel. The answer uses the
        // same layout in keys 0 to 7.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            Date S2S_DATE = new Date();
            String PrivateKey = Utils.readAssetFile(mContext, "paycloud_key_pkcs1.txt");
            // Unlike PayCloud_CreateOrder, the host here always comes from setting 710, never from
            // a device record.
            String HostAddress = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,710);
            String MerchantNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,707);
            String StoreNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,708);
            String AppID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,706);
            String PriceCur = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,709);
            String PayScenario = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,711);
            String PayMethodID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,712);
            int exipires = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,713));
            if(PriceCur.isEmpty()){
                PriceCur = "ZAR";
            }
            if(PayScenario.isEmpty()){
                PayScenario = "SWIPE_CARD";
            }
            if(PayMethodID.isEmpty()){
                PayMethodID = "Visa";
            }

            String BASE_URL = Utils.CombineURL(HostAddress, "api/entry/ecrclose");
            int TimeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param,124));
            if(TimeOut==0){
                TimeOut = 70;
            }

            PrivateKey myPrivateKey = SecurityUtils.loadPrivateKey(PrivateKey);
            Map<String, String> POST_Values = new TreeMap<>();
            POST_Values.put("app_id", AppID);
            POST_Values.put("format", "JSON");
            POST_Values.put("charset", "UTF-8");
            POST_Values.put("sign_type", "RSA2");
            POST_Values.put("version", "1.0");
            POST_Values.put("timestamp", String.valueOf(S2S_DATE.getTime()));
            POST_Values.put("method", "wisehub.cloud.pay.close");
            POST_Values.put("merchant_no", MerchantNo);
            POST_Values.put("store_no", StoreNo);
            POST_Values.put("terminal_sn", TerminalNo);
            POST_Values.put("message_receiving_application", "WISECASHIER");
            POST_Values.put("merchant_order_no", DOCNO);
            POST_Values.put("description", "Cancel");
            JSONObject requestParams = SecurityUtils.buildRequestBodyWithSignature(POST_Values, myPrivateKey);
            OkHttpClient long_client = Utils.getUnsafeOkHttpClient(TimeOut);
            MediaType JSON_type = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(requestParams.toString(), JSON_type);
            Request request = new Request.Builder().url(BASE_URL).post(body).build();

            Response response = long_client.newCall(request).execute();
            String result = Objects.requireNonNull(response.body()).string();

            myDB.createAPILogs("ADDPAY", "CANCEL ORDER", BASE_URL, requestParams.toString(), result);

            if (!result.isEmpty()) {
                try{
                    JSONObject ResJson = new JSONObject(result);
                    String code = Utils.JSON_String(ResJson, "code");
                    String msg = Utils.JSON_String(ResJson, "msg");
                    String psn = Utils.JSON_String(ResJson, "psn");
                    String sign = Utils.JSON_String(ResJson, "sign");

                    JSONObject data = Utils.JSON_JSONObject(ResJson, "data");
                    String trans_no = Utils.JSON_String(data, "trans_no");
                    String message_id = Utils.JSON_String(data, "message_id");
                    String terminal_online_status = Utils.JSON_String(data, "terminal_online_status");
                    String trans_amount = Utils.JSON_String(data, "trans_amount");

                    RESPONSE.put(0,code);
                    RESPONSE.put(1,msg);
                    RESPONSE.put(2,trans_no);
                    RESPONSE.put(3,message_id);
                    RESPONSE.put(4,terminal_online_status);
                    RESPONSE.put(5,psn);
                    RESPONSE.put(6,trans_amount);
                    RESPONSE.put(7, sign);
                }catch (Exception e){
                    RESPONSE.put(0,"NULL");
                    RESPONSE.put(1,"Invalid Response");
                    return RESPONSE;
                }
            } else {

                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Empty HTTP Response");
            }
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public void PayCloud_CloseOrder_Thread(MyAppActivity curActivity, hubDB myDB, String TerminalNo, String DOCNO){
        // Runs PayCloud_CloseOrder on the RxJava io scheduler and delivers its answer on the
        // Android main thread, so the SSE listeners can call it without blocking. The caller gets
        // no result back, only a possible toast.
        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            SparseArray<String> RESPONSE = new SparseArray<>();
            try{
                // An empty TerminalNo skips the request and answers code 0, which the observer
                // treats as success, so nothing is shown.
                if(!TerminalNo.isEmpty()){
                    return PayCloud_CloseOrder(myDB, TerminalNo, DOCNO);
                }else{
                    RESPONSE.put(0,"0");
                    RESPONSE.put(1,"Missing Terminal ID");
                    RESPONSE.put(2,"");
                    return RESPONSE;
                }
            }catch (Exception e){
                e.fillInStackTrace();
                RESPONSE.put(0,"E-0006");
                RESPONSE.put(1,e.getMessage());
                RESPONSE.put(2,"");
            }
            return RESPONSE;
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }
            @Override
            public void onNext(@NonNull SparseArray<String> RESPONSE) {
                try{
                    String code = Utils.Number_Map_String(RESPONSE, 0);
                    String msg = Utils.Number_Map_String(RESPONSE, 1);
                    // A toast appears when the code is empty or anything other than 0, for example
                    // NULL with Empty HTTP Response. A 0 answer is silent.
                    if(code.isEmpty()){
                        Toast.makeText(curActivity, "[PAYCLOUD]" + msg, Toast.LENGTH_LONG).show();
                    }else{
                        if(!code.equalsIgnoreCase("0")){
                            Toast.makeText(curActivity, "[PAYCLOUD]" + msg, Toast.LENGTH_LONG).show();
                        }
                    }

                }catch (Exception e){
                    Toast.makeText(curActivity, "[PAYCLOUD]" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(@NonNull Throwable e) {
                Toast.makeText(curActivity, "[PAYCLOUD]" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onComplete() {
            }
        });
    }
    public SparseArray<String> PayCloud_QRPay(hubDB myDB, String DOCNO, String DESCRIPTION, double Amount){
        // Requests a scan-to-pay QR order for DOCNO. Keys 0 to 10 of the answer hold code, msg,
        // trans_no, qrcode_url, trans_fee_c, psn, trans_amount, sign, vat_amount, the terminal_id
        // from pay_original_request and the image text from pay_original_response.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            Date S2S_DATE = new Date();
            String PrivateKey = Utils.readAssetFile(mContext, "paycloud_key_pkcs1.txt");
            String HostAddress = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,710);
            String MerchantNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,707);
            // The QR order is keyed by merchant and store only, not by a terminal.
            String StoreNo = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,708);
            String AppID = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,706);
            String PriceCur = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,709);
            int exipires = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,713));
            if(PriceCur.isEmpty()){
                PriceCur = "ZAR";
            }
            if(exipires==0){
                exipires = 300;
            }
            String WebHook = "https://api.payhub.example";
            String PAYMENTNOTIFICATION = "webhook/paycloud";
            String NOTIFY_URL = Utils.CombineURL(WebHook, PAYMENTNOTIFICATION);
            String BASE_URL = Utils.CombineURL(HostAddress, "api/entry/mpm");
            int TimeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param,124));
            if(TimeOut==0){
                TimeOut = 70;
            }

            PrivateKey myPrivateKey = SecurityUtils.loadPrivateKey(PrivateKey);
            Map<String, String> POST_Values = new TreeMap<>();
            POST_Values.put("app_id", AppID);
            POST_Values.put("format", "JSON");
            POST_Values.put("charset", "UTF-8");
            POST_Values.put("sign_type", "RSA2");
            POST_Values.put("version", "1.0");
            POST_Values.put("timestamp", String.valueOf(S2S_DATE.getTime()));
            POST_Values.put("method", "cscanb.pay.getqrcode");
            POST_Values.put("merchant_no", MerchantNo);
            POST_Values.put("store_no", StoreNo);
            POST_Values.put("price_currency", PriceCur);
            // order_amount is the text of the double, as in PayCloud_CreateOrder, and the expiry
            // uses the same setting 713 with 300 as its default.
            POST_Values.put("order_amount", String.valueOf(Amount));
            POST_Values.put("merchant_order_no", DOCNO);
            POST_Values.put("description", DESCRIPTION);
            POST_Values.put("expires", String.valueOf(exipires));

            POST_Values.put("pay_method_id", "ScanToPay");
            POST_Values.put("notify_url", NOTIFY_URL);

            JSONObject requestParams = SecurityUtils.buildRequestBodyWithSignature(POST_Values, myPrivateKey);
            OkHttpClient long_client = Utils.getUnsafeOkHttpClient(TimeOut);
            MediaType JSON_type = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(requestParams.toString(), JSON_type);
            Request request = new Request.Builder().url(BASE_URL).post(body).build();

            Response response = long_client.newCall(request).execute();
            String result = Objects.requireNonNull(response.body()).string();

            // Logged under the same CREATE ORDER label as PayCloud_CreateOrder, with the raw body
            // also sent to the error log.
            myDB.createAPILogs("ADDPAY", "CREATE ORDER", BASE_URL, requestParams.toString(), result);

            Log.e("DATA_ADDPAY", result);

            if (!result.isEmpty()) {
                try{
                    JSONObject ResJson = new JSONObject(result);
                    String code = Utils.JSON_String(ResJson, "code");
                    String msg = Utils.JSON_String(ResJson, "msg");
                    String psn = Utils.JSON_String(ResJson, "psn");
                    String sign = Utils.JSON_String(ResJson, "sign");

                    JSONObject data = Utils.JSON_JSONObject(ResJson, "data");
                    JSONObject pay_original_request = Utils.JSON_JSONObject(data, "pay_original_request");
                    JSONObject pay_original_response = Utils.JSON_JSONObject(data, "pay_original_response");
                    String trans_no = Utils.JSON_String(data, "trans_no");
                    String trans_fee_c = Utils.JSON_String(data, "trans_fee_c");
                    String qrcode_url = Utils.JSON_String(data, "qrcode_url");
                    String trans_amount = Utils.JSON_String(data, "trans_amount");
                    String vat_amount = Utils.JSON_String(data, "vat_amount");

                    String terminal_id = Utils.JSON_String(pay_original_request, "terminal_id");
                    String image = Utils.JSON_String(pay_original_response, "image");

                    RESPONSE.put(0,code);
                    RESPONSE.put(1,msg);
                    RESPONSE.put(2,trans_no);
                    RESPONSE.put(3,qrcode_url);
                    RESPONSE.put(4,trans_fee_c);
                    RESPONSE.put(5,psn);
                    RESPONSE.put(6,trans_amount);
                    RESPONSE.put(7, sign);
                    RESPONSE.put(8, vat_amount);
                    RESPONSE.put(9, terminal_id);
                    RESPONSE.put(10, image);
                }catch (Exception e){
                    RESPONSE.put(0,"NULL");
                    RESPONSE.put(1,"Invalid Response");
                    return RESPONSE;
                }
            } else {
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Empty HTTP Response");
            }
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    /**
     * Puts the QR for an order on the customer display and in a dialog, then listens on the
     * server's event stream for this merchant, store and DOCNO until the dialog is dismissed. Each
     * event moves a countdown, and each RESULT item goes to the callback according to its STATUS.
     * A bad CODE, an unreadable event or a stream failure also closes the order on TerminalNo.
     */
    public void PayCloud_SSE_WAIT_QR(MyAppActivity curActivity, hubDB myDB, SysTender SELECTED_TENDER, String MerchantNo, String StoreNo, String DOCNO, String TransNo, String TerminalNo, double TransAmount, String QR_STRING, String QR_IMAGE, SSE_CALLBACK callback){
        try{
            int SSE_DEF_TIMEOUT = 300;
            Bitmap this_bitmap = null;

            // QR_IMAGE, when non-empty, is decoded first with base64ToBitmap. If that gives null,
            // a 300 by 300 code is drawn from QR_STRING. An exception in either step leaves
            // this_bitmap null.
            try{
                if(!QR_IMAGE.isEmpty()){
                    this_bitmap = Utils.base64ToBitmap(QR_IMAGE);
                }
                if(this_bitmap==null){
                    this_bitmap = Utils.GenerateQRCode(QR_STRING, 300,300);
                }
            }catch (Exception e){
                e.fillInStackTrace();
            }

            // The display image size comes from setting 913, with a floor of 40: 25 becomes 40 and
            // 120 stays 120.
            int LCD_RES_SIZE = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,913));
            if(LCD_RES_SIZE<40){
                LCD_RES_SIZE = 40;
            }

            // Failures on the customer display are swallowed, so the payment dialog still opens.
            try{
                Bitmap resizeBitmap = Utils.resizeBitmap(this_bitmap, LCD_RES_SIZE, LCD_RES_SIZE, true);
                curActivity.lcd.SetLCDImage(resizeBitmap);
            }catch (Exception e){
                e.fillInStackTrace();
            }

            // The wait length comes from setting 713, the same setting used for order expiry, in
            // seconds. Values below 70 become 300, so 60 gives an SSE_TIMEOUT of 300000 ms and 120
            // gives 120000 ms.
            int TIMEOUT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,713));
            if(TIMEOUT<70){
                TIMEOUT = SSE_DEF_TIMEOUT;
            }
            curActivity.SSE_TIMEOUT = TIMEOUT * 1000L;
            // The query values are joined as they are, without URL encoding.
            String sseUrl = GENESIS.connection.ServerURL + "V2/SSE-PAYCLOUD?merchant_no=" + MerchantNo + "&store_no=" + StoreNo + "&reference=" + DOCNO;
            // The stream client is built with argument 0, the same value the constructor uses for
            // the shared client.
            OkHttpClient pep_long_client = Utils.getUnsafeOkHttpClient(0);
            Request SSE_request = new Request.Builder()
                    .url(sseUrl)
                    .build();
            // OkHttp calls these listener methods on its own background thread. For that reason
            // the close-order call and the error dialog are posted to the main looper in the error
            // paths.
            EventSourceListener eventSourceListener = new EventSourceListener() {
                @Override
                public void onOpen(EventSource eventSource, Response response) {
                    Log.d("PAYCLOUD", "SSE connection opened");
                    // Start the countdown timer on connection open
                    curActivity.SSE_startCloseTimer();
                }

                @Override
                public void onEvent(EventSource eventSource, String s, String s1, String result) {
                    try{
                        Log.d("GENESIS-SYSTEMS", "[PAYCLOUD] " + result);

                        // Each event counts as one second of the countdown. SSE_COUNT drops by
                        // 1000, so 5000 becomes 4000 and shows 4. Once it reaches 0 or below,
                        // nothing more is shown from here.
                        curActivity.SSE_COUNT = curActivity.SSE_COUNT - 1000;
                        long seconds_r = curActivity.SSE_COUNT / 1000;
                        if(curActivity.SSE_COUNT > 0){
                            callback.onUpdateDisplay("<strong>" + seconds_r + "</strong> Seconds Remaining...");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    try{
                        // An event must be a JSON object with CODE and MESSAGE. Anything else
                        // throws and takes the C-102 path below, which closes the order and
                        // dismisses the window.
                        JsonObject JSON_RES = JsonParser.parseString(result).getAsJsonObject();
                        String CODE = Utils.JSON_String(JSON_RES, "CODE");
                        String MESSAGE = Utils.JSON_String(JSON_RES, "MESSAGE");
                        if(CODE.equalsIgnoreCase("0")){
                            JsonArray TransStatusArr = JSON_RES.getAsJsonArray("RESULT");
                            // An empty RESULT array means nothing has changed yet, so only the
                            // countdown above runs. A missing RESULT key makes getAsJsonArray
                            // return null, and the next line ends in the C-102 path.
                            if(TransStatusArr.isEmpty()){
                                return;
                            }
                            for (int i = 0; i < TransStatusArr.size(); i++){
                                JsonObject JSON_DATA = TransStatusArr.get(i).getAsJsonObject();
                                String STATUS = Utils.JSON_String(JSON_DATA, "STATUS");
                                // STATUS 2 goes to onComplete, 1 to onClosed and 3 to onCancel.
                                // Anything else, including an empty status, goes to onProcessing.
                                // Several items in one event each get their own callback, in array
                                // order.
                                if(STATUS.equalsIgnoreCase("2")){
                                    callback.onComplete(JSON_DATA.toString());
                                }else if(STATUS.equalsIgnoreCase("1")){
                                    callback.onClosed(JSON_DATA.toString());
                                }else{
                                    if(STATUS.equalsIgnoreCase("3")){
                                        callback.onCancel(JSON_DATA.toString());
                                    }else{
                                        callback.onProcessing(JSON_DATA.toString());
                                    }
                                }
                            }
                        }else{
                            // A non-zero CODE ends the wait. The callback hears the code first,
                            // then the close-order request is posted to the main thread, the timer
                            // is stopped and the window is dismissed, which also cancels the
                            // stream through the dismiss listener.
                            callback.onError(CODE, MESSAGE);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> {
                                PayCloud_CloseOrder_Thread(curActivity, myDB, TerminalNo, DOCNO);
                                Log.e("PAYCLOUD", "ERROR_MESSAGE: " + MESSAGE);
                            });
                            curActivity.SSE_cancelCloseTimer();
                            if(curActivity.SSE_WINDOW!=null){
                                curActivity.SSE_WINDOW.dismiss();
                            }
                        }
                    }catch (Exception e){
                        callback.onError("C-102", e.getMessage());
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            PayCloud_CloseOrder_Thread(curActivity, myDB, TerminalNo, DOCNO);
                            Log.e("PAYCLOUD", "ERROR_MESSAGE: " + e.getMessage());
                        });
                        curActivity.SSE_cancelCloseTimer();
                        if(curActivity.SSE_WINDOW!=null){
                            curActivity.SSE_WINDOW.dismiss();
                        }
                    }
                }
                @Override
                public void onClosed(EventSource eventSource) {
                    Log.d("PAYCLOUD", "SSE connection close");
                }

                @Override
                public void onFailure(EventSource eventSource, Throwable throwable, Response response) {
                    // Connection failures report code C-101. PayCloud_CloseOrder_Thread is called
                    // directly here because it schedules its own work on io, with results on main.
                    // Only the error dialog needs posting to the main looper.
                    Log.d("PAYCLOUD", "err:" + throwable.getMessage());
                    callback.onError("C-101", throwable.getMessage());
                    PayCloud_CloseOrder_Thread(curActivity, myDB, TerminalNo, DOCNO);
                    curActivity.SSE_cancelCloseTimer();
                    if(curActivity.SSE_WINDOW!=null){
                        curActivity.SSE_WINDOW.dismiss();
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    });
                }
            };
            // The stream starts connecting here, before the dialog is built. The listener checks
            // SSE_WINDOW for null before dismissing it.
            curActivity.SSE_ES = EventSources.createFactory(pep_long_client).newEventSource(SSE_request, eventSourceListener);
            curActivity.SSE_WINDOW = new GenesisDialog(curActivity, Gravity.CENTER);
            curActivity.SSE_WINDOW.setContentView(R.layout.dialog_sse_check);
            TextView SSE_WINDOW_TITLE = curActivity.SSE_WINDOW.findViewById(R.id.title);
            TextView SSE_WINDOW_Message = curActivity.SSE_WINDOW.findViewById(R.id.message);
            ImageButton SSE_WINDOW_Message_close = curActivity.SSE_WINDOW.findViewById(R.id.btnClose);
            Button SSE_WINDOW_PRINT = curActivity.SSE_WINDOW.findViewById(R.id.btnPrint);
            Button SSE_WINDOW_RETRANSMIT = curActivity.SSE_WINDOW.findViewById(R.id.btnRetransmit);
            // Retransmit dismisses the window, whose listener tears down this stream and timer,
            // then hands control to callback.onRetransmit.
            SSE_WINDOW_RETRANSMIT.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
                callback.onRetransmit();
            });
            SSE_WINDOW_Message_close.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
            });

            ImageView dvIMG = curActivity.SSE_WINDOW.findViewById(R.id.dvIMG);
            GifImageView imgGif = curActivity.SSE_WINDOW.findViewById(R.id.imgGif);
            ProgressBar progressBar = curActivity.SSE_WINDOW.findViewById(R.id.progressBar);
            try{
                dvIMG.setImageBitmap(this_bitmap);
            }catch (Exception e){
                dvIMG.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.addpay_logo));
                e.fillInStackTrace();
            }
            dvIMG.setVisibility(View.VISIBLE);
            imgGif.setVisibility(View.GONE);
            // Tapping the image asks the callback to refresh the customer display with QR_STRING.
            dvIMG.setOnClickListener(v -> callback.onLCDRefreshURL(QR_STRING));
            progressBar.setVisibility(View.GONE);
            // The timer TextView is stored on the activity rather than held in a local variable.
            curActivity.SSE_WINDOW_Message_timer = curActivity.SSE_WINDOW.findViewById(R.id.message_timer);
            curActivity.SSE_WINDOW_Message_timer.setVisibility(View.VISIBLE);

            CharSequence ModalMessage_sp = Utils.fromHtml("<h2>" + "Scan QR And Pay <b>" + Utils.format2Decimal(Utils.sg_RoundTo(TransAmount, 2)) + "</b></h2>" +
                    "<<br>Terminal: <b>" + TerminalNo + "</b><br>Trans No: <b>" + TransNo + "</b><br>Ref: <b>" + DOCNO + "</b><br>QR CODE: <b>" + QR_STRING + "</b>");
            SSE_WINDOW_Message.setText(ModalMessage_sp);
            SSE_WINDOW_Message.setVisibility(View.VISIBLE);
            if(SELECTED_TENDER!=null){
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + SELECTED_TENDER.TENDERDESC + "</b>"));
            }else{
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + "AddPay" + "</b>"));
            }
            // Dismissal is the one teardown point, whichever path closed the window. It clears the
            // display text, cancels the stream held in SSE_ES, stops the timer and drops every
            // pending message on SSE_HANDLER.
            curActivity.SSE_WINDOW.setOnDismissListener((dialogInterface) -> {
                try{
                    callback.onUpdateDisplay("");
                    if(curActivity.SSE_ES!=null){
                        curActivity.SSE_ES.cancel();
                    }
                    curActivity.SSE_cancelCloseTimer();
                    curActivity.SSE_HANDLER.removeCallbacksAndMessages(null);
                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            SSE_WINDOW_PRINT.setOnClickListener(v -> callback.onPrint());
            curActivity.SSE_WINDOW.show();
        }catch (Exception exception){
            // Any setup failure, such as a missing view in the layout, is handed to
            // callback.onThrowable instead of being thrown.
            callback.onThrowable(exception);
        }
    }

    /**
     * Card-payment form of PayCloud_SSE_WAIT_QR, using the same stream, countdown and STATUS
     * routing. It shows a tap, swipe or insert prompt with the logo instead of a QR, hides Print,
     * and closes the order on SELECTED_DEVICE.DEVICEID on errors. A null SELECTED_DEVICE throws
     * while the message is built and goes to callback.onThrowable.
     */
    public void PayCloud_SSE_WAIT(MyAppActivity curActivity, hubDB myDB, SysCardDevice SELECTED_DEVICE, SysTender SELECTED_TENDER, String MerchantNo, String StoreNo, String DOCNO, String TransNo, double TransAmount, SSE_CALLBACK callback){
        try{
            int TIMEOUT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,713));
            // The timeout rule matches the QR form: setting 713 in seconds, with values below 70
            // becoming 300.
            if(TIMEOUT<70){
                TIMEOUT = 300;
            }
            curActivity.SSE_TIMEOUT = TIMEOUT * 1000L;
            String sseUrl = GENESIS.connection.ServerURL + "V2/SSE-PAYCLOUD?merchant_no=" + MerchantNo + "&store_no=" + StoreNo + "&reference=" + DOCNO;
            OkHttpClient pep_long_client = Utils.getUnsafeOkHttpClient(0);
            Request SSE_request = new Request.Builder()
                    .url(sseUrl)
                    .build();
            EventSourceListener eventSourceListener = new EventSourceListener() {
                @Override
                public void onOpen(EventSource eventSource, Response response) {
                    Log.d("PAYCLOUD", "SSE connection opened");
                    // Start the countdown timer on connection open
                    curActivity.SSE_startCloseTimer();
                }

                @Override
                public void onEvent(EventSource eventSource, String s, String s1, String result) {
                    try{
                        Log.d("GENESIS-SYSTEMS", "[PAYCLOUD] " + result);

                        curActivity.SSE_COUNT = curActivity.SSE_COUNT - 1000;
                        long seconds_r = curActivity.SSE_COUNT / 1000;
                        if(curActivity.SSE_COUNT > 0){
                            callback.onUpdateDisplay("<strong>" + seconds_r + "</strong> Seconds Remaining...");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    try{
                        JsonObject JSON_RES = JsonParser.parseString(result).getAsJsonObject();
                        String CODE = Utils.JSON_String(JSON_RES, "CODE");
                        String MESSAGE = Utils.JSON_String(JSON_RES, "MESSAGE");
                        if(CODE.equalsIgnoreCase("0")){
                            JsonArray TransStatusArr = JSON_RES.getAsJsonArray("RESULT");
                            if(TransStatusArr.isEmpty()){
                                return;
                            }
                            for (int i = 0; i < TransStatusArr.size(); i++){
                                JsonObject JSON_DATA = TransStatusArr.get(i).getAsJsonObject();
                                String STATUS = Utils.JSON_String(JSON_DATA, "STATUS");
                                if(STATUS.equalsIgnoreCase("2")){
                                    callback.onComplete(JSON_DATA.toString());
                                }else if(STATUS.equalsIgnoreCase("1")){
                                    callback.onClosed(JSON_DATA.toString());
                                }else{
                                    if(STATUS.equalsIgnoreCase("3")){
                                        callback.onCancel(JSON_DATA.toString());
                                    }else{
                                        callback.onProcessing(JSON_DATA.toString());
                                    }
                                }
                            }
                        }else{
                            callback.onError(CODE, MESSAGE);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> {
                                // The device id is read inside the posted task, so it is the
                                // device passed to this call.
                                PayCloud_CloseOrder_Thread(curActivity, myDB, SELECTED_DEVICE.DEVICEID, DOCNO);
                                Log.e("PAYCLOUD", "ERROR_MESSAGE: " + MESSAGE);
                            });
                            curActivity.SSE_cancelCloseTimer();
                            if(curActivity.SSE_WINDOW!=null){
                                curActivity.SSE_WINDOW.dismiss();
                            }
                        }
                    }catch (Exception e){
                        callback.onError("C-102", e.getMessage());
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            PayCloud_CloseOrder_Thread(curActivity, myDB, SELECTED_DEVICE.DEVICEID, DOCNO);
                            Log.e("PAYCLOUD", "ERROR_MESSAGE: " + e.getMessage());
                        });
                        curActivity.SSE_cancelCloseTimer();
                        if(curActivity.SSE_WINDOW!=null){
                            curActivity.SSE_WINDOW.dismiss();
                        }
                    }
                }
                @Override
                public void onClosed(EventSource eventSource) {
                    Log.d("PAYCLOUD", "SSE connection close");
                }

                @Override
                public void onFailure(EventSource eventSource, Throwable throwable, Response response) {
                    Log.d("PAYCLOUD", "err:" + throwable.getMessage());
                    callback.onError("C-101", throwable.getMessage());
                    PayCloud_CloseOrder_Thread(curActivity, myDB, SELECTED_DEVICE.DEVICEID, DOCNO);
                    curActivity.SSE_cancelCloseTimer();
                    if(curActivity.SSE_WINDOW!=null){
                        curActivity.SSE_WINDOW.dismiss();
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    });
                }
            };
            curActivity.SSE_ES = EventSources.createFactory(pep_long_client).newEventSource(SSE_request, eventSourceListener);
            curActivity.SSE_WINDOW = new GenesisDialog(curActivity, Gravity.CENTER);
            curActivity.SSE_WINDOW.setContentView(R.layout.dialog_sse_check);
            TextView SSE_WINDOW_TITLE = curActivity.SSE_WINDOW.findViewById(R.id.title);
            TextView SSE_WINDOW_Message = curActivity.SSE_WINDOW.findViewById(R.id.message);
            ImageButton SSE_WINDOW_Message_close = curActivity.SSE_WINDOW.findViewById(R.id.btnClose);
            Button SSE_WINDOW_PRINT = curActivity.SSE_WINDOW.findViewById(R.id.btnPrint);
            Button SSE_WINDOW_RETRANSMIT = curActivity.SSE_WINDOW.findViewById(R.id.btnRetransmit);
            ImageView dvIMG = curActivity.SSE_WINDOW.findViewById(R.id.dvIMG);
            dvIMG.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.addpay_logo));
            SSE_WINDOW_RETRANSMIT.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
                callback.onRetransmit();
            });
            SSE_WINDOW_Message_close.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
            });
            curActivity.SSE_WINDOW_Message_timer = curActivity.SSE_WINDOW.findViewById(R.id.message_timer);
            curActivity.SSE_WINDOW_Message_timer.setVisibility(View.VISIBLE);

            CharSequence ModalMessage_sp = Utils.fromHtml("<strong>Please Tap/Swipe/Insert Card</strong><br/><h2>" + Utils.format2Decimal(Utils.sg_RoundTo(TransAmount, 2)) + "</h2>" +
                    "<br>Terminal: <b>" + SELECTED_DEVICE.DEVICEID + "</b><br>Trans No: <b>" + TransNo + "</b><br>Ref: <b>" + DOCNO + "</b>");

            SSE_WINDOW_Message.setText(ModalMessage_sp);
            SSE_WINDOW_Message.setVisibility(View.VISIBLE);
            // Print is hidden for card payments, though its click listener is still set below.
            SSE_WINDOW_PRINT.setVisibility(View.GONE);
            if(SELECTED_TENDER!=null){
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + SELECTED_TENDER.TENDERDESC + "</b>"));
            }else{
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + "AddPay" + "</b>"));
            }
            curActivity.SSE_WINDOW.setOnDismissListener((dialogInterface) -> {
                try{
                    callback.onUpdateDisplay("");
                    if(curActivity.SSE_ES!=null){
                        curActivity.SSE_ES.cancel();
                    }
                    curActivity.SSE_cancelCloseTimer();
                    curActivity.SSE_HANDLER.removeCallbacksAndMessages(null);
                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            SSE_WINDOW_PRINT.setOnClickListener(v -> callback.onPrint());
            curActivity.SSE_WINDOW.show();
        }catch (Exception exception){
            callback.onThrowable(exception);
        }
    }
    //S2S
    public SparseArray<String> S2S_GetTerminals(hubDB myDB){
        // Fetches this shop's terminals from the card service with a bearer token and saves them
        // as SysCardDevice rows. When parameter 224 is empty, it first fills the service URLs from
        // the named queue server record. Key 9 carries the token on every path that obtained one
        // and then either failed or read a terminal list.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            String S2S_TERMINALS = "";
            String S2S_AUTHURL = Utils.Number_Map_String(GENESIS.SYS_Param,225);
            String S2S_AUTHCLIENTID = Utils.Number_Map_String(GENESIS.SYS_Param,226);
            String S2S_CARDURL = Utils.Number_Map_String(GENESIS.SYS_Param,224);
            // Fallback when parameter 224 is empty and 209 names a server. The server list is
            // refreshed through GENESIS.connection, the record with that name supplies the card
            // URL, and eight SYS parameters are written with update triggers queued. The local
            // S2S_AUTHURL and S2S_AUTHCLIENTID read above keep their earlier values.
            if(S2S_CARDURL.isEmpty()){
                String DEFAULT_RABBIT = Utils.Number_Map_String(GENESIS.SYS_Param,209);
                if(!DEFAULT_RABBIT.isEmpty()){
                    GENESIS.connection.getSysRabbitMQMaster(myDB);
                    SysRabbitMQMaster SELECT_SERVER = myDB.getSysRabbitMQMaster_NAME(DEFAULT_RABBIT);
                    if(SELECT_SERVER!=null){
                        S2S_CARDURL = SELECT_SERVER.DEF_Payment_Card_URL;
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 204, SELECT_SERVER.DEF_Payment_URL);
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 224, SELECT_SERVER.DEF_Payment_Card_URL);
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 225, SELECT_SERVER.DEF_Token_URL);
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 228, SELECT_SERVER.DEF_VAS_URL);
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 227, SELECT_SERVER.DEF_Token_Client_Secret);
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 226, SELECT_SERVER.DEF_Token_Client_ID);
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 229, SELECT_SERVER.DEF_VAS_API_Key);
                        myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 209, SELECT_SERVER.NAME);
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "209", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "229", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "226", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "227", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "228", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "225", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "224", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "204", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "203", "");
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(725), "");
                    }
                }
            }

            // A saved URL that ends with the terminal path has it removed, so base/api/terminal/
            // becomes base/. String.replace removes every occurrence of that text, not only the
            // trailing one.
            if (S2S_CARDURL.endsWith("api/terminal/")) {
                S2S_CARDURL = S2S_CARDURL.replace("api/terminal/", "");
            }

            if(S2S_CARDURL.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1, "[ERROR] Missing Shop2Shop URL.");
                return RESPONSE;
            }
            // Utils.AuthS2S answers with the token in key 2 and a message in key 1. An empty token
            // skips the request and returns X101 with that message.
            SparseArray<String> TokenResponse = Utils.AuthS2S(myDB, true);
            String accessToken = Utils.Number_Map_String(TokenResponse, 2);
            if(!accessToken.isEmpty()){
                OkHttpClient long_client = Utils.getUnsafeOkHttpClient(GENESIS.NET_TIMEOUT);
                // The terminals path uses the profile's S2SCODE, upper-cased and trimmed.
                String S2S_TERMINALS_URL = Utils.CombineURL(S2S_CARDURL, "api/pos/shopcode/" + GENESIS.CurrentProfile.S2SCODE.toUpperCase().trim() + "/terminals");
                Log.e("S2S TERMINALS", S2S_TERMINALS_URL);
                Response response = long_client.newCall(new Request.Builder().url(S2S_TERMINALS_URL).addHeader("Authorization", "Bearer " + accessToken).build()).execute();
                // Only HTTP 200 counts as success. A 200 whose body is not a JSON array leaves the
                // answer empty, with no code in key 0. Within an array, the X/0 outcome and ROW
                // counting follow the same rules as PayCloud_GetTerminals.
                if(response.code()==200){
                    S2S_TERMINALS = Objects.requireNonNull(response.body()).string();
                    Log.i("S2S_TERMINALS", S2S_TERMINALS);
                    JsonElement element = JsonParser.parseString(S2S_TERMINALS);
                    if (element instanceof JsonArray){
                        JsonArray list = element.getAsJsonArray();
                        StringBuilder StoreResults = new StringBuilder();
                        int ROW = 0;
                        for (int i = 0 ; i < list.size() ; i++){
                            JsonObject this_rec = list.get(i).getAsJsonObject();

                            if(this_rec!=null){
                                SysCardDevice this_dev = JSONObjectConvert.JSON2CARDDEVICE_S2S(this_rec);
                                if(!this_dev.DEVICEID.isEmpty()){
                                    this_dev.CO = GENESIS.CurrentProfile.CO;
                                    this_dev.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    this_dev.DEFAULTMACID = GENESIS.DEVICE_ID;
                                    if(!myDB.updateSysCardDevice(this_dev)){
                                        StoreResults.append("Failed Local Save <strong>").append(this_dev.BANKNAME).append("(").append(this_dev.DEVICEID).append(")").append("</strong>!<br/>");
                                    }
                                    ROW++;
                                }
                            }
                        }
                        if (StoreResults.toString().isEmpty()){
                            RESPONSE.put(0,"0");
                            RESPONSE.put(1,"<b>" + ROW + "</b> Shop2Shop Terminals Saved");
                            RESPONSE.put(2,ROW + "");
                            RESPONSE.put(9, accessToken);
                        }else{
                            RESPONSE.put(0,"X");
                            RESPONSE.put(1,StoreResults.toString());
                            RESPONSE.put(9, accessToken);
                        }
                    }
                }else{
                    // Every failing status reports its HTTP code followed by the body text. A 401
                    // also lists the token URL, the client id and the terminals URL.
                    String Message = "HTTP-CODE: <b>" + response.code() + "</b><br/>";
                    if(response.code()==401){
                        Message = Message + "Auth Token: " + S2S_AUTHURL + "<br/>";
                        Message = Message + "Auth Client ID: " + S2S_AUTHCLIENTID + "<br/>";
                        Message = Message + "Terminal Endpoints: " + S2S_TERMINALS_URL + "<br/>";
                        Message = Message + "**Unauthorized Token**<br/>";
                    }
                    try{
                        Message = Message + Objects.requireNonNull(response.body()).string();
                    }catch (IOException e){
                        e.fillInStackTrace();
                    }
                    Log.i("S2S_TERMINALS", "Failed to get terminals for [" + GENESIS.CurrentProfile.S2SCODE.toUpperCase() + "] from shop2shop.<br><br>" + Message);
                    RESPONSE.put(0,"X101");
                    RESPONSE.put(1, "Failed to get terminals for [" + GENESIS.CurrentProfile.S2SCODE.toUpperCase() + "] from shop2shop.<br><br>" + Message);
                    RESPONSE.put(9, accessToken);
                    // On failure, app parameter 898 records the current time in GENESIS.DTO
                    // format, and 899 is cleared both in the database and in the in-memory
                    // SYSTEM_SETTINGS. Readers of the map see the cleared value without reloading.
                    myDB.updateAppParam("SYS", "SYS", 898, GENESIS.DTO.format(new Date()));
                    myDB.updateAppParam("SYS", "SYS", 899, "");
                    GENESIS.SYSTEM_SETTINGS.put(899, "");
                }
            }else{
                RESPONSE.put(0,"X101");
                RESPONSE.put(1, "Failed to get auth token from shop2shop.<br/><br/>" + Utils.Number_Map_String(TokenResponse, 1));
                RESPONSE.put(9, accessToken);
            }
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public SparseArray<String> S2S_QRPay(hubDB myDB, String SHOPCODE, String DOCNO, double Amount){
        // Asks this app's own server for a payment link for DOCNO. Keys 0 to 4 of the answer hold
        // CODE, MESSAGE, URL, HUBURL and URLCODE. The request goes through GENESIS.connection.web,
        // not this instance, so CancelNetRequest does not reach it.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            // The link timeout comes from setting 725 in seconds. Values below 30 become 300, so
            // 20 gives 300 and 45 stays 45.
            int timeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,725));
            if(timeOut<30){
                timeOut = 300;
            }
            String SHOPSTATEURL = Utils.Number_Map_String(GENESIS.SYS_Param,204);
            if(SHOPCODE.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Missing <strong>Shop</strong> Code");
                return RESPONSE;
            }
            if(DOCNO.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Missing Document No.");
                return RESPONSE;
            }
            // Cents as text, for example 12.5 gives 1250 and 19.99 gives 1999.
            String AmountCent = String.valueOf(Math.round(100.0 * Amount));
            final String BASE_URL = GENESIS.connection.ServerURL + "V2/Shop2Shop/GENERATE-LINK";
            ListMultimap<String, String> POST_Values = ArrayListMultimap.create();
            POST_Values.put("code", SHOPCODE);
            POST_Values.put("reference", DOCNO);
            POST_Values.put("base_url", SHOPSTATEURL);
            // is_live=N is added only when parameter 204 is empty. base_url is still sent, as an
            // empty value.
            if (SHOPSTATEURL.isEmpty()){
                POST_Values.put("is_live", "N");
            }
            POST_Values.put("amount_cents", AmountCent);
            POST_Values.put("timeout", String.valueOf(timeOut));
            // AddGlobalParams returns the multimap used from here on, so the log entry below
            // records the values after those additions.
            POST_Values = GENESIS.connection.AddGlobalParams(POST_Values, false);
            JsonObject JSON_RES = GENESIS.connection.web.HttpRequestJsonObject(BASE_URL, POST_Values, "");
            myDB.createAPILogs("S2S", "CREATE ORDER", BASE_URL, POST_Values.toString(), JSON_RES.toString());

            RESPONSE.put(0, Utils.JSON_String(JSON_RES,"CODE"));
            RESPONSE.put(1, Utils.JSON_String(JSON_RES, "MESSAGE"));
            RESPONSE.put(2, Utils.JSON_String(JSON_RES, "URL"));
            RESPONSE.put(3, Utils.JSON_String(JSON_RES, "HUBURL"));
            RESPONSE.put(4, Utils.JSON_String(JSON_RES, "URLCODE"));
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public SparseArray<String> S2S_UpdatePaymentDocno(hubDB myDB, String SHOPCODE,
                                                      String TXNID, String base_txtp, String base_docno, String base_till, String base_co, String base_branch, String base_deviceid){
        // Links the payment TXNID to the local document described by the base_ fields on this
        // app's server. Only SHOPCODE and base_docno are checked for emptiness. The answer carries
        // CODE and MESSAGE in keys 0 and 1.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            if(SHOPCODE.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Missing <strong>Shop</strong> Code");
                return RESPONSE;
            }
            if(base_docno.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Missing Document No.");
                return RESPONSE;
            }

            final String BASE_URL = GENESIS.connection.ServerURL + "V2/Shop2Shop/UPDATE-PAYMENT-DOCNO";
            ListMultimap<String, String> POST_Values = ArrayListMultimap.create();
            POST_Values.put("shopcode", SHOPCODE);
            POST_Values.put("base_docno", base_docno);
            POST_Values.put("base_txtp", base_txtp);
            POST_Values.put("base_till", base_till);
            POST_Values.put("base_co", base_co);
            POST_Values.put("base_branch", base_branch);
            POST_Values.put("base_deviceid", base_deviceid);
            POST_Values.put("txnid", TXNID);
            POST_Values = GENESIS.connection.AddGlobalParams(POST_Values, false);
            JsonObject JSON_RES = GENESIS.connection.web.HttpRequestJsonObject(BASE_URL, POST_Values, "");
            myDB.createAPILogs("S2S", "UPDATE ORDER", BASE_URL, POST_Values.toString(), JSON_RES.toString());

            RESPONSE.put(0, Utils.JSON_String(JSON_RES,"CODE"));
            RESPONSE.put(1, Utils.JSON_String(JSON_RES, "MESSAGE"));
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public SparseArray<String> S2S_CardDevice(hubDB myDB, SysCardDevice SELECTED_DEVICE, String SHOPCODE, String DOCNO, double AMOUNT){
        // Pushes a card prompt straight to the card service for SELECTED_DEVICE and reports only
        // whether the service accepted it. HTTP 200 gives 0 / Success. Any other status gives
        // E-0006 with the service's Message, or a fixed text when there is none. The payment
        // outcome is not part of this answer.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            if(SHOPCODE.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Missing <strong>Shop</strong> Code");
                return RESPONSE;
            }
            if(DOCNO.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Failed To Generate Payment Reference");
                return RESPONSE;
            }
            if(SELECTED_DEVICE==null){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Terminal Device Missing!");
                return RESPONSE;
            }
            String print_slip = Utils.Number_Map_String(GENESIS.SYS_Param,724);
            String card_show_tips = Utils.Number_Map_String(GENESIS.SYS_Param,727);
            String S2S_CARDURL = Utils.Number_Map_String(GENESIS.SYS_Param,224);
            // When parameter 224 is empty, the address fixed in code is used instead.
            if(S2S_CARDURL.isEmpty()){
                S2S_CARDURL = "https://qa-card-service.shoptoshop.co.za/";
            }

            String S2S_TERMINALID = SELECTED_DEVICE.DEVICEID;

            int timeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,725));
            int card_timeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,726));
            // The device timeout comes from setting 726 with a floor of 30 seconds: 10 becomes 30
            // and 90 stays 90.
            if(card_timeOut<30){
                card_timeOut = 30;
            }

            String AmountCent = String.valueOf(Math.round(100.0 * AMOUNT));
            SparseArray<String> TokenResponse = Utils.AuthS2S(myDB, true);
            String accessToken = Utils.Number_Map_String(TokenResponse, 2);

            // Unless the base already ends with the terminal path, the POS terminal path is
            // appended. A base ending in a slash gives base/api/pos/terminal/, and the prompt URL
            // below becomes base/api/pos/terminal/<DEVICEID>/prompt.
            if(!S2S_CARDURL.endsWith("api/terminal/")){
                S2S_CARDURL = S2S_CARDURL + "api/pos/terminal/";
            }

            JSONObject obj = new JSONObject();
            // amount is the int of cents parsed back from the rounded text. skipPrint is true
            // unless parameter 724 is Y, and showTip follows parameter 727 being Y.
            obj.put("amount", Utils.String2Int(AmountCent));
            obj.put("reference", DOCNO);
            obj.put("skipPrint", !print_slip.equalsIgnoreCase("Y"));
            obj.put("readOnly", true);
            obj.put("paymentPromptType", 0);
            obj.put("timeoutSeconds", card_timeOut);
            JSONObject tipsOpt = new JSONObject();
            tipsOpt.put("showTip", card_show_tips.equalsIgnoreCase("Y"));
            obj.put("tipOptions", tipsOpt);

            OkHttpClient long_client = Utils.getUnsafeOkHttpClient(GENESIS.NET_TIMEOUT);
            MediaType JSON_type = MediaType.parse("application/json");
            String requestParams = obj.toString();
            RequestBody body = RequestBody.create(requestParams, JSON_type);

            String CARD_URL = Utils.CombineURL(S2S_CARDURL, S2S_TERMINALID + "/prompt");
            final Request.Builder PostBuilder = new Request.Builder().url(CARD_URL).method("POST", body).addHeader("Content-Type", "application/json").addHeader("Authorization", "Bearer " + accessToken);
            Response response = long_client.newCall(PostBuilder.build()).execute();
            String JSON_RES = Objects.requireNonNull(response.body()).string();

            myDB.createAPILogs("S2S", "CARD REQUEST", CARD_URL, obj.toString(), JSON_RES);

            String S2S_RESPONSE = "";
            // The service's Message is read before the status check, so a failure can show it. A
            // body that is not a JSON object leaves it empty, and the fixed text is used.
            try {
                JsonObject jsonObject = JsonParser.parseString(JSON_RES).getAsJsonObject();
                S2S_RESPONSE = Utils.JSON_String(jsonObject, "Message");
            } catch (Exception e){
                e.fillInStackTrace();
            }

            if (response.code() == 200) {
                RESPONSE.put(0,"0");
                RESPONSE.put(1,"Success");
            } else {
                RESPONSE.put(0,"E-0006");
                if(S2S_RESPONSE.isEmpty()){
                    RESPONSE.put(1,"Failed to connect to card device");
                }else{
                    RESPONSE.put(1,S2S_RESPONSE);
                }
            }

        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public SparseArray<String> S2S_CardDevice_Intent(String SHOPCODE, String DOCNO, double AMOUNT, ActivityResultLauncher<Intent> resultLauncher){
        // Opens a view Intent for a card-pay URL that carries the amount in cents, the reference,
        // an empty orderId, showTip and skipPrint. It returns 0 / Waiting as soon as the Intent is
        // launched. The real outcome arrives through resultLauncher.
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            Intent intent;
            if(SHOPCODE.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Missing <strong>Shop</strong> Code");
                return RESPONSE;
            }
            if(DOCNO.isEmpty()){
                RESPONSE.put(0,"NULL");
                RESPONSE.put(1,"Whoops, Failed To Generate Payment Reference");
                return RESPONSE;
            }
            String print_slip = Utils.Number_Map_String(GENESIS.SYS_Param,724);
            String card_show_tips = Utils.Number_Map_String(GENESIS.SYS_Param,727);
            int timeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,725));
            int card_timeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,726));
            // Example: AMOUNT 19.99, parameter 727 Y and parameter 724 N give amount=1999,
            // showTip=true and skipPrint=true. DOCNO is appended without URL encoding.
            String URL = "https://www.t2p.s2s.co.za/cardpay?amount=" + Utils.String2Int(String.valueOf(Math.round(100.0 * AMOUNT))) + "&reference=" + DOCNO + "&orderId=" + "" + "&showTip=" + (card_show_tips.equalsIgnoreCase("Y")) + "&skipPrint=" + !(print_slip.equalsIgnoreCase("Y"));
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
            resultLauncher.launch(intent);
            RESPONSE.put(0,"0");
            RESPONSE.put(1,"Waiting");
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public JsonObject S2S_CardDevice_Genesis(SysCardDevice SELECTED_DEVICE, String SHOPCODE, String DOCNO, String REFERENCE, double AMOUNT){
        // Asks this app's server to request a card payment on SELECTED_DEVICE through the queue
        // named by parameter 209, and returns the JSON object built by
        // HttpRequestJsonObject_Notime. Because it goes through that method, CancelNetRequest can
        // stop the wait, and failures arrive as its CODE/MESSAGE objects.
        JsonObject RESPONSE = null;
        try{
            if(SHOPCODE.isEmpty()){
                return Utils.JsonResponseJson("NULL","Whoops, Missing <strong>Shop</strong> Code");
            }
            if(DOCNO.isEmpty()){
                return Utils.JsonResponseJson("NULL","Whoops, Missing <strong>DocNo</strong>");
            }
            String DEFAULT_RABBIT = Utils.Number_Map_String(GENESIS.SYS_Param,209);
            String print_slip = Utils.Number_Map_String(GENESIS.SYS_Param,724);
            String card_show_tips = Utils.Number_Map_String(GENESIS.SYS_Param,727);

            int timeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,725));
            int card_timeOut = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,726));
            // Both waits have a floor of 30 seconds. timeout comes from setting 725 and
            // device_timeout from setting 726, so a stored 10 is sent as 30.
            if(timeOut<30){
                timeOut = 30;
            }
            if(card_timeOut<30){
                card_timeOut = 30;
            }
            Log.e("TIMEOUT", timeOut + " Sec");
            String AmountCent = String.valueOf(Math.round(100.0 * AMOUNT));
            // A null SELECTED_DEVICE throws here, and the catch returns code X with the message.
            String S2S_TERMINALID = SELECTED_DEVICE.DEVICEID;
            final String BASE_URL = GENESIS.connection.ServerURL + "V2/Local-TERMINAL-PUT/REQUEST_CARD_PAYMENT";

            // Create POST parameters
            ListMultimap<String, String> POST_Values = ArrayListMultimap.create();
            POST_Values.put("shopcode", SHOPCODE);
            // REFERENCE and DOCNO are sent as separate parameters, and only DOCNO is checked for
            // emptiness.
            POST_Values.put("reference", REFERENCE);
            POST_Values.put("docno", DOCNO);
            POST_Values.put("terminalid", S2S_TERMINALID);
            POST_Values.put("platform", "S2S");
            POST_Values.put("amount_cents", AmountCent);
            POST_Values.put("queue", DEFAULT_RABBIT);
            POST_Values.put("card_print_slip", print_slip);
            POST_Values.put("show_tips", card_show_tips);
            POST_Values.put("timeout", String.valueOf(timeOut));
            POST_Values.put("device_timeout", String.valueOf(card_timeOut));

            POST_Values = GENESIS.connection.AddGlobalParams(POST_Values, false);
            // Content is empty, so the POST carries an empty JSON-typed body and every value
            // travels as a query parameter.
            return HttpRequestJsonObject_Notime(BASE_URL, POST_Values, "");
        }catch (Exception e){
            RESPONSE = Utils.JsonResponseJson("X", "[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public SparseArray<String> S2S_CloseOrder(hubDB myDB, String DOCNO){
        SparseArray<String> RESPONSE = new SparseArray<>();
        try{
            // ToDo - Implement Close Order
            RESPONSE.put(0,"0");
            RESPONSE.put(1,"[ERROR]");
        }catch (Exception e){
            RESPONSE.put(0,"NULL");
            RESPONSE.put(1,"[ERROR]" + e.getMessage());
        }
        return RESPONSE;
    }
    public void S2S_CloseOrder_Thread(MyAppActivity curActivity, hubDB myDB, String DOCNO){
        // Applies the same threading and toast rules as PayCloud_CloseOrder_Thread, around
        // S2S_CloseOrder.
        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            SparseArray<String> RESPONSE = new SparseArray<>();
            try{
                return S2S_CloseOrder(myDB, DOCNO);
            }catch (Exception e){
                e.fillInStackTrace();
                RESPONSE.put(0,"E-0006");
                RESPONSE.put(1,e.getMessage());
                RESPONSE.put(2,"");
            }
            return RESPONSE;
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }
            @Override
            public void onNext(@NonNull SparseArray<String> RESPONSE) {
                try{
                    String code = Utils.Number_Map_String(RESPONSE, 0);
                    String msg = Utils.Number_Map_String(RESPONSE, 1);
                    if(code.isEmpty()){
                        Toast.makeText(curActivity, "[PAYCLOUD]" + msg, Toast.LENGTH_LONG).show();
                    }else{
                        if(!code.equalsIgnoreCase("0")){
                            Toast.makeText(curActivity, "[PAYCLOUD]" + msg, Toast.LENGTH_LONG).show();
                        }
                    }

                }catch (Exception e){
                    Toast.makeText(curActivity, "[PAYCLOUD]" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(@NonNull Throwable e) {
                Toast.makeText(curActivity, "[PAYCLOUD]" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onComplete() {
            }
        });
    }
    /**
     * Works like PayCloud_SSE_WAIT_QR but listens on the shop stream keyed by SHOPCODE and DOCNO.
     * The QR is always drawn from QR_STRING, and the wait length comes from setting 725. Every
     * RESULT item goes to callback.onComplete, because no STATUS is read. Errors close the order
     * through S2S_CloseOrder_Thread.
     */
    public void S2S_SSE_WAIT_QR(MyAppActivity curActivity, hubDB myDB, SysTender SELECTED_TENDER, String SHOPCODE, String DOCNO, double TransAmount, String QR_STRING, SSE_CALLBACK callback){
        try{
            Bitmap this_bitmap;
            int SSE_DEF_TIMEOUT = 300;
            try{
                this_bitmap = Utils.GenerateQRCode(QR_STRING, 300,300);
            }catch (Exception e){
                this_bitmap = null;
                e.fillInStackTrace();
            }

            int LCD_RES_SIZE = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,913));
            if(LCD_RES_SIZE<40){
                LCD_RES_SIZE = 40;
            }

            try{
                Bitmap resizeBitmap = Utils.resizeBitmap(this_bitmap, LCD_RES_SIZE, LCD_RES_SIZE, true);
                curActivity.lcd.SetLCDImage(resizeBitmap);
            }catch (Exception e){
                e.fillInStackTrace();
            }

            // The floor here is stricter than in S2S_QRPay: values below 70 become 300. A stored
            // 50 therefore gives a 300-second wait here, while S2S_QRPay would send 50.
            int TIMEOUT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,725));
            if(TIMEOUT<70){
                TIMEOUT = SSE_DEF_TIMEOUT;
            }
            curActivity.SSE_TIMEOUT = TIMEOUT * 1000L;
            String sseUrl = GENESIS.connection.ServerURL + "V2/SSE-SHOP2SHOP?shopcode=" + SHOPCODE + "&reference=" + DOCNO;
            OkHttpClient long_client = Utils.getUnsafeOkHttpClient(0);
            Request SSE_request = new Request.Builder()
                    .url(sseUrl)
                    .build();
            EventSourceListener eventSourceListener = new EventSourceListener() {
                @Override
                public void onOpen(EventSource eventSource, Response response) {
                    Log.d("S2S", "SSE connection opened");
                    // Start the countdown timer on connection open
                    curActivity.SSE_startCloseTimer();
                }

                @Override
                public void onEvent(EventSource eventSource, String s, String s1, String result) {
                    try{
                        Log.d("GENESIS-SYSTEMS", "[S2S] " + result);

                        curActivity.SSE_COUNT = curActivity.SSE_COUNT - 1000;
                        long seconds_r = curActivity.SSE_COUNT / 1000;
                        if(curActivity.SSE_COUNT > 0){
                            callback.onUpdateDisplay("<strong>" + seconds_r + "</strong> Seconds Remaining...");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    try{
                        JsonObject JSON_RES = JsonParser.parseString(result).getAsJsonObject();
                        String CODE = Utils.JSON_String(JSON_RES, "CODE");
                        String MESSAGE = Utils.JSON_String(JSON_RES, "MESSAGE");
                        if(CODE.equalsIgnoreCase("0")){
                            JsonArray TransStatusArr = JSON_RES.getAsJsonArray("RESULT");
                            if(TransStatusArr.isEmpty()){
                                return;
                            }
                            // Any non-empty RESULT completes. An event with two items calls
                            // onComplete twice.
                            for (int i = 0; i < TransStatusArr.size(); i++){
                                JsonObject JSON_DATA = TransStatusArr.get(i).getAsJsonObject();
                                callback.onComplete(JSON_DATA.toString());
                            }
                        }else{
                            // A non-zero CODE reports to the callback, posts S2S_CloseOrder_Thread
                            // to the main thread, stops the timer and dismisses the window.
                            callback.onError(CODE, MESSAGE);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> {
                                S2S_CloseOrder_Thread(curActivity, myDB, DOCNO);
                                Log.e("S2S", "ERROR_MESSAGE: " + MESSAGE);
                            });
                            curActivity.SSE_cancelCloseTimer();
                            if(curActivity.SSE_WINDOW!=null){
                                curActivity.SSE_WINDOW.dismiss();
                            }
                        }
                    }catch (Exception e){
                        callback.onError("C-102", e.getMessage());
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            S2S_CloseOrder_Thread(curActivity, myDB, DOCNO);
                            Log.e("S2S", "ERROR_MESSAGE: " + e.getMessage());
                        });
                        curActivity.SSE_cancelCloseTimer();
                        if(curActivity.SSE_WINDOW!=null){
                            curActivity.SSE_WINDOW.dismiss();
                        }
                    }
                }
                @Override
                public void onClosed(EventSource eventSource) {
                    Log.d("S2S", "SSE connection close");
                }

                @Override
                public void onFailure(EventSource eventSource, Throwable throwable, Response response) {
                    Log.d("S2S", "err:" + throwable.getMessage());
                    callback.onError("C-101", throwable.getMessage());
                    S2S_CloseOrder_Thread(curActivity, myDB, DOCNO);
                    curActivity.SSE_cancelCloseTimer();
                    if(curActivity.SSE_WINDOW!=null){
                        curActivity.SSE_WINDOW.dismiss();
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    });
                }
            };
            curActivity.SSE_ES = EventSources.createFactory(long_client).newEventSource(SSE_request, eventSourceListener);
            curActivity.SSE_WINDOW = new GenesisDialog(curActivity, Gravity.CENTER);
            curActivity.SSE_WINDOW.setContentView(R.layout.dialog_sse_check);
            TextView SSE_WINDOW_TITLE = curActivity.SSE_WINDOW.findViewById(R.id.title);
            TextView SSE_WINDOW_Message = curActivity.SSE_WINDOW.findViewById(R.id.message);
            ImageButton SSE_WINDOW_Message_close = curActivity.SSE_WINDOW.findViewById(R.id.btnClose);
            Button SSE_WINDOW_PRINT = curActivity.SSE_WINDOW.findViewById(R.id.btnPrint);
            Button SSE_WINDOW_RETRANSMIT = curActivity.SSE_WINDOW.findViewById(R.id.btnRetransmit);
            SSE_WINDOW_RETRANSMIT.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
                callback.onRetransmit();
            });
            SSE_WINDOW_Message_close.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
            });

            ImageView dvIMG = curActivity.SSE_WINDOW.findViewById(R.id.dvIMG);
            GifImageView imgGif = curActivity.SSE_WINDOW.findViewById(R.id.imgGif);
            ProgressBar progressBar = curActivity.SSE_WINDOW.findViewById(R.id.progressBar);
            try{
                dvIMG.setImageBitmap(this_bitmap);
            }catch (Exception e){
                dvIMG.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.s2s_logo));
                e.fillInStackTrace();
            }
            dvIMG.setVisibility(View.VISIBLE);
            imgGif.setVisibility(View.GONE);
            dvIMG.setOnClickListener(v -> callback.onLCDRefreshURL(QR_STRING));
            progressBar.setVisibility(View.GONE);
            curActivity.SSE_WINDOW_Message_timer = curActivity.SSE_WINDOW.findViewById(R.id.message_timer);
            curActivity.SSE_WINDOW_Message_timer.setVisibility(View.VISIBLE);

            CharSequence ModalMessage_sp = Utils.fromHtml("<h2>" + "Scan QR And Pay <b>" + Utils.format2Decimal(Utils.sg_RoundTo(TransAmount, 2)) + "</b></h2>" +
                    "<<br>Ref: <b>" + DOCNO + "</b><br>QR CODE: <b>" + QR_STRING + "</b>");
            SSE_WINDOW_Message.setText(ModalMessage_sp);
            SSE_WINDOW_Message.setVisibility(View.VISIBLE);
            if(SELECTED_TENDER!=null){
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + SELECTED_TENDER.TENDERDESC + "</b>"));
            }else{
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + "Shop2Shop" + "</b>"));
            }
            curActivity.SSE_WINDOW.setOnDismissListener((dialogInterface) -> {
                try{
                    callback.onUpdateDisplay("");
                    if(curActivity.SSE_ES!=null){
                        curActivity.SSE_ES.cancel();
                    }
                    curActivity.SSE_cancelCloseTimer();
                    curActivity.SSE_HANDLER.removeCallbacksAndMessages(null);
                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            SSE_WINDOW_PRINT.setOnClickListener(v -> callback.onPrint());
            curActivity.SSE_WINDOW.show();
        }catch (Exception exception){
            callback.onThrowable(exception);
        }
    }
    /**
     * Card form of S2S_SSE_WAIT_QR. There is no QR or display image: the logo is shown and Print
     * is hidden. Every RESULT item completes, as in the QR form.
     */
    public void S2S_SSE_WAIT(MyAppActivity curActivity, hubDB myDB, SysCardDevice SELECTED_DEVICE, SysTender SELECTED_TENDER, String SHOPCODE, String DOCNO, double TransAmount, SSE_CALLBACK callback){
        try{
            // Same timeout rule as the QR form: setting 725, with values below 70 becoming 300
            // seconds.
            int TIMEOUT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,725));
            if(TIMEOUT<70){
                TIMEOUT = 300;
            }
            curActivity.SSE_TIMEOUT = TIMEOUT * 1000L;
            String sseUrl = GENESIS.connection.ServerURL + "V2/SSE-SHOP2SHOP?shopcode=" + SHOPCODE + "&reference=" + DOCNO;
            OkHttpClient long_client = Utils.getUnsafeOkHttpClient(0);
            Request SSE_request = new Request.Builder()
                    .url(sseUrl)
                    .build();
            EventSourceListener eventSourceListener = new EventSourceListener() {
                @Override
                public void onOpen(EventSource eventSource, Response response) {
                    Log.d("S2S", "SSE connection opened");
                    // Start the countdown timer on connection open
                    curActivity.SSE_startCloseTimer();
                }

                @Override
                public void onEvent(EventSource eventSource, String s, String s1, String result) {
                    try{
                        Log.d("GENESIS-SYSTEMS", "[S2S] " + result);

                        curActivity.SSE_COUNT = curActivity.SSE_COUNT - 1000;
                        long seconds_r = curActivity.SSE_COUNT / 1000;
                        if(curActivity.SSE_COUNT > 0){
                            callback.onUpdateDisplay("<strong>" + seconds_r + "</strong> Seconds Remaining...");
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    try{
                        JsonObject JSON_RES = JsonParser.parseString(result).getAsJsonObject();
                        String CODE = Utils.JSON_String(JSON_RES, "CODE");
                        String MESSAGE = Utils.JSON_String(JSON_RES, "MESSAGE");
                        if(CODE.equalsIgnoreCase("0")){
                            JsonArray TransStatusArr = JSON_RES.getAsJsonArray("RESULT");
                            if(TransStatusArr.isEmpty()){
                                return;
                            }
                            for (int i = 0; i < TransStatusArr.size(); i++){
                                JsonObject JSON_DATA = TransStatusArr.get(i).getAsJsonObject();
                                callback.onComplete(JSON_DATA.toString());
                            }
                        }else{
                            callback.onError(CODE, MESSAGE);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> {
                                S2S_CloseOrder_Thread(curActivity, myDB, DOCNO);
                                Log.e("S2S", "ERROR_MESSAGE: " + MESSAGE);
                            });
                            curActivity.SSE_cancelCloseTimer();
                            if(curActivity.SSE_WINDOW!=null){
                                curActivity.SSE_WINDOW.dismiss();
                            }
                        }
                    }catch (Exception e){
                        callback.onError("C-102", e.getMessage());
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            S2S_CloseOrder_Thread(curActivity, myDB, DOCNO);
                            Log.e("S2S", "ERROR_MESSAGE: " + e.getMessage());
                        });
                        curActivity.SSE_cancelCloseTimer();
                        if(curActivity.SSE_WINDOW!=null){
                            curActivity.SSE_WINDOW.dismiss();
                        }
                    }
                }
                @Override
                public void onClosed(EventSource eventSource) {
                    Log.d("S2S", "SSE connection close");
                }

                @Override
                public void onFailure(EventSource eventSource, Throwable throwable, Response response) {
                    Log.d("S2S", "err:" + throwable.getMessage());
                    callback.onError("C-101", throwable.getMessage());
                    S2S_CloseOrder_Thread(curActivity, myDB, DOCNO);
                    curActivity.SSE_cancelCloseTimer();
                    if(curActivity.SSE_WINDOW!=null){
                        curActivity.SSE_WINDOW.dismiss();
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    });
                }
            };
            curActivity.SSE_ES = EventSources.createFactory(long_client).newEventSource(SSE_request, eventSourceListener);
            curActivity.SSE_WINDOW = new GenesisDialog(curActivity, Gravity.CENTER);
            curActivity.SSE_WINDOW.setContentView(R.layout.dialog_sse_check);
            TextView SSE_WINDOW_TITLE = curActivity.SSE_WINDOW.findViewById(R.id.title);
            TextView SSE_WINDOW_Message = curActivity.SSE_WINDOW.findViewById(R.id.message);
            ImageButton SSE_WINDOW_Message_close = curActivity.SSE_WINDOW.findViewById(R.id.btnClose);
            Button SSE_WINDOW_PRINT = curActivity.SSE_WINDOW.findViewById(R.id.btnPrint);
            Button SSE_WINDOW_RETRANSMIT = curActivity.SSE_WINDOW.findViewById(R.id.btnRetransmit);
            ImageView dvIMG = curActivity.SSE_WINDOW.findViewById(R.id.dvIMG);
            dvIMG.setImageDrawable(Utils.getDrawable(curActivity, R.drawable.s2s_logo));
            SSE_WINDOW_RETRANSMIT.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
                callback.onRetransmit();
            });
            SSE_WINDOW_Message_close.setOnClickListener(v -> {
                curActivity.SSE_WINDOW.dismiss();
            });
            curActivity.SSE_WINDOW_Message_timer = curActivity.SSE_WINDOW.findViewById(R.id.message_timer);
            curActivity.SSE_WINDOW_Message_timer.setVisibility(View.VISIBLE);

            CharSequence ModalMessage_sp;
            // SELECTED_DEVICE may be null here. A null device only drops the terminal line from
            // the message.
            if(SELECTED_DEVICE!=null){
                ModalMessage_sp = Utils.fromHtml("<strong>Please Tap/Swipe/Insert Card</strong><br/><h2>" + Utils.format2Decimal(Utils.sg_RoundTo(TransAmount, 2)) + "</h2>" +
                        "<br>Terminal: <b>" + SELECTED_DEVICE.DEVICEID + "</b><br>Ref: <b>" + DOCNO + "</b>");
            }else{
                ModalMessage_sp = Utils.fromHtml("<strong>Please Tap/Swipe/Insert Card</strong><br/><h2>" + Utils.format2Decimal(Utils.sg_RoundTo(TransAmount, 2)) + "</h2>" +
                        "<br>Ref: <b>" + DOCNO + "</b>");
            }

            SSE_WINDOW_Message.setText(ModalMessage_sp);
            SSE_WINDOW_Message.setVisibility(View.VISIBLE);
            SSE_WINDOW_PRINT.setVisibility(View.GONE);
            if(SELECTED_TENDER!=null){
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + SELECTED_TENDER.TENDERDESC + "</b>"));
            }else{
                SSE_WINDOW_TITLE.setText(Utils.fromHtml("<b>" + "Shop2Shop" + "</b>"));
            }
            curActivity.SSE_WINDOW.setOnDismissListener((dialogInterface) -> {
                try{
                    callback.onUpdateDisplay("");
                    if(curActivity.SSE_ES!=null){
                        curActivity.SSE_ES.cancel();
                    }
                    curActivity.SSE_cancelCloseTimer();
                    curActivity.SSE_HANDLER.removeCallbacksAndMessages(null);
                }catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            SSE_WINDOW_PRINT.setOnClickListener(v -> callback.onPrint());
            curActivity.SSE_WINDOW.show();
        }catch (Exception exception){
            callback.onThrowable(exception);
        }
    }
}
