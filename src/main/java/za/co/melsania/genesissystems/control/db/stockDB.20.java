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
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.STKCprDet;

public class stockDB {

    // Database fields

    private SQLiteDatabase database;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;






//region [PROMO_CONTRACT_PRICE]



    public List<STKCprDet> browserPROMO_CONTRACT_PRICE(String CO, String BRANCH,String CPRNO, HashMap<String,String> mapPARAMS, String SEARCH_TEXT, int pageNum, int SZ) {
        List<STKCprDet> list = new ArrayList<STKCprDet>();
        try {
            // Reopens when there is no open handle or when the current thread holds the database
            // lock.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Paging fields are reset on every call, so they describe only the latest query.
            TOTAL_PAGES = 0;
            PAGE_NUM = pageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;


            StringBuilder WHERECl = new StringBuilder();
            List<String> whereArgs = new ArrayList<String>();
            StringBuilder FROMCl = new StringBuilder();
            FROMCl.append(" FROM SysContactDet T0  ");
            // LEFT JOIN keeps detail rows that have no header; the CPRNONAME and date aliases are
            // then null.
            FROMCl.append(" LEFT JOIN SysCPRHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[CPRNO]=TP.[CPRNO]  ");

            WHERECl.append(" WHERE  T0.CO=? AND T0.BRANCH=?  ");
            whereArgs.add(CO);
            whereArgs.add(BRANCH);

            // A null CPRNO or SEARCH_TEXT throws inside the try, and the method returns whatever
            // the list holds.
            if (!CPRNO.isEmpty()) {
                WHERECl.append(" AND  T0.CPRNO=? ");
                whereArgs.add(CPRNO);
            }


            for (Map.Entry<String, String> entry : mapPARAMS.entrySet()) {
                // Each key becomes a quoted column name and each value a bound argument. Both are
                // appended in the same loop, so placeholder and argument order always agree.
                WHERECl.append(" AND T0." + quoteIdentifier(entry.getKey()) + "=?");
                whereArgs.add(entry.getValue());
            }


            if (!SEARCH_TEXT.isEmpty()) {
                String likeText = "%" + SEARCH_TEXT + "%";
                WHERECl.append(" AND ("
                        + " T0.STOCKCODE LIKE ? "
                        + " OR T0.LINKCODE LIKE ? "
                        + " OR T0.DESCRIPTION1 LIKE ? "
                        + " OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE=? ) "
                        + " OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE=? ) "
                        + ""
                        + " ) "
                );
                // Bind order must follow the placeholders: the three LIKE terms take the wrapped
                // text, and the barcode and alternate code terms take the raw text. Those two
                // match only exactly, not as a substring.
                whereArgs.add(likeText);
                whereArgs.add(likeText);
                whereArgs.add(likeText);
                whereArgs.add(SEARCH_TEXT);
                whereArgs.add(SEARCH_TEXT);
            }

            // The count query and the select share these args, so both must keep exactly the same
            // placeholders in the same order. That is why they share FROMCl and WHERECl.
            String[] args = whereArgs.toArray(new String[0]);


            // LIMIT pages take their sequence from this ORDER BY. Count and select must filter
            // identically for TOTAL_PAGES to match the pages returned.
            String SQL_SELECTCl = " SELECT T0.* "
                    + ",TP.[DESCRIPTION] AS 'CPRNONAME',TP.[FROMDATE] AS 'CPRFROMDATE',TP.[TODATE] AS 'CPRTODATE'"
                    + FROMCl + WHERECl +
                    " ORDER BY T0.CO ASC "
                    + ",T0.BRANCH ASC "
                    + ",T0.CPRNO ASC "
                    + ",T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ";


            // SZ of 0 or less means unpaged: no count query runs, all rows are returned, and
            // TOTAL_RECORDS and TOTAL_PAGES stay 0.
            if (SZ > 0) {
                String SQL_COUNT = " SELECT COUNT(T0.RECID) AS 'TOT' "
                        +
                        FROMCl
                        + WHERECl;

                Cursor cursor = database.rawQuery(SQL_COUNT, args);
                // The loop reads at most one row and leaves TOTAL_RECORDS at 0 if the count
                // returns none.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                    break;
                }
                cursor.close();

                // Page count rounds up, so 45 records at SZ 20 gives 3 pages, and 0 records gives
                // 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / SZ);
                // Pages are 1-based: page 3 at SZ 20 starts at row offset 40. A pageNum of 0 or
                // less gives a negative offset, so the page is reset to 1.
                PAGE_POS = (PAGE_NUM - 1) * SZ;
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }


            if (SZ > 0) {
                // The offset uses PAGE_NUM after the reset above. A page past the end returns an
                // empty list rather than the last page.
                SQL_SELECTCl += " LIMIT " + (PAGE_NUM - 1) * SZ + "," + SZ;
            }

            Cursor cursor = database.rawQuery(SQL_SELECTCl, args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKCprDet obj = cursorToPROMO_CONTRACT_PRICE(cursor, true);
                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[PROMO_CONTRACT_PRICE]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return list;
    }

    /**
     * Embedded double quotes are doubled so the name stays one identifier: a"b becomes "a""b". A
     * null name becomes the identifier "null".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }




//endregion


//region [PROMO_VARIANT_PRICE]
public boolean deletePROMO_VARIANT_PRICE(int RECID) {
    boolean deleted = false;
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        // Returns true only if a row with this RECID was removed.
        int iAffectedRows = database.delete("SysVariantDet", "RECID" + "=" + Utils.QuotedStr(RECID), null);
        deleted = iAffectedRows > 0;
    } catch (Exception e) {
        e.fillInStackTrace();
    }
    return deleted;
}

/**
 * Removes every detail row of one promo within a company and branch. Returns true only if at least
 * one row went.
 */
public boolean deletePROMO_VARIANT_PRICE(String CO, String BRANCH, int VARIANTPROMO) {
    boolean deleted = false;
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        int iAffectedRows = database.delete("SysVariantDet", "CO=? AND BRANCH=? AND VARIANTPROMO=?", new String[]{CO, BRANCH, String.valueOf(VARIANTPROMO)});
        deleted = iAffectedRows > 0;
    } catch (Exception e) {
        e.fillInStackTrace();
    }
    return deleted;
}


public void clearPROMO_VARIANT_PRICE() {
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        String whereClause = null;
        String[] whereArgs = null;
        // A null where clause deletes every row of SysVariantDet in all companies and branches.
        database.delete("SysVariantDet", whereClause, whereArgs);
    } catch (Exception e) {
        e.fillInStackTrace();
    }
}


/**
 * Existence is keyed on VARIANTCODE, VARIANTPROMO, FROMQTY and TOQTY only; CO and BRANCH are not
 * part of the match. A null obj gives false.
 */
public boolean checkPROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE obj) {
    boolean exists = false;
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        if (obj != null) {
            // values are bound as text, matching the quoted literals they replace
            Cursor cursor = database.query("SysVariantDet", new String[]{"RECID"}, "VARIANTCODE=? AND VARIANTPROMO=? AND FROMQTY=? AND TOQTY=?", new String[]{String.valueOf(obj.VARIANTCODE), String.valueOf(obj.VARIANTPROMO), String.valueOf(obj.FROMQTY), String.valueOf(obj.TOQTY)}, null, null, null);
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }
    return exists;
}




/**
 * Looks up by RECID alone. A null obj gives false.
 */
public boolean checkPROMO_VARIANT_PRICE_ID(PROMO_VARIANT_PRICE obj) {
    boolean exists = false;
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        if (obj != null) {
            Cursor cursor = database.query("SysVariantDet", new String[]{"RECID"}, "RECID='" + obj.RECID + "'", null, null, null, null);
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }
    return exists;
}


/**
 * DTO is stamped with the current time. insert returns -1 on failure, so only a positive row id
 * counts as inserted.
 */
public boolean createPROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE obj
) {
    boolean inserted = false;
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        if (obj != null) {
            ContentValues initialValues = new ContentValues();

            initialValues.put("CO", obj.CO);
            initialValues.put("BRANCH", obj.BRANCH);
            initialValues.put("VARIANTNAME", obj.VARIANTNAME);
            initialValues.put("VARIANTCODE", obj.VARIANTCODE);
            initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
            initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
            initialValues.put("PERQTY", obj.PERQTY);
            initialValues.put("STATUS", obj.STATUS);
            initialValues.put("FROMQTY", obj.FROMQTY);
            initialValues.put("TOQTY", obj.TOQTY);
            initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
            initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
            initialValues.put("PRICEEXCL", obj.PRICEEXCL);
            initialValues.put("PRICEINCL", obj.PRICEINCL);
            initialValues.put("PriceCode", obj.PriceCode);
            initialValues.put("VATCode", obj.VATCode);
            initialValues.put("OnlineRange", obj.OnlineRange);
            initialValues.put("DTO", GENESIS.DTO.format(new Date()));

            long id = database.insert("SysVariantDet", null, initialValues);
            inserted = id > 0;
        }
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }

    return inserted;
}
/**
 * All inserts share one transaction. Each insert's -1 result is not checked, so a failed row is
 * skipped while the rest commit. A null element throws and ends the loop.
 */
public void createPROMO_VARIANT_PRICE(List<PROMO_VARIANT_PRICE> LIST) {
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
         database.beginTransaction();
        ContentValues initialValues;
        for (PROMO_VARIANT_PRICE obj : LIST
        ) {
            initialValues = new ContentValues();

            initialValues.put("CO", obj.CO);
            initialValues.put("BRANCH", obj.BRANCH);
            initialValues.put("VARIANTNAME", obj.VARIANTNAME);
            initialValues.put("VARIANTCODE", obj.VARIANTCODE);
            initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
            initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
            initialValues.put("PERQTY", obj.PERQTY);
            initialValues.put("STATUS", obj.STATUS);
            initialValues.put("FROMQTY", obj.FROMQTY);
            initialValues.put("TOQTY", obj.TOQTY);
            initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
            initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
            initialValues.put("PRICEEXCL", obj.PRICEEXCL);
            initialValues.put("PRICEINCL", obj.PRICEINCL);
            initialValues.put("PriceCode", obj.PriceCode);
            initialValues.put("VATCode", obj.VATCode);
            initialValues.put("OnlineRange", obj.OnlineRange);
            initialValues.put("DTO", GENESIS.DTO.format(new Date()));
        database.insert("SysVariantDet", null, initialValues);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }

}

/**
 * Insert-or-update on the four-field key. The update rewrites every row with that key in any
 * company or branch, including their CO and BRANCH, and restamps DTO.
 */
public boolean updatePROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE obj
) {
    boolean updated = false;
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        if (obj != null) {
            if (!checkPROMO_VARIANT_PRICE(obj)) {
                updated = createPROMO_VARIANT_PRICE(obj);
            } else {
                ContentValues initialValues = new ContentValues();

                initialValues.put("CO", obj.CO);
                initialValues.put("BRANCH", obj.BRANCH);
                initialValues.put("VARIANTNAME", obj.VARIANTNAME);
                initialValues.put("VARIANTCODE", obj.VARIANTCODE);
                initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
                initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
                initialValues.put("PERQTY", obj.PERQTY);
                initialValues.put("STATUS", obj.STATUS);
                initialValues.put("FROMQTY", obj.FROMQTY);
                initialValues.put("TOQTY", obj.TOQTY);
                initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
                initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
                initialValues.put("PRICEEXCL", obj.PRICEEXCL);
                initialValues.put("PRICEINCL", obj.PRICEINCL);
                initialValues.put("PriceCode", obj.PriceCode);
                initialValues.put("VATCode", obj.VATCode);
                initialValues.put("OnlineRange", obj.OnlineRange);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));


                // update returns the number of rows changed, not an id.
                long id = database.update("SysVariantDet", initialValues, "VARIANTCODE=? AND VARIANTPROMO=? AND FROMQTY=? AND TOQTY=?", new String[]{String.valueOf(obj.VARIANTCODE), String.valueOf(obj.VARIANTPROMO), String.valueOf(obj.FROMQTY), String.valueOf(obj.TOQTY)});
                updated = id > 0;
            }
        }
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }

    return updated;
}


/**
 * Insert-or-update by RECID. RECID is never written, so a not-found object is inserted under a new
 * RECID.
 */
public boolean updatePROMO_VARIANT_PRICE_ID(PROMO_VARIANT_PRICE obj) {
    boolean updated = false;
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        if (obj != null) {
            if (!checkPROMO_VARIANT_PRICE_ID(obj)) {
                updated=createPROMO_VARIANT_PRICE(obj);
            } else {
                ContentValues initialValues = new ContentValues();

                initialValues.put("CO", obj.CO);
                initialValues.put("BRANCH", obj.BRANCH);
                initialValues.put("VARIANTNAME", obj.VARIANTNAME);
                initialValues.put("VARIANTCODE", obj.VARIANTCODE);
                initialValues.put("VARIANTPROMO", obj.VARIANTPROMO);
                initialValues.put("TOTAL_BUY_QTY", obj.TOTAL_BUY_QTY);
                initialValues.put("PERQTY", obj.PERQTY);
                initialValues.put("STATUS", obj.STATUS);
                initialValues.put("FROMQTY", obj.FROMQTY);
                initialValues.put("TOQTY", obj.TOQTY);
                initialValues.put("ORIGSELLEXCL", obj.ORIGSELLEXCL);
                initialValues.put("ORIGSELLINCL", obj.ORIGSELLINCL);
                initialValues.put("PRICEEXCL", obj.PRICEEXCL);
                initialValues.put("PRICEINCL", obj.PRICEINCL);
                initialValues.put("PriceCode", obj.PriceCode);
                initialValues.put("VATCode", obj.VATCode);
                initialValues.put("OnlineRange", obj.OnlineRange);
                initialValues.put("DTO", GENESIS.DTO.format(new Date()));

                long id = database.update("SysVariantDet", initialValues, "RECID='" + obj.RECID + "'", null);
                updated = id > 0;
            }
        }
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }
    return updated;
}


/**
 * VARIANTPROMONAME and the variant dates come from the header join aliases, which only the
 * getPROMO_VARIANT_PRICE queries select.
 */
private PROMO_VARIANT_PRICE cursorToPROMO_VARIANT_PRICE(Cursor cursor) {
    PROMO_VARIANT_PRICE obj = new PROMO_VARIANT_PRICE();
    obj.RECID = Utils.getCursorINT(cursor, "RECID");
    obj.CO = Utils.getCursorString(cursor, "CO");
    obj.BRANCH = Utils.getCursorString(cursor, "BRANCH");
    obj.VARIANTNAME = Utils.getCursorString(cursor, "VARIANTNAME");
    obj.VARIANTPROMO = Utils.getCursorINT(cursor, "VARIANTPROMO");
    obj.VARIANTPROMONAME = Utils.getCursorString(cursor, "VARIANTPROMONAME");
    obj.VARIANTFROMDATE = Utils.getCursorString(cursor, "VARIANTFROMDATE");
    obj.VARIANTTODATE = Utils.getCursorString(cursor, "VARIANTTODATE");
    obj.TOTAL_BUY_QTY = Utils.getCursorDouble(cursor, "TOTAL_BUY_QTY");
    obj.VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
    obj.PERQTY = Utils.getCursorDouble(cursor, "PERQTY");
    obj.STATUS = Utils.getCursorString(cursor, "STATUS");
    obj.FROMQTY = Utils.getCursorDouble(cursor, "FROMQTY");
    obj.TOQTY = Utils.getCursorDouble(cursor, "TOQTY");
    obj.ORIGSELLEXCL = Utils.getCursorDouble(cursor, "ORIGSELLEXCL");
    obj.ORIGSELLINCL = Utils.getCursorDouble(cursor, "ORIGSELLINCL");
    obj.PRICEEXCL = Utils.getCursorDouble(cursor, "PRICEEXCL");
    obj.PRICEINCL = Utils.getCursorDouble(cursor, "PRICEINCL");
    obj.PriceCode = Utils.getCursorString(cursor, "PriceCode");
    obj.VATCode = Utils.getCursorString(cursor, "VATCode");
    obj.OnlineRange = Utils.getCursorString(cursor, "OnlineRange");



    // The stored PERQTY read above is replaced. When FROMQTY equals TOQTY (3 and 3), PERQTY
    // becomes that quantity (3); any range (1 to 5) gives 1. The comparison is exact double
    // equality.
    obj.PERQTY = obj.FROMQTY == obj.TOQTY ? obj.TOQTY : 1;
    return obj;
}


/**
 * A null or empty VARIANTPROMO returns an empty list without querying.
 */
public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE(String CO, String BRANCH,  String VARIANTPROMO) {
    List<PROMO_VARIANT_PRICE> list = new ArrayList<PROMO_VARIANT_PRICE>();
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        if (VARIANTPROMO != null && !VARIANTPROMO.isEmpty()) {

            String WHERE = " WHERE  T0.CO=? AND T0.BRANCH=?   AND  T0.VARIANTPROMO=? ";

            // LEFT JOIN keeps detail rows without a SysVariantHdr row; the header aliases are then
            // null.
            String SQL = " SELECT T0.* ,TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' "
                    +" FROM SysVariantDet T0  "
                    +" LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO] "
                    +" " + WHERE + " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";
            Cursor cursor = database.rawQuery(SQL, new String[]{CO, BRANCH, VARIANTPROMO});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PROMO_VARIANT_PRICE obj = cursorToPROMO_VARIANT_PRICE(cursor);
                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        }
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }
    return list;
}


/**
 * Unlike the string overload, this one always queries. VARIANTPROMO is bound as its decimal text.
 */
public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE(String CO, String BRANCH,  int VARIANTPROMO,String  VARIANTCODE) {
    List<PROMO_VARIANT_PRICE> list = new ArrayList<PROMO_VARIANT_PRICE>();
    try {
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }

        String WHERE = " WHERE  T0.CO=? AND T0.BRANCH=?   AND  T0.VARIANTCODE=? AND  T0.VARIANTPROMO=? ";

        String SQL = " SELECT T0.* ,TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' "
                +" FROM SysVariantDet T0  "
                +" LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO] "
                +" " + WHERE + " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";
        Cursor cursor = database.rawQuery(SQL, new String[]{CO, BRANCH, VARIANTCODE, String.valueOf(VARIANTPROMO)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PROMO_VARIANT_PRICE obj = cursorToPROMO_VARIANT_PRICE(cursor);
            list.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
    } catch (Exception ex) {
        ex.fillInStackTrace();
    }
    return list;
}
//endregion

}
