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
import za.co.melsania.genesissystems.model.GLGAccTxans;
import za.co.melsania.genesissystems.model.GLGBankMaster;
import za.co.melsania.genesissystems.model.GLGTxTpLinks;

/**
 * Data access for GL transactions, transaction-type links and bank master rows on a SQLiteDatabase
 * that is opened lazily by each method.
 */
public class documentDB {
    
    /**
     * Paging state is written only by the paged search. It is shared by the instance, so it
     * reflects only the most recent call.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    private SQLiteDatabase database;

    // Rebuilds the branch's GL transactions: recent lines are kept, older ones are
    // collapsed into one credit and one debit summary line per account.
    public void sumGLGAccTxans(String pCO, String SourceBranch, int pFromDays) {
        List<GLGAccTxans> txanS = new ArrayList<GLGAccTxans>();
        try {

            // Every method applies this check, reopening through open() when the handle is
            // missing, closed or locked by the current thread, before touching the database.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The day count is negated to step backwards. For example, 30 gives a cut-off 30 days
            // before today; lines on or after that date stay as they are, and earlier ones are
            // summed.
            Date sDate = Utils.IncrementDay(new Date(), pFromDays * -1);
            String sFromDate = GENESIS.dateFormat.format(sDate);
            // UNION ALL pairs columns by position, and the result takes its column names from this
            // first SELECT. The two summary branches must therefore list the same number of
            // columns in the same order.
            String sStatement = "  SELECT '' AS [LINE],'N' AS [OldTxan],T0.[RECID],T0.[CO],T0.[GLAccNo],T0.[GLSubAccNo],T0.[GLTrace],T0.[AP],T0.[TranDate],T0.[TxTp],T0.[Details],T0.[Debit],T0.[Credit],T0.[Amount],T0.[DrCr],T0.[SourceBranch],T0.[Remarks],T0.[Account],T0.[DocNo],T0.[Ref1],T0.[Ref2],T0.[Ref3],T0.[DTODate],T0.[DTOTime],T0.[DTOUser],T0.[DTOMacID],T0.[DocTxTp],T0.[CostCenter],T0.[Reversal],T0.[Recon],T0.[ReconDate],T0.[PostingDate],T0.[VATCode],T0.[VATAmount],T0.[Recon] FROM [GLGAccTxans] T0   WHERE T0.[TranDate]>=? ";
            sStatement += " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
            sStatement += " ";
            sStatement += " UNION ALL ";
            // Older credit lines are grouped per company, branch, account and sub-account into one
            // row with RECID 0. Amounts are summed and dates take their latest value.
            sStatement += " SELECT 'CREDIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO],T0.[GLAccNo],T0.[GLSubAccNo],'0' AS [GLTrace],MAX(T0.[AP]) AS [AP],MAX(T0.[TRANDATE]) AS [TranDate],'' AS [TxTp],'OLD CREDIT FOR #'+CAST(T0.[GLAccNo] AS TEXT) AS [Details],SUM(T0.[Debit]) AS [Debit],SUM(T0.[Credit]) AS [Credit],SUM(T0.[Amount]) AS [Amount],'C' AS [DrCr],T0.[SourceBranch],'' AS [Remarks],'' AS [Account],'' AS [DocNo],'' AS [Ref1],'' AS [Ref2],'' AS [Ref3],MAX(T0.[DTODate]) AS [DTODate],MAX(T0.[DTOTime]) AS [DTOTime],'' AS [DTOUser],'' AS [DTOMacID],'' AS [DocTxTp],'' AS [CostCenter],'' AS [Reversal],'' AS [Recon],'' AS [ReconDate],MAX(T0.[PostingDate]) AS [PostingDate],'' AS [VATCode],SUM(T0.[VATAmount]) AS [VATAmount],'' AS [ReconNo] ";
            sStatement += " FROM [GLGAccTxans] T0  ";
            sStatement += " WHERE T0.[DRCR]='C' AND  T0.[TranDate]<? ";
            sStatement += " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
            sStatement += " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[GLACCNO] , T0.[GLSUBACCNO] ";
            sStatement += " ";
            sStatement += " UNION ALL ";
            sStatement += " SELECT 'DEBIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO],T0.[GLAccNo],T0.[GLSubAccNo],'0' AS [GLTrace],MAX(T0.[AP]) AS [AP],MAX(T0.[TRANDATE]) AS [TranDate],'' AS [TxTp],'OLD DEBIT FOR #'+CAST(T0.[GLAccNo] AS TEXT) AS [Details],SUM(T0.[Debit]) AS [Debit],SUM(T0.[Credit]) AS [Credit],SUM(T0.[Amount]) AS [Amount],'D' AS [DrCr],T0.[SourceBranch],'' AS [Remarks],'' AS [Account],'' AS [DocNo],'' AS [Ref1],'' AS [Ref2],'' AS [Ref3],MAX(T0.[DTODate]) AS [DTODate],MAX(T0.[DTOTime]) AS [DTOTime],'' AS [DTOUser],'' AS [DTOMacID],'' AS [DocTxTp],'' AS [CostCenter],'' AS [Reversal],'' AS [Recon],'' AS [ReconDate],MAX(T0.[PostingDate]) AS [PostingDate],'' AS [VATCode],SUM(T0.[VATAmount]) AS [VATAmount],'' AS [ReconNo]  ";
            sStatement += " FROM [GLGAccTxans] T0 ";
            sStatement += " WHERE  T0.[DRCR]='D' AND  T0.[TranDate]<? ";
            sStatement += " AND T0.[CO]=? AND T0.[SourceBranch]=? ";
            sStatement += " GROUP BY T0.[CO], T0.[SOURCEBRANCH], T0.[GLACCNO] , T0.[GLSUBACCNO] ";
            sStatement += " ";
            // Nine arguments, three per branch of the UNION, each in the order date, company,
            // branch. This matches the order of the placeholders in each WHERE clause, so adding a
            // filter to one branch means adding its value to that branch's triple.
            Cursor pCursor = database.rawQuery(sStatement, new String[]{
                    sFromDate, pCO, SourceBranch,
                    sFromDate, pCO, SourceBranch,
                    sFromDate, pCO, SourceBranch});
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            pCursor.moveToFirst();

            while (!pCursor.isAfterLast()) {
                String sLine = Utils.getCursorString(pCursor, "LINE");
                GLGAccTxans pRecord = cursorToGLGAccTxans(pCursor,false);
                // LINE is empty only for rows kept as they are. Summary rows carry 'CREDIT' or
                // 'DEBIT', so this marks them as old and overrides whatever the cursor mapping
                // set.
                pRecord.OldTxan = (sLine.isEmpty())?"N":"Y";
                txanS.add(pRecord);
                pCursor.moveToNext();
            }
            pCursor.close();

            // The table is cleared and rewritten only when the query returned rows, so a branch
            // with no lines is left untouched. The clear must come before the insert, or the kept
            // lines would end up stored twice.
            if (!txanS.isEmpty()) {
                clearGLGAccTxans(pCO,SourceBranch);
                createGLGAccTxans(txanS);
            }
        } catch (Throwable e) {
            Log.e("SQL LITE ER", "[sumVIPTxans]::" + (String) Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every link row for the company.
     */
    public void clearGLGTxTpLinks(String pCO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("GLGTxTpLinks", "CO=?  ", new String[]{pCO});

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteGLGTxTpLinks(int sRecID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("GLGTxTpLinks", "RECID='" + sRecID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * A link counts as existing when a row matches company, sub-account, account, ModCode and
     * TxTp. Returns false for a null argument or on any error.
     */
    public boolean checkGLGTxTpLinks(GLGTxTpLinks pGLGTxTpLinks) {
        boolean result = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pGLGTxTpLinks != null) {
                Cursor cursor = database.query("GLGTxTpLinks", new String[]{"RECID"},
                        "CO=?" +
                                " AND GLSubAccNo=?" +
                                " AND GLAccNo=?" +
                                " AND ModCode=?" +
                                " AND TxTp=?",
                        new String[]{pGLGTxTpLinks.CO,
                                String.valueOf(pGLGTxTpLinks.GLSubAccNo),
                                String.valueOf(pGLGTxTpLinks.GLAccNo),
                                pGLGTxTpLinks.ModCode,
                                pGLGTxTpLinks.TxTp}, null, null, null);

                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when the insert yields a positive row id; SQLiteDatabase.insert returns -1
     * on failure. SERVER_UPDATE_DTO is stamped only when pServerUpdate is set, while DTO is
     * stamped on every write.
     */
    public boolean createGLGTxTpLinks(GLGTxTpLinks pGLGTxTpLinks,boolean pServerUpdate) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pGLGTxTpLinks != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pGLGTxTpLinks.CO);
                values.put("GLSubAccNo", pGLGTxTpLinks.GLSubAccNo);
                values.put("ModCode", pGLGTxTpLinks.ModCode);
                values.put("GLAccNo", pGLGTxTpLinks.GLAccNo);
                values.put("ModCode", pGLGTxTpLinks.ModCode);
                values.put("DrCr", pGLGTxTpLinks.DrCr);
                values.put("AmountType", pGLGTxTpLinks.AmountType);
                values.put("TxTp", pGLGTxTpLinks.TxTp);
                values.put("VATCode", pGLGTxTpLinks.VATCode);
                values.put("DTODate", pGLGTxTpLinks.DTODate);
                values.put("DTOTime", pGLGTxTpLinks.DTOTime);
                values.put("DTOUser", pGLGTxTpLinks.DTOUser);
                values.put("DTOMacID", pGLGTxTpLinks.DTOMacID);

                if (pServerUpdate) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long rowId = database.insert("GLGTxTpLinks", null, values);

                if (rowId > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * Bulk insert inside a single transaction. A failure on one row is swallowed and the remaining
     * rows still commit, because the transaction is always marked successful. An empty list
     * commits an empty transaction.
     */
    public void createGLGTxTpLinks(List<GLGTxTpLinks> pGLGTxTpLinksS) {

        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
    }

    database.beginTransaction();
    for (GLGTxTpLinks pGLGTxTpLinks : pGLGTxTpLinksS) {

        try {
            ContentValues values = new ContentValues();
            values.put("CO", pGLGTxTpLinks.CO);
            values.put("GLSubAccNo", pGLGTxTpLinks.GLSubAccNo);
            values.put("ModCode", pGLGTxTpLinks.ModCode);
            values.put("GLAccNo", pGLGTxTpLinks.GLAccNo);
            values.put("ModCode", pGLGTxTpLinks.ModCode);
            values.put("DrCr", pGLGTxTpLinks.DrCr);
            values.put("AmountType", pGLGTxTpLinks.AmountType);
            values.put("TxTp", pGLGTxTpLinks.TxTp);
            values.put("VATCode", pGLGTxTpLinks.VATCode);
            values.put("DTODate", pGLGTxTpLinks.DTODate);
            values.put("DTOTime", pGLGTxTpLinks.DTOTime);
            values.put("DTOUser", pGLGTxTpLinks.DTOUser);
            values.put("DTOMacID", pGLGTxTpLinks.DTOMacID);
            values.put("DTO", GENESIS.DTO.format(new Date()));
            database.insert("GLGTxTpLinks", null, values);

        } catch (Exception e) {
            e.fillInStackTrace();

        }
    }
    database.setTransactionSuccessful();
    database.endTransaction();
}

    /**
     * Upsert keyed on the same five columns that checkGLGTxTpLinks uses. When there is no match,
     * the call goes to the single-row insert. The update returns the number of rows changed, so
     * true means at least one matching row.
     */
    public boolean updateGLGTxTpLinks(GLGTxTpLinks pGLGTxTpLinks,boolean pServerUpdate) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pGLGTxTpLinks != null) {
                if (!checkGLGTxTpLinks(pGLGTxTpLinks)) {
                    return createGLGTxTpLinks(pGLGTxTpLinks,pServerUpdate);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", pGLGTxTpLinks.CO);
                    values.put("GLSubAccNo", pGLGTxTpLinks.GLSubAccNo);
                    values.put("ModCode", pGLGTxTpLinks.ModCode);
                    values.put("GLAccNo", pGLGTxTpLinks.GLAccNo);
                    values.put("ModCode", pGLGTxTpLinks.ModCode);
                    values.put("DrCr", pGLGTxTpLinks.DrCr);
                    values.put("AmountType", pGLGTxTpLinks.AmountType);
                    values.put("TxTp", pGLGTxTpLinks.TxTp);
                    values.put("VATCode", pGLGTxTpLinks.VATCode);
                    values.put("DTODate", pGLGTxTpLinks.DTODate);
                    values.put("DTOTime", pGLGTxTpLinks.DTOTime);
                    values.put("DTOUser", pGLGTxTpLinks.DTOUser);
                    values.put("DTOMacID", pGLGTxTpLinks.DTOMacID);

                    if (pServerUpdate) {
                        values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    long rowId = database.update("GLGTxTpLinks", values,
                            "CO=?" +
                                    " AND GLSubAccNo=?" +
                                    " AND GLAccNo=?" +
                                    " AND ModCode=?" +
                                    " AND TxTp=?"
                            , new String[]{pGLGTxTpLinks.CO,
                                    String.valueOf(pGLGTxTpLinks.GLSubAccNo),
                                    String.valueOf(pGLGTxTpLinks.GLAccNo),
                                    pGLGTxTpLinks.ModCode,
                                    pGLGTxTpLinks.TxTp});

                    if (rowId > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return false;
    }

    /**
     * On a read failure this returns the partly filled object rather than null, so callers always
     * receive an instance.
     */
    private GLGTxTpLinks cursorToGLGTxTpLink(Cursor cursor) {
        GLGTxTpLinks pGLGTxTpLinks = new GLGTxTpLinks();

        try {
            pGLGTxTpLinks.recID = Utils.getCursorINT(cursor, "RECID");
            pGLGTxTpLinks.CO = Utils.getCursorString(cursor, "CO");
            pGLGTxTpLinks.ModCode = Utils.getCursorString(cursor, "ModCode");
            pGLGTxTpLinks.GLAccNo = Utils.getCursorINT(cursor, "GLAccNo");
            pGLGTxTpLinks.GLSubAccNo = Utils.getCursorINT(cursor, "GLSubAccNo");
            pGLGTxTpLinks.DrCr = Utils.getCursorString(cursor, "DrCr");
            pGLGTxTpLinks.AmountType = Utils.getCursorString(cursor, "AmountType");
            pGLGTxTpLinks.TxTp = Utils.getCursorString(cursor, "TxTp");
            pGLGTxTpLinks.VATCode = Utils.getCursorString(cursor, "VATCode");
            pGLGTxTpLinks.DTODate = Utils.getCursorString(cursor, "DTODate");
            pGLGTxTpLinks.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            pGLGTxTpLinks.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            pGLGTxTpLinks.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            pGLGTxTpLinks.SERVER_UPDATE_DTO = Utils.getCursorString(cursor, "SERVER_UPDATE_DTO");

            return pGLGTxTpLinks;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return pGLGTxTpLinks;
    }

    /**
     * All links for one company and account, in RECID order. The list is empty when nothing
     * matches or when an error occurs.
     */
    public List<GLGTxTpLinks> getGLGTxTpLinks(String pCO, int pGLAccNo) {
        List<GLGTxTpLinks> pGLGTxTpLinksS = new ArrayList<GLGTxTpLinks>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("GLGTxTpLinks", null, "CO=? AND GLAccNo='" + pGLAccNo + "'   ",
                    new String[]{pCO}, null, null, " RECID ASC");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                GLGTxTpLinks pGLGTxTpLinks = cursorToGLGTxTpLink(cursor);
                pGLGTxTpLinksS.add(pGLGTxTpLinks);
                cursor.moveToNext();
            }
            cursor.close();

            return pGLGTxTpLinksS;

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return pGLGTxTpLinksS;
    }
    /**
     * All links for one company, in RECID order. The list is empty on error.
     */
    public List<GLGTxTpLinks> getGLGTxTpLinkss(String pCO) {
        List<GLGTxTpLinks> pGLGTxTpLinksS = new ArrayList<GLGTxTpLinks>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("GLGTxTpLinks", null, "CO=? ",
                    new String[]{pCO}, null, null, " RECID ASC");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                GLGTxTpLinks pGLGTxTpLinks = cursorToGLGTxTpLink(cursor);
                pGLGTxTpLinksS.add(pGLGTxTpLinks);
                cursor.moveToNext();
            }
            cursor.close();

            return pGLGTxTpLinksS;

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return pGLGTxTpLinksS;
    }
    /**
     * The join to GLGAccMaster keeps only links whose account exists in the master for the same
     * company. The WHERE text is built first and then placed inside the full statement.
     */
    public List<GLGTxTpLinks> searchGLGTxTpLinks(String pCO, String pTxTp) {
        List<GLGTxTpLinks> pGLGTxTpLinksS = new ArrayList<GLGTxTpLinks>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String sStatement = " WHERE  T0.CO=?  ";

             sStatement += " AND  T0.TxTp=?  ";

            sStatement = " SELECT T0.* " +
                    " FROM GLGTxTpLinks T0 " +
                    "  JOIN GLGAccMaster T1 ON T0.[CO]=T1.[CO] " +
                    " AND T0.[GLAccNo] = T1.[GLAccNo]  " +
                    "" + sStatement +
                    " ORDER BY T0.GLAccNo ASC ";

            // The arguments must follow the placeholder order: company, then TxTp.
            Cursor cursor = database.rawQuery(sStatement, new String[]{pCO, pTxTp});

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                GLGTxTpLinks pGLGTxTpLinks = cursorToGLGTxTpLink(cursor);
                pGLGTxTpLinksS.add(pGLGTxTpLinks);
                cursor.moveToNext();
            }
            cursor.close();

            return pGLGTxTpLinksS;

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return pGLGTxTpLinksS;
    }

    /**
     * Paged search within one company and account. An empty pSubAcc adds no filter. Otherwise it
     * matches rows whose sub-account equals the text or whose TxTp contains it. A null pSubAcc
     * ends up in the catch and returns an empty list. A page size of 0 or below returns every row
     * and leaves all totals at 0.
     */
    public List<GLGTxTpLinks> searchGLGTxTpLinks(String pCO, int pGLAccNo, String pSubAcc, int pPageNum, int pPageSize) {
        List<GLGTxTpLinks> pGLGTxTpLinksS = new ArrayList<GLGTxTpLinks>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            TOTAL_PAGES = 0;
            PAGE_NUM = pPageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder sStatement = new StringBuilder();
            sStatement.append(" FROM GLGTxTpLinks T0  ");

            StringBuilder sFilter = new StringBuilder();

            List<String> sArgList = new ArrayList<String>();
            sFilter.append(" WHERE  T0.CO=?  ");
            sArgList.add(pCO);
            sFilter.append(" AND  T0.GLAccNo=?  ");
            sArgList.add(String.valueOf(pGLAccNo));

            if (!pSubAcc.isEmpty()) {
                sFilter.append(" AND (T0.GLSubAccNo=?  OR " +
                        "T0.TxTp LIKE ?) ");
                sArgList.add(pSubAcc);
                sArgList.add("%" + pSubAcc + "%");
            }
            String[] sArgs = sArgList.toArray(new String[0]);

            StringBuilder sStR = new StringBuilder();
            sStR.append(" SELECT T0.* ").append(sStatement).append(sFilter)
                    .append(" ORDER BY T0.GLAccNo ASC ,T0.GLSubAccNo ASC ,T0.TxTp ASC");


            //--PAGE LOGIC
            if (pPageSize > 0) {

                StringBuilder sStR2 = new StringBuilder();
                // The count uses the same FROM clause, filter and arguments as the row query, so
                // the totals describe exactly the rows being paged.
                sStR2.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ").append(sStatement).append(sFilter);

                Cursor pCusor = database.rawQuery(sStR2.toString(), sArgs);
                pCusor.moveToFirst();
                if (!pCusor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(pCusor, "TOT");
                }
                pCusor.close();

                //Get Total
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pPageSize);

                // The offset of the first row on the page. For example, page 3 with size 20 gives
                // 40. A page number of 0 or below gives a negative offset, which is reset to page
                // 1.
                PAGE_POS = (PAGE_NUM - 1) * pPageSize;

                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }
            //--PAGE LOGIC
            if (pPageSize > 0) {
                // SQLite's LIMIT offset,count form is used here. The offset is recomputed from
                // PAGE_NUM after clamping. For example, page 2 with size 20 gives LIMIT 20,20. A
                // page past the last one returns an empty list.
                sStR.append(" LIMIT ").append((PAGE_NUM - 1) * pPageSize).append(",").append(pPageSize);
            }
            Cursor cursor = database.rawQuery(sStR.toString(), sArgs);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                GLGTxTpLinks pGLGTxTpLinks = cursorToGLGTxTpLink(cursor);
                pGLGTxTpLinksS.add(pGLGTxTpLinks);
                cursor.moveToNext();
            }
            cursor.close();

            return pGLGTxTpLinksS;

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return pGLGTxTpLinksS;
    }

    //Bank Master
    public void clearGLGBankMaster(String pCO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("GLGBankMaster", "CO=?  ", new String[]{pCO});

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteGLGBankMaster(int sRecID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("GLGBankMaster", "RECID='" + sRecID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * A bank is treated as existing when a row matches company and BankCode. Returns false for a
     * null argument or on error.
     */
    public boolean checkGLGBankMaster(GLGBankMaster pGLGBankMaster) {
        boolean result = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pGLGBankMaster != null) {
                Cursor cursor = database.query("GLGBankMaster", new String[]{"RECID"},
                        "CO=? AND BankCode=?", new String[]{pGLGBankMaster.CO, String.valueOf(pGLGBankMaster.BankCode)}, null, null, null);

                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return result;
    }

}
