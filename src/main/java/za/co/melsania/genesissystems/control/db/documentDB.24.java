package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.DOCDetails;

/**
 * Writes DOCDetails objects as rows of the ORDDetails table, either one row at a time or as a
 * batch inside a single transaction.
 */
public class documentDB {

    /**
     * Kept between calls. Each insert path checks it first and calls open() when it is null,
     * closed or locked by the current thread.
     */
    private SQLiteDatabase database;


    /**
     * Inserts one line and reports success. A null docDetails inserts nothing and returns false,
     * as does any exception thrown along the way.
     */
    public boolean createORDDetails(DOCDetails docDetails){
        boolean result=false;
        try {
            // This guard also runs open() when the current thread already holds the database lock,
            // not only when there is no usable handle. The same condition is repeated in the bulk
            // method, so keep the two in step.
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
                this.open();


            if (docDetails != null) {
                // Column names here must match the ORDDetails schema exactly. The same mapping is
                // repeated in the bulk method, so a new or renamed column has to change in both
                // places.
                ContentValues cv = new ContentValues();
                cv.put("CO",docDetails.CO);
                cv.put("BRANCH",docDetails.BRANCH);
                cv.put("TXTP",docDetails.TXTP);
                cv.put("TillNo",docDetails.TillNo);
                cv.put("DocNo",docDetails.DocNo);
                cv.put("Account",docDetails.Account);
                cv.put("TranDate",docDetails.TranDate);
                cv.put("DRCR",docDetails.DRCR);
                cv.put("StockCode",docDetails.StockCode);
                cv.put("LinkCode",docDetails.LinkCode);
                cv.put("Description1",docDetails.Description1);
                cv.put("Description2",docDetails.Description2);
                cv.put("DiscountType",docDetails.DiscountType);
                cv.put("VATCode",docDetails.VATCode);
                cv.put("VATIndicator",docDetails.VATIndicator);
                cv.put("Wh",docDetails.Wh);
                cv.put("SalesRep",docDetails.SalesRep);
                cv.put("Dept",docDetails.Dept);
                cv.put("SubDept",docDetails.SubDept);
                cv.put("StockType",docDetails.StockType);
                cv.put("Text1",docDetails.Text1);
                cv.put("Text2",docDetails.Text2);
                cv.put("PriceCode",docDetails.PriceCode);
                cv.put("Promotion",docDetails.Promotion);
                cv.put("PromotionType",docDetails.PromotionType);
                cv.put("PromotionCode",docDetails.PromotionCode);
                cv.put("AuthoriseCode",docDetails.AuthoriseCode);
                cv.put("PackSize",docDetails.PackSize);
                cv.put("SerialTrack",docDetails.SerialTrack);
                cv.put("TileSize",docDetails.TileSize);
                cv.put("TileGrade",docDetails.TileGrade);
                cv.put("FreeLineInd",docDetails.FreeLineInd);
                cv.put("CreditNoteReason",docDetails.CreditNoteReason);
                cv.put("BarCode",docDetails.BarCode);
                cv.put("EODDate",docDetails.EODDate);
                cv.put("Supervisor",docDetails.Supervisor);
                cv.put("SapDocNo",docDetails.SapDocNo);
                cv.put("Supervisor2",docDetails.Supervisor2);
                cv.put("Variant",docDetails.Variant);
                cv.put("SourceBranch",docDetails.SourceBranch);
                cv.put("BasePriceCode",docDetails.BasePriceCode);
                cv.put("PriceChange",docDetails.PriceChange);
                cv.put("SaleGroup",docDetails.SaleGroup);
                cv.put("DispatchBranch",docDetails.DispatchBranch);
                cv.put("SizeItem",docDetails.SizeItem);
                cv.put("SizeCode",docDetails.SizeCode);
                cv.put("FabricItem",docDetails.FabricItem);
                cv.put("DelMthd",docDetails.DelMthd);
                cv.put("CCYCode",docDetails.CCYCode);
                cv.put("CCYRateDate",docDetails.CCYRateDate);
                cv.put("Text3",docDetails.Text3);
                cv.put("Text4",docDetails.Text4);
                cv.put("ImportTxTp",docDetails.ImportTxTp);
                cv.put("ImportDocNo",docDetails.ImportDocNo);
                cv.put("LineNotes",docDetails.LineNotes);
                cv.put("DispatchItem",docDetails.DispatchItem);
                cv.put("PORequest",docDetails.PORequest);
                cv.put("POReqQty", docDetails.POReqQty);
                cv.put("Quantity", docDetails.Quantity);
                cv.put("Price", docDetails.Price);
                cv.put("PriceExcl", docDetails.PriceExcl);
                cv.put("PriceIncl", docDetails.PriceIncl);
                cv.put("DiscountValue", docDetails.DiscountValue);
                cv.put("LineDiscount", docDetails.LineDiscount);
                cv.put("LineVAT", docDetails.LineVAT);
                cv.put("LineTotal", docDetails.LineTotal);
                cv.put("LineTotalExcl", docDetails.LineTotalExcl);
                cv.put("LineTotalIncl", docDetails.LineTotalIncl);
                cv.put("LinkQty", docDetails.LinkQty);
                cv.put("VATRate", docDetails.VATRate);
                cv.put("CostExcl", docDetails.CostExcl);
                cv.put("CostIncl", docDetails.CostIncl);
                cv.put("TotalCostExcl", docDetails.TotalCostExcl);
                cv.put("TotalCostIncl", docDetails.TotalCostIncl);
                cv.put("Profit", docDetails.Profit);
                cv.put("Weight", docDetails.Weight);
                cv.put("OldPrice", docDetails.OldPrice);
                cv.put("SqmBox", docDetails.SqmBox);
                cv.put("Cases", docDetails.Cases);
                cv.put("Palettes", docDetails.Palettes);
                cv.put("DispatchQty", docDetails.DispatchQty);
                cv.put("DispatchReturns", docDetails.DispatchReturns);
                cv.put("DispatchBalance", docDetails.DispatchBalance);
                cv.put("RebAmnt", docDetails.RebAmnt);
                cv.put("QtyInvoice", docDetails.QtyInvoice);
                cv.put("QtyReturned", docDetails.QtyReturned);
                cv.put("QtyBalance", docDetails.QtyBalance);
                cv.put("BaseDocAmnt", docDetails.BaseDocAmnt);
                cv.put("BaseDocBal", docDetails.BaseDocBal);
                cv.put("BasePayamnt", docDetails.BasePayamnt);
                cv.put("BasePayDisc", docDetails.BasePayDisc);
                cv.put("Dimensions", docDetails.Dimensions);
                cv.put("TotalDiscount", docDetails.TotalDiscount);
                cv.put("FinalTotal", docDetails.FinalTotal);
                cv.put("ManProfit", docDetails.ManProfit);
                cv.put("ManDiscount", docDetails.ManDiscount);
                cv.put("ManVAT", docDetails.ManVAT);
                cv.put("ManTotal", docDetails.ManTotal);
                cv.put("Onhand", docDetails.Onhand);
                cv.put("AvgWeekSale", docDetails.AvgWeekSale);
                cv.put("AvgCostExcl", docDetails.AvgCostExcl);
                cv.put("AvgCostIncl", docDetails.AvgCostIncl);
                cv.put("RebAvgAmnt", docDetails.RebAvgAmnt);
                cv.put("BasePrice", docDetails.BasePrice);
                cv.put("ManQty", docDetails.ManQty);
                cv.put("ManPrice", docDetails.ManPrice);
                cv.put("PickQty", docDetails.PickQty);
                cv.put("CCYRate", docDetails.CCYRate);
                cv.put("CCYPriceExcl", docDetails.CCYPriceExcl);
                cv.put("CCYPriceIncl", docDetails.CCYPriceIncl);
                cv.put("CCYTotalExcl", docDetails.CCYTotalExcl);
                cv.put("CCYTotalIncl", docDetails.CCYTotalIncl);
                cv.put("CCYTax", docDetails.CCYTax);
                cv.put("SallyDiscExcl", docDetails.SallyDiscExcl);
                cv.put("SallyDiscIncl", docDetails.SallyDiscIncl);
                cv.put("LineNo",docDetails.LineNo);
                cv.put("Units",docDetails.Units);
                cv.put("AP",docDetails.AP);
                cv.put("SerialCount",docDetails.SerialCount);
                cv.put("NoOfBox",docDetails.NoOfBox);
                cv.put("BaseLine",docDetails.BaseLine);
                cv.put("DispatchBox",docDetails.DispatchBox);
                cv.put("SplitCode",docDetails.SplitCode);
                cv.put("SplitQty",docDetails.SplitQty);
                cv.put("SplitUnits",docDetails.SplitUnits);
                cv.put("LoyaltyPnts",docDetails.LoyaltyPnts);
                cv.put("PickBox",docDetails.PickBox);
                cv.put("ImportRecID",docDetails.ImportRecID);
                cv.put("DispatchID",docDetails.DispatchID);
                cv.put("POReqNo",docDetails.POReqNo);
                // DTO is always the time of this insert, formatted by GENESIS.DTO. It is never
                // taken from the DOCDetails object, so any value the caller set there is ignored.
                cv.put("DTO",GENESIS.DTO.format(new Date()));

                // SQLiteDatabase.insert returns the new row ID, or -1 on failure. Only a positive
                // ID counts as success, so a returned ID of 0 would also be reported as false.
                long val = database.insert("ORDDetails",null, cv);
                if (val>0)
                    result = true;

            }
        } catch (Exception e) {
            // The exception is not rethrown or logged here. The caller only sees the false result.
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Bulk variant: inserts every element in one transaction and returns nothing. An empty list
     * still begins and commits a transaction, with no rows written.
     */
    public void createORDDetails(List<DOCDetails> ordDetailsList){
        if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
            this.open();

        // A single transaction means one commit for the whole batch instead of one per row. It
        // also means no row becomes visible to other readers until endTransaction runs.
        database.beginTransaction();	// Mark the Start of a bulk transaction

        for(DOCDetails doc:ordDetailsList) {

            // The try is per element, so an exception on one element only skips that row and the
            // loop carries on. For example, a null element fails on its first field read, and the
            // remaining rows are still inserted.
            try {
                ContentValues cv = new ContentValues();
                cv.put("CO",doc.CO);
                cv.put("BRANCH",doc.BRANCH);
                cv.put("TXTP",doc.TXTP);
                cv.put("TillNo",doc.TillNo);
                cv.put("DocNo",doc.DocNo);
                cv.put("Account",doc.Account);
                cv.put("TranDate",doc.TranDate);
                cv.put("DRCR",doc.DRCR);
                cv.put("StockCode",doc.StockCode);
                cv.put("LinkCode",doc.LinkCode);
                cv.put("Description1",doc.Description1);
                cv.put("Description2",doc.Description2);
                cv.put("DiscountType",doc.DiscountType);
                cv.put("VATCode",doc.VATCode);
                cv.put("VATIndicator",doc.VATIndicator);
                cv.put("Wh",doc.Wh);
                cv.put("SalesRep",doc.SalesRep);
                cv.put("Dept",doc.Dept);
                cv.put("SubDept",doc.SubDept);
                cv.put("StockType",doc.StockType);
                cv.put("Text1",doc.Text1);
                cv.put("Text2",doc.Text2);
                cv.put("PriceCode",doc.PriceCode);
                cv.put("Promotion",doc.Promotion);
                cv.put("PromotionType",doc.PromotionType);
                cv.put("PromotionCode",doc.PromotionCode);
                cv.put("AuthoriseCode",doc.AuthoriseCode);
                cv.put("PackSize",doc.PackSize);
                cv.put("SerialTrack",doc.SerialTrack);
                cv.put("TileSize",doc.TileSize);
                cv.put("TileGrade",doc.TileGrade);
                cv.put("FreeLineInd",doc.FreeLineInd);
                cv.put("CreditNoteReason",doc.CreditNoteReason);
                cv.put("BarCode",doc.BarCode);
                cv.put("EODDate",doc.EODDate);
                cv.put("Supervisor",doc.Supervisor);
                cv.put("SapDocNo",doc.SapDocNo);
                cv.put("Supervisor2",doc.Supervisor2);
                cv.put("Variant",doc.Variant);
                cv.put("SourceBranch",doc.SourceBranch);
                cv.put("BasePriceCode",doc.BasePriceCode);
                cv.put("PriceChange",doc.PriceChange);
                cv.put("SaleGroup",doc.SaleGroup);
                cv.put("DispatchBranch",doc.DispatchBranch);
                cv.put("SizeItem",doc.SizeItem);
                cv.put("SizeCode",doc.SizeCode);
                cv.put("FabricItem",doc.FabricItem);
                cv.put("DelMthd",doc.DelMthd);
                cv.put("CCYCode",doc.CCYCode);
                cv.put("CCYRateDate",doc.CCYRateDate);
                cv.put("Text3",doc.Text3);
                cv.put("Text4",doc.Text4);
                cv.put("ImportTxTp",doc.ImportTxTp);
                cv.put("ImportDocNo",doc.ImportDocNo);
                cv.put("LineNotes",doc.LineNotes);
                cv.put("DispatchItem",doc.DispatchItem);
                cv.put("PORequest",doc.PORequest);
                cv.put("POReqQty", doc.POReqQty);
                cv.put("Quantity", doc.Quantity);
                cv.put("Price", doc.Price);
                cv.put("PriceExcl", doc.PriceExcl);
                cv.put("PriceIncl", doc.PriceIncl);
                cv.put("DiscountValue", doc.DiscountValue);
                cv.put("LineDiscount", doc.LineDiscount);
                cv.put("LineVAT", doc.LineVAT);
                cv.put("LineTotal", doc.LineTotal);
                cv.put("LineTotalExcl", doc.LineTotalExcl);
                cv.put("LineTotalIncl", doc.LineTotalIncl);
                cv.put("LinkQty", doc.LinkQty);
                cv.put("VATRate", doc.VATRate);
                cv.put("CostExcl", doc.CostExcl);
                cv.put("CostIncl", doc.CostIncl);
                cv.put("TotalCostExcl", doc.TotalCostExcl);
                cv.put("TotalCostIncl", doc.TotalCostIncl);
                cv.put("Profit", doc.Profit);
                cv.put("Weight", doc.Weight);
                cv.put("OldPrice", doc.OldPrice);
                cv.put("SqmBox", doc.SqmBox);
                cv.put("Cases", doc.Cases);
                cv.put("Palettes", doc.Palettes);
                cv.put("DispatchQty", doc.DispatchQty);
                cv.put("DispatchReturns", doc.DispatchReturns);
                cv.put("DispatchBalance", doc.DispatchBalance);
                cv.put("RebAmnt", doc.RebAmnt);
                cv.put("QtyInvoice", doc.QtyInvoice);
                cv.put("QtyReturned", doc.QtyReturned);
                cv.put("QtyBalance", doc.QtyBalance);
                cv.put("BaseDocAmnt", doc.BaseDocAmnt);
                cv.put("BaseDocBal", doc.BaseDocBal);
                cv.put("BasePayamnt", doc.BasePayamnt);
                cv.put("BasePayDisc", doc.BasePayDisc);
                cv.put("Dimensions", doc.Dimensions);
                cv.put("TotalDiscount", doc.TotalDiscount);
                cv.put("FinalTotal", doc.FinalTotal);
                cv.put("ManProfit", doc.ManProfit);
                cv.put("ManDiscount", doc.ManDiscount);
                cv.put("ManVAT", doc.ManVAT);
                cv.put("ManTotal", doc.ManTotal);
                cv.put("Onhand", doc.Onhand);
                cv.put("AvgWeekSale", doc.AvgWeekSale);
                cv.put("AvgCostExcl", doc.AvgCostExcl);
                cv.put("AvgCostIncl", doc.AvgCostIncl);
                cv.put("RebAvgAmnt", doc.RebAvgAmnt);
                cv.put("BasePrice", doc.BasePrice);
                cv.put("ManQty", doc.ManQty);
                cv.put("ManPrice", doc.ManPrice);
                cv.put("PickQty", doc.PickQty);
                cv.put("CCYRate", doc.CCYRate);
                cv.put("CCYPriceExcl", doc.CCYPriceExcl);
                cv.put("CCYPriceIncl", doc.CCYPriceIncl);
                cv.put("CCYTotalExcl", doc.CCYTotalExcl);
                cv.put("CCYTotalIncl", doc.CCYTotalIncl);
                cv.put("CCYTax", doc.CCYTax);
                cv.put("SallyDiscExcl", doc.SallyDiscExcl);
                cv.put("SallyDiscIncl", doc.SallyDiscIncl);
                cv.put("LineNo",doc.LineNo);
                cv.put("Units",doc.Units);
                cv.put("AP",doc.AP);
                cv.put("SerialCount",doc.SerialCount);
                cv.put("NoOfBox",doc.NoOfBox);
                cv.put("BaseLine",doc.BaseLine);
                cv.put("DispatchBox",doc.DispatchBox);
                cv.put("SplitCode",doc.SplitCode);
                cv.put("SplitQty",doc.SplitQty);
                cv.put("SplitUnits",doc.SplitUnits);
                cv.put("LoyaltyPnts",doc.LoyaltyPnts);
                cv.put("PickBox",doc.PickBox);
                cv.put("ImportRecID",doc.ImportRecID);
                cv.put("DispatchID",doc.DispatchID);
                cv.put("POReqNo",doc.POReqNo);
                // The timestamp is taken separately for each row, so rows in one batch can carry
                // different DTO values.
                cv.put("DTO",GENESIS.DTO.format(new Date()));

                // The return value is not checked. A row the database rejects with -1 is skipped
                // silently, and the transaction is still marked successful.
                database.insert("ORDDetails",null, cv);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        // This must come before endTransaction, otherwise endTransaction rolls the batch back.
        // Because per-row errors are caught above, this line is reached for any list the loop can
        // iterate.
        database.setTransactionSuccessful();	// All changes are committed
        // Commits every insert that succeeded since beginTransaction, because the transaction was
        // marked successful just before.
        database.endTransaction();		// bulk insert is complete
    }


}
