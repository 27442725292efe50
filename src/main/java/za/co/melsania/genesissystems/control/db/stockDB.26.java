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
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKSUBDEPT;

/**
 * Read/write access to the STKDEPT, STKSUBDEPT and STKCategory0 tables. Every method checks the
 * connection first and catches its own exceptions. Callers then see false, an empty list or a
 * silent no-op instead of an error.
 */
public class stockDB {

    private SQLiteDatabase database;
    /**
     * Paging results of the most recent searchSTKDEPT or searchSTKSUBDEPT call. Both searches
     * share and overwrite these fields, so read them right after the call that set them.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;//START POS LIMIT/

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
            Log.e("SQL LITE ER", "[STKDEPT]::" + Objects.requireNonNull(ex.getMessage()));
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

}
