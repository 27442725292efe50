package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;

/**
 * Query helper for the STKMaster stock browser and its CSV export. The public paging fields hold
 * the results of the most recent call.
 */
public class stockDB {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Paging state written by browserSTKMasters and exportSTKMastersToCSV. It stays at zero when
     * page_size is zero or negative.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /**
     * Returns one page of stock rows, each joined with its current price for STKPRICECODE and its
     * balance in STKWH. When page_size > 0 it also fills TOTAL_RECORDS and TOTAL_PAGES. On any
     * exception it logs and returns what was collected so far, possibly an empty list.
     */
    public List<STKMaster> browserSTKMasters(boolean is_broad_search, String CO, String BRANCH, String STKPRICECODE, String STKBINWH, String STKWH, HashMap<String, String> filter, String searchString, String[] STKTypesSearchFilter, int page_num, int page_size) {
        List<STKMaster> pricesList = new ArrayList<>();

        try {
            // Reopens when the handle is missing, closed, or locked by this thread. Querying while
            // this thread holds the lock is avoided.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Checks again because open() may leave the database unusable. In that case an empty
            // list is returned.
            if (database != null && database.isOpen() && !database.isDbLockedByCurrentThread()) {
                TOTAL_PAGES = 0;
                PAGE_NUM = page_num;
                PAGE_POS = 0;
                TOTAL_RECORDS = 0;
                // ThisDay bounds the price join. A price row matches when today lies between
                // FROMDATE and TODATE, and an empty date counts as open-ended.
                String ThisDay = GENESIS.dateFormat.format(new Date());
                boolean showAltDesc = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
                //Develop the filters and Search Features
                StringBuilder sql_join = new StringBuilder();
                StringBuilder sql_where = new StringBuilder();
                StringBuilder STKTypesSearchFilterStr = new StringBuilder();
                // Builds a quoted, comma-separated list of codes to exclude. Empty entries are
                // skipped, so an array of only blanks adds no NOT IN clause.
                for(String stktypesfilterIF:STKTypesSearchFilter){
                    if(!stktypesfilterIF.isEmpty()) {
                        if (STKTypesSearchFilterStr.length() > 0) {
                            STKTypesSearchFilterStr.append(",");
                        }
                        STKTypesSearchFilterStr.append(Utils.QuotedStr(stktypesfilterIF));
                    }
                }
                //JOIN
                sql_join.append(" FROM STKMaster T0  ").append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(STKPRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[TODATE]='') ").append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(STKWH)).append(" ").append("  ");
                //WHERE
                sql_where.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");
                // With setting 948 on, only items that have a balance row in the bin warehouse are
                // listed. An empty STKBINWH disables this filter.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !STKBINWH.isEmpty()) {
                    sql_where.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append(" AND S0.[WH] =").append(Utils.QuotedStr(STKBINWH)).append(" ) ");
                }
                // Hide items without a price unless they are of type S, M or X
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 906).equalsIgnoreCase("Y")) {
                    // The price join is a LEFT JOIN, so an unpriced item has a null INCL. The
                    // comparison then fails, and only S, M and X types survive without a price.
                    sql_where.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') ))  ");
                }
                sql_where.append(" AND T0.STOCKTYPE<>'P' ");
                if (STKTypesSearchFilterStr.length() != 0) {
                    // The excluded codes are tested against both STOCKCODE and LINKCODE.
                    sql_where.append(" AND T0.[STOCKCODE] NOT IN (").append(STKTypesSearchFilterStr).append(") AND T0.[LINKCODE] NOT IN (").append(STKTypesSearchFilterStr).append(") ");
                }
                //APPEND USER-FILTERS
                for (Map.Entry<String, String> entry : filter.entrySet()) {
                    // Keys go in as bare column names and only values are quoted, so every key
                    // must be a STKMaster column.
                    sql_where.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
                }
                if (!searchString.isEmpty()) {
                    sql_where.append(" AND (");
                    // Codes must match exactly, while the description matches as a substring.
                    // escapeSql is used where the quotes are written here around the value.
                    sql_where.append(" T0.VARIANT=").append(Utils.QuotedStr(searchString)).append(" OR  T0.STOCKCODE=").append(Utils.QuotedStr(searchString)).append("  OR T0.LINKCODE =").append(Utils.QuotedStr(searchString)).append(" OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(searchString)).append("%' ");
                    // Broad search matches barcodes and alternate codes anywhere in the value.
                    // Otherwise they must match exactly.
                    if (is_broad_search) {
                        sql_where.append(" OR T0.BARCODE LIKE '%").append(Utils.escapeSql(searchString)).append("%' ");
                        sql_where.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE LIKE '%").append(Utils.escapeSql(searchString)).append("%' ) ");
                        sql_where.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE LIKE '%").append(Utils.escapeSql(searchString)).append("%' ) ");
                    } else {
                        sql_where.append(" OR T0.BARCODE='").append(Utils.escapeSql(searchString)).append("' ");
                        sql_where.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='").append(Utils.escapeSql(searchString)).append("' ) ");
                        sql_where.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='").append(Utils.escapeSql(searchString)).append("' ) ");
                    }
                    sql_where.append(" ) ");
                }
                //FINAL QUERY STRING
                StringBuilder sqlQuery = new StringBuilder();
                sqlQuery.append(" SELECT T0.* ");
                sqlQuery.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
                sqlQuery.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
                sqlQuery.append(sql_join).append(sql_where);
                // A fixed total order keeps LIMIT pages from overlapping or skipping rows between
                // calls.
                sqlQuery.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");
                if(page_size>0){
                    // Counts with the same join and filter as the main query, so TOTAL_PAGES
                    // agrees with the rows returned.
                    String COUNTQUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sql_join + sql_where;
                    if (database != null && database.isOpen()){
                        Cursor myCursor = this.database.rawQuery(COUNTQUERY, null);
                        myCursor.moveToFirst();
                        if (!myCursor.isAfterLast()){
                            TOTAL_RECORDS = Utils.getCursorINT(myCursor, "TOT");
                        }
                        myCursor.close();
                        // Rounds up. For example, 45 records with page_size 20 give 3 pages.
                        TOTAL_PAGES = (int) (Math.ceil((double) TOTAL_RECORDS / (double) page_size));
                        PAGE_POS = ((PAGE_NUM - 1) * page_size);
                        // A page_num of 0 or below is treated as page 1.
                        if (PAGE_POS < 0) {
                            PAGE_NUM = 1;
                            PAGE_POS = 0;
                        }
                    }
                }
                if(page_size>0) {
                    // SQLite LIMIT offset,count. For example, page 3 of size 20 gives LIMIT 40,20.
                    sqlQuery.append(" LIMIT ").append((PAGE_NUM - 1) * page_size).append(",").append(page_size);
                }
                if (database != null && database.isOpen()){
                    Cursor cursor = this.database.rawQuery(sqlQuery.toString(), null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        STKMaster STKMasterIF = cursorToSTKMaster(cursor,false);
                        pricesList.add(STKMasterIF);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[browserSTKMasters]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return pricesList;
    }

    /**
     * Writes the filtered stock list to CSV files in GENESIS.EXPORTS_DIR. It uses this.database
     * without opening it. Key 0 of the result is "0" on success, "" if any file failed, or "EX" if
     * the query setup threw. Key 1 holds the message.
     */
    public SparseArray<String> exportSTKMastersToCSV(String CO, String BRANCH, String STKPRICECODE, String STKBINWH, String STKWH, HashMap<String, String> filter, String searchString, int page_size) {

        SparseArray<String> spRESULTS = new SparseArray<>();
        int recordsEXPORTED = 0;
        StringBuilder errorsEXPORTED=new StringBuilder();
        try {

            TOTAL_PAGES = 0;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            String ThisDay = GENESIS.dateFormat.format(new Date());
            boolean showAltDesc = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
            // Non-trading P items are exported only when setting 902 is Y. The browser always
            // hides them.
            boolean showNonTradingItems = showAltDesc;
            //Develop the filters and Search Features
            StringBuilder sql_join = new StringBuilder();
            StringBuilder sql_where = new StringBuilder();
            //JOIN
            sql_join.append(" FROM STKMaster T0  ").append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(STKPRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[TODATE]='') ").append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(STKWH)).append(" ").append("  ");
            //WHERE
            sql_where.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !STKBINWH.isEmpty()) {
                sql_where.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append(" AND S0.[WH] =").append(Utils.QuotedStr(STKBINWH)).append(" ) ");
            }
            // Hide items without a price unless they are of type S, M or X
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 906).equalsIgnoreCase("Y")) {
                sql_where.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') ))  ");
            }
            if (!showNonTradingItems) {
                sql_where.append(" AND T0.STOCKTYPE<>'P' ");
            }
            //APPEND USER-FILTERS
            for (Map.Entry<String, String> entry : filter.entrySet()) {
                sql_where.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
            }
            if (!searchString.isEmpty()) {
                sql_where.append(" AND (");
                // Unlike the browser, the export has no broad mode. Barcodes and alternate codes
                // must match exactly.
                sql_where.append(" T0.VARIANT=").append(Utils.QuotedStr(searchString)).append(" OR T0.BARCODE=").append(Utils.QuotedStr(searchString)).append(" OR T0.STOCKCODE=").append(Utils.QuotedStr(searchString)).append("  OR T0.LINKCODE =").append(Utils.QuotedStr(searchString)).append(" OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(searchString)).append("%' ");
                sql_where.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE=").append(Utils.QuotedStr(searchString)).append(" ) ");
                sql_where.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE=").append(Utils.QuotedStr(searchString)).append(" ) ");
                sql_where.append(" ) ");
            }
            //FINAL QUERY STRING
            StringBuilder sqlQuery = new StringBuilder();
            sqlQuery.append(" SELECT T0.* ");
            sqlQuery.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
            sqlQuery.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
            sqlQuery.append(sql_join).append(sql_where);
            sqlQuery.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");
             if(page_size>0){
                String COUNTQUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sql_join + sql_where;
                    Cursor myCursor = this.database.rawQuery(COUNTQUERY, null);
                    myCursor.moveToFirst();
                    if (!myCursor.isAfterLast()){
                        TOTAL_RECORDS = Utils.getCursorINT(myCursor, "TOT");
                    }
                    myCursor.close();
                    // Same rounding as the browser. TOTAL_PAGES sets how many numbered files are
                    // written.
                    TOTAL_PAGES = (int) (Math.ceil((double) TOTAL_RECORDS / (double) page_size));
                    PAGE_POS = ((PAGE_NUM - 1) * page_size);
                    if (PAGE_POS < 0) {
                        PAGE_NUM = 1;
                        PAGE_POS = 0;
                    }
            }
            // Without paging, everything goes into a single file
            if(TOTAL_PAGES<=0){
                // Reached when page_size <= 0 or the count is zero. It writes one unnumbered file,
                // which holds only the header row when nothing matched.
                String EXPORTFILE = "STKMasters_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File exportFile = new File(GENESIS.EXPORTS_DIR,EXPORTFILE);
                try {
                    // FileWriter without append truncates any earlier export of the same name.
                    exportFile.createNewFile();
                    FileWriter fileWriter = new FileWriter(exportFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    SQLiteDatabase db = this.database;
                    String REFSQLQUERY=sqlQuery.toString();
                    Cursor curCSV = db.rawQuery(REFSQLQUERY, null);
                    String[] arrColumnNames = curCSV.getColumnNames();
                    String strHeaderRow = TextUtils.join(",", arrColumnNames);
                    bufferedWriter.write(strHeaderRow);
                    bufferedWriter.newLine();
                    while (curCSV.moveToNext()) {
                        List<String> arrRowValues = new ArrayList<>();
                        for (int i = 0; i < arrColumnNames.length; i++) {
                            String strColValue = curCSV.getString(i);
                            // Values are not quoted, so commas are turned into spaces to keep the
                            // columns aligned. Null becomes an empty field.
                            strColValue = strColValue != null ? strColValue.replace(",", " ") : "";
                            arrRowValues.add(strColValue);
                        }
                        String strRowValues = TextUtils.join(",", arrRowValues);
                        bufferedWriter.write(strRowValues);
                        bufferedWriter.newLine();
                    }
                    curCSV.close();
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    // Counts files written, not rows.
                    recordsEXPORTED++;
                } catch(Exception ERP){
                    ERP.fillInStackTrace();
                    errorsEXPORTED.append("[PAGE] ").append(ERP.getMessage());
                }
            }

            int EXPORTPAGE_POS=0;
            for(int EXPORTPAGE_NUM=1;EXPORTPAGE_NUM<=TOTAL_PAGES;EXPORTPAGE_NUM++){
                // For example, with page_size 20, file _1 uses LIMIT 0,20 and file _3 uses LIMIT
                // 40,20.
                EXPORTPAGE_POS = ((EXPORTPAGE_NUM - 1) * page_size);
                String EXPORTFILE = "STKMasters_" + GENESIS.CurrentProfile.S2SCODE + "_"+EXPORTPAGE_NUM+".csv";
                File exportFile = new File(GENESIS.EXPORTS_DIR,EXPORTFILE);
                try {
                    exportFile.createNewFile();
                    FileWriter fileWriter = new FileWriter(exportFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    SQLiteDatabase db = this.database;
                    String strSQLQuery = sqlQuery+"  LIMIT "+EXPORTPAGE_POS+", "+page_size;
                    Cursor curCSV = db.rawQuery(strSQLQuery, null);
                    String[] arrColumnNames = curCSV.getColumnNames();
                    String strHeaderRow = TextUtils.join(",", arrColumnNames);
                    bufferedWriter.write(strHeaderRow);
                    bufferedWriter.newLine();
                    while (curCSV.moveToNext()) {
                        List<String> arrRowValues = new ArrayList<>();
                        for (int i = 0; i < arrColumnNames.length; i++) {
                            String strColValue = curCSV.getString(i);
                            strColValue = strColValue != null ? strColValue.replace(",", " ") : "";
                            arrRowValues.add(strColValue);
                        }
                        String strRowValues = TextUtils.join(",", arrRowValues);
                        bufferedWriter.write(strRowValues);
                        bufferedWriter.newLine();
                    }
                    curCSV.close();
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    recordsEXPORTED++;
                } catch (Exception erp) {
                    erp.fillInStackTrace();
                    // A failed page is recorded and the loop carries on, so the other files are
                    // still written. Any error still turns the overall status to "".
                    errorsEXPORTED.append("[PAGE_").append(EXPORTPAGE_NUM).append("] ").append(erp.getMessage());
                }
            }
            if(errorsEXPORTED.toString().isEmpty()){
                spRESULTS.put(0,"0");
                spRESULTS.put(1,"Exported "+recordsEXPORTED+" File"+(recordsEXPORTED>1?"s":""));
            } else {
                spRESULTS.put(0,"");
                spRESULTS.put(1,errorsEXPORTED.toString());
            }
        } catch (Exception e) {
            spRESULTS.put(0,"EX");
            spRESULTS.put(1,e.getMessage());
        }
        return  spRESULTS;
    }

}
