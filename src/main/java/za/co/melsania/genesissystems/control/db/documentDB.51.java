package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItem_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;

/**
 * Data access for the ORDPickSlipKitItems table: lookups by key, by document or by pick slip, a
 * summed pick quantity, and update-or-insert of single rows.
 */
public class documentDB {
    /**
     * Every public method reopens this through open() when it is null, closed, or locked by the
     * current thread, before running any query.
     */
    private SQLiteDatabase database;

    /**
     * Insert or update by the business key. A null item does nothing and returns false.
     */
    public boolean updateORDPickSlipKitItems(ORDPickSlipKitItems TTPickSlipKitItems) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (TTPickSlipKitItems != null) {


                // No matching row yet: insert instead of update
                if (checkORDPickSlipKitItems(TTPickSlipKitItems) == false)
                    return createORDPickSlipKitItems(TTPickSlipKitItems);

                ContentValues initialValues = new ContentValues();

                initialValues.put("CO", TTPickSlipKitItems.CO);
                initialValues.put("BRANCH", TTPickSlipKitItems.BRANCH);
                initialValues.put("TxTp", TTPickSlipKitItems.TxTp);

                initialValues.put("DocNo", TTPickSlipKitItems.DocNo);
                initialValues.put("PickSlipNo", TTPickSlipKitItems.PickSlipNo);
                initialValues.put("StockCode", TTPickSlipKitItems.StockCode);
                initialValues.put("LinkCode", TTPickSlipKitItems.LinkCode);


                initialValues.put("Account", TTPickSlipKitItems.Account);
                initialValues.put("Description1", TTPickSlipKitItems.Description1);

                initialValues.put("KitStockCode", TTPickSlipKitItems.KitStockCode);
                initialValues.put("KitLinkCode", TTPickSlipKitItems.KitLinkCode);

                initialValues.put("PickQty", TTPickSlipKitItems.PickQty);
                initialValues.put("OrdQty", TTPickSlipKitItems.OrdQty);
                initialValues.put("AlreadyPicked", TTPickSlipKitItems.AlreadyPicked);

                initialValues.put("Unit", TTPickSlipKitItems.Unit);


                // Every update stamps DTO with the current time, even when no other field has
                // changed.
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));




                // Which row to update, based on the item's key fields
                String where = "CO=? AND BRANCH=?"
                        + " AND  TxTp LIKE ?"
                        + " AND DocNo=?"
                        + "  AND StockCode=?"
                        + " AND LinkCode=?"
                        + " AND PickSlipNo=" + Utils.QuotedStr(TTPickSlipKitItems.PickSlipNo)
                        + " AND   KitStockCode=? " +
                        "AND KitLinkCode=? ";
                // Values must stay in the same order as the ? placeholders in the where clause.
                // PickSlipNo is not in this array because it is written into the clause itself.
                String[] whereArgs = new String[]{TTPickSlipKitItems.CO, TTPickSlipKitItems.BRANCH,
                        Utils.WrapText(TTPickSlipKitItems.TxTp, 5) + "%",
                        TTPickSlipKitItems.DocNo, TTPickSlipKitItems.StockCode, TTPickSlipKitItems.LinkCode,
                        TTPickSlipKitItems.KitStockCode, TTPickSlipKitItems.KitLinkCode};


                // True only when at least one row changed. Rows that share all these key values
                // are all overwritten.
                return database.update("ORDPickSlipKitItems", initialValues, where, whereArgs) > 0;

            }


        } catch (Exception ex) {
            // Any exception here, including one from open(), ends with a false return.
            ex.fillInStackTrace();
        }

        return false;
    }


    /**
     * Insert or update keyed only on RECID. The key columns themselves can be changed this way.
     */
    public boolean updateORDPickSlipKitItems_ID(ORDPickSlipKitItems TTPickSlipKitItems) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if (TTPickSlipKitItems != null) {


                // No row with this RECID yet: insert instead of update
                if (checkORDPickSlipKitItems_ID(TTPickSlipKitItems) == false)
                    return createORDPickSlipKitItems(TTPickSlipKitItems);

                ContentValues initialValues = new ContentValues();

                initialValues.put("CO", TTPickSlipKitItems.CO);
                initialValues.put("BRANCH", TTPickSlipKitItems.BRANCH);
                initialValues.put("TxTp", TTPickSlipKitItems.TxTp);

                initialValues.put("DocNo", TTPickSlipKitItems.DocNo);
                initialValues.put("PickSlipNo", TTPickSlipKitItems.PickSlipNo);
                initialValues.put("StockCode", TTPickSlipKitItems.StockCode);
                initialValues.put("LinkCode", TTPickSlipKitItems.LinkCode);


                initialValues.put("Account", TTPickSlipKitItems.Account);
                initialValues.put("Description1", TTPickSlipKitItems.Description1);

                initialValues.put("KitStockCode", TTPickSlipKitItems.KitStockCode);
                initialValues.put("KitLinkCode", TTPickSlipKitItems.KitLinkCode);

                initialValues.put("PickQty", TTPickSlipKitItems.PickQty);
                initialValues.put("OrdQty", TTPickSlipKitItems.OrdQty);
                initialValues.put("AlreadyPicked", TTPickSlipKitItems.AlreadyPicked);

                initialValues.put("Unit", TTPickSlipKitItems.Unit);


                initialValues.put("DTO", GENESIS.DTO.format(new Date()));




                // Which row to update, based on the ID
                String where = "RECID=" + Utils.QuotedStr(TTPickSlipKitItems.RECID);


                // No bound arguments, because RECID is written into the clause as a quoted
                // literal.
                return database.update("ORDPickSlipKitItems", initialValues, where, null) > 0;

            }


        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return false;
    }


    /**
     * If reading a column throws, filling stops there. The rest of the fields keep their defaults,
     * and the object is still returned.
     */
    private ORDPickSlipKitItems cursorToORDPickSlipKitItems(Cursor cursor) {

        ORDPickSlipKitItems TTPickSlipKitItems = new ORDPickSlipKitItems();

        try {


            TTPickSlipKitItems.RECID = Utils.getCursorINT(cursor, "RECID");

            TTPickSlipKitItems.CO = Utils.getCursorString(cursor, "CO");
            TTPickSlipKitItems.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            TTPickSlipKitItems.TxTp = Utils.getCursorString(cursor, "TxTp");

            TTPickSlipKitItems.DocNo = Utils.getCursorString(cursor, "DocNo");
            // PickSlipNo and Unit are read as ints. The quantities are read as doubles.
            TTPickSlipKitItems.PickSlipNo = Utils.getCursorINT(cursor, "PickSlipNo");
            TTPickSlipKitItems.StockCode = Utils.getCursorString(cursor, "StockCode");
            TTPickSlipKitItems.LinkCode = Utils.getCursorString(cursor, "LinkCode");


            TTPickSlipKitItems.Account = Utils.getCursorString(cursor, "Account");
            TTPickSlipKitItems.Description1 = Utils.getCursorString(cursor, "Description1");

            TTPickSlipKitItems.KitStockCode = Utils.getCursorString(cursor, "KitStockCode");
            TTPickSlipKitItems.KitLinkCode = Utils.getCursorString(cursor, "KitLinkCode");

            TTPickSlipKitItems.PickQty = Utils.getCursorDouble(cursor, "PickQty");
            TTPickSlipKitItems.OrdQty = Utils.getCursorDouble(cursor, "OrdQty");
            TTPickSlipKitItems.AlreadyPicked = Utils.getCursorDouble(cursor, "AlreadyPicked");

            TTPickSlipKitItems.Unit = Utils.getCursorINT(cursor, "Unit");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return TTPickSlipKitItems;
    }

    /**
     * Fills only the key columns and the quantities. If a read throws, the object is returned
     * partly filled.
     */
    private ORDPickSlipKitItem_SUM cursorToORDPickSlipKitItemsSUM(Cursor cursor) {

        ORDPickSlipKitItem_SUM TTPickSlipKitItems = new ORDPickSlipKitItem_SUM();

        try {


            TTPickSlipKitItems.CO = Utils.getCursorString(cursor, "CO");
            TTPickSlipKitItems.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            TTPickSlipKitItems.TxTp = Utils.getCursorString(cursor, "TxTp");

            TTPickSlipKitItems.DocNo = Utils.getCursorString(cursor, "DocNo");

            TTPickSlipKitItems.StockCode = Utils.getCursorString(cursor, "StockCode");
            TTPickSlipKitItems.LinkCode = Utils.getCursorString(cursor, "LinkCode");

            TTPickSlipKitItems.Account = Utils.getCursorString(cursor, "Account");

            TTPickSlipKitItems.KitStockCode = Utils.getCursorString(cursor, "KitStockCode");
            TTPickSlipKitItems.KitLinkCode = Utils.getCursorString(cursor, "KitLinkCode");

            TTPickSlipKitItems.PickQty = Utils.getCursorDouble(cursor, "PickQty");
            TTPickSlipKitItems.OrdQty = Utils.getCursorDouble(cursor, "OrdQty");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return TTPickSlipKitItems;
    }

    public ORDPickSlipKitItems getORDPickSlipKitItems(String _CO, String _Branch,
                                                      int _PickSlipNo, String _TxTp, String _DocNo,
                                                      String _StockCode, String _LinkCode, String _KitStockCode
            , String _KitLinkCode) {

        ORDPickSlipKitItems _PickSlipKitItems = null;


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // PickSlipNo is written in as text, so 12 becomes PickSlipNo='12'.
            String where = "CO=? AND BRANCH=? " +
                    " AND PickSlipNo='" + _PickSlipNo + "' " +
                    " AND TxTp LIKE ?"
                    + " AND DocNo=?" +
                    " AND   StockCode=? AND LinkCode=?" +
                    " AND   KitStockCode=? " +
                    "AND KitLinkCode=? ";
            String[] whereArgs = new String[]{_CO, _Branch, Utils.WrapText(_TxTp, 5) + "%", _DocNo,
                    _StockCode, _LinkCode, _KitStockCode, _KitLinkCode};

            // Sorted by RECID ascending, so the row returned is the matching row with the highest
            // RECID. Returns null when no row matches or the query fails.
            final Cursor cursor = database.query("ORDPickSlipKitItems", null, where, whereArgs, null,
                    null, " RECID ASC");

            // The last matching row wins
            cursor.moveToFirst();
            // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
            // never runs.
            while (!cursor.isAfterLast()) {
                _PickSlipKitItems = cursorToORDPickSlipKitItems(cursor);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }


        return _PickSlipKitItems;
    }

    /**
     * Sums PickQty for one kit line across pick slips. Unlike the other lookups, TxTp must match
     * exactly here, not as a prefix.
     */
    public ORDPickSlipKitItem_SUM GetPickSlipKitItem_SUM(String CO, String Branch, int PickSlipNo, String _TxTp, String _DocNo,
                                                         String _StockCode, String _LinkCode, String _KitStockCode
            , String _KitLinkCode, double Qty) {

        ORDPickSlipKitItem_SUM _PickSlipKitItems = null;


        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // With Qty at zero or below there is no OrdQty filter. With PickSlipNo at zero or
            // below, every pick slip is counted.
            String Sql = " SELECT  " +
                    " T0.CO,T0.BRANCH,T0.TxTp, " +
                    " T0.DocNo, T0.StockCode, T0.LinkCode," +
                    "T0.KitStockCode, T0.KitLinkCode," +
                    " SUM(T0.PickQty) AS 'PickQty'" +
                    " FROM ORDPickSlipKitItems T0 " +
                    " WHERE T0.CO =? " +
                    " AND  T0.BRANCH =? " +
                    " AND  T0.TxTp =?" +
                    " AND  T0.DocNo =? " +
                    " AND T0.StockCode=?" +
                    " AND  T0.LinkCode=?" +
                    " AND   KitStockCode=? AND KitLinkCode=? ";

            // Only count lines with the same ordered quantity
            if (Qty > 0) {

                // Qty is written in through Double's text form, so 5 becomes OrdQty='5.0'.
                Sql = Sql + " AND T0.OrdQty='" + Qty + "'";
            }

            // Leave out the given pick slip
            if (PickSlipNo > 0) {

                // For example, PickSlipNo 12 adds PickSlipNo<>'12'.
                Sql = Sql + " AND T0.PickSlipNo<>'" + PickSlipNo + "'";
            }

            // Every grouped column is fixed by the WHERE clause, so at most one group comes back.
            // Null means no rows matched.
            Sql = Sql + " GROUP BY  T0.CO,T0.BRANCH,T0.TxTp, " +
                    " T0.DocNo, T0.StockCode, T0.LinkCode,T0.KitStockCode, T0.KitLinkCode";

            // Values follow the eight ? placeholders in order. Qty and PickSlipNo are not included
            // because they are already written into the SQL.
            Cursor cursor = database.rawQuery(Sql, new String[]{CO, Branch, _TxTp, _DocNo,
                    _StockCode, _LinkCode, _KitStockCode, _KitLinkCode});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                _PickSlipKitItems = cursorToORDPickSlipKitItemsSUM(cursor);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }


        return _PickSlipKitItems;
    }

    /**
     * All kit rows of one document, in RECID order. Returns an empty list, never null, when
     * nothing matches or the query fails.
     */
    public List<ORDPickSlipKitItems> getORDPickSlipKitItems(String _CO, String _Branch, String _TxTp, String _DocNo) {

        List<ORDPickSlipKitItems> _PickSlipKitItems = new ArrayList<>();


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String where = "CO=? AND BRANCH=? " +
                    " AND TxTp LIKE ?"
                    + " AND DocNo=?  ";
            String[] whereArgs = new String[]{_CO, _Branch, Utils.WrapText(_TxTp, 5) + "%", _DocNo};

            final Cursor cursor = database.query("ORDPickSlipKitItems", null, where, whereArgs, null,
                    null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipKitItems _ORDPickSlipKitItems = cursorToORDPickSlipKitItems(cursor);
                _PickSlipKitItems.add(_ORDPickSlipKitItems);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }


        return _PickSlipKitItems;
    }


    /**
     * Same as above, narrowed to one stock line by StockCode and LinkCode.
     */
    public List<ORDPickSlipKitItems> getORDPickSlipKitItems(String _CO, String _Branch, String _TxTp, String _DocNo,
                                                            String _StockCode, String _LinkCode) {

        List<ORDPickSlipKitItems> _PickSlipKitItems = new ArrayList<>();


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String where = "CO=? AND BRANCH=? " +
                    " AND TxTp LIKE ?"
                    + " AND DocNo=?" +
                    " AND   StockCode=? AND LinkCode=? ";
            String[] whereArgs = new String[]{_CO, _Branch, Utils.WrapText(_TxTp, 5) + "%", _DocNo,
                    _StockCode, _LinkCode};

            final Cursor cursor = database.query("ORDPickSlipKitItems", null, where, whereArgs, null,
                    null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipKitItems _ORDPickSlipKitItems = cursorToORDPickSlipKitItems(cursor);
                _PickSlipKitItems.add(_ORDPickSlipKitItems);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }


        return _PickSlipKitItems;
    }

    /**
     * Kit rows of one pick slip for one stock line. TxTp and DocNo are not checked here.
     */
    public List<ORDPickSlipKitItems> getORDPickSlipKitItems(String _CO, String _Branch, int _PickSlipNo,
                                                            String _StockCode, String _LinkCode) {

        List<ORDPickSlipKitItems> _PickSlipKitItems = new ArrayList<>();


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String where = "CO=? AND BRANCH=? " +
                    " AND PickSlipNo=" + Utils.QuotedStr(_PickSlipNo) + "  " +
                    " AND   StockCode=? AND LinkCode=? ";
            String[] whereArgs = new String[]{_CO, _Branch, _StockCode, _LinkCode};

            final Cursor cursor = database.query("ORDPickSlipKitItems", null, where, whereArgs, null,
                    null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipKitItems _ORDPickSlipKitItems = cursorToORDPickSlipKitItems(cursor);
                _PickSlipKitItems.add(_ORDPickSlipKitItems);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }


        return _PickSlipKitItems;
    }


    /**
     * Every kit row on a pick slip, in RECID order. The list is empty when nothing matches or the
     * query fails.
     */
    public List<ORDPickSlipKitItems> getORDPickSlipKitItems(String _CO, String _Branch, int _PickSlipNo) {

        List<ORDPickSlipKitItems> _PickSlipKitItems = new ArrayList<>();


        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String where = "CO=? AND BRANCH=? " +
                    " AND PickSlipNo=" + Utils.QuotedStr(_PickSlipNo) + "  ";
            String[] whereArgs = new String[]{_CO, _Branch};

            final Cursor cursor = database.query("ORDPickSlipKitItems", null, where, whereArgs, null,
                    null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ORDPickSlipKitItems _ORDPickSlipKitItems = cursorToORDPickSlipKitItems(cursor);
                _PickSlipKitItems.add(_ORDPickSlipKitItems);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }


        return _PickSlipKitItems;
    }
}
