package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;

/**
 * Reads and writes stock take batch headers (STKSTakeHead) and their count lines (STKSTakeCounts).
 * Every method catches its own exceptions and reports failure only as false, null, 0 or an empty
 * list. fillInStackTrace records the trace but nothing is logged or rethrown.
 */
public class documentDB {

    private SQLiteDatabase database;
    /**
     * Paging results of the last searchSTKSTakeHeads call. They are shared by every caller of this
     * instance and are overwritten on each search.
     */
    public int TOTAL_RECORDS = 0,TOTAL_PAGES = 0,PAGE_NUM = 0,PAGE_POS = 0;

    public boolean createSTKSTakeHead(STKSTakeHead record,boolean Reduced_View) {
        boolean done = false;
        try {
            // Opens the database when there is no handle, the handle is closed, or the current
            // thread already holds its lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (record != null) {
                ContentValues c = new ContentValues();
                c.put("CO", record.CO);
                c.put("BRANCH", record.BRANCH);
                c.put("BatchNo", record.BatchNo);
                c.put("BatchDate", record.BatchDate);
                c.put("Details", record.Details);
                c.put("Status", record.Status);
                c.put("AP", record.AP);
                c.put("WH", record.WH);
                c.put("ExtractMthd", record.ExtractMthd);
                c.put("ItemCount", record.ItemCount);
                c.put("StockValue", record.StockValue);
                c.put("CountValue", record.CountValue);
                c.put("AdjustValue", record.AdjustValue);
                c.put("AdjustNo", record.AdjustNo);
                c.put("DTODate", record.DTODate);
                c.put("DTOTime", record.DTOTime);
                c.put("DTOUser", record.DTOUser);
                c.put("DTOMacID", record.DTOMacID);
                c.put("CountMthd", record.CountMthd);
                c.put("RefreshOH", record.RefreshOH);
                c.put("ExtractSelection", record.ExtractSelection);
                c.put("ApplyProgress", record.ApplyProgress);

                // SERVER_UPDATE_DTO is stamped only for Reduced_View writes, while DTO is stamped
                // on every write. Both use the current time in GENESIS.DTO format.
                if (Reduced_View) {c.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));}
                c.put("DTO", GENESIS.DTO.format(new Date()));
                // insert returns the new row id, or -1 on failure, so only a positive id counts as
                // success.
                if (database.insert("STKSTakeHead", null, c) > 0) {done = true;}else{done = false;}
            } else {done = false;}
        } catch (Exception ex) {done = false;ex.fillInStackTrace();}
        return done;
    }

    /**
     * Works as an upsert. When checkSTKSTakeHead finds no existing row, the record is inserted
     * instead, and the result of that insert is returned.
     */
    public boolean updateSTKSTakeHead(STKSTakeHead record,boolean Reduced_View) {
        boolean done = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (record != null) {
                if (!checkSTKSTakeHead(record)) {return createSTKSTakeHead(record,Reduced_View);
                } else {
                    ContentValues c = new ContentValues();
                    c.put("CO", record.CO);
                    c.put("BRANCH", record.BRANCH);
                    c.put("BatchNo", record.BatchNo);
                    c.put("BatchDate", record.BatchDate);
                    c.put("Details", record.Details);
                    c.put("Status", record.Status);
                    c.put("AP", record.AP);
                    c.put("WH", record.WH);
                    c.put("ExtractMthd", record.ExtractMthd);
                    c.put("ItemCount", record.ItemCount);
                    c.put("StockValue", record.StockValue);
                    c.put("CountValue", record.CountValue);
                    c.put("AdjustValue", record.AdjustValue);
                    c.put("AdjustNo", record.AdjustNo);
                    c.put("DTODate", record.DTODate);
                    c.put("DTOTime", record.DTOTime);
                    c.put("DTOUser", record.DTOUser);
                    c.put("DTOMacID", record.DTOMacID);
                    c.put("CountMthd", record.CountMthd);
                    c.put("RefreshOH", record.RefreshOH);
                    c.put("ExtractSelection", record.ExtractSelection);
                    c.put("ApplyProgress", record.ApplyProgress);

                    if (Reduced_View) {c.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));}
                    c.put("DTO", GENESIS.DTO.format(new Date()));
                    // Rows are matched on CO, BRANCH and BatchNo. All listed columns are
                    // rewritten, including those three keys, so a changed key in the record will
                    // not find the old row.
                    if (database.update("STKSTakeHead", c, "CO=" + Utils.QuotedStr(record.CO) + " AND BRANCH=" + Utils.QuotedStr(record.BRANCH) + " AND  BatchNo=" + Utils.QuotedStr(record.BatchNo), null) > 0) {done = true;}else{done = false;}
                }
            } else {done = false;}
        } catch (Exception ex) {done = false;ex.fillInStackTrace();}
        return done;
    }

    /**
     * Maps the current cursor row without moving the cursor. If a column read throws, the rest
     * stay at their defaults and the partly filled record is still returned.
     */
    private STKSTakeHead cursorToSTKSTakeHead(Cursor cursor) {
        STKSTakeHead record = new STKSTakeHead();

        try {
            record.RecID = Utils.getCursorINT(cursor, "RECID");
            record.CO = Utils.getCursorString(cursor, "CO");
            record.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            record.BatchNo = Utils.getCursorINT(cursor, "BatchNo");
            record.BatchDate = Utils.getCursorString(cursor, "BatchDate");
            record.Details = Utils.getCursorString(cursor, "Details");
            record.Status = Utils.getCursorString(cursor, "Status");
            record.AP = Utils.getCursorINT(cursor, "AP");
            record.WH = Utils.getCursorString(cursor, "WH");
            record.ExtractMthd = Utils.getCursorString(cursor, "ExtractMthd");
            record.ItemCount = Utils.getCursorINT(cursor, "ItemCount");
            record.StockValue = Utils.getCursorDouble(cursor, "StockValue");
            record.CountValue = Utils.getCursorDouble(cursor, "CountValue");
            record.AdjustValue = Utils.getCursorDouble(cursor, "AdjustValue");
            record.AdjustNo = Utils.getCursorINT(cursor, "AdjustNo");
            record.DTODate = Utils.getCursorString(cursor, "DTODate");
            record.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            record.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            record.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            record.CountMthd = Utils.getCursorString(cursor, "CountMthd");
            record.RefreshOH = Utils.getCursorString(cursor, "RefreshOH");
            record.ExtractSelection = Utils.getCursorString(cursor, "ExtractSelection");
            record.ApplyProgress = Utils.getCursorString(cursor, "ApplyProgress");
        } catch (Exception ex) {ex.fillInStackTrace();}
        return record;
    }

    /**
     * Returns null when no batch matches. If several rows share the key, the one with the lowest
     * RECID is returned.
     */
    public STKSTakeHead getSTKSTakeHead(String CO, String BRANCH, int BatchNo) {
        STKSTakeHead record = null;String[] columns = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            Cursor cursor = database.query("STKSTakeHead", columns, "CO=? AND BRANCH=? AND BatchNo=? ", new String[] { CO, BRANCH, String.valueOf(BatchNo) }, null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {record = cursorToSTKSTakeHead(cursor);cursor.moveToNext();}
            cursor.close();
        } catch (Exception ex) {ex.fillInStackTrace();}
        return record;
    }

    /**
     * With NUMBER_OF_DOCS > 0 this returns one page and sets TOTAL_RECORDS, TOTAL_PAGES, PAGE_NUM
     * and PAGE_POS. Otherwise it returns every match and the totals stay 0. A null Status or
     * TTMSfilter throws inside the try, so the result is an empty list.
     */
    public List<STKSTakeHead> searchSTKSTakeHeads(String CO, String BRANCH, String[] Status, String MST_SuppNo, HashMap<String, String> TTMSfilter,int PAGE,int NUMBER_OF_DOCS) {
        List<STKSTakeHead> dataList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            int Param11 = 0,Param12 = 0;
            Param11 = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 76));
            Param12 = Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 77));
            String StrippedMST_SuppNo = "";
            // If stripping fails, StrippedMST_SuppNo stays empty and only the batch number as
            // typed is matched.
            try{StrippedMST_SuppNo = Utils.StripDocNo(MST_SuppNo,Param11,Param12);}catch (Exception ex){ex.fillInStackTrace();}

            // Reset before querying, so a failed search leaves zeroed totals rather than the
            // previous search's values.
            TOTAL_PAGES = 0;PAGE_NUM = PAGE;PAGE_POS = 0;TOTAL_RECORDS = 0;

            StringBuilder LoadClause = new StringBuilder();
            for(int lp_=0;lp_<Status.length;lp_++){
                String selectStrings = Status[lp_];
                // StringBuilder.isEmpty() is called only on VANILLA_ICE_CREAM or later. Older
                // devices test the built string instead, and both branches behave the same.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
                    if(!LoadClause.isEmpty()) {
                        LoadClause.append(",");
                    }
                }else{
                    if(!LoadClause.toString().isEmpty()) {
                        LoadClause.append(",");
                    }
                }
                LoadClause.append(Utils.QuotedStr(selectStrings));
            }

            StringBuilder PartClause = new StringBuilder();
            PartClause.append(" FROM STKSTakeHead T0  ");

            StringBuilder WhereClause = new StringBuilder();

            WhereClause.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");WhereClause.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");

            // An empty Status array adds no status filter at all, so every status is returned.
            if(!LoadClause.toString().isEmpty()) {
                WhereClause.append(" AND T0.Status IN (").append(LoadClause).append(") ");
            }

            if (MST_SuppNo != null && !MST_SuppNo.isEmpty()) {
                // Escape quotes in the typed batch number before it goes into the SQL literal
                WhereClause.append(" AND (T0.BatchNo='").append(MST_SuppNo.replace("'", "''")).append("' ");
                // A typed batch number matches either as entered or in its stripped form.
                if (!StrippedMST_SuppNo.isEmpty()) {
                    WhereClause.append(" OR  T0.BatchNo=").append(Utils.QuotedStr(StrippedMST_SuppNo)).append("  ");
                }
                WhereClause.append(" ) ");
            }

            for (Map.Entry<String, String> set : TTMSfilter.entrySet()) {
                // Each filter key is used as a column name. Embedded double quotes are doubled so
                // the key stays one quoted identifier.
                WhereClause.append(" AND T0.\"").append(set.getKey().replace("\"", "\"\"")).append("\"=");WhereClause.append(Utils.QuotedStr(set.getValue()));
            }

            StringBuilder LoadClause_Post = new StringBuilder();
            LoadClause_Post.append(" SELECT T0.* ");

            LoadClause_Post.append(PartClause);
            LoadClause_Post.append(WhereClause);

            LoadClause_Post.append(" ORDER BY T0.BatchDate DESC ,T0.BatchNo DESC ");

            // The count query reuses the same FROM and WHERE text, so the totals always describe
            // the same rows the page is cut from.
            if (NUMBER_OF_DOCS > 0) {

                StringBuilder LoadClause_Page = new StringBuilder();
                LoadClause_Page.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");

                LoadClause_Page.append(PartClause);
                LoadClause_Page.append(WhereClause);

                Cursor cursorCU = database.rawQuery(LoadClause_Page.toString(),null);
                cursorCU.moveToFirst();
                // COUNT yields one row, and the break reads only that row.
                while(!cursorCU.isAfterLast()) {TOTAL_RECORDS = Utils.getCursorINT(cursorCU, "TOT");break;}
                // Example: 45 records at 20 per page gives ceil(2.25) = 3 pages.
                cursorCU.close();TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / NUMBER_OF_DOCS);

                PAGE_POS = (PAGE_NUM-1)*NUMBER_OF_DOCS;
                // A PAGE of 0 or less gives a negative offset, so the page is forced to 1.
                // Example: PAGE 0 with 20 per page gives -20, which becomes page 1 at offset 0.
                if(PAGE_POS < 0){PAGE_NUM  = 1;PAGE_POS = 0;}
            }

            if(NUMBER_OF_DOCS>0){
                // The offset is computed from PAGE_NUM after clamping. A page beyond TOTAL_PAGES
                // is not clamped and returns an empty list.
                LoadClause_Post.append(" LIMIT ").append( (PAGE_NUM-1)*NUMBER_OF_DOCS).append(",").append(NUMBER_OF_DOCS);
            }

            Cursor cursor = database.rawQuery(LoadClause_Post.toString(),null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKSTakeHead dataRef = cursorToSTKSTakeHead(cursor);dataList.add(dataRef);cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {ex.fillInStackTrace();}
        return dataList;
    }

    /**
     * Counts batches for a company, branch and optional status set. Returns 0 on any failure.
     */
    public int Total_STKSTakeHeads(int Limit,String CO, String BRANCH, String[] Status) {
        int RetVal = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            //Build Strings
            StringBuilder LoadClause = new StringBuilder();
            for(int lp_=0;lp_<Status.length;lp_++){
                String selectStrings = Status[lp_];
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
                    if(!LoadClause.isEmpty()) {
                        LoadClause.append(",");
                    }
                }else{
                    if(!LoadClause.toString().isEmpty()) {
                        LoadClause.append(",");
                    }
                }
                LoadClause.append(Utils.QuotedStr(selectStrings));
            }

            StringBuilder WhereClause = new StringBuilder();
            WhereClause.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("   ");WhereClause.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");
            if(!LoadClause.toString().isEmpty()) {
                WhereClause.append(" AND T0.Status IN (").append(LoadClause).append(") ");
            }

            StringBuilder LoadClause_Post = new StringBuilder();
            LoadClause_Post.append(" SELECT COUNT(T0.RECID) AS 'TOT'   FROM STKSTakeHead T0  ");

            //Add Where Clause
            LoadClause_Post.append(WhereClause);

            // COUNT returns a single row, so a positive Limit does not change the total returned.
            if(Limit>0){
                LoadClause_Post.append(" LIMIT ").append(Limit);
            }

            Cursor cursor = database.rawQuery(LoadClause_Post.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {RetVal = Utils.getCursorINT(cursor, "TOT");break;}
            cursor.close();
        } catch (Exception ex) {ex.fillInStackTrace();}
        return RetVal;
    }

    public void deleteSTKSTakeCounts(int RECID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            database.delete("STKSTakeCounts", "RECID='" + RECID + "'", null);
        } catch (Exception ex) {ex.fillInStackTrace();}
    }

    /**
     * Removes one page of counts for a batch. CO and BRANCH are bound as arguments, while BatchNo
     * and PageNo are quoted into the clause.
     */
    public void deleteSTKSTakeCount_Page(String CO,String BRANCH, int BatchNo,String PageNo) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            database.delete("STKSTakeCounts","CO=?" +  " AND BRANCH=?"  + " AND  BatchNo=" + Utils.QuotedStr(BatchNo) + "  AND  PageNo=" + Utils.QuotedStr(PageNo) + " ", new String[] { CO, BRANCH });
        } catch (Exception ex) {ex.fillInStackTrace();}
    }

    /**
     * Removes every count line of the batch, across all pages and counters.
     */
    public void deleteSTKSTakeCount(String CO,String BRANCH, int BatchNo) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            database.delete("STKSTakeCounts","CO=?" +  " AND BRANCH=?"  + " AND  BatchNo=" + Utils.QuotedStr(BatchNo)  + " ", new String[] { CO, BRANCH });
        } catch (Exception ex) {ex.fillInStackTrace();}
    }

    /**
     * A count line is identified by CO, BRANCH, BatchNo, StockCode, LinkCode, LineNo, PageNo and
     * CounterID. The WHERE in updateSTKSTakeCount must use the same columns. If the two drift
     * apart, an existing line is not found and a duplicate is inserted.
     */
    public boolean checkSTKSTakeCount(STKSTakeCounts record) {
        boolean bExists = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (record != null) {
                Cursor cursor = database.query("STKSTakeCounts",new String[] { "RECID" },
                        "CO=" + Utils.QuotedStr(record.CO) + " AND BRANCH=" + Utils.QuotedStr(record.BRANCH) + " AND BatchNo=" + Utils.QuotedStr(record.BatchNo) + "  AND StockCode=" + Utils.QuotedStr(record.StockCode) + " AND LinkCode=" + Utils.QuotedStr(record.LinkCode) + " AND LineNo=" + Utils.QuotedStr(record.LineNo) + " AND PageNo=" + Utils.QuotedStr(record.PageNo) + " AND CounterID=" + Utils.QuotedStr(record.CounterID),
                        null, null, null, null);
                if (cursor.getCount() > 0) {bExists = true;} else {bExists = false;}
                cursor.close();
            } else {bExists = false;}
        } catch (Exception ex) { bExists = false; ex.fillInStackTrace();}
        return bExists;
    }

    /**
     * Looks up a count line by RecID alone, ignoring the other key columns.
     */
    public boolean checkSTKSTakeCount_ID(STKSTakeCounts record) {
        boolean bExists = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (record != null) {
                Cursor cursor = database.query("STKSTakeCounts",new String[] { "RECID" },
                        "RECID=" + Utils.QuotedStr(record.RecID),
                        null, null, null, null);
                if (cursor.getCount() > 0) {bExists = true;} else {bExists = false;}
                cursor.close();
            } else {bExists = false;}
        } catch (Exception ex) { bExists = false; ex.fillInStackTrace();}
        return bExists;
    }

    /**
     * RECID is not written, so the database assigns it. DTO is stamped with the current time on
     * each insert.
     */
    public boolean createSTKSTakeCounts(STKSTakeCounts record) {
        boolean done = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (record != null) {
                ContentValues c = new ContentValues();
                c.put("CO", record.CO);
                c.put("BRANCH", record.BRANCH);
                c.put("BatchNo", record.BatchNo);
                c.put("StockCode", record.StockCode);
                c.put("LinkCode", record.LinkCode);
                c.put("StockType", record.StockType);
                c.put("Units", record.Units);
                c.put("CountQty", record.CountQty);
                c.put("CountLinkQty", record.CountLinkQty);
                c.put("PageNo", record.PageNo);
                c.put("LineNo", record.LineNo);
                c.put("CountName", record.CountName);
                c.put("ScannerFile", record.ScannerFile);
                c.put("ScannerDTO", record.ScannerDTO);
                c.put("Description1", record.Description1);
                c.put("BarCode", record.BarCode);
                c.put("PackSize", record.PackSize);
                c.put("CostExcl", record.CostExcl);
                c.put("CostIncl", record.CostIncl);
                c.put("SecondCountQty", record.SecondCountQty);c.put("SecondCountLinkQty", record.SecondCountLinkQty);
                c.put("CounterID", record.CounterID);
                c.put("SizeCode", record.SizeCode);

                c.put("DTO", GENESIS.DTO.format(new Date()));
                if (database.insert("STKSTakeCounts", null, c) > 0) {done = true;}else{done = false;}

            } else {done = false;}
        } catch (Exception ex) {done = false;ex.fillInStackTrace();}
        return done;
    }

    /**
     * Works as an upsert. When checkSTKSTakeCount finds no matching line, the record is inserted
     * instead, and the result of that insert is returned.
     */
    public boolean updateSTKSTakeCount(STKSTakeCounts record) {
        boolean done = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (record != null) {
                if (!checkSTKSTakeCount(record)) {return createSTKSTakeCounts(record);
                } else {
                    ContentValues c = new ContentValues();
                    c.put("CO", record.CO);
                    c.put("BRANCH", record.BRANCH);
                    c.put("BatchNo", record.BatchNo);
                    c.put("StockCode", record.StockCode);
                    c.put("LinkCode", record.LinkCode);
                    c.put("StockType", record.StockType);
                    c.put("Units", record.Units);
                    c.put("CountQty", record.CountQty);
                    c.put("CountLinkQty", record.CountLinkQty);
                    c.put("PageNo", record.PageNo);
                    c.put("LineNo", record.LineNo);
                    c.put("CountName", record.CountName);
                    c.put("ScannerFile", record.ScannerFile);
                    c.put("ScannerDTO", record.ScannerDTO);
                    c.put("Description1", record.Description1);
                    c.put("BarCode", record.BarCode);
                    c.put("PackSize", record.PackSize);
                    c.put("CostExcl", record.CostExcl);
                    c.put("CostIncl", record.CostIncl);
                    c.put("SecondCountQty", record.SecondCountQty);c.put("SecondCountLinkQty", record.SecondCountLinkQty);
                    c.put("CounterID", record.CounterID);
                    c.put("SizeCode", record.SizeCode);

                    c.put("DTO", GENESIS.DTO.format(new Date()));
                    // The match columns here mirror checkSTKSTakeCount, so the row that was found
                    // is the row that gets updated.
                    if (database.update("STKSTakeCounts", c, "CO=" + Utils.QuotedStr(record.CO) + " AND BRANCH=" + Utils.QuotedStr(record.BRANCH) + " AND BatchNo=" + Utils.QuotedStr(record.BatchNo) + "  AND StockCode=" + Utils.QuotedStr(record.StockCode) + " AND LinkCode=" + Utils.QuotedStr(record.LinkCode) + " AND LineNo=" + Utils.QuotedStr(record.LineNo) + " AND PageNo=" + Utils.QuotedStr(record.PageNo) + " AND CounterID=" + Utils.QuotedStr(record.CounterID), null) > 0) {done = true;}else{done = false;}
                }
            } else {done = false;}
        } catch (Exception ex) {done = false;ex.fillInStackTrace();}
        return done;
    }
}
