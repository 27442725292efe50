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
import za.co.melsania.genesissystems.model.GLGAccCategory;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGAccMasterSum;

/**
 * Data access for the GLGAccCategory and GLGAccMaster tables. The paging fields are public and are
 * overwritten by every searchGLGAccCategories call, so they only describe the latest search on
 * this instance.
 */
public class documentDB {
    private SQLiteDatabase database;
    /**
     * Set by searchGLGAccCategories; stays 0 when that search runs with batch <= 0.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /////////-------------------GLGACCCATEGORIES---------------------///////////////
    public void createGLGAccCategories(List<GLGAccCategory> list) {
        // Called when there is no connection, the connection is closed, or the current thread
        // holds the lock. The same check starts every method.
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        database.beginTransaction();
        // Each row has its own try, so a failing row is skipped and the rest are still inserted.
        // An empty list commits an empty transaction.
        for (GLGAccCategory this_add : list) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", this_add.CO);
                values.put("AccType", this_add.AccType);
                values.put("GLCategory", this_add.GLCategory);
                values.put("Description", this_add.Description);
                values.put("DisplaySeq", this_add.DisplaySeq);
                values.put("FromAccount", this_add.FromAccount);
                values.put("ToAccount", this_add.ToAccount);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("GLGAccCategory", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        // Always marked successful, so every row that did insert is committed together.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Upsert: if checkGLGAccCategory finds no row, the category is inserted. Otherwise the row
     * keyed by CO, AccType and GLCategory is updated. Returns false for null input, when no row
     * changed, or on error.
     */
    public boolean updateGLGAccCategory(GLGAccCategory glgAccCategory, boolean server_update) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(glgAccCategory != null) {
                if (!checkGLGAccCategory(glgAccCategory)) {
                    return createGLGAccCategory(glgAccCategory, server_update);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", glgAccCategory.CO);
                    values.put("AccType", glgAccCategory.AccType);
                    values.put("GLCategory", glgAccCategory.GLCategory);
                    values.put("Description", glgAccCategory.Description);
                    values.put("DisplaySeq", glgAccCategory.DisplaySeq);
                    values.put("FromAccount", glgAccCategory.FromAccount);
                    values.put("ToAccount", glgAccCategory.ToAccount);
                    // SERVER_UPDATE_DTO is only stamped when the change comes from the server; DTO
                    // is stamped on every write.
                    if (server_update) {
                        values.put("SERVER_UPDATE_DTO",GENESIS.DTO.format(new Date()));
                    }

                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    long affected = database.update("GLGAccCategory",
                            values,
                            "CO=" + Utils.QuotedStr(glgAccCategory.CO) + " AND AccType=" + Utils.QuotedStr(glgAccCategory.AccType) + " AND GLCategory=" + Utils.QuotedStr(glgAccCategory.GLCategory),null);
                    if (affected > 0) {
                        return true;
                    }
                }
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Columns are read by name, so column order does not matter. If a read throws, the fields
     * after it keep their defaults and the partly filled object is still returned.
     */
    private GLGAccCategory cursorToGLGAccCategories(Cursor cursor) {
        GLGAccCategory this_item = new GLGAccCategory();
        try {
            this_item.recID = Utils.getCursorINT(cursor,"RECID");
            this_item.CO = Utils.getCursorString(cursor,"CO");
            this_item.AccType = Utils.getCursorString(cursor,"AccType");
            this_item.GLCategory = Utils.getCursorString(cursor,"GLCategory");
            this_item.Description = Utils.getCursorString(cursor,"Description");
            this_item.DisplaySeq = Utils.getCursorINT(cursor,"DisplaySeq");
            this_item.FromAccount = Utils.getCursorINT(cursor,"FromAccount");
            this_item.ToAccount = Utils.getCursorINT(cursor,"ToAccount");
            this_item.SERVER_UPDATE_DTO = Utils.getCursorString(cursor, "SERVER_UPDATE_DTO");
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return this_item;
    }

    public List<GLGAccCategory> getGLGAccCategories(String CO, String AccType) {
        List<GLGAccCategory> list_items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("GLGAccCategory",
                    null, "CO=?" + " AND AccType=?  ", new String[]{CO, AccType}, null, null, " DisplaySeq ASC");
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccCategory this_add = cursorToGLGAccCategories(cursor);
                list_items.add(this_add);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list_items;
    }

    public List<GLGAccCategory> getGLGAccCategories(String CO) {
        List<GLGAccCategory> list_items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("GLGAccCategory",
                    null, "CO=?" + " ", new String[]{CO}, null, null, " DisplaySeq ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccCategory this_add = cursorToGLGAccCategories(cursor);
                list_items.add(this_add);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list_items;
    }

    public List<GLGAccCategory> searchGLGAccCategories(String CO, String query, int page_num, int batch) {
        List<GLGAccCategory> list_items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Reset first so a failed search leaves no stale totals from an earlier call.
            TOTAL_PAGES = 0;
            PAGE_NUM = page_num;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder sbFrom = new StringBuilder(" FROM GLGAccCategory T0 ");

            StringBuilder sbWhere = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + " ");
            List<String> whereArgs = new ArrayList<>();
            // A null query throws here; the exception is caught and an empty list is returned. An
            // empty query adds no filter, so every category of the company matches.
            if (!query.isEmpty()) {

                sbWhere.append(" AND (T0.GLCategory=? ");
                // The bound value is wrapped in % on both sides, so this is a substring match on
                // Description, while GLCategory must match exactly. Both placeholders take the
                // same query, added in order.
                sbWhere.append(" OR T0.Description LIKE '%' || ? || '%') ");
                whereArgs.add(query);
                whereArgs.add(query);
            }
            String[] selectionArgs = whereArgs.toArray(new String[0]);
            StringBuilder sbQuery = new StringBuilder(" SELECT T0.* ");
            sbQuery.append(sbFrom);
            sbQuery.append(sbWhere);
            sbQuery.append(" ORDER BY T0.DisplaySeq ASC ,T0.GLCategory ASC,T0.Description ASC ");

            if (batch > 0) {
                // The count reuses the same FROM and WHERE text and the same selectionArgs, so the
                // placeholder count always matches the list query.
                StringBuilder sb_query = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT' ");
                sb_query.append(sbFrom);
                sb_query.append(sbWhere);
                Cursor cursor = database.rawQuery(sb_query.toString(), selectionArgs);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor,"TOT");
                }
                cursor.close();
                // Rounds up so a partial last page counts, e.g. 25 records with batch 10 gives 3
                // pages; 0 records gives 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / batch);

                // Row offset of the requested page, e.g. page 3 with batch 10 starts at row 20.
                // Page 0 or a negative page gives a negative offset, which is reset to page 1,
                // offset 0.
                PAGE_POS = (PAGE_NUM - 1) * batch;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if (batch > 0) {
                sbQuery.append(" LIMIT ");
                // SQLite reads "LIMIT a,b" as offset a, count b. PAGE_NUM was clamped above, so
                // the offset here is never negative. With batch <= 0 no LIMIT is added and every
                // matching row comes back.
                sbQuery.append((PAGE_NUM - 1) * batch);
                sbQuery.append(",");
                sbQuery.append(batch);
            }
            Cursor cursor_items = database.rawQuery(sbQuery.toString(), selectionArgs);

            cursor_items.moveToFirst();
            while (!cursor_items.isAfterLast()) {
                GLGAccCategory this_add = cursorToGLGAccCategories(cursor_items);
                list_items.add(this_add);
                cursor_items.moveToNext();
            }
            cursor_items.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list_items;
    }

    /**
     * Returns the number of categories for the company, or 0 when there are none or on error.
     */
    public int Total_GLGAccCategories(int topItem, String CO) {
        int ret_val = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder sb_query = new StringBuilder(" SELECT COUNT(T0.RECID) AS 'TOT' ");
            sb_query.append("  FROM GLGAccCategory T0 ");
            sb_query.append("  WHERE  T0.CO=" + Utils.QuotedStr(CO) + " ");

            String query = sb_query.toString();
            if (topItem > 0) {
                query += " LIMIT " + topItem;
            }
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                ret_val = Utils.getCursorINT(cursor,"TOT");
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return ret_val;
    }

    /////////-------------------GLGACCMASTER---------------------///////////////
    public void clearGLGAccMasters(String co) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("GLGAccMaster", "CO=?  ", new String[]{co});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteGLGAccMaster(int RecId) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("GLGAccMaster", "RECID='" + RecId + "'", null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * True when a row with the same CO, AccType, GLCategory and GLAccNo exists. Only RECID is
     * selected, because only the row count is used.
     */
    public boolean checkGLGAccMaster(GLGAccMaster glgAccMaster) {
        boolean ret_val = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(glgAccMaster != null) {
                Cursor cursor = database.query("GLGAccMaster",
                        new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(glgAccMaster.CO) + " AND AccType=" + Utils.QuotedStr(glgAccMaster.AccType) + " AND GLCategory=" + Utils.QuotedStr(glgAccMaster.GLCategory) + " AND GLAccNo=" + Utils.QuotedStr(glgAccMaster.GLAccNo), null, null, null, null);

                if (cursor.getCount() > 0) {
                    ret_val = true;
                }
                cursor.close();
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
        return ret_val;
    }

    /**
     * Returns true only when insert gives a positive row id; insert returns -1 on failure.
     * SERVER_UPDATE_DTO is set only when server_update is true.
     */
    public boolean createGLGAccMaster(GLGAccMaster glgaccMaster, boolean server_update) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(glgaccMaster != null) {
                ContentValues values = new ContentValues();
                values.put("CO", glgaccMaster.CO);
                values.put("AccType", glgaccMaster.AccType);
                values.put("GLCategory", glgaccMaster.GLCategory);
                values.put("Description", glgaccMaster.Description);
                values.put("GLAccNo", glgaccMaster.GLAccNo);
                values.put("AllowJnls", glgaccMaster.AllowJnls);
                values.put("AllowVAT", glgaccMaster.AllowVAT);
                values.put("VATCode", glgaccMaster.VATCode);
                values.put("ControlAcc", glgaccMaster.ControlAcc);
                values.put("GroupDescription", glgaccMaster.GroupDescription);
                if (server_update) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long affected = database.insert("GLGAccMaster", null, values);
                if (affected > 0) {
                    return true;
                }
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Same per-row handling as createGLGAccCategories. Rows inserted here never get
     * SERVER_UPDATE_DTO.
     */
    public void createGLGAccMasters(List<GLGAccMaster> list) {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        database.beginTransaction();
        for (GLGAccMaster this_add : list) {
            try {
                ContentValues values = new ContentValues();
                values.put("CO", this_add.CO);
                values.put("AccType", this_add.AccType);
                values.put("GLCategory", this_add.GLCategory);
                values.put("Description", this_add.Description);
                values.put("GLAccNo", this_add.GLAccNo);
                values.put("AllowJnls", this_add.AllowJnls);
                values.put("AllowVAT", this_add.AllowVAT);
                values.put("VATCode", this_add.VATCode);
                values.put("ControlAcc", this_add.ControlAcc);
                values.put("GroupDescription", this_add.GroupDescription);

                values.put("DTO", GENESIS.DTO.format(new Date()));
                database.insert("GLGAccMaster", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Upsert keyed on all four columns that checkGLGAccMaster tests, so changing GLAccNo inserts a
     * new row and leaves the old one in place.
     */
    public boolean updateGLGAccMaster(GLGAccMaster glgAccMaster, boolean server_update) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(glgAccMaster != null) {
                if (!checkGLGAccMaster(glgAccMaster)) {
                    return createGLGAccMaster(glgAccMaster, server_update);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("CO", glgAccMaster.CO);
                    values.put("AccType", glgAccMaster.AccType);
                    values.put("GLCategory", glgAccMaster.GLCategory);
                    values.put("Description", glgAccMaster.Description);
                    values.put("GLAccNo", glgAccMaster.GLAccNo);
                    values.put("AllowJnls", glgAccMaster.AllowJnls);
                    values.put("AllowVAT", glgAccMaster.AllowVAT);
                    values.put("VATCode", glgAccMaster.VATCode);
                    values.put("ControlAcc", glgAccMaster.ControlAcc);
                    values.put("GroupDescription", glgAccMaster.GroupDescription);

                    if (server_update) {
                        values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                    }
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    long affected = database.update("GLGAccMaster",
                            values,
                            "CO=" + Utils.QuotedStr(glgAccMaster.CO) + " AND AccType=" + Utils.QuotedStr(glgAccMaster.AccType) + " AND GLCategory=" + Utils.QuotedStr(glgAccMaster.GLCategory) + "" +
                                    " AND GLAccNo=" + Utils.QuotedStr(glgAccMaster.GLAccNo), null);
                    if (affected > 0) {
                        return true;
                    }
                }
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
        return false;
    }

    private GLGAccMaster cursorToGLGAccMaster(Cursor cursor) {
        GLGAccMaster this_item = new GLGAccMaster();
        try {
            this_item.recID = Utils.getCursorINT(cursor,"RECID");
            this_item.CO = Utils.getCursorString(cursor,"CO");
            this_item.AccType = Utils.getCursorString(cursor,"AccType");
            this_item.GLCategory = Utils.getCursorString(cursor,"GLCategory");
            this_item.Description = Utils.getCursorString(cursor,"Description");
            this_item.GLAccNo = Utils.getCursorINT(cursor,"GLAccNo");
            this_item.AllowJnls = Utils.getCursorString(cursor,"AllowJnls");
            this_item.AllowVAT = Utils.getCursorString(cursor,"AllowVAT");
            this_item.VATCode = Utils.getCursorString(cursor,"VATCode");
            this_item.ControlAcc = Utils.getCursorString(cursor,"ControlAcc");
            this_item.GroupDescription = Utils.getCursorString(cursor,"GroupDescription");
            this_item.SERVER_UPDATE_DTO = Utils.getCursorString(cursor, "SERVER_UPDATE_DTO");
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return this_item;
    }

    /**
     * Expects the column names selected in topGLGAccMasters, including the alias TOTAL.
     */
    private GLGAccMasterSum cursorToGLGAccMasterSum(Cursor cursor) {
        GLGAccMasterSum this_item = new GLGAccMasterSum();

        try {
            this_item.recID = Utils.getCursorINT(cursor,"RECID");
            this_item.CO = Utils.getCursorString(cursor,"CO");
            this_item.AccType = Utils.getCursorString(cursor,"AccType");
            this_item.GLCategory = Utils.getCursorString(cursor,"GLCategory");
            this_item.Description = Utils.getCursorString(cursor,"Description");
            this_item.GLAccNo = Utils.getCursorINT(cursor,"GLAccNo");
            this_item.TOTAL = Utils.getCursorDouble(cursor,"TOTAL");
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return this_item;
    }

    public List<GLGAccMaster> getGLGAccMasters(String CO, String AccType, String GLCategory) {
        List<GLGAccMaster> list_items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("GLGAccMaster",
                    null,
                    "CO=?" +
                            " AND AccType=? " +
                            " AND GLCategory=?  ", new String[]{CO, AccType, GLCategory}, null, null, " Description ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccMaster this_add = cursorToGLGAccMaster(cursor);

                list_items.add(this_add);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list_items;
    }

    /**
     * Returns the first match in Description order, or null when there is none or on error.
     */
    public GLGAccMaster getGLGAccMaster(String CO, int GLAccNo) {

        GLGAccMaster this_item = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("GLGAccMaster",
                    null,
                    "CO=?" +
                            " AND GLAccNo='" + GLAccNo + "'   ", new String[]{CO}, null, null, " Description ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                this_item = cursorToGLGAccMaster(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return this_item;
    }

    public List<GLGAccMaster> getGLGAccMasters(String CO, int GLAccNo) {
        List<GLGAccMaster> list_items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("GLGAccMaster",
                    null,
                    "CO=?" +
                            " AND GLAccNo='" + GLAccNo + "'   ", new String[]{CO}, null, null, " Description ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccMaster this_add = cursorToGLGAccMaster(cursor);

                list_items.add(this_add);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list_items;
    }

    public List<GLGAccMaster> getGLGAccMasters(String CO) {
        List<GLGAccMaster> list_items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("GLGAccMaster",
                    null,
                    "CO=?" +
                            " ", new String[]{CO}, null, null, " Description ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccMaster this_add = cursorToGLGAccMaster(cursor);

                list_items.add(this_add);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return list_items;
    }


    public List<GLGAccMasterSum> topGLGAccMasters(String CO, String SourceBranch, String query, String DataAsAt) {
        List<GLGAccMasterSum> list_items = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // If open() did not leave a usable connection, an empty list is returned rather than
            // querying.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                return list_items;
            }

            // A setting value that is missing or not positive falls back to 10 rows.
            int top_item = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 933));
            if (top_item <= 0) {
                top_item = 10;
            }
            GENESIS.dateFormat.format(new Date());

            List<String> whereArgs = new ArrayList<>();
            StringBuilder sb_where = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(CO) + " ");
            // Only accounts with at least one transaction for this branch (and on DataAsAt when
            // given) are returned.
            sb_where.append(" AND  EXISTS(SELECT 1 FROM GLGAccTxans S0  WHERE S0.CO=T0.CO AND S0.SourceBranch=" + Utils.QuotedStr(SourceBranch) + " AND S0.GLAccNo=T0.GLAccNo  ");
            if (!DataAsAt.isEmpty()) {
                // Its argument is added before the search arguments because this placeholder comes
                // first in the SQL text. The SELECT and ORDER BY subqueries have no placeholders.
                sb_where.append(" AND S0.TranDate=? ");
                whereArgs.add(DataAsAt);
            }
            sb_where.append(" ) ");

            if (!query.isEmpty()) {

                sb_where.append(" AND (T0.GLCategory=? ");
                sb_where.append(" OR T0.GLAccNo =?");
                sb_where.append(" OR T0.Description LIKE '%' || ? || '%') ");
                whereArgs.add(query);
                whereArgs.add(query);
                whereArgs.add(query);
            }

            StringBuilder sbQuery = new StringBuilder(" SELECT T0.RECID,T0.CO,T0.AccType,T0.GLCategory,T0.Description,T0.GLAccNo, ");
            // Net amount per account for the branch: 'D' rows add and any other DrCr value
            // subtracts, e.g. D 100 and C 30 give 70. This sum covers all dates; DataAsAt only
            // decides through EXISTS whether the account is listed.
            sbQuery.append(" (SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Amount ELSE S0.Amount*-1 END) FROM GLGAccTxans S0  WHERE S0.CO=T0.CO AND S0.SourceBranch=" + Utils.QuotedStr(SourceBranch) + " AND S0.GLAccNo=T0.GLAccNo ) AS [TOTAL]  ");
            sbQuery.append(" FROM GLGAccMaster T0 ");
            sbQuery.append(sb_where);
            // Orders by the same net sum as TOTAL, so the accounts with the largest net debit come
            // first.
            sbQuery.append(" ORDER BY (SELECT SUM(CASE WHEN S0.DrCr='D' THEN S0.Amount ELSE S0.Amount*-1 END) FROM GLGAccTxans S0  WHERE S0.CO=T0.CO AND S0.SourceBranch=" + Utils.QuotedStr(SourceBranch) + " AND S0.GLAccNo=T0.GLAccNo ) DESC ");
            sbQuery.append(" LIMIT " + top_item);

            Cursor cursor = database.rawQuery(sbQuery.toString(), whereArgs.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GLGAccMasterSum this_add = cursorToGLGAccMasterSum(cursor);

                list_items.add(this_add);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("SQL LITE ER", "[topGLGAccMasters]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return list_items;
    }


}
