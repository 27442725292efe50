package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysUser;

/**
 * Server Connection
 */
public class ServerConnection {

    public final WebRequests web;
    public String ServerURL;
    public final StringBuilder FailedResultTips = new StringBuilder();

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
        }catch (SSLException sslxerr) {
            ValMsg.put(0, "X-SSL");
            ValMsg.put(1, sslxerr.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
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
        }catch (SSLException sslxerr) {
            ValMsg.put(0, "X-SSL");
            ValMsg.put(1, sslxerr.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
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
        }catch (SSLException sslxerr) {
            ValMsg.put(0, "X-SSL");
            ValMsg.put(1, sslxerr.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            ValMsg.put(2, "");
        }catch (Throwable err) {
            ValMsg.put(0, "X-0013");
            ValMsg.put(1, err.getMessage());
            ValMsg.put(2, "");
        }
        return ValMsg;
    }


}
