package za.co.melsania.standalonetill.views.ui;

import android.util.SparseArray;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * curActivity, session and myDB are all dereferenced by the import, so they must be set before
 * actImportRecord runs.
 */
public class StockListFragment extends Fragment {


    String PRICECODE = "";
    private MyAppActivity curActivity;

    LOCAL_SESSION session;
    stockDB myDB;
    String WH= "";



    // Pulls stock masters, prices, sizes, splits, kits, barcodes, alternative codes,
    // suppliers, transactions and daily stats from the server in pages and saves them locally.
    void actImportRecord(){
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            // The import runs on the RxJava io scheduler and the result is delivered on the
            // Android main thread. This method returns as soon as the chain is subscribed.
            Observable.fromCallable(() -> {
                // Key 0 holds the result code and key 1 the message: "0" for success, "X" for
                // server messages, or "E-0006" for a failed check or an exception.
                SparseArray<String> results = new SparseArray<>();

                try {

                    // Both early exits use code E-0006 and return before any flag or local data is
                    // touched.
                    if (!Utils.isNetworkConnected(curActivity)) {
                        results.put(0, "E-0006");
                        results.put(1, "Sorry, Not Network Connection Found!");
                        return results;
                    }
                    if (GENESIS.CurrentProfile == null) {
                        results.put(0, "E-0006");
                        results.put(1, "Sorry, App is Not Registered!");
                        return results;
                    }

                    // The current value is saved and the flag is forced to "Y" for the whole
                    // import. It is put back just before the result is built. The network and
                    // registration checks above return before this point, so they have nothing to
                    // restore.
                    String API_LICENSE_SKIP_TMP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";

                    // The profile's company and branch are upper-cased once. They then serve both
                    // as the server filter and as the fill value for rows that arrive without a
                    // CO.
                    String CMPCO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String CMPBR = GENESIS.CurrentProfile.BRANCH.toUpperCase();


                    JsonObject header = null;
                    JsonObject body = null;

                    StringBuilder message = new StringBuilder();
                    StringBuilder message_summ = new StringBuilder();

                    // Number of transaction days to keep, at least 3
                    int dateAdjustDays = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));
                    // Values of 0, 1, 2 or any negative number are raised to 3.
                    if (dateAdjustDays <= 2)
                        dateAdjustDays = 3;
                    // The cutoff is counted back from now. For example, a setting of 7 gives a
                    // cutoff 7 days ago, and any setting of 2 or less gives 3 days ago.
                    Date fromDate = Utils.IncrementDay(new Date(), (dateAdjustDays * -1));
                    // Local transactions older than the window are cleared using the same fromDate
                    // the server query cuts on. After import, local history holds only the recent
                    // lines plus the old credit and debit summaries.
                    myDB.deleteSTKTxan_OldTXAN(CMPCO, CMPBR, fromDate);

                    // Only masters with STATUS 'A' are imported. If either the company or the
                    // branch is empty, no CO/BRANCH filter is added and masters of every company
                    // and branch come through.
                    String whereClause = " WHERE ISNULL([STATUS],'')='A'";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause = " WHERE ISNULL([STATUS],'')='A' AND [CO]=" + Utils.QuotedStr(CMPCO) + " AND [BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    String sql = "SELECT COUNT([RecID]) AS 'TOT'   FROM [STKMaster] WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    // Starts at 0, so a failed or empty count gives no stock pages.
                    int rowCount =0;
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {

                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            // If the count result has several rows, the last row's TOT is used.
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                    }
                }
                    int queryPageSize = 1000;
                    // The division is done in double so the last partial page counts. For example,
                    // 2,350 rows gives ceil(2.35) = 3 pages, where integer division would give 2
                    // and lose 350 rows. A count of 0 gives 0 pages and the loop does not run.
                    int totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        // This shows the current page, the page total and the page size, for
                        // example "Stocks[2/3]*1000". It is called from inside the background
                        // callable.
                        curActivity.dlg.StatusView(true, "Importing <strong>Stocks[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT [CO], [BRANCH], [STOCKTYPE], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [VATCODE], [DEPTCODE], [SUBDEPT], [CATEGORY1], [CATEGORY2], [CATEGORY3], [CATEGORY4], [SUPPLIER], [SUPPCODE], [BARCODE], [VARIANT], [UNITS], [SINGLES], [PACKCASE], [CASEPALL], [WEIGHT], [BINLOCATION], [ITEMLENGTH], [ITEMBREADTH], [ITEMHEIGHT], [SERIALTRACK], [LINKEDSERIAL], [KITFUNCTION], [NEGATIVEQTY], [PURCHASEITEM], [SALEITEM], [INVENTORYITEM], [PRINTLABEL], [MISCGP], [QTYDECIMAL], [COSTDECIMAL], [SELLDECIMAL], [SCTEMPLATE], [LENGTHCOLOR], [LENGTHSIZE], [DESCRIPTIONS], [FOOD], [KVI], [DIVERTCODE], [SCALETYPE], [STATUS], [WTCASESTART], [WTCASELENGTH], [WTCASEFACTOR], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [COSTCODE], [TILEITEM], [TILEBATCHTRACK], [TILESIZE], [TILEGRADE], [SQMBOX], [PROPERTY01], [PROPERTY02], [PROPERTY03], [PROPERTY04], [PROPERTY05], [PROPERTY06], [PROPERTY07], [PROPERTY08], [PROPERTY09], [PROPERTY10], [PROMFDATE], [PROMTDATE], [PROMFTIME], [PROMTTIME], [PROMMAXQTY], [PROMQTYSOLD], [PROMMCUST], [PROMPERM], [SUGSELL], [MINQTY], [MAXQTY], [REORDERTYPE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [CUSTOMSGROUP], [CUSTOMSRATE], [DEFAULTWH], [FOREIGNBUYCOST], [FOREIGNCCY], [MANUFACTURER], [LASTCOUNTEDDATE], [LASTSALEDATE], [LEADTIMEDAYS], [GLSALESACC], [GLEXPENSEACC], [PACKSIZE], [PURCARDPRTY], [AVERAGESTK], [COSTPLUSEXCL], [COSTPLUSINCL], [DCITEM], [TDSS], [SEASONCODE], [CHANGESELLING], [PURCARDRULE], [KITPRINT], [KITBUILDPER], [ITEMID], [FREQUENCY], [STOCKTAKEDATE], [ORDCASE], [SCALEITEM], [EXPRESS], [EXPRESSITEM], [IGNOREPALLET], [SELLBELOWCOST], [EXCLGRVDISC], [TEMPLATE], [VERSION], [BCADJFACTOR], [BCADJFROM], [BCADJTO], [BCPRICEINCR], [BASECOSTEXCL], [BASECOSTINCL], [BCADJFACTORPERC], [BCADJFACTORVAL], [DESCRIPTION3], [OUTSESNORD], [DEFAULTGP], [ALLOWRETURNS], [VIRTUALCARD], [KITCOSTDESC1], [KITCOSTDESC2], [KITCOSTDESC3], [KITCOST1], [KITCOST2], [KITCOST3], [KITWASTEPERC], [BINLOCMAX], [BINLOCRATE], [REPORTINGITEM], [SALEGROUP], [LASTRECVSUPP], [AVGSALESQTY], [SCALEPRICE], [KITWEIGHTTOL], [GLPOSTGROUP], [ONLINERANGE], [FABRICITEM], [WEIGHTEDITEM], [BESTBEFORECODE], [PALLETITEM], [SPLITCODEITEM], [TAREWEIGHT], [LOYALTYPNTS], [KITCOSTFACTOR], [SELLBYDAYS], [UNIPIN], [DISPATCHITEM], [DISPATCHWH], [SHELFLIFEDAYS], [LISTCOSTEXCL], [LISTCOSTINCL], [CUSTOMVATRATE], [NOTES], [SIZEITEM], [OEMNUMBER], [WOOID], [ONLINEURL], [AUTOPURORDER], [BOMITEM], [BEVERAGEITEM], [ALCOHOLVOLUME], [BRANDID], [CASINGTEMPLATE], [CONTAINERID], [COUNTRYOFORIGIN], [DEFAULTLANGUAGE], [BRIEFDESCRIPTION], [ISENABLED], [ISHIDDEN], [ISALCOHOLIC], [ISNARCOTIC], [FRIENDLYNAME], [PACKAGEID], [PALLETQUANTITY], [SUBBRANDID], [VARIABLEWEIGHT], [ISVARIANT], [INTEGRATIONFLAGS], [MISCCOSTINPUT], [MISCRESERVED], [FABRICGRAMSSQM], [FABRICWIDTH], [FABRICGRAMSMETER], [FABRICCOREWEIGHT] , [BRANDID] ";
                        sql += "  FROM [STKMaster] WITH(NOLOCK)";
                        sql += whereClause;
                        // The offset is computed by SQL Server from the page number. For example,
                        // page 3 becomes "OFFSET (3-1)*1000 ROWS", which skips 2,000 rows and
                        // fetches the next 1,000. OFFSET/FETCH requires an ORDER BY, and ordering
                        // on RECID keeps consecutive pages from overlapping.
                        sql += " ORDER BY [RECID]  OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        // A failed page appends the server's MESSAGE and moves on to the next
                        // page. Any appended message turns the whole result into code "X" at the
                        // end.
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKMaster md = JSONObjectConvert.JSON2STOCK(JSONItem);
                                        // Rows without a stock code are skipped.
                                        if (!md.STOCKCODE.isEmpty()) {
                                            // CO and BRANCH are filled from the profile only when
                                            // CO is empty. A row that has a CO but an empty BRANCH
                                            // keeps its empty branch.
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKMaster(md);
                                        }
                                    }
                                }
                                // One summary line is added per page. The figure is the number of
                                // rows fetched on that page, including any rows skipped above.
                                message_summ.append("Stocks <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }
                    // Child tables follow masters that exist with any STATUS other than 'X'. This
                    // is wider than the master import's 'A'-only filter, so children of masters
                    // with other statuses are also fetched.
                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKPrice] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Prices[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[PRICECODE], T0.[DESCRIPTION], T0.[FROMDATE], T0.[TODATE], T0.[EXCL], T0.[INCL], T0.[MUP], T0.[GP], T0.[DISCP], T0.[DISCV], T0.[MAXDISCP], T0.[MAXDISCV], T0.[MINGP], T0.[PRICERULE], T0.[ROUNDING], T0.[DEFAULTMUP], T0.[DEFAULTGP], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[VERSION], T0.[CCYEXCL], T0.[CCYINCL], T0.[CCYCODE], T0.[CCYRATEDATE], T0.[CCYRATE] ";
                        sql += "  FROM [STKPrice] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKPrice md = JSONObjectConvert.JSON2STOCKPRICE(JSONItem);
                                        // Prices without a price code are skipped.
                                        if (!md.PRICECODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKPrice(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Prices <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKMstSizes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Sizes[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SIZECODE], T0.[SEQ], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[SELLEXCL], T0.[SELLINCL] ";
                        sql += "  FROM [STKMstSizes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKMstSize md = JSONObjectConvert.JSON2STOCKSIZE(JSONItem);
                                        // Sizes without a size code are skipped.
                                        if (!md.SIZECODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                CMPCO = md.CO = CMPCO;
                                                CMPBR = md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKMstSizes(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Sizes <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    // Split codes also match the master on LINKCODE. They are always filtered to
                    // the shared stock company and branch from GENESIS.SHARE_BRANCH, never to the
                    // profile's CO/BRANCH. That filter applies even when the profile's values are
                    // empty.
                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND S0.[LINKCODE]=T0.[LINKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    whereClause += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKMstSplitCodes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Splits[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SPLITCODE], T0.[DESCRIPTION1], T0.[UNITS], T0.[PRICEEXCL], T0.[PRICEINCL], T0.[PROMFDATE], T0.[PROMTDATE], T0.[PROMFTIME], T0.[PROMTTIME], T0.[PROMMAXQTY], T0.[PROMQTYSOLD], T0.[PROMMCUST], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] ";
                        sql += "  FROM [STKMstSplitCodes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKMstSplitCode md = JSONObjectConvert.JSON2STOCKSPLIT(JSONItem);
                                        // Only split codes greater than zero are stored.
                                        if (md.SplitCode > 0) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKMstSplitCodes(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Splits <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKKitMaster] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Kit Master[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[Branch], T0.[StockCode], T0.[KitStockCode], T0.[KitLinkCode], T0.[KitQty], T0.[KitLinkQty], T0.[KitUnits], T0.[DTODate], T0.[DTOTime], T0.[DTOUser], T0.[DTOMacID], T0.[KitFixedCost], T0.[KitWaste], T0.[KitProdItem], T0.[KitPrintPrice], T0.[KitPriceExcl], T0.[KitPriceIncl] ";
                        sql += "  FROM [STKKitMaster] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKKitMaster md = JSONObjectConvert.JSON2KITMST(JSONItem);
                                        // Kit rows without a stock code are skipped.
                                        if (!md.STOCKCODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKKitMaster(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Kits <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }


                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKAltBarcodes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Alternative Barcodes[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1] ";
                        sql += "  FROM [STKAltBarcodes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKAltBarcode md = JSONObjectConvert.JSON2ALTBARCDOE(JSONItem);
                                        // Alternative barcodes with an empty barcode are skipped.
                                        if (!md.BARCODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKAltBarcodes(md);
                                        }
                                    }
                                }
                                message_summ.append("Alternative Barcodes <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKAltStockCodes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                        if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                            if (header.get("RESULT") instanceof JsonArray) {
                                JsonArray result = header.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null)
                                        rowCount = Utils.JSON_Int(JSONItem, "TOT");
                                }
                            }
                        }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Alternative Stock Codes[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE],T0.[ALTSTOCKCODE], T0.[ALTLINKCODE],T0.[DESCRIPTION1] ";
                        sql += "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                            if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                                if (body.get("RESULT") instanceof JsonArray) {
                                    JsonArray result = body.getAsJsonArray("RESULT");
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject JSONItem = result.get(i).getAsJsonObject();
                                        if (JSONItem != null) {
                                            STKAltStockCode md = JSONObjectConvert.JSON2ALTCDOE(JSONItem);
                                            // Alternative stock codes with an empty alternative
                                            // code are skipped.
                                            if (!md.ALTCODE.isEmpty()) {
                                                if (md.CO.isEmpty()) {
                                                    md.CO = CMPCO;
                                                    md.BRANCH = CMPBR;
                                                }
                                                myDB.updateSTKAltStockCodes(md);
                                            }
                                        }
                                    }
                                    message_summ.append("Alternative Stock Codes<strong>").append(result.size()).append("</strong> Imported!<br/>");
                                }
                            } else
                                message.append(Utils.JSON_String(body, "MESSAGE"));
                        }
                    }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                        sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKAltSuppliers] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        header = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (header != null) {
                            if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                                if (header.get("RESULT") instanceof JsonArray) {
                                    JsonArray result = header.getAsJsonArray("RESULT");
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject JSONItem = result.get(i).getAsJsonObject();
                                        if (JSONItem != null)
                                            rowCount = Utils.JSON_Int(JSONItem, "TOT");
                                    }
                                }
                            }
                        }
                        totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                        for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Alternative Suppliers[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                            sql = "SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[ACCOUNT], T0.[NAME], T0.[SUPPCODE], T0.[UNITS], T0.[PACKSIZE], T0.[PACKCASE], T0.[CASEPALL], T0.[REORDERTYPE], T0.[PINRULECODE], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] ";
                            sql += "  FROM [STKAltSuppliers] T0 WITH(NOLOCK)";
                            sql += whereClause;
                            sql += " ORDER BY T0.[RECID] ";
                            sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                            body = GENESIS.connection.GetSQLResultJson(sql, "T");
                            if (body != null) {
                                if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                                    if (body.get("RESULT") instanceof JsonArray) {
                                        JsonArray result = body.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result.size(); i++) {
                                            JsonObject JSONItem = result.get(i).getAsJsonObject();
                                            if (JSONItem != null) {
                                                STKAltSuppliers md = JSONObjectConvert.JSON2ALTSUPPLIER(JSONItem);
                                                // Alternative suppliers with an empty supplier code
                                                // are skipped.
                                                if (!md.SUPPCODE.isEmpty()) {
                                                    if (md.CO.isEmpty()) {
                                                        md.CO = CMPCO;
                                                        md.BRANCH = CMPBR;
                                                    }
                                                    myDB.updateSTKAltSuppliers(md);
                                                }
                                            }
                                        }
                                        message_summ.append("Alternative Suppliers <strong>").append(result.size()).append("</strong> Imported!<br/>");
                                    }
                                } else
                                    message.append(Utils.JSON_String(body, "MESSAGE"));
                            }
                    }

                    // The transaction import is built as one common table expression named
                    // STOCK_TXAN. It has three parts joined by UNION ALL: recent lines, then
                    // summed older credits, then summed older debits. This clause becomes the
                    // required prefix of both the count query and every page query. A CTE is
                    // visible only to the single statement that follows it, so each query must
                    // carry the whole definition again.
                    whereClause = " WITH STOCK_TXAN AS ( ";
                        sql = "(";
                        sql += " SELECT   '' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[KITQTY], T0.[VERSION], T0.[UNITS], T0.[REBATEAVGEXCL], T0.[LINENO], T0.[CASES] ";
                        sql += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                        sql += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                        // Recent lines must have a warehouse and a non-zero linked quantity. The
                        // date is compared as a string formatted with GENESIS.dateFormat, so the
                        // server must read that format as a date.
                        sql += "  AND T0.[WH] <> '' AND T0.[LINKQTY]<>0 AND T0.[TranDate]>=" + Utils.QuotedStr(GENESIS.dateFormat.format(fromDate)) + " ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            sql += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";
                        // When setting 948 is "Y", users outside the ADM group only receive
                        // transactions for their default warehouse. ADM users receive all
                        // warehouses. The same condition is repeated in all three parts of the
                        // union so the summaries match the recent lines.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !session.USERGROUP.equalsIgnoreCase("ADM"))
                            sql += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                        sql += ") ";

                        sql += "UNION ALL";

                        // Older credit lines (before fromDate) are folded into one synthetic 'OLD
                        // CREDIT' row per CO, BRANCH, STOCKCODE and WH. QTY and LINKQTY are
                        // summed, dates take the latest value, PRICE, AMOUNT and tax are averaged,
                        // and cost fields are zeroed. For example, three old credits with LINKQTY
                        // 5, 3 and 2 become one row with LINKQTY 10 and the newest TRANDATE.
                        sql += "(SELECT  'CREDIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD CREDIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'C' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD CREDIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES] ";
                        sql += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                        sql += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                        // The strict "<" here and the ">=" in the recent part split the rows at
                        // the same fromDate. No transaction is counted both as a recent line and
                        // inside a summary.
                        sql += " AND T0.[DRCR]='C'  AND T0.[WH] <> '' AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(fromDate)) + " ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            sql += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !session.USERGROUP.equalsIgnoreCase("ADM"))
                            sql += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                        // LINKCODE is not grouped on, so a summary row spans every link code of
                        // the stock item and reports LINKCODE as ''.
                        sql += " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                        // Groups whose linked quantities net to zero are dropped, so a stock item
                        // with no remaining old movement gets no summary row.
                        sql += " HAVING  SUM(T0.[LINKQTY])<>0 ";
                        sql += ") ";

                        sql += "UNION ALL";
                        // This is the debit counterpart of the credit summary above: one 'OLD
                        // DEBIT' row per CO, BRANCH, STOCKCODE and WH, with DRCR forced to 'D'.
                        sql += "(SELECT  'DEBIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD DEBIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'D' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD DEBIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO],  MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES]  ";
                        sql += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                        sql += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                        sql += " AND T0.[DRCR]='D'  AND T0.[WH] <> '' AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(fromDate)) + " ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            sql += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !session.USERGROUP.equalsIgnoreCase("ADM"))
                            sql += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                        sql += " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                        sql += " HAVING  SUM(T0.[LINKQTY])<>0 ";
                        sql += ") ";

                        sql += ")";
                        // whereClause now holds "WITH STOCK_TXAN AS (...)" and is prepended to
                        // each statement below.
                        whereClause += sql;


                        // This counts rows of the combined set, both real lines and summaries, so
                        // the page total covers both.
                        sql = " SELECT COUNT(1) AS 'TOT' ";
                        sql += "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)";

                        header = GENESIS.connection.GetSQLResultJsonBody(whereClause + sql, "T");
                        if (header != null) {
                        if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                            if (header.get("RESULT") instanceof JsonArray) {
                                JsonArray result = header.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null)
                                        rowCount = Utils.JSON_Int(JSONItem, "TOT");
                                }
                            }
                    }
                        }
                        totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                        // Clear local transactions older than the import window
                        myDB.deleteSTKTxan_OldTXAN(CMPCO, CMPBR, fromDate);

                        for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Transactions[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT Z0.[LINE], Z0.[CO], Z0.[BRANCH], Z0.[STOCKCODE], Z0.[LINKCODE], Z0.[TXTP], Z0.[TRANDATE], Z0.[AP], Z0.[DOCNO], Z0.[REFNO], Z0.[QTY], Z0.[LINKQTY], Z0.[PRICE], Z0.[AMOUNT], Z0.[DRCR], Z0.[TAXAMOUNT], Z0.[TAXRATE], Z0.[TAXINDICATOR], Z0.[LASTCOSTEXCL], Z0.[LASTCOSTINCL], Z0.[AVGCOSTEXCL], Z0.[AVGCOSTINCL], Z0.[ADJUSTMENT], Z0.[DETAILS], Z0.[ONHAND], Z0.[WH], Z0.[REBATEAMNT], Z0.[SUPERVISOR], Z0.[BATCHNO], Z0.[DTODATE], Z0.[DTOTIME], Z0.[DTOUSER], Z0.[DTOMACID], Z0.[KITQTY], Z0.[VERSION], Z0.[UNITS], Z0.[REBATEAVGEXCL], Z0.[LINENO], Z0.[CASES] ";
                        sql += "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)";
                        // Pages are ordered newest first, by transaction date and then
                        // last-changed date and time.
                        sql += " ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                            body = GENESIS.connection.GetSQLResultJsonBody(whereClause +sql, "T");
                            if (body != null) {
                            if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                                if (body.get("RESULT") instanceof JsonArray) {
                                    JsonArray result = body.getAsJsonArray("RESULT");
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject JSONItem = result.get(i).getAsJsonObject();
                                        if (JSONItem != null) {
                                            String Line = Utils.JSON_String(JSONItem, "LINE");
                                            STKTxan md = JSONObjectConvert.JSON2STOCKTXAN(JSONItem);
                                            // Transactions need both a stock code and a warehouse
                                            // to be stored.
                                            if (!md.STOCKCODE.isEmpty() && !md.WH.isEmpty()) {
                                                if (md.CO.isEmpty()) {
                                                    md.CO = CMPCO;
                                                    md.BRANCH = CMPBR;
                                                }
                                                // LINE is '' only for real recent lines, and
                                                // 'CREDIT' or 'DEBIT' for the synthetic summaries.
                                                // OldTxan is therefore "Y" exactly for the summary
                                                // rows.
                                                md.OldTxan = (Line.isEmpty() ? "N" : "Y");

                                                // A blank DRCR is derived from the transaction type.
                                                // POSCSH, POSASL and STKRTD become credits, and
                                                // STKGRV, POSCSR and POSART become debits. Any other
                                                // type keeps a blank DRCR. Summary rows always
                                                // arrive with DRCR already set, so this only affects
                                                // real lines.
                                                if (md.DRCR.isEmpty()) {
                                                    if (md.TXTP.equalsIgnoreCase("POSCSH") || md.TXTP.equalsIgnoreCase("POSASL") || md.TXTP.equalsIgnoreCase("STKRTD")) {
                                                        md.DRCR = "C";
                                                    } else if (md.TXTP.equalsIgnoreCase("STKGRV") || md.TXTP.equalsIgnoreCase("POSCSR") || md.TXTP.equalsIgnoreCase("POSART")) {
                                                        md.DRCR = "D";
                                                    }
                                                }

                                                myDB.updateSTKTxan(md);

                                                /////////LOCATION STOCK ////////////
                                                try {
                                                    // This applies only when setting 948 is "Y" and the
                                                    // row's warehouse is the session's default. If no
                                                    // balance can be calculated for the stock item
                                                    // there, an empty STKBalance record is created for
                                                    // it.
                                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y") && md.WH.equalsIgnoreCase(session.DEFWH)) {
                                                        if (myDB.CalcSTKBalance(md.CO, md.BRANCH, md.STOCKCODE, session.DEFWH) == null) {
                                                            STKBalance RS = new STKBalance();
                                                            RS.STOCKCODE = md.STOCKCODE;
                                                            RS.CO = CMPCO;
                                                            RS.BRANCH = CMPBR;
                                                            RS.WH = session.DEFWH;
                                                            myDB.updateSTKBalance(RS);
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    // A failure while creating the balance is swallowed,
                                                    // so one bad balance does not stop the remaining
                                                    // transactions from importing. fillInStackTrace only
                                                    // refills the trace; nothing is logged.
                                                    ex.fillInStackTrace();
                                                }
                                                /////////LOCATION STOCK ///////////
                                            }
                                        }
                                    }
                                    message_summ.append("Stock Transactions <strong>").append(result.size()).append("</strong> Imported!<br/>");
                                }
                            } else
                                message.append(Utils.JSON_String(body, "MESSAGE"));
                        }
                    }

                //// STOCK DAILY STATS /////// STOCK DAILY STATS /////// STOCK DAILY STATS ///
                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Daily stats are limited to the current period, and to days from today's day
                    // number onward. Both are formatted from today's date and compared as quoted
                    // strings.
                    whereClause += " AND T0.[Period]=" + Utils.QuotedStr(GENESIS.APFormat.format(new Date())) + "  AND T0.[DayNo]>=" + Utils.QuotedStr(GENESIS.dayNoFormat.format(new Date())) + " ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKDailyStats] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJsonBody(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Daily Stats[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[RecID], T0.[CO], T0.[Branch], T0.[StockCode], T0.[LinkCode], T0.[Period], T0.[DayNo], T0.[SaleQty], T0.[SaleCostex], T0.[SaleExcl], T0.[RebateExcl], T0.[LinkQty], T0.[Onhand], T0.[GrvQty], T0.[GrvLinkQty], T0.[GrvTotalExcl], T0.[GrvRebAmnt], T0.[ReturnQty], T0.[ReturnCostex], T0.[ReturnExcl], T0.[PromoQty], T0.[PromoLinkQty], T0.[PromoCost], T0.[PromoSale], T0.[InterQty], T0.[InterLinkQty], T0.[InterCost], T0.[InterSale], T0.[Units] ";
                        sql += "  FROM [STKDailyStats] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJsonBody(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKDailyStats md = JSONObjectConvert.JSON2DAILYSTATS(JSONItem);
                                        if (!md.StockCode.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.Branch = CMPBR;
                                            }
                                            myDB.updateSTKDailyStats(md, false);
                                        }
                                    }
                                }
                                message_summ.append("Stock Daily Stats <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }
            //// STOCK DAILY STATS /////// STOCK DAILY STATS // STOCK DAILY STATS /////////

                try {
                    // Duplicate masters are removed after all tables are imported. This passes the
                    // profile's CO and BRANCH as stored, not the upper-cased copies used
                    // elsewhere. A failure here is swallowed so the import result is still
                    // returned.
                    myDB.deleteSTKMasters_Duplicates(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                    GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP_TMP;
                    // Any server message wins over the summary. Tables that did import stay saved,
                    // but the user sees code "X" with only the collected messages.
                    if (!message.toString().isEmpty()) {
                        results.put(0, "X");
                        results.put(1, message.toString());
                        return results;
                    }

                    // "0" marks success. The summary holds one line per imported page, or a fixed
                    // text when no page returned rows.
                    results.put(0, "0");
                    if (message_summ.toString().isEmpty()) {
                        results.put(1, "Done, nothing Found To Imported");
                    } else results.put(1, message_summ.toString());
                    return results;


                } catch (Exception e) {
                    // Any exception in the import becomes code E-0006 with the exception's
                    // message. Key 2 is set to an empty string.
                    e.fillInStackTrace();
                    results.put(0, "E-0006");
                    results.put(1, e.getMessage());
                    results.put(2, "");
                    return results;
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // An empty code or any code other than "0" shows an error dialog. Success
                        // shows the summary, and RefreshMethod(1, true) runs whether the dialog
                        // closes normally or reports an error.
                        @Override
                        public void onNext(SparseArray<String> results) {
                            try {
                                // The progress status is hidden before any dialog is shown.
                                curActivity.dlg.StatusView(false, "");
                                String MsgCode = Utils.Number_Map_String(results, 0);
                                String MSG = Utils.Number_Map_String(results, 1);
                                if (MsgCode.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(MSG);
                                } else if (MsgCode.equalsIgnoreCase("0")) {
                                    curActivity.dlg.SuccessDialog(MSG, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshMethod(1,true);
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            RefreshMethod(1,true);
                                        }
                                    });

                                } else curActivity.dlg.ErrorDialog(MSG);
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // This is reached only by throwables the callable does not catch,
                            // because it catches every Exception itself and returns them as E-0006
                            // results.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    }
            );
        } catch (Exception ex) {
            // Covers failures while starting the import, before the background work is subscribed.
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

}
