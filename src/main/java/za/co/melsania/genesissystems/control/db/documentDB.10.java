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
import za.co.melsania.genesissystems.model.DOCDetails;

/**
 * Data access for the DOCDetails table. Every public method opens the handle itself when needed,
 * so callers do not have to open it first.
 */
public class documentDB {

    private android.database.sqlite.SQLiteDatabase database;

    /**
     * Writes one line to DOCDetails. If checkDOCDetails reports no existing row, the line is
     * inserted through createDOCDetails and that result is returned. Otherwise the matching row or
     * rows are updated. Returns false for a null argument, when no row matched, or when anything
     * throws.
     */
    public boolean updateDOCDetails(DOCDetails details) {
        try {
            // Calls open() when there is no handle, when it is closed, or when the current thread
            // holds the database lock. The same check runs in every method of this class.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            boolean bReturn = false;
            if (details != null) {
                // Makes this an upsert. A caller can pass a new or an existing line without
                // knowing which it is.
                if (!checkDOCDetails(details)) {
                    return createDOCDetails(details);
                }
                ContentValues value = new ContentValues();


                // Every column is written, including all of the key columns, so the whole row is
                // replaced from the object. Any field left unset on details overwrites what was
                // stored. RECID is never written, so the table keeps its own row id.
                value.put("CO", details.CO);
                value.put("BRANCH", details.BRANCH);
                value.put("TXTP", details.TXTP);
                value.put("TillNo", details.TillNo);
                value.put("DocNo", details.DocNo);
                value.put("Account", details.Account);
                value.put("TranDate", details.TranDate);
                value.put("DRCR", details.DRCR);
                value.put("StockCode", details.StockCode);
                value.put("LinkCode", details.LinkCode);
                value.put("Description1", details.Description1);
                value.put("Description2", details.Description2);
                value.put("DiscountType", details.DiscountType);
                value.put("VATCode", details.VATCode);
                value.put("VATIndicator", details.VATIndicator);
                value.put("Wh", details.Wh);
                value.put("SalesRep", details.SalesRep);
                value.put("Dept", details.Dept);
                value.put("SubDept", details.SubDept);
                value.put("StockType", details.StockType);
                value.put("Text1", details.Text1);
                value.put("Text2", details.Text2);
                value.put("PriceCode", details.PriceCode);
                value.put("Promotion", details.Promotion);
                value.put("PromotionType", details.PromotionType);
                value.put("PromotionCode", details.PromotionCode);
                value.put("AuthoriseCode", details.AuthoriseCode);
                value.put("PackSize", details.PackSize);
                value.put("SerialTrack", details.SerialTrack);
                value.put("TileSize", details.TileSize);
                value.put("TileGrade", details.TileGrade);
                value.put("FreeLineInd", details.FreeLineInd);
                value.put("CreditNoteReason", details.CreditNoteReason);
                value.put("BarCode", details.BarCode);
                value.put("EODDate", details.EODDate);
                value.put("Supervisor", details.Supervisor);
                value.put("SapDocNo", details.SapDocNo);
                value.put("Supervisor2", details.Supervisor2);
                value.put("Variant", details.Variant);
                value.put("SourceBranch", details.SourceBranch);
                value.put("BasePriceCode", details.BasePriceCode);
                value.put("PriceChange", details.PriceChange);
                value.put("SaleGroup", details.SaleGroup);
                value.put("DispatchBranch", details.DispatchBranch);
                value.put("SizeItem", details.SizeItem);
                value.put("SizeCode", details.SizeCode);
                value.put("FabricItem", details.FabricItem);
                value.put("DelMthd", details.DelMthd);
                value.put("CCYCode", details.CCYCode);
                value.put("CCYRateDate", details.CCYRateDate);
                value.put("Text3", details.Text3);
                value.put("Text4", details.Text4);
                value.put("ImportTxTp", details.ImportTxTp);
                value.put("ImportDocNo", details.ImportDocNo);
                value.put("LineNotes", details.LineNotes);
                value.put("DispatchItem", details.DispatchItem);
                value.put("PORequest", details.PORequest);
                value.put("POReqQty", details.POReqQty);

                // The numeric columns follow. The order of the puts has no effect, because
                // ContentValues is keyed by column name.
                value.put("Quantity", details.Quantity);
                value.put("Price", details.Price);
                value.put("PriceExcl", details.PriceExcl);
                value.put("PriceIncl", details.PriceIncl);
                value.put("DiscountValue", details.DiscountValue);
                value.put("LineDiscount", details.LineDiscount);
                value.put("LineVAT", details.LineVAT);
                value.put("LineTotal", details.LineTotal);
                value.put("LineTotalExcl", details.LineTotalExcl);
                value.put("LineTotalIncl", details.LineTotalIncl);
                value.put("LinkQty", details.LinkQty);
                value.put("VATRate", details.VATRate);
                value.put("CostExcl", details.CostExcl);
                value.put("CostIncl", details.CostIncl);
                value.put("TotalCostExcl", details.TotalCostExcl);
                value.put("TotalCostIncl", details.TotalCostIncl);
                value.put("Profit", details.Profit);
                value.put("Weight", details.Weight);
                value.put("OldPrice", details.OldPrice);
                value.put("SqmBox", details.SqmBox);
                value.put("Cases", details.Cases);
                value.put("Palettes", details.Palettes);
                value.put("DispatchQty", details.DispatchQty);
                value.put("DispatchReturns", details.DispatchReturns);
                value.put("DispatchBalance", details.DispatchBalance);
                value.put("RebAmnt", details.RebAmnt);
                value.put("QtyInvoice", details.QtyInvoice);
                value.put("QtyReturned", details.QtyReturned);
                value.put("QtyBalance", details.QtyBalance);
                value.put("BaseDocAmnt", details.BaseDocAmnt);
                value.put("BaseDocBal", details.BaseDocBal);
                value.put("BasePayamnt", details.BasePayamnt);
                value.put("BasePayDisc", details.BasePayDisc);
                value.put("Dimensions", details.Dimensions);
                value.put("TotalDiscount", details.TotalDiscount);
                value.put("FinalTotal", details.FinalTotal);
                value.put("ManProfit", details.ManProfit);
                value.put("ManDiscount", details.ManDiscount);
                value.put("ManVAT", details.ManVAT);
                value.put("ManTotal", details.ManTotal);
                value.put("Onhand", details.Onhand);
                value.put("AvgWeekSale", details.AvgWeekSale);
                value.put("AvgCostExcl", details.AvgCostExcl);
                value.put("AvgCostIncl", details.AvgCostIncl);
                value.put("RebAvgAmnt", details.RebAvgAmnt);
                value.put("BasePrice", details.BasePrice);
                value.put("ManQty", details.ManQty);
                value.put("ManPrice", details.ManPrice);
                value.put("PickQty", details.PickQty);
                value.put("CCYRate", details.CCYRate);
                value.put("CCYPriceExcl", details.CCYPriceExcl);
                value.put("CCYPriceIncl", details.CCYPriceIncl);
                value.put("CCYTotalExcl", details.CCYTotalExcl);
                value.put("CCYTotalIncl", details.CCYTotalIncl);
                value.put("CCYTax", details.CCYTax);
                value.put("SallyDiscExcl", details.SallyDiscExcl);
                value.put("SallyDiscIncl", details.SallyDiscIncl);

                // These are the integer columns. LineNo is also part of the update key below, so
                // changing it here has no effect on which row is matched.
                value.put("LineNo", details.LineNo);
                value.put("Units", details.Units);
                value.put("AP", details.AP);
                value.put("SerialCount", details.SerialCount);
                value.put("NoOfBox", details.NoOfBox);
                value.put("BaseLine", details.BaseLine);
                value.put("DispatchBox", details.DispatchBox);
                value.put("SplitCode", details.SplitCode);
                value.put("SplitQty", details.SplitQty);
                value.put("SplitUnits", details.SplitUnits);
                value.put("LoyaltyPnts", details.LoyaltyPnts);
                value.put("PickBox", details.PickBox);
                value.put("ImportRecID", details.ImportRecID);
                value.put("DispatchID", details.DispatchID);
                value.put("POReqNo", details.POReqNo);

                // The DTO stamp is always set to the current time when the row is written. Any DTO
                // value carried on details is never used.
                value.put("DTO", GENESIS.DTO.format(new Date()));

                // The row is matched on CO, TXTP, DocNo, StockCode, LinkCode and LineNo. BRANCH is
                // not part of the match. LineNo is passed as text because selection arguments are
                // strings. Android rejects a null bind argument with an exception, so a null in
                // any of these key fields ends in the catch and returns false. If several rows
                // share the key, all of them receive the same values.
                long updateId = database.update("DOCDetails", value, "CO=? AND TXTP=? AND DocNo=? AND StockCode=? AND LinkCode=? AND LineNo=? ", new String[]{details.CO, details.TXTP, details.DocNo, details.StockCode, details.LinkCode, String.valueOf(details.LineNo)});
                // update reports how many rows changed. Zero means no row had this key, and it
                // returns false without falling back to an insert.
                if (updateId > 0) {
                    bReturn = true;
                }
            }
            return bReturn;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }


    /**
     * Copies the current cursor row into a new DOCDetails. Columns are read by name, so the
     * cursor's column order does not matter. If a read throws, the object is still returned.
     * Fields from that column onward keep whatever the DOCDetails constructor gave them.
     */
    private DOCDetails cursorToDOCDetails(Cursor cursor) {
        DOCDetails details = new DOCDetails();
        try {
            // RECID is read here even though updateDOCDetails never writes it back.
            details.recID = Utils.getCursorINT(cursor, "RECID");
            details.CO = Utils.getCursorString(cursor, "CO");
            details.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            details.TXTP = Utils.getCursorString(cursor, "TXTP");
            details.TillNo = Utils.getCursorString(cursor, "TillNo");
            details.DocNo = Utils.getCursorString(cursor, "DocNo");
            details.Account = Utils.getCursorString(cursor, "Account");

            details.TranDate = Utils.getCursorString(cursor, "TranDate");
            details.DRCR = Utils.getCursorString(cursor, "DRCR");
            details.StockCode = Utils.getCursorString(cursor, "StockCode");
            details.LinkCode = Utils.getCursorString(cursor, "LinkCode");
            details.Description1 = Utils.getCursorString(cursor, "Description1");
            details.Description2 = Utils.getCursorString(cursor, "Description2");
            details.DiscountType = Utils.getCursorString(cursor, "DiscountType");
            details.VATCode = Utils.getCursorString(cursor, "VATCode");
            details.VATIndicator = Utils.getCursorString(cursor, "VATIndicator");
            details.Wh = Utils.getCursorString(cursor, "Wh");
            details.SalesRep = Utils.getCursorString(cursor, "SalesRep");
            details.Dept = Utils.getCursorString(cursor, "Dept");
            details.SubDept = Utils.getCursorString(cursor, "SubDept");
            details.StockType = Utils.getCursorString(cursor, "StockType");
            details.Text1 = Utils.getCursorString(cursor, "Text1");
            details.Text2 = Utils.getCursorString(cursor, "Text2");
            details.PriceCode = Utils.getCursorString(cursor, "PriceCode");
            details.Promotion = Utils.getCursorString(cursor, "Promotion");
            details.PromotionType = Utils.getCursorString(cursor, "PromotionType");
            details.PromotionCode = Utils.getCursorString(cursor, "PromotionCode");
            details.AuthoriseCode = Utils.getCursorString(cursor, "AuthoriseCode");
            details.PackSize = Utils.getCursorString(cursor, "PackSize");
            details.SerialTrack = Utils.getCursorString(cursor, "SerialTrack");
            details.TileSize = Utils.getCursorString(cursor, "TileSize");
            details.TileGrade = Utils.getCursorString(cursor, "TileGrade");
            details.FreeLineInd = Utils.getCursorString(cursor, "FreeLineInd");
            details.CreditNoteReason = Utils.getCursorString(cursor, "CreditNoteReason");
            details.BarCode = Utils.getCursorString(cursor, "BarCode");
            details.EODDate = Utils.getCursorString(cursor, "EODDate");
            details.Supervisor = Utils.getCursorString(cursor, "Supervisor");
            details.SapDocNo = Utils.getCursorString(cursor, "SapDocNo");
            details.Supervisor2 = Utils.getCursorString(cursor, "Supervisor2");
            details.Variant = Utils.getCursorString(cursor, "Variant");
            details.SourceBranch = Utils.getCursorString(cursor, "SourceBranch");
            details.BasePriceCode = Utils.getCursorString(cursor, "BasePriceCode");
            details.PriceChange = Utils.getCursorString(cursor, "PriceChange");
            details.SaleGroup = Utils.getCursorString(cursor, "SaleGroup");
            details.DispatchBranch = Utils.getCursorString(cursor, "DispatchBranch");
            details.SizeItem = Utils.getCursorString(cursor, "SizeItem");
            details.SizeCode = Utils.getCursorString(cursor, "SizeCode");
            details.FabricItem = Utils.getCursorString(cursor, "FabricItem");
            details.DelMthd = Utils.getCursorString(cursor, "DelMthd");
            details.CCYCode = Utils.getCursorString(cursor, "CCYCode");
            details.CCYRateDate = Utils.getCursorString(cursor, "CCYRateDate");
            details.Text3 = Utils.getCursorString(cursor, "Text3");
            details.Text4 = Utils.getCursorString(cursor, "Text4");
            details.ImportTxTp = Utils.getCursorString(cursor, "ImportTxTp");
            details.ImportDocNo = Utils.getCursorString(cursor, "ImportDocNo");
            details.LineNotes = Utils.getCursorString(cursor, "LineNotes");
            details.DispatchItem = Utils.getCursorString(cursor, "DispatchItem");
            details.PORequest = Utils.getCursorString(cursor, "PORequest");
            // POReqQty and Quantity come back as doubles. POReqNo, near the end, is an int.
            details.POReqQty = Utils.getCursorDouble(cursor, "POReqQty");
            details.Quantity = Utils.getCursorDouble(cursor, "Quantity");

            details.Price = Utils.getCursorDouble(cursor, "Price");
            details.PriceExcl = Utils.getCursorDouble(cursor, "PriceExcl");
            details.PriceIncl = Utils.getCursorDouble(cursor, "PriceIncl");
            details.DiscountValue = Utils.getCursorDouble(cursor, "DiscountValue");
            details.LineDiscount = Utils.getCursorDouble(cursor, "LineDiscount");
            details.LineVAT = Utils.getCursorDouble(cursor, "LineVAT");
            details.LineTotal = Utils.getCursorDouble(cursor, "LineTotal");
            details.LineTotalExcl = Utils.getCursorDouble(cursor, "LineTotalExcl");
            details.LineTotalIncl = Utils.getCursorDouble(cursor, "LineTotalIncl");
            details.LinkQty = Utils.getCursorDouble(cursor, "LinkQty");
            details.VATRate = Utils.getCursorDouble(cursor, "VATRate");
            details.CostExcl = Utils.getCursorDouble(cursor, "CostExcl");
            details.CostIncl = Utils.getCursorDouble(cursor, "CostIncl");
            details.TotalCostExcl = Utils.getCursorDouble(cursor, "TotalCostExcl");
            details.TotalCostIncl = Utils.getCursorDouble(cursor, "TotalCostIncl");
            details.Profit = Utils.getCursorDouble(cursor, "Profit");
            details.Weight = Utils.getCursorDouble(cursor, "Weight");
            details.OldPrice = Utils.getCursorDouble(cursor, "OldPrice");
            details.SqmBox = Utils.getCursorDouble(cursor, "SqmBox");
            details.Cases = Utils.getCursorDouble(cursor, "Cases");
            details.Palettes = Utils.getCursorDouble(cursor, "Palettes");
            details.DispatchQty = Utils.getCursorDouble(cursor, "DispatchQty");
            details.DispatchReturns = Utils.getCursorDouble(cursor, "DispatchReturns");
            details.DispatchBalance = Utils.getCursorDouble(cursor, "DispatchBalance");
            details.RebAmnt = Utils.getCursorDouble(cursor, "RebAmnt");
            details.QtyInvoice = Utils.getCursorDouble(cursor, "QtyInvoice");
            details.QtyReturned = Utils.getCursorDouble(cursor, "QtyReturned");
            details.QtyBalance = Utils.getCursorDouble(cursor, "QtyBalance");
            details.BaseDocAmnt = Utils.getCursorDouble(cursor, "BaseDocAmnt");
            details.BaseDocBal = Utils.getCursorDouble(cursor, "BaseDocBal");
            details.BasePayamnt = Utils.getCursorDouble(cursor, "BasePayamnt");
            details.BasePayDisc = Utils.getCursorDouble(cursor, "BasePayDisc");
            details.Dimensions = Utils.getCursorDouble(cursor, "Dimensions");
            details.TotalDiscount = Utils.getCursorDouble(cursor, "TotalDiscount");
            details.FinalTotal = Utils.getCursorDouble(cursor, "FinalTotal");
            details.ManProfit = Utils.getCursorDouble(cursor, "ManProfit");
            details.ManDiscount = Utils.getCursorDouble(cursor, "ManDiscount");
            details.ManVAT = Utils.getCursorDouble(cursor, "ManVAT");
            details.ManTotal = Utils.getCursorDouble(cursor, "ManTotal");
            details.Onhand = Utils.getCursorDouble(cursor, "Onhand");
            details.AvgWeekSale = Utils.getCursorDouble(cursor, "AvgWeekSale");
            details.AvgCostExcl = Utils.getCursorDouble(cursor, "AvgCostExcl");
            details.AvgCostIncl = Utils.getCursorDouble(cursor, "AvgCostIncl");
            details.RebAvgAmnt = Utils.getCursorDouble(cursor, "RebAvgAmnt");
            details.BasePrice = Utils.getCursorDouble(cursor, "BasePrice");
            details.ManQty = Utils.getCursorDouble(cursor, "ManQty");
            details.ManPrice = Utils.getCursorDouble(cursor, "ManPrice");
            details.PickQty = Utils.getCursorDouble(cursor, "PickQty");
            details.CCYRate = Utils.getCursorDouble(cursor, "CCYRate");
            details.CCYPriceExcl = Utils.getCursorDouble(cursor, "CCYPriceExcl");
            details.CCYPriceIncl = Utils.getCursorDouble(cursor, "CCYPriceIncl");
            details.CCYTotalExcl = Utils.getCursorDouble(cursor, "CCYTotalExcl");
            details.CCYTotalIncl = Utils.getCursorDouble(cursor, "CCYTotalIncl");
            details.CCYTax = Utils.getCursorDouble(cursor, "CCYTax");
            details.SallyDiscExcl = Utils.getCursorDouble(cursor, "SallyDiscExcl");
            details.SallyDiscIncl = Utils.getCursorDouble(cursor, "SallyDiscIncl");
            // LineNo is read as an int. updateDOCDetails converts it back to text for its key
            // match.
            details.LineNo = Utils.getCursorINT(cursor, "LineNo");
            details.Units = Utils.getCursorINT(cursor, "Units");
            details.AP = Utils.getCursorINT(cursor, "AP");
            details.SerialCount = Utils.getCursorINT(cursor, "SerialCount");
            details.NoOfBox = Utils.getCursorINT(cursor, "NoOfBox");
            details.BaseLine = Utils.getCursorINT(cursor, "BaseLine");
            details.DispatchBox = Utils.getCursorINT(cursor, "DispatchBox");
            details.SplitCode = Utils.getCursorINT(cursor, "SplitCode");
            details.SplitQty = Utils.getCursorINT(cursor, "SplitQty");
            details.SplitUnits = Utils.getCursorINT(cursor, "SplitUnits");
            details.LoyaltyPnts = Utils.getCursorINT(cursor, "LoyaltyPnts");
            details.PickBox = Utils.getCursorINT(cursor, "PickBox");
            details.ImportRecID = Utils.getCursorINT(cursor, "ImportRecID");
            details.DispatchID = Utils.getCursorINT(cursor, "DispatchID");
            details.POReqNo = Utils.getCursorINT(cursor, "POReqNo");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return details;
    }

    /**
     * Returns every line of one document, matched on company, branch, transaction type and
     * document number. Lines are ordered by RECID ascending. The list is never null. It is empty
     * when nothing matches or when the query throws.
     */
    public List<DOCDetails> getDOCDetails(String CO, String BRANCH, String TXTP, String DOCNO) {
        List<DOCDetails> val = new ArrayList<DOCDetails>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // DOCNO matches the DocNo column because SQLite column names are case-insensitive.
            Cursor cursor = database.query("DOCDetails", null, "CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? ", new String[]{CO, BRANCH, TXTP, DOCNO}, null, null, " RECID ASC");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DOCDetails details = cursorToDOCDetails(cursor);
                val.add(details);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCDetails]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return val;
    }


    /**
     * Looks up one line of a document where STOCKCODE matches either the StockCode or the LinkCode
     * column. Returns null when nothing matches or when the query throws.
     */
    public DOCDetails getDOCDetail(String CO, String BRANCH, String TXTP, String DOCNO, String STOCKCODE) {
        DOCDetails val = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The same STOCKCODE value is bound twice, once for each side of the OR.
            Cursor cursor = database.query("DOCDetails", null, "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? AND (StockCode=? OR LinkCode=?)", new String[]{CO, BRANCH, TXTP, DOCNO, STOCKCODE, STOCKCODE}, null, null, " RECID ASC");
            cursor.moveToFirst();
            // Each matching row overwrites val. With the RECID ASC ordering, the row returned is
            // the match with the highest RECID. For example, matches with RECID 4 and 9 return the
            // row with RECID 9.
            while (!cursor.isAfterLast()) {
                val = cursorToDOCDetails(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCDetail]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return val;
    }


}
