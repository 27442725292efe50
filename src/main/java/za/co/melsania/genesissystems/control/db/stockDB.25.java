package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PROMO_CONTRACT_SUPPLIER;
import za.co.melsania.genesissystems.model.STKCPRHDR;

/**
 * Data access for the SysContactSuppliers, SysCPRHdr and STKDEPT tables. Every method checks the
 * shared handle first, and reopens it when it is null, closed or locked by the current thread.
 * Errors are caught inside each method and never reach the caller, so callers only see the default
 * value: false, 0, null or an empty list.
 */
public class stockDB {

    private SQLiteDatabase database;

    /**
     * Paging results from the last browse call. Each browser method resets them at its start and
     * fills them in only when page_size > 0, so read them right after that call and before
     * starting another browse.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;



    // Browser PROMO_CONTRACT_SUPPLIER ------------------------------------------------------------- /

    public List<PROMO_CONTRACT_SUPPLIER> browserPROMO_CONTRACT_SUPPLIERs(String co, String branch, HashMap<String,String> filters, String browserSearch, int page_num, int page_size){
        List<PROMO_CONTRACT_SUPPLIER> itemlist = new ArrayList<>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            TOTAL_PAGES = 0;
            PAGE_NUM = page_num;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            GENESIS.dateFormat.format(new Date());
            StringBuilder FROM_QRY = new StringBuilder();
            FROM_QRY.append(" FROM ").append("SysContactSuppliers").append(" T0 ");
            FROM_QRY.append(" ");

            StringBuilder WHERE_QRY = new StringBuilder();
            WHERE_QRY.append(" WHERE ").append(" T0.CO=").append(Utils.QuotedStr(co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch));
            WHERE_QRY.append("  ");
            if (filters.size()>0) {
                for (Map.Entry<String, String> entry : filters.entrySet()) {
                    // Filter keys are inserted as bare column names of T0, and only the values are
                    // quoted. An empty map adds no conditions.
                    WHERE_QRY.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
                }
            }
            // An empty search adds no condition. Otherwise a row matches on an exact CPRNO or when
            // ACCOUNT contains the text. A null search throws, and the method returns an empty
            // list.
            if (!browserSearch.isEmpty()){
                WHERE_QRY.append(" AND (").append(" T0.CPRNO=").append(Utils.QuotedStr(browserSearch))
                        .append(" OR T0.ACCOUNT LIKE '%").append(Utils.escapeSql(browserSearch)).append("%' ");
                WHERE_QRY.append(" ) ");
            }

            String SELECT_QRY;
            StringBuilder ORDER_QRY = new StringBuilder();

            ORDER_QRY.append("T0.CO ASC ");
            ORDER_QRY.append(",T0.BRANCH ASC ");
            ORDER_QRY.append(",T0.CPRNO DESC");
            ORDER_QRY.append(",T0.ACCOUNT ASC ");

            SELECT_QRY = " SELECT T0.* ";
            SELECT_QRY = SELECT_QRY + FROM_QRY + WHERE_QRY + " ORDER BY " + ORDER_QRY;

            if (page_size>0){
                // The count uses the same FROM and WHERE as the select, so TOTAL_RECORDS matches
                // the rows that paging walks through.
                String PAGE_QRY = " SELECT COUNT(T0.RECID) AS 'TOT' " + " ";
                PAGE_QRY = PAGE_QRY + FROM_QRY + WHERE_QRY;
                Cursor cursor_p = database.rawQuery(PAGE_QRY, null);
                cursor_p.moveToFirst();
                // COUNT always returns exactly one row, so only the first row is read.
                while (!cursor_p.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor_p,"TOT");
                    break;
                }
                cursor_p.close();

                // Rounds up so a partly filled last page still counts, for example 45 records with
                // a page size of 20 gives 3 pages. When there are no matches it gives 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / page_size); // Pages
                // Zero-based row offset of the requested page, for example page 3 with a page size
                // of 20 gives 40. A page_num of 0 or below gives a negative offset, so the reset
                // falls back to page 1 at offset 0. A page past TOTAL_PAGES is not clamped and
                // returns an empty list.
                PAGE_POS = (PAGE_NUM-1)*page_size;
                if (PAGE_POS < 0){PAGE_NUM = 1;PAGE_POS = 0;} // Reset
            }

            if (page_size>0) {
                // Uses PAGE_NUM after the reset above, so the offset here always equals PAGE_POS.
                // SQLite reads "LIMIT 40,20" as skip 40 rows and return 20. When page_size is 0 or
                // less, no LIMIT is added and every matching row is returned.
                SELECT_QRY = SELECT_QRY + " LIMIT " + ((PAGE_NUM - 1) * page_size) + "," + page_size;
            }

            Cursor cursor = database.rawQuery(SELECT_QRY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_CONTRACT_SUPPLIER items = cursorToPROMO_CONTRACT_SUPPLIER(cursor);
                itemlist.add(items);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            Log.e("SQL LITE ER", "[SysContactSuppliers]::"+ Objects.requireNonNull(err.getMessage()));
            err.fillInStackTrace();
        }
        return itemlist;
    }

    // Browser STKCPRHDR ------------------------------------------------------------- /

    public boolean deleteSTKCPRHDR(int stkcprhdr_id) {
        boolean b = false;
        int rows = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            String ID = "RECID";
            // Returns true only when at least one row was removed.
            rows = database.delete("SysCPRHdr",  ID+"="+Utils.QuotedStr(stkcprhdr_id), null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (rows > 0) {
            b = true;
        }
        return b;
    }

    public void clearSTKCPRHDR() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // A null where clause removes every row in SysCPRHdr.
            database.delete("SysCPRHdr", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public boolean checkSTKCPRHDR(STKCPRHDR stkcprhdr) {
        boolean b = false;
        // A null record is reported as not existing, and the database is not touched.
        if (stkcprhdr != null) {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
                Cursor cursor = database.query("SysCPRHdr", new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND CPRNO=? ",
                        new String[]{String.valueOf(stkcprhdr.CO), String.valueOf(stkcprhdr.Branch), String.valueOf(stkcprhdr.CPRNO)},
                        null, null, null);
                int cnt = cursor.getCount();
                if (cnt>0){b = true;}
                cursor.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        return b;
    }


    /**
     * Same existence test as checkSTKCPRHDR, taking the key parts directly.
     */
    public boolean checkSTKCPRHDR_CodeExist(String co, String branch, String cprno) {
        boolean b = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            Cursor cursor = database.query("SysCPRHdr", new String[]{"RECID"},
                    "CO=? AND BRANCH=? AND CPRNO=? ",
                    new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(cprno)},
                    null, null, null);
            int cnt = cursor.getCount();
            if (cnt > 0) {
                b = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return b;
    }

    public boolean updateSTKCPRHDR(STKCPRHDR stkcprhdr) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // A null record returns false. The handle may already have been reopened by then.
            if (stkcprhdr == null) return false;

            // Insert-or-update keyed on CO, BRANCH and CPRNO. When no row has that key, the record
            // is inserted instead, which also stamps DTO. The update below leaves DTO unchanged.
            if (!checkSTKCPRHDR(stkcprhdr)) {
                return createSTKCPRHDR(stkcprhdr);
            }

            ContentValues values = new ContentValues();

            values.put("CO", stkcprhdr.CO);
            values.put("CPRNO", stkcprhdr.CPRNO);
            values.put("BRANCH", stkcprhdr.Branch);
            values.put("DESCRIPTION", stkcprhdr.DESCRIPTION);
            values.put("STATUS", stkcprhdr.Status);
            values.put("FROMDATE", stkcprhdr.FROMDATE);
            values.put("TODATE", stkcprhdr.TODATE);
            values.put("CPRTYPE", stkcprhdr.CPRTYPE);
            values.put("SCALE", stkcprhdr.SCALE);
            values.put("PriceRule", stkcprhdr.PriceRule);
            values.put("VIPProgressLevel", stkcprhdr.VIPProgressLevel);
            values.put("DTODate", stkcprhdr.DTODate);
            values.put("DTOTime", stkcprhdr.DTOTime);
            values.put("DTOUser", stkcprhdr.DTOUser);
            values.put("DTOMacID", stkcprhdr.DTOMacID);
            values.put("BeesStatus", stkcprhdr.BeesStatus);
            values.put("OnlineRange", stkcprhdr.OnlineRange);
            values.put("Source", stkcprhdr.Source);
            values.put("PromoColour", stkcprhdr.PromoColour);

            // Updates every row with the key. Returns true when at least one row changed.
            long rowcount = database.update("SysCPRHdr", values, "CO=? AND BRANCH=? AND CPRNO=? ",
                    new String[]{String.valueOf(stkcprhdr.CO), String.valueOf(stkcprhdr.Branch), String.valueOf(stkcprhdr.CPRNO)});
            if (rowcount > 0) {
                return true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    public boolean createSTKCPRHDR(STKCPRHDR stkcprhdr) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            if (stkcprhdr == null) return false;

            ContentValues values = new ContentValues();

            values.put("CO", stkcprhdr.CO);
            values.put("CPRNO", stkcprhdr.CPRNO);
            values.put("BRANCH", stkcprhdr.Branch);
            values.put("DESCRIPTION", stkcprhdr.DESCRIPTION);
            values.put("STATUS", stkcprhdr.Status);
            values.put("FROMDATE", stkcprhdr.FROMDATE);
            values.put("TODATE", stkcprhdr.TODATE);
            values.put("CPRTYPE", stkcprhdr.CPRTYPE);
            values.put("SCALE", stkcprhdr.SCALE);
            values.put("PriceRule", stkcprhdr.PriceRule);
            values.put("VIPProgressLevel", stkcprhdr.VIPProgressLevel);
            values.put("DTODate", stkcprhdr.DTODate);
            values.put("DTOTime", stkcprhdr.DTOTime);
            values.put("DTOUser", stkcprhdr.DTOUser);
            values.put("DTOMacID", stkcprhdr.DTOMacID);
            values.put("BeesStatus", stkcprhdr.BeesStatus);
            values.put("OnlineRange", stkcprhdr.OnlineRange);
            values.put("Source", stkcprhdr.Source);
            values.put("PromoColour", stkcprhdr.PromoColour);
            // DTO is stamped from the device clock at insert time and is set only on insert.
            values.put("DTO",  GENESIS.DTO.format(new Date()));

            long rowcount = database.insert("SysCPRHdr", null, values);

            // insert returns the new row id, or -1 when the row was rejected, so only a positive
            // id counts as success.
            if (rowcount > 0) {return true;}
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    public void createSTKCPRHDR(List<STKCPRHDR> stkcprhdrs) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            // All rows go in under one transaction. insert returns -1 on a rejected row instead of
            // throwing, so rejected rows are skipped and the rest still commit.
            database.beginTransaction();
            for(STKCPRHDR stkcprhdr: stkcprhdrs){

                ContentValues values = new ContentValues();

                values.put("CO", stkcprhdr.CO);
                values.put("CPRNO", stkcprhdr.CPRNO);
                values.put("BRANCH", stkcprhdr.Branch);
                values.put("DESCRIPTION", stkcprhdr.DESCRIPTION);
                values.put("STATUS", stkcprhdr.Status);
                values.put("FROMDATE", stkcprhdr.FROMDATE);
                values.put("TODATE", stkcprhdr.TODATE);
                values.put("CPRTYPE", stkcprhdr.CPRTYPE);
                values.put("SCALE", stkcprhdr.SCALE);
                values.put("PriceRule", stkcprhdr.PriceRule);
                values.put("VIPProgressLevel", stkcprhdr.VIPProgressLevel);
                values.put("DTODate", stkcprhdr.DTODate);
                values.put("DTOTime", stkcprhdr.DTOTime);
                values.put("DTOUser", stkcprhdr.DTOUser);
                values.put("DTOMacID", stkcprhdr.DTOMacID);
                values.put("BeesStatus", stkcprhdr.BeesStatus);
                values.put("OnlineRange", stkcprhdr.OnlineRange);
                values.put("Source", stkcprhdr.Source);
                values.put("PromoColour", stkcprhdr.PromoColour);
                // Each row gets its own clock reading, so DTO values within one batch can differ.
                values.put("DTO",  GENESIS.DTO.format(new Date()));

                database.insert("SysCPRHdr", null, values);

            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Maps the cursor's current row by column name. It does not move the cursor.
     */
    private STKCPRHDR cursorToSTKCPRHDR(Cursor cursor) {
        STKCPRHDR stkcprhdr = new STKCPRHDR();

        stkcprhdr.RecID = Utils.getCursorINT(cursor,"RECID");
        stkcprhdr.CPRNO = Utils.getCursorString(cursor,"CPRNO");
        stkcprhdr.CPRTYPE = Utils.getCursorString(cursor,"CPRTYPE");
        stkcprhdr.CO = Utils.getCursorString(cursor,"CO");
        stkcprhdr.Branch = Utils.getCursorString(cursor,"BRANCH");
        stkcprhdr.Status = Utils.getCursorString(cursor,"STATUS");
        stkcprhdr.DESCRIPTION = Utils.getCursorString(cursor,"DESCRIPTION");
        stkcprhdr.FROMDATE = Utils.getCursorString(cursor,"FROMDATE");
        stkcprhdr.TODATE = Utils.getCursorString(cursor,"TODATE");
        stkcprhdr.SCALE = Utils.getCursorString(cursor,"SCALE");
        stkcprhdr.PriceRule = Utils.getCursorString(cursor,"PriceRule");
        stkcprhdr.VIPProgressLevel = Utils.getCursorString(cursor,"VIPProgressLevel");
        stkcprhdr.DTODate = Utils.getCursorString(cursor,"DTODate");
        stkcprhdr.DTOTime = Utils.getCursorString(cursor,"DTOTime");
        stkcprhdr.DTOUser = Utils.getCursorString(cursor,"DTOUser");
        stkcprhdr.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");
        stkcprhdr.BeesStatus = Utils.getCursorString(cursor,"BeesStatus");
        stkcprhdr.OnlineRange = Utils.getCursorString(cursor,"OnlineRange");
        stkcprhdr.Source = Utils.getCursorString(cursor,"Source");
        stkcprhdr.PromoColour = Utils.getCursorString(cursor,"PromoColour");

        return stkcprhdr;
    }

    public List<STKCPRHDR> getSTKCPRHDR() {
        List<STKCPRHDR> ITEM_LIST = new ArrayList<>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            Cursor cursor = database.query("SysCPRHdr", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCPRHDR items = cursorToSTKCPRHDR(cursor);
                ITEM_LIST.add(items);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {e.fillInStackTrace();}
        return ITEM_LIST;
    }

    /**
     * Returns the first row with this CO, BRANCH and CPRNO. Returns null when none exists or on
     * error.
     */
    public STKCPRHDR getSTKCPRHDR(String co, String branch, String cprno) {
        STKCPRHDR items = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            Cursor cursor = database.query("SysCPRHdr", null, "CO="+Utils.QuotedStr(co)+
                    " AND BRANCH="+Utils.QuotedStr(branch)+" AND CPRNO="+Utils.QuotedStr(cprno), null, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                items = cursorToSTKCPRHDR(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return items;
    }


    public List<STKCPRHDR> browserSTKCPRHDRs(String sys_co, String sys_branch, HashMap<String,String> filters,
                                             String browserSearch, int page_num, int page_size){
        List<STKCPRHDR> ITEM_LIST = new ArrayList<>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            TOTAL_PAGES = 0;
            PAGE_NUM = page_num;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder FROM_QRY = new StringBuilder();
            FROM_QRY.append(" FROM ").append("SysCPRHdr").append(" T0 ");
            FROM_QRY.append(" ");

            StringBuilder WHERE_QRY = new StringBuilder();
            WHERE_QRY.append(" WHERE ").append(" T0.CO=").append(Utils.QuotedStr(sys_co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(sys_branch));
            WHERE_QRY.append("  ");
            if (filters.size()>0) {
                for (Map.Entry<String, String> entry : filters.entrySet()) {
                    WHERE_QRY.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
                }
            }
            // A row matches on an exact CPRNO or when DESCRIPTION contains the search text. Paging
            // works the same way as in browserPROMO_CONTRACT_SUPPLIERs.
            if (!browserSearch.isEmpty()){
                WHERE_QRY.append(" AND (").append(" T0.CPRNO=").append(Utils.QuotedStr(browserSearch))
                        .append(" OR T0.DESCRIPTION LIKE '%").append(Utils.escapeSql(browserSearch)).append("%' ");
                WHERE_QRY.append(" ) ");
            }

            String SELECT_QRY;
            StringBuilder ORDER_QRY = new StringBuilder();

            // Newest CPRNO first within each company and branch, then the latest date range.
            ORDER_QRY.append("T0.CO ASC");
            ORDER_QRY.append(" ,T0.BRANCH ASC");
            ORDER_QRY.append(" ,T0.CPRNO DESC");
            ORDER_QRY.append(",T0.FROMDATE DESC");
            ORDER_QRY.append(" ,T0.TODATE DESC");
            ORDER_QRY.append(",T0.DESCRIPTION ASC ");

            SELECT_QRY = " SELECT T0.* ";
            SELECT_QRY = SELECT_QRY + FROM_QRY + WHERE_QRY + " ORDER BY " + ORDER_QRY;

            if (page_size >0){
                String PAGE_QRY = " SELECT COUNT(T0.RECID) AS 'TOT' " + " ";
                PAGE_QRY = PAGE_QRY + FROM_QRY + WHERE_QRY;
                Cursor cursor_p = database.rawQuery(PAGE_QRY, null);
                cursor_p.moveToFirst();
                while (!cursor_p.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor_p,"TOT");
                    break;
                }
                cursor_p.close();

                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / page_size); // Pages
                PAGE_POS = (PAGE_NUM-1)*page_size;
                if (PAGE_POS < 0){PAGE_NUM = 1;PAGE_POS = 0;} // Reset
            }

            if (page_size >0) {
                SELECT_QRY = SELECT_QRY + " LIMIT " + ((PAGE_NUM - 1) * page_size) + "," + page_size;
            }

            Cursor cursor = database.rawQuery(SELECT_QRY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCPRHDR items = cursorToSTKCPRHDR(cursor);
                ITEM_LIST.add(items);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            Log.e("SQL LITE ER", "[STKCPRHDR]::"+ Objects.requireNonNull(err.getMessage()));
            err.fillInStackTrace();
        }
        return ITEM_LIST;
    }

    public int Total_STKCPRHDRs(int limit, String sys_co, String sys_branch, String[] statuses){
        int count = 0;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            StringBuilder status = new StringBuilder();
            // Builds a comma-separated list of quoted statuses for the IN clause.
            for (String s : statuses) {

                // StringBuilder.isEmpty is only available from API 35, so older devices test
                // through toString(). Both branches add a comma before every status except the
                // first.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!status.isEmpty()){status.append(",");}
                }else {
                    if (!status.toString().isEmpty()) {status.append(",");}
                }
                status.append(Utils.QuotedStr(s));
            }

            StringBuilder WHERE_QRY = new StringBuilder();
            WHERE_QRY.append(" WHERE ").append(" T0.CO=").append(Utils.QuotedStr(sys_co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(sys_branch));
            WHERE_QRY.append("  ");
            // An empty statuses array adds no STATUS condition, so every header for the company
            // and branch is counted.
            if(!status.toString().isEmpty()){
                WHERE_QRY.append(" AND T0.STATUS IN (").append(status).append(") ");
            }

            String SELECT_QRY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + " FROM SysCPRHdr T0  " +WHERE_QRY;
            if (limit>0){SELECT_QRY+=" LIMIT "+limit;}
            Cursor cursor = database.rawQuery(SELECT_QRY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = Utils.getCursorINT(cursor,"TOT");
                break;
            }
            cursor.close();
        } catch (Exception err) {
            Log.e("SQL LITE ER", "[STKCPRHDR]::"+ Objects.requireNonNull(err.getMessage()));
            err.fillInStackTrace();
        }
        return count;
    }

    // Browser STKDEPT --------------------------------------------------------------- /

    public void deleteSTKDEPTs() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // A null where clause removes every department for every company.
            database.delete("STKDEPT", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public boolean deleteSTKDEPT(String co, String deptcode) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("STKDEPT", "CO=? AND DEPTCODE=?",
                    new String[]{String.valueOf(co), String.valueOf(deptcode)});
            // Returns true even when no row matched. It returns false only when an exception was
            // thrown.
            return true;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    public void deleteSTKDEPT(int stkdept_id) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("STKDEPT", "RECID='"+stkdept_id+"'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKDEPTs(String co) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // Removes every department of one company and leaves the other companies untouched.
            database.delete("STKDEPT", "CO=?", new String[]{String.valueOf(co)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
