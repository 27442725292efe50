package za.co.melsania.genesissystems.control.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.DEBMstAltReps;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysUser;

/** DBSETUP over the four schema assets, and hubDB's rows as the callers write and read them. */
@RunWith(RobolectricTestRunner.class)
public class HubDBTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        boolean found = false;
        while (c.moveToNext()) found |= c.getString(c.getColumnIndexOrThrow("name")).equalsIgnoreCase(column);
        c.close();
        return found;
    }

    @Test
    public void eachAssetBuildsItsDatabase() {
        String[][] dbs = {{"accounts.db", "db/accountsdb.xml", "DEBMaster", "CreditLimit"},
                {"documents.db", "db/documentsdb.xml", "DOCHeader", "CashUpnumber"},
                {"stock.db", "db/stockdb.xml", "STKMaster", "STOCKCODE"},
                {"core.db", "db/coredb.xml", "POSTillMaster", "UNLOCKKEY"}};
        for (String[] d : dbs) {
            DBSETUP setup = new DBSETUP(context, d[0], 1, d[1]);
            SQLiteDatabase db = setup.getWritableDatabase();
            assertTrue(d[0], hasColumn(db, d[2], d[3]));
            assertTrue(d[0], count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='index' AND tbl_name='" + d[2] + "'") > 0);
            setup.close();
        }
        // A helper reads its rows back by the column names it uses (cursor column look-up is case-sensitive).
        accountDB accounts = new accountDB(context);
        DEBMstAltReps rep = new DEBMstAltReps();
        rep.CO = "C1";
        rep.Branch = "B1";
        rep.Account = "D1";
        rep.Salesrep = "R1";
        assertTrue(accounts.createDEBMstAltReps(rep));
        assertEquals("B1", accounts.getDEBMstAltReps("C1", "B1", "D1").get(0).Branch);
        accounts.close();

        SQLiteDatabase core = new DBSETUP(context, "core.db", 1, "db/coredb.xml").getReadableDatabase();
        assertTrue(count(core, "SELECT COUNT(*) FROM APPParam WHERE CO='SYS' AND MODCODE='SYS'") > 100);
        assertTrue(count(core, "SELECT COUNT(*) FROM SysGroupAccess WHERE USERGROUP='SYS' AND MODCODE='TIL' AND ACCESSNO='48'") == 1);
    }

    @Test
    public void upgradeAddsWhatIsMissingWithoutDuplicates() {
        // An older core.db: APPParam without most columns, one changed value, one queued APP_PARAM trigger.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("core.db"), null);
        old.execSQL("CREATE TABLE APPParam(RECID INTEGER PRIMARY KEY AUTOINCREMENT, CO TEXT, MODCODE TEXT, ParamNo INTEGER, ParamValue TEXT)");
        old.execSQL("INSERT INTO APPParam (CO, MODCODE, ParamNo, ParamValue) VALUES ('SYS','SYS',41,'48')");
        old.execSQL("CREATE TABLE AppTrigger(RECID INTEGER PRIMARY KEY AUTOINCREMENT, TASK TEXT)");
        old.execSQL("INSERT INTO AppTrigger (TASK) VALUES ('APP_PARAM'), ('TILL')");
        old.setVersion(1);
        old.close();

        DBSETUP setup = new DBSETUP(context, "core.db", 2, "db/coredb.xml");
        SQLiteDatabase db = setup.getWritableDatabase();
        assertTrue(hasColumn(db, "APPParam", "FieldType"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM APPParam WHERE ParamNo=41"));
        int params = count(db, "SELECT COUNT(*) FROM APPParam");
        Cursor c = db.rawQuery("SELECT ParamValue, FieldType FROM APPParam WHERE ParamNo=41", null);
        c.moveToFirst();
        assertEquals("48", c.getString(0));
        assertEquals("TEXT", c.getString(1));
        c.close();
        assertEquals(0, count(db, "SELECT COUNT(*) FROM AppTrigger WHERE TASK='APP_PARAM'"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM AppTrigger WHERE TASK='TILL'"));
        setup.close();

        db = new DBSETUP(context, "core.db", 3, "db/coredb.xml").getWritableDatabase();
        assertEquals(params, count(db, "SELECT COUNT(*) FROM APPParam"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM SysGroupAccess WHERE MODCODE='TIL' AND ACCESSNO='48'"));
    }

    @Test
    public void parametersGoInAndComeOut() {
        hubDB myDB = new hubDB(context);
        assertTrue(myDB.updateAppParam("SYS", "SYS", 41, "48"));
        assertEquals("48", myDB.getAppParam("SYS", "SYS", 41).ParamValue);
        assertEquals("48", myDB.getAppParamArray("SYS", "SYS").get(41));

        // A number the asset does not seed is created by the same call.
        assertTrue(myDB.updateAppParam("SYS", "SYS", 7777, "X"));
        AppParam p = myDB.getAppParam("SYS", "SYS", 7777);
        assertEquals("X", p.ParamValue);
        p.ParamValue = "Y";
        myDB.updateAppParam(p);
        assertEquals("Y", myDB.getAppParamArray("SYS", "SYS").get(7777));

        myDB.updateSysParameter("C1", "B1", "SYS", 209, "127.0.0.1");
        myDB.updateSysParameter("C1", "B1", "SYS", 209, "localhost");
        assertEquals(1, myDB.searchSysParams("C1", "B1", "SYS", "", 0, 0).size());
        assertEquals("localhost", myDB.searchSysParams("C1", "B1", "SYS", "209", 1, 10).get(0).paramValue);
        myDB.close();
    }

    @Test
    public void triggersQueueInOrderAndAreResetOrRemovedByStatus() {
        hubDB myDB = new hubDB(context);
        myDB.createAppTrigger("C1", "B1", "SYSDIARY", "UPDATE", "", "U1", "", "", "ACC1", "Title", "2026/01/01", "2026/01/02");
        myDB.createAppTrigger("C1", "B1", "SYS_PARAM", "UPDATE", "SYS", "", "", "", "", "209", "");
        List<AppTrigger> queued = myDB.getAppTriggers_SortByNew("0");
        assertEquals(2, queued.size());
        assertEquals("SYS_PARAM", queued.get(0).TASK);
        AppTrigger diary = queued.get(1);
        assertEquals("U1", diary.DOCNO);
        assertEquals("ACC1", diary.ACCOUNT);
        assertEquals("Title", diary.PARAM_1);
        assertEquals("2026/01/02", diary.PARAM_3);

        diary.STATUS = "2";
        diary.TRIES = 3;
        myDB.updateAppTrigger(diary);
        assertEquals(1, myDB.getAppTriggers_SortByNew("2").size());
        myDB.resetAppTrigger(new String[]{"2", "5"});
        assertEquals(0, myDB.getAppTriggers_SortByNew("2").size());
        assertEquals(0, myDB.getAppTriggers_SortByNew("0").get(1).TRIES);

        myDB.deleteAppTrigger(new String[]{"0"});
        assertEquals(0, myDB.getAppTriggers_SortByNew("").size());
        myDB.close();
    }

    @Test
    public void profilesUsersAndTillsAreSavedByTheirKeys() {
        hubDB myDB = new hubDB(context);
        AppProfile profile = new AppProfile();
        profile.AppID = "APP1";
        profile.CO = "C1";
        profile.BRANCH = "B1";
        profile.ServerHost = "127.0.0.1";
        assertTrue(myDB.updateAppProfile(profile));
        profile.ServerHost = "localhost";
        assertTrue(myDB.updateAppProfile(profile));
        List<AppProfile> profiles = myDB.getAppProfiles("APP1");
        assertEquals(1, profiles.size());
        assertEquals("localhost", profiles.get(0).ServerHost);

        SysUser user = new SysUser();
        user.USERCODE = "ANNA";
        user.DEFCO = "C1";
        user.DEFBRANCH = "B1";
        user.DEFTILLNO = "T1";
        user.LimitCash = 500;
        assertTrue(myDB.updateSysUser(user));
        assertEquals(500, myDB.getSysUser("C1", "B1", "ANNA").LimitCash, 0.001);
        assertNull(myDB.getSysUser("C1", "B2", "ANNA"));
        assertEquals("ANNA", myDB.getSysUser_ByTill("T1").USERCODE);

        POSTillMaster till = new POSTillMaster();
        till.CO = "C1";
        till.Branch = "B1";
        till.TILLNO = "T1";
        till.STATUS = "O";
        till.CASHUPNO = 43001;
        till.UNLOCKKEY = "6000001";
        assertTrue(myDB.updatePOSTillMaster(till));
        till.OPENFLOAT = 200;
        assertTrue(myDB.updatePOSTillMaster(till));
        assertTrue(myDB.checkTillNoExist("C1", "B1", "T1"));
        assertEquals(200, myDB.getPOSTillMaster("C1", "B1", "T1").OPENFLOAT, 0.001);
        assertEquals(43001, myDB.getPOSTillMaster_ByKey("C1", "B1", "6000001").CASHUPNO);

        for (String ref : new String[]{"P1", "P2"}) {
            POSTillPickup pickup = new POSTillPickup();
            pickup.CO = "C1";
            pickup.BRANCH = "B1";
            pickup.TILLNO = "T1";
            pickup.CASHUPNO = 43001;
            pickup.REF = ref;
            pickup.CASH = 100;
            pickup.CREDITCARDS = 20;
            myDB.updatePOSTillPickup(pickup);
        }
        assertEquals(200, myDB.Sum_POSTillPickup("C1", "B1", "T1", 43001, "CASH"), 0.001);
        assertEquals(240, myDB.Sum_POSTillPickup("C1", "B1", "T1", 43001, ""), 0.001);

        // A closed cash-up is found again in the history.
        myDB.updatePOSTillHistory(till);
        assertFalse(myDB.checkPOSTillMaster_ChashupExist("1"));
        assertTrue(myDB.checkPOSTillHistory_ChashupExist("43001"));
        assertNotNull(myDB.getPOSTillMasterLastCashup("C1", "B1", "T1"));
        myDB.close();
    }
}
