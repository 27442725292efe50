package za.co.melsania.genesissystems.control.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.POSVIPRewardDet;
import za.co.melsania.genesissystems.model.POSVIPRewardHdr;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_CONTRACT_SUPPLIER;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.STKAdjReason;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKCategory2;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKKitSales;
import za.co.melsania.genesissystems.model.STKLEVEL_SUM;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMasterSum;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.model.STKPRICE_SUM;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.STKSUBDEPT;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.STKVARIANT;

/**
 * Data access for stock.db (schema version 44), built through DBSETUP from db/stockdb.xml. Every
 * public method reopens the connection as needed and swallows its own exceptions.
 */
public class stockDB {
    private static final String DATABASE_NAME = "stock.db";
    private static final int DATABASE_VERSION = 44;
    // Database fields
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
    private static final String ALT_SUPPLIER_KEY_WHERE = "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND ACCOUNT=? AND SUPPCODE=?";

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
                Cursor counter = database.rawQuery(SQL_CNT, null);
                counter.moveToFirst();

                if (!counter.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(counter, "TOT");
                }
                counter.close();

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
     * Returns false for a null entity or on error. All four key fields must match.
     */
    public boolean checkSTKMaster(STKMaster entity) {
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (entity != null) {
                Cursor c = database.query("STKMaster", new String[]{
                        "RECID"

                }, "CO=? AND BRANCH=? " + "AND STOCKCODE=? " + "AND LINKCODE=? ", new String[]{
                        String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE)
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

    /**
     * Inserts one stock item and returns true only when SQLite reports a new row id above zero. A
     * null item, a failed insert or any exception all give false; the exception is caught here and
     * never reaches the caller.
     */
    public boolean createSTKMaster(STKMaster stockMaster)
    {
        boolean result  = false;
        try
        {
            // open() runs when there is no handle, when the handle is closed, or when the current
            // thread already holds the database lock. Otherwise the existing handle is reused.
            if ((database == null) || (!database.isOpen()) || (database.isDbLockedByCurrentThread())) {
                open();
            }

            // A null item is skipped with result still false. The connection check above has
            // already run by then.
            if (stockMaster != null)
            {
                // ContentValues is keyed by column name, so the order of the puts does not matter.
                // Each key must match an STKMaster column exactly, including its case, such as
                // BrandID taken from the BRANDID field.
                ContentValues values = new ContentValues();
                values.put("CO", stockMaster.CO);
                values.put("BRANCH", stockMaster.BRANCH);
                values.put("BrandID", stockMaster.BRANDID);
                values.put("STOCKTYPE", stockMaster.STOCKTYPE);
                values.put("STOCKCODE", stockMaster.STOCKCODE);
                values.put("LINKCODE", stockMaster.LINKCODE);
                values.put("BARCODE", stockMaster.BARCODE);
                values.put("LastCountedDate", stockMaster.LastCountedDate);
                values.put("DESCRIPTION1", stockMaster.DESCRIPTION1);
                values.put("DESCRIPTION2", stockMaster.DESCRIPTION2);
                values.put("VATCODE", stockMaster.VATCODE);
                values.put("STATUS", stockMaster.STATUS);
                values.put("DEPTCODE", stockMaster.DEPTCODE);
                values.put("SUBDEPT", stockMaster.SUBDEPT);
                values.put("CATEGORY0", stockMaster.CATEGORY0);
                values.put("CATEGORY1", stockMaster.CATEGORY1);
                values.put("CATEGORY2", stockMaster.CATEGORY2);
                values.put("CATEGORY3", stockMaster.CATEGORY3);
                values.put("CATEGORY4", stockMaster.CATEGORY4);
                values.put("SUPPLIER", stockMaster.SUPPLIER);
                values.put("MANUFACTURER", stockMaster.MANUFACTURER);
                values.put("SUPPCODE", stockMaster.SUPPCODE);
                values.put("VARIANT", stockMaster.VARIANT);
                values.put("BINLOCATION", stockMaster.BINLOCATION);
                values.put("TILESIZE", stockMaster.TILESIZE);
                values.put("TILEGRADE", stockMaster.TILEGRADE);
                values.put("OEMNUMBER", stockMaster.OEMNUMBER);
                values.put("COSTCODE", stockMaster.COSTCODE);
                values.put("CUSTOMSGROUP", stockMaster.CUSTOMSGROUP);
                values.put("DEFAULTWH", stockMaster.DEFAULTWH);
                values.put("PACKSIZE", stockMaster.PACKSIZE);
                values.put("SEASONCODE", stockMaster.SEASONCODE);
                values.put("STOCKTAKEDATE", stockMaster.STOCKTAKEDATE);
                values.put("DISPATCHWH", stockMaster.DISPATCHWH);
                values.put("NOTES", stockMaster.NOTES);
                values.put("ONLINEURL", stockMaster.ONLINEURL);
                values.put("SERIALTRACK", stockMaster.SERIALTRACK);
                values.put("PURCHASEITEM", stockMaster.PURCHASEITEM);
                values.put("SALEITEM", stockMaster.SALEITEM);
                values.put("INVENTORYITEM", stockMaster.INVENTORYITEM);
                values.put("SCALETYPE", stockMaster.SCALETYPE);
                values.put("SCALEITEM", stockMaster.SCALEITEM);
                values.put("ALLOWRETURNS", stockMaster.ALLOWRETURNS);
                values.put("FABRICITEM", stockMaster.FABRICITEM);
                values.put("TILEITEM", stockMaster.TILEITEM);
                values.put("WEIGHTEDITEM", stockMaster.WEIGHTEDITEM);
                values.put("PALLETITEM", stockMaster.PALLETITEM);
                values.put("SIZEITEM", stockMaster.SIZEITEM);
                values.put("DISPATCHITEM", stockMaster.DISPATCHITEM);
                values.put("BOMITEM", stockMaster.BOMITEM);
                values.put("BEVERAGEITEM", stockMaster.BEVERAGEITEM);
                values.put("UNITS", stockMaster.UNITS);
                values.put("COSTDECIMAL", stockMaster.COSTDECIMAL);
                values.put("QTYDECIMAL", stockMaster.QTYDECIMAL);
                values.put("SELLDECIMAL", stockMaster.SELLDECIMAL);
                values.put("WEIGHT", stockMaster.WEIGHT);
                values.put("ITEMLENGTH", stockMaster.ITEMLENGTH);
                values.put("ITEMBREADTH", stockMaster.ITEMBREADTH);
                values.put("ITEMHEIGHT", stockMaster.ITEMHEIGHT);
                values.put("SQMBOX", stockMaster.SQMBOX);
                values.put("LastCostExcl", stockMaster.LastCostExcl);
                values.put("LastCostIncl", stockMaster.LastCostIncl);
                values.put("AvgCostExcl", stockMaster.AvgCostExcl);
                values.put("AvgCostIncl", stockMaster.AvgCostIncl);
                values.put("BuyCostExcl", stockMaster.BuyCostExcl);
                values.put("BuyCostIncl", stockMaster.BuyCostIncl);
                values.put("RebateAvgExcl", stockMaster.RebateAvgExcl);
                values.put("RebateLastExcl", stockMaster.RebateLastExcl);
                values.put("SugSell", stockMaster.SugSell);
                values.put("MinQty", stockMaster.MinQty);
                values.put("MaxQty", stockMaster.MaxQty);
                values.put("CustomsRate", stockMaster.CustomsRate);
                values.put("CostPlusExcl", stockMaster.CostPlusExcl);
                values.put("CostPlusIncl", stockMaster.CostPlusIncl);
                values.put("BaseCostExcl", stockMaster.BaseCostExcl);
                values.put("BaseCostIncl", stockMaster.BaseCostIncl);
                values.put("DefaultGP", stockMaster.DefaultGP);
                values.put("TareWeight", stockMaster.TareWeight);
                values.put("ListCostExcl", stockMaster.ListCostExcl);
                values.put("ListCostIncl", stockMaster.ListCostIncl);
                values.put("CustomVATRate", stockMaster.CustomVATRate);
                values.put("AlcoholVolume", stockMaster.AlcoholVolume);
                values.put("MISCGP", stockMaster.MISCGP);
                values.put("AvgRebateExcl", stockMaster.AvgRebateExcl);
                values.put("LastRebateExcl", stockMaster.LastRebateExcl);
                values.put("CasePall", stockMaster.CasePall);
                values.put("Singles", stockMaster.Singles);
                values.put("PackCase", stockMaster.PackCase);
                values.put("SplitCode", stockMaster.SplitCode);
                values.put("VirtualCard", stockMaster.VirtualCard);
                values.put("ReportingItem", stockMaster.ReportingItem);
                values.put("SaleGroup", stockMaster.SaleGroup);
                values.put("GLPostGroup", stockMaster.GLPostGroup);
                values.put("KitFunction", stockMaster.KitFunction);
                values.put("ChangeSelling", stockMaster.ChangeSelling);
                values.put("NegativeQty", stockMaster.NegativeQty);
                values.put("SellBelowCost", stockMaster.SellBelowCost);
                values.put("IntegrationFlags", stockMaster.IntegrationFlags);
                values.put("LengthColor", stockMaster.LengthColor);
                values.put("LengthSize", stockMaster.LengthSize);
                values.put("WTCaseStart", stockMaster.WTCaseStart);
                values.put("WTCaseLength", stockMaster.WTCaseLength);
                values.put("LeadTimeDays", stockMaster.LeadTimeDays);
                values.put("PurCardPrty", stockMaster.PurCardPrty);
                values.put("AverageSTK", stockMaster.AverageSTK);
                values.put("KitBuildPer", stockMaster.KitBuildPer);
                values.put("ItemID", stockMaster.ItemID);
                values.put("WooID", stockMaster.WooID);
                values.put("ShelfLifeDays", stockMaster.ShelfLifeDays);
                values.put("SellByDays", stockMaster.SellByDays);
                values.put("PalletQuantity", stockMaster.PalletQuantity);
                values.put("CreateDate", stockMaster.CreateDate);
                values.put("CreateTime", stockMaster.CreateTime);
                values.put("CreateUser", stockMaster.CreateUser);
                values.put("CreateMacID", stockMaster.CreateMacID);
                values.put("DTODate", stockMaster.DTODate);
                values.put("DTOTime", stockMaster.DTOTime);
                values.put("DTOUser", stockMaster.DTOUser);
                values.put("DTOMacID", stockMaster.DTOMacID);

                // DTO is stamped with the device's current time when the row is written, formatted
                // by GENESIS.DTO. It does not come from the item. DTODate and DTOTime above are
                // copied from the item as they are.
                String dateString = GENESIS.DTO.format(new Date());
                values.put("DTO", dateString);

                // SQLiteDatabase.insert returns -1 instead of throwing on most SQL errors, such as
                // a constraint violation. That is why success is judged by the returned row id and
                // not by the absence of an exception.
                long insert = database.insert("STKMaster", null, values);
                if (insert > 0) {
                    result = true;
                }
            }
        }
        catch(Exception e)
        {
            // Any exception ends up here, so the method falls through and returns false.
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Inserts a batch of stock items inside a single transaction, so the rows are committed
     * together rather than one commit per row. No result is reported back, and an individual row
     * that fails is simply left out.
     */
    public void createSTKMasters(List<STKMaster> allItems)
    {
        // Same reopen rule as the single insert: open() runs when there is no handle, it is
        // closed, or the current thread holds the lock.
        if ((database == null) || (!database.isOpen()) || (database.isDbLockedByCurrentThread())) {
            open();
        }

        // Every insert in the loop joins this transaction and becomes visible only after
        // endTransaction commits. An empty list commits an empty transaction.
        database.beginTransaction();

        for (STKMaster stockMaster : allItems) {
            // The try block sits inside the loop, so a failure on one item skips only that item
            // and the loop carries on with the rest.
            try {
                // Same columns as the single insert, listed in a different order; the order does
                // not matter because the values are a keyed map.
                ContentValues values = new ContentValues();
                values.put("CO", stockMaster.CO);
                values.put("BRANCH", stockMaster.BRANCH);
                values.put("BrandID", stockMaster.BRANDID);
                values.put("STOCKTYPE", stockMaster.STOCKTYPE);
                values.put("STOCKCODE", stockMaster.STOCKCODE);
                values.put("LINKCODE", stockMaster.LINKCODE);
                values.put("BARCODE", stockMaster.BARCODE);
                values.put("LastCountedDate", stockMaster.LastCountedDate);
                values.put("DESCRIPTION1", stockMaster.DESCRIPTION1);
                values.put("DESCRIPTION2", stockMaster.DESCRIPTION2);
                values.put("VATCODE", stockMaster.VATCODE);
                values.put("STATUS", stockMaster.STATUS);
                values.put("DEPTCODE", stockMaster.DEPTCODE);
                values.put("SUBDEPT", stockMaster.SUBDEPT);
                values.put("CATEGORY0", stockMaster.CATEGORY0);
                values.put("CATEGORY1", stockMaster.CATEGORY1);
                values.put("CATEGORY2", stockMaster.CATEGORY2);
                values.put("CATEGORY3", stockMaster.CATEGORY3);
                values.put("CATEGORY4", stockMaster.CATEGORY4);
                values.put("SUPPLIER", stockMaster.SUPPLIER);
                values.put("MANUFACTURER", stockMaster.MANUFACTURER);
                values.put("SUPPCODE", stockMaster.SUPPCODE);
                values.put("VARIANT", stockMaster.VARIANT);
                values.put("BINLOCATION", stockMaster.BINLOCATION);
                values.put("TILESIZE", stockMaster.TILESIZE);
                values.put("TILEGRADE", stockMaster.TILEGRADE);
                values.put("OEMNUMBER", stockMaster.OEMNUMBER);
                values.put("COSTCODE", stockMaster.COSTCODE);
                values.put("CUSTOMSGROUP", stockMaster.CUSTOMSGROUP);
                values.put("DEFAULTWH", stockMaster.DEFAULTWH);
                values.put("PACKSIZE", stockMaster.PACKSIZE);
                values.put("SEASONCODE", stockMaster.SEASONCODE);
                values.put("STOCKTAKEDATE", stockMaster.STOCKTAKEDATE);
                values.put("DISPATCHWH", stockMaster.DISPATCHWH);
                values.put("NOTES", stockMaster.NOTES);
                values.put("ONLINEURL", stockMaster.ONLINEURL);
                values.put("SERIALTRACK", stockMaster.SERIALTRACK);
                values.put("PURCHASEITEM", stockMaster.PURCHASEITEM);
                values.put("SALEITEM", stockMaster.SALEITEM);
                values.put("INVENTORYITEM", stockMaster.INVENTORYITEM);
                values.put("SCALETYPE", stockMaster.SCALETYPE);
                values.put("SCALEITEM", stockMaster.SCALEITEM);
                values.put("ALLOWRETURNS", stockMaster.ALLOWRETURNS);
                values.put("FABRICITEM", stockMaster.FABRICITEM);
                values.put("TILEITEM", stockMaster.TILEITEM);
                values.put("WEIGHTEDITEM", stockMaster.WEIGHTEDITEM);
                values.put("PALLETITEM", stockMaster.PALLETITEM);
                values.put("SIZEITEM", stockMaster.SIZEITEM);
                values.put("DISPATCHITEM", stockMaster.DISPATCHITEM);
                values.put("BOMITEM", stockMaster.BOMITEM);
                values.put("BEVERAGEITEM", stockMaster.BEVERAGEITEM);
                values.put("UNITS", stockMaster.UNITS);
                values.put("COSTDECIMAL", stockMaster.COSTDECIMAL);
                values.put("QTYDECIMAL", stockMaster.QTYDECIMAL);
                values.put("SELLDECIMAL", stockMaster.SELLDECIMAL);
                values.put("WEIGHT", stockMaster.WEIGHT);
                values.put("ITEMLENGTH", stockMaster.ITEMLENGTH);
                values.put("ITEMBREADTH", stockMaster.ITEMBREADTH);
                values.put("ITEMHEIGHT", stockMaster.ITEMHEIGHT);
                values.put("SQMBOX", stockMaster.SQMBOX);
                values.put("LastCostExcl", stockMaster.LastCostExcl);
                values.put("LastCostIncl", stockMaster.LastCostIncl);
                values.put("AvgCostExcl", stockMaster.AvgCostExcl);
                values.put("AvgCostIncl", stockMaster.AvgCostIncl);
                values.put("BuyCostExcl", stockMaster.BuyCostExcl);
                values.put("BuyCostIncl", stockMaster.BuyCostIncl);
                values.put("RebateAvgExcl", stockMaster.RebateAvgExcl);
                values.put("RebateLastExcl", stockMaster.RebateLastExcl);
                values.put("SugSell", stockMaster.SugSell);
                values.put("MinQty", stockMaster.MinQty);
                values.put("MaxQty", stockMaster.MaxQty);
                values.put("CustomsRate", stockMaster.CustomsRate);
                values.put("CostPlusExcl", stockMaster.CostPlusExcl);
                values.put("CostPlusIncl", stockMaster.CostPlusIncl);
                values.put("BaseCostExcl", stockMaster.BaseCostExcl);
                values.put("BaseCostIncl", stockMaster.BaseCostIncl);
                values.put("DefaultGP", stockMaster.DefaultGP);
                values.put("TareWeight", stockMaster.TareWeight);
                values.put("ListCostExcl", stockMaster.ListCostExcl);
                values.put("ListCostIncl", stockMaster.ListCostIncl);
                values.put("CustomVATRate", stockMaster.CustomVATRate);
                values.put("AlcoholVolume", stockMaster.AlcoholVolume);
                values.put("MISCGP", stockMaster.MISCGP);
                values.put("AvgRebateExcl", stockMaster.AvgRebateExcl);
                values.put("LastRebateExcl", stockMaster.LastRebateExcl);
                values.put("CasePall", stockMaster.CasePall);
                values.put("Singles", stockMaster.Singles);
                values.put("PackCase", stockMaster.PackCase);
                values.put("SplitCode", stockMaster.SplitCode);
                values.put("VirtualCard", stockMaster.VirtualCard);
                values.put("ReportingItem", stockMaster.ReportingItem);
                values.put("SaleGroup", stockMaster.SaleGroup);
                values.put("GLPostGroup", stockMaster.GLPostGroup);
                values.put("KitFunction", stockMaster.KitFunction);
                values.put("ChangeSelling", stockMaster.ChangeSelling);
                values.put("NegativeQty", stockMaster.NegativeQty);
                values.put("SellBelowCost", stockMaster.SellBelowCost);
                values.put("IntegrationFlags", stockMaster.IntegrationFlags);
                values.put("CreateDate", stockMaster.CreateDate);
                values.put("CreateTime", stockMaster.CreateTime);
                values.put("CreateUser", stockMaster.CreateUser);
                values.put("CreateMacID", stockMaster.CreateMacID);
                values.put("DTODate", stockMaster.DTODate);
                values.put("DTOTime", stockMaster.DTOTime);
                values.put("DTOUser", stockMaster.DTOUser);
                values.put("DTOMacID", stockMaster.DTOMacID);
                values.put("LengthColor", stockMaster.LengthColor);
                values.put("LengthSize", stockMaster.LengthSize);
                values.put("WTCaseStart", stockMaster.WTCaseStart);
                values.put("WTCaseLength", stockMaster.WTCaseLength);
                values.put("LeadTimeDays", stockMaster.LeadTimeDays);
                values.put("PurCardPrty", stockMaster.PurCardPrty);
                values.put("AverageSTK", stockMaster.AverageSTK);
                values.put("KitBuildPer", stockMaster.KitBuildPer);
                values.put("ItemID", stockMaster.ItemID);
                values.put("WooID", stockMaster.WooID);
                values.put("ShelfLifeDays", stockMaster.ShelfLifeDays);
                values.put("SellByDays", stockMaster.SellByDays);
                values.put("PalletQuantity", stockMaster.PalletQuantity);

                // Each row gets the time at which its own values were built, so rows in one batch
                // can differ slightly in DTO.
                String dateString = GENESIS.DTO.format(new Date());
                values.put("DTO", dateString);

                // The returned row id is ignored. A row rejected with -1, for example a duplicate
                // key, is dropped without notice and does not stop the batch.
                database.insert("STKMaster", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // This must come before endTransaction. Without it, endTransaction rolls back every insert
        // in the batch. Because per-item failures are caught above, the batch is always marked
        // successful and every row that did insert is committed.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Inserts or updates one stock record. Returns true only when a row was created or at least
     * one existing row was changed. Returns false for a null argument, when no row matched, or
     * when any exception was thrown.
     */
    public boolean updateSTKMaster(STKMaster mySTKMaster){
        try{
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                   this.open();
            }
            ContentValues values = null;
            String whereClause;
            if(mySTKMaster != null){
                // When checkSTKMaster reports false, the record goes to createSTKMaster and that
                // call's result is returned unchanged. Otherwise the matching row is overwritten
                // below.
                if(!this.checkSTKMaster(mySTKMaster))
                    return this.createSTKMaster(mySTKMaster);
                else{
                    // This is a full overwrite. Every listed column takes the object's current
                    // value, so a field never set on the object replaces what is stored. RECID,
                    // PRICECODE and the DEFAULT_ price and quantity fields are not written.
                    values = new ContentValues();
                    values.put("CO", mySTKMaster.CO);
                    values.put("BRANCH", mySTKMaster.BRANCH);
                    values.put("BrandID", mySTKMaster.BRANDID);
                    values.put("STOCKTYPE", mySTKMaster.STOCKTYPE);
                    values.put("STOCKCODE", mySTKMaster.STOCKCODE);
                    values.put("LINKCODE", mySTKMaster.LINKCODE);
                    values.put("BARCODE", mySTKMaster.BARCODE);
                    values.put("LastCountedDate", mySTKMaster.LastCountedDate);
                    values.put("DESCRIPTION1", mySTKMaster.DESCRIPTION1);
                    values.put("DESCRIPTION2", mySTKMaster.DESCRIPTION2);
                    values.put("VATCODE", mySTKMaster.VATCODE);
                    values.put("STATUS", mySTKMaster.STATUS);
                    values.put("DEPTCODE", mySTKMaster.DEPTCODE);
                    values.put("SUBDEPT", mySTKMaster.SUBDEPT);
                    values.put("CATEGORY0", mySTKMaster.CATEGORY0);
                    values.put("CATEGORY1", mySTKMaster.CATEGORY1);
                    values.put("CATEGORY2", mySTKMaster.CATEGORY2);
                    values.put("CATEGORY3", mySTKMaster.CATEGORY3);
                    values.put("CATEGORY4", mySTKMaster.CATEGORY4);
                    values.put("SUPPLIER", mySTKMaster.SUPPLIER);
                    values.put("MANUFACTURER", mySTKMaster.MANUFACTURER);
                    values.put("SUPPCODE", mySTKMaster.SUPPCODE);
                    values.put("VARIANT", mySTKMaster.VARIANT);
                    values.put("BINLOCATION", mySTKMaster.BINLOCATION);
                    values.put("TILESIZE", mySTKMaster.TILESIZE);
                    values.put("TILEGRADE", mySTKMaster.TILEGRADE);
                    values.put("OEMNUMBER", mySTKMaster.OEMNUMBER);
                    values.put("COSTCODE", mySTKMaster.COSTCODE);
                    values.put("CUSTOMSGROUP", mySTKMaster.CUSTOMSGROUP);
                    values.put("DEFAULTWH", mySTKMaster.DEFAULTWH);
                    values.put("PACKSIZE", mySTKMaster.PACKSIZE);
                    values.put("SEASONCODE", mySTKMaster.SEASONCODE);
                    values.put("STOCKTAKEDATE", mySTKMaster.STOCKTAKEDATE);
                    values.put("DISPATCHWH", mySTKMaster.DISPATCHWH);
                    values.put("NOTES", mySTKMaster.NOTES);
                    values.put("ONLINEURL", mySTKMaster.ONLINEURL);
                    values.put("SERIALTRACK", mySTKMaster.SERIALTRACK);
                    values.put("PURCHASEITEM", mySTKMaster.PURCHASEITEM);
                    values.put("SALEITEM", mySTKMaster.SALEITEM);
                    values.put("INVENTORYITEM", mySTKMaster.INVENTORYITEM);
                    values.put("SCALETYPE", mySTKMaster.SCALETYPE);
                    values.put("SCALEITEM", mySTKMaster.SCALEITEM);
                    values.put("ALLOWRETURNS", mySTKMaster.ALLOWRETURNS);
                    values.put("FABRICITEM", mySTKMaster.FABRICITEM);
                    values.put("TILEITEM", mySTKMaster.TILEITEM);
                    values.put("WEIGHTEDITEM", mySTKMaster.WEIGHTEDITEM);
                    values.put("PALLETITEM", mySTKMaster.PALLETITEM);
                    values.put("SIZEITEM", mySTKMaster.SIZEITEM);
                    values.put("DISPATCHITEM", mySTKMaster.DISPATCHITEM);
                    values.put("BOMITEM", mySTKMaster.BOMITEM);
                    values.put("BEVERAGEITEM", mySTKMaster.BEVERAGEITEM);
                    values.put("UNITS", mySTKMaster.UNITS);
                    values.put("COSTDECIMAL", mySTKMaster.COSTDECIMAL);
                    values.put("QTYDECIMAL", mySTKMaster.QTYDECIMAL);
                    values.put("SELLDECIMAL", mySTKMaster.SELLDECIMAL);
                    values.put("WEIGHT", mySTKMaster.WEIGHT);
                    values.put("ITEMLENGTH", mySTKMaster.ITEMLENGTH);
                    values.put("ITEMBREADTH", mySTKMaster.ITEMBREADTH);
                    values.put("ITEMHEIGHT", mySTKMaster.ITEMHEIGHT);
                    values.put("SQMBOX", mySTKMaster.SQMBOX);
                    values.put("LastCostExcl", mySTKMaster.LastCostExcl);
                    values.put("LastCostIncl", mySTKMaster.LastCostIncl);
                    values.put("AvgCostExcl", mySTKMaster.AvgCostExcl);
                    values.put("AvgCostIncl", mySTKMaster.AvgCostIncl);
                    values.put("BuyCostExcl", mySTKMaster.BuyCostExcl);
                    values.put("BuyCostIncl", mySTKMaster.BuyCostIncl);
                    values.put("RebateAvgExcl", mySTKMaster.RebateAvgExcl);
                    values.put("RebateLastExcl", mySTKMaster.RebateLastExcl);
                    values.put("SugSell", mySTKMaster.SugSell);
                    values.put("MinQty", mySTKMaster.MinQty);
                    values.put("MaxQty", mySTKMaster.MaxQty);
                    values.put("CustomsRate", mySTKMaster.CustomsRate);
                    values.put("CostPlusExcl", mySTKMaster.CostPlusExcl);
                    values.put("CostPlusIncl", mySTKMaster.CostPlusIncl);
                    values.put("BaseCostExcl", mySTKMaster.BaseCostExcl);
                    values.put("BaseCostIncl", mySTKMaster.BaseCostIncl);
                    values.put("DefaultGP", mySTKMaster.DefaultGP);
                    values.put("TareWeight", mySTKMaster.TareWeight);
                    values.put("ListCostExcl", mySTKMaster.ListCostExcl);
                    values.put("ListCostIncl", mySTKMaster.ListCostIncl);
                    values.put("CustomVATRate", mySTKMaster.CustomVATRate);
                    values.put("AlcoholVolume", mySTKMaster.AlcoholVolume);
                    values.put("MISCGP", mySTKMaster.MISCGP);
                    values.put("AvgRebateExcl", mySTKMaster.AvgRebateExcl);
                    values.put("LastRebateExcl", mySTKMaster.LastRebateExcl);
                    values.put("CasePall", mySTKMaster.CasePall);
                    values.put("Singles", mySTKMaster.Singles);
                    values.put("PackCase", mySTKMaster.PackCase);
                    values.put("SplitCode", mySTKMaster.SplitCode);
                    values.put("VirtualCard", mySTKMaster.VirtualCard);
                    values.put("ReportingItem", mySTKMaster.ReportingItem);
                    values.put("SaleGroup", mySTKMaster.SaleGroup);
                    values.put("GLPostGroup", mySTKMaster.GLPostGroup);
                    values.put("KitFunction", mySTKMaster.KitFunction);
                    values.put("ChangeSelling", mySTKMaster.ChangeSelling);
                    values.put("NegativeQty", mySTKMaster.NegativeQty);
                    values.put("SellBelowCost", mySTKMaster.SellBelowCost);
                    values.put("IntegrationFlags", mySTKMaster.IntegrationFlags);
                    values.put("CreateDate", mySTKMaster.CreateDate);
                    values.put("CreateTime", mySTKMaster.CreateTime);
                    values.put("CreateUser", mySTKMaster.CreateUser);
                    values.put("CreateMacID", mySTKMaster.CreateMacID);
                    values.put("DTODate", mySTKMaster.DTODate);
                    values.put("DTOTime", mySTKMaster.DTOTime);
                    values.put("DTOUser", mySTKMaster.DTOUser);
                    values.put("DTOMacID", mySTKMaster.DTOMacID);
                    values.put("LengthColor", mySTKMaster.LengthColor);
                    values.put("LengthSize", mySTKMaster.LengthSize);
                    values.put("WTCaseStart", mySTKMaster.WTCaseStart);
                    values.put("WTCaseLength", mySTKMaster.WTCaseLength);
                    values.put("LeadTimeDays", mySTKMaster.LeadTimeDays);
                    values.put("PurCardPrty", mySTKMaster.PurCardPrty);
                    values.put("AverageSTK", mySTKMaster.AverageSTK);
                    values.put("KitBuildPer", mySTKMaster.KitBuildPer);
                    values.put("ItemID", mySTKMaster.ItemID);
                    values.put("WooID", mySTKMaster.WooID);
                    values.put("ShelfLifeDays", mySTKMaster.ShelfLifeDays);
                    values.put("SellByDays", mySTKMaster.SellByDays);
                    values.put("PalletQuantity", mySTKMaster.PalletQuantity);
                    
                    // The DTO column is always restamped with the current time through
                    // GENESIS.DTO. Any DTO value already on the object is ignored.
                    values.put("DTO",GENESIS.DTO.format(new Date()));
                    
                    // The row is matched on all four of CO, BRANCH, STOCKCODE and LINKCODE. Two
                    // records that share a stock code but differ in link code are updated
                    // separately.
                    whereClause =  "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?";
                    String[] whereArgs = new String[]{String.valueOf(mySTKMaster.CO), String.valueOf(mySTKMaster.BRANCH),
                            String.valueOf(mySTKMaster.STOCKCODE), String.valueOf(mySTKMaster.LINKCODE)};
                    
                    // update returns the number of affected rows. Zero means nothing matched the
                    // key, even though the existence check passed, and the method falls through to
                    // return false.
                    if(this.database.update("STKMaster", values, whereClause, whereArgs) > 0)
                        return true;
                            
                }    	
            }
        }
        catch(Exception ex){
            // fillInStackTrace only resets the trace; nothing is logged or rethrown. The caller
            // sees nothing but false.
            ex.fillInStackTrace();
            return false;
        }

        // Reached for a null argument or when the update touched no rows.
        return false;
    }

    /**
     * Updates only the stock-count dates and the DTO audit fields. The match ignores LINKCODE, so
     * every row for the same CO, BRANCH and STOCKCODE gets these values. This method never
     * inserts: if no row matches, it returns false.
     */
    public boolean updateSTKMasterAll(STKMaster MyStock){
        try{
            // Same open check as updateSTKMaster. The writes below assume open() leaves database
            // usable.
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                   this.open();
            }
            ContentValues values = null;
            String whereClause;

            if(MyStock != null){
                values = new ContentValues();
                
                // The three key columns are written back with the same values used in the where
                // clause, so they leave the row's key as it is.
                values.put("CO", 		MyStock.CO);
                values.put("BRANCH", 	MyStock.BRANCH);
                values.put("STOCKCODE", MyStock.STOCKCODE);
                
                values.put("LastCountedDate",MyStock.LastCountedDate);
                // SQLite column names are case-insensitive, so "StockTakeDate" refers to the same
                // column that updateSTKMaster writes as "STOCKTAKEDATE".
                values.put("StockTakeDate",  MyStock.STOCKTAKEDATE);
                
                values.put("DTODate",MyStock.DTODate);
                values.put("DTOTime",MyStock.DTOTime);
                values.put("DTOUser",MyStock.DTOUser);
                values.put("DTOMacID",MyStock.DTOMacID);
                                    
                // DTO is stamped with the current time here too, independent of the DTODate and
                // DTOTime supplied by the caller.
                values.put("DTO",GENESIS.DTO.format(new Date()));
                
                
                whereClause =  "CO=? AND BRANCH=? AND STOCKCODE=?";
                String[] whereArgs = new String[]{String.valueOf(MyStock.CO), String.valueOf(MyStock.BRANCH),
                        String.valueOf(MyStock.STOCKCODE)};
                
                // True only when at least one row changed.
                if(this.database.update("STKMaster", values, whereClause, whereArgs) > 0)
                    return true;
            }
        }
        catch(Exception ex){
            // The exception is swallowed and reported to the caller only as false.
            ex.fillInStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Builds an STKMaster from the cursor's current row, reading each field by column name. The
     * isReplication flag controls the extra fields read at the end. The result is never null.
     */
    private STKMaster cursorToSTKMaster(Cursor cursor,boolean isReplication) {
        
        
        STKMaster myStock = new STKMaster();
        
        try{
            
            myStock.RECID =Utils.getCursorINT(cursor, "RECID");
            myStock.BRANDID =Utils.getCursorString(cursor, "BrandID");
            myStock.CO =Utils.getCursorString(cursor, "CO");
            myStock.BRANCH =Utils.getCursorString(cursor, "BRANCH");
            myStock.STOCKTYPE =Utils.getCursorString(cursor, "STOCKTYPE");
            myStock.STOCKCODE =Utils.getCursorString(cursor, "STOCKCODE");
            myStock.LINKCODE =Utils.getCursorString(cursor, "LINKCODE");
            myStock.BARCODE =Utils.getCursorString(cursor, "BARCODE");
            myStock.DESCRIPTION1 =Utils.getCursorString(cursor, "DESCRIPTION1");
            myStock.DESCRIPTION2 =Utils.getCursorString(cursor, "DESCRIPTION2");
            myStock.VATCODE =Utils.getCursorString(cursor, "VATCODE");
            myStock.STATUS =Utils.getCursorString(cursor, "STATUS");
            myStock.DEPTCODE =Utils.getCursorString(cursor, "DEPTCODE");
            myStock.SUBDEPT =Utils.getCursorString(cursor, "SUBDEPT");
            myStock.CATEGORY0 =Utils.getCursorString(cursor, "CATEGORY0");
            myStock.CATEGORY1 =Utils.getCursorString(cursor, "CATEGORY1");
            myStock.CATEGORY2 =Utils.getCursorString(cursor, "CATEGORY2");
            myStock.CATEGORY3 =Utils.getCursorString(cursor, "CATEGORY3");
            myStock.CATEGORY4 =Utils.getCursorString(cursor, "CATEGORY4");
            myStock.SUPPLIER =Utils.getCursorString(cursor, "SUPPLIER");
            myStock.MANUFACTURER =Utils.getCursorString(cursor, "MANUFACTURER");
            myStock.SUPPCODE =Utils.getCursorString(cursor, "SUPPCODE");
            myStock.VARIANT =Utils.getCursorString(cursor, "VARIANT");
            myStock.BINLOCATION =Utils.getCursorString(cursor, "BINLOCATION");
            myStock.TILESIZE =Utils.getCursorString(cursor, "TILESIZE");
            myStock.TILEGRADE =Utils.getCursorString(cursor, "TILEGRADE");
            myStock.OEMNUMBER =Utils.getCursorString(cursor, "OEMNUMBER");
            myStock.COSTCODE =Utils.getCursorString(cursor, "COSTCODE");
            myStock.CUSTOMSGROUP =Utils.getCursorString(cursor, "CUSTOMSGROUP");
            myStock.DEFAULTWH =Utils.getCursorString(cursor, "DEFAULTWH");
            myStock.PACKSIZE =Utils.getCursorString(cursor, "PACKSIZE");
            myStock.SEASONCODE =Utils.getCursorString(cursor, "SEASONCODE");
            myStock.STOCKTAKEDATE =Utils.getCursorString(cursor, "STOCKTAKEDATE");
            myStock.DISPATCHWH =Utils.getCursorString(cursor, "DISPATCHWH");
            myStock.NOTES =Utils.getCursorString(cursor, "NOTES");
            myStock.ONLINEURL =Utils.getCursorString(cursor, "ONLINEURL");
            myStock.SERIALTRACK =Utils.getCursorString(cursor, "SERIALTRACK");
            myStock.PURCHASEITEM =Utils.getCursorString(cursor, "PURCHASEITEM");
            myStock.SALEITEM =Utils.getCursorString(cursor, "SALEITEM");
            myStock.INVENTORYITEM =Utils.getCursorString(cursor, "INVENTORYITEM");
            myStock.SCALETYPE =Utils.getCursorString(cursor, "SCALETYPE");
            myStock.SCALEITEM =Utils.getCursorString(cursor, "SCALEITEM");
            myStock.ALLOWRETURNS =Utils.getCursorString(cursor, "ALLOWRETURNS");
            myStock.FABRICITEM =Utils.getCursorString(cursor, "FABRICITEM");
            myStock.TILEITEM =Utils.getCursorString(cursor, "TILEITEM");
            myStock.WEIGHTEDITEM =Utils.getCursorString(cursor, "WEIGHTEDITEM");
            myStock.PALLETITEM =Utils.getCursorString(cursor, "PALLETITEM");
            myStock.SIZEITEM =Utils.getCursorString(cursor, "SIZEITEM");
            myStock.DISPATCHITEM =Utils.getCursorString(cursor, "DISPATCHITEM");
            myStock.BOMITEM =Utils.getCursorString(cursor, "BOMITEM");
            myStock.BEVERAGEITEM =Utils.getCursorString(cursor, "BEVERAGEITEM");
            myStock.UNITS =Utils.getCursorINT(cursor, "UNITS");
            myStock.COSTDECIMAL =Utils.getCursorINT(cursor, "COSTDECIMAL");
            myStock.QTYDECIMAL =Utils.getCursorINT(cursor, "QTYDECIMAL");
            myStock.SELLDECIMAL =Utils.getCursorINT(cursor, "SELLDECIMAL");
            myStock.WEIGHT =Utils.getCursorDouble(cursor, "WEIGHT");
            myStock.ITEMLENGTH =Utils.getCursorDouble(cursor, "ITEMLENGTH");
            myStock.ITEMBREADTH =Utils.getCursorDouble(cursor, "ITEMBREADTH");
            myStock.ITEMHEIGHT =Utils.getCursorDouble(cursor, "ITEMHEIGHT");
            myStock.SQMBOX =Utils.getCursorDouble(cursor, "SQMBOX");
            myStock.LastCostExcl =Utils.getCursorDouble(cursor, "LastCostExcl");
            myStock.LastCostIncl =Utils.getCursorDouble(cursor, "LastCostIncl");
            myStock.AvgCostExcl =Utils.getCursorDouble(cursor, "AvgCostExcl");
            myStock.AvgCostIncl =Utils.getCursorDouble(cursor, "AvgCostIncl");
            myStock.BuyCostExcl =Utils.getCursorDouble(cursor, "BuyCostExcl");
            myStock.BuyCostIncl =Utils.getCursorDouble(cursor, "BuyCostIncl");
            myStock.RebateAvgExcl =Utils.getCursorDouble(cursor, "RebateAvgExcl");
            myStock.RebateLastExcl =Utils.getCursorDouble(cursor, "RebateLastExcl");
            myStock.SugSell =Utils.getCursorDouble(cursor, "SugSell");
            myStock.MinQty =Utils.getCursorDouble(cursor, "MinQty");
            myStock.MaxQty =Utils.getCursorDouble(cursor, "MaxQty");
            myStock.CustomsRate =Utils.getCursorDouble(cursor, "CustomsRate");
            myStock.CostPlusExcl =Utils.getCursorDouble(cursor, "CostPlusExcl");
            myStock.CostPlusIncl =Utils.getCursorDouble(cursor, "CostPlusIncl");
            myStock.BaseCostExcl =Utils.getCursorDouble(cursor, "BaseCostExcl");
            myStock.BaseCostIncl =Utils.getCursorDouble(cursor, "BaseCostIncl");
            myStock.DefaultGP =Utils.getCursorDouble(cursor, "DefaultGP");
            myStock.TareWeight =Utils.getCursorDouble(cursor, "TareWeight");
            myStock.ListCostExcl =Utils.getCursorDouble(cursor, "ListCostExcl");
            myStock.ListCostIncl =Utils.getCursorDouble(cursor, "ListCostIncl");
            myStock.CustomVATRate =Utils.getCursorDouble(cursor, "CustomVATRate");
            myStock.AlcoholVolume =Utils.getCursorDouble(cursor, "AlcoholVolume");
            myStock.MISCGP =Utils.getCursorDouble(cursor, "MISCGP");
            myStock.AvgRebateExcl =Utils.getCursorDouble(cursor, "AvgRebateExcl");
            myStock.LastRebateExcl =Utils.getCursorDouble(cursor, "LastRebateExcl");
            myStock.CasePall =Utils.getCursorINT(cursor, "CasePall");
            myStock.Singles =Utils.getCursorINT(cursor, "Singles");
            myStock.PackCase =Utils.getCursorINT(cursor, "PackCase");
            myStock.SplitCode =Utils.getCursorINT(cursor, "SplitCode");
            myStock.VirtualCard =Utils.getCursorString(cursor, "VirtualCard");
            myStock.ReportingItem =Utils.getCursorString(cursor, "ReportingItem");
            myStock.SaleGroup =Utils.getCursorString(cursor, "SaleGroup");
            myStock.GLPostGroup =Utils.getCursorString(cursor, "GLPostGroup");
            myStock.KitFunction =Utils.getCursorString(cursor, "KitFunction");
            myStock.ChangeSelling =Utils.getCursorString(cursor, "ChangeSelling");
            myStock.NegativeQty =Utils.getCursorString(cursor, "NegativeQty");
            myStock.SellBelowCost =Utils.getCursorString(cursor, "SellBelowCost");
            myStock.IntegrationFlags =Utils.getCursorString(cursor, "IntegrationFlags");
            myStock.CreateDate =Utils.getCursorString(cursor, "CreateDate");
            myStock.CreateTime =Utils.getCursorString(cursor, "CreateTime");
            myStock.CreateUser =Utils.getCursorString(cursor, "CreateUser");
            myStock.CreateMacID =Utils.getCursorString(cursor, "CreateMacID");
            myStock.DTODate =Utils.getCursorString(cursor, "DTODate");
            myStock.DTOTime =Utils.getCursorString(cursor, "DTOTime");
            myStock.DTOUser =Utils.getCursorString(cursor, "DTOUser");
            myStock.DTOMacID =Utils.getCursorString(cursor, "DTOMacID");
            myStock.LastCountedDate =Utils.getCursorString(cursor, "LastCountedDate");
            myStock.LengthColor =Utils.getCursorINT(cursor, "LengthColor");
            myStock.LengthSize =Utils.getCursorINT(cursor, "LengthSize");
            myStock.WTCaseStart =Utils.getCursorINT(cursor, "WTCaseStart");
            myStock.WTCaseLength =Utils.getCursorINT(cursor, "WTCaseLength");
            myStock.LeadTimeDays =Utils.getCursorINT(cursor, "LeadTimeDays");
            myStock.PurCardPrty =Utils.getCursorINT(cursor, "PurCardPrty");
            myStock.AverageSTK =Utils.getCursorINT(cursor, "AverageSTK");
            myStock.KitBuildPer =Utils.getCursorINT(cursor, "KitBuildPer");
            myStock.ItemID =Utils.getCursorINT(cursor, "ItemID");
            myStock.WooID =Utils.getCursorINT(cursor, "WooID");
            myStock.ShelfLifeDays =Utils.getCursorINT(cursor, "ShelfLifeDays");
            myStock.SellByDays =Utils.getCursorINT(cursor, "SellByDays");
            myStock.PalletQuantity =Utils.getCursorINT(cursor, "PalletQuantity");


            // Non-replication cursors must also supply PRICECODE, EXCL, INCL, Onhand and
            // SalesOrder columns alongside the stock columns. Replication cursors skip these
            // reads, so PRICECODE and the DEFAULT_ fields keep their initial values.
            if(!isReplication){
                myStock.PRICECODE =  Utils.getCursorString(cursor,"PRICECODE"); 
                myStock.IntegrationFlags =  Utils.getCursorString(cursor,"IntegrationFlags"); 
                
                // EXCL and INCL fill DEFAULT_EXCL and DEFAULT_INCL, and Onhand and SalesOrder fill
                // DEFAULT_ONHAND and DEFAULT_ONSALES. The column names and field names differ, so
                // a renamed column must be changed here as well.
                myStock.DEFAULT_EXCL 	= Utils.getCursorDouble(cursor, "EXCL");
                myStock.DEFAULT_INCL 	= Utils.getCursorDouble(cursor, "INCL");

                myStock.DEFAULT_ONHAND 	= Utils.getCursorDouble(cursor, "Onhand");
                myStock.DEFAULT_ONSALES 	= Utils.getCursorDouble(cursor, "SalesOrder");

            }
            
        }
        catch(Exception ex){
            // If any read throws, the object is still returned. Fields read before the failure are
            // set, and the rest keep their initial values.
            ex.fillInStackTrace();
        }
        
        return myStock;
    }

    /**
     * Builds an STKMasterSum from the cursor's current row, reading columns by name. With brief
     * set, the price code, prices, on-hand and sales-order figures are not read and keep their
     * defaults. Those columns exist only in the joined price and balance queries.
     */
    private STKMasterSum cursorToSTKMasterSum(Cursor cursor, boolean brief) {
        STKMasterSum _stkmaster = new STKMasterSum();
        try {
            _stkmaster.RECID = Utils.getCursorINT(cursor, "RECID");

            _stkmaster.BRANDID = Utils.getCursorString(cursor, "BrandID");
            _stkmaster.CO = Utils.getCursorString(cursor, "CO");
            _stkmaster.BRANCH = Utils.getCursorString(cursor, "BRANCH");

            _stkmaster.STOCKTYPE = Utils.getCursorString(cursor, "STOCKTYPE");
            _stkmaster.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            _stkmaster.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            _stkmaster.BARCODE = Utils.getCursorString(cursor, "BARCODE");

            _stkmaster.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
            _stkmaster.DESCRIPTION2 = Utils.getCursorString(cursor, "DESCRIPTION2");
            _stkmaster.VATCODE = Utils.getCursorString(cursor, "VATCODE");
            _stkmaster.STATUS = Utils.getCursorString(cursor, "STATUS");

            _stkmaster.UNITS = Utils.getCursorINT(cursor, "UNITS");
            _stkmaster.COSTDECIMAL = Utils.getCursorINT(cursor, "COSTDECIMAL");
            _stkmaster.QTYDECIMAL = Utils.getCursorINT(cursor, "QTYDECIMAL");

            _stkmaster.SELLDECIMAL = Utils.getCursorINT(cursor, "SELLDECIMAL");
            _stkmaster.TOTAL = Utils.getCursorINT(cursor, "TOTAL");

            if (!brief) {
                _stkmaster.PRICECODE = Utils.getCursorString(cursor, "PRICECODE");
                _stkmaster.DEFAULT_EXCL = Utils.getCursorDouble(cursor, "EXCL");
                _stkmaster.DEFAULT_INCL = Utils.getCursorDouble(cursor, "INCL");

                _stkmaster.DEFAULT_ONHAND = Utils.getCursorDouble(cursor, "Onhand");
                _stkmaster.DEFAULT_ONSALES = Utils.getCursorDouble(cursor, "SalesOrder");
            }
        } catch (Exception ex) {
            // A read failure is swallowed and the partly filled object is still returned. Fields
            // after the failing column keep their defaults.
            ex.fillInStackTrace();
        }

        return _stkmaster;
    }

    /**
     * Returns all items of one company and branch in RECID order. The list is empty when none
     * match or the query fails.
     */
    public List<STKMaster> getSTKMasters(String _CO, String _BRANCH) {
        List<STKMaster> _values = new ArrayList<STKMaster>();
        STKMaster _stk = null;
        Cursor cursor;
        try {
            // Reopens when there is no handle, the handle is closed, or the current thread already
            // holds its lock.
            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                this.open();
            }

            cursor = this.database.query("STKMaster", null,
                    "CO=? AND BRANCH=? ", new String[]{_CO, _BRANCH}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // true: this plain STKMaster query selects no price or balance columns.
                _stk = cursorToSTKMaster(cursor, true);
                _values.add(_stk);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster]::" + msg);
            ex.fillInStackTrace();
        }

        return _values;
    }

    /**
     * Returns all rows sharing one stock code, ordered by UNITS from smallest. The list is empty
     * when none match or the query fails.
     */
    public List<STKMaster> getSTKMasters_Family(String _CO, String _BRANCH, String _stockcode) {
        List<STKMaster> _values = new ArrayList<STKMaster>();
        STKMaster _stk = null;
        Cursor cursor;
        try {
            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                this.open();
            }

            cursor = this.database.query("STKMaster", null,
                    "CO=? AND BRANCH=?  AND STOCKCODE=?", new String[]{_CO, _BRANCH, _stockcode}, null, null, " UNITS ASC");


            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                _stk = cursorToSTKMaster(cursor, true);
                _values.add(_stk);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMasters_Family]::" + msg);
            ex.fillInStackTrace();
        }

        return _values;
    }

    /**
     * Finds an exact stock code and link code match without price or balance data. Returns null
     * when none match. With several matches, the lowest RECID wins.
     */
    public STKMaster getSTKMaster(String _CO, String _BRANCH, String _stockcode, String _linkcode) {
        STKMaster _stk = null;
        Cursor cursor;
        try {
            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                this.open();
            }

            cursor = this.database.query("STKMaster", null,
                    "CO=? AND BRANCH=? AND STOCKCODE=? " +
                            "AND LINKCODE=? ", new String[]{_CO, _BRANCH, _stockcode, _linkcode}, null, null, " RECID ASC");

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                _stk = cursorToSTKMaster(cursor, true);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

    /**
     * _code is compared with both STOCKCODE and LINKCODE. The row with the lowest RECID among all
     * rows matching either column is returned, or null if there is none.
     */
    public STKMaster getSTKMaster(String _CO, String _BRANCH, String _code) {
        STKMaster _stk = null;
        Cursor cursor;
        try {
            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                this.open();
            }

            cursor = this.database.query("STKMaster", null,
                    "CO=? AND BRANCH=? " +
                            "AND (STOCKCODE=? OR LINKCODE=?) ", new String[]{_CO, _BRANCH, _code, _code}, null, null, " RECID ASC");

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                _stk = cursorToSTKMaster(cursor, true);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

    /**
     * Looks up one item by VARIANT, with its price and its balance in _wh. Returns null for a null
     * or empty variant, for no match, or when the query fails.
     */
    public STKMaster getSTKMaster_variantcode(String _CO, String _BRANCH, String _pricecode, String _secondwh, String _wh, String _variant) {
        STKMaster _stk = null;
        Cursor cursor;
        try {
            // A null or empty variant returns null without opening the database or querying.
            if (_variant != null && !_variant.isEmpty()) {
                if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                    this.open();
                }

                String _today = GENESIS.dateFormat.format(new Date());

                // The second-warehouse filter applies only when setting 948 is "Y" in any case and
                // a second warehouse is given. _secondwh must not be null whenever the setting is
                // on, since isEmpty is then called on it.
                boolean _checkSecondWh = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
                        && ((!_secondwh.isEmpty()));

                // The LEFT JOINs keep the item when it has no price row for this price code and
                // date, or no balance row for this warehouse. The selected TP and TB columns are
                // then null. An empty FROMDATE or TODATE leaves that side of the price window
                // open. _today is bound as text, so the window only works when stored dates use
                // the same format as GENESIS.dateFormat and that format sorts in date order. The
                // balance join does not match LINKCODE, so every link code of a stock code shares
                // one balance row.
                String query = " SELECT T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"

                        + " FROM STKMaster T0 "

                        + "  LEFT JOIN STKPrice TP ON "
                        + "T0.[CO]=TP.[CO] AND "
                        + "T0.[BRANCH]=TP.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TP.[STOCKCODE] AND "
                        + "T0.[LINKCODE]=TP.[LINKCODE] AND "
                        + "TP.[PRICECODE]=? "
                        + " AND (TP.[FROMDATE] <=? OR TP.[FROMDATE]='')"
                        + " AND (TP.[TODATE] >= ? OR TP.[TODATE]='')"

                        + "  LEFT JOIN STKBalance TB ON "
                        + "T0.[CO]=TB.[CO] AND "
                        + "T0.[BRANCH]=TB.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TB.[STOCKCODE] AND "
                        + "TB.[WH]=?"

                        + "   "

                        + " WHERE  T0.CO=? AND "
                        + "T0.BRANCH=?"

                        + "   " +
                        " AND ( " +
                        "T0.VARIANT=? " +
                        ") "

                        // with system setting 948 on, only items that also have a balance in the second warehouse
                        + (_checkSecondWh ?

                        " AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 " +

                                "WHERE S0.CO=T0.CO AND " +
                                " S0.BRANCH=T0.BRANCH AND " +
                                " S0.STOCKCODE=T0.STOCKCODE"

                                + "  AND S0.[WH] =?"
                                + " ) "
                        : "");

                // Arguments must follow the order of the ? marks in the query text: price code,
                // today twice for the price window, the balance warehouse, company, branch, then
                // the variant. The second warehouse goes last, and only when the check is on,
                // because its EXISTS clause is appended after the WHERE filter. Any other order
                // binds values to the wrong columns. That gives 7 arguments here, or 8 with the
                // second-warehouse check.
                List<String> _args = new ArrayList<String>();
                _args.add(_pricecode);
                _args.add(_today);
                _args.add(_today);
                _args.add(_wh);
                _args.add(_CO);
                _args.add(_BRANCH);
                _args.add(_variant);
                if (_checkSecondWh) {
                    _args.add(_secondwh);
                }

                cursor = this.database.rawQuery(query, _args.toArray(new String[0]));
                // Only the first row is read. If several rows match, for example overlapping price
                // windows, SQLite decides which comes first because the query has no ORDER BY.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // false: this query also selects PRICECODE, EXCL, INCL, Onhand and SalesOrder.
                    _stk = cursorToSTKMaster(cursor, false);

                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
            }

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster_code]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

    /**
     * Looks up one item whose stock code, link code, main barcode or any alternate barcode equals
     * _code, with its price and its balance in _wh. Returns null for a null or empty code, for no
     * match, or when the query fails.
     */
    public STKMaster getSTKMaster_Code(String _CO, String _BRANCH, String _pricecode, String _secondwh, String _wh, String _code) {
        STKMaster _stk = null;
        Cursor cursor;
        try {
            // A null or empty code returns null without touching the database.
            if (_code != null && !_code.isEmpty()) {
                if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                    this.open();
                }

                String _today = GENESIS.dateFormat.format(new Date());

                boolean _checkSecondWh = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
                        && ((!_secondwh.isEmpty()));

                String query = " SELECT T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"

                        + " FROM STKMaster T0 "

                        + "  LEFT JOIN STKPrice TP ON "
                        + "T0.[CO]=TP.[CO] AND "
                        + "T0.[BRANCH]=TP.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TP.[STOCKCODE] AND "
                        + "T0.[LINKCODE]=TP.[LINKCODE] AND "
                        + "TP.[PRICECODE]=? "
                        + " AND (TP.[FROMDATE] <=? OR TP.[FROMDATE]='')"
                        + " AND (TP.[TODATE] >= ? OR TP.[TODATE]='')"

                        + "  LEFT JOIN STKBalance TB ON "
                        + "T0.[CO]=TB.[CO] AND "
                        + "T0.[BRANCH]=TB.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TB.[STOCKCODE] AND "
                        + "TB.[WH]=?"

                        + "   "

                        + " WHERE  T0.CO=? AND "
                        + "T0.BRANCH=?"

                        + "   " +
                        " AND ( " +
                        "T0.STOCKCODE=?" +
                        " OR T0.LINKCODE=?" +
                        " OR T0.BARCODE=?"
                        + " OR " +

                        " EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 " +

                        "WHERE S0.CO=T0.CO AND " +
                        " S0.BRANCH=T0.BRANCH AND " +
                        "S0.STOCKCODE=T0.STOCKCODE AND " +
                        "S0.LINKCODE=T0.LINKCODE AND "
                        + "S0.BARCODE=? )"
                        + ") "

                        // with system setting 948 on, only items that also have a balance in the second warehouse
                        + (_checkSecondWh ?

                        " AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 " +

                                "WHERE S0.CO=T0.CO AND " +
                                " S0.BRANCH=T0.BRANCH AND " +
                                " S0.STOCKCODE=T0.STOCKCODE"

                                + "  AND S0.[WH] =?"
                                + " ) "
                        : "");

                // The order is the same as the other priced lookups, with the code repeated four
                // times for STOCKCODE, LINKCODE, BARCODE and the alternate-barcode subquery. That
                // gives 10 arguments, or 11 with the second-warehouse check.
                List<String> _args = new ArrayList<String>();
                _args.add(_pricecode);
                _args.add(_today);
                _args.add(_today);
                _args.add(_wh);
                _args.add(_CO);
                _args.add(_BRANCH);
                _args.add(_code);
                _args.add(_code);
                _args.add(_code);
                _args.add(_code);
                if (_checkSecondWh) {
                    _args.add(_secondwh);
                }

                cursor = this.database.rawQuery(query, _args.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    _stk = cursorToSTKMaster(cursor, false);

                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
            }

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster_code]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

    /**
     * Looks up one item by its main barcode or an alternate barcode, with its price and its
     * balance in _wh. Returns null for a null or empty barcode, for no match, or when the query
     * fails.
     */
    public STKMaster getSTKMaster_Barcode(String _CO, String _BRANCH, String _pricecode, String _secondwh, String _wh, String _barcode) {
        STKMaster _stk = null;
        Cursor cursor;
        try {
            // A null or empty barcode returns null without touching the database.
            if (_barcode != null && !_barcode.isEmpty()) {
                if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                    this.open();
                }

                String _today = GENESIS.dateFormat.format(new Date());

                boolean _checkSecondWh = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
                        && ((!_secondwh.isEmpty()));

                String query = " SELECT T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"

                        + " FROM STKMaster T0 "

                        + "  LEFT JOIN STKPrice TP ON "
                        + "T0.[CO]=TP.[CO] AND "
                        + "T0.[BRANCH]=TP.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TP.[STOCKCODE] AND "
                        + "T0.[LINKCODE]=TP.[LINKCODE] AND "
                        + "TP.[PRICECODE]=? "
                        + " AND (TP.[FROMDATE] <=? OR TP.[FROMDATE]='')"
                        + " AND (TP.[TODATE] >= ? OR TP.[TODATE]='')"

                        + "  LEFT JOIN STKBalance TB ON "
                        + "T0.[CO]=TB.[CO] AND "
                        + "T0.[BRANCH]=TB.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TB.[STOCKCODE] AND "
                        + "TB.[WH]=?"

                        + "   "

                        + " WHERE  T0.CO=? AND "
                        + "T0.BRANCH=?"

                        + "   " +
                        " AND ( " +
                        "T0.BARCODE=?"
                        + " OR " +

                        " EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 " +

                        "WHERE S0.CO=T0.CO AND " +
                        " S0.BRANCH=T0.BRANCH AND " +
                        "S0.STOCKCODE=T0.STOCKCODE AND " +
                        "S0.LINKCODE=T0.LINKCODE AND "
                        + "S0.BARCODE=? )"
                        + ") "

                        // with system setting 948 on, only items that also have a balance in the second warehouse
                        + (_checkSecondWh ?

                        " AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 " +

                                "WHERE S0.CO=T0.CO AND " +
                                " S0.BRANCH=T0.BRANCH AND " +
                                " S0.STOCKCODE=T0.STOCKCODE"

                                + "  AND S0.[WH] =?"
                                + " ) "
                        : "");

                // The order is the same as the other priced lookups, with the barcode twice: once
                // for the item's own BARCODE and once for STKAltBarcodes. That gives 8 arguments,
                // or 9 with the second-warehouse check.
                List<String> _args = new ArrayList<String>();
                _args.add(_pricecode);
                _args.add(_today);
                _args.add(_today);
                _args.add(_wh);
                _args.add(_CO);
                _args.add(_BRANCH);
                _args.add(_barcode);
                _args.add(_barcode);
                if (_checkSecondWh) {
                    _args.add(_secondwh);
                }

                cursor = this.database.rawQuery(query, _args.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    _stk = cursorToSTKMaster(cursor, false);

                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
            }

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster_Barcode]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

    /**
     * Looks up one item by its own supplier code, or by an alternate supplier code held for this
     * account. The item comes with its price and its balance in _wh. Returns null for a null or
     * empty supplier code, for no match, or when the query fails.
     */
    public STKMaster getSTKMaster_Suppcode(String _CO, String _BRANCH, String _pricecode, String _secondwh, String _wh,
                                           String _account, String _suppcode) {
        STKMaster _stk = null;
        Cursor cursor;
        try {
            // A null or empty supplier code returns null without touching the database.
            if (_suppcode != null && !_suppcode.isEmpty()) {
                if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                    this.open();
                }

                String _today = GENESIS.dateFormat.format(new Date());

                boolean _checkSecondWh = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
                        && ((!_secondwh.isEmpty()));

                String query = " SELECT T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"

                        + " FROM STKMaster T0 "

                        + "  LEFT JOIN STKPrice TP ON "
                        + "T0.[CO]=TP.[CO] AND "
                        + "T0.[BRANCH]=TP.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TP.[STOCKCODE] AND "
                        + "T0.[LINKCODE]=TP.[LINKCODE] AND "
                        + "TP.[PRICECODE]=? "
                        + " AND (TP.[FROMDATE] <=? OR TP.[FROMDATE]='')"
                        + " AND (TP.[TODATE] >= ? OR TP.[TODATE]='')"

                        + "  LEFT JOIN STKBalance TB ON "
                        + "T0.[CO]=TB.[CO] AND "
                        + "T0.[BRANCH]=TB.[BRANCH] AND "
                        + "T0.[STOCKCODE]=TB.[STOCKCODE] AND "
                        + "TB.[WH]=?"

                        + "   "

                        + " WHERE  T0.CO=? AND "
                        + "T0.BRANCH=?"

                        + "   " +
                        " AND ( " +
                        "T0.SUPPCODE=?" +
                        " OR " +

                        //alt suppcode
                        " EXISTS(SELECT S0.SUPPCODE FROM STKAltSuppliers S0 " +

                        "WHERE S0.CO=T0.CO AND " +
                        " S0.BRANCH=T0.BRANCH AND " +
                        "S0.STOCKCODE=T0.STOCKCODE AND " +
                        "S0.LINKCODE=T0.LINKCODE "

                        //account
                        + "AND S0.ACCOUNT=?"
                        + " AND S0.SUPPCODE=? )"


                        + ") "


                        // with system setting 948 on, only items that also have a balance in the second warehouse
                        + (_checkSecondWh ?

                        " AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 " +

                                "WHERE S0.CO=T0.CO AND " +
                                " S0.BRANCH=T0.BRANCH AND " +
                                " S0.STOCKCODE=T0.STOCKCODE"

                                + "  AND S0.[WH] =?"
                                + " ) "
                        : "");

                // The supplier code, account and supplier code order matches T0.SUPPCODE,
                // S0.ACCOUNT and S0.SUPPCODE in the query. String.valueOf turns a null account
                // into the text "null". That gives 9 arguments, or 10 with the second-warehouse
                // check.
                List<String> _args = new ArrayList<String>();
                _args.add(_pricecode);
                _args.add(_today);
                _args.add(_today);
                _args.add(_wh);
                _args.add(_CO);
                _args.add(_BRANCH);
                _args.add(_suppcode);
                _args.add(String.valueOf(_account));
                _args.add(_suppcode);
                if (_checkSecondWh) {
                    _args.add(_secondwh);
                }

                cursor = this.database.rawQuery(query, _args.toArray(new String[0]));
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    _stk = cursorToSTKMaster(cursor, false);

                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
            }

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster_Barcode]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

    /**
     * Looks up one item by exact stock code and link code, with its price and its balance in _wh.
     * Returns null when nothing matches or the query fails.
     */
    public STKMaster getSTKMaster(String _CO, String _BRANCH, String _pricecode, String _secondwh, String _wh, String _stockcode, String _linkcode) {
        STKMaster _stk = null;
        Cursor cursor;
        try {
            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread())) {
                this.open();
            }

            String _today = GENESIS.dateFormat.format(new Date());

            boolean _checkSecondWh = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
                    && ((!_secondwh.isEmpty()));

            String query = " SELECT T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"

                    + " FROM STKMaster T0 "

                    + "  LEFT JOIN STKPrice TP ON "
                    + "T0.[CO]=TP.[CO] AND "
                    + "T0.[BRANCH]=TP.[BRANCH] AND "
                    + "T0.[STOCKCODE]=TP.[STOCKCODE] AND "
                    + "T0.[LINKCODE]=TP.[LINKCODE] AND "
                    + "TP.[PRICECODE]=? "
                    + " AND (TP.[FROMDATE] <=? OR TP.[FROMDATE]='')"
                    + " AND (TP.[TODATE] >= ? OR TP.[TODATE]='')"

                    + "  LEFT JOIN STKBalance TB ON "
                    + "T0.[CO]=TB.[CO] AND "
                    + "T0.[BRANCH]=TB.[BRANCH] AND "
                    + "T0.[STOCKCODE]=TB.[STOCKCODE] AND "
                    + "TB.[WH]=?"

                    + "   "

                    + " WHERE  T0.CO=? AND "
                    + "T0.BRANCH=?"

                    + "   " +
                    " AND " +
                    " T0.STOCKCODE=? AND " + "T0.LINKCODE=?  "

                    // with system setting 948 on, only items that also have a balance in the second warehouse
                    + (_checkSecondWh ?

                    " AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 " +

                            "WHERE S0.CO=T0.CO AND " +
                            " S0.BRANCH=T0.BRANCH AND " +
                            " S0.STOCKCODE=T0.STOCKCODE"

                            + "  AND S0.[WH] =?"
                            + " ) "
                    : "");

            // The order is the same as the other priced lookups, ending with the stock code and
            // link code. That gives 8 arguments, or 9 with the second-warehouse check.
            List<String> _args = new ArrayList<String>();
            _args.add(_pricecode);
            _args.add(_today);
            _args.add(_today);
            _args.add(_wh);
            _args.add(_CO);
            _args.add(_BRANCH);
            _args.add(_stockcode);
            _args.add(_linkcode);
            if (_checkSecondWh) {
                _args.add(_secondwh);
            }

            cursor = this.database.rawQuery(query, _args.toArray(new String[0]));
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                _stk = cursorToSTKMaster(cursor, false);

                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            String msg = String.valueOf(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

    public List<STKMaster> searchSTKMasters(boolean CALC_BAL, boolean ALLOW_ALT_COLLECT, String CO, String BRANCH, String PRICECODE, String OLDWH,String NEWWH, HashMap<String, String> extraSearch_parm, String txtBarcode,String[] exclude_parm,int PAGE,int NO_PAGES) {

        List<STKMaster> list = new ArrayList<STKMaster>();
        STKMaster cMaster;

        boolean RETRY = true;
        int tries = 0;
        String TODAY;
        Cursor cursor;
        while (RETRY) {
            try {
                tries++;
                // a retry starts the search over
                list.clear();
                // A missing, closed, or current-thread-locked handle is reopened before each
                // attempt.
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                    open();

                // These public fields hold the paging result of the last search and are reset on
                // every attempt.
                TOTAL_PAGES=0;
                PAGE_NUM=PAGE;
                PAGE_POS=0;
                TOTAL_RECORDS=0;

                TODAY = GENESIS.dateFormat.format(new Date());

                boolean SHOW_PURCHASE_ITEMS = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");

                StringBuilder EXCLUDE_CODE = new StringBuilder();
                // exclude_parm and its entries must not be null. Empty codes are skipped, so an
                // all-empty array adds no NOT IN clause.
                for (String code:exclude_parm) {
                    if (!code.isEmpty()){
                        if (EXCLUDE_CODE.length()>0){
                            EXCLUDE_CODE.append(",");
                        }

                        EXCLUDE_CODE.append(Utils.QuotedStr(code));
                    }
                }
                StringBuilder SQL_Group = new StringBuilder();
                SQL_Group.append(" FROM STKMaster T0  ");


                // Empty FROMDATE or TODATE means the price has no start or end limit. The dates
                // are compared as text, so TODAY must be in a format that sorts in date order.
                SQL_Group.append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(PRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(TODAY)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(TODAY)).append(" OR TP.[TODATE]='') ");
                // LEFT JOINs keep items that have no price or no balance in NEWWH; those columns
                // come back null.
                SQL_Group.append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(NEWWH)).append("   ");

                StringBuilder SQL_WHERE = new StringBuilder();
                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");


                // When setting 948 is on and an old warehouse is given, only items that already
                // have a balance row in OLDWH are kept.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")&& !OLDWH.isEmpty()) {
                    SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE  AND S0.[WH] =").append(Utils.QuotedStr(OLDWH)).append(" ) ");
                }

                // Purchase-type items are shown only when setting 902 is Y.
                if (!SHOW_PURCHASE_ITEMS)//not in allowed
                    SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");

                List<String> SQL_ARGS = new ArrayList<String>();
                for (Map.Entry<String, String> entry : extraSearch_parm.entrySet()) {
                    // Only the map's keys reach the SQL text, as quoted identifiers. Values go in
                    // as ? arguments in map iteration order. These are the only placeholders, so
                    // QUERY_ARGS lines up with both the count query and the row query.
                    SQL_WHERE.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=?");
                    SQL_ARGS.add(entry.getValue());
                }
                final String[] QUERY_ARGS = SQL_ARGS.toArray(new String[0]);


                // Each excluded code removes an item whether it matches the stock code or the link
                // code.
                if (EXCLUDE_CODE.length() != 0)
                    SQL_WHERE.append(" AND T0.[STOCKCODE] NOT IN (" + EXCLUDE_CODE + ") AND T0.[LINKCODE] NOT IN (" + EXCLUDE_CODE + ") ");


                if (!txtBarcode.isEmpty()) {
                    // The search text matches the variant, stock code or link code exactly, or any
                    // part of the first description.
                    SQL_WHERE.append(" AND (").append(" T0.VARIANT=").append(Utils.QuotedStr(txtBarcode)).append(" OR T0.STOCKCODE='").append(Utils.escapeSql(txtBarcode)).append("'  OR T0.LINKCODE ='").append(Utils.escapeSql(txtBarcode)).append("' OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ");

                    // With ALLOW_ALT_COLLECT, barcode and alternate-code matches become substring
                    // matches; otherwise they must be exact.
                    if (ALLOW_ALT_COLLECT) {
                        SQL_WHERE.append(" OR T0.BARCODE LIKE '%" + Utils.escapeSql(txtBarcode) + "%' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE LIKE '%" + Utils.escapeSql(txtBarcode) + "%' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE LIKE '%" + Utils.escapeSql(txtBarcode) + "%' ) ");
                    } else {

                        SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(txtBarcode) + "' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(txtBarcode) + "' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(txtBarcode) + "' ) ");
                    }

                    // Closes the OR group so the search alternatives cannot bypass the company,
                    // branch and other AND filters.
                    SQL_WHERE.append(" ) ");
                }

                StringBuilder SQL_Query = new StringBuilder();

                SQL_Query.append(" SELECT T0.* ");//MAIN SELECTION.. ALL FROM THE TABLE
                SQL_Query.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
                SQL_Query.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
                SQL_Query.append(SQL_Group).append(SQL_WHERE);

                // A fixed sort order keeps LIMIT pages from overlapping or skipping rows between
                // calls.
                SQL_Query.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");

                if (NO_PAGES>0) {//will give Page data
                    // The count reuses the exact FROM, JOIN and WHERE text of the row query, so
                    // TOTAL_RECORDS matches what paging walks through.
                    final String COUNT_QUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + SQL_Group + SQL_WHERE;
                    cursor = database.rawQuery(COUNT_QUERY, QUERY_ARGS);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    }
                    cursor.close();

                    // NO_PAGES is used as the number of rows per page. For example, 45 rows at 20
                    // per page gives 3 pages.
                    TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) NO_PAGES);
                    // Zero-based row offset of the requested page. Page 3 at 20 per page starts at
                    // row 40. A PAGE of 0 or less gives a negative offset, which is reset to page
                    // 1.
                    PAGE_POS = (PAGE_NUM - 1) * NO_PAGES;

                    if (PAGE_POS < 0) {
                        PAGE_NUM = 1;
                        PAGE_POS = 0;
                    }
                }

                if (NO_PAGES>0)//if Paged
                    SQL_Query.append(" LIMIT ").append((PAGE_NUM - 1) * NO_PAGES).append(",").append(NO_PAGES);

                cursor = database.rawQuery(SQL_Query.toString(), QUERY_ARGS);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cMaster =cursorToSTKMaster(cursor, false);
                    list.add(cMaster);
                    cursor.moveToNext();
                }

                cursor.close();

                // Replaces the joined on-hand and sales-order figures with a computed balance for
                // NEWWH. A null balance keeps the joined values, and a failure on one item does
                // not stop the rest.
                if (CALC_BAL) {
                    for (STKMaster master : list) {
                        try {
                            STKBalance balance = CalcSTKBalance(master.CO, master.BRANCH, master.STOCKCODE, NEWWH);
                            if (balance != null) {
                                master.DEFAULT_ONHAND = balance.Onhand;
                                master.DEFAULT_ONSALES = balance.SalesOrder;
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }
                RETRY = false;

            } catch (Exception e) {
                // tries is counted before each attempt, so there are four attempts in all before
                // the error is logged and the loop ends.
                if (tries > 3) {
                    RETRY = false;
                    Log.e("SQL LITE ER", "[searchSTKMasters]::" + String.valueOf(e.getMessage()));
                } else {
                    Log.i("SQL LITE", "[searchSTKMasters]::TRY:" + tries);
                }
                e.fillInStackTrace();
            }
        }
        return list;
    }

    /**
     * Same search as searchSTKMasters, but with a single attempt, no extra column filters and no
     * balance recalculation. Purchase items are always excluded, and setting 906 adds a price
     * filter.
     */
    public List<STKMaster> browserSTKMasters(boolean ALLOW_ALT_COLLECT, String CO, String BRANCH, String PRICECODE, String OLDWH, String NEWWH, String txtBarcode,String[] exclude_parm,int PAGE,int NO_PAGES) {

        List<STKMaster> list = new ArrayList<STKMaster>();
        STKMaster cMaster;

        Cursor cursor;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // If the handle is still unusable after open(), nothing is queried: an empty list is
            // returned and the paging fields keep their earlier values.
            if (database != null && database.isOpen() && !database.isDbLockedByCurrentThread()) {
                TOTAL_PAGES=0;
                PAGE_NUM=PAGE;
                PAGE_POS=0;
                TOTAL_RECORDS=0;

                final String TODAY = GENESIS.dateFormat.format(new Date());


                final boolean SHOW_PURCHASE_ITEMS = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");


                StringBuilder EXCLUDE_CODE = new StringBuilder();
                for (String code:exclude_parm) {
                    if (!code.isEmpty()){
                        if (EXCLUDE_CODE.length()>0){
                            EXCLUDE_CODE.append(",");
                        }

                        EXCLUDE_CODE.append(Utils.QuotedStr(code));
                    }
                }
                StringBuilder SQL_Group = new StringBuilder();
                SQL_Group.append(" FROM STKMaster T0  ");

                SQL_Group.append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(PRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(TODAY)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(TODAY)).append(" OR TP.[TODATE]='') ");
                SQL_Group.append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(NEWWH)).append("   ");

                StringBuilder SQL_WHERE = new StringBuilder();
                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");


                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")&& !OLDWH.isEmpty()) {
                    SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE  AND S0.[WH] =").append(Utils.QuotedStr(OLDWH)).append(" ) ");
                }
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 906).equalsIgnoreCase("Y")) {
                    // With setting 906, item types other than S, M and X need a positive inclusive
                    // price. Items with no matching price have a null INCL and so drop out.
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ").append(" ");
                }

                if (EXCLUDE_CODE.length() != 0)
                    SQL_WHERE.append(" AND T0.[STOCKCODE] NOT IN (").append(EXCLUDE_CODE).append(") AND T0.[LINKCODE] NOT IN (").append(EXCLUDE_CODE).append(") ");


                SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");//ALWAYS EXCLUDE PURCHASE items here

                if (!txtBarcode.isEmpty()) {
                    SQL_WHERE.append(" AND (").append(" T0.VARIANT=").append(Utils.QuotedStr(txtBarcode)).append(" OR T0.STOCKCODE='").append(Utils.escapeSql(txtBarcode)).append("'  OR T0.LINKCODE ='").append(Utils.escapeSql(txtBarcode)).append("' OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ");

                    if (ALLOW_ALT_COLLECT) {
                        SQL_WHERE.append(" OR T0.BARCODE LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE LIKE '%").append(Utils.escapeSql(txtBarcode)).append("%' ) ");
                    } else {

                        SQL_WHERE.append(" OR T0.BARCODE='").append(Utils.escapeSql(txtBarcode)).append("' ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='").append(Utils.escapeSql(txtBarcode)).append("' ) ");
                        SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='").append(Utils.escapeSql(txtBarcode)).append("' ) ");
                    }

                    SQL_WHERE.append(" ) ");
                }

                StringBuilder SQL_Query = new StringBuilder();

                SQL_Query.append(" SELECT T0.* ");//MAIN SELECTION.. ALL FROM THE TABLE
                SQL_Query.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
                SQL_Query.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
                SQL_Query.append(SQL_Group).append(SQL_WHERE);

                SQL_Query.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");

                if (NO_PAGES>0) {//will give Page data
                    final String COUNT_QUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + SQL_Group + SQL_WHERE;
                    // No ? placeholders are built here, so no arguments are bound.
                    cursor = database.rawQuery(COUNT_QUERY, null);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    }
                    cursor.close();

                    TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) NO_PAGES);
                    PAGE_POS = (PAGE_NUM - 1) * NO_PAGES;

                    if (PAGE_POS < 0) {
                        PAGE_NUM = 1;
                        PAGE_POS = 0;
                    }
                }

                if (NO_PAGES>0)//if Paged
                    SQL_Query.append(" LIMIT ").append((PAGE_NUM - 1) * NO_PAGES).append(",").append(NO_PAGES);

                cursor = database.rawQuery(SQL_Query.toString(), null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cMaster =cursorToSTKMaster(cursor, false);
                    list.add(cMaster);
                    cursor.moveToNext();
                }

                cursor.close();

            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[browserSTKMasters]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return list;
    }

    /**
     * Wraps a column name as a double-quoted SQL identifier and doubles any quote inside it, so
     * a"b becomes "a""b" and cannot close the quoting early.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns one page of stock rows, each joined with its current price for STKPRICECODE and its
     * balance in STKWH. When page_size > 0 it also fills TOTAL_RECORDS and TOTAL_PAGES. On any
     * exception it logs and returns what was collected so far, possibly an empty list.
     */
    public List<STKMaster> browserSTKMasters(boolean is_broad_search, String CO, String BRANCH, String STKPRICECODE, String STKBINWH, String STKWH, HashMap<String, String> filter, String searchString, String[] STKTypesSearchFilter, int page_num, int page_size) {
        List<STKMaster> pricesList = new ArrayList<>();

        try {
            // Reopens when the handle is missing, closed, or locked by this thread. Querying while
            // this thread holds the lock is avoided.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Checks again because open() may leave the database unusable. In that case an empty
            // list is returned.
            if (database != null && database.isOpen() && !database.isDbLockedByCurrentThread()) {
                TOTAL_PAGES = 0;
                PAGE_NUM = page_num;
                PAGE_POS = 0;
                TOTAL_RECORDS = 0;
                // ThisDay bounds the price join. A price row matches when today lies between
                // FROMDATE and TODATE, and an empty date counts as open-ended.
                String ThisDay = GENESIS.dateFormat.format(new Date());
                boolean showAltDesc = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
                //Develop the filters and Search Features
                StringBuilder sql_join = new StringBuilder();
                StringBuilder sql_where = new StringBuilder();
                StringBuilder STKTypesSearchFilterStr = new StringBuilder();
                // Builds a quoted, comma-separated list of codes to exclude. Empty entries are
                // skipped, so an array of only blanks adds no NOT IN clause.
                for(String stktypesfilterIF:STKTypesSearchFilter){
                    if(!stktypesfilterIF.isEmpty()) {
                        if (STKTypesSearchFilterStr.length() > 0) {
                            STKTypesSearchFilterStr.append(",");
                        }
                        STKTypesSearchFilterStr.append(Utils.QuotedStr(stktypesfilterIF));
                    }
                }
                //JOIN
                sql_join.append(" FROM STKMaster T0  ").append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(STKPRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[TODATE]='') ").append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(STKWH)).append(" ").append("  ");
                //WHERE
                sql_where.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");
                // With setting 948 on, only items that have a balance row in the bin warehouse are
                // listed. An empty STKBINWH disables this filter.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !STKBINWH.isEmpty()) {
                    sql_where.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append(" AND S0.[WH] =").append(Utils.QuotedStr(STKBINWH)).append(" ) ");
                }
                // Hide items without a price unless they are of type S, M or X
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 906).equalsIgnoreCase("Y")) {
                    // The price join is a LEFT JOIN, so an unpriced item has a null INCL. The
                    // comparison then fails, and only S, M and X types survive without a price.
                    sql_where.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') ))  ");
                }
                sql_where.append(" AND T0.STOCKTYPE<>'P' ");
                if (STKTypesSearchFilterStr.length() != 0) {
                    // The excluded codes are tested against both STOCKCODE and LINKCODE.
                    sql_where.append(" AND T0.[STOCKCODE] NOT IN (").append(STKTypesSearchFilterStr).append(") AND T0.[LINKCODE] NOT IN (").append(STKTypesSearchFilterStr).append(") ");
                }
                //APPEND USER-FILTERS
                for (Map.Entry<String, String> entry : filter.entrySet()) {
                    // Keys go in as bare column names and only values are quoted, so every key
                    // must be a STKMaster column.
                    sql_where.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
                }
                if (!searchString.isEmpty()) {
                    sql_where.append(" AND (");
                    // Codes must match exactly, while the description matches as a substring.
                    // escapeSql is used where the quotes are written here around the value.
                    sql_where.append(" T0.VARIANT=").append(Utils.QuotedStr(searchString)).append(" OR  T0.STOCKCODE=").append(Utils.QuotedStr(searchString)).append("  OR T0.LINKCODE =").append(Utils.QuotedStr(searchString)).append(" OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(searchString)).append("%' ");
                    // Broad search matches barcodes and alternate codes anywhere in the value.
                    // Otherwise they must match exactly.
                    if (is_broad_search) {
                        sql_where.append(" OR T0.BARCODE LIKE '%").append(Utils.escapeSql(searchString)).append("%' ");
                        sql_where.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE LIKE '%").append(Utils.escapeSql(searchString)).append("%' ) ");
                        sql_where.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE LIKE '%").append(Utils.escapeSql(searchString)).append("%' ) ");
                    } else {
                        sql_where.append(" OR T0.BARCODE='").append(Utils.escapeSql(searchString)).append("' ");
                        sql_where.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='").append(Utils.escapeSql(searchString)).append("' ) ");
                        sql_where.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='").append(Utils.escapeSql(searchString)).append("' ) ");
                    }
                    sql_where.append(" ) ");
                }
                //FINAL QUERY STRING
                StringBuilder sqlQuery = new StringBuilder();
                sqlQuery.append(" SELECT T0.* ");
                sqlQuery.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
                sqlQuery.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
                sqlQuery.append(sql_join).append(sql_where);
                // A fixed total order keeps LIMIT pages from overlapping or skipping rows between
                // calls.
                sqlQuery.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");
                if(page_size>0){
                    // Counts with the same join and filter as the main query, so TOTAL_PAGES
                    // agrees with the rows returned.
                    String COUNTQUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sql_join + sql_where;
                    if (database != null && database.isOpen()){
                        Cursor myCursor = this.database.rawQuery(COUNTQUERY, null);
                        myCursor.moveToFirst();
                        if (!myCursor.isAfterLast()){
                            TOTAL_RECORDS = Utils.getCursorINT(myCursor, "TOT");
                        }
                        myCursor.close();
                        // Rounds up. For example, 45 records with page_size 20 give 3 pages.
                        TOTAL_PAGES = (int) (Math.ceil((double) TOTAL_RECORDS / (double) page_size));
                        PAGE_POS = ((PAGE_NUM - 1) * page_size);
                        // A page_num of 0 or below is treated as page 1.
                        if (PAGE_POS < 0) {
                            PAGE_NUM = 1;
                            PAGE_POS = 0;
                        }
                    }
                }
                if(page_size>0) {
                    // SQLite LIMIT offset,count. For example, page 3 of size 20 gives LIMIT 40,20.
                    sqlQuery.append(" LIMIT ").append((PAGE_NUM - 1) * page_size).append(",").append(page_size);
                }
                if (database != null && database.isOpen()){
                    Cursor cursor = this.database.rawQuery(sqlQuery.toString(), null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        STKMaster STKMasterIF = cursorToSTKMaster(cursor,false);
                        pricesList.add(STKMasterIF);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[browserSTKMasters]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return pricesList;
    }

    /**
     * Writes the filtered stock list to CSV files in GENESIS.EXPORTS_DIR. It uses this.database
     * without opening it. Key 0 of the result is "0" on success, "" if any file failed, or "EX" if
     * the query setup threw. Key 1 holds the message.
     */
    public SparseArray<String> exportSTKMastersToCSV(String CO, String BRANCH, String STKPRICECODE, String STKBINWH, String STKWH, HashMap<String, String> filter, String searchString, int page_size) {

        SparseArray<String> spRESULTS = new SparseArray<>();
        int recordsEXPORTED = 0;
        StringBuilder errorsEXPORTED=new StringBuilder();
        try {

            TOTAL_PAGES = 0;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            String ThisDay = GENESIS.dateFormat.format(new Date());
            boolean showAltDesc = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
            // Non-trading P items are exported only when setting 902 is Y. The browser always
            // hides them.
            boolean showNonTradingItems = showAltDesc;
            //Develop the filters and Search Features
            StringBuilder sql_join = new StringBuilder();
            StringBuilder sql_where = new StringBuilder();
            //JOIN
            sql_join.append(" FROM STKMaster T0  ").append(" LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]=").append(Utils.QuotedStr(STKPRICECODE)).append(" ").append(" AND (TP.[FROMDATE] <=").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= ").append(Utils.QuotedStr(ThisDay)).append(" OR TP.[TODATE]='') ").append(" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]=").append(Utils.QuotedStr(STKWH)).append(" ").append("  ");
            //WHERE
            sql_where.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append(" ").append(" ");
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !STKBINWH.isEmpty()) {
                sql_where.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append(" AND S0.[WH] =").append(Utils.QuotedStr(STKBINWH)).append(" ) ");
            }
            // Hide items without a price unless they are of type S, M or X
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 906).equalsIgnoreCase("Y")) {
                sql_where.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') ))  ");
            }
            if (!showNonTradingItems) {
                sql_where.append(" AND T0.STOCKTYPE<>'P' ");
            }
            //APPEND USER-FILTERS
            for (Map.Entry<String, String> entry : filter.entrySet()) {
                sql_where.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
            }
            if (!searchString.isEmpty()) {
                sql_where.append(" AND (");
                // Unlike the browser, the export has no broad mode. Barcodes and alternate codes
                // must match exactly.
                sql_where.append(" T0.VARIANT=").append(Utils.QuotedStr(searchString)).append(" OR T0.BARCODE=").append(Utils.QuotedStr(searchString)).append(" OR T0.STOCKCODE=").append(Utils.QuotedStr(searchString)).append("  OR T0.LINKCODE =").append(Utils.QuotedStr(searchString)).append(" OR T0.DESCRIPTION1 LIKE '%").append(Utils.escapeSql(searchString)).append("%' ");
                sql_where.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE=").append(Utils.QuotedStr(searchString)).append(" ) ");
                sql_where.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ").append("AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE=").append(Utils.QuotedStr(searchString)).append(" ) ");
                sql_where.append(" ) ");
            }
            //FINAL QUERY STRING
            StringBuilder sqlQuery = new StringBuilder();
            sqlQuery.append(" SELECT T0.* ");
            sqlQuery.append(",TP.[PRICECODE],TP.[EXCL],TP.[INCL]");
            sqlQuery.append(",TB.[WH],TB.[Onhand],TB.[SalesOrder]");
            sqlQuery.append(sql_join).append(sql_where);
            sqlQuery.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ");
             if(page_size>0){
                String COUNTQUERY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sql_join + sql_where;
                    Cursor myCursor = this.database.rawQuery(COUNTQUERY, null);
                    myCursor.moveToFirst();
                    if (!myCursor.isAfterLast()){
                        TOTAL_RECORDS = Utils.getCursorINT(myCursor, "TOT");
                    }
                    myCursor.close();
                    // Same rounding as the browser. TOTAL_PAGES sets how many numbered files are
                    // written.
                    TOTAL_PAGES = (int) (Math.ceil((double) TOTAL_RECORDS / (double) page_size));
                    PAGE_POS = ((PAGE_NUM - 1) * page_size);
                    if (PAGE_POS < 0) {
                        PAGE_NUM = 1;
                        PAGE_POS = 0;
                    }
            }
            // Without paging, everything goes into a single file
            if(TOTAL_PAGES<=0){
                // Reached when page_size <= 0 or the count is zero. It writes one unnumbered file,
                // which holds only the header row when nothing matched.
                String EXPORTFILE = "STKMasters_" + GENESIS.CurrentProfile.S2SCODE + ".csv";
                File exportFile = new File(GENESIS.EXPORTS_DIR,EXPORTFILE);
                try {
                    // FileWriter without append truncates any earlier export of the same name.
                    exportFile.createNewFile();
                    FileWriter fileWriter = new FileWriter(exportFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    SQLiteDatabase db = this.database;
                    String REFSQLQUERY=sqlQuery.toString();
                    Cursor curCSV = db.rawQuery(REFSQLQUERY, null);
                    String[] arrColumnNames = curCSV.getColumnNames();
                    String strHeaderRow = TextUtils.join(",", arrColumnNames);
                    bufferedWriter.write(strHeaderRow);
                    bufferedWriter.newLine();
                    while (curCSV.moveToNext()) {
                        List<String> arrRowValues = new ArrayList<>();
                        for (int i = 0; i < arrColumnNames.length; i++) {
                            String strColValue = curCSV.getString(i);
                            // Values are not quoted, so commas are turned into spaces to keep the
                            // columns aligned. Null becomes an empty field.
                            strColValue = strColValue != null ? strColValue.replace(",", " ") : "";
                            arrRowValues.add(strColValue);
                        }
                        String strRowValues = TextUtils.join(",", arrRowValues);
                        bufferedWriter.write(strRowValues);
                        bufferedWriter.newLine();
                    }
                    curCSV.close();
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    // Counts files written, not rows.
                    recordsEXPORTED++;
                } catch(Exception e){
                    e.fillInStackTrace();
                    errorsEXPORTED.append("[PAGE] ").append(e.getMessage());
                }
            }

            int EXPORTPAGE_POS=0;
            for(int EXPORTPAGE_NUM=1;EXPORTPAGE_NUM<=TOTAL_PAGES;EXPORTPAGE_NUM++){
                // For example, with page_size 20, file _1 uses LIMIT 0,20 and file _3 uses LIMIT
                // 40,20.
                EXPORTPAGE_POS = ((EXPORTPAGE_NUM - 1) * page_size);
                String EXPORTFILE = "STKMasters_" + GENESIS.CurrentProfile.S2SCODE + "_"+EXPORTPAGE_NUM+".csv";
                File exportFile = new File(GENESIS.EXPORTS_DIR,EXPORTFILE);
                try {
                    exportFile.createNewFile();
                    FileWriter fileWriter = new FileWriter(exportFile);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    SQLiteDatabase db = this.database;
                    String strSQLQuery = sqlQuery+"  LIMIT "+EXPORTPAGE_POS+", "+page_size;
                    Cursor curCSV = db.rawQuery(strSQLQuery, null);
                    String[] arrColumnNames = curCSV.getColumnNames();
                    String strHeaderRow = TextUtils.join(",", arrColumnNames);
                    bufferedWriter.write(strHeaderRow);
                    bufferedWriter.newLine();
                    while (curCSV.moveToNext()) {
                        List<String> arrRowValues = new ArrayList<>();
                        for (int i = 0; i < arrColumnNames.length; i++) {
                            String strColValue = curCSV.getString(i);
                            strColValue = strColValue != null ? strColValue.replace(",", " ") : "";
                            arrRowValues.add(strColValue);
                        }
                        String strRowValues = TextUtils.join(",", arrRowValues);
                        bufferedWriter.write(strRowValues);
                        bufferedWriter.newLine();
                    }
                    curCSV.close();
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    recordsEXPORTED++;
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // A failed page is recorded and the loop carries on, so the other files are
                    // still written. Any error still turns the overall status to "".
                    errorsEXPORTED.append("[PAGE_").append(EXPORTPAGE_NUM).append("] ").append(e.getMessage());
                }
            }
            if(errorsEXPORTED.toString().isEmpty()){
                spRESULTS.put(0,"0");
                spRESULTS.put(1,"Exported "+recordsEXPORTED+" File"+(recordsEXPORTED>1?"s":""));
            } else {
                spRESULTS.put(0,"");
                spRESULTS.put(1,errorsEXPORTED.toString());
            }
        } catch (Exception e) {
            spRESULTS.put(0,"EX");
            spRESULTS.put(1,e.getMessage());
        }
        return  spRESULTS;
    }

    public List<STKMasterSum> bestSellingSTKMasters_old(String pTCODE, String pTBRANCH,String pPRICECODE,String pWAREHOUSE,String pBalancewarehouse, String search) {

        List<STKMasterSum> records = new ArrayList<>();
        try {

            if (this.database == null || !this.database.isOpen()||this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (this.database != null && this.database.isOpen()&&!this.database.isDbLockedByCurrentThread()) {
                int _LIMIT=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                // ---- default limit when the setting is missing
                if(_LIMIT<=0) {_LIMIT=10;}
                final String _TODAY=GENESIS.dateFormat.format(new Date());
                final boolean _ALLOW_PURCHASES=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,902).equalsIgnoreCase("Y");


                String SQL_FROM;
                StringBuilder SQL_WHERE=new StringBuilder();

                SQL_FROM= " FROM STKMaster T0 "+
                        "  JOIN STKDailyStats TS ON T0.[CO]=TS.[CO] AND T0.[BRANCH]=TS.[BRANCH] AND T0.[STOCKCODE]=TS.[STOCKCODE] AND T0.[LINKCODE]=TS.[LINKCODE]"+
                        " LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(pPRICECODE)+" "+
                        " AND (TP.[FROMDATE] <="+Utils.QuotedStr(_TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(_TODAY)+" OR TP.[TODATE]='') "+
                        " LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(pBalancewarehouse)+"   ";


                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(pTCODE)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(pTBRANCH)).append(" ");
                // ---- filter by preselected wareHOuse
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
                    if(!pWAREHOUSE.isEmpty()){
                        SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ");
                        SQL_WHERE.append(" AND S0.[WH] ="+Utils.QuotedStr(pWAREHOUSE));
                        SQL_WHERE.append(" ) ");
                    }
                }
                //-----  filter by prices
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,906).equalsIgnoreCase("Y")){
                    //--------- HIDE ZERO PRICES
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ");
                }
                // ---- filter puchases

                if(!_ALLOW_PURCHASES) {SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");}

                // ----- isBarcode
                if(!search.isEmpty()) {
                    SQL_WHERE.append(" AND ( ");
                    SQL_WHERE.append(" T0.VARIANT="+Utils.QuotedStr(search));
                    SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.STOCKCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.LINKCODE ='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.DESCRIPTION1 LIKE '%" + Utils.escapeSql(search) + "%' ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append("  )");
                }
                String SQL=" SELECT " +
                        "T0.[RECID],T0.[BrandID],T0.[CO],T0.[BRANCH],T0.[STOCKTYPE],T0.[STOCKCODE],T0.[LINKCODE],T0.[BARCODE],T0.[DESCRIPTION1],T0.[DESCRIPTION2]," +
                        "T0.[VATCODE],T0.[STATUS],T0.[UNITS]," +
                        "T0.[COSTDECIMAL],T0.[QTYDECIMAL],T0.[SELLDECIMAL] ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]," +
                        "SUM(TS.[SaleQty]) AS [TOTAL]" +
                        SQL_FROM + SQL_WHERE +
                        " GROUP BY T0.[RECID],T0.[BrandID],T0.[CO],T0.[BRANCH],T0.[STOCKTYPE],T0.[STOCKCODE],T0.[LINKCODE],T0.[BARCODE],T0.[DESCRIPTION1],T0.[DESCRIPTION2],T0.[VATCODE],T0.[STATUS],T0.[UNITS],T0.[COSTDECIMAL],T0.[QTYDECIMAL],T0.[SELLDECIMAL] ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"+
                        " ORDER BY SUM(TS.[SaleQty]) DESC, T0.CO ASC ,T0.BRANCH ASC ,T0.DESCRIPTION1 ASC,T0.STOCKCODE ASC ,T0.LINKCODE ASC "+
                        " LIMIT "+_LIMIT;
                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STKMasterSum record = cursorToSTKMasterSum(cursor,false);
                    records.add(record);
                    cursor.moveToNext();
                }
                //-------- Close Cursor
                cursor.close();
            }

        } catch (Exception ex) {Log.e("SQL LITE ER", "[bestSellingSTKMasters]::"+ String.valueOf(ex.getMessage()));ex.fillInStackTrace();}
        return records;
    }

    public List<STKMasterSum> bestSellingSTKMasters(String pTCODE, String pTBRANCH,String pPRICECODE,String pWAREHOUSE,String pBalancewarehouse, String search,String pTRADEDATE,int pTHUB) {

        List<STKMasterSum> records = new ArrayList<>();
        try {

            if (this.database == null || !this.database.isOpen()||this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (this.database != null && this.database.isOpen()&&!this.database.isDbLockedByCurrentThread()) {
                int _LIMIT=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                // ---- default limit when the setting is missing
                if(_LIMIT<=0) {_LIMIT=10;}
                final String _TODAY=GENESIS.dateFormat.format(new Date());
                final boolean _ALLOW_PURCHASES=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,902).equalsIgnoreCase("Y");


                String SQL_FROM;
                StringBuilder SQL_WHERE=new StringBuilder();

                SQL_FROM= " FROM STKMaster T0 "+
                        " LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(pPRICECODE)+" "+
                        " AND (TP.[FROMDATE] <="+Utils.QuotedStr(_TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(_TODAY)+" OR TP.[TODATE]='') "+
                        " LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(pBalancewarehouse)+"   ";


                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(pTCODE)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(pTBRANCH)).append(" ");
                // ---- filter by preselected wareHOuse
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
                    if(!pWAREHOUSE.isEmpty()){
                        SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ");
                        SQL_WHERE.append(" AND S0.[WH] ="+Utils.QuotedStr(pWAREHOUSE));
                        SQL_WHERE.append(" ) ");
                    }
                }
                //-----  filter by prices
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,906).equalsIgnoreCase("Y")){
                    //--------- HIDE ZERO PRICES
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ");
                }
                // ---- filter puchases

                if(!_ALLOW_PURCHASES) {SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");}

                // ----- isBarcode
                if(!search.isEmpty()) {
                    SQL_WHERE.append(" AND ( ");
                    SQL_WHERE.append(" T0.VARIANT="+Utils.QuotedStr(search));
                    SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.STOCKCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.LINKCODE ='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.DESCRIPTION1 LIKE '%" + Utils.escapeSql(search) + "%' ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append("  )");
                }
                String VSQL="SELECT SUM(CASE WHEN S0.DRCR='C' THEN S0.QTY ELSE S0.QTY*-1 END) FROM STKTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE  AND S0.TXTP IN ('POSCSH','POSASL','POSCSR','POSART')";
                if(!pTRADEDATE.isEmpty()) {VSQL="SELECT SUM(CASE WHEN S0.DRCR='C' THEN S0.QTY ELSE S0.QTY*-1 END) FROM STKTxan S0  WHERE S0.CO=T0.CO AND S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE  AND S0.TXTP IN ('POSCSH','POSASL','POSCSR','POSART') AND S0.TRANDATE='"+Utils.escapeSql(pTRADEDATE)+"' ";}
                if(pTHUB!=0) {VSQL=VSQL+" AND S0.AP='"+pTHUB+"' ";}
                String SQL=" SELECT " +
                        "T0.[RECID],T0.[BrandID],T0.[CO],T0.[BRANCH],T0.[STOCKTYPE],T0.[STOCKCODE],T0.[LINKCODE],T0.[BARCODE],T0.[DESCRIPTION1],T0.[DESCRIPTION2]," +
                        "T0.[VATCODE],T0.[STATUS],T0.[UNITS]," +
                        "T0.[COSTDECIMAL],T0.[QTYDECIMAL],T0.[SELLDECIMAL] ,TP.[PRICECODE],TP.[EXCL],TP.[INCL] ," +
                        "TB.[WH],TB.[Onhand],TB.[SalesOrder] ," +
                        "("+VSQL+")" +
                        " AS [TOTAL]" +
                        SQL_FROM + SQL_WHERE +
                        " ORDER BY "+
                        "("+VSQL+")" +
                        " DESC "+
                        " LIMIT "+_LIMIT;
                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STKMasterSum record = cursorToSTKMasterSum(cursor,false);
                    records.add(record);
                    cursor.moveToNext();
                }
                //-------- Close Cursor
                cursor.close();
            }

        } catch (Exception ex) {Log.e("SQL LITE ER", "[topBuyerDEBMasters]::"+ String.valueOf(ex.getMessage()));ex.fillInStackTrace();}
        return records;
    }

    public List<STKMaster> newSTKMasters(String pTCODE, String pTBRANCH,String pPRICECODE,String pWAREHOUSE,String pBalancewarehouse, String search) {

        List<STKMaster> records = new ArrayList<>();
        try {

            if (this.database == null || !this.database.isOpen()||this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (this.database != null && this.database.isOpen()&&!this.database.isDbLockedByCurrentThread()) {
                int _LIMIT=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,933));
                // ---- default limit when the setting is missing
                if(_LIMIT<=0) {_LIMIT=10;}
                final String _TODAY=GENESIS.dateFormat.format(new Date());
                final boolean _ALLOW_PURCHASES=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,902).equalsIgnoreCase("Y");


                String SQL_FROM;
                StringBuilder SQL_WHERE=new StringBuilder();

                SQL_FROM= " FROM STKMaster T0 "+
                        " LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(pPRICECODE)+" "+
                        " AND (TP.[FROMDATE] <="+Utils.QuotedStr(_TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(_TODAY)+" OR TP.[TODATE]='') "+
                        " LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(pBalancewarehouse)+"   ";


                SQL_WHERE.append(" WHERE  T0.CO=").append(Utils.QuotedStr(pTCODE)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(pTBRANCH)).append(" ");
                // ---- filter by preselected wareHOuse
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")){
                    if(!pWAREHOUSE.isEmpty()){
                        SQL_WHERE.append(" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE ");
                        SQL_WHERE.append(" AND S0.[WH] ="+Utils.QuotedStr(pWAREHOUSE));
                        SQL_WHERE.append(" ) ");
                    }
                }
                //-----  filter by prices
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,906).equalsIgnoreCase("Y")){
                    //--------- HIDE ZERO PRICES
                    SQL_WHERE.append(" AND ((T0.STOCKTYPE NOT IN('S','M','X') AND TP.[INCL]>0) OR (T0.STOCKTYPE IN ('S','M','X') )) ");
                }
                // ---- filter puchases

                if(!_ALLOW_PURCHASES) {SQL_WHERE.append(" AND T0.STOCKTYPE<>'P' ");}

                // ----- isBarcode
                if(!search.isEmpty()) {
                    SQL_WHERE.append(" AND ( ");
                    SQL_WHERE.append(" T0.VARIANT="+Utils.QuotedStr(search));
                    SQL_WHERE.append(" OR T0.BARCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.STOCKCODE='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.LINKCODE ='" + Utils.escapeSql(search) + "' ");
                    SQL_WHERE.append(" OR T0.DESCRIPTION1 LIKE '%" + Utils.escapeSql(search) + "%' ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append(" OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + Utils.escapeSql(search) + "' ) ");
                    SQL_WHERE.append("  )");
                }
                String SQL=" SELECT " +
                        "T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]" +
                        SQL_FROM + SQL_WHERE +
                        " ORDER BY T0.CreateDate DESC ,T0.CreateTime DESC ,T0.RECID DESC "+
                        " LIMIT "+_LIMIT;
                Cursor cursor = this.database.rawQuery(SQL, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STKMaster record = cursorToSTKMaster(cursor,false);
                    records.add(record);
                    cursor.moveToNext();
                }
                //-------- Close Cursor
                cursor.close();
            }

        } catch (Exception ex) {Log.e("SQL LITE ER", "[newSTKMasters]::"+ String.valueOf(ex.getMessage()));ex.fillInStackTrace();}
        return records;
    }

    public List<STKMaster>  promoSTKMasters(String CO,String BRANCH,String PriceCode,String Stock_WH, String BALWH,String FIELD) {
        List<STKMaster> List_STK_ZERO_QTY = new ArrayList<STKMaster>();
        try {
            // open() runs when the handle is missing, closed or locked by this thread. The second
            // test skips the query, leaving the list empty, if the database is still unusable.
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            if((database!=null)&&(database.isOpen())&&(!database.isDbLockedByCurrentThread()))
            {
                Utils.String2Int(Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS,  933));

                // The date windows are compared as text. This orders correctly only if stored
                // dates use the same format as GENESIS.dateFormat and that format sorts lexically.
                String TODAY=GENESIS.dateFormat.format(new Date());
                
                boolean SERVICES =Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
                

                
                // TP.[INCL]>0 in the WHERE clause drops rows without a current price, so the price
                // join acts as an inner join. An empty FROMDATE or TODATE leaves that end of the
                // window open. An item appears once per price row valid today and once per balance
                // row in BALWH.
                String JOIN =" FROM STKMaster T0 " + 
                        "  LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(PriceCode)+" " +
                        " AND (TP.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR TP.[TODATE]='') " + 
                        " LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(BALWH)+"   ";
                
        
                
                String WHERE =" WHERE  T0.CO="+Utils.QuotedStr(CO)+" AND T0.BRANCH="+Utils.QuotedStr(BRANCH)+"  ";
                
                // Only items with an active contract, variant or combo promotion
                WHERE =WHERE +" AND TP.[INCL]>0 AND ( EXISTS(SELECT 1 FROM SysContactDet S0 JOIN SysCPRHdr S1 ON S0.[CO]=S1.[CO] AND S0.[BRANCH]=S1.[BRANCH] AND S0.[CPRNO]=S1.[CPRNO] WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.STOCKCODE<>'' AND (S1.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR S1.[FROMDATE]='') AND (S1.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR S1.[TODATE]='') ) "+ 
                        " OR EXISTS(SELECT 1 FROM SysVariantDet S0 JOIN SysVariantHdr S1 ON S0.[CO]=S1.[CO] AND S0.[BRANCH]=S1.[BRANCH] AND S0.[VARIANTPROMO]=S1.[VARIANTPROMO] WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.VARIANTCODE=T0.VARIANT  AND T0.VARIANT<>'' AND (S1.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR S1.[FROMDATE]='') AND (S1.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR S1.[TODATE]='') ) "+ 
                        " OR EXISTS(SELECT 1 FROM SysComboPrices S0 JOIN SysComboHdr S1 ON S0.[CO]=S1.[CO] AND S0.[BRANCH]=S1.[BRANCH] AND S0.[COMBONO]=S1.[COMBONO] WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND ( (S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.STOCKCODE<>'' ) OR (S0.VARIANTCODE=T0.VARIANT AND T0.VARIANT<>'' )) "+ 
                        " AND (S1.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR S1.[FROMDATE]='') AND (S1.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR S1.[TODATE]='') ) )" ;
                
                // When setting 948 is "Y", only items with a balance row in Stock_WH are kept.
                // Having the row is enough; its quantity is not checked. A null Stock_WH throws
                // here, so an empty list is returned.
                if((Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) && (!Stock_WH.isEmpty()))
                {
                    WHERE =WHERE +" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE " + 
                            " AND S0.[WH] =" +Utils.QuotedStr(Stock_WH)+" ) " ;
                }
                // Rows with STOCKTYPE 'P' are included only when setting 902 is "Y".
                WHERE =WHERE +(SERVICES?"":" AND T0.STOCKTYPE<>'P' ");	
 
                
                // An empty FIELD adds no search filter. A null FIELD throws, so an empty list is
                // returned. DESCRIPTION1 matches on any substring; the other columns need an exact
                // match.
                if(!FIELD.isEmpty())
                {
                    // Match the search text against codes, barcodes, description and alternative codes
                    WHERE =WHERE +" AND ( T0.VARIANT="+Utils.QuotedStr(FIELD) +
                            " OR T0.BARCODE='"+ Utils.escapeSql(FIELD) +"'" + 
                             " OR T0.STOCKCODE='"+ Utils.escapeSql(FIELD) +"'  OR T0.LINKCODE ='"+ Utils.escapeSql(FIELD) +"' OR T0.DESCRIPTION1 LIKE '%"+ Utils.escapeSql(FIELD) +"%' " 
                            +" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + 
                            Utils.escapeSql(FIELD) +"' ) " +
                             " OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + 
                            Utils.escapeSql(FIELD) +"' ) " +
                            " ) " ;
 
                }
                
                String SQL = " SELECT T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"+ (JOIN)+ (WHERE)+ " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC   ";
                
                Cursor cursor = database.rawQuery(SQL, null );
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) 
                { 
                    List_STK_ZERO_QTY.add(cursorToSTKMaster( cursor,false));
                    cursor.moveToNext();
                }
                 
                
                cursor.close();
            }
             
        } catch (Exception e) {
            // On error the list holds whatever rows were read before the failure.
            Log.e("SQL LITE ER", "[promoSTKMasters]::"+e.getMessage());		 
            e.fillInStackTrace();
        }
        return List_STK_ZERO_QTY;
    }

    public int Total_STKMasters(int RECOUNT,String CO,String BRANCH,String Stock_WH, String[] STK_STATUS) {
        int TOTAL_MASTERS = 0;
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            if((database!=null)&&(database.isOpen())&&(!database.isDbLockedByCurrentThread()))
            {
                boolean SERVICES =Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
                
                // Comma separated, quoted list of the requested stock statuses
                StringBuilder SQLSTATUS= new StringBuilder();	
            
                for (String LINESTATUS : STK_STATUS) 
                {
                    // StringBuilder.isEmpty() exists only from API 35; older devices go through
                    // toString().isEmpty(). Both branches add a comma before every status but the
                    // first, so {"A","B"} becomes each status quoted and joined as A,B.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        if(!SQLSTATUS.isEmpty())
                            {SQLSTATUS.append(","); }
                    } else {
                        if(!SQLSTATUS.toString().isEmpty())
                        {SQLSTATUS.append(","); }
                        
                    }
                    SQLSTATUS.append(Utils.QuotedStr(LINESTATUS)); 
        
                }
                
                String WHERE =" WHERE  T0.CO="+Utils.QuotedStr(CO)+" AND T0.BRANCH="+Utils.QuotedStr(BRANCH)+"  ";
                if((Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) && (!Stock_WH.isEmpty()))
                {
                    WHERE =WHERE +" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE " + 
                            " AND S0.[WH] =" +Utils.QuotedStr(Stock_WH)+" ) " ;
                }
                
                WHERE =WHERE +(SERVICES?"":" AND T0.STOCKTYPE<>'P' ");		
                // An empty STK_STATUS array applies no status filter. A null array throws, so 0 is
                // returned.
                if(!SQLSTATUS.toString().isEmpty()){WHERE =WHERE +" AND T0.STATUS IN ("+(SQLSTATUS)+") ";} 
                
                
                // COUNT yields a single row, so the loop reads TOT once.
                String SQL =" SELECT COUNT(T0.RECID) AS 'TOT'   FROM STKMaster T0  " + (WHERE);
                
                 
                if(RECOUNT>0){SQL =SQL +" LIMIT "+(RECOUNT);}	
                
                Cursor cursorAdresses = database.rawQuery(SQL, null);
                cursorAdresses.moveToFirst();
                while (!cursorAdresses.isAfterLast()) 
                { 
                      // Returns 0 whenever the query cannot run or throws.
                      TOTAL_MASTERS=Utils.getCursorINT(cursorAdresses, "TOT");
                    cursorAdresses.moveToNext();
                }
                
                cursorAdresses.close();
            }
            
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[Total_STKMasters]::"+e.getMessage());			 
            e.fillInStackTrace();
        }
        return TOTAL_MASTERS;

    }

    public void deleteSTKMstSplitCodes() { 
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            database.delete("STKMstSplitCodes", null, null );
            
        } catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKMstSplitCodes( int RECID  ) 
    { 
        try 
        {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            // RECID is written inline as a quoted number rather than bound as an argument.
            database.delete("STKMstSplitCodes", "RECID='" + RECID + "'", null );
        } 
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKMstSplitCodess( String CO, String BRANCH  ) 
    { 
        try 
        {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            // String.valueOf on a null String gives the text "null", so a null CO or BRANCH
            // matches rows holding that text instead of failing.
            database.delete("STKMstSplitCodes", "CO=? AND BRANCH=?", new String[]{String.valueOf(CO), String.valueOf(BRANCH)} );
        } 
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    public boolean deleteSTKMstSplitCodes( String CO, String BRANCH  ,String StockCode,String LinkCode,int SplitCode) { 
        boolean BootResult= true;
        
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            
            database.delete("STKMstSplitCodes", "CO=? AND BRANCH=?" 
                    +" AND  StockCode=? AND LinkCode=?"
                    +" AND SplitCode=?"
                    +"  ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(StockCode), String.valueOf(LinkCode), String.valueOf(SplitCode)} );
            
            // The result is true even when no row matched. It is false only when the delete
            // throws.
            BootResult = true;
            
        } catch (Exception e) 
        {
            BootResult = false;
            e.fillInStackTrace();
        }
        
        return BootResult;
    }

    public boolean checkSTKMstSplitCodes( STKMstSplitCode STKMstSplitCodes  ) {
        boolean BootResult= false;
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
             
            if(STKMstSplitCodes!=null)
            {
                // True when at least one row shares the object's five key columns. A null object
                // gives false.
                Cursor cursorAdresses = database.query("STKMstSplitCodes", new String[]{"RECID"}, "CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND SplitCode=? " , new String[]{String.valueOf(STKMstSplitCodes.CO), String.valueOf(STKMstSplitCodes.BRANCH), String.valueOf(STKMstSplitCodes.StockCode), String.valueOf(STKMstSplitCodes.LinkCode), String.valueOf(STKMstSplitCodes.SplitCode)}, null, null, null); 
                if(cursorAdresses.getCount()>0) {	BootResult = true;}
                cursorAdresses.close();
            }
        } catch (Exception e)
        {
            BootResult = false;
            e.fillInStackTrace();
        }
        return BootResult;
    }

    /**
     * Tells whether the split code is used by any item in the branch, whatever the stock item.
     */
    public boolean checkSTKMstSplitCode( String CO, String BRANCH,int SplitCode  ) { 
        boolean BootResult= false;
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
              
            Cursor cursorAdresses = database.query("STKMstSplitCodes", new String[]{"RECID"}, "CO=? AND BRANCH=? AND SplitCode=?  " , new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(SplitCode)}, null, null, null); 
            if(cursorAdresses.getCount()>0) {	BootResult = true;}
            cursorAdresses.close();
            
        } catch (Exception e)
        {
            BootResult = false;
            e.fillInStackTrace();
        }
        return BootResult;
    }

    public boolean createSTKMstSplitCodes(STKMstSplitCode STKMstSplitCodes  ) {
        boolean BootResult= false;
        
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            if(STKMstSplitCodes!=null)
            { 
                ContentValues values = new ContentValues();
                values.put("CO",STKMstSplitCodes.CO);
                values.put("BRANCH",STKMstSplitCodes.BRANCH);
                values.put("StockCode",STKMstSplitCodes.StockCode);
                values.put("LinkCode",STKMstSplitCodes.LinkCode);
                values.put("SplitCode",STKMstSplitCodes.SplitCode);
                values.put("Description1",STKMstSplitCodes.Description1);
                values.put("Units",STKMstSplitCodes.Units);
                values.put("PriceExcl",STKMstSplitCodes.PriceExcl);
                values.put("PriceIncl",STKMstSplitCodes.PriceIncl);
                values.put("PromFDate",STKMstSplitCodes.PromFDate);
                values.put("PromTDate",STKMstSplitCodes.PromTDate);
                values.put("PromFTime",STKMstSplitCodes.PromFTime);
                values.put("PromTTime",STKMstSplitCodes.PromTTime);
                values.put("PromMaxQty",STKMstSplitCodes.PromMaxQty);
                values.put("PromQtySold",STKMstSplitCodes.PromQtySold);
                values.put("PromMCust",STKMstSplitCodes.PromMCust);
                values.put("DTODATE", STKMstSplitCodes.DTODATE);
                values.put("DTOTIME", STKMstSplitCodes.DTOTIME);
                values.put("DTOUSER", STKMstSplitCodes.DTOUSER);
                values.put("DTOMACID",STKMstSplitCodes.DTOMACID);
                // DTO is stamped with the current time on every write. DTODATE, DTOTIME, DTOUSER
                // and DTOMACID are copied from the object as given.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                   
             
                long insertId = database.insert("STKMstSplitCodes", null, values  );
                // insert returns -1 on failure, which is reported as false. A null object also
                // gives false.
                if(insertId>0){BootResult= true;} else{BootResult= false;}
            } 
            
        } catch (Exception e) 
        {
            e.fillInStackTrace();
            BootResult = false;
        }
        
        return BootResult;
    }

    // Inserts all rows in a single transaction
    public void createSTKMstSplitCodes(List<STKMstSplitCode> STKMstSplitCodes  ) {  
        if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
          // All rows go into one transaction. An insert that fails is skipped and the remaining
          // rows still commit, because the transaction is always marked successful.
          database.beginTransaction();
         
        for (STKMstSplitCode STKMstSplitCode : STKMstSplitCodes) {
         
            try {
             
                ContentValues values = new ContentValues();
                values.put("CO",STKMstSplitCode.CO);
                values.put("BRANCH",STKMstSplitCode.BRANCH);
                values.put("StockCode",STKMstSplitCode.StockCode);
                values.put("LinkCode",STKMstSplitCode.LinkCode);
                values.put("SplitCode",STKMstSplitCode.SplitCode);
                values.put("Description1",STKMstSplitCode.Description1);
                values.put("Units",STKMstSplitCode.Units);
                values.put("PriceExcl",STKMstSplitCode.PriceExcl);
                values.put("PriceIncl",STKMstSplitCode.PriceIncl);
                values.put("PromFDate",STKMstSplitCode.PromFDate);
                values.put("PromTDate",STKMstSplitCode.PromTDate);
                values.put("PromFTime",STKMstSplitCode.PromFTime);
                values.put("PromTTime",STKMstSplitCode.PromTTime);
                values.put("PromMaxQty",STKMstSplitCode.PromMaxQty);
                values.put("PromQtySold",STKMstSplitCode.PromQtySold);
                values.put("PromMCust",STKMstSplitCode.PromMCust);
                values.put("DTODATE", STKMstSplitCode.DTODATE);
                values.put("DTOTIME", STKMstSplitCode.DTOTIME);
                values.put("DTOUSER", STKMstSplitCode.DTOUSER);
                values.put("DTOMACID",STKMstSplitCode.DTOMACID);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                  
                database.insert("STKMstSplitCodes", null, values  );
                 
            } catch (Exception e) 
            {
                e.fillInStackTrace(); 
            }
            
        }
        
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateSTKMstSplitCodes(STKMstSplitCode STKMstSplitCodes  ) {
        boolean bootResult = false;
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
             if(STKMstSplitCodes!=null)
             { 
                 // This is an upsert keyed on CO, BRANCH, StockCode, LinkCode and SplitCode. An
                 // absent key is inserted; otherwise every row with that key is overwritten.
                 if(!checkSTKMstSplitCodes(STKMstSplitCodes))
                 { 
                     bootResult=  createSTKMstSplitCodes(STKMstSplitCodes);
                 }
                 else
                 {
                     ContentValues values = new ContentValues();
                        values.put("CO",STKMstSplitCodes.CO);
                        values.put("BRANCH",STKMstSplitCodes.BRANCH);
                        values.put("StockCode",STKMstSplitCodes.StockCode);
                        values.put("LinkCode",STKMstSplitCodes.LinkCode);
                        values.put("SplitCode",STKMstSplitCodes.SplitCode);
                        values.put("Description1",STKMstSplitCodes.Description1);
                        values.put("Units",STKMstSplitCodes.Units);
                        values.put("PriceExcl",STKMstSplitCodes.PriceExcl);
                        values.put("PriceIncl",STKMstSplitCodes.PriceIncl);
                        values.put("PromFDate",STKMstSplitCodes.PromFDate);
                        values.put("PromTDate",STKMstSplitCodes.PromTDate);
                        values.put("PromFTime",STKMstSplitCodes.PromFTime);
                        values.put("PromTTime",STKMstSplitCodes.PromTTime);
                        values.put("PromMaxQty",STKMstSplitCodes.PromMaxQty);
                        values.put("PromQtySold",STKMstSplitCodes.PromQtySold);
                        values.put("PromMCust",STKMstSplitCodes.PromMCust);
                        values.put("DTODATE", STKMstSplitCodes.DTODATE);
                        values.put("DTOTIME", STKMstSplitCodes.DTOTIME);
                        values.put("DTOUSER", STKMstSplitCodes.DTOUSER);
                        values.put("DTOMACID",STKMstSplitCodes.DTOMACID);
                        values.put("DTO", GENESIS.DTO.format(new Date()));		
 
                        
                        // update returns the number of rows changed, not an id. Any count above
                        // zero counts as success.
                        long affectedRows = database.update("STKMstSplitCodes", values, "CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND SplitCode=? " , new String[]{String.valueOf(STKMstSplitCodes.CO), String.valueOf(STKMstSplitCodes.BRANCH), String.valueOf(STKMstSplitCodes.StockCode), String.valueOf(STKMstSplitCodes.LinkCode), String.valueOf(STKMstSplitCodes.SplitCode)}  );					    	 
                        if(affectedRows>0){bootResult= true;} else{bootResult= false;}
                         
                 
                 }
                 
             }
        } catch (Exception e) 
        {
            e.fillInStackTrace();
            
        }
        
        return  bootResult;
    }

    /**
     * If reading a column throws, the object comes back with only the fields set before it.
     */
    private STKMstSplitCode cursorToSTKMstSplitCodes(Cursor cursor,boolean collLITE) {
        STKMstSplitCode STKMstSplitCodes = new STKMstSplitCode(); 
        try {
            
            STKMstSplitCodes.RECID =Utils.getCursorINT(cursor,"RECID") ;
            STKMstSplitCodes.CO =Utils.getCursorString(cursor,"CO") ;
            STKMstSplitCodes.BRANCH =Utils.getCursorString(cursor,"BRANCH") ;
            STKMstSplitCodes.StockCode =Utils.getCursorString(cursor,"StockCode") ;
            STKMstSplitCodes.LinkCode =Utils.getCursorString(cursor,"LinkCode") ;
            STKMstSplitCodes.SplitCode =Utils.getCursorINT(cursor,"SplitCode") ;
            STKMstSplitCodes.Description1 =Utils.getCursorString(cursor,"Description1") ;
            STKMstSplitCodes.Units =Utils.getCursorINT(cursor,"Units") ;
            STKMstSplitCodes.PriceExcl =Utils.getCursorDouble(cursor,"PriceExcl") ;
            STKMstSplitCodes.PriceIncl =Utils.getCursorDouble(cursor,"PriceIncl") ;
            STKMstSplitCodes.PromFDate =Utils.getCursorString(cursor,"PromFDate") ;
            STKMstSplitCodes.PromTDate =Utils.getCursorString(cursor,"PromTDate") ;
            STKMstSplitCodes.PromFTime =Utils.getCursorString(cursor,"PromFTime") ;
            STKMstSplitCodes.PromTTime =Utils.getCursorString(cursor,"PromTTime") ;
            STKMstSplitCodes.PromMaxQty =Utils.getCursorDouble(cursor,"PromMaxQty") ;
            STKMstSplitCodes.PromQtySold =Utils.getCursorDouble(cursor,"PromQtySold") ;
            STKMstSplitCodes.PromMCust =Utils.getCursorDouble(cursor,"PromMCust") ;
            STKMstSplitCodes.DTODATE = Utils.getCursorString(cursor,"DTODATE");
            STKMstSplitCodes.DTOTIME = Utils.getCursorString(cursor,"DTOTIME");
            STKMstSplitCodes.DTOUSER = Utils.getCursorString(cursor,"DTOUSER");
            STKMstSplitCodes.DTOMACID = Utils.getCursorString(cursor,"DTOMACID");

            
        } catch (Exception e)
        { 
            e.fillInStackTrace();
        }
        
        return STKMstSplitCodes;
    }

    public List<STKMstSplitCode> getSTKMstSplitCodes(String CO, String BRANCH) {
        List<STKMstSplitCode> List_SplitCodes = new ArrayList<STKMstSplitCode>();
        try {
            if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
            // Passing null as the column list returns every column. Rows come back in RECID order.
            Cursor cursorAdresses = database.query("STKMstSplitCodes", null, "CO=? AND BRANCH=? " , new String[]{String.valueOf(CO), String.valueOf(BRANCH)}, null, null,  " RECID ASC" );				
            cursorAdresses.moveToFirst();
            while (!cursorAdresses.isAfterLast()) 
            {
                List_SplitCodes.add(cursorToSTKMstSplitCodes( cursorAdresses,true));
                cursorAdresses.moveToNext();
            }
            
            cursorAdresses.close();
            
        } catch (Exception e)
        {
            Log.e("SQL LITE ER", "[getSTKMaster]::"+e.getMessage());
            e.fillInStackTrace();
        }
        
        return List_SplitCodes;
     
    }

    /************************************************
     *--------STOCK SPLIT MASTER TABLE--------------*
     /************************************************/

    // Selection arguments go through String.valueOf so that a null value is matched as the text 'null'
    public STKMstSplitCode getSTKMstSplitCodes(String co, String branch, String stockcode, String linkcode, int splitCode) {
        STKMstSplitCode record = null;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKMstSplitCodes", null, "CO=? AND BRANCH=? AND StockCode=?"
                            + " AND LinkCode=?  AND SplitCode=? ",
                    new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(stockcode),
                            String.valueOf(linkcode), String.valueOf(splitCode)}, null, null, " RECID ASC");
            // Only the first row in RECID order is returned, so when keys are duplicated the
            // lowest RECID wins. The result is null when nothing matches.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                record = cursorToSTKMstSplitCodes(cursor, true);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[getSTKMaster]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return record;
    }

    /**
     * This overload ignores stock and link code, so it returns the lowest-RECID split code with
     * this code anywhere in the company and branch.
     */
    public STKMstSplitCode getSTKMstSplitCodes(String co, String branch, String splitCode) {
        STKMstSplitCode record = null;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKMstSplitCodes", null, "CO=? AND BRANCH=? AND SplitCode=? ",
                    new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(splitCode)},
                    null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                record = cursorToSTKMstSplitCodes(cursor, true);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[getSTKMaster]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return record;
    }

    //Searching the list view for items that meet the searching criteria
    public List<STKMstSplitCode> searchSTKMstSplitCodes(String co, String branch, String stockcode, String linkcode, String desc, int pageNo, int pageSize) {
        List<STKMstSplitCode> STKMasters = new ArrayList<>();
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The paging fields are reset before any query, so a failed search leaves them at 0
            // rather than holding the previous search's values.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder sb = new StringBuilder(" FROM STKMstSplitCodes T0  "),
                    headerFilter = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(co) + " AND T0.BRANCH=" + Utils.QuotedStr(branch) + "   AND  T0.StockCode=" + Utils.QuotedStr(stockcode) + "  ");
            List<String> args = new ArrayList<>();
            // An empty linkcode drops the link filter, so matches span every link code of the
            // stock code.
            if (!linkcode.isEmpty()) {
                headerFilter.append(" AND  T0.LinkCode=").append(Utils.QuotedStr(linkcode)).append("  ");
            }
            if (!desc.isEmpty()) {
                // desc is matched as a substring of either Description1 or SplitCode. The two
                // placeholders take the two identical args, in this order.
                headerFilter.append(" AND (T0.Description1 LIKE ? OR T0.SplitCode LIKE ? ) ");
                args.add("%" + desc + "%");
                args.add("%" + desc + "%");
            }
            String[] selectionArgs = args.toArray(new String[0]);
            sb.append(headerFilter);
            // The same builder is reused for the full SELECT. It copies sb as it stands here, so
            // the COUNT prefix inserted into sb below never reaches the row query.
            headerFilter = new StringBuilder(" SELECT T0.* ");
            headerFilter.append(sb);
            headerFilter.append(" ORDER BY T0.SplitCode ASC,T0.Description1 ASC,T0.RECID DESC  ");
            if (pageSize > 0) {
                // The count and row queries share the FROM and WHERE text and the same
                // selectionArgs, so TOTAL_RECORDS counts exactly the rows that paging walks
                // through.
                sb.insert(0, " SELECT COUNT(T0.RECID) AS 'TOT'  ");
                //STEP 1 - Find the Total Number of Pages query
                Cursor cursor = database.rawQuery(sb.toString(), selectionArgs);
                cursor.moveToFirst();
                // Only the single aggregate row is read.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                // Make sure to close the cursor
                cursor.close();
                //STEP 2 - Find the Total Number of Pages TOTAL_PAGES
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / pageSize);
                //STEP 3 - Find the Offset POSITION
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                // A pageNo of zero or below is treated as page 1, so the offset is never negative.
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }
            // The offset is rebuilt from PAGE_NUM after clamping, so it always equals PAGE_POS. A
            // page past TOTAL_PAGES is not clamped and returns an empty list.
            if (pageSize > 0)
                headerFilter.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            //Searching
            Cursor cursor = database.rawQuery(headerFilter.toString(), selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKMasters.add(cursorToSTKMstSplitCodes(cursor, true));
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[searchSTKMstSplitCodes]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return STKMasters;
    }

    //Counts the split codes of the company and branch
    public int Total_STKMstSplitCodes(String co, String branch) {
        int result = 0;
        Cursor cursor;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            String countQTY = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM STKMstSplitCodes T0   WHERE  T0.CO=" + Utils.QuotedStr(co) + " AND T0.BRANCH=" + Utils.QuotedStr(branch) + "  ";
            cursor = database.rawQuery(countQTY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_STKMasters]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return result;
    }

    /************************************************
     *--------STOCK SPLIT MASTER TABLE--------------*
     /************************************************/

    /*****************************************************
     *--------STOCK PRICE TABLE--------------*
     ****************************************************/

    public void deleteSTKPrice() {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //To delete record using index
    public void deleteSTKPrice(int rcid) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", "RECID='" + rcid + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //To delete record
    public void deleteSTKPrice(String co, String branch) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", "CO=? AND BRANCH=" + Utils.QuotedStr(branch), new String[]{String.valueOf(co)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //To delete record
    public boolean deleteSTKPrice(String cmp, String brn, String stc, String link, String pcd) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", "CO=? AND BRANCH=" + Utils.QuotedStr(brn)
                            + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(stc), String.valueOf(link), String.valueOf(pcd)});
            return true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    //Check if the price has been created
    public boolean checkSTKPrice(STKPrice price) {
        boolean result = false;
        Cursor cursor;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (price != null) {
                cursor = database.query("STKPrice", new String[]{"RECID"}, "CO=? AND BRANCH=?"
                                + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                        new String[]{String.valueOf(price.CO), String.valueOf(price.BRANCH), String.valueOf(price.STOCKCODE),
                                String.valueOf(price.LINKCODE), String.valueOf(price.PRICECODE)},
                        null, null, null);
                if (cursor.getCount() > 0)
                    result = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when insert gives a positive row id. SQLiteDatabase.insert reports failure
     * as -1 instead of throwing.
     */
    public boolean createSTKPrice(STKPrice price) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (price == null)
                return false;
            ContentValues newSTKPriceValues = new ContentValues();
            newSTKPriceValues.put("PRICECODE", price.PRICECODE);
            newSTKPriceValues.put("CO", price.CO);
            newSTKPriceValues.put("BRANCH", price.BRANCH);
            newSTKPriceValues.put("STOCKCODE", price.STOCKCODE);
            newSTKPriceValues.put("LINKCODE", price.LINKCODE);
            newSTKPriceValues.put("DESCRIPTION", price.DESCRIPTION);
            newSTKPriceValues.put("FROMDATE", price.FROMDATE);
            newSTKPriceValues.put("TODATE", price.TODATE);
            newSTKPriceValues.put("EXCL", price.EXCL);
            newSTKPriceValues.put("INCL", price.INCL);
            newSTKPriceValues.put("MUP", price.MUP);
            newSTKPriceValues.put("GP", price.GP);
            newSTKPriceValues.put("DISCP", price.DISCP);
            newSTKPriceValues.put("DISCV", price.DISCV);
            newSTKPriceValues.put("MAXDISCP", price.MAXDISCP);
            newSTKPriceValues.put("MAXDISCV", price.MAXDISCV);
            newSTKPriceValues.put("MINGP", price.MINGP);
            newSTKPriceValues.put("DEFAULTMUP", price.DEFAULTMUP);
            newSTKPriceValues.put("DEFAULTGP", price.DEFAULTGP);
            newSTKPriceValues.put("Rounding", price.Rounding);
            newSTKPriceValues.put("PriceRule", price.PriceRule);
            // DTO is stamped with the current time on every write, not taken from the price.
            newSTKPriceValues.put("DTO", GENESIS.DTO.format(new Date()));
            // Inserting Row
            return (database.insert("STKPrice", null, newSTKPriceValues) > 0);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * All rows go into one transaction. A row that fails is skipped, and the rest are still
     * committed because the transaction is always marked successful. An empty list commits
     * nothing.
     */
    public void createSTKPrice(List<STKPrice> arrPrices) {
        if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKPrice price : arrPrices) {
            try {
                ContentValues newSTKPriceValues = new ContentValues();
                newSTKPriceValues.put("CO", price.CO);
                newSTKPriceValues.put("BRANCH", price.BRANCH);
                newSTKPriceValues.put("PRICECODE", price.PRICECODE);
                newSTKPriceValues.put("STOCKCODE", price.STOCKCODE);
                newSTKPriceValues.put("LINKCODE", price.LINKCODE);
                newSTKPriceValues.put("DESCRIPTION", price.DESCRIPTION);
                newSTKPriceValues.put("FROMDATE", price.FROMDATE);
                newSTKPriceValues.put("TODATE", price.TODATE);
                newSTKPriceValues.put("EXCL", price.EXCL);
                newSTKPriceValues.put("INCL", price.INCL);
                newSTKPriceValues.put("MUP", price.MUP);
                newSTKPriceValues.put("GP", price.GP);
                newSTKPriceValues.put("DISCP", price.DISCP);
                newSTKPriceValues.put("DISCV", price.DISCV);
                newSTKPriceValues.put("MAXDISCP", price.MAXDISCP);
                newSTKPriceValues.put("MAXDISCV", price.MAXDISCV);
                newSTKPriceValues.put("MINGP", price.MINGP);
                newSTKPriceValues.put("DEFAULTMUP", price.DEFAULTMUP);
                newSTKPriceValues.put("DEFAULTGP", price.DEFAULTGP);
                newSTKPriceValues.put("Rounding", price.Rounding);
                newSTKPriceValues.put("PriceRule", price.PriceRule);
                newSTKPriceValues.put("DTO", GENESIS.DTO.format(new Date()));
                // Inserting Row
                database.insert("STKPrice", null, newSTKPriceValues);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    //Updates the price, or creates it when it does not exist yet
    public boolean updateSTKPrice(STKPrice price) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (price == null)
                return false;
            if (!checkSTKPrice(price))
                return createSTKPrice(price);

            ContentValues newSTKPriceValues = new ContentValues();
            newSTKPriceValues.put("CO", price.CO);
            newSTKPriceValues.put("BRANCH", price.BRANCH);
            newSTKPriceValues.put("PRICECODE", price.PRICECODE);
            newSTKPriceValues.put("STOCKCODE", price.STOCKCODE);
            newSTKPriceValues.put("LINKCODE", price.LINKCODE);
            newSTKPriceValues.put("DESCRIPTION", price.DESCRIPTION);
            newSTKPriceValues.put("FROMDATE", price.FROMDATE);
            newSTKPriceValues.put("TODATE", price.TODATE);
            newSTKPriceValues.put("EXCL", price.EXCL);
            newSTKPriceValues.put("INCL", price.INCL);
            newSTKPriceValues.put("MUP", price.MUP);
            newSTKPriceValues.put("GP", price.GP);
            newSTKPriceValues.put("DISCP", price.DISCP);
            newSTKPriceValues.put("DISCV", price.DISCV);
            newSTKPriceValues.put("MAXDISCP", price.MAXDISCP);
            newSTKPriceValues.put("MAXDISCV", price.MAXDISCV);
            newSTKPriceValues.put("MINGP", price.MINGP);
            newSTKPriceValues.put("DEFAULTMUP", price.DEFAULTMUP);
            newSTKPriceValues.put("DEFAULTGP", price.DEFAULTGP);
            newSTKPriceValues.put("Rounding", price.Rounding);
            newSTKPriceValues.put("PriceRule", price.PriceRule);
            newSTKPriceValues.put("DTO", GENESIS.DTO.format(new Date()));

            // Updating Row
            return (database.update("STKPrice", newSTKPriceValues, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=?  AND PRICECODE=? ",
                    new String[]{String.valueOf(price.CO), String.valueOf(price.BRANCH), String.valueOf(price.STOCKCODE),
                            String.valueOf(price.LINKCODE), String.valueOf(price.PRICECODE)}) > 0);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    //Read the cursor for the data using the correct database coloums
    private STKPrice cursorToSTKPrice(Cursor cursor) {
        STKPrice price = new STKPrice();
        try {
            price.RECID = Utils.getCursorINT(cursor, "RECID");
            price.CO = Utils.getCursorString(cursor, "CO");
            price.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            price.PRICECODE = Utils.getCursorString(cursor, "PRICECODE");
            price.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            price.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            price.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            price.FROMDATE = Utils.getCursorString(cursor, "FROMDATE");
            price.TODATE = Utils.getCursorString(cursor, "TODATE");
            price.Rounding = Utils.getCursorString(cursor, "Rounding");
            price.PriceRule = Utils.getCursorString(cursor, "PriceRule");
            price.EXCL = Utils.getCursorDouble(cursor, "EXCL");
            price.INCL = Utils.getCursorDouble(cursor, "INCL");
            price.MUP = Utils.getCursorDouble(cursor, "MUP");
            price.GP = Utils.getCursorDouble(cursor, "GP");
            price.DISCP = Utils.getCursorDouble(cursor, "DISCP");
            price.DISCV = Utils.getCursorDouble(cursor, "DISCV");
            price.MAXDISCP = Utils.getCursorDouble(cursor, "MAXDISCP");
            price.MAXDISCV = Utils.getCursorDouble(cursor, "MAXDISCV");
            price.MINGP = Utils.getCursorDouble(cursor, "MINGP");
            price.DEFAULTMUP = Utils.getCursorDouble(cursor, "DEFAULTMUP");
            price.DEFAULTGP = Utils.getCursorDouble(cursor, "DEFAULTGP");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return price;
    }

    //Get all the prices for the stock and link code
    public List<STKPrice> getSTKPrices(String cmp, String brn, String stc, String link) {
        List<STKPrice> arrPrices = new ArrayList<>();
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKPrice", null, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(brn), String.valueOf(stc), String.valueOf(link)},
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKPrice STKCardItem = cursorToSTKPrice(cursor);
                arrPrices.add(STKCardItem);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return arrPrices;
    }

    //Get the prices for the stock that has selected
    public List<STKPrice> getSTKPrices(String cmp, String brn, String stc, String link, String pc) {
        List<STKPrice> arrPrices = new ArrayList<>();
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKPrice", null, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(brn), String.valueOf(stc), String.valueOf(link),
                            String.valueOf(pc)},
                    null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKPrice STKCardItem = cursorToSTKPrice(cursor);
                arrPrices.add(STKCardItem);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return arrPrices;
    }

    //Get the selected price for the stock and code
    public STKPrice getSTKPrice(String cmp, String brn, String stc, String link, String pc) {
        STKPrice STKCardItem = null;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKPrice", null, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(brn), String.valueOf(stc), String.valueOf(link),
                            String.valueOf(pc)},
                    null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCardItem = cursorToSTKPrice(cursor);
                break;
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return STKCardItem;
    }

    // 1. Stock Pricing SUM >>STKPRICE_SUM



    public STKPRICE_SUM getSTKPricingSum(String CO, String BRANCH, String STOCKCODE, String PRICECODE) {
        // Stays null when no price row with INCL > 0 matches, when the query fails, or when the
        // row cannot be mapped.
        STKPRICE_SUM pricing_sum = null;
        try {
            // open() is called when the handle is missing, closed, or locked by the current
            // thread. Every method here repeats this check before touching the database.
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}

            // 1. WHERE
            String cond = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND  T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND  T0.STOCKCODE=" + Utils.QuotedStr(STOCKCODE) + " AND  T0.PRICECODE=" + Utils.QuotedStr(PRICECODE) + " AND  T0.INCL>0 " ;
            // 2.SELECT
            String SQL = " SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.DESCRIPTION,T0.PRICECODE,T0.EXCL ,T0.INCL ,T1.UNITS ,T1.LastCostExcl ,T1.LastCostIncl ,T1.AvgCostExcl ,T1.AvgCostIncl,T1.BuyCostExcl ,T1.BuyCostIncl FROM STKPrice T0   JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] AND T0.[LINKCODE]=T1.[LINKCODE]  "+cond;
            SQL = SQL+" ORDER BY T0.UNITS ASC ";
            // 3.RETURN
            if (database==null) return  null;
            // Values are inlined into the SQL through Utils.QuotedStr, not bound as arguments, so
            // correct quoting depends entirely on that helper.
            Cursor  cursor = database.rawQuery(SQL,null);
            cursor.moveToFirst();
            // only the first row (lowest UNITS) is used
            if (!cursor.isAfterLast()) {
            try {
                STKPRICE_SUM row = new STKPRICE_SUM();
                row.CO = Utils.getCursorString(cursor,"CO");
                row.BRANCH = Utils.getCursorString(cursor,"BRANCH");
                row.PRICECODE = Utils.getCursorString(cursor,"PRICECODE");
                row.STOCKCODE = Utils.getCursorString(cursor,"STOCKCODE");
                row.DESCRIPTION = Utils.getCursorString(cursor,"DESCRIPTION");
                row.UNITS = Utils.getCursorDouble(cursor,"UNITS");
                row.PRICEEXCL = Utils.getCursorDouble(cursor,"EXCL");
                row.PRICEINCL = Utils.getCursorDouble(cursor,"INCL");
                row.LastCostExcl = Utils.getCursorDouble(cursor,"LastCostExcl");
                row.LastCostIncl = Utils.getCursorDouble(cursor,"LastCostIncl");
                row.AvgCostExcl = Utils.getCursorDouble(cursor,"AvgCostExcl");
                row.AvgCostIncl = Utils.getCursorDouble(cursor,"AvgCostIncl");
                row.BuyCostExcl = Utils.getCursorDouble(cursor,"BuyCostExcl");
                row.BuyCostIncl = Utils.getCursorDouble(cursor,"BuyCostIncl");
                pricing_sum = row;

            } catch (Exception e2) {
                e2.fillInStackTrace();
            }
                // Only one row is ever read, so advancing the cursor has no effect on the result.
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER","[getSTKBalances]::"+String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return pricing_sum;
    }

    // 1. STK Mst Sizes  >>STKMstSize

    public void deleteSTKMstSizes(int RecId) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            database.delete("STKMstSizes", "RECID='" + RecId+"'"   ,  null);

        } catch (Exception e) { e.fillInStackTrace(); }

    }

    public void deleteSTKMstSizes(String CO, String BRANCH) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            // Removes every size row for the company and branch. CO is bound as an argument while
            // BRANCH is inlined through QuotedStr.
            database.delete("STKMstSizes", "CO=? AND BRANCH="+Utils.QuotedStr(BRANCH) ,  new String[]{String.valueOf(CO)});

        } catch (Exception e) { e.fillInStackTrace(); }

    }

    /**
     * Existence is tested on the five-column key CO, BRANCH, STOCKCODE, LINKCODE, SIZECODE.
     * String.valueOf turns a null field into the text "null", so a null key part matches that text
     * rather than SQL NULL.
     */
    public  boolean checkSTKMstSizes(STKMstSize entity) {
        boolean exist = false;
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                Cursor cursor = database.query("STKMstSizes", new String[]{"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND SIZECODE=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.SIZECODE)}, null, null, null);
                // True when at least one row has the key. Rows may be duplicated because the
                // create methods do not check first.
                if (cursor.getCount() > 0) exist = true;
                cursor.close();
            }
        } catch (Exception e) { e.fillInStackTrace();}
        return exist;
    }

    /**
     * Returns true only when insert gives a positive row id; insert returns -1 when it fails. A
     * null entity or an exception returns false. No existence check is made, so use
     * updateSTKMstSizes for upsert behaviour.
     */
    public boolean createSTKMstSizes(STKMstSize entity) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                ContentValues ContVal = new ContentValues();
                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("SIZECODE", entity.SIZECODE);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("SEQ", entity.SEQ);

                ContVal.put("Quantity", entity.Quantity);
                ContVal.put("CostExcl", entity.CostExcl);
                ContVal.put("CostIncl", entity.CostIncl);
                ContVal.put("SellExcl", entity.SellExcl);
                ContVal.put("SellIncl", entity.SellIncl);
                // DTO is always stamped with the current time in GENESIS.DTO format; any timestamp
                // on the entity is not used.
                ContVal.put("DTO",GENESIS.DTO.format(new Date()));

                if (database.insert("STKMstSizes", null, ContVal) > 0) { return true;  }
            }
        } catch (Exception e) { e.fillInStackTrace(); }
        return false;
    }

    /**
     * Bulk insert in one transaction. A row that fails is caught and skipped, and the rest still
     * commit because the transaction is always marked successful. An empty list commits nothing.
     * Rows are not checked for existing keys, so calling this twice duplicates rows.
     */
    public void createSTKMstSizes(List<STKMstSize> ListEntity) {
        if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
        ContentValues ContVal;
        database.beginTransaction();
        for(STKMstSize entity:ListEntity)    {
            try {
                ContVal = new ContentValues();

                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("SIZECODE", entity.SIZECODE);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("SEQ", entity.SEQ);

                ContVal.put("Quantity", entity.Quantity);
                ContVal.put("CostExcl", entity.CostExcl);
                ContVal.put("CostIncl", entity.CostIncl);
                ContVal.put("SellExcl", entity.SellExcl);
                ContVal.put("SellIncl", entity.SellIncl);
                ContVal.put("DTO",GENESIS.DTO.format(new Date()));


                database.insert("STKMstSizes", null, ContVal);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        // Must run before endTransaction, or every insert in the batch is rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Upsert on the five-column key. Existing rows are overwritten, including their key columns
     * with the same values, and a missing key is inserted. A null entity does nothing.
     */
    public void updateSTKMstSizes(STKMstSize entity) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                    if (checkSTKMstSizes(entity)) {
                        ContentValues ContVal = new ContentValues();
                        ContVal.put("CO", entity.CO);
                        ContVal.put("BRANCH", entity.BRANCH);
                        ContVal.put("SIZECODE", entity.SIZECODE);
                        ContVal.put("STOCKCODE", entity.STOCKCODE);
                        ContVal.put("LINKCODE", entity.LINKCODE);
                        ContVal.put("SEQ", entity.SEQ);
                        ContVal.put("Quantity", entity.Quantity);
                        ContVal.put("CostExcl", entity.CostExcl);
                        ContVal.put("CostIncl", entity.CostIncl);
                        ContVal.put("SellExcl", entity.SellExcl);
                        ContVal.put("SellIncl", entity.SellIncl);
                        ContVal.put("DTO",GENESIS.DTO.format(new Date()));

                        // Every row that matches the key is updated, so duplicates all receive the
                        // same values.
                        database.update("STKMstSizes", ContVal, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND SIZECODE=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.SIZECODE)});
                    }
                    else {
                        createSTKMstSizes(entity);
                    }
            }
        } catch (Exception e) { e.fillInStackTrace(); }

    }

    /**
     * Columns are read one after another. If one read fails, the fields after it keep their
     * defaults, but a non-null entity is still returned.
     */
    private STKMstSize cursorToSTKMstSizes(Cursor cursor) {
        STKMstSize entity = new STKMstSize();
        try {
             entity.RECID = Utils.getCursorINT(cursor,"RECID");
             entity.CO = Utils.getCursorString(cursor,"CO");
             entity.BRANCH = Utils.getCursorString(cursor,"BRANCH");

             entity.SIZECODE = Utils.getCursorString(cursor,"SIZECODE");
             entity.STOCKCODE = Utils.getCursorString(cursor,"STOCKCODE");
             entity.LINKCODE = Utils.getCursorString(cursor,"LINKCODE");

             entity.SEQ = Utils.getCursorINT(cursor,"SEQ");

             entity.Quantity = Utils.getCursorDouble(cursor,"Quantity");
             entity.CostExcl = Utils.getCursorDouble(cursor,"CostExcl");
             entity.CostIncl = Utils.getCursorDouble(cursor,"CostIncl");
             entity.SellExcl = Utils.getCursorDouble(cursor,"SellExcl");
             entity.SellIncl = Utils.getCursorDouble(cursor,"SellIncl");

         } catch (Exception e) {e.fillInStackTrace();
        }
        return entity;

    }

    /**
     * Never returns null. No match or a query error gives an empty list, and rows come back in
     * RECID order.
     */
    public List<STKMstSize> getSTKMstSizes(String CO, String BRANCH, String STOCKCODE, String LINKCODE) {
        List<STKMstSize> ListEntity = new ArrayList<>();
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            Cursor cursor = database.query("STKMstSizes", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(STOCKCODE), String.valueOf(LINKCODE)}, null, null," RECID ASC");
            // 3. go over each row, build object and add to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKMstSize entity = cursorToSTKMstSizes(cursor);
                ListEntity.add(entity);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) { Log.e("SQL LITE ER","[getSTKMstSizes]::"+String.valueOf(e.getMessage())); e.fillInStackTrace();}
        return ListEntity;
    }

    // STK BALANCE

    // 1. STK Balance  >>STKBalance

    public void deleteSTKBalance() {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            // Removes every row in STKBalance, across all companies and branches.
            database.delete("STKBalance", null, null);

        } catch (Exception e) { e.fillInStackTrace(); }

    }

    public void deleteSTKBalance(int RecId) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            database.delete("STKBalance", "RECID='" + RecId+"'"   ,  null);

        } catch (Exception e) { e.fillInStackTrace(); }

    }

    /**
     * Same check as for sizes, but keyed on WH instead of SIZECODE.
     */
    public  boolean checkSTKBalance(STKBalance entity) {
        boolean exist = false;
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                Cursor cursor = database.query("STKBalance", new String[]{"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND WH=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.WH)}, null, null, null);
                if (cursor.getCount() > 0) exist = true;
                cursor.close();
            }
        } catch (Exception e) { e.fillInStackTrace();}
        return exist;
    }

    public boolean createSTKBalance(STKBalance entity) {
        try {

            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                ContentValues ContVal = new ContentValues();
                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("WH", entity.WH);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("LastSupplier", entity.LastSupplier);
                ContVal.put("LastInvoiceNo", entity.LastInvoiceNo);
                ContVal.put("LastGRVNo", entity.LastGRVNo);
                ContVal.put("AP", entity.AP);

                ContVal.put("Onhand", entity.Onhand);
                ContVal.put("SalesOrder", entity.SalesOrder);
                ContVal.put("PurOrder", entity.PurOrder);

                ContVal.put("Laybye", entity.Laybye);
                ContVal.put("Dispatch", entity.Dispatch);
                ContVal.put("Consignment", entity.Consignment);
                ContVal.put("Unpacked", entity.Unpacked);
                ContVal.put("Intransit", entity.Intransit);
                ContVal.put("Cases", entity.Cases);
                ContVal.put("Damaged", entity.Damaged);
                ContVal.put("SplitQty", entity.SplitQty);
                ContVal.put("Weight", entity.Weight);


                ContVal.put("LastQuantity", entity.LastQuantity);
                ContVal.put("LastCostExcl", entity.LastCostExcl);
                ContVal.put("DTO",GENESIS.DTO.format(new Date()));
                if (database.insert("STKBalance", null, ContVal) > 0) {  return true;}
            }
        } catch (Exception e) { e.fillInStackTrace();}
        return false;
    }

    /**
     * Same batching rules as the STKMstSizes bulk insert: failed rows are skipped, the rest
     * commit, and there is no duplicate check.
     */
    public void createSTKBalance(List<STKBalance> ListEntity) {
        if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
        ContentValues ContVal;
        database.beginTransaction();
        for(STKBalance entity:ListEntity)    {
            try {
                ContVal = new ContentValues();

                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("WH", entity.WH);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("LastSupplier", entity.LastSupplier);
                ContVal.put("LastInvoiceNo", entity.LastInvoiceNo);
                ContVal.put("LastGRVNo", entity.LastGRVNo);
                ContVal.put("AP", entity.AP);

                ContVal.put("Onhand", entity.Onhand);
                ContVal.put("SalesOrder", entity.SalesOrder);
                ContVal.put("PurOrder", entity.PurOrder);
                ContVal.put("Laybye", entity.Laybye);
                ContVal.put("Dispatch", entity.Dispatch);
                ContVal.put("Consignment", entity.Consignment);
                ContVal.put("Unpacked", entity.Unpacked);
                ContVal.put("Intransit", entity.Intransit);

                ContVal.put("Cases", entity.Cases);
                ContVal.put("Damaged", entity.Damaged);
                ContVal.put("SplitQty", entity.SplitQty);
                ContVal.put("Weight", entity.Weight);
                ContVal.put("LastQuantity", entity.LastQuantity);
                ContVal.put("LastCostExcl", entity.LastCostExcl);

                ContVal.put("DTO",GENESIS.DTO.format(new Date()));

                database.insert("STKBalance", null, ContVal);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void updateSTKBalance(STKBalance entity) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            // Balances without a warehouse are never written by this method. A null WH throws, is
            // caught, and nothing is written.
            if (entity!=null && !entity.WH.isEmpty() ) {
                if (checkSTKBalance(entity)) {
                    ContentValues ContVal = new ContentValues();
                    ContVal.put("CO", entity.CO);
                    ContVal.put("BRANCH", entity.BRANCH);
                    ContVal.put("WH", entity.WH);
                    ContVal.put("STOCKCODE", entity.STOCKCODE);
                    ContVal.put("LINKCODE", entity.LINKCODE);
                    ContVal.put("LastSupplier", entity.LastSupplier);
                    ContVal.put("LastInvoiceNo", entity.LastInvoiceNo);
                    ContVal.put("LastGRVNo", entity.LastGRVNo);
                    ContVal.put("AP", entity.AP);

                    ContVal.put("Onhand", entity.Onhand);
                    ContVal.put("SalesOrder", entity.SalesOrder);
                    ContVal.put("PurOrder", entity.PurOrder);

                    ContVal.put("Laybye", entity.Laybye);
                    ContVal.put("Dispatch", entity.Dispatch);
                    ContVal.put("Consignment", entity.Consignment);
                    ContVal.put("Unpacked", entity.Unpacked);
                    ContVal.put("Intransit", entity.Intransit);
                    ContVal.put("Cases", entity.Cases);
                    ContVal.put("Damaged", entity.Damaged);
                    ContVal.put("SplitQty", entity.SplitQty);
                    ContVal.put("Weight", entity.Weight);


                    ContVal.put("LastQuantity", entity.LastQuantity);
                    ContVal.put("LastCostExcl", entity.LastCostExcl);
                    ContVal.put("DTO",GENESIS.DTO.format(new Date()));
                    // The WH in the update key must match the one used by checkSTKBalance above,
                    // or the check and the write would address different rows.
                    database.update("STKBalance", ContVal, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND WH=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.WH)});
                }
                else {
                    createSTKBalance(entity);
                }
            }
        } catch (Exception e) { e.fillInStackTrace(); }

    }

    /**
     * Recompute on-hand for one stock code from its transactions. It starts from the stored
     * balance if one is found, otherwise from a new entity with only the key fields set; LINKCODE
     * is not filtered or filled here. Debit ('D') rows add LINKQTY and all others subtract it. For
     * example, D 10, C 3 and D 5 give 10 - 3 + 5 = 12.
     */
    public STKBalance CalcSTKBalance(String CO,String BRANCH,String STOCKCODE, String WH) {
        STKBalance entity = getSTKBalance(CO,BRANCH,STOCKCODE,WH);
        try {
            if (entity==null) {
                entity = new STKBalance();
                entity.STOCKCODE=STOCKCODE;
                entity.CO=CO;
                entity.BRANCH=BRANCH;
                entity.WH=WH;
            }

            if (database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            String cond = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH="+ Utils.QuotedStr(BRANCH) +"   AND  T0.STOCKCODE="  + Utils.QuotedStr(STOCKCODE)+ "  " ;

            // on hand = debits minus credits
            String SQL = " SELECT SUM(CASE WHEN T0.[DRCR]='D' THEN T0.[LINKQTY] ELSE T0.[LINKQTY]*-1 END) AS 'TOT'   FROM STKTxan T0  ";
            // An empty WH sums across every warehouse of the stock code; a non-empty WH limits the
            // sum to that warehouse. A null WH throws here and is caught below, so Onhand keeps
            // its stored value.
            if (!WH.isEmpty()) {
                SQL=SQL+cond+" AND  T0.WH="  + Utils.QuotedStr(WH)+ "  " ;
            }
            else {
                SQL=SQL+cond;
            }
            Cursor cursor = database.rawQuery(SQL,null);
            cursor.moveToFirst();
            // SUM always yields one row, even when no transactions match; its value is then NULL,
            // and Onhand gets whatever Utils.getCursorDouble returns for NULL.
            if (!cursor.isAfterLast()) {
               entity.Onhand  = Utils.getCursorDouble(cursor,"TOT");
            }
            cursor.close();
           // Only a per-warehouse total is saved. An all-warehouse total is returned to the caller
           // but not stored, and updateSTKBalance would skip an empty WH anyway.
           if (!WH.isEmpty()) updateSTKBalance(entity);
        } catch (Exception e) {
            Log.e("SQL LITE ER","[CalcSTKBalance]::"+String.valueOf(e.getMessage()));
            e.fillInStackTrace();}
        // The entity is returned even when the query failed, carrying the Onhand it had before.
        return entity;
    }

    /**
     * Maps the current cursor row onto a new STKBalance. The cursor is not moved. If a read
     * throws, the fields set so far are kept and the partly filled object is still returned.
     */
    private STKBalance cursorToSTKBalance(Cursor cursor) {
        STKBalance _obj = new STKBalance();
        try {
            _obj.RECID          = Utils.getCursorINT(cursor, "RECID");
            _obj.CO             = Utils.getCursorString(cursor, "CO");
            _obj.BRANCH         = Utils.getCursorString(cursor, "BRANCH");
            _obj.WH             = Utils.getCursorString(cursor, "WH");
            _obj.STOCKCODE      = Utils.getCursorString(cursor, "STOCKCODE");
            _obj.LINKCODE       = Utils.getCursorString(cursor, "LINKCODE");
            _obj.LastSupplier   = Utils.getCursorString(cursor, "LastSupplier");
            _obj.LastInvoiceNo  = Utils.getCursorString(cursor, "LastInvoiceNo");
            _obj.LastGRVNo      = Utils.getCursorString(cursor, "LastGRVNo");
            _obj.AP             = Utils.getCursorINT(cursor, "AP");
            _obj.Onhand         = Utils.getCursorDouble(cursor, "Onhand");
            _obj.SalesOrder     = Utils.getCursorDouble(cursor, "SalesOrder");
            _obj.PurOrder       = Utils.getCursorDouble(cursor, "PurOrder");
            _obj.Laybye         = Utils.getCursorDouble(cursor, "Laybye");
            _obj.Dispatch       = Utils.getCursorDouble(cursor, "Dispatch");
            _obj.Consignment    = Utils.getCursorDouble(cursor, "Consignment");
            _obj.Unpacked       = Utils.getCursorDouble(cursor, "Unpacked");
            _obj.Intransit      = Utils.getCursorDouble(cursor, "Intransit");
            _obj.Cases          = Utils.getCursorINT(cursor, "Cases");
            _obj.Damaged        = Utils.getCursorDouble(cursor, "Damaged");
            _obj.SplitQty       = Utils.getCursorINT(cursor, "SplitQty");
            _obj.Weight         = Utils.getCursorDouble(cursor, "Weight");
            _obj.LastQuantity   = Utils.getCursorDouble(cursor, "LastQuantity");
            _obj.LastCostExcl   = Utils.getCursorDouble(cursor, "LastCostExcl");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return _obj;
    }

    public STKBalance getSTKBalance(String sCO, String sBranch, String sStockCode, String sWarehouse){
        STKBalance _object = null;
        try{
            // An empty warehouse returns null without querying. Several rows can match, and only
            // the first by RECID ascending is returned.
            if (!sWarehouse.isEmpty()) {
                // The connection is reopened when it is missing, closed, or locked by this same
                // thread. The same check comes before every access in this class.
                if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                Cursor cursor = database.query("STKBalance", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND WH=? ", new String[]{String.valueOf(sCO), String.valueOf(sBranch), String.valueOf(sStockCode), String.valueOf(sWarehouse)}, null, null, " RECID ASC");
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    _object = cursorToSTKBalance(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTKBalances]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _object;
    }

    /**
     * Returns every warehouse balance for one stock code, ordered by RECID. On an error, the rows
     * read so far are returned.
     */
    public List<STKBalance> getSTKBalances(String sCO, String sBranch, String sStockCode){
        List<STKBalance> _list = new ArrayList<>();
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKBalance", null, "CO=? AND BRANCH=? AND STOCKCODE=?  ", new String[]{String.valueOf(sCO), String.valueOf(sBranch), String.valueOf(sStockCode)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKBalance _obj = cursorToSTKBalance(cursor);
                // Balance rows with an empty WH are left out of the list.
                if (!_obj.WH.isEmpty()) {
                    _list.add(_obj);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTKBalances]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _list;
    }

    public STKLEVEL_SUM getSTKLevel(String pCO, String pBranch, String pStockCode, String pWarehouse){
        STKLEVEL_SUM summary = null;
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Parameters are written into the SQL text through Utils.QuotedStr, not bound as
            // arguments, because rawQuery is given null args.
            StringBuilder sb = new StringBuilder(" WHERE ");
            sb.append(" T0.CO=").append(Utils.QuotedStr(pCO));
            sb.append(" AND ");
            sb.append(" T0.BRANCH=").append(Utils.QuotedStr(pBranch));
            sb.append(" AND ");
            // Only STOCKTYPE values C, N, E and K are included. Rows of any other type give no
            // summary, and null is returned.
            sb.append(" T1.STOCKTYPE IN ('C','N','E','K')");
            sb.append(" AND ");
            sb.append(" T0.STOCKCODE=").append(Utils.QuotedStr(pStockCode));
            // An empty pWarehouse leaves out the WH filter, so all warehouses of the branch are
            // included.
            if (!pWarehouse.isEmpty()) {
                sb.append(" AND ");
                sb.append(" T0.WH=").append(Utils.QuotedStr(pWarehouse));
            }

            // Quantities are summed per CO, BRANCH, STOCKCODE, LINKCODE and WH. MinQty and MaxQty
            // come from STKMaster, so MIN and MAX just pick that single value for the group. With
            // an empty pWarehouse, groups from every warehouse come back and only the first is
            // used.
            String sSQL =" SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.WH ," +
                    "MAX(T1.[DESCRIPTION1]) AS [DESCRIPTION1]," +
                    "MIN(T1.[MinQty]) AS [MinQty]," +
                    "MAX(T1.[MaxQty]) AS [MaxQty]," +
                    "SUM(T0.[Onhand]) AS [Onhand]," +
                    "SUM(T0.[SalesOrder]) AS [SalesOrder]," +
                    "SUM(T0.[PurOrder]) AS [PurOrder]" +
                    " FROM STKBalance T0 " +
                    "  JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] " +
                    sb + " " +
                    "GROUP BY T0.CO ,T0.BRANCH,T0.STOCKCODE,T0.LINKCODE,T0.WH " +
                    "ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.WH ASC ";
            // If open() did not set a database, null is returned, as it is when no row matches.
            if (database == null) {
                return null;
            }
            Cursor cursor = database.rawQuery(sSQL, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    STKLEVEL_SUM row = new STKLEVEL_SUM();
                    row.CO = Utils.getCursorString(cursor, "CO");
                    row.BRANCH = Utils.getCursorString(cursor, "BRANCH");
                    row.WH = Utils.getCursorString(cursor, "WH");
                    row.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
                    row.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
                    row.MAXQTY = Utils.getCursorDouble(cursor, "MaxQty");
                    row.MINQTY = Utils.getCursorDouble(cursor, "MinQty");
                    row.ONHAND = Utils.getCursorDouble(cursor, "Onhand");
                    row.SALESORDER = Utils.getCursorDouble(cursor, "SalesOrder");
                    row.PURORDER = Utils.getCursorDouble(cursor, "PurOrder");
                    summary = row;
                    // Only the first group is kept. GROUP BY includes LINKCODE, so one stock code
                    // in one warehouse can give several groups. The ORDER BY makes this the group
                    // with the lowest LINKCODE. If mapping a row throws, the loop moves on and
                    // tries the next group.
                    break;
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTKBalances]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return summary;
    }

    /**
     * Lists stock that is at or near its minimum, per warehouse. An empty pWarehouse covers the
     * whole branch.
     */
    public List<STKLEVEL_SUM> getSTK_Refills(String pCO, String pBranch, String pWarehouse){
        List<STKLEVEL_SUM> _list = new ArrayList<>();
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            StringBuilder sb = new StringBuilder(" WHERE ");
            sb.append(" T0.CO=").append(Utils.QuotedStr(pCO));
            sb.append(" AND ");
            sb.append(" T0.BRANCH=").append(Utils.QuotedStr(pBranch));
            if (!pWarehouse.isEmpty()) {
                sb.append(" AND ");
                sb.append(" T0.WH=").append(Utils.QuotedStr(pWarehouse));
            }
            String sSQL =" SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.WH ," +
                    "MAX(T1.[DESCRIPTION1]) AS [DESCRIPTION1]," +
                    "MIN(T1.[MinQty]) AS [MinQty]," +
                    "MAX(T1.[MaxQty]) AS [MaxQty]," +
                    "SUM(T0.[Onhand]) AS [Onhand]," +
                    "SUM(T0.[SalesOrder]) AS [SalesOrder]," +
                    "SUM(T0.[PurOrder]) AS [PurOrder]" +
                    " FROM STKBalance T0 " +
                    "  JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] " +
                    sb.append(" AND T1.STOCKTYPE IN ('C','E','N','K') AND T1.MinQty>0  AND T0.[Onhand] >= 0 AND (T0.[Onhand]-T1.MinQty) < 1 ")+ " " +
                    "GROUP BY T0.CO ,T0.BRANCH,T0.STOCKCODE,T0.LINKCODE,T0.WH " +
                    "ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.WH ASC ";
            if (database != null) {
                Cursor cursor = database.rawQuery(sSQL,null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        STKLEVEL_SUM summary = new STKLEVEL_SUM();
                        summary.CO = Utils.getCursorString(cursor, "CO");
                        summary.BRANCH = Utils.getCursorString(cursor, "BRANCH");
                        summary.WH = Utils.getCursorString(cursor, "WH");
                        summary.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
                        summary.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
                        summary.MAXQTY = Utils.getCursorDouble(cursor, "MaxQty");
                        summary.MINQTY = Utils.getCursorDouble(cursor, "MinQty");
                        summary.ONHAND = Utils.getCursorDouble(cursor, "Onhand");
                        summary.SALESORDER = Utils.getCursorDouble(cursor, "SalesOrder");
                        summary.PURORDER = Utils.getCursorDouble(cursor, "PurOrder");
                        _list.add(summary);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTK_Refills]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _list;
    }

    /**
     * Lists stock with negative on-hand rows, per warehouse. An empty pWarehouse covers the whole
     * branch.
     */
    public List<STKLEVEL_SUM> getSTK_Negative(String pCO, String pBranch, String pWarehouse){
        List<STKLEVEL_SUM> _list = new ArrayList<>();
        try{

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            StringBuilder sb = new StringBuilder(" WHERE ");
            sb.append(" T0.CO=").append(Utils.QuotedStr(pCO));
            sb.append(" AND ");
            sb.append(" T0.BRANCH=").append(Utils.QuotedStr(pBranch));
            if (!pWarehouse.isEmpty()) {
                sb.append(" AND ");
                sb.append(" T0.WH=").append(Utils.QuotedStr(pWarehouse));
            }

            String sSQL =" SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.WH ," +
                    "MAX(T1.[DESCRIPTION1]) AS [DESCRIPTION1]," +
                    "MIN(T1.[MinQty]) AS [MinQty]," +
                    "MAX(T1.[MaxQty]) AS [MaxQty]," +
                    "SUM(T0.[Onhand]) AS [Onhand]," +
                    "SUM(T0.[SalesOrder]) AS [SalesOrder]," +
                    "SUM(T0.[PurOrder]) AS [PurOrder]" +
                    " FROM STKBalance T0 " +
                    "  JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] " +
                    sb.append(" AND T1.STOCKTYPE IN ('C','E','N','K') AND T0.[Onhand] < 0 ")+ " " +
                    "GROUP BY T0.CO ,T0.BRANCH,T0.STOCKCODE,T0.LINKCODE,T0.WH " +
                    "ORDER BY T0.CO ASC ,T0.BRANCH ASC,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.WH ASC ";
            if (database != null) {
                Cursor cursor = database.rawQuery(sSQL,null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        STKLEVEL_SUM summary = new STKLEVEL_SUM();
                        summary.CO = Utils.getCursorString(cursor, "CO");
                        summary.BRANCH = Utils.getCursorString(cursor, "BRANCH");
                        summary.WH = Utils.getCursorString(cursor, "WH");
                        summary.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
                        summary.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
                        summary.MAXQTY = Utils.getCursorDouble(cursor, "MaxQty");
                        summary.MINQTY = Utils.getCursorDouble(cursor, "MinQty");
                        summary.ONHAND = Utils.getCursorDouble(cursor, "Onhand");
                        summary.SALESORDER = Utils.getCursorDouble(cursor, "SalesOrder");
                        summary.PURORDER = Utils.getCursorDouble(cursor, "PurOrder");
                        _list.add(summary);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex){
            Log.e("SQL LITE ER", "[getSTK_Negative]::"+String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return _list;
    }

    //-----------STKKitMaster---------------
    public void deleteSTKKitMaster() {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null where clause deletes every STKKitMaster row.
            database.delete("STKKitMaster",null,null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKKitMaster(int ID) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Deletes by RECID only. The id is written into the clause as a quoted literal.
            database.delete("STKKitMaster","RECID='"+ID+"'",null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns false for a null bObj or when a query error occurs, so an error reads as no match.
     */
    public  boolean checkSTKKitMaster(STKKitMaster bObj) {
        boolean _res = false;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (bObj != null) {
                // A match on all five key columns counts as existing, and RECID is not looked at.
                // String.valueOf turns a null field into the text "null". That text is then
                // compared, not SQL NULL.
                Cursor cursor = database.query("STKKitMaster", new String[]{"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND KITSTOCKCODE=? AND KITLINKCODE=? ", new String[]{String.valueOf(bObj.CO), String.valueOf(bObj.BRANCH), String.valueOf(bObj.STOCKCODE), String.valueOf(bObj.KITSTOCKCODE), String.valueOf(bObj.KITLINKCODE)}, null, null, null);
                if (cursor.getCount() > 0) {
                    _res = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e("GENESIS-SYSTEMS", "[checkSTKKitMaster]"+e.getMessage());
        }
        return _res;
    }

    /**
     * Returns false for a null bObj, a failed insert or an exception.
     */
    public  boolean createSTKKitMaster(STKKitMaster bObj) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (bObj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", bObj.CO);
                values.put("BRANCH", bObj.BRANCH);
                values.put("STOCKCODE", bObj.STOCKCODE);
                values.put("KITSTOCKCODE", bObj.KITSTOCKCODE);
                values.put("KITLINKCODE", bObj.KITLINKCODE);
                values.put("KITUNITS", bObj.KITUNITS);
                values.put("KITLINKQTY", bObj.KITLINKQTY);
                values.put("KITQTY", bObj.KITQTY);
                values.put("KITPRICEEXCL", bObj.KITPRICEEXCL);
                values.put("KITPRICEINCL", bObj.KITPRICEINCL);
                values.put("KITFIXEDCOST", bObj.KITFIXEDCOST);
                values.put("KITPRINTPRICE", bObj.KITPRINTPRICE);
                values.put("KITWASTE", bObj.KITWASTE);
                // DTO is stamped with the time of writing, not taken from bObj.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long insertId = database.insert("STKKitMaster", null, values);
                // insert returns the new row id, or -1 on failure. Only a positive id counts as
                // success.
                if (insertId > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e("GENESIS-SYSTEMS", "[createSTKKitMaster]"+e.getMessage());
        }
        return false;
    }

    public  void createSTKKitMasters(List<STKKitMaster> bObjs) {
        if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        // All inserts share one transaction, so the batch commits at once rather than once per
        // row.
        database.beginTransaction();
        // Each row has its own try, so an exception on one row does not stop the loop. The
        // transaction is then still marked successful and committed with the rows that did go in.
        for (STKKitMaster bObj : bObjs) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", bObj.CO);
                values.put("BRANCH", bObj.BRANCH);
                values.put("STOCKCODE", bObj.STOCKCODE);
                values.put("KITSTOCKCODE", bObj.KITSTOCKCODE);
                values.put("KITLINKCODE", bObj.KITLINKCODE);
                values.put("KITUNITS", bObj.KITUNITS);
                values.put("KITLINKQTY", bObj.KITLINKQTY);
                values.put("KITQTY", bObj.KITQTY);
                values.put("KITPRICEEXCL", bObj.KITPRICEEXCL);
                values.put("KITPRICEINCL", bObj.KITPRICEINCL);
                values.put("KITFIXEDCOST", bObj.KITFIXEDCOST);
                values.put("KITPRINTPRICE", bObj.KITPRINTPRICE);
                values.put("KITWASTE", bObj.KITWASTE);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // A failed insert returns -1 instead of throwing, so such a row is skipped without
                // any notice. Other rows in the batch still go in.
                database.insert("STKKitMaster", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public  void updateSTKKitMaster(STKKitMaster bObj) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (bObj != null) {
                // This is an upsert on the key CO, BRANCH, STOCKCODE, KITSTOCKCODE and
                // KITLINKCODE. An existing match is overwritten in place, including its DTO stamp.
                // Otherwise a new row is inserted.
                if (checkSTKKitMaster(bObj)) {
                    ContentValues values = new ContentValues();
                    values.put("CO", bObj.CO);
                    values.put("BRANCH", bObj.BRANCH);
                    values.put("STOCKCODE", bObj.STOCKCODE);
                    values.put("KITSTOCKCODE", bObj.KITSTOCKCODE);
                    values.put("KITLINKCODE", bObj.KITLINKCODE);
                    values.put("KITUNITS", bObj.KITUNITS);
                    values.put("KITLINKQTY", bObj.KITLINKQTY);
                    values.put("KITQTY", bObj.KITQTY);
                    values.put("KITPRICEEXCL", bObj.KITPRICEEXCL);
                    values.put("KITPRICEINCL", bObj.KITPRICEINCL);
                    values.put("KITFIXEDCOST", bObj.KITFIXEDCOST);
                    values.put("KITPRINTPRICE", bObj.KITPRINTPRICE);
                    values.put("KITWASTE", bObj.KITWASTE);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    database.update("STKKitMaster", values, "CO=? AND BRANCH=? AND STOCKCODE=? AND KITSTOCKCODE=? AND KITLINKCODE=? ", new String[]{String.valueOf(bObj.CO), String.valueOf(bObj.BRANCH), String.valueOf(bObj.STOCKCODE), String.valueOf(bObj.KITSTOCKCODE), String.valueOf(bObj.KITLINKCODE)});
                } else {
                    createSTKKitMaster(bObj);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e("GENESIS-SYSTEMS", "[updateSTKKitMaster]"+e.getMessage());
        }
    }

    /**
     * Maps the current cursor row by column name. If a read throws, the fields not yet read keep
     * their defaults and the partly filled object is still returned.
     */
    private STKKitMaster cursorToSTKKitMaster(Cursor cursor) {
        STKKitMaster STKKitMaster_ = new STKKitMaster();
        try {
            STKKitMaster_.RecID = Utils.getCursorINT(cursor, "RECID");
            STKKitMaster_.CO = Utils.getCursorString(cursor, "CO");
            STKKitMaster_.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            STKKitMaster_.KITSTOCKCODE = Utils.getCursorString(cursor, "KITSTOCKCODE");
            STKKitMaster_.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            STKKitMaster_.KITLINKCODE = Utils.getCursorString(cursor, "KITLINKCODE");
            STKKitMaster_.KITUNITS = Utils.getCursorINT(cursor, "KITUNITS");
            STKKitMaster_.KITLINKQTY = Utils.getCursorDouble(cursor, "KITLINKQTY");
            STKKitMaster_.KITQTY = Utils.getCursorDouble(cursor, "KITQTY");

            STKKitMaster_.KITPRICEEXCL = Utils.getCursorDouble(cursor, "KITPRICEEXCL");
            STKKitMaster_.KITPRICEINCL = Utils.getCursorDouble(cursor, "KITPRICEINCL");

            STKKitMaster_.KITFIXEDCOST = Utils.getCursorString(cursor, "KITFIXEDCOST");
            STKKitMaster_.KITPRINTPRICE = Utils.getCursorString(cursor, "KITPRINTPRICE");

            STKKitMaster_.KITWASTE = Utils.getCursorString(cursor, "KITWASTE");

            STKKitMaster_.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");


        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return STKKitMaster_;
    }

    /**
     * Pages through kit lines for one company and branch, joined to STKMaster for the description.
     * An empty KitStockCode_ or SearchText skips that filter. A null one throws inside the try,
     * and an empty list is returned.
     */
    public List<STKKitMaster> searchSTKKitMaster(String CO_, String Branch_, String KitStockCode_, String SearchText, int PageNum_, int PageSize_) {
        List<STKKitMaster> STKKitMaster_List1 = new ArrayList<>();
        try {
            // Any query runs only after open() is called when the handle is missing, closed or
            // locked by this thread.
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum_;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder select_qry = new StringBuilder(" FROM STKKitMaster T0 " +
                    "  LEFT JOIN STKMaster TP ON T0.[CO]=TP.[CO] " +
                    "AND T0.[BRANCH]=TP.[BRANCH] " +
                    "AND T0.[KITSTOCKCODE]=TP.[STOCKCODE] " +
                    "AND T0.[KITLINKCODE]=TP.[LINKCODE] " +
                    " "
            );
            StringBuilder whereClause = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO_) + " " +
                    "AND T0.BRANCH=" + Utils.QuotedStr(Branch_) + " " +
                    " ");
            List<String> whereArgs = new ArrayList<>();
            // This filter is on T0.STOCKCODE, not on KITSTOCKCODE.
            if (!KitStockCode_.isEmpty()) {
                whereClause.append(" AND  T0.STOCKCODE=" + Utils.QuotedStr(KitStockCode_) + " ");

            }
            if (!SearchText.isEmpty()) {
                // The search text is bound as a parameter for each LIKE
                whereClause.append(" AND (T0.KITSTOCKCODE LIKE ? " +
                        "OR T0.KITLINKCODE LIKE ? " +
                        "OR TP.DESCRIPTION1 LIKE ? " +
                        ") ");
                // Wrapping in % on both sides matches the text anywhere, so "ab" becomes "%ab%".
                // Any % or _ typed into SearchText also acts as a wildcard.
                String pattern = "%" + SearchText + "%";
                whereArgs.add(pattern);
                whereArgs.add(pattern);
                whereArgs.add(pattern);
            }
            // Null when there is no search text, because the query then has no ? placeholders. The
            // count and the row query share these arguments, so the arguments must stay in step
            // with the three LIKEs.
            String[] selectionArgs = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);

            String selectQuery = " SELECT T0.*,   TP.DESCRIPTION1 " + select_qry + whereClause + " " +
                    "ORDER BY T0.KITSTOCKCODE ASC,T0.KITLINKCODE ASC,TP.DESCRIPTION1 DESC " +
                    " ";
            if (PageSize_ > 0) {
                // The count uses the same FROM, WHERE and arguments as the row query but has no
                // ORDER BY or LIMIT. TOTAL_RECORDS is therefore the full match count, not the size
                // of one page.
                String selectQuery_Count = " SELECT COUNT(T0.RECID) AS 'TOT'  " + select_qry + whereClause;

                Cursor cursor_ = this.database.rawQuery(selectQuery_Count, selectionArgs);
                cursor_.moveToFirst();
                if (!cursor_.isAfterLast()) {
                    this.TOTAL_RECORDS = Utils.getCursorINT(cursor_, "TOT");
                }
                cursor_.close();
                // Rounds up so a partly filled last page still counts. For example, 45 records at
                // 20 per page give ceil(2.25) = 3 pages, and 0 records give 0 pages.
                this.TOTAL_PAGES = (int) Math.ceil((double) this.TOTAL_RECORDS / (double) PageSize_);
                // PAGE_POS is the zero-based row offset of the page, so page 3 at 20 per page
                // starts at row 40. A page number of 0 or less is clamped to page 1 at offset 0.
                this.PAGE_POS = (this.PAGE_NUM - 1) * PageSize_;
                if (this.PAGE_POS < 0) {
                    this.PAGE_NUM = 1;
                    this.PAGE_POS = 0;
                }
            }
            if (PageSize_ > 0) {
                // SQLite reads this as LIMIT offset,count and uses PAGE_NUM after the clamp above.
                // For example, page 2 with size 20 gives "LIMIT 20,20", and page 0 gives "LIMIT
                // 0,20". With PageSize_ of zero or less there is no LIMIT, so every matching row
                // comes back.
                selectQuery += " LIMIT " + ((PAGE_NUM - 1) * PageSize_) + "," + PageSize_;
            }

            Cursor cursor = this.database.rawQuery(selectQuery, selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKKitMaster STKKitMaster_ = cursorToSTKKitMaster(cursor);
                STKKitMaster_List1.add(STKKitMaster_);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return STKKitMaster_List1;
    }

    /**
     * Removes every STKKitSales row with no condition.
     */
    public void deleteSTKKitSales() {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKKitSales", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();

        }
    }

    public void deleteSTKKitSales_Days(int days) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // The cutoff is now minus the given number of days. For example, days = 30 keeps rows
            // stamped within the last 30 days.
            Date dt__ = Utils.IncrementDay(new Date(), days * (-1));
            if (dt__ != null) {

                // Only rows that carry a non-empty SERVER_UPDATE_DTO are removed. In this class
                // only the single-row create and update with setServerUpdate true set it, so rows
                // from the list insert are never removed here. The < compares text, so it follows
                // time only as far as the GENESIS.DTO format sorts in date order.
                database.delete("STKKitSales", "(SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<" + Utils.QuotedStr(GENESIS.DTO.format(dt__)),
                        null);
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[deleteSTKKitSales_Days]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
    }

    public void deleteSTKKitSales(int RecID) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKKitSales", "RECID='" + RecID + "'",
                    null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when at least one row has this key. A null argument or any failure gives false.
     * A null CO, Branch or StockCode is bound as the text "null" by String.valueOf.
     */
    public boolean checkSTKKitSales(STKKitSales STKKitSales_) {
        boolean res_ = false;

        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (STKKitSales_ != null) {
                Cursor cur_ = this.database.query("STKKitSales",
                        new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND StockCode=? AND Period='" + STKKitSales_.Period + "' AND DayNo='" + STKKitSales_.DayNo + "' ",
                        new String[]{String.valueOf(STKKitSales_.CO), String.valueOf(STKKitSales_.Branch), String.valueOf(STKKitSales_.StockCode)},
                        null, null, null);

                if (cur_.getCount() > 0) {
                    res_ = true;
                }
                cur_.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return res_;
    }

    /**
     * Returns true only when insert gives a positive row id, since SQLiteDatabase.insert returns
     * -1 on failure. DTO is always stamped with the current time, and SERVER_UPDATE_DTO is stamped
     * only on request.
     */
    public boolean createSTKKitSales(STKKitSales STKKitSales_, boolean setServerUpdate) {

        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (STKKitSales_ != null) {

                ContentValues row = new ContentValues();

                row.put("CO", STKKitSales_.CO);
                row.put("BRANCH", STKKitSales_.Branch);
                row.put("StockCode", STKKitSales_.StockCode);
                row.put("Period", STKKitSales_.Period);

                row.put("DayNo", STKKitSales_.DayNo);
                row.put("SaleQty", STKKitSales_.SaleQty);
                row.put("SaleExcl", STKKitSales_.SaleExcl);
                row.put("RebateExcl", STKKitSales_.RebateExcl);
                row.put("ReturnQty", STKKitSales_.ReturnQty);
                row.put("ReturnCostex", STKKitSales_.ReturnCostex);

                row.put("ReturnExcl", STKKitSales_.ReturnExcl);
                row.put("ReturnRebate", STKKitSales_.ReturnRebate);
                if (setServerUpdate) {
                    row.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                row.put("DTO", GENESIS.DTO.format(new Date()));

                long temp_id = database.insert("STKKitSales", null, row);
                if (temp_id > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();

        }
        return false;
    }

    /**
     * All rows go in one transaction. A row whose insert throws is skipped, and the others are
     * still committed because setTransactionSuccessful is always reached. SERVER_UPDATE_DTO is
     * never set by this path.
     */
    public void createSTKKitSales(List<STKKitSales> STKKitSales_List_) {
        if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
            open();
        }
        this.database.beginTransaction();
        for (STKKitSales STKKitSales_ : STKKitSales_List_) {
            try {
                ContentValues row = new ContentValues();

                row.put("CO", STKKitSales_.CO);
                row.put("BRANCH", STKKitSales_.Branch);
                row.put("StockCode", STKKitSales_.StockCode);
                row.put("Period", STKKitSales_.Period);

                row.put("DayNo", STKKitSales_.DayNo);
                row.put("SaleQty", STKKitSales_.SaleQty);
                row.put("SaleExcl", STKKitSales_.SaleExcl);
                row.put("RebateExcl", STKKitSales_.RebateExcl);
                row.put("ReturnQty", STKKitSales_.ReturnQty);
                row.put("ReturnCostex", STKKitSales_.ReturnCostex);

                row.put("ReturnExcl", STKKitSales_.ReturnExcl);
                row.put("ReturnRebate", STKKitSales_.ReturnRebate);
                row.put("DTO", GENESIS.DTO.format(new Date()));

                database.insert("STKKitSales", null, row);


            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    /**
     * Acts as an upsert on the key CO, BRANCH, StockCode, Period and DayNo. If the key exists,
     * every matching row is updated; otherwise one row is inserted through the single-row create.
     */
    public void updateSTKKitSales(STKKitSales STKKitSales_, boolean setServerUpdate) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (STKKitSales_ != null) {
                if (checkSTKKitSales(STKKitSales_)) {
                    ContentValues row = new ContentValues();

                    row.put("CO", STKKitSales_.CO);
                    row.put("BRANCH", STKKitSales_.Branch);
                    row.put("StockCode", STKKitSales_.StockCode);
                    row.put("Period", STKKitSales_.Period);

                    row.put("DayNo", STKKitSales_.DayNo);
                    row.put("SaleQty", STKKitSales_.SaleQty);
                    row.put("SaleExcl", STKKitSales_.SaleExcl);
                    row.put("RebateExcl", STKKitSales_.RebateExcl);
                    row.put("ReturnQty", STKKitSales_.ReturnQty);
                    row.put("ReturnCostex", STKKitSales_.ReturnCostex);
                    row.put("ReturnExcl", STKKitSales_.ReturnExcl);
                    row.put("ReturnRebate", STKKitSales_.ReturnRebate);
                    // When setServerUpdate is false, the stored SERVER_UPDATE_DTO keeps its
                    // previous value because the column is not in the update.
                    if (setServerUpdate) {
                        row.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }
                    row.put("DTO", GENESIS.DTO.format(new Date()));
                    database.update("STKKitSales", row,
                            "CO=? AND BRANCH=? AND StockCode=? AND Period='" + STKKitSales_.Period + "' AND DayNo='" + STKKitSales_.DayNo + "' "
                            , new String[]{String.valueOf(STKKitSales_.CO), String.valueOf(STKKitSales_.Branch), String.valueOf(STKKitSales_.StockCode)});
                } else {
                    createSTKKitSales(STKKitSales_, setServerUpdate);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();

        }
    }

    /**
     * DTO and SERVER_UPDATE_DTO are not read, so they are not carried on the returned object.
     */
    private STKKitSales cursorToSTKKitSales(Cursor cursor) {
        STKKitSales STKKitSales_ = new STKKitSales();
        try {
            STKKitSales_.RECID = Utils.getCursorINT(cursor, "RECID");
            STKKitSales_.CO = Utils.getCursorString(cursor, "CO");
            STKKitSales_.Branch = Utils.getCursorString(cursor, "BRANCH");
            STKKitSales_.StockCode = Utils.getCursorString(cursor, "StockCode");
            STKKitSales_.Period = Utils.getCursorINT(cursor, "Period");
            STKKitSales_.DayNo = Utils.getCursorINT(cursor, "DayNo");
            STKKitSales_.SaleQty = Utils.getCursorDouble(cursor, "SaleQty");
            STKKitSales_.SaleExcl = Utils.getCursorDouble(cursor, "SaleExcl");
            STKKitSales_.RebateExcl = Utils.getCursorDouble(cursor, "RebateExcl");
            STKKitSales_.ReturnQty = Utils.getCursorDouble(cursor, "ReturnQty");
            STKKitSales_.ReturnCostex = Utils.getCursorDouble(cursor, "ReturnCostex");
            STKKitSales_.ReturnExcl = Utils.getCursorDouble(cursor, "ReturnExcl");
            STKKitSales_.ReturnRebate = Utils.getCursorDouble(cursor, "ReturnRebate");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return STKKitSales_;
    }

    /**
     * Returns the lowest-RECID row for the key, or null when nothing matches or the query fails.
     */
    public STKKitSales getSTKKitSales(String CO_, String Branch_, String StockCode_, int Period_, int DayNo_) {
        STKKitSales STKKitSales_ = null;

        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = this.database.query("STKKitSales",
                    null,
                    "CO=? AND " +
                            "BRANCH=? " +
                            "AND StockCode=? " +
                            "AND  Period='" + Period_ + "' " +
                            "AND DayNo='" + DayNo_ + "'",
                    new String[]{String.valueOf(CO_), String.valueOf(Branch_), String.valueOf(StockCode_)}, null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                STKKitSales_ = cursorToSTKKitSales(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getSTKDailyStats]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return STKKitSales_;
    }

    /**
     * Period and DayNo are always filtered, while StockCode filters only when it is non-empty.
     * Every value is inlined through Utils.QuotedStr, which is why both queries pass null
     * arguments. The paging fields follow the same rules as the kit master search.
     */
    public List<STKKitSales> searchSTKKitSales(String CO_, String Branch_, String StockCode_, int Period_, int DayNo_, String SearchText, int PageNum_, int PageSize_) {
        List<STKKitSales> STKKitSales_List1 = new ArrayList<STKKitSales>();
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum_;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder select_qry = new StringBuilder(" FROM STKKitSales T0  ");
            StringBuilder whereClause = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO_) + " " +
                    "AND T0.BRANCH=" + Utils.QuotedStr(Branch_) + " " +
                    " " +
                    "  AND  T0.Period=" + Utils.QuotedStr(Period_) + " " +
                    "  AND  T0.DayNo=" + Utils.QuotedStr(DayNo_) + " " +
                    " ");
            if (!StockCode_.isEmpty()) {
                whereClause.append(" AND  T0.StockCode=" + Utils.QuotedStr(StockCode_) + " ");
            }
            String selectQuery = " SELECT T0.* " + select_qry + whereClause + " " +
                    "ORDER BY T0.CO ASC,T0.BRANCH ASC " +
                    " ";
            if (PageSize_ > 0) {
                String selectQuery_Count = " SELECT COUNT(T0.RECID) AS 'TOT'  " + select_qry + whereClause;

                Cursor cursor_ = this.database.rawQuery(selectQuery_Count, null);
                cursor_.moveToFirst();
                if (!cursor_.isAfterLast()) {
                    this.TOTAL_RECORDS = Utils.getCursorINT(cursor_, "TOT");
                }
                cursor_.close();
                this.TOTAL_PAGES = (int) Math.ceil((double) this.TOTAL_RECORDS / (double) PageSize_);
                this.PAGE_POS = (this.PAGE_NUM - 1) * PageSize_;
                if (this.PAGE_POS < 0) {
                    this.PAGE_NUM = 1;
                    this.PAGE_POS = 0;
                }
            }
            if (PageSize_ > 0) {
                selectQuery += " LIMIT " + ((PAGE_NUM - 1) * PageSize_) + "," + PageSize_;
            }

            Cursor cursor = this.database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKKitSales STKKitSales_ = cursorToSTKKitSales(cursor);
                STKKitSales_List1.add(STKKitSales_);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[searchSTKKitSales]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return STKKitSales_List1;
    }

    public void deleteSTKTxan() {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();

        }
    }

    public void deleteSTKTxan(int RecID) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "RECID='" + RecID + "'",
                    null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every transaction for the company and branch.
     */
    public void deleteSTKTxan(String CO, String Branch) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "CO=? AND BRANCH=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan(String CO, String Branch, String TXTP, String DocNo) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), String.valueOf(TXTP), String.valueOf(DocNo)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan_SubTXTP(String CO, String Branch, String TXTP, String DocNo) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Matches every TXTP that starts with the value Utils.WrapText(TXTP, 5) returns. All
            // transaction types sharing that prefix are deleted together for the same DOCNO.
            database.delete("STKTxan", "CO=? AND BRANCH=? AND TXTP LIKE ? AND DOCNO=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), Utils.WrapText(TXTP, 5) + "%", String.valueOf(DocNo)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan_OldTXAN(String CO, String Branch, Date TxanDate) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Rows flagged OldTxan='Y' go whatever their date, along with any row whose TRANDATE
            // text sorts before the GENESIS.dateFormat form of TxanDate.
            database.delete("STKTxan", "CO=? AND BRANCH=? AND (OldTxan='Y' OR TRANDATE<" + Utils.QuotedStr(GENESIS.dateFormat.format(TxanDate)) + ") ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKTxan_OldTXAN(String CO, String Branch, String StockCode, Date TxanDate) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            // Same rule as the CO/BRANCH version, limited to one stock code.
            database.delete("STKTxan", "CO=? AND BRANCH=?  AND STOCKCODE=? AND (OldTxan='Y' OR TRANDATE<" + Utils.QuotedStr(GENESIS.dateFormat.format(TxanDate)) + ")",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), String.valueOf(StockCode)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Removes every transaction for one stock code, whatever its date or flag.
     */
    public void deleteSTKTxans(String CO, String Branch, String StockCode) {
        try {
            if ((this.database == null) || (!this.database.isOpen()) || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKTxan", "CO=? AND BRANCH=?  AND STOCKCODE=? ",
                    new String[]{String.valueOf(CO), String.valueOf(Branch), String.valueOf(StockCode)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public boolean checkSTKTxan(STKTxan items){
        Cursor cursor;
        boolean check = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Fields pass through String.valueOf, so a null String field is sent as the text
            // "null" and matches only rows holding that text.
            if(items != null) {
                // These twelve columns form the key that decides whether a transaction row already
                // exists. updateSTKTxan matches on the same set, so the two lists must change
                // together.
                cursor = database.query("STKTxan",
                        new String[]{"RECID"}
                        , "CO=? AND " +
                                "BRANCH=? AND " +
                                "STOCKCODE=? AND " +
                                "LINKCODE=? AND " +
                                "TXTP=? AND " +
                                "DOCNO=? AND " +
                                "REFNO=? AND " +
                                "BATCHNO=? AND " +
                                "LINENO=?  AND " +
                                "WH=?  AND " +
                                "TRANDATE=? AND " +
                                "DRCR=? "
                        , new String[]{String.valueOf(items.CO), String.valueOf(items.BRANCH),
                                String.valueOf(items.STOCKCODE), String.valueOf(items.LINKCODE),
                                String.valueOf(items.TXTP), String.valueOf(items.DOCNO),
                                String.valueOf(items.REFNO), String.valueOf(items.BATCHNO),
                                String.valueOf(items.LINENO), String.valueOf(items.WH),
                                String.valueOf(items.TRANDATE), String.valueOf(items.DRCR)}
                        , null, null, null);

                // One match or several both count as existing. Duplicates under the key are not
                // detected here.
                if (cursor.getCount()>0) {
                    check = true;
                }

                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // Returns false for null input or when the query throws.
        return check;
    }

    public boolean createSTKTxan(STKTxan items) {
        boolean success = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (items != null) {
                ContentValues values = new ContentValues();
                values.put("CO", items.CO);
                values.put("BRANCH", items.BRANCH);
                values.put("STOCKCODE", items.STOCKCODE);
                values.put("LINKCODE", items.LINKCODE);
                values.put("WH", items.WH);
                values.put("AP", items.AP);
                values.put("DRCR", items.DRCR);
                values.put("Onhand", items.Onhand);
                values.put("QTY", items.QTY);
                values.put("LINKQTY", items.LINKQTY);
                values.put("KITQTY", items.KITQTY);
                values.put("PRICE", items.PRICE);
                values.put("AMOUNT", items.AMOUNT);
                values.put("TAXAMOUNT", items.TAXAMOUNT);
                values.put("TAXRATE", items.TAXRATE);
                values.put("LastCostExcl", items.LastCostExcl);
                values.put("LastCostIncl", items.LastCostIncl);
                values.put("AVGCostExcl", items.AVGCostExcl);
                values.put("AVGCostIncl", items.AVGCostIncl);
                values.put("DETAILS", items.DETAILS);
                values.put("ADJUSTMENT", items.ADJUSTMENT);
                values.put("SUPERVISOR", items.SUPERVISOR);
                values.put("TAXINDICATOR", items.TAXINDICATOR);
                values.put("BATCHNO", items.BATCHNO);
                values.put("TXTP", items.TXTP);
                values.put("DOCNO", items.DOCNO);
                values.put("TRANDATE", items.TRANDATE);
                values.put("TRANTIME", items.TRANTIME);
                values.put("REFNO", items.REFNO);
                values.put("UNITS", items.UNITS);
                values.put("CASES", items.CASES);
                values.put("LINENO", items.LINENO);
                values.put("REBATEAVGEXL", items.REBATEAVGEXL);
                values.put("REBATEAMNT", items.REBATEAMNT);
                values.put("VersionNo", items.VersionNo);
                values.put("DTODate", items.DTODate);
                values.put("DTOTime", items.DTOTime);
                values.put("DTOUser", items.DTOUser);
                values.put("DTOMacID", items.DTOMacID);
                values.put("OldTxan", items.OldTxan);
                // DTO always takes the current time formatted by GENESIS.DTO. Any value held in
                // the model is not used.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // RECID is not written, so its value comes from the database. insert returns -1 on
                // failure rather than throwing, and the check below treats that as not created.
                long insertId = database.insert("STKTxan", null, values);
                if (insertId > 0) {
                    success = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return success;
    }

    public void createSTKTxan(List<STKTxan> items) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            open();
        // All rows go into one transaction, so they commit together.
        database.beginTransaction();
        for (STKTxan item: items) {
            // A row that throws is skipped and the loop goes on. insert reports its own failures
            // as -1 without throwing, so such rows are also left out while the others still
            // commit.
            try {
                ContentValues values = new ContentValues();
                values.put("CO", item.CO);
                values.put("BRANCH", item.BRANCH);
                values.put("STOCKCODE", item.STOCKCODE);
                values.put("LINKCODE", item.LINKCODE);
                values.put("WH", item.WH);
                values.put("AP", item.AP);
                values.put("DRCR", item.DRCR);
                values.put("Onhand", item.Onhand);
                values.put("QTY", item.QTY);
                values.put("LINKQTY", item.LINKQTY);
                values.put("KITQTY", item.KITQTY);
                values.put("PRICE", item.PRICE);
                values.put("AMOUNT", item.AMOUNT);
                values.put("TAXAMOUNT", item.TAXAMOUNT);
                values.put("TAXRATE", item.TAXRATE);
                values.put("LastCostExcl", item.LastCostExcl);
                values.put("LastCostIncl", item.LastCostIncl);
                values.put("AVGCostExcl", item.AVGCostExcl);
                values.put("AVGCostIncl", item.AVGCostIncl);
                values.put("DETAILS", item.DETAILS);
                values.put("ADJUSTMENT", item.ADJUSTMENT);
                values.put("SUPERVISOR", item.SUPERVISOR);
                values.put("TAXINDICATOR", item.TAXINDICATOR);
                values.put("BATCHNO", item.BATCHNO);
                values.put("TXTP", item.TXTP);
                values.put("DOCNO", item.DOCNO);
                values.put("TRANDATE", item.TRANDATE);
                values.put("TRANTIME", item.TRANTIME);
                values.put("REFNO", item.REFNO);
                values.put("UNITS", item.UNITS);
                values.put("CASES", item.CASES);
                values.put("LINENO", item.LINENO);
                values.put("REBATEAVGEXL", item.REBATEAVGEXL);
                values.put("REBATEAMNT", item.REBATEAMNT);
                values.put("VersionNo", item.VersionNo);
                values.put("DTODate", item.DTODate);
                values.put("DTOTime", item.DTOTime);
                values.put("DTOUser", item.DTOUser);
                values.put("DTOMacID", item.DTOMacID);
                values.put("OldTxan", item.OldTxan);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("STKTxan", null, values);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        // Marked successful whatever happened to individual rows. An empty list commits an empty
        // transaction.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void updateSTKTxan(STKTxan items) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (items != null) {
                // Updates when a row with the same twelve key columns exists, otherwise inserts.
                // Every row matching the key is updated, and the key columns are rewritten with
                // the values they were matched on.
                if(checkSTKTxan(items)){
                    ContentValues values = new ContentValues();
                    values.put("CO", items.CO);
                    values.put("BRANCH", items.BRANCH);
                    values.put("STOCKCODE", items.STOCKCODE);
                    values.put("LINKCODE", items.LINKCODE);
                    values.put("WH", items.WH);
                    values.put("AP", items.AP);
                    values.put("DRCR", items.DRCR);
                    values.put("Onhand", items.Onhand);
                    values.put("QTY", items.QTY);
                    values.put("LINKQTY", items.LINKQTY);
                    values.put("KITQTY", items.KITQTY);
                    values.put("PRICE", items.PRICE);
                    values.put("AMOUNT", items.AMOUNT);
                    values.put("TAXAMOUNT", items.TAXAMOUNT);
                    values.put("TAXRATE", items.TAXRATE);
                    values.put("LastCostExcl", items.LastCostExcl);
                    values.put("LastCostIncl", items.LastCostIncl);
                    values.put("AVGCostExcl", items.AVGCostExcl);
                    values.put("AVGCostIncl", items.AVGCostIncl);
                    values.put("DETAILS", items.DETAILS);
                    values.put("ADJUSTMENT", items.ADJUSTMENT);
                    values.put("SUPERVISOR", items.SUPERVISOR);
                    values.put("TAXINDICATOR", items.TAXINDICATOR);
                    values.put("BATCHNO", items.BATCHNO);
                    values.put("TXTP", items.TXTP);
                    values.put("DOCNO", items.DOCNO);
                    values.put("TRANDATE", items.TRANDATE);
                    values.put("TRANTIME", items.TRANTIME);
                    values.put("REFNO", items.REFNO);
                    values.put("UNITS", items.UNITS);
                    values.put("CASES", items.CASES);
                    values.put("LINENO", items.LINENO);
                    values.put("REBATEAVGEXL", items.REBATEAVGEXL);
                    values.put("REBATEAMNT", items.REBATEAMNT);
                    values.put("VersionNo", items.VersionNo);
                    values.put("DTODate", items.DTODate);
                    values.put("DTOTime", items.DTOTime);
                    values.put("DTOUser", items.DTOUser);
                    values.put("DTOMacID", items.DTOMacID);
                    values.put("OldTxan", items.OldTxan);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    database.update("STKTxan", values,
                            "CO=? AND " +
                                    "BRANCH=? AND " +
                                    "STOCKCODE=? AND " +
                                    "LINKCODE=? AND " +
                                    "TXTP=? AND " +
                                    "DOCNO=? AND " +
                                    "REFNO=? AND " +
                                    "BATCHNO=? AND " +
                                    "LINENO=?  AND " +
                                    "WH=?  AND " +
                                    "TRANDATE=? AND " +
                                    "DRCR=? "
                            , new String[]{String.valueOf(items.CO), String.valueOf(items.BRANCH),
                                    String.valueOf(items.STOCKCODE), String.valueOf(items.LINKCODE),
                                    String.valueOf(items.TXTP), String.valueOf(items.DOCNO),
                                    String.valueOf(items.REFNO), String.valueOf(items.BATCHNO),
                                    String.valueOf(items.LINENO), String.valueOf(items.WH),
                                    String.valueOf(items.TRANDATE), String.valueOf(items.DRCR)});
                }else{
                    // The boolean from createSTKTxan is discarded, so a failed insert is not
                    // reported to the caller.
                    createSTKTxan(items);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Maps the cursor's current row, so the cursor must already be positioned. If a read throws,
     * the fields read so far are kept and the partly filled object is still returned.
     */
    private STKTxan cursorToSTKTxan(Cursor cursor) {
        STKTxan items = new STKTxan();
        try{
            items.RecID       = Utils.getCursorINT(cursor, "RECID");
            items.CO          = Utils.getCursorString(cursor, "CO");
            items.BRANCH      = Utils.getCursorString(cursor, "BRANCH");
            items.STOCKCODE   = Utils.getCursorString(cursor, "STOCKCODE");
            items.LINKCODE    = Utils.getCursorString(cursor, "LINKCODE");
            items.WH          = Utils.getCursorString(cursor, "WH");
            items.DRCR        = Utils.getCursorString(cursor, "DRCR");
            items.AP               = Utils.getCursorINT(cursor, "AP");
            items.Onhand           = Utils.getCursorDouble(cursor, "Onhand");
            items.QTY              = Utils.getCursorDouble(cursor, "QTY");
            items.LINKQTY          = Utils.getCursorDouble(cursor, "LINKQTY");
            items.KITQTY           = Utils.getCursorDouble(cursor, "KITQTY");
            items.PRICE            = Utils.getCursorDouble(cursor, "PRICE");
            items.AMOUNT           = Utils.getCursorDouble(cursor, "AMOUNT");
            items.TAXAMOUNT        = Utils.getCursorDouble(cursor, "TAXAMOUNT");
            items.TAXRATE          = Utils.getCursorDouble(cursor, "TAXRATE");
            items.LastCostExcl     = Utils.getCursorDouble(cursor, "LastCostExcl");
            items.LastCostIncl     = Utils.getCursorDouble(cursor, "LastCostIncl");
            items.AVGCostExcl      = Utils.getCursorDouble(cursor, "AVGCostExcl");
            items.AVGCostIncl      = Utils.getCursorDouble(cursor, "AVGCostIncl");
            items.DETAILS          = Utils.getCursorString(cursor, "DETAILS");
            items.ADJUSTMENT       = Utils.getCursorString(cursor, "ADJUSTMENT");
            items.SUPERVISOR       = Utils.getCursorString(cursor, "SUPERVISOR");
            items.TAXINDICATOR     = Utils.getCursorString(cursor, "TAXINDICATOR");
            items.BATCHNO          = Utils.getCursorString(cursor, "BATCHNO");
            items.TXTP             = Utils.getCursorString(cursor, "TXTP");
            items.DOCNO            = Utils.getCursorString(cursor, "DOCNO");
            items.TRANDATE         = Utils.getCursorString(cursor, "TRANDATE");
            items.TRANTIME         = Utils.getCursorString(cursor, "TRANTIME");
            items.REFNO            = Utils.getCursorString(cursor, "REFNO");
            items.UNITS            = Utils.getCursorINT(cursor, "UNITS");
            items.CASES            = Utils.getCursorINT(cursor, "CASES");
            items.LINENO           = Utils.getCursorINT(cursor, "LINENO");
            items.REBATEAVGEXL     = Utils.getCursorDouble(cursor, "REBATEAVGEXL");
            items.REBATEAMNT       = Utils.getCursorDouble(cursor, "REBATEAMNT");
            items.VersionNo        = Utils.getCursorString(cursor, "VersionNo");
            items.DTODate          = Utils.getCursorString(cursor, "DTODate");
            items.DTOTime          = Utils.getCursorString(cursor, "DTOTime");
            items.DTOUser          = Utils.getCursorString(cursor, "DTOUser");
            items.DTOMacID         = Utils.getCursorString(cursor, "DTOMacID");
            items.OldTxan          = Utils.getCursorString(cursor, "OldTxan");
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return items;
    }

    public List<STKTxan> searchSTKTxan(boolean includeOldTrans, String co, String branch,
                                       String stockcode, String linkcode, String whcode,
                                       String search_key, int currentpage, int pageSize) {
        List<STKTxan> items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Paging fields are reset before any query. If the query throws, callers read zeros
            // rather than the previous search's figures.
            TOTAL_PAGES = 0;
            PAGE_NUM    = currentpage;
            PAGE_POS    = 0;
            TOTAL_RECORDS = 0;

            StringBuilder sql               = new StringBuilder(" FROM STKTxan T0  ");
            StringBuilder update_search_key = new StringBuilder(" WHERE ");
            // co, branch and stockcode always filter, even when they are empty strings.
            update_search_key.append(" T0.CO="+ Utils.QuotedStr(co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch)).append("  ");
            if(!includeOldTrans){
                // NULL <> 'Y' is not true in SQL, so rows whose OldTxan is NULL are left out as
                // well as those marked 'Y'.
                update_search_key.append(" AND  T0.OldTxan<>'Y' ");
            }
            update_search_key.append(" AND  T0.STOCKCODE=").append(Utils.QuotedStr(stockcode)).append("  ");
            // An empty linkcode, whcode or search_key drops that filter.
            if(!linkcode.isEmpty()) {
                update_search_key.append(" AND  T0.LINKCODE=").append(Utils.QuotedStr(linkcode)).append("  ");
            }
            if(!whcode.isEmpty()) {
                update_search_key.append(" AND  T0.WH=").append(Utils.QuotedStr(whcode)).append("  ");
            }
            if(!search_key.isEmpty()){
                // escape quotes so the key stays inside the LIKE literal
                String likeKey = search_key.replace("'", "''");
                // Only quotes are escaped, so % and _ in the key still act as LIKE wildcards.
                // SQLite LIKE ignores case for ASCII letters by default.
                update_search_key.append(" AND (")
                        .append("T0.DETAILS LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.DOCNO LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.REFNO LIKE '%").append(likeKey).append("%') ");
            }

            StringBuilder search = new StringBuilder(" SELECT T0.* ");
            search.append(sql);
            search.append(update_search_key);
            // RECID breaks ties between rows with the same date and time, so the order, and with
            // it each page's content, is stable between calls.
            search.append(" ORDER BY T0.TRANDATE DESC,T0.TRANTIME DESC,T0.RECID DESC  ");

            if(pageSize>0) {

                //GET TOTAL RECORDS
                StringBuilder query = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                query.append(sql);
                query.append(update_search_key);
                String strSQL = query.toString();
                // The count reuses the same FROM and WHERE text as the row query, so TOTAL_RECORDS
                // counts exactly the rows the pages are cut from.
                Cursor cursor = database.rawQuery(strSQL, null);
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                }
                cursor.close();

                //GET PAGE POSITION FOR OFFSET
                PAGE_POS = ((PAGE_NUM - 1) * pageSize);
                // Worked example: 45 matching rows with pageSize 20 give TOTAL_PAGES 3. Page 3
                // starts at offset 40, so LIMIT 40,20 returns the last 5 rows. A page past
                // TOTAL_PAGES is not clamped and yields an empty list.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS / pageSize);
                // A currentpage of zero or less makes the offset negative. The page is reset to 1
                // so the LIMIT below starts at row 0.
                if(PAGE_POS<0){
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            // SQLite reads LIMIT a,b as offset a, count b. With a pageSize of zero or less no
            // LIMIT is added and every match is returned, while TOTAL_RECORDS and TOTAL_PAGES stay
            // 0.
            if(pageSize>0) {
                //GET CALCULATED PAGE INFO
                search.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }

            //EXECUTE THE QUERY
            Cursor cursor = database.rawQuery(search.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKTxan item = cursorToSTKTxan(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception ex){
            Log.e("SQL LITE ER", "[searchSTKTxan]::"+ String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return items;
    }

    public List<STKTxan> searchSTKTxan_Doc(String co, String branch, String txtp,
                                           String docno,
                                       String search_key, int currentpage, int pageSize) {
        List<STKTxan> items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            TOTAL_PAGES = 0;
            PAGE_NUM    = currentpage;
            PAGE_POS    = 0;
            TOTAL_RECORDS = 0;

            StringBuilder sql               = new StringBuilder(" FROM STKTxan T0  ");
            StringBuilder update_search_key = new StringBuilder(" WHERE ");
            // Unlike searchSTKTxan, rows are limited to one document by TXTP and DOCNO, and there
            // is no OldTxan filter.
            update_search_key.append(" T0.CO="+ Utils.QuotedStr(co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch))
                    .append("   AND  T0.TXTP=").append(Utils.QuotedStr(txtp))
                    .append("   AND  T0.DOCNO=").append(Utils.QuotedStr(docno))
                    .append("  ");
            if(!search_key.isEmpty()){
                // escape quotes so the key stays inside the LIKE literal
                String likeKey = search_key.replace("'", "''");
                // DOCNO is already fixed by the WHERE above, so the DOCNO LIKE term is true for
                // every row or for none. Unless the key occurs in the document number, the search
                // narrows only on DETAILS and REFNO.
                update_search_key.append(" AND (")
                        .append("T0.DETAILS LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.DOCNO LIKE '%").append(likeKey).append("%' ")
                        .append("OR T0.REFNO LIKE '%").append(likeKey).append("%') ");
            }

            StringBuilder search = new StringBuilder(" SELECT T0.* ");
            search.append(sql);
            search.append(update_search_key);
            search.append(" ORDER BY T0.TRANDATE DESC,T0.TRANTIME DESC,T0.RECID DESC  ");

            if(pageSize>0) {

                //GET TOTAL RECORDS
                StringBuilder query = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                query.append(sql);
                query.append(update_search_key);
                String strSQL = query.toString();
                Cursor cursor = database.rawQuery(strSQL, null);
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                }
                cursor.close();

                //GET PAGE POSITION FOR OFFSET
                PAGE_POS = ((PAGE_NUM - 1) * pageSize);
                // Same paging rules as searchSTKTxan. A page of zero or less is reset to 1, and a
                // pageSize of zero or less returns all rows with the totals left at 0.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS / pageSize);
                if(PAGE_POS<0){
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if(pageSize>0) {
                //GET CALCULATED PAGE INFO
                search.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }

            //EXECUTE THE QUERY
            Cursor cursor = database.rawQuery(search.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKTxan item = cursorToSTKTxan(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        }catch (Exception ex){
            Log.e("SQL LITE ER", "[searchSTKTxan_Doc]::"+ String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return items;
    }

    private static String[] altSupplierKeyArgs(STKAltSuppliers record) {
        return new String[]{String.valueOf(record.CO), String.valueOf(record.BRANCH), String.valueOf(record.STOCKCODE),
                String.valueOf(record.LINKCODE), String.valueOf(record.ACCOUNT), String.valueOf(record.SUPPCODE)};
    }

    public List<STKTxan> searchSTKTxan_DocSub(String CO,String BRANCH,String TXTP,String DOCNO, String Search, int pageNum, int pageSize) {
        List<STKTxan> records = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            TOTAL_PAGES = 0;
            PAGE_NUM = pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            String Select = " FROM STKTxan T0  ";

            String Where = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "   AND  T0.TXTP LIKE '" + Utils.WrapText(TXTP,5)+ "%'   AND  T0.DOCNO=" + Utils.QuotedStr(DOCNO) + "  ";
            if (!Search.isEmpty()) {
                // escape quotes so the search text stays inside the LIKE literals
                String SearchEsc = Search.replace("'", "''");
                Where += " AND (T0.DETAILS LIKE '%" + SearchEsc + "%' OR T0.DOCNO LIKE '%" + SearchEsc + "%' OR T0.REFNO LIKE '%" + SearchEsc + "%') ";
            }

            String Sql = " SELECT T0.* " + Select + Where + " ORDER BY T0.TRANDATE DESC,T0.TRANTIME DESC,T0.RECID DESC  ";

            if (pageSize > 0) {
                String SqlCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + Select + Where;
                Cursor cursorTot = database.rawQuery(SqlCount, null);
                cursorTot.moveToFirst();
                if (!cursorTot.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorTot,"TOT");
                }
                cursorTot.close();

                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pageSize);

                PAGE_POS = ((PAGE_NUM - 1) * pageSize);
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }
            if (pageSize > 0) {
                Sql += " LIMIT " + ((PAGE_NUM - 1) * pageSize) + "," + pageSize;
            }

            Cursor cursor = database.rawQuery(Sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                STKTxan record = cursorToSTKTxan(cursor);
                records.add(record);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[searchSTKTxan_Doc]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return records;
    }

    public void sumSTKTxan(String CO,String BRANCH,int OldTxanDays) {
        List<STKTxan> ListTxan = new ArrayList<>();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Date SumDate = Utils.IncrementDay(new Date(),OldTxanDays *(-1));

            String Select= "   SELECT   '' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE],T0.[TRANTIME], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LastCostExcl], T0.[LastCostIncl], T0.[AVGCostExcl], T0.[AVGCostIncl], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE] AS [DTODATE], T0.[DTOTIME] AS [DTOTIME], T0.[DTOUSER] AS [DTOUSER], T0.[DTOMACID] AS [DTOMACID], T0.[KITQTY], T0.[VersionNo], T0.[UNITS], T0.[REBATEAVGEXL], T0.[LINENO], T0.[CASES]  FROM [STKTxan] T0  ";
            Select += " WHERE T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(SumDate))+" ";
            Select += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
            Select+= " ";
            Select+= " UNION ALL ";

            Select += "SELECT  'CREDIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD CREDIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[TRANTIME]) AS [TRANTIME], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'C' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LastCostExcl],  0 AS [LastCostIncl],  0 AS [AVGCostExcl],  0 AS [AVGCostIncl],' ' AS [ADJUSTMENT], 'OLD CREDIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VersionNo], 0 AS [UNITS],  0 AS [REBATEAVGEXL],  0 AS [LINENO],  0 AS [CASES] ";

            Select += " FROM [STKTxan] T0  ";
            Select += " WHERE T0.[DRCR]='C' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(SumDate))+" ";
            Select += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
            Select+= " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";

            Select+= " ";
            Select+= " UNION ALL ";

            Select += "SELECT  'DEBIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD DEBIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[TRANTIME]) AS [TRANTIME], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'D' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LastCostExcl],  0 AS [LastCostIncl],  0 AS [AVGCostExcl],  0 AS [AVGCostIncl],' ' AS [ADJUSTMENT], 'OLD DEBIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO],  MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VersionNo], 0 AS [UNITS],  0 AS [REBATEAVGEXL],  0 AS [LINENO],  0 AS [CASES]  FROM [STKTxan] T0  ";
            Select += " WHERE T0.[DRCR]='D' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(SumDate))+" ";
            Select += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
            Select+= " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";

            String Sql = Select + " ";

            Cursor cursor = database.rawQuery(Sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String LINE = Utils.getCursorString(cursor,"LINE");

                STKTxan recTxan = new STKTxan();

                recTxan.CO = Utils.getCursorString(cursor,"CO");
                recTxan.BRANCH = Utils.getCursorString(cursor,"BRANCH");
                recTxan.STOCKCODE = Utils.getCursorString(cursor,"STOCKCODE");
                recTxan.LINKCODE = Utils.getCursorString(cursor,"LINKCODE");
                recTxan.WH = Utils.getCursorString(cursor,"WH");
                recTxan.DRCR = Utils.getCursorString(cursor,"DRCR");
                recTxan.AP = Utils.getCursorINT(cursor,"AP");

                recTxan.Onhand = Utils.getCursorDouble(cursor,"Onhand");
                recTxan.QTY = Utils.getCursorDouble(cursor,"QTY");
                recTxan.LINKQTY = Utils.getCursorDouble(cursor,"LINKQTY");
                recTxan.KITQTY = Utils.getCursorDouble(cursor,"KITQTY");

                recTxan.PRICE = Utils.getCursorDouble(cursor,"PRICE");
                recTxan.AMOUNT = Utils.getCursorDouble(cursor,"AMOUNT");
                recTxan.TAXAMOUNT = Utils.getCursorDouble(cursor,"TAXAMOUNT");
                recTxan.TAXRATE = Utils.getCursorDouble(cursor,"TAXRATE");
                recTxan.LastCostExcl = Utils.getCursorDouble(cursor,"LastCostExcl");
                recTxan.LastCostIncl = Utils.getCursorDouble(cursor,"LastCostIncl");
                recTxan.AVGCostExcl = Utils.getCursorDouble(cursor,"AVGCostExcl");
                recTxan.AVGCostIncl = Utils.getCursorDouble(cursor,"AVGCostIncl");

                recTxan.DETAILS = Utils.getCursorString(cursor,"DETAILS");
                recTxan.ADJUSTMENT = Utils.getCursorString(cursor,"ADJUSTMENT");
                recTxan.SUPERVISOR = Utils.getCursorString(cursor,"SUPERVISOR");
                recTxan.TAXINDICATOR = Utils.getCursorString(cursor,"TAXINDICATOR");
                recTxan.BATCHNO = Utils.getCursorString(cursor,"BATCHNO");

                recTxan.TXTP = Utils.getCursorString(cursor,"TXTP");
                recTxan.DOCNO = Utils.getCursorString(cursor,"DOCNO");
                recTxan.TRANDATE = Utils.getCursorString(cursor,"TRANDATE");
                recTxan.TRANTIME =  Utils.getCursorString(cursor,"TRANTIME");
                recTxan.REFNO = Utils.getCursorString(cursor,"REFNO");

                recTxan.UNITS = Utils.getCursorINT(cursor,"UNITS");
                recTxan.CASES = Utils.getCursorINT(cursor,"CASES");
                recTxan.LINENO = Utils.getCursorINT(cursor,"LINENO");
                recTxan.REBATEAVGEXL = Utils.getCursorDouble(cursor,"REBATEAVGEXL");
                recTxan.REBATEAMNT = Utils.getCursorDouble(cursor,"REBATEAMNT");

                recTxan.VersionNo = Utils.getCursorString(cursor,"VersionNo");
                recTxan.DTODate = Utils.getCursorString(cursor,"DTODATE");
                recTxan.DTOTime = Utils.getCursorString(cursor,"DTOTIME");
                recTxan.DTOUser = Utils.getCursorString(cursor,"DTOUSER");
                recTxan.DTOMacID = Utils.getCursorString(cursor,"DTOMACID");

                recTxan.OldTxan = (LINE.isEmpty() ? "N": "Y");

                ListTxan.add(recTxan);
                cursor.moveToNext();
            }

            // make sure to close the cursor
            cursor.close();

            if (!ListTxan.isEmpty()) {
                deleteSTKTxan(CO, BRANCH);
                createSTKTxan(ListTxan);
            }

        } catch (Throwable ex) {
            Log.e("SQL LITE ER", "[sumSTKTxan]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
    }

    public int Total_STKTxan(String CO,String BRANCH,String STOCKCODE,String LINKCODE) {
        int Total = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

                String Where = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "   AND  T0.STOCKCODE=" + Utils.QuotedStr(STOCKCODE) + " AND T0.LINKCODE=" + Utils.QuotedStr(LINKCODE)+ "  ";

                String Sql = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM STKTxan T0  " + Where;

                Cursor cursorTot = database.rawQuery(Sql, null);
                cursorTot.moveToFirst();

                if (!cursorTot.isAfterLast()) {
                    Total = Utils.getCursorINT(cursorTot,"TOT");
                }
                cursorTot.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_STKTxan]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return Total;
    }

    public void deleteSTKAltSuppliers() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKAltSuppliers", null,null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteSTKAltSuppliers(int recID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKAltSuppliers", "RECID" + "='" + recID + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteSTKAltSuppliers(String CO,String BRANCH) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKAltSuppliers", "CO=? AND BRANCH=" + Utils.QuotedStr(BRANCH), new String[]{String.valueOf(CO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean checkSTKAltSuppliers(STKAltSuppliers record) {
        boolean recordExist = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (record != null) {
                Cursor data = database.query("STKAltSuppliers", new String[]{"RECID"},
                        ALT_SUPPLIER_KEY_WHERE, altSupplierKeyArgs(record),
                        null, null, null);

                if (data.getCount() > 0) {
                    recordExist = true;
                }
                data.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return recordExist;
    }

    public boolean createSTKAltSuppliers(STKAltSuppliers record) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (record != null) {
                ContentValues values = new ContentValues();
                values.put("CO", record.CO);
                values.put("BRANCH", record.BRANCH);
                values.put("STOCKCODE", record.STOCKCODE);
                values.put("LINKCODE", record.LINKCODE);
                values.put("SUPPCODE", record.SUPPCODE);
                values.put("ACCOUNT", record.ACCOUNT);
                values.put("NAME", record.NAME);
                values.put("UNITS", record.UNITS);
                values.put("PACKSIZE", record.PACKSIZE);
                values.put("PACKCASE", record.PACKCASE);
                values.put("CASEPALL", record.CASEPALL);
                values.put("REORDERTYPE", record.REORDERTYPE);
                values.put("PINRULECODE", record.PINRULECODE);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = database.insert("STKAltSuppliers", null, values);
                if (insertId > 0) {
                    return true;
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    public void createSTKAltSuppliers(List<STKAltSuppliers> records) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKAltSuppliers record : records) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", record.CO);
                values.put("BRANCH", record.BRANCH);
                values.put("STOCKCODE", record.STOCKCODE);
                values.put("LINKCODE", record.LINKCODE);
                values.put("SUPPCODE", record.SUPPCODE);
                values.put("ACCOUNT", record.ACCOUNT);
                values.put("NAME", record.NAME);
                values.put("UNITS", record.UNITS);
                values.put("PACKSIZE", record.PACKSIZE);
                values.put("PACKCASE", record.PACKCASE);
                values.put("CASEPALL", record.CASEPALL);
                values.put("REORDERTYPE", record.REORDERTYPE);
                values.put("PINRULECODE", record.PINRULECODE);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("STKAltSuppliers", null, values);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateSTKAltSuppliers(STKAltSuppliers record) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (record != null) { //update if exist.

                if (!checkSTKAltSuppliers(record)) {
                    return createSTKAltSuppliers(record);
                } else {

                    ContentValues values = new ContentValues();
                    values.put("CO", record.CO);
                    values.put("BRANCH", record.BRANCH);
                    values.put("STOCKCODE", record.STOCKCODE);
                    values.put("LINKCODE", record.LINKCODE);
                    values.put("SUPPCODE", record.SUPPCODE);
                    values.put("ACCOUNT", record.ACCOUNT);
                    values.put("NAME", record.NAME);
                    values.put("UNITS", record.UNITS);
                    values.put("PACKSIZE", record.PACKSIZE);
                    values.put("PACKCASE", record.PACKCASE);
                    values.put("CASEPALL", record.CASEPALL);
                    values.put("REORDERTYPE", record.REORDERTYPE);
                    values.put("PINRULECODE", record.PINRULECODE);
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    long num = database.update("STKAltSuppliers", values, ALT_SUPPLIER_KEY_WHERE, altSupplierKeyArgs(record));
                    if (num > 0) {
                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Maps the cursor's current row. If a getter throws, later fields keep their defaults and the
     * partly filled object is still returned.
     */
    private STKAltSuppliers cursorToSTKAltSuppliers(Cursor c){
        STKAltSuppliers ret = new STKAltSuppliers();
        try {
            ret.RECID = Utils.getCursorINT(c, "RECID");
            ret.CO = Utils.getCursorString(c, "CO");
            ret.BRANCH = Utils.getCursorString(c, "BRANCH");
            ret.SUPPCODE = Utils.getCursorString(c, "SUPPCODE");
            ret.STOCKCODE = Utils.getCursorString(c, "STOCKCODE");
            ret.LINKCODE = Utils.getCursorString(c, "LINKCODE");
            ret.ACCOUNT = Utils.getCursorString(c, "ACCOUNT");
            ret.UNITS = Utils.getCursorINT(c, "UNITS");
            ret.NAME = Utils.getCursorString(c, "NAME");
            ret.PACKCASE = Utils.getCursorDouble(c, "PACKCASE");
            ret.PACKSIZE = Utils.getCursorString(c, "PACKSIZE");
            ret.CASEPALL = Utils.getCursorDouble(c, "CASEPALL");
            ret.REORDERTYPE = Utils.getCursorString(c, "REORDERTYPE");
            ret.PINRULECODE = Utils.getCursorString(c, "PINRULECODE");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public List<STKAltSuppliers> getSTKAltSuppliers(String _CO, String _BRANCH, String _STOCKCODE, String _LINKCODE){
        List<STKAltSuppliers> ret = new ArrayList<STKAltSuppliers>();
        try {
            if ( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            // String.valueOf turns a null argument into the text "null", so a null filter matches
            // only rows holding that text, never a SQL NULL. Rows come back ordered by RECID
            // ascending.
            Cursor cursor = database.query("STKAltSuppliers", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH), String.valueOf(_STOCKCODE), String.valueOf(_LINKCODE)}, null, null, " RECID" + " ASC");

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKAltSuppliers item = cursorToSTKAltSuppliers(cursor);
                ret.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            // fillInStackTrace only refreshes the exception's stack record. Nothing is logged or
            // rethrown, so the caller gets whatever list was built before the failure.
            ex.fillInStackTrace();
        }
        return ret;
    }

    public void deleteSTKAltBarcodes(){
        try {
            if ( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // Removes every row of STKAltBarcodes across all companies and branches.
            database.delete("STKAltBarcodes", null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    public void deleteSTKAltBarcodes(int pRecID){
        try {
            if ( database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // The deleted-row count is discarded, so callers cannot tell whether a row with that
            // RECID existed.
            database.delete("STKAltBarcodes", "RECID='" + pRecID + "'", null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    public void deleteSTKAltBarcodes(String pCO, String pBranch){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            // Scoped to one company and branch only. STOCKCODE and LINKCODE are not filtered, so
            // every barcode for that branch is removed.
            this.database.delete("STKAltBarcodes", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch), new String[] {String.valueOf(pCO)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Existence check on the same five-column key used by updateSTKAltBarcodes. It returns false
     * for null input, for no match, and when the query throws.
     */
    public boolean checkSTKAltBarcodes(STKAltBarcode pAltBarcode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltBarcode != null){
                Cursor cursor = this.database.query("STKAltBarcodes", new String[] {"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND BARCODE=? ", new String[] {String.valueOf(pAltBarcode.CO), String.valueOf(pAltBarcode.BRANCH), String.valueOf(pAltBarcode.STOCKCODE), String.valueOf(pAltBarcode.LINKCODE), String.valueOf(pAltBarcode.BARCODE)}, null, null, null);
                // Any positive count means the key exists, so several rows sharing the key also
                // give true.
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Inserts one row with DTO stamped at the current time. SQLiteDatabase.insert returns -1 on
     * failure, so true means a row id above zero was assigned. Null input returns false without
     * touching the table.
     */
    public boolean createSTKAltBarcodes(STKAltBarcode pAltBarcode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltBarcode != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pAltBarcode.CO);
                values.put("BRANCH", pAltBarcode.BRANCH);
                values.put("BARCODE", pAltBarcode.BARCODE);
                values.put("STOCKCODE", pAltBarcode.STOCKCODE);
                values.put("LINKCODE", pAltBarcode.LINKCODE);
                values.put("Description1", pAltBarcode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = this.database.insert("STKAltBarcodes", null,
                        values);
                if ( insertId > 0) ret = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Inserts every item inside one transaction. Each row has its own catch, so a row that throws
     * is skipped while the rest still commit, because setTransactionSuccessful is reached either
     * way. No existence check is made, so an item already stored is inserted again unless a table
     * constraint rejects it. An empty list commits an empty transaction.
     */
    public void createSTKAltBarcodes(List<STKAltBarcode> list){
        // This open check sits outside any try, so a failure here reaches the caller, unlike in
        // the single-row methods.
        if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
        this.database.beginTransaction();
        for (STKAltBarcode pAltBarcode : list) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", pAltBarcode.CO);
                values.put("BRANCH", pAltBarcode.BRANCH);
                values.put("BARCODE", pAltBarcode.BARCODE);
                values.put("STOCKCODE", pAltBarcode.STOCKCODE);
                values.put("LINKCODE", pAltBarcode.LINKCODE);
                values.put("Description1", pAltBarcode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                this.database.insert("STKAltBarcodes", null,
                        values);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();

    }

    /**
     * Upsert keyed on CO, BRANCH, STOCKCODE, LINKCODE and BARCODE. It inserts when
     * checkSTKAltBarcodes finds no row, otherwise it rewrites every matching row and stamps DTO
     * with the current time. It returns true only if a row was inserted or at least one was
     * updated. Null input returns false.
     */
    public boolean updateSTKAltBarcodes(STKAltBarcode pAltBarcode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltBarcode != null){
                long booValue = 0;
                if ( !checkSTKAltBarcodes(pAltBarcode)){
                    ret = createSTKAltBarcodes(pAltBarcode);

                }else {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("CO", pAltBarcode.CO);
                    dataToInsert.put("BRANCH", pAltBarcode.BRANCH);
                    dataToInsert.put("BARCODE", pAltBarcode.BARCODE);
                    dataToInsert.put("STOCKCODE", pAltBarcode.STOCKCODE);
                    dataToInsert.put("LINKCODE", pAltBarcode.LINKCODE);
                    dataToInsert.put("Description1", pAltBarcode.DESCRIPTION1);
                    dataToInsert.put("DTO", GENESIS.DTO.format(new Date()));

                    String where = "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND BARCODE=? ";
                    String[] whereArgs = new String[] {String.valueOf(pAltBarcode.CO), String.valueOf(pAltBarcode.BRANCH), String.valueOf(pAltBarcode.STOCKCODE), String.valueOf(pAltBarcode.LINKCODE), String.valueOf(pAltBarcode.BARCODE)};
                    // update returns the number of rows changed. The key columns are written back
                    // with the same values they were matched on, so only Description1 and DTO
                    // actually change.
                    booValue = this.database.update("STKAltBarcodes", dataToInsert, where, whereArgs);
                    if ( booValue > 0) ret = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * DTO is written on every insert and update but is not read back here.
     */
    private STKAltBarcode cursorToSTKAltBarcodes(Cursor c){
        STKAltBarcode ret = new STKAltBarcode();
        try {
            ret.RECID = Utils.getCursorINT(c, "RECID");
            ret.CO = Utils.getCursorString(c, "CO");
            ret.BRANCH = Utils.getCursorString(c, "BRANCH");
            ret.BARCODE = Utils.getCursorString(c, "BARCODE");
            ret.STOCKCODE = Utils.getCursorString(c, "STOCKCODE");
            ret.LINKCODE = Utils.getCursorString(c, "LINKCODE");

            ret.DESCRIPTION1 = Utils.getCursorString(c, "Description1");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Same filter rules as getSTKAltSuppliers: null arguments become the text "null", and rows are
     * ordered by RECID ascending.
     */
    public List<STKAltBarcode> getSTKAltBarcodes(String _CO, String _BRANCH, String _STOCKCODE, String _LINKCODE){
        List<STKAltBarcode> ret = new ArrayList<STKAltBarcode>();
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}

            Cursor cursor = this.database.query("STKAltBarcodes", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH), String.valueOf(_STOCKCODE), String.valueOf(_LINKCODE)}, null, null, " RECID" + " ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKAltBarcode item = cursorToSTKAltBarcodes(cursor);
                ret.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public void deleteSTKAltStockCodes(int pRecID){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKAltStockCodes", "RECID='" + pRecID + "'", null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    public void deleteSTKAltStockCodes(String pCO, String pBranch){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            // Scoped to one company and branch; every stock code row for that branch is removed.
            this.database.delete("STKAltStockCodes", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch), new String[] {String.valueOf(pCO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean checkSTKAltStockCodes(STKAltStockCode pAltStockCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltStockCode != null){
                Cursor cursor = this.database.query("STKAltStockCodes", new String[] {"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND ALTCODE=? ", new String[] {String.valueOf(pAltStockCode.CO), String.valueOf(pAltStockCode.BRANCH), String.valueOf(pAltStockCode.STOCKCODE), String.valueOf(pAltStockCode.LINKCODE), String.valueOf(pAltStockCode.ALTCODE)}, null, null, null);
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public boolean createSTKAltStockCodes(STKAltStockCode pAltStockCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltStockCode != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pAltStockCode.CO);
                values.put("BRANCH", pAltStockCode.BRANCH);
                values.put("ALTCODE", pAltStockCode.ALTCODE);
                values.put("STOCKCODE", pAltStockCode.STOCKCODE);
                values.put("LINKCODE", pAltStockCode.LINKCODE);
                values.put("Description1", pAltStockCode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = this.database.insert("STKAltStockCodes", null,
                        values);
                if ( insertId > 0) ret = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Same batch rules as the barcode list insert: one transaction, a catch per row, commit even
     * when some rows fail, and no duplicate check.
     */
    public void createSTKAltStockCodes(List<STKAltStockCode> list){
        if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
        this.database.beginTransaction();
        for (STKAltStockCode pAltStockCode : list) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", pAltStockCode.CO);
                values.put("BRANCH", pAltStockCode.BRANCH);
                values.put("ALTCODE", pAltStockCode.ALTCODE);
                values.put("STOCKCODE", pAltStockCode.STOCKCODE);
                values.put("LINKCODE", pAltStockCode.LINKCODE);
                values.put("Description1", pAltStockCode.DESCRIPTION1);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                this.database.insert("STKAltStockCodes", null,
                        values);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();

    }

    /**
     * Same upsert rules as updateSTKAltBarcodes, with ALTCODE in place of BARCODE as the last key
     * column.
     */
    public boolean updateSTKAltStockCodes(STKAltStockCode pAltStockCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pAltStockCode != null){
                long booValue = 0;
                if ( !checkSTKAltStockCodes(pAltStockCode)){
                    ret = createSTKAltStockCodes(pAltStockCode);

                }else {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("CO", pAltStockCode.CO);
                    dataToInsert.put("BRANCH", pAltStockCode.BRANCH);
                    dataToInsert.put("ALTCODE", pAltStockCode.ALTCODE);
                    dataToInsert.put("STOCKCODE", pAltStockCode.STOCKCODE);
                    dataToInsert.put("LINKCODE", pAltStockCode.LINKCODE);
                    dataToInsert.put("Description1", pAltStockCode.DESCRIPTION1);
                    dataToInsert.put("DTO", GENESIS.DTO.format(new Date()));

                    String where = "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND ALTCODE=? ";
                    String[] whereArgs = new String[] {String.valueOf(pAltStockCode.CO), String.valueOf(pAltStockCode.BRANCH), String.valueOf(pAltStockCode.STOCKCODE), String.valueOf(pAltStockCode.LINKCODE), String.valueOf(pAltStockCode.ALTCODE)};
                    booValue = this.database.update("STKAltStockCodes", dataToInsert, where, whereArgs);
                    if ( booValue > 0) ret = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    private STKAltStockCode cursorToSTKAltStockCodes(Cursor c){
        STKAltStockCode ret = new STKAltStockCode();
        try {
            ret.RECID = Utils.getCursorINT(c, "RECID");
            ret.CO = Utils.getCursorString(c, "CO");
            ret.BRANCH = Utils.getCursorString(c, "BRANCH");
            ret.ALTCODE = Utils.getCursorString(c, "ALTCODE");
            ret.STOCKCODE = Utils.getCursorString(c, "STOCKCODE");
            ret.LINKCODE = Utils.getCursorString(c, "LINKCODE");
            ret.DESCRIPTION1 = Utils.getCursorString(c, "Description1");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public List<STKAltStockCode> getSTKAltStockCodes(String _CO, String _BRANCH, String _STOCKCODE, String _LINKCODE){
        List<STKAltStockCode> ret = new ArrayList<STKAltStockCode>();
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}

            Cursor cursor = this.database.query("STKAltStockCodes", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[] {String.valueOf(_CO), String.valueOf(_BRANCH), String.valueOf(_STOCKCODE), String.valueOf(_LINKCODE)}, null, null, " RECID" + " ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKAltStockCode item = cursorToSTKAltStockCodes(cursor);
                ret.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /***** STKQuickScanSubMenu START ****/

    public void deleteSTKQuickScanSubMenus(){
        // Empties the whole STKQuickScanSubMenu table across all companies and branches.
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", null, null);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    /**
     * Returns true whenever delete did not throw, even if no row had that RECID.
     */
    public boolean deleteSTKQuickScanSubMenus(int pRecID){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "RECID='" + pRecID + "'", null);
            ret = true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public void deleteSTKQuickScanSubMenu(String pCO, String pBranch){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch), new String[] {String.valueOf(pCO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Narrows the branch delete to one MENUCODE, removing all of that menu's items.
     */
    public void deleteSTKQuickScanSubMenu(String pCO, String pBranch, String pMenuCode){
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch) + " AND MENUCODE=" + Utils.QuotedStr(pMenuCode), new String[] {String.valueOf(pCO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Removes one stock item from one menu. As with the RECID overload, true means no exception
     * was thrown, not that a row was removed.
     */
    public boolean deleteSTKQuickScanSubMenu(String pCO, String pBranch, String pMenuCode, String pStockCode, String pLinkCode){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            this.database.delete("STKQuickScanSubMenu", "CO=? AND BRANCH=" + Utils.QuotedStr(pBranch) + " AND MENUCODE=" + Utils.QuotedStr(pMenuCode) + "  AND STOCKCODE=? " + " AND LINKCODE=? ", new String[] {String.valueOf(pCO), String.valueOf(pStockCode), String.valueOf(pLinkCode)});
            ret = true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * The key here has six columns: CO, BRANCH, STOCKCODE, LINKCODE, MENUCODE and SPLITCODE. The
     * same stock item can therefore appear under several menus or split codes without matching.
     */
    public boolean checkSTKQuickScanSubMenu(STKQuickScan pQuickScanSubMenu){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pQuickScanSubMenu != null){
                Cursor cursor = this.database.query("STKQuickScanSubMenu", new String[] {"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND MENUCODE=? AND SPLITCODE=? ", new String[] {String.valueOf(pQuickScanSubMenu.CO), String.valueOf(pQuickScanSubMenu.BRANCH), String.valueOf(pQuickScanSubMenu.STOCKCODE), String.valueOf(pQuickScanSubMenu.LINKCODE), String.valueOf(pQuickScanSubMenu.MENUCODE), String.valueOf(pQuickScanSubMenu.SPLITCODE)}, null, null, null);
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Looks up by RECID alone and ignores every other field of the argument.
     */
    public boolean checkSTKQuickScanSubMenu_ID(STKQuickScan pQuickScanSubMenu){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pQuickScanSubMenu != null){
                Cursor cursor = this.database.query("STKQuickScanSubMenu", new String[] {"RECID"}, "RECID='" + pQuickScanSubMenu.RECID + "' ", null, null, null, null);
                if ( cursor.getCount() > 0)ret = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Unlike the other inserts, a failure here is also written to the Android log with the
     * exception message before being swallowed. RECID is not written; BUTTONSEQ and QUANTITY are
     * stored as given.
     */
    public boolean createSTKQuickScanSubMenu(STKQuickScan pQuickScanSubMenu){
        boolean ret = false;
        try {
            if ( this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){open();}
            if ( pQuickScanSubMenu != null) {
                ContentValues values = new ContentValues();
                values.put("CO", pQuickScanSubMenu.CO);
                values.put("BRANCH", pQuickScanSubMenu.BRANCH);
                values.put("MENUCODE", pQuickScanSubMenu.MENUCODE);
                values.put("ITEMTYPE", pQuickScanSubMenu.ITEMTYPE);
                values.put("SPLITCODE", pQuickScanSubMenu.SPLITCODE);
                values.put("STOCKCODE", pQuickScanSubMenu.STOCKCODE);
                values.put("LINKCODE", pQuickScanSubMenu.LINKCODE);
                values.put("Description1", pQuickScanSubMenu.DESCRIPTION1);
                values.put("BUTTONSEQ", pQuickScanSubMenu.BUTTONSEQ);
                values.put("QUANTITY", pQuickScanSubMenu.QUANTITY);
                values.put("ShortName", pQuickScanSubMenu.ShortName);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = this.database.insert("STKQuickScanSubMenu", null,
                        values);
                if ( insertId > 0) ret = true;
            }
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[createSTKQuickScanSubMenu]::" + ex.getMessage());
            ex.fillInStackTrace();
        }
        return ret;
    }

    public void createSTKQuickScanSubMenu(List<STKQuickScan> _dtoList) {
        // Reopens when there is no handle, the handle is closed, or this thread holds the lock.
        // Every method below uses the same guard.
        if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
            open();
        }

        // All rows go in one transaction, so a large batch costs one commit instead of one per
        // row.
        this.database.beginTransaction();
        for (STKQuickScan i : _dtoList) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", i.CO);
                values.put("BRANCH", i.BRANCH);
                values.put("MENUCODE", i.MENUCODE);
                values.put("ITEMTYPE", i.ITEMTYPE);
                values.put("SPLITCODE", i.SPLITCODE);
                values.put("STOCKCODE", i.STOCKCODE);
                values.put("LINKCODE", i.LINKCODE);
                values.put("Description1", i.DESCRIPTION1);
                values.put("BUTTONSEQ", i.BUTTONSEQ);
                values.put("QUANTITY", i.QUANTITY);
                values.put("ShortName", i.ShortName);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                this.database.insert("STKQuickScanSubMenu", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        // Marked successful even if some inserts failed, so the rows that did insert are
        // committed. An empty list commits nothing.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    /**
     * Upserts by natural key. When buttonSeqSet is true, it swaps button sequences with whichever
     * record already held the target one. Example: A is at 5 and moves to 2, B held 2, so B ends
     * up at 5.
     */
    public boolean updateSTKQuickScanSubMenu(STKQuickScan i, boolean buttonSeqSet) {

        boolean result = false;

        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (i == null) {
                return false;
            }

            int _ExistingRecID = 0;
            int _ExistingBTNSEQ = 0;

            if (buttonSeqSet) {
                try {
                    // Finds the record, if any, that currently holds the requested sequence in
                    // this company and branch.
                    Cursor cur = this.database.rawQuery("SELECT RECID FROM STKQuickScanSubMenu WHERE CO=? AND BRANCH=? AND BUTTONSEQ=" + i.BUTTONSEQ, new String[]{String.valueOf(i.CO), String.valueOf(i.BRANCH)});
                    cur.moveToFirst();
                    if (!cur.isAfterLast()) {
                        _ExistingRecID = Utils.getCursorINT(cur, "RECID");
                    }
                    // The record already sits at this sequence, so there is nothing to swap.
                    if (i.RECID == _ExistingRecID) {
                        _ExistingRecID = 0;
                    }

                    cur.close();
                    // Reads the record's sequence before the update overwrites it. If RECID is not
                    // found, this stays 0 and the displaced record would get 0.
                    cur = this.database.rawQuery("SELECT BUTTONSEQ FROM STKQuickScanSubMenu WHERE RECID='" + i.RECID + "'", null);
                    cur.moveToFirst();
                    if (!cur.isAfterLast()) {
                        _ExistingBTNSEQ = Utils.getCursorINT(cur, "BUTTONSEQ");
                    }
                    cur.close();

                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            }

            if (checkSTKQuickScanSubMenu(i)) {
                ContentValues values = new ContentValues();
                values.put("CO", i.CO);
                values.put("BRANCH", i.BRANCH);
                values.put("MENUCODE", i.MENUCODE);
                values.put("ITEMTYPE", i.ITEMTYPE);
                values.put("SPLITCODE", i.SPLITCODE);
                values.put("STOCKCODE", i.STOCKCODE);
                values.put("LINKCODE", i.LINKCODE);
                values.put("Description1", i.DESCRIPTION1);
                values.put("BUTTONSEQ", i.BUTTONSEQ);
                values.put("QUANTITY", i.QUANTITY);
                values.put("ShortName", i.ShortName);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // Matches on all six key columns rather than RECID, so every row sharing that key
                // is rewritten. The result is true if at least one row changed.
                long affectedRows = this.database.update("STKQuickScanSubMenu", values, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND MENUCODE=?  AND SPLITCODE=? ",
                        new String[]{String.valueOf(i.CO), String.valueOf(i.BRANCH), String.valueOf(i.STOCKCODE), String.valueOf(i.LINKCODE), String.valueOf(i.MENUCODE), String.valueOf(i.SPLITCODE)});
                if (affectedRows > 0) {
                    result = true;
                }
            } else {
                result = createSTKQuickScanSubMenu(i);
            }

            // Give the record that held this button sequence the old sequence of the updated record
            if (buttonSeqSet && _ExistingRecID > 0) {
                try {
                    this.database.execSQL("UPDATE STKQuickScanSubMenu SET BUTTONSEQ = " + _ExistingBTNSEQ + ",DTO='" + GENESIS.DTO.format(new Date()) + "' WHERE RECID=" + _ExistingRecID);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }


        } catch (Exception e) {
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Same as updateSTKQuickScanSubMenu, but the existing row is identified by RECID instead of
     * the six-column key.
     */
    public boolean updateSTKQuickScanSubMenu_ID(STKQuickScan i, boolean buttonSeqSet) {

        boolean result = false;

        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            if (i == null) {
                return false;
            }

            int _ExistingRecID = 0;
            int _ExistingBTNSEQ = 0;

            if (buttonSeqSet) {
                try {
                    Cursor cur = this.database.rawQuery("SELECT RECID FROM STKQuickScanSubMenu WHERE CO=? AND BRANCH=? AND BUTTONSEQ=" + i.BUTTONSEQ, new String[]{String.valueOf(i.CO), String.valueOf(i.BRANCH)});
                    cur.moveToFirst();
                    if (!cur.isAfterLast()) {
                        _ExistingRecID = Utils.getCursorINT(cur, "RECID");
                    }
                    if (i.RECID == _ExistingRecID) {
                        _ExistingRecID = 0;
                    }

                    cur.close();
                    cur = this.database.rawQuery("SELECT BUTTONSEQ FROM STKQuickScanSubMenu WHERE RECID='" + i.RECID + "'", null);
                    cur.moveToFirst();
                    if (!cur.isAfterLast()) {
                        _ExistingBTNSEQ = Utils.getCursorINT(cur, "BUTTONSEQ");
                    }
                    cur.close();

                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            }

            if (checkSTKQuickScanSubMenu_ID(i)) {
                ContentValues values = new ContentValues();
                values.put("CO", i.CO);
                values.put("BRANCH", i.BRANCH);
                values.put("MENUCODE", i.MENUCODE);
                values.put("ITEMTYPE", i.ITEMTYPE);
                values.put("SPLITCODE", i.SPLITCODE);
                values.put("STOCKCODE", i.STOCKCODE);
                values.put("LINKCODE", i.LINKCODE);
                values.put("Description1", i.DESCRIPTION1);
                values.put("BUTTONSEQ", i.BUTTONSEQ);
                values.put("QUANTITY", i.QUANTITY);
                values.put("ShortName", i.ShortName);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // Only the row with this RECID is rewritten. Key columns may change here, which
                // the key-based variant cannot do.
                long affectedRows = this.database.update("STKQuickScanSubMenu", values, "RECID='" + i.RECID + "' ", null);
                if (affectedRows > 0) {
                    result = true;
                }
            } else {
                result = createSTKQuickScanSubMenu(i);
            }

            // Give the record that held this button sequence the old sequence of the updated record
            if (buttonSeqSet && _ExistingRecID > 0) {
                try {
                    this.database.execSQL("UPDATE STKQuickScanSubMenu SET BUTTONSEQ = " + _ExistingBTNSEQ + ",DTO='" + GENESIS.DTO.format(new Date()) + "' WHERE RECID=" + _ExistingRecID);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }


        } catch (Exception e) {
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return result;
    }

    /**
     * Maps the current cursor row. If a column read throws, the fields read so far are kept and
     * the rest keep their defaults, so a partly filled object is returned.
     */
    private STKQuickScan cursorToSTKQuickScanSubMenu(Cursor cursor) {
        STKQuickScan i = new STKQuickScan();
        try {
            i.RECID = Utils.getCursorINT(cursor, "RECID");
            i.CO = Utils.getCursorString(cursor, "CO");
            i.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            i.ShortName =  Utils.getCursorString(cursor, "ShortName");
            i.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            i.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            // The column is stored as Description1, while the model field is DESCRIPTION1.
            i.DESCRIPTION1 = Utils.getCursorString(cursor, "Description1");
            i.MENUCODE = Utils.getCursorString(cursor, "MENUCODE");
            i.ITEMTYPE = Utils.getCursorString(cursor, "ITEMTYPE");
            i.SPLITCODE = Utils.getCursorINT(cursor, "SPLITCODE");
            i.BUTTONSEQ = Utils.getCursorINT(cursor, "BUTTONSEQ");
            i.QUANTITY = Utils.getCursorDouble(cursor, "QUANTITY");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return i;
    }

    /**
     * Returns null when no row has this RECID or the query fails.
     */
    public STKQuickScan getSTKQuickScanSubMenu(int _RECID) {
        STKQuickScan i = null;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = this.database.query("STKQuickScanSubMenu", null, "RECID='" + _RECID + "'  ", null, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                i = cursorToSTKQuickScanSubMenu(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return i;
    }

    /**
     * Returns the first row by BUTTONSEQ when several match, and null when none do.
     */
    public STKQuickScan getSTKQuickScanSubMenu(String _co, String _branch, String _menuCode, String _stockCode, String _linkCode) {
        STKQuickScan i = null;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = this.database.query("STKQuickScanSubMenu", null, "CO=? AND BRANCH=? AND MENUCODE=?  AND STOCKCODE=?  AND LINKCODE=? ",
                    new String[]{String.valueOf(_co), String.valueOf(_branch), String.valueOf(_menuCode), String.valueOf(_stockCode), String.valueOf(_linkCode)}, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                i = cursorToSTKQuickScanSubMenu(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return i;
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails.
     */
    public List<STKQuickScan> getSTKQuickScanSubMenu(String _co, String _branch, String _menuCode, String _itemType) {
        List<STKQuickScan> QuickList = new ArrayList<>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = this.database.query("STKQuickScanSubMenu", null, "CO=? AND BRANCH=? AND MENUCODE=?  AND ITEMTYPE=? ",
                    new String[]{String.valueOf(_co), String.valueOf(_branch), String.valueOf(_menuCode), String.valueOf(_itemType)}, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuickList.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QuickList;
    }

    /**
     * Collects one stock/link pair across all menus of a branch, ordered by BUTTONSEQ.
     */
    public List<STKQuickScan> getSTKQuickScanSubMenu_Stocks(String _co, String _branch, String _stockCode, String _linkCode) {
        List<STKQuickScan> QuickList = new ArrayList<>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = this.database.query("STKQuickScanSubMenu", null, "CO=? AND BRANCH=?  AND STOCKCODE=?  AND LINKCODE=? ",
                    new String[]{String.valueOf(_co), String.valueOf(_branch), String.valueOf(_stockCode), String.valueOf(_linkCode)}, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuickList.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QuickList;
    }

    /********************************************************************************************************************************************
     Details:   Query to locate stock based on a search text
     *******************************************************************************************************************************************/
    public List<STKQuickScan> searchSTKQuickScanSubMenu(String _co, String _branch, String _warehouse, String _menuCode, String _search, int _pageNum, int _pageSize) {
        List<STKQuickScan> stocks = new ArrayList<>();
        Cursor cur = null;

        try {

            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }


            TOTAL_PAGES = 0;
            PAGE_NUM = _pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder strFrom = new StringBuilder(" FROM STKQuickScanSubMenu T0  ");
            StringBuilder strWhere = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(_co) + " AND T0.BRANCH=" + Utils.QuotedStr(_branch) + "   AND  T0.MENUCODE="+Utils.QuotedStr(_menuCode)+"  ");

            // The warehouse filter applies only when system setting 948 is Y and a warehouse is
            // given.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) {
                if (!_warehouse.isEmpty()) {
                    // Rows with an empty STOCKCODE are always kept. The others are kept only if
                    // they have a balance row in that warehouse.
                    strWhere.append(" AND  (T0.STOCKCODE='' OR EXISTS(SELECT 1 FROM STKBalance S0 "
                            + "WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE"
                            + "  AND S0.[WH] =" + Utils.QuotedStr(_warehouse) + " ))" + " ");
                }
            }

            // An empty search adds no text filter. Stock and link codes must match exactly, while
            // menu code, short name and description match anywhere in the text.
            if (!_search.isEmpty()) {
                // Escape quotes so the search text stays inside its string literals
                String searchText = _search.replace("'", "''");
                strWhere.append(" AND (T0.STOCKCODE='" + searchText + "'  OR T0.LINKCODE ='" + searchText + "' OR  T0.MENUCODE LIKE '%" + searchText + "%' " +
                        "OR T0.ShortName LIKE '%" + searchText + "%' " +
                        "OR T0.DESCRIPTION1 LIKE '%" + searchText + "%') ");
            }

            StringBuilder strSELECT = new StringBuilder(" SELECT T0.* " + strFrom + strWhere + " ORDER BY T0.BUTTONSEQ ASC  ");

            //************************************CALC TOTALS*****************************************//
            if (_pageSize > 0) {

                // Uses the same FROM and WHERE as the row query, so the totals describe exactly
                // the rows being paged.
                StringBuilder strRecordCount = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  " + strFrom + strWhere);
                //*************************************GET TOTAL RECORDS*****************************************//
                cur = this.database.rawQuery(strRecordCount.toString(), null);
                cur.moveToFirst();
                if (!cur.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cur, "TOT");
                }
                cur.close();
                //****************************************TOTAL PAGES********************************************//
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) _pageSize);
                // Example: page 2 with a page size of 20 starts at row 20.
                PAGE_POS = (PAGE_NUM - 1) * _pageSize;

                // A page number of 0 or less falls back to the first page.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }
            if (_pageSize > 0) {
                //****************************************LIMIT RECORDS************************************************//
                strSELECT.append(" LIMIT ").append((PAGE_NUM - 1) * _pageSize).append(",").append(_pageSize);
            }

            cur = this.database.rawQuery(strSELECT.toString(), null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                stocks.add(cursorToSTKQuickScanSubMenu(cur));
                cur.moveToNext();
            }
            cur.close();


        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return stocks;
    }

    /**
     * Returns the highest BUTTONSEQ in the menu, or 0 when the menu is empty or the query fails.
     */
    public int LAST_STKQuickScanSubMenu_SEQ(String _co, String _branch, String _menuCode) {
        int num = 0;
        Cursor cur = null;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder strSELECT = new StringBuilder(" SELECT T0.BUTTONSEQ AS 'TOT' ");
            StringBuilder strWhere = new StringBuilder("  FROM STKQuickScanSubMenu T0   WHERE  " +
                    "T0.CO=" + Utils.QuotedStr(_co) +
                    " AND T0.BRANCH=" + Utils.QuotedStr(_branch) + " AND" +
                    " T0.MENUCODE=" + Utils.QuotedStr(_menuCode));

            strSELECT.append(strWhere);
            strSELECT.append(" ORDER BY T0.BUTTONSEQ DESC LIMIT 1 ");
            cur = this.database.rawQuery(strSELECT.toString(), null);
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                num = Utils.getCursorINT(cur, "TOT");
            }
            cur.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return num;

    }

    /**
     * Empties the whole STKQuickScan table.
     */
    public void deleteSTKQuickScan() {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("STKQuickScan", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true once the delete has run, even if no row had this RECID. It returns false only
     * when an exception occurred.
     */
    public boolean deleteSTKQuickScan(int Recid) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("STKQuickScan", "RECID='" + Recid + "'", null);
            return true;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Removes every STKQuickScan row of one company and branch.
     */
    public void deleteSTKQuickScan(String _co, String _branch) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("STKQuickScan", "CO=? AND BRANCH=?", new String[]{String.valueOf(_co), String.valueOf(_branch)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Unlike the sub-menu update, this matches without SPLITCODE, so all split codes of the
     * stock/link/menu combination are removed. Returns true even when nothing matched.
     */
    public boolean deleteSTKQuickScan(String _co, String _branch, String _stockCode, String _linkCode, String _menuCode) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            this.database.delete("STKQuickScan", "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND MENUCODE=?  ",
                    new String[]{String.valueOf(_co), String.valueOf(_branch), String.valueOf(_stockCode), String.valueOf(_linkCode), String.valueOf(_menuCode)});
            return true;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Returns true when a row already has the same CO, BRANCH, STOCKCODE, LINKCODE, MENUCODE and
     * SPLITCODE. A null _dto returns false.
     */
    public boolean checkSTKQuickScan(STKQuickScan _dto) {
        boolean RESULT = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (_dto != null ) {
                Cursor cursor = database.query("STKQuickScan", new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?" +
                                " AND MENUCODE=? AND SPLITCODE=? ",
                        new String[]{String.valueOf(_dto.CO), String.valueOf(_dto.BRANCH),
                                String.valueOf(_dto.STOCKCODE), String.valueOf(_dto.LINKCODE),
                                String.valueOf(_dto.MENUCODE), String.valueOf(_dto.SPLITCODE)},
                        null, null, null);

                RESULT = cursor.getCount() > 0;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return RESULT;
    }

    /**
     * Returns true when a row with _dto.RECID exists. A null _dto returns false.
     */
    public boolean checkSTKQuickScan_ID(STKQuickScan _dto) {
        boolean RESULT = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (_dto != null ) {
                Cursor cursor = database.query("STKQuickScan", new String[]{"RECID"},
                        "RECID='" + _dto.RECID + "' " ,
                        null, null, null, null);

                RESULT = cursor.getCount() > 0;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return RESULT;
    }

    public boolean createSTKQuickScan(STKQuickScan _dto) {
        boolean RESULT = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (_dto != null ) {
                ContentValues values = new ContentValues();
                values.put("CO", _dto.CO);
                values.put("BRANCH", _dto.BRANCH);
                values.put("MENUCODE", _dto.MENUCODE);
                values.put("ITEMTYPE", _dto.ITEMTYPE);
                values.put("SPLITCODE", _dto.SPLITCODE);
                values.put("STOCKCODE", _dto.STOCKCODE);
                values.put("LINKCODE", _dto.LINKCODE);
                values.put("Description1", _dto.DESCRIPTION1);
                values.put("BUTTONSEQ", _dto.BUTTONSEQ);
                values.put("QUANTITY", _dto.QUANTITY);
                values.put("ShortName", _dto.ShortName);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // Inserting Row
                long insertId = database.insert("STKQuickScan", null, values);

                // insert returns the new row id, or -1 on failure.
                RESULT = insertId > 0;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return RESULT;
    }

    /**
     * All rows go in one transaction. Each row's failure is caught on its own, and the transaction
     * is still marked successful, so the rows that did insert are committed. A null list throws
     * out of this method, because this loop is not inside a try.
     */
    public void createSTKQuickScan(List<STKQuickScan> _dtoList) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            open();
        this.database.beginTransaction();
        for (STKQuickScan _dto : _dtoList) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", _dto.CO);
                values.put("BRANCH", _dto.BRANCH);
                values.put("MENUCODE", _dto.MENUCODE);
                values.put("ITEMTYPE", _dto.ITEMTYPE);
                values.put("SPLITCODE", _dto.SPLITCODE);
                values.put("STOCKCODE", _dto.STOCKCODE);
                values.put("LINKCODE", _dto.LINKCODE);
                values.put("Description1", _dto.DESCRIPTION1);
                values.put("BUTTONSEQ", _dto.BUTTONSEQ);
                values.put("QUANTITY", _dto.QUANTITY);
                values.put("ShortName", _dto.ShortName);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // Inserting Row
                database.insert("STKQuickScan", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateSTKQuickScan(STKQuickScan _dto, boolean UPSEQ) {
        boolean RESULT = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (_dto != null ) {
                int OLD_RECID = 0;
                int SEC_SEQ = 0;
                // Both lookups must run before the row is written below. Afterwards BUTTONSEQ
                // already holds the new value, and the old position of this record could not be
                // read.
                if (UPSEQ) {
                    // Record currently holding the requested button position
                    Cursor cursor1 = database.rawQuery("SELECT RECID FROM STKQuickScan" +
                            " WHERE CO=? AND BRANCH=?" +
                            " AND BUTTONSEQ=" + _dto.BUTTONSEQ ,
                            new String[]{String.valueOf(_dto.CO), String.valueOf(_dto.BRANCH)});
                    cursor1.moveToFirst();
                    if (!cursor1.isAfterLast())
                        OLD_RECID = Utils.getCursorINT(cursor1, "RECID");
                    // If the record already holds the requested position, there is nothing to
                    // swap.
                    if(_dto.RECID == OLD_RECID)
                        OLD_RECID = 0;
                    cursor1.close();

                    // Current button position of this record, handed to the other record
                    Cursor cursor2 = database.rawQuery("SELECT BUTTONSEQ FROM STKQuickScan" +
                            " WHERE RECID='" + _dto.RECID + "'" , null);
                    cursor2.moveToFirst();
                    if (!cursor2.isAfterLast())
                        SEC_SEQ = Utils.getCursorINT(cursor2, "BUTTONSEQ");
                    cursor2.close();
                }

                // The row is matched on the six-column key, and a missing row is inserted instead,
                // so this call acts as an upsert. A changed key column leaves the old row
                // untouched and adds a new one.
                if (checkSTKQuickScan(_dto)) {
                    ContentValues values = new ContentValues();
                    values.put("CO", _dto.CO);
                    values.put("BRANCH", _dto.BRANCH);
                    values.put("MENUCODE", _dto.MENUCODE);
                    values.put("ITEMTYPE", _dto.ITEMTYPE);
                    values.put("SPLITCODE", _dto.SPLITCODE);
                    values.put("STOCKCODE", _dto.STOCKCODE);
                    values.put("LINKCODE", _dto.LINKCODE);
                    values.put("Description1", _dto.DESCRIPTION1);
                    values.put("BUTTONSEQ", _dto.BUTTONSEQ);
                    values.put("QUANTITY", _dto.QUANTITY);
                    values.put("ShortName", _dto.ShortName);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    // updating Row
                    long affectedRows = database.update("STKQuickScan", values,
                            "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?" +
                                    " AND MENUCODE=? AND SPLITCODE=? ",
                            new String[]{String.valueOf(_dto.CO), String.valueOf(_dto.BRANCH),
                                    String.valueOf(_dto.STOCKCODE), String.valueOf(_dto.LINKCODE),
                                    String.valueOf(_dto.MENUCODE), String.valueOf(_dto.SPLITCODE)});

                    // update returns the number of rows changed, so 0 means no row matched the
                    // key.
                    RESULT = affectedRows > 0;

                }
                else {
                    RESULT = createSTKQuickScan(_dto);
                }
                // The displaced record gets this record's old position, so the two trade places.
                // For example, if record 7 sits at 3 and asks for 5, which record 9 holds, record
                // 7 ends at 5 and record 9 at 3. If this record was new, SEC_SEQ is still 0 and
                // the displaced record moves to 0.
                if (UPSEQ) {
                    if(  OLD_RECID > 0 )
                        database.execSQL("UPDATE STKQuickScan SET BUTTONSEQ = " + SEC_SEQ + ",DTO='" + GENESIS.DTO.format(new Date()) + "' WHERE RECID=" + OLD_RECID);
                }
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[STKQuickScan]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return RESULT;
    }

    public boolean updateSTKQuickScan_ID(STKQuickScan _dto, boolean UPSEQ) {
        boolean RESULT = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            if (_dto != null ) {
                int OLD_RECID = 0;
                int SEC_SEQ = 0;
                if (UPSEQ) {
                    // Record currently holding the requested button position
                    Cursor cursor1 = database.rawQuery("SELECT RECID FROM STKQuickScan" +
                            " WHERE CO=? AND BRANCH=?" +
                            " AND BUTTONSEQ=" + _dto.BUTTONSEQ ,
                            new String[]{String.valueOf(_dto.CO), String.valueOf(_dto.BRANCH)});
                    cursor1.moveToFirst();
                    if (!cursor1.isAfterLast())
                        OLD_RECID = Utils.getCursorINT(cursor1, "RECID");
                    if(_dto.RECID == OLD_RECID)
                        OLD_RECID = 0;
                    cursor1.close();

                    // Current button position of this record, handed to the other record
                    Cursor cursor2 = database.rawQuery("SELECT BUTTONSEQ FROM STKQuickScan" +
                            " WHERE RECID='" + _dto.RECID + "'" , null);
                    cursor2.moveToFirst();
                    if (!cursor2.isAfterLast())
                        SEC_SEQ = Utils.getCursorINT(cursor2, "BUTTONSEQ");
                    cursor2.close();
                }

                // Same as updateSTKQuickScan, but the row is matched on RECID alone, so key
                // columns such as STOCKCODE can be changed in place.
                if (checkSTKQuickScan_ID(_dto)) {
                    ContentValues values = new ContentValues();
                    values.put("CO", _dto.CO);
                    values.put("BRANCH", _dto.BRANCH);
                    values.put("MENUCODE", _dto.MENUCODE);
                    values.put("ITEMTYPE", _dto.ITEMTYPE);
                    values.put("SPLITCODE", _dto.SPLITCODE);
                    values.put("STOCKCODE", _dto.STOCKCODE);
                    values.put("LINKCODE", _dto.LINKCODE);
                    values.put("Description1", _dto.DESCRIPTION1);
                    values.put("BUTTONSEQ", _dto.BUTTONSEQ);
                    values.put("QUANTITY", _dto.QUANTITY);
                    values.put("ShortName", _dto.ShortName);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    // updating Row
                    long affectedRows = database.update("STKQuickScan", values,
                             "RECID='" + _dto.RECID + "' "  , null);

                    RESULT = affectedRows > 0;

                }
                else {
                    RESULT = createSTKQuickScan(_dto);
                }
                if (UPSEQ) {
                    if(  OLD_RECID > 0 )
                        database.execSQL("UPDATE STKQuickScan SET BUTTONSEQ = " + SEC_SEQ + ",DTO='" + GENESIS.DTO.format(new Date()) + "' WHERE RECID=" + OLD_RECID);
                }
            }
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[STKQuickScan]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return RESULT;
    }

    /**
     * The master's DESCRIPTION1 is copied into both DESCRIPTION1 and ShortName of every main-menu
     * and sub-menu button for the stock item. false keeps their button positions. This returns
     * true even if single updates fail, because their results are ignored. A null master is caught
     * and returns false.
     */
    public boolean updateQuickMenuStocks(STKMaster _dto) {
        boolean RESULT = false;
        try {
            List<STKQuickScan> scanList = getSTKQuickScan_Stocks(_dto.CO, _dto.BRANCH, _dto.STOCKCODE, _dto.LINKCODE);
            for (STKQuickScan scan : scanList) {
                scan.DESCRIPTION1= _dto.DESCRIPTION1;
                scan.ShortName= _dto.DESCRIPTION1;
                updateSTKQuickScan(scan, false);
            }

            scanList = getSTKQuickScanSubMenu_Stocks(_dto.CO, _dto.BRANCH, _dto.STOCKCODE, _dto.LINKCODE);
            for (STKQuickScan scan : scanList) {
                scan.DESCRIPTION1= _dto.DESCRIPTION1;
                scan.ShortName= _dto.DESCRIPTION1;
                updateSTKQuickScanSubMenu(scan, false);
            }

            RESULT = true;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return RESULT;
    }

    /**
     * Only the first row is read. RECID selects at most one row anyway.
     */
    public STKQuickScan getSTKQuickScan(int paramID) {
        STKQuickScan _dto = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKQuickScan", null, "RECID='" + paramID + "'  ", null, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                _dto = cursorToSTKQuickScanSubMenu(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return _dto;
    }

    /**
     * When several rows match, the one with the lowest BUTTONSEQ is returned. It returns null when
     * none match.
     */
    public STKQuickScan getSTKQuickScan(String CO, String BRANCH, String MENUCODE, String STOCKCODE, String LINKCODE) {
        STKQuickScan _dto = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKQuickScan", null,
                    "CO=? AND BRANCH=? AND MENUCODE=?  AND "
                            + "STOCKCODE=?  AND "
                            + "LINKCODE=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(MENUCODE),
                            String.valueOf(STOCKCODE), String.valueOf(LINKCODE)},
                    null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                _dto = cursorToSTKQuickScanSubMenu(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return _dto;
    }

    public List<STKQuickScan> getSTKQuickScan_Stocks(String CO, String BRANCH, String STOCKCODE, String LINKCODE) {
        List<STKQuickScan> QuickList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKQuickScan", null,
                    "CO=? AND BRANCH=?  AND "
                            + "STOCKCODE=?  AND "
                            + "LINKCODE=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH),
                            String.valueOf(STOCKCODE), String.valueOf(LINKCODE)},
                    null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuickList.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QuickList;
    }

    public List<STKQuickScan> getSTKQuickScan(String CO, String BRANCH, String MENUCODE,String ITEMTYPE) {
        List<STKQuickScan> QuickList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKQuickScan", null,
                    "CO=? AND BRANCH=? AND MENUCODE=?  AND ITEMTYPE=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH),
                            String.valueOf(MENUCODE), String.valueOf(ITEMTYPE)},
                    null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuickList.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QuickList;
    }

    /**
     * Only ITEMTYPE 'M' rows are returned. An empty SEARCH becomes "%%", which matches any
     * non-null MENUCODE or ShortName.
     */
    public List<STKQuickScan> getSTKQuickMenus(String CO, String BRANCH,String SEARCH) {
        List<STKQuickScan> QuickList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();
            Cursor cursor = database.query("STKQuickScan", null,
                    "CO=? AND BRANCH=? AND"
                            + " (MENUCODE LIKE ? OR ShortName LIKE ? ) "
                            + " AND ITEMTYPE='M' ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), "%" + SEARCH + "%", "%" + SEARCH + "%"}, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuickList.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QuickList;
    }

    public List<STKQuickScan> searchSTKQuickScan(String CO, String BRANCH, String WH, String SEARCH, int PAGE, int TAKE) {

        List<STKQuickScan> QuickList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // The paging fields are reset on every call, so they always describe this search, even
            // when it fails part way.
            TOTAL_PAGES = 0;
            PAGE_NUM = PAGE;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;


            StringBuilder sqlTables = new StringBuilder(" FROM STKQuickScan T0  ");
            StringBuilder sqlFilter = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "  ");
            List<String> sqlArgs = new ArrayList<>();
            // System setting 948: only show items with stock balance in the given warehouse
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")  && !WH.isEmpty() )
            {
                // Rows with an empty STOCKCODE are kept whatever the balance, so menu entries stay
                // visible under this filter.
                sqlFilter.append(" AND  (T0.STOCKCODE='' OR EXISTS(SELECT 1 FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE  AND S0.[WH] =" + Utils.QuotedStr(WH) + " )) ");
            }

            if (!SEARCH.isEmpty()) {
                // STOCKCODE and LINKCODE must match exactly, while the name columns match as
                // substrings.
                sqlFilter.append(" AND ( T0.STOCKCODE=? "
                        + " OR T0.LINKCODE =? "
                        + " OR T0.MENUCODE LIKE ? OR T0.ShortName LIKE ? "
                        + " OR T0.DESCRIPTION1 LIKE ?) ");
                sqlArgs.add(SEARCH);
                sqlArgs.add(SEARCH);
                sqlArgs.add("%" + SEARCH + "%");
                sqlArgs.add("%" + SEARCH + "%");
                sqlArgs.add("%" + SEARCH + "%");
            }
            String[] args = sqlArgs.toArray(new String[0]);

            StringBuilder sql = new StringBuilder(" SELECT T0.* ");
            sql.append(sqlTables);
            sql.append(sqlFilter);
            sql.append(" ORDER BY T0.BUTTONSEQ ASC  ");

            // Page arithmetic: 45 matching records with TAKE 20 give TOTAL_PAGES 3, and page 2
            // starts at offset 20. A PAGE of 0 or below is clamped to page 1, offset 0. A page
            // past TOTAL_PAGES returns an empty list.
            if (TAKE > 0) {
                // The count reuses sqlTables, sqlFilter and args, so it counts exactly the rows
                // the page query filters. The args must stay in the same order as the ? marks in
                // sqlFilter.
                String sqlCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sqlTables + sqlFilter;
                Cursor cursorT = database.rawQuery(sqlCount, args);
                cursorT.moveToFirst();
                if (!cursorT.isAfterLast()) {
                    TOTAL_RECORDS =  Utils.getCursorINT(cursorT, "TOT");
                }
                cursorT.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) TAKE);

                PAGE_POS = (PAGE_NUM - 1) * TAKE;
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }

            }
            // With TAKE 0 or less there is no LIMIT and every match is returned. TOTAL_RECORDS,
            // TOTAL_PAGES and PAGE_POS then stay 0, and PAGE_NUM is PAGE as passed.
            if (TAKE > 0) {
                sql.append(" LIMIT ");
                sql.append((PAGE_NUM - 1) * TAKE);
                sql.append(",");
                sql.append(TAKE);
            }

            Cursor cursor = database.rawQuery(sql.toString(), args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuickList.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();

            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[STKQuickScan]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return QuickList;
    }

    public int Total_STKQuickScan(int TAKE, String CO, String BRANCH) {
        int Records = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            StringBuilder sqlTables = new StringBuilder(" FROM STKQuickScan T0  ");
            StringBuilder sqlFilter = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) + "  ");

            String sql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sqlTables + sqlFilter;

            // LIMIT applies to the single count row, so TAKE does not cap the count returned.
            if (TAKE > 0) {
                sql = sql + " LIMIT " + TAKE;
            }

            Cursor cursor = database.rawQuery(sql, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                Records =  Utils.getCursorINT(cursor, "TOT");
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[STKQuickScan]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return Records;
    }

    /**
     * Returns the highest BUTTONSEQ in the menu. For example, buttons at 1, 2 and 5 give 5. An
     * empty menu or an error gives 0.
     */
    public int LAST_STKQuickScan_SEQ(String CO, String BRANCH, String MENUCODE) {
        int Records = 0;
        try {
            if (database == null ||  !database.isOpen() ||  database.isDbLockedByCurrentThread())
                open();

            String sql = " SELECT T0.BUTTONSEQ AS 'TOT'   "
                    + "FROM STKQuickScan T0  "
                    + " WHERE  T0.CO=" + Utils.QuotedStr(CO)
                    + " AND T0.BRANCH=" + Utils.QuotedStr(BRANCH)
                    + " AND T0.MENUCODE=" + Utils.QuotedStr(MENUCODE)
                    + " ORDER BY T0.BUTTONSEQ DESC"
                    + " LIMIT 1 ";

            Cursor cursor = database.rawQuery(sql, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                Records =  Utils.getCursorINT(cursor, "TOT");
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[STKQuickScan]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return Records;
    }

    /**
     * A null where clause deletes every row in STKVARIANT.
     */
    public void deleteSTKVARIANT() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Deleting all rows
            database.delete("STKVARIANT", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKVARIANT(int paramID) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("STKVARIANT", "RECID='" + paramID + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKVARIANT_Duplicates(String company) {
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            List<String[]> listQuerys = new ArrayList<>();

            String strWhere = " WHERE  T0.CO=?";

            // Duplicates are grouped by company and variant code, and the highest RECID of each
            // group is kept. For example, rows with RECID 4, 9 and 12 under one code give LAST_ID
            // 12, and rows 4 and 9 are deleted.
            String strSQL = " SELECT T0.VARIANTCODE, COUNT(1) AS [TOT],MAX(T0.[RECID]) AS [LAST_ID]    FROM STKVARIANT T0  " + strWhere +
                    " GROUP BY T0.CO  ,T0.VARIANTCODE   HAVING COUNT(1)>1 ";
            Cursor cursor = database.rawQuery(strSQL, new String[]{String.valueOf(company)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
                int LAST_ID = Utils.getCursorINT(cursor, "LAST_ID");

                listQuerys.add(new String[]{String.valueOf(company), String.valueOf(VARIANTCODE), String.valueOf(LAST_ID)});
                cursor.moveToNext();
            }
            cursor.close();
            // All keys are collected and the query cursor is closed before the transaction starts,
            // so the deletes never run while that cursor is still open.
            database.beginTransaction();
            for (String[] query : listQuerys) {
                // Each delete has its own catch. A failing delete is skipped, the loop goes on,
                // and the transaction is still marked successful.
                try {
                    database.execSQL("DELETE FROM STKVARIANT WHERE CO=? AND  VARIANTCODE=? AND RECID<>?", query);
                } catch (SQLException se) {
                    se.fillInStackTrace();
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

    public void deleteSTKVARIANT(String company) {
        try {

            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "CO=? ";
            //then delete row
            database.delete("STKVARIANT", strSQL, new String[]{String.valueOf(company)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Returns true once the delete call completes, even when no row matched.
     */
    public boolean deleteSTKVARIANT(String company, String variantcode) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "CO=? AND VARIANTCODE=? ";
            //then delete row
            database.delete("STKVARIANT", strSQL, new String[]{String.valueOf(company), String.valueOf(variantcode)});
            ret = true;

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * True only when at least one row has the same company and variant code. A null argument or a
     * query error gives false.
     */
    public boolean checkSTKVARIANT(STKVARIANT VR) {
        boolean ret = false;
        try {
            //variable declarations
            Cursor cursor;
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (VR != null) {
                //look up the row
                cursor = database.query("STKVARIANT", new String[]{"RECID"},
                        "CO=? AND VARIANTCODE=?  ",
                        new String[]{String.valueOf(VR.CO), String.valueOf(VR.VARIANTCODE)}, null, null, null);

                if (cursor.getCount() > 0) {
                    ret = true;
                }
                //close cursor
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public boolean createSTKVARIANT(STKVARIANT VR) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Create a new row of values to insert.
            if (VR != null) {
                ContentValues newRowValues = new ContentValues();
                //Add values to a new row
                newRowValues.put("CO", VR.CO);
                newRowValues.put("VARIANTCODE", VR.VARIANTCODE);
                newRowValues.put("DESCRIPTION", VR.DESCRIPTION);
                // DTO always holds the current time in the GENESIS.DTO format; no value is taken
                // from VR.
                newRowValues.put("DTO", GENESIS.DTO.format(new Date()));
                //insert into db
                long id = database.insert("STKVARIANT", null, newRowValues);
                // insert returns -1 on failure and the new row id otherwise.
                if (id > 0) {
                    ret = true;
                }

            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * All rows go in one transaction. A row that fails to insert is skipped and the rest are still
     * committed. Nothing here catches a null list or a failure to open.
     */
    public void createSTKVARIANT(List<STKVARIANT> listData) {
        //open connection to database
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKVARIANT VR : listData) {
            try {
                // Create a new row of values to insert.
                ContentValues newRowValues = new ContentValues();
                //Add values to a new row
                newRowValues.put("CO", VR.CO);
                newRowValues.put("VARIANTCODE", VR.VARIANTCODE);
                newRowValues.put("DESCRIPTION", VR.DESCRIPTION);
                newRowValues.put("DTO", GENESIS.DTO.format(new Date()));
                //insert into db
                database.insert("STKVARIANT", null, newRowValues);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Insert-or-update keyed on company and variant code. The update returns a count of affected
     * rows, so every duplicate row with that key is rewritten.
     */
    public boolean updateSTKVARIANT(STKVARIANT VR) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (VR != null) {

                //insert when the row does not exist yet
                if (!checkSTKVARIANT(VR)) {
                    return createSTKVARIANT(VR);
                } else {
                    ContentValues newRowValues = new ContentValues();
                    //Add values to the row
                    newRowValues.put("CO", VR.CO);
                    newRowValues.put("VARIANTCODE", VR.VARIANTCODE);
                    newRowValues.put("DESCRIPTION", VR.DESCRIPTION);
                    newRowValues.put("DTO", GENESIS.DTO.format(new Date()));

                    //update row into db
                    long affectedRows = database.update("STKVARIANT", newRowValues,
                            "CO=? AND VARIANTCODE=?  ",
                            new String[]{String.valueOf(VR.CO), String.valueOf(VR.VARIANTCODE)});
                    // A count of 0 means no row matched, and the method then returns false.
                    if (affectedRows > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * A field that fails to read keeps its default, and the object is still returned.
     */
    private STKVARIANT cursorToSTKVARIANT(Cursor cursor) {
        STKVARIANT VR = new STKVARIANT();
        try {
            VR.RecID = Utils.getCursorINT(cursor, "RECID");
            VR.CO = Utils.getCursorString(cursor, "CO");
            VR.VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
            VR.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return VR;
    }

    public List<STKVARIANT> getSTKVARIANTs(String company) {
        List<STKVARIANT> listCUS = new ArrayList<>();
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //sql where
            String strWHERE = "CO=? ";
            //query
            Cursor cursor = database.query("STKVARIANT",
                    null, strWHERE, new String[]{String.valueOf(company)}, null, null, " VARIANTCODE ASC");
            //move cursor to top
            cursor.moveToFirst();
            //read all the cursor
            while (!cursor.isAfterLast()) {
                STKVARIANT variant = cursorToSTKVARIANT(cursor);
                listCUS.add(variant);
                //move to next
                cursor.moveToNext();
            }
            //close cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return listCUS;
    }

    /**
     * Returns the first matching row, or null when none matches or the query fails.
     */
    public STKVARIANT getSTKVARIANT(String company, String variantcode) {
        STKVARIANT item = null;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            //sql where
            String strWHERE = "CO=? AND VARIANTCODE=? ";
            //query
            Cursor cursor = database.query("STKVARIANT",
                    null, strWHERE, new String[]{String.valueOf(company), String.valueOf(variantcode)}, null, null, " VARIANTCODE ASC");
            //move cursor to top
            cursor.moveToFirst();
            //read the first row
            if (!cursor.isAfterLast()) {
                item = cursorToSTKVARIANT(cursor);
                //move to next
                cursor.moveToNext();
            }
            //close cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return item;
    }

    public List<STKVARIANT> searchSTKVARIANT(String company, String strSearch, int page_number, int PageSize) {
        List<STKVARIANT> listData = new ArrayList<>();
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The paging fields are reset on every call, so values from an earlier search never
            // carry over.
            TOTAL_PAGES = 0;
            PAGE_NUM = page_number;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder FROM = new StringBuilder(" FROM STKVARIANT T0  ");
            StringBuilder WHERE = new StringBuilder(" WHERE  T0.CO=? ");
            //company and search text are bound as arguments
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(company));
            // An empty search lists every variant of the company. Otherwise a row matches on an
            // exact code or on a description containing the text.
            if (!strSearch.isEmpty()) {
                WHERE.append(" AND (T0.VARIANTCODE=?  OR T0.DESCRIPTION LIKE ? ) ");
                args.add(strSearch);
                args.add("%" + strSearch + "%");
            }
            String[] selectionArgs = args.toArray(new String[0]);

            // ORDER BY comes before the LIMIT that is added later, so paging is done over the
            // sorted rows.
            StringBuilder SQL = new StringBuilder(" SELECT T0.* ").append(FROM).append(WHERE).append(" ORDER BY T0.VARIANTCODE ASC,T0.DESCRIPTION ASC  ");
            //----------------------------------------------------------------------------------------------------
            if (PageSize > 0) {
                //--GET NUMBER OF RECORDS FOR FINDER
                String P_SQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;

                Cursor cursor = database.rawQuery(P_SQL, selectionArgs);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                } else {
                    TOTAL_RECORDS = 0;
                }
                cursor.close();
                //FIND THE TOTAL PAGES
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                //FIND THE PAGE POSITION  IE WHERE TO START FETCHING THE ROWS
                PAGE_POS = (PAGE_NUM - 1) * PageSize;

                //IF NEGATIVE THEN RETURN TO 1ST PAGE
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            //----------------------------------------------------------------------------------------------------

            //---------------- construct SQL
            if (PageSize > 0) {
                // The offset is recomputed from PAGE_NUM, which has already been clamped to 1 when
                // needed, so it equals PAGE_POS. A page past TOTAL_PAGES is not clamped and gives
                // an empty list.
                SQL.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }
            Cursor cursor = database.rawQuery(SQL.toString(), selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKVARIANT STK = cursorToSTKVARIANT(cursor);
                listData.add(STK);
                //move to next
                cursor.moveToNext();
            }
            //close cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[searchSTKVARIANT]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return listData;
    }

    //========================================= PROMO_CONTRACT_PRICE ===========================================================================================================
    public boolean deletePROMO_CONTRACT_PRICE(int recid) {
        boolean ret = false;
        int row = 0;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "RECID=?";
            //then delete row
            row = database.delete("SysContactDet", strSQL, new String[]{String.valueOf(recid)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        if (row > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Removes every SysContactDet row of that contract number within the company and branch.
     */
    public boolean deletePROMO_CONTRACT_PRICE_BYCPRNO(String company, String branch, String cprno) {
        boolean ret = false;
        int row = 0;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "CO=? AND BRANCH=? AND CPRNO=?";
            //then delete row
            row = database.delete("SysContactDet", strSQL,
                    new String[]{String.valueOf(company), String.valueOf(branch), String.valueOf(cprno)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        if (row > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Empties SysContactDet for all companies.
     */
    public void clearPROMO_CONTRACT_PRICE() {
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //then delete all row
            database.delete("SysContactDet", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * A row counts as present only when company, branch, contract number, stock code, link code
     * and both quantity bounds all match. Every value is bound as text through String.valueOf. A
     * null argument gives false.
     */
    public boolean checkPROMO_CONTRACT_PRICE(STKCprDet SCP) {
        boolean ret = false;
        if (SCP != null) {
            try {
                //variable declarations
                Cursor cursor;
                //open connection to database
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                //look up the row
                cursor = database.query("SysContactDet", new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND CPRNO=? AND " +
                                "STOCKCODE=? AND LINKCODE=? AND FROMQTY=? AND TOQTY=?",
                        new String[]{String.valueOf(SCP.CO), String.valueOf(SCP.Branch), String.valueOf(SCP.CPRNO),
                                String.valueOf(SCP.STOCKCODE), String.valueOf(SCP.LINKCODE),
                                String.valueOf(SCP.FROMQTY), String.valueOf(SCP.TOQTY)},
                        null, null, null);

                if (cursor.getCount() > 0) {
                    ret = true;
                }
                //close cursor
                cursor.close();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        return ret;
    }

    /**
     * There is no existence check in this method, so calling it twice can store the same contract
     * line twice.
     */
    public boolean createPROMO_CONTRACT_PRICE(STKCprDet SCP) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Create a new row of values to insert.
            if (SCP != null) {
                ContentValues newRowValues = new ContentValues();
                //Add values to a new row
                newRowValues.put("CPRNO", SCP.CPRNO);
                newRowValues.put("CO", SCP.CO);
                newRowValues.put("BRANCH", SCP.Branch);
                newRowValues.put("STOCKCODE", SCP.STOCKCODE);
                newRowValues.put("LINKCODE", SCP.LINKCODE);
                newRowValues.put("DESCRIPTION1", SCP.DESCRIPTION1);
                newRowValues.put("PRCODE", SCP.PRCODE);
                newRowValues.put("VATCODE", SCP.VATCode);
                newRowValues.put("FROMQTY", SCP.FROMQTY);
                newRowValues.put("TOQTY", SCP.TOQTY);
                newRowValues.put("DISCOUNTPERC", SCP.DISCOUNTPERC);
                newRowValues.put("PRICEINCL", SCP.PRICEINCL);
                newRowValues.put("PRICEEXCL", SCP.PRICEEXCL);
                newRowValues.put("MAXQTY", SCP.MAXQTY);

                newRowValues.put("FREESTOCKCODE", SCP.FREESTOCKCODE);
                newRowValues.put("FREELINKCODE", SCP.FREELINKCODE);
                newRowValues.put("FREEDESCRIPTION1", SCP.FREEDESCRIPTION1);
                newRowValues.put("FREEQTY", SCP.FREEQTY);
                newRowValues.put("FREEPER", SCP.FREEPER);

                newRowValues.put("LASTCOSTEXCL", SCP.LASTCOSTEXCL);
                newRowValues.put("AVGCOSTEXCL", SCP.AVGCOSTEXCL);
                newRowValues.put("BUYCOSTEXCL", SCP.BUYCOSTEXCL);
                newRowValues.put("REBAMNT", SCP.REBAMNT);

                newRowValues.put("SALESQTY", SCP.SALESQTY);
                newRowValues.put("SALESEXCL", SCP.SALESEXCL);
                newRowValues.put("PAGENO", SCP.PAGENO);
                newRowValues.put("SCALERANGE", SCP.SCALERANGE);
                newRowValues.put("MINBUY", SCP.MINBUY);
                newRowValues.put("SPOTNO", SCP.SPOTNO);
                newRowValues.put("UNITS", SCP.Units);

                newRowValues.put("LASTCOSTINCL", SCP.LastCostIncl);
                newRowValues.put("AVGCOSTINCL", SCP.AvgCostIncl);
                newRowValues.put("BUYCOSTINCL", SCP.BuyCostIncl);

                newRowValues.put("SALESCOSTEXCL", SCP.SalesCostExcl);
                newRowValues.put("SALESVAT", SCP.SalesVAT);
                newRowValues.put("SALESPROFIT", SCP.SalesProfit);
                newRowValues.put("SALESINCL", SCP.SalesIncl);
                newRowValues.put("SALESREBATE", SCP.SalesRebate);

                newRowValues.put("PRODUCTIONDATE", SCP.ProductionDate);
                newRowValues.put("DEALRANGEDAYS", SCP.DealRangeDays);
                newRowValues.put("LOYALTYPNTS", SCP.LoyaltyPnts);

                newRowValues.put("PRICEDISCOUNT", SCP.PriceDiscount);
                newRowValues.put("VOUCHERDISCOUNT", SCP.VoucherDiscount);
                newRowValues.put("SCALE", SCP.Scale);
                newRowValues.put("PRICERULE", SCP.PriceRule);
                newRowValues.put("CPRTYPE", SCP.CPRTYPE);

                newRowValues.put("DTODate", SCP.DTODate);
                newRowValues.put("DTOTime", SCP.DTOTime);
                newRowValues.put("DTOUser", SCP.DTOUser);
                newRowValues.put("DTOMacID", SCP.DTOMacID);
                newRowValues.put("SellBelowCost", SCP.SellBelowCost);
                // DTO is stamped with the current time, separately from the DTODate and DTOTime
                // values copied from SCP.
                newRowValues.put("DTO", GENESIS.DTO.format(new Date()));
                //insert into db
                long id = database.insert("SysContactDet", null, newRowValues);
                if (id > 0) {
                    ret = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Inserts or updates one price line, keyed by CO, BRANCH, CPRNO, STOCKCODE, LINKCODE, FROMQTY
     * and TOQTY. Returns true only if at least one row was written. A null argument or any
     * exception returns false.
     */
    public boolean updatePROMO_CONTRACT_PRICE(STKCprDet mSysContactDet)
    {
        boolean Results = false;

        try
        {

            // Opens a connection when there is none, when it is closed, or when the current thread
            // holds the database lock.
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            if (mSysContactDet!=null)
            {
                // Rows that do not exist yet are inserted instead of updated
                if (!checkPROMO_CONTRACT_PRICE(mSysContactDet))
                {
                    // The insert path returns the insert method's own result, and never stamps DTO
                    // here.
                    return  createPROMO_CONTRACT_PRICE(mSysContactDet);
                }
                else
                {
                    ContentValues vValues = new ContentValues();

                    vValues.put("CPRNO",mSysContactDet.CPRNO);
                    vValues.put("CO",mSysContactDet.CO);
                    vValues.put("BRANCH",mSysContactDet.Branch);
                    vValues.put("STOCKCODE",mSysContactDet.STOCKCODE);
                    vValues.put("LINKCODE",mSysContactDet.LINKCODE);
                    vValues.put("DESCRIPTION1",mSysContactDet.DESCRIPTION1);
                    vValues.put("PRCODE",mSysContactDet.PRCODE);
                    vValues.put("VATCODE",mSysContactDet.VATCode);
                    vValues.put("FROMQTY",mSysContactDet.FROMQTY);
                    vValues.put("TOQTY",mSysContactDet.TOQTY);
                    vValues.put("DISCOUNTPERC",mSysContactDet.DISCOUNTPERC);
                    vValues.put("PRICEINCL",mSysContactDet.PRICEINCL);
                    vValues.put("PRICEEXCL",mSysContactDet.PRICEEXCL);
                    vValues.put("MAXQTY",mSysContactDet.MAXQTY);
                    vValues.put("FREESTOCKCODE",mSysContactDet.FREESTOCKCODE);
                    vValues.put("FREELINKCODE",mSysContactDet.FREELINKCODE);
                    vValues.put("FREEDESCRIPTION1",mSysContactDet.FREEDESCRIPTION1);
                    vValues.put("FREEQTY",mSysContactDet.FREEQTY);
                    vValues.put("FREEPER",mSysContactDet.FREEPER);
                    vValues.put("LASTCOSTEXCL",mSysContactDet.LASTCOSTEXCL);
                    vValues.put("AVGCOSTEXCL",mSysContactDet.AVGCOSTEXCL);
                    vValues.put("BUYCOSTEXCL",mSysContactDet.BUYCOSTEXCL);
                    vValues.put("REBAMNT",mSysContactDet.REBAMNT);
                    vValues.put("SALESQTY",mSysContactDet.SALESQTY);
                    vValues.put("SALESEXCL",mSysContactDet.SALESEXCL);
                    vValues.put("PAGENO",mSysContactDet.PAGENO);
                    vValues.put("SCALERANGE",mSysContactDet.SCALERANGE);
                    vValues.put("MINBUY",mSysContactDet.MINBUY);
                    vValues.put("SPOTNO",mSysContactDet.SPOTNO);
                    vValues.put("UNITS",mSysContactDet.Units);
                    vValues.put("LASTCOSTINCL",mSysContactDet.LastCostIncl);
                    vValues.put("AVGCOSTINCL",mSysContactDet.AvgCostIncl);
                    vValues.put("BUYCOSTINCL",mSysContactDet.BuyCostIncl);
                    vValues.put("SALESCOSTEXCL",mSysContactDet.SalesCostExcl);
                    vValues.put("SALESVAT",mSysContactDet.SalesVAT);
                    vValues.put("SALESPROFIT",mSysContactDet.SalesProfit);
                    vValues.put("SALESINCL",mSysContactDet.SalesIncl);
                    vValues.put("SALESREBATE",mSysContactDet.SalesRebate);
                    vValues.put("PRODUCTIONDATE",mSysContactDet.ProductionDate);
                    vValues.put("DEALRANGEDAYS",mSysContactDet.DealRangeDays);
                    vValues.put("LOYALTYPNTS", mSysContactDet.LoyaltyPnts);
                    vValues.put("PRICEDISCOUNT", mSysContactDet.PriceDiscount);
                    vValues.put("VOUCHERDISCOUNT", mSysContactDet.VoucherDiscount);
                    vValues.put("SCALE", mSysContactDet.Scale);
                    vValues.put("PRICERULE", mSysContactDet.PriceRule);
                    vValues.put("CPRTYPE", mSysContactDet.CPRTYPE);
                    vValues.put("DTODate",mSysContactDet.DTODate);
                    vValues.put("DTOTime",mSysContactDet.DTOTime);
                    vValues.put("DTOUser",mSysContactDet.DTOUser);
                    vValues.put("DTOMacID",mSysContactDet.DTOMacID);
                    vValues.put("SellBelowCost",mSysContactDet.SellBelowCost);


                    // Only this update path writes DTO, set to the current time in GENESIS.DTO
                    // format. The bulk insert below leaves DTO unset.
                    vValues.put("DTO",GENESIS.DTO.format(new Date()));

                    // update returns the number of rows changed, not a row id. The key values are
                    // bound as text, so a null field becomes the literal "null" and a double such
                    // as 10 is sent as "10.0".
                    long affectedRows = database.update("SysContactDet", vValues,
                            "CO=? AND BRANCH=? AND CPRNO=? AND STOCKCODE=? " +
                                    "AND LINKCODE=? AND FROMQTY=? AND TOQTY=?",
                            new String[]{String.valueOf(mSysContactDet.CO), String.valueOf(mSysContactDet.Branch),
                                    String.valueOf(mSysContactDet.CPRNO), String.valueOf(mSysContactDet.STOCKCODE),
                                    String.valueOf(mSysContactDet.LINKCODE), String.valueOf(mSysContactDet.FROMQTY),
                                    String.valueOf(mSysContactDet.TOQTY)});

                    // More than one matching row also counts as success. Zero matches leaves
                    // Results false.
                    if (affectedRows > 0)
                    {
                        Results=true;

                    }

                }
            }
        }
        catch (Exception ex)
        {
            // fillInStackTrace only resets the trace and records nothing, so the caller sees just
            // the false result.
            ex.fillInStackTrace();
        }

        return  Results;
    }

    /**
     * Bulk insert of price lines inside one transaction, with no existence check, so existing keys
     * are not updated. An empty list commits an empty transaction.
     */
    public void createPROMO_CONTRACT_PRICE(List<STKCprDet> mSysContactDetLst) {

        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}
            // A single transaction keeps many inserts from each committing on their own, which
            // matters for large downloads.
            database.beginTransaction();

            for (STKCprDet mSysContactDet : mSysContactDetLst)
            {
                ContentValues vValues = new ContentValues();
                vValues.put("CPRNO",mSysContactDet.CPRNO);
                vValues.put("CO",mSysContactDet.CO);
                vValues.put("BRANCH",mSysContactDet.Branch);
                vValues.put("STOCKCODE",mSysContactDet.STOCKCODE);
                vValues.put("LINKCODE",mSysContactDet.LINKCODE);
                vValues.put("DESCRIPTION1",mSysContactDet.DESCRIPTION1);
                vValues.put("PRCODE",mSysContactDet.PRCODE);
                vValues.put("VATCODE",mSysContactDet.VATCode);
                vValues.put("FROMQTY",mSysContactDet.FROMQTY);
                vValues.put("TOQTY",mSysContactDet.TOQTY);
                vValues.put("DISCOUNTPERC",mSysContactDet.DISCOUNTPERC);
                vValues.put("PRICEINCL",mSysContactDet.PRICEINCL);
                vValues.put("PRICEEXCL",mSysContactDet.PRICEEXCL);
                vValues.put("MAXQTY",mSysContactDet.MAXQTY);
                vValues.put("FREESTOCKCODE",mSysContactDet.FREESTOCKCODE);
                vValues.put("FREELINKCODE",mSysContactDet.FREELINKCODE);
                vValues.put("FREEDESCRIPTION1",mSysContactDet.FREEDESCRIPTION1);
                vValues.put("FREEQTY",mSysContactDet.FREEQTY);
                vValues.put("FREEPER",mSysContactDet.FREEPER);
                vValues.put("LASTCOSTEXCL",mSysContactDet.LASTCOSTEXCL);
                vValues.put("AVGCOSTEXCL",mSysContactDet.AVGCOSTEXCL);
                vValues.put("BUYCOSTEXCL",mSysContactDet.BUYCOSTEXCL);
                vValues.put("REBAMNT",mSysContactDet.REBAMNT);
                vValues.put("SALESQTY",mSysContactDet.SALESQTY);
                vValues.put("SALESEXCL",mSysContactDet.SALESEXCL);
                vValues.put("PAGENO",mSysContactDet.PAGENO);
                vValues.put("SCALERANGE",mSysContactDet.SCALERANGE);
                vValues.put("MINBUY",mSysContactDet.MINBUY);
                vValues.put("SPOTNO",mSysContactDet.SPOTNO);
                vValues.put("UNITS",mSysContactDet.Units);
                vValues.put("LASTCOSTINCL",mSysContactDet.LastCostIncl);
                vValues.put("AVGCOSTINCL",mSysContactDet.AvgCostIncl);
                vValues.put("BUYCOSTINCL",mSysContactDet.BuyCostIncl);
                vValues.put("SALESCOSTEXCL",mSysContactDet.SalesCostExcl);
                vValues.put("SALESVAT",mSysContactDet.SalesVAT);
                vValues.put("SALESPROFIT",mSysContactDet.SalesProfit);
                vValues.put("SALESINCL",mSysContactDet.SalesIncl);
                vValues.put("SALESREBATE",mSysContactDet.SalesRebate);
                vValues.put("PRODUCTIONDATE",mSysContactDet.ProductionDate);
                vValues.put("DEALRANGEDAYS",mSysContactDet.DealRangeDays);
                vValues.put("LOYALTYPNTS", mSysContactDet.LoyaltyPnts);
                vValues.put("PRICEDISCOUNT", mSysContactDet.PriceDiscount);
                vValues.put("VOUCHERDISCOUNT", mSysContactDet.VoucherDiscount);
                vValues.put("SCALE", mSysContactDet.Scale);
                vValues.put("PRICERULE", mSysContactDet.PriceRule);
                vValues.put("CPRTYPE", mSysContactDet.CPRTYPE);
                vValues.put("DTODate",mSysContactDet.DTODate);
                vValues.put("DTOTime",mSysContactDet.DTOTime);
                vValues.put("DTOUser",mSysContactDet.DTOUser);
                vValues.put("DTOMacID",mSysContactDet.DTOMacID);
                vValues.put("SellBelowCost",mSysContactDet.SellBelowCost);


                // insert reports a failed row by returning -1 instead of throwing. That row is
                // skipped while the rest of the batch still commits.
                database.insert("SysContactDet", null,
                        vValues);
            }

            // Without setTransactionSuccessful, endTransaction would roll back every insert in the
            // batch.
            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    /**
     * Maps the current cursor row to an STKCprDet. The cursor must already sit on a valid row.
     * Pass pGetCPRNO as true only when the query selects the CPRNONAME, CPRFROMDATE and CPRTODATE
     * aliases.
     */
    private STKCprDet cursorToPROMO_CONTRACT_PRICE(Cursor cursor, boolean pGetCPRNO) {


        STKCprDet mSysContactDet =new STKCprDet();

        mSysContactDet.RecID= Utils.getCursorINT(cursor, "RECID");

        mSysContactDet.CO = Utils.getCursorString(cursor, "CO");
        mSysContactDet.Branch = Utils.getCursorString(cursor, "BRANCH");
        mSysContactDet.CPRNO = Utils.getCursorString(cursor, "CPRNO");
        // Header columns are only present when the query joins SysCPRHdr
        if (pGetCPRNO)
        {
            mSysContactDet.CPRNONAME = Utils.getCursorString(cursor, "CPRNONAME");
            mSysContactDet.CPRFROMDATE = Utils.getCursorString(cursor, "CPRFROMDATE");
            mSysContactDet.CPRTODATE = Utils.getCursorString(cursor, "CPRTODATE");
        }

        mSysContactDet.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
        mSysContactDet.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");

        mSysContactDet.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
        mSysContactDet.VATCode = Utils.getCursorString(cursor, "VATCODE");
        mSysContactDet.PRCODE = Utils.getCursorString(cursor, "PRCODE");
        mSysContactDet.FROMQTY = Utils.getCursorDouble(cursor, "FROMQTY");
        mSysContactDet.TOQTY =  Utils.getCursorDouble(cursor, "TOQTY");
        mSysContactDet.DISCOUNTPERC =  Utils.getCursorDouble(cursor, "DISCOUNTPERC");
        mSysContactDet.PRICEINCL =  Utils.getCursorDouble(cursor, "PRICEINCL");
        mSysContactDet.PRICEEXCL =  Utils.getCursorDouble(cursor, "PRICEEXCL");
        mSysContactDet.MAXQTY =  Utils.getCursorDouble(cursor, "MAXQTY");
        mSysContactDet.FREESTOCKCODE = Utils.getCursorString(cursor, "FREESTOCKCODE");
        mSysContactDet.FREELINKCODE = Utils.getCursorString(cursor, "FREELINKCODE");
        mSysContactDet.FREEDESCRIPTION1 = Utils.getCursorString(cursor, "FREEDESCRIPTION1");
        mSysContactDet.FREEQTY =  Utils.getCursorDouble(cursor, "FREEQTY");
        mSysContactDet.FREEPER =  Utils.getCursorDouble(cursor, "FREEPER");
        mSysContactDet.LASTCOSTEXCL =  Utils.getCursorDouble(cursor, "LASTCOSTEXCL");
        mSysContactDet.AVGCOSTEXCL =  Utils.getCursorDouble(cursor, "AVGCOSTEXCL");
        mSysContactDet.BUYCOSTEXCL =  Utils.getCursorDouble(cursor, "BUYCOSTEXCL");
        mSysContactDet.REBAMNT =  Utils.getCursorDouble(cursor, "REBAMNT");
        mSysContactDet.SALESQTY =  Utils.getCursorDouble(cursor, "SALESQTY");
        mSysContactDet.SALESEXCL =  Utils.getCursorDouble(cursor, "SALESEXCL");
        mSysContactDet.PAGENO =  Utils.getCursorINT(cursor, "PAGENO");
        mSysContactDet.SCALERANGE = Utils.getCursorString(cursor, "SCALERANGE");
        mSysContactDet.MINBUY =  Utils.getCursorDouble(cursor, "MINBUY");
        mSysContactDet.SPOTNO = Utils.getCursorString(cursor, "SPOTNO");

        mSysContactDet.Units =  Utils.getCursorINT(cursor, "UNITS");
        mSysContactDet.LastCostIncl =  Utils.getCursorDouble(cursor, "LASTCOSTINCL");
        mSysContactDet.AvgCostIncl =  Utils.getCursorDouble(cursor, "AVGCOSTINCL");
        mSysContactDet.BuyCostIncl =  Utils.getCursorDouble(cursor, "BUYCOSTINCL");
        mSysContactDet.SalesCostExcl =  Utils.getCursorDouble(cursor, "SALESCOSTEXCL");
        mSysContactDet.SalesVAT =  Utils.getCursorDouble(cursor, "SALESVAT");
        mSysContactDet.SalesProfit =  Utils.getCursorDouble(cursor, "SALESPROFIT");
        mSysContactDet.SalesIncl =  Utils.getCursorDouble(cursor, "SALESINCL");
        mSysContactDet.SalesRebate =  Utils.getCursorDouble(cursor, "SALESREBATE");
        mSysContactDet.ProductionDate = Utils.getCursorString(cursor, "PRODUCTIONDATE");
        mSysContactDet.DealRangeDays =  Utils.getCursorINT(cursor, "DEALRANGEDAYS");
        mSysContactDet.LoyaltyPnts = Utils.getCursorINT(cursor, "LOYALTYPNTS");
        mSysContactDet.PriceDiscount =  Utils.getCursorDouble(cursor, "PRICEDISCOUNT");

        mSysContactDet.VoucherDiscount =  Utils.getCursorDouble(cursor, "VOUCHERDISCOUNT");
        mSysContactDet.Scale = Utils.getCursorString(cursor, "SCALE");
        mSysContactDet.PriceRule =  Utils.getCursorString(cursor, "PRICERULE");
        mSysContactDet.CPRTYPE =  Utils.getCursorString(cursor, "CPRTYPE");
        mSysContactDet.DTODate = Utils.getCursorString(cursor, "DTODate");
        mSysContactDet.DTOTime = Utils.getCursorString(cursor, "DTOTime");
        mSysContactDet.DTOUser = Utils.getCursorString(cursor, "DTOUser");
        mSysContactDet.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
        mSysContactDet.SellBelowCost = Utils.getCursorString(cursor, "SellBelowCost");
        return mSysContactDet;
    }

    /**
     * All lines of one contract number for a company and branch, in unspecified order. A null
     * argument is bound as the text "null".
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE(String pCO,String pBranch,String pCPRNO) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            String Tsql = "CO=? AND BRANCH=? AND CPRNO=? ";

            Cursor cursor = database.query("SysContactDet", null,
                    Tsql, new String[]{String.valueOf(pCO), String.valueOf(pBranch), String.valueOf(pCPRNO)},
                    null, null, null);

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(cursor,false);
                mSysContactDetList.add(mSysContactDet);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

    /**
     * Lines for one stock and link code, taken from every contract whose header dates cover today.
     * Each row carries the header description and dates.
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE(String pCO,String pBranch,String pSTOCKCODE, String pLINKCODE) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            Date now = new Date();
            // Dates are compared as strings, so the stored FROMDATE and TODATE values must share
            // an order-preserving format with GENESIS.dateFormat. For example, year-first
            // "2024-03-05" sorts correctly against "2024-12-01".
            String dTNow = GENESIS.dateFormat.format(now);

            // Only contract prices whose header is valid today (empty dates mean open-ended)
            String lcWhere= " WHERE  T0.CO="+Utils.QuotedStr(pCO);
            lcWhere=lcWhere+" AND T0.BRANCH="+Utils.QuotedStr(pBranch);
            // An empty FROMDATE or TODATE leaves that side of the date range open.
            lcWhere=lcWhere+"   AND  (TP.[FROMDATE] <="+Utils.QuotedStr(dTNow)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(dTNow) +" OR TP.[TODATE]='')";
            // CO and BRANCH are inlined through Utils.QuotedStr while the codes are bound, so the
            // array passed to rawQuery must hold exactly these two values, in this order.
            lcWhere=lcWhere +  "   AND T0.STOCKCODE=? AND T0.LINKCODE=?";

            String Tsql = " SELECT T0.* ,TP.[DESCRIPTION] AS 'CPRNONAME',TP.[FROMDATE] AS 'CPRFROMDATE',TP.[TODATE] AS 'CPRTODATE' FROM SysContactDet T0 " +
                    "  JOIN SysCPRHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[CPRNO]=TP.[CPRNO]  "+lcWhere;

            // Ordering by contract number first keeps lines from the same contract together for
            // callers that walk the list.
            Tsql=Tsql +" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.CPRNO ASC ,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ";

            Cursor mCursor = database.rawQuery(Tsql, new String[]{String.valueOf(pSTOCKCODE), String.valueOf(pLINKCODE)});

            mCursor.moveToFirst();

            while (!mCursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(mCursor,true);
                mSysContactDetList.add(mSysContactDet);
                mCursor.moveToNext();
            }
            // Make sure to close the cursor
            mCursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

    /**
     * Lines for one contract, stock code and link code across all quantity bands, with no header
     * join and no date check.
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE(String pCO,String pBranch,String pCPRNO, String pSTOCKCODE,String pLINKCODE) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            Cursor cursor = database.query("SysContactDet", null,
                    "CO=? AND BRANCH=? AND CPRNO=?  AND STOCKCODE=? " +
                            "AND LINKCODE=?",
                    new String[]{String.valueOf(pCO), String.valueOf(pBranch), String.valueOf(pCPRNO),
                            String.valueOf(pSTOCKCODE), String.valueOf(pLINKCODE)},
                    null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(cursor,false);
                mSysContactDetList.add(mSysContactDet);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

    /**
     * Free-text search over stock code, link code and description, limited to the current
     * profile's company and branch and to contracts valid today.
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE_SEARCH(String pSarch) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}
            Date now = new Date();
            String dTNow = GENESIS.dateFormat.format(now);

            // The date filter sits in the JOIN condition. For an inner join this drops the same
            // rows a WHERE filter would.
            String lcFrom=" FROM SysContactDet T0 " +
                    "  JOIN SysCPRHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[CPRNO]=TP.[CPRNO] "+
                    " AND  (TP.[FROMDATE] <="+Utils.QuotedStr(dTNow)+" OR TP.[FROMDATE]='')"+
                    " AND (TP.[TODATE] >= "+Utils.QuotedStr(dTNow) +" OR TP.[TODATE]='') ";

            // Company and branch come from GENESIS.CurrentProfile, not from parameters, so a
            // profile must be loaded before calling.
            String lcWhere= " WHERE  T0.CO="+Utils.QuotedStr(GENESIS.CurrentProfile.CO)+" AND T0.BRANCH="+Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH);
           lcWhere=lcWhere + "    AND (T0.STOCKCODE LIKE ? OR LINKCODE LIKE ? " +
                   "OR DESCRIPTION1 LIKE ?)" ;

            String Tsql = " SELECT T0.* ,TP.[DESCRIPTION] AS 'CPRNONAME',TP.[FROMDATE] AS 'CPRFROMDATE',TP.[TODATE] AS 'CPRTODATE'";
            Tsql=Tsql+ lcFrom + lcWhere;
            Tsql=Tsql +" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.CPRNO ASC ,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ";
            // The input is wrapped for a substring match, so "abc" becomes "%abc%". An empty
            // string matches every non-null value. A null search becomes "%null%". Any % or _ the
            // user types acts as a wildcard.
            String lcLike = "%" + pSarch + "%";
            // The same pattern is bound three times, one for each LIKE placeholder. SQLite LIKE
            // ignores ASCII case by default.
            Cursor mCursor = database.rawQuery(Tsql, new String[]{lcLike, lcLike, lcLike});

            mCursor.moveToFirst();

            while (!mCursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(mCursor,true);
                mSysContactDetList.add(mSysContactDet);
                mCursor.moveToNext();
            }
            // Make sure to close the cursor
            mCursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

//region [PROMO_CONTRACT_PRICE]



    public List<STKCprDet> browserPROMO_CONTRACT_PRICE(String CO, String BRANCH,String CPRNO, HashMap<String,String> mapPARAMS, String SEARCH_TEXT, int pageNum, int SZ) {
        List<STKCprDet> list = new ArrayList<STKCprDet>();
        try {
            // Reopens when there is no open handle or when the current thread holds the database
            // lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Paging fields are reset on every call, so they describe only the latest query.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;


            StringBuilder WHERECl = new StringBuilder();
            List<String> whereArgs = new ArrayList<String>();
            StringBuilder FROMCl = new StringBuilder();
            FROMCl.append(" FROM SysContactDet T0  ");
            // LEFT JOIN keeps detail rows that have no header; the CPRNONAME and date aliases are
            // then null.
            FROMCl.append(" LEFT JOIN SysCPRHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[CPRNO]=TP.[CPRNO]  ");

            WHERECl.append(" WHERE  T0.CO=? AND T0.BRANCH=?  ");
            whereArgs.add(CO);
            whereArgs.add(BRANCH);

            // A null CPRNO or SEARCH_TEXT throws inside the try, and the method returns whatever
            // the list holds.
            if (!CPRNO.isEmpty()) {
                WHERECl.append(" AND  T0.CPRNO=? ");
                whereArgs.add(CPRNO);
            }


            for (Map.Entry<String, String> entry : mapPARAMS.entrySet()) {
                // Each key becomes a quoted column name and each value a bound argument. Both are
                // appended in the same loop, so placeholder and argument order always agree.
                WHERECl.append(" AND T0." + quoteIdentifier(entry.getKey()) + "=?");
                whereArgs.add(entry.getValue());
            }


            if (!SEARCH_TEXT.isEmpty()) {
                String likeText = "%" + SEARCH_TEXT + "%";
                WHERECl.append(" AND ("
                        + " T0.STOCKCODE LIKE ? "
                        + " OR T0.LINKCODE LIKE ? "
                        + " OR T0.DESCRIPTION1 LIKE ? "
                        + " OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE=? ) "
                        + " OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE=? ) "
                        + ""
                        + " ) "
                );
                // Bind order must follow the placeholders: the three LIKE terms take the wrapped
                // text, and the barcode and alternate code terms take the raw text. Those two
                // match only exactly, not as a substring.
                whereArgs.add(likeText);
                whereArgs.add(likeText);
                whereArgs.add(likeText);
                whereArgs.add(SEARCH_TEXT);
                whereArgs.add(SEARCH_TEXT);
            }

            // The count query and the select share these args, so both must keep exactly the same
            // placeholders in the same order. That is why they share FROMCl and WHERECl.
            String[] args = whereArgs.toArray(new String[0]);


            // LIMIT pages take their sequence from this ORDER BY. Count and select must filter
            // identically for TOTAL_PAGES to match the pages returned.
            String SQL_SELECTCl = " SELECT T0.* "
                    + ",TP.[DESCRIPTION] AS 'CPRNONAME',TP.[FROMDATE] AS 'CPRFROMDATE',TP.[TODATE] AS 'CPRTODATE'"
                    + FROMCl + WHERECl +
                    " ORDER BY T0.CO ASC "
                    + ",T0.BRANCH ASC "
                    + ",T0.CPRNO ASC "
                    + ",T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ";


            // SZ of 0 or less means unpaged: no count query runs, all rows are returned, and
            // TOTAL_RECORDS and TOTAL_PAGES stay 0.
            if (SZ > 0) {
                String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT' "
                        +
                        FROMCl
                        + WHERECl;

                Cursor cursor = database.rawQuery(SQL_COUNT, args);
                // The loop reads at most one row and leaves TOTAL_RECORDS at 0 if the count
                // returns none.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                cursor.close();

                // Page count rounds up, so 45 records at SZ 20 gives 3 pages, and 0 records gives
                // 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / SZ);
                // Pages are 1-based: page 3 at SZ 20 starts at row offset 40. A pageNum of 0 or
                // less gives a negative offset, so the page is reset to 1.
                PAGE_POS = (PAGE_NUM - 1) * SZ;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }


            if (SZ > 0) {
                // The offset uses PAGE_NUM after the reset above. A page past the end returns an
                // empty list rather than the last page.
                SQL_SELECTCl += " LIMIT " + (PAGE_NUM - 1) * SZ + "," + SZ;
            }

            Cursor cursor = database.rawQuery(SQL_SELECTCl, args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCprDet obj = cursorToPROMO_CONTRACT_PRICE(cursor, true);
                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[PROMO_CONTRACT_PRICE]::" + String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }
        return list;
    }

    //endregion


    //region [PROMO_VARIANT_PRICE]
    public boolean deletePROMO_VARIANT_PRICE(int RECID) {
        boolean deleted = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Returns true only if a row with this RECID was removed.
            int iAffectedRows = database.delete("SysVariantDet", "RECID" + "=" + Utils.QuotedStr(RECID), null);
            deleted = iAffectedRows > 0;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return deleted;
    }

    /**
     * Removes every detail row of one promo within a company and branch. Returns true only if at least
     * one row went.
     */
    public boolean deletePROMO_VARIANT_PRICE(String CO, String BRANCH, int VARIANTPROMO) {
        boolean deleted = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            int iAffectedRows = database.delete("SysVariantDet", "CO=? AND BRANCH=? AND VARIANTPROMO=?", new String[]{CO, BRANCH, String.valueOf(VARIANTPROMO)});
            deleted = iAffectedRows > 0;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return deleted;
    }

    public void clearPROMO_VARIANT_PRICE() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String whereClause = null;
            String[] whereArgs = null;
            // A null where clause deletes every row of SysVariantDet in all companies and branches.
            database.delete("SysVariantDet", whereClause, whereArgs);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Existence is keyed on VARIANTCODE, VARIANTPROMO, FROMQTY and TOQTY only; CO and BRANCH are not
     * part of the match. A null obj gives false.
     */
    public boolean checkPROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE obj) {
        boolean exists = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (obj != null) {
                // values are bound as text, matching the quoted literals they replace
                Cursor cursor = database.query("SysVariantDet", new String[]{"RECID"}, "VARIANTCODE=? AND VARIANTPROMO=? AND FROMQTY=? AND TOQTY=?", new String[]{String.valueOf(obj.VARIANTCODE), String.valueOf(obj.VARIANTPROMO), String.valueOf(obj.FROMQTY), String.valueOf(obj.TOQTY)}, null, null, null);
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return exists;
    }

    /**
     * Looks up by RECID alone. A null obj gives false.
     */
    public boolean checkPROMO_VARIANT_PRICE_ID(PROMO_VARIANT_PRICE obj) {
        boolean exists = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (obj != null) {
                Cursor cursor = database.query("SysVariantDet", new String[]{"RECID"}, "RECID='" + obj.RECID + "'", null, null, null, null);
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return exists;
    }

    /**
     * DTO is stamped with the current time. insert returns -1 on failure, so only a positive row id
     * counts as inserted.
     */
    public boolean createPROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE obj
    ) {
        boolean inserted = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (obj != null) {
                ContentValues initialValues = new ContentValues();

                initialValues.put("CO", obj.CO);
                initialValues.put("BRANCH", obj.BRANCH);
                initialValues.put("VARIANTNAME", obj.VARIANTNAME);
                initialValues.put("VARIANTCODE", obj.VARIANTCODE);
                initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
                initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
                initialValues.put("PERQTY", obj.PERQTY);
                initialValues.put("STATUS", obj.STATUS);
                initialValues.put("FROMQTY", obj.FROMQTY);
                initialValues.put("TOQTY", obj.TOQTY);
                initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
                initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
                initialValues.put("PRICEEXCL", obj.PRICEEXCL);
                initialValues.put("PRICEINCL", obj.PRICEINCL);
                initialValues.put("PriceCode", obj.PriceCode);
                initialValues.put("VATCode", obj.VATCode);
                initialValues.put("OnlineRange", obj.OnlineRange);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));

                long id = database.insert("SysVariantDet", null, initialValues);
                inserted = id > 0;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return inserted;
    }

    /**
     * All inserts share one transaction. Each insert's -1 result is not checked, so a failed row is
     * skipped while the rest commit. A null element throws and ends the loop.
     */
    public void createPROMO_VARIANT_PRICE(List<PROMO_VARIANT_PRICE> LIST) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
             database.beginTransaction();
            ContentValues initialValues;
            for (PROMO_VARIANT_PRICE obj : LIST
            ) {
                initialValues = new ContentValues();

                initialValues.put("CO", obj.CO);
                initialValues.put("BRANCH", obj.BRANCH);
                initialValues.put("VARIANTNAME", obj.VARIANTNAME);
                initialValues.put("VARIANTCODE", obj.VARIANTCODE);
                initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
                initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
                initialValues.put("PERQTY", obj.PERQTY);
                initialValues.put("STATUS", obj.STATUS);
                initialValues.put("FROMQTY", obj.FROMQTY);
                initialValues.put("TOQTY", obj.TOQTY);
                initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
                initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
                initialValues.put("PRICEEXCL", obj.PRICEEXCL);
                initialValues.put("PRICEINCL", obj.PRICEINCL);
                initialValues.put("PriceCode", obj.PriceCode);
                initialValues.put("VATCode", obj.VATCode);
                initialValues.put("OnlineRange", obj.OnlineRange);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));
            database.insert("SysVariantDet", null, initialValues);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    /**
     * Insert-or-update on the four-field key. The update rewrites every row with that key in any
     * company or branch, including their CO and BRANCH, and restamps DTO.
     */
    public boolean updatePROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE obj
    ) {
        boolean updated = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (obj != null) {
                if (!checkPROMO_VARIANT_PRICE(obj)) {
                    updated = createPROMO_VARIANT_PRICE(obj);
                } else {
                    ContentValues initialValues = new ContentValues();

                    initialValues.put("CO", obj.CO);
                    initialValues.put("BRANCH", obj.BRANCH);
                    initialValues.put("VARIANTNAME", obj.VARIANTNAME);
                    initialValues.put("VARIANTCODE", obj.VARIANTCODE);
                    initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
                    initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
                    initialValues.put("PERQTY", obj.PERQTY);
                    initialValues.put("STATUS", obj.STATUS);
                    initialValues.put("FROMQTY", obj.FROMQTY);
                    initialValues.put("TOQTY", obj.TOQTY);
                    initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
                    initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
                    initialValues.put("PRICEEXCL", obj.PRICEEXCL);
                    initialValues.put("PRICEINCL", obj.PRICEINCL);
                    initialValues.put("PriceCode", obj.PriceCode);
                    initialValues.put("VATCode", obj.VATCode);
                    initialValues.put("OnlineRange", obj.OnlineRange);
                    initialValues.put("DTO", GENESIS.DTO.format(new Date()));


                    // update returns the number of rows changed, not an id.
                    long affectedRows = database.update("SysVariantDet", initialValues, "VARIANTCODE=? AND VARIANTPROMO=? AND FROMQTY=? AND TOQTY=?", new String[]{String.valueOf(obj.VARIANTCODE), String.valueOf(obj.VARIANTPROMO), String.valueOf(obj.FROMQTY), String.valueOf(obj.TOQTY)});
                    updated = affectedRows > 0;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return updated;
    }

    /**
     * Insert-or-update by RECID. RECID is never written, so a not-found object is inserted under a new
     * RECID.
     */
    public boolean updatePROMO_VARIANT_PRICE_ID(PROMO_VARIANT_PRICE obj) {
        boolean updated = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (obj != null) {
                if (!checkPROMO_VARIANT_PRICE_ID(obj)) {
                    updated=createPROMO_VARIANT_PRICE(obj);
                } else {
                    ContentValues initialValues = new ContentValues();

                    initialValues.put("CO", obj.CO);
                    initialValues.put("BRANCH", obj.BRANCH);
                    initialValues.put("VARIANTNAME", obj.VARIANTNAME);
                    initialValues.put("VARIANTCODE", obj.VARIANTCODE);
                    initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
                    initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
                    initialValues.put("PERQTY", obj.PERQTY);
                    initialValues.put("STATUS", obj.STATUS);
                    initialValues.put("FROMQTY", obj.FROMQTY);
                    initialValues.put("TOQTY", obj.TOQTY);
                    initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
                    initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
                    initialValues.put("PRICEEXCL", obj.PRICEEXCL);
                    initialValues.put("PRICEINCL", obj.PRICEINCL);
                    initialValues.put("PriceCode", obj.PriceCode);
                    initialValues.put("VATCode", obj.VATCode);
                    initialValues.put("OnlineRange", obj.OnlineRange);
                    initialValues.put("DTO", GENESIS.DTO.format(new Date()));

                    long affectedRows = database.update("SysVariantDet", initialValues, "RECID='" + obj.RECID + "'", null);
                    updated = affectedRows > 0;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return updated;
    }

    /**
     * VARIANTPROMONAME and the variant dates come from the header join aliases, which only the
     * getPROMO_VARIANT_PRICE queries select.
     */
    private PROMO_VARIANT_PRICE cursorToPROMO_VARIANT_PRICE(Cursor cursor) {
        PROMO_VARIANT_PRICE obj = new PROMO_VARIANT_PRICE();
        obj.RECID = Utils.getCursorINT(cursor, "RECID");
        obj.CO = Utils.getCursorString(cursor, "CO");
        obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
        obj.VARIANTNAME = Utils.getCursorString(cursor, "VARIANTNAME");
        obj.VARIANTPROMO = Utils.getCursorINT(cursor, "VARIANTPROMO");
        obj.VARIANTPROMONAME = Utils.getCursorString(cursor, "VARIANTPROMONAME");
        obj.VARIANTFROMDATE = Utils.getCursorString(cursor, "VARIANTFROMDATE");
        obj.VARIANTTODATE = Utils.getCursorString(cursor, "VARIANTTODATE");
        obj.TOTAL_BUY_QTY = Utils.getCursorDouble(cursor, "TOTAL_BUY_QTY");
        obj.VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
        obj.PERQTY = Utils.getCursorDouble(cursor, "PERQTY");
        obj.STATUS = Utils.getCursorString(cursor, "STATUS");
        obj.FROMQTY = Utils.getCursorDouble(cursor, "FROMQTY");
        obj.TOQTY = Utils.getCursorDouble(cursor, "TOQTY");
        obj.ORIGSELLEXCL = Utils.getCursorDouble(cursor, "ORIGSELLEXCL");
        obj.ORIGSELLINCL = Utils.getCursorDouble(cursor, "ORIGSELLINCL");
        obj.PRICEEXCL = Utils.getCursorDouble(cursor, "PRICEEXCL");
        obj.PRICEINCL = Utils.getCursorDouble(cursor, "PRICEINCL");
        obj.PriceCode = Utils.getCursorString(cursor, "PriceCode");
        obj.VATCode = Utils.getCursorString(cursor, "VATCode");
        obj.OnlineRange = Utils.getCursorString(cursor, "OnlineRange");



        // The stored PERQTY read above is replaced. When FROMQTY equals TOQTY (3 and 3), PERQTY
        // becomes that quantity (3); any range (1 to 5) gives 1. The comparison is exact double
        // equality.
        obj.PERQTY = obj.FROMQTY == obj.TOQTY ? obj.TOQTY : 1;
        return obj;
    }

    /**
     * A null or empty VARIANTPROMO returns an empty list without querying.
     */
    public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE(String CO, String BRANCH,  String VARIANTPROMO) {
        List<PROMO_VARIANT_PRICE> list = new ArrayList<PROMO_VARIANT_PRICE>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (VARIANTPROMO != null && !VARIANTPROMO.isEmpty()) {

                String WHERE = " WHERE  T0.CO=? AND T0.BRANCH=?   AND  T0.VARIANTPROMO=? ";

                // LEFT JOIN keeps detail rows without a SysVariantHdr row; the header aliases are then
                // null.
                String SQL = " SELECT T0.* ,TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' "
                        +" FROM SysVariantDet T0  "
                        +" LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO] "
                        +" " + WHERE + " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";
                Cursor cursor = database.rawQuery(SQL, new String[]{CO, BRANCH, VARIANTPROMO});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PROMO_VARIANT_PRICE obj = cursorToPROMO_VARIANT_PRICE(cursor);
                    list.add(obj);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return list;
    }

    /**
     * Unlike the string overload, this one always queries. VARIANTPROMO is bound as its decimal text.
     */
    public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE(String CO, String BRANCH,  int VARIANTPROMO,String  VARIANTCODE) {
        List<PROMO_VARIANT_PRICE> list = new ArrayList<PROMO_VARIANT_PRICE>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String WHERE = " WHERE  T0.CO=? AND T0.BRANCH=?   AND  T0.VARIANTCODE=? AND  T0.VARIANTPROMO=? ";

            String SQL = " SELECT T0.* ,TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' "
                    +" FROM SysVariantDet T0  "
                    +" LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO] "
                    +" " + WHERE + " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";
            Cursor cursor = database.rawQuery(SQL, new String[]{CO, BRANCH, VARIANTCODE, String.valueOf(VARIANTPROMO)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_VARIANT_PRICE obj = cursorToPROMO_VARIANT_PRICE(cursor);
                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return list;
    }

    public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE_ITEM(String CO,String BRANCH,String VARIANT) {
            
            List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();

            try {
            
                if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                {
                    open();
                }
                
                // A null or empty VARIANT skips the query and returns an empty list.
                if(VARIANT != null && !VARIANT.isEmpty()) {
                    
                    String LISTWHERE = "";
                    
                    LISTWHERE += " WHERE ";
                    LISTWHERE += " T0.CO="+Utils.QuotedStr(CO);
                    LISTWHERE += " AND T0.BRANCH="+Utils.QuotedStr(BRANCH);
                    
                    LISTWHERE += "   AND ";
                    LISTWHERE += " T0.VARIANTCODE="+Utils.QuotedStr(VARIANT)+" ";
                
                    String SELECTSQL;
                    SELECTSQL = " SELECT T0.* ";
                    SELECTSQL += ",TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' ";
                    SELECTSQL += " FROM SysVariantDet T0  ";
                    // The LEFT JOIN keeps detail rows that have no header; their promo name and
                    // dates come back null.
                    SELECTSQL += " LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO]  ";
                    SELECTSQL += LISTWHERE;
                    SELECTSQL += " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";

                    Cursor CURSOR = database.rawQuery(SELECTSQL,null);
                
                    CURSOR.moveToFirst();
                    while (!CURSOR.isAfterLast()) {
                        PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
                        DATA.add(DATA_ROW);
                        CURSOR.moveToNext();
                    }
                    // Make sure to close the cursor
                    CURSOR.close();					
                }
                
                
            } catch (Exception e) {
                  e.fillInStackTrace();
            }
            

            
            return DATA;
    }

    // Only rows whose promotion period includes today (an empty date means open-ended)
    public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE_ITEM_VALID(String CO,String BRANCH,String VARIANT) {
            
            List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();

            try {
                
                String S_TODAY = GENESIS.dateFormat.format(new Date());

                if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                {
                    open();
                }
                
                if(VARIANT != null && !VARIANT.isEmpty()) {
                    
                    String LISTWHERE = "";
                    
                    LISTWHERE += " WHERE ";
                    LISTWHERE += " T0.CO="+Utils.QuotedStr(CO);
                    LISTWHERE += " AND T0.BRANCH="+Utils.QuotedStr(BRANCH);
                    
                    LISTWHERE += "   AND ";
                    LISTWHERE += " T0.VARIANTCODE="+Utils.QuotedStr(VARIANT);
                    
                    // Dates are compared as text. This orders correctly only when
                    // GENESIS.dateFormat and the stored dates share a format that sorts as text.
                    LISTWHERE += " AND (TP.[FROMDATE] <="+Utils.QuotedStr(S_TODAY)+" OR TP.[FROMDATE]='')";
                    LISTWHERE += " AND (TP.[TODATE] >= "+Utils.QuotedStr(S_TODAY)+" OR TP.[TODATE]='')";
                    
                    
                    String SELECTSQL;
                    SELECTSQL = " SELECT T0.* ";
                    SELECTSQL += ",TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' ";
                    SELECTSQL += " FROM SysVariantDet T0  ";
                    SELECTSQL += " LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO]  ";
                    SELECTSQL += LISTWHERE;
                    SELECTSQL += " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";

                    Cursor CURSOR = database.rawQuery(SELECTSQL,null);
                
                    CURSOR.moveToFirst();
                    while (!CURSOR.isAfterLast()) {
                        PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
                        DATA.add(DATA_ROW);
                        CURSOR.moveToNext();
                    }
                    // Make sure to close the cursor
                    CURSOR.close();					
                }
                
                
            } catch (Exception e) {
                  e.fillInStackTrace();
            }
            

            
            return DATA;
    }

    /**
     * Substring match on VARIANTCODE with no header join, so the promo name and date columns are
     * absent. A null SEARCH becomes the literal text "null", and % or _ in SEARCH act as
     * wildcards.
     */
    public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE_SEARCH(String CO,String BRANCH,String SEARCH) {
        
            List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();


            String WHERE   = "";
            
            
            try {
                
                if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                {
                    open();
                }
                
                WHERE   = "CO=?";
                WHERE  += " AND BRANCH=?";
                WHERE  += " AND VARIANTCODE LIKE ? ";
                
                
                Cursor CURSOR;
                CURSOR = database.query("SysVariantDet",null, WHERE,
                        new String[]{String.valueOf(CO), String.valueOf(BRANCH), "%"+SEARCH+"%"}, null, null, null);
            
                CURSOR.moveToFirst();
                while (!CURSOR.isAfterLast()) {
                    PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
                    DATA.add(DATA_ROW);
                    CURSOR.moveToNext();
                }
                // Make sure to close the cursor
                
                CURSOR.close();
                
            } catch (Exception e) {
                  e.fillInStackTrace();
            }
            

            return DATA;
    }

    /**
     * One page of detail rows with header info. PROMO, searchText and searchCols must be non-null;
     * an empty PROMO or searchText adds no filter. PAGE_SIZE of zero or less returns every row and
     * leaves the paging fields at zero.
     */
    public List<PROMO_VARIANT_PRICE> browserPROMO_VARIANT_PRICE(String CO,String BRANCH,String PROMO,HashMap<String,String> searchCols,String searchText,int PAGE_NUM,int PAGE_SIZE ) {
        
        String WHERE 		= "";
        String TABLEJOIN    = "";
        String LISTORDER 	= "";
        
        String SELECTSQL;
        String SQLJOIN;

        
        List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();

        try 
        {
        
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
            
            TOTAL_PAGES = 0;
            this.PAGE_NUM = PAGE_NUM;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
        
            TABLEJOIN += " FROM SysVariantDet T0  ";

            TABLEJOIN += " LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO]  ";

          
            
            WHERE += " WHERE ";
            WHERE += " T0.CO="+Utils.QuotedStr(CO);
            WHERE += " AND T0.BRANCH="+Utils.QuotedStr(BRANCH);

            WHERE += "  ";

            if(!PROMO.isEmpty())
                WHERE += " AND  T0.VARIANTPROMO="+Utils.QuotedStr(PROMO)+" ";

            
            // Each entry adds an exact match on a detail column. Keys are quoted as identifiers
            // and values as string literals.
            for (Map.Entry<String, String> item : searchCols.entrySet()) 
            {
                WHERE += " AND T0."+quoteIdentifier(item.getKey())+"="+Utils.QuotedStr(item.getValue());
            }
            
            // Match the variant code directly or any stock item of that variant
            if(!searchText.isEmpty()) {

                WHERE += " AND (";
                
                WHERE += " T0.VARIANTCODE="+Utils.QuotedStr(searchText);

 
                WHERE += " ";
                // Also matches when any stock item of the variant in the same company and branch
                // has this barcode, stock code or link code, or contains the text in DESCRIPTION1.
                WHERE += " OR EXISTS(SELECT S0.BARCODE FROM STKMaster S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH";
                WHERE += " AND S0.VARIANT=T0.VARIANTCODE";
                WHERE += " AND ( ";

                WHERE += " S0.BARCODE="+Utils.QuotedStr(searchText);
                WHERE += " OR S0.STOCKCODE="+Utils.QuotedStr(searchText);
                WHERE += "  OR S0.LINKCODE ="+Utils.QuotedStr(searchText);
                            
                WHERE += " OR S0.DESCRIPTION1 LIKE '%"+Utils.escapeSql(searchText)+"%' ";

                WHERE += " ) ";
                
                WHERE += " ) ";
                
                WHERE += " ) ";

                
            }
            
            
            SELECTSQL = " SELECT T0.* ";
            SELECTSQL += ",TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' ";
            SELECTSQL += TABLEJOIN;
            SELECTSQL += WHERE;

            LISTORDER += " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";
            
            // Count the matching rows to work out the paging
            if(PAGE_SIZE > 0) {
                // Uses the same join and WHERE as the row query, so the count matches the rows
                // being paged.
                SQLJOIN = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
                SQLJOIN += TABLEJOIN + WHERE;
                
                android.database.Cursor CURSOR;
                CURSOR = database.rawQuery(SQLJOIN, null);

                CURSOR.moveToFirst();
                if (!CURSOR.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(CURSOR, "TOT");
                }
                
                CURSOR.close();
                
                // Rounds up, so 45 records at 20 per page gives 3 pages.
                TOTAL_PAGES = (int) Math.ceil( ((double)TOTAL_RECORDS/(double)PAGE_SIZE) );
                
                // Zero-based row offset, so page 3 at 20 per page starts at row 40. A page number
                // of zero or below is forced to page 1.
                PAGE_POS = (this.PAGE_NUM-1)*PAGE_SIZE;
                
                if(PAGE_POS<0) {
                    this.PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            
            
            SELECTSQL += LISTORDER;
            if(PAGE_SIZE > 0) {
                // Uses the clamped page number. A page beyond TOTAL_PAGES is not clamped and
                // returns an empty list.
                SELECTSQL += " LIMIT "+(((this.PAGE_NUM-1)*PAGE_SIZE))+","+PAGE_SIZE;
            }
            

            android.database.Cursor CURSOR;
              CURSOR = database.rawQuery(SELECTSQL, null);

            CURSOR.moveToFirst();
            while (!CURSOR.isAfterLast()) {
                PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
                DATA.add(DATA_ROW);
                CURSOR.moveToNext();
            }
            // Make sure to close the cursor
            
            CURSOR.close();
            
        } catch (Exception e) {
            Log.e("SQL LITE ER","[" + "PROMO_VARIANT_PRICE"+"]::"+String.valueOf(e.getMessage()));
             e.fillInStackTrace();
        }
    
        return DATA;
    
    
  }

    public boolean deletePROMO_VARIANT_HDR(int RECID) {
            int ROWSDELETED = 0;
            
            try 
            {           
                    if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                    {
                        open();
                    }
                    
                   // Returns true only when at least one row was deleted.
                   ROWSDELETED = database.delete("SysVariantHdr","RECID="+Utils.QuotedStr(Integer.valueOf(RECID)),null);
                   
                } catch (Exception e) {
                   ROWSDELETED = 0;
                   e.fillInStackTrace();
                }
            
            
            if(ROWSDELETED > 0)
                return true;
            else
                return false;
            
   }

    public void clearPROMO_VARIANT_HDR () {
        try 
        { 
                    if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                    {
                        open();
                    }

                // Removes every header row for all companies and branches.
                database.delete("SysVariantHdr",null, null);
                
         
            } catch (Exception e) {
               e.fillInStackTrace();
            } 
    }

    public List<PROMO_VARIANT_HDR> getPROMO_VARIANT_HDR() {
        
            List<PROMO_VARIANT_HDR> DATA = new ArrayList<PROMO_VARIANT_HDR>();


        
            try {
                 if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                      open();
                }

                Cursor CURSOR;
                CURSOR = database.query("SysVariantHdr",null, null, null, null, null, null);

                CURSOR.moveToFirst();
                while (!CURSOR.isAfterLast()) {
                    PROMO_VARIANT_HDR DATA_ROW = cursorToPROMO_VARIANT_HDR(CURSOR);
                    DATA.add(DATA_ROW);
                    CURSOR.moveToNext();
                }
                // Make sure to close the cursor
            
                CURSOR.close();
            
            } catch (Exception e) {
              e.fillInStackTrace();
            }
        

            return DATA;
        
        }

    public boolean checkPROMO_VARIANT_HDR(PROMO_VARIANT_HDR PROMOHDR) {
    
        boolean CHECKINGSTATUS 		= false;

        try {
        
            if (PROMOHDR != null) {

                if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                {
                    open();
                }
            
                Cursor CURSOR;
                // Existence is checked on VARIANTPROMO alone, ignoring CO and BRANCH.
                CURSOR = database.query("SysVariantHdr",new String[]{"RECID"},"VARIANTPROMO=? ",
                        new String[]{String.valueOf(PROMOHDR.VARIANTPROMO)},null,null,null);
    
                if(CURSOR.getCount()>0)
                {
                    CHECKINGSTATUS = true;
                }
            
                CURSOR.close();
            }
        
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    
        return CHECKINGSTATUS;
    
    }

    /**
     * A null header, an insert error (-1) or an exception all give false.
     */
    public boolean createPROMO_VARIANT_HDR(PROMO_VARIANT_HDR PROMOHDR) {
        long ROWSUPDATED    = 0;
    
        try {

            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
        
            if (PROMOHDR != null) {
            
                ContentValues Row = new ContentValues();
            
            
                Row.put("CO",PROMOHDR.CO); 
                Row.put("VARIANTPROMO",PROMOHDR.VARIANTPROMO);  
                Row.put("BRANCH",PROMOHDR.BRANCH);
                Row.put("DESCRIPTION",PROMOHDR.DESCRIPTION);

                Row.put("STATUS",PROMOHDR.STATUS);
                Row.put("FROMDATE",PROMOHDR.FROMDATE);
                Row.put("TODATE",PROMOHDR.TODATE); 
            
                Row.put("VARPROMTYPE",PROMOHDR.VARPROMTYPE);
                Row.put("VIPProgressLevel",PROMOHDR.VIPProgressLevel);
                Row.put("PromoColour",PROMOHDR.PromoColour);
                Row.put("BeesStatus",PROMOHDR.BeesStatus);
            
            
                Row.put("DTODate",PROMOHDR.DTODATE); 
                Row.put("DTOTime",PROMOHDR.DTOTIME); 
                Row.put("DTOUser",PROMOHDR.DTOUSER); 
                Row.put("DTOMacID",PROMOHDR.DTOMACID); 

                ROWSUPDATED = database.insert("SysVariantHdr", null, Row);
            
            }

        } catch (Exception e) {
            ROWSUPDATED = 0;
            e.fillInStackTrace();
        }
    
        if(ROWSUPDATED > 0)
            return true;
        else
            return false;
    }

    public boolean checkPROMO_VARIANT_HDR_CodeExist(String CO,String BRANCH,String PROMOCODE) {
    
        boolean CHECKINGSTATUS 		= false;

        try {
        
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
        
            Cursor CURSOR;
            // Unlike checkPROMO_VARIANT_HDR, this matches company, branch and promo code together.
            CURSOR = database.query("SysVariantHdr", new String[] { "RECID" }, "CO=? AND BRANCH=? AND VARIANTPROMO=? ",
                    new String[] { String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(PROMOCODE) }, null, null, null);
            
            if(CURSOR.getCount()>0)
            {
                CHECKINGSTATUS = true;
            }
        
            CURSOR.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return CHECKINGSTATUS;
    
    
    }

    public boolean updatePROMO_VARIANT_HDR(PROMO_VARIANT_HDR PROMOHDR) {
        long ROWSUPDATED    = 0;
    
        try {

            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }
        
            if (PROMOHDR != null) {

                // Insert instead when the header does not exist yet
                if(!checkPROMO_VARIANT_HDR(PROMOHDR))
                {
                    return createPROMO_VARIANT_HDR(PROMOHDR);
                }

                ContentValues Row = new ContentValues();
            
                Row.put("CO",PROMOHDR.CO); 			
                Row.put("VARIANTPROMO",PROMOHDR.VARIANTPROMO);  
                Row.put("BRANCH",PROMOHDR.BRANCH);
                Row.put("DESCRIPTION",PROMOHDR.DESCRIPTION);

                Row.put("STATUS",PROMOHDR.STATUS);
                Row.put("FROMDATE",PROMOHDR.FROMDATE);
                Row.put("TODATE",PROMOHDR.TODATE); 
            
                Row.put("VARPROMTYPE",PROMOHDR.VARPROMTYPE);
                Row.put("VIPProgressLevel",PROMOHDR.VIPProgressLevel);
                Row.put("PromoColour",PROMOHDR.PromoColour);
                Row.put("BeesStatus",PROMOHDR.BeesStatus);
            
            
                Row.put("DTODate",PROMOHDR.DTODATE); 
                Row.put("DTOTime",PROMOHDR.DTOTIME); 
                Row.put("DTOUser",PROMOHDR.DTOUSER); 
                Row.put("DTOMacID",PROMOHDR.DTOMACID); 

            
                // The update matches on CO and VARIANTPROMO but not BRANCH. It rewrites every branch's
                // header with that promo code, including its BRANCH value.
                ROWSUPDATED = database.update("SysVariantHdr", Row, "CO=? AND VARIANTPROMO=? ",
                        new String[]{String.valueOf(PROMOHDR.CO), String.valueOf(PROMOHDR.VARIANTPROMO)});
            
            }
        
        } catch (Exception e) {
            ROWSUPDATED = 0;
            e.fillInStackTrace();
        }
    
        if(ROWSUPDATED > 0)
            return true;
        else
            return false;
    }

    public boolean createPROMO_VARIANT_HDR(List<PROMO_VARIANT_HDR> PROMOSHDRS) {
    
        try {
        
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            // All inserts commit together. insert() reports a failed row as -1 without throwing, so
            // such rows are skipped while the rest still commit and the method still returns true.
            database.beginTransaction();
            for (PROMO_VARIANT_HDR PROMOHDR : PROMOSHDRS) {
            
                ContentValues Row = new ContentValues();
            
                Row.put("CO",PROMOHDR.CO); 
                Row.put("VARIANTPROMO",PROMOHDR.VARIANTPROMO);  
                Row.put("BRANCH",PROMOHDR.BRANCH);
                Row.put("DESCRIPTION",PROMOHDR.DESCRIPTION);

                Row.put("STATUS",PROMOHDR.STATUS);
                Row.put("FROMDATE",PROMOHDR.FROMDATE);
                Row.put("TODATE",PROMOHDR.TODATE); 
            
                Row.put("VARPROMTYPE",PROMOHDR.VARPROMTYPE);
                Row.put("VIPProgressLevel",PROMOHDR.VIPProgressLevel);
                Row.put("PromoColour",PROMOHDR.PromoColour);
                Row.put("BeesStatus",PROMOHDR.BeesStatus);
            
            
                Row.put("DTODate",PROMOHDR.DTODATE); 
                Row.put("DTOTime",PROMOHDR.DTOTIME); 
                Row.put("DTOUser",PROMOHDR.DTOUSER); 
                Row.put("DTOMacID",PROMOHDR.DTOMACID); 

                database.insert("SysVariantHdr", null, Row);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        
        } catch (Exception e) {
              e.fillInStackTrace();
              return false;
        }
    
       return true;
    }

    private PROMO_VARIANT_HDR cursorToPROMO_VARIANT_HDR (Cursor CURSOR) {
    
        PROMO_VARIANT_HDR PROMOHDR = new PROMO_VARIANT_HDR();

        PROMOHDR.RECID   = Utils.getCursorINT(CURSOR,"RECID");

     
        // VARIANTPROMO is read as an integer, while the other header codes are read as strings.
        PROMOHDR.VARIANTPROMO = Utils.getCursorINT(CURSOR,"VARIANTPROMO");
    
        PROMOHDR.VARPROMTYPE   = Utils.getCursorString(CURSOR, "VARPROMTYPE");
        PROMOHDR.CO 	  = Utils.getCursorString(CURSOR, "CO");
        PROMOHDR.BRANCH	  = Utils.getCursorString(CURSOR, "BRANCH");
        PROMOHDR.STATUS	  = Utils.getCursorString(CURSOR, "STATUS");
    
        PROMOHDR.DESCRIPTION  = Utils.getCursorString(CURSOR, "DESCRIPTION");
    
        PROMOHDR.FROMDATE   = Utils.getCursorString(CURSOR, "FROMDATE");
        PROMOHDR.TODATE  = Utils.getCursorString(CURSOR,"TODATE");
    
        PROMOHDR.VIPProgressLevel   = Utils.getCursorString(CURSOR, "VIPProgressLevel");
        PROMOHDR.PromoColour   = Utils.getCursorString(CURSOR, "PromoColour");
        PROMOHDR.BeesStatus   = Utils.getCursorString(CURSOR, "BeesStatus");
    
        PROMOHDR.DTODATE = Utils.getCursorString(CURSOR,"DTODate");
        PROMOHDR.DTOTIME = Utils.getCursorString(CURSOR,"DTOTime");
        PROMOHDR.DTOUSER = Utils.getCursorString(CURSOR,"DTOUser");
        PROMOHDR.DTOMACID = Utils.getCursorString(CURSOR,"DTOMacID");

        return PROMOHDR;
    }

    /**
     * Returns null when no header matches. When several match, only the first is returned.
     */
    public PROMO_VARIANT_HDR getPROMO_VARIANT_HDR(String CO,String BRANCH,String VARIANTPROMO) {
    
        PROMO_VARIANT_HDR PROMOHDR = null;

        try {
    
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            {
                open();
            }

            Cursor CURSOR;
            CURSOR = database.query("SysVariantHdr",null, 
                    "CO="+Utils.QuotedStr(CO)+" AND BRANCH="+Utils.QuotedStr(BRANCH)+" AND VARIANTPROMO="+Utils.QuotedStr(VARIANTPROMO), null, null, null, null);

            CURSOR.moveToFirst();
            if (!CURSOR.isAfterLast()) {
                PROMOHDR = cursorToPROMO_VARIANT_HDR(CURSOR);
                CURSOR.moveToNext();
            }
            // Make sure to close the cursor
        
            CURSOR.close();
        
        } catch (Exception e) {
          e.fillInStackTrace();
        }
    

        return PROMOHDR;
    }

    //*************************************************** PROMO VARIANT HEADER **********************************//

    public int Total_PROMO_VARIANT_HDRs (int pageSize, String CO , String BRANCH, HashMap<String, String> Criteria   )
    {
        // Counts variant headers for one company and branch, plus one equality test per Criteria
        // entry. Criteria must not be null. COUNT yields a single row, so a positive pageSize does
        // not change the total. Returns 0 when the query fails.
        int cnt =0 ;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            StringBuilder varWhereClause = new StringBuilder();
            StringBuilder Sql = new StringBuilder();

            varWhereClause.append(  " WHERE  ");
            varWhereClause.append(  " T0.CO=");
            varWhereClause.append(  Utils.QuotedStr(CO));
            varWhereClause.append(  " AND T0.BRANCH=");
            varWhereClause.append(  Utils.QuotedStr(BRANCH));
            varWhereClause.append(  "  ");

            // All tests are joined with AND, so map order does not matter. An empty map adds no
            // filter. Keys go through quoteIdentifier and values through QuotedStr.
            for (Map.Entry<String, String> entry : Criteria.entrySet())
            {
                varWhereClause.append(  " AND T0.");
                varWhereClause.append(  quoteIdentifier(entry.getKey()));
                varWhereClause.append(  "=");
                varWhereClause.append(  Utils.QuotedStr(entry.getValue()));
            }


            Sql.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
            Sql.append(" FROM SysVariantHdr T0  ");
            Sql.append( varWhereClause );


            if(pageSize>0)
            {
                Sql.append(" LIMIT ");
                Sql.append(pageSize);
            }

            Cursor cursor = database.rawQuery(Sql.toString(), null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                cnt = Utils.getCursorINT( cursor , "TOT" );
            }
            // make sure to close the cursor
            cursor.close();

        }
        catch (Exception e)
        {
            Log.e("SQL LITE ER", "[STKCPRHDR]::" +  String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return cnt;
    }

    public List<PROMO_VARIANT_HDR> browserPROMO_VARIANT_HDRs(String CO , String BRANCH, HashMap<String, String> Criteria , String SearchStr , int PageNum , int PageSize)
    {
        List<PROMO_VARIANT_HDR> Data = new ArrayList<>();
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Reset before any query so figures from an earlier browse are not left behind when
            // this one fails or has no paging.
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder varWhereClause = new StringBuilder();
            StringBuilder varFromClause = new StringBuilder();
            StringBuilder Sql = new StringBuilder();




            varFromClause.append( " FROM SysVariantHdr T0  " );

            varWhereClause.append(  " WHERE  ");
            varWhereClause.append(  " T0.CO=");
            varWhereClause.append(  Utils.QuotedStr(CO));
            varWhereClause.append(  " AND T0.BRANCH=");
            varWhereClause.append(  Utils.QuotedStr(BRANCH));
            varWhereClause.append(  "  ");

            for (Map.Entry<String, String> entry : Criteria.entrySet())
            {
                varWhereClause.append(  " AND T0.");
                varWhereClause.append(  quoteIdentifier(entry.getKey()));
                varWhereClause.append(  "=");
                varWhereClause.append(  Utils.QuotedStr(entry.getValue()));
            }


            // SearchStr must not be null. The code match uses QuotedStr because it supplies its
            // own quotes. The LIKE text uses escapeSql because it sits inside a quote already
            // opened here. The brackets keep the OR from escaping the CO and BRANCH filter.
            if (!SearchStr.isEmpty())
            {
                varWhereClause.append( " AND ("  );
                varWhereClause.append( " T0.VARIANTPROMO=");
                varWhereClause.append(Utils.QuotedStr(SearchStr)  );
                varWhereClause.append(" OR T0.DESCRIPTION LIKE '%"  );
                varWhereClause.append(Utils.escapeSql(SearchStr)  );
                varWhereClause.append( "%' ");
                varWhereClause.append( " ) ");
            }

            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );
            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");

            // get paging data  if required
            if ((PageSize > 0))
            {
                // The count reuses the same FROM and WHERE, so TOTAL_RECORDS matches the rows the
                // page query can return. ORDER BY is left out because it does not affect a count.
                Sql = new StringBuilder();
                Sql.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                Sql.append(varFromClause);
                Sql.append( varWhereClause );

                Cursor cursor = database.rawQuery(Sql.toString(), null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    TOTAL_RECORDS = Utils.getCursorINT( cursor , "TOT" );
                }
                // make sure to close the cursor
                cursor.close();

                // Rounds up, e.g. 45 records with PageSize 20 gives 2.25, so 3 pages. 0 records
                // gives 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS/(double)PageSize);
                // PageNum 3 with PageSize 20 gives PAGE_POS 40. PageNum 0 or below gives a
                // negative position, which falls back to page 1. A PageNum past TOTAL_PAGES is not
                // clamped and returns an empty list.
                PAGE_POS =  (PAGE_NUM - 1) * PageSize;

                if (PAGE_POS < 0)
                {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // add paging if is required
            Sql = new StringBuilder();
            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );

            // A fixed sort order keeps pages consistent between calls. Codes come highest first,
            // then the latest dates.
            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");




            if(PageSize>0)
            {
                Sql.append(" LIMIT ");
                // Uses the LIMIT offset,count form, worked out from PAGE_NUM after the fallback
                // above, e.g. page 1 with size 20 gives LIMIT 0,20.
                Sql.append( ((PAGE_NUM - 1) * PageSize));
                Sql.append(",");
                Sql.append(PageSize);
            }

            Cursor cursor = database.rawQuery(Sql.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_VARIANT_HDR(cursor) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        }
        catch (Exception e)
        {
            Log.e("SQL LITE ER", "[PROMO_VARIANT_HDR]::" +  String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return Data;
    }

    /**
     * True only when at least one row with this RECID was removed. An error also gives false.
     */
    public boolean deletePROMO_COMBO_HDR(int RECID)
    {
        int cnt =0 ;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String whereclause = "RECID=" +  Utils.QuotedStr(Integer.valueOf(RECID));
            cnt = database.delete("SysComboHdr", whereclause, null);
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return cnt > 0;
    }

    /**
     * Removes every combo header for all companies and branches. Any failure is ignored.
     */
    public void clearPROMO_COMBO_HDR()
    {
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // delete all records in the combo header table
            database.delete("SysComboHdr",null,null);

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    /**
     * Checks existence by the CO, BRANCH and COMBONO key, passed as bound arguments. A null field
     * is sent as the text "null". A null Item returns false.
     */
    public boolean checkPROMO_COMBO_HDR(PROMO_COMBO_HDR Item)
    {
        boolean ret= false;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if(Item!=null)
            {
                String whereclause = "CO=? AND BRANCH=? AND COMBONO=? ";
                String[] whereArgs = new String[] {String.valueOf(Item.CO), String.valueOf(Item.BRANCH), String.valueOf(Item.COMBONO)};
                Cursor cursor = database.query("SysComboHdr",new String[] {"RECID"},whereclause,whereArgs,null,null,null);
                ret = cursor.getCount() > 0;
                cursor.close();
            }

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return ret;
    }

    /**
     * Same key check as above, built from separate values instead of an Item.
     */
    public boolean checkPROMO_COMBO_HDR_CodeExist(String CO , String BRANCH, String COMBONO)
    {
        boolean ret= false;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();


                String whereclause = "CO=? AND BRANCH=? AND COMBONO=? ";
                String[] whereArgs = new String[] {String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(COMBONO)};
                Cursor cursor = database.query("SysComboHdr",new String[] {"RECID"},whereclause,whereArgs,null,null,null);
                ret = cursor.getCount() > 0;
                cursor.close();


        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return ret;
    }

    /**
     * RECID is not supplied, so the database assigns it. DTO is stamped with the current time
     * through GENESIS.DTO, while the other DTO fields are copied from Item. Returns true only when
     * insert gives a positive row id; insert gives -1 on failure.
     */
    public boolean createPROMO_COMBO_HDR(PROMO_COMBO_HDR Item)
    {

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // add single record
            if(Item!=null)
            {
                ContentValues values = new ContentValues();
                values.put("COMBONO"        , Item.COMBONO);
                values.put("CO"       , Item.CO);
                values.put("BRANCH"      , Item.BRANCH);
                values.put("DESCRIPTION"    , Item.DESCRIPTION);
                values.put("STATUS", Item.STATUS);
                values.put("FROMDATE" , Item.FROMDATE);
                values.put("TODATE"        , Item.TODATE);
                values.put("SELLEXCL"       , Item.SELLEXCL);
                values.put("SELLINCL"      , Item.SELLINCL);
                values.put("COSTEXCL"    , Item.COSTEXCL);
                values.put("COSTINCL", Item.COSTINCL);
                values.put("DEFSELLEXCL" , Item.DEFSELLEXCL);
                values.put("DEFSELLINCL"     , Item.DEFSELLINCL);
                values.put("MAXCUST"       , Item.MAXCUST);
                values.put("PromoColour"      , Item.PROMOCOLOUR);
                values.put("BEESInd"    , Item.BEESIND);
                values.put("CostOverride"    , Item.CostOverride);
                values.put("DTODate"    , Item.DTODATE);
                values.put("DTOTime" , Item.DTOTIME);
                values.put("DTOUser"     , Item.DTOUSER);
                values.put("DTOMacID"       , Item.DTOMACID);
                values.put("DTO"       , GENESIS.DTO.format(new Date()));
                long insertId = database.insert("SysComboHdr", null, values);
                if(insertId > 0)
                    return true;
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean updatePROMO_COMBO_HDR(PROMO_COMBO_HDR Item)
    {
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // update single record, or add it when missing
            if(Item!=null)
            {
                // When no row has this key, the method inserts instead and returns the insert
                // result, so it behaves as an upsert.
                if( !checkPROMO_COMBO_HDR(Item) )
                    return createPROMO_COMBO_HDR( Item );

                ContentValues values = new ContentValues();
                values.put("COMBONO"        , Item.COMBONO);
                values.put("CO"       , Item.CO);
                values.put("BRANCH"      , Item.BRANCH);
                values.put("DESCRIPTION"    , Item.DESCRIPTION);
                values.put("STATUS", Item.STATUS);
                values.put("FROMDATE" , Item.FROMDATE);
                values.put("TODATE"        , Item.TODATE);
                values.put("SELLEXCL"       , Item.SELLEXCL);
                values.put("SELLINCL"      , Item.SELLINCL);
                values.put("COSTEXCL"    , Item.COSTEXCL);
                values.put("COSTINCL", Item.COSTINCL);
                values.put("DEFSELLEXCL" , Item.DEFSELLEXCL);
                values.put("DEFSELLINCL"     , Item.DEFSELLINCL);
                values.put("MAXCUST"       , Item.MAXCUST);
                values.put("PromoColour"      , Item.PROMOCOLOUR);
                values.put("BEESInd"    , Item.BEESIND);
                values.put("CostOverride"    , Item.CostOverride);
                values.put("DTODate"    , Item.DTODATE);
                values.put("DTOTime" , Item.DTOTIME);
                values.put("DTOUser"     , Item.DTOUSER);
                values.put("DTOMacID"       , Item.DTOMACID);
                values.put("DTO"       , GENESIS.DTO.format(new Date()));
                String whereclause = "CO=? AND BRANCH=? AND COMBONO=? ";
                String[] whereArgs = new String[] {String.valueOf(Item.CO), String.valueOf(Item.BRANCH), String.valueOf(Item.COMBONO)};
                // update returns the number of rows changed, so any match on the key counts as
                // success.
                long affectedRows = database.update("SysComboHdr", values, whereclause , whereArgs);
                if(affectedRows > 0)
                    return true;

            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Inserts all items inside one transaction so they commit together. A single row that fails to
     * insert does not stop the loop. A null list throws, and the error is caught below.
     */
    public void createPROMO_COMBO_HDR(List<PROMO_COMBO_HDR> Items)
    {
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // begin transaction
            database.beginTransaction();
                for(PROMO_COMBO_HDR Item: Items)
                {
                    ContentValues values = new ContentValues();
                    values.put("COMBONO"        , Item.COMBONO);
                    values.put("CO"       , Item.CO);
                    values.put("BRANCH"      , Item.BRANCH);
                    values.put("DESCRIPTION"    , Item.DESCRIPTION);
                    values.put("STATUS", Item.STATUS);
                    values.put("FROMDATE" , Item.FROMDATE);
                    values.put("TODATE"        , Item.TODATE);
                    values.put("SELLEXCL"       , Item.SELLEXCL);
                    values.put("SELLINCL"      , Item.SELLINCL);
                    values.put("COSTEXCL"    , Item.COSTEXCL);
                    values.put("COSTINCL", Item.COSTINCL);
                    values.put("DEFSELLEXCL" , Item.DEFSELLEXCL);
                    values.put("DEFSELLINCL"     , Item.DEFSELLINCL);
                    values.put("MAXCUST"       , Item.MAXCUST);
                    values.put("PromoColour"      , Item.PROMOCOLOUR);
                    values.put("BEESInd"    , Item.BEESIND);
                    values.put("CostOverride"    , Item.CostOverride);
                    values.put("DTODate"    , Item.DTODATE);
                    values.put("DTOTime" , Item.DTOTIME);
                    values.put("DTOUser"     , Item.DTOUSER);
                    values.put("DTOMacID"       , Item.DTOMACID);
                    values.put("DTO"       , GENESIS.DTO.format(new Date()));
                    database.insert("SysComboHdr", null, values);
                }
            // Must come before endTransaction; without it the inserts are rolled back.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    /**
     * Maps the current row. Column names must match the ones written by create and update. The DTO
     * column is not read back.
     */
    private PROMO_COMBO_HDR cursorToPROMO_COMBO_HDR(Cursor cursor) {
        PROMO_COMBO_HDR Item = new PROMO_COMBO_HDR();
        Item.RECID = Utils.getCursorINT(cursor, "RECID");
        Item.COMBONO = Utils.getCursorString( cursor , "COMBONO" );
        Item.MAXCUST = Utils.getCursorINT( cursor , "MAXCUST" );
        Item.CO = Utils.getCursorString( cursor , "CO" );
        Item.BRANCH= Utils.getCursorString( cursor , "BRANCH" );
        Item.STATUS= Utils.getCursorString( cursor , "STATUS" );
        Item.PROMOCOLOUR= Utils.getCursorString( cursor , "PromoColour" );
        Item.BEESIND= Utils.getCursorString( cursor , "BEESInd" );
        Item.CostOverride= Utils.getCursorString( cursor , "CostOverride" );
        Item.DESCRIPTION= Utils.getCursorString( cursor , "DESCRIPTION" );
        Item.FROMDATE= Utils.getCursorString( cursor , "FROMDATE" );
        Item.TODATE= Utils.getCursorString( cursor , "TODATE" );
        Item.SELLEXCL= Utils.getCursorDouble( cursor , "SELLEXCL" );
        Item.SELLINCL= Utils.getCursorDouble( cursor , "SELLINCL" );
        Item.COSTEXCL= Utils.getCursorDouble( cursor , "COSTEXCL" );
        Item.COSTINCL= Utils.getCursorDouble( cursor , "COSTINCL" );
        Item.DEFSELLEXCL= Utils.getCursorDouble( cursor , "DEFSELLEXCL" );
        Item.DEFSELLINCL= Utils.getCursorDouble( cursor , "DEFSELLINCL" );
        Item.DTODATE= Utils.getCursorString( cursor , "DTODate" );
        Item.DTOTIME= Utils.getCursorString( cursor , "DTOTime" );
        Item.DTOUSER= Utils.getCursorString( cursor , "DTOUser" );
        Item.DTOMACID= Utils.getCursorString( cursor , "DTOMacID" );
        return Item;
    }

    public List<PROMO_COMBO_HDR> getPROMO_COMBO_HDR()
    {
        List<PROMO_COMBO_HDR> Data = new ArrayList<>();

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // query data and add to List
            Cursor cursor = database.query("SysComboHdr",null,null,null,null,null,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_COMBO_HDR(cursor ) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return Data;
    }

    /**
     * Returns the combos valid today, with both ends inclusive. An empty FROMDATE or TODATE means
     * no limit on that side.
     */
    public List<PROMO_COMBO_HDR> getPROMO_COMBO_HDR_VALID()
    {
        List<PROMO_COMBO_HDR> Data = new ArrayList<>();

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String tdStr = GENESIS.dateFormat.format(new Date());

            // get Items valid
            String whereClause =" ( FROMDATE <="+ Utils.QuotedStr(tdStr) +" OR FROMDATE='' ) AND ( TODATE >= "+Utils.QuotedStr(tdStr) +" OR TODATE='' ) ";

            // query data and add to List
            Cursor cursor = database.query("SysComboHdr",null,whereClause,null,null,null,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_COMBO_HDR(cursor ) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return Data;
    }

    /**
     * Returns the first row matching company, branch and combo number. Returns null when there is
     * no match or the query fails.
     */
    public PROMO_COMBO_HDR getPROMO_COMBO_HDR( String Coy , String Branch , String ComboNo )
    {
        PROMO_COMBO_HDR Item = null;

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // get first record for the company, branch and combo number
            Cursor cursor = database.query("SysComboHdr",
                    null,
                    "CO="+ Utils.QuotedStr(Coy)+" AND BRANCH="+ Utils.QuotedStr(Branch)+" AND COMBONO=" +Utils.QuotedStr(ComboNo),
                    null,
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                Item = cursorToPROMO_COMBO_HDR(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return Item;
    }

    /**
     * Same paging and search rules as browserPROMO_VARIANT_HDRs, applied to SysComboHdr. It writes
     * the same shared paging fields.
     */
    public List<PROMO_COMBO_HDR> browserPROMO_COMBO_HDRs(String CO , String BRANCH, HashMap<String, String> Criteria , String SearchStr , int PageNum , int PageSize)
    {
        List<PROMO_COMBO_HDR> Data = new ArrayList<>();
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder varWhereClause = new StringBuilder();
            StringBuilder varFromClause = new StringBuilder();
            StringBuilder Sql = new StringBuilder();

            String tdStr = GENESIS.dateFormat.format(new Date());

            varFromClause.append( " FROM SysComboHdr T0  " );

            varWhereClause.append(  " WHERE  ");
            varWhereClause.append(  " T0.CO=");
            varWhereClause.append(  Utils.QuotedStr(CO));
            varWhereClause.append(  " AND T0.BRANCH=");
            varWhereClause.append(  Utils.QuotedStr(BRANCH));
            varWhereClause.append(  "  ");
            // get filtered data/search if required
            for (Map.Entry<String, String> entry : Criteria.entrySet())
            {
                varWhereClause.append(  " AND T0.");
                varWhereClause.append(  quoteIdentifier(entry.getKey()));
                varWhereClause.append(  "=");
                varWhereClause.append(  Utils.QuotedStr(entry.getValue()));
            }

            // SearchStr must not be null. COMBONO is matched exactly, and DESCRIPTION is matched
            // as a substring.
            if (!SearchStr.isEmpty())
            {
                varWhereClause.append( " AND ("  );
                varWhereClause.append( " T0.COMBONO=");
                varWhereClause.append(Utils.QuotedStr(SearchStr)  );
                varWhereClause.append(" OR T0.DESCRIPTION LIKE '%"  );
                varWhereClause.append(Utils.escapeSql(SearchStr)  );
                varWhereClause.append( "%' ");
                varWhereClause.append( " ) ");
            }

            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );
            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.COMBONO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");

            // get paging data  if required
            if ((PageSize > 0))
            {
                Sql = new StringBuilder();
                Sql.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                Sql.append(varFromClause);
                Sql.append( varWhereClause );

                Cursor cursor = database.rawQuery(Sql.toString(), null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    TOTAL_RECORDS = Utils.getCursorINT( cursor , "TOT" );
                }
                // make sure to close the cursor
                cursor.close();

                // e.g. 41 records with PageSize 10 gives 5 pages. The last page holds one row.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS/(double)PageSize);
                PAGE_POS =  (PAGE_NUM - 1) * PageSize;

                if (PAGE_POS < 0)
                {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // add paging if is required
            Sql = new StringBuilder();
            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );

            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.COMBONO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");




            if(PageSize>0)
            {
                Sql.append(" LIMIT ");
                Sql.append( ((PAGE_NUM - 1) * PageSize));
                Sql.append(",");
                Sql.append(PageSize);
            }

            Cursor cursor = database.rawQuery(Sql.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_COMBO_HDR(cursor) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        }
        catch (Exception e)
        {
            Log.e("SQL LITE ER", "[SysComboHdr]::" +  String.valueOf(e.getMessage()));
            e.fillInStackTrace();
        }

        return Data;
    }

    /**
     * Counts combo header rows for one company and branch, narrowed by equality on each filter
     * entry.
     */
    public int Total_PROMO_COMBO_HDRs(int iRows, String sCompany, String sBranch, HashMap<String, String> filter){
        int iRet=0;
        try {

            // The connection is reopened when it is missing, closed, or locked by the current
            // thread.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            StringBuilder filterString=new StringBuilder();
            List<String> filterArgs = new ArrayList<String>();
            filterString.append(" WHERE  T0.CO=?");
            filterArgs.add(sCompany);
            filterString.append(" AND T0.BRANCH=?");
            filterArgs.add(sBranch);
            filterString.append("  ");

            Iterator<Map.Entry<String, String>> itr = filter.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, String> entry = itr.next();
                // Filter keys become column names, so they are quoted as identifiers; the values
                // are always bound as arguments. An empty filter map counts by company and branch
                // only.
                filterString.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=?");
                filterArgs.add(entry.getValue());
            }

            String sqlString = " SELECT COUNT(T0.RECID) AS 'TOT' "
                    + "  FROM SysComboHdr T0 "
            +filterString;

            if (iRows>0) sqlString=sqlString+" LIMIT "+iRows;

            Cursor oCursor = database.rawQuery(sqlString, filterArgs.toArray(new String[0]));
            oCursor.moveToFirst();

            // Only the first row is read; with no row, or on any exception, the method returns 0.
            while (!oCursor.isAfterLast()) {
                iRet = Utils.getCursorINT(oCursor, "TOT");
                break;
            }
            oCursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[STKCPRHDR]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return iRet;
    }

    /**
     * Returns true only when at least one row was removed; no match or an exception both give
     * false.
     */
    public boolean deletePROMO_COMBO_PRICE(int recid){
        boolean bRet=false;
        int iRet=0;
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            iRet = database.delete("SysComboPrices", "RECID=" + Utils.QuotedStr(recid), null);
        }catch(Exception e){
            e.fillInStackTrace();
        }
        if (iRet>0) bRet=true; else bRet=false;
        return bRet;
    }

    /**
     * Removes every price line of one combo for the given company and branch.
     */
    public boolean deletePROMO_COMBO_PRICE(String sCo, String sBranch, String sComboNo){
        boolean bRet=false;
        int iRet=0;
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            iRet = database.delete("SysComboPrices", "CO=? AND BRANCH=? AND COMBONO=?", new String[]{sCo, sBranch, sComboNo});
        }catch(Exception e){
            e.fillInStackTrace();
        }
        if (iRet>0) bRet=true; else bRet=false;
        return bRet;
    }

    /**
     * A null where clause deletes every row in the table, across all companies and branches.
     * Errors are swallowed.
     */
    public void clearPROMO_COMBO_PRICE() {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            database.delete("SysComboPrices", null, null);
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * A price line is identified by the six columns VARIANTCODE, STOCKCODE, LINKCODE, CO, BRANCH
     * and COMBONO. Null data, no match or an error all return false.
     */
    public boolean checkPROMO_COMBO_PRICE(PROMO_COMBO_PRICE data) {
        boolean bRet = false;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data != null) {
                // String.valueOf turns a null field into the text "null", which is then matched
                // literally rather than as SQL NULL.
                Cursor oCursor = database.query("SysComboPrices", new String[]{"RECID"}, "(VARIANTCODE=?) AND (STOCKCODE=? AND LINKCODE=?) AND CO=? AND BRANCH=? AND COMBONO=? ", new String[]{String.valueOf(data.VARIANTCODE), String.valueOf(data.STOCKCODE), String.valueOf(data.LINKCODE), String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.COMBONO)}, null, null, null);
                if (oCursor.getCount()>0) bRet=true; else bRet=false;
                oCursor.close();
            }
        }catch(Exception e){
            bRet=false;
            e.fillInStackTrace();
        }
        return bRet;
    }

    /**
     * Looks up by RECID alone, ignoring the six key columns used by checkPROMO_COMBO_PRICE.
     */
    public boolean checkPROMO_COMBO_PRICE_ID(PROMO_COMBO_PRICE data) {
        boolean bRet = false;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data != null) {
                Cursor oCursor = database.query("SysComboPrices", new String[]{"RECID"}, "("+"RECID="+"'"+data.RECID +"') ", null, null, null, null);
                if (oCursor.getCount()>0) bRet=true; else bRet=false;
                oCursor.close();
            }
        }catch(Exception e){
            bRet=false;
            e.fillInStackTrace();
        }
        return bRet;
    }

    /**
     * Returns true only for a successful insert: insert gives -1 on failure, and null data returns
     * false.
     */
    public boolean createPROMO_COMBO_PRICE(PROMO_COMBO_PRICE data){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data!=null){
                ContentValues cv=new ContentValues();

                cv.put("VARIANTNAME", data.VARIANTNAME);
                cv.put("VARIANTCODE", data.VARIANTCODE);
                cv.put("COMBONO", data.COMBONO);
                cv.put("STATUS", data.STATUS);
                cv.put("CO", data.CO);
                cv.put("BRANCH", data.BRANCH);
                cv.put("STOCKCODE", data.STOCKCODE);
                cv.put("LINKCODE", data.LINKCODE);
                cv.put("DESCRIPTION", data.DESCRIPTION);

                cv.put("QUANTITY", data.QUANTITY);
                cv.put("GRIDQTY", data.GRIDQTY);

                cv.put("SELLEXCL", data.SELLEXCL);
                cv.put("SELLINCL", data.SELLINCL);

                cv.put("COSTEXCL", data.COSTEXCL);
                cv.put("COSTINCL", data.COSTINCL);

                cv.put("TOTCOSTEXCL", data.TOTCOSTEXCL);
                cv.put("TOTCOSTINCL", data.TOTCOSTINCL);

                cv.put("TOTALEXCL", data.TOTALEXCL);
                cv.put("TOTALINCL", data.TOTALINCL);

                cv.put("DEFSELLEXCL", data.DEFSELLEXCL);
                cv.put("DEFSELLINCL", data.DEFSELLINCL);

                cv.put("PERCOFTOTAL", data.PERCOFTOTAL);

                cv.put("CostOverride", data.CostOverride);
                cv.put("OverCostExcl", data.OverCostExcl);
                cv.put("OverCostIncl", data.OverCostIncl);

                cv.put("DTODate", data.DTODATE);
                cv.put("DTOTime", data.DTOTIME);
                cv.put("DTOUser", data.DTOUSER);
                cv.put("DTOMacID", data.DTOMACID);
                // DTO is always stamped with the current time here, not taken from the record.
                cv.put("DTO", GENESIS.DTO.format(new Date()));

                return (database.insert("SysComboPrices", null, cv) > 0);
            }
        }catch(Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * All inserts run inside one transaction, so SQLite commits once for the whole list instead of
     * once per row.
     */
    public void createPROMO_COMBO_PRICE(List<PROMO_COMBO_PRICE> objects){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
                database.beginTransaction();
                for (PROMO_COMBO_PRICE cc : objects) {
                    // A failure on one row is swallowed so the remaining rows are still inserted
                    // and committed.
                    try {
                        ContentValues cv = new ContentValues();

                        cv.put("VARIANTCODE", cc.VARIANTCODE);
                        cv.put("VARIANTNAME", cc.VARIANTNAME);
                        cv.put("COMBONO", cc.COMBONO);
                        cv.put("STATUS", cc.STATUS);
                        cv.put("CO", cc.CO);
                        cv.put("BRANCH", cc.BRANCH);
                        cv.put("STOCKCODE", cc.STOCKCODE);
                        cv.put("LINKCODE", cc.LINKCODE);
                        cv.put("DESCRIPTION", cc.DESCRIPTION);

                        cv.put("QUANTITY", cc.QUANTITY);
                        cv.put("GRIDQTY", cc.GRIDQTY);

                        cv.put("SELLEXCL", cc.SELLEXCL);
                        cv.put("SELLINCL", cc.SELLINCL);

                        cv.put("COSTEXCL", cc.COSTEXCL);
                        cv.put("COSTINCL", cc.COSTINCL);

                        cv.put("TOTCOSTEXCL", cc.TOTCOSTEXCL);
                        cv.put("TOTCOSTINCL", cc.TOTCOSTINCL);

                        cv.put("TOTALEXCL", cc.TOTALEXCL);
                        cv.put("TOTALINCL", cc.TOTALINCL);

                        cv.put("DEFSELLEXCL", cc.DEFSELLEXCL);
                        cv.put("DEFSELLINCL", cc.DEFSELLINCL);

                        cv.put("PERCOFTOTAL", cc.PERCOFTOTAL);

                        cv.put("CostOverride", cc.CostOverride);
                        cv.put("OverCostExcl", cc.OverCostExcl);
                        cv.put("OverCostIncl", cc.OverCostIncl);

                        cv.put("DTODate", cc.DTODATE);
                        cv.put("DTOTime", cc.DTOTIME);
                        cv.put("DTOUser", cc.DTOUSER);
                        cv.put("DTOMacID", cc.DTOMACID);
                        cv.put("DTO", GENESIS.DTO.format(new Date()));
                        database.insert("SysComboPrices", null, cv);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }
                }
                // The transaction is marked successful even when some rows failed, so the rows
                // that did insert are kept.
                database.setTransactionSuccessful();
                database.endTransaction();
        }catch(Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Works as an upsert: when no row matches the six-column key, the record is inserted instead.
     */
    public boolean updatePROMO_COMBO_PRICE(PROMO_COMBO_PRICE data){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data!=null){
                if (!checkPROMO_COMBO_PRICE(data)) return createPROMO_COMBO_PRICE(data);
                ContentValues cv=new ContentValues();

                cv.put("VARIANTCODE", data.VARIANTCODE);
                cv.put("VARIANTNAME", data.VARIANTNAME);
                cv.put("COMBONO", data.COMBONO);
                cv.put("STATUS", data.STATUS);
                cv.put("CO", data.CO);
                cv.put("BRANCH", data.BRANCH);
                cv.put("STOCKCODE", data.STOCKCODE);
                cv.put("LINKCODE", data.LINKCODE);
                cv.put("DESCRIPTION", data.DESCRIPTION);

                cv.put("QUANTITY", data.QUANTITY);
                cv.put("GRIDQTY", data.GRIDQTY);

                cv.put("SELLEXCL", data.SELLEXCL);
                cv.put("SELLINCL", data.SELLINCL);

                cv.put("COSTEXCL", data.COSTEXCL);
                cv.put("COSTINCL", data.COSTINCL);

                cv.put("TOTCOSTEXCL", data.TOTCOSTEXCL);
                cv.put("TOTCOSTINCL", data.TOTCOSTINCL);

                cv.put("TOTALEXCL", data.TOTALEXCL);
                cv.put("TOTALINCL", data.TOTALINCL);

                cv.put("DEFSELLEXCL", data.DEFSELLEXCL);
                cv.put("DEFSELLINCL", data.DEFSELLINCL);

                cv.put("PERCOFTOTAL", data.PERCOFTOTAL);

                cv.put("CostOverride", data.CostOverride);
                cv.put("OverCostExcl", data.OverCostExcl);
                cv.put("OverCostIncl", data.OverCostIncl);

                cv.put("DTODate", data.DTODATE);
                cv.put("DTOTime", data.DTOTIME);
                cv.put("DTOUser", data.DTOUSER);
                cv.put("DTOMacID", data.DTOMACID);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                // The key columns are written back with the same values they were matched on.
                // Every matching row is updated, and the result is true when at least one changed.
                return (database.update("SysComboPrices", cv, "(VARIANTCODE=?) AND (STOCKCODE=? AND LINKCODE=?) AND CO=? AND BRANCH=? AND COMBONO=? ", new String[]{String.valueOf(data.VARIANTCODE), String.valueOf(data.STOCKCODE), String.valueOf(data.LINKCODE), String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.COMBONO)}) > 0);
            }
        }catch(Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Upsert keyed on RECID: when no row has this RECID the record is inserted as a new row.
     */
    public boolean updatePROMO_COMBO_PRICE_ID(PROMO_COMBO_PRICE data){
        try{
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            if (data!=null){
                if (!checkPROMO_COMBO_PRICE_ID(data)) return createPROMO_COMBO_PRICE(data);
                // RECID is never put into the values, so an update by id leaves the row's RECID
                // unchanged.
                ContentValues cv=new ContentValues();

                cv.put("VARIANTCODE", data.VARIANTCODE);
                cv.put("VARIANTNAME", data.VARIANTNAME);
                cv.put("COMBONO", data.COMBONO);
                cv.put("STATUS", data.STATUS);
                cv.put("CO", data.CO);
                cv.put("BRANCH", data.BRANCH);
                cv.put("STOCKCODE", data.STOCKCODE);
                cv.put("LINKCODE", data.LINKCODE);
                cv.put("DESCRIPTION", data.DESCRIPTION);

                cv.put("QUANTITY", data.QUANTITY);
                cv.put("GRIDQTY", data.GRIDQTY);

                cv.put("SELLEXCL", data.SELLEXCL);
                cv.put("SELLINCL", data.SELLINCL);

                cv.put("COSTEXCL", data.COSTEXCL);
                cv.put("COSTINCL", data.COSTINCL);

                cv.put("TOTCOSTEXCL", data.TOTCOSTEXCL);
                cv.put("TOTCOSTINCL", data.TOTCOSTINCL);

                cv.put("TOTALEXCL", data.TOTALEXCL);
                cv.put("TOTALINCL", data.TOTALINCL);

                cv.put("DEFSELLEXCL", data.DEFSELLEXCL);
                cv.put("DEFSELLINCL", data.DEFSELLINCL);

                cv.put("PERCOFTOTAL", data.PERCOFTOTAL);

                cv.put("CostOverride", data.CostOverride);
                cv.put("OverCostExcl", data.OverCostExcl);
                cv.put("OverCostIncl", data.OverCostIncl);

                cv.put("DTODate", data.DTODATE);
                cv.put("DTOTime", data.DTOTIME);
                cv.put("DTOUser", data.DTOUSER);
                cv.put("DTOMacID", data.DTOMACID);
                cv.put("DTO", GENESIS.DTO.format(new Date()));
                return (database.update("SysComboPrices", cv, "(" + "RECID='" + data.RECID  + "')", null) > 0);
            }
        }catch(Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Maps the row the cursor is on; the caller must position the cursor first and keep it open.
     * Columns are read by name, so the order of the query's columns does not matter.
     */
    private PROMO_COMBO_PRICE cursorToPROMO_COMBO_PRICE(Cursor cursor) {

        PROMO_COMBO_PRICE oRecord = new PROMO_COMBO_PRICE();
        oRecord.RECID = Utils.getCursorINT(cursor, "RECID");
        oRecord.VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
        oRecord.VARIANTNAME = Utils.getCursorString(cursor, "VARIANTNAME");
        oRecord.COMBONO = Utils.getCursorString(cursor, "COMBONO");
        oRecord.CO = Utils.getCursorString(cursor, "CO");
        oRecord.STATUS = Utils.getCursorString(cursor, "STATUS");
        oRecord.BRANCH = Utils.getCursorString(cursor, "BRANCH");
        oRecord.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
        oRecord.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
        oRecord.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");

        oRecord.QUANTITY = Utils.getCursorDouble(cursor, "QUANTITY");
        oRecord.GRIDQTY = Utils.getCursorDouble(cursor, "GRIDQTY");

        oRecord.SELLEXCL = Utils.getCursorDouble(cursor, "SELLEXCL");
        oRecord.SELLINCL = Utils.getCursorDouble(cursor, "SELLINCL");

        oRecord.COSTEXCL = Utils.getCursorDouble(cursor, "COSTEXCL");
        oRecord.COSTINCL = Utils.getCursorDouble(cursor, "COSTINCL");

        oRecord.TOTCOSTEXCL = Utils.getCursorDouble(cursor, "TOTCOSTEXCL");
        oRecord.TOTCOSTINCL = Utils.getCursorDouble(cursor, "TOTCOSTINCL");

        oRecord.TOTALEXCL = Utils.getCursorDouble(cursor, "TOTALEXCL");
        oRecord.TOTALINCL = Utils.getCursorDouble(cursor, "TOTALINCL");

        oRecord.DEFSELLEXCL = Utils.getCursorDouble(cursor, "DEFSELLEXCL");
        oRecord.DEFSELLINCL = Utils.getCursorDouble(cursor, "DEFSELLINCL");

        oRecord.PERCOFTOTAL = Utils.getCursorDouble(cursor, "PERCOFTOTAL");

        oRecord.OverCostExcl = Utils.getCursorDouble(cursor, "OverCostExcl");
        oRecord.OverCostIncl = Utils.getCursorDouble(cursor, "OverCostIncl");

        // CostOverride is read as text, while the override amounts are read as doubles.
        oRecord.CostOverride = Utils.getCursorString(cursor, "CostOverride");

        oRecord.DTODATE = Utils.getCursorString(cursor, "DTODate");
        oRecord.DTOTIME = Utils.getCursorString(cursor, "DTOTime");
        oRecord.DTOUSER = Utils.getCursorString(cursor, "DTOUser");
        oRecord.DTOMACID = Utils.getCursorString(cursor, "DTOMacID");

        return oRecord;
    }

    /**
     * Returns every price line, across all companies and branches. On an error the list holds only
     * the rows read so far, and may be empty.
     */
    public List<PROMO_COMBO_PRICE> getPROMO_COMBO_PRICE() {
        List<PROMO_COMBO_PRICE> objects = new ArrayList<PROMO_COMBO_PRICE>();
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            Cursor cursor = database.query("SysComboPrices", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_COMBO_PRICE record = cursorToPROMO_COMBO_PRICE(cursor);
                objects.add(record);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        }catch(Exception e){
            e.fillInStackTrace();
        }
        return objects;
    }

    /**
     * Search is limited to one company and branch and matches q anywhere in DESCRIPTION or
     * STOCKCODE.
     */
    public List<PROMO_COMBO_PRICE> getPROMO_COMBO_PRICE_SEARCH(String sCo, String sBranch, String q) {
        List<PROMO_COMBO_PRICE> objects = new ArrayList<PROMO_COMBO_PRICE>();

        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            // q is wrapped as a substring pattern, e.g. "cola" becomes "%cola%". An empty q
            // matches every row for the company and branch. A null q becomes "%null%", and % or _
            // inside q act as wildcards.
            Cursor cursor = database.query("SysComboPrices", null, "CO=? AND BRANCH=? AND (DESCRIPTION LIKE ? OR STOCKCODE LIKE ? )" , new String[]{sCo, sBranch, "%" + q + "%", "%" + q + "%"}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_COMBO_PRICE record = cursorToPROMO_COMBO_PRICE(cursor);
                objects.add(record);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return objects;
    }

    /**
     * Returns all price lines of one combo; an empty list means no match or an error.
     */
    public List<PROMO_COMBO_PRICE> getPROMO_COMBO_PRICE(String sCo, String sBranch, String sComboNo) {
        List<PROMO_COMBO_PRICE> objects = new ArrayList<PROMO_COMBO_PRICE>();
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            // A null sComboNo is bound as the text "null".
            Cursor cursor = database.query("SysComboPrices", null, "CO=? AND BRANCH=? AND COMBONO =?", new String[]{sCo, sBranch, String.valueOf(sComboNo)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_COMBO_PRICE record = cursorToPROMO_COMBO_PRICE(cursor);
                objects.add(record);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        }catch(Exception ex){
            ex.fillInStackTrace();
        }
        return objects;
    }

    //region [Combo]


    public PROMO_COMBO_PRICE getPROMO_COMBO_PRICE(String co, String branch, String comboNo, String variantCode, String stockCode, String linkCode) {
        PROMO_COMBO_PRICE promo_combo_price = null;
        try {
            // The database is opened again when it is missing, closed, or locked by the current
            // thread.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor;
            // When stockCode is empty the row is matched on combo and variant alone. A null
            // stockCode or variantCode throws here, the exception is swallowed, and the method
            // returns null.
            if (stockCode.isEmpty()) {
                cursor = database.query("SysComboPrices", null,
                        "CO=?"
                                + " AND BRANCH=?"
                                + " AND (COMBONO=? AND VARIANTCODE=?)"
                        , new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(comboNo), String.valueOf(variantCode)}, null, null, null);
            } else {
                // With a variant given, a row matches either on the stock/link pair or on the
                // variant. Without one, only the stock/link pair counts.
                if (!variantCode.isEmpty())
                    cursor = database.query("SysComboPrices", null,
                            "CO=?"
                                    + " AND BRANCH=?"
                                    + " AND COMBONO=?"
                                    + " AND ((STOCKCODE=? AND LINKCODE=?) OR VARIANTCODE=?)"
                            , new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(comboNo), String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(variantCode)}, null, null, null);
                else
                    cursor = database.query("SysComboPrices", null,
                            "CO=?"
                                    + " AND BRANCH=?"
                                    + " AND COMBONO=?"
                                    + " AND STOCKCODE=? AND LINKCODE=? "
                            , new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(comboNo), String.valueOf(stockCode), String.valueOf(linkCode)}, null, null, null);
            }


            // Only the last matching row is kept. If several rows match, the last one the cursor
            // returns wins, and null comes back when nothing matches.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                promo_combo_price = cursorToPROMO_COMBO_PRICE(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            // Errors are swallowed, and the caller gets null or whatever was read before the
            // failure.
            ex.fillInStackTrace();
        }

        return promo_combo_price;
    }

    /**
     * Matches on the stock/link pair only and ignores the variant. Like the others, it returns the
     * last matching row or null.
     */
    public PROMO_COMBO_PRICE getPROMO_COMBO_PRICE(String co, String branch, String comboNo, String stockCode, String linkCode) {
        PROMO_COMBO_PRICE promo_combo_price = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("SysComboPrices", null,
                    "CO=?"
                            + " AND BRANCH=?"
                            + " AND COMBONO=?"
                            + " AND STOCKCODE=? AND LINKCODE=?"
                    , new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(comboNo), String.valueOf(stockCode), String.valueOf(linkCode)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                promo_combo_price = cursorToPROMO_COMBO_PRICE(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return promo_combo_price;
    }

    /**
     * Matches on the variant only. It returns the last matching row or null.
     */
    public PROMO_COMBO_PRICE getPROMO_COMBO_PRICE(String co, String branch, String comboNo, String variantCode) {
        PROMO_COMBO_PRICE promo_combo_price = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("SysComboPrices", null,
                    "CO=?"
                            + " AND BRANCH=?"
                            + " AND COMBONO=?"
                            + " AND VARIANTCODE=?"
                    , new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(comboNo), String.valueOf(variantCode)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                promo_combo_price = cursorToPROMO_COMBO_PRICE(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return promo_combo_price;
    }

    public List<PROMO_COMBO_PRICE> browserPROMO_COMBO_PRICE(
            String co,
            String branch,
            String comboNo,
            HashMap<String, String> strings,
            String search,
            int pageNum, int maxRows
    ) {
        List<PROMO_COMBO_PRICE> result = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Paging fields are instance state reset on every browse call, so callers read them
            // right after this call returns.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder _queryFrom = new StringBuilder();
            _queryFrom.append(" FROM SysComboPrices T0  ");
            // LEFT JOIN keeps price rows that have no combo header, and their PROMONAME comes back
            // null.
            _queryFrom.append(" LEFT JOIN SysComboHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[COMBONO]=TP.[COMBONO]  ");

            StringBuilder _queryWhere = new StringBuilder();
            List<String> args = new ArrayList<>();

            _queryWhere.append(" WHERE  T0.CO=?");
            args.add(String.valueOf(co));

            _queryWhere.append(" AND T0.BRANCH=?");
            args.add(String.valueOf(branch));
            _queryWhere.append("  ");

            // An empty comboNo lists prices for every combo in the branch.
            if (!comboNo.isEmpty()) {
                _queryWhere.append(" AND  T0.COMBONO=?");
                args.add(comboNo);
                _queryWhere.append(" ");
            }

            // Map keys become column names inside double quotes, with any embedded quote doubled
            // so the key stays one identifier. Values are always bound as parameters, and each one
            // is added to args in the same order as its placeholder.
            for (Map.Entry<String, String> entry : strings.entrySet()) {
                _queryWhere
                        .append(" AND T0.\"")
                        .append(entry.getKey().replace("\"", "\"\""))
                        .append("\"=?");
                args.add(String.valueOf(entry.getValue()));
            }

            // An empty search adds no text filter.
            if (!search.isEmpty()) {
                _queryWhere.append(" AND (");

                _queryWhere.append(" T0.VARIANTCODE=?");
                args.add(search);
                _queryWhere.append(" ");

                _queryWhere.append(" OR T0.STOCKCODE=?");
                args.add(search);
                _queryWhere.append(" ");

                _queryWhere.append(" OR T0.LINKCODE=?");
                args.add(search);
                _queryWhere.append(" ");

                _queryWhere.append(" OR T0.DESCRIPTION=?");
                args.add(search);
                _queryWhere.append(" ");

                // A price row also matches when a stock master row for the same CO, BRANCH and
                // variant has the search text as its barcode, stock code or link code, or contains
                // it in DESCRIPTION1.
                _queryWhere.append(" OR EXISTS(SELECT S0.BARCODE FROM STKMaster S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.VARIANT=T0.VARIANTCODE AND ( ");
                _queryWhere.append(" S0.BARCODE=?");
                args.add(search);
                _queryWhere.append(" OR S0.STOCKCODE=?");
                args.add(search);
                _queryWhere.append("  OR S0.LINKCODE =?");
                args.add(search);
                _queryWhere.append(" OR S0.DESCRIPTION1 LIKE ?");
                // The search text is wrapped in % for a substring match. Any % or _ typed by the
                // user also acts as a LIKE wildcard.
                args.add("%" + search + "%");
                _queryWhere.append(" ");
                _queryWhere.append(" ) ");
                _queryWhere.append(" ) ");
                _queryWhere.append(" ) ");
            }


            StringBuilder query = new StringBuilder();

            query.append(" SELECT T0.* ");
            query.append(",TP.[DESCRIPTION] AS 'PROMONAME'");
            query.append(_queryFrom);
            query.append(_queryWhere);

            // A full, fixed ordering keeps rows from shifting between pages when LIMIT is applied.
            query.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.COMBONO ASC ,T0.VARIANTCODE ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC ");

            // With maxRows 0 or less every matching row is returned. TOTAL_RECORDS, TOTAL_PAGES
            // and PAGE_POS then stay 0, and PAGE_NUM keeps the value passed in.
            if (maxRows > 0) {
                // The count reuses the same FROM, WHERE and args list as the page query, so a
                // placeholder added to one must be added to both. The count has no ORDER BY or
                // LIMIT.
                String sqlCount = " SELECT COUNT(T0.RECID) AS 'TOT'  " + _queryFrom + _queryWhere;

                Cursor cursor = database.rawQuery(sqlCount, args.toArray(new String[0]));
                cursor.moveToFirst();
                // If the count returns no row, TOTAL_RECORDS stays 0.
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }

                cursor.close();

                //number of pages
                TOTAL_PAGES = (int) (Math.ceil(Double.valueOf(TOTAL_RECORDS) / maxRows));

                // Offset of the first row on the requested page. Page 3 at 20 rows gives 40. A
                // page number of 0 or less gives a negative offset, so it is reset to page 1.
                PAGE_POS = (PAGE_NUM - 1) * maxRows;

                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;

                }
            }

            if (maxRows > 0) {
                query.append(" LIMIT ");
                // SQLite "LIMIT offset,count" form. It uses PAGE_NUM after the reset above, so
                // page 2 at 20 rows gives LIMIT 20,20.
                query.append(((PAGE_NUM - 1) * maxRows));
                query.append(",");
                query.append(maxRows);
            }


            Cursor cursor = database.rawQuery(query.toString(), args.toArray(new String[0]));

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_COMBO_PRICE pro = cursorToPROMO_COMBO_PRICE(cursor);
                result.add(pro);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[PROMO_VARIANT_PRICE]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }

        return result;
    }

    //endregion

    //region [CONTRACTSUPPLIER]


    public void clearPROMO_CONTRACT_SUPPLIER() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null where clause deletes every row in the table.
            database.delete("SysContactSuppliers", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean checkPROMO_CONTRACT_SUPPLIER(PROMO_CONTRACT_SUPPLIER contract) {
        boolean result = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (contract != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                // The existence check is on CPRNO, ACCOUNT, CO and BRANCH together. A null field
                // is bound as the text "null", not as SQL NULL.
                Cursor cursor = database.query("SysContactSuppliers", new String[]{"RECID"}, "CPRNO=? AND ACCOUNT=? AND CO=? AND BRANCH=? ", new String[]{String.valueOf(contract.CPRNO), String.valueOf(contract.ACCOUNT), String.valueOf(contract.CO), String.valueOf(contract.BRANCH)}, null, null, null);
                // Returns false for a null contract, for no matching row, and for any error.
                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }


        return result;
    }

//endregion


    //region [PROMO_CONTRACT_SUPPLIER]
    public boolean createPROMO_CONTRACT_SUPPLIER(PROMO_CONTRACT_SUPPLIER contract) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (contract != null) {
                ContentValues values = new ContentValues();

                values.put("CPRNO", contract.CPRNO);
                values.put("CO", contract.CO);
                values.put("BRANCH", contract.BRANCH);
                values.put("ACCOUNT", contract.ACCOUNT);
                values.put("PRICECODE", contract.PRICECODE);
                values.put("COSTPLUS", contract.COSTPLUS);
                values.put("COSTPLUSF", contract.COSTPLUSF);
                values.put("SELLPLUS", contract.SELLPLUS);
                values.put("SELLMINUS", contract.SELLMINUS);
                values.put("ALLOWPROMO", contract.ALLOWPROMO);
                values.put("EXCLUDEACC", contract.EXCLUDEACC);
                values.put("EXCLUDETENDER", contract.EXCLUDETENDER);
                values.put("SELLMINUSPROMO", contract.SELLMINUSPROMO);
                values.put("SELLPLUSPROMO", contract.SELLPLUSPROMO);
                values.put("DISCOUNT", contract.DISCOUNT);
                values.put("FORCEPRICE", contract.FORCEPRICE);
                values.put("PRICERULE", contract.PriceRule);
                values.put("CPRTYPE", contract.CPRTYPE);
                // DTO is always stamped with the current time formatted by GENESIS.DTO, never
                // taken from the contract.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // SQLiteDatabase.insert returns -1 when the row is rejected, so only a positive
                // row id reports success.
                long insert = database.insert("SysContactSuppliers", null, values);
                if (insert > 0) {
                    return true;
                }

            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    public void createPROMO_CONTRACT_SUPPLIER(List<PROMO_CONTRACT_SUPPLIER> list) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // One transaction covers the whole list. Each row has its own try, so a failing row is
            // skipped and the rows that did insert are committed when the transaction is marked
            // successful.
            database.beginTransaction();

            for (PROMO_CONTRACT_SUPPLIER contract : list) {
                try {
                    ContentValues values = new ContentValues();

                    values.put("CPRNO", contract.CPRNO);
                    values.put("CO", contract.CO);
                    values.put("BRANCH", contract.BRANCH);
                    values.put("ACCOUNT", contract.ACCOUNT);
                    values.put("PRICECODE", contract.PRICECODE);
                    values.put("COSTPLUS", contract.COSTPLUS);
                    values.put("COSTPLUSF", contract.COSTPLUSF);
                    values.put("SELLPLUS", contract.SELLPLUS);
                    values.put("SELLMINUS", contract.SELLMINUS);
                    values.put("ALLOWPROMO", contract.ALLOWPROMO);
                    values.put("EXCLUDEACC", contract.EXCLUDEACC);
                    values.put("EXCLUDETENDER", contract.EXCLUDETENDER);
                    values.put("SELLMINUSPROMO", contract.SELLMINUSPROMO);
                    values.put("SELLPLUSPROMO", contract.SELLPLUSPROMO);
                    values.put("DISCOUNT", contract.DISCOUNT);
                    values.put("FORCEPRICE", contract.FORCEPRICE);
                    values.put("PRICERULE", contract.PriceRule);
                    values.put("CPRTYPE", contract.CPRTYPE);
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    // The insert result is ignored here, so rejected rows are silently dropped.
                    database.insert("SysContactSuppliers", null, values);

                } catch (Exception ex) {
                    ex.fillInStackTrace();

                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    /**
     * Maps one cursor row to a contract. RECID is read back here but never written by the create
     * methods, and the PRICERULE column maps to the PriceRule field.
     */
    private PROMO_CONTRACT_SUPPLIER cursorToPROMO_CONTRACT_SUPPLIER(Cursor cursor) {
        PROMO_CONTRACT_SUPPLIER obj = new PROMO_CONTRACT_SUPPLIER();
        obj.RECID = Utils.getCursorINT(cursor, "RECID");
        obj.CO = Utils.getCursorString(cursor, "CO");
        obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
        obj.CPRNO = Utils.getCursorString(cursor, "CPRNO");
        obj.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
        obj.PRICECODE = Utils.getCursorString(cursor, "PRICECODE");
        obj.COSTPLUS = Utils.getCursorDouble(cursor, "COSTPLUS");
        obj.COSTPLUSF = Utils.getCursorDouble(cursor, "COSTPLUSF");
        obj.SELLPLUS = Utils.getCursorDouble(cursor, "SELLPLUS");
        obj.SELLMINUS = Utils.getCursorDouble(cursor, "SELLMINUS");
        obj.ALLOWPROMO = Utils.getCursorString(cursor, "ALLOWPROMO");
        obj.EXCLUDEACC = Utils.getCursorString(cursor, "EXCLUDEACC");
        obj.EXCLUDETENDER = Utils.getCursorString(cursor, "EXCLUDETENDER");
        obj.SELLMINUSPROMO = Utils.getCursorString(cursor, "SELLMINUSPROMO");
        obj.SELLPLUSPROMO = Utils.getCursorString(cursor, "SELLPLUSPROMO");
        obj.DISCOUNT = Utils.getCursorDouble(cursor, "DISCOUNT");
        obj.FORCEPRICE = Utils.getCursorString(cursor, "FORCEPRICE");
        obj.PriceRule = Utils.getCursorString(cursor, "PRICERULE");
        obj.CPRTYPE = Utils.getCursorString(cursor, "CPRTYPE");

        return obj;
    }

    public List<PROMO_CONTRACT_SUPPLIER> getPROMO_CONTRACT_SUPPLIERS() {
        List<PROMO_CONTRACT_SUPPLIER> purchases = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // No filter is applied, so every contract supplier row in the table is returned.
            Cursor cursor = database.query("SysContactSuppliers", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_CONTRACT_SUPPLIER payment = cursorToPROMO_CONTRACT_SUPPLIER(cursor);
                purchases.add(payment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return purchases;
    }

    public List<PROMO_CONTRACT_SUPPLIER> getPROMO_CONTRACT_SUPPLIERS(String co, String branch, String account) {
        List<PROMO_CONTRACT_SUPPLIER> purchases = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Exact match on company, branch and account. The result is an empty list when nothing
            // matches or on error.
            Cursor cursor = database.query("SysContactSuppliers", null, "CO=? AND BRANCH=? AND ACCOUNT=?", new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(account)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_CONTRACT_SUPPLIER payment = cursorToPROMO_CONTRACT_SUPPLIER(cursor);
                purchases.add(payment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return purchases;
    }

    public List<PROMO_CONTRACT_SUPPLIER> getPROMO_CONTRACT_SUPPLIERS_SEARCH(String co, String branch, String search) {
        List<PROMO_CONTRACT_SUPPLIER> purchases = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Partial match on ACCOUNT. An empty search matches every account in the branch.
            Cursor cursor = database.query("SysContactSuppliers", null, "CO=? AND BRANCH=? AND ACCOUNT LIKE ?", new String[]{String.valueOf(co), String.valueOf(branch), "%" + search + "%"}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_CONTRACT_SUPPLIER payment = cursorToPROMO_CONTRACT_SUPPLIER(cursor);
                purchases.add(payment);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return purchases;
    }

    // Browser PROMO_CONTRACT_SUPPLIER ------------------------------------------------------------- /

    public List<PROMO_CONTRACT_SUPPLIER> browserPROMO_CONTRACT_SUPPLIERs(String co, String branch, HashMap<String,String> filters, String browserSearch, int page_num, int page_size){
        List<PROMO_CONTRACT_SUPPLIER> itemlist = new ArrayList<>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            TOTAL_PAGES = 0;
            PAGE_NUM = page_num;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            GENESIS.dateFormat.format(new Date());
            StringBuilder FROM_QRY = new StringBuilder();
            FROM_QRY.append(" FROM ").append("SysContactSuppliers").append(" T0 ");
            FROM_QRY.append(" ");

            StringBuilder WHERE_QRY = new StringBuilder();
            WHERE_QRY.append(" WHERE ").append(" T0.CO=").append(Utils.QuotedStr(co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(branch));
            WHERE_QRY.append("  ");
            if (filters.size()>0) {
                for (Map.Entry<String, String> entry : filters.entrySet()) {
                    // Filter keys are inserted as bare column names of T0, and only the values are
                    // quoted. An empty map adds no conditions.
                    WHERE_QRY.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
                }
            }
            // An empty search adds no condition. Otherwise a row matches on an exact CPRNO or when
            // ACCOUNT contains the text. A null search throws, and the method returns an empty
            // list.
            if (!browserSearch.isEmpty()){
                WHERE_QRY.append(" AND (").append(" T0.CPRNO=").append(Utils.QuotedStr(browserSearch))
                        .append(" OR T0.ACCOUNT LIKE '%").append(Utils.escapeSql(browserSearch)).append("%' ");
                WHERE_QRY.append(" ) ");
            }

            String SELECT_QRY;
            StringBuilder ORDER_QRY = new StringBuilder();

            ORDER_QRY.append("T0.CO ASC ");
            ORDER_QRY.append(",T0.BRANCH ASC ");
            ORDER_QRY.append(",T0.CPRNO DESC");
            ORDER_QRY.append(",T0.ACCOUNT ASC ");

            SELECT_QRY = " SELECT T0.* ";
            SELECT_QRY = SELECT_QRY + FROM_QRY + WHERE_QRY + " ORDER BY " + ORDER_QRY;

            if (page_size>0){
                // The count uses the same FROM and WHERE as the select, so TOTAL_RECORDS matches
                // the rows that paging walks through.
                String PAGE_QRY = " SELECT COUNT(T0.RECID) AS 'TOT' " + " ";
                PAGE_QRY = PAGE_QRY + FROM_QRY + WHERE_QRY;
                Cursor cursor_p = database.rawQuery(PAGE_QRY, null);
                cursor_p.moveToFirst();
                // COUNT always returns exactly one row, so only the first row is read.
                while (!cursor_p.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor_p,"TOT");
                    break;
                }
                cursor_p.close();

                // Rounds up so a partly filled last page still counts, for example 45 records with
                // a page size of 20 gives 3 pages. When there are no matches it gives 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / page_size); // Pages
                // Zero-based row offset of the requested page, for example page 3 with a page size
                // of 20 gives 40. A page_num of 0 or below gives a negative offset, so the reset
                // falls back to page 1 at offset 0. A page past TOTAL_PAGES is not clamped and
                // returns an empty list.
                PAGE_POS = (PAGE_NUM-1)*page_size;
                if (PAGE_POS < 0){PAGE_NUM = 1;PAGE_POS = 0;} // Reset
            }

            if (page_size>0) {
                // Uses PAGE_NUM after the reset above, so the offset here always equals PAGE_POS.
                // SQLite reads "LIMIT 40,20" as skip 40 rows and return 20. When page_size is 0 or
                // less, no LIMIT is added and every matching row is returned.
                SELECT_QRY = SELECT_QRY + " LIMIT " + ((PAGE_NUM - 1) * page_size) + "," + page_size;
            }

            Cursor cursor = database.rawQuery(SELECT_QRY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_CONTRACT_SUPPLIER items = cursorToPROMO_CONTRACT_SUPPLIER(cursor);
                itemlist.add(items);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            Log.e("SQL LITE ER", "[SysContactSuppliers]::"+ String.valueOf(err.getMessage()));
            err.fillInStackTrace();
        }
        return itemlist;
    }

    // Browser STKCPRHDR ------------------------------------------------------------- /

    public boolean deleteSTKCPRHDR(int stkcprhdr_id) {
        boolean b = false;
        int rows = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            String ID = "RECID";
            // Returns true only when at least one row was removed.
            rows = database.delete("SysCPRHdr",  ID+"="+Utils.QuotedStr(stkcprhdr_id), null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (rows > 0) {
            b = true;
        }
        return b;
    }

    public void clearSTKCPRHDR() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // A null where clause removes every row in SysCPRHdr.
            database.delete("SysCPRHdr", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public boolean checkSTKCPRHDR(STKCPRHDR stkcprhdr) {
        boolean b = false;
        // A null record is reported as not existing, and the database is not touched.
        if (stkcprhdr != null) {
            try {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
                Cursor cursor = database.query("SysCPRHdr", new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND CPRNO=? ",
                        new String[]{String.valueOf(stkcprhdr.CO), String.valueOf(stkcprhdr.Branch), String.valueOf(stkcprhdr.CPRNO)},
                        null, null, null);
                int cnt = cursor.getCount();
                if (cnt>0){b = true;}
                cursor.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        return b;
    }

    /**
     * Same existence test as checkSTKCPRHDR, taking the key parts directly.
     */
    public boolean checkSTKCPRHDR_CodeExist(String co, String branch, String cprno) {
        boolean b = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            Cursor cursor = database.query("SysCPRHdr", new String[]{"RECID"},
                    "CO=? AND BRANCH=? AND CPRNO=? ",
                    new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(cprno)},
                    null, null, null);
            int cnt = cursor.getCount();
            if (cnt > 0) {
                b = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return b;
    }

    public boolean updateSTKCPRHDR(STKCPRHDR stkcprhdr) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // A null record returns false. The handle may already have been reopened by then.
            if (stkcprhdr == null) return false;

            // Insert-or-update keyed on CO, BRANCH and CPRNO. When no row has that key, the record
            // is inserted instead, which also stamps DTO. The update below leaves DTO unchanged.
            if (!checkSTKCPRHDR(stkcprhdr)) {
                return createSTKCPRHDR(stkcprhdr);
            }

            ContentValues values = new ContentValues();

            values.put("CO", stkcprhdr.CO);
            values.put("CPRNO", stkcprhdr.CPRNO);
            values.put("BRANCH", stkcprhdr.Branch);
            values.put("DESCRIPTION", stkcprhdr.DESCRIPTION);
            values.put("STATUS", stkcprhdr.Status);
            values.put("FROMDATE", stkcprhdr.FROMDATE);
            values.put("TODATE", stkcprhdr.TODATE);
            values.put("CPRTYPE", stkcprhdr.CPRTYPE);
            values.put("SCALE", stkcprhdr.SCALE);
            values.put("PriceRule", stkcprhdr.PriceRule);
            values.put("VIPProgressLevel", stkcprhdr.VIPProgressLevel);
            values.put("DTODate", stkcprhdr.DTODate);
            values.put("DTOTime", stkcprhdr.DTOTime);
            values.put("DTOUser", stkcprhdr.DTOUser);
            values.put("DTOMacID", stkcprhdr.DTOMacID);
            values.put("BeesStatus", stkcprhdr.BeesStatus);
            values.put("OnlineRange", stkcprhdr.OnlineRange);
            values.put("Source", stkcprhdr.Source);
            values.put("PromoColour", stkcprhdr.PromoColour);

            // Updates every row with the key. Returns true when at least one row changed.
            long rowcount = database.update("SysCPRHdr", values, "CO=? AND BRANCH=? AND CPRNO=? ",
                    new String[]{String.valueOf(stkcprhdr.CO), String.valueOf(stkcprhdr.Branch), String.valueOf(stkcprhdr.CPRNO)});
            if (rowcount > 0) {
                return true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    public boolean createSTKCPRHDR(STKCPRHDR stkcprhdr) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            if (stkcprhdr == null) return false;

            ContentValues values = new ContentValues();

            values.put("CO", stkcprhdr.CO);
            values.put("CPRNO", stkcprhdr.CPRNO);
            values.put("BRANCH", stkcprhdr.Branch);
            values.put("DESCRIPTION", stkcprhdr.DESCRIPTION);
            values.put("STATUS", stkcprhdr.Status);
            values.put("FROMDATE", stkcprhdr.FROMDATE);
            values.put("TODATE", stkcprhdr.TODATE);
            values.put("CPRTYPE", stkcprhdr.CPRTYPE);
            values.put("SCALE", stkcprhdr.SCALE);
            values.put("PriceRule", stkcprhdr.PriceRule);
            values.put("VIPProgressLevel", stkcprhdr.VIPProgressLevel);
            values.put("DTODate", stkcprhdr.DTODate);
            values.put("DTOTime", stkcprhdr.DTOTime);
            values.put("DTOUser", stkcprhdr.DTOUser);
            values.put("DTOMacID", stkcprhdr.DTOMacID);
            values.put("BeesStatus", stkcprhdr.BeesStatus);
            values.put("OnlineRange", stkcprhdr.OnlineRange);
            values.put("Source", stkcprhdr.Source);
            values.put("PromoColour", stkcprhdr.PromoColour);
            // DTO is stamped from the device clock at insert time and is set only on insert.
            values.put("DTO",  GENESIS.DTO.format(new Date()));

            long insertId = database.insert("SysCPRHdr", null, values);

            // insert returns the new row id, or -1 when the row was rejected, so only a positive
            // id counts as success.
            if (insertId > 0) {return true;}
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    public void createSTKCPRHDR(List<STKCPRHDR> stkcprhdrs) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            // All rows go in under one transaction. insert returns -1 on a rejected row instead of
            // throwing, so rejected rows are skipped and the rest still commit.
            database.beginTransaction();
            for(STKCPRHDR stkcprhdr: stkcprhdrs){

                ContentValues values = new ContentValues();

                values.put("CO", stkcprhdr.CO);
                values.put("CPRNO", stkcprhdr.CPRNO);
                values.put("BRANCH", stkcprhdr.Branch);
                values.put("DESCRIPTION", stkcprhdr.DESCRIPTION);
                values.put("STATUS", stkcprhdr.Status);
                values.put("FROMDATE", stkcprhdr.FROMDATE);
                values.put("TODATE", stkcprhdr.TODATE);
                values.put("CPRTYPE", stkcprhdr.CPRTYPE);
                values.put("SCALE", stkcprhdr.SCALE);
                values.put("PriceRule", stkcprhdr.PriceRule);
                values.put("VIPProgressLevel", stkcprhdr.VIPProgressLevel);
                values.put("DTODate", stkcprhdr.DTODate);
                values.put("DTOTime", stkcprhdr.DTOTime);
                values.put("DTOUser", stkcprhdr.DTOUser);
                values.put("DTOMacID", stkcprhdr.DTOMacID);
                values.put("BeesStatus", stkcprhdr.BeesStatus);
                values.put("OnlineRange", stkcprhdr.OnlineRange);
                values.put("Source", stkcprhdr.Source);
                values.put("PromoColour", stkcprhdr.PromoColour);
                // Each row gets its own clock reading, so DTO values within one batch can differ.
                values.put("DTO",  GENESIS.DTO.format(new Date()));

                database.insert("SysCPRHdr", null, values);

            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Maps the cursor's current row by column name. It does not move the cursor.
     */
    private STKCPRHDR cursorToSTKCPRHDR(Cursor cursor) {
        STKCPRHDR stkcprhdr = new STKCPRHDR();

        stkcprhdr.RecID = Utils.getCursorINT(cursor,"RECID");
        stkcprhdr.CPRNO = Utils.getCursorString(cursor,"CPRNO");
        stkcprhdr.CPRTYPE = Utils.getCursorString(cursor,"CPRTYPE");
        stkcprhdr.CO = Utils.getCursorString(cursor,"CO");
        stkcprhdr.Branch = Utils.getCursorString(cursor,"BRANCH");
        stkcprhdr.Status = Utils.getCursorString(cursor,"STATUS");
        stkcprhdr.DESCRIPTION = Utils.getCursorString(cursor,"DESCRIPTION");
        stkcprhdr.FROMDATE = Utils.getCursorString(cursor,"FROMDATE");
        stkcprhdr.TODATE = Utils.getCursorString(cursor,"TODATE");
        stkcprhdr.SCALE = Utils.getCursorString(cursor,"SCALE");
        stkcprhdr.PriceRule = Utils.getCursorString(cursor,"PriceRule");
        stkcprhdr.VIPProgressLevel = Utils.getCursorString(cursor,"VIPProgressLevel");
        stkcprhdr.DTODate = Utils.getCursorString(cursor,"DTODate");
        stkcprhdr.DTOTime = Utils.getCursorString(cursor,"DTOTime");
        stkcprhdr.DTOUser = Utils.getCursorString(cursor,"DTOUser");
        stkcprhdr.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");
        stkcprhdr.BeesStatus = Utils.getCursorString(cursor,"BeesStatus");
        stkcprhdr.OnlineRange = Utils.getCursorString(cursor,"OnlineRange");
        stkcprhdr.Source = Utils.getCursorString(cursor,"Source");
        stkcprhdr.PromoColour = Utils.getCursorString(cursor,"PromoColour");

        return stkcprhdr;
    }

    public List<STKCPRHDR> getSTKCPRHDR() {
        List<STKCPRHDR> ITEM_LIST = new ArrayList<>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            Cursor cursor = database.query("SysCPRHdr", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCPRHDR items = cursorToSTKCPRHDR(cursor);
                ITEM_LIST.add(items);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {e.fillInStackTrace();}
        return ITEM_LIST;
    }

    /**
     * Returns the first row with this CO, BRANCH and CPRNO. Returns null when none exists or on
     * error.
     */
    public STKCPRHDR getSTKCPRHDR(String co, String branch, String cprno) {
        STKCPRHDR items = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            Cursor cursor = database.query("SysCPRHdr", null, "CO="+Utils.QuotedStr(co)+
                    " AND BRANCH="+Utils.QuotedStr(branch)+" AND CPRNO="+Utils.QuotedStr(cprno), null, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                items = cursorToSTKCPRHDR(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return items;
    }

    public List<STKCPRHDR> browserSTKCPRHDRs(String sys_co, String sys_branch, HashMap<String,String> filters,
                                             String browserSearch, int page_num, int page_size){
        List<STKCPRHDR> ITEM_LIST = new ArrayList<>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            TOTAL_PAGES = 0;
            PAGE_NUM = page_num;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder FROM_QRY = new StringBuilder();
            FROM_QRY.append(" FROM ").append("SysCPRHdr").append(" T0 ");
            FROM_QRY.append(" ");

            StringBuilder WHERE_QRY = new StringBuilder();
            WHERE_QRY.append(" WHERE ").append(" T0.CO=").append(Utils.QuotedStr(sys_co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(sys_branch));
            WHERE_QRY.append("  ");
            if (filters.size()>0) {
                for (Map.Entry<String, String> entry : filters.entrySet()) {
                    WHERE_QRY.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
                }
            }
            // A row matches on an exact CPRNO or when DESCRIPTION contains the search text. Paging
            // works the same way as in browserPROMO_CONTRACT_SUPPLIERs.
            if (!browserSearch.isEmpty()){
                WHERE_QRY.append(" AND (").append(" T0.CPRNO=").append(Utils.QuotedStr(browserSearch))
                        .append(" OR T0.DESCRIPTION LIKE '%").append(Utils.escapeSql(browserSearch)).append("%' ");
                WHERE_QRY.append(" ) ");
            }

            String SELECT_QRY;
            StringBuilder ORDER_QRY = new StringBuilder();

            // Newest CPRNO first within each company and branch, then the latest date range.
            ORDER_QRY.append("T0.CO ASC");
            ORDER_QRY.append(" ,T0.BRANCH ASC");
            ORDER_QRY.append(" ,T0.CPRNO DESC");
            ORDER_QRY.append(",T0.FROMDATE DESC");
            ORDER_QRY.append(" ,T0.TODATE DESC");
            ORDER_QRY.append(",T0.DESCRIPTION ASC ");

            SELECT_QRY = " SELECT T0.* ";
            SELECT_QRY = SELECT_QRY + FROM_QRY + WHERE_QRY + " ORDER BY " + ORDER_QRY;

            if (page_size >0){
                String PAGE_QRY = " SELECT COUNT(T0.RECID) AS 'TOT' " + " ";
                PAGE_QRY = PAGE_QRY + FROM_QRY + WHERE_QRY;
                Cursor cursor_p = database.rawQuery(PAGE_QRY, null);
                cursor_p.moveToFirst();
                while (!cursor_p.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor_p,"TOT");
                    break;
                }
                cursor_p.close();

                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / page_size); // Pages
                PAGE_POS = (PAGE_NUM-1)*page_size;
                if (PAGE_POS < 0){PAGE_NUM = 1;PAGE_POS = 0;} // Reset
            }

            if (page_size >0) {
                SELECT_QRY = SELECT_QRY + " LIMIT " + ((PAGE_NUM - 1) * page_size) + "," + page_size;
            }

            Cursor cursor = database.rawQuery(SELECT_QRY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCPRHDR items = cursorToSTKCPRHDR(cursor);
                ITEM_LIST.add(items);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception err) {
            Log.e("SQL LITE ER", "[STKCPRHDR]::"+ String.valueOf(err.getMessage()));
            err.fillInStackTrace();
        }
        return ITEM_LIST;
    }

    public int Total_STKCPRHDRs(int limit, String sys_co, String sys_branch, String[] statuses){
        int count = 0;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}

            StringBuilder status = new StringBuilder();
            // Builds a comma-separated list of quoted statuses for the IN clause.
            for (String s : statuses) {

                // StringBuilder.isEmpty is only available from API 35, so older devices test
                // through toString(). Both branches add a comma before every status except the
                // first.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if(!status.isEmpty()){status.append(",");}
                }else {
                    if (!status.toString().isEmpty()) {status.append(",");}
                }
                status.append(Utils.QuotedStr(s));
            }

            StringBuilder WHERE_QRY = new StringBuilder();
            WHERE_QRY.append(" WHERE ").append(" T0.CO=").append(Utils.QuotedStr(sys_co)).append(" AND T0.BRANCH=").append(Utils.QuotedStr(sys_branch));
            WHERE_QRY.append("  ");
            // An empty statuses array adds no STATUS condition, so every header for the company
            // and branch is counted.
            if(!status.toString().isEmpty()){
                WHERE_QRY.append(" AND T0.STATUS IN (").append(status).append(") ");
            }

            String SELECT_QRY = " SELECT COUNT(T0.RECID) AS 'TOT'  " + " FROM SysCPRHdr T0  " +WHERE_QRY;
            if (limit>0){SELECT_QRY+=" LIMIT "+limit;}
            Cursor cursor = database.rawQuery(SELECT_QRY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = Utils.getCursorINT(cursor,"TOT");
                break;
            }
            cursor.close();
        } catch (Exception err) {
            Log.e("SQL LITE ER", "[STKCPRHDR]::"+ String.valueOf(err.getMessage()));
            err.fillInStackTrace();
        }
        return count;
    }

    // Browser STKDEPT --------------------------------------------------------------- /

    public void deleteSTKDEPTs() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // A null where clause removes every department for every company.
            database.delete("STKDEPT", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public boolean deleteSTKDEPT(String co, String deptcode) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("STKDEPT", "CO=? AND DEPTCODE=?",
                    new String[]{String.valueOf(co), String.valueOf(deptcode)});
            // Returns true even when no row matched. It returns false only when an exception was
            // thrown.
            return true;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    public void deleteSTKDEPT(int stkdept_id) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            database.delete("STKDEPT", "RECID='"+stkdept_id+"'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteSTKDEPTs(String co) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){open();}
            // Removes every department of one company and leaves the other companies untouched.
            database.delete("STKDEPT", "CO=?", new String[]{String.valueOf(co)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

//============================================================================================
//============================================================================================
//=========================================STKDEPT====================================================
//============================================================================================
//============================================================================================



// TABLE STKDEPT
    public boolean checkSTKDEPT(STKDEPT stkdept) {
        boolean rValue = false;
        try {
            // open() runs when there is no handle, the handle is closed, or this thread holds the
            // database lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (stkdept != null) {
                Cursor mCursor = database.query("STKDEPT", new String[]{
                    "RECID"}, "CO=? AND DEPTCODE=?  ",
                        new String[]{String.valueOf(stkdept.CO), String.valueOf(stkdept.DEPTCODE)}, null, null, null);
                // Any matching row counts, so duplicates still give true. A null argument or an
                // error gives false.
                if (mCursor.getCount() > 0) {
                    rValue = true;
                }
                mCursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    public boolean createSTKDEPT(STKDEPT stkdept) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (stkdept != null) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("CO", stkdept.CO);
                initialValues.put("DEPTCODE", stkdept.DEPTCODE);
                initialValues.put("GLSubAccNo", stkdept.GLSubAccNo);
                initialValues.put("DEFGP", stkdept.DEFGP);
                initialValues.put("PRICEROUNDING", stkdept.PRICEROUNDING);
                initialValues.put("Description", stkdept.Description);
                // DTO is stamped with the current time on every insert and update, not taken from
                // the model.
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));
                // insert returns the new row id, or -1 when the row is rejected, so only a
                // positive id counts as success.
                if (database.insert("STKDEPT", null, initialValues) > 0) {
                    rValue = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    public void createSTKDEPTs(List<STKDEPT> list_) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        // All rows go in one transaction. A row that throws is skipped and the remaining rows are
        // still committed.
        database.beginTransaction();
        for (STKDEPT v_ : list_) {
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("CO", v_.CO);
                initialValues.put("DEPTCODE", v_.DEPTCODE);
                initialValues.put("GLSubAccNo", v_.GLSubAccNo);
                initialValues.put("DEFGP", v_.DEFGP);
                initialValues.put("PRICEROUNDING", v_.PRICEROUNDING);
                initialValues.put("Description", v_.Description);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));
                // The insert result is not checked, so rejected rows are dropped without notice.
                database.insert("STKDEPT", null, initialValues);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateSTKDEPT(STKDEPT stkdept) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (stkdept != null) {

                // Acts as an upsert. When no row has this CO and DEPTCODE, the insert result is
                // returned instead. A failed check also reads as "not found" and leads to an
                // insert.
                if (!checkSTKDEPT(stkdept)) {
                    return createSTKDEPT(stkdept);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkdept.CO);
                values.put("DEPTCODE", stkdept.DEPTCODE);
                values.put("GLSubAccNo", stkdept.GLSubAccNo);
                values.put("DEFGP", stkdept.DEFGP);
                values.put("PRICEROUNDING", stkdept.PRICEROUNDING);
                values.put("Description", stkdept.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // Matches on the key it also writes, so CO and DEPTCODE are rewritten unchanged.
                // Only the other columns and the DTO timestamp change.
                if (database.update("STKDEPT", values, "CO=? AND DEPTCODE=? ",
                        new String[]{String.valueOf(stkdept.CO), String.valueOf(stkdept.DEPTCODE)}) > 0) {
                    rValue = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    /**
     * On a read error the partly filled object is still returned. Fields not reached keep their
     * defaults.
     */
    private STKDEPT cursorToSTKDEPT(Cursor cursor) {
        STKDEPT v_ = new STKDEPT();
        try {
            v_.RecID = Utils.getCursorINT(cursor, "RECID");
            v_.CO = Utils.getCursorString(cursor, "CO");
            v_.DEPTCODE = Utils.getCursorString(cursor, "DEPTCODE");
            v_.Description = Utils.getCursorString(cursor, "Description");
            v_.DEFGP = Utils.getCursorDouble(cursor, "DEFGP");
            v_.GLSubAccNo = Utils.getCursorString(cursor, "GLSubAccNo");
            v_.PRICEROUNDING = Utils.getCursorString(cursor, "PRICEROUNDING");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return v_;
    }

    /**
     * Pages through one company's departments. PageNum is 1-based, and a PageSize of 0 or below
     * returns all matches. The paging fields are set as a side effect.
     */
    public List<STKDEPT> searchSTKDEPT(String CO, String searchString, int PageNum, int PageSize) {
        List<STKDEPT> list_ = new ArrayList<STKDEPT>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Paging fields are reset on every call, so after an exception they read 0 rather than
            // the previous search's values.
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum;
            PAGE_POS = 0;//START POS LIMIT/
            TOTAL_RECORDS = 0;
            StringBuilder sFrom = new StringBuilder(" FROM STKDEPT T0  ");
            StringBuilder sWhere = new StringBuilder(" WHERE  T0.CO=");
            sWhere.append(Utils.QuotedStr(CO));
            sWhere.append(" ");

            String[] sArgs = null;
            // An empty searchString adds no filter and leaves sArgs null. CO is inlined through
            // QuotedStr, while only the search text goes in as bound arguments.
            if (!searchString.isEmpty()) {
                sWhere.append(" AND (T0.DEPTCODE=?  OR T0.Description LIKE ? ) ");
                // The first argument matches the code exactly; the second matches the description
                // anywhere, for example "%PAINT%".
                sArgs = new String[]{searchString, "%" + searchString + "%"};
            }

            StringBuilder sSQL = new StringBuilder(" SELECT T0.* ");
            sSQL.append(sFrom);
            sSQL.append(sWhere);
            sSQL.append(" ORDER BY T0.DEPTCODE ASC,T0.Description ASC  ");

            // With PageSize 0 or below, nothing is counted or limited and every match is returned.
            // TOTAL_RECORDS, TOTAL_PAGES and PAGE_POS then stay 0.
            if (PageSize > 0) {
                StringBuilder sSQLCount = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sSQLCount.append(sFrom);
                sSQLCount.append(sWhere);
                // The count runs on the same FROM/WHERE and the same sArgs as the row query. The
                // two queries must keep the same placeholders, or the count and the pages
                // disagree.
                Cursor cursor = database.rawQuery(sSQLCount.toString(), sArgs);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                cursor.close();

                // Page count rounds up, so a partial last page still counts. For example, 45
                // matches at PageSize 20 give ceil(2.25) = 3 pages.
                TOTAL_PAGES = (int) Math.ceil(TOTAL_RECORDS / (double) PageSize);
                // Zero-based row offset of the requested page. Page 3 at size 20 starts at row 40.
                PAGE_POS = (PAGE_NUM - 1) * PageSize;//START POS LIMIT/
                // PageNum 0 or below gives a negative offset, so it falls back to page 1 at offset
                // 0. A page past TOTAL_PAGES is not clamped and simply returns an empty list.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (PageSize > 0) {
                sSQL.append(" LIMIT ");
                // SQLite "LIMIT offset,count" form. This uses PAGE_NUM after the fallback above,
                // so page 3 at size 20 becomes "LIMIT 40,20".
                sSQL.append((PAGE_NUM - 1) * PageSize);
                sSQL.append(",");
                sSQL.append(PageSize);
            }
            Cursor cursor = database.rawQuery(sSQL.toString(), sArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKDEPT v_ = cursorToSTKDEPT(cursor);
                list_.add(v_);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[STKDEPT]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return list_;
    }

//============================================================================================
//============================================================================================
//=========================================STKSUBDEPT====================================================
//============================================================================================
//============================================================================================



    // TABLE STKSUBDEPT
    public void deleteSTKSUBDEPTs() {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Removes every sub-department for all companies.
            database.delete("STKSUBDEPT", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    public void deleteSTKSUBDEPT(int RecId_) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The record id is inlined as a quoted literal, not a bound argument.
            database.delete("STKSUBDEPT", "RECID='" + RecId_ + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Removes all sub-departments of one company, whatever their department.
     */
    public void deleteSTKSUBDEPTs(String CO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKSUBDEPT", "CO=?", new String[]{String.valueOf(CO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Returns true once the delete runs, even when no row matched. False only means an exception.
     */
    public boolean deleteSTKSUBDEPT(String CO, String DEPTCODE, String SUBDEPT_) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKSUBDEPT", "CO=? AND DEPTCODE=? AND SUBDEPT=?",
                    new String[]{String.valueOf(CO), String.valueOf(DEPTCODE), String.valueOf(SUBDEPT_)});
            rValue = true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    public boolean checkSTKSUBDEPT(STKSUBDEPT stksubdept) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (stksubdept != null) {
                Cursor mCursor = database.query("STKSUBDEPT", new String[]{
                    "RECID"}, "CO=? AND SUBDEPT=? AND DEPTCODE=? ",
                        new String[]{String.valueOf(stksubdept.CO), String.valueOf(stksubdept.SUBDEPT),
                                String.valueOf(stksubdept.DEPTCODE)}, null, null, null);

                if (mCursor.getCount() > 0) {
                    rValue = true;
                }
                mCursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    public boolean createSTKSUBDEPT(STKSUBDEPT stksubdept) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (stksubdept != null) {

                ContentValues initialValues = new ContentValues();
                initialValues.put("CO", stksubdept.CO);
                initialValues.put("DEPTCODE", stksubdept.DEPTCODE);
                initialValues.put("SUBDEPT", stksubdept.SUBDEPT);
                initialValues.put("Description", stksubdept.Description);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));
                if (database.insert("STKSUBDEPT", null, initialValues) > 0) {
                    rValue = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    /**
     * One transaction for the whole list; a row that throws is skipped, and the rest are
     * committed.
     */
    public void createSTKSUBDEPTs(List<STKSUBDEPT> list_) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKSUBDEPT v_ : list_) {
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("CO", v_.CO);
                initialValues.put("DEPTCODE", v_.DEPTCODE);
                initialValues.put("SUBDEPT", v_.SUBDEPT);
                initialValues.put("Description", v_.Description);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("STKSUBDEPT", null, initialValues);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Inserts when no row has this key, otherwise rewrites Description and DTO. Returns false on a
     * null argument or an error.
     */
    public boolean updateSTKSUBDEPT(STKSUBDEPT stksubdept) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (stksubdept != null) {
                // Same upsert rule as departments, keyed on CO, SUBDEPT and DEPTCODE together.
                if (!checkSTKSUBDEPT(stksubdept)) {
                    return createSTKSUBDEPT(stksubdept);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stksubdept.CO);
                values.put("DEPTCODE", stksubdept.DEPTCODE);
                values.put("SUBDEPT", stksubdept.SUBDEPT);
                values.put("Description", stksubdept.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                if (database.update("STKSUBDEPT", values, "CO=? AND SUBDEPT=? AND DEPTCODE=? ",
                        new String[]{String.valueOf(stksubdept.CO), String.valueOf(stksubdept.SUBDEPT),
                                String.valueOf(stksubdept.DEPTCODE)}) > 0) {
                    rValue = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    /**
     * Returns a partly filled object when a column read fails.
     */
    private STKSUBDEPT cursorToSTKSUBDEPT(Cursor cursor) {
        STKSUBDEPT v_ = new STKSUBDEPT();
        try {
            v_.RecID = Utils.getCursorINT(cursor, "RECID");
            v_.CO = Utils.getCursorString(cursor, "CO");
            v_.DEPTCODE = Utils.getCursorString(cursor, "DEPTCODE");
            v_.Description = Utils.getCursorString(cursor, "Description");
            v_.SUBDEPT = Utils.getCursorString(cursor, "SUBDEPT");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return v_;
    }

    /**
     * Pages through the sub-departments of one company and department. The paging fields are set
     * the same way as for departments.
     */
    public List<STKSUBDEPT> searchSTKSUBDEPT(String CO, String DEPTCODE, String searchString, int PageNum, int PageSize) {
        List<STKSUBDEPT> list_ = new ArrayList<STKSUBDEPT>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum;
            PAGE_POS = 0;//START POS LIMIT/
            TOTAL_RECORDS = 0;
            StringBuilder sFrom = new StringBuilder(" FROM STKSUBDEPT T0  ");
            StringBuilder sWhere = new StringBuilder(" WHERE  T0.CO=");
            sWhere.append(Utils.QuotedStr(CO));
            // Results are limited to one department, so DEPTCODE is constant across rows and the
            // ordering is effectively by SUBDEPT, then Description.
            sWhere.append("  AND  T0.DEPTCODE=");
            sWhere.append(Utils.QuotedStr(DEPTCODE));
            sWhere.append(" ");
            String[] sArgs = null;
            // Same search rule as departments: an exact sub-department code, or the text anywhere
            // in the description.
            if (!searchString.isEmpty()) {
                sWhere.append(" AND (T0.SUBDEPT=?  OR T0.Description LIKE ? ) ");
                sArgs = new String[]{searchString, "%" + searchString + "%"};
            }

            StringBuilder sSQL = new StringBuilder(" SELECT T0.* ");
            sSQL.append(sFrom);
            sSQL.append(sWhere);
            sSQL.append(" ORDER BY T0.SUBDEPT ASC,T0.DEPTCODE ASC,T0.Description ASC  ");

            if (PageSize > 0) {
                StringBuilder sSQLCount = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sSQLCount.append(sFrom);
                sSQLCount.append(sWhere);
                Cursor cursor = database.rawQuery(sSQLCount.toString(), sArgs);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                }
                cursor.close();
                TOTAL_PAGES = (int) Math.ceil(TOTAL_RECORDS / (double) PageSize);
                PAGE_POS = (PAGE_NUM - 1) * PageSize;//START POS LIMIT/
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (PageSize > 0) {
                sSQL.append(" LIMIT ");
                sSQL.append((PAGE_NUM - 1) * PageSize);
                sSQL.append(",");
                sSQL.append(PageSize);

            }
            Cursor cursor = database.rawQuery(sSQL.toString(), sArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKSUBDEPT v_ = cursorToSTKSUBDEPT(cursor);
                list_.add(v_);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return list_;
    }

//============================================================================================
//============================================================================================
//=========================================STKCategory0====================================================
//============================================================================================
//============================================================================================



    // TABLE STKCategory0
    public void deleteSTKCategory0s() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Removes every category for all companies.
            database.delete("STKCategory0", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    public void deleteSTKCategory0(int RecId_) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKCategory0", "RECID='" + RecId_ + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean deleteSTKCategory0(String CO, String Category0) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKCategory0", "CO=? AND Category0=?",
                    new String[]{String.valueOf(CO), String.valueOf(Category0)});
            // True whenever the delete runs without throwing, whether or not a row matched.
            rValue = true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    /**
     * Removes all categories of one company.
     */
    public void deleteSTKCategory0s(String CO) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKCategory0", "CO=?", new String[]{String.valueOf(CO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public boolean checkSTKCategory0(STKCategory0 stkcategory0) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (stkcategory0 != null) {
                Cursor mCursor = database.query("STKCategory0", new String[]{
                    "RECID"}, "CO=? AND Category0=?  ",
                        new String[]{String.valueOf(stkcategory0.CO), String.valueOf(stkcategory0.Category0)},
                        null, null, null);
                if (mCursor.getCount() > 0) {
                    rValue = true;
                }
                mCursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    public boolean createSTKCategory0(STKCategory0 stkcategory0) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (stkcategory0 != null) {

                ContentValues initialValues = new ContentValues();
                initialValues.put("CO", stkcategory0.CO);
                initialValues.put("Category0", stkcategory0.Category0);
                initialValues.put("GLSubAccNo", stkcategory0.GLSubAccNo);
                initialValues.put("GLAccNo", stkcategory0.GLAccNo);
                initialValues.put("GLPostGroupCode", stkcategory0.GLPostGroupCode);
                initialValues.put("Description", stkcategory0.Description);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));
                if (database.insert("STKCategory0", null, initialValues) > 0) {
                    rValue = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    /**
     * Same one-transaction rule as the department batch: a row that throws is skipped, and the
     * rest are committed.
     */
    public void createSTKCategory0s(List<STKCategory0> list_) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKCategory0 v_ : list_) {
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("CO", v_.CO);
                initialValues.put("Category0", v_.Category0);
                initialValues.put("GLSubAccNo", v_.GLSubAccNo);
                initialValues.put("GLAccNo", v_.GLAccNo);
                initialValues.put("GLPostGroupCode", v_.GLPostGroupCode);
                initialValues.put("Description", v_.Description);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("STKCategory0", null, initialValues);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateSTKCategory0(STKCategory0 stkcategory0) {
        boolean rValue = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (stkcategory0 != null) {
                // Same upsert rule, keyed on CO and Category0.
                if (!checkSTKCategory0(stkcategory0)) {
                    return createSTKCategory0(stkcategory0);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkcategory0.CO);
                values.put("Category0", stkcategory0.Category0);
                values.put("GLSubAccNo", stkcategory0.GLSubAccNo);
                values.put("GLAccNo", stkcategory0.GLAccNo);
                values.put("GLPostGroupCode", stkcategory0.GLPostGroupCode);
                values.put("Description", stkcategory0.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                if (database.update("STKCategory0", values, "CO=? AND Category0=? ",
                        new String[]{String.valueOf(stkcategory0.CO), String.valueOf(stkcategory0.Category0)}) > 0) {
                    rValue = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return rValue;
    }

    /**
     * Returns a partly filled object when a column read fails.
     */
    private STKCategory0 cursorToSTKCategory0(Cursor cursor) {
        STKCategory0 v_ = new STKCategory0();
        try {
            v_.RecID = Utils.getCursorINT(cursor, "RECID");
            v_.CO = Utils.getCursorString(cursor, "CO");
            v_.Category0 = Utils.getCursorString(cursor, "Category0");
            v_.Description = Utils.getCursorString(cursor, "Description");
            v_.GLPostGroupCode = Utils.getCursorString(cursor, "GLPostGroupCode");
            v_.GLSubAccNo = Utils.getCursorString(cursor, "GLSubAccNo");
            v_.GLAccNo = Utils.getCursorString(cursor, "GLAccNo");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return v_;
    }

    public void deleteSTKCategory1s()
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory1", null, null);
        }catch (Exception E){ E.fillInStackTrace();}
    }

    public void deleteSTKCategory1(int id)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory1","RECID='"+id+"'", null);
        }catch (Exception E){ E.fillInStackTrace();}
    }

    public void deleteSTKCategory1s(String co)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory1","CO=?", new String[]{String.valueOf(co)});
        }catch (Exception E){ E.fillInStackTrace();}
    }

    public boolean deleteSTKCategory1(String co,String category0,String category1)
    {
        try{

            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory1","CO=? AND Category0=? AND Category1=?",
                    new String[]{String.valueOf(co), String.valueOf(category0), String.valueOf(category1)});

            // True only means no exception was thrown. It is also true when no row matched.
            return true;
        }
        catch (Exception E){ E.fillInStackTrace();}
        return false;
    }

    /**
     * The identity is CO plus Category0 plus Category1. A null item gives false.
     */
    public boolean checkSTKCategory1(STKCategory1 item)
    {
        boolean found=false;

        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            
            if(item!=null) {

                Cursor cursor = database.query("STKCategory1", new String[]{"RECID"},
                        "CO=? AND Category0=? AND Category1=?",
                        new String[]{String.valueOf(item.CO), String.valueOf(item.Category0), String.valueOf(item.Category1)},
                        null, null, null);

                if (cursor.getCount() > 0)
                    found = true;

                cursor.close();
            }
        }catch (Exception E){ E.fillInStackTrace(); }

        return found;
    }

    public boolean createSTKCategory1(STKCategory1 item)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            
            if(item!=null) {

                ContentValues values = new ContentValues();

                values.put("CO", item.CO);
                values.put("DEPTCODE", item.DEPTCODE);
                values.put("Category0", item.Category0);
                values.put("Category1", item.Category1);
                values.put("Description", item.Description);
                // Every insert and update stamps DTO with the current time, formatted by
                // GENESIS.DTO.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // Inserting Row
                long insertid = database.insert("STKCategory1", null, values);

                // SQLiteDatabase.insert returns -1 on failure and a rowid of 1 or more on
                // success.
                if (insertid > 0)
                    return true;

            }
        }catch (Exception E){ E.fillInStackTrace(); }
        return false;
    }

    /**
     * items must not be null. The DTO stamp is taken per row, so rows in one batch can differ
     * slightly.
     */
    public void createSTKCategory1s(List<STKCategory1> items)
    {
        if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
            open();

        // All inserts share one transaction. Each item has its own try, so a failing item is
        // skipped and the rest are still committed. insert reports failure as -1 rather than
        // throwing, so rejected rows are also skipped without notice.
        database.beginTransaction();
        for (STKCategory1 item : items) {
            try {

                ContentValues values = new ContentValues();

                values.put("CO", item.CO);
                values.put("DEPTCODE", item.DEPTCODE);
                values.put("Category0", item.Category0);
                values.put("Category1", item.Category1);
                values.put("Description", item.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // Inserting Row
                database.insert("STKCategory1", null, values);

            } catch (Exception E) {
                E.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateSTKCategory1(STKCategory1 item)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            
            if(item!=null) {
                
                // This acts as an upsert. When no row has this CO, Category0 and Category1,
                // the item is inserted instead, and the result of the insert is returned.
                if (checkSTKCategory1(item) == false)
                    return createSTKCategory1(item);


                ContentValues values = new ContentValues();
                values.put("CO", item.CO);
                values.put("DEPTCODE", item.DEPTCODE);
                values.put("Category0", item.Category0);
                values.put("Category1", item.Category1);
                values.put("Description", item.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // The key columns are matched in the WHERE and also written in values with the
                // same content, so an update never moves a row to a different key.
                long affectedRows = database.update("STKCategory1", values,
                        "CO=? AND Category0=? AND Category1=?",
                        new String[]{String.valueOf(item.CO), String.valueOf(item.Category0), String.valueOf(item.Category1)});

                // updating row
                if (affectedRows > 0)
                    return true;

            }
        }catch (Exception E){ E.fillInStackTrace(); }
        return false;
    }

    /**
     * Reads the cursor's current row without moving it. If a column read throws, the partly filled
     * item is still returned.
     */
    private STKCategory1 cursorToSTKCategory1(Cursor cursor) {
        STKCategory1 item=new STKCategory1();
        try{
            
                item.RecID=Utils.getCursorINT(cursor,"RECID");
                item.CO=Utils.getCursorString(cursor,"CO");
                item.Category0=Utils.getCursorString(cursor,"Category0");
                item.Description=Utils.getCursorString(cursor,"Description");
                item.Category1=Utils.getCursorString(cursor,"Category1");
    
        }catch (Exception E){ E.fillInStackTrace();}
        return item;
    }

    /**
     * Returns one page of STKCategory1 rows for a company. Any failure is swallowed and yields
     * whatever was collected so far, often an empty list.
     */
    public List<STKCategory1> searchSTKCategory1(String co,String category0,String filtertext,int page, int pagesize)
    {

        List<STKCategory1> coaitems = new ArrayList<STKCategory1>();

        try{
            
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();

            TOTAL_PAGES=0;
            PAGE_NUM=page;
            PAGE_POS=0;
            TOTAL_RECORDS=0;
            
            StringBuilder sbfrom=new StringBuilder(" FROM STKCategory1 T0  ");
            StringBuilder sbwhere=new StringBuilder(" WHERE  T0.CO="+ Utils.QuotedStr(co)+" ");
            
            // An empty category0 means no Category0 restriction. A null category0 or
            // filtertext throws, and the catch turns that into an empty list.
            if(category0.isEmpty()==false){
                sbwhere.append(" AND  T0.Category0="+Utils.QuotedStr(category0)+" ");
            }

            if(filtertext.isEmpty()==false){
                // quotes are doubled so the text stays inside the SQL literal
                String filter=filtertext.replace("'","''");
                // Category1 must equal the filter exactly, while Description only has to
                // contain it. Only quotes are escaped, so % and _ in the filter still act as
                // LIKE wildcards.
                sbwhere.append(" AND (T0.Category1='"+filter+"'  OR T0.Description LIKE '%"+filter+"%' ) ");
            }	    			

            StringBuilder sbsql=new StringBuilder(" SELECT T0.* ");
            sbsql.append(sbfrom);
            sbsql.append(sbwhere);
            // A fixed sort order keeps the same rows on the same page between calls.
            sbsql.append(" ORDER BY T0.Category1 ASC,T0.Category0 ASC,T0.Description ASC  ");

            // With pagesize 0 or below, no count is run and no LIMIT is added. All matching
            // rows come back, and TOTAL_RECORDS and TOTAL_PAGES stay 0.
            if(pagesize>0)
            {
                // The count reuses the same FROM and WHERE as the row query, so the total
                // always matches the applied filters. It is built before LIMIT is appended to
                // sbsql.
                String sqlcount=" SELECT COUNT(T0.RECID) AS 'TOT'  "+sbfrom.toString()+sbwhere.toString();

                Cursor curt= database.rawQuery(sqlcount,null);
                curt.moveToFirst();

                // Only the first row is read. If the count cursor is empty, TOTAL_RECORDS
                // keeps its reset value of 0.
                while (curt.isAfterLast() == false) {
                    TOTAL_RECORDS=Utils.getCursorINT(curt,"TOT");
                    break;
                }

                curt.close();

                // Worked example: 45 matching rows with pagesize 20 gives TOTAL_PAGES 3, and
                // page 2 gives PAGE_POS 20. A page of 0 or below makes PAGE_POS negative, so
                // it falls back to page 1.
                TOTAL_PAGES = (int)Math.ceil(TOTAL_RECORDS / (double)pagesize);
                PAGE_POS=((PAGE_NUM - 1) * pagesize);
                if(PAGE_POS<0)	{PAGE_NUM=1;PAGE_POS=0;}

            }

            // SQLite reads LIMIT a,b as offset a, count b. PAGE_NUM has already been clamped
            // above, so the offset is never negative. For page 2 of size 20 this emits LIMIT
            // 20,20.
            if(pagesize>0)
            {
                sbsql.append(" LIMIT ");
                sbsql.append((PAGE_NUM - 1) * pagesize);
                sbsql.append(",");
                sbsql.append(pagesize);
            }


            Cursor cursor= database.rawQuery(sbsql.toString(),null);
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {

                STKCategory1 item =cursorToSTKCategory1(cursor);

                coaitems.add(item);
                cursor.moveToNext();
            }

            cursor.close();	

        }catch (Exception E){ E.fillInStackTrace();}

        return coaitems;
    }

    public void deleteSTKCategory2s()
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory2", null, null);
        }catch (Exception E){ E.fillInStackTrace();}
    }

    public void deleteSTKCategory2(int id)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory2","RECID='"+id+"'", null);
        }catch (Exception E){ E.fillInStackTrace();}
    }

    /**
     * The argument order differs from the placeholders. category2 binds to the first ? and
     * category1 to the third, matching the SQL text.
     */
    public boolean deleteSTKCategory2(String co,String category1,String category2)
    {
        try{

            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory2","CO=? AND Category2=? AND Category1=?",
                    new String[]{String.valueOf(co), String.valueOf(category2), String.valueOf(category1)});

            return true;
        }
        catch (Exception E){ E.fillInStackTrace();}
        return false;
    }

    public void deleteSTKCategory2s(String co)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKCategory2","CO=?", new String[]{String.valueOf(co)});
        }catch (Exception E){ E.fillInStackTrace();}
    }

    /**
     * For STKCategory2 the identity is CO plus Category1 plus Category2.
     */
    public boolean checkSTKCategory2(STKCategory2 item)
    {
        boolean found=false;

        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            
            if(item!=null) {

                Cursor cursor = database.query("STKCategory2", new String[]{"RECID"},
                        "CO=? AND Category2=? AND Category1=?",
                        new String[]{String.valueOf(item.CO), String.valueOf(item.Category2), String.valueOf(item.Category1)},
                        null, null, null);

                if (cursor.getCount() > 0)
                    found = true;

                cursor.close();
            }
        }catch (Exception E){ E.fillInStackTrace(); }

        return found;
    }

    public boolean createSTKCategory2(STKCategory2 item)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            
            if(item!=null) {

                ContentValues values = new ContentValues();

                values.put("CO", item.CO);
                values.put("Category2", item.Category2);
                values.put("Category1", item.Category1);
                values.put("Description", item.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // Inserting Row
                long insertid = database.insert("STKCategory2", null, values);

                if (insertid > 0)
                    return true;

            }
        }catch (Exception E){ E.fillInStackTrace(); }
        return false;
    }

    public void createSTKCategory2s(List<STKCategory2> items)
    {
        if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
            open();

        database.beginTransaction();
        for (STKCategory2 item : items) {
            try {

                ContentValues values = new ContentValues();

                values.put("CO", item.CO);
                values.put("Category2", item.Category2);
                values.put("Category1", item.Category1);
                values.put("Description", item.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // Inserting Row
                database.insert("STKCategory2", null, values);

            } catch (Exception E) {
                E.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * This is an upsert on CO, Category1 and Category2, following the same rules as
     * updateSTKCategory1.
     */
    public boolean updateSTKCategory2(STKCategory2 item)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            
            if(item!=null) {
                
                if (checkSTKCategory2(item) == false)
                    return createSTKCategory2(item);


                ContentValues values = new ContentValues();
                values.put("CO", item.CO);
                values.put("Category2", item.Category2);
                values.put("Category1", item.Category1);
                values.put("Description", item.Description);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long affectedRows = database.update("STKCategory2", values,
                        "CO=? AND Category2=? AND Category1=?",
                        new String[]{String.valueOf(item.CO), String.valueOf(item.Category2), String.valueOf(item.Category1)});

                // updating row
                if (affectedRows > 0)
                    return true;

            }
        }catch (Exception E){ E.fillInStackTrace(); }
        return false;
    }

    private STKCategory2 cursorToSTKCategory2(Cursor cursor) {
        STKCategory2 item=new STKCategory2();
        try{
            
                item.RecID=Utils.getCursorINT(cursor,"RECID");
                item.CO=Utils.getCursorString(cursor,"CO");
                item.Category2=Utils.getCursorString(cursor,"Category2");
                item.Description=Utils.getCursorString(cursor,"Description");
                item.Category1=Utils.getCursorString(cursor,"Category1");
    
        }catch (Exception E){ E.fillInStackTrace();}
        return item;
    }

    /**
     * Same paging, reset and filter rules as searchSTKCategory1. Here an empty category1 drops the
     * Category1 restriction, and the filter matches Category2 exactly or Description as a
     * substring.
     */
    public List<STKCategory2> searchSTKCategory2(String co,String category1,String filtertext,int page, int pagesize)
    {
        
        List<STKCategory2> coaitems = new ArrayList<STKCategory2>();
        
        try{

            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();

            TOTAL_PAGES=0;
            PAGE_NUM=page;
            PAGE_POS=0;	
            TOTAL_RECORDS=0;	
            
            StringBuilder sbfrom=new StringBuilder(" FROM STKCategory2 T0  ");
            StringBuilder sbwhere=new StringBuilder(" WHERE  T0.CO="+ Utils.QuotedStr(co)+" ");
                
            if(category1.isEmpty()==false){
                    sbwhere.append(" AND  T0.Category1="+Utils.QuotedStr(category1)+" ");
            }			

                if(filtertext.isEmpty()==false){
                    // quotes are doubled so the text stays inside the SQL literal
                    String filter=filtertext.replace("'","''");
                        sbwhere.append(" AND (T0.Category2='"+filter+"'  OR T0.Description LIKE '%"+filter+"%' ) ");
                }	    			
                
                StringBuilder sbsql=new StringBuilder(" SELECT T0.* ");
                sbsql.append(sbfrom);
                sbsql.append(sbwhere);
                sbsql.append(" ORDER BY T0.Category2 ASC,T0.Category1 ASC,T0.Description ASC  ");
                
                if(pagesize>0)
                {
                    String sqlcount=" SELECT COUNT(T0.RECID) AS 'TOT'  "+sbfrom.toString()+sbwhere.toString();
                    
                    Cursor curt= database.rawQuery(sqlcount,null);
                    curt.moveToFirst();
                    
                    while (curt.isAfterLast() == false) {
                            TOTAL_RECORDS=Utils.getCursorINT(curt,"TOT");
                            break;
                    }
                    
                    curt.close();	    		
                                 
                    TOTAL_PAGES = (int)Math.ceil(TOTAL_RECORDS / (double)pagesize);  
                    PAGE_POS=((PAGE_NUM - 1) * pagesize); 
                    if(PAGE_POS<0)	{PAGE_NUM=1;PAGE_POS=0;}	
                                                
                }
                
                if(pagesize>0) 
                {
                    sbsql.append(" LIMIT ");
                    sbsql.append((PAGE_NUM - 1) * pagesize);
                    sbsql.append(",");
                    sbsql.append(pagesize);
                }
                    
                
                Cursor cursor= database.rawQuery(sbsql.toString(),null);		    			
                cursor.moveToFirst();
                              
                while (cursor.isAfterLast() == false) {
        
                    STKCategory2 item =cursorToSTKCategory2(cursor);
                                        
                    coaitems.add(item);
                cursor.moveToNext();
                    }
                                            
                    cursor.close();		
                
        }catch (Exception E){ E.fillInStackTrace();}

        return coaitems;
    }

    public void deleteSTKBrands()
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKBrands", null, null);
        }catch (Exception E){ E.fillInStackTrace();}
    }

    /**
     * Removes one brand by RECID. The other deleteSTKBrands overloads remove every row, or
     * every row of one company.
     */
    public void deleteSTKBrands(int id)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKBrands","RECID='"+id+"'", null);
        }catch (Exception E){ E.fillInStackTrace();}
    }

    public void deleteSTKBrands(String co)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKBrands","CO=?", new String[]{String.valueOf(co)});
        }catch (Exception E){ E.fillInStackTrace();}
    }

    /**
     * Brands are keyed by CO plus BrandID. As with the other deletes, true only means no
     * exception.
     */
    public boolean deleteSTKBrand(String co,String brandid)
    {
        try{
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            database.delete("STKBrands","CO=? AND BrandID=?",
                    new String[]{String.valueOf(co), String.valueOf(brandid)});

            return true;
        }
        catch (Exception E){ E.fillInStackTrace();}
        return false;
    }

    /**
     * Uses the same CO and BrandID identity as deleteSTKBrand.
     */
    public boolean checkSTKBrands(STKBrand item)
    {
        boolean found=false;

        try{
                if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
        
                if(item!=null) {
                      
                        Cursor cursor = database.query("STKBrands", new String[]{"RECID"},
                                "CO=? AND BrandID=?",
                                new String[]{String.valueOf(item.CO), String.valueOf(item.BrandID)},
                                null, null, null);
                
                        if (cursor.getCount() > 0)
                            found=true;

                        cursor.close();
                }
        }catch (Exception E){ E.fillInStackTrace(); }

        return found;
    }

    public boolean createSTKBrands(STKBrand item)
    {
        try{
                if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
        
                if(item!=null) {
    
                        ContentValues values = new ContentValues();
            
                        values.put("CO", item.CO);
                        values.put("BrandID", item.BrandID);
                        values.put("ParentID", item.ParentID);
                        values.put("BrandName", item.BrandName);		  	
                        values.put("DTO", GENESIS.DTO.format(new Date()));

                        // Inserting Row
                        long insertid = database.insert("STKBrands", null, values);
                      
                        if(insertid>0)
                            return true;
                      
                }				
        }catch (Exception E){ E.fillInStackTrace(); }		    	
        return false;
    }

    /**
     * This has the same batch rules as createSTKCategory1s: one transaction, and a failing
     * item is skipped while the rest are committed.
     */
    public void createSTKBrands(List<STKBrand> items)
    {
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
            
            database.beginTransaction();
            for(STKBrand item:items) {
                try{
                        ContentValues values = new ContentValues();			
                        values.put("CO", item.CO);
                        values.put("BrandID", item.BrandID);
                        values.put("ParentID", item.ParentID);
                        values.put("BrandName", item.BrandName);			
                        values.put("DTO", GENESIS.DTO.format(new Date()));
                    
                        // Inserting Row
                        database.insert("STKBrands", null, values);
                      
                }catch (Exception E){ 
                        E.fillInStackTrace(); 
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();

    }

    /**
     * Same paging and reset rules as searchSTKCategory1, with no category restriction. The filter
     * matches Category0 exactly or Description as a substring.
     */
    public List<STKCategory0> searchSTKCategory0(String co,String filtertext,int page, int pagesize)	
    {
        
        List<STKCategory0> coaitems = new ArrayList<STKCategory0>();
        
        try{
            
            if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open(); 
            
            TOTAL_PAGES=0;
            PAGE_NUM=page;
            PAGE_POS=0;	
            TOTAL_RECORDS=0;	
            
            StringBuilder sbfrom=new StringBuilder(" FROM STKCategory0 T0  ");
            StringBuilder sbwhere=new StringBuilder(" WHERE  T0.CO="+ Utils.QuotedStr(co)+" ");
                
                if(filtertext.isEmpty()==false){
                    // quotes are doubled so the text stays inside the SQL literal
                    String filter=filtertext.replace("'","''");
                        sbwhere.append(" AND (T0.Category0='"+filter+"'  OR T0.Description LIKE '%"+filter+"%' ) ");
                }				    			
                
                StringBuilder sbsql=new StringBuilder(" SELECT T0.* ");
                sbsql.append(sbfrom);
                sbsql.append(sbwhere);
                sbsql.append(" ORDER BY T0.Category0 ASC,T0.Description ASC  ");
                
                if(pagesize>0)
                {
                    String sqlcount=" SELECT COUNT(T0.RECID) AS 'TOT'  "+sbfrom.toString()+sbwhere.toString();
                    
                    Cursor curt= database.rawQuery(sqlcount,null);
                    curt.moveToFirst();
                    
                    while (curt.isAfterLast() == false) {
                            TOTAL_RECORDS=Utils.getCursorINT(curt,"TOT");
                            break;
                    }
                    
                    curt.close();	    		
                                 
                    TOTAL_PAGES = (int)Math.ceil(TOTAL_RECORDS / (double)pagesize);  
                    PAGE_POS=((PAGE_NUM - 1) * pagesize); 
                    if(PAGE_POS<0)	{PAGE_NUM=1;PAGE_POS=0;}	
                                                
                }
                
                if(pagesize>0) 
                {
                    sbsql.append(" LIMIT ");
                    sbsql.append((PAGE_NUM - 1) * pagesize);
                    sbsql.append(",");
                    sbsql.append(pagesize);
                }
                    
                
                Cursor cursor= database.rawQuery(sbsql.toString(),null);		    			
                cursor.moveToFirst();
                              
                while (cursor.isAfterLast() == false) {
        
                    STKCategory0 item =cursorToSTKCategory0(cursor);
                                        
                    coaitems.add(item);
                cursor.moveToNext();
                    }
                                            
                    cursor.close();		
                
        }catch (Exception E){ E.fillInStackTrace();}

        return coaitems;
    }

    //STKBrands
    public boolean updateSTKBrands(STKBrand stkBrands){
        boolean result = false;
        try{
            // The handle is opened again when it is missing or closed, and also when this thread
            // holds the database lock.
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            if(stkBrands!=null){
                // This is an upsert: when no row has this CO and BrandID, the record is inserted
                // and the insert's result is returned.
                if(!checkSTKBrands(stkBrands)){
                    return createSTKBrands(stkBrands);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkBrands.CO);
                values.put("BrandID", stkBrands.BrandID);
                values.put("ParentID", stkBrands.ParentID);
                values.put("BrandName", stkBrands.BrandName);
                // DTO is restamped with the current time on every write.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // The key columns are written back unchanged. The result is true only when at
                // least one row was updated.
                long count = this.database.update("STKBrands",values,"CO=? AND BrandID=? ",new String[]{String.valueOf(stkBrands.CO), String.valueOf(stkBrands.BrandID)});
                if(count > 0){
                    result = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }

    /**
     * If reading any column throws, the fields not yet read keep their defaults, and the partly
     * filled object is still returned.
     */
    private STKBrand cursorToSTKBrands(Cursor cursor) {
        STKBrand stkBrands = new STKBrand();
        try{
            stkBrands.RecID = Utils.getCursorINT(cursor, "RECID");

            stkBrands.CO = Utils.getCursorString(cursor, "CO");
            stkBrands.BrandID = Utils.getCursorString(cursor, "BrandID");
            stkBrands.BrandName = Utils.getCursorString(cursor, "BrandName");
            stkBrands.ParentID = Utils.getCursorString(cursor, "ParentID");
        }catch (Exception e) {e.fillInStackTrace();}
        return stkBrands;
    }

    public List<STKBrand> searchSTKBrands(String CO,String searchTXT,int pageNum, int PAGE_SIZE) {
        List<STKBrand> result = new ArrayList<>();
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            // These public fields are the only output of the paging step. They are reset on every
            // call and shared by searchSTKBrands and searchSTKAdjReasons, so they describe
            // whichever search ran last.
            TOTAL_PAGES = 0;PAGE_NUM=pageNum;PAGE_POS=0;TOTAL_RECORDS=0;
            StringBuilder sb = new StringBuilder(" FROM STKBrands T0  ");

            List<String> args = new ArrayList<>();
            StringBuilder sb_cond = new StringBuilder();
            sb_cond.append(" WHERE ");
            sb_cond.append(" T0.CO=");sb_cond.append(Utils.QuotedStr(CO));
            sb_cond.append(" ");
            // searchTXT must not be null; a null throws here and the catch returns an empty list.
            // An empty string applies only the company filter.
            if(!searchTXT.isEmpty()){
                // search text is bound as arguments, not spliced into the SQL
                sb_cond.append(" AND (T0.BrandID=? ");
                // The ID must match exactly, while the name matches anywhere because of the
                // surrounding % wildcards.
                sb_cond.append(" OR T0.BrandName LIKE ? ) ");
                args.add(searchTXT);
                args.add("%"+searchTXT+"%");
            }
            // The same argument array is bound to both the count query and the row query, so both
            // conditions must keep the same placeholders in the same order.
            String[] selectionArgs = args.toArray(new String[0]);

            StringBuilder sbselect = new StringBuilder(" SELECT T0.* ");
            sbselect.append(sb);
            sbselect.append(sb_cond);
            // BrandID is the second sort key, so rows with equal names keep a fixed order across
            // pages.
            sbselect.append(" ORDER BY T0.BrandName ASC,T0.BrandID ASC  ");
            if(PAGE_SIZE > 0 ){
                StringBuilder sbtot = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbtot.append(sb);
                sbtot.append(sb_cond);
                Cursor cursor = this.database.rawQuery(sbtot.toString(),selectionArgs);
                cursor.moveToFirst();
                // Only the first row of the count is read. If the query yields no row,
                // TOTAL_RECORDS stays 0.
                while (!cursor.isAfterLast()) { TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT"); break;}
                cursor.close();
                // Example: 45 matching rows with PAGE_SIZE 20 gives ceil(2.25) = 3 pages. Page 3
                // gives PAGE_POS 40, and LIMIT 40,20 returns the last 5 rows.
                TOTAL_PAGES = (int) Math.ceil(TOTAL_RECORDS / (double)PAGE_SIZE);
                PAGE_POS = (PAGE_NUM-1)*PAGE_SIZE;
                // A pageNum of 0 or below gives a negative offset, so the page falls back to 1. A
                // page past the last is not clamped; its offset lies beyond the rows and the list
                // comes back empty.
                if(PAGE_POS < 0){ PAGE_NUM = 1; PAGE_POS = 0; }
            }
            // When PAGE_SIZE is 0 or less, no count runs and no LIMIT is added, so every matching
            // row is returned and the page fields stay 0.
            if(PAGE_SIZE > 0 ){
                sbselect.append(" LIMIT ");
                // This uses PAGE_NUM after the fallback above, so the offset always equals
                // PAGE_POS.
                sbselect.append(( PAGE_NUM - 1 ) * PAGE_SIZE); sbselect.append(",");
                sbselect.append(PAGE_SIZE);
            }
            Cursor cursor = this.database.rawQuery(sbselect.toString(),selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursorToSTKBrands(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }

    //STKAdjReasons
    public void deleteSTKAdjReasons() {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // This removes every row for every company.
            this.database.delete("STKAdjReasons", null, null);
        }catch (Exception e) {e.fillInStackTrace();}
    }

    public void deleteSTKAdjReasons(int id) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            this.database.delete("STKAdjReasons", "RECID='"+id+"'", null);
        }catch (Exception e) {e.fillInStackTrace();}
    }

    public void deleteSTKAdjReasons(String CO) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // String.valueOf turns a null CO into the text "null", so a null matches only rows
            // holding that text, not NULL.
            this.database.delete("STKAdjReasons", "CO=?", new String[]{String.valueOf(CO)});
        }catch (Exception e) {e.fillInStackTrace();}
    }

    public boolean checkSTKAdjReasons(STKAdjReason stkAdjReasons){
        boolean exist = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkAdjReasons!=null){
                // Existence means at least one row with this CO and Code; duplicates are not told
                // apart.
                Cursor cursor = this.database.query("STKAdjReasons", new String[] {"RECID"}, "CO=? AND Code=?  ", new String[]{String.valueOf(stkAdjReasons.CO), String.valueOf(stkAdjReasons.Code)}, null, null, null);
                if(cursor.getCount() > 0){ exist = true; } cursor.close();
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return exist;
    }

    public boolean createSTKAdjReasons(STKAdjReason stkAdjReasons){
        boolean success = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkAdjReasons!=null){
                ContentValues values = new ContentValues();
                values.put("CO", stkAdjReasons.CO);
                values.put("Code", stkAdjReasons.Code);
                values.put("Description", stkAdjReasons.Description);
                values.put("GLAccNo", stkAdjReasons.GLAccNo);
                values.put("GLSubAccNo", stkAdjReasons.GLSubAccNo);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // insert returns -1 on failure, so success requires a positive row id.
                long rec_id = this.database.insert("STKAdjReasons", null, values);
                if(rec_id > 0){
                    success = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return success;
    }

    /**
     * All rows go in one transaction, and each insert is caught on its own, so a failing row is
     * skipped while the rest are still committed. Existing rows are not checked, so repeated data
     * is inserted again.
     */
    public void createSTKAdjReasons(List<STKAdjReason> data) {
        if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
        this.database.beginTransaction();
        for (STKAdjReason stkAdjReasons : data) {
            try{
                ContentValues values = new ContentValues();
                values.put("CO", stkAdjReasons.CO);
                values.put("Code", stkAdjReasons.Code);
                values.put("Description", stkAdjReasons.Description);
                values.put("GLAccNo", stkAdjReasons.GLAccNo);
                values.put("GLSubAccNo", stkAdjReasons.GLSubAccNo);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                this.database.insert("STKAdjReasons", null, values);
            }catch (Exception e){e.fillInStackTrace();}
        }
        // Without this call, endTransaction would roll back every insert in the batch.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    public boolean updateSTKAdjReasons(STKAdjReason stkAdjReasons){
        boolean result = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            if(stkAdjReasons!=null){
                // This is an upsert keyed on CO and Code; a missing row is inserted instead.
                if(!checkSTKAdjReasons(stkAdjReasons)){
                    return createSTKAdjReasons(stkAdjReasons);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkAdjReasons.CO);
                values.put("Code", stkAdjReasons.Code);
                values.put("Description", stkAdjReasons.Description);
                values.put("GLAccNo", stkAdjReasons.GLAccNo);
                values.put("GLSubAccNo", stkAdjReasons.GLSubAccNo);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long count = this.database.update("STKAdjReasons",values,"CO=? AND Code=? ",new String[]{String.valueOf(stkAdjReasons.CO), String.valueOf(stkAdjReasons.Code)});
                if(count > 0){
                    result = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }

    /**
     * If reading any column throws, the remaining fields keep their defaults.
     */
    private STKAdjReason cursorToSTKAdjReasons(Cursor cursor) {
        STKAdjReason stkAdjReasons = new STKAdjReason();
        try{
            stkAdjReasons.RECID = Utils.getCursorINT(cursor, "RECID");
            stkAdjReasons.CO = Utils.getCursorString(cursor, "CO");
            stkAdjReasons.Code = Utils.getCursorString(cursor, "Code");
            stkAdjReasons.Description = Utils.getCursorString(cursor, "Description");
            stkAdjReasons.GLAccNo = Utils.getCursorString(cursor, "GLAccNo");
            stkAdjReasons.GLSubAccNo = Utils.getCursorString(cursor, "GLSubAccNo");
        }catch (Exception e) {e.fillInStackTrace();}
        return stkAdjReasons;
    }

    /**
     * Paging works as in searchSTKBrands. Code must match exactly and Description matches
     * anywhere, ordered by Description then Code.
     */
    public List<STKAdjReason> searchSTKAdjReasons(String CO,String searchTXT,int pageNum, int PAGE_SIZE) {
        List<STKAdjReason> result = new ArrayList<>();
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){
                open();
            }
            TOTAL_PAGES = 0;PAGE_NUM=pageNum;PAGE_POS=0;TOTAL_RECORDS=0;
            StringBuilder sb = new StringBuilder(" FROM STKAdjReasons T0  ");

            List<String> args = new ArrayList<>();
            StringBuilder sb_cond = new StringBuilder();
            sb_cond.append(" WHERE ");
            sb_cond.append(" T0.CO=");sb_cond.append(Utils.QuotedStr(CO));
            sb_cond.append(" ");
            if(!searchTXT.isEmpty()){
                // search text is bound as arguments, not spliced into the SQL
                sb_cond.append(" AND (T0.Code=? ");
                sb_cond.append(" OR T0.Description LIKE ? ) ");
                args.add(searchTXT);
                args.add("%"+searchTXT+"%");
            }
            String[] selectionArgs = args.toArray(new String[0]);

            StringBuilder sbselect = new StringBuilder(" SELECT T0.* ");
            sbselect.append(sb);
            sbselect.append(sb_cond);
            sbselect.append(" ORDER BY T0.Description ASC,T0.Code ASC  ");
            if(PAGE_SIZE > 0 ){
                StringBuilder sbtot = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                sbtot.append(sb);
                sbtot.append(sb_cond);
                Cursor cursor = this.database.rawQuery(sbtot.toString(),selectionArgs);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) { TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT"); break;}
                cursor.close();
                TOTAL_PAGES = (int) Math.ceil(TOTAL_RECORDS / (double)PAGE_SIZE);
                PAGE_POS = (PAGE_NUM-1)*PAGE_SIZE;
                if(PAGE_POS < 0){ PAGE_NUM = 1; PAGE_POS = 0; }
            }
            if(PAGE_SIZE > 0 ){
                sbselect.append(" LIMIT ");
                sbselect.append(( PAGE_NUM - 1 ) * PAGE_SIZE); sbselect.append(",");
                sbselect.append(PAGE_SIZE);
            }
            Cursor cursor = this.database.rawQuery(sbselect.toString(),selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursorToSTKAdjReasons(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }

    //STKDailyStats
    public void clearSTKDailyStats() {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // This removes every row for every company.
            this.database.delete("STKDailyStats", null, null);
        }catch (Exception e) {e.fillInStackTrace();}
    }

    public void deleteSTKDailyStats(int id) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            this.database.delete("STKDailyStats", "RECID='"+id+"'", null);
        }catch (Exception e) {e.fillInStackTrace();}
    }

    public void deleteSTKDailyStats_Days(int days) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            // The cutoff is today minus the given number of days, so 7 removes rows last sent to
            // the server more than seven days ago. The comparison is on the formatted text, so it
            // depends on GENESIS.DTO producing strings that sort in time order. Rows with a null
            // or empty SERVER_UPDATE_DTO are never removed here, whatever their age.
            Date delDate = Utils.IncrementDay(new Date(),(days*-1));
            if(delDate != null){
                this.database.delete("STKDailyStats", "(SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<"+Utils.QuotedStr(GENESIS.DTO.format(delDate)), null);
            }
        }catch (Exception e) { Log.e("SQL LITE ER","[deleteSTKDailyStats_Days]::"+e.getMessage());e.fillInStackTrace();}
    }

    public boolean checkSTKDailyStats(STKDailyStats stkStkDailyStats){
        boolean exist = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkStkDailyStats!=null){
                // The key is CO, BRANCH, StockCode, LinkCode, Period and DayNo, and every value is
                // bound as text.
                Cursor cursor = this.database.query("STKDailyStats", new String[] {"RECID"}, "CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND Period=? AND DayNo=? ", new String[]{String.valueOf(stkStkDailyStats.CO), String.valueOf(stkStkDailyStats.Branch), String.valueOf(stkStkDailyStats.StockCode), String.valueOf(stkStkDailyStats.LinkCode), String.valueOf(stkStkDailyStats.Period), String.valueOf(stkStkDailyStats.DayNo)}, null, null, null);
                if(cursor.getCount() > 0){ exist = true; } cursor.close();
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return exist;
    }

    /**
     * The insert succeeds only for a positive row id; a null record returns false without touching
     * the table.
     */
    public boolean createSTKDailyStats(STKDailyStats stkStkDailyStats,boolean serverUpdateDTO){
        boolean success = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkStkDailyStats!=null){
                ContentValues values = new ContentValues();
                values.put("CO", stkStkDailyStats.CO);
                values.put("BRANCH", stkStkDailyStats.Branch);
                values.put("StockCode", stkStkDailyStats.StockCode);
                values.put("LinkCode", stkStkDailyStats.LinkCode);
                values.put("Period", stkStkDailyStats.Period);
                values.put("DayNo", stkStkDailyStats.DayNo);
                values.put("SaleQty", stkStkDailyStats.SaleQty);
                values.put("SaleCostex", stkStkDailyStats.SaleCostex);
                values.put("SaleExcl", stkStkDailyStats.SaleExcl);
                values.put("RebateExcl", stkStkDailyStats.RebateExcl);
                values.put("LinkQty", stkStkDailyStats.LinkQty);
                values.put("Onhand", stkStkDailyStats.Onhand);
                values.put("GrvQty", stkStkDailyStats.GrvQty);
                values.put("GrvLinkQty", stkStkDailyStats.GrvLinkQty);
                values.put("GrvTotalExcl", stkStkDailyStats.GrvTotalExcl);
                values.put("GrvRebAmnt", stkStkDailyStats.GrvRebAmnt);
                values.put("ReturnQty", stkStkDailyStats.ReturnQty);
                values.put("ReturnCostex", stkStkDailyStats.ReturnCostex);
                values.put("ReturnExcl", stkStkDailyStats.ReturnExcl);
                values.put("PromoQty", stkStkDailyStats.PromoQty);
                values.put("PromoLinkQty", stkStkDailyStats.PromoLinkQty);
                values.put("PromoCost", stkStkDailyStats.PromoCost);
                values.put("PromoSale", stkStkDailyStats.PromoSale);
                values.put("InterQty", stkStkDailyStats.InterQty);
                values.put("InterLinkQty", stkStkDailyStats.InterLinkQty);
                values.put("InterCost", stkStkDailyStats.InterCost);
                values.put("InterSale", stkStkDailyStats.InterSale);
                values.put("Units", stkStkDailyStats.Units);
                // SERVER_UPDATE_DTO is written only when the flag is true. A row inserted with
                // false keeps it null, which exempts that row from deleteSTKDailyStats_Days.
                if(serverUpdateDTO){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long rec_id = this.database.insert("STKDailyStats", null, values);
                if(rec_id > 0){
                    success = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return success;
    }

    /**
     * This batch path never sets SERVER_UPDATE_DTO, and it inserts without checkSTKDailyStats, so
     * repeating a key adds another row unless the table rejects it.
     */
    public void createSTKDailyStats(List<STKDailyStats> data) {
        if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
        this.database.beginTransaction();
        for (STKDailyStats stkStkDailyStats : data) {
            try{
                ContentValues values = new ContentValues();
                values.put("CO", stkStkDailyStats.CO);
                values.put("BRANCH", stkStkDailyStats.Branch);
                values.put("StockCode", stkStkDailyStats.StockCode);
                values.put("LinkCode", stkStkDailyStats.LinkCode);
                values.put("Period", stkStkDailyStats.Period);
                values.put("DayNo", stkStkDailyStats.DayNo);
                values.put("SaleQty", stkStkDailyStats.SaleQty);
                values.put("SaleCostex", stkStkDailyStats.SaleCostex);
                values.put("SaleExcl", stkStkDailyStats.SaleExcl);
                values.put("RebateExcl", stkStkDailyStats.RebateExcl);
                values.put("LinkQty", stkStkDailyStats.LinkQty);
                values.put("Onhand", stkStkDailyStats.Onhand);
                values.put("GrvQty", stkStkDailyStats.GrvQty);
                values.put("GrvLinkQty", stkStkDailyStats.GrvLinkQty);
                values.put("GrvTotalExcl", stkStkDailyStats.GrvTotalExcl);
                values.put("GrvRebAmnt", stkStkDailyStats.GrvRebAmnt);
                values.put("ReturnQty", stkStkDailyStats.ReturnQty);
                values.put("ReturnCostex", stkStkDailyStats.ReturnCostex);
                values.put("ReturnExcl", stkStkDailyStats.ReturnExcl);
                values.put("PromoQty", stkStkDailyStats.PromoQty);
                values.put("PromoLinkQty", stkStkDailyStats.PromoLinkQty);
                values.put("PromoCost", stkStkDailyStats.PromoCost);
                values.put("PromoSale", stkStkDailyStats.PromoSale);
                values.put("InterQty", stkStkDailyStats.InterQty);
                values.put("InterLinkQty", stkStkDailyStats.InterLinkQty);
                values.put("InterCost", stkStkDailyStats.InterCost);
                values.put("InterSale", stkStkDailyStats.InterSale);
                values.put("Units", stkStkDailyStats.Units);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                this.database.insert("STKDailyStats", null, values);
            }catch (Exception e){e.fillInStackTrace();}
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    public boolean updateSTKDailyStats(STKDailyStats stkStkDailyStats,boolean serverUpdateDTO){
        boolean result = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()){ open(); }
            if(stkStkDailyStats!=null){
                // This is an upsert on the six-column key; the serverUpdateDTO flag is passed
                // through to the insert.
                if(!checkSTKDailyStats(stkStkDailyStats)){
                    return createSTKDailyStats(stkStkDailyStats,serverUpdateDTO);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkStkDailyStats.CO);
                values.put("BRANCH", stkStkDailyStats.Branch);
                values.put("StockCode", stkStkDailyStats.StockCode);
                values.put("LinkCode", stkStkDailyStats.LinkCode);
                values.put("Period", stkStkDailyStats.Period);
                values.put("DayNo", stkStkDailyStats.DayNo);
                values.put("SaleQty", stkStkDailyStats.SaleQty);
                values.put("SaleCostex", stkStkDailyStats.SaleCostex);
                values.put("SaleExcl", stkStkDailyStats.SaleExcl);
                values.put("RebateExcl", stkStkDailyStats.RebateExcl);
                values.put("LinkQty", stkStkDailyStats.LinkQty);
                values.put("Onhand", stkStkDailyStats.Onhand);
                values.put("GrvQty", stkStkDailyStats.GrvQty);
                values.put("GrvLinkQty", stkStkDailyStats.GrvLinkQty);
                values.put("GrvTotalExcl", stkStkDailyStats.GrvTotalExcl);
                values.put("GrvRebAmnt", stkStkDailyStats.GrvRebAmnt);
                values.put("ReturnQty", stkStkDailyStats.ReturnQty);
                values.put("ReturnCostex", stkStkDailyStats.ReturnCostex);
                values.put("ReturnExcl", stkStkDailyStats.ReturnExcl);
                values.put("PromoQty", stkStkDailyStats.PromoQty);
                values.put("PromoLinkQty", stkStkDailyStats.PromoLinkQty);
                values.put("PromoCost", stkStkDailyStats.PromoCost);
                values.put("PromoSale", stkStkDailyStats.PromoSale);
                values.put("InterQty", stkStkDailyStats.InterQty);
                values.put("InterLinkQty", stkStkDailyStats.InterLinkQty);
                values.put("InterCost", stkStkDailyStats.InterCost);
                values.put("InterSale", stkStkDailyStats.InterSale);
                values.put("Units", stkStkDailyStats.Units);
                // With the flag false the column is left out of the update, so an existing
                // SERVER_UPDATE_DTO is kept rather than cleared.
                if(serverUpdateDTO){
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long count = this.database.update("STKDailyStats",values,"CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND Period=? AND DayNo=? ",new String[]{String.valueOf(stkStkDailyStats.CO), String.valueOf(stkStkDailyStats.Branch), String.valueOf(stkStkDailyStats.StockCode), String.valueOf(stkStkDailyStats.LinkCode), String.valueOf(stkStkDailyStats.Period), String.valueOf(stkStkDailyStats.DayNo)});
                if(count > 0){
                    result = true;
                }
            }
        }catch (Exception e) {e.fillInStackTrace();}
        return result;
    }

    /**
     * Any exception while reading a column is caught here, so the caller gets a partly filled
     * object with the remaining fields left at their defaults, never null.
     */
    private STKDailyStats cursorToSTKDailyStats(Cursor cursor) {
        STKDailyStats stat = new STKDailyStats();
        try {
            stat.RecID = Utils.getCursorINT(cursor, "RECID");
            stat.CO = Utils.getCursorString(cursor, "CO");
            stat.Branch = Utils.getCursorString(cursor, "BRANCH");
            stat.StockCode = Utils.getCursorString(cursor, "StockCode");
            stat.LinkCode = Utils.getCursorString(cursor, "LinkCode");
            stat.Period = Utils.getCursorINT(cursor, "Period");
            stat.DayNo = Utils.getCursorINT(cursor, "DayNo");
            stat.SaleQty = Utils.getCursorDouble(cursor, "SaleQty");
            stat.SaleCostex = Utils.getCursorDouble(cursor, "SaleCostex");
            stat.SaleExcl = Utils.getCursorDouble(cursor, "SaleExcl");
            stat.RebateExcl = Utils.getCursorDouble(cursor, "RebateExcl");
            stat.LinkQty = Utils.getCursorDouble(cursor, "LinkQty");
            stat.Onhand = Utils.getCursorDouble(cursor, "Onhand");

            stat.GrvQty = Utils.getCursorDouble(cursor, "GrvQty");
            stat.GrvLinkQty = Utils.getCursorDouble(cursor, "GrvLinkQty");
            stat.GrvTotalExcl = Utils.getCursorDouble(cursor, "GrvTotalExcl");
            stat.GrvRebAmnt = Utils.getCursorDouble(cursor, "GrvRebAmnt");
            stat.ReturnQty = Utils.getCursorDouble(cursor, "ReturnQty");
            stat.ReturnCostex = Utils.getCursorDouble(cursor, "ReturnCostex");
            stat.ReturnExcl = Utils.getCursorDouble(cursor, "ReturnExcl");
            stat.PromoQty = Utils.getCursorDouble(cursor, "PromoQty");
            stat.PromoLinkQty = Utils.getCursorDouble(cursor, "PromoLinkQty");
            stat.PromoCost = Utils.getCursorDouble(cursor, "PromoCost");
            stat.PromoSale = Utils.getCursorDouble(cursor, "PromoSale");
            stat.InterQty = Utils.getCursorDouble(cursor, "InterQty");
            stat.InterLinkQty = Utils.getCursorDouble(cursor, "InterLinkQty");
            stat.InterCost = Utils.getCursorDouble(cursor, "InterCost");
            stat.InterSale = Utils.getCursorDouble(cursor, "InterSale");
            stat.Units = Utils.getCursorINT(cursor, "Units");


        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return stat;


    }

    /**
     * Returns the row with the lowest RECID that matches all six keys, or null when nothing
     * matches or any exception occurs.
     */
    public STKDailyStats getSTKDailyStats(String co, String branch, String strStockCode, String strLinkCode, int period, int dayNo) {
        STKDailyStats stat = null;
        try {
            // Each public method reopens the database first if the handle is null, closed, or
            // locked by the current thread.
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            // Only the four string keys are bound, and period and dayNo are part of the SQL text,
            // so the args array must hold exactly four values in the order of the ? marks.
            Cursor cursor = database.query("STKDailyStats",null,"CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND Period='"+period+"' AND DayNo='"+dayNo+"'", new String[]{co, branch, strStockCode, strLinkCode},null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                stat = cursorToSTKDailyStats(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            //DB err
            Log.e("SQL LITE ER", "[getSTKDailyStats]::" + e.getMessage());
            e.fillInStackTrace();
        }
        return stat;
    }

    /**
     * The argument order differs from getSTKDailyStats: period and dayno come before strLinkCode.
     * Each call overwrites the public TOTAL_RECORDS, TOTAL_PAGES, PAGE_NUM and PAGE_POS fields.
     */
    public List<STKDailyStats> searchSTKDailyStats(String co, String branch, String strStockCode,int period, int dayno, String strLinkCode, int pageNum, int pageSize) {
        List<STKDailyStats> list = new ArrayList<STKDailyStats>();
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            String mQry;
            // Select All Query
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder MySQL = new StringBuilder();
            StringBuilder MySQLWHERE = new StringBuilder();
            List<String> args = new ArrayList<String>();
            MySQL.append(" FROM STKDailyStats T0  ");

            MySQLWHERE.append(" WHERE  T0.CO=? AND T0.BRANCH=?  ");
            args.add(co);
            args.add(branch);

            // An empty stock code leaves the stock code unfiltered. A null one throws here, is
            // caught below, and gives an empty list.
            if (!strStockCode.isEmpty()) {
                MySQLWHERE.append(" AND  T0.StockCode=?  ");
                args.add(strStockCode);

            }


            MySQLWHERE.append(" AND  T0.Period=").append(Utils.QuotedStr(period)).append("   AND  T0.DayNo=").append(Utils.QuotedStr(dayno)).append("  ");

            // The link text is matched as a substring of either StockCode or LinkCode, ANDed with
            // any exact stock code filter. For example, "AB" becomes "%AB%".
            if (!strLinkCode.isEmpty()) {
                MySQLWHERE.append(" AND (T0.StockCode LIKE ?" +
                                " OR T0.LinkCode LIKE ? ) ");
                args.add("%" + strLinkCode + "%");
                args.add("%" + strLinkCode + "%");

            }
            // The order must follow the ? marks: co, branch, the optional stock code, then the two
            // link patterns.
            String[] selectionArgs = args.toArray(new String[0]);

            StringBuilder selectQuery = new StringBuilder();
            selectQuery.append(" SELECT T0.* ").append(MySQL).
                    append(MySQLWHERE).
                    append(" ORDER BY T0.DTO DESC, T0.RECID DESC ");
            if (pageSize > 0) {
                // The count reuses the same FROM, WHERE and args, so TOTAL_RECORDS counts exactly
                // the rows the paged select can return.
                mQry = " SELECT COUNT(T0.RECID) AS 'TOT'  " + MySQL + MySQLWHERE;
                Cursor cursorTot = database.rawQuery(mQry, selectionArgs);
                cursorTot.moveToFirst();
                if (!cursorTot.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorTot, "TOT");

                }
                cursorTot.close();
                // For example, 45 records with a page size of 20 give 3 pages. With a page size of
                // 0 or less, no count is run and all paging fields stay 0 except PAGE_NUM.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pageSize);

                // PAGE_POS is the row offset of the page, so page 3 with a size of 20 starts at
                // 40. A page number below 1 gives a negative offset and is reset to page 1.
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }

            }

            if (pageSize > 0) {
                // This uses PAGE_NUM after the reset, in SQLite's "offset,count" form. A page past
                // the last one returns an empty list.
                selectQuery.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }


            Cursor cursor = database.rawQuery(selectQuery.toString(), selectionArgs);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKDailyStats stat = cursorToSTKDailyStats(cursor);
                list.add(stat);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            //DB err
            Log.e("SQL LITE ER", "[searchSTKDailyStats]::" + e.getMessage());
            e.fillInStackTrace();
        }
        return list;
    }

    /**
     * Returns true only when at least one row was removed. Any exception gives false.
     */
    public boolean deletePOSVIPRewardHdr(int RecId) {
        int intRet = 0;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

            intRet = database.delete("POSVIPRewardHdr", "RECID=" + Utils.QuotedStr(RecId), null);
        } catch (Exception e) {

            e.fillInStackTrace();
        }

        return (intRet > 0);
    }

    /**
     * Removes every row for all companies and branches.
     */
    public void clearPOSVIPRewardHdr() {

        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            database.delete("POSVIPRewardHdr", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * A row counts as existing when CO, BRANCH and VIPRewardCode match. A null header returns
     * false without touching the database.
     */
    public boolean checkPOSVIPRewardHdr(POSVIPRewardHdr rewardHdr) {
        boolean blnRet = false;
        try {
            if (rewardHdr != null) {
                if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

                Cursor cur = database.query("POSVIPRewardHdr", new String[]{"RECID"}, "CO=? AND BRANCH=? AND VIPRewardCode=? " ,new String[]{rewardHdr.CO, rewardHdr.BRANCH, rewardHdr.VIPRewardCode},null, null, null);
                blnRet = cur.getCount()>0;
                cur.close();
            }
        } catch (Exception e) {

            e.fillInStackTrace();
        }
        return blnRet;
    }

    public boolean checkPOSVIPRewardHdr_CodeExist( String co,String branch,String CODE) {
        boolean blnRet = false;
        try {
                if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

                Cursor cur = database.query("POSVIPRewardHdr", new String[]{"RECID"}, "CO=? AND BRANCH=? AND VIPRewardCode=? " ,new String[]{co, branch, CODE},null, null, null);
                blnRet = cur.getCount()>0;
                cur.close();
            
        } catch (Exception e) {

            e.fillInStackTrace();
        }
        return blnRet;
    }

    /**
     * Inserts when no row has the same CO, BRANCH and VIPRewardCode, and otherwise updates every
     * row with that key. RECID is never written, and DTO is always set to the current time.
     */
    public boolean updatePOSVIPRewardHdr(POSVIPRewardHdr rewardHdr) {
        try {
            if ( database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (rewardHdr != null) {
                if (!checkPOSVIPRewardHdr(rewardHdr)) {
                    return createPOSVIPRewardHdr(rewardHdr);
                } else {
                    ContentValues values = new ContentValues();

                    values.put("CO", rewardHdr.CO)  ;
                    values.put("VIPRewardCode", rewardHdr.VIPRewardCode)  ;
                    values.put("BRANCH",rewardHdr.BRANCH)  ;
                    values.put("Description", rewardHdr.Description)  ;
                    values.put("Source", rewardHdr.Source)  ;
                    values.put("VRType", rewardHdr.VRType)  ;
                    values.put("FROMDATE", rewardHdr.FROMDATE)  ;
                    values.put("TODATE", rewardHdr.TODATE)  ;

                    values.put("DTODate", rewardHdr.DTODate);
                    values.put("DTOTime", rewardHdr.DTOTime);
                    values.put("DTOUser", rewardHdr.DTOUser);
                    values.put("DTOMacID", rewardHdr.DTOMacID);
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    long affectedRows = database.update("POSVIPRewardHdr", values, "CO=? AND BRANCH=? AND VIPRewardCode=? ", new String[]{rewardHdr.CO, rewardHdr.BRANCH, rewardHdr.VIPRewardCode});

                    // update returns the number of rows changed, so 0 matches give false.
                    return (affectedRows > 0);
                }
            }
        } catch (Exception e) {

            e.fillInStackTrace();
        }

        return false;
    }

    public boolean createPOSVIPRewardHdr(POSVIPRewardHdr rewardHdr) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            if (rewardHdr != null) {
                ContentValues values = new ContentValues();
                values.put("CO", rewardHdr.CO)  ;
                values.put("VIPRewardCode", rewardHdr.VIPRewardCode)  ;
                values.put("BRANCH",rewardHdr.BRANCH)  ;
                values.put("Description", rewardHdr.Description)  ;
                values.put("Source", rewardHdr.Source)  ;
                values.put("VRType", rewardHdr.VRType)  ;
                values.put("FROMDATE", rewardHdr.FROMDATE)  ;
                values.put("TODATE", rewardHdr.TODATE)  ;
                values.put("DTODate", rewardHdr.DTODate);
                values.put("DTOTime", rewardHdr.DTOTime);
                values.put("DTOUser", rewardHdr.DTOUser);
                values.put("DTOMacID", rewardHdr.DTOMacID);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // insert returns -1 on failure, which makes the result false.
                long id = database.insert("POSVIPRewardHdr", null, values);
                return (id > 0);
            }
        } catch (Exception e) {

            e.fillInStackTrace();

        }
        return false;
    }

    /**
     * All rows go in one transaction. Each row gets its own DTO time.
     */
    public void createPOSVIPRewardHdr(List<POSVIPRewardHdr> rewardHdrs) {
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            ContentValues values;
            // Begin transaction for bulk inserts
            database.beginTransaction();
            for (POSVIPRewardHdr rewardHdr : rewardHdrs) {
                values = new ContentValues();
                values.put("CO", rewardHdr.CO)  ;
                values.put("VIPRewardCode", rewardHdr.VIPRewardCode)  ;
                values.put("BRANCH",rewardHdr.BRANCH)  ;
                values.put("Description", rewardHdr.Description)  ;
                values.put("Source", rewardHdr.Source)  ;
                values.put("VRType", rewardHdr.VRType)  ;
                values.put("FROMDATE", rewardHdr.FROMDATE)  ;
                values.put("TODATE", rewardHdr.TODATE)  ;
                values.put("DTODate", rewardHdr.DTODate);
                values.put("DTOTime", rewardHdr.DTOTime);
                values.put("DTOUser", rewardHdr.DTOUser);
                values.put("DTOMacID", rewardHdr.DTOMacID);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // A failed insert returns -1 rather than throwing, so that row is left out and the
                // rest of the batch still commits.
                database.insert("POSVIPRewardHdr", null, values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception e) {

            e.fillInStackTrace();
        }
    }

    /**
     * DTO is not read back into the object.
     */
    private POSVIPRewardHdr cursorToPOSVIPRewardHdr(Cursor cursor) {

        POSVIPRewardHdr rewardHdr = new POSVIPRewardHdr();
        rewardHdr.RECID = Utils.getCursorINT(cursor, "RECID")  ;
        rewardHdr.VIPRewardCode = Utils.getCursorString(cursor, "VIPRewardCode")  ;
        rewardHdr.VRType = Utils.getCursorString(cursor, "VRType")  ;
        rewardHdr.CO = Utils.getCursorString(cursor, "CO")  ;
        rewardHdr.BRANCH = Utils.getCursorString(cursor, "BRANCH")  ;
        rewardHdr.Source = Utils.getCursorString(cursor, "Source")  ;
        rewardHdr.Description = Utils.getCursorString(cursor, "Description")  ;
        rewardHdr.FROMDATE = Utils.getCursorString(cursor, "FROMDATE")  ;
        rewardHdr.TODATE = Utils.getCursorString(cursor, "TODATE")  ;
        rewardHdr.DTODate = Utils.getCursorString(cursor, "DTODate");
        rewardHdr.DTOTime = Utils.getCursorString(cursor, "DTOTime");
        rewardHdr.DTOUser = Utils.getCursorString(cursor, "DTOUser");
        rewardHdr.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
        return rewardHdr;
    }

    /**
     * Returns every row for every company and branch, in no set order.
     */
    public List<POSVIPRewardHdr> getPOSVIPRewardHdr() {
        List<POSVIPRewardHdr> list = new ArrayList<POSVIPRewardHdr>();
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            Cursor cursor = database.query("POSVIPRewardHdr",null,null, null,null, null,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardHdr rewardHdr = cursorToPOSVIPRewardHdr(cursor);
                list.add(rewardHdr);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list;
    }

    /**
     * Returns the first match, or null when there is none or any exception occurs.
     */
    public POSVIPRewardHdr getPOSVIPRewardHdr(String CO, String BRANCH, String VIPRewardCode) {
        POSVIPRewardHdr rewardHdr =null;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            Cursor cursor = database.query("POSVIPRewardHdr",null,"CO=? AND BRANCH=? AND VIPRewardCode=?", new String[]{CO, BRANCH, VIPRewardCode},null, null,null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                rewardHdr = cursorToPOSVIPRewardHdr(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return rewardHdr;
    }

    /**
     * Each filter key is a column name and is ANDed as an equality with its bound value. A
     * non-empty strFeild matches an exact VIPRewardCode or a Description substring. Paging works
     * as in searchSTKDailyStats.
     */
    public List<POSVIPRewardHdr> browserPOSVIPRewardHdrs(String co, String branch, HashMap<String, String> filters, String strFeild, int pgnumber, int pgsize) {
        List<POSVIPRewardHdr> list = new ArrayList<POSVIPRewardHdr>();
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            // Select All Query
            TOTAL_PAGES = 0;
            PAGE_NUM = pgnumber;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder MySQL = new StringBuilder();
            StringBuilder MySQLWHERE = new StringBuilder();
            List<String> args = new ArrayList<String>();
            MySQL.append(" FROM POSVIPRewardHdr T0  ");
            MySQLWHERE.append(" WHERE  T0.CO=? AND T0.BRANCH=?  ");
            args.add(co);
            args.add(branch);

            for (Map.Entry<String, String> entry : filters.entrySet()) {
                // Keys are quoted as identifiers so that each one stays a single column name,
                // while values are always bound.
                MySQLWHERE.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=?");
                args.add(entry.getValue());
            }


            if (!strFeild.isEmpty()) {
                MySQLWHERE.append(" AND (");

                MySQLWHERE.append(" T0.VIPRewardCode=?").
                        append(" OR T0.Description LIKE ? ");
                args.add(strFeild);
                args.add("%" + strFeild + "%");

                MySQLWHERE.append(" ) ");
            }
            String[] selectionArgs = args.toArray(new String[0]);

            StringBuilder selectQuery = new StringBuilder();
            selectQuery.append(" SELECT T0.* ").append(MySQL).append(MySQLWHERE).append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.Description ASC ");

            String mQry;
            if (pgsize > 0) {
                mQry = " SELECT COUNT(T0.RECID) AS 'TOT'  " + MySQL + MySQLWHERE;
                Cursor cursorTot = database.rawQuery(mQry, selectionArgs);
                cursorTot.moveToFirst();
                if (!cursorTot.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorTot, "TOT");
                }
                cursorTot.close();
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pgsize);

                PAGE_POS = (PAGE_NUM - 1) * pgsize;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }


            if (pgsize > 0) {
                selectQuery.append(" LIMIT ").append((PAGE_NUM - 1) * pgsize).append(",").append(pgsize);
            }

            Cursor cursor = database.rawQuery(selectQuery.toString(), selectionArgs);
            // looping through all rows and adding to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardHdr rewardHdr = cursorToPOSVIPRewardHdr(cursor);
                list.add(rewardHdr);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {

            //DB err
            Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + e.getMessage());
            e.fillInStackTrace();

        }
        return list;
    }

    public int Total_POSVIPRewardHdrs(String co, String branch) {
        int lngRet = 0;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            // Dates are compared as text, so the stored FROMDATE and TODATE must use the
            // GENESIS.dateFormat layout for <= and >= to order them correctly. An empty FROMDATE
            // or TODATE leaves that side open.
            String tdyDate = GENESIS.dateFormat.format(new Date());
            String MySQLWHERE = " WHERE  T0.CO=? AND T0.BRANCH=? " +
                    "    AND  (T0.[FROMDATE] <=" + Utils.QuotedStr(tdyDate) + " OR T0.[FROMDATE]='') AND (T0.[TODATE] >= " + Utils.QuotedStr(tdyDate) + " OR T0.[TODATE]='') ";

            String mQry;

            // This counts the headers active today without changing the public paging fields.
            mQry = " SELECT COUNT(T0.RECID) AS 'TOT'  " + " FROM POSVIPRewardHdr T0  " + MySQLWHERE;
            Cursor cursorTot = database.rawQuery(mQry, new String[]{co, branch});
            cursorTot.moveToFirst();
            if (!cursorTot.isAfterLast()) {
                lngRet = Utils.getCursorINT(cursorTot, "TOT");
            }
            cursorTot.close();
        } catch (Exception e) {
            //DB err
            Log.e("SQL LITE ER", "[Total_POSVIPRewardHdrs]::" + e.getMessage());
            e.fillInStackTrace();
        }
        return lngRet;
    }

    public boolean deletePOSVIPRewardDet(int RecId) {
        int intRet = 0;
        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

            intRet = database.delete("POSVIPRewardDet", "RECID=" + Utils.QuotedStr(RecId), null);
        } catch (Exception e) {

            e.fillInStackTrace();
        }

        return (intRet > 0);
    }

    public void clearPOSVIPRewardDet() {

        try {
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
            database.delete("POSVIPRewardDet", null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * A row counts as existing when it matches on all five key columns: CO, BRANCH, VIPRewardCode,
     * StockCode and LinkCode. Only RECID is fetched, since only the row count matters.
     */
    public boolean checkPOSVIPRewardDet(POSVIPRewardDet data)
    {

        boolean ret = false;
        if (data == null) {
            return  false;
        }

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = database.query("POSVIPRewardDet", new String[] { "RECID" },
                    "CO=? AND BRANCH=? AND VIPRewardCode=? AND StockCode=? AND LinkCode=? ",
                    new String[] { String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.VIPRewardCode), String.valueOf(data.StockCode), String.valueOf(data.LinkCode) }
                    , null, null, null);

            if (cursor.getCount() > 0)
            {
                ret = true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Upsert keyed on the same five columns as checkPOSVIPRewardDet. If no row matches, it
     * delegates to createPOSVIPRewardDet and returns that result.
     */
    public boolean updatePOSVIPRewardDet(POSVIPRewardDet data) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            if (data != null) {
                if (checkPOSVIPRewardDet(data) == false) {
                    return createPOSVIPRewardDet(data);
                } else {

                    ContentValues values = new ContentValues();
                    values.put("CO", data.CO);
                    values.put("VIPRewardCode", data.VIPRewardCode);
                    values.put("BRANCH", data.BRANCH);
                    values.put("Description1", data.Description1);
                    values.put("StockCode",  data.StockCode );
                    values.put("LinkCode", data.LinkCode );
                    values.put("FromQty", data.FromQty);
                    values.put("ToQty", data.ToQty);
                    values.put("Points", data.Points);

                    values.put("DTODate", data.DTODate);
                    values.put("DTOTime", data.DTOTime);
                    values.put("DTOUser", data.DTOUser);
                    values.put("DTOMacID", data.DTOMacID);
                    // DTO is stamped with the current time on every write, so it never comes from
                    // the caller's object.
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    long affectedRows = database.update("POSVIPRewardDet", values,
                            "CO=? AND BRANCH=? AND VIPRewardCode=? AND StockCode=? AND LinkCode=? ",
                            new String[] { String.valueOf(data.CO), String.valueOf(data.BRANCH), String.valueOf(data.VIPRewardCode), String.valueOf(data.StockCode), String.valueOf(data.LinkCode) });

                    // update returns the number of rows changed, so true means at least one row
                    // matched the key.
                    if (affectedRows > 0) {
                        return true;
                    }
                }
            }
            return  false;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return  false;
        }

    }

    public boolean createPOSVIPRewardDet(POSVIPRewardDet data) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("VIPRewardCode", data.VIPRewardCode);
                values.put("BRANCH", data.BRANCH);
                values.put("Description1", data.Description1);
                values.put("StockCode",  data.StockCode );
                values.put("LinkCode", data.LinkCode );
                values.put("FromQty", data.FromQty);
                values.put("ToQty", data.ToQty);
                values.put("Points", data.Points);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // insert returns the new row id, or -1 when SQLite rejects the row, so only a
                // positive id counts as success.
                long insertId = database.insert("POSVIPRewardDet", null,
                        values);
                if (insertId > 0) {
                    return true;
                }
            }
            return  false;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return  false;
        }

    }

    /**
     * Bulk insert inside one transaction, so the rows are committed together. A single rejected
     * row makes insert return -1 without throwing, so it does not stop the rest of the batch. No
     * existence check is made, so existing keys are not updated here.
     */
    public void createPOSVIPRewardDet(List<POSVIPRewardDet> lines) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            database.beginTransaction();

            for(POSVIPRewardDet data : lines) {
                ContentValues values = new ContentValues();
                values.put("CO", data.CO);
                values.put("VIPRewardCode", data.VIPRewardCode);
                values.put("BRANCH", data.BRANCH);
                values.put("Description1", data.Description1);
                values.put("StockCode",  data.StockCode );
                values.put("LinkCode", data.LinkCode );
                values.put("FromQty", data.FromQty);
                values.put("ToQty", data.ToQty);
                values.put("Points", data.Points);
                values.put("DTODate", data.DTODate);
                values.put("DTOTime", data.DTOTime);
                values.put("DTOUser", data.DTOUser);
                values.put("DTOMacID", data.DTOMacID);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("POSVIPRewardDet", null,
                        values);
            }

            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Reads columns by name, so it works for both the plain table query and the joined "SELECT
     * T0.*" queries. RECID is read back, but DTO is not.
     */
    private POSVIPRewardDet cursorToPOSVIPRewardDet(Cursor cursor) {
        POSVIPRewardDet data = new POSVIPRewardDet();
        data.RECID = Utils.getCursorINT(cursor,"RECID");
        data.VIPRewardCode = Utils.getCursorString(cursor,"VIPRewardCode");
        data.LinkCode = Utils.getCursorString(cursor,"LinkCode");
        data.CO = Utils.getCursorString(cursor,"CO");
        data.BRANCH = Utils.getCursorString(cursor,"BRANCH");
        data.StockCode = Utils.getCursorString(cursor,"StockCode");
        data.Description1  = Utils.getCursorString(cursor,"Description1");
        data.FromQty = Utils.getCursorDouble(cursor,"FromQty");
        data.ToQty = Utils.getCursorDouble(cursor,"ToQty");
        data.Points = Utils.getCursorINT(cursor,"Points");
        data.DTODate =  Utils.getCursorString(cursor,"DTODate");
        data.DTOTime =  Utils.getCursorString(cursor,"DTOTime");
        data.DTOUser = Utils.getCursorString(cursor,"DTOUser");
        data.DTOMacID = Utils.getCursorString(cursor,"DTOMacID");

        return data;
    }

    public List<POSVIPRewardDet> getPOSVIPRewardDet() {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            Cursor cursor = database.query("POSVIPRewardDet", null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return datas;
    }

    /**
     * Pages the details of one reward code. search must not be null; an empty string skips the
     * text filter. A pagesize of 0 or less returns every match and leaves the paging fields at 0.
     */
    public List<POSVIPRewardDet> browserPOSVIPRewardDets(String CO,String BRANCH,String VIPRewardCode, String search, int pagenum, int pagesize) {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();

        try {


            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            TOTAL_PAGES = 0;
            PAGE_NUM = pagenum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;


            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");


            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );

            where.append("   AND  T0.VIPRewardCode=" + Utils.QuotedStr(VIPRewardCode) );
            where.append("   ");

            // The search text is matched anywhere within StockCode or Description1.
            if (!search.isEmpty()) {
                String esc = Utils.escapeSql(search);
                where.append(" AND (");
                where.append(" T0.StockCode LIKE '%" + esc + "%'");
                where.append(" OR T0.Description1 LIKE '%" + esc + "%' ");
                where.append(" ) ");
            }

            StringBuilder select = new StringBuilder();
            select.append(" SELECT T0.* ");


            select.append(baseSql);
            select.append(where);

            // With this ordering, repeated calls for consecutive pages return stable slices.
            select.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.Description1 ASC ");

            if (pagesize > 0) {
                // The count reuses the same FROM and WHERE, so TOTAL_RECORDS matches the rows
                // being paged.
                StringBuilder sqlcount = new StringBuilder();
                sqlcount.append(" SELECT COUNT(T0.RECID) AS 'TOT' ");
                sqlcount.append(" ");
                sqlcount.append(baseSql);
                sqlcount.append(where);
                Cursor cursorcount = this.database.rawQuery(sqlcount.toString(), null);
                cursorcount.moveToFirst();
                if (!cursorcount.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorcount, "TOT");
                }
                cursorcount.close();

                // Example: 45 records with pagesize 20 gives 3 pages; 0 records gives 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pagesize);
                // Zero-based row offset. Example: page 3 with pagesize 20 gives offset 40.
                PAGE_POS = ((PAGE_NUM - 1) * pagesize);


                // A page number of 0 or less gives a negative offset, so it falls back to page 1
                // at offset 0.
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if (pagesize > 0) {
                select.append(" LIMIT ");
                // This uses the corrected PAGE_NUM, so the LIMIT offset always equals PAGE_POS.
                // Example: page 3, size 20 gives "LIMIT 40,20".
                select.append((PAGE_NUM - 1) * pagesize);
                select.append(",");
                select.append(pagesize);
            }

            Cursor cursor = database.rawQuery( select.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return datas;
    }

    /**
     * Finds the reward lines for one stock item and link code whose quantity band contains qty. It
     * only returns lines whose header is active today.
     */
    public List<POSVIPRewardDet> getPOSVIPRewardDets(String CO,String BRANCH,String StockCode, String LinkCode, double qty) {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();

        try {


            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            String TODAY = GENESIS.dateFormat.format(new Date());

            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");
            // A header is active when today falls between FROMDATE and TODATE. Both bounds are
            // compared as text against today's formatted date, and an empty bound means that side
            // is open.
            baseSql.append(" JOIN POSVIPRewardHdr TH ON T0.[CO]=TH.[CO] AND T0.[BRANCH]=TH.[BRANCH] AND T0.[VIPRewardCode]=TH.[VIPRewardCode] " +
                    " AND (TH.[FROMDATE] <=" +  Utils.QuotedStr(TODAY) + " OR TH.[FROMDATE]='') " +
                    " AND (TH.[TODATE] >= " +  Utils.QuotedStr(TODAY) + " OR TH.[TODATE]='')  ");

            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );


            where.append("   AND T0.StockCode=" + Utils.QuotedStr(StockCode) );
            where.append(" AND T0.LinkCode=" + Utils.QuotedStr(LinkCode) );
            where.append(" AND (T0.[FromQty] <=" + Utils.QuotedStr(Double.valueOf(qty)) + " ) AND (T0.[ToQty] >= " + Utils.QuotedStr(Double.valueOf(qty)) + " ) ");

            StringBuilder select = new StringBuilder();
            select.append(" SELECT T0.* ");


            select.append(baseSql);
            select.append(where);

            // Within the same description, headers with a later FROMDATE come first.
            select.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.Description1 ASC,TH.FROMDATE DESC ,TH.TODATE DESC ");

            Cursor cursor = database.rawQuery( select.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return datas;
    }

    /**
     * Like browserPOSVIPRewardDets, but across all reward codes with an active header today. It
     * also accepts extra column equality filters. search must not be null.
     */
    public List<POSVIPRewardDet> browserAllPOSVIPRewardDets(String CO,String BRANCH,HashMap<String, String> stockfs_filters, String search, int pagenum, int pagesize) {
        List<POSVIPRewardDet> datas = new ArrayList<POSVIPRewardDet>();

        try {


            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
            TOTAL_PAGES = 0;
            PAGE_NUM = pagenum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            String TODAY = GENESIS.dateFormat.format(new Date());

            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");
            baseSql.append(" JOIN POSVIPRewardHdr TH ON T0.[CO]=TH.[CO] AND T0.[BRANCH]=TH.[BRANCH] AND T0.[VIPRewardCode]=TH.[VIPRewardCode] " +
                    " AND (TH.[FROMDATE] <=" +  Utils.QuotedStr(TODAY) + " OR TH.[FROMDATE]='') " +
                    " AND (TH.[TODATE] >= " +  Utils.QuotedStr(TODAY) + " OR TH.[TODATE]='')  ");


            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );

            where.append("  ");

            // Each map key is quoted as a column name, and each value is bound as a "?" argument.
            // A null value is bound as an empty string.
            List<String> whereArgs = new ArrayList<String>();
            for (Map.Entry<String,String> field : stockfs_filters.entrySet())
            {
                where.append(" AND T0." + quoteIdentifier(field.getKey()) + "=?");
                whereArgs.add(field.getValue() == null ? "" : field.getValue());

            }
            // With no filters, args is null, so rawQuery receives no bind arguments. The search
            // text below is inlined rather than bound, which keeps the placeholder count equal to
            // whereArgs.
            String[] args = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);
            if (!search.isEmpty()) {
                String esc = Utils.escapeSql(search);
                where.append(" AND (" );
                where.append(" T0.StockCode LIKE '%" + esc + "%'");
                where.append(" OR T0.Description1 LIKE '%" + esc + "%' ");
                where.append(" ) ");
            }

            StringBuilder select = new StringBuilder();
            select.append(" SELECT T0.* ");
            select.append(baseSql);
            select.append(where);
            select.append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.Description1 ASC,TH.FROMDATE DESC ,TH.TODATE DESC ");

            if (pagesize > 0) {
                StringBuilder sqlcount = new StringBuilder();
                sqlcount.append(" SELECT COUNT(T0.RECID) AS 'TOT' ");
                sqlcount.append(" ");
                sqlcount.append(baseSql);
                sqlcount.append(where);
                // The count is bound with the same args as the page query, so both see the same
                // filtered rows.
                Cursor cursorcount = this.database.rawQuery(sqlcount.toString(), args);
                cursorcount.moveToFirst();
                if (!cursorcount.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursorcount, "TOT");
                }
                cursorcount.close();

                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pagesize);
                PAGE_POS = ((PAGE_NUM - 1) * pagesize);


                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            if (pagesize > 0) {
                select.append(" LIMIT ");
                select.append((PAGE_NUM - 1) * pagesize);
                select.append(",");
                select.append(pagesize);
            }

            Cursor cursor = database.rawQuery( select.toString(), args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POSVIPRewardDet data = cursorToPOSVIPRewardDet(cursor);
                datas.add(data);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return datas;
    }

    /**
     * Counts the details for a company and branch, limited to those whose header is active today.
     * It uses the same date window as the browse queries.
     */
    public int Total_POSVIPRewardDets(String CO,String BRANCH)
    {
        int ret = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();

            String TODAY = GENESIS.dateFormat.format(new Date());
            StringBuilder baseSql = new StringBuilder();
            baseSql.append(" FROM POSVIPRewardDet T0  ");
            baseSql.append(" JOIN POSVIPRewardHdr TH ON T0.[CO]=TH.[CO] AND T0.[BRANCH]=TH.[BRANCH] AND T0.[VIPRewardCode]=TH.[VIPRewardCode] " +
                    " AND (TH.[FROMDATE] <=" +  Utils.QuotedStr(TODAY) + " OR TH.[FROMDATE]='') " +
                    " AND (TH.[TODATE] >= " +  Utils.QuotedStr(TODAY) + " OR TH.[TODATE]='')  ");

            StringBuilder where = new StringBuilder();

            where.append(" WHERE ");
            where.append(" T0.CO=" + Utils.QuotedStr(CO));
            where.append(" AND T0.BRANCH=" + Utils.QuotedStr(BRANCH) );

            StringBuilder select = new StringBuilder();
            select.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");


            select.append(baseSql);
            select.append(where);

            Cursor cursor = database.rawQuery( select.toString(), null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                ret = Utils.getCursorINT(cursor, "TOT");
            }
            // make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_POSVIPRewardHdrs]::" + String.valueOf(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return  ret;
    }
}
