package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.GLGAccTxans;

/**
 * Data access for the GLGAccTxans table. One instance holds the database handle and the paging
 * results of its most recent search call.
 */
public class documentDB
{
    // Database fields
    private SQLiteDatabase database;
    /**
     * Paging outputs of searchGLGAccTxans and searchGLGAccTxansDates. Each search resets them
     * first, so read them right after the call that set them.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    public void createGLGAccTxans(List<GLGAccTxans> list)
    {
        // Reopens the handle when it is missing or closed, and also when this thread already holds
        // the database lock.
        if ( (database == null) || !database.isOpen()  || (database.isDbLockedByCurrentThread())) open();

        // Each row's failure is caught inside the loop, so the transaction is always marked
        // successful. Rows that fail are skipped and the rest still commit. SQLiteDatabase.insert
        // returns -1 on a constraint error without throwing, so those rows also drop out silently.
        // An empty list commits an empty transaction.
        database.beginTransaction();
        for (GLGAccTxans txans : list)
        {
            try {

                ContentValues values = new ContentValues();


                values.put("OldTxan", txans.OldTxan);
                values.put("CO", txans.CO);
                values.put("GLAccNo", txans.GLAccNo);
                values.put("GLSubAccNo", txans.GLSubAccNo);
                values.put("GLTrace", txans.GLTrace);
                values.put("AP", txans.AP);
                values.put("TranDate", txans.TranDate);
                values.put("TxTp", txans.TxTp);
                values.put("Details", txans.Details);
                values.put("Debit", txans.Debit);
                values.put("Credit", txans.Credit);
                values.put("Amount", txans.Amount);
                values.put("DrCr", txans.DrCr);
                values.put("SourceBranch", txans.SourceBranch);
                values.put("Remarks", txans.Remarks);
                values.put("Account", txans.Account);
                values.put("DocNo", txans.DocNo);
                values.put("Ref1", txans.Ref1);
                values.put("Ref2", txans.Ref2);
                values.put("Ref3", txans.Ref3);
                values.put("DocTxTp", txans.DocTxTp);
                values.put("CostCenter", txans.CostCenter);
                values.put("Reversal", txans.Reversal);
                values.put("Recon", txans.Recon);
                values.put("ReconDate", txans.ReconDate);
                values.put("PostingDate", txans.PostingDate);
                values.put("VATCode", txans.VATCode);
                values.put("VATAmount", txans.VATAmount);
                values.put("DTODate", txans.DTODate);
                values.put("DTOTime", txans.DTOTime);
                values.put("DTOUser", txans.DTOUser);
                values.put("DTOMacID", txans.DTOMacID);

                // Every row in the batch gets its own DTO at insert time, not one shared stamp for
                // the whole list.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("GLGAccTxans", null, values);

            }catch (Exception exception)
            {
                exception.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    public boolean updateGLGAccTxans(GLGAccTxans txans, boolean updateServerDTO)
    {
        try {

            if ( (database == null) || !database.isOpen()  || (database.isDbLockedByCurrentThread())) open();

            if (txans == null ) return false;

            // When checkGLGAccTxans finds no existing row, this inserts instead, so callers can
            // use this method as an upsert.
            if (!checkGLGAccTxans(txans) )return  createGLGAccTxans( txans, updateServerDTO);

            ContentValues values = new ContentValues();

            values.put("OldTxan", txans.OldTxan);
            values.put("CO", txans.CO);
            values.put("GLAccNo", txans.GLAccNo);
            values.put("GLSubAccNo", txans.GLSubAccNo);
            values.put("GLTrace", txans.GLTrace);
            values.put("AP", txans.AP);
            values.put("TranDate", txans.TranDate);
            values.put("TxTp", txans.TxTp);
            values.put("Details", txans.Details);
            values.put("Debit", txans.Debit);
            values.put("Credit", txans.Credit);
            values.put("Amount", txans.Amount);
            values.put("DrCr", txans.DrCr);
            values.put("SourceBranch", txans.SourceBranch);
            values.put("Remarks", txans.Remarks);
            values.put("Account", txans.Account);
            values.put("DocNo", txans.DocNo);
            values.put("Ref1", txans.Ref1);
            values.put("Ref2", txans.Ref2);
            values.put("Ref3", txans.Ref3);
            values.put("DocTxTp", txans.DocTxTp);
            values.put("CostCenter", txans.CostCenter);
            values.put("Reversal", txans.Reversal);
            values.put("Recon", txans.Recon);
            values.put("ReconDate", txans.ReconDate);
            values.put("PostingDate", txans.PostingDate);
            values.put("VATCode", txans.VATCode);
            values.put("VATAmount", txans.VATAmount);
            values.put("DTODate", txans.DTODate);
            values.put("DTOTime", txans.DTOTime);
            values.put("DTOUser", txans.DTOUser);
            values.put("DTOMacID", txans.DTOMacID);

            // SERVER_UPDATE_DTO is only stamped when the caller asks for it, while DTO below is
            // stamped on every write.
            if (updateServerDTO) values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));

            values.put("DTO", GENESIS.DTO.format(new Date()));

            long rows = 0;


            // The row key is CO, SourceBranch, GLAccNo, GLSubAccNo, GLTrace, TxTp, DocNo and
            // Account. Every row matching all eight is updated. A non-zero count is the only way
            // to get true.
            rows = database.update("GLGAccTxans", values, "CO=" + Utils.QuotedStr(txans.CO) + " AND SourceBranch=" + Utils.QuotedStr(txans.SourceBranch) + " AND GLSubAccNo=" + Utils.QuotedStr(txans.GLSubAccNo) + " AND GLAccNo=" + Utils.QuotedStr(txans.GLAccNo) + " AND GLTrace=" + Utils.QuotedStr(txans.GLTrace) + " AND TxTp=" + Utils.QuotedStr(txans.TxTp) + " AND DocNo=" + Utils.QuotedStr(txans.DocNo) + " AND Account=" + Utils.QuotedStr(txans.Account), null);

            if (rows > 0 ) return true;

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return false;
    }


    /**
     * Never returns null. If a column read throws, the fields after it keep their defaults and the
     * partly filled object is still returned.
     */
    private GLGAccTxans cursorToGLGAccTxans(Cursor cursor, boolean includeACC)
    {
        GLGAccTxans  txans  = new GLGAccTxans ();
        try {
            txans.recID = Utils.getCursorINT(cursor, "RECID");
            txans.CO = Utils.getCursorString(cursor, "CO");
            txans.SourceBranch = Utils.getCursorString(cursor, "SourceBranch");
            txans.GLAccNo = Utils.getCursorINT(cursor, "GLAccNo");
            txans.GLSubAccNo = Utils.getCursorINT(cursor, "GLSubAccNo");
            txans.GLTrace = Utils.getCursorINT(cursor, "GLTrace");
            txans.AP = Utils.getCursorINT(cursor, "AP");
            txans.TranDate = Utils.getCursorString(cursor, "TranDate");
            txans.TxTp = Utils.getCursorString(cursor, "TxTp");
            txans.Details = Utils.getCursorString(cursor, "Details");
            txans.Debit = Utils.getCursorDouble(cursor, "Debit");
            txans.Credit = Utils.getCursorDouble(cursor, "Credit");
            txans.Amount = Utils.getCursorDouble(cursor, "Amount");
            txans.DrCr = Utils.getCursorString(cursor, "DrCr");
            txans.Remarks = Utils.getCursorString(cursor, "Remarks");
            txans.Account = Utils.getCursorString(cursor, "Account");
            txans.DocNo = Utils.getCursorString(cursor, "DocNo");
            txans.Ref1 = Utils.getCursorString(cursor, "Ref1");
            txans.Ref2 = Utils.getCursorString(cursor, "Ref2");
            txans.Ref3 = Utils.getCursorString(cursor, "Ref3");
            txans.DocTxTp = Utils.getCursorString(cursor, "DocTxTp");
            txans.CostCenter = Utils.getCursorString(cursor, "CostCenter");
            txans.Reversal = Utils.getCursorString(cursor, "Reversal");
            txans.Recon = Utils.getCursorString(cursor, "Recon");
            txans.ReconDate = Utils.getCursorString(cursor, "ReconDate");
            txans.PostingDate = Utils.getCursorString(cursor, "PostingDate");
            txans.VATCode = Utils.getCursorString(cursor, "VATCode");
            txans.VATAmount = Utils.getCursorDouble(cursor, "VATAmount");
            txans.DTODate = Utils.getCursorString(cursor, "DTODate");
            txans.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            txans.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            txans.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            txans.OldTxan = Utils.getCursorString(cursor, "OldTxan");
            txans.SERVER_UPDATE_DTO = Utils.getCursorString(cursor, "SERVER_UPDATE_DTO");

            // Joined GL master columns are only present in the search queries
            if (includeACC ) {
                txans.Category = Utils.getCursorString(cursor, "GLCategory");
                txans.GLAccName = Utils.getCursorString(cursor, "GLACCNAME");
            }

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return txans;
    }


    /**
     * Returns the rows collected so far, possibly none, if the query fails. The list is never
     * null.
     */
    public List<GLGAccTxans> getGLGAccTxans(String CO, int GLAccNo) {
        List<GLGAccTxans> enquiries = new ArrayList<GLGAccTxans>();
        try {

            if ( (database == null) || !database.isOpen()  || (database.isDbLockedByCurrentThread())) open();

            Cursor cursor =  null;
            cursor = database.query("GLGAccTxans", null, "CO=? AND GLAccNo='" + GLAccNo  + "'   " , new String[] { CO }, null, null, " Description ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                GLGAccTxans enquiry = cursorToGLGAccTxans(cursor, false);
                enquiries.add(enquiry);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return enquiries;
    }

    public List<GLGAccTxans> getGLGAccTxans(String CO) {
        List<GLGAccTxans> enquiries = new ArrayList<GLGAccTxans>();
        try {

            if ( (database == null) || !database.isOpen()  || (database.isDbLockedByCurrentThread())) open();

            Cursor cursor =  null;
            cursor = database.query("GLGAccTxans", null, "CO=? " , new String[] { CO }, null, null, " Description ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                GLGAccTxans enquiry = cursorToGLGAccTxans(cursor, false);
                enquiries.add(enquiry);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return enquiries;
    }

    /**
     * All lines of one document, in GLTrace order.
     */
    public List<GLGAccTxans> getGLGAccTxans(String CO, String SourceBranch, String TXTP, String DocNo) {
        List<GLGAccTxans> enquiries = new ArrayList<GLGAccTxans>();
        try {

            if ( (database == null) || !database.isOpen()  || (database.isDbLockedByCurrentThread())) open();

            Cursor cursor =  null;
            cursor = database.query("GLGAccTxans", null, "CO=? AND SourceBranch=? AND TxTp=? AND DocNo=? " , new String[] { CO, SourceBranch, TXTP, DocNo }, null, null, " GLTrace ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                GLGAccTxans enquiry = cursorToGLGAccTxans(cursor, false);
                enquiries.add(enquiry);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return enquiries;
    }

    /**
     * All lines sharing one trace number within a company and branch.
     */
    public List<GLGAccTxans> getGLGAccTxans(String CO, String SourceBranch, int glTrace)
    {
        List<GLGAccTxans> enquiries = new ArrayList<GLGAccTxans>();
        try {

            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread()))
                open();

            Cursor cursor = null;
            cursor = database.query("GLGAccTxans", null, "CO=? AND SourceBranch=? AND GLTrace='" + glTrace +  "'  ", new String[] { CO, SourceBranch }, null, null, " GLTrace ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccTxans enquiry = cursorToGLGAccTxans(cursor, false);
                enquiries.add(enquiry);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return enquiries;
    }

    /**
     * A zero GLAccNo, GLSubAccNo, AP1 or AP2 means no filter on that column. An empty GLCategory
     * or Search also means no filter. The AP bounds are inclusive. A null string argument throws
     * inside the try and yields an empty list.
     */
    public List<GLGAccTxans> searchGLGAccTxans(String CO , String SourceBranch, int GLAccNo, int GLSubAccNo, String GLCategory, int AP1, int AP2 ,String Search, int PAGE, int MAX_RECORDS)
    {
        List<GLGAccTxans> results = new ArrayList<GLGAccTxans>();
        Cursor T1 =null;
        String SQL ="";

        try {

            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) open();

            TOTAL_PAGES = 0;
            PAGE_NUM = PAGE;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder SQL_JOIN = new StringBuilder(" FROM GLGAccTxans T0    JOIN GLGAccMaster T1 ON T0.[CO]=T1.[CO]  AND T0.[GLAccNo] = T1.[GLAccNo]  ");

            StringBuilder SQL_OUTPUT = new StringBuilder(" WHERE ");

            SQL_OUTPUT.append( " T0.CO=").append( Utils.QuotedStr(CO) ).append("  ");
            SQL_OUTPUT.append( "  AND " ).append( " T0.SourceBranch=").append( Utils.QuotedStr(SourceBranch) ).append("  ");

            if (GLAccNo != 0) SQL_OUTPUT.append( " AND "  ).append(  " T0.GLAccNo=").append( Utils.QuotedStr( GLAccNo) ).append("  ");
            if (GLSubAccNo != 0) SQL_OUTPUT.append( " AND " ).append(  " T0.GLSubAccNo=").append( Utils.QuotedStr( GLSubAccNo) ).append("  ");

            if (AP1 != 0) SQL_OUTPUT.append( " AND "  ).append(  " T0.AP>=").append( Utils.QuotedStr( AP1) ).append("  ");
            if (AP2 != 0) SQL_OUTPUT.append( " AND "  ).append(  " T0.AP<=").append( Utils.QuotedStr( AP2) ).append("  ");


            if (!GLCategory.isEmpty()) SQL_OUTPUT.append( " AND " ).append(  " T1.GLCategory=").append( Utils.QuotedStr( GLCategory) ).append("  ");

            // Search matches GLTrace, DocNo and Account exactly, and Remarks, Details, Ref1 and
            // Ref2 as substrings, all OR-ed inside one bracket. It is then AND-ed with the other
            // filters.
            if (!Search.isEmpty()) {
                // Escape quotes so the search text stays inside the SQL literals
                String searchText = Search.replace("'", "''");
                SQL_OUTPUT.append( " AND " ).append(" (T0.GLTrace='").append( searchText  ).append("'  " );
                SQL_OUTPUT.append( " OR T0.DocNo='" ).append( searchText  ).append("' " );
                SQL_OUTPUT.append( " OR T0.Account='").append( searchText  ).append("'  " );
                SQL_OUTPUT.append( " OR T0.Remarks LIKE '%" ).append( searchText  ).append("%' " );
                SQL_OUTPUT.append( " OR T0.Details LIKE '%" ).append( searchText  ).append("%'  " );
                SQL_OUTPUT.append( " OR T0.Ref1 LIKE '%" ).append( searchText  ).append("%'  " );
                SQL_OUTPUT.append( " OR T0.Ref2 LIKE '%" ).append( searchText  ).append("%') " );
            }


            // Paging depends on this order. Rows equal in all five sort columns have no fixed
            // order in SQLite, so they can move between pages from one query to the next.
            SQL = " SELECT T0.*  , T1.[GLCategory],T1.[Description] AS [GLACCNAME] " + SQL_JOIN + SQL_OUTPUT + " ORDER BY T0.TranDate DESC ,T0.GLTrace DESC ,T0.GLAccNo ASC ,T0.GLSubAccNo ASC ,T0.TxTp ASC";

            // With MAX_RECORDS of zero or less there is no count and no LIMIT, so every matching
            // row is returned. TOTAL_RECORDS, TOTAL_PAGES and PAGE_POS stay 0, and PAGE_NUM is the
            // caller's PAGE.
            if (MAX_RECORDS > 0) {
                // The count reuses the same FROM and WHERE as the data query but has no ORDER BY
                // or LIMIT. That keeps TOTAL_RECORDS equal to the full filtered result before
                // paging.
                String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT'  " + SQL_JOIN + SQL_OUTPUT;

                T1 = database.rawQuery(SQL_COUNT, null);
                T1.moveToFirst();
                while (!T1.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(T1, "TOT");
                    T1.moveToNext();
                }

                // Make sure to close the cursor
                T1.close();

                //CALCULATE THE MAX PAGES
                double pages = Math.ceil((double) TOTAL_RECORDS / (double) MAX_RECORDS);
                TOTAL_PAGES = (int) pages;
                // Worked example: 45 matching rows with MAX_RECORDS 20 give TOTAL_PAGES 3, and
                // PAGE 3 gives PAGE_POS 40, so LIMIT 40,20 returns the last 5 rows. A PAGE above
                // TOTAL_PAGES is not clamped and returns an empty list.
                PAGE_POS = (PAGE_NUM - 1) * MAX_RECORDS;

                // PAGE 0 or a negative page gives a negative offset, which is reset here to page 1
                // at offset 0. The LIMIT below reads PAGE_NUM, so it picks up this reset.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if ( MAX_RECORDS > 0) SQL = SQL + " LIMIT " + ((PAGE_NUM - 1) * MAX_RECORDS) + "," + MAX_RECORDS;

            Cursor cursor =  null;
            cursor = database.rawQuery(SQL,null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                GLGAccTxans item = cursorToGLGAccTxans(cursor, true);
                results.add(item);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return results;
    }


    /**
     * Same as searchGLGAccTxans but filters by an inclusive TranDate range instead of accounting
     * periods. An empty DFROM or DTO leaves that side of the range open.
     */
    public List<GLGAccTxans> searchGLGAccTxansDates(String CO , String SourceBranch, int GLAccNo, int GLSubAccNo, String GLCategory, String DFROM , String DTO , String Search, int PAGE, int MAX_RECORDS)
    {
        List<GLGAccTxans> results = new ArrayList<GLGAccTxans>();
        Cursor T1 =null;
        String SQL ="";

        try {

            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) open();

            TOTAL_PAGES = 0;
            PAGE_NUM = PAGE;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder SQL_JOIN = new StringBuilder(" FROM GLGAccTxans T0    JOIN GLGAccMaster T1 ON T0.[CO]=T1.[CO]  AND T0.[GLAccNo] = T1.[GLAccNo]  ");

            StringBuilder SQL_OUTPUT = new StringBuilder(" WHERE ");

            SQL_OUTPUT.append( " T0.CO=").append( Utils.QuotedStr(CO) ).append("  ");
            SQL_OUTPUT.append( "  AND " ).append( " T0.SourceBranch=").append( Utils.QuotedStr(SourceBranch) ).append("  ");

            if (GLAccNo != 0) SQL_OUTPUT.append( " AND "  ).append(  " T0.GLAccNo=").append( Utils.QuotedStr( GLAccNo) ).append("  ");
            if (GLSubAccNo != 0) SQL_OUTPUT.append( " AND " ).append(  " T0.GLSubAccNo=").append( Utils.QuotedStr( GLSubAccNo) ).append("  ");

            // TranDate is compared as text with inclusive bounds. DFROM and DTO must use the same
            // format as the stored TranDate so that string order matches date order.
            if (!DFROM.isEmpty()) SQL_OUTPUT.append( " AND "  ).append(  " T0.TranDate>=").append( Utils.QuotedStr( DFROM) ).append("  ");
            if (!DTO.isEmpty()) SQL_OUTPUT.append( " AND "  ).append(  " T0.TranDate<=").append( Utils.QuotedStr( DTO) ).append("  ");

            if (!GLCategory.isEmpty()) SQL_OUTPUT.append( " AND " ).append(  " T1.GLCategory=").append( Utils.QuotedStr( GLCategory) ).append("  ");

            if (!Search.isEmpty()) {
                // Escape quotes so the search text stays inside the SQL literals
                String searchText = Search.replace("'", "''");
                SQL_OUTPUT.append( " AND " ).append(" (T0.GLTrace='").append( searchText  ).append("'  " );
                SQL_OUTPUT.append( " OR T0.DocNo='" ).append( searchText  ).append("' " );
                SQL_OUTPUT.append( " OR T0.Account='").append( searchText  ).append("'  " );
                SQL_OUTPUT.append( " OR T0.Remarks LIKE '%" ).append( searchText  ).append("%' " );
                SQL_OUTPUT.append( " OR T0.Details LIKE '%" ).append( searchText  ).append("%'  " );
                SQL_OUTPUT.append( " OR T0.Ref1 LIKE '%" ).append( searchText  ).append("%'  " );
                SQL_OUTPUT.append( " OR T0.Ref2 LIKE '%" ).append( searchText  ).append("%') " );
            }


            SQL = " SELECT T0.*  , T1.[GLCategory],T1.[Description] AS [GLACCNAME] " + SQL_JOIN + SQL_OUTPUT + " ORDER BY T0.TranDate DESC ,T0.GLTrace DESC ,T0.GLAccNo ASC ,T0.GLSubAccNo ASC ,T0.TxTp ASC";

            if (MAX_RECORDS > 0) {
                String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT'  " + SQL_JOIN + SQL_OUTPUT;

                T1 = database.rawQuery(SQL_COUNT, null);
                T1.moveToFirst();
                while (!T1.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(T1, "TOT");
                    T1.moveToNext();
                }

                // Make sure to close the cursor
                T1.close();

                //CALCULATE THE MAX PAGES
                double pages = Math.ceil((double) TOTAL_RECORDS / (double) MAX_RECORDS);
                TOTAL_PAGES = (int) pages;
                PAGE_POS = (PAGE_NUM - 1) * MAX_RECORDS;

                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if ( MAX_RECORDS > 0) SQL = SQL + " LIMIT " + ((PAGE_NUM - 1) * MAX_RECORDS) + "," + MAX_RECORDS;

            Cursor cursor =  null;
            cursor = database.rawQuery(SQL,null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                GLGAccTxans item = cursorToGLGAccTxans(cursor, true);
                results.add(item);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return results;
    }


    /**
     * Builds one GL line and writes it through updateGLGAccTxans without a server stamp. Posting
     * again with the same key overwrites the row rather than adding a second one.
     */
    public boolean postGL(int GLAccNo, int GLTraceNo, int AccPeriod, String CO, String SourceBranch,String DrCr, String Date, String TxTp, String DocTxTp, String DocNo,  String account, String details, String ref1, double amount)
    {
        try {

            if ( (database == null) || !database.isOpen()  || (database.isDbLockedByCurrentThread())) open();

            double debit =0;
            double credit =0;

            // Only "D", in any case, counts as a debit. Any other DrCr value, including null-safe
            // strings like "C", puts the amount in Credit. Amount always holds the unsigned
            // figure.
            if (DrCr.equalsIgnoreCase("D")) debit = amount;
            else credit = amount;

            GLGAccTxans txans = new GLGAccTxans();

            txans.CO = CO;
            txans.SourceBranch = SourceBranch;
            txans.GLTrace =GLTraceNo;
            txans.GLAccNo = GLAccNo;
            // Postings made here always go to sub-account 0 and use the transaction date as the
            // posting date. They are never reversals and are unreconciled.
            txans.GLSubAccNo =0;
            txans.AP = AccPeriod;
            txans.TranDate = Date;
            txans.TxTp = TxTp;
            txans.Details = details;
            txans.Debit = debit;
            txans.Credit = credit;
            txans.Amount =amount;
            txans.DrCr =DrCr;
            txans.Remarks = details;
            txans.Account =account;
            txans.DocNo = DocNo;
            txans.Ref1 = ref1;
            txans.Ref2 ="";
            txans.Ref3 ="";
            txans.DocTxTp = DocTxTp;
            txans.CostCenter ="";
            txans.Reversal ="N";
            txans.Recon ="N";
            txans.ReconDate = "";
            txans.PostingDate =Date;
            txans.VATCode ="";
            txans.VATAmount =0.0;
            txans.DTODate = GENESIS.dateFormat.format(new Date());
            txans.DTOTime = GENESIS.timeFormat.format(new Date());
            txans.DTOUser = GENESIS.CURRENT_USERCODE;
            txans.DTOMacID = GENESIS.DEVICE_ID;

            return updateGLGAccTxans(txans, false);

        }catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return false;
    }
}
