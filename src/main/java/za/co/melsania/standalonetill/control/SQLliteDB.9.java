package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;

/**
 * Trolley persistence over a single SQLiteDatabase handle. Lines are written to the "my_trolley"
 * table with ContentValues.
 */
public class SQLliteDB {
	
	/**
	 * Opened lazily. updateTrolleyItem_NOedit calls open() when this is null, closed, or locked by
	 * the calling thread.
	 */
	private SQLiteDatabase database; 

	/**
	 * update Trolley Item
	 * @param oiTrolleyItem (Trolley Item to update in the Trolley) 
	 * @param zAdjustQTY (false will not adjust the quantity)
	 * @param coCreateNew (send true if you want to create the item into trolley)
	 * @return coStatus (0 - Updated / 1 - Item Exists / E-xxxx - Error, or the result of create / check)
	 */
	public SparseArray<String> updateTrolleyItem_NOedit(TrolleyItem oiTrolleyItem, boolean zAdjustQTY, boolean coCreateNew){
		// Result map: key 0 holds the status code and key 1 the detail. On a successful update,
		// key 1 is the affected row count as text. Results from checkTrolleyItem and
		// createTrolleyItem are returned as they are, so callers must accept their codes too.
		SparseArray<String> coStatus = new SparseArray<String>();
		try{
			// A null item is rejected before the database is touched, so it never triggers open().
			if(oiTrolleyItem == null){
				coStatus.put(0, "E-0002");
				coStatus.put(1, "Invalid Trolley Item...");
				return coStatus;
			}
			// Open before the checks below, because checkTrolleyItem and the update both use this
			// handle.
			if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			// Non-scale items are matched against the existing trolley line
			if(!oiTrolleyItem.ScaleItem.equalsIgnoreCase("Y")){
				// ScaleItem is read without a null check. A null value throws and is reported as
				// E-0006 by the catch below. Only non-scale items are looked up. Scale items skip
				// the lookup and go straight to create or "Already Exists!!".
				SparseArray<String> coExists = checkTrolleyItem(oiTrolleyItem);
				// Here "0" from checkTrolleyItem leads to updating the existing line, and "1"
				// leads to the create branch. Any other code is returned unchanged.
				if(Utils.Number_Map_String(coExists, 0).equalsIgnoreCase("0")){
					// Update the existing trolley line - using ContentValues
					ContentValues coTrolItems = new ContentValues();
					// With zAdjustQTY false, "_qty" is left out of the values, so the stored
					// quantity is kept while every other column below is overwritten.
					if(zAdjustQTY){
						// update New Quantity
						coTrolItems.put("_qty", oiTrolleyItem.Quantity);
					}
					// These column names must match the my_trolley schema exactly. An unknown
					// column makes update() throw, which surfaces as E-0006.
					coTrolItems.put("COLUMN_LINENO", oiTrolleyItem.LineNo);
					coTrolItems.put("IsQuickButton", oiTrolleyItem.IsQuickButton);
					coTrolItems.put("BeverageItem", oiTrolleyItem.BeverageItem);
					coTrolItems.put("COLUMN_UUID", oiTrolleyItem.UUID);
					coTrolItems.put("_SizeCode", oiTrolleyItem.SizeCode);
					coTrolItems.put("COLUMN_FreeItem", oiTrolleyItem.FreeItem);
					coTrolItems.put("_TileItem", oiTrolleyItem.TileItem);
					coTrolItems.put("_PromoFromQTY", oiTrolleyItem.PromoFromQty);
					coTrolItems.put("_PromoToQTY", oiTrolleyItem.PromoToQty);
					coTrolItems.put("_ScaleLine", oiTrolleyItem.ScaleLine);
					coTrolItems.put("_ScaleValue", oiTrolleyItem.ScaleValue);
					coTrolItems.put("_ONLAYBYE", oiTrolleyItem.onLaybye);
					coTrolItems.put("_ONDISPATCH", oiTrolleyItem.onDispatch);
					coTrolItems.put("_AVAILABLE", oiTrolleyItem.onAvailable);
					coTrolItems.put("_SINGLES", oiTrolleyItem.Singles);
					coTrolItems.put("_scaleitem", oiTrolleyItem.ScaleItem);
					coTrolItems.put("_ScaleType", oiTrolleyItem.ScaleType);
					coTrolItems.put("_KIT_FUNCTION", oiTrolleyItem.KitFunction);
					coTrolItems.put("_OrdItemUnits", oiTrolleyItem.OrdItemUnits);
					coTrolItems.put("_OLD_PRICE", oiTrolleyItem.OldPrice);
					coTrolItems.put("_OLD_EXCL", oiTrolleyItem.OldExcl);
					coTrolItems.put("_OLD_INCL", oiTrolleyItem.OldIncl);
					// Variable Promos 
					coTrolItems.put("_VarPromCount", oiTrolleyItem.VarPromCount);
					coTrolItems.put("_VarPromMulti", oiTrolleyItem.VarPromMulti);
					coTrolItems.put("_PriceChange", oiTrolleyItem.PriceChange);
					coTrolItems.put("_SplitRemQty", oiTrolleyItem.SplitRemQty);
					coTrolItems.put("_co", oiTrolleyItem.CO);
					coTrolItems.put("_branch", oiTrolleyItem.Branch);
					
					coTrolItems.put("_CHANGEPRICE", oiTrolleyItem.ChangeSelling);
					coTrolItems.put("_stocktype", oiTrolleyItem.StockType);
					coTrolItems.put("_stockcode", oiTrolleyItem.StockCode);
					coTrolItems.put("_packunit", oiTrolleyItem.Units);
					coTrolItems.put("_barcode", oiTrolleyItem.Barcode);

					coTrolItems.put("_priceexcl", oiTrolleyItem.Excl);
					coTrolItems.put("_priceincl", oiTrolleyItem.Incl);
					coTrolItems.put("_desc1",oiTrolleyItem.Description1);
					coTrolItems.put("_desc2",oiTrolleyItem.Description2);
					coTrolItems.put("_packsize", oiTrolleyItem.PackSize);
					coTrolItems.put("_pricecode", oiTrolleyItem.PriceCode);
					coTrolItems.put("_linkcode", oiTrolleyItem.LinkCode);
					coTrolItems.put("_freeqty", oiTrolleyItem.FreeQuantity);
					coTrolItems.put("_wh", oiTrolleyItem.WH);
					coTrolItems.put("_mup", oiTrolleyItem.MUP);
					coTrolItems.put("_gp", oiTrolleyItem.GP);
					coTrolItems.put("_discp", oiTrolleyItem.DiscP);
					coTrolItems.put("_discv", oiTrolleyItem.DiscV);
					coTrolItems.put("_maxdiscp", oiTrolleyItem.MaxDiscP);
					coTrolItems.put("_maxdiscv", oiTrolleyItem.MaxDiscV);
					coTrolItems.put("_mingp", oiTrolleyItem.MinGP);
					coTrolItems.put("_rounding", oiTrolleyItem.Rounding);
					coTrolItems.put("_costexcl", oiTrolleyItem.CostExcl);
					coTrolItems.put("_costincl", oiTrolleyItem.CostIncl);	
					coTrolItems.put("_promoexcl", oiTrolleyItem.PromoExcl);
					coTrolItems.put("_promoincl", oiTrolleyItem.PromoIncl);
					coTrolItems.put("_discvalue", oiTrolleyItem.DiscountValue);
					coTrolItems.put("_discType", oiTrolleyItem.DiscountType);						
					coTrolItems.put("_promo", oiTrolleyItem.Promotion);
					coTrolItems.put("_promoCode", oiTrolleyItem.PromotionCode);
					coTrolItems.put("_promoType", oiTrolleyItem.PromotionType);
					coTrolItems.put("_RebAmnt", oiTrolleyItem.RebAmnt);
					coTrolItems.put("_max", oiTrolleyItem.MaxQuantity);
					coTrolItems.put("_status", oiTrolleyItem.Status);
					coTrolItems.put("_pin", oiTrolleyItem.Pin);
					coTrolItems.put("_pintype", oiTrolleyItem.PinType);
					coTrolItems.put("_reference", oiTrolleyItem.Reference);
					coTrolItems.put("_serial", oiTrolleyItem.Serial);
					
					coTrolItems.put("_textbody", oiTrolleyItem.PinBody);
					coTrolItems.put("_textheader", oiTrolleyItem.PinHeader);
					coTrolItems.put("_texthelp", oiTrolleyItem.PinHelp);
					coTrolItems.put("_textfooter", oiTrolleyItem.PinFooter);
					coTrolItems.put("_SalesRep", oiTrolleyItem.SalesRep);
					coTrolItems.put("_LineVAT", oiTrolleyItem.LineVAT);
					coTrolItems.put("_LineTotalExcl", oiTrolleyItem.LineTotalExcl);
					coTrolItems.put("_LineTotalIncl", oiTrolleyItem.LineTotalIncl);
					
					coTrolItems.put("_LineTotalCostExcl", oiTrolleyItem.LineTotalCostExcl);
					coTrolItems.put("_LineTotalCostIncl", oiTrolleyItem.LineTotalCostIncl);
					coTrolItems.put("_Profit", oiTrolleyItem.Profit);
					
					coTrolItems.put("_AvgCostIncl", oiTrolleyItem.AvgCostIncl);
					coTrolItems.put("_AvgCostExcl", oiTrolleyItem.AvgCostExcl);
					coTrolItems.put("_BuyCostIncl", oiTrolleyItem.BuyCostIncl);
					coTrolItems.put("_BuyCostExcl", oiTrolleyItem.BuyCostExcl);
					coTrolItems.put("_ListCostIncl", oiTrolleyItem.ListCostIncl);
					coTrolItems.put("_ListCostExcl", oiTrolleyItem.ListCostExcl);
					coTrolItems.put("_LastCostIncl", oiTrolleyItem.LastCostIncl);
					coTrolItems.put("_LastCostExcl", oiTrolleyItem.LastCostExcl);
					
					coTrolItems.put("_LineTotal", oiTrolleyItem.LineTotal);
					coTrolItems.put("_QtyDecimal", oiTrolleyItem.QtyDecimal);
					coTrolItems.put("_CostDecimal", oiTrolleyItem.CostDecimal);
					coTrolItems.put("_SellDecimal", oiTrolleyItem.SellDecimal);
					
					coTrolItems.put("_QTYInvoice", oiTrolleyItem.QTYInvoice);
					coTrolItems.put("_PRICE", oiTrolleyItem.Price);
					coTrolItems.put("_PROMONO", oiTrolleyItem.PromotionNo);
					coTrolItems.put("_DEBDeal", oiTrolleyItem.DEBDeal);
					coTrolItems.put("_SellBelow", oiTrolleyItem.SellBelow);
					coTrolItems.put("_TrueMiscItem", oiTrolleyItem.TrueMiscItem);
					
					coTrolItems.put("_Dept", oiTrolleyItem.Dept);
					coTrolItems.put("_SubDept", oiTrolleyItem.SubDept);
					coTrolItems.put("_MiscGP", oiTrolleyItem.MiscGP);
					coTrolItems.put("_Excl01", oiTrolleyItem.Excl01);
					coTrolItems.put("_Incl01", oiTrolleyItem.Incl01);
					coTrolItems.put("_Price01", oiTrolleyItem.Price01);
					
					coTrolItems.put("_vatrate", oiTrolleyItem.VATRate);
					coTrolItems.put("_vatcode", oiTrolleyItem.VATCode);
					
					coTrolItems.put("_SaleGroup", oiTrolleyItem.SaleGroup);
					coTrolItems.put("_DIMENSIONS", oiTrolleyItem.DIMENSIONS);
					coTrolItems.put("_DRCR", oiTrolleyItem.DRCR);
					
					coTrolItems.put("_SQMBOX", oiTrolleyItem.SQMBOX);
					coTrolItems.put("_TILESIZE", oiTrolleyItem.TILESIZE);
					coTrolItems.put("_TILEGRADE", oiTrolleyItem.TILEGRADE);
					coTrolItems.put("_NOOFBOX", oiTrolleyItem.NOOFBOX);
					coTrolItems.put("_CASES", oiTrolleyItem.CASES);
					coTrolItems.put("_PALETTES", oiTrolleyItem.PALETTES);
					coTrolItems.put("_WEIGHT", oiTrolleyItem.WEIGHT);
					coTrolItems.put("_LINEWEIGHT", oiTrolleyItem.LineWEIGHT);
					
					coTrolItems.put("_LoyaltyPnts", oiTrolleyItem.LoyaltyPnts);
					
					coTrolItems.put("_SplitQty", oiTrolleyItem.SplitQty);
					coTrolItems.put("_SplitUnits", oiTrolleyItem.SplitUnits);
					coTrolItems.put("_SplitPriceExcl", oiTrolleyItem.SplitPriceExcl);
					coTrolItems.put("_SplitPriceIncl", oiTrolleyItem.SplitPriceIncl);
					
					coTrolItems.put("_PickQty", oiTrolleyItem.PickQty);
					coTrolItems.put("_PickBox", oiTrolleyItem.PickBox);
					
					coTrolItems.put("_SerialTrack", oiTrolleyItem.SerialTrack);
					
					coTrolItems.put("_Variant", oiTrolleyItem.Variant);
					coTrolItems.put("_SerialCount", oiTrolleyItem.SerialCount);
					
					coTrolItems.put("_SplitCode", oiTrolleyItem.SplitCode);
					coTrolItems.put("_OnHand", oiTrolleyItem.onHand);
					
					coTrolItems.put("_NegativeQty", oiTrolleyItem.NegativeQty);
					
					coTrolItems.put("_FreeStockCode", oiTrolleyItem.FreeStockCode);
					coTrolItems.put("_FreeLinkCode", oiTrolleyItem.FreeLinkCode);
					coTrolItems.put("_FreeDescription01", oiTrolleyItem.FreeDescription01);
					coTrolItems.put("_FreeStockQty", oiTrolleyItem.FreeStockQty);
					coTrolItems.put("_FreePerQty", oiTrolleyItem.FreePerQty);
					
					coTrolItems.put("_BINLOCATION", oiTrolleyItem.BinLocation);
					
					coTrolItems.put("_RebAvgAmnt", oiTrolleyItem.RebAvgAmnt);
					
					coTrolItems.put("_DispatchBox", oiTrolleyItem.DispatchBox);
					coTrolItems.put("_DispatchBranch", oiTrolleyItem.DispatchBranch);
					
					coTrolItems.put("_QTYBalance", oiTrolleyItem.QTYBalance);
					coTrolItems.put("_QTYRETURNED", oiTrolleyItem.QTYRETURNED);
					coTrolItems.put("_SUPERVISOR", oiTrolleyItem.SUPERVISOR);
					coTrolItems.put("_Supervisor2", oiTrolleyItem.Supervisor2);
					coTrolItems.put("_BaseType", oiTrolleyItem.BASETYPE);
					coTrolItems.put("_BaseRef", oiTrolleyItem.BASEREF);
					coTrolItems.put("_BasePriceCode", oiTrolleyItem.BasePriceCode);
					coTrolItems.put("_BasePrice", oiTrolleyItem.BasePrice);
					coTrolItems.put("_DebDealExcl", oiTrolleyItem.DebDealExcl);
					coTrolItems.put("_DebDealIncl", oiTrolleyItem.DebDealIncl);
					coTrolItems.put("_AuthoriseCode", oiTrolleyItem.AuthoriseCode);
					coTrolItems.put("_EDITABLE", oiTrolleyItem.Editable);
					
					coTrolItems.put("_CUSTOM_VATRATE", oiTrolleyItem.CustomVATRate);
					
					coTrolItems.put("PinExpiry", oiTrolleyItem.PinExpiry);
					coTrolItems.put("PinQR", oiTrolleyItem.PinQR);
					coTrolItems.put("PinCallCenter", oiTrolleyItem.PinCallCenter);
					coTrolItems.put("PinRequestID", oiTrolleyItem.PinRequestID);
					coTrolItems.put("PinAccount", oiTrolleyItem.PinAccount);
					
					coTrolItems.put("PROMO_DESCRIPTION", oiTrolleyItem.PromotionDescription);
					
					coTrolItems.put("PROMO_FROMDATE", oiTrolleyItem.PromotionFromDate);
					coTrolItems.put("PROMO_TODATE", oiTrolleyItem.PromotionToDate);
					
					coTrolItems.put("SUB_QTY", oiTrolleyItem.Sub_QTY);
					coTrolItems.put("SUB_TOTAL_LINES", oiTrolleyItem.Sub_TotalLines);
					
					// Match the exact trolley line (string values are bound, not concatenated)
					long affected = database.update("my_trolley", coTrolItems, "_stockcode= ? AND _linkcode=? AND _SplitCode="+oiTrolleyItem.SplitCode+" AND _SizeCode=? AND _pin=? AND _barcode=? ", new String[]{String.valueOf(oiTrolleyItem.StockCode), String.valueOf(oiTrolleyItem.LinkCode), String.valueOf(oiTrolleyItem.SizeCode), String.valueOf(oiTrolleyItem.Pin), String.valueOf(oiTrolleyItem.Barcode)});
					// The where clause matches stock code, link code, SplitCode, size code, pin
					// and barcode. The five bound arguments must stay in the same order as the "?"
					// placeholders. Every row matching all six gets the same values, so affected
					// can be above 1.
					if(affected > 0) {
						coStatus.put(0, "0");
						coStatus.put(1, String.valueOf(affected));
						return coStatus;
					}else{
						// No matching row (affected 0) is an error here. No line is created as a
						// fallback, even when coCreateNew is true.
						coStatus.put(0, "E-0001");
						coStatus.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
						return coStatus;
					}
				} else if(Utils.Number_Map_String(coExists, 0).equalsIgnoreCase("1")){
					// Create the new line...
					if(coCreateNew){
						// createTrolleyItem's own status map is passed back to the caller
						// unchanged.
						return createTrolleyItem(oiTrolleyItem);
					}else{					
						coStatus.put(0, "1");
						coStatus.put(1, "Already Exists!!");
						return coStatus;
					}
				} else {
					// Error codes from checkTrolleyItem are forwarded so the caller sees the
					// original reason.
					return coExists;
				}
			} else {
				/****
				 * Are we creating a new trolley item...
				 ****/
				if(coCreateNew){
					// Scale items are never merged with an existing line. Each call with
					// coCreateNew true creates a separate line.
					return createTrolleyItem(oiTrolleyItem);
				}else{
					// For scale items this "1" is reported without any lookup, so it does not
					// prove that a matching line exists.
					coStatus.put(0, "1");
					coStatus.put(1, "Already Exists!!");
					return coStatus;
				}
			}
		} catch(Exception e){
			// Any exception, including one thrown by open() or by the update, ends as E-0006 with
			// the exception message in key 1. That message may be null.
			e.fillInStackTrace();
			coStatus.put(0, "E-0006");
			coStatus.put(1, e.getMessage());
			return coStatus;
		}
	}

}
