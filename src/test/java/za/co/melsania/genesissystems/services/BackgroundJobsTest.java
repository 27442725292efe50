/*
 * Robolectric tests that drive each background job of the till: adverts on a second screen, the
 * network status, push messages, the start-up pull, the end-of-day mail, the device report, the
 * app download, the trigger stream and the reschedule on boot. One ShopServerStandIn is started
 * for the whole class and stopped after it, and TillFixture.setUp resets the app before each test.
 * Most tests register, sign in and open a till, then build MainActivity so that it queues its
 * WorkManager jobs. The test checks a job with queued and then runs the worker directly with
 * workerParams, polling with waitFor until the worker's asynchronous effects appear.
 */
package za.co.melsania.genesissystems.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.melsania.standalonetill.TillFixture.*;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.standalonetill.MainActivity;
import za.co.melsania.standalonetill.TillFixture;
import za.co.melsania.standalonetill.services.genFCMService;
import za.co.melsania.standin.ShopServerStandIn;

/** The background jobs: adverts, network status, push, start-up pull, end of day, downloads, boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Shared by every test in the class; onShopServer points the app's profile and cloud URL at
     * its port, and tests add rows to it with update.
     */
    static ShopServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, which onShopServer reads back through port().
        server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // onShopServer sets this property; clearing it here keeps later classes from resolving the
        // cloud URL to a server that is now stopped.
        System.clearProperty("genesis.cloud.url");
    }

    @Before
    public void setUp() throws Exception {
        TillFixture.setUp();
    }

    @Test
    public void advertWorkerPlaysTodaysAdvertOnTheSecondScreen() throws Exception {
        // The extra display must exist before the fixture is set up again on the next line,
        // otherwise the advert presentation has no screen to show on.
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        TillFixture.setUp(); // the advert service now finds the second screen
        register();
        signIn();
        till("O");
        hubDB myDB = new hubDB(ctx);
        // Written before MainActivity is built, so the dashboard reads the value when it starts
        // and decides what to queue.
        myDB.updateAppParam("SYS", "SYS", 951, "Y");
        // FROMDATE and TODATE must use the same GENESIS.dateFormat that the app compares with, so
        // the advert is current for today only.
        String today = GENESIS.dateFormat.format(new Date());
        // a downloaded (not live) image advert for today
        SQLiteDatabase core = SQLiteDatabase.openDatabase(ctx.getDatabasePath("core.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The three ? are bound in order to the drawable's absolute path, today and today; LIVE
        // 'N' with a LOCAL_PATH makes it a stored image rather than a URL stream.
        core.execSQL("INSERT INTO AdsDisplay(CO,BRANCH,ACCOUNT,TYPE,LIVE,URL,DESCRIPTION,LOCAL_PATH,TIMEOUT_SECONDS,FROMDATE,TODATE,LINENO)"
                + " VALUES ('01','B1','','IMAGE','N','','Bread special',?,5,?,?,1)",
                new Object[]{new File("src/main/res/drawable-xhdpi/add_50.png").getAbsolutePath(), today, today});
        // Both handles are closed before the activity opens the same databases.
        core.close();
        myDB.close();
        // setup() runs create, start and resume, and that is where the AdvertWorker unique work
        // gets queued.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> queued("AdvertWorker"));
        assertTrue(queued("AdvertWorker"));

        // The worker is run by hand instead of by WorkManager; it binds the advert service
        // asynchronously, so the wait below lasts until the presentation's image view holds a
        // drawable.
        new AdvertWorker(ctx, workerParams()).doWork();
        waitFor(() -> GENESIS.Adverts_Service != null && GENESIS.Adverts_Service.presentation != null
                && ((ImageView) GENESIS.Adverts_Service.presentation.findViewById(R.id.imgMain)).getDrawable() != null);
        assertTrue(GENESIS.isBoundAdverts);
        assertTrue(GENESIS.Adverts_Service.presentation.isShowing());
        assertNotNull(((ImageView) GENESIS.Adverts_Service.presentation.findViewById(R.id.imgMain)).getDrawable());
    }

    @Test
    public void networkCheckTurnsTheDashboardStatusRedWhenTheNetworkGoes() {
        register();
        signIn();
        till("O");
        hubDB myDB = new hubDB(ctx);
        // Set before the dashboard is built so MainActivity sees it on start.
        myDB.updateAppParam("SYS", "SYS", 70, "Y");
        myDB.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int red = ContextCompat.getColor(main, R.color.colorRed);
        // Index 2 of getCompoundDrawables is the right-hand drawable; once it is set, the first
        // status has been drawn, and its colour is checked not to be red so the later red is a
        // real change.
        waitFor(() -> main.vwNetworkStatus.getCompoundDrawables()[2] != null);
        assertNotEquals(red, main.vwNetworkStatus.getCurrentTextColor());

        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        // The shadow makes the network look gone: no default network is active and there is no
        // active network info.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        // startedService hands the service the very intent MainActivity started for it, extras
        // included; startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(NetworkCheckService.class, startedService(main, NetworkCheckService.class)).create().startCommand(0, 1);
        // Advances the main looper through 60 seconds of fake time so that checks the service
        // posted with a delay get to run.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor(() -> main.vwNetworkStatus.getCurrentTextColor() == red);
        assertEquals(red, main.vwNetworkStatus.getCurrentTextColor());
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheDashboard() {
        register();
        signIn();
        till("O");
        // create() gives a service object whose onMessageReceived can be called directly, without
        // a real push.
        genFCMService fcm = Robolectric.buildService(genFCMService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("till@fcm.googleapis.com").setMessageId("m1")
                .addData("title", "Order 12 ready").addData("message", "Collect at the counter")
                .addData("ACTION", "ORDERS").addData("TXTP", "SO").addData("DOCNO", "12").build());

        List<Notification> shown = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order 12 ready", shadowOf(shown.get(0)).getContentTitle().toString());
        // The channel id is the app id joined to the ACTION data value, "ORDERS" here.
        assertEquals(appId + "_ORDERS", shown.get(0).getChannelId());
        // The shadow of the PendingIntent returns the Intent it wraps, so the test can see which
        // activity a tap opens and with which extras.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra("DOCNO"));
    }

    @Test
    public void startUpWorkerPullsCurrentPromotionsFromTheShopServer() throws Exception {
        register();
        signIn();
        // The profile must point at the shop server before the promotion row is added and before
        // the worker runs.
        onShopServer();
        // The date range runs to 2099/12/31, so the promotion stays current whatever day the test
        // runs.
        server.update("INSERT INTO [STKCPRHDR]([CO],[BRANCH],[CPRNO],[DESCRIPTION],[FROMDATE],[TODATE],[STATUS])"
                + " VALUES ('01','B1','P7','Bread week','2026/01/01','2099/12/31','A')");
        till("O");
        // a sale from long ago; the shop server holds no stock movements to replace it
        stockDB STKDB = new stockDB(ctx);
        STKTxan sale = new STKTxan();
        sale.CO = "01";
        sale.BRANCH = "B1";
        sale.STOCKCODE = "BREAD";
        sale.LINKCODE = "BREAD";
        sale.TRANDATE = "2020/01/01";
        // A single local stock movement; the assertion on Total_STKTxan later shows that the pull
        // left it in place.
        STKDB.createSTKTxan(sale);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The unique work name is built from the app id, so it matches only this registered till.
        waitFor(() -> queued("STARTUP_GENESIS-SYSTEMS-" + appId));
        assertTrue(queued("STARTUP_GENESIS-SYSTEMS-" + appId));

        new StartUpWorker(ctx, workerParams()).doWork();
        // Waits both for the promotion to arrive and for API_LICENSE_SKIP to go back to "N", which
        // happens once the worker's run is over.
        waitFor(() -> STKDB.getSTKCPRHDR("01", "B1", "P7") != null && GENESIS.API_LICENSE_SKIP.equals("N"));
        assertEquals("Bread week", STKDB.getSTKCPRHDR("01", "B1", "P7").DESCRIPTION);
        assertEquals(1, STKDB.Total_STKTxan("01", "B1", "BREAD", "BREAD"));
        STKDB.close();
        // the worker skips the licence check for its own run only
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
    }

    @Test
    public void endOfDayQueuesTheReportMailWithTheDaysSheet() throws Exception {
        register();
        signIn();
        till("O");
        hubDB myDB = new hubDB(ctx);
        SysBranch branch = new SysBranch();
        branch.CO = "01";
        branch.Branch = "B1";
        branch.BRName = "Main Street";
        branch.BREmail = "owner@shop.test";
        // The branch's name and e-mail feed the mail's subject and recipient checked below.
        myDB.updateSysBranch(branch);
        // Company-level parameter 58 is set for company "01" with empty branch and till keys
        // before the dashboard starts.
        myDB.updateSysParameter("01", "", "", 58, "till");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> queued("EOD_GENESIS-SYSTEMS-" + appId));
        assertTrue(queued("EOD_GENESIS-SYSTEMS-" + appId));

        new EODWorker(ctx, workerParams()).doWork();
        String today = GENESIS.dateFormat.format(new Date());
        // Trigger status "0" filtered to today's date; exactly one such mail must be queued by the
        // worker.
        waitFor(() -> myDB.getMailTriggers("0", today).size() == 1);
        MailTrigger mail = myDB.getMailTriggers("0", today).get(0);
        assertEquals("owner@shop.test", mail.MAIL_TO);
        assertEquals("EOD Report: Main Street (" + today + ")", mail.MAIL_SUBJECT);
        // PARAM_2 holds the path of the workbook that the mail will attach.
        assertTrue(new File(mail.PARAM_2).length() > 0);
        // Apache POI reopens the file, which proves it is a readable workbook and not just
        // non-empty.
        try (XSSFWorkbook book = new XSSFWorkbook(Files.newInputStream(new File(mail.PARAM_2).toPath()))) {
            assertNotNull(book.getSheet("Best Selling Today"));
        }

        // no mail server is set up, so the mail pass fails and keeps the sheet for its next try
        new MailWorker(ctx, workerParams()).doWork();
        // After the mail pass no trigger with status "0" is left for today, yet the sheet file
        // must still exist.
        waitFor(() -> myDB.getMailTriggers("0", today).isEmpty());
        myDB.close();
        assertTrue(new File(mail.PARAM_2).exists());
    }

    @Test
    public void deviceReportForAnEarlierDayTotalsThatDay() throws Exception {
        register();
        signIn();
        // Exactly 24 hours back, so the report is for a day that is already over.
        Date yesterday = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        documentDB DOCDB = new documentDB(ctx);
        DOCHeader sale = new DOCHeader();
        sale.CO = "01";
        sale.BRANCH = "B1";
        sale.TXTP = "POSCSH";
        sale.DocNo = "7";
        sale.TranDate = GENESIS.dateFormat.format(yesterday);
        sale.TotalIncl = 50;
        DOCDB.createDOCHeader(sale, false);
        SysBranch branch = new SysBranch();
        branch.CO = "01";
        branch.Branch = "B1";
        File sheet = new File(ctx.getCacheDir(), "device.xlsx");
        // The last argument picks the day to report; the sheet is written to the cache directory
        // and read back below.
        ReportUtils.GenerateDevice_Report_Excel(DOCDB, new stockDB(ctx), new accountDB(ctx), sheet.getPath(), branch, yesterday);
        try (XSSFWorkbook book = new XSSFWorkbook(Files.newInputStream(sheet.toPath()))) {
            // Sales and Cash Sales on the Report sheet count yesterday's sale
            assertEquals(1, book.getSheet("Report").getRow(13).getCell(1).getNumericCellValue(), 0.001);
            assertEquals(50, book.getSheet("Report").getRow(15).getCell(1).getNumericCellValue(), 0.001);
        }
    }

    @Test
    public void appDownloadSavesThePackageAndOpensTheInstaller() throws Exception {
        byte[] apk = "PK package".getBytes(StandardCharsets.UTF_8);
        // A local HTTP server on a free port stands in for the download link.
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/TIL.apk", ex -> {
            // Passing the byte count sets Content-Length, so the download knows how many bytes to
            // expect.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        store.start();
        try {
            register();
            signIn();
            till("O");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the link the app store answers for the new version (its check is behind the licence)
            GENESIS.DownloadFile(true, main, true, "http://127.0.0.1:" + store.getAddress().getPort() + "/TIL.apk", "TIL.apk", main.update_apk);

            // Runs the DownloadService that DownloadFile asked MainActivity to start, using that
            // same intent.
            Robolectric.buildService(DownloadService.class, startedService(main, DownloadService.class)).create().startCommand(0, 1);
            // The installer intent is sent only once the file is fully written, so its arrival
            // marks the end of the download.
            waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The package is stored under GENESIS.TEMP_DIR with the name passed to DownloadFile,
            // byte for byte as served.
            assertArrayEquals(apk, Files.readAllBytes(new File(GENESIS.TEMP_DIR, "TIL.apk").toPath()));
            assertEquals("N", GENESIS.SYSTEM_SETTINGS.get(100));
        } finally {
            // In finally so the port is freed even when an assertion fails.
            store.stop(0);
        }
    }

    @Test
    public void triggerStreamIsClosedWhenTheServiceStartsAgainOrStops() throws Exception {
        // opened counts every connection the till makes; open counts only those still live.
        AtomicInteger opened = new AtomicInteger(), open = new AtomicInteger();
        HttpServer shop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each connection its own thread, so a second stream is not held up by
        // the endless first one; daemon threads cannot keep the JVM alive.
        shop.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        // the shop server's trigger stream: held open, with a comment line every 100 ms
        shop.createContext("/V2/SSE-DEVICETRIGGERS", ex -> {
            opened.incrementAndGet();
            open.incrementAndGet();
            ex.getResponseHeaders().set("Content-Type", "text/event-stream");
            // A length of 0 sends the body chunked with no end, which keeps the stream open.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                while (true) {
                    os.write(": open\n\n".getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException closedByTheTill) {
                open.decrementAndGet();
            }
        });
        shop.start();
        try {
            register();
            signIn();
            hubDB myDB = new hubDB(ctx);
            AppProfile profile = myDB.getAppProfiles(appId).get(0);
            // ServerHost is host:port with no scheme, aimed at the local trigger server.
            profile.ServerHost = "127.0.0.1:" + shop.getAddress().getPort();
            myDB.updateAppProfile(profile);
            myDB.close();
            till("O");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServiceController<TriggerService> service = Robolectric.buildService(TriggerService.class,
                    startedService(main, TriggerService.class)).create().startCommand(0, 1);
            // The first start must have one live stream before the second start is tested.
            waitFor(() -> open.get() == 1);

            // the dashboard is opened again and starts the service a second time
            service.startCommand(0, 2);
            // After the second start there must be two connections made in all but only one live:
            // the old stream is closed and a new one opened.
            waitFor(() -> opened.get() == 2 && open.get() == 1);
            assertEquals(2, opened.get());
            assertEquals(1, open.get());

            // destroy() must close the last stream, bringing the live count to zero.
            service.destroy();
            waitFor(() -> open.get() == 0);
            assertEquals(0, open.get());
        } finally {
            shop.stop(0);
        }
    }

    @Test
    public void bootReschedulesTheMqttAndAdvertWorkers() {
        // No register or sign-in is needed; the boot broadcast alone must queue both workers.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> queued("MQTTWorker") && queued("AdvertWorker"));
        assertTrue(queued("MQTTWorker"));
        assertTrue(queued("AdvertWorker"));
    }

    /** The profile as a manual profile leaves it when it names the shop server stand-in. */
    private static void onShopServer() {
        // The app reads its cloud URL from this system property; stopServer clears it.
        System.setProperty("genesis.cloud.url", "http://127.0.0.1:" + server.port());
        hubDB myDB = new hubDB(ctx);
        AppProfile profile = myDB.getAppProfiles(appId).get(0);
        profile.ServerHost = "127.0.0.1:" + server.port();
        myDB.updateAppProfile(profile);
        // The branch share for 01/B1 gets its SHSTKCO and SHSTK set to that same company and
        // branch.
        SYSBRSHARE share = myDB.getSysBrShare("01", "B1");
        share.SHSTKCO = "01";
        share.SHSTK = "B1";
        myDB.updateSysBrShare(share);
        myDB.close();
    }

    /**
     * True only when the unique work exists and its first WorkInfo is not in a finished state
     * (succeeded, failed or cancelled). Any error from the future counts as false, so waitFor
     * simply polls again.
     */
    private static boolean queued(String name) {
        try {
            List<WorkInfo> work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(name).get();
            return !work.isEmpty() && !work.get(0).getState().isFinished();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes started-service intents off the activity's queue in order until one targets the given
     * class. Every intent it skips is consumed. It returns null when none matches, and
     * buildService then gets a null intent.
     */
    private static Intent startedService(Activity activity, Class<?> service) {
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) return i;
        }
        return null;
    }

    /**
     * Gives a new random id and empty input data each time; Runnable::run as the executor runs any
     * task on the calling thread.
     */
    private static WorkerParameters workerParams() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, new ArrayList<>(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
    }
}
