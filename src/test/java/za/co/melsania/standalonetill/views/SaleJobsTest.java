/*
 * Drives the till's dashboard and sale screens under Robolectric as a cashier would: it seeds the
 * local databases, then clicks tiles, dialog buttons and list rows. Each test builds the next
 * activity itself from the intent the previous screen recorded, and returns that activity's answer
 * with receiveResult, so a flow such as sale, pay and save runs without a real activity stack. The
 * helpers share the fixture's static context and poll with waitFor until a view or a stored row
 * appears, rather than assuming it is ready when a call returns. Checks end on stored data:
 * document and order headers, picking slip records, trolley lines and print jobs.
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
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.widgets.mlkit.barcodescanner.BarcodeScannerProcessor;
import za.co.melsania.standalonetill.MainActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.TillFixture;
import za.co.melsania.standalonetill.views.selects.SelectDocumentActivity;
import za.co.melsania.standalonetill.views.stk.PickSerialsActivity;
import za.co.melsania.standalonetill.views.stk.PickTerminalActivity;

/** Sales and payments through the dashboard and the sale screens, as a signed-in cashier reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest {

    /**
     * Runs before each test. The fixture set-up, register, signIn and till("O") come first, in
     * that order. Only after them are the transaction types, branch, debtors and the bread item
     * written, so every test starts from the same seeded rows.
     */
    @Before
    public void setUp() throws Exception {
        TillFixture.setUp();
        register();
        signIn();
        till("O");
        // what sign-in leaves from ANNA's row: her cash account
        ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("DEFACCOUNT", "CASH").commit();
        hubDB myDB = new hubDB(ctx);
        // The tests below expect POSCSH from the cash sale tile, POSASL from account sale, POSART
        // from account return and DEBSOR from orders. Each description simply repeats its code.
        for (String[] t : new String[][]{{"POS", "POSCSH"}, {"POS", "POSASL"}, {"POS", "POSART"}, {"POS", "POSCSR"}, {"DEB", "DEBSOR"}}) {
            SysTxTp txtp = new SysTxTp();
            txtp.ModCode = t[0];
            txtp.TxTp = t[1];
            txtp.TxTpDesc = t[1];
            myDB.updateSysTxtp(txtp);
        }
        SysBranch branch = new SysBranch();
        branch.CO = "01";
        branch.Branch = "B1";
        branch.BRName = "Main street";
        // Company 01, branch B1: the same pair every seeded row and every lookup in these tests
        // uses.
        myDB.updateSysBranch(branch);
        myDB.close();
        accountDB ACCDB = new accountDB(ctx);
        // CASH matches the DEFACCOUNT preference set above, and ACC1 is the debtor the account
        // tests pick. Each name is the account plus " customer", which pickDebtor rebuilds to find
        // the row, for example "ACC1 - ACC1 customer".
        for (String acc : new String[]{"CASH", "ACC1"}) {
            DEBMaster debtor = new DEBMaster();
            debtor.CO = "01";
            debtor.Branch = "B1";
            debtor.Account = acc;
            debtor.Name = acc + " customer";
            ACCDB.createDEBMaster(debtor);
        }
        stockDB STKDB = new stockDB(ctx);
        // Bread with barcode 6001, priced 10 incl and 8.7 excl. The tests scan 6001 and expect
        // 10.00 as the sale total.
        STKMaster item = new STKMaster("01", "B1", "ITEM1", "");
        item.DESCRIPTION1 = "Bread";
        item.BARCODE = "6001";
        STKDB.createSTKMaster(item);
        price(STKDB, "ITEM1", 10, 8.7);
    }

    /** Price code 01 of a stock item in branch B1. */
    private static void price(stockDB STKDB, String stockCode, double incl, double excl) {
        STKPrice price = new STKPrice();
        price.CO = "01";
        price.BRANCH = "B1";
        price.STOCKCODE = stockCode;
        price.PRICECODE = "01";
        // Both amounts are stored as given. The tile test passes 0 for excl, so excl is not worked
        // out from incl here.
        price.INCL = incl;
        price.EXCL = excl;
        STKDB.createSTKPrice(price);
    }

    /** The dashboard tile whose label is the string text. */
    private static View tile(Activity main, int text) {
        // Finds the label by its text, then climbs parents until one has a click listener, because
        // the clickable part of a tile may be a container around its label. Returns null when the
        // text is not on screen; dashboard() polls for exactly that.
        View label = find(main.getWindow().getDecorView(), main.getString(text));
        while (label != null && !label.hasOnClickListeners()) label = (View) label.getParent();
        return label;
    }

    private static View find(View v, String text) {
        // Matches text ignoring case. Line breaks in the shown text and <br/> or <br> in the
        // wanted text all become spaces, so a wanted text written with <br/> still matches a view
        // that breaks its label over two lines.
        if (v instanceof TextView && ((TextView) v).getText().toString().replace("\n", " ").equalsIgnoreCase(text.replace("<br/>", " ").replace("<br>", " ")))
            return v;
        // Depth-first, with children in index order, so when two views match, the one reached
        // first wins.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static MainActivity dashboard() {
        // setup() runs the activity through create, start and resume. The wait then treats the
        // cash sale tile being found as the sign that the dashboard tiles are drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tile(main, R.string.cash_sale) != null);
        return main;
    }

    /** A cash sale of the bread, parked from its pay dialog. */
    private static TerminalActivity parkedSale(MainActivity main) {
        tile(main, R.string.cash_sale).performClick();
        // getNextStartedActivity removes the recorded intent from the queue, so it has to be read
        // before another start is recorded on the dashboard.
        TerminalActivity terminal = scanInto(shadowOf(main).getNextStartedActivity(), "6001");
        terminal.findViewById(R.id.btnDone).performClick();
        // btnPark, on the dialog that Done opens, parks the sale. The resume tests then expect
        // this screen to be finishing with an empty trolley.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPark).performClick();
        return terminal;
    }

    /** A long press on the cash sale tile, then Import: the screen that resumes the parked sale. */
    private static Intent importParked(MainActivity main) {
        tile(main, R.string.cash_sale).performLongClick();
        // The long press opens a dialog whose Import entry is found only by its text, hence the
        // wait until that text is in the latest dialog's view tree before clicking it.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Import") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Import").performClick();
        // next() waits for and removes the intent of the screen that Import starts.
        return next(main);
    }

    private static TerminalActivity scanInto(Intent sale, String code) {
        // The sale screen is built from the given intent. The wait for both a current document and
        // header text makes sure the code is typed into a screen that has loaded its document.
        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, sale).setup().get();
        waitFor(() -> terminal.curDocument != null && terminal.txtHeader.getText().length() > 0);
        EditText edt = terminal.findViewById(R.id.edtStockcode);
        edt.setText(code);
        // The Done editor action submits the code as the keyboard would. The following wait ends
        // once the trolley holds at least one line.
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> !terminal.sDB.getTrolleyItems("ASC", false).isEmpty());
        return terminal;
    }

    @Test
    public void cashSaleTileSellsAndTakesCash() {
        MainActivity main = dashboard();
        tile(main, R.string.cash_sale).performClick();
        // The tile's intent is checked for its target, and then reused below to build that screen.
        Intent sale = shadowOf(main).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), sale.getComponent().getClassName());

        TerminalActivity terminal = scanInto(sale, "6001");
        // the customer display shows the sale's total, once the scanned line is counted
        waitFor(() -> terminal.lcd.SunmiDef.lcdApi().shown().contains("10.00"));
        // shown() holds what was last sent to the customer display, here two entries, a label and
        // the amount. The list's toString renders them as [Total:, 10.00].
        assertEquals("[Total:, 10.00]", terminal.lcd.SunmiDef.lcdApi().shown().toString());
        terminal.findViewById(R.id.btnDone).performClick();
        // btnNoSlipPay goes to payment without a printed slip; the empty print job table at the
        // end checks that.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoSlipPay).performClick();
        Intent pay = shadowOf(terminal).getNextStartedActivity();
        assertEquals(PayTerminalActivity.class.getName(), pay.getComponent().getClassName());

        PayTerminalActivity tender = Robolectric.buildActivity(PayTerminalActivity.class, pay).setup().get();
        ((EditText) tender.findViewById(R.id.tender1Cost)).setText("20");
        tender.findViewById(R.id.btnDone).performClick();
        // The pay screen was built separately, so its result has to be passed back to the sale
        // screen explicitly, under the same intent the sale screen started.
        shadowOf(terminal).receiveResult(pay, Activity.RESULT_OK, shadowOf(tender).getResultIntent());
        waitFor(terminal::isFinishing);

        List<DOCHeader> docs = new documentDB(ctx).getDOCHeaders();
        // Exactly one header means the sale was saved once, as a POSCSH on the default CASH
        // account.
        assertEquals(1, docs.size());
        assertEquals("POSCSH", docs.get(0).TXTP);
        assertEquals("CASH", docs.get(0).Account);
        assertEquals(10, docs.get(0).Cash, 0.001);
        assertEquals(10, docs.get(0).TenderChange, 0.001);
        // The sale screen's result message names the saved document number.
        assertTrue(shadowOf(terminal).getResultIntent().getStringExtra("MSG").contains(docs.get(0).DocNo));
        // the cashier asked for no slip
        assertTrue(new hubDB(ctx).getPrintJobs().isEmpty());
    }

    @Test
    public void tickedTileIsSoldInWholeBoxesOfItsSquareMeters() {
        stockDB STKDB = new stockDB(ctx);
        STKMaster tile = new STKMaster("01", "B1", "TILE1", "");
        // TILEITEM "Y" with 1.44 square meters to a box. The price is 100 incl and 0 excl.
        tile.TILEITEM = "Y";
        tile.SQMBOX = 1.44;
        STKDB.createSTKMaster(tile);
        price(STKDB, "TILE1", 100, 0);

        MainActivity main = dashboard();
        tile(main, R.string.cash_sale).performClick();
        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, next(main)).setup().get();
        waitFor(() -> terminal.curDocument != null && terminal.txtHeader.getText().length() > 0);
        // The test writes the ticked row itself, then answers the lookup that "?" starts with
        // Status "0" and STKMASTERS true. The screen then adds the ticked item, and the trolley
        // wait ends.
        CheckItem checked = new CheckItem();
        checked.STOCKCODE = "TILE1";
        terminal.sDB.updateCheckedItem(checked);
        EditText edt = terminal.findViewById(R.id.edtStockcode);
        edt.setText("?");
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(terminal).receiveResult(next(terminal), Activity.RESULT_OK, new Intent().putExtra("Status", "0").putExtra("STKMASTERS", true));
        waitFor(() -> !terminal.sDB.getTrolleyItems("ASC", false).isEmpty());

        // one square meter takes one box of 1.44 m², and the line is those 1.44 m²
        TrolleyItem line = terminal.sDB.getTrolleyItems("ASC", false).get(0);
        // NOOFBOX counts whole boxes and Quantity holds square meters: 1 box times 1.44 gives
        // 1.44.
        assertEquals(1, line.NOOFBOX);
        assertEquals(1.44, line.Quantity, 0.001);
    }

    @Test
    public void quickSaleTileOpensACashSaleMarkedQuick() {
        // The access entry and the setting are written before dashboard(), so they are stored by
        // the time the main activity is built.
        allow("APP", 6, 920);
        MainActivity main = dashboard();
        tile(main, R.string.quick_sale).performClick();
        Intent sale = shadowOf(main).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), sale.getComponent().getClassName());
        // The intent carries the sale kind, the POSCSH transaction type and the CASH debtor as
        // extras.
        assertEquals("QUICK", sale.getStringExtra("PROCESS_TYPE"));
        assertEquals("POSCSH", ((SysTxTp) sale.getSerializableExtra("TXTP")).TxTp);
        assertEquals("CASH", ((DEBMaster) sale.getSerializableExtra("ACCOUNT")).Account);
        // Building the sale screen is what writes PROCESS_TYPE into the local session. The assert
        // reads it back through a fresh LOCAL_SESSION.
        Robolectric.buildActivity(TerminalActivity.class, sale).setup();
        assertEquals("QUICK", new LOCAL_SESSION(ctx).PROCESS_TYPE);
    }

    @Test
    public void allocatedCashReturnTakesOnlyItemsOfThePickedInvoice() {
        // Two access entries share setting 938 and 923 is granted as well; both are written before
        // the dashboard is built.
        allow("TIL", 4, 923);
        allow("TIL", 4, 938);
        documentDB DOCDB = new documentDB(ctx);
        // An open cash sale INV1 on CASH with one ITEM1 line. It is the only stored document, so
        // row 0 on the select screen is INV1.
        DOCHeader invoice = new DOCHeader();
        invoice.CO = "01";
        invoice.BRANCH = "B1";
        invoice.TXTP = "POSCSH";
        invoice.DocNo = "INV1";
        invoice.Account = "CASH";
        invoice.Status = "O";
        DOCDB.createDOCHeader(invoice, false);
        DOCDetails line = new DOCDetails();
        line.CO = "01";
        line.BRANCH = "B1";
        line.TXTP = "POSCSH";
        line.DocNo = "INV1";
        line.StockCode = "ITEM1";
        line.Quantity = 1;
        line.LineNo = 1;
        DOCDB.createDOCDetails(line);
        stockDB STKDB = new stockDB(ctx);
        // ITEM2 is priced 5 but sits on no invoice; it is the item the return must refuse.
        STKDB.createSTKMaster(new STKMaster("01", "B1", "ITEM2", ""));
        price(STKDB, "ITEM2", 5, 0);

        MainActivity main = dashboard();
        tile(main, R.string.cash_return).performClick();
        // btn2 on the dialog the cash return tile opens leads to the return that is tied to an
        // invoice, as the FOR_RETURN select below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, next(main)).setup().get();
        // The sale screen itself starts the document select as it opens, before any stock is
        // entered.
        Intent select = next(terminal);
        assertEquals("FOR_RETURN", select.getStringExtra("DOC_TYPE"));
        SelectDocumentActivity screen = Robolectric.buildActivity(SelectDocumentActivity.class, select).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Handing back the select screen's result sets the invoice the return is tied to.
        shadowOf(terminal).receiveResult(select, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("INV1", terminal.curDocument.ReturnInvoice);

        // both items ticked on the stock lookup; only the invoice's one is taken
        for (String code : new String[]{"ITEM2", "ITEM1"}) {
            CheckItem checked = new CheckItem();
            checked.STOCKCODE = code;
            terminal.sDB.updateCheckedItem(checked);
        }
        // "?" starts the stock lookup, answered the same way as in the tile test, with both codes
        // in the checked table.
        EditText edt = terminal.findViewById(R.id.edtStockcode);
        edt.setText("?");
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(terminal).receiveResult(next(terminal), Activity.RESULT_OK, new Intent().putExtra("Status", "0").putExtra("STKMASTERS", true));
        waitFor(() -> !terminal.sDB.getTrolleyItems("ASC", false).isEmpty());
        List<TrolleyItem> lines = terminal.sDB.getTrolleyItems("ASC", false);
        // One line only: ITEM2 was ticked first, yet only ITEM1, which is on INV1, reaches the
        // trolley.
        assertEquals(1, lines.size());
        assertEquals("ITEM1", lines.get(0).StockCode);
    }

    @Test
    public void accountSaleTilePicksTheDebtorAndSavesOnAccount() {
        allow("TIL", 3, 922);
        MainActivity main = dashboard();
        tile(main, R.string.account_sale).performClick();
        // pickDebtor reads the select intent the tile started and returns ACC1 to the dashboard,
        // which then starts the sale screen.
        pickDebtor(main, "ACC1");
        Intent sale = next(main);
        assertEquals("POSASL", ((SysTxTp) sale.getSerializableExtra("TXTP")).TxTp);

        TerminalActivity terminal = scanInto(sale, "6001");
        terminal.findViewById(R.id.btnDone).performClick();
        // btnPay saves the account sale directly. No pay screen is built, so the wait is only for
        // the sale screen to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPay).performClick();
        waitFor(terminal::isFinishing);

        DOCHeader doc = new documentDB(ctx).getDOCHeaders().get(0);
        assertEquals("POSASL", doc.TXTP);
        assertEquals("ACC1", doc.Account);
        assertEquals(10, doc.TotalIncl, 0.001);
        // The print job id is the transaction type followed by the document number, for example
        // "POSASL" plus the saved DocNo.
        assertEquals("POSASL" + doc.DocNo, new hubDB(ctx).getPrintJobs().get(0).JOB_ID);
    }

    @Test
    public void accountReturnTileOpensACreditForTheDebtor() {
        allow("TIL", 5, 937);
        MainActivity main = dashboard();
        tile(main, R.string.account_return).performClick();
        pickDebtor(main, "ACC1");
        Intent sale = next(main);
        assertEquals("POSART", ((SysTxTp) sale.getSerializableExtra("TXTP")).TxTp);
        // An account return is opened with UNALLOCATE set, so it is not tied to an invoice.
        assertTrue(sale.getBooleanExtra("UNALLOCATE", false));

        TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class, sale).setup().get();
        // Only the header text is waited for here, since no stock is scanned into this screen.
        waitFor(() -> terminal.txtHeader.getText().length() > 0);
        assertEquals("ACC1", terminal.curDocument.Account);
        // DrCr "C": the return document is a credit on ACC1.
        assertEquals("C", terminal.curDocument.DrCr);
    }

    @Test
    public void ordersTileTakesASalesOrder() {
        // Both access entries use setting 935; both are needed before the orders tile is clicked.
        allow("TIL", 21, 935);
        allow("TIL", 22, 935);
        MainActivity main = dashboard();
        tile(main, R.string.orders_quote).performClick();
        // btn1 on the dialog the orders tile opens leads to a sales order; the DEBSOR type
        // asserted below checks that.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        pickDebtor(main, "ACC1");
        Intent sale = next(main);
        assertEquals("DEBSOR", ((SysTxTp) sale.getSerializableExtra("TXTP")).TxTp);

        TerminalActivity terminal = scanInto(sale, "6001");
        terminal.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoSlipPay).performClick();
        waitFor(terminal::isFinishing);

        // The order lands in the order headers, while the document headers stay empty.
        DOCHeader order = new documentDB(ctx).getORDHeaders().get(0);
        assertEquals("DEBSOR", order.TXTP);
        assertEquals("ACC1", order.Account);
        assertTrue(new documentDB(ctx).getDOCHeaders().isEmpty());
    }

    @Test
    public void parkedSaleIsListedAndResumed() {
        allow("TIL", 48, 921);
        MainActivity main = dashboard();
        TerminalActivity terminal = parkedSale(main);
        // Parking ends the sale screen and clears its trolley.
        assertTrue(terminal.isFinishing());
        assertTrue(terminal.sDB.getTrolleyItems("ASC", false).isEmpty());

        Intent resume = importParked(main);
        assertEquals(TerminalActivity.class.getName(), resume.getComponent().getClassName());
        // After Import, the trolley read through the old screen's store shows ITEM1 again, so the
        // parked lines were loaded back into that same store.
        assertEquals("ITEM1", terminal.sDB.getTrolleyItems("ASC", false).get(0).StockCode);

        // paid in cash, the resumed sale is sold once and is no longer parked
        TerminalActivity resumed = Robolectric.buildActivity(TerminalActivity.class, resume).setup().get();
        waitFor(() -> resumed.txtHeader.getText().length() > 0);
        PayTerminalActivity tender = payScreen(resumed);
        // The first tender's description is clicked rather than an amount typed, the same way
        // cardSale takes its one tender.
        tender.findViewById(R.id.tender1Desc).performClick();
        tender.findViewById(R.id.btnDone).performClick();
        paid(resumed, tender);
        assertEquals(1, new documentDB(ctx).getDOCHeaders().size());
        assertEquals("CASH", new documentDB(ctx).getDOCHeaders().get(0).Account);
        // Selling the resumed sale leaves no parked header behind.
        assertTrue(new documentDB(ctx).getParkDOCHeaders().isEmpty());
    }

    @Test
    public void resumedSizedLineTakesAnotherUnit() {
        allow("TIL", 48, 921);
        MainActivity main = dashboard();
        parkedSale(main);
        // the parked line is the item in size L
        documentDB DOCDB = new documentDB(ctx);
        // The parked lines are read, given size L, cleared and then created again, in that order,
        // so the stored set is the edited list.
        DOCHeader parked = DOCDB.getParkDOCHeaders().get(0);
        List<DOCDetails> lines = DOCDB.getParkDOCDetails(parked.CO, parked.BRANCH, parked.TXTP, parked.DocNo);
        lines.get(0).SizeCode = "L";
        DOCDB.clearParkDOCDetails(parked.CO, parked.BRANCH, parked.TXTP, parked.DocNo);
        DOCDB.createParkDOCDetails(lines);

        TerminalActivity resumed = Robolectric.buildActivity(TerminalActivity.class, importParked(main)).setup().get();
        // The wait is for a drawn row, because the quantity button is found inside the row view.
        waitFor(() -> resumed.listDoc.getChildCount() > 0);
        resumed.listDoc.getChildAt(0).findViewById(R.id.btnQtyAdd).performClick();
        // a read while the line's own save closes the trolley database comes back empty
        TrolleyItem[] line = new TrolleyItem[1];
        // Keeps the last non-empty read in line[0], so an empty read leaves the earlier one in
        // place. The wait ends at quantity 2: 1 parked plus 1 added.
        waitFor(() -> {
            List<TrolleyItem> now = resumed.sDB.getTrolleyItems("ASC", false);
            if (!now.isEmpty()) line[0] = now.get(0);
            return line[0] != null && line[0].Quantity == 2;
        });
        assertTrue("no trolley line", line[0] != null);
        assertEquals(2, line[0].Quantity, 0.001);
        // The added unit keeps the line's size rather than starting a new line without one.
        assertEquals("L", line[0].SizeCode);
    }

    @Test
    public void accountPaymentTileTakesCashOnTheDebtorsAccount() {
        allow("TIL", 6, 928);
        MainActivity main = dashboard();
        tile(main, R.string.account_payment).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(DebtorPaymentActivity.class.getName(), start.getComponent().getClassName());
        // The payment screen is built from the tile's intent. pickDebtor works from it because
        // this screen, not the dashboard, starts the debtor select.
        DebtorPaymentActivity payment = Robolectric.buildActivity(DebtorPaymentActivity.class, start).setup().get();
        pickDebtor(payment, "ACC1");
        payment.findViewById(R.id.btnDone).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtAmount)).setText("25");
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        Intent pay = next(payment);
        PayTerminalActivity tender = Robolectric.buildActivity(PayTerminalActivity.class, pay).setup().get();
        tender.findViewById(R.id.tender1Desc).performClick();
        tender.findViewById(R.id.btnDone).performClick();
        // As in the cash sale, the tender result is passed back explicitly to the screen that
        // started it.
        shadowOf(payment).receiveResult(pay, Activity.RESULT_OK, shadowOf(tender).getResultIntent());
        // The payment screen is not waited on to finish; the wait is for the saved header instead.
        waitFor(() -> !new documentDB(ctx).getDOCHeaders().isEmpty());

        DOCHeader doc = new documentDB(ctx).getDOCHeaders().get(0);
        assertEquals("DEBPMT", doc.TXTP);
        assertEquals("ACC1", doc.Account);
        // The header is a DEBPMT on ACC1 with the typed 25 in Cash.
        assertEquals(25, doc.Cash, 0.001);
    }

    @Test
    public void accountPaymentContinuesTheOpenSale() {
        allow("TIL", 6, 928);
        MainActivity main = dashboard();
        tile(main, R.string.cash_sale).performClick();
        Intent sale = shadowOf(main).getNextStartedActivity();
        TerminalActivity terminal = scanInto(sale, "6001");
        // the cashier goes back to the dashboard with the sale still open
        shadowOf(main).receiveResult(sale, Activity.RESULT_CANCELED, null);

        tile(main, R.string.account_payment).performClick();
        // With a sale still open, the account payment tile asks first. btnYes continues that sale,
        // and the next start is the sale screen again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        Intent resume = next(main);
        assertEquals(TerminalActivity.class.getName(), resume.getComponent().getClassName());
        TerminalActivity resumed = Robolectric.buildActivity(TerminalActivity.class, resume).setup().get();
        waitFor(() -> resumed.curDocument != null);
        // Same DocNo: the sale screen resumes the open document with its trolley line rather than
        // starting a new one.
        assertEquals(terminal.curDocument.DocNo, resumed.curDocument.DocNo);
        assertEquals("ITEM1", resumed.sDB.getTrolleyItems("ASC", false).get(0).StockCode);
    }

    @Test
    public void orderPickingTileOpensAPickingSlipForTheOrder() {
        allow("TIL", 139, 955);
        documentDB DOCDB = new documentDB(ctx);
        // orderLine stores the header; the returned line is stored here.
        DOCDB.createORDDetails(orderLine(DOCDB, "SO1", 2));

        assertEquals(PickTerminalActivity.class.getName(), pickOrder().getComponent().getClassName());
        // One slip exists for SO1 as soon as the order is chosen, before the picking screen is
        // even built.
        assertEquals(1, DOCDB.searchORDPickSlipHdrs("01", "B1", "DEBSOR", "SO1", new String[]{}, "", new HashMap<>(), 0, 0).size());
    }

    /** An open sales order on ACC1 and its one line of ITEM1, which the caller stores. */
    private DOCDetails orderLine(documentDB DOCDB, String docNo, double quantity) {
        DOCHeader order = new DOCHeader();
        order.CO = "01";
        order.BRANCH = "B1";
        order.TXTP = "DEBSOR";
        order.DocNo = docNo;
        order.Account = "ACC1";
        // The header is saved here, but the line is returned unsaved so callers can change it
        // first, as the serial test does with SerialTrack.
        order.Status = "2";
        DOCDB.updateORDHeader(order, false);
        DOCDetails line = new DOCDetails();
        line.CO = "01";
        line.BRANCH = "B1";
        line.TXTP = "DEBSOR";
        line.DocNo = docNo;
        line.StockCode = "ITEM1";
        line.Quantity = quantity;
        line.LineNo = 1;
        return line;
    }

    /** Order picking tile, the order chosen: the picking screen it starts. */
    private Intent pickOrder() {
        MainActivity main = dashboard();
        tile(main, R.string.order_picking).performClick();
        Intent select = next(main);
        // Row 0 is clicked, so each test seeds exactly one order for the list.
        SelectDocumentActivity screen = Robolectric.buildActivity(SelectDocumentActivity.class, select).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The select screen's result goes back to the dashboard, which then starts the picking
        // screen returned by next().
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        return next(main);
    }

    /** The picking screen of the chosen order, with the order's lines brought onto its slip from the menu. */
    private PickTerminalActivity pickWithLines() {
        PickTerminalActivity pick = Robolectric.buildActivity(PickTerminalActivity.class, pickOrder()).setup().get();
        // btnEdit opens the slip's menu, and btnAutoEnroll brings the order's lines onto the slip.
        pick.findViewById(R.id.btnEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAutoEnroll).performClick();
        RecyclerView lines = pick.findViewById(R.id.lstEvents);
        // The wait needs both an adapter count of 1 and one drawn child, because callers click
        // buttons inside that child next.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1 && lines.getChildCount() == 1);
        return pick;
    }

    @Test
    public void serialTrackedLineIsPickedWithItsSerial() {
        allow("TIL", 139, 955);
        documentDB DOCDB = new documentDB(ctx);
        DOCDetails line = orderLine(DOCDB, "SO2", 2);
        // SerialTrack "Y" is set on the line before it is stored.
        line.SerialTrack = "Y";
        DOCDB.createORDDetails(line);
        // Two serials for SO2 and ITEM1 with an empty LINKCODE, matching the empty link code
        // passed to getORDPickSlipSerials below.
        for (String no : new String[]{"SN7", "SN8"}) {
            TempSerials serial = new TempSerials();
            serial.CO = "01";
            serial.BRANCH = "B1";
            serial.TXTP = "DEBSOR";
            serial.DOCNO = "SO2";
            serial.STOCKCODE = "ITEM1";
            serial.LINKCODE = "";
            serial.SerialNo = no;
            DOCDB.createORDSerials(serial);
        }

        PickTerminalActivity pick = pickWithLines();
        // The slip made when the order was chosen; its number keys the detail and serial reads
        // below.
        int slip = DOCDB.searchORDPickSlipHdrs("01", "B1", "DEBSOR", "SO2", new String[]{}, "", new HashMap<>(), 0, 0).get(0).PickSlipNo;
        RecyclerView lines = pick.findViewById(R.id.lstEvents);

        // pick two, scanning their serials on the serials screen (the first one twice)
        lines.getChildAt(0).findViewById(R.id.btnEdit).performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        // btnSerials, in the quantity dialog, starts the serials screen; the dialog stays
        // reachable through qty afterwards.
        qty.findViewById(R.id.btnSerials).performClick();
        PickSerialsActivity serials = Robolectric.buildActivity(PickSerialsActivity.class, next(pick)).setup().get();
        EditText code = serials.findViewById(R.id.edtStockcode);
        RecyclerView picked = serials.findViewById(R.id.lstEvents);
        waitFor(() -> picked.getAdapter() != null);
        // Each scan is sent as an Enter key press. The wait is for a new adapter instance, so it
        // relies on the screen swapping adapters after every scan, the repeated SN7 included.
        for (String no : new String[]{"SN7", "SN7", "SN8"}) {
            RecyclerView.Adapter<?> shown = picked.getAdapter();
            code.setText(no);
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitFor(() -> picked.getAdapter() != shown);
        }
        // Three scans give two rows: the second SN7 adds nothing.
        assertEquals(2, picked.getAdapter().getItemCount());
        ((EditText) qty.findViewById(R.id.txtQty)).setText("2");
        qty.findViewById(R.id.button).performClick();
        // The quantity dialog's button saves 2 to the slip detail; the wait ends once the stored
        // PickQty reads 2.
        waitFor(() -> DOCDB.getORDPickSlipDets("01", "B1", slip).get(0).PickQty == 2);
        pick.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoSlipPay).performClick();

        // the slip completes (ACC1's credit covers it, so it is invoiced: status 9) and keeps both serials
        assertEquals("9", DOCDB.getORDPickSlipHdr("01", "B1", slip).Status);
        List<ORDPickSlipSerials> kept = DOCDB.getORDPickSlipSerials("01", "B1", slip, "ITEM1", "");
        // The serials are kept in scan order, SN7 before SN8.
        assertEquals("SN7", kept.get(0).SerialNo);
        assertEquals("SN8", kept.get(1).SerialNo);
    }

    @Test
    public void fractionalRestOfAnOrderLineIsPickedInFull() {
        allow("TIL", 139, 955);
        documentDB DOCDB = new documentDB(ctx);
        DOCDB.createORDDetails(orderLine(DOCDB, "SO3", 0.3));
        // an earlier slip already picked 0.1 of the 0.3
        ORDPickSlipDet earlier = new ORDPickSlipDet();
        earlier.CO = "01";
        earlier.BRANCH = "B1";
        // Slip 99 stands for an earlier slip, separate from the one created when the order is
        // chosen.
        earlier.PickSlipNo = 99;
        earlier.TxTp = "DEBSOR";
        earlier.DocNo = "SO3";
        earlier.StockCode = "ITEM1";
        earlier.OrdQty = 0.3;
        earlier.PickQty = 0.1;
        DOCDB.createORDPickSlipDet(earlier);

        PickTerminalActivity pick = pickWithLines();
        int slip = DOCDB.searchORDPickSlipHdrs("01", "B1", "DEBSOR", "SO3", new String[]{}, "", new HashMap<>(), 0, 0).get(0).PickSlipNo;
        RecyclerView lines = pick.findViewById(R.id.lstEvents);

        // the remaining 0.2 is picked, and the slip completes
        lines.getChildAt(0).findViewById(R.id.btnEdit).performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.txtQty)).setText("0.2");
        // 0.3 ordered minus 0.1 already picked leaves 0.2. Entering exactly that remainder lets
        // the slip complete with status 9.
        qty.findViewById(R.id.button).performClick();
        // The wait checks for any picked quantity, not an exact 0.2 compared as a double.
        waitFor(() -> DOCDB.getORDPickSlipDets("01", "B1", slip).get(0).PickQty > 0);
        pick.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoSlipPay).performClick();
        assertEquals("9", DOCDB.getORDPickSlipHdr("01", "B1", slip).Status);
    }

    @Test
    public void ecentricCardTenderIsTakenOnlyWhenApproved() {
        // Two answers with the same launchType, first isApproved "false", then "true".
        Bundle declined = new Bundle(), approved = new Bundle();
        declined.putString("launchType", "SALE");
        declined.putString("isApproved", "false");
        approved.putString("launchType", "SALE");
        approved.putString("isApproved", "true");
        DOCHeader doc = cardSale(700, new Intent().putExtra("thumbzupApplicationResponse", declined),
                new Intent().putExtra("thumbzupApplicationResponse", approved));
        // The whole 10.00 sale is saved under CreditCards, after only the approved answer.
        assertEquals(10, doc.CreditCards, 0.001);
    }

    @Test
    public void payCloudCardTenderIsTakenOnlyWhenApproved() {
        // The first answer has result "05". The approved one has result "00" and transData.
        DOCHeader doc = cardSale(705, new Intent().putExtra("result", "05"),
                new Intent().putExtra("result", "00").putExtra("transData", "{\"amt\":1000}"));
        assertEquals(10, doc.CreditCards, 0.001);
    }

    @Test
    public void weighedScaleItemScannedOnAScaleTillGoesToTheTrolleyScale() throws Exception {
        hubDB myDB = new hubDB(ctx);
        // AttachScale "Y" on this till's register row, together with the till master T1 handed to
        // the screen below.
        SysTillReg reg = myDB.getSysTillReg_Me("01", "B1");
        reg.AttachScale = "Y";
        myDB.updateSysTillReg(reg);
        POSTillMaster till = myDB.getPOSTillMaster("01", "B1", "T1");
        myDB.close();
        // GENESIS.ini runs again after the register row is updated.
        GENESIS.ini(ctx, appId, "TIL");
        // ML Kit's start-up provider is not run here
        MlKitContext.initializeIfNeeded(ctx);
        stockDB STKDB = new stockDB(ctx);
        STKMaster mince = new STKMaster("01", "B1", "MINCE", "");
        mince.DESCRIPTION1 = "Mince";
        mince.BARCODE = "6002";
        // SCALEITEM "Y" and SCALETYPE "W" mark the item as weighed. Its barcode 6002 is the value
        // the callback is handed below.
        mince.SCALEITEM = "Y";
        mince.SCALETYPE = "W";
        STKDB.createSTKMaster(mince);
        price(STKDB, "MINCE", 90, 78.26);
        DOCHeader doc = new DOCHeader();
        doc.CO = "01";
        doc.BRANCH = "B1";
        doc.TXTP = "POSCSH";
        SYSWH wh = new SYSWH();
        wh.WH = "01";
        SysTxTp txtp = new SysTxTp();
        txtp.ModCode = "POS";
        txtp.TxTp = "POSCSH";
        // The scan screen is built directly with its intent extras: till, user group, document,
        // warehouse and transaction type.
        ScanTerminalActivity scan = Robolectric.buildActivity(ScanTerminalActivity.class, new Intent(ctx, ScanTerminalActivity.class)
                .putExtra("POSTILL", till).putExtra("USERGROUP", new SysUserGroup("01", "CASH")).putExtra("DOCUMENT", doc)
                .putExtra("WH", wh).putExtra("TXTP", txtp)).setup().get();
        // the camera reads the barcode: the scanner hands its value to the screen's callback
        Field callback = BarcodeScannerProcessor.class.getDeclaredField("resultCallback");
        // The field is read with a null target, so resultCallback is static. The poll ends once
        // the screen has registered its callback.
        callback.setAccessible(true);
        waitFor(() -> {
            try {
                return callback.get(null) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        });
        ((BarcodeScannerProcessor.ScanResultCallback) callback.get(null)).onDone("6002", "6002", 0);

        // A weighed scale item leads from the scan screen to the trolley scale screen.
        assertEquals(TrolleyScaleActivity.class.getName(), next(scan).getComponent().getClassName());
    }

    /**
     * A cash sale tendered on the card (the only tender) with the card terminal of setting on: the
     * terminal's first answer leaves the balance due, its second ends the payment; the saved sale.
     */
    private static DOCHeader cardSale(int setting, Intent declined, Intent approved) {
        hubDB myDB = new hubDB(ctx);
        // The setting switches the card terminal on, and CR becomes the one tender, shown first as
        // tender1.
        myDB.updateAppParam("SYS", "SYS", setting, "Y");
        myDB.updateSysTender(new SysTender("01", "CR", "CARD"));
        myDB.close();
        MainActivity main = dashboard();
        tile(main, R.string.cash_sale).performClick();
        TerminalActivity terminal = scanInto(next(main), "6001");
        PayTerminalActivity tender = payScreen(terminal);
        tender.findViewById(R.id.tender1Desc).performClick();
        tender.findViewById(R.id.btnDone).performClick();
        // The first answer leaves the pay screen open with the whole 10.00 still due in
        // balanceCost.
        shadowOf(tender).receiveResult(next(tender), Activity.RESULT_OK, declined);
        assertFalse(tender.isFinishing());
        assertEquals("10.00", ((EditText) tender.findViewById(R.id.balanceCost)).getText().toString());
        tender.findViewById(R.id.tender1Desc).performClick();
        tender.findViewById(R.id.btnDone).performClick();
        // The second tender attempt starts the card terminal again; its answer ends the payment,
        // and paid() saves the sale.
        shadowOf(tender).receiveResult(next(tender), Activity.RESULT_OK, approved);
        paid(terminal, tender);
        return new documentDB(ctx).getDOCHeaders().get(0);
    }

    /** Done ▸ Pay without a slip: the pay screen the sale screen opens. */
    private static PayTerminalActivity payScreen(TerminalActivity terminal) {
        terminal.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoSlipPay).performClick();
        // next() returns the pay screen's intent; paid() later hands that same intent back.
        return Robolectric.buildActivity(PayTerminalActivity.class, next(terminal)).setup().get();
    }

    /** Hands the pay screen's answer back to the sale screen, which saves the sale and finishes. */
    private static void paid(TerminalActivity terminal, PayTerminalActivity tender) {
        // tender.getIntent() is the intent the sale screen started, so the result is matched to
        // that request.
        shadowOf(terminal).receiveResult(tender.getIntent(), Activity.RESULT_OK, shadowOf(tender).getResultIntent());
        waitFor(terminal::isFinishing);
    }

    /** Access module/no and dashboard setting set to "Y" for ANNA. */
    private static void allow(String module, int no, int setting) {
        // Both writes go through one hubDB, which is closed before returning. Tests call this
        // before building the screens that use the grants.
        hubDB myDB = new hubDB(ctx);
        access(myDB, module, no, "Y");
        myDB.updateAppParam("SYS", "SYS", setting, "Y");
        myDB.close();
    }

    /** Picks the debtor on the select screen that activity started and hands its answer back. */
    private static void pickDebtor(Activity main, String debtor) {
        Intent select = next(main);
        assertEquals(SelectDebtorActivity.class.getName(), select.getComponent().getClassName());
        SelectDebtorActivity screen = Robolectric.buildActivity(SelectDebtorActivity.class, select).setup().get();
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        waitFor(() -> list.getAdapter() != null);
        // room for every row, as a scroll would bring it up
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        // The row text is the account, " - ", then the name set up in setUp, for example "ACC1 -
        // ACC1 customer". The climb that follows reaches the clickable row.
        View row = find(list, debtor + " - " + debtor + " customer");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The row click asks for confirmation, and btnYes accepts it before the result is handed
        // back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static Intent next(Activity activity) {
        // Polls until the activity has recorded a start, then removes it, so each intent is
        // returned only once. Starts that happen after a click or a result are read through here.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
