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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.services.OnceServerWorker;
import za.co.melsania.standin.ShopServerStandIn;

/** ServerConnection and the sync queue against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    static ShopServerStandIn server;
    Context ctx;
    hubDB myDB;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A manual profile (J3) that points at the stand-in, loaded by the app's own start. */
    static void signIn(Context ctx, int port) {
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
        db.updateAppProfile(profile);
        SYSBRSHARE share = new SYSBRSHARE();
        share.CO = "01";
        share.BRANCH = "B1";
        share.SHSTK = "B1";
        db.updateSysBrShare(share);
        db.updateAppParam("SYS", "SYS", 2, "C1");
        db.updateAppParam("SYS", "SYS", 4, "01");
        db.close();
        GENESIS.ini(ctx, "TILTEST", "TIL");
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
        GENESIS.API_LICENSE_SKIP = "N";
        myDB.close();
    }

    static JsonArray rows(String sql) throws Exception {
        return server.select(sql).getAsJsonArray("RESULT");
    }

    @Test
    public void requestsThatAskForTheLicenceCheckAreRefused() throws Exception {
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
        JsonObject res = GENESIS.connection.GetSQLResultJson("SELECT [USERCODE] FROM [SYSUser] WITH(NOLOCK)", "T");
        assertEquals(ShopServerStandIn.LICENCE_REFUSED, Utils.JSON_String(res, "CODE"));
        assertEquals("", GENESIS.connection.GENERATE_NUMBER(myDB, "01", "B1", "STK", "STKLIC"));
        assertTrue(GENESIS.connection.ErrorMessage.toString().contains("Licence refused"));
        assertEquals(0, rows("SELECT * FROM [SysNumbers] WHERE [TXTP]='STKLIC'").size());
        assertTrue(!GENESIS.connection.IsOnline());
    }

    @Test
    public void queryNumberUploadAndParametersAreServedWhenTheSyncSkipsTheCheck() throws Exception {
        server.update("INSERT INTO [SYSUser]([USERCODE],[USERNAME],[DEFCO]) VALUES ('U1','Una','01')");
        server.update("INSERT INTO [SysParameter]([CO],[BRANCH],[MODCODE],[USERCODE],[PARAMNO],[PARAMVALUE]) VALUES ('01','B1','SYS','',300,'X3')");
        // the flag the app's own bulk pulls set (ServerWorker, OnceServerWorker, the import screens)
        GENESIS.API_LICENSE_SKIP = "Y";

        JsonObject res = GENESIS.connection.GetSQLResultJson("SELECT [USERCODE],[USERNAME] FROM [SYSUser] WITH(NOLOCK) WHERE [DEFCO]='01' ORDER BY [RECID] OFFSET (1-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");
        assertEquals("Una", Utils.JSON_String(res.getAsJsonArray("RESULT").get(0).getAsJsonObject(), "USERNAME"));

        assertEquals("1", GENESIS.connection.GENERATE_NUMBER(myDB, "01", "B1", "STK", "STKPFI"));
        assertEquals("2", GENESIS.connection.GENERATE_NUMBER(myDB, "01", "B1", "STK", "STKPFI"));

        SysAudit audit = new SysAudit();
        audit.CO = "01";
        audit.BRANCH = "B1";
        audit.FieldName = "PRICE";
        audit.NewValue = 12.5;
        SparseArray<String> up = GENESIS.connection.SaveSysAudits(Collections.singletonList(audit));
        assertEquals("0", Utils.Number_Map_String(up, 0));
        assertEquals(12.5, rows("SELECT [NEWVALUE] FROM [SysAudit] WHERE [FIELDNAME]='PRICE'").get(0).getAsJsonObject().get("NEWVALUE").getAsDouble(), 0.001);

        SparseArray<String> params = GENESIS.connection.LoadParameters(myDB, "U1", "01", "B1", null);
        assertEquals("0", Utils.Number_Map_String(params, 0));
        GENESIS.LoadLocalParameters(ctx);
        assertEquals("X3", Utils.Number_Map_String(GENESIS.SYS_Param, 300));
    }

    @Test
    public void queuedTillTriggerIsUploadedByTheSyncWorker() throws Exception {
        POSTillMaster till = new POSTillMaster("01", "B1", "T07", "Front till");
        till.CASHUPNO = 3;
        till.CASH = 150.0;
        myDB.updatePOSTillMaster(till);
        myDB.createAppTrigger("01", "B1", "TILL", "UPDATE", "", "T07", "", "", "", "3", "");

        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, new ArrayList<>(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        new OnceServerWorker(ctx, params).doWork();

        JsonArray landed = new JsonArray();
        for (int i = 0; i < 100 && landed.size() == 0; i++) {
            Thread.sleep(200);
            landed = rows("SELECT [NAME],[CASHUPNO],[CASH] FROM [POSTillMaster] WHERE [CO]='01' AND [TILLNO]='T07'");
        }
        assertEquals(1, landed.size());
        assertEquals("Front till", Utils.JSON_String(landed.get(0).getAsJsonObject(), "NAME"));
        assertEquals(3, Utils.JSON_Int(landed.get(0).getAsJsonObject(), "CASHUPNO"));
        List<?> done = new ArrayList<>();
        for (int i = 0; i < 100 && (done.isEmpty() || !GENESIS.API_LICENSE_SKIP.equals("N")); i++) {
            Thread.sleep(100);
            done = myDB.getAppTriggers_SortByNew("9");
        }
        assertEquals(1, done.size());
        // the worker puts the licence flag back when its run ends
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
    }
}
