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
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;

/**
 * Data access for the promotion variant header table (SysVariantHdr) and the combo header table
 * (SysComboHdr). Each public method opens the database first when it is null, closed or locked by
 * the current thread. Errors are caught inside each method, which then returns its default: 0,
 * false, an empty list or null.
 */
public class stockDB {
    private SQLiteDatabase database;

    /**
     * Paging state that only the browse methods write, so read it after a browse call. Both browse
     * methods share these fields, so the latest call wins. They stay 0 when PageSize is 0 or less.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    public int PAGE_NUM = 0;
    public int PAGE_POS = 0;

    /**
     * Turns a Criteria key into a column name rather than SQL text by wrapping it in double quotes
     * and doubling any inner quote, e.g. my"col becomes "my""col". A null key becomes the column
     * "null".
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    //*************************************************** PROMO VARIANT HEADER **********************************//

    public int Total_PROMO_VARIANT_HDRs (int pageSize, String CO , String BRANCH, HashMap<String, String> Criteria   )
    {
        // Counts variant headers for one company and branch, plus one equality test per Criteria
        // entry. Criteria must not be null. COUNT yields a single row, so a positive pageSize does
        // not change the total. Returns 0 when the query fails.
        int cnt =0 ;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            StringBuilder varWhereClause = new StringBuilder();
            StringBuilder Sql = new StringBuilder();

            varWhereClause.append(  " WHERE  ");
            varWhereClause.append(  " T0.CO=");
            varWhereClause.append(  Utils.QuotedStr(CO));
            varWhereClause.append(  " AND T0.BRANCH=");
            varWhereClause.append(  Utils.QuotedStr(BRANCH));
            varWhereClause.append(  "  ");

            // All tests are joined with AND, so map order does not matter. An empty map adds no
            // filter. Keys go through quoteIdentifier and values through QuotedStr.
            for (Map.Entry<String, String> entry : Criteria.entrySet())
            {
                varWhereClause.append(  " AND T0.");
                varWhereClause.append(  quoteIdentifier(entry.getKey()));
                varWhereClause.append(  "=");
                varWhereClause.append(  Utils.QuotedStr(entry.getValue()));
            }


            Sql.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
            Sql.append(" FROM SysVariantHdr T0  ");
            Sql.append( varWhereClause );


            if(pageSize>0)
            {
                Sql.append(" LIMIT ");
                Sql.append(pageSize);
            }

            Cursor cursor = database.rawQuery(Sql.toString(), null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                cnt = Utils.getCursorINT( cursor , "TOT" );
            }
            // make sure to close the cursor
            cursor.close();

        }
        catch (Exception e)
        {
            Log.e("SQL LITE ER", "[STKCPRHDR]::" +  Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return cnt;
    }


    public List<PROMO_VARIANT_HDR> browserPROMO_VARIANT_HDRs(String CO , String BRANCH, HashMap<String, String> Criteria , String SearchStr , int PageNum , int PageSize)
    {
        List<PROMO_VARIANT_HDR> Data = new ArrayList<>();
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // Reset before any query so figures from an earlier browse are not left behind when
            // this one fails or has no paging.
            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder varWhereClause = new StringBuilder();
            StringBuilder varFromClause = new StringBuilder();
            StringBuilder Sql = new StringBuilder();




            varFromClause.append( " FROM SysVariantHdr T0  " );

            varWhereClause.append(  " WHERE  ");
            varWhereClause.append(  " T0.CO=");
            varWhereClause.append(  Utils.QuotedStr(CO));
            varWhereClause.append(  " AND T0.BRANCH=");
            varWhereClause.append(  Utils.QuotedStr(BRANCH));
            varWhereClause.append(  "  ");

            for (Map.Entry<String, String> entry : Criteria.entrySet())
            {
                varWhereClause.append(  " AND T0.");
                varWhereClause.append(  quoteIdentifier(entry.getKey()));
                varWhereClause.append(  "=");
                varWhereClause.append(  Utils.QuotedStr(entry.getValue()));
            }


            // SearchStr must not be null. The code match uses QuotedStr because it supplies its
            // own quotes. The LIKE text uses escapeSql because it sits inside a quote already
            // opened here. The brackets keep the OR from escaping the CO and BRANCH filter.
            if (!SearchStr.isEmpty())
            {
                varWhereClause.append( " AND ("  );
                varWhereClause.append( " T0.VARIANTPROMO=");
                varWhereClause.append(Utils.QuotedStr(SearchStr)  );
                varWhereClause.append(" OR T0.DESCRIPTION LIKE '%"  );
                varWhereClause.append(Utils.escapeSql(SearchStr)  );
                varWhereClause.append( "%' ");
                varWhereClause.append( " ) ");
            }

            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );
            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");

            // get paging data  if required
            if ((PageSize > 0))
            {
                // The count reuses the same FROM and WHERE, so TOTAL_RECORDS matches the rows the
                // page query can return. ORDER BY is left out because it does not affect a count.
                Sql = new StringBuilder();
                Sql.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                Sql.append(varFromClause);
                Sql.append( varWhereClause );

                Cursor cursor = database.rawQuery(Sql.toString(), null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    TOTAL_RECORDS = Utils.getCursorINT( cursor , "TOT" );
                }
                // make sure to close the cursor
                cursor.close();

                // Rounds up, e.g. 45 records with PageSize 20 gives 2.25, so 3 pages. 0 records
                // gives 0 pages.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS/(double)PageSize);
                // PageNum 3 with PageSize 20 gives PAGE_POS 40. PageNum 0 or below gives a
                // negative position, which falls back to page 1. A PageNum past TOTAL_PAGES is not
                // clamped and returns an empty list.
                PAGE_POS =  (PAGE_NUM - 1) * PageSize;

                if (PAGE_POS < 0)
                {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // add paging if is required
            Sql = new StringBuilder();
            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );

            // A fixed sort order keeps pages consistent between calls. Codes come highest first,
            // then the latest dates.
            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");




            if(PageSize>0)
            {
                Sql.append(" LIMIT ");
                // Uses the LIMIT offset,count form, worked out from PAGE_NUM after the fallback
                // above, e.g. page 1 with size 20 gives LIMIT 0,20.
                Sql.append( ((PAGE_NUM - 1) * PageSize));
                Sql.append(",");
                Sql.append(PageSize);
            }

            Cursor cursor = database.rawQuery(Sql.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_VARIANT_HDR(cursor) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        }
        catch (Exception e)
        {
            Log.e("SQL LITE ER", "[PROMO_VARIANT_HDR]::" +  Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return Data;
    }


    /**
     * True only when at least one row with this RECID was removed. An error also gives false.
     */
    public boolean deletePROMO_COMBO_HDR(int RECID)
    {
        int cnt =0 ;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String whereclause = "RECID=" +  Utils.QuotedStr(Integer.valueOf(RECID));
            cnt = database.delete("SysComboHdr", whereclause, null);
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return cnt > 0;
    }

    /**
     * Removes every combo header for all companies and branches. Any failure is ignored.
     */
    public void clearPROMO_COMBO_HDR()
    {
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // delete all records in the combo header table
            database.delete("SysComboHdr",null,null);

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    /**
     * Checks existence by the CO, BRANCH and COMBONO key, passed as bound arguments. A null field
     * is sent as the text "null". A null Item returns false.
     */
    public boolean checkPROMO_COMBO_HDR(PROMO_COMBO_HDR Item)
    {
        boolean ret= false;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            if(Item!=null)
            {
                String whereclause = "CO=? AND BRANCH=? AND COMBONO=? ";
                String[] whereArgs = new String[] {String.valueOf(Item.CO), String.valueOf(Item.BRANCH), String.valueOf(Item.COMBONO)};
                Cursor cursor = database.query("SysComboHdr",new String[] {"RECID"},whereclause,whereArgs,null,null,null);
                ret = cursor.getCount() > 0;
                cursor.close();
            }

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return ret;
    }

    /**
     * Same key check as above, built from separate values instead of an Item.
     */
    public boolean checkPROMO_COMBO_HDR_CodeExist(String CO , String BRANCH, String COMBONO)
    {
        boolean ret= false;
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();


                String whereclause = "CO=? AND BRANCH=? AND COMBONO=? ";
                String[] whereArgs = new String[] {String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(COMBONO)};
                Cursor cursor = database.query("SysComboHdr",new String[] {"RECID"},whereclause,whereArgs,null,null,null);
                ret = cursor.getCount() > 0;
                cursor.close();


        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return ret;
    }

    /**
     * RECID is not supplied, so the database assigns it. DTO is stamped with the current time
     * through GENESIS.DTO, while the other DTO fields are copied from Item. Returns true only when
     * insert gives a positive row id; insert gives -1 on failure.
     */
    public boolean createPROMO_COMBO_HDR(PROMO_COMBO_HDR Item)
    {

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // add single record
            if(Item!=null)
            {
                ContentValues values = new ContentValues();
                values.put("COMBONO"        , Item.COMBONO);
                values.put("CO"       , Item.CO);
                values.put("BRANCH"      , Item.BRANCH);
                values.put("DESCRIPTION"    , Item.DESCRIPTION);
                values.put("STATUS", Item.STATUS);
                values.put("FROMDATE" , Item.FROMDATE);
                values.put("TODATE"        , Item.TODATE);
                values.put("SELLEXCL"       , Item.SELLEXCL);
                values.put("SELLINCL"      , Item.SELLINCL);
                values.put("COSTEXCL"    , Item.COSTEXCL);
                values.put("COSTINCL", Item.COSTINCL);
                values.put("DEFSELLEXCL" , Item.DEFSELLEXCL);
                values.put("DEFSELLINCL"     , Item.DEFSELLINCL);
                values.put("MAXCUST"       , Item.MAXCUST);
                values.put("PromoColour"      , Item.PROMOCOLOUR);
                values.put("BEESInd"    , Item.BEESIND);
                values.put("CostOverride"    , Item.CostOverride);
                values.put("DTODate"    , Item.DTODATE);
                values.put("DTOTime" , Item.DTOTIME);
                values.put("DTOUser"     , Item.DTOUSER);
                values.put("DTOMacID"       , Item.DTOMACID);
                values.put("DTO"       , GENESIS.DTO.format(new Date()));
                long insertId = database.insert("SysComboHdr", null, values);
                if(insertId > 0)
                    return true;
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean updatePROMO_COMBO_HDR(PROMO_COMBO_HDR Item)
    {
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // update single record, or add it when missing
            if(Item!=null)
            {
                // When no row has this key, the method inserts instead and returns the insert
                // result, so it behaves as an upsert.
                if( !checkPROMO_COMBO_HDR(Item) )
                    return createPROMO_COMBO_HDR( Item );

                ContentValues values = new ContentValues();
                values.put("COMBONO"        , Item.COMBONO);
                values.put("CO"       , Item.CO);
                values.put("BRANCH"      , Item.BRANCH);
                values.put("DESCRIPTION"    , Item.DESCRIPTION);
                values.put("STATUS", Item.STATUS);
                values.put("FROMDATE" , Item.FROMDATE);
                values.put("TODATE"        , Item.TODATE);
                values.put("SELLEXCL"       , Item.SELLEXCL);
                values.put("SELLINCL"      , Item.SELLINCL);
                values.put("COSTEXCL"    , Item.COSTEXCL);
                values.put("COSTINCL", Item.COSTINCL);
                values.put("DEFSELLEXCL" , Item.DEFSELLEXCL);
                values.put("DEFSELLINCL"     , Item.DEFSELLINCL);
                values.put("MAXCUST"       , Item.MAXCUST);
                values.put("PromoColour"      , Item.PROMOCOLOUR);
                values.put("BEESInd"    , Item.BEESIND);
                values.put("CostOverride"    , Item.CostOverride);
                values.put("DTODate"    , Item.DTODATE);
                values.put("DTOTime" , Item.DTOTIME);
                values.put("DTOUser"     , Item.DTOUSER);
                values.put("DTOMacID"       , Item.DTOMACID);
                values.put("DTO"       , GENESIS.DTO.format(new Date()));
                String whereclause = "CO=? AND BRANCH=? AND COMBONO=? ";
                String[] whereArgs = new String[] {String.valueOf(Item.CO), String.valueOf(Item.BRANCH), String.valueOf(Item.COMBONO)};
                // update returns the number of rows changed, so any match on the key counts as
                // success.
                long updateId = database.update("SysComboHdr", values, whereclause , whereArgs);
                if(updateId > 0)
                    return true;

            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Inserts all items inside one transaction so they commit together. A single row that fails to
     * insert does not stop the loop. A null list throws, and the error is caught below.
     */
    public void createPROMO_COMBO_HDR(List<PROMO_COMBO_HDR> Items)
    {
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // begin transaction
            database.beginTransaction();
                for(PROMO_COMBO_HDR Item: Items)
                {
                    ContentValues values = new ContentValues();
                    values.put("COMBONO"        , Item.COMBONO);
                    values.put("CO"       , Item.CO);
                    values.put("BRANCH"      , Item.BRANCH);
                    values.put("DESCRIPTION"    , Item.DESCRIPTION);
                    values.put("STATUS", Item.STATUS);
                    values.put("FROMDATE" , Item.FROMDATE);
                    values.put("TODATE"        , Item.TODATE);
                    values.put("SELLEXCL"       , Item.SELLEXCL);
                    values.put("SELLINCL"      , Item.SELLINCL);
                    values.put("COSTEXCL"    , Item.COSTEXCL);
                    values.put("COSTINCL", Item.COSTINCL);
                    values.put("DEFSELLEXCL" , Item.DEFSELLEXCL);
                    values.put("DEFSELLINCL"     , Item.DEFSELLINCL);
                    values.put("MAXCUST"       , Item.MAXCUST);
                    values.put("PromoColour"      , Item.PROMOCOLOUR);
                    values.put("BEESInd"    , Item.BEESIND);
                    values.put("CostOverride"    , Item.CostOverride);
                    values.put("DTODate"    , Item.DTODATE);
                    values.put("DTOTime" , Item.DTOTIME);
                    values.put("DTOUser"     , Item.DTOUSER);
                    values.put("DTOMacID"       , Item.DTOMACID);
                    values.put("DTO"       , GENESIS.DTO.format(new Date()));
                    database.insert("SysComboHdr", null, values);
                }
            // Must come before endTransaction; without it the inserts are rolled back.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
    }

    /**
     * Maps the current row. Column names must match the ones written by create and update. The DTO
     * column is not read back.
     */
    private PROMO_COMBO_HDR cursorToPROMO_COMBO_HDR(Cursor cursor) {
        PROMO_COMBO_HDR Item = new PROMO_COMBO_HDR();
        Item.RECID = Utils.getCursorINT(cursor, "RECID");
        Item.COMBONO = Utils.getCursorString( cursor , "COMBONO" );
        Item.MAXCUST = Utils.getCursorINT( cursor , "MAXCUST" );
        Item.CO = Utils.getCursorString( cursor , "CO" );
        Item.BRANCH= Utils.getCursorString( cursor , "BRANCH" );
        Item.STATUS= Utils.getCursorString( cursor , "STATUS" );
        Item.PROMOCOLOUR= Utils.getCursorString( cursor , "PromoColour" );
        Item.BEESIND= Utils.getCursorString( cursor , "BEESInd" );
        Item.CostOverride= Utils.getCursorString( cursor , "CostOverride" );
        Item.DESCRIPTION= Utils.getCursorString( cursor , "DESCRIPTION" );
        Item.FROMDATE= Utils.getCursorString( cursor , "FROMDATE" );
        Item.TODATE= Utils.getCursorString( cursor , "TODATE" );
        Item.SELLEXCL= Utils.getCursorDouble( cursor , "SELLEXCL" );
        Item.SELLINCL= Utils.getCursorDouble( cursor , "SELLINCL" );
        Item.COSTEXCL= Utils.getCursorDouble( cursor , "COSTEXCL" );
        Item.COSTINCL= Utils.getCursorDouble( cursor , "COSTINCL" );
        Item.DEFSELLEXCL= Utils.getCursorDouble( cursor , "DEFSELLEXCL" );
        Item.DEFSELLINCL= Utils.getCursorDouble( cursor , "DEFSELLINCL" );
        Item.DTODATE= Utils.getCursorString( cursor , "DTODate" );
        Item.DTOTIME= Utils.getCursorString( cursor , "DTOTime" );
        Item.DTOUSER= Utils.getCursorString( cursor , "DTOUser" );
        Item.DTOMACID= Utils.getCursorString( cursor , "DTOMacID" );
        return Item;
    }

    public List<PROMO_COMBO_HDR> getPROMO_COMBO_HDR()
    {
        List<PROMO_COMBO_HDR> Data = new ArrayList<>();

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // query data and add to List
            Cursor cursor = database.query("SysComboHdr",null,null,null,null,null,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_COMBO_HDR(cursor ) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return Data;
    }

    /**
     * Returns the combos valid today, with both ends inclusive. An empty FROMDATE or TODATE means
     * no limit on that side.
     */
    public List<PROMO_COMBO_HDR> getPROMO_COMBO_HDR_VALID()
    {
        List<PROMO_COMBO_HDR> Data = new ArrayList<>();

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            String tdStr = GENESIS.dateFormat.format(new Date());

            // get Items valid
            String whereClause =" ( FROMDATE <="+ Utils.QuotedStr(tdStr) +" OR FROMDATE='' ) AND ( TODATE >= "+Utils.QuotedStr(tdStr) +" OR TODATE='' ) ";

            // query data and add to List
            Cursor cursor = database.query("SysComboHdr",null,whereClause,null,null,null,null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_COMBO_HDR(cursor ) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return Data;
    }

    /**
     * Returns the first row matching company, branch and combo number. Returns null when there is
     * no match or the query fails.
     */
    public PROMO_COMBO_HDR getPROMO_COMBO_HDR( String Coy , String Branch , String ComboNo )
    {
        PROMO_COMBO_HDR Item = null;

        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // get first record for the company, branch and combo number
            Cursor cursor = database.query("SysComboHdr",
                    null,
                    "CO="+ Utils.QuotedStr(Coy)+" AND BRANCH="+ Utils.QuotedStr(Branch)+" AND COMBONO=" +Utils.QuotedStr(ComboNo),
                    null,
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                Item = cursorToPROMO_COMBO_HDR(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }

        return Item;
    }


    /**
     * Same paging and search rules as browserPROMO_VARIANT_HDRs, applied to SysComboHdr. It writes
     * the same shared paging fields.
     */
    public List<PROMO_COMBO_HDR> browserPROMO_COMBO_HDRs(String CO , String BRANCH, HashMap<String, String> Criteria , String SearchStr , int PageNum , int PageSize)
    {
        List<PROMO_COMBO_HDR> Data = new ArrayList<>();
        try
        {
            // open connection
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            TOTAL_PAGES = 0;
            PAGE_NUM = PageNum;
            PAGE_POS = 0;
            TOTAL_RECORDS = 0;

            StringBuilder varWhereClause = new StringBuilder();
            StringBuilder varFromClause = new StringBuilder();
            StringBuilder Sql = new StringBuilder();

            String tdStr = GENESIS.dateFormat.format(new Date());

            varFromClause.append( " FROM SysComboHdr T0  " );

            varWhereClause.append(  " WHERE  ");
            varWhereClause.append(  " T0.CO=");
            varWhereClause.append(  Utils.QuotedStr(CO));
            varWhereClause.append(  " AND T0.BRANCH=");
            varWhereClause.append(  Utils.QuotedStr(BRANCH));
            varWhereClause.append(  "  ");
            // get filtered data/search if required
            for (Map.Entry<String, String> entry : Criteria.entrySet())
            {
                varWhereClause.append(  " AND T0.");
                varWhereClause.append(  quoteIdentifier(entry.getKey()));
                varWhereClause.append(  "=");
                varWhereClause.append(  Utils.QuotedStr(entry.getValue()));
            }

            // SearchStr must not be null. COMBONO is matched exactly, and DESCRIPTION is matched
            // as a substring.
            if (!SearchStr.isEmpty())
            {
                varWhereClause.append( " AND ("  );
                varWhereClause.append( " T0.COMBONO=");
                varWhereClause.append(Utils.QuotedStr(SearchStr)  );
                varWhereClause.append(" OR T0.DESCRIPTION LIKE '%"  );
                varWhereClause.append(Utils.escapeSql(SearchStr)  );
                varWhereClause.append( "%' ");
                varWhereClause.append( " ) ");
            }

            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );
            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.COMBONO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");

            // get paging data  if required
            if ((PageSize > 0))
            {
                Sql = new StringBuilder();
                Sql.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
                Sql.append(varFromClause);
                Sql.append( varWhereClause );

                Cursor cursor = database.rawQuery(Sql.toString(), null);
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    TOTAL_RECORDS = Utils.getCursorINT( cursor , "TOT" );
                }
                // make sure to close the cursor
                cursor.close();

                // e.g. 41 records with PageSize 10 gives 5 pages. The last page holds one row.
                TOTAL_PAGES = (int) Math.ceil((double)TOTAL_RECORDS/(double)PageSize);
                PAGE_POS =  (PAGE_NUM - 1) * PageSize;

                if (PAGE_POS < 0)
                {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            // add paging if is required
            Sql = new StringBuilder();
            Sql.append(" SELECT T0.* ");
            Sql.append( varFromClause );
            Sql.append( varWhereClause );

            Sql.append( " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.COMBONO DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.DESCRIPTION ASC ");




            if(PageSize>0)
            {
                Sql.append(" LIMIT ");
                Sql.append( ((PAGE_NUM - 1) * PageSize));
                Sql.append(",");
                Sql.append(PageSize);
            }

            Cursor cursor = database.rawQuery(Sql.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Data.add( cursorToPROMO_COMBO_HDR(cursor) );
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

        }
        catch (Exception e)
        {
            Log.e("SQL LITE ER", "[SysComboHdr]::" +  Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return Data;
    }

}
