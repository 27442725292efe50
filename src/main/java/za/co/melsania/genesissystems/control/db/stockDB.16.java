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
import za.co.melsania.genesissystems.model.STKQuickScan;

/**
 * Data access for the STKQuickScanSubMenu table, with a few deletes on STKQuickScan. The public
 * paging fields are set by searchSTKQuickScanSubMenu and describe only its most recent call.
 */
public class stockDB {


    private SQLiteDatabase database;


    /**
     * All four are reset at the start of every search. They stay 0 when the search runs without
     * paging (page size 0 or less).
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;


    public void createSTKQuickScanSubMenu(List<STKQuickScan> Is) {
        // Reopens when there is no handle, the handle is closed, or this thread holds the lock.
        // Every method below uses the same guard.
        if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
            open();
        }

        // All rows go in one transaction, so a large batch costs one commit instead of one per
        // row.
        this.database.beginTransaction();
        for (STKQuickScan i : Is) {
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
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + Objects.requireNonNull(e.getMessage()));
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
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + Objects.requireNonNull(e.getMessage()));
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
        List<STKQuickScan> Is = new ArrayList<>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = this.database.query("STKQuickScanSubMenu", null, "CO=? AND BRANCH=? AND MENUCODE=?  AND ITEMTYPE=? ",
                    new String[]{String.valueOf(_co), String.valueOf(_branch), String.valueOf(_menuCode), String.valueOf(_itemType)}, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Is.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return Is;
    }

    /**
     * Collects one stock/link pair across all menus of a branch, ordered by BUTTONSEQ.
     */
    public List<STKQuickScan> getSTKQuickScanSubMenu_Stocks(String _co, String _branch, String _stockCode, String _linkCode) {
        List<STKQuickScan> Is = new ArrayList<>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = this.database.query("STKQuickScanSubMenu", null, "CO=? AND BRANCH=?  AND STOCKCODE=?  AND LINKCODE=? ",
                    new String[]{String.valueOf(_co), String.valueOf(_branch), String.valueOf(_stockCode), String.valueOf(_linkCode)}, null, null, " BUTTONSEQ ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Is.add(cursorToSTKQuickScanSubMenu(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return Is;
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
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + Objects.requireNonNull(ex.getMessage()));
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
            Log.e("SQL LITE ER", "[STKQuickScanSubMenu]::" + Objects.requireNonNull(ex.getMessage()));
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
}
