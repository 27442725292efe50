package za.co.melsania.genesissystems.control;

import android.util.Log;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;

// This file is an excerpt of the ServerConnection class. It holds methods that send device,
// shop and token updates to the cloud API and turn the replies into result arrays
// (0 - code, 1 - message, 2 - extra).
// Members used here but declared elsewhere in the class:
//   public ListMultimap<String, String> AddGlobalParams(ListMultimap<String, String> multimap, boolean z)
//   public JSONObject getMainPostObject() throws Exception
public class ServerConnection {

    public final WebRequests web;

    /**
     * Sends this device's push token and error counters to the cloud. The result always has three
     * slots: 0 code, 1 message, 2 extra (always "" here). Codes starting with X- are set locally:
     * X-APP means no app id, X-NULL means no reply, X-SSL means TLS failure, and X-0013 means any
     * other exception. Any other code is the server's CODE.
     */
    public SparseArray<String> UpdateDeviceToken(String CurrentToken, String IsClient, String errorCount, String errorDate) {
        try {
            // An empty app id returns X-APP before any parameters are built or any request is
            // sent. A null app id throws here and is reported as X-0013.
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                // These are placeholder values. Every branch below writes all three slots again,
                // and an exception returns a fresh array, so the caller never receives these
                // defaults.
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/UPDATE_APP_DEVICE";

                // A ListMultimap keeps insertion order, and a second put on the same key adds
                // another value instead of replacing the first.
                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("token", CurrentToken);
                HttpPostParams.put("deviceuser", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("app_id", GENESIS.CURRENT_APPID);
                HttpPostParams.put("devicetype", "ANDROID");
                HttpPostParams.put("isclient", IsClient);
                HttpPostParams.put("mqtt_error", errorCount);
                HttpPostParams.put("mqtt_error_time", errorDate);
                // CurrentProfile is read on every request. If it is null, the NullPointerException
                // lands in the generic catch and comes back as X-0013.
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                // The returned map is the one that gets posted, so the reassignment has to stay.
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // org.json's getString throws when CODE is absent, so a reply without it ends
                    // in the generic catch as X-0013 and never reaches these branches. Only a CODE
                    // of "0", in any case, counts as success.
                    if (GenesisJSON.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                        result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        // A failed reply with an empty MESSAGE still passes on the server's code
                        // but pairs it with fixed fallback text, so slot 1 is never blank on
                        // failure.
                        if (!GenesisJSON.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            Log.e("MQTT_TOKEN_ERR", e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            // The message contains HTML tags, so it reads correctly only where the caller renders
            // it as HTML.
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            Log.e("MQTT_TOKEN_ERR", e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            // Any non-TLS exception is collapsed into X-0013, and slot 1 holds only the
            // exception's message.
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Unregisters the given push token for this user and app. On success it also clears system
     * setting 5 in the local database and refreshes GENESIS.SYSTEM_SETTINGS. The result codes
     * match UpdateDeviceToken.
     */
    public SparseArray<String> RemoveDeviceToken(hubDB db, String CurrentToken) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/REMOVE_APP_DEVICE";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("deviceuser", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("devicetype", "ANDROID");
                HttpPostParams.put("token", CurrentToken);
                // isclient is fixed to "N" here, while UpdateDeviceToken lets the caller choose
                // it.
                HttpPostParams.put("isclient", "N");
                HttpPostParams.put("app_id", GENESIS.CURRENT_APPID);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // A missing CODE throws here and is reported as X-0013, so neither the success
                    // path nor setting 5 is reached.
                    if (GenesisJSON.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                        result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                        result.put(2, "");

                        // Clear system setting 5 and reload the system settings
                        db.updateAppParam("SYS", "SYS", 5, "");
                        // The settings must be reloaded only after setting 5 is cleared, or the
                        // cached array keeps the old value. This runs only when the cloud answered
                        // CODE "0", so a failed removal leaves the setting untouched.
                        GENESIS.SYSTEM_SETTINGS = db.getAppParamArray("SYS", "SYS");
                    } else {
                        if (!GenesisJSON.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Reports this shop device's queue state, last document, GRV and till numbers, location and
     * app details to the cloud. Every outcome is logged under APP-SYSTEMS with the shop code, and
     * the result codes match UpdateDeviceToken.
     */
    public SparseArray<String> UpdateShopDevice(String Queue, String QueueTime, String ShopCode, String LastDocNo, String LastGrvNo, String LastTillNo) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/SAVE_SHOP_DEVICE";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("queue", Queue);
                HttpPostParams.put("queuetime", QueueTime);
                HttpPostParams.put("shopcode", ShopCode);
                HttpPostParams.put("last_docno", LastDocNo);
                HttpPostParams.put("last_grvno", LastGrvNo);
                HttpPostParams.put("last_tillno", LastTillNo);
                // The coordinates are sent as their String.valueOf text, so an unset value goes
                // out as whatever the default converts to, not as an empty field.
                HttpPostParams.put("last_latitude", String.valueOf(GENESIS.LATITUDE));
                HttpPostParams.put("last_longitude", String.valueOf(GENESIS.LONGITUDE));
                HttpPostParams.put("device", GENESIS.DEVICE_ID);
                HttpPostParams.put("name", GENESIS.DEVICE_NAME);
                HttpPostParams.put("last_usercode", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("last_appid", GENESIS.CURRENT_APPID);
                HttpPostParams.put("last_appversion", GENESIS.APP_VERSION);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    // Logged at error level so a missing reply can be found by shop code.
                    Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, Failed To Get Result From Cloud!!");
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // CODE and MESSAGE are read once through Utils.JSON_String, whereas the token
                    // methods test them with getString.
                    String Code = Utils.JSON_String(GenesisJSON, "CODE");
                    String Message = Utils.JSON_String(GenesisJSON, "MESSAGE");

                    // Every reply, success or failure, is logged at info level with the shop code.
                    Log.i("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + Message);

                    if (Code.equalsIgnoreCase("0")) {
                        result.put(0, Code);
                        result.put(1, Message);
                        result.put(2, "");
                    } else {
                        if (!Message.isEmpty()) {
                            result.put(0, Code);
                            result.put(1, Message);
                            result.put(2, "");
                        } else {
                            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "[CLOUD] Failed To Get Message!!");
                            // This value is the same CODE already held in Code; it is read from
                            // the reply again.
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, AppID is Missing!!");
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Sends the shop's template company, branch and fee, along with this device's id and name, to
     * the cloud. The result codes match UpdateDeviceToken. Unlike UpdateShopDevice, a normal reply
     * is not logged.
     */
    public SparseArray<String> UpdateShopMaster(String ShopCode, String TemplateCO, String TemplateBranch, double TemplateFee) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/UPDATE_SHOPMASTER";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("shopcode", ShopCode);
                HttpPostParams.put("template_co", TemplateCO);
                HttpPostParams.put("template_branch", TemplateBranch);
                // The fee goes out as Java's double text. For example, 12.5 is sent as "12.5" and
                // 10 as "10.0".
                HttpPostParams.put("template_fee", String.valueOf(TemplateFee));
                HttpPostParams.put("device", GENESIS.DEVICE_ID);
                HttpPostParams.put("name", GENESIS.DEVICE_NAME);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, Failed To Get Result From Cloud!!");
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    String Code = Utils.JSON_String(GenesisJSON, "CODE");
                    String Message = Utils.JSON_String(GenesisJSON, "MESSAGE");

                    if (Code.equalsIgnoreCase("0")) {
                        result.put(0, Code);
                        result.put(1, Message);
                        result.put(2, "");
                    } else {
                        if (!Message.isEmpty()) {
                            result.put(0, Code);
                            result.put(1, Message);
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, AppID is Missing!!");
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            // Record Error
            e.fillInStackTrace();

            // No log is written on a TLS failure here; only the result array reports it.
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Records the shop device's end-of-day time. It posts to the same endpoint as
     * UpdateShopDevice.
     */
    public SparseArray<String> UpdateShopDeviceEOD(String EOD, String ShopCode) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                // Same endpoint as UpdateShopDevice, but eodtime is sent in place of the queue,
                // document, GRV and till fields.
                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/SAVE_SHOP_DEVICE";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("eodtime", EOD);
                HttpPostParams.put("shopcode", ShopCode);
                HttpPostParams.put("last_latitude", String.valueOf(GENESIS.LATITUDE));
                HttpPostParams.put("last_longitude", String.valueOf(GENESIS.LONGITUDE));
                HttpPostParams.put("device", GENESIS.DEVICE_ID);
                HttpPostParams.put("name", GENESIS.DEVICE_NAME);
                HttpPostParams.put("last_usercode", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("last_appid", GENESIS.CURRENT_APPID);
                HttpPostParams.put("last_appversion", GENESIS.APP_VERSION);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, Failed To Get Result From Cloud!!");
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    String Code = Utils.JSON_String(GenesisJSON, "CODE");
                    String Message = Utils.JSON_String(GenesisJSON, "MESSAGE");

                    Log.i("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + Message);

                    if (Code.equalsIgnoreCase("0")) {
                        result.put(0, Code);
                        result.put(1, Message);
                        result.put(2, "");
                    } else {
                        if (!Message.isEmpty()) {
                            result.put(0, Code);
                            result.put(1, Message);
                            result.put(2, "");
                        } else {
                            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "[CLOUD] Failed To Get Message!!");
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + "Sorry, AppID is Missing!!");
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            // Record Error
            e.fillInStackTrace();

            Log.e("APP-SYSTEMS", "Update Device Log:" + ShopCode + "\n" + e.getMessage());
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Unregisters this user's push registration for the app without naming a token. On CODE "0" it
     * clears system setting 5 and reloads GENESIS.SYSTEM_SETTINGS, the same as RemoveDeviceToken.
     */
    public SparseArray<String> RemoveFCM(hubDB db) {
        try {
            if (!GENESIS.CURRENT_APPID.isEmpty()) {

                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-000");
                result.put(1, "Failed To Connect");
                result.put(2, "");

                String uri = "https://api.vendor-cloud.example/V2/PUT-APPSTORE/REMOVE_FCM";

                ListMultimap<String, String> HttpPostParams = ArrayListMultimap.create();
                HttpPostParams.put("deviceuser", GENESIS.CURRENT_USERCODE);
                HttpPostParams.put("devicetype", "ANDROID");
                // isclient is fixed to "N", as in RemoveDeviceToken.
                HttpPostParams.put("isclient", "N");
                HttpPostParams.put("app_id", GENESIS.CURRENT_APPID);
                HttpPostParams.put("co", GENESIS.CurrentProfile.CO);
                HttpPostParams.put("branch", GENESIS.CurrentProfile.BRANCH);
                HttpPostParams.put("client", GENESIS.CurrentProfile.ServerCode);
                HttpPostParams = AddGlobalParams(HttpPostParams, false);

                JSONObject GenesisPOSTObj = getMainPostObject();

                JSONObject GenesisJSON = this.web.HttpRequestJSON(uri, HttpPostParams, GenesisPOSTObj.toString());

                if (GenesisJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                } else {
                    // A reply without CODE throws here and is reported as X-0013, so the local
                    // settings stay unchanged.
                    if (GenesisJSON.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                        result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                        result.put(2, "");

                        // Clear system setting 5 and reload the system settings
                        db.updateAppParam("SYS", "SYS", 5, "");
                        // Same order as in RemoveDeviceToken: clear setting 5 first, then reload
                        // the cache. Both steps happen only on CODE "0".
                        GENESIS.SYSTEM_SETTINGS = db.getAppParamArray("SYS", "SYS");
                    } else {
                        if (!GenesisJSON.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, Utils.JSON_String(GenesisJSON, "MESSAGE"));
                            result.put(2, "");
                        } else {
                            result.put(0, Utils.JSON_String(GenesisJSON, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                }
                return result;
            } else {
                // Record Error
                SparseArray<String> result = new SparseArray<String>();
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }
        } catch (SSLException e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-SSL");
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

            return result;
        } catch (Exception e) {
            SparseArray<String> result = new SparseArray<String>();
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

}
