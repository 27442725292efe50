/*
 * Keeps the app's shared state in static fields and provides the routines that fill and use it.
 * ini reads the session and device facts, then opens hubDB to load the system settings, choose the
 * current profile, build the ServerConnection and, when a profile exists, load the branch share,
 * the till registration and the parameter and access maps. The later reloads, sign-out and
 * supervisor checks reuse LoadParameters and Access, and both read CurrentProfile, so ini must
 * have found a profile first. Sign-in checks, update checks and downloads run on an io thread and
 * report back on the main thread, through result maps or observers.
 */
package za.co.melsania.genesissystems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import za.co.melsania.genesissystems.control.GPSTracker;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.SERVER_RELATION;
import za.co.melsania.genesissystems.control.ServerConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.PriceGrid;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.services.AdvertsService;
import za.co.melsania.genesissystems.services.DownloadService;
import za.co.melsania.genesissystems.services.MqttServiceHelper;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Process-wide state of the app: the current profile and server connection, the session identity,
 * the parameter and access maps loaded from hubDB, formats and directories, and the sign-in,
 * update, download, location and pricing helpers the screens share.
 */
public class GENESIS {

    //region "State"
    public static AppProfile CurrentProfile = null;
    /**
     * Null until ini runs. Each call to ini replaces it with a new instance. CheckUpdates and
     * DownloadApp call ini themselves when they find it null.
     */
    public static ServerConnection connection = null;
    /**
     * Loaded by ini from hubDB for the profile's company and branch. It stays at its previous
     * value when there is no profile.
     */
    public static SYSBRSHARE SHARE_BRANCH = null;
    /**
     * Loaded by getSysTillReg_Me for the profile's company and branch, at the same point as
     * SHARE_BRANCH.
     */
    public static SysTillReg TILL_PROFILE = null;
    public static MqttServiceHelper mqttServiceHelper = null;
    public static Class<?> NOTIFICATION_PARENT_CLASS = null;
    /**
     * LoadStockPrice clears this list and refills it with exactly one row, so it only ever holds
     * the price of the last item asked for.
     */
    public static List<PriceGrid> PRICEGRID = new ArrayList<>();
    public static AdvertsService Adverts_Service = null;
    /**
     * Taken from system setting 13. It falls back to None when that setting is blank or fromInt
     * gives null.
     */
    public static SERVER_RELATION SERVER_RELATIONSHIP = SERVER_RELATION.None;
    //endregion

    //region "Parameter maps"
    public static SparseArray<String> SYSTEM_SETTINGS = new SparseArray<>();
    /**
     * Company-level rows, meaning rows with an empty branch and an empty module, keyed by paramNO.
     * LoadParameters refills it with a new map each time.
     */
    public static SparseArray<String> CO_Param = new SparseArray<>();
    /**
     * Branch rows of the current branch that have no module.
     */
    public static SparseArray<String> BR_Param = new SparseArray<>();
    public static SparseArray<String> SYS_Param = new SparseArray<>();
    public static SparseArray<String> STK_Param = new SparseArray<>();
    public static SparseArray<String> VIP_Param = new SparseArray<>();
    /**
     * The TIL module rows of the branch, with the signed-in user's own rows laid over them by
     * LoadParameters.
     */
    public static SparseArray<String> USER_TIL_Param = new SparseArray<>();
    //endregion

    //region "Access maps"
    public static SparseArray<String> USER_TIL_Access = new SparseArray<>();
    /**
     * Like USER_TIL_Access, each USER_ access map comes from getSysUserAccess for the signed-in
     * user and one module code, keyed by access number. USER_MOD_Access uses CURRENT_MODULE
     * instead of a fixed code.
     */
    public static SparseArray<String> USER_STK_Access = new SparseArray<>();
    public static SparseArray<String> USER_APP_Access = new SparseArray<>();
    public static SparseArray<String> USER_CRD_Access = new SparseArray<>();
    public static SparseArray<String> USER_VIP_Access = new SparseArray<>();
    public static SparseArray<String> USER_COF_Access = new SparseArray<>();
    public static SparseArray<String> USER_UTL_Access = new SparseArray<>();
    public static SparseArray<String> USER_DEB_Access = new SparseArray<>();
    public static SparseArray<String> USER_GLG_Access = new SparseArray<>();
    public static SparseArray<String> USER_POS_Access = new SparseArray<>();
    public static SparseArray<String> USER_PUR_Access = new SparseArray<>();
    public static SparseArray<String> USER_MOD_Access = new SparseArray<>();
    /**
     * The SUPERVISOR_ maps are filled only by a successful SupervisorSignIn. They are emptied by
     * ResetSupervisor, which SignOut also calls.
     */
    public static SparseArray<String> SUPERVISOR_TIL_Access = new SparseArray<>();
    public static SparseArray<String> SUPERVISOR_STK_Access = new SparseArray<>();
    public static SparseArray<String> SUPERVISOR_VIP_Access = new SparseArray<>();
    public static SparseArray<String> SUPERVISOR_COF_Access = new SparseArray<>();
    public static SparseArray<String> SUPERVISOR_CRD_Access = new SparseArray<>();
    public static SparseArray<String> SUPERVISOR_APP_Access = new SparseArray<>();
    public static SparseArray<String> SUPERVISOR_DEB_Access = new SparseArray<>();
    //endregion

    //region "Identity and session"
    public static String CURRENT_APPID = "";
    public static String CURRENT_APPID_DEBUG = "";
    public static String CURRENT_MODULE = "";
    public static String CURRENT_USERCODE = "";
    public static String CURRENT_USERID = "";
    /**
     * Set by SystemSignIn to the code of the administrator who was accepted, and cleared by
     * SignOut.
     */
    public static String CURRENT_SYSUSER = "";
    public static String TEMP_USER_USERCODE = "";
    // "N": the server applies its licence check; only the code's own bulk jobs set "Y" for a while
    public static String API_LICENSE_SKIP = "N";
    public static String DEVICE_ID = "";
    public static String DEVICE_NAME = "";
    public static String APP_VERSION = "";
    /**
     * Built by ini from the server URL and the profile. It stays "" while no profile is loaded.
     */
    public static String Full_IMAGE_URL_360 = "";
    public static String IS_SUNMI_DEVICE = "";
    public static String CURRENCY = "R";
    public static String CURRENT_RABBIT_QUEUE = "";
    public static String CURRENT_RABBIT_QUEUE_TIME = "";
    //endregion

    //region "Formats"
    public static final SimpleDateFormat DTO = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final SimpleDateFormat APFormat = new SimpleDateFormat("yyyyMM", Locale.US);
    public static final SimpleDateFormat APStringFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
    public static final SimpleDateFormat dayNoFormat = new SimpleDateFormat("dd", Locale.US);
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yy", Locale.US);
    public static final SimpleDateFormat dateFileFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat PinFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
    //endregion

    //region "Directories"
    public static File PDF_DIR, EXPORTS_DIR, TEMP_DIR, EXCEL_DIR;
    //endregion

    //region "Flags"
    public static final String[] bad_user = new String[]{"JDOE", "DEVUSER", "ROOT", "SYSADMIN"};
    // App settings that belong to this device and are never overwritten by a server import
    public static final int[] bad_app_param = new int[]{2, 4, 5, 13, 17, 30, 31, 32, 33, 34, 35, 45, 46};
    public static boolean MQTT_STATUS = false;
    public static boolean IS_TABLET = false;
    public static boolean isBoundAdverts = false;
    public static boolean IS_RABBIT_CONNECTED = false;
    /**
     * LATITUDE and LONGITUDE change only when GetLocation gets a fix that is not 0,0. Until then
     * they keep their last values, starting at 0.0.
     */
    public static double LATITUDE = 0.0;
    public static double LONGITUDE = 0.0;
    public static int NET_TIMEOUT = 30;
    //endregion

    private static GPSTracker gpsTracker;

    //region "Start-up"

    /**
     * Loads the app identity, device facts, directories, system settings, the current profile, the
     * server connection and the parameter and access maps. Safe to call again at any time.
     */
    public static void ini(Context context, String AppID, String Module) {
        // A null or blank argument keeps the value already held. This lets CheckUpdates and
        // DownloadApp call ini again without knowing the original arguments.
        if (AppID != null && !AppID.isEmpty()) CURRENT_APPID = AppID;
        if (Module != null && !Module.isEmpty()) CURRENT_MODULE = Module;
        // Runs before anything else, so DEVICE_ID and the directories are ready even if the
        // database steps below fail.
        iniDevice(context);
        LOCAL_SESSION session = new LOCAL_SESSION(context);
        // The stored session fills the identity only when it is empty, so an identity set earlier
        // by SetAuth is kept.
        if (CURRENT_USERCODE.isEmpty()) CURRENT_USERCODE = session.USERCODE;
        if (CURRENT_USERID.isEmpty()) CURRENT_USERID = session.USERID;
        // Unlike the identity, the licence flag is always reread from the session. A blank value
        // becomes "N".
        API_LICENSE_SKIP = session.API_LICENSE_SKIP.isEmpty() ? "N" : session.API_LICENSE_SKIP;

        hubDB myDB = new hubDB(context);
        try {
            // The app's own SYS/SYS rows, keyed by setting number. A null from the database is
            // replaced with an empty map, so later lookups never meet null.
            SYSTEM_SETTINGS = myDB.getAppParamArray("SYS", "SYS");
            if (SYSTEM_SETTINGS == null) SYSTEM_SETTINGS = new SparseArray<>();
            String relation = Utils.Number_Map_String(SYSTEM_SETTINGS, 13);
            // A blank setting 13 skips fromInt entirely. That case, like a null from fromInt,
            // leads to None on the next line.
            SERVER_RELATION rel = relation.isEmpty() ? null : SERVER_RELATION.fromInt(Utils.String2Int(relation));
            SERVER_RELATIONSHIP = (rel == null) ? SERVER_RELATION.None : rel;

            AppProfile profile = null;
            List<AppProfile> profiles = myDB.getAppProfiles(CURRENT_APPID);
            if (profiles != null) {
                // The profile signed in last (server code and company in settings 2 and 4) wins
                for (AppProfile p : profiles) {
                    // The match ignores case and stops at the first profile that fits. If two
                    // profiles share a server code and company, the earlier one in the list is
                    // used.
                    if (p.ServerCode.equalsIgnoreCase(Utils.Number_Map_String(SYSTEM_SETTINGS, 2))
                            && p.CO.equalsIgnoreCase(Utils.Number_Map_String(SYSTEM_SETTINGS, 4))) {
                        profile = p;
                        break;
                    }
                }
                // With no match, the first profile is used. A null or empty list leaves
                // CurrentProfile null, which NeedsRestart then reports.
                if (profile == null && !profiles.isEmpty()) profile = profiles.get(0);
            }
            CurrentProfile = profile;
            connection = new ServerConnection();

            if (CurrentProfile != null) {
                // For example, with client X, company 01 and branch 02, the URL ends in
                // "V2/LOCAL-IMAGE/<app id>/IMAGE?h=360&client=X&co=01&branch=02".
                Full_IMAGE_URL_360 = connection.ServerURL + "V2/LOCAL-IMAGE/" + CURRENT_APPID + "/IMAGE?h=360"
                        + "&client=" + CurrentProfile.ServerCode + "&co=" + CurrentProfile.CO + "&branch=" + CurrentProfile.BRANCH;
                SHARE_BRANCH = myDB.getSysBrShare(CurrentProfile.CO, CurrentProfile.BRANCH);
                TILL_PROFILE = myDB.getSysTillReg_Me(CurrentProfile.CO, CurrentProfile.BRANCH);
                // LoadParameters dereferences CurrentProfile, which is why it sits inside this
                // null check.
                LoadParameters(myDB, CURRENT_USERCODE);
            }
        } catch (Exception e) {
            // An exception stops the remaining steps without being rethrown. Fields assigned
            // before the failure keep their new values.
            e.fillInStackTrace();
        } finally {
            // Closing in finally releases the database whether loading succeeded or not.
            myDB.close();
        }
    }

    @SuppressLint("HardwareIds")
    private static void iniDevice(Context context) {
        try {
            // The ANDROID_ID is upper-cased. A null id becomes "" rather than failing.
            DEVICE_ID = Objects.toString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "").toUpperCase();
            String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            // When the device has no name setting, the name falls back to manufacturer and model.
            DEVICE_NAME = (name == null || name.isEmpty()) ? (Build.MANUFACTURER + " " + Build.MODEL) : name;
            // The screen size class is compared against LARGE, so both large and xlarge screens
            // count as tablets.
            IS_TABLET = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            // A failure keeps the previous device values. The version and directory steps below
            // still run.
            e.fillInStackTrace();
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            APP_VERSION = Objects.toString(info.versionName, "");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // getExternalFilesDir returns null when shared storage is not available, so app-internal
        // storage is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        PDF_DIR = check_dir(new File(base, "PDF"));
        EXPORTS_DIR = check_dir(new File(base, Environment.DIRECTORY_DOCUMENTS));
        EXCEL_DIR = check_dir(new File(base, "EXCEL"));
        // The cache directory takes downloaded packages, because DownloadFile sends install
        // downloads to TEMP_DIR.
        TEMP_DIR = check_dir(new File(context.getCacheDir(), "TEMP"));
    }

    private static File check_dir(File dir) {
        // When the folder is missing and cannot be created, the parent is returned instead. For
        // example, if base/PDF cannot be made, PDF_DIR becomes base.
        if (!dir.exists() && !dir.mkdirs()) dir = dir.getParentFile();
        return dir;
    }

    /** True when the process state was lost (no profile, connection or settings). */
    public static boolean NeedsRestart() {
        // Static fields return to their initial values when the process is recreated. In that case
        // CurrentProfile is null and this returns true.
        return CurrentProfile == null || connection == null || CURRENT_APPID.isEmpty() || SYSTEM_SETTINGS.size() == 0;
    }

    /** True when the parameter maps are empty and must be loaded again. */
    public static boolean NeedsParamRestart() {
        // True when the settings are empty, or when all three of CO, BR and SYS maps are empty. A
        // state with only STK_Param loaded still counts as needing a reload.
        return SYSTEM_SETTINGS.size() == 0 || (CO_Param.size() == 0 && BR_Param.size() == 0 && SYS_Param.size() == 0);
    }

    /** Sets the session identity, and the licence flag the launcher stored. */
    public static void SetAuth(Context context, String AppID, String Module, String UserCode, String UserID) {
        // Unlike ini, a null argument here clears the field to "" rather than keeping the old
        // value.
        CURRENT_APPID = Objects.toString(AppID, "");
        CURRENT_MODULE = Objects.toString(Module, "");
        CURRENT_USERCODE = Objects.toString(UserCode, "");
        CURRENT_USERID = Objects.toString(UserID, "");
        // A new LOCAL_SESSION is read only for the licence flag. A blank value falls back to "N".
        String skip = new LOCAL_SESSION(context).API_LICENSE_SKIP;
        API_LICENSE_SKIP = skip.isEmpty() ? "N" : skip;
    }

    /** Reloads the settings and the parameter and access maps of the signed-in user. */
    public static SparseArray<String> LoadLocalParameters(Context context) {
        // The method opens its own database and closes it in finally. ReLoadLocalParameters is the
        // variant for callers that already hold one.
        hubDB myDB = new hubDB(context);
        try {
            return ReLoadLocalParameters(myDB, new LOCAL_SESSION(context));
        } finally {
            myDB.close();
        }
    }

    /**
     * The caller owns myDB and closes it. Like CheckUser, the result map carries a code under key
     * 0 ("0" means success) and a message under key 1.
     */
    public static SparseArray<String> ReLoadLocalParameters(hubDB myDB, LOCAL_SESSION session) {
        try {
            SYSTEM_SETTINGS = myDB.getAppParamArray("SYS", "SYS");
            if (SYSTEM_SETTINGS == null) SYSTEM_SETTINGS = new SparseArray<>();
            if (CurrentProfile == null) {
                // The settings are refreshed even in this case. Only the profile-bound maps are
                // skipped.
                return Utils.result("X-APP", "No Profile Loaded!");
            }
            // When no user is current, the user code stored in the session is used.
            LoadParameters(myDB, CURRENT_USERCODE.isEmpty() ? session.USERCODE : CURRENT_USERCODE);
            return Utils.result("0", "Parameters Loaded");
        } catch (Exception e) {
            e.fillInStackTrace();
            return Utils.result("E-0006", e.getMessage());
        }
    }

    /**
     * Needs a non-null CurrentProfile. Every map is replaced by a new object, so code that kept a
     * reference to an old map keeps reading stale values.
     */
    private static void LoadParameters(hubDB myDB, String UserCode) {
        String co = CurrentProfile.CO, br = CurrentProfile.BRANCH;
        // The same search is narrowed by ParamMap to the exact branch and module. A row with an
        // empty branch and empty module lands in CO_Param; the same row with branch br lands in
        // BR_Param.
        CO_Param = ParamMap(myDB.searchSysParams(co, "", "", "", 0, 0), "", "", "");
        BR_Param = ParamMap(myDB.searchSysParams(co, br, "", "", 0, 0), br, "", "");
        SYS_Param = ParamMap(myDB.searchSysParams(co, br, "SYS", "", 0, 0), br, "SYS", "");
        STK_Param = ParamMap(myDB.searchSysParams(co, br, "STK", "", 0, 0), br, "STK", "");
        VIP_Param = ParamMap(myDB.searchSysParams(co, br, "VIP", "", 0, 0), br, "VIP", "");
        // Module rows first, then the user's own rows (from the download and from SysUserParam)
        USER_TIL_Param = ParamMap(myDB.searchSysParams(co, br, "TIL", "", 0, 0), br, "TIL", UserCode);
        SparseArray<String> own = ParamMap(myDB.searchSysUserParams(co, br, UserCode, "TIL", "", 0, 0), br, "TIL", UserCode);
        // The user's own rows overwrite module rows that share a paramNO. For example, a module
        // row 7="N" and a user row 7="Y" leave 7="Y".
        for (int i = 0; i < own.size(); i++) USER_TIL_Param.put(own.keyAt(i), own.valueAt(i));

        // SignOut calls this with "" as the user code, so these maps are then read for an empty
        // user code.
        USER_TIL_Access = Access(myDB, UserCode, "TIL");
        USER_STK_Access = Access(myDB, UserCode, "STK");
        USER_APP_Access = Access(myDB, UserCode, "APP");
        USER_CRD_Access = Access(myDB, UserCode, "CRD");
        USER_VIP_Access = Access(myDB, UserCode, "VIP");
        USER_COF_Access = Access(myDB, UserCode, "COF");
        USER_UTL_Access = Access(myDB, UserCode, "UTL");
        USER_DEB_Access = Access(myDB, UserCode, "DEB");
        USER_GLG_Access = Access(myDB, UserCode, "GLG");
        USER_POS_Access = Access(myDB, UserCode, "POS");
        USER_PUR_Access = Access(myDB, UserCode, "PUR");
        // CURRENT_MODULE may be "", and it is passed on unchanged.
        USER_MOD_Access = Access(myDB, UserCode, CURRENT_MODULE);
    }

    /** Rows of one level (branch, module) as paramNO to value; user rows override the shared ones. */
    private static SparseArray<String> ParamMap(List<SysParameter> rows, String br, String mod, String UserCode) {
        // Always returns a map, never null, so a null row list gives an empty map.
        SparseArray<String> map = new SparseArray<>();
        if (rows == null) return map;
        // The two passes make user rows win regardless of row order. With rows [JOE #3="Y", shared
        // #3="N"] and UserCode JOE, pass 0 puts "N" and pass 1 overwrites it with "Y".
        for (int pass = 0; pass < 2; pass++) {
            for (SysParameter p : rows) {
                String user = Objects.toString(p.USERCODE, "");
                // Null branch or module counts as "". Rows of other branches or modules are
                // skipped on both passes.
                if (!Objects.toString(p.Branch, "").equalsIgnoreCase(br) || !Objects.toString(p.MODCODE, "").equalsIgnoreCase(mod))
                    continue;
                // Pass 1 needs a non-empty row user equal to UserCode, so with UserCode "" no user
                // rows are added. Between two shared rows with the same number, the later one
                // wins.
                if ((pass == 0 && user.isEmpty()) || (pass == 1 && !user.isEmpty() && user.equalsIgnoreCase(UserCode)))
                    map.put(p.paramNO, Objects.toString(p.paramValue, ""));
            }
        }
        return map;
    }

    private static SparseArray<String> Access(hubDB myDB, String UserCode, String Module) {
        // A null from the database becomes an empty map, so callers can look up access numbers
        // without checking for null.
        SparseArray<String> map = myDB.getSysUserAccess(CurrentProfile.CO, CurrentProfile.BRANCH, UserCode, Module);
        return (map == null) ? new SparseArray<>() : map;
    }

    /** Drops the push token kept in setting 5, so the next registration sends it again. */
    public static void ClearTokens(hubDB myDB) {
        // The stored setting and the in-memory copy are cleared together, so SYSTEM_SETTINGS
        // matches hubDB without a reload.
        myDB.updateAppParam("SYS", "SYS", 5, "");
        SYSTEM_SETTINGS.put(5, "");
    }

    /** Stamps the sign-in time in the session and on the user's record. */
    public static void UpdateSignTime(Context context, String UserCode) {
        Date now = new Date();
        // The stamp goes into the preferences file named after the app, which SignOut clears.
        // apply writes it in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putString("SIGN_TIME", DTO.format(now));
        editor.apply();
        // Without a profile, only the session stamp is written.
        if (CurrentProfile == null) return;
        hubDB myDB = new hubDB(context);
        try {
            SysUser user = myDB.getSysUser(CurrentProfile.CO, CurrentProfile.BRANCH, UserCode);
            // A user with an empty USERCODE is treated as not found and is left unchanged.
            if (user != null && !user.USERCODE.isEmpty()) {
                user.LastLogDate = dateFormat.format(now);
                user.LastLogTime = timeFormat.format(now);
                user.LastLogMacID = DEVICE_ID;
                // For example, app id POS and version 3.2 give "POS 3.2".
                user.LastLogEXE = CURRENT_APPID + " " + APP_VERSION;
                myDB.updateSysUser(user);
            }
        } finally {
            myDB.close();
        }
    }
    //endregion

    //region "Sign-in, supervisor, till"

    /**
     * Asks a supervisor to sign in and loads the supervisor's access maps. Code "0" means the
     * credentials were accepted; the caller then checks the right (Module, AccessNo) it needs.
     */
    public static void SupervisorSignIn(Activity activity, hubDB myDB, String UserCode, String Module, int AccessNo, ActionListenerCallback listener) {
        // The check runs later on an io thread and uses the caller's myDB. The caller must keep
        // that database open until the listener has been called.
        SignInDialog(activity, UserCode, "Supervisor Sign In", "Authorisation For <b>" + Module + " " + AccessNo + "</b>", (code, password) -> {
            SparseArray<String> result = new SparseArray<>();
            SysUser user = CheckUser(myDB, code, password, result);
            if (user == null) return result;
            // Correct credentials that do not belong to a supervisor give E-0003. The SUPERVISOR_
            // maps are left as they were.
            if (!user.SUPERVISOR.equalsIgnoreCase("Y")) {
                return Utils.result("E-0003", "User <b>" + code + "</b> Is Not A Supervisor!");
            }
            // The maps are replaced only after all checks pass. A previous supervisor's rights
            // stay in force until then.
            SUPERVISOR_TIL_Access = Access(myDB, user.USERCODE, "TIL");
            SUPERVISOR_STK_Access = Access(myDB, user.USERCODE, "STK");
            SUPERVISOR_VIP_Access = Access(myDB, user.USERCODE, "VIP");
            SUPERVISOR_COF_Access = Access(myDB, user.USERCODE, "COF");
            SUPERVISOR_CRD_Access = Access(myDB, user.USERCODE, "CRD");
            SUPERVISOR_APP_Access = Access(myDB, user.USERCODE, "APP");
            SUPERVISOR_DEB_Access = Access(myDB, user.USERCODE, "DEB");
            // On success, key 1 carries the user's name instead of a message.
            return Utils.result("0", user.USERNAME);
        }, listener);
    }

    /** Asks an administrator to sign in; on success CURRENT_SYSUSER holds the user code. */
    public static void SystemSignIn(Activity activity, String UserCode, ActionListenerCallback listener) {
        SignInDialog(activity, UserCode, "System Sign In", "Administrator Access Required", (code, password) -> {
            SparseArray<String> result = new SparseArray<>();
            // This check opens its own database and closes it in finally, so the caller does not
            // pass one.
            hubDB myDB = new hubDB(activity);
            try {
                SysUser user = CheckUser(myDB, code, password, result);
                if (user == null) return result;
                // Any one of three grants administrator access: group ADM, APP access 2 set to
                // "Y", or UTL access 1 set to "Y".
                boolean admin = user.USERGROUP.equalsIgnoreCase("ADM")
                        || Utils.Number_Map_String(Access(myDB, user.USERCODE, "APP"), 2).equalsIgnoreCase("Y")
                        || Utils.Number_Map_String(Access(myDB, user.USERCODE, "UTL"), 1).equalsIgnoreCase("Y");
                if (!admin) {
                    return Utils.result("E-0003", "User <b>" + code + "</b> Has No Administrator Access!");
                }
                CURRENT_SYSUSER = user.USERCODE;
                return Utils.result("0", user.USERNAME);
            } finally {
                myDB.close();
            }
        }, listener);
    }

    /**
     * Returns a result map with a code under key 0 and a message under key 1. It runs on an io
     * thread, so it must not touch views.
     */
    private interface SignInCheck {
        SparseArray<String> check(String code, String password);
    }

    /** Local user of the current branch whose password (or supervisor card) matches, else null. */
    private static SysUser CheckUser(hubDB myDB, String code, String password, SparseArray<String> result) {
        // Looks up only the current profile's company and branch. Without a profile every code
        // counts as not found.
        SysUser user = (CurrentProfile == null) ? null : myDB.getSysUser(CurrentProfile.CO, CurrentProfile.BRANCH, code);
        if (user == null || user.USERCODE.isEmpty()) {
            result.put(0, "E-0001");
            result.put(1, "User <b>" + code + "</b> Not Found!");
            return null;
        }
        // An empty password never matches, even against an empty stored password or card number.
        // The comparison is exact and case-sensitive.
        boolean valid = !password.isEmpty() && (password.equals(user.USERPSWD) || password.equals(user.SUPERCARDNO));
        // A user whose status is not "A" gets the same message as a wrong password.
        if (!user.STATUS.equalsIgnoreCase("A") || !valid) {
            result.put(0, "E-0002");
            result.put(1, "Invalid User Code Or Password!");
            return null;
        }
        return user;
    }

    private static void SignInDialog(Activity activity, String UserCode, String title, String notes, SignInCheck check, ActionListenerCallback listener) {
        try {
            GenesisDialog dlg = new GenesisDialog(activity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_system_signin);
            TextView txtTitle = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            TextView lblNotes = dlg.findViewById(R.id.lblNotes);
            TextView txtCode = dlg.findViewById(R.id.txtCode);
            TextView txtPassword = dlg.findViewById(R.id.txtPassword);
            Button btnOK = dlg.findViewById(R.id.button);
            dlg.findViewById(R.id.btnGenAuth).setVisibility(View.GONE);
            txtTitle.setText(Utils.fromHtml(title));
            lblNotes.setText(Utils.fromHtml(notes));
            txtCode.setText(Objects.toString(UserCode, ""));
            // A supplied code locks the field. With a null or empty code the user types one.
            txtCode.setEnabled(UserCode == null || UserCode.isEmpty());
            btnClose.setOnClickListener(v -> {
                dlg.dismiss();
                // dismiss does not fire the cancel listener, so closing reports "X" only once.
                listener.onActionComplete(Utils.result("X", "Cancelled"));
            });
            // Cancelling by back press or outside touch also reports "X", through the same
            // listener.
            dlg.setOnCancelListener(d -> listener.onActionComplete(Utils.result("X", "Cancelled")));
            btnOK.setOnClickListener(v -> {
                // The code is trimmed and upper-cased, so " abc" becomes "ABC". The password is
                // taken exactly as typed.
                String code = txtCode.getText().toString().trim().toUpperCase();
                String password = txtPassword.getText().toString();
                // Disabling OK blocks a second check while one is running. Both onNext and onError
                // enable it again.
                btnOK.setEnabled(false);
                // The check runs on an io thread, and the result comes back on the main thread so
                // the dialog's views can be updated.
                Observable.fromCallable(() -> check.check(code, password))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(SparseArray<String> result) {
                                btnOK.setEnabled(true);
                                // Only code "0" closes the dialog and passes the result on. Any
                                // other code keeps the dialog open, clears the password and shows
                                // the key 1 message on that field.
                                if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                    dlg.dismiss();
                                    listener.onActionComplete(result);
                                } else {
                                    txtPassword.setText("");
                                    txtPassword.setError(Utils.fromHtml(Utils.Number_Map_String(result, 1)));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                btnOK.setEnabled(true);
                                // An exception thrown inside the check closes the dialog and goes
                                // to onActionError instead of onActionComplete.
                                dlg.dismiss();
                                listener.onActionError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            });
            dlg.show();
        } catch (Exception e) {
            // Failures while building the dialog, such as a missing view, are also reported
            // through onActionError.
            listener.onActionError(e);
        }
    }

    /** Forgets the supervisor who signed in last. */
    public static void ResetSupervisor() {
        // Fresh empty maps replace the old ones, so any lookup of a supervisor right fails until
        // the next SupervisorSignIn.
        SUPERVISOR_TIL_Access = new SparseArray<>();
        SUPERVISOR_STK_Access = new SparseArray<>();
        SUPERVISOR_VIP_Access = new SparseArray<>();
        SUPERVISOR_COF_Access = new SparseArray<>();
        SUPERVISOR_CRD_Access = new SparseArray<>();
        SUPERVISOR_APP_Access = new SparseArray<>();
        SUPERVISOR_DEB_Access = new SparseArray<>();
    }

    /** Ends the user's session: the stored sign-in and its till, the user's maps and any supervisor. */
    public static void SignOut(Activity activity, hubDB myDB, ActionListenerCallback listener) {
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
            // Only these keys are removed. Other preferences, such as the price code, are left in
            // place.
            for (String key : new String[]{"USERCODE", "USERID", "USERNAME", "USERGROUP", "USERSUPER", "SIGN_TIME", "SUPERVISOR", "SUPERCARDNO", "NO_CASHUP_SESSION", "TILLNO"})
                editor.remove(key);
            editor.apply();
            CURRENT_USERCODE = "";
            CURRENT_USERID = "";
            CURRENT_SYSUSER = "";
            ResetSupervisor();
            // Reloading with "" keeps the company, branch and module maps but drops any user's own
            // TIL rows, because ParamMap's user pass then adds nothing. This runs on the calling
            // thread.
            if (CurrentProfile != null) LoadParameters(myDB, "");
            listener.onActionComplete(Utils.result("0", "Signed Out"));
        } catch (Exception e) {
            listener.onActionError(e);
        }
    }

    /** Counts a voided sale on the till and queues the till for upload. */
    public static void UpdateTillVoid(hubDB myDB, POSTillMaster till) {
        if (till == null) return;
        // The count is raised in memory before the save. The trigger is created only when
        // updatePOSTillMaster returns true.
        till.VOIDCOUNT++;
        if (myDB.updatePOSTillMaster(till)) {
            myDB.createAppTrigger(till.CO, till.Branch, "TILL", "UPDATE",
                    "", till.TILLNO, "", "", "", String.valueOf(till.RecID), "");
        }
    }
    //endregion

    //region "Updates, downloads, location, pricing"

    /** True when version is newer than than, comparing the dot-separated numbers part by part: "2.1" is newer than "1.0.5". */
    public static boolean NewerVersion(String version, String than) {
        // The split is on a literal dot, which is why the regex escape is needed. For "2.1"
        // against "1.0.5", the first parts give 2-1=1, so the result is true.
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Parts are compared as numbers, not text. "1.10" against "1.2" gives 10-2=8, so 1.10
            // counts as newer.
            int diff = Utils.String2Int(i < a.length ? a[i] : "") - Utils.String2Int(i < b.length ? b[i] : "");
            if (diff != 0) return diff > 0;
        }
        // Every part was equal, so equal versions are not newer.
        return false;
    }

    /**
     * Asks the app store for the newest version and offers it when it is newer. With
     * ShowUpToDate a current version is reported too.
     */
    public static void CheckUpdates(boolean ShowUpToDate, MyAppActivity activity, hubDB myDB, String AppID) {
        // The status view stays up until onNext or onError hides it.
        activity.dlg.StatusView(true, "Checking For Updates...");
        Observable.fromCallable(() -> {
                    // A lost connection is rebuilt on the io thread before asking. ini keeps the
                    // current module.
                    if (connection == null) ini(activity, AppID, CURRENT_MODULE);
                    // The result holds a code under key 0 and a message under key 1. Key 2 holds
                    // the latest version, which this method reads, and key 3 holds the download
                    // link, which DownloadApp reads.
                    return connection.CheckVersion(myDB, AppID);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        activity.dlg.StatusView(false, "");
                        // Any code other than "0" shows the server message and stops.
                        if (!Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                            activity.dlg.ErrorDialog(Utils.Number_Map_String(result, 1));
                            return;
                        }
                        String version = Utils.Number_Map_String(result, 2);
                        // Only a newer version is offered. The same or an older one counts as up
                        // to date and is reported only when ShowUpToDate is set.
                        if (NewerVersion(version, APP_VERSION)) {
                            // Loads the notes with status "0" for the version being offered.
                            List<AppNote> notes = myDB.getAppNotes_Force(AppID, version, "0");
                            String msg = "New Version Is Available <b>" + version + "</b>.<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";
                            // The store page link is built from the package name.
                            String playURL = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                            activity.dlg.NewVersionDialog(activity, myDB, msg, notes, playURL, AppID, activity.update_apk, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onError(Throwable e) {
                                    activity.dlg.ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                        } else if (ShowUpToDate) {
                            activity.dlg.InfoDialog("Updates", "You Are Up To Date!<h3>" + APP_VERSION + "</h3>", new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.dlg.StatusView(false, "");
                        activity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Shows, once, the notes of the version that runs now. */
    public static void WhatsNew(MyAppActivity activity, hubDB myDB, String AppID, String Title) {
        try {
            // Only notes with status "0" for the running version are read. Marking each one "1"
            // below means later calls find none.
            List<AppNote> notes = myDB.getAppNotes_Force(AppID, APP_VERSION, "0");
            if (notes == null || notes.isEmpty()) return;
            StringBuilder msg = new StringBuilder();
            for (AppNote note : notes) {
                msg.append("<p>").append(note.NOTES).append("</p>");
                note.STATUS = "1";   // shown: no longer "0"
                // Each note is saved before the dialog appears. An exception partway through
                // leaves the earlier notes marked and shows no dialog.
                myDB.updateAppNote(note, true);
            }
            activity.dlg.InfoDialog("What's New: " + Title + " <b>" + APP_VERSION + "</b>", msg.toString(), new DialogUtils.DialogListenerCallback() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onClose() {
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the app's package: Link is a URL or the app id (its store link is asked for). With
     * InApp the download runs in DownloadService, else the link goes to the viewer of the device.
     */
    public static void DownloadApp(boolean InApp, Activity activity, String Link, ActivityResultLauncher<Intent> launcher) {
        Observable.fromCallable(() -> {
                    if (Link.toLowerCase().startsWith("http")) return Link;
                    if (connection == null) ini(activity, CURRENT_APPID, CURRENT_MODULE);
                    hubDB myDB = new hubDB(activity);
                    try {
                        SparseArray<String> result = connection.CheckVersion(myDB, Link);
                        if (!Utils.Number_Map_String(result, 0).equalsIgnoreCase("0"))
                            throw new Exception(Utils.Number_Map_String(result, 1));
                        // Key 3 of the version result holds the download link.
                        return Utils.Number_Map_String(result, 3);
                    } finally {
                        myDB.close();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String url) {
                        // An empty URL ends the call without downloading.
                        if (url.isEmpty()) return;
                        // A URL link saves as "app.apk". An app id such as POS saves as "POS.apk".
                        String name = (Link.toLowerCase().startsWith("http") ? "app" : Link) + ".apk";
                        DownloadFile(InApp, activity, true, url, name, launcher);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.fillInStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Downloads a file through DownloadService (InApp), or hands the URL to the device's viewer. */
    public static void DownloadFile(boolean InApp, Activity activity, boolean install, String url, String filename, ActivityResultLauncher<Intent> launcher) {
        if (!InApp) {
            // Outside the app the launcher opens the URL with the device's viewer. filename and
            // install are not used on this path.
            launcher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        hubDB myDB = new hubDB(activity);
        try {
            // Setting 100 is set to "Y" in the store and in memory together, before the service
            // starts.
            myDB.updateAppParam("SYS", "SYS", 100, "Y");
            SYSTEM_SETTINGS.put(100, "Y");
        } finally {
            myDB.close();
        }
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("fileName", filename);
        // Package downloads go to TEMP_DIR and other files to EXPORTS_DIR. Both are set by
        // iniDevice, so ini must have run first.
        intent.putExtra("directory", (install ? TEMP_DIR : EXPORTS_DIR).getAbsolutePath());
        intent.putExtra("is_apk", install);
        activity.startService(intent);
    }

    /** Starts the location tracker and keeps the latest fix in LATITUDE and LONGITUDE. */
    public static void GetLocation(Context context) {
        try {
            // The previous tracker is stopped first, so only one tracker is active at a time.
            if (gpsTracker != null) gpsTracker.stopUsingGPS();
            gpsTracker = new GPSTracker(context);
            // A fix of exactly 0,0 counts as no fix, and the earlier LATITUDE and LONGITUDE are
            // kept. The values are read once, at the moment of this call.
            if (gpsTracker.canGetLocation() && (gpsTracker.getLatitude() != 0 || gpsTracker.getLongitude() != 0)) {
                LATITUDE = gpsTracker.getLatitude();
                LONGITUDE = gpsTracker.getLongitude();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fills PRICEGRID with the item's price for the debtor's price code (else the item's, else
     * the user's); with no price row the item's own default price stands.
     */
    public static void LoadStockPrice(Context context, hubDB myDB, stockDB STKDB, TrolleyItem item, DEBMaster debtor) {
        // Cleared first, so if a later step throws, PRICEGRID is left empty rather than holding
        // the previous item's price.
        PRICEGRID.clear();
        // A blank company or branch on the item falls back to the profile's values. Without a
        // profile the blank value is used as it is.
        String co = item.CO.isEmpty() && CurrentProfile != null ? CurrentProfile.CO : item.CO;
        String br = item.Branch.isEmpty() && CurrentProfile != null ? CurrentProfile.BRANCH : item.Branch;
        // The debtor's price category wins, then the item's price code, then the session's. For
        // example, debtor "B" and item "A" give "B"; no debtor and item "A" give "A".
        String code = (debtor != null && !debtor.PriceCat.isEmpty()) ? debtor.PriceCat
                : (!item.PriceCode.isEmpty() ? item.PriceCode : new LOCAL_SESSION(context).PRICECODE);
        PriceGrid grid = new PriceGrid();
        grid.Prty = "1";
        grid.Code = "PRICE";
        grid.PriceCode = code;
        grid.FromQty = 0;
        // One band from 0 up to the item's MaxQuantity covers every quantity.
        grid.ToQty = item.MaxQuantity;
        // The price is found by stock code and link code under the chosen price code.
        STKPrice price = STKDB.getSTKPrice(co, br, item.StockCode, item.LinkCode, code);
        if (price != null) {
            grid.Description = price.DESCRIPTION.isEmpty() ? "Price " + code : price.DESCRIPTION;
            grid.PriceExcl = price.EXCL;
            grid.PriceIncl = price.INCL;
            grid.DiscP = price.DISCP;
            grid.DiscV = price.DISCV;
            grid.MaxDiscP = price.MAXDISCP;
            grid.MaxDiscV = price.MAXDISCV;
            grid.ValidFrom = price.FROMDATE;
            grid.ValidTo = price.TODATE;
        } else {
            // Without a price row the grid takes the item's Excl01 and Incl01. Discounts and
            // validity dates stay at PriceGrid's own defaults.
            grid.Description = "Default Price";
            grid.PriceExcl = item.Excl01;
            grid.PriceIncl = item.Incl01;
        }
        // The effective price starts as the base exclusive price, whichever source it came from.
        grid.Effective_Price_Excl = grid.PriceExcl;
        PRICEGRID.add(grid);
    }
    //endregion
}
