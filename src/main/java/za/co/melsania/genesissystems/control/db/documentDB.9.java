package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.DOCDetails;

// Stores document detail records in the DOCDetails table, one record or a list of them.
public class documentDB {

    // Database fields
    private SQLiteDatabase database;

    /**
     * Inserts one record and reports whether SQLite accepted it. Returns false for a null record,
     * for a failed insert and for any exception thrown on the way, so false alone does not say
     * which of these happened.
     */
    public boolean createDOCDetails(DOCDetails data) {

        ContentValues c = null;
        try {
            // open() is called when there is no connection, when it has been closed, or when this
            // thread already holds its lock.
            if(database==null || (!database.isOpen() || database.isDbLockedByCurrentThread())){
                open();
            }

            // A null record skips the insert and falls through to return false.
            if (data != null)
            {
                // Keys are column names of the DOCDetails table and must match it exactly. The
                // same column list is repeated in the list version, so a column added or renamed
                // here must be changed there too.
                c = new ContentValues();

                c.put("CO", data.CO);
                c.put("BRANCH", data.BRANCH);
                c.put("TXTP", data.TXTP);
                c.put("TillNo", data.TillNo);
                c.put("DocNo", data.DocNo);
                c.put("Account", data.Account);
                c.put("TranDate", data.TranDate);
                c.put("DRCR", data.DRCR);
                c.put("StockCode", data.StockCode);
                c.put("LinkCode", data.LinkCode);
                c.put("Description1", data.Description1);
                c.put("Description2", data.Description2);
                c.put("DiscountType", data.DiscountType);
                c.put("VATCode", data.VATCode);
                c.put("VATIndicator", data.VATIndicator);
                c.put("Wh", data.Wh);
                c.put("SalesRep", data.SalesRep);
                c.put("Dept", data.Dept);
                c.put("SubDept", data.SubDept);
                c.put("StockType", data.StockType);
                c.put("Text1", data.Text1);
                c.put("Text2", data.Text2);
                c.put("PriceCode", data.PriceCode);
                c.put("Promotion", data.Promotion);
                c.put("PromotionType", data.PromotionType);
                c.put("PromotionCode", data.PromotionCode);
                c.put("AuthoriseCode", data.AuthoriseCode);
                c.put("PackSize", data.PackSize);
                c.put("SerialTrack", data.SerialTrack);
                c.put("TileSize", data.TileSize);
                c.put("TileGrade", data.TileGrade);
                c.put("FreeLineInd", data.FreeLineInd);
                c.put("CreditNoteReason", data.CreditNoteReason);
                c.put("BarCode", data.BarCode);
                c.put("EODDate", data.EODDate);
                c.put("Supervisor", data.Supervisor);
                c.put("SapDocNo", data.SapDocNo);
                c.put("Supervisor2", data.Supervisor2);
                c.put("Variant", data.Variant);
                c.put("SourceBranch", data.SourceBranch);
                c.put("BasePriceCode", data.BasePriceCode);
                c.put("PriceChange", data.PriceChange);
                c.put("SaleGroup", data.SaleGroup);
                c.put("DispatchBranch", data.DispatchBranch);
                c.put("SizeItem", data.SizeItem);
                c.put("SizeCode", data.SizeCode);
                c.put("FabricItem", data.FabricItem);
                c.put("DelMthd", data.DelMthd);
                c.put("CCYCode", data.CCYCode);
                c.put("CCYRateDate", data.CCYRateDate);
                c.put("Text3", data.Text3);
                c.put("Text4", data.Text4);
                c.put("ImportTxTp", data.ImportTxTp);
                c.put("ImportDocNo", data.ImportDocNo);
                c.put("LineNotes", data.LineNotes);
                c.put("DispatchItem", data.DispatchItem);
                c.put("PORequest", data.PORequest);
                c.put("POReqQty", data.POReqQty);
                c.put("Quantity", data.Quantity);
                c.put("Price", data.Price);
                c.put("PriceExcl", data.PriceExcl);
                c.put("PriceIncl", data.PriceIncl);
                c.put("DiscountValue", data.DiscountValue);
                c.put("LineDiscount", data.LineDiscount);
                c.put("LineVAT", data.LineVAT);
                c.put("LineTotal", data.LineTotal);
                c.put("LineTotalExcl", data.LineTotalExcl);
                c.put("LineTotalIncl", data.LineTotalIncl);
                c.put("LinkQty", data.LinkQty);
                c.put("VATRate", data.VATRate);
                c.put("CostExcl", data.CostExcl);
                c.put("CostIncl", data.CostIncl);
                c.put("TotalCostExcl", data.TotalCostExcl);
                c.put("TotalCostIncl", data.TotalCostIncl);
                c.put("Profit", data.Profit);
                c.put("Weight", data.Weight);
                c.put("OldPrice", data.OldPrice);
                c.put("SqmBox", data.SqmBox);
                c.put("Cases", data.Cases);
                c.put("Palettes", data.Palettes);
                c.put("DispatchQty", data.DispatchQty);
                c.put("DispatchReturns", data.DispatchReturns);
                c.put("DispatchBalance", data.DispatchBalance);
                c.put("RebAmnt", data.RebAmnt);
                c.put("QtyInvoice", data.QtyInvoice);
                c.put("QtyReturned", data.QtyReturned);
                c.put("QtyBalance", data.QtyBalance);
                c.put("BaseDocAmnt", data.BaseDocAmnt);
                c.put("BaseDocBal", data.BaseDocBal);
                c.put("BasePayamnt", data.BasePayamnt);
                c.put("BasePayDisc", data.BasePayDisc);
                c.put("Dimensions", data.Dimensions);
                c.put("TotalDiscount", data.TotalDiscount);
                c.put("FinalTotal", data.FinalTotal);
                c.put("ManProfit", data.ManProfit);
                c.put("ManDiscount", data.ManDiscount);
                c.put("ManVAT", data.ManVAT);
                c.put("ManTotal", data.ManTotal);
                c.put("Onhand", data.Onhand);
                c.put("AvgWeekSale", data.AvgWeekSale);
                c.put("AvgCostExcl", data.AvgCostExcl);
                c.put("AvgCostIncl", data.AvgCostIncl);
                c.put("RebAvgAmnt", data.RebAvgAmnt);
                c.put("BasePrice", data.BasePrice);
                c.put("ManQty", data.ManQty);
                c.put("ManPrice", data.ManPrice);
                c.put("PickQty", data.PickQty);
                c.put("CCYRate", data.CCYRate);
                c.put("CCYPriceExcl", data.CCYPriceExcl);
                c.put("CCYPriceIncl", data.CCYPriceIncl);
                c.put("CCYTotalExcl", data.CCYTotalExcl);
                c.put("CCYTotalIncl", data.CCYTotalIncl);
                c.put("CCYTax", data.CCYTax);
                c.put("SallyDiscExcl", data.SallyDiscExcl);
                c.put("SallyDiscIncl", data.SallyDiscIncl);
                c.put("LineNo", data.LineNo);
                c.put("Units", data.Units);
                c.put("AP", data.AP);
                c.put("SerialCount", data.SerialCount);
                c.put("NoOfBox", data.NoOfBox);
                c.put("BaseLine", data.BaseLine);
                c.put("DispatchBox", data.DispatchBox);
                c.put("SplitCode", data.SplitCode);
                c.put("SplitQty", data.SplitQty);
                c.put("SplitUnits", data.SplitUnits);
                c.put("LoyaltyPnts", data.LoyaltyPnts);
                c.put("PickBox", data.PickBox);
                c.put("ImportRecID", data.ImportRecID);
                c.put("DispatchID", data.DispatchID);
                c.put("POReqNo", data.POReqNo);
                // DTO is stamped with the current time when the row is built, not taken from the
                // record. In the list version each row gets its own stamp, so stamps within one
                // batch can differ.
                c.put("DTO", GENESIS.DTO.format(new Date()));

                // insert returns the new row id, or -1 on failure; only a positive id counts as
                // success.
                long b = database.insert("DOCDetails", null, c);
                if (b > 0) {
                    return true;
                }
            }
        } catch (Exception e)
        {
            // The exception is not rethrown, so the caller sees only the false return below.
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Inserts every row inside one transaction that is committed once at the end, so the batch
     * costs one commit instead of one per row. Returns nothing, so callers cannot tell how many
     * rows were stored. An empty list opens and commits an empty transaction.
     */
    public void createDOCDetails(List<DOCDetails> data) {

        // Same open() rule as the single-record insert. It runs before the transaction begins, so
        // the transaction starts on the connection that the inserts will use.
        if(database==null || (!database.isOpen() || database.isDbLockedByCurrentThread())){
            open();
        }

        database.beginTransaction();
        for (DOCDetails row : data) {
            // A failing row is skipped; the remaining rows are still inserted
            try {
                ContentValues c = new ContentValues();

                // Mirrors the column list of the single-record insert; keep the two in step.
                c.put("CO", row.CO);
                c.put("BRANCH", row.BRANCH);
                c.put("TXTP", row.TXTP);
                c.put("TillNo", row.TillNo);
                c.put("DocNo", row.DocNo);
                c.put("Account", row.Account);
                c.put("TranDate", row.TranDate);
                c.put("DRCR", row.DRCR);
                c.put("StockCode", row.StockCode);
                c.put("LinkCode", row.LinkCode);
                c.put("Description1", row.Description1);
                c.put("Description2", row.Description2);
                c.put("DiscountType", row.DiscountType);
                c.put("VATCode", row.VATCode);
                c.put("VATIndicator", row.VATIndicator);
                c.put("Wh", row.Wh);
                c.put("SalesRep", row.SalesRep);
                c.put("Dept", row.Dept);
                c.put("SubDept", row.SubDept);
                c.put("StockType", row.StockType);
                c.put("Text1", row.Text1);
                c.put("Text2", row.Text2);
                c.put("PriceCode", row.PriceCode);
                c.put("Promotion", row.Promotion);
                c.put("PromotionType", row.PromotionType);
                c.put("PromotionCode", row.PromotionCode);
                c.put("AuthoriseCode", row.AuthoriseCode);
                c.put("PackSize", row.PackSize);
                c.put("SerialTrack", row.SerialTrack);
                c.put("TileSize", row.TileSize);
                c.put("TileGrade", row.TileGrade);
                c.put("FreeLineInd", row.FreeLineInd);
                c.put("CreditNoteReason", row.CreditNoteReason);
                c.put("BarCode", row.BarCode);
                c.put("EODDate", row.EODDate);
                c.put("Supervisor", row.Supervisor);
                c.put("SapDocNo", row.SapDocNo);
                c.put("Supervisor2", row.Supervisor2);
                c.put("Variant", row.Variant);
                c.put("SourceBranch", row.SourceBranch);
                c.put("BasePriceCode", row.BasePriceCode);
                c.put("PriceChange", row.PriceChange);
                c.put("SaleGroup", row.SaleGroup);
                c.put("DispatchBranch", row.DispatchBranch);
                c.put("SizeItem", row.SizeItem);
                c.put("SizeCode", row.SizeCode);
                c.put("FabricItem", row.FabricItem);
                c.put("DelMthd", row.DelMthd);
                c.put("CCYCode", row.CCYCode);
                c.put("CCYRateDate", row.CCYRateDate);
                c.put("Text3", row.Text3);
                c.put("Text4", row.Text4);
                c.put("ImportTxTp", row.ImportTxTp);
                c.put("ImportDocNo", row.ImportDocNo);
                c.put("LineNotes", row.LineNotes);
                c.put("DispatchItem", row.DispatchItem);
                c.put("PORequest", row.PORequest);
                c.put("POReqQty", row.POReqQty);
                c.put("Quantity", row.Quantity);
                c.put("Price", row.Price);
                c.put("PriceExcl", row.PriceExcl);
                c.put("PriceIncl", row.PriceIncl);
                c.put("DiscountValue", row.DiscountValue);
                c.put("LineDiscount", row.LineDiscount);
                c.put("LineVAT", row.LineVAT);
                c.put("LineTotal", row.LineTotal);
                c.put("LineTotalExcl", row.LineTotalExcl);
                c.put("LineTotalIncl", row.LineTotalIncl);
                c.put("LinkQty", row.LinkQty);
                c.put("VATRate", row.VATRate);
                c.put("CostExcl", row.CostExcl);
                c.put("CostIncl", row.CostIncl);
                c.put("TotalCostExcl", row.TotalCostExcl);
                c.put("TotalCostIncl", row.TotalCostIncl);
                c.put("Profit", row.Profit);
                c.put("Weight", row.Weight);
                c.put("OldPrice", row.OldPrice);
                c.put("SqmBox", row.SqmBox);
                c.put("Cases", row.Cases);
                c.put("Palettes", row.Palettes);
                c.put("DispatchQty", row.DispatchQty);
                c.put("DispatchReturns", row.DispatchReturns);
                c.put("DispatchBalance", row.DispatchBalance);
                c.put("RebAmnt", row.RebAmnt);
                c.put("QtyInvoice", row.QtyInvoice);
                c.put("QtyReturned", row.QtyReturned);
                c.put("QtyBalance", row.QtyBalance);
                c.put("BaseDocAmnt", row.BaseDocAmnt);
                c.put("BaseDocBal", row.BaseDocBal);
                c.put("BasePayamnt", row.BasePayamnt);
                c.put("BasePayDisc", row.BasePayDisc);
                c.put("Dimensions", row.Dimensions);
                c.put("TotalDiscount", row.TotalDiscount);
                c.put("FinalTotal", row.FinalTotal);
                c.put("ManProfit", row.ManProfit);
                c.put("ManDiscount", row.ManDiscount);
                c.put("ManVAT", row.ManVAT);
                c.put("ManTotal", row.ManTotal);
                c.put("Onhand", row.Onhand);
                c.put("AvgWeekSale", row.AvgWeekSale);
                c.put("AvgCostExcl", row.AvgCostExcl);
                c.put("AvgCostIncl", row.AvgCostIncl);
                c.put("RebAvgAmnt", row.RebAvgAmnt);
                c.put("BasePrice", row.BasePrice);
                c.put("ManQty", row.ManQty);
                c.put("ManPrice", row.ManPrice);
                c.put("PickQty", row.PickQty);
                c.put("CCYRate", row.CCYRate);
                c.put("CCYPriceExcl", row.CCYPriceExcl);
                c.put("CCYPriceIncl", row.CCYPriceIncl);
                c.put("CCYTotalExcl", row.CCYTotalExcl);
                c.put("CCYTotalIncl", row.CCYTotalIncl);
                c.put("CCYTax", row.CCYTax);
                c.put("SallyDiscExcl", row.SallyDiscExcl);
                c.put("SallyDiscIncl", row.SallyDiscIncl);
                c.put("LineNo", row.LineNo);
                c.put("Units", row.Units);
                c.put("AP", row.AP);
                c.put("SerialCount", row.SerialCount);
                c.put("NoOfBox", row.NoOfBox);
                c.put("BaseLine", row.BaseLine);
                c.put("DispatchBox", row.DispatchBox);
                c.put("SplitCode", row.SplitCode);
                c.put("SplitQty", row.SplitQty);
                c.put("SplitUnits", row.SplitUnits);
                c.put("LoyaltyPnts", row.LoyaltyPnts);
                c.put("PickBox", row.PickBox);
                c.put("ImportRecID", row.ImportRecID);
                c.put("DispatchID", row.DispatchID);
                c.put("POReqNo", row.POReqNo);
                c.put("DTO", GENESIS.DTO.format(new Date()));

                // The returned row id is ignored. SQLiteDatabase.insert reports a constraint or
                // SQL failure by returning -1 rather than throwing, so such a row is dropped
                // without reaching the catch below.
                database.insert("DOCDetails", null, c);
            } catch (Exception e)
            {
                // Exceptions thrown while building a row, such as a null entry in the list, land
                // here, and the loop goes on to the next row.
                e.fillInStackTrace();
            }
        }
        // Marked successful even when some rows failed, so every row that did insert is committed
        // together; a partial batch is kept rather than rolled back.
        database.setTransactionSuccessful();
        // Ending the transaction commits because it was marked successful just above; without that
        // mark every row would be rolled back.
        database.endTransaction();
    }

}
