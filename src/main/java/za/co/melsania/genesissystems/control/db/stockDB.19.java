package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKCprDet;

/**
 * Data access for contract and promotion price lines in SysContactDet, with the price header
 * joined from SysCPRHdr. Every public method reopens the connection itself, swallows any exception
 * and returns false or an empty list.
 */
public class stockDB {

    private SQLiteDatabase database;

    /**
     * Inserts or updates one price line, keyed by CO, BRANCH, CPRNO, STOCKCODE, LINKCODE, FROMQTY
     * and TOQTY. Returns true only if at least one row was written. A null argument or any
     * exception returns false.
     */
    public boolean updatePROMO_CONTRACT_PRICE(STKCprDet mSysContactDet)
    {
        boolean Results = false;

        try
        {

            // Opens a connection when there is none, when it is closed, or when the current thread
            // holds the database lock.
            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            if (mSysContactDet!=null)
            {
                // Rows that do not exist yet are inserted instead of updated
                if (!checkPROMO_CONTRACT_PRICE(mSysContactDet))
                {
                    // The insert path returns the insert method's own result, and never stamps DTO
                    // here.
                    return  createPROMO_CONTRACT_PRICE(mSysContactDet);
                }
                else
                {
                    ContentValues vValues = new ContentValues();

                    vValues.put("CPRNO",mSysContactDet.CPRNO);
                    vValues.put("CO",mSysContactDet.CO);
                    vValues.put("BRANCH",mSysContactDet.Branch);
                    vValues.put("STOCKCODE",mSysContactDet.STOCKCODE);
                    vValues.put("LINKCODE",mSysContactDet.LINKCODE);
                    vValues.put("DESCRIPTION1",mSysContactDet.DESCRIPTION1);
                    vValues.put("PRCODE",mSysContactDet.PRCODE);
                    vValues.put("VATCODE",mSysContactDet.VATCode);
                    vValues.put("FROMQTY",mSysContactDet.FROMQTY);
                    vValues.put("TOQTY",mSysContactDet.TOQTY);
                    vValues.put("DISCOUNTPERC",mSysContactDet.DISCOUNTPERC);
                    vValues.put("PRICEINCL",mSysContactDet.PRICEINCL);
                    vValues.put("PRICEEXCL",mSysContactDet.PRICEEXCL);
                    vValues.put("MAXQTY",mSysContactDet.MAXQTY);
                    vValues.put("FREESTOCKCODE",mSysContactDet.FREESTOCKCODE);
                    vValues.put("FREELINKCODE",mSysContactDet.FREELINKCODE);
                    vValues.put("FREEDESCRIPTION1",mSysContactDet.FREEDESCRIPTION1);
                    vValues.put("FREEQTY",mSysContactDet.FREEQTY);
                    vValues.put("FREEPER",mSysContactDet.FREEPER);
                    vValues.put("LASTCOSTEXCL",mSysContactDet.LASTCOSTEXCL);
                    vValues.put("AVGCOSTEXCL",mSysContactDet.AVGCOSTEXCL);
                    vValues.put("BUYCOSTEXCL",mSysContactDet.BUYCOSTEXCL);
                    vValues.put("REBAMNT",mSysContactDet.REBAMNT);
                    vValues.put("SALESQTY",mSysContactDet.SALESQTY);
                    vValues.put("SALESEXCL",mSysContactDet.SALESEXCL);
                    vValues.put("PAGENO",mSysContactDet.PAGENO);
                    vValues.put("SCALERANGE",mSysContactDet.SCALERANGE);
                    vValues.put("MINBUY",mSysContactDet.MINBUY);
                    vValues.put("SPOTNO",mSysContactDet.SPOTNO);
                    vValues.put("UNITS",mSysContactDet.Units);
                    vValues.put("LASTCOSTINCL",mSysContactDet.LastCostIncl);
                    vValues.put("AVGCOSTINCL",mSysContactDet.AvgCostIncl);
                    vValues.put("BUYCOSTINCL",mSysContactDet.BuyCostIncl);
                    vValues.put("SALESCOSTEXCL",mSysContactDet.SalesCostExcl);
                    vValues.put("SALESVAT",mSysContactDet.SalesVAT);
                    vValues.put("SALESPROFIT",mSysContactDet.SalesProfit);
                    vValues.put("SALESINCL",mSysContactDet.SalesIncl);
                    vValues.put("SALESREBATE",mSysContactDet.SalesRebate);
                    vValues.put("PRODUCTIONDATE",mSysContactDet.ProductionDate);
                    vValues.put("DEALRANGEDAYS",mSysContactDet.DealRangeDays);
                    vValues.put("LOYALTYPNTS", mSysContactDet.LoyaltyPnts);
                    vValues.put("PRICEDISCOUNT", mSysContactDet.PriceDiscount);
                    vValues.put("VOUCHERDISCOUNT", mSysContactDet.VoucherDiscount);
                    vValues.put("SCALE", mSysContactDet.Scale);
                    vValues.put("PRICERULE", mSysContactDet.PriceRule);
                    vValues.put("CPRTYPE", mSysContactDet.CPRTYPE);
                    vValues.put("DTODate",mSysContactDet.DTODate);
                    vValues.put("DTOTime",mSysContactDet.DTOTime);
                    vValues.put("DTOUser",mSysContactDet.DTOUser);
                    vValues.put("DTOMacID",mSysContactDet.DTOMacID);
                    vValues.put("SellBelowCost",mSysContactDet.SellBelowCost);


                    // Only this update path writes DTO, set to the current time in GENESIS.DTO
                    // format. The bulk insert below leaves DTO unset.
                    vValues.put("DTO",GENESIS.DTO.format(new Date()));

                    // update returns the number of rows changed, not a row id. The key values are
                    // bound as text, so a null field becomes the literal "null" and a double such
                    // as 10 is sent as "10.0".
                    long TmpID = database.update("SysContactDet", vValues,
                            "CO=? AND BRANCH=? AND CPRNO=? AND STOCKCODE=? " +
                                    "AND LINKCODE=? AND FROMQTY=? AND TOQTY=?",
                            new String[]{String.valueOf(mSysContactDet.CO), String.valueOf(mSysContactDet.Branch),
                                    String.valueOf(mSysContactDet.CPRNO), String.valueOf(mSysContactDet.STOCKCODE),
                                    String.valueOf(mSysContactDet.LINKCODE), String.valueOf(mSysContactDet.FROMQTY),
                                    String.valueOf(mSysContactDet.TOQTY)});

                    // More than one matching row also counts as success. Zero matches leaves
                    // Results false.
                    if (TmpID > 0)
                    {
                        Results=true;

                    }

                }
            }
        }
        catch (Exception ex)
        {
            // fillInStackTrace only resets the trace and records nothing, so the caller sees just
            // the false result.
            ex.fillInStackTrace();
        }

        return  Results;
    }

    /**
     * Bulk insert of price lines inside one transaction, with no existence check, so existing keys
     * are not updated. An empty list commits an empty transaction.
     */
    public void createPROMO_CONTRACT_PRICE(List<STKCprDet> mSysContactDetLst) {

        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}
            // A single transaction keeps many inserts from each committing on their own, which
            // matters for large downloads.
            database.beginTransaction();

            for (STKCprDet mSysContactDet : mSysContactDetLst)
            {
                ContentValues vValues = new ContentValues();
                vValues.put("CPRNO",mSysContactDet.CPRNO);
                vValues.put("CO",mSysContactDet.CO);
                vValues.put("BRANCH",mSysContactDet.Branch);
                vValues.put("STOCKCODE",mSysContactDet.STOCKCODE);
                vValues.put("LINKCODE",mSysContactDet.LINKCODE);
                vValues.put("DESCRIPTION1",mSysContactDet.DESCRIPTION1);
                vValues.put("PRCODE",mSysContactDet.PRCODE);
                vValues.put("VATCODE",mSysContactDet.VATCode);
                vValues.put("FROMQTY",mSysContactDet.FROMQTY);
                vValues.put("TOQTY",mSysContactDet.TOQTY);
                vValues.put("DISCOUNTPERC",mSysContactDet.DISCOUNTPERC);
                vValues.put("PRICEINCL",mSysContactDet.PRICEINCL);
                vValues.put("PRICEEXCL",mSysContactDet.PRICEEXCL);
                vValues.put("MAXQTY",mSysContactDet.MAXQTY);
                vValues.put("FREESTOCKCODE",mSysContactDet.FREESTOCKCODE);
                vValues.put("FREELINKCODE",mSysContactDet.FREELINKCODE);
                vValues.put("FREEDESCRIPTION1",mSysContactDet.FREEDESCRIPTION1);
                vValues.put("FREEQTY",mSysContactDet.FREEQTY);
                vValues.put("FREEPER",mSysContactDet.FREEPER);
                vValues.put("LASTCOSTEXCL",mSysContactDet.LASTCOSTEXCL);
                vValues.put("AVGCOSTEXCL",mSysContactDet.AVGCOSTEXCL);
                vValues.put("BUYCOSTEXCL",mSysContactDet.BUYCOSTEXCL);
                vValues.put("REBAMNT",mSysContactDet.REBAMNT);
                vValues.put("SALESQTY",mSysContactDet.SALESQTY);
                vValues.put("SALESEXCL",mSysContactDet.SALESEXCL);
                vValues.put("PAGENO",mSysContactDet.PAGENO);
                vValues.put("SCALERANGE",mSysContactDet.SCALERANGE);
                vValues.put("MINBUY",mSysContactDet.MINBUY);
                vValues.put("SPOTNO",mSysContactDet.SPOTNO);
                vValues.put("UNITS",mSysContactDet.Units);
                vValues.put("LASTCOSTINCL",mSysContactDet.LastCostIncl);
                vValues.put("AVGCOSTINCL",mSysContactDet.AvgCostIncl);
                vValues.put("BUYCOSTINCL",mSysContactDet.BuyCostIncl);
                vValues.put("SALESCOSTEXCL",mSysContactDet.SalesCostExcl);
                vValues.put("SALESVAT",mSysContactDet.SalesVAT);
                vValues.put("SALESPROFIT",mSysContactDet.SalesProfit);
                vValues.put("SALESINCL",mSysContactDet.SalesIncl);
                vValues.put("SALESREBATE",mSysContactDet.SalesRebate);
                vValues.put("PRODUCTIONDATE",mSysContactDet.ProductionDate);
                vValues.put("DEALRANGEDAYS",mSysContactDet.DealRangeDays);
                vValues.put("LOYALTYPNTS", mSysContactDet.LoyaltyPnts);
                vValues.put("PRICEDISCOUNT", mSysContactDet.PriceDiscount);
                vValues.put("VOUCHERDISCOUNT", mSysContactDet.VoucherDiscount);
                vValues.put("SCALE", mSysContactDet.Scale);
                vValues.put("PRICERULE", mSysContactDet.PriceRule);
                vValues.put("CPRTYPE", mSysContactDet.CPRTYPE);
                vValues.put("DTODate",mSysContactDet.DTODate);
                vValues.put("DTOTime",mSysContactDet.DTOTime);
                vValues.put("DTOUser",mSysContactDet.DTOUser);
                vValues.put("DTOMacID",mSysContactDet.DTOMacID);
                vValues.put("SellBelowCost",mSysContactDet.SellBelowCost);


                // insert reports a failed row by returning -1 instead of throwing. That row is
                // skipped while the rest of the batch still commits.
                database.insert("SysContactDet", null,
                        vValues);
            }

            // Without setTransactionSuccessful, endTransaction would roll back every insert in the
            // batch.
            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }

    /**
     * Maps the current cursor row to an STKCprDet. The cursor must already sit on a valid row.
     * Pass pGetCPRNO as true only when the query selects the CPRNONAME, CPRFROMDATE and CPRTODATE
     * aliases.
     */
    private STKCprDet cursorToPROMO_CONTRACT_PRICE(Cursor cursor, boolean pGetCPRNO) {


        STKCprDet mSysContactDet =new STKCprDet();

        mSysContactDet.RecID= Utils.getCursorINT(cursor, "RECID");

        mSysContactDet.CO = Utils.getCursorString(cursor, "CO");
        mSysContactDet.Branch = Utils.getCursorString(cursor, "BRANCH");
        mSysContactDet.CPRNO = Utils.getCursorString(cursor, "CPRNO");
        // Header columns are only present when the query joins SysCPRHdr
        if (pGetCPRNO)
        {
            mSysContactDet.CPRNONAME = Utils.getCursorString(cursor, "CPRNONAME");
            mSysContactDet.CPRFROMDATE = Utils.getCursorString(cursor, "CPRFROMDATE");
            mSysContactDet.CPRTODATE = Utils.getCursorString(cursor, "CPRTODATE");
        }

        mSysContactDet.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
        mSysContactDet.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");

        mSysContactDet.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
        mSysContactDet.VATCode = Utils.getCursorString(cursor, "VATCODE");
        mSysContactDet.PRCODE = Utils.getCursorString(cursor, "PRCODE");
        mSysContactDet.FROMQTY = Utils.getCursorDouble(cursor, "FROMQTY");
        mSysContactDet.TOQTY =  Utils.getCursorDouble(cursor, "TOQTY");
        mSysContactDet.DISCOUNTPERC =  Utils.getCursorDouble(cursor, "DISCOUNTPERC");
        mSysContactDet.PRICEINCL =  Utils.getCursorDouble(cursor, "PRICEINCL");
        mSysContactDet.PRICEEXCL =  Utils.getCursorDouble(cursor, "PRICEEXCL");
        mSysContactDet.MAXQTY =  Utils.getCursorDouble(cursor, "MAXQTY");
        mSysContactDet.FREESTOCKCODE = Utils.getCursorString(cursor, "FREESTOCKCODE");
        mSysContactDet.FREELINKCODE = Utils.getCursorString(cursor, "FREELINKCODE");
        mSysContactDet.FREEDESCRIPTION1 = Utils.getCursorString(cursor, "FREEDESCRIPTION1");
        mSysContactDet.FREEQTY =  Utils.getCursorDouble(cursor, "FREEQTY");
        mSysContactDet.FREEPER =  Utils.getCursorDouble(cursor, "FREEPER");
        mSysContactDet.LASTCOSTEXCL =  Utils.getCursorDouble(cursor, "LASTCOSTEXCL");
        mSysContactDet.AVGCOSTEXCL =  Utils.getCursorDouble(cursor, "AVGCOSTEXCL");
        mSysContactDet.BUYCOSTEXCL =  Utils.getCursorDouble(cursor, "BUYCOSTEXCL");
        mSysContactDet.REBAMNT =  Utils.getCursorDouble(cursor, "REBAMNT");
        mSysContactDet.SALESQTY =  Utils.getCursorDouble(cursor, "SALESQTY");
        mSysContactDet.SALESEXCL =  Utils.getCursorDouble(cursor, "SALESEXCL");
        mSysContactDet.PAGENO =  Utils.getCursorINT(cursor, "PAGENO");
        mSysContactDet.SCALERANGE = Utils.getCursorString(cursor, "SCALERANGE");
        mSysContactDet.MINBUY =  Utils.getCursorDouble(cursor, "MINBUY");
        mSysContactDet.SPOTNO = Utils.getCursorString(cursor, "SPOTNO");

        mSysContactDet.Units =  Utils.getCursorINT(cursor, "UNITS");
        mSysContactDet.LastCostIncl =  Utils.getCursorDouble(cursor, "LASTCOSTINCL");
        mSysContactDet.AvgCostIncl =  Utils.getCursorDouble(cursor, "AVGCOSTINCL");
        mSysContactDet.BuyCostIncl =  Utils.getCursorDouble(cursor, "BUYCOSTINCL");
        mSysContactDet.SalesCostExcl =  Utils.getCursorDouble(cursor, "SALESCOSTEXCL");
        mSysContactDet.SalesVAT =  Utils.getCursorDouble(cursor, "SALESVAT");
        mSysContactDet.SalesProfit =  Utils.getCursorDouble(cursor, "SALESPROFIT");
        mSysContactDet.SalesIncl =  Utils.getCursorDouble(cursor, "SALESINCL");
        mSysContactDet.SalesRebate =  Utils.getCursorDouble(cursor, "SALESREBATE");
        mSysContactDet.ProductionDate = Utils.getCursorString(cursor, "PRODUCTIONDATE");
        mSysContactDet.DealRangeDays =  Utils.getCursorINT(cursor, "DEALRANGEDAYS");
        mSysContactDet.LoyaltyPnts = Utils.getCursorINT(cursor, "LOYALTYPNTS");
        mSysContactDet.PriceDiscount =  Utils.getCursorDouble(cursor, "PRICEDISCOUNT");

        mSysContactDet.VoucherDiscount =  Utils.getCursorDouble(cursor, "VOUCHERDISCOUNT");
        mSysContactDet.Scale = Utils.getCursorString(cursor, "SCALE");
        mSysContactDet.PriceRule =  Utils.getCursorString(cursor, "PRICERULE");
        mSysContactDet.CPRTYPE =  Utils.getCursorString(cursor, "CPRTYPE");
        mSysContactDet.DTODate = Utils.getCursorString(cursor, "DTODate");
        mSysContactDet.DTOTime = Utils.getCursorString(cursor, "DTOTime");
        mSysContactDet.DTOUser = Utils.getCursorString(cursor, "DTOUser");
        mSysContactDet.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
        mSysContactDet.SellBelowCost = Utils.getCursorString(cursor, "SellBelowCost");
        return mSysContactDet;
    }

    /**
     * All lines of one contract number for a company and branch, in unspecified order. A null
     * argument is bound as the text "null".
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE(String pCO,String pBranch,String pCPRNO) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            String Tsql = "CO=? AND BRANCH=? AND CPRNO=? ";

            Cursor cursor = database.query("SysContactDet", null,
                    Tsql, new String[]{String.valueOf(pCO), String.valueOf(pBranch), String.valueOf(pCPRNO)},
                    null, null, null);

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(cursor,false);
                mSysContactDetList.add(mSysContactDet);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

    /**
     * Lines for one stock and link code, taken from every contract whose header dates cover today.
     * Each row carries the header description and dates.
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE(String pCO,String pBranch,String pSTOCKCODE, String pLINKCODE) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            Date now = new Date();
            // Dates are compared as strings, so the stored FROMDATE and TODATE values must share
            // an order-preserving format with GENESIS.dateFormat. For example, year-first
            // "2024-03-05" sorts correctly against "2024-12-01".
            String dTNow = GENESIS.dateFormat.format(now);

            // Only contract prices whose header is valid today (empty dates mean open-ended)
            String lcWhere= " WHERE  T0.CO="+Utils.QuotedStr(pCO);
            lcWhere=lcWhere+" AND T0.BRANCH="+Utils.QuotedStr(pBranch);
            // An empty FROMDATE or TODATE leaves that side of the date range open.
            lcWhere=lcWhere+"   AND  (TP.[FROMDATE] <="+Utils.QuotedStr(dTNow)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(dTNow) +" OR TP.[TODATE]='')";
            // CO and BRANCH are inlined through Utils.QuotedStr while the codes are bound, so the
            // array passed to rawQuery must hold exactly these two values, in this order.
            lcWhere=lcWhere +  "   AND T0.STOCKCODE=? AND T0.LINKCODE=?";

            String Tsql = " SELECT T0.* ,TP.[DESCRIPTION] AS 'CPRNONAME',TP.[FROMDATE] AS 'CPRFROMDATE',TP.[TODATE] AS 'CPRTODATE' FROM SysContactDet T0 " +
                    "  JOIN SysCPRHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[CPRNO]=TP.[CPRNO]  "+lcWhere;

            // Ordering by contract number first keeps lines from the same contract together for
            // callers that walk the list.
            Tsql=Tsql +" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.CPRNO ASC ,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ";

            Cursor mCursor = database.rawQuery(Tsql, new String[]{String.valueOf(pSTOCKCODE), String.valueOf(pLINKCODE)});

            mCursor.moveToFirst();

            while (!mCursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(mCursor,true);
                mSysContactDetList.add(mSysContactDet);
                mCursor.moveToNext();
            }
            // Make sure to close the cursor
            mCursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

    /**
     * Lines for one contract, stock code and link code across all quantity bands, with no header
     * join and no date check.
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE(String pCO,String pBranch,String pCPRNO, String pSTOCKCODE,String pLINKCODE) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}

            Cursor cursor = database.query("SysContactDet", null,
                    "CO=? AND BRANCH=? AND CPRNO=?  AND STOCKCODE=? " +
                            "AND LINKCODE=?",
                    new String[]{String.valueOf(pCO), String.valueOf(pBranch), String.valueOf(pCPRNO),
                            String.valueOf(pSTOCKCODE), String.valueOf(pLINKCODE)},
                    null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(cursor,false);
                mSysContactDetList.add(mSysContactDet);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

    /**
     * Free-text search over stock code, link code and description, limited to the current
     * profile's company and branch and to contracts valid today.
     */
    public List<STKCprDet> getPROMO_CONTRACT_PRICE_SEARCH(String pSarch) {
        List<STKCprDet> mSysContactDetList = new ArrayList<STKCprDet>();
        try {

            if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
            { open();}
            Date now = new Date();
            String dTNow = GENESIS.dateFormat.format(now);

            // The date filter sits in the JOIN condition. For an inner join this drops the same
            // rows a WHERE filter would.
            String lcFrom=" FROM SysContactDet T0 " +
                    "  JOIN SysCPRHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[CPRNO]=TP.[CPRNO] "+
                    " AND  (TP.[FROMDATE] <="+Utils.QuotedStr(dTNow)+" OR TP.[FROMDATE]='')"+
                    " AND (TP.[TODATE] >= "+Utils.QuotedStr(dTNow) +" OR TP.[TODATE]='') ";

            // Company and branch come from GENESIS.CurrentProfile, not from parameters, so a
            // profile must be loaded before calling.
            String lcWhere= " WHERE  T0.CO="+Utils.QuotedStr(GENESIS.CurrentProfile.CO)+" AND T0.BRANCH="+Utils.QuotedStr(GENESIS.CurrentProfile.BRANCH);
           lcWhere=lcWhere + "    AND (T0.STOCKCODE LIKE ? OR LINKCODE LIKE ? " +
                   "OR DESCRIPTION1 LIKE ?)" ;

            String Tsql = " SELECT T0.* ,TP.[DESCRIPTION] AS 'CPRNONAME',TP.[FROMDATE] AS 'CPRFROMDATE',TP.[TODATE] AS 'CPRTODATE'";
            Tsql=Tsql+ lcFrom + lcWhere;
            Tsql=Tsql +" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.CPRNO ASC ,T0.STOCKCODE ASC,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC ";
            // The input is wrapped for a substring match, so "abc" becomes "%abc%". An empty
            // string matches every non-null value. A null search becomes "%null%". Any % or _ the
            // user types acts as a wildcard.
            String lcLike = "%" + pSarch + "%";
            // The same pattern is bound three times, one for each LIKE placeholder. SQLite LIKE
            // ignores ASCII case by default.
            Cursor mCursor = database.rawQuery(Tsql, new String[]{lcLike, lcLike, lcLike});

            mCursor.moveToFirst();

            while (!mCursor.isAfterLast()) {
                STKCprDet mSysContactDet = cursorToPROMO_CONTRACT_PRICE(mCursor,true);
                mSysContactDetList.add(mSysContactDet);
                mCursor.moveToNext();
            }
            // Make sure to close the cursor
            mCursor.close();
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
        }

        return mSysContactDetList;
    }

}
