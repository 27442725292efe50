package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysParameter;

public class ServerConnection {
    public final StringBuilder FailedResultTips=new StringBuilder();
    public StringBuilder ErrorMessage = new StringBuilder();
    public final WebRequests web;
    public String ServerURL;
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

    public interface ProgressListener {
        void onProgressMessage(String progressMessage);
    }
}
