package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccSubMaster;
import za.co.melsania.genesissystems.model.GLGAccTxans;

/**
 * Reads and writes the GLGAccMaster, GLGAccSubMaster and GLGAccTxans tables. Most methods catch
 * every exception and return an empty list, false or 0 instead of throwing.
 */
public class documentDB {

    private SQLiteDatabase database;
    /**
     * These paging fields are shared by both search methods and are overwritten on every call.
     * Read them right after the search they describe.
     */
    public int TOTAL_RECORDS=0;
    public int TOTAL_PAGES=0;
    public int PAGE_NUM=0;
    public int PAGE_POS=0;

    public List<GLGAccMaster> searchGLGAccMasters(boolean bTransactions, String CO, String sourceBranch, String fromDate, String toDate,  String category, String search, int cPage, int pageSize){
        List<GLGAccMaster> glgAccMasters = new ArrayList<>();

        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The paging fields are reset first, so a failed search leaves them at 0 and not at
            // the values from the previous search.
            TOTAL_PAGES=0;
            PAGE_NUM=cPage;
            PAGE_POS=0;
            TOTAL_RECORDS=0;

            StringBuilder sbTables=new StringBuilder(" FROM GLGAccMaster T0  ");

            StringBuilder sbCondition=new StringBuilder(" WHERE  T0.CO=").
                    append(Utils.QuotedStr(CO)).append("  ");

            if(bTransactions){
                // EXISTS keeps only accounts with at least one transaction for this branch. The
                // date bounds below filter those transactions, not the master rows.
                sbCondition.append(" AND  EXISTS(SELECT S0.[GLTrace] FROM GLGAccTxans S0 WHERE T0.[CO]=S0.[CO] AND T0.[GLAccNo]=S0.[GLAccNo] AND S0.[SourceBranch]=")
                        .append(Utils.QuotedStr(sourceBranch))
                ;
                // Both date bounds are inclusive, and an empty string leaves that side open. They
                // compare TranDate against the text as given.
                if(!fromDate.isEmpty()){
                    sbCondition.append(" AND  S0.[TranDate]>=").append(Utils.QuotedStr(fromDate)).append("  ");
                }
                if(!toDate.isEmpty()){
                    sbCondition.append(" AND  S0.[TranDate]<=").append(Utils.QuotedStr(toDate)).append("  ");
                }
                // This closes the EXISTS subquery. The date filters must be appended before it, or
                // they would apply to the outer query, where S0 is not in scope.
                sbCondition.append(") ");
            }

            if (!category.isEmpty()) {
                sbCondition.append(" AND  T0.GLCategory=").append(Utils.QuotedStr(category)).append("  ");
            }

            // A search matches either an exact account number or any description that contains the
            // text.
            if (!search.isEmpty()) {
                // single quotes are doubled so the search text stays inside the SQL literal
                sbCondition.append(" AND (T0.GLAccNo='").append(search.replace("'", "''"))
                        .append("'  OR T0.Description LIKE '%").append(search.replace("'", "''")).append("%') ");
            }

            StringBuilder sbLimit=new StringBuilder();
            StringBuilder sbOrderBy=new StringBuilder();
            sbOrderBy.append(" ORDER BY T0.GLAccNo ASC ,T0.Description ASC,T0.GLCategory ASC ");

            //DO COUNT
            if(pageSize>0) {

                // The count reuses the same tables and condition but has no ORDER BY or LIMIT, so
                // TOTAL_RECORDS is the full number of matches and not just one page.
                String countQuery =" SELECT COUNT(T0.RECID) AS 'TOT'  "+ sbTables + sbCondition;
                Cursor cursor = database.rawQuery(countQuery, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS=Utils.getCursorINT(cursor, "TOT");
                }
                cursor.close();
                // The page count rounds up, so a partial last page still counts as a page. For
                // example, 45 matches at 20 per page gives ceil(2.25) = 3 pages, and 0 matches
                // gives 0 pages.
                TOTAL_PAGES=(int)Math.ceil((double)TOTAL_RECORDS/pageSize);
                // This offset is for page numbers starting at 1: page 3 at 20 per page starts at
                // row 40. A page number of 0 or below gives a negative offset, so it is clamped to
                // page 1 at offset 0.
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            //DO COUNT END


            StringBuilder findQuery=new StringBuilder(" SELECT T0.* ")
                    .append(sbTables)
                    .append(sbCondition)
                    .append(sbOrderBy);


            // When pageSize is 0 or below, no LIMIT is added and every match is returned. In that
            // case TOTAL_RECORDS, TOTAL_PAGES and PAGE_POS stay at 0.
            if(pageSize>0){
                sbLimit.append(" LIMIT ");
                // The offset is recomputed from the clamped PAGE_NUM so that it equals PAGE_POS.
                // For example, page 3 at size 20 gives "LIMIT 40,20". A page beyond TOTAL_PAGES
                // yields an empty list rather than an error.
                sbLimit.append((PAGE_NUM-1)*pageSize);
                sbLimit.append(",");
                sbLimit.append(pageSize);
                findQuery.append(sbLimit);
            }

            Cursor cursor = database.rawQuery(findQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccMaster mast = cursorToGLGAccMaster(cursor);
                glgAccMasters.add(mast);
                cursor.moveToNext();
            }

            cursor.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return glgAccMasters;
    }
    /**
     * Counts master rows for one company. Returns 0 on error.
     */
    public int Total_GLGAccMasters(int top,String CO){
        int total=0;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            StringBuilder sb=new StringBuilder();
            sb.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
            sb.append(" FROM GLGAccMaster T0  ");
            sb.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");

            String query=sb.toString();
            if(top>0){
                query+=" LIMIT "+top;
            }

            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                total=Utils.getCursorINT(cursor, "TOT");
            }
            cursor.close();
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
        return total;
    }



    /**
     * Removes every sub-account row for the company.
     */
    public void clearGLGAccSubMasters(String CO) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("GLGAccSubMaster", " CO=?  ", new String[]{CO});

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    public void deleteGLGAccSubMaster(int recID) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete(  "GLGAccSubMaster", "RECID='" + recID + "'", null);

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Existence is checked on CO, GLSubAccNo and GLAccNo. Returns false for null input or on
     * error.
     */
    public boolean checkGLGAccSubMaster(GLGAccSubMaster glgAccSubMaster){
        boolean check=false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            if(glgAccSubMaster!=null) {
                Cursor cursor = database.query("GLGAccSubMaster", new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(glgAccSubMaster.CO) + " AND  GLSubAccNo=" + Utils.QuotedStr(glgAccSubMaster.GLSubAccNo) + " AND GLAccNo=" + Utils.QuotedStr(glgAccSubMaster.GLAccNo)
                        , null, null, null, null);

                check = (cursor.getCount() > 0);
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return check;
    }


    /**
     * Returns true only for a positive row id. SQLiteDatabase.insert returns -1 on failure. A null
     * argument returns false.
     */
    public boolean createGLGAccSubMaster(GLGAccSubMaster glgAccSubMaster,boolean bServer) {
        boolean bSaved=false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(glgAccSubMaster!=null) {
                ContentValues values = new ContentValues();
                values.put("CO", glgAccSubMaster.CO);
                values.put("GLSubAccNo", glgAccSubMaster.GLSubAccNo);
                values.put("Description", glgAccSubMaster.Description);
                values.put("GLAccNo", glgAccSubMaster.GLAccNo);
                // SERVER_UPDATE_DTO is stamped only for rows that come from the server. DTO is
                // stamped on every write.
                if(bServer){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long id = database.insert("GLGAccSubMaster", null, values);
                if(id> 0){
                    bSaved = true;
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return bSaved;
    }
    /**
     * All rows are inserted in one transaction. A row that throws is skipped and the rest are
     * still committed. An empty list commits nothing. These rows never get SERVER_UPDATE_DTO.
     */
    public void createGLGAccSubMasters(List<GLGAccSubMaster> masters) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        database.beginTransaction();

        for (GLGAccSubMaster glgAccSubMaster :masters){
            try {
                ContentValues values = new ContentValues();
                values.put("CO", glgAccSubMaster.CO);
                values.put("GLSubAccNo", glgAccSubMaster.GLSubAccNo);
                values.put("Description", glgAccSubMaster.Description);
                values.put("GLAccNo", glgAccSubMaster.GLAccNo);

                values.put("DTO", GENESIS.DTO.format(new Date()));

                database.insert("GLGAccSubMaster", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // Without setTransactionSuccessful, endTransaction would roll back every insert made in
        // the loop.
        database.setTransactionSuccessful();
        database.endTransaction();
    }
    /**
     * Acts as an upsert on CO, GLSubAccNo and GLAccNo. A row is inserted when that key is not
     * found, and otherwise the matching rows are rewritten.
     */
    public boolean updateGLGAccSubMaster(GLGAccSubMaster glgAccSubMaster,boolean bServer) {
        boolean bSaved=false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(glgAccSubMaster!=null) {
                if (!checkGLGAccSubMaster(glgAccSubMaster)) {
                    bSaved= createGLGAccSubMaster(glgAccSubMaster,bServer);
                }
                else{
                    ContentValues values = new ContentValues();
                    values.put("CO",glgAccSubMaster.CO);
                    values.put("GLSubAccNo", glgAccSubMaster.GLSubAccNo);
                    values.put("Description", glgAccSubMaster.Description);
                    values.put("GLAccNo", glgAccSubMaster.GLAccNo);
                    if(bServer){
                        values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    // update returns the number of rows changed, so any match counts as saved.
                    long id = database.update("GLGAccSubMaster", values, "CO=" + Utils.QuotedStr(glgAccSubMaster.CO) + " AND GLSubAccNo=" +   Utils.QuotedStr(glgAccSubMaster.GLSubAccNo) + " AND GLAccNo=" +   Utils.QuotedStr(glgAccSubMaster.GLAccNo), null);
                    if(id> 0){
                        bSaved = true;
                    }
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return bSaved;
    }

    /**
     * If a column read throws, the fields not yet read keep their defaults and the partly filled
     * object is still returned.
     */
    private GLGAccSubMaster cursorToGLGAccSubMaster(Cursor cursor) {

        GLGAccSubMaster glgAccSubMaster=new GLGAccSubMaster();

        try{
            glgAccSubMaster.recID = Utils.getCursorINT(cursor, "RECID");
            glgAccSubMaster.CO=Utils.getCursorString(cursor, "CO");
            glgAccSubMaster.Description=Utils.getCursorString( cursor,"Description") ;
            glgAccSubMaster.GLAccNo=Utils.getCursorINT(cursor,"GLAccNo") ;
            glgAccSubMaster.GLSubAccNo=Utils.getCursorINT(cursor,"GLSubAccNo") ;
            glgAccSubMaster.SERVER_UPDATE_DTO=Utils.getCursorString( cursor,"SERVER_UPDATE_DTO") ;
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return glgAccSubMaster;
    }
    public List<GLGAccSubMaster> getGLGAccSubMasters(String CO, int GLAccNo){
        List<GLGAccSubMaster> glgAccSubMasters = new ArrayList<>();

        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("GLGAccSubMaster", null, "CO=? AND GLAccNo='" + GLAccNo + "'   ", new String[]{CO}, null, null, " Description ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccSubMaster mast=cursorToGLGAccSubMaster(cursor);
                glgAccSubMasters.add(mast);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return glgAccSubMasters;
    }
    public List<GLGAccSubMaster> getGLGAccSubMasters(String CO){
        List<GLGAccSubMaster> glgAccSubMasters = new ArrayList<>();

        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("GLGAccSubMaster", null, "CO=? ", new String[]{CO}, null, null, " Description ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccSubMaster mast=cursorToGLGAccSubMaster(cursor);
                glgAccSubMasters.add(mast);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return glgAccSubMasters;
    }

    /**
     * Follows the same paging rules as searchGLGAccMasters, limited to sub-accounts of one
     * GLAccNo. The search matches an exact sub-account number or any description that contains the
     * text.
     */
    public List<GLGAccSubMaster> searchGLGAccSubMasters(String CO, int GLAccNo, String search, int cPage, int pageSize){
        List<GLGAccSubMaster> glgAccSubMasters = new ArrayList<>();

        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            TOTAL_PAGES=0;
            PAGE_NUM=cPage;
            PAGE_POS=0;
            TOTAL_RECORDS=0;

            StringBuilder sbTables=new StringBuilder(" FROM GLGAccSubMaster T0  ");

            StringBuilder sbCondition=new StringBuilder(" WHERE  T0.CO=").
                    append(Utils.QuotedStr(CO)).
                    append("   AND  T0.GLAccNo=").append(Utils.QuotedStr(GLAccNo)).append("  ");

            if (!search.isEmpty()) {
                // single quotes are doubled so the search text stays inside the SQL literal
                sbCondition.append(" AND (T0.GLSubAccNo='").append(search.replace("'", "''"))
                        .append("'  OR T0.Description LIKE '%").append(search.replace("'", "''")).append("%') ");
            }

            StringBuilder sbLimit=new StringBuilder();
            StringBuilder sbOrderBy=new StringBuilder();
            sbOrderBy.append(" ORDER BY T0.GLAccNo ASC ,T0.GLSubAccNo ASC ,T0.Description ASC");

            //DO COUNT
            if(pageSize>0) {

                String countQuery =" SELECT COUNT(T0.RECID) AS 'TOT'  "+ sbTables + sbCondition;
                Cursor cursor = database.rawQuery(countQuery, null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS=Utils.getCursorINT(cursor, "TOT");
                }
                cursor.close();
                TOTAL_PAGES=(int)Math.ceil((double)TOTAL_RECORDS/pageSize);
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            //DO COUNT END


            StringBuilder findQuery=new StringBuilder(" SELECT T0.* ")
                    .append(sbTables)
                    .append(sbCondition)
                    .append(sbOrderBy);


            if(pageSize>0){
                sbLimit.append(" LIMIT ");
                sbLimit.append((PAGE_NUM-1)*pageSize);
                sbLimit.append(",");
                sbLimit.append(pageSize);
                findQuery.append(sbLimit);
            }

            Cursor cursor = database.rawQuery(findQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccSubMaster mast = cursorToGLGAccSubMaster(cursor);
                glgAccSubMasters.add(mast);
                cursor.moveToNext();
            }

            cursor.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return glgAccSubMasters;
    }


    /**
     * Removes every transaction for the company and branch.
     */
    public void clearGLGAccTxans(String CO,String sourceBranch) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("GLGAccTxans", " CO=?  AND SourceBranch=?", new String[]{CO, sourceBranch});

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    public void deleteGLGAccTxans_Days(String CO,String sourceBranch,int heldBefore) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The cutoff is heldBefore days back from now; for example, 30 means 30 days ago. If
            // no cutoff date is produced, nothing is deleted.
            Date dtTest=Utils.IncrementDay(new Date(),heldBefore*-1);
            if(dtTest!=null){
                // Only rows stamped with a server time older than the cutoff are removed. Rows
                // whose SERVER_UPDATE_DTO is null or empty are always kept. The comparison is
                // between texts made by the same GENESIS.DTO formatter.
                database.delete("GLGAccTxans", " CO=?  AND SourceBranch=? AND  (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<"+Utils.QuotedStr(GENESIS.DTO.format(dtTest)), new String[]{CO, sourceBranch});
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Removes every line with this GLTrace in the company and branch, not just one row.
     */
    public void deleteGLGAccTxans(String CO,String sourceBranch,int GLTrace) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("GLGAccTxans", " CO=?  AND SourceBranch=? AND   GLTrace="+ Utils.QuotedStr(GLTrace), new String[]{CO, sourceBranch});

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    public void deleteGLGAccTxans_OldTXAN(String CO,String sourceBranch,Date dtDate) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Rows flagged OldTxan='Y' are removed whatever their date. Other rows are removed
            // only if TranDate is strictly before dtDate, formatted with GENESIS.dateFormat.
            database.delete("GLGAccTxans", " CO=? AND SourceBranch=? AND (OldTxan='Y' OR TranDate<"+Utils.QuotedStr(GENESIS.dateFormat.format(dtDate))+") ", new String[]{CO, sourceBranch});

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Same rule as the overload above, limited to one GL account.
     */
    public void deleteGLGAccTxans_OldTXAN(String CO,String sourceBranch,int GLAccNo,Date dtDate) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("GLGAccTxans", " CO=? AND SourceBranch=?  AND GLAccNo='"+GLAccNo+"' AND (OldTxan='Y' OR TranDate<"+Utils.QuotedStr(GENESIS.dateFormat.format(dtDate))+")", new String[]{CO, sourceBranch});

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    public void deleteGLGAccTxans(int ID) {
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete(  "GLGAccTxans", "RECID='" + ID + "'", null);

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * A transaction counts as existing only when CO, branch, sub-account, account, trace, TxTp,
     * DocNo and Account all match. Returns false for null input or on error.
     */
    public boolean checkGLGAccTxans(GLGAccTxans glgAccTxans){
        boolean check=false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if(glgAccTxans!=null) {
                Cursor cursor = database.query("GLGAccTxans", new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(glgAccTxans.CO) + " AND  SourceBranch=" + Utils.QuotedStr(glgAccTxans.SourceBranch) + " AND  GLSubAccNo=" + Utils.QuotedStr(glgAccTxans.GLSubAccNo)
                                + " AND GLAccNo=" + Utils.QuotedStr(glgAccTxans.GLAccNo) + " AND GLTrace=" + Utils.QuotedStr(glgAccTxans.GLTrace)
                                + " AND TxTp=" + Utils.QuotedStr(glgAccTxans.TxTp) + " AND DocNo=" + Utils.QuotedStr(glgAccTxans.DocNo) + " AND Account=" + Utils.QuotedStr(glgAccTxans.Account)
                        , null, null, null, null);

                check = (cursor.getCount() > 0);
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return check;
    }
    /**
     * True when any row in this company and branch carries the given GLTrace, whatever its other
     * fields.
     */
    public boolean checkGLGAccTxans_CodeExist(String CO,String SourceBranch,int GLTrace){
        boolean check=false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("GLGAccTxans", new String[] { "RECID" },
                    "CO=? AND SourceBranch=?  AND GLTrace='"+GLTrace+"' ",
                    new String[]{CO, SourceBranch}, null, null, null);
            if (cursor.getCount() > 0) {
                check = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return check;
    }
    /**
     * Inserts without a duplicate check. checkGLGAccTxans tests for an existing row with the same
     * key fields.
     */
    public boolean createGLGAccTxans(GLGAccTxans glgAccTxans, boolean bServer) {
        boolean bSaved=false;
        try{
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(glgAccTxans!=null) {
                ContentValues values = new ContentValues();
                values.put("OldTxan", glgAccTxans.OldTxan);
                values.put("CO", glgAccTxans.CO);
                values.put("GLAccNo", glgAccTxans.GLAccNo);
                values.put("GLSubAccNo", glgAccTxans.GLSubAccNo);
                values.put("GLTrace", glgAccTxans.GLTrace);
                values.put("AP", glgAccTxans.AP);
                values.put("TranDate", glgAccTxans.TranDate);
                values.put("TxTp", glgAccTxans.TxTp);
                values.put("Details", glgAccTxans.Details);
                values.put("Debit", glgAccTxans.Debit);
                values.put("Credit", glgAccTxans.Credit);
                values.put("Amount", glgAccTxans.Amount);
                values.put("DrCr", glgAccTxans.DrCr);
                values.put("SourceBranch", glgAccTxans.SourceBranch);
                values.put("Remarks", glgAccTxans.Remarks);
                values.put("Account", glgAccTxans.Account);
                values.put("DocNo", glgAccTxans.DocNo);
                values.put("Ref1", glgAccTxans.Ref1);
                values.put("Ref2", glgAccTxans.Ref2);
                values.put("Ref3", glgAccTxans.Ref3);
                values.put("DocTxTp", glgAccTxans.DocTxTp);
                values.put("CostCenter", glgAccTxans.CostCenter);
                values.put("Reversal", glgAccTxans.Reversal);
                values.put("Recon", glgAccTxans.Recon);
                values.put("ReconDate", glgAccTxans.ReconDate);
                values.put("PostingDate", glgAccTxans.PostingDate);
                values.put("VATCode", glgAccTxans.VATCode);
                values.put("VATAmount", glgAccTxans.VATAmount);
                values.put("DTODate", glgAccTxans.DTODate);
                values.put("DTOTime", glgAccTxans.DTOTime);
                values.put("DTOUser", glgAccTxans.DTOUser);
                values.put("DTOMacID", glgAccTxans.DTOMacID);

                // Only transactions stamped here can be purged by deleteGLGAccTxans_Days. Rows
                // created locally are never removed by that method.
                if(bServer){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long id = database.insert("GLGAccTxans", null, values);
                if(id> 0){
                    bSaved = true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return bSaved;
    }

}
