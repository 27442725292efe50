package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.CommonSysParams;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.genesissystems.model.vcAPPDevice;

/**
 * Each request method fills a SparseArray where slot 0 is a code, slot 1 a message and slot 2 an
 * extra value. The defaults "X-000"/"Failed To Connect" stay in place only if nothing overwrites
 * them. Local failures use "X-NULL" (no JSON returned), "X-APP" (missing id), "X-SSL" and "X-0013"
 * (any other throwable).
 */
public class ServerConnection {

    //Master Classes to Handle Server Connection.
    public final WebRequests web;

    public String ServerURL;
    /**
     * This is appended as-is to every X-NULL message, so its current contents show up in each one.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    //Release License.
    public void ReleaseLicenseOld(AppProfile ap, int reason) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            if (ap != null) {
                String ServerURL = ap.ServerProtocol + ap.ServerHost + "/";
                String Request = ServerURL + "V2/LOCAL-AUTH/RELEASE_LICENSE";
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("client", ap.ServerCode);
                //Local Parameters
                ParamData.put("type", "2");
                // The reason is sent as its decimal string under the key "min".
                ParamData.put("min", String.valueOf(reason));
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                // This uses org.json's JSONObject, while most other calls use Gson's JsonObject,
                // so the accessors differ between methods.
                JSONObject jObj = web.HttpRequestJSON(Request, ParamData, PostObj.toString());
                if (jObj != null) {
                    if (jObj.has("CODE")) {
                        result.put(0, Utils.JSON_String(jObj, "CODE"));
                        result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        //Check for Error from Json.
                        this.ErrorJson(jObj);
                    }
                } else {
                    result.put(0, "X-NULL");
                    // The message names the profile URL built above, followed by whatever
                    // FailedResultTips holds at this moment.
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            // The message carries HTML tags (<br/>, <b>), so it needs an HTML-capable view to read
            // properly.
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }
    }

    //Check APP version.
    public SparseArray<String> CheckVersion(hubDB Database, String AppID) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            // A null AppID throws here and is reported as X-0013, not X-APP.
            if (!AppID.isEmpty()) {
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("app_id", AppID);
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/APP_VERSION", ParamData,
                        PostObj.toString());
                if (jObj != null) {
                    //Instance Parameters.
                    String _CODE = Utils.JSON_String(jObj, "CODE");
                    String _MESSAGE = Utils.JSON_String(jObj, "MESSAGE");
                    String _VERSION = Utils.JSON_String(jObj, "VERSION");
                    String _APPSOURCE = Utils.JSON_String(jObj, "APPLINK");
                    String _IOSSOURCE = Utils.JSON_String(jObj, "IOSLINK");
                    //Result 0
                    if (_CODE.equalsIgnoreCase("0")) {
                        // Setting 101 is written both to the database and to the in-memory map, so
                        // the two stay in step.
                        Database.updateAppParam("SYS", "SYS", 101, _VERSION);
                        GENESIS.SYSTEM_SETTINGS.put(101, _VERSION);
                        //Reset the Genesis_Version, if New Version > Available Version
                        try {
                            // Dots are stripped and the digits read as one integer, so "1.2.3"
                            // becomes 123 and "1.3" becomes 13. The comparison follows those
                            // integers, not each dotted part in turn.
                            int n_version = Utils.String2Int(_VERSION.replaceAll("\\.", ""));
                            int s_version = Utils.String2Int(GENESIS.APP_VERSION.replaceAll("\\.", ""));
                            // An empty version from the server also sets setting 891 back to "N",
                            // the same as a newer one.
                            if (n_version > s_version || _VERSION.isEmpty()) {
                                //Set Version Check Done to N.
                                Database.updateAppParam("SYS", "SYS", 891, "N");
                                GENESIS.SYSTEM_SETTINGS.put(891, "N");
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                        // Only the success path fills slots 3 and 4, with the app and iOS links.
                        result.put(0, _CODE);
                        result.put(1, _MESSAGE);
                        result.put(2, _VERSION);
                        result.put(3, _APPSOURCE);
                        result.put(4, _IOSSOURCE);
                        //Get APP Messages.
                        if (jObj.get("RESULT") instanceof JsonArray) {
                            JsonArray jNoteArray = jObj.getAsJsonArray("RESULT");
                            for (int x = 0; x < jNoteArray.size(); x++) {
                                // getAsJsonObject throws when an element is not an object. That
                                // stops the loop part way through, after earlier notes are already
                                // saved, and reports X-0013.
                                JsonObject jNote = jNoteArray.get(x).getAsJsonObject();
                                if (jNote != null) {
                                    AppNote ap = JSONObjectConvert.JSON2APPNOTE(jNote);
                                    if (ap != null) {
                                        // The note is tied to the requested AppID rather than to
                                        // any id inside the note.
                                        ap.APPID = AppID;
                                        Database.updateAppNote(ap, false);
                                    }
                                }
                            }
                        }
                    } else if (!_MESSAGE.isEmpty()) {
                        // A non-zero code passes the server message through unchanged.
                        result.put(0, _CODE);
                        result.put(1, _MESSAGE);
                        result.put(2, "");
                    } else {
                        result.put(0, _CODE);
                        result.put(1, "[CLOUD] Failed To Get Error Description From Cloud!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    //Call server for App Notes.
    public void CheckVersionNotes(hubDB Database, String AppID, String TabletVersion, int LastLineNo) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            if (!AppID.isEmpty()) {
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("app_id", AppID);
                ParamData.put("app_ver", TabletVersion);
                // The last line number is sent as a decimal string.
                ParamData.put("last_lineno", String.valueOf(LastLineNo));
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/APP_NOTES",
                        ParamData, PostObj.toString());
                //Result Logic.
                if (jObj != null) {
                    //Instance Parameters.
                    String _CODE = Utils.JSON_String(jObj, "CODE");
                    //Result [0]
                    if (_CODE.equalsIgnoreCase("0")) {
                        // CODE is read again here and equals "0" on this path.
                        result.put(0, Utils.JSON_String(jObj, "CODE"));
                        result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                        //Get APP Messages.
                        if (jObj.get("RESULT") instanceof JsonArray) {
                            JsonArray jNoteArray = jObj.getAsJsonArray("RESULT");
                            for (int x = 0; x < jNoteArray.size(); x++) {
                                JsonObject jNote = jNoteArray.get(x).getAsJsonObject();
                                if (jNote != null) {
                                    AppNote ap = JSONObjectConvert.JSON2APPNOTE(jNote);
                                    if (ap != null) {
                                        ap.APPID = AppID;
                                        Database.updateAppNote(ap, false);
                                    }
                                }
                            }
                        }
                    } else {
                        //Check for Error from Json.
                        this.ErrorJson(jObj);
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
    }

    //Check Get Other Shops on Gen Chat.
    public SparseArray<String> CheckGenChatShops(hubDB Database, String LocalShopCode) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("shopcode", LocalShopCode);
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/GENCHAT_SHOPS_LINKS",
                    ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        // Each slot holds the key of the row saved at the same index. A slot stays
                        // null where the entry did not convert. Rows are saved before the clear
                        // call, so the clear keeps what was just written.
                        String[] RecordsToExempt = new String[jObjDataArray.size()];
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                genChatShop sp = JSONObjectConvert.JSON2GENCHAT_SHOP(jObjDataObject);
                                if (sp != null) {
                                    Database.updateGenChatShop(sp);
                                    // Shops are keyed by Code in the exempt list.
                                    RecordsToExempt[x] = sp.Code;
                                }
                            }
                        }
                        //Clear Settings Not Current.
                        Database.clearGenChatShops(RecordsToExempt);
                    }
                } else {
                    //Check for Error from Json.
                    return ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    //Get the device tokens of the shop.
    public SparseArray<String> CheckShopDevices(hubDB Database, String LocalShopCode) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("shopcode", LocalShopCode);
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/SHOPTOKENS",
                    ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        String[] RecordsToExempt = new String[jObjDataArray.size()];
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                vcAPPDevice vD = JSONObjectConvert.JSON2SHOP_TOKEN(jObjDataObject);
                                if (vD != null) {
                                    Database.updateAPPDevice(vD);
                                    // Devices are keyed by TOKEN, both for saving and for the
                                    // exempt list.
                                    RecordsToExempt[x] = vD.TOKEN;
                                }
                            }
                        }
                        //Clear Settings Not Current.
                        Database.clearAPPDevice(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                RecordsToExempt);
                    }
                } else {
                    //Check for Error from Json.
                    return ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

    //Update the Queue Server Settings.
    public void getSysRabbitMQMaster(hubDB Database) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject("https://api.appstore-cloud.example/V2/GET-APPSTORE/QUEUEMASTER",
                    ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        String[] RecordsToExempt = new String[jObjDataArray.size()];
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                SysRabbitMQMaster vD = JSONObjectConvert.JSON2SysRabbitMQMaster(jObjDataObject);
                                if (vD != null) {
                                    Database.updateSysRabbitMQMaster(vD);
                                    // Queue masters are keyed by CODE in the exempt list.
                                    RecordsToExempt[x] = vD.CODE;
                                }
                            }
                        }
                        //Clear Settings Not Current.
                        Database.clearSysRabbitMQMaster(RecordsToExempt);
                    }
                } else {
                    //Check for Error from Json.
                    ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
    }

    //Update the Sys Common Parameters for Apps. This will handle Overall Settings.
    public void getSysCommonParameters(hubDB Database) {
        //Sparse Object Logic.
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            //String Link
            String PostLogin = ServerURL + "V2/LOCAL-GET/COMMON-SYSPARAMTERS";
            ListMultimap<String, String> ParamData = ArrayListMultimap.create();
            //KeyWord.
            ParamData.put("keyword", "");
            ParamData.put("pagination", "N");

            //GLOBAL Parameters.
            ParamData = AddGlobalParams(ParamData, false);
            //Main Post Object.
            JSONObject PostObj = getMainPostObject();
            JsonObject jObj = web.HttpRequestJsonObject(PostLogin, ParamData, PostObj.toString());
            //Result Logic.
            if (jObj != null) {
                //Instance Parameters.
                String _CODE = Utils.JSON_String(jObj, "CODE");
                //Result [0]
                if (_CODE.equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jObj, "CODE"));
                    result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    if (jObj.get("RESULT") instanceof JsonArray) {
                        JsonArray jObjDataArray = jObj.getAsJsonArray("RESULT");
                        // All entries are collected first, then the local table is cleared and
                        // refilled. An empty RESULT array therefore wipes the local common
                        // parameters and inserts none.
                        List<CommonSysParams> SysCommons = new ArrayList<CommonSysParams>();
                        for (int x = 0; x < jObjDataArray.size(); x++) {
                            JsonObject jObjDataObject = jObjDataArray.get(x).getAsJsonObject();
                            if (jObjDataObject != null) {
                                CommonSysParams comm = JSONObjectConvert.JSON2SYSCOMMONPARAM(jObjDataObject);
                                if (comm != null) {
                                    SysCommons.add(comm);
                                }
                            }
                        }
                        //Clear Local Settings, Insert New Ones.
                        Database.clearSysCommonParams();
                        Database.createSysCommonParameter(SysCommons);
                    }
                } else {
                    //Check for Error from Json.
                    ErrorJson(jObj);
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
    }

    //Save the new app version to the app store.
    public SparseArray<String> UpdateVersion(String Version) {
        //Sparse Object Logic.
        SparseArray<String> result = new SparseArray<String>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            // X-APP is reported when either CURRENT_APPID or CURRENT_MODULE is empty, although
            // only the app id is sent.
            if (!GENESIS.CURRENT_APPID.isEmpty() && !GENESIS.CURRENT_MODULE.isEmpty()) {
                ListMultimap<String, String> ParamData = ArrayListMultimap.create();
                ParamData.put("code", GENESIS.CURRENT_APPID);
                ParamData.put("n_version", Version);
                //GLOBAL Parameters.
                ParamData = AddGlobalParams(ParamData, false);
                //Main Post Object.
                JSONObject PostObj = getMainPostObject();
                JSONObject jObj = web.HttpRequestJSON("https://api.appstore-cloud.example/V2/PUT-APPSTORE/SAVE_APP_VERSION",
                        ParamData, PostObj.toString());
                if (jObj != null) {
                    if (jObj.has("CODE")) {
                        //Process Data.
                        if (jObj.getString("CODE").equalsIgnoreCase("0")) {
                            // CODE is re-read and is always "0" on this path.
                            String CODE = jObj.getString("CODE");
                            String DESCRIPTION = jObj.getString("MESSAGE");
                            String STATUS = jObj.getString("STATUS");
                            String INSTANCE = jObj.getString("COMMENT");
                            result.put(0, CODE);
                            result.put(1, DESCRIPTION);
                            result.put(2, STATUS);
                            result.put(3, INSTANCE);
                        } else {
                            // The failure branch also requires MESSAGE, and an empty MESSAGE gets
                            // the generic cloud text instead.
                            String DESCRIPTION = jObj.getString("MESSAGE");
                            //Check if we have a DESCRIPTION.
                            if (!DESCRIPTION.isEmpty()) {
                                result.put(0, Utils.JSON_String(jObj, "CODE"));
                                result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                                result.put(2, "");
                            } else {
                                result.put(0, Utils.JSON_String(jObj, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Error Description From Cloud!!");
                                result.put(2, "");
                            }
                        }
                    } else {
                        //Check for Error from Json.
                        return ErrorJson(jObj);
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(api.appstore-cloud.example)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (SSLException sslException) {
            result.put(0, "X-SSL");
            result.put(1, sslException.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Throwable e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

}
