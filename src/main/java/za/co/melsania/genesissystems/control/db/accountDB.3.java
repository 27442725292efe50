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
import za.co.melsania.genesissystems.model.DEBMasterSum;
import za.co.melsania.genesissystems.model.DEBMstAltReps;

/**
 * Data access for debtor master records and their alternate sales reps. TOTAL_RECORDS, TOTAL_PAGES
 * and PAGE_POS are set by the CSV export. PAGE_NUM is read there and is set by the caller.
 */
public class accountDB {
    private SQLiteDatabase database;
    public int  TOTAL_RECORDS = 0,TOTAL_PAGES = 0,PAGE_NUM = 0, PAGE_POS = 0 ;

    /**
     * Writes the filtered DEBMaster rows to CSV files in GENESIS.EXPORTS_DIR. If pageSize is 0 or
     * less, one file is written; otherwise one file per page. Key 0 of the result is "0" on
     * success, "" if any file failed and "EX" on an outer failure. Key 1 holds the message. Search
     * must not be null, or the call ends in the "EX" branch.
     */
    public SparseArray<String> exportDEBMastersToCSV(String CO, String BRANCH, String SALESREP, String[] ListAccountRemove, String[] ListStatus, int AP, String Search, int pageSize) {
        SparseArray<String> resultSparseArray = new SparseArray<>();
        try {
            // Reset the paging counters so values from an earlier call cannot choose the
            // single-file or paged branch below.
            this.TOTAL_PAGES = 0;
            this.PAGE_POS = 0;
            this.TOTAL_RECORDS = 0;
            StringBuilder RemoveAccounts = new StringBuilder();
            for (String L0 : ListAccountRemove) {
                // StringBuilder.isEmpty() is only available from API 35. Older devices test the
                // built string instead, with the same result.
                if (Build.VERSION.SDK_INT >= 35) {
                    if (!RemoveAccounts.isEmpty()) {
                        RemoveAccounts.append(",");
                    }
                } else if (!RemoveAccounts.toString().isEmpty()) {
                    RemoveAccounts.append(",");
                }
                RemoveAccounts.append(Utils.QuotedStr(L0));
            }
            StringBuilder posStatus = new StringBuilder();
            for (String L0 : ListStatus) {
                if (Build.VERSION.SDK_INT >= 35) {
                    if (!posStatus.isEmpty()) {
                        posStatus.append(",");
                    }
                } else if (!posStatus.toString().isEmpty()) {
                    posStatus.append(",");
                }
                posStatus.append(Utils.QuotedStr(L0));
            }

            StringBuilder FromCluser = new StringBuilder();
            FromCluser.append(" FROM DEBMaster T0  ");
            // The join is limited to the balance row of the requested AP, so each account gives at
            // most that period's balance.
            FromCluser.append(" LEFT JOIN DEBBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[Account]=TB.[Account]  AND TB.[AP]=").append(Utils.QuotedStr(AP)).append("  ");

            StringBuilder WhereCluser = new StringBuilder();
            WhereCluser.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
            WhereCluser.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");
            // An empty status list adds no status filter. It does not exclude every row.
            if (!posStatus.toString().isEmpty())
                WhereCluser.append(" AND T0.Status IN (").append(posStatus).append(") ");

            if (!RemoveAccounts.toString().isEmpty()) {
                WhereCluser.append(" AND T0.Account NOT IN (");
                WhereCluser.append(RemoveAccounts).append(") ");
            }
            // A sales rep matches an account when it is the primary rep or appears in
            // DEBMstAltReps for that account.
            if (SALESREP != null && !SALESREP.isEmpty()) {
                WhereCluser.append(" AND ( T0.Salesrep=").append(Utils.QuotedStr(SALESREP)).append("  ");
                WhereCluser.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =").append(Utils.QuotedStr(SALESREP)).append(" ) ");
                WhereCluser.append(" ) ");
            }
            if(!Search.isEmpty()) {
                // The term is escaped before it goes into a quoted literal. TradeName and Account
                // must match exactly, while Name matches as a substring.
                String SafeSearch = Utils.escapeSql(Search);
                WhereCluser.append(" AND (T0.TradeName='").append(SafeSearch).append("'  OR T0.Account ='").append(SafeSearch).append("' OR T0.Name LIKE '%").append(SafeSearch).append("%') ");
            }
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(" SELECT T0.* ");
            // If the account has no balance row for AP, the left join gives NULL and the whole sum
            // is NULL, which is exported as an empty field.
            sqlBuilder.append(",(TB.[DCurr]+TB.[D030]+TB.[D060]+TB.[D090]+TB.[D120]+TB.[D150]+TB.[D180]+TB.[Dover]) AS [DEFAULT_BALANCE]"); //GET TOTAL BALANCE

            sqlBuilder.append(FromCluser);
            sqlBuilder.append(WhereCluser);
            // Paged export depends on this fixed order so LIMIT slices neither overlap nor skip
            // rows.
            sqlBuilder.append(" ORDER BY T0.Account ASC ,T0.Name ASC,T0.TradeName ASC ");

            String baseExportQuery = sqlBuilder.toString();
            //------------------------------//
            if(pageSize > 0){
                // The count reuses the same FROM and WHERE text so the page count matches the rows
                // the export returns.
                String GET_TOTAL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FromCluser + WhereCluser;
                Cursor cc = database.rawQuery(GET_TOTAL,null);
                cc.moveToFirst();
                if(!cc.isAfterLast()){
                    TOTAL_RECORDS = Utils.getCursorINT(cc,"TOT");
                }
                cc.close();
                // Rounds up: 250 records with pageSize 100 give 3 pages.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS / (double)pageSize);
                // Page 1 starts at 0. A PAGE_NUM of 0 or less gives a negative offset and is reset
                // to page 1.
                PAGE_POS = (PAGE_NUM-1)*pageSize;
                if(PAGE_POS<0){
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            StringBuilder  messageBuilder  = new StringBuilder();

            int  exportOps = 0;
            // Reached when pageSize is 0 or less, and also when the count is 0. In that case one
            // file with only the header row is written.
            if(TOTAL_PAGES <= 0) {
                String fileName = "DEBMaster_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File csvFile = new File(GENESIS.EXPORTS_DIR, fileName);

                try {
                    csvFile.createNewFile();
                    // FileWriter truncates an existing file, so an export with the same name
                    // replaces the earlier one.
                    FileWriter fileWriter = new FileWriter(csvFile);
                    BufferedWriter writer = new BufferedWriter(fileWriter);
                    Cursor cursor = database.rawQuery(baseExportQuery, null);

                    String[] header = cursor.getColumnNames();
                    writer.write(TextUtils.join(",", header));
                    writer.newLine();

                    while (cursor.moveToNext()) {
                        List<String> row = new ArrayList<>();
                        for (int i = 0; i < header.length; i++) {
                            String val = cursor.getString(i);
                            // Fields are not quoted, so commas are replaced with spaces to keep
                            // the column count. NULL becomes an empty field.
                            row.add(val != null ? val.replace(",", " ") : "");
                        }
                        writer.write(TextUtils.join(",", row));
                        writer.newLine();
                    }
                    cursor.close();
                    writer.flush();
                    writer.close();
                    exportOps++;
                } catch (Exception ex) {
                    // A failed file is recorded and the loop goes on, so exportOps counts only the
                    // files that were written.
                    ex.fillInStackTrace();
                    messageBuilder.append("[PAGE] ").append(ex.getMessage());
                }
            } else {
                for (int pn = 1; pn <= TOTAL_PAGES; pn++) {
                    String fileName = "DEBMaster_" + GENESIS.CurrentProfile.S2SCODE + "_" + pn +  ".csv";
                    File csvFile = new File(GENESIS.EXPORTS_DIR, fileName);

                    try {
                        csvFile.createNewFile();
                        FileWriter fileWriter = new FileWriter(csvFile);
                        BufferedWriter writer = new BufferedWriter(fileWriter);
                        // LIMIT takes offset then count. Page 3 with pageSize 100 gives LIMIT 200,
                        // 100.
                        String Q = baseExportQuery + "  LIMIT " + ((pn - 1) * pageSize) + ", " + pageSize;
                        Cursor cursor = database.rawQuery(Q, null);

                        String[] header = cursor.getColumnNames();
                        writer.write(TextUtils.join(",", header));
                        writer.newLine();

                        while (cursor.moveToNext()) {
                            List<String> row = new ArrayList<>();
                            for (int i = 0; i < header.length; i++) {
                                String val = cursor.getString(i);
                                row.add(val != null ? val.replace(",", " ") : "");
                            }
                            writer.write(TextUtils.join(",", row));
                            writer.newLine();
                        }

                        cursor.close();
                        writer.flush();
                        writer.close();
                        exportOps++;
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        messageBuilder.append("[PAGE_").append(pn).append("] ").append(ex.getMessage());
                    }
                }
            }

            //------------------------------//
            if(messageBuilder.toString().isEmpty()){
                resultSparseArray.put(0, "0");
                // Gives "Exported 1 File" or, for example, "Exported 3 Files".
                resultSparseArray.put(1, "Exported "+exportOps+" File"+(exportOps > 1 ? "s" : ""));
            } else {
                resultSparseArray.put(0, "");
                resultSparseArray.put(1, messageBuilder.toString());
            }
            return resultSparseArray;
        } catch (Exception e) {
            resultSparseArray.put(0, "EX");
            resultSparseArray.put(1, e.getMessage());
            return resultSparseArray;
        }
    }

    /**
     * Returns the accounts with the highest POS transaction totals, or an empty list if the
     * database cannot be opened or the query fails. Search_String and TRANSACTION_DATE must not be
     * null.
     */
    public List<DEBMasterSum> topBuyerDEBMasters(String CO, String BRANCH, String SALESREP, String Search_String,String TRANSACTION_DATE) {
        List<DEBMasterSum> values = new ArrayList<DEBMasterSum>();
        try {
            // Reopen when the handle is missing, closed or locked by this thread. The next check
            // skips the query if it is still unusable.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if(database!=null && database.isOpen() && !database.isDbLockedByCurrentThread()) {

                // Setting 933 sets how many accounts are returned. A missing or non-positive value
                // falls back to 10.
                int TOP_NUM_VALUE = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                if(TOP_NUM_VALUE<=0)TOP_NUM_VALUE = 10;
                String datePartStr = GENESIS.dateFormat.format(new Date());
                boolean EXCLUDE_COD_ACCOUNTS = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
                // The account held in CO_Param 76 is left out of the ranking.
                String StartClosedAccount = Utils.Number_Map_String(GENESIS.CO_Param,76);

                StringBuilder WhereCluser = new StringBuilder(" WHERE  T0.CO=");
                WhereCluser.append(Utils.QuotedStr(CO));
                WhereCluser.append(" AND T0.BRANCH=");
                WhereCluser.append(Utils.QuotedStr(BRANCH));

                WhereCluser.append("   AND T0.Status='O' AND  T0.Account<>").append(Utils.QuotedStr(StartClosedAccount));
                // This EXISTS stays open so the date and sales rep conditions are added inside it.
                // The closing parenthesis comes after the sales rep filter.
                WhereCluser.append("  AND EXISTS (SELECT 1 FROM DEBTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')");

                if(!TRANSACTION_DATE.isEmpty())WhereCluser.append(" AND S0.TranDate='").append(Utils.escapeSql(TRANSACTION_DATE)).append("' ");

                //--- SALES REP FILTER ---//
                if (SALESREP != null && !SALESREP.isEmpty()) {
                    WhereCluser.append(" AND ( T0.Salesrep=").append(Utils.QuotedStr(SALESREP)).append("  ");
                    WhereCluser.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =").append(Utils.QuotedStr(SALESREP)).append(" )  ) ");
                }
                WhereCluser.append(" ) ");

                //--- ADD LIKE FILTER ---//
                if(!Search_String.isEmpty()) {
                    String SafeSearch = Utils.escapeSql(Search_String);
                    WhereCluser.append(" AND (T0.TradeName='").append(SafeSearch).append("'  OR T0.Account ='").append(SafeSearch).append("' OR T0.Name LIKE '%").append(SafeSearch).append("%') ");
                }

                // TOTAL adds debit amounts and subtracts all others. A 100 debit and a 30 credit
                // give 70.
                String SqlQuery = " SELECT T0.RECID,T0.CO,T0.BRANCH,T0.Account,T0.Name,T0.[DebtorType] " +
                        ",(SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Amount ELSE S0.Amount*-1 END) FROM DEBTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')) AS [TOTAL] "+
                        " FROM DEBMaster T0  "+WhereCluser;
                // Sorts by the same expression as TOTAL, highest first, and keeps only
                // TOP_NUM_VALUE rows.
                SqlQuery+=" ORDER BY (SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Amount ELSE S0.Amount*-1 END) FROM DEBTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account AND S0.TxTp IN ('POSCSH','POSASL','POSCSR','POSART')) DESC  LIMIT "+TOP_NUM_VALUE;

                Cursor cursor = database.rawQuery(SqlQuery,null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DEBMasterSum mm = cursorToDEBMasterSum(cursor);
                    values.add(mm);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e("SQL LITE ER","[topBuyerDEBMasters]::"+ Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return values;
    }

    /**
     * Counts the matching accounts with the same status, exclusion and sales rep rules as the
     * export. Returns 0 on any failure.
     */
    public int Total_DEBMasters(int LIMIT, String CO, String BRANCH, String SALESREP, String[] ListAccountRemove, String[] ListStatus) {
        int total = 0;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            StringBuilder RemoveAccounts = new StringBuilder();
            for (String L0 : ListAccountRemove) {
                if (Build.VERSION.SDK_INT >= 35) {
                    if(!RemoveAccounts.isEmpty()) {
                        RemoveAccounts.append(",");
                    }
                } else {
                    if(!RemoveAccounts.toString().isEmpty()) {
                        RemoveAccounts.append(",");
                    }
                }
                RemoveAccounts.append(Utils.QuotedStr(L0));
            }
            StringBuilder posStatus = new StringBuilder();
            for (String L0 : ListStatus) {

                if (Build.VERSION.SDK_INT >= 35) {
                    if(!posStatus.isEmpty()) {
                        posStatus.append(",");
                    }
                } else {
                    if(!posStatus.toString().isEmpty()) {
                        posStatus.append(",");
                    }
                }
                posStatus.append(Utils.QuotedStr(L0));
            }

            StringBuilder WhereCluser = new StringBuilder();
            WhereCluser.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
            WhereCluser.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");


            if (!posStatus.toString().isEmpty())
                WhereCluser.append(" AND T0.Status IN (").append(posStatus).append(") ");

            if (!RemoveAccounts.toString().isEmpty()) {
                WhereCluser.append(" AND T0.Account NOT IN (");
                WhereCluser.append(RemoveAccounts).append(") ");
            }
            if (SALESREP != null && !SALESREP.isEmpty()) {
                WhereCluser.append(" AND ( T0.Salesrep=").append(Utils.QuotedStr(SALESREP)).append("  ");
                WhereCluser.append(" OR EXISTS(SELECT 1 FROM DEBMstAltReps S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.Account=T0.Account  AND S0.[Salesrep] =").append(Utils.QuotedStr(SALESREP)).append(" ) ");
                WhereCluser.append(" ) ");
            }

            String SqlQuery = " SELECT COUNT(T0.RECID) AS 'TOT'  "+" FROM DEBMaster T0  "+WhereCluser;

            //--- ADD LIMIT ---//
            if(LIMIT>0)SqlQuery+=" LIMIT "+LIMIT;

            Cursor cursor = database.rawQuery(SqlQuery,null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                total = Utils.getCursorINT(cursor,"TOT");
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return total;
    }

    //---------------------------------------------------------------------//
    //----------------------------DEBMstAltReps----------------------------//
    //---------------------------------------------------------------------//
    public void deleteDEBMstAltReps() {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("DEBMstAltReps", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    public void deleteDEBMstAltReps(int RecID){
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("DEBMstAltReps", "RECID='"+(RecID)+"'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    public void deleteDEBMstAltReps(String CO,String Branch,String Account) {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            database.delete("DEBMstAltReps", "CO=? AND BRANCH=?  AND Account=?  ", new String[] { CO, Branch, Account });
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * True only when a row matches all four of CO, Branch, Account and Salesrep.
     */
    public boolean checkDEBMstAltReps(DEBMstAltReps args) {
        boolean res = false;
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if (args != null) {
                Cursor cursor = database.query("DEBMstAltReps", new String[] { "RECID" }, "CO=? AND BRANCH=?  AND Account=? AND Salesrep=? ", new String[] { args.CO, args.Branch, args.Account, args.Salesrep }, null, null, null);
                if (cursor.getCount() > 0)
                    res = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return res;
    }

    public boolean createDEBMstAltReps(DEBMstAltReps ar) {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if (ar != null) {

                ContentValues r = new ContentValues();
                r.put("CO",		ar.CO);
                r.put("BRANCH",	ar.Branch);
                r.put("Account",	ar.Account);
                r.put("Salesrep",	ar.Salesrep);
                // insert returns the new row id, or -1 on failure.
                if( database.insert("DEBMstAltReps", null, r)>0)
                    return true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Inserts when no identical row exists. Otherwise it writes the same four values back, so the
     * result is true when the pair is already stored.
     */
    public boolean updateDEBMstAltReps(DEBMstAltReps ar) {
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();
            if (ar != null) {
                boolean IS_EXISTING = checkDEBMstAltReps(ar);
                if(!IS_EXISTING) return this.createDEBMstAltReps(ar);
                else {

                    ContentValues r = new ContentValues();
                    r.put("CO",		ar.CO);
                    r.put("BRANCH",	ar.Branch);
                    r.put("Account",	ar.Account);
                    r.put("Salesrep",	ar.Salesrep);

                    if(database.update("DEBMstAltReps", r, "CO=? AND BRANCH=?  AND Account=? AND Salesrep=? ", new String[] { ar.CO, ar.Branch, ar.Account, ar.Salesrep })>0)
                        return true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }


    /**
     * A read failure is swallowed and a partly filled object is returned.
     */
    private DEBMstAltReps cursorToDEBMstAltReps(Cursor cursor) {
        DEBMstAltReps values = new DEBMstAltReps();
        try {
            values.recID		= Utils.getCursorINT(cursor, "RECID");
            values.CO			= Utils.getCursorString(cursor, "CO");
            values.Branch		= Utils.getCursorString(cursor, "BRANCH");
            values.Account		= Utils.getCursorString(cursor, "Account");
            values.Salesrep	= Utils.getCursorString(cursor, "Salesrep");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return values;
    }

    public List<DEBMstAltReps> getDEBMstAltReps(String CO,String Branch,String Account) {
        List<DEBMstAltReps> values = new ArrayList<DEBMstAltReps>();
        // A null or empty Account gives null, not an empty list. A query failure gives an empty
        // list.
        if(Account==null || Account.isEmpty())return null;
        try {
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())open();

            String Cluser = " WHERE  T0.CO="+(Utils.QuotedStr(CO)) + "   AND  (T0.BRANCH="+(Utils.QuotedStr(Branch))+" ) AND  (T0.Account="+(Utils.QuotedStr(Account))+" )";
            String SqlQuery = " SELECT T0.*  FROM DEBMstAltReps T0  "+Cluser+" ORDER BY T0.Account ASC ";

            Cursor cursor = database.rawQuery(SqlQuery,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DEBMstAltReps accLoads = cursorToDEBMstAltReps(cursor);
                values.add(accLoads);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return values;
    }
}
