package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.STKEnquiryHistory;
import za.co.melsania.genesissystems.model.SvrTrig;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysNumbers;

public class ServerConnection {
    public final StringBuilder FailedResultTips = new StringBuilder();
    public StringBuilder ErrorMessage = new StringBuilder();
    public final WebRequests web;
    public String ServerURL;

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
}
