package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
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
import za.co.melsania.genesissystems.model.POSVIPRewardDet;

/**
 * Data access for the POSVIPRewardDet table. Every public method opens the database first if
 * needed, catches its own exceptions and returns false, 0 or an empty list instead of throwing.
 */
public class stockDB {


    // Database fields
    private SQLiteDatabase database;

    /**
     * Paging state written by the browse methods and read by callers after the call. Each browse
     * call resets all four values before querying.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /**
     * A row counts as existing when it matches on all five key columns: CO, BRANCH, VIPRewardCode,
     * StockCode and LinkCode. Only RECID is fetched, since only the row count matters.
     */
    public boolean checkPOSVIPRewardDet(POSVIPRewardDet data)
    {

        boolean ret = false;
        if (data == null) {
            return  false;
        }

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = database.query("POSVIPRewardDet", new String[] { "RECID" },
                    "CO=? AND BRANCH=? AND VIPRewardCode=? AND StockCode=? AND LinkCode=? ",
                    new String[] { String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.VIPRewardCode), String.valueOf(data.StockCode), String.valueOf(data.LinkCode) }
                    , null, null, null);

            if (cursor.getCount() > 0)
            {
                ret = true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }
    /**
     * Upsert keyed on the same five columns as checkPOSVIPRewardDet. If no row matches, it
     * delegates to createPOSVIPRewardDet and returns that result.
     */
    public boolean updatePOSVIPRewardDet(POSVIPRewardDet data) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            if (data != null) {
                if (checkPOSVIPRewardDet(data) == false) {
                    return createPOSVIPRewardDet(data);
                } else {

                    ContentValues values = new ContentValues();
                    values.put("CO", data.CO);
                    values.put("VIPRewardCode", data.VIPRewardCode);
                    values.put("BRANCH", data.BRANCH);
                    values.put("Description1", data.Description1);
                    values.put("StockCode",  data.StockCode );
                    values.put("LinkCode", data.LinkCode );
                    values.put("FromQty", data.FromQty);
                    values.put("ToQty", data.ToQty);
                    values.put("Points", data.Points);

                    values.put("DTODate", data.DTODate);
                    values.put("DTOTime", data.DTOTime);
                    values.put("DTOUser", data.DTOUser);
                    values.put("DTOMacID", data.DTOMacID);
                    // DTO is stamped with the current time on every write, so it never comes from
                    // the caller's object.
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    long insertId = database.update("POSVIPRewardDet", values,
                            "CO=? AND BRANCH=? AND VIPRewardCode=? AND StockCode=? AND LinkCode=? ",
                            new String[] { String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.VIPRewardCode), String.valueOf(data.StockCode), String.valueOf(data.LinkCode) });

                    // update returns the number of rows changed, so true means at least one row
                    // matched the key.
                    if (insertId > 0) {
                        return true;
                    }
                }
            }
            return  false;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return  false;
        }

    }
    public boolean createPOSVIPRewardDet(POSVIPRewardDet data) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("VIPRewardCode", data.VIPRewardCode);
                values.put("BRANCH", data.BRANCH);
                values.put("Description1", data.Description1);
                values.put("StockCode",  data.StockCode );
                values.put("LinkCode", data.LinkCode );
                values.put("FromQty", data.FromQty);
                values.put("ToQty", data.ToQty);
                values.put("Points", data.Points);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // insert returns the new row id, or -1 when SQLite rejects the row, so only a
                // positive id counts as success.
                long insertId = database.insert("POSVIPRewardDet", null,
                        values);
                if (insertId > 0) {
                    return true;
                }
            }
            return  false;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return  false;
        }

    }

    /**
     * Bulk insert inside one transaction, so the rows are committed together. A single rejected
     * row makes insert return -1 without throwing, so it does not stop the rest of the batch. No
     * existence check is made, so existing keys are not updated here.
     */
    public void createPOSVIPRewardDet(List<POSVIPRewardDet> lines) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            database.beginTransaction();

            for(POSVIPRewardDet data : lines) {
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("VIPRewardCode", data.VIPRewardCode);
                values.put("BRANCH", data.BRANCH);
                values.put("Description1", data.Description1);
                values.put("StockCode",  data.StockCode );
                values.put("LinkCode", data.LinkCode );
                values.put("FromQty", data.FromQty);
                values.put("ToQty", data.ToQty);
                values.put("Points", data.Points);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("POSVIPRewardDet", null,
                        values);
            }

            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }



    /**
     * Reads columns by name, so it works for both the plain table query and the joined "SELECT
     * T0.*" queries. RECID is read back, but DTO is not.
     */
    private POSVIPRewardDet cursorToPOSVIPRewardDet(Cursor cursor) {
        POSVIPRewardDet data = new POSVIPRewardDet();
        data.RECID = Utils.getCursorINT(cursor,"RECID");
        data.VIPRewardCode = Utils.getCursorString(cursor,"VIPRewardCode");
        data.LinkCode = Utils.getCursorString(cursor,"LinkCode");
        data.CO = Utils.getCursorString(cursor,"CO");
        data.BRANCH = Utils.getCursorString(cursor,"BRANCH");
        data.StockCode = Utils.getCursorString(cursor,"StockCode");
        data.Description1  = Utils.getCursorString(cursor,"Description1");
        data.FromQty = Utils.getCursorDouble(cursor,"FromQty");
        data.ToQty = Utils.getCursorDouble(cursor,"ToQty");
        data.Points = Utils.getCursorINT(cursor,"Points");
        data.DTODate =  Utils.getCursorString(cursor,"DTODate");
        data.DTOTime =  Utils.getCursorString(cursor,"DTOTime");
        data.DTOUser = Utils.getCursorString(cursor,"DTOUser");
        data.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");

        return data;
    }

    public List<POSVIPRewardDet> getPOSVIPRewardDet() {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            Cursor cursor = database.query("POSVIPRewardDet", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return datas;
    }



    /**
     * Pages the details of one reward code. search must not be null; an empty string skips the
     * text filter. A pagesize of 0 or less returns every match and leaves the paging fields at 0.
     */
    public List<POSVIPRewardDet> browserPOSVIPRewardDets(String CO,String BRANCH,String VIPRewardCode, String search, int pagenum, int pagesize) {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();

        try {


            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            TOTAL_PAGES = 0;
            PAGE_NUM = pagenum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;


            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");


            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );

            where.append("   AND  T0.VIPRewardCode=" + Utils.QuotedStr(VIPRewardCode) );
            where.append("   ");

            // The search text is matched anywhere within StockCode or Description1.
            if (!search.isEmpty()) {
                String esc = Utils.escapeSql(search);
                where.append(" AND (");
                where.append(" T0.StockCode LIKE '%" + esc + "%'");
                where.append(" OR T0.Description1 LIKE '%" + esc + "%' ");
                where.append(" ) ");
            }

            StringBuilder select = new StringBuilder();
            select.append(" SELECT T0.* ");


            select.append(baseSql);
            select.append(where);

            // With this ordering, repeated calls for consecutive pages return stable slices.
            select.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.Description1 ASC ");

            if (pagesize > 0) {
                // The count reuses the same FROM and WHERE, so TOTAL_RECORDS matches the rows
                // being paged.
                StringBuilder sqlcount = new StringBuilder();
                sqlcount.append(" SELECT COUNT(T0.RECID) AS 'TOT' ");
                sqlcount.append(" ");
                sqlcount.append(baseSql);
                sqlcount.append(where);
                Cursor cursorcount = this.database.rawQuery(sqlcount.toString(), null);
                cursorcount.moveToFirst();
                if (!cursorcount.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorcount, "TOT");
                }
                cursorcount.close();

                // Example: 45 records with pagesize 20 gives 3 pages; 0 records gives 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pagesize);
                // Zero-based row offset. Example: page 3 with pagesize 20 gives offset 40.
                PAGE_POS = ((PAGE_NUM - 1) * pagesize);


                // A page number of 0 or less gives a negative offset, so it falls back to page 1
                // at offset 0.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if (pagesize > 0) {
                select.append(" LIMIT ");
                // This uses the corrected PAGE_NUM, so the LIMIT offset always equals PAGE_POS.
                // Example: page 3, size 20 gives "LIMIT 40,20".
                select.append((PAGE_NUM - 1) * pagesize);
                select.append(",");
                select.append(pagesize);
            }

            Cursor cursor = database.rawQuery( select.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return datas;
    }



    /**
     * Finds the reward lines for one stock item and link code whose quantity band contains qty. It
     * only returns lines whose header is active today.
     */
    public List<POSVIPRewardDet> getPOSVIPRewardDets(String CO,String BRANCH,String StockCode, String LinkCode, double qty) {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();

        try {


            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            String TODAY = GENESIS.dateFormat.format(new Date());

            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");
            // A header is active when today falls between FROMDATE and TODATE. Both bounds are
            // compared as text against today's formatted date, and an empty bound means that side
            // is open.
            baseSql.append(" JOIN POSVIPRewardHdr TH ON T0.[CO]=TH.[CO] AND T0.[BRANCH]=TH.[BRANCH] AND T0.[VIPRewardCode]=TH.[VIPRewardCode] " +
                    " AND (TH.[FROMDATE] <=" +  Utils.QuotedStr(TODAY) + " OR TH.[FROMDATE]='') " +
                    " AND (TH.[TODATE] >= " +  Utils.QuotedStr(TODAY) + " OR TH.[TODATE]='')  ");

            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );


            where.append("   AND T0.StockCode=" + Utils.QuotedStr(StockCode) );
            where.append(" AND T0.LinkCode=" + Utils.QuotedStr(LinkCode) );
            where.append(" AND (T0.[FromQty] <=" + Utils.QuotedStr(Double.valueOf(qty)) + " ) AND (T0.[ToQty] >= " + Utils.QuotedStr(Double.valueOf(qty)) + " ) ");

            StringBuilder select = new StringBuilder();
            select.append(" SELECT T0.* ");


            select.append(baseSql);
            select.append(where);

            // Within the same description, headers with a later FROMDATE come first.
            select.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.Description1 ASC,TH.FROMDATE DESC ,TH.TODATE DESC ");

            Cursor cursor = database.rawQuery( select.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return datas;
    }




    /**
     * Like browserPOSVIPRewardDets, but across all reward codes with an active header today. It
     * also accepts extra column equality filters. search must not be null.
     */
    public List<POSVIPRewardDet> browserAllPOSVIPRewardDets(String CO,String BRANCH,HashMap<String, String> stockfs_filters, String search, int pagenum, int pagesize) {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();

        try {


            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            TOTAL_PAGES = 0;
            PAGE_NUM = pagenum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            String TODAY = GENESIS.dateFormat.format(new Date());

            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");
            baseSql.append(" JOIN POSVIPRewardHdr TH ON T0.[CO]=TH.[CO] AND T0.[BRANCH]=TH.[BRANCH] AND T0.[VIPRewardCode]=TH.[VIPRewardCode] " +
                    " AND (TH.[FROMDATE] <=" +  Utils.QuotedStr(TODAY) + " OR TH.[FROMDATE]='') " +
                    " AND (TH.[TODATE] >= " +  Utils.QuotedStr(TODAY) + " OR TH.[TODATE]='')  ");


            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );

            where.append("  ");

            // Each map key is quoted as a column name, and each value is bound as a "?" argument.
            // A null value is bound as an empty string.
            List<String> whereArgs = new ArrayList<String>();
            for (Map.Entry<String,String> field : stockfs_filters.entrySet())
            {
                where.append(" AND T0." + quoteIdentifier(field.getKey()) + "=?");
                whereArgs.add(field.getValue() == null ? "" : field.getValue());

            }
            // With no filters, args is null, so rawQuery receives no bind arguments. The search
            // text below is inlined rather than bound, which keeps the placeholder count equal to
            // whereArgs.
            String[] args = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);
            if (!search.isEmpty()) {
                String esc = Utils.escapeSql(search);
                where.append(" AND (" );
                where.append(" T0.StockCode LIKE '%" + esc + "%'");
                where.append(" OR T0.Description1 LIKE '%" + esc + "%' ");
                where.append(" ) ");
            }

            StringBuilder select = new StringBuilder();
            select.append(" SELECT T0.* ");
            select.append(baseSql);
            select.append(where);
            select.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.Description1 ASC,TH.FROMDATE DESC ,TH.TODATE DESC ");

            if (pagesize > 0) {
                StringBuilder sqlcount = new StringBuilder();
                sqlcount.append(" SELECT COUNT(T0.RECID) AS 'TOT' ");
                sqlcount.append(" ");
                sqlcount.append(baseSql);
                sqlcount.append(where);
                // The count is bound with the same args as the page query, so both see the same
                // filtered rows.
                Cursor cursorcount = this.database.rawQuery(sqlcount.toString(), args);
                cursorcount.moveToFirst();
                if (!cursorcount.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorcount, "TOT");
                }
                cursorcount.close();

                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pagesize);
                PAGE_POS = ((PAGE_NUM - 1) * pagesize);


                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if (pagesize > 0) {
                select.append(" LIMIT ");
                select.append((PAGE_NUM - 1) * pagesize);
                select.append(",");
                select.append(pagesize);
            }

            Cursor cursor = database.rawQuery( select.toString(), args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return datas;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it. Example: a"b becomes
     * "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Counts the details for a company and branch, limited to those whose header is active today.
     * It uses the same date window as the browse queries.
     */
    public int Total_POSVIPRewardDets(String CO,String BRANCH)
    {
        int ret = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            String TODAY = GENESIS.dateFormat.format(new Date());
            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");
            baseSql.append(" JOIN POSVIPRewardHdr TH ON T0.[CO]=TH.[CO] AND T0.[BRANCH]=TH.[BRANCH] AND T0.[VIPRewardCode]=TH.[VIPRewardCode] " +
                    " AND (TH.[FROMDATE] <=" +  Utils.QuotedStr(TODAY) + " OR TH.[FROMDATE]='') " +
                    " AND (TH.[TODATE] >= " +  Utils.QuotedStr(TODAY) + " OR TH.[TODATE]='')  ");

            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );

            StringBuilder select = new StringBuilder();
            select.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");


            select.append(baseSql);
            select.append(where);

            Cursor cursor = database.rawQuery( select.toString(), null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                ret = Utils.getCursorINT(cursor, "TOT");
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_POSVIPRewardHdrs]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return  ret;
    }


}
