package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKLEVEL_SUM;

/**
 * Handles stock data in a local SQLite database: stock balances, stock levels and kit masters.
 */
public class stockDB {

    // Database fields
    private SQLiteDatabase database;

    /**
     * Maps the current cursor row onto a new STKBalance. The cursor is not moved. If a read
     * throws, the fields set so far are kept and the partly filled object is still returned.
     */
    private STKBalance cursorToSTKBalance(Cursor cursor) {
        STKBalance _obj = new STKBalance();
        try {
            _obj.RECID          = Utils.getCursorINT(cursor, "RECID");
            _obj.CO             = Utils.getCursorString(cursor, "CO");
            _obj.BRANCH         = Utils.getCursorString(cursor, "BRANCH");
            _obj.WH             = Utils.getCursorString(cursor, "WH");
            _obj.STOCKCODE      = Utils.getCursorString(cursor, "STOCKCODE");
            _obj.LINKCODE       = Utils.getCursorString(cursor, "LINKCODE");
            _obj.LastSupplier   = Utils.getCursorString(cursor, "LastSupplier");
            _obj.LastInvoiceNo  = Utils.getCursorString(cursor, "LastInvoiceNo");
            _obj.LastGRVNo      = Utils.getCursorString(cursor, "LastGRVNo");
            _obj.AP             = Utils.getCursorINT(cursor, "AP");
            _obj.Onhand         = Utils.getCursorDouble(cursor, "Onhand");
            _obj.SalesOrder     = Utils.getCursorDouble(cursor, "SalesOrder");
            _obj.PurOrder       = Utils.getCursorDouble(cursor, "PurOrder");
            _obj.Laybye         = Utils.getCursorDouble(cursor, "Laybye");
            _obj.Dispatch       = Utils.getCursorDouble(cursor, "Dispatch");
            _obj.Consignment    = Utils.getCursorDouble(cursor, "Consignment");
            _obj.Unpacked       = Utils.getCursorDouble(cursor, "Unpacked");
            _obj.Intransit      = Utils.getCursorDouble(cursor, "Intransit");
            _obj.Cases          = Utils.getCursorINT(cursor, "Cases");
            _obj.Damaged        = Utils.getCursorDouble(cursor, "Intransit");
            _obj.SplitQty       = Utils.getCursorINT(cursor, "SplitQty");
            _obj.Weight         = Utils.getCursorDouble(cursor, "Weight");
            _obj.LastQuantity   = Utils.getCursorDouble(cursor, "LastQuantity");
            _obj.LastCostExcl   = Utils.getCursorDouble(cursor, "LastCostExcl");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return _obj;
    }

    public STKBalance getSTKBalance(String sCO, String sBranch, String sStockCode, String sWarehouse){
        STKBalance _object = null;
        try{
            // An empty warehouse returns null without querying. Several rows can match, and only
            // the first by RECID ascending is returned.
            if (!sWarehouse.isEmpty()) {
                // The connection is reopened when it is missing, closed, or locked by this same
                // thread. The same check comes before every access in this class.
                if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                Cursor cursor = database.query("STKBalance", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND WH=? ", new String[]{String.valueOf(sCO), String.valueOf(sBranch), String.valueOf(sStockCode), String.valueOf(sWarehouse)}, null, null, " RECID ASC");
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    _object = cursorToSTKBalance(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTKBalances]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _object;
    }

    /**
     * Returns every warehouse balance for one stock code, ordered by RECID. On an error, the rows
     * read so far are returned.
     */
    public List<STKBalance> getSTKBalances(String sCO, String sBranch, String sStockCode){
        List<STKBalance> _list = new ArrayList<>();
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKBalance", null, "CO=? AND BRANCH=? AND STOCKCODE=?  ", new String[]{String.valueOf(sCO), String.valueOf(sBranch), String.valueOf(sStockCode)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKBalance _obj = cursorToSTKBalance(cursor);
                // Balance rows with an empty WH are left out of the list.
                if (!_obj.WH.isEmpty()) {
                    _list.add(_obj);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTKBalances]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _list;
    }

    public STKLEVEL_SUM getSTKLevel(String pCO, String pBranch, String pStockCode, String pWarehouse){
        STKLEVEL_SUM summary = null;
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Parameters are written into the SQL text through Utils.QuotedStr, not bound as
            // arguments, because rawQuery is given null args.
            StringBuilder sb = new StringBuilder(" WHERE ");
            sb.append(" T0.CO=").append(Utils.QuotedStr(pCO));
            sb.append(" AND ");
            sb.append(" T0.BRANCH=").append(Utils.QuotedStr(pBranch));
            sb.append(" AND ");
            // Only STOCKTYPE values C, N, E and K are included. Rows of any other type give no
            // summary, and null is returned.
            sb.append(" T1.STOCKTYPE IN ('C','N','E','K')");
            sb.append(" AND ");
            sb.append(" T0.STOCKCODE=").append(Utils.QuotedStr(pStockCode));
            // An empty pWarehouse leaves out the WH filter, so all warehouses of the branch are
            // included.
            if (!pWarehouse.isEmpty()) {
                sb.append(" AND ");
                sb.append(" T0.WH=").append(Utils.QuotedStr(pWarehouse));
            }

            // Quantities are summed per CO, BRANCH, STOCKCODE, LINKCODE and WH. MinQty and MaxQty
            // come from STKMaster, so MIN and MAX just pick that single value for the group. With
            // an empty pWarehouse, groups from every warehouse come back and only the first is
            // used.
            String sSQL =" SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.WH ," +
                    "MAX(T1.[DESCRIPTION1]) AS [DESCRIPTION1]," +
                    "MIN(T1.[MinQty]) AS [MinQty]," +
                    "MAX(T1.[MaxQty]) AS [MaxQty]," +
                    "SUM(T0.[Onhand]) AS [Onhand]," +
                    "SUM(T0.[SalesOrder]) AS [SalesOrder]," +
                    "SUM(T0.[PurOrder]) AS [PurOrder]" +
                    " FROM STKBalance T0 " +
                    "  JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] " +
                    sb + " " +
                    "GROUP BY T0.CO ,T0.BRANCH,T0.STOCKCODE,T0.LINKCODE,T0.WH " +
                    "ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.WH ASC ";
            // If open() did not set a database, null is returned, as it is when no row matches.
            if (database == null) {
                return null;
            }
            Cursor cursor = database.rawQuery(sSQL, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    STKLEVEL_SUM row = new STKLEVEL_SUM();
                    row.CO = Utils.getCursorString(cursor, "CO");
                    row.BRANCH = Utils.getCursorString(cursor, "BRANCH");
                    row.WH = Utils.getCursorString(cursor, "WH");
                    row.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
                    row.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
                    row.MAXQTY = Utils.getCursorDouble(cursor, "MaxQty");
                    row.MINQTY = Utils.getCursorDouble(cursor, "MinQty");
                    row.ONHAND = Utils.getCursorDouble(cursor, "Onhand");
                    row.SALESORDER = Utils.getCursorDouble(cursor, "SalesOrder");
                    row.PURORDER = Utils.getCursorDouble(cursor, "PurOrder");
                    summary = row;
                    // Only the first group is kept. GROUP BY includes LINKCODE, so one stock code
                    // in one warehouse can give several groups. The ORDER BY makes this the group
                    // with the lowest LINKCODE. If mapping a row throws, the loop moves on and
                    // tries the next group.
                    break;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTKBalances]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return summary;
    }

    /**
     * Lists stock that is at or near its minimum, per warehouse. An empty pWarehouse covers the
     * whole branch.
     */
    public List<STKLEVEL_SUM> getSTK_Refills(String pCO, String pBranch, String pWarehouse){
        List<STKLEVEL_SUM> _list = new ArrayList<>();
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            StringBuilder sb = new StringBuilder(" WHERE ");
            sb.append(" T0.CO=").append(Utils.QuotedStr(pCO));
            sb.append(" AND ");
            sb.append(" T0.BRANCH=").append(Utils.QuotedStr(pBranch));
            if (!pWarehouse.isEmpty()) {
                sb.append(" AND ");
                sb.append(" T0.WH=").append(Utils.QuotedStr(pWarehouse));
            }
            String sSQL =" SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.WH ," +
                    "MAX(T1.[DESCRIPTION1]) AS [DESCRIPTION1]," +
                    "MIN(T1.[MinQty]) AS [MinQty]," +
                    "MAX(T1.[MaxQty]) AS [MaxQty]," +
                    "SUM(T0.[Onhand]) AS [Onhand]," +
                    "SUM(T0.[SalesOrder]) AS [SalesOrder]," +
                    "SUM(T0.[PurOrder]) AS [PurOrder]" +
                    " FROM STKBalance T0 " +
                    "  JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] " +
                    sb.append(" AND T1.STOCKTYPE IN ('C','E','N','K') AND T1.MinQty>0  AND T0.[Onhand] >= 0 AND (T0.[Onhand]-T1.MinQty) < 1 ")+ " " +
                    "GROUP BY T0.CO ,T0.BRANCH,T0.STOCKCODE,T0.LINKCODE,T0.WH " +
                    "ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.WH ASC ";
            if (database != null) {
                Cursor cursor = database.rawQuery(sSQL,null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        STKLEVEL_SUM summary = new STKLEVEL_SUM();
                        summary.CO = Utils.getCursorString(cursor, "CO");
                        summary.BRANCH = Utils.getCursorString(cursor, "BRANCH");
                        summary.WH = Utils.getCursorString(cursor, "WH");
                        summary.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
                        summary.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
                        summary.MAXQTY = Utils.getCursorDouble(cursor, "MaxQty");
                        summary.MINQTY = Utils.getCursorDouble(cursor, "MinQty");
                        summary.ONHAND = Utils.getCursorDouble(cursor, "Onhand");
                        summary.SALESORDER = Utils.getCursorDouble(cursor, "SalesOrder");
                        summary.PURORDER = Utils.getCursorDouble(cursor, "PurOrder");
                        _list.add(summary);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTK_Refills]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _list;
    }

    /**
     * Lists stock with negative on-hand rows, per warehouse. An empty pWarehouse covers the whole
     * branch.
     */
    public List<STKLEVEL_SUM> getSTK_Negative(String pCO, String pBranch, String pWarehouse){
        List<STKLEVEL_SUM> _list = new ArrayList<>();
        try{

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            StringBuilder sb = new StringBuilder(" WHERE ");
            sb.append(" T0.CO=").append(Utils.QuotedStr(pCO));
            sb.append(" AND ");
            sb.append(" T0.BRANCH=").append(Utils.QuotedStr(pBranch));
            if (!pWarehouse.isEmpty()) {
                sb.append(" AND ");
                sb.append(" T0.WH=").append(Utils.QuotedStr(pWarehouse));
            }

            String sSQL =" SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.WH ," +
                    "MAX(T1.[DESCRIPTION1]) AS [DESCRIPTION1]," +
                    "MIN(T1.[MinQty]) AS [MinQty]," +
                    "MAX(T1.[MaxQty]) AS [MaxQty]," +
                    "SUM(T0.[Onhand]) AS [Onhand]," +
                    "SUM(T0.[SalesOrder]) AS [SalesOrder]," +
                    "SUM(T0.[PurOrder]) AS [PurOrder]" +
                    " FROM STKBalance T0 " +
                    "  JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] " +
                    sb.append(" AND T1.STOCKTYPE IN ('C','E','N','K') AND T0.[Onhand] < 0 ")+ " " +
                    "GROUP BY T0.CO ,T0.BRANCH,T0.STOCKCODE,T0.LINKCODE,T0.WH " +
                    "ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.WH ASC ";
            if (database != null) {
                Cursor cursor = database.rawQuery(sSQL,null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        STKLEVEL_SUM summary = new STKLEVEL_SUM();
                        summary.CO = Utils.getCursorString(cursor, "CO");
                        summary.BRANCH = Utils.getCursorString(cursor, "BRANCH");
                        summary.WH = Utils.getCursorString(cursor, "WH");
                        summary.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
                        summary.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
                        summary.MAXQTY = Utils.getCursorDouble(cursor, "MaxQty");
                        summary.MINQTY = Utils.getCursorDouble(cursor, "MinQty");
                        summary.ONHAND = Utils.getCursorDouble(cursor, "Onhand");
                        summary.SALESORDER = Utils.getCursorDouble(cursor, "SalesOrder");
                        summary.PURORDER = Utils.getCursorDouble(cursor, "PurOrder");
                        _list.add(summary);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTK_Negative]::"+Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _list;
    }

    //-----------STKKitMaster---------------
    public void deleteSTKKitMaster() {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null where clause deletes every STKKitMaster row.
            database.delete("STKKitMaster",null,null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKKitMaster(int ID) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Deletes by RECID only. The id is written into the clause as a quoted literal.
            database.delete("STKKitMaster","RECID='"+ID+"'",null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns false for a null bObj or when a query error occurs, so an error reads as no match.
     */
    public  boolean checkSTKKitMaster(STKKitMaster bObj) {
        boolean _res = false;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (bObj != null) {
                // A match on all five key columns counts as existing, and RECID is not looked at.
                // String.valueOf turns a null field into the text "null". That text is then
                // compared, not SQL NULL.
                Cursor cursor = database.query("STKKitMaster", new String[]{"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND KITSTOCKCODE=? AND KITLINKCODE=? ", new String[]{String.valueOf(bObj.CO), String.valueOf(bObj.BRANCH), String.valueOf(bObj.STOCKCODE), String.valueOf(bObj.KITSTOCKCODE), String.valueOf(bObj.KITLINKCODE)}, null, null, null);
                if (cursor.getCount() > 0) {
                    _res = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e("GENESIS-SYSTEMS", "[checkSTKKitMaster]"+e.getMessage());
        }
        return _res;
    }

    /**
     * Returns false for a null bObj, a failed insert or an exception.
     */
    public  boolean createSTKKitMaster(STKKitMaster bObj) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (bObj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", bObj.CO);
                values.put("BRANCH", bObj.BRANCH);
                values.put("STOCKCODE", bObj.STOCKCODE);
                values.put("KITSTOCKCODE", bObj.KITSTOCKCODE);
                values.put("KITLINKCODE", bObj.KITLINKCODE);
                values.put("KITUNITS", bObj.KITUNITS);
                values.put("KITLINKQTY", bObj.KITLINKQTY);
                values.put("KITQTY", bObj.KITQTY);
                values.put("KITPRICEEXCL", bObj.KITPRICEEXCL);
                values.put("KITPRICEINCL", bObj.KITPRICEINCL);
                values.put("KITFIXEDCOST", bObj.KITFIXEDCOST);
                values.put("KITPRINTPRICE", bObj.KITPRINTPRICE);
                values.put("KITWASTE", bObj.KITWASTE);
                // DTO is stamped with the time of writing, not taken from bObj.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long v = database.insert("STKKitMaster", null, values);
                // insert returns the new row id, or -1 on failure. Only a positive id counts as
                // success.
                if (v > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e("GENESIS-SYSTEMS", "[createSTKKitMaster]"+e.getMessage());
        }
        return false;
    }

    public  void createSTKKitMasters(List<STKKitMaster> bObjs) {
        if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        // All inserts share one transaction, so the batch commits at once rather than once per
        // row.
        database.beginTransaction();
        // Each row has its own try, so an exception on one row does not stop the loop. The
        // transaction is then still marked successful and committed with the rows that did go in.
        for (STKKitMaster bObj : bObjs) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", bObj.CO);
                values.put("BRANCH", bObj.BRANCH);
                values.put("STOCKCODE", bObj.STOCKCODE);
                values.put("KITSTOCKCODE", bObj.KITSTOCKCODE);
                values.put("KITLINKCODE", bObj.KITLINKCODE);
                values.put("KITUNITS", bObj.KITUNITS);
                values.put("KITLINKQTY", bObj.KITLINKQTY);
                values.put("KITQTY", bObj.KITQTY);
                values.put("KITPRICEEXCL", bObj.KITPRICEEXCL);
                values.put("KITPRICEINCL", bObj.KITPRICEINCL);
                values.put("KITFIXEDCOST", bObj.KITFIXEDCOST);
                values.put("KITPRINTPRICE", bObj.KITPRINTPRICE);
                values.put("KITWASTE", bObj.KITWASTE);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // A failed insert returns -1 instead of throwing, so such a row is skipped without
                // any notice. Other rows in the batch still go in.
                database.insert("STKKitMaster", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public  void updateSTKKitMaster(STKKitMaster bObj) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (bObj != null) {
                // This is an upsert on the key CO, BRANCH, STOCKCODE, KITSTOCKCODE and
                // KITLINKCODE. An existing match is overwritten in place, including its DTO stamp.
                // Otherwise a new row is inserted.
                if (checkSTKKitMaster(bObj)) {
                    ContentValues values = new ContentValues();
                    values.put("CO", bObj.CO);
                    values.put("BRANCH", bObj.BRANCH);
                    values.put("STOCKCODE", bObj.STOCKCODE);
                    values.put("KITSTOCKCODE", bObj.KITSTOCKCODE);
                    values.put("KITLINKCODE", bObj.KITLINKCODE);
                    values.put("KITUNITS", bObj.KITUNITS);
                    values.put("KITLINKQTY", bObj.KITLINKQTY);
                    values.put("KITQTY", bObj.KITQTY);
                    values.put("KITPRICEEXCL", bObj.KITPRICEEXCL);
                    values.put("KITPRICEINCL", bObj.KITPRICEINCL);
                    values.put("KITFIXEDCOST", bObj.KITFIXEDCOST);
                    values.put("KITPRINTPRICE", bObj.KITPRINTPRICE);
                    values.put("KITWASTE", bObj.KITWASTE);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    database.update("STKKitMaster", values, "CO=? AND BRANCH=? AND STOCKCODE=? AND KITSTOCKCODE=? AND KITLINKCODE=? ", new String[]{String.valueOf(bObj.CO), String.valueOf(bObj.BRANCH), String.valueOf(bObj.STOCKCODE), String.valueOf(bObj.KITSTOCKCODE), String.valueOf(bObj.KITLINKCODE)});
                } else {
                    createSTKKitMaster(bObj);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e("GENESIS-SYSTEMS", "[updateSTKKitMaster]"+e.getMessage());
        }
    }

}
