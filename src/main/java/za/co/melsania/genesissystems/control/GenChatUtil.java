/*
 * Sends order updates and prepaid chat messages to a remote messaging web API over HTTP, and reads
 * back a prepaid account record. Each method reads its endpoint settings from the shared
 * GENESIS.SYS_Param map and builds a query-string URL with URL-encoded values. It then POSTs that
 * URL with a bearer token and the app id as User-Agent, and parses the JSON reply. The send
 * methods report through a SparseArray<String>: key 0 holds the server CODE or a local marker
 * ("X-NULL" for an empty or unparseable reply, "EX" for a thrown exception), key 1 holds a
 * message, and keys 2 and 3 hold extra fields. The prepaid methods and getAccount first require a
 * settings flag equal to "Y", while the order methods substitute defaults for empty settings.
 */
package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;

/**
 * Has only static methods and no fields, so every call depends only on its arguments and on what
 * the GENESIS globals hold at call time.
 */
public class GenChatUtil {

    /**
     * Posts a text message for an order and returns the status array. On success only keys 0 and 1
     * are set, and the server-error and bad-reply paths also set key 2 to an empty string. The
     * exception path sets only keys 0 and 1, so callers should read key 2 with a default.
     */
    public static SparseArray<String> SendOrderText(SysBranch argGenBranch, String pOrderNo, String pMessage) {
        SparseArray<String> result = new SparseArray<>();
        Response response = null;
        try {
            //PROPERTIES
            String mBaseURL = Utils.Number_Map_String(GENESIS.SYS_Param, 186);
            // Each empty setting falls back to a built-in default, so the URL is still complete
            // when the parameter map lacks these entries. Without a base URL the string would
            // start with "/API/", which Request.Builder rejects.
            if (mBaseURL.isEmpty()) { mBaseURL = "http://api.messaging.example"; }
            String mUserCode = Utils.Number_Map_String(GENESIS.SYS_Param, 188);
            if (mUserCode.isEmpty()) { mUserCode = "LIVE"; }
            String mToken = Utils.Number_Map_String(GENESIS.SYS_Param, 189);
            if (mToken.isEmpty()) { mToken = "YOUR_API_TOKEN"; }
            String mVersion = Utils.Number_Map_String(GENESIS.SYS_Param, 190);
            if (mVersion.isEmpty()) { mVersion = "V3"; }

            //NOW POST IT
            int rTimeOut = 0;
            // Each caller-supplied value and the branch company code pass through
            // Utils.encodeUrlValue, whereas DEVICE_ID and APP_VERSION are appended unencoded, so
            // they must already be URL-safe text.
            String request = mBaseURL + "/API/" + mVersion + "/Shop_PUT/" +
                    "?action=" + "SEND_ORDER_TEXT" + "&co=" + Utils.encodeUrlValue(argGenBranch.GENCHATCO)  +
                    "&usercode=" + Utils.encodeUrlValue(mUserCode) + "&orderno=" + Utils.encodeUrlValue(pOrderNo) +
                    "&message=" + Utils.encodeUrlValue(pMessage) +
                    "&deviceid=" + GENESIS.DEVICE_ID +
                    "&version=" + GENESIS.APP_VERSION;

            // A client is requested from the factory on each call with a timeout argument of 0;
            // how that argument is applied is decided inside Utils.getUnsafeOkHttpClient.
            OkHttpClient client = Utils.getUnsafeOkHttpClient(rTimeOut);
            // The POST carries an empty JSON-typed body because OkHttp requires a body for POST;
            // every parameter is already in the URL.
            RequestBody rBody = RequestBody.create("", MediaType.parse("application/json"));
            Request.Builder builder = new Request.Builder()
                    .url(request);
            builder.addHeader("Authorization", "Bearer " + mToken);
            builder.addHeader("User-Agent", GENESIS.CURRENT_APPID);
            Request rRequest = builder.post(rBody).build();
            // execute() blocks until the reply arrives, so this must run off the Android main
            // thread, where network calls throw NetworkOnMainThreadException and would come back
            // here as "EX".
            response = client.newCall(rRequest).execute();

            // requireNonNull turns a missing body into a NullPointerException that the outer catch
            // reports as "EX"; string() reads the whole body into memory.
            String rResponse = Objects.requireNonNull(response.body()).string();
            // An empty body is reported as a server failure without parsing, because new
            // JSONObject("") would throw and be reported as an invalid response instead.
            if (rResponse.isEmpty()) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From genChat Server!!");
                result.put(2,"");
            } else {
                try {
                    JSONObject rNode = new JSONObject(rResponse);
                    // Only a CODE of "0" counts as success; every other CODE goes to the error
                    // branch, where the server's code is still kept in key 0.
                    if (Utils.JSON_String(rNode, "CODE").equalsIgnoreCase("0")) {
                        // 0 = SUCCESS
                        result.put(0,  Utils.JSON_String(rNode, "CODE"));
                        result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                    } else {
                        // When the server sends no MESSAGE, a local text is used so key 1 always
                        // has readable text on this branch.
                        if (!Utils.JSON_String(rNode, "MESSAGE").isEmpty()) {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                    }
                } catch (Throwable e) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Invalid genChat Response!!");
                    result.put(2,"");
                }
            }

            // A failure while closing is swallowed so it cannot replace the result already built.
            try {
                response.close();
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
        }
        return result;
    }

    /**
     * Posts a status change for an order together with invoice transaction type, invoice document
     * number and pick slip. It uses the same settings, defaults, request shape and result layout
     * as SendOrderText.
     */
    public static SparseArray<String> PostOrderStatus(SysBranch argGenBranch, String pOrderNo, String pStatusCode, String pStatusDesc, String pInvTxtp, String pInvDocNo, String pPickslip) {
        SparseArray<String> result = new SparseArray<>();
        Response response = null;
        try {
            //PROPERTIES
            String mBaseURL = Utils.Number_Map_String(GENESIS.SYS_Param, 186);
            if (mBaseURL.isEmpty()) { mBaseURL = "http://api.messaging.example"; }
            String mUserCode = Utils.Number_Map_String(GENESIS.SYS_Param, 188);
            if (mUserCode.isEmpty()) { mUserCode = "LIVE"; }
            String mToken = Utils.Number_Map_String(GENESIS.SYS_Param, 189);
            if (mToken.isEmpty()) { mToken = "YOUR_API_TOKEN"; }
            String mVersion = Utils.Number_Map_String(GENESIS.SYS_Param, 190);
            if (mVersion.isEmpty()) { mVersion = "V3"; }

            //NOW POST IT
            int rTimeOut = 0;
            String request = mBaseURL + "/API/" + mVersion + "/Shop_PUT/" +
                    "?action=" + "UPDATE_ORDER_STATUS" + "&co=" + Utils.encodeUrlValue(argGenBranch.GENCHATCO)  +
                    "&usercode=" + Utils.encodeUrlValue(mUserCode) + "&orderno=" + Utils.encodeUrlValue(pOrderNo) +
                    "&statuscode=" + Utils.encodeUrlValue(pStatusCode) +
                    "&statusdesc=" + Utils.encodeUrlValue(pStatusDesc) +
                    "&deviceid=" + GENESIS.DEVICE_ID +
                    "&version=" + GENESIS.APP_VERSION;

            // The invoice and pick-slip parameters are appended after deviceid and version; order
            // in a query string carries no meaning, so only the URL text differs.
            request += "&inv_txtp=" + Utils.encodeUrlValue(pInvTxtp) + "&inv_docno=" + Utils.encodeUrlValue(pInvDocNo) + "&pickslip=" + Utils.encodeUrlValue(pPickslip);

            OkHttpClient client = Utils.getUnsafeOkHttpClient(rTimeOut);
            RequestBody rBody = RequestBody.create("", MediaType.parse("application/json"));
            Request.Builder builder = new Request.Builder()
                    .url(request);
            builder.addHeader("Authorization", "Bearer " + mToken);
            builder.addHeader("User-Agent", GENESIS.CURRENT_APPID);
            Request rRequest = builder.post(rBody).build();
            response = client.newCall(rRequest).execute();

            String rResponse = Objects.requireNonNull(response.body()).string();
            if (rResponse.isEmpty()) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From genChat Server!!");
                result.put(2,"");
            } else {
                try {
                    JSONObject rNode = new JSONObject(rResponse);
                    // Key 0 carries the server CODE whenever the JSON parses, so callers compare
                    // it against "0" to detect success.
                    if (Utils.JSON_String(rNode, "CODE").equalsIgnoreCase("0")) {
                        // 0 = SUCCESS
                        result.put(0,  Utils.JSON_String(rNode, "CODE"));
                        result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                    } else {
                        if (!Utils.JSON_String(rNode, "MESSAGE").isEmpty()) {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                    }
                } catch (Throwable e) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Invalid genChat Response!!");
                    result.put(2,"");
                }
            }

            try {
                response.close();
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
        }
        return result;
    }

    /**
     * Reports the quantity picked for one stock line of an order, identified by order number,
     * stock code and link code, with the same result layout as SendOrderText.
     */
    public static SparseArray<String> PostOrderPickingLine(SysBranch argGenBranch, String pOrderNo, String pStockCode, String pLinkCode, double pPickedQty, String pPickSlip) {
        SparseArray<String> result = new SparseArray<>();
        Response response = null;
        try {
            //PROPERTIES
            String mBaseURL = Utils.Number_Map_String(GENESIS.SYS_Param, 186);
            if (mBaseURL.isEmpty()) { mBaseURL = "http://api.messaging.example"; }
            String mUserCode = Utils.Number_Map_String(GENESIS.SYS_Param, 188);
            if (mUserCode.isEmpty()) { mUserCode = "LIVE"; }
            String mToken = Utils.Number_Map_String(GENESIS.SYS_Param, 189);
            if (mToken.isEmpty()) { mToken = "YOUR_API_TOKEN"; }
            String mVersion = Utils.Number_Map_String(GENESIS.SYS_Param, 190);
            if (mVersion.isEmpty()) { mVersion = "V3"; }

            //NOW POST IT
            int rTimeOut = 0;
            // pPickedQty is turned into text by Java's double-to-string rules before encoding: 3
            // becomes "3.0", 2.5 stays "2.5", and 12000000 becomes "1.2E7". The server therefore
            // receives decimal or exponent notation as the value dictates.
            String request = mBaseURL + "/API/" + mVersion + "/Shop_PUT/" +
                    "?action=" + "UPDATE_ORDER_PICKING" + "&co=" + Utils.encodeUrlValue(argGenBranch.GENCHATCO)  +
                    "&usercode=" + Utils.encodeUrlValue(mUserCode) + "&orderno=" + Utils.encodeUrlValue(pOrderNo) +
                    "&stockcode=" + Utils.encodeUrlValue(pStockCode) + "&linkcode=" + Utils.encodeUrlValue(pLinkCode) +
                    "&pickqty=" + Utils.encodeUrlValue("" + pPickedQty) + "&pickslip=" + Utils.encodeUrlValue(pPickSlip) +
                    "&deviceid=" + GENESIS.DEVICE_ID +
                    "&version=" + GENESIS.APP_VERSION;

            OkHttpClient client = Utils.getUnsafeOkHttpClient(rTimeOut);
            RequestBody rBody = RequestBody.create("", MediaType.parse("application/json"));
            Request.Builder builder = new Request.Builder()
                    .url(request);
            builder.addHeader("Authorization", "Bearer " + mToken);
            builder.addHeader("User-Agent", GENESIS.CURRENT_APPID);
            Request rRequest = builder.post(rBody).build();
            response = client.newCall(rRequest).execute();

            String rResponse = Objects.requireNonNull(response.body()).string();
            if (rResponse.isEmpty()) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From genChat Server!!");
                result.put(2,"");
            } else {
                try {
                    JSONObject rNode = new JSONObject(rResponse);
                    if (Utils.JSON_String(rNode, "CODE").equalsIgnoreCase("0")) {
                        // 0 = SUCCESS
                        result.put(0,  Utils.JSON_String(rNode, "CODE"));
                        result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                    } else {
                        if (!Utils.JSON_String(rNode, "MESSAGE").isEmpty()) {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                    }
                } catch (Throwable e) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Invalid genChat Response!!");
                    result.put(2,"");
                }
            }

            try {
                response.close();
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
        }
        return result;
    }

    /**
     * Uploads a PDF file as a prepaid chat message, sending pToS2SCODE as the phone parameter and
     * the current profile's S2SCODE as the account. Unlike the order methods it posts to Chat_PUT
     * and reads the company code from the settings rather than from a branch. On success it also
     * returns TICKET in key 2 and LAST-BALANCE in key 3.
     */
    public static SparseArray<String> SendPrepaidPDF(String pToS2SCODE, String pTitle, String pMessage, File pFile) {
        SparseArray<String> result = new SparseArray<>();
        Response response = null;
        try {
            //CHECK GENCHAT INTERFACE ACTIVE
            if (!Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y")) {
                result.put(0,  "EX");
                result.put(1,  "genCHAT Interface Not Active");
                return result;
            }

            //PROPERTIES
            String mBaseURL = Utils.Number_Map_String(GENESIS.SYS_Param, 186);
            String mCO = Utils.Number_Map_String(GENESIS.SYS_Param, 187);
            String mUserCode = Utils.Number_Map_String(GENESIS.SYS_Param, 188);
            String mToken = Utils.Number_Map_String(GENESIS.SYS_Param, 189);
            String mVersion = Utils.Number_Map_String(GENESIS.SYS_Param, 190);
            // GENESIS.CurrentProfile must be set before this call; if it is null the dereference
            // throws and the method returns "EX".
            String mS2S = GENESIS.CurrentProfile.S2SCODE;

            //NOW POST IT
            int rTimeOut = 0;
            // The messenger parameter is always sent with an empty value.
            String request = mBaseURL + "/API/" + mVersion + "/Chat_PUT/" +
                    "?action=" + "SEND_PREPAID_PDF" + "&co=" + Utils.encodeUrlValue(mCO)  +
                    "&usercode=" + Utils.encodeUrlValue(mUserCode) + "&account=" + Utils.encodeUrlValue(mS2S) +
                    "&phone=" + Utils.encodeUrlValue(pToS2SCODE) +
                    "&title=" + Utils.encodeUrlValue(pTitle) +
                    "&message=" + Utils.encodeUrlValue(pMessage) +
                    "&messenger=" +
                    "&deviceid=" + GENESIS.DEVICE_ID +
                    "&version=" + GENESIS.APP_VERSION;

            OkHttpClient client = Utils.getUnsafeOkHttpClient(rTimeOut);
            Request.Builder builder = new Request.Builder()
                    .url(request);
            builder.addHeader("Authorization", "Bearer " + mToken);
            builder.addHeader("User-Agent", GENESIS.CURRENT_APPID);
            // The file goes in a multipart form part named "pdf" with a binary content type.
            // OkHttp reads pFile while the call runs, so a missing or unreadable file surfaces as
            // an exception from execute() and comes back as "EX".
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pdf", "/path/to/file",
                    RequestBody.create(pFile, MediaType.parse("application/octet-stream"))).build();
            Request rRequest = builder.post(body).build();
            response = client.newCall(rRequest).execute();

            String rResponse = Objects.requireNonNull(response.body()).string();
            if (rResponse.isEmpty()) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From genChat Server!!");
                result.put(2,"");
            } else {
                try {
                    JSONObject rNode = new JSONObject(rResponse);
                    if (Utils.JSON_String(rNode, "CODE").equalsIgnoreCase("0")) {
                        // 0 = SUCCESS
                        result.put(0,  Utils.JSON_String(rNode, "CODE"));
                        result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                        // TICKET and LAST-BALANCE are read only on success. The error branches set
                        // key 2 to an empty string and never set key 3, so key 3 is present only
                        // after a successful send.
                        result.put(2,  Utils.JSON_String(rNode, "TICKET"));
                        result.put(3,  Utils.JSON_String(rNode, "LAST-BALANCE"));
                    } else {
                        if (!Utils.JSON_String(rNode, "MESSAGE").isEmpty()) {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                    }
                } catch (Throwable e) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Invalid genChat Response!!");
                    result.put(2,"");
                }
            }

            try {
                response.close();
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
        }
        return result;
    }

    /**
     * Sends a plain-text prepaid chat message. It has the same flag check, parameters and result
     * layout as SendPrepaidPDF, except that the body is empty and no file is attached.
     */
    public static SparseArray<String> SendPrepaidText(String pToS2SCODE, String pTitle, String pMessage) {
        SparseArray<String> result = new SparseArray<>();
        Response response = null;
        try {
            //CHECK GENCHAT INTERFACE ACTIVE
            if (!Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y")) {
                result.put(0,  "EX");
                result.put(1,  "genCHAT Interface Not Active");
                return result;
            }

            //PROPERTIES
            String mBaseURL = Utils.Number_Map_String(GENESIS.SYS_Param, 186);
            String mCO = Utils.Number_Map_String(GENESIS.SYS_Param, 187);
            String mUserCode = Utils.Number_Map_String(GENESIS.SYS_Param, 188);
            String mToken = Utils.Number_Map_String(GENESIS.SYS_Param, 189);
            String mVersion = Utils.Number_Map_String(GENESIS.SYS_Param, 190);
            String mS2S = GENESIS.CurrentProfile.S2SCODE;

            //NOW POST IT
            int rTimeOut = 0;
            String request = mBaseURL + "/API/" + mVersion + "/Chat_PUT/" +
                    "?action=" + "SEND_PREPAID_TEXT" + "&co=" + Utils.encodeUrlValue(mCO)  +
                    "&usercode=" + Utils.encodeUrlValue(mUserCode) + "&account=" + Utils.encodeUrlValue(mS2S) +
                    "&phone=" + Utils.encodeUrlValue(pToS2SCODE) +
                    "&title=" + Utils.encodeUrlValue(pTitle) +
                    "&message=" + Utils.encodeUrlValue(pMessage) +
                    "&messenger=" +
                    "&deviceid=" + GENESIS.DEVICE_ID +
                    "&version=" + GENESIS.APP_VERSION;

            OkHttpClient client = Utils.getUnsafeOkHttpClient(rTimeOut);
            RequestBody rBody = RequestBody.create("", MediaType.parse("application/json"));
            Request.Builder builder = new Request.Builder()
                    .url(request);
            builder.addHeader("Authorization", "Bearer " + mToken);
            builder.addHeader("User-Agent", GENESIS.CURRENT_APPID);
            Request rRequest = builder.post(rBody).build();
            // The flag check above runs before any network activity, so an inactive interface
            // never reaches this call.
            response = client.newCall(rRequest).execute();

            String rResponse = Objects.requireNonNull(response.body()).string();
            if (rResponse.isEmpty()) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From genChat Server!!");
                result.put(2,"");
            } else {
                try {
                    JSONObject rNode = new JSONObject(rResponse);
                    if (Utils.JSON_String(rNode, "CODE").equalsIgnoreCase("0")) {
                        // 0 = SUCCESS
                        result.put(0,  Utils.JSON_String(rNode, "CODE"));
                        result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                        result.put(2,  Utils.JSON_String(rNode, "TICKET"));
                        result.put(3,  Utils.JSON_String(rNode, "LAST-BALANCE"));
                    } else {
                        if (!Utils.JSON_String(rNode, "MESSAGE").isEmpty()) {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1,  Utils.JSON_String(rNode, "MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,  Utils.JSON_String(rNode, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                    }
                } catch (Throwable e) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Invalid genChat Response!!");
                    result.put(2,"");
                }
            }

            try {
                response.close();
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
        }
        return result;
    }

    /**
     * Fetches the prepaid account record for the current profile's S2SCODE from the GET_CMS path,
     * sent as a POST like the others. It returns null for an inactive interface, an empty reply, a
     * non-zero CODE, unparseable JSON or any exception, so callers must check for null before
     * reading fields.
     */
    public static genChatPrepaid getAccount() {
        // The object is created up front, but it is only filled and returned when the reply has
        // CODE "0".
        genChatPrepaid result = new genChatPrepaid();
        Response response = null;
        try {
            //CHECK GENCHAT INTERFACE ACTIVE
            if (!Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y")) {
                return null;
            }

            //PROPERTIES
            String mBaseURL = Utils.Number_Map_String(GENESIS.SYS_Param, 186);
            String mCO = Utils.Number_Map_String(GENESIS.SYS_Param, 187);
            String mUserCode = Utils.Number_Map_String(GENESIS.SYS_Param, 188);
            String mToken = Utils.Number_Map_String(GENESIS.SYS_Param, 189);
            String mVersion = Utils.Number_Map_String(GENESIS.SYS_Param, 190);
            String mS2S = GENESIS.CurrentProfile.S2SCODE;

            //NOW POST IT
            String request = mBaseURL + "/API/" + mVersion + "/GET_CMS/" +
                    "?action=" + "PREPAID_ACCOUNT" + "&co=" + Utils.encodeUrlValue(mCO)  +
                    "&usercode=" + Utils.encodeUrlValue(mUserCode) + "&account=" + Utils.encodeUrlValue(mS2S) +
                    "&messenger=" +
                    "&deviceid=" + GENESIS.DEVICE_ID +
                    "&version=" + GENESIS.APP_VERSION;

            OkHttpClient client = Utils.getUnsafeOkHttpClient(0);
            RequestBody rBody = RequestBody.create("", MediaType.parse("application/json"));
            Request.Builder builder = new Request.Builder()
                    .url(request);
            builder.addHeader("Authorization", "Bearer " + mToken);
            builder.addHeader("User-Agent", GENESIS.CURRENT_APPID);
            Request rRequest = builder.post(rBody).build();
            response = client.newCall(rRequest).execute();

            String rResponse = Objects.requireNonNull(response.body()).string();
            // An empty body is treated as failure before any parsing is attempted.
            if (!rResponse.isEmpty()) {
                try {
                    JSONObject rNode = new JSONObject(rResponse);
                    if (Utils.JSON_String(rNode, "CODE").equalsIgnoreCase("0")) {
                        // 0 = SUCCESS
                        result.ACCOUNT = Utils.JSON_String(rNode, "ACCOUNT");
                        result.NAME = Utils.JSON_String(rNode, "NAME");
                        result.STATUS = Utils.JSON_String(rNode, "STATUS");
                        result.JOIN_DTO = Utils.JSON_String(rNode, "JOIN_DTO");
                        // CHAT_RATE and BALANCE are read as doubles and the rest as strings;
                        // Utils.JSON_Double decides how a missing or non-numeric value converts.
                        result.CHAT_RATE = Utils.JSON_Double(rNode, "CHAT_RATE");
                        result.BALANCE = Utils.JSON_Double(rNode, "BALANCE");
                        result.RATE_CURRENCY = Utils.JSON_String(rNode, "RATE_CURRENCY");
                    } else {
                        return null;
                    }
                } catch (Throwable e) {
                    return null;
                }
            } else {
                return null;
            }

            // The response is closed only here, after a successful parse, since every other path
            // has already returned.
            try {
                response.close();
            } catch (Throwable e) {
                e.fillInStackTrace();
            }
        } catch (Exception ex) {
            // The exception is not reported; the caller sees the same null as for a server-side
            // failure, so the cause is not passed on.
            return null;
        }
        return result;
    }
}
