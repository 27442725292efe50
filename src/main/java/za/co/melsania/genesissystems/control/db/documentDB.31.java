package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVDETL;

/**
 * Reads and writes document tables through one SQLiteDatabase handle that each method opens on
 * demand rather than receiving it from the caller.
 */
public class documentDB {
    /**
     * Shared by all methods on this instance, and replaced by open() whenever a method finds it
     * unusable.
     */
    private SQLiteDatabase database;

    /**
     * Upserts one GRV detail line keyed on CO, BRANCH, TXTP, GRVNO, STOCKCODE, LINKCODE and
     * LINENO. Returns true when the line was inserted or at least one row was updated, and false
     * for null input or any exception.
     */
    public boolean updateSTKGRVDETL(STKGRVDETL stkgrvdetl) {
        boolean success = false;
        try {
            // The shared handle is reopened when it is missing, closed, or locked by the calling
            // thread, before any check or write uses it.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // A null line returns false, but only after the open check above has already run.
            if (stkgrvdetl != null) {
                // Insert the line when it does not exist yet
                if (!checkSTKGRVDETL(stkgrvdetl)) {
                    // A new line returns whatever createSTKGRVDETL reports. The field mapping and
                    // DTO stamp below apply only to rows the check already found.
                    return createSTKGRVDETL(stkgrvdetl);
                }
                // Every column is put, not just changed ones, so any field left at a default on
                // the object overwrites the stored value.
                ContentValues values = new ContentValues();
                values.put("CO", stkgrvdetl.CO);
                values.put("BRANCH", stkgrvdetl.Branch);
                values.put("TXTP", stkgrvdetl.TXTP);
                values.put("GRVNO", stkgrvdetl.GRVNO);
                values.put("Account", stkgrvdetl.Account);
                values.put("STOCKCODE", stkgrvdetl.STOCKCODE);
                values.put("LINKCODE", stkgrvdetl.LINKCODE);
                values.put("DESCRIPTION1", stkgrvdetl.DESCRIPTION1);
                values.put("DESCRIPTION2", stkgrvdetl.DESCRIPTION2);
                values.put("STOCKTYPE", stkgrvdetl.STOCKTYPE);
                values.put("WH", stkgrvdetl.WH);
                values.put("RECVTAXCODE", stkgrvdetl.RECVTAXCODE);
                values.put("PACKSIZE", stkgrvdetl.PACKSIZE);
                values.put("SUPPCODE", stkgrvdetl.SUPPCODE);
                values.put("BARCODE", stkgrvdetl.BARCODE);
                values.put("FOREIGNCCY", stkgrvdetl.FOREIGNCCY);
                values.put("INPUTRTOTAL", stkgrvdetl.INPUTRTOTAL);
                values.put("INPUTITOTAL", stkgrvdetl.INPUTITOTAL);
                values.put("BASETYPE", stkgrvdetl.BASETYPE);
                values.put("BASEREF", stkgrvdetl.BASEREF);
                values.put("GRVDATE", stkgrvdetl.GRVDATE);
                values.put("TAXINDICATOR", stkgrvdetl.TAXINDICATOR);
                values.put("ReturnLine", stkgrvdetl.ReturnLine);
                values.put("SerialTrack", stkgrvdetl.SerialTrack);
                values.put("VirtualCard", stkgrvdetl.VirtualCard);
                values.put("ScaleItem", stkgrvdetl.ScaleItem);
                values.put("ScaleType", stkgrvdetl.ScaleType);
                values.put("Status", stkgrvdetl.Status);
                values.put("ReturnReason", stkgrvdetl.ReturnReason);
                values.put("TileItem", stkgrvdetl.TileItem);
                values.put("TileBatchTrack", stkgrvdetl.TileBatchTrack);
                values.put("SizeItem", stkgrvdetl.SizeItem);
                values.put("RECVQTY", stkgrvdetl.RECVQTY);
                values.put("RECVFREEQTY", stkgrvdetl.RECVFREEQTY);
                values.put("RECVPRICE", stkgrvdetl.RECVPRICE);
                values.put("RECVDISCOUNT", stkgrvdetl.RECVDISCOUNT);
                values.put("RECVTOTAL", stkgrvdetl.RECVTOTAL);
                values.put("RECVTAX", stkgrvdetl.RECVTAX);
                values.put("RECVNETUNIT", stkgrvdetl.RECVNETUNIT);
                values.put("RECVNNET", stkgrvdetl.RECVNNET);
                values.put("TAXRATE", stkgrvdetl.TAXRATE);
                values.put("UNITS", stkgrvdetl.UNITS);
                values.put("RECVTOTALINCL", stkgrvdetl.RECVTOTALINCL);
                values.put("RECVDOCCHARGES", stkgrvdetl.RECVDOCCHARGES);
                values.put("RECVDOCDISC", stkgrvdetl.RECVDOCDISC);
                values.put("ORDERQTY", stkgrvdetl.ORDERQTY);
                values.put("ORDERFREEQTY", stkgrvdetl.ORDERFREEQTY);
                values.put("ORDERPRICE", stkgrvdetl.ORDERPRICE);
                values.put("INVQTY", stkgrvdetl.INVQTY);
                values.put("INVFREEQTY", stkgrvdetl.INVFREEQTY);
                values.put("INVPRICE", stkgrvdetl.INVPRICE);
                values.put("INVTOTAL", stkgrvdetl.INVTOTAL);
                values.put("INVDISCOUNT", stkgrvdetl.INVDISCOUNT);
                values.put("INVTAX", stkgrvdetl.INVTAX);
                values.put("SQMBOX", stkgrvdetl.SQMBOX);
                values.put("CASES", stkgrvdetl.CASES);
                values.put("RATE", stkgrvdetl.RATE);
                values.put("REBATECOST", stkgrvdetl.REBATECOST);
                values.put("REBATENCOST", stkgrvdetl.REBATENCOST);
                values.put("LINKQTY", stkgrvdetl.LINKQTY);
                values.put("LINKCODENETCOST", stkgrvdetl.LINKCODENETCOST);
                values.put("INVLinkQty", stkgrvdetl.INVLinkQty);
                values.put("RECVFreeLinkQty", stkgrvdetl.RECVFreeLinkQty);
                values.put("INVFreeLinkQty", stkgrvdetl.INVFreeLinkQty);
                values.put("DocCharges", stkgrvdetl.DocCharges);
                values.put("DocDiscounts", stkgrvdetl.DocDiscounts);
                values.put("DocTallyExcl", stkgrvdetl.DocTallyExcl);
                values.put("DocTallyIncl", stkgrvdetl.DocTallyIncl);
                values.put("LineTallyExcl", stkgrvdetl.LineTallyExcl);
                values.put("LineTallyIncl", stkgrvdetl.LineTallyIncl);
                values.put("TonnageRebCosted", stkgrvdetl.TonnageRebCosted);
                values.put("TonnageRebNonCosted", stkgrvdetl.TonnageRebNonCosted);
                values.put("InvWeight", stkgrvdetl.InvWeight);
                values.put("RecvWeight", stkgrvdetl.RecvWeight);
                values.put("AP", stkgrvdetl.AP);
                values.put("BASELINE", stkgrvdetl.BASELINE);
                values.put("LINENO", stkgrvdetl.LINENO);
                values.put("InvCases", stkgrvdetl.InvCases);
                values.put("RecvCases", stkgrvdetl.RecvCases);
                values.put("QtyDecimal", stkgrvdetl.QtyDecimal);
                values.put("CostDecimal", stkgrvdetl.CostDecimal);
                values.put("ORDERNO", stkgrvdetl.ORDERNO);
                values.put("OrderLineNo", stkgrvdetl.OrderLineNo);
                values.put("OrderLineRecID", stkgrvdetl.OrderLineRecID);
                values.put("SubAccount", stkgrvdetl.SubAccount);
                values.put("DTODate", stkgrvdetl.DTODate);
                values.put("DTOTime", stkgrvdetl.DTOTime);
                values.put("DTOUser", stkgrvdetl.DTOUser);
                values.put("DTOMacID", stkgrvdetl.DTOMacID);
                values.put("InvCCYPrice", stkgrvdetl.InvCCYPrice);
                values.put("InvCCYDiscount", stkgrvdetl.InvCCYDiscount);
                values.put("InvCCYTotalExcl", stkgrvdetl.InvCCYTotalExcl);
                values.put("InvCCYTax", stkgrvdetl.InvCCYTax);
                values.put("InvCCYTotalIncl", stkgrvdetl.InvCCYTotalIncl);
                values.put("RecvCCYPrice", stkgrvdetl.RecvCCYPrice);
                values.put("RecvCCYDiscount", stkgrvdetl.RecvCCYDiscount);
                values.put("RecvCCYTotalExcl", stkgrvdetl.RecvCCYTotalExcl);
                values.put("RecvCCYTax", stkgrvdetl.RecvCCYTax);
                values.put("RecvCCYTotalIncl", stkgrvdetl.RecvCCYTotalIncl);
                // DTO is always stamped from the device clock at update time, unlike DTODate and
                // DTOTime, which are copied from the object as given.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // The WHERE clause matches the same seven columns that are also written in values,
                // so those columns are rewritten with the values they were matched on. If a key
                // field is a null reference, String.valueOf passes the text "null", not SQL NULL,
                // and the comparison is made against that text.
                if (database.update("STKGRVDETL", values, "" +
                                "CO=? AND BRANCH=?"
                                + " AND TXTP=? AND GRVNO=?"
                                + " AND STOCKCODE=? AND LINKCODE=?"
                                + " AND LINENO=?",
                        new String[]{
                                String.valueOf(stkgrvdetl.CO), String.valueOf(stkgrvdetl.Branch),
                                String.valueOf(stkgrvdetl.TXTP), String.valueOf(stkgrvdetl.GRVNO),
                                String.valueOf(stkgrvdetl.STOCKCODE), String.valueOf(stkgrvdetl.LINKCODE),
                                String.valueOf(stkgrvdetl.LINENO)}) > 0)
                    success = true;
            }

        } catch (Exception e) {
            // Any exception, whether from open(), the existence check or the update, lands here
            // and the method returns false. fillInStackTrace only refreshes the trace on the
            // exception object; nothing is logged or rethrown, so callers see a plain false.
            e.fillInStackTrace();
        }
        return success;
    }

    /**
     * Upserts one GRV detail line identified by its record id instead of the composite key.
     * Returns true when the line was inserted or at least one row was updated, and false for null
     * input or any exception.
     */
    public boolean updateSTKGRVDETL_ID(STKGRVDETL stkgrvdetl) {
        boolean success = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                open();

            // A null line returns false without a check, insert or update.
            if (stkgrvdetl != null) {
                // Insert the line when no row with its record id exists yet
                if (!checkSTKGRVDETL_ID(stkgrvdetl)) {
                    // As in the key-based update, an unknown record id leads to an insert and
                    // returns its result directly.
                    return createSTKGRVDETL(stkgrvdetl);
                }
                ContentValues values = new ContentValues();
                values.put("CO", stkgrvdetl.CO);
                values.put("BRANCH", stkgrvdetl.Branch);
                values.put("TXTP", stkgrvdetl.TXTP);
                values.put("GRVNO", stkgrvdetl.GRVNO);
                values.put("Account", stkgrvdetl.Account);
                values.put("STOCKCODE", stkgrvdetl.STOCKCODE);
                values.put("LINKCODE", stkgrvdetl.LINKCODE);
                values.put("DESCRIPTION1", stkgrvdetl.DESCRIPTION1);
                values.put("DESCRIPTION2", stkgrvdetl.DESCRIPTION2);
                values.put("STOCKTYPE", stkgrvdetl.STOCKTYPE);
                values.put("WH", stkgrvdetl.WH);
                values.put("RECVTAXCODE", stkgrvdetl.RECVTAXCODE);
                values.put("PACKSIZE", stkgrvdetl.PACKSIZE);
                values.put("SUPPCODE", stkgrvdetl.SUPPCODE);
                values.put("BARCODE", stkgrvdetl.BARCODE);
                values.put("FOREIGNCCY", stkgrvdetl.FOREIGNCCY);
                values.put("INPUTRTOTAL", stkgrvdetl.INPUTRTOTAL);
                values.put("INPUTITOTAL", stkgrvdetl.INPUTITOTAL);
                values.put("BASETYPE", stkgrvdetl.BASETYPE);
                values.put("BASEREF", stkgrvdetl.BASEREF);
                values.put("GRVDATE", stkgrvdetl.GRVDATE);
                values.put("TAXINDICATOR", stkgrvdetl.TAXINDICATOR);
                values.put("ReturnLine", stkgrvdetl.ReturnLine);
                values.put("SerialTrack", stkgrvdetl.SerialTrack);
                values.put("VirtualCard", stkgrvdetl.VirtualCard);
                values.put("ScaleItem", stkgrvdetl.ScaleItem);
                values.put("ScaleType", stkgrvdetl.ScaleType);
                values.put("Status", stkgrvdetl.Status);
                values.put("ReturnReason", stkgrvdetl.ReturnReason);
                values.put("TileItem", stkgrvdetl.TileItem);
                values.put("TileBatchTrack", stkgrvdetl.TileBatchTrack);
                values.put("SizeItem", stkgrvdetl.SizeItem);
                values.put("RECVQTY", stkgrvdetl.RECVQTY);
                values.put("RECVFREEQTY", stkgrvdetl.RECVFREEQTY);
                values.put("RECVPRICE", stkgrvdetl.RECVPRICE);
                values.put("RECVDISCOUNT", stkgrvdetl.RECVDISCOUNT);
                values.put("RECVTOTAL", stkgrvdetl.RECVTOTAL);
                values.put("RECVTAX", stkgrvdetl.RECVTAX);
                values.put("RECVNETUNIT", stkgrvdetl.RECVNETUNIT);
                values.put("RECVNNET", stkgrvdetl.RECVNNET);
                values.put("TAXRATE", stkgrvdetl.TAXRATE);
                values.put("UNITS", stkgrvdetl.UNITS);
                values.put("RECVTOTALINCL", stkgrvdetl.RECVTOTALINCL);
                values.put("RECVDOCCHARGES", stkgrvdetl.RECVDOCCHARGES);
                values.put("RECVDOCDISC", stkgrvdetl.RECVDOCDISC);
                values.put("ORDERQTY", stkgrvdetl.ORDERQTY);
                values.put("ORDERFREEQTY", stkgrvdetl.ORDERFREEQTY);
                values.put("ORDERPRICE", stkgrvdetl.ORDERPRICE);
                values.put("INVQTY", stkgrvdetl.INVQTY);
                values.put("INVFREEQTY", stkgrvdetl.INVFREEQTY);
                values.put("INVPRICE", stkgrvdetl.INVPRICE);
                values.put("INVTOTAL", stkgrvdetl.INVTOTAL);
                values.put("INVDISCOUNT", stkgrvdetl.INVDISCOUNT);
                values.put("INVTAX", stkgrvdetl.INVTAX);
                values.put("SQMBOX", stkgrvdetl.SQMBOX);
                values.put("CASES", stkgrvdetl.CASES);
                values.put("RATE", stkgrvdetl.RATE);
                values.put("REBATECOST", stkgrvdetl.REBATECOST);
                values.put("REBATENCOST", stkgrvdetl.REBATENCOST);
                values.put("LINKQTY", stkgrvdetl.LINKQTY);
                values.put("LINKCODENETCOST", stkgrvdetl.LINKCODENETCOST);
                values.put("INVLinkQty", stkgrvdetl.INVLinkQty);
                values.put("RECVFreeLinkQty", stkgrvdetl.RECVFreeLinkQty);
                values.put("INVFreeLinkQty", stkgrvdetl.INVFreeLinkQty);
                values.put("DocCharges", stkgrvdetl.DocCharges);
                values.put("DocDiscounts", stkgrvdetl.DocDiscounts);
                values.put("DocTallyExcl", stkgrvdetl.DocTallyExcl);
                values.put("DocTallyIncl", stkgrvdetl.DocTallyIncl);
                values.put("LineTallyExcl", stkgrvdetl.LineTallyExcl);
                values.put("LineTallyIncl", stkgrvdetl.LineTallyIncl);
                values.put("TonnageRebCosted", stkgrvdetl.TonnageRebCosted);
                values.put("TonnageRebNonCosted", stkgrvdetl.TonnageRebNonCosted);
                values.put("InvWeight", stkgrvdetl.InvWeight);
                values.put("RecvWeight", stkgrvdetl.RecvWeight);
                values.put("AP", stkgrvdetl.AP);
                values.put("BASELINE", stkgrvdetl.BASELINE);
                values.put("LINENO", stkgrvdetl.LINENO);
                values.put("InvCases", stkgrvdetl.InvCases);
                values.put("RecvCases", stkgrvdetl.RecvCases);
                values.put("QtyDecimal", stkgrvdetl.QtyDecimal);
                values.put("CostDecimal", stkgrvdetl.CostDecimal);
                values.put("ORDERNO", stkgrvdetl.ORDERNO);
                values.put("OrderLineNo", stkgrvdetl.OrderLineNo);
                values.put("OrderLineRecID", stkgrvdetl.OrderLineRecID);
                values.put("SubAccount", stkgrvdetl.SubAccount);
                values.put("DTODate", stkgrvdetl.DTODate);
                values.put("DTOTime", stkgrvdetl.DTOTime);
                values.put("DTOUser", stkgrvdetl.DTOUser);
                values.put("DTOMacID", stkgrvdetl.DTOMacID);
                values.put("InvCCYPrice", stkgrvdetl.InvCCYPrice);
                values.put("InvCCYDiscount", stkgrvdetl.InvCCYDiscount);
                values.put("InvCCYTotalExcl", stkgrvdetl.InvCCYTotalExcl);
                values.put("InvCCYTax", stkgrvdetl.InvCCYTax);
                values.put("InvCCYTotalIncl", stkgrvdetl.InvCCYTotalIncl);
                values.put("RecvCCYPrice", stkgrvdetl.RecvCCYPrice);
                values.put("RecvCCYDiscount", stkgrvdetl.RecvCCYDiscount);
                values.put("RecvCCYTotalExcl", stkgrvdetl.RecvCCYTotalExcl);
                values.put("RecvCCYTax", stkgrvdetl.RecvCCYTax);
                values.put("RecvCCYTotalIncl", stkgrvdetl.RecvCCYTotalIncl);
                // The DTO stamp is taken from the clock on each update, so two saves of an
                // identical object still differ in this column.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // recID is only used to find the row and is never put in values, so the row keeps
                // its id. The composite key columns, however, can change here, which the key-based
                // update cannot do.
                if (database.update("STKGRVDETL", values, "" +
                                "RECID=?",
                        new String[]{String.valueOf(stkgrvdetl.recID)}) > 0)
                    success = true;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return success;
    }

}
