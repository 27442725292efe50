/*
 * Runs under Robolectric to check three pieces of GENESIS behaviour: loading a stored profile and
 * its parameter maps with GENESIS.ini, the frame GenesisDialog puts around a layout, and the
 * update check offering a newer store version. The tests read and replace static state on GENESIS.
 * The update test therefore restores, in a finally block, the fields it changes.
 */
package za.co.melsania.genesissystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.melsania.genesissystems.control.SERVER_RELATION;
import za.co.melsania.genesissystems.control.ServerConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

@RunWith(RobolectricTestRunner.class)
public class GenesisCoreTest {

    @Test
    public void iniLoadsTheParameterMapsOfTheProfile() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The profile and parameters are written and the database closed before GENESIS.ini runs,
        // so ini must read them back from storage for app id TILTEST.
        hubDB myDB = new hubDB(ctx);
        AppProfile profile = new AppProfile();
        profile.AppID = "TILTEST";
        profile.CO = "C1";
        profile.BRANCH = "B1";
        profile.ServerCode = "S1";
        profile.ServerProtocol = "http://";
        profile.ServerHost = "localhost";
        myDB.updateAppProfile(profile);
        myDB.updateAppParam("SYS", "SYS", 2, "S1");
        myDB.updateAppParam("SYS", "SYS", 4, "C1");
        myDB.updateAppParam("SYS", "SYS", 13, "1");
        myDB.updateAppParam("SYS", "SYS", 918, "Y");
        // Company rows leave branch and system fields empty, branch rows leave only the system
        // field empty, and the last row fills all three; the asserts expect each row only in the
        // map of its own level.
        myDB.updateSysParameter("C1", "", "", 76, "CASH001");
        myDB.updateSysParameter("C1", "B1", "", 87, "Y");
        myDB.updateSysParameter("C1", "B1", "SYS", 209, "shop-host");
        myDB.close();

        GENESIS.ini(ctx, "TILTEST", "TIL");

        assertEquals("C1", GENESIS.CurrentProfile.CO);
        assertEquals("Y", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 918));
        assertEquals("CASH001", Utils.Number_Map_String(GENESIS.CO_Param, 76));
        assertEquals("Y", Utils.Number_Map_String(GENESIS.BR_Param, 87));
        assertEquals("shop-host", Utils.Number_Map_String(GENESIS.SYS_Param, 209));
        // each level keeps its own numbers
        assertEquals("", Utils.Number_Map_String(GENESIS.CO_Param, 87));
        assertEquals("", Utils.Number_Map_String(GENESIS.BR_Param, 209));
        assertEquals(SERVER_RELATION.Offline_Auto, GENESIS.SERVER_RELATIONSHIP);
        assertFalse(GENESIS.NeedsRestart());
        // nothing stored: the server's licence check applies
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
    }

    @Test
    public void dialogWrapsLayoutWithTitleAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GenesisDialog dlg = new GenesisDialog(new ContextThemeWrapper(activity, R.style.AppTheme), Gravity.CENTER);
        dlg.setContentView(R.layout.dialog_query);
        // title and btnClose are found on the dialog although dialog_query is only the content,
        // showing that setContentView wraps the layout in a frame that supplies them.
        TextView title = dlg.findViewById(R.id.title);
        ImageButton btnClose = dlg.findViewById(R.id.btnClose);
        assertNotNull(title);
        assertNotNull(dlg.findViewById(R.id.btnYes));
        dlg.show();
        assertTrue(dlg.isShowing());
        // Clicking the frame's close button must dismiss the dialog without any other call.
        btnClose.performClick();
        assertFalse(dlg.isShowing());

        // a layout holding its own btnClose keeps it, and the frame still gives the title
        dlg.setContentView(R.layout.dialog_genchat_reg);
        // The frame's close control is an ImageButton, which is not a Button, so a Button here
        // shows the layout's own btnClose was kept.
        assertTrue(dlg.findViewById(R.id.btnClose) instanceof Button);
        assertNotNull(dlg.findViewById(R.id.title));
    }

    @Test
    public void aNewerStoreVersionWithFewerPartsIsOffered() throws Exception {
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        activity.Binding(false);
        ServerConnection connection = GENESIS.connection;
        String installed = GENESIS.APP_VERSION;
        // The stub answers CheckVersion with "0" under key 0 and the store version under key 2, so
        // no server is contacted.
        GENESIS.connection = new ServerConnection() {
            @Override
            public SparseArray<String> CheckVersion(hubDB Database, String AppID) {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "0");
                result.put(2, "2.1"); // the store's version
                return result;
            }
        };
        // Installed 1.0.5 has three parts and the store's 2.1 has two; the dialog must still
        // appear, so a version with fewer parts must not be read as older.
        GENESIS.APP_VERSION = "1.0.5";
        try {
            GENESIS.CheckUpdates(true, activity, new hubDB(activity), "TILTEST");
            // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper
            // each round so posted work can show the dialog; the loop ends once btnIgnore is
            // found.
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().findViewById(R.id.btnIgnore) == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnIgnore)); // the new-version dialog
        } finally {
            // Puts back the static connection and version so later tests in the same run see the
            // originals.
            GENESIS.connection = connection;
            GENESIS.APP_VERSION = installed;
        }
    }
}
