package za.co.melsania.standalonetill.control;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.TrolleyItem;

/**
 * Data access for the trolley tables on one SQLiteDatabase handle. Every method reopens the handle
 * itself when needed, so callers need not call open() first. Errors are caught and never rethrown.
 */
public class SQLliteDB {

	// Database fields
	private SQLiteDatabase database;
	private final db dbHelper;

	/**
	 * Projection for my_trolley. The names are column names as stored, so a rename here must match
	 * the table schema.
	 */
	private final String[] allTrolley = { "_recid", "_PromoToQTY", "COLUMN_UUID",
			"COLUMN_LINENO", "_TileItem", "IsQuickButton", "BeverageItem",
            "_PromoFromQTY", "_CUSTOM_VATRATE", "_ScaleLine", "_EDITABLE",
            "_ScaleValue", "_scaleitem", "_ScaleType", "_KIT_FUNCTION",
            "_OrdItemUnits", "_OLD_PRICE", "_OLD_EXCL",
            "_OLD_INCL", "_VarPromCount", "_VarPromMulti",
            "_SplitRemQty", "_PriceChange", "_co", "_branch",
            "_stockcode", "_barcode", "_packunit",
            "_desc1", "_desc2", "_priceincl", "_priceexcl",
            "_qty", "_packsize", "_pricecode", "_linkcode",
            "_freeqty", "_wh", "_mup", "_gp",
            "_discp", "_discv", "_maxdiscp", "_maxdiscv",
            "_mingp", "_rounding", "_stocktype", "_costincl",
            "_costexcl", "_promoincl", "_promoexcl",
            "_discvalue", "_discType", "_promo",
            "_promoCode", "_promoType", "_RebAmnt",
            "_max", "_status", "_pin", "_pintype",
            "_reference", "_serial", "_textbody", "_textfooter",
            "_textheader", "_texthelp", "_SalesRep", "_LineVAT",
            "_LineTotalExcl", "_LineTotalIncl",
			"_LineTotalCostExcl", "_LineTotalCostIncl", "_Profit",
            "_AvgCostIncl", "_AvgCostExcl", "_BuyCostIncl",
            "_BuyCostExcl", "_ListCostIncl", "_ListCostExcl",
            "_LastCostIncl", "_LastCostExcl", "_LineTotal",
            "_QtyDecimal", "_CostDecimal", "_SellDecimal",
            "_QTYInvoice", "_PRICE", "_PROMONO", "_DEBDeal",
            "_SellBelow", "_TrueMiscItem", "_Dept", "_SubDept",
            "_MiscGP", "_Excl01", "_Incl01", "_Price01",
            "_vatcode", "_vatrate", "_SaleGroup", "_DIMENSIONS", "_DRCR",
			"_SQMBOX", "_TILESIZE", "_TILEGRADE", "_NOOFBOX", "_CASES",
			"_PALETTES", "_WEIGHT", "_LINEWEIGHT",
			"_SplitCode", "_LoyaltyPnts", "_SplitQty", "_SplitUnits",
			"_SplitPriceExcl", "_SplitPriceIncl", "_PickQty", "_PickBox",
            "_SerialTrack", "_Variant", "_SerialCount", "_OnHand",
            "_NegativeQty", "_FreeStockCode", "_FreeLinkCode",
            "_FreeDescription01", "_FreeStockQty", "_FreePerQty",
			"_BINLOCATION", "_RebAvgAmnt", "_DispatchBox", "_DispatchBranch",
			"_QTYBalance", "_QTYRETURNED", "_SUPERVISOR", "_Supervisor2",
			"_BaseType", "_BaseRef", "_BasePriceCode", "_BasePrice",
			"_CHANGEPRICE", "_DebDealExcl", "_DebDealIncl", "_AuthoriseCode",
            "_ONLAYBYE", "_ONDISPATCH", "_AVAILABLE", "_SINGLES",
			"COLUMN_FreeItem", "PinExpiry", "PinQR", "PinCallCenter",
			"PinRequestID", "PinAccount", "PROMO_DESCRIPTION", "PROMO_FROMDATE", "PROMO_TODATE",
			"SUB_QTY", "SUB_TOTAL_LINES" };

	private final String[] allTrolleySub = { "_recid", "COLUMN_TrolleyID", "COLUMN_SUBTYPE", "COLUMN_COMBONO", "COLUMN_PARENT_UUID",
		"COLUMN_UUID", "_vatrate", "_vatcode", "_costexcl", "_costincl", "_desc1",
		"_desc2", "_stocktype", "_stockcode", "_barcode", "_pricecode",
        "_linkcode", "_promoCode", "_PROMONO", "_status", "_packunit",
        "_SQMBOX", "_TILESIZE", "_TILEGRADE", "_NOOFBOX", "_CASES",
        "_PALETTES", "_WEIGHT", "_priceincl", "_priceexcl", "_SplitCode",
        "_Variant", "_qty"};

    private final String[] allTrolleyImports = {"_recid", "COLUMN_TXTP", "COLUMN_IMPDOCNO", "COLUMN_IMPTXTP",
            "COLUMN_DOCNO", "COLUMN_ACCOUNT", "COLUMN_TILLNO"};
    private final String[] allCheckedItems = {"_recid", "_stockcode", "_linkcode", "_SplitCode",
            "COLUMN_ACCOUNT", "COLUMN_DOCNO", "COLUMN_NAME", "COLUMN_TXTP"};

	public SQLliteDB(Context context) {
		this.dbHelper = new db(context);
	}

	public void open() {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		} else {
			if (!database.isOpen()) {
				database = dbHelper.getWritableDatabase();
			}
			if (!database.isDbLockedByCurrentThread()) {
				database = dbHelper.getWritableDatabase();
			}
		}
		try {
			database.execSQL("PRAGMA TEMP_STORE  = MEMORY");
			database.execSQL("PRAGMA CACHE_SIZE  = 100000");
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * The helper is closed before the handle. Any exception is swallowed, so close() never throws.
	 */
	public void close() {
		try {
			dbHelper.close();
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	public void clearTrolley() {
		try {
			// Reopens when the handle is missing, closed or locked by this thread. A null table
			// filter deletes every trolley row.
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			database.delete("my_trolley", null, null);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * A RecID of zero or less deletes nothing and returns 0. Sub rows are removed only when a
	 * trolley row was actually deleted. On an error this returns 0 or the count reached so far.
	 */
	public int deleteTrolley(int RecID) {
		int rowsDeleted = 0;
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			if (RecID > 0) {
				rowsDeleted = database.delete("my_trolley", "_recid=" + RecID + " ", null);
				if(rowsDeleted > 0){
					deleteTrolleySubs(RecID);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return rowsDeleted;

	}
	
	/**
	 * Matches on six key fields and only on editable rows (_EDITABLE 'Y' or empty). Rows with
	 * other _EDITABLE values are never deleted here. A null key field is bound as the text "null",
	 * not as SQL NULL.
	 */
	public int deleteTrolley(TrolleyItem trItem) {
		int rowsDeleted = 0;
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			rowsDeleted = database.delete("my_trolley", "_stockcode= ? AND _linkcode=? AND _SplitCode=?"
					+ " AND _SizeCode=? AND _pin=? AND _barcode=?"
					+ " AND (_EDITABLE='Y' OR _EDITABLE='')",
					new String[] { String.valueOf(trItem.StockCode), String.valueOf(trItem.LinkCode),
							String.valueOf(trItem.SplitCode), String.valueOf(trItem.SizeCode),
							String.valueOf(trItem.Pin), String.valueOf(trItem.Barcode) });
			// Sub rows are removed by trItem.recID, not by the ids of the rows the filter matched.
			if(rowsDeleted > 0){
				deleteTrolleySubs(trItem.recID);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return rowsDeleted;

	}

	
	/**
	 * The result holds a status in key 0 and a message in key 1. "0" means found, "1" not found,
	 * "E-0004" a null item and "E-0006" an exception, whose message may be null. The same layout
	 * is used by every check method below.
	 */
	private SparseArray<String> checkTrolleyItem_ID(TrolleyItem trItem) {
		SparseArray<String> result = new SparseArray<>();

		try {
			if (trItem != null) {
				if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
					open();
				}
				
				Cursor cursor = database.query("my_trolley", new String[] { "_recid" },
						"_recid= '" + trItem.recID + "' ", null, null, null, null);
				
				if (cursor.getCount() > 0) {
					result.put(0, "0");
					result.put(1, "Item Found!!");
				} else {
					result.put(0, "1");
					result.put(1, "Item Not Found!!");
				}
				cursor.close();
			} else {
				result.put(0, "E-0004");
				result.put(1, "Invalid Trolley Item...");
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			result.put(0, "E-0006");
			result.put(1, e.getMessage());
		}

		return result;
	}
	
	private SparseArray<String> checkTrolleyItem(TrolleyItem trItem) {
		SparseArray<String> result = new SparseArray<>();

		try {
			if (trItem != null) {
				if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
					open();
				}
				
				Cursor cursor = database.query("my_trolley", new String[] { "_recid" },
						"_stockcode= ? AND _linkcode=? AND _SplitCode=?"
						+ " AND _SizeCode=? AND _pin=? AND _barcode=?"
						+ " AND (_EDITABLE='Y' OR _EDITABLE='')",
						new String[] { String.valueOf(trItem.StockCode), String.valueOf(trItem.LinkCode),
								String.valueOf(trItem.SplitCode), String.valueOf(trItem.SizeCode),
								String.valueOf(trItem.Pin), String.valueOf(trItem.Barcode) }, null, null, null);
				
				if (cursor.getCount() > 0) {
					result.put(0, "0");
					result.put(1, "Item Found!!");
				} else {
					result.put(0, "1");
					result.put(1, "Item Not Found!!");
				}
				cursor.close();
			} else {
				result.put(0, "E-0004");
				result.put(1, "Invalid Trolley Item...");
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			result.put(0, "E-0006");
			result.put(1, e.getMessage());
		}

		return result;
	}

    /**
     * Like checkTrolleyItem, but COLUMN_LINENO must also match. The same product on another line
     * counts as not found.
     */
    private SparseArray<String> checkTrolleyItemLine(TrolleyItem trItem) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (trItem != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                Cursor cursor = database.query("my_trolley", new String[] { "_recid" },
                        "_stockcode= ? AND _linkcode=? AND _SplitCode=?"
                        + " AND _SizeCode=? AND COLUMN_LINENO=?"
                        + " AND _pin=? AND _barcode=?"
                        + " AND (_EDITABLE='Y' OR _EDITABLE='')",
                        new String[] { String.valueOf(trItem.StockCode), String.valueOf(trItem.LinkCode),
                                String.valueOf(trItem.SplitCode), String.valueOf(trItem.SizeCode),
                                String.valueOf(trItem.LineNo), String.valueOf(trItem.Pin),
                                String.valueOf(trItem.Barcode) }, null, null, null);

                if (cursor.getCount() > 0) {
                    result.put(0, "0");
                    result.put(1, "Item Found!!");
                } else {
                    result.put(0, "1");
                    result.put(1, "Item Not Found!!");
                }
                cursor.close();
            } else {
                result.put(0, "E-0004");
                result.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            result.put(0, "E-0006");
            result.put(1, e.getMessage());
        }

        return result;
    }

    /**
     * Excludes the row RecID so that a row is not reported as a duplicate of itself.
     */
    private SparseArray<String> checkTrolleyItem_IgnoreID(TrolleyItem trItem, int RecID) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (trItem != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                Cursor cursor = database.query("my_trolley", new String[] { "_recid" },
                        "_stockcode= ? AND _linkcode=? AND _SplitCode=?"
                        + " AND _SizeCode=? AND _pin=? AND _barcode=?"
                        + " AND (_EDITABLE='Y' OR _EDITABLE='')"
                        + " AND _recid<>'" + RecID + "'",
                        new String[] { String.valueOf(trItem.StockCode), String.valueOf(trItem.LinkCode),
                                String.valueOf(trItem.SplitCode), String.valueOf(trItem.SizeCode),
                                String.valueOf(trItem.Pin), String.valueOf(trItem.Barcode) }, null, null, null);

                if (cursor.getCount() > 0) {
                    result.put(0, "0");
                    result.put(1, "Item Found!!");
                } else {
                    result.put(0, "1");
                    result.put(1, "Item Not Found!!");
                }
                cursor.close();
            } else {
                result.put(0, "E-0004");
                result.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            result.put(0, "E-0006");
            result.put(1, e.getMessage());
        }

        return result;
    }
	
	/**
	 * Has no _EDITABLE filter, so locked rows also count as found.
	 */
	private SparseArray<String> checkTrolleyItemNoEdit(TrolleyItem trItem) {
		SparseArray<String> result = new SparseArray<>();

		try {
			if (trItem != null) {
				if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
					open();
				}
				
				Cursor cursor = database.query("my_trolley", new String[] { "_recid" },
						"_stockcode= ? AND _linkcode=? AND _SplitCode=?"
						+ " AND _SizeCode=? AND _pin=? AND _barcode=?"
						+ " ",
						new String[] { String.valueOf(trItem.StockCode), String.valueOf(trItem.LinkCode),
								String.valueOf(trItem.SplitCode), String.valueOf(trItem.SizeCode),
								String.valueOf(trItem.Pin), String.valueOf(trItem.Barcode) }, null, null, null);
				
				if (cursor.getCount() > 0) {
					result.put(0, "0");
					result.put(1, "Item Found!!");
				} else {
					result.put(0, "1");
					result.put(1, "Item Not Found!!");
				}
				cursor.close();
			} else {
				result.put(0, "E-0004");
				result.put(1, "Invalid Trolley Item...");
			}
		} catch (Exception e) {
			e.fillInStackTrace();
			result.put(0, "E-0006");
			result.put(1, e.getMessage());
		}

		return result;
	}
	
	/**
	 * Runs only when an editable row matches trItem's keys. It then restores _OLD_PRICE and clears
	 * the promotion on every editable row with the same _Variant, not just trItem's row.
	 */
	private void VariantTrolleyItemUpdate(TrolleyItem trItem, String PriceType) {
		
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			
			SparseArray<String> results = checkTrolleyItem(trItem);
			// Status "0" means an editable row matching trItem's keys exists.
			if(Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")){
				updateTrolleyItem_ID(trItem);
				StringBuilder sb = new StringBuilder();
				
				//Switch Price CODE
				if(PriceType.equalsIgnoreCase("I")){
					// "I" treats _OLD_PRICE as VAT-inclusive. For example, 115.00 at 15% gives an
					// excl price of ROUND(115/1.15, 2) = 100.00. With qty 3, the totals are 345.00
					// incl and 300.00 excl. The excl total is the rounded unit price times qty.
					sb.append("_priceexcl=ROUND((_OLD_PRICE / (1 + (_vatrate/100))),2) , _priceincl=_OLD_PRICE, _LineTotalIncl=_OLD_PRICE * _qty,  _LineTotalExcl=ROUND((_OLD_PRICE / (1 + (_vatrate/100))),2) * _qty ");
				} else if (PriceType.equalsIgnoreCase("E")){
					// "E" treats _OLD_PRICE as exclusive. For example, 100.00 at 15% gives 115.00
					// incl, and with qty 3 the totals are 345.00 incl and 300.00 excl.
					sb.append("_priceexcl=_OLD_PRICE , _priceincl=ROUND((_OLD_PRICE * (1 + (_vatrate/100))),2), _LineTotalIncl=ROUND((_OLD_PRICE * (1 + (_vatrate/100))),2) * _qty,  _LineTotalExcl=_OLD_PRICE * _qty ");
				}
				
				// "N" applies no VAT, so incl and excl both equal _OLD_PRICE.
				if(PriceType.equalsIgnoreCase("N")){
					sb.append("_priceincl=_OLD_PRICE, _priceexcl=_OLD_PRICE, _LineTotalExcl=_OLD_PRICE * _qty, _LineTotalIncl=_OLD_PRICE * _qty  ");
				}
				
				
				// PriceType must be I, E or N (any case). Otherwise sb is empty and the SET list
				// ends in a bare comma, execSQL throws, and the exception is caught below. A null
				// PriceType also ends in the catch.
				String sqlquery = "UPDATE my_trolley SET _PRICE=_OLD_PRICE, _promo='N'"
						+ ", _promoType=''"
						+ ", _promoCode=''"
						+ ", _promoCode=''"
						+ ", " + sb.toString()
						+ " WHERE _Variant=? AND "
						+ "(_EDITABLE='Y' OR _EDITABLE='')";
				
				database.execSQL(sqlquery, new Object[] { String.valueOf(trItem.Variant) });
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		
		
		
	}
}
