package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;

public class stockDB {


    // Database fields
    private SQLiteDatabase database;

    /**
     * Counts combo header rows for one company and branch, narrowed by equality on each filter
     * entry.
     */
    public int Total_PROMO_COMBO_HDRs(int iRows, String sCompany, String sBranch, HashMap<String, String> filter){
        int iRet=0;
        try {

            // The connection is reopened when it is missing, closed, or locked by the current
            // thread.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            StringBuilder filterString=new StringBuilder();
            List<String> filterArgs = new ArrayList<String>();
            filterString.append(" WHERE  T0.CO=?");
            filterArgs.add(sCompany);
            filterString.append(" AND T0.BRANCH=?");
            filterArgs.add(sBranch);
            filterString.append("  ");

            Iterator<Map.Entry<String, String>> itr = filter.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr.next();
                // Filter keys become column names, so they are quoted as identifiers; the values
                // are always bound as arguments. An empty filter map counts by company and branch
                // only.
                filterString.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=?");
                filterArgs.add(entry.getValue());
            }

            String sqlString = " SELECT COUNT(T0.RECID) AS 'TOT' "
                    + "  FROM SysComboHdr T0 "
            +filterString;

            if (iRows>0) sqlString=sqlString+" LIMIT "+iRows;

            Cursor oCursor = database.rawQuery(sqlString, filterArgs.toArray(new String[0]));
            oCursor.moveToFirst();

            // Only the first row is read; with no row, or on any exception, the method returns 0.
            while (!oCursor.isAfterLast()) {
                iRet = Utils.getCursorINT(oCursor, "TOT");
                break;
            }
            oCursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[STKCPRHDR]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return iRet;
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, e.g. a"b becomes "a""b", so
     * the name is always read as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }


    /**
     * Returns true only when at least one row was removed; no match or an exception both give
     * false.
     */
    public boolean deletePROMO_COMBO_PRICE(int recid){
        boolean bRet=false;
        int iRet=0;
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            iRet = database.delete("SysComboPrices", "RECID=" + Utils.QuotedStr(recid), null);
        }catch(Exception e){
            e.fillInStackTrace();
        }
        if (iRet>0) bRet=true; else bRet=false;
        return bRet;
    }

    /**
     * Removes every price line of one combo for the given company and branch.
     */
    public boolean deletePROMO_COMBO_PRICE(String sCo, String sBranch, String sComboNo){
        boolean bRet=false;
        int iRet=0;
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            iRet = database.delete("SysComboPrices", "CO=? AND BRANCH=? AND COMBONO=?", new String[]{sCo, sBranch, sComboNo});
        }catch(Exception e){
            e.fillInStackTrace();
        }
        if (iRet>0) bRet=true; else bRet=false;
        return bRet;
    }

    /**
     * A null where clause deletes every row in the table, across all companies and branches.
     * Errors are swallowed.
     */
    public void clearPROMO_COMBO_PRICE() {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            database.delete("SysComboPrices", null, null);
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * A price line is identified by the six columns VARIANTCODE, STOCKCODE, LINKCODE, CO, BRANCH
     * and COMBONO. Null data, no match or an error all return false.
     */
    public boolean checkPROMO_COMBO_PRICE(PROMO_COMBO_PRICE data) {
        boolean bRet = false;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data != null) {
                // String.valueOf turns a null field into the text "null", which is then matched
                // literally rather than as SQL NULL.
                Cursor oCursor = database.query("SysComboPrices", new String[]{"RECID"}, "(VARIANTCODE=?) AND (STOCKCODE=? AND LINKCODE=?) AND CO=? AND BRANCH=? AND COMBONO=? ", new String[]{String.valueOf(data.VARIANTCODE), String.valueOf(data.STOCKCODE), String.valueOf(data.LINKCODE), String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.COMBONO)}, null, null, null);
                if (oCursor.getCount()>0) bRet=true; else bRet=false;
                oCursor.close();
            }
        }catch(Exception e){
            bRet=false;
            e.fillInStackTrace();
        }
        return bRet;
    }

    /**
     * Looks up by RECID alone, ignoring the six key columns used by checkPROMO_COMBO_PRICE.
     */
    public boolean checkPROMO_COMBO_PRICE_ID(PROMO_COMBO_PRICE data) {
        boolean bRet = false;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data != null) {
                Cursor oCursor = database.query("SysComboPrices", new String[]{"RECID"}, "("+"RECID="+"'"+data.RECID +"') ", null, null, null, null);
                if (oCursor.getCount()>0) bRet=true; else bRet=false;
                oCursor.close();
            }
        }catch(Exception e){
            bRet=false;
            e.fillInStackTrace();
        }
        return bRet;
    }


    /**
     * Returns true only for a successful insert: insert gives -1 on failure, and null data returns
     * false.
     */
    public boolean createPROMO_COMBO_PRICE(PROMO_COMBO_PRICE data){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data!=null){
                ContentValues cv=new ContentValues();

                cv.put("VARIANTNAME", data.VARIANTNAME);
                cv.put("VARIANTCODE", data.VARIANTCODE);
                cv.put("COMBONO", data.COMBONO);
                cv.put("STATUS", data.STATUS);
                cv.put("CO", data.CO);
                cv.put("BRANCH", data.BRANCH);
                cv.put("STOCKCODE", data.STOCKCODE);
                cv.put("LINKCODE", data.LINKCODE);
                cv.put("DESCRIPTION", data.DESCRIPTION);

                cv.put("QUANTITY", data.QUANTITY);
                cv.put("GRIDQTY", data.GRIDQTY);

                cv.put("SELLEXCL", data.SELLEXCL);
                cv.put("SELLINCL", data.SELLINCL);

                cv.put("COSTEXCL", data.COSTEXCL);
                cv.put("COSTINCL", data.COSTINCL);

                cv.put("TOTCOSTEXCL", data.TOTCOSTEXCL);
                cv.put("TOTCOSTINCL", data.TOTCOSTINCL);

                cv.put("TOTALEXCL", data.TOTALEXCL);
                cv.put("TOTALINCL", data.TOTALINCL);

                cv.put("DEFSELLEXCL", data.DEFSELLEXCL);
                cv.put("DEFSELLINCL", data.DEFSELLINCL);

                cv.put("PERCOFTOTAL", data.PERCOFTOTAL);

                cv.put("CostOverride", data.CostOverride);
                cv.put("OverCostExcl", data.OverCostExcl);
                cv.put("OverCostIncl", data.OverCostIncl);

                cv.put("DTODate", data.DTODATE);
                cv.put("DTOTime", data.DTOTIME);
                cv.put("DTOUser", data.DTOUSER);
                cv.put("DTOMacID", data.DTOMACID);
                // DTO is always stamped with the current time here, not taken from the record.
                cv.put("DTO", GENESIS.DTO.format(new Date()));

                return (database.insert("SysComboPrices", null, cv) > 0);
            }
        }catch(Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * All inserts run inside one transaction, so SQLite commits once for the whole list instead of
     * once per row.
     */
    public void createPROMO_COMBO_PRICE(List<PROMO_COMBO_PRICE> objects){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
                database.beginTransaction();
                for (PROMO_COMBO_PRICE cc : objects) {
                    // A failure on one row is swallowed so the remaining rows are still inserted
                    // and committed.
                    try {
                        ContentValues cv = new ContentValues();

                        cv.put("VARIANTCODE", cc.VARIANTCODE);
                        cv.put("VARIANTNAME", cc.VARIANTNAME);
                        cv.put("COMBONO", cc.COMBONO);
                        cv.put("STATUS", cc.STATUS);
                        cv.put("CO", cc.CO);
                        cv.put("BRANCH", cc.BRANCH);
                        cv.put("STOCKCODE", cc.STOCKCODE);
                        cv.put("LINKCODE", cc.LINKCODE);
                        cv.put("DESCRIPTION", cc.DESCRIPTION);

                        cv.put("QUANTITY", cc.QUANTITY);
                        cv.put("GRIDQTY", cc.GRIDQTY);

                        cv.put("SELLEXCL", cc.SELLEXCL);
                        cv.put("SELLINCL", cc.SELLINCL);

                        cv.put("COSTEXCL", cc.COSTEXCL);
                        cv.put("COSTINCL", cc.COSTINCL);

                        cv.put("TOTCOSTEXCL", cc.TOTCOSTEXCL);
                        cv.put("TOTCOSTINCL", cc.TOTCOSTINCL);

                        cv.put("TOTALEXCL", cc.TOTALEXCL);
                        cv.put("TOTALINCL", cc.TOTALINCL);

                        cv.put("DEFSELLEXCL", cc.DEFSELLEXCL);
                        cv.put("DEFSELLINCL", cc.DEFSELLINCL);

                        cv.put("PERCOFTOTAL", cc.PERCOFTOTAL);

                        cv.put("CostOverride", cc.CostOverride);
                        cv.put("OverCostExcl", cc.OverCostExcl);
                        cv.put("OverCostIncl", cc.OverCostIncl);

                        cv.put("DTODate", cc.DTODATE);
                        cv.put("DTOTime", cc.DTOTIME);
                        cv.put("DTOUser", cc.DTOUSER);
                        cv.put("DTOMacID", cc.DTOMACID);
                        cv.put("DTO", GENESIS.DTO.format(new Date()));
                        database.insert("SysComboPrices", null, cv);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }
                }
                // The transaction is marked successful even when some rows failed, so the rows
                // that did insert are kept.
                database.setTransactionSuccessful();
                database.endTransaction();
        }catch(Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Works as an upsert: when no row matches the six-column key, the record is inserted instead.
     */
    public boolean updatePROMO_COMBO_PRICE(PROMO_COMBO_PRICE data){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data!=null){
                if (!checkPROMO_COMBO_PRICE(data)) return createPROMO_COMBO_PRICE(data);
                ContentValues cv=new ContentValues();

                cv.put("VARIANTCODE", data.VARIANTCODE);
                cv.put("VARIANTNAME", data.VARIANTNAME);
                cv.put("COMBONO", data.COMBONO);
                cv.put("STATUS", data.STATUS);
                cv.put("CO", data.CO);
                cv.put("BRANCH", data.BRANCH);
                cv.put("STOCKCODE", data.STOCKCODE);
                cv.put("LINKCODE", data.LINKCODE);
                cv.put("DESCRIPTION", data.DESCRIPTION);

                cv.put("QUANTITY", data.QUANTITY);
                cv.put("GRIDQTY", data.GRIDQTY);

                cv.put("SELLEXCL", data.SELLEXCL);
                cv.put("SELLINCL", data.SELLINCL);

                cv.put("COSTEXCL", data.COSTEXCL);
                cv.put("COSTINCL", data.COSTINCL);

                cv.put("TOTCOSTEXCL", data.TOTCOSTEXCL);
                cv.put("TOTCOSTINCL", data.TOTCOSTINCL);

                cv.put("TOTALEXCL", data.TOTALEXCL);
                cv.put("TOTALINCL", data.TOTALINCL);

                cv.put("DEFSELLEXCL", data.DEFSELLEXCL);
                cv.put("DEFSELLINCL", data.DEFSELLINCL);

                cv.put("PERCOFTOTAL", data.PERCOFTOTAL);

                cv.put("CostOverride", data.CostOverride);
                cv.put("OverCostExcl", data.OverCostExcl);
                cv.put("OverCostIncl", data.OverCostIncl);

                cv.put("DTODate", data.DTODATE);
                cv.put("DTOTime", data.DTOTIME);
                cv.put("DTOUser", data.DTOUSER);
                cv.put("DTOMacID", data.DTOMACID);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                // The key columns are written back with the same values they were matched on.
                // Every matching row is updated, and the result is true when at least one changed.
                return (database.update("SysComboPrices", cv, "(VARIANTCODE=?) AND (STOCKCODE=? AND LINKCODE=?) AND CO=? AND BRANCH=? AND COMBONO=? ", new String[]{String.valueOf(data.VARIANTCODE), String.valueOf(data.STOCKCODE), String.valueOf(data.LINKCODE), String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.COMBONO)}) > 0);
            }
        }catch(Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Upsert keyed on RECID: when no row has this RECID the record is inserted as a new row.
     */
    public boolean updatePROMO_COMBO_PRICE_ID(PROMO_COMBO_PRICE data){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data!=null){
                if (!checkPROMO_COMBO_PRICE_ID(data)) return createPROMO_COMBO_PRICE(data);
                // RECID is never put into the values, so an update by id leaves the row's RECID
                // unchanged.
                ContentValues cv=new ContentValues();

                cv.put("VARIANTCODE", data.VARIANTCODE);
                cv.put("VARIANTNAME", data.VARIANTNAME);
                cv.put("COMBONO", data.COMBONO);
                cv.put("STATUS", data.STATUS);
                cv.put("CO", data.CO);
                cv.put("BRANCH", data.BRANCH);
                cv.put("STOCKCODE", data.STOCKCODE);
                cv.put("LINKCODE", data.LINKCODE);
                cv.put("DESCRIPTION", data.DESCRIPTION);

                cv.put("QUANTITY", data.QUANTITY);
                cv.put("GRIDQTY", data.GRIDQTY);

                cv.put("SELLEXCL", data.SELLEXCL);
                cv.put("SELLINCL", data.SELLINCL);

                cv.put("COSTEXCL", data.COSTEXCL);
                cv.put("COSTINCL", data.COSTINCL);

                cv.put("TOTCOSTEXCL", data.TOTCOSTEXCL);
                cv.put("TOTCOSTINCL", data.TOTCOSTINCL);

                cv.put("TOTALEXCL", data.TOTALEXCL);
                cv.put("TOTALINCL", data.TOTALINCL);

                cv.put("DEFSELLEXCL", data.DEFSELLEXCL);
                cv.put("DEFSELLINCL", data.DEFSELLINCL);

                cv.put("PERCOFTOTAL", data.PERCOFTOTAL);

                cv.put("CostOverride", data.CostOverride);
                cv.put("OverCostExcl", data.OverCostExcl);
                cv.put("OverCostIncl", data.OverCostIncl);

                cv.put("DTODate", data.DTODATE);
                cv.put("DTOTime", data.DTOTIME);
                cv.put("DTOUser", data.DTOUSER);
                cv.put("DTOMacID", data.DTOMACID);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                return (database.update("SysComboPrices", cv, "(" + "RECID='" + data.RECID  + "')", null) > 0);
            }
        }catch(Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }


    /**
     * Maps the row the cursor is on; the caller must position the cursor first and keep it open.
     * Columns are read by name, so the order of the query's columns does not matter.
     */
    private PROMO_COMBO_PRICE cursorToPROMO_COMBO_PRICE(Cursor cursor) {

        PROMO_COMBO_PRICE oRecord = new PROMO_COMBO_PRICE();
        oRecord.RECID = Utils.getCursorINT(cursor, "RECID");
        oRecord.VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
        oRecord.VARIANTNAME = Utils.getCursorString(cursor, "VARIANTNAME");
        oRecord.COMBONO = Utils.getCursorString(cursor, "COMBONO");
        oRecord.CO = Utils.getCursorString(cursor, "CO");
        oRecord.STATUS = Utils.getCursorString(cursor, "STATUS");
        oRecord.BRANCH = Utils.getCursorString(cursor, "BRANCH");
        oRecord.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
        oRecord.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
        oRecord.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");

        oRecord.QUANTITY = Utils.getCursorDouble(cursor, "QUANTITY");
        oRecord.GRIDQTY = Utils.getCursorDouble(cursor, "GRIDQTY");

        oRecord.SELLEXCL = Utils.getCursorDouble(cursor, "SELLEXCL");
        oRecord.SELLINCL = Utils.getCursorDouble(cursor, "SELLINCL");

        oRecord.COSTEXCL = Utils.getCursorDouble(cursor, "COSTEXCL");
        oRecord.COSTINCL = Utils.getCursorDouble(cursor, "COSTINCL");

        oRecord.TOTCOSTEXCL = Utils.getCursorDouble(cursor, "TOTCOSTEXCL");
        oRecord.TOTCOSTINCL = Utils.getCursorDouble(cursor, "TOTCOSTINCL");

        oRecord.TOTALEXCL = Utils.getCursorDouble(cursor, "TOTALEXCL");
        oRecord.TOTALINCL = Utils.getCursorDouble(cursor, "TOTALINCL");

        oRecord.DEFSELLEXCL = Utils.getCursorDouble(cursor, "DEFSELLEXCL");
        oRecord.DEFSELLINCL = Utils.getCursorDouble(cursor, "DEFSELLINCL");

        oRecord.PERCOFTOTAL = Utils.getCursorDouble(cursor, "PERCOFTOTAL");

        oRecord.OverCostExcl = Utils.getCursorDouble(cursor, "OverCostExcl");
        oRecord.OverCostIncl = Utils.getCursorDouble(cursor, "OverCostIncl");

        // CostOverride is read as text, while the override amounts are read as doubles.
        oRecord.CostOverride = Utils.getCursorString(cursor, "CostOverride");

        oRecord.DTODATE = Utils.getCursorString(cursor, "DTODate");
        oRecord.DTOTIME = Utils.getCursorString(cursor, "DTOTime");
        oRecord.DTOUSER = Utils.getCursorString(cursor, "DTOUser");
        oRecord.DTOMACID = Utils.getCursorString(cursor, "DTOMacID");

        return oRecord;
    }

    /**
     * Returns every price line, across all companies and branches. On an error the list holds only
     * the rows read so far, and may be empty.
     */
    public List<PROMO_COMBO_PRICE> getPROMO_COMBO_PRICE() {
        List<PROMO_COMBO_PRICE> objects = new ArrayList<PROMO_COMBO_PRICE>();
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            Cursor cursor = database.query("SysComboPrices", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_COMBO_PRICE comment = cursorToPROMO_COMBO_PRICE(cursor);
                objects.add(comment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        }catch(Exception e){
            e.fillInStackTrace();
        }
        return objects;
    }


    /**
     * Search is limited to one company and branch and matches q anywhere in DESCRIPTION or
     * STOCKCODE.
     */
    public List<PROMO_COMBO_PRICE> getPROMO_COMBO_PRICE_SEARCH(String sCo, String sBranch, String q) {
        List<PROMO_COMBO_PRICE> objects = new ArrayList<PROMO_COMBO_PRICE>();

        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            // q is wrapped as a substring pattern, e.g. "cola" becomes "%cola%". An empty q
            // matches every row for the company and branch. A null q becomes "%null%", and % or _
            // inside q act as wildcards.
            Cursor cursor = database.query("SysComboPrices", null, "CO=? AND BRANCH=? AND (DESCRIPTION LIKE ? OR STOCKCODE LIKE ? )" , new String[]{sCo, sBranch, "%" + q + "%", "%" + q + "%"}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_COMBO_PRICE comment = cursorToPROMO_COMBO_PRICE(cursor);
                objects.add(comment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return objects;
    }

    /**
     * Returns all price lines of one combo; an empty list means no match or an error.
     */
    public List<PROMO_COMBO_PRICE> getPROMO_COMBO_PRICE(String sCo, String sBranch, String sComboNo) {
        List<PROMO_COMBO_PRICE> objects = new ArrayList<PROMO_COMBO_PRICE>();
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            // A null sComboNo is bound as the text "null".
            Cursor cursor = database.query("SysComboPrices", null, "CO=? AND BRANCH=? AND COMBONO =?", new String[]{sCo, sBranch, String.valueOf(sComboNo)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_COMBO_PRICE comment = cursorToPROMO_COMBO_PRICE(cursor);
                objects.add(comment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        }catch(Exception ex){
            ex.fillInStackTrace();
        }
        return objects;
    }

}
