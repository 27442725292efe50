package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Date;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.TemplateStore;

//the server that we wish to connect to;
public class ServerConnection{

    public final StringBuilder FailedResultTips = new StringBuilder();
    public StringBuilder ErrorMessage = new StringBuilder();
    public final WebRequests web;
    
    public SparseArray<String> ValidateClientShopCode(hubDB p, String protocol , String shopcode, String client, String account){
        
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
                            p.clearTemplateStores();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jObject = jsonArray.get(i).getAsJsonObject();
                                if (jObject != null) {
                                    TemplateStore pack = JSONObjectConvert.JSON2TEMPSTORE(jObject);
                                    if(!pack.Code.isEmpty())
                                        p.updateTemplateStore(pack);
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
                                            p.updateAppParam("SYS", "SYS", Integer.parseInt(key), jsParams.get(key).getAsString());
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
                                    p.updateAppParam("SYS", "SYS", Integer.parseInt(key), jsParams.get(key).getAsString());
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
    
}
