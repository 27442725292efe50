package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.TrolleyImports;
import za.co.melsania.genesissystems.model.TrolleyItemSubs;

/**
 * Data access for the my_trolley_sub, my_trolley_imports and my_checked_items tables. Every public
 * method reopens the connection first when it is null, closed, or locked by the current thread.
 * Exceptions are caught inside each method, so callers get an empty list, null or false instead of
 * a thrown error.
 */
public class SQLliteDB {

    /**
     * Projection for import reads. It must contain every column that cursorToTrolleyImport reads
     * by name.
     */
    private final String[] allTrolleyImports = {
            "_recid",
            "COLUMN_TXTP",
            "COLUMN_IMPDOCNO",
            "COLUMN_IMPTXTP",
            "COLUMN_DOCNO",
            "COLUMN_ACCOUNT",
            "COLUMN_TILLNO"};

    /**
     * Projection for checked-item reads. It must contain every column that cursorToCheckedItem
     * reads by name.
     */
    private final String[] allCheckedItems = {
            "_recid",
            "_stockcode",
            "_linkcode",
            "_SplitCode",
            "COLUMN_ACCOUNT",
            "COLUMN_DOCNO",
            "COLUMN_NAME",
            "COLUMN_TXTP"};


    private SQLiteDatabase database;

    /**
     * Copies the cursor's current row into a TrolleyItemSubs. Columns are looked up by name, so
     * this does not depend on column order in the projection. The cursor must already be on a row.
     */
    private TrolleyItemSubs cursorToTrolleyItemSub(Cursor cursor) {
        TrolleyItemSubs comment = new TrolleyItemSubs();

        comment.RecID = Utils.getCursorINT(cursor, "_recid");

        comment.Item_RecID = Utils.getCursorINT(cursor, "COLUMN_TrolleyID");

        comment.PARENT_UUID = Utils.getCursorString(cursor, "COLUMN_PARENT_UUID");

        comment.SUBTYPE = Utils.getCursorString(cursor, "COLUMN_SUBTYPE");

        comment.COMBONO = Utils.getCursorString(cursor, "COLUMN_COMBONO");


        comment.PROMOCODE = Utils.getCursorString(cursor, "_promoCode");
        comment.PROMONO = Utils.getCursorString(cursor, "_PROMONO");

        comment.STATUS = Utils.getCursorString(cursor, "_status");

        comment.STOCKTYPE = Utils.getCursorString(cursor, "_stocktype");

        comment.STOCKCODE = Utils.getCursorString(cursor, "_stockcode");

        comment.LINKCODE = Utils.getCursorString(cursor, "_linkcode");

        comment.SPLITCODE = Utils.getCursorString(cursor, "_SplitCode");

        comment.VARIANTCODE = Utils.getCursorString(cursor, "_Variant");

        comment.DESCRIPTION1 = Utils.getCursorString(cursor, "_desc1");

        comment.DESCRIPTION2 = Utils.getCursorString(cursor, "_desc2");

        comment.BARCODE = Utils.getCursorString(cursor, "_barcode");

        comment.PRICECODE = Utils.getCursorString(cursor, "_pricecode");

        comment.CASES = Utils.getCursorDouble(cursor, "_CASES");

        comment.PALETTES = Utils.getCursorDouble(cursor, "_PALETTES");

        comment.WEIGHT = Utils.getCursorDouble(cursor, "_WEIGHT");

        comment.UNITS = Utils.getCursorINT(cursor, "_packunit");

        comment.QUANTITY = Utils.getCursorDouble(cursor, "_qty");

        comment.INCL = Utils.getCursorDouble(cursor, "_priceincl");

        comment.EXCL = Utils.getCursorDouble(cursor, "_priceexcl");

        comment.COSTINCL = Utils.getCursorDouble(cursor, "_costincl");

        comment.COSTEXCL = Utils.getCursorDouble(cursor, "_costexcl");

        comment.VATRATE = Utils.getCursorDouble(cursor, "_vatrate");

        comment.SQMBOX = Utils.getCursorDouble(cursor, "_SQMBOX");

        comment.VATCODE = Utils.getCursorString(cursor, "_vatcode");

        comment.TILESIZE = Utils.getCursorString(cursor, "_TILESIZE");

        comment.TILEGRADE = Utils.getCursorString(cursor, "_TILEGRADE");
        comment.NOOFBOX = Utils.getCursorINT(cursor, "_NOOFBOX");
        return comment;
    }

    /**
     * Subs for one trolley item, newest first by _recid. Returns an empty list when there are no
     * rows or on any exception. The connection is closed after reading.
     */
    public List<TrolleyItemSubs> getTrolleyItemSubs(int iItemID) {
        List<TrolleyItemSubs> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "COLUMN_TrolleyID='" + iItemID + "'",
                    null, null, null, "_recid DESC");

            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItemSubs item = cursorToTrolleyItemSub(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * All sub rows for one parent UUID. No ORDER BY is given, so row order is whatever SQLite
     * returns. String.valueOf turns a null UUID into the text "null", so a null argument matches
     * only rows that store that literal text.
     */
    public List<TrolleyItemSubs> getTrolleyItemSubs_UUID(String ParentUUID) {
        List<TrolleyItemSubs> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "COLUMN_PARENT_UUID=?",
                    new String[]{String.valueOf(ParentUUID)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItemSubs item = cursorToTrolleyItemSub(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Returns the first sub row matching stock code, link code and parent UUID, or null when none
     * matches. With no ORDER BY, the row picked among several matches is not defined.
     */
    public TrolleyItemSubs getTrolleyItemSub_UUID(String ParentUUID, String sStockCode, String sLinkCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_stockcode=? AND _linkcode=? AND COLUMN_PARENT_UUID=? ",
                    new String[]{String.valueOf(sStockCode), String.valueOf(sLinkCode), String.valueOf(ParentUUID)},
                    null, null, null);

            // Only the first row is read. The moveToNext that follows has no effect on the result.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }

    /**
     * The sSplitCode argument is compared against the _Variant column, not _SplitCode. Returns the
     * first matching row, or null when there is none.
     */
    public TrolleyItemSubs getTrolleyItemSub_UUID(String ParentUUID, String sSplitCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_Variant=? AND COLUMN_PARENT_UUID=? ",
                    new String[]{String.valueOf(sSplitCode), String.valueOf(ParentUUID)},
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }

    /**
     * Same lookup as the UUID version but keyed by trolley item id. Returns null when nothing
     * matches.
     */
    public TrolleyItemSubs getTrolleyItemSub(int iItemID, String sStockCode, String sLinkCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_stockcode=? AND _linkcode=? AND COLUMN_TrolleyID='" + iItemID + "' ",
                    new String[]{String.valueOf(sStockCode), String.valueOf(sLinkCode)},
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }

    /**
     * The sSplitCode argument is compared against the _Variant column. Returns the first row for
     * this trolley item, or null when there is none.
     */
    public TrolleyItemSubs getTrolleyItemSub(int iItemID, String sSplitCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_Variant=? AND COLUMN_TrolleyID='" + iItemID + "' ",
                    new String[]{String.valueOf(sSplitCode)},
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }


    /**
     * Removes every import row. Unlike the sub readers, this leaves the connection open.
     */
    public void clearTrolleyImports() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("my_trolley_imports", null, null);
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * True when at least one import row matches all six fields. A null import returns false. The
     * connection is left open, because updateTrolleyImport calls this and then keeps writing.
     */
    public boolean checkTrolleyImport(TrolleyImports sImport) {
        boolean bResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (sImport != null) {
                Cursor cursor = database.query("my_trolley_imports",
                        new String[]{"_recid"}, "COLUMN_IMPTXTP= ? " +
                                "AND COLUMN_IMPDOCNO= ? AND COLUMN_TXTP= ? " +
                                "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? " +
                                "AND COLUMN_TILLNO= ?",
                        new String[]{String.valueOf(sImport.INVTxTp), String.valueOf(sImport.INVDocno),
                                String.valueOf(sImport.TxTp), String.valueOf(sImport.DocNo),
                                String.valueOf(sImport.Account), String.valueOf(sImport.TillNo)},
                        null, null, null);
                // Any matching row counts, so duplicates still give true.
                if (cursor.getCount() > 0)
                    bResult = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return bResult;
    }

    /**
     * Private; reached only through updateTrolleyImport after checkTrolleyImport found no match.
     * SQLite insert returns the new row id, or -1 on failure, so a positive id means the row was
     * written.
     */
    private boolean createTrolleyImport(TrolleyImports sImport) {
        boolean lResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (sImport != null) {
                ContentValues values = new ContentValues();
                values.put("COLUMN_IMPDOCNO", sImport.INVDocno);
                values.put("COLUMN_IMPTXTP", sImport.INVTxTp);
                values.put("COLUMN_TXTP", sImport.TxTp);
                values.put("COLUMN_TILLNO", sImport.TillNo);
                values.put("COLUMN_ACCOUNT", sImport.Account);
                values.put("COLUMN_DOCNO", sImport.DocNo);

                // The _recid column is not set here; its value comes from the table itself.
                long insertId = database.insert("my_trolley_imports", null,
                        values);
                if (insertId > 0)
                    lResult = true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return lResult;
    }

    /**
     * Insert-or-update keyed on all six import fields. The update's WHERE clause and its SET
     * values use the same six fields, so a matching row is rewritten with the values it already
     * has. A new row is added only when no row with all six values exists yet.
     */
    public void updateTrolleyImport(TrolleyImports sImport) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (sImport != null) {
                if (checkTrolleyImport(sImport)) {
                    ContentValues values = new ContentValues();
                    values.put("COLUMN_IMPDOCNO", sImport.INVDocno);
                    values.put("COLUMN_IMPTXTP", sImport.INVTxTp);
                    values.put("COLUMN_TXTP", sImport.TxTp);
                    values.put("COLUMN_TILLNO", sImport.TillNo);
                    values.put("COLUMN_ACCOUNT", sImport.Account);
                    values.put("COLUMN_DOCNO", sImport.DocNo);
                    database.update("my_trolley_imports",
                            values,
                            "COLUMN_IMPTXTP= ? " +
                                    "AND COLUMN_IMPDOCNO= ? AND COLUMN_TXTP= ? " +
                                    "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? " +
                                    "AND COLUMN_TILLNO= ?",
                            new String[]{String.valueOf(sImport.INVTxTp), String.valueOf(sImport.INVDocno),
                                    String.valueOf(sImport.TxTp), String.valueOf(sImport.DocNo),
                                    String.valueOf(sImport.Account), String.valueOf(sImport.TillNo)});
                } else {
                    createTrolleyImport(sImport);
                }
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * The _recid column from the projection is not copied into the model.
     */
    private TrolleyImports cursorToTrolleyImport(Cursor cursor) {
        TrolleyImports comment = new TrolleyImports();

        comment.TxTp = Utils.getCursorString(cursor, "COLUMN_TXTP");

        comment.INVDocno = Utils.getCursorString(cursor, "COLUMN_IMPDOCNO");

        comment.INVTxTp = Utils.getCursorString(cursor, "COLUMN_IMPTXTP");

        comment.TillNo = Utils.getCursorString(cursor, "COLUMN_TILLNO");
        comment.Account = Utils.getCursorString(cursor, "COLUMN_ACCOUNT");
        comment.DocNo = Utils.getCursorString(cursor, "COLUMN_DOCNO");

        return comment;
    }

    /**
     * All import rows in SQLite's order. The connection stays open after reading.
     */
    public List<TrolleyImports> getTrolleyImports() {
        List<TrolleyImports> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley_imports",
                    allTrolleyImports,
                    null,
                    null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyImports item = cursorToTrolleyImport(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Imports whose TXTP equals the given type exactly. A null type becomes the text "null".
     */
    public List<TrolleyImports> getTrolleyImports(String sTransactionType) {
        List<TrolleyImports> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_imports",
                    allTrolleyImports,
                    "COLUMN_TXTP= ?",
                    new String[]{String.valueOf(sTransactionType)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyImports item = cursorToTrolleyImport(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Substring search over DOCNO, ACCOUNT, TXTP and TILLNO, ordered by _recid. sSort is appended
     * after "_recid ", so callers pass ASC or DESC. For example, sSearch "12" becomes "%12%" and
     * matches a DOCNO of "A123". An empty sSearch gives "%%", which matches every non-null value.
     */
    public List<TrolleyImports> getTrolleyImports(String sSearch, String sSort) {
        List<TrolleyImports> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null sSearch becomes the text "%null%" here. Any % or _ inside sSearch acts as a
            // LIKE wildcard.
            String sLike = "%" + sSearch + "%";
            Cursor cursor = database.query("my_trolley_imports",
                    allTrolleyImports,
                    "COLUMN_DOCNO LIKE ? OR COLUMN_ACCOUNT LIKE ? OR COLUMN_TXTP LIKE ? OR COLUMN_TILLNO LIKE ?  ",
                    new String[]{sLike, sLike, sLike, sLike}, null, null, "_recid " + sSort);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyImports item = cursorToTrolleyImport(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }


    /**
     * Removes every checked item row. The connection is left open.
     */
    public void clearCheckedItems() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("my_checked_items", null, null);
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Deletes every checked item matching the six key fields, whatever its NAME. A null item
     * throws inside the try block, so nothing is deleted.
     */
    public void deleteCheckedItems(CheckItem checkedItem) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("my_checked_items", "_stockcode= ? AND _linkcode= ?  AND _SplitCode= ? AND COLUMN_TXTP= ? " +
                            "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? ",
                    new String[]{String.valueOf(checkedItem.STOCKCODE), String.valueOf(checkedItem.LINKCODE),
                            String.valueOf(checkedItem.SPLITCODE), String.valueOf(checkedItem.TXTP),
                            String.valueOf(checkedItem.DOCNO), String.valueOf(checkedItem.ACCOUNT)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * True when a checked item matches the six key fields; NAME is ignored. A null item returns
     * false.
     */
    public boolean checkCheckedItem(CheckItem checkedItem) {
        boolean bResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (checkedItem != null) {
                Cursor cursor = database.query("my_checked_items",
                        new String[]{"_recid"}, "_stockcode= ? AND _linkcode= ?  AND _SplitCode= ? AND COLUMN_TXTP= ? " +
                                "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? ",
                        new String[]{String.valueOf(checkedItem.STOCKCODE), String.valueOf(checkedItem.LINKCODE),
                                String.valueOf(checkedItem.SPLITCODE), String.valueOf(checkedItem.TXTP),
                                String.valueOf(checkedItem.DOCNO), String.valueOf(checkedItem.ACCOUNT)},
                        null, null, null);

                if (cursor.getCount() > 0)
                    bResult = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return bResult;
    }

    /**
     * Private; reached only through updateCheckedItem when no matching row exists. A positive row
     * id from insert means success.
     */
    private boolean createCheckedItem(CheckItem checkedItem) {
        boolean lResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (checkedItem != null) {
                ContentValues values = new ContentValues();
                values.put("_stockcode", checkedItem.STOCKCODE);
                values.put("_linkcode", checkedItem.LINKCODE);
                values.put("_SplitCode", checkedItem.SPLITCODE);
                values.put("COLUMN_TXTP", checkedItem.TXTP);
                values.put("COLUMN_NAME", checkedItem.NAME);
                values.put("COLUMN_ACCOUNT", checkedItem.ACCOUNT);
                values.put("COLUMN_DOCNO", checkedItem.DOCNO);

                long insertId = database.insert("my_checked_items", null, values);
                if (insertId > 0)
                    lResult = true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return lResult;
    }

    /**
     * Insert-or-update keyed on stock code, link code, split code, TXTP, DOCNO and ACCOUNT. NAME
     * is not part of the key, so an existing row keeps its key and only its NAME can change. A new
     * row is added only when no row matches the six key fields.
     */
    public void updateCheckedItem(CheckItem checkedItem) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (checkedItem != null) {
                if (checkCheckedItem(checkedItem)) {
                    ContentValues values = new ContentValues();
                    values.put("_stockcode", checkedItem.STOCKCODE);
                    values.put("_linkcode", checkedItem.LINKCODE);
                    values.put("_SplitCode", checkedItem.SPLITCODE);
                    values.put("COLUMN_TXTP", checkedItem.TXTP);
                    values.put("COLUMN_NAME", checkedItem.NAME);
                    values.put("COLUMN_ACCOUNT", checkedItem.ACCOUNT);
                    values.put("COLUMN_DOCNO", checkedItem.DOCNO);
                    database.update("my_checked_items",
                            values,
                            "_stockcode= ? AND _linkcode= ?  AND _SplitCode= ? AND COLUMN_TXTP= ? " +
                                    "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? ",
                            new String[]{String.valueOf(checkedItem.STOCKCODE), String.valueOf(checkedItem.LINKCODE),
                                    String.valueOf(checkedItem.SPLITCODE), String.valueOf(checkedItem.TXTP),
                                    String.valueOf(checkedItem.DOCNO), String.valueOf(checkedItem.ACCOUNT)});
                } else {
                    createCheckedItem(checkedItem);
                }
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Copies the cursor's current row into a CheckItem. The cursor must already be on a row.
     */
    private CheckItem cursorToCheckedItem(Cursor cursor) {
        CheckItem comment = new CheckItem();

        comment.TXTP = Utils.getCursorString(cursor, "COLUMN_TXTP");

        comment.STOCKCODE = Utils.getCursorString(cursor, "_stockcode");

        comment.SPLITCODE = Utils.getCursorString(cursor, "_SplitCode");

        comment.LINKCODE = Utils.getCursorString(cursor, "_linkcode");
        comment.NAME = Utils.getCursorString(cursor, "COLUMN_NAME");
        comment.ACCOUNT = Utils.getCursorString(cursor, "COLUMN_ACCOUNT");
        comment.DOCNO = Utils.getCursorString(cursor, "COLUMN_DOCNO");

        return comment;
    }

    /**
     * All checked items in SQLite's order. Returns an empty list when the table is empty or on any
     * exception.
     */
    public List<CheckItem> getCheckedItems() {
        List<CheckItem> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_checked_items",
                    allCheckedItems,
                    null,
                    null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CheckItem item = cursorToCheckedItem(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

}
