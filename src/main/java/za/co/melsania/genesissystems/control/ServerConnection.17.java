package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.POSTillAudit;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;

/**
 * Calls to the local terminal API. Each call returns a SparseArray where key 0 is the result code,
 * key 1 the message shown to the user and key 2 is always set to "". Code "0" means success; codes
 * starting "X-" are produced on this side.
 */
public class ServerConnection {

    /**
     * Base address that "V2/..." is appended to, so it must end with a slash.
     */
    public String ServerURL;

    public final WebRequests web;

    /**
     * Appended to every "no result" message, so whatever is collected here reaches the user text.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    // <editor-fold defaultstate="collapsed" desc="Till Update">
    // <editor-fold defaultstate="collapsed" desc="Update_(POSTillMaster)">
    public SparseArray<String> UpdatePOSTillMaster(String co, String branch, POSTillMaster master, List<POSTillAudit> audits, List<POSTillCount> counts, List<POSTillPickup> pickups) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strServerUrlPOST;
        JSONObject JSONmainobj;
        JSONArray JSONaudits, JSONcounts, JSONpickups;
        String TILLNO, CASHUP;
        try {
            // Without an app id and module nothing is sent and "X-APP" is returned.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
                resultArr.put(2, "");
                return resultArr;
            }

            strServerUrlPOST = this.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSTILLMASTER";
            ListMultimap<String, String> Getting_params = ArrayListMultimap.create();
            Getting_params.put("co", co);
            Getting_params.put("branch", branch);
            // Global params are added after the call-specific ones, and the reassigned map is the
            // one that is used.
            Getting_params = this.AddGlobalParams(Getting_params, false);

            JSONmainobj = this.getMainPostObject();

            JSONmainobj.put("master", Utils.getJSON(master));

            JSONaudits = new JSONArray();
            for (POSTillAudit PostAudit : audits) {
                JSONaudits.put(Utils.getJSON(PostAudit));
            }

            JSONmainobj.put("audits", JSONaudits);

            JSONcounts = new JSONArray();
            for (POSTillCount PostCount : counts) {
                JSONcounts.put(Utils.getJSON(PostCount));
            }

            JSONmainobj.put("counts", JSONcounts);

            JSONpickups = new JSONArray();
            for (POSTillPickup PostPickup : pickups) {
                JSONpickups.put(Utils.getJSON(PostPickup));
            }

            JSONmainobj.put("pickups", JSONpickups);
            // Query params carry co and branch. The JSON body carries master, audits, counts and
            // pickups.
            JSONObject JSONobj = this.web.HttpRequestJSON(strServerUrlPOST, Getting_params, JSONmainobj.toString());

            if (JSONobj != null) {
                // A reply with no CODE key is handed to ErrorJson, and its array is returned as it
                // stands.
                if (JSONobj.has("CODE")) {
                    if (JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));

                        // The trigger runs only after CODE "0". It is inside the try, so if it
                        // throws the caller gets "X-0013" even though the server already saved.
                        // CASHUPNO is turned into text, e.g. 12 becomes "12".
                        TILLNO = master.TILLNO;
                        CASHUP = String.valueOf(master.CASHUPNO);
                        this.UpdatePostServerTrigger(true, co, branch, "TILL", "UPDATE", "Update Till", "", TILLNO, CASHUP, "", "", "");
                    } else if (!JSONobj.getString("MESSAGE").isEmpty()) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                    } else {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                    }
                } else {
                    return this.ErrorJson(JSONobj);
                }
            } else {
                resultArr.put(0, "X-NULL");
                resultArr.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + this.FailedResultTips.toString());
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UPDATE_TILL_PICKUPS">
    public SparseArray<String> UpdateTILL_PICKUPS(String co, String branch, String tillno, String cashupno, List<POSTillPickup> pickups) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strServerUrlPOST;
        JSONObject JSONobj;
        JSONObject JSONmainobj;
        JSONArray JSONpickups;

        try {
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
                resultArr.put(2, "");
                return resultArr;
            }

            strServerUrlPOST = this.ServerURL + "V2/LOCAL-TERMINAL-PUT/UPDATE_TILL_PICKUPS";

            ListMultimap<String, String> Getting_params = ArrayListMultimap.create();
            Getting_params.put("co", co);
            Getting_params.put("branch", branch);
            Getting_params.put("tillno", tillno);
            Getting_params.put("cashupno", cashupno);

            Getting_params = this.AddGlobalParams(Getting_params, false);

            JSONmainobj = this.getMainPostObject();

            JSONpickups = new JSONArray();
            for(POSTillPickup PostPickup : pickups) {
                JSONpickups.put(Utils.getJSON(PostPickup));
            }

            JSONmainobj.put("pickups", JSONpickups);
            JSONobj = this.web.HttpRequestJSON(strServerUrlPOST, Getting_params, JSONmainobj.toString());

            if (JSONobj != null) {
                if(JSONobj.has("CODE")) {
                    if(JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));

                        // The trigger is raised only on CODE "0", with the same tillno and
                        // cashupno that were sent.
                        this.UpdatePostServerTrigger(true, co, branch, "PICKUP", "UPDATE", "Update Till Pickups", "", tillno, cashupno, "", "", "");
                    } else if(!JSONobj.getString("MESSAGE").isEmpty()) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                    } else {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                    }
                } else {
                    return this.ErrorJson(JSONobj);
                }
            } else {
                resultArr.put(0, "X-NULL");
                resultArr.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + this.FailedResultTips.toString());
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Update_(POSTillHistory)">
    public SparseArray<String> UpdatePOSTillHistory(String co, String branch, POSTillMaster master, List<POSTillAudit> audits, List<POSTillCount> counts) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strServerUrlPOST;
        JSONObject JSONmainobj;
        JSONArray JSONaudits, JSONcounts;
        String TILLNO, CASHUP;
        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
                resultArr.put(2, "");
                return resultArr;
            }

            strServerUrlPOST = this.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_POSTILLHISTORY";
            ListMultimap<String, String> Getting_params = ArrayListMultimap.create();
            Getting_params.put("co", co);
            Getting_params.put("branch", branch);
            Getting_params = this.AddGlobalParams(Getting_params, false);

            JSONmainobj = this.getMainPostObject();

            JSONmainobj.put("master", Utils.getJSON(master));

            JSONaudits = new JSONArray();
            for (POSTillAudit PostAudit : audits) {
                JSONaudits.put(Utils.getJSON(PostAudit));
            }

            JSONmainobj.put("audits", JSONaudits);

            JSONcounts = new JSONArray();
            for (POSTillCount PostCount : counts) {
                JSONcounts.put(Utils.getJSON(PostCount));
            }

            JSONmainobj.put("counts", JSONcounts);
            JSONObject JSONobj = this.web.HttpRequestJSON(strServerUrlPOST, Getting_params, JSONmainobj.toString());

            if (JSONobj != null) {
                if (JSONobj.has("CODE")) {
                    if (JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));

                        TILLNO = master.TILLNO;
                        CASHUP = String.valueOf(master.CASHUPNO);
                        // Same trigger type and action as a master update. Only the "Till History"
                        // argument tells them apart.
                        this.UpdatePostServerTrigger(true, co, branch, "TILL", "UPDATE", "Update Till", "Till History", TILLNO, CASHUP, "", "", "");
                    } else if (!JSONobj.getString("MESSAGE").isEmpty()) {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                    } else {
                        resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                        resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                    }
                } else {
                    return this.ErrorJson(JSONobj);
                }
            } else {
                resultArr.put(0, "X-NULL");
                resultArr.put(1, "Sorry, Failed To Get Result From Server(" + this.ServerURL + "V2/)!!" + this.FailedResultTips.toString());
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="PARK_GRV_3RD_PARTY">
    public SparseArray<String> PARK_GRV_3RD_PARTY(String co, String branch, String system, String datefrom, String dateto) {
        SparseArray<String> resultArr = new SparseArray<>();
        resultArr.put(0, "X-000");
        resultArr.put(1, "Failed To Connect");
        resultArr.put(2, "");

        String strFileURLGET;
        JSONObject JSONobj;
        JSONObject JSONmainobj;
        try {

            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                strFileURLGET = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/PARK_GRV_3RD_PARTY";
                ListMultimap<String, String> GET_params = ArrayListMultimap.create();
                GET_params.put("co", co);
                GET_params.put("branch", branch);
                // stockbranch is always sent equal to branch.
                GET_params.put("stockbranch", branch);
                GET_params.put("system", system);
                GET_params.put("fromdate", datefrom);
                GET_params.put("todate", dateto);
                GET_params = GENESIS.connection.AddGlobalParams(GET_params, false);

                // The body is only the main post object. All filters travel as query params.
                JSONmainobj = GENESIS.connection.getMainPostObject();

                JSONobj = GENESIS.connection.web.HttpRequestJSON(strFileURLGET, GET_params, JSONmainobj.toString());
                if (JSONobj != null) {
                    if (JSONobj.has("CODE")) {
                        // Both "1" and "0" count as success here
                        if (JSONobj.getString("CODE").equalsIgnoreCase("1") || JSONobj.getString("CODE").equalsIgnoreCase("0")) {
                            resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                            resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                            // Returns early on success. Key 2 keeps the "" set at the start.
                            return resultArr;
                        } else {
                            if (!JSONobj.getString("MESSAGE").isEmpty()) {
                                resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                                resultArr.put(1, Utils.JSON_String(JSONobj, "MESSAGE"));
                            } else {
                                resultArr.put(0, Utils.JSON_String(JSONobj, "CODE"));
                                resultArr.put(1, "[CLOUD] Failed To Get Message!!");
                            }
                        }
                    } else {
                        return GENESIS.connection.ErrorJson(JSONobj);
                    }
                } else {
                    resultArr.put(0, "X-NULL");
                    resultArr.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/)!!" + GENESIS.connection.FailedResultTips.toString());
                }
            } else {
                resultArr.put(0, "X-APP");
                resultArr.put(1, "Sorry, AppID is Missing!!");
            }
            resultArr.put(2, "");
            return resultArr;
        } catch (javax.net.ssl.SSLException e) {
            resultArr.put(0, "X-SSL");
            resultArr.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            resultArr.put(2, "");
        } catch (Throwable e) {
            resultArr.put(0, "X-0013");
            resultArr.put(1, e.getMessage());
            resultArr.put(2, "");
        }
        return resultArr;
    }
    // </editor-fold>

// </editor-fold>

}
