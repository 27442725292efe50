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
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKPRICE_SUM;

/**
 * SQLite access for stock pricing, size and balance tables. Errors are caught inside each method,
 * which then returns false, null, an empty list or nothing, rather than throwing.
 */
public class stockDB {
    private SQLiteDatabase database;
    // 1. Stock Pricing SUM >>STKPRICE_SUM



    public STKPRICE_SUM getSTKPricingSum(String CO, String BRANCH, String STOCKCODE, String PRICECODE) {
        // Stays null when no price row with INCL > 0 matches, when the query fails, or when the
        // row cannot be mapped.
        STKPRICE_SUM pricing_sum = null;
        try {
            // open() is called when the handle is missing, closed, or locked by the current
            // thread. Every method here repeats this check before touching the database.
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}

            // 1. WHERE
            String cond = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND  T0.BRANCH=" + Utils.QuotedStr(BRANCH) + " AND  T0.STOCKCODE=" + Utils.QuotedStr(STOCKCODE) + " AND  T0.PRICECODE=" + Utils.QuotedStr(PRICECODE) + " AND  T0.INCL>0 " ;
            // 2.SELECT
            String SQL = " SELECT T0.CO ,T0.BRANCH,T0.STOCKCODE, T0.DESCRIPTION,T0.PRICECODE,T0.EXCL ,T0.INCL ,T1.UNITS ,T1.LastCostExcl ,T1.LastCostIncl ,T1.AvgCostExcl ,T1.AvgCostIncl,T1.BuyCostExcl ,T1.BuyCostIncl FROM STKPrice T0   JOIN STKMaster T1 ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[STOCKCODE]=T1.[STOCKCODE] AND T0.[LINKCODE]=T1.[LINKCODE]  "+cond;
            SQL = SQL+" ORDER BY T0.UNITS ASC ";
            // 3.RETURN
            if (database==null) return  null;
            // Values are inlined into the SQL through Utils.QuotedStr, not bound as arguments, so
            // correct quoting depends entirely on that helper.
            Cursor  cursor = database.rawQuery(SQL,null);
            cursor.moveToFirst();
            // only the first row (lowest UNITS) is used
            if (!cursor.isAfterLast()) {
            try {
                STKPRICE_SUM row = new STKPRICE_SUM();
                row.CO = Utils.getCursorString(cursor,"CO");
                row.BRANCH = Utils.getCursorString(cursor,"BRANCH");
                row.PRICECODE = Utils.getCursorString(cursor,"PRICECODE");
                row.STOCKCODE = Utils.getCursorString(cursor,"STOCKCODE");
                row.DESCRIPTION = Utils.getCursorString(cursor,"DESCRIPTION");
                row.UNITS = Utils.getCursorDouble(cursor,"UNITS");
                row.PRICEEXCL = Utils.getCursorDouble(cursor,"EXCL");
                row.PRICEINCL = Utils.getCursorDouble(cursor,"INCL");
                row.LastCostExcl = Utils.getCursorDouble(cursor,"LastCostExcl");
                row.LastCostIncl = Utils.getCursorDouble(cursor,"LastCostIncl");
                row.AvgCostExcl = Utils.getCursorDouble(cursor,"AvgCostExcl");
                row.AvgCostIncl = Utils.getCursorDouble(cursor,"AvgCostIncl");
                row.BuyCostExcl = Utils.getCursorDouble(cursor,"BuyCostExcl");
                row.BuyCostIncl = Utils.getCursorDouble(cursor,"BuyCostIncl");
                pricing_sum = row;

            } catch (Exception e2) {
                e2.fillInStackTrace();
            }
                // Only one row is ever read, so advancing the cursor has no effect on the result.
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER","[getSTKBalances]::"+Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }

        return pricing_sum;
    }
    // 1. STK Mst Sizes  >>STKMstSize

    public void deleteSTKMstSizes(int RecId) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            database.delete("STKMstSizes", "RECID='" + RecId+"'"   ,  null);

        } catch (Exception e) { e.fillInStackTrace(); }

    }
    public void deleteSTKMstSizes(String CO, String BRANCH) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            // Removes every size row for the company and branch. CO is bound as an argument while
            // BRANCH is inlined through QuotedStr.
            database.delete("STKMstSizes", "CO=? AND BRANCH="+Utils.QuotedStr(BRANCH) ,  new String[]{String.valueOf(CO)});

        } catch (Exception e) { e.fillInStackTrace(); }

    }
    
    /**
     * Existence is tested on the five-column key CO, BRANCH, STOCKCODE, LINKCODE, SIZECODE.
     * String.valueOf turns a null field into the text "null", so a null key part matches that text
     * rather than SQL NULL.
     */
    public  boolean checkSTKMstSizes(STKMstSize entity) {
        boolean C = false;
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                Cursor cursor = database.query("STKMstSizes", new String[]{"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND SIZECODE=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.SIZECODE)}, null, null, null);
                // True when at least one row has the key. Rows may be duplicated because the
                // create methods do not check first.
                if (cursor.getCount() > 0) C = true;
                cursor.close();
            }
        } catch (Exception e) { e.fillInStackTrace();}
        return C;
    }
    /**
     * Returns true only when insert gives a positive row id; insert returns -1 when it fails. A
     * null entity or an exception returns false. No existence check is made, so use
     * updateSTKMstSizes for upsert behaviour.
     */
    public boolean createSTKMstSizes(STKMstSize entity) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                ContentValues ContVal = new ContentValues();
                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("SIZECODE", entity.SIZECODE);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("SEQ", entity.SEQ);

                ContVal.put("Quantity", entity.Quantity);
                ContVal.put("CostExcl", entity.CostExcl);
                ContVal.put("CostIncl", entity.CostIncl);
                ContVal.put("SellExcl", entity.SellExcl);
                ContVal.put("SellIncl", entity.SellIncl);
                // DTO is always stamped with the current time in GENESIS.DTO format; any timestamp
                // on the entity is not used.
                ContVal.put("DTO",GENESIS.DTO.format(new Date()));

                if (database.insert("STKMstSizes", null, ContVal) > 0) { return true;  }
            }
        } catch (Exception e) { e.fillInStackTrace(); }
        return false;
    }

    /**
     * Bulk insert in one transaction. A row that fails is caught and skipped, and the rest still
     * commit because the transaction is always marked successful. An empty list commits nothing.
     * Rows are not checked for existing keys, so calling this twice duplicates rows.
     */
    public void createSTKMstSizes(List<STKMstSize> ListEntity) {
        if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
        ContentValues ContVal;
        database.beginTransaction();
        for(STKMstSize entity:ListEntity)    {
            try {
                ContVal = new ContentValues();

                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("SIZECODE", entity.SIZECODE);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("SEQ", entity.SEQ);

                ContVal.put("Quantity", entity.Quantity);
                ContVal.put("CostExcl", entity.CostExcl);
                ContVal.put("CostIncl", entity.CostIncl);
                ContVal.put("SellExcl", entity.SellExcl);
                ContVal.put("SellIncl", entity.SellIncl);
                ContVal.put("DTO",GENESIS.DTO.format(new Date()));


                database.insert("STKMstSizes", null, ContVal);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        // Must run before endTransaction, or every insert in the batch is rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Upsert on the five-column key. Existing rows are overwritten, including their key columns
     * with the same values, and a missing key is inserted. A null entity does nothing.
     */
    public void updateSTKMstSizes(STKMstSize entity) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                    if (checkSTKMstSizes(entity)) {
                        ContentValues ContVal = new ContentValues();
                        ContVal.put("CO", entity.CO);
                        ContVal.put("BRANCH", entity.BRANCH);
                        ContVal.put("SIZECODE", entity.SIZECODE);
                        ContVal.put("STOCKCODE", entity.STOCKCODE);
                        ContVal.put("LINKCODE", entity.LINKCODE);
                        ContVal.put("SEQ", entity.SEQ);
                        ContVal.put("Quantity", entity.Quantity);
                        ContVal.put("CostExcl", entity.CostExcl);
                        ContVal.put("CostIncl", entity.CostIncl);
                        ContVal.put("SellExcl", entity.SellExcl);
                        ContVal.put("SellIncl", entity.SellIncl);
                        ContVal.put("DTO",GENESIS.DTO.format(new Date()));

                        // Every row that matches the key is updated, so duplicates all receive the
                        // same values.
                        database.update("STKMstSizes", ContVal, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND SIZECODE=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.SIZECODE)});
                    }
                    else {
                        createSTKMstSizes(entity);
                    }
            }
        } catch (Exception e) { e.fillInStackTrace(); }

    }

    /**
     * Columns are read one after another. If one read fails, the fields after it keep their
     * defaults, but a non-null entity is still returned.
     */
    private STKMstSize cursorToSTKMstSizes(Cursor cursor) {
        STKMstSize entity = new STKMstSize();
        try {
             entity.RECID = Utils.getCursorINT(cursor,"RECID");
             entity.CO = Utils.getCursorString(cursor,"CO");
             entity.BRANCH = Utils.getCursorString(cursor,"BRANCH");

             entity.SIZECODE = Utils.getCursorString(cursor,"SIZECODE");
             entity.STOCKCODE = Utils.getCursorString(cursor,"STOCKCODE");
             entity.LINKCODE = Utils.getCursorString(cursor,"LINKCODE");

             entity.SEQ = Utils.getCursorINT(cursor,"SEQ");

             entity.Quantity = Utils.getCursorDouble(cursor,"Quantity");
             entity.CostExcl = Utils.getCursorDouble(cursor,"CostExcl");
             entity.CostIncl = Utils.getCursorDouble(cursor,"CostIncl");
             entity.SellExcl = Utils.getCursorDouble(cursor,"SellExcl");
             entity.SellIncl = Utils.getCursorDouble(cursor,"SellIncl");

         } catch (Exception e) {e.fillInStackTrace();
        }
        return entity;

    }
    /**
     * Never returns null. No match or a query error gives an empty list, and rows come back in
     * RECID order.
     */
    public List<STKMstSize> getSTKMstSizes(String CO, String BRANCH, String STOCKCODE, String LINKCODE) {
        List<STKMstSize> ListEntity = new ArrayList<>();
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            Cursor cursor = database.query("STKMstSizes", null, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(STOCKCODE), String.valueOf(LINKCODE)}, null, null," RECID ASC");
            // 3. go over each row, build object and add to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                STKMstSize entity = cursorToSTKMstSizes(cursor);
                ListEntity.add(entity);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) { Log.e("SQL LITE ER","[getSTKMstSizes]::"+Objects.requireNonNull(e.getMessage())); e.fillInStackTrace();}
        return ListEntity;
    }


    // STK BALANCE

    // 1. STK Balance  >>STKBalance

    public void deleteSTKBalance() {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            // Removes every row in STKBalance, across all companies and branches.
            database.delete("STKBalance", null, null);

        } catch (Exception e) { e.fillInStackTrace(); }

    }
    public void deleteSTKBalance(int RecId) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            database.delete("STKBalance", "RECID='" + RecId+"'"   ,  null);

        } catch (Exception e) { e.fillInStackTrace(); }

    }
    /**
     * Same check as for sizes, but keyed on WH instead of SIZECODE.
     */
    public  boolean checkSTKBalance(STKBalance entity) {
        boolean C = false;
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                Cursor cursor = database.query("STKBalance", new String[]{"RECID"}, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=? AND WH=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.WH)}, null, null, null);
                if (cursor.getCount() > 0) C = true;
                cursor.close();
            }
        } catch (Exception e) { e.fillInStackTrace();}
        return C;
    }
    public boolean createSTKBalance(STKBalance entity) {
        try {

            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            if (entity!=null) {
                ContentValues ContVal = new ContentValues();
                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("WH", entity.WH);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("LastSupplier", entity.LastSupplier);
                ContVal.put("LastInvoiceNo", entity.LastInvoiceNo);
                ContVal.put("LastGRVNo", entity.LastGRVNo);
                ContVal.put("AP", entity.AP);

                ContVal.put("Onhand", entity.Onhand);
                ContVal.put("SalesOrder", entity.SalesOrder);
                ContVal.put("PurOrder", entity.PurOrder);

                ContVal.put("Laybye", entity.Laybye);
                ContVal.put("Dispatch", entity.Dispatch);
                ContVal.put("Consignment", entity.Consignment);
                ContVal.put("Unpacked", entity.Unpacked);
                ContVal.put("Intransit", entity.Intransit);
                ContVal.put("Cases", entity.Cases);
                ContVal.put("Damaged", entity.Damaged);
                ContVal.put("SplitQty", entity.SplitQty);
                ContVal.put("Weight", entity.Weight);


                ContVal.put("LastQuantity", entity.LastQuantity);
                ContVal.put("LastCostExcl", entity.LastCostExcl);
                ContVal.put("DTO",GENESIS.DTO.format(new Date()));
                if (database.insert("STKBalance", null, ContVal) > 0) {  return true;}
            }
        } catch (Exception e) { e.fillInStackTrace();}
        return false;
    }

    /**
     * Same batching rules as the STKMstSizes bulk insert: failed rows are skipped, the rest
     * commit, and there is no duplicate check.
     */
    public void createSTKBalance(List<STKBalance> ListEntity) {
        if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
        ContentValues ContVal;
        database.beginTransaction();
        for(STKBalance entity:ListEntity)    {
            try {
                ContVal = new ContentValues();

                ContVal.put("CO", entity.CO);
                ContVal.put("BRANCH", entity.BRANCH);
                ContVal.put("WH", entity.WH);
                ContVal.put("STOCKCODE", entity.STOCKCODE);
                ContVal.put("LINKCODE", entity.LINKCODE);
                ContVal.put("LastSupplier", entity.LastSupplier);
                ContVal.put("LastInvoiceNo", entity.LastInvoiceNo);
                ContVal.put("LastGRVNo", entity.LastGRVNo);
                ContVal.put("AP", entity.AP);

                ContVal.put("Onhand", entity.Onhand);
                ContVal.put("SalesOrder", entity.SalesOrder);
                ContVal.put("PurOrder", entity.PurOrder);
                ContVal.put("Laybye", entity.Laybye);
                ContVal.put("Dispatch", entity.Dispatch);
                ContVal.put("Consignment", entity.Consignment);
                ContVal.put("Unpacked", entity.Unpacked);
                ContVal.put("Intransit", entity.Intransit);

                ContVal.put("Cases", entity.Cases);
                ContVal.put("Damaged", entity.Damaged);
                ContVal.put("SplitQty", entity.SplitQty);
                ContVal.put("Weight", entity.Weight);
                ContVal.put("LastQuantity", entity.LastQuantity);
                ContVal.put("LastCostExcl", entity.LastCostExcl);

                ContVal.put("DTO",GENESIS.DTO.format(new Date()));

                database.insert("STKBalance", null, ContVal);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void updateSTKBalance(STKBalance entity) {
        try {
            if(database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            // Balances without a warehouse are never written by this method. A null WH throws, is
            // caught, and nothing is written.
            if (entity!=null && !entity.WH.isEmpty() ) {
                if (checkSTKBalance(entity)) {
                    ContentValues ContVal = new ContentValues();
                    ContVal.put("CO", entity.CO);
                    ContVal.put("BRANCH", entity.BRANCH);
                    ContVal.put("WH", entity.WH);
                    ContVal.put("STOCKCODE", entity.STOCKCODE);
                    ContVal.put("LINKCODE", entity.LINKCODE);
                    ContVal.put("LastSupplier", entity.LastSupplier);
                    ContVal.put("LastInvoiceNo", entity.LastInvoiceNo);
                    ContVal.put("LastGRVNo", entity.LastGRVNo);
                    ContVal.put("AP", entity.AP);

                    ContVal.put("Onhand", entity.Onhand);
                    ContVal.put("SalesOrder", entity.SalesOrder);
                    ContVal.put("PurOrder", entity.PurOrder);

                    ContVal.put("Laybye", entity.Laybye);
                    ContVal.put("Dispatch", entity.Dispatch);
                    ContVal.put("Consignment", entity.Consignment);
                    ContVal.put("Unpacked", entity.Unpacked);
                    ContVal.put("Intransit", entity.Intransit);
                    ContVal.put("Cases", entity.Cases);
                    ContVal.put("Damaged", entity.Damaged);
                    ContVal.put("SplitQty", entity.SplitQty);
                    ContVal.put("Weight", entity.Weight);


                    ContVal.put("LastQuantity", entity.LastQuantity);
                    ContVal.put("LastCostExcl", entity.LastCostExcl);
                    ContVal.put("DTO",GENESIS.DTO.format(new Date()));
                    // The WH in the update key must match the one used by checkSTKBalance above,
                    // or the check and the write would address different rows.
                    database.update("STKBalance", ContVal, "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?  AND WH=? ", new String[]{String.valueOf(entity.CO), String.valueOf(entity.BRANCH), String.valueOf(entity.STOCKCODE), String.valueOf(entity.LINKCODE), String.valueOf(entity.WH)});
                }
                else {
                    createSTKBalance(entity);
                }
            }
        } catch (Exception e) { e.fillInStackTrace(); }

    }


    /**
     * Recompute on-hand for one stock code from its transactions. It starts from the stored
     * balance if one is found, otherwise from a new entity with only the key fields set; LINKCODE
     * is not filtered or filled here. Debit ('D') rows add LINKQTY and all others subtract it. For
     * example, D 10, C 3 and D 5 give 10 - 3 + 5 = 12.
     */
    public STKBalance CalcSTKBalance(String CO,String BRANCH,String STOCKCODE, String WH) {
        STKBalance entity = getSTKBalance(CO,BRANCH,STOCKCODE,WH);
        try {
            if (entity==null) {
                entity = new STKBalance();
                entity.STOCKCODE=STOCKCODE;
                entity.CO=CO;
                entity.BRANCH=BRANCH;
                entity.WH=WH;
            }

            if (database==null || !this.database.isOpen() ||this.database.isDbLockedByCurrentThread() ) {open();}
            String cond = " WHERE  T0.CO=" + Utils.QuotedStr(CO) + " AND T0.BRANCH="+ Utils.QuotedStr(BRANCH) +"   AND  T0.STOCKCODE="  + Utils.QuotedStr(STOCKCODE)+ "  " ;

            // on hand = debits minus credits
            String SQL = " SELECT SUM(CASE WHEN T0.[DRCR]='D' THEN T0.[LINKQTY] ELSE T0.[LINKQTY]*-1 END) AS 'TOT'   FROM STKTxan T0  ";
            // An empty WH sums across every warehouse of the stock code; a non-empty WH limits the
            // sum to that warehouse. A null WH throws here and is caught below, so Onhand keeps
            // its stored value.
            if (!WH.isEmpty()) {
                SQL=SQL+cond+" AND  T0.WH="  + Utils.QuotedStr(WH)+ "  " ;
            }
            else {
                SQL=SQL+cond;
            }
            Cursor cursor = database.rawQuery(SQL,null);
            cursor.moveToFirst();
            // SUM always yields one row, even when no transactions match; its value is then NULL,
            // and Onhand gets whatever Utils.getCursorDouble returns for NULL.
            if (!cursor.isAfterLast()) {
               entity.Onhand  = Utils.getCursorDouble(cursor,"TOT");
            }
            cursor.close();
           // Only a per-warehouse total is saved. An all-warehouse total is returned to the caller
           // but not stored, and updateSTKBalance would skip an empty WH anyway.
           if (!WH.isEmpty()) updateSTKBalance(entity);
        } catch (Exception e) {
            Log.e("SQL LITE ER","[CalcSTKBalance]::"+Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();}
        // The entity is returned even when the query failed, carrying the Onhand it had before.
        return entity;
    }

}
