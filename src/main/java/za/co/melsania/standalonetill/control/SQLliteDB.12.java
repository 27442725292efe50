package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.model.TrolleyItemSubs;

/**
 * Reads and writes the trolley tables my_trolley and my_trolley_sub. Write and check methods
 * report through a SparseArray: key 0 holds a status code ("0" success or found, "1" not found,
 * "E-…" errors), and key 1 holds a message or a row id or count.
 */
public class SQLliteDB {

    private SQLiteDatabase database;

    /**
     * Returns the rows for one variant, largest quantity first. Rows whose _PriceChange is 'Y' are
     * left out, and so are rows where it is NULL, because in SQL a NULL compared with <> is never
     * true.
     */
    public List<TrolleyItem> getVariantTrolleyItems(String Variant) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            // Opens the database before any query when there is no handle, when it is closed, or
            // when the current thread holds its lock. Every method in this class repeats this
            // guard.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // String.valueOf turns a null Variant into the text "null", so a null argument matches
            // rows storing that text rather than SQL NULL. The same holds for every String.valueOf
            // argument in this class.
            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange <> 'Y' ",
                    new String[]{String.valueOf(Variant)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            // Exceptions are swallowed, so a failure returns whatever rows were read before it,
            // possibly none. Callers cannot tell an error from an empty trolley.
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns every row for the variant, whatever its price-change or editable flag.
     */
    public List<TrolleyItem> getVariantTrolleyItemsAll(String Variant) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=?",
                    new String[]{String.valueOf(Variant)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns the variant's rows whose _PriceChange differs from the given value and which are
     * editable. Editable means _EDITABLE is 'Y' or the empty string; a NULL _EDITABLE does not
     * qualify.
     */
    public List<TrolleyItem> getVariantTrolleyItems(String Variant, String PriceChange) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange<>? AND (_EDITABLE='Y' OR _EDITABLE='')",
                    new String[]{String.valueOf(Variant), String.valueOf(PriceChange)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Each row's quantity is rounded before it is added, so fractional rows can vanish. For
     * example, two rows of 0.4 give 0 + 0 = 0, where rounding the total of 0.8 would give 1; a row
     * of 2.5 counts as 3. Only editable rows whose _PriceChange differs from PriceChange are
     * counted.
     */
    public int getVariantTrolleyItems_Quantity(String Variant, String PriceChange) {
        int iQuantity = 0;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange<>? AND (_EDITABLE='Y' OR _EDITABLE='')",
                    new String[]{String.valueOf(Variant), String.valueOf(PriceChange)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                iQuantity = iQuantity + (int) Math.round(trolleyItem.Quantity);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iQuantity;
    }

    /**
     * Same filter as getVariantTrolleyItems(Variant, PriceChange) but without the editable
     * restriction.
     */
    public List<TrolleyItem> getVariantTrolleyItems2(String Variant, String PriceChange) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange<>? ",
                    new String[]{String.valueOf(Variant), String.valueOf(PriceChange)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns all editable rows across every variant, largest quantity first.
     */
    public List<TrolleyItem> getNormalItems() {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley", allTrolley, "_EDITABLE='Y' OR _EDITABLE=''",
                    null, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * The PromoCode argument is matched against _linkcode, not _promoCode.
     */
    public List<TrolleyItem> getNormalItems(String StockCode, String PromoCode) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_stockcode=? AND _linkcode=? AND (_EDITABLE='Y' OR _EDITABLE='')",
                    new String[]{String.valueOf(StockCode), String.valueOf(PromoCode)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns the summed quantity of rows matching stock code, link code, barcode and split code.
     */
    public double getItemQuantity(String StockCode, String PromoCode, String Barcode, int SplitCode) {
        double dQuantity = 0;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // An aggregate query without GROUP BY always yields exactly one row, so the loop runs
            // once. SUM is NULL when no row matches. The _QTYMAX alias is the name read back
            // below.
            Cursor cursor = database.query("my_trolley", new String[]{"SUM(_qty) AS _QTYMAX"}, "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode + " AND _barcode=? ",
                    new String[]{String.valueOf(StockCode), String.valueOf(PromoCode), String.valueOf(Barcode)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                dQuantity = Utils.getCursorDouble(cursor, "_QTYMAX");
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return dQuantity;
    }

    /**
     * Returns the summed quantity of rows in one combo: _PROMONO equals ComboCode and _promoCode
     * is the literal 'COMBO'.
     */
    public double getComboQuantity(String ComboCode) {
        double dQuantity = 0;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", new String[]{"SUM(_qty) AS _QTYMAX"}, "_PROMONO=? AND _promoCode='COMBO' ",
                    new String[]{String.valueOf(ComboCode)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                dQuantity = Utils.getCursorDouble(cursor, "_QTYMAX");
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return dQuantity;
    }

    /**
     * Deletes every row in my_trolley_sub, for all trolley items.
     */
    public void clearTrolleySub() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("my_trolley_sub", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Deletes all sub rows belonging to one trolley row. An id of zero or less deletes nothing and
     * returns 0. The return value is the number of rows removed.
     */
    public int deleteTrolleySubs(int TrolleyID) {
        int iResult = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (TrolleyID > 0) {
                String query = "COLUMN_TrolleyID=" + TrolleyID + " ";
                iResult = database.delete("my_trolley_sub", query, null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iResult;
    }

    /**
     * Unlike the id-based deletes, there is no guard here. Every sub row with this parent UUID is
     * removed, and the count is returned.
     */
    public int deleteTrolleySubs_UUID(String PARENT_UUID) {
        int iResult = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String query = "COLUMN_PARENT_UUID=? ";
            iResult = database.delete("my_trolley_sub", query, new String[]{String.valueOf(PARENT_UUID)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iResult;
    }

    /**
     * Deletes a single sub row by its record id. An id of zero or less deletes nothing and returns
     * 0.
     */
    public int deleteTrolleySub(int RecID) {
        int iResult = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (RecID > 0) {
                String query = "_recid=" + RecID + " ";
                iResult = database.delete("my_trolley_sub", query, null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iResult;
    }

    /**
     * Reports whether a sub row with the item's RecID exists: "0" when found, "1" when not,
     * "E-0004" for a null item, "E-0006" with the message on an exception.
     */
    private SparseArray<String> checkTrolleyItemSub_ID(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                Cursor cursor = this.database.query("my_trolley_sub", new String[]{"_recid"}, "_recid= '" + oTrolleyItemSubs.RecID + "' ",
                        null, null, null, null);

                // Any number of matching rows, duplicates included, counts as found.
                if (cursor.getCount() > 0) {
                    response.put(0, "0");
                    response.put(1, "Item Found!!");
                } else {
                    response.put(0, "1");
                    response.put(1, "Item Not Found!!");
                }

                // make sure to close the cursor
                cursor.close();

            } else {
                response.put(0, "E-0004");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    /**
     * Existence check used by updateTrolleyItemSub. It matches on the same four columns as that
     * update, so "found" means the update will touch at least one row.
     */
    private SparseArray<String> checkTrolleyItemSub(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                Cursor cursor = this.database.query("my_trolley_sub", new String[]{"_recid"}, "_stockcode= ? " +
                                "AND _linkcode=? " +
                                "AND _SplitCode=? " +
                                "AND COLUMN_TrolleyID='" + oTrolleyItemSubs.Item_RecID + "' ",
                        new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                String.valueOf(oTrolleyItemSubs.SPLITCODE)}, null, null, null);

                if (cursor.getCount() > 0) {
                    response.put(0, "0");
                    response.put(1, "Item Found!!");
                } else {
                    response.put(0, "1");
                    response.put(1, "Item Not Found!!");
                }

                // make sure to close the cursor
                cursor.close();

            } else {
                response.put(0, "E-0004");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    /**
     * Inserts one sub row built from every field of the item. On success, key 0 is "0" and key 1
     * is the new row id. A null item gives E-0002, and an exception gives E-0006.
     */
    public SparseArray<String> createTrolleyItemSub(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (oTrolleyItemSubs != null) {
                ContentValues values = new ContentValues();
                values.put("COLUMN_TrolleyID", oTrolleyItemSubs.Item_RecID);
                values.put("COLUMN_PARENT_UUID", oTrolleyItemSubs.PARENT_UUID);
                // COLUMN_SUBTYPE and _stocktype are both filled from STOCKTYPE.
                values.put("COLUMN_SUBTYPE", oTrolleyItemSubs.STOCKTYPE);
                values.put("COLUMN_COMBONO", oTrolleyItemSubs.COMBONO);
                values.put("_vatrate", oTrolleyItemSubs.VATRATE);
                values.put("_vatcode", oTrolleyItemSubs.VATCODE);
                values.put("_costexcl", oTrolleyItemSubs.COSTEXCL);
                values.put("_costincl", oTrolleyItemSubs.COSTINCL);
                values.put("_stocktype", oTrolleyItemSubs.STOCKTYPE);
                values.put("_stockcode", oTrolleyItemSubs.STOCKCODE);
                values.put("_desc1", oTrolleyItemSubs.DESCRIPTION1);
                values.put("_desc2", oTrolleyItemSubs.DESCRIPTION2);
                values.put("_barcode", oTrolleyItemSubs.BARCODE);
                values.put("_pricecode", oTrolleyItemSubs.PRICECODE);
                values.put("_CASES", oTrolleyItemSubs.CASES);
                values.put("_PALETTES", oTrolleyItemSubs.PALETTES);
                values.put("_WEIGHT", oTrolleyItemSubs.WEIGHT);
                values.put("_linkcode", oTrolleyItemSubs.LINKCODE);
                values.put("_promoCode", oTrolleyItemSubs.PROMOCODE);
                values.put("_PROMONO", oTrolleyItemSubs.PROMONO);
                values.put("_status", oTrolleyItemSubs.STATUS);
                values.put("_packunit", oTrolleyItemSubs.UNITS);
                values.put("_SQMBOX", oTrolleyItemSubs.SQMBOX);
                values.put("_TILESIZE", oTrolleyItemSubs.TILESIZE);
                values.put("_TILEGRADE", oTrolleyItemSubs.TILEGRADE);
                values.put("_NOOFBOX", oTrolleyItemSubs.NOOFBOX);
                values.put("_priceincl", oTrolleyItemSubs.INCL);
                values.put("_priceexcl", oTrolleyItemSubs.EXCL);
                values.put("_SplitCode", oTrolleyItemSubs.SPLITCODE);
                values.put("_Variant", oTrolleyItemSubs.VARIANTCODE);
                values.put("_qty", oTrolleyItemSubs.QUANTITY);

                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                long lResult = database.insert("my_trolley_sub", null, values);

                // insert() returns -1 when the row could not be written, which lands in the E-0001
                // branch.
                if (lResult > 0) {
                    response.put(0, "0");
                    response.put(1, String.valueOf(lResult));
                } else {
                    response.put(0, "E-0001");
                    response.put(1, "Failed To Insert Into 'my_trolley',And I Don't Know Why.");
                }
            } else {
                response.put(0, "E-0002");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * Upserts one sub row, matched on stock code, link code, split code and parent trolley id. An
     * existing match is overwritten with every column, a missing one is inserted, and any other
     * check result is passed back unchanged. A null STOCKCODE throws inside the try and comes back
     * as E-0006 with the exception message.
     */
    public SparseArray<String> updateTrolleyItemSub(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            // The stock code must be non-empty; an empty one is reported as E-0002 without
            // touching the table.
            if (oTrolleyItemSubs != null && !oTrolleyItemSubs.STOCKCODE.isEmpty()) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                SparseArray<String> checkItem = checkTrolleyItemSub(oTrolleyItemSubs);
                if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("0")) {

                    ContentValues values = new ContentValues();
                    values.put("COLUMN_TrolleyID", oTrolleyItemSubs.Item_RecID);
                    values.put("COLUMN_PARENT_UUID", oTrolleyItemSubs.PARENT_UUID);
                    values.put("COLUMN_SUBTYPE", oTrolleyItemSubs.STOCKTYPE);
                    values.put("COLUMN_COMBONO", oTrolleyItemSubs.COMBONO);
                    values.put("_vatrate", oTrolleyItemSubs.VATRATE);
                    values.put("_vatcode", oTrolleyItemSubs.VATCODE);
                    values.put("_costexcl", oTrolleyItemSubs.COSTEXCL);
                    values.put("_costincl", oTrolleyItemSubs.COSTINCL);
                    values.put("_stocktype", oTrolleyItemSubs.STOCKTYPE);
                    values.put("_stockcode", oTrolleyItemSubs.STOCKCODE);
                    values.put("_desc1", oTrolleyItemSubs.DESCRIPTION1);
                    values.put("_desc2", oTrolleyItemSubs.DESCRIPTION2);
                    values.put("_barcode", oTrolleyItemSubs.BARCODE);
                    values.put("_pricecode", oTrolleyItemSubs.PRICECODE);
                    values.put("_CASES", oTrolleyItemSubs.CASES);
                    values.put("_PALETTES", oTrolleyItemSubs.PALETTES);
                    values.put("_WEIGHT", oTrolleyItemSubs.WEIGHT);
                    values.put("_linkcode", oTrolleyItemSubs.LINKCODE);
                    values.put("_promoCode", oTrolleyItemSubs.PROMOCODE);
                    values.put("_PROMONO", oTrolleyItemSubs.PROMONO);
                    values.put("_status", oTrolleyItemSubs.STATUS);
                    values.put("_packunit", oTrolleyItemSubs.UNITS);
                    values.put("_SQMBOX", oTrolleyItemSubs.SQMBOX);
                    values.put("_TILESIZE", oTrolleyItemSubs.TILESIZE);
                    values.put("_TILEGRADE", oTrolleyItemSubs.TILEGRADE);
                    values.put("_NOOFBOX", oTrolleyItemSubs.NOOFBOX);
                    values.put("_priceincl", oTrolleyItemSubs.INCL);
                    values.put("_priceexcl", oTrolleyItemSubs.EXCL);
                    values.put("_SplitCode", oTrolleyItemSubs.SPLITCODE);
                    values.put("_Variant", oTrolleyItemSubs.VARIANTCODE);
                    values.put("_qty", oTrolleyItemSubs.QUANTITY);

                    long lResult = database.update("my_trolley_sub", values, "_stockcode= ? " +
                                    "AND _linkcode=? " +
                                    "AND _SplitCode=? " +
                                    "AND COLUMN_TrolleyID='" + oTrolleyItemSubs.Item_RecID + "' ",
                            new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                    String.valueOf(oTrolleyItemSubs.SPLITCODE)});

                    // update() returns the number of rows changed. Several rows can meet the
                    // criteria, and all of them receive the same values; key 1 then holds that
                    // count, not a row id.
                    if (lResult > 0) {
                        response.put(0, "0");
                        response.put(1, String.valueOf(lResult));
                    } else {
                        response.put(0, "E-0001");
                        response.put(1, "Failed To Update 'my_trolley_sub',And I Don't Know Why.");
                    }
                } else if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("1")) {
                    // On not-found, the whole response from createTrolleyItemSub is returned, so
                    // key 1 carries the new row id.
                    response = createTrolleyItemSub(oTrolleyItemSubs);
                } else {
                    // Codes other than "0" and "1" (E-0004 or E-0006 from the check) are handed
                    // back as they are.
                    response = checkItem;
                }
            } else {
                response.put(0, "E-0002");
                response.put(1, "Invalid Trolley Item...");
            }

            // Closes the database after the update, the insert and the invalid-input paths alike.
            // The next call reopens it through the guard at the top of each method. This line is
            // skipped when an exception is thrown.
            close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * Existence check used by updateTrolleyItemSub_UUID. It uses the same four criteria as that
     * update, with the parent UUID in place of the trolley id.
     */
    private SparseArray<String> checkTrolleyItemSub_UUID(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                Cursor cursor = this.database.query("my_trolley_sub", new String[]{"_recid"}, "_stockcode= ? " +
                                "AND _linkcode=? " +
                                "AND _SplitCode=? " +
                                "AND COLUMN_PARENT_UUID=? ",
                        new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                String.valueOf(oTrolleyItemSubs.SPLITCODE), String.valueOf(oTrolleyItemSubs.PARENT_UUID)},
                        null, null, null);

                if (cursor.getCount() > 0) {
                    response.put(0, "0");
                    response.put(1, "Item Found!!");
                } else {
                    response.put(0, "1");
                    response.put(1, "Item Not Found!!");
                }

                // make sure to close the cursor
                cursor.close();
            } else {
                response.put(0, "E-0004");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    /**
     * Same upsert as updateTrolleyItemSub, but rows are matched on COLUMN_PARENT_UUID instead of
     * COLUMN_TrolleyID, both in the check and in the update.
     */
    public SparseArray<String> updateTrolleyItemSub_UUID(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null && !oTrolleyItemSubs.STOCKCODE.isEmpty()) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                SparseArray<String> checkItem = checkTrolleyItemSub_UUID(oTrolleyItemSubs);
                if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("0")) {
                    ContentValues values = new ContentValues();
                    values.put("COLUMN_TrolleyID", oTrolleyItemSubs.Item_RecID);
                    values.put("COLUMN_PARENT_UUID", oTrolleyItemSubs.PARENT_UUID);
                    values.put("COLUMN_SUBTYPE", oTrolleyItemSubs.STOCKTYPE);
                    values.put("COLUMN_COMBONO", oTrolleyItemSubs.COMBONO);
                    values.put("_vatrate", oTrolleyItemSubs.VATRATE);
                    values.put("_vatcode", oTrolleyItemSubs.VATCODE);
                    values.put("_costexcl", oTrolleyItemSubs.COSTEXCL);
                    values.put("_costincl", oTrolleyItemSubs.COSTINCL);
                    values.put("_stocktype", oTrolleyItemSubs.STOCKTYPE);
                    values.put("_stockcode", oTrolleyItemSubs.STOCKCODE);
                    values.put("_desc1", oTrolleyItemSubs.DESCRIPTION1);
                    values.put("_desc2", oTrolleyItemSubs.DESCRIPTION2);
                    values.put("_barcode", oTrolleyItemSubs.BARCODE);
                    values.put("_pricecode", oTrolleyItemSubs.PRICECODE);
                    values.put("_CASES", oTrolleyItemSubs.CASES);
                    values.put("_PALETTES", oTrolleyItemSubs.PALETTES);
                    values.put("_WEIGHT", oTrolleyItemSubs.WEIGHT);
                    values.put("_linkcode", oTrolleyItemSubs.LINKCODE);
                    values.put("_promoCode", oTrolleyItemSubs.PROMOCODE);
                    values.put("_PROMONO", oTrolleyItemSubs.PROMONO);
                    values.put("_status", oTrolleyItemSubs.STATUS);
                    values.put("_packunit", oTrolleyItemSubs.UNITS);
                    values.put("_SQMBOX", oTrolleyItemSubs.SQMBOX);
                    values.put("_TILESIZE", oTrolleyItemSubs.TILESIZE);
                    values.put("_TILEGRADE", oTrolleyItemSubs.TILEGRADE);
                    values.put("_NOOFBOX", oTrolleyItemSubs.NOOFBOX);
                    values.put("_priceincl", oTrolleyItemSubs.INCL);
                    values.put("_priceexcl", oTrolleyItemSubs.EXCL);
                    values.put("_SplitCode", oTrolleyItemSubs.SPLITCODE);
                    values.put("_Variant", oTrolleyItemSubs.VARIANTCODE);
                    values.put("_qty", oTrolleyItemSubs.QUANTITY);

                    long lResult = database.update("my_trolley_sub", values, "_stockcode= ? " +
                                    "AND _linkcode=? " +
                                    "AND _SplitCode=? " +
                                    "AND COLUMN_PARENT_UUID=? ",
                            new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                    String.valueOf(oTrolleyItemSubs.SPLITCODE), String.valueOf(oTrolleyItemSubs.PARENT_UUID)});

                    if (lResult > 0) {
                        response.put(0, "0");
                        response.put(1, String.valueOf(lResult));
                    } else {
                        response.put(0, "E-0001");
                        response.put(1, "Failed To Update 'my_trolley_sub',And I Don't Know Why.");
                    }
                } else if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("1")) {
                    response = createTrolleyItemSub(oTrolleyItemSubs);
                } else {
                    response = checkItem;
                }
            } else {
                response.put(0, "E-0002");
                response.put(1, "Invalid Trolley Item...");
            }

            // Closes the database here for every path that throws no exception, as in
            // updateTrolleyItemSub.
            close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }

        return response;
    }

}
