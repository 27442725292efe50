package za.co.melsania.genesissystems.control;
import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysUser;

public class ServerConnection {

    public final WebRequests web;
    public final StringBuilder FailedResultTips = new StringBuilder();
    public String ServerURL;

    public interface ProgressListener {
        void onProgressMessage(String msg);
    }

    public SparseArray<String> UserSignIn(hubDB myDB, AppProfile app, String UserCode, String UserPassword, String UserByPassKey, ProgressListener progress) {
        JsonObject json;
        SparseArray<String> RES = new SparseArray<>();
        RES.put(0, "X-000");
        RES.put(1, "Failed To Connect");
        RES.put(2, "");
        String ERR;
        if (app != null) {
            try {
                // -----------------------------------------------------------------------------------
                // 	SET PARAMS
                // -----------------------------------------------------------------------------------
                ERR = app.ServerProtocol + app.ServerHost + "/";

                String svrLocation = "V2/LOCAL-AUTH/SIGNIN";
                String fullPath = ERR + svrLocation;

                ListMultimap<String, String> uriParams = ArrayListMultimap.create();
                uriParams.put("user", UserCode);
                uriParams.put("password", UserPassword);
                uriParams.put("by_pass_key", UserByPassKey);
                uriParams.put("client", app.ServerCode);

                uriParams = AddGlobalParams(uriParams, false);

                JSONObject wsDBCRED = new JSONObject();
                wsDBCRED.put("db_host", app.Primary_DB_HOST);
                wsDBCRED.put("db_port", app.Primary_DB_PORT);
                wsDBCRED.put("db_name", app.Primary_DB_NAME);
                wsDBCRED.put("db_user", app.Primary_DB_USER);
                wsDBCRED.put("db_pwd", app.Primary_DB_PWD);

                if (progress != null) {
                    progress.onProgressMessage("Connecting To Server..");
                }

                // -----------------------------------------------------------------------------------
                // 	PROCESS REQUEST
                // -----------------------------------------------------------------------------------
                json = web.HttpRequestJsonObject(fullPath, uriParams, wsDBCRED.toString());

                if (json == null) {
                    RES.put(0, "X-NULL");
                    RES.put(1, "Sorry, Failed To Get Result From Server(" + ERR + "V2/)!!" + FailedResultTips);
                    RES.put(2, "");
                } else {
                    if (!json.has("CODE")) {
                        return ErrorJson(json);
                    }

                    if (!Utils.JSON_String(json, "CODE").equalsIgnoreCase("0")) {
                        // FAILED TO SIGN IN, RETURNED WITH ERROR CODE
                        if (!Utils.JSON_String(json, "MESSAGE").isEmpty()) {
                            RES.put(0, Utils.JSON_String(json, "CODE"));
                            RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                            RES.put(2, "");
                        } else {
                            RES.put(0, Utils.JSON_String(json, "CODE"));
                            RES.put(1, "[CLOUD] Failed To Get Message!!");
                            RES.put(2, "");
                        }
                    }
                    else {
                        // SIGNED IN SUCCESSFULLY
                        String user_CO = Utils.JSON_String(json, "CO");
                        String user_Code = Utils.JSON_String(json, "USERCODE");
                        String user_Branch = Utils.JSON_String(json, "BRANCH");

                        RES.put(0, Utils.JSON_String(json, "CODE"));
                        RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                        RES.put(2, user_Code);
                        RES.put(3, Utils.JSON_String(json, "USERNAME"));
                        RES.put(4, Utils.JSON_String(json, "USERGROUP"));
                        RES.put(5, Utils.JSON_String(json, "USERSUPER"));
                        RES.put(6, Utils.JSON_String(json, "TILLNO"));
                        RES.put(7, Utils.JSON_String(json, "TILLMAC"));
                        RES.put(8, Utils.JSON_String(json, "TILLPORTNO"));
                        RES.put(9, Utils.JSON_String(json, "TILLATTACHSCALE"));
                        RES.put(10, Utils.JSON_String(json, "DEFACCOUNT"));
                        RES.put(11, Utils.JSON_String(json, "PRICECODE"));
                        RES.put(12, user_CO);
                        RES.put(13, user_Branch);
                        RES.put(14, Utils.JSON_String(json, "DEFSALESREP"));
                        RES.put(15, Utils.JSON_String(json, "DEFWH"));
                        RES.put(16, Utils.JSON_String(json, "USERID"));
                        RES.put(101, Utils.JSON_String(json, "CHANGE_PWD"));
                        RES.put(198, Utils.JSON_String(json, "SUPERVISOR"));
                        RES.put(199, Utils.JSON_String(json, "SUPERCARDNO"));

                        // -------------------------------------------------------------------
                        //	PREPARE USER PARAMETERS & ACCESS
                        // -------------------------------------------------------------------
                        List<SysParameter> Parameters = new ArrayList<>();
                        List<SysAccess> Accesses = new ArrayList<>();

                        // SYS PARAMS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading System's Parameters...");
                            }
                            try {
                                if (json.has("SYS_PARAM")) {
                                    JsonObject SysParams_obj = json.get("SYS_PARAM").getAsJsonObject();
                                    for (String SysParams_key : SysParams_obj.keySet()) {
                                        SysParameter Params = new SysParameter();
                                        Params.CO = user_CO;
                                        Params.Branch = user_Branch;
                                        Params.MODCODE = "SYS";
                                        Params.paramNO = Integer.parseInt(SysParams_key);
                                        Params.paramValue = SysParams_obj.get(SysParams_key).getAsString();
                                        Parameters.add(Params);
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // CO PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading Company's Parameters...");
                        }
                        if (json.has("CO_PARAM")) {
                            try {
                                JsonObject CoParams_obj = json.get("CO_PARAM").getAsJsonObject();
                                for (String CoParams_key : CoParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = "";
                                    Params.MODCODE = "";
                                    Params.paramNO = Integer.parseInt(CoParams_key);
                                    Params.paramValue = CoParams_obj.get(CoParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // BRANCH PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading Branch's Parameters...");
                        }
                        if (json.has("BR_PARAM")) {
                            try {
                                JsonObject BrParams_obj = json.get("BR_PARAM").getAsJsonObject();
                                for (String BrParams_key : BrParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = user_Branch;
                                    Params.MODCODE = "";
                                    Params.paramNO = Integer.parseInt(BrParams_key);
                                    Params.paramValue = BrParams_obj.get(BrParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // MODULE PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading Module's Parameters...");
                        }
                        if (json.has("MOD_PARAM")) {
                            try {
                                JsonObject ModParams_obj = json.get("MOD_PARAM").getAsJsonObject();
                                for (String ModParams_key : ModParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = user_Branch;
                                    Params.MODCODE = GENESIS.CURRENT_MODULE;
                                    Params.paramNO = Integer.parseInt(ModParams_key);
                                    Params.paramValue = ModParams_obj.get(ModParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // DEB PARAMS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading Debtor's Parameters...");
                            }
                            try {
                                if (json.has("DEB_PARAM")) {
                                    JsonObject DebParams_obj = json.get("DEB_PARAM").getAsJsonObject();
                                    for (String DebParams_key : DebParams_obj.keySet()) {
                                        SysParameter Params = new SysParameter();
                                        Params.CO = user_CO;
                                        Params.Branch = user_Branch;
                                        Params.MODCODE = "DEB";
                                        Params.paramNO = Integer.parseInt(DebParams_key);
                                        Params.paramValue = DebParams_obj.get(DebParams_key).getAsString();
                                        Parameters.add(Params);
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // USER TILL PARAMS
                        if (progress != null) {
                            progress.onProgressMessage("Loading User's Till Parameters...");
                        }
                        if (json.has("USER_TIL_PARAM")) {
                            try {
                                JsonObject UserTilParams_obj = json.get("USER_TIL_PARAM").getAsJsonObject();
                                for (String UserTilParams_key : UserTilParams_obj.keySet()) {
                                    SysParameter Params = new SysParameter();
                                    Params.CO = user_CO;
                                    Params.Branch = user_Branch;
                                    Params.MODCODE = "TIL";
                                    Params.USERCODE = UserCode;
                                    Params.paramNO = Integer.parseInt(UserTilParams_key);
                                    Params.paramValue = UserTilParams_obj.get(UserTilParams_key).getAsString();
                                    Parameters.add(Params);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }

                        // -------------------------------------------------------------------
                        //	PREPARE USER ACCESS
                        // -------------------------------------------------------------------
                        // MODULE ACCESS
                        if (progress != null) {
                            progress.onProgressMessage("Loading User's System Access...");
                        }
                        if (json.has("MOD_ACCESS")) {
                            try {
                                JsonObject ModAccess_obj = json.get("MOD_ACCESS").getAsJsonObject();
                                for (String ModAccess_key : ModAccess_obj.keySet()) {
                                    SysAccess Access = new SysAccess();
                                    Access.CO = user_CO;
                                    Access.Branch = user_Branch;
                                    Access.MODCODE = GENESIS.CURRENT_MODULE;
                                    Access.USERCODE = UserCode;
                                    Access.AccessNO = Integer.parseInt(ModAccess_key);
                                    Access.AccessValue = ModAccess_obj.get(ModAccess_key).getAsString();
                                    Accesses.add(Access);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // SYS ACCESS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("SYS")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading User's System Access...");
                            }
                            try {
                                if (json.has("SYS_ACCESS")) {
                                    JsonObject SysAccess_obj = json.get("SYS_ACCESS").getAsJsonObject();
                                    for (String SysAccess_key : SysAccess_obj.keySet()) {
                                        SysAccess Access = new SysAccess();
                                        Access.CO = user_CO;
                                        Access.Branch = user_Branch;
                                        Access.MODCODE = "SYS";
                                        Access.USERCODE = UserCode;
                                        Access.AccessNO = Integer.parseInt(SysAccess_key);
                                        Access.AccessValue = SysAccess_obj.get(SysAccess_key).getAsString();
                                        Accesses.add(Access);
                                    }

                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        }
                        // TILL ACCESS
                        if (!GENESIS.CURRENT_MODULE.equalsIgnoreCase("TIL")) {
                            if (progress != null) {
                                progress.onProgressMessage("Loading User's Till Access...");
                            }
                            if (json.has("TIL_ACCESS")) {
                                try {
                                    JsonObject TilAccess_obj = json.get("TIL_ACCESS").getAsJsonObject();
                                    for (String TilAccess_key : TilAccess_obj.keySet()) {
                                        SysAccess Access = new SysAccess();
                                        Access.CO = user_CO;
                                        Access.Branch = user_Branch;
                                        Access.MODCODE = "TIL";
                                        Access.USERCODE = UserCode;
                                        Access.AccessNO = Integer.parseInt(TilAccess_key);
                                        Access.AccessValue = TilAccess_obj.get(TilAccess_key).getAsString();
                                        Accesses.add(Access);
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }
                        }

                        // SAVE PREPARED PARAMETERS & ACCESS
                        myDB.clearSysUserParam(user_CO, user_Code);
                        myDB.clearSysUserAccess(user_CO, user_Code);
                        myDB.createSysParameter(Parameters);
                        myDB.createSysUserAccess(Accesses);
                    }
                }
            } catch (Exception e) {
                RES.put(0, "X-0013");
                RES.put(1, e.getMessage());
                RES.put(2, "");
                return RES;
            }
        } else {
            RES.put(0, "X-APP");
            RES.put(1, "Sorry, AppID is Missing!!");
            RES.put(2, "");
        }

        return RES;
    }

    // -----------------------------------------------------------------------------------------
    //	User OTP Generation
    // -----------------------------------------------------------------------------------------
    public SparseArray<String> GenerateUserOTP(hubDB myDB, SysUser user) {
        SparseArray<String> RES = new SparseArray<>();
        RES.put(0, "X-000");
        RES.put(1, "Failed To Connect");
        RES.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                RES.put(0, "X-APP");
                RES.put(1, "Sorry, AppID is Missing!!");
                RES.put(2, "");
                return RES;
            }

            String svrLocation = ServerURL + "V2/LOCAL-TERMINAL-PUT/GENERATE_USER_OTP";

            ListMultimap<String, String> uriParams = ArrayListMultimap.create();
            uriParams.put("user", user.USERCODE);
            uriParams = AddGlobalParams(uriParams, false);

            JSONObject postParams = getMainPostObject();

            JSONObject json = web.HttpRequestJSON(svrLocation, uriParams, postParams.toString());

            if (json == null) {
                RES.put(0, "X-NULL");
                RES.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                RES.put(2, "");
            } else {
                if (!json.has("CODE")) {
                    return ErrorJson(json);
                }

                if (json.getString("CODE").equalsIgnoreCase("0")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));

                    // Save OTP as the user's session ID
                    user.UserSessionID = otp;
                    myDB.updateSysUser(user);
                } else if (json.getString("CODE").equalsIgnoreCase("101")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    user.UserSessionID = otp;
                    myDB.updateSysUser(user);
                } else if (!json.getString("MESSAGE").isEmpty()) {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, "");
                } else {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, "[CLOUD] Failed To Get Message!!");
                    RES.put(2, "");
                }
            }
        } catch (SSLException e) {
            RES.put(0, "X-SSL");
            RES.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            RES.put(2, "");
        } catch (Throwable e) {
            RES.put(0, "X-0013");
            RES.put(1, e.getMessage());
            RES.put(2, "");
        }
        return RES;
    }

    // -----------------------------------------------------------------------------------------
    //	Debtor OTP Generation
    // -----------------------------------------------------------------------------------------
    public SparseArray<String> GenerateDebtorOTP(DEBMaster debtor) {
        SparseArray<String> RES = new SparseArray<>();
        RES.put(0, "X-000");
        RES.put(1, "Failed To Connect");
        RES.put(2, "");

        try {
            if (GENESIS.CURRENT_APPID.isEmpty() || GENESIS.CURRENT_MODULE.isEmpty()) {
                RES.put(0, "X-APP");
                RES.put(1, "Sorry, AppID is Missing!!");
                RES.put(2, "");
                return RES;
            }

            String svrLocation = ServerURL + "V2/LOCAL-TERMINAL-PUT/GENERATE_DEBTOR_OTP";

            ListMultimap<String, String> uriParams = ArrayListMultimap.create();
            uriParams.put("account", debtor.Account);

            uriParams = AddGlobalParams(uriParams, false);

            JSONObject postParams = getMainPostObject();

            JSONObject json = web.HttpRequestJSON(svrLocation, uriParams, postParams.toString());

            if (json == null) {
                RES.put(0, "X-NULL");
                RES.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V2/)!!" + FailedResultTips);
                RES.put(2, "");
            } else {
                if (!json.has("CODE")) {
                    return ErrorJson(json);
                }

                if (json.getString("CODE").equalsIgnoreCase("0")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, otp);
                } else if (json.getString("CODE").equalsIgnoreCase("101")) {
                    String otp = Utils.JSON_String(json, "OTP");

                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, otp);
                } else if (!json.getString("MESSAGE").isEmpty()) {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, Utils.JSON_String(json, "MESSAGE"));
                    RES.put(2, "");
                } else {
                    RES.put(0, Utils.JSON_String(json, "CODE"));
                    RES.put(1, "[CLOUD] Failed To Get Message!!");
                    RES.put(2, "");
                }
            }
        } catch (SSLException e) {
            RES.put(0, "X-SSL");
            RES.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            RES.put(2, "");
        } catch (Throwable e) {
            RES.put(0, "X-0013");
            RES.put(1, e.getMessage());
            RES.put(2, "");
        }
        return RES;
    }

}
