package za.co.melsania.standalonetill;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.function.BooleanSupplier;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.services.AdvertsService;
import za.co.melsania.genesissystems.views.AuthActivity;

/** What the start-up chain leaves on a device: setup, sign-in and till rows, as the job tests need them. */
public class TillFixture {

    public static Context ctx;
    public static String appId;

    /** WorkManager, permissions and the advert service binder, as Android would have them. */
    public static void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        appId = ctx.getString(R.string.app_id);
        try {
            // workers are registered but not run: their executor drops the task
            WorkManager.initialize(ctx, new Configuration.Builder()
                    .setDefaultProcessName(ctx.getPackageName()).setExecutor(r -> { }).build());
        } catch (IllegalStateException alreadyInitialised) {
            // an earlier test in this JVM set it up
        }
        // the user has allowed what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Android hands a bound service its binder; Robolectric hands null unless told
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, AdvertsService.class), Robolectric.setupService(AdvertsService.class).onBind(null));
    }

    /** What setup leaves: the profile, its branch share and the server relation (offline, automatic). */
    public static void register() {
        hubDB myDB = new hubDB(ctx);
        AppProfile profile = new AppProfile();
        profile.AppID = appId;
        profile.CO = "01";
        profile.BRANCH = "B1";
        profile.ServerCode = "S1";
        profile.PROFILE_GROUP = ctx.getString(R.string.app_group);
        profile.ServerProtocol = "http://";
        profile.ServerHost = "127.0.0.1:9";
        myDB.updateAppProfile(profile);
        myDB.updateAppParam("SYS", "SYS", 13, "1");
        SYSBRSHARE share = new SYSBRSHARE();
        share.CO = "01";
        share.BRANCH = "B1";
        share.SHDEBCO = "01";
        share.SHDEB = "B1";
        myDB.updateSysBrShare(share);
        myDB.close();
    }

    /** What sign-in leaves for ANNA (group CASH, till T1): her downloaded rows and access, and the prefs of AuthActivity.LoginAct. */
    public static void signIn() {
        hubDB myDB = new hubDB(ctx);
        myDB.updateAppParam("SYS", "SYS", 2, "S1");
        myDB.updateAppParam("SYS", "SYS", 4, "01");
        myDB.updateAppParam("SYS", "SYS", 5, "B1");
        SysUser user = new SysUser();
        user.USERCODE = "ANNA";
        user.USERNAME = "Anna";
        user.USERGROUP = "CASH";
        user.STATUS = "A";
        user.DEFCO = "01";
        user.DEFBRANCH = "B1";
        user.DEFTILLNO = "T1";
        myDB.updateSysUser(user);
        myDB.updateSysUserGroup(new SysUserGroup("01", "CASH", "Cashiers"));
        access(myDB, "TIL", 2, "Y");
        access(myDB, "APP", 6, "N");
        myDB.updateAppParam("SYS", "SYS", 920, "Y");
        myDB.updateAppParam("SYS", "SYS", 921, "Y");
        myDB.close();
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("NO_CASHUP_SESSION", "N").putString("USERCODE", "ANNA").putString("USERID", "7")
                .putString("APP_ID", appId).putString("APP_MODULE", "TIL")
                .putString("SIGN_TIME", GENESIS.DTO.format(new Date())).putString("USERNAME", "Anna")
                .putString("USERGROUP", "CASH").putString("TILLNO", "T1").putString("CO", "01")
                .putString("BRANCH", "B1").commit();
    }

    public static void access(hubDB myDB, String module, int no, String value) {
        SysAccess a = new SysAccess();
        a.CO = "01";
        a.Branch = "B1";
        a.USERCODE = "ANNA";
        a.USERGROUP = "CASH";
        a.MODCODE = module;
        a.AccessNO = no;
        a.AccessValue = value;
        myDB.updateSysUserAccess(a, true);
    }

    /** Till T1 of this device, opened today ("O") or closed ("C"). */
    public static void till(String status) {
        GENESIS.ini(ctx, appId, "TIL");
        hubDB myDB = new hubDB(ctx);
        SysTillReg reg = new SysTillReg();
        reg.CO = "01";
        reg.Branch = "B1";
        reg.TillNo = "T1";
        reg.TillMacID = GENESIS.DEVICE_ID;
        reg.PortNo = "";
        reg.AttachScale = "";
        myDB.updateSysTillReg(reg);
        POSTillMaster till = new POSTillMaster("01", "B1", "T1", "Front till");
        till.STATUS = status;
        till.CASHUPNO = status.equals("O") ? 1001 : 0;
        till.DATEOPEN = GENESIS.dateFormat.format(new Date());
        myDB.updatePOSTillMaster(till);
        myDB.close();
    }

    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Till NO (numeric, as a shop's tills are: cash-up numbers begin with the till number) on this
     * device as ANNA's till, "O" (cash-up NO1001, unlock key 6NO1001, float 100, cash sales 500) or
     * "C"; then the settings are loaded as a screen finds them.
     */
    public static POSTillMaster till(String no, String status) {
        GENESIS.ini(ctx, appId, "TIL");
        hubDB myDB = new hubDB(ctx);
        SysTillReg reg = new SysTillReg();
        reg.CO = "01";
        reg.Branch = "B1";
        reg.TillNo = no;
        reg.TillMacID = GENESIS.DEVICE_ID;
        reg.PortNo = "";
        reg.AttachScale = "";
        myDB.updateSysTillReg(reg);
        POSTillMaster till = new POSTillMaster("01", "B1", no, "Anna");
        till.STATUS = status;
        till.CASHUPNO = status.equals("O") ? Long.parseLong(no + "1001") : 0;
        till.OPENFLOAT = status.equals("O") ? 100 : 0;
        till.CASH = status.equals("O") ? 500 : 0;
        till.UNLOCKKEY = status.equals("O") ? "6" + no + "1001" : "";
        till.DATEOPEN = GENESIS.dateFormat.format(new Date());
        myDB.updatePOSTillMaster(till);
        SysUser anna = myDB.getSysUser("01", "B1", "ANNA");
        anna.DEFTILLNO = no;
        myDB.updateSysUser(anna);
        myDB.close();
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("TILLNO", no).commit();
        GENESIS.ini(ctx, appId, "TIL");
        return till;
    }
}
