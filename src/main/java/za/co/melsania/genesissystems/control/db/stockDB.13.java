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
import za.co.melsania.genesissystems.model.STKTxan;

/**
 * Reads and writes rows of the STKTxan table. Each public method first reopens the connection when
 * it is missing, closed or locked by the current thread. Most methods catch their own errors, so
 * callers get false, an empty list or no change rather than an exception.
 */
public class stockDB{

    private SQLiteDatabase database;

    /**
     * Paging results of the most recent searchSTKTxan or searchSTKTxan_Doc call. Each search
     * overwrites all four.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    public boolean checkSTKTxan(STKTxan items){
        Cursor cursor;
        boolean check = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Fields pass through String.valueOf, so a null String field is sent as the text
            // "null" and matches only rows holding that text.
            if(items != null) {
                // These twelve columns form the key that decides whether a transaction row already
                // exists. updateSTKTxan matches on the same set, so the two lists must change
                // together.
                cursor = database.query("STKTxan",
                        new String[]{"RECID"}
                        , "CO=? AND " +
                                "BRANCH=? AND " +
                                "STOCKCODE=? AND " +
                                "LINKCODE=? AND " +
                                "TXTP=? AND " +
                                "DOCNO=? AND " +
                                "REFNO=? AND " +
                                "BATCHNO=? AND " +
                                "LINENO=?  AND " +
                                "WH=?  AND " +
                                "TRANDATE=? AND " +
                                "DRCR=? "
                        , new String[]{String.valueOf(items.CO), String.valueOf(items.BRANCH),
                                String.valueOf(items.STOCKCODE), String.valueOf(items.LINKCODE),
                                String.valueOf(items.TXTP), String.valueOf(items.DOCNO),
                                String.valueOf(items.REFNO), String.valueOf(items.BATCHNO),
                                String.valueOf(items.LINENO), String.valueOf(items.WH),
                                String.valueOf(items.TRANDATE), String.valueOf(items.DRCR)}
                        , null, null, null);

                // One match or several both count as existing. Duplicates under the key are not
                // detected here.
                if (cursor.getCount()>0) {
                    check = true;
                }

                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // Returns false for null input or when the query throws.
        return check;
    }

    public boolean createSTKTxan(STKTxan items) {
        boolean success = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (items != null) {
                ContentValues values = new ContentValues();
                values.put("CO", items.CO);
                values.put("BRANCH", items.BRANCH);
                values.put("STOCKCODE", items.STOCKCODE);
                values.put("LINKCODE", items.LINKCODE);
                values.put("WH", items.WH);
                values.put("AP", items.AP);
                values.put("DRCR", items.DRCR);
                values.put("Onhand", items.Onhand);
                values.put("QTY", items.QTY);
                values.put("LINKQTY", items.LINKQTY);
                values.put("KITQTY", items.KITQTY);
                values.put("PRICE", items.PRICE);
                values.put("AMOUNT", items.AMOUNT);
                values.put("TAXAMOUNT", items.TAXAMOUNT);
                values.put("TAXRATE", items.TAXRATE);
                values.put("LastCostExcl", items.LastCostExcl);
                values.put("LastCostIncl", items.LastCostIncl);
                values.put("AVGCostExcl", items.AVGCostExcl);
                values.put("AVGCostIncl", items.AVGCostIncl);
                values.put("DETAILS", items.DETAILS);
                values.put("ADJUSTMENT", items.ADJUSTMENT);
                values.put("SUPERVISOR", items.SUPERVISOR);
                values.put("TAXINDICATOR", items.TAXINDICATOR);
                values.put("BATCHNO", items.BATCHNO);
                values.put("TXTP", items.TXTP);
                values.put("DOCNO", items.DOCNO);
                values.put("TRANDATE", items.TRANDATE);
                values.put("TRANTIME", items.TRANTIME);
                values.put("REFNO", items.REFNO);
                values.put("UNITS", items.UNITS);
                values.put("CASES", items.CASES);
                values.put("LINENO", items.LINENO);
                values.put("REBATEAVGEXL", items.REBATEAVGEXL);
                values.put("REBATEAMNT", items.REBATEAMNT);
                values.put("VersionNo", items.VersionNo);
                values.put("DTODate", items.DTODate);
                values.put("DTOTime", items.DTOTime);
                values.put("DTOUser", items.DTOUser);
                values.put("DTOMacID", items.DTOMacID);
                values.put("OldTxan", items.OldTxan);
                // DTO always takes the current time formatted by GENESIS.DTO. Any value held in
                // the model is not used.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // RECID is not written, so its value comes from the database. insert returns -1 on
                // failure rather than throwing, and the check below treats that as not created.
                long insertId = database.insert("STKTxan", null, values);
                if (insertId > 0) {
                    success = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return success;
    }

    public void createSTKTxan(List<STKTxan> items) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            open();
        // All rows go into one transaction, so they commit together.
        database.beginTransaction();
        for (STKTxan item: items) {
            // A row that throws is skipped and the loop goes on. insert reports its own failures
            // as -1 without throwing, so such rows are also left out while the others still
            // commit.
            try {
                ContentValues values = new ContentValues();
                values.put("CO", item.CO);
                values.put("BRANCH", item.BRANCH);
                values.put("STOCKCODE", item.STOCKCODE);
                values.put("LINKCODE", item.LINKCODE);
                values.put("WH", item.WH);
                values.put("AP", item.AP);
                values.put("DRCR", item.DRCR);
                values.put("Onhand", item.Onhand);
                values.put("QTY", item.QTY);
                values.put("LINKQTY", item.LINKQTY);
                values.put("KITQTY", item.KITQTY);
                values.put("PRICE", item.PRICE);
                values.put("AMOUNT", item.AMOUNT);
                values.put("TAXAMOUNT", item.TAXAMOUNT);
                values.put("TAXRATE", item.TAXRATE);
                values.put("LastCostExcl", item.LastCostExcl);
                values.put("LastCostIncl", item.LastCostIncl);
                values.put("AVGCostExcl", item.AVGCostExcl);
                values.put("AVGCostIncl", item.AVGCostIncl);
                values.put("DETAILS", item.DETAILS);
                values.put("ADJUSTMENT", item.ADJUSTMENT);
                values.put("SUPERVISOR", item.SUPERVISOR);
                values.put("TAXINDICATOR", item.TAXINDICATOR);
                values.put("BATCHNO", item.BATCHNO);
                values.put("TXTP", item.TXTP);
                values.put("DOCNO", item.DOCNO);
                values.put("TRANDATE", item.TRANDATE);
                values.put("TRANTIME", item.TRANTIME);
                values.put("REFNO", item.REFNO);
                values.put("UNITS", item.UNITS);
                values.put("CASES", item.CASES);
                values.put("LINENO", item.LINENO);
                values.put("REBATEAVGEXL", item.REBATEAVGEXL);
                values.put("REBATEAMNT", item.REBATEAMNT);
                values.put("VersionNo", item.VersionNo);
                values.put("DTODate", item.DTODate);
                values.put("DTOTime", item.DTOTime);
                values.put("DTOUser", item.DTOUser);
                values.put("DTOMacID", item.DTOMacID);
                values.put("OldTxan", item.OldTxan);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("STKTxan", null, values);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        // Marked successful whatever happened to individual rows. An empty list commits an empty
        // transaction.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void updateSTKTxan(STKTxan items) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (items != null) {
                // Updates when a row with the same twelve key columns exists, otherwise inserts.
                // Every row matching the key is updated, and the key columns are rewritten with
                // the values they were matched on.
                if(checkSTKTxan(items)){
                    ContentValues values = new ContentValues();
                    values.put("CO", items.CO);
                    values.put("BRANCH", items.BRANCH);
                    values.put("STOCKCODE", items.STOCKCODE);
                    values.put("LINKCODE", items.LINKCODE);
                    values.put("WH", items.WH);
                    values.put("AP", items.AP);
                    values.put("DRCR", items.DRCR);
                    values.put("Onhand", items.Onhand);
                    values.put("QTY", items.QTY);
                    values.put("LINKQTY", items.LINKQTY);
                    values.put("KITQTY", items.KITQTY);
                    values.put("PRICE", items.PRICE);
                    values.put("AMOUNT", items.AMOUNT);
                    values.put("TAXAMOUNT", items.TAXAMOUNT);
                    values.put("TAXRATE", items.TAXRATE);
                    values.put("LastCostExcl", items.LastCostExcl);
                    values.put("LastCostIncl", items.LastCostIncl);
                    values.put("AVGCostExcl", items.AVGCostExcl);
                    values.put("AVGCostIncl", items.AVGCostIncl);
                    values.put("DETAILS", items.DETAILS);
                    values.put("ADJUSTMENT", items.ADJUSTMENT);
                    values.put("SUPERVISOR", items.SUPERVISOR);
                    values.put("TAXINDICATOR", items.TAXINDICATOR);
                    values.put("BATCHNO", items.BATCHNO);
                    values.put("TXTP", items.TXTP);
                    values.put("DOCNO", items.DOCNO);
                    values.put("TRANDATE", items.TRANDATE);
                    values.put("TRANTIME", items.TRANTIME);
                    values.put("REFNO", items.REFNO);
                    values.put("UNITS", items.UNITS);
                    values.put("CASES", items.CASES);
                    values.put("LINENO", items.LINENO);
                    values.put("REBATEAVGEXL", items.REBATEAVGEXL);
                    values.put("REBATEAMNT", items.REBATEAMNT);
                    values.put("VersionNo", items.VersionNo);
                    values.put("DTODate", items.DTODate);
                    values.put("DTOTime", items.DTOTime);
                    values.put("DTOUser", items.DTOUser);
                    values.put("DTOMacID", items.DTOMacID);
                    values.put("OldTxan", items.OldTxan);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    database.update("STKTxan", values,
                            "CO=? AND " +
                                    "BRANCH=? AND " +
                                    "STOCKCODE=? AND " +
                                    "LINKCODE=? AND " +
                                    "TXTP=? AND " +
                                    "DOCNO=? AND " +
                                    "REFNO=? AND " +
                                    "BATCHNO=? AND " +
                                    "LINENO=?  AND " +
                                    "WH=?  AND " +
                                    "TRANDATE=? AND " +
                                    "DRCR=? "
                            , new String[]{String.valueOf(items.CO), String.valueOf(items.BRANCH),
                                    String.valueOf(items.STOCKCODE), String.valueOf(items.LINKCODE),
                                    String.valueOf(items.TXTP), String.valueOf(items.DOCNO),
                                    String.valueOf(items.REFNO), String.valueOf(items.BATCHNO),
                                    String.valueOf(items.LINENO), String.valueOf(items.WH),
                                    String.valueOf(items.TRANDATE), String.valueOf(items.DRCR)});
                }else{
                    // The boolean from createSTKTxan is discarded, so a failed insert is not
                    // reported to the caller.
                    createSTKTxan(items);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Maps the cursor's current row, so the cursor must already be positioned. If a read throws,
     * the fields read so far are kept and the partly filled object is still returned.
     */
    private STKTxan cursorToSTKTxan(Cursor cursor) {
        STKTxan items = new STKTxan();
        try{
            items.RecID       = Utils.getCursorINT(cursor, "RECID");
            items.CO          = Utils.getCursorString(cursor, "CO");
            items.BRANCH      = Utils.getCursorString(cursor, "BRANCH");
            items.STOCKCODE   = Utils.getCursorString(cursor, "STOCKCODE");
            items.LINKCODE    = Utils.getCursorString(cursor, "LINKCODE");
            items.WH          = Utils.getCursorString(cursor, "WH");
            items.DRCR        = Utils.getCursorString(cursor, "DRCR");
            items.AP               = Utils.getCursorINT(cursor, "AP");
            items.Onhand           = Utils.getCursorDouble(cursor, "Onhand");
            items.QTY              = Utils.getCursorDouble(cursor, "QTY");
            items.LINKQTY          = Utils.getCursorDouble(cursor, "LINKQTY");
            items.KITQTY           = Utils.getCursorDouble(cursor, "KITQTY");
            items.PRICE            = Utils.getCursorDouble(cursor, "PRICE");
            items.AMOUNT           = Utils.getCursorDouble(cursor, "AMOUNT");
            items.TAXAMOUNT        = Utils.getCursorDouble(cursor, "TAXAMOUNT");
            items.TAXRATE          = Utils.getCursorDouble(cursor, "TAXRATE");
            items.LastCostExcl     = Utils.getCursorDouble(cursor, "LastCostExcl");
            items.LastCostIncl     = Utils.getCursorDouble(cursor, "LastCostIncl");
            items.AVGCostExcl      = Utils.getCursorDouble(cursor, "AVGCostExcl");
            items.AVGCostIncl      = Utils.getCursorDouble(cursor, "AVGCostIncl");
            items.DETAILS          = Utils.getCursorString(cursor, "DETAILS");
            items.ADJUSTMENT       = Utils.getCursorString(cursor, "ADJUSTMENT");
            items.SUPERVISOR       = Utils.getCursorString(cursor, "SUPERVISOR");
            items.TAXINDICATOR     = Utils.getCursorString(cursor, "TAXINDICATOR");
            items.BATCHNO          = Utils.getCursorString(cursor, "BATCHNO");
            items.TXTP             = Utils.getCursorString(cursor, "TXTP");
            items.DOCNO            = Utils.getCursorString(cursor, "DOCNO");
            items.TRANDATE         = Utils.getCursorString(cursor, "TRANDATE");
            items.TRANTIME         = Utils.getCursorString(cursor, "TRANTIME");
            items.REFNO            = Utils.getCursorString(cursor, "REFNO");
            items.UNITS            = Utils.getCursorINT(cursor, "UNITS");
            items.CASES            = Utils.getCursorINT(cursor, "CASES");
            items.LINENO           = Utils.getCursorINT(cursor, "LINENO");
            items.REBATEAVGEXL     = Utils.getCursorDouble(cursor, "REBATEAVGEXL");
            items.REBATEAMNT       = Utils.getCursorDouble(cursor, "REBATEAMNT");
            items.VersionNo        = Utils.getCursorString(cursor, "VersionNo");
            items.DTODate          = Utils.getCursorString(cursor, "DTODate");
            items.DTOTime          = Utils.getCursorString(cursor, "DTOTime");
            items.DTOUser          = Utils.getCursorString(cursor, "DTOUser");
            items.DTOMacID         = Utils.getCursorString(cursor, "DTOMacID");
            items.OldTxan          = Utils.getCursorString(cursor, "OldTxan");
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return items;
    }

    public List<STKTxan> searchSTKTxan(boolean includeOldTrans, String co, String branch,
                                       String stockcode, String linkcode, String whcode,
                                       String search_key, int currentpage, int pageSize) {
        List<STKTxan> items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Paging fields are reset before any query. If the query throws, callers read zeros
            // rather than the previous search's figures.
            TOTAL_PAGES = 0;
            PAGE_NUM    = currentpage;
            PAGE_POS    = 0;
            TOTAL_RECORDS = 0;

            StringBuilder sql               = new StringBuilder(" FROM STKTxan T0  ");
            StringBuilder update_search_key = new StringBuilder(" WHERE ");
            // co, branch and stockcode always filter, even when they are empty strings.
            update_search_key.append(" T0.CO="+ Utils.QuotedStr(co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");
            if(!includeOldTrans){
                // NULL <> 'Y' is not true in SQL, so rows whose OldTxan is NULL are left out as
                // well as those marked 'Y'.
                update_search_key.append(" AND  T0.OldTxan<>'Y' ");
            }
            update_search_key.append(" AND  T0.STOCKCODE=").append(Utils.QuotedStr(stockcode)).append("  ");
            // An empty linkcode, whcode or search_key drops that filter.
            if(!linkcode.isEmpty()) {
                update_search_key.append(" AND  T0.LINKCODE=").append(Utils.QuotedStr(linkcode)).append("  ");
            }
            if(!whcode.isEmpty()) {
                update_search_key.append(" AND  T0.WH=").append(Utils.QuotedStr(whcode)).append("  ");
            }
            if(!search_key.isEmpty()){
                // escape quotes so the key stays inside the LIKE literal
                String likeKey = search_key.replace("'", "''");
                // Only quotes are escaped, so % and _ in the key still act as LIKE wildcards.
                // SQLite LIKE ignores case for ASCII letters by default.
                update_search_key.append(" AND (")
                        .append("T0.DETAILS LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.DOCNO LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.REFNO LIKE '%").append(likeKey).append("%') ");
            }

            StringBuilder search = new StringBuilder(" SELECT T0.* ");
            search.append(sql);
            search.append(update_search_key);
			// RECID breaks ties between rows with the same date and time, so the order, and with
			// it each page's content, is stable between calls.
			search.append(" ORDER BY T0.TRANDATE DESC,T0.TRANTIME DESC,T0.RECID DESC  ");

            if(pageSize>0) {

                //GET TOTAL RECORDS
                StringBuilder query = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                query.append(sql);
                query.append(update_search_key);
                String strSQL = query.toString();
                // The count reuses the same FROM and WHERE text as the row query, so TOTAL_RECORDS
                // counts exactly the rows the pages are cut from.
                Cursor cursor = database.rawQuery(strSQL, null);
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                }
                cursor.close();

                //GET PAGE POSITION FOR OFFSET
                PAGE_POS = ((PAGE_NUM - 1) * pageSize);
                // Worked example: 45 matching rows with pageSize 20 give TOTAL_PAGES 3. Page 3
                // starts at offset 40, so LIMIT 40,20 returns the last 5 rows. A page past
                // TOTAL_PAGES is not clamped and yields an empty list.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS / pageSize);
                // A currentpage of zero or less makes the offset negative. The page is reset to 1
                // so the LIMIT below starts at row 0.
                if(PAGE_POS<0){
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            // SQLite reads LIMIT a,b as offset a, count b. With a pageSize of zero or less no
            // LIMIT is added and every match is returned, while TOTAL_RECORDS and TOTAL_PAGES stay
            // 0.
            if(pageSize>0) {
                //GET CALCULATED PAGE INFO
                search.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }

            //EXECUTE THE QUERY
            Cursor cursor = database.rawQuery(search.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKTxan item = cursorToSTKTxan(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception ex){
            Log.e("SQL LITE ER", "[searchSTKTxan]::"+ Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return items;
    }

    public List<STKTxan> searchSTKTxan_Doc(String co, String branch, String txtp,
                                           String docno,
                                       String search_key, int currentpage, int pageSize) {
        List<STKTxan> items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            TOTAL_PAGES = 0;
            PAGE_NUM    = currentpage;
            PAGE_POS    = 0;
            TOTAL_RECORDS = 0;

            StringBuilder sql               = new StringBuilder(" FROM STKTxan T0  ");
            StringBuilder update_search_key = new StringBuilder(" WHERE ");
            // Unlike searchSTKTxan, rows are limited to one document by TXTP and DOCNO, and there
            // is no OldTxan filter.
            update_search_key.append(" T0.CO="+ Utils.QuotedStr(co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch))
                    .append("   AND  T0.TXTP=").append(Utils.QuotedStr(txtp))
                    .append("   AND  T0.DOCNO=").append(Utils.QuotedStr(docno))
                    .append("  ");
            if(!search_key.isEmpty()){
                // escape quotes so the key stays inside the LIKE literal
                String likeKey = search_key.replace("'", "''");
                // DOCNO is already fixed by the WHERE above, so the DOCNO LIKE term is true for
                // every row or for none. Unless the key occurs in the document number, the search
                // narrows only on DETAILS and REFNO.
                update_search_key.append(" AND (")
                        .append("T0.DETAILS LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.DOCNO LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.REFNO LIKE '%").append(likeKey).append("%') ");
            }

            StringBuilder search = new StringBuilder(" SELECT T0.* ");
            search.append(sql);
            search.append(update_search_key);
            search.append(" ORDER BY T0.TRANDATE DESC,T0.TRANTIME DESC,T0.RECID DESC  ");

            if(pageSize>0) {

                //GET TOTAL RECORDS
                StringBuilder query = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                query.append(sql);
                query.append(update_search_key);
                String strSQL = query.toString();
                Cursor cursor = database.rawQuery(strSQL, null);
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                }
                cursor.close();

                //GET PAGE POSITION FOR OFFSET
                PAGE_POS = ((PAGE_NUM - 1) * pageSize);
                // Same paging rules as searchSTKTxan. A page of zero or less is reset to 1, and a
                // pageSize of zero or less returns all rows with the totals left at 0.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS / pageSize);
                if(PAGE_POS<0){
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if(pageSize>0) {
                //GET CALCULATED PAGE INFO
                search.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }

            //EXECUTE THE QUERY
            Cursor cursor = database.rawQuery(search.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKTxan item = cursorToSTKTxan(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception ex){
            Log.e("SQL LITE ER", "[searchSTKTxan_Doc]::"+ Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return items;
    }

}
