package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_CONTRACT_SUPPLIER;

/**
 * Reads and writes combo prices and contract suppliers in SQLite. The public paging fields
 * describe the result of the last browse call.
 */
public class stockDB {
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;
    private SQLiteDatabase database;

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
            Log.e("SQL LITE ER", "[PROMO_VARIANT_PRICE]::" + Objects.requireNonNull(ex.getMessage()));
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

    //endregion


}
