package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;

public class SQLliteDB {
    private SQLiteDatabase database;
    /**
     * Writes a trolley line back to the "my_trolley" table and returns a two-entry status array.
     * Key 0 holds the code and key 1 holds the detail. "0" means updated, and the detail is the
     * row count. "1" means the row exists and nothing was written. "E-" codes are errors. When
     * CreateIfMissing is set, the result of createTrolleyItem is returned as is.
     */
    public SparseArray<String> updateTrolleyItem_ID(TrolleyItem item,boolean UpdateQuantity,boolean CreateIfMissing) {
        try {
            SparseArray<String> RetVal;
            if (item != null){
                // The connection is reopened when it is null, closed, or when this thread already
                // holds the database lock. Otherwise the existing handle is reused.
                if (this.database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                    this.open();
                }
                // Scale items never go through checkTrolleyItem_ID or the update below. With
                // CreateIfMissing they always become a new row, so weighing the same stock twice
                // gives two lines. A null ScaleItem throws here and ends up as E-0006.
                if (item.ScaleItem.equalsIgnoreCase("Y")){
                    if(CreateIfMissing)
                        return createTrolleyItem(item);
                    else{
                        // The scale path without CreateIfMissing replies with the same "1" code as
                        // an existing non-scale row, although no lookup was done here.
                        RetVal = new SparseArray<String>();
                        RetVal.put(0,"1");
                        RetVal.put(1,"Already Exists!!");
                    }
                }else{
                    SparseArray<String> result =checkTrolleyItem_ID(item);
                    // Only check code "0" leads to an in-place update. Code "1" goes to create or
                    // to the "Already Exists!!" reply. Any other result, including an error from
                    // the check, is returned to the caller unchanged.
                    if (Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                        ContentValues values = new ContentValues();
                        // _qty is written only when UpdateQuantity is true. Otherwise the stored
                        // quantity stays as it is, while every other column below is overwritten
                        // from the item.
                        if (UpdateQuantity)
                            values.put("_qty",   item.Quantity);
                        // The keys below are the table's column names and must match them exactly.
                        // Some keys carry a leading underscore and some do not, so copy the
                        // existing spelling when adding a column.
                        values.put("COLUMN_LINENO",   item.LineNo);
                        values.put("IsQuickButton",   item.IsQuickButton);
                        values.put("BeverageItem" ,  item.BeverageItem);
                        values.put("COLUMN_UUID",  item.UUID);
                        values.put("_SizeCode",  item.SizeCode);
                        values.put("COLUMN_FreeItem",  item.FreeItem);
                        values.put("_TileItem",   item.TileItem);
                        values.put("_PromoFromQTY",  item.PromoFromQty);
                        values.put("_PromoToQTY",  item.PromoToQty);
                        values.put("_ScaleLine",  item.ScaleLine);
                        values.put("_ScaleValue",  item.ScaleValue);
                        values.put("_ONLAYBYE",  item.onLaybye);
                        values.put("_ONDISPATCH", item.onDispatch);
                        values.put("_AVAILABLE",  item.onAvailable);
                        values.put("_SINGLES",  item.Singles);
                        values.put("_scaleitem",  item.ScaleItem);
                        values.put("_ScaleType",  item.ScaleType);
                        values.put("_KIT_FUNCTION",  item.KitFunction);
                        values.put("_OrdItemUnits",  item.OrdItemUnits);
                        values.put("_OLD_PRICE", item.OldPrice);
                        values.put("_OLD_EXCL",  item.OldExcl);
                        values.put("_OLD_INCL",  item.OldIncl);
                        values.put("_VarPromCount",  item.VarPromCount);
                        values.put("_VarPromMulti",  item.VarPromMulti);
                        values.put("_PriceChange",  item.PriceChange);
                        values.put("_SplitRemQty",  item.SplitRemQty);
                        values.put("_co",  item.CO);
                        values.put("_branch",  item.Branch);
                        values.put("_CHANGEPRICE" , item.ChangeSelling);
                        values.put("_stocktype",  item.StockType);
                        values.put("_stockcode",  item.StockCode);
                        values.put("_packunit",  item.Units);
                        values.put("_barcode",  item.Barcode);
                        values.put("_priceexcl",  item.Excl);
                        values.put("_priceincl",  item.Incl);
                        values.put("_desc1",  item.Description1);
                        values.put("_desc2",  item.Description2);
                        values.put("_packsize",  item.PackSize);
                        values.put("_pricecode",  item.PriceCode);
                        values.put("_linkcode",  item.LinkCode);
                        values.put("_freeqty",  item.FreeQuantity);
                        values.put("_wh",  item.WH);
                        values.put("_mup",  item.MUP);
                        values.put("_gp",  item.GP);
                        values.put("_discp",  item.DiscP);
                        values.put("_discv",  item.DiscV);
                        values.put("_maxdiscp",  item.MaxDiscP);
                        values.put("_maxdiscv",  item.MaxDiscV);
                        values.put("_mingp",  item.MinGP);
                        values.put("_rounding",  item.Rounding);
                        values.put("_costexcl",  item.CostExcl);
                        values.put("_costincl",  item.CostIncl);
                        values.put("_promoexcl",  item.PromoExcl);
                        values.put("_promoincl",  item.PromoIncl);
                        values.put("_discvalue",  item.DiscountValue);
                        values.put("_discType",  item.DiscountType);
                        values.put("_promo",  item.Promotion);
                        values.put("_promoCode",  item.PromotionCode);
                        values.put("_promoType",  item.PromotionType);
                        values.put("_RebAmnt",  item.RebAmnt);
                        values.put("_max",  item.MaxQuantity);
                        values.put("_status",  item.Status);
                        values.put("_pin",  item.Pin);
                        values.put("_pintype",  item.PinType);
                        values.put("_reference",  item.Reference);
                        values.put("_serial",  item.Serial);
                        values.put("_textbody",  item.PinBody);
                        values.put("_textheader",  item.PinHeader);
                        values.put("_texthelp",  item.PinHelp);
                        values.put("_textfooter",  item.PinFooter);
                        values.put("_SalesRep",  item.SalesRep);
                        values.put("_LineVAT",  item.LineVAT);
                        values.put("_LineTotalExcl" ,item.LineTotalExcl);
                        values.put("_LineTotalIncl", item.LineTotalIncl);
                        values.put("_LineTotalCostExcl",  item.LineTotalCostExcl);
                        values.put("_LineTotalCostIncl",  item.LineTotalCostIncl);
                        values.put("_Profit",  item.Profit);
                        values.put("_AvgCostIncl",  item.AvgCostIncl);
                        values.put("_AvgCostExcl",  item.AvgCostExcl);
                        values.put("_BuyCostIncl" ,  item.BuyCostIncl);
                        values.put("_BuyCostExcl" ,  item.BuyCostExcl);
                        values.put("_ListCostIncl" ,  item.ListCostIncl);
                        values.put("_ListCostExcl" ,  item.ListCostExcl);
                        values.put("_LastCostIncl" ,  item.LastCostIncl);
                        values.put("_LastCostExcl" ,  item.LastCostExcl);
                        values.put("_LineTotal" ,  item.LineTotal);
                        values.put("_QtyDecimal" ,  item.QtyDecimal);
                        values.put("_CostDecimal" ,  item.CostDecimal);
                        values.put("_SellDecimal" ,  item.SellDecimal);
                        values.put("_QTYInvoice" ,  item.QTYInvoice);
                        values.put("_PRICE" ,  item.Price);
                        values.put("_PROMONO" ,  item.PromotionNo);
                        values.put("_DEBDeal" ,  item.DEBDeal);
                        values.put("_SellBelow" ,  item.SellBelow);
                        values.put("_TrueMiscItem" ,  item.TrueMiscItem);
                        values.put("_Dept" ,  item.Dept);
                        values.put("_SubDept" ,  item.SubDept);
                        values.put("_MiscGP" ,  item.MiscGP);
                        values.put("_Excl01" ,  item.Excl01);
                        values.put("_Incl01" ,  item.Incl01);
                        values.put("_Price01" ,  item.Price01);
                        values.put("_vatrate" ,  item.VATRate);
                        values.put("_vatcode" ,  item.VATCode);
                        values.put("_SaleGroup" ,  item.SaleGroup);
                        values.put("_DIMENSIONS" ,  item.DIMENSIONS);
                        values.put("_DRCR" ,  item.DRCR);
                        values.put("_SQMBOX" ,  item.SQMBOX);
                        values.put("_TILESIZE" ,  item.TILESIZE);
                        values.put("_TILEGRADE" ,  item.TILEGRADE);
                        values.put("_NOOFBOX" ,  item.NOOFBOX);
                        values.put("_CASES" ,  item.CASES);
                        values.put("_PALETTES" ,  item.PALETTES);
                        values.put("_WEIGHT" ,  item.WEIGHT);
                        values.put("_LINEWEIGHT" ,  item.LineWEIGHT);
                        values.put("_LoyaltyPnts" ,  item.LoyaltyPnts);
                        values.put("_SplitQty" ,  item.SplitQty);
                        values.put("_SplitUnits" ,  item.SplitUnits);
                        values.put("_SplitPriceExcl" ,  item.SplitPriceExcl);
                        values.put("_SplitPriceIncl" ,  item.SplitPriceIncl);
                        values.put("_PickQty" ,  item.PickQty);
                        values.put("_PickBox" ,  item.PickBox);
                        values.put("_SerialTrack" ,  item.SerialTrack);
                        values.put("_Variant" ,  item.Variant);
                        values.put("_SerialCount" ,  item.SerialCount);
                        values.put("_SplitCode" ,  item.SplitCode);
                        values.put("_OnHand" ,  item.onHand);
                        values.put("_NegativeQty" ,  item.NegativeQty);
                        values.put("_FreeStockCode" ,  item.FreeStockCode);
                        values.put("_FreeLinkCode" ,  item.FreeLinkCode);
                        values.put("_FreeDescription01" ,  item.FreeDescription01);
                        values.put("_FreeStockQty" ,  item.FreeStockQty);
                        values.put("_FreePerQty" ,  item.FreePerQty);
                        values.put("_BINLOCATION" ,  item.BinLocation);
                        values.put("_RebAvgAmnt" ,  item.RebAvgAmnt);
                        values.put("_DispatchBox" ,  item.DispatchBox);
                        values.put("_DispatchBranch" ,  item.DispatchBranch);
                        values.put("_QTYBalance" ,  item.QTYBalance);
                        values.put("_QTYRETURNED" ,  item.QTYRETURNED);
                        values.put("_SUPERVISOR" ,  item.SUPERVISOR);
                        values.put("_Supervisor2" ,  item.Supervisor2);
                        values.put("_BaseType" ,  item.BASETYPE);
                        values.put("_BaseRef" ,  item.BASEREF);
                        values.put("_BasePriceCode" ,  item.BasePriceCode);
                        values.put("_BasePrice" ,  item.BasePrice);
                        values.put("_DebDealExcl" ,  item.DebDealExcl);
                        values.put("_DebDealIncl" ,  item.DebDealIncl);
                        values.put("_AuthoriseCode" ,  item.AuthoriseCode);
                        values.put("_EDITABLE" ,  item.Editable);
                        values.put("_CUSTOM_VATRATE" ,  item.CustomVATRate);
                        values.put("PinExpiry" ,  item.PinExpiry);
                        values.put("PinQR" ,  item.PinQR);
                        values.put("PinCallCenter" ,  item.PinCallCenter);
                        values.put("PinRequestID" ,  item.PinRequestID);
                        values.put("PinAccount" ,  item.PinAccount);
                        values.put("PROMO_DESCRIPTION" ,item.PromotionDescription);
                        values.put("PROMO_FROMDATE" , item.PromotionFromDate);
                        values.put("PROMO_TODATE" ,  item.PromotionToDate);
                        values.put("SUB_QTY" ,  item.Sub_QTY);
                        values.put("SUB_TOTAL_LINES" ,  item.Sub_TotalLines);
                        // The row is matched on _recid alone, so item.recID must belong to an
                        // existing row. update returns the number of rows changed. With a unique
                        // _recid that is 1 on success and 0 when nothing matched.
                        long updateId = database.update("my_trolley", values, "_recid" + "= ?", new String[]{String.valueOf(item.recID)});
                        // A count of 0 is reported as E-0001 rather than falling through to
                        // create, even when CreateIfMissing is set.
                        if (updateId >0) {
                            RetVal = new SparseArray<String>();
                            RetVal.put(0,"0");
                            RetVal.put(1,String.valueOf(updateId));
                        }else{
                            RetVal = new SparseArray<String>();
                            RetVal.put(0, "E-0001");
                            RetVal.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                        }
                    }else if (Utils.Number_Map_String(result,0).equalsIgnoreCase("1")){
                        if(CreateIfMissing)
                            return createTrolleyItem(item);
                        else{
                            RetVal = new SparseArray<String>();
                            RetVal.put(0,"1");
                            RetVal.put(1,"Already Exists!!");
                        }
                    }else{
                        // The check's own array is passed back, so its codes and messages reach
                        // the caller directly.
                        RetVal = result;
                    }
                }
            }else{
                // A null item is rejected before the database is opened.
                RetVal = new SparseArray<String>();
                RetVal.put(0,"E-0002");
                RetVal.put(1,"Invalid Trolley Item...");
            }
            return RetVal;
        }catch (Exception ex){
            // This only resets the exception's stack trace; nothing is logged. Only the message
            // reaches the caller.
            ex.fillInStackTrace();
            SparseArray<String> RetVal = new SparseArray<String>();
            RetVal.put(0,"E-0006");
            // getMessage can be null, in which case key 1 holds null rather than text.
            RetVal.put(1,ex.getMessage());
            return RetVal;
        }
    }
}
