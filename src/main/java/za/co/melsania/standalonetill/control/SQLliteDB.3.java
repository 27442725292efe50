package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import za.co.melsania.genesissystems.model.TrolleyItem;

/**
 * Holds one database handle that is kept between calls and reopened on demand before an update.
 */
public class SQLliteDB {
    private SQLiteDatabase database;

    /**
     * Returns a two-entry result: key 0 holds a status code and key 1 holds a detail. Success is
     * "0" with the number of updated rows, for example "0" and "2" when two rows match. Failures
     * are E-0002 for a bad item, E-0001 when no row is updated and E-0006 for any exception. The
     * method never throws.
     */
    public SparseArray<String> updateTrolleyItem_Editable(TrolleyItem TrolleyItem) {

        SparseArray<String> result = new SparseArray<String>();

        try {
            // The null check must come first because StockCode is read only for a non-null item. A
            // null StockCode throws here, and the exception is reported as E-0006 rather than
            // E-0002.
            if (TrolleyItem == null || TrolleyItem.StockCode.isEmpty()) {
                result.put(0, "E-0002");
                result.put(1, "Invalid Trolley Item...");
                return result;
            }
            // The update below uses this.database directly, so this check is what keeps a closed
            // or missing handle from failing it. Any failure inside open() ends up as E-0006.
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // Every column is rewritten, including the key columns used in the match below. They
            // are written with the same values they are matched on, so the row keeps its identity.
            // Each name must exist in my_trolley or the update throws and E-0006 is returned.
            ContentValues cv = new ContentValues();
            cv.put("COLUMN_LINENO", TrolleyItem.LineNo);
            cv.put("IsQuickButton", TrolleyItem.IsQuickButton);
            cv.put("BeverageItem", TrolleyItem.BeverageItem);
            cv.put("COLUMN_UUID", TrolleyItem.UUID);
            cv.put("_SizeCode", TrolleyItem.SizeCode);
            cv.put("COLUMN_FreeItem", TrolleyItem.FreeItem);
            cv.put("_TileItem", TrolleyItem.TileItem);
            cv.put("_PromoFromQTY", TrolleyItem.PromoFromQty);
            cv.put("_PromoToQTY", TrolleyItem.PromoToQty);
            cv.put("_ScaleLine", TrolleyItem.ScaleLine);
            cv.put("_ScaleValue", TrolleyItem.ScaleValue);
            cv.put("_ONLAYBYE", TrolleyItem.onLaybye);
            cv.put("_ONDISPATCH", TrolleyItem.onDispatch);
            cv.put("_AVAILABLE", TrolleyItem.onAvailable);
            cv.put("_SINGLES", TrolleyItem.Singles);
            cv.put("_scaleitem", TrolleyItem.ScaleItem);
            cv.put("_ScaleType", TrolleyItem.ScaleType);
            cv.put("_KIT_FUNCTION", TrolleyItem.KitFunction);
            cv.put("_OrdItemUnits", TrolleyItem.OrdItemUnits);
            cv.put("_OLD_PRICE", TrolleyItem.OldPrice);
            cv.put("_OLD_EXCL", TrolleyItem.OldExcl);
            cv.put("_OLD_INCL", TrolleyItem.OldIncl);
            cv.put("_VarPromCount", TrolleyItem.VarPromCount);
            cv.put("_VarPromMulti", TrolleyItem.VarPromMulti);
            cv.put("_PriceChange", TrolleyItem.PriceChange);
            cv.put("_SplitRemQty", TrolleyItem.SplitRemQty);
            cv.put("_co", TrolleyItem.CO);
            cv.put("_branch", TrolleyItem.Branch);
            cv.put("_CHANGEPRICE", TrolleyItem.ChangeSelling);
            cv.put("_stocktype", TrolleyItem.StockType);
            cv.put("_stockcode", TrolleyItem.StockCode);
            cv.put("_packunit", TrolleyItem.Units);
            cv.put("_barcode", TrolleyItem.Barcode);
            cv.put("_priceexcl", TrolleyItem.Excl);
            cv.put("_priceincl", TrolleyItem.Incl);
            cv.put("_qty", TrolleyItem.Quantity);
            cv.put("_desc1", TrolleyItem.Description1);
            cv.put("_desc2", TrolleyItem.Description2);
            cv.put("_packsize", TrolleyItem.PackSize);
            cv.put("_pricecode", TrolleyItem.PriceCode);
            cv.put("_linkcode", TrolleyItem.LinkCode);
            cv.put("_freeqty", TrolleyItem.FreeQuantity);
            cv.put("_wh", TrolleyItem.WH);
            cv.put("_mup", TrolleyItem.MUP);
            cv.put("_gp", TrolleyItem.GP);
            cv.put("_discp", TrolleyItem.DiscP);
            cv.put("_discv", TrolleyItem.DiscV);
            cv.put("_maxdiscp", TrolleyItem.MaxDiscP);
            cv.put("_maxdiscv", TrolleyItem.MaxDiscV);
            cv.put("_mingp", TrolleyItem.MinGP);
            cv.put("_rounding", TrolleyItem.Rounding);
            cv.put("_costexcl", TrolleyItem.CostExcl);
            cv.put("_costincl", TrolleyItem.CostIncl);
            cv.put("_promoexcl", TrolleyItem.PromoExcl);
            cv.put("_promoincl", TrolleyItem.PromoIncl);
            cv.put("_discvalue", TrolleyItem.DiscountValue);
            cv.put("_discType", TrolleyItem.DiscountType);
            cv.put("_promo", TrolleyItem.Promotion);
            cv.put("_promoCode", TrolleyItem.PromotionCode);
            cv.put("_promoType", TrolleyItem.PromotionType);
            cv.put("_RebAmnt", TrolleyItem.RebAmnt);
            cv.put("_max", TrolleyItem.MaxQuantity);
            cv.put("_status", TrolleyItem.Status);
            cv.put("_pin", TrolleyItem.Pin);
            cv.put("_pintype", TrolleyItem.PinType);
            cv.put("_reference", TrolleyItem.Reference);
            cv.put("_serial", TrolleyItem.Serial);
            cv.put("_textbody", TrolleyItem.PinBody);
            cv.put("_textheader", TrolleyItem.PinHeader);
            cv.put("_texthelp", TrolleyItem.PinHelp);
            cv.put("_textfooter", TrolleyItem.PinFooter);
            cv.put("_SalesRep", TrolleyItem.SalesRep);
            cv.put("_LineVAT", TrolleyItem.LineVAT);
            cv.put("_LineTotalExcl", TrolleyItem.LineTotalExcl);
            cv.put("_LineTotalIncl", TrolleyItem.LineTotalIncl);
            cv.put("_LineTotalCostExcl", TrolleyItem.LineTotalCostExcl);
            cv.put("_LineTotalCostIncl", TrolleyItem.LineTotalCostIncl);
            cv.put("_Profit", TrolleyItem.Profit);
            cv.put("_AvgCostIncl", TrolleyItem.AvgCostIncl);
            cv.put("_AvgCostExcl", TrolleyItem.AvgCostExcl);
            cv.put("_BuyCostIncl", TrolleyItem.BuyCostIncl);
            cv.put("_BuyCostExcl", TrolleyItem.BuyCostExcl);
            cv.put("_ListCostIncl", TrolleyItem.ListCostIncl);
            cv.put("_ListCostExcl", TrolleyItem.ListCostExcl);
            cv.put("_LastCostIncl", TrolleyItem.LastCostIncl);
            cv.put("_LastCostExcl", TrolleyItem.LastCostExcl);
            cv.put("_LineTotal", TrolleyItem.LineTotal);
            cv.put("_QtyDecimal", TrolleyItem.QtyDecimal);
            cv.put("_CostDecimal", TrolleyItem.CostDecimal);
            cv.put("_SellDecimal", TrolleyItem.SellDecimal);
            cv.put("_QTYInvoice", TrolleyItem.QTYInvoice);
            cv.put("_PRICE", TrolleyItem.Price);
            cv.put("_PROMONO", TrolleyItem.PromotionNo);
            cv.put("_DEBDeal", TrolleyItem.DEBDeal);
            cv.put("_SellBelow", TrolleyItem.SellBelow);
            cv.put("_TrueMiscItem", TrolleyItem.TrueMiscItem);
            cv.put("_Dept", TrolleyItem.Dept);
            cv.put("_SubDept", TrolleyItem.SubDept);
            cv.put("_MiscGP", TrolleyItem.MiscGP);
            cv.put("_Excl01", TrolleyItem.Excl01);
            cv.put("_Incl01", TrolleyItem.Incl01);
            cv.put("_Price01", TrolleyItem.Price01);
            cv.put("_vatrate", TrolleyItem.VATRate);
            cv.put("_vatcode", TrolleyItem.VATCode);
            cv.put("_SaleGroup", TrolleyItem.SaleGroup);
            cv.put("_DIMENSIONS", TrolleyItem.DIMENSIONS);
            cv.put("_DRCR", TrolleyItem.DRCR);
            cv.put("_SQMBOX", TrolleyItem.SQMBOX);
            cv.put("_TILESIZE", TrolleyItem.TILESIZE);
            cv.put("_TILEGRADE", TrolleyItem.TILEGRADE);
            cv.put("_NOOFBOX", TrolleyItem.NOOFBOX);
            cv.put("_CASES", TrolleyItem.CASES);
            cv.put("_PALETTES", TrolleyItem.PALETTES);
            cv.put("_WEIGHT", TrolleyItem.WEIGHT);
            cv.put("_LINEWEIGHT", TrolleyItem.LineWEIGHT);
            cv.put("_LoyaltyPnts", TrolleyItem.LoyaltyPnts);
            cv.put("_SplitQty", TrolleyItem.SplitQty);
            cv.put("_SplitUnits", TrolleyItem.SplitUnits);
            cv.put("_SplitPriceExcl", TrolleyItem.SplitPriceExcl);
            cv.put("_SplitPriceIncl", TrolleyItem.SplitPriceIncl);
            cv.put("_PickQty", TrolleyItem.PickQty);
            cv.put("_PickBox", TrolleyItem.PickBox);
            cv.put("_SerialTrack", TrolleyItem.SerialTrack);
            cv.put("_Variant", TrolleyItem.Variant);
            cv.put("_SerialCount", TrolleyItem.SerialCount);
            cv.put("_SplitCode", TrolleyItem.SplitCode);
            cv.put("_OnHand", TrolleyItem.onHand);
            cv.put("_NegativeQty", TrolleyItem.NegativeQty);
            cv.put("_FreeStockCode", TrolleyItem.FreeStockCode);
            cv.put("_FreeLinkCode", TrolleyItem.FreeLinkCode);
            cv.put("_FreeDescription01", TrolleyItem.FreeDescription01);
            cv.put("_FreeStockQty", TrolleyItem.FreeStockQty);
            cv.put("_FreePerQty", TrolleyItem.FreePerQty);
            cv.put("_BINLOCATION", TrolleyItem.BinLocation);
            cv.put("_RebAvgAmnt", TrolleyItem.RebAvgAmnt);

            cv.put("_DispatchBox", TrolleyItem.DispatchBox);
            cv.put("_DispatchBranch", TrolleyItem.DispatchBranch);
            cv.put("_QTYBalance", TrolleyItem.QTYBalance);
            cv.put("_QTYRETURNED", TrolleyItem.QTYRETURNED);
            cv.put("_SUPERVISOR", TrolleyItem.SUPERVISOR);
            cv.put("_Supervisor2", TrolleyItem.Supervisor2);
            cv.put("_BaseType", TrolleyItem.BASETYPE);
            cv.put("_BaseRef", TrolleyItem.BASEREF);

            cv.put("_BasePriceCode", TrolleyItem.BasePriceCode);
            cv.put("_BasePrice", TrolleyItem.BasePrice);

            cv.put("_DebDealExcl", TrolleyItem.DebDealExcl);
            cv.put("_DebDealIncl", TrolleyItem.DebDealIncl);

            cv.put("_AuthoriseCode", TrolleyItem.AuthoriseCode);
            // _EDITABLE is written from the item itself, so saving a value other than 'Y' or ''
            // stops later calls from matching this row.
            cv.put("_EDITABLE", TrolleyItem.Editable);
            cv.put("_CUSTOM_VATRATE", TrolleyItem.CustomVATRate);

            cv.put("PinExpiry", TrolleyItem.PinExpiry);
            cv.put("PinQR", TrolleyItem.PinQR);
            cv.put("PinCallCenter", TrolleyItem.PinCallCenter);
            cv.put("PinRequestID", TrolleyItem.PinRequestID);
            cv.put("PinAccount", TrolleyItem.PinAccount);
            cv.put("PROMO_DESCRIPTION", TrolleyItem.PromotionDescription);
            cv.put("PROMO_FROMDATE", TrolleyItem.PromotionFromDate);
            cv.put("PROMO_TODATE", TrolleyItem.PromotionToDate);

            cv.put("SUB_QTY", TrolleyItem.Sub_QTY);
            cv.put("SUB_TOTAL_LINES", TrolleyItem.Sub_TotalLines);


            // Only rows still marked editable are updated
            long i = database.update("my_trolley", cv, "_stockcode= ? AND _linkcode=? AND _SplitCode=" + TrolleyItem.SplitCode + " AND _SizeCode=? AND _pin=? AND _barcode=? AND (_EDITABLE='Y' OR _EDITABLE='')",
                    new String[]{String.valueOf(TrolleyItem.StockCode), String.valueOf(TrolleyItem.LinkCode), String.valueOf(TrolleyItem.SizeCode), String.valueOf(TrolleyItem.Pin), String.valueOf(TrolleyItem.Barcode)});
            // The placeholder arguments must stay in the order _stockcode, _linkcode, _SizeCode,
            // _pin, _barcode. _SplitCode is not a placeholder because its value is part of the SQL
            // text. For reference-type fields, String.valueOf turns null into the text "null",
            // which never matches a stored NULL. More than one row can share these keys, so i can
            // exceed 1.
            if (i > 0) {
                result.put(0, "0");
                result.put(1, String.valueOf(i));
                return result;
            }
            // Zero rows covers both a missing row and a row whose _EDITABLE is set to something
            // other than 'Y' or ''. Callers cannot tell these cases apart from the code.
            result.put(0, "E-0001");
            result.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
            return result;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Whatever was thrown, only its message is returned, and getMessage() can be null. Key
            // 1 may then hold null.
            result.put(0, "E-0006");
            result.put(1, ex.getMessage());
            return result;
        }
    }
}
