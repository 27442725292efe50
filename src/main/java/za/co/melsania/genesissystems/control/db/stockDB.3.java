package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;

public class stockDB {
	private SQLiteDatabase database;

	/**
	 * Inserts or updates one stock record. Returns true only when a row was created or at least
	 * one existing row was changed. Returns false for a null argument, when no row matched, or
	 * when any exception was thrown.
	 */
	public boolean updateSTKMaster(STKMaster mySTKMaster){
		try{
			if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
				   this.open();
		    }
		    ContentValues values = null;
		    String whereClause;
		    if(mySTKMaster != null){
		    	// When checkSTKMaster reports false, the record goes to createSTKMaster and that
		    	// call's result is returned unchanged. Otherwise the matching row is overwritten
		    	// below.
		    	if(!this.checkSTKMaster(mySTKMaster))
		    		return this.createSTKMaster(mySTKMaster);
		    	else{
			    	// This is a full overwrite. Every listed column takes the object's current
			    	// value, so a field never set on the object replaces what is stored. RECID,
			    	// PRICECODE and the DEFAULT_ price and quantity fields are not written.
			    	values = new ContentValues();
					values.put("CO", mySTKMaster.CO);
					values.put("BRANCH", mySTKMaster.BRANCH);
					values.put("BrandID", mySTKMaster.BRANDID);
					values.put("STOCKTYPE", mySTKMaster.STOCKTYPE);
					values.put("STOCKCODE", mySTKMaster.STOCKCODE);
					values.put("LINKCODE", mySTKMaster.LINKCODE);
					values.put("BARCODE", mySTKMaster.BARCODE);
					values.put("LastCountedDate", mySTKMaster.LastCountedDate);
					values.put("DESCRIPTION1", mySTKMaster.DESCRIPTION1);
					values.put("DESCRIPTION2", mySTKMaster.DESCRIPTION2);
					values.put("VATCODE", mySTKMaster.VATCODE);
					values.put("STATUS", mySTKMaster.STATUS);
					values.put("DEPTCODE", mySTKMaster.DEPTCODE);
					values.put("SUBDEPT", mySTKMaster.SUBDEPT);
					values.put("CATEGORY0", mySTKMaster.CATEGORY0);
					values.put("CATEGORY1", mySTKMaster.CATEGORY1);
					values.put("CATEGORY2", mySTKMaster.CATEGORY2);
					values.put("CATEGORY3", mySTKMaster.CATEGORY3);
					values.put("CATEGORY4", mySTKMaster.CATEGORY4);
					values.put("SUPPLIER", mySTKMaster.SUPPLIER);
					values.put("MANUFACTURER", mySTKMaster.MANUFACTURER);
					values.put("SUPPCODE", mySTKMaster.SUPPCODE);
					values.put("VARIANT", mySTKMaster.VARIANT);
					values.put("BINLOCATION", mySTKMaster.BINLOCATION);
					values.put("TILESIZE", mySTKMaster.TILESIZE);
					values.put("TILEGRADE", mySTKMaster.TILEGRADE);
					values.put("OEMNUMBER", mySTKMaster.OEMNUMBER);
					values.put("COSTCODE", mySTKMaster.COSTCODE);
					values.put("CUSTOMSGROUP", mySTKMaster.CUSTOMSGROUP);
					values.put("DEFAULTWH", mySTKMaster.DEFAULTWH);
					values.put("PACKSIZE", mySTKMaster.PACKSIZE);
					values.put("SEASONCODE", mySTKMaster.SEASONCODE);
					values.put("STOCKTAKEDATE", mySTKMaster.STOCKTAKEDATE);
					values.put("DISPATCHWH", mySTKMaster.DISPATCHWH);
					values.put("NOTES", mySTKMaster.NOTES);
					values.put("ONLINEURL", mySTKMaster.ONLINEURL);
					values.put("SERIALTRACK", mySTKMaster.SERIALTRACK);
					values.put("PURCHASEITEM", mySTKMaster.PURCHASEITEM);
					values.put("SALEITEM", mySTKMaster.SALEITEM);
					values.put("INVENTORYITEM", mySTKMaster.INVENTORYITEM);
					values.put("SCALETYPE", mySTKMaster.SCALETYPE);
					values.put("SCALEITEM", mySTKMaster.SCALEITEM);
					values.put("ALLOWRETURNS", mySTKMaster.ALLOWRETURNS);
					values.put("FABRICITEM", mySTKMaster.FABRICITEM);
					values.put("TILEITEM", mySTKMaster.TILEITEM);
					values.put("WEIGHTEDITEM", mySTKMaster.WEIGHTEDITEM);
					values.put("PALLETITEM", mySTKMaster.PALLETITEM);
					values.put("SIZEITEM", mySTKMaster.SIZEITEM);
					values.put("DISPATCHITEM", mySTKMaster.DISPATCHITEM);
					values.put("BOMITEM", mySTKMaster.BOMITEM);
					values.put("BEVERAGEITEM", mySTKMaster.BEVERAGEITEM);
					values.put("UNITS", mySTKMaster.UNITS);
					values.put("COSTDECIMAL", mySTKMaster.COSTDECIMAL);
					values.put("QTYDECIMAL", mySTKMaster.QTYDECIMAL);
					values.put("SELLDECIMAL", mySTKMaster.SELLDECIMAL);
					values.put("WEIGHT", mySTKMaster.WEIGHT);
					values.put("ITEMLENGTH", mySTKMaster.ITEMLENGTH);
					values.put("ITEMBREADTH", mySTKMaster.ITEMBREADTH);
					values.put("ITEMHEIGHT", mySTKMaster.ITEMHEIGHT);
					values.put("SQMBOX", mySTKMaster.SQMBOX);
					values.put("LastCostExcl", mySTKMaster.LastCostExcl);
					values.put("LastCostIncl", mySTKMaster.LastCostIncl);
					values.put("AvgCostExcl", mySTKMaster.AvgCostExcl);
					values.put("AvgCostIncl", mySTKMaster.AvgCostIncl);
					values.put("BuyCostExcl", mySTKMaster.BuyCostExcl);
					values.put("BuyCostIncl", mySTKMaster.BuyCostIncl);
					values.put("RebateAvgExcl", mySTKMaster.RebateAvgExcl);
					values.put("RebateLastExcl", mySTKMaster.RebateLastExcl);
					values.put("SugSell", mySTKMaster.SugSell);
					values.put("MinQty", mySTKMaster.MinQty);
					values.put("MaxQty", mySTKMaster.MaxQty);
					values.put("CustomsRate", mySTKMaster.CustomsRate);
					values.put("CostPlusExcl", mySTKMaster.CostPlusExcl);
					values.put("CostPlusIncl", mySTKMaster.CostPlusIncl);
					values.put("BaseCostExcl", mySTKMaster.BaseCostExcl);
					values.put("BaseCostIncl", mySTKMaster.BaseCostIncl);
					values.put("DefaultGP", mySTKMaster.DefaultGP);
					values.put("TareWeight", mySTKMaster.TareWeight);
					values.put("ListCostExcl", mySTKMaster.ListCostExcl);
					values.put("ListCostIncl", mySTKMaster.ListCostIncl);
					values.put("CustomVATRate", mySTKMaster.CustomVATRate);
					values.put("AlcoholVolume", mySTKMaster.AlcoholVolume);
					values.put("MISCGP", mySTKMaster.MISCGP);
					values.put("AvgRebateExcl", mySTKMaster.AvgRebateExcl);
					values.put("LastRebateExcl", mySTKMaster.LastRebateExcl);
					values.put("CasePall", mySTKMaster.CasePall);
					values.put("Singles", mySTKMaster.Singles);
					values.put("PackCase", mySTKMaster.PackCase);
					values.put("SplitCode", mySTKMaster.SplitCode);
					values.put("VirtualCard", mySTKMaster.VirtualCard);
					values.put("ReportingItem", mySTKMaster.ReportingItem);
					values.put("SaleGroup", mySTKMaster.SaleGroup);
					values.put("GLPostGroup", mySTKMaster.GLPostGroup);
					values.put("KitFunction", mySTKMaster.KitFunction);
					values.put("ChangeSelling", mySTKMaster.ChangeSelling);
					values.put("NegativeQty", mySTKMaster.NegativeQty);
					values.put("SellBelowCost", mySTKMaster.SellBelowCost);
					values.put("IntegrationFlags", mySTKMaster.IntegrationFlags);
					values.put("CreateDate", mySTKMaster.CreateDate);
					values.put("CreateTime", mySTKMaster.CreateTime);
					values.put("CreateUser", mySTKMaster.CreateUser);
					values.put("CreateMacID", mySTKMaster.CreateMacID);
					values.put("DTODate", mySTKMaster.DTODate);
					values.put("DTOTime", mySTKMaster.DTOTime);
					values.put("DTOUser", mySTKMaster.DTOUser);
					values.put("DTOMacID", mySTKMaster.DTOMacID);
					values.put("LengthColor", mySTKMaster.LengthColor);
					values.put("LengthSize", mySTKMaster.LengthSize);
					values.put("WTCaseStart", mySTKMaster.WTCaseStart);
					values.put("WTCaseLength", mySTKMaster.WTCaseLength);
					values.put("LeadTimeDays", mySTKMaster.LeadTimeDays);
					values.put("PurCardPrty", mySTKMaster.PurCardPrty);
					values.put("AverageSTK", mySTKMaster.AverageSTK);
					values.put("KitBuildPer", mySTKMaster.KitBuildPer);
					values.put("ItemID", mySTKMaster.ItemID);
					values.put("WooID", mySTKMaster.WooID);
					values.put("ShelfLifeDays", mySTKMaster.ShelfLifeDays);
					values.put("SellByDays", mySTKMaster.SellByDays);
					values.put("PalletQuantity", mySTKMaster.PalletQuantity);
					
				    // The DTO column is always restamped with the current time through
				    // GENESIS.DTO. Any DTO value already on the object is ignored.
				    values.put("DTO",GENESIS.DTO.format(new Date()));
				    
				    // The row is matched on all four of CO, BRANCH, STOCKCODE and LINKCODE. Two
				    // records that share a stock code but differ in link code are updated
				    // separately.
				    whereClause =  "CO=? AND BRANCH=? AND STOCKCODE=? AND LINKCODE=?";
				    String[] whereArgs = new String[]{String.valueOf(mySTKMaster.CO), String.valueOf(mySTKMaster.BRANCH),
				    		String.valueOf(mySTKMaster.STOCKCODE), String.valueOf(mySTKMaster.LINKCODE)};
				    
			        // update returns the number of affected rows. Zero means nothing matched the
			        // key, even though the existence check passed, and the method falls through to
			        // return false.
			        if(this.database.update("STKMaster", values, whereClause, whereArgs) > 0)
			        	return true;
			       	        
		    	}    	
		    }
		}
		catch(Exception ex){
			// fillInStackTrace only resets the trace; nothing is logged or rethrown. The caller
			// sees nothing but false.
			ex.fillInStackTrace();
			return false;
		}

		// Reached for a null argument or when the update touched no rows.
		return false;
	}


	
	/**
	 * Updates only the stock-count dates and the DTO audit fields. The match ignores LINKCODE, so
	 * every row for the same CO, BRANCH and STOCKCODE gets these values. This method never
	 * inserts: if no row matches, it returns false.
	 */
	public boolean updateSTKMasterAll(STKMaster MyStock){
		try{
			// Same open check as updateSTKMaster. The writes below assume open() leaves database
			// usable.
			if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
				   this.open();
		    }
		    ContentValues values = null;
		    String whereClause;

		    if(MyStock != null){
		    	values = new ContentValues();
		    	
		    	// The three key columns are written back with the same values used in the where
		    	// clause, so they leave the row's key as it is.
		    	values.put("CO", 		MyStock.CO);
		    	values.put("BRANCH", 	MyStock.BRANCH);
		    	values.put("STOCKCODE", MyStock.STOCKCODE);
		    	
		    	values.put("LastCountedDate",MyStock.LastCountedDate);
		    	// SQLite column names are case-insensitive, so "StockTakeDate" refers to the same
		    	// column that updateSTKMaster writes as "STOCKTAKEDATE".
		    	values.put("StockTakeDate",  MyStock.STOCKTAKEDATE);
				
				values.put("DTODate",MyStock.DTODate);
				values.put("DTOTime",MyStock.DTOTime);
				values.put("DTOUser",MyStock.DTOUser);
				values.put("DTOMacID",MyStock.DTOMacID);
							    	
			    // DTO is stamped with the current time here too, independent of the DTODate and
			    // DTOTime supplied by the caller.
			    values.put("DTO",GENESIS.DTO.format(new Date()));
			    
			    
			    whereClause =  "CO=? AND BRANCH=? AND STOCKCODE=?";
			    String[] whereArgs = new String[]{String.valueOf(MyStock.CO), String.valueOf(MyStock.BRANCH),
			    		String.valueOf(MyStock.STOCKCODE)};
			    
		        // True only when at least one row changed.
		        if(this.database.update("STKMaster", values, whereClause, whereArgs) > 0)
		        	return true;
		    }
		}
		catch(Exception ex){
			// The exception is swallowed and reported to the caller only as false.
			ex.fillInStackTrace();
			return false;
		}

		return false;
	}

    /**
     * Builds an STKMaster from the cursor's current row, reading each field by column name. The
     * isReplication flag controls the extra fields read at the end. The result is never null.
     */
    private STKMaster cursorToSTKMaster(Cursor cursor,boolean isReplication) {
    	
    	
    	STKMaster myStock = new STKMaster();
    	
    	try{
    		
			myStock.RECID =Utils.getCursorINT(cursor, "RECID");
			myStock.BRANDID =Utils.getCursorString(cursor, "BrandID");
			myStock.CO =Utils.getCursorString(cursor, "CO");
			myStock.BRANCH =Utils.getCursorString(cursor, "BRANCH");
			myStock.STOCKTYPE =Utils.getCursorString(cursor, "STOCKTYPE");
			myStock.STOCKCODE =Utils.getCursorString(cursor, "STOCKCODE");
			myStock.LINKCODE =Utils.getCursorString(cursor, "LINKCODE");
			myStock.BARCODE =Utils.getCursorString(cursor, "BARCODE");
			myStock.DESCRIPTION1 =Utils.getCursorString(cursor, "DESCRIPTION1");
			myStock.DESCRIPTION2 =Utils.getCursorString(cursor, "DESCRIPTION2");
			myStock.VATCODE =Utils.getCursorString(cursor, "VATCODE");
			myStock.STATUS =Utils.getCursorString(cursor, "STATUS");
			myStock.DEPTCODE =Utils.getCursorString(cursor, "DEPTCODE");
			myStock.SUBDEPT =Utils.getCursorString(cursor, "SUBDEPT");
			myStock.CATEGORY0 =Utils.getCursorString(cursor, "CATEGORY0");
			myStock.CATEGORY1 =Utils.getCursorString(cursor, "CATEGORY1");
			myStock.CATEGORY2 =Utils.getCursorString(cursor, "CATEGORY2");
			myStock.CATEGORY3 =Utils.getCursorString(cursor, "CATEGORY3");
			myStock.CATEGORY4 =Utils.getCursorString(cursor, "CATEGORY4");
			myStock.SUPPLIER =Utils.getCursorString(cursor, "SUPPLIER");
			myStock.MANUFACTURER =Utils.getCursorString(cursor, "MANUFACTURER");
			myStock.SUPPCODE =Utils.getCursorString(cursor, "SUPPCODE");
			myStock.VARIANT =Utils.getCursorString(cursor, "VARIANT");
			myStock.BINLOCATION =Utils.getCursorString(cursor, "BINLOCATION");
			myStock.TILESIZE =Utils.getCursorString(cursor, "TILESIZE");
			myStock.TILEGRADE =Utils.getCursorString(cursor, "TILEGRADE");
			myStock.OEMNUMBER =Utils.getCursorString(cursor, "OEMNUMBER");
			myStock.COSTCODE =Utils.getCursorString(cursor, "COSTCODE");
			myStock.CUSTOMSGROUP =Utils.getCursorString(cursor, "CUSTOMSGROUP");
			myStock.DEFAULTWH =Utils.getCursorString(cursor, "DEFAULTWH");
			myStock.PACKSIZE =Utils.getCursorString(cursor, "PACKSIZE");
			myStock.SEASONCODE =Utils.getCursorString(cursor, "SEASONCODE");
			myStock.STOCKTAKEDATE =Utils.getCursorString(cursor, "STOCKTAKEDATE");
			myStock.DISPATCHWH =Utils.getCursorString(cursor, "DISPATCHWH");
			myStock.NOTES =Utils.getCursorString(cursor, "NOTES");
			myStock.ONLINEURL =Utils.getCursorString(cursor, "ONLINEURL");
			myStock.SERIALTRACK =Utils.getCursorString(cursor, "SERIALTRACK");
			myStock.PURCHASEITEM =Utils.getCursorString(cursor, "PURCHASEITEM");
			myStock.SALEITEM =Utils.getCursorString(cursor, "SALEITEM");
			myStock.INVENTORYITEM =Utils.getCursorString(cursor, "INVENTORYITEM");
			myStock.SCALETYPE =Utils.getCursorString(cursor, "SCALETYPE");
			myStock.SCALEITEM =Utils.getCursorString(cursor, "SCALEITEM");
			myStock.ALLOWRETURNS =Utils.getCursorString(cursor, "ALLOWRETURNS");
			myStock.FABRICITEM =Utils.getCursorString(cursor, "FABRICITEM");
			myStock.TILEITEM =Utils.getCursorString(cursor, "TILEITEM");
			myStock.WEIGHTEDITEM =Utils.getCursorString(cursor, "WEIGHTEDITEM");
			myStock.PALLETITEM =Utils.getCursorString(cursor, "PALLETITEM");
			myStock.SIZEITEM =Utils.getCursorString(cursor, "SIZEITEM");
			myStock.DISPATCHITEM =Utils.getCursorString(cursor, "DISPATCHITEM");
			myStock.BOMITEM =Utils.getCursorString(cursor, "BOMITEM");
			myStock.BEVERAGEITEM =Utils.getCursorString(cursor, "BEVERAGEITEM");
			myStock.UNITS =Utils.getCursorINT(cursor, "UNITS");
			myStock.COSTDECIMAL =Utils.getCursorINT(cursor, "COSTDECIMAL");
			myStock.QTYDECIMAL =Utils.getCursorINT(cursor, "QTYDECIMAL");
			myStock.SELLDECIMAL =Utils.getCursorINT(cursor, "SELLDECIMAL");
			myStock.WEIGHT =Utils.getCursorDouble(cursor, "WEIGHT");
			myStock.ITEMLENGTH =Utils.getCursorDouble(cursor, "ITEMLENGTH");
			myStock.ITEMBREADTH =Utils.getCursorDouble(cursor, "ITEMBREADTH");
			myStock.ITEMHEIGHT =Utils.getCursorDouble(cursor, "ITEMHEIGHT");
			myStock.SQMBOX =Utils.getCursorDouble(cursor, "SQMBOX");
			myStock.LastCostExcl =Utils.getCursorDouble(cursor, "LastCostExcl");
			myStock.LastCostIncl =Utils.getCursorDouble(cursor, "LastCostIncl");
			myStock.AvgCostExcl =Utils.getCursorDouble(cursor, "AvgCostExcl");
			myStock.AvgCostIncl =Utils.getCursorDouble(cursor, "AvgCostIncl");
			myStock.BuyCostExcl =Utils.getCursorDouble(cursor, "BuyCostExcl");
			myStock.BuyCostIncl =Utils.getCursorDouble(cursor, "BuyCostIncl");
			myStock.RebateAvgExcl =Utils.getCursorDouble(cursor, "RebateAvgExcl");
			myStock.RebateLastExcl =Utils.getCursorDouble(cursor, "RebateLastExcl");
			myStock.SugSell =Utils.getCursorDouble(cursor, "SugSell");
			myStock.MinQty =Utils.getCursorDouble(cursor, "MinQty");
			myStock.MaxQty =Utils.getCursorDouble(cursor, "MaxQty");
			myStock.CustomsRate =Utils.getCursorDouble(cursor, "CustomsRate");
			myStock.CostPlusExcl =Utils.getCursorDouble(cursor, "CostPlusExcl");
			myStock.CostPlusIncl =Utils.getCursorDouble(cursor, "CostPlusIncl");
			myStock.BaseCostExcl =Utils.getCursorDouble(cursor, "BaseCostExcl");
			myStock.BaseCostIncl =Utils.getCursorDouble(cursor, "BaseCostIncl");
			myStock.DefaultGP =Utils.getCursorDouble(cursor, "DefaultGP");
			myStock.TareWeight =Utils.getCursorDouble(cursor, "TareWeight");
			myStock.ListCostExcl =Utils.getCursorDouble(cursor, "ListCostExcl");
			myStock.ListCostIncl =Utils.getCursorDouble(cursor, "ListCostIncl");
			myStock.CustomVATRate =Utils.getCursorDouble(cursor, "CustomVATRate");
			myStock.AlcoholVolume =Utils.getCursorDouble(cursor, "AlcoholVolume");
			myStock.MISCGP =Utils.getCursorDouble(cursor, "MISCGP");
			myStock.AvgRebateExcl =Utils.getCursorDouble(cursor, "AvgRebateExcl");
			myStock.LastRebateExcl =Utils.getCursorDouble(cursor, "LastRebateExcl");
			myStock.CasePall =Utils.getCursorINT(cursor, "CasePall");
			myStock.Singles =Utils.getCursorINT(cursor, "Singles");
			myStock.PackCase =Utils.getCursorINT(cursor, "PackCase");
			myStock.SplitCode =Utils.getCursorINT(cursor, "SplitCode");
			myStock.VirtualCard =Utils.getCursorString(cursor, "VirtualCard");
			myStock.ReportingItem =Utils.getCursorString(cursor, "ReportingItem");
			myStock.SaleGroup =Utils.getCursorString(cursor, "SaleGroup");
			myStock.GLPostGroup =Utils.getCursorString(cursor, "GLPostGroup");
			myStock.KitFunction =Utils.getCursorString(cursor, "KitFunction");
			myStock.ChangeSelling =Utils.getCursorString(cursor, "ChangeSelling");
			myStock.NegativeQty =Utils.getCursorString(cursor, "NegativeQty");
			myStock.SellBelowCost =Utils.getCursorString(cursor, "SellBelowCost");
			myStock.IntegrationFlags =Utils.getCursorString(cursor, "IntegrationFlags");
			myStock.CreateDate =Utils.getCursorString(cursor, "CreateDate");
			myStock.CreateTime =Utils.getCursorString(cursor, "CreateTime");
			myStock.CreateUser =Utils.getCursorString(cursor, "CreateUser");
			myStock.CreateMacID =Utils.getCursorString(cursor, "CreateMacID");
			myStock.DTODate =Utils.getCursorString(cursor, "DTODate");
			myStock.DTOTime =Utils.getCursorString(cursor, "DTOTime");
			myStock.DTOUser =Utils.getCursorString(cursor, "DTOUser");
			myStock.DTOMacID =Utils.getCursorString(cursor, "DTOMacID");
			myStock.LastCountedDate =Utils.getCursorString(cursor, "LastCountedDate");
			myStock.LengthColor =Utils.getCursorINT(cursor, "LengthColor");
			myStock.LengthSize =Utils.getCursorINT(cursor, "LengthSize");
			myStock.WTCaseStart =Utils.getCursorINT(cursor, "WTCaseStart");
			myStock.WTCaseLength =Utils.getCursorINT(cursor, "WTCaseLength");
			myStock.LeadTimeDays =Utils.getCursorINT(cursor, "LeadTimeDays");
			myStock.PurCardPrty =Utils.getCursorINT(cursor, "PurCardPrty");
			myStock.AverageSTK =Utils.getCursorINT(cursor, "AverageSTK");
			myStock.KitBuildPer =Utils.getCursorINT(cursor, "KitBuildPer");
			myStock.ItemID =Utils.getCursorINT(cursor, "ItemID");
			myStock.WooID =Utils.getCursorINT(cursor, "WooID");
			myStock.ShelfLifeDays =Utils.getCursorINT(cursor, "ShelfLifeDays");
			myStock.SellByDays =Utils.getCursorINT(cursor, "SellByDays");
			myStock.PalletQuantity =Utils.getCursorINT(cursor, "PalletQuantity");


			// Non-replication cursors must also supply PRICECODE, EXCL, INCL, Onhand and
			// SalesOrder columns alongside the stock columns. Replication cursors skip these
			// reads, so PRICECODE and the DEFAULT_ fields keep their initial values.
			if(!isReplication){
				myStock.PRICECODE =  Utils.getCursorString(cursor,"PRICECODE"); 
				myStock.IntegrationFlags =  Utils.getCursorString(cursor,"IntegrationFlags"); 
				
				// EXCL and INCL fill DEFAULT_EXCL and DEFAULT_INCL, and Onhand and SalesOrder fill
				// DEFAULT_ONHAND and DEFAULT_ONSALES. The column names and field names differ, so
				// a renamed column must be changed here as well.
				myStock.DEFAULT_EXCL 	= Utils.getCursorDouble(cursor, "EXCL");
				myStock.DEFAULT_INCL 	= Utils.getCursorDouble(cursor, "INCL");

				myStock.DEFAULT_ONHAND 	= Utils.getCursorDouble(cursor, "Onhand");
				myStock.DEFAULT_ONSALES 	= Utils.getCursorDouble(cursor, "SalesOrder");

			}
			
    	}
    	catch(Exception ex){
    		// If any read throws, the object is still returned. Fields read before the failure are
    		// set, and the rest keep their initial values.
    		ex.fillInStackTrace();
    	}
    	
        return myStock;
    }

}
