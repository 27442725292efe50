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
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.model.STKPrice;

/**
 * Reads and writes the STKMstSplitCodes and STKPrice tables. Every method first calls open() when
 * the database is null, closed, or locked by the calling thread.
 */
public class stockDB {
    private SQLiteDatabase database;
    /**
     * These paging results are written only by searchSTKMstSplitCodes and describe the most recent
     * search on this instance.
     */
    public int TOTAL_RECORDS = 0, TOTAL_PAGES = 0, PAGE_NUM = 0, PAGE_POS = 0;


    /************************************************
     *--------STOCK SPLIT MASTER TABLE--------------*
     /************************************************/

    // Selection arguments go through String.valueOf so that a null value is matched as the text 'null'
    public STKMstSplitCode getSTKMstSplitCodes(String co, String branch, String stockcode, String linkcode, int splitCode) {
        STKMstSplitCode STKMaster = null;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKMstSplitCodes", null, "CO=? AND BRANCH=? AND StockCode=?"
                            + " AND LinkCode=?  AND SplitCode=? ",
                    new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(stockcode),
                            String.valueOf(linkcode), String.valueOf(splitCode)}, null, null, " RECID ASC");
            // Only the first row in RECID order is returned, so when keys are duplicated the
            // lowest RECID wins. The result is null when nothing matches.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                STKMaster = cursorToSTKMstSplitCodes(cursor, true);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[getSTKMaster]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return STKMaster;
    }

    /**
     * This overload ignores stock and link code, so it returns the lowest-RECID split code with
     * this code anywhere in the company and branch.
     */
    public STKMstSplitCode getSTKMstSplitCodes(String co, String branch, String splitCode) {
        STKMstSplitCode STKMaster = null;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKMstSplitCodes", null, "CO=? AND BRANCH=? AND SplitCode=? ",
                    new String[]{String.valueOf(co), String.valueOf(branch), String.valueOf(splitCode)},
                    null, null, " RECID ASC");
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                STKMaster = cursorToSTKMstSplitCodes(cursor, true);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[getSTKMaster]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return STKMaster;
    }

    //Searching the list view for items that meet the searching criteria
    public List<STKMstSplitCode> searchSTKMstSplitCodes(String co, String branch, String stockcode, String linkcode, String desc, int pageNo, int pageSize) {
        List<STKMstSplitCode> STKMasters = new ArrayList<>();
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The paging fields are reset before any query, so a failed search leaves them at 0
            // rather than holding the previous search's values.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNo;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;
            StringBuilder sb = new StringBuilder(" FROM STKMstSplitCodes T0  "),
                    headerFilter = new StringBuilder(" WHERE  T0.CO=" + Utils.QuotedStr(co) + " AND T0.BRANCH=" + Utils.QuotedStr(branch) + "   AND  T0.StockCode=" + Utils.QuotedStr(stockcode) + "  ");
            List<String> args = new ArrayList<>();
            // An empty linkcode drops the link filter, so matches span every link code of the
            // stock code.
            if (!linkcode.isEmpty()) {
                headerFilter.append(" AND  T0.LinkCode=").append(Utils.QuotedStr(linkcode)).append("  ");
            }
            if (!desc.isEmpty()) {
                // desc is matched as a substring of either Description1 or SplitCode. The two
                // placeholders take the two identical args, in this order.
                headerFilter.append(" AND (T0.Description1 LIKE ? OR T0.SplitCode LIKE ? ) ");
                args.add("%" + desc + "%");
                args.add("%" + desc + "%");
            }
            String[] selectionArgs = args.toArray(new String[0]);
            sb.append(headerFilter);
            // The same builder is reused for the full SELECT. It copies sb as it stands here, so
            // the COUNT prefix inserted into sb below never reaches the row query.
            headerFilter = new StringBuilder(" SELECT T0.* ");
            headerFilter.append(sb);
            headerFilter.append(" ORDER BY T0.SplitCode ASC,T0.Description1 ASC,T0.RECID DESC  ");
            if (pageSize > 0) {
                // The count and row queries share the FROM and WHERE text and the same
                // selectionArgs, so TOTAL_RECORDS counts exactly the rows that paging walks
                // through.
                sb.insert(0, " SELECT COUNT(T0.RECID) AS 'TOT'  ");
                //STEP 1 - Find the Total Number of Pages query
                Cursor cursor = database.rawQuery(sb.toString(), selectionArgs);
                cursor.moveToFirst();
                // Only the single aggregate row is read.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                // Make sure to close the cursor
                cursor.close();
                //STEP 2 - Find the Total Number of Pages TOTAL_PAGES
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / pageSize);
                //STEP 3 - Find the Offset POSITION
                PAGE_POS = (PAGE_NUM - 1) * pageSize;
                // A pageNo of zero or below is treated as page 1, so the offset is never negative.
                if (PAGE_POS < 0) {
                    PAGE_POS = 0;
                    PAGE_NUM = 1;
                }
            }
            // The offset is rebuilt from PAGE_NUM after clamping, so it always equals PAGE_POS. A
            // page past TOTAL_PAGES is not clamped and returns an empty list.
            if (pageSize > 0)
                headerFilter.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            //Searching
            Cursor cursor = database.rawQuery(headerFilter.toString(), selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKMasters.add(cursorToSTKMstSplitCodes(cursor, true));
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[searchSTKMstSplitCodes]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return STKMasters;
    }

    //Counts the split codes of the company and branch
    public int Total_STKMstSplitCodes(String co, String branch) {
        int result = 0;
        Cursor cursor;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            String countQTY = " SELECT COUNT(T0.RECID) AS 'TOT'   FROM STKMstSplitCodes T0   WHERE  T0.CO=" + Utils.QuotedStr(co) + " AND T0.BRANCH=" + Utils.QuotedStr(branch) + "  ";
            cursor = database.rawQuery(countQTY, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorINT(cursor, "TOT");
                break;
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[Total_STKMasters]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return result;
    }
    /************************************************
     *--------STOCK SPLIT MASTER TABLE--------------*
     /************************************************/

    /*****************************************************
     *--------STOCK PRICE TABLE--------------*
     ****************************************************/

    public void deleteSTKPrice() {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //To delete record using index
    public void deleteSTKPrice(int rcid) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", "RECID='" + rcid + "'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //To delete record
    public void deleteSTKPrice(String co, String branch) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", "CO=? AND BRANCH=" + Utils.QuotedStr(branch), new String[]{String.valueOf(co)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //To delete record
    public boolean deleteSTKPrice(String cmp, String brn, String stc, String link, String pcd) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("STKPrice", "CO=? AND BRANCH=" + Utils.QuotedStr(brn)
                            + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(stc), String.valueOf(link), String.valueOf(pcd)});
            return true;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    //Check if the price has been created
    public boolean checkSTKPrice(STKPrice price) {
        boolean result = false;
        Cursor cursor;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (price != null) {
                cursor = database.query("STKPrice", new String[]{"RECID"}, "CO=? AND BRANCH=?"
                                + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                        new String[]{String.valueOf(price.CO), String.valueOf(price.BRANCH), String.valueOf(price.STOCKCODE),
                                String.valueOf(price.LINKCODE), String.valueOf(price.PRICECODE)},
                        null, null, null);
                if (cursor.getCount() > 0)
                    result = true;
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when insert gives a positive row id. SQLiteDatabase.insert reports failure
     * as -1 instead of throwing.
     */
    public boolean createSTKPrice(STKPrice price) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (price == null)
                return false;
            ContentValues newSTKPriceValues = new ContentValues();
            newSTKPriceValues.put("PRICECODE", price.PRICECODE);
            newSTKPriceValues.put("CO", price.CO);
            newSTKPriceValues.put("BRANCH", price.BRANCH);
            newSTKPriceValues.put("STOCKCODE", price.STOCKCODE);
            newSTKPriceValues.put("LINKCODE", price.LINKCODE);
            newSTKPriceValues.put("DESCRIPTION", price.DESCRIPTION);
            newSTKPriceValues.put("FROMDATE", price.FROMDATE);
            newSTKPriceValues.put("TODATE", price.TODATE);
            newSTKPriceValues.put("EXCL", price.EXCL);
            newSTKPriceValues.put("INCL", price.INCL);
            newSTKPriceValues.put("MUP", price.MUP);
            newSTKPriceValues.put("GP", price.GP);
            newSTKPriceValues.put("DISCP", price.DISCP);
            newSTKPriceValues.put("DISCV", price.DISCV);
            newSTKPriceValues.put("MAXDISCP", price.MAXDISCP);
            newSTKPriceValues.put("MAXDISCV", price.MAXDISCV);
            newSTKPriceValues.put("MINGP", price.MINGP);
            newSTKPriceValues.put("DEFAULTMUP", price.DEFAULTMUP);
            newSTKPriceValues.put("DEFAULTGP", price.DEFAULTGP);
            newSTKPriceValues.put("Rounding", price.Rounding);
            newSTKPriceValues.put("PriceRule", price.PriceRule);
            // DTO is stamped with the current time on every write, not taken from the price.
            newSTKPriceValues.put("DTO", GENESIS.DTO.format(new Date()));
            // Inserting Row
            return (database.insert("STKPrice", null, newSTKPriceValues) > 0);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * All rows go into one transaction. A row that fails is skipped, and the rest are still
     * committed because the transaction is always marked successful. An empty list commits
     * nothing.
     */
    public void createSTKPrice(List<STKPrice> arrPrices) {
        if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKPrice price : arrPrices) {
            try {
                ContentValues newSTKPriceValues = new ContentValues();
                newSTKPriceValues.put("CO", price.CO);
                newSTKPriceValues.put("BRANCH", price.BRANCH);
                newSTKPriceValues.put("PRICECODE", price.PRICECODE);
                newSTKPriceValues.put("STOCKCODE", price.STOCKCODE);
                newSTKPriceValues.put("LINKCODE", price.LINKCODE);
                newSTKPriceValues.put("DESCRIPTION", price.DESCRIPTION);
                newSTKPriceValues.put("FROMDATE", price.FROMDATE);
                newSTKPriceValues.put("TODATE", price.TODATE);
                newSTKPriceValues.put("EXCL", price.EXCL);
                newSTKPriceValues.put("INCL", price.INCL);
                newSTKPriceValues.put("MUP", price.MUP);
                newSTKPriceValues.put("GP", price.GP);
                newSTKPriceValues.put("DISCP", price.DISCP);
                newSTKPriceValues.put("DISCV", price.DISCV);
                newSTKPriceValues.put("MAXDISCP", price.MAXDISCP);
                newSTKPriceValues.put("MAXDISCV", price.MAXDISCV);
                newSTKPriceValues.put("MINGP", price.MINGP);
                newSTKPriceValues.put("DEFAULTMUP", price.DEFAULTMUP);
                newSTKPriceValues.put("DEFAULTGP", price.DEFAULTGP);
                newSTKPriceValues.put("Rounding", price.Rounding);
                newSTKPriceValues.put("PriceRule", price.PriceRule);
                newSTKPriceValues.put("DTO", GENESIS.DTO.format(new Date()));
                // Inserting Row
                database.insert("STKPrice", null, newSTKPriceValues);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    //Updates the price, or creates it when it does not exist yet
    public boolean updateSTKPrice(STKPrice price) {
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (price == null)
                return false;
            if (!checkSTKPrice(price))
                return createSTKPrice(price);

            ContentValues newSTKPriceValues = new ContentValues();
            newSTKPriceValues.put("CO", price.CO);
            newSTKPriceValues.put("BRANCH", price.BRANCH);
            newSTKPriceValues.put("PRICECODE", price.PRICECODE);
            newSTKPriceValues.put("STOCKCODE", price.STOCKCODE);
            newSTKPriceValues.put("LINKCODE", price.LINKCODE);
            newSTKPriceValues.put("DESCRIPTION", price.DESCRIPTION);
            newSTKPriceValues.put("FROMDATE", price.FROMDATE);
            newSTKPriceValues.put("TODATE", price.TODATE);
            newSTKPriceValues.put("EXCL", price.EXCL);
            newSTKPriceValues.put("INCL", price.INCL);
            newSTKPriceValues.put("MUP", price.MUP);
            newSTKPriceValues.put("GP", price.GP);
            newSTKPriceValues.put("DISCP", price.DISCP);
            newSTKPriceValues.put("DISCV", price.DISCV);
            newSTKPriceValues.put("MAXDISCP", price.MAXDISCP);
            newSTKPriceValues.put("MAXDISCV", price.MAXDISCV);
            newSTKPriceValues.put("MINGP", price.MINGP);
            newSTKPriceValues.put("DEFAULTMUP", price.DEFAULTMUP);
            newSTKPriceValues.put("DEFAULTGP", price.DEFAULTGP);
            newSTKPriceValues.put("Rounding", price.Rounding);
            newSTKPriceValues.put("PriceRule", price.PriceRule);
            newSTKPriceValues.put("DTO", GENESIS.DTO.format(new Date()));

            // Updating Row
            return (database.update("STKPrice", newSTKPriceValues, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=?  AND PRICECODE=? ",
                    new String[]{String.valueOf(price.CO), String.valueOf(price.BRANCH), String.valueOf(price.STOCKCODE),
                            String.valueOf(price.LINKCODE), String.valueOf(price.PRICECODE)}) > 0);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }

    //Read the cursor for the data using the correct database coloums
    private STKPrice cursorToSTKPrice(Cursor cursor) {
        STKPrice price = new STKPrice();
        try {
            price.RECID = Utils.getCursorINT(cursor, "RECID");
            price.CO = Utils.getCursorString(cursor, "CO");
            price.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            price.PRICECODE = Utils.getCursorString(cursor, "PRICECODE");
            price.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            price.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            price.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");
            price.FROMDATE = Utils.getCursorString(cursor, "FROMDATE");
            price.TODATE = Utils.getCursorString(cursor, "TODATE");
            price.Rounding = Utils.getCursorString(cursor, "Rounding");
            price.PriceRule = Utils.getCursorString(cursor, "PriceRule");
            price.EXCL = Utils.getCursorDouble(cursor, "EXCL");
            price.INCL = Utils.getCursorDouble(cursor, "INCL");
            price.MUP = Utils.getCursorDouble(cursor, "MUP");
            price.GP = Utils.getCursorDouble(cursor, "GP");
            price.DISCP = Utils.getCursorDouble(cursor, "DISCP");
            price.DISCV = Utils.getCursorDouble(cursor, "DISCV");
            price.MAXDISCP = Utils.getCursorDouble(cursor, "MAXDISCP");
            price.MAXDISCV = Utils.getCursorDouble(cursor, "MAXDISCV");
            price.MINGP = Utils.getCursorDouble(cursor, "MINGP");
            price.DEFAULTMUP = Utils.getCursorDouble(cursor, "DEFAULTMUP");
            price.DEFAULTGP = Utils.getCursorDouble(cursor, "DEFAULTGP");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return price;
    }

    //Get all the prices for the stock and link code
    public List<STKPrice> getSTKPrices(String cmp, String brn, String stc, String link) {
        List<STKPrice> arrPrices = new ArrayList<>();
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKPrice", null, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(brn), String.valueOf(stc), String.valueOf(link)},
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKPrice STKCardItem = cursorToSTKPrice(cursor);
                arrPrices.add(STKCardItem);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return arrPrices;
    }

    //Get the prices for the stock that has selected
    public List<STKPrice> getSTKPrices(String cmp, String brn, String stc, String link, String pc) {
        List<STKPrice> arrPrices = new ArrayList<>();
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKPrice", null, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(brn), String.valueOf(stc), String.valueOf(link),
                            String.valueOf(pc)},
                    null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKPrice STKCardItem = cursorToSTKPrice(cursor);
                arrPrices.add(STKCardItem);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return arrPrices;
    }

    //Get the selected price for the stock and code
    public STKPrice getSTKPrice(String cmp, String brn, String stc, String link, String pc) {
        STKPrice STKCardItem = null;
        try {
            if (database == null || (!database.isOpen()) || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("STKPrice", null, "CO=? AND BRANCH=?"
                            + " AND STOCKCODE=? AND LINKCODE=? AND PRICECODE=? ",
                    new String[]{String.valueOf(cmp), String.valueOf(brn), String.valueOf(stc), String.valueOf(link),
                            String.valueOf(pc)},
                    null, null, " RECID ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCardItem = cursorToSTKPrice(cursor);
                break;
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return STKCardItem;
    }
}
