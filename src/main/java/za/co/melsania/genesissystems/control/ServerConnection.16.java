package za.co.melsania.genesissystems.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.SYSDIARY;

public class ServerConnection {
    
    /**
     * Appended to every "X-NULL" message as it reads at that moment, so anything added to it shows
     * up in later failure messages.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    public final WebRequests web;
    public String ServerURL;

    //DIARY DATA
    //*** SYSDIARY **/////////////////////////////////////////////////////////////////////////////////////////////////
    public SparseArray<String> UpdateSYSDIARY(final String co,
                                              final String branch,
                                              final SYSDIARY diary) {
        // Defaults that are only returned if no later branch overwrites them.
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
            // ServerURL is joined with no separator, so it must end with "/" for this path to be
            // well formed.
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/SAVE_SYSDIARY";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("co",co);
            multimap.put("branch",branch);
            // The returned map replaces the local one, so co and branch have to be put before this
            // call.
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jo = Utils.getJSON(diary);
            jobjMain.put("master", jo);
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return result;
            }
            else {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    // Only a CODE of "0", compared ignoring case, counts as success; every other
                    // value takes the failure branch.
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                        // These diary fields fill param1..param5 of the trigger, in this order.
                        final String SRC_ACCOUNT = diary.ACCOUNT;
                        final String SRC_USER = diary.USERCODE;
                        final String SRC_TITLE = diary.TITLE;
                        final String SRC_ENTRYDATE = diary.ENTRYDATE;
                        final String SRC_DUEDATE = diary.COMPLETEDATE;
                        // Runs synchronously after the save succeeds, so the caller waits for a
                        // second request. It returns nothing, so a failed trigger never changes
                        // the success result.
                        this.UpdatePostServerTrigger(true,co,branch,
                                "SYSDIARY","UPDATE",
                                "Update Diary","",
                                SRC_ACCOUNT,SRC_USER,SRC_TITLE,SRC_ENTRYDATE,SRC_DUEDATE);
                        return result;
                    } else {
                        // getString throws if MESSAGE is absent, which lands in the Throwable
                        // catch as "X-0013" instead of this branch.
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }
                else {
                    //return with error!
                    return ErrorJson(jobj);
                }
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            // This message holds HTML tags, so whatever shows index 1 has to render or strip them.
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            // getMessage() may be null, so index 1 can hold null on this path.
            result.put(1,th.getMessage());
            result.put(2,"");
        }
        return result;
    }

    /**
     * Identifies the diary entry only through query parameters; the post body is just the main
     * post object with nothing added.
     */
    public SparseArray<String> RemoveSYSDIARY(final String co,
                                              final String branch,
                                              final String USERCODE,
                                              final String ACCOUNT,
                                              final String TITLE,
                                              final String ENTRYDATE,
                                              final String DUEDATE) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
            // Same trailing "/" rule on ServerURL as the save call.
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/REMOVE_SYSDIARY";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("co",co);
            multimap.put("branch",branch);
            multimap.put("diary_usercode",USERCODE);
            multimap.put("account",ACCOUNT);
            multimap.put("title",TITLE);
            multimap.put("entrydate",ENTRYDATE);
            multimap.put("duedate",DUEDATE);
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return result;
            }
            else {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                        // The trigger gets USERCODE first and ACCOUNT second, which is the reverse
                        // of the order used after a save.
                        this.UpdatePostServerTrigger(true,co,branch,
                                "SYSDIARY","REMOVE",
                                "Remove Diary","",
                                USERCODE,ACCOUNT,TITLE,ENTRYDATE,DUEDATE);
                        return result;
                    } else {
                        // A missing MESSAGE throws here and is reported as "X-0013".
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }
                else {
                    //return with error!
                    return ErrorJson(jobj);
                }
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            result.put(1,th.getMessage());
            result.put(2,"");
        }
        return result;
    }

    //POS CASHIER ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public SparseArray<String> RemovePOSCashier(final String co,
                                                final String branch,
                                                final String code) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/REMOVE_POSCASHIER";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("code",code);
            multimap.put("co",co);
            multimap.put("branch",branch);
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return result;
            }
            else {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));

                        // Only param1 carries data for a cashier trigger; the other four are sent
                        // as empty strings.
                        this.UpdatePostServerTrigger(true,co,branch,
                                "CASHIER","REMOVE",
                                "Remove Cashier","",
                                code,"","","","");
                        return result;
                    } else {
                        // A missing MESSAGE throws here and is reported as "X-0013".
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }
                else {
                    //return with error!
                    return ErrorJson(jobj);
                }
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            result.put(1,th.getMessage());
            result.put(2,"");
        }
        return result;
    }

    //SERVER TRIGGERS ///////////////////////////////////////////////////////////////////////////////////////////////////
    public void UpdatePostServerTrigger(final boolean usedb,
                                        final String co,
                                        final String branch,
                                        final String task,
                                        final String task_action,
                                        final String title,
                                        final String description,
                                        final String param1,
                                        final String param2,
                                        final String param3,
                                        final String param4,
                                        final String param5) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0,"X-000");
        result.put(1,"Failed To Connect");
        result.put(2,"");
        try {
            //-- Do Some Validation --//
            if(GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return;
            }
            // Same trailing "/" rule on ServerURL as the other calls.
            String xUrl = ServerURL + "V2/LOCAL-TERMINAL-PUT/POST_SERVER_TRIGGER";
            ListMultimap<String, String> multimap = ArrayListMultimap.create();
            multimap.put("co",co);
            multimap.put("branch",branch);
            multimap.put("task",task);
            multimap.put("task_action",task_action);
            multimap.put("title",title);
            multimap.put("description",description);
            // param1..param5 are positional, and each caller chooses what goes in each slot.
            multimap.put("param1",param1);
            multimap.put("param2",param2);
            multimap.put("param3",param3);
            multimap.put("param4",param4);
            multimap.put("param5",param5);
            // The flag goes over the wire as "Y" or "N", not as a boolean.
            multimap.put("use_db",usedb?"Y":"N");
            // The trigger's own values have to be in the map before it is replaced here.
            multimap = AddGlobalParams(multimap,false);
            JSONObject jobjMain = getMainPostObject();
            JSONObject jobj = web.HttpRequestJSON(xUrl, multimap, jobjMain.toString());
            if (jobj != null) {
                //GOT DATA BACK (EVEN IF ERROR!)
                if (jobj.has("CODE")) {
                    if (jobj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0,Utils.JSON_String(jobj,"CODE"));
                        result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                        return;
                    } else {
                        if (!jobj.getString("MESSAGE").isEmpty()) {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,Utils.JSON_String(jobj,"MESSAGE"));
                            result.put(2,"");
                        } else {
                            result.put(0,Utils.JSON_String(jobj,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return;
                    }
                }
                else {
                    //return with error!
                    ErrorJson(jobj);
                    return;
                }
            }
            else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                result.put(2, "");
                return;
            }
        } catch (SSLException sslE) {
            result.put(0, "X-SSL");
            result.put(1, sslE.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable th) {
            result.put(0,"X-0013");
            result.put(1,th.getMessage());
            result.put(2,"");
        }

    }
}
