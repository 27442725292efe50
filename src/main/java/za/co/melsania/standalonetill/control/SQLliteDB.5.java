package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;

public class SQLliteDB {
    private SQLiteDatabase database;
    
    /**
     * Writes a trolley line and reports the outcome in a SparseArray: key 0 holds a status code
     * ("0" success, "1" already exists, "E-xxxx" error) and key 1 holds a row count or message.
     * Null, scale and check-failure cases return before any update runs.
     */
    public SparseArray<String> updateTrolleyItem(TrolleyItem ti, boolean performAdd, boolean applyChangesOnAdd){
	SparseArray<String> Result = new SparseArray<String>();
	try{
	    if(ti != null){
		// Opens the database again when there is no handle, it is closed, or this thread holds its
		// lock, so the update below has an open handle.
		if((this.database == null)||(!this.database.isOpen())||(this.database.isDbLockedByCurrentThread())){
		    open();
		}
		// Scale items never take the check/update path; they go straight to create or refuse, as
		// below. A null ScaleItem throws here and comes back as E-0006.
		if(!ti.ScaleItem.equalsIgnoreCase("Y")){ 
		    SparseArray<String> tmpCheckResult = checkTrolleyItem(ti);
		    // Only a "0" from checkTrolleyItem leads to an in-place update; "1" goes to
		    // create-or-refuse and any other code is passed back unchanged.
		    if(Utils.Number_Map_String(tmpCheckResult, 0).equalsIgnoreCase("0")){	
			ContentValues cv = new ContentValues();
			    
			// Without performAdd, _qty is left out, so the stored quantity stays as it was and
			// only the other columns change.
			if(performAdd){
			    cv.put("_qty", ti.Quantity);
			}
			
			cv.put("COLUMN_LINENO", ti.LineNo);
			cv.put("IsQuickButton", ti.IsQuickButton); 
			cv.put("BeverageItem", ti.BeverageItem);
			cv.put("COLUMN_UUID", ti.UUID);
			cv.put("_SizeCode", ti.SizeCode);
			cv.put("COLUMN_FreeItem", ti.FreeItem);
			cv.put("_TileItem", ti.TileItem);
			cv.put("_PromoFromQTY", ti.PromoFromQty);
			cv.put("_PromoToQTY", ti.PromoToQty);
			cv.put("_ScaleLine", ti.ScaleLine);
			cv.put("_ScaleValue", ti.ScaleValue);
			cv.put("_ONLAYBYE", ti.onLaybye);
			cv.put("_ONDISPATCH", ti.onDispatch);
			cv.put("_AVAILABLE", ti.onAvailable);
			cv.put("_SINGLES", ti.Singles);
			cv.put("_scaleitem", ti.ScaleItem);
			cv.put("_ScaleType", ti.ScaleType);
			cv.put("_KIT_FUNCTION", ti.KitFunction);
			cv.put("_OrdItemUnits", ti.OrdItemUnits);
			cv.put("_OLD_PRICE", ti.OldPrice);
			cv.put("_OLD_EXCL", ti.OldExcl);
			cv.put("_OLD_INCL", ti.OldIncl);
			cv.put("_VarPromCount", ti.VarPromCount);
			cv.put("_VarPromMulti", ti.VarPromMulti);
			cv.put("_PriceChange", ti.PriceChange);
			cv.put("_SplitRemQty", ti.SplitRemQty);
					    
			cv.put("_co",ti.CO);
			cv.put("_branch",ti.Branch);
			cv.put("_CHANGEPRICE",ti.ChangeSelling);
			cv.put("_stocktype",ti.StockType);
			cv.put("_stockcode",ti.StockCode);
			cv.put("_packunit",ti.Units);
			cv.put("_barcode",ti.Barcode);
			cv.put("_priceexcl",ti.Excl);
			cv.put("_priceincl",ti.Incl);
			cv.put("_desc1", ti.Description1);
			cv.put("_desc2", ti.Description2);
			cv.put("_packsize", ti.PackSize);
			cv.put("_pricecode", ti.PriceCode);		
					    
			cv.put("_linkcode", ti.LinkCode);
			cv.put("_freeqty", ti.FreeQuantity);
			cv.put("_wh",ti.WH);
			cv.put("_mup",ti.MUP);
			cv.put("_gp",ti.GP);
			cv.put("_discp", ti.DiscP);
			cv.put("_discv", ti.DiscV);
			cv.put("_maxdiscp", ti.MaxDiscP);
			cv.put("_maxdiscv", ti.MaxDiscV);
			cv.put("_mingp", ti.MinGP);
			cv.put("_rounding", ti.Rounding);
			cv.put("_costexcl", ti.CostExcl);
			cv.put("_costincl", ti.CostIncl);
			cv.put("_promoexcl",ti.PromoExcl);
			cv.put("_promoincl", ti.PromoIncl);
			cv.put("_discvalue",ti.DiscountValue);
			cv.put("_discType",ti.DiscountType);
			cv.put("_promo", ti.Promotion);
			cv.put("_promoCode", ti.PromotionCode);
			cv.put("_promoType", ti.PromotionType);
			cv.put("_RebAmnt", ti.RebAmnt);
			cv.put("_max", ti.MaxQuantity);
			cv.put("_status", ti.Status);
			
					    
			cv.put("_pin", ti.Pin);
			cv.put("_pintype", ti.PinType);
			cv.put("_reference", ti.Reference);
			cv.put("_serial", ti.Serial);
			cv.put("_textbody",ti.PinBody);
			cv.put("_textheader",ti.PinHeader);
			cv.put("_texthelp",ti.PinHelp);
			cv.put("_textfooter",ti.PinFooter);
			cv.put("_SalesRep",ti.SalesRep);
			cv.put("_LineVAT", ti.LineVAT);
			cv.put("_LineTotalExcl", ti.LineTotalExcl);
			cv.put("_LineTotalIncl", ti.LineTotalIncl);
			cv.put("_LineTotalCostExcl", ti.LineTotalCostExcl);
			cv.put("_LineTotalCostIncl", ti.LineTotalCostIncl);
			cv.put("_Profit", ti.Profit);
			cv.put("_AvgCostIncl", ti.AvgCostIncl);
			cv.put("_AvgCostExcl", ti.AvgCostExcl);
			cv.put("_BuyCostIncl", ti.BuyCostIncl);
			cv.put("_BuyCostExcl", ti.BuyCostExcl);
			cv.put("_ListCostIncl", ti.ListCostIncl);
			cv.put("_ListCostExcl", ti.ListCostExcl);
			cv.put("_LastCostIncl", ti.LastCostIncl);
			cv.put("_LastCostExcl", ti.LastCostExcl);
			cv.put("_LineTotal", ti.LineTotal);
			cv.put("_QtyDecimal", ti.QtyDecimal);
			cv.put("_CostDecimal", ti.CostDecimal);
			cv.put("_SellDecimal", ti.SellDecimal);
			cv.put("_QTYInvoice", ti.QTYInvoice);
			cv.put("_PRICE", ti.Price);
					    
			cv.put("_PROMONO", ti.PromotionNo);
			cv.put("_DEBDeal", ti.DEBDeal);
			cv.put("_SellBelow", ti.SellBelow);
			cv.put("_TrueMiscItem", ti.TrueMiscItem);
			cv.put("_Dept",ti.Dept);
			cv.put("_SubDept",ti.SubDept);
			cv.put("_MiscGP",ti.MiscGP);
			cv.put("_Excl01",ti.Excl01);
			cv.put("_Incl01",ti.Incl01);
			cv.put("_Price01",ti.Price01);
			cv.put("_vatrate",ti.VATRate);
			cv.put("_vatcode",ti.VATCode);
			cv.put("_SaleGroup",ti.SaleGroup);
					    
			cv.put("_DIMENSIONS",ti.DIMENSIONS);
			cv.put("_DRCR",ti.DRCR);
					    
			cv.put("_SQMBOX",ti.SQMBOX);
			cv.put("_TILESIZE",ti.TILESIZE);
			cv.put("_TILEGRADE",ti.TILEGRADE);
			cv.put("_NOOFBOX",ti.NOOFBOX);
			cv.put("_CASES",ti.CASES);
			cv.put("_PALETTES",ti.PALETTES);
			cv.put("_WEIGHT",ti.WEIGHT);
			cv.put("_LINEWEIGHT",ti.LineWEIGHT);
			cv.put("_LoyaltyPnts",ti.LoyaltyPnts);
			cv.put("_SplitQty",ti.SplitQty);
			cv.put("_SplitUnits",ti.SplitUnits);
			cv.put("_SplitPriceExcl",ti.SplitPriceExcl);
			cv.put("_SplitPriceIncl",ti.SplitPriceIncl);
			cv.put("_PickQty",ti.PickQty);
			cv.put("_PickBox",ti.PickBox);
			cv.put("_SerialTrack",ti.SerialTrack);
			cv.put("_Variant",ti.Variant);
			cv.put("_SerialCount",ti.SerialCount);
			cv.put("_SplitCode",ti.SplitCode);
			cv.put("_OnHand",ti.onHand);
			cv.put("_NegativeQty",ti.NegativeQty);
					    
			cv.put("_FreeStockCode",ti.FreeStockCode);
			cv.put("_FreeLinkCode",ti.FreeLinkCode);
			cv.put("_FreeDescription01",ti.FreeDescription01);
			cv.put("_FreeStockQty",ti.FreeStockQty);
			cv.put("_FreePerQty",ti.FreePerQty);
			cv.put("_BINLOCATION",ti.BinLocation);
					    
			cv.put("_RebAvgAmnt",ti.RebAvgAmnt);
			cv.put("_DispatchBox",ti.DispatchBox);
			cv.put("_DispatchBranch",ti.DispatchBranch);
					    
			cv.put("_QTYBalance",ti.QTYBalance);
			cv.put("_QTYRETURNED", ti.QTYRETURNED);
		
			cv.put("_SUPERVISOR", ti.SUPERVISOR);
			cv.put("_Supervisor2", ti.Supervisor2);
			cv.put("_BaseType", ti.BASETYPE);
			cv.put("_BaseRef", ti.BASEREF);
					    
			cv.put("_BasePriceCode", ti.BasePriceCode);
			cv.put("_BasePrice", ti.BasePrice);
					    
			cv.put("_DebDealExcl", ti.DebDealExcl);
			cv.put("_DebDealIncl", ti.DebDealIncl);
					    
			cv.put("_AuthoriseCode", ti.AuthoriseCode);
			cv.put("_EDITABLE", ti.Editable);
			cv.put("_CUSTOM_VATRATE", ti.CustomVATRate);        
			
			cv.put("PinExpiry",ti.PinExpiry);
			cv.put("PinQR",ti.PinQR);
			cv.put("PinCallCenter",ti.PinCallCenter);
			cv.put("PinRequestID",ti.PinRequestID);
			cv.put("PinAccount",ti.PinAccount);
					    
			cv.put("PROMO_DESCRIPTION", ti.PromotionDescription);
			cv.put("PROMO_FROMDATE", ti.PromotionFromDate);
			cv.put("PROMO_TODATE", ti.PromotionToDate);
					    
			cv.put("SUB_QTY", ti.Sub_QTY);
			cv.put("SUB_TOTAL_LINES", ti.Sub_TotalLines);
					    
			// only editable lines matching the item's key columns are updated
			long iD = this.database.update( "my_trolley" , cv , "_stockcode= ? AND _linkcode=? AND _SplitCode=? AND _SizeCode=? AND _pin=? AND _barcode=?  AND (_EDITABLE='Y' OR _EDITABLE='')" , new String[]{ String.valueOf(ti.StockCode), String.valueOf(ti.LinkCode), String.valueOf(ti.SplitCode), String.valueOf(ti.SizeCode), String.valueOf(ti.Pin), String.valueOf(ti.Barcode) });
						    
			// update() returns the number of rows changed; zero means no editable row matched all
			// six key columns, e.g. a line with _EDITABLE='N'.
			if(iD > 0){
			    Result.put(0, "0") ;
			    // The count can exceed 1 when several editable rows share the same key; e.g. two
			    // matching rows give "2".
			    Result.put(1, String.valueOf(iD));
			    return Result;
			}else{
			    Result.put(0, "E-0001");
			    Result.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
			    return Result;
			}
							
		    }else if(Utils.Number_Map_String(tmpCheckResult, 0).equalsIgnoreCase("1")){
			// applyChangesOnAdd chooses between inserting a new line through createTrolleyItem and
			// refusing with code "1".
			if(applyChangesOnAdd){
			    return createTrolleyItem(ti);
			}else{
			    Result.put(0, "1");
			    Result.put(1, "Already Exists!!");
			    return Result;
			}
		    }else{
			return tmpCheckResult;
		    }
				
		}else{
		    // Scale items are never updated in place; each call either creates a new line or is
		    // refused.
		    if(applyChangesOnAdd){
			return createTrolleyItem(ti);
		    }else{
			Result.put(0, "1");
			Result.put(1, "Already Exists!!");
			return Result;
		    }
		}
			
			
	    }else{
		// A null item is rejected before the database is touched.
		Result.put(0, "E-0002");
		Result.put(1, "Invalid Trolley Item...");
		return Result ;
	    }
			
	}catch (Exception ex){
	    ex.fillInStackTrace();
	    // Any exception, database errors included, is reported as E-0006 with its message, which
	    // may be null.
	    Result.put(0, "E-0006");
	    Result.put(1, ex.getMessage());
	    return Result ;
	}
    
    }
}
