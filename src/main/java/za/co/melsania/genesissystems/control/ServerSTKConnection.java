/*
 * Moves stock records between this app and a remote server over HTTP. Read methods build a
 * multimap of query parameters, add the shared global parameters, post the main post object and
 * turn the reply's RESULT array into model objects; some of them also write those objects to a
 * local stockDB, and all of them report failure by appending HTML text to the shared connection's
 * ErrorMessage. Write methods post a record, and sometimes its detail lists, as JSON and return a
 * SparseArray whose slot 0 holds a status code, slot 1 a message and slot 2 extra data; a server
 * CODE of "0" also fires UpdatePostServerTrigger. Every request first needs non-empty
 * GENESIS.CURRENT_APPID and GENESIS.CURRENT_MODULE. The last method parks a supplier invoice as a
 * GRV on the server, then pulls the resulting GRV tables through SQL queries into a documentDB.
 */
package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.POSVIPRewardDet;
import za.co.melsania.genesissystems.model.POSVIPRewardHdr;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKGLOG;
import za.co.melsania.genesissystems.model.STKGRVDAvgCosts;
import za.co.melsania.genesissystems.model.STKGRVDDISC;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKKitSales;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.STKTxan;

/**
 * The class holds no state besides ServerVersion. Server address, error text, profile company and
 * branch, and the HTTP client all come from static GENESIS fields, so each call depends on what
 * GENESIS holds at the moment it runs. Read methods and write methods report errors in different
 * ways: reads append to GENESIS.connection.ErrorMessage and return a list or null, while writes
 * return a three-slot SparseArray and never touch ErrorMessage.
 */
public class ServerSTKConnection {
    /**
     * Path segment placed between GENESIS.connection.ServerURL and each endpoint path. No
     * separator is added between the two, so with this value a quick-scan read goes to ServerURL
     * followed directly by "V2/LOCAL-STOCK/STKQUICKSCAN/". The X-NULL messages in the write
     * methods print ServerURL + ServerVersion + "/" so the user sees the versioned base address.
     */
    public final String ServerVersion = "V2";

    //<editor-fold desc="STKQUICKSCAN">
    //GET
    public List<STKQuickScan> GetSTKQuickScan () {
        // Fetches the quick-scan list from the LOCAL-STOCK/STKQUICKSCAN endpoint and converts each
        // RESULT entry with JSONObjectConvert.JSON2QUICKSCAN. Unlike the stock master and price
        // reads, nothing is written to a local database. The list starts empty and is always
        // returned, so callers tell failure from an empty reply only by inspecting
        // GENESIS.connection.ErrorMessage.
        List<STKQuickScan> results = new ArrayList<>();
        // Shared connection globals are reset before any check, so state left by an earlier call
        // does not mix with this one. The reset happens even when the App-ID check below fails.
        GENESIS.connection.ResetGlobals();
        try {
            // Both the application id and the module must be non-empty. Otherwise no request is
            // sent and an X-APP message is appended instead.
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                // Endpoint address, for example ServerURL + "V2" + "/LOCAL-STOCK/STKQUICKSCAN/".
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKQUICKSCAN/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                // AddGlobalParams returns the multimap to use. Its return value replaces
                // dataItems, so any global parameters it adds travel with the request.
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                // The query parameters go with the request, and the main post object is serialised
                // to a string as the body. The reply is parsed into a Gson JsonObject.
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                    // The instanceof test returns false for a missing or non-array RESULT. In that
                    // case the list stays empty, yet the call is still treated as a success and
                    // SetGlobals still runs.
                    if (jsonObject.get("RESULT") instanceof JsonArray){
                        JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                        for (int index = 0; index < contentArray.size(); index++) {
                            // getAsJsonObject throws if an array element is not an object. The
                            // catch below then records X-0013 and the method returns whatever
                            // items it added before that element.
                            JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                            if (itemObject != null){
                                STKQuickScan item = JSONObjectConvert.JSON2QUICKSCAN(itemObject);
                                results.add(item);
                            }
                        }
                    }
                    // Globals from the reply are applied only on this success path. The failure
                    // branches leave them as ResetGlobals set them.
                    GENESIS.connection.SetGlobals(jsonObject);       //Setup
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            // Any exception ends the request. Its message is appended under code X-0013, and the
            // partly filled list is still returned.
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return results;
    }

    //GET
    public List<STKQuickScan> GetSTKQuickScanSubMenu () {
        // Works exactly like GetSTKQuickScan but reads the STKQUICKSCANSUBMENU endpoint. Entries
        // are converted with the same JSON2QUICKSCAN converter, so sub-menu rows come back as
        // STKQuickScan objects.
        List<STKQuickScan> results = new ArrayList<>();
        GENESIS.connection.ResetGlobals();
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKQUICKSCANSUBMENU/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                    if (jsonObject.get("RESULT") instanceof JsonArray){
                        JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                        for (int index = 0; index < contentArray.size(); index++) {
                            JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                            if (itemObject != null){
                                STKQuickScan item = JSONObjectConvert.JSON2QUICKSCAN(itemObject);
                                results.add(item);
                            }
                        }
                    }
                    GENESIS.connection.SetGlobals(jsonObject);       //Setup
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return results;
    }

    //</editor-fold>

    //<editor-fold desc="STKMASTERS">
    //GET
    public STKMaster SearchStkMaster (stockDB db, String stockCode, String linkCode) {
        // Looks up a stock master by stock code and link code, stores each match in the given
        // stockDB and returns one of them. It returns null when the request fails, when RESULT is
        // absent or empty, or on an exception; in those cases the reason is appended to
        // ErrorMessage.
        STKMaster result = null;
        GENESIS.connection.ResetGlobals();
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKMASTERS/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                // The shared stock branch code goes out as "stkbranch" on every master, price,
                // transaction and balance read in this class.
                dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                dataItems.put("stockcode", stockCode);
                dataItems.put("linkcode", linkCode);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if (jsonObject != null){
                    if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                        if (jsonObject.get("RESULT") instanceof JsonArray){
                            JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                            // result is overwritten on each pass, so if the server returns several
                            // rows the last one is returned. Every row with a stock code is still
                            // written to the database.
                            for (int index = 0; index < contentArray.size(); index++) {
                                JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                if (itemObject != null){
                                    result = JSONObjectConvert.JSON2STOCK(itemObject);
                                    //----------------------------------------------
                                    if (!result.STOCKCODE.isEmpty()){
                                        // Rows sent without a company get the current profile's
                                        // company and branch. This happens before the database
                                        // write, so stored rows are always tied to a company; a
                                        // row that already has a company keeps its own branch.
                                        if (result.CO.isEmpty()){
                                            result.CO = GENESIS.CurrentProfile.CO;
                                            result.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                        }
                                        //Update---------------------------------------------------------------------
                                        db.updateSTKMaster(result);
                                    }
                                }
                            }
                        }
                    }else{
                        // When the server gives a non-zero code, its MESSAGE is shown if present.
                        // Otherwise the fixed "[CLOUD] Failed To Get Message!!" text appears, and
                        // the server's CODE is shown in both cases.
                        if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                        } else {
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                }else{
                    // This text names only ServerURL and not the versioned path, and it appends
                    // FailedResultTips after the message.
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return result;
    }

    //GET
    public STKMaster SearchStkMasterSuppcode (stockDB db, String suppliercode, String account) {
        // Same flow and storage as SearchStkMaster(stockDB, ...), but the master is looked up by
        // supplier code and account instead of stock and link code. The same STKMASTERS endpoint
        // receives different parameter names.
        STKMaster result = null;
        GENESIS.connection.ResetGlobals();
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKMASTERS/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                // "suppcode" and "account" replace "stockcode" and "linkcode". The server decides
                // which lookup to run from the parameters it receives.
                dataItems.put("suppcode", suppliercode);
                dataItems.put("account", account);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if (jsonObject != null){
                    if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                        if (jsonObject.get("RESULT") instanceof JsonArray){
                            JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                            for (int index = 0; index < contentArray.size(); index++) {
                                JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                if (itemObject != null){
                                    // As in the stock-code search, the last returned row wins, and
                                    // only rows with a non-empty STOCKCODE reach
                                    // db.updateSTKMaster.
                                    result = JSONObjectConvert.JSON2STOCK(itemObject);
                                    //----------------------------------------------
                                    if (!result.STOCKCODE.isEmpty()){
                                        if (result.CO.isEmpty()){
                                            result.CO = GENESIS.CurrentProfile.CO;
                                            result.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                        }
                                        //Update---------------------------------------------------------------------
                                        db.updateSTKMaster(result);
                                    }
                                }
                            }
                        }
                    }else{
                        if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                        } else {
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * Looks up a stock master by barcode and price code without touching any local database. An
     * empty barcode returns null at once and appends no message. A null barcode throws inside the
     * try, so it ends as X-0013 with a null result.
     */
    public STKMaster SearchStkMaster (String barcode, String priceCode) {
        STKMaster result = null;
        GENESIS.connection.ResetGlobals();
        try {
            // This guard comes before the App-ID check. An empty barcode therefore never produces
            // an X-APP message, even when the App-ID is missing.
            if (!barcode.isEmpty()) {
                if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                    String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKMASTERS/";
                    // Get Data Items-----------------------------------------------------------------
                    ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                    dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                    dataItems.put("barcode", barcode);
                    dataItems.put("pricecode", priceCode);
                    dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                    //Post Data---------------------------------------------------------------------
                    JSONObject postData = GENESIS.connection.getMainPostObject();
                    JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                    //----------------------------------------------------------
                    if (jsonObject != null){
                        if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                            if (jsonObject.get("RESULT") instanceof JsonArray){
                                JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                                for (int index = 0; index < contentArray.size(); index++) {
                                    JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                    if (itemObject != null){
                                        // The converted master is only filled in and returned.
                                        // Unlike the stockDB overload there is no updateSTKMaster
                                        // call, so the local store is unchanged.
                                        result = JSONObjectConvert.JSON2STOCK(itemObject);
                                        //----------------------------------------------
                                        if (!result.STOCKCODE.isEmpty()){
                                            if (result.CO.isEmpty()){
                                                result.CO = GENESIS.CurrentProfile.CO;
                                                result.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                                GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                            } else {
                                GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                            }
                        }
                    }else{
                        GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                        GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                    }
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * Barcode lookup against the GSMMASTER endpoint, sent through HttpRequestJsonObject_External.
     * The externalbase and externalsystem values are passed to that client call alongside the
     * usual URL. The reply handling matches SearchStkMaster(barcode, priceCode): the last row is
     * returned, the company is filled in, and nothing is stored.
     */
    public STKMaster SearchGSMMaster (String externalsystem, String externalbase, String barcode, String priceCode) {
        STKMaster result = null;
        GENESIS.connection.ResetGlobals();
        try {
            if (!barcode.isEmpty()) {
                if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                    String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/GSMMASTER/";
                    // Get Data Items-----------------------------------------------------------------
                    ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                    dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                    dataItems.put("barcode", barcode);
                    dataItems.put("pricecode", priceCode);
                    // An empty "keyword" parameter is sent on every GSMMASTER lookup, so the
                    // lookup relies on barcode and price code.
                    dataItems.put("keyword", "");
                    dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                    //Post Data---------------------------------------------------------------------
                    JSONObject postData = GENESIS.connection.getMainPostObject();
                    // The external base and system come first in the argument list, ahead of
                    // mainURL. mainURL itself is still built from GENESIS.connection.ServerURL.
                    JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject_External(externalbase,externalsystem,mainURL,dataItems, postData.toString());
                    //----------------------------------------------------------
                    if (jsonObject != null){
                        if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                            if (jsonObject.get("RESULT") instanceof JsonArray){
                                JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                                for (int index = 0; index < contentArray.size(); index++) {
                                    JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                    if (itemObject != null){
                                        result = JSONObjectConvert.JSON2STOCK(itemObject);
                                        //----------------------------------------------
                                        if (!result.STOCKCODE.isEmpty()){
                                            if (result.CO.isEmpty()){
                                                result.CO = GENESIS.CurrentProfile.CO;
                                                result.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                                GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                            } else {
                                GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                            }
                        }
                    }else{
                        GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                        GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                    }
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * GSMMASTER lookup through the regular HttpRequestJsonObject client. It sends the same
     * parameters as the external overload, but takes no base or system argument.
     */
    public STKMaster SearchGSMMaster (String barcode, String priceCode) {
        STKMaster result = null;
        GENESIS.connection.ResetGlobals();
        try {
            if (!barcode.isEmpty()) {
                if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                    String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/GSMMASTER/";
                    // Get Data Items-----------------------------------------------------------------
                    ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                    dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                    dataItems.put("barcode", barcode);
                    dataItems.put("pricecode", priceCode);
                    dataItems.put("keyword", "");
                    dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                    //Post Data---------------------------------------------------------------------
                    JSONObject postData = GENESIS.connection.getMainPostObject();
                    JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                    //----------------------------------------------------------
                    if (jsonObject != null){
                        if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                            if (jsonObject.get("RESULT") instanceof JsonArray){
                                JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                                for (int index = 0; index < contentArray.size(); index++) {
                                    JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                    if (itemObject != null){
                                        result = JSONObjectConvert.JSON2STOCK(itemObject);
                                        //----------------------------------------------
                                        if (!result.STOCKCODE.isEmpty()){
                                            if (result.CO.isEmpty()){
                                                result.CO = GENESIS.CurrentProfile.CO;
                                                result.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                                GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                            } else {
                                GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                            }
                        }
                    }else{
                        GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                        GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                    }
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return result;
    }
    //</editor-fold>

    //<editor-fold desc="STKPRICE">
    //GET
    public List<STKPrice> GetStockPrices (stockDB db, String stockCode, String linkCode, String priceCode, int page, int pagemax, boolean pagination) {
        // Reads stock prices for a stock and link code, optionally filtered by price code and
        // paged. Each row is stored with db.updateSTKPrice and also added to the returned list.
        // The method returns an empty list on failure, with the reason appended to ErrorMessage.
        List<STKPrice> results = new ArrayList<>();
        GENESIS.connection.ResetGlobals();
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKPRICE/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                dataItems.put("stockcode", stockCode);
                dataItems.put("linkcode", linkCode);
                dataItems.put("pricecode", priceCode);
                dataItems.put("page", String.valueOf(page));
                dataItems.put("pagemax", String.valueOf(pagemax));
                // Paging values are sent as text. For example, page 2, pagemax 50 and pagination
                // true go out as "2", "50" and "Y"; with pagination false the server receives "N"
                // and the page numbers are still sent.
                dataItems.put("pagination", pagination ? "Y" : "N");
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if (jsonObject != null){
                    if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                        if (jsonObject.get("RESULT") instanceof JsonArray){
                            JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                            for (int index = 0; index < contentArray.size(); index++) {
                                JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                if (itemObject != null){
                                    // Every converted row is stored and returned. There is no
                                    // check on stock code here, unlike the master search, so a row
                                    // with empty keys is still written.
                                    STKPrice item = JSONObjectConvert.JSON2STOCKPRICE(itemObject);
                                    //----------------------------------------------
                                    if (item.CO.isEmpty()){
                                        item.CO = GENESIS.CurrentProfile.CO;
                                        item.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    }
                                    //Update---------------------------------------------------------------------
                                    db.updateSTKPrice(item);
                                    results.add(item);
                                }
                            }
                        }
                    }else{
                        if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                        } else {
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // Here SetGlobals runs for any non-null reply, including one with an error
                    // CODE. GetSTKQuickScan applies globals only on success.
                    GENESIS.connection.SetGlobals(jsonObject);       //Setup
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKTXAN">
    //GET
    public List<STKTxan> GetSTKTxan (stockDB db, String stockCode, String linkCode, int page, int pagemax, boolean pagination) {
        // Reads stock transactions for one stock and link code with the same paging parameters as
        // GetStockPrices. Each row is written with db.updateSTKTxan and returned. On a failed
        // request the list is empty and ErrorMessage carries the reason.
        List<STKTxan> results = new ArrayList<>();
        GENESIS.connection.ResetGlobals();
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKTXAN/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                dataItems.put("stockcode", stockCode);
                dataItems.put("linkcode", linkCode);
                dataItems.put("page", String.valueOf(page));
                dataItems.put("pagemax", String.valueOf(pagemax));
                dataItems.put("pagination", pagination ? "Y" : "N");
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if (jsonObject != null){
                    if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                        if (jsonObject.get("RESULT") instanceof JsonArray){
                            JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                            for (int index = 0; index < contentArray.size(); index++) {
                                JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                if (itemObject != null){
                                    STKTxan item = JSONObjectConvert.JSON2STOCKTXAN(itemObject);
                                    //----------------------------------------------
                                    if (item.CO.isEmpty()){
                                        item.CO = GENESIS.CurrentProfile.CO;
                                        item.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    }
                                    //Update---------------------------------------------------------------------
                                    db.updateSTKTxan(item);
                                    // The row is added to the list only after its database write.
                                    // If that write throws, the row is neither kept nor returned,
                                    // and the catch reports X-0013.
                                    results.add(item);
                                }
                            }
                        }
                    }else{
                        if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                        } else {
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // As in the price read, globals from any non-null reply are applied before
                    // returning.
                    GENESIS.connection.SetGlobals(jsonObject);       //Setup
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return results;
    }

    //GET
    public List<STKTxan> GetSTKTxan_ByDoc (stockDB db, String txtp, String docNo, int page, int pagemax, boolean pagination) {
        // Reads transactions for one document instead of one stock item. It calls the same STKTXAN
        // endpoint with "txtp" and "docno" where the item read sends "stockcode" and "linkcode",
        // and stores and returns rows the same way.
        List<STKTxan> results = new ArrayList<>();
        GENESIS.connection.ResetGlobals();
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKTXAN/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                // The transaction type and document number select the rows. stockcode and linkcode
                // are not sent at all, so the server receives only the document keys plus paging.
                dataItems.put("txtp", txtp);
                dataItems.put("docno", docNo);
                dataItems.put("page", String.valueOf(page));
                dataItems.put("pagemax", String.valueOf(pagemax));
                dataItems.put("pagination", pagination ? "Y" : "N");
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if (jsonObject != null){
                    if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                        if (jsonObject.get("RESULT") instanceof JsonArray){
                            JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                            for (int index = 0; index < contentArray.size(); index++) {
                                JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                if (itemObject != null){
                                    STKTxan item = JSONObjectConvert.JSON2STOCKTXAN(itemObject);
                                    //----------------------------------------------
                                    if (item.CO.isEmpty()){
                                        item.CO = GENESIS.CurrentProfile.CO;
                                        item.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    }
                                    //Update---------------------------------------------------------------------
                                    db.updateSTKTxan(item);
                                    results.add(item);
                                }
                            }
                        }
                    }else{
                        if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                        } else {
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    GENESIS.connection.SetGlobals(jsonObject);       //Setup
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKBALANCE">
    //GET
    public List<STKBalance> GetSTKBalance (stockDB db, String stockCode, String linkCode, int page, int pagemax, boolean pagination) {
        // Reads stock balances for a stock and link code with paging. Each row goes through
        // db.updateSTKBalance and into the returned list. Error handling and SetGlobals behave as
        // in GetStockPrices.
        List<STKBalance> results = new ArrayList<>();
        GENESIS.connection.ResetGlobals();
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-STOCK/STKBALANCE/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("stkbranch",GENESIS.SHARE_BRANCH.SHSTK);
                dataItems.put("stockcode", stockCode);
                dataItems.put("linkcode", linkCode);
                dataItems.put("page", String.valueOf(page));
                dataItems.put("pagemax", String.valueOf(pagemax));
                dataItems.put("pagination", pagination ? "Y" : "N");
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject(mainURL,dataItems, postData.toString());
                //----------------------------------------------------------
                if (jsonObject != null){
                    if(Utils.JSON_String(jsonObject,"CODE").equalsIgnoreCase("0")){
                        if (jsonObject.get("RESULT") instanceof JsonArray){
                            JsonArray contentArray = jsonObject.getAsJsonArray("RESULT");
                            for (int index = 0; index < contentArray.size(); index++) {
                                JsonObject itemObject = contentArray.get(index).getAsJsonObject();
                                if (itemObject != null){
                                    // JSON2STOCKBAL converts one balance row. The company fill-in
                                    // that follows keeps stored balances tied to the current
                                    // profile when the server leaves CO empty.
                                    STKBalance item = JSONObjectConvert.JSON2STOCKBAL(itemObject);
                                    //----------------------------------------------
                                    if (item.CO.isEmpty()){
                                        item.CO = GENESIS.CurrentProfile.CO;
                                        item.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    }
                                    //Update---------------------------------------------------------------------
                                    db.updateSTKBalance(item);
                                    results.add(item);
                                }
                            }
                        }
                    }else{
                        if (!Utils.JSON_String(jsonObject,"MESSAGE").isEmpty()){
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(Utils.JSON_String(jsonObject,"MESSAGE")).append("</b>");
                        } else {
                            GENESIS.connection.ErrorMessage.append("CODE: <b>").append(Utils.JSON_String(jsonObject,"CODE")).append("</b><br>");
                            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    GENESIS.connection.SetGlobals(jsonObject);       //Setup
                }else{
                    GENESIS.connection.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GENESIS.connection.ServerURL).append(")!!</b>").append(GENESIS.connection.FailedResultTips);
                }
            }else{
                GENESIS.connection.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                GENESIS.connection.ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            GENESIS.connection.ErrorMessage.append("CODE: <b>X-0013</b><br>");
            GENESIS.connection.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKQUICKSCAN">
    //REMOVE
    public SparseArray<String> RemoveSTKQuickScan(String co, String branch, String menuCode, String stockcode, String linkcode ){
        // Asks the server to delete one quick-scan entry for a company and branch, keyed by menu
        // code, stock code and link code. Slot 0 of the result holds the code, slot 1 the message
        // and slot 2 extra text. The defaults below remain only if no branch writes over them.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        // The X-000 and "Failed To Connect" defaults are visible only through a path that writes
        // nothing else. Every shown branch overwrites slots 0 and 1, so callers normally see a
        // real code.
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                // Write and delete calls use the LOCAL-TERMINAL-PUT family of endpoints, while
                // reads use LOCAL-STOCK.
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/REMOVE_STKQUICKSCAN/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("menucode", menuCode);
                dataItems.put("stockcode", stockcode);
                dataItems.put("linkcode", linkcode);
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                // Write calls parse the reply with org.json through HttpRequestJSON, not Gson.
                // That is why CODE and MESSAGE are read with has and getString here.
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    // A reply that lacks CODE is handed whole to ErrorJson, which builds the
                    // result array itself.
                    if (jsonObject.has("CODE")){
                        // getString on CODE is compared to "0" without regard to case, as in the
                        // read methods.
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            // On success slot 2 keeps the empty default, and the server trigger is
                            // posted with the table tag "STKQCK" and the action "REMOVE".
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKQCK", "REMOVE", "Update Quick Scan",
                                    "", stockcode, linkcode, menuCode, "" , "");
                        }else{
                            // MESSAGE is read with getString, which in org.json throws when the
                            // key is absent. A non-zero reply without MESSAGE therefore ends in
                            // the Throwable handler as X-0013. The "[CLOUD]" text below appears
                            // only when MESSAGE is present but empty.
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        // ErrorJson returns a new SparseArray that replaces the defaults entirely.
                        // Its slot layout is whatever that method builds.
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    // The message shows the versioned base, for example ServerURL + "V2/",
                    // followed by FailedResultTips.
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            // An SSL failure gets its own code, and the message asks the user to switch between
            // http and https. This handler must come before the Throwable one, because Java
            // rejects a catch that a broader catch above it makes unreachable.
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            // Any other error or exception, including runtime errors from the JSON calls, ends up
            // here with its message in slot 1.
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }

    //Save
    public SparseArray<String> UpdateSTKQuickScan(String co, String branch, STKQuickScan item){
        // Saves one quick-scan entry. The whole item is sent as the "master" object of the post
        // body, with only company and branch as query parameters. On success the trigger receives
        // the item's stock code, link code and menu code.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKQUICKSCAN/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                // Utils.getJSON turns the model into the JSON placed under "master". It is added
                // to the main post object before that object is serialised, so it is sent with the
                // request.
                postData.put("master", Utils.getJSON(item));
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            // The trigger's key slots come from the saved item rather than from
                            // method arguments, in the order STOCKCODE, LINKCODE, MENUCODE.
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKQCK", "UPDATE", "Update Quick Scan",
                                    "", item.STOCKCODE, item.LINKCODE, item.MENUCODE, "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKPRICE">
    //REMOVE
    public SparseArray<String> RemoveSTKPrice(String co, String branch, String pricecode, String stockcode, String linkcode ){
        // Deletes one price row. The price code travels as the query parameter "code", not
        // "pricecode", and the trigger uses the tag "STKPRICE" with action "REMOVE".
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/REMOVE_STKPRICE/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("code", pricecode);
                dataItems.put("stockcode", stockcode);
                dataItems.put("linkcode", linkcode);
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            // On success the trigger receives the stock code, link code and price
                            // code in that order. These are the same key positions used by
                            // UpdateSTKPrice.
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKPRICE", "REMOVE", "Remove Price",
                                    "", stockcode, linkcode, pricecode, "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }

    //Save
    public SparseArray<String> UpdateSTKPrice(String co, String branch, STKPrice item){
        // Saves one price row as the "master" object. The trigger on success reuses the "STKPRICE"
        // tag with action "UPDATE" and the item's stock code, link code and price code.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKPRICE/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(item));
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKPRICE", "UPDATE", "Update Price",
                                    "", item.STOCKCODE, item.LINKCODE, item.PRICECODE, "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKMstSplitCode">
    //REMOVE
    public SparseArray<String> RemoveSTKSplit(String co, String branch, String stockcode, String linkcode, int splitcode ){
        // Deletes one split code of a stock item. The int split code is sent as decimal text, so 7
        // becomes "code"="7". The same text fills the third key slot of the "STKSPLIT" trigger.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/REMOVE_STKMSTSPLITCODES/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("code", String.valueOf(splitcode));
                dataItems.put("stockcode", stockcode);
                dataItems.put("linkcode", linkcode);
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKSPLIT", "REMOVE", "Remove Split Code",
                                    "", stockcode, linkcode, String.valueOf(splitcode) , "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }

    //Save
    public SparseArray<String> UpdateSTKSplit(String co, String branch, STKMstSplitCode item){
        // Saves one split-code record. The model uses mixed-case fields StockCode, LinkCode and
        // SplitCode, which feed the trigger, and SplitCode is turned to text with String.valueOf.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKMSTSPLITCODES/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(item));
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKSPLIT", "UPDATE", "Update Split Code",
                                    "", item.StockCode, item.LinkCode, String.valueOf(item.SplitCode), "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKBALANCE">
    //Save
    public SparseArray<String> UpdateSTKBalance(String co, String branch, STKBalance item){
        // Saves one stock balance row. A balance without a warehouse is refused before any network
        // call. On success the trigger's third key is the warehouse, so one stock item can have a
        // separate trigger per warehouse.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            // The missing warehouse is reported with the X-APP code used for a missing App-ID, but
            // with its own message. The early return skips the App-ID check and the request. A
            // null item passes this test untouched, because the null check comes first.
            if (item != null && item.WH.isEmpty()){
                results.put(0, "X-APP");
                results.put(1,"Sorry, Missing Warehouse!!");
                results.put(2,"");
                return results;
            }
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKBALANCE/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(item));
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            // The trigger keys are stock code, link code and warehouse. These
                            // match the fields that identify a balance row in this class.
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKBAL", "UPDATE", "Update Stock Balance",
                                    "", item.STOCKCODE, item.LINKCODE, item.WH, "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKQUICKSCAN_SUBMENU">
    //REMOVE
    public SparseArray<String> RemoveSTKQuickScanSubMenu(String co, String branch, String menuCode, String stockcode, String linkcode ){
        // Deletes one quick-scan sub-menu entry. It mirrors RemoveSTKQuickScan but calls the
        // SUBMENU endpoint, and the trigger tag is "STKQCKS" instead of "STKQCK".
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/REMOVE_STKQUICKSCANSUBMENU/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("menucode", menuCode);
                dataItems.put("stockcode", stockcode);
                dataItems.put("linkcode", linkcode);
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKQCKS", "REMOVE", "Update Quick Scan Sub",
                                    "", stockcode, linkcode, menuCode, "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }

    //Save
    public SparseArray<String> UpdateSTKQuickScanSubMenu(String co, String branch, STKQuickScan item){
        // Saves one sub-menu entry as an STKQuickScan under "master", the same model the main
        // quick-scan save uses. The trigger tag "STKQCKS" separates it from main-menu saves.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKQUICKSCANSUBMENU/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(item));
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKQCKS", "UPDATE", "Update Quick Scan Sub",
                                    "", item.STOCKCODE, item.LINKCODE, item.MENUCODE, "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKCPRHDR">
    //Save
    public SparseArray<String> UpdateCPR (String co, String branch, STKCPRHDR cprhdr, List<STKCprDet> details) {
        // Saves a CPR header together with its detail lines in one request. The header goes under
        // "master" and the lines under "lines". On success the trigger carries only the header's
        // CPRNO, in the first key slot.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKCPRHDR/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(cprhdr));
                // Lines keep the order of the given list. An empty list sends an empty array, and
                // a null list throws in the loop, which ends as X-0013.
                JSONArray detailsArray = new JSONArray();
                for(STKCprDet item : details){
                    detailsArray.put(Utils.getJSON(item));
                }
                // The lines array is put into the post body after it is fully built.
                postData.put("lines", detailsArray);
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            // Only CPRNO identifies the change. The remaining key slots of the
                            // trigger are empty strings.
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"CPRHDR", "UPDATE", "Update CPR Promotion",
                                    "", cprhdr.CPRNO, "", "", "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="PROMO_VARIANT_PRICE">

    //Save
    public SparseArray<String> UpdateVarPromotion (String co, String branch, PROMO_VARIANT_HDR hdr, List<PROMO_VARIANT_PRICE> details) {
        // Saves a variant promotion header and its price lines to SAVE_STKVARHDR, with the same
        // master/lines layout as UpdateCPR. The trigger carries the header's VARIANTPROMO, turned
        // to text with String.valueOf.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKVARHDR/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(hdr));
                JSONArray detailsArray = new JSONArray();
                for(PROMO_VARIANT_PRICE item : details){
                    detailsArray.put(Utils.getJSON(item));
                }
                postData.put("lines", detailsArray);
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            // For example, a VARIANTPROMO of 12 is posted to the trigger as "12"
                            // under the tag "VARHDR".
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"VARHDR", "UPDATE", "Update Variant Promotion",
                                    "", String.valueOf(hdr.VARIANTPROMO), "", "", "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="PROMO_COMBO_HDR">

    //Save
    public SparseArray<String> UpdateComboPromotion (String co, String branch, PROMO_COMBO_HDR hdr, List<PROMO_COMBO_PRICE> details) {
        // Saves a combo promotion header and its price lines to SAVE_STKCOMBOHDR, using the
        // master/lines layout. The trigger carries COMBONO under the tag "COMBOHDR".
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKCOMBOHDR/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(hdr));
                JSONArray detailsArray = new JSONArray();
                for(PROMO_COMBO_PRICE item : details){
                    detailsArray.put(Utils.getJSON(item));
                }
                postData.put("lines", detailsArray);
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"COMBOHDR", "UPDATE", "Update Combo Promotion",
                                    "", hdr.COMBONO, "", "", "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="POSVIPRewardHdr">

    //Save
    public SparseArray<String> UpdateVIPRewards (String co, String branch, POSVIPRewardHdr hdr, List<POSVIPRewardDet> details) {
        // Saves a VIP reward header and its detail lines to SAVE_VIPREWARDS, using the
        // master/lines layout. The trigger carries the header's VIPRewardCode under the tag
        // "REWARDHDR".
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_VIPREWARDS/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(hdr));
                JSONArray detailsArray = new JSONArray();
                for(POSVIPRewardDet item : details){
                    detailsArray.put(Utils.getJSON(item));
                }
                postData.put("lines", detailsArray);
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"REWARDHDR", "UPDATE", "Update VIP Reward",
                                    "", hdr.VIPRewardCode, "", "", "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKMASTERS">
    //Save
    public SparseArray<String> UpdateStkMaster (String co, String branch,
                                                STKMaster master,
                                                List<STKPrice> prices,
                                                List<STKAltSuppliers> altsuppliers,
                                                List<STKAltBarcode> barcodes,
                                                List<STKAltStockCode> altstockcodes,
                                                List<STKBalance> balances,
                                                List<STKKitSales> kitsales,
                                                List<STKDailyStats> dailystats,
                                                List<STKKitMaster> kitmasters) {
        // Saves a stock master together with eight related lists in one request to SAVE_STKMASTER.
        // Each list is placed under its own key next to "master". On success one "STKMST" trigger
        // is posted with the master's stock and link code. All lists must be non-null: a null list
        // throws while the body is built, and the call returns X-0013.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/SAVE_STKMASTER/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                // The master object is serialised first. Every child list below is then added as a
                // separate top-level array in the same post body.
                postData.put("master", Utils.getJSON(master));
                //-------------------------------------------------------------------------
                JSONArray details = new JSONArray();
                // Prices go under "prices". The body keys are built in this order: prices,
                // barcodes, altstockcodes, altsuppliers, stkbalances, stkkitsales, stkdailystats,
                // stkkitmasters. This differs from the parameter order, where altsuppliers comes
                // before barcodes.
                for(STKPrice item : prices){
                    details.put(Utils.getJSON(item));
                }
                postData.put("prices", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKAltBarcode item : barcodes){
                    details.put(Utils.getJSON(item));
                }
                postData.put("barcodes", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKAltStockCode item : altstockcodes){
                    details.put(Utils.getJSON(item));
                }
                postData.put("altstockcodes", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKAltSuppliers item : altsuppliers){
                    details.put(Utils.getJSON(item));
                }
                postData.put("altsuppliers", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKBalance item : balances){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkbalances", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKKitSales item : kitsales){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkkitsales", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKDailyStats item : dailystats){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkdailystats", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKKitMaster item : kitmasters){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkkitmasters", details);
                //-------------------------------------------------------------------------
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            // A single trigger covers the master and all its child lists. The
                            // detail keys are left empty.
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKMST", "UPDATE", "Update Stock Master",
                                    "", master.STOCKCODE, master.LINKCODE, "", "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }

    /**
     * Creates a stock master with the same child lists as UpdateStkMaster, plus stock transactions
     * under "stktxans". It posts to NEW_STKMASTER and also sends "import_family" taken from
     * import_stock. On success it posts the same "STKMST"/"UPDATE" trigger as the update call.
     */
    public SparseArray<String> CreateStkMaster (String co, String branch,
                                                STKMaster master,
                                                String import_stock,
                                                List<STKPrice> prices,
                                                List<STKAltSuppliers> altsuppliers,
                                                List<STKAltBarcode> barcodes,
                                                List<STKAltStockCode> altstockcodes,
                                                List<STKBalance> balances,
                                                List<STKKitSales> kitsales,
                                                List<STKDailyStats> dailystats,
                                                List<STKKitMaster> kitmasters,
                                                List<STKTxan> txans) {
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/NEW_STKMASTER/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                // The argument import_stock is sent under the query name "import_family". The
                // value is passed through as given.
                dataItems.put("import_family", import_stock);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                postData.put("master", Utils.getJSON(master));
                //-------------------------------------------------------------------------
                JSONArray details = new JSONArray();
                for(STKPrice item : prices){
                    details.put(Utils.getJSON(item));
                }
                postData.put("prices", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKAltBarcode item : barcodes){
                    details.put(Utils.getJSON(item));
                }
                postData.put("barcodes", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKAltStockCode item : altstockcodes){
                    details.put(Utils.getJSON(item));
                }
                postData.put("altstockcodes", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKBalance item : balances){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkbalances", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKKitSales item : kitsales){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkkitsales", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKDailyStats item : dailystats){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkdailystats", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                for(STKKitMaster item : kitmasters){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stkkitmasters", details);
                //-------------------------------------------------------------------------
                details = new JSONArray();
                // Transactions are the only list that the update call does not send. They are
                // added last, after kit masters.
                for(STKTxan item : txans){
                    details.put(Utils.getJSON(item));
                }
                postData.put("stktxans", details);
                //-------------------------------------------------------------------------
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            // The trigger tag, action and description match UpdateStkMaster
                            // exactly, so after a create it carries the same stock and link code
                            // keys as after an update.
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKMST", "UPDATE", "Update Stock Master",
                                    "", master.STOCKCODE, master.LINKCODE, "", "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }

    //REMOVE
    public SparseArray<String> RemoveStkMaster(String co, String branch, String stockcode, String linkcode ){
        // Deletes a stock master by stock code and link code for a company and branch. It posts
        // the "STKMST" trigger with action "REMOVE". No child records are named in the request, so
        // nothing here decides what the server removes with the master.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/REMOVE_STKMASTER/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("stockcode", stockcode);
                dataItems.put("linkcode", linkcode);
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKMST", "REMOVE", "Remove Stock",
                                    "", stockcode, linkcode, "" , "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="STKALT">
    //REMOVE
    public SparseArray<String> RemoveSTKAltBarcode(String co, String branch, String code, String stockcode, String linkcode ){
        // Deletes one alternative barcode of a stock item. The barcode goes as "code", and the
        // trigger tag is "STKALTBAR" with the barcode in the third key slot.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/REMOVE_STKBARCODE/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("code", code);
                dataItems.put("stockcode", stockcode);
                dataItems.put("linkcode", linkcode);
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKALTBAR", "REMOVE", "Remove Barcode",
                                    "", stockcode, linkcode, code , "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }

    //REMOVE
    public SparseArray<String> RemoveSTKAltStockCode(String co, String branch, String code, String stockcode, String linkcode ){
        // Deletes one alternative stock code of a stock item via REMOVE_STKALTCODE. The trigger
        // tag is "STKALTCODE", with the alternative code in the third key slot.
        SparseArray<String> results = new SparseArray<>();
        //Default Error
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2,"");
        //Update-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/REMOVE_STKALTCODE/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                dataItems.put("code", code);
                dataItems.put("stockcode", stockcode);
                dataItems.put("linkcode", linkcode);
                dataItems.put("co", co);
                dataItems.put("branch", branch);
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                //Post Data---------------------------------------------------------------------
                JSONObject postData = GENESIS.connection.getMainPostObject();
                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(mainURL,dataItems, postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    if (jsonObject.has("CODE")){
                        if(jsonObject.getString("CODE").equalsIgnoreCase("0")){
                            results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                            //Server Trigger------------------------------------------------------
                            GENESIS.connection.UpdatePostServerTrigger(false,co,branch,"STKALTCODE", "REMOVE", "Remove Stockcode",
                                    "", stockcode, linkcode, code , "" , "");
                        }else{
                            if (!jsonObject.getString("MESSAGE").isEmpty()){
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,Utils.JSON_String(jsonObject,"MESSAGE"));
                                results.put(2,"");
                            } else {
                                results.put(0, Utils.JSON_String(jsonObject,"CODE"));
                                results.put(1,"[CLOUD] Failed To Get Message!!");
                                results.put(2,"");
                            }
                        }
                    }else{
                        results = GENESIS.connection.ErrorJson(jsonObject);
                    }
                }else{
                    results.put(0, "X-NULL");
                    results.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    results.put(2,"");
                }
            }else{
                results.put(0, "X-APP");
                results.put(1,"Sorry, AppID is Missing!!");
                results.put(2,"");
            }
        } catch (SSLException e) {
            results.put(0, "X-SSL");
            results.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            results.put(2,"");
        } catch (Throwable e) {
            results.put(0, "X-0013");
            results.put(1,e.getMessage());
            results.put(2,"");
        }
        return results;
    }
    //</editor-fold>

    //<editor-fold desc="FAMILY PARK">
    //FAMILY
    public SparseArray<String> ParkInvoicedGRV_GENESIS(documentDB docDB,
                                                       String sup_client_number, String sup_shopcode, String sup_co, String sup_branch,
                                                       String account, String invoice, String background, String enrollStock){
        // Asks the server to park a supplier invoice as a GRV, then copies each returned GRV into
        // docDB. For every GRV number it pages through five tables in turn: header, detail lines,
        // average costs, discounts and log. Slots 0 and 1 carry the server's code and message.
        // Slot 2 carries a GRV number whose header status is "X", or stays empty if there is none.
        SparseArray<String> result = new SparseArray<>();
        //Default Error
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2,"");
        //Get-------------------------------------------------------------------------------
        try {
            if (!(GENESIS.CURRENT_APPID.isEmpty()) && !(GENESIS.CURRENT_MODULE.isEmpty())){
                String mainURL = GENESIS.connection.ServerURL + ServerVersion + "/LOCAL-TERMINAL-PUT/PARK_GRV_3RD_PARTY/";
                // Get Data Items-----------------------------------------------------------------
                ListMultimap<String, String> dataItems = ArrayListMultimap.create();
                // The fixed "system" value and "get_store_stock"="Y" are sent on every call. The
                // supplier's company, branch, client number and shop code identify the supplying
                // side, while account and invoice select the document.
                dataItems.put("system", "GENESIS");
                dataItems.put("account", account);
                dataItems.put("invoice", invoice);
                dataItems.put("sup_co", sup_co);
                dataItems.put("sup_branch", sup_branch);
                dataItems.put("sup_client_number", sup_client_number);
                dataItems.put("sup_shopcode", sup_shopcode);
                dataItems.put("background", background);
                dataItems.put("get_store_stock", "Y");
                dataItems.put("enroll_stock", enrollStock);
                //---------------Token Params--------------------------------------------------------
                dataItems = GENESIS.connection.AddGlobalParams(dataItems, false);
                JSONObject postData = GENESIS.connection.getMainPostObject();
                // The request uses HttpRequestJsonObject_long instead of the regular Gson client.
                // The reply is a Gson JsonObject, so CODE, MESSAGE and GRV are read through Utils
                // helpers rather than has and getString.
                JsonObject jsonObject = GENESIS.connection.web.HttpRequestJsonObject_long(mainURL,dataItems,postData.toString());
                //--------------------------------------------------
                if (jsonObject != null){
                    // CODE, MESSAGE and the GRV array are extracted once and reused below.
                    // Utils.JSON_JSONArray returns the GRV list that drives the table copy.
                    String CODE = Utils.JSON_String(jsonObject,"CODE");
                    String MESSAGE = Utils.JSON_String(jsonObject,"MESSAGE");
                    JsonArray GRV = Utils.JSON_JSONArray(jsonObject,"GRV");
                    // The code and message are set before any GRV is copied. A later failure while
                    // storing therefore does not replace what the server reported.
                    if(CODE.equalsIgnoreCase("0")) {
                        result.put(0, CODE);
                        result.put(1, MESSAGE);
                    }else{
                        if (!MESSAGE.isEmpty()){
                            result.put(0, CODE);
                            result.put(1,MESSAGE);
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                        }
                    }

                    // GRV number of a finalised document, returned in slot 2
                    String recid = "";
                    // Record count carries over when a count query returns nothing
                    int RecordMax = 1000;
                    // The copy runs whenever a GRV array exists, whatever the CODE is, so GRV
                    // numbers in an error reply are still fetched and stored.
                    if (GRV != null){
                        try {
                            // The label lets the skip below leave the current GRV number. Since
                            // this is the outer loop of the block, it behaves like a plain
                            // continue.
                            grv: for (int index = 0; index < GRV.size(); index++) {
                                String docNo = GRV.get(index).getAsString();
                                // Null or empty GRV numbers are skipped without any query.
                                if (docNo == null || (docNo != null && docNo.isEmpty())) continue grv;
                                // RecordCount is the page size, 1000 rows per SQL fetch. maxpages
                                // is recomputed for each table from the latest count.
                                int RecordCount = 1000; int maxpages = 1;

                                // Each of these arrays holds one string, the comma-separated
                                // bracketed column list for one table. Only element 0 is used, as
                                // the SELECT list of that table's page query.
                                String[] DocDetails = new String[] {"[RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVNO], [GRVDATE], [DOCNO], [DOCDATE], [DOCTYPE], [DOCREFERENCE], [DOCTOTALINCL], [DOCTOTALEXCL], [DOCTAX], [GRVTOTALEXCL], [GRVTOTALINCL], [GRVTAX], [GRVDISCOUNT], [CREDITORPOST], [TAXINDICATOR], [CURRENCY], [RATE], [ORDERNO], [WH], [DRIVER], [TRUCKREGNO], [GRVSTATUS], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [AUTHUSER], [AUTHDATE], [AUTHTIME], [AUTHMACID], [INVTOTAL], [INVTAX], [SAPDOCNO], [POSTDATE], [DUEDATE], [INVDATE], [AP], [DETAILLINES], [VERSION], [INUSE], [FREESTOCKGRV], [GRVTALLYEXCL], [GRVTALLYINCL], [GRVRETURNSEXCL], [GRVRETURNSVAT], [TONNAGE], [TONNAGEREBEXCL], [TONNAGEREBINCL], [INTERCO], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYDOCTOTAL], [CCYDOCTAX]"};
                                String[] LineItems = new String[] {"[RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVNO], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [STOCKTYPE], [WH], [RECVQTY], [RECVFREEQTY], [RECVPRICE], [RECVDISCOUNT], [RECVTOTAL], [RECVTAX], [RECVNETUNIT], [RECVNNET], [TAXRATE], [UNITS], [RECVTAXCODE], [RECVTOTALINCL], [RECVDOCCHARGES], [RECVDOCDISC], [PACKSIZE], [SUPPCODE], [BARCODE], [ORDERQTY], [ORDERFREEQTY], [ORDERPRICE], [INVQTY], [INVFREEQTY], [INVPRICE], [INVTOTAL], [INVDISCOUNT], [INVTAX], [SQMBOX], [CASES], [FOREIGNCCY], [RATE], [REBATECOST], [REBATENCOST], [INPUTRTOTAL], [INPUTITOTAL], [LINKQTY], [LINKCODENETCOST], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [BASETYPE], [BASEREF], [BASELINE], [AP], [GRVDATE], [TAXINDICATOR], [RETURNLINE], [INVLINKQTY], [RECVFREELINKQTY], [INVFREELINKQTY], [DOCCHARGES], [DOCDISCOUNTS], [SERIALTRACK], [VIRTUALCARD], [DOCTALLYEXCL], [DOCTALLYINCL], [LINETALLYEXCL], [LINETALLYINCL], [TONNAGEREBCOSTED], [TONNAGEREBNONCOSTED], [INVWEIGHT], [RECVWEIGHT], [SCALEITEM], [SCALETYPE], [INVCASES], [RECVCASES], [STATUS], [RETURNREASON], [QTYDECIMAL], [COSTDECIMAL], [TILEITEM], [TILEBATCHTRACK], [SIZEITEM], [INVCCYPRICE], [INVCCYDISCOUNT], [INVCCYTOTALEXCL], [INVCCYTAX], [INVCCYTOTALINCL], [RECVCCYPRICE], [RECVCCYDISCOUNT], [RECVCCYTOTALEXCL], [RECVCCYTAX], [RECVCCYTOTALINCL], [ORDERNO], [ORDERLINENO], [ORDERLINERECID]"};
                                String[] AvgCosts = new String[] {"[RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVNO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [UNITS], [COSTDECIMAL], [ONHAND], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [RECVQTY], [RECVFREEQTY], [RECVUNITQTY], [RECVUNITFREEQTY], [RECVCOSTEXCL], [RECVREBAMNT], [RECVUNITCOSTEX], [RECVUNITREBAMNT], [RECVTOTALEXCL], [CURRSTKVALUE], [CURRREBVALUE], [NEWONHAND], [NEWVALUE], [NEWREBVALUE], [NEWUNITAVGCOST], [NEWUNITREBAMNT], [COSTEDREBATE], [AVGCOSTADJVALUE]"};
                                String[] DocDiscs = new String[] {"[RECID], [CO], [BRANCH], [ACCOUNT], [TXTP], [GRVNO], [LINENO], [STOCKCODE], [LINKCODE], [SEQNO], [DESCRIPTION], [DISCMETHOD], [DISCTYPE], [DISCVALUE], [DISCOUNT], [RECVPRICE], [COSTED], [GLACNO], [CODE], [DISCOUNTVAT], [DISCOUNTINCL], [GLACCNO], [GLSUBACCNO], [DISCOUNTEXCL], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYTOTAL]"};
                                String[] GRVGLog = new String[] {"[RECID], [CO], [BRANCH], [ACCOUNT], [SUBACCOUNT], [TXTP], [GRVTYPE], [GRVNO], [GRVDATE], [DOCTYPE], [RECVDATE], [RECVTIME], [RECVUSER], [RECVMACID], [PRINTDATE], [PRINTTIME], [PRINTUSER], [PRINTMACID], [RECONDATE], [RECONTIME], [RECONUSER], [RECONMACID], [AUTHDATE], [AUTHTIME], [AUTHUSER], [AUTHMACID], [POSTDATE], [POSTTIME], [POSTUSER], [POSTMACID], [SCANDATE], [SCANTIME], [SCANUSER], [SCANMACID], [TRANSPORTER]"};
                                // The filter selects rows of transaction type "STKGRV" for this
                                // GRV number in the current profile's company and branch. Each
                                // value passes through Utils.QuotedStr before it is joined into
                                // the SQL text.
                                String DocWhere = " WHERE [TXTP]=" + Utils.QuotedStr("STKGRV") + " ";
                                DocWhere += " AND [GRVNO]=" + Utils.QuotedStr(docNo) + "  ";
                                DocWhere += " AND [CO]=" + Utils.QuotedStr(GENESIS.CurrentProfile.CO) + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH) + " ";
                                // A COUNT query sizes the header fetch. The total arrives as
                                // column "TOT" in the first RESULT row, and the query runs under
                                // the current user code.
                                JsonObject rowCountResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " + "  " + "FROM [STKGRVHEAD]  WITH(NOLOCK)" + DocWhere, GENESIS.CURRENT_USERCODE);
                                if (rowCountResult != null){
                                    if(Utils.JSON_String(rowCountResult,"CODE").equalsIgnoreCase("0")) {
                                        if (rowCountResult.get("RESULT") instanceof JsonArray) {
                                            JsonArray count = rowCountResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < count.size(); i++){
                                                JsonObject jsonResult = count.get(i).getAsJsonObject();
                                                if (jsonResult != null) {
                                                    // The count is read with Utils.JSON_Int. For a
                                                    // normal reply there is one row, so this runs once
                                                    // and sets RecordMax to that table's total.
                                                    RecordMax = Utils.JSON_Int(jsonResult,"TOT");
                                                }
                                            }
                                        }
                                    }
                                }

                                // Pages are the row count divided by 1000 and rounded up. 2500
                                // rows give ceil(2.5) = 3 pages and 1000 rows give 1 page. A count
                                // of 0 gives 0 pages, so nothing is fetched for that table.
                                maxpages = (int) Math.ceil(RecordMax / (RecordCount*1.0));
                                for(int p = 1; p <= maxpages; p++) {
                                    String Columns =  "SELECT " + "   " + DocDetails[0] + " " + "  FROM [STKGRVHEAD]  WITH(NOLOCK)";
                                    String order = " ORDER BY [RECID] ";
                                    // The offset is left as an expression for the SQL server to
                                    // evaluate. Page 3 produces "OFFSET (3-1)*1000 ROWS FETCH NEXT
                                    // 1000 ROWS ONLY", which skips 2000 rows. ORDER BY [RECID] is
                                    // required because SQL Server needs an ORDER BY for
                                    // OFFSET/FETCH, and it keeps the page order stable.
                                    order += " OFFSET (" + p + "-1)*" + RecordCount + " ROWS " + "FETCH NEXT " + RecordCount + " ROWS ONLY;";
                                    JsonObject Result = GENESIS.connection.GetSQLResultJson(Columns + DocWhere + order, GENESIS.CURRENT_USERCODE);
                                    if (Result != null){
                                        if(Utils.JSON_String(Result,"CODE").equalsIgnoreCase("0")){
                                            if (Result.get("RESULT") instanceof JsonArray) {
                                                JsonArray rows = Result.getAsJsonArray("RESULT");
                                                for (int i = 0; i < rows.size(); i++) {
                                                    JsonObject jsonRow = rows.get(i).getAsJsonObject();
                                                    if (jsonRow != null) {
                                                        STKGRVHEAD item = JSONObjectConvert.JSON2GRVHEAD(jsonRow);
                                                        // Rows without a GRV number are not stored. Rows
                                                        // that pass get the profile company and Branch if CO
                                                        // came back empty.
                                                        if (!item.GRVNO.isEmpty()){
                                                            //Update---------------------------------------------------------------------
                                                            if (item.CO.isEmpty()){item.CO = GENESIS.CurrentProfile.CO; item.Branch = GENESIS.CurrentProfile.BRANCH; }
                                                            // Each header with status "X" writes its GRV number
                                                            // into recid, so when several GRVs are finalised the
                                                            // last one processed is reported in slot 2.
                                                            if (item.GRVSTATUS.equalsIgnoreCase("X")) recid = docNo; //Final
                                                            // Headers are stored through updateSTKGRVHEAD with a
                                                            // second argument of true. The detail tables below
                                                            // use one-argument update calls.
                                                            boolean inserted = docDB.updateSTKGRVHEAD(item, true);
                                                            if (!inserted){
                                                                String docn = item.GRVNO;
                                                                String txtp = item.TXTP;
                                                            }
                                                        }
                                                    }
                                                }
                                                String docn = rows.size() + "";
                                            }
                                        }else{
                                            String MSSG = Utils.JSON_String(Result,"MESSAGE");
                                        }
                                    }
                                }

                                // The filter is rebuilt with the same text for the detail table,
                                // so every table of the same GRV is filtered by the same type,
                                // number, company and branch.
                                DocWhere = " WHERE [TXTP]=" + Utils.QuotedStr("STKGRV") + " ";
                                DocWhere += " AND [GRVNO]=" + Utils.QuotedStr(docNo) + "  ";
                                DocWhere += " AND [CO]=" + Utils.QuotedStr(GENESIS.CurrentProfile.CO) + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH) + " ";
                                // The detail-line count comes from STKGRVDETL. If this query
                                // fails, RecordMax keeps the header count, and that count decides
                                // how many detail pages are read.
                                rowCountResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " + "  " + "FROM [STKGRVDETL]  WITH(NOLOCK)" + DocWhere, GENESIS.CURRENT_USERCODE);
                                if (rowCountResult != null){
                                    if(Utils.JSON_String(rowCountResult,"CODE").equalsIgnoreCase("0")) {
                                        if (rowCountResult.get("RESULT") instanceof JsonArray) {
                                            JsonArray count = rowCountResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < count.size(); i++){
                                                JsonObject jsonResult = count.get(i).getAsJsonObject();
                                                if (jsonResult != null) {
                                                    RecordMax = Utils.JSON_Int(jsonResult,"TOT");
                                                }
                                            }
                                        }
                                    }
                                }

                                // The number of detail pages is derived the same way as for
                                // headers. For example, 150 lines need 1 page.
                                maxpages = (int) Math.ceil(RecordMax / (RecordCount*1.0));
                                for(int p = 1; p <= maxpages; p++) {
                                    // Only the first array element, the detail column list, is
                                    // selected. The SQL WITH(NOLOCK) hint reads the table without
                                    // taking shared locks.
                                    String Columns =  "SELECT " + "  " + LineItems[0] + " " + "  FROM [STKGRVDETL]  WITH(NOLOCK)";
                                    String order = " ORDER BY [RECID] ";
                                    order += " OFFSET (" + p + "-1)*" + RecordCount + " ROWS " + "FETCH NEXT " + RecordCount + " ROWS ONLY;";
                                    JsonObject Result = GENESIS.connection.GetSQLResultJson(Columns + DocWhere + order, GENESIS.CURRENT_USERCODE);
                                    if (Result != null){
                                        if(Utils.JSON_String(Result,"CODE").equalsIgnoreCase("0")){
                                            if (Result.get("RESULT") instanceof JsonArray) {
                                                JsonArray rows = Result.getAsJsonArray("RESULT");
                                                for (int i = 0; i < rows.size(); i++) {
                                                    JsonObject jsonRow = rows.get(i).getAsJsonObject();
                                                    if (jsonRow != null) {
                                                        // Each detail row is converted with JSON2GRVDET and
                                                        // needs a non-empty GRVNO before it is written with
                                                        // updateSTKGRVDETL.
                                                        STKGRVDETL item = JSONObjectConvert.JSON2GRVDET(jsonRow);
                                                        if (!item.GRVNO.isEmpty()){
                                                            //Update---------------------------------------------------------------------
                                                            if (item.CO.isEmpty()){item.CO = GENESIS.CurrentProfile.CO; item.Branch = GENESIS.CurrentProfile.BRANCH; }
                                                            boolean inserted = docDB.updateSTKGRVDETL(item);
                                                            if (!inserted){
                                                                String docn = item.GRVNO;
                                                                String txtp = item.TXTP;
                                                            }
                                                        }
                                                    }
                                                }
                                                String docn = rows.size() + "";
                                            }
                                        }else{
                                            String MSSG = Utils.JSON_String(Result,"MESSAGE");
                                        }
                                    }
                                }

                                DocWhere = " WHERE [TXTP]=" + Utils.QuotedStr("STKGRV") + " ";
                                DocWhere += " AND [GRVNO]=" + Utils.QuotedStr(docNo) + "  ";
                                DocWhere += " AND [CO]=" + Utils.QuotedStr(GENESIS.CurrentProfile.CO) + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH) + " ";
                                // Average-cost rows for the same GRV are counted next, from
                                // STKGRVDAvgCosts, using the rebuilt filter.
                                rowCountResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " + "  " + "FROM [STKGRVDAvgCosts]  WITH(NOLOCK)" + DocWhere, GENESIS.CURRENT_USERCODE);
                                if (rowCountResult != null){
                                    if(Utils.JSON_String(rowCountResult,"CODE").equalsIgnoreCase("0")) {
                                        if (rowCountResult.get("RESULT") instanceof JsonArray) {
                                            JsonArray count = rowCountResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < count.size(); i++){
                                                JsonObject jsonResult = count.get(i).getAsJsonObject();
                                                if (jsonResult != null) {
                                                    RecordMax = Utils.JSON_Int(jsonResult,"TOT");
                                                }
                                            }
                                        }
                                    }
                                }

                                maxpages = (int) Math.ceil(RecordMax / (RecordCount*1.0));
                                for(int p = 1; p <= maxpages; p++) {
                                    // The cost rows are fetched page by page with the AvgCosts
                                    // column list and stored through updateSTKGRVDAvgCosts.
                                    String Columns =  "SELECT " + "  " + AvgCosts[0] + " " + "  FROM [STKGRVDAvgCosts]  WITH(NOLOCK)";
                                    String order = " ORDER BY [RECID] ";
                                    order += " OFFSET (" + p + "-1)*" + RecordCount + " ROWS " + "FETCH NEXT " + RecordCount + " ROWS ONLY;";
                                    JsonObject Result = GENESIS.connection.GetSQLResultJson(Columns + DocWhere + order, GENESIS.CURRENT_USERCODE);
                                    if (Result != null){
                                        if(Utils.JSON_String(Result,"CODE").equalsIgnoreCase("0")){
                                            if (Result.get("RESULT") instanceof JsonArray) {
                                                JsonArray rows = Result.getAsJsonArray("RESULT");
                                                for (int i = 0; i < rows.size(); i++) {
                                                    JsonObject jsonRow = rows.get(i).getAsJsonObject();
                                                    if (jsonRow != null) {
                                                        // JSON2GRVDCOSTS maps each cost row. Company fill-in
                                                        // and the GRVNO check follow the same rule as for
                                                        // headers and lines.
                                                        STKGRVDAvgCosts item = JSONObjectConvert.JSON2GRVDCOSTS(jsonRow);
                                                        if (!item.GRVNO.isEmpty()){
                                                            //Update---------------------------------------------------------------------
                                                            if (item.CO.isEmpty()){item.CO = GENESIS.CurrentProfile.CO; item.Branch = GENESIS.CurrentProfile.BRANCH; }
                                                            boolean inserted = docDB.updateSTKGRVDAvgCosts(item);
                                                            if (!inserted){
                                                                String docn = item.GRVNO;
                                                                String txtp = item.TXTP;
                                                            }
                                                        }
                                                    }
                                                }
                                                String docn = rows.size() + "";
                                            }
                                        }else{
                                            String MSSG = Utils.JSON_String(Result,"MESSAGE");
                                        }
                                    }
                                }

                                DocWhere = " WHERE [TXTP]=" + Utils.QuotedStr("STKGRV") + " ";
                                DocWhere += " AND [GRVNO]=" + Utils.QuotedStr(docNo) + "  ";
                                DocWhere += " AND [CO]=" + Utils.QuotedStr(GENESIS.CurrentProfile.CO) + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH) + " ";
                                // Discount rows are counted in STKGRVDDisc before they are paged.
                                rowCountResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " + "  " + "FROM [STKGRVDDisc]  WITH(NOLOCK)" + DocWhere, GENESIS.CURRENT_USERCODE);
                                if (rowCountResult != null){
                                    if(Utils.JSON_String(rowCountResult,"CODE").equalsIgnoreCase("0")) {
                                        if (rowCountResult.get("RESULT") instanceof JsonArray) {
                                            JsonArray count = rowCountResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < count.size(); i++){
                                                JsonObject jsonResult = count.get(i).getAsJsonObject();
                                                if (jsonResult != null) {
                                                    RecordMax = Utils.JSON_Int(jsonResult,"TOT");
                                                }
                                            }
                                        }
                                    }
                                }

                                maxpages = (int) Math.ceil(RecordMax / (RecordCount*1.0));
                                for(int p = 1; p <= maxpages; p++) {
                                    // The discount SELECT joins DocDiscs[0] straight to the FROM
                                    // text. The list ends in a bracketed column, so the SQL stays
                                    // well formed.
                                    String Columns =  "SELECT " + "  " + DocDiscs[0] + "  FROM [STKGRVDDisc]  WITH(NOLOCK)";
                                    String order = " ORDER BY [RECID] ";
                                    order += " OFFSET (" + p + "-1)*" + RecordCount + " ROWS " + "FETCH NEXT " + RecordCount + " ROWS ONLY;";
                                    JsonObject Result = GENESIS.connection.GetSQLResultJson(Columns + DocWhere + order, GENESIS.CURRENT_USERCODE);
                                    if (Result != null){
                                        if(Utils.JSON_String(Result,"CODE").equalsIgnoreCase("0")){
                                            if (Result.get("RESULT") instanceof JsonArray) {
                                                JsonArray rows = Result.getAsJsonArray("RESULT");
                                                for (int i = 0; i < rows.size(); i++) {
                                                    JsonObject jsonRow = rows.get(i).getAsJsonObject();
                                                    if (jsonRow != null) {
                                                        // Discount rows are converted with JSON2GRVDISC and
                                                        // stored with updateSTKGRVDDISC when they carry a
                                                        // GRV number.
                                                        STKGRVDDISC item = JSONObjectConvert.JSON2GRVDISC(jsonRow);
                                                        if (!item.GRVNO.isEmpty()){
                                                            //Update---------------------------------------------------------------------
                                                            if (item.CO.isEmpty()){item.CO = GENESIS.CurrentProfile.CO; item.Branch = GENESIS.CurrentProfile.BRANCH; }
                                                            boolean inserted = docDB.updateSTKGRVDDISC(item);
                                                            if (!inserted){
                                                                String docn = item.GRVNO;
                                                                String txtp = item.TXTP;
                                                            }
                                                        }
                                                    }
                                                }
                                                String docn = rows.size() + "";
                                            }
                                        }else{
                                            String MSSG = Utils.JSON_String(Result,"MESSAGE");
                                        }
                                    }
                                }

                                DocWhere = " WHERE [TXTP]=" + Utils.QuotedStr("STKGRV") + " ";
                                DocWhere += " AND [GRVNO]=" + Utils.QuotedStr(docNo) + "  ";
                                DocWhere += " AND [CO]=" + Utils.QuotedStr(GENESIS.CurrentProfile.CO) + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH) + " ";
                                // The log table STKGLog is the last table copied for each GRV. It
                                // is filtered on the same type, number, company and branch.
                                rowCountResult = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT' " + "  " + "FROM [STKGLog]  WITH(NOLOCK)" + DocWhere, GENESIS.CURRENT_USERCODE);
                                if (rowCountResult != null){
                                    if(Utils.JSON_String(rowCountResult,"CODE").equalsIgnoreCase("0")) {
                                        if (rowCountResult.get("RESULT") instanceof JsonArray) {
                                            JsonArray count = rowCountResult.getAsJsonArray("RESULT");
                                            for (int i = 0; i < count.size(); i++){
                                                JsonObject jsonResult = count.get(i).getAsJsonObject();
                                                if (jsonResult != null) {
                                                    RecordMax = Utils.JSON_Int(jsonResult,"TOT");
                                                }
                                            }
                                        }
                                    }
                                }

                                maxpages = (int) Math.ceil(RecordMax / (RecordCount*1.0));
                                for(int p = 1; p <= maxpages; p++) {
                                    // Log rows are read with the GRVGLog column list, 1000 per
                                    // page, in RECID order.
                                    String Columns =  "SELECT " + "  " + GRVGLog[0] + " " + "  FROM [STKGLog]  WITH(NOLOCK)";
                                    String order = " ORDER BY [RECID] ";
                                    order += " OFFSET (" + p + "-1)*" + RecordCount + " ROWS " + "FETCH NEXT " + RecordCount + " ROWS ONLY;";
                                    JsonObject Result = GENESIS.connection.GetSQLResultJson(Columns + DocWhere + order, GENESIS.CURRENT_USERCODE);
                                    if (Result != null){
                                        if(Utils.JSON_String(Result,"CODE").equalsIgnoreCase("0")){
                                            if (Result.get("RESULT") instanceof JsonArray) {
                                                JsonArray rows = Result.getAsJsonArray("RESULT");
                                                for (int i = 0; i < rows.size(); i++) {
                                                    JsonObject jsonRow = rows.get(i).getAsJsonObject();
                                                    if (jsonRow != null) {
                                                        // Log entries are converted with JSON2GLOG and
                                                        // written with updateSTKGLOG. After this table the
                                                        // loop moves on to the next GRV number.
                                                        STKGLOG item = JSONObjectConvert.JSON2GLOG(jsonRow);
                                                        if (!item.GRVNO.isEmpty()){
                                                            //Update---------------------------------------------------------------------
                                                            if (item.CO.isEmpty()){item.CO = GENESIS.CurrentProfile.CO; item.Branch = GENESIS.CurrentProfile.BRANCH; }
                                                            boolean inserted = docDB.updateSTKGLOG(item);
                                                            if (!inserted){
                                                                String docn = item.GRVNO;
                                                                String txtp = item.TXTP;
                                                            }
                                                        }
                                                    }
                                                }
                                                String docn = rows.size() + "";
                                            }
                                        }else{
                                            String MSSG = Utils.JSON_String(Result,"MESSAGE");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure while storing the GRVs stops the loop but keeps the server result
                            e.fillInStackTrace();
                        }
                    }
                    // Slot 2 is set after the copy, even if it stopped early or the server code
                    // was an error. It holds recid, which is empty unless a finalised header was
                    // stored.
                    result.put(2, recid);
                }else{
                    // A null reply skips the copy and reports X-NULL with the versioned base
                    // address.
                    result.put(0, "X-NULL");
                    result.put(1,"Sorry, Failed To Get Result From Server("+GENESIS.connection.ServerURL+ServerVersion+"/)!!" + GENESIS.connection.FailedResultTips);
                    result.put(2,"");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
            }
        } catch (SSLException e) {
            // As in the other write calls, an SSL failure is reported separately with a hint about
            // the protocol. Any other error falls through to X-0013.
            result.put(0, "X-SSL");
            result.put(1,e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2,"");
        } catch (Throwable e) {
            // Errors outside the inner copy loop, for example while building the request or
            // reading the reply fields, end here with the exception message in slot 1.
            result.put(0, "X-0013");
            result.put(1,e.getMessage());
            result.put(2,"");
        }
        // The caller gets the server outcome in slots 0 and 1 and the finalised GRV number, or an
        // empty string, in slot 2.
        return result;
    }
    //</editor-fold>
}
