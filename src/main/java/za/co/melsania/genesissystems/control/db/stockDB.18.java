package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKVARIANT;

/**
 * Reads and writes the STKVARIANT and SysContactDet tables. The paging fields are shared instance
 * state: searchSTKVARIANT writes them and callers read them afterwards, so each search overwrites
 * the last.
 */
public class stockDB {
    private SQLiteDatabase database;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    public void deleteSTKVARIANT_Duplicates(String company) {
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            List<String[]> listQuerys = new ArrayList<>();

            String strWhere = " WHERE  T0.CO=?";

            // Duplicates are grouped by company and variant code, and the highest RECID of each
            // group is kept. For example, rows with RECID 4, 9 and 12 under one code give LAST_ID
            // 12, and rows 4 and 9 are deleted.
            String strSQL = " SELECT T0.VARIANTCODE, COUNT(1) AS [TOT],MAX(T0.[RECID]) AS [LAST_ID]    FROM STKVARIANT T0  " + strWhere +
                    " GROUP BY T0.CO  ,T0.VARIANTCODE   HAVING COUNT(1)>1 ";
            Cursor cursor = database.rawQuery(strSQL, new String[]{String.valueOf(company)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
                int LAST_ID = Utils.getCursorINT(cursor, "LAST_ID");

                listQuerys.add(new String[]{String.valueOf(company), String.valueOf(VARIANTCODE), String.valueOf(LAST_ID)});
                cursor.moveToNext();
            }
            cursor.close();
            // All keys are collected and the query cursor is closed before the transaction starts,
            // so the deletes never run while that cursor is still open.
            database.beginTransaction();
            for (String[] query : listQuerys) {
                // Each delete has its own catch. A failing delete is skipped, the loop goes on,
                // and the transaction is still marked successful.
                try {
                    database.execSQL("DELETE FROM STKVARIANT WHERE CO=? AND  VARIANTCODE=? AND RECID<>?", query);
                } catch (SQLException se) {
                    se.fillInStackTrace();
                }
            }
            database.setTransactionSuccessful();
            if (database != null) {
                database.endTransaction();
            }
        } catch (Exception ex) {
            Log.e("SQL LITE ERROR", "[deleteSTKMasters_Duplicates]" + ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    public void deleteSTKVARIANT(String company) {
        try {

            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "CO=? ";
            //then delete row
            database.delete("STKVARIANT", strSQL, new String[]{String.valueOf(company)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Returns true once the delete call completes, even when no row matched.
     */
    public boolean deleteSTKVARIANT(String company, String variantcode) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "CO=? AND VARIANTCODE=? ";
            //then delete row
            database.delete("STKVARIANT", strSQL, new String[]{String.valueOf(company), String.valueOf(variantcode)});
            ret = true;

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * True only when at least one row has the same company and variant code. A null argument or a
     * query error gives false.
     */
    public boolean checkSTKVARIANT(STKVARIANT VR) {
        boolean ret = false;
        try {
            //variable declarations
            Cursor cursor;
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (VR != null) {
                //look up the row
                cursor = database.query("STKVARIANT", new String[]{"RECID"},
                        "CO=? AND VARIANTCODE=?  ",
                        new String[]{String.valueOf(VR.CO), String.valueOf(VR.VARIANTCODE)}, null, null, null);

                if (cursor.getCount() > 0) {
                    ret = true;
                }
                //close cursor
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    public boolean createSTKVARIANT(STKVARIANT VR) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Create a new row of values to insert.
            if (VR != null) {
                ContentValues newRowValues = new ContentValues();
                //Add values to a new row
                newRowValues.put("CO", VR.CO);
                newRowValues.put("VARIANTCODE", VR.VARIANTCODE);
                newRowValues.put("DESCRIPTION", VR.DESCRIPTION);
                // DTO always holds the current time in the GENESIS.DTO format; no value is taken
                // from VR.
                newRowValues.put("DTO", GENESIS.DTO.format(new Date()));
                //insert into db
                long id = database.insert("STKVARIANT", null, newRowValues);
                // insert returns -1 on failure and the new row id otherwise.
                if (id > 0) {
                    ret = true;
                }

            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * All rows go in one transaction. A row that fails to insert is skipped and the rest are still
     * committed. Nothing here catches a null list or a failure to open.
     */
    public void createSTKVARIANT(List<STKVARIANT> listData) {
        //open connection to database
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        database.beginTransaction();
        for (STKVARIANT VR : listData) {
            try {
                // Create a new row of values to insert.
                ContentValues newRowValues = new ContentValues();
                //Add values to a new row
                newRowValues.put("CO", VR.CO);
                newRowValues.put("VARIANTCODE", VR.VARIANTCODE);
                newRowValues.put("DESCRIPTION", VR.DESCRIPTION);
                newRowValues.put("DTO", GENESIS.DTO.format(new Date()));
                //insert into db
                database.insert("STKVARIANT", null, newRowValues);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Insert-or-update keyed on company and variant code. The update returns a count of affected
     * rows, so every duplicate row with that key is rewritten.
     */
    public boolean updateSTKVARIANT(STKVARIANT VR) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (VR != null) {

                //insert when the row does not exist yet
                if (!checkSTKVARIANT(VR)) {
                    return createSTKVARIANT(VR);
                } else {
                    ContentValues newRowValues = new ContentValues();
                    //Add values to the row
                    newRowValues.put("CO", VR.CO);
                    newRowValues.put("VARIANTCODE", VR.VARIANTCODE);
                    newRowValues.put("DESCRIPTION", VR.DESCRIPTION);
                    newRowValues.put("DTO", GENESIS.DTO.format(new Date()));

                    //update row into db
                    long id = database.update("STKVARIANT", newRowValues,
                            "CO=? AND VARIANTCODE=?  ",
                            new String[]{String.valueOf(VR.CO), String.valueOf(VR.VARIANTCODE)});
                    // A count of 0 means no row matched, and the method then returns false.
                    if (id > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }

    /**
     * A field that fails to read keeps its default, and the object is still returned.
     */
    private STKVARIANT cursorToSTKVARIANT(Cursor cursor) {
        STKVARIANT VR = new STKVARIANT();
        try {
            VR.RecID = Utils.getCursorINT(cursor, "RECID");
            VR.CO = Utils.getCursorString(cursor, "CO");
            VR.VARIANTCODE = Utils.getCursorString(cursor, "VARIANTCODE");
            VR.DESCRIPTION = Utils.getCursorString(cursor, "DESCRIPTION");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return VR;
    }

    public List<STKVARIANT> getSTKVARIANTs(String company) {
        List<STKVARIANT> listCUS = new ArrayList<>();
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //sql where
            String strWHERE = "CO=? ";
            //query
            Cursor cursor = database.query("STKVARIANT",
                    null, strWHERE, new String[]{String.valueOf(company)}, null, null, " VARIANTCODE ASC");
            //move cursor to top
            cursor.moveToFirst();
            //read all the cursor
            while (!cursor.isAfterLast()) {
                STKVARIANT variant = cursorToSTKVARIANT(cursor);
                listCUS.add(variant);
                //move to next
                cursor.moveToNext();
            }
            //close cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return listCUS;
    }

    /**
     * Returns the first matching row, or null when none matches or the query fails.
     */
    public STKVARIANT getSTKVARIANT(String company, String variantcode) {
        STKVARIANT item = null;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            //sql where
            String strWHERE = "CO=? AND VARIANTCODE=? ";
            //query
            Cursor cursor = database.query("STKVARIANT",
                    null, strWHERE, new String[]{String.valueOf(company), String.valueOf(variantcode)}, null, null, " VARIANTCODE ASC");
            //move cursor to top
            cursor.moveToFirst();
            //read the first row
            if (!cursor.isAfterLast()) {
                item = cursorToSTKVARIANT(cursor);
                //move to next
                cursor.moveToNext();
            }
            //close cursor
            cursor.close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return item;
    }

    public List<STKVARIANT> searchSTKVARIANT(String company, String strSearch, int page_number, int PageSize) {
        List<STKVARIANT> listData = new ArrayList<>();
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The paging fields are reset on every call, so values from an earlier search never
            // carry over.
            TOTAL_PAGES = 0;
            PAGE_NUM = page_number;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder FROM = new StringBuilder(" FROM STKVARIANT T0  ");
            StringBuilder WHERE = new StringBuilder(" WHERE  T0.CO=? ");
            //company and search text are bound as arguments
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(company));
            // An empty search lists every variant of the company. Otherwise a row matches on an
            // exact code or on a description containing the text.
            if (!strSearch.isEmpty()) {
                WHERE.append(" AND (T0.VARIANTCODE=?  OR T0.DESCRIPTION LIKE ? ) ");
                args.add(strSearch);
                args.add("%" + strSearch + "%");
            }
            String[] selectionArgs = args.toArray(new String[0]);

            // ORDER BY comes before the LIMIT that is added later, so paging is done over the
            // sorted rows.
            StringBuilder SQL = new StringBuilder(" SELECT T0.* ").append(FROM).append(WHERE).append(" ORDER BY T0.VARIANTCODE ASC,T0.DESCRIPTION ASC  ");
            //----------------------------------------------------------------------------------------------------
            if (PageSize > 0) {
                //--GET NUMBER OF RECORDS FOR FINDER
                String P_SQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + FROM + WHERE;

                Cursor cursor = database.rawQuery(P_SQL, selectionArgs);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
                } else {
                    TOTAL_RECORDS = 0;
                }
                cursor.close();
                //FIND THE TOTAL PAGES
                TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PageSize);
                //FIND THE PAGE POSITION  IE WHERE TO START FETCHING THE ROWS
                PAGE_POS = (PAGE_NUM - 1) * PageSize;

                //IF NEGATIVE THEN RETURN TO 1ST PAGE
                if (PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }
            //----------------------------------------------------------------------------------------------------

            //---------------- construct SQL
            if (PageSize > 0) {
                // The offset is recomputed from PAGE_NUM, which has already been clamped to 1 when
                // needed, so it equals PAGE_POS. A page past TOTAL_PAGES is not clamped and gives
                // an empty list.
                SQL.append(" LIMIT ").append((PAGE_NUM - 1) * PageSize).append(",").append(PageSize);
            }
            Cursor cursor = database.rawQuery(SQL.toString(), selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKVARIANT STK = cursorToSTKVARIANT(cursor);
                listData.add(STK);
                //move to next
                cursor.moveToNext();
            }
            //close cursor
            cursor.close();

        } catch (Exception ex) {
            Log.e("SQL LITE ER", "[searchSTKVARIANT]::" + Objects.requireNonNull(ex.getMessage()));
            ex.fillInStackTrace();
        }
        return listData;
    }

    //========================================= PROMO_CONTRACT_PRICE ===========================================================================================================
    public boolean deletePROMO_CONTRACT_PRICE(int recid) {
        boolean ret = false;
        int row = 0;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "RECID=?";
            //then delete row
            row = database.delete("SysContactDet", strSQL, new String[]{String.valueOf(recid)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        if (row > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Removes every SysContactDet row of that contract number within the company and branch.
     */
    public boolean deletePROMO_CONTRACT_PRICE_BYCPRNO(String company, String branch, String cprno) {
        boolean ret = false;
        int row = 0;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //delete sql
            String strSQL = "CO=? AND BRANCH=? AND CPRNO=?";
            //then delete row
            row = database.delete("SysContactDet", strSQL,
                    new String[]{String.valueOf(company), String.valueOf(branch), String.valueOf(cprno)});

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        if (row > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Empties SysContactDet for all companies.
     */
    public void clearPROMO_CONTRACT_PRICE() {
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            //then delete all row
            database.delete("SysContactDet", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * A row counts as present only when company, branch, contract number, stock code, link code
     * and both quantity bounds all match. Every value is bound as text through String.valueOf. A
     * null argument gives false.
     */
    public boolean checkPROMO_CONTRACT_PRICE(STKCprDet SCP) {
        boolean ret = false;
        if (SCP != null) {
            try {
                //variable declarations
                Cursor cursor;
                //open connection to database
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                //look up the row
                cursor = database.query("SysContactDet", new String[]{"RECID"},
                        "CO=? AND BRANCH=? AND CPRNO=? AND " +
                                "STOCKCODE=? AND LINKCODE=? AND FROMQTY=? AND TOQTY=?",
                        new String[]{String.valueOf(SCP.CO), String.valueOf(SCP.Branch), String.valueOf(SCP.CPRNO),
                                String.valueOf(SCP.STOCKCODE), String.valueOf(SCP.LINKCODE),
                                String.valueOf(SCP.FROMQTY), String.valueOf(SCP.TOQTY)},
                        null, null, null);

                if (cursor.getCount() > 0) {
                    ret = true;
                }
                //close cursor
                cursor.close();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        return ret;
    }

    /**
     * There is no existence check in this method, so calling it twice can store the same contract
     * line twice.
     */
    public boolean createPROMO_CONTRACT_PRICE(STKCprDet SCP) {
        boolean ret = false;
        try {
            //open connection to database
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Create a new row of values to insert.
            if (SCP != null) {
                ContentValues newRowValues = new ContentValues();
                //Add values to a new row
                newRowValues.put("CPRNO", SCP.CPRNO);
                newRowValues.put("CO", SCP.CO);
                newRowValues.put("BRANCH", SCP.Branch);
                newRowValues.put("STOCKCODE", SCP.STOCKCODE);
                newRowValues.put("LINKCODE", SCP.LINKCODE);
                newRowValues.put("DESCRIPTION1", SCP.DESCRIPTION1);
                newRowValues.put("PRCODE", SCP.PRCODE);
                newRowValues.put("VATCODE", SCP.VATCode);
                newRowValues.put("FROMQTY", SCP.FROMQTY);
                newRowValues.put("TOQTY", SCP.TOQTY);
                newRowValues.put("DISCOUNTPERC", SCP.DISCOUNTPERC);
                newRowValues.put("PRICEINCL", SCP.PRICEINCL);
                newRowValues.put("PRICEEXCL", SCP.PRICEEXCL);
                newRowValues.put("MAXQTY", SCP.MAXQTY);

                newRowValues.put("FREESTOCKCODE", SCP.FREESTOCKCODE);
                newRowValues.put("FREELINKCODE", SCP.FREELINKCODE);
                newRowValues.put("FREEDESCRIPTION1", SCP.FREEDESCRIPTION1);
                newRowValues.put("FREEQTY", SCP.FREEQTY);
                newRowValues.put("FREEPER", SCP.FREEPER);

                newRowValues.put("LASTCOSTEXCL", SCP.LASTCOSTEXCL);
                newRowValues.put("AVGCOSTEXCL", SCP.AVGCOSTEXCL);
                newRowValues.put("BUYCOSTEXCL", SCP.BUYCOSTEXCL);
                newRowValues.put("REBAMNT", SCP.REBAMNT);

                newRowValues.put("SALESQTY", SCP.SALESQTY);
                newRowValues.put("SALESEXCL", SCP.SALESEXCL);
                newRowValues.put("PAGENO", SCP.PAGENO);
                newRowValues.put("SCALERANGE", SCP.SCALERANGE);
                newRowValues.put("MINBUY", SCP.MINBUY);
                newRowValues.put("SPOTNO", SCP.SPOTNO);
                newRowValues.put("UNITS", SCP.Units);

                newRowValues.put("LASTCOSTINCL", SCP.LastCostIncl);
                newRowValues.put("AVGCOSTINCL", SCP.AvgCostIncl);
                newRowValues.put("BUYCOSTINCL", SCP.BuyCostIncl);

                newRowValues.put("SALESCOSTEXCL", SCP.SalesCostExcl);
                newRowValues.put("SALESVAT", SCP.SalesVAT);
                newRowValues.put("SALESPROFIT", SCP.SalesProfit);
                newRowValues.put("SALESINCL", SCP.SalesIncl);
                newRowValues.put("SALESREBATE", SCP.SalesRebate);

                newRowValues.put("PRODUCTIONDATE", SCP.ProductionDate);
                newRowValues.put("DEALRANGEDAYS", SCP.DealRangeDays);
                newRowValues.put("LOYALTYPNTS", SCP.LoyaltyPnts);

                newRowValues.put("PRICEDISCOUNT", SCP.PriceDiscount);
                newRowValues.put("VOUCHERDISCOUNT", SCP.VoucherDiscount);
                newRowValues.put("SCALE", SCP.Scale);
                newRowValues.put("PRICERULE", SCP.PriceRule);
                newRowValues.put("CPRTYPE", SCP.CPRTYPE);

                newRowValues.put("DTODate", SCP.DTODate);
                newRowValues.put("DTOTime", SCP.DTOTime);
                newRowValues.put("DTOUser", SCP.DTOUser);
                newRowValues.put("DTOMacID", SCP.DTOMacID);
                newRowValues.put("SellBelowCost", SCP.SellBelowCost);
                // DTO is stamped with the current time, separately from the DTODate and DTOTime
                // values copied from SCP.
                newRowValues.put("DTO", GENESIS.DTO.format(new Date()));
                //insert into db
                long id = database.insert("SysContactDet", null, newRowValues);
                if (id > 0) {
                    ret = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return ret;
    }
}
