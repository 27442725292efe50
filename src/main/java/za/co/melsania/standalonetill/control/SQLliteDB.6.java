package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;

public class SQLliteDB {

	/**
	 * Opened lazily by open() when a query finds it missing, closed or locked.
	 */
	private SQLiteDatabase database;

	/*
	 * Updates a trolley item line in the my_trolley table. The line is checked first; when it
	 * already exists the item is either created again or reported as existing.
	 */
	public SparseArray<String> updateTrolleyItemLine(TrolleyItem item,boolean updateQuantity, boolean createIfExists){
		// Key 0 always carries a status code and key 1 either a message or a row count; callers
		// read key 0 to tell the outcome.
		SparseArray<String> QueryResponse = new SparseArray<>();
		try {
			if(item !=null){

				// The handle is opened before any query when it has never been opened, has been
				// closed, or is locked by the current thread.
				if(null==database||!database.isOpen()||database.isDbLockedByCurrentThread()){
					open();
				}
				// Scale items skip the line check and are never updated in place; they are only
				// created when createIfExists is set, otherwise reported with code "1". A null
				// ScaleItem throws here and is returned as E-0006.
				if(!item.ScaleItem.equalsIgnoreCase("Y")){
					SparseArray<String> checkResponse=checkTrolleyItemLine(item);
					// Only a check code of "0" leads to an update; "1" leads to create-or-report,
					// and any other code is passed back unchanged.
					if(Utils.Number_Map_String(checkResponse,0).equalsIgnoreCase("0")){
						ContentValues values = new ContentValues();
						// Without updateQuantity, _qty is left out of the values, so the stored
						// quantity on the matched rows keeps its current value.
						if(updateQuantity){ values.put("_qty", item.Quantity);}

						// The key columns used in the WHERE clause are also written, with the same
						// values they are matched on, so a matched row keeps its key.
						values.put("COLUMN_LINENO",  item.LineNo);
						values.put("IsQuickButton",item.IsQuickButton );
						values.put("BeverageItem", item.BeverageItem);
						values.put("COLUMN_UUID",  item.UUID);

						values.put("_SizeCode", item.SizeCode);
						values.put("COLUMN_FreeItem", item.FreeItem);
						values.put("_TileItem", item.TileItem);
						values.put("_PromoFromQTY", item.PromoFromQty);
						values.put("_PromoToQTY",  item.PromoToQty);

						values.put("_ScaleLine", item.ScaleLine);
						values.put("_ScaleValue",  item.ScaleValue);
						values.put("_ONLAYBYE",  item.onLaybye);
						values.put("_ONDISPATCH", item.onDispatch);
						values.put("_AVAILABLE", item.onAvailable);

						values.put("_SINGLES",item.Singles );
						values.put("_scaleitem",item.ScaleItem);
						values.put("_ScaleType", item.ScaleType);
						values.put("_KIT_FUNCTION", item.KitFunction);
						values.put("_OrdItemUnits",item.OrdItemUnits);

						values.put("_OLD_PRICE", item.OldPrice);
						values.put("_OLD_EXCL",item.OldExcl );
						values.put("_OLD_INCL", item.OldIncl);
						values.put("_VarPromCount",item.VarPromCount);
						values.put("_VarPromMulti",item.VarPromMulti);
						values.put("_PriceChange",item.PriceChange);

						values.put("_SplitRemQty",item.SplitRemQty);
						values.put("_co",item.CO);
						values.put("_branch",item.Branch);
						values.put("_CHANGEPRICE",item.ChangeSelling);
						values.put("_stocktype",item.StockType);

						values.put("_stockcode",item.StockCode);
						values.put("_packunit",item.Units);
						values.put("_barcode",item.Barcode);
						values.put("_priceexcl",item.Excl);

						values.put("_priceincl",item.Incl);
						values.put("_desc1",item.Description1);
						values.put("_desc2",item.Description2);
						values.put("_packsize",item.PackSize);
						values.put("_pricecode",item.PriceCode);
						values.put("_linkcode",item.LinkCode);
						values.put("_freeqty",item.FreeQuantity);
						values.put("_wh",item.WH);//WAREHOUSE
						values.put("_mup",item.MUP);
						values.put("_gp",item.GP);
						values.put("_discp",item.DiscP);
						values.put("_discv",item.DiscV);
						values.put("_maxdiscp",item.MaxDiscP);
						values.put("_maxdiscv",item.MaxDiscV);
						values.put("_mingp",item.MinGP);
						values.put("_rounding",item.Rounding);
						values.put("_costexcl",item.CostExcl);
						values.put("_costincl",item.CostIncl);
						values.put("_promoexcl",item.PromoExcl);
						values.put("_promoincl",item.PromoIncl);
						values.put("_discvalue",item.DiscountValue);
						values.put("_discType",item.DiscountType);

						values.put("_promo",item.Promotion);
						values.put("_promoCode",item.PromotionCode);
						values.put("_promoType",item.PromotionType);
						values.put("_RebAmnt",item.RebAmnt);
						values.put("_max",item.MaxQuantity);

						values.put("_status",item.Status);
						values.put("_pin",item.Pin);
						values.put("_pintype",item.PinType);
						values.put("_reference",item.Reference);
						values.put("_serial",item.Serial);

						values.put("_textbody",item.PinBody);
						values.put("_textheader",item.PinHeader);
						values.put("_texthelp",item.PinHelp);
						values.put("_textfooter",item.PinFooter);
						values.put("_SalesRep", item.SalesRep);

						values.put("_LineVAT",item.LineVAT);
						values.put("_LineTotalExcl",item.LineTotalExcl);
						values.put("_LineTotalIncl",item.LineTotalIncl);
						values.put("_LineTotalCostExcl",item.LineTotalCostExcl);
						values.put("_LineTotalCostIncl",item.LineTotalCostIncl);
						values.put("_Profit",item.Profit);
						values.put("_AvgCostIncl",item.AvgCostIncl);
						values.put("_AvgCostExcl",item.AvgCostExcl);
						values.put("_BuyCostIncl",item.BuyCostIncl);
						values.put("_BuyCostExcl",item.BuyCostExcl);
						values.put("_ListCostIncl",item.ListCostIncl);
						values.put("_ListCostExcl",item.ListCostExcl);
						values.put("_LastCostIncl",item.LastCostIncl);
						values.put("_LastCostExcl",item.LastCostExcl);

						values.put("_LineTotal",item.LineTotal);
						values.put("_QtyDecimal",item.QtyDecimal);
						values.put("_CostDecimal",item.CostDecimal);
						values.put("_SellDecimal",item.SellDecimal);
						values.put("_QTYInvoice",item.QTYInvoice);

						values.put("_PRICE",item.Price);
						values.put("_PROMONO",item.PromotionNo);
						values.put("_DEBDeal",item.DEBDeal);
						values.put("_SellBelow",item.SellBelow);
						values.put("_TrueMiscItem",item.TrueMiscItem);

						values.put("_Dept",item.Dept);
						values.put("_SubDept",item.SubDept);
						values.put("_MiscGP",item.MiscGP);
						values.put("_Excl01",item.Excl01);
						values.put("_Incl01",item.Incl01);

						values.put("_Price01",item.Price01);
						values.put("_vatrate",item.VATRate);
						values.put("_vatcode",item.VATCode);
						values.put("_SaleGroup",item.SaleGroup);
						values.put("_DIMENSIONS",item.DIMENSIONS);
						values.put("_DRCR",item.DRCR);
						values.put("_SQMBOX",item.SQMBOX);
						values.put("_TILESIZE",item.TILESIZE);
						values.put("_TILEGRADE",item.TILEGRADE);
						values.put("_NOOFBOX",item.NOOFBOX);
						values.put("_CASES",item.CASES);
						values.put("_PALETTES",item.PALETTES);
						values.put("_WEIGHT",item.WEIGHT);
						values.put("_LINEWEIGHT",item.LineWEIGHT);
						values.put("_LoyaltyPnts",item.LoyaltyPnts);
						values.put("_SplitQty",item.SplitQty);
						values.put("_SplitUnits",item.SplitUnits);
						values.put("_SplitPriceExcl",item.SplitPriceExcl);
						values.put("_SplitPriceIncl",item.SplitPriceIncl);
						values.put("_PickQty",item.PickQty);
						values.put("_PickBox",item.PickBox);
						values.put("_SerialTrack",item.SerialTrack);
						values.put("_Variant",item.Variant);
						values.put("_SerialCount",item.SerialCount);

						values.put("_SplitCode",item.SplitCode);
						values.put("_OnHand",item.onHand);
						values.put("_NegativeQty",item.NegativeQty);
						values.put("_FreeStockCode",item.FreeStockCode);
						values.put("_FreeLinkCode",item.FreeLinkCode);

						values.put("_FreeDescription01",item.FreeDescription01);
						values.put("_FreeStockQty",item.FreeStockQty);
						values.put("_FreePerQty",item.FreePerQty);
						values.put("_BINLOCATION",item.BinLocation);
						values.put("_RebAvgAmnt",item.RebAvgAmnt);

						values.put("_DispatchBox",item.DispatchBox);
						values.put("_DispatchBranch",item.DispatchBranch);
						values.put("_QTYBalance",item.QTYBalance);
						values.put("_QTYRETURNED",item.QTYRETURNED);
						values.put("_SUPERVISOR",item.SUPERVISOR);

						values.put("_Supervisor2",item.Supervisor2);
						values.put("_BaseType",item.BASETYPE);
						values.put("_BaseRef",item.BASEREF);
						values.put("_BasePriceCode",item.BasePriceCode);
						values.put("_BasePrice",item.BasePrice);

						values.put("_DebDealExcl",item.DebDealExcl);
						values.put("_DebDealIncl",item.DebDealIncl);
						values.put("_AuthoriseCode",item.AuthoriseCode);
						values.put("_EDITABLE",item.Editable);
						values.put("_CUSTOM_VATRATE",item.CustomVATRate);

						values.put("PinExpiry",item.PinExpiry);
						values.put("PinQR",item.PinQR);
						values.put("PinCallCenter",item.PinCallCenter);
						values.put("PinRequestID",item.PinRequestID);

						values.put("PinAccount",item.PinAccount);
						values.put("PROMO_DESCRIPTION",item.PromotionDescription);

						values.put("PROMO_FROMDATE",item.PromotionFromDate);
						values.put("PROMO_TODATE",item.PromotionToDate);

						values.put("SUB_QTY",item.Sub_QTY);
						values.put("SUB_TOTAL_LINES",item.Sub_TotalLines);



						// String values are bound as arguments; String.valueOf keeps null fields matching 'null' as before
						long rowsUpdated = database.update("my_trolley", values,
								"_stockcode= ? AND _linkcode=?"
										+ " AND _SplitCode=? AND _SizeCode=? AND _pin=? AND COLUMN_LINENO=? AND _barcode=?  AND (_EDITABLE='Y' OR _EDITABLE='')",
								new String[]{String.valueOf(item.StockCode), String.valueOf(item.LinkCode), String.valueOf(item.SplitCode), String.valueOf(item.SizeCode), String.valueOf(item.Pin), String.valueOf(item.LineNo), String.valueOf(item.Barcode)});
						// On success, key 0 holds "0" and key 1 the number of rows changed as
						// text, which can be more than one when several rows share the same key
						// columns.
						if (rowsUpdated > 0) {
							QueryResponse.put(0, "0");
							QueryResponse.put(1, String.valueOf(rowsUpdated));
						}else {
							QueryResponse.put(0, "E-0001");
							QueryResponse.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
						}
					}else if(Utils.Number_Map_String(checkResponse,0).equalsIgnoreCase("1")){
						if(createIfExists){
							// The create call's response replaces this one entirely, including its
							// codes.
							QueryResponse=createTrolleyItem(item);
						}else{
							QueryResponse.put(0, "1");
							QueryResponse.put(1, "Already Exists!!");
						}
					}else{
						// The check's own response is returned as is, so the caller sees its code
						// and message rather than one from this method.
						QueryResponse=checkResponse;
					}
				}else{
					if(createIfExists){
						QueryResponse=createTrolleyItem(item);
					}else{
						QueryResponse.put(0, "1");
						QueryResponse.put(1, "Already Exists!!");
					}
				}
			}else{
				// A null item is rejected before the database is touched.
				QueryResponse.put(0, "E-0002");
				QueryResponse.put(1, "Invalid Trolley Item...") ;
			}
		} catch (Exception e) {
			// Any failure, including one from the check or from the create call, ends up as
			// E-0006. Key 1 then holds the exception message, which may be null.
			e.fillInStackTrace();
			QueryResponse.put(0, "E-0006");
			QueryResponse.put(1, e.getMessage());
		}
		return QueryResponse;
	}
}
