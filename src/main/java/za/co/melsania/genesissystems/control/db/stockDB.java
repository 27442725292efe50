package za.co.melsania.genesissystems.control.db;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;

/**
 * Data access for stock.db (schema version 44), built through DBSETUP from db/stockdb.xml. Every
 * public method reopens the connection as needed and swallows its own exceptions.
 */
public class stockDB {
    private static final String DATABASE_NAME = "stock.db";
    private static final int DATABASE_VERSION = 44;
    private SQLiteDatabase database;
    public String DBERROR = "";
    private DBSETUP dbHelper;
    Context context;

    public stockDB(Context context) {
        try {
            // On failure dbHelper stays null, and open() then leaves database null.
            dbHelper = new DBSETUP(context, DATABASE_NAME, DATABASE_VERSION, "db/stockdb.xml");
            this.context = context;
        } catch (Exception ex) {
            ex.fillInStackTrace();

        }
    }

    /**
     * Ends a transaction this thread still holds, then closes and reopens the helper. The
     * transaction is ended without being marked successful, so SQLite rolls back its uncommitted
     * work.
     */
    public void open() {
        try {
            if (database != null) {
                if (database.isOpen() && database.isDbLockedByCurrentThread()) {
                    database.endTransaction();
                }
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();

        }
        // Cleared before reopening, so a failed reopen leaves null rather than a closed handle.
        database = null;
        try {
            if (dbHelper != null) {
                database = Objects.requireNonNull(dbHelper).getWritableDatabase();
                database.rawQuery("PRAGMA case_sensitive_like=OFF", null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void close() {
        try {
            dbHelper.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Public paging state. exportToCSV overwrites TOTAL_RECORDS, TOTAL_PAGES and PAGE_POS.
     */
    public int TOTAL_RECORDS = 0, TOTAL_PAGES = 0, PAGE_NUM = 0, PAGE_POS = 0;

    public void RestPagination() {
        TOTAL_RECORDS = 0;
        TOTAL_PAGES = 0;
        PAGE_NUM = 0;
        PAGE_POS = 0;
    }

    /**
     * A null statement is ignored. Errors are swallowed, so callers cannot tell whether the
     * statement ran.
     */
    private void execSQL(String SQL) {
        if (SQL == null) {
            return;
        }
        try {
            // The reopen also runs when this thread holds the database lock. open() then ends that
            // transaction, so calling these methods inside the caller's own transaction discards
            // the caller's pending changes.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.execSQL(SQL);
        } catch (Exception ex) {
            ex.fillInStackTrace();

        }
    }

    /*
      CSV
     */
    public SparseArray<String> exportToCSV(String tableName, int pageSize) {
        // Writes a table to CSV under GENESIS.EXPORTS_DIR. tableName is put into the SQL as given
        // and must have a RECID column. Result key 0 is "0" on success, "" if any file failed, or
        // "EX" on an outer exception. Key 1 holds the summary or the error text.
        SparseArray<String> resp = new SparseArray<>();
        int files = 0;
        StringBuilder fileNames = new StringBuilder();
        try {
            TOTAL_PAGES = 0;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder SQL_FROM = new StringBuilder();
            SQL_FROM.append(" FROM ");
            SQL_FROM.append(tableName);
            SQL_FROM.append(" T0  ");
            StringBuilder SQL_BASE = new StringBuilder();
            SQL_BASE.append(" SELECT T0.* ");
            SQL_BASE.append(SQL_FROM);
            // Ordering by RECID gives the LIMIT pages a fixed order, so pages neither overlap nor
            // skip rows.
            SQL_BASE.append(" ORDER BY T0.RECID ASC");

            if (pageSize > 0) {
                String SQL_CNT = " SELECT COUNT(T0.RECID) AS 'TOT'  " + SQL_FROM;
                Cursor C = database.rawQuery(SQL_CNT, null);
                C.moveToFirst();

                if (!C.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(C, "TOT");
                }
                C.close();

                if (pageSize != 0) {
                    // For example, 2500 records with pageSize 1000 gives 3 pages.
                    TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / pageSize);
                }
                // PAGE_NUM comes from the caller and is not reset here. A value below 1 is forced
                // to 1.
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            StringBuilder CSV = new StringBuilder();
            // With pageSize 0 or less, or with no rows counted, everything goes to one file with
            // no page suffix.
            if (TOTAL_PAGES <= 0) {
                String FILE_NAME = tableName + "_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File FILE_CSV = new File(GENESIS.EXPORTS_DIR, FILE_NAME);
                try {
                    FILE_CSV.createNewFile();
                    FileWriter fw = new FileWriter(FILE_CSV);
                    BufferedWriter bw = new BufferedWriter(fw);

                    Cursor curCSV = database.rawQuery(SQL_BASE.toString(), null);
                    String[] columnNames = curCSV.getColumnNames();
                    bw.write(TextUtils.join(",", columnNames));
                    bw.newLine();

                    while (curCSV.moveToNext()) {
                        List<String> data = new ArrayList<String>();
                        for (int i = 0; i < columnNames.length; i++) {
                            String x = curCSV.getString(i);
                            if (x != null) {
                                // Fields are not quoted, so commas become spaces to keep the
                                // column count. Null becomes an empty field.
                                x = x.replace(",", " ");
                            } else {
                                x = "";
                            }

                            data.add(x);
                        }
                        bw.write(TextUtils.join(",", data));
                        bw.newLine();
                    }
                    curCSV.close();
                    bw.flush();
                    bw.close();
                    files++;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // This builder holds only per-file error text. A failed file is skipped and
                    // the remaining pages are still written.
                    CSV.append("[PAGE");
                    CSV.append("] ");
                    CSV.append(ex.getMessage());
                }
            } else {
                for (int i = 1; i <= TOTAL_PAGES; i++) {
                    String FILE_NAME = tableName + "_" + GENESIS.CurrentProfile.S2SCODE + "_" + i + ".csv";
                    File FILE_CSV = new File(GENESIS.EXPORTS_DIR, FILE_NAME);
                    try {
                        FILE_CSV.createNewFile();
                        FileWriter fw = new FileWriter(FILE_CSV);
                        BufferedWriter bw = new BufferedWriter(fw);

                        // Page i skips (i-1)*pageSize rows. For example, page 3 of size 1000 reads
                        // "LIMIT 2000, 1000" into file tableName_S2SCODE_3.csv.
                        String SQL = SQL_BASE + "  LIMIT " + (i - 1) * pageSize + ", " + pageSize;
                        Cursor curCSV = database.rawQuery(SQL, null);
                        String[] columnNames = curCSV.getColumnNames();
                        bw.write(TextUtils.join(",", columnNames));
                        bw.newLine();

                        while (curCSV.moveToNext()) {
                            List<String> data = new ArrayList<String>();
                            for (int K = 0; K < columnNames.length; K++) {
                                String x = curCSV.getString(K);
                                if (x != null) {
                                    x = x.replace(",", " ");
                                } else {
                                    x = "";
                                }

                                data.add(x);
                            }
                            bw.write(TextUtils.join(",", data));
                            bw.newLine();
                        }
                        curCSV.close();
                        bw.flush();
                        bw.close();
                        files++;
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        CSV.append("[PAGE_");
                        CSV.append(i);
                        CSV.append("] ");
                        CSV.append(ex.getMessage());
                    }
                }
            }

            // An empty builder means every file was written. "Files" is plural only when more than
            // one file was exported.
            if (CSV.toString().isEmpty()) {
                resp.put(0, "0");
                fileNames.append("Exported ");
                fileNames.append(files);
                fileNames.append(" File");
                if (files > 1) {
                    fileNames.append("s");
                }
                resp.put(1, fileNames.toString());
            } else {
                resp.put(0, "");
                resp.put(1, CSV.toString());
            }
        } catch (Exception ex) {
            resp.put(0, "EX");
            resp.put(1, ex.getMessage());
        }
        return resp;
    }

    public void deleteSTKMaster() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKMaster", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * RECID is compared as a quoted value.
     */
    public void deleteSTKMaster(int RECID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKMaster", "RECID='" + RECID + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * CO is bound as an argument. BRANCH is passed through Utils.QuotedStr into the clause text.
     */
    public void deleteSTKMasters(String CO, String BRANCH) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKMaster", "CO=? AND BRANCH=" + Utils.QuotedStr(BRANCH), new String[]{String.valueOf(CO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Keeps the row with the highest RECID in each duplicate group and deletes the rest. It does
     * this for STKMaster, then STKPrice, then STKBalance, each in its own transaction, all limited
     * to one CO and BRANCH.
     */
    public void deleteSTKMasters_Duplicates(String CO, String BRANCH) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String QRY = "";
            StringBuilder SqlStatement = new StringBuilder();
            List<String> SqlList = new ArrayList<String>();
            // quote-escaped values for the DELETE statements
            String CO_SQL = String.valueOf(CO).replace("'", "''");
            String BRANCH_SQL = String.valueOf(BRANCH).replace("'", "''");
            // Only rows whose STOCKTYPE is not 'P' are counted as duplicates. The generated DELETE
            // has no STOCKTYPE condition, so a 'P' row sharing the same STOCKCODE and LINKCODE as
            // a counted group is deleted too.
            String WHERE1 = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "   AND T0.STOCKTYPE<>'P' ";

            String SQL1 = " SELECT T0.STOCKCODE ,T0.LINKCODE" +
                    ",  COUNT(1) AS [TOT]" +
                    ",MAX(T0.[RECID]) AS [LAST_ID]  " +
                    "  FROM STKMaster T0  " + WHERE1 +
                    " GROUP BY T0.CO  ,T0.BRANCH  " +
                    ",T0.STOCKCODE  ,T0.LINKCODE " +
                    "  HAVING COUNT(1)>1 ";
            Cursor CUR = database.rawQuery(SQL1, null);
            CUR.moveToFirst();
            while (!CUR.isAfterLast()) {
                String STOCKCODE = Utils.getCursorString(CUR, "STOCKCODE");
                String LINKCODE = Utils.getCursorString(CUR, "LINKCODE");
                int LAST_ID = Utils.getCursorINT(CUR, "LAST_ID");

                SqlStatement.append("DELETE FROM ");
                SqlStatement.append("STKMaster");
                SqlStatement.append(" WHERE ");
                SqlStatement.append("CO");
                SqlStatement.append("='");
                SqlStatement.append(CO_SQL);
                SqlStatement.append("' AND ");
                SqlStatement.append("BRANCH");
                SqlStatement.append("='");
                SqlStatement.append(BRANCH_SQL);
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("STOCKCODE");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(STOCKCODE).replace("'", "''"));
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("LINKCODE");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(LINKCODE).replace("'", "''"));
                SqlStatement.append("' ");
                // leave one row
                SqlStatement.append("AND  ");
                // LAST_ID is MAX(RECID) of the group, so the newest row survives. For example,
                // RECIDs 4, 9 and 12 delete 4 and 9.
                SqlStatement.append("RECID");
                SqlStatement.append("<>'");
                SqlStatement.append(LAST_ID);
                SqlStatement.append("'; ");

                SqlList.add(SqlStatement.toString());
                SqlStatement.setLength(0);

                CUR.moveToNext();
            }
            CUR.close();

            if (!SqlStatement.toString().isEmpty()) {
                SqlList.add(SqlStatement.toString());
                SqlStatement.setLength(0);
            }

            // A failing statement is swallowed and the transaction is still committed. Deletes for
            // the other groups stay applied.
            database.beginTransaction();
            for (String SQL : SqlList) {
                try {
                    database.execSQL(SQL);
                } catch (SQLException ex) {
                    ex.fillInStackTrace();
                }
            }
            database.setTransactionSuccessful();
            if (database != null) {
                database.endTransaction();
            }

            // This reopen check runs again because open() discards any transaction still held by
            // this thread. The previous block must have ended its own transaction first.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            QRY = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            // STKPrice duplicates are keyed by STOCKCODE, LINKCODE and PRICECODE. STKBalance
            // duplicates use WH in place of PRICECODE.
            SQL1 = " SELECT T0.STOCKCODE ,T0.LINKCODE" +
                    ",T0.PRICECODE" +
                    ",  COUNT(1) AS [TOT]" +
                    ",MAX(T0.[RECID]) AS [LAST_ID]  " +
                    "  FROM STKPrice T0  " + QRY +
                    " GROUP BY T0.CO  ,T0.BRANCH  " +
                    ",T0.STOCKCODE " +
                    " ,T0.LINKCODE" +
                    ",T0.PRICECODE   HAVING COUNT(1)>1 ";
            CUR = database.rawQuery(SQL1, null);
            CUR.moveToFirst();
            while (!CUR.isAfterLast()) {
                String STOCKCODE = Utils.getCursorString(CUR, "STOCKCODE");
                String LINKCODE = Utils.getCursorString(CUR, "LINKCODE");
                String PRICECODE = Utils.getCursorString(CUR, "PRICECODE");
                int LAST_ID = Utils.getCursorINT(CUR, "LAST_ID");

                SqlStatement.append("DELETE FROM ");
                SqlStatement.append("STKPrice");
                SqlStatement.append(" WHERE ");
                SqlStatement.append("CO");
                SqlStatement.append("='");
                SqlStatement.append(CO_SQL);
                SqlStatement.append("' AND ");
                SqlStatement.append("BRANCH");
                SqlStatement.append("='");
                SqlStatement.append(BRANCH_SQL);
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("STOCKCODE");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(STOCKCODE).replace("'", "''"));
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("LINKCODE");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(LINKCODE).replace("'", "''"));
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("PRICECODE");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(PRICECODE).replace("'", "''"));
                SqlStatement.append("' ");
                // leave one row
                SqlStatement.append("AND  ");
                SqlStatement.append("RECID");
                SqlStatement.append("<>'");
                SqlStatement.append(LAST_ID);
                SqlStatement.append("'; ");

                SqlList.add(SqlStatement.toString());
                SqlStatement.setLength(0);

                CUR.moveToNext();
            }
            CUR.close();

            if (!SqlStatement.toString().isEmpty()) {
                SqlList.add(SqlStatement.toString());
                SqlStatement.setLength(0);
            }

            database.beginTransaction();
            for (String SQL : SqlList) {
                try {
                    database.execSQL(SQL);
                } catch (SQLException ex) {
                    ex.fillInStackTrace();
                }
            }
            database.setTransactionSuccessful();
            if (database != null) {
                database.endTransaction();
            }

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            QRY = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH);
            SQL1 = " SELECT T0.STOCKCODE ,T0.LINKCODE" +
                    ",T0.WH" +
                    ",  COUNT(1) AS [TOT]" +
                    ",MAX(T0.[RECID]) AS [LAST_ID]  " +
                    "  FROM STKBalance T0  " + QRY +
                    " GROUP BY T0.CO  ,T0.BRANCH  " +
                    ",T0.STOCKCODE " +
                    " ,T0.LINKCODE" +
                    ",T0.WH   HAVING COUNT(1)>1 ";
            CUR = database.rawQuery(SQL1, null);
            CUR.moveToFirst();
            while (!CUR.isAfterLast()) {
                String STOCKCODE = Utils.getCursorString(CUR, "STOCKCODE");
                String LINKCODE = Utils.getCursorString(CUR, "LINKCODE");
                String WH = Utils.getCursorString(CUR, "WH");
                int LAST_ID = Utils.getCursorINT(CUR, "LAST_ID");

                SqlStatement.append("DELETE FROM ");
                SqlStatement.append("STKBalance");
                SqlStatement.append(" WHERE ");
                SqlStatement.append("CO");
                SqlStatement.append("='");
                SqlStatement.append(CO_SQL);
                SqlStatement.append("' AND ");
                SqlStatement.append("BRANCH");
                SqlStatement.append("='");
                SqlStatement.append(BRANCH_SQL);
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("STOCKCODE");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(STOCKCODE).replace("'", "''"));
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("LINKCODE");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(LINKCODE).replace("'", "''"));
                SqlStatement.append("' ");
                SqlStatement.append("AND  ");
                SqlStatement.append("WH");
                SqlStatement.append("='");
                SqlStatement.append(String.valueOf(WH).replace("'", "''"));
                SqlStatement.append("' ");
                // leave one row
                SqlStatement.append("AND  ");
                SqlStatement.append("RECID");
                SqlStatement.append("<>'");
                SqlStatement.append(LAST_ID);
                SqlStatement.append("'; ");

                SqlList.add(SqlStatement.toString());
                SqlStatement.setLength(0);

                CUR.moveToNext();
            }
            CUR.close();

            if (!SqlStatement.toString().isEmpty()) {
                SqlList.add(SqlStatement.toString());
                SqlStatement.setLength(0);
            }

            database.beginTransaction();
            for (String SQL : SqlList) {
                try {
                    database.execSQL(SQL);
                } catch (SQLException ex) {
                    ex.fillInStackTrace();
                }
            }
            database.setTransactionSuccessful();
            if (database != null) {
                database.endTransaction();
            }
        } catch (Exception ex) {
            Log.e("SQL LITE ERROR", "[deleteSTKMasters_Duplicates]" + ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    /**
     * Returns true whenever no exception occurs, even if no row matched.
     */
    public boolean deleteSTKMaster(String CO, String BRANCH, String Code, String LINKCODE) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String sql = "CO=? AND BRANCH=" + Utils.QuotedStr(BRANCH) + " AND  STOCKCODE=" + Utils.QuotedStr(Code) + " AND LINKCODE=" + Utils.QuotedStr(LINKCODE) + "  ";
            database.delete("STKMaster", sql, new String[]{String.valueOf(CO)});
            return true;
        } catch (Exception ex) {
            ex.fillInStackTrace();

            return false;
        }
    }

    /**
     * Returns false for a null L or on error. All four key fields must match.
     */
    public boolean checkSTKMaster(STKMaster L) {
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (L != null) {
                Cursor c = database.query("STKMaster", new String[]{
                        "RECID"

                }, "CO=? AND BRANCH=? " + "AND STOCKCODE=? " + "AND LINKCODE=? ", new String[]{
                        String.valueOf(L.CO), String.valueOf(L.BRANCH), String.valueOf(L.STOCKCODE), String.valueOf(L.LINKCODE)
                }, null, null, null
                );
                if (c.getCount() > 0) {
                    result = true;
                }
                c.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    /**
     * True if the stock code exists under any LINKCODE for that CO and BRANCH.
     */
    public boolean checkSTKMasterCode(String CO, String BRANCH, String Code) {
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor c = database.query("STKMaster", new String[]{"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=?  ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(Code)}, null, null, null
            );
            if (c.getCount() > 0) {
                result = true;
            }
            c.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }
}
