package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;

public class SQLliteDB {
    private SQLiteDatabase database;

    /**
     * Updates the stored trolley line that matches this item, leaving out the row whose _recid is
     * IgnoreRecordID. The result holds a status at key 0 and detail at key 1. "0" means updated,
     * with the number of rows changed as the detail. "1" means already exists. "E-0001" means no
     * row matched. "E-0002" means a null item. "E-0006" means an exception was thrown. When
     * checkIfExists is true, an existing match leads to a new row through createTrolleyItem
     * instead of the "1" reply.
     */
    public SparseArray<String> updateTrolleyItem_IgnoreID(TrolleyItem newTrolleyItem, int IgnoreRecordID, boolean includeQty, boolean checkIfExists)
    {
        // Stays 0 for the whole method, so only the status slot of the check result is read.
        int i;
        SparseArray<String> result = new SparseArray<String>();
        SparseArray<String> item_check = new SparseArray<String>();
        try
        {
            i = 0;

            // Rejected before the database is touched, so a null item never opens a connection.
            if (newTrolleyItem == null)
            {
                result.put(0, "E-0002");
                result.put(1, "Invalid Trolley Item...");
                return result;
            }

            // The database is also reopened when this thread already holds its lock, not only when
            // it is missing or closed.
            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread()))
                open();

            // A null ScaleItem throws here, and the catch below turns that into "E-0006". Scale
            // items never reach the in-place update; they always take the create or already-exists
            // path below.
            if (!newTrolleyItem.ScaleItem.equalsIgnoreCase("Y"))
            {
                // The check also leaves out IgnoreRecordID, so the record being edited does not
                // count as its own duplicate.
                item_check = checkTrolleyItem_IgnoreID(newTrolleyItem, IgnoreRecordID);
                // Only status "0" leads to an update. Status "1" is handled below, and any other
                // status from the check is passed back unchanged as this method's result.
                if (Utils.Number_Map_String(item_check, i).equalsIgnoreCase("0"))
                {
                    // Each key must name a column of my_trolley. An unknown key makes the update
                    // throw, and that is reported as "E-0006" rather than "E-0001".
                    ContentValues myValue = new ContentValues();
                    // Without includeQty the stored _qty is left as it is, and every other listed
                    // column is still overwritten.
                    if (includeQty)
                        myValue.put("_qty", Double.valueOf(newTrolleyItem.Quantity));
                    myValue.put("COLUMN_LINENO", Integer.valueOf(newTrolleyItem.LineNo));
                    myValue.put("IsQuickButton", newTrolleyItem.IsQuickButton);
                    myValue.put("BeverageItem", newTrolleyItem.BeverageItem);

                    myValue.put("COLUMN_UUID", newTrolleyItem.UUID);
                    myValue.put("_SizeCode", newTrolleyItem.SizeCode);
                    myValue.put("COLUMN_FreeItem", newTrolleyItem.FreeItem);
                    myValue.put("_TileItem", newTrolleyItem.TileItem);
                    // Numeric fields are boxed as Double or Integer, so the columns get numbers
                    // rather than text. This keeps comparisons and sums in SQL numeric.
                    myValue.put("_PromoFromQTY", Double.valueOf(newTrolleyItem.PromoFromQty));
                    myValue.put("_PromoToQTY", Double.valueOf(newTrolleyItem.PromoToQty));
                    myValue.put("_ScaleLine", newTrolleyItem.ScaleLine);
                    myValue.put("_ScaleValue", Double.valueOf(newTrolleyItem.ScaleValue));
                    myValue.put("_ONLAYBYE", Double.valueOf(newTrolleyItem.onLaybye));
                    myValue.put("_ONDISPATCH", Double.valueOf(newTrolleyItem.onDispatch));
                    myValue.put("_AVAILABLE", Double.valueOf(newTrolleyItem.onAvailable));
                    myValue.put("_SINGLES", Integer.valueOf(newTrolleyItem.Singles));
                    myValue.put("_scaleitem", newTrolleyItem.ScaleItem);
                    myValue.put("_ScaleType", newTrolleyItem.ScaleType);
                    myValue.put("_KIT_FUNCTION", newTrolleyItem.KitFunction);
                    myValue.put("_OrdItemUnits", Integer.valueOf(newTrolleyItem.OrdItemUnits));
                    myValue.put("_OLD_PRICE", Double.valueOf(newTrolleyItem.OldPrice));
                    myValue.put("_OLD_EXCL", Double.valueOf(newTrolleyItem.OldExcl));
                    myValue.put("_OLD_INCL", Double.valueOf(newTrolleyItem.OldIncl));
                    myValue.put("_VarPromCount", Double.valueOf(newTrolleyItem.VarPromCount));
                    myValue.put("_VarPromMulti", Double.valueOf(newTrolleyItem.VarPromMulti));
                    myValue.put("_PriceChange", newTrolleyItem.PriceChange);
                    myValue.put("_SplitRemQty", Double.valueOf(newTrolleyItem.SplitRemQty));

                    myValue.put("_co", newTrolleyItem.CO);
                    myValue.put("_branch", newTrolleyItem.Branch);

                    myValue.put("_CHANGEPRICE", newTrolleyItem.ChangeSelling);
                    myValue.put("_stocktype", newTrolleyItem.StockType);
                    myValue.put("_stockcode", newTrolleyItem.StockCode);
                    myValue.put("_packunit", Integer.valueOf(newTrolleyItem.Units));
                    myValue.put("_barcode", newTrolleyItem.Barcode);
                    myValue.put("_priceexcl", Double.valueOf(newTrolleyItem.Excl));
                    myValue.put("_priceincl", Double.valueOf(newTrolleyItem.Incl));
                    myValue.put("_desc1", newTrolleyItem.Description1);
                    myValue.put("_desc2", newTrolleyItem.Description2);
                    myValue.put("_packsize", newTrolleyItem.PackSize);
                    myValue.put("_pricecode", newTrolleyItem.PriceCode);
                    myValue.put("_linkcode", newTrolleyItem.LinkCode);

                    myValue.put("_freeqty", Double.valueOf(newTrolleyItem.FreeQuantity));
                    myValue.put("_wh", newTrolleyItem.WH);

                    myValue.put("_mup", Double.valueOf(newTrolleyItem.MUP));
                    myValue.put("_gp", Double.valueOf(newTrolleyItem.GP));
                    myValue.put("_discp", Double.valueOf(newTrolleyItem.DiscP));
                    myValue.put("_discv", Double.valueOf(newTrolleyItem.DiscV));
                    myValue.put("_maxdiscp", Double.valueOf(newTrolleyItem.MaxDiscP));
                    myValue.put("_maxdiscv", Double.valueOf(newTrolleyItem.MaxDiscV));
                    myValue.put("_mingp", Double.valueOf(newTrolleyItem.MinGP));
                    myValue.put("_rounding", newTrolleyItem.Rounding);
                    myValue.put("_costexcl", Double.valueOf(newTrolleyItem.CostExcl));
                    myValue.put("_costincl", Double.valueOf(newTrolleyItem.CostIncl));
                    myValue.put("_promoexcl", Double.valueOf(newTrolleyItem.PromoExcl));
                    myValue.put("_promoincl", Double.valueOf(newTrolleyItem.PromoIncl));
                    myValue.put("_discvalue", Double.valueOf(newTrolleyItem.DiscountValue));
                    myValue.put("_discType", newTrolleyItem.DiscountType);
                    myValue.put("_promo", newTrolleyItem.Promotion);
                    myValue.put("_promoCode", newTrolleyItem.PromotionCode);
                    myValue.put("_promoType", newTrolleyItem.PromotionType);
                    myValue.put("_RebAmnt", Double.valueOf(newTrolleyItem.RebAmnt));
                    myValue.put("_max", Double.valueOf(newTrolleyItem.MaxQuantity));
                    myValue.put("_status", newTrolleyItem.Status);
                    myValue.put("_pin", newTrolleyItem.Pin);
                    myValue.put("_pintype", newTrolleyItem.PinType);
                    myValue.put("_reference", newTrolleyItem.Reference);
                    myValue.put("_serial", newTrolleyItem.Serial);
                    myValue.put("_textbody", newTrolleyItem.PinBody);
                    myValue.put("_textheader", newTrolleyItem.PinHeader);
                    myValue.put("_texthelp", newTrolleyItem.PinHelp);
                    myValue.put("_textfooter", newTrolleyItem.PinFooter);
                    myValue.put("_SalesRep", newTrolleyItem.SalesRep);
                    myValue.put("_LineVAT", Double.valueOf(newTrolleyItem.LineVAT));
                    myValue.put("_LineTotalExcl", Double.valueOf(newTrolleyItem.LineTotalExcl));
                    myValue.put("_LineTotalIncl", Double.valueOf(newTrolleyItem.LineTotalIncl));

                    myValue.put("_LineTotalCostExcl", Double.valueOf(newTrolleyItem.LineTotalCostExcl));
                    myValue.put("_LineTotalCostIncl", Double.valueOf(newTrolleyItem.LineTotalCostIncl));
                    myValue.put("_Profit", Double.valueOf(newTrolleyItem.Profit));

                    myValue.put("_AvgCostIncl", Double.valueOf(newTrolleyItem.AvgCostIncl));
                    myValue.put("_AvgCostExcl", Double.valueOf(newTrolleyItem.AvgCostExcl));

                    myValue.put("_BuyCostIncl", Double.valueOf(newTrolleyItem.BuyCostIncl));
                    myValue.put("_BuyCostExcl", Double.valueOf(newTrolleyItem.BuyCostExcl));
                    myValue.put("_ListCostIncl", Double.valueOf(newTrolleyItem.ListCostIncl));
                    myValue.put("_ListCostExcl", Double.valueOf(newTrolleyItem.ListCostExcl));

                    myValue.put("_LastCostIncl", Double.valueOf(newTrolleyItem.LastCostIncl));
                    myValue.put("_LastCostExcl", Double.valueOf(newTrolleyItem.LastCostExcl));
                    myValue.put("_LineTotal", Double.valueOf(newTrolleyItem.LineTotal));
                    myValue.put("_QtyDecimal", Integer.valueOf(newTrolleyItem.QtyDecimal));
                    myValue.put("_CostDecimal", Integer.valueOf(newTrolleyItem.CostDecimal));
                    myValue.put("_SellDecimal", Integer.valueOf(newTrolleyItem.SellDecimal));
                    myValue.put("_QTYInvoice", Double.valueOf(newTrolleyItem.QTYInvoice));
                    myValue.put("_PRICE", Double.valueOf(newTrolleyItem.Price));
                    myValue.put("_PROMONO", newTrolleyItem.PromotionNo);
                    myValue.put("_DEBDeal", newTrolleyItem.DEBDeal);
                    myValue.put("_SellBelow", newTrolleyItem.SellBelow);
                    myValue.put("_TrueMiscItem", newTrolleyItem.TrueMiscItem);
                    myValue.put("_Dept", newTrolleyItem.Dept);
                    myValue.put("_SubDept", newTrolleyItem.SubDept);
                    myValue.put("_MiscGP", Double.valueOf(newTrolleyItem.MiscGP));
                    myValue.put("_Excl01", Double.valueOf(newTrolleyItem.Excl01));
                    myValue.put("_Incl01", Double.valueOf(newTrolleyItem.Incl01));
                    myValue.put("_Price01", Double.valueOf(newTrolleyItem.Price01));
                    myValue.put("_vatrate", Double.valueOf(newTrolleyItem.VATRate));
                    myValue.put("_vatcode", newTrolleyItem.VATCode);
                    myValue.put("_SaleGroup", newTrolleyItem.SaleGroup);

                    myValue.put("_DIMENSIONS", Double.valueOf(newTrolleyItem.DIMENSIONS));
                    myValue.put("_DRCR", newTrolleyItem.DRCR);
                    myValue.put("_SQMBOX", Double.valueOf(newTrolleyItem.SQMBOX));
                    myValue.put("_TILESIZE", newTrolleyItem.TILESIZE);
                    myValue.put("_TILEGRADE", newTrolleyItem.TILEGRADE);
                    myValue.put("_NOOFBOX", Integer.valueOf(newTrolleyItem.NOOFBOX));

                    myValue.put("_CASES", Double.valueOf(newTrolleyItem.CASES));
                    myValue.put("_PALETTES", Double.valueOf(newTrolleyItem.PALETTES));
                    myValue.put("_WEIGHT", Double.valueOf(newTrolleyItem.WEIGHT));
                    myValue.put("_LINEWEIGHT", Double.valueOf(newTrolleyItem.LineWEIGHT));
                    myValue.put("_LoyaltyPnts", Integer.valueOf(newTrolleyItem.LoyaltyPnts));

                    myValue.put("_SplitQty", Integer.valueOf(newTrolleyItem.SplitQty));
                    myValue.put("_SplitUnits", Integer.valueOf(newTrolleyItem.SplitUnits));
                    myValue.put("_SplitPriceExcl", Double.valueOf(newTrolleyItem.SplitPriceExcl));
                    myValue.put("_SplitPriceIncl", Double.valueOf(newTrolleyItem.SplitPriceIncl));
                    myValue.put("_PickQty", Double.valueOf(newTrolleyItem.PickQty));
                    myValue.put("_PickBox", Integer.valueOf(newTrolleyItem.PickBox));

                    myValue.put("_SerialTrack", newTrolleyItem.SerialTrack);
                    myValue.put("_Variant", newTrolleyItem.Variant);
                    myValue.put("_SerialCount", Integer.valueOf(newTrolleyItem.SerialCount));
                    myValue.put("_SplitCode", Integer.valueOf(newTrolleyItem.SplitCode));
                    myValue.put("_OnHand", Double.valueOf(newTrolleyItem.onHand));
                    myValue.put("_NegativeQty", newTrolleyItem.NegativeQty);
                    myValue.put("_FreeStockCode", newTrolleyItem.FreeStockCode);
                    myValue.put("_FreeLinkCode", newTrolleyItem.FreeLinkCode);
                    myValue.put("_FreeDescription01", newTrolleyItem.FreeDescription01);

                    myValue.put("_FreeStockQty", Double.valueOf(newTrolleyItem.FreeStockQty));
                    myValue.put("_FreePerQty", Double.valueOf(newTrolleyItem.FreePerQty));
                    myValue.put("_BINLOCATION", newTrolleyItem.BinLocation);
                    myValue.put("_RebAvgAmnt", Double.valueOf(newTrolleyItem.RebAvgAmnt));
                    myValue.put("_DispatchBox", Integer.valueOf(newTrolleyItem.DispatchBox));
                    myValue.put("_DispatchBranch", newTrolleyItem.DispatchBranch);
                    myValue.put("_QTYBalance", Double.valueOf(newTrolleyItem.QTYBalance));
                    myValue.put("_QTYRETURNED", Double.valueOf(newTrolleyItem.QTYRETURNED));
                    myValue.put("_SUPERVISOR", newTrolleyItem.SUPERVISOR);
                    myValue.put("_Supervisor2", newTrolleyItem.Supervisor2);
                    myValue.put("_BaseType", newTrolleyItem.BASETYPE);
                    myValue.put("_BaseRef", newTrolleyItem.BASEREF);
                    myValue.put("_BasePriceCode", newTrolleyItem.BasePriceCode);
                    myValue.put("_BasePrice", Double.valueOf(newTrolleyItem.BasePrice));
                    myValue.put("_DebDealExcl", Double.valueOf(newTrolleyItem.DebDealExcl));
                    myValue.put("_DebDealIncl", Double.valueOf(newTrolleyItem.DebDealIncl));
                    myValue.put("_AuthoriseCode", newTrolleyItem.AuthoriseCode);
                    myValue.put("_EDITABLE", newTrolleyItem.Editable);
                    myValue.put("_CUSTOM_VATRATE", Double.valueOf(newTrolleyItem.CustomVATRate));
                    myValue.put("PinExpiry", newTrolleyItem.PinExpiry);
                    myValue.put("PinQR", newTrolleyItem.PinQR);
                    myValue.put("PinCallCenter", newTrolleyItem.PinCallCenter);
                    myValue.put("PinRequestID", newTrolleyItem.PinRequestID);
                    myValue.put("PinAccount", newTrolleyItem.PinAccount);
                    myValue.put("PROMO_DESCRIPTION", newTrolleyItem.PromotionDescription);
                    myValue.put("PROMO_FROMDATE", newTrolleyItem.PromotionFromDate);
                    myValue.put("PROMO_TODATE", newTrolleyItem.PromotionToDate);
                    myValue.put("SUB_QTY", Double.valueOf(newTrolleyItem.Sub_QTY));
                    myValue.put("SUB_TOTAL_LINES", Integer.valueOf(newTrolleyItem.Sub_TotalLines));

                    // Text values are bound as arguments; String.valueOf keeps the "null" text match for null fields
                    long inserID = this.database.update("my_trolley", myValue, "_stockcode= ? AND _linkcode=? AND _SplitCode=" + newTrolleyItem.SplitCode + " AND _SizeCode=? AND _pin=? AND _barcode=?  AND (_EDITABLE='" + 'Y' + "' OR _EDITABLE='') AND _recid<>?",
                            new String[] { String.valueOf(newTrolleyItem.StockCode), String.valueOf(newTrolleyItem.LinkCode), String.valueOf(newTrolleyItem.SizeCode), String.valueOf(newTrolleyItem.Pin), String.valueOf(newTrolleyItem.Barcode), String.valueOf(IgnoreRecordID) });
                    // update returns the number of rows changed, not a row id. Zero also results
                    // when the only matches are the ignored record or rows whose _EDITABLE is
                    // neither 'Y' nor empty. More than one row can change if several rows share
                    // the same stock code, link code, split code, size, pin and barcode.
                    if (inserID > 0L)
                    {
                        result.put(0, "0");
                        // The detail here is the changed-row count as text, for example "1" for a
                        // single updated line.
                        result.put(1, String.valueOf(inserID));
                    }
                    else
                    {
                        // Reached when the filter matched nothing, even though the earlier check
                        // reported "0".
                        result.put(0, "E-0001");
                        result.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                    }
                }
                else if (Utils.Number_Map_String(item_check, i).equalsIgnoreCase("1"))
                {
                    // Only a "1" status from the check reaches this branch, so createTrolleyItem
                    // adds a second line for an item that already has one.
                    if (checkIfExists)
                    {
                        // The whole result, status included, is replaced by whatever
                        // createTrolleyItem returns.
                        result = createTrolleyItem(newTrolleyItem);
                    }
                    else
                    {
                        result.put(0, "1");
                        result.put(1, "Already Exists!!");
                    }
                }
                else
                    result = item_check;
            }
            else
            {
                // Scale items skip the existence check, so with checkIfExists set, every call adds
                // a new line.
                if (checkIfExists)
                {
                    result = createTrolleyItem(newTrolleyItem);
                }
                else
                {
                    // With checkIfExists false, a scale item is always reported as existing, even
                    // when no matching row is stored.
                    result.put(0, "1");
                    result.put(1, "Already Exists!!");
                }
            }

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            // Any exception from opening, checking, updating or creating ends up here, and nothing
            // is rethrown.
            result.put(0, "E-0006");
            // getMessage can be null, so callers reading key 1 after "E-0006" must allow a null
            // detail.
            result.put(1, e.getMessage());
        }
        return result;
    }
}
