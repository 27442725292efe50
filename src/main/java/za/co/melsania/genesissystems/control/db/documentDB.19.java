package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.DOCDetails;

/**
 * Data access for the ParkDOCDetails table. Both insert methods write the same column set, so a
 * column added to one should be added to the other. The keys put into ContentValues must match the
 * table's column names exactly.
 */
public class documentDB {
    private SQLiteDatabase database;

    /**
     * Inserts one line into ParkDOCDetails and returns true only when SQLite reports a new row. A
     * null argument, an exception, or a failed insert all return false. No row is written in those
     * cases.
     */
    public boolean createParkDOCDetails(DOCDetails details){
        try{
            // The handle is opened here when it is null, closed, or held by the current thread, so
            // callers need not open it first.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // A null line is not an error. It skips the insert and falls through to the false
            // return.
            if(details != null) {
                ContentValues values = new ContentValues();
                // Every field of the model is copied column for column, with no conversion or
                // defaults. A null field is stored as SQL NULL.
                values.put("CO", details.CO);
                values.put("BRANCH", details.BRANCH);
                values.put("TXTP", details.TXTP);
                values.put("TillNo", details.TillNo);
                values.put("DocNo", details.DocNo);
                values.put("Account", details.Account);
                values.put("TranDate", details.TranDate);
                values.put("DRCR", details.DRCR);
                values.put("StockCode", details.StockCode);
                values.put("LinkCode", details.LinkCode);
                values.put("Description1", details.Description1);
                values.put("Description2", details.Description2);
                values.put("DiscountType", details.DiscountType);
                values.put("VATCode", details.VATCode);
                values.put("VATIndicator", details.VATIndicator);
                values.put("Wh", details.Wh);
                values.put("SalesRep", details.SalesRep);
                values.put("Dept", details.Dept);
                values.put("SubDept", details.SubDept);
                values.put("StockType", details.StockType);
                values.put("Text1", details.Text1);
                values.put("Text2", details.Text2);
                values.put("PriceCode", details.PriceCode);
                values.put("Promotion", details.Promotion);
                values.put("PromotionType", details.PromotionType);
                values.put("PromotionCode", details.PromotionCode);
                values.put("AuthoriseCode", details.AuthoriseCode);
                values.put("PackSize", details.PackSize);
                values.put("SerialTrack", details.SerialTrack);
                values.put("TileSize", details.TileSize);
                values.put("TileGrade", details.TileGrade);
                values.put("FreeLineInd", details.FreeLineInd);
                values.put("CreditNoteReason", details.CreditNoteReason);
                values.put("BarCode", details.BarCode);
                values.put("EODDate", details.EODDate);
                values.put("Supervisor", details.Supervisor);
                values.put("SapDocNo", details.SapDocNo);
                values.put("Supervisor2", details.Supervisor2);
                values.put("Variant", details.Variant);
                values.put("SourceBranch", details.SourceBranch);
                values.put("BasePriceCode", details.BasePriceCode);
                values.put("PriceChange", details.PriceChange);
                values.put("SaleGroup", details.SaleGroup);
                values.put("DispatchBranch", details.DispatchBranch);
                values.put("SizeItem", details.SizeItem);
                values.put("SizeCode", details.SizeCode);
                values.put("FabricItem", details.FabricItem);
                values.put("DelMthd", details.DelMthd);
                values.put("CCYCode", details.CCYCode);
                values.put("CCYRateDate", details.CCYRateDate);
                values.put("Text3", details.Text3);
                values.put("Text4", details.Text4);
                values.put("ImportTxTp", details.ImportTxTp);
                values.put("ImportDocNo", details.ImportDocNo);
                values.put("LineNotes", details.LineNotes);
                values.put("DispatchItem", details.DispatchItem);
                values.put("PORequest", details.PORequest);
                values.put("POReqQty", details.POReqQty);
                values.put("Quantity", details.Quantity);
		        values.put("Price", details.Price);
                values.put("PriceExcl", details.PriceExcl);
                values.put("PriceIncl", details.PriceIncl);
                values.put("DiscountValue", details.DiscountValue);
                values.put("LineDiscount", details.LineDiscount);
                values.put("LineVAT", details.LineVAT);
                values.put("LineTotal", details.LineTotal);
                values.put("LineTotalExcl", details.LineTotalExcl);
                values.put("LineTotalIncl", details.LineTotalIncl);
                values.put("LinkQty", details.LinkQty);
                values.put("VATRate", details.VATRate);
                values.put("CostExcl", details.CostExcl);
                values.put("CostIncl", details.CostIncl);
                values.put("TotalCostExcl", details.TotalCostExcl);
                values.put("TotalCostIncl", details.TotalCostIncl);
                values.put("Profit", details.Profit);
                values.put("Weight", details.Weight);
                values.put("OldPrice", details.OldPrice);
                values.put("SqmBox", details.SqmBox);
                values.put("Cases", details.Cases);
                values.put("Palettes", details.Palettes);
                values.put("DispatchQty", details.DispatchQty);
                values.put("DispatchReturns", details.DispatchReturns);
                values.put("DispatchBalance", details.DispatchBalance);
                values.put("RebAmnt", details.RebAmnt);
                values.put("QtyInvoice", details.QtyInvoice);
                values.put("QtyReturned", details.QtyReturned);
                values.put("QtyBalance", details.QtyBalance);
                values.put("BaseDocAmnt", details.BaseDocAmnt);
                values.put("BaseDocBal", details.BaseDocBal);
                values.put("BasePayamnt", details.BasePayamnt);
                values.put("BasePayDisc", details.BasePayDisc);
                values.put("Dimensions", details.Dimensions);
                values.put("TotalDiscount", details.TotalDiscount);
                values.put("FinalTotal", details.FinalTotal);
                values.put("ManProfit", details.ManProfit);
                values.put("ManDiscount", details.ManDiscount);
                values.put("ManVAT", details.ManVAT);
                values.put("ManTotal", details.ManTotal);
                values.put("Onhand", details.Onhand);
                values.put("AvgWeekSale", details.AvgWeekSale);
                values.put("AvgCostExcl", details.AvgCostExcl);
                values.put("AvgCostIncl", details.AvgCostIncl);
                values.put("RebAvgAmnt", details.RebAvgAmnt);
                values.put("BasePrice", details.BasePrice);
                values.put("ManQty", details.ManQty);
                values.put("ManPrice", details.ManPrice);
                values.put("PickQty", details.PickQty);
                values.put("CCYRate", details.CCYRate);
                values.put("CCYPriceExcl", details.CCYPriceExcl);
                values.put("CCYPriceIncl", details.CCYPriceIncl);
                values.put("CCYTotalExcl", details.CCYTotalExcl);
                values.put("CCYTotalIncl", details.CCYTotalIncl);
                values.put("CCYTax", details.CCYTax);
                values.put("SallyDiscExcl", details.SallyDiscExcl);
                values.put("SallyDiscIncl", details.SallyDiscIncl);
                values.put("LineNo", details.LineNo);
                values.put("Units", details.Units);
                values.put("AP", details.AP);
                values.put("SerialCount", details.SerialCount);
                values.put("NoOfBox", details.NoOfBox);
                values.put("BaseLine", details.BaseLine);
                values.put("DispatchBox", details.DispatchBox);
                values.put("SplitCode", details.SplitCode);
                values.put("SplitQty", details.SplitQty);
                values.put("SplitUnits", details.SplitUnits);
                values.put("LoyaltyPnts", details.LoyaltyPnts);
                values.put("PickBox", details.PickBox);
                values.put("ImportRecID", details.ImportRecID);
                values.put("DispatchID", details.DispatchID);
                values.put("POReqNo", details.POReqNo);
                // DTO is the only column not taken from the model. It is stamped with the current
                // time, formatted by GENESIS.DTO, at the moment of insert, so any DTO already on
                // the model is ignored.
                values.put("DTO", GENESIS.DTO.format(new Date()));
                // insert returns the new row id, or -1 if SQLite rejects the row. Only a positive
                // id counts as success.
                if (database.insert("ParkDOCDetails", null, values) > 0) {
                    return  true;
                }
            }
        }catch (Exception ex){
            // Any exception ends in the false return below. fillInStackTrace neither logs nor
            // rethrows it, so the caller learns nothing beyond false.
            ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Inserts many lines inside one transaction and reports nothing back. lstDetails must be
     * non-null. An empty list commits an empty transaction and writes no rows.
     */
    public void createParkDOCDetails(List<DOCDetails> lstDetails){
        // Same open check as the single-line insert. It must run before beginTransaction, which
        // needs an open handle.
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
            open();
        }
        // One transaction wraps the whole batch, so all successful inserts become visible together
        // at endTransaction. This is also faster than committing each line on its own.
        database.beginTransaction();
        for (DOCDetails parkLine : lstDetails) {
            try {
                // Each line is built and inserted inside its own try. A line that throws is
                // skipped, for example a null element whose first field read throws
                // NullPointerException. The remaining lines still go in.
                ContentValues values = new ContentValues();
                values.put("CO", parkLine.CO);
                values.put("BRANCH", parkLine.BRANCH);
                values.put("TXTP", parkLine.TXTP);
                values.put("TillNo", parkLine.TillNo);
                values.put("DocNo", parkLine.DocNo);
                values.put("Account", parkLine.Account);
                values.put("TranDate", parkLine.TranDate);
                values.put("DRCR", parkLine.DRCR);
                values.put("StockCode", parkLine.StockCode);
                values.put("LinkCode", parkLine.LinkCode);
                values.put("Description1", parkLine.Description1);
                values.put("Description2", parkLine.Description2);
                values.put("DiscountType", parkLine.DiscountType);
                values.put("VATCode", parkLine.VATCode);
                values.put("VATIndicator", parkLine.VATIndicator);
                values.put("Wh", parkLine.Wh);
                values.put("SalesRep", parkLine.SalesRep);
                values.put("Dept", parkLine.Dept);
                values.put("SubDept", parkLine.SubDept);
                values.put("StockType", parkLine.StockType);
                values.put("Text1", parkLine.Text1);
                values.put("Text2", parkLine.Text2);
                values.put("PriceCode", parkLine.PriceCode);
                values.put("Promotion", parkLine.Promotion);
                values.put("PromotionType", parkLine.PromotionType);
                values.put("PromotionCode", parkLine.PromotionCode);
                values.put("AuthoriseCode", parkLine.AuthoriseCode);
                values.put("PackSize", parkLine.PackSize);
                values.put("SerialTrack", parkLine.SerialTrack);
                values.put("TileSize", parkLine.TileSize);
                values.put("TileGrade", parkLine.TileGrade);
                values.put("FreeLineInd", parkLine.FreeLineInd);
                values.put("CreditNoteReason", parkLine.CreditNoteReason);
                values.put("BarCode", parkLine.BarCode);
                values.put("EODDate", parkLine.EODDate);
                values.put("Supervisor", parkLine.Supervisor);
                values.put("SapDocNo", parkLine.SapDocNo);
                values.put("Supervisor2", parkLine.Supervisor2);
                values.put("Variant", parkLine.Variant);
                values.put("SourceBranch", parkLine.SourceBranch);
                values.put("BasePriceCode", parkLine.BasePriceCode);
                values.put("PriceChange", parkLine.PriceChange);
                values.put("SaleGroup", parkLine.SaleGroup);
                values.put("DispatchBranch", parkLine.DispatchBranch);
                values.put("SizeItem", parkLine.SizeItem);
                values.put("SizeCode", parkLine.SizeCode);
                values.put("FabricItem", parkLine.FabricItem);
                values.put("DelMthd", parkLine.DelMthd);
                values.put("CCYCode", parkLine.CCYCode);
                values.put("CCYRateDate", parkLine.CCYRateDate);
                values.put("Text3", parkLine.Text3);
                values.put("Text4", parkLine.Text4);
                values.put("ImportTxTp", parkLine.ImportTxTp);
                values.put("ImportDocNo", parkLine.ImportDocNo);
                values.put("LineNotes", parkLine.LineNotes);
                values.put("DispatchItem", parkLine.DispatchItem);
                values.put("PORequest", parkLine.PORequest);
                values.put("POReqQty", parkLine.POReqQty);
                values.put("Quantity", parkLine.Quantity);
                values.put("Price", parkLine.Price);
                values.put("PriceExcl", parkLine.PriceExcl);
                values.put("PriceIncl", parkLine.PriceIncl);
                values.put("DiscountValue", parkLine.DiscountValue);
                values.put("LineDiscount", parkLine.LineDiscount);
                values.put("LineVAT", parkLine.LineVAT);
                values.put("LineTotal", parkLine.LineTotal);
                values.put("LineTotalExcl", parkLine.LineTotalExcl);
                values.put("LineTotalIncl", parkLine.LineTotalIncl);
                values.put("LinkQty", parkLine.LinkQty);
                values.put("VATRate", parkLine.VATRate);
                values.put("CostExcl", parkLine.CostExcl);
                values.put("CostIncl", parkLine.CostIncl);
                values.put("TotalCostExcl", parkLine.TotalCostExcl);
                values.put("TotalCostIncl", parkLine.TotalCostIncl);
                values.put("Profit", parkLine.Profit);
                values.put("Weight", parkLine.Weight);
                values.put("OldPrice", parkLine.OldPrice);
                values.put("SqmBox", parkLine.SqmBox);
                values.put("Cases", parkLine.Cases);
                values.put("Palettes", parkLine.Palettes);
                values.put("DispatchQty", parkLine.DispatchQty);
                values.put("DispatchReturns", parkLine.DispatchReturns);
                values.put("DispatchBalance", parkLine.DispatchBalance);
                values.put("RebAmnt", parkLine.RebAmnt);
                values.put("QtyInvoice", parkLine.QtyInvoice);
                values.put("QtyReturned", parkLine.QtyReturned);
                values.put("QtyBalance", parkLine.QtyBalance);
                values.put("BaseDocAmnt", parkLine.BaseDocAmnt);
                values.put("BaseDocBal", parkLine.BaseDocBal);
                values.put("BasePayamnt", parkLine.BasePayamnt);
                values.put("BasePayDisc", parkLine.BasePayDisc);
                values.put("Dimensions", parkLine.Dimensions);
                values.put("TotalDiscount", parkLine.TotalDiscount);
                values.put("FinalTotal", parkLine.FinalTotal);
                values.put("ManProfit", parkLine.ManProfit);
                values.put("ManDiscount", parkLine.ManDiscount);
                values.put("ManVAT", parkLine.ManVAT);
                values.put("ManTotal", parkLine.ManTotal);
                values.put("Onhand", parkLine.Onhand);
                values.put("AvgWeekSale", parkLine.AvgWeekSale);
                values.put("AvgCostExcl", parkLine.AvgCostExcl);
                values.put("AvgCostIncl", parkLine.AvgCostIncl);
                values.put("RebAvgAmnt", parkLine.RebAvgAmnt);
                values.put("BasePrice", parkLine.BasePrice);
                values.put("ManQty", parkLine.ManQty);
                values.put("ManPrice", parkLine.ManPrice);
                values.put("PickQty", parkLine.PickQty);
                values.put("CCYRate", parkLine.CCYRate);
                values.put("CCYPriceExcl", parkLine.CCYPriceExcl);
                values.put("CCYPriceIncl", parkLine.CCYPriceIncl);
                values.put("CCYTotalExcl", parkLine.CCYTotalExcl);
                values.put("CCYTotalIncl", parkLine.CCYTotalIncl);
                values.put("CCYTax", parkLine.CCYTax);
                values.put("SallyDiscExcl", parkLine.SallyDiscExcl);
                values.put("SallyDiscIncl", parkLine.SallyDiscIncl);
                values.put("LineNo", parkLine.LineNo);
                values.put("Units", parkLine.Units);
                values.put("AP", parkLine.AP);
                values.put("SerialCount", parkLine.SerialCount);
                values.put("NoOfBox", parkLine.NoOfBox);
                values.put("BaseLine", parkLine.BaseLine);
                values.put("DispatchBox", parkLine.DispatchBox);
                values.put("SplitCode", parkLine.SplitCode);
                values.put("SplitQty", parkLine.SplitQty);
                values.put("SplitUnits", parkLine.SplitUnits);
                values.put("LoyaltyPnts", parkLine.LoyaltyPnts);
                values.put("PickBox", parkLine.PickBox);
                values.put("ImportRecID", parkLine.ImportRecID);
                values.put("DispatchID", parkLine.DispatchID);
                values.put("POReqNo", parkLine.POReqNo);
                // new Date() is called once per line, not once per batch. Lines parked in the same
                // call can therefore carry DTO values a tick apart.
                values.put("DTO", GENESIS.DTO.format(new Date()));

                // The returned row id is not checked here. A row SQLite rejects is left out of the
                // batch without any signal, while the other rows are still committed.
                database.insert("ParkDOCDetails", null, values);
            }catch (Exception ex){
                // The exception is kept local to this line. Rethrowing it here would leave the
                // loop with the transaction still open.
                ex.fillInStackTrace();
            }
        }
        // Marking success after the loop commits every row that was inserted, including when some
        // lines were skipped. Nothing inserted in this call is rolled back because another line
        // failed.
        database.setTransactionSuccessful();
        // endTransaction commits because setTransactionSuccessful was called just before it. The
        // two calls must stay in this order.
        database.endTransaction();
    }
}
