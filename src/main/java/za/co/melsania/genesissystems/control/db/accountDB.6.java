package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDMasterSum;

/**
 * Data access for creditor masters (CRDMaster) and their contacts (CRDContacts) over one
 * SQLiteDatabase. Each public method reopens the handle through open() when it is null, closed or
 * locked by the calling thread, and swallows its own errors, returning an empty or default result
 * instead of throwing.
 */
public class accountDB {
    private SQLiteDatabase database;
    /**
     * The paging fields are outputs, overwritten by every searchCRDMasters and
     * exportCRDMastersToCSV call, so read them right after the call whose results they describe.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /**
     * Returns one page of masters for a company and branch, or all matches when PAGE_SIZE <= 0.
     * Null filter arrays or a null search end in an exception that is swallowed, giving an empty
     * list. pageNo is 1-based.
     */
    public List<CRDMaster> searchCRDMasters(boolean supportUsesBalance, String co, String branch, String[] filterByAccounts, String[] filterByStatus, int ap, String search, int pageNo, int PAGE_SIZE) {

        List<CRDMaster> CRDMasters = new ArrayList<>();
        try {
            // 01.) DB Check
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // 02.) SOURCE INITIALS
            this.TOTAL_PAGES = 0;
            // Kept as passed when PAGE_SIZE <= 0, because the paging block below is then skipped
            // and TOTAL_PAGES stays 0.
            this.PAGE_NUM = pageNo;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;

            StringBuilder sbAgent = new StringBuilder();
            for (String val : filterByAccounts) {
                // Both branches add the same comma. StringBuilder.isEmpty() is only called from
                // API 35 up, where it is available; older devices compare the built string
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbAgent.isEmpty()) sbAgent.append(",");
                } else {
                    if (!sbAgent.toString().isEmpty()) sbAgent.append(",");
                }
                sbAgent.append(Utils.QuotedStr(val));
            }

            StringBuilder sbStatus = new StringBuilder();
            for (String val : filterByStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()) sbStatus.append(",");
                } else {
                    if (!sbStatus.toString().isEmpty()) sbStatus.append(",");
                }
                sbStatus.append(Utils.QuotedStr(val));
            }

            StringBuilder sbFrom = new StringBuilder();
            sbFrom.append(" FROM CRDMaster T0  ");
            // AP sits in the ON clause rather than the WHERE so that masters with no balance row
            // for that period are still listed. For those rows DEFAULT_BALANCE comes back NULL,
            // since any NULL term makes the SQL sum NULL.
            sbFrom.append(" LEFT JOIN CRDBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=").append(Utils.QuotedStr(ap)).append("  ");

            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            sbWhere.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");

            // An empty status array adds no status filter at all, so every status is returned.
            if (!sbStatus.toString().isEmpty()) sbWhere.append(" AND T0.Status IN (").append(sbStatus).append(") ");

            // filterByAccounts lists accounts to leave out, unlike the status list, which lists
            // ones to keep.
            if (!sbAgent.toString().isEmpty()) sbWhere.append(" AND T0.Account NOT IN (").append(sbAgent).append(") ");

            // 09.) FILTER
            if (!search.isEmpty()) {
                // Doubling single quotes keeps the phrase inside its literal. % and _ typed in the
                // search still act as LIKE wildcards.
                String safeSearch = search.replace("'", "''");
                sbWhere.append(" AND (T0.Account ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }

            StringBuilder sbMainQuery = new StringBuilder();
            sbMainQuery.append(" SELECT T0.* ");
            sbMainQuery.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]");
            sbMainQuery.append(sbFrom);
            sbMainQuery.append(sbWhere);
            sbMainQuery.append(" ORDER BY T0.Account ASC ,T0.Name ASC ");


            // 11.) PAGING RECORDS
            if (PAGE_SIZE > 0) {
                StringBuilder sbCount = new StringBuilder();
                sbCount.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbCount.append(sbFrom).append(sbWhere);

                // The count reuses the exact FROM and WHERE of the main query, so TOTAL_PAGES
                // matches the rows the LIMIT below walks through.
                Cursor counter = this.database.rawQuery(sbCount.toString(), null);
                counter.moveToFirst();
                while (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                    break;
                }
                counter.close();

                // Worked example: 45 records with PAGE_SIZE 20 give ceil(2.25) = 3 pages. 0
                // records give 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / PAGE_SIZE);

                PAGE_POS = ((PAGE_NUM - 1) * PAGE_SIZE);
                // A pageNo of 0 or below is treated as page 1. The LIMIT below reads PAGE_NUM
                // again, so it must be corrected here first.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // 11.1) LIMIT RECORDS IF REQUIRED
            if (PAGE_SIZE > 0) {
                // Offset then count. Page 2 of size 20 gives "LIMIT 20,20", and page 3 of 45
                // records returns the last 5 rows.
                sbMainQuery.append(" LIMIT ").append(((PAGE_NUM - 1) * PAGE_SIZE)).append(",").append(PAGE_SIZE);
            }

            // 13.) MAP OBJECTS
            Cursor cursor = this.database.rawQuery(sbMainQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CRDMaster CRDMaster = cursorToCRDMaster(cursor);
                CRDMasters.add(CRDMaster);
                cursor.moveToNext();
            }
            cursor.close();

            // Replaces the SQL-derived DEFAULT_BALANCE with the figure built by GenerateCRDBalance
            // and copies it into Balance. When that returns null, the SQL value is kept.
            if (supportUsesBalance) {
                for (CRDMaster account : CRDMasters) {
                    try {
                        CRDBalance accountBalance = GenerateCRDBalance(account.CO, account.Branch, account.Account, ap);
                        if (accountBalance != null) {
                            account.DEFAULT_BALANCE = (accountBalance.DCurr + accountBalance.D030 + accountBalance.D060 + accountBalance.D090 + accountBalance.D120 + accountBalance.D150 + accountBalance.D180 + accountBalance.DOver);
                            account.Balance = account.DEFAULT_BALANCE;
                        }
                    } catch (Exception inx) {
                        // One account failing does not stop the remaining accounts from being
                        // balanced.
                        inx.fillInStackTrace();
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure returns whatever was mapped before it, possibly an empty list. The
            // paging fields keep the values set so far.
            ex.fillInStackTrace();
        }
        return CRDMasters;
    }

    /**
     * Exports CRDMaster records (using the same filters as searchCRDMasters) to CSV file(s) in GENESIS.EXPORTS_DIR.
     * <p>
     * Behavior:
     * - Applies the same SQL filters and counting logic as searchCRDMasters().
     * - If no pages were counted (PAGE_SIZE <= 0 or no records), exports one CSV file: CRDMaster_{S2SCODE}.csv.
     * - Otherwise exports one file per page: CRDMaster_{S2SCODE}_{P}.csv for each page.
     * <p>
     * Returns:
     * A SparseArray<String> with two entries:
     * - index 0: result code string: "EX" for exception, "0" on success, empty string when page errors occurred.
     * - index 1: result message (exception message, page errors or status message).
     * <p>
     * Notes:
     * - This method uses the instance `database` directly without opening it.
     * - CSV cells have internal commas replaced with spaces.
     */
    public SparseArray<String> exportCRDMastersToCSV(String co, String branch, String[] filterByAccounts, String[] filterByStatus, int ap, String search, int PAGE_SIZE) {

        // Keys 0 and 1 are always filled, because the outer catch writes both as well.
        SparseArray<String> result = new SparseArray<>();
        int files = 0;
        StringBuilder errSB = new StringBuilder();

        try {

            // 02.) SOURCE INITIALS
            this.TOTAL_PAGES = 0;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;

            // 03.) Build quoted account exclusion list
            StringBuilder sbAgent = new StringBuilder();
            for (String val : filterByAccounts) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbAgent.isEmpty()) sbAgent.append(",");
                } else {
                    if (!sbAgent.toString().isEmpty()) sbAgent.append(",");
                }
                sbAgent.append(Utils.QuotedStr(val));
            }
            // 03.1) Build quoted status inclusion list
            StringBuilder sbStatus = new StringBuilder();
            for (String val : filterByStatus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()) sbStatus.append(",");
                } else {
                    if (!sbStatus.toString().isEmpty()) sbStatus.append(",");
                }
                sbStatus.append(Utils.QuotedStr(val));
            }
            // 04.) FROM CLAUSE AND WHERE CLAUSE IDENTICAL TO searchCRDMasters()
            StringBuilder sbFrom = new StringBuilder();
            sbFrom.append(" FROM CRDMaster T0  ");
            sbFrom.append(" LEFT JOIN CRDBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=").append(Utils.QuotedStr(ap)).append("  ");

            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            sbWhere.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");

            if (!sbStatus.toString().isEmpty()) sbWhere.append(" AND T0.Status IN (").append(sbStatus).append(") ");

            if (!sbAgent.toString().isEmpty()) sbWhere.append(" AND T0.Account NOT IN (").append(sbAgent).append(") ");

            // 05.) FILTER BY SEARCH PHRASE
            if (!search.isEmpty()) {
                String safeSearch = search.replace("'", "''");
                sbWhere.append(" AND (T0.Account ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }

            // 06.) MAIN BASE QUERY (identical)
            StringBuilder sbMainQuery = new StringBuilder();
            sbMainQuery.append(" SELECT T0.* ");
            sbMainQuery.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]");
            sbMainQuery.append(sbFrom);
            sbMainQuery.append(sbWhere);
            sbMainQuery.append(" ORDER BY T0.Account ASC ,T0.Name ASC ");

            // 07.) COUNT RECORDS (if paging)
            if (PAGE_SIZE > 0) {
                StringBuilder sbCount = new StringBuilder();
                sbCount.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbCount.append(sbFrom).append(sbWhere);

                Cursor counter = this.database.rawQuery(sbCount.toString(), null);
                counter.moveToFirst();
                while (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                    break;
                }
                counter.close();

                // TOTAL_PAGES stays 0 when PAGE_SIZE <= 0 or nothing matches, which sends the
                // export down the single-file branch.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PAGE_SIZE);
                PAGE_POS = ((PAGE_NUM - 1) * PAGE_SIZE);
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // Reset per file, so only files written through to close() are counted.
            boolean success = false;

            // 09.) If no pages were counted we export everything into a single CSV (no LIMIT)
            if (TOTAL_PAGES <= 0) {
                // A fixed name per profile, so each export replaces the previous one.
                String fileName = "CRDMaster_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File file = new File(GENESIS.EXPORTS_DIR, fileName);
                try {
                    // 9.1) CREATE FILE
                    file.createNewFile();
                    // FileWriter truncates an existing file, so the ignored result of
                    // createNewFile() does not matter.
                    FileWriter writer = new FileWriter(file);
                    BufferedWriter out = new BufferedWriter(writer);

                    // 9.2) EXECUTE MAIN QUERY
                    Cursor cursor = this.database.rawQuery(sbMainQuery.toString(), null);
                    // rawQuery returns a cursor positioned before the first row, so the moveToNext
                    // loop starts at row one. The header includes the computed DEFAULT_BALANCE
                    // column.
                    String[] names = cursor.getColumnNames();

                    // 9.3) MAP COLUMNS
                    out.write(TextUtils.join(",", names));
                    out.newLine();

                    // 9.4) MAP RECORDS
                    while (cursor.moveToNext()) {
                        List<String> values = new ArrayList<>();
                        for (int i = 0; i < names.length; i++) {
                            String cell = cursor.getString(i);
                            if (cell != null) {
                                // Cells are written unquoted, so commas are replaced to keep every
                                // row at the header's column count.
                                cell = cell.replace(",", " ");
                            } else {
                                // store empty string but keep positional index
                                cell = "";
                            }
                            values.add(cell);
                        }
                        out.write(TextUtils.join(",", values));
                        out.newLine();
                    }
                    cursor.close();

                    // 9.5) CLOSE FILE
                    out.flush();
                    out.close();
                    success = true;

                } catch (Exception e) {
                    e.fillInStackTrace();
                    // Errors are collected rather than thrown, so the summary reports them with
                    // code "".
                    errSB.append("[PAGE] ").append(e.getMessage());
                }

                if (success) {
                    files++;
                }

            } else {
                // 10.) Export per page: build a paged query and write each page to its own file
                for (int page = 1; page <= TOTAL_PAGES; page++) {

                    success = false;
                    // Page numbers in file names start at 1. 45 records at PAGE_SIZE 20 give _1,
                    // _2 and _3, the last with 5 rows.
                    String fileName = "CRDMaster_" + GENESIS.CurrentProfile.S2SCODE + "_" + page + ".csv";
                    File file = new File(GENESIS.EXPORTS_DIR, fileName);

                    try {

                        // 10.1) CREATE FILE
                        file.createNewFile();
                        FileWriter writer = new FileWriter(file);
                        BufferedWriter out = new BufferedWriter(writer);

                        // 10.2) EXECUTE MAIN QUERY

                        // Build page-specific query by appending LIMIT offset,size to the base query
                        String pageQuery = sbMainQuery + "  LIMIT " + ((page - 1) * PAGE_SIZE) + ", " + PAGE_SIZE;
                        // Page 3 at size 20 gives "LIMIT 40, 20". The base query's ORDER BY keeps
                        // the pages from overlapping.
                        Cursor cursor = this.database.rawQuery(pageQuery, null);
                        String[] names = cursor.getColumnNames();

                        // 10.3) MAP COLUMNS
                        out.write(TextUtils.join(",", names));
                        out.newLine();

                        // 10.4) MAP RECORDS
                        while (cursor.moveToNext()) {
                            List<String> values = new ArrayList<>();
                            for (int i = 0; i < names.length; i++) {
                                String cell = cursor.getString(i);
                                if (cell != null) {
                                    cell = cell.replace(",", " ");
                                } else {
                                    cell = "";
                                }
                                values.add(cell);
                            }
                            out.write(TextUtils.join(",", values));
                            out.newLine();
                        }
                        cursor.close();

                        // 10.5) CLOSE FILE
                        out.flush();
                        out.close();

                        success = true;

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // A failed page is recorded and the loop moves on, so later pages are
                        // still written.
                        errSB.append("[PAGE_").append(page).append("] ").append(e.getMessage());
                    }

                    if (success) {
                        files++;
                    }

                } // end pages loop
            }


            // 12.) SUMMARY RESPONSE
            if (errSB.toString().isEmpty()) {
                // "0" only when no file reported an error. A single page error switches the code
                // to "" even if other files were written.
                result.put(0, String.valueOf(0));
                result.put(1, "Exported " + files + " File" + (files > 1 ? "s" : ""));
            } else {
                result.put(0, "");
                result.put(1, errSB.toString());
            }

        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
        }

        return result;
    }

    /**
     * Retrieve top seller CRD Masters aggregated by account total.
     * <p>
     * Parameters:
     *
     * @param co
     * @param branch
     * @param search - optional account number or name substring filter
     * @param date   - optional transaction date; only accounts with CRDTxan records on that date are returned
     * @return a list of CRDMasterSum entries ordered by total descending
     */
    public List<CRDMasterSum> topSellerCRDMasters(String co, String branch, String search, String date) {

        // Returns at most MAX_RECORDS open accounts of the branch, ranked by net transaction
        // total.
        List<CRDMasterSum> list = new ArrayList<>();

        try {
            // Ensure DB is open
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // Gives up with an empty list when the handle is still unusable after open().
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                return list;
            }

            // Determine maximum records to return from system settings or fallback value
            int MAX_RECORDS = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 933));
            // A missing, non-numeric or non-positive setting falls back to 10.
            if (MAX_RECORDS <= 0) {
                MAX_RECORDS = 10; // Fallback top seller limit
            }

            GENESIS.dateFormat.format(new Date());

            // Build WHERE clause once using StringBuilder
            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co));
            sbWhere.append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch));

            // Only active accounts
            sbWhere.append("   AND T0.Status='O'   ");

            // Ensure there is at least one matching transaction (for the requested date, if given)
            sbWhere.append("AND EXISTS(SELECT 1 FROM CRDTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account   ");
            // The date only decides which accounts qualify. TOTAL below still sums all of the
            // account's transactions, whatever their date.
            if (!date.isEmpty()) {
                sbWhere.append(" AND S0.TranDate='").append(date.replace("'", "''")).append("' ");
            }
            sbWhere.append(" ) ");

            // Optional search filter
            if (!search.isEmpty()) {
                String safeSearch = search.replace("'", "''");
                sbWhere.append(" AND (T0.Account ='").append(safeSearch).append("' OR T0.Name LIKE '%").append(safeSearch).append("%') ");
            }

            // Main aggregated query to compute totals per account from CRDTxan
            StringBuilder sbMainQuery = new StringBuilder();
            sbMainQuery.append(" SELECT T0.RECID,T0.CO,T0.BRANCH,T0.Account,T0.Name ");
            // Credits add and everything else subtracts. C 100 and D 30 give a TOTAL of 70.
            sbMainQuery.append(",(SELECT SUM(CASE WHEN S0.DrCr='C' THEN S0.Amount ELSE S0.Amount*-1 END) FROM CRDTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account ) AS [TOTAL]  ");
            sbMainQuery.append("FROM CRDMaster T0  ");
            sbMainQuery.append(sbWhere);
            // The ORDER BY repeats the TOTAL subquery rather than referring to the alias, so both
            // expressions must be kept identical.
            sbMainQuery.append(" ORDER BY (SELECT SUM(CASE WHEN S0.DrCr='C' THEN S0.Amount ELSE S0.Amount*-1 END) FROM CRDTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account ) DESC  LIMIT " + MAX_RECORDS);

            // Execute query and map results to CRDMasterSum objects
            Cursor cursor = this.database.rawQuery(sbMainQuery.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CRDMasterSum CRDmaster = cursorToCRDMasterSum(cursor);
                list.add(CRDmaster);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[topSellerCRDMasters]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }

        return list;
    }

    /**
     * Counts CRDMaster records that match the given company, branch, status and account exclusion filters.
     * <p>
     * - Uses the instance `database` directly (opens if needed).
     * <p>
     * Returns 0 on error.
     *
     * @param PAGE_SIZE limit (if <= 0 no LIMIT applied)
     */
    public int Total_CRDMasters(int PAGE_SIZE, String co, String branch, String[] exFilter, String[] statusFilter) {
        // The filters match searchCRDMasters without the search phrase. Null arrays end in a
        // swallowed exception and return 0.
        int result = 0;
        try {
            // 01.) DB CHECK
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // 02.) FILTERS
            StringBuilder sbAgent = new StringBuilder();
            for (String val : exFilter) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbAgent.isEmpty()) sbAgent.append(",");
                } else {
                    if (!sbAgent.toString().isEmpty()) sbAgent.append(",");
                }
                sbAgent.append(Utils.QuotedStr(val));
            }

            StringBuilder sbStatus = new StringBuilder();
            for (String val : statusFilter) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!sbStatus.isEmpty()) sbStatus.append(",");
                } else {
                    if (!sbStatus.toString().isEmpty()) sbStatus.append(",");
                }
                sbStatus.append(Utils.QuotedStr(val));
            }

            // 03.) FILTER BY COMPANY AND BRANCH
            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append(" WHERE  T0.CO=").append(Utils.QuotedStr(co)).append("  ");
            sbWhere.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");

            if (!sbStatus.toString().isEmpty()) sbWhere.append(" AND T0.Status IN (").append(sbStatus).append(") ");

            if (!sbAgent.toString().isEmpty()) sbWhere.append(" AND T0.Account NOT IN (").append(sbAgent).append(") ");


            // 04.) COUNT STATEMENT
            StringBuilder sbCount = new StringBuilder();
            sbCount.append(" SELECT COUNT(T0.RECID) AS 'TOT'   ");
            sbCount.append("FROM CRDMaster T0  ");
            sbCount.append(sbWhere);

            // 05.) LIMIT RECORDS IF REQUIRED
            if (PAGE_SIZE > 0) {
                sbCount.append(" LIMIT ").append(PAGE_SIZE);
            }

            // 06.) READ TOTAL VALUE
            Cursor cursor = this.database.rawQuery(sbCount.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }


    // Deletes all contacts
    public void deleteCRDContacts() {
        // A null whereClause makes SQLiteDatabase.delete remove every row in CRDContacts.
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // 02.) DELETE
            this.database.delete("CRDContacts", null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Deletes a single contact
    public void deleteCRDContact(int id) {
        // The id is compared as a quoted literal against RECID.
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // 02.) DELETE
            this.database.delete("CRDContacts", "RECID='" + id + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Deletes all contacts attached to a specific account
    public void deleteCRDContacts(String co, String branch, String account) {
        // The values are bound as arguments, so quotes in them need no escaping.
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // 02.) DELETE
            this.database.delete("CRDContacts", "CO=? AND BRANCH=?  AND ACCOUNT=?  ", new String[]{co, branch, account});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Checks if a contact exists
    public boolean checkCRDContact(CRDContact contact) {
        boolean foundRec = false;
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // Existence is decided by RECID alone. A null contact returns false.
            if (contact != null) {
                // 02.) BUILD QUERY
                Cursor cursor = this.database.query("CRDContacts", new String[]{"RECID"}, "RECID='" + contact.recID + "' ", null, null, null, null);

                // 03.) READ RESULT
                if (cursor.getCount() > 0) {
                    foundRec = true;
                }
                cursor.close();
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return foundRec;
    }

    // Creates a new CRD contact entry
    public boolean createCRDContact(CRDContact contact) {

        boolean result = false;
        try {
            // 01.) OPEN DB
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            if (contact != null) {

                // 02.) INIT VARIABLES
                long rows;
                ContentValues values = new ContentValues();

                // 03.) SET VALUES
                values.put("CO", contact.CO);
                values.put("BRANCH", contact.Branch);
                values.put("ACCOUNT", contact.Account);
                values.put("CONTACTNAME", contact.CONTACTNAME);
                values.put("DESIGNATION", contact.DESIGNATION);
                values.put("CELLPHONE", contact.CELLPHONE);
                values.put("EMAIL", contact.EMAIL);
                values.put("TELPHONE", contact.TELPHONE);
                values.put("FAX", contact.FAX);
                values.put("DTODate", contact.DTODATE);
                values.put("DTOTime", contact.DTOTIME);
                values.put("DTOUser", contact.DTOUSER);
                values.put("DTOMacID", contact.DTOMACID);

                // 04.) EXECUTE INSERT
                rows = this.database.insert("CRDContacts", null, values);
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive
                // value means a row was added.
                if (rows > 0) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

}
