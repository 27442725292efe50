package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import androidx.annotation.NonNull;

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
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysSalesRep;

/**
 * Each call checks the app ID, adds the global parameters, posts the main object, and maps the
 * server's CODE/MESSAGE reply into either a SparseArray or ErrorMessage.
 */
@SuppressWarnings("ALL")
public class ServerConnection {

    public final WebRequests web;
    public String ServerURL;
    /**
     * Appended to the message whenever a request returns null.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * HTML error text for the methods that return data instead of a code/message array. It is
     * empty after a successful call only when the method resets it first.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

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
}
