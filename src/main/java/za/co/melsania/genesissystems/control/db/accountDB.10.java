package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DEBTxan;

/**
 * Data access for the DEBTxan table. Every public method reopens the connection through open()
 * first, and errors are caught inside each method rather than thrown to the caller. The paging
 * fields below hold the state of the most recent searchDEBTxans call.
 */
public class accountDB {

    private SQLiteDatabase database;

    /**
     * These four fields are written by searchDEBTxans and read by callers afterwards. One instance
     * shares them across all calls, so they only describe the last search.
     */
    public int TOTAL_RECORDS =0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;


    public boolean createDEBTxan(DEBTxan ac){
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (ac != null) {
                ContentValues values = new ContentValues();
                values.put("OldTxan", ac.OldTxan);
                values.put("CO", ac.CO);
                values.put("BRANCH", ac.Branch);
                values.put("Account", ac.Account);
                values.put("DebtorType", ac.DebtorType);
                values.put("DTODate", ac.DTODate);
                values.put("DTOTime", ac.DTOTime);
                values.put("DTOUser", ac.DTOUser);
                values.put("DTOMacID", ac.DTOMacID);
                values.put("AP", ac.AP);
                values.put("DCurr", ac.DCurr);
                values.put("D030", ac.D030);
                values.put("D060", ac.D060);
                values.put("D090", ac.D090);
                values.put("D120", ac.D120);
                values.put("D150", ac.D150);
                values.put("D180", ac.D180);
                values.put("DOver", ac.DOver);
                values.put("SubAccount", ac.SubAccount);
                values.put("SourceBranch", ac.SourceBranch);
                values.put("TranDate", ac.TranDate);
                values.put("DocType", ac.DocType);
                values.put("DocNo", ac.DocNo);
                values.put("Reference", ac.Reference);
                values.put("TxTp", ac.TxTp);
                values.put("Details", ac.Details);
                values.put("DrCr", ac.DrCr);
                values.put("VATCode", ac.VATCode);
                values.put("BaseDocType", ac.BaseDocType);
                values.put("BaseDocNo", ac.BaseDocNo);
                values.put("BaseDocDate", ac.BaseDocDate);
                values.put("TermCode", ac.TermCode);
                values.put("PaymentDue", ac.PaymentDue);
                values.put("PaymentMethod", ac.PaymentMethod);
                values.put("PaymentRef", ac.PaymentRef);
                values.put("PaymentStatus", ac.PaymentStatus);
                values.put("Previouspost", ac.Previouspost);
                values.put("TargetdocType", ac.TargetdocType);
                values.put("TargetDocNo", ac.TargetDocNo);
                values.put("PaymentDate", ac.PaymentDate);
                values.put("Notepad", ac.Notepad);
                values.put("PaymentBank", ac.PaymentBank);
                values.put("PostingDate", ac.PostingDate);
                values.put("ProductionDate", ac.ProductionDate);
                values.put("ReasonCode", ac.ReasonCode);
                values.put("DealRangeDays", ac.DealRangeDays);
                values.put("GLAccNo", ac.GLAccNo);
                values.put("Gltrace", ac.Gltrace);
                values.put("TxNo", ac.TxNo);
                values.put("GLSubAccNo", ac.GLSubAccNo);
                values.put("Amount", ac.Amount);
                values.put("VATAmount", ac.VATAmount);
                values.put("VATRate", ac.VATRate);
                values.put("Balance", ac.Balance);
                values.put("Discount", ac.Discount);
                values.put("DiscVATRate", ac.DiscVATRate);
                values.put("DiscVATAmount", ac.DiscVATAmount);
                values.put("PaidAmount", ac.PaidAmount);

                // insert returns -1 when the row is rejected, so only a real row id counts as
                // success.
                return (database.insert("DEBTxan", null, values)) > 0;
            }
        }catch (Exception e){
          // The exception is not logged or rethrown. The caller only sees the false below.
          e.fillInStackTrace();
        }
        return false;
    }

    /* append DEBTxan's in list */
    public void createDEBTxan(List<DEBTxan> txans) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        // The whole list is inserted in one transaction. Each row has its own try, so a bad
        // element does not stop the rest. setTransactionSuccessful is always reached, so every row
        // inserted before or after a failure is committed. An empty list commits an empty
        // transaction.
        database.beginTransaction();
        for (DEBTxan ac : txans) {
            try {
                ContentValues values = new ContentValues();
                values.put("OldTxan", ac.OldTxan);
                values.put("CO", ac.CO);
                values.put("BRANCH", ac.Branch);
                values.put("Account", ac.Account);
                values.put("DebtorType", ac.DebtorType);
                values.put("DTODate", ac.DTODate);
                values.put("DTOTime", ac.DTOTime);
                values.put("DTOUser", ac.DTOUser);
                values.put("DTOMacID", ac.DTOMacID);
                values.put("AP", ac.AP);
                values.put("DCurr", ac.DCurr);
                values.put("D030", ac.D030);
                values.put("D060", ac.D060);
                values.put("D090", ac.D090);
                values.put("D120", ac.D120);
                values.put("D150", ac.D150);
                values.put("D180", ac.D180);
                values.put("DOver", ac.DOver);
                values.put("SubAccount", ac.SubAccount);
                values.put("SourceBranch", ac.SourceBranch);
                values.put("TranDate", ac.TranDate);
                values.put("DocType", ac.DocType);
                values.put("DocNo", ac.DocNo);
                values.put("Reference", ac.Reference);
                values.put("TxTp", ac.TxTp);
                values.put("Details", ac.Details);
                values.put("DrCr", ac.DrCr);
                values.put("VATCode", ac.VATCode);
                values.put("BaseDocType", ac.BaseDocType);
                values.put("BaseDocNo", ac.BaseDocNo);
                values.put("BaseDocDate", ac.BaseDocDate);
                values.put("TermCode", ac.TermCode);
                values.put("PaymentDue", ac.PaymentDue);
                values.put("PaymentMethod", ac.PaymentMethod);
                values.put("PaymentRef", ac.PaymentRef);
                values.put("PaymentStatus", ac.PaymentStatus);
                values.put("Previouspost", ac.Previouspost);
                values.put("TargetdocType", ac.TargetdocType);
                values.put("TargetDocNo", ac.TargetDocNo);
                values.put("PaymentDate", ac.PaymentDate);
                values.put("Notepad", ac.Notepad);
                values.put("PaymentBank", ac.PaymentBank);
                values.put("PostingDate", ac.PostingDate);
                values.put("ProductionDate", ac.ProductionDate);
                values.put("ReasonCode", ac.ReasonCode);
                values.put("DealRangeDays", ac.DealRangeDays);
                values.put("GLAccNo", ac.GLAccNo);
                values.put("Gltrace", ac.Gltrace);
                values.put("TxNo", ac.TxNo);
                values.put("GLSubAccNo", ac.GLSubAccNo);
                values.put("Amount", ac.Amount);
                values.put("VATAmount", ac.VATAmount);
                values.put("VATRate", ac.VATRate);
                values.put("Balance", ac.Balance);
                values.put("Discount", ac.Discount);
                values.put("DiscVATRate", ac.DiscVATRate);
                values.put("DiscVATAmount", ac.DiscVATAmount);
                values.put("PaidAmount", ac.PaidAmount);

                database.insert("DEBTxan", null, values);
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }

        // Nothing inside the loop rethrows, so the commit and the end of the transaction always
        // run as a pair once the loop starts.
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /* Update or Append DEBTxan */
    public boolean updateDEBTxan(DEBTxan txan){
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (txan != null) {

                // This is an upsert. Whether a row already exists is decided by checkDEBTxan. When
                // it does not, the same insert path as createDEBTxan is used, and its result is
                // returned.
                if (!checkDEBTxan(txan)) { /* append new record */
                    return createDEBTxan(txan);
                }

                ContentValues values = new ContentValues();
                values.put("OldTxan", txan.OldTxan);
                values.put("CO", txan.CO);
                values.put("BRANCH", txan.Branch);
                values.put("Account", txan.Account);
                values.put("DebtorType", txan.DebtorType);
                values.put("DTODate", txan.DTODate);
                values.put("DTOTime", txan.DTOTime);
                values.put("DTOUser", txan.DTOUser);
                values.put("DTOMacID", txan.DTOMacID);
                values.put("AP", txan.AP);
                values.put("DCurr", txan.DCurr);
                values.put("D030", txan.D030);
                values.put("D060", txan.D060);
                values.put("D090", txan.D090);
                values.put("D120", txan.D120);
                values.put("D150", txan.D150);
                values.put("D180", txan.D180);
                values.put("DOver", txan.DOver);
                values.put("SubAccount", txan.SubAccount);
                values.put("SourceBranch", txan.SourceBranch);
                values.put("TranDate", txan.TranDate);
                values.put("DocType", txan.DocType);
                values.put("DocNo", txan.DocNo);
                values.put("Reference", txan.Reference);
                values.put("TxTp", txan.TxTp);
                values.put("Details", txan.Details);
                values.put("DrCr", txan.DrCr);
                values.put("VATCode", txan.VATCode);
                values.put("BaseDocType", txan.BaseDocType);
                values.put("BaseDocNo", txan.BaseDocNo);
                values.put("BaseDocDate", txan.BaseDocDate);
                values.put("TermCode", txan.TermCode);
                values.put("PaymentDue", txan.PaymentDue);
                values.put("PaymentMethod", txan.PaymentMethod);
                values.put("PaymentRef", txan.PaymentRef);
                values.put("PaymentStatus", txan.PaymentStatus);
                values.put("Previouspost", txan.Previouspost);
                values.put("TargetdocType", txan.TargetdocType);
                values.put("TargetDocNo", txan.TargetDocNo);
                values.put("PaymentDate", txan.PaymentDate);
                values.put("Notepad", txan.Notepad);
                values.put("PaymentBank", txan.PaymentBank);
                values.put("PostingDate", txan.PostingDate);
                values.put("ProductionDate", txan.ProductionDate);
                values.put("ReasonCode", txan.ReasonCode);
                values.put("DealRangeDays", txan.DealRangeDays);
                values.put("GLAccNo", txan.GLAccNo);
                values.put("Gltrace", txan.Gltrace);
                values.put("TxNo", txan.TxNo);
                values.put("GLSubAccNo", txan.GLSubAccNo);
                values.put("Amount", txan.Amount);
                values.put("VATAmount", txan.VATAmount);
                values.put("VATRate", txan.VATRate);
                values.put("Balance", txan.Balance);
                values.put("Discount", txan.Discount);
                values.put("DiscVATRate", txan.DiscVATRate);
                values.put("DiscVATAmount", txan.DiscVATAmount);
                values.put("PaidAmount", txan.PaidAmount);

                // The row is matched on CO, Account, TxTp, DocNo, DrCr, TxNo, Reference and AP,
                // each escaped and quoted into the clause. Every row sharing that combination is
                // overwritten. The result is true when at least one row changed.
                return (database.update("DEBTxan", values, "CO='" + Utils.escapeSql(txan.CO) + "' AND Account='" + Utils.escapeSql(txan.Account) + "' "
                        + " AND TxTp='" + Utils.escapeSql(txan.TxTp) + "' AND DocNo='" + Utils.escapeSql(txan.DocNo) + "' AND DrCr='" + Utils.escapeSql(txan.DrCr) + "' AND TxNo='" + Utils.escapeSql(txan.TxNo) + "' "
                        + " AND Reference='" + Utils.escapeSql(txan.Reference) + "' AND AP='" + Utils.escapeSql(txan.AP) + "' "

                        , null) > 0);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * Copies the current cursor row into a new DEBTxan by column name. If a read throws, the
     * object is still returned with only the fields read before the failure filled in. RECID is
     * read here even though the insert and update paths never set it.
     */
    private DEBTxan cursorToDEBTxan(Cursor cursor) {
        DEBTxan me = new DEBTxan();
        try {

            me.recID =  Utils.getCursorINT(cursor,"RECID") ;
            me.CO =  Utils.getCursorString(cursor,"CO") ;
            me.Branch =  Utils.getCursorString(cursor,"BRANCH") ;
            me.Account =  Utils.getCursorString(cursor,"Account") ;
            me.DebtorType =  Utils.getCursorString(cursor,"DebtorType") ;
            me.DTODate =  Utils.getCursorString(cursor,"DTODate") ;
            me.DTOTime =  Utils.getCursorString(cursor,"DTOTime") ;
            me.DTOUser =  Utils.getCursorString(cursor,"DTOUser") ;
            me.DTOMacID =  Utils.getCursorString(cursor,"DTOMacID") ;
            me.AP =  Utils.getCursorINT(cursor,"AP") ;
            me.DCurr =  Utils.getCursorDouble(cursor,"DCurr") ;
            me.DOver =  Utils.getCursorDouble(cursor,"DOver") ;
            me.D030 =  Utils.getCursorDouble(cursor,"D030") ;
            me.D060 =  Utils.getCursorDouble(cursor,"D060") ;
            me.D090 =  Utils.getCursorDouble(cursor,"D090") ;
            me.D120 =  Utils.getCursorDouble(cursor,"D120") ;
            me.D150 =  Utils.getCursorDouble(cursor,"D150") ;
            me.D180 =  Utils.getCursorDouble(cursor,"D180") ;
            me.SubAccount =  Utils.getCursorString(cursor,"SubAccount") ;
            me.SourceBranch =  Utils.getCursorString(cursor,"SourceBranch") ;
            me.TranDate =  Utils.getCursorString(cursor,"TranDate") ;
            me.DocType =  Utils.getCursorString(cursor,"DocType") ;
            me.DocNo =  Utils.getCursorString(cursor,"DocNo") ;
            me.Reference =  Utils.getCursorString(cursor,"Reference") ;
            me.TxTp =  Utils.getCursorString(cursor,"TxTp") ;
            me.Details =  Utils.getCursorString(cursor,"Details") ;
            me.DrCr =  Utils.getCursorString(cursor,"DrCr") ;
            me.VATCode =  Utils.getCursorString(cursor,"VATCode") ;
            me.BaseDocType =  Utils.getCursorString(cursor,"BaseDocType") ;
            me.BaseDocNo =  Utils.getCursorString(cursor,"BaseDocNo") ;
            me.BaseDocDate =  Utils.getCursorString(cursor,"BaseDocDate") ;
            me.TermCode =  Utils.getCursorString(cursor,"TermCode") ;
            me.PaymentDue =  Utils.getCursorString(cursor,"PaymentDue") ;
            me.PaymentMethod =  Utils.getCursorString(cursor,"PaymentMethod") ;
            me.PaymentRef =  Utils.getCursorString(cursor,"PaymentRef") ;
            me.PaymentStatus =  Utils.getCursorString(cursor,"PaymentStatus") ;
            me.Previouspost =  Utils.getCursorString(cursor,"Previouspost") ;
            me.TargetdocType =  Utils.getCursorString(cursor,"TargetdocType") ;
            me.TargetDocNo =  Utils.getCursorString(cursor,"TargetDocNo") ;
            me.PaymentDate =  Utils.getCursorString(cursor,"PaymentDate") ;
            me.Notepad =  Utils.getCursorString(cursor,"Notepad") ;
            me.PaymentBank =  Utils.getCursorString(cursor,"PaymentBank") ;
            me.PostingDate =  Utils.getCursorString(cursor,"PostingDate") ;
            me.ProductionDate =  Utils.getCursorString(cursor,"ProductionDate") ;
            me.ReasonCode =  Utils.getCursorString(cursor,"ReasonCode") ;
            me.DealRangeDays =  Utils.getCursorINT(cursor,"DealRangeDays") ;
            me.GLAccNo =  Utils.getCursorINT(cursor,"GLAccNo") ;
            me.Gltrace =  Utils.getCursorINT(cursor,"Gltrace") ;
            me.TxNo =  Utils.getCursorINT(cursor,"TxNo") ;
            me.GLSubAccNo =  Utils.getCursorINT(cursor,"GLSubAccNo") ;
            me.Amount =  Utils.getCursorDouble(cursor,"Amount") ;
            me.VATAmount =  Utils.getCursorDouble(cursor,"VATAmount") ;
            me.VATRate =  Utils.getCursorDouble(cursor,"VATRate") ;
            me.Balance =  Utils.getCursorDouble(cursor,"Balance") ;
            me.Discount =  Utils.getCursorDouble(cursor,"Discount") ;
            me.DiscVATRate =  Utils.getCursorDouble(cursor,"DiscVATRate") ;
            me.DiscVATAmount =  Utils.getCursorDouble(cursor,"DiscVATAmount") ;
            me.PaidAmount =  Utils.getCursorDouble(cursor,"PaidAmount") ;
            me.OldTxan =  Utils.getCursorString(cursor,"OldTxan") ;
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return me;
    }


    /**
     * Searches one account's transactions, newest TranDate first, with RECID breaking ties.
     * isOld=true includes rows flagged OldTxan='Y'. An empty TxTp array skips the type filter. Ap
     * or Ap2 at 0 or below leaves that bound open. filter must not be null; an empty string skips
     * the text search. PageSize 0 or below returns every match and leaves the paging totals at 0.
     */
    public List<DEBTxan> searchDEBTxans(boolean isOld, String CO, String Account, String[] TxTp, String filter, int Ap, int Ap2,int PageNo , int PageSize) {

        List<DEBTxan> records = new ArrayList<>();
        String sqlSelectWhere ="";
        String sqlFrom = "";
        String newTxTp = "";

        try{

           if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
               open();
           }

            // Reset before any query, so an early failure leaves the totals at 0 rather than those
            // of the previous search.
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            for (String t: TxTp) {
                // Both branches add the same comma, so the joined list does not depend on SDK_INT.
                if (Build.VERSION.SDK_INT >= 35) {
                    if (!newTxTp.isEmpty()) {
                        newTxTp = newTxTp + ",";
                    }
                } else {
                    if (!newTxTp.toString().isEmpty()) {
                        newTxTp = newTxTp + ",";
                    }
                }

                // Each type code goes through Utils.QuotedStr before being joined with commas for
                // the IN list below.
                newTxTp = newTxTp + Utils.QuotedStr(t);
            }


            sqlFrom = " FROM DEBTxan T0  ";
            sqlSelectWhere = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + "  ";
            if (!isOld){
                // In SQL, a NULL OldTxan does not satisfy <>'Y', so rows with no flag are excluded
                // as well.
                sqlSelectWhere = sqlSelectWhere + " AND  T0.OldTxan<>'Y' ";
            }
            sqlSelectWhere = sqlSelectWhere  + " AND  T0.Account=" + Utils.QuotedStr(Account) + "  ";

            if (!newTxTp.toString().isEmpty()) {
                sqlSelectWhere = sqlSelectWhere  + " AND T0.TxTp IN (" + newTxTp  + ") ";
            }

            if (Ap > 0){
                sqlSelectWhere = sqlSelectWhere  + " AND  T0.AP>=" + Utils.QuotedStr(Ap) + "  ";
            }
            if (Ap2 > 0){
                sqlSelectWhere = sqlSelectWhere  + " AND  T0.AP<=" + Utils.QuotedStr(Ap2) + "  ";
            }


            // Matches the text anywhere in DocNo, Reference or Details. Any % or _ inside the
            // filter still acts as a LIKE wildcard.
            if (!filter.isEmpty()) {
                /* double single quotes so the filter stays inside the LIKE literals */
                String safeFilter = filter.replace("'", "''");
                sqlSelectWhere = sqlSelectWhere + " AND (T0.DocNo LIKE '%" + safeFilter + "%' OR T0.Reference LIKE '%" + safeFilter + "%' OR T0.Details LIKE '%" + safeFilter + "%' ) ";
            }


            String sql = " SELECT T0.* " + sqlFrom + sqlSelectWhere  +
                    " ORDER BY T0.TranDate DESC ,T0.RECID DESC ";

            if (PageSize >0){

                // Uses the same FROM and WHERE as the main query, so the total matches what the
                // paged query can return.
                String sqlCount = " SELECT COUNT(T0.RECID) AS 'TOT'  "+ sqlFrom + sqlSelectWhere  ;
                Cursor c = database.rawQuery(sqlCount, null);
                c.moveToFirst();

                // COUNT always yields one row. This check only guards the read.
                if (!c.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(c, "TOT");
                }
                c.close();

                // Rounds up. For example, 45 records at 20 per page give 3 pages, and 0 records
                // give 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);

                // For example, page 3 at 20 per page starts at row 40. A page number of 0 or below
                // is clamped to page 1 at row 0. A page past the last one is not clamped and
                // yields an empty list.
                PAGE_POS = ((PAGE_NUM - 1) * PageSize);

                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }

            if (PageSize > 0) {

                // SQLite reads LIMIT a,b as offset a, count b. For example, page 2 at 20 per page
                // gives LIMIT 20,20. The offset is recomputed from PAGE_NUM, so it equals PAGE_POS
                // after clamping.
                sql += " LIMIT " + ((PAGE_NUM - 1) * PageSize) + "," + PageSize;

            }
            if (database != null) {

                Cursor cursor = database.rawQuery(sql, null);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    DEBTxan record = cursorToDEBTxan(cursor);
                    records.add(record);
                    cursor.moveToNext();
                }

                cursor.close();

            }

        }catch (Exception e){
            // On failure the error is logged, and the rows collected before it are still returned.
            Log.e("SQL LITE ER","[searchDEBTxans]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return records;
    }
}
