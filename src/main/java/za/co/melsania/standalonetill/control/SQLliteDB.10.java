package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import java.util.List;
import za.co.melsania.genesissystems.model.TrolleyItem;

/**
 * Writes trolley lines into the "my_trolley" table through the single SQLiteDatabase handle held
 * in this field. Both insert methods put the same set of column keys, so a column added to or
 * renamed in the table has to be changed in both.
 */
public class SQLliteDB {
    private SQLiteDatabase database;

    /**
     * Inserts one trolley line and reports the outcome in a SparseArray instead of throwing. Key 0
     * holds a status code and key 1 holds the detail. On success these are "0" and the new row id,
     * for example "0" and "1" for the first row of an empty table. Otherwise the code is E-0001
     * when the insert fails, E-0002 when item is null, and E-0006 when an exception is caught.
     * Callers should check key 0 before reading key 1 as a row id.
     */
    public SparseArray<String> createTrolleyItem(TrolleyItem item) {
        SparseArray<String> errorMessage = new SparseArray<String>();
        try {
            // open() is called when there is no handle, when the handle is closed, or when this
            // thread already holds the database lock. This check runs before the null check on
            // item, so a null item still goes through it.
            if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                open();
            }
            // A null item skips the insert entirely and is reported as E-0002, not as an
            // exception.
            if (item != null) {
                // ContentValues is keyed by column name, so the order of these puts has no effect
                // on the row written. Each key must exactly match a column of my_trolley.
                ContentValues values = new ContentValues();
                // Primitive fields are boxed so that ContentValues selects the Integer or Double
                // overload of put. Fields passed without wrapping use whichever put overload
                // matches their declared type in TrolleyItem.
                values.put("COLUMN_LINENO", Integer.valueOf(item.LineNo));
                values.put("COLUMN_UUID", item.UUID);
                values.put("IsQuickButton", item.IsQuickButton);
                values.put("BeverageItem", item.BeverageItem);
                values.put("_SizeCode", item.SizeCode);
                values.put("COLUMN_FreeItem", item.FreeItem);
                values.put("_TileItem", item.TileItem);
                values.put("_PromoFromQTY", Double.valueOf(item.PromoFromQty));
                values.put("_PromoToQTY", Double.valueOf(item.PromoToQty));
                values.put("_ScaleLine", item.ScaleLine);
                values.put("_ScaleValue", Double.valueOf(item.ScaleValue));
                values.put("_ONLAYBYE", Double.valueOf(item.onLaybye));
                values.put("_ONDISPATCH", Double.valueOf(item.onDispatch));
                values.put("_AVAILABLE", Double.valueOf(item.onAvailable));
                values.put("_SINGLES", Integer.valueOf(item.Singles));
                values.put("_scaleitem", item.ScaleItem);
                values.put("_ScaleType", item.ScaleType);
                values.put("_KIT_FUNCTION", item.KitFunction);
                values.put("_OrdItemUnits", Integer.valueOf(item.OrdItemUnits));
                values.put("_OLD_PRICE", Double.valueOf(item.OldPrice));
                values.put("_OLD_EXCL", Double.valueOf(item.OldExcl));
                values.put("_OLD_INCL", Double.valueOf(item.OldIncl));
                values.put("_VarPromCount", Double.valueOf(item.VarPromCount));
                values.put("_VarPromMulti", Double.valueOf(item.VarPromMulti));
                values.put("_PriceChange", item.PriceChange);
                values.put("_SplitRemQty", Double.valueOf(item.SplitRemQty));
                values.put("_co", item.CO);
                values.put("_branch", item.Branch);
                values.put("_CHANGEPRICE", item.ChangeSelling);
                values.put("_stocktype", item.StockType);
                values.put("_stockcode", item.StockCode);
                values.put("_packunit", Integer.valueOf(item.Units));
                values.put("_barcode", item.Barcode);
                values.put("_priceexcl", Double.valueOf(item.Excl));
                values.put("_priceincl", Double.valueOf(item.Incl));
                values.put("_qty", Double.valueOf(item.Quantity));
                values.put("_desc1", item.Description1);
                values.put("_desc2", item.Description2);
                values.put("_packsize", item.PackSize);
                values.put("_pricecode", item.PriceCode);
                values.put("_linkcode", item.LinkCode);
                values.put("_freeqty", Double.valueOf(item.FreeQuantity));
                values.put("_wh", item.WH);
                values.put("_mup", Double.valueOf(item.MUP));
                values.put("_gp", Double.valueOf(item.GP));
                values.put("_discp", Double.valueOf(item.DiscP));
                values.put("_discv", Double.valueOf(item.DiscV));
                values.put("_maxdiscp", Double.valueOf(item.MaxDiscP));
                values.put("_maxdiscv", Double.valueOf(item.MaxDiscV));
                values.put("_mingp", Double.valueOf(item.MinGP));
                values.put("_rounding", item.Rounding);
                values.put("_costexcl", Double.valueOf(item.CostExcl));
                values.put("_costincl", Double.valueOf(item.CostIncl));
                values.put("_promoexcl", Double.valueOf(item.PromoExcl));
                values.put("_promoincl", Double.valueOf(item.PromoIncl));
                values.put("_discvalue", Double.valueOf(item.DiscountValue));
                values.put("_discType", item.DiscountType);
                values.put("_promo", item.Promotion);
                values.put("_promoCode", item.PromotionCode);
                values.put("_promoType", item.PromotionType);
                values.put("_RebAmnt", Double.valueOf(item.RebAmnt));
                values.put("_max", Double.valueOf(item.MaxQuantity));
                values.put("_status", item.Status);
                values.put("_pin", item.Pin);
                values.put("_pintype", item.PinType);
                values.put("_reference", item.Reference);
                values.put("_serial", item.Serial);
                values.put("_textbody", item.PinBody);
                values.put("_textheader", item.PinHeader);
                values.put("_texthelp", item.PinHelp);
                values.put("_textfooter", item.PinFooter);
                values.put("_SalesRep", item.SalesRep);
                values.put("_LineVAT", Double.valueOf(item.LineVAT));
                values.put("_LineTotalExcl", Double.valueOf(item.LineTotalExcl));
                values.put("_LineTotalIncl", Double.valueOf(item.LineTotalIncl));
                values.put("_LineTotalCostExcl", Double.valueOf(item.LineTotalCostExcl));
                values.put("_LineTotalCostIncl", Double.valueOf(item.LineTotalCostIncl));
                values.put("_Profit", Double.valueOf(item.Profit));
                values.put("_AvgCostIncl", Double.valueOf(item.AvgCostIncl));
                values.put("_AvgCostExcl", Double.valueOf(item.AvgCostExcl));
                values.put("_BuyCostIncl", Double.valueOf(item.BuyCostIncl));
                values.put("_BuyCostExcl", Double.valueOf(item.BuyCostExcl));
                values.put("_ListCostIncl", Double.valueOf(item.ListCostIncl));
                values.put("_ListCostExcl", Double.valueOf(item.ListCostExcl));
                values.put("_LastCostIncl", Double.valueOf(item.LastCostIncl));
                values.put("_LastCostExcl", Double.valueOf(item.LastCostExcl));
                values.put("_LineTotal", Double.valueOf(item.LineTotal));
                values.put("_QtyDecimal", Integer.valueOf(item.QtyDecimal));
                values.put("_CostDecimal", Integer.valueOf(item.CostDecimal));
                values.put("_SellDecimal", Integer.valueOf(item.SellDecimal));
                values.put("_QTYInvoice", Double.valueOf(item.QTYInvoice));
                values.put("_PRICE", Double.valueOf(item.Price));
                values.put("_PROMONO", item.PromotionNo);
                values.put("_DEBDeal", item.DEBDeal);
                values.put("_SellBelow", item.SellBelow);
                values.put("_TrueMiscItem", item.TrueMiscItem);
                values.put("_Dept", item.Dept);
                values.put("_SubDept", item.SubDept);
                values.put("_MiscGP", Double.valueOf(item.MiscGP));
                values.put("_Excl01", Double.valueOf(item.Excl01));
                values.put("_Incl01", Double.valueOf(item.Incl01));
                values.put("_Price01", Double.valueOf(item.Price01));
                values.put("_vatrate", Double.valueOf(item.VATRate));
                values.put("_vatcode", item.VATCode);
                values.put("_SaleGroup", item.SaleGroup);
                values.put("_DIMENSIONS", Double.valueOf(item.DIMENSIONS));
                values.put("_DRCR", item.DRCR);
                values.put("_SQMBOX", Double.valueOf(item.SQMBOX));
                values.put("_TILESIZE", item.TILESIZE);
                values.put("_TILEGRADE", item.TILEGRADE);
                values.put("_NOOFBOX", Integer.valueOf(item.NOOFBOX));
                values.put("_CASES", Double.valueOf(item.CASES));
                values.put("_PALETTES", Double.valueOf(item.PALETTES));
                values.put("_WEIGHT", Double.valueOf(item.WEIGHT));
                values.put("_LINEWEIGHT", Double.valueOf(item.LineWEIGHT));
                values.put("_LoyaltyPnts", Integer.valueOf(item.LoyaltyPnts));
                values.put("_SplitQty", Integer.valueOf(item.SplitQty));
                values.put("_SplitUnits", Integer.valueOf(item.SplitUnits));
                values.put("_SplitPriceExcl", Double.valueOf(item.SplitPriceExcl));
                values.put("_SplitPriceIncl", Double.valueOf(item.SplitPriceIncl));
                values.put("_PickQty", Double.valueOf(item.PickQty));
                values.put("_PickBox", Integer.valueOf(item.PickBox));
                values.put("_SerialTrack", item.SerialTrack);
                values.put("_Variant", item.Variant);
                values.put("_SerialCount", Integer.valueOf(item.SerialCount));
                values.put("_SplitCode", Integer.valueOf(item.SplitCode));
                values.put("_OnHand", Double.valueOf(item.onHand));
                values.put("_NegativeQty", item.NegativeQty);
                values.put("_FreeStockCode", item.FreeStockCode);
                values.put("_FreeLinkCode", item.FreeLinkCode);
                values.put("_FreeDescription01", item.FreeDescription01);
                values.put("_FreeStockQty", Double.valueOf(item.FreeStockQty));
                values.put("_FreePerQty", Double.valueOf(item.FreePerQty));
                values.put("_BINLOCATION", item.BinLocation);
                values.put("_RebAvgAmnt", Double.valueOf(item.RebAvgAmnt));
                values.put("_DispatchBox", Integer.valueOf(item.DispatchBox));
                values.put("_DispatchBranch", item.DispatchBranch);
                values.put("_QTYBalance", Double.valueOf(item.QTYBalance));
                values.put("_QTYRETURNED", Double.valueOf(item.QTYRETURNED));
                values.put("_SUPERVISOR", item.SUPERVISOR);
                values.put("_Supervisor2", item.Supervisor2);
                values.put("_BaseType", item.BASETYPE);
                values.put("_BaseRef", item.BASEREF);
                values.put("_BasePriceCode", item.BasePriceCode);
                values.put("_BasePrice", Double.valueOf(item.BasePrice));
                values.put("_DebDealExcl", Double.valueOf(item.DebDealExcl));
                values.put("_DebDealIncl", Double.valueOf(item.DebDealIncl));
                values.put("_AuthoriseCode", item.AuthoriseCode);
                values.put("_EDITABLE", item.Editable);
                values.put("_CUSTOM_VATRATE", Double.valueOf(item.CustomVATRate));
                values.put("PinExpiry", item.PinExpiry);
                values.put("PinQR", item.PinQR);
                values.put("PinCallCenter", item.PinCallCenter);
                values.put("PinRequestID", item.PinRequestID);
                values.put("PinAccount", item.PinAccount);
                values.put("PROMO_DESCRIPTION", item.PromotionDescription);
                values.put("PROMO_FROMDATE", item.PromotionFromDate);
                values.put("PROMO_TODATE", item.PromotionToDate);
                values.put("SUB_QTY", Double.valueOf(item.Sub_QTY));
                values.put("SUB_TOTAL_LINES", Integer.valueOf(item.Sub_TotalLines));
                // The open check is repeated just before the insert, using the same three
                // conditions as at the top of the method.
                if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                    open();
                }
                // SQLiteDatabase.insert returns -1 when the row cannot be written rather than
                // throwing. This is why the outcome is taken from the returned id.
                long id = this.database.insert("my_trolley", null, values);
                // Row ids in an ordinary rowid table start at 1, so any value above 0 is treated
                // as a written row. The -1 failure value falls into the else branch.
                if (id > 0) {
                    errorMessage.put(0, "0");
                    errorMessage.put(1, String.valueOf(id));
                } else {
                    errorMessage.put(0, "E-0001");
                    errorMessage.put(1, "Failed To Insert Into 'my_trolley',And I Don't Know Why.");
                }
            } else {
                errorMessage.put(0, "E-0002");
                errorMessage.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception merror) {
            // fillInStackTrace only records the current stack into the exception object. Nothing
            // is logged, so the returned code is the only trace of the failure.
            merror.fillInStackTrace();
            errorMessage.put(0, "E-0006");
            errorMessage.put(1,merror.getMessage());
        }
        return errorMessage;
    }

    /**
     * Inserts every item in the list inside one transaction, so the rows are committed together.
     * Nothing is returned: neither the row ids nor any failure reach the caller.
     */
    public void createTrolleyItems(List<TrolleyItem> items) {
        try {
            // Same open conditions as in createTrolleyItem. Here the check runs once before the
            // transaction starts and again for every item.
            if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                open();
            }
            // All inserts below belong to this transaction. None of them are committed until
            // setTransactionSuccessful and endTransaction run, in that order, after the loop.
            this.database.beginTransaction();
            // A null list throws here, and a null element throws on its first field read. Both
            // exceptions land in the catch below. An empty list runs no inserts and commits an
            // empty transaction.
            for (TrolleyItem item : items) {
                // A fresh ContentValues is built for each item, so no column value can carry over
                // from one line to the next. The keys are the same as in createTrolleyItem, only
                // in a slightly different order, which insert does not depend on.
                ContentValues values = new ContentValues();
                // Boxing picks the Integer or Double put overload, exactly as in the single-item
                // insert.
                values.put("COLUMN_LINENO", Integer.valueOf(item.LineNo));
                values.put("IsQuickButton", item.IsQuickButton);
                values.put("BeverageItem", item.BeverageItem);
                values.put("COLUMN_UUID", item.UUID);
                values.put("_SizeCode", item.SizeCode);
                values.put("COLUMN_FreeItem", item.FreeItem);
                values.put("_TileItem", item.TileItem);
                values.put("_PromoFromQTY", Double.valueOf(item.PromoFromQty));
                values.put("_PromoToQTY", Double.valueOf(item.PromoToQty));
                values.put("_ScaleLine", item.ScaleLine);
                values.put("_ScaleValue", Double.valueOf(item.ScaleValue));
                values.put("_ONLAYBYE", Double.valueOf(item.onLaybye));
                values.put("_ONDISPATCH", Double.valueOf(item.onDispatch));
                values.put("_AVAILABLE", Double.valueOf(item.onAvailable));
                values.put("_SINGLES", Integer.valueOf(item.Singles));
                values.put("_scaleitem", item.ScaleItem);
                values.put("_ScaleType", item.ScaleType);
                values.put("_KIT_FUNCTION", item.KitFunction);
                values.put("_OrdItemUnits", Integer.valueOf(item.OrdItemUnits));
                values.put("_OLD_PRICE", Double.valueOf(item.OldPrice));
                values.put("_OLD_EXCL", Double.valueOf(item.OldExcl));
                values.put("_OLD_INCL", Double.valueOf(item.OldIncl));
                values.put("_VarPromCount", Double.valueOf(item.VarPromCount));
                values.put("_VarPromMulti", Double.valueOf(item.VarPromMulti));
                values.put("_PriceChange", item.PriceChange);
                values.put("_SplitRemQty", Double.valueOf(item.SplitRemQty));
                values.put("_co", item.CO);
                values.put("_branch", item.Branch);
                values.put("_CHANGEPRICE", item.ChangeSelling);
                values.put("_stocktype", item.StockType);
                values.put("_stockcode", item.StockCode);
                values.put("_packunit", Integer.valueOf(item.Units));
                values.put("_barcode", item.Barcode);
                values.put("_priceexcl", Double.valueOf(item.Excl));
                values.put("_priceincl", Double.valueOf(item.Incl));
                values.put("_qty", Double.valueOf(item.Quantity));
                values.put("_desc1", item.Description1);
                values.put("_desc2", item.Description2);
                values.put("_packsize", item.PackSize);
                values.put("_pricecode", item.PriceCode);
                values.put("_linkcode", item.LinkCode);
                values.put("_freeqty", Double.valueOf(item.FreeQuantity));
                values.put("_wh", item.WH);
                values.put("_mup", Double.valueOf(item.MUP));
                values.put("_gp", Double.valueOf(item.GP));
                values.put("_discp", Double.valueOf(item.DiscP));
                values.put("_discv", Double.valueOf(item.DiscV));
                values.put("_maxdiscp", Double.valueOf(item.MaxDiscP));
                values.put("_maxdiscv", Double.valueOf(item.MaxDiscV));
                values.put("_mingp", Double.valueOf(item.MinGP));
                values.put("_rounding", item.Rounding);
                values.put("_costexcl", Double.valueOf(item.CostExcl));
                values.put("_costincl", Double.valueOf(item.CostIncl));
                values.put("_promoexcl", Double.valueOf(item.PromoExcl));
                values.put("_promoincl", Double.valueOf(item.PromoIncl));
                values.put("_discvalue", Double.valueOf(item.DiscountValue));
                values.put("_discType", item.DiscountType);
                values.put("_promo", item.Promotion);
                values.put("_promoCode", item.PromotionCode);
                values.put("_promoType", item.PromotionType);
                values.put("_RebAmnt", Double.valueOf(item.RebAmnt));
                values.put("_max", Double.valueOf(item.MaxQuantity));
                values.put("_status", item.Status);
                values.put("_pin", item.Pin);
                values.put("_pintype", item.PinType);
                values.put("_reference", item.Reference);
                values.put("_serial", item.Serial);
                values.put("_textbody", item.PinBody);
                values.put("_textheader", item.PinHeader);
                values.put("_texthelp", item.PinHelp);
                values.put("_textfooter", item.PinFooter);
                values.put("_SalesRep", item.SalesRep);
                values.put("_LineVAT", Double.valueOf(item.LineVAT));
                values.put("_LineTotalExcl", Double.valueOf(item.LineTotalExcl));
                values.put("_LineTotalIncl", Double.valueOf(item.LineTotalIncl));
                values.put("_LineTotalCostExcl", Double.valueOf(item.LineTotalCostExcl));
                values.put("_LineTotalCostIncl", Double.valueOf(item.LineTotalCostIncl));
                values.put("_Profit", Double.valueOf(item.Profit));
                values.put("_AvgCostIncl", Double.valueOf(item.AvgCostIncl));
                values.put("_AvgCostExcl", Double.valueOf(item.AvgCostExcl));
                values.put("_BuyCostIncl", Double.valueOf(item.BuyCostIncl));
                values.put("_BuyCostExcl", Double.valueOf(item.BuyCostExcl));
                values.put("_ListCostIncl", Double.valueOf(item.ListCostIncl));
                values.put("_ListCostExcl", Double.valueOf(item.ListCostExcl));
                values.put("_LastCostIncl", Double.valueOf(item.LastCostIncl));
                values.put("_LastCostExcl", Double.valueOf(item.LastCostExcl));
                values.put("_LineTotal", Double.valueOf(item.LineTotal));
                values.put("_QtyDecimal", Integer.valueOf(item.QtyDecimal));
                values.put("_CostDecimal", Integer.valueOf(item.CostDecimal));
                values.put("_SellDecimal", Integer.valueOf(item.SellDecimal));
                values.put("_QTYInvoice", Double.valueOf(item.QTYInvoice));
                values.put("_PRICE", Double.valueOf(item.Price));
                values.put("_PROMONO", item.PromotionNo);
                values.put("_DEBDeal", item.DEBDeal);
                values.put("_SellBelow", item.SellBelow);
                values.put("_TrueMiscItem", item.TrueMiscItem);
                values.put("_Dept", item.Dept);
                values.put("_SubDept", item.SubDept);
                values.put("_MiscGP", Double.valueOf(item.MiscGP));
                values.put("_Excl01", Double.valueOf(item.Excl01));
                values.put("_Incl01", Double.valueOf(item.Incl01));
                values.put("_Price01", Double.valueOf(item.Price01));
                values.put("_vatrate", Double.valueOf(item.VATRate));
                values.put("_vatcode", item.VATCode);
                values.put("_SaleGroup", item.SaleGroup);
                values.put("_DIMENSIONS", Double.valueOf(item.DIMENSIONS));
                values.put("_DRCR", item.DRCR);
                values.put("_SQMBOX", Double.valueOf(item.SQMBOX));
                values.put("_TILESIZE", item.TILESIZE);
                values.put("_TILEGRADE", item.TILEGRADE);
                values.put("_NOOFBOX", Integer.valueOf(item.NOOFBOX));
                values.put("_CASES", Double.valueOf(item.CASES));
                values.put("_PALETTES", Double.valueOf(item.PALETTES));
                values.put("_WEIGHT", Double.valueOf(item.WEIGHT));
                values.put("_LINEWEIGHT", Double.valueOf(item.LineWEIGHT));
                values.put("_LoyaltyPnts", Integer.valueOf(item.LoyaltyPnts));
                values.put("_SplitQty", Integer.valueOf(item.SplitQty));
                values.put("_SplitUnits", Integer.valueOf(item.SplitUnits));
                values.put("_SplitPriceExcl", Double.valueOf(item.SplitPriceExcl));
                values.put("_SplitPriceIncl", Double.valueOf(item.SplitPriceIncl));
                values.put("_PickQty", Double.valueOf(item.PickQty));
                values.put("_PickBox", Integer.valueOf(item.PickBox));
                values.put("_SerialTrack", item.SerialTrack);
                values.put("_Variant", item.Variant);
                values.put("_SerialCount", Integer.valueOf(item.SerialCount));
                values.put("_SplitCode", Integer.valueOf(item.SplitCode));
                values.put("_OnHand", Double.valueOf(item.onHand));
                values.put("_NegativeQty", item.NegativeQty);
                values.put("_FreeStockCode", item.FreeStockCode);
                values.put("_FreeLinkCode", item.FreeLinkCode);
                values.put("_FreeDescription01", item.FreeDescription01);
                values.put("_FreeStockQty", Double.valueOf(item.FreeStockQty));
                values.put("_FreePerQty", Double.valueOf(item.FreePerQty));
                values.put("_BINLOCATION", item.BinLocation);
                values.put("_RebAvgAmnt", Double.valueOf(item.RebAvgAmnt));
                values.put("_DispatchBox", Integer.valueOf(item.DispatchBox));
                values.put("_DispatchBranch", item.DispatchBranch);
                values.put("_QTYBalance", Double.valueOf(item.QTYBalance));
                values.put("_QTYRETURNED", Double.valueOf(item.QTYRETURNED));
                values.put("_SUPERVISOR", item.SUPERVISOR);
                values.put("_Supervisor2", item.Supervisor2);
                values.put("_BaseType", item.BASETYPE);
                values.put("_BaseRef", item.BASEREF);
                values.put("_BasePriceCode", item.BasePriceCode);
                values.put("_BasePrice", Double.valueOf(item.BasePrice));
                values.put("_DebDealExcl", Double.valueOf(item.DebDealExcl));
                values.put("_DebDealIncl", Double.valueOf(item.DebDealIncl));
                values.put("_AuthoriseCode", item.AuthoriseCode);
                values.put("_EDITABLE", item.Editable);
                values.put("_CUSTOM_VATRATE", Double.valueOf(item.CustomVATRate));
                values.put("PinExpiry", item.PinExpiry);
                values.put("PinQR", item.PinQR);
                values.put("PinCallCenter", item.PinCallCenter);
                values.put("PinRequestID", item.PinRequestID);
                values.put("PinAccount", item.PinAccount);
                values.put("PROMO_DESCRIPTION", item.PromotionDescription);
                values.put("PROMO_FROMDATE", item.PromotionFromDate);
                values.put("PROMO_TODATE", item.PromotionToDate);
                values.put("SUB_QTY", Double.valueOf(item.Sub_QTY));
                values.put("SUB_TOTAL_LINES", Integer.valueOf(item.Sub_TotalLines));
                if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                    open();
                }
                // The returned row id is discarded. A row that fails returns -1 without throwing,
                // so the loop moves on and the other rows are still committed.
                this.database.insert("my_trolley", null, values);
            }
            // The transaction must be marked successful before endTransaction. Ending it without
            // this mark rolls back every insert made in the loop.
            this.database.setTransactionSuccessful();
            // Commits the batch. This line is reached only when no exception was thrown inside the
            // loop.
            this.database.endTransaction();
        } catch (Exception e) {
            // As above, fillInStackTrace only records the stack into the exception. Nothing is
            // logged or returned, so the caller gets no signal that the batch failed.
            e.fillInStackTrace();
        }
    }
}
