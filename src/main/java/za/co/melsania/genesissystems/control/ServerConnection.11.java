package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.model.POSVIPDocs;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.model.VIPTxan;

/**
 * Each method posts one batch to a V2/LOCAL-TERMINAL-PUT endpoint and reports the outcome in a
 * three-slot SparseArray. Slot 0 holds the code, slot 1 the message and slot 2 extra data. Every
 * Throwable is caught inside, so callers learn of failure only from slot 0. A slot 0 of "0", in
 * any case, means the server accepted the batch.
 */
public class ServerConnection  {

    /**
     * Saves the contact list of one creditor account. On success it records a CRDCONTACT trigger
     * keyed by that account.
     */
    public SparseArray<String> UpdateCreditorContacts(String company,String branch,String creditor_account,List<CRDContact> items) {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        // Slot 2 is never set on the success path, so this empty string is what a successful call
        // returns there.
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            // This runs before any request is built. With no app ID or module, nothing is sent and
            // no trigger fires.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_CRDCONTACTS";
            // Company, branch and account travel as request parameters, while the contacts go in
            // the JSON body under "masters".
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms.put("account", creditor_account);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();
            JSONArray array = new JSONArray();

            // An empty list still sends a request, carrying an empty array. A null list throws
            // here and comes back as X-0013.
            for (CRDContact t : items) array.put(Utils.getJSON(t));
            TxtParams.put("masters", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            // A null result means no JSON came back. The message names the base URL so the user
            // can see which server was tried.
            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            // A reply without CODE is not in the expected shape, so ErrorJson turns it into the
            // result instead.
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    // getString throws JSONException when MESSAGE is absent. That ends in the
                    // X-0013 branch, not in the fallback text below.
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));

                // This is only reached after the server reported success, so a rejected save
                // leaves no trigger. Anything thrown from here on is caught below and reported as
                // X-0013, even though the server already kept the data.
                GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"CRDCONTACT","UPDATE",
                                                          "Update Creditor Contacts" , "",creditor_account, "", "", "", "");


                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            // This catch has to stay ahead of the Throwable one, because Java rejects a subclass
            // catch placed after its superclass. The message carries HTML tags, so it is meant for
            // a view that renders markup.
            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            // getMessage() may be null, in which case slot 1 holds null instead of text.
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Sends one VIP member together with its transactions. The member goes under "master" and the
     * transactions under "txans". On success a VIP trigger keyed by the member's VIPNo is
     * recorded.
     */
    public SparseArray<String> UpdateVIPMember(String company,String branch,VIPMember vip_master,List<VIPTxan> transactions) {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_VIPMEMBER";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();
            TxtParams.put("master", Utils.getJSON(vip_master));
            JSONArray array = new JSONArray();

            // With no transactions the member is still sent, along with an empty "txans" array.
            for (VIPTxan t : transactions) array.put(Utils.getJSON(t));
            TxtParams.put("txans", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                // VIPNo is passed to the trigger as text, so a member number of 1024 is recorded
                // as "1024".
                GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"VIP","UPDATE",
                                            "Update VIP Master" , "",String.valueOf(vip_master.VIPNo), "", "", "", "");

                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Posts the GL transactions for one trace number. The trace is sent as a text parameter, so a
     * gl_trace of 42 goes out as "42". The same text is reused as the trigger key on success.
     */
    public SparseArray<String> PostGL(String company,String branch,int gl_trace,List<GLGAccTxans> items)     {

        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult=new SparseArray<String>();
        sResult.put(0,"X-000");
        sResult.put(1,"Failed To Connect");
        sResult.put(2,"");

        try	{

            if (GENESIS.CURRENT_APPID.isEmpty()||GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0,"X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL= GENESIS.connection.ServerURL+"V2/LOCAL-TERMINAL-PUT/SAVE_GL";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co",company);
            GlobalParms.put("branch",branch);
            GlobalParms.put("gltrace",String.valueOf(gl_trace));
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms,false);

            JSONObject TxtParams =  GENESIS.connection.getMainPostObject();

            JSONArray  array=new JSONArray();
            for(GLGAccTxans t : items) array.put(Utils.getJSON(t));
            TxtParams.put("txans",array);




            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0,"X-NULL");
                sResult.put(1,"Sorry, Failed To Get Result From Server("+ GENESIS.connection.ServerURL+"V2/)!!"+GENESIS.connection.FailedResultTips);
                sResult.put(2,"");
                return sResult;
            }
            if (result.has("CODE"))   {
                if (!result.getString("CODE").equalsIgnoreCase("0"))	{
                    if (!result.getString("MESSAGE").isEmpty())	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,Utils.JSON_String(result,"MESSAGE"));
                        sResult.put(2,"");
                        return sResult;
                    }else	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,"[CLOUD] Failed To Get Message!!");
                        sResult.put(2,"");
                        return sResult;
                    }
                }

                sResult.put(0,Utils.JSON_String(result,"CODE"));
                sResult.put(1,Utils.JSON_String(result,"MESSAGE"));

                // Only a successful save reaches here, so a trace the server rejected never gets a
                // GL trigger.
                GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"GL","UPDATE",
                                            "Update GL" , "",String.valueOf(gl_trace), "", "", "", "");


                return sResult;
            }else return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0,"X-SSL");
            sResult.put(1,e.getMessage() +"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2,"");
            return sResult;
        } catch (Throwable ex )  {
            sResult.put(0,"X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2,"");
            return sResult;
        }

    }


    /**
     * Posts POS VIP documents under "txans". Unlike the VIP and GL saves, success records no
     * trigger.
     */
    public SparseArray<String> UpdatePOSDocs(String company,String branch,List<POSVIPDocs> items)   {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSVIPDOCS";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();


            JSONArray array = new JSONArray();

            for (POSVIPDocs t : items) array.put(Utils.getJSON(t));
            TxtParams.put("txans", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));

                // Slot 2 keeps the empty string set at the start, as in the other success paths.
                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Posts GL account masters under the body key "txans". Success records no trigger.
     */
    public SparseArray<String> UpdateGLAccounts(String company,String branch,List<GLGAccMaster> items) {


        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult = new SparseArray<String>();
        sResult.put(0, "X-000");
        sResult.put(1, "Failed To Connect");
        sResult.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0, "X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_GLACCMASTER";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co", company);
            GlobalParms.put("branch", branch);
            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms, false);

            JSONObject TxtParams = GENESIS.connection.getMainPostObject();
            JSONArray array = new JSONArray();

            for (GLGAccMaster t : items) array.put(Utils.getJSON(t));
            TxtParams.put("txans", array);


            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0, "X-NULL");
                sResult.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips);
                sResult.put(2, "");
                return sResult;
            }
            if (result.has("CODE")) {
                if (!result.getString("CODE").equalsIgnoreCase("0")) {
                    if (!result.getString("MESSAGE").isEmpty()) {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                        sResult.put(2, "");
                        return sResult;
                    } else {
                        sResult.put(0, Utils.JSON_String(result, "CODE"));
                        sResult.put(1, "[CLOUD] Failed To Get Message!!");
                        sResult.put(2, "");
                        return sResult;
                    }
                }

                sResult.put(0, Utils.JSON_String(result, "CODE"));
                sResult.put(1, Utils.JSON_String(result, "MESSAGE"));
                return sResult;
            } else
                return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0, "X-SSL");
            sResult.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2, "");
            return sResult;
        } catch (Throwable ex) {
            sResult.put(0, "X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2, "");
            return sResult;
        }

    }

    /**
     * Saves app parameters with parammod "APP", and ignore_old is forwarded unchanged. On success
     * it records one trigger per parameter that is not marked as system. Each trigger is keyed by
     * the branch argument, "APP" and ParamNo.
     */
    public SparseArray<String> UpdateAppParameters(String company,String branch,String ignore_old,List<AppParam> items)   {

        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult=new SparseArray<String>();
        sResult.put(0,"X-000");
        sResult.put(1,"Failed To Connect");
        sResult.put(2,"");

        try	{

            if (GENESIS.CURRENT_APPID.isEmpty()||GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0,"X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL= GENESIS.connection.ServerURL+"V2/LOCAL-TERMINAL-PUT/SAVE_APP_PARAMETERS";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co",company);
            GlobalParms.put("branch",branch);
            // This class never reads ignore_old itself; it only passes the value through to the
            // server.
            GlobalParms.put("ignore_old",ignore_old);
            // This call sends "APP" here, where UpdateParameters sends an empty string to a
            // different endpoint.
            GlobalParms.put("parammod","APP");

            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms,false);

            JSONObject TxtParams =  GENESIS.connection.getMainPostObject();
            JSONArray  array=new JSONArray();
            // The body key is "parameters", not "txans" as in the GL and document saves.
            for(AppParam t : items) array.put(Utils.getJSON(t));
            TxtParams.put("parameters",array);




            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0,"X-NULL");
                sResult.put(1,"Sorry, Failed To Get Result From Server("+ GENESIS.connection.ServerURL+"V2/)!!"+GENESIS.connection.FailedResultTips);
                sResult.put(2,"");
                return sResult;
            }
            if (result.has("CODE"))   {
                if (!result.getString("CODE").equalsIgnoreCase("0"))	{
                    if (!result.getString("MESSAGE").isEmpty())	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,Utils.JSON_String(result,"MESSAGE"));
                        sResult.put(2,"");
                        return sResult;
                    }else	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,"[CLOUD] Failed To Get Message!!");
                        sResult.put(2,"");
                        return sResult;
                    }
                }

                sResult.put(0,Utils.JSON_String(result,"CODE"));
                sResult.put(1,Utils.JSON_String(result,"MESSAGE"));


                // system parameters are not reported to the post-server trigger
                for(AppParam t : items)
                {
                    // Because of equalsIgnoreCase, a lowercase "y" also marks a parameter as
                    // system. A null IsSystem throws here after the server has already saved, and
                    // the call then reports X-0013.
                    if (t.IsSystem.equalsIgnoreCase("Y")==false)
                        GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"SYSPARAM","UPDATE",
                                                            "Update "+t.ParamName , "",branch, "APP", String.valueOf(t.ParamNo), "", "");

                }

                return sResult;
            }else return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0,"X-SSL");
            sResult.put(1,e.getMessage() +"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2,"");
            return sResult;
        } catch (Throwable ex )  {
            sResult.put(0,"X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2,"");
            return sResult;
        }

    }


    /**
     * Saves system parameters with an empty parammod. Unlike UpdateAppParameters, every item gets
     * a trigger, and none are skipped as system. Each trigger is keyed by that item's own Branch
     * and MODCODE, not by the branch argument.
     */
    public SparseArray<String> UpdateParameters(String company,String branch,String ignore_old,List<SysParameter> items)  {

        // 0: result code, 1: message, 2: extra data
        SparseArray<String> sResult=new SparseArray<String>();
        sResult.put(0,"X-000");
        sResult.put(1,"Failed To Connect");
        sResult.put(2,"");

        try	{

            if (GENESIS.CURRENT_APPID.isEmpty()||GENESIS.CURRENT_MODULE.isEmpty()) {
                sResult.put(0,"X-APP");
                sResult.put(1, "Sorry, AppID is Missing!!");
                sResult.put(2, "");
                return sResult;
            }

            String URL= GENESIS.connection.ServerURL+"V2/LOCAL-TERMINAL-PUT/SAVE_PARAMETERS";
            ListMultimap<String, String> GlobalParms = ArrayListMultimap.create();
            GlobalParms.put("co",company);
            GlobalParms.put("branch",branch);
            // ignore_old goes through untouched, exactly as in UpdateAppParameters.
            GlobalParms.put("ignore_old",ignore_old);
            GlobalParms.put("parammod","");

            GlobalParms = GENESIS.connection.AddGlobalParams(GlobalParms,false);

            JSONObject TxtParams =  GENESIS.connection.getMainPostObject();
            JSONArray  array=new JSONArray();
            for(SysParameter t : items) array.put(Utils.getJSON(t));
            TxtParams.put("parameters",array);



            JSONObject result = GENESIS.connection.web.HttpRequestJSON(URL, GlobalParms, TxtParams.toString());

            if (result == null) {
                sResult.put(0,"X-NULL");
                sResult.put(1,"Sorry, Failed To Get Result From Server("+ GENESIS.connection.ServerURL+"V2/)!!"+ GENESIS.connection.FailedResultTips);
                sResult.put(2,"");
                return sResult;
            }
            if (result.has("CODE"))   {
                if (!result.getString("CODE").equalsIgnoreCase("0"))	{
                    if (!result.getString("MESSAGE").isEmpty())	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,Utils.JSON_String(result,"MESSAGE"));
                        sResult.put(2,"");
                        return sResult;
                    }else	{
                        sResult.put(0,Utils.JSON_String(result,"CODE"));
                        sResult.put(1,"[CLOUD] Failed To Get Message!!");
                        sResult.put(2,"");
                        return sResult;
                    }
                }

                sResult.put(0,Utils.JSON_String(result,"CODE"));
                sResult.put(1,Utils.JSON_String(result,"MESSAGE"));


                // With an empty list the save still goes out, but no trigger is recorded. One
                // failing trigger stops the loop, so later items get none and the call reports
                // X-0013.
                for(SysParameter t : items)
                {
                    GENESIS.connection.UpdatePostServerTrigger(true,company,branch,"SYSPARAM","UPDATE",
                                                            "Update App Parameters" , "",t.Branch, t.MODCODE, String.valueOf(t.paramNO), "", "");

                }

                return sResult;
            }else return GENESIS.connection.ErrorJson(result);

        } catch (SSLException e) {

            sResult.put(0,"X-SSL");
            sResult.put(1,e.getMessage() +"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            sResult.put(2,"");
            return sResult;
        } catch (Throwable ex )  {
            sResult.put(0,"X-0013");
            sResult.put(1, ex.getMessage());
            sResult.put(2,"");
            return sResult;
        }

    }

}
