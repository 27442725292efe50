package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVDAvgCosts;
import za.co.melsania.genesissystems.model.STKGRVDDISC;
import za.co.melsania.genesissystems.model.STKGRVDPrice;

// Reads, writes and checks the GRV discount, average cost and price tables in the local
// SQLite database, re-opening the database when needed.
public class documentDB {

    /**
     * One handle shared by all methods. Each public method checks it before use rather than
     * assuming it is already open.
     */
    private SQLiteDatabase database;

    //STKGRVDDISC table methods
    private STKGRVDDISC cursorToSTKGRVDDISC(Cursor cursor) {
        STKGRVDDISC Disc = new STKGRVDDISC();
        try {
            Disc.recID = Utils.getCursorINT(cursor,"RECID");
            Disc.CO = Utils.getCursorString(cursor,"CO");
            Disc.Branch = Utils.getCursorString(cursor,"BRANCH");
            Disc.TXTP = Utils.getCursorString(cursor,"TXTP");
            Disc.GRVNO = Utils.getCursorString(cursor,"GRVNO");
            Disc.Account = Utils.getCursorString(cursor,"ACCOUNT");
            Disc.STOCKCODE = Utils.getCursorString(cursor,"STOCKCODE");
            Disc.LINKCODE = Utils.getCursorString(cursor,"LINKCODE");
            Disc.LINENO = Utils.getCursorINT(cursor,"LINENO");
            Disc.SEQNO = Utils.getCursorINT(cursor,"SEQNO");
            Disc.DESCRIPTION = Utils.getCursorString(cursor,"DESCRIPTION");
            Disc.DISCMETHOD = Utils.getCursorString(cursor,"DISCMETHOD");
            Disc.DISCTYPE = Utils.getCursorString(cursor,"DISCTYPE");
            Disc.DISCVALUE = Utils.getCursorDouble(cursor,"DISCVALUE");
            Disc.DISCOUNT = Utils.getCursorDouble(cursor,"DISCOUNT");
            Disc.RECVPRICE = Utils.getCursorDouble(cursor,"RECVPRICE");
            Disc.COSTED = Utils.getCursorString(cursor,"COSTED");
            Disc.GLACNO = Utils.getCursorString(cursor,"GLACNO");
            Disc.Code = Utils.getCursorString(cursor,"Code");
            Disc.DiscountVAT = Utils.getCursorDouble(cursor,"DiscountVAT");
            Disc.DiscountIncl = Utils.getCursorDouble(cursor,"DiscountIncl");
            Disc.GLAccNo = Utils.getCursorINT(cursor,"GLAccNo");
            Disc.GLSubAccNo = Utils.getCursorINT(cursor,"GLSubAccNo");
            Disc.DiscountExcl = Utils.getCursorDouble(cursor,"DiscountExcl");
            Disc.CCYCode = Utils.getCursorString(cursor,"CCYCode");
            Disc.CCYRateDate = Utils.getCursorString(cursor,"CCYRateDate");
            Disc.CCYRate = Utils.getCursorDouble(cursor,"CCYRate");
            Disc.CCYTotal = Utils.getCursorDouble(cursor,"CCYTotal");

        } catch (Exception ex) {
            // A failing column read is swallowed. Fields from that column onward keep the defaults
            // of a new STKGRVDDISC, and the partly filled object is still returned.
            ex.fillInStackTrace();
        }
        return Disc;

    }

    public List<STKGRVDDISC> getSTKGRVDDISC(String CO, String Branch, String TXTP, String DOCNO) {
        List<STKGRVDDISC> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Every public method repeats this guard before touching the handle: open() is called
            // when the field is null, closed, or locked by the current thread, so the query below
            // never runs on a missing or closed handle.
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            // The selection arguments bind to the ? marks in order, so the array order must match
            // the clause. Rows come back ordered by RECID.
            cursor = database.query("STKGRVDDISC", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ", new String[]{CO, Branch, TXTP, DOCNO}, null, null, " RECID ASC");
            cursor.moveToFirst();
            STKGRVDDISC Disc;
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // does not run and an empty list is returned.
            while (!cursor.isAfterLast()) {
                Disc = cursorToSTKGRVDDISC(cursor);
                result.add(Disc);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            // On failure the method still returns the rows collected so far, possibly none.
            ex.fillInStackTrace();
        }
        return result;
    }

    // Index 0-2: discount, incl and VAT of uncosted lines; 3-5: the same for costed lines
    public SparseArray<Double> sagrv_Sum_LineDiscounts(String CO, String Branch, String TXTP, String DOCNO, String STKCODE, String LinkCode) {
        SparseArray<Double> DiscountArray = new SparseArray<Double>();
        Cursor cursor = null;
        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            cursor = database.query("STKGRVDDISC", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? AND STOCKCODE=? AND LINKCODE=? ", new String[]{CO, Branch, TXTP, DOCNO, STKCODE, LinkCode}, null, null, " RECID ASC");
            cursor.moveToFirst();
            STKGRVDDISC Disc;
            double iDiscnot_Costed = 0;
            double iDiscnot_CostedIncl = 0;
            double iDiscnot_CostedVAT = 0;
            double iDiscCosted = 0;
            double iDiscCostedIncl = 0;
            double iDiscCostedVAT = 0;
            while (!cursor.isAfterLast()) {
                Disc = cursorToSTKGRVDDISC(cursor);
                // COSTED is matched case-insensitively against "Y"; any other value, including an
                // empty string, counts as uncosted. A null COSTED throws here, and because the
                // puts below come after the loop, the caller then gets an empty array whose get(i)
                // returns null.
                if (Disc.COSTED.equalsIgnoreCase("Y")) {
                    iDiscCosted+=Disc.DISCOUNT;
                    iDiscCostedIncl+=Disc.DiscountIncl;
                    iDiscCostedVAT+=Disc.DiscountVAT;
                } else {
                    iDiscnot_Costed+=Disc.DISCOUNT;
                    iDiscnot_CostedIncl+=Disc.DiscountIncl;
                    iDiscnot_CostedVAT+=Disc.DiscountVAT;
                }
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

            // Totals are stored only after the whole cursor has been read. For example, rows
            // (COSTED "Y", DISCOUNT 10) and (COSTED "N", DISCOUNT 5) give index 0 = 5 and index 3
            // = 10.
            DiscountArray.put(0,iDiscnot_Costed);
            DiscountArray.put(1,iDiscnot_CostedIncl);
            DiscountArray.put(2,iDiscnot_CostedVAT);
            DiscountArray.put(3,iDiscCosted);
            DiscountArray.put(4,iDiscCostedIncl);
            DiscountArray.put(5,iDiscCostedVAT);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return DiscountArray;
    }

    //STKGRVDAvgCosts table methods

    public void deleteSTKGRVDAvgCosts(int id) {

        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            // Removes the rows whose RECID equals id. When none match, nothing changes and no
            // error is reported.
            database.delete("STKGRVDAvgCosts", "RECID='"+id+"'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }
    public boolean checkSTKGRVDAvgCosts(STKGRVDAvgCosts item) {
        boolean result = false;
        Cursor cursor = null;
        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            // A null item returns false without querying.
            if (item != null){
                // This six-field key must stay identical to the one in updateSTKGRVDAvgCosts.
                // Otherwise the existence check and the update would address different rows, and
                // an existing row could be inserted a second time.
                String whereClause = "CO=" + Utils.QuotedStr(item.CO) +
                        " AND BRANCH=" + Utils.QuotedStr(item.Branch) +
                        " AND TXTP=" + Utils.QuotedStr(item.TXTP) +
                        " AND GRVNO=" + Utils.QuotedStr(item.GRVNO) +
                        " AND StockCode=" + Utils.QuotedStr(item.StockCode) +
                        " AND LinkCode=" + Utils.QuotedStr(item.LinkCode);

                // Only RECID is fetched because only the row count is needed.
                cursor = database.query("STKGRVDAvgCosts", new String[]{"RECID"},whereClause, null, null, null, null);

                if (cursor.getCount() > 0 ) {
                    //Item exists
                    result = true;
                }
                // make sure to close the cursor
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }
    public boolean createSTKGRVDAvgCosts(STKGRVDAvgCosts item) {
        long result = 0;
        ContentValues values;
        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            if (item != null){
                values = new ContentValues();

                values.put("CO", item.CO);
                values.put("BRANCH", item.Branch);
                values.put("TXTP", item.TXTP);
                values.put("GRVNO", item.GRVNO);
                values.put("ACCOUNT", item.ACCOUNT);
                values.put("SubAccount", item.SubAccount);
                values.put("StockCode", item.StockCode);
                values.put("LinkCode", item.LinkCode);
                values.put("Description1", item.Description1);
                values.put("Units", item.Units);
                values.put("CostDecimal", item.CostDecimal);
                values.put("Onhand", item.Onhand);
                values.put("LastCostExcl", item.LastCostExcl);
                values.put("LastCostIncl", item.LastCostIncl);
                values.put("AvgCostExcl", item.AvgCostExcl);
                values.put("AvgCostIncl", item.AvgCostIncl);
                values.put("BuyCostExcl", item.BuyCostExcl);
                values.put("BuyCostIncl", item.BuyCostIncl);
                values.put("RebateAvgExcl", item.RebateAvgExcl);
                values.put("RebateLastExcl", item.RebateLastExcl);
                values.put("RecvQty",item.RecvQty);
                values.put("RecvFreeQty",item.RecvFreeQty);
                values.put("RecvUnitQty",item.RecvUnitQty);
                values.put("RecvUnitFreeQty",item.RecvUnitFreeQty);
                values.put("RecvCostExcl",item.RecvCostExcl);
                values.put("RecvRebAmnt",item.RecvRebAmnt);
                values.put("RecvUnitCostEx",item.RecvUnitCostEx);
                values.put("RecvUnitRebAmnt",item.RecvUnitRebAmnt);
                values.put("RecvTotalExcl",item.RecvTotalExcl);
                values.put("CurrStkValue",item.CurrStkValue);
                values.put("CurrRebValue",item.CurrRebValue);
                values.put("NewOnhand",item.NewOnhand);
                values.put("NewValue",item.NewValue);
                values.put("NewRebValue",item.NewRebValue);
                values.put("NewUnitAvgCost",item.NewUnitAvgCost);
                values.put("NewUnitRebAmnt",item.NewUnitRebAmnt);
                values.put("CostedRebate",item.CostedRebate);
                values.put("AvgCostAdjValue",item.AvgCostAdjValue);
                // DTO is set to the current time on every insert and update. It is not read back
                // into the model by cursorToSTKGRVDAvgCosts.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // Inserting Row
                result = database.insert("STKGRVDAvgCosts", null, values);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // insert returns -1 on failure and the new row id otherwise. A null item leaves result at
        // 0, so both cases return false.
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Upsert: a row with no match on the six-field key is inserted through createSTKGRVDAvgCosts.
     * Otherwise every row matching the key is overwritten, and true means at least one row
     * changed.
     */
    public boolean updateSTKGRVDAvgCosts(STKGRVDAvgCosts item) {
        long result = 0;
        ContentValues values;
        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            if (item != null){
                //Are we Creating new Record?
                if (!checkSTKGRVDAvgCosts(item)){
                    // Returns from inside the try, so the insert result is passed straight to the
                    // caller.
                    return createSTKGRVDAvgCosts(item);
                } else {
                    values = new ContentValues();
                    values.put("CO", item.CO);
                    values.put("BRANCH", item.Branch);
                    values.put("TXTP", item.TXTP);
                    values.put("GRVNO", item.GRVNO);
                    values.put("ACCOUNT", item.ACCOUNT);
                    values.put("SubAccount", item.SubAccount);
                    values.put("StockCode", item.StockCode);
                    values.put("LinkCode", item.LinkCode);
                    values.put("Description1", item.Description1);
                    values.put("Units", item.Units);
                    values.put("CostDecimal", item.CostDecimal);
                    values.put("Onhand", item.Onhand);
                    values.put("LastCostExcl", item.LastCostExcl);
                    values.put("LastCostIncl", item.LastCostIncl);
                    values.put("AvgCostExcl", item.AvgCostExcl);
                    values.put("AvgCostIncl", item.AvgCostIncl);
                    values.put("BuyCostExcl", item.BuyCostExcl);
                    values.put("BuyCostIncl", item.BuyCostIncl);
                    values.put("RebateAvgExcl", item.RebateAvgExcl);
                    values.put("RebateLastExcl", item.RebateLastExcl);
                    values.put("RecvQty",item.RecvQty);
                    values.put("RecvFreeQty",item.RecvFreeQty);
                    values.put("RecvUnitQty",item.RecvUnitQty);
                    values.put("RecvUnitFreeQty",item.RecvUnitFreeQty);
                    values.put("RecvCostExcl",item.RecvCostExcl);
                    values.put("RecvRebAmnt",item.RecvRebAmnt);
                    values.put("RecvUnitCostEx",item.RecvUnitCostEx);
                    values.put("RecvUnitRebAmnt",item.RecvUnitRebAmnt);
                    values.put("RecvTotalExcl",item.RecvTotalExcl);
                    values.put("CurrStkValue",item.CurrStkValue);
                    values.put("CurrRebValue",item.CurrRebValue);
                    values.put("NewOnhand",item.NewOnhand);
                    values.put("NewValue",item.NewValue);
                    values.put("NewRebValue",item.NewRebValue);
                    values.put("NewUnitAvgCost",item.NewUnitAvgCost);
                    values.put("NewUnitRebAmnt",item.NewUnitRebAmnt);
                    values.put("CostedRebate",item.CostedRebate);
                    values.put("AvgCostAdjValue",item.AvgCostAdjValue);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    // Same key as checkSTKGRVDAvgCosts. When several rows share it, all of them
                    // receive these values.
                    String whereClause = "CO=" + Utils.QuotedStr(item.CO) +
                            " AND BRANCH=" + Utils.QuotedStr(item.Branch) +
                            " AND TXTP=" + Utils.QuotedStr(item.TXTP) +
                            " AND GRVNO=" + Utils.QuotedStr(item.GRVNO) +
                            " AND StockCode=" + Utils.QuotedStr(item.StockCode) +
                            " AND LinkCode=" + Utils.QuotedStr(item.LinkCode);
                    // updating Row
                    result = database.update("STKGRVDAvgCosts", values, whereClause, null);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // update returns the number of rows changed, so 0 means the key matched nothing or an
        // exception occurred.
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Maps the current cursor row to a model object, so the cursor must already be positioned on a
     * row. A failing column read leaves that field and the ones after it at their defaults.
     */
    private STKGRVDAvgCosts cursorToSTKGRVDAvgCosts(Cursor cursor) {

        STKGRVDAvgCosts item = new STKGRVDAvgCosts();
        try {
            item.recID = Utils.getCursorINT(cursor,"RECID");
            item.CO = Utils.getCursorString(cursor,"CO");
            item.Branch = Utils.getCursorString(cursor,"BRANCH");
            item.TXTP = Utils.getCursorString(cursor,"TXTP");
            item.GRVNO = Utils.getCursorString(cursor,"GRVNO");
            item.ACCOUNT = Utils.getCursorString(cursor,"ACCOUNT");
            item.SubAccount = Utils.getCursorString(cursor,"SubAccount");
            item.StockCode = Utils.getCursorString(cursor,"StockCode");
            item.LinkCode = Utils.getCursorString(cursor,"LinkCode");
            item.Description1 = Utils.getCursorString(cursor,"Description1");
            item.Units = Utils.getCursorINT(cursor,"Units");
            item.CostDecimal = Utils.getCursorINT(cursor,"CostDecimal");
            item.Onhand = Utils.getCursorDouble(cursor,"Onhand");
            item.LastCostExcl = Utils.getCursorDouble(cursor,"LastCostExcl");
            item.LastCostIncl = Utils.getCursorDouble(cursor,"LastCostIncl");
            item.AvgCostExcl = Utils.getCursorDouble(cursor,"AvgCostExcl");
            item.AvgCostIncl = Utils.getCursorDouble(cursor,"AvgCostIncl");
            item.BuyCostExcl = Utils.getCursorDouble(cursor,"BuyCostExcl");
            item.BuyCostIncl = Utils.getCursorDouble(cursor,"BuyCostIncl");
            item.RebateAvgExcl = Utils.getCursorDouble(cursor,"RebateAvgExcl");
            item.RebateLastExcl = Utils.getCursorDouble(cursor,"RebateLastExcl");
            item.RecvQty = Utils.getCursorDouble(cursor,"RecvQty");
            item.RecvFreeQty = Utils.getCursorDouble(cursor,"RecvFreeQty");
            item.RecvUnitQty = Utils.getCursorDouble(cursor,"RecvUnitQty");
            item.RecvUnitFreeQty = Utils.getCursorDouble(cursor,"RecvUnitFreeQty");
            item.RecvCostExcl = Utils.getCursorDouble(cursor,"RecvCostExcl");
            item.RecvRebAmnt = Utils.getCursorDouble(cursor,"RecvRebAmnt");
            item.RecvUnitCostEx = Utils.getCursorDouble(cursor,"RecvUnitCostEx");
            item.RecvUnitRebAmnt = Utils.getCursorDouble(cursor,"RecvUnitRebAmnt");
            item.RecvTotalExcl = Utils.getCursorDouble(cursor,"RecvTotalExcl");
            item.CurrStkValue = Utils.getCursorDouble(cursor,"CurrStkValue");
            item.CurrRebValue = Utils.getCursorDouble(cursor,"CurrRebValue");
            item.NewOnhand = Utils.getCursorDouble(cursor,"NewOnhand");
            item.NewValue = Utils.getCursorDouble(cursor,"NewValue");
            item.NewRebValue = Utils.getCursorDouble(cursor,"NewRebValue");
            item.NewUnitAvgCost = Utils.getCursorDouble(cursor,"NewUnitAvgCost");
            item.NewUnitRebAmnt = Utils.getCursorDouble(cursor,"NewUnitRebAmnt");
            item.CostedRebate = Utils.getCursorDouble(cursor,"CostedRebate");
            item.AvgCostAdjValue = Utils.getCursorDouble(cursor,"AvgCostAdjValue");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return item;
    }
    /**
     * Returns all average-cost rows of one GRV ordered by RECID. The list is empty when no row
     * matches or the query fails before the first row.
     */
    public List<STKGRVDAvgCosts> getSTKGRVDAvgCosts(String CO, String Branch, String TXTP, String DOCNO) {
        List<STKGRVDAvgCosts> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            // Parameter order must match the ? marks: CO, BRANCH, TXTP, GRVNO.
            cursor = database.query("STKGRVDAvgCosts", null, "CO=? AND BRANCH=? AND TXTP=? AND GRVNO=? ", new String[]{CO, Branch, TXTP, DOCNO}, null, null, " RECID ASC");
            cursor.moveToFirst();
            STKGRVDAvgCosts item;
            while (!cursor.isAfterLast()) {
                item = cursorToSTKGRVDAvgCosts(cursor);
                result.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

    //STKGRVDPrice table methods

    public void deleteSTKGRVDPrice(int id) {

        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            // Removes the rows whose RECID equals id. When none match, nothing changes and no
            // error is reported.
            database.delete("STKGRVDPrice", "RECID='"+id+"'", null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }
    /**
     * Same existence test as for average costs, with PriceCode as a seventh key field, so one
     * stock line can hold one row per price code.
     */
    public boolean checkSTKGRVDPrice(STKGRVDPrice item) {
        boolean result = false;
        Cursor cursor = null;
        try {
            if ((database == null) || !database.isOpen() || (database.isDbLockedByCurrentThread())) {
                open();
            }
            if (item != null){
                String whereClause = "CO=" + Utils.QuotedStr(item.CO) +
                        " AND BRANCH=" + Utils.QuotedStr(item.Branch) +
                        " AND TXTP=" + Utils.QuotedStr(item.TXTP) +
                        " AND GRVNO=" + Utils.QuotedStr(item.GRVNO) +
                        " AND StockCode=" + Utils.QuotedStr(item.StockCode) +
                        " AND LinkCode=" + Utils.QuotedStr(item.LinkCode)+
                        " AND PriceCode=" + Utils.QuotedStr(item.PriceCode);

                // Only RECID is fetched because only the row count is needed. A null item skips
                // the query and returns false.
                cursor = database.query("STKGRVDPrice", new String[]{"RECID"},whereClause, null, null, null, null);

                if (cursor.getCount() > 0 ) {
                    //Item exists
                    result = true;
                }
                // make sure to close the cursor
                cursor.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return result;
    }

}
