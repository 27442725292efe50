package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.SysCardDevice;

/**
 * Sends terminal setup changes to the server. Each call returns a SparseArray: 0 holds a status
 * code, 1 holds a message that may contain HTML, and 2 is always empty here.
 */
public class ServerConnection {

    public final WebRequests web;

    /**
     * Used as a plain prefix, so it should end with a slash. For example, "base/" gives
     * "base/V2/LOCAL-TERMINAL-PUT/REMOVE_SYSTENDER".
     */
    public String ServerURL;

    /**
     * Appended to every "no result" message, so text placed here reaches the user whenever the
     * server returns nothing.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    public SparseArray<String> RemoveSysCardDevice(String inCO, String inBranch, String inCode, String inMACID) {
        // These defaults are overwritten on every path, so a caller never sees them unless a later
        // step leaves them in place.
        SparseArray<String> Results = new SparseArray<>();
        Results.put(0, "X-000");
        Results.put(1, "Failed To Connect");
        Results.put(2, "");

        try {

            // Without an app ID and module no request is sent, and X-APP is returned.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {

                Results.put(0, "X-APP");
                Results.put(1, "Sorry, AppID is Missing!!");
                Results.put(2, "");

            } else {

                final String Prev_Server = ServerURL + "V2/";
                String RequestURL = Prev_Server + "LOCAL-TERMINAL-PUT/REMOVE_SYSCARDDEVICE";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("code", inCode);
                params.put("macid", inMACID);
                params.put("co", inCO);
                params.put("branch", inBranch);
                // The call returns the multimap to use, so the result is reassigned rather than
                // relying on in-place changes.
                params = AddGlobalParams(params, false);

                JSONObject mainJson = getMainPostObject();
                JSONObject result = web.HttpRequestJSON(RequestURL, params, mainJson.toString());

                if (result != null) {
                    // A non-zero CODE reads MESSAGE with getString, so a reply with CODE but no
                    // MESSAGE key throws JSONException and is reported as X-0013 with the parser's
                    // message.
                    if (result.has("CODE")) {
                        // Success means the CODE string equals "0". Only then is the post-server
                        // trigger recorded, so a server-side refusal leaves no trigger behind.
                        if (result.getString("CODE").equalsIgnoreCase("0")) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");

                            UpdatePostServerTrigger(true, inCO, inBranch, "CARDDEVICE", "REMOVE", "Remove Card Device",
                                    "", inCode, inMACID, "", "", "");

                        } else if (result.getString("MESSAGE").isEmpty()) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, "[CLOUD] Failed To Get Message!!");
                            Results.put(2, "");
                        } else {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");
                        }

                    } else {
                        // The reply has no CODE key, so ErrorJson builds and replaces the whole
                        // result array, defaults included.
                        Results = ErrorJson(result);
                    }
                } else {

                    // A null result means no usable reply, as opposed to a reply carrying an error
                    // code.
                    Results.put(0, "X-NULL");
                    Results.put(1, "Sorry, Failed To Get Result From Server(" + Prev_Server + ")!!" + FailedResultTips);
                    Results.put(2, "");

                }

            }

        } catch (SSLException e) {

            Results.put(0, "X-SSL");
            Results.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Results.put(2, "");

        } catch (Throwable e) {

            Results.put(0, "X-0013");
            // getMessage may be null, so slot 1 can be null on this path.
            Results.put(1, e.getMessage());
            Results.put(2, "");
        }

        return Results;
    }

    public SparseArray<String> UpdateSysCardDevice(String inCO, String inBranch, SysCardDevice inSysCardDevice) {
        SparseArray<String> Results = new SparseArray<>();
        Results.put(0, "X-000");
        Results.put(1, "Failed To Connect");
        Results.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {

                Results.put(0, "X-APP");
                Results.put(1, "Sorry, AppID is Missing!!");
                Results.put(2, "");

            } else {

                // Empty company or branch falls back to the current profile. A null argument is
                // not replaced and throws here, which ends as X-0013. The remove calls send their
                // arguments unchanged.
                if (inCO.isEmpty())
                    inCO = GENESIS.CurrentProfile.CO;
                if (inBranch.isEmpty())
                    inBranch = GENESIS.CurrentProfile.BRANCH;

                final String Prev_Server = ServerURL + "V2/";
                String RequestURL = Prev_Server + "LOCAL-TERMINAL-PUT/SAVE_SYSCARDDEVICE";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("co", inCO);
                params.put("branch", inBranch);
                params = AddGlobalParams(params, false);

                JSONObject mainJson = getMainPostObject();
                mainJson.put("master", Utils.getJSON(inSysCardDevice));
                JSONObject result = web.HttpRequestJSON(RequestURL, params, mainJson.toString());

                if (result != null) {
                    if (result.has("CODE")) {
                        if (result.getString("CODE").equalsIgnoreCase("0")) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");

                            // The trigger is keyed by the device's DEVICEID and DEFAULTMACID,
                            // matching the code and MAC ID that the remove call records.
                            UpdatePostServerTrigger(true, inCO, inBranch, "CARDDEVICE", "UPDATE", "Update Card Device",
                                    "", inSysCardDevice.DEVICEID, inSysCardDevice.DEFAULTMACID, "",
                                    "", "");

                        } else if (result.getString("MESSAGE").isEmpty()) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, "[CLOUD] Failed To Get Message!!");
                            Results.put(2, "");
                        } else {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");
                        }

                    } else {
                        Results = ErrorJson(result);
                    }
                } else {

                    Results.put(0, "X-NULL");
                    Results.put(1, "Sorry, Failed To Get Result From Server(" + Prev_Server + ")!!" + FailedResultTips);
                    Results.put(2, "");

                }

            }

        } catch (SSLException e) {

            Results.put(0, "X-SSL");
            Results.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Results.put(2, "");

        } catch (Throwable e) {

            Results.put(0, "X-0013");
            Results.put(1, e.getMessage());
            Results.put(2, "");
        }

        return Results;
    }

    public SparseArray<String> RemoveSysTender(String inCO, String inBranch, String inCode, String inGLACNo) {
        SparseArray<String> Results = new SparseArray<>();
        Results.put(0, "X-000");
        Results.put(1, "Failed To Connect");
        Results.put(2, "");

        try {

            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {

                Results.put(0, "X-APP");
                Results.put(1, "Sorry, AppID is Missing!!");
                Results.put(2, "");

            } else {

                final String Prev_Server = ServerURL + "V2/";
                String RequestURL = Prev_Server + "LOCAL-TERMINAL-PUT/REMOVE_SYSTENDER";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("code", inCode);
                params.put("glacno", inGLACNo);
                params.put("co", inCO);
                params.put("branch", inBranch);
                params = AddGlobalParams(params, false);

                JSONObject mainJson = getMainPostObject();
                JSONObject result = web.HttpRequestJSON(RequestURL, params, mainJson.toString());

                if (result != null) {
                    if (result.has("CODE")) {
                        if (result.getString("CODE").equalsIgnoreCase("0")) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");

                            UpdatePostServerTrigger(true, inCO, inBranch, "TENDER", "REMOVE", "Remove Tender",
                                    "", inCode, inGLACNo, "", "", "");

                        } else if (result.getString("MESSAGE").isEmpty()) {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, "[CLOUD] Failed To Get Message!!");
                            Results.put(2, "");
                        } else {
                            Results.put(0, Utils.JSON_String(result, "CODE"));
                            Results.put(1, Utils.JSON_String(result, "MESSAGE"));
                            Results.put(2, "");
                        }

                    } else {
                        Results = ErrorJson(result);
                    }
                } else {

                    Results.put(0, "X-NULL");
                    Results.put(1, "Sorry, Failed To Get Result From Server(" + Prev_Server + ")!!" + FailedResultTips);
                    Results.put(2, "");

                }

            }

        } catch (SSLException e) {

            Results.put(0, "X-SSL");
            Results.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            Results.put(2, "");

        } catch (Throwable e) {

            Results.put(0, "X-0013");
            Results.put(1, e.getMessage());
            Results.put(2, "");
        }

        return Results;
    }

}
