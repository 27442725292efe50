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
import za.co.melsania.genesissystems.model.POSVIPProgress;
import za.co.melsania.genesissystems.model.VIPCategory;
import za.co.melsania.genesissystems.model.VIPTxan;

/**
 * VIPCategory and POSVIPProgress rows, plus VIPTxan summing. The public paging fields hold the
 * state of the last searchVIPCategory call and are overwritten by each new call.
 */
public class accountDB {
    private SQLiteDatabase database;

    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;


    /**
     * Rewrites this company's and branch's VIPTxan rows so that rows dated on or after the cutoff
     * stay as they are. Earlier rows are collapsed into at most one credit and one debit row per
     * VIP number. On any failure it only logs the message, so callers cannot tell that nothing
     * changed.
     */
    public void sumVIPTxans(String accCode, String sourceBranch, int aMonths){

        List<VIPTxan> insertTxans = new ArrayList<VIPTxan>();
        VIPTxan mTxan;

        try {

            // This reopens when there is no handle, the handle is closed, or the current thread
            // holds its lock. Otherwise the existing handle is reused. Every method below repeats
            // this check.
            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // The cutoff is today moved back by aMonths through IncrementDay. A negative aMonths
            // moves it forward.
            Date dt = Utils.IncrementDay(new Date(),aMonths * -1);

            // Recent transactions are kept as they are; older ones are summed into one credit and one debit line per VIP number
            String selectSQL =  "  SELECT '' AS [LINE],'N' AS [OldTxan],T0.[RECID],T0.[CO], T0.[VIPNO], T0.[TRANDATE], T0.[TXTP], T0.[DETAILS], T0.[DOCNO], T0.[REFERENCE], T0.[DRCR], T0.[POINTS], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[SOURCEBRANCH] FROM [VIPTxan] T0  ";

            String sDate = GENESIS.dateFormat.format(dt);

            // The same sDate is used with >= here and with < in both summary branches, so every
            // row falls into exactly one part of the union.
            String whereSQL  = " WHERE T0.[TranDate]>=? ";
                   whereSQL += " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
                   whereSQL += " ";

            String creditSQL = " UNION ALL ";
                   creditSQL+= " SELECT 'CREDIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO], T0.[VIPNO], MAX(T0.[TRANDATE]) AS [TRANDATE], '' AS [TXTP], 'OLD CREDIT' AS [DETAILS], 'OLD' AS [DOCNO], '' AS [REFERENCE], 'C' AS [DRCR], SUM(T0.[POINTS]) AS [POINTS], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME] , '' AS [DTOUSER], '' AS [DTOMACID], T0.[SOURCEBRANCH] ";
                   creditSQL+= " FROM [VIPTxan] T0  ";
                   creditSQL+= " WHERE T0.[DRCR]='C' AND  T0.[TranDate]<? ";
                   creditSQL+= " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
                   // Grouping per CO, branch and VIP number gives one summed POINTS row for each
                   // side. Its TRANDATE and DTO stamp are the latest of the collapsed rows, and
                   // RECID is 0.
                   creditSQL+= " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[VIPNO] ";
                   creditSQL+= " ";

            String debitSQL = " UNION ALL ";
                   debitSQL += " SELECT 'DEBIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO], T0.[VIPNO], MAX(T0.[TRANDATE]) AS [TRANDATE], '' AS [TXTP], 'OLD DEBIT' AS [DETAILS], 'OLD' AS [DOCNO], '' AS [REFERENCE], 'D' AS [DRCR], SUM(T0.[POINTS]) AS [POINTS], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME] , '' AS [DTOUSER], '' AS [DTOMACID], T0.[SOURCEBRANCH]  ";
                   debitSQL += " FROM [VIPTxan] T0 ";
                   debitSQL += " WHERE  T0.[DRCR]='D' AND  T0.[TranDate]<? ";
                   debitSQL += " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
                   debitSQL += " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[VIPNO] ";
                   debitSQL += " ";

            String sSQL = selectSQL + whereSQL + creditSQL + debitSQL;

            // There is one group of three values for each SELECT in the union, in placeholder
            // order: date, company, branch. Keep this order if a branch is added or reordered.
            String[] sqlArgs = new String[] {
                    sDate, accCode, sourceBranch,
                    sDate, accCode, sourceBranch,
                    sDate, accCode, sourceBranch};

            Cursor dibletC = this.database.rawQuery(sSQL, sqlArgs);
                   dibletC.moveToFirst();


            while (!dibletC.isAfterLast()) {
                String LINE = Utils.getCursorString(dibletC,"LINE");
                mTxan = cursorToVIPTxan(dibletC);
                // LINE is empty only for rows kept as they are. 'CREDIT' and 'DEBIT' rows are the
                // summaries, so they are marked as old.
                mTxan.OldTxan = LINE.isEmpty() ? "N" : "Y";
                insertTxans.add(mTxan);
                dibletC.moveToNext();
            }
            dibletC.close();

            // With no rows found, returning here keeps the delete below from wiping the account
            // and inserting nothing back.
            if (insertTxans.isEmpty()) {return;}

            // Deleting comes after the cursor is closed and every row is held in insertTxans.
            // Deleting first would lose the rows that are about to be rewritten.
            deleteVIPTxan(accCode,sourceBranch);
            createVIPTxan(insertTxans);

        } catch (Throwable t) {
            Log.e("SQL LITE ER", "[sumVIPTxans]::" + t.getMessage());
            t.fillInStackTrace();
        }
    }




    public void deleteVIPCategory(){
       try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // A null where clause removes every row in the table.
            this.database.delete("VIPCategory", null, null);

        }catch (Exception e){e.fillInStackTrace();}
    }

    public void deleteVIPCategory(int RecID){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // RecID is an int, so only digits go into the clause.
            this.database.delete("VIPCategory", "RECID='" + RecID + "'", null);

        }catch (Exception e){e.fillInStackTrace();}
    }


    public void deleteVIPCategory(String CO,String VIPCatCode){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            this.database.delete("VIPCategory", "CO=? AND VIPCatCode=?", new String[] {CO, VIPCatCode});

        }catch (Exception e){e.fillInStackTrace();}
    }

    public boolean checkVIPCategory(String CO,String VIPCatCode){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            Cursor cursor = this.database.query("VIPCategory",new String[] {"RECID" },"CO=? AND VIPCatCode=?", new String[] {CO, VIPCatCode}, null, null, null);
            if (cursor.getCount()>0){value = true;}
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * A null category gives false without querying.
     */
    public boolean checkVIPCategory(VIPCategory vipCategory){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (vipCategory != null) {
                Cursor cursor = this.database.query("VIPCategory",new String[] {"RECID" },"CO=? AND VIPCatCode=?", new String[] {vipCategory.CO, vipCategory.VIPCatCode}, null, null, null);
                if (cursor.getCount()>0){value = true;}
                cursor.close();
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean createVIPCategory(VIPCategory vipCategory){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (vipCategory != null) {

                ContentValues values = new ContentValues();
                values.put("CO", vipCategory.CO);
                values.put("Description", vipCategory.Description);
                values.put("VIPCatCode", vipCategory.VIPCatCode);

                values.put("DTODate", vipCategory.DTODate);
                values.put("DTOTime", vipCategory.DTOTime);
                values.put("DTOUser", vipCategory.DTOUser);
                values.put("DTOMacID", vipCategory.DTOMacID);

                // insert returns -1 on failure, so only a real row id counts as success. RecID is
                // not put, so the stored key comes from the table.
                long insertId = this.database.insert("VIPCategory", null, values);
                if (insertId > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean updateVIPCategory(VIPCategory vipCategory){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (vipCategory != null) {

                // This is an upsert. With no row for this CO and VIPCatCode, the category is
                // inserted instead.
                if (!checkVIPCategory(vipCategory)){return createVIPCategory(vipCategory);}

                ContentValues values = new ContentValues();
                values.put("CO", vipCategory.CO);
                values.put("Description", vipCategory.Description);
                values.put("VIPCatCode", vipCategory.VIPCatCode);

                values.put("DTODate", vipCategory.DTODate);
                values.put("DTOTime", vipCategory.DTOTime);
                values.put("DTOUser", vipCategory.DTOUser);
                values.put("DTOMacID", vipCategory.DTOMacID);

                // update returns the number of rows changed. Every row with this CO and VIPCatCode
                // is overwritten, and true means at least one changed.
                long insertId = this.database.update("VIPCategory", values,"CO=? AND VIPCatCode=?", new String[] {vipCategory.CO, vipCategory.VIPCatCode});
                if (insertId > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * If a column read throws, the partly filled object is still returned.
     */
    private VIPCategory cursorToVIPCategory(Cursor cursor){
        VIPCategory vipCategory = new VIPCategory();
       try {

           vipCategory.RecID = Utils.getCursorINT(cursor,"RECID");
           vipCategory.CO = Utils.getCursorString(cursor,"CO");
           vipCategory.VIPCatCode = Utils.getCursorString(cursor,"VIPCatCode");
           vipCategory.Description = Utils.getCursorString(cursor,"Description");

           vipCategory.DTODate = Utils.getCursorString(cursor,"DTODate");
           vipCategory.DTOTime = Utils.getCursorString(cursor,"DTOTime");
           vipCategory.DTOUser = Utils.getCursorString(cursor,"DTOUser");
           vipCategory.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");



        }catch (Exception e){e.fillInStackTrace();}
        return vipCategory;
    }

    public VIPCategory getVIPCategory (String CO, String VIPCatCode) {
        VIPCategory vipCategory = null;
        try {

           // A null or empty code returns null without opening the database.
           if (VIPCatCode == null || VIPCatCode.isEmpty()) {return vipCategory;}

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            String sSQL = " SELECT T0.*  FROM VIPCategory T0  ";
            String whereSQL = " WHERE  T0.CO=?   AND " + " (T0.VIPCatCode=? )";
            String orderSQL = " ORDER BY T0.VIPCatCode ASC ,T0.Description ASC ";

            sSQL += whereSQL + orderSQL;

            Cursor cursor = this.database.rawQuery(sSQL, new String[] {CO, VIPCatCode});
            cursor.moveToFirst();
            // Only the first row in the ORDER BY order is mapped. Any further matches are ignored.
            if (!cursor.isAfterLast()) {
                vipCategory = cursorToVIPCategory(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return vipCategory;
    }

    /**
     * PageNo counts from 1. PageSize of 0 or less returns every match, and TOTAL_RECORDS and
     * TOTAL_PAGES then stay 0. A null Search throws inside the try, and the call returns an empty
     * list.
     */
    public List<VIPCategory> searchVIPCategory(String CO,String Search, int PageNo,int PageSize){

        List<VIPCategory> resultList = new ArrayList<VIPCategory>();

        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            TOTAL_PAGES = 0;
            PAGE_NUM    = PageNo;
            PAGE_POS    = 0;
            TOTAL_RECORDS = 0;

            String sTable    = " FROM VIPCategory T0  ";
            String whereSQL  = " WHERE  T0.CO=?  ";
            String[] whereArgs = new String[] {CO};


            // A non-empty search matches an exact code or a description containing the text. The
            // whereArgs grow to match the two added placeholders.
            if (!Search.isEmpty()) {

                whereSQL += " AND ( T0.VIPCatCode =?" +
                            " OR" +
                            " T0.Description LIKE ?) ";
                whereArgs = new String[] {CO, Search, "%" + Search + "%"};
            }

            String sSQL = " SELECT T0.* " +sTable+ whereSQL + " ORDER BY T0.VIPCatCode ASC ,T0.Description ASC ";

            if (PageSize> 0) {

                // The count uses the same table and where clause as the page query, so totals
                // match the filtered rows.
                String CSQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sTable + whereSQL;

                Cursor result = this.database.rawQuery(CSQL, whereArgs);
                result.moveToFirst();
                // COUNT yields one row, so the loop reads it once and stops.
                while (!result.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(result, "TOT");
                    break;
                }
                result.close();

                // Example: 45 records with PageSize 20 gives 2.25, which rounds up to 3 pages.
                double pages = (double) TOTAL_RECORDS / PageSize;
                TOTAL_PAGES = (int) Math.ceil(pages);

                // Example: page 2 of size 20 starts at row 20. Page 0 or below gives a negative
                // start, which is reset to page 1.
                PAGE_POS = (PAGE_NUM - 1) * PageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (PageSize > 0) {
                // PAGE_NUM here is the value after the reset above, so the offset always equals
                // PAGE_POS. A page past the last gives an empty list.
                sSQL += " LIMIT " + ((PAGE_NUM - 1) * PageSize) + "," + PageSize;
            }

            Cursor cursor = this.database.rawQuery(sSQL, whereArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VIPCategory vipCategory = cursorToVIPCategory(cursor);
                resultList.add(vipCategory);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return resultList;
    }

    /**
     * Returns the number of categories for CO, or 0 on failure.
     */
    public int Total_VIPCategory(int PageSize, String CO){

        int iResult = 0;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            String sCSQL = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM VIPCategory T0   WHERE  T0.CO=?  ";

            // LIMIT applies to rows returned, and COUNT returns one row, so PageSize does not cap
            // the total.
            if (PageSize> 0) {
                sCSQL += " LIMIT " + PageSize;
            }

            Cursor cursor = this.database.rawQuery(sCSQL, new String[] {CO});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                iResult = Utils.getCursorINT(cursor,"TOT");
                break;
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return iResult;
    }



    public void deletePOSVIPProgress(){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // A null where clause removes every progress row.
            this.database.delete("POSVIPProgress", null, null);

        }catch (Exception e){e.fillInStackTrace();}
    }

    public void deletePOSVIPProgress(int RecID){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            // RecID is an int, so only digits go into the clause.
            this.database.delete("POSVIPProgress", "RECID='" + RecID + "'", null);

        }catch (Exception e){e.fillInStackTrace();}
    }


    public void deletePOSVIPProgress(String CO,String Code){
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            this.database.delete("POSVIPProgress", "CO=? AND Code=?", new String[] {CO, Code});

        }catch (Exception e){e.fillInStackTrace();}
    }

    public boolean checkPOSVIPProgress(String CO,String Code){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            Cursor cursor = this.database.query("POSVIPProgress",new String[] {"RECID" },"CO=? AND Code=?", new String[] {CO, Code}, null, null, null);
            if (cursor.getCount()>0){value = true;}
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * A null progress gives false without querying.
     */
    public boolean checkPOSVIPProgress(POSVIPProgress posVipProgress){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (posVipProgress != null) {
                Cursor cursor = this.database.query("POSVIPProgress",new String[] {"RECID" },"CO=? AND Code=?", new String[] {posVipProgress.CO, posVipProgress.Code}, null, null, null);
                if (cursor.getCount()>0){value = true;}
                cursor.close();
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean createPOSVIPProgress(POSVIPProgress posVipProgress){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (posVipProgress != null) {

                ContentValues values = new ContentValues();
                values.put("CO", posVipProgress.CO);
                values.put("Description", posVipProgress.Description);
                values.put("Code", posVipProgress.Code);

                values.put("SeqNo", posVipProgress.SeqNo);
                values.put("Level", posVipProgress.Level);
                values.put("MaxLevel", posVipProgress.MaxLevel);

                values.put("DTODate", posVipProgress.DTODate);
                values.put("DTOTime", posVipProgress.DTOTime);
                values.put("DTOUser", posVipProgress.DTOUser);
                values.put("DTOMacID", posVipProgress.DTOMacID);

                // insert returns -1 on failure, so only a real row id counts as success.
                long insertId = this.database.insert("POSVIPProgress", null, values);
                if (insertId > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    public boolean updatePOSVIPProgress(POSVIPProgress posVipProgress){
        boolean value = false;
        try {

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            if (posVipProgress != null) {

                // This is an upsert. With no row for this CO and Code, the progress row is
                // inserted instead.
                if (!checkPOSVIPProgress(posVipProgress)){return createPOSVIPProgress(posVipProgress);}

                ContentValues values = new ContentValues();
                values.put("CO", posVipProgress.CO);
                values.put("Description", posVipProgress.Description);
                values.put("Code", posVipProgress.Code);

                values.put("SeqNo", posVipProgress.SeqNo);
                values.put("Level", posVipProgress.Level);
                values.put("MaxLevel", posVipProgress.MaxLevel);

                values.put("DTODate", posVipProgress.DTODate);
                values.put("DTOTime", posVipProgress.DTOTime);
                values.put("DTOUser", posVipProgress.DTOUser);
                values.put("DTOMacID", posVipProgress.DTOMacID);

                // Every row with this CO and Code is overwritten. True means at least one row
                // changed.
                long insertId = this.database.update("POSVIPProgress", values,"CO=? AND Code=?", new String[] {posVipProgress.CO, posVipProgress.Code});
                if (insertId > 0) {value = true;}
            }

        }catch (Exception e){e.fillInStackTrace();}
        return  value;
    }

    /**
     * If a column read throws, the partly filled object is still returned.
     */
    private POSVIPProgress cursorToPOSVIPProgress(Cursor cursor){
        POSVIPProgress posVipProgress = new POSVIPProgress();
        try {

            posVipProgress.RecID = Utils.getCursorINT(cursor,"RECID");
            posVipProgress.CO = Utils.getCursorString(cursor,"CO");
            posVipProgress.Code = Utils.getCursorString(cursor,"Code");
            posVipProgress.Description = Utils.getCursorString(cursor,"Description");
            posVipProgress.SeqNo = Utils.getCursorINT(cursor,"SeqNo");
            posVipProgress.Level = Utils.getCursorINT(cursor,"Level");
            posVipProgress.MaxLevel = Utils.getCursorINT(cursor,"MaxLevel");
            posVipProgress.DTODate = Utils.getCursorString(cursor,"DTODate");
            posVipProgress.DTOTime = Utils.getCursorString(cursor,"DTOTime");
            posVipProgress.DTOUser = Utils.getCursorString(cursor,"DTOUser");
            posVipProgress.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");



        }catch (Exception e){e.fillInStackTrace();}
        return posVipProgress;
    }

    public POSVIPProgress getPOSVIPProgress (String CO, String Code) {
        POSVIPProgress posVipProgress = null;
        try {

            // A null or empty code returns null without opening the database.
            if (Code == null || Code.isEmpty()) {return posVipProgress;}

            if (this.database == null) {
                open();
            } else if ( ! this.database.isOpen()) {
                open();
            } else if ( this.database.isDbLockedByCurrentThread() ) {
                open();
            }

            String sSQL = " SELECT T0.*  FROM POSVIPProgress T0  ";
            String whereSQL = " WHERE  T0.CO=?   AND " + " (T0.Code=? )";
            // SeqNo sorts first, so when several rows share CO and Code, the lowest SeqNo is the
            // one returned.
            String orderSQL = " ORDER BY T0.SeqNo ASC ,T0.Code ASC ,T0.Description ASC ";

            sSQL += whereSQL + orderSQL;

            Cursor cursor = this.database.rawQuery(sSQL, new String[] {CO, Code});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                posVipProgress = cursorToPOSVIPProgress(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception e){e.fillInStackTrace();}
        return posVipProgress;
    }
}
