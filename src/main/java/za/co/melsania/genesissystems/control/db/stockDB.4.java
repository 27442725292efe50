package za.co.melsania.genesissystems.control.db;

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
import za.co.melsania.genesissystems.model.STKMasterSum;

public class stockDB {
    // Database fields
    private SQLiteDatabase database;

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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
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
            String msg = Objects.requireNonNull(ex.getMessage());
            Log.e("SQL LITE ER", "[getSTKMaster]::" + msg);
            ex.fillInStackTrace();
        }

        return _stk;
    }

}
