package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysUser;

/**
 * Sends terminal-side changes to the server's V2 LOCAL-TERMINAL-PUT endpoints. Every call returns
 * a SparseArray where key 0 is a status code, key 1 a message and key 2 is always "" in this
 * class. A server CODE of "0" means success. Local failures use codes starting with "X-".
 */
public class ServerConnection {

    /**
     * Endpoint paths are appended directly, so this must end with a slash. For example, "abc" +
     * "V2/..." gives "abcV2/...".
     */
    public String ServerURL;
    public final WebRequests web;
    /**
     * The current contents are appended to the X-NULL message, so whatever has been collected here
     * reaches the caller.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Saves a batch of user parameters. A local post trigger is written only after the server
     * returns CODE "0". A null list throws inside the try and comes back as X-0013. An empty list
     * sends an empty array and writes no triggers.
     */
    public SparseArray<String> UpdateUserParameters(String co, String branch, String ignore_old,
            List<SysParameter> parameters) {
        SparseArray<String> result = new SparseArray<>();
        // This default is overwritten on every path below. Key 2 is set now so that the success
        // path, which fills only keys 0 and 1, still returns all three keys.
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            // This runs before any network work, so a missing app or module id never reaches the
            // server. A null id throws here and is reported as X-0013.
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                // This and the other calls in this method go through the shared
                // GENESIS.connection, not this instance. URL, helpers and FailedResultTips all
                // come from that object.
                String url = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_USER_PARAMETERS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                DATA.put("co", co);
                DATA.put("branch", branch);
                DATA.put("ignore_old", ignore_old);
                DATA.put("parammod", "");

                ListMultimap<String, String> PostData = GENESIS.connection.AddGlobalParams(DATA, false);
                JSONObject json = GENESIS.connection.getMainPostObject();
                JSONArray array = new JSONArray();
                for (SysParameter p : parameters) {
                    array.put(Utils.getJSON(p));
                }
                json.put("parameters", array);

                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    // A reply without CODE is handed to ErrorJson. Its result is returned
                    // unchanged, in place of the three-key result built here.
                    if (!jsonObject.has("CODE")) {
                        return GENESIS.connection.ErrorJson(jsonObject);
                    } else {
                        // Any CODE other than "0", compared without case, is a failure. getString
                        // throws if MESSAGE is absent, so such a reply ends as X-0013 rather than
                        // the "[CLOUD]" message.
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // Triggers are written only after the server has saved the batch. If
                            // one trigger throws partway, the catch replaces the server's success
                            // with X-0013, and the triggers for later entries are never written.
                            for (SysParameter p : parameters) {
                                // Entries with no USERCODE are saved on the server but get no
                                // trigger.
                                if (p.USERCODE == null || p.USERCODE.isEmpty()) {
                                } else {
                                    // The argument order is significant. For parameters it is
                                    // branch, module, parameter number, then user code. This
                                    // differs from the access variants.
                                    GENESIS.connection.UpdatePostServerTrigger(true, co, branch, "USERPARAM", "UPDATE",
                                            "Update User Parameters", "", p.Branch, p.MODCODE, String.valueOf(p.paramNO), p.USERCODE, "");
                                }
                            }
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/" + ")!!" + GENESIS.connection.FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            // The message carries HTML tags, so it is meant for a view that renders markup.
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Saves per-user access rows. It behaves like UpdateUserParameters, with the array sent under
     * "access".
     */
    public SparseArray<String> UpdateUserAccess(String co, String branch, String ignore_old, List<SysAccess> accesses) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_USER_ACCESS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                DATA.put("co", co);
                DATA.put("branch", branch);
                DATA.put("ignore_old", ignore_old);
                DATA.put("accessmod", "");

                ListMultimap<String, String> PostData = GENESIS.connection.AddGlobalParams(DATA, false);
                JSONObject json = GENESIS.connection.getMainPostObject();
                JSONArray array = new JSONArray();
                for (SysAccess p : accesses) {
                    array.put(Utils.getJSON(p));
                }
                json.put("access", array);

                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return GENESIS.connection.ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // Only rows with a USERCODE get a trigger. The trigger takes user
                            // code, module and access number, in that order.
                            for (SysAccess p : accesses) {
                                if (p.USERCODE == null || p.USERCODE.isEmpty()) {
                                } else {
                                    GENESIS.connection.UpdatePostServerTrigger(true, co, branch, "USERACCESS", "UPDATE",
                                            "Update User Access", "", p.USERCODE, p.MODCODE, String.valueOf(p.AccessNO), "", "");
                                }
                            }
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/" + ")!!" + GENESIS.connection.FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Saves access rows for a user group. The group id is sent in the "usercode" field.
     */
    public SparseArray<String> UpdateUserGroupAccess(String co, String branch, String ignore_old,
            List<SysAccess> accesses, String group) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = GENESIS.connection.ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_GROUP_ACCESS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                DATA.put("co", co);
                DATA.put("branch", branch);
                DATA.put("ignore_old", ignore_old);
                DATA.put("accessmod", "");
                // The group travels under the user-code key. The individual rows are not used for
                // this field.
                DATA.put("usercode", group);

                ListMultimap<String, String> PostData = GENESIS.connection.AddGlobalParams(DATA, false);
                JSONObject json = GENESIS.connection.getMainPostObject();
                JSONArray array = new JSONArray();
                for (SysAccess p : accesses) {
                    array.put(Utils.getJSON(p));
                }
                json.put("access", array);

                JSONObject jsonObject = GENESIS.connection.web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return GENESIS.connection.ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // There is no USERCODE filter here. Every row gets a trigger keyed by
                            // its USERGROUP, including rows with an empty group.
                            for (SysAccess p : accesses) {
                                GENESIS.connection.UpdatePostServerTrigger(true, co, branch, "GRPACCESS", "UPDATE",
                                        "Update User Group Access", "", p.USERGROUP, p.MODCODE, String.valueOf(p.AccessNO), "", "");
                            }
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + GENESIS.connection.ServerURL + "V2/" + ")!!" + GENESIS.connection.FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Asks the server to run its database repair. Unlike the methods above, this uses this
     * instance's URL, helpers and FailedResultTips. The post body is only the main post object.
     */
    public SparseArray<String> FixDBIssues() {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = ServerURL + "V2/LOCAL-TERMINAL-PUT/FIX_DB";
                // The map starts empty, so the query holds only what AddGlobalParams adds.
                ListMultimap<String, String> DATA = ArrayListMultimap.create();

                ListMultimap<String, String> PostData = AddGlobalParams(DATA, false);
                JSONObject json = getMainPostObject();

                JSONObject jsonObject = web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/" + ")!!" + FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Asks the server to remove duplicate records of the given type. No local trigger is written
     * afterwards.
     */
    public SparseArray<String> REMOVE_DUPLICATE_TXANS(String TXANSTYPE) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = ServerURL + "V2/LOCAL-TERMINAL-PUT/REMOVE_DUPLICATE_TXANS";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();
                // The type is passed through as given. A null or empty value is not rejected here.
                DATA.put("type", TXANSTYPE);

                ListMultimap<String, String> PostData = AddGlobalParams(DATA, false);
                JSONObject json = getMainPostObject();

                JSONObject jsonObject = web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return ErrorJson(jsonObject);
                    } else {
                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/" + ")!!" + FailedResultTips);
                    result.put(2, "");
                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Saves one system user as the "master" object. On success it writes a single USER trigger. A
     * null model throws inside the try and is reported as X-0013.
     */
    public SparseArray<String> UpdateUser(SysUser model) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            } else {
                String url = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSUSER";
                ListMultimap<String, String> DATA = ArrayListMultimap.create();

                ListMultimap<String, String> PostData = AddGlobalParams(DATA, false);
                JSONObject json = getMainPostObject();
                json.put("master", Utils.getJSON(model));

                JSONObject jsonObject = web.HttpRequestJSON(url, PostData, json.toString());
                if (jsonObject != null) {
                    if (!jsonObject.has("CODE")) {
                        return ErrorJson(jsonObject);
                    } else {

                        if (!jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                                result.put(2, "");
                                return result;
                            } else {
                                result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                                return result;
                            }
                        } else {
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // The trigger is filed under the user's own default company and
                            // branch, not under a caller-supplied pair.
                            UpdatePostServerTrigger(true, model.DEFCO, model.DEFBRANCH, "USER", "UPDATE",
                                    "Update Users", "", model.USERCODE, model.USERNAME, "", "", "");
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/" + ")!!" + FailedResultTips);
                    result.put(2, "");

                    return result;
                }
            }
        } catch (SSLException ex) {
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
        return result;
    }

}
