/*
 * Checks the app's start-up and sign-out path with Robolectric, using TillFixture to write the
 * rows each stage leaves on the device: register for setup, signIn for a signed-in user, and till
 * for an open or closed till. Each test builds the real activity, then reads which activity it
 * asked to start. It reads either at once or after waitFor has idled the main looper until a
 * condition holds. Reading a started intent consumes it, so a second read that returns null shows
 * nothing else was started.
 */
package za.co.melsania.standalonetill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.melsania.standalonetill.TillFixture.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.views.AuthActivity;
import za.co.melsania.genesissystems.views.SetupActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;

/** The start-up chain: launcher, sign-in state, dashboard and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test to put WorkManager, permissions and the advert binder in place;
        // each test adds its own rows.
        TillFixture.setUp();
    }

    @Test
    public void launcherRoutesBySetupAndSignIn() {
        // With no profile registered, the launcher opens setup.
        assertEquals(SetupActivity.class.getName(), launch().getComponent().getClassName());

        register();
        Intent auth = launch();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // use_license is "Y": the sign-in screen and the server keep the licence check
        assertEquals("N", auth.getStringExtra("BY_PASS_LIC"));
        assertEquals("N", GENESIS.API_LICENSE_SKIP);

        // Once the user is signed in, the launcher sends them to the dashboard and finishes
        // itself.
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
        // waitFor idles the main looper in 10 ms steps for up to 1000 rounds and does not fail on
        // timeout, so the assertions below carry the check.
        waitFor(() -> main.btnNewCashSale != null);
        // TIL access 2 and setting 921 give the cash sale; APP access 6 is "N", so no quick sale
        assertNotNull(main.btnNewCashSale);
        assertNull(main.btnNewQuickSale);
        // An open till starts no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        till("C");
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the till closed, the test waits for a started intent; peek leaves it queued for the
        // read below.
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

        // Back brings up a confirmation dialog, and tapping Yes signs out.
        main.onBackPressed();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnYes)).performClick();

        Intent loader = shadowOf(main).getNextStartedActivity();
        assertEquals(LoaderActivity.class.getName(), loader.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A new session object reads what sign-out left stored: an empty user code and no TIL
        // sign-in.
        LOCAL_SESSION session = new LOCAL_SESSION(ctx);
        assertEquals("", session.USERCODE);
        assertFalse(Utils.isSigned(session, "TIL"));
        // Relaunching with the intent the dashboard sent now routes to sign-in.
        Activity again = Robolectric.buildActivity(LoaderActivity.class, loader).setup().get();
        assertEquals(AuthActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheMenuStartsTheLauncherOnce() {
        register();
        signIn();
        till("O");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.btnNewCashSale != null);

        main.findViewById(R.id.btnMenu).performClick();
        // Waits until the latest dialog has a logout button before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoaderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The read above consumed the intent, so null here means logout started the launcher only
        // once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void resumingTheDashboardWithNoProfileDoesNotCrash() {
        signIn();
        hubDB myDB = new hubDB(ctx);
        myDB.clearAppProfiles(); // signed in, but no profile left on the device
        myDB.close();
        GENESIS.ini(ctx, appId, "TIL");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The dashboard finishes itself when it finds no profile; isFinishing serves as the
        // BooleanSupplier.
        waitFor(main.get()::isFinishing);
        assertEquals(LoaderActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        GENESIS.CurrentProfile = null; // as ini leaves it here (a worker of an earlier test may load its own)
        // Pausing and resuming runs the resume path again with no profile, which must not throw.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle(); // the welcome lines go out on the main thread
        assertNull(GENESIS.CurrentProfile);
    }

    /**
     * Sets up the launcher from scratch and returns the intent it started, or null if it started
     * none.
     */
    private Intent launch() {
        Activity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        return shadowOf(loader).getNextStartedActivity();
    }

}
