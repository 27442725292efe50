package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.DOCSizes;

/**
 * Reads and writes the parked document tables and order tables through one SQLiteDatabase that
 * each method reopens on demand.
 */
public class documentDB {

    private SQLiteDatabase database;

    public boolean createParkDOCImports(DOCImports obj) {
        boolean exist = false;
        try {

            // Opens a connection when there is none, it is closed, or the current thread holds the
            // database lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);

                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);

                values.put("SourceBranch", obj.SourceBranch);

                values.put("ImpTxTp", obj.ImpTxTp);
                values.put("ImpDocNo", obj.ImpDocNo);
                values.put("ImpAccount", obj.ImpAccount);
                values.put("ImpTillNo", obj.ImpTillNo);
                values.put("ImpDocDate", obj.ImpDocDate);
                values.put("ImpDocType", obj.ImpDocType);

                // DTO is stamped with the time of this write, not taken from obj.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = database.insert("ParkDOCImports", null, values);

                // insert returns -1 on failure and row ids start at 1, so any positive id means
                // the row was stored.
                if (insertId > 0)
                    exist = true;
            }
        } catch (Exception ex) {
            // The exception is swallowed; the caller only sees false.
            ex.fillInStackTrace();
            exist = false;
        }

        return exist;
    }

    /**
     * Inserts every entry in one transaction; objList must not be null.
     */
    public void createParkDOCImports(List<DOCImports> objList) {

        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            open();

        database.beginTransaction();

        for (DOCImports obj : objList) {
            try {
                if (obj != null) {
                    ContentValues values = new ContentValues();
                    values.put("CO", obj.CO);
                    values.put("BRANCH", obj.BRANCH);
                    values.put("TXTP", obj.TXTP);

                    values.put("DocNo", obj.DOCNO);
                    values.put("Account", obj.Account);

                    values.put("SourceBranch", obj.SourceBranch);

                    values.put("ImpTxTp", obj.ImpTxTp);
                    values.put("ImpDocNo", obj.ImpDocNo);
                    values.put("ImpAccount", obj.ImpAccount);
                    values.put("ImpTillNo", obj.ImpTillNo);
                    values.put("ImpDocDate", obj.ImpDocDate);
                    values.put("ImpDocType", obj.ImpDocType);
                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    database.insert("ParkDOCImports", null, values);
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        // Rows that throw are skipped and the rest are still committed, because the transaction is
        // marked successful regardless; null entries are skipped without an error.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateParkDOCImports(DOCImports obj) {
        boolean exist = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                // Acts as an upsert: if checkParkDOCImports reports no existing row, the object is
                // inserted and that insert's result is returned.
                if (!checkParkDOCImports(obj))
                    return createParkDOCImports(obj);

                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);

                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);

                values.put("SourceBranch", obj.SourceBranch);

                values.put("ImpTxTp", obj.ImpTxTp);
                values.put("ImpDocNo", obj.ImpDocNo);
                values.put("ImpAccount", obj.ImpAccount);
                values.put("ImpTillNo", obj.ImpTillNo);
                values.put("ImpDocDate", obj.ImpDocDate);
                values.put("ImpDocType", obj.ImpDocType);

                values.put("DTO", GENESIS.DTO.format(new Date()));

                // The match uses CO, TXTP, DocNo, ImpTxTp and ImpDocNo but not BRANCH, so rows for
                // the same keys in other branches are updated too.
                long insertId = database.update("ParkDOCImports", values,
                        "CO=" + Utils.QuotedStr(obj.CO) + " AND TXTP=" + Utils.QuotedStr(obj.TXTP) + " AND DocNo=" + Utils.QuotedStr(obj.DOCNO) + " AND " +
                                "ImpTxTp=" + Utils.QuotedStr(obj.ImpTxTp) + " AND ImpDocNo=" + Utils.QuotedStr(obj.ImpDocNo),
                        null);

                // update returns the number of rows changed, so true means at least one row
                // matched, possibly several.
                if (insertId > 0)
                    exist = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            exist = false;
        }

        return exist;
    }

    public List<DOCImports> getParkDOCImports(String CO, String BRANCH, String TXTP, String DOCNO) {
        List getAll = new ArrayList<DOCImports>();

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = database.query(
                    "ParkDOCImports",
                    null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO)},
                    null,
                    null,
                    " RECID ASC");

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // does not run and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCImports comment = cursorToDOCImports(cursor);
                getAll.add(comment);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception ex) {
            // Any error yields the rows read so far, or an empty list, never null.
            ex.fillInStackTrace();
        }

        return getAll;
    }

    public void clearParkDOCSizes(String CO, String BRANCH, String TXTP, String DOCNO) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Removes every size row of one document across all its lines.
            database.delete("ParkDOCSizes",
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void deleteParkDOCSizes(int Id) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("ParkDOCSizes", "RECID='" + Id + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Reports whether a size row exists for CO, TXTP, DocNo, SizeCode and StockCode; BRANCH and
     * LineNo are not part of the match. Returns false for null or on error.
     */
    public boolean checkParkDOCSizes(DOCSizes obj) {
        boolean exist = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = null;

            if (obj != null) {
                cursor = database.query("ParkDOCSizes",
                        new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(obj.CO) +
                                " AND TXTP=" + Utils.QuotedStr(obj.TXTP) +
                                " AND DocNo=" + Utils.QuotedStr(obj.DOCNO) +
                                " AND SizeCode=" + Utils.QuotedStr(obj.SizeCode) +
                                " AND StockCode=" + Utils.QuotedStr(obj.StockCode),
                        null,
                        null,
                        null,
                        null);

                if(cursor.getCount() > 0)
                    exist = true;

                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return exist;
    }

    public boolean createParkDOCSizes(DOCSizes obj) {
        boolean exist = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);

                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);

                values.put("SourceBranch", obj.SourceBranch);

                values.put("TranDate", obj.TranDate);

                values.put("LineNo", obj.LineNo);
                values.put("StockCode", obj.StockCode);
                values.put("SizeCode", obj.SizeCode);
                values.put("Seq", obj.Seq);
                values.put("Quantity", obj.Quantity);

                values.put("CostExcl", obj.CostExcl);
                values.put("CostIncl", obj.CostIncl);
                values.put("SellExcl", obj.SellExcl);
                values.put("SellIncl", obj.SellIncl);

                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = database.insert("ParkDOCSizes", null, values);

                if (insertId > 0)
                    exist = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            exist = false;
        }

        return exist;
    }

    /**
     * Same per-row behaviour as the DOCImports list insert: failing or null entries are skipped
     * and the rest are committed.
     */
    public void createParkDOCSizes(List<DOCSizes> objList) {

        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            open();

        database.beginTransaction();

        for (DOCSizes obj : objList) {
            try {
                if (obj != null) {
                    ContentValues values = new ContentValues();
                    values.put("CO", obj.CO);
                    values.put("BRANCH", obj.BRANCH);
                    values.put("TXTP", obj.TXTP);

                    values.put("DocNo", obj.DOCNO);
                    values.put("Account", obj.Account);

                    values.put("SourceBranch", obj.SourceBranch);

                    values.put("TranDate", obj.TranDate);

                    values.put("LineNo", obj.LineNo);
                    values.put("StockCode", obj.StockCode);
                    values.put("SizeCode", obj.SizeCode);
                    values.put("Seq", obj.Seq);
                    values.put("Quantity", obj.Quantity);

                    values.put("CostExcl", obj.CostExcl);
                    values.put("CostIncl", obj.CostIncl);
                    values.put("SellExcl", obj.SellExcl);
                    values.put("SellIncl", obj.SellIncl);

                    values.put("DTO", GENESIS.DTO.format(new Date()));

                    database.insert("ParkDOCSizes", null, values);
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean updateParkDOCSizes(DOCSizes obj) {
        boolean exist = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                // Upsert keyed the same way as checkParkDOCSizes; when no row matches, the object
                // is inserted instead.
                if (!checkParkDOCSizes(obj))
                    return createParkDOCSizes(obj);

                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);

                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);

                values.put("SourceBranch", obj.SourceBranch);

                values.put("TranDate", obj.TranDate);

                values.put("LineNo", obj.LineNo);
                values.put("StockCode", obj.StockCode);
                values.put("SizeCode", obj.SizeCode);
                values.put("Seq", obj.Seq);
                values.put("Quantity", obj.Quantity);

                values.put("CostExcl", obj.CostExcl);
                values.put("CostIncl", obj.CostIncl);
                values.put("SellExcl", obj.SellExcl);
                values.put("SellIncl", obj.SellIncl);

                values.put("DTO", GENESIS.DTO.format(new Date()));

                // Every row sharing those five keys is overwritten, including rows on other lines
                // or branches.
                long insertId = database.update("ParkDOCSizes", values,
                        "CO=" + Utils.QuotedStr(obj.CO) +
                                " AND TXTP=" + Utils.QuotedStr(obj.TXTP) +
                                " AND DocNo=" + Utils.QuotedStr(obj.DOCNO) +
                                " AND SizeCode=" + Utils.QuotedStr(obj.SizeCode) +
                                " AND StockCode=" + Utils.QuotedStr(obj.StockCode),
                        null);

                if (insertId > 0)
                    exist = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            exist = false;
        }

        return exist;
    }

    /**
     * Updates the single row identified by obj.recID; unlike updateParkDOCSizes it never inserts,
     * and returns false when no row has that RECID.
     */
    public boolean updateParkDOCSizes_ID(DOCSizes obj) {
        boolean exist = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (obj != null) {
                ContentValues values = new ContentValues();
                values.put("CO", obj.CO);
                values.put("BRANCH", obj.BRANCH);
                values.put("TXTP", obj.TXTP);

                values.put("DocNo", obj.DOCNO);
                values.put("Account", obj.Account);

                values.put("SourceBranch", obj.SourceBranch);

                values.put("TranDate", obj.TranDate);

                values.put("LineNo", obj.LineNo);
                values.put("StockCode", obj.StockCode);
                values.put("SizeCode", obj.SizeCode);
                values.put("Seq", obj.Seq);
                values.put("Quantity", obj.Quantity);

                values.put("CostExcl", obj.CostExcl);
                values.put("CostIncl", obj.CostIncl);
                values.put("SellExcl", obj.SellExcl);
                values.put("SellIncl", obj.SellIncl);

                values.put("DTO", GENESIS.DTO.format(new Date()));

                long insertId = database.update("ParkDOCSizes", values,
                        "RECID=" + Utils.QuotedStr(obj.recID),
                        null);

                if (insertId > 0)
                    exist = true;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            exist = false;
        }

        return exist;
    }

    public List<DOCSizes> getParkDOCSizes(String CO, String BRANCH, String TXTP, String DOCNO) {
        // Rows come back in RECID order, which is insertion order for rows created through these
        // methods.
        List getAll = new ArrayList<DOCSizes>();

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = database.query(
                    "ParkDOCSizes",
                    null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO)},
                    null,
                    null,
                    " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCSizes comment = cursorToDOCSizes(cursor);
                getAll.add(comment);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return getAll;
    }

    /**
     * Deletes every ORDHeader row of every company and branch, leaving their detail, import, size
     * and serial rows in place.
     */
    public void clearORDHeaders() {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("ORDHeader", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Deletes only the header row; related detail, import, size and serial rows are kept.
     */
    public void deleteORDHeader(int Id) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            database.delete("ORDHeader", "RECID='" + Id + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Removes every order (with all its lines) that was sent to the server more than the given number of days ago.
    public void deleteORDHeader_Days(String CO, String BRANCH, int days) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // The cutoff is today moved back by days, so days=30 keeps only orders sent within the
            // last 30 days; days=0 uses the current moment as the cutoff.
            Date date = Utils.IncrementDay(new Date(), days * -1);
            if (date != null) {
                List<String> sqlList = new ArrayList<>();
                List<Object[]> argsList = new ArrayList<>();

                // SERVER_UPDATE_DTO is compared as text against a GENESIS.DTO string, so the
                // cutoff is only correct if that format sorts in time order; rows never sent (null
                // or empty) are never selected.
                Cursor cursor = database.query("ORDHeader", new String[]{"TXTP", "DocNo"},
                        "CO=? AND BRANCH=? AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<"
                                + Utils.QuotedStr(GENESIS.DTO.format(date)),
                        new String[]{String.valueOf(CO), String.valueOf(BRANCH)},
                        null,
                        null,
                        " RECID ASC");

                // All delete statements are collected first and run only after the cursor is
                // closed, so the tables are not changed while the ORDHeader cursor is still
                // reading them.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String txtp = Utils.getCursorString(cursor, "TXTP");
                    String docNo = Utils.getCursorString(cursor, "DocNo");
                    Object[] args = new Object[]{CO, BRANCH, txtp, docNo};

                    // Each selected document gets five deletes sharing the same four arguments,
                    // covering its details, header, imports, sizes and serials.
                    sqlList.add("DELETE FROM ORDDetails WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    argsList.add(args);
                    sqlList.add("DELETE FROM ORDHeader WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    argsList.add(args);
                    sqlList.add("DELETE FROM ORDImports WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    argsList.add(args);
                    sqlList.add("DELETE FROM ORDSizes WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    argsList.add(args);
                    sqlList.add("DELETE FROM ORDSerials WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?");
                    argsList.add(args);

                    cursor.moveToNext();
                }
                cursor.close();

                database.beginTransaction();
                // A failing statement is logged and skipped, and the transaction is still marked
                // successful, so the other deletes are committed.
                for (int i = 0; i < sqlList.size(); i++) {
                    try {
                        database.execSQL(sqlList.get(i), argsList.get(i));
                    } catch (SQLException ex) {
                        Log.e("SQL LITE ER", "[deleteORDHeader_Days]::" + Objects.requireNonNull(ex.getMessage()));
                        ex.fillInStackTrace();
                    }
                }
                database.setTransactionSuccessful();
                if (database != null) {
                    database.endTransaction();
                    // The connection is closed here even when nothing matched; the next call
                    // reopens it through the null/closed check.
                    database.close();
                }
            }
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[deleteORDHeader_Days]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
    }

    public boolean deleteORDHeader(String CO, String BRANCH, String TXTP, String DOCNO) {
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Object[] args = new Object[]{CO, BRANCH, TXTP, DOCNO};

            // All five deletes share one transaction; if any one throws, setTransactionSuccessful
            // is never reached, everything is rolled back and false is returned.
            database.beginTransaction();
            database.execSQL("DELETE FROM ORDHeader WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?", args);
            database.execSQL("DELETE FROM ORDDetails WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?", args);
            database.execSQL("DELETE FROM ORDImports WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?", args);
            database.execSQL("DELETE FROM ORDSizes WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?", args);
            database.execSQL("DELETE FROM ORDSerials WHERE CO=? AND BRANCH=? AND TXTP=? AND DocNo=?", args);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            return false;
        } finally {
            // Always ends the transaction and closes the connection, so every call to this method
            // leaves the database closed.
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }

        return true;
    }

    /**
     * Reports whether an order header exists for CO, TXTP and DocNo; BRANCH is not part of the
     * match. Returns false for null or on error.
     */
    public boolean checkORDHeader(DOCHeader obj) {
        boolean exist = false;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            Cursor cursor = null;

            if (obj != null) {
                cursor = database.query("ORDHeader",
                        new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(obj.CO) +
                                " AND TXTP=" + Utils.QuotedStr(obj.TXTP) +
                                " AND DocNo=" + Utils.QuotedStr(obj.DocNo) + " ",
                        null,
                        null,
                        null,
                        null);

                if(cursor.getCount() > 0)
                    exist = true;

                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return exist;
    }

}
