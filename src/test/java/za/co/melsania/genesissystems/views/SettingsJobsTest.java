/*
 * Robolectric tests for settings and administration reached from the dashboard. They cover the
 * administrator gate, each tile's page, the overflow menu's screens, unlink, the update check,
 * live chat and an MQTT broadcast. setUp resets the app, registers and signs in before each test.
 * Most tests go through openTile, which grants UTL 1, starts SettingsActivity and presses a tile;
 * they then fill the page's fields, press its OK button and read the stored value back with saved.
 * Dialogs are found through Robolectric's list of shown dialogs by shown and shownMessage, and
 * current returns the navigation host's primary fragment.
 */
package za.co.melsania.genesissystems.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.melsania.standalonetill.TillFixture.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysPrintTemplate;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.views.ui.SettingsDashFragment;
import za.co.melsania.genesissystems.views.ui.generalsettings.GeneralSettingsFragment;
import za.co.melsania.genesissystems.services.MqttForegroundService;
import za.co.melsania.genesissystems.services.MqttServiceHelper;
import za.co.melsania.standalonetill.MainActivity;
import za.co.melsania.standalonetill.TillFixture;
import za.co.melsania.standin.ShopServerStandIn;

/** Settings and administration, reached from the dashboard menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset, registered and signed-in till.
        TillFixture.setUp();
        register();
        signIn();
    }

    @Test
    public void settingsAsksACashierForAnAdministratorThenShowsTheDashboard() {
        hubDB myDB = new hubDB(ctx);
        // An administrator user in group ADM with the password the test types into the gate later.
        SysUser sup = new SysUser();
        sup.USERCODE = "SUP";
        sup.USERPSWD = "9876";
        sup.USERGROUP = "ADM";
        sup.STATUS = "A";
        sup.DEFCO = "01";
        sup.DEFBRANCH = "B1";
        myDB.updateSysUser(sup);
        for (String[] r : new String[][]{{"APP", "2"}, {"UTL", "22"}}) { // the administrator's own rights
            SysAccess a = new SysAccess();
            a.CO = "01";
            a.Branch = "B1";
            a.USERCODE = "SUP";
            a.USERGROUP = "ADM";
            a.MODCODE = r[0];
            a.AccessNO = Integer.parseInt(r[1]);
            a.AccessValue = "Y";
            // SUP gets UTL 22 and APP 2, which the last two assertions tie to the General and
            // Warehouse tiles.
            myDB.updateSysUserAccess(a, true);
        }
        myDB.close();

        // Back on the gate leaves Settings
        SettingsActivity refused = start();
        // The gate is the dialog holding R.id.txtCode; it shows while nobody with settings rights
        // is signed in.
        waitFor(() -> shown(R.id.txtCode) != null);
        shown(R.id.txtCode).onBackPressed();
        waitFor(refused::isFinishing);
        assertTrue(refused.isFinishing());

        // A second, fresh Settings activity, since the first one has finished.
        SettingsActivity settings = start();
        waitFor(() -> shown(R.id.txtCode) != null);
        Dialog signIn = shown(R.id.txtCode);
        // The drawer's General item stays hidden until an administrator signs in.
        assertFalse(settings.navigationView.getMenu().findItem(R.id.nav_general).isVisible());
        ((TextView) signIn.findViewById(R.id.txtCode)).setText("sup");
        ((TextView) signIn.findViewById(R.id.txtPassword)).setText("9876");
        // The code was typed in lower case, yet CURRENT_SYSUSER reads "SUP" once signed in.
        signIn.findViewById(R.id.button).performClick();
        waitFor(() -> settings.navigationView.getMenu().findItem(R.id.nav_general).isVisible());

        assertTrue(current(settings) instanceof SettingsDashFragment);
        assertEquals("SUP", GENESIS.CURRENT_SYSUSER);
        assertTrue(settings.navigationView.getMenu().findItem(R.id.nav_general).isVisible());
        assertFalse(settings.navigationView.getMenu().findItem(R.id.nav_profiles).isVisible()); // as on the dashboard: system users only
        View dash = current(settings).requireView();
        waitFor(() -> dash.findViewById(R.id.btnGeneral).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.btnGeneral).getVisibility()); // SUP's UTL 22
        assertEquals(View.VISIBLE, dash.findViewById(R.id.btnWarehouse).getVisibility()); // SUP's APP 2
    }

    @Test
    public void settingsOpensWithNoUncaughtErrorAndItsDrawerOpensAPage() {
        // The main thread's handler is swapped to collect anything thrown while Settings opens,
        // and the old one is restored in finally.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        main.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // With tile 0, openTile returns the dashboard's own view, whose context is the
            // SettingsActivity.
            SettingsActivity settings = (SettingsActivity) openTile(0).getContext();
            // Acts as a tap on the drawer's General item.
            settings.navigationView.getMenu().performIdentifierAction(R.id.nav_general, 0);
            waitFor(() -> current(settings) instanceof GeneralSettingsFragment);

            assertTrue(current(settings) instanceof GeneralSettingsFragment);
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        // The list is used as the failure message, so any caught errors show in the report.
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void generalSettingsSaveTheMqttBrokerAndQueueItsUpload() {
        View page = openTile(R.id.btnGeneral);
        ((TextView) page.findViewById(R.id.edtMQTTHOST)).setText("127.0.0.1");
        ((TextView) page.findViewById(R.id.edtMQTTPort)).setText("1883");
        page.findViewById(R.id.btnOk_MQTT).performClick();

        // Parameters 200 and 201 hold the host and port typed into the MQTT fields.
        assertEquals("127.0.0.1", saved(200));
        assertEquals("1883", saved(201));
        // The in-memory GENESIS.SYSTEM_SETTINGS is updated as well as the database.
        assertEquals("127.0.0.1", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 200));
        hubDB myDB = new hubDB(ctx);
        // Saving also queues an APP_PARAM trigger to upload the change.
        assertTrue(myDB.getAppTriggers_SortByNew("").stream().anyMatch(t -> t.TASK.equals("APP_PARAM")));
        myDB.close();
    }

    @Test
    public void generalSettingsResetRestoresTheCardDeviceTimeout() {
        hubDB myDB = new hubDB(ctx);
        // A value is stored first so the reset has something to clear; after the reset it reads as
        // "".
        myDB.updateAppParam("SYS", "SYS", 726, "90");
        myDB.close();
        resetAsRoot(R.id.btnGeneral);

        assertEquals("", saved(726));
    }

    @Test
    public void uiSettingsSaveTheCustomerDisplaySize() {
        View page = openTile(R.id.btnUISet);
        ((TextView) page.findViewById(R.id.edtLCDwidth)).setText("20");
        page.findViewById(R.id.btnOk_Device).performClick();

        assertEquals("20", saved(912));
    }

    @Test
    public void uiSettingsSaveTheChosenEndOfDayTime() {
        // The till is opened and the dashboard built so that the end-of-day work gets queued; its
        // first run is at 23:00.
        till("O");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> nextEndOfDay().equals("23:00"));
        View page = openTile(R.id.btnUISet);
        ((Spinner) page.findViewById(R.id.spEOD)).setSelection(21);
        page.findViewById(R.id.btnOk_Device).performClick();

        assertEquals("21:00", saved(934));
        // the dashboard opens again: the next end of day is at the chosen time
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> nextEndOfDay().equals("21:00"));
        assertEquals("21:00", nextEndOfDay());
    }

    @Test
    public void uiSettingsResetRestoresTheMapTile() {
        hubDB myDB = new hubDB(ctx);
        // Stored as "N" first; the reset sets it to "Y".
        myDB.updateAppParam("SYS", "SYS", 954, "N");
        myDB.close();
        resetAsRoot(R.id.btnUISet);

        assertEquals("Y", saved(954));
    }

    @Test
    public void uiSettingsPermissionsQueueTheOrdersTileUpload() {
        hubDB myDB = new hubDB(ctx);
        // APP 3 must be granted before openTile so the permission switches are usable.
        access(myDB, "APP", 3, "Y"); // may set the app permissions
        myDB.close();
        View page = openTile(R.id.btnUISet);
        ((Switch) page.findViewById(R.id.swtAllowOrder)).setChecked(false);
        page.findViewById(R.id.btnOkParam).performClick();

        assertEquals("N", saved(935));
        myDB = new hubDB(ctx);
        // The upload trigger carries the parameter number "935" in PARAM_1.
        assertTrue(myDB.getAppTriggers_SortByNew("").stream().anyMatch(t -> t.TASK.equals("APP_PARAM") && t.PARAM_1.equals("935")));
        myDB.close();
    }

    @Test
    public void printerSettingsSaveTheSlipHeader() {
        View page = openTile(R.id.btnPrinters);
        ((TextView) page.findViewById(R.id.edtSLIPHeaderText)).setText("Corner Shop");
        page.findViewById(R.id.btnOkPrinterParam).performClick();

        assertEquals("Corner Shop", saved(302));
    }

    @Test
    public void scannerSettingsSaveTheCaption() {
        View page = openTile(R.id.btnScanner);
        ((TextView) page.findViewById(R.id.edtScannerCaption)).setText("Scan a barcode");
        page.findViewById(R.id.btnOk_Scanner).performClick();

        assertEquals("Scan a barcode", saved(24));
    }

    @Test
    public void scannerSettingsResetLeavesParamsOffTheScreen() {
        hubDB myDB = new hubDB(ctx);
        // Parameter 29 keeps "KEEP" through the scanner page's reset.
        myDB.updateAppParam("SYS", "SYS", 29, "KEEP");
        myDB.close();
        resetAsRoot(R.id.btnScanner);

        assertEquals("KEEP", saved(29));
    }

    @Test
    public void cameraSettingsSaveTheImageSize() {
        View page = openTile(R.id.btnCamera);
        ((TextView) page.findViewById(R.id.edtImageWidth)).setText("640");
        page.findViewById(R.id.btnOkImageParam).performClick();

        assertEquals("640", saved(54));
        // Both the stored value and the in-memory copy must read 640.
        assertEquals("640", Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 54));
    }

    @Test
    public void scaleSettingsSaveTheTare() {
        View page = openTile(R.id.btnScale);
        ((TextView) page.findViewById(R.id.edtScaleTare)).setText("0.25");
        page.findViewById(R.id.btnOkScaleSet).performClick();

        assertEquals("0.25", saved(76));
    }

    @Test
    public void templatesSaveANewLabelTemplate() {
        View page = openTile(R.id.btnTemplates);
        // btnAdd opens a choice dialog; btnManual in it opens the editor, found by its
        // R.id.txtBody.
        page.findViewById(R.id.btnAdd).performClick();
        shown(R.id.btnManual).findViewById(R.id.btnManual).performClick();
        Dialog edit = shown(R.id.txtBody);
        ((TextView) edit.findViewById(R.id.txtCode)).setText("SHELF");
        ((TextView) edit.findViewById(R.id.txtBody)).setText("^XA^FDName^FS^XZ");
        edit.findViewById(R.id.button).performClick();

        hubDB myDB = new hubDB(ctx);
        assertEquals("^XA^FDName^FS^XZ", myDB.getSysPrintTemplate("SHELF").BODY);
        myDB.close();
        // Saving closes the editor.
        assertFalse(edit.isShowing());
    }

    @Test
    public void templatesEditSavesTheChangedBody() {
        hubDB myDB = new hubDB(ctx);
        SysPrintTemplate shelf = new SysPrintTemplate("SHELF");
        shelf.TYPE = "LABEL";
        shelf.BODY = "^XA^XZ";
        // Stored before the page opens, so the list shows it at position 0.
        myDB.updateSysPrintTemplate(shelf);
        View page = openTile(R.id.btnTemplates);
        RecyclerView list = page.findViewById(R.id.lstEvents);
        // Rows are bound after layout, so the test waits for the first holder before pressing its
        // Edit button.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEdit).performClick();
        Dialog edit = shown(R.id.txtBody);
        ((TextView) edit.findViewById(R.id.txtBody)).setText("^XA^FDPrice^FS^XZ");
        edit.findViewById(R.id.button).performClick();

        assertEquals("^XA^FDPrice^FS^XZ", myDB.getSysPrintTemplate("SHELF").BODY);
        myDB.close();
    }

    @Test
    public void triggersResetFailedUploadsAndRemoveSentOnes() {
        hubDB myDB = new hubDB(ctx);
        // One trigger with status "2" and one with "9"; after the two menu actions only one
        // trigger is left, with status "0".
        failed(myDB, "2");
        failed(myDB, "9");
        View page = openTile(R.id.btnTriggers);
        page.findViewById(R.id.btnMenu).performClick();
        // The menu's first action, followed below by its sixth.
        shown(R.id.btn1).findViewById(R.id.btn1).performClick();
        page.findViewById(R.id.btnMenu).performClick();
        shown(R.id.btn6).findViewById(R.id.btn6).performClick();

        List<AppTrigger> left = myDB.getAppTriggers_SortByNew("");
        myDB.close();
        assertEquals(1, left.size());
        assertEquals("0", left.get(0).STATUS);
    }

    @Test
    public void profilesDeleteTheChosenProfile() {
        View page = openTile(R.id.btnProfiles);
        RecyclerView list = page.findViewById(R.id.lstEvents);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Position 0 is the profile that register created, and the only one there.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();

        hubDB myDB = new hubDB(ctx);
        assertTrue(myDB.getAppProfiles(appId).isEmpty());
        myDB.close();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tillMastersOfferCloseOnlyOnOpenTillsAfterScrolling() {
        hubDB myDB = new hubDB(ctx);
        // UTL 14 lets the tills page open; POS 26 allows closing a till.
        access(myDB, "UTL", 14, "Y");
        access(myDB, "POS", 26, "Y"); // may close a till
        for (int n = 1; n <= 10; n++) {
            // "%02d" with Locale.US gives codes T01 to T10; tills 1 to 5 are open and 6 to 10 are
            // closed.
            POSTillMaster till = new POSTillMaster("01", "B1", String.format(Locale.US, "T%02d", n), "Till " + n);
            till.STATUS = n <= 5 ? "O" : "C";
            myDB.updatePOSTillMaster(till);
        }
        myDB.close();
        View page = openTile(R.id.btnTills);
        RecyclerView list = page.findViewById(R.id.lstEvents);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        // Rows of the open tills scroll away and come back as the closed ones
        for (int i = 0; i < 40 && list.findViewHolderForAdapterPosition(9) == null; i++) {
            // Scrolls 100 pixels at a time, at most 40 times, idling the looper after each so that
            // layout binds the new rows.
            list.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.findViewHolderForAdapterPosition(9));
        // Positions 5 to 9 hold the closed tills; rows reused from open tills must have hidden the
        // close button, and rows that are not bound are skipped.
        for (int p = 5; p < 10; p++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            if (row != null) assertEquals("row " + p, View.GONE, row.itemView.findViewById(R.id.btn2).getVisibility());
        }
    }

    @Test
    public void unlinkClearsTheDeviceAndSendsTheCallerBackToSetup() {
        SettingsActivity settings = (SettingsActivity) openTile(0).getContext();
        View dash = current(settings).requireView();
        dash.findViewById(R.id.subUnlink).performClick();
        // Confirms the unlink prompt.
        shown(R.id.btnYes).findViewById(R.id.btnYes).performClick();
        waitFor(settings::isFinishing);

        // The caller receives "XX" as the Status result.
        assertEquals("XX", shadowOf(settings).getResultIntent().getStringExtra("Status"));
        hubDB myDB = new hubDB(ctx);
        assertTrue(myDB.getAppProfiles(appId).isEmpty());
        // The newest trigger queued is TILLREG.
        assertEquals("TILLREG", myDB.getAppTriggers_SortByNew("").get(0).TASK);
        myDB.close();
    }

    @Test
    public void notificationsFromTheMenuAreListedAndMarkedSeen() {
        hubDB myDB = new hubDB(ctx);
        myDB.createAppNotifications("Stock", "Low stock", "Bread is low", "", "");
        // fromMenu returns the intent that the menu started; the activity is then built by hand
        // from it.
        Intent in = fromMenu(R.id.btnNotifications);
        assertEquals(NotificationListActivity.class.getName(), in.getComponent().getClassName());
        NotificationListActivity inbox = Robolectric.buildActivity(NotificationListActivity.class, in).setup().get();
        RecyclerView list = inbox.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getItemCount());
        // Once the list has shown, no notification with "N" is found.
        assertTrue(myDB.searchAppNotifications("N", "", 1, 10).isEmpty());
        myDB.close();
    }

    @Test
    public void logFileFromTheMenuListsTheLogs() {
        hubDB myDB = new hubDB(ctx);
        // One log row, so the list must show exactly one.
        myDB.createAppLogs("E-0006", "Sync", "Upload failed", "timeout", "", "");
        myDB.close();
        Intent in = fromMenu(R.id.btnLogFile);
        assertEquals(LogFileActivity.class.getName(), in.getComponent().getClassName());
        LogFileActivity logs = Robolectric.buildActivity(LogFileActivity.class, in).setup().get();
        RecyclerView list = logs.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * The slip preview needs native graphics, because it measures and draws text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the slip preview measures and draws text
    public void printJobsFromTheMenuPreviewAStoredSlip() {
        hubDB myDB = new hubDB(ctx);
        MyPrintJob job = new MyPrintJob();
        job.PRINT_BODY = "Corner Shop\nTOTAL 10.00\n";
        myDB.updatePrintJob(job);
        myDB.close();
        Intent in = fromMenu(R.id.btnPrintJobs);
        assertEquals(PrintJobsActivity.class.getName(), in.getComponent().getClassName());
        PrintJobsActivity jobs = Robolectric.buildActivity(PrintJobsActivity.class, in).setup().get();
        RecyclerView list = jobs.findViewById(R.id.lstEvents);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the row opens the preview dialog holding R.id.imgPreview.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shown(R.id.imgPreview) != null);

        assertNotNull(shown(R.id.imgPreview));
    }

    @Test
    public void tenderTypesRemoveATenderAndQueueItsRemoval() {
        hubDB myDB = new hubDB(ctx);
        SysTender card = new SysTender("01", "CARD");
        card.TENDERDESC = "Card";
        card.GLACNO = "8400";
        myDB.updateSysTender(card);
        View page = openTile(R.id.btnTenderTypes);
        RecyclerView list = page.findViewById(R.id.lstEvents);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        // the removal is queued after the delete
        waitFor(() -> !myDB.getAppTriggers_SortByNew("").isEmpty());

        assertTrue(myDB.getSysTenders("01").isEmpty());
        AppTrigger removal = myDB.getAppTriggers_SortByNew("").get(0);
        myDB.close();
        // TASK and TASK_ACTION are joined to check both at once; DOCNO carries the tender code.
        assertEquals("TENDERTYPE/REMOVE", removal.TASK + "/" + removal.TASK_ACTION);
        assertEquals("CARD", removal.DOCNO);
    }

    @Test
    public void tenderTypesSaveANewCardTenderWithItsForm() {
        View page = openTile(R.id.btnTenderTypes);
        page.findViewById(R.id.btnMenu).performClick();
        shown(R.id.btn1).findViewById(R.id.btn1).performClick();
        Dialog edit = shown(R.id.spForm);
        ((Spinner) edit.findViewById(R.id.spCode)).setSelection(2);
        waitFor(() -> edit.findViewById(R.id.spForm).isEnabled());
        ((Spinner) edit.findViewById(R.id.spForm)).setSelection(1);
        edit.findViewById(R.id.button).performClick();
        hubDB myDB = new hubDB(ctx);
        waitFor(() -> !myDB.getSysTenders("01").isEmpty());

        SysTender card = myDB.getSysTenders("01").get(0);
        myDB.close();
        assertEquals("CR/CR", card.TENDERTYPE + "/" + card.TenderForm);
    }

    @Test
    public void tenderTypesEditKeepsTheStoredDescription() {
        hubDB myDB = new hubDB(ctx);
        SysTender card = new SysTender("01", "CARD");
        card.TENDERDESC = "Visa and Mastercard";
        card.TENDERTYPE = "CR";
        card.TenderForm = "CR";
        myDB.updateSysTender(card);
        View page = openTile(R.id.btnTenderTypes);
        RecyclerView list = page.findViewById(R.id.lstEvents);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEdit).performClick();
        Dialog edit = shown(R.id.spForm);
        waitFor(() -> edit.findViewById(R.id.spForm).isEnabled()); // the stored type is selected
        edit.findViewById(R.id.button).performClick();
        // The upload trigger appears once the save has finished, so the stored description is read
        // only after it.
        waitFor(() -> !myDB.getAppTriggers_SortByNew("").isEmpty());

        String desc = myDB.getSysTenders("01").get(0).TENDERDESC;
        myDB.close();
        assertEquals("Visa and Mastercard", desc);
    }

    @Test
    public void codeMastersListTheStoredCodesAndAddANewOne() {
        hubDB myDB = new hubDB(ctx);
        // One POSCPC code is stored, so the list starts with exactly one row.
        SysCodeMaster fuel = new SysCodeMaster("01", "POSCPC", "FUEL");
        fuel.DESCRIPTION = "Fuel";
        myDB.updateSysCodeMaster(fuel);
        View page = openTile(R.id.btnCodes);
        RecyclerView list = page.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        page.findViewById(R.id.btnMenu).performClick();
        shown(R.id.btn1).findViewById(R.id.btn1).performClick();
        // The editor is the dialog that holds R.id.txtUserFld1.
        Dialog edit = shown(R.id.txtUserFld1);
        ((TextView) edit.findViewById(R.id.txtCode)).setText("TAXI");
        ((TextView) edit.findViewById(R.id.txtDesc)).setText("Taxi fare");
        edit.findViewById(R.id.button).performClick();
        // The new code joins the stored one under POSCPC, making two.
        waitFor(() -> myDB.getSysCodeMasters("01", "POSCPC").size() == 2);

        assertEquals(2, myDB.getSysCodeMasters("01", "POSCPC").size());
        myDB.close();
    }

    @Test
    public void transactionTypesOpenUnderTheirTitle() {
        View page = openTile(R.id.btnTransactionType);

        // The page's header shows the title of the tile.
        assertEquals("Transaction Types", ((TextView) page.findViewById(R.id.txtHeader)).getText().toString());
    }

    @Test
    public void whatsNewFromTheMenuListsTheAppNotes() {
        hubDB myDB = new hubDB(ctx);
        AppNote note = new AppNote();
        note.APPID = appId;
        note.VERSION = "2.1";
        note.LINENO = 1;
        note.NOTES = "Faster till close";
        // One note for this app id, so the list must show one row.
        myDB.updateAppNote(note, true);
        myDB.close();
        Intent in = fromMenu(R.id.btnWhatsNew);
        assertEquals(AppNotesActivity.class.getName(), in.getComponent().getClassName());
        AppNotesActivity notes = Robolectric.buildActivity(AppNotesActivity.class, in).setup().get();
        RecyclerView list = notes.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutFromTheMenuOpensLiveChat() {
        Intent in = fromMenu(R.id.btnAbout);
        assertEquals(AboutActivity.class.getName(), in.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, in).setup().get();
        about.findViewById(R.id.btnLiveChats).performClick();

        // The About screen's live-chat button starts LiveChatActivity.
        assertEquals(LiveChatActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckFromTheMenuShowsTheServersLicenceRefusal() throws Exception {
        // A server of its own on a free port, stopped in finally with the property cleared.
        ShopServerStandIn server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
        System.setProperty("genesis.cloud.url", "http://127.0.0.1:" + server.port());
        try {
            fromMenu(R.id.btnUpdate);
            // Polls shownMessage until a dialog shows the refusal text.
            waitFor(() -> shownMessage().contains("Licence"));

            assertTrue(shownMessage(), shownMessage().contains("Licence refused"));
        } finally {
            System.clearProperty("genesis.cloud.url");
            server.stop();
        }
    }

    @Test
    public void poleDisplaySettingsSaveTheChosenDisplayType() {
        hubDB myDB = new hubDB(ctx);
        AppParam types = myDB.getAppParam("SYS", "SYS", 90);
        // Each entry is "CODE - Label", separated by ";"; position 1 is "SERIAL - Serial", and
        // only the code "SERIAL" is stored.
        types.FieldDetails = "NONE - None;SERIAL - Serial;USB - USB";
        myDB.updateAppParam(types);
        myDB.close();
        View page = openTile(R.id.btnPoleDisplay);
        ((Spinner) page.findViewById(R.id.spPoleTypes)).setSelection(1);
        page.findViewById(R.id.btnOkPoleParam).performClick();
        // The save may land after the click returns, so the test waits for the stored value.
        waitFor(() -> saved(90).equals("SERIAL"));

        assertEquals("SERIAL", saved(90));
    }

    @Test
    public void poleDisplayResetRestoresThePoleSettingsOnly() {
        hubDB myDB = new hubDB(ctx);
        // The tare in 76 must survive the reset, while 90 is cleared to "".
        myDB.updateAppParam("SYS", "SYS", 76, "0.25"); // the scale's tare
        myDB.updateAppParam("SYS", "SYS", 90, "SERIAL");
        myDB.close();
        View page = openTile(R.id.btnPoleDisplay);
        page.findViewById(R.id.btnReset).performClick();

        assertEquals("0.25", saved(76));
        assertEquals("", saved(90));
    }

    @Test
    public void usersImportWithNoServerKeepsTheLocalUsersAndSaysSo() {
        View page = openTile(R.id.btnUsers);
        page.findViewById(R.id.btnMenu).performClick();
        // The menu's second action is the import; with no server set up it ends with a "Users: "
        // message.
        shown(R.id.btn2).findViewById(R.id.btn2).performClick();
        waitFor(() -> shownMessage().contains("Users: "));

        hubDB myDB = new hubDB(ctx);
        SysUser anna = myDB.getSysUser("01", "B1", "ANNA");
        // ANNA's TIL access 2 still reads "Y" after the import.
        String tillAccess = Utils.Number_Map_String(myDB.getSysUserAccess("01", "B1", "ANNA", "TIL"), 2);
        myDB.close();
        assertNotNull(anna);
        assertEquals("Y", tillAccess);
        assertTrue(shownMessage(), shownMessage().contains("Users: "));
    }

    @Test
    public void liveChatSendsTheRegistrationToTheServerAndShowsItsRefusal() throws Exception {
        ShopServerStandIn server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
        System.setProperty("genesis.cloud.url", "http://127.0.0.1:" + server.port());
        try {
            // GENESIS is set up again before the activity so that it reads the app id and the
            // cloud URL set just above.
            GENESIS.ini(ctx, appId, "TIL");
            LiveChatActivity chat = Robolectric.buildActivity(LiveChatActivity.class).setup().get();
            // The registration dialog is the one holding R.id.txtCell.
            waitFor(() -> shown(R.id.txtCell) != null);
            Dialog reg = shown(R.id.txtCell);
            ((TextView) reg.findViewById(R.id.txtCell)).setText("0821234567");
            ((TextView) reg.findViewById(R.id.txtName)).setText("Anna");
            reg.findViewById(R.id.button).performClick();
            waitFor(() -> shownMessage().contains("Licence"));

            assertTrue(shownMessage(), shownMessage().contains("Licence refused"));
            // No chat ticket is kept in the local session after the refusal.
            assertEquals("", new LOCAL_SESSION(chat).GENCHAT_TICKET);
        } finally {
            System.clearProperty("genesis.cloud.url");
            server.stop();
        }
    }

    @Test
    public void broadcastMessageFromTheTillMenuReachesTheShopTopic() throws Exception {
        int port;
        // A ServerSocket on port 0 finds a free port and is closed at once, so the broker can bind
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Needs a mosquitto executable on the PATH; the process is destroyed in finally.
        Process broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            hubDB myDB = new hubDB(ctx);
            AppProfile profile = myDB.getAppProfiles(appId).get(0);
            profile.S2SCODE = "SHOP1";
            myDB.updateAppProfile(profile);
            myDB.updateAppParam("SYS", "SYS", 200, "127.0.0.1");
            myDB.updateAppParam("SYS", "SYS", 201, String.valueOf(port));
            myDB.updateAppParam("SYS", "SYS", 205, "Y");
            myDB.close();
            till("O");
            MqttClient shop = new MqttClient("tcp://127.0.0.1:" + port, "head-office", new MemoryPersistence());
            // Tries to connect up to 50 times, 200 ms apart (about 10 s), while the broker starts.
            for (int i = 0; i < 50 && !shop.isConnected(); i++) {
                try { shop.connect(); } catch (Exception notYet) { Thread.sleep(200); }
            }
            AtomicReference<String> got = new AtomicReference<>("");
            // Subscribed before anything is sent, so the broadcast is not missed.
            shop.subscribe("SHOP1", (topic, m) -> got.set(new String(m.getPayload(), StandardCharsets.UTF_8)));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            MqttForegroundService service = Robolectric.buildService(MqttForegroundService.class,
                    new Intent().putExtra("topic", "SHOP1")).create().startCommand(0, 1).get();
            // Waits for the service's own broker connection before the helper is wired to it.
            waitFor(service::isConnected);
            GENESIS.mqttServiceHelper = new MqttServiceHelper(ctx, null);
            // The helper is given the running service directly, so the menu's broadcast goes
            // through it.
            GENESIS.mqttServiceHelper.myService = service;

            main.findViewById(R.id.btnMenu).performClick();
            shown(R.id.btnBroadcastMessage).findViewById(R.id.btnBroadcastMessage).performClick();
            Dialog message = shown(R.id.txtMessage);
            ((TextView) message.findViewById(R.id.txtMessage)).setText("Bread has arrived");
            message.findViewById(R.id.button).performClick();
            waitFor(() -> !got.get().isEmpty());

            // The payload is JSON with the typed text under MESSAGE.
            assertTrue(got.get(), got.get().contains("\"MESSAGE\":\"Bread has arrived\""));
            shop.disconnect();
            service.onDestroy();
        } finally {
            // Cleared so that later tests do not find a helper bound to a destroyed service.
            GENESIS.mqttServiceHelper = null;
            broker.destroy();
        }
    }

    /**
     * Relies on getAppTriggers_SortByNew putting the newest trigger first, so get(0) is the one
     * just created; its STATUS is then written again through updateAppTrigger.
     */
    private static void failed(hubDB myDB, String status) {
        myDB.createAppTrigger("01", "B1", "DOC", "UPLOAD", "INV", status);
        AppTrigger t = myDB.getAppTriggers_SortByNew("").get(0);
        t.STATUS = status;
        myDB.updateAppTrigger(t);
    }

    /** The intent that the dashboard's overflow menu starts for the given button. */
    private Intent fromMenu(int buttonId) {
        // Runs the whole path: grants UTL 1, starts Settings and returns the intent of the next
        // activity started from it.
        SettingsActivity settings = (SettingsActivity) openTile(0).getContext();
        current(settings).requireView().findViewById(R.id.btnMenu).performClick();
        shown(buttonId).findViewById(buttonId).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Signs in as ROOT, to whom the reset is offered (system users only), and presses Reset on the tile's page. */
    private void resetAsRoot(int tileId) {
        // Written before openTile starts Settings; the button must be visible before it is
        // pressed, so a hidden one fails here.
        signInAs("ROOT");
        View page = openTile(tileId);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnReset).getVisibility());
        page.findViewById(R.id.btnReset).performClick();
    }

    /** The dashboard of an administrator (UTL 1), with the tile pressed (0: none) and its page shown. */
    private View openTile(int tileId) {
        hubDB myDB = new hubDB(ctx);
        // UTL 1 is granted on every call, before Settings starts.
        access(myDB, "UTL", 1, "Y");
        myDB.close();
        SettingsActivity settings = start();
        // Waits for the dashboard fragment and its view, since navigation sets them up after setup
        // returns.
        waitFor(() -> current(settings) instanceof SettingsDashFragment && current(settings).getView() != null);
        Fragment dash = current(settings);
        if (tileId == 0) return dash.requireView();
        dash.requireView().findViewById(tileId).performClick();
        // The primary fragment must change from the dashboard and have a view before the page is
        // returned.
        waitFor(() -> current(settings) != dash && current(settings).getView() != null);
        return current(settings).requireView();
    }

    /** The time of day ("HH:mm") that WorkManager next runs the end-of-day work at. */
    private static String nextEndOfDay() {
        try {
            WorkManagerImpl work = WorkManagerImpl.getInstance(ctx);
            List<WorkInfo> eod = work.getWorkInfosForUniqueWork("EOD_GENESIS-SYSTEMS-" + appId).get();
            if (eod.isEmpty()) return "";
            String id = eod.get(0).getId().toString();
            // WorkManager's database is not read on the main thread
            long next = CompletableFuture.supplyAsync(() -> work.getWorkDatabase().workSpecDao().getWorkSpec(id).calculateNextRunTime()).get();
            // calculateNextRunTime is in epoch milliseconds and is formatted in the JVM's default
            // time zone.
            return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(next));
        } catch (Exception e) {
            return "";
        }
    }

    /** The session sign-in leaves for another user code. */
    private static void signInAs(String userCode) {
        // commit() writes synchronously, so the value is stored before anything reads it.
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("USERCODE", userCode).commit();
    }

    private static String saved(int num) {
        hubDB myDB = new hubDB(ctx);
        try {
            // Reads the stored text of parameter num, with the database closed in finally.
            return myDB.getAppParam("SYS", "SYS", num).ParamValue;
        } finally {
            myDB.close();
        }
    }

    private SettingsActivity start() {
        // Cleared so the gate does not reuse a user code from earlier in the test.
        GENESIS.CURRENT_USERCODE = "";
        GENESIS.ini(ctx, appId, "TIL");
        // Both extras are passed as true on every start.
        Intent in = new Intent(ctx, SettingsActivity.class).putExtra("SHOW_RESET", true).putExtra("FULL_SETTINGS", true);
        return Robolectric.buildActivity(SettingsActivity.class, in).setup().get();
    }

    private static String shownMessage() {
        // Joins the R.id.message text of every dialog still showing; it is "" when none shows, so
        // contains checks can be polled.
        StringBuilder text = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.message) instanceof TextView) text.append(((TextView) d.findViewById(R.id.message)).getText());
        }
        return text.toString();
    }

    /** The dialog on screen that holds the given view. */
    private static Dialog shown(int viewId) {
        // Returns the first showing dialog that holds the view, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    private static Fragment current(SettingsActivity settings) {
        // The primary navigation fragment of the host's child manager is the page on screen; the
        // result is null if the host is missing.
        NavHostFragment host = (NavHostFragment) settings.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_settings);
        return host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
