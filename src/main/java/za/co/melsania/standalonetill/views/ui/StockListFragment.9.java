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

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

import static za.co.melsania.genesissystems.control.Utils.JSON_Int;
import static za.co.melsania.genesissystems.control.Utils.JSON_String;
import static za.co.melsania.genesissystems.control.Utils.Number_Map_String;
import static za.co.melsania.genesissystems.control.Utils.QuotedStr;
import static za.co.melsania.genesissystems.control.Utils.isNetworkConnected;

public class StockListFragment extends Fragment {

    private MyAppActivity curActivity;
    stockDB myDB;

    String PRICECODE;
    int last_page = 1;



    //****************************************/
    //**************** IMPORT ****************/
    //****************************************/
    void actImportRecordStock(final STKMaster cursor) {
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> message = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile == null) {
                        message.put(0, "E-0006");
                        message.put(1, "Sorry, App is Not Registered!");
                        return message;
                    }
                    final String BACKUP_SKIP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    final String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    final String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    StringBuilder errors = new StringBuilder();
                    StringBuilder logs = new StringBuilder();

                    if (!isNetworkConnected(curActivity)) {
                        message.put(0, "E-0006");
                        message.put(1, "Sorry, No Network Connection Found!");
                        return message;
                    }
                    curActivity.dlg.StatusView(true, "Importing <strong>Stock Master</strong>...");
                    String SQL_WHERE = " WHERE ISNULL([STATUS],'')<>'X' AND [STOCKCODE]="+QuotedStr(cursor.STOCKCODE);
                    if(!CO.isEmpty() && !BRANCH.isEmpty()){
                        SQL_WHERE += " AND [CO]="+QuotedStr(CO)+" AND [BRANCH]="+QuotedStr(BRANCH)+" ";
                    }
                    // PULL BY PAGE
                        int TOTAL_REC = 0;
                        int LIMIT = 1000;
                        int PAGE = 1;
                        JsonObject TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  "
                                + " FROM [STKMaster] WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        int TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT [CO], [BRANCH], [STOCKTYPE], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [VATCODE], [DEPTCODE], [SUBDEPT], [CATEGORY1], [CATEGORY2], [CATEGORY3], [CATEGORY4], [SUPPLIER], [SUPPCODE], [BARCODE], [VARIANT], [UNITS], [SINGLES], [PACKCASE], [CASEPALL], [WEIGHT], [BINLOCATION], [ITEMLENGTH], [ITEMBREADTH], [ITEMHEIGHT], [SERIALTRACK], [LINKEDSERIAL], [KITFUNCTION], [NEGATIVEQTY], [PURCHASEITEM], [SALEITEM], [INVENTORYITEM], [PRINTLABEL], [MISCGP], [QTYDECIMAL], [COSTDECIMAL], [SELLDECIMAL], [SCTEMPLATE], [LENGTHCOLOR], [LENGTHSIZE], [DESCRIPTIONS], [FOOD], [KVI], [DIVERTCODE], [SCALETYPE], [STATUS], [WTCASESTART], [WTCASELENGTH], [WTCASEFACTOR], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [COSTCODE], [TILEITEM], [TILEBATCHTRACK], [TILESIZE], [TILEGRADE], [SQMBOX], [PROPERTY01], [PROPERTY02], [PROPERTY03], [PROPERTY04], [PROPERTY05], [PROPERTY06], [PROPERTY07], [PROPERTY08], [PROPERTY09], [PROPERTY10], [PROMFDATE], [PROMTDATE], [PROMFTIME], [PROMTTIME], [PROMMAXQTY], [PROMQTYSOLD], [PROMMCUST], [PROMPERM], [SUGSELL], [MINQTY], [MAXQTY], [REORDERTYPE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [CUSTOMSGROUP], [CUSTOMSRATE], [DEFAULTWH], [FOREIGNBUYCOST], [FOREIGNCCY], [MANUFACTURER], [LASTCOUNTEDDATE], [LASTSALEDATE], [LEADTIMEDAYS], [GLSALESACC], [GLEXPENSEACC], [PACKSIZE], [PURCARDPRTY], [AVERAGESTK], [COSTPLUSEXCL], [COSTPLUSINCL], [DCITEM], [TDSS], [SEASONCODE], [CHANGESELLING], [PURCARDRULE], [KITPRINT], [KITBUILDPER], [ITEMID], [FREQUENCY], [STOCKTAKEDATE], [ORDCASE], [SCALEITEM], [EXPRESS], [EXPRESSITEM], [IGNOREPALLET], [SELLBELOWCOST], [EXCLGRVDISC], [TEMPLATE], [VERSION], [BCADJFACTOR], [BCADJFROM], [BCADJTO], [BCPRICEINCR], [BASECOSTEXCL], [BASECOSTINCL], [BCADJFACTORPERC], [BCADJFACTORVAL], [DESCRIPTION3], [OUTSESNORD], [DEFAULTGP], [ALLOWRETURNS], [VIRTUALCARD], [KITCOSTDESC1], [KITCOSTDESC2], [KITCOSTDESC3], [KITCOST1], [KITCOST2], [KITCOST3], [KITWASTEPERC], [BINLOCMAX], [BINLOCRATE], [REPORTINGITEM], [SALEGROUP], [LASTRECVSUPP], [AVGSALESQTY], [SCALEPRICE], [KITWEIGHTTOL], [GLPOSTGROUP], [ONLINERANGE], [FABRICITEM], [WEIGHTEDITEM], [BESTBEFORECODE], [PALLETITEM], [SPLITCODEITEM], [TAREWEIGHT], [LOYALTYPNTS], [KITCOSTFACTOR], [SELLBYDAYS], [UNIPIN], [DISPATCHITEM], [DISPATCHWH], [SHELFLIFEDAYS], [LISTCOSTEXCL], [LISTCOSTINCL], [CUSTOMVATRATE], [NOTES], [SIZEITEM], [OEMNUMBER], [WOOID], [ONLINEURL], [AUTOPURORDER], [BOMITEM], [BEVERAGEITEM], [ALCOHOLVOLUME], [BRANDID], [CASINGTEMPLATE], [CONTAINERID], [COUNTRYOFORIGIN], [DEFAULTLANGUAGE], [BRIEFDESCRIPTION], [ISENABLED], [ISHIDDEN], [ISALCOHOLIC], [ISNARCOTIC], [FRIENDLYNAME], [PACKAGEID], [PALLETQUANTITY], [SUBBRANDID], [VARIABLEWEIGHT], [ISVARIANT], [INTEGRATIONFLAGS], [MISCCOSTINPUT], [MISCRESERVED], [FABRICGRAMSSQM], [FABRICWIDTH], [FABRICGRAMSMETER], [FABRICCOREWEIGHT] ");
                            SQL.append("  FROM [STKMaster] WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY [RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKMaster objRec = JSONObjectConvert.JSON2STOCK(cRow);
                                                if (!objRec.STOCKCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKMaster(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stocks <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKPrice] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES, "CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Prices[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[PRICECODE], T0.[DESCRIPTION], T0.[FROMDATE], T0.[TODATE], T0.[EXCL], T0.[INCL], T0.[MUP], T0.[GP], T0.[DISCP], T0.[DISCV], T0.[MAXDISCP], T0.[MAXDISCV], T0.[MINGP], T0.[PRICERULE], T0.[ROUNDING], T0.[DEFAULTMUP], T0.[DEFAULTGP], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[VERSION], T0.[CCYEXCL], T0.[CCYINCL], T0.[CCYCODE], T0.[CCYRATEDATE], T0.[CCYRATE] " +
                                    "  FROM [STKPrice] T0 WITH(NOLOCK)"+SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKPrice objRec = JSONObjectConvert.JSON2STOCKPRICE(cRow);
                                                if (!objRec.PRICECODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKPrice(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Prices <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKMstSizes] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Sizes[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SIZECODE], T0.[SEQ], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[SELLEXCL], T0.[SELLINCL] ");
                            SQL.append("  FROM [STKMstSizes] T0 WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKMstSize objRec = JSONObjectConvert.JSON2STOCKSIZE(cRow);
                                                if (!objRec.SIZECODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKMstSizes(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Sizes <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKAltBarcodes] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Alternative Barcodes[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1] ");
                            SQL.append("  FROM [STKAltBarcodes] T0 WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKAltBarcode objRec = JSONObjectConvert.JSON2ALTBARCDOE(cRow);
                                                if (!objRec.BARCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKAltBarcodes(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Alternative Barcodes <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Alternative Stock Codes[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE],T0.[ALTSTOCKCODE], T0.[ALTLINKCODE],T0.[DESCRIPTION1] " +
                                    "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKAltStockCode objRec = JSONObjectConvert.JSON2ALTCDOE(cRow);
                                                if (!objRec.ALTCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKAltStockCodes(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Alternative Stock Codes<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKBalance] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Balances[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], " +
                                    "T0.[WH], " +
                                    "T0.[ONHAND], " +
                                    "T0.[SALESORDER], " +
                                    "T0.[PURORDER], " +
                                    "T0.[LAYBYE], " +
                                    "T0.[DISPATCH], " +
                                    "T0.[CONSIGNMENT], " +
                                    "T0.[UNPACKED], " +
                                    "T0.[INTRANSIT], " +
                                    " T0.[DTODATE], " +
                                    "T0.[DTOTIME], " +
                                    "T0.[DAMAGED]," +
                                    "T0.[SPLITQTY]," +
                                    "T0.[CASES], " +
                                    "T0.[WEIGHT], " +
                                    "T0.[LASTQUANTITY], " +
                                    "T0.[LASTCOSTEXCL], " +
                                    "T0.[LASTGRVNO], " +
                                    "T0.[LASTSUPPLIER], " +
                                    "T0.[LASTINVOICENO] " +
                                    "  FROM [STKBalance] T0 WITH(NOLOCK)"+SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKBalance objRec = JSONObjectConvert.JSON2STOCKBAL(cRow);
                                                if (!objRec.STOCKCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKBalance(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Balance <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKTxan] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Transactions[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[KITQTY], T0.[VERSION], T0.[UNITS], T0.[REBATEAVGEXCL], T0.[LINENO], T0.[CASES] ");
                            SQL.append("  FROM [STKTxan] T0 WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKTxan objRec = JSONObjectConvert.JSON2STOCKTXAN(cRow);
                                                if (!objRec.STOCKCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKTxan(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Transactions <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }


                    GENESIS.API_LICENSE_SKIP = BACKUP_SKIP;
                    if (errors.toString().isEmpty()) {
                        message.put(0, "0");
                        if (logs.toString().isEmpty()) {
                            message.put(1, "Done, nothing Found To Imported");
                        } else {
                            message.put(1, logs.toString());
                        }

                        return message;
                    } else {
                        message.put(0, "X");
                        message.put(1, errors.toString());
                        return message;
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    message.put(0, "E-0006");
                    message.put(1, e.getMessage());
                    message.put(2, "");
                    return message;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SparseArray<String> result) {
                    try {
                        curActivity.dlg.StatusView(false, "");
                        String code = Number_Map_String(result, 0);
                        String message = Number_Map_String(result, 1);
                        if (!code.isEmpty()) {
                            if (code.equalsIgnoreCase("0")) {
                                curActivity.dlg.SuccessDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        RefreshMethod(last_page, true);
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        RefreshMethod(last_page, true);
                                    }
                                });
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(message);
                        }
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }
}
