package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKAdjReason;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKDailyStats;

/**
 * Reads and writes the STKBrands, STKAdjReasons and STKDailyStats tables. Each method checks the
 * handle itself before use, and the search methods leave paging results in the public fields.
 */
public class stockDB {

    private SQLiteDatabase database;

    /**
     * Paging results of the most recent search; all are 0 when it ran without paging or failed.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    //STKBrands
    public boolean updateSTKBrands(STKBrand stkBrands){
        boolean result = false;
        try{
            // The handle is opened again when it is missing or closed, and also when this thread
            // holds the database lock.
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            if(stkBrands!=null){
                // This is an upsert: when no row has this CO and BrandID, the record is inserted
                // and the insert's result is returned.
                if(!checkSTKBrands(stkBrands)){
                    return createSTKBrands(stkBrands);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkBrands.CO);
                values.put("BrandID", stkBrands.BrandID);
                values.put("ParentID", stkBrands.ParentID);
                values.put("BrandName", stkBrands.BrandName);
                // DTO is restamped with the current time on every write.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // The key columns are written back unchanged. The result is true only when at
                // least one row was updated.
                long count = this.database.update("STKBrands",values,"CO=? AND BrandID=? ",new String[]{String.valueOf(stkBrands.CO), String.valueOf(stkBrands.BrandID)});
                if(count > 0){
                    result = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }

    /**
     * If reading any column throws, the fields not yet read keep their defaults, and the partly
     * filled object is still returned.
     */
    private STKBrand cursorToSTKBrands(Cursor cursor) {
        STKBrand stkBrands = new STKBrand();
        try{
            stkBrands.RecID = Utils.getCursorINT(cursor, "RECID");

            stkBrands.CO = Utils.getCursorString(cursor, "CO");
            stkBrands.BrandID = Utils.getCursorString(cursor, "BrandID");
            stkBrands.BrandName = Utils.getCursorString(cursor, "BrandName");
            stkBrands.ParentID = Utils.getCursorString(cursor, "ParentID");
        }catch (Exception e) {e.fillInStackTrace();}
        return stkBrands;
    }

    public List<STKBrand> searchSTKBrands(String CO,String searchTXT,int pageNum, int PAGE_SIZE) {
        List<STKBrand> result = new ArrayList<>();
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            // These public fields are the only output of the paging step. They are reset on every
            // call and shared by searchSTKBrands and searchSTKAdjReasons, so they describe
            // whichever search ran last.
            TOTAL_PAGES = 0;PAGE_NUM=pageNum;PAGE_POS=0;TOTAL_RECORDS=0;
            StringBuilder sb = new StringBuilder(" FROM STKBrands T0  ");

            List<String> args = new ArrayList<>();
            StringBuilder sb_cond = new StringBuilder();
            sb_cond.append(" WHERE ");
            sb_cond.append(" T0.CO=");sb_cond.append(Utils.QuotedStr(CO));
            sb_cond.append(" ");
            // searchTXT must not be null; a null throws here and the catch returns an empty list.
            // An empty string applies only the company filter.
            if(!searchTXT.isEmpty()){
                // search text is bound as arguments, not spliced into the SQL
                sb_cond.append(" AND (T0.BrandID=? ");
                // The ID must match exactly, while the name matches anywhere because of the
                // surrounding % wildcards.
                sb_cond.append(" OR T0.BrandName LIKE ? ) ");
                args.add(searchTXT);
                args.add("%"+searchTXT+"%");
            }
            // The same argument array is bound to both the count query and the row query, so both
            // conditions must keep the same placeholders in the same order.
            String[] selectionArgs = args.toArray(new String[0]);

            StringBuilder sbselect = new StringBuilder(" SELECT T0.* ");
            sbselect.append(sb);
            sbselect.append(sb_cond);
            // BrandID is the second sort key, so rows with equal names keep a fixed order across
            // pages.
            sbselect.append(" ORDER BY T0.BrandName ASC,T0.BrandID ASC  ");
            if(PAGE_SIZE > 0 ){
                StringBuilder sbtot = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbtot.append(sb);
                sbtot.append(sb_cond);
                Cursor cursor = this.database.rawQuery(sbtot.toString(),selectionArgs);
                cursor.moveToFirst();
                // Only the first row of the count is read. If the query yields no row,
                // TOTAL_RECORDS stays 0.
                while (!cursor.isAfterLast()) { TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT"); break;}
                cursor.close();
                // Example: 45 matching rows with PAGE_SIZE 20 gives ceil(2.25) = 3 pages. Page 3
                // gives PAGE_POS 40, and LIMIT 40,20 returns the last 5 rows.
                TOTAL_PAGES = (int) Math.ceil(TOTAL_RECORDS / (double)PAGE_SIZE);
                PAGE_POS = (PAGE_NUM-1)*PAGE_SIZE;
                // A pageNum of 0 or below gives a negative offset, so the page falls back to 1. A
                // page past the last is not clamped; its offset lies beyond the rows and the list
                // comes back empty.
                if(PAGE_POS < 0){ PAGE_NUM = 1; PAGE_POS = 0; }
            }
            // When PAGE_SIZE is 0 or less, no count runs and no LIMIT is added, so every matching
            // row is returned and the page fields stay 0.
            if(PAGE_SIZE > 0 ){
                sbselect.append(" LIMIT ");
                // This uses PAGE_NUM after the fallback above, so the offset always equals
                // PAGE_POS.
                sbselect.append(( PAGE_NUM - 1 ) * PAGE_SIZE); sbselect.append(",");
                sbselect.append(PAGE_SIZE);
            }
            Cursor cursor = this.database.rawQuery(sbselect.toString(),selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursorToSTKBrands(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }
    //STKAdjReasons
    public void deleteSTKAdjReasons() {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // This removes every row for every company.
            this.database.delete("STKAdjReasons", null, null);
        }catch (Exception e) {e.fillInStackTrace();}
    }
    public void deleteSTKAdjReasons(int id) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            this.database.delete("STKAdjReasons", "RECID='"+id+"'", null);
        }catch (Exception e) {e.fillInStackTrace();}
    }
    public void deleteSTKAdjReasons(String CO) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // String.valueOf turns a null CO into the text "null", so a null matches only rows
            // holding that text, not NULL.
            this.database.delete("STKAdjReasons", "CO=?", new String[]{String.valueOf(CO)});
        }catch (Exception e) {e.fillInStackTrace();}
    }
    public boolean checkSTKAdjReasons(STKAdjReason stkAdjReasons){
        boolean exist = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkAdjReasons!=null){
                // Existence means at least one row with this CO and Code; duplicates are not told
                // apart.
                Cursor cursor = this.database.query("STKAdjReasons", new String[] {"RECID"}, "CO=? AND Code=?  ", new String[]{String.valueOf(stkAdjReasons.CO), String.valueOf(stkAdjReasons.Code)}, null, null, null);
                if(cursor.getCount() > 0){ exist = true; } cursor.close();
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return exist;
    }
    public boolean createSTKAdjReasons(STKAdjReason stkAdjReasons){
        boolean success = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkAdjReasons!=null){
                ContentValues values = new ContentValues();
                values.put("CO", stkAdjReasons.CO);
                values.put("Code", stkAdjReasons.Code);
                values.put("Description", stkAdjReasons.Description);
                values.put("GLAccNo", stkAdjReasons.GLAccNo);
                values.put("GLSubAccNo", stkAdjReasons.GLSubAccNo);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // insert returns -1 on failure, so success requires a positive row id.
                long rec_id = this.database.insert("STKAdjReasons", null, values);
                if(rec_id > 0){
                    success = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return success;
    }
    /**
     * All rows go in one transaction, and each insert is caught on its own, so a failing row is
     * skipped while the rest are still committed. Existing rows are not checked, so repeated data
     * is inserted again.
     */
    public void createSTKAdjReasons(List<STKAdjReason> data) {
        if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
        this.database.beginTransaction();
        for (STKAdjReason stkAdjReasons : data) {
            try{
                ContentValues values = new ContentValues();
                values.put("CO", stkAdjReasons.CO);
                values.put("Code", stkAdjReasons.Code);
                values.put("Description", stkAdjReasons.Description);
                values.put("GLAccNo", stkAdjReasons.GLAccNo);
                values.put("GLSubAccNo", stkAdjReasons.GLSubAccNo);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                this.database.insert("STKAdjReasons", null, values);
            }catch (Exception e){e.fillInStackTrace();}
        }
        // Without this call, endTransaction would roll back every insert in the batch.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }
    public boolean updateSTKAdjReasons(STKAdjReason stkAdjReasons){
        boolean result = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            if(stkAdjReasons!=null){
                // This is an upsert keyed on CO and Code; a missing row is inserted instead.
                if(!checkSTKAdjReasons(stkAdjReasons)){
                    return createSTKAdjReasons(stkAdjReasons);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkAdjReasons.CO);
                values.put("Code", stkAdjReasons.Code);
                values.put("Description", stkAdjReasons.Description);
                values.put("GLAccNo", stkAdjReasons.GLAccNo);
                values.put("GLSubAccNo", stkAdjReasons.GLSubAccNo);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long count = this.database.update("STKAdjReasons",values,"CO=? AND Code=? ",new String[]{String.valueOf(stkAdjReasons.CO), String.valueOf(stkAdjReasons.Code)});
                if(count > 0){
                    result = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }

    /**
     * If reading any column throws, the remaining fields keep their defaults.
     */
    private STKAdjReason cursorToSTKAdjReasons(Cursor cursor) {
        STKAdjReason stkAdjReasons = new STKAdjReason();
        try{
            stkAdjReasons.RECID = Utils.getCursorINT(cursor, "RECID");
            stkAdjReasons.CO = Utils.getCursorString(cursor, "CO");
            stkAdjReasons.Code = Utils.getCursorString(cursor, "Code");
            stkAdjReasons.Description = Utils.getCursorString(cursor, "Description");
            stkAdjReasons.GLAccNo = Utils.getCursorString(cursor, "GLAccNo");
            stkAdjReasons.GLSubAccNo = Utils.getCursorString(cursor, "GLSubAccNo");
        }catch (Exception e) {e.fillInStackTrace();}
        return stkAdjReasons;
    }

    /**
     * Paging works as in searchSTKBrands. Code must match exactly and Description matches
     * anywhere, ordered by Description then Code.
     */
    public List<STKAdjReason> searchSTKAdjReasons(String CO,String searchTXT,int pageNum, int PAGE_SIZE) {
        List<STKAdjReason> result = new ArrayList<>();
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            TOTAL_PAGES = 0;PAGE_NUM=pageNum;PAGE_POS=0;TOTAL_RECORDS=0;
            StringBuilder sb = new StringBuilder(" FROM STKAdjReasons T0  ");

            List<String> args = new ArrayList<>();
            StringBuilder sb_cond = new StringBuilder();
            sb_cond.append(" WHERE ");
            sb_cond.append(" T0.CO=");sb_cond.append(Utils.QuotedStr(CO));
            sb_cond.append(" ");
            if(!searchTXT.isEmpty()){
                // search text is bound as arguments, not spliced into the SQL
                sb_cond.append(" AND (T0.Code=? ");
                sb_cond.append(" OR T0.Description LIKE ? ) ");
                args.add(searchTXT);
                args.add("%"+searchTXT+"%");
            }
            String[] selectionArgs = args.toArray(new String[0]);

            StringBuilder sbselect = new StringBuilder(" SELECT T0.* ");
            sbselect.append(sb);
            sbselect.append(sb_cond);
            sbselect.append(" ORDER BY T0.Description ASC,T0.Code ASC  ");
            if(PAGE_SIZE > 0 ){
                StringBuilder sbtot = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbtot.append(sb);
                sbtot.append(sb_cond);
                Cursor cursor = this.database.rawQuery(sbtot.toString(),selectionArgs);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) { TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT"); break;}
                cursor.close();
                TOTAL_PAGES = (int) Math.ceil(TOTAL_RECORDS / (double)PAGE_SIZE);
                PAGE_POS = (PAGE_NUM-1)*PAGE_SIZE;
                if(PAGE_POS < 0){ PAGE_NUM = 1; PAGE_POS = 0; }
            }
            if(PAGE_SIZE > 0 ){
                sbselect.append(" LIMIT ");
                sbselect.append(( PAGE_NUM - 1 ) * PAGE_SIZE); sbselect.append(",");
                sbselect.append(PAGE_SIZE);
            }
            Cursor cursor = this.database.rawQuery(sbselect.toString(),selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursorToSTKAdjReasons(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }
    //STKDailyStats
    public void clearSTKDailyStats() {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // This removes every row for every company.
            this.database.delete("STKDailyStats", null, null);
        }catch (Exception e) {e.fillInStackTrace();}
    }
    public void deleteSTKDailyStats(int id) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            this.database.delete("STKDailyStats", "RECID='"+id+"'", null);
        }catch (Exception e) {e.fillInStackTrace();}
    }
    public void deleteSTKDailyStats_Days(int days) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // The cutoff is today minus the given number of days, so 7 removes rows last sent to
            // the server more than seven days ago. The comparison is on the formatted text, so it
            // depends on GENESIS.DTO producing strings that sort in time order. Rows with a null
            // or empty SERVER_UPDATE_DTO are never removed here, whatever their age.
            Date delDate = Utils.IncrementDay(new Date(),(days*-1));
            if(delDate != null){
                this.database.delete("STKDailyStats", "(SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<"+Utils.QuotedStr(GENESIS.DTO.format(delDate)), null);
            }
        }catch (Exception e) { Log.e("SQL LITE ER","[deleteSTKDailyStats_Days]::"+e.getMessage());e.fillInStackTrace();}
    }
    public boolean checkSTKDailyStats(STKDailyStats stkStkDailyStats){
        boolean exist = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkStkDailyStats!=null){
                // The key is CO, BRANCH, StockCode, LinkCode, Period and DayNo, and every value is
                // bound as text.
                Cursor cursor = this.database.query("STKDailyStats", new String[] {"RECID"}, "CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND Period=? AND DayNo=? ", new String[]{String.valueOf(stkStkDailyStats.CO), String.valueOf(stkStkDailyStats.Branch), String.valueOf(stkStkDailyStats.StockCode), String.valueOf(stkStkDailyStats.LinkCode), String.valueOf(stkStkDailyStats.Period), String.valueOf(stkStkDailyStats.DayNo)}, null, null, null);
                if(cursor.getCount() > 0){ exist = true; } cursor.close();
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return exist;
    }
    /**
     * The insert succeeds only for a positive row id; a null record returns false without touching
     * the table.
     */
    public boolean createSTKDailyStats(STKDailyStats stkStkDailyStats,boolean serverUpdateDTO){
        boolean success = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkStkDailyStats!=null){
                ContentValues values = new ContentValues();
                values.put("CO", stkStkDailyStats.CO);
                values.put("BRANCH", stkStkDailyStats.Branch);
                values.put("StockCode", stkStkDailyStats.StockCode);
                values.put("LinkCode", stkStkDailyStats.LinkCode);
                values.put("Period", stkStkDailyStats.Period);
                values.put("DayNo", stkStkDailyStats.DayNo);
                values.put("SaleQty", stkStkDailyStats.SaleQty);
                values.put("SaleCostex", stkStkDailyStats.SaleCostex);
                values.put("SaleExcl", stkStkDailyStats.SaleExcl);
                values.put("RebateExcl", stkStkDailyStats.RebateExcl);
                values.put("LinkQty", stkStkDailyStats.LinkQty);
                values.put("Onhand", stkStkDailyStats.Onhand);
                values.put("GrvQty", stkStkDailyStats.GrvQty);
                values.put("GrvLinkQty", stkStkDailyStats.GrvLinkQty);
                values.put("GrvTotalExcl", stkStkDailyStats.GrvTotalExcl);
                values.put("GrvRebAmnt", stkStkDailyStats.GrvRebAmnt);
                values.put("ReturnQty", stkStkDailyStats.ReturnQty);
                values.put("ReturnCostex", stkStkDailyStats.ReturnCostex);
                values.put("ReturnExcl", stkStkDailyStats.ReturnExcl);
                values.put("PromoQty", stkStkDailyStats.PromoQty);
                values.put("PromoLinkQty", stkStkDailyStats.PromoLinkQty);
                values.put("PromoCost", stkStkDailyStats.PromoCost);
                values.put("PromoSale", stkStkDailyStats.PromoSale);
                values.put("InterQty", stkStkDailyStats.InterQty);
                values.put("InterLinkQty", stkStkDailyStats.InterLinkQty);
                values.put("InterCost", stkStkDailyStats.InterCost);
                values.put("InterSale", stkStkDailyStats.InterSale);
                values.put("Units", stkStkDailyStats.Units);
                // SERVER_UPDATE_DTO is written only when the flag is true. A row inserted with
                // false keeps it null, which exempts that row from deleteSTKDailyStats_Days.
                if(serverUpdateDTO){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long rec_id = this.database.insert("STKDailyStats", null, values);
                if(rec_id > 0){
                    success = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return success;
    }
    /**
     * This batch path never sets SERVER_UPDATE_DTO, and it inserts without checkSTKDailyStats, so
     * repeating a key adds another row unless the table rejects it.
     */
    public void createSTKDailyStats(List<STKDailyStats> data) {
        if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
        this.database.beginTransaction();
        for (STKDailyStats stkStkDailyStats : data) {
            try{
                ContentValues values = new ContentValues();
                values.put("CO", stkStkDailyStats.CO);
                values.put("BRANCH", stkStkDailyStats.Branch);
                values.put("StockCode", stkStkDailyStats.StockCode);
                values.put("LinkCode", stkStkDailyStats.LinkCode);
                values.put("Period", stkStkDailyStats.Period);
                values.put("DayNo", stkStkDailyStats.DayNo);
                values.put("SaleQty", stkStkDailyStats.SaleQty);
                values.put("SaleCostex", stkStkDailyStats.SaleCostex);
                values.put("SaleExcl", stkStkDailyStats.SaleExcl);
                values.put("RebateExcl", stkStkDailyStats.RebateExcl);
                values.put("LinkQty", stkStkDailyStats.LinkQty);
                values.put("Onhand", stkStkDailyStats.Onhand);
                values.put("GrvQty", stkStkDailyStats.GrvQty);
                values.put("GrvLinkQty", stkStkDailyStats.GrvLinkQty);
                values.put("GrvTotalExcl", stkStkDailyStats.GrvTotalExcl);
                values.put("GrvRebAmnt", stkStkDailyStats.GrvRebAmnt);
                values.put("ReturnQty", stkStkDailyStats.ReturnQty);
                values.put("ReturnCostex", stkStkDailyStats.ReturnCostex);
                values.put("ReturnExcl", stkStkDailyStats.ReturnExcl);
                values.put("PromoQty", stkStkDailyStats.PromoQty);
                values.put("PromoLinkQty", stkStkDailyStats.PromoLinkQty);
                values.put("PromoCost", stkStkDailyStats.PromoCost);
                values.put("PromoSale", stkStkDailyStats.PromoSale);
                values.put("InterQty", stkStkDailyStats.InterQty);
                values.put("InterLinkQty", stkStkDailyStats.InterLinkQty);
                values.put("InterCost", stkStkDailyStats.InterCost);
                values.put("InterSale", stkStkDailyStats.InterSale);
                values.put("Units", stkStkDailyStats.Units);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                this.database.insert("STKDailyStats", null, values);
            }catch (Exception e){e.fillInStackTrace();}
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }
    public boolean updateSTKDailyStats(STKDailyStats stkStkDailyStats,boolean serverUpdateDTO){
        boolean result = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkStkDailyStats!=null){
                // This is an upsert on the six-column key; the serverUpdateDTO flag is passed
                // through to the insert.
                if(!checkSTKDailyStats(stkStkDailyStats)){
                    return createSTKDailyStats(stkStkDailyStats,serverUpdateDTO);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkStkDailyStats.CO);
                values.put("BRANCH", stkStkDailyStats.Branch);
                values.put("StockCode", stkStkDailyStats.StockCode);
                values.put("LinkCode", stkStkDailyStats.LinkCode);
                values.put("Period", stkStkDailyStats.Period);
                values.put("DayNo", stkStkDailyStats.DayNo);
                values.put("SaleQty", stkStkDailyStats.SaleQty);
                values.put("SaleCostex", stkStkDailyStats.SaleCostex);
                values.put("SaleExcl", stkStkDailyStats.SaleExcl);
                values.put("RebateExcl", stkStkDailyStats.RebateExcl);
                values.put("LinkQty", stkStkDailyStats.LinkQty);
                values.put("Onhand", stkStkDailyStats.Onhand);
                values.put("GrvQty", stkStkDailyStats.GrvQty);
                values.put("GrvLinkQty", stkStkDailyStats.GrvLinkQty);
                values.put("GrvTotalExcl", stkStkDailyStats.GrvTotalExcl);
                values.put("GrvRebAmnt", stkStkDailyStats.GrvRebAmnt);
                values.put("ReturnQty", stkStkDailyStats.ReturnQty);
                values.put("ReturnCostex", stkStkDailyStats.ReturnCostex);
                values.put("ReturnExcl", stkStkDailyStats.ReturnExcl);
                values.put("PromoQty", stkStkDailyStats.PromoQty);
                values.put("PromoLinkQty", stkStkDailyStats.PromoLinkQty);
                values.put("PromoCost", stkStkDailyStats.PromoCost);
                values.put("PromoSale", stkStkDailyStats.PromoSale);
                values.put("InterQty", stkStkDailyStats.InterQty);
                values.put("InterLinkQty", stkStkDailyStats.InterLinkQty);
                values.put("InterCost", stkStkDailyStats.InterCost);
                values.put("InterSale", stkStkDailyStats.InterSale);
                values.put("Units", stkStkDailyStats.Units);
                // With the flag false the column is left out of the update, so an existing
                // SERVER_UPDATE_DTO is kept rather than cleared.
                if(serverUpdateDTO){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long count = this.database.update("STKDailyStats",values,"CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND Period=? AND DayNo=? ",new String[]{String.valueOf(stkStkDailyStats.CO), String.valueOf(stkStkDailyStats.Branch), String.valueOf(stkStkDailyStats.StockCode), String.valueOf(stkStkDailyStats.LinkCode), String.valueOf(stkStkDailyStats.Period), String.valueOf(stkStkDailyStats.DayNo)});
                if(count > 0){
                    result = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }


}
