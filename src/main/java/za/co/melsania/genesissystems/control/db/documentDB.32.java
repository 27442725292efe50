package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVDDISC;
import za.co.melsania.genesissystems.model.STKGRVDETL;

/**
 * Data access for goods-received detail lines (STKGRVDETL) and their per-line discounts
 * (STKGRVDDISC) in a local SQLite database. Every public method first calls open() when the handle
 * is null, closed, or locked by the current thread. Errors are caught inside each method, so
 * callers get a default result (null, an empty list or false) instead of an exception.
 */
public class documentDB {
    private SQLiteDatabase database;

    /**
     * Copies the cursor's current row into a new STKGRVDETL, looking up each column by name. The
     * cursor must already be on a row. Text, real and integer columns go through different Utils
     * getters, so a column's getter must match the type of its field.
     */
    private STKGRVDETL cursorToSTKGRVDETL(Cursor cursor) {
        STKGRVDETL retval = new STKGRVDETL();
        try {
            retval.recID = Utils.getCursorINT(cursor, "RECID");
            retval.CO = Utils.getCursorString(cursor, "CO");
            retval.Branch = Utils.getCursorString(cursor, "BRANCH");
            retval.TXTP = Utils.getCursorString(cursor, "TXTP");
            retval.GRVNO = Utils.getCursorString(cursor, "GRVNO");
            retval.Account = Utils.getCursorString(cursor, "Account");
            retval.GRVDATE = Utils.getCursorString(cursor, "GRVDATE");
            retval.STOCKCODE = Utils.getCursorString(cursor, "STOCKCODE");
            retval.LINKCODE = Utils.getCursorString(cursor, "LINKCODE");
            retval.DESCRIPTION1 = Utils.getCursorString(cursor, "DESCRIPTION1");
            retval.DESCRIPTION2 = Utils.getCursorString(cursor, "DESCRIPTION2");
            retval.STOCKTYPE = Utils.getCursorString(cursor, "STOCKTYPE");
            retval.WH = Utils.getCursorString(cursor, "WH");
            retval.RECVTAXCODE = Utils.getCursorString(cursor, "RECVTAXCODE");
            retval.PACKSIZE = Utils.getCursorString(cursor, "PACKSIZE");
            retval.SUPPCODE = Utils.getCursorString(cursor, "SUPPCODE");
            retval.BARCODE = Utils.getCursorString(cursor, "BARCODE");
            retval.FOREIGNCCY = Utils.getCursorString(cursor, "FOREIGNCCY");
            retval.INPUTRTOTAL = Utils.getCursorString(cursor, "INPUTRTOTAL");
            retval.INPUTITOTAL = Utils.getCursorString(cursor, "INPUTITOTAL");
            retval.BASETYPE = Utils.getCursorString(cursor, "BASETYPE");
            retval.BASEREF = Utils.getCursorString(cursor, "BASEREF");
            retval.GRVDATE = Utils.getCursorString(cursor, "GRVDATE");
            retval.TAXINDICATOR = Utils.getCursorString(cursor, "TAXINDICATOR");
            retval.ReturnLine = Utils.getCursorString(cursor, "ReturnLine");
            retval.SerialTrack = Utils.getCursorString(cursor, "SerialTrack");
            retval.VirtualCard = Utils.getCursorString(cursor, "VirtualCard");
            retval.ScaleItem = Utils.getCursorString(cursor, "ScaleItem");
            retval.ScaleType = Utils.getCursorString(cursor, "ScaleType");
            retval.Status = Utils.getCursorString(cursor, "Status");
            retval.ReturnReason = Utils.getCursorString(cursor, "ReturnReason");
            retval.TileItem = Utils.getCursorString(cursor, "TileItem");
            retval.TileBatchTrack = Utils.getCursorString(cursor, "TileBatchTrack");
            retval.SizeItem = Utils.getCursorString(cursor, "SizeItem");
            retval.RECVQTY = Utils.getCursorDouble(cursor, "RECVQTY");
            retval.RECVFREEQTY = Utils.getCursorDouble(cursor, "RECVFREEQTY");
            retval.RECVPRICE = Utils.getCursorDouble(cursor, "RECVPRICE");
            retval.RECVDISCOUNT = Utils.getCursorDouble(cursor, "RECVDISCOUNT");
            retval.RECVTOTAL = Utils.getCursorDouble(cursor, "RECVTOTAL");
            retval.RECVTAX = Utils.getCursorDouble(cursor, "RECVTAX");
            retval.RECVNETUNIT = Utils.getCursorDouble(cursor, "RECVNETUNIT");
            retval.RECVNNET = Utils.getCursorDouble(cursor, "RECVNNET");
            retval.TAXRATE = Utils.getCursorDouble(cursor, "TAXRATE");
            retval.UNITS = Utils.getCursorDouble(cursor, "UNITS");
            retval.RECVTOTALINCL = Utils.getCursorDouble(cursor, "RECVTOTALINCL");
            retval.RECVDOCCHARGES = Utils.getCursorDouble(cursor, "RECVDOCCHARGES");
            retval.RECVDOCDISC = Utils.getCursorDouble(cursor, "RECVDOCDISC");
            retval.ORDERQTY = Utils.getCursorDouble(cursor, "ORDERQTY");
            retval.ORDERFREEQTY = Utils.getCursorDouble(cursor, "ORDERFREEQTY");
            retval.ORDERPRICE = Utils.getCursorDouble(cursor, "ORDERPRICE");
            retval.INVQTY = Utils.getCursorDouble(cursor, "INVQTY");
            retval.INVFREEQTY = Utils.getCursorDouble(cursor, "INVFREEQTY");
            retval.INVPRICE = Utils.getCursorDouble(cursor, "INVPRICE");
            retval.INVTOTAL = Utils.getCursorDouble(cursor, "INVTOTAL");
            retval.INVDISCOUNT = Utils.getCursorDouble(cursor, "INVDISCOUNT");
            retval.INVTAX = Utils.getCursorDouble(cursor, "INVTAX");
            retval.SQMBOX = Utils.getCursorDouble(cursor, "SQMBOX");
            retval.CASES = Utils.getCursorDouble(cursor, "CASES");
            retval.RATE = Utils.getCursorDouble(cursor, "RATE");
            retval.REBATECOST = Utils.getCursorDouble(cursor, "REBATECOST");
            retval.REBATENCOST = Utils.getCursorDouble(cursor, "REBATENCOST");
            retval.LINKQTY = Utils.getCursorDouble(cursor, "LINKQTY");
            retval.LINKCODENETCOST = Utils.getCursorDouble(cursor, "LINKCODENETCOST");
            retval.INVLinkQty = Utils.getCursorDouble(cursor, "INVLinkQty");
            retval.RECVFreeLinkQty = Utils.getCursorDouble(cursor, "RECVFreeLinkQty");
            retval.INVFreeLinkQty = Utils.getCursorDouble(cursor, "INVFreeLinkQty");
            retval.DocCharges = Utils.getCursorDouble(cursor, "DocCharges");
            retval.DocDiscounts = Utils.getCursorDouble(cursor, "DocDiscounts");
            retval.DocTallyExcl = Utils.getCursorDouble(cursor, "DocTallyExcl");
            retval.DocTallyIncl = Utils.getCursorDouble(cursor, "DocTallyIncl");
            retval.LineTallyExcl = Utils.getCursorDouble(cursor, "LineTallyExcl");
            retval.LineTallyIncl = Utils.getCursorDouble(cursor, "LineTallyIncl");
            retval.TonnageRebCosted = Utils.getCursorDouble(cursor, "TonnageRebCosted");
            retval.TonnageRebNonCosted = Utils.getCursorDouble(cursor, "TonnageRebNonCosted");
            retval.InvWeight = Utils.getCursorDouble(cursor, "InvWeight");
            retval.RecvWeight = Utils.getCursorDouble(cursor, "RecvWeight");
            retval.AP = Utils.getCursorINT(cursor, "AP");
            retval.BASELINE = Utils.getCursorINT(cursor, "BASELINE");
            retval.LINENO = Utils.getCursorINT(cursor, "LINENO");
            retval.InvCases = Utils.getCursorINT(cursor, "InvCases");
            retval.RecvCases = Utils.getCursorINT(cursor, "RecvCases");
            retval.QtyDecimal = Utils.getCursorINT(cursor, "QtyDecimal");
            retval.CostDecimal = Utils.getCursorINT(cursor, "CostDecimal");
            retval.ORDERNO = Utils.getCursorINT(cursor, "ORDERNO");
            retval.OrderLineNo = Utils.getCursorINT(cursor, "OrderLineNo");
            retval.OrderLineRecID = Utils.getCursorINT(cursor, "OrderLineRecID");
            retval.SubAccount = Utils.getCursorString(cursor, "SubAccount");
            retval.DTODate = Utils.getCursorString(cursor, "DTODate");
            retval.DTOTime = Utils.getCursorString(cursor, "DTOTime");
            retval.DTOUser = Utils.getCursorString(cursor, "DTOUser");
            retval.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
            retval.InvCCYPrice = Utils.getCursorDouble(cursor, "InvCCYPrice");
            retval.InvCCYDiscount = Utils.getCursorDouble(cursor, "InvCCYDiscount");
            retval.InvCCYTotalExcl = Utils.getCursorDouble(cursor, "InvCCYTotalExcl");
            retval.InvCCYTax = Utils.getCursorDouble(cursor, "InvCCYTax");
            retval.InvCCYTotalIncl = Utils.getCursorDouble(cursor, "InvCCYTotalIncl");
            retval.RecvCCYPrice = Utils.getCursorDouble(cursor, "RecvCCYPrice");
            retval.RecvCCYDiscount = Utils.getCursorDouble(cursor, "RecvCCYDiscount");
            retval.RecvCCYTotalExcl = Utils.getCursorDouble(cursor, "RecvCCYTotalExcl");
            retval.RecvCCYTax = Utils.getCursorDouble(cursor, "RecvCCYTax");
            retval.RecvCCYTotalIncl = Utils.getCursorDouble(cursor, "RecvCCYTotalIncl");
        } catch ( Exception e) {e.fillInStackTrace();}
        // If any read throws, the object comes back holding only the fields read before the
        // failure, with the rest left at their defaults.
        return retval;
    }

    /**
     * Looks up one detail line by its six-part key. Rows come back in RECID order and each one
     * overwrites the last, so when several rows share the key the one with the highest RECID is
     * returned. Returns null when nothing matches or the query fails.
     */
    public STKGRVDETL getSTKGRVDETL(String CO, String BRANCH, String TXTP, String GRVNO, String STOCKCODE, String LINKCODE) {
        STKGRVDETL retval = null;
        try {
            // This reopen guard runs before every database call in the class.
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {open();}
            Cursor cursor = this.database.query("STKGRVDETL", null,
                    "CO=?" +
                            " AND BRANCH=?" +
                            " AND TXTP=?" +
                            " AND GRVNO=?" +
                            "  AND STOCKCODE=?" +
                            " AND LINKCODE=?" +
                            " ",
                    new String[]{CO, BRANCH, TXTP, GRVNO, STOCKCODE, LINKCODE}, null, null, " RECID ASC");

            // On an empty result isAfterLast() is already true after moveToFirst(), so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                retval = cursorToSTKGRVDETL(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch ( Exception e) {e.fillInStackTrace();}
        return retval;
    }

    /**
     * Returns every line of one GRV in RECID order. Returns an empty list, never null, when there
     * are no lines or the query fails.
     */
    public List<STKGRVDETL> getSTKGRVDETLs(String CO, String BRANCH, String TXTP, String GRVNO) {
        List<STKGRVDETL> retval = new ArrayList<>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {open();}
            Cursor cursor = this.database.query("STKGRVDETL", null,
                    "CO=?" +
                            " AND BRANCH=?" +
                            " AND TXTP=?" +
                            " AND GRVNO=?" +
                            " ",
                    new String[]{CO, BRANCH, TXTP, GRVNO}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                retval.add(cursorToSTKGRVDETL(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch ( Exception e) {e.fillInStackTrace();}
        return retval;
    }

    /**
     * Same as the four-key overload, but also filters on the Account column. Note that ACCOUNT is
     * the third parameter here, ahead of TXTP and GRVNO.
     */
    public List<STKGRVDETL> getSTKGRVDETLs(String CO, String BRANCH, String ACCOUNT, String TXTP, String GRVNO) {
        List<STKGRVDETL> retval = new ArrayList<>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {open();}
            Cursor cursor = this.database.query("STKGRVDETL", null,
                    "CO=?" +
                            " AND BRANCH=?" +
                            " AND Account=?" +
                            " AND TXTP=?" +
                            " AND GRVNO=?" +
                            " ",
                    new String[]{CO, BRANCH, ACCOUNT, TXTP, GRVNO}, null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                retval.add(cursorToSTKGRVDETL(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch ( Exception e) {e.fillInStackTrace();}
        return retval;
    }


    /**
     * Removes one discount row by RECID. The caller is not told whether a row was actually
     * deleted.
     */
    public void deleteSTKGRVDDISC(int RECID) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {open();}
            this.database.delete("STKGRVDDISC",
                    "RECID" +
                            "='" + RECID + "'",
                    null);
        } catch ( Exception e) {e.fillInStackTrace();}
    }

    /**
     * Reports whether a discount row already exists for the record's nine-column key (CO through
     * Code). Account is not part of that key. Returns false for a null record or when the query
     * fails.
     */
    public boolean checkSTKGRVDDISC(STKGRVDDISC rec) {
        boolean retval = false;
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {open();}
            if (rec != null ) {
                // Only RECID is selected because the caller needs just the row count.
                Cursor cursor = this.database.query("STKGRVDDISC",
                        new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(rec.CO)
                                + " AND BRANCH=" + Utils.QuotedStr(rec.Branch)
                                + " AND TXTP=" + Utils.QuotedStr(rec.TXTP)
                                + " AND GRVNO=" + Utils.QuotedStr(rec.GRVNO)
                                + " AND STOCKCODE=" + Utils.QuotedStr(rec.STOCKCODE)
                                + " AND LINKCODE=" + Utils.QuotedStr(rec.LINKCODE)
                                + " AND LINENO=" + Utils.QuotedStr(rec.LINENO)
                                + " AND SEQNO=" + Utils.QuotedStr(rec.SEQNO)
                                + " AND Code=" + Utils.QuotedStr(rec.Code)
                        , null, null, null, null);
                retval = (cursor.getCount() > 0 ? true : false);
                cursor.close();
            }
        } catch ( Exception e) {e.fillInStackTrace();}
        return retval;
    }


    /**
     * Inserts the record as a new discount row without checking whether one already exists; use
     * updateSTKGRVDDISC when a row may already be there. Returns false for a null record or a
     * failed insert.
     */
    public boolean createSTKGRVDDISC(STKGRVDDISC rec) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {open();}
            if (rec != null) {
                ContentValues values = new ContentValues();
                values.put("CO", rec.CO);
                values.put("BRANCH", rec.Branch);
                values.put("TXTP", rec.TXTP);
                values.put("GRVNO", rec.GRVNO);
                values.put("ACCOUNT", rec.Account);
                values.put("STOCKCODE", rec.STOCKCODE);
                values.put("LINKCODE", rec.LINKCODE);
                values.put("LINENO", rec.LINENO);
                values.put("SEQNO", rec.SEQNO);
                values.put("DESCRIPTION", rec.DESCRIPTION);
                values.put("DISCMETHOD", rec.DISCMETHOD);
                values.put("DISCTYPE", rec.DISCTYPE);
                values.put("DISCVALUE", rec.DISCVALUE);
                values.put("DISCOUNT", rec.DISCOUNT);
                values.put("RECVPRICE", rec.RECVPRICE);
                values.put("COSTED", rec.COSTED);
                values.put("GLACNO", rec.GLACNO);
                values.put("Code", rec.Code);
                values.put("DiscountVAT", rec.DiscountVAT);
                values.put("DiscountIncl", rec.DiscountIncl);
                values.put("GLAccNo", rec.GLAccNo);
                values.put("GLSubAccNo", rec.GLSubAccNo);
                values.put("DiscountExcl", rec.DiscountExcl);
                values.put("CCYCode", rec.CCYCode);
                values.put("CCYRateDate", rec.CCYRateDate);
                values.put("CCYRate", rec.CCYRate);
                values.put("CCYTotal", rec.CCYTotal);
                // DTO is always stamped from the current clock through GENESIS.DTO at write time;
                // no value on the record is used for it.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so
                // only a positive id counts as success.
                if (this.database.insert("STKGRVDDISC",
                        null, values) > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * Acts as an upsert. If no row matches the nine-column key it falls through to
     * createSTKGRVDDISC; otherwise it rewrites the matching row. The WHERE clause below must stay
     * identical to the one in checkSTKGRVDDISC. If the two differ, a row that check finds may not
     * be matched here, and the method returns false without writing anything.
     */
    public boolean updateSTKGRVDDISC(STKGRVDDISC rec) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {open();}
            if (rec != null) {
                // The existence check has to come first. An UPDATE on a missing row matches zero
                // rows and would only return false, so the record would never be stored.
                if (!checkSTKGRVDDISC(rec)) {
                    return createSTKGRVDDISC(rec);
                }
                // The key columns are written back along with the data, using the same values that
                // are used to match the row, so the row's key does not change.
                ContentValues values = new ContentValues();
                values.put("CO", rec.CO);
                values.put("BRANCH", rec.Branch);
                values.put("TXTP", rec.TXTP);
                values.put("GRVNO", rec.GRVNO);
                values.put("ACCOUNT", rec.Account);
                values.put("STOCKCODE", rec.STOCKCODE);
                values.put("LINKCODE", rec.LINKCODE);
                values.put("LINENO", rec.LINENO);
                values.put("SEQNO", rec.SEQNO);
                values.put("DESCRIPTION", rec.DESCRIPTION);
                values.put("DISCMETHOD", rec.DISCMETHOD);
                values.put("DISCTYPE", rec.DISCTYPE);
                values.put("DISCVALUE", rec.DISCVALUE);
                values.put("DISCOUNT", rec.DISCOUNT);
                values.put("RECVPRICE", rec.RECVPRICE);
                values.put("COSTED", rec.COSTED);
                values.put("GLACNO", rec.GLACNO);
                values.put("Code", rec.Code);
                values.put("DiscountVAT", rec.DiscountVAT);
                values.put("DiscountIncl", rec.DiscountIncl);
                values.put("GLAccNo", rec.GLAccNo);
                values.put("GLSubAccNo", rec.GLSubAccNo);
                values.put("DiscountExcl", rec.DiscountExcl);
                values.put("CCYCode", rec.CCYCode);
                values.put("CCYRateDate", rec.CCYRateDate);
                values.put("CCYRate", rec.CCYRate);
                values.put("CCYTotal", rec.CCYTotal);
                // Refreshes the timestamp on every update, the same way the insert path does.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // Returns true when at least one row was updated. If duplicate keys exist, all of
                // the matching rows receive the same values.
                if (this.database.update("STKGRVDDISC", values,
                        "CO=" + Utils.QuotedStr(rec.CO)
                                + " AND BRANCH=" + Utils.QuotedStr(rec.Branch)
                                + " AND TXTP=" + Utils.QuotedStr(rec.TXTP)
                                + " AND GRVNO=" + Utils.QuotedStr(rec.GRVNO)
                                + " AND STOCKCODE=" + Utils.QuotedStr(rec.STOCKCODE)
                                + " AND LINKCODE=" + Utils.QuotedStr(rec.LINKCODE)
                                + " AND LINENO=" + Utils.QuotedStr(rec.LINENO)
                                + " AND SEQNO=" + Utils.QuotedStr(rec.SEQNO)
                                + " AND Code=" + Utils.QuotedStr(rec.Code)
                        , null) > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }
}
