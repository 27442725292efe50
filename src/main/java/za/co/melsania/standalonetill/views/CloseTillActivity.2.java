package za.co.melsania.standalonetill.views;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.control.TILL_UTIL;

/*
 * Till close screen. Wires up the controls on the page and the button handlers
 * that import and recalculate till figures.
 */
public class CloseTillActivity extends MyAppActivity {

    /**
     * Used as the context for dialogs, the cash drawer action and the number keypad.
     */
    private MyAppActivity curActivity;
    /**
     * Used here for till masters, till history, pickups and the till recalculation.
     */
    hubDB myDB;
    /**
     * Local store for the imported documents, lines, serials, import links, sizes and payouts.
     */
    documentDB DOCDB;
    /**
     * The current till and cash-up. Its CO, Branch, TILLNO and CASHUPNO key every import filter,
     * and after a successful import it is replaced by the recalculated record.
     */
    private POSTillMaster curPOSTill;

    // UI Controls
    private TextInputEditText edtTillNo, edtName, edtCashupNo, edtOpenTime, edtLastDoc, edtOpenFloat, edtCashAmount, edtCreditCardsAmount, edtVoucherAmount, edtTransfersAmount, edtWalletAmount, edtChequeAmount;
    private TextInputEditText edtTender1Amount, edtTender2Amount, edtTender3Amount, edtTender4Amount, edtCloseFloat;
    /**
     * Per-denomination count fields. Each one opens the number keypad and triggers ReCalc when a
     * value is accepted.
     */
    private TextInputEditText edt1Rand, edt10Cents, edt20Cents, edt50Cents, edt2Rands, edt5Rands, edt10Rands, edt20Rands, edt50Rands, edt100Rands, edt200Rands, edtCashCount;

    /**
     * Input layout wrappers around the denomination, cash count and cashback fields.
     */
    private TextInputLayout vw1Rand, vw10Cents, vw20Cents, vw50Cents, vw2Rands, vw5Rands, vw10Rands, vw20Rands, vw50Rands, vw100Rands, vw200Rands, vwCashCount, vwCashback;
    private TextInputEditText edtPickUp, edtPayout, edtAccountSales, edtAccountReturn, edtCashReturn, edtAccountPayment, edtCashback;
    private View vwPickUp, vwPayout, vwAccountSales, vwAccountReturn, vwCashReturn, vwAccountPayment, vwCashAmount, vwCreditCardsAmount, vwVoucherAmount, vwTransfersAmount, vwWalletAmount, vwChequeAmount, vwTender1Amount, vwTender2Amount, vwTender3Amount;
    private View vwTender4Amount, vwLastDoc, vwTillValues, vwRoundingDown, vwRoundingUP, vwVoidCount;

    private TextInputEditText edtRoundingDown, edtRoundingUP, edtVoidCount, edtCardsCount, edtChequesCount, edtVoucherCount, edtTransferCount, edtWalletCount;
    private TextInputEditText edtTender1Count, edtTender2Count, edtTender3Count, edtTender4Count;

    private TextView lblTotalCount, lblTotalDif, vwNetworkStatus;

    private TextInputLayout vwTender1Count, vwTender2Count, vwTender3Count, vwTender4Count;

    /**
     * Passed to the cash drawer action.
     */
    private MyPrinter myPrinter;


    /**
     * Looks up every control on the page and attaches the button and field handlers. SetupPage is
     * called only after every control field has been assigned.
     */
    void loadMain_Controls() {
        Button btnOk = findViewById(za.co.melsania.standalonetill.R.id.btnOk);
        Button btnResetCounts = findViewById(za.co.melsania.standalonetill.R.id.btnResetCounts);
        Button btnAutoFillCounts = findViewById(za.co.melsania.standalonetill.R.id.btnAutoFillCounts);
        Button btnOpenCashBox = findViewById(za.co.melsania.standalonetill.R.id.btnOpenCashBox);
        // Failures while opening the drawer are swallowed. fillInStackTrace only refreshes the
        // exception's trace, and nothing is shown to the user.
        btnOpenCashBox.setOnClickListener(view -> {
            try {
                TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });

        Button btnFixTillValues = findViewById(za.co.melsania.standalonetill.R.id.btnFixTillValues);
        // This handler pulls the current cash-up's sales documents from the server into the local
        // database, together with their lines, serials, import links and sizes, plus payouts and
        // pickups. It then recalculates the till on the main thread.
        btnFixTillValues.setOnClickListener(view -> {
            try {
                // The busy indicator is shown before the work starts and is hidden only in onNext.
                curActivity.dlg.StatusView(true, "Please wait...");
                // The import runs inside fromCallable so it executes on the io scheduler set
                // below. It returns a SparseArray with the result code in slot 0 and the message
                // in slot 1.
                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> resultArray = new SparseArray<>();
                    try {
                        // The network check runs before any query, so an offline device gets a
                        // result at once without contacting the server.
                        if (!Utils.isNetworkConnected(curActivity)) {
                            resultArray.put(0, "E-0006");
                            resultArray.put(1, "Sorry, we are unable to connect to our server!<br><br>Try again later");
                            return resultArray;
                        }
                        // The profile supplies the company and branch used in every filter below.
                        // Without a profile the import stops here.
                        if (GENESIS.CurrentProfile == null) {
                            resultArray.put(0, "E-0006");
                            resultArray.put(1, "Sorry, App is Not Registered!");
                            return resultArray;
                        }
                        // The current API_LICENSE_SKIP value is kept so it can be put back after
                        // the pickup import. Every server query in between runs with the flag set
                        // to "Y".
                        String OLDAPI = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";

                        // Company and branch are upper-cased once, so the SQL filters and the
                        // back-filled CO and BRANCH on imported rows use the same form.
                        String MyCo = GENESIS.CurrentProfile.CO.toUpperCase(),MyBr = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                        StringBuilder errors = new StringBuilder(),messages = new StringBuilder();
                        // TotalRec is shared by every table. Each count block assigns it just
                        // before that table's page loop reads it.
                        int TotalRec = 0;
                        // Held as a double so the page-count divisions below are floating point
                        // rather than integer division.
                        double nPageSize = 2000;

                        //region SALES
                        //region ==>> COUNT DOCHeader
                        curActivity.dlg.StatusView(true, "Importing <strong>Sales</strong>...");
                        // Sales headers are selected by till number and cash-up number, then
                        // limited to the profile's company and branch.
                        String SQLFiltersDOCHeader = " WHERE  [TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  [CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ";
                        SQLFiltersDOCHeader+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        // Each table is counted first, with the same filter the page queries use,
                        // so the number of pages is known before any rows are fetched.
                        JsonObject jCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCHeader]  WITH(NOLOCK)"+SQLFiltersDOCHeader,"T");
                        if(jCount!=null){
                            if(Utils.JSON_String(jCount,"CODE").equalsIgnoreCase("0") && (jCount.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCount.getAsJsonArray("RESULT");
                                // The count query returns a single row. If more rows came back,
                                // the last row's TOT would be the one kept.
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        // The count is cast to double before dividing so ceil sees the fraction.
                        // For example, 4500 rows over 2000 gives 2.25, so 3 pages; 2000 rows give
                        // exactly 1 page; a count of 0 gives 0 pages and the fetch loop does not
                        // run.
                        int TotalPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT   ");
                            SQLSelect.append(" [RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [TRANTIME], [NAME], [ADDRESS1], [ADDRESS2], [ADDRESS3], [ADDRESS4], [CONTACT], [TELEPHONE], [FAX], [VATNUMBER], [SALESREP], [REFERENCE], [BASETYPE], [BASEREF], [VATINDICATOR], [DOCDISCOUNT], [TOTALVAT], [TOTALEXCL], [TOTALINCL], [TOTALTAXABLE], [TOTALEXEMPT], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [AP], [WH], [PAYMENTDATE], [DETAILS], [NOTES], [DELIVERYMETHOD], [DELIVERYDATE], [DISPATCH], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], [TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [TENDERED], [TENDERCHANGE], [ROUNDINGDOWN], [ROUNDINGUP], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CASHUPNUMBER], [CASHUPDATE], [CASHUPTIME], [UFIELD1], [UFIELD2], [UFIELD3], [UFIELD4], [UNALLOCATED], [RETURNINVOICE], [DEPOSIT], [PAID], [BALANCE], [REFINV], [ORDERBY], [PURCHASEORDER], [TERMDAYS], [STATUS], [PRINTCOUNT], [SBO_TIMESTAMP], [DELIVERYADDRESS1], [DELIVERYADDRESS2], [DELIVERYADDRESS3], [DELIVERYADDRESS4], [EODDATE], [SUPERVISOR], [SAPDOCNO], [SERVERSTATUS], [SERVERDATE], [SERVERTIME], [DCURR], [D030], [D060], [D090], [D120], [D150], [D180], [DOVER], [TOTALLINEDISC], [TOTALREBAMNT], [WEIGHT], [CASES], [PALLETS], [DIMENSIONS], [DRCR], [DETAILLINES], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [VERSION], [SCANUSER], [SCANDATE], [SCANTIME], [SOURCEBRANCH], [INUSE], [CELLPHONE], [DOCDISCVAT], [DROPSAFE], [DISPATCHBRANCH], [ONLINEACCOUNT], [WALLETS], [LOYALTYPNTS], [LICENSENO], [LICENSEEXPDATE], [CASHIERID], [EXPORTDOC], [TRANSPORT], [CCYSALE], [REGNO], [SALLYDISCEXCL], [SALLYDISCINCL], [SALLYDISCVAT], [INUSEPICK], [DOCORIGIN], [DOCORIGINREF] ");
                            SQLSelect.append("  FROM [DOCHeader]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCHeader);
                            // SQL Server accepts OFFSET/FETCH only after an ORDER BY. Ordering by
                            // RECID keeps page boundaries the same between requests, so each row
                            // falls in exactly one page as long as the set does not change during
                            // the import.
                            SQLSelect.append(" ORDER BY [RECID] ");
                            // The server evaluates the offset expression itself. Page 1 gives
                            // (1-1)*2000 = 0 and page 3 gives (3-1)*2000 = 4000; the next 2000
                            // rows are then fetched.
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            // This literal page size has to stay equal to nPageSize. The page
                            // count is worked out from nPageSize, so if the two differ, pages
                            // overlap or rows are left out.
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            // Pages are requested one at a time, in page order, on the background
                            // thread.
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                DOCHeader categoryHeader = JSONObjectConvert.JSON2DOCHEAD(jItem);
                                                // Rows that arrive without a company get the
                                                // profile's upper-cased company and branch, so the
                                                // local record still has both key values. BRANCH is
                                                // overwritten only when CO is empty.
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                // A failed local save is recorded against the
                                                // document number and the loop carries on, so one
                                                // bad row does not stop the rest of the page.
                                                if(!DOCDB.updateDOCHeader(categoryHeader,true)){
                                                    errors.append("Failed Local Save Sale <strong>").append(categoryHeader.DocNo).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        // The reported count is the number of rows in the page the
                                        // server returned, including any that failed to save
                                        // locally.
                                        messages.append("Sales Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    // A non-zero CODE adds the server's MESSAGE to the errors.
                                    // That makes the whole run an error result, even when other
                                    // pages were imported.
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCDetails
                        String SQLFiltersDOCDetails = " WHERE  ";
                        // Detail rows are linked to this till and cash-up only through their
                        // header. The EXISTS sub-query matches each line to a DOCHeader row on
                        // company, branch, transaction type and document number, then checks that
                        // header's till and cash-up numbers.
                        SQLFiltersDOCDetails+=" EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCDetails].[CO] AND S0.[Branch]=[DOCDetails].[Branch] AND S0.[TxTp]=[DOCDetails].[TxTp] AND S0.[DocNo]=[DOCDetails].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCDetails+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCDetails = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCDetails]  WITH(NOLOCK)"+SQLFiltersDOCDetails,"T");
                        if(jCountDOCDetails!=null){
                            if(Utils.JSON_String(jCountDOCDetails,"CODE").equalsIgnoreCase("0") && (jCountDOCDetails.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCDetails.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        int TotalDetPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage <= TotalDetPages; nPage++) {
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT   ");
                            SQLSelect.append("[RECID],[CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [QUANTITY], [PRICE], [PRICEEXCL], [PRICEINCL], [DISCOUNTTYPE], [DISCOUNTVALUE], [LINEDISCOUNT], [LINEVAT], [LINETOTAL], [LINETOTALEXCL], [LINETOTALINCL], [LINKQTY], [VATCODE], [VATRATE], [VATINDICATOR], [COSTEXCL], [COSTINCL], [TOTALCOSTEXCL], [TOTALCOSTINCL], [PROFIT], [WH], [SALESREP], [DEPT], [SUBDEPT], [UNITS], [WEIGHT], [STOCKTYPE], [AP], [TEXT1], [TEXT2], [PRICECODE], [PROMOTION], [PROMOTIONTYPE], [PROMOTIONCODE], [AUTHORISECODE], [PACKSIZE], [SERIALTRACK], [SERIALCOUNT], [OLDPRICE], [SQMBOX], [TILESIZE], [TILEGRADE], [NOOFBOX], [CASES], [PALETTES], [DISPATCHQTY], [DISPATCHRETURNS], [DISPATCHBALANCE], [STATUS], [BASETYPE], [BASEREF], [BASELINE], [REBAMNT], [FREELINEIND], [CREDITNOTEREASON], [BARCODE], [EODDATE], [SUPERVISOR], [SAPDOCNO], [QTYINVOICE], [QTYRETURNED], [QTYBALANCE], [BASEDOCAMNT], [BASEDOCBAL], [BASEPAYAMNT], [BASEPAYDISC], [DIMENSIONS], [DRCR], [TOTALDISCOUNT], [FINALTOTAL], [MANPROFIT], [MANDISCOUNT], [MANVAT], [MANTOTAL], [ONHAND], [AVGWEEKSALE], [AVGCOSTEXCL], [AVGCOSTINCL], [SUPERVISOR2], [REBAVGAMNT], [VARIANT], [SOURCEBRANCH], [BASEPRICE], [BASEPRICECODE], [PRICECHANGE], [SALEGROUP], [MANQTY], [MANPRICE], [DISPATCHBRANCH], [DISPATCHBOX], [SPLITCODE], [SPLITQTY], [SPLITUNITS], [SPLITPRICEEXCL], [SPLITPRICEINCL], [LOYALTYPNTS], [PICKQTY], [PICKBOX], [SIZEITEM], [SIZECODE], [FABRICITEM], [DELMTHD], [CCYCODE], [CCYRATEDATE], [CCYRATE], [CCYPRICEEXCL], [CCYPRICEINCL], [CCYTOTALEXCL], [CCYTOTALINCL], [CCYTAX], [TEXT3], [TEXT4], [IMPORTTXTP], [IMPORTDOCNO], [IMPORTRECID], [DISPATCHID], [SALLYDISCEXCL], [SALLYDISCINCL], [LINENOTES], [DISPATCHITEM], [POREQUEST], [POREQNO], [POREQQTY] ");
                            SQLSelect.append(" FROM [DOCDetails]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCDetails);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if (jResponse != null) {
                                String CODE = Utils.JSON_String(jResponse, "CODE"),
                                        MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if (jItem != null) {
                                                DOCDetails categoryHeader = JSONObjectConvert.JSON2DOCDET(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                if (!DOCDB.updateDOCDetails(categoryHeader)) {
                                                    errors.append("Failed Local Save  Line <strong>").append(categoryHeader.DocNo).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Sale Line(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCSerials
                        String SQLFiltersDOCSerials = " WHERE   EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSerials].[CO] AND S0.[Branch]=[DOCSerials].[Branch] AND S0.[TxTp]=[DOCSerials].[TxTp] AND S0.[DocNo]=[DOCSerials].[DocNo] AND S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCSerials+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCSerials = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCSerials]  WITH(NOLOCK)"+SQLFiltersDOCSerials,"T");
                        if(jCountDOCSerials!=null){
                            if(Utils.JSON_String(jCountDOCSerials,"CODE").equalsIgnoreCase("0") && (jCountDOCSerials.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCSerials.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        int TotalSerialsPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalSerialsPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT  ");
                            SQLSelect.append(" [RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [LINKCODE], [SERIALNO], [LINKEDSERIALNO], [NOOFBOX], [DISPATCHNO]");
                            SQLSelect.append("  FROM [DOCSerials]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCSerials);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                TempSerials categoryHeader = JSONObjectConvert.JSON2DOCSERIALS(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                if(!DOCDB.updateDOCSerials(categoryHeader)){
                                                    errors.append("Failed Local Save Line <strong>").append(categoryHeader.DOCNO).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Sale Serials(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCImports
                        String SQLFiltersDOCImports = " WHERE  ";
                        // Import-link rows are matched to their header on company, branch,
                        // transaction type and document number, with the header limited to this
                        // till and cash-up.
                        SQLFiltersDOCImports+=" EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCImports].[CO] AND S0.[Branch]=[DOCImports].[Branch] AND S0.[TxTp]=[DOCImports].[TxTp] AND S0.[DocNo]=[DOCImports].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCImports+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCImports = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCImports]  WITH(NOLOCK)"+SQLFiltersDOCImports,"T");
                        if(jCountDOCImports!=null){
                            if(Utils.JSON_String(jCountDOCImports,"CODE").equalsIgnoreCase("0") && (jCountDOCImports.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCImports.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        int TotalImportsPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalImportsPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT  ");
                            SQLSelect.append(" [RECID], [CO], [BRANCH], [TXTP], [DOCNO], [ACCOUNT], [SOURCEBRANCH], [IMPTXTP], [IMPDOCNO], [IMPACCOUNT], [IMPTILLNO], [IMPDOCDATE], [IMPDOCTYPE] ");
                            SQLSelect.append("  FROM [DOCImports]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCImports);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                DOCImports categoryHeader = JSONObjectConvert.JSON2DOCIMPORTS(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                if(!DOCDB.updateDOCImports(categoryHeader)){
                                                    errors.append("Failed Local Save Line <strong>").append(categoryHeader.DOCNO).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Import(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //region ==>> COUNT DOCSizes
                        String SQLFiltersDOCSizes = " WHERE  ";
                        // Size rows are matched to their header on company, branch, transaction
                        // type and document number, with the header limited to this till and
                        // cash-up.
                        SQLFiltersDOCSizes+=" EXISTS (SELECT 1 FROM [DOCHeader] S0 WITH (NOLOCK) WHERE S0.[CO]=[DOCSizes].[CO] AND S0.[Branch]=[DOCSizes].[Branch] AND S0.[TxTp]=[DOCSizes].[TxTp] AND S0.[DocNo]=[DOCSizes].[DocNo] AND  S0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" AND  S0.[CashUpnumber]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ) ";
                        SQLFiltersDOCSizes+=" AND [CO]="+Utils.QuotedStr(MyCo)+" AND [BRANCH]="+Utils.QuotedStr(MyBr)+" ";
                        JsonObject jCountDOCSizes = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [DOCSizes]  WITH(NOLOCK)"+SQLFiltersDOCSizes,"T");
                        if(jCountDOCSizes!=null){
                            if(Utils.JSON_String(jCountDOCSizes,"CODE").equalsIgnoreCase("0") && (jCountDOCSizes.get("RESULT") instanceof JsonArray)){
                                JsonArray jResultArray = jCountDOCSizes.getAsJsonArray("RESULT");
                                for (int nRow = 0;nRow<jResultArray.size();nRow++){
                                    JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                    if(jItem!=null){
                                        TotalRec = Utils.JSON_Int(jItem,"TOT");
                                    }
                                }
                            }
                        }
                        int TotalSizesPages = (int) Math.ceil((double) TotalRec / nPageSize);
                        for (int nPage = 1; nPage<=TotalSizesPages;nPage++){
                            StringBuilder SQLSelect = new StringBuilder();
                            SQLSelect.append("SELECT   ");
                            SQLSelect.append("[RECID], [CO], [BRANCH], [TXTP], [TILLNO], [DOCNO], [ACCOUNT], [TRANDATE], [LINENO], [STOCKCODE], [SIZECODE], [QUANTITY], [COSTEXCL], [COSTINCL], [SELLEXCL], [SELLINCL], [SEQ] ");
                            SQLSelect.append("  FROM [DOCSizes]  WITH(NOLOCK)");
                            SQLSelect.append(SQLFiltersDOCSizes);
                            SQLSelect.append(" ORDER BY [RECID] ");
                            SQLSelect.append(" OFFSET (");
                            SQLSelect.append(nPage);
                            SQLSelect.append("-1)*");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS FETCH NEXT ");
                            SQLSelect.append(2000);
                            SQLSelect.append(" ROWS ONLY;");
                            JsonObject jResponse = GENESIS.connection.GetSQLResultJson(SQLSelect.toString(), "T");
                            if(jResponse!=null){
                                String CODE = Utils.JSON_String(jResponse, "CODE"), MESSAGE = Utils.JSON_String(jResponse, "MESSAGE");
                                if (CODE.equalsIgnoreCase("0")) {
                                    if (jResponse.get("RESULT") instanceof JsonArray) {
                                        JsonArray jResultArray = jResponse.getAsJsonArray("RESULT");
                                        for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                            JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                            if(jItem!=null){
                                                DOCSizes categoryHeader = JSONObjectConvert.JSON2DOCSIZE(jItem);
                                                if(categoryHeader.CO.isEmpty()){
                                                    categoryHeader.CO = MyCo;
                                                    categoryHeader.BRANCH = MyBr;
                                                }
                                                if(!DOCDB.updateDOCSizes(categoryHeader)){
                                                    errors.append("Failed Local Save Line <strong>").append(categoryHeader.DOCNO).append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                        messages.append("Size(s) Part #").append(nPage).append(" <strong>").append(jResultArray.size()).append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    errors.append(MESSAGE);
                                }
                            }
                        }
                        //endregion
                        //endregion
                        //region ==>> PAYOUTS
                        curActivity.dlg.StatusView(true, "Importing <strong>Payouts</strong>...");
                        // Payouts are filtered on the current till's own CO and Branch values, not
                        // the upper-cased profile values used for sales, and on its till and
                        // cash-up numbers.
                        String SQLWhere = "SELECT T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[DOCNO], T0.[TXTP], T0.[PAYOUTCODE], T0.[PAYDATE], T0.[PAYTIME], T0.[PAYEE], T0.[DETAILS], T0.[REFERENCE], T0.[SUPERVISOR], T0.[AMOUNT], T0.[VATAMOUNT], T0.[GLACNO], T0.[SAPGLACNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[CashupNo], T0.[GRVNo]  FROM [POSPAYOUTS] T0  WITH(NOLOCK)  WHERE T0.[CO]="+Utils.QuotedStr(this.curPOSTill.CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(this.curPOSTill.Branch)+" ";
                        SQLWhere+="AND T0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" ";
                        SQLWhere+="AND T0.[CashupNo]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ";
                        // All payouts for the cash-up come back in one query, without paging.
                        JsonObject jPayoutData = GENESIS.connection.GetSQLResultJson(SQLWhere, GENESIS.CURRENT_USERCODE);
                        if(jPayoutData!=null){
                            String CODE = Utils.JSON_String(jPayoutData, "CODE");
                            if (CODE.equalsIgnoreCase("0")) {
                                if (jPayoutData.get("RESULT") instanceof JsonArray) {
                                    JsonArray jResultArray = jPayoutData.getAsJsonArray("RESULT");
                                    for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                        JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                        if(jItem!=null){
                                            POSPayout categoryHeader = JSONObjectConvert.JSON2POSPAYOUT(jItem);
                                            // Each imported payout moves its amount from cash to
                                            // payouts on the matching open till record. For
                                            // example, with CASH 1000 and a payout of 150, CASH
                                            // becomes 850 and PAYOUTS grows by 150.
                                            POSTillMaster xTillMaster = myDB.getPOSTillMaster(categoryHeader.CO,categoryHeader.BRANCH,categoryHeader.TILLNO,categoryHeader.CASHUPNO);
                                            if(xTillMaster!=null){
                                                xTillMaster.PAYOUTS+=categoryHeader.AMOUNT;
                                                xTillMaster.CASH-=categoryHeader.AMOUNT;
                                                myDB.updatePOSTillMaster(xTillMaster);
                                            }
                                            else{
                                                // When the cash-up is not on an open till record,
                                                // the same adjustment goes to the matching till
                                                // history record. If neither exists, no till totals
                                                // change.
                                                xTillMaster = myDB.getPOSTillHistory(categoryHeader.CO,categoryHeader.BRANCH,categoryHeader.TILLNO,categoryHeader.CASHUPNO);
                                                if(xTillMaster!=null){
                                                    xTillMaster.PAYOUTS+=categoryHeader.AMOUNT;
                                                    xTillMaster.CASH-=categoryHeader.AMOUNT;
                                                    myDB.updatePOSTillHistory(xTillMaster);
                                                }
                                            }
                                            // The payout row itself is saved locally whether or
                                            // not a till record was found.
                                            DOCDB.updatePOSPayouts(categoryHeader,true);
                                        }
                                    }
                                    messages.append("Payouts updated.");
                                }
                            }
                        }
                        //endregion
                        //region ==>> PICKUPS
                        String SQLWherePickUps = "SELECT T0.[RECID], T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[CASHUPNO], T0.[PICKUPDATE], T0.[PICKUPTIME], T0.[CASH], T0.[CHEQUES], T0.[CREDITCARDS], T0.[VOUCHERS], T0.[TRANSFERS], T0.[TENDERAMOUNT1], T0.[TENDERAMOUNT2], T0.[TENDERAMOUNT3], T0.[TENDERAMOUNT4], T0.[CASHOFFICETILL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COFTILLNO], T0.[PICKUPNOTES], T0.[PICKUPCOINS], T0.[WALLETS]  FROM [POSTILLPICKUPS] T0  WITH(NOLOCK)  WHERE T0.[CO]="+Utils.QuotedStr(this.curPOSTill.CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(this.curPOSTill.Branch)+" ";
                        // Pickups are read in one query, filtered like payouts on the current
                        // till's company, branch, till and cash-up numbers.
                        SQLWherePickUps+=" AND T0.[TILLNO]="+Utils.QuotedStr(this.curPOSTill.TILLNO)+" ";
                        SQLWherePickUps+=" AND T0.[CASHUPNO]="+Utils.QuotedStr(this.curPOSTill.CASHUPNO)+" ";
                        JsonObject jPickUpData = GENESIS.connection.GetSQLResultJson(SQLWherePickUps,GENESIS.CURRENT_USERCODE);
                        if(jPickUpData!=null){
                            String CODE = Utils.JSON_String(jPickUpData, "CODE");
                            if (CODE.equalsIgnoreCase("0")) {
                                if (jPickUpData.get("RESULT") instanceof JsonArray) {
                                    JsonArray jResultArray = jPickUpData.getAsJsonArray("RESULT");
                                    // Local pickups for this till and cash-up are cleared before
                                    // the server rows are written, so a repeat import does not
                                    // leave duplicates. An empty server result leaves the local
                                    // pickups as they are.
                                    if(!jResultArray.isEmpty()){
                                        myDB.deletePOSTillPickup(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                                    }
                                    for (int nRow = 0; nRow < jResultArray.size(); nRow++) {
                                        JsonObject jItem = jResultArray.get(nRow).getAsJsonObject();
                                        if(jItem!=null){
                                            POSTillPickup categoryHeader = JSONObjectConvert.JSON2POSPICKUP(jItem);
                                            // Rows the converter returns as null are skipped.
                                            if(categoryHeader!=null){
                                                myDB.updatePOSTillPickup(categoryHeader);
                                            }
                                        }
                                    }
                                    messages.append("Pick Ups Updated.");
                                }
                            }
                        }
                        //endregion

                        GENESIS.API_LICENSE_SKIP = OLDAPI;

                        // Any collected error makes the result code "X", with the error text as
                        // the message. Otherwise the code is "0" and the message lists what was
                        // imported, or a fixed notice when nothing was.
                        if (errors.toString().isEmpty()) {
                            resultArray.put(0, "0");
                            if(messages.toString().isEmpty()){
                                resultArray.put(1, "Done, nothing Found To Imported");
                            }
                            else{
                                resultArray.put(1, messages.toString());
                            }
                            return resultArray;
                        } else {
                            resultArray.put(0, "X");
                            resultArray.put(1, errors.toString());
                            return resultArray;
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // An exception anywhere in the import is returned as a result rather than
                        // thrown, so onNext shows its message in the error dialog. Slot 2 is set
                        // to an empty string.
                        resultArray.put(0, "E-0006");
                        resultArray.put(1, e.getMessage());
                        resultArray.put(2, "");
                        return resultArray;
                    }
                });

                // subscribeOn moves the import off the main thread. observeOn brings the result
                // back to the main thread, where the dialogs and RefreshWindow work with views.
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> resultArray) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    String CODE = Utils.Number_Map_String(resultArray, 0),
                                            MESSAGE = Utils.Number_Map_String(resultArray, 1);
                                    // An empty result code is handled like an error, and its
                                    // message is shown.
                                    if (CODE.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(MESSAGE);
                                    } else {
                                        if (CODE.equalsIgnoreCase("0")) {
                                            // After a successful import, the till figures are
                                            // rebuilt from the local documents. curPOSTill is
                                            // replaced only when the recalculation returns a
                                            // record; otherwise the screen keeps the previous
                                            // values.
                                            POSTillMaster masterCashUp = myDB.recalcPOSTillMasters(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,DOCDB,true);
                                            if(masterCashUp!=null){
                                                curPOSTill = masterCashUp;
                                            }
                                            dlg.SuccessDialog("Done");
                                            // RefreshWindow runs after curPOSTill is replaced, so
                                            // the screen shows the recalculated figures.
                                            RefreshWindow();
                                        } else {
                                            curActivity.dlg.ErrorDialog(MESSAGE);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions while handling the result, including any thrown
                                    // by the recalculation, are shown in the error dialog.
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reached only for errors outside the callable's own catch,
                                // because that catch turns exceptions into a result.
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                // Covers failures while building or subscribing to the observable on the main
                // thread.
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // The till-values button opens DocOptions for the current till.
        Button btnOpenTill = findViewById(za.co.melsania.standalonetill.R.id.btnTillValues);
        btnOpenTill.setOnClickListener(view -> {
            try {
                // Failures while opening the document options are swallowed in the same way, with
                // nothing shown.
                DocOptions(curPOSTill);
            }
            catch (Exception e){
                e.fillInStackTrace();
            }
        });

        // The auto-fill button hands the counts over to AutoFillCount.
        btnAutoFillCounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoFillCount();
            }
        });

        // All field lookups happen before the field click handlers further down are attached,
        // because those handlers are set on the fields themselves.
        vwTillValues = findViewById(za.co.melsania.standalonetill.R.id.vwTillValues);

        lblTotalCount = findViewById(za.co.melsania.standalonetill.R.id.lblTotalCount);
        lblTotalDif = findViewById(za.co.melsania.standalonetill.R.id.lblTotalDif);

        edtTillNo = findViewById(za.co.melsania.standalonetill.R.id.edtTillNo);
        edtName = findViewById(za.co.melsania.standalonetill.R.id.edtName);
        edtCashupNo = findViewById(za.co.melsania.standalonetill.R.id.edtCashupNo);
        edtOpenTime = findViewById(za.co.melsania.standalonetill.R.id.edtOpenTime);
        edtLastDoc = findViewById(za.co.melsania.standalonetill.R.id.edtLastDoc);
        vwLastDoc = findViewById(za.co.melsania.standalonetill.R.id.vwLastDoc);
        edtOpenFloat = findViewById(za.co.melsania.standalonetill.R.id.edtOpenFloat);
        edtCashAmount = findViewById(za.co.melsania.standalonetill.R.id.edtCashAmount);
        edtCreditCardsAmount = findViewById(za.co.melsania.standalonetill.R.id.edtCreditCardsAmount);
        edtVoucherAmount = findViewById(za.co.melsania.standalonetill.R.id.edtVoucherAmount);
        edtTransfersAmount = findViewById(za.co.melsania.standalonetill.R.id.edtTransfersAmount);
        edtWalletAmount = findViewById(za.co.melsania.standalonetill.R.id.edtWalletAmount);
        edtChequeAmount = findViewById(za.co.melsania.standalonetill.R.id.edtChequeAmount);
        edtTender1Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender1Amount);
        edtTender2Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender2Amount);
        edtTender3Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender3Amount);
        edtTender4Amount = findViewById(za.co.melsania.standalonetill.R.id.edtTender4Amount);
        edtCloseFloat = findViewById(za.co.melsania.standalonetill.R.id.edtCloseFloat);
        edt1Rand = findViewById(za.co.melsania.standalonetill.R.id.edt1Rand);
        edt10Cents = findViewById(za.co.melsania.standalonetill.R.id.edt10Cents);
        edt20Cents = findViewById(za.co.melsania.standalonetill.R.id.edt20Cents);
        edt50Cents = findViewById(za.co.melsania.standalonetill.R.id.edt50Cents);
        edt2Rands = findViewById(za.co.melsania.standalonetill.R.id.edt2Rands);
        edt5Rands = findViewById(za.co.melsania.standalonetill.R.id.edt5Rands);
        edt10Rands = findViewById(za.co.melsania.standalonetill.R.id.edt10Rands);
        edt20Rands = findViewById(za.co.melsania.standalonetill.R.id.edt20Rands);
        edt50Rands = findViewById(za.co.melsania.standalonetill.R.id.edt50Rands);
        edt100Rands = findViewById(za.co.melsania.standalonetill.R.id.edt100Rands);
        edt200Rands = findViewById(za.co.melsania.standalonetill.R.id.edt200Rands);
        edtCashCount = findViewById(za.co.melsania.standalonetill.R.id.edtCashCount);
        vw1Rand = findViewById(za.co.melsania.standalonetill.R.id.vw1Rand);
        vw10Cents = findViewById(za.co.melsania.standalonetill.R.id.vw10Cents);
        vw20Cents = findViewById(za.co.melsania.standalonetill.R.id.vw20Cents);
        vw50Cents = findViewById(za.co.melsania.standalonetill.R.id.vw50Cents);
        vw2Rands = findViewById(za.co.melsania.standalonetill.R.id.vw2Rands);
        vw5Rands = findViewById(za.co.melsania.standalonetill.R.id.vw5Rands);
        vw10Rands = findViewById(za.co.melsania.standalonetill.R.id.vw10Rands);
        vw20Rands = findViewById(za.co.melsania.standalonetill.R.id.vw20Rands);
        vw50Rands = findViewById(za.co.melsania.standalonetill.R.id.vw50Rands);
        vw100Rands = findViewById(za.co.melsania.standalonetill.R.id.vw100Rands);
        vw200Rands = findViewById(za.co.melsania.standalonetill.R.id.vw200Rands);
        vwCashCount = findViewById(za.co.melsania.standalonetill.R.id.vwCashCount);
        vwCashback = findViewById(za.co.melsania.standalonetill.R.id.vwCashback);
        edtPickUp = findViewById(za.co.melsania.standalonetill.R.id.edtPickUp);
        edtPayout = findViewById(za.co.melsania.standalonetill.R.id.edtPayout);
        edtAccountSales = findViewById(za.co.melsania.standalonetill.R.id.edtAccountSales);
        edtAccountReturn = findViewById(za.co.melsania.standalonetill.R.id.edtAccountReturn);
        edtCashReturn = findViewById(za.co.melsania.standalonetill.R.id.edtCashReturn);
        edtAccountPayment = findViewById(za.co.melsania.standalonetill.R.id.edtAccountPayment);
        edtCashback = findViewById(za.co.melsania.standalonetill.R.id.edtCashback);
        vwPickUp = findViewById(za.co.melsania.standalonetill.R.id.vwPickUp);
        vwPayout = findViewById(za.co.melsania.standalonetill.R.id.vwPayout);
        vwAccountSales = findViewById(za.co.melsania.standalonetill.R.id.vwAccountSales);
        vwAccountReturn = findViewById(za.co.melsania.standalonetill.R.id.vwAccountReturn);
        vwCashReturn = findViewById(za.co.melsania.standalonetill.R.id.vwCashReturn);
        vwAccountPayment = findViewById(za.co.melsania.standalonetill.R.id.vwAccountPayment);
        vwCashAmount = findViewById(za.co.melsania.standalonetill.R.id.vwCashAmount);
        vwCreditCardsAmount = findViewById(za.co.melsania.standalonetill.R.id.vwCreditCardsAmount);
        vwVoucherAmount = findViewById(za.co.melsania.standalonetill.R.id.vwVoucherAmount);
        vwTransfersAmount = findViewById(za.co.melsania.standalonetill.R.id.vwTransfersAmount);
        vwWalletAmount = findViewById(za.co.melsania.standalonetill.R.id.vwWalletAmount);
        vwChequeAmount = findViewById(za.co.melsania.standalonetill.R.id.vwChequeAmount);
        vwTender1Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender1Amount);
        vwTender2Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender2Amount);
        vwTender3Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender3Amount);
        vwTender4Amount = findViewById(za.co.melsania.standalonetill.R.id.vwTender4Amount);
        vwRoundingDown = findViewById(za.co.melsania.standalonetill.R.id.vwRoundingDown);
        vwRoundingUP = findViewById(za.co.melsania.standalonetill.R.id.vwRoundingUP);
        vwVoidCount = findViewById(za.co.melsania.standalonetill.R.id.vwVoidCount);
        edtRoundingDown = findViewById(za.co.melsania.standalonetill.R.id.edtRoundingDown);
        edtRoundingUP = findViewById(za.co.melsania.standalonetill.R.id.edtRoundingUP);
        edtVoidCount = findViewById(za.co.melsania.standalonetill.R.id.edtVoidCount);
        edtCardsCount = findViewById(za.co.melsania.standalonetill.R.id.edtCardsCount);
        edtChequesCount = findViewById(za.co.melsania.standalonetill.R.id.edtChequesCount);
        edtVoucherCount = findViewById(za.co.melsania.standalonetill.R.id.edtVoucherCount);
        edtTransferCount = findViewById(za.co.melsania.standalonetill.R.id.edtTransferCount);
        edtWalletCount = findViewById(za.co.melsania.standalonetill.R.id.edtWalletCount);
        edtTender1Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender1Count);
        edtTender2Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender2Count);
        edtTender3Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender3Count);
        edtTender4Count = findViewById(za.co.melsania.standalonetill.R.id.edtTender4Count);
        vwTender1Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender1Count);
        vwTender2Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender2Count);
        vwTender3Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender3Count);
        vwTender4Count = findViewById(za.co.melsania.standalonetill.R.id.vwTender4Count);

        // This id comes from the shared library's R class, not the till app's R class used by the
        // other controls.
        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);

        // Reset hands over to ResetCounts, and OK runs CloseTill.
        btnResetCounts.setOnClickListener(view -> ResetCounts());
        btnOk.setOnClickListener(view -> CloseTill());
        // Each count or amount field opens a number keypad titled with the field's hint and seeded
        // with its current value. A "0" result writes the new value back and calls ReCalc, so the
        // totals are recomputed at once.
        edtCardsCount.setOnClickListener(view -> {
            try {
                // requireNonNull throws if the hint or text is null. That exception is caught
                // below and shown as a toast, and the keypad does not open.
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtCardsCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtCardsCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtCardsCount.setText(VALUE);
                            ReCalc();
                        } else {
                            // Any other result code shows the keypad's message and leaves the
                            // field unchanged.
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        // Keypad failures are shown as a long toast rather than a dialog.
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtVoucherCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtVoucherCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtVoucherCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtVoucherCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtChequesCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtChequesCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtChequesCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtChequesCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtTransferCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTransferCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTransferCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTransferCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtWalletCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtWalletCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtWalletCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtWalletCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtTender1Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender1Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender1Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender1Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtTender2Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender2Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender2Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender2Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtTender3Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender3Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender3Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender3Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edtTender4Count.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtTender4Count.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtTender4Count.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtTender4Count.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // The closing float is edited through the same keypad, and every accepted value triggers
        // ReCalc.
        edtCloseFloat.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtCloseFloat.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtCloseFloat.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtCloseFloat.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Coin and note counts use the same keypad pattern. Each accepted value triggers ReCalc,
        // so the totals are recomputed after every change.
        edt10Cents.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt10Cents.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt10Cents.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt10Cents.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt20Cents.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt20Cents.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt20Cents.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt20Cents.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt50Cents.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt50Cents.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt50Cents.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt50Cents.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        edt1Rand.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt1Rand.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt1Rand.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt1Rand.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt2Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt2Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt2Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt2Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt5Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt5Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt5Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt5Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt10Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt10Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt10Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt10Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt20Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt20Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt20Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt20Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt50Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt50Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt50Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt50Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt100Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt100Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt100Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt100Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        edt200Rands.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edt200Rands.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edt200Rands.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edt200Rands.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // The cash count total can also be edited directly through the keypad, and a change
        // triggers ReCalc like the denomination fields.
        edtCashCount.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity,18,Objects.requireNonNull(edtCashCount.getHint()).toString(),false,Utils.String2Float(Objects.requireNonNull(edtCashCount.getText()).toString()),new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> resultArray) {
                        String CODE = Utils.Number_Map_String(resultArray,0);
                        String MESSAGE = Utils.Number_Map_String(resultArray,1);
                        String VALUE = Utils.Number_Map_String(resultArray,2);
                        if (CODE.equalsIgnoreCase("0")) {
                            edtCashCount.setText(VALUE);
                            ReCalc();
                        } else {
                            dlg.ErrorDialog(MESSAGE);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        SetupPage();
    }

}
