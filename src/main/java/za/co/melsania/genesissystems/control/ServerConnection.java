package za.co.melsania.genesissystems.control;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.BitmapDesc;
import za.co.melsania.genesissystems.model.BlueLabelManufacturer;
import za.co.melsania.genesissystems.model.BlueLabelTransType;
import za.co.melsania.genesissystems.model.BlueLabelVoucher;
import za.co.melsania.genesissystems.model.BlueMeterStock;
import za.co.melsania.genesissystems.model.BlueStock;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.CommonSysParams;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.POSTillAudit;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.POSVIPDocs;
import za.co.melsania.genesissystems.model.STKEnquiryHistory;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SvrTrig;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.model.SysNumbers;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.VIPTxan;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.genesissystems.model.genchat_CHATS;
import za.co.melsania.genesissystems.model.vcAPPDevice;
import za.co.melsania.genesissystems.model.vcAppMaster;
import za.co.melsania.genesissystems.model.vcAppUserAuth;
import za.co.melsania.genesissystems.model.vcAppUserDevices;
import za.co.melsania.genesissystems.model.vcAppUsers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import androidx.annotation.NonNull;

public class ServerConnection {
    /**
     * Appended to the "failed to connect" message whenever a reply is null. Whatever it holds at
     * that moment is used, so anything appended earlier shows up in every later message.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    public final String ServerVersion = "V2";
    //-----global up/down paging-----------------------------------------------------------------
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    /**
     * GetAppUserAuths does not return its errors. It appends HTML-formatted CODE/MESSAGE lines to
     * the shared connection's ErrorMessage, so callers must read that field to tell a failure from
     * an empty result.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    //Master Classes to Handle Server Connection.
    public final WebRequests web;
    /**
     * Used as a plain prefix, so it should end with a slash. For example, "base/" gives
     * "base/V2/LOCAL-TERMINAL-PUT/REMOVE_SYSTENDER".
     */
    public String ServerURL;
    public String ServerHost;

    public final String GENCHAT_URL = "https://sys.chat-service.example/";
    public final String GENCHAT_MESSENGER = "ONLINE";
    public final String GENCHAT_USERCODE = "ONLINE";
    public final String GENCHAT_API_TOKEN = "API_TOKEN_PLACEHOLDER";
    public String GENCHAT_API_CO = "";
    public final String GENCHAT_API_VERSION = "V3";
    public final String GENCHAT_BEARER_TOKEN = "BEARER_TOKEN_PLACEHOLDER";

    public ServerConnection() {
        FailedResultTips.append("<h3>***Tip***</h3>")
                .append("#1 Check Network Connection On <b>The Device</b> And On <b>The Server</b>.<br/>")
                .append("#2 Check Internet Speed On <b>The Device</b> And On <b>The Server</b>.<br/>")
                .append("#3 Check If The Server Is <b>Connected Genesis</b>.<br/>")
                .append("#4 Check If The Server Has <b>Valid Genesis Database</b>.<br/>")
                .append("#5 Check Your <b>Network</b> Speed.<br/>");

        web = new WebRequests();

        if (GENESIS.CurrentProfile != null) {
            ServerURL = GENESIS.CurrentProfile.ServerProtocol + GENESIS.CurrentProfile.ServerHost + "/";
            ServerHost = GENESIS.CurrentProfile.ServerHost;
        } else {
            ServerURL = "https://api.app-backend.example/";
            ServerHost = "api.app-backend.example";
        }

        // GenChat API CO from system setting 800, with a default fallback
        GENCHAT_API_CO = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 800);

        if (GENCHAT_API_CO.isEmpty()) {
            GENCHAT_API_CO = "MRJ";
        }
    }

    public ListMultimap<String, String> AddGlobalParams_NoCompany(ListMultimap<String, String> Params, boolean isUpLoad) {
        Params.put("module", GENESIS.CURRENT_MODULE);                           /* log the current app-module */
        Params.put("usercode", GENESIS.CURRENT_USERCODE);
        Params.put("userid", GENESIS.CURRENT_USERID);
        Params.put("version", GENESIS.APP_VERSION);

        Params.put("deviceid", GENESIS.DEVICE_ID);

        Params.put("longitude", String.valueOf(GENESIS.LONGITUDE));
        Params.put("latitude", String.valueOf(GENESIS.LATITUDE));

        if (GENESIS.CurrentProfile != null) {
            Params.put("client", GENESIS.CurrentProfile.ServerCode);
        }

        return Params;
    }

    public ListMultimap<String, String> AddGlobalParams(ListMultimap<String, String> Params, boolean isUpLoad) {
        if (!Params.containsKey("module")) {
            Params.put("module", GENESIS.CURRENT_MODULE);                       // log the current app-module
        }

        if (!Params.containsKey("usercode")) {
            Params.put("usercode", GENESIS.CURRENT_USERCODE);
        }

        if (!Params.containsKey("userid")) {
            Params.put("userid", GENESIS.CURRENT_USERID);
        }

        if (!Params.containsKey("version")) {
            Params.put("version", GENESIS.APP_VERSION);
        }

        if (!Params.containsKey("deviceid")) {
            Params.put("deviceid", GENESIS.DEVICE_ID);
        }

        if (!Params.containsKey("devicename")) {
            Params.put("devicename", GENESIS.DEVICE_NAME);
        }

        // global skip-license check
        if (!Params.containsKey("ls")) {
            Params.put("ls", GENESIS.API_LICENSE_SKIP);
        }

        Params.put("longitude", String.valueOf(GENESIS.LONGITUDE));
        Params.put("latitude", String.valueOf(GENESIS.LATITUDE));

        try {
            if (GENESIS.CurrentProfile != null) {
                if (!Params.containsKey("co")) {
                    if (!GENESIS.CurrentProfile.CO.isEmpty()) {
                        Params.put("co", GENESIS.CurrentProfile.CO);
                    }
                }

                if (!Params.containsKey("branch")) {
                    if (!GENESIS.CurrentProfile.BRANCH.isEmpty()) {
                        Params.put("branch", GENESIS.CurrentProfile.BRANCH);
                    }
                }
            }

            /* SHOP Section */
            if (GENESIS.CurrentProfile != null) {
                Params.put("app-id", GENESIS.CURRENT_APPID);
                Params.put("client", GENESIS.CurrentProfile.ServerCode);
                Params.put("shopcode", GENESIS.CurrentProfile.S2SCODE);
            }

            return Params;
        } catch (Exception e) {
            e.fillInStackTrace();

            return Params;
        }
    }

    public void ResetGlobals() {
        PAGE_NUM = 0;
        PAGE_MAX = 0;
        TOTAL_RECORDS = 0;
        TOTAL_PAGES = 0;
        ErrorMessage = new StringBuilder();
    }

    //JSON Object
    public void SetGlobals(JSONObject json) {
        PAGE_NUM = (Utils.JSON_String(json, "PAGE").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "PAGE")));
        PAGE_MAX = (Utils.JSON_String(json, "PAGE_MAX").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "PAGE_MAX")));
        TOTAL_RECORDS = (Utils.JSON_String(json, "TOTAL_RECORDS").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "TOTAL_RECORDS")));
        TOTAL_PAGES = (Utils.JSON_String(json, "TOTAL_PAGES").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "TOTAL_PAGES")));
    }

    //JSON Object
    public void SetGlobals(JsonObject json) {
        PAGE_NUM = (Utils.JSON_String(json, "PAGE").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "PAGE")));
        PAGE_MAX = (Utils.JSON_String(json, "PAGE_MAX").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "PAGE_MAX")));
        TOTAL_RECORDS = (Utils.JSON_String(json, "TOTAL_RECORDS").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "TOTAL_RECORDS")));
        TOTAL_PAGES = (Utils.JSON_String(json, "TOTAL_PAGES").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(json, "TOTAL_PAGES")));
    }

    //JSON Object
    public SparseArray<String> ErrorJson(JSONObject json) {
        SparseArray<String> Error = new SparseArray<>();
        String AutoErrorMsg = "";

        //--[VERSION of service]---------------------------------------
        if (json.has("VERSION")) {
            AutoErrorMsg += "SERVICE VERSION: " + Utils.JSON_String(json, "VERSION") + "<br/>";
        }

        //--[SQL message]---------------------------------------
        if (json.has("SQL_MESSAGE")) {
            AutoErrorMsg += Utils.JSON_String(json, "SQL_MESSAGE") + "<br/>";
        }

        //--[FRIENDLY message]---------------------------------------
        if (json.has("MESSAGE")) {
            AutoErrorMsg += Utils.JSON_String(json, "MESSAGE") + "<br/>";
        }

        Error.put(0, "NET-ERR");
        Error.put(1, AutoErrorMsg);

        return Error;
    }

    //JSON Object
    public SparseArray<String> ErrorJson(JsonObject json) {
        SparseArray<String> Error = new SparseArray<>();
        String AutoErrorMsg = "";

        //--[VERSION of service]---------------------------------------
        if (json.has("VERSION")) {
            AutoErrorMsg += "SERVICE VERSION: " + Utils.JSON_String(json, "VERSION") + "<br/>";
        }

        //--[SQL message]---------------------------------------
        if (json.has("SQL_MESSAGE")) {
            AutoErrorMsg += Utils.JSON_String(json, "SQL_MESSAGE") + "<br/>";
        }

        //--[FRIENDLY message]---------------------------------------
        if (json.has("MESSAGE")) {
            AutoErrorMsg += Utils.JSON_String(json, "MESSAGE") + "<br/>";
        }

        Error.put(0, "NET-ERR");
        Error.put(1, AutoErrorMsg);

        return Error;
    }


    /* Database connection details of the current profile */
    public JSONObject getDBCONN() throws Exception {
        JSONObject JSON = new JSONObject();

        if (GENESIS.CurrentProfile != null) {
            JSON.put("db_host", GENESIS.CurrentProfile.Primary_DB_HOST);
            JSON.put("db_port", GENESIS.CurrentProfile.Primary_DB_PORT);
            JSON.put("db_name", GENESIS.CurrentProfile.Primary_DB_NAME);
            JSON.put("db_user", GENESIS.CurrentProfile.Primary_DB_USER);
            JSON.put("db_pwd", GENESIS.CurrentProfile.Primary_DB_PWD);
        }

        return JSON;
    }

    public JSONObject getMainPostObject() throws Exception {
        JSONObject JSON = new JSONObject();

        //---[DATABASE connection details]---------------------------------------
        JSON.put("db", getDBCONN());

        return JSON;
    }


    /*
     *
     * GenChat Integration
     *
     * */
    public SparseArray<String> GenerateGenChatTicket(String UserCell, String UserName) {
        SparseArray<String> GenTicket = new SparseArray<>();

        GenTicket.put(0, "X-000");
        GenTicket.put(1, "Failed To Connect");
        GenTicket.put(2, "");

        try {
            ListMultimap<String, String> getParams = ArrayListMultimap.create();
            getParams.put("action", "INI_CHAT");
            getParams.put("cell", UserCell);
            getParams.put("name", UserName);
            getParams.put("code", GENESIS.DEVICE_ID);
            getParams.put("type", GENCHAT_MESSENGER);
            getParams.put("co", GENCHAT_API_CO);
            getParams.put("usercode", GENCHAT_USERCODE);

            getParams = GENESIS.connection.AddGlobalParams_NoCompany(getParams, false);

            JSONObject PostData = new JSONObject();

            JSONObject RequestResult = web.HttpRequestJSON(GENCHAT_URL + "API/" + GENCHAT_API_VERSION + "/CHAT_PUT/", GENCHAT_BEARER_TOKEN, getParams, PostData.toString());


            if (RequestResult != null) {
                if (RequestResult.getString("CODE").equalsIgnoreCase("0")) {
                    // The result is ready for processing
                    GenTicket.put(0, Utils.JSON_String(RequestResult, "CODE"));
                    GenTicket.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                    GenTicket.put(2, Utils.JSON_String(RequestResult, "TICKET"));

                    return GenTicket;
                } else {
                    if (!RequestResult.getString("MESSAGE").isEmpty()) {
                        GenTicket.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenTicket.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                        GenTicket.put(2, "");

                        return GenTicket;
                    } else {
                        GenTicket.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenTicket.put(1, "[CLOUD] Failed To Get Message!!");
                        GenTicket.put(2, "");

                        return GenTicket;
                    }
                }
            } else {
                GenTicket.put(0, "X-NULL");
                GenTicket.put(1, "Sorry, Failed To Get Result From Cloud!!");
                GenTicket.put(2, "");

                return GenTicket;
            }
        } catch (Exception e) {
            GenTicket.put(0, "X-0013");
            GenTicket.put(1, e.getMessage());
            GenTicket.put(2, "");

            /*
             * Return error info
             * */
            return GenTicket;
        }
    }

    public SparseArray<String> GenerateGenChatShopLink_S2S(String Dealer_API_CO, String Dealer_API_CELL, String Dealer_API_EMAIL, String Dealer_API_MESSENGER, String Dealer_API_MESSENGER_ID) {
        SparseArray<String> GenShopLink = new SparseArray<>();

        GenShopLink.put(0, "X-000");
        GenShopLink.put(1, "Failed To Connect");
        GenShopLink.put(2, "");

        try {
            ListMultimap<String, String> getParams = ArrayListMultimap.create();
            getParams.put("action", "GENERATE_S2S_LOGIN_LINK");
            getParams.put("s2scode", GENESIS.CurrentProfile.S2SCODE);
            getParams.put("messenger", Dealer_API_MESSENGER);
            getParams.put("phone", Dealer_API_CELL);
            getParams.put("email", Dealer_API_EMAIL);
            getParams.put("messenger_id", Dealer_API_MESSENGER_ID);
            getParams.put("deviceid", GENESIS.DEVICE_ID);
            getParams.put("type", GENCHAT_MESSENGER);
            getParams.put("co", Dealer_API_CO);
            getParams.put("usercode", GENCHAT_USERCODE);

            getParams = GENESIS.connection.AddGlobalParams_NoCompany(getParams, false);

            JSONObject PostData = new JSONObject();

            JSONObject RequestResult = web.HttpRequestJSON(GENCHAT_URL + "API/" + GENCHAT_API_VERSION + "/SHOP_PUT/", GENCHAT_BEARER_TOKEN, getParams, PostData.toString());

            if (RequestResult != null) {
                if (RequestResult.getString("CODE").equalsIgnoreCase("0")) {
                    // The result is ready for processing
                    GenShopLink.put(0, Utils.JSON_String(RequestResult, "CODE"));
                    GenShopLink.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                    GenShopLink.put(2, Utils.JSON_String(RequestResult, "LINK"));

                    return GenShopLink;
                } else {
                    if (!RequestResult.getString("MESSAGE").isEmpty()) {
                        GenShopLink.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenShopLink.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                        GenShopLink.put(2, "");

                        return GenShopLink;
                    } else {
                        GenShopLink.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenShopLink.put(1, "[CLOUD] Failed To Get Message!!");
                        GenShopLink.put(2, "");

                        return GenShopLink;
                    }
                }
            } else {
                GenShopLink.put(0, "X-NULL");
                GenShopLink.put(1, "Sorry, Failed To Get Result From Cloud!!");
                GenShopLink.put(2, "");

                return GenShopLink;
            }
        } catch (Exception e) {
            GenShopLink.put(0, "X-0013");
            GenShopLink.put(1, e.getMessage());
            GenShopLink.put(2, "");

            /*
             * Return error info
             * */
            return GenShopLink;
        }
    }

    public SparseArray<String> GenerateGenChatShopLink(String Dealer_API_CO, String Dealer_API_CODE, String Dealer_API_EMAIL, String Dealer_API_MESSENGER, String Dealer_API_MESSENGER_ID) {
        SparseArray<String> GenShopLink = new SparseArray<>();

        GenShopLink.put(0, "X-000");
        GenShopLink.put(1, "Failed To Connect");
        GenShopLink.put(2, "");

        try {
            ListMultimap<String, String> getParams = ArrayListMultimap.create();
            getParams.put("action", "GENERATE_LOGIN_LINK");
            getParams.put("code", Dealer_API_CODE);
            getParams.put("email", Dealer_API_EMAIL);
            getParams.put("messenger", Dealer_API_MESSENGER);
            getParams.put("messenger_id", Dealer_API_MESSENGER_ID);
            getParams.put("type", GENCHAT_MESSENGER);
            getParams.put("deviceid", GENESIS.DEVICE_ID);
            getParams.put("co", Dealer_API_CO);
            getParams.put("usercode", GENCHAT_USERCODE);

            getParams = GENESIS.connection.AddGlobalParams_NoCompany(getParams, false);

            JSONObject PostData = new JSONObject();

            JSONObject RequestResult = web.HttpRequestJSON(GENCHAT_URL + "API/" + GENCHAT_API_VERSION + "/SHOP_PUT/", GENCHAT_BEARER_TOKEN, getParams, PostData.toString());

            if (RequestResult != null) {
                if (RequestResult.getString("CODE").equalsIgnoreCase("0")) {
                    // The result is ready for processing
                    GenShopLink.put(0, Utils.JSON_String(RequestResult, "CODE"));
                    GenShopLink.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                    GenShopLink.put(2, Utils.JSON_String(RequestResult, "LINK"));

                    return GenShopLink;
                } else {
                    if (!RequestResult.getString("MESSAGE").isEmpty()) {
                        GenShopLink.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenShopLink.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                        GenShopLink.put(2, "");

                        return GenShopLink;
                    } else {
                        GenShopLink.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenShopLink.put(1, "[CLOUD] Failed To Get Message!!");
                        GenShopLink.put(2, "");

                        return GenShopLink;
                    }
                }
            } else {
                GenShopLink.put(0, "X-NULL");
                GenShopLink.put(1, "Sorry, Failed To Get Result From Cloud!!");
                GenShopLink.put(2, "");

                return GenShopLink;
            }
        } catch (Exception e) {
            GenShopLink.put(0, "X-0013");
            GenShopLink.put(1, e.getMessage());
            GenShopLink.put(2, "");

            /*
             * Return error info
             * */
            return GenShopLink;
        }
    }

    public SparseArray<String> GenChat_EndTicket(String CHAT_TICKET) {
        SparseArray<String> GenTicket = new SparseArray<>();

        GenTicket.put(0, "X-000");
        GenTicket.put(1, "Failed To Connect");
        GenTicket.put(2, "");

        try {
            ListMultimap<String, String> getParams = ArrayListMultimap.create();
            getParams.put("action", "END_TICKET_ONLINE");
            getParams.put("ticket", CHAT_TICKET);
            getParams.put("code", GENESIS.DEVICE_ID);
            getParams.put("type", GENCHAT_MESSENGER);
            getParams.put("co", GENCHAT_API_CO);
            getParams.put("usercode", GENCHAT_USERCODE);

            getParams = GENESIS.connection.AddGlobalParams_NoCompany(getParams, false);
            JSONObject PostData = new JSONObject();

            JSONObject RequestResult = web.HttpRequestJSON(GENCHAT_URL + "API/" + GENCHAT_API_VERSION + "/CHAT_PUT/", GENCHAT_BEARER_TOKEN, getParams, PostData.toString());

            if (RequestResult != null) {
                if (RequestResult.getString("CODE").equalsIgnoreCase("0")) {
                    // The result is ready for processing
                    GenTicket.put(0, Utils.JSON_String(RequestResult, "CODE"));
                    GenTicket.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                    GenTicket.put(2, Utils.JSON_String(RequestResult, "TICKET"));

                    return GenTicket;
                } else {
                    if (!RequestResult.getString("MESSAGE").isEmpty()) {
                        GenTicket.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenTicket.put(1, Utils.JSON_String(RequestResult, "MESSAGE"));
                        GenTicket.put(2, "");

                        return GenTicket;
                    } else {
                        GenTicket.put(0, Utils.JSON_String(RequestResult, "CODE"));
                        GenTicket.put(1, "[CLOUD] Failed To Get Message!!");
                        GenTicket.put(2, "");

                        return GenTicket;
                    }
                }
            } else {
                GenTicket.put(0, "X-NULL");
                GenTicket.put(1, "Sorry, Failed To Get Result From Cloud!!");
                GenTicket.put(2, "");

                return GenTicket;
            }
        } catch (Exception e) {
            GenTicket.put(0, "X-0013");
            GenTicket.put(1, e.getMessage());
            GenTicket.put(2, "");

            /*
             * Return error info
             * */
            return GenTicket;
        }
    }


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

    /**
     * Sends this device's push token and error counters to the cloud. The result always has three
     * slots: 0 code, 1 message, 2 extra (always "" here). Codes starting with X- are set locally:
     * X-APP means no app id, X-NULL means no reply, X-SSL means TLS failure, and X-0013 means any
     * other exception. Any other code is the server's CODE.
     */
    public SparseArray<String> UpdateDeviceToken(String CurrentToken, String IsClient, String errorCount, String errorDate) {
        try {
            // An empty app id returns X-APP before any parameters are built or any request is
            // sent. A null app id throws here and is reported as X-0013.
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                // These are placeholder values. Every branch below writes all three slots again,
                // and an exception returns a fresh array, so the caller never receives these
                // defaults.
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/UPDATE_APP_DEVICE";

                // A ListMultimap keeps insertion order, and a second put on the same key adds
                // another value instead of replacing the first.
                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("token", CurrentToken);
                HttpPostParams.put("deviceuser", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("app_id", GENESIS.CURRENT_APPID);
                HttpPostParams.put("devicetype", "ANDROID");
                HttpPostParams.put("isclient", IsClient);
                HttpPostParams.put("mqtt_error", errorCount);
                HttpPostParams.put("mqtt_error_time", errorDate);
                // CurrentProfile is read on every request. If it is null, the NullPointerException
                // lands in the generic catch and comes back as X-0013.
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                // The returned map is the one that gets posted, so the reassignment has to stay.
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // org.json's getString throws when CODE is absent, so a reply without it ends
                    // in the generic catch as X-0013 and never reaches these branches. Only a CODE
                    // of "0", in any case, counts as success.
                    if (GenesisJSON.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                        result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        // A failed reply with an empty MESSAGE still passes on the server's code
                        // but pairs it with fixed fallback text, so slot 1 is never blank on
                        // failure.
                        if (!GenesisJSON.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            Log.e("MQTT_TOKEN_ERR", e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            // The message contains HTML tags, so it reads correctly only where the caller renders
            // it as HTML.
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            Log.e("MQTT_TOKEN_ERR", e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            // Any non-TLS exception is collapsed into X-0013, and slot 1 holds only the
            // exception's message.
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Unregisters the given push token for this user and app. On success it also clears system
     * setting 5 in the local database and refreshes GENESIS.SYSTEM_SETTINGS. The result codes
     * match UpdateDeviceToken.
     */
    public SparseArray<String> RemoveDeviceToken(hubDB db, String CurrentToken) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/REMOVE_APP_DEVICE";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("deviceuser", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("devicetype", "ANDROID");
                HttpPostParams.put("token", CurrentToken);
                // isclient is fixed to "N" here, while UpdateDeviceToken lets the caller choose
                // it.
                HttpPostParams.put("isclient", "N");
                HttpPostParams.put("app_id", GENESIS.CURRENT_APPID);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // A missing CODE throws here and is reported as X-0013, so neither the success
                    // path nor setting 5 is reached.
                    if (GenesisJSON.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                        result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                        result.put(2, "");

                        // Clear system setting 5 and reload the system settings
                        db.updateAppParam("SYS", "SYS", 5, "");
                        // The settings must be reloaded only after setting 5 is cleared, or the
                        // cached array keeps the old value. This runs only when the cloud answered
                        // CODE "0", so a failed removal leaves the setting untouched.
                        GENESIS.SYSTEM_SETTINGS = db.getAppParamArray("SYS", "SYS");
                    } else {
                        if (!GenesisJSON.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Reports this shop device's queue state, last document, GRV and till numbers, location and
     * app details to the cloud. Every outcome is logged under APP-SYSTEMS with the shop code, and
     * the result codes match UpdateDeviceToken.
     */
    public SparseArray<String> UpdateShopDevice(String Queue, String QueueTime, String ShopCode, String LastDocNo, String LastGrvNo, String LastTillNo) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/SAVE_SHOP_DEVICE";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("queue", Queue);
                HttpPostParams.put("queuetime", QueueTime);
                HttpPostParams.put("shopcode", ShopCode);
                HttpPostParams.put("last_docno", LastDocNo);
                HttpPostParams.put("last_grvno", LastGrvNo);
                HttpPostParams.put("last_tillno", LastTillNo);
                // The coordinates are sent as their String.valueOf text, so an unset value goes
                // out as whatever the default converts to, not as an empty field.
                HttpPostParams.put("last_latitude", String.valueOf(GENESIS.LATITUDE));
                HttpPostParams.put("last_longitude", String.valueOf(GENESIS.LONGITUDE));
                HttpPostParams.put("device", GENESIS.DEVICE_ID);
                HttpPostParams.put("name", GENESIS.DEVICE_NAME);
                HttpPostParams.put("last_usercode", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("last_appid", GENESIS.CURRENT_APPID);
                HttpPostParams.put("last_appversion", GENESIS.APP_VERSION);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    // Logged at error level so a missing reply can be found by shop code.
                    Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, Failed To Get Result From Cloud!!");
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // CODE and MESSAGE are read once through Utils.JSON_String, whereas the token
                    // methods test them with getString.
                    String Code = Utils.JSON_String(GenesisJSON, "CODE");
                    String Message = Utils.JSON_String(GenesisJSON, "MESSAGE");

                    // Every reply, success or failure, is logged at info level with the shop code.
                    Log.i("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + Message);

                    if (Code.equalsIgnoreCase("0")) {
                        result.put(0, Code);
                        result.put(1, Message);
                        result.put(2, "");
                    } else {
                        if (!Message.isEmpty()) {
                            result.put(0, Code);
                            result.put(1, Message);
                            result.put(2, "");
                        } else {
                            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "[CLOUD] Failed To Get Message!!");
                            // This value is the same CODE already held in Code; it is read from
                            // the reply again.
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, AppID is Missing!!");
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Sends the shop's template company, branch and fee, along with this device's id and name, to
     * the cloud. The result codes match UpdateDeviceToken. Unlike UpdateShopDevice, a normal reply
     * is not logged.
     */
    public SparseArray<String> UpdateShopMaster(String ShopCode, String TemplateCO, String TemplateBranch, double TemplateFee) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/UPDATE_SHOPMASTER";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("shopcode", ShopCode);
                HttpPostParams.put("template_co", TemplateCO);
                HttpPostParams.put("template_branch", TemplateBranch);
                // The fee goes out as Java's double text. For example, 12.5 is sent as "12.5" and
                // 10 as "10.0".
                HttpPostParams.put("template_fee", String.valueOf(TemplateFee));
                HttpPostParams.put("device", GENESIS.DEVICE_ID);
                HttpPostParams.put("name", GENESIS.DEVICE_NAME);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, Failed To Get Result From Cloud!!");
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    String Code = Utils.JSON_String(GenesisJSON, "CODE");
                    String Message = Utils.JSON_String(GenesisJSON, "MESSAGE");

                    if (Code.equalsIgnoreCase("0")) {
                        result.put(0, Code);
                        result.put(1, Message);
                        result.put(2, "");
                    } else {
                        if (!Message.isEmpty()) {
                            result.put(0, Code);
                            result.put(1, Message);
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, AppID is Missing!!");
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            // Record Error
            e.fillInStackTrace();

            // No log is written on a TLS failure here; only the result array reports it.
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Records the shop device's end-of-day time. It posts to the same endpoint as
     * UpdateShopDevice.
     */
    public SparseArray<String> UpdateShopDeviceEOD(String EOD, String ShopCode) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                // Same endpoint as UpdateShopDevice, but eodtime is sent in place of the queue,
                // document, GRV and till fields.
                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/SAVE_SHOP_DEVICE";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("eodtime", EOD);
                HttpPostParams.put("shopcode", ShopCode);
                HttpPostParams.put("last_latitude", String.valueOf(GENESIS.LATITUDE));
                HttpPostParams.put("last_longitude", String.valueOf(GENESIS.LONGITUDE));
                HttpPostParams.put("device", GENESIS.DEVICE_ID);
                HttpPostParams.put("name", GENESIS.DEVICE_NAME);
                HttpPostParams.put("last_usercode", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("last_appid", GENESIS.CURRENT_APPID);
                HttpPostParams.put("last_appversion", GENESIS.APP_VERSION);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, Failed To Get Result From Cloud!!");
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    String Code = Utils.JSON_String(GenesisJSON, "CODE");
                    String Message = Utils.JSON_String(GenesisJSON, "MESSAGE");

                    Log.i("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + Message);

                    if (Code.equalsIgnoreCase("0")) {
                        result.put(0, Code);
                        result.put(1, Message);
                        result.put(2, "");
                    } else {
                        if (!Message.isEmpty()) {
                            result.put(0, Code);
                            result.put(1, Message);
                            result.put(2, "");
                        } else {
                            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "[CLOUD] Failed To Get Message!!");
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, AppID is Missing!!");
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Unregisters this user's push registration for the app without naming a token. On CODE "0" it
     * clears system setting 5 and reloads GENESIS.SYSTEM_SETTINGS, the same as RemoveDeviceToken.
     */
    public SparseArray<String> RemoveFCM(hubDB db) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/REMOVE_FCM";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("deviceuser", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("devicetype", "ANDROID");
                // isclient is fixed to "N", as in RemoveDeviceToken.
                HttpPostParams.put("isclient", "N");
                HttpPostParams.put("app_id", GENESIS.CURRENT_APPID);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // A reply without CODE throws here and is reported as X-0013, so the local
                    // settings stay unchanged.
                    if (GenesisJSON.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                        result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                        result.put(2, "");

                        // Clear system setting 5 and reload the system settings
                        db.updateAppParam("SYS", "SYS", 5, "");
                        // Same order as in RemoveDeviceToken: clear setting 5 first, then reload
                        // the cache. Both steps happen only on CODE "0".
                        GENESIS.SYSTEM_SETTINGS = db.getAppParamArray("SYS", "SYS");
                    } else {
                        if (!GenesisJSON.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    public SparseArray<String> ValidateClient(hubDB db, String is_this_SVR, String default_co, String default_branch, String client_code, String account) {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty()){
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            ListMultimap<String, String> parameters = ArrayListMultimap.create();
            parameters.put("client", client_code);
            parameters.put("account", account);
            parameters.put("generate_store", "N");
            parameters.put("dto", GENESIS.DTO.format(new Date()));

            ListMultimap<String, String> globalParameters = AddGlobalParams(parameters, true);

            JSONObject body = new JSONObject();

            JsonObject jSon = web.HttpRequestJsonObject("https://api.cloud-service.example/V2/LOCAL-AUTH/Setup", globalParameters, body.toString());

            if (jSon == null) {
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Server(api.cloud-service.example)!!" + FailedResultTips.toString());
                results.put(2, "");

                return results;
            }

            String responseCode = Utils.JSON_String(jSon, "CODE");
            String responseMessage = Utils.JSON_String(jSon, "MESSAGE");

            if (!responseCode.equalsIgnoreCase("0")) {
                if (!responseMessage.isEmpty()) {
                    results.put(0, responseCode);
                    results.put(1, responseMessage);
                    results.put(2, "");

                    return results;
                }
                results.put(0, responseCode);
                results.put(1, "[CLOUD] Failed To Get Error Description From Cloud!!");
                results.put(2, "");
                return results;
            }

            String profile_group = Utils.JSON_String(jSon, "PROFILE_GROUP");
            String shop_code = Utils.JSON_String(jSon, "SHOP_CODE");
            String gen_chat = Utils.JSON_String(jSon, "GENCHAT");
            String queue = Utils.JSON_String(jSon, "QUEUE");
            String server_type = Utils.JSON_String(jSon, "SERVER_TYPE");
            String server_protocol = Utils.JSON_String(jSon, "LOCAL_PROTOCOL");
            String server_name = Utils.JSON_String(jSon, "LOCAL_SVR");
            String code = Utils.JSON_String(jSon, "CODE");
            String message = Utils.JSON_String(jSon, "MESSAGE");
            String GENESIS_NAME = Utils.JSON_String(jSon, "NAME");
            String DB_Host = Utils.JSON_String(jSon, "DB_HOST");
            String DB_PORT = Utils.JSON_String(jSon, "DB_PORT");
            String DB_NAME = Utils.JSON_String(jSon, "DB_NAME");
            String DB_USER = Utils.JSON_String(jSon, "DB_USER");
            String DB_PWD = Utils.JSON_String(jSon, "DB_PWD");
            String co_code = Utils.JSON_String(jSon, "CO");
            String branch_code = Utils.JSON_String(jSon, "BRANCH");

            JsonObject jsonAPN = Utils.JSON_JSONObject(jSon, "APN");
            String apn_name = Utils.JSON_String(jsonAPN, "APN_NAME");
            String apn_network = Utils.JSON_String(jsonAPN, "APN_NETWORK");
            String apn_type = Utils.JSON_String(jsonAPN, "APN_TYPE");
            String apn_mcc = Utils.JSON_String(jsonAPN, "APN_MCC");
            String apn_mnc = Utils.JSON_String(jsonAPN, "APN_MNC");

            // Store Template for detail setup
            try {
                JsonArray jsonArray = Utils.JSON_JSONArray(jSon,"TEMPLATES");
                if (!jsonArray.isEmpty()){
                    db.clearTemplateStores();

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jObj = jsonArray.get(i).getAsJsonObject();
                        if (jObj != null) {
                            TemplateStore templateStore = JSONObjectConvert.JSON2TEMPSTORE(jObj);
                            if (!templateStore.Code.isEmpty())
                                db.updateTemplateStore(templateStore);
                        }
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // End Template Setup

            if (co_code.isEmpty()) {
                co_code = default_co;
                branch_code = default_branch;
            }

            String client_Code = Utils.JSON_String(jSon, "CLIENT");

            if (server_name.isEmpty())
                server_name = "api.cloud-service.example";

            if (server_protocol.isEmpty())
                server_protocol = "https://";

            if (!(is_this_SVR.isEmpty()))
                server_protocol = is_this_SVR;

            // Non-global servers are asked for their own DB settings and app params
            if (!server_type.equalsIgnoreCase("GLOBAL")) {
                JSONObject db_info = new JSONObject();
                db_info.put("db_host", DB_Host);
                db_info.put("db_port", DB_PORT);
                db_info.put("db_name", DB_NAME);
                db_info.put("db_user", DB_USER);
                db_info.put("db_pwd", DB_PWD);

                String webAdd = server_protocol + server_name + "/V2/LOCAL-AUTH/Setup";

                ListMultimap<String, String> parameters1 = ArrayListMultimap.create();
                parameters1.put("client", client_Code);
                parameters1.put("co", co_code);
                parameters1.put("branch", branch_code);
                parameters1.put("account", account);
                ListMultimap<String, String> globalParameters1 = AddGlobalParams(parameters1, true);

                JSONObject body1 = new JSONObject();

                body1.put("db", db_info);

                JsonObject jSon1 = web.HttpRequestJsonObject(webAdd, globalParameters1, body1.toString());

                if (jSon1 != null) {
                    responseCode = Utils.JSON_String(jSon1, "CODE");
                    responseMessage = Utils.JSON_String(jSon1, "MESSAGE");

                    if (responseCode.equalsIgnoreCase("0")) {
                        DB_Host = Utils.JSON_String(jSon1, "DB_HOST");
                        DB_PORT = Utils.JSON_String(jSon1, "DB_PORT");
                        DB_NAME = Utils.JSON_String(jSon1, "DB_NAME");
                        DB_USER = Utils.JSON_String(jSon1, "DB_USER");
                        DB_PWD = Utils.JSON_String(jSon1, "DB_PWD");

                        try {
                            if (jSon1.has("APP_PARAM")) {
                                JsonObject jObj = jSon1.get("APP_PARAM").getAsJsonObject();

                                for (String key : jObj.keySet()) {
                                    db.updateAppParam("SYS", "SYS", Integer.parseInt(key), jObj.get(key).getAsString());
                                }
                            }
                        }
                        catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    } else {
                        results.put(0, "X-NULL");
                        results.put(1,
                                "<h2>Whoops,</h2><br/>" + (responseMessage.isEmpty() ? "Failed To Connect To Server(" + server_protocol + server_name + ")!!" : responseMessage) + "<br><br/>" + FailedResultTips);
                        results.put(2, "");

                        return results;
                    }
                } else {
                    results.put(0, "X-NULL");
                    results.put(1, "<h2>Whoops,</h2><br/>" + "  Failed To Connect To Server(" + server_protocol + server_name + ")!!" + FailedResultTips);
                    results.put(2, "");

                    return results;
                }
            } else {
                try {
                    if (jSon.has("APP_PARAM")) {
                        JsonObject jObj = jSon.get("APP_PARAM").getAsJsonObject();

                        for (String key : jObj.keySet()) {
                            db.updateAppParam("SYS", "SYS", Integer.parseInt(key), jObj.get(key).getAsString());
                        }
                    }
                }
                catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            results.put(0, code);
            results.put(1, message);
            results.put(2, GENESIS_NAME);
            results.put(3, server_name);
            results.put(4, DB_Host);
            results.put(5, DB_PORT);
            results.put(6, DB_NAME);
            results.put(7, DB_USER);
            results.put(8, DB_PWD);
            results.put(9, server_protocol);
            results.put(10, co_code);
            results.put(11, branch_code);
            results.put(12, client_Code);
            results.put(13, profile_group);
            results.put(14, shop_code);
            results.put(15, queue);
            results.put(16, gen_chat);
            results.put(20, apn_name);
            results.put(21, apn_network);
            results.put(22, apn_type);
            results.put(23, apn_mcc);
            results.put(24, apn_mnc);

            return results;
        } catch (Exception e) {
            results.put(0, "X-SSL");
            results.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2, "");

            return results;
        } catch (Throwable ex) {
            results.put(0, "X-0013");
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    public SparseArray<String> ValidateClientShopCode(hubDB db, String protocol , String shopcode, String client, String account){
        
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        
        //server_instance IS Server TYPE...
        String code = "", name = "", 
                message = "", queue = "", gen_code = "", gen_chat = "", 
                db_host = "", db_port = "", db_name = "", db_user = "", db_pwd = "",
                co = "", profileCo = "", branch = "", client_code = "",
                serverhost = "", server_instance = "", protocol_url = "";

        try{
            if(GENESIS.CURRENT_APPID.isEmpty()){
                message = "Sorry, AppID is Missing!!";
                result.put(0, "X-APP");
                result.put(1, message);
                result.put(2, "");
            }else{
                //
                ListMultimap<String, String> URL_PARAM = ArrayListMultimap.create();
                URL_PARAM.put("generate_store", "N");
                URL_PARAM.put("client_s2scode", shopcode);
                URL_PARAM.put("client_group", client);
                URL_PARAM.put("account", account);
                URL_PARAM.put("branch", "");
                URL_PARAM.put("co", "");
                URL_PARAM.put("dto", GENESIS.DTO.format(new Date()));
                URL_PARAM = AddGlobalParams(URL_PARAM,true);

                JSONObject POST = new JSONObject();
                JsonObject res = web.HttpRequestJsonObject("https://api.genesis-apps.co.za/V2/LOCAL-AUTH/Setup", URL_PARAM, POST.toString());
                
                if (res != null) {
                    
                    code = Utils.JSON_String(res, "CODE");
                    message = Utils.JSON_String(res, "MESSAGE");

                    if(!code.equalsIgnoreCase("0")){
                        
                        if(!message.isEmpty()){
                            result.put(0, code);
                            result.put(1, message);
                            result.put(2, "");
                        }
                        else{
                            result.put(0, code);
                            result.put(1, "[CLOUD] Failed To Get Error Description From Cloud!!");
                            result.put(2, "");
                        }
                        
                        return result;
                        
                    }//if(!code.equalsIgnoreCase("0"))
                    
                    profileCo   = Utils.JSON_String(res, "PROFILE_GROUP");
                    queue   = Utils.JSON_String(res, "QUEUE");
                    String welcome_message = Utils.JSON_String(res, "WELCOME_MESSAGE");
                    String pick_template = Utils.JSON_String(res, "PICK_TEMPLATE");         //pick template
                    String mgt_phone = Utils.JSON_String(res, "PHONE");
                    String mgt_email = Utils.JSON_String(res, "EMAIL");
                    String mgt_address = Utils.JSON_String(res, "ADDRESS");
                    String owner_name = Utils.JSON_String(res, "OWNER_NAME");
                    String template_co = Utils.JSON_String(res, "TEMPLATE_CO");
                    String template_branch = Utils.JSON_String(res, "TEMPLATE_BRANCH");
                    int max_creditors = Utils.JSON_Int(res, "MAX_CREDITORS");
                    int max_debtors = Utils.JSON_Int(res, "MAX_DEBTORS");
                    int max_users = Utils.JSON_Int(res, "MAX_USERS");
                    int max_stock = Utils.JSON_Int(res, "MAX_STOCK");
                    gen_chat = Utils.JSON_String(res, "GENCHAT");
                    gen_code = Utils.JSON_String(res, "SHOP_CODE");
                    server_instance = Utils.JSON_String(res, "SERVER_TYPE");
                    protocol_url = Utils.JSON_String(res, "LOCAL_PROTOCOL");
                    serverhost = Utils.JSON_String(res, "LOCAL_SVR");
                    code = Utils.JSON_String(res, "CODE");
                    message = Utils.JSON_String(res, "MESSAGE");
                    name = Utils.JSON_String(res, "NAME");
                    db_host = Utils.JSON_String(res, "DB_HOST");
                    db_port = Utils.JSON_String(res, "DB_PORT");
                    db_name = Utils.JSON_String(res, "DB_NAME");
                    db_user = Utils.JSON_String(res, "DB_USER");
                    db_pwd = Utils.JSON_String(res, "DB_PWD");
                    co = Utils.JSON_String(res, "CO");
                    branch = Utils.JSON_String(res, "BRANCH");
                    client_code = Utils.JSON_String(res, "CLIENT");

                    JsonObject ApnObject = Utils.JSON_JSONObject(res, "APN");
                    String apn_name = Utils.JSON_String(ApnObject, "APN_NAME");
                    String apn_network = Utils.JSON_String(ApnObject, "APN_NETWORK");
                    String apn_type = Utils.JSON_String(ApnObject, "APN_TYPE");
                    String apn_mcc = Utils.JSON_String(ApnObject, "APN_MCC");
                    String apn_mnc = Utils.JSON_String(ApnObject, "APN_MNC");

                    try{
                        JsonArray jsonArray = Utils.JSON_JSONArray(res, "TEMPLATES");
                        if (!jsonArray.isEmpty()) {
                            db.clearTemplateStores();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jObject = jsonArray.get(i).getAsJsonObject();
                                if (jObject != null) {
                                    TemplateStore pack = JSONObjectConvert.JSON2TEMPSTORE(jObject);
                                    if(!pack.Code.isEmpty())
                                        db.updateTemplateStore(pack);
                                }
                            }//for

                        }
                    }catch(Exception e){ e.fillInStackTrace(); }//try templates

                    serverhost = serverhost.isEmpty()?"api.genesis-apps.co.za":serverhost;
                    protocol_url = protocol_url.isEmpty()?"https://":protocol_url;

                    //a protocol given by the caller overrides the server's one
                    if(!protocol.isEmpty()){
                        protocol_url = protocol;
                    }

                    if (!server_instance.equalsIgnoreCase("GLOBAL")) {
                        
                        //now we know the server host, we need the database details
                        JSONObject LocalPost = new JSONObject();
                        LocalPost.put("db_host", db_host );
                        LocalPost.put("db_port", db_port );
                        LocalPost.put("db_name", db_name );
                        LocalPost.put("db_user", db_user );
                        LocalPost.put("db_pwd", db_pwd );

                        String url = protocol_url+serverhost + "/V2/LOCAL-AUTH/Setup";
                        ListMultimap<String, String> UrlParam = ArrayListMultimap.create();
                        UrlParam.put("client", client_code);
                        UrlParam.put("co", co );
                        UrlParam.put("branch", branch );
                        UrlParam.put("account", account);
                        UrlParam = AddGlobalParams(UrlParam,true);

                        JSONObject Post = new JSONObject();
                        Post.put("db", LocalPost);

                        JsonObject result_local = web.HttpRequestJsonObject(url, UrlParam, Post.toString());

                        if (result_local != null) {
                            
                            String code_local = Utils.JSON_String(result_local, "CODE");
                            String msg_local = Utils.JSON_String(result_local, "MESSAGE");

                            if (code_local.equalsIgnoreCase("0")) {

                                db_host = Utils.JSON_String(result_local, "DB_HOST");
                                db_port = Utils.JSON_String(result_local, "DB_PORT");
                                db_name = Utils.JSON_String(result_local, "DB_NAME");
                                db_user = Utils.JSON_String(result_local, "DB_USER");
                                db_pwd = Utils.JSON_String(result_local, "DB_PWD");

                                try{
                                    if(result_local.has("APP_PARAM")){

                                        JsonObject jsParams = result_local.get("APP_PARAM").getAsJsonObject();
                                        for(String key: jsParams.keySet()){
                                            db.updateAppParam("SYS", "SYS", Integer.parseInt(key), jsParams.get(key).getAsString());
                                        }

                                    }
                                }catch(Exception e){ e.fillInStackTrace(); }//try..();


                                result.put(0, code);
                                result.put(1, message);
                                result.put(2, name);

                                result.put(3, serverhost);
                                result.put(4, db_host);
                                result.put(5, db_port);
                                result.put(6, db_name);
                                result.put(7, db_user);
                                result.put(8, db_pwd);

                                result.put(9, protocol_url);
                                result.put(10, co);
                                result.put(11, branch);
                                result.put(12, client_code);
                                result.put(13, profileCo);

                                result.put(14, gen_code);
                                result.put(15, queue);  //queue;
                                result.put(16, gen_chat);

                                result.put(20, apn_name);
                                result.put(21, apn_network);
                                result.put(22, apn_type);
                                result.put(23, apn_mcc);
                                result.put(24, apn_mnc);

                                result.put(88, template_co);
                                result.put(89, template_branch);
                                result.put(90, String.valueOf(max_creditors ));
                                result.put(91, String.valueOf(max_debtors ));
                                result.put(92, String.valueOf(max_users));
                                result.put(93, String.valueOf(max_stock));

                                result.put(94, mgt_phone); //phone
                                result.put(95, mgt_email); //email
                                result.put(96, mgt_address); //address
                                result.put(97, owner_name); //owner

                                result.put(98, pick_template); //pick template
                                result.put(99, welcome_message); //welcome message

                                return result;

                            }//if(code_local.equalsIgnoreCase("0")){
                            else{
                                
                                result.put(0, "X-NULL");
                                result.put(1, "<h2>Whoops,</h2><br/>" + (!msg_local.isEmpty()?msg_local:"Failed To Connect To Server(" + protocol_url + serverhost + ")!!" ) + "<br><br/>" + FailedResultTips);
                                result.put(2, "");
                                
                                return result;
                                
                            }

                        } else {
                            
                            result.put(0, "X-NULL");
                            result.put(1, "<h2>Whoops,</h2><br/>  Failed To Connect To Server(" + protocol_url + serverhost + ")!!" + FailedResultTips);
                            result.put(2, "");
                            
                            return result;
                        }
                        
                    }//if not GLOBAL

                    else {
                        
                        
                        try{

                            if (res.has("APP_PARAM")) {

                                JsonObject jsParams = res.get("APP_PARAM").getAsJsonObject();
                                for (String key : jsParams.keySet()) {
                                    db.updateAppParam("SYS", "SYS", Integer.parseInt(key), jsParams.get(key).getAsString());
                                }

                            }

                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }//try..();

                        result.put(0, code);
                        result.put(1, message);
                        result.put(2, name);

                        result.put(3, serverhost);
                        result.put(4, db_host);
                        result.put(5, db_port);
                        result.put(6, db_name);
                        result.put(7, db_user);
                        result.put(8, db_pwd);

                        result.put(9, protocol_url);
                        result.put(10, co);
                        result.put(11, branch);
                        result.put(12, client_code);
                        result.put(13, profileCo);

                        result.put(14, gen_code);
                        result.put(15, queue);  //queue;
                        result.put(16, gen_chat);

                        result.put(20, apn_name);
                        result.put(21, apn_network);
                        result.put(22, apn_type);
                        result.put(23, apn_mcc);
                        result.put(24, apn_mnc);

                        result.put(88, template_co);
                        result.put(89, template_branch);
                        result.put(90, String.valueOf(max_creditors ));
                        result.put(91, String.valueOf(max_debtors ));
                        result.put(92, String.valueOf(max_users));
                        result.put(93, String.valueOf(max_stock));

                        result.put(94, mgt_phone); //phone
                        result.put(95, mgt_email); //email
                        result.put(96, mgt_address); //address
                        result.put(97, owner_name); //owner

                        result.put(98, pick_template); //pick template
                        result.put(99, welcome_message); //welcome message

                    }//else;

                } else {
                    
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(api.genesis-apps.co.za)!!" + FailedResultTips);
                    result.put(2, "");
                    
                } //if res != null

            }//app id check;;;
            
        }catch(Exception e){
            
            result.put(0, "X-SSL");
            result.put(1, "" + e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        
        }catch(Throwable e){
            
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            
        }
       
        return result;
        
    }//ValidateClientShopCode

    public SparseArray<String> NewBranch(AppProfile Profile, String code, String branch_name, String _co, String _branch,String _phone, String _email, String _address, String _owner, String _owner_usergroup, String _import_stock, int billing, String ignore_branch_check){

        String url = "", serverhost = "";

        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        
        try{
            if(GENESIS.CURRENT_APPID.isEmpty()){
                
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            
            }else{
                            
                if(Profile != null && Profile.ServerCode != null && !Profile.ServerCode.isEmpty()){
                    
                    url           = Profile.ServerProtocol + Profile.ServerHost + "/";
                    serverhost    = Profile.ServerHost;
                    
                    JSONObject POST = getMainPostObject();
                    JSONObject LocalPost = new JSONObject();
                    LocalPost.put("db_host", Profile.Primary_DB_HOST);
                    LocalPost.put("db_port", Profile.Primary_DB_PORT);
                    LocalPost.put("db_name", Profile.Primary_DB_NAME);
                    LocalPost.put("db_user", Profile.Primary_DB_USER);
                    LocalPost.put("db_pwd", Profile.Primary_DB_PWD);
                    POST.put("db", LocalPost);
                    
                    url = url + "V2/Local-TERMINAL-PUT/NEW_BRANCH";
                    
                    ListMultimap<String, String> URL_PARAM = ArrayListMultimap.create();
                    URL_PARAM.put("code", code);
                    URL_PARAM.put("ignore_branch_check", ignore_branch_check);
                    URL_PARAM.put("name", branch_name);
                    URL_PARAM.put("target_co", _co);
                    URL_PARAM.put("target", _branch);
                    URL_PARAM.put("phone", _phone);
                    URL_PARAM.put("email", _email);
                    URL_PARAM.put("address", _address);
                    URL_PARAM.put("owner_name", _owner);
                    URL_PARAM.put("owner_usergroup", _owner_usergroup);
                    URL_PARAM.put("import_stock", _import_stock);
                    URL_PARAM.put("max_users", String.valueOf(billing));
                    URL_PARAM.put("branch", "");
                    URL_PARAM.put("co", "");
                    URL_PARAM.put("dto", GENESIS.DTO.format(new Date()));
                    
                    URL_PARAM = AddGlobalParams(URL_PARAM, true);
                    
                    JsonObject response = web.HttpRequestJsonObject(Profile, url, URL_PARAM, POST.toString());

                    if (response != null) {
                        
                        String code_local = Utils.JSON_String(response, "CODE");
                        String msg_local = Utils.JSON_String(response, "MESSAGE");

                        result.put(0, code_local);
                        result.put(1, msg_local);
                        result.put(2, "");
                        
                    }//if (response != null) {
                    else{
                        
                        result.put(0, "X-NULL");
                        result.put(1, "Sorry, Failed To Get Result From Server(" + serverhost + ")!!" + FailedResultTips);
                        result.put(2, "");
                        
                    }
                    
                }//if profile is valid
                else{
                    
                    ErrorMessage.append("CODE: <b>X-0013</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Invalid App Profile</b>");
                    
                    result.put(0, "X-000");
                    result.put(1, "Invalid App Profile");
                    result.put(2, "");
                    
                }
      
            }//validation for AppID;
                
        }catch(Exception e){
            
            result.put(0, "X-SSL");
            result.put(1, "" + e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        
        }catch(Throwable e){
            
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            
        }
        
        return result;
        
    }//NewBranch

    public SparseArray<String> ReleaseLicense(AppProfile Profile){
        
        String url = "", serverhost;

        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        
        try{
            if(Profile != null){
                
                    serverhost    = Profile.ServerProtocol + Profile.ServerHost + "/";
                    url           = serverhost + "V2/";
                    url           = url + "LOCAL-AUTH/RELEASE_LICENSE";
                    
                    ListMultimap<String, String> URL_PARAM = ArrayListMultimap.create();
                    URL_PARAM.put("type", "2");
                    URL_PARAM.put("client", Profile.ServerCode);
                    
                    URL_PARAM = AddGlobalParams(URL_PARAM, false);
                    
                    JSONObject POST = getMainPostObject();

                    JSONObject response = web.HttpRequestJSON(url, URL_PARAM, POST.toString() );

                    if (response != null) {
                        
                        if(response.has("CODE")){
                            
                            String code_local = Utils.JSON_String(response, "CODE");
                            String msg_local = Utils.JSON_String(response, "MESSAGE");

                            result.put(0, code_local);
                            result.put(1, msg_local);
                            result.put(2, "");
                            
                        }//if(response.has("CODE")){
                        else{
                            
                            result = ErrorJson(response);
                            
                        }
                        
                    }//if(response != null){...
                    else{
                        
                        result.put(0, "X-NULL");
                        result.put(1, "Sorry, Failed To Get Result From Server(" + serverhost + "V2/" + ")!!" + FailedResultTips);
                        result.put(2, "");
                        
                    }

            }//IF Profile;
            else{

                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

            }
                
        }catch(SSLException e){
            
            result.put(0, "X-SSL");
            result.put(1, "" + e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
            
        }catch(Exception e){
            
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            
        }
        
        return result;
        
    }//ReleaseLicense();

    //Release License.
    public void ReleaseLicenseOld(AppProfile ap, int reason) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            if (ap != null) {
                String ServerURL = ap.ServerProtocol + ap.ServerHost + "/";
                String Request = ServerURL + "V2/LOCAL-AUTH/RELEASE_LICENSE";
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("client", ap.ServerCode);
                //Local Parameters
                ParamData.put("type", "2");
                // The reason is sent as its decimal string under the key "min".
                ParamData.put("min", String.valueOf(reason));
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                // This uses org.json's JSONObject, while most other calls use Gson's JsonObject,
                // so the accessors differ between methods.
                JSONObject jObj = web.HttpRequestJSON(Request, ParamData, PostObj.toString());
                if (jObj != null) {
                    if (jObj.has("CODE")) {
                        result.put(0, Utils.JSON_String(jObj, "CODE"));
                        result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        //Check for Error from Json.
                        this.ErrorJson(jObj);
                    }
                } else {
                    result.put(0, "X-NULL");
                    // The message names the profile URL built above, followed by whatever
                    // FailedResultTips holds at this moment.
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            // The message carries HTML tags (<br/>, <b>), so it needs an HTML-capable view to read
            // properly.
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
    }

    //Check APP version.
    public SparseArray<String> CheckVersion(hubDB Database, String AppID) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            // A null AppID throws here and is reported as X-0013, not X-APP.
            if (!AppID.isEmpty()) {
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("app_id", AppID);
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/APP_VERSION", ParamData,
                        PostObj.toString());
                if (jObj != null) {
                    //Instance Parameters.
                    String _CODE = Utils.JSON_String(jObj, "CODE");
                    String _MESSAGE = Utils.JSON_String(jObj, "MESSAGE");
                    String _VERSION = Utils.JSON_String(jObj, "VERSION");
                    String _APPSOURCE = Utils.JSON_String(jObj, "APPLINK");
                    String _IOSSOURCE = Utils.JSON_String(jObj, "IOSLINK");
                    //Result 0
                    if (_CODE.equalsIgnoreCase("0")) {
                        // Setting 101 is written both to the database and to the in-memory map, so
                        // the two stay in step.
                        Database.updateAppParam("SYS", "SYS", 101, _VERSION);
                        GENESIS.SYSTEM_SETTINGS.put(101, _VERSION);
                        //Reset the Genesis_Version, if New Version > Available Version
                        try {
                            // The versions compare part by part, so "1.3" is newer than "1.2.3".
                            // An empty version from the server also sets setting 891 back to "N",
                            // the same as a newer one.
                            if (GENESIS.NewerVersion(_VERSION, GENESIS.APP_VERSION) || _VERSION.isEmpty()) {
                                //Set Version Check Done to N.
                                Database.updateAppParam("SYS", "SYS", 891, "N");
                                GENESIS.SYSTEM_SETTINGS.put(891, "N");
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        // Only the success path fills slots 3 and 4, with the app and iOS links.
                        result.put(0, _CODE);
                        result.put(1, _MESSAGE);
                        result.put(2, _VERSION);
                        result.put(3, _APPSOURCE);
                        result.put(4, _IOSSOURCE);
                        //Get APP Messages.
                        if (jObj.get("RESULT") instanceof JsonArray) {
                            JsonArray jNoteArray = jObj.getAsJsonArray("RESULT");
                            for (int x = 0; x < jNoteArray.size(); x++) {
                                // getAsJsonObject throws when an element is not an object. That
                                // stops the loop part way through, after earlier notes are already
                                // saved, and reports X-0013.
                                JsonObject jNote = jNoteArray.get(x).getAsJsonObject();
                                if (jNote != null) {
                                    AppNote ap = JSONObjectConvert.JSON2APPNOTE(jNote);
                                    if (ap != null) {
                                        // The note is tied to the requested AppID rather than to
                                        // any id inside the note.
                                        ap.APPID = AppID;
                                        Database.updateAppNote(ap, false);
                                    }
                                }
                            }
                        }
                    } else if (!_MESSAGE.isEmpty()) {
                        // A non-zero code passes the server message through unchanged.
                        result.put(0, _CODE);
                        result.put(1, _MESSAGE);
                        result.put(2, "");
                    } else {
                        result.put(0, _CODE);
                        result.put(1, "[CLOUD] Failed To Get Error Description From Cloud!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    //Call server for App Notes.
    public void CheckVersionNotes(hubDB Database, String AppID, String TabletVersion, int LastLineNo) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            if (!AppID.isEmpty()) {
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("app_id", AppID);
                ParamData.put("app_ver", TabletVersion);
                // The last line number is sent as a decimal string.
                ParamData.put("last_lineno", String.valueOf(LastLineNo));
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/APP_NOTES",
                        ParamData, PostObj.toString());
                //Result Logic.
                if (jObj != null) {
                    //Instance Parameters.
                    String _CODE = Utils.JSON_String(jObj, "CODE");
                    //Result [0]
                    if (_CODE.equalsIgnoreCase("0")) {
                        // CODE is read again here and equals "0" on this path.
                        result.put(0, Utils.JSON_String(jObj, "CODE"));
                        result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                        //Get APP Messages.
                        if (jObj.get("RESULT") instanceof JsonArray) {
                            JsonArray jNoteArray = jObj.getAsJsonArray("RESULT");
                            for (int x = 0; x < jNoteArray.size(); x++) {
                                JsonObject jNote = jNoteArray.get(x).getAsJsonObject();
                                if (jNote != null) {
                                    AppNote ap = JSONObjectConvert.JSON2APPNOTE(jNote);
                                    if (ap != null) {
                                        ap.APPID = AppID;
                                        Database.updateAppNote(ap, false);
                                    }
                                }
                            }
                        }
                    } else {
                        //Check for Error from Json.
                        this.ErrorJson(jObj);
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
    }

    //Check Get Other Shops on Gen Chat.
    public SparseArray<String> CheckGenChatShops(hubDB Database, String LocalShopCode) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("shopcode", LocalShopCode);
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/GENCHAT_SHOPS_LINKS",
                    ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        // Each slot holds the key of the row saved at the same index. A slot stays
                        // null where the entry did not convert. Rows are saved before the clear
                        // call, so the clear keeps what was just written.
                        String[] RecordsToExempt = new String[jObjDataArray.size()];
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                genChatShop sp = JSONObjectConvert.JSON2GENCHAT_SHOP(jObjDataObject);
                                if (sp != null) {
                                    Database.updateGenChatShop(sp);
                                    // Shops are keyed by Code in the exempt list.
                                    RecordsToExempt[x] = sp.Code;
                                }
                            }
                        }
                        //Clear Settings Not Current.
                        Database.clearGenChatShops(RecordsToExempt);
                    }
                } else {
                    //Check for Error from Json.
                    return ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    //Get the device tokens of the shop.
    public SparseArray<String> CheckShopDevices(hubDB Database, String LocalShopCode) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("shopcode", LocalShopCode);
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/SHOPTOKENS",
                    ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        String[] RecordsToExempt = new String[jObjDataArray.size()];
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                vcAPPDevice vD = JSONObjectConvert.JSON2SHOP_TOKEN(jObjDataObject);
                                if (vD != null) {
                                    Database.updateAPPDevice(vD);
                                    // Devices are keyed by TOKEN, both for saving and for the
                                    // exempt list.
                                    RecordsToExempt[x] = vD.TOKEN;
                                }
                            }
                        }
                        //Clear Settings Not Current.
                        Database.clearAPPDevice(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                RecordsToExempt);
                    }
                } else {
                    //Check for Error from Json.
                    return ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

    //Update the Queue Server Settings.
    public void getSysRabbitMQMaster(hubDB Database) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/QUEUEMASTER",
                    ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        String[] RecordsToExempt = new String[jObjDataArray.size()];
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                SysRabbitMQMaster vD = JSONObjectConvert.JSON2SysRabbitMQMaster(jObjDataObject);
                                if (vD != null) {
                                    Database.updateSysRabbitMQMaster(vD);
                                    // Queue masters are keyed by CODE in the exempt list.
                                    RecordsToExempt[x] = vD.CODE;
                                }
                            }
                        }
                        //Clear Settings Not Current.
                        Database.clearSysRabbitMQMaster(RecordsToExempt);
                    }
                } else {
                    //Check for Error from Json.
                    ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
    }

    //Update the Sys Common Parameters for Apps. This will handle Overall Settings.
    public void getSysCommonParameters(hubDB Database) {
        //Sparse Object Logic.
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            //String Link
            String PostLogin = ServerURL + "V2/LOCAL-GET/COMMON-SYSPARAMTERS";
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject(PostLogin, ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        // All entries are collected first, then the local table is cleared and
                        // refilled. An empty RESULT array therefore wipes the local common
                        // parameters and inserts none.
                        List<CommonSysParams> SysCommons = new ArrayList<CommonSysParams>();
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                CommonSysParams comm = JSONObjectConvert.JSON2SYSCOMMONPARAM(jObjDataObject);
                                if (comm != null) {
                                    SysCommons.add(comm);
                                }
                            }
                        }
                        //Clear Local Settings, Insert New Ones.
                        Database.clearSysCommonParams();
                        Database.createSysCommonParameter(SysCommons);
                    }
                } else {
                    //Check for Error from Json.
                    ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
    }

    //Save the new app version to the app store.
    public SparseArray<String> UpdateVersion(String Version) {
        //Sparse Object Logic.
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            // X-APP is reported when either CURRENT_APPID or CURRENT_MODULE is empty, although
            // only the app id is sent.
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("code", GENESIS.CURRENT_APPID);
                ParamData.put("n_version", Version);
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                JSONObject jObj = web.HttpRequestJSON("https://api.appstore-cloud.example/V2/PUT-APPSTORE/SAVE_APP_VERSION",
                        ParamData, PostObj.toString());
                if (jObj != null) {
                    if (jObj.has("CODE")) {
                        //Process Data.
                        if (jObj.getString("CODE").equalsIgnoreCase("0")) {
                            // CODE is re-read and is always "0" on this path.
                            String CODE = jObj.getString("CODE");
                            String DESCRIPTION = jObj.getString("MESSAGE");
                            String STATUS = jObj.getString("STATUS");
                            String INSTANCE = jObj.getString("COMMENT");
                            result.put(0, CODE);
                            result.put(1, DESCRIPTION);
                            result.put(2, STATUS);
                            result.put(3, INSTANCE);
                        } else {
                            // The failure branch also requires MESSAGE, and an empty MESSAGE gets
                            // the generic cloud text instead.
                            String DESCRIPTION = jObj.getString("MESSAGE");
                            //Check if we have a DESCRIPTION.
                            if (!DESCRIPTION.isEmpty()) {
                                result.put(0, Utils.JSON_String(jObj, "CODE"));
                                result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                                result.put(2, "");
                            } else {
                                result.put(0, Utils.JSON_String(jObj, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Error Description From Cloud!!");
                                result.put(2, "");
                            }
                        }
                    } else {
                        //Check for Error from Json.
                        return ErrorJson(jObj);
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    public SparseArray<String> LoadParameters(hubDB db, String UserCode, String Comp, String Branch, ProgressListener progressListener) {

        SparseArray<String> Result=new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        try {

            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()){
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
                return Result;
            }

            String url= ServerURL +"V2/LOCAL-GET/PARAMETERS";
            ListMultimap<String, String> postDataParams = ArrayListMultimap.create();
            postDataParams.put("user",UserCode);
            postDataParams.put("co",Comp);
            postDataParams.put("branch",Branch);
            postDataParams=AddGlobalParams(postDataParams,false);
            //Send request to the server
            if(null!=progressListener){
                progressListener.onProgressMessage("Downloading Parameters...");
            }

            JSONObject mainObject=getMainPostObject();
            JsonObject jsonObject = web.HttpRequestJsonObject(url, postDataParams, mainObject.toString());
            if(jsonObject!=null){

                if(jsonObject.has("CODE")) {
                    if (Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0") ) {
                        Result.put(0, Utils.JSON_String(jsonObject,"CODE"));
                        Result.put(1, Utils.JSON_String(jsonObject,"MESSAGE"));
                        List<SysParameter> PList = new ArrayList<>();
                        List<SysAccess> AList = new ArrayList<>();

                        //SYS Parameters
                        if(!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                            try {
                                if (jsonObject.has("SYS_PARAM")) {
                                    JsonObject job = jsonObject.get("SYS_PARAM").getAsJsonObject();
                                    for (String key : job.keySet()) {
                                        SysParameter sysParameter = new SysParameter();

                                        sysParameter.CO = Comp;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "SYS";
                                        sysParameter.paramNO = Integer.parseInt(key);
                                        sysParameter.paramValue = job.get(key).getAsString();

                                        PList.add(sysParameter);
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }

                        try {
                            if(jsonObject.has("CO_PARAM")) {
                                JsonObject job = jsonObject.get("CO_PARAM").getAsJsonObject();
                                for(String key : job.keySet()) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = Comp;
                                    sysParameter.Branch = "";
                                    sysParameter.MODCODE = "";
                                    sysParameter.paramNO = Integer.parseInt(key);
                                    sysParameter.paramValue = job.get(key).getAsString();

                                    PList.add(sysParameter);
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        try {
                            if(jsonObject.has("BR_PARAM")) {
                                JsonObject job = jsonObject.get("BR_PARAM").getAsJsonObject();
                                for (String key : job.keySet()) {
                                    SysParameter sysParameter = new SysParameter();

                                    sysParameter.CO = Comp;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = "";
                                    sysParameter.paramNO = Integer.parseInt(key);
                                    sysParameter.paramValue = job.get(key).getAsString();

                                    PList.add(sysParameter);
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        try {
                            if(jsonObject.has("MOD_PARAM")) {
                                JsonObject job = jsonObject.get("MOD_PARAM").getAsJsonObject();
                                for (String key : job.keySet()) {
                                    SysParameter sysParameter = new SysParameter();

                                    sysParameter.CO = Comp;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = GENESIS.CURRENT_MODULE;
                                    sysParameter.paramNO = Integer.parseInt(key);
                                    sysParameter.paramValue = job.get(key).getAsString();

                                    PList.add(sysParameter);
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        //APP_PARAM
                        try {
                            if(jsonObject.has("APP_PARAM")) {
                                JsonObject job = jsonObject.get("APP_PARAM").getAsJsonObject();
                                for (String key : job.keySet()) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = Comp;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = "APP";
                                    sysParameter.paramNO = Integer.parseInt(key);
                                    sysParameter.paramValue = job.get(key).getAsString();
                                    PList.add(sysParameter);
                                }

                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        try {
                            if(!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                                if (jsonObject.has("DEB_PARAM")) {
                                    JsonObject job = jsonObject.get("DEB_PARAM").getAsJsonObject();
                                    for (String key : job.keySet()) {

                                        SysParameter sysParameter = new SysParameter();

                                        sysParameter.CO = Comp;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "DEB";
                                        sysParameter.paramNO = Integer.parseInt(key);
                                        sysParameter.paramValue = job.get(key).getAsString();

                                        PList.add(sysParameter);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        try {
                            if(jsonObject.has("USER_TIL_PARAM")) {
                                JsonObject job = jsonObject.get("USER_TIL_PARAM").getAsJsonObject();
                                for (String key : job.keySet()) {

                                    SysParameter sysParameter = new SysParameter();

                                    sysParameter.CO = Comp;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = "TIL";
                                    sysParameter.USERCODE = UserCode;
                                    sysParameter.paramNO = Integer.parseInt(key);
                                    sysParameter.paramValue = job.get(key).getAsString();

                                    PList.add(sysParameter);
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        if(jsonObject.has("MOD_ACCESS")) {
                            try {
                                JsonObject job = jsonObject.get("MOD_ACCESS").getAsJsonObject();
                                for (String key : job.keySet()) {
                                    SysAccess sysAccess = new SysAccess();

                                    sysAccess.CO = Comp;
                                    sysAccess.Branch = Branch;
                                    sysAccess.MODCODE = GENESIS.CURRENT_MODULE;
                                    sysAccess.USERCODE = UserCode;
                                    sysAccess.AccessNO = Integer.parseInt(key);
                                    sysAccess.AccessValue = job.get(key).getAsString();

                                    AList.add(sysAccess);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        try {
                            if(!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                                if (jsonObject.has("SYS_ACCESS")) {
                                    JsonObject job = jsonObject.get("SYS_ACCESS").getAsJsonObject();
                                    for (String key : job.keySet()) {

                                        SysAccess sysAccess = new SysAccess();

                                        sysAccess.CO = Comp;
                                        sysAccess.Branch = Branch;
                                        sysAccess.MODCODE = "SYS";
                                        sysAccess.USERCODE = UserCode;
                                        sysAccess.AccessNO = Integer.parseInt(key);
                                        sysAccess.AccessValue = job.get(key).getAsString();

                                        AList.add(sysAccess);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        try {
                            if(!GENESIS.CURRENT_MODULE.equalsIgnoreCase("TIL")) {
                                if (jsonObject.has("TIL_ACCESS")) {
                                    JsonObject job = jsonObject.get("TIL_ACCESS").getAsJsonObject();
                                    for (String key : job.keySet()) {

                                        SysAccess sysAccess = new SysAccess();

                                        sysAccess.CO = Comp;
                                        sysAccess.Branch = Branch;
                                        sysAccess.MODCODE = "TIL";
                                        sysAccess.USERCODE = UserCode;
                                        sysAccess.AccessNO = Integer.parseInt(key);
                                        sysAccess.AccessValue = job.get(key).getAsString();

                                        AList.add(sysAccess);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        try {
                            if(jsonObject.has("APP_ACCESS")) {
                                JsonObject job = jsonObject.get("APP_ACCESS").getAsJsonObject();
                                for (String key : job.keySet()) {

                                    SysAccess sysAccess = new SysAccess();

                                    sysAccess.CO = Comp;
                                    sysAccess.Branch = Branch;
                                    sysAccess.MODCODE = "APP";
                                    sysAccess.USERCODE = UserCode;
                                    sysAccess.AccessNO = Integer.parseInt(key);
                                    sysAccess.AccessValue = job.get(key).getAsString();

                                    AList.add(sysAccess);
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        db.clearSysParams(Comp);
                        db.clearSysUserParam(Comp, UserCode);
                        db.clearSysUserAccess(Comp, UserCode);
                        db.createSysParameter(PList);
                        db.createSysUserAccess(AList);
                        try {
                            if(jsonObject.has("SYSBRSHARE")) {
                                if(jsonObject.get("SYSBRSHARE") instanceof JsonArray) {
                                    JsonArray jsonArray=jsonObject.get("SYSBRSHARE").getAsJsonArray();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject job = jsonArray.get(i).getAsJsonObject();
                                        if(null!=job) {
                                            SYSBRSHARE sysbrshare=JSONObjectConvert.JSON2SYSBRSHARE(job);
                                            sysbrshare.CO=Comp;
                                            sysbrshare.BRANCH=Branch;
                                            db.updateSysBrShare(sysbrshare);
                                        }
                                    }
                                }
                            }else{
                                // No share setup from the server: share everything with the own branch
                                SYSBRSHARE sysbrshare = new SYSBRSHARE();
                                sysbrshare.CO = Comp;
                                sysbrshare.BRANCH = Branch;
                                sysbrshare.SHSTK = Branch;
                                sysbrshare.SHCRD = Branch;
                                sysbrshare.SHDEB = Branch;
                                sysbrshare.SHGLG = Branch;
                                sysbrshare.SHPUR = Branch;
                                sysbrshare.SHVIP = Branch;
                                db.updateSysBrShare(sysbrshare);
                            }
                        } catch (Exception exc) {
                            exc.fillInStackTrace();
                        }
                        try {
                            if(jsonObject.has("USER") && jsonObject.get("USER") instanceof JsonArray) {
                                JsonArray jsonArray=jsonObject.get("USER").getAsJsonArray();

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject job = jsonArray.get(i).getAsJsonObject();
                                    if(null!=job) {
                                        db.updateSysUser(JSONObjectConvert.JSON2USER(job));
                                    }
                                }
                            }
                        } catch (Exception exc) {
                            exc.fillInStackTrace();
                        }
                        try {
                            if(jsonObject.has("USERGROUP") && jsonObject.get("USERGROUP") instanceof JsonArray) {
                                JsonArray jsonArray=jsonObject.get("USERGROUP").getAsJsonArray();

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject job = jsonArray.get(i).getAsJsonObject();
                                    if(null!=job) {
                                        db.updateSysUserGroup(JSONObjectConvert.JSON2USERGROUP(job));
                                    }
                                }
                            }
                        } catch (Exception exc) {
                            exc.fillInStackTrace();
                        }
                        try {
                            if(jsonObject.has("CO") && jsonObject.get("CO") instanceof JsonArray) {
                                JsonArray jsonArray=jsonObject.get("CO").getAsJsonArray();

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject job = jsonArray.get(i).getAsJsonObject();
                                    if(null!=job) {
                                        db.updateSysCompany(JSONObjectConvert.JSON2COMPANY(job));
                                    }
                                }
                            }
                        } catch (Exception exc) {
                            exc.fillInStackTrace();
                        }
                        try {
                            if(jsonObject.has("BRANCH") && jsonObject.get("BRANCH") instanceof JsonArray) {
                                JsonArray jsonArray=jsonObject.get("BRANCH").getAsJsonArray();

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject job = jsonArray.get(i).getAsJsonObject();
                                    if(null!=job) {
                                        db.updateSysBranch(JSONObjectConvert.JSON2BRANCH(job));
                                    }
                                }
                            }
                        } catch (Exception exc) {
                            exc.fillInStackTrace();
                        }

                    } else {
                        if (!jsonObject.get("MESSAGE").getAsString().isEmpty()) {

                            Result.put(0, jsonObject.get("CODE").getAsString());
                            Result.put(1, jsonObject.get("MESSAGE").getAsString());
                            Result.put(2, "");
                        } else {
                            Result.put(0, jsonObject.get("CODE").getAsString());
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    }
                }else{
                    Result = ErrorJson(jsonObject);
                }
            }else{
                Result.put(0, "X-NULL");
                Result.put(1, "Sorry, Failed To Get Result From Server("+ServerURL+"V2/)!!"+FailedResultTips);
                Result.put(2, "");
            }
            if(null!=progressListener){
                progressListener.onProgressMessage("");
            }
        } catch (SSLException e) {
            Result.put(0, "X-SSL");
            Result.put(1, e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Result.put(2, "");
        } catch (Exception e) {
            Result.put(0, "X-0013");
            Result.put(1, e.getMessage());
            Result.put(2, "");

        }
        return Result;
    }

    public JSONObject GetSQLResult(String sqlStatement, String usercode) {
        ResetGlobals();
        String url = "";
        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }

                //Obtain Data
                url=ServerURL+"V2/LOCAL-GET/QUERY";
            ListMultimap<String, String> postDataParams = ArrayListMultimap.create();
            postDataParams.put("sql", sqlStatement);
            postDataParams.put("usercode", usercode);
            postDataParams=AddGlobalParams(postDataParams,false);
            //Send request to the server
            JSONObject mainObject=getMainPostObject();
            return web.HttpRequestJSON(url, postDataParams, mainObject.toString());
        }  catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }

    }

    public JsonObject GetSQLResultJson(String sqlStatement, String usercode) {
        JsonObject jsonObject=null;
        ResetGlobals();
        String url = "";
        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
                //Obtain Data
                url = ServerURL + "V2/LOCAL-GET/QUERY";
            ListMultimap<String, String> postDataParams = ArrayListMultimap.create();
            postDataParams.put("sql", sqlStatement);
            postDataParams.put("usercode", usercode);
            postDataParams=AddGlobalParams(postDataParams,false);
            //Send request to the server
            JSONObject mainObject=getMainPostObject();

            jsonObject = web.HttpRequestJsonObject(url, postDataParams, mainObject.toString());
        }  catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return jsonObject;
    }

    public JsonObject GetSQLResultJsonBody (String sqlStatement, String usercode) {
        JsonObject jsonObject=null;
        ResetGlobals();
        String url = "";
        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
                //Obtain Data
                url = ServerURL + "V2/LOCAL-GET/QUERY";
            ListMultimap<String, String> postDataParams = ArrayListMultimap.create();
            postDataParams.put("usercode", usercode);
            postDataParams=AddGlobalParams(postDataParams,false);
            JSONObject mainObject=getMainPostObject();
            // The query travels in the request body instead of the parameters
            mainObject.put("query",sqlStatement);
            //Send request to the server
            jsonObject = web.HttpRequestJsonObject(url, postDataParams, mainObject.toString());
        }  catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return jsonObject;
    }

    /*END - GLOBALS*/

    public interface ProgressListener {
        /**
         * Called synchronously from WebUserSignIn, on whatever thread runs it, before the request
         * is sent.
         */
        void onProgressMessage(String message);
    }

    public JsonObject GetSQLResultJsonBody(AppProfile pProfile, String pQuery, String pUserCode) {
        ResetGlobals();
        try {
            if (pProfile != null && pProfile.ServerCode != null && !pProfile.ServerCode.isEmpty()) {
                if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                    String cBaseUrl = pProfile.ServerProtocol + pProfile.ServerHost + "/";
                    String cHost = pProfile.ServerHost;
                    JSONObject outerJson = getMainPostObject();

                    // connection details of the profile's primary database
                    JSONObject dbJson = new JSONObject();
                    dbJson.put("db_host", pProfile.Primary_DB_HOST);
                    dbJson.put("db_port", pProfile.Primary_DB_PORT);
                    dbJson.put("db_name", pProfile.Primary_DB_NAME);
                    dbJson.put("db_user", pProfile.Primary_DB_USER);
                    dbJson.put("db_pwd", pProfile.Primary_DB_PWD);
                    outerJson.put("db", dbJson);

                    String cUrl = cBaseUrl + "V2/LOCAL-GET/QUERY";

                    ListMultimap<String, String> params = ArrayListMultimap.create();
                    params.put("usercode", pUserCode);

                    params = AddGlobalParams(params, false);
                    outerJson.put("query", pQuery);
                    return web.HttpRequestJsonObject(pProfile, cUrl, params, outerJson.toString());
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
                    return null;
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Invalid App Profile").append("</b>");
                return JsonParser.parseString("{\"CODE\": \"13.4\",\"MESSAGE\": \"Invalid App Profile\"}").getAsJsonObject();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }

    public void ExecuteSQLResult(String pSql, String pUserCode) {
        ResetGlobals();
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String cUrl = ServerURL + "V2/LOCAL-PUT/QUERY";

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("sql", pSql);
                params.put("usercode", pUserCode);

                params = AddGlobalParams(params, false);
                JSONObject outerJson = getMainPostObject();

                web.HttpRequestJSON(cUrl, params, outerJson.toString());
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
    }

    public  SparseArray<String> SavePOSDeviceTxans(STKEnquiryHistory pHistory){
        SparseArray<String> result = new SparseArray<String>();
        String sCODE = "X-000", sMESSAGE = "Failed To Connect";
        result.put(0, sCODE);
        result.put(1, sMESSAGE);
        result.put(2, "");
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {
                String cUrl = ServerURL + "V2/LOCAL-PUT/SAVE_POSDEVICETXANS";

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("stkbranch", GENESIS.SHARE_BRANCH.SHSTK);

                params.put("txtp", pHistory.TXTP);
                params.put("stockcode", pHistory.STOCKCODE);
                params.put("linkcode", pHistory.LINKCODE);
                params.put("pricecode", pHistory.PriceCode);
                params.put("account", pHistory.Account);
                params.put("desc1", pHistory.Description1);
                params.put("desc2", pHistory.Description2);
                params.put("dtouser", pHistory.DTOUSER);
                params.put("text1", pHistory.TEXT1);
                params.put("text2", pHistory.TEXT2);
                params.put("text3", pHistory.TEXT3);
                params.put("text4", pHistory.TEXT4);
                params.put("text5", pHistory.TEXT5);
                params.put("value1", String.valueOf(pHistory.VALUE1));
                params.put("value2", String.valueOf(pHistory.VALUE2));
                params.put("value3", String.valueOf(pHistory.VALUE3));
                params.put("value4", String.valueOf(pHistory.VALUE4));
                params.put("value5", String.valueOf(pHistory.VALUE5));

                params = AddGlobalParams(params, false);
                JSONObject outerJson = getMainPostObject();

                JSONObject jso = web.HttpRequestJSON(cUrl, params, outerJson.toString());
                if (jso != null) {
                    if (jso.getString("CODE").equalsIgnoreCase("0")) {
                        sCODE = Utils.JSON_String(jso, "CODE");
                        sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                        result.put(0, sCODE);
                        result.put(1, sMESSAGE);

                        return result;
                    } else {
                        if (!jso.getString("MESSAGE").isEmpty()) {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        } else {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = "[CLOUD] Failed To Get Message!!";

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    sCODE = "X-NULL";
                    sMESSAGE = "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips;

                    result.put(0, sCODE);
                    result.put(1, sMESSAGE);
                    result.put(2, "");

                    return result;
                }
            } else {
                sCODE = "X-APP";
                sMESSAGE = "Sorry, AppID is Missing!!";

                result.put(0, sCODE);
                result.put(1, sMESSAGE);
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            sCODE = "X-0013";
            sMESSAGE = e.getMessage();

            result.put(0, sCODE);
            result.put(1, sMESSAGE);
            result.put(2, "");

            return result;
        }
    }

    public SparseArray<String> SaveSysAudits(List<SysAudit> pList) {
        SparseArray<String> result = new SparseArray<String>();
        String sCODE = "X-000", sMESSAGE = "Failed To Connect";
        result.put(0, sCODE);
        result.put(1, sMESSAGE);
        result.put(2, ""); // values
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {
                String cUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSAUDIT";

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("stkbranch", GENESIS.SHARE_BRANCH.SHSTK);

                params = AddGlobalParams(params, false);
                JSONObject outerJson = getMainPostObject();

                JSONArray masters = new JSONArray();
                for (SysAudit tmp : pList) {
                    masters.put(Utils.getJSON(tmp));
                }
                outerJson.put("masters", masters);
                JSONObject jso = web.HttpRequestJSON(cUrl, params, outerJson.toString());
                if (jso != null) {
                    if (jso.getString("CODE").equalsIgnoreCase("0")) {
                        sCODE = Utils.JSON_String(jso, "CODE");
                        sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                        result.put(0, sCODE);
                        result.put(1, sMESSAGE);

                        return result;
                    } else {
                        if (!jso.getString("MESSAGE").isEmpty()) {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        } else {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = "[CLOUD] Failed To Get Message!!";

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    sCODE = "X-NULL";
                    sMESSAGE = "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips;

                    result.put(0, sCODE);
                    result.put(1, sMESSAGE);
                    result.put(2, ""); // values

                    return result;
                }
            } else {
                sCODE = "X-APP";
                sMESSAGE = "Sorry, AppID is Missing!!";

                result.put(0, sCODE);
                result.put(1, sMESSAGE);
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            sCODE = "X-0013";
            sMESSAGE = e.getMessage();

            result.put(0, sCODE);
            result.put(1, sMESSAGE);
            result.put(2, "");

            return result;
        }
    }

    public SparseArray<String> SaveSvrTrig(List<SvrTrig> pList) {
        SparseArray<String> result = new SparseArray<String>();
        String sCODE = "X-000", sMESSAGE = "Failed To Connect";

        result.put(0, sCODE);
        result.put(1, sMESSAGE);
        result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {
                String cUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SVRTRIG";

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("stkbranch", GENESIS.SHARE_BRANCH.SHSTK);

                params = AddGlobalParams(params, false);
                JSONObject outerJson = getMainPostObject();

                JSONArray masters = new JSONArray();
                for (SvrTrig tmp : pList) {
                    masters.put(Utils.getJSON(tmp));
                }
                outerJson.put("masters", masters);
                JSONObject jso = web.HttpRequestJSON(cUrl, params, outerJson.toString());
                if (jso != null) {
                    if (jso.getString("CODE").equalsIgnoreCase("0")) {
                        sCODE = Utils.JSON_String(jso, "CODE");
                        sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                        result.put(0, sCODE);
                        result.put(1, sMESSAGE);

                        return result;
                    } else {
                        if (!jso.getString("MESSAGE").isEmpty()) {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        } else {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = "[CLOUD] Failed To Get Message!!";

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    sCODE = "X-NULL";
                    sMESSAGE = "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips;

                    result.put(0, sCODE);
                    result.put(1, sMESSAGE);
                    result.put(2, ""); // values

                    return result;
                }
            } else {
                sCODE = "X-APP";
                sMESSAGE = "Sorry, AppID is Missing!!";

                result.put(0, sCODE);
                result.put(1, sMESSAGE);
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            sCODE = "X-0013";
            sMESSAGE = e.getMessage();

            result.put(0, sCODE);
            result.put(1, sMESSAGE);
            result.put(2, "");

            return result;
        }
    }

    public SparseArray<String> SaveSysAudit(SysAudit pMaster) {
        SparseArray<String> result = new SparseArray<String>();
        String sCODE = "X-000", sMESSAGE = "Failed To Connect";

        result.put(0, sCODE);
        result.put(1, sMESSAGE);
        result.put(2, "");

        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {
                String cUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSAUDIT";

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("stkbranch", GENESIS.SHARE_BRANCH.SHSTK);

                params = AddGlobalParams(params, false);
                JSONObject outerJson = getMainPostObject();

                JSONArray masters = new JSONArray();
                masters.put(Utils.getJSON(pMaster));
                outerJson.put("masters", masters);
                JSONObject jso = web.HttpRequestJSON(cUrl, params, outerJson.toString());
                if (jso != null) {
                    if (jso.getString("CODE").equalsIgnoreCase("0")) {
                        sCODE = Utils.JSON_String(jso, "CODE");
                        sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                        result.put(0, sCODE);
                        result.put(1, sMESSAGE);

                        return result;
                    } else {
                        if (!jso.getString("MESSAGE").isEmpty()) {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = Utils.JSON_String(jso, "MESSAGE");

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        } else {
                            sCODE = Utils.JSON_String(jso, "CODE");
                            sMESSAGE = "[CLOUD] Failed To Get Message!!";

                            result.put(0, sCODE);
                            result.put(1, sMESSAGE);
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    sCODE = "X-NULL";
                    sMESSAGE = "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips;

                    result.put(0, sCODE);
                    result.put(1, sMESSAGE);
                    result.put(2, ""); // values

                    return result;
                }
            } else {
                sCODE = "X-APP";
                sMESSAGE = "Sorry, AppID is Missing!!";

                result.put(0, sCODE);
                result.put(1, sMESSAGE);
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            sCODE = "X-0013";
            sMESSAGE = e.getMessage();

            result.put(0, sCODE);
            result.put(1, sMESSAGE);
            result.put(2, "");

            return result;
        }
    }

    public String GENERATE_NUMBER(hubDB hubDB, String CO, String Branch, String Modules, String TxTp) {
        String Number = "";
        ErrorMessage = new StringBuilder();
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String cUrl = ServerURL + "V2/LOCAL-PUT/GENERATE_NUMBER";

                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("mod", Modules);
                params.put("txtp", TxTp);

                params = AddGlobalParams(params, false);

                JSONObject outerJson = getMainPostObject();
                JSONObject jso = web.HttpRequestJSON(cUrl, params, outerJson.toString());
                if (jso != null) {
                    if (jso.getString("CODE").equalsIgnoreCase("0")) {
                        Number = Utils.JSON_String(jso, "NUMBER");

                        SysNumbers masters = new SysNumbers();
                        masters.ModCode = Modules;
                        masters.TxTp = TxTp;
                        masters.CO = CO;
                        masters.Branch = Branch;
                        masters.Number = Utils.String2Int(Number);
                        masters.FieldCode = "";
                        hubDB.updateNumber(masters);

                        return Number;
                    } else {
                        if (!jso.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jso.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jso.getString("MESSAGE")).append("</b>");
                            return "";
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jso.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                            return "";
                        }
                    }
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return "";
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
                return "";
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Number;
    }

    public String GENERATE_NUMBER(hubDB _db, String CO, String Branch, String TxTP, String Prefix, String PeriodCode, float Amount) {
        String mNumber= "";
        // ErrorMessage is replaced on every call, so callers must read it before the next call. An
        // empty return signals failure.
        ErrorMessage= new StringBuilder();
        try {
            if(GENESIS.CURRENT_APPID.isEmpty()|| GENESIS.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return"";
            }
            Date cDate= new Date();

            String mTxTP= TxTP;
            String cTxTP="POSCSR";
            String crTxTP="POSCSH";
            // With param 78 set to "Y", the POSASL and POSART types share the POSCSH and POSCSR
            // sequences.
            if(Utils.Number_Map_String(GENESIS.BR_Param, 78).equalsIgnoreCase("Y")){
                if(TxTP.equalsIgnoreCase("POSCSH")||TxTP.equalsIgnoreCase("POSASL")){
                    mTxTP= crTxTP;
                }
                if(TxTP.equalsIgnoreCase("POSCSR")||TxTP.equalsIgnoreCase("POSART")){
                    mTxTP= cTxTP;
                }
            }
            // This block tests the original TxTP rather than mTxTP, so its result replaces the
            // mapping above. Within each case the later check wins: a zero Amount picks the
            // zero-amount type, but a non-empty param 77 equal to PeriodCode restores the normal
            // type.
            if(Utils.Number_Map_String(GENESIS.BR_Param, 76).equalsIgnoreCase("Y")){
                if(TxTP.equalsIgnoreCase("POSCSH")){
                    if(Amount==0){
                        mTxTP= "POSCCS";
                    }
                    if(!Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                        mTxTP= "POSCSH";
                    }
                }
                // POSASL and POSART get remapped here only on a period match, and they go to the
                // combined types even when param 78 is not "Y".
                if(TxTP.equalsIgnoreCase("POSASL") && !Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                    mTxTP= crTxTP;
                }
                if(TxTP.equalsIgnoreCase("POSCSR")){
                    if(Amount==0){
                        mTxTP= "POSCCR";
                    }
                    if(!Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                        mTxTP= "POSCSR";
                    }
                }
                if(TxTP.equalsIgnoreCase("POSART") && !Utils.Number_Map_String(GENESIS.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GENESIS.BR_Param, 77).equalsIgnoreCase(PeriodCode)){
                    mTxTP= cTxTP;
                }
            }
            // mTxTP must hold at least three characters, or substring throws and the catch reports
            // X-0013. For example, "POSCCS" gives module "POS".
            String mModCode= mTxTP.substring(0, 3);

            String url=ServerURL+ "V2/LOCAL-PUT/GENERATE_NUMBER";
            ListMultimap<String, String> killPair = ArrayListMultimap.create();
            killPair.put("mod",mModCode );
            killPair.put("txtp",mTxTP );
            ListMultimap<String, String> GlobalPair =AddGlobalParams(killPair,false);
            JSONObject PostObj= getMainPostObject();

            JSONObject jsonObject= web.HttpRequestJSON(url,GlobalPair, PostObj.toString());
            if(jsonObject==null){
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                return"";
            }
            // A reply without CODE makes getString throw, and the catch reports it as X-0013.
            if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                mNumber= Utils.JSON_String(jsonObject,"NUMBER");
                SysNumbers mNum= new SysNumbers();
                mNum.ModCode= mModCode;
                mNum.TxTp= mTxTP;
                mNum.CO= CO;
                mNum.Branch= Branch;
                mNum.Number= Utils.String2Int(mNumber);
                mNum.FieldCode="";
                // The local counter stores the bare numeric part before any prefix or suffix is
                // added. A non-numeric NUMBER goes through String2Int.
                _db.updateNumber(mNum);
                // The prefix is added unless param 62 is exactly "N", so an empty param still adds
                // it.
                if(!Utils.Number_Map_String(GENESIS.BR_Param, 62).equalsIgnoreCase("N")){
                    mNumber= Prefix+ mNumber;
                }
                // Suffixes follow the prefix. For example, with Prefix "INV", number "105", and
                // param 70 "Y", the result is "INV105" followed by the formatted year. With "T",
                // the trimmed prefix is appended and then the APFormat date.
                if(!Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("N")){
                    if(Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("T")){
                        mNumber= mNumber+ Prefix.trim();
                    }
                    if(Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("Y")){
                        mNumber= mNumber+ GENESIS.yearFormat.format(cDate);
                    }
                    if(Utils.Number_Map_String(GENESIS.BR_Param, 70).equalsIgnoreCase("T")){
                        mNumber= mNumber+ GENESIS.APFormat.format(cDate);
                    }
                }
            }else{
                if(!jsonObject.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // This is empty on every failure path, and ErrorMessage then holds HTML-formatted CODE and
        // MESSAGE lines.
        return mNumber;
    }

    /**
     * Result key 0 holds the code ("0" on success), key 1 the message, and key 2 an extra field
     * that is always empty here. The defaults X-000 and "Failed To Connect" remain if nothing
     * overwrites them.
     */
    public SparseArray<String> UpdateSysNumber(hubDB _db, String CO, String Branch, String ModCode, String TxTP, long number) {
        SparseArray<String> result= new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try{
            if(GENESIS.CURRENT_APPID.isEmpty()|| GENESIS.CURRENT_MODULE.isEmpty()){
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
            String url=ServerURL+ "V2/LOCAL-PUT/UPDATE_SYSNUMBER";
            ListMultimap<String, String> killPair = ArrayListMultimap.create();
            killPair.put("mod",ModCode );
            killPair.put("txtp",TxTP );
            killPair.put("number",String.valueOf(number) );
            killPair.put("co",CO );
            killPair.put("branch",Branch );
            ListMultimap<String, String> GlobalPair =AddGlobalParams(killPair,false);
            JSONObject PostObj= getMainPostObject();
            JSONObject jsonObject= web.HttpRequestJSON(url,GlobalPair, PostObj.toString());
            if(jsonObject==null){
                result.put(0,"X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server(" +ServerURL + "V2/)!!"+FailedResultTips);
                result.put(2,"");
            }else{
                if(jsonObject.has("CODE")){
                    if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                        result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        result.put(2,"");

                        SysNumbers mNumbers= new SysNumbers();
                        mNumbers.ModCode= ModCode;
                        mNumbers.TxTp= TxTP;
                        mNumbers.CO= CO;
                        mNumbers.Branch= Branch;
                        mNumbers.Number= Utils.JSON_Int(jsonObject,"NUMBER");
                        mNumbers.FieldCode="";

                        // The local counter moves only when the server's number is greater than
                        // the one sent, so it never goes backwards.
                        if(mNumbers.Number> number){
                            _db.updateNumber(mNumbers);
                        }
                        String mNum= String.valueOf(number);
                        // The trigger carries the requested number, not the one the server
                        // returned.
                        UpdatePostServerTrigger(true,CO,Branch,"SYSNUMBER","UPDATE","Update System Number","",ModCode,TxTP,mNum,"","");
                    }else{
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        }else{
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                        }
                        result.put(2,"");
                    }
                }else{
                    // Replies without CODE are handled entirely by ErrorJson, which replaces the
                    // whole result.
                    result=ErrorJson(jsonObject);
                }
            }
        }catch (SSLException ex){
            result.put(0,"X-SSL");
            result.put(1,ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2,"");
        }catch (Throwable ex){
            result.put(0,"X-0013");
            result.put(1,ex.getMessage());
            result.put(2,"");
        }
        return result;
    }

    /**
     * This overload pulls server counters for several modules and raises any local ones that are
     * behind.
     */
    public SparseArray<String> UpdateSysNumber(hubDB _db, String CO, String Branch, String[] ModCode) {
        SparseArray<String> result= new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try{
            if(GENESIS.CURRENT_APPID.isEmpty()|| GENESIS.CURRENT_MODULE.isEmpty()){
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
            String url=ServerURL+ "V2/LOCAL-GET/SYSNUMBERS";
            ListMultimap<String, String> killPair = ArrayListMultimap.create();
            for(String mMod: ModCode){
                // The multimap keeps repeated "mod[]" keys in order, so each module is sent as its
                // own value, and duplicates are sent twice.
                killPair.put("mod[]",mMod );
            }
            killPair.put("co",CO );
            killPair.put("branch",Branch );
            ListMultimap<String, String> GlobalPair =AddGlobalParams(killPair,false);
            JSONObject PostObj= getMainPostObject();
            JSONObject jsonObject= web.HttpRequestJSON(url,GlobalPair, PostObj.toString());
            if(jsonObject==null){
                result.put(0,"X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server(" +ServerURL + "V2/)!!"+FailedResultTips);
                result.put(2,"");
            }else{
                if(jsonObject.has("CODE")){
                    // On success, key 2 keeps its default empty value.
                    if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                        result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        List<SysNumbers> mNumbers= new ArrayList<>();
                        // A missing or non-array RESULT still counts as success, with nothing
                        // updated.
                        if (jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            JSONObject JSON_NUM;
                            SysNumbers SysNum;
                            for (int pos = 0; pos < jsonArray.length(); pos++) {
                                JSON_NUM =jsonArray.getJSONObject(pos);
                                if (JSON_NUM != null) {
                                    SysNum= JSONObjectConvert.JSON2NUMBERS(JSON_NUM);
                                    // Entries that JSON2NUMBERS cannot convert are skipped, not
                                    // reported.
                                    if(SysNum!= null){
                                        mNumbers.add(SysNum);
                                    }
                                }
                            }
                        }
                        SysNumbers Number;
                        for(SysNumbers mNum: mNumbers){
                            Number= _db.getNumber(mNum.TxTp,mNum.ModCode,mNum.CO,mNum.Branch);
                            // Each local counter is raised only when the server's number is
                            // higher, never lowered.
                            if(mNum.Number> Number.Number){
                                _db.updateNumber(mNum);
                            }
                        }
                    }else{
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                        }else{
                            result.put(0,Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                        }
                        result.put(2,"");
                    }
                }else{
                    result=ErrorJson(jsonObject);
                }
            }
        }catch (SSLException ex){
            result.put(0,"X-SSL");
            result.put(1,ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2,"");
        }catch (Throwable ex){
            result.put(0,"X-0013");
            result.put(1,ex.getMessage());
            result.put(2,"");
        }
        return result;
    }

    public SparseArray<String> UpdateDebtor(List<DEBMaster> debs) {
        // Result slots: key 0 is a code (the server's CODE, or an X- value for local failures),
        // key 1 is a message, and key 2 is always "" in this method. Every path below overwrites
        // keys 0 and 1, so these defaults only fix the shape.
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0, "X-000");
        Res.put(1, "Failed To Connect");
        Res.put(2, "");
        try {
            // This check sits inside the try, so a null CURRENT_APPID or CURRENT_MODULE is
            // reported as X-0013 rather than X-APP.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            // ServerURL is concatenated without a separator, so it must already end in "/" for the
            // path to form correctly.
            String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            // The multimap returned by AddGlobalParams is the one that gets sent, so keep the
            // reassignment.
            post_params = AddGlobalParams(post_params, false);
            JSONObject post_profile = getMainPostObject();
            JSONArray array_debs = new JSONArray();
            // A null list throws here and is reported as X-0013. An empty list still posts an
            // empty "masters" array and fires no triggers.
            for (DEBMaster deb : debs) {
                array_debs.put(Utils.getJSON(deb));
            }
            post_profile.put("masters", array_debs);
            JSONObject Result = web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    // Success is decided on the string form of CODE, ignoring case. Any other code
                    // is passed back to the caller unchanged in key 0.
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        for (DEBMaster deb : debs) {
                            // Triggers run only after the server answers CODE "0", one per record.
                            // If one of them throws, the Throwable catch replaces the "0" result
                            // with X-0013, even though the server has already accepted the batch.
                            UpdatePostServerTrigger(true, deb.CO, deb.Branch, "DEBTOR", "UPDATE", "Update Debtor", "", deb.Account, deb.Name, "", "", "");
                        }
                    }else{
                        // getString throws JSONException when MESSAGE is absent, so such a reply
                        // ends up in the Throwable catch as X-0013. A present but empty MESSAGE
                        // gets the [CLOUD] placeholder instead.
                        if (!Result.getString("MESSAGE").isEmpty()){
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2, "");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2, "");
                        }
                    }
                }else{
                    // A reply without CODE is handed to ErrorJson, and its array is returned
                    // as-is, bypassing the defaults set above.
                    return ErrorJson(Result);
                }
            }else{
                // A null reply means no JSON came back. The message names ServerURL plus "V2/" and
                // appends whatever FailedResultTips holds at this moment.
                Res.put(0, "X-NULL");
                Res.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                Res.put(2,"");
            }
        }catch (SSLException e) {
            Res.put(0, "X-SSL");
            // The hint text contains HTML tags and suggests switching between http and https.
            Res.put(1, e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2, "");
        }catch (Throwable e){
            Res.put(0, "X-0013");
            Res.put(1, e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateCreditor(List<CRDMaster> crds) {
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0, "X-000");
        Res.put(1, "Failed To Connect");
        Res.put(2, "");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_CRDMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            post_params = AddGlobalParams(post_params, false);
            JSONObject post_profile = getMainPostObject();
            JSONArray array_crds = new JSONArray();
            for (CRDMaster crd : crds) {
                array_crds.put(Utils.getJSON(crd));
            }
            post_profile.put("masters", array_crds);
            JSONObject Result = web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        for (CRDMaster crd : crds) {
                            UpdatePostServerTrigger(true, crd.CO, crd.Branch, "CREDITOR", "UPDATE", "Update Creditor", "", crd.Account, crd.Name, "", "", "");
                        }
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()) {
                            Res.put(0, Utils.JSON_String(Result,"CODE"));
                            Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2, "");
                        }else{
                            Res.put(0, Utils.JSON_String(Result,"CODE"));
                            Res.put(1, "[CLOUD] Failed To Get Message!!");
                            Res.put(2, "");
                        }
                    }
                }else {
                    return ErrorJson(Result);
                }
            }else{
                Res.put(0, "X-NULL");
                Res.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                Res.put(2,"");
            }
        }catch (SSLException e) {
            Res.put(0, "X-SSL");
            Res.put(1, e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2, "");
        }catch (Throwable e){
            Res.put(0, "X-0013");
            Res.put(1, e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateDebtor(String CO, String Branch, DEBMaster debMaster, DEBBalance balances, List<DEBTxan> txans) {
        String URL = "";
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0,"X-000");
        Res.put(1,"Failed To Connect");
        Res.put(2,"");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            // These overloads go through GENESIS.connection, not this instance. So ServerURL, web,
            // FailedResultTips and the trigger all come from the global connection, whichever
            // object the method is called on.
            URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            // Unlike the list overload, which sends no co or branch parameters, this one puts them
            // into the map before AddGlobalParams receives it.
            post_params.put("co", CO);
            post_params.put("branch", Branch);
            post_params = GENESIS.connection.AddGlobalParams(post_params, false);
            JSONObject post_profile = GENESIS.connection.getMainPostObject();
            // This uses the same endpoint as the list overload, but the body carries a single
            // "master" plus "master_balance" and "txans" instead of a "masters" array.
            post_profile.put("master", Utils.getJSON(debMaster));
            post_profile.put("master_balance", Utils.getJSON(balances));
            JSONArray array_txans = new JSONArray();
            for (DEBTxan txan : txans) {
                array_txans.put(Utils.getJSON(txan));
            }
            post_profile.put("txans", array_txans);
            JSONObject Result = GENESIS.connection.web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        // Unlike the list overload, the trigger here gets an empty name, so only
                        // the account identifies the record.
                        GENESIS.connection.UpdatePostServerTrigger(true, CO, Branch, "DEBTOR", "UPDATE", "Update Debtor Master", "", debMaster.Account, "", "", "", "");
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()){
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2,"");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2,"");
                        }
                    }
                }else{
                    return GENESIS.connection.ErrorJson(Result);
                }
            }else{
                Res.put(0,"X-NULL");
                Res.put(1,"Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                Res.put(2,"");
            }
        } catch (SSLException e) {
            Res.put(0,"X-SSL");
            Res.put(1,e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2,"");
        }catch (Throwable e){
            Res.put(0,"X-0013");
            Res.put(1,e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateCreditor(String CO, String Branch, CRDMaster crdMaster, CRDBalance crdBalances, List<CRDTxan> crdTxans) {
        String URL = "";
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0,"X-000");
        Res.put(1,"Failed To Connect");
        Res.put(2,"");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_CRDMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            post_params.put("co", CO);
            post_params.put("branch", Branch);
            post_params = GENESIS.connection.AddGlobalParams(post_params, false);
            JSONObject post_profile = GENESIS.connection.getMainPostObject();
            post_profile.put("master", Utils.getJSON(crdMaster));
            post_profile.put("master_balance", Utils.getJSON(crdBalances));
            JSONArray array_txans = new JSONArray();
            for (CRDTxan txan : crdTxans) {
                array_txans.put(Utils.getJSON(txan));
            }
            post_profile.put("txans", array_txans);
            JSONObject Result = GENESIS.connection.web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        GENESIS.connection.UpdatePostServerTrigger(true, CO, Branch, "CREDITOR", "UPDATE", "Update Creditor Master", "", crdMaster.Account, "", "", "", "");
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()){
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2,"");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2,"");
                        }
                    }
                }else{
                    return GENESIS.connection.ErrorJson(Result);
                }
            }else{
                Res.put(0,"X-NULL");
                Res.put(1,"Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                Res.put(2,"");
            }
        } catch (SSLException e) {
            Res.put(0,"X-SSL");
            Res.put(1,e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2,"");
        }catch (Throwable e){
            Res.put(0,"X-0013");
            Res.put(1,e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateDebtorContacts(String CO, String Branch, String Account, List<DEBContact> contacts) {
        String URL = "";
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0,"X-000");
        Res.put(1,"Failed To Connect");
        Res.put(2,"");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBCONTACTS";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            post_params.put("co", CO);
            post_params.put("branch", Branch);
            post_params.put("account", Account);
            post_params = GENESIS.connection.AddGlobalParams(post_params, false);
            JSONObject post_profile = GENESIS.connection.getMainPostObject();
            JSONArray array_contacts = new JSONArray();
            for (DEBContact contact : contacts) {
                array_contacts.put(Utils.getJSON(contact));
            }
            // Contacts are posted under "masters", with the account sent as a request parameter
            // rather than in the body.
            post_profile.put("masters", array_contacts);
            JSONObject Result = GENESIS.connection.web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        // One trigger covers the whole contact list, however many contacts were
                        // sent, including none.
                        GENESIS.connection.UpdatePostServerTrigger(true, CO, Branch, "DEBCONTACT", "UPDATE", "Update Debtor Contacts", "", Account, "", "", "", "");
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()) {
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2,"");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2,"");
                        }
                    }
                }else{
                    return GENESIS.connection.ErrorJson(Result);
                }
            }else{
                Res.put(0,"X-NULL");
                Res.put(1,"Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                Res.put(2,"");
            }
        } catch (SSLException e) {
            Res.put(0,"X-SSL");
            Res.put(1,e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2,"");
        }catch (Throwable e){
            Res.put(0,"X-0013");
            Res.put(1,e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    /**
     * Saves the contact list of one creditor account. On success it records a CRDCONTACT trigger
     * keyed by that account.
     */
    public SparseArray<String> UpdateCreditorContacts(String company,String branch,String creditor_account,List<CRDContact> items) {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        // Slot 2 is never set on the success path, so this empty string is what a successful call
        // returns there.
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            // This runs before any request is built. With no app ID or module, nothing is sent and
            // no trigger fires.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_CRDCONTACTS";
            // Company, branch and account travel as request parameters, while the contacts go in
            // the JSON body under "masters".
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms.put("account", creditor_account);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();
            JSONArray array = new JSONArray();

            // An empty list still sends a request, carrying an empty array. A null list throws
            // here and comes back as X-0013.
            for (CRDContact t : items) array.put(Utils.getJSON(t));
            TxtParams.put("masters", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            // A null result means no JSON came back. The message names the base URL so the user
            // can see which server was tried.
            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            // A reply without CODE is not in the expected shape, so ErrorJson turns it into the
            // result instead.
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    // getString throws JSONException when MESSAGE is absent. That ends in the
                    // X-0013 branch, not in the fallback text below.
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));

                // This is only reached after the server reported success, so a rejected save
                // leaves no trigger. Anything thrown from here on is caught below and reported as
                // X-0013, even though the server already kept the data.
                GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"CRDCONTACT","UPDATE",
                                                          "Update Creditor Contacts" , "",creditor_account, "", "", "", "");


                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            // This catch has to stay ahead of the Throwable one, because Java rejects a subclass
            // catch placed after its superclass. The message carries HTML tags, so it is meant for
            // a view that renders markup.
            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            // getMessage() may be null, in which case slot 1 holds null instead of text.
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Sends one VIP member together with its transactions. The member goes under "master" and the
     * transactions under "txans". On success a VIP trigger keyed by the member's VIPNo is
     * recorded.
     */
    public SparseArray<String> UpdateVIPMember(String company,String branch,VIPMember vip_master,List<VIPTxan> transactions) {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_VIPMEMBER";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();
            TxtParams.put("master", Utils.getJSON(vip_master));
            JSONArray array = new JSONArray();

            // With no transactions the member is still sent, along with an empty "txans" array.
            for (VIPTxan t : transactions) array.put(Utils.getJSON(t));
            TxtParams.put("txans", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                // VIPNo is passed to the trigger as text, so a member number of 1024 is recorded
                // as "1024".
                GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"VIP","UPDATE",
                                            "Update VIP Master" , "",String.valueOf(vip_master.VIPNo), "", "", "", "");

                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Posts the GL transactions for one trace number. The trace is sent as a text parameter, so a
     * gl_trace of 42 goes out as "42". The same text is reused as the trigger key on success.
     */
    public SparseArray<String> PostGL(String company,String branch,int gl_trace,List<GLGAccTxans> items)     {

        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult=new SparseArray<String>();
        sResult.put(0,"X-000");
        sResult.put(1,"Failed To Connect");
        sResult.put(2,"");

        try	{

            if (GENESIS.CURRENT_APPID.isEmpty()||GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0,"X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL= GENESIS.connection.ServerURL+"V2/LOCAL-TERMINAL-PUT/SAVE_GL";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co",company);
            GlobalParms.put("branch",branch);
            GlobalParms.put("gltrace",String.valueOf(gl_trace));
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms,false);

            JSONObject TxtParams =  GENESIS.connection.getMainPostObject();

            JSONArray  array=new JSONArray();
            for(GLGAccTxans t : items) array.put(Utils.getJSON(t));
            TxtParams.put("txans",array);




            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0,"X-NULL");
                sResult.put(1,"Sorry, Failed To Get Result From Server("+ GENESIS.connection.ServerURL+"V2/)!!"+GENESIS.connection.FailedResultTips);
                sResult.put(2,"");
                return sResult;
            }
            if (result.has("CODE"))   {
                if (!result.getString("CODE").equalsIgnoreCase("0"))	{
                    if (!result.getString("MESSAGE").isEmpty())	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,Utils.JSON_String(result,"MESSAGE"));
                        sResult.put(2,"");
                        return sResult;
                    }else	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,"[CLOUD] Failed To Get Message!!");
                        sResult.put(2,"");
                        return sResult;
                    }
                }

                sResult.put(0,Utils.JSON_String(result,"CODE"));
                sResult.put(1,Utils.JSON_String(result,"MESSAGE"));

                // Only a successful save reaches here, so a trace the server rejected never gets a
                // GL trigger.
                GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"GL","UPDATE",
                                            "Update GL" , "",String.valueOf(gl_trace), "", "", "", "");


                return sResult;
            }else return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0,"X-SSL");
            sResult.put(1,e.getMessage() +"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2,"");
            return sResult;
        } catch (Throwable ex )  {
            sResult.put(0,"X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2,"");
            return sResult;
        }

    }

    /**
     * Posts POS VIP documents under "txans". Unlike the VIP and GL saves, success records no
     * trigger.
     */
    public SparseArray<String> UpdatePOSDocs(String company,String branch,List<POSVIPDocs> items)   {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSVIPDOCS";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();


            JSONArray array = new JSONArray();

            for (POSVIPDocs t : items) array.put(Utils.getJSON(t));
            TxtParams.put("txans", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));

                // Slot 2 keeps the empty string set at the start, as in the other success paths.
                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Posts GL account masters under the body key "txans". Success records no trigger.
     */
    public SparseArray<String> UpdateGLAccounts(String company,String branch,List<GLGAccMaster> items) {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_GLACCMASTER";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();
            JSONArray array = new JSONArray();

            for (GLGAccMaster t : items) array.put(Utils.getJSON(t));
            TxtParams.put("txans", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Saves app parameters with parammod "APP", and ignore_old is forwarded unchanged. On success
     * it records one trigger per parameter that is not marked as system. Each trigger is keyed by
     * the branch argument, "APP" and ParamNo.
     */
    public SparseArray<String> UpdateAppParameters(String company,String branch,String ignore_old,List<AppParam> items)   {

        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult=new SparseArray<String>();
        sResult.put(0,"X-000");
        sResult.put(1,"Failed To Connect");
        sResult.put(2,"");

        try	{

            if (GENESIS.CURRENT_APPID.isEmpty()||GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0,"X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL= GENESIS.connection.ServerURL+"V2/LOCAL-TERMINAL-PUT/SAVE_APP_PARAMETERS";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co",company);
            GlobalParms.put("branch",branch);
            // This class never reads ignore_old itself; it only passes the value through to the
            // server.
            GlobalParms.put("ignore_old",ignore_old);
            // This call sends "APP" here, where UpdateParameters sends an empty string to a
            // different endpoint.
            GlobalParms.put("parammod","APP");

            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms,false);

            JSONObject TxtParams =  GENESIS.connection.getMainPostObject();
            JSONArray  array=new JSONArray();
            // The body key is "parameters", not "txans" as in the GL and document saves.
            for(AppParam t : items) array.put(Utils.getJSON(t));
            TxtParams.put("parameters",array);




            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0,"X-NULL");
                sResult.put(1,"Sorry, Failed To Get Result From Server("+ GENESIS.connection.ServerURL+"V2/)!!"+GENESIS.connection.FailedResultTips);
                sResult.put(2,"");
                return sResult;
            }
            if (result.has("CODE"))   {
                if (!result.getString("CODE").equalsIgnoreCase("0"))	{
                    if (!result.getString("MESSAGE").isEmpty())	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,Utils.JSON_String(result,"MESSAGE"));
                        sResult.put(2,"");
                        return sResult;
                    }else	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,"[CLOUD] Failed To Get Message!!");
                        sResult.put(2,"");
                        return sResult;
                    }
                }

                sResult.put(0,Utils.JSON_String(result,"CODE"));
                sResult.put(1,Utils.JSON_String(result,"MESSAGE"));


                // system parameters are not reported to the post-server trigger
                for(AppParam t : items)
                {
                    // Because of equalsIgnoreCase, a lowercase "y" also marks a parameter as
                    // system. A null IsSystem throws here after the server has already saved, and
                    // the call then reports X-0013.
                    if (t.IsSystem.equalsIgnoreCase("Y")==false)
                        GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"SYSPARAM","UPDATE",
                                                            "Update "+t.ParamName , "",branch, "APP", String.valueOf(t.ParamNo), "", "");

                }

                return sResult;
            }else return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0,"X-SSL");
            sResult.put(1,e.getMessage() +"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2,"");
            return sResult;
        } catch (Throwable ex )  {
            sResult.put(0,"X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2,"");
            return sResult;
        }

    }

    /**
     * Saves system parameters with an empty parammod. Unlike UpdateAppParameters, every item gets
     * a trigger, and none are skipped as system. Each trigger is keyed by that item's own Branch
     * and MODCODE, not by the branch argument.
     */
    public SparseArray<String> UpdateParameters(String company,String branch,String ignore_old,List<SysParameter> items)  {

        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult=new SparseArray<String>();
        sResult.put(0,"X-000");
        sResult.put(1,"Failed To Connect");
        sResult.put(2,"");

        try	{

            if (GENESIS.CURRENT_APPID.isEmpty()||GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0,"X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL= GENESIS.connection.ServerURL+"V2/LOCAL-TERMINAL-PUT/SAVE_PARAMETERS";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co",company);
            GlobalParms.put("branch",branch);
            // ignore_old goes through untouched, exactly as in UpdateAppParameters.
            GlobalParms.put("ignore_old",ignore_old);
            GlobalParms.put("parammod","");

            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms,false);

            JSONObject TxtParams =  GENESIS.connection.getMainPostObject();
            JSONArray  array=new JSONArray();
            for(SysParameter t : items) array.put(Utils.getJSON(t));
            TxtParams.put("parameters",array);



            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0,"X-NULL");
                sResult.put(1,"Sorry, Failed To Get Result From Server("+ GENESIS.connection.ServerURL+"V2/)!!"+ GENESIS.connection.FailedResultTips);
                sResult.put(2,"");
                return sResult;
            }
            if (result.has("CODE"))   {
                if (!result.getString("CODE").equalsIgnoreCase("0"))	{
                    if (!result.getString("MESSAGE").isEmpty())	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,Utils.JSON_String(result,"MESSAGE"));
                        sResult.put(2,"");
                        return sResult;
                    }else	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,"[CLOUD] Failed To Get Message!!");
                        sResult.put(2,"");
                        return sResult;
                    }
                }

                sResult.put(0,Utils.JSON_String(result,"CODE"));
                sResult.put(1,Utils.JSON_String(result,"MESSAGE"));


                // With an empty list the save still goes out, but no trigger is recorded. One
                // failing trigger stops the loop, so later items get none and the call reports
                // X-0013.
                for(SysParameter t : items)
                {
                    GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"SYSPARAM","UPDATE",
                                                            "Update App Parameters" , "",t.Branch, t.MODCODE, String.valueOf(t.paramNO), "", "");

                }

                return sResult;
            }else return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0,"X-SSL");
            sResult.put(1,e.getMessage() +"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2,"");
            return sResult;
        } catch (Throwable ex )  {
            sResult.put(0,"X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2,"");
            return sResult;
        }

    }

    /**
     * Saves a batch of user parameters. A local post trigger is written only after the server
     * returns CODE "0". A null list throws inside the try and comes back as X-0013. An empty list
     * sends an empty array and writes no triggers.
     */
    public SparseArray<String> UpdateUserParameters(String co, String branch, String ignore_old,
            List<SysParameter> parameters) {
        SparseArray<String> result = new SparseArray<>();
        // This default is overwritten on every path below. Key 2 is set now so that the success
        // path, which fills only keys 0 and 1, still returns all three keys.
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            // This runs before any network work, so a missing app or module id never reaches the
            // server. A null id throws here and is reported as X-0013.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                // This and the other calls in this method go through the shared
                // GENESIS.connection, not this instance. URL, helpers and FailedResultTips all
                // come from that object.
                String url = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_USER_PARAMETERS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                DATA.put("co", co);
                DATA.put("branch", branch);
                DATA.put("ignore_old", ignore_old);
                DATA.put("parammod", "");

                ListMultimap<String, String> PostData = GENESIS.connection.AddGlobalParams(DATA, false);
                JSONObject json = GENESIS.connection.getMainPostObject();
                JSONArray array = new JSONArray();
                for (SysParameter p : parameters) {
                    array.put(Utils.getJSON(p));
                }
                json.put("parameters", array);

                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    // A reply without CODE is handed to ErrorJson. Its result is returned
                    // unchanged, in place of the three-key result built here.
                    if (!jsonObject.has("CODE")) {
                        return GENESIS.connection.ErrorJson(jsonObject);
                    } else {
                        // Any CODE other than "0", compared without case, is a failure. getString
                        // throws if MESSAGE is absent, so such a reply ends as X-0013 rather than
                        // the "[CLOUD]" message.
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // Triggers are written only after the server has saved the batch. If
                            // one trigger throws partway, the catch replaces the server's success
                            // with X-0013, and the triggers for later entries are never written.
                            for (SysParameter p : parameters) {
                                // Entries with no USERCODE are saved on the server but get no
                                // trigger.
                                if (p.USERCODE == null || p.USERCODE.isEmpty()) {
                                } else {
                                    // The argument order is significant. For parameters it is
                                    // branch, module, parameter number, then user code. This
                                    // differs from the access variants.
                                    GENESIS.connection.UpdatePostServerTrigger(true, co, branch, "USERPARAM", "UPDATE",
                                            "Update User Parameters", "", p.Branch, p.MODCODE, String.valueOf(p.paramNO), p.USERCODE, "");
                                }
                            }
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/" + ")!!" + GENESIS.connection.FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            // The message carries HTML tags, so it is meant for a view that renders markup.
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Saves per-user access rows. It behaves like UpdateUserParameters, with the array sent under
     * "access".
     */
    public SparseArray<String> UpdateUserAccess(String co, String branch, String ignore_old, List<SysAccess> accesses) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_USER_ACCESS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                DATA.put("co", co);
                DATA.put("branch", branch);
                DATA.put("ignore_old", ignore_old);
                DATA.put("accessmod", "");

                ListMultimap<String, String> PostData = GENESIS.connection.AddGlobalParams(DATA, false);
                JSONObject json = GENESIS.connection.getMainPostObject();
                JSONArray array = new JSONArray();
                for (SysAccess p : accesses) {
                    array.put(Utils.getJSON(p));
                }
                json.put("access", array);

                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return GENESIS.connection.ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // Only rows with a USERCODE get a trigger. The trigger takes user
                            // code, module and access number, in that order.
                            for (SysAccess p : accesses) {
                                if (p.USERCODE == null || p.USERCODE.isEmpty()) {
                                } else {
                                    GENESIS.connection.UpdatePostServerTrigger(true, co, branch, "USERACCESS", "UPDATE",
                                            "Update User Access", "", p.USERCODE, p.MODCODE, String.valueOf(p.AccessNO), "", "");
                                }
                            }
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/" + ")!!" + GENESIS.connection.FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Saves access rows for a user group. The group id is sent in the "usercode" field.
     */
    public SparseArray<String> UpdateUserGroupAccess(String co, String branch, String ignore_old,
            List<SysAccess> accesses, String group) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_GROUP_ACCESS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                DATA.put("co", co);
                DATA.put("branch", branch);
                DATA.put("ignore_old", ignore_old);
                DATA.put("accessmod", "");
                // The group travels under the user-code key. The individual rows are not used for
                // this field.
                DATA.put("usercode", group);

                ListMultimap<String, String> PostData = GENESIS.connection.AddGlobalParams(DATA, false);
                JSONObject json = GENESIS.connection.getMainPostObject();
                JSONArray array = new JSONArray();
                for (SysAccess p : accesses) {
                    array.put(Utils.getJSON(p));
                }
                json.put("access", array);

                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return GENESIS.connection.ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // There is no USERCODE filter here. Every row gets a trigger keyed by
                            // its USERGROUP, including rows with an empty group.
                            for (SysAccess p : accesses) {
                                GENESIS.connection.UpdatePostServerTrigger(true, co, branch, "GRPACCESS", "UPDATE",
                                        "Update User Group Access", "", p.USERGROUP, p.MODCODE, String.valueOf(p.AccessNO), "", "");
                            }
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/" + ")!!" + GENESIS.connection.FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Asks the server to run its database repair. Unlike the methods above, this uses this
     * instance's URL, helpers and FailedResultTips. The post body is only the main post object.
     */
    public SparseArray<String> FixDBIssues() {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = ServerURL + "V2/LOCAL-TERMINAL-PUT/FIX_DB";
                // The map starts empty, so the query holds only what AddGlobalParams adds.
                ListMultimap<String, String> DATA = ArrayListMultimap.create();

                ListMultimap<String, String> PostData = AddGlobalParams(DATA, false);
                JSONObject json = getMainPostObject();

                JSONObject jsonObject = web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/" + ")!!" + FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Asks the server to remove duplicate records of the given type. No local trigger is written
     * afterwards.
     */
    public SparseArray<String> REMOVE_DUPLICATE_TXANS(String TXANSTYPE) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = ServerURL + "V2/LOCAL-TERMINAL-PUT/REMOVE_DUPLICATE_TXANS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                // The type is passed through as given. A null or empty value is not rejected here.
                DATA.put("type", TXANSTYPE);

                ListMultimap<String, String> PostData = AddGlobalParams(DATA, false);
                JSONObject json = getMainPostObject();

                JSONObject jsonObject = web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/" + ")!!" + FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Saves one system user as the "master" object. On success it writes a single USER trigger. A
     * null model throws inside the try and is reported as X-0013.
     */
    public SparseArray<String> UpdateUser(SysUser model) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSUSER";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();

                ListMultimap<String, String> PostData = AddGlobalParams(DATA, false);
                JSONObject json = getMainPostObject();
                json.put("master", Utils.getJSON(model));

                JSONObject jsonObject = web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return ErrorJson(jsonObject);
                    } else {

                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // The trigger is filed under the user's own default company and
                            // branch, not under a caller-supplied pair.
                            UpdatePostServerTrigger(true, model.DEFCO, model.DEFBRANCH, "USER", "UPDATE",
                                    "Update Users", "", model.USERCODE, model.USERNAME, "", "", "");
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/" + ")!!" + FailedResultTips);
                    result.put(2, "");

                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    // UPDATE MASTER
    public SparseArray<String> UpdateBranch(SysBranch branchInfo){
        SparseArray<String> ValMsg = new SparseArray<String>();
        ValMsg.put(0, "X-000");
        ValMsg.put(1, "Failed To Connect");
        ValMsg.put(2, "");
        JSONObject jsonResponse;
        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()){
                ValMsg.put(0, "X-APP");
                ValMsg.put(1, "Sorry, AppID is Missing!!");
                ValMsg.put(2, "");
                return ValMsg;
            }
            String ServerURL = this.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSBRANCH";
            ListMultimap<String, String> qry_string = AddGlobalParams(ArrayListMultimap.<String, String>create(), false);
            JSONObject jdataString = getMainPostObject();
            jdataString.put("master", Utils.getJSON(branchInfo));
            jsonResponse = web.HttpRequestJSON(ServerURL, qry_string, jdataString.toString());
            if(jsonResponse == null){
                ValMsg.put(0, "X-NULL");
                ValMsg.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + FailedResultTips);
                ValMsg.put(2, "");
                return ValMsg;
            }
            if (jsonResponse.has("CODE")) {
                if(jsonResponse.getString("CODE").equalsIgnoreCase("0")){
                    ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                    ValMsg.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                    UpdatePostServerTrigger(true, branchInfo.CO, branchInfo.Branch, "BRANCH", "UPDATE", "Update Branch", "", "", "", "", "", "");
                }else {
                    if(jsonResponse.getString("MESSAGE").isEmpty()){
                        ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        ValMsg.put(1, "[CLOUD] Failed To Get Message!!");
                        ValMsg.put(2, "");
                    } else {
                        ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        ValMsg.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                        ValMsg.put(2, "");
                    }
                }
            } else
                return ErrorJson(jsonResponse);
        }catch (SSLException e) {
            ValMsg.put(0, "X-SSL");
            ValMsg.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            ValMsg.put(2, "");
        }catch (Throwable err) {
            ValMsg.put(0, "X-0013");
            ValMsg.put(1, err.getMessage());
            ValMsg.put(2, "");
        }
        return ValMsg;
    }

    // UPDATE USER PASSWORD
    public SparseArray<String> UpdateUserPwd(SysUser userInfo){
        SparseArray<String> ValMsg = new SparseArray<String>();
        ValMsg.put(0, "X-000");
        ValMsg.put(1, "Failed To Connect");
        ValMsg.put(2, "");
        JSONObject jsonResponse;
        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()){
                ValMsg.put(0, "X-APP");
                ValMsg.put(1, "Sorry, AppID is Missing!!");
                ValMsg.put(2, "");
                return ValMsg;
            }
            String ServerURL = this.ServerURL + "V2/LOCAL-AUTH/SAVE_PWD";
            ListMultimap<String, String> qry_string = ArrayListMultimap.create();
            qry_string.put("user", userInfo.USERCODE);
            qry_string.put("pwd", userInfo.USERPSWD);
            qry_string.put("defco", userInfo.DEFCO);
            qry_string.put("defbranch", userInfo.DEFBRANCH);
            qry_string = AddGlobalParams(qry_string, false);
            JSONObject jdataString = getMainPostObject();
            jsonResponse = web.HttpRequestJSON(ServerURL, qry_string, jdataString.toString());
            if(jsonResponse == null){
                ValMsg.put(0, "X-NULL");
                ValMsg.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + FailedResultTips);
                ValMsg.put(2, "");
                return ValMsg;
            }
            if (jsonResponse.has("CODE")) {
                if(jsonResponse.getString("CODE").equalsIgnoreCase("0")){
                    ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                    ValMsg.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                    UpdatePostServerTrigger(true, userInfo.DEFCO, userInfo.DEFBRANCH, "USER", "UPDATE", "Update Users", "", userInfo.USERCODE, userInfo.USERNAME, "", "", "");
                }else {
                    if(jsonResponse.getString("MESSAGE").isEmpty()){
                        ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        ValMsg.put(1, "[CLOUD] Failed To Get Message!!");
                        ValMsg.put(2, "");
                    } else {
                        ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        ValMsg.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                        ValMsg.put(2, "");
                    }
                }
            } else
                return ErrorJson(jsonResponse);
        }catch (SSLException e) {
            ValMsg.put(0, "X-SSL");
            ValMsg.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            ValMsg.put(2, "");
        }catch (Throwable err) {
            ValMsg.put(0, "X-0013");
            ValMsg.put(1, err.getMessage());
            ValMsg.put(2, "");
        }
        return ValMsg;
    }

    // UPDATE REGISTER
    public SparseArray<String> UpdateTILL_REG(String CO, String Branch, String TillNo, String REG) {
        SparseArray<String> ValMsg = new SparseArray<String>();
        ValMsg.put(0, "X-000");
        ValMsg.put(1, "Failed To Connect");
        ValMsg.put(2, "");
        JSONObject jsonResponse;
        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()){
                ValMsg.put(0, "X-APP");
                ValMsg.put(1, "Sorry, AppID is Missing!!");
                ValMsg.put(2, "");
                return ValMsg;
            }
            String ServerURL = this.ServerURL + "V2/LOCAL-PUT/UPDATE_TILL_REG";
            ListMultimap<String, String> qry_string = ArrayListMultimap.create();
            qry_string.put("co", CO);
            qry_string.put("branch", Branch);
            qry_string.put("tillno", TillNo);
            qry_string.put("tillmacid", REG);
            qry_string = AddGlobalParams(qry_string, false);
            JSONObject jdataString = getMainPostObject();
            jsonResponse = web.HttpRequestJSON(ServerURL, qry_string, jdataString.toString());
            if(jsonResponse == null){
                ValMsg.put(0, "X-NULL");
                ValMsg.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + FailedResultTips);
                ValMsg.put(2, "");
                return ValMsg;
            }
            if (jsonResponse.has("CODE")) {
                if(jsonResponse.getString("CODE").equalsIgnoreCase("0")){
                    ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                    ValMsg.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                    UpdatePostServerTrigger(true, CO, Branch, "TILLREG", "UPDATE", "Update Till Reg", "", REG, TillNo, "", "", "");
                } else {
                    if(jsonResponse.getString("MESSAGE").isEmpty()){
                        ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        ValMsg.put(1, "[CLOUD] Failed To Get Message!!");
                        ValMsg.put(2, "");
                    } else {
                        ValMsg.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        ValMsg.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                        ValMsg.put(2, "");
                    }
                }
            } else
                return ErrorJson(jsonResponse);
        }catch (SSLException e) {
            ValMsg.put(0, "X-SSL");
            ValMsg.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            ValMsg.put(2, "");
        }catch (Throwable err) {
            ValMsg.put(0, "X-0013");
            ValMsg.put(1, err.getMessage());
            ValMsg.put(2, "");
        }
        return ValMsg;
    }

    public SparseArray<String> RemoveSysCardDevice(String inCO, String inBranch, String inCode, String inMACID) {
        // These defaults are overwritten on every path, so a caller never sees them unless a later
        // step leaves them in place.
        SparseArray<String> Results = new SparseArray<>();
        Results.put(0, "X-000");
        Results.put(1, "Failed To Connect");
        Results.put(2, "");

        try {

            // Without an app ID and module no request is sent, and X-APP is returned.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {

                Results.put(0, "X-APP");
                Results.put(1, "Sorry, AppID is Missing!!");
                Results.put(2, "");

            } else {

                final String Prev_Server = ServerURL + "V2/";
                String RequestURL = Prev_Server + "LOCAL-TERMINAL-PUT/REMOVE_SYSCARDDEVICE";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("code", inCode);
                params.put("macid", inMACID);
                params.put("co", inCO);
                params.put("branch", inBranch);
                // The call returns the multimap to use, so the result is reassigned rather than
                // relying on in-place changes.
                params = AddGlobalParams(params, false);

                JSONObject mainJson = getMainPostObject();
                JSONObject result = web.HttpRequestJSON(RequestURL, params, mainJson.toString());

                if (result != null) {
                    // A non-zero CODE reads MESSAGE with getString, so a reply with CODE but no
                    // MESSAGE key throws JSONException and is reported as X-0013 with the parser's
                    // message.
                    if (result.has("CODE")) {
                        // Success means the CODE string equals "0". Only then is the post-server
                        // trigger recorded, so a server-side refusal leaves no trigger behind.
                        if (result.getString("CODE").equalsIgnoreCase("0")) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");

                            UpdatePostServerTrigger(true, inCO, inBranch, "CARDDEVICE", "REMOVE", "Remove Card Device",
                                    "", inCode, inMACID, "", "", "");

                        } else if (result.getString("MESSAGE").isEmpty()) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, "[CLOUD] Failed To Get Message!!");
                            Results.put(2, "");
                        } else {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");
                        }

                    } else {
                        // The reply has no CODE key, so ErrorJson builds and replaces the whole
                        // result array, defaults included.
                        Results = ErrorJson(result);
                    }
                } else {

                    // A null result means no usable reply, as opposed to a reply carrying an error
                    // code.
                    Results.put(0, "X-NULL");
                    Results.put(1, "Sorry, Failed To Get Result From Server(" + Prev_Server + ")!!" + FailedResultTips);
                    Results.put(2, "");

                }

            }

        } catch (SSLException e) {

            Results.put(0, "X-SSL");
            Results.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Results.put(2, "");

        } catch (Throwable e) {

            Results.put(0, "X-0013");
            // getMessage may be null, so slot 1 can be null on this path.
            Results.put(1, e.getMessage());
            Results.put(2, "");
        }

        return Results;
    }

    public SparseArray<String> UpdateSysCardDevice(String inCO, String inBranch, SysCardDevice inSysCardDevice) {
        SparseArray<String> Results = new SparseArray<>();
        Results.put(0, "X-000");
        Results.put(1, "Failed To Connect");
        Results.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {

                Results.put(0, "X-APP");
                Results.put(1, "Sorry, AppID is Missing!!");
                Results.put(2, "");

            } else {

                // Empty company or branch falls back to the current profile. A null argument is
                // not replaced and throws here, which ends as X-0013. The remove calls send their
                // arguments unchanged.
                if (inCO.isEmpty())
                    inCO = GENESIS.CurrentProfile.CO;
                if (inBranch.isEmpty())
                    inBranch = GENESIS.CurrentProfile.BRANCH;

                final String Prev_Server = ServerURL + "V2/";
                String RequestURL = Prev_Server + "LOCAL-TERMINAL-PUT/SAVE_SYSCARDDEVICE";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("co", inCO);
                params.put("branch", inBranch);
                params = AddGlobalParams(params, false);

                JSONObject mainJson = getMainPostObject();
                mainJson.put("master", Utils.getJSON(inSysCardDevice));
                JSONObject result = web.HttpRequestJSON(RequestURL, params, mainJson.toString());

                if (result != null) {
                    if (result.has("CODE")) {
                        if (result.getString("CODE").equalsIgnoreCase("0")) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");

                            // The trigger is keyed by the device's DEVICEID and DEFAULTMACID,
                            // matching the code and MAC ID that the remove call records.
                            UpdatePostServerTrigger(true, inCO, inBranch, "CARDDEVICE", "UPDATE", "Update Card Device",
                                    "", inSysCardDevice.DEVICEID, inSysCardDevice.DEFAULTMACID, "",
                                    "", "");

                        } else if (result.getString("MESSAGE").isEmpty()) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, "[CLOUD] Failed To Get Message!!");
                            Results.put(2, "");
                        } else {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");
                        }

                    } else {
                        Results = ErrorJson(result);
                    }
                } else {

                    Results.put(0, "X-NULL");
                    Results.put(1, "Sorry, Failed To Get Result From Server(" + Prev_Server + ")!!" + FailedResultTips);
                    Results.put(2, "");

                }

            }

        } catch (SSLException e) {

            Results.put(0, "X-SSL");
            Results.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Results.put(2, "");

        } catch (Throwable e) {

            Results.put(0, "X-0013");
            Results.put(1, e.getMessage());
            Results.put(2, "");
        }

        return Results;
    }

    public SparseArray<String> RemoveSysTender(String inCO, String inBranch, String inCode, String inGLACNo) {
        SparseArray<String> Results = new SparseArray<>();
        Results.put(0, "X-000");
        Results.put(1, "Failed To Connect");
        Results.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {

                Results.put(0, "X-APP");
                Results.put(1, "Sorry, AppID is Missing!!");
                Results.put(2, "");

            } else {

                final String Prev_Server = ServerURL + "V2/";
                String RequestURL = Prev_Server + "LOCAL-TERMINAL-PUT/REMOVE_SYSTENDER";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("code", inCode);
                params.put("glacno", inGLACNo);
                params.put("co", inCO);
                params.put("branch", inBranch);
                params = AddGlobalParams(params, false);

                JSONObject mainJson = getMainPostObject();
                JSONObject result = web.HttpRequestJSON(RequestURL, params, mainJson.toString());

                if (result != null) {
                    if (result.has("CODE")) {
                        if (result.getString("CODE").equalsIgnoreCase("0")) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");

                            UpdatePostServerTrigger(true, inCO, inBranch, "TENDER", "REMOVE", "Remove Tender",
                                    "", inCode, inGLACNo, "", "", "");

                        } else if (result.getString("MESSAGE").isEmpty()) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, "[CLOUD] Failed To Get Message!!");
                            Results.put(2, "");
                        } else {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");
                        }

                    } else {
                        Results = ErrorJson(result);
                    }
                } else {

                    Results.put(0, "X-NULL");
                    Results.put(1, "Sorry, Failed To Get Result From Server(" + Prev_Server + ")!!" + FailedResultTips);
                    Results.put(2, "");

                }

            }

        } catch (SSLException e) {

            Results.put(0, "X-SSL");
            Results.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Results.put(2, "");

        } catch (Throwable e) {

            Results.put(0, "X-0013");
            Results.put(1, e.getMessage());
            Results.put(2, "");
        }

        return Results;
    }

    // Push local terminal records (system tender, POS cashier, debtor pre-auth) to the server
    // and turn the server's reply into a result table.
    public SparseArray<String> UpdateSysTender(String CO, String Branch, SysTender Record) {
      SparseArray<String> result = new SparseArray<>();
      result.put(0, "X-000");
      result.put(1, "Failed To Connect");
      result.put(2, "");
      try {
        // Checked before any network work; if either value is empty the method returns X-APP without
        // contacting the server.
        if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
          result.put(0, "X-APP");
          result.put(1, "Sorry, AppID is Missing!!");
          result.put(2, "");
          return result;
        }
        String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSTENDER";
        ListMultimap<String, String> Params = ArrayListMultimap.create();
        Params.put("co", CO);
        Params.put("branch", Branch);
        // The returned map is kept, so whatever AddGlobalParams hands back is what gets sent.
        Params = AddGlobalParams(Params, false);
        JSONObject Json = getMainPostObject();
        JSONObject jRec = Utils.getJSON(Record);
        Json.put("master", jRec);
        JSONObject result_json = web.HttpRequestJSON(URL, Params, Json.toString());
        if (result_json != null) {
          if (result_json.has("CODE")) {
            // Only a CODE of "0" (any case) counts as success; any other value is returned to the
            // caller as the error code.
            if (!result_json.getString("CODE").equalsIgnoreCase("0")) {
              // getString throws when MESSAGE is absent, and the Throwable catch then reports X-0013
              // in place of the server's code.
              if (!result_json.getString("MESSAGE").isEmpty()) {
                result.put(0, Utils.JSON_String(result_json, "CODE"));
                result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
              } else {
                result.put(0, Utils.JSON_String(result_json, "CODE"));
                result.put(1, "[CLOUD] Failed To Get Message!!");
              }
              result.put(2, "");
              return result;
            } else {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
              // Runs after the success code is stored. If this call throws, the catch replaces the
              // "0" result with X-0013 even though the server has already saved the record.
              UpdatePostServerTrigger(true, CO, Branch, "TENDER", "UPDATE", "Update Tender", "", Record.TENDERTYPE, Record.GLACNO, "", "", "");
            }
          } else {
            // A reply with no CODE key is handed to ErrorJson, and its table is returned as is.
            return ErrorJson(result_json);
          }
        } else {
          result.put(0, "X-NULL");
          // Includes the server URL so the user can see which address gave no reply.
          result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips.toString());
          result.put(2, "");
        }
      } catch (javax.net.ssl.SSLException je) {
        result.put(0, "X-SSL");
        result.put(1, je.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
        result.put(2, "");
      } catch (Throwable je) {
        result.put(0, "X-0013");
        result.put(1, je.getMessage());
        result.put(2, "");
      }
      return result;
    }

    public SparseArray<String> UpdatePOSCashier(String CO, String Branch, POSCashier Record) {
      SparseArray<String> result = new SparseArray<>();
      result.put(0, "X-000");
      result.put(1, "Failed To Connect");
      result.put(2, "");
      try {
        if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
          result.put(0, "X-APP");
          result.put(1, "Sorry, AppID is Missing!!");
          result.put(2, "");
          return result;
        }
        String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSCASHIER";
        ListMultimap<String, String> Params = ArrayListMultimap.create();
        Params.put("co", CO);
        Params.put("branch", Branch);
        Params = AddGlobalParams(Params, false);
        JSONObject Json = getMainPostObject();
        JSONObject jRec = Utils.getJSON(Record);
        Json.put("master", jRec);
        JSONObject result_json = web.HttpRequestJSON(URL, Params, Json.toString());
        if (result_json != null) {
          if (result_json.has("CODE")) {
            if (!result_json.getString("CODE").equalsIgnoreCase("0")) {
              if (!result_json.getString("MESSAGE").isEmpty()) {
                result.put(0, Utils.JSON_String(result_json, "CODE"));
                result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
              } else {
                result.put(0, Utils.JSON_String(result_json, "CODE"));
                result.put(1, "[CLOUD] Failed To Get Message!!");
              }
              result.put(2, "");
              return result;
            } else {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
              // The trigger carries the employee number and name, while tender updates pass the
              // tender type and GL account.
              UpdatePostServerTrigger(true, CO, Branch, "CASHIER", "UPDATE", "Update Cashier", "", Record.EMPLNO, Record.EMPLNAME, "", "", "");
            }
          } else {
            return ErrorJson(result_json);
          }
        } else {
          result.put(0, "X-NULL");
          result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips.toString());
          result.put(2, "");
        }
      } catch (javax.net.ssl.SSLException je) {
        result.put(0, "X-SSL");
        result.put(1, je.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
        result.put(2, "");
      } catch (Throwable je) {
        result.put(0, "X-0013");
        result.put(1, je.getMessage());
        result.put(2, "");
      }
      return result;
    }

    public SparseArray<String> UpdateDEBPreAuth(String CO, String Branch, DEBPreAuth Record) {
      SparseArray<String> result = new SparseArray<>();
      result.put(0, "X-000");
      result.put(1, "Failed To Connect");
      result.put(2, "");
      try {
        if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
          result.put(0, "X-APP");
          result.put(1, "Sorry, AppID is Missing!!");
          result.put(2, "");
          return result;
        }
        String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBPREAUTH";
        ListMultimap<String, String> Params = ArrayListMultimap.create();
        Params.put("co", CO);
        Params.put("branch", Branch);
        Params = AddGlobalParams(Params, false);
        JSONObject Json = getMainPostObject();
        JSONObject jRec = Utils.getJSON(Record);
        Json.put("master", jRec);
        JSONObject result_json = web.HttpRequestJSON(URL, Params, Json.toString());
        if (result_json != null) {
          if (result_json.has("CODE")) {
            if (!result_json.getString("CODE").equalsIgnoreCase("0")) {
              if (!result_json.getString("MESSAGE").isEmpty()) {
                result.put(0, Utils.JSON_String(result_json, "CODE"));
                result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
              } else {
                result.put(0, Utils.JSON_String(result_json, "CODE"));
                result.put(1, "[CLOUD] Failed To Get Message!!");
              }
              result.put(2, "");
              return result;
            } else {
              result.put(0, Utils.JSON_String(result_json, "CODE"));
              result.put(1, Utils.JSON_String(result_json, "MESSAGE"));
              // The account, transaction type and transaction date identify the pre-auth in the
              // trigger.
              UpdatePostServerTrigger(true, CO, Branch, "DEBPREAUTH", "UPDATE", "Update Debtor Pre Auth", "", Record.Account, Record.TxTp, Record.TRANDATE, "", "");
            }
          } else {
            return ErrorJson(result_json);
          }
        } else {
          result.put(0, "X-NULL");
          result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips.toString());
          result.put(2, "");
        }
      } catch (javax.net.ssl.SSLException je) {
        result.put(0, "X-SSL");
        result.put(1, je.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
        result.put(2, "");
      } catch (Throwable je) {
        result.put(0, "X-0013");
        result.put(1, je.getMessage());
        result.put(2, "");
      }
      return result;
    }

    //DIARY DATA
    //*** SYSDIARY **/////////////////////////////////////////////////////////////////////////////////////////////////
    public SparseArray<String> UpdateSYSDIARY(final String co,
                                              final String branch,
                                              final SYSDIARY diary) {
        // Defaults that are only returned if no later branch overwrites them.
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
            // ServerURL is joined with no separator, so it must end with "/" for this path to be
            // well formed.
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSDIARY";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("co",co);
            multimap.put("branch",branch);
            // The returned map replaces the local one, so co and branch have to be put before this
            // call.
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jo = Utils.getJSON(diary);
            jobjMain.put("master", jo);
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return result;
            }
            else {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    // Only a CODE of "0", compared ignoring case, counts as success; every other
                    // value takes the failure branch.
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                        // These diary fields fill param1..param5 of the trigger, in this order.
                        final String SRC_ACCOUNT = diary.ACCOUNT;
                        final String SRC_USER = diary.USERCODE;
                        final String SRC_TITLE = diary.TITLE;
                        final String SRC_ENTRYDATE = diary.ENTRYDATE;
                        final String SRC_DUEDATE = diary.COMPLETEDATE;
                        // Runs synchronously after the save succeeds, so the caller waits for a
                        // second request. It returns nothing, so a failed trigger never changes
                        // the success result.
                        this.UpdatePostServerTrigger(true,co,branch,
                                "SYSDIARY","UPDATE",
                                "Update Diary","",
                                SRC_ACCOUNT,SRC_USER,SRC_TITLE,SRC_ENTRYDATE,SRC_DUEDATE);
                        return result;
                    } else {
                        // getString throws if MESSAGE is absent, which lands in the Throwable
                        // catch as "X-0013" instead of this branch.
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }
                else {
                    //return with error!
                    return ErrorJson(jobj);
                }
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            // This message holds HTML tags, so whatever shows index 1 has to render or strip them.
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            // getMessage() may be null, so index 1 can hold null on this path.
            result.put(1,th.getMessage());
            result.put(2,"");
        }
        return result;
    }

    /**
     * Identifies the diary entry only through query parameters; the post body is just the main
     * post object with nothing added.
     */
    public SparseArray<String> RemoveSYSDIARY(final String co,
                                              final String branch,
                                              final String USERCODE,
                                              final String ACCOUNT,
                                              final String TITLE,
                                              final String ENTRYDATE,
                                              final String DUEDATE) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
            // Same trailing "/" rule on ServerURL as the save call.
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/REMOVE_SYSDIARY";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("co",co);
            multimap.put("branch",branch);
            multimap.put("diary_usercode",USERCODE);
            multimap.put("account",ACCOUNT);
            multimap.put("title",TITLE);
            multimap.put("entrydate",ENTRYDATE);
            multimap.put("duedate",DUEDATE);
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return result;
            }
            else {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                        // The trigger gets USERCODE first and ACCOUNT second, which is the reverse
                        // of the order used after a save.
                        this.UpdatePostServerTrigger(true,co,branch,
                                "SYSDIARY","REMOVE",
                                "Remove Diary","",
                                USERCODE,ACCOUNT,TITLE,ENTRYDATE,DUEDATE);
                        return result;
                    } else {
                        // A missing MESSAGE throws here and is reported as "X-0013".
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }
                else {
                    //return with error!
                    return ErrorJson(jobj);
                }
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            result.put(1,th.getMessage());
            result.put(2,"");
        }
        return result;
    }

    //POS CASHIER ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public SparseArray<String> RemovePOSCashier(final String co,
                                                final String branch,
                                                final String code) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/REMOVE_POSCASHIER";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("code",code);
            multimap.put("co",co);
            multimap.put("branch",branch);
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return result;
            }
            else {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));

                        // Only param1 carries data for a cashier trigger; the other four are sent
                        // as empty strings.
                        this.UpdatePostServerTrigger(true,co,branch,
                                "CASHIER","REMOVE",
                                "Remove Cashier","",
                                code,"","","","");
                        return result;
                    } else {
                        // A missing MESSAGE throws here and is reported as "X-0013".
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }
                else {
                    //return with error!
                    return ErrorJson(jobj);
                }
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            result.put(1,th.getMessage());
            result.put(2,"");
        }
        return result;
    }

    //SERVER TRIGGERS ///////////////////////////////////////////////////////////////////////////////////////////////////
    public void UpdatePostServerTrigger(final boolean usedb,
                                        final String co,
                                        final String branch,
                                        final String task,
                                        final String task_action,
                                        final String title,
                                        final String description,
                                        final String param1,
                                        final String param2,
                                        final String param3,
                                        final String param4,
                                        final String param5) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return;
            }
            // Same trailing "/" rule on ServerURL as the other calls.
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/POST_SERVER_TRIGGER";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("co",co);
            multimap.put("branch",branch);
            multimap.put("task",task);
            multimap.put("task_action",task_action);
            multimap.put("title",title);
            multimap.put("description",description);
            // param1..param5 are positional, and each caller chooses what goes in each slot.
            multimap.put("param1",param1);
            multimap.put("param2",param2);
            multimap.put("param3",param3);
            multimap.put("param4",param4);
            multimap.put("param5",param5);
            // The flag goes over the wire as "Y" or "N", not as a boolean.
            multimap.put("use_db",usedb?"Y":"N");
            // The trigger's own values have to be in the map before it is replaced here.
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj != null) {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                        return;
                    } else {
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return;
                    }
                }
                else {
                    //return with error!
                    ErrorJson(jobj);
                    return;
                }
            }
            else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return;
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            result.put(1,th.getMessage());
            result.put(2,"");
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Till Update">
    // <editor-fold defaultstate="collapsed" desc="Update_(POSTillMaster)">
    public SparseArray<String> UpdatePOSTillMaster(String co, String branch, POSTillMaster master, List<POSTillAudit> audits, List<POSTillCount> counts, List<POSTillPickup> pickups) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strServerUrlPOST;
        JSONObject JSONmainobj;
        JSONArray JSONaudits, JSONcounts, JSONpickups;
        String TILLNO, CASHUP;
        try {
            // Without an app id and module nothing is sent and "X-APP" is returned.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
                resultArr.put(2, "");
                return resultArr;
            }

            strServerUrlPOST = this.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSTILLMASTER";
            ListMultimap<String, String> Getting_params = ArrayListMultimap.create();
            Getting_params.put("co", co);
            Getting_params.put("branch", branch);
            // Global params are added after the call-specific ones, and the reassigned map is the
            // one that is used.
            Getting_params = this.AddGlobalParams(Getting_params, false);

            JSONmainobj = this.getMainPostObject();

            JSONmainobj.put("master", Utils.getJSON(master));

            JSONaudits = new JSONArray();
            for (POSTillAudit PostAudit : audits) {
                JSONaudits.put(Utils.getJSON(PostAudit));
            }

            JSONmainobj.put("audits", JSONaudits);

            JSONcounts = new JSONArray();
            for (POSTillCount PostCount : counts) {
                JSONcounts.put(Utils.getJSON(PostCount));
            }

            JSONmainobj.put("counts", JSONcounts);

            JSONpickups = new JSONArray();
            for (POSTillPickup PostPickup : pickups) {
                JSONpickups.put(Utils.getJSON(PostPickup));
            }

            JSONmainobj.put("pickups", JSONpickups);
            // Query params carry co and branch. The JSON body carries master, audits, counts and
            // pickups.
            JSONObject JSONobj = this.web.HttpRequestJSON(strServerUrlPOST, Getting_params, JSONmainobj.toString());

            if (JSONobj != null) {
                // A reply with no CODE key is handed to ErrorJson, and its array is returned as it
                // stands.
                if (JSONobj.has("CODE")) {
                    if (JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));

                        // The trigger runs only after CODE "0". It is inside the try, so if it
                        // throws the caller gets "X-0013" even though the server already saved.
                        // CASHUPNO is turned into text, e.g. 12 becomes "12".
                        TILLNO = master.TILLNO;
                        CASHUP = String.valueOf(master.CASHUPNO);
                        this.UpdatePostServerTrigger(true, co, branch, "TILL", "UPDATE", "Update Till", "", TILLNO, CASHUP, "", "", "");
                    } else if (!JSONobj.getString("MESSAGE").isEmpty()) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                    } else {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                    }
                } else {
                    return this.ErrorJson(JSONobj);
                }
            } else {
                resultArr.put(0, "X-NULL");
                resultArr.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + this.FailedResultTips.toString());
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UPDATE_TILL_PICKUPS">
    public SparseArray<String> UpdateTILL_PICKUPS(String co, String branch, String tillno, String cashupno, List<POSTillPickup> pickups) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strServerUrlPOST;
        JSONObject JSONobj;
        JSONObject JSONmainobj;
        JSONArray JSONpickups;

        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
                resultArr.put(2, "");
                return resultArr;
            }

            strServerUrlPOST = this.ServerURL + "V2/LOCAL-TERMINAL-PUT/UPDATE_TILL_PICKUPS";

            ListMultimap<String, String> Getting_params = ArrayListMultimap.create();
            Getting_params.put("co", co);
            Getting_params.put("branch", branch);
            Getting_params.put("tillno", tillno);
            Getting_params.put("cashupno", cashupno);

            Getting_params = this.AddGlobalParams(Getting_params, false);

            JSONmainobj = this.getMainPostObject();

            JSONpickups = new JSONArray();
            for(POSTillPickup PostPickup : pickups) {
                JSONpickups.put(Utils.getJSON(PostPickup));
            }

            JSONmainobj.put("pickups", JSONpickups);
            JSONobj = this.web.HttpRequestJSON(strServerUrlPOST, Getting_params, JSONmainobj.toString());

            if (JSONobj != null) {
                if(JSONobj.has("CODE")) {
                    if(JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));

                        // The trigger is raised only on CODE "0", with the same tillno and
                        // cashupno that were sent.
                        this.UpdatePostServerTrigger(true, co, branch, "PICKUP", "UPDATE", "Update Till Pickups", "", tillno, cashupno, "", "", "");
                    } else if(!JSONobj.getString("MESSAGE").isEmpty()) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                    } else {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                    }
                } else {
                    return this.ErrorJson(JSONobj);
                }
            } else {
                resultArr.put(0, "X-NULL");
                resultArr.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + this.FailedResultTips.toString());
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Update_(POSTillHistory)">
    public SparseArray<String> UpdatePOSTillHistory(String co, String branch, POSTillMaster master, List<POSTillAudit> audits, List<POSTillCount> counts) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strServerUrlPOST;
        JSONObject JSONmainobj;
        JSONArray JSONaudits, JSONcounts;
        String TILLNO, CASHUP;
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
                resultArr.put(2, "");
                return resultArr;
            }

            strServerUrlPOST = this.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSTILLHISTORY";
            ListMultimap<String, String> Getting_params = ArrayListMultimap.create();
            Getting_params.put("co", co);
            Getting_params.put("branch", branch);
            Getting_params = this.AddGlobalParams(Getting_params, false);

            JSONmainobj = this.getMainPostObject();

            JSONmainobj.put("master", Utils.getJSON(master));

            JSONaudits = new JSONArray();
            for (POSTillAudit PostAudit : audits) {
                JSONaudits.put(Utils.getJSON(PostAudit));
            }

            JSONmainobj.put("audits", JSONaudits);

            JSONcounts = new JSONArray();
            for (POSTillCount PostCount : counts) {
                JSONcounts.put(Utils.getJSON(PostCount));
            }

            JSONmainobj.put("counts", JSONcounts);
            JSONObject JSONobj = this.web.HttpRequestJSON(strServerUrlPOST, Getting_params, JSONmainobj.toString());

            if (JSONobj != null) {
                if (JSONobj.has("CODE")) {
                    if (JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));

                        TILLNO = master.TILLNO;
                        CASHUP = String.valueOf(master.CASHUPNO);
                        // Same trigger type and action as a master update. Only the "Till History"
                        // argument tells them apart.
                        this.UpdatePostServerTrigger(true, co, branch, "TILL", "UPDATE", "Update Till", "Till History", TILLNO, CASHUP, "", "", "");
                    } else if (!JSONobj.getString("MESSAGE").isEmpty()) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                    } else {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                    }
                } else {
                    return this.ErrorJson(JSONobj);
                }
            } else {
                resultArr.put(0, "X-NULL");
                resultArr.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + this.FailedResultTips.toString());
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="PARK_GRV_3RD_PARTY">
    public SparseArray<String> PARK_GRV_3RD_PARTY(String co, String branch, String system, String datefrom, String dateto) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strFileURLGET;
        JSONObject JSONobj;
        JSONObject JSONmainobj;
        try {

            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                strFileURLGET = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/PARK_GRV_3RD_PARTY";
                ListMultimap<String, String> GET_params = ArrayListMultimap.create();
                GET_params.put("co", co);
                GET_params.put("branch", branch);
                // stockbranch is always sent equal to branch.
                GET_params.put("stockbranch", branch);
                GET_params.put("system", system);
                GET_params.put("fromdate", datefrom);
                GET_params.put("todate", dateto);
                GET_params = GENESIS.connection.AddGlobalParams(GET_params, false);

                // The body is only the main post object. All filters travel as query params.
                JSONmainobj = GENESIS.connection.getMainPostObject();

                JSONobj = GENESIS.connection.web.HttpRequestJSON(strFileURLGET, GET_params, JSONmainobj.toString());
                if (JSONobj != null) {
                    if (JSONobj.has("CODE")) {
                        // Both "1" and "0" count as success here
                        if (JSONobj.getString("CODE").equalsIgnoreCase("1") || JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                            resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                            resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                            // Returns early on success. Key 2 keeps the "" set at the start.
                            return resultArr;
                        } else {
                            if (!JSONobj.getString("MESSAGE").isEmpty()) {
                                resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                                resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                            } else {
                                resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                                resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                            }
                        }
                    } else {
                        return GENESIS.connection.ErrorJson(JSONobj);
                    }
                } else {
                    resultArr.put(0, "X-NULL");
                    resultArr.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips.toString());
                }
            } else {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }

    /**
     * Uploads one transaction and its images as a multipart request. The result holds key 0 =
     * code, 1 = message and 2 = info, and code "0" means success. The local codes are X-APP (app
     * id or module empty), X-NULL (no response), X-SSL (TLS failure) and X-0013 (anything else
     * thrown).
     */
    public SparseArray<String> SaveSTKEnquiry(STKEnquiryHistory hist, List<BitmapDesc> bitmaps){
        String URL;
        String CODE = "X-000";
        String MESSAGE = "Failed To Connect";
        String INFO = "";
        SparseArray<String> arr = new SparseArray<>();
        // The success path only overwrites keys 0 and 1, so key 2 keeps this empty INFO.
        arr.put(0,CODE);
        arr.put(1,MESSAGE);
        arr.put(2,INFO);
        try {
            // Both the app id and the module must be non-empty before any request is built.
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                // ServerURL is joined without a separator, so it must end in '/'.
                URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSDEVICE_TXAN";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("co", hist.CO);
                params.put("branch", hist.BRANCH);
                // Keys are sent in lower case: "TxTp" becomes "txtp" and "Value01" becomes
                // "value01".
                params.put("TxTp".toLowerCase(),hist.TXTP);
                params.put("STOCKCODE".toLowerCase(),hist.STOCKCODE);
                params.put("LINKCODE".toLowerCase(),hist.LINKCODE);
                params.put("Description1".toLowerCase(),hist.Description1);
                params.put("Description2".toLowerCase(),hist.Description2);
                params.put("Account".toLowerCase(),hist.Account);
                params.put("PriceCode".toLowerCase(),hist.PriceCode);
                params.put("Value01".toLowerCase(),String.valueOf(hist.VALUE1));
                params.put("Value02".toLowerCase(),String.valueOf(hist.VALUE2));
                params.put("Value03".toLowerCase(),String.valueOf(hist.VALUE3));
                params.put("Value04".toLowerCase(),String.valueOf(hist.VALUE4));
                params.put("Value05".toLowerCase(),String.valueOf(hist.VALUE5));
                params.put("Text01".toLowerCase(),hist.TEXT1);
                params.put("Text02".toLowerCase(),hist.TEXT2);
                params.put("Text03".toLowerCase(),hist.TEXT3);
                params.put("Text04".toLowerCase(),hist.TEXT4);
                params.put("Text05".toLowerCase(),hist.TEXT5);
                params.put("Status".toLowerCase(),hist.STATUS);
                params = GENESIS.connection.AddGlobalParams(params,false);
                // ByteArrayInputStream keys compare by identity. Two images with the same
                // description therefore still become separate entries.
                ListMultimap<InputStream,String> files = ArrayListMultimap.create();
                for(BitmapDesc img:bitmaps){
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // 100 is the highest JPEG quality, so each image is encoded at its largest
                    // size and held fully in memory.
                    img.DATA.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] byteArray = baos.toByteArray();
                    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                    files.put(bais,img.DESC);
                }
                JSONObject obj = GENESIS.connection.web.HttpRequest(URL, files, params);
                if (obj != null) {
                    // Responses without a CODE field are handed to ErrorJson instead.
                    if (obj.has("CODE")) {
                        if(obj.getString("CODE").equalsIgnoreCase("0")){
                            arr.put(0,Utils.JSON_String(obj,"CODE"));
                            arr.put(1,Utils.JSON_String(obj,"MESSAGE"));
                            return arr;
                        }else{
                            // getString throws if MESSAGE is absent, and that lands in the
                            // Throwable catch as X-0013.
                            if(!obj.getString("MESSAGE").isEmpty()){
                                arr.put(0,Utils.JSON_String(obj,"CODE"));
                                arr.put(1,Utils.JSON_String(obj,"MESSAGE"));
                                arr.put(2,INFO);
                                return arr;
                            }else{
                                CODE = Utils.JSON_String(obj,"CODE");
                                MESSAGE = "[CLOUD] Failed To Get Message!!";
                                arr.put(0,CODE);
                                arr.put(1,MESSAGE);
                                arr.put(2,INFO);
                                return arr;
                            }
                        }
                    }else{
                        return GENESIS.connection.ErrorJson(obj);
                    }
                }else{
                    CODE = "X-NULL";
                    MESSAGE = "Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+"V2/)!!"+GENESIS.connection.FailedResultTips;
                    arr.put(0,CODE);
                    arr.put(1,MESSAGE);
                    arr.put(2,"");
                    return arr;
                }
            } else {
                CODE = "X-APP";
                MESSAGE = "Sorry, AppID is Missing!!";
                arr.put(0,CODE);
                arr.put(1,MESSAGE);
                arr.put(2,INFO);
                return arr;
            }
        } catch (SSLException e){
            CODE = "X-SSL";
            // The message is HTML and is meant for a view that renders tags.
            MESSAGE = e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).";
            arr.put(0,CODE);
            arr.put(1,MESSAGE);
            arr.put(2,"");
            return arr;
        }catch(Throwable e){
            CODE = "X-0013";
            // getMessage can return null, which leaves key 1 null.
            MESSAGE = e.getMessage();
            arr.put(0,CODE);
            arr.put(1,MESSAGE);
            arr.put(2,"");
            return arr;
        }
    }

    /**
     * Uploads images for a stock item to the same endpoint as SaveSTKImage. force_update is always
     * "Y" and imageno carries maxImages. Co and branch come from the current profile. The result
     * keys and codes match SaveSTKEnquiry.
     */
    public SparseArray<String> SaveSTKImages(String STOCKCODE, String LINKCODE, int maxImages, List<BitmapDesc> bitmaps){
        String URL;
        String CODE = "X-000";
        String MESSAGE = "Failed To Connect";
        String INFO = "";
        SparseArray<String> arr = new SparseArray<>();
        arr.put(0,CODE);
        arr.put(1,MESSAGE);
        arr.put(2,INFO);
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_STKIMAGE";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("co", GENESIS.CurrentProfile.CO);
                params.put("branch", GENESIS.CurrentProfile.BRANCH);
                params.put("stockcode".toLowerCase(),STOCKCODE);
                params.put("linkcode".toLowerCase(),LINKCODE);
                params.put("imageno".toLowerCase(),""+maxImages);
                params.put("force_update".toLowerCase(),"Y");
                params = GENESIS.connection.AddGlobalParams(params,false);
                ListMultimap<InputStream,String> files = ArrayListMultimap.create();
                for(BitmapDesc img:bitmaps){
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    img.DATA.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] byteArray = baos.toByteArray();
                    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
                    files.put(bais,img.DESC);
                }
                JSONObject obj = GENESIS.connection.web.HttpRequest(URL, files, params);
                if (obj != null) {
                    if (obj.has("CODE")) {
                        if(obj.getString("CODE").equalsIgnoreCase("0")){
                            arr.put(0,Utils.JSON_String(obj,"CODE"));
                            arr.put(1,Utils.JSON_String(obj,"MESSAGE"));
                            return arr;
                        }else{
                            if(!obj.getString("MESSAGE").isEmpty()){
                                arr.put(0,Utils.JSON_String(obj,"CODE"));
                                arr.put(1,Utils.JSON_String(obj,"MESSAGE"));
                                arr.put(2,INFO);
                                return arr;
                            }else{
                                CODE = Utils.JSON_String(obj,"CODE");
                                MESSAGE = "[CLOUD] Failed To Get Message!!";
                                arr.put(0,CODE);
                                arr.put(1,MESSAGE);
                                arr.put(2,INFO);
                                return arr;
                            }
                        }
                    }else{
                        return GENESIS.connection.ErrorJson(obj);
                    }
                }else{
                    CODE = "X-NULL";
                    MESSAGE = "Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+"V2/)!!"+GENESIS.connection.FailedResultTips;
                    arr.put(0,CODE);
                    arr.put(1,MESSAGE);
                    arr.put(2,"");
                    return arr;
                }
            } else {
                CODE = "X-APP";
                MESSAGE = "Sorry, AppID is Missing!!";
                arr.put(0,CODE);
                arr.put(1,MESSAGE);
                arr.put(2,INFO);
                return arr;
            }
        } catch (SSLException e){
            CODE = "X-SSL";
            MESSAGE = e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).";
            arr.put(0,CODE);
            arr.put(1,MESSAGE);
            arr.put(2,"");
            return arr;
        }catch(Throwable e){
            CODE = "X-0013";
            MESSAGE = e.getMessage();
            arr.put(0,CODE);
            arr.put(1,MESSAGE);
            arr.put(2,"");
            return arr;
        }
    }

    /**
     * Sends one image by reference (source, alt text, name and platform) as a JSON request, not as
     * a file upload. It uses the same SAVE_STKIMAGE endpoint, result keys and codes.
     */
    public SparseArray<String> SaveSTKImage(String STOCKCODE, String LINKCODE, String s_url, String s_alt, String s_name, String s_platform){
        String URL;
        String CODE = "X-000";
        String MESSAGE = "Failed To Connect";
        String INFO = "";
        SparseArray<String> arr = new SparseArray<>();
        arr.put(0,CODE);
        arr.put(1,MESSAGE);
        arr.put(2,INFO);
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_STKIMAGE";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("co", GENESIS.CurrentProfile.CO);
                params.put("branch", GENESIS.CurrentProfile.BRANCH);
                params.put("stockcode".toLowerCase(),STOCKCODE);
                params.put("linkcode".toLowerCase(),LINKCODE);
                params.put("src".toLowerCase(),s_url);
                params.put("alt".toLowerCase(),s_alt);
                params.put("name".toLowerCase(),s_name);
                params.put("platform".toLowerCase(),s_platform);
                params = GENESIS.connection.AddGlobalParams(params,false);
                // The body is the shared main post object, and the parameters travel separately.
                JSONObject formObject = GENESIS.connection.getMainPostObject();
                JSONObject obj = GENESIS.connection.web.HttpRequestJSON(URL, params, formObject.toString());
                if (obj != null) {
                    if (obj.has("CODE")) {
                        if(obj.getString("CODE").equalsIgnoreCase("0")){
                            arr.put(0,Utils.JSON_String(obj,"CODE"));
                            arr.put(1,Utils.JSON_String(obj,"MESSAGE"));
                            return arr;
                        }else{
                            if(!obj.getString("MESSAGE").isEmpty()){
                                arr.put(0,Utils.JSON_String(obj,"CODE"));
                                arr.put(1,Utils.JSON_String(obj,"MESSAGE"));
                                arr.put(2,INFO);
                                return arr;
                            }else{
                                CODE = Utils.JSON_String(obj,"CODE");
                                MESSAGE = "[CLOUD] Failed To Get Message!!";
                                arr.put(0,CODE);
                                arr.put(1,MESSAGE);
                                arr.put(2,INFO);
                                return arr;
                            }
                        }
                    }else{
                        return GENESIS.connection.ErrorJson(obj);
                    }
                }else{
                    CODE = "X-NULL";
                    MESSAGE = "Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+"V2/)!!"+GENESIS.connection.FailedResultTips;
                    arr.put(0,CODE);
                    arr.put(1,MESSAGE);
                    arr.put(2,"");
                    return arr;
                }
            } else {
                CODE = "X-APP";
                MESSAGE = "Sorry, AppID is Missing!!";
                arr.put(0,CODE);
                arr.put(1,MESSAGE);
                arr.put(2,INFO);
                return arr;
            }
        } catch (SSLException e){
            CODE = "X-SSL";
            MESSAGE = e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).";
            arr.put(0,CODE);
            arr.put(1,MESSAGE);
            arr.put(2,"");
            return arr;
        }catch(Throwable e){
            CODE = "X-0013";
            MESSAGE = e.getMessage();
            arr.put(0,CODE);
            arr.put(1,MESSAGE);
            arr.put(2,"");
            return arr;
        }
    }

    /**
     * Fetches a pre-auth record and returns null on failure, with ErrorMessage filled. It also
     * returns null with no message when CODE is "0" but RESULT is not an array or is empty.
     */
    public DEBPreAuth GetDEBPreAuth(String CO, String BRANCH, String Account ,String TxTp, String tranDate, String Status){
        /*RESET TO DEFAULT*/
        ResetGlobals();
        JSONObject obj;
        DEBPreAuth custReg = null;
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
            // Uses this instance's ServerURL and AddGlobalParams, but sends through
            // GENESIS.connection.web.
            String URL = ServerURL + "V2/LOCAL-ACCOUNTS/DEBPREAUTH";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("co", CO);
            params.put("branch", BRANCH);
            params.put("account", Account);
            params.put("txtp", TxTp);
            params.put("trandate", tranDate);
            params.put("status", Status);
            params = AddGlobalParams(params, false);
            JSONObject formObject = getMainPostObject();
            obj = GENESIS.connection.web.HttpRequestJSON(URL, params, formObject.toString());
            if (obj != null) {
                int CODE = 0;
                // There is no has("CODE") check here, so a missing CODE throws and is reported as
                // X-0013.
                if (obj.getString("CODE").equalsIgnoreCase("0")) {
                    if (obj.get("RESULT") instanceof JSONArray) {
                        JSONArray resultArr = obj.getJSONArray("RESULT");
                        // CODE is the array index here. Each element overwrites custReg, so only
                        // the last record is returned.
                        for (; CODE < resultArr.length(); CODE++) {
                            JSONObject tmp = resultArr.getJSONObject(CODE);
                            if (tmp != null) {
                                custReg = JSONObjectConvert.JSON2DEBPREAUTH(tmp);
                            }
                        }
                    }
                } else {
                    if (!obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(obj.getString("MESSAGE")).append("</b>");
                        return null;
                    } else {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        return null;
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }
        } catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return custReg;
        }
        return custReg;
    }

    /**
     * Searches store apps and writes each result into appDb. It never returns null: a failure
     * gives an empty list, with the reason in GENESIS.connection.ErrorMessage.
     */
    public List<vcAppMaster> SearchApps(hubDB appDb, String keyword, String whitelabel, String parent_appid, int page, int pageMax, boolean pagination, boolean memReset){
        List<vcAppMaster> appList = new ArrayList<>();
        String URL;
        GENESIS.connection.ResetGlobals();
        try{
            if(!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()){
                URL = GENESIS.connection.ServerURL + "V2/GET-APPSTORE/APPS";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("keyword",keyword);
                params.put("whitelabel",whitelabel);
                params.put("parent_appid",parent_appid);
                params.put("page",String.valueOf(page));
                params.put("pagemax",String.valueOf(pageMax));
                params.put("pagination",pagination?"Y":"N");
                // mem-reset is sent only when requested; otherwise the key is absent rather than
                // "N".
                if(memReset) params.put("mem-reset","Y");
                params = GENESIS.connection.AddGlobalParams(params,false);
                JSONObject formObject = GENESIS.connection.getMainPostObject();
                JsonObject obj = GENESIS.connection.web.HttpRequestJsonObject(URL, params, formObject.toString());
                // Any CODE other than "0" is reported as X-NULL, together with the server URL.
                if(Utils.JSON_String(obj,"CODE").equalsIgnoreCase("0")){
                    if (obj.get("RESULT") instanceof JsonArray) {
                        JsonArray resultArr = obj.getAsJsonArray("RESULT");
                        for (int CODE = 0; CODE < resultArr.size(); CODE++) {
                            JsonObject tmp = resultArr.get(CODE).getAsJsonObject();
                            if (tmp != null) {
                                vcAppMaster app = JSONObjectConvert.JSON2APPMaster(tmp);
                                // Each app is stored before it is added to the list. If a later
                                // element throws, the earlier ones are already in appDb and also
                                // in the returned list.
                                appDb.updateAppMaster(app);
                                appList.add(app);
                            }
                        }
                    }
                    // Globals are set only after a response with CODE "0".
                    GENESIS.connection.SetGlobals(obj);
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        }catch(Exception e){
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return appList;
    }

    /**
     * Signs in against a fixed host rather than ServerURL, and skips the app id check. On success,
     * key 2 holds the cloud user name and key 4 the full name; key 3 is never set.
     */
    public SparseArray<String> WebUserSignIn(String username, String password, ProgressListener progress){
        String URL;
        String CODE = "X-000";
        String MESSAGE = "Failed To Connect";
        String CLOUD_USERNAME = "";
        String CLOUD_FULLNAME = "";
        SparseArray<String> arr = new SparseArray<>();
        arr.put(0, CODE);
        arr.put(1, MESSAGE);
        arr.put(2, CLOUD_USERNAME);
        try{
            URL = "https://api.vendor.example/V2/PUT-APPSTORE/SIGNIN-APP-USER";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("username",username);
            params.put("pwd",password);
            params = AddGlobalParams(params,false);
            // The JSON body is empty, and the credentials travel in params.
            JSONObject formObject = new JSONObject();
            /*SET PROGRESS*/
            if(progress!=null){progress.onProgressMessage("Signing in..");}
            JsonObject obj = web.HttpRequestJsonObject(URL, params, formObject.toString());
            if (obj != null) {
                if(obj.has("CODE")) {
                    if (Utils.JSON_String(obj, "CODE").equalsIgnoreCase("0")) {
                        CODE = Utils.JSON_String(obj, "CODE");
                        MESSAGE = Utils.JSON_String(obj, "MESSAGE");
                        CLOUD_USERNAME = Utils.JSON_String(obj, "USERNAME");
                        CLOUD_FULLNAME = Utils.JSON_String(obj, "FULLNAME");
                        arr.put(0, CODE);
                        arr.put(1, MESSAGE);
                        arr.put(2, CLOUD_USERNAME);
                        arr.put(4, CLOUD_FULLNAME);
                        return arr;
                    } else {
                        if (!Utils.JSON_String(obj, "MESSAGE").isEmpty()) {
                            CODE = Utils.JSON_String(obj, "CODE");
                            MESSAGE = Utils.JSON_String(obj, "MESSAGE");
                            arr.put(0, CODE);
                            arr.put(1, MESSAGE);
                            arr.put(2, "");
                            return arr;
                        } else {
                            CODE = Utils.JSON_String(obj, "CODE");
                            MESSAGE = "[CLOUD] Failed To Get Message!!";
                            arr.put(0, CODE);
                            arr.put(1, MESSAGE);
                            arr.put(2, "");
                            return arr;
                        }
                    }
                }else{
                    return ErrorJson(obj);
                }
            } else {
                CODE = "X-NULL";
                // This message does not include the server address.
                MESSAGE = "Sorry, Failed To Connect To Server!!" + FailedResultTips;
                arr.put(0, CODE);
                arr.put(1, MESSAGE);
                arr.put(2, "");
                return arr;
            }
        }catch (Exception e){
            CODE = "X-0013";
            MESSAGE = e.getMessage();
            arr.put(0, CODE);
            arr.put(1, MESSAGE);
            arr.put(2, "");
            return arr;
        }
    }

    /**
     * Registers a user. On success, key 2 holds USERNAME and key 4 holds FULLNAME; key 3 is never
     * set. All fields travel as headers and the body is always "{}".
     */
    public SparseArray<String> WebUserSignUp(int userId, String username, String fullname, String phone, String email, String password, String passwordc, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        // Every return path overwrites keys 0 and 1, so only key 2's empty string can reach a
        // caller unchanged, as it does on most success paths.
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{
            // There is no separator between the device id and the debug suffix: app id "A", device
            // "D7" and suffix "X" give "A:D7X".
            String main_token = GENESIS.CURRENT_APPID + ":" + GENESIS.DEVICE_ID + GENESIS.CURRENT_APPID_DEBUG;
            // ListMultimap keeps insertion order and allows repeated keys, so a second put with
            // the same name adds a value rather than replacing it.
            ListMultimap<String, String> values = ArrayListMultimap.create();
            values.put("userid", String.valueOf(userId));
            values.put("username", username);
            values.put("fullname", fullname);
            values.put("userphone", phone);
            values.put("useremail", email);
            values.put("pwd", password);
            values.put("pwdc", passwordc);
            values.put("main-token", main_token);
            // The multimap returned here, not values, is what the request sends as headers.
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            // Nothing is put into it, so the body sent is always the text "{}".
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Signing up..");

            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/SIGNUP-APP-USER";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    // Only the text "0", in any case, counts as success; "00" or " 0" take the
                    // failure branch.
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        result.put(2, Utils.JSON_String(jResult, "USERNAME"));
                        result.put(4, Utils.JSON_String(jResult, "FULLNAME"));
                        return result;
                    }else{
                        // A failure with an empty MESSAGE gets a fixed text, so the caller always
                        // has something to show.
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    // A reply without CODE goes to ErrorJson, which returns its own array; the
                    // defaults set above are dropped.
                    return ErrorJson(jResult);
                }
            }else{
                // X-NULL means HttpRequestJsonObject returned null. It is kept apart from X-0013,
                // which marks an exception thrown in this method.
                result.put(0, "X-NULL");
                // The tips are read at this moment and joined with no separator.
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            // getMessage() can return null, so key 1 may hold null on this path.
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Updates the device token stored for the user, using the same main-token as sign-up. Same
     * result keys; key 2 stays "" on success.
     */
    public SparseArray<String> WebUpdateMainDevice(String username, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{
            String main_token = GENESIS.CURRENT_APPID + ":" + GENESIS.DEVICE_ID + GENESIS.CURRENT_APPID_DEBUG;
            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            values.put("main-token", main_token);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Updating Device Token..");

            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/UPDATE-APP-USER-DEVICE";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Same contract. Only the username plus the global params are sent.
     */
    public SparseArray<String> WebRemoveProfile(String username, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Removing Profile..");

            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/REMOVE-APP-USER-PROFILE";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Asks the server to generate an OTP for the user. Only CODE and MESSAGE are read back, never
     * the OTP itself.
     */
    public SparseArray<String> WebGenerateAppUser_OTP(String username, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Connecting To Server..");
            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/GENERATE-APP-USER-OTP";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Password change authorised by an OTP. pwd and pwdc are sent as given, with no comparison
     * between them here.
     */
    public SparseArray<String> WebChangeAppUserPWD_OTP(String username,String otp, String pwd, String pwdc, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            values.put("otp", otp);
            values.put("pwd", pwd);
            values.put("pwdc", pwdc);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Connecting To Server..");
            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/CHANGE-APP-USER-PWD-OTP";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Same as the OTP variant, but authorised by the current password sent under old_pwd.
     */
    public SparseArray<String> WebChangeAppUserPWD_OLD_PWD(String username,String old_pwd, String pwd, String pwdc, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            values.put("old_pwd", old_pwd);
            values.put("pwd", pwd);
            values.put("pwdc", pwdc);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Connecting To Server..");
            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/CHANGE-APP-USER-PWD-OLD";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Saves a link between the user and an account described by the seven main values, all sent as
     * given; id goes as decimal text.
     */
    public SparseArray<String> WebSaveAppAuth(int id,String username, String mainAppId, String customerNo, String co, String branch, String userCode, String account, String type, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            values.put("id", String.valueOf(id));

            values.put("main-app-id", mainAppId);
            values.put("main-customer-no", customerNo);
            values.put("main-co", co);
            values.put("main-branch", branch);
            values.put("main-usercode", userCode);
            values.put("main-account", account);
            values.put("main-link-type", type);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Adding Authentication Link..");

            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/SAVE-APP-USER-AUTH";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * The only call with a non-empty body: the setup code goes in the JSON body while username
     * goes as a header.
     */
    public SparseArray<String> WebAddAppAuth(String username, String setup, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            // A null setup removes the key, so the body becomes "{}". A JSONException here ends in
            // X-0013.
            dataObj.put("setup-code", setup);
            if(mListener != null) mListener.onProgressMessage("Adding Authentication Link..");

            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/ADD-APP-USER-AUTH";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Takes no progress listener; otherwise it follows the same contract.
     */
    public SparseArray<String> DeleteAppAuth(int id,String username) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("username", username);
            values.put("id", String.valueOf(id));
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/REMOVE-APP-USER-AUTH";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

    /**
     * Sends only the main link values, with no username. The generated OTP is not read back, only
     * CODE and MESSAGE.
     */
    public SparseArray<String> WebGenerateAuthOTP(String mainAppId, String customerNo, String co, String branch, String userCode, String account, String type, ProgressListener mListener) {
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try{

            ListMultimap<String, String> values = ArrayListMultimap.create();

            values.put("main-app-id", mainAppId);
            values.put("main-customer-no", customerNo);
            values.put("main-co", co);
            values.put("main-branch", branch);
            values.put("main-usercode", userCode);
            values.put("main-account", account);
            values.put("main-link-type", type);
            ListMultimap<String, String> headers = AddGlobalParams(values, false);
            JSONObject dataObj = new JSONObject();
            if(mListener != null) mListener.onProgressMessage("Generating...");
            String url = "https://api.appstore-cloud.example/V2/PUT-APPSTORE/GENERATE-USER-OTP-APP";
            JsonObject jResult = web.HttpRequestJsonObject(url, headers, dataObj.toString());
            if(jResult != null) {
                if(jResult.has("CODE")){
                    if(Utils.JSON_String(jResult,"CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(jResult, "CODE"));
                        result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        return result;
                    }else{
                        if(!Utils.JSON_String(jResult,"MESSAGE").isEmpty()){
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            result.put(2, "");
                            return result;
                        }else{
                            result.put(0, Utils.JSON_String(jResult, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                }else{
                    return ErrorJson(jResult);
                }
            }else{
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Connect To Server!!" +  FailedResultTips );
                result.put(2, "");
                return result;
            }


        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
            return result;
        }
    }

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

    public vcAppUserAuth GetAppUserAuth(String appiD, String customerNo, String CO, String Branch, String UserCode, String Account, String LinkType, String UserName){

        GENESIS.connection.ResetGlobals();
        vcAppUserAuth authUser = null;
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {

                String url = GENESIS.connection.ServerURL + "V2/GET-APPSTORE/GEN-USER-AUTHS";
                ListMultimap<String,String> params = ArrayListMultimap.create();
                params.put("username", UserName);
                params.put("main-app-id", appiD);
                params.put("main-customer-no", customerNo);
                params.put("main-usercode", UserCode);
                params.put("main-co", CO);
                params.put("main-branch", Branch);
                params.put("main-account", Account);
                params.put("main-link-type", LinkType);
                params = GENESIS.connection.AddGlobalParams(params, false);
                JSONObject profile_json = GENESIS.connection.getMainPostObject();
                JsonObject jsonResult = GENESIS.connection.web.HttpRequestJsonObject(url, params, profile_json.toString());
                if (Utils.JSON_String(jsonResult, "CODE").equalsIgnoreCase("0")){
                    if (jsonResult.get("RESULT") instanceof JsonArray){
                        JsonArray jsonUsers = jsonResult.getAsJsonArray("RESULT");
                        for (int i=0; i < jsonUsers.size(); i++) {
                            JsonObject profile = jsonUsers.get(i).getAsJsonObject();
                            if (profile != null){
                                authUser = JSONObjectConvert.JSON2APPUSERAUTH(profile);
                                break;
                            }
                        }
                    }
                    GENESIS.connection.SetGlobals(jsonResult);
                } else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                    authUser = null;
                }
            }else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                authUser = null;
            }
        }catch (Exception er){
            er.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(er.getMessage()).append("</b>");
        }
        return authUser;
    }

    public List<vcAppUserDevices> GetAppUserDevice(String UserName, String keyword, boolean Resetmember){

        List<vcAppUserDevices> lstDev = new ArrayList<>();
        GENESIS.connection.ResetGlobals();
        try {

            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {

                String url = GENESIS.connection.ServerURL + "V2/GET-APPSTORE/GEN-USER-DEVICES";
                ListMultimap<String,String> params = ArrayListMultimap.create();
                params.put("username", UserName);
                params.put("keyword", keyword);
                if (Resetmember){ params.put("mem-reset", "Y");}
                params = GENESIS.connection.AddGlobalParams(params, false);
                JSONObject profile_json = GENESIS.connection.getMainPostObject();
                JsonObject jsonResult = GENESIS.connection.web.HttpRequestJsonObject(url, params, profile_json.toString());
                if (Utils.JSON_String(jsonResult,"CODE").equalsIgnoreCase("0")){
                    if (jsonResult.get("RESULT") instanceof JsonArray){
                        JsonArray jsonUsers = jsonResult.getAsJsonArray("RESULT");
                        for (int i=0; i < jsonUsers.size(); i++) {
                            JsonObject profile = jsonUsers.get(i).getAsJsonObject();
                            if (profile != null){
                                lstDev.add(JSONObjectConvert.JSON2APPUSERDEVICE(profile));
                            }
                        }
                    }
                    GENESIS.connection.SetGlobals(jsonResult);
                }else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        }catch (Exception er){
            er.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(er.getMessage()).append("</b>");
        }

        return lstDev;
    }

    public vcAppUsers GetAppUser(String UserName, boolean Resetmember){

        GENESIS.connection.ResetGlobals();
        vcAppUsers appuser = null;
        try {

            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                String url = GENESIS.connection.ServerURL + "V2/GET-APPSTORE/GEN-USER";
                ListMultimap<String,String> params = ArrayListMultimap.create();
                params.put("username", UserName);
                if (Resetmember){ params.put("mem-reset", "Y");}
                params = GENESIS.connection.AddGlobalParams(params, false);
                JSONObject profile_json = GENESIS.connection.getMainPostObject();
                JsonObject jsonResult = GENESIS.connection.web.HttpRequestJsonObject(url, params, profile_json.toString());
                if (Utils.JSON_String(jsonResult,"CODE").equalsIgnoreCase("0")){
                    if (jsonResult.get("RESULT") instanceof JsonArray){
                        JsonArray jsonUsers = jsonResult.getAsJsonArray("RESULT");
                        for (int i=0; i < jsonUsers.size(); i++) {
                            JsonObject profile = jsonUsers.get(i).getAsJsonObject();
                            if (profile != null){
                                appuser = JSONObjectConvert.JSON2APPUSER(profile);
                                break;
                            }
                        }
                    }
                    GENESIS.connection.SetGlobals(jsonResult);
                }else {
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                    appuser = null;
                }
            }else {
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                appuser = null;
            }
        }catch (Exception er){
            er.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(er.getMessage()).append("</b>");
        }

        return appuser;
    }

    public SparseArray<String> DebtorSignIn(hubDB db, AppProfile appProfile,String user, String Pwd, String CSID, ProgressListener onProgressMessage){
        SparseArray<String> code_message = new SparseArray<>();
        code_message.put(0,"X-000");
        code_message.put(1,"Failed To Connect");
        code_message.put(2,"");

        if(appProfile != null) {
            try {
                String localServerURL = appProfile.ServerProtocol + appProfile.ServerHost + "/";
                String url = localServerURL + "V2/LOCAL-AUTH/SIGNIN_DEBTOR";
                ListMultimap<String,String> params = ArrayListMultimap.create();
                params.put("client",appProfile.ServerCode);
                params.put("user", user);
                params.put("by_pass_key", CSID);
                params.put("password", Pwd);
                params = AddGlobalParams(params, false);

                JSONObject profile_json = new JSONObject();
                profile_json.put("db_host", appProfile.Primary_DB_HOST);
                profile_json.put("db_port", appProfile.Primary_DB_PORT);
                profile_json.put("db_name", appProfile.Primary_DB_NAME);
                profile_json.put("db_user", appProfile.Primary_DB_USER);
                profile_json.put("db_pwd", appProfile.Primary_DB_PWD);
                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Connecting To Server..");}
                JsonObject jsonResult = web.HttpRequestJsonObject(url, params, profile_json.toString());

                if (jsonResult == null) {
                    code_message.put(0,"X-NULL");
                    code_message.put(1,"Sorry, Failed To Get Result From Server(" + localServerURL + "V2/)!!" + FailedResultTips);
                    code_message.put(2,"");
                }else if(jsonResult.has("CODE")) {
                    if (Utils.JSON_String(jsonResult,"CODE").equalsIgnoreCase("0")) {
                        try {
                            String co = Utils.JSON_String(jsonResult,"CO");
                            String UserCode = Utils.JSON_String(jsonResult,"USERCODE");
                            String Branch   = Utils.JSON_String(jsonResult,"BRANCH");
                            code_message.put(0,Utils.JSON_String(jsonResult,"CODE"));
                            code_message.put(1,Utils.JSON_String(jsonResult,"MESSAGE"));
                            code_message.put(2,Utils.JSON_String(jsonResult,"ACCOUNT"));
                            code_message.put(3,Utils.JSON_String(jsonResult,"NAME"));
                            code_message.put(4,Utils.JSON_String(jsonResult,"VATINDICATOR"));
                            code_message.put(5,Utils.JSON_String(jsonResult,"TYPE"));
                            code_message.put(6,co);
                            code_message.put(7,Branch);
                            code_message.put(8,UserCode);
                            code_message.put(9,Utils.JSON_String(jsonResult,"USERNAME"));
                            code_message.put(10,Utils.JSON_String(jsonResult,"USERGROUP"));
                            code_message.put(11,Utils.JSON_String(jsonResult,"USERSUPER"));
                            code_message.put(12,Utils.JSON_String(jsonResult,"TILLNO"));
                            code_message.put(13,Utils.JSON_String(jsonResult,"DEFACCOUNT"));
                            code_message.put(14,Utils.JSON_String(jsonResult,"PRICECODE"));
                            code_message.put(15,Utils.JSON_String(jsonResult,"DEFSALESREP"));
                            code_message.put(16,Utils.JSON_String(jsonResult,"DEBGROUPCODE"));
                            code_message.put(17,Utils.JSON_String(jsonResult,"ACCOUNTTYPE"));
                            code_message.put(18,Utils.JSON_String(jsonResult,"DEFWH"));
                            code_message.put(19,Utils.JSON_String(jsonResult,"USERID"));
                            code_message.put(101,Utils.JSON_String(jsonResult,"CHANGE_PWD"));
                            List<SysParameter> sysParams = new ArrayList<>();
                            List<SysAccess> sysAccess = new ArrayList<>();
                            if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading System's Parameters...");}
                                if (jsonResult.has("SYS_PARAM")) {
                                    JsonObject tmpSParam = jsonResult.get("SYS_PARAM").getAsJsonObject();
                                    Set<String> paramNumbers = tmpSParam.keySet();
                                    for (String paramNo : paramNumbers) {
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = co;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "SYS";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = tmpSParam.get(paramNo).getAsString();
                                        sysParams.add(sysParameter);
                                    }
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Company's Parameters...");}
                            if (jsonResult.has("CO_PARAM")) {
                                JsonObject tmpSParam = jsonResult.get("CO_PARAM").getAsJsonObject();
                                Set<String> paramNumbers = tmpSParam.keySet();
                                for (String paramNo : paramNumbers) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = "";
                                    sysParameter.MODCODE = "";
                                    sysParameter.paramNO = Integer.parseInt(paramNo);
                                    sysParameter.paramValue = tmpSParam.get(paramNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Branch's Parameters...");}
                            if (jsonResult.has("BR_PARAM")) {
                                JsonObject tmpSParam = jsonResult.get("BR_PARAM").getAsJsonObject();
                                Set<String> paramNumbers = tmpSParam.keySet();
                                for (String paramNo : paramNumbers) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = "";
                                    sysParameter.paramNO = Integer.parseInt(paramNo);
                                    sysParameter.paramValue = tmpSParam.get(paramNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Module's Parameters...");}
                            if (jsonResult.has("MOD_PARAM")) {
                                JsonObject tmpSParam = jsonResult.get("MOD_PARAM").getAsJsonObject();
                                Set<String> paramNumbers = tmpSParam.keySet();
                                for (String paramNo : paramNumbers) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = GENESIS.CURRENT_MODULE;
                                    sysParameter.paramNO = Integer.parseInt(paramNo);
                                    sysParameter.paramValue = tmpSParam.get(paramNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Debtor's Parameters...");}
                                if (jsonResult.has("DEB_PARAM")) {
                                    JsonObject tmpSParam = jsonResult.get("DEB_PARAM").getAsJsonObject();
                                    Set<String> paramNumbers = tmpSParam.keySet();
                                    for (String paramNo : paramNumbers) {
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = co;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "DEB";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = tmpSParam.get(paramNo).getAsString();
                                        sysParams.add(sysParameter);
                                    }
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's Till Parameters...");}
                            if (jsonResult.has("USER_TIL_PARAM")) {
                                JsonObject tmpSParam2 = jsonResult.get("USER_TIL_PARAM").getAsJsonObject();
                                Set<String> paramNumbers = tmpSParam2.keySet();
                                for (String paramNo : paramNumbers) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = "TIL";
                                    sysParameter.USERCODE = user;
                                    sysParameter.paramNO = Integer.parseInt(paramNo);
                                    sysParameter.paramValue = tmpSParam2.get(paramNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's System Access...");}
                            if (jsonResult.has("MOD_ACCESS")) {
                                JsonObject tmpAccess = jsonResult.get("MOD_ACCESS").getAsJsonObject();
                                Set<String> accessNumbers = tmpAccess.keySet();
                                for (String accessNo : accessNumbers) {
                                    SysAccess access = new SysAccess();
                                    access.CO = co;
                                    access.Branch = Branch;
                                    access.MODCODE = GENESIS.CURRENT_MODULE;
                                    access.USERCODE = user;
                                    access.AccessNO = Integer.parseInt(accessNo);
                                    access.AccessValue = tmpAccess.get(accessNo).getAsString();
                                    sysAccess.add(access);
                                }
                            }
                            if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's System Access...");}
                                if (jsonResult.has("SYS_ACCESS")) {
                                    JsonObject tmpAccess = jsonResult.get("SYS_ACCESS").getAsJsonObject();
                                    Set<String> accessNumbers = tmpAccess.keySet();
                                    for (String accessNo : accessNumbers) {
                                        SysAccess access = new SysAccess();
                                        access.CO = co;
                                        access.Branch = Branch;
                                        access.MODCODE = "SYS";
                                        access.USERCODE = user;
                                        access.AccessNO = Integer.parseInt(accessNo);
                                        access.AccessValue = tmpAccess.get(accessNo).getAsString();
                                        sysAccess.add(access);
                                    }
                                }
                            }
                            if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("TIL")) {
                                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's Till Access...");}
                                if (jsonResult.has("TIL_ACCESS")) {
                                    JsonObject tmpAccess = jsonResult.get("TIL_ACCESS").getAsJsonObject();
                                    Set<String> accessNumbers = tmpAccess.keySet();
                                    for (String accessNo : accessNumbers) {
                                        SysAccess access = new SysAccess();
                                        access.CO = co;
                                        access.Branch = Branch;
                                        access.MODCODE = "TIL";
                                        access.USERCODE = user;
                                        access.AccessNO = Integer.parseInt(accessNo);
                                        access.AccessValue = tmpAccess.get(accessNo).getAsString();
                                        sysAccess.add(access);
                                    }
                                }
                            }
                            db.clearSysUserParam(co,UserCode);
                            db.clearSysUserAccess(co,UserCode);
                            db.createSysParameter(sysParams);
                            db.createSysUserAccess(sysAccess);

                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User...");}
                            if (jsonResult.has("USER")) {
                                if (jsonResult.get("USER") instanceof JsonArray){
                                    JsonArray jsonUsers = jsonResult.getAsJsonArray("USER");
                                    for (int i=0; i < jsonUsers.size(); i++) {
                                        JsonObject profile = jsonUsers.get(i).getAsJsonObject();
                                        if (profile != null){
                                            db.updateSysUser(JSONObjectConvert.JSON2USER(profile));
                                        }
                                    }
                                }
                            }
                        } catch (Exception er) {
                            code_message.put(0,"X-0013");
                            code_message.put(1,er.getMessage());
                            code_message.put(2,"");
                        }
                    }else {
                        if (!Utils.JSON_String(jsonResult, "MESSAGE").isEmpty()){
                            code_message.put(0,Utils.JSON_String(jsonResult,"CODE"));
                            code_message.put(1,Utils.JSON_String(jsonResult,"MESSAGE"));
                            code_message.put(2,"");
                        }else {
                            code_message.put(0,Utils.JSON_String(jsonResult,"CODE"));
                            code_message.put(1,"[CLOUD] Failed To Get Message!!");
                            code_message.put(2,"");
                        }
                    }
                }else {
                    return ErrorJson(jsonResult); }
            }catch(
                    Exception ec)
            {
                code_message.put(0,"X-0013");
                code_message.put(1,ec.getMessage());
                code_message.put(2,"");
            }
        } else {
            try {
                code_message.put(0,"X-APP");
                code_message.put(1,"Sorry, AppID is Missing!!");
                code_message.put(2,"");
            } catch (Exception er) {
                code_message.put(0,"X-0013");
                code_message.put(1,er.getMessage());
                code_message.put(2,"");
            }
        }
        return code_message;
    }

    public SparseArray<String> UserSignIn(hubDB myDB, AppProfile app, String UserCode, String UserPassword, String UserByPassKey, ProgressListener progress) {
        JsonObject json;
        SparseArray<String> RES = new SparseArray<>();
        RES.put(0, "X-000");
        RES.put(1, "Failed To Connect");
        RES.put(2, "");
        String ERR;
        if (app != null) {
            try {
                // -----------------------------------------------------------------------------------
                // 	SET PARAMS
                // -----------------------------------------------------------------------------------
                ERR = app.ServerProtocol + app.ServerHost + "/";

                String svrLocation = "V2/LOCAL-AUTH/SIGNIN";
                String fullPath = ERR + svrLocation;

                ListMultimap<String, String> uriParams = ArrayListMultimap.create();
                uriParams.put("user", UserCode);
                uriParams.put("password", UserPassword);
                uriParams.put("by_pass_key", UserByPassKey);
                uriParams.put("client", app.ServerCode);

                uriParams = AddGlobalParams(uriParams, false);

                JSONObject wsDBCRED = new JSONObject();
                wsDBCRED.put("db_host", app.Primary_DB_HOST);
                wsDBCRED.put("db_port", app.Primary_DB_PORT);
                wsDBCRED.put("db_name", app.Primary_DB_NAME);
                wsDBCRED.put("db_user", app.Primary_DB_USER);
                wsDBCRED.put("db_pwd", app.Primary_DB_PWD);

                if (progress != null) {
                    progress.onProgressMessage("Connecting To Server..");
                }

                // -----------------------------------------------------------------------------------
                // 	PROCESS REQUEST
                // -----------------------------------------------------------------------------------
                json = web.HttpRequestJsonObject(fullPath, uriParams, wsDBCRED.toString());

                if (json == null) {
                    RES.put(0, "X-NULL");
                    RES.put(1, "Sorry, Failed To Get Result From Server(" + ERR + "V2/)!!" + FailedResultTips);
                    RES.put(2, "");
                } else {
                    if (!json.has("CODE")) {
                        return ErrorJson(json);
                    }

                    if (!Utils.JSON_String(json, "CODE").equalsIgnoreCase("0")) {
                        // FAILED TO SIGN IN, RETURNED WITH ERROR CODE
                        if (!Utils.JSON_String(json, "MESSAGE").isEmpty()) {
                            RES.put(0, Utils.JSON_String(json, "CODE"));
                            RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                            RES.put(2, "");
                        } else {
                            RES.put(0, Utils.JSON_String(json, "CODE"));
                            RES.put(1, "[CLOUD] Failed To Get Message!!");
                            RES.put(2, "");
                        }
                    }
                    else {
                        // SIGNED IN SUCCESSFULLY
                        String user_CO = Utils.JSON_String(json, "CO");
                        String user_Code = Utils.JSON_String(json, "USERCODE");
                        String user_Branch = Utils.JSON_String(json, "BRANCH");

                        RES.put(0, Utils.JSON_String(json, "CODE"));
                        RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                        RES.put(2, user_Code);
                        RES.put(3, Utils.JSON_String(json, "USERNAME"));
                        RES.put(4, Utils.JSON_String(json, "USERGROUP"));
                        RES.put(5, Utils.JSON_String(json, "USERSUPER"));
                        RES.put(6, Utils.JSON_String(json, "TILLNO"));
                        RES.put(7, Utils.JSON_String(json, "TILLMAC"));
                        RES.put(8, Utils.JSON_String(json, "TILLPORTNO"));
                        RES.put(9, Utils.JSON_String(json, "TILLATTACHSCALE"));
                        RES.put(10, Utils.JSON_String(json, "DEFACCOUNT"));
                        RES.put(11, Utils.JSON_String(json, "PRICECODE"));
                        RES.put(12, user_CO);
                        RES.put(13, user_Branch);
                        RES.put(14, Utils.JSON_String(json, "DEFSALESREP"));
                        RES.put(15, Utils.JSON_String(json, "DEFWH"));
                        RES.put(16, Utils.JSON_String(json, "USERID"));
                        RES.put(101, Utils.JSON_String(json, "CHANGE_PWD"));
                        RES.put(198, Utils.JSON_String(json, "SUPERVISOR"));
                        RES.put(199, Utils.JSON_String(json, "SUPERCARDNO"));

                        // -------------------------------------------------------------------
                        //	PREPARE USER PARAMETERS & ACCESS
                        // -------------------------------------------------------------------
                        List<SysParameter> Parameters = new ArrayList<>();
                        List<SysAccess> Accesses = new ArrayList<>();

                        // SYS PARAMS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading System's Parameters...");
                            }
                            try {
                                if (json.has("SYS_PARAM")) {
                                    JsonObject SysParams_obj = json.get("SYS_PARAM").getAsJsonObject();
                                    for (String SysParams_key : SysParams_obj.keySet()) {
                                        SysParameter Params = new SysParameter();
                                        Params.CO = user_CO;
                                        Params.Branch = user_Branch;
                                        Params.MODCODE = "SYS";
                                        Params.paramNO = Integer.parseInt(SysParams_key);
                                        Params.paramValue = SysParams_obj.get(SysParams_key).getAsString();
                                        Parameters.add(Params);
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // CO PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading Company's Parameters...");
                        }
                        if (json.has("CO_PARAM")) {
                            try {
                                JsonObject CoParams_obj = json.get("CO_PARAM").getAsJsonObject();
                                for (String CoParams_key : CoParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = "";
                                    Params.MODCODE = "";
                                    Params.paramNO = Integer.parseInt(CoParams_key);
                                    Params.paramValue = CoParams_obj.get(CoParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // BRANCH PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading Branch's Parameters...");
                        }
                        if (json.has("BR_PARAM")) {
                            try {
                                JsonObject BrParams_obj = json.get("BR_PARAM").getAsJsonObject();
                                for (String BrParams_key : BrParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = user_Branch;
                                    Params.MODCODE = "";
                                    Params.paramNO = Integer.parseInt(BrParams_key);
                                    Params.paramValue = BrParams_obj.get(BrParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // MODULE PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading Module's Parameters...");
                        }
                        if (json.has("MOD_PARAM")) {
                            try {
                                JsonObject ModParams_obj = json.get("MOD_PARAM").getAsJsonObject();
                                for (String ModParams_key : ModParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = user_Branch;
                                    Params.MODCODE = GENESIS.CURRENT_MODULE;
                                    Params.paramNO = Integer.parseInt(ModParams_key);
                                    Params.paramValue = ModParams_obj.get(ModParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // DEB PARAMS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading Debtor's Parameters...");
                            }
                            try {
                                if (json.has("DEB_PARAM")) {
                                    JsonObject DebParams_obj = json.get("DEB_PARAM").getAsJsonObject();
                                    for (String DebParams_key : DebParams_obj.keySet()) {
                                        SysParameter Params = new SysParameter();
                                        Params.CO = user_CO;
                                        Params.Branch = user_Branch;
                                        Params.MODCODE = "DEB";
                                        Params.paramNO = Integer.parseInt(DebParams_key);
                                        Params.paramValue = DebParams_obj.get(DebParams_key).getAsString();
                                        Parameters.add(Params);
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // USER TILL PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading User's Till Parameters...");
                        }
                        if (json.has("USER_TIL_PARAM")) {
                            try {
                                JsonObject UserTilParams_obj = json.get("USER_TIL_PARAM").getAsJsonObject();
                                for (String UserTilParams_key : UserTilParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = user_Branch;
                                    Params.MODCODE = "TIL";
                                    Params.USERCODE = UserCode;
                                    Params.paramNO = Integer.parseInt(UserTilParams_key);
                                    Params.paramValue = UserTilParams_obj.get(UserTilParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }

                        // -------------------------------------------------------------------
                        //	PREPARE USER ACCESS
                        // -------------------------------------------------------------------
                        // MODULE ACCESS
                        if (progress != null) {
                            progress.onProgressMessage("Loading User's System Access...");
                        }
                        if (json.has("MOD_ACCESS")) {
                            try {
                                JsonObject ModAccess_obj = json.get("MOD_ACCESS").getAsJsonObject();
                                for (String ModAccess_key : ModAccess_obj.keySet()) {
                                    SysAccess Access = new SysAccess();
                                    Access.CO = user_CO;
                                    Access.Branch = user_Branch;
                                    Access.MODCODE = GENESIS.CURRENT_MODULE;
                                    Access.USERCODE = UserCode;
                                    Access.AccessNO = Integer.parseInt(ModAccess_key);
                                    Access.AccessValue = ModAccess_obj.get(ModAccess_key).getAsString();
                                    Accesses.add(Access);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // SYS ACCESS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading User's System Access...");
                            }
                            try {
                                if (json.has("SYS_ACCESS")) {
                                    JsonObject SysAccess_obj = json.get("SYS_ACCESS").getAsJsonObject();
                                    for (String SysAccess_key : SysAccess_obj.keySet()) {
                                        SysAccess Access = new SysAccess();
                                        Access.CO = user_CO;
                                        Access.Branch = user_Branch;
                                        Access.MODCODE = "SYS";
                                        Access.USERCODE = UserCode;
                                        Access.AccessNO = Integer.parseInt(SysAccess_key);
                                        Access.AccessValue = SysAccess_obj.get(SysAccess_key).getAsString();
                                        Accesses.add(Access);
                                    }

                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // TILL ACCESS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("TIL")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading User's Till Access...");
                            }
                            if (json.has("TIL_ACCESS")) {
                                try {
                                    JsonObject TilAccess_obj = json.get("TIL_ACCESS").getAsJsonObject();
                                    for (String TilAccess_key : TilAccess_obj.keySet()) {
                                        SysAccess Access = new SysAccess();
                                        Access.CO = user_CO;
                                        Access.Branch = user_Branch;
                                        Access.MODCODE = "TIL";
                                        Access.USERCODE = UserCode;
                                        Access.AccessNO = Integer.parseInt(TilAccess_key);
                                        Access.AccessValue = TilAccess_obj.get(TilAccess_key).getAsString();
                                        Accesses.add(Access);
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }
                        }

                        // SAVE PREPARED PARAMETERS & ACCESS
                        myDB.clearSysUserParam(user_CO, user_Code);
                        myDB.clearSysUserAccess(user_CO, user_Code);
                        myDB.createSysParameter(Parameters);
                        myDB.createSysUserAccess(Accesses);
                    }
                }
            } catch (Exception e) {
                RES.put(0, "X-0013");
                RES.put(1, e.getMessage());
                RES.put(2, "");
                return RES;
            }
        } else {
            RES.put(0, "X-APP");
            RES.put(1, "Sorry, AppID is Missing!!");
            RES.put(2, "");
        }

        return RES;
    }

    // -----------------------------------------------------------------------------------------
    //	User OTP Generation
    // -----------------------------------------------------------------------------------------
    public SparseArray<String> GenerateUserOTP(hubDB myDB, SysUser user) {
        SparseArray<String> RES = new SparseArray<>();
        RES.put(0, "X-000");
        RES.put(1, "Failed To Connect");
        RES.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                RES.put(0, "X-APP");
                RES.put(1, "Sorry, AppID is Missing!!");
                RES.put(2, "");
                return RES;
            }

            String svrLocation = ServerURL + "V2/LOCAL-TERMINAL-PUT/GENERATE_USER_OTP";

            ListMultimap<String, String> uriParams = ArrayListMultimap.create();
            uriParams.put("user", user.USERCODE);
            uriParams = AddGlobalParams(uriParams, false);

            JSONObject postParams = getMainPostObject();

            JSONObject json = web.HttpRequestJSON(svrLocation, uriParams, postParams.toString());

            if (json == null) {
                RES.put(0, "X-NULL");
                RES.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                RES.put(2, "");
            } else {
                if (!json.has("CODE")) {
                    return ErrorJson(json);
                }

                if (json.getString("CODE").equalsIgnoreCase("0")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));

                    // Save OTP as the user's session ID
                    user.UserSessionID = otp;
                    myDB.updateSysUser(user);
                } else if (json.getString("CODE").equalsIgnoreCase("101")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    user.UserSessionID = otp;
                    myDB.updateSysUser(user);
                } else if (!json.getString("MESSAGE").isEmpty()) {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, "");
                } else {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, "[CLOUD] Failed To Get Message!!");
                    RES.put(2, "");
                }
            }
        } catch (SSLException e) {
            RES.put(0, "X-SSL");
            RES.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            RES.put(2, "");
        } catch (Throwable e) {
            RES.put(0, "X-0013");
            RES.put(1, e.getMessage());
            RES.put(2, "");
        }
        return RES;
    }

    // -----------------------------------------------------------------------------------------
    //	Debtor OTP Generation
    // -----------------------------------------------------------------------------------------
    public SparseArray<String> GenerateDebtorOTP(DEBMaster debtor) {
        SparseArray<String> RES = new SparseArray<>();
        RES.put(0, "X-000");
        RES.put(1, "Failed To Connect");
        RES.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                RES.put(0, "X-APP");
                RES.put(1, "Sorry, AppID is Missing!!");
                RES.put(2, "");
                return RES;
            }

            String svrLocation = ServerURL + "V2/LOCAL-TERMINAL-PUT/GENERATE_DEBTOR_OTP";

            ListMultimap<String, String> uriParams = ArrayListMultimap.create();
            uriParams.put("account", debtor.Account);

            uriParams = AddGlobalParams(uriParams, false);

            JSONObject postParams = getMainPostObject();

            JSONObject json = web.HttpRequestJSON(svrLocation, uriParams, postParams.toString());

            if (json == null) {
                RES.put(0, "X-NULL");
                RES.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                RES.put(2, "");
            } else {
                if (!json.has("CODE")) {
                    return ErrorJson(json);
                }

                if (json.getString("CODE").equalsIgnoreCase("0")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, otp);
                } else if (json.getString("CODE").equalsIgnoreCase("101")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, otp);
                } else if (!json.getString("MESSAGE").isEmpty()) {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, "");
                } else {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, "[CLOUD] Failed To Get Message!!");
                    RES.put(2, "");
                }
            }
        } catch (SSLException e) {
            RES.put(0, "X-SSL");
            RES.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            RES.put(2, "");
        } catch (Throwable e) {
            RES.put(0, "X-0013");
            RES.put(1, e.getMessage());
            RES.put(2, "");
        }
        return RES;
    }

    /*
     * LOCAL PUT SERVICES
     *
     * */

    public SparseArray<String> SendSMS(@NonNull String PhoneNo, @NonNull String Message) {

        // Slot 0 holds the code, slot 1 the message and slot 2 an extra field, which is always
        // empty in this method. Every path below sets slots 0 and 1, so these defaults are only a
        // fallback.
        SparseArray<String> Resulted = new SparseArray<>();
        Resulted.put(0, "X-000");
        Resulted.put(1, "Failed To Connect");
        Resulted.put(2, "");
        try {

            // Checked before any request is made, so nothing is sent without an app ID and module.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Resulted.put(0, "X-APP");
                Resulted.put(1, "Sorry, AppID is Missing!!");
                Resulted.put(2, "");
                return Resulted;
            }

            String URLStr = ServerURL + "V2/LOCAL-PUT/SMS";

            ListMultimap<String, String> LocalParams = ArrayListMultimap.create();
            LocalParams.put("phone", PhoneNo);
            LocalParams.put("msg", Message);

            ListMultimap<String, String> SyncRequestParams = AddGlobalParams(LocalParams, false);

            JSONObject postObject = getMainPostObject();

            JSONObject resultso = web.HttpRequestJSON(URLStr, SyncRequestParams, postObject.toString());

            // A null reply means nothing usable came back. FailedResultTips is appended so the
            // caller can show hints collected during the request.
            if (resultso == null) {
                Resulted.put(0, "X-NULL");
                Resulted.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + this.FailedResultTips);
                Resulted.put(2, "");
                return Resulted;
            }

            if (resultso.has("CODE")) {
                // CODE "0" means success, compared without case. Slot 2 keeps the empty default
                // here.
                if (resultso.getString("CODE").equalsIgnoreCase("0")) {
                    Resulted.put(0, Utils.JSON_String(resultso, "CODE"));
                    Resulted.put(1, Utils.JSON_String(resultso, "MESSAGE"));
                } else if (!resultso.getString("MESSAGE").isEmpty()) {
                    Resulted.put(0, Utils.JSON_String(resultso, "CODE"));
                    Resulted.put(1, Utils.JSON_String(resultso, "MESSAGE"));
                    Resulted.put(2, "");
                } else {
                    Resulted.put(0, Utils.JSON_String(resultso, "CODE"));
                    Resulted.put(1, "[CLOUD] Failed To Get Message!!");
                    Resulted.put(2, "");
                }
            } else {
                // A reply without CODE is turned into a result by ErrorJson rather than by the
                // checks above.
                return ErrorJson(resultso);
            }
        } catch (SSLException e) {
            Resulted.put(0, "X-SSL");
            Resulted.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Resulted.put(2, "");
        } catch (Throwable e) {
            Resulted.put(0, "X-0013");
            Resulted.put(1, e.getMessage());
            Resulted.put(2, "");
        }

        return Resulted;
    }

    /**
     * Same contract as SendSMS: slot 0 code, slot 1 message, slot 2 extra. Only the endpoint and
     * parameters differ.
     */
    public SparseArray<String> SendEmail(@NonNull String ToEmail, @NonNull String Subject, @NonNull String Heading, @NonNull String Message) {
        SparseArray<String> Resulted = new SparseArray<>();
        Resulted.put(0, "X-000");
        Resulted.put(1, "Failed To Connect");
        Resulted.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Resulted.put(0, "X-APP");
                Resulted.put(1, "Sorry, AppID is Missing!!");
                Resulted.put(2, "");
                return Resulted;
            }

            String URLStr = ServerURL + "V2/LOCAL-PUT/MAIL";

            ListMultimap<String, String> LocalParams = ArrayListMultimap.create();
            LocalParams.put("email", ToEmail);
            LocalParams.put("message", Message);
            LocalParams.put("subject", Subject);
            LocalParams.put("title", Heading);

            ListMultimap<String, String> SyncRequestParams = AddGlobalParams(LocalParams, false);

            JSONObject postObject = getMainPostObject();

            JSONObject resultso = web.HttpRequestJSON(URLStr, SyncRequestParams, postObject.toString());

            if (resultso == null) {
                Resulted.put(0, "X-NULL");
                Resulted.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + this.FailedResultTips);
                Resulted.put(2, "");
                return Resulted;
            }

            if (resultso.has("CODE")) {
                if (resultso.getString("CODE").equalsIgnoreCase("0")) {
                    Resulted.put(0, Utils.JSON_String(resultso, "CODE"));
                    Resulted.put(1, Utils.JSON_String(resultso, "MESSAGE"));
                } else if (!resultso.getString("MESSAGE").isEmpty()) {
                    Resulted.put(0, Utils.JSON_String(resultso, "CODE"));
                    Resulted.put(1, Utils.JSON_String(resultso, "MESSAGE"));
                    Resulted.put(2, "");
                } else {
                    Resulted.put(0, Utils.JSON_String(resultso, "CODE"));
                    Resulted.put(1, "[CLOUD] Failed To Get Message!!");
                    Resulted.put(2, "");
                }
            } else {
                return ErrorJson(resultso);
            }
        } catch (SSLException e) {
            Resulted.put(0, "X-SSL");
            Resulted.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Resulted.put(2, "");
        } catch (Throwable e) {
            Resulted.put(0, "X-0013");
            Resulted.put(1, e.getMessage());
            Resulted.put(2, "");
        }

        return Resulted;
    }

    public List<String> GetStockImages_URL(@NonNull String stockcode, @NonNull String linkcode, int height) {
        List<String> Out_list = new ArrayList<>();
        JSONObject resultso;
        // Called before the app ID check, so even an early return starts from reset state.
        this.ResetGlobals();
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return Out_list;
            }

            String URLStr = ServerURL + "V2/LOCAL-STOCK/STKIMAGES_URL";
            ListMultimap<String, String> LocalParams = ArrayListMultimap.create();
            LocalParams.put("stkbranch", GENESIS.SHARE_BRANCH.SHSTK);
            LocalParams.put("stockcode", stockcode);
            LocalParams.put("linkcode", linkcode);
            // Sent as a decimal string, for example 200 becomes "200".
            LocalParams.put("height", String.valueOf(height));

            ListMultimap<String, String> SyncRequestParams = AddGlobalParams(LocalParams, false);

            JSONObject postObject = getMainPostObject();

            resultso = web.HttpRequestJSON(URLStr, SyncRequestParams, postObject.toString());

            if (resultso == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(this.FailedResultTips);
                return Out_list;
            }

            // There is no has("CODE") check in this method. A response without CODE throws and is
            // reported as X-0013 by the catch.
            if (resultso.getString("CODE").equalsIgnoreCase("0")) {
                // If RESULT is not an array, an empty list is returned and ErrorMessage stays
                // empty, just as for zero images.
                if (resultso.get("RESULT") instanceof JSONArray) { //Selection Result>>>
                    JSONArray row_array = resultso.getJSONArray("RESULT");
                    for (int i = 0; i < row_array.length(); i++) {
                        Out_list.add(row_array.getString(i));
                    }
                }
            } else {
                if (!resultso.getString("MESSAGE").isEmpty()) {
                    ErrorMessage.append("CODE: <b>").append(resultso.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(resultso.getString("MESSAGE")).append("</b>");
                } else {
                    ErrorMessage.append("CODE: <b>").append(resultso.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                }
            }
            // Runs for both success and server error replies. It is skipped when the reply was
            // null or parsing threw.
            SetGlobals(resultso);
        } catch (Exception e) {
            // Nothing is logged. The failure only reaches the caller as HTML in ErrorMessage.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return Out_list;
    }

    /*
     * Fetches a sales rep from the server and stores it in the local database
     */
    public SysSalesRep GetSaleRep(hubDB db, @NonNull String repCode) {
        // A fresh builder is used, so errors left by earlier calls are dropped. Anyone holding the
        // old builder will not see this call's errors.
        ErrorMessage = new StringBuilder();
        SysSalesRep SysData = null;
        JsonObject resultso;
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                // Null is returned both here and when the server sends no rows, so callers need
                // ErrorMessage to tell these cases apart.
                return null;
            }

            String URLStr = ServerURL + "V2/LOCAL-GET/SALEREP";
            ListMultimap<String, String> LocalParams = ArrayListMultimap.create();
            LocalParams.put("code", repCode);

            ListMultimap<String, String> SyncRequestParams = AddGlobalParams(LocalParams, false);

            JSONObject postObject = getMainPostObject();
            resultso = web.HttpRequestJsonObject(URLStr, SyncRequestParams, postObject.toString());
            if (resultso == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(this.FailedResultTips);
                return null;
            }

            if (Utils.JSON_String(resultso, "CODE").equalsIgnoreCase("0")) {
                if (resultso.get("RESULT") instanceof JsonArray) { //Selection Result>>>
                    JsonArray row_array = resultso.getAsJsonArray("RESULT");
                    // Each row overwrites SysData, so the caller gets the last row. Every row with
                    // a non-empty RepCode is still written to the local database along the way.
                    for (int i = 0; i < row_array.size(); i++) {
                        JsonObject jObject = row_array.get(i).getAsJsonObject();
                        if (jObject != null) {
                            SysData = JSONObjectConvert.JSON2REPS(jObject);
//                            ***UPDATE THE LOCAL DATA RECORD***
                            if (!SysData.RepCode.isEmpty()) {
                                // CO and Branch are always overwritten with the current profile,
                                // whatever the server sent, before the row is stored.
                                SysData.CO = GENESIS.CurrentProfile.CO;
                                SysData.Branch = GENESIS.CurrentProfile.BRANCH;
                                db.updateSalesRep(SysData);
                            }
                        }
                    }
                }
            } else {
                if (!Utils.JSON_String(resultso, "MESSAGE").isEmpty()) {
                    ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(resultso, "CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(resultso, "MESSAGE")).append("</b>");
                } else {
                    ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(resultso, "CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return SysData;
    }

    public SYSWH GetWH(hubDB db, @NonNull String WHCode) {
        ErrorMessage = new StringBuilder();
        SYSWH SysData = null;
        JsonObject resultso;
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }

            String URLStr = ServerURL + "V2/LOCAL-GET/WH";
            ListMultimap<String, String> LocalParams = ArrayListMultimap.create();
            LocalParams.put("wh", WHCode);

            ListMultimap<String, String> SyncRequestParams = AddGlobalParams(LocalParams, false);

            JSONObject postObject = getMainPostObject();
            resultso = web.HttpRequestJsonObject(URLStr, SyncRequestParams, postObject.toString());
            if (resultso == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(this.FailedResultTips);
                return null;
            }

            if (Utils.JSON_String(resultso, "CODE").equalsIgnoreCase("0")) {
                if (resultso.get("RESULT") instanceof JsonArray) { //Selection Result>>>
                    JsonArray row_array = resultso.getAsJsonArray("RESULT");
                    // As with sales reps, the last row is returned and every row with a non-empty
                    // WH is stored.
                    for (int i = 0; i < row_array.size(); i++) {
                        JsonObject jObject = row_array.get(i).getAsJsonObject();
                        if (jObject != null) {
                            SysData = JSONObjectConvert.JSON2WH(jObject);
//                            ***UPDATE THE LOCAL DATA RECORD***
                            if (!SysData.WH.isEmpty()) {
                                // The server's CO and Branch are kept unless CO comes back empty.
                                // In that case both are taken from the current profile, so a
                                // Branch sent by the server is replaced too.
                                if (SysData.CO.isEmpty()) {
                                    SysData.CO = GENESIS.CurrentProfile.CO;
                                    SysData.Branch = GENESIS.CurrentProfile.BRANCH;
                                }
                                db.updateSysWH(SysData);
                            }
                        }
                    }
                }
            } else {
                if (!Utils.JSON_String(resultso, "MESSAGE").isEmpty()) {
                    ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(resultso, "CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(resultso, "MESSAGE")).append("</b>");
                } else {
                    ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(resultso, "CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return SysData;
    }

//    Genesis Specify Commons

//    Generating Descriptions for Various Vouchers
    public String GenerateTitleFromCode(String code){
        try {
            // Matching ignores case. A code that isn't listed comes back unchanged, and a null
            // code ends up returning null through the catch.
            switch (code.toUpperCase()){
                case "MTNBUNDLES":
                    return "MTN Bundles";
                case "CELLCBUNDLES":
                    return "Cell-C Mobile";
                case "VODACOMBUNDLES":
                    return "Vodacom Bundles";
                case "TELKOMMOBILEBUNDLES":
                    return "Telkom Mobile Bundles";
                case "TELKOMMOBILE":
                    return "Telkom Mobile";
                case "CELLC":
                    return "Cell-C";
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return code;
    }

    public String GenerateCodeFromTitle(String title){
        try {
            // Upper-cases and drops spaces and hyphens. For example, "Telkom Mobile" gives
            // "TELKOMMOBILE". This is not always the reverse of GenerateTitleFromCode: "Cell-C
            // Mobile" gives "CELLCMOBILE", not "CELLCBUNDLES".
            title = title.toUpperCase();
            title = title.replace(" ","");
            title = title.replace("-","");
            return title;
        }catch (Exception e){
            // A null title ends up here, and null is returned.
            e.fillInStackTrace();
        }
        return title;
    }

    public SparseArray<String> CancelBlueLabelVoucher(int CancelRef, String CancelReference) {

        SparseArray<String> CancelResponse = new SparseArray<>();

        TCPServer oTCP;
        try {

            String SessionId = "";
            String EventCode = "";

            String ErrorCode = "";
            String ErrorText = "";

            // BR_Param keys: 104 user pin, 105 device id, 106 device serial
            String Xml = "<request>"
                    + "<EventType>Authentication</EventType>"
                    + "<event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>Voucher</TransType>"
                    + "</event>"
                    + "</request>";

            // START TRANSACTION
            //=================================================================
            // BR_Param keys: 102 server address, 103 server port
            oTCP =new TCPServer(
                    Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103))
            );
            oTCP.ConnectServer();
            Xml = oTCP.getResponse(Xml);

            // DECODE RESPONSE
            //-----------------------------------------------------------------
            if (Xml == null) {

                CancelResponse.put(0, "Ex");
                CancelResponse.put(1, "NetError");

            } else {

                Document XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                if (XmlDocument != null) {

                    NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                    if (XmlNodes != null && XmlNodes.getLength() > 0) {

                        Element XmlElement1 = (Element) XmlNodes.item(0);
                        if (XmlElement1 != null) {

                            SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                            NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                            if (XmlEventCode1.getLength() > 0) {

                                Element XmlEvent = (Element) XmlEventCode1.item(0);
                                EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                            }

                            NodeList children = XmlElement1.getElementsByTagName("data");
                            if (children.getLength() > 0) {

                                Element XmlData = (Element) children.item(0);
                                ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                            }
                        }
                    }
                }

                if (EventCode.equalsIgnoreCase("0")) {

                    // CANCEL TRANSACTION
                    Xml = "<request>"
                            + "<SessionId>" + SessionId + "</SessionId>"
                            + "<EventType>CancelVoucher</EventType>"
                            + "<event>";
                    if (CancelRef > 0) {
                        Xml += "<TransRef>" + CancelRef + "</TransRef>";
                    } else {
                        Xml += "<TransRef>" + CancelReference + "</TransRef>";
                    }
                    Xml += "</event>"
                            + "</request>";

                    Xml = oTCP.getResponse(Xml);
                    if (Xml != null && !Xml.isEmpty()) {

                        XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                    } else {

                        XmlDocument = null;
                    }

                    // DECODE RESPONSE
                    //---------------------------------------------------------
                    if (XmlDocument != null) {

                        NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                        if (XmlNodes != null) {

                            if (XmlNodes.getLength() > 0) {

                                Element XmlElement1 = (Element) XmlNodes.item(0);
                                if (XmlElement1 != null) {

                                    SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                                    NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                                    if (XmlEventCode1.getLength() > 0) {

                                        Element XmlEvent = (Element) XmlEventCode1.item(0);
                                        EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                                    }

                                    NodeList children = XmlElement1.getElementsByTagName("data");
                                    if (children.getLength() > 0) {

                                        Element XmlData = (Element) children.item(0);
                                        ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                        ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                                    }

                                    if (EventCode.equalsIgnoreCase("0") || EventCode.equalsIgnoreCase("3113")) {

                                        CancelResponse.put(0, "0");
                                        CancelResponse.put(1, "[" + CancelRef + "] " + ErrorText);

                                    } else {

                                        if (ErrorText.equalsIgnoreCase("Transaction already cancelled")) {

                                            CancelResponse.put(0, "0");
                                            CancelResponse.put(1, "[" + CancelRef + "] " + ErrorText);
                                        } else {

                                            CancelResponse.put(0, ErrorCode);
                                            CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                                        }
                                    }
                                }
                            } else {

                                CancelResponse.put(0, ErrorCode);
                                CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                            }
                        } else {

                            CancelResponse.put(0, ErrorCode);
                            CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                        }
                    } else {

                        CancelResponse.put(0, ErrorCode);
                        CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                    }

                } else {

                    CancelResponse.put(0, ErrorCode);
                    CancelResponse.put(1, "[" + CancelRef + "][" + ErrorCode + "] " + ErrorText);
                }
            }
            oTCP.disconnectServer();

            // HANDLE EX
            //-----------------------------------------------------------------
        } catch (Exception e) {

            e.fillInStackTrace();
            CancelResponse.put(0, "Ex");
            CancelResponse.put(1, e.getMessage());
        }

        return CancelResponse;
    }

    public SparseArray<String> CancelBlueLabelMeter(int DeviceNumber) {

        SparseArray<String> CancelResponse = new SparseArray<>();

        TCPServer oTCP;
        try {

            String SessionId = "";
            String EventCode = "";

            String ErrorCode = "";
            String ErrorText = "";

            // BR_Param keys: 104 user pin, 105 device id, 106 device serial
            String Xml = "<request>"
                    + "<Version>2.0</Version>"
                    + "<EventType>Authentication</EventType>"
                    + "<event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>Voucher</TransType>"
                    + "</event>"
                    + "</request>";

            // START TRANSACTION
            //=================================================================
            // BR_Param keys: 102 server address, 103 server port
            oTCP =new TCPServer(
                    Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103))
            );
            oTCP.ConnectServer();
            Xml = oTCP.getResponse(Xml);

            // DECODE RESPONSE
            //-----------------------------------------------------------------
            if (Xml != null) {

                Document XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                if (XmlDocument != null) {

                    NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                    if (XmlNodes != null && XmlNodes.getLength() > 0) {

                        Element XmlElement1 = (Element) XmlNodes.item(0);
                        if (XmlElement1 != null) {

                            SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                            NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                            if (XmlEventCode1.getLength() > 0) {

                                Element XmlEvent = (Element) XmlEventCode1.item(0);
                                EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                            }

                            NodeList children = XmlElement1.getElementsByTagName("data");
                            if (children.getLength() > 0) {

                                Element XmlData = (Element) children.item(0);
                                ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                            }
                        }
                    }
                }

                if (EventCode.equalsIgnoreCase("0")) {

                    // CANCEL TRANSACTION
                    Xml = "<request>"
                            + "<Version>2.0</Version>"
                            + "<SessionId>" + SessionId + "</SessionId>"
                            + "<EventType>CancelVoucher</EventType>"
                            + "<event>"
                            + "<TransRef>" + DeviceNumber + "</TransRef>"
                            + "</event>"
                            + "</request>";

                    Xml = oTCP.getResponse(Xml);
                    if (Xml != null && !Xml.isEmpty()) {

                        XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                    } else {

                        XmlDocument = null;
                    }

                    // DECODE RESPONSE
                    //---------------------------------------------------------
                    if (XmlDocument != null) {

                        NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                        if (XmlNodes != null) {

                            if (XmlNodes.getLength() > 0) {

                                Element XmlElement1 = (Element) XmlNodes.item(0);
                                if (XmlElement1 != null) {

                                    SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                                    NodeList XmlEventCode1 = XmlElement1.getElementsByTagName("event");
                                    if (XmlEventCode1.getLength() > 0) {

                                        Element XmlEvent = (Element) XmlEventCode1.item(0);
                                        EventCode = Utils.XML_NODE_String(XmlEvent, "EventCode");
                                    }

                                    NodeList children = XmlElement1.getElementsByTagName("data");
                                    if (children.getLength() > 0) {

                                        Element XmlData = (Element) children.item(0);
                                        ErrorCode = Utils.XML_NODE_String(XmlData, "ErrorCode");
                                        ErrorText = Utils.XML_NODE_String(XmlData, "ErrorText");
                                    }

                                    if (EventCode.equalsIgnoreCase("0") || EventCode.equalsIgnoreCase("3113")) {

                                        CancelResponse.put(0, "0");
                                        CancelResponse.put(1, "[" + DeviceNumber + "] " + ErrorText);

                                    } else {

                                        if (ErrorText.equalsIgnoreCase("Transaction already cancelled")) {

                                            CancelResponse.put(0, "0");
                                            CancelResponse.put(1, "[" + DeviceNumber + "] " + ErrorText);
                                        } else {

                                            CancelResponse.put(0, ErrorCode);
                                            CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                                        }
                                    }
                                }
                            } else {

                                CancelResponse.put(0, ErrorCode);
                                CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                            }
                        } else {

                            CancelResponse.put(0, ErrorCode);
                            CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                        }
                    } else {

                        CancelResponse.put(0, ErrorCode);
                        CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                    }

                } else {

                    CancelResponse.put(0, ErrorCode);
                    CancelResponse.put(1, "[" + DeviceNumber + "][" + ErrorCode + "] " + ErrorText);
                }

            } else {

                CancelResponse.put(0, "Ex");
                CancelResponse.put(1, "NetError");
            }
            oTCP.disconnectServer();

            // HANDLE EX
            //-----------------------------------------------------------------
        } catch (Exception e) {

            e.fillInStackTrace();
            CancelResponse.put(0, "Ex");
            CancelResponse.put(1, e.getMessage());
        }

        return CancelResponse;
    }

    public BlueStock ReprintBlueLabelVoucher(int ReprintRef, String ReprintReference) {

        BlueStock oReprint = new BlueStock();

        String SessionId = "";
        String ErrorCode = "";

        String Xml;
        try {

            // START TRANSACTION
            //=================================================================
            // BR_Param keys: 104 user pin, 105 device id, 106 device serial
            Xml = "<request>"
                    + "<EventType>Authentication</EventType>"
                    + "<event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>Voucher</TransType>"
                    + "</event>"
                    + "</request>";

            // BR_Param keys: 102 server address, 103 server port
            TCPServer oTCP =new TCPServer(
                    Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103))
            );
            oTCP.ConnectServer();
            Xml = oTCP.getResponse(Xml);

            // Stays null unless the reprint response could be read
            BlueStock oResult = null;

            // DECODE RESPONSE
            //-----------------------------------------------------------------
            if (Xml != null) {

                Document XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                if (XmlDocument != null) {

                    NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                    if (XmlNodes != null && XmlNodes.getLength() > 0) {

                        Element XmlElement1 = (Element) XmlNodes.item(0);
                        if (XmlElement1 != null) {

                            NodeList XmlSession = XmlElement1.getElementsByTagName("SessionId");
                            if (XmlSession.getLength() > 0) {

                                Element XmlEvent = (Element) XmlSession.item(0);
                                SessionId = XmlEvent.getTextContent();
                            }

                            NodeList XmlEventCode = XmlElement1.getElementsByTagName("EventCode");
                            if (XmlEventCode.getLength() > 0) {

                                ErrorCode = ((Element) XmlEventCode.item(0)).getTextContent();
                            }
                        }
                    }
                }

                if (ErrorCode.equalsIgnoreCase("0")) {

                    // REPRINT TRANSACTION
                    Xml = "<request>"
                            + "<SessionId>" + SessionId + "</SessionId>"
                            + "<EventType>Reprint</EventType>"
                            + "<event>";
                    if (ReprintRef > 0) {
                        Xml += "<TransRef>" + ReprintRef + "</TransRef>";
                    } else {
                        Xml += "<TransRef>" + ReprintReference + "</TransRef>";
                    }
                    Xml += "</event>"
                            + "</request>";

                    Xml = oTCP.getResponse(Xml);
                    if (Xml != null && !Xml.isEmpty()) {

                        XmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(Xml)));
                    } else {

                        XmlDocument = null;
                    }

                    // DECODE RESPONSE
                    //---------------------------------------------------------
                    if (XmlDocument != null) {

                        NodeList XmlNodes = XmlDocument.getElementsByTagName("response");
                        if (XmlNodes != null && XmlNodes.getLength() > 0) {

                            Element XmlElement1 = (Element) XmlNodes.item(0);
                            if (XmlElement1 != null) {

                                SessionId = Utils.XML_NODE_String(XmlElement1, "SessionId");

                                NodeList XmlEventCode = XmlElement1.getElementsByTagName("event");
                                if (XmlEventCode.getLength() > 0) {

                                    ErrorCode = Utils.XML_NODE_String((Element) XmlEventCode.item(0), "EventCode");
                                }
                                if (ErrorCode.equalsIgnoreCase("0")) {

                                    NodeList children = XmlElement1.getElementsByTagName("data");
                                    if (children.getLength() > 0) {

                                        Element eRand = (Element) children.item(0);
                                        oReprint.ExternalMerchant = Utils.XML_NODE_String(eRand, "ExternalMerchant");
                                        oReprint.TransRef = Utils.XML_NODE_Int(eRand, "TransRef");
                                        oReprint.Ref = Utils.XML_NODE_Int(eRand, "Ref");
                                        oReprint.Reference = Utils.XML_NODE_String(eRand, "Reference");
                                        oReprint.ProductName = Utils.XML_NODE_String(eRand, "ProductName");
                                        oReprint.PIN = Utils.XML_NODE_String(eRand, "PIN");
                                        oReprint.Amount = Utils.XML_NODE_Float(eRand, "Amount");
                                        oReprint.BarCode = Utils.XML_NODE_String(eRand, "BarCode");
                                        oReprint.Reprint = Utils.XML_NODE_String(eRand, "Reprint");
                                        oReprint.Serial = Utils.XML_NODE_String(eRand, "Serial");
                                        oReprint.Date = Utils.XML_NODE_String(eRand, "Date");
                                        oReprint.TextHeader = Utils.XML_NODE_String(eRand, "Header");
                                        oReprint.TextBody = Utils.XML_NODE_String(eRand, "Body");
                                        oReprint.TextHelp = Utils.XML_NODE_String(eRand, "Help");
                                        oReprint.TextFooter = Utils.XML_NODE_String(eRand, "Footer");
                                    }
                                } else {

                                    oReprint = null;
                                }
                                oResult = oReprint;
                            }
                        }
                    }
                }
            }
            oReprint = oResult;
            oTCP.disconnectServer();

        } catch (Exception e) {

            e.fillInStackTrace();
        }

        return oReprint;
    }

    /*****************************************************************************************************************/
    // Description: Get a BlueLabel Voucher from the BlueLabel server and store it...
    //      Input : hubDB, BlueLabelVoucher, DOCHeader
    //     Output : SparseArray<String>
    public SparseArray<String> GetBlueLabelVoucher(hubDB database, BlueLabelVoucher voucher, DOCHeader docHeader){
        SparseArray<String> result = new SparseArray<String>();
        SparseArray<String> errorArr = null;
        try{
            if (voucher != null){
                //Generate Auth Event
                String AuthReq =
                        "<request><EventType>Authentication</EventType><event><UserPin>"+Utils.Number_Map_String(GENESIS.BR_Param,104)+"</UserPin><DeviceId>"+Utils.Number_Map_String(GENESIS.BR_Param,105)+"" +
                                "</DeviceId><DeviceSer>"+Utils.Number_Map_String(GENESIS.BR_Param,106)+"</DeviceSer><TransType>Voucher</TransType></event></request>";
                //Connect To BlueLabel & Run Authentication Event
                TCPServer BL_Srvc = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
                errorArr = BL_Srvc.ConnectServer();
                if (Utils.Number_Map_String(errorArr,0).equalsIgnoreCase("0")) {
                    //Get The Authentication Response
                    String AuthRes = BL_Srvc.getResponse(AuthReq);
                    if (AuthRes != null) {
                        //Parse The Authentication Response
                        DocumentBuilderFactory authDocFact = DocumentBuilderFactory.newInstance();
                        DocumentBuilder authDocBuilder = authDocFact.newDocumentBuilder();
                        Document authResDoc = authDocBuilder.parse(new InputSource(new StringReader(AuthRes)));
                        String session = "";
                        String event_res_code = "";
                        String data_error_code = "";
                        String data_error_text = "";
                        //Process The Authentication Response
                        if (authResDoc != null){
                            NodeList authResList = authResDoc.getElementsByTagName("response");
                            if (authResList != null && authResList.getLength() > 0){
                                Element AutResElement = (Element) authResList.item(0);
                                if (AutResElement != null) {
                                    session = Utils.XML_NODE_String(AutResElement, "SessionId");
                                    NodeList eventList = AutResElement.getElementsByTagName("event");
                                    if (eventList.getLength() > 0) {
                                        Element eventElement = (Element) eventList.item(0);
                                        event_res_code = Utils.XML_NODE_String(eventElement, "EventCode");
                                    }
                                    NodeList errorList = AutResElement.getElementsByTagName("data");
                                    if (errorList.getLength() > 0) {
                                        Element errorElement = (Element) errorList.item(0);
                                        data_error_code = Utils.XML_NODE_String(errorElement, "ErrorCode");
                                        data_error_text = Utils.XML_NODE_String(errorElement, "ErrorText");
                                    }
                                }
                            }
                        }
                        if (event_res_code.equalsIgnoreCase("0")){
                            //Get The Voucher Description Event
                            String vchReq = "<request><SessionId>"+session+"</SessionId><EventType>GetVoucher</EventType><event>";
                            //Suffix
                            vchReq += "<StockId>"+voucher.CODE+"</StockId>";
                            //Footer
                            vchReq += "</event></request>";
                            //Get The Voucher Description Event Response
                            String vchRes = BL_Srvc.getResponse(vchReq);
                            //Parse The Voucher Description Response.
                            Document vchResDoc = null;
                            if (vchRes != null && !vchRes.isEmpty()) {
                                DocumentBuilderFactory vchDocFact = DocumentBuilderFactory.newInstance();
                                DocumentBuilder vchDocBuilder = vchDocFact.newDocumentBuilder();
                                vchResDoc = vchDocBuilder.parse(new InputSource(new StringReader(vchRes)));
                            }
                            //Process The Voucher Description Response
                            if (vchResDoc != null){
                                NodeList vchResList = vchResDoc.getElementsByTagName("response");
                                if (vchResList != null) {
                                    if (vchResList.getLength() > 0) {
                                        data_error_code = "";
                                        data_error_text = "";
                                        Element VchResElement = (Element) vchResList.item(0);
                                        if (VchResElement != null) {
                                            session = Utils.XML_NODE_String(VchResElement, "SessionId");
                                            //Without an event element the authentication event code is kept
                                            NodeList eventList = VchResElement.getElementsByTagName("event");
                                            if (eventList.getLength() > 0) {
                                                Element eventElement = (Element) eventList.item(0);
                                                event_res_code = Utils.XML_NODE_String(eventElement, "EventCode");
                                            }
                                            //Without a data element nothing is returned
                                            NodeList errorList = VchResElement.getElementsByTagName("data");
                                            if (errorList.getLength() > 0) {
                                                Element errorElement = (Element) errorList.item(0);
                                                data_error_code = Utils.XML_NODE_String(errorElement, "ErrorCode");
                                                data_error_text = Utils.XML_NODE_String(errorElement, "ErrorText");

                                                if (event_res_code.equalsIgnoreCase("0")) {
                                                    //Store The Voucher
                                                    BlueStock blueStock = new BlueStock();
                                                    blueStock.SessionID = session;
                                                    if (docHeader != null) {
                                                        blueStock.DOCNO = docHeader.DocNo;
                                                        blueStock.CO = docHeader.CO;
                                                        blueStock.Branch = docHeader.BRANCH;
                                                        blueStock.TXTP = docHeader.TXTP;
                                                    }
                                                    blueStock.StockID = voucher.CODE;
                                                    blueStock.Manufacturer = voucher.MANUFACTURER;
                                                    blueStock.CategoryCode = voucher.CATEGORY_CODE;
                                                    blueStock.CategoryDescription = voucher.CATEGORY_DESC;
                                                    blueStock.ExternalMerchant = Utils.XML_NODE_String(VchResElement, "ExternalMerchant");
                                                    blueStock.TransRef = Utils.XML_NODE_Int(VchResElement, "TransRef");
                                                    blueStock.Ref = Utils.XML_NODE_Int(VchResElement, "Ref");
                                                    blueStock.Reference = Utils.XML_NODE_String(VchResElement, "Reference");
                                                    blueStock.ProductName = Utils.XML_NODE_String(VchResElement, "ProductName");
                                                    blueStock.PIN = Utils.XML_NODE_String(VchResElement, "PIN");
                                                    blueStock.Amount = Utils.XML_NODE_Float(VchResElement, "Amount");
                                                    blueStock.BarCode = Utils.XML_NODE_String(VchResElement, "BarCode");
                                                    blueStock.Reprint = Utils.XML_NODE_String(VchResElement, "Reprint");
                                                    blueStock.Serial = Utils.XML_NODE_String(VchResElement, "Serial");
                                                    blueStock.Date = Utils.XML_NODE_String(VchResElement, "Date");
                                                    blueStock.TextHeader = Utils.XML_NODE_String(VchResElement, "Header");
                                                    blueStock.TextBody = Utils.XML_NODE_String(VchResElement, "Body");
                                                    blueStock.TextHelp = Utils.XML_NODE_String(VchResElement, "Help");
                                                    blueStock.TextFooter = Utils.XML_NODE_String(VchResElement, "Footer");
                                                    database.updateBlueStock(blueStock);
                                                    result.put(0, "0");
                                                    result.put(1, "Done");
                                                } else {
                                                    //No Products Returned
                                                    result.put(0, "E-0006");
                                                    result.put(1, "API CODE: <b>" + data_error_code + "</b><br><h3>" + data_error_text + "</h3>");
                                                }
                                            }
                                        } else {
                                            //No Element Found
                                            result.put(0, "E-0006");
                                            result.put(1, "No Element Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                                        }
                                    } else {
                                        //No Response Found
                                        result.put(0, "E-0006");
                                        result.put(1, "No Response Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                                    }
                                } else {
                                    //No Response Found
                                    result.put(0, "E-0006");
                                    result.put(1, "No Response Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                                }
                            } else {
                                //No Document Found
                                result.put(0, "E-0006");
                                result.put(1, "No Document Found!!<br><h3>Failed To Get Data From BlueLabel Server.</h3>");
                            }
                        }else{
                            //Invalid Session
                            result.put(0,"E-0006");
                            result.put(1,"API CODE: <b>" + data_error_code + "</b><br><h3>" + data_error_text + "</h3>");
                        }
                    }else{
                        //Invalid Authentication Response
                        result.put(0,"E-0004");
                        result.put(1,"Failed To Run 'Voucher' Event!!");
                    }
                    //Disconnect The BlueLabel Server
                    BL_Srvc.disconnectServer();
                }else{
                    //Error Connecting To Server
                    result.put(0,Utils.Number_Map_String(errorArr,0));
                    result.put(1,Utils.Number_Map_String(errorArr,1));
                }
            }else{
                //Missing Voucher Type
                result.put(0,"E-0006");
                result.put(1,"Missing Voucher Type");
            }
        }catch(Exception ex){
            ex.fillInStackTrace();
            result.put(0,"E-0006");
            result.put(1,ex.getMessage());
        }
        return result;
    }

    //Get BlueLabel Voucher

    /*****************************************************************************************************************/
    // Description: Get a list of BlueLabel Transaction Types from the authentication response and store them...
    //      Input : hubDB
    //     Output : SparseArray<String>
    public SparseArray<String> GetBlueLabelTransTypes(hubDB database){
        SparseArray<String> result = new SparseArray<String>();
        try{
            //Generate Auth Event
            String AuthReq =
            "<request><EventType>Authentication</EventType><event><UserPin>"+Utils.Number_Map_String(GENESIS.BR_Param,104)+"</UserPin><DeviceId>"+Utils.Number_Map_String(GENESIS.BR_Param,105)+"" +
            "</DeviceId><DeviceSer>"+Utils.Number_Map_String(GENESIS.BR_Param,106)+"</DeviceSer><TransType>Voucher</TransType></event></request>";
            //Connect To BlueLabel & Run Authentication Event
            TCPServer BL_Srvc = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> errorArr = BL_Srvc.ConnectServer();
            if (Utils.Number_Map_String(errorArr,0).equalsIgnoreCase("0")){
                //Get The Authentication Response
                String AuthRes = BL_Srvc.getResponse(AuthReq);
                //If Response Is Valid
                if (AuthRes != null) {
                    //Parse The Authentication Response
                    DocumentBuilderFactory authDocFact = DocumentBuilderFactory.newInstance();
                    DocumentBuilder authDocBuilder = authDocFact.newDocumentBuilder();
                    Document authResDoc = authDocBuilder.parse(new InputSource(new StringReader(AuthRes)));
                    String event_res_code = "";
                    String data_error_code = "";
                    String data_error_text = "";
                    //Process The Authentication Response
                    if (authResDoc != null){
                        NodeList authResList = authResDoc.getElementsByTagName("response");
                        if (authResList != null && authResList.getLength() > 0){
                            Element AutResElement = (Element) authResList.item(0);
                            if (AutResElement != null) {
                                //Get a list of BlueLabel Transaction Types
                                List<BlueLabelTransType> blueLabelTransTypes = new ArrayList<BlueLabelTransType>();
                                NodeList eventList = AutResElement.getElementsByTagName("event");
                                if (eventList.getLength() > 0)
                                    event_res_code = Utils.XML_NODE_String((Element) eventList.item(0), "EventCode");
                                NodeList errorList = AutResElement.getElementsByTagName("data");
                                if (errorList.getLength() > 0){
                                    Element errorElement = (Element) errorList.item(0);
                                    data_error_code = Utils.XML_NODE_String(errorElement,"ErrorCode");
                                    data_error_text = Utils.XML_NODE_String(errorElement,"ErrorText");
                                    //Get The Transaction Type Groups
                                    NodeList errorNodes = errorElement.getElementsByTagName("TransTypes");
                                    if (errorNodes.getLength() > 0) {
                                        for (int index = 0; index < errorNodes.getLength(); index++) {
                                            Element eItem = (Element) errorNodes.item(index);
                                            if (eItem != null) {
                                                NodeList typeList = eItem.getElementsByTagName("TransType");
                                                if (typeList != null) {
                                                    for (int typeIndex = 0; typeIndex < typeList.getLength(); typeIndex++) {
                                                        Element typeElement = (Element) typeList.item(typeIndex);
                                                        BlueLabelTransType blueLabelTransType = new BlueLabelTransType();
                                                        //Get The Transaction Type Code
                                                        blueLabelTransType.CODE = typeElement.getTextContent();
                                                        if (!blueLabelTransType.CODE.equalsIgnoreCase("AccountInfo")) {
                                                            //Generate Title From The Transaction Code
                                                            blueLabelTransType.NAME = GenerateTitleFromCode(typeElement.getTextContent());
                                                            //Add The Transaction Type To The List Of Transaction Types
                                                            blueLabelTransTypes.add(blueLabelTransType);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!blueLabelTransTypes.isEmpty()){
                                    //Delete Any Existing Transaction Types
                                    database.clearBlueLabelTypes();
                                    //Add New Transaction Types To Database
                                    database.createBlueLabelType(blueLabelTransTypes);
                                }
                            }
                        }
                    }
                    if (event_res_code.equalsIgnoreCase("0")) {
                        result.put(0, "0");
                        result.put(1, "Done");
                    } else {
                        //No Transaction Types Returned
                        result.clear();
                        result.put(0, data_error_code);
                        result.put(1, data_error_text);
                    }
                }else{
                    //Authentication Response Not Valid
                    result.clear();
                    result.put(0,"EX54");
                    result.put(1,"Failed to get Voucher List, please try again!!");
                }
                BL_Srvc.disconnectServer();
            }else {
                result.clear();
                result.put(0,Utils.Number_Map_String(errorArr,0));
                result.put(1,Utils.Number_Map_String(errorArr,1));
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
            result.clear();
            result.put(0, "EX");
            result.put(1,ex.getMessage());
        }
        return result;
    }

    public SparseArray<String> GetBlueLabelVoucherList(hubDB db) {
        SparseArray<String> SysConfigResp = new SparseArray<>();
        try {

            String requestType = "Voucher";

            String CRLF = "<request><EventType>Authentication</EventType><event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>" + requestType + "</TransType>"
                    + "</event></request>";
            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102), Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> connectResult = Server.ConnectServer();
            if (!Utils.Number_Map_String(connectResult, 0).equalsIgnoreCase("0")) {
                SysConfigResp.clear();
                SysConfigResp.put(0, Utils.Number_Map_String(connectResult, 0));
                SysConfigResp.put(1, Utils.Number_Map_String(connectResult, 1));
                return SysConfigResp;
            }

            String SessionID = "";
            String EventCode = "";
            String ErrorCode = "";
            String ErrorText = "";

            String res = Server.getResponse(CRLF);
            if (res != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db1 = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(res));
                Document doc = db1.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            SessionID = Utils.XML_NODE_String(eele, "SessionId");
                            NodeList Events = eele.getElementsByTagName("event");
                            if (Events.getLength() > 0) {
                                EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                            }
                            NodeList Data = eele.getElementsByTagName("data");
                            if (Data.getLength() > 0) {
                                Element _d = ((Element) Data.item(0));
                                ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                            }
                        }
                    }
                }

                if (EventCode.equalsIgnoreCase("0")) {

                    if (!SessionID.isEmpty()) {
                        String CRLF1 = "<request><SessionId>" + SessionID + "</SessionId><EventType>VoucherList</EventType><event></event></request>";
                        String sres = Server.getResponse(CRLF1);
                        Document doc1 = null;
                        if (sres != null && !sres.isEmpty()) {
                            DocumentBuilderFactory dbf1 = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db2 = dbf1.newDocumentBuilder();
                            InputSource is1 = new InputSource();
                            is1.setCharacterStream(new StringReader(sres));
                            doc1 = db2.parse(is1);
                        }
                        if (doc1 != null) {
                            NodeList nl1 = doc1.getElementsByTagName("response");
                            if (nl1 != null) {
                                if (nl1.getLength() > 0) {
                                    Element eele1 = (Element) nl1.item(0);
                                    Utils.XML_NODE_String(eele1, "SessionId");
                                    NodeList Events = eele1.getElementsByTagName("event");
                                    if (Events.getLength() > 0) {
                                        EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                    }
                                    NodeList Data = eele1.getElementsByTagName("data");
                                    if (Data.getLength() > 0) {
                                        Element _d = ((Element) Data.item(0));
                                        ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                        ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                                    }
                                    if (EventCode.equalsIgnoreCase("0")) {
                                        NodeList nodes = eele1.getElementsByTagName("Manufacturer");
                                        if (nodes != null) {
                                            List<BlueLabelManufacturer> manufacturers = new ArrayList<>();
                                            List<BlueLabelVoucher> vouchers = new ArrayList<>();

                                            if (nodes.getLength() > 0) {
                                                for (int m = 0; m < nodes.getLength(); m++) {
                                                    Element manufacturerElement = (Element) nodes.item(m);
                                                    if (manufacturerElement != null) {
                                                        BlueLabelManufacturer manufacturerObj = new BlueLabelManufacturer();
                                                        manufacturerObj.NAME = manufacturerElement.getAttribute("name");
                                                        manufacturerObj.CODE = GenerateCodeFromTitle(manufacturerObj.NAME);
                                                        manufacturers.add(manufacturerObj);

                                                        NodeList nodeP = manufacturerElement.getElementsByTagName("Product");
                                                        if (nodeP != null) {
                                                            for (int i = 0; i < nodeP.getLength(); i++) {
                                                                Element productElement = (Element) nodeP.item(i);

                                                                BlueLabelVoucher productObj = new BlueLabelVoucher();
                                                                productObj.CODE = productElement.getTextContent();
                                                                productObj.MANUFACTURER = manufacturerObj.CODE;
                                                                productObj.CATEGORY_CODE = productElement.getAttribute("categoryId");
                                                                productObj.CATEGORY_DESC = productElement.getAttribute("categoryDesc");
                                                                productObj.NAME = productElement.getAttribute("name");
                                                                productObj.VALUE = Utils.String2Double(productElement.getAttribute("value"));

                                                                vouchers.add(productObj);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            if (!manufacturers.isEmpty()) {
                                                db.clearBlueLabelManufacturer();
                                                db.createBlueLabelManufacturer(manufacturers);
                                            }

                                            if (!vouchers.isEmpty()) {
                                                db.clearBlueLabelVoucher();
                                                db.createBlueLabelVoucher(vouchers);
                                            }


                                            SysConfigResp.clear();
                                            SysConfigResp.put(0, "0");
                                            SysConfigResp.put(1, "Connected");
                                        } else {
                                            SysConfigResp.clear();
                                            SysConfigResp.put(0, "EX1");
                                            SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                                        }
                                    } else {
                                        SysConfigResp.clear();
                                        SysConfigResp.put(0, ErrorCode);
                                        SysConfigResp.put(1, ErrorText);
                                    }
                                } else {
                                    SysConfigResp.clear();
                                    SysConfigResp.put(0, "EX3");
                                    SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                                }
                            } else {
                                SysConfigResp.clear();
                                SysConfigResp.put(0, "EX4");
                                SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                            }
                        } else {
                            SysConfigResp.clear();
                            SysConfigResp.put(0, "EX5");
                            SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
                        }
                    } else {
                        SysConfigResp.put(0, "EX5");
                        SysConfigResp.put(1, "SessionID Missing!!");
                    }
                } else {
                    SysConfigResp.clear();
                    SysConfigResp.put(0, ErrorCode);
                    SysConfigResp.put(1, ErrorText);
                }
            } else {
                SysConfigResp.clear();
                SysConfigResp.put(0, "EX54");
                SysConfigResp.put(1, "Failed to get Voucher List, please try again!!");
            }
            Server.disconnectServer();

        } catch (Exception e) {
            e.fillInStackTrace();
            SysConfigResp.clear();
            SysConfigResp.put(0, "EX");
            SysConfigResp.put(1, e.getMessage());
        }
        return SysConfigResp;
    }

    public HashMap<String, String> GetBlueLabelAccountInfo() {
        HashMap<String, String> SysConfigResp = new HashMap<>();
        try {
            String CRLF = "<request><EventType>Authentication</EventType><event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>AccountInfo</TransType></event></request>";
            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102), Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> connectResult = Server.ConnectServer();
            if (!Utils.Number_Map_String(connectResult, 0).equalsIgnoreCase("0")) {
                SysConfigResp.clear();
                SysConfigResp.put("CODE", Utils.Number_Map_String(connectResult, 0));
                SysConfigResp.put("MSG", Utils.Number_Map_String(connectResult, 1));
                return SysConfigResp;
            }
            String EventCode = "";
            String ErrorCode = "";
            String ErrorText = "";
            String response = Server.getResponse(CRLF);
            if (response != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                Document doc = db.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            if (eele != null) {
                                EventCode = "";
                                NodeList Events = eele.getElementsByTagName("event");
                                if (Events.getLength() > 0) {
                                    EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                }
                                NodeList Data = eele.getElementsByTagName("data");
                                if (Data.getLength() > 0) {
                                    Element _d = ((Element) Data.item(0));
                                    ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                    ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                                }
                                if (EventCode.equalsIgnoreCase("0")) {
                                    NodeList nodes = eele.getElementsByTagName("Account");
                                    if (nodes != null && nodes.getLength() > 0) {
                                        Element accountElement = (Element) nodes.item(0);
                                        {
                                            NodeList b = accountElement.getElementsByTagName("AccountNr");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("TotalBalance");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("OverdraftLimit");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("SecurityDeposit");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("ReservedAmount");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            b = accountElement.getElementsByTagName("AvailableBalance");
                                            if (b.getLength() > 0) {
                                                Element b_element = (Element) b.item(0);
                                                SysConfigResp.put(b_element.getTagName().toUpperCase(), b_element.getTextContent());
                                            }
                                            SysConfigResp.put("CODE", "0");
                                            SysConfigResp.put("MSG", "Done");
                                        }
                                    } else {
                                        SysConfigResp.put("CODE", "E-0011");
                                        SysConfigResp.put("MSG", "Failed To Get Account Tag");
                                    }
                                } else {
                                    SysConfigResp.put("CODE", ErrorCode);
                                    SysConfigResp.put("MSG", ErrorText);
                                }
                            } else {
                                SysConfigResp.put("CODE", "E-0011");
                                SysConfigResp.put("MSG", "Failed To Get Response Tag");
                            }
                        } else {
                            SysConfigResp.put("CODE", "E-0002");
                            SysConfigResp.put("MSG", "Failed To Get Response Tag");
                        }
                    } else {
                        SysConfigResp.put("CODE", "E-0003");
                        SysConfigResp.put("MSG", "Failed To Get Response Tag");
                    }
                } else {
                    SysConfigResp.put("CODE", "E-0004");
                    SysConfigResp.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
                }
            } else {
                SysConfigResp.put("CODE", "E-0004");
                SysConfigResp.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
            }
            Server.disconnectServer();
        } catch (Exception e) {
            e.fillInStackTrace();
            SysConfigResp.put("CODE", "E-0099");
            SysConfigResp.put("MSG", e.getMessage());
        }
        return SysConfigResp;
    }

    public double GetBlueLabelAccountBalance() {
        double AvailableBalance = 0.00;
        try {
            String CRLF = "<request><EventType>Authentication</EventType><event>"
                    + "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>"
                    + "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>"
                    + "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>"
                    + "<TransType>AccountInfo</TransType></event></request>";
            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102), Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> connectResult = Server.ConnectServer();
            if (!Utils.Number_Map_String(connectResult, 0).equalsIgnoreCase("0")) {
                return AvailableBalance;
            }
            String EventCode = "";
            String response = Server.getResponse(CRLF);
            if (response != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                Document doc = db.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            if (eele != null) {
                                EventCode = "";
                                NodeList Events = eele.getElementsByTagName("event");
                                if (Events.getLength() > 0) {
                                    EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                }
                                NodeList Data = eele.getElementsByTagName("data");
                                if (Data.getLength() > 0) {
                                    Element _d = ((Element) Data.item(0));
                                }
                                if (EventCode.equalsIgnoreCase("0")) {
                                    NodeList nodes = eele.getElementsByTagName("Account");
                                    if (nodes != null) {
                                        Element accountElement = (Element) nodes.item(0);
                                        {
                                            AvailableBalance = Utils.XML_NODE_Float(accountElement, "AvailableBalance");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Server.disconnectServer();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return AvailableBalance;
    }

    public BlueMeterStock ConfirmBlueLabelMeter(String meterNo, float amount) {
        BlueMeterStock SysConfigResp = null;
        try {
            String CRLF = "<request>" +
                    "<Version>2.0</Version>" +
                    "<EventType>ConfirmMeter</EventType>" +
                    "<event>" +
                    "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>" +
                    "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>" +
                    "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>" +
                    "<MeterNum>" + meterNo + "</MeterNum>" +
                    "<Amount>" + Utils.formatDecimal(amount) + "</Amount>" +
                    "</event></request>";

            TCPServer Server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),
                    Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
            SparseArray<String> connectResult = Server.ConnectServer();
            if (!Utils.Number_Map_String(connectResult, 0).equalsIgnoreCase("0"))
                return SysConfigResp;

            String SessionID = "";
            String EventCode = "";
            String ErrorCode = "";
            String ErrorText = "";
            String response = Server.getResponse(CRLF);
            if (response != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(response));
                Document doc = db.parse(is);
                if (doc != null) {
                    NodeList nl = doc.getElementsByTagName("response");
                    if (nl != null) {
                        if (nl.getLength() > 0) {
                            Element eele = (Element) nl.item(0);
                            if (eele != null) {
                                SessionID = Utils.XML_NODE_String(eele, "SessionId");
                                EventCode = "";
                                NodeList Events = eele.getElementsByTagName("event");
                                if (Events.getLength() > 0) {
                                    EventCode = Utils.XML_NODE_String((Element) Events.item(0), "EventCode");
                                }
                                SysConfigResp = new BlueMeterStock();
                                SysConfigResp.SessionID = SessionID;
                                SysConfigResp.Amount = amount;
                                SysConfigResp.MeterNum = meterNo;

                                NodeList Data = eele.getElementsByTagName("data");
                                if (Data.getLength() > 0) {
                                    Element _d = ((Element) Data.item(0));
                                    ErrorCode = Utils.XML_NODE_String(_d, "ErrorCode");
                                    ErrorText = Utils.XML_NODE_String(_d, "ErrorText");
                                    if (EventCode.equalsIgnoreCase("0")) {
                                        SysConfigResp.TransRef = Utils.XML_NODE_Int(_d, "TransRef");
                                        SysConfigResp.Reference = Utils.XML_NODE_String(_d, "Reference");
                                        SysConfigResp.CustomerName = Utils.XML_NODE_String(_d, "CustomerName");
                                        SysConfigResp.CustomerAddress = Utils.XML_NODE_String(_d, "CustomerAddress");
                                        SysConfigResp.Utility = Utils.XML_NODE_String(_d, "Utility");
                                        SysConfigResp.TransactionTypeId = Utils.XML_NODE_Int(_d, "TransactionTypeId");
                                        SysConfigResp.Min = Utils.XML_NODE_Float(_d, "Min");
                                        SysConfigResp.Max = Utils.XML_NODE_Float(_d, "Max");


                                        NodeList customerDetails = _d.getElementsByTagName("CustomerDetails");
                                        if (customerDetails.getLength() > 0) {
                                            Element entry = (Element) customerDetails.item(0);
                                            if (entry != null) {
                                                customerDetails = entry.getElementsByTagName("Name");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_Name = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                                customerDetails = entry.getElementsByTagName("Address");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_Address = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                                customerDetails = entry.getElementsByTagName("StandNumber");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_StandNumber = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                                customerDetails = entry.getElementsByTagName("Area");
                                                if (customerDetails.getLength() > 0) {
                                                    SysConfigResp.CustomerDetails_Area = ((Element) customerDetails.item(0)).getTextContent();
                                                }
                                            }
                                        }

                                        NodeList preformatted = _d.getElementsByTagName("Preformatted");
                                        if (preformatted.getLength() > 0) {
                                            Element e = (Element) preformatted.item(0);
                                            NodeList lines = e.getElementsByTagName("line");

                                            String[] lineArray = new String[lines.getLength()];
                                            for (int i = 0; i < lines.getLength(); i++) {
                                                Element line = (Element) lines.item(i);
                                                lineArray[i] = line.getTextContent();
                                            }

                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (String b : lineArray) {
                                                stringBuilder.append(b).append("\n");
                                            }

                                            SysConfigResp.Preformatted_lines = stringBuilder.toString();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // On success the stock is returned without disconnecting the server
                if (EventCode.equalsIgnoreCase("0")) {
                    return SysConfigResp;
                }
                SysConfigResp = null;
                ErrorMessage.append("[CODE:").append(ErrorCode).append("]").append(ErrorText);
            }
            Server.disconnectServer();
        } catch (Exception e) {
            e.fillInStackTrace();
            SysConfigResp = null;
            ErrorMessage.append("ERR::" ).append(e.getMessage());
        }
        return SysConfigResp;
    }

    /**
     * Runs two requests over one TCP connection: ConfirmMeter, then GetVoucher. GetVoucher is sent
     * only when ConfirmMeter's EventCode is "0". The result holds a status code at key 0 and a
     * message at key 1. Key 0 is "0" only when the voucher was stored through db. If the
     * connection result is not "0", or the ConfirmMeter reply is null, the array comes back empty,
     * so callers must allow for a missing key 0.
     */
    public SparseArray<String> getBlueLabelMeter(hubDB db, DOCHeader header, BlueMeterStock item) {
        SparseArray<String> arrResults = new SparseArray<String>();
        TCPServer server = null;

        try
        {
            if(item != null)
            {
                // A TransRef of 0 or less is rejected with the same E-9999 as a null item. A
                // positive value is required before any connection is made. It is replaced by the
                // server's TransRef after a successful ConfirmMeter.
                if (item.TransRef > 0) {
                    String inputMsg = "", data ="";
                    String returnCode = "";
                    String errorCode_ConfirmMeter = "";
                    String errorMsg_ConfirmMeter = "";

                    inputMsg = "<request><Version>2.0</Version><EventType>ConfirmMeter</EventType><event>" +
                            "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>" +
                            "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>" +
                            "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>" +
                            "<MeterNum>" + item.MeterNum + "</MeterNum>" +
                            "<Amount>" + Utils.formatDecimal(item.Amount) + "</Amount>" +
                            "</event></request>";

                    server = new TCPServer(Utils.Number_Map_String(GENESIS.BR_Param, 102),
                            Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103)));
                    // Only a connection result of "0" goes on. Any other result returns the
                    // still-empty array.
                    if (Utils.Number_Map_String(server.ConnectServer(), 0).equalsIgnoreCase("0")) {
                        String response_Data = "";
                        String sessionId_BLUE = "";
                        // Event code of the ConfirmMeter reply; stays empty when the reply has none
                        returnCode = "";
                        // The ConfirmMeter reply. A null reply closes the connection and returns
                        // the empty array, with no error code.
                        data = server.getResponse(inputMsg);
                        // Only null is tested here. An empty reply goes on to parse, which throws,
                        // and the outer catch then reports E-9999.
                        if (data != null) {
                            DocumentBuilderFactory factory_BLUE = DocumentBuilderFactory.newInstance();
                            // Do not resolve external entities where the parser supports it
                            try {
                                factory_BLUE.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                factory_BLUE.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (ParserConfigurationException ignored) {
                            }
                            DocumentBuilder builder_BLUE = factory_BLUE.newDocumentBuilder();
                            Document xmlData_BLUE = builder_BLUE.parse(new InputSource(new StringReader(data)));
                            if (xmlData_BLUE != null) {
                                // Only the first response element is read. A reply without one
                                // leaves returnCode empty, so the request ends as E-0001.
                                NodeList nL_BLUE = xmlData_BLUE.getElementsByTagName("response");
                                if ((nL_BLUE != null) && (nL_BLUE.getLength() > 0)) {
                                    Element fNode_BLUE = (Element) nL_BLUE.item(0);
                                    if (fNode_BLUE != null) {
                                        // Kept for the GetVoucher request, which must carry the
                                        // SessionId from this reply.
                                        sessionId_BLUE = Utils.XML_NODE_String(fNode_BLUE, "SessionId");
                                        NodeList xsl_BLUE = fNode_BLUE.getElementsByTagName("event");
                                        if (xsl_BLUE.getLength() > 0) {
                                            Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                            returnCode = Utils.XML_NODE_String(xslNode_BLUE, "EventCode");
                                        }
                                        xsl_BLUE = fNode_BLUE.getElementsByTagName("data");
                                        if (xsl_BLUE.getLength() > 0) {
                                            Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                            errorCode_ConfirmMeter = Utils.XML_NODE_String(xslNode_BLUE, "ErrorCode");
                                            errorMsg_ConfirmMeter = Utils.XML_NODE_String(xslNode_BLUE, "ErrorText");
                                            // TransRef and SessionID are taken from the reply only
                                            // when the event code is "0" and a data element
                                            // exists. With code "0" and no data element,
                                            // GetVoucher still runs, using the caller's TransRef
                                            // and the SessionId read above.
                                            if (returnCode.equalsIgnoreCase("0")) {
                                                item.TransRef = Utils.XML_NODE_Int(xslNode_BLUE, "TransRef");
                                                item.SessionID = sessionId_BLUE;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            server.disconnectServer();
                            return arrResults;
                        }
                        // A code other than "0" reports E-0001 with ConfirmMeter's ErrorCode and
                        // ErrorText. Both stay empty when the reply had no data element or no
                        // response element.
                        if (returnCode.equalsIgnoreCase("0")) {
                            // Sends the SessionId from ConfirmMeter, the TransRef (possibly
                            // updated by ConfirmMeter) and the caller's Reference.
                            inputMsg = "<request><Version>2.0</Version><SessionId>" + sessionId_BLUE + "</SessionId><EventType>GetVoucher</EventType><event><TransRef>" + item.TransRef + "</TransRef><Reference>" + item.Reference + "</Reference></event></request>";
                            Log.e("REQUEST_BLUE", inputMsg);
                            response_Data = server.getResponse(inputMsg);
                            // A null or empty reply is reported as E-0003 and is not parsed.
                            if ((response_Data != null) && (!response_Data.isEmpty())) {
                                DocumentBuilderFactory factory_BLUE = DocumentBuilderFactory.newInstance();
                                // Do not resolve external entities where the parser supports it
                                try {
                                    factory_BLUE.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                    factory_BLUE.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                } catch (ParserConfigurationException ignored) {
                                }
                                DocumentBuilder builder_BLUE = factory_BLUE.newDocumentBuilder();
                                Document xmlData_BLUE = builder_BLUE.parse(new InputSource(new StringReader(response_Data)));
                                if (xmlData_BLUE != null) {
                                    NodeList nL_BLUE = xmlData_BLUE.getElementsByTagName("response");
                                    if (nL_BLUE != null) {
                                        if(nL_BLUE.getLength() > 0) {
                                            Element fNode_BLUE = (Element) nL_BLUE.item(0);
                                            if (fNode_BLUE != null) {
                                                sessionId_BLUE = Utils.XML_NODE_String(fNode_BLUE, "SessionId");
                                                // Starts as ConfirmMeter's code, which is "0" at
                                                // this point. A GetVoucher reply with no event
                                                // element is therefore handled as a success.
                                                String eventCode_Blue = returnCode;
                                                NodeList xsl_BLUE = fNode_BLUE.getElementsByTagName("event");
                                                if (xsl_BLUE.getLength() > 0) {
                                                    Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                                    eventCode_Blue = Utils.XML_NODE_String(xslNode_BLUE, "EventCode");
                                                }
                                                // Replaced with the GetVoucher SessionId whatever
                                                // the event code, so a failed voucher still changes
                                                // item.SessionID.
                                                item.SessionID = sessionId_BLUE;
                                                xsl_BLUE = fNode_BLUE.getElementsByTagName("data");
                                                if (xsl_BLUE.getLength() > 0) {
                                                    Element xslNode_BLUE = (Element) xsl_BLUE.item(0);
                                                    String errCode = Utils.XML_NODE_String(xslNode_BLUE, "ErrorCode");
                                                    String errorMsg = Utils.XML_NODE_String(xslNode_BLUE, "ErrorText");
                                                    // Voucher fields are copied only when the event code
                                                    // is "0". Otherwise E-0001 carries the reply's
                                                    // ErrorCode and ErrorText.
                                                    if (eventCode_Blue.equalsIgnoreCase("0")) {
                                                        item.TaxInvoiceNumber = Utils.XML_NODE_String(xslNode_BLUE, "TaxInvoiceNumber");
                                                        item.ReceiptNumber = Utils.XML_NODE_String(xslNode_BLUE, "ReceiptNumber");
                                                        item.TariffName = Utils.XML_NODE_String(xslNode_BLUE, "TariffName");
                                                        item.AccountNumber = Utils.XML_NODE_String(xslNode_BLUE, "AccountNumber");
                                                        item.ReceiptHeading = Utils.XML_NODE_String(xslNode_BLUE, "ReceiptHeading");
                                                        item.DateTime = Utils.XML_NODE_String(xslNode_BLUE, "DateTime");
                                                        item.Reprint = Utils.XML_NODE_String(xslNode_BLUE, "Reprint");
                                                        // The requested Amount is replaced by the
                                                        // TenderAmount the server reports.
                                                        item.Amount = Utils.XML_NODE_Float(xslNode_BLUE, "TenderAmount");
                                                        item.Utility = Utils.XML_NODE_String(xslNode_BLUE, "Utility");
                                                        item.CustMsg = Utils.XML_NODE_String(xslNode_BLUE, "CustMsg");
                                                        item.VatNo = Utils.XML_NODE_String(xslNode_BLUE, "VatNo");
                                                        item.TransactionTypeId = Utils.XML_NODE_Int(xslNode_BLUE, "TransactionTypeId");
                                                        item.Operator = Utils.XML_NODE_String(xslNode_BLUE, "Operator");

                                                        // getElementsByTagName matches descendants at any
                                                        // depth. This is the first Meter anywhere under
                                                        // data, not only a direct child. The same holds for
                                                        // Token, BSSTToken, Debt, Fixed and Note.
                                                        NodeList subNode = xslNode_BLUE.getElementsByTagName("Meter");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.MeterNum = Utils.XML_NODE_String(subElement, "MeterNum");
                                                                item.SGC = Utils.XML_NODE_String(subElement, "Sgc");
                                                                item.KRN = Utils.XML_NODE_String(subElement, "Krn");
                                                                item.TI = Utils.XML_NODE_String(subElement, "Ti");
                                                                item.ALG = Utils.XML_NODE_String(subElement, "Alg");
                                                                item.TT = Utils.XML_NODE_String(subElement, "Tt");
                                                            }
                                                        }

                                                        subNode = xslNode_BLUE.getElementsByTagName("Token");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.Token_Number = Utils.XML_NODE_String(subElement, "Number");
                                                                item.Token_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.Token_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                item.Token_UnitType = Utils.XML_NODE_String(subElement, "UnitType");
                                                                item.Token_IncludedFreeUnits = Utils.XML_NODE_String(subElement, "IncludedFreeUnits");
                                                                item.Token_ResourceType = Utils.XML_NODE_String(subElement, "ResourceType");
                                                                item.Token_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.Token_Date = Utils.XML_NODE_String(subElement, "Date");
                                                                item.Token_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                item.Token_Tariff = Utils.XML_NODE_String(subElement, "Tariff");
                                                                item.Token_TariffName = Utils.XML_NODE_String(subElement, "TariffName");
                                                                item.Token_ReceiptRef = Utils.XML_NODE_String(subElement, "ReceiptRef");
                                                                item.Token_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.Token_SortOrder = Utils.XML_NODE_String(subElement, "SortOrder");

                                                                // subNode and subElement are reused for the
                                                                // TariffBlock list. The Token list and Token element
                                                                // are not needed after this point.
                                                                subNode = subElement.getElementsByTagName("TariffBlock");
                                                                if (subNode.getLength() > 0) {
                                                                    // Only the first three TariffBlocks are kept, in
                                                                    // document order, as blocks 1 to 3. Any further
                                                                    // blocks are visited and ignored.
                                                                    for(int i=0; i<subNode.getLength(); i++) {
                                                                        subElement = (Element) subNode.item(i);
                                                                        if (subElement != null) {
                                                                            if(i == 0) {
                                                                                item.Token_TariffBlock1_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.Token_TariffBlock1_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.Token_TariffBlock1_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                                item.Token_TariffBlock1_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                            }
                                                                            else if(i == 1) {
                                                                                item.Token_TariffBlock2_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.Token_TariffBlock2_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.Token_TariffBlock2_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                                item.Token_TariffBlock2_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                            }
                                                                            // i matches at most one branch, so this plain if
                                                                            // behaves like the else-if chain above it.
                                                                            if(i == 2) {
                                                                                item.Token_TariffBlock3_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.Token_TariffBlock3_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.Token_TariffBlock3_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                                item.Token_TariffBlock3_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                            }
                                                                        }
                                                                    }

                                                                }

                                                            }
                                                        }

                                                        // Tag names match exactly, so the Token search above
                                                        // does not pick up BSSTToken elements.
                                                        subNode = xslNode_BLUE.getElementsByTagName("BSSTToken");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.BSSTToken_Number = Utils.XML_NODE_String(subElement, "Number");
                                                                item.BSSTToken_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.BSSTToken_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                item.BSSTToken_UnitType = Utils.XML_NODE_String(subElement, "UnitType");
                                                                item.BSSTToken_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.BSSTToken_ResourceType = Utils.XML_NODE_String(subElement, "ResourceType");
                                                                item.BSSTToken_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.BSSTToken_Desc = Utils.XML_NODE_String(subElement, "Desc");
                                                                item.BSSTToken_TariffName = Utils.XML_NODE_String(subElement, "TariffName");
                                                                item.BSSTToken_ReceiptRef = Utils.XML_NODE_String(subElement, "ReceiptRef");
                                                                item.BSSTToken_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.BSSTToken_SortOrder = Utils.XML_NODE_String(subElement, "SortOrder");

                                                                // BSSTToken blocks store Amount, Units and
                                                                // CostPerUnit but no Desc. The first three are kept,
                                                                // as for Token.
                                                                subNode = subElement.getElementsByTagName("TariffBlock");
                                                                if (subNode.getLength() > 0) {
                                                                    for(int i=0; i<subNode.getLength(); i++) {
                                                                        subElement = (Element) subNode.item(i);
                                                                        if (subElement != null) {
                                                                            if(i == 0) {
                                                                                item.BSSTToken_TariffBlock1_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.BSSTToken_TariffBlock1_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.BSSTToken_TariffBlock1_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                            }
                                                                            else if(i == 1) {
                                                                                item.BSSTToken_TariffBlock2_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.BSSTToken_TariffBlock2_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.BSSTToken_TariffBlock2_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                            }
                                                                            if(i == 2) {
                                                                                item.BSSTToken_TariffBlock3_Amount = Utils.XML_NODE_String(subElement, "Amount");
                                                                                item.BSSTToken_TariffBlock3_Units = Utils.XML_NODE_String(subElement, "Units");
                                                                                item.BSSTToken_TariffBlock3_CostPerUnit = Utils.XML_NODE_String(subElement, "CostPerUnit");
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Debt fields are copied only when a Debt element
                                                        // exists. Without one, item keeps its earlier
                                                        // values.
                                                        subNode = xslNode_BLUE.getElementsByTagName("Debt");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.Debt_Reason = Utils.XML_NODE_String(subElement, "Reason");
                                                                item.Debt_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.Debt_Tax = Utils.XML_NODE_Float(subElement, "Tax");
                                                                item.Debt_Remain = Utils.XML_NODE_String(subElement, "Remain");
                                                                item.Debt_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.Debt_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.Debt_AccountNumber = Utils.XML_NODE_String(subElement, "AccountNumber");

                                                                // This search starts from the data element, not from
                                                                // Debt. It takes the first Tariff anywhere under
                                                                // data, which may sit outside Debt.
                                                                NodeList subNode2 = xslNode_BLUE.getElementsByTagName("Tariff");
                                                                if (subNode2.getLength() > 0) {
                                                                    Element subElement2 = (Element) subNode2.item(0);
                                                                    if (subElement2 != null) {
                                                                        item.Debt_Tariff_Name = Utils.XML_NODE_String(subElement2, "Name");
                                                                        item.Debt_Tariff_Desc = Utils.XML_NODE_String(subElement2, "Desc");
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Fixed writes the same Debt_ fields as Debt. When a
                                                        // reply carries both elements, the Fixed values
                                                        // replace the Debt values.
                                                        subNode = xslNode_BLUE.getElementsByTagName("Fixed");
                                                        if (subNode.getLength() > 0) {
                                                            Element subElement = (Element) subNode.item(0);
                                                            if (subElement != null) {
                                                                item.Debt_Reason = Utils.XML_NODE_String(subElement, "Reason");
                                                                item.Debt_Amount = Utils.XML_NODE_Float(subElement, "Amount");
                                                                item.Debt_Tax = Utils.XML_NODE_Float(subElement, "Tax");
                                                                item.Debt_Remain = Utils.XML_NODE_String(subElement, "Remain");
                                                                item.Debt_Receipt = Utils.XML_NODE_String(subElement, "Receipt");
                                                                item.Debt_ReceiptNumber = Utils.XML_NODE_String(subElement, "ReceiptNumber");
                                                                item.Debt_AccountNumber = Utils.XML_NODE_String(subElement, "AccountNumber");

                                                                // As with Debt, this is the first Tariff anywhere
                                                                // under data, not only inside Fixed.
                                                                NodeList subNode2 = xslNode_BLUE.getElementsByTagName("Tariff");
                                                                if (subNode2.getLength() > 0) {
                                                                    Element subElement2 = (Element) subNode2.item(0);
                                                                    if (subElement2 != null) {
                                                                        item.Debt_Tariff_Name = Utils.XML_NODE_String(subElement2, "Name");
                                                                        item.Debt_Tariff_Desc = Utils.XML_NODE_String(subElement2, "Desc");
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        subNode = xslNode_BLUE.getElementsByTagName("Note");
                                                        // One slot per Note element, in document order. Each
                                                        // slot takes that Note's Name.
                                                        String notes[] = new String[subNode.getLength()];
                                                        if (subNode.getLength() > 0) {
                                                            for (int i=0; i<subNode.getLength(); i++) {
                                                                Element subElement = (Element) subNode.item(i);
                                                                if (subElement != null) {
                                                                    notes[i] = Utils.XML_NODE_String(subElement, "Name");
                                                                }
                                                            }
                                                        }

                                                        // Every note is followed by a newline. For example,
                                                        // notes "A" and "B" give "A\nB\n", and no notes give
                                                        // an empty string.
                                                        StringBuilder note = new StringBuilder();
                                                        for(int i =0; i< notes.length; i++) {
                                                            note.append(notes[i]).append("\n");
                                                        }
                                                        item.Notes = note.toString();

                                                        // header may be null. In that case DocNo, CO, Branch
                                                        // and TXTP keep whatever item already holds.
                                                        if (header != null) {
                                                            item.DocNo = header.DocNo;
                                                            item.CO = header.CO;
                                                            item.Branch = header.BRANCH;
                                                            item.TXTP = header.TXTP;
                                                        }

                                                        // The voucher reaches the local database only on
                                                        // this path, after GetVoucher returned code "0". db
                                                        // is not used anywhere else, so a null db only fails
                                                        // here, through the outer catch.
                                                        if (db.updateBlueMeterStock(item)) {
                                                            arrResults.put(0, "0");
                                                            arrResults.put(1, "Done");
                                                        } else {
                                                            // E-0001 is shared with server-reported errors. Only
                                                            // the message at key 1 separates a local save
                                                            // failure from a rejected request.
                                                            arrResults.put(0, "E-0001");
                                                            arrResults.put(1, "Failed To Add To Local Database!!");
                                                        }
                                                    } else {
                                                        arrResults.put(0, "E-0001");
                                                        // Reports the TransRef that was sent, which may
                                                        // already be the one returned by ConfirmMeter,
                                                        // together with the server's ErrorCode and
                                                        // ErrorText.
                                                        arrResults.put(1, "[Ref:" + item.TransRef + "][CODE:" + errCode + "] " + errorMsg);
                                                    }
                                                } else {
                                                    // A response element with no data element is E-0002.
                                                    arrResults.put(0, "E-0002");
                                                    arrResults.put(1, "Missing Data Tag");
                                                }
                                            } else {
                                                // The first response item was null. This is E-0002,
                                                // while the same message below for zero response
                                                // elements is E-0003.
                                                arrResults.put(0, "E-0002");
                                                arrResults.put(1, "Response Tag Is Empty!!");
                                            }
                                        } else {
                                            arrResults.put(0, "E-0003");
                                            arrResults.put(1, "Response Tag Is Empty!!");
                                        }
                                    } else {
                                        arrResults.put(0, "E-0003");
                                        arrResults.put(1, "Response Tag Not Found!!");
                                    }
                                } else {
                                    // Parsing gave no document. This is reported like an empty
                                    // reply.
                                    arrResults.put(0, "E-0003");
                                    arrResults.put(1, "Failed To Run 'GetVoucher' Method!!");
                                }
                            } else {
                                arrResults.put(0, "E-0003");
                                arrResults.put(1, "Failed To Run 'GetVoucher' Method!!");
                            }
                        } else {
                            arrResults.put(0, "E-0001");
                            arrResults.put(1, "[CODE:" + errorCode_ConfirmMeter + "]" + errorMsg_ConfirmMeter);
                        }
                        // Reached after ConfirmMeter or GetVoucher has finished, whatever its
                        // outcome. The early returns above do their own disconnect or none.
                        server.disconnectServer();
                    } else {
                        return arrResults;
                    }
                }
                else {
                    arrResults.put(0, "E-9999");
                    arrResults.put(1, "Missing Meter Request");
                }
            }
            else {
                arrResults.put(0, "E-9999");
                arrResults.put(1, "Missing Meter Request");
            }
        }
        catch (Exception Ex) {
            Ex.fillInStackTrace();
            arrResults.put(0, "E-9999");
            // getMessage() can return null, so key 1 may hold null with E-9999 at key 0.
            arrResults.put(1, Ex.getMessage());
        }
        return arrResults;
    }

    public HashMap<String,String> QueryBlueLabelVoucher(String TransId, String Serial, String Pin){
        HashMap<String,String> ref = new HashMap<>();
        try{
            String Host = Utils.Number_Map_String(GENESIS.BR_Param, 102);
            int Port = Utils.String2Int(Utils.Number_Map_String(GENESIS.BR_Param, 103));
            String data_str = "<request>" +
                    "<EventType>Authentication</EventType>" +
                    "<event>" +
                    "<UserPin>" + Utils.Number_Map_String(GENESIS.BR_Param, 104) + "</UserPin>" +
                    "<DeviceId>" + Utils.Number_Map_String(GENESIS.BR_Param, 105) + "</DeviceId>" +
                    "<DeviceSer>" + Utils.Number_Map_String(GENESIS.BR_Param, 106) + "</DeviceSer>" +
                    "<TransType>Voucher</TransType>" +
                    "</event>" +
                    "</request>";

            String SessionId = "";
            String ErrorCode = "";
            String EventCode = "";
            String ErrorText = "";

            TCPServer server = new TCPServer(Host, Port);
            SparseArray<String> result = server.ConnectServer();
            if(Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")){
                String ret = server.getResponse(data_str);
                if(ret != null){
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = null;
                    Element e = null;
                    NodeList n = null;
                    doc = db.parse(new InputSource(new StringReader(ret)));
                    if(doc != null){
                        if((n = doc.getElementsByTagName("response")) != null){
                            if(n.getLength() > 0){
                                if((e = (Element) n.item(0)) != null){
                                    NodeList a = null;
                                    if((a = e.getElementsByTagName("SessionId")).getLength() > 0) SessionId = ((Element)  a.item(0)).getTextContent();
                                    if((a = e.getElementsByTagName("EventCode")).getLength() > 0) EventCode = ((Element) a.item(0)).getTextContent();
                                    if((a = e.getElementsByTagName("ErrorText")).getLength() > 0) ErrorText = ((Element) a.item(0)).getTextContent();
                                }
                            }
                        }
                    }

                    if(EventCode.equalsIgnoreCase("0")){
                        String msg = "<request>" +
                                "<SessionId>" + SessionId + "</SessionId>" +
                                "<EventType>" + "QueryVoucher" + "</EventType>" +
                                "<event>" +
                                "<StockId>" + TransId + "</StockId>";
                        if(!Serial.isEmpty()) msg = msg + "<Serial>" + Serial + "</Serial>";
                        else msg = msg + "<Pin>" + Pin + "</Pin>";
                        msg = msg + "</event>" +
                                "</request>";

                        ret = server.getResponse(msg);
                        doc = null;
                        if(ret != null && !ret.isEmpty()){
                            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            doc = db.parse(new InputSource(new StringReader(ret)));
                        }
                        if(doc != null){
                            n = null;
                            if((n = doc.getElementsByTagName("response")) != null){
                                if(n.getLength() > 0){
                                    e = null;
                                    if((e = (Element) n.item(0)) != null){
                                        NodeList a = null;
                                        if((a = e.getElementsByTagName("SessionId")).getLength() > 0) SessionId = ((Element) a.item(0)).getTextContent();
                                        if((a = e.getElementsByTagName("EventCode")).getLength() > 0) EventCode = ((Element) a.item(0)).getTextContent();
                                        if((a = e.getElementsByTagName("ErrorCode")).getLength() > 0) ErrorCode = ((Element) a.item(0)).getTextContent();
                                        if((a = e.getElementsByTagName("ErrorText")).getLength() > 0) ErrorText = ((Element) a.item(0)).getTextContent();
                                        if(EventCode.equalsIgnoreCase("0")){
                                            NodeList items = null;
                                            if((items = e.getElementsByTagName("Voucher")) != null){
                                                for(int i = 0; i < items.getLength(); i++){
                                                    Element item = (Element) items.item(i);
                                                    if(item != null)
                                                        ref.put(item.getTagName(), item.getTextContent());
                                                }
                                            } else{
                                                ref.put("CODE", "E-0011");
                                                ref.put("MSG", "Failed To Get Voucher Tag");
                                            }
                                        } else{
                                            ref.put("CODE", ErrorCode);
                                            ref.put("MSG", ErrorText);
                                        }
                                    } else{
                                        ref.put("CODE", "E-0011");
                                        ref.put("MSG", "Failed To Get Response Tag");
                                    }
                                } else{
                                    ref.put("CODE", "E-0002");
                                    ref.put("MSG", "Failed To Get Response Tag");
                                }
                            } else{
                                ref.put("CODE", "E-0003");
                                ref.put("MSG", "Failed To Get Response Tag");
                            }
                        } else{
                            ref.put("CODE", "E-0003");
                            ref.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
                        }
                    } else{
                        ref.put("CODE", "");
                        ref.put("MSG", ErrorText);
                    }
                } else{
                    ref.put("CODE", "E-0004");
                    ref.put("MSG", "Failed To Run 'QueryVoucher' Event!!");
                }
                server.disconnectServer();
            } else{
                ref.clear();
                ref.put("CODE", Utils.Number_Map_String(result, 0));
                ref.put("MSG", Utils.Number_Map_String(result, 1));
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ref.put("CODE", "E-0099");
            ref.put("MSG", e.getMessage());
        }
        return(ref);
    }
}
