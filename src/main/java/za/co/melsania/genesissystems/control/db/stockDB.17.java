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
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;

/**
 * Reads and writes the STKQuickScan and STKVARIANT tables. Each method calls open() first when the
 * database is null, closed or locked by the current thread. Errors are caught inside, so callers
 * see false, null, an empty list or 0 instead of an exception.
 */
public class stockDB {
    // Database fields
    private SQLiteDatabase database;
    /**
     * These paging fields are filled only by searchSTKQuickScan and hold the result of the most
     * recent call.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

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
                long success = database.insert("STKQuickScan", null, values);

                // insert returns the new row id, or -1 on failure.
                RESULT = success > 0;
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
                    long success = database.update("STKQuickScan", values,
                            "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?" +
                                    " AND MENUCODE=? AND SPLITCODE=? ",
                            new String[]{String.valueOf(_dto.CO), String.valueOf(_dto.BRANCH),
                                    String.valueOf(_dto.STOCKCODE), String.valueOf(_dto.LINKCODE),
                                    String.valueOf(_dto.MENUCODE), String.valueOf(_dto.SPLITCODE)});

                    // update returns the number of rows changed, so 0 means no row matched the
                    // key.
                    RESULT = success > 0;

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
            Log.e("SQL LITE ER", "[STKQuickScan]::" + Objects.requireNonNull(e.getMessage()));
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
                    long success = database.update("STKQuickScan", values,
                             "RECID='" + _dto.RECID + "' "  , null);

                    RESULT = success > 0;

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
            Log.e("SQL LITE ER", "[STKQuickScan]::" + Objects.requireNonNull(e.getMessage()));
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
            Log.e("SQL LITE ER", "[STKQuickScan]::" + Objects.requireNonNull(e.getMessage()));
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
            Log.e("SQL LITE ER", "[STKQuickScan]::" + Objects.requireNonNull(e.getMessage()));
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
            Log.e("SQL LITE ER", "[STKQuickScan]::" + Objects.requireNonNull(e.getMessage()));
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

}
