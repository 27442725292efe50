/*
 * Exercises the till jobs under Robolectric against the fixture's device database and checks what
 * each job leaves behind there. Each test seeds rows through hubDB and the other db helpers,
 * builds an activity or the dashboard, and clicks its views. It answers activities started for a
 * result with receiveResult instead of running them, then reads back till master, history, payout,
 * GRV, stock balance and trigger rows. setUp runs the fixture, settle, register and signIn in that
 * order before opening myDB; two tests also start a local ShopServerStandIn and point the
 * profile's server host at it.
 */
package za.co.melsania.standalonetill.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.melsania.standalonetill.TillFixture.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.Consumer;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCodeMaster;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.views.PDFViewerActivity;
import za.co.melsania.genesissystems.views.PostPickupActivity;
import za.co.melsania.genesissystems.views.TillHistoryActivity;
import za.co.melsania.genesissystems.views.TillPickUpsActivity;
import za.co.melsania.genesissystems.views.TillStatsActivity;
import za.co.melsania.genesissystems.views.selects.SelectTillActivity;
import za.co.melsania.standalonetill.MainActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.TillFixture;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.selects.SelectCashierActivity;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.stk.NewGRVActivity;
import za.co.melsania.standin.ShopServerStandIn;

/** The till jobs: open, auto open/close, lock, pick-up, payout, close, history and stats, and a GRV. */
@RunWith(RobolectricTestRunner.class)
public class TillJobsTest {

    /**
     * Device database helper used by every test and helper below; a new one is opened in each
     * setUp once the fixture, registration and sign-in are done, so it sees the database those
     * steps prepared.
     */
    private hubDB myDB;

    @Before
    public void setUp() throws Exception {
        TillFixture.setUp();
        // Runs after the fixture is up but before register and signIn, so a worker thread left
        // from an earlier test cannot reload GENESIS settings from that test's files on top of
        // what this test sets next.
        settle();
        register();
        signIn();
        // Opened last, after sign-in, so helpers such as grant and trigger read the same database
        // the screens write to.
        myDB = new hubDB(ctx);
    }

    @Test
    public void openTillWithChosenCashierAndFloat() {
        // GL posting on: the float goes to the running cash account 8400
        myDB.updateSysParameter("01", "", "", 20, "Y");
        myDB.updateAppParam("SYS", "SYS", 1011, "8400");
        // Till 2 is stored closed and handed to the screen as the POSTILL extra; the screen fills
        // in the till number on its own, so the test polls for "2" before touching anything.
        POSTillMaster closed = till("2", "C");
        OpenTillActivity open = Robolectric.buildActivity(OpenTillActivity.class,
                new Intent(ctx, OpenTillActivity.class).putExtra("POSTILL", closed)).setup().get();
        waitFor(() -> text(open, R.id.edtTillNo).equals("2"));

        // The cashier button starts SelectCashierActivity for a result; the test never runs that
        // screen but answers it directly with Status 0 and a POSCashier C7, as a real pick would.
        open.findViewById(R.id.btnCashier).performClick();
        Intent pick = shadowOf(open).getNextStartedActivity();
        assertEquals(SelectCashierActivity.class.getName(), pick.getComponent().getClassName());
        POSCashier cashier = new POSCashier();
        cashier.EMPLNO = "C7";
        cashier.EMPLNAME = "Anna";
        shadowOf(open).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Status", "0").putExtra("POSCASHIER", cashier));
        ((EditText) open.findViewById(R.id.edtOpenFloat)).setText("250");
        // Ok finishes the screen once the till is opened; waiting for isFinishing makes sure the
        // result intent and the database rows exist before the assertions read them.
        open.findViewById(R.id.btnOk).performClick();
        waitFor(open::isFinishing);

        // The till must now be open with float 250 and cashier C7, and its new cash-up number
        // 243000 must appear both as the TILLOPEN trigger's stock code and as the GL trigger's
        // document number.
        assertEquals("707", shadowOf(open).getResultIntent().getStringExtra("Status"));
        POSTillMaster till = myDB.getPOSTillMaster("01", "B1", "2");
        assertEquals("O", till.STATUS);
        assertEquals(243000, till.CASHUPNO);
        assertEquals(250, till.OPENFLOAT, 0.001);
        assertEquals("C7", till.CASHIERID);
        assertEquals("243000", trigger("TILLOPEN").STOCKCODE);
        assertEquals("243000", trigger("GL").DOCNO);
    }

    @Test
    public void autoCashUpClosesAndReopensTheTill() {
        myDB.updateAppParam("SYS", "SYS", 106, "Y");
        // Till 2 is open in cash-up 21001, the number the closed history row and the TILLCLOSE
        // trigger are checked against below.
        till("2", "O");
        MainActivity main = dashboard();

        tile(main, R.string.auto_cashup).performClick();
        // The tile asks for confirmation in a dialog; Yes both closes the running cash-up and
        // opens the next one, so the test can see the two halves of the job in one step.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        // Expected afterwards: cash-up 21001 in history with status C, and the master row open
        // again under 243000 with a float of 100, while TILLCLOSE carries the closed number 21001
        // in PARAM_1.
        POSTillMaster history = myDB.getPOSTillHistory("01", "B1", "2", 21001);
        assertEquals("C", history.STATUS);
        POSTillMaster till = myDB.getPOSTillMaster("01", "B1", "2");
        assertEquals("O", till.STATUS);
        assertEquals(243000, till.CASHUPNO);
        assertEquals(100, till.OPENFLOAT, 0.001);
        assertEquals("21001", trigger("TILLCLOSE").PARAM_1);
    }

    @Test
    public void lockFromMenuAndUnlockWithTheTillKey() {
        till("2", "O");
        MainActivity main = dashboard();

        main.findViewById(R.id.btnMenu).performClick();
        // The menu dialog is not there at once, so the test waits until a dialog exists that holds
        // the lock button before it clicks.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnLockTill) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLockTill).performClick();
        Intent locked = shadowOf(main).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals("X", ((POSTillMaster) locked.getSerializableExtra("POSTILL")).STATUS);

        // The lock screen is built from the intent the dashboard started, so it gets the same till
        // with status X; typing the key into edtPassword must return STATUS 99 and put the till
        // back to O in the database.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, locked).setup().get();
        ((EditText) lock.findViewById(R.id.edtPassword)).setText("621001");
        lock.findViewById(R.id.btnOk).performClick();
        assertEquals("99", shadowOf(lock).getResultIntent().getStringExtra("STATUS"));
        assertEquals("O", myDB.getPOSTillMaster("01", "B1", "2").STATUS);
    }

    /** Till 2 open on the dashboard, then locked from another device; the screen the dashboard starts once news comes in. */
    private Intent afterTheTillIsLockedElsewhere(Consumer<MainActivity> news) {
        till("2", "O");
        MainActivity main = dashboard();
        while (shadowOf(main).getNextStartedActivity() != null) ;

        // The empty loop above drains every screen the dashboard started on its own, so the intent
        // returned below can only come from the news; the lock is then written straight to the
        // database, as another device would do, without telling the dashboard.
        POSTillMaster till = myDB.getPOSTillMaster("01", "B1", "2");
        till.STATUS = "X";
        myDB.updatePOSTillMaster(till);
        // The caller's broadcast is the only signal the dashboard gets of the change; the helper
        // waits until a screen is started and returns that intent.
        news.accept(main);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tillLockedElsewhereSendsTheNextMessageToTheLockScreen() {
        // Sent through LocalBroadcastManager, so it reaches only receivers the dashboard
        // registered with that manager for the mqtt_trigger action.
        Intent locked = afterTheTillIsLockedElsewhere(main -> LocalBroadcastManager.getInstance(main)
                .sendBroadcast(new Intent("mqtt_trigger").putExtra("ACTION", "TILL")));
        assertTrue("no screen started", locked != null);
        assertEquals(LockActivity.class.getName(), locked.getComponent().getClassName());
    }

    @Test
    public void tillLockedElsewhereSendsTheNextServerRefreshToTheLockScreen() {
        // Unlike the test above, this goes through the context's sendBroadcast, so it reaches
        // receivers registered for server_trigger; REFRESH true and a DTO timestamp ride along as
        // extras.
        Intent locked = afterTheTillIsLockedElsewhere(main -> main.sendBroadcast(new Intent("server_trigger")
                .putExtra("REFRESH", true).putExtra("DTO", "2026-12-17 10:00:00")));
        assertTrue("no screen started", locked != null);
        assertEquals(LockActivity.class.getName(), locked.getComponent().getClassName());
    }

    @Test
    public void tillUserOnAnUnregisteredTillWithoutCashierIsSentToTheLockScreen() {
        // a GENESIS profile without setting 14: the till counts as not registered
        AppProfile profile = myDB.getAppProfiles(appId).get(0);
        profile.PROFILE_GROUP = "GENESIS";
        myDB.updateAppProfile_ID(profile);
        // The CASH group is stored with GroupType T, the till-user kind this test sets up
        // alongside the GENESIS profile.
        SysUserGroup tillUsers = new SysUserGroup("01", "CASH", "Cashiers");
        tillUsers.GroupType = "T";
        myDB.updateSysUserGroup(tillUsers);
        till("2", "O");
        // Built directly rather than through dashboard(), because this dashboard is expected never
        // to show the cash-sale tile: it marks till 2 X and starts the lock screen, which the test
        // waits for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals("X", myDB.getPOSTillMaster("01", "B1", "2").STATUS);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otpToAllSendsNoSmsWhenSettingsTurnSmsOff() {
        // mail on (company setting 58), SMS left off (setting 102 not "Y")
        myDB.updateSysParameter("01", "", "", 58, "till@shop.test");
        till("2", "O");
        MainActivity main = dashboard();
        // Debtor D1 with a pre-authorisation carrying OTP 4321, and one contact who asks for the
        // OTP by both SMS and mail, so only the settings decide which of the two goes out.
        DEBMaster debtor = new DEBMaster();
        debtor.CO = "01";
        debtor.Branch = "B1";
        debtor.Account = "D1";
        DEBPreAuth auth = new DEBPreAuth();
        auth.TxTp = "POSASL";
        auth.OTP = "4321";
        DEBContact contact = new DEBContact();
        contact.SMSOTP = "Y";
        contact.MailOTP = "Y";
        contact.CELLPHONE = "0820000000";
        contact.EMAIL = "d1@shop.test";
        ArrayList<String> got = new ArrayList<>();
        // SendOTPMessage reports through the callback: onActionComplete records the values at keys
        // 0 and 1, onActionError the exception text, so the list shows which path ran and with
        // what.
        TILL_UTIL.SendOTPMessage(main, myDB, auth, debtor, Collections.singletonList(contact), new ActionListenerCallback() {
            @Override
            public void onActionComplete(SparseArray<String> r) { got.add(r.get(0) + " " + r.get(1)); }
            @Override
            public void onActionError(Throwable e) { got.add(e.toString()); }
        });
        // The send first asks in a dialog how to send; btn4 is the option this test takes, the
        // send to all.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn4).performClick();
        waitFor(() -> !got.isEmpty());

        // Only the mail leaves: the callback reports 0 Done, and the first mail trigger read back
        // is addressed to the contact's e-mail, while no SMS is attempted with SMS off.
        assertEquals("[0 Done]", got.toString());
        assertEquals("d1@shop.test", myDB.getMailTriggers("0", "9999").get(0).MAIL_TO);
    }

    @Test
    public void pickUpOnASelectedTill() {
        grant("TIL", 33);
        grant("COF", 1);
        myDB.updateAppParam("SYS", "SYS", 926, "Y");
        till("2", "O");
        // A second open till, 3, in cash-up 31001 with 300 cash, so the pick-up can be told apart
        // from till 2 that the dashboard runs on.
        POSTillMaster other = new POSTillMaster("01", "B1", "3", "Ben");
        other.STATUS = "O";
        other.CASHUPNO = 31001;
        other.CASH = 300;
        myDB.updatePOSTillMaster(other);
        MainActivity main = dashboard();

        // The chain of dialogs is administrator, cash-up manager, pick-up and then No, after which
        // the dashboard asks SelectTillActivity for a till rather than using its own.
        tile(main, R.string.administrator).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnCashUpManager) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCashUpManager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPickUp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectTillActivity.class.getName(), select.getComponent().getClassName());
        // The selection is answered with till 3 and TASK PICKUP, which makes the dashboard start
        // the pick-up list for that till with it as the POSTILLMASTER extra.
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("Status", "0")
                .putExtra("POSTILLMASTER", other).putExtra("TASK", "PICKUP"));
        Intent pickups = shadowOf(main).getNextStartedActivity();
        assertEquals(TillPickUpsActivity.class.getName(), pickups.getComponent().getClassName());
        assertEquals("3", ((POSTillMaster) pickups.getSerializableExtra("POSTILLMASTER")).TILLNO);

        // Menu option btn2 of the list starts the post screen for the same till; that screen fills
        // in the till number on its own, so the test waits for "3".
        TillPickUpsActivity list = Robolectric.buildActivity(TillPickUpsActivity.class, pickups).setup().get();
        list.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        Intent post = shadowOf(list).getNextStartedActivity();
        PostPickupActivity pickup = Robolectric.buildActivity(PostPickupActivity.class, post).setup().get();
        waitFor(() -> text(pickup, R.id.edtTillNo).equals("3"));
        ((EditText) pickup.findViewById(R.id.edt100Rands)).setText("2");
        // Two R100 notes make a pick-up of 2 × 100 = 200; Yes confirms it, and the sum for till
        // 3's cash-up 31001 and the PICKUP trigger's second parameter both show it was booked
        // there.
        pickup.findViewById(R.id.btnOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        assertEquals(200, myDB.Sum_POSTillPickup("01", "B1", "3", 31001, ""), 0.001);
        assertEquals("31001", trigger("PICKUP").PARAM_2);

        // an import that gets no reply (the profile's server is down) keeps them and says so
        list.findViewById(R.id.btnMenu).performClick();
        // Menu option btn1 runs the import; the test waits for the result dialog with imgMain,
        // then checks that the 200 already booked is still there and that the message says the
        // pick-ups could not be imported.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imgMain) != null);
        assertEquals(200, myDB.Sum_POSTillPickup("01", "B1", "3", 31001, ""), 0.001);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("could not be imported"));
    }

    @Test
    public void payoutTileTakesCashFromTheTill() {
        grant("TIL", 93);
        myDB.updateAppParam("SYS", "SYS", 925, "Y");
        // FUEL is a payout code under POSCPC that allows VAT; with the company code S at 15, the
        // VAT inside an inclusive 115 is 115 × 15 / 115 = 15, which the saved payout must hold.
        SysCodeMaster fuel = new SysCodeMaster("01", "POSCPC", "FUEL");
        fuel.DESCRIPTION = "Fuel";
        fuel.ALLOWVAT = "Y";
        myDB.updateSysCodeMaster(fuel);
        // the company's VAT code S at 15 %
        myDB.updateSysParameter("01", "", "", 1, "S");
        // SysTax sits in core.db, so the rate row is written with raw SQL on that file and the
        // handle closed again before the dashboard is built and reads it.
        SQLiteDatabase core = SQLiteDatabase.openDatabase(ctx.getDatabasePath("core.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        core.execSQL("INSERT INTO SysTax(taxCode,taxDesc,taxRate) VALUES('S','Standard',15)");
        core.close();
        till("2", "O");
        MainActivity main = dashboard();

        // The tile opens the payout dialog; only payee and amount are filled, yet the saved payout
        // is expected to carry the code FUEL.
        tile(main, R.string.payouts).performClick();
        Dialog payout = ShadowDialog.getLatestDialog();
        ((EditText) payout.findViewById(R.id.txtPayee)).setText("Garage");
        ((EditText) payout.findViewById(R.id.txtAmount)).setText("115");
        payout.findViewById(R.id.btnSubmit).performClick();

        // Read back by till 2 and cash-up 21001 with an empty filter map; the till's PAYOUTS total
        // rises by the full inclusive 115, not the 100 excluding VAT, and the PAYOUT trigger
        // carries the payout's document number.
        POSPayout paid = new documentDB(ctx).searchPOSPayouts("01", "B1", "2", 21001, new HashMap<>(), "", 0, 0).get(0);
        assertEquals("FUEL", paid.PAYOUTCODE);
        assertEquals(115, paid.AMOUNT, 0.001);
        assertEquals(15, paid.VATAMOUNT, 0.001);
        POSTillMaster till = myDB.getPOSTillMaster("01", "B1", "2");
        assertEquals(115, till.PAYOUTS, 0.001);
        assertEquals(paid.DocNo, trigger("PAYOUT").DOCNO);
    }

    /** What a GRV needs: its transaction type, ITEM1, supplier S1 and till 2 open. */
    private CRDMaster grvSupplier() {
        // The STKGRV transaction type under module STK, stock item ITEM1 and supplier S1 are
        // stored before till 2 is opened, and S1 is returned so callers can hand it to SaveGRV.
        SysTxTp txtp = new SysTxTp();
        txtp.ModCode = "STK";
        txtp.TxTp = "STKGRV";
        myDB.updateSysTxtp(txtp);
        new stockDB(ctx).createSTKMaster(new STKMaster("01", "B1", "ITEM1", ""));
        CRDMaster crd = new CRDMaster("01", "B1", "S1");
        new accountDB(ctx).createCRDMaster(crd);
        till("2", "O");
        return crd;
    }

    @Test
    public void grvOfTwoLinesReceivesEachLineOnce() {
        CRDMaster crd = grvSupplier();
        stockDB STKDB = new stockDB(ctx);
        STKDB.createSTKMaster(new STKMaster("01", "B1", "ITEM2", ""));
        accountDB ACCDB = new accountDB(ctx);
        // an open GRV from supplier S1, as the GRV options leave it
        STKGRVHEAD head = new STKGRVHEAD();
        head.CO = "01";
        head.Branch = "B1";
        head.TXTP = "STKGRV";
        head.Account = "S1";
        head.WH = "01";
        head.GRVSTATUS = "O";
        head.TAXINDICATOR = "E";
        // Saved with an empty line list, so the GRV starts open with no lines; head.GRVNO is read
        // right after, so the save fills it in.
        new DocumentUtil().SaveGRV(myDB, new documentDB(ctx), STKDB, ACCDB, crd, "2", head, new ArrayList<>(), "ANNA");
        // The terminal gets no extras; it finds its GRV through GRV_NO and GRV_TXTP in the app's
        // shared preferences, written with commit so they are on disk before the activity is
        // built.
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("GRV_NO", head.GRVNO).putString("GRV_TXTP", "STKGRV").commit();
        GRVTerminalActivity grv = Robolectric.buildActivity(GRVTerminalActivity.class, new Intent(ctx, GRVTerminalActivity.class)).setup().get();

        // two of ITEM1 and three of ITEM2 at 10 each, then the supplier's invoice on the header
        for (String[] l : new String[][]{{"ITEM1", "2"}, {"ITEM2", "3"}}) {
            // Each code is entered with Enter, which opens the quantity dialog; the test waits
            // until that dialog with its discount spinner is showing, enters quantity and price
            // 10, confirms, and waits for that code's detail row before the next one.
            EditText code = grv.findViewById(R.id.edtStockcode);
            code.setText(l[0]);
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spDiscountType) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog qty = ShadowDialog.getLatestDialog();
            ((EditText) qty.findViewById(R.id.txtQty)).setText(l[1]);
            ((EditText) qty.findViewById(R.id.edtPrice)).setText("10");
            qty.findViewById(R.id.button).performClick();
            waitFor(() -> new documentDB(ctx).getSTKGRVDETL("01", "B1", "STKGRV", head.GRVNO, l[0], "") != null);
        }
        // Edit, then Header, starts NewGRVActivity; the test runs it, sets invoice INV9 at 50
        // inclusive, which is 2 × 10 + 3 × 10, and feeds the form's result back to the terminal as
        // if it had returned.
        grv.findViewById(R.id.btnEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnHeader).performClick();
        Intent edit = shadowOf(grv).getNextStartedActivity();
        NewGRVActivity form = Robolectric.buildActivity(NewGRVActivity.class, edit).setup().get();
        waitFor(() -> ((Spinner) form.findViewById(R.id.spWH)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.edtDocNo)).setText("INV9");
        ((EditText) form.findViewById(R.id.edtDocIncl)).setText("50");
        form.findViewById(R.id.btnOk).performClick();
        waitFor(form::isFinishing);
        shadowOf(grv).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // Done and then btnNoSlipPay complete the GRV without a slip or payment.
        grv.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoSlipPay).performClick();

        // Each line must be received once: 2 and 3 on hand in warehouse 01, a supplier balance of
        // 50, and exactly two detail rows; a line booked twice would show 4 or 6 on hand.
        assertEquals(2, STKDB.getSTKBalance("01", "B1", "ITEM1", "01").Onhand, 0.001);
        assertEquals(3, STKDB.getSTKBalance("01", "B1", "ITEM2", "01").Onhand, 0.001);
        assertEquals(50, ACCDB.getCRDBalance("01", "B1", "S1", head.AP).DCurr, 0.001);
        assertEquals(2, new documentDB(ctx).getSTKGRVDETLs("01", "B1", "STKGRV", head.GRVNO).size());
    }

    @Test
    public void supplierPayoutWithAnOpenGrvCompletesItAndPaysItsSupplier() {
        grant("TIL", 93);
        myDB.updateAppParam("SYS", "SYS", 925, "Y");
        myDB.updateAppParam("SYS", "SYS", 1000, "SUPP");
        // The SUPP payout code, with no VAT, is the same value given to app parameter 1000 just
        // above.
        SysCodeMaster supp = new SysCodeMaster("01", "POSCPC", "SUPP");
        supp.DESCRIPTION = "Supplier";
        supp.ALLOWVAT = "N";
        myDB.updateSysCodeMaster(supp);
        // an open GRV of five loaves from supplier S1, invoiced at 100
        new stockDB(ctx).createSTKMaster(new STKMaster("01", "B1", "ITEM1", ""));
        CRDMaster crd = new CRDMaster("01", "B1", "S1");
        accountDB ACCDB = new accountDB(ctx);
        ACCDB.createCRDMaster(crd);
        STKGRVHEAD head = new STKGRVHEAD();
        head.CO = "01";
        head.Branch = "B1";
        head.TXTP = "STKGRV";
        head.Account = "S1";
        head.WH = "01";
        head.GRVSTATUS = "O";
        head.DOCTOTALINCL = 100;
        // One line of five ITEM1 for 100 inclusive, with received and linked quantity both 5.
        STKGRVDETL line = new STKGRVDETL();
        line.STOCKCODE = "ITEM1";
        line.RECVQTY = line.LINKQTY = 5;
        line.RECVTOTALINCL = 100;
        // Unlike the test above, SaveGRV gets the line, so the open GRV already holds the five
        // loaves before any screen runs, and the preferences then mark it as the open GRV.
        new DocumentUtil().SaveGRV(myDB, new documentDB(ctx), new stockDB(ctx), ACCDB, crd, "2", head,
                new ArrayList<>(Collections.singletonList(line)), "ANNA");
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("GRV_NO", head.GRVNO).putString("GRV_TXTP", "STKGRV").commit();
        till("2", "O");
        MainActivity main = dashboard();

        // With an open GRV recorded, the payouts tile both shows the payout dialog and starts the
        // GRV terminal; the dialog is kept so its payee can be checked once the terminal returns.
        tile(main, R.string.payouts).performClick();
        Dialog payout = ShadowDialog.getLatestDialog();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GRVTerminalActivity.class.getName(), open.getComponent().getClassName());
        GRVTerminalActivity grv = Robolectric.buildActivity(GRVTerminalActivity.class, open).setup().get();
        // Completing the GRV books the five on hand; its result is then handed back to the
        // dashboard, which must put the supplier account S1 into the still-open payout dialog's
        // payee.
        grv.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoSlipPay).performClick();

        assertEquals(5, new stockDB(ctx).getSTKBalance("01", "B1", "ITEM1", "01").Onhand, 0.001);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(grv).getResultIntent());
        assertEquals("S1", ((EditText) payout.findViewById(R.id.txtPayee)).getText().toString());
    }

    @Test
    public void newGrvFormStartsTheGrvAndTheQtyBoxAddsItsLine() throws Exception {
        // the shop server holds SRV1, which the device lacks, at 11.50 on the GRV's price code 01
        ShopServerStandIn server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
        // The local server is given SRV1 with a barcode and a price of 10 excluding and 11.5
        // including VAT on price code 01, none of which the device has.
        server.update("INSERT INTO [STKMaster]([CO],[BRANCH],[STOCKCODE],[LINKCODE],[BARCODE],[DESCRIPTION1]) VALUES ('01','B1','SRV1','','6001234567890','Server loaf')");
        server.update("INSERT INTO [STKPrice]([CO],[BRANCH],[STOCKCODE],[LINKCODE],[PRICECODE],[EXCL],[INCL]) VALUES ('01','B1','SRV1','','01',10,11.5)");
        // The profile's server host is pointed at the local server's port, so lookups the GRV
        // makes go there.
        AppProfile profile = myDB.getAppProfiles(appId).get(0);
        profile.ServerHost = "127.0.0.1:" + server.port();
        myDB.updateAppProfile(profile);
        grvSupplier();
        // the header the GRV options' manual GRV hands on for supplier S1
        STKGRVHEAD head = new STKGRVHEAD();
        head.CO = "01";
        head.Branch = "B1";
        head.Account = "S1";
        head.TXTP = "STKGRV";
        head.TAXINDICATOR = "E";
        // The form gets only the header as HEADER, with no GRV number yet; Ok with invoice INV9
        // creates the GRV, flags OPENGRV in its result and stores the new number as GRV_NO in
        // preferences, which the terminal below reads.
        NewGRVActivity form = Robolectric.buildActivity(NewGRVActivity.class,
                new Intent(ctx, NewGRVActivity.class).putExtra("HEADER", head)).setup().get();
        waitFor(() -> ((Spinner) form.findViewById(R.id.spWH)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.edtDocNo)).setText("INV9");
        form.findViewById(R.id.btnOk).performClick();
        waitFor(form::isFinishing);

        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("OPENGRV", false));
        String grvNo = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).getString("GRV_NO", "");
        // The tax indicator E set on the header must survive the save.
        assertEquals("E", new documentDB(ctx).getSTKGRVHEAD("01", "B1", "STKGRV", grvNo).TAXINDICATOR);

        GRVTerminalActivity grv = Robolectric.buildActivity(GRVTerminalActivity.class, new Intent(ctx, GRVTerminalActivity.class)).setup().get();
        EditText code = grv.findViewById(R.id.edtStockcode);
        code.setText("ITEM1");
        // ITEM1 is known on the device; confirming the quantity dialog without typing gives a line
        // of quantity 1.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spDiscountType) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitFor(() -> !new documentDB(ctx).getSTKGRVDETLs("01", "B1", "STKGRV", grvNo).isEmpty());
        assertEquals(1, new documentDB(ctx).getSTKGRVDETLs("01", "B1", "STKGRV", grvNo).get(0).RECVQTY, 0.001);

        // the server's barcode: its stock is saved here, then its line is added
        code.setText("6001234567890");
        // This barcode is only on the server; the terminal asks whether to fetch it, Yes saves its
        // stock and price here, and then the usual quantity dialog adds its line.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spDiscountType) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitFor(() -> new documentDB(ctx).getSTKGRVDETL("01", "B1", "STKGRV", grvNo, "SRV1", "") != null);
        // The fetched stock master, its price on code 01 and the new GRV line all carry the
        // server's data.
        assertEquals("Server loaf", new stockDB(ctx).getSTKMaster("01", "B1", "SRV1", "").DESCRIPTION1);
        assertEquals(11.5, new stockDB(ctx).getSTKPrice("01", "B1", "SRV1", "", "01").INCL, 0.001);
        assertEquals("Server loaf", new documentDB(ctx).getSTKGRVDETL("01", "B1", "STKGRV", grvNo, "SRV1", "").DESCRIPTION1);

        // a barcode known neither here nor on the server: the GRV offers to enroll it, and the licence skip is off again
        code.setText("6009999999");
        // A barcode found neither here nor on the server ends in the enrol dialog with its txtCode
        // field, and GENESIS.API_LICENSE_SKIP must read N again once the lookups are over.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtCode) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
        server.stop();
    }

    @Test
    public void closeTillCountsAndKeepsTheCashUpInHistory() {
        POSTillMaster open = till("2", "O");
        CloseTillActivity close = Robolectric.buildActivity(CloseTillActivity.class, new Intent(ctx, CloseTillActivity.class)
                .putExtra("POSTILL", open).putExtra("TILLUSER", "ANNA").putExtra("BLIND_CASHUP", false)).setup().get();
        // The close screen loads the cash-up number from the till it was given; the test waits for
        // 21001 before it starts counting.
        waitFor(() -> text(close, R.id.edtCashupNo).equals("21001"));

        ((EditText) close.findViewById(R.id.edt200Rands)).setText("3");
        // 600 cash and 30 in vouchers counted against the float (the screen finds no sales): 530 over
        close.findViewById(R.id.edtVoucherCount).performClick();
        // Tapping the voucher field opens a keypad dialog; 30 is typed there and sent with its
        // enter key.
        Dialog keys = ShadowDialog.getLatestDialog();
        ((EditText) keys.findViewById(R.id.txtInput)).setText("30");
        keys.findViewById(R.id.btn_enter).performClick();
        // 3 × 200 = 600 cash plus 30 in vouchers is 630 counted; with no sales only the float of
        // 100 is expected, so the difference is 630 − 100 = 530.
        assertEquals("Till Dif. : 530.00", text(close, R.id.lblTotalDif));
        // Ok asks to confirm; Yes closes the cash-up to history with a cash count of 600, resets
        // the master to C with cash-up number 0 and writes a TILLCLOSE trigger for 21001.
        close.findViewById(R.id.btnOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        POSTillMaster history = myDB.getPOSTillHistory("01", "B1", "2", 21001);
        assertEquals("C", history.STATUS);
        assertEquals(600, history.CASHCOUNT, 0.001);
        POSTillMaster till = myDB.getPOSTillMaster("01", "B1", "2");
        assertEquals("C", till.STATUS);
        assertEquals(0, till.CASHUPNO);
        assertEquals("21001", trigger("TILLCLOSE").PARAM_1);
        // the till report is offered: slip, PDF, e-mail, WhatsApp, Excel
        assertEquals("Slip", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn1)).getText().toString());
    }

    @Test
    public void closeTillCountsTheCashbackOnce() {
        POSTillMaster open = till("2", "O");
        // a card sale of 100 with 50 cashback: the card took 150, the drawer paid out 50
        DOCHeader sale = new DOCHeader();
        sale.CO = "01";
        sale.BRANCH = "B1";
        sale.TXTP = "POSCSH";
        sale.TillNo = "2";
        sale.DocNo = "INV2";
        sale.CashUpnumber = 21001;
        // The card took the sale and the cashback together, 100 + 50 = 150, so that is the card
        // total on the header.
        sale.CreditCards = 150;
        new documentDB(ctx).createDOCHeader(sale, false);
        DOCDetails cashback = new DOCDetails();
        cashback.CO = "01";
        cashback.BRANCH = "B1";
        cashback.TXTP = "POSCSH";
        cashback.DocNo = "INV2";
        // The CASHBACK line at 50 is the cash the drawer paid out, which the close screen has to
        // take off the expected cash exactly once.
        cashback.StockCode = "CASHBACK";
        cashback.BasePrice = 50;
        new documentDB(ctx).createDOCDetails(cashback);
        CloseTillActivity close = Robolectric.buildActivity(CloseTillActivity.class, new Intent(ctx, CloseTillActivity.class)
                .putExtra("POSTILL", open).putExtra("TILLUSER", "ANNA").putExtra("BLIND_CASHUP", false)).setup().get();
        waitFor(() -> text(close, R.id.edtCashupNo).equals("21001"));

        // the float of 100 less the 50 paid out, and the card slips of 150: the till is exact
        ((EditText) close.findViewById(R.id.edt50Rands)).setText("1");
        // Expected cash is the float 100 less the 50 cashback = 50, met by one R50; expected cards
        // 150, met by the 150 keyed in; so the difference is 0.00, whereas taking the cashback off
        // twice would leave 0 expected and show 50 over.
        close.findViewById(R.id.edtCardsCount).performClick();
        Dialog keys = ShadowDialog.getLatestDialog();
        ((EditText) keys.findViewById(R.id.txtInput)).setText("150");
        keys.findViewById(R.id.btn_enter).performClick();
        assertEquals("Till Dif. : 0.00", text(close, R.id.lblTotalDif));
    }

    @Test
    public void blindCashUpHidesTheExpectedTakings() {
        POSTillMaster open = till("2", "O");
        // A 500 cash sale in cash-up 21001, so there are expected takings that a blind cash-up has
        // to hide.
        cashSale();
        CloseTillActivity close = Robolectric.buildActivity(CloseTillActivity.class, new Intent(ctx, CloseTillActivity.class)
                .putExtra("POSTILL", open).putExtra("TILLUSER", "ANNA").putExtra("BLIND_CASHUP", true)).setup().get();
        waitFor(() -> text(close, R.id.edtCashupNo).equals("21001"));

        // With BLIND_CASHUP true the expected-cash view is not shown while the note count fields
        // still are.
        assertFalse(close.findViewById(R.id.vwCashAmount).isShown());
        assertTrue(close.findViewById(R.id.edt200Rands).isShown());
    }

    /** A cash sale of 500 on till 2 in cash-up 21001. */
    private void cashSale() {
        DOCHeader sale = new DOCHeader();
        sale.CO = "01";
        sale.BRANCH = "B1";
        sale.TXTP = "POSCSH";
        sale.TillNo = "2";
        sale.DocNo = "INV1";
        sale.CashUpnumber = 21001;
        // Only Cash is set on the sale; its other tenders stay at their defaults.
        sale.Cash = 500;
        new documentDB(ctx).createDOCHeader(sale, false);
    }

    @Test
    public void tillHistoryMakesThePdfOfACashUp() {
        grant("TIL", 28);
        SysBranch shop = new SysBranch("B1", "Main Street");
        shop.CO = "01";
        myDB.updateSysBranch(shop);
        // The returned till is the one in history for cash-up 21001, which the history screen is
        // opened for.
        POSTillMaster till = cashedUp();
        TillHistoryActivity history = Robolectric.buildActivity(TillHistoryActivity.class,
                new Intent(ctx, TillHistoryActivity.class).putExtra("POSTILLMASTER", till)).setup().get();

        // row lays out the first history row so its buttons exist; btn3 and then btn2 of the
        // following dialog ask for the PDF, and the test waits until the viewer is started.
        row(history).findViewById(R.id.btn3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);

        // The viewer receives the report as a File in the FILE extra, and a length above zero
        // shows the PDF was written.
        Intent viewer = shadowOf(history).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(((File) viewer.getSerializableExtra("FILE")).length() > 0);
    }

    @Test
    public void tillStatsListTheSalesOfACashUp() {
        grant("TIL", 20);
        // cashedUp puts cash-up 21001 in history and cashSale adds one 500 sale to it, so each
        // stats list should hold one row.
        POSTillMaster till = cashedUp();
        cashSale();
        TillHistoryActivity history = Robolectric.buildActivity(TillHistoryActivity.class,
                new Intent(ctx, TillHistoryActivity.class).putExtra("POSTILLMASTER", till)).setup().get();

        // From history the stats come from the row's btn5 and then btn1 of its dialog.
        row(history).findViewById(R.id.btn5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        Intent fromHistory = shadowOf(history).getNextStartedActivity();
        // the same from the open cash-up: Till Values > Sales Stats
        CloseTillActivity close = Robolectric.buildActivity(CloseTillActivity.class, new Intent(ctx, CloseTillActivity.class)
                .putExtra("POSTILL", myDB.getPOSTillMaster("01", "B1", "2")).putExtra("TILLUSER", "ANNA").putExtra("BLIND_CASHUP", false)).setup().get();
        waitFor(() -> text(close, R.id.edtCashupNo).equals("21001"));
        // From the open cash-up the same stats come from Till Values and then btn1 of its dialog,
        // so both paths can be compared on one sale.
        close.findViewById(R.id.btnTillValues).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        Intent fromCashUp = shadowOf(close).getNextStartedActivity();

        // Both intents must carry TYPE SALES and, once their stats screen is built and its adapter
        // set, list exactly the one sale.
        for (Intent statsIntent : new Intent[]{fromHistory, fromCashUp}) {
            assertEquals("SALES", statsIntent.getStringExtra("TYPE"));
            TillStatsActivity stats = Robolectric.buildActivity(TillStatsActivity.class, statsIntent).setup().get();
            RecyclerView list = stats.findViewById(R.id.lstEvents);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void tillStatsImportedTwiceTakesAPayoutOnce() throws Exception {
        // the shop server holds a payout of 50 from cash-up 21001 of till 2
        ShopServerStandIn server = new ShopServerStandIn(new File("src/main/assets/db")).start(0);
        // One POSDSB payout P1 of 50 under FUEL in cash-up 21001 of till 2, held only on the
        // server.
        server.update("INSERT INTO [POSPayouts]([CO],[BRANCH],[TILLNO],[TXTP],[DOCNO],[PAYOUTCODE],[AMOUNT],[CASHUPNO]) VALUES ('01','B1','2','POSDSB','P1','FUEL',50,21001)");
        AppProfile profile = myDB.getAppProfiles(appId).get(0);
        profile.ServerHost = "127.0.0.1:" + server.port();
        myDB.updateAppProfile(profile);
        // The stats screen is opened on the open till with TYPE PAYOUTS, whose menu offers the
        // import.
        POSTillMaster till = till("2", "O");
        TillStatsActivity stats = Robolectric.buildActivity(TillStatsActivity.class, new Intent(ctx, TillStatsActivity.class)
                .putExtra("POSTILLMASTER", till).putExtra("TYPE", "PAYOUTS")).setup().get();

        // The import runs twice through menu btn1; each run waits for its result dialog and
        // dismisses it, so the next run's dialog is the latest one the wait looks at.
        for (int i = 0; i < 2; i++) {
            stats.findViewById(R.id.btnMenu).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imgMain) != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The server is stopped before the totals are read; imported once, PAYOUTS is 50 and CASH
        // 450, while a second booking would give 100 and 400.
        server.stop();
        assertEquals(50, myDB.getPOSTillMaster("01", "B1", "2").PAYOUTS, 0.001);
        assertEquals(450, myDB.getPOSTillMaster("01", "B1", "2").CASH, 0.001);
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Where WorkManager runs its workers (another test set it up first), a worker an earlier test
     * started reloads GENESIS' settings from that test's files: let those end first.
     */
    private static void settle() throws InterruptedException {
        // Scans each live thread's stack for a frame from a class in the genesissystems services
        // package whose name ends in Worker; each thread that has one is joined for up to 30
        // seconds, and break stops scanning its remaining frames after the first match, so it is
        // joined only once.
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (StackTraceElement e : t.getStackTrace())
                if (e.getClassName().startsWith("za.co.melsania.genesissystems.services.") && e.getClassName().endsWith("Worker")) {
                    t.join(30000);
                    break;
                }
    }

    /**
     * Gives access right NO of MODULE the value Y through the fixture's access helper on myDB.
     */
    private void grant(String module, int no) {
        access(myDB, module, no, "Y");
    }

    /** Till 2 after one cash-up (21001) closed to the history. */
    private POSTillMaster cashedUp() {
        // Till 2 is opened as usual, and then the same object with status C is written to history
        // only, so the master row stays open in cash-up 21001.
        POSTillMaster till = till("2", "O");
        till.STATUS = "C";
        myDB.updatePOSTillHistory(till);
        return till;
    }

    private MainActivity dashboard() {
        // The dashboard counts as ready once its cash-sale tile can be found; tests that expect it
        // never to get there build MainActivity themselves.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tile(main, R.string.cash_sale) != null);
        return main;
    }

    /** The dashboard tile with the caption RES. */
    private static View tile(Activity main, int res) {
        // Searches from the window's decor view, so a tile in any nested layout is found; the
        // result is null when no tile carries the caption.
        return find(main.getWindow().getDecorView(), main.getString(res));
    }

    /**
     * Depth-first in child order: a shown CardView holding a TextView with exactly the caption is
     * returned, and the first match wins; a card that is not shown is not returned itself, though
     * its children are still searched.
     */
    private static View find(View v, String caption) {
        if (v instanceof CardView && v.isShown() && hasText(v, caption)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), caption);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View v, String caption) {
        // Exact, case-sensitive comparison on any TextView anywhere below v, buttons included
        // since they extend TextView; an empty group gives false.
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(caption);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), caption)) return true;
        return false;
    }

    private static String text(Activity a, int id) {
        // The view is cast to TextView, so a missing id throws a NullPointerException and a view
        // that is not text a ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first row of the screen's list, laid out. */
    private static View row(Activity a) {
        // Waits until the list has an adapter with at least one item, since the screen fills it
        // later.
        RecyclerView list = a.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView only creates row views during layout, so the list is measured and laid out
        // at an exact 1000 by 2000 first; getChildAt(0) is then the first row, ready to have its
        // buttons clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    private AppTrigger trigger(String task) {
        // Returns the first trigger with a matching TASK in the order getAppTriggers_SortByNew
        // gives them; when none matches, the test fails with an AssertionError naming the task.
        for (AppTrigger t : myDB.getAppTriggers_SortByNew("")) if (t.TASK.equals(task)) return t;
        throw new AssertionError("no " + task + " trigger");
    }
}
