package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.genchat_CHATS;

/**
 * Builds each request's parameters and body, sends them through web, and maps replies into
 * three-slot SparseArray results, or into ErrorMessage for chat lists.
 */
public class ServerConnection {

    public String GENCHAT_API_CO;

    /**
     * Appended to the X-NULL messages for server requests. The reference is final but the contents
     * can change, and this class never writes to them.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Written as HTML, e.g. "CODE: <b>X-NULL</b><br>MESSAGE: <b>...</b>". This class only appends
     * to it, so text from earlier calls stays unless something clears it.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    public final WebRequests web;

    /**
     * Sends a text chat message and returns the server TICKET in slot 2 when CODE is "0".
     */
    public SparseArray<String> GenChat_SendMessage(genchat_CHATS chat, String sender_cell, String sender_name) {

        // Slot 0 holds the code, slot 1 the message and slot 2 the ticket on success, otherwise
        // "". Every path below overwrites these defaults.
        SparseArray<String> arrResult = new SparseArray<>();
        arrResult.put(0, "X-000");
        arrResult.put(1, "Failed To Connect");
        arrResult.put(2, "");

        try {

            JSONObject msg_text = new JSONObject();
            msg_text.put("message_id", "");
            msg_text.put("message_type", "text");
            msg_text.put("message_body", chat.MSG_TEXT);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("key", "YOUR_GENCHAT_API_KEY");
            jsonBody.put("co", GENCHAT_API_CO);
            jsonBody.put("messenger", "ONLINE");
            jsonBody.put("contact_code", chat.CODE);
            jsonBody.put("contact_ticket", chat.TICKET);
            jsonBody.put("contact_cell", sender_cell);
            jsonBody.put("contact_name", sender_name);
            jsonBody.put("date", chat.TIMESTAMP);
            jsonBody.put("message", msg_text);

            String sURL;
            // GENCHAT_API_CO goes into the path, the body and the query. It must be set first,
            // because a null is concatenated as the text "null".
            sURL = "https://messaging.example/Webhook/" + GENCHAT_API_CO + "/ONLINE";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("code", GENESIS.DEVICE_ID);
            params.put("type", "ONLINE");
            params.put("co", GENCHAT_API_CO);
            params.put("usercode", "ONLINE");

            // The returned map is the one sent, so request-specific parameters must be added
            // before this line.
            params = GENESIS.connection.AddGlobalParams_NoCompany(params, false);

            JSONObject rs = web.HttpRequestJSON(sURL, "YOUR_GENCHAT_API_TOKEN", params, jsonBody.toString());

            if (rs != null) {

                // Success is the text "0" in CODE; any other value is an error. A reply lacking
                // CODE, or lacking MESSAGE on error, makes getString throw, and the catch reports
                // it as X-0013.
                if (rs.getString("CODE").equalsIgnoreCase("0")) {
                    // Success!!

                    arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                    arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                    // Slot 2 carries the server TICKET only on success; every error path sets it
                    // to "".
                    arrResult.put(2, Utils.JSON_String(rs, "TICKET"));

                } else {

                    // Error
                    if (!rs.getString("MESSAGE").isEmpty()) {
                        // Send Error MESSAGE..

                        arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                        arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                        arrResult.put(2, "");

                    } else {
                        // Send Error CODE..

                        arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                        arrResult.put(1, "[CLOUD] Failed To Get Message!!");
                        arrResult.put(2, "");

                    }
                }
            } else {
                // Error - IS NULL

                arrResult.put(0, "X-NULL");
                arrResult.put(1, "Sorry, Failed To Get Result From Cloud!!");
                arrResult.put(2, "");

            }

        } catch (Exception e) {

            // getMessage can be null, in which case slot 1 holds null.
            arrResult.put(0, "X-0013");
            arrResult.put(1, e.getMessage());
            arrResult.put(2, "");

        }

        return arrResult;

    }

    /**
     * Uploads a file to the chat service and returns the same three-slot result as
     * GenChat_SendMessage.
     */
    public SparseArray<String> GenChat_SendFile(InputStream is, String filename, String from_code, String file_ticket) {

        SparseArray<String> arrResult = new SparseArray<>();
        arrResult.put(0, "X-000");
        arrResult.put(1, "Failed To Connect");
        arrResult.put(2, "");

        try {

            String sURL;
            sURL = "https://messaging.example/API/V3/Chat_PUT/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "SEND_MESSAGE_FILE_ONLINE");
            params.put("from", from_code);
            params.put("ticket", file_ticket);

            params.put("code", GENESIS.DEVICE_ID);
            params.put("type", "ONLINE");
            params.put("co", GENCHAT_API_CO);
            params.put("usercode", "ONLINE");

            params = GENESIS.connection.AddGlobalParams_NoCompany(params, false);

            // The stream goes under the name "file" together with filename; as with text messages,
            // the ticket comes back in slot 2.
            JSONObject rs = web.HttpRequestToken(sURL, "YOUR_GENCHAT_API_TOKEN", "file", is, filename, params);

            if (rs != null) {

                if (rs.getString("CODE").equalsIgnoreCase("0")) {
                    // Success!!

                    arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                    arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                    arrResult.put(2, Utils.JSON_String(rs, "TICKET"));

                } else {

                    // Error
                    if (!rs.getString("MESSAGE").isEmpty()) {
                        // Send Error MESSAGE..

                        arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                        arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                        arrResult.put(2, "");

                    } else {
                        // Send Error CODE..

                        arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                        arrResult.put(1, "[CLOUD] Failed To Get Message!!");
                        arrResult.put(2, "");

                    }
                }
            } else {
                // Error - IS NULL

                arrResult.put(0, "X-NULL");
                arrResult.put(1, "Sorry, Failed To Get Result From Cloud!!");
                arrResult.put(2, "");

            }

        } catch (Exception e) {

            arrResult.put(0, "X-0013");
            arrResult.put(1, e.getMessage());
            arrResult.put(2, "");

        }

        return arrResult;

    }

    /**
     * Fetches chats after the given id and time, filtered by search_keyword. Errors go to
     * ErrorMessage rather than to the return value.
     */
    public List<genchat_CHATS> Get_GenChat_Chats(String code, long last_id, long last_timestamp, String search_keyword) {

        List<genchat_CHATS> list = new ArrayList<>();

        // Runs before any line below appends to ErrorMessage.
        ResetGlobals();

        try {

            String sURL;
            sURL = "https://messaging.example/API/V3/CHAT_GET/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "ONLINE_CONTACT_CHATS");
            // The cursors go as decimal text, e.g. 1520 becomes "1520".
            params.put("last_id", String.valueOf(last_id));
            params.put("last_time", String.valueOf(last_timestamp));

            params.put("code", GENESIS.DEVICE_ID);
            params.put("messenger", "ONLINE");
            params.put("co", GENCHAT_API_CO);
            params.put("usercode", "ONLINE");
            // The ticket query parameter carries the code argument.
            params.put("ticket", code);
            params.put("keyword", search_keyword);

            params = GENESIS.connection.AddGlobalParams_NoCompany(params, false);
            JSONObject jsonBody = getMainPostObject();

            JSONObject rs = web.HttpRequestJSON(sURL, "YOUR_GENCHAT_API_TOKEN", params, jsonBody.toString());

            if (rs != null) {

                if (rs.getString("CODE").equalsIgnoreCase("0")) {

                    // Check Result..
                    JSONArray array;
                    JSONObject item;

                    // A CHATS value that is present but not an array leaves the list empty with no
                    // ErrorMessage. A missing CHATS key throws and is reported as X-0013.
                    if (rs.get("CHATS") instanceof JSONArray) {
                        array = rs.getJSONArray("CHATS");
                        for (int i = 0; i < array.length(); i++) {

                            item = array.getJSONObject(i);
                            if (item != null) {

                                genchat_CHATS chat = JSONObjectConvert.JSON2GENCHAT_CHAT(item);
                                list.add(chat);

                            }

                        }

                    }

                } else {
                    // Error
                    if (!rs.getString("MESSAGE").isEmpty()) {
                        // Send Error MESSAGE..

                        ErrorMessage.append("CODE").append(": ").append("<b>").append(rs.getString("CODE")).append("</b>").append("<br>");
                        ErrorMessage.append("MESSAGE").append(": ").append("<b>").append(rs.getString("MESSAGE")).append("</b>");

                    } else {
                        // Send Error CODE..

                        ErrorMessage.append("CODE").append(": ").append("<b>").append(rs.getString("CODE")).append("</b>").append("<br>");
                        ErrorMessage.append("MESSAGE").append(": ").append("<b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
            } else {
                // Error - IS NULL

                ErrorMessage.append("CODE").append(": ").append("<b>").append("X-NULL").append("</b>").append("<br>");
                // The server address in this message is fixed text; FailedResultTips follows the
                // closing bold tag.
                ErrorMessage.append("MESSAGE").append(": ").append("<b>").append("Sorry, Failed To Get Result From Server(").append("https://messaging.example/").append(")!!").append("</b>").append(FailedResultTips);

            }

        } catch (Exception e) {

            e.fillInStackTrace();
            ErrorMessage.append("CODE").append(": ").append("<b>").append("X-0013").append("</b>").append("<br>");
            ErrorMessage.append("MESSAGE").append(": ").append("<b>").append(e.getMessage()).append("</b>");

        }

        // Failure and an empty result both return an empty list; only ErrorMessage tells them
        // apart.
        return list;

    }

    public SparseArray<String> Admin_DB_SETUP(AppProfile profile) {

        SparseArray<String> arrResult = new SparseArray<>();
        arrResult.put(0, "X-000");
        arrResult.put(1, "Failed To Connect");
        arrResult.put(2, "");

        try {

            if (profile != null) {

                String sPath;
                String sURL;

                sPath = profile.ServerProtocol + profile.ServerHost + "/";
                sURL = sPath + "V2/SETUP/DB/";

                // Commence Request..

                ListMultimap<String, String> params = ArrayListMultimap.create();
                // params is empty before this call, so these requests carry only the global set
                // plus the body from getMainPostObject.
                params = AddGlobalParams(params, false);
                JSONObject jsonBody = getMainPostObject();

                JSONObject rs = web.HttpRequestJSON(profile, sURL, params, jsonBody.toString());

                if (rs != null) {

                    // A reply without CODE goes whole to ErrorJson, and its result is returned as
                    // is instead of arrResult.
                    if (rs.has("CODE")) {

                        if (rs.getString("CODE").equalsIgnoreCase("0")) {
                            // Success!!
                            arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                            arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));

                        } else {

                            // Error
                            if (!rs.getString("MESSAGE").isEmpty()) {
                                // Send Error MESSAGE..

                                arrResult.put(0, rs.getString("CODE"));
                                arrResult.put(1, rs.getString("MESSAGE"));
                                arrResult.put(2, "");

                            } else {
                                // Send Error CODE..

                                arrResult.put(0, rs.getString("CODE"));
                                arrResult.put(1, "[CLOUD] Failed To Get Message!!");
                                arrResult.put(2, "");
                            }
                        }

                    }else{
                        return ErrorJson(rs);
                    }

                } else {
                    // Error - IS NULL
                    arrResult.put(0, "X-NULL");
                    // The X-NULL message names the base path plus "V2/" and then appends
                    // FailedResultTips as it stands.
                    arrResult.put(1, "Sorry, Failed To Get Result From Server(" + sPath + "V2/)!!" + FailedResultTips);
                    arrResult.put(2, "");

                }

            } else {

                // A null profile reports X-APP, the same code the other methods use for an empty
                // app ID.
                arrResult.put(0, "X-APP");
                arrResult.put(1, "Sorry, AppID is Missing!!");
                arrResult.put(2, "");

            }

        } catch (SSLException e) {

            arrResult.put(0, "X-SSL");
            arrResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            arrResult.put(2, "");

        }  catch (Throwable e) {

            arrResult.put(0, "X-0013");
            arrResult.put(1, e.getMessage());
            arrResult.put(2, "");

        }

        return arrResult;

    }

    /**
     * Same flow as Admin_DB_SETUP, against V2/SETUP/DBRECORDS/.
     */
    public SparseArray<String> Admin_DATA_SETUP(AppProfile profile) {

        SparseArray<String> arrResult = new SparseArray<>();
        arrResult.put(0, "X-000");
        arrResult.put(1, "Failed To Connect");
        arrResult.put(2, "");

        try {

            if (profile != null) {

                String sPath;
                String sURL;

                sPath = profile.ServerProtocol + profile.ServerHost + "/";
                sURL = sPath + "V2/SETUP/DBRECORDS/";

                // Commence Request..

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params = AddGlobalParams(params, false);
                JSONObject jsonBody = getMainPostObject();

                JSONObject rs = web.HttpRequestJSON(profile, sURL, params, jsonBody.toString());

                if (rs != null) {

                    if (rs.has("CODE")) {

                        if (rs.getString("CODE").equalsIgnoreCase("0")) {
                            // Success!!
                            arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                            arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));

                        } else {

                            // Error
                            if (!rs.getString("MESSAGE").isEmpty()) {
                                // Send Error MESSAGE..

                                arrResult.put(0, rs.getString("CODE"));
                                arrResult.put(1, rs.getString("MESSAGE"));
                                arrResult.put(2, "");

                            } else {
                                // Send Error CODE..

                                arrResult.put(0, rs.getString("CODE"));
                                arrResult.put(1, "[CLOUD] Failed To Get Message!!");
                                arrResult.put(2, "");
                            }
                        }

                    }else{
                        return ErrorJson(rs);
                    }

                } else {
                    // Error - IS NULL
                    arrResult.put(0, "X-NULL");
                    arrResult.put(1, "Sorry, Failed To Get Result From Server(" + sPath + "V2/)!!" + FailedResultTips);
                    arrResult.put(2, "");

                }

            } else {

                arrResult.put(0, "X-APP");
                arrResult.put(1, "Sorry, AppID is Missing!!");
                arrResult.put(2, "");

            }

        } catch (SSLException e) {

            arrResult.put(0, "X-SSL");
            arrResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            arrResult.put(2, "");

        }  catch (Throwable e) {

            arrResult.put(0, "X-0013");
            arrResult.put(1, e.getMessage());
            arrResult.put(2, "");

        }

        return arrResult;

    }

    /**
     * Same flow as Admin_DB_SETUP, against V2/SETUP/FLUSH/.
     */
    public SparseArray<String> Admin_DATA_FLUSH(AppProfile profile) {

        SparseArray<String> arrResult = new SparseArray<>();
        arrResult.put(0, "X-000");
        arrResult.put(1, "Failed To Connect");
        arrResult.put(2, "");

        try {

            if (profile != null) {

                String sPath;
                String sURL;

                sPath = profile.ServerProtocol + profile.ServerHost + "/";
                sURL = sPath + "V2/SETUP/FLUSH/";

                // Commence Request..

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params = AddGlobalParams(params, false);
                JSONObject jsonBody = getMainPostObject();

                JSONObject rs = web.HttpRequestJSON(profile, sURL, params, jsonBody.toString());

                if (rs != null) {

                    if (rs.has("CODE")) {

                        if (rs.getString("CODE").equalsIgnoreCase("0")) {
                            // Success!!
                            arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                            arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));

                        } else {

                            // Error
                            if (!rs.getString("MESSAGE").isEmpty()) {
                                // Send Error MESSAGE..

                                arrResult.put(0, rs.getString("CODE"));
                                arrResult.put(1, rs.getString("MESSAGE"));
                                arrResult.put(2, "");

                            } else {
                                // Send Error CODE..

                                arrResult.put(0, rs.getString("CODE"));
                                arrResult.put(1, "[CLOUD] Failed To Get Message!!");
                                arrResult.put(2, "");
                            }
                        }

                    }else{
                        return ErrorJson(rs);
                    }

                } else {
                    // Error - IS NULL
                    arrResult.put(0, "X-NULL");
                    arrResult.put(1, "Sorry, Failed To Get Result From Server(" + sPath + "V2/)!!" + FailedResultTips);
                    arrResult.put(2, "");
                }

            } else {

                arrResult.put(0, "X-APP");
                arrResult.put(1, "Sorry, AppID is Missing!!");
                arrResult.put(2, "");

            }

        } catch (SSLException e) {

            arrResult.put(0, "X-SSL");
            arrResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            arrResult.put(2, "");

        }  catch (Throwable e) {

            arrResult.put(0, "X-0013");
            arrResult.put(1, e.getMessage());
            arrResult.put(2, "");

        }

        return arrResult;

    }

    /**
     * Returns true only if the store endpoint answers with CODE "0". A null reply, any other code
     * or any exception gives false.
     */
    public boolean IsOnline() {
        try {

            boolean b_ret = false;

            String sURL;
            sURL = "https://store-api.example/V2/GET-APPSTORE/CHECK";

            // Commence Request..

            ListMultimap<String, String> params = ArrayListMultimap.create();
            // dto is the current time, formatted with GENESIS.DTO.
            params.put("dto", GENESIS.DTO.format(new Date()));
            // This is the only request here that calls AddGlobalParams with true.
            params = AddGlobalParams(params, true);

            JSONObject jsonBody = new JSONObject();
            // This overload returns a Gson JsonObject rather than org.json, and the body sent is
            // the empty object "{}".
            JsonObject rs = web.HttpRequestJsonObject(sURL, params, jsonBody.toString());
            if (rs != null) {
                if (Utils.JSON_String(rs, "CODE").equalsIgnoreCase("0")) {
                    b_ret = true;
                }
            }

            return b_ret;

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;

    }

    public SparseArray<String> SETUP_SQL_TRIGGERS(AppProfile profile) {

        SparseArray<String> arrResult = new SparseArray<>();
        arrResult.put(0, "X-000");
        arrResult.put(1, "Failed To Connect");
        arrResult.put(2, "");

        try {

            // Unlike the Admin_ methods, this guard tests CURRENT_APPID, not profile.
            if(!GENESIS.CURRENT_APPID.isEmpty()) {

                String sPath;
                String sURL;

                sPath = profile.ServerProtocol + profile.ServerHost + "/";
                sURL = sPath + "V2/LOCAL-TERMINAL-PUT/SETUP_SQL_TRIGGER";

                // Commence Request..

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("code", "*");
                params.put("deviceuser", GENESIS.CURRENT_USERCODE);
                params.put("app_id", GENESIS.CURRENT_APPID);
                // co, branch and client come from GENESIS.CurrentProfile while the host comes from
                // the profile argument, so both must describe the same server.
                params.put("co", GENESIS.CurrentProfile.CO);
                params.put("branch", GENESIS.CurrentProfile.BRANCH);
                params.put("client", GENESIS.CurrentProfile.ServerCode);

                params = AddGlobalParams(params, false);

                JSONObject jsonBody = getMainPostObject();

                // This overload takes no profile, unlike the Admin_ requests.
                JSONObject rs = web.HttpRequestJSON(sURL, params, jsonBody.toString());

                if (rs != null) {

                    if (rs.getString("CODE").equalsIgnoreCase("0")) {
                        // Success!!

                        arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                        arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                        arrResult.put(2, "");

                    } else {

                        // Error
                        if (!rs.getString("MESSAGE").isEmpty()) {
                            // Send Error MESSAGE..

                            arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                            arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                            arrResult.put(2, "");

                        } else {
                            // Send Error CODE..

                            arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                            arrResult.put(1, "[CLOUD] Failed To Get Message!!");
                            arrResult.put(2, "");

                        }
                    }

                } else {
                    // Error - IS NULL

                    arrResult.put(0, "X-NULL");
                    arrResult.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    arrResult.put(2, "");

                }
            }else{

                arrResult.put(0, "X-APP");
                arrResult.put(1, "Sorry, AppID is Missing!!");
                arrResult.put(2, "");

            }

        } catch (SSLException e) {

            arrResult.put(0, "X-SSL");
            arrResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            arrResult.put(2, "");

        } catch (Exception e) {

            arrResult.put(0, "X-0013");
            arrResult.put(1, e.getMessage());
            arrResult.put(2, "");

        }

        return arrResult;

    }

    /**
     * Registers the FCM token for the current app and user. Unless override is set, the call
     * returns early when the stored token already matches.
     */
    public SparseArray<String> UpdateFCM(hubDB db, boolean override, String token, String project, String is_client) {

        SparseArray<String> arrResult = new SparseArray<>();
        arrResult.put(0, "X-000");
        arrResult.put(1, "Failed To Connect");
        arrResult.put(2, "");

        try {

            if(!GENESIS.CURRENT_APPID.isEmpty()) {

                String sURL;
                sURL = "https://store-api.example/V2/PUT-APPSTORE/UPDATE_FCM";

                // Skip the request when the stored FCM token is already up to date
                if(!override){
                    // The comparison ignores letter case. Any other difference sends the request,
                    // and override true sends it regardless.
                    String fcmidCurrent = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 5);
                    if(fcmidCurrent.equalsIgnoreCase(token)){

                        // The short-circuit reports code "0" so callers treat it like a server
                        // success; only slot 1, "No Need", tells the two apart.
                        arrResult.put(0, "0");
                        arrResult.put(1, "No Need");
                        arrResult.put(2, "");
                        return arrResult;

                    }
                }

                // Commence Request..

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("token", token);
                params.put("fcm_project", project);
                params.put("deviceuser", GENESIS.CURRENT_USERCODE);
                params.put("app_id", GENESIS.CURRENT_APPID);
                params.put("devicetype", "ANDROID");
                params.put("isclient", is_client);

                params.put("co", GENESIS.CurrentProfile.CO);
                params.put("branch", GENESIS.CurrentProfile.BRANCH);
                params.put("client", GENESIS.CurrentProfile.ServerCode);

                params = AddGlobalParams(params, false);

                JSONObject jsonBody = getMainPostObject();

                JSONObject rs = web.HttpRequestJSON(sURL, params, jsonBody.toString());

                if (rs != null) {

                    if (rs.getString("CODE").equalsIgnoreCase("0")) {
                        // Success!!

                        arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                        arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                        arrResult.put(2, "");

                        // On success the token is stored as SYS/SYS parameter 5 and
                        // SYSTEM_SETTINGS is reloaded, so a later call without override matches at
                        // the check above and skips the request. The write must come before the
                        // reload, and index 5 here must match the 5 read there.
                        db.updateAppParam("SYS", "SYS", 5, token);
                        GENESIS.SYSTEM_SETTINGS = db.getAppParamArray("SYS", "SYS");


                    } else {

                        // Error
                        if (!rs.getString("MESSAGE").isEmpty()) {
                            // Send Error MESSAGE..

                            arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                            arrResult.put(1, Utils.JSON_String(rs, "MESSAGE"));
                            arrResult.put(2, "");

                        } else {
                            // Send Error CODE..

                            arrResult.put(0, Utils.JSON_String(rs, "CODE"));
                            arrResult.put(1, "[CLOUD] Failed To Get Message!!");
                            arrResult.put(2, "");

                        }
                    }

                } else {
                    // Error - IS NULL

                    arrResult.put(0, "X-NULL");
                    arrResult.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    arrResult.put(2, "");

                }
            }else{

                arrResult.put(0, "X-APP");
                arrResult.put(1, "Sorry, AppID is Missing!!");
                arrResult.put(2, "");

            }

        } catch (SSLException e) {

            arrResult.put(0, "X-SSL");
            arrResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            arrResult.put(2, "");

        } catch (Exception e) {

            arrResult.put(0, "X-0013");
            arrResult.put(1, e.getMessage());
            arrResult.put(2, "");

        }

        return arrResult;

    }

}
