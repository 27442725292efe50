package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.model.STKMaster;

/**
 * Writes stock master rows into the STKMaster table through the database handle held in this
 * field. Both insert methods write the same set of columns, so a column added to one map must be
 * added to the other.
 */
public class stockDB {
    private SQLiteDatabase database;


    /**
     * Inserts one stock item and returns true only when SQLite reports a new row id above zero. A
     * null item, a failed insert or any exception all give false; the exception is caught here and
     * never reaches the caller.
     */
    public boolean createSTKMaster(STKMaster stockMaster)
    {
        boolean result  = false;
        try
        {
            // open() runs when there is no handle, when the handle is closed, or when the current
            // thread already holds the database lock. Otherwise the existing handle is reused.
            if ((database == null) || (!database.isOpen()) || (database.isDbLockedByCurrentThread())) {
                open();
            }

            // A null item is skipped with result still false. The connection check above has
            // already run by then.
            if (stockMaster != null)
            {
                // ContentValues is keyed by column name, so the order of the puts does not matter.
                // Each key must match an STKMaster column exactly, including its case, such as
                // BrandID taken from the BRANDID field.
                ContentValues values = new ContentValues();
                values.put("CO", stockMaster.CO);
                values.put("BRANCH", stockMaster.BRANCH);
                values.put("BrandID", stockMaster.BRANDID);
                values.put("STOCKTYPE", stockMaster.STOCKTYPE);
                values.put("STOCKCODE", stockMaster.STOCKCODE);
                values.put("LINKCODE", stockMaster.LINKCODE);
                values.put("BARCODE", stockMaster.BARCODE);
                values.put("LastCountedDate", stockMaster.LastCountedDate);
                values.put("DESCRIPTION1", stockMaster.DESCRIPTION1);
                values.put("DESCRIPTION2", stockMaster.DESCRIPTION2);
                values.put("VATCODE", stockMaster.VATCODE);
                values.put("STATUS", stockMaster.STATUS);
                values.put("DEPTCODE", stockMaster.DEPTCODE);
                values.put("SUBDEPT", stockMaster.SUBDEPT);
                values.put("CATEGORY0", stockMaster.CATEGORY0);
                values.put("CATEGORY1", stockMaster.CATEGORY1);
                values.put("CATEGORY2", stockMaster.CATEGORY2);
                values.put("CATEGORY3", stockMaster.CATEGORY3);
                values.put("CATEGORY4", stockMaster.CATEGORY4);
                values.put("SUPPLIER", stockMaster.SUPPLIER);
                values.put("MANUFACTURER", stockMaster.MANUFACTURER);
                values.put("SUPPCODE", stockMaster.SUPPCODE);
                values.put("VARIANT", stockMaster.VARIANT);
                values.put("BINLOCATION", stockMaster.BINLOCATION);
                values.put("TILESIZE", stockMaster.TILESIZE);
                values.put("TILEGRADE", stockMaster.TILEGRADE);
                values.put("OEMNUMBER", stockMaster.OEMNUMBER);
                values.put("COSTCODE", stockMaster.COSTCODE);
                values.put("CUSTOMSGROUP", stockMaster.CUSTOMSGROUP);
                values.put("DEFAULTWH", stockMaster.DEFAULTWH);
                values.put("PACKSIZE", stockMaster.PACKSIZE);
                values.put("SEASONCODE", stockMaster.SEASONCODE);
                values.put("STOCKTAKEDATE", stockMaster.STOCKTAKEDATE);
                values.put("DISPATCHWH", stockMaster.DISPATCHWH);
                values.put("NOTES", stockMaster.NOTES);
                values.put("ONLINEURL", stockMaster.ONLINEURL);
                values.put("SERIALTRACK", stockMaster.SERIALTRACK);
                values.put("PURCHASEITEM", stockMaster.PURCHASEITEM);
                values.put("SALEITEM", stockMaster.SALEITEM);
                values.put("INVENTORYITEM", stockMaster.INVENTORYITEM);
                values.put("SCALETYPE", stockMaster.SCALETYPE);
                values.put("SCALEITEM", stockMaster.SCALEITEM);
                values.put("ALLOWRETURNS", stockMaster.ALLOWRETURNS);
                values.put("FABRICITEM", stockMaster.FABRICITEM);
                values.put("TILEITEM", stockMaster.TILEITEM);
                values.put("WEIGHTEDITEM", stockMaster.WEIGHTEDITEM);
                values.put("PALLETITEM", stockMaster.PALLETITEM);
                values.put("SIZEITEM", stockMaster.SIZEITEM);
                values.put("DISPATCHITEM", stockMaster.DISPATCHITEM);
                values.put("BOMITEM", stockMaster.BOMITEM);
                values.put("BEVERAGEITEM", stockMaster.BEVERAGEITEM);
                values.put("UNITS", stockMaster.UNITS);
                values.put("COSTDECIMAL", stockMaster.COSTDECIMAL);
                values.put("QTYDECIMAL", stockMaster.QTYDECIMAL);
                values.put("SELLDECIMAL", stockMaster.SELLDECIMAL);
                values.put("WEIGHT", stockMaster.WEIGHT);
                values.put("ITEMLENGTH", stockMaster.ITEMLENGTH);
                values.put("ITEMBREADTH", stockMaster.ITEMBREADTH);
                values.put("ITEMHEIGHT", stockMaster.ITEMHEIGHT);
                values.put("SQMBOX", stockMaster.SQMBOX);
                values.put("LastCostExcl", stockMaster.LastCostExcl);
                values.put("LastCostIncl", stockMaster.LastCostIncl);
                values.put("AvgCostExcl", stockMaster.AvgCostExcl);
                values.put("AvgCostIncl", stockMaster.AvgCostIncl);
                values.put("BuyCostExcl", stockMaster.BuyCostExcl);
                values.put("BuyCostIncl", stockMaster.BuyCostIncl);
                values.put("RebateAvgExcl", stockMaster.RebateAvgExcl);
                values.put("RebateLastExcl", stockMaster.RebateLastExcl);
                values.put("SugSell", stockMaster.SugSell);
                values.put("MinQty", stockMaster.MinQty);
                values.put("MaxQty", stockMaster.MaxQty);
                values.put("CustomsRate", stockMaster.CustomsRate);
                values.put("CostPlusExcl", stockMaster.CostPlusExcl);
                values.put("CostPlusIncl", stockMaster.CostPlusIncl);
                values.put("BaseCostExcl", stockMaster.BaseCostExcl);
                values.put("BaseCostIncl", stockMaster.BaseCostIncl);
                values.put("DefaultGP", stockMaster.DefaultGP);
                values.put("TareWeight", stockMaster.TareWeight);
                values.put("ListCostExcl", stockMaster.ListCostExcl);
                values.put("ListCostIncl", stockMaster.ListCostIncl);
                values.put("CustomVATRate", stockMaster.CustomVATRate);
                values.put("AlcoholVolume", stockMaster.AlcoholVolume);
                values.put("MISCGP", stockMaster.MISCGP);
                values.put("AvgRebateExcl", stockMaster.AvgRebateExcl);
                values.put("LastRebateExcl", stockMaster.LastRebateExcl);
                values.put("CasePall", stockMaster.CasePall);
                values.put("Singles", stockMaster.Singles);
                values.put("PackCase", stockMaster.PackCase);
                values.put("SplitCode", stockMaster.SplitCode);
                values.put("VirtualCard", stockMaster.VirtualCard);
                values.put("ReportingItem", stockMaster.ReportingItem);
                values.put("SaleGroup", stockMaster.SaleGroup);
                values.put("GLPostGroup", stockMaster.GLPostGroup);
                values.put("KitFunction", stockMaster.KitFunction);
                values.put("ChangeSelling", stockMaster.ChangeSelling);
                values.put("NegativeQty", stockMaster.NegativeQty);
                values.put("SellBelowCost", stockMaster.SellBelowCost);
                values.put("IntegrationFlags", stockMaster.IntegrationFlags);
                values.put("LengthColor", stockMaster.LengthColor);
                values.put("LengthSize", stockMaster.LengthSize);
                values.put("WTCaseStart", stockMaster.WTCaseStart);
                values.put("WTCaseLength", stockMaster.WTCaseLength);
                values.put("LeadTimeDays", stockMaster.LeadTimeDays);
                values.put("PurCardPrty", stockMaster.PurCardPrty);
                values.put("AverageSTK", stockMaster.AverageSTK);
                values.put("KitBuildPer", stockMaster.KitBuildPer);
                values.put("ItemID", stockMaster.ItemID);
                values.put("WooID", stockMaster.WooID);
                values.put("ShelfLifeDays", stockMaster.ShelfLifeDays);
                values.put("SellByDays", stockMaster.SellByDays);
                values.put("PalletQuantity", stockMaster.PalletQuantity);
                values.put("CreateDate", stockMaster.CreateDate);
                values.put("CreateTime", stockMaster.CreateTime);
                values.put("CreateUser", stockMaster.CreateUser);
                values.put("CreateMacID", stockMaster.CreateMacID);
                values.put("DTODate", stockMaster.DTODate);
                values.put("DTOTime", stockMaster.DTOTime);
                values.put("DTOUser", stockMaster.DTOUser);
                values.put("DTOMacID", stockMaster.DTOMacID);

                // DTO is stamped with the device's current time when the row is written, formatted
                // by GENESIS.DTO. It does not come from the item. DTODate and DTOTime above are
                // copied from the item as they are.
                String dateString = GENESIS.DTO.format(new Date());
                values.put("DTO", dateString);

                // SQLiteDatabase.insert returns -1 instead of throwing on most SQL errors, such as
                // a constraint violation. That is why success is judged by the returned row id and
                // not by the absence of an exception.
                long insert = database.insert("STKMaster", null, values);
                if (insert > 0) {
                    result = true;
                }
            }
        }
        catch(Exception e)
        {
            // Any exception ends up here, so the method falls through and returns false.
            e.fillInStackTrace();
        }
        return result;
    }

    /**
     * Inserts a batch of stock items inside a single transaction, so the rows are committed
     * together rather than one commit per row. No result is reported back, and an individual row
     * that fails is simply left out.
     */
    public void createSTKMasters(List<STKMaster> allItems)
    {
        // Same reopen rule as the single insert: open() runs when there is no handle, it is
        // closed, or the current thread holds the lock.
        if ((database == null) || (!database.isOpen()) || (database.isDbLockedByCurrentThread())) {
            open();
        }

        // Every insert in the loop joins this transaction and becomes visible only after
        // endTransaction commits. An empty list commits an empty transaction.
        database.beginTransaction();

        for (STKMaster stockMaster : allItems) {
            // The try block sits inside the loop, so a failure on one item skips only that item
            // and the loop carries on with the rest.
            try {
                // Same columns as the single insert, listed in a different order; the order does
                // not matter because the values are a keyed map.
                ContentValues values = new ContentValues();
                values.put("CO", stockMaster.CO);
                values.put("BRANCH", stockMaster.BRANCH);
                values.put("BrandID", stockMaster.BRANDID);
                values.put("STOCKTYPE", stockMaster.STOCKTYPE);
                values.put("STOCKCODE", stockMaster.STOCKCODE);
                values.put("LINKCODE", stockMaster.LINKCODE);
                values.put("BARCODE", stockMaster.BARCODE);
                values.put("LastCountedDate", stockMaster.LastCountedDate);
                values.put("DESCRIPTION1", stockMaster.DESCRIPTION1);
                values.put("DESCRIPTION2", stockMaster.DESCRIPTION2);
                values.put("VATCODE", stockMaster.VATCODE);
                values.put("STATUS", stockMaster.STATUS);
                values.put("DEPTCODE", stockMaster.DEPTCODE);
                values.put("SUBDEPT", stockMaster.SUBDEPT);
                values.put("CATEGORY0", stockMaster.CATEGORY0);
                values.put("CATEGORY1", stockMaster.CATEGORY1);
                values.put("CATEGORY2", stockMaster.CATEGORY2);
                values.put("CATEGORY3", stockMaster.CATEGORY3);
                values.put("CATEGORY4", stockMaster.CATEGORY4);
                values.put("SUPPLIER", stockMaster.SUPPLIER);
                values.put("MANUFACTURER", stockMaster.MANUFACTURER);
                values.put("SUPPCODE", stockMaster.SUPPCODE);
                values.put("VARIANT", stockMaster.VARIANT);
                values.put("BINLOCATION", stockMaster.BINLOCATION);
                values.put("TILESIZE", stockMaster.TILESIZE);
                values.put("TILEGRADE", stockMaster.TILEGRADE);
                values.put("OEMNUMBER", stockMaster.OEMNUMBER);
                values.put("COSTCODE", stockMaster.COSTCODE);
                values.put("CUSTOMSGROUP", stockMaster.CUSTOMSGROUP);
                values.put("DEFAULTWH", stockMaster.DEFAULTWH);
                values.put("PACKSIZE", stockMaster.PACKSIZE);
                values.put("SEASONCODE", stockMaster.SEASONCODE);
                values.put("STOCKTAKEDATE", stockMaster.STOCKTAKEDATE);
                values.put("DISPATCHWH", stockMaster.DISPATCHWH);
                values.put("NOTES", stockMaster.NOTES);
                values.put("ONLINEURL", stockMaster.ONLINEURL);
                values.put("SERIALTRACK", stockMaster.SERIALTRACK);
                values.put("PURCHASEITEM", stockMaster.PURCHASEITEM);
                values.put("SALEITEM", stockMaster.SALEITEM);
                values.put("INVENTORYITEM", stockMaster.INVENTORYITEM);
                values.put("SCALETYPE", stockMaster.SCALETYPE);
                values.put("SCALEITEM", stockMaster.SCALEITEM);
                values.put("ALLOWRETURNS", stockMaster.ALLOWRETURNS);
                values.put("FABRICITEM", stockMaster.FABRICITEM);
                values.put("TILEITEM", stockMaster.TILEITEM);
                values.put("WEIGHTEDITEM", stockMaster.WEIGHTEDITEM);
                values.put("PALLETITEM", stockMaster.PALLETITEM);
                values.put("SIZEITEM", stockMaster.SIZEITEM);
                values.put("DISPATCHITEM", stockMaster.DISPATCHITEM);
                values.put("BOMITEM", stockMaster.BOMITEM);
                values.put("BEVERAGEITEM", stockMaster.BEVERAGEITEM);
                values.put("UNITS", stockMaster.UNITS);
                values.put("COSTDECIMAL", stockMaster.COSTDECIMAL);
                values.put("QTYDECIMAL", stockMaster.QTYDECIMAL);
                values.put("SELLDECIMAL", stockMaster.SELLDECIMAL);
                values.put("WEIGHT", stockMaster.WEIGHT);
                values.put("ITEMLENGTH", stockMaster.ITEMLENGTH);
                values.put("ITEMBREADTH", stockMaster.ITEMBREADTH);
                values.put("ITEMHEIGHT", stockMaster.ITEMHEIGHT);
                values.put("SQMBOX", stockMaster.SQMBOX);
                values.put("LastCostExcl", stockMaster.LastCostExcl);
                values.put("LastCostIncl", stockMaster.LastCostIncl);
                values.put("AvgCostExcl", stockMaster.AvgCostExcl);
                values.put("AvgCostIncl", stockMaster.AvgCostIncl);
                values.put("BuyCostExcl", stockMaster.BuyCostExcl);
                values.put("BuyCostIncl", stockMaster.BuyCostIncl);
                values.put("RebateAvgExcl", stockMaster.RebateAvgExcl);
                values.put("RebateLastExcl", stockMaster.RebateLastExcl);
                values.put("SugSell", stockMaster.SugSell);
                values.put("MinQty", stockMaster.MinQty);
                values.put("MaxQty", stockMaster.MaxQty);
                values.put("CustomsRate", stockMaster.CustomsRate);
                values.put("CostPlusExcl", stockMaster.CostPlusExcl);
                values.put("CostPlusIncl", stockMaster.CostPlusIncl);
                values.put("BaseCostExcl", stockMaster.BaseCostExcl);
                values.put("BaseCostIncl", stockMaster.BaseCostIncl);
                values.put("DefaultGP", stockMaster.DefaultGP);
                values.put("TareWeight", stockMaster.TareWeight);
                values.put("ListCostExcl", stockMaster.ListCostExcl);
                values.put("ListCostIncl", stockMaster.ListCostIncl);
                values.put("CustomVATRate", stockMaster.CustomVATRate);
                values.put("AlcoholVolume", stockMaster.AlcoholVolume);
                values.put("MISCGP", stockMaster.MISCGP);
                values.put("AvgRebateExcl", stockMaster.AvgRebateExcl);
                values.put("LastRebateExcl", stockMaster.LastRebateExcl);
                values.put("CasePall", stockMaster.CasePall);
                values.put("Singles", stockMaster.Singles);
                values.put("PackCase", stockMaster.PackCase);
                values.put("SplitCode", stockMaster.SplitCode);
                values.put("VirtualCard", stockMaster.VirtualCard);
                values.put("ReportingItem", stockMaster.ReportingItem);
                values.put("SaleGroup", stockMaster.SaleGroup);
                values.put("GLPostGroup", stockMaster.GLPostGroup);
                values.put("KitFunction", stockMaster.KitFunction);
                values.put("ChangeSelling", stockMaster.ChangeSelling);
                values.put("NegativeQty", stockMaster.NegativeQty);
                values.put("SellBelowCost", stockMaster.SellBelowCost);
                values.put("IntegrationFlags", stockMaster.IntegrationFlags);
                values.put("CreateDate", stockMaster.CreateDate);
                values.put("CreateTime", stockMaster.CreateTime);
                values.put("CreateUser", stockMaster.CreateUser);
                values.put("CreateMacID", stockMaster.CreateMacID);
                values.put("DTODate", stockMaster.DTODate);
                values.put("DTOTime", stockMaster.DTOTime);
                values.put("DTOUser", stockMaster.DTOUser);
                values.put("DTOMacID", stockMaster.DTOMacID);
                values.put("LengthColor", stockMaster.LengthColor);
                values.put("LengthSize", stockMaster.LengthSize);
                values.put("WTCaseStart", stockMaster.WTCaseStart);
                values.put("WTCaseLength", stockMaster.WTCaseLength);
                values.put("LeadTimeDays", stockMaster.LeadTimeDays);
                values.put("PurCardPrty", stockMaster.PurCardPrty);
                values.put("AverageSTK", stockMaster.AverageSTK);
                values.put("KitBuildPer", stockMaster.KitBuildPer);
                values.put("ItemID", stockMaster.ItemID);
                values.put("WooID", stockMaster.WooID);
                values.put("ShelfLifeDays", stockMaster.ShelfLifeDays);
                values.put("SellByDays", stockMaster.SellByDays);
                values.put("PalletQuantity", stockMaster.PalletQuantity);

                // Each row gets the time at which its own values were built, so rows in one batch
                // can differ slightly in DTO.
                String dateString = GENESIS.DTO.format(new Date());
                values.put("DTO", dateString);

                // The returned row id is ignored. A row rejected with -1, for example a duplicate
                // key, is dropped without notice and does not stop the batch.
                database.insert("STKMaster", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // This must come before endTransaction. Without it, endTransaction rolls back every insert
        // in the batch. Because per-item failures are caught above, the batch is always marked
        // successful and every row that did insert is committed.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
