package za.co.melsania.standalonetill.views;

import android.util.Log;
import android.util.SparseArray;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Screen for a single stock item. It can pull that item's master data, prices, sizes, kits,
 * alternative codes, recent transactions and daily stats from the server into the local stock
 * database.
 */
public class StockViewActivity extends MyAppActivity {
    /**
     * Must be set before actImportRecord runs. The import uses it for the network check and for
     * every dialog.
     */
    private MyAppActivity curActivity = null;
    /**
     * The item being viewed. Every import query filters on its STOCKCODE, so it must be non-null
     * before an import starts.
     */
    private STKMaster STOCK;
    /**
     * Local database that receives the imported rows. The field has the same name as its type, so
     * inside this class a bare stockDB means this instance.
     */
    stockDB stockDB;

    ///IMPORT RECORD
    void actImportRecord() {
        // Imports every server table for the current stock item in sequence, then shows one
        // summary or error dialog. Network and database work runs on an IO thread; the result is
        // handled on the main thread.
        this.CloseActions();
        try {
            // The wait status stays visible through the whole import and is cleared only in
            // onNext, before the result dialog opens.
            curActivity.dlg.StatusView(true,"Please wait...");
            // The callable always returns a SparseArray instead of throwing. Key 0 holds the
            // result code: "0" for success, "X" when the server returned errors, "E-0006" for the
            // registration check, the network check or an exception. Key 1 holds the message to
            // show.
            Observable<SparseArray<String>> observableRESP= Observable.fromCallable(() -> {
                SparseArray<String> SA=new SparseArray<>();
                try {
                    // This check must come before the profile's CO and BRANCH are read below, and
                    // before the license-skip flag is changed.
                    if (GENESIS.CurrentProfile==null) {
                        SA.put(0,"E-0006"); SA.put(1,"Sorry, App is Not Registered!");
                        return SA;
                    }
                    String oldLic=GENESIS.API_LICENSE_SKIP;
                    // The license-skip flag stays "Y" for the whole import. The previous value is
                    // saved so it can be put back once all sections have run.
                    GENESIS.API_LICENSE_SKIP="Y";
                    String MCO=GENESIS.CurrentProfile.CO.toUpperCase();
                    String MBranch=GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    // Number of days of individual transactions to import, read from the system
                    // setting under key 250.
                    int Period=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,250));
                    // The window is never shorter than 3 days. A setting of 0, 1 or 2 becomes 3; a
                    // setting of 7 stays 7.
                    if (Period<=2) Period=3;
                    // With Period 7, StartDate is today minus 7 days. Transactions on or after it
                    // come over line by line; older ones are collapsed into totals.
                    Date StartDate = Utils.IncrementDay(new Date(),Period*-1);
                    StringBuilder errMsg=new StringBuilder();
                    StringBuilder response=new StringBuilder();
                    if (!Utils.isNetworkConnected(curActivity)) {
                        SA.put(0,"E-0006"); SA.put(1,"Sorry, No Network Connection Found!");
                        return SA;
                    }
                    JsonObject responseJson=null;
                    JsonObject ResJson=null;
                    // Only the active (STATUS 'A') master record of this stock code is imported.
                    // Child tables below check the master differently.
                    String whereSQL=" WHERE ISNULL([STATUS],'')='A' AND [STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+" ";
                    ///Stock Master
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND [CO]="+Utils.QuotedStr(MCO)+" AND [BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKMaster> stockMasters;
                    String sqlCOUNT="SELECT COUNT([RecID]) AS 'TOT' "+
                            "  FROM [STKMaster] WITH(NOLOCK)"+whereSQL;
                    responseJson=  GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    // These are doubles so that TOT / PageSize keeps the fraction. Integer
                    // division would turn 2500 / 1000 into 2 and drop the last 500 rows.
                    double TOT=0,PageSize=1000,PageCount=0;
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    // COUNT returns a single row. If several rows came back, the
                                    // last one would win.
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    // Example: TOT 2500 gives PageCount 2.5, which the loop rounds up to 3 pages
                    // of 1000. TOT 0 gives no pages, and that section adds nothing to the
                    // response.
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        // The status reads like "Stocks[2/3]*1000": current page, total pages,
                        // rows per page.
                        dlg.StatusView(true,"Importing <strong>Stocks["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        // The server evaluates the OFFSET expression. Page 1 skips 0 rows, page 2
                        // skips 1000, page 3 skips 2000. ORDER BY RECID keeps the page boundaries
                        // stable between calls.
                        sqlCOUNT="SELECT [CO], [BRANCH], [STOCKTYPE], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [VATCODE], [DEPTCODE], [SUBDEPT], [CATEGORY1], [CATEGORY2], [CATEGORY3], [CATEGORY4], [SUPPLIER], [SUPPCODE], [BARCODE], [VARIANT], [UNITS], [SINGLES], [PACKCASE], [CASEPALL], [WEIGHT], [BINLOCATION], [ITEMLENGTH], [ITEMBREADTH], [ITEMHEIGHT], [SERIALTRACK], [LINKEDSERIAL], [KITFUNCTION], [NEGATIVEQTY], [PURCHASEITEM], [SALEITEM], [INVENTORYITEM], [PRINTLABEL], [MISCGP], [QTYDECIMAL], [COSTDECIMAL], [SELLDECIMAL], [SCTEMPLATE], [LENGTHCOLOR], [LENGTHSIZE], [DESCRIPTIONS], [FOOD], [KVI], [DIVERTCODE], [SCALETYPE], [STATUS], [WTCASESTART], [WTCASELENGTH], [WTCASEFACTOR], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [COSTCODE], [TILEITEM], [TILEBATCHTRACK], [TILESIZE], [TILEGRADE], [SQMBOX], [PROPERTY01], [PROPERTY02], [PROPERTY03], [PROPERTY04], [PROPERTY05], [PROPERTY06], [PROPERTY07], [PROPERTY08], [PROPERTY09], [PROPERTY10], [PROMFDATE], [PROMTDATE], [PROMFTIME], [PROMTTIME], [PROMMAXQTY], [PROMQTYSOLD], [PROMMCUST], [PROMPERM], [SUGSELL], [MINQTY], [MAXQTY], [REORDERTYPE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [CUSTOMSGROUP], [CUSTOMSRATE], [DEFAULTWH], [FOREIGNBUYCOST], [FOREIGNCCY], [MANUFACTURER], [LASTCOUNTEDDATE], [LASTSALEDATE], [LEADTIMEDAYS], [GLSALESACC], [GLEXPENSEACC], [PACKSIZE], [PURCARDPRTY], [AVERAGESTK], [COSTPLUSEXCL], [COSTPLUSINCL], [DCITEM], [TDSS], [SEASONCODE], [CHANGESELLING], [PURCARDRULE], [KITPRINT], [KITBUILDPER], [ITEMID], [FREQUENCY], [STOCKTAKEDATE], [ORDCASE], [SCALEITEM], [EXPRESS], [EXPRESSITEM], [IGNOREPALLET], [SELLBELOWCOST], [EXCLGRVDISC], [TEMPLATE], [VERSION], [BCADJFACTOR], [BCADJFROM], [BCADJTO], [BCPRICEINCR], [BASECOSTEXCL], [BASECOSTINCL], [BCADJFACTORPERC], [BCADJFACTORVAL], [DESCRIPTION3], [OUTSESNORD], [DEFAULTGP], [ALLOWRETURNS], [VIRTUALCARD], [KITCOSTDESC1], [KITCOSTDESC2], [KITCOSTDESC3], [KITCOST1], [KITCOST2], [KITCOST3], [KITWASTEPERC], [BINLOCMAX], [BINLOCRATE], [REPORTINGITEM], [SALEGROUP], [LASTRECVSUPP], [AVGSALESQTY], [SCALEPRICE], [KITWEIGHTTOL], [GLPOSTGROUP], [ONLINERANGE], [FABRICITEM], [WEIGHTEDITEM], [BESTBEFORECODE], [PALLETITEM], [SPLITCODEITEM], [TAREWEIGHT], [LOYALTYPNTS], [KITCOSTFACTOR], [SELLBYDAYS], [UNIPIN], [DISPATCHITEM], [DISPATCHWH], [SHELFLIFEDAYS], [LISTCOSTEXCL], [LISTCOSTINCL], [CUSTOMVATRATE], [NOTES], [SIZEITEM], [OEMNUMBER], [WOOID], [ONLINEURL], [AUTOPURORDER], [BOMITEM], [BEVERAGEITEM], [ALCOHOLVOLUME], [BRANDID], [CASINGTEMPLATE], [CONTAINERID], [COUNTRYOFORIGIN], [DEFAULTLANGUAGE], [BRIEFDESCRIPTION], [ISENABLED], [ISHIDDEN], [ISALCOHOLIC], [ISNARCOTIC], [FRIENDLYNAME], [PACKAGEID], [PALLETQUANTITY], [SUBBRANDID], [VARIABLEWEIGHT], [ISVARIANT], [INTEGRATIONFLAGS], [MISCCOSTINPUT], [MISCRESERVED], [FABRICGRAMSSQM], [FABRICWIDTH], [FABRICGRAMSMETER], [FABRICCOREWEIGHT] "+
                                ", [BRANDID] "+
                                "  FROM [STKMaster] WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY [RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        // A null response adds nothing to either the error text or the summary. If
                        // every call returned null, the import would report "nothing found" as a
                        // success.
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockMasters=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKMaster stockMaster=JSONObjectConvert.JSON2STOCK(row_value);
                                        // Rows with an empty STOCKCODE are skipped, but they are
                                        // still counted in the "Imported" total appended below.
                                        if (!stockMaster.STOCKCODE.isEmpty()) {
                                            // CO and BRANCH are filled from the profile only when
                                            // CO is empty. In that case BRANCH is overwritten even
                                            // if the row carried one.
                                            if (stockMaster.CO.isEmpty()) {
                                                stockMaster.CO=MCO;
                                                stockMaster.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKMaster(stockMaster);
                                        }
                                    }
                                    response.append("Stocks <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                // A non-zero CODE adds the server's MESSAGE to the error text and
                                // moves on to the next page. One failed page makes the whole
                                // import report "X" at the end.
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Master Prices
                    ArrayList<STKPrice> stockPrices;
                    // whereSQL is rebuilt for each child table because these queries use the T0
                    // alias. Child rows are taken only when their master record is not marked 'X',
                    // which is looser than the 'A' check on the master import.
                    whereSQL =" WHERE  T0.[STOCKCODE]="+Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKPrice] T0 WITH(NOLOCK)"+whereSQL;
                    // TOT keeps the previous count when this query yields no row
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Prices["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[PRICECODE], T0.[DESCRIPTION], T0.[FROMDATE], T0.[TODATE], T0.[EXCL], T0.[INCL], T0.[MUP], T0.[GP], T0.[DISCP], T0.[DISCV], T0.[MAXDISCP], T0.[MAXDISCV], T0.[MINGP], T0.[PRICERULE], T0.[ROUNDING], T0.[DEFAULTMUP], T0.[DEFAULTGP], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[VERSION], T0.[CCYEXCL], T0.[CCYINCL], T0.[CCYCODE], T0.[CCYRATEDATE], T0.[CCYRATE]  "+
                                " FROM [STKPrice] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockPrices=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKPrice stockPrice=JSONObjectConvert.JSON2STOCKPRICE(row_value);
                                        // Price rows without a PRICECODE are not stored.
                                        if (!stockPrice.PRICECODE.isEmpty()) {
                                            if (stockPrice.CO.isEmpty()) {
                                                stockPrice.CO=MCO;
                                                stockPrice.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKPrice(stockPrice);
                                        }
                                    }
                                    response.append("Stock Prices <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Master Sizes
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKMstSizes] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Sizes["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SIZECODE], T0.[SEQ], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[SELLEXCL], T0.[SELLINCL]  "+
                                " FROM [STKMstSizes] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKMstSize stockMstSize=JSONObjectConvert.JSON2STOCKSIZE(row_value);
                                        // Size rows without a SIZECODE are not stored.
                                        if (!stockMstSize.SIZECODE.isEmpty()) {
                                            if (stockMstSize.CO.isEmpty()) {
                                                stockMstSize.CO=MCO;
                                                stockMstSize.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKMstSizes(stockMstSize);
                                        }
                                    }
                                    response.append("Stock Sizes <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Master Kits
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKKitMaster] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Kit Master["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[Branch], T0.[StockCode], T0.[KitStockCode], T0.[KitLinkCode], T0.[KitQty], T0.[KitLinkQty], T0.[KitUnits], T0.[DTODate], T0.[DTOTime], T0.[DTOUser], T0.[DTOMacID], T0.[KitFixedCost], T0.[KitWaste], T0.[KitProdItem], T0.[KitPrintPrice], T0.[KitPriceExcl], T0.[KitPriceIncl]  "+
                                " FROM [STKKitMaster] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKKitMaster kitMaster=JSONObjectConvert.JSON2KITMST(row_value);
                                        // Kit rows are kept on the parent STOCKCODE, not on a kit
                                        // component code.
                                        if (!kitMaster.STOCKCODE.isEmpty()) {
                                            if (kitMaster.CO.isEmpty()) {
                                                kitMaster.CO=MCO;
                                                kitMaster.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKKitMaster(kitMaster);
                                        }
                                    }
                                    response.append("Stock Kits <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Alt Barcodes
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKAltBarcode> stockAltBarcodes;
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKAltBarcodes] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Alternative Barcodes["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1]  "+
                                " FROM [STKAltBarcodes] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockAltBarcodes=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKAltBarcode stockAltBarcode=JSONObjectConvert.JSON2ALTBARCDOE(row_value);
                                        // Alternative barcode rows without a BARCODE are not
                                        // stored.
                                        if (!stockAltBarcode.BARCODE.isEmpty()) {
                                            if (stockAltBarcode.CO.isEmpty()) {
                                                stockAltBarcode.CO=MCO;
                                                stockAltBarcode.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKAltBarcodes(stockAltBarcode);
                                        }
                                    }
                                    response.append("Alternative Barcodes <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Alt Codes
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKAltStockCode> stockAltStockCodes;
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Alternative Stock Codes["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE],T0.[ALTSTOCKCODE], T0.[ALTLINKCODE],T0.[DESCRIPTION1]  "+
                                " FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJson(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockAltStockCodes=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKAltStockCode stockAltStockCode=JSONObjectConvert.JSON2ALTCDOE(row_value);
                                        // Alternative code rows without an ALTCODE are not stored.
                                        if (!stockAltStockCode.ALTCODE.isEmpty()) {
                                            if (stockAltStockCode.CO.isEmpty()) {
                                                stockAltStockCode.CO=MCO;
                                                stockAltStockCode.BRANCH=MBranch;
                                            }
                                            stockDB.updateSTKAltStockCodes(stockAltStockCode);
                                        }
                                    }
                                    response.append("Alternative Stock Codes<strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //Stocktxns: recent lines plus one aggregated credit and debit line per warehouse for older ones
                    String cte_table=" WITH STOCK_TXAN AS ( ";
                    // First branch of the CTE: individual transactions, tagged with an empty LINE.
                    // The column list and order here must match both aggregate branches exactly,
                    // or the UNION ALL fails.
                    String prevTxan="( SELECT   '' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[KITQTY], T0.[VERSION], T0.[UNITS], T0.[REBATEAVGEXCL], T0.[LINENO], T0.[CASES] ";
                    prevTxan+=" FROM [STKTxan] T0 WITH(NOLOCK) ";
                    whereSQL =cte_table+prevTxan;
                    // Zero-quantity lines and lines without a warehouse are left out. Transactions
                    // count only when the master record is active ('A').
                    whereSQL+=" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND T0.[LINKQTY]<>0  AND T0.[WH] <> '' AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                    // The recent branch uses >= StartDate and both aggregate branches use <
                    // StartDate. Each transaction therefore falls into exactly one branch;
                    // changing one boundary without the others would count rows twice or lose
                    // them.
                    String startDateCondition=" AND T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(StartDate))+" ";
                    whereSQL+=startDateCondition;
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    // Closes the first SELECT. The following "UNION ALL" joins directly onto the
                    // next "(" with no space, which still parses.
                    whereSQL+=") ";
                    whereSQL+="UNION ALL";
                    // One CREDIT line per company, branch, stock code and warehouse for older
                    // transactions with DRCR 'C'. Quantities are summed, price and tax values
                    // averaged and dates take the latest. Cost, on-hand and other detail fields
                    // are zero or blank. Example: older credits of LINKQTY 2, 3 and -1 in one
                    // warehouse become one line with LINKQTY 4.
                    prevTxan="(SELECT  'CREDIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'CREDIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], 'CREDIT' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'C' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD CREDIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES] ";
                    prevTxan+=" FROM [STKTxan] T0 WITH(NOLOCK) ";
                    prevTxan+=" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                    prevTxan+=" AND T0.[DRCR]='C'  AND T0.[WH] <> '' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(StartDate))+" ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        prevTxan+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    prevTxan+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                    // Groups whose quantities net to zero produce no aggregate line.
                    prevTxan+=" HAVING  SUM(T0.[LINKQTY])<>0 ";
                    prevTxan+=") ";
                    whereSQL+=prevTxan;
                    whereSQL+="UNION ALL";
                    // Same aggregation for older transactions with DRCR 'D'. Older lines with any
                    // other DRCR value are not imported at all.
                    prevTxan="(SELECT  'DEBIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'DEBIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], 'DEBIT' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'D' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD DEBIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO],  MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES]  ";
                    prevTxan+=" FROM [STKTxan] T0 WITH(NOLOCK) ";
                    prevTxan+=" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                    prevTxan+=" AND T0.[DRCR]='D'  AND T0.[WH] <> ''  AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(StartDate))+" ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        prevTxan+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    prevTxan+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                    prevTxan+=" HAVING  SUM(T0.[LINKQTY])<>0 ";
                    prevTxan+=") ";
                    whereSQL+=prevTxan;
                    //End-Part
                    String endCTE_table=")";
                    // Closes the WITH clause. A CTE exists only for the one statement that follows
                    // it, so this whole prefix is sent again with the count query and with every
                    // page query.
                    whereSQL+=endCTE_table;
                    ArrayList<STKTxan> stockTxans;
                    // Counts the combined rows: recent lines plus the CREDIT and DEBIT aggregate
                    // lines.
                    sqlCOUNT=whereSQL+" SELECT COUNT(1) AS 'TOT' "+
                            "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)";
                    responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    //Delete Existing..
                    stockDB.deleteSTKTxans(MCO,MBranch,STOCK.STOCKCODE);
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Transactions["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        // Pages are ordered newest first by transaction date, then by DTODATE and
                        // DTOTIME.
                        sqlCOUNT=whereSQL
                                +"SELECT Z0.[LINE], Z0.[CO], Z0.[BRANCH], Z0.[STOCKCODE], Z0.[LINKCODE], Z0.[TXTP], Z0.[TRANDATE], Z0.[AP], Z0.[DOCNO], Z0.[REFNO], Z0.[QTY], Z0.[LINKQTY], Z0.[PRICE], Z0.[AMOUNT], Z0.[DRCR], Z0.[TAXAMOUNT], Z0.[TAXRATE], Z0.[TAXINDICATOR], Z0.[LASTCOSTEXCL], Z0.[LASTCOSTINCL], Z0.[AVGCOSTEXCL], Z0.[AVGCOSTINCL], Z0.[ADJUSTMENT], Z0.[DETAILS], Z0.[ONHAND], Z0.[WH], Z0.[REBATEAMNT], Z0.[SUPERVISOR], Z0.[BATCHNO], Z0.[DTODATE], Z0.[DTOTIME], Z0.[DTOUSER], Z0.[DTOMACID], Z0.[KITQTY], Z0.[VERSION], Z0.[UNITS], Z0.[REBATEAVGEXCL], Z0.[LINENO], Z0.[CASES] "+
                                        "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)"+
                                        ""+
                                        " ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC "+
                                        " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        Log.e("SQL",sqlCOUNT);
                        responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stockTxans=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        // LINE is read from the raw row because it decides whether
                                        // the stored transaction is an aggregate.
                                        String LINE=Utils.JSON_String(row_value,"LINE");
                                        STKTxan stockTxan=JSONObjectConvert.JSON2STOCKTXAN(row_value);
                                        // Transactions need both a stock code and a warehouse to
                                        // be stored.
                                        if (!stockTxan.STOCKCODE.isEmpty() && !stockTxan.WH.isEmpty()) {
                                            Log.e("RES",r+"|"+stockTxan.OldTxan+"|"+stockTxan.TXTP+"|"+stockTxan.TRANDATE+"|"+stockTxan.WH+"|"+stockTxan.LINKQTY);
                                            if (stockTxan.CO.isEmpty()) {
                                                stockTxan.CO=MCO;
                                                stockTxan.BRANCH=MBranch;
                                            }
                                            // aggregated CREDIT/DEBIT lines stand for older transactions
                                            stockTxan.OldTxan=LINE.isEmpty()?"N":"Y";
                                            // When the server sent no DRCR, it is inferred from
                                            // the transaction type. POSCSH, POSASL and STKRTD
                                            // become credits; STKGRV, POSCSR and POSART become
                                            // debits. Any other type keeps an empty DRCR.
                                            if (stockTxan.DRCR.isEmpty()) {
                                                if (stockTxan.TXTP.equalsIgnoreCase("POSCSH") || stockTxan.TXTP.equalsIgnoreCase("POSASL") || stockTxan.TXTP.equalsIgnoreCase("STKRTD")) {
                                                    stockTxan.DRCR="C";
                                                } else {
                                                    if (stockTxan.TXTP.equalsIgnoreCase("STKGRV") || stockTxan.TXTP.equalsIgnoreCase("POSCSR") || stockTxan.TXTP.equalsIgnoreCase("POSART")) {
                                                        stockTxan.DRCR="D";
                                                    }
                                                }
                                            }
                                            stockDB.updateSTKTxan(stockTxan);
                                        }
                                    }
                                    response.append("Stock Transactions <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    //import Daily stats
                    whereSQL =" WHERE T0.[STOCKCODE]="+ Utils.QuotedStr(STOCK.STOCKCODE)+
                            " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Daily stats are limited to the current period as formatted by APFormat and
                    // to day numbers from today onward. Both are compared as quoted strings, so
                    // the format must sort in the same order as the dates.
                    whereSQL+=" AND T0.[Period]="+Utils.QuotedStr(GENESIS.APFormat.format(new Date()))+" ";
                    whereSQL+=" AND T0.[DayNo]>="+Utils.QuotedStr(GENESIS.dayNoFormat.format(new Date()))+" ";
                    if (!MCO.isEmpty() && !MBranch.isEmpty()) {
                        whereSQL+=" AND T0.[CO]="+Utils.QuotedStr(MCO)+" AND T0.[BRANCH]="+Utils.QuotedStr(MBranch)+" ";
                    }
                    ArrayList<STKDailyStats> stkDailyStatsS;
                    sqlCOUNT="SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [STKDailyStats] T0 WITH(NOLOCK)"+whereSQL;
                    responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                    if (responseJson!=null) {
                        if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                            if (responseJson.get("RESULT") instanceof JsonArray) {
                                JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                for (int r = 0; r < ResultSet.size(); r++) {
                                    JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                    if (row_value == null) continue;
                                    TOT=Utils.JSON_Int(row_value,"TOT");
                                }
                            }
                        }
                    }
                    PageCount = TOT / PageSize;
                    for (int i=1;i<=(int)Math.ceil(PageCount);++i) {
                        dlg.StatusView(true,"Importing <strong>Stock Daily Stats["+i+"/"+(int)Math.ceil(PageCount)+"]*"+(int)PageSize+"</strong>...");
                        sqlCOUNT="SELECT  T0.[RecID], T0.[CO], T0.[Branch], T0.[StockCode], T0.[LinkCode], T0.[Period], T0.[DayNo], T0.[SaleQty], T0.[SaleCostex], T0.[SaleExcl], T0.[RebateExcl], T0.[LinkQty], T0.[Onhand], T0.[GrvQty], T0.[GrvLinkQty], T0.[GrvTotalExcl], T0.[GrvRebAmnt], T0.[ReturnQty], T0.[ReturnCostex], T0.[ReturnExcl], T0.[PromoQty], T0.[PromoLinkQty], T0.[PromoCost], T0.[PromoSale], T0.[InterQty], T0.[InterLinkQty], T0.[InterCost], T0.[InterSale], T0.[Units]  "+
                                " FROM [STKDailyStats] T0 WITH(NOLOCK)"+whereSQL+" "+
                                "ORDER BY T0.[RECID] " +
                                " OFFSET ("+i+"-1)*"+(int)PageSize+" ROWS FETCH NEXT "+(int)PageSize+" ROWS ONLY;";
                        responseJson= GENESIS.connection.GetSQLResultJsonBody(sqlCOUNT,"T");
                        if (responseJson!=null) {
                            if (Utils.JSON_String(responseJson,"CODE").equalsIgnoreCase("0")) {
                                if (responseJson.get("RESULT") instanceof JsonArray) {
                                    JsonArray ResultSet=responseJson.getAsJsonArray("RESULT");
                                    stkDailyStatsS=new ArrayList<>();
                                    for (int r = 0; r < ResultSet.size(); r++) {
                                        JsonObject row_value = ResultSet.get(r).getAsJsonObject();
                                        if (row_value == null) continue;
                                        STKDailyStats stkDailyStats=JSONObjectConvert.JSON2DAILYSTATS(row_value);
                                        if (!stkDailyStats.StockCode.isEmpty()) {
                                            if (stkDailyStats.CO.isEmpty()) {
                                                stkDailyStats.CO=MCO;
                                                stkDailyStats.Branch=MBranch;
                                            }
                                            stockDB.updateSTKDailyStats(stkDailyStats,false);
                                        }
                                    }
                                    response.append("Stock Daily Stats <strong>"+ResultSet.size()+"</strong> Imported!<br/>");
                                }
                            } else {
                                ResJson=responseJson;
                                if (ResJson!=null) errMsg.append(Utils.JSON_String(ResJson,"MESSAGE"));
                            }
                        }
                    }
                    // Puts back the license-skip value saved before the import began.
                    GENESIS.API_LICENSE_SKIP=oldLic;
                    // Any error text from any section makes the whole result "X". The success
                    // summary is then dropped, even though earlier pages were already written
                    // locally.
                    if (errMsg.toString().isEmpty()) {
                        SA.put(0,"0");
                        // Success with an empty summary means every count was 0 or every response
                        // was null.
                        if (response.toString().isEmpty()) {
                            SA.put(1,"Done, nothing Found To Imported");
                        } else {
                            SA.put(1,response.toString());
                        }
                    } else {
                        SA.put(0,"X");
                        SA.put(1,errMsg.toString());
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // Key 2 is set only on this path and is not read by onNext.
                    SA.put(0,"E-0006"); SA.put(1,ex.getMessage()); SA.put(2,"");
                }
                return SA;
            });
            // subscribeOn moves the callable off the main thread. observeOn brings the single
            // result back to the main thread for the dialogs. fromCallable emits once and then
            // completes.
            observableRESP.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(SparseArray<String> SA) {
                    try {
                        curActivity.dlg.StatusView(false,"");
                        // A missing key reads as empty and is shown below as an error.
                        String RESP_CODE=Utils.Number_Map_String(SA,0);
                        String MSG=Utils.Number_Map_String(SA,1);
                        // An empty code is treated as a failure, and MSG is shown as is.
                        if (RESP_CODE.isEmpty()) {curActivity.dlg.ErrorDialog(MSG); return;}
                        if (RESP_CODE.equalsIgnoreCase("0")) {
                            // After a successful import the page is rebuilt whether the dialog
                            // closes normally or reports an error, so the screen shows the freshly
                            // imported data.
                            curActivity.dlg.SuccessDialog(MSG, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    SetupPage();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    SetupPage();
                                }
                            });
                        } else curActivity.dlg.ErrorDialog(MSG);
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                @Override
                public void onError(Throwable ERROR) {
                    // Because the callable catches every Exception, failures normally arrive
                    // through onNext with code E-0006 rather than here.
                    curActivity.dlg.ErrorDialog(ERROR.getMessage());
                }
                @Override
                public void onComplete() {
                }
            });
        } catch (Exception ex) {
            // Covers failures before the work is handed to the IO thread, such as showing the
            // status view or subscribing.
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }
}
