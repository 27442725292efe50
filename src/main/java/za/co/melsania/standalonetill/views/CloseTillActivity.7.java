package za.co.melsania.standalonetill.views;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Screen for closing a till. SetupPage loads the till totals, pickups, counts and tender types,
 * and pulls the till's documents from the server first when diagnosis is needed.
 */
public class CloseTillActivity extends MyAppActivity {

    TemplateStore mTEMPLATE;

    /**
     * Filled from system settings in SetupPage.
     */
    private String PRINTER_DEVICE = "";
    private boolean ASK_TO_CUT_SLIP = false;

    /**
     * Tender types for the four extra tender slots, resolved in SetupPage. Each may be null.
     */
    SysTender tender1;
    SysTender tender2;
    SysTender tender3;
    SysTender tender4;

    documentDB DOCDB;
    hubDB myDB;
    private POSTillMaster curPOSTill;
    private MyAppActivity curActivity;


    private TextInputLayout vwTender1Count;
    /**
     * Note counts for this till and cash-up, loaded in SetupPage.
     */
    private POSTillCount R1;
    private POSTillCount R2;
    private POSTillCount R5;
    private POSTillCount R10;
    private POSTillCount R20;
    private POSTillCount R50;
    private POSTillCount R100;
    private POSTillCount R200;

    private TextInputLayout vwTender2Count;
    private TextInputLayout vwTender3Count;
    private TextInputLayout vwTender4Count;

    /**
     * Pickup sums for this till and cash-up, recomputed from the local pickups each time SetupPage
     * runs.
     */
    private double PICK_CASH;
    private double PICK_CHEQUES;
    private double PICK_CREDITCARDS;
    private double PICK_VOUCHERS;
    private double PICK_TRANSFERS;
    private double PICK_Wallets;
    private double PICK_TENDERAMOUNT1;
    private double PICK_TENDERAMOUNT2;
    private double PICK_TENDERAMOUNT3;
    private double PICK_TENDERAMOUNT4;
    private double PICK_PICKUPS;

    /**
     * Coin counts for this till and cash-up, loaded in SetupPage.
     */
    private POSTillCount C10;
    private POSTillCount C20;
    private POSTillCount C50;

    /**
     * Loads everything the close-till screen needs off the main thread. The callable returns a
     * SparseArray with the status code at key 0 and the message at key 1. Code "0" means ready,
     * and any other code ends in an error dialog that closes the screen.
     */
    private void SetupPage() {

        curActivity.dlg.StatusView(true, "Please wait...");
        // The chain is built on the main looper. fromCallable with subscribeOn(io) runs the
        // callable on an io thread, and observeOn delivers onNext and onError back on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> Observable.fromCallable(() -> {

                    SparseArray<String> out = new SparseArray<>();
                    try {
                        curActivity.dlg.StatusView(true, "Please wait...");

                        // The settings are read at the start of every SetupPage call.
                        // ASK_TO_CUT_SLIP is true only when the setting equals "Y", ignoring case.
                        PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
                        ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");

                        // A missing till master ends the method before any network check or
                        // database work.
                        if (curPOSTill == null) {
                            out.put(0, "E-0006");
                            out.put(1, "Invalid POS Till Masters");
                            return out;
                        }

                        // Diagnosis !

                        boolean diagnose;
                        // This try wraps only the decision. For example, an exception from a null
                        // TILLNO is reported as an E-0006 result instead of reaching the outer
                        // catch.
                        try {
                            // Diagnosis runs when the seven summed tenders add up to exactly zero,
                            // or when a till profile is loaded and its till number differs from
                            // this till's. CHEQUES, TRANSFERS and WALLETS are not part of the sum.
                            // The test is an exact double comparison, so 10 cash plus -10 card
                            // also counts as zero and triggers diagnosis.
                            diagnose = (curPOSTill.CASH + curPOSTill.CREDITCARDS + curPOSTill.VOUCHERS + curPOSTill.TENDERAMOUNT1 + curPOSTill.TENDERAMOUNT2 + curPOSTill.TENDERAMOUNT3 + curPOSTill.TENDERAMOUNT4 == 0) ||
                                    ((GENESIS.TILL_PROFILE != null) && (!curPOSTill.TILLNO.equalsIgnoreCase(GENESIS.TILL_PROFILE.TillNo)));

                            // Diagnosis needs the server, so without a network connection the
                            // method stops here. It stops before any remote query or local write.
                            if (diagnose && !Utils.isNetworkConnected(curActivity)) {
                                out.put(0, "E-0006");
                                out.put(1, "Sorry, we are unable to connect to our server!<br><br>Try again later");
                                return out;
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            out.put(0, "E-0006");
                            out.put(1, ex.getMessage() + "!<br><br>Try again later");
                            return out;
                        }

                        if (diagnose) {

                            try {

                                curActivity.dlg.StatusView(true,"Diagnosing Till...");
                                // The skip flag is set before the first server call and is left
                                // set after this method returns.
                                GENESIS.API_LICENSE_SKIP = "Y";
                                String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                                String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                                // FLT limits rows to this till and cash-up. FLTD adds the
                                // profile's company and branch, both upper-cased.
                                String FLT = " WHERE  [TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  [CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ";
                                String FLTD = FLT + " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                // itmCount is shared by every section below. Each count query
                                // overwrites it only when it succeeds and returns a row. If it
                                // returns more than one row, the last row wins.
                                int itmCount = 0;

                                //region TILL TO HEADERS

                                JsonObject jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCHeader]  WITH(NOLOCK)" + FLTD,"T");

                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                int pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                // Pages run from 1 to pgs. For example, 4500 rows gives ceil(2.25)
                                // = 3 pages, read at offsets 0, 2000 and 4000. A count of 0, or a
                                // count query that failed, gives 0 pages and nothing is fetched.
                                for (int i = 1; i <= pgs; i++) {

                                    // OFFSET/FETCH needs the ORDER BY, and ordering by RECID keeps
                                    // the pages from overlapping. The offset (i-1)*2000 is worked
                                    // out by the server from the page number put into the text.
                                    // NOLOCK reads do not wait on writers, so rows can change
                                    // between the count and the pages.
                                    JsonObject json = GENESIS.connection.GetSQLResultJson("SELECT    [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [TRANTIME], [NAME], [ADDRESS1], [ADDRESS2], [ADDRESS3], [ADDRESS4], [CONTACT], [TELEPHONE], [FAX], [VATNUMBER], [SALESREP], [REFERENCE], [BASETYPE], [BASEREF], [VATINDICATOR], [DOCDISCOUNT], [TOTALVAT], [TOTALEXCL], [TOTALINCL], [TOTALTAXABLE], [TOTALEXEMPT], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [AP], [WH], [PAYMENTDATE], [DETAILS], [NOTES], [DELIVERYMETHOD], [DELIVERYDATE], [DISPATCH], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [TENDERED], [TENDERCHANGE], [ROUNDINGDOWN], [ROUNDINGUP], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CASHUPNUMBER], [CASHUPDATE], [CASHUPTIME], [UFIELD1], [UFIELD2], [UFIELD3], [UFIELD4], [UNALLOCATED], [RETURNINVOICE], [DEPOSIT], [PAID], [BALANCE], [REFINV], [ORDERBY], [PURCHASEORDER], [TERMDAYS], [STATUS], [PRINTCOUNT], [SBO_TIMESTAMP], [DELIVERYADDRESS1], [DELIVERYADDRESS2], [DELIVERYADDRESS3], [DELIVERYADDRESS4], [EODDATE], [SUPERVISOR], [SAPDOCNO], [SERVERSTATUS], [SERVERDATE], [SERVERTIME], [DCURR], [D030], [D060], [D090], [D120], [D150], [D180], [DOVER], [TOTALLINEDISC], [TOTALREBAMNT], [WEIGHT], [CASES], [PALLETS], [DIMENSIONS], [DRCR], [DETAILLINES], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [VERSION], [SCANUSER], [SCANDATE], [SCANTIME], [SOURCEBRANCH], [INUSE], [CELLPHONE], [DOCDISCVAT], [DROPSAFE], [DISPATCHBRANCH], [ONLINEACCOUNT], [WALLETS], [LOYALTYPNTS], [LICENSENO], [LICENSEEXPDATE], [CASHIERID], [EXPORTDOC], [TRANSPORT], [CCYSALE], [REGNO], [SALLYDISCEXCL], [SALLYDISCINCL], [SALLYDISCVAT], [INUSEPICK], [DOCORIGIN], [DOCORIGINREF]  " +
                                            " FROM [DOCHeader]  WITH(NOLOCK)" + FLTD +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json != null) {
                                        if (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0")) {
                                            if (json.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        DOCHeader ths = JSONObjectConvert.JSON2DOCHEAD(jo);
                                                        // A server row with an empty CO takes the profile's
                                                        // company and branch. BRANCH is overwritten only in
                                                        // that case, never on its own.
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        // A row that fails to update does not stop the page.
                                                        // The loop carries on with the next row.
                                                        if (!DOCDB.updateDOCHeader(ths,true)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region TILL TO DETAILS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCDetails]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCDetails].[CO] AND S0.[Branch]=[DOCDetails].[Branch] AND S0.[TxTp]=[DOCDetails].[TxTp] AND S0.[DocNo]=[DOCDetails].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json = GENESIS.connection.GetSQLResultJson("SELECT   [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [QUANTITY], [PRICE], [PRICEEXCL], [PRICEINCL], [DISCOUNTTYPE], [DISCOUNTVALUE], [LINEDISCOUNT], [LINEVAT], [LINETOTAL], [LINETOTALEXCL], [LINETOTALINCL], [LINKQTY], [VATCODE], [VATRATE], [VATINDICATOR], [COSTEXCL], [COSTINCL], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [WH], [SALESREP], [DEPT], [SUBDEPT], [UNITS], [WEIGHT], [STOCKTYPE], [AP], [TEXT1], [TEXT2], [PRICECODE], [PROMOTION], [PROMOTIONTYPE], [PROMOTIONCODE], [AUTHORISECODE], [PACKSIZE], [SERIALTRACK], [SERIALCOUNT], [OLDPRICE], [SQMBOX], [TILESIZE], [TILEGRADE], [NOOFBOX], [CASES], [PALETTES], [DISPATCHQTY], [DISPATCHRETURNS], [DISPATCHBALANCE], [STATUS], [BASETYPE], [BASEREF], [BASELINE], [REBAMNT], [FREELINEIND], [CREDITNOTEREASON], [BARCODE], [EODDATE], [SUPERVISOR], [SAPDOCNO], [QTYINVOICE], [QTYRETURNED], [QTYBALANCE], [BASEDOCAMNT], [BASEDOCBAL], [BASEPAYAMNT], [BASEPAYDISC], [DIMENSIONS], [DRCR], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [ONHAND], [AVGWEEKSALE], [AVGCOSTEXCL], [AVGCOSTINCL], [SUPERVISOR2], [REBAVGAMNT], [VARIANT], [SOURCEBRANCH], [BASEPRICE], [BASEPRICECODE], [PRICECHANGE], [SALEGROUP], [MANQTY], [MANPRICE], [DISPATCHBRANCH], [DISPATCHBOX], [SPLITCODE], [SPLITQTY], [SPLITUNITS], [SPLITPRICEEXCL], [SPLITPRICEINCL], [LOYALTYPNTS], [PICKQTY], [PICKBOX], [SIZEITEM], [SIZECODE], [FABRICITEM], [DELMTHD], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYPRICEEXCL], [CCYPRICEINCL], [CCYTOTALEXCL], [CCYTOTALINCL], [CCYTAX], [TEXT3], [TEXT4], [IMPORTTXTP], [IMPORTDOCNO], [IMPORTRECID], [DISPATCHID], [SALLYDISCEXCL], [SALLYDISCINCL], [LINENOTES], [DISPATCHITEM], [POREQUEST], [POREQNO], [POREQQTY] " +
                                            " FROM [DOCDetails]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCDetails].[CO] AND S0.[Branch]=[DOCDetails].[Branch] AND S0.[TxTp]=[DOCDetails].[TxTp] AND S0.[DocNo]=[DOCDetails].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json != null) {
                                        if (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0")) {
                                            if (json.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        DOCDetails ths = JSONObjectConvert.JSON2DOCDET(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCDetails(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region SERIALS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCSerials]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSerials].[CO] AND S0.[Branch]=[DOCSerials].[Branch] AND S0.[TxTp]=[DOCSerials].[TxTp] AND S0.[DocNo]=[DOCSerials].[DocNo] AND S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json0 = GENESIS.connection.GetSQLResultJson("SELECT   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [SERIALNO], [LINKEDSERIALNO], [NOOFBOX], [DISPATCHNO] " +
                                            " FROM [DOCSerials]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSerials].[CO] AND S0.[Branch]=[DOCSerials].[Branch] AND S0.[TxTp]=[DOCSerials].[TxTp] AND S0.[DocNo]=[DOCSerials].[DocNo] AND S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json0 != null) {
                                        if (Utils.JSON_String(json0, "CODE").equalsIgnoreCase("0")) {
                                            if (json0.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json0.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        TempSerials ths = JSONObjectConvert.JSON2DOCSERIALS(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCSerials(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json0, "MESSAGE");
                                        }
                                    }
                                }// i

                                //endregion

                                //region IMPORTS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCImports]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCImports].[CO] AND S0.[Branch]=[DOCImports].[Branch] AND S0.[TxTp]=[DOCImports].[TxTp] AND S0.[DocNo]=[DOCImports].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json0 = GENESIS.connection.GetSQLResultJson("SELECT   [RECID], [CO], [BRANCH], [TXTP], [DOCNO], [ACCOUNT], [SOURCEBRANCH], [IMPTXTP], [IMPDOCNO], [IMPACCOUNT], [IMPTILLNO], [IMPDOCDATE], [IMPDOCTYPE]  " +
                                            " FROM [DOCImports]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCImports].[CO] AND S0.[Branch]=[DOCImports].[Branch] AND S0.[TxTp]=[DOCImports].[TxTp] AND S0.[DocNo]=[DOCImports].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json0 != null) {
                                        if (Utils.JSON_String(json0, "CODE").equalsIgnoreCase("0")) {
                                            if (json0.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json0.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        DOCImports ths = JSONObjectConvert.JSON2DOCIMPORTS(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCImports(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json0, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region  SIZE ITEMS

                                jsonCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  " +
                                        " FROM [DOCSizes]  WITH(NOLOCK)" + " WHERE  " +
                                        " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSizes].[CO] AND S0.[Branch]=[DOCSizes].[Branch] AND S0.[TxTp]=[DOCSizes].[TxTp] AND S0.[DocNo]=[DOCSizes].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                        " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                        " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ","T");

                                if ((jsonCount != null) &&
                                        (Utils.JSON_String(jsonCount, "CODE").equalsIgnoreCase("0"))) {
                                    if (jsonCount.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = jsonCount.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                itmCount = Utils.JSON_Int(jo, "TOT");
                                            }
                                        }
                                    }
                                }

                                // Number of 2000-row pages
                                pgs = (int) Math.ceil((double) itmCount / (double) 2000);
                                for (int i = 1; i <= pgs; i++) {

                                    JsonObject json0 = GENESIS.connection.GetSQLResultJson("SELECT   [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [SIZECODE], [QUANTITY], [COSTEXCL], [COSTINCL], [SELLEXCL], [SELLINCL], [SEQ]  " +
                                            " FROM [DOCSizes]  WITH(NOLOCK)" + " WHERE  " +
                                            " EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSizes].[CO] AND S0.[Branch]=[DOCSizes].[Branch] AND S0.[TxTp]=[DOCSizes].[TxTp] AND S0.[DocNo]=[DOCSizes].[DocNo] AND  S0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) +
                                            " AND  S0.[CashUpnumber]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ) " +
                                            " AND [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " " +
                                            " ORDER BY [RECID]  " +
                                            "OFFSET (" + i + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");

                                    if (json0 != null) {
                                        if (Utils.JSON_String(json0, "CODE").equalsIgnoreCase("0")) {
                                            if (json0.get("RESULT") instanceof JsonArray) {
                                                JsonArray arr = json0.getAsJsonArray("RESULT");
                                                for (int idx = 0; idx < arr.size(); idx++) {
                                                    JsonObject jo = arr.get(idx).getAsJsonObject();
                                                    if (jo != null) {
                                                        DOCSizes ths = JSONObjectConvert.JSON2DOCSIZE(jo);
                                                        if (ths.CO.isEmpty()) {
                                                            ths.CO = CO;
                                                            ths.BRANCH = BRANCH;
                                                        }
                                                        if (!DOCDB.updateDOCSizes(ths)) {
                                                            // a row that fails to update is skipped
                                                        }
                                                    } // jo
                                                } // ajson
                                                arr.size();
                                            }
                                        } else {
                                            Utils.JSON_String(json0, "MESSAGE");
                                        }
                                    }
                                }

                                //endregion

                                //region TILL TO POS PAYOUT

                                String SQL = "SELECT T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[DOCNO], T0.[TXTP], T0.[PAYOUTCODE], T0.[PAYDATE], T0.[PAYTIME], T0.[PAYEE], T0.[DETAILS], T0.[REFERENCE], T0.[SUPERVISOR], T0.[AMOUNT], T0.[VATAMOUNT], T0.[GLACNO], T0.[SAPGLACNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[CashupNo], T0.[GRVNo] " +
                                        " FROM [POSPAYOUTS] T0  WITH(NOLOCK)  WHERE T0.[CO]=" + Utils.QuotedStr(curPOSTill.CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(curPOSTill.Branch) + " ";

                                String sqlx = SQL + "AND T0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) + " ";

                                JsonObject json = GENESIS.connection.GetSQLResultJson(sqlx +
                                        "AND T0.[CashupNo]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ",GENESIS.CURRENT_USERCODE);

                                if ((json != null) &&
                                        (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0"))) {
                                    if (json.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = json.getAsJsonArray("RESULT");
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                POSPayout ths = JSONObjectConvert.JSON2POSPAYOUT(jo);
                                                POSTillMaster tmaster = myDB.getPOSTillMaster(ths.CO, ths.BRANCH, ths.TILLNO, ths.CASHUPNO);
                                                if (tmaster != null) {
                                                    // Each server payout is added to PAYOUTS and taken
                                                    // off CASH of the matching local till master. For
                                                    // example, a payout of 150 moves PAYOUTS up by 150
                                                    // and CASH down by 150. If there is no open master,
                                                    // the till history record is adjusted instead.
                                                    tmaster.PAYOUTS += ths.AMOUNT;
                                                    tmaster.CASH -= ths.AMOUNT;
                                                    myDB.updatePOSTillMaster(tmaster);
                                                } else {
                                                    tmaster = myDB.getPOSTillHistory(ths.CO, ths.BRANCH, ths.TILLNO, ths.CASHUPNO);
                                                    if (tmaster != null) {
                                                        tmaster.PAYOUTS += ths.AMOUNT;
                                                        tmaster.CASH -= ths.AMOUNT;
                                                        myDB.updatePOSTillHistory(tmaster);
                                                    }
                                                }

                                                // The payout is stored locally whether or not a
                                                // master or history record was found to adjust.
                                                DOCDB.updatePOSPayouts(ths, true);
                                            } // jo
                                        } // ajson
                                    }
                                }

                                //endregion

                                //region TILL TO POS PICKUPS

                                SQL = "SELECT T0.[RECID], T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[CASHUPNO], T0.[PICKUPDATE], T0.[PICKUPTIME], T0.[CASH], T0.[CHEQUES], T0.[CREDITCARDS], T0.[VOUCHERS], T0.[TRANSFERS], T0.[TENDERAMOUNT1], T0.[TENDERAMOUNT2], T0.[TENDERAMOUNT3], T0.[TENDERAMOUNT4], T0.[CASHOFFICETILL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COFTILLNO], T0.[PICKUPNOTES], T0.[PICKUPCOINS], T0.[WALLETS] " +
                                        " FROM [POSTILLPICKUPS] T0  WITH(NOLOCK)  WHERE T0.[CO]=" + Utils.QuotedStr(curPOSTill.CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(curPOSTill.Branch) + " ";

                                sqlx = SQL + " AND T0.[TILLNO]=" + Utils.QuotedStr(curPOSTill.TILLNO) + " ";

                                json = GENESIS.connection.GetSQLResultJson(sqlx +
                                        " AND T0.[CASHUPNO]=" + Utils.QuotedStr(curPOSTill.CASHUPNO) + " ",GENESIS.CURRENT_USERCODE);

                                if ((json != null) &&
                                        (Utils.JSON_String(json, "CODE").equalsIgnoreCase("0"))) {
                                    if (json.get("RESULT") instanceof JsonArray) {
                                        JsonArray arr = json.getAsJsonArray("RESULT");
                                        // We got data, let's replace the local pickups
                                        if (!arr.isEmpty()) {
                                            // Local pickups are cleared only when the server
                                            // returned at least one row. An empty result, a failed
                                            // call or a non-zero CODE leaves the local pickups as
                                            // they were.
                                            myDB.deletePOSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                                        }
                                        for (int i = 0; i < arr.size(); i++) {
                                            JsonObject jo = arr.get(i).getAsJsonObject();
                                            if (jo != null) {
                                                POSTillPickup ths = JSONObjectConvert.JSON2POSPICKUP(jo);
                                                // Converted pickups that come back null are skipped.
                                                if (ths != null) {
                                                    myDB.updatePOSTillPickup(ths);
                                                }
                                            } // jo
                                        } // ajson
                                    }
                                }

                                //endregion

                            } catch (Exception ex) {
                                out.put(0, "E-0006");
                                out.put(1, ex.getMessage() + "!<br><br>Try again later");
                                return out;
                            }
                        }

                        //region Update Counts !

                        PICK_PICKUPS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"");
                        PICK_TRANSFERS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TRANSFERS");
                        PICK_CREDITCARDS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"CREDITCARDS");
                        PICK_Wallets = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"WALLETS");
                        PICK_TENDERAMOUNT1 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT1");
                        PICK_TENDERAMOUNT2 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT2");
                        PICK_TENDERAMOUNT3 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT3");
                        PICK_TENDERAMOUNT4 = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"TENDERAMOUNT4");
                        PICK_CHEQUES = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"CHEQUES");
                        PICK_VOUCHERS = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"VOUCHERS");
                        PICK_CASH = myDB.Sum_POSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,"CASH");

                        // Coin counts are loaded into fields on the background thread, before the
                        // ready result is emitted. RefreshWindow runs after that on the main
                        // thread.
                        C10 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "10C");
                        C20 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "20C");
                        C50 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "50C");

                        R1 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R1");
                        R2 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R2");
                        R5 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R5");
                        R10 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R10");
                        R20 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R20");
                        R50 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R50");
                        R100 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R100");
                        R200 = myDB.getPOSTillCount(curPOSTill.CO, curPOSTill.Branch, curPOSTill.TILLNO, curPOSTill.CASHUPNO, "R200");

                        // Tender types come from the template store when one exists, otherwise
                        // from the branch parameters. Any tender may end up null; onNext then
                        // falls back to a numbered hint.
                        mTEMPLATE = myDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO,GENESIS.CurrentProfile.TEMPLATE_BRANCH);
                        if (mTEMPLATE != null) {
                            tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender1Type);
                            tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender2Type);
                            tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender3Type);
                            tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO,mTEMPLATE.Tender4Type);
                        } else {
                            tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,10));
                            tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,11));
                            tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,12));
                            tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO,Utils.Number_Map_String(GENESIS.BR_Param,13));
                        }
                        // Recalculate the till totals when no cash is recorded
                        if (curPOSTill.CASH == 0) {
                            // Totals are rebuilt only when CASH is exactly zero. curPOSTill is
                            // replaced only when the recalculation returns a master.
                            POSTillMaster t = myDB.recalcPOSTillMasters(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO, DOCDB,true);
                            if (t != null) {
                                curPOSTill = t;
                            }
                        }
                        // This is set after the recalculation step so a replaced curPOSTill still
                        // gets the pickup total. If the two steps swap, the value is lost whenever
                        // recalcPOSTillMasters returns a new master.
                        curPOSTill.PICKUPS = PICK_PICKUPS;

                        //endregion

                        out.put(0, "0");
                        out.put(1, "Ready");
                        return out;

                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        out.put(0, "E-0006");
                        out.put(1, ex.getMessage());
                        return out;
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Nothing to do
                    }

                    @Override
                    public void onNext(SparseArray<String> value) {
                        // The status view is hidden first, so every path below starts without it.
                        dlg.StatusView(false, "");
                        try {
                            String err = value.get(0);
                            String txt = value.get(1);
                            // An empty code is treated as an error. It shows the text and leaves
                            // the screen when the dialog closes or fails.
                            if (err.isEmpty()) {
                                dlg.ErrorDialog(txt, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Out();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Out();
                                    }
                                });
                                return;
                            }
                            // Only "0" fills the tender hints and refreshes the window. These
                            // calls run on the main thread because of observeOn.
                            if (err.equalsIgnoreCase("0")) {

                                // A null tender shows "Tender #n Count" in place of its
                                // description.
                                vwTender1Count.setHint((tender1 != null ? tender1.TENDERDESC :"Tender #1") + " Count");
                                vwTender2Count.setHint((tender2 != null ? tender2.TENDERDESC :"Tender #2") + " Count");
                                vwTender3Count.setHint((tender3 != null ? tender3.TENDERDESC :"Tender #3") + " Count");
                                vwTender4Count.setHint((tender4 != null ? tender4.TENDERDESC :"Tender #4") + " Count");

                                RefreshWindow();
                                return;
                            }
                            // Any other code, such as E-0006, shows the message and leaves the
                            // screen.
                            dlg.ErrorDialog(txt, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Out();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Out();
                                }
                            });
                        } catch (Exception ex) {
                            dlg.ErrorDialog(ex.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Out();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Out();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                Out();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Out();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Nothing to do
                    }
                })
        );
    }


}
