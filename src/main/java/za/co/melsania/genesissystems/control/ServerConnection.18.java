package za.co.melsania.genesissystems.control;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.BitmapDesc;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.STKEnquiryHistory;
import za.co.melsania.genesissystems.model.vcAppMaster;

/**
 * Client for the server's V2 endpoints. Methods either return a SparseArray result (key 0 code, 1
 * message, 2 extra info) or fill ErrorMessage with HTML-formatted failure text. Most methods go
 * through the shared GENESIS.connection rather than this instance.
 */
public class ServerConnection {

    /*GLOBALS*/
    public String ServerURL;
    /**
     * Holds failure text with <b> and <br> tags. Methods that return a model or a list write here,
     * so callers read it after a null or empty result.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Appended to every X-NULL failure message.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    public final WebRequests web;
    /*END - GLOBALS*/

    public interface ProgressListener {
        /**
         * Called synchronously from WebUserSignIn, on whatever thread runs it, before the request
         * is sent.
         */
        void onProgressMessage(String message);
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
}
