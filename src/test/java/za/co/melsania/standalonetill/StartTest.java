package za.co.melsania.standalonetill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.function.BooleanSupplier;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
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
import za.co.melsania.genesissystems.views.SetupActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;

/** The start-up chain: launcher, sign-in state, dashboard and sign-out (J1, J9, J71). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context ctx;
    private String appId;

    @Before
    public void setUp() throws Exception {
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

    @Test
    public void launcherRoutesBySetupAndSignIn() {
        assertEquals(SetupActivity.class.getName(), launch().getComponent().getClassName());

        register();
        Intent auth = launch();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // use_license is "Y": the sign-in screen and the server keep the licence check
        assertEquals("N", auth.getStringExtra("BY_PASS_LIC"));
        assertEquals("N", GENESIS.API_LICENSE_SKIP);

        signIn();
        Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void dashboardShowsAllowedTilesOrOpensTheTill() {
        register();
        signIn();
        till("O");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.btnNewCashSale != null);
        // TIL access 2 and setting 921 give the cash sale; APP access 6 is "N", so no quick sale
        assertNotNull(main.btnNewCashSale);
        assertNull(main.btnNewQuickSale);
        assertNull(shadowOf(main).getNextStartedActivity());

        till("C");
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(closed).peekNextStartedActivity() != null);
        assertEquals(OpenTillActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutClearsTheSessionAndReturnsToTheLauncher() {
        register();
        signIn();
        till("O");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.btnNewCashSale != null);

        main.onBackPressed();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnYes)).performClick();

        Intent loader = shadowOf(main).getNextStartedActivity();
        assertEquals(LoaderActivity.class.getName(), loader.getComponent().getClassName());
        assertTrue(main.isFinishing());
        LOCAL_SESSION session = new LOCAL_SESSION(ctx);
        assertEquals("", session.USERCODE);
        assertFalse(Utils.isSigned(session, "TIL"));
        Activity again = Robolectric.buildActivity(LoaderActivity.class, loader).setup().get();
        assertEquals(AuthActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent launch() {
        Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        return shadowOf(loader).getNextStartedActivity();
    }

    /** What setup leaves: the profile, its branch share and the server relation (offline, automatic). */
    private void register() {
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
    private void signIn() {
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

    private static void access(hubDB myDB, String module, int no, String value) {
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
    private void till(String status) {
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

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
