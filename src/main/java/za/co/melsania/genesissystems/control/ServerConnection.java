package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonObject;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;

public class ServerConnection {
    public final StringBuilder FailedResultTips = new StringBuilder();
    public final String ServerVersion = "V2";
    //-----global up/down paging-----------------------------------------------------------------
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public StringBuilder ErrorMessage = new StringBuilder();
    public final WebRequests web;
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

}
