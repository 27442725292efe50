/*
 * Tests ServerConnection, the sync workers and the voucher query against a ShopServerStandIn HTTP
 * server that is started once per class over the app's asset database. signIn points the
 * genesis.cloud.url property at that server and stores an app profile, branch share and app
 * parameters in hubDB. It then calls GENESIS.ini so the app loads them through its normal start;
 * MessagingTest reuses it too. Tests call GENESIS.connection or a worker's doWork directly, then
 * check the local database and, through rows(), the server's own tables. The worker tests poll,
 * and they also check that GENESIS.API_LICENSE_SKIP ends back at "N".
 */
package za.co.melsania.genesissystems.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.services.OnceServerWorker;
import za.co.melsania.genesissystems.services.ServerWorker;
import za.co.melsania.standin.ShopServerStandIn;

/** ServerConnection and the sync queue against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    static ShopServerStandIn server;
    Context ctx;
    /**
     * A fresh handle is opened for each test in setUp and closed in tearDown.
     */
    hubDB myDB;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A manual profile that points at the stand-in, loaded by the app's own start. */
    static void signIn(Context ctx, int port) {
        // Set before GENESIS.ini runs so that the start-up reads it.
        System.setProperty("genesis.cloud.url", "http://127.0.0.1:" + port);
        hubDB db = new hubDB(ctx);
        AppProfile profile = new AppProfile();
        profile.AppID = "TILTEST";
        profile.CO = "01";
        profile.BRANCH = "B1";
        profile.S2SCODE = "SHOP1";
        profile.ServerCode = "C1";
        profile.ServerProtocol = "http://";
        profile.ServerHost = "127.0.0.1:" + port;
        // The profile's server host is the same loopback port, so calls made through the profile
        // reach this server.
        db.updateAppProfile(profile);
        SYSBRSHARE share = new SYSBRSHARE();
        share.CO = "01";
        share.BRANCH = "B1";
        share.SHSTK = "B1";
        db.updateSysBrShare(share);
        db.updateAppParam("SYS", "SYS", 2, "C1");
        db.updateAppParam("SYS", "SYS", 4, "01");
        // Closed before GENESIS.ini, so this helper leaves no handle of its own open.
        db.close();
        GENESIS.ini(ctx, "TILTEST", "TIL");
        // U1 is the same user code that the sale test passes to SaveSale.
        GENESIS.CURRENT_USERCODE = "U1";
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        signIn(ctx, server.port());
        myDB = new hubDB(ctx);
    }

    @After
    public void tearDown() {
        myDB.close();
    }

    /**
     * Runs SQL straight against the server's database and returns its RESULT array, bypassing the
     * app.
     */
    static JsonArray rows(String sql) throws Exception {
        return server.select(sql).getAsJsonArray("RESULT");
    }

    @Test
    public void requestsThatAskForTheLicenceCheckAreRefused() throws Exception {
        // Precondition: the flag is "N", so requests ask the server for the licence check, and the
        // server answers with LICENCE_REFUSED.
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
        JsonObject res = GENESIS.connection.GetSQLResultJson("SELECT [USERCODE] FROM [SYSUser] WITH(NOLOCK)", "T");
        assertEquals(ShopServerStandIn.LICENCE_REFUSED, Utils.JSON_String(res, "CODE"));
        // On refusal, GENERATE_NUMBER returns "", records the reason in ErrorMessage and creates
        // no SysNumbers row on the server; the connection then reports that it is offline.
        assertEquals("", GENESIS.connection.GENERATE_NUMBER(myDB, "01", "B1", "STK", "STKLIC"));
        assertTrue(GENESIS.connection.ErrorMessage.toString().contains("Licence refused"));
        assertEquals(0, rows("SELECT * FROM [SysNumbers] WHERE [TXTP]='STKLIC'").size());
        assertTrue(!GENESIS.connection.IsOnline());
    }

    @Test
    public void queuedCashSaleIsUploadedByTheSyncWorker() throws Exception {
        // SaveSale needs all three helpers; they are closed once the sale is saved.
        documentDB DOCDB = new documentDB(ctx);
        stockDB STKDB = new stockDB(ctx);
        accountDB ACCDB = new accountDB(ctx);
        DOCHeader doc = new DOCHeader();
        doc.CO = "01";
        doc.BRANCH = "B1";
        doc.TXTP = "POSCSH";
        doc.TillNo = "T07";
        doc.WH = "01";
        // The header totals, the single line (3 units for 30) and the one cash payment of 30 all
        // agree, so the sale balances.
        doc.TotalIncl = doc.FinalTotal = doc.Cash = doc.Tendered = 30;
        DOCDetails line = new DOCDetails();
        line.StockCode = "ITEM1";
        line.Quantity = 3;
        line.LineTotalIncl = 30;
        TempPayments cash = new TempPayments();
        cash.PAYCODE = "CA";
        cash.AMOUNT = 30;
        SparseArray<String> saved = new DocumentUtil().SaveSale(true, myDB, DOCDB, STKDB, ACCDB, null, doc,
                new ArrayList<>(Collections.singletonList(line)), new ArrayList<>(Collections.singletonList(cash)),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "", 0L, "N", "1", "U1");
        DOCDB.close();
        STKDB.close();
        ACCDB.close();
        // SaveSale answers in a SparseArray: key 0 holds "0" on success and key 2 holds the new
        // document number.
        assertEquals("0", Utils.Number_Map_String(saved, 0));
        String docNo = Utils.Number_Map_String(saved, 2);

        // doWork is called directly, not through WorkManager, so it starts on this thread.
        new OnceServerWorker(ctx, workerParams()).doWork();

        List<?> done = new ArrayList<>();
        // Polls up to 100 times at 100 ms, about 10 seconds, until a trigger with status "9"
        // exists and the licence flag is back at "N".
        for (int i = 0; i < 100 && (done.isEmpty() || !GENESIS.API_LICENSE_SKIP.equals("N")); i++) {
            Thread.sleep(100);
            done = myDB.getAppTriggers_SortByNew("9");
        }
        assertEquals(1, done.size());
        // The document number goes through QuotedStr so that it becomes one SQL string literal.
        String where = " WHERE [CO]='01' AND [TXTP]='POSCSH' AND [DOCNO]=" + Utils.QuotedStr(docNo);
        assertEquals(30, Utils.JSON_Double(rows("SELECT [TOTALINCL] FROM [DOCHEADER]" + where).get(0).getAsJsonObject(), "TOTALINCL"), 0.001);
        assertEquals("ITEM1", Utils.JSON_String(rows("SELECT [STOCKCODE] FROM [DOCDETAILS]" + where).get(0).getAsJsonObject(), "STOCKCODE"));
        assertEquals(30, Utils.JSON_Double(rows("SELECT [AMOUNT] FROM [DOCPAYMENTS]" + where).get(0).getAsJsonObject(), "AMOUNT"), 0.001);
        // Exactly one stock transaction row, matching the sale's single line.
        assertEquals(1, rows("SELECT [STOCKCODE] FROM [STKTXAN]" + where).size());
        // the worker puts the licence flag back when its run ends
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
    }

    @Test
    public void serverTriggerIsAppliedByTheServerWorker() throws Exception {
        // Rows are inserted directly into the server's tables; STATUS '0' marks each trigger as
        // waiting.
        server.update("INSERT INTO [SYSUser]([USERCODE],[USERNAME],[DEFCO]) VALUES ('U2','Una','01')");
        server.update("INSERT INTO [SvrTrig]([CO],[BRANCH],[TXTP],[ACCOUNT],[STATUS]) VALUES ('01','B1','USER','U2','0')");
        // a pickup on the server refreshes that till here
        server.update("INSERT INTO [POSTillMaster]([CO],[BRANCH],[TILLNO],[UNLOCKKEY]) VALUES ('01','B1','T09','K9')");
        server.update("INSERT INTO [SvrTrig]([CO],[BRANCH],[TXTP],[TILLNO],[STATUS]) VALUES ('01','B1','PICKUP','T09','0')");

        new ServerWorker(ctx, workerParams()).doWork();

        SysUser user = null;
        POSTillMaster till = null;
        // The same bounded poll: both records must have arrived locally and the licence flag must
        // be restored.
        for (int i = 0; i < 100 && (user == null || till == null || !GENESIS.API_LICENSE_SKIP.equals("N")); i++) {
            Thread.sleep(100);
            user = myDB.getSysUser_All("U2");
            till = myDB.getPOSTillMaster("01", "B1", "T09");
        }
        assertEquals("Una", user.USERNAME);
        assertEquals("K9", till.UNLOCKKEY);
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
    }

    @Test
    public void blueLabelVoucherQueryReturnsTheVoucher() throws Exception {
        // A local socket on an OS-chosen port answers QueryBlueLabelVoucher in place of the remote
        // voucher host.
        try (ServerSocket blueLabel = new ServerSocket(0)) {
            // Reads one request line and writes one XML reply, twice. The first reply carries
            // session S1 and event code 0; the second also carries the Voucher.
            Thread replies = new Thread(() -> {
                try (Socket s = blueLabel.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                     PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
                    in.readLine();
                    out.println("<response><SessionId>S1</SessionId><event><EventCode>0</EventCode></event></response>");
                    in.readLine();
                    out.println("<response><SessionId>S1</SessionId><event><EventCode>0</EventCode></event><data><Voucher>1234567890</Voucher></data></response>");
                } catch (Exception ignored) {
                }
            });
            replies.start();
            // Keys 102 and 103 get the socket's address and port before the query is made.
            GENESIS.BR_Param.put(102, "127.0.0.1");
            GENESIS.BR_Param.put(103, String.valueOf(blueLabel.getLocalPort()));

            HashMap<String, String> ref = GENESIS.connection.QueryBlueLabelVoucher("BL100", "SER1", "");
            // The join is bounded at five seconds so that a reply thread stuck in accept cannot
            // hang the test.
            replies.join(5000);

            assertEquals("1234567890", ref.get("Voucher"));
        }
    }

    /**
     * Builds WorkerParameters by hand, with a random id, empty input and no tags. Runnable::run as
     * the executor runs submitted tasks on the calling thread.
     */
    static WorkerParameters workerParams() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, new ArrayList<>(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
    }
}
