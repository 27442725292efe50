package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Date;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.TemplateStore;

public class ServerConnection {
    public final StringBuilder FailedResultTips = new StringBuilder();
    public final WebRequests web;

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

}
