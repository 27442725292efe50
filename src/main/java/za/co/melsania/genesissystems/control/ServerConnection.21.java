package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.vcAppUserAuth;
import za.co.melsania.genesissystems.model.vcAppUserDevices;
import za.co.melsania.genesissystems.model.vcAppUsers;

public class ServerConnection {

    public final StringBuilder FailedResultTips = new StringBuilder();
    public StringBuilder ErrorMessage = new StringBuilder();
    public final WebRequests  web;
    public String ServerURL;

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
                                    Set<String> antennaNumbers = tmpSParam.keySet();
                                    for (String antNo : antennaNumbers) {
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = co;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "SYS";
                                        sysParameter.paramNO = Integer.parseInt(antNo);
                                        sysParameter.paramValue = tmpSParam.get(antNo).getAsString();
                                        sysParams.add(sysParameter);
                                    }
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Company's Parameters...");}
                            if (jsonResult.has("CO_PARAM")) {
                                JsonObject tmpSParam = jsonResult.get("CO_PARAM").getAsJsonObject();
                                Set<String> antennaNumbers = tmpSParam.keySet();
                                for (String antNo : antennaNumbers) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = "";
                                    sysParameter.MODCODE = "";
                                    sysParameter.paramNO = Integer.parseInt(antNo);
                                    sysParameter.paramValue = tmpSParam.get(antNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Branch's Parameters...");}
                            if (jsonResult.has("BR_PARAM")) {
                                JsonObject tmpSParam = jsonResult.get("BR_PARAM").getAsJsonObject();
                                Set<String> antennaNumbers = tmpSParam.keySet();
                                for (String antNo : antennaNumbers) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = "";
                                    sysParameter.paramNO = Integer.parseInt(antNo);
                                    sysParameter.paramValue = tmpSParam.get(antNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Module's Parameters...");}
                            if (jsonResult.has("MOD_PARAM")) {
                                JsonObject tmpSParam = jsonResult.get("MOD_PARAM").getAsJsonObject();
                                Set<String> antennaNumbers = tmpSParam.keySet();
                                for (String antNo : antennaNumbers) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = GENESIS.CURRENT_MODULE;
                                    sysParameter.paramNO = Integer.parseInt(antNo);
                                    sysParameter.paramValue = tmpSParam.get(antNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading Debtor's Parameters...");}
                                if (jsonResult.has("DEB_PARAM")) {
                                    JsonObject tmpSParam = jsonResult.get("DEB_PARAM").getAsJsonObject();
                                    Set<String> antennaNumbers = tmpSParam.keySet();
                                    for (String antNo : antennaNumbers) {
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = co;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "DEB";
                                        sysParameter.paramNO = Integer.parseInt(antNo);
                                        sysParameter.paramValue = tmpSParam.get(antNo).getAsString();
                                        sysParams.add(sysParameter);
                                    }
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's Till Parameters...");}
                            if (jsonResult.has("USER_TIL_PARAM")) {
                                JsonObject tmpSParam2 = jsonResult.get("USER_TIL_PARAM").getAsJsonObject();
                                Set<String> antennaNo2 = tmpSParam2.keySet();
                                for (String antNo : antennaNo2) {
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = "TIL";
                                    sysParameter.USERCODE = user;
                                    sysParameter.paramNO = Integer.parseInt(antNo);
                                    sysParameter.paramValue = tmpSParam2.get(antNo).getAsString();
                                    sysParams.add(sysParameter);
                                }
                            }
                            if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's System Access...");}
                            if (jsonResult.has("MOD_ACCESS")) {
                                JsonObject tmpAccess = jsonResult.get("MOD_ACCESS").getAsJsonObject();
                                Set<String> antennaNo2 = tmpAccess.keySet();
                                for (String antNo : antennaNo2) {
                                    SysAccess sysParameter = new SysAccess();
                                    sysParameter.CO = co;
                                    sysParameter.Branch = Branch;
                                    sysParameter.MODCODE = GENESIS.CURRENT_MODULE;
                                    sysParameter.USERCODE = user;
                                    sysParameter.AccessNO = Integer.parseInt(antNo);
                                    sysParameter.AccessValue = tmpAccess.get(antNo).getAsString();
                                    sysAccess.add(sysParameter);
                                }
                            }
                            if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's System Access...");}
                                if (jsonResult.has("SYS_ACCESS")) {
                                    JsonObject tmpAccess = jsonResult.get("SYS_ACCESS").getAsJsonObject();
                                    Set<String> antennaNo2 = tmpAccess.keySet();
                                    for (String antNo : antennaNo2) {
                                        SysAccess sysParameter = new SysAccess();
                                        sysParameter.CO = co;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "SYS";
                                        sysParameter.USERCODE = user;
                                        sysParameter.AccessNO = Integer.parseInt(antNo);
                                        sysParameter.AccessValue = tmpAccess.get(antNo).getAsString();
                                        sysAccess.add(sysParameter);
                                    }
                                }
                            }
                            if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("TIL")) {
                                if(onProgressMessage != null){onProgressMessage.onProgressMessage("Loading User's Till Access...");}
                                if (jsonResult.has("TIL_ACCESS")) {
                                    JsonObject tmpAccess = jsonResult.get("TIL_ACCESS").getAsJsonObject();
                                    Set<String> antennaNo2 = tmpAccess.keySet();
                                    for (String antNo : antennaNo2) {
                                        SysAccess sysParameter = new SysAccess();
                                        sysParameter.CO = co;
                                        sysParameter.Branch = Branch;
                                        sysParameter.MODCODE = "TIL";
                                        sysParameter.USERCODE = user;
                                        sysParameter.AccessNO = Integer.parseInt(antNo);
                                        sysParameter.AccessValue = tmpAccess.get(antNo).getAsString();
                                        sysAccess.add(sysParameter);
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

    public interface ProgressListener{void onProgressMessage(String message);}
}
