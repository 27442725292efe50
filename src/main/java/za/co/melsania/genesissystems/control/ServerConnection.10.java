package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBTxan;

/**
 * Posts debtor, creditor and debtor-contact records to the server's V2 LOCAL-TERMINAL-PUT
 * endpoints. Outcomes are reported as a three-slot SparseArray of code, message and an extra
 * field, rather than thrown.
 */
public class ServerConnection {
    public final WebRequests web;
    /**
     * This is shared by every call on the instance; its current text is appended to each X-NULL
     * message.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    public String ServerURL;

    public SparseArray<String> UpdateDebtor(List<DEBMaster> debs) {
        // Result slots: key 0 is a code (the server's CODE, or an X- value for local failures),
        // key 1 is a message, and key 2 is always "" in this method. Every path below overwrites
        // keys 0 and 1, so these defaults only fix the shape.
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0, "X-000");
        Res.put(1, "Failed To Connect");
        Res.put(2, "");
        try {
            // This check sits inside the try, so a null CURRENT_APPID or CURRENT_MODULE is
            // reported as X-0013 rather than X-APP.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            // ServerURL is concatenated without a separator, so it must already end in "/" for the
            // path to form correctly.
            String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            // The multimap returned by AddGlobalParams is the one that gets sent, so keep the
            // reassignment.
            post_params = AddGlobalParams(post_params, false);
            JSONObject post_profile = getMainPostObject();
            JSONArray array_debs = new JSONArray();
            // A null list throws here and is reported as X-0013. An empty list still posts an
            // empty "masters" array and fires no triggers.
            for (DEBMaster deb : debs) {
                array_debs.put(Utils.getJSON(deb));
            }
            post_profile.put("masters", array_debs);
            JSONObject Result = web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    // Success is decided on the string form of CODE, ignoring case. Any other code
                    // is passed back to the caller unchanged in key 0.
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        for (DEBMaster deb : debs) {
                            // Triggers run only after the server answers CODE "0", one per record.
                            // If one of them throws, the Throwable catch replaces the "0" result
                            // with X-0013, even though the server has already accepted the batch.
                            UpdatePostServerTrigger(true, deb.CO, deb.Branch, "DEBTOR", "UPDATE", "Update Debtor", "", deb.Account, deb.Name, "", "", "");
                        }
                    }else{
                        // getString throws JSONException when MESSAGE is absent, so such a reply
                        // ends up in the Throwable catch as X-0013. A present but empty MESSAGE
                        // gets the [CLOUD] placeholder instead.
                        if (!Result.getString("MESSAGE").isEmpty()){
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2, "");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2, "");
                        }
                    }
                }else{
                    // A reply without CODE is handed to ErrorJson, and its array is returned
                    // as-is, bypassing the defaults set above.
                    return ErrorJson(Result);
                }
            }else{
                // A null reply means no JSON came back. The message names ServerURL plus "V2/" and
                // appends whatever FailedResultTips holds at this moment.
                Res.put(0, "X-NULL");
                Res.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                Res.put(2,"");
            }
        }catch (SSLException e) {
            Res.put(0, "X-SSL");
            // The hint text contains HTML tags and suggests switching between http and https.
            Res.put(1, e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2, "");
        }catch (Throwable e){
            Res.put(0, "X-0013");
            Res.put(1, e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateCreditor(List<CRDMaster> crds) {
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0, "X-000");
        Res.put(1, "Failed To Connect");
        Res.put(2, "");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            String URL = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_CRDMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            post_params = AddGlobalParams(post_params, false);
            JSONObject post_profile = getMainPostObject();
            JSONArray array_crds = new JSONArray();
            for (CRDMaster crd : crds) {
                array_crds.put(Utils.getJSON(crd));
            }
            post_profile.put("masters", array_crds);
            JSONObject Result = web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        for (CRDMaster crd : crds) {
                            UpdatePostServerTrigger(true, crd.CO, crd.Branch, "CREDITOR", "UPDATE", "Update Creditor", "", crd.Account, crd.Name, "", "", "");
                        }
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()) {
                            Res.put(0, Utils.JSON_String(Result,"CODE"));
                            Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2, "");
                        }else{
                            Res.put(0, Utils.JSON_String(Result,"CODE"));
                            Res.put(1, "[CLOUD] Failed To Get Message!!");
                            Res.put(2, "");
                        }
                    }
                }else {
                    return ErrorJson(Result);
                }
            }else{
                Res.put(0, "X-NULL");
                Res.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                Res.put(2,"");
            }
        }catch (SSLException e) {
            Res.put(0, "X-SSL");
            Res.put(1, e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2, "");
        }catch (Throwable e){
            Res.put(0, "X-0013");
            Res.put(1, e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateDebtor(String CO, String Branch, DEBMaster debMaster, DEBBalance balances, List<DEBTxan> txans) {
        String URL = "";
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0,"X-000");
        Res.put(1,"Failed To Connect");
        Res.put(2,"");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            // These overloads go through GENESIS.connection, not this instance. So ServerURL, web,
            // FailedResultTips and the trigger all come from the global connection, whichever
            // object the method is called on.
            URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            // Unlike the list overload, which sends no co or branch parameters, this one puts them
            // into the map before AddGlobalParams receives it.
            post_params.put("co", CO);
            post_params.put("branch", Branch);
            post_params = GENESIS.connection.AddGlobalParams(post_params, false);
            JSONObject post_profile = GENESIS.connection.getMainPostObject();
            // This uses the same endpoint as the list overload, but the body carries a single
            // "master" plus "master_balance" and "txans" instead of a "masters" array.
            post_profile.put("master", Utils.getJSON(debMaster));
            post_profile.put("master_balance", Utils.getJSON(balances));
            JSONArray array_txans = new JSONArray();
            for (DEBTxan txan : txans) {
                array_txans.put(Utils.getJSON(txan));
            }
            post_profile.put("txans", array_txans);
            JSONObject Result = GENESIS.connection.web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        // Unlike the list overload, the trigger here gets an empty name, so only
                        // the account identifies the record.
                        GENESIS.connection.UpdatePostServerTrigger(true, CO, Branch, "DEBTOR", "UPDATE", "Update Debtor Master", "", debMaster.Account, "", "", "", "");
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()){
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2,"");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2,"");
                        }
                    }
                }else{
                    return GENESIS.connection.ErrorJson(Result);
                }
            }else{
                Res.put(0,"X-NULL");
                Res.put(1,"Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                Res.put(2,"");
            }
        } catch (SSLException e) {
            Res.put(0,"X-SSL");
            Res.put(1,e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2,"");
        }catch (Throwable e){
            Res.put(0,"X-0013");
            Res.put(1,e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateCreditor(String CO, String Branch, CRDMaster crdMaster, CRDBalance crdBalances, List<CRDTxan> crdTxans) {
        String URL = "";
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0,"X-000");
        Res.put(1,"Failed To Connect");
        Res.put(2,"");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_CRDMASTER";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            post_params.put("co", CO);
            post_params.put("branch", Branch);
            post_params = GENESIS.connection.AddGlobalParams(post_params, false);
            JSONObject post_profile = GENESIS.connection.getMainPostObject();
            post_profile.put("master", Utils.getJSON(crdMaster));
            post_profile.put("master_balance", Utils.getJSON(crdBalances));
            JSONArray array_txans = new JSONArray();
            for (CRDTxan txan : crdTxans) {
                array_txans.put(Utils.getJSON(txan));
            }
            post_profile.put("txans", array_txans);
            JSONObject Result = GENESIS.connection.web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        GENESIS.connection.UpdatePostServerTrigger(true, CO, Branch, "CREDITOR", "UPDATE", "Update Creditor Master", "", crdMaster.Account, "", "", "", "");
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()){
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2,"");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2,"");
                        }
                    }
                }else{
                    return GENESIS.connection.ErrorJson(Result);
                }
            }else{
                Res.put(0,"X-NULL");
                Res.put(1,"Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                Res.put(2,"");
            }
        } catch (SSLException e) {
            Res.put(0,"X-SSL");
            Res.put(1,e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2,"");
        }catch (Throwable e){
            Res.put(0,"X-0013");
            Res.put(1,e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }

    public SparseArray<String> UpdateDebtorContacts(String CO, String Branch, String Account, List<DEBContact> contacts) {
        String URL = "";
        SparseArray<String> Res = new SparseArray<>();
        Res.put(0,"X-000");
        Res.put(1,"Failed To Connect");
        Res.put(2,"");
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                Res.put(0, "X-APP");
                Res.put(1, "Sorry, AppID is Missing!!");
                Res.put(2,"");
                return Res;
            }
            URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_DEBCONTACTS";
            ListMultimap<String, String> post_params = ArrayListMultimap.create();
            post_params.put("co", CO);
            post_params.put("branch", Branch);
            post_params.put("account", Account);
            post_params = GENESIS.connection.AddGlobalParams(post_params, false);
            JSONObject post_profile = GENESIS.connection.getMainPostObject();
            JSONArray array_contacts = new JSONArray();
            for (DEBContact contact : contacts) {
                array_contacts.put(Utils.getJSON(contact));
            }
            // Contacts are posted under "masters", with the account sent as a request parameter
            // rather than in the body.
            post_profile.put("masters", array_contacts);
            JSONObject Result = GENESIS.connection.web.HttpRequestJSON(URL, post_params, post_profile.toString());
            if (Result != null) {
                if (Result.has("CODE")) {
                    if (Result.getString("CODE").equalsIgnoreCase("0")) {
                        Res.put(0, Utils.JSON_String(Result,"CODE"));
                        Res.put(1, Utils.JSON_String(Result,"MESSAGE"));
                        // One trigger covers the whole contact list, however many contacts were
                        // sent, including none.
                        GENESIS.connection.UpdatePostServerTrigger(true, CO, Branch, "DEBCONTACT", "UPDATE", "Update Debtor Contacts", "", Account, "", "", "", "");
                    }else{
                        if (!Result.getString("MESSAGE").isEmpty()) {
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,Utils.JSON_String(Result,"MESSAGE"));
                            Res.put(2,"");
                        }else{
                            Res.put(0,Utils.JSON_String(Result,"CODE"));
                            Res.put(1,"[CLOUD] Failed To Get Message!!");
                            Res.put(2,"");
                        }
                    }
                }else{
                    return GENESIS.connection.ErrorJson(Result);
                }
            }else{
                Res.put(0,"X-NULL");
                Res.put(1,"Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                Res.put(2,"");
            }
        } catch (SSLException e) {
            Res.put(0,"X-SSL");
            Res.put(1,e.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Res.put(2,"");
        }catch (Throwable e){
            Res.put(0,"X-0013");
            Res.put(1,e.getMessage());
            Res.put(2,"");
        }
        return Res;
    }
}
