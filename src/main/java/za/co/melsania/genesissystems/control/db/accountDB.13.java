package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDTxan;

/**
 * This class reads and writes CRDTxan and VIPMember. The paging fields are public and are
 * overwritten by every search call, so read them right after the call that filled them.
 */
public class accountDB {
    private SQLiteDatabase database;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    public List<CRDTxan> searchCRDTxans_Doc(String CO, String BRANCH_CODE, String TXTP, String DOCNO, String _filter, int pageNo, int PAGE_SIZE) {
        List<CRDTxan> items = new ArrayList<>();
        try {
            // The database is reopened when there is no handle, when it is closed, or when the
            // current thread holds its lock.
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();

            // These are reset so that an unpaged search leaves the totals at zero instead of
            // values from the previous call.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder S = new StringBuilder();
            StringBuilder sJOINS = new StringBuilder();

            sJOINS.append(" FROM CRDTxan T0  ");

            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("   AND  T0.TxTp=").append(Utils.QuotedStr(TXTP))
                    .append("   AND  T0.DocNo=").append(Utils.QuotedStr(DOCNO))
                    .append("  ");


            // _filter must not be null. An empty string skips the text search.
            if (!_filter.isEmpty()) {
                // escape quotes so the search text stays inside the LIKE literals
                String filter = _filter.replace("'", "''");
                // Any % or _ in the search text still acts as a LIKE wildcard.
                sFILTER.append(" AND (T0.DocNo LIKE '%").append(filter).append("%' OR T0.Reference LIKE '%").append(filter).append("%' OR T0.Details LIKE '%").append(filter).append("%' OR T0.GRVNO LIKE '%").append(filter).append("%') ");
            }

            S.append(" SELECT T0.* ").append(sJOINS).append(sFILTER);
            // RECID breaks ties between rows on the same date, so page boundaries stay the same
            // between calls.
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            // With PAGE_SIZE 0 or less there is no count and no LIMIT. All matching rows come
            // back, and the totals stay 0.
            if (PAGE_SIZE > 0) {
                // The count reuses the same FROM and WHERE text, so it matches the rows the page
                // query can return.
                String totalSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sJOINS + sFILTER;
                Cursor T = database.rawQuery(totalSql, null);
                T.moveToFirst();
                // Only the first row is read. If there is no row, TOTAL_RECORDS stays 0.
                while (!T.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(T, "TOT");
                    break;
                }
                T.close();
                // The page count rounds up. For example, 45 records at 20 per page gives 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                // Page numbers start at 1, so page 3 at 20 per page starts at offset 40. A pageNo
                // of 0 or less would make the offset negative, so it is clamped to page 1.
                PAGE_POS = (PAGE_NUM - 1) * PAGE_SIZE;
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }


            if (PAGE_SIZE > 0) {
                // SQLite reads LIMIT a,b as offset a and count b. The clamped PAGE_NUM is used
                // here, so the offset equals PAGE_POS.
                S.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);
            }


            Cursor C;
            C = database.rawQuery(S.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {

                CRDTxan itm = cursorToCRDTxan(C);
                items.add(itm);
                C.moveToNext();
            }
            C.close();

        } catch (Exception E) {
            // Errors are only logged. The caller gets whatever rows were read before the failure,
            // possibly none.
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + Objects.requireNonNull(E.getMessage()));
            E.fillInStackTrace();
        }
        return items;
    }

    /**
     * This works like searchCRDTxans_Doc but matches on GRVNO instead of DocNo.
     */
    public List<CRDTxan> searchCRDTxans_GRV(String CO, String BRANCH_CODE, String TXTP, String GRVNO, String _filter, int pageNo, int PAGE_SIZE) {
        List<CRDTxan> items = new ArrayList<>();
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();

            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder S = new StringBuilder();
            StringBuilder sJOINS = new StringBuilder();

            sJOINS.append(" FROM CRDTxan T0  ");

            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("   AND  T0.TxTp=").append(Utils.QuotedStr(TXTP))
                    .append("   AND  T0.GRVNO=").append(Utils.QuotedStr(GRVNO))
                    .append("  ");


            if (!_filter.isEmpty()) {
                // escape quotes so the search text stays inside the LIKE literals
                String filter = _filter.replace("'", "''");
                sFILTER.append(" AND (T0.DocNo LIKE '%").append(filter).append("%' OR T0.Reference LIKE '%").append(filter).append("%' OR T0.Details LIKE '%").append(filter).append("%' OR T0.GRVNO LIKE '%").append(filter).append("%') ");
            }

            S.append(" SELECT T0.* ").append(sJOINS).append(sFILTER);
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if (PAGE_SIZE > 0) {
                String totalSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sJOINS + sFILTER;
                Cursor T = database.rawQuery(totalSql, null);
                T.moveToFirst();
                while (!T.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(T, "TOT");
                    break;
                }
                T.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                PAGE_POS = (PAGE_NUM - 1) * PAGE_SIZE;
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }


            if (PAGE_SIZE > 0) {
                S.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);
            }


            Cursor C;
            C = database.rawQuery(S.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {

                CRDTxan itm = cursorToCRDTxan(C);
                items.add(itm);
                C.moveToNext();
            }
            C.close();

        } catch (Exception E) {
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + Objects.requireNonNull(E.getMessage()));
            E.fillInStackTrace();
        }
        return items;
    }

    /**
     * This uses the same paging and text search, limited to the three payment-related TxTp values
     * and one TXNO.
     */
    public List<CRDTxan> searchCRDTxans_Payments(String CO, String BRANCH_CODE, int TXNO, String _filter, int pageNo, int PAGE_SIZE) {
        List<CRDTxan> items = new ArrayList<>();
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();

            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder S = new StringBuilder();
            StringBuilder sJOINS = new StringBuilder();

            sJOINS.append(" FROM CRDTxan T0  ");

            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("   AND  T0.TxTp IN ('CRDPMT','CRDPMC','CRDDIS') ")
                    .append(" AND  T0.TXNO=").append(Utils.QuotedStr(TXNO))
                    .append("  ");


            if (!_filter.isEmpty()) {
                // escape quotes so the search text stays inside the LIKE literals
                String filter = _filter.replace("'", "''");
                sFILTER.append(" AND (T0.DocNo LIKE '%").append(filter).append("%' OR T0.Reference LIKE '%").append(filter).append("%' OR T0.Details LIKE '%").append(filter).append("%' OR T0.GRVNO LIKE '%").append(filter).append("%') ");
            }

            S.append(" SELECT T0.* ").append(sJOINS).append(sFILTER);
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

            if (PAGE_SIZE > 0) {
                String totalSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sJOINS + sFILTER;
                Cursor T = database.rawQuery(totalSql, null);
                T.moveToFirst();
                while (!T.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(T, "TOT");
                    break;
                }
                T.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                PAGE_POS = (PAGE_NUM - 1) * PAGE_SIZE;
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }


            if (PAGE_SIZE > 0) {
                S.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);
            }


            Cursor C;
            C = database.rawQuery(S.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {

                CRDTxan itm = cursorToCRDTxan(C);
                items.add(itm);
                C.moveToNext();
            }
            C.close();

        } catch (Exception E) {
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + Objects.requireNonNull(E.getMessage()));
            E.fillInStackTrace();
        }
        return items;
    }


    /**
     * This returns the newest match by TranDate, then RECID. It returns null when nothing matches
     * or the query fails.
     */
    public CRDTxan getCRDTxans(String CO, String BRANCH_CODE, String TXTP, int TXNO) {
        CRDTxan itm = null;
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            StringBuilder sFILTER = new StringBuilder();
            sFILTER.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO))
                    .append("   AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH_CODE))
                    .append("  ");

            // A null or empty TXTP matches any type, so the newest row with that TXNO is returned.
            if (TXTP != null && !TXTP.isEmpty())
                sFILTER.append(" AND  T0.TxTp=").append(Utils.QuotedStr(TXTP))
                        .append("  ");


            StringBuilder S = new StringBuilder();
            S.append(" SELECT T0.* ").append(" FROM CRDTxan T0  ").append(sFILTER)
                    .append(" AND  T0.TXNO=").append(Utils.QuotedStr(TXNO))
                    .append("  ");
            S.append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");


            Cursor C;
            C = database.rawQuery(S.toString(), null);
            C.moveToFirst();
            while (!C.isAfterLast()) {

                itm = cursorToCRDTxan(C);

                C.moveToNext();
                // Only the first row is wanted.
                break;
            }
            C.close();


        } catch (Exception E) {
            Log.e("SQL LITE ER", "[" + "searchCRDTxans_Doc" + "]::" + Objects.requireNonNull(E.getMessage()));
            E.fillInStackTrace();
        }
        return itm;
    }


    // Keeps transactions from the last given days as they are, folds older ones into one
    // credit and one debit line per account, and replaces the branch's records with the result.
    public void sumCRDTxans(String CO, String BRANCH_CODE, int days) {
        StringBuilder SQL = new StringBuilder();
        List<CRDTxan> N = new ArrayList<>();
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            Date D = new Date();
            // The cut-off is today minus days. With days = 30, anything dated before thirty days
            // ago is folded into the summary lines.
            D = Utils.IncrementDay(D, (days * -1));

            // Rows dated on or after the cut-off pass through unchanged with an empty LINE. The
            // two grouped SELECTs take only rows before the same cut-off, so each row lands in
            // exactly one part.
            SQL.append("   SELECT '' AS [LINE],'' AS [OldTxan],0 AS [RECID],T0.[DocType],T0.[PaymentDate],T0.[ProductionDate],T0.[ReasonCode],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[TXTP],T0.[DOCNO],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[AP],T0.[GRVNO],T0.[GRVDATE],T0.[REFERENCE],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATCODE],T0.[VATRATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[BALANCE],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[NOTEPAD],T0.[REBATECODE],T0.[REBATEPERC],T0.[CLAIMCODE],T0.[OTHERINCOME],T0.[ORIGPAYDATE],T0.[RECONNO],T0.[REBATENO],T0.[TALLYCLAIM],T0.[PAYMENTBANK],T0.[POSTINGDATE],T0.[LINKACCOUNT],T0.[ALLOCNO]  FROM [CRDTxan] T0   WHERE  T0.[TranDate]>=").append(Utils.QuotedStr(GENESIS.dateFormat.format(D))).append(" ");
            SQL.append(" AND T0.[CO]=").append(Utils.QuotedStr(CO)).append(" AND T0.[BRANCH]=").append(Utils.QuotedStr(BRANCH_CODE)).append(" ");
            SQL.append(" ");
            SQL.append(" UNION ALL ");
            // Every column here must keep the count and position of the first SELECT. UNION ALL
            // matches columns by position and takes names from the first SELECT, which is how the
            // unaliased 'C' ends up as DRCR.
            SQL.append(" SELECT 'CREDIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],'' AS [DocType],'' AS [PaymentDate],'' AS [ProductionDate],'' AS [ReasonCode],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO]  FROM [CRDTxan] T0 ");
            SQL.append(" WHERE T0.[DRCR]='C'  AND T0.[TranDate]<").append(Utils.QuotedStr(GENESIS.dateFormat.format(D))).append(" ");
            SQL.append(" AND T0.[CO]=").append(Utils.QuotedStr(CO)).append(" AND T0.[BRANCH]=").append(Utils.QuotedStr(BRANCH_CODE)).append(" ");
            // This gives one CREDIT line per account. For example, older credits of 100 and 50 on
            // one account become a single row with AMOUNT 150 and DETAILS 'OLD CREDIT'.
            SQL.append(" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT]");
            SQL.append(" UNION ALL ");
            SQL.append("SELECT 'DEBIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],'' AS [DocType],'' AS [PaymentDate],'' AS [ProductionDate],'' AS [ReasonCode],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO] ");
            // Older rows whose DRCR is neither 'C' nor 'D' match neither grouped part, so they are
            // not carried into the rewritten table.
            SQL.append(" FROM [CRDTxan] T0   WHERE T0.[DRCR]='D' AND  T0.[TranDate]<").append(Utils.QuotedStr(GENESIS.dateFormat.format(D))).append(" ");
            SQL.append(" AND T0.[CO]=").append(Utils.QuotedStr(CO)).append(" AND T0.[BRANCH]=").append(Utils.QuotedStr(BRANCH_CODE)).append(" ");
            SQL.append(" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT] ");

            Cursor C;
            C = database.rawQuery(SQL.toString(), null);

            C.moveToFirst();
            while (!C.isAfterLast()) {
                String OLD = Utils.getCursorString(C, "LINE");
                CRDTxan itm = cursorToCRDTxan(C);
                // LINE is empty only for rows from the first part, so kept rows get "N" and
                // summary rows get "Y".
                itm.OldTxan = OLD.isEmpty() ? "N" : "Y";
                N.add(itm);
                C.moveToNext();
            }
            C.close();


            // Nothing is deleted when the query returns no rows, so a branch with no transactions
            // is left as it was.
            if (!N.isEmpty()) {
                // The delete has to come first because the kept rows are re-inserted from the
                // list. Every row in the list carries RECID 0 from the query.
                deleteCRDTxan(CO, BRANCH_CODE);
                createCRDTxan(N);
            }

        } catch (Throwable E) {
            Log.e("SQL LITE ER", "[" + "sumSTKTxan" + "]::" + Objects.requireNonNull(E.getMessage()));
            E.fillInStackTrace();
        }

    }

    /**
     * This removes every VIPMember row.
     */
    public void deleteVIPMember() {
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            database.delete("VIPMember", null, null);
        } catch (Exception E) {
            E.fillInStackTrace();
        }
    }

    public void deleteVIPMember(int ID) {
        try {
            if (database == null) open();
            else if (!database.isOpen()) open();
            else if (database.isDbLockedByCurrentThread()) open();
            // ID is compared against RECID as a quoted text value.
            database.delete("VIPMember", "RECID='" + ID + "'", null);
        } catch (Exception E) {
            E.fillInStackTrace();
        }
    }

}
