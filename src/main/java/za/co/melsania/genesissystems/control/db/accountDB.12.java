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
import za.co.melsania.genesissystems.model.CRDTxan;

/**
 * Data access for the CRDTxan table. Each public method reopens the connection through open() when
 * it is null, closed, or locked by the calling thread. Errors are caught inside each method and
 * reported through the return value instead of being thrown.
 */
public class accountDB {

    // Database fields
    private SQLiteDatabase database;

    /**
     * Paging results of the most recent searchCRDTxans call. They are reset on every search and
     * stay 0 when that search runs without a page size, so read them only right after the search
     * they belong to.
     */
    public int TOTAL_RECORDS = 0, TOTAL_PAGES = 0, PAGE_NUM = 0, PAGE_POS = 0;


    /**
     * Inserts one row. Returns true only when SQLite hands back a positive row id. A null
     * argument, a failed insert (insert reports -1 rather than throwing) or any exception all give
     * false.
     */
    public boolean createCRDTxan(CRDTxan data) {

        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("OldTxan", data.OldTxan);
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("RebateCode", data.RebateCode);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("DOver", data.DOver);
                values.put("SubAccount", data.SubAccount);
                values.put("SourceBranch", data.SourceBranch);
                values.put("TranDate", data.TranDate);
                values.put("DocType", data.DocType);
                values.put("DocNo", data.DocNo);
                values.put("Reference", data.Reference);
                values.put("TxTp", data.TxTp);
                values.put("Details", data.Details);
                values.put("DrCr", data.DrCr);
                values.put("VATCode", data.VATCode);
                values.put("BaseDocType", data.BaseDocType);
                values.put("BaseDocNo", data.BaseDocNo);
                values.put("BaseDocDate", data.BaseDocDate);
                values.put("TermCode", data.TermCode);
                values.put("PaymentDue", data.PaymentDue);
                values.put("PaymentMethod", data.PaymentMethod);
                values.put("PaymentRef", data.PaymentRef);
                values.put("PaymentStatus", data.PaymentStatus);
                values.put("Previouspost", data.Previouspost);
                values.put("TargetdocType", data.TargetdocType);
                values.put("TargetDocNo", data.TargetDocNo);
                values.put("PaymentDate", data.PaymentDate);
                values.put("Notepad", data.Notepad);
                values.put("PaymentBank", data.PaymentBank);
                values.put("PostingDate", data.PostingDate);
                values.put("ProductionDate", data.ProductionDate);
                values.put("ReasonCode", data.ReasonCode);
                values.put("AllocNo", data.AllocNo);
                values.put("RebateNo", data.RebateNo);
                values.put("Gltrace", data.Gltrace);
                values.put("TxNo", data.TxNo);
                values.put("RebatePerc", data.RebatePerc);
                values.put("Amount", data.Amount);
                values.put("VATAmount", data.VATAmount);
                values.put("VATRate", data.VATRate);
                values.put("Balance", data.Balance);
                values.put("Discount", data.Discount);
                values.put("DiscVATRate", data.DiscVATRate);
                values.put("DiscVATAmount", data.DiscVATAmount);
                values.put("PAIDAMOUNT", data.PAIDAMOUNT);
                values.put("GRVDATE", data.GRVDATE);
                values.put("GRVNO", data.GRVNO);

                // RECID is not put into the values, so the database assigns it; cursorToCRDTxan
                // reads it back.
                long insertId = database.insert("CRDTxan", null, values);
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return false;
    }

    /**
     * Bulk insert inside one transaction, so the rows are written together rather than one commit
     * per row.
     */
    public void createCRDTxan(List<CRDTxan> objs) {

        ContentValues values;

        if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

        database.beginTransaction();

        for (CRDTxan data : objs) {

            // A failing row is caught here so the loop goes on with the next one. A row that
            // insert rejects returns -1 without an exception and is skipped silently.
            try {
                values = new ContentValues();
                values.put("OldTxan", data.OldTxan);
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("RebateCode", data.RebateCode);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("DOver", data.DOver);
                values.put("SubAccount", data.SubAccount);
                values.put("SourceBranch", data.SourceBranch);
                values.put("TranDate", data.TranDate);
                values.put("DocType", data.DocType);
                values.put("DocNo", data.DocNo);
                values.put("Reference", data.Reference);
                values.put("TxTp", data.TxTp);
                values.put("Details", data.Details);
                values.put("DrCr", data.DrCr);
                values.put("VATCode", data.VATCode);
                values.put("BaseDocType", data.BaseDocType);
                values.put("BaseDocNo", data.BaseDocNo);
                values.put("BaseDocDate", data.BaseDocDate);
                values.put("TermCode", data.TermCode);
                values.put("PaymentDue", data.PaymentDue);
                values.put("PaymentMethod", data.PaymentMethod);
                values.put("PaymentRef", data.PaymentRef);
                values.put("PaymentStatus", data.PaymentStatus);
                values.put("Previouspost", data.Previouspost);
                values.put("TargetdocType", data.TargetdocType);
                values.put("TargetDocNo", data.TargetDocNo);
                values.put("PaymentDate", data.PaymentDate);
                values.put("Notepad", data.Notepad);
                values.put("PaymentBank", data.PaymentBank);
                values.put("PostingDate", data.PostingDate);
                values.put("ProductionDate", data.ProductionDate);
                values.put("ReasonCode", data.ReasonCode);
                values.put("AllocNo", data.AllocNo);
                values.put("RebateNo", data.RebateNo);
                values.put("Gltrace", data.Gltrace);
                values.put("TxNo", data.TxNo);
                values.put("RebatePerc", data.RebatePerc);
                values.put("Amount", data.Amount);
                values.put("VATAmount", data.VATAmount);
                values.put("VATRate", data.VATRate);
                values.put("Balance", data.Balance);
                values.put("Discount", data.Discount);
                values.put("DiscVATRate", data.DiscVATRate);
                values.put("DiscVATAmount", data.DiscVATAmount);
                values.put("PAIDAMOUNT", data.PAIDAMOUNT);
                values.put("GRVDATE", data.GRVDATE);
                values.put("GRVNO", data.GRVNO);

                database.insert("CRDTxan", null, values);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }

        // This is always reached after the loop, so every row that did insert is committed even
        // when others failed; the transaction is never rolled back for a bad row.
        database.setTransactionSuccessful();
        database.endTransaction();

    }






    /**
     * Upsert. When checkCRDTxan returns false the record goes through the single-row insert
     * instead, and that result is returned.
     */
    public boolean updateCRDTxan(CRDTxan data) {
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            if (data != null) {

                if (!checkCRDTxan(data)) {
                    return createCRDTxan(data);
                }

                ContentValues values = new ContentValues();
                values.put("OldTxan", data.OldTxan);
                values.put("CO", data.CO);
                values.put("BRANCH", data.Branch);
                values.put("Account", data.Account);
                values.put("RebateCode", data.RebateCode);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("AP", data.AP);
                values.put("DCurr", data.DCurr);
                values.put("D030", data.D030);
                values.put("D060", data.D060);
                values.put("D090", data.D090);
                values.put("D120", data.D120);
                values.put("D150", data.D150);
                values.put("D180", data.D180);
                values.put("DOver", data.DOver);
                values.put("SubAccount", data.SubAccount);
                values.put("SourceBranch", data.SourceBranch);
                values.put("TranDate", data.TranDate);
                values.put("DocType", data.DocType);
                values.put("DocNo", data.DocNo);
                values.put("Reference", data.Reference);
                values.put("TxTp", data.TxTp);
                values.put("Details", data.Details);
                values.put("DrCr", data.DrCr);
                values.put("VATCode", data.VATCode);
                values.put("BaseDocType", data.BaseDocType);
                values.put("BaseDocNo", data.BaseDocNo);
                values.put("BaseDocDate", data.BaseDocDate);
                values.put("TermCode", data.TermCode);
                values.put("PaymentDue", data.PaymentDue);
                values.put("PaymentMethod", data.PaymentMethod);
                values.put("PaymentRef", data.PaymentRef);
                values.put("PaymentStatus", data.PaymentStatus);
                values.put("Previouspost", data.Previouspost);
                values.put("TargetdocType", data.TargetdocType);
                values.put("TargetDocNo", data.TargetDocNo);
                values.put("PaymentDate", data.PaymentDate);
                values.put("Notepad", data.Notepad);
                values.put("PaymentBank", data.PaymentBank);
                values.put("PostingDate", data.PostingDate);
                values.put("ProductionDate", data.ProductionDate);
                values.put("ReasonCode", data.ReasonCode);
                values.put("AllocNo", data.AllocNo);
                values.put("RebateNo", data.RebateNo);
                values.put("Gltrace", data.Gltrace);
                values.put("TxNo", data.TxNo);
                values.put("RebatePerc", data.RebatePerc);
                values.put("Amount", data.Amount);
                values.put("VATAmount", data.VATAmount);
                values.put("VATRate", data.VATRate);
                values.put("Balance", data.Balance);
                values.put("Discount", data.Discount);
                values.put("DiscVATRate", data.DiscVATRate);
                values.put("DiscVATAmount", data.DiscVATAmount);
                values.put("PAIDAMOUNT", data.PAIDAMOUNT);
                values.put("GRVDATE", data.GRVDATE);
                values.put("GRVNO", data.GRVNO);

                // The match uses nine columns: CO, Account, TxTp, DocNo, GRVNO, DrCr, TxNo,
                // Reference and AP. Their new values come from the same object, so those columns
                // keep their values. Every row matching all nine is overwritten, and any count
                // above zero returns true. A change to this column list also changes which rows
                // count as the same transaction.
                long insertId  = database.update("CRDTxan", values, "CO=" + Utils.QuotedStr(data.CO) + " AND Account=" + Utils.QuotedStr(data.Account) + "  AND TxTp=" + Utils.QuotedStr(data.TxTp) + " AND DocNo=" + Utils.QuotedStr(data.DocNo) + "  AND GRVNO=" + Utils.QuotedStr(Integer.valueOf(data.GRVNO)) + " AND DrCr=" + Utils.QuotedStr(data.DrCr) + " AND TxNo=" + Utils.QuotedStr(Integer.valueOf(data.TxNo)) + "  AND Reference=" + Utils.QuotedStr(data.Reference) + " AND AP=" +  Utils.QuotedStr(Integer.valueOf(data.AP)) + " ", null);
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return false;
    }

    /**
     * Maps the cursor's current row. An exception part way through returns an object with only the
     * earlier fields filled and the rest at their defaults.
     */
    private CRDTxan cursorToCRDTxan(Cursor cur) {
        CRDTxan data = new CRDTxan();
        try {

            data.recID = Utils.getCursorINT(cur, "RECID");
            data.CO = Utils.getCursorString(cur, "CO");
            data.Branch = Utils.getCursorString(cur, "BRANCH");
            data.Account = Utils.getCursorString(cur, "Account");
            data.RebateCode = Utils.getCursorString(cur, "RebateCode");
            data.DTODate = Utils.getCursorString(cur, "DTODate");
            data.DTOTime = Utils.getCursorString(cur, "DTOTime");
            data.DTOUser = Utils.getCursorString(cur, "DTOUser");
            data.DTOMacID = Utils.getCursorString(cur, "DTOMacID");
            data.AP = Utils.getCursorINT(cur, "AP");
            data.DCurr = Utils.getCursorDouble(cur, "DCurr");
            data.DOver = Utils.getCursorDouble(cur, "DOver");
            data.D030 = Utils.getCursorDouble(cur, "D030");
            data.D060 = Utils.getCursorDouble(cur, "D060");
            data.D090 = Utils.getCursorDouble(cur, "D090");
            data.D120 = Utils.getCursorDouble(cur, "D120");
            data.D150 = Utils.getCursorDouble(cur, "D150");
            data.D180 = Utils.getCursorDouble(cur, "D180");
            data.SubAccount = Utils.getCursorString(cur, "SubAccount");
            data.SourceBranch = Utils.getCursorString(cur, "SourceBranch");
            data.TranDate = Utils.getCursorString(cur, "TranDate");
            data.DocType = Utils.getCursorString(cur, "DocType");
            data.DocNo = Utils.getCursorString(cur, "DocNo");
            data.Reference = Utils.getCursorString(cur, "Reference");
            data.TxTp = Utils.getCursorString(cur, "TxTp");
            data.Details = Utils.getCursorString(cur, "Details");
            data.DrCr = Utils.getCursorString(cur, "DrCr");
            data.VATCode = Utils.getCursorString(cur, "VATCode");
            data.BaseDocType = Utils.getCursorString(cur, "BaseDocType");
            data.BaseDocNo = Utils.getCursorString(cur, "BaseDocNo");
            data.BaseDocDate = Utils.getCursorString(cur, "BaseDocDate");
            data.TermCode = Utils.getCursorString(cur, "TermCode");
            data.PaymentDue = Utils.getCursorString(cur, "PaymentDue");
            data.PaymentMethod = Utils.getCursorString(cur, "PaymentMethod");
            data.PaymentRef = Utils.getCursorString(cur, "PaymentRef");
            data.PaymentStatus = Utils.getCursorString(cur, "PaymentStatus");
            data.Previouspost = Utils.getCursorString(cur, "Previouspost");
            data.TargetdocType = Utils.getCursorString(cur, "TargetdocType");
            data.TargetDocNo = Utils.getCursorString(cur, "TargetDocNo");
            data.PaymentDate = Utils.getCursorString(cur, "PaymentDate");
            data.Notepad = Utils.getCursorString(cur, "Notepad");
            data.PaymentBank = Utils.getCursorString(cur, "PaymentBank");
            data.PostingDate = Utils.getCursorString(cur, "PostingDate");
            data.ProductionDate = Utils.getCursorString(cur, "ProductionDate");
            data.ReasonCode = Utils.getCursorString(cur, "ReasonCode");
            data.AllocNo = Utils.getCursorINT(cur, "AllocNo");
            data.RebateNo = Utils.getCursorINT(cur, "RebateNo");
            data.Gltrace = Utils.getCursorINT(cur, "Gltrace");
            data.TxNo = Utils.getCursorINT(cur, "TxNo");
            data.RebatePerc = Utils.getCursorDouble(cur, "RebatePerc");
            data.Amount = Utils.getCursorDouble(cur, "Amount");
            data.VATAmount = Utils.getCursorDouble(cur, "VATAmount");
            data.VATRate = Utils.getCursorDouble(cur, "VATRate");
            data.Balance = Utils.getCursorDouble(cur, "Balance");
            data.Discount = Utils.getCursorDouble(cur, "Discount");
            data.DiscVATRate = Utils.getCursorDouble(cur, "DiscVATRate");
            data.DiscVATAmount = Utils.getCursorDouble(cur, "DiscVATAmount");
            data.PAIDAMOUNT = Utils.getCursorDouble(cur, "PAIDAMOUNT");
            data.OldTxan = Utils.getCursorString(cur, "OldTxan");
            data.GRVDATE = Utils.getCursorString(cur, "GRVDATE");
            data.GRVNO = Utils.getCursorINT(cur, "GRVNO");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return data;
    }

    /**
     * Returns the transactions for one company and account, newest first. TxTypes may be empty (no
     * type filter) but not null, and searchStr must be non-null, where an empty string means no
     * text filter. minAP or maxAP at 0 or below leaves that bound open. pageSize 0 or below
     * returns every match with no count query. Any error returns the rows collected so far,
     * possibly none.
     */
    public List<CRDTxan> searchCRDTxans(boolean oldTxans, String CO, String Acc, String[] TxTypes, String searchStr, int minAP, int maxAP, int pageNum, int pageSize) {

        List<CRDTxan> objs = new ArrayList<>();
        Cursor curList;
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) { open(); }

            // Reset first so a failing or unpaged search leaves no stale totals from an earlier
            // call.
            TOTAL_PAGES=0;
            PAGE_NUM=pageNum;
            PAGE_POS=0;
            TOTAL_RECORDS=0;

            StringBuilder txTp = new StringBuilder();
            for (String tp : TxTypes) {
                // StringBuilder.isEmpty() is only callable on newer API levels. Older devices test
                // through toString(), and both branches build the same comma-separated, quoted
                // list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!txTp.isEmpty()) {
                        txTp.append(",");
                    }
                } else {
                    if (!txTp.toString().isEmpty()) {
                        txTp.append(",");
                    }
                }
                txTp.append(Utils.QuotedStr(tp));
            }

            StringBuilder sFrom;
            StringBuilder sWhere;
            String[] whereArgs = null;


            sFrom=new StringBuilder();
            sFrom.append(" FROM CRDTxan T0  ");

            sWhere=new StringBuilder();
            sWhere.append(" WHERE  T0.CO=");
            sWhere.append(Utils.QuotedStr(CO));
            sWhere.append("  ");

            sWhere.append(" AND  T0.Account=");
            sWhere.append(Utils.QuotedStr(Acc));
            sWhere.append("  ");

            // The comparison with NULL is not true in SQL, so rows whose OldTxan is NULL are
            // excluded here too, not only rows marked 'Y'.
            if(!oldTxans) {
                sWhere.append(" AND  T0.OldTxan<>'Y' ");
            }

            if(!txTp.toString().isEmpty()) {
                sWhere.append(" AND T0.TxTp IN (");
                sWhere.append(txTp);
                sWhere.append(") ");
            }

            if(minAP>0) {
                sWhere.append(" AND  T0.AP>=");
                sWhere.append(Utils.QuotedStr(Integer.valueOf(minAP)));
                sWhere.append("  ");
            }


            if(maxAP>0) {
                sWhere.append(" AND  T0.AP<=");
                sWhere.append(Utils.QuotedStr(Integer.valueOf(maxAP)));
                sWhere.append("  ");
            }

            // The same pattern is bound four times, once per placeholder. The count query reuses
            // whereArgs, so the total and the page apply identical filters. GRVNO is matched with
            // LIKE as text.
            if(!searchStr.isEmpty()) {
                // search text is bound as a parameter rather than concatenated into the SQL
                String pattern = "%" + searchStr + "%";
                sWhere.append(" AND (T0.DocNo LIKE ? OR T0.Reference LIKE ? OR T0.Details LIKE ? OR T0.GRVNO LIKE ?) ");
                whereArgs = new String[]{pattern, pattern, pattern, pattern};
            }


            StringBuilder sSQL=new StringBuilder();
            sSQL.append(" SELECT T0.* ");
            sSQL.append(sFrom);
            sSQL.append(sWhere);
            // RECID breaks ties between rows with the same TranDate, which keeps the page
            // boundaries stable between calls.
            sSQL.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if(pageSize>0) {
                String sCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sFrom + sWhere;

                Cursor curCount = database.rawQuery(sCount, whereArgs);
                curCount.moveToFirst();
                if (!curCount.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(curCount, "TOT");
                }
                curCount.close();

                // Example: 45 matches with pageSize 20 gives TOTAL_PAGES = ceil(2.25) = 3. Page 2
                // gives PAGE_POS 20, and page 3 holds the last 5 rows.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pageSize);
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                // A pageNum of 0 or below falls back to page 1. A pageNum past TOTAL_PAGES is not
                // clamped and yields an empty list.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // The offset is computed from PAGE_NUM after the correction above, so it always equals
            // PAGE_POS. Example: "LIMIT 20,20" for page 2 of size 20.
            if(pageSize>0) {
                sSQL.append(" LIMIT ");
                sSQL.append((PAGE_NUM - 1) * pageSize);
                sSQL.append(",");
                sSQL.append(pageSize);
            }


            // Each row becomes a new CRDTxan. The cursor is closed only on the normal path.
            curList = database.rawQuery(sSQL.toString(), whereArgs);
            curList.moveToFirst();
            while (!curList.isAfterLast()) {
                objs.add(cursorToCRDTxan(curList));
                curList.moveToNext();
            }
            curList.close();



        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[searchCRDTxans]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return objs;
    }



}
