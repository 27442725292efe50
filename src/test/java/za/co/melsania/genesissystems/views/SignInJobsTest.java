/*
 * Drives the device's setup, manual profile, sign-in, password and unlink screens under
 * Robolectric against one local HTTP server, then checks both each screen's result and what lands
 * in the local database. A single ShopServerStandIn, built over src/main/assets/db, is shared by
 * every test in the class, and each test points the genesis.cloud.url property at its port before
 * resetting TillFixture. Tests reach a screen by building LoaderActivity and taking the intent it
 * starts, then build that activity from the captured intent. Results between screens are handed
 * back by hand with receiveResult, and asynchronous work is awaited with waitFor before asserting.
 */
package za.co.melsania.genesissystems.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.melsania.standalonetill.TillFixture.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.standalonetill.LoaderActivity;
import za.co.melsania.standin.ShopServerStandIn;

/** Setup, manual profile, sign-in, OTP reset, new password, unlink and server import, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Shared by all tests and stopped only in stopServer, so its state carries across tests within
     * the class.
     */
    static ShopServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // start(0) leaves the port to the server; every URL and host in this class is built from
        // server.port() afterwards rather than from a fixed number.
        server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Set before the fixture reset so every test targets this class's server, whatever an
        // earlier test class left in the property.
        System.setProperty("genesis.cloud.url", "http://127.0.0.1:" + server.port());
        za.co.melsania.standalonetill.TillFixture.setUp();
    }

    @Test
    public void setupWithACustomerNumberIsRefusedByTheLicenceCheck() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, launch()).setup().get();
        ((TextView) setup.findViewById(R.id.edtClient)).setText("C1");
        setup.findViewById(R.id.btnOk).performClick();
        // The assertion after it is what fails the test if the message never shows.
        waitFor(() -> shown().contains("Licence refused"));
        assertTrue(shown().contains("Licence refused"));
        // A refused licence must leave no stored profile, and the setup screen stays open for
        // another try.
        assertTrue(new hubDB(ctx).getAppProfiles(appId).isEmpty());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void manualProfileIsStoredAndEndsSetup() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, launch()).setup().get();
        setup.findViewById(R.id.btnManual).performClick();
        // getNextStartedActivity consumes the recorded intent; the same object is passed to
        // receiveResult below so SetupActivity sees its own request answered.
        Intent manual = shadowOf(setup).getNextStartedActivity();
        ManualProfileActivity screen = Robolectric.buildActivity(ManualProfileActivity.class, manual).setup().get();
        ((TextView) screen.findViewById(R.id.edtClient)).setText("S1");
        ((TextView) screen.findViewById(R.id.edtCO)).setText("01");
        ((TextView) screen.findViewById(R.id.edtBranch)).setText("B1");
        ((TextView) screen.findViewById(R.id.edtLocalServer)).setText("127.0.0.1:" + server.port());
        screen.findViewById(R.id.btnOk).performClick();

        assertTrue(screen.isFinishing());
        AppProfile stored = new hubDB(ctx).getAppProfiles(appId).get(0);
        // The typed host is stored as ServerHost exactly, port included, and the client field
        // becomes ServerCode.
        assertEquals("127.0.0.1:" + server.port(), stored.ServerHost);
        assertEquals("S1", stored.ServerCode);
        // Without this hand-off SetupActivity never learns the manual screen finished, and it
        // would not finish itself.
        shadowOf(setup).receiveResult(manual, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(setup::isFinishing);
        assertTrue(setup.isFinishing());
        // Setup reports Status "XX", the same value unlink returns below.
        assertEquals("XX", shadowOf(setup).getResultIntent().getStringExtra("Status"));
    }

    @Test
    public void signInLeavesTheSessionForTheLauncher() {
        AuthActivity auth = signInScreen("secret");
        enter(auth, "ANNA", "secret");
        waitFor(auth::isFinishing);

        // Status "0" marks a completed sign-in in the result given back to the launcher.
        assertEquals("0", shadowOf(auth).getResultIntent().getStringExtra("Status"));
        LOCAL_SESSION session = new LOCAL_SESSION(ctx);
        assertEquals("ANNA", session.USERCODE);
        // The id 7 set in signInScreen appears as a string both in the session and in
        // GENESIS.CURRENT_USERID.
        assertEquals("7", session.USERID);
        assertEquals("7", GENESIS.CURRENT_USERID);
        assertTrue(Utils.isSigned(session, "TIL"));
        // The till number comes from the user's DEFTILLNO "T1" and is written to shared
        // preferences named after the app name.
        assertEquals("T1", ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).getString("TILLNO", ""));
    }

    @Test
    public void signInOnADeviceWhoseTillIsRegisteredToAnotherTakesTheTill() {
        AuthActivity auth = signInScreen("secret");
        // Rewrites core.db directly so the till row names another device before sign-in; the
        // lookup below must still return till T1 for this device.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("core.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE SysTillReg SET TillMacID='OLD-DEVICE'");
        }
        enter(auth, "ANNA", "secret");
        waitFor(auth::isFinishing);

        assertEquals("0", shadowOf(auth).getResultIntent().getStringExtra("Status"));
        assertEquals("T1", new hubDB(ctx).getSysTillReg_Me("01", "B1").TillNo);
    }

    @Test
    public void forgotPasswordOtpIsRefusedByTheLicenceCheck() {
        AuthActivity auth = signInScreen("secret");
        // Done before pressing reset so the password request goes to the local server.
        pointAtServer();
        auth.findViewById(R.id.btnResetPassword).performClick();
        // Filtering on vwInput finds the input prompt among all shown dialogs; get() throws if no
        // such dialog is open.
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.vwInput) != null).findFirst().get();
        ((TextView) ask.findViewById(R.id.txtInput)).setText("ANNA");
        ask.findViewById(R.id.button).performClick();
        waitFor(() -> shown().contains("Licence refused"));

        assertTrue(shown().contains("Licence refused"));
        // After the refusal the user's UserSessionID is still empty.
        assertEquals("", new hubDB(ctx).getSysUser("01", "B1", "ANNA").UserSessionID);
    }

    @Test
    public void firstSignInAsksForANewPasswordAndSignsInWithIt() {
        // With the password ABC123 the sign-in does not finish but starts PasswordActivity.
        AuthActivity auth = signInScreen("ABC123");
        enter(auth, "ANNA", "ABC123");
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // on the next line still receives it.
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent ask = shadowOf(auth).getNextStartedActivity();
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, ask).setup().get();
        ((TextView) screen.findViewById(R.id.edtPWD)).setText("n3w-pass");
        ((TextView) screen.findViewById(R.id.edtConfirm)).setText("n3w-pass");
        screen.findViewById(R.id.btnOk).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("n3w-pass", new hubDB(ctx).getSysUser("01", "B1", "ANNA").USERPSWD);
        // The password change queues a USERPWD trigger as the newest entry.
        assertEquals("USERPWD", new hubDB(ctx).getAppTriggers_SortByNew("").get(0).TASK);
        // The audit row for USERPSWD carries empty OldText and NewText.
        assertEquals("UPDATE PASSWORD: ANNA", firstString("SELECT Description1 FROM SysAudit WHERE FieldName='USERPSWD' AND OldText='' AND NewText=''"));
        shadowOf(auth).receiveResult(ask, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(auth::isFinishing);
        assertEquals("0", shadowOf(auth).getResultIntent().getStringExtra("Status"));
        assertEquals("ANNA", new LOCAL_SESSION(ctx).USERCODE);
    }

    @Test
    public void unlinkWipesTheProfileAndSendsTheDeviceBackToSetup() {
        AuthActivity auth = signInScreen("secret");
        auth.findViewById(R.id.btnUnlink).performClick();
        // Confirms the unlink prompt; without this click nothing is wiped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(auth::isFinishing);

        assertEquals("XX", shadowOf(auth).getResultIntent().getStringExtra("Status"));
        hubDB myDB = new hubDB(ctx);
        assertTrue(myDB.getAppProfiles(appId).isEmpty());
        // Unlink removes every user row as well as the profile.
        assertTrue(myDB.getSysUsers().isEmpty());
        assertEquals("TILLREG", myDB.getAppTriggers_SortByNew("").get(0).TASK);
        // With no profile left, the launcher opens SetupActivity again.
        assertEquals(SetupActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void serverImportOnFirstSignInIsRefusedByTheLicenceCheck() {
        // Registered but with no till, branch or user rows, so AuthActivity starts
        // ServerImportActivity at once.
        register();
        pointAtServer();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, launch()).setup().get();
        Intent open = shadowOf(auth).getNextStartedActivity();
        assertEquals(ServerImportActivity.class.getName(), open.getComponent().getClassName());
        ServerImportActivity screen = Robolectric.buildActivity(ServerImportActivity.class, open).setup().get();
        screen.findViewById(R.id.btnRefresh).performClick();
        // The confirmation dialog's OK starts the import; busy_importing is polled until it
        // clears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> !screen.busy_importing);

        assertTrue(screen.user_error_msg.contains("Licence refused"));
        assertTrue(screen.has_errors);
        assertFalse(screen.isFinishing());
        // A refused import must leave the user table empty.
        assertTrue(new hubDB(ctx).getSysUsers().isEmpty());
    }

    /** The screen the launcher opens next. */
    private static Intent launch() {
        // A fresh LoaderActivity each call, so the screen it picks reflects the database as it
        // stands now.
        Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        return shadowOf(loader).getNextStartedActivity();
    }

    /** The sign-in screen of a registered device whose branch, till T1 and user ANNA (with this password) are downloaded. */
    private static AuthActivity signInScreen(String password) {
        // Rows are written before AuthActivity is built, so they already exist when the screen is
        // set up.
        register();
        till("C");
        hubDB myDB = new hubDB(ctx);
        SysBranch branch = new SysBranch("B1", "Main");
        branch.CO = "01";
        myDB.updateSysBranch(branch);
        SysUser user = new SysUser();
        user.DEFCO = "01";
        user.DEFBRANCH = "B1";
        user.USERCODE = "ANNA";
        user.USERID = 7;
        user.USERNAME = "Anna";
        user.USERGROUP = "CASH";
        user.STATUS = "A";
        user.DEFTILLNO = "T1";
        user.USERPSWD = password;
        myDB.updateSysUser(user);
        // The handle is closed before building the screen.
        myDB.close();
        return Robolectric.buildActivity(AuthActivity.class, launch()).setup().get();
    }

    private static void enter(AuthActivity auth, String user, String password) {
        ((TextView) auth.findViewById(R.id.edtUser)).setText(user);
        ((TextView) auth.findViewById(R.id.edtPassword)).setText(password);
        auth.findViewById(R.id.btnOk).performClick();
    }

    /** The profile's server is the stand-in. */
    private static void pointAtServer() {
        hubDB myDB = new hubDB(ctx);
        AppProfile profile = myDB.getAppProfiles(appId).get(0);
        profile.ServerHost = "127.0.0.1:" + server.port();
        myDB.updateAppProfile_ID(profile);
        myDB.close();
        // GENESIS.ini is called again after the update so the app's state is set up from the
        // changed profile.
        GENESIS.ini(ctx, appId, "TIL");
    }

    private static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or a dialog without a message view, gives "" instead of failing.
        TextView message = d == null ? null : d.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static String firstString(String sql) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("core.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            // An empty result set gives "", so a missing row fails an equality check rather than
            // throwing.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }
}
