package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.vcAppUserAuth;

/**
 * Client for the app-store cloud endpoints. Every Web/Generate/Validate/Check method returns a
 * SparseArray with the status code in slot 0, a user-facing message in slot 1 and a payload in
 * slot 2. A code of "0" means success; the other codes set here are "X-000", "X-NULL" and
 * "X-0013".
 */
public class ServerConnection {
    public final WebRequests web;

    public String ServerURL;
    /**
     * GetAppUserAuths does not return its errors. It appends HTML-formatted CODE/MESSAGE lines to
     * the shared connection's ErrorMessage, so callers must read that field to tell a failure from
     * an empty result.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Appended verbatim to the "Failed To Connect" messages, so whatever it holds when a request
     * returns null ends up in the text shown to the user.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Sends the OTP using explicitly supplied IDs. It hits the same endpoint as ValidateUser_OTP,
     * which takes the IDs from an AppProfile instead. On success slot 2 keeps its empty default.
     * The listener may be null.
     */
    public SparseArray<String> WebValidateAuthOTP(String AppID,String ServerNo,String CO, String Branch,
                                                 String UserCode,String DeviceID,String DeviceType,String OTP,ProgressListener listener) {
        // These defaults are overwritten on every normal path. They are returned unchanged only if
        // control somehow skips every branch below.
        SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("main-app-id", AppID);
            params.put("main-customer-no", ServerNo);
            params.put("main-co", CO);
            params.put("main-branch", Branch);
            params.put("main-usercode", UserCode);
            params.put("main-account", DeviceID);
            params.put("main-link-type", DeviceType);
            params.put("otp", OTP);

            // The returned multimap replaces the local one, so the global params are sent only if
            // this reassignment is kept.
            params = AddGlobalParams(params, false);

            // The body is the empty JSON object "{}". Every value for this call travels in params.
            JSONObject GlobalBody = new JSONObject();
            // Reported before the blocking request so the UI can show progress while waiting.
            if (listener != null) listener.onProgressMessage("Validating...");
            JsonObject Results = web.HttpRequestJsonObject("https://api.app-cloud.example/V2/PUT-APPSTORE/VALIDATE-USER-OTP-APP",
                    params, GlobalBody.toString());
            if (Results != null) {
                if (Results.has("CODE")) {
                    // The code is compared as a string, so only the exact text "0" counts as
                    // success, not "00" or a number.
                    if (Utils.JSON_String(Results, "CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Results, "CODE"));
                        result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                    } else {
                        // An empty server message is replaced with a fixed text so slot 1 is never
                        // blank on a cloud-side failure.
                        if (!Utils.JSON_String(Results, "MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    // A reply with no CODE key bypasses the slot defaults entirely; ErrorJson
                    // builds the whole result from the raw reply.
                    return ErrorJson(Results);
                }
            } else {
                // A null reply is treated as a connection failure, separate from a server-side
                // error code.
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            // Throwable.getMessage() can be null, so slot 1 may hold null on this path.
            result.put(1, e.getMessage());
            result.put(2, "");
        }

        return result;
    }
    /**
     * Sends the user's answer (RespondOption) to a pending request, stamped with the local time
     * and this device's identity.
     */
    public SparseArray<String> WebAuthRespond(String AppID,String ServerNo,String CO, String Branch,
                                                 String UserCode,String DeviceID,String DeviceType,String RespondOption,ProgressListener listener) {
        SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            // The debug suffix is appended directly after the device ID with no separator. The
            // server receives this combined string as result-device.
            String result_device = GENESIS.CURRENT_APPID + ":" + GENESIS.DEVICE_ID + GENESIS.CURRENT_APPID_DEBUG;

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("main-app-id", AppID);
            params.put("main-customer-no", ServerNo);
            params.put("main-co", CO);
            params.put("main-branch", Branch);
            params.put("main-usercode", UserCode);
            params.put("main-account", DeviceID);
            params.put("main-link-type", DeviceType);
            params.put("result-option", RespondOption);
            // The timestamp comes from the device clock at send time and is formatted with
            // GENESIS.DTO.
            params.put("result-time", GENESIS.DTO.format(new Date()));
            params.put("result-device", result_device);

            params = AddGlobalParams(params, false);

            JSONObject GlobalBody = new JSONObject();
            if (listener != null) listener.onProgressMessage("Responding...");
            JsonObject Results = web.HttpRequestJsonObject("https://api.app-cloud.example/V2/PUT-APPSTORE/RESPOND-USER-REQUEST-APP",
                    params, GlobalBody.toString());
            if (Results != null) {
                if (Results.has("CODE")) {
                    if (Utils.JSON_String(Results, "CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Results, "CODE"));
                        result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                    } else {
                        if (!Utils.JSON_String(Results, "MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    return ErrorJson(Results);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }

        return result;
    }
    /**
     * Asks the cloud for a link setup code. On success slot 2 holds SETUP_CODE; on every other
     * path it is empty.
     */
    public SparseArray<String> GenerateAppAuthCode(AppProfile appProfile,String AppDeviceType,String AppUserAuthCode,String AppDeviceID) {
        SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            // The app ID always comes from GENESIS.CURRENT_APPID, never from the profile.
            params.put("main-app-id", GENESIS.CURRENT_APPID);
            params.put("main-customer-no", appProfile.ServerCode);
            params.put("main-co", appProfile.CO);
            params.put("main-branch", appProfile.BRANCH);
            params.put("main-usercode", AppUserAuthCode);
            params.put("main-link-type", AppDeviceType);
            params.put("main-account", AppDeviceID);

            params = AddGlobalParams(params, false);

            JSONObject new_body = new JSONObject();

            JsonObject Results = web.HttpRequestJsonObject("https://api.app-cloud.example/V2/PUT-APPSTORE/GENERATE-AUTH-LINK-CODE",
                    params, new_body.toString());
            if (Results != null) {
                if (Results.has("CODE")) {
                    if (Utils.JSON_String(Results, "CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Results, "CODE"));
                        result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Results, "SETUP_CODE"));
                    } else {
                        if (!Utils.JSON_String(Results, "MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    return ErrorJson(Results);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }

        return result;
    }
    /**
     * Asks the cloud to issue an OTP over the channel named by comm_type. comm_otp is sent as
     * main-otp.
     */
    public SparseArray<String> GenerateUser_OTP(AppProfile appProfile,String AppDeviceType,String AppUserAuthCode,String AppDeviceID,String comm_type,String comm_otp) {
        SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("main-app-id", GENESIS.CURRENT_APPID);
            params.put("main-customer-no", appProfile.ServerCode);
            params.put("main-co", appProfile.CO);
            params.put("main-branch", appProfile.BRANCH);
            params.put("main-usercode", AppUserAuthCode);
            params.put("main-link-type", AppDeviceType);
            params.put("main-account", AppDeviceID);
            params.put("comm-type", comm_type);
            params.put("main-otp", comm_otp);

            params = AddGlobalParams(params, false);

            JSONObject new_body = new JSONObject();

            JsonObject Results = web.HttpRequestJsonObject("https://api.app-cloud.example/V2/PUT-APPSTORE/GENERATE-USER-OTP-APP",
                    params, new_body.toString());
            if (Results != null) {
                if (Results.has("CODE")) {
                    if (Utils.JSON_String(Results, "CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Results, "CODE"));
                        result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                    } else {
                        if (!Utils.JSON_String(Results, "MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    return ErrorJson(Results);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }

        return result;
    }
    /**
     * Profile-based counterpart of WebValidateAuthOTP against the same endpoint. Note the key here
     * is "otp", not "main-otp".
     */
    public SparseArray<String> ValidateUser_OTP(AppProfile appProfile,String AppDeviceType,String AppUserAuthCode,String AppDeviceID,String comm_otp) {
        SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("main-app-id", GENESIS.CURRENT_APPID);
            params.put("main-customer-no", appProfile.ServerCode);
            params.put("main-co", appProfile.CO);
            params.put("main-branch", appProfile.BRANCH);
            params.put("main-usercode", AppUserAuthCode);
            params.put("main-link-type", AppDeviceType);
            params.put("main-account", AppDeviceID);
            params.put("otp", comm_otp);

            params = AddGlobalParams(params, false);

            JSONObject new_body = new JSONObject();

            JsonObject Results = web.HttpRequestJsonObject("https://api.app-cloud.example/V2/PUT-APPSTORE/VALIDATE-USER-OTP-APP",
                    params, new_body.toString());
            if (Results != null) {
                if (Results.has("CODE")) {
                    if (Utils.JSON_String(Results, "CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Results, "CODE"));
                        result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                    } else {
                        if (!Utils.JSON_String(Results, "MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    return ErrorJson(Results);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }

        return result;
    }
    /**
     * Sends a request to the user and waits for the answer on the long-timeout call. On success
     * slots 2, 3 and 4 hold the result, its time and the responding device token. On failure only
     * slots 0 to 2 are set, so get(3) and get(4) return null.
     */
    public SparseArray<String> GenerateUser_Request(AppProfile appProfile,String AppDeviceType,String AppUserAuthCode,String AppDeviceID,
                                                    int app_request_timeout,String request_type,String request_body,String request_options) {
        SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("main-app-id", GENESIS.CURRENT_APPID);
            params.put("main-customer-no", appProfile.ServerCode);
            params.put("main-co", appProfile.CO);
            params.put("main-branch", appProfile.BRANCH);
            params.put("main-usercode", AppUserAuthCode);
            params.put("main-link-type", AppDeviceType);
            params.put("main-account", AppDeviceID);
            // The timeout is sent to the server as a decimal string. The local wait is governed
            // separately by HttpRequestJsonObject_long.
            params.put("timeout", String.valueOf(app_request_timeout));

            params = AddGlobalParams(params, false);

            JSONObject new_body = new JSONObject();
            // Unlike the other calls, the request details travel in the JSON body rather than in
            // params.
            new_body.put("request-type", request_type);
            new_body.put("request-body", request_body);
            new_body.put("request-options", request_options);

            JsonObject Results = web.HttpRequestJsonObject_long("https://api.app-cloud.example/V2/PUT-APPSTORE/REQUEST-USER-APP",
                    params, new_body.toString());
            if (Results != null) {
                if (Results.has("CODE")) {
                    if (Utils.JSON_String(Results, "CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Results, "CODE"));
                        result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Results, "REQUEST_RESULT"));
                        result.put(3, Utils.JSON_String(Results, "REQUEST_RESULT_TIME"));
                        result.put(4, Utils.JSON_String(Results, "REQUEST_RESULT_DEVICE_TOKEN"));
                    } else {
                        if (!Utils.JSON_String(Results, "MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    return ErrorJson(Results);
                }
            } else {
                result.put(0, "X-NULL");
                // The message mentions a timeout because the long call can also come back null
                // when the wait expires. FailedResultTips is not appended here.
                result.put(1, "Sorry, Failed To Connect To Server/Request Timeout!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }

        return result;
    }
    /**
     * Polls for the answer to a request sent with GenerateUser_Request. Its success layout is the
     * same, slots 0 to 4.
     */
    public SparseArray<String> CheckUser_Request(AppProfile appProfile,String AppDeviceType,String AppUserAuthCode,String AppDeviceID,int app_request_timeout) {
        SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("main-app-id", GENESIS.CURRENT_APPID);
            params.put("main-customer-no", appProfile.ServerCode);
            params.put("main-co", appProfile.CO);
            params.put("main-branch", appProfile.BRANCH);
            params.put("main-usercode", AppUserAuthCode);
            params.put("main-link-type", AppDeviceType);
            params.put("main-account", AppDeviceID);
            params.put("timeout", String.valueOf(app_request_timeout));

            params = AddGlobalParams(params, false);

            JSONObject new_body = new JSONObject();

            JsonObject Results = web.HttpRequestJsonObject("https://api.app-cloud.example/V2/PUT-APPSTORE/CHECK-USER-APP",
                    params, new_body.toString());
            if (Results != null) {
                if (Results.has("CODE")) {
                    if (Utils.JSON_String(Results, "CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Results, "CODE"));
                        result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Results, "REQUEST_RESULT"));
                        result.put(3, Utils.JSON_String(Results, "REQUEST_RESULT_TIME"));
                        result.put(4, Utils.JSON_String(Results, "REQUEST_RESULT_DEVICE_TOKEN"));
                    } else {
                        if (!Utils.JSON_String(Results, "MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, Utils.JSON_String(Results, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(Results, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    return ErrorJson(Results);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }

        return result;
    }

    /**
     * Fetches user auths, writes each one to hub and returns them. On any failure the list is
     * empty or partial and the details are in GENESIS.connection.ErrorMessage. This works through
     * the shared GENESIS.connection, not this instance.
     */
    public List<vcAppUserAuth> GetAppUserAuths(hubDB hub, String AppID, String userType, String Keyword, boolean inc_records) {
        List<vcAppUserAuth> UserAuths = new ArrayList<>();
        String url;

        // Runs before the request so that any error text and globals afterwards belong to this
        // call only.
        GENESIS.connection.ResetGlobals();
        try {
            // Both the app ID and the module must be set. If either is empty, no request is made
            // and an "X-APP" error is recorded.
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {

                url = GENESIS.connection.ServerURL + "V2/GET-APPSTORE/GEN-USER-AUTHS";


                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("username", AppID);
                params.put("keyword", Keyword);
                params.put("main-link-type", userType);
                // With inc_records false, "mem-reset" is left out rather than sent as "N".
                if (inc_records) params.put("mem-reset","Y");

                params = GENESIS.connection.AddGlobalParams(params, false);
                JSONObject GlobalBody = GENESIS.connection.getMainPostObject();

                JsonObject Results = GENESIS.connection.web.HttpRequestJsonObject(url, params, GlobalBody.toString());

                if (Utils.JSON_String(Results,"CODE").equalsIgnoreCase("0")) {
                    // If RESULT is missing or not an array, no records are loaded. SetGlobals
                    // still runs because CODE was "0".
                    if (Results.get("RESULT") instanceof JsonArray) {
                        JsonArray resultset = Results.getAsJsonArray("RESULT");
                        for (int i = 0; i < resultset.size(); i++) {
                            JsonObject result = resultset.get(i).getAsJsonObject();
                            if (result != null) {
                                vcAppUserAuth auth = JSONObjectConvert.JSON2APPUSERAUTH(result);
                                // Each record is stored in hub before it is added to the list. An
                                // exception partway through leaves the earlier records both stored
                                // and returned.
                                hub.updateAppUserAuth(auth);
                                UserAuths.add(auth);
                            }
                        }
                    }

                    // Only a successful reply updates the connection globals.
                    GENESIS.connection.SetGlobals(Results);
                } else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b>").append("<br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+")!!").append("</b>").append(GENESIS.connection.FailedResultTips);
                }

            } else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b>").append("<br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }

        } catch (Exception e) {
            // This only refreshes the stack trace and does not log it. The error reaches the
            // caller only through ErrorMessage.
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b>").append("<br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return UserAuths;
    }

    /**
     * Optional hook for short status text shown while a request is in progress.
     */
    public interface ProgressListener {
        void onProgressMessage(String message);
    }
}
