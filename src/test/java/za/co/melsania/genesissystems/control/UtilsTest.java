/*
 * Unit tests for the Utils helpers under Robolectric: map and JSON readers, rounding and VAT,
 * price-grid choice, a till's auto-open journal, SQL quoting against in-memory SQLite, and unique
 * WorkManager registration. Tests that change static GENESIS state (PRICEGRID, CurrentProfile,
 * CO_Param, SYSTEM_SETTINGS, TILL_PROFILE) restore it in tearDown or a finally block. Later tests
 * in the same JVM therefore do not see it. The helper grid builds price rows, and uniqueWork pumps
 * the main looper until a WorkManager query completes.
 */
package za.co.melsania.genesissystems.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.SparseArray;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGTxTpLinks;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.PriceGrid;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.TrolleyItem;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() {
        // PRICEGRID is static, so it is cleared even when a test fails partway through.
        GENESIS.PRICEGRID.clear();
    }

    @Test
    public void mapsAndJsonReadWhatTheServerSends() throws Exception {
        SparseArray<String> map = new SparseArray<>();
        map.put(1, "Y");
        assertEquals("Y", Utils.Number_Map_String(map, 1));
        // A missing key and a null map both give "" rather than null.
        assertEquals("", Utils.Number_Map_String(map, 2));
        assertEquals("", Utils.Number_Map_String(null, 1));

        // columns come back upper case while callers name them in mixed case
        JSONObject row = new JSONObject("{\"CODE\":\"0\",\"GRVNO\":12345678901,\"DEBIT\":\"12.50\",\"NOTE\":null}");
        assertEquals("0", Utils.JSON_String(row, "CODE"));
        // 12345678901 is larger than the int maximum of 2147483647, so only a long read keeps it
        // whole.
        assertEquals(12345678901L, Utils.JSON_Long(row, "GRVNo"));
        // The string "12.50" is parsed to the number 12.5.
        assertEquals(12.5, Utils.JSON_Double(row, "Debit"), 0);
        // absent and null give "" so callers can call isEmpty()
        assertEquals("", Utils.JSON_String(row, "DESC"));
        assertEquals("", Utils.JSON_String(row, "NOTE"));

        JsonObject gson = new JsonObject();
        gson.addProperty("TOT", "7");
        gson.add("DATA_SET", new JsonObject());
        // The string "7" is read as the int 7, and a missing key gives 0.
        assertEquals(7, Utils.JSON_Int(gson, "TOT"));
        assertEquals(0, Utils.JSON_Int(gson, "MISSING"));
        assertNotNull(Utils.JSON_JSONObject(gson, "DATA_SET"));
        // A missing key gives an empty array, not null, so callers can loop over it without
        // checking.
        assertEquals(0, Utils.JSON_JSONArray(gson, "RESULT").size());

        // uploads: field names, or upper-case column names for DB rows
        SysTax tax = new SysTax("S");
        tax.taxRate = 15;
        assertEquals("S", Utils.getJSON(tax).getString("taxCode"));
        assertEquals(15.0, Utils.getJSON_DB(tax).getDouble("TAXRATE"), 0);

        // The code is the part before " - " or "=": "A - Active" gives "A", "AP80=AP80 Service"
        // gives "AP80", and StripDescription gives the part after.
        assertEquals("A", Utils.StripCode("A - Active"));
        assertEquals("AP80", Utils.StripCode("AP80=AP80 Service"));
        assertEquals("Active", Utils.StripDescription("A - Active"));
        // Returns the position of the entry whose code is "2", here 2.
        assertEquals(2, Utils.getIndex(new String[]{"0=None", "1=Epson", "2=Star"}, "2"));
        // FullSizeString pads "12345" with "0" to ten characters, "0000012345"; with the prefix
        // "61" this becomes "610000012345". StripDocNo over positions 2 to 12 drops the prefix and
        // the leading zeros, leaving "12345".
        assertEquals("12345", Utils.StripDocNo("61" + Utils.FullSizeString("12345", "0", 10), 2, 12));
    }

    @Test
    public void roundingAndVatFollowTheTillRules() {
        // half-up on the decimal value; 2 and -2 both mean cents
        assertEquals(2.68, Utils.sg_RoundTo(2.675, 2), 0);
        assertEquals(2.68, Utils.sg_RoundTo(2.675, -2), 0);
        assertEquals(0.1, Utils.sg_RoundTo(0.05, 1), 0);
        // -0.001 formats as "0.00", not "-0.00", and FixNegZERO turns -0.004 into 0.0.
        assertEquals("0.00", Utils.format2Decimal(-0.001));
        assertEquals(0.0, Utils.FixNegZERO(-0.004), 0);

        // At 15% VAT: 115 / 1.15 = 100 excluding VAT, and 100 × 1.15 = 115 including it.
        assertEquals(100.0, Utils.CalculateExcl(115, 15), 1e-9);
        assertEquals(115.0, Utils.CalculateIncl(100, 15), 1e-9);

        TrolleyItem item = new TrolleyItem();
        item.Price = 57.50;
        item.Quantity = 2;
        item.VATRate = 15;
        item.SellDecimal = 2;
        item.CostDecimal = 2;
        item.QtyDecimal = 0;
        item.LinkCode = "";
        // 57.50 × 2 = 115 including VAT, which is 100 excluding it, so the VAT is 15.
        Utils.CalculateLineTotal_LITE(item);
        assertEquals(115.0, item.LineTotalIncl, 0);
        assertEquals(15.0, item.LineVAT, 0);
        assertEquals(100.0, item.LineTotalExcl, 0);
        // a line discount lowers the selling total, not the cost
        item.CostExcl = 40;
        item.LineDiscount = 11.50;
        // Cost is 40 × 2 = 80. The discounted total is 115 − 11.50 = 103.50 including VAT, which
        // is 90 excluding it, so the profit is 90 − 80 = 10.
        Utils.CalculateLineTotal_LITE(item);
        assertEquals(80.0, item.LineTotalCostExcl, 0);
        assertEquals(10.0, item.Profit, 0);

        // the cheapest grid price whose quantity break the trolley reaches
        PriceGrid normal = grid("DEFLT", 10.00, 0, 0);
        PriceGrid bulk = grid("BULK", 8.00, 10, 0);
        GENESIS.PRICEGRID.add(normal);
        GENESIS.PRICEGRID.add(bulk);
        // A quantity of 4 is below bulk's FromQty of 10, so the normal price applies; 12 reaches
        // the break, so the cheaper 8.00 wins.
        assertEquals(normal, Utils.spg_PickLowestPrice(1, 4));
        assertEquals(bulk, Utils.spg_PickLowestPrice(1, 12));
        assertEquals(bulk, Utils.spg_PickLowestPrice(-1.0, 0.0));
        PriceGrid priority = grid("FIXED", 11.00, 0, 0);
        // Priority "0" is picked over the other rows' "5" even though 11.00 is the dearest price.
        priority.Prty = "0";
        GENESIS.PRICEGRID.add(0, priority);
        assertEquals(priority, Utils.spg_PickLowestPrice(1, 12));
        GENESIS.PRICEGRID.clear();
        // An empty grid gives null, not a default row.
        assertNull(Utils.spg_PickLowestPrice(1, 1));
    }

    private static PriceGrid grid(String code, double incl, double fromQty, double toQty) {
        PriceGrid g = new PriceGrid();
        g.Code = code;
        g.Prty = "5";
        g.PriceIncl = incl;
        // The excluding price assumes 15% VAT for every row built here.
        g.PriceExcl = incl / 1.15;
        g.FromQty = fromQty;
        g.ToQty = toQty;
        return g;
    }

    @Test
    public void autoOpenPostsNoUnbalancedFloatJournal() {
        Context ctx = RuntimeEnvironment.getApplication();
        hubDB myDB = new hubDB(ctx);
        documentDB DOCDB = new documentDB(ctx);
        // CurrentProfile and the two parameters are set only for this test and reset in the
        // finally block.
        GENESIS.CurrentProfile = new AppProfile();
        GENESIS.CurrentProfile.CO = "01";
        GENESIS.CurrentProfile.BRANCH = "B1";
        GENESIS.CO_Param.put(20, "Y");
        GENESIS.SYSTEM_SETTINGS.put(1011, "8400");
        try {
            // the CONTO link debits like the float's contra, so the journal cannot balance
            GLGTxTpLinks link = new GLGTxTpLinks();
            link.CO = "01";
            link.TxTp = "CONTO";
            link.GLAccNo = 1000;
            link.DrCr = "D";
            link.AmountType = "I";
            DOCDB.createGLGTxTpLinks(link, false);
            GLGAccMaster account = new GLGAccMaster();
            account.CO = "01";
            account.GLAccNo = 1000;
            DOCDB.updateGLGAccMaster(account, false);
            POSTillMaster till = new POSTillMaster("01", "B1", "3");
            till.STATUS = "C";
            till.OPENFLOAT = 250;
            // AutoOpen reports "0", so the till still opens, but no CONTO journal rows are written
            // for its cash-up number.
            assertEquals("0", Utils.AutoOpen(till, myDB, DOCDB).get(0));
            assertTrue(DOCDB.getGLGAccTxans("01", "B1", "CONTO", String.valueOf(till.CASHUPNO)).isEmpty());
        } finally {
            GENESIS.CurrentProfile = null;
            GENESIS.TILL_PROFILE = null;
            GENESIS.CO_Param.remove(20);
            GENESIS.SYSTEM_SETTINGS.remove(1011);
        }
    }

    @Test
    public void quotedValuesSurviveSqlite() {
        // Single quotes are doubled and the value wrapped in quotes; a long such as 243005 is
        // quoted the same way.
        assertEquals("'O''Brien'", Utils.QuotedStr("O'Brien"));
        assertEquals("'243005'", Utils.QuotedStr(243005L));
        assertEquals("O''Brien", Utils.escapeSql("O'Brien"));
        // Double quotes get a backslash and a newline becomes the two characters \n.
        assertEquals("\\\"a\\\"\\nb", Utils.escape("\"a\"\nb"));

        // A null path gives a database that lives only in memory.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE T (NAME TEXT)");
        // Because it is quoted, the whole text goes in as one literal; the table survives and the
        // LIKE search finds the row.
        db.execSQL("INSERT INTO T (NAME) VALUES (" + Utils.QuotedStr("x'); DROP TABLE T; --") + ")");
        try (Cursor c = db.rawQuery("SELECT NAME FROM T WHERE NAME LIKE '%" + Utils.escapeSql("'); DROP") + "%'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("x'); DROP TABLE T; --", Utils.getCursorString(c, "NAME"));
            // A column the cursor lacks gives "" rather than an error.
            assertEquals("", Utils.getCursorString(c, "MISSING"));
        }
        try (Cursor c = db.rawQuery("SELECT SUM(1.5) AS TOT FROM T WHERE 1=0", null)) {
            c.moveToFirst();
            // SUM over no rows is NULL, read as 0
            assertEquals(0.0, Utils.getCursorDouble(c, "TOT"), 0);
        }
        db.close();
    }

    @Test
    public void registeringWorkKeepsOneUniqueRequestPerName() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // workers are not run here: their executor drops the task
        try {
            // The executor drops every task, so the registered workers are recorded but never run.
            WorkManager.initialize(ctx, new Configuration.Builder()
                    .setDefaultProcessName(ctx.getPackageName())
                    .setExecutor(runnable -> { })
                    .build());
        } catch (IllegalStateException alreadyInitialised) {
            // an earlier test in this JVM set WorkManager up; the unique names below are this test's own
        }
        // RegisterStartupServerWork takes no name, yet the test expects its unique name to end in
        // TILTEST, so the app id is set first.
        GENESIS.CURRENT_APPID = "TILTEST";

        // Registered twice with different intervals, yet only one request under that name is
        // expected to remain.
        Utils.RegisterServerWork(ctx, "GENESIS-SYSTEMS-TILTEST", 5);
        Utils.RegisterServerWork(ctx, "GENESIS-SYSTEMS-TILTEST", 30);
        Utils.RegisterEODServerWork(ctx, "EOD_GENESIS-SYSTEMS-TILTEST");
        Utils.RegisterOnceServerWork(ctx, "ONCE_GENESIS-SYSTEMS-TILTEST");
        Utils.RegisterMailWork(ctx, "MAIL_SERVER_GENESIS-SYSTEMS-TILTEST");
        Utils.RegisterStartupServerWork(ctx);
        Utils.RegisterStartupServerWork(ctx);

        assertEquals(1, uniqueWork(ctx, "GENESIS-SYSTEMS-TILTEST").size());
        assertEquals(1, uniqueWork(ctx, "EOD_GENESIS-SYSTEMS-TILTEST").size());
        assertEquals(1, uniqueWork(ctx, "MAIL_SERVER_GENESIS-SYSTEMS-TILTEST").size());
        assertEquals(1, uniqueWork(ctx, "STARTUP_GENESIS-SYSTEMS-TILTEST").size());
        List<WorkInfo> once = uniqueWork(ctx, "ONCE_GENESIS-SYSTEMS-TILTEST");
        assertEquals(1, once.size());
        // WorkManager adds the worker's class name as a tag, which shows which worker each unique
        // name points to.
        assertTrue(once.get(0).getTags().contains("za.co.melsania.genesissystems.services.OnceServerWorker"));
        assertTrue(uniqueWork(ctx, "GENESIS-SYSTEMS-TILTEST").get(0).getTags()
                .contains("za.co.melsania.genesissystems.services.ServerWorker"));
    }

    /**
     * Pumps the main looper for up to about two seconds (200 rounds of 10 ms) so the WorkManager
     * query can finish; get then returns its result or throws its error.
     */
    private static List<WorkInfo> uniqueWork(Context ctx, String name) throws Exception {
        ListenableFuture<List<WorkInfo>> future = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(name);
        for (int i = 0; i < 200 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get();
    }
}
