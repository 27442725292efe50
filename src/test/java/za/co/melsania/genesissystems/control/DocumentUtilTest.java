/*
 * Exercises DocumentUtil against the local hubDB, documentDB, stockDB and accountDB under
 * Robolectric, one business flow per test: cash sales and returns, goods received, supplier
 * payments, stock takes, picking slips, and saving a downloaded PDF. setUp opens the databases and
 * posts ten units of ITEM into warehouse WH, so every stock assertion is a change from 10. Helpers
 * build minimal documents and read back the on-hand balance and the upload queue. The DocumentUtil
 * calls here report success as "0" under key 0 of the returned SparseArray.
 */
package za.co.melsania.genesissystems.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.melsania.standalonetill.TillFixture.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.views.PDFViewerActivity;

/** DocumentUtil's rules on the local databases: documents, stock, supplier balances, upload queue. */
@RunWith(RobolectricTestRunner.class)
public class DocumentUtilTest {

    private static final String CO = "01", BR = "01", WH = "01", ITEM = "ITEM1", SUPPLIER = "SUP1";
    /**
     * The current period as an integer, formatted from today's date with GENESIS.APFormat;
     * supplier balances are asked for in this period.
     */
    private final int AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));
    private hubDB myDB;
    private documentDB DOCDB;
    private stockDB STKDB;
    private accountDB ACCDB;
    private final DocumentUtil util = new DocumentUtil();

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        myDB = new hubDB(ctx);
        DOCDB = new documentDB(ctx);
        STKDB = new stockDB(ctx);
        ACCDB = new accountDB(ctx);
        // Ten on hand to start from.
        STKTxan opening = new STKTxan();
        opening.CO = CO;
        opening.BRANCH = BR;
        opening.STOCKCODE = ITEM;
        opening.WH = WH;
        // A debit with LINKQTY 10 raises the balance; CalcSTKBalance follows createSTKTxan so the
        // balance is rebuilt before any test reads it.
        opening.DRCR = "D";
        opening.LINKQTY = 10;
        STKDB.createSTKTxan(opening);
        STKDB.CalcSTKBalance(CO, BR, ITEM, WH);
    }

    private double onHand() {
        // Reads the balance row that setUp calculated for ITEM in WH.
        return STKDB.getSTKBalance(CO, BR, ITEM, WH).Onhand;
    }

    private boolean queued(String task, String docNo) {
        // Scans the whole trigger list with an empty filter and matches task, document number and
        // the UPLOAD action, so an entry with another action does not count.
        for (AppTrigger t : myDB.getAppTriggers_SortByNew("")) {
            if (t.TASK.equals(task) && t.DOCNO.equals(docNo) && t.TASK_ACTION.equals("UPLOAD")) return true;
        }
        return false;
    }

    /**
     * Builds a one-line sale at 10 per unit, so qty 3 gives a total, final total, cash, tender,
     * line total and payment of 30 each. DocNo and the payment's DOCNO start as "-1", and the
     * tests expect SaveSale to return a real number under key 2.
     */
    private SparseArray<String> sale(String txtp, double qty) {
        DOCHeader doc = new DOCHeader();
        doc.CO = CO;
        doc.BRANCH = BR;
        doc.TXTP = txtp;
        doc.DocNo = "-1";
        doc.TillNo = "1";
        doc.Account = "CASH";
        doc.WH = WH;
        doc.TotalIncl = doc.FinalTotal = doc.Cash = doc.Tendered = 10 * qty;
        DOCDetails line = new DOCDetails();
        line.StockCode = ITEM;
        line.Quantity = qty;
        line.LineTotalIncl = 10 * qty;
        TempPayments cash = new TempPayments();
        cash.DOCNO = "-1";
        cash.PAYCODE = "CA";
        cash.AMOUNT = 10 * qty;
        DEBMaster debtor = new DEBMaster();
        debtor.CO = CO;
        debtor.Branch = BR;
        debtor.Account = "CASH";
        return util.SaveSale(true, myDB, DOCDB, STKDB, ACCDB, debtor, doc, new ArrayList<>(Collections.singletonList(line)),
                new ArrayList<>(Collections.singletonList(cash)), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "", 0L, "N", "1", "U1");
    }

    @Test
    public void cashSaleIsNumberedSavedTakesStockAndQueuesUpload() {
        SparseArray<String> result = sale("POSCSH", 3);
        // Key 1 is passed as the assertion message, so a failed save prints whatever the save
        // returned there.
        assertEquals(result.get(1), "0", result.get(0));
        String docNo = result.get(2);
        // A number still starting with "-" would mean the sale kept its unsaved placeholder.
        assertFalse(docNo.startsWith("-"));
        assertNotNull(DOCDB.getDOCHeader_DOCNO(CO, BR, "POSCSH", docNo));
        assertEquals(1, DOCDB.getDOCDetails(CO, BR, "POSCSH", docNo).size());
        List<TempPayments> payments = DOCDB.getDOCPayments(CO, BR, "POSCSH", docNo);
        assertEquals(1, payments.size());
        assertEquals(30, payments.get(0).AMOUNT, 0.001);
        // A POSCSH sale takes stock: 10 - 3 = 7.
        assertEquals(7, onHand(), 0.001);
        assertTrue(queued("SALES", docNo));
    }

    @Test
    public void returnBringsStockBack() {
        // The return type POSCSR brings stock back: 10 + 2 = 12.
        assertEquals("0", sale("POSCSR", 2).get(0));
        assertEquals(12, onHand(), 0.001);
    }

    /**
     * A GRV header owing 100 including tax; the status argument decides whether a save posts it.
     */
    private STKGRVHEAD grv(String status) {
        STKGRVHEAD head = new STKGRVHEAD();
        head.CO = CO;
        head.Branch = BR;
        head.TXTP = "STKGRV";
        head.Account = SUPPLIER;
        head.WH = WH;
        head.GRVSTATUS = status;
        head.GRVTOTALINCL = 100;
        return head;
    }

    /**
     * Five units received for 100, built fresh on each call so every save gets its own line
     * objects.
     */
    private List<STKGRVDETL> grvLines() {
        STKGRVDETL line = new STKGRVDETL();
        line.STOCKCODE = ITEM;
        line.RECVQTY = 5;
        line.LINKQTY = 5;
        line.RECVTOTALINCL = 100;
        return new ArrayList<>(Collections.singletonList(line));
    }

    private CRDMaster supplier() {
        // Stored in accountDB before use, so later saves and balance reads find the supplier.
        CRDMaster crd = new CRDMaster(CO, BR, SUPPLIER);
        ACCDB.createCRDMaster(crd);
        return crd;
    }

    @Test
    public void grvReceivesStockAndOwesTheSupplierOnceWhenCompleted() {
        CRDMaster crd = supplier();
        STKGRVHEAD head = grv("O");
        assertEquals("0", util.SaveGRV(myDB, DOCDB, STKDB, ACCDB, crd, "1", head, grvLines(), "U1").get(0));
        // An open ("O") GRV is saved but leaves stock at 10.
        assertEquals(10, onHand(), 0.001);

        head.GRVSTATUS = "C";
        assertEquals("0", util.SaveGRV(myDB, DOCDB, STKDB, ACCDB, crd, "1", head, grvLines(), "U1").get(0));
        // A second save of the same completed head must not post again: stock stays at 10 + 5 = 15
        // and the supplier owes 100, not 200.
        util.SaveGRV(myDB, DOCDB, STKDB, ACCDB, crd, "1", head, grvLines(), "U1");
        assertEquals(15, onHand(), 0.001);
        assertEquals(100, ACCDB.CRD_Calc_Balance(CO, BR, SUPPLIER, AP), 0.001);
        // head.GRVNO is never set by the test, so this relies on SaveGRV filling it on the object
        // it was given.
        assertTrue(queued("STKGRV", head.GRVNO));
    }

    @Test
    public void supplierPaymentLowersTheBalance() {
        CRDMaster crd = supplier();
        util.SaveGRV(myDB, DOCDB, STKDB, ACCDB, crd, "1", grv("C"), grvLines(), "U1");
        // Paying 40 against the 100 owed leaves 60; keys 2 and 3 of the result give the
        // transaction type and number used to read the posted transaction back.
        SparseArray<String> paid = util.PostCRDPayment(myDB, DOCDB, ACCDB, crd, "CASH", "", "", "REF", "PAYMENT", "", 0, 0, 40, 0, "", "U1");
        assertEquals("0", paid.get(0));
        assertEquals(60, ACCDB.CRD_Calc_Balance(CO, BR, SUPPLIER, AP), 0.001);
        CRDTxan txan = ACCDB.getCRDTxans(CO, BR, paid.get(2), Utils.String2Int(paid.get(3)));
        assertEquals(40, txan.Amount, 0.001);
        // a settlement discount on its own is found by the type and number returned
        SparseArray<String> settled = util.PostCRDPayment(myDB, DOCDB, ACCDB, crd, "CASH", "", "", "REF", "DISCOUNT", "", 0, 10, 0, 0, "", "U1");
        assertEquals(10, ACCDB.getCRDTxans(CO, BR, settled.get(2), Utils.String2Int(settled.get(3))).Amount, 0.001);
    }

    @Test
    public void appliedStockTakePostsItsVariances() {
        STKSTakeHead head = new STKSTakeHead();
        head.CO = CO;
        head.BRANCH = BR;
        head.WH = WH;
        head.Status = "O";
        STKSTakeCounts count = new STKSTakeCounts();
        count.StockCode = ITEM;
        count.CountQty = 8;
        count.CountLinkQty = 8;
        List<STKSTakeCounts> counts = new ArrayList<>(Collections.singletonList(count));
        // While the stock take is open ("O"), saving stores the counts only; on hand stays 10.
        assertEquals("0", util.SaveStockTake(myDB, DOCDB, STKDB, head, counts, "U1", "DEV").get(0));
        assertEquals(10, onHand(), 0.001);

        head.Status = "A";
        // Applying ("A") posts count minus balance, 8 - 10 = -2, brings on hand to 8 and leaves
        // the stored head closed as "C"; head.BatchNo comes from the first save, since the test
        // never sets it.
        assertEquals("0", util.SaveStockTake(myDB, DOCDB, STKDB, head, counts, "U1", "DEV").get(0));
        assertEquals(8, onHand(), 0.001);
        assertEquals(-2, DOCDB.getSTKSTakeSummary(CO, BR, head.BatchNo).get(0).AdjustQty, 0.001);
        assertEquals("C", DOCDB.getSTKSTakeHead(CO, BR, head.BatchNo).Status);
    }

    @Test
    public void closedPickingSlipSavedAgainIsInvoicedOnce() {
        DOCHeader order = new DOCHeader();
        order.CO = CO;
        order.BRANCH = BR;
        order.TXTP = "DEBSOR";
        order.DocNo = "SO1";
        order.Account = "ACC1";
        order.WH = WH;
        // The sales order and its two-unit line are stored directly, so only the picking slip goes
        // through DocumentUtil.
        DOCDB.updateORDHeader(order, false);
        DOCDetails line = new DOCDetails();
        line.CO = CO;
        line.BRANCH = BR;
        line.TXTP = "DEBSOR";
        line.DocNo = "SO1";
        line.StockCode = ITEM;
        line.Quantity = 2;
        line.LineTotalIncl = 20;
        DOCDB.createORDDetails(line);
        ORDPickSlipHdr slip = new ORDPickSlipHdr();
        slip.CO = CO;
        slip.BRANCH = BR;
        slip.TxTp = "DEBSOR";
        slip.DocNo = "SO1";
        slip.Account = "ACC1";
        slip.Status = "9";
        ORDPickSlipDet picked = new ORDPickSlipDet();
        picked.StockCode = ITEM;
        picked.PickQty = 2;
        DEBMaster debtor = new DEBMaster();
        debtor.CO = CO;
        debtor.Branch = BR;
        debtor.Account = "ACC1";
        POSTillMaster till = new POSTillMaster(CO, BR, "1");
        // The same slip and pick list are saved twice, and both saves must report "0".
        for (int save = 0; save < 2; save++) {
            assertEquals("0", util.SaveOrderPicking(myDB, DOCDB, STKDB, ACCDB, true, false, till, debtor, null, null, null, slip,
                    new ArrayList<>(Collections.singletonList(picked)), null, null, "1", "U1").get(0));
        }
        // the second save of the closed slip takes no more stock
        assertEquals(8, onHand(), 0.001);
    }

    @Test
    public void pdfOpenedFromAWebAddressIsSavedWhereTheUserChooses() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] pdf;
        // The asset's bytes are both what the server sends and what the saved copy must equal.
        try (InputStream in = ctx.getAssets().open("MANUAL.pdf")) {
            pdf = in.readAllBytes();
        }
        // Port 0 lets the system choose a free port, read back through getAddress to build the
        // address the viewer loads.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/statement.pdf", ex -> {
            // Sends status 200 with the exact length and then closes the exchange, so the download
            // ends.
            ex.sendResponseHeaders(200, pdf.length);
            ex.getResponseBody().write(pdf);
            ex.close();
        });
        web.start();
        try {
            PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, new Intent(ctx, PDFViewerActivity.class)
                    .putExtra("URL", "http://127.0.0.1:" + web.getAddress().getPort() + "/statement.pdf")).setup().get();
            // The test goes on only after the viewer logs a successful load under the "PDF Status"
            // tag, so the save acts on a loaded document.
            waitFor(() -> ShadowLog.getLogsForTag("PDF Status").stream().anyMatch(log -> log.msg.startsWith("Load successful")));
            // Save starts an activity to choose the destination; its result is delivered by hand
            // below.
            viewer.findViewById(R.id.btnSave).performClick();
            // the user picks where the copy goes
            Uri chosen = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Astatement.pdf");
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            // The shadow content resolver collects in memory whatever the viewer writes to the
            // chosen URI.
            shadowOf(viewer.getContentResolver()).registerOutputStream(chosen, saved);
            // Hands the started activity's request back with RESULT_OK and the chosen URI as its
            // data, as a picker would.
            shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(chosen));

            assertArrayEquals(pdf, saved.toByteArray());
        } finally {
            // Stops the server with no grace delay, whether or not the asserts passed.
            web.stop(0);
        }
    }
}
