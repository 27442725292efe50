/*
 * Robolectric tests that drive the till's stock, stock-take, accounts, store, document, report,
 * calendar and manual screens through their real views and dialogs, then check the rows, print
 * jobs, preferences and intents those screens leave behind. Each test seeds rows directly through
 * stockDB, documentDB, accountDB and hubDB and grants rights and settings with allow. It then
 * opens a screen from a dashboard tile, from the admin dialog or straight through
 * Robolectric.buildActivity, and clicks through dialogs fetched from ShadowDialog. Work that ends
 * later is awaited with the fixture's waitFor before any assertion. The helpers share the
 * fixture's static ctx and the app-named shared preferences, where DEFWH is written and
 * LOCAL_DOCNO and CURRENT_BATCHNO are read back, so a helper that writes a preference is called
 * before the screen is built.
 */
package za.co.melsania.standalonetill.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.melsania.standalonetill.TillFixture.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.views.CalenderActivity;
import za.co.melsania.genesissystems.views.PDFViewerActivity;
import za.co.melsania.standalonetill.views.ui.accounts.DEBContactsActivity;
import za.co.melsania.standalonetill.views.ui.accounts.GLTxansActivity;
import za.co.melsania.standalonetill.views.ui.STKTransactionsActivity;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.STKAdjReason;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SYSBRSHARE;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.views.MyStoreActivity;
import za.co.melsania.genesissystems.views.ReportsActivity;
import za.co.melsania.genesissystems.views.WebActivity;
import za.co.melsania.standalonetill.MainActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.stk.DOCTerminalActivity;
import za.co.melsania.standalonetill.views.stk.NewStockActivity;
import za.co.melsania.standalonetill.views.stk.NewStockTakeActivity;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.stk.TerminalSTKCountsActivity;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;

/** Stock, accounts, places, documents and the web dashboard, as a signed-in user reaches them from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StockAccountsJobsTest {

    /**
     * Runs before every test, so each test starts from the fixture's state after register, signIn
     * and till("O") in that order, and only adds the rows and rights it needs.
     */
    @Before
    public void setUp() throws Exception {
        // Qualified because this method's own name hides the statically imported
        // TillFixture.setUp: an unqualified setUp() would call this method again and recurse
        // without end.
        za.co.melsania.standalonetill.TillFixture.setUp();
        register();
        signIn();
        till("O");
    }

    /** Gives ANNA the rights, each as module + number, and the settings, each switched on. */
    private static void allow(String[][] rights, int... settings) {
        // One hubDB serves every grant and is closed at the end. Either list may be empty:
        // allow(new String[0][], 948) grants no right and only switches on setting 948.
        hubDB myDB = new hubDB(ctx);
        // Each row is {module, number}, with the number as text, as in {"STK", "21"}. It is parsed
        // here, so a non-numeric entry throws NumberFormatException before any later row is
        // granted.
        for (String[] r : rights) access(myDB, r[0], Integer.parseInt(r[1]), "Y");
        // Settings are app parameters under module and group SYS, each set to "Y".
        for (int s : settings) myDB.updateAppParam("SYS", "SYS", s, "Y");
        myDB.close();
    }

    /** Bread (ITEM1), and ANNA's default warehouse 01 as her user row gives it at sign-in. */
    private static void stockItem() {
        // commit() writes the preference synchronously, unlike apply(), so DEFWH is already stored
        // when the next screen is built.
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("DEFWH", "01").commit();
        // The same four keys are used later by getSTKMaster("01", "B1", "ITEM1", "") to read the
        // item back.
        STKMaster item = new STKMaster("01", "B1", "ITEM1", "");
        item.DESCRIPTION1 = "Bread";
        new stockDB(ctx).createSTKMaster(item);
    }

    /** A stock transaction of code in warehouse 01: "D" puts qty in, "C" takes it out. */
    private static STKTxan txan(String code, String drcr, double qty) {
        // Only the fields the tests rely on are set. Every row uses CO 01, BRANCH B1 and WH 01,
        // which match the balance lookups the tests make.
        STKTxan t = new STKTxan();
        t.CO = "01";
        t.BRANCH = "B1";
        t.STOCKCODE = code;
        t.WH = "01";
        t.DRCR = drcr;
        // LINKQTY and QTY get the same value through one chained assignment. Each caller passes a
        // positive qty and DRCR alone gives the direction, so txan("ITEM1", "C", 2) books two out.
        t.LINKQTY = t.QTY = qty;
        return t;
    }

    /** The dashboard tile whose badge carries this id. */
    private static View tile(Activity main, int badge) {
        // Starts at the badge view and climbs through its parents until it meets the CardView,
        // which is the clickable tile. It returns null while the badge is not yet in the layout,
        // and dashboard uses that as its wait condition.
        View v = main.findViewById(badge);
        while (v != null && !(v instanceof CardView)) v = (View) v.getParent();
        return v;
    }

    /**
     * setup() takes MainActivity through create, start and resume. The method then waits until the
     * tile for badge exists, so callers can click tile(main, badge) straight away without a null
     * check.
     */
    private static MainActivity dashboard(int badge) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tile(main, badge) != null);
        return main;
    }

    /** A stock adjustment for reason CNT, started from the dashboard's tile. */
    private static DOCTerminalActivity countAdjustment() {
        // The reason is stored before the dashboard opens, so the reasons dialog can list it. Row
        // 0 of that list is clicked below.
        STKAdjReason reason = new STKAdjReason();
        reason.CO = "01";
        reason.Code = "CNT";
        new stockDB(ctx).updateSTKAdjReasons(reason);
        // Badge 10006 is the adjustment tile. Every test that uses this helper first grants STK
        // right 21 and setting 940.
        MainActivity main = dashboard(10006);
        tile(main, 10006).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lstResults);
        // getView(0, null, reasons) inflates a fresh row for position 0 instead of reading a
        // laid-out child, so the row exists even if the ListView holds no children. Clicking its
        // btn runs the same listener the real row would.
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // once. The intent is fed to buildActivity to open the terminal exactly as MainActivity
        // asked.
        return Robolectric.buildActivity(DOCTerminalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Admin tile, then one button of the admin dialog; returns the screen it starts. */
    private static Intent admin(int button) {
        // Badge 10005 is the admin tile. Every caller grants TIL right 33, and some also grant a
        // right for the screen they ask for.
        MainActivity main = dashboard(10005);
        tile(main, 10005).performClick();
        // The dialog may appear after the click, so the lookup waits for it. A null from
        // getNextStartedActivity below would mean the button started nothing, and the caller's
        // getComponent() would then throw.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Cash sale invoice INV1 of till T1. */
    private static void invoice() {
        // Only key fields are filled. The export test later reads this same header back with "01",
        // "B1", "POSCSH", "INV1".
        DOCHeader doc = new DOCHeader();
        doc.CO = "01";
        doc.BRANCH = "B1";
        doc.TXTP = "POSCSH";
        doc.DocNo = "INV1";
        doc.TillNo = "T1";
        new documentDB(ctx).createDOCHeader(doc, false);
    }

    /** The reprint screen's list behind one button, with its first document's options opened; returns the list. */
    private static RecyclerView firstDocOptions(DOCsActivity screen, int listButton) {
        // Both checks are needed: the view under lstEvents must be a RecyclerView before the cast,
        // and its adapter must be set before the caller counts items.
        screen.findViewById(listButton).performClick();
        waitFor(() -> screen.findViewById(R.id.lstEvents) instanceof RecyclerView
                && ((RecyclerView) screen.findViewById(R.id.lstEvents)).getAdapter() != null);
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        // A RecyclerView creates no view holders until it is laid out, so a 1000 by 2000 layout is
        // forced. Without it, findViewHolderForAdapterPosition(0) returns null.
        list.layout(0, 0, 1000, 2000);
        // Clicking the first row's title opens that document's options dialog. The callers press
        // its btn1, btn3 or btn4 next.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTitle).performClick();
        return list;
    }

    /**
     * Traces a Replace adjustment: with 38 on hand and 45 counted, the balance becomes 45 and the
     * adjustment's transaction carries 45 - 38 = 7.
     */
    @Test
    public void stockAdjustmentCountsAnItemIntoStock() {
        // Each test here that completes an adjustment grants STK right 21 and setting 940.
        allow(new String[][]{{"STK", "21"}}, 940);
        stockItem();
        // 38 loaves on hand
        new stockDB(ctx).createSTKTxan(txan("ITEM1", "D", 38));
        // CalcSTKBalance turns the transaction into the stored balance, so Onhand is 38 before the
        // adjustment starts.
        new stockDB(ctx).CalcSTKBalance("01", "B1", "ITEM1", "01");
        STKAdjReason reason = new STKAdjReason();
        reason.CO = "01";
        reason.Code = "DMG";
        reason.Description = "Damaged";
        // DMG is the only reason this test seeds. The header assertion below shows that row 0 of
        // the reasons list picked it.
        new stockDB(ctx).updateSTKAdjReasons(reason);
        MainActivity main = dashboard(10006);
        tile(main, 10006).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lstResults);
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.btn).performClick();

        // Clicking a reason starts DOCTerminalActivity and leaves the new document number under
        // LOCAL_DOCNO, which is read next to find its header.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DOCTerminalActivity.class.getName(), next.getComponent().getClassName());
        String docNo = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).getString("LOCAL_DOCNO", "");
        // Long.parseLong throws on an empty LOCAL_DOCNO, so a missing number fails here with an
        // exception rather than at an assertion.
        STKDocHdr hdr = new documentDB(ctx).getSTKDocHdr("01", "B1", "STKADJ", Long.parseLong(docNo));
        assertEquals("DMG", hdr.AdjReason);

        // count 45 of the item on the adjustment (Replace) and complete it: 7 move in
        DOCTerminalActivity terminal = Robolectric.buildActivity(DOCTerminalActivity.class, next).setup().get();
        EditText code = terminal.findViewById(R.id.edtStockcode);
        code.setText("ITEM1");
        // The terminal takes the typed code on an Enter key down. The quantity dialog follows and
        // is recognised by its spAdjustType spinner.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spAdjustType) != null);
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.txtQty)).setText("45");
        // The adjustment type is left at its first entry, the Replace of the note above, so 45 is
        // the new count and not an amount to add.
        qty.findViewById(R.id.button).performClick();
        RecyclerView lines = terminal.findViewById(R.id.lstEvents);
        // Waiting for one item makes sure the line exists before Done is pressed.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);
        terminal.findViewById(R.id.btnDone).performClick();
        // btnYes confirms completing the document. Only then are the balance, the detail line and
        // the STKADJ transaction checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(45, new stockDB(ctx).getSTKBalance("01", "B1", "ITEM1", "01").Onhand, 0.001);
        assertEquals(1, new documentDB(ctx).getSTKDocDets("01", "B1", "STKADJ", hdr.DocNo).size());
        // The transaction holds the difference, not the count: 45 counted less 38 on hand = 7.
        assertEquals(7, new stockDB(ctx).searchSTKTxan_Doc("01", "B1", "STKADJ", docNo, "", 0, 0).get(0).QTY, 0.001);
    }

    /**
     * Add and Subtract move exactly the typed amount: ITEM1 goes 40 + 12 = 52, ITEM2 goes 25 - 4 =
     * 21, and the printed slip nets 12 - 4 = 8.
     */
    @Test
    public void addAndSubtractAdjustmentsMoveTheTypedQuantity() {
        allow(new String[][]{{"STK", "21"}}, 940);
        stockItem();
        stockDB STKDB = new stockDB(ctx);
        STKDB.createSTKMaster(new STKMaster("01", "B1", "ITEM2", ""));
        // Each pair is {code, opening quantity}. Each gets a D transaction and a recalculated
        // balance, so both items start with stock on hand.
        for (Object[] b : new Object[][]{{"ITEM1", 40d}, {"ITEM2", 25d}}) {
            STKDB.createSTKTxan(txan((String) b[0], "D", (Double) b[1]));
            STKDB.CalcSTKBalance("01", "B1", (String) b[0], "01");
        }
        DOCTerminalActivity terminal = countAdjustment();

        // add 12 to the 40 loaves, subtract 4 from the 25 of ITEM2
        for (Object[] l : new Object[][]{{"ITEM1", "12", 1}, {"ITEM2", "4", 2}}) {
            // Each row is {code, quantity, n}. n serves twice: as the spinner position (1 for add,
            // 2 for subtract, per the note above) and as the line count expected once this row is
            // in, since each code adds one line.
            EditText code = terminal.findViewById(R.id.edtStockcode);
            code.setText((String) l[0]);
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // isShowing is also required, so the second pass does not pick up the first quantity
            // dialog, which is dismissed but still has a spAdjustType view.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spAdjustType) != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog qty = ShadowDialog.getLatestDialog();
            ((Spinner) qty.findViewById(R.id.spAdjustType)).setSelection((Integer) l[2]);
            ((EditText) qty.findViewById(R.id.txtQty)).setText((String) l[1]);
            qty.findViewById(R.id.button).performClick();
            RecyclerView lines = terminal.findViewById(R.id.lstEvents);
            // (Integer) l[2] is 1 after ITEM1 and 2 after ITEM2.
            waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == (Integer) l[2]);
        }
        terminal.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(52, STKDB.getSTKBalance("01", "B1", "ITEM1", "01").Onhand, 0.001);
        assertEquals(21, STKDB.getSTKBalance("01", "B1", "ITEM2", "01").Onhand, 0.001);
        // the slip's net adjustment is 12 in less 4 out
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(za.co.melsania.genesissystems.R.id.btn1) != null);
        // btn1 belongs to a dialog from the genesissystems library, hence that R class. Pressing
        // it leads to a print job, whose arrival is awaited next.
        ShadowDialog.getLatestDialog().findViewById(za.co.melsania.genesissystems.R.id.btn1).performClick();
        waitFor(() -> !new hubDB(ctx).getPrintJobs().isEmpty());
        String slip = new hubDB(ctx).getPrintJobs().get(0).PRINT_BODY;
        // (?s) lets . span the slip's line breaks. The pattern needs NETT ADJUSTMENT, one or more
        // spaces, then 8 and a space, so 80 or 8.00 would not match.
        assertTrue(slip, slip.matches("(?s).*NETT ADJUSTMENT +8 .*"));
    }

    /**
     * A new item made from the quick stock menu keeps a fractional opening quantity: 2.5 goes in
     * and 2.5 comes back from the balance.
     */
    @Test
    public void quickMenuNewStockBooksAFractionalOpeningQuantity() {
        stockItem();
        // branch parameter 2: the warehouse that opening stock goes into
        hubDB myDB = new hubDB(ctx);
        // Parameter 2 of branch B1 is set to warehouse 01, the warehouse the balance is read from
        // below.
        myDB.updateSysParameter("01", "B1", "", 2, "01");
        myDB.close();
        // GENESIS.ini is called after the parameter write and before QuickStkSubMenuActivity is
        // built, the same order the creditor test uses after it changes its share row.
        GENESIS.ini(ctx, appId, "TIL");
        QuickStkSubMenuActivity menu = Robolectric.buildActivity(QuickStkSubMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnMenu).performClick();
        // The two btn1 clicks each hit the latest dialog at that moment: the first on the menu,
        // the second on the dialog that the first click opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();

        // loose rice, weighed: 2.5 kg on hand
        Dialog form = null;
        // The form is picked from all shown dialogs by its txtOnHand field, not taken as the
        // latest dialog. If several match, the last one listed wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.txtOnHand) != null) form = d;
        ((EditText) form.findViewById(R.id.txtCode)).setText("RICE");
        ((EditText) form.findViewById(R.id.txtDescription)).setText("Loose rice");
        ((EditText) form.findViewById(R.id.txtOnHand)).setText("2.5");
        form.findViewById(R.id.button).performClick();
        assertEquals("Loose rice", new stockDB(ctx).getSTKMaster("01", "B1", "RICE", "").DESCRIPTION1);
        // The 0.001 tolerance keeps 2.5 exact enough that 2 or 3 would fail.
        assertEquals(2.5, new stockDB(ctx).getSTKBalance("01", "B1", "RICE", "01").Onhand, 0.001);
    }

    /**
     * A product added to the quick menu goes after the last button: bread holds button 1, so milk
     * gets 1 + 1 = 2.
     */
    @Test
    public void quickMenuProductButtonGoesAfterTheLastButton() {
        allow(new String[][]{{"TIL", "33"}, {"STK", "1"}, {"STK", "95"}});
        stockItem();
        stockDB STKDB = new stockDB(ctx);
        STKMaster milk = new STKMaster("01", "B1", "ITEM2", "");
        milk.DESCRIPTION1 = "Milk";
        // Milk is stored as a master, and the same object is later handed back as the picker's
        // result.
        STKDB.createSTKMaster(milk);
        // bread is button 1 of the quick menu
        STKQuickScan bread = new STKQuickScan();
        bread.CO = "01";
        bread.BRANCH = "B1";
        bread.STOCKCODE = "ITEM1";
        bread.ITEMTYPE = "S";
        bread.BUTTONSEQ = 1;
        // Seeded before the stock manager opens, so the quick list starts with one button.
        STKDB.updateSTKQuickScan(bread, false);
        STKActivity screen = Robolectric.buildActivity(STKActivity.class, admin(R.id.btnStockManager)).setup().get();
        screen.findViewById(R.id.btnQuicks).performClick();
        // btnMenu is used only once it is present after the btnQuicks click.
        waitFor(() -> screen.findViewById(R.id.btnMenu) != null);

        // Select Product: milk becomes button 2
        screen.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        // Select Product starts SelectStockActivity for a result. The picker itself never runs;
        // its answer is fed back below.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectStockActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult delivers Status "0" and STKMASTER milk to the screen as the result of the
        // intent it started.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Status", "0").putExtra("STKMASTER", milk));
        // findFirst().get() throws NoSuchElementException if no ITEM2 button was stored, which
        // fails the test before the BUTTONSEQ check.
        STKQuickScan added = STKDB.searchSTKQuickScan("01", "B1", "01", "", 0, 0).stream().filter(q -> q.STOCKCODE.equals("ITEM2")).findFirst().get();
        assertEquals(2, added.BUTTONSEQ);
    }

    /**
     * An import that gets no reply leaves the local stock transactions in place: the one sale
     * booked before it is still counted after it.
     */
    @Test
    public void stockViewImportWithTheServerDownKeepsTheTransactions() {
        stockItem();
        // two loaves sold here
        new stockDB(ctx).createSTKTxan(txan("ITEM1", "C", 2));
        // The screen opens straight from an intent carrying the item's STKMaster, read back from
        // the database.
        StockViewActivity view = Robolectric.buildActivity(StockViewActivity.class, new Intent(ctx, StockViewActivity.class)
                .putExtra("STKMASTER", new stockDB(ctx).getSTKMaster("01", "B1", "ITEM1", ""))).setup().get();

        // the import gets no reply (the profile's server is down)
        view.findViewById(R.id.subSync).performClick();
        // The wait ends when the latest dialog has an imgMain view, which is the dialog shown once
        // the failed import reports. Only then is the count taken.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgMain) != null);
        // One C transaction of 2 was created, so a count of 1 means none was deleted.
        assertEquals(1, new stockDB(ctx).Total_STKTxan("01", "B1", "ITEM1", ""));
    }

    /**
     * A recount from the item's transactions sets Onhand from them but keeps the Damaged figure:
     * 10 in gives Onhand 10, while Damaged stays 3.
     */
    @Test
    public void stockTransactionsRecountKeepsTheDamagedStock() {
        allow(new String[0][], 948);
        // LoadLocalParameters is called after setting 948 is written and before the screen opens.
        GENESIS.LoadLocalParameters(ctx);
        stockItem();
        // 3 loaves booked damaged in warehouse 01, then 10 come in
        STKBalance bal = new STKBalance();
        bal.CO = "01";
        bal.BRANCH = "B1";
        bal.WH = "01";
        bal.STOCKCODE = "ITEM1";
        bal.Damaged = 3;
        // The balance row is made directly with Damaged 3 and no Onhand. The D transaction of 10
        // is added without CalcSTKBalance, so only the screen's recount can bring Onhand to 10.
        new stockDB(ctx).createSTKBalance(bal);
        new stockDB(ctx).createSTKTxan(txan("ITEM1", "D", 10));

        // the item's transactions, for ANNA's warehouse, recount its balance
        Robolectric.buildActivity(STKTransactionsActivity.class, new Intent(ctx, STKTransactionsActivity.class)
                .putExtra("STKMASTER", new stockDB(ctx).getSTKMaster("01", "B1", "ITEM1", ""))).setup();
        // Opening STKTransactionsActivity is the only action, so reaching Onhand 10 shows that the
        // screen recounted. The wait needs an exact match.
        waitFor(() -> new stockDB(ctx).getSTKBalance("01", "B1", "ITEM1", "01").Onhand == 10);
        assertEquals(3, new stockDB(ctx).getSTKBalance("01", "B1", "ITEM1", "01").Damaged, 0.001);
    }

    /**
     * A count corrected in the line's own quantity field replaces the dialog's figure: 45 typed
     * first, 50 entered on the row, and 50 ends up on hand.
     */
    @Test
    public void rowEditorChangesTheCountedQuantity() {
        // Setting 900 is granted as well as 940. The tile-row test below grants the same set.
        allow(new String[][]{{"STK", "21"}}, 940, 900);
        stockItem();
        DOCTerminalActivity terminal = countAdjustment();
        String docNo = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).getString("LOCAL_DOCNO", "");

        // count 45 loaves, then correct the count to 50 in the line's own quantity field
        EditText code = terminal.findViewById(R.id.edtStockcode);
        code.setText("ITEM1");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spAdjustType) != null);
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.txtQty)).setText("45");
        qty.findViewById(R.id.button).performClick();
        RecyclerView lines = terminal.findViewById(R.id.lstEvents);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);
        // A view holder is created and bound by hand for position 0, so the row's fields can be
        // driven without laying out the RecyclerView. It is a detached row, not one on screen.
        RecyclerView.ViewHolder row = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(0));
        lines.getAdapter().bindViewHolder(row, 0);
        EditText rowQty = row.itemView.findViewById(R.id.txtQtyInput);
        // Binding fills the quantity field with the line's 45. Waiting for that text shows the row
        // is bound before it is edited.
        waitFor(() -> rowQty.getText().toString().equals("45"));
        rowQty.setText("50");
        // Enter on the row field submits the edit. The wait then reads the stored detail line
        // until its Quantity is 50.
        rowQty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // LOCAL_DOCNO holds the number of the adjustment that countAdjustment started, so this
        // reads that document's lines.
        waitFor(() -> new documentDB(ctx).getSTKDocDets("01", "B1", "STKADJ", Long.parseLong(docNo)).get(0).Quantity == 50);
        terminal.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // There was no stock before, so the Replace count of 50 is the whole balance.
        assertEquals(50, new stockDB(ctx).getSTKBalance("01", "B1", "ITEM1", "01").Onhand, 0.001);
    }

    @Test
    public void aRowReusedForAnotherTileLineShowsThatLinesBoxCount() {
        allow(new String[][]{{"STK", "21"}}, 940, 900);
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("DEFWH", "01").commit();
        // Both items are tile items (TILEITEM "Y"), and no stock is booked for either.
        for (String c : new String[]{"TILE1", "TILE2"}) {
            STKMaster tile = new STKMaster("01", "B1", c, "");
            tile.TILEITEM = "Y";
            new stockDB(ctx).createSTKMaster(tile);
        }
        DOCTerminalActivity terminal = countAdjustment();
        RecyclerView lines = terminal.findViewById(R.id.lstEvents);
        // The rows are {code, quantity, expected line count}, as in the add and subtract test, but
        // the spinner stays at its first entry.
        for (Object[] l : new Object[][]{{"TILE1", "45", 1}, {"TILE2", "3", 2}}) {
            EditText code = terminal.findViewById(R.id.edtStockcode);
            code.setText((String) l[0]);
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.spAdjustType) != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog qty = ShadowDialog.getLatestDialog();
            ((EditText) qty.findViewById(R.id.txtQty)).setText((String) l[1]);
            qty.findViewById(R.id.button).performClick();
            waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == (Integer) l[2]);
        }

        // 4 boxes typed on the first line's row; the row then shows the second line, which has none
        RecyclerView.ViewHolder row = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(0));
        lines.getAdapter().bindViewHolder(row, 0);
        EditText rowQty = row.itemView.findViewById(R.id.txtQtyInput);
        EditText rowBox = row.itemView.findViewById(R.id.txtBoxInput);
        waitFor(() -> rowQty.getText().toString().equals("45"));
        // The box field is only typed into, with no Enter, so nothing is submitted before the
        // rebind.
        rowBox.setText("4");
        // Rebinding the same holder to position 1 does what a RecyclerView does when it recycles a
        // row for the next line.
        lines.getAdapter().bindViewHolder(row, 1);
        waitFor(() -> rowQty.getText().toString().equals("3"));
        // TILE2 was entered with no boxes, so its row must read 0 and not the 4 left in the field.
        assertEquals("0", rowBox.getText().toString());
    }

    /**
     * Saving a new stock take stores its header under a batch number kept in CURRENT_BATCHNO, and
     * returns OPENSTKCOUNT true to the caller.
     */
    @Test
    public void newStockTakeStartsItsBatch() {
        NewStockTakeActivity form = Robolectric.buildActivity(NewStockTakeActivity.class,
                new Intent(ctx, NewStockTakeActivity.class).putExtra("USERGROUP", "CASH")).setup().get();
        // The warehouse spinner is filled after the screen starts, so OK is pressed only once the
        // spinner has an adapter.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spWH)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.edtDetails)).setText("Month end");
        form.findViewById(R.id.btnOk).performClick();
        // form::isFinishing turns true when the form closes itself after saving, so by then its
        // result intent is set.
        waitFor(form::isFinishing);

        // With a default of false, a missing extra fails the assertion.
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("OPENSTKCOUNT", false));
        String batch = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).getString("CURRENT_BATCHNO", "");
        // Integer.parseInt throws on an empty CURRENT_BATCHNO, so a batch must have been stored
        // for this line to pass.
        assertEquals("Month end", new documentDB(ctx).getSTKSTakeHead("01", "B1", Integer.parseInt(batch)).Details);
    }

    /**
     * Setting 948 is on and stockItem is not called, so no DEFWH is written. The new stock take
     * must still get warehouse 01.
     */
    @Test
    public void stockTakeOfAUserWithoutAWarehouseTakesTheDefaultOne() {
        allow(new String[0][], 948);
        GENESIS.LoadLocalParameters(ctx);
        NewStockTakeActivity form = Robolectric.buildActivity(NewStockTakeActivity.class,
                new Intent(ctx, NewStockTakeActivity.class).putExtra("USERGROUP", "CASH")).setup().get();
        waitFor(() -> ((Spinner) form.findViewById(R.id.spWH)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.edtDetails)).setText("Month end");
        form.findViewById(R.id.btnOk).performClick();
        waitFor(form::isFinishing);

        String batch = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).getString("CURRENT_BATCHNO", "");
        assertEquals("01", new documentDB(ctx).getSTKSTakeHead("01", "B1", Integer.parseInt(batch)).WH);
    }

    @Test
    public void plusOnATypedNegativeCountKeepsTheLine() {
        stockItem();
        documentDB DOCDB = new documentDB(ctx);
        STKSTakeHead head = new STKSTakeHead();
        head.CO = "01";
        head.BRANCH = "B1";
        head.BatchNo = 7;
        head.Details = "Month end";
        DOCDB.createSTKSTakeHead(head, false);
        // CURRENT_BATCHNO 7 points the counts screen at the head created just above.
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("CURRENT_BATCHNO", "7").commit();
        // 5 loaves counted on page 1
        STKSTakeCounts count = new STKSTakeCounts();
        count.CO = "01";
        count.BRANCH = "B1";
        count.BatchNo = 7;
        count.PageNo = "1";
        count.StockCode = "ITEM1";
        count.Description1 = "Bread";
        count.Units = 1;
        count.CountQty = 5;
        DOCDB.updateSTKSTakeCount(count);
        // PAGENO "1" picks the page whose single count was stored above.
        TerminalSTKCountsActivity counts = Robolectric.buildActivity(TerminalSTKCountsActivity.class,
                new Intent(ctx, TerminalSTKCountsActivity.class).putExtra("PAGENO", "1")).setup().get();
        RecyclerView lines = counts.findViewById(R.id.lstEvents);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(0));
        lines.getAdapter().bindViewHolder(row, 0);
        EditText rowQty = row.itemView.findViewById(R.id.txtQtyInput);
        // The row shows the stored 5 once it is bound. The edit starts only after that.
        waitFor(() -> rowQty.getText().toString().equals("5"));

        // -3 typed over the count and not confirmed, then plus: -2 is no count to store
        rowQty.setText("-3");
        // setText fires no Enter, so -3 is never confirmed. Plus then applies to the typed -3,
        // which gives -3 + 1 = -2.
        row.itemView.findViewById(R.id.btnQtyAdd).performClick();
        // The page is read straight from documentDB. One row with CountQty 5 means neither -3 nor
        // -2 was written.
        List<STKSTakeCounts> left = DOCDB.getSTKSTakeCounts_Page("01", "B1", 7, "1");
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).CountQty, 0.001);
    }

    /**
     * The stock manager lists the one seeded item, then adds a local item with price, cost and
     * opening stock, after which the list shows two items.
     */
    @Test
    public void stockManagerListsAndAddsItems() {
        // STK rights 36 and 37 join TIL 33 and STK 1. The barcode test uses the same set.
        allow(new String[][]{{"TIL", "33"}, {"STK", "1"}, {"STK", "36"}, {"STK", "37"}});
        stockItem();
        Intent stk = admin(R.id.btnStockManager);
        assertEquals(STKActivity.class.getName(), stk.getComponent().getClassName());

        STKActivity screen = Robolectric.buildActivity(STKActivity.class, stk).setup().get();
        screen.findViewById(R.id.btnStockList).performClick();
        waitFor(() -> screen.findViewById(R.id.lstEvents) != null
                && ((GridView) screen.findViewById(R.id.lstEvents)).getAdapter() != null);
        // Here lstEvents is a GridView, and its adapter's items are STKMaster rows.
        GridView list = screen.findViewById(R.id.lstEvents);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ITEM1", ((STKMaster) list.getAdapter().getItem(0)).STOCKCODE);

        // a new local item with its price and opening stock
        screen.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        // btn2 and then btn1, each on the latest dialog at that moment, open the new-item form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        // the form opens its on-screen keyboard over itself
        Dialog form = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtCode) != null).findFirst().get();
        // Each pair is {field id, text}. The price typed as 12 is read back below as the INCL of
        // the first price row.
        for (Object[] f : new Object[][]{{R.id.txtCode, "ITEM2"}, {R.id.txtDescription, "Milk"}, {R.id.txtPrice, "12"}, {R.id.txtCost, "9"}, {R.id.txtOnHand, "5"}})
            ((EditText) form.findViewById((Integer) f[0])).setText((String) f[1]);
        form.findViewById(R.id.button).performClick();
        stockDB STKDB = new stockDB(ctx);
        // get(0) throws if no price row was written.
        assertEquals(12, STKDB.getSTKPrices("01", "B1", "ITEM2", "", "01").get(0).INCL, 0.001);
        assertEquals(5, STKDB.getSTKBalance("01", "B1", "ITEM2", "01").Onhand, 0.001);
        // The list grows after the save, so its count is awaited. The assertion after it restates
        // the awaited value.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * The category type chosen in spType decides the list: first one Category0 row, then, after
     * position 1 is chosen, one Category1 row.
     */
    @Test
    public void stockCategoriesListTheChosenType() {
        allow(new String[][]{{"TIL", "33"}, {"STK", "1"}, {"STK", "54"}});
        new stockDB(ctx).createSTKCategory0(new STKCategory0("01", "BAKE", "Bakery"));
        // The Category1 row BREAD is filed under the Category0 code BAKE.
        new stockDB(ctx).createSTKCategory1(new STKCategory1("01", "BAKE", "BREAD"));
        STKActivity screen = Robolectric.buildActivity(STKActivity.class, admin(R.id.btnStockManager)).setup().get();
        screen.findViewById(R.id.btnCategories).performClick();
        waitFor(() -> screen.findViewById(R.id.spType) != null
                && ((RecyclerView) screen.findViewById(R.id.lstEvents)).getAdapter() != null);

        RecyclerView list = screen.findViewById(R.id.lstEvents);
        assertEquals(1, list.getAdapter().getItemCount());
        // Category 1 chosen: its row lists
        RecyclerView.Adapter<?> cat0 = list.getAdapter();
        ((Spinner) screen.findViewById(R.id.spType)).setSelection(1);
        // The old adapter is kept so the wait can tell when a new one has been set. Counts alone
        // could not show this, since both lists hold one row.
        waitFor(() -> list.getAdapter() != cat0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * An unknown barcode opens NewStockActivity, and GENESIS.API_LICENSE_SKIP reads "N" both
     * before and after the lookup.
     */
    @Test
    public void barcodeLookupThatFindsNothingPutsTheLicenceFlagBack() {
        allow(new String[][]{{"TIL", "33"}, {"STK", "1"}, {"STK", "36"}, {"STK", "37"}});
        stockItem();
        STKActivity screen = Robolectric.buildActivity(STKActivity.class, admin(R.id.btnStockManager)).setup().get();
        screen.findViewById(R.id.btnStockList).performClick();
        // the list's first load done (a search while a load runs is skipped)
        waitFor(() -> screen.findViewById(R.id.lstEvents) != null
                && ((GridView) screen.findViewById(R.id.lstEvents)).getAdapter() != null);
        // The flag reads "N" before the search. The same check after the lookup shows that the
        // lookup left it at "N".
        assertEquals("N", GENESIS.API_LICENSE_SKIP);

        // a barcode known neither here nor on the server: the new-stock screen opens for it
        EditText words = screen.findViewById(R.id.edtWords);
        words.setText("6009999999");
        // Enter submits the words field as a search.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // that follows.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NewStockActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("N", GENESIS.API_LICENSE_SKIP);
    }

    /**
     * Renaming the store saves the branch row and leaves an app trigger whose TASK is BRANCH.
     */
    @Test
    public void myStoreSavesTheBranchAndQueuesItsUpload() {
        allow(new String[][]{{"UTL", "12"}});
        SysBranch branch = new SysBranch();
        branch.CO = "01";
        branch.Branch = "B1";
        branch.BRName = "Corner shop";
        branch.ShortName = "Corner";
        hubDB myDB = new hubDB(ctx);
        myDB.updateSysBranch(branch);
        // Badge 10008 only shows that the dashboard is ready. The menu button is clicked, not the
        // tile.
        MainActivity main = dashboard(10008);
        main.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMyStore).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyStoreActivity.class.getName(), next.getComponent().getClassName());

        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class, next).setup().get();
        // The store screen's ids come from the genesissystems library's R class, not the app's.
        EditText name = store.findViewById(za.co.melsania.genesissystems.R.id.txtName);
        // The name field is filled after start, so waiting for text avoids reading it while it is
        // still empty.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Corner shop", name.getText().toString());
        name.setText("Main Street shop");
        store.findViewById(za.co.melsania.genesissystems.R.id.btnDone).performClick();

        // myDB stays open from the seed step and reads the row the screen saved.
        assertEquals("Main Street shop", myDB.getSysBranch("01", "B1").BRName);
        // getAppTriggers_SortByNew("") returns BRANCH as its first trigger, which is the one
        // queued by this save.
        assertEquals("BRANCH", myDB.getAppTriggers_SortByNew("").get(0).TASK);
    }

    /**
     * A spot picked on the map fills the latitude field and is saved with the branch: -26.2 is
     * shown, and 28.04 is stored as Longitude.
     */
    @Test
    public void myStoreTakesTheLocationPickedOnTheMap() {
        SysBranch branch = new SysBranch();
        branch.CO = "01";
        branch.Branch = "B1";
        branch.BRName = "Corner shop";
        branch.ShortName = "Corner";
        hubDB myDB = new hubDB(ctx);
        myDB.updateSysBranch(branch);
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        EditText name = store.findViewById(za.co.melsania.genesissystems.R.id.txtName);
        waitFor(() -> name.getText().length() > 0);

        // the map hands back the spot picked for the store
        store.findViewById(za.co.melsania.genesissystems.R.id.btnMapLocation).performClick();
        // btnMapLocation starts a screen for a result. Its reply is fed back with Status "0" and
        // both coordinates as doubles.
        Intent map = shadowOf(store).getNextStartedActivityForResult().intent;
        shadowOf(store).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("Status", "0")
                .putExtra("LATITUDE", -26.2).putExtra("LONGITUDE", 28.04));
        // The double -26.2 shows as the text "-26.2".
        assertEquals("-26.2", ((EditText) store.findViewById(za.co.melsania.genesissystems.R.id.txtLatitude)).getText().toString());
        store.findViewById(za.co.melsania.genesissystems.R.id.btnDone).performClick();
        // Longitude is compared as the string "28.04", the text form of the double passed in.
        assertEquals("28.04", myDB.getSysBranch("01", "B1").Longitude);
    }

    /**
     * The reprint list shows the one invoice, and its first option opens DOCLinesActivity for INV1
     * with its single line.
     */
    @Test
    public void reprintListsTheInvoicesAndOpensTheirLines() {
        allow(new String[][]{{"TIL", "33"}});
        invoice();
        DOCDetails line = new DOCDetails();
        line.CO = "01";
        line.BRANCH = "B1";
        line.TXTP = "POSCSH";
        line.DocNo = "INV1";
        line.StockCode = "ITEM1";
        // One DOCDetails row under the same keys as INV1 is what the lines screen should list.
        new documentDB(ctx).createDOCDetails(line);
        Intent docs = admin(R.id.btnReprint);
        assertEquals(DOCsActivity.class.getName(), docs.getComponent().getClassName());

        DOCsActivity screen = Robolectric.buildActivity(DOCsActivity.class, docs).setup().get();
        RecyclerView list = firstDocOptions(screen, R.id.btnInvoices);
        assertEquals(1, list.getAdapter().getItemCount());
        // btn1 of the options dialog starts the lines screen for the document.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        Intent lines = shadowOf(screen).getNextStartedActivity();
        // The header travels as a Serializable extra named DOCHEADER.
        assertEquals("INV1", ((DOCHeader) lines.getSerializableExtra("DOCHEADER")).DocNo);
        DOCLinesActivity view = Robolectric.buildActivity(DOCLinesActivity.class, lines).setup().get();
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.lstEvents)).getAdapter().getItemCount());
    }

    /**
     * An export that gets no reply must not mark the invoice as sent: its ServerStatus stays
     * something other than "Y".
     */
    @Test
    public void exportWithTheServerDownLeavesTheInvoiceUnsent() {
        allow(new String[][]{{"TIL", "33"}});
        invoice();
        firstDocOptions(Robolectric.buildActivity(DOCsActivity.class, admin(R.id.btnReprint)).setup().get(), R.id.btnInvoices);

        // Export, with no reply from the profile's server
        ShadowDialog.getLatestDialog().findViewById(R.id.btn3).performClick();
        // The imgMain dialog appears once the export reports back, and the header is read only
        // then.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imgMain) != null);
        // Writing "Y".equals(...) makes a null ServerStatus a pass instead of a
        // NullPointerException.
        assertFalse("Y".equals(new documentDB(ctx).getDOCHeader_DOCNO("01", "B1", "POSCSH", "INV1").ServerStatus));
    }

    /**
     * Printing an order's payments gives one slip per payment row: CASH and CARD at 10 each make 2
     * print jobs.
     */
    @Test
    public void orderPaymentsPrintOneSlipEach() {
        allow(new String[][]{{"TIL", "33"}});
        documentDB DOCDB = new documentDB(ctx);
        DOCHeader order = new DOCHeader();
        order.CO = "01";
        order.BRANCH = "B1";
        order.TXTP = "DEBSOR";
        order.DocNo = "SO1";
        order.Account = "ACC1";
        order.Status = "2";
        // The order is stored with Status "2", and the test expects it as the first row under
        // btnOrders.
        DOCDB.updateORDHeader(order, false);
        for (String code : new String[]{"CASH", "CARD"}) {
            TempPayments pay = new TempPayments();
            pay.CO = "01";
            pay.BRANCH = "B1";
            pay.TXTP = "DEBSOR";
            pay.DOCNO = "SO1";
            pay.PAYCODE = code;
            pay.AMOUNT = 10;
            DOCDB.createDOCPayments(pay);
        }
        firstDocOptions(Robolectric.buildActivity(DOCsActivity.class, admin(R.id.btnReprint)).setup().get(), R.id.btnOrders);

        // Payment
        ShadowDialog.getLatestDialog().findViewById(R.id.btn4).performClick();
        hubDB myDB = new hubDB(ctx);
        // The jobs are written after the click, so their count is awaited.
        waitFor(() -> myDB.getPrintJobs().size() == 2);
        assertEquals(2, myDB.getPrintJobs().size());
    }

    /**
     * The web dashboard button builds the server's Reports address with the app id, client, co and
     * branch, and opens it in WebActivity with its tools hidden.
     */
    @Test
    public void webDashboardOpensTheServersReportPage() {
        allow(new String[][]{{"TIL", "33"}, {"REP", "1"}});
        Intent reports = admin(R.id.btnReports);
        assertEquals(ReportsActivity.class.getName(), reports.getComponent().getClassName());

        ReportsActivity screen = Robolectric.buildActivity(ReportsActivity.class, reports).setup().get();
        screen.findViewById(za.co.melsania.genesissystems.R.id.btnWebDashboard).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        String url = web.getStringExtra("URL");
        // Only the start of the address is fixed; more query pairs may follow branch=B1.
        assertTrue(url, url.startsWith("http://127.0.0.1:9/Reports?appid=" + appId + "&client=S1&co=01&branch=B1"));
        // With a default of true, a missing VIEW_TOOLS extra fails the assertion.
        assertFalse(web.getBooleanExtra("VIEW_TOOLS", true));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = page.findViewById(za.co.melsania.genesissystems.R.id.webView);
        // Building WebActivity from the same intent loads that URL into its WebView, and the
        // shadow reports the last URL the WebView was given.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
    /**
     * Online purchasing asks the cloud service for the shop's link and opens that link in
     * WebActivity with its tools hidden. A local HttpServer answers the request.
     */
    @Test
    public void onlinePurchasingOpensTheShopsOrderPage() throws Exception {
        // PUR right 1 and setting 927 are granted. Parameter 896 is then set to SHOP1, and that
        // value must come back in the link.
        allow(new String[][]{{"PUR", "1"}}, 927);
        new hubDB(ctx).updateAppParam("SYS", "SYS", 896, "SHOP1");
        // the GenChat host: answers each shop link request with a link for the shop asked for
        HttpServer genChat = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        genChat.createContext("/", x -> {
            // The whole query is replaced by its co= pair. A query such as appid=X&co=SHOP1&more
            // gives co=SHOP1, so the link names the shop that was asked for.
            String q = x.getRequestURI().getRawQuery();
            byte[] out = ("{\"CODE\":\"0\",\"MESSAGE\":\"\",\"LINK\":\"http://shop.test/order?"
                    + q.replaceAll(".*\\b(co=[^&]*).*", "$1") + "\"}").getBytes();
            // The length is sent up front, so exactly out.length bytes follow; close ends the
            // exchange.
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        genChat.start();
        // genesis.cloud.url points the app's cloud calls at this server. The finally block clears
        // it and stops the server even when an assertion fails, so later tests do not see it.
        System.setProperty("genesis.cloud.url", "http://127.0.0.1:" + genChat.getAddress().getPort());
        try {
            MainActivity main = dashboard(10012);
            tile(main, 10012).performClick();
            GridView shops = ShadowDialog.getLatestDialog().findViewById(R.id.lstEvents);
            // performItemClick with a null view clicks position 0, the first shop.
            shops.performItemClick(null, 0, 0);
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The server's link carries only co=SHOP1, so the DTO= pair after it comes from the
            // app rather than from the reply.
            assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").startsWith("http://shop.test/order?co=SHOP1&DTO="));
            assertFalse(web.getBooleanExtra("VIEW_TOOLS", true));
        } finally {
            System.clearProperty("genesis.cloud.url");
            genChat.stop(0);
        }
    }

    /**
     * The accounts manager's debtor list shows the one debtor saved before the screen opens.
     */
    @Test
    public void accountsManagerListsTheDebtors() {
        allow(new String[][]{{"TIL", "33"}, {"DEB", "1"}});
        DEBMaster debtor = new DEBMaster();
        debtor.CO = "01";
        debtor.Branch = "B1";
        debtor.Account = "ACC1";
        debtor.Name = "Thabo Stores";
        new accountDB(ctx).createDEBMaster(debtor);
        Intent accounts = admin(R.id.btnAccountsManager);
        assertEquals(AccountsActivity.class.getName(), accounts.getComponent().getClassName());

        AccountsActivity screen = Robolectric.buildActivity(AccountsActivity.class, accounts).setup().get();
        screen.findViewById(R.id.btnDebtors).performClick();
        // As in firstDocOptions, lstEvents must be a RecyclerView with an adapter before it is
        // cast and counted.
        waitFor(() -> screen.findViewById(R.id.lstEvents) instanceof RecyclerView
                && ((RecyclerView) screen.findViewById(R.id.lstEvents)).getAdapter() != null);
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Dragging the first creditor row onto the second swaps them, and clicking the new first row
     * opens Bolt, the creditor that was second.
     */
    @Test
    public void creditorRowDraggedOnePlaceDownSwapsAndOpensAsMoved() throws Exception {
        allow(new String[][]{{"TIL", "33"}, {"CRD", "1"}});
        hubDB myDB = new hubDB(ctx);
        // SHCRDCO and SHCRD are set to 01 and B1 on the share row. GENESIS.ini is called after the
        // write and before the creditors are created.
        SYSBRSHARE share = myDB.getSysBrShare("01", "B1");
        share.SHCRDCO = "01";
        share.SHCRD = "B1";
        myDB.updateSysBrShare(share);
        myDB.close();
        GENESIS.ini(ctx, appId, "TIL");
        for (String[] c : new String[][]{{"CR1", "Acme"}, {"CR2", "Bolt"}}) {
            CRDMaster creditor = new CRDMaster();
            creditor.CO = "01";
            creditor.Branch = "B1";
            creditor.Account = c[0];
            creditor.Name = c[1];
            new accountDB(ctx).createCRDMaster(creditor);
        }
        AccountsActivity screen = Robolectric.buildActivity(AccountsActivity.class, admin(R.id.btnAccountsManager)).setup().get();
        screen.findViewById(R.id.btnCreditors).performClick();
        waitFor(() -> screen.findViewById(R.id.lstEvents) instanceof RecyclerView
                && ((RecyclerView) screen.findViewById(R.id.lstEvents)).getAdapter() != null);
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        // Laid out so that both rows have view holders for onMove.
        list.layout(0, 0, 1000, 2000);
        // the drag helper's callback, as a long press dragging the first row onto the second reaches it
        ItemTouchHelper helper = null;
        // An attached ItemTouchHelper registers itself as an item decoration, so the loop finds it
        // among the list's decorations.
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        // mCallback is private, so reflection reads the callback the helper was given. Calling its
        // onMove directly does what a long-press drag from row 0 onto row 1 would.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        assertTrue(((ItemTouchHelper.Callback) callback.get(helper)).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        // A second layout applies the moved order to the view holders before row 0 is read again.
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog title names the creditor now in row 0: Bolt, where Acme was before the move.
        assertEquals("Bolt", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /**
     * The debtor form saves a new debtor with a name, a cell number and a sales rep, after which
     * the debtor count is 1.
     */
    @Test
    public void newDebtorIsSavedFromItsForm() {
        allow(new String[][]{{"TIL", "33"}, {"DEB", "1"}});
        new hubDB(ctx).updateSalesRep(new SysSalesRep("01", "B1", "R1", "Sipho"));
        AccountsActivity screen = Robolectric.buildActivity(AccountsActivity.class, admin(R.id.btnAccountsManager)).setup().get();
        screen.findViewById(R.id.btnDebtors).performClick();
        // Both btnMenu and spSalesRep must be present before the menu is used.
        waitFor(() -> screen.findViewById(R.id.btnMenu) != null && screen.findViewById(R.id.spSalesRep) != null);
        screen.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        // The form is found among all shown dialogs by its txtCellNo field, rather than taken as
        // the latest dialog.
        Dialog form = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtCellNo) != null).findFirst().get();
        ((EditText) form.findViewById(R.id.txtName)).setText("Thabo Stores");
        ((EditText) form.findViewById(R.id.txtCellNo)).setText("0820000000");
        ((Spinner) form.findViewById(R.id.spSalesRep)).setSelection(1);
        // Position 1 of the sales rep spinner was chosen just before, with R1 the only rep seeded;
        // button then saves the form.
        form.findViewById(R.id.button).performClick();
        // The save completes after the click, so the debtor count is awaited.
        waitFor(() -> new accountDB(ctx).Total_DEBMasters(0, "01", "B1", "", new String[]{}, new String[]{}) == 1);

        assertEquals(1, new accountDB(ctx).Total_DEBMasters(0, "01", "B1", "", new String[]{}, new String[]{}));
    }

    /**
     * A contacts import that gets no reply keeps the stored contacts: the one contact of ACC1 is
     * still there after it.
     */
    @Test
    public void debtorContactsImportWithTheServerDownKeepsTheContacts() {
        DEBMaster debtor = new DEBMaster();
        debtor.CO = "01";
        debtor.Branch = "B1";
        debtor.Account = "ACC1";
        debtor.Name = "Thabo Stores";
        DEBContact contact = new DEBContact();
        contact.CO = "01";
        contact.Branch = "B1";
        contact.Account = "ACC1";
        contact.Name = "Thabo";
        new accountDB(ctx).createDEBContact(contact);
        // The debtor is never saved. The screen gets it only as the DEBMASTER extra, while the
        // contact is stored under the same Account, ACC1.
        DEBContactsActivity screen = Robolectric.buildActivity(DEBContactsActivity.class,
                new Intent(ctx, DEBContactsActivity.class).putExtra("DEBMASTER", debtor)).setup().get();

        // the import gets no reply (the profile's server is down)
        screen.findViewById(R.id.btnMenu).performClick();
        // btn2 of the menu dialog starts the import.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgMain) != null);
        assertEquals(1, new accountDB(ctx).getDEBContacts("01", "B1", "ACC1").size());
    }

    /**
     * The GL screen shows credit less debit for the period: 200 - 150 - 30 = 20 over both
     * accounts, then 200 - 150 = 50 once Bank is chosen.
     */
    @Test
    public void glTransactionsShowTheBalanceOfThePeriod() {
        allow(new String[][]{{"TIL", "33"}, {"GLG", "45"}});
        documentDB DOCDB = new documentDB(ctx);
        DOCDB.createGLGAccMaster(new GLGAccMaster("01", 1000, "Bank"), false);
        DOCDB.createGLGAccMaster(new GLGAccMaster("01", 2000, "Cash"), false);
        // AP is today's date as GENESIS.APFormat formats it, parsed to an int, so every row
        // carries the current period number.
        int ap = Integer.parseInt(GENESIS.APFormat.format(new Date()));
        // Each row is {GLAccNo, Debit, Credit}: Bank gets a debit of 150 and a credit of 200, and
        // Cash a debit of 30.
        for (double[] amounts : new double[][]{{1000, 150, 0}, {1000, 0, 200}, {2000, 30, 0}}) {
            GLGAccTxans txan = new GLGAccTxans();
            txan.CO = "01";
            txan.SourceBranch = "B1";
            txan.GLAccNo = (int) amounts[0];
            // GLTrace is Debit + Credit, which gives each row a different trace: 150, 200 and 30.
            txan.GLTrace = (int) (amounts[1] + amounts[2]);
            txan.AP = ap;
            txan.Debit = amounts[1];
            txan.Credit = amounts[2];
            DOCDB.updateGLGAccTxans(txan, false);
        }
        Intent gl = admin(R.id.btnGLTrans);
        assertEquals(GLTxansActivity.class.getName(), gl.getComponent().getClassName());

        GLTxansActivity screen = Robolectric.buildActivity(GLTxansActivity.class, gl).setup().get();
        TextView balance = screen.findViewById(R.id.lblBalance);
        // contains("20") waits for the first figure. The exact text is then checked with runs of
        // spaces collapsed.
        waitFor(() -> balance.getText().toString().contains("20"));
        assertEquals("Balance 20.00", balance.getText().toString().trim().replaceAll("\\s+", " "));
        ((Spinner) screen.findViewById(R.id.spGLAccount)).setSelection(1); // Bank
        // Position 1 of spGLAccount is Bank, per the note above, so only Bank's 150 debit and 200
        // credit count now.
        waitFor(() -> balance.getText().toString().contains("50"));
        assertEquals("Balance 50.00", balance.getText().toString().trim().replaceAll("\\s+", " "));
    }

    /**
     * A diary added from the calendar is saved for the signed-in user with its title and due date,
     * and an app trigger with TASK SYSDIARY is queued.
     */
    @Test
    public void calendarAddsADiaryAndQueuesItsUpload() {
        allow(new String[][]{{"APP", "4"}, {"APP", "5"}});
        // The calendar button is on the dashboard itself; badge 10008 only shows that the
        // dashboard has loaded.
        MainActivity main = dashboard(10008);
        main.findViewById(R.id.btnCalendar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), next.getComponent().getClassName());

        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, next).setup().get();
        calendar.findViewById(za.co.melsania.genesissystems.R.id.subNew).performClick();
        // After subNew, the new-diary dialog is the latest one.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(za.co.melsania.genesissystems.R.id.txtTitle)).setText("Order bread");
        ((EditText) edit.findViewById(za.co.melsania.genesissystems.R.id.txtDueDate)).setText("2026/12/24");
        edit.findViewById(za.co.melsania.genesissystems.R.id.button).performClick();
        hubDB myDB = new hubDB(ctx);
        // the dialog closes once the saved diary is on the calendar
        waitFor(() -> !edit.isShowing());

        // The due date is passed as both bounds of the search.
        List<SYSDIARY> diaries = myDB.searchSYSDIARY("01", "B1", "2026/12/24", "2026/12/24", "", 0, 0);
        assertEquals("Order bread", diaries.get(0).TITLE);
        // USERCODE must be the code of the user that setUp signed in.
        assertEquals("ANNA", diaries.get(0).USERCODE);
        assertEquals("SYSDIARY", myDB.getAppTriggers_SortByNew("").get(0).TASK);
    }

    /**
     * The manual menu entry opens PDFViewerActivity with MANUAL true, and the viewer copies the
     * bundled MANUAL.pdf asset byte for byte to TEMP_PDF.pdf in GENESIS.PDF_DIR.
     */
    @Test
    public void manualOpensInThePdfViewer() throws Exception {
        MainActivity main = dashboard(10008);
        main.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnManual).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("MANUAL", false));

        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, next).setup().get();
        byte[] manual;
        // try-with-resources closes the asset stream after readAllBytes.
        try (InputStream in = ctx.getAssets().open("MANUAL.pdf")) {
            manual = in.readAllBytes();
        }
        // Comparing the whole byte arrays checks that the copy is complete, not just present.
        assertArrayEquals(manual, Files.readAllBytes(new File(GENESIS.PDF_DIR, "TEMP_PDF.pdf").toPath()));
        // The viewer must still be open after the copy.
        assertFalse(viewer.isFinishing());
    }
}
