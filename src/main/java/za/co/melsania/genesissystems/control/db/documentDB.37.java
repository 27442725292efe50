package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PURORDDET;
import za.co.melsania.genesissystems.model.PURORDHDR;

/**
 * Database access for purchase order headers and detail lines. Every method reopens the connection
 * when needed and returns a default value instead of throwing.
 */
public class documentDB {
    private SQLiteDatabase database;

    /**
     * These public fields are shared state that each searchPURORDHDRs call overwrites. Read them
     * straight after the call that set them.
     */
    public int TOTAL_RECORDS=0;
    public int TOTAL_PAGES=0;
    public int PAGE_NUM=0;
    public int PAGE_POS=0;


    /**
     * Reads only the cursor's current row and does not move the cursor. If one column read throws,
     * the fields after it keep their defaults and the partly filled object is still returned.
     */
    private PURORDHDR cursorToPURORDHDR(Cursor cursor) {
        PURORDHDR pURORDHDR = new PURORDHDR();
        try {
            pURORDHDR.RECID = Utils.getCursorINT(cursor, "RECID");
            pURORDHDR.CO = Utils.getCursorString(cursor, "CO");
            pURORDHDR.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            pURORDHDR.REFERENCE = Utils.getCursorString(cursor, "REFERENCE");
            pURORDHDR.ORDERNO = Utils.getCursorINT(cursor, "ORDERNO");
            pURORDHDR.ORDERDATE = Utils.getCursorString(cursor, "ORDERDATE");
            pURORDHDR.ACCOUNT = Utils.getCursorString(cursor, "ACCOUNT");
            pURORDHDR.SUBACCOUNT = Utils.getCursorString(cursor, "SUBACCOUNT");
            pURORDHDR.DELIVERYDATE = Utils.getCursorString(cursor, "DELIVERYDATE");
            pURORDHDR.DELIVERYTIME = Utils.getCursorString(cursor, "DELIVERYTIME");
            pURORDHDR.NAME = Utils.getCursorString(cursor, "NAME");
            pURORDHDR.ADDRESS1 = Utils.getCursorString(cursor, "ADDRESS1");
            pURORDHDR.ADDRESS2 = Utils.getCursorString(cursor, "ADDRESS2");
            pURORDHDR.ADDRESS3 = Utils.getCursorString(cursor, "ADDRESS3");
            pURORDHDR.ADDRESS4 = Utils.getCursorString(cursor, "ADDRESS4");
            pURORDHDR.POSTALCODE = Utils.getCursorString(cursor, "POSTALCODE");
            pURORDHDR.TELEPHONE = Utils.getCursorString(cursor, "TELEPHONE");
            pURORDHDR.FAX = Utils.getCursorString(cursor, "FAX");
            pURORDHDR.EMAIL = Utils.getCursorString(cursor, "EMAIL");
            pURORDHDR.CONTACT = Utils.getCursorString(cursor, "CONTACT");
            pURORDHDR.BUYER = Utils.getCursorString(cursor, "BUYER");
            pURORDHDR.TERMCODE = Utils.getCursorString(cursor, "TERMCODE");
            pURORDHDR.VATINDICATOR = Utils.getCursorString(cursor, "VATINDICATOR");
            pURORDHDR.STATUS = Utils.getCursorString(cursor, "STATUS");
            pURORDHDR.NOTES = Utils.getCursorString(cursor, "NOTES");
            pURORDHDR.COMMMETHOD = Utils.getCursorString(cursor, "COMMMETHOD");
            pURORDHDR.APPROVED = Utils.getCursorString(cursor, "APPROVED");
            pURORDHDR.APPROVEDATE = Utils.getCursorString(cursor,"APPROVEDATE");
            pURORDHDR.PAYMENTDATE = Utils.getCursorString(cursor, "PAYMENTDATE");
            pURORDHDR.DUEOVERRIDE = Utils.getCursorString(cursor, "DUEOVERRIDE");
            pURORDHDR.EXTENDEDTERMS = Utils.getCursorString(cursor, "EXTENDEDTERMS");
            pURORDHDR.EXTENDEDDATE = Utils.getCursorString(cursor, "EXTENDEDDATE");
            pURORDHDR.DESTCO = Utils.getCursorString(cursor, "DESTCO");
            pURORDHDR.DEBACCOUNT = Utils.getCursorString(cursor, "DEBACCOUNT");
            pURORDHDR.DESTBRANCH = Utils.getCursorString(cursor, "DESTBRANCH");
            pURORDHDR.INDICATORS = Utils.getCursorString(cursor, "INDICATORS");
            pURORDHDR.BASETYPE = Utils.getCursorString(cursor, "BASETYPE");
            pURORDHDR.BASEREF = Utils.getCursorString(cursor, "BASEREF");
            pURORDHDR.SUPPACC = Utils.getCursorString(cursor, "SUPPACC");
            pURORDHDR.VERSION = Utils.getCursorString(cursor, "VERSION");
            pURORDHDR.ApprovedUser = Utils.getCursorString(cursor, "ApprovedUser");
            pURORDHDR.DEBRefAccount = Utils.getCursorString(cursor,"DEBRefAccount");
            pURORDHDR.PurCardRule = Utils.getCursorString(cursor, "PurCardRule");
            pURORDHDR.CCYCode = Utils.getCursorString(cursor, "CCYCode");
            pURORDHDR.CCYRateDate = Utils.getCursorString(cursor, "CCYRateDate");
            pURORDHDR.TOTALCASES = Utils.getCursorDouble(cursor, "TOTALCASES");
            pURORDHDR.TOTALPALLETTES = Utils.getCursorDouble(cursor,"TOTALPALLETTES");
            pURORDHDR.TOTALWEIGHT = Utils.getCursorDouble(cursor, "TOTALWEIGHT");
            pURORDHDR.TOTALDISCOUNT = Utils.getCursorDouble(cursor, "TOTALDISCOUNT");
            pURORDHDR.TOTALDIMENSION = Utils.getCursorDouble(cursor, "TOTALDIMENSION");
            pURORDHDR.TOTALVAT = Utils.getCursorDouble(cursor, "TOTALVAT");
            pURORDHDR.TOTALEXCL = Utils.getCursorDouble(cursor, "TOTALEXCL");
            pURORDHDR.TOTALINCL = Utils.getCursorDouble(cursor, "TOTALINCL");
            pURORDHDR.SUGGORDEXCL = Utils.getCursorDouble(cursor,"SUGGORDEXCL");
            pURORDHDR.SUGGORDINCL = Utils.getCursorDouble(cursor, "SUGGORDINCL");
            pURORDHDR.DocTallyExcl = Utils.getCursorDouble(cursor, "DocTallyExcl");
            pURORDHDR.DocTallyIncl = Utils.getCursorDouble(cursor, "DocTallyIncl");
            pURORDHDR.CCYRate = Utils.getCursorDouble(cursor, "CCYRate");
            pURORDHDR.CCYTotalIncl = Utils.getCursorDouble(cursor, "CCYTotalIncl");
            pURORDHDR.CCYTotalVAT = Utils.getCursorDouble(cursor, "CCYTotalVAT");
            pURORDHDR.CCYTotalExcl = Utils.getCursorDouble(cursor, "CCYTotalExcl");
            pURORDHDR.AP = Utils.getCursorINT(cursor, "AP");
            pURORDHDR.EXTENDEDDAYS = Utils.getCursorINT(cursor, "EXTENDEDDAYS");
            pURORDHDR.DETAILLINES  = Utils.getCursorINT(cursor, "DETAILLINES");
            pURORDHDR.WH = Utils.getCursorString(cursor, "WH");
            pURORDHDR.GRVNO = Utils.getCursorINT(cursor, "GRVNO");
            pURORDHDR.ORDCARDNO = Utils.getCursorINT(cursor, "ORDCARDNO");
        }catch (Exception ex){
            // fillInStackTrace only records the trace. The exception goes no further, so callers
            // never see it.
            ex.fillInStackTrace();
        }
        return pURORDHDR;
    }

    /**
     * Returns null when no row matches or when any error occurs. CO and BRANCH are bound as
     * arguments, while ORDERNO is written into the SQL as a quoted literal.
     */
    public PURORDHDR getPURORDHDR(String CO,String BRANCH, int ORDERNO) {
        PURORDHDR pURORDHDR=null;
        try {
            // The connection is reopened when it is missing, closed, or locked by the current
            // thread.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("PURORDHDR", null,
                    "CO=? AND BRANCH=? AND ORDERNO='"+ORDERNO+"' ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH)},
                    null,
                    null,
                    " RECID ASC");
            cursor.moveToFirst();
            // only the first matching row is read
            if (!cursor.isAfterLast()) {
                pURORDHDR = cursorToPURORDHDR(cursor);
                // Only the first matching row is read, so this move has no effect on the result.
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {

            ex.fillInStackTrace();
        }
        return pURORDHDR;
    }

    /**
     * Returns an empty list on any error. When pageSize is zero or below, all matching rows are
     * returned and the paging fields stay at zero, apart from PAGE_NUM, which holds pageNo.
     */
    public List<PURORDHDR> searchPURORDHDRs(String CO, String BRANCH, String[] status, String searchText,HashMap<String, String> hasMap,int pageNo,int pageSize) {
        List<PURORDHDR> pURORDHDRList = new ArrayList<>();
        try{
            if(database==null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                open();
            }
            // The entries at indexes 76 and 77 of GENESIS.USER_TIL_Param become the minimum and
            // maximum lengths passed to StripDocNo.
            int docMinLen=Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,76));
            int docMaxLen=Utils.String2Int(Utils.Number_Map_String(GENESIS.USER_TIL_Param,77));

            String cleanText="";

            // If StripDocNo throws, cleanText stays empty and the exact ORDERNO match below is
            // left out of the search.
            try {
                cleanText=Utils.StripDocNo(searchText,docMinLen,docMaxLen);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            // The paging fields are reset before any query runs, so a failure part way through
            // leaves them at zero rather than holding the previous search's values.
            TOTAL_PAGES=0;
            PAGE_NUM=pageNo;
            PAGE_POS=0;
            TOTAL_RECORDS = 0;

            StringBuilder statuses= new StringBuilder();

            // An empty status array adds no STATUS filter. A null array throws here, and the catch
            // returns an empty list.
            for (String s : status) {
                // StringBuilder.isEmpty is only available on the newer API level. Older devices
                // use toString().isEmpty, which gives the same result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!statuses.isEmpty()) statuses.append(",");
                } else {
                    if (!statuses.toString().isEmpty()) statuses.append(",");
                }
                statuses.append(Utils.QuotedStr(s));
            }

            StringBuilder dataJoins=new StringBuilder();
            dataJoins.append(" FROM PURORDHDR T0  ");

            StringBuilder conditions=new StringBuilder();
            // values bound to the placeholders in conditions, for both the count and the data query
            List<String> searchArgs = new ArrayList<>();
            conditions.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
            conditions.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");

            if(!statuses.toString().isEmpty()){
                conditions.append(" AND T0.STATUS IN (").append(statuses).append(") ");
            }

            // The four placeholders below must stay in the same order as the searchArgs.add calls,
            // because rawQuery binds the arguments by position. The count query and the data query
            // share these conditions, so both receive the same argument array.
            if (searchText!=null && !searchText.isEmpty()) {
                conditions.append(" AND (T0.GRVNO=? ");
                searchArgs.add(searchText);
                conditions.append(" OR T0.ACCOUNT LIKE '%' || ? || '%'");
                searchArgs.add(searchText);
                conditions.append(" OR T0.ORDERNO LIKE '%' || ? || '%'");
                searchArgs.add(searchText);
                conditions.append(" OR T0.REFERENCE LIKE '%' || ? || '%'");
                searchArgs.add(searchText);
                // The stripped number is compared as an exact match, in addition to the partial
                // LIKE matches on the raw text.
                if (!cleanText.isEmpty()) {
                    conditions.append(" OR  T0.ORDERNO=").append(Utils.QuotedStr(cleanText)).append("  ");
                }
                conditions.append(" ) ");
            }

            // Each key is written into the SQL as a column of T0 and only the value is quoted.
            // Every key must therefore be a column name of PURORDHDR, or the query fails and an
            // empty list is returned.
            for (Map.Entry<String, String> entry : hasMap.entrySet()) {
                conditions.append(" AND T0.").append(entry.getKey()).append("=").append(Utils.QuotedStr(entry.getValue()));
            }

            // When there is no search text this array is empty, which matches the absence of
            // placeholders in the conditions.
            String[] queryArgs = searchArgs.toArray(new String[0]);

            StringBuilder querySql=new StringBuilder();
            querySql.append(" SELECT T0.* ");
            querySql.append(dataJoins);
            querySql.append(conditions);
            querySql.append(" ORDER BY T0.GRVDATE DESC ,T0.GRVNO DESC,T0.DocNo DESC ");

            if(pageSize > 0) {
                String countSql = " SELECT COUNT(T0.RECID) AS 'TOT'  " + dataJoins + conditions;

                Cursor cursor = database.rawQuery(countSql, queryArgs);
                cursor.moveToFirst();
                // Only the single COUNT row is read, and the loop exits after it.
                while (!cursor.isAfterLast()) {
                    TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");

                    break;
                }
                // make sure to close the cursor
                cursor.close();
                // The count query runs without LIMIT, so TOTAL_RECORDS is the full filtered total.
                // For example, 45 records with a page size of 20 gives 3 pages, and page 3 starts
                // at position 40.
                TOTAL_PAGES = (int) Math.ceil((TOTAL_RECORDS * 1.0) / pageSize);

                PAGE_POS = (PAGE_NUM - 1) * pageSize;

                // A pageNo of zero or below is reset to page 1. A pageNo above TOTAL_PAGES is not
                // reduced, so the offset passes the last row and the list comes back empty.
                if(PAGE_POS < 0) {
                    PAGE_NUM = 1;
                    PAGE_POS = 0;
                }
            }

            if(pageSize > 0) {
                // The offset is taken from PAGE_NUM after any clamping above. For example, page 2
                // with a page size of 20 gives LIMIT 20,20, which skips 20 rows and returns at
                // most 20.
                querySql.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
            }


            Cursor cursor = database.rawQuery(querySql.toString(), queryArgs);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                pURORDHDRList.add(cursorToPURORDHDR(cursor));
                cursor.moveToNext();
            }// make sure to close the cursor
            cursor.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return pURORDHDRList;
    }

    /**
     * Counts the headers for one company and branch, optionally limited to a set of statuses.
     * Returns 0 when an error occurs.
     */
    public int Total_PURORDHDRs(int DAYS,String CO,String BRANCH,String[] status) {
        int result=0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            StringBuilder statuses= new StringBuilder();

            for (String s : status) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (!statuses.isEmpty()){
                        statuses.append(",");
                    }
                } else {
                    if (!statuses.toString().isEmpty()){
                        statuses.append(",");
                    }
                }
                statuses.append(Utils.QuotedStr(s));
            }

            StringBuilder dataJoins=new StringBuilder();

            dataJoins.append(" FROM PURORDHDR T0  ");

            StringBuilder conditions=new StringBuilder();

            conditions.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
            // Rows whose ORDERNO begins with a minus sign are left out of this total.
            // searchPURORDHDRs does not apply this filter.
            conditions.append(" AND T0.ORDERNO NOT LIKE '-%'  ");
            conditions.append(" AND  T0.BRANCH=").append(Utils.QuotedStr(BRANCH)).append("  ");

            if(!statuses.toString().isEmpty()){
                conditions.append(" AND T0.STATUS IN (").append(statuses).append(") ");
            }

            StringBuilder querySql=new StringBuilder();
            querySql.append(" SELECT COUNT(T0.RECID) AS 'TOT'  ");
            querySql.append(dataJoins);
            querySql.append(conditions);

            if(DAYS > 0) {
                querySql.append(" LIMIT ").append(DAYS);
            }

            Cursor cursor = database.rawQuery(querySql.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = Utils.getCursorINT(cursor, "TOT");
                break;
            }// make sure to close the cursor
            cursor.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return result;
    }

    /**
     * Deletes the detail row with this RECID. Errors are swallowed, and the caller cannot tell
     * whether a row was removed.
     */
    public void deletePURORDDET(int Recid){
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("PURORDDET", "RECID='" + Recid +
                    "'",null);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Returns true when at least one row matches all six key columns. A null argument or an error
     * returns false.
     */
    public boolean checkPURORDDET(PURORDDET pCSDDDET){
        boolean result=false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (pCSDDDET != null) {
                Cursor cursor = database.query("PURORDDET",
                        new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(pCSDDDET.CO)  + " AND BRANCH=" + Utils.QuotedStr(pCSDDDET.BRANCH)
                                + " AND ORDERNO=" + Utils.QuotedStr(pCSDDDET.ORDERNO) + "" +
                                " AND STOCKCODE=" + Utils.QuotedStr(pCSDDDET.STOCKCODE)
                                + " AND LINKCODE=" + Utils.QuotedStr(pCSDDDET.LINKCODE) +
                                " AND LINENO=" + Utils.QuotedStr(pCSDDDET.LINENO),
                        null, null,
                        null, null);

                if (cursor.getCount() > 0) {
                    result=true;
                }
                cursor.close();
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return  result;
    }

    /**
     * Inserts one detail line and stamps DTO with the current time formatted by GENESIS.DTO. RECID
     * is not among the values written. No duplicate check is made here; checkPURORDDET covers
     * that.
     */
    public boolean createPURORDDET(PURORDDET pCSDDDET) {
        boolean inserted = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if(pCSDDDET!=null) {
                ContentValues values = new ContentValues();

                values.put("CO", pCSDDDET.CO);
                values.put("BRANCH", pCSDDDET.BRANCH);
                values.put("SUBACCOUNT", pCSDDDET.SUBACCOUNT);
                values.put("ORDERNO", pCSDDDET.ORDERNO);
                values.put("ACCOUNT", pCSDDDET.ACCOUNT);
                values.put("STOCKCODE", pCSDDDET.STOCKCODE);
                values.put("LINKCODE", pCSDDDET.LINKCODE);
                values.put("DESCRIPTION1", pCSDDDET.DESCRIPTION1);
                values.put("DESCRIPTION2", pCSDDDET.DESCRIPTION2);
                values.put("SERIALTRACK", pCSDDDET.SERIALTRACK);
                values.put("WH", pCSDDDET.WH);
                values.put("VATCODE", pCSDDDET.VATCODE);
                values.put("PACKSIZE", pCSDDDET.PACKSIZE);
                values.put("SUPPCODE", pCSDDDET.SUPPCODE);
                values.put("BARCODE", pCSDDDET.BARCODE);
                values.put("Supplier", pCSDDDET.Supplier);
                values.put("PeriodAvgCalcInd", pCSDDDET.PeriodAvgCalcInd);
                values.put("PurCardRule",pCSDDDET.PurCardRule);
                values.put("VATINDICATOR", pCSDDDET.VATINDICATOR);
                values.put("FREESTOCKIND", pCSDDDET.FREESTOCKIND);
                values.put("TileItem", pCSDDDET.TileItem);
                values.put("SizeItem", pCSDDDET.SizeItem);
                values.put("QUANTITY", pCSDDDET.QUANTITY);
                values.put("FREEQTY", pCSDDDET.FREEQTY);
                values.put("RECVQTY", pCSDDDET.RECVQTY);
                values.put("BALQTY",pCSDDDET.BALQTY);
                values.put("PRICEINCL", pCSDDDET.PRICEINCL);
                values.put("DISCOUNT", pCSDDDET.DISCOUNT);
                values.put("VAT", pCSDDDET.VAT);
                values.put("TOTALEXCL", pCSDDDET.TOTALEXCL);
                values.put("TOTALINCL", pCSDDDET.TOTALINCL);
                values.put("UNITS", pCSDDDET.UNITS);
                values.put("SELLEXCL", pCSDDDET.SELLEXCL);
                values.put("SELLINCL", pCSDDDET.SELLINCL);
                values.put("AVGCOSTEXCL", pCSDDDET.AVGCOSTEXCL);
                values.put("AVGCOSTINCL", pCSDDDET.AVGCOSTINCL);
                values.put("GRVQUANTITY", pCSDDDET.GRVQUANTITY);
                values.put("GRVCOSTEXCL", pCSDDDET.GRVCOSTEXCL);
                values.put("GRVCOSTINCL", pCSDDDET.GRVCOSTINCL);
                values.put("TOTALUNITS", pCSDDDET.TOTALUNITS);
                values.put("TOTALCASES", pCSDDDET.TOTALCASES);
                values.put("TOTALPALETTES", pCSDDDET.TOTALPALETTES);
                values.put("TOTALWEIGHT", pCSDDDET.TOTALWEIGHT);
                values.put("DIMENSION", pCSDDDET.DIMENSION);
                values.put("VATRATE", pCSDDDET.VATRATE);
                values.put("SUGGEXCL", pCSDDDET.SUGGEXCL);
                values.put("SUGGINCL", pCSDDDET.SUGGINCL);
                values.put("BALANCEQTY", pCSDDDET.BALANCEQTY);
                values.put("RECFREEQTY", pCSDDDET.RECFREEQTY);
                values.put("BALFREEQTY",pCSDDDET.BALFREEQTY);
                values.put("PRICE", pCSDDDET.PRICE);
                values.put("PRICEEXCL", pCSDDDET.PRICEEXCL);
                values.put("LinkQty", pCSDDDET.LinkQty);
                values.put("LinkFreeQty", pCSDDDET.LinkFreeQty);
                values.put("LinkRecvQty", pCSDDDET.LinkRecvQty);
                values.put("LinkBalQty", pCSDDDET.LinkBalQty);
                values.put("LinkRecvFreeQty", pCSDDDET.LinkRecvFreeQty);
                values.put("LinkBalFreeQty", pCSDDDET.LinkBalFreeQty);
                values.put("DocClaimExcl", pCSDDDET.DocClaimExcl);
                values.put("DocClaimIncl", pCSDDDET.DocClaimIncl);
                values.put("LineClaimExcl", pCSDDDET.LineClaimExcl);
                values.put("LineClaimIncl", pCSDDDET.LineClaimIncl);
                values.put("ScanQty", pCSDDDET.ScanQty);
                values.put("ScanLinkQty", pCSDDDET.ScanLinkQty);
                values.put("Onhand", pCSDDDET.Onhand);
                values.put("MinQty", pCSDDDET.MinQty);
                values.put("MaxQty", pCSDDDET.MaxQty);
                values.put("BackOrders", pCSDDDET.BackOrders);
                values.put("BuyCostExcl", pCSDDDET.BuyCostExcl);
                values.put("BuyCostIncl", pCSDDDET.BuyCostIncl);
                values.put("ListCostExcl", pCSDDDET.ListCostExcl);
                values.put("ListCostIncl", pCSDDDET.ListCostIncl);
                values.put("SqmBox", pCSDDDET.SqmBox);
                values.put("CCYRate", pCSDDDET.CCYRate);
                values.put("CCYTotalExcl", pCSDDDET.CCYTotalExcl);
                values.put("CCYTotalIncl", pCSDDDET.CCYTotalIncl);
                values.put("CCYTotalVAT", pCSDDDET.CCYTotalVAT);
                values.put("Periods", pCSDDDET.Periods);
                values.put("NoOfBox", pCSDDDET.NoOfBox);
                values.put("LINENO", pCSDDDET.LINENO);
                values.put("PeriodOrder", pCSDDDET.PeriodOrder);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so only a
                // positive row id counts as inserted.
                if (database.insert("PURORDDET", null, values) > 0) {
                    inserted = true;
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            inserted = false;
        }
        return inserted;
    }

}
