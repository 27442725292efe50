package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKMaster;

public class stockDB {

    private SQLiteDatabase database;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM=0;
    public int PAGE_POS=0;

    public List<STKMaster> searchSTKMasters(boolean CALC_BAL, boolean ALLOW_ALT_COLLECT, String CO, String BRANCH, String PRICECODE, String OLDWH,String NEWWH, HashMap<String, String> extraSearch_parm, String txtBarcode,String[] exclude_parm,int PAGE,int NO_PAGES) {

        List<STKMaster> list = new ArrayList<STKMaster>();
        STKMaster cMaster;

        boolean RETRY = true;
        int tries = 0;
        String TODAY;
        Cursor cursor;
        while (RETRY) {
            try {
                tries++;
                // a retry starts the search over
                list.clear();
                // A missing, closed, or current-thread-locked handle is reopened before each
                // attempt.
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                    open();

                // These public fields hold the paging result of the last search and are reset on
                // every attempt.
                TOTAL_PAGES=0;
                PAGE_NUM=PAGE;
                PAGE_POS=0;
                TOTAL_RECORDS=0;

                TODAY = GENESIS.dateFormat.format(new Date());

                boolean SHOW_PURCHASE_ITEMS = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");

                StringBuilder EXCLUDE_CODE = new StringBuilder();
                // exclude_parm and its entries must not be null. Empty codes are skipped, so an
                // all-empty array adds no NOT IN clause.
                for (String code:exclude_parm) {
                    if (!code.isEmpty()){
                        if (EXCLUDE_CODE.length()>0){
                            EXCLUDE_CODE.append(",");
                        }

                        EXCLUDE_CODE.append(Utils.QuotedStr(code));
                    }
                }
                StringBuilder SQL_Group = new StringBuilder();
                SQL_Group.append(" FROM STKMaster T0  ");


                // Empty FROMDATE or TODATE means the price has no start or end limit. The dates
                // are compared as text, so TODAY must be in a format that sorts in date order.
                SQL_Group.append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(PRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(TODAY)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(TODAY)).append(" OR TP.[TODATE]='') ");
                // LEFT JOINs keep items that have no price or no balance in NEWWH; those columns
                // come back null.
                SQL_Group.append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(NEWWH)).append("   ");

                StringBuilder SQL_WHERE = new StringBuilder();
                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");


                // When setting 948 is on and an old warehouse is given, only items that already
                // have a balance row in OLDWH are kept.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")&& !OLDWH.isEmpty()) {
                    SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE  AND S0.[WH] =").append(Utils.QuotedStr(OLDWH)).append(" ) ");
                }

                // Purchase-type items are shown only when setting 902 is Y.
                if (!SHOW_PURCHASE_ITEMS)//not in allowed
                    SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");

                List<String> SQL_ARGS = new ArrayList<String>();
                for (Map.Entry<String, String> entry : extraSearch_parm.entrySet()) {
                    // Only the map's keys reach the SQL text, as quoted identifiers. Values go in
                    // as ? arguments in map iteration order. These are the only placeholders, so
                    // QUERY_ARGS lines up with both the count query and the row query.
                    SQL_WHERE.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=?");
                    SQL_ARGS.add(entry.getValue());
                }
                final String[] QUERY_ARGS = SQL_ARGS.toArray(new String[0]);


                // Each excluded code removes an item whether it matches the stock code or the link
                // code.
                if (EXCLUDE_CODE.length() != 0)
                    SQL_WHERE.append(" AND T0.[STOCKCODE] NOT IN (" + EXCLUDE_CODE + ") AND T0.[LINKCODE] NOT IN (" + EXCLUDE_CODE + ") ");


                if (!txtBarcode.isEmpty()) {
                    // The search text matches the variant, stock code or link code exactly, or any
                    // part of the first description.
                    SQL_WHERE.append(" AND (").append(" T0.VARIANT=").append(Utils.QuotedStr(txtBarcode)).append(" OR T0.STOCKCODE='").append(Utils.escapeSql(txtBarcode)).append("'  OR T0.LINKCODE ='").append(Utils.escapeSql(txtBarcode)).append("' OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ");

                    // With ALLOW_ALT_COLLECT, barcode and alternate-code matches become substring
                    // matches; otherwise they must be exact.
                    if (ALLOW_ALT_COLLECT) {
                        SQL_WHERE.append(" OR T0.BARCODE LIKE '%" + Utils.escapeSql(txtBarcode) + "%' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE LIKE '%" + Utils.escapeSql(txtBarcode) + "%' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE LIKE '%" + Utils.escapeSql(txtBarcode) + "%' ) ");
                    } else {

                        SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(txtBarcode) + "' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(txtBarcode) + "' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(txtBarcode) + "' ) ");
                    }

                    // Closes the OR group so the search alternatives cannot bypass the company,
                    // branch and other AND filters.
                    SQL_WHERE.append(" ) ");
                }

                StringBuilder SQL_Query = new StringBuilder();

                SQL_Query.append(" SELECT T0.* ");//MAIN SELECTION.. ALL FROM THE TABLE
                SQL_Query.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
                SQL_Query.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
                SQL_Query.append(SQL_Group).append(SQL_WHERE);

                // A fixed sort order keeps LIMIT pages from overlapping or skipping rows between
                // calls.
                SQL_Query.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");

                if (NO_PAGES>0) {//will give Page data
                    // The count reuses the exact FROM, JOIN and WHERE text of the row query, so
                    // TOTAL_RECORDS matches what paging walks through.
                    final String COUNT_QUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + SQL_Group + SQL_WHERE;
                    cursor = database.rawQuery(COUNT_QUERY, QUERY_ARGS);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    }
                    cursor.close();

                    // NO_PAGES is used as the number of rows per page. For example, 45 rows at 20
                    // per page gives 3 pages.
                    TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) NO_PAGES);
                    // Zero-based row offset of the requested page. Page 3 at 20 per page starts at
                    // row 40. A PAGE of 0 or less gives a negative offset, which is reset to page
                    // 1.
                    PAGE_POS = (PAGE_NUM - 1) * NO_PAGES;

                    if (PAGE_POS < 0) {
                        PAGE_NUM = 1;
                        PAGE_POS = 0;
                    }
                }

                if (NO_PAGES>0)//if Paged
                    SQL_Query.append(" LIMIT ").append((PAGE_NUM - 1) * NO_PAGES).append(",").append(NO_PAGES);

                cursor = database.rawQuery(SQL_Query.toString(), QUERY_ARGS);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cMaster =cursorToSTKMaster(cursor, false);
                    list.add(cMaster);
                    cursor.moveToNext();
                }

                cursor.close();

                // Replaces the joined on-hand and sales-order figures with a computed balance for
                // NEWWH. A null balance keeps the joined values, and a failure on one item does
                // not stop the rest.
                if (CALC_BAL) {
                    for (STKMaster master : list) {
                        try {
                            STKBalance balance = CalcSTKBalance(master.CO, master.BRANCH, master.STOCKCODE, NEWWH);
                            if (balance != null) {
                                master.DEFAULT_ONHAND = balance.Onhand;
                                master.DEFAULT_ONSALES = balance.SalesOrder;
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }
                RETRY = false;

            } catch (Exception c) {
                // tries is counted before each attempt, so there are four attempts in all before
                // the error is logged and the loop ends.
                if (tries > 3) {
                    RETRY = false;
                    Log.e("SQL LITE ER", "[searchSTKMasters]::" + Objects.requireNonNull(c.getMessage()));
                } else {
                    Log.i("SQL LITE", "[searchSTKMasters]::TRY:" + tries);
                }
                c.fillInStackTrace();
            }
        }
        return list;
    }

    /**
     * Same search as searchSTKMasters, but with a single attempt, no extra column filters and no
     * balance recalculation. Purchase items are always excluded, and setting 906 adds a price
     * filter.
     */
    public List<STKMaster> browserSTKMasters(boolean ALLOW_ALT_COLLECT, String CO, String BRANCH, String PRICECODE, String OLDWH, String NEWWH, String txtBarcode,String[] exclude_parm,int PAGE,int NO_PAGES) {

        List<STKMaster> list = new ArrayList<STKMaster>();
        STKMaster cMaster;

        Cursor cursor;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // If the handle is still unusable after open(), nothing is queried: an empty list is
            // returned and the paging fields keep their earlier values.
            if (database != null && database.isOpen() && !database.isDbLockedByCurrentThread()) {
                TOTAL_PAGES=0;
                PAGE_NUM=PAGE;
                PAGE_POS=0;
                TOTAL_RECORDS=0;

                final String TODAY = GENESIS.dateFormat.format(new Date());


                final boolean SHOW_PURCHASE_ITEMS = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");


                StringBuilder EXCLUDE_CODE = new StringBuilder();
                for (String code:exclude_parm) {
                    if (!code.isEmpty()){
                        if (EXCLUDE_CODE.length()>0){
                            EXCLUDE_CODE.append(",");
                        }

                        EXCLUDE_CODE.append(Utils.QuotedStr(code));
                    }
                }
                StringBuilder SQL_Group = new StringBuilder();
                SQL_Group.append(" FROM STKMaster T0  ");

                SQL_Group.append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(PRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(TODAY)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(TODAY)).append(" OR TP.[TODATE]='') ");
                SQL_Group.append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(NEWWH)).append("   ");

                StringBuilder SQL_WHERE = new StringBuilder();
                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");


                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")&& !OLDWH.isEmpty()) {
                    SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE  AND S0.[WH] =").append(Utils.QuotedStr(OLDWH)).append(" ) ");
                }
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 906).equalsIgnoreCase("Y")) {
                    // With setting 906, item types other than S, M and X need a positive inclusive
                    // price. Items with no matching price have a null INCL and so drop out.
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ").append(" ");
                }

                if (EXCLUDE_CODE.length() != 0)
                    SQL_WHERE.append(" AND T0.[STOCKCODE] NOT IN (").append(EXCLUDE_CODE).append(") AND T0.[LINKCODE] NOT IN (").append(EXCLUDE_CODE).append(") ");


                SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");//ALWAYS EXCLUDE PURCHASE items here

                if (!txtBarcode.isEmpty()) {
                    SQL_WHERE.append(" AND (").append(" T0.VARIANT=").append(Utils.QuotedStr(txtBarcode)).append(" OR T0.STOCKCODE='").append(Utils.escapeSql(txtBarcode)).append("'  OR T0.LINKCODE ='").append(Utils.escapeSql(txtBarcode)).append("' OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ");

                    if (ALLOW_ALT_COLLECT) {
                        SQL_WHERE.append(" OR T0.BARCODE LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ) ");
                    } else {

                        SQL_WHERE.append(" OR T0.BARCODE='").append(Utils.escapeSql(txtBarcode)).append("' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='").append(Utils.escapeSql(txtBarcode)).append("' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='").append(Utils.escapeSql(txtBarcode)).append("' ) ");
                    }

                    SQL_WHERE.append(" ) ");
                }

                StringBuilder SQL_Query = new StringBuilder();

                SQL_Query.append(" SELECT T0.* ");//MAIN SELECTION.. ALL FROM THE TABLE
                SQL_Query.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
                SQL_Query.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
                SQL_Query.append(SQL_Group).append(SQL_WHERE);

                SQL_Query.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");

                if (NO_PAGES>0) {//will give Page data
                    final String COUNT_QUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + SQL_Group + SQL_WHERE;
                    // No ? placeholders are built here, so no arguments are bound.
                    cursor = database.rawQuery(COUNT_QUERY, null);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    }
                    cursor.close();

                    TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) NO_PAGES);
                    PAGE_POS = (PAGE_NUM - 1) * NO_PAGES;

                    if (PAGE_POS < 0) {
                        PAGE_NUM = 1;
                        PAGE_POS = 0;
                    }
                }

                if (NO_PAGES>0)//if Paged
                    SQL_Query.append(" LIMIT ").append((PAGE_NUM - 1) * NO_PAGES).append(",").append(NO_PAGES);

                cursor = database.rawQuery(SQL_Query.toString(), null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cMaster =cursorToSTKMaster(cursor, false);
                    list.add(cMaster);
                    cursor.moveToNext();
                }

                cursor.close();

            }
        } catch (Exception c) {
            Log.e("SQL LITE ER", "[browserSTKMasters]::" + Objects.requireNonNull(c.getMessage()));
            c.fillInStackTrace();
        }

        return list;
    }

    /**
     * Wraps a column name as a double-quoted SQL identifier and doubles any quote inside it, so
     * a"b becomes "a""b" and cannot close the quoting early.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
