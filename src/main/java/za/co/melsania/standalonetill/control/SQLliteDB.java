/*
 * Stores and reads rows of four SQLite tables: trolley lines in my_trolley, their sub-lines in
 * my_trolley_sub (linked by parent record id or by parent UUID), import records in
 * my_trolley_imports and checked items in my_checked_items. Every method that touches a table
 * first calls open() when the shared database handle is null, closed or held by the calling
 * thread, so the handle is created lazily and recreated after close(). Write methods report
 * through a SparseArray: index 0 holds a code ("0" done, "1" not found or already exists, "E-000x"
 * for errors) and index 1 holds a message, a row count or a new row id. Upsert-style methods run a
 * private check query on the same key columns first, then either update the matching rows or
 * insert through createTrolleyItem or createTrolleyItemSub. Reads turn cursor rows into
 * TrolleyItem, TrolleyItemSubs, TrolleyImports and CheckItem objects by column name. Many getters
 * call close() before returning, and the next call reopens the handle.
 */
package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.TrolleyImports;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.model.TrolleyItemSubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLliteDB {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Built once in the constructor and never replaced. open() takes the handle from this object's
	 * getWritableDatabase() and close() closes this object as well as the handle, so both must
	 * keep working through this same instance.
	 */
	private final db dbHelper;

	/**
	 * Column list for every full-row read of my_trolley. cursorToTrolleyItem looks up columns by
	 * name, so a column it reads has to appear here or the getters that pass allTrolley will not
	 * return it. When a TrolleyItem field is added, the column belongs here, in
	 * cursorToTrolleyItem, and in each ContentValues block of the update and create methods.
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
			"SUB_QTY", "SUB_TOTAL_LINES", "_SizeCode" };

	/**
	 * Column list for full reads of my_trolley_sub, used by cursorToTrolleyItemSub. It includes
	 * both parent links, COLUMN_TrolleyID and COLUMN_PARENT_UUID, so each returned sub-row records
	 * which trolley line it belongs to.
	 */
	private final String[] allTrolleySub = { "_recid", "COLUMN_TrolleyID", "COLUMN_SUBTYPE", "COLUMN_COMBONO", "COLUMN_PARENT_UUID",
		"COLUMN_UUID", "_vatrate", "_vatcode", "_costexcl", "_costincl", "_desc1",
		"_desc2", "_stocktype", "_stockcode", "_barcode", "_pricecode",
        "_linkcode", "_promoCode", "_PROMONO", "_status", "_packunit",
        "_SQMBOX", "_TILESIZE", "_TILEGRADE", "_NOOFBOX", "_CASES",
        "_PALETTES", "_WEIGHT", "_priceincl", "_priceexcl", "_SplitCode",
        "_Variant", "_qty"};

    /**
     * Column list for reads of my_trolley_imports. cursorToTrolleyImport copies the six COLUMN_
     * fields but not _recid, so the record id fetched here never reaches the TrolleyImports
     * objects.
     */
    private final String[] allTrolleyImports = {
            "_recid",
            "COLUMN_TXTP",
            "COLUMN_IMPDOCNO",
            "COLUMN_IMPTXTP",
            "COLUMN_DOCNO",
            "COLUMN_ACCOUNT",
            "COLUMN_TILLNO"};
    /**
     * Column list for getCheckedItems. cursorToCheckedItem copies every listed column except
     * _recid into the CheckItem fields.
     */
    private final String[] allCheckedItems = {
            "_recid",
            "_stockcode",
            "_linkcode",
            "_SplitCode",
            "COLUMN_ACCOUNT",
            "COLUMN_DOCNO",
            "COLUMN_NAME",
            "COLUMN_TXTP"};

	/**
	 * Only builds the helper. No connection is made here: database stays null until the first
	 * method that runs the open guard.
	 */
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
			// This test still runs after the isOpen branch has already replaced the handle. A
			// handle the calling thread holds locked, for example while a transaction is active on
			// it, is fetched again from the helper here.
			if (!database.isDbLockedByCurrentThread()) {
				database = dbHelper.getWritableDatabase();
			}
		}
		try {
			// TEMP_STORE = MEMORY keeps SQLite temporary tables and indices in memory. A positive
			// CACHE_SIZE is a page count, here a cache of 100000 pages for this connection.
			database.execSQL("PRAGMA TEMP_STORE  = MEMORY");
			database.execSQL("PRAGMA CACHE_SIZE  = 100000");
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Closes the helper and then the handle. The database field keeps its reference, so the next
	 * guard sees !isOpen() and calls open() again. Any exception is swallowed, so callers cannot
	 * tell whether closing worked.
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

	/**
	 * Removes every row of my_trolley by passing a null where clause. Sub-rows in my_trolley_sub
	 * are not touched; clearTrolleySub empties that table separately.
	 */
	public void clearTrolley() {
		try {
			// Each table access in this class starts with this three-part guard. The null test
			// comes first so that isOpen is never called on a null field. A closed handle or one
			// locked by the current thread also triggers open().
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			database.delete("my_trolley", null, null);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Deletes one trolley row by _recid. Only if that removed a row are the sub-rows whose
	 * COLUMN_TrolleyID equals the same id deleted as well. Returns the number of trolley rows
	 * removed. A RecID of zero or below removes nothing and returns 0, and so does any caught
	 * exception.
	 */
	public int deleteTrolley(int RecID) {
		int rowsDeleted = 0;
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			// The positive-id test keeps a zero id, such as one from an unsaved item, from
			// reaching the delete and the sub-row cascade.
			if (RecID > 0) {
				// The id is joined in as an integer literal, so no argument array is needed. For
				// example, RecID 12 builds the clause "_recid=12 ".
				rowsDeleted = database.delete("my_trolley", "_recid=" + RecID + " ", null);
				// Sub-rows are cleared only after a parent row really went away, so an id with no
				// trolley row leaves my_trolley_sub as it was. Sub-rows linked only by
				// COLUMN_PARENT_UUID need deleteTrolleySubs_UUID instead.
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
	 * Deletes every editable row (_EDITABLE 'Y' or empty) that has the item's stock code, link
	 * code, split code, size code, pin and barcode, then deletes the sub-rows of each one.
	 * Non-editable rows with the same key stay. Returns the number of trolley rows deleted, or 0
	 * when an exception is caught, including the one a null trItem causes.
	 */
	public int deleteTrolley(TrolleyItem trItem) {
		int rowsDeleted = 0;
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			// The same filter text serves both the id query and the delete, so the ids collected
			// are exactly those of the rows the delete removes.
			String where = "_stockcode= ? AND _linkcode=? AND _SplitCode=?"
					+ " AND _SizeCode=? AND _pin=? AND _barcode=?"
					+ " AND (_EDITABLE='Y' OR _EDITABLE='')";
			String[] args = new String[] { String.valueOf(trItem.StockCode), String.valueOf(trItem.LinkCode),
							String.valueOf(trItem.SplitCode), String.valueOf(trItem.SizeCode),
							String.valueOf(trItem.Pin), String.valueOf(trItem.Barcode) };
			// The ids are read before deleting because afterwards the rows are gone and their ids
			// could no longer be found to clear the matching sub-rows.
			List<Integer> matchedIds = new ArrayList<>();
			Cursor matched = database.query("my_trolley", new String[] { "_recid" }, where, args, null, null, null);
			while (matched.moveToNext()) {
				matchedIds.add(matched.getInt(0));
			}
			// The cursor is closed before the delete. If the query throws, the catch returns 0 and
			// no trolley row has been deleted.
			matched.close();
			// delete returns how many rows it removed. For example, two editable rows sharing the
			// key give 2, and the loop below then clears the sub-rows of both ids.
			rowsDeleted = database.delete("my_trolley", where, args);
			// Sub rows are removed by the ids of the rows the filter matched.
			if(rowsDeleted > 0){
				for (int matchedId : matchedIds) {
					deleteTrolleySubs(matchedId);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return rowsDeleted;

	}

	
	/**
	 * Checks whether a row exists by _recid alone, with no _EDITABLE condition. Index 0 is "0"
	 * when at least one row has the id, "1" when none has, "E-0004" for a null item, and "E-0006"
	 * with the exception message on failure. Index 1 carries the matching text.
	 */
	private SparseArray<String> checkTrolleyItem_ID(TrolleyItem trItem) {
		SparseArray<String> result = new SparseArray<>();

		try {
			if (trItem != null) {
				if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
					open();
				}
				
				// The id is written into the clause in quotes, so recID 7 builds "_recid= '7' ". A
				// recID of 0 finds nothing unless a row with id 0 exists.
				Cursor cursor = database.query("my_trolley", new String[] { "_recid" },
						"_recid= '" + trItem.recID + "' ", null, null, null, null);
				
				// Only the row count is used. No row data is read, so the projection of _recid
				// alone is enough.
				if (cursor.getCount() > 0) {
					result.put(0, "0");
					result.put(1, "Item Found!!");
				} else {
					result.put(0, "1");
					result.put(1, "Item Not Found!!");
				}
				cursor.close();
			} else {
				// A null item never reaches the database query, although the guard above has not
				// run in this branch either.
				result.put(0, "E-0004");
				result.put(1, "Invalid Trolley Item...");
			}
		} catch (Exception e) {
			// Exceptions, such as one thrown by a failed query, become code E-0006 with the
			// exception message at index 1, so callers can tell them apart from "1" (not found).
			e.fillInStackTrace();
			result.put(0, "E-0006");
			result.put(1, e.getMessage());
		}

		return result;
	}
	
	/**
	 * Checks for an editable row that matches the item's six key columns: stock code, link code,
	 * split code, size code, pin and barcode. Result codes are the same as in checkTrolleyItem_ID.
	 * VariantTrolleyItemUpdate, updateTrolleyItem and updateTrolleyItem_NOedit call it before they
	 * write.
	 */
	private SparseArray<String> checkTrolleyItem(TrolleyItem trItem) {
		SparseArray<String> result = new SparseArray<>();

		try {
			if (trItem != null) {
				if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
					open();
				}
				
				// All six values are bound as arguments, and String.valueOf turns non-text fields
				// into their text form. Two or more matching rows still give "0", since only the
				// count matters.
				Cursor cursor = database.query("my_trolley", new String[] { "_recid" },
						"_stockcode= ? AND _linkcode=? AND _SplitCode=?"
						+ " AND _SizeCode=? AND _pin=? AND _barcode=?"
						+ " AND (_EDITABLE='Y' OR _EDITABLE='')",
						new String[] { String.valueOf(trItem.StockCode), String.valueOf(trItem.LinkCode),
								String.valueOf(trItem.SplitCode), String.valueOf(trItem.SizeCode),
								String.valueOf(trItem.Pin), String.valueOf(trItem.Barcode) }, null, null, null);
				
				// "0" only says at least one row exists. It does not say which row, so callers
				// that update by key may rewrite several rows at once.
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
     * The same check as checkTrolleyItem with COLUMN_LINENO added to the key. Two editable rows of
     * one product on different line numbers are therefore told apart. Only updateTrolleyItemLine
     * calls it.
     */
    private SparseArray<String> checkTrolleyItemLine(TrolleyItem trItem) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (trItem != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                // LineNo is bound as text through String.valueOf, after SizeCode and before Pin,
                // in the same order as its placeholder in the clause.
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
     * The same check as checkTrolleyItem, but the row whose _recid equals RecID is left out. For
     * example, if rows 7 and 9 share a key, RecID 7 still finds row 9 and returns "0". If only row
     * 7 has that key, the result is "1".
     */
    private SparseArray<String> checkTrolleyItem_IgnoreID(TrolleyItem trItem, int RecID) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (trItem != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                // Unlike the six bound key values, RecID is joined into the clause in quotes, so
                // the exclusion reads, for example, _recid<>'7'.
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
	 * The same key check as checkTrolleyItem without the _EDITABLE condition, so non-editable rows
	 * also count as found. updateTrolleyItem_CODE uses it, and its update also has no editable
	 * condition.
	 */
	private SparseArray<String> checkTrolleyItemNoEdit(TrolleyItem trItem) {
		SparseArray<String> result = new SparseArray<>();

		try {
			if (trItem != null) {
				if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
					open();
				}
				
				// The trailing " " in place of the editable condition leaves the six bound key
				// columns as the whole filter.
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
	 * When an editable row with the item's key exists, first rewrites the item's own row by recID.
	 * It then resets every editable row with the same _Variant to its stored _OLD_PRICE: the
	 * promotion flag becomes 'N', the promotion type and code are cleared, and unit prices and
	 * line totals are recomputed according to PriceType. With no editable key match nothing is
	 * written. All failures are swallowed.
	 */
	private void VariantTrolleyItemUpdate(TrolleyItem trItem, String PriceType) {
		
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				open();
			}
			
			// The check needs an editable row with the item's six key columns. An item whose only
			// matching rows are non-editable causes no change at all.
			SparseArray<String> results = checkTrolleyItem(trItem);
			// Only when the check's index-0 code equals "0" does anything get written. "1" and
			// error codes fall through silently.
			if(Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")){
				// The item's own row is written first, so its in-memory _OLD_PRICE, _vatrate, _qty
				// and _Variant are what the variant-wide reset below reads. The returned code is
				// not examined.
				updateTrolleyItem_ID(trItem);
				StringBuilder sb = new StringBuilder();
				
				//Switch Price CODE
				if(PriceType.equalsIgnoreCase("I")){
					sb.append("_priceexcl=ROUND((_OLD_PRICE / (1 + (_vatrate/100))),2) , _priceincl=_OLD_PRICE, _LineTotalIncl=_OLD_PRICE * _qty,  _LineTotalExcl=ROUND((_OLD_PRICE / (1 + (_vatrate/100))),2) * _qty ");
				} else if (PriceType.equalsIgnoreCase("E")){
					sb.append("_priceexcl=_OLD_PRICE , _priceincl=ROUND((_OLD_PRICE * (1 + (_vatrate/100))),2), _LineTotalIncl=ROUND((_OLD_PRICE * (1 + (_vatrate/100))),2) * _qty,  _LineTotalExcl=_OLD_PRICE * _qty ");
				}
				
				// PriceType "N" writes _OLD_PRICE into both the inclusive and the exclusive unit
				// price and line totals, with no VAT applied. For example, 50 at _qty 3 gives 150
				// for both totals.
				if(PriceType.equalsIgnoreCase("N")){
					sb.append("_priceincl=_OLD_PRICE, _priceexcl=_OLD_PRICE, _LineTotalExcl=_OLD_PRICE * _qty, _LineTotalIncl=_OLD_PRICE * _qty  ");
				}
				
				
				// In an SQLite UPDATE every right-hand side reads the row's values from before the
				// statement. So _PRICE, the unit prices and the totals all come from each row's
				// stored _OLD_PRICE, _vatrate and _qty, not from the item passed in.
				String sqlquery = "UPDATE my_trolley SET _PRICE=_OLD_PRICE, _promo='N'"
						+ ", _promoType=''"
						+ ", _promoCode=''"
						+ ", _promoCode=''"
						+ ", " + sb.toString()
						+ " WHERE _Variant=? AND "
						+ "(_EDITABLE='Y' OR _EDITABLE='')";
				
				// Only the variant value is bound. The SET list is built from fixed text, so
				// PriceType only chooses among the fragments above, and each editable row sharing
				// the variant is reset together.
				database.execSQL(sqlquery, new Object[] { String.valueOf(trItem.Variant) });
			}
		} catch (Exception ex) {
			// A null PriceType throws at the first equalsIgnoreCase and lands here, after
			// updateTrolleyItem_ID has already rewritten the item's own row.
			ex.fillInStackTrace();
		}
		
		
		
	}

    /**
     * Overwrites the row whose _recid equals item.recID with every column of the item, _qty and
     * _EDITABLE included. It does not check first whether the row exists or is editable. On
     * success index 1 is the count of changed rows as text, for example "1". Zero rows give
     * E-0001, a null item E-0002 and an exception E-0006.
     */
    public SparseArray<String> updateTrolleyItem_ID(TrolleyItem item) {
        SparseArray<String> result = new SparseArray<>();
        try {

            // A plain null check. Returning here means the open guard is never reached for a null
            // item.
            if (!(item != null)) {
                result.put(0,"E-0002");
                result.put(1,"Invalid Trolley Item...");
                return (result);
            }

            if ((this.database == null) || (!this.database.isOpen()) ||
                    ((this.database != null) && (this.database.isDbLockedByCurrentThread()))) {
                open();
            }

            // Each key must be a real my_trolley column, or the UPDATE fails and the catch returns
            // E-0006. The order of the puts has no effect.
            ContentValues values = new ContentValues();
            values.put("COLUMN_LINENO",item.LineNo);
            values.put("COLUMN_UUID",item.UUID);
            values.put("IsQuickButton",item.IsQuickButton);

            // Retrieve values from candidate item
            values.put("BeverageItem",item.BeverageItem);
            values.put("_SizeCode",item.SizeCode);
            values.put("COLUMN_FreeItem",item.FreeItem);
            values.put("_TileItem",item.TileItem);
            values.put("_PromoFromQTY",item.PromoFromQty);
            values.put("_PromoToQTY",item.PromoToQty);
            values.put("_ScaleLine",item.ScaleLine);
            values.put("_ScaleValue",item.ScaleValue);
            values.put("_ONLAYBYE",item.onLaybye);
            values.put("_ONDISPATCH",item.onDispatch);
            values.put("_AVAILABLE",item.onAvailable);
            values.put("_SINGLES",item.Singles);
            values.put("_scaleitem",item.ScaleItem);
            values.put("_ScaleType",item.ScaleType);
            values.put("_KIT_FUNCTION",item.KitFunction);
            values.put("_OrdItemUnits",item.OrdItemUnits);
            values.put("_OLD_PRICE",item.OldPrice);
            values.put("_OLD_EXCL",item.OldExcl);
            values.put("_OLD_INCL",item.OldIncl);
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
            values.put("_qty",item.Quantity);
            values.put("_desc1",item.Description1);
            values.put("_desc2",item.Description2);
            values.put("_packsize",item.PackSize);
            values.put("_pricecode",item.PriceCode);
            values.put("_linkcode",item.LinkCode);
            values.put("_freeqty",item.FreeQuantity);
            values.put("_wh",item.WH);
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
            values.put("_SalesRep",item.SalesRep);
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

            // recID is bound as text. An id that matches no row, such as 0 for an item never
            // inserted, changes zero rows and gives E-0001 rather than an insert.
            long rowID = this.database.update("my_trolley", values,"_recid= ?",new String[]{String.valueOf(item.recID)});
            // update returns a row count, not a row id, even though the variable is named rowID.
            // The text at index 1 is therefore that count.
            if (rowID > 0) {
                result.put(0,"0");
                result.put(1,String.valueOf(rowID));
                return (result);
            } else {
                result.put(0,"E-0001");
                result.put(1,"Failed To Update 'my_trolley',And I Don't Know Why.");
                return (result);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            result.put(0,"E-0006");
            result.put(1,ex.getMessage());
            return (result);
        }
    }

    /**
     * Writes every column, _qty included, onto all editable rows with the item's key. No check
     * runs first, so a missing row gives E-0001 instead of an insert. A null item or an empty
     * StockCode returns E-0002. A null StockCode throws inside the try and returns E-0006.
     */
    public SparseArray<String> updateTrolleyItem_Editable(TrolleyItem TrolleyItem) {

        SparseArray<String> result = new SparseArray<String>();

        try {
            // The || short-circuits, so StockCode.isEmpty() is only reached for a non-null item.
            if (TrolleyItem == null || TrolleyItem.StockCode.isEmpty()) {
                result.put(0, "E-0002");
                result.put(1, "Invalid Trolley Item...");
                return result;
            }
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                open();
            }

            // The ContentValues carries the key columns too. Each matched row is written back with
            // the same key values it was matched on, plus the rest of the item.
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
            // In this update SplitCode is joined into the clause while the other five keys are
            // bound. The count returned covers every editable row sharing the key, so two such
            // rows give "2" at index 1.
            if (i > 0) {
                result.put(0, "0");
                result.put(1, String.valueOf(i));
                return result;
            }
            // Reached when no editable row has the key, since this method never inserts. Callers
            // wanting an insert use updateTrolleyItem or createTrolleyItem.
            result.put(0, "E-0001");
            result.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
            return result;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            result.put(0, "E-0006");
            result.put(1, ex.getMessage());
            return result;
        }
    }

    /**
     * Update an existing trolley item row, or create it when it already exists and
     * createIfExists is set.
     *
     * @param item           trolley item to update
     * @param createIfExists create a new trolley item instead of reporting that it already exists
     * @return result code at index 0 and message or row count at index 1
     */
    public SparseArray<String> updateTrolleyItem_CODE(TrolleyItem item, boolean createIfExists) {

        // Result for early exits and for the update outcome. When the check gives a code other
        // than "0" or "1", the check's own array is returned instead.
        SparseArray<String> reResultCreate = new SparseArray<>();
        try {

            // An empty StockCode is rejected before any database work. A null StockCode, or later
            // a null ScaleItem, throws and is reported as E-0006.
            if (item == null || item.StockCode.isEmpty()) {
                reResultCreate.put(0, "E-0002");
                reResultCreate.put(1, "Invalid Trolley Item...");
                return reResultCreate;
            }
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            SparseArray<String> reResultCheck;
            // Scale items (ScaleItem "Y", case ignored) never update an existing row. The lookup
            // is skipped, so with createIfExists each scale line is inserted as a new row of its
            // own.
            if (!item.ScaleItem.equalsIgnoreCase("Y")) {
                // This check ignores _EDITABLE, and so does the update below, so non-editable rows
                // with the key are found and rewritten as well.
                reResultCheck = checkTrolleyItemNoEdit(item);
            } else {
                // For scale items the flag alone decides: true inserts through createTrolleyItem
                // and returns its result, false answers code "1".
                if (createIfExists) {
                    return createTrolleyItem(item);
                } else {
                    reResultCreate.put(0, "1");
                    reResultCreate.put(1, "Already Exists!!");
                    return reResultCreate;
                }
            }
            // "0" means at least one row of any editability has the key. Every such row then
            // receives the item's values.
            if (Utils.Number_Map_String(reResultCheck, 0).equalsIgnoreCase("0")) {
                ContentValues values = new ContentValues();
                values.put("COLUMN_LINENO", item.LineNo);
                values.put("IsQuickButton", item.IsQuickButton);
                values.put("BeverageItem", item.BeverageItem);
                values.put("COLUMN_UUID", item.UUID);
                values.put("_SizeCode", item.SizeCode);
                values.put("COLUMN_FreeItem", item.FreeItem);
                values.put("_TileItem", item.TileItem);

                values.put("_PromoFromQTY", item.PromoFromQty);
                values.put("_PromoToQTY", item.PromoToQty);
                values.put("_ScaleLine", item.ScaleLine);
                values.put("_ScaleValue", item.ScaleValue);
                values.put("_ONLAYBYE", item.onLaybye);
                values.put("_ONDISPATCH", item.onDispatch);
                values.put("_AVAILABLE", item.onAvailable);
                values.put("_SINGLES", item.Singles);
                values.put("_scaleitem", item.ScaleItem);
                values.put("_ScaleType", item.ScaleType);
                values.put("_KIT_FUNCTION", item.KitFunction);
                values.put("_OrdItemUnits", item.OrdItemUnits);
                values.put("_OLD_PRICE", item.OldPrice);
                values.put("_OLD_EXCL", item.OldExcl);
                values.put("_OLD_INCL", item.OldIncl);
                values.put("_VarPromCount", item.VarPromCount);
                values.put("_VarPromMulti", item.VarPromMulti);

                values.put("_PriceChange", item.PriceChange);
                values.put("_SplitRemQty", item.SplitRemQty);
                values.put("_co", item.CO);
                values.put("_branch", item.Branch);
                values.put("_CHANGEPRICE", item.ChangeSelling);
                values.put("_stocktype", item.StockType);
                values.put("_stockcode", item.StockCode);
                values.put("_packunit", item.Units);
                values.put("_barcode", item.Barcode);
                values.put("_priceexcl", item.Excl);
                values.put("_priceincl", item.Incl);
                values.put("_qty", item.Quantity);
                values.put("_desc1", item.Description1);
                values.put("_desc2", item.Description2);
                values.put("_packsize", item.PackSize);
                values.put("_pricecode", item.PriceCode);
                values.put("_linkcode", item.LinkCode);
                values.put("_freeqty", item.FreeQuantity);
                values.put("_wh", item.WH);
                values.put("_mup", item.MUP);
                values.put("_gp", item.GP);
                values.put("_discp", item.DiscP);
                values.put("_discv", item.DiscV);
                values.put("_maxdiscp", item.MaxDiscP);
                values.put("_maxdiscv", item.MaxDiscV);
                values.put("_mingp", item.MinGP);
                values.put("_rounding", item.Rounding);
                values.put("_costexcl", item.CostExcl);
                values.put("_costincl", item.CostIncl);
                values.put("_promoexcl", item.PromoExcl);
                values.put("_promoincl", item.PromoIncl);
                values.put("_discvalue", item.DiscountValue);
                values.put("_discType", item.DiscountType);
                values.put("_promo", item.Promotion);
                values.put("_promoCode", item.PromotionCode);
                values.put("_promoType", item.PromotionType);
                values.put("_RebAmnt", item.RebAmnt);
                values.put("_max", item.MaxQuantity);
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

                values.put("_LineVAT", item.LineVAT);
                values.put("_LineTotalExcl", item.LineTotalExcl);
                values.put("_LineTotalIncl", item.LineTotalIncl);
                values.put("_LineTotalCostExcl", item.LineTotalCostExcl);
                values.put("_LineTotalCostIncl", item.LineTotalCostIncl);
                values.put("_Profit", item.Profit);
                values.put("_AvgCostExcl", item.AvgCostExcl);
                values.put("_AvgCostIncl", item.AvgCostIncl);
                values.put("_BuyCostIncl", item.BuyCostIncl);
                values.put("_BuyCostExcl", item.BuyCostExcl);
                values.put("_ListCostIncl", item.ListCostIncl);
                values.put("_ListCostExcl", item.ListCostExcl);
                values.put("_LastCostIncl", item.LastCostIncl);
                values.put("_LastCostExcl", item.LastCostExcl);

                values.put("_LineTotal", item.LineTotal);
                values.put("_QtyDecimal", item.QtyDecimal);
                values.put("_CostDecimal", item.CostDecimal);
                values.put("_SellDecimal", item.SellDecimal);
                values.put("_QTYInvoice", item.QTYInvoice);
                values.put("_PRICE", item.Price);
                values.put("_PROMONO", item.PromotionNo);
                values.put("_DEBDeal", item.DEBDeal);
                values.put("_SellBelow", item.SellBelow);
                values.put("_TrueMiscItem", item.TrueMiscItem);

                values.put("_Dept", item.Dept);
                values.put("_SubDept", item.SubDept);
                values.put("_MiscGP", item.MiscGP);

                values.put("_Excl01", item.Excl01);
                values.put("_Incl01", item.Incl01);
                values.put("_Price01", item.Price01);
                values.put("_vatrate", item.VATRate);
                values.put("_vatcode", item.VATCode);
                values.put("_SaleGroup", item.SaleGroup);
                values.put("_DIMENSIONS", item.DIMENSIONS);
                values.put("_DRCR", item.DRCR);
                values.put("_SQMBOX", item.SQMBOX);
                values.put("_TILESIZE", item.TILESIZE);
                values.put("_TILEGRADE", item.TILEGRADE);
                values.put("_NOOFBOX", item.NOOFBOX);
                values.put("_CASES", item.CASES);
                values.put("_PALETTES", item.PALETTES);
                values.put("_WEIGHT", item.WEIGHT);
                values.put("_LINEWEIGHT", item.LineWEIGHT);
                values.put("_LoyaltyPnts", item.LoyaltyPnts);
                values.put("_SplitQty", item.SplitQty);
                values.put("_SplitUnits", item.SplitUnits);
                values.put("_SplitPriceExcl", item.SplitPriceExcl);
                values.put("_SplitPriceIncl", item.SplitPriceIncl);
                values.put("_PickQty", item.PickQty);
                values.put("_PickBox", item.PickBox);
                values.put("_SerialTrack", item.SerialTrack);
                values.put("_Variant", item.Variant);
                values.put("_SerialCount", item.SerialCount);


                values.put("_SplitCode", item.SplitCode);
                values.put("_OnHand", item.onHand);
                values.put("_NegativeQty", item.NegativeQty);
                values.put("_FreeStockCode", item.FreeStockCode);
                values.put("_FreeLinkCode", item.FreeLinkCode);
                values.put("_FreeDescription01", item.FreeDescription01);
                values.put("_FreeStockQty", item.FreeStockQty);
                values.put("_FreePerQty", item.FreePerQty);
                values.put("_BINLOCATION", item.BinLocation);
                values.put("_RebAvgAmnt", item.RebAvgAmnt);

                values.put("_DispatchBox", item.DispatchBox);
                values.put("_DispatchBranch", item.DispatchBranch);
                values.put("_QTYBalance", item.QTYBalance);
                values.put("_QTYRETURNED", item.QTYRETURNED);
                values.put("_SUPERVISOR", item.SUPERVISOR);
                values.put("_Supervisor2", item.Supervisor2);
                values.put("_BaseType", item.BASETYPE);
                values.put("_BaseRef", item.BASEREF);
                values.put("_BasePriceCode", item.BasePriceCode);

                values.put("_BasePrice", item.BasePrice);
                values.put("_DebDealExcl", item.DebDealExcl);
                values.put("_DebDealIncl", item.DebDealIncl);
                values.put("_AuthoriseCode", item.AuthoriseCode);
                values.put("_EDITABLE", item.Editable);
                values.put("_CUSTOM_VATRATE", item.CustomVATRate);
                values.put("PinExpiry", item.PinExpiry);
                values.put("PinQR", item.PinQR);
                values.put("PinCallCenter", item.PinCallCenter);
                values.put("PinRequestID", item.PinRequestID);
                values.put("PinAccount", item.PinAccount);

                values.put("PROMO_DESCRIPTION", item.PromotionDescription);
                values.put("PROMO_FROMDATE", item.PromotionFromDate);
                values.put("PROMO_TODATE", item.PromotionToDate);
                values.put("SUB_QTY", item.Sub_QTY);
                values.put("SUB_TOTAL_LINES", item.Sub_TotalLines);

                // Text keys are bound as arguments; String.valueOf keeps matching "null" as before
                long _id =
                        database.update("my_trolley", values, "_stockcode= ? AND _linkcode=? AND _SplitCode=" + item.SplitCode + " AND _SizeCode=? AND _pin=? AND _barcode=?",
                                new String[]{String.valueOf(item.StockCode), String.valueOf(item.LinkCode), String.valueOf(item.SizeCode), String.valueOf(item.Pin), String.valueOf(item.Barcode)});
                // The number of rewritten rows is returned as text. Two rows sharing the key give
                // "2". Zero means nothing matched when the update ran.
                if (_id > 0) {
                    reResultCreate.put(0, "0");
                    reResultCreate.put(1, String.valueOf(_id));
                } else {
                    reResultCreate.put(0, "E-0001");
                    reResultCreate.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                }
                return reResultCreate;

            } else if (Utils.Number_Map_String(reResultCheck, 0).equalsIgnoreCase("1")) {
                // Code "1" means no row has the key. The flag then sends the item to
                // createTrolleyItem, whose code and new row id become the result.
                if (createIfExists) {
                    return createTrolleyItem(item);
                } else {
                    reResultCreate.put(0, "1");
                    reResultCreate.put(1, "Already Exists!!");
                    return reResultCreate;
                }

            }

            // Any other check code, such as E-0006 from a failed query, is returned unchanged.
            return reResultCheck;
        } catch (Exception e) {

            e.fillInStackTrace();
            reResultCreate.put(0, "E-0006");
            reResultCreate.put(1, e.getMessage());
            return reResultCreate;
        }
    }

    /**
     * Upsert on the six key columns for editable rows. An existing editable match is overwritten
     * with every column of ti; _qty is written only when performAdd is true. Scale items and
     * missing keys both go to createTrolleyItem when applyChangesOnAdd is set, otherwise to code
     * "1". A null ti gives E-0002, and exceptions give E-0006.
     */
    public SparseArray<String> updateTrolleyItem(TrolleyItem ti, boolean performAdd, boolean applyChangesOnAdd){
    SparseArray<String> Result = new SparseArray<String>();
    try{
        if(ti != null){
        if((this.database == null)||(!this.database.isOpen())||(this.database.isDbLockedByCurrentThread())){
            open();
        }
        // ScaleItem is compared ignoring case. A null value throws and becomes E-0006 before any
        // lookup.
        if(!ti.ScaleItem.equalsIgnoreCase("Y")){ 
            // The lookup has the same key and editable filter as the update below, so a "0" here
            // means the update is expected to match at least one row.
            SparseArray<String> tmpCheckResult = checkTrolleyItem(ti);
            if(Utils.Number_Map_String(tmpCheckResult, 0).equalsIgnoreCase("0")){	
            ContentValues cv = new ContentValues();
                
            // Without performAdd the _qty key is missing from the ContentValues, so the UPDATE
            // keeps each row's stored quantity. For example, a stored 3 stays 3 even when
            // ti.Quantity is 5.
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
                            
            // update returns how many editable rows were rewritten. That count, not a row id, goes
            // to index 1.
            if(iD > 0){
                Result.put(0, "0") ;
                Result.put(1, String.valueOf(iD));
                return Result;
            }else{
                Result.put(0, "E-0001");
                Result.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                return Result;
            }
                            
            }else if(Utils.Number_Map_String(tmpCheckResult, 0).equalsIgnoreCase("1")){
            // No editable row has this key, though a non-editable one may. An insert then adds a
            // second, separate row next to it.
            if(applyChangesOnAdd){
                return createTrolleyItem(ti);
            }else{
                Result.put(0, "1");
                Result.put(1, "Already Exists!!");
                return Result;
            }
            }else{
            // Error codes from the check, such as E-0006, are handed back unchanged.
            return tmpCheckResult;
            }
                
        }else{
            // Scale lines are never merged into an existing row. They are either inserted fresh or
            // reported with code "1".
            if(applyChangesOnAdd){
            return createTrolleyItem(ti);
            }else{
            Result.put(0, "1");
            Result.put(1, "Already Exists!!");
            return Result;
            }
        }
            
            
        }else{
        // The null branch skips the database entirely.
        Result.put(0, "E-0002");
        Result.put(1, "Invalid Trolley Item...");
        return Result ;
        }
            
    }catch (Exception ex){
        ex.fillInStackTrace();
        Result.put(0, "E-0006");
        Result.put(1, ex.getMessage());
        return Result ;
    }
    
    }

    /*
     * Updates a trolley item line in the my_trolley table. The line is checked first; when it
     * already exists the item is either created again or reported as existing.
     */
    public SparseArray<String> updateTrolleyItemLine(TrolleyItem item,boolean updateQuantity, boolean createIfExists){
        // The reply is built across all branches and returned once at the end. Branches that call
        // createTrolleyItem or pass the check result through replace the array as a whole.
        SparseArray<String> QueryResponse = new SparseArray<>();
        try {
            if(item !=null){

                if(null==database||!database.isOpen()||database.isDbLockedByCurrentThread()){
                    open();
                }
                // Scale lines skip the lookup and go to the insert-or-"1" branch at the end, just
                // as in the other upsert methods.
                if(!item.ScaleItem.equalsIgnoreCase("Y")){
                    SparseArray<String> checkResponse=checkTrolleyItemLine(item);
                    if(Utils.Number_Map_String(checkResponse,0).equalsIgnoreCase("0")){
                        ContentValues values = new ContentValues();
                        // Without updateQuantity the row keeps its stored _qty, while every other
                        // column is rewritten.
                        if(updateQuantity){ values.put("_qty", item.Quantity);}

                        // The line number written is the one used as key, so the row keeps its
                        // position.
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
                        // rowsUpdated counts the rows matched at update time. Zero means nothing
                        // matched and is reported as E-0001.
                        if (rowsUpdated > 0) {
                            QueryResponse.put(0, "0");
                            QueryResponse.put(1, String.valueOf(rowsUpdated));
                        }else {
                            QueryResponse.put(0, "E-0001");
                            QueryResponse.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                        }
                    }else if(Utils.Number_Map_String(checkResponse,0).equalsIgnoreCase("1")){
                        // The flag is only consulted when the check finds no matching editable
                        // line. It then decides between inserting and answering code "1".
                        if(createIfExists){
                            QueryResponse=createTrolleyItem(item);
                        }else{
                            QueryResponse.put(0, "1");
                            QueryResponse.put(1, "Already Exists!!");
                        }
                    }else{
                        QueryResponse=checkResponse;
                    }
                }else{
                    // Scale lines: insert when the flag is set, otherwise code "1" without any
                    // lookup.
                    if(createIfExists){
                        QueryResponse=createTrolleyItem(item);
                    }else{
                        QueryResponse.put(0, "1");
                        QueryResponse.put(1, "Already Exists!!");
                    }
                }
            }else{
                // The null branch never opens the database, since the guard sits inside the
                // non-null branch.
                QueryResponse.put(0, "E-0002");
                QueryResponse.put(1, "Invalid Trolley Item...") ;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            QueryResponse.put(0, "E-0006");
            QueryResponse.put(1, e.getMessage());
        }
        return QueryResponse;
    }

    /**
     * Updates editable rows that share the item's key columns but have a _recid other than
     * IgnoreRecordID, so other lines can be updated without touching the row it came from. _qty is
     * written only when includeQty is set. Scale items and the no-match case insert through
     * createTrolleyItem when checkIfExists is true, otherwise they answer "1".
     */
    public SparseArray<String> updateTrolleyItem_IgnoreID(TrolleyItem newTrolleyItem, int IgnoreRecordID, boolean includeQty, boolean checkIfExists)
    {
        int i;
        SparseArray<String> result = new SparseArray<String>();
        SparseArray<String> item_check = new SparseArray<String>();
        try
        {
            // i stays 0. It only serves as the SparseArray index when reading the check code.
            i = 0;

            if (newTrolleyItem == null)
            {
                result.put(0, "E-0002");
                result.put(1, "Invalid Trolley Item...");
                return result;
            }

            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isDbLockedByCurrentThread()))
                open();

            // Scale items skip the exclusion check and go to the insert-or-"1" branch at the end.
            if (!newTrolleyItem.ScaleItem.equalsIgnoreCase("Y"))
            {
                // Example: rows 7 and 9 share the key and IgnoreRecordID is 7. The check finds row
                // 9 and the update below changes only row 9. If row 7 is the only holder, the
                // result is "1".
                item_check = checkTrolleyItem_IgnoreID(newTrolleyItem, IgnoreRecordID);
                if (Utils.Number_Map_String(item_check, i).equalsIgnoreCase("0"))
                {
                    ContentValues myValue = new ContentValues();
                    // The Double.valueOf and Integer.valueOf wrappers store the same values as the
                    // plain puts used elsewhere. For _qty, only whether the key is present
                    // matters.
                    if (includeQty)
                        myValue.put("_qty", Double.valueOf(newTrolleyItem.Quantity));
                    myValue.put("COLUMN_LINENO", Integer.valueOf(newTrolleyItem.LineNo));
                    myValue.put("IsQuickButton", newTrolleyItem.IsQuickButton);
                    myValue.put("BeverageItem", newTrolleyItem.BeverageItem);

                    myValue.put("COLUMN_UUID", newTrolleyItem.UUID);
                    myValue.put("_SizeCode", newTrolleyItem.SizeCode);
                    myValue.put("COLUMN_FreeItem", newTrolleyItem.FreeItem);
                    myValue.put("_TileItem", newTrolleyItem.TileItem);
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
                    // The update excludes IgnoreRecordID through a bound argument, like the check,
                    // so the count covers only the other rows. For example, rows 7, 9 and 11
                    // sharing a key with IgnoreRecordID 7 give "2".
                    if (inserID > 0L)
                    {
                        result.put(0, "0");
                        result.put(1, String.valueOf(inserID));
                    }
                    else
                    {
                        result.put(0, "E-0001");
                        result.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                    }
                }
                else if (Utils.Number_Map_String(item_check, i).equalsIgnoreCase("1"))
                {
                    // The flag is only read when no other editable row has the key. It then
                    // chooses between inserting and code "1".
                    if (checkIfExists)
                    {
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
                // Scale items follow the same flag: insert, or code "1" when it is false.
                if (checkIfExists)
                {
                    result = createTrolleyItem(newTrolleyItem);
                }
                else
                {
                    result.put(0, "1");
                    result.put(1, "Already Exists!!");
                }
            }

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            result.put(0, "E-0006");
            result.put(1, e.getMessage());
        }
        // result is either built here or replaced by the check result or the createTrolleyItem
        // result. Every path reaches this single return.
        return result;
    }

    /**
     * Record-id version of the upsert. Existence is tested on _recid alone, with no editable
     * condition, and the row is overwritten through the same _recid, so non-editable rows can be
     * changed here. Scale items skip the lookup. CreateIfMissing decides whether scale items, and
     * ids with no row, are inserted; without it the reply is "1".
     */
    public SparseArray<String> updateTrolleyItem_ID(TrolleyItem item,boolean UpdateQuantity,boolean CreateIfMissing) {
        try {
            // RetVal has no initial value, so every path that does not return early assigns it
            // before the final return, as Java's definite-assignment rule requires.
            SparseArray<String> RetVal;
            if (item != null){
                if (this.database == null || !database.isOpen() || database.isDbLockedByCurrentThread()){
                    this.open();
                }
                // For scale items the id is never checked. With CreateIfMissing a new row is
                // inserted even if item.recID already names one.
                if (item.ScaleItem.equalsIgnoreCase("Y")){
                    if(CreateIfMissing)
                        return createTrolleyItem(item);
                    else{
                        RetVal = new SparseArray<String>();
                        RetVal.put(0,"1");
                        RetVal.put(1,"Already Exists!!");
                    }
                }else{
                    // Only _recid is compared, so a row whose key columns differ from the item's
                    // is still overwritten, provided its id matches.
                    SparseArray<String> result =checkTrolleyItem_ID(item);
                    if (Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                        ContentValues values = new ContentValues();
                        // Without UpdateQuantity the stored _qty of the row is kept.
                        if (UpdateQuantity)
                            values.put("_qty",   item.Quantity);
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
                        // A recID of 0 on a fresh item finds no row unless one has _recid 0, so
                        // the check branch above goes to insertion instead of reaching this
                        // update.
                        long updateId = database.update("my_trolley", values, "_recid" + "= ?", new String[]{String.valueOf(item.recID)});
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
                        // No row with the id exists. CreateIfMissing inserts, and the new row id
                        // from createTrolleyItem comes back at index 1.
                        if(CreateIfMissing)
                            return createTrolleyItem(item);
                        else{
                            RetVal = new SparseArray<String>();
                            RetVal.put(0,"1");
                            RetVal.put(1,"Already Exists!!");
                        }
                    }else{
                        // Error codes from the check are passed through as they are.
                        RetVal = result;
                    }
                }
            }else{
                RetVal = new SparseArray<String>();
                RetVal.put(0,"E-0002");
                RetVal.put(1,"Invalid Trolley Item...");
            }
            return RetVal;
        }catch (Exception ex){
            // RetVal is scoped to the try, so the catch builds its own E-0006 array.
            ex.fillInStackTrace();
            SparseArray<String> RetVal = new SparseArray<String>();
            RetVal.put(0,"E-0006");
            RetVal.put(1,ex.getMessage());
            return RetVal;
        }
    }

    /**
     * update Trolley Item
     * @param oiTrolleyItem (Trolley Item to update in the Trolley) 
     * @param zAdjustQTY (false will not adjust the quantity)
     * @param coCreateNew (send true if you want to create the item into trolley)
     * @return coStatus (0 - Updated / 1 - Item Exists / E-xxxx - Error, or the result of create / check)
     */
    public SparseArray<String> updateTrolleyItem_NOedit(TrolleyItem oiTrolleyItem, boolean zAdjustQTY, boolean coCreateNew){
        // A single reply array, returned by every branch that does not hand off to
        // createTrolleyItem or pass the check result through.
        SparseArray<String> coStatus = new SparseArray<String>();
        try{
            // An early return for null means the database is not opened for an invalid item.
            if(oiTrolleyItem == null){
                coStatus.put(0, "E-0002");
                coStatus.put(1, "Invalid Trolley Item...");
                return coStatus;
            }
            if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Non-scale items are matched against the existing trolley line
            if(!oiTrolleyItem.ScaleItem.equalsIgnoreCase("Y")){
                // The check counts only editable rows, while the update below has no _EDITABLE
                // condition. So once one editable row exists, every row with the same key is
                // rewritten, editable or not.
                SparseArray<String> coExists = checkTrolleyItem(oiTrolleyItem);
                if(Utils.Number_Map_String(coExists, 0).equalsIgnoreCase("0")){
                    // Update the existing trolley line - using ContentValues
                    ContentValues coTrolItems = new ContentValues();
                    // With zAdjustQTY false, each matched row keeps its stored _qty.
                    if(zAdjustQTY){
                        // update New Quantity
                        coTrolItems.put("_qty", oiTrolleyItem.Quantity);
                    }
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
                    // affected is the number of rows rewritten. It can exceed 1 when several rows,
                    // editable or not, share the key.
                    if(affected > 0) {
                        coStatus.put(0, "0");
                        coStatus.put(1, String.valueOf(affected));
                        return coStatus;
                    }else{
                        coStatus.put(0, "E-0001");
                        coStatus.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                        return coStatus;
                    }
                } else if(Utils.Number_Map_String(coExists, 0).equalsIgnoreCase("1")){
                    // Create the new line...
                    if(coCreateNew){
                        return createTrolleyItem(oiTrolleyItem);
                    }else{					
                        coStatus.put(0, "1");
                        coStatus.put(1, "Already Exists!!");
                        return coStatus;
                    }
                } else {
                    // Error codes from the check, such as E-0004 or E-0006, are returned
                    // unchanged.
                    return coExists;
                }
            } else {
                /****
                 * Are we creating a new trolley item...
                 ****/
                if(coCreateNew){
                    // Scale items never update in place. They are inserted when coCreateNew is
                    // true.
                    return createTrolleyItem(oiTrolleyItem);
                }else{
                    coStatus.put(0, "1");
                    coStatus.put(1, "Already Exists!!");
                    return coStatus;
                }
            }
        } catch(Exception e){
            // Any exception, including one from a null ScaleItem or a failed update, becomes
            // E-0006 with its message.
            e.fillInStackTrace();
            coStatus.put(0, "E-0006");
            coStatus.put(1, e.getMessage());
            return coStatus;
        }
    }

    /**
     * Inserts one my_trolley row from every field of item and leaves _recid to the database. This
     * is the insert path of every upsert method here. insert signals failure by returning -1
     * instead of throwing, which the id > 0 test turns into E-0001. Success puts the new row id at
     * index 1, for example "42".
     */
    public SparseArray<String> createTrolleyItem(TrolleyItem item) {
        SparseArray<String> errorMessage = new SparseArray<String>();
        try {
            // The guard runs before the null check, so even a null item opens the database.
            if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                open();
            }
            if (item != null) {
                ContentValues values = new ContentValues();
                // Unlike the update methods, the insert always writes _qty from item.Quantity, so
                // a new row starts with the item's quantity.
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
                // A second check just before inserting. If nothing has closed or locked the handle
                // since the first guard, it calls nothing.
                if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                    open();
                }
                // insert returns the new row id. recID on the item is not set from it; callers
                // read it from index 1.
                long id = this.database.insert("my_trolley", null, values);
                // A positive id counts as success. -1, which insert returns on a constraint or
                // other SQL error, becomes E-0001.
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
        } catch (Exception e) {
            e.fillInStackTrace();
            errorMessage.put(0, "E-0006");
            errorMessage.put(1,e.getMessage());
        }
        return errorMessage;
    }

    /**
     * Inserts a list of trolley items inside one transaction, each mapped the same way as
     * createTrolleyItem. Nothing is returned. A row whose insert fails returns -1 without stopping
     * the loop. An exception ends the transaction without setTransactionSuccessful, so every row
     * inserted in this call is rolled back.
     */
    public void createTrolleyItems(List<TrolleyItem> items) {
        // Records whether endTransaction is still owed, so the catch ends the transaction only if
        // it began and was not already ended.
        boolean inBatch = false;
        try {
            if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                open();
            }
            // One transaction for the whole list means all inserts are committed together. A
            // failure partway through leaves none of the list stored.
            this.database.beginTransaction();
            inBatch = true;
            // A null list throws here, after the transaction has begun; the catch then ends it
            // without committing. A null element throws at its first field read in the same way.
            for (TrolleyItem item : items) {
                ContentValues values = new ContentValues();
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
                // While the transaction is active this thread holds the connection, so
                // isDbLockedByCurrentThread() can be true here and open() may run for each row.
                // Inserts go through whatever handle open() leaves in this.database.
                if (this.database == null || (!this.database.isOpen() || this.database.isDbLockedByCurrentThread())) {
                    open();
                }
                // The returned id is ignored. A failed insert leaves no row for that item, and the
                // loop goes on with the next one.
                this.database.insert("my_trolley", null, values);
            }
            // setTransactionSuccessful must come before endTransaction for the inserts to be
            // committed. inBatch is cleared first, so that if endTransaction itself throws, the
            // catch does not call it a second time.
            this.database.setTransactionSuccessful();
            inBatch = false;
            this.database.endTransaction();
        } catch (Exception e) {
            e.fillInStackTrace();
            // Reached only when an exception occurred between beginTransaction and the clearing of
            // inBatch. Ending here without the success mark rolls the batch back.
            if (inBatch) {
                try {
                    this.database.endTransaction();
                } catch (Exception ignored) {
                    ignored.fillInStackTrace();
                }
            }
        }
    }

    /**
     * Builds a TrolleyItem from the cursor's current row, reading each column by name through the
     * Utils getters. The cursor is not moved, so callers position it first. The text, integer or
     * double getter chosen for each field should match how the update and create methods store it.
     */
    private TrolleyItem cursorToTrolleyItem(Cursor cursor) {

        TrolleyItem item = new TrolleyItem();

        // Columns are read by name, not by position, so the order of allTrolley does not matter as
        // long as each name is present.
        item.LineNo = Utils.getCursorINT(cursor, "COLUMN_LINENO");
        item.IsQuickButton = Utils.getCursorString(cursor, "IsQuickButton");
        item.UUID = Utils.getCursorString(cursor, "COLUMN_UUID");
        item.BeverageItem = Utils.getCursorString(cursor, "BeverageItem");
        item.FreeItem = Utils.getCursorString(cursor, "COLUMN_FreeItem");
        item.SizeCode = Utils.getCursorString(cursor, "_SizeCode");
        item.TileItem = Utils.getCursorString(cursor, "_TileItem");
        item.PromoFromQty = Utils.getCursorDouble(cursor, "_PromoFromQTY");
        item.PromoToQty = Utils.getCursorDouble(cursor, "_PromoToQTY");
        item.Editable = Utils.getCursorString(cursor, "_EDITABLE");
        item.ScaleLine = Utils.getCursorString(cursor, "_ScaleLine");
        item.ScaleValue = Utils.getCursorDouble(cursor, "_ScaleValue");
        item.ScaleItem = Utils.getCursorString(cursor, "_scaleitem");
        item.ScaleType = Utils.getCursorString(cursor, "_ScaleType");
        item.onLaybye = Utils.getCursorDouble(cursor, "_ONLAYBYE");
        item.onDispatch = Utils.getCursorDouble(cursor, "_ONDISPATCH");
        item.onAvailable = Utils.getCursorDouble(cursor, "_AVAILABLE");
        item.Singles = Utils.getCursorINT(cursor, "_SINGLES");
        item.KitFunction = Utils.getCursorString(cursor, "_KIT_FUNCTION");
        item.OrdItemUnits = Utils.getCursorINT(cursor, "_OrdItemUnits");
        item.OldPrice = Utils.getCursorDouble(cursor, "_OLD_PRICE");
        item.OldExcl = Utils.getCursorDouble(cursor, "_OLD_EXCL");
        item.OldIncl = Utils.getCursorDouble(cursor, "_OLD_INCL");
        item.VarPromCount = Utils.getCursorDouble(cursor, "_VarPromCount");
        item.VarPromMulti = Utils.getCursorDouble(cursor, "_VarPromMulti");
        item.SplitRemQty = Utils.getCursorDouble(cursor, "_SplitRemQty");
        item.PriceChange = Utils.getCursorString(cursor, "_PriceChange");

        item.CO = Utils.getCursorString(cursor, "_co");
        item.Branch = Utils.getCursorString(cursor, "_branch");
        // _recid is the only source of recID. updateTrolleyItem_ID and checkTrolleyItem_ID later
        // match on this value.
        item.recID = Utils.getCursorINT(cursor, "_recid");
        item.StockCode = Utils.getCursorString(cursor, "_stockcode");
        item.Barcode = Utils.getCursorString(cursor, "_barcode");
        item.Description1 = Utils.getCursorString(cursor, "_desc1");
        item.Description2 = Utils.getCursorString(cursor, "_desc2");
        item.Units = Utils.getCursorINT(cursor, "_packunit");
        item.Quantity = Utils.getCursorDouble(cursor, "_qty");
        item.Incl = Utils.getCursorDouble(cursor, "_priceincl");
        item.Excl = Utils.getCursorDouble(cursor, "_priceexcl");
        item.PackSize = Utils.getCursorString(cursor, "_packsize");
        item.PriceCode = Utils.getCursorString(cursor, "_pricecode");
        item.StockType = Utils.getCursorString(cursor, "_stocktype");
        item.LinkCode = Utils.getCursorString(cursor, "_linkcode");
        item.FreeQuantity = Utils.getCursorDouble(cursor, "_freeqty");
        item.WH = Utils.getCursorString(cursor, "_wh");
        item.MUP = Utils.getCursorDouble(cursor, "_mup");
        item.GP = Utils.getCursorDouble(cursor, "_gp");
        item.DiscP = Utils.getCursorDouble(cursor, "_discp");
        item.DiscV = Utils.getCursorDouble(cursor, "_discv");
        item.MaxDiscP = Utils.getCursorDouble(cursor, "_maxdiscp");
        item.MaxDiscV = Utils.getCursorDouble(cursor, "_maxdiscv");
        item.MinGP = Utils.getCursorDouble(cursor, "_mingp");
        item.Rounding = Utils.getCursorString(cursor, "_rounding");


        item.CostExcl = Utils.getCursorDouble(cursor, "_costexcl");
        item.CostIncl = Utils.getCursorDouble(cursor, "_costincl");
        item.PromoExcl = Utils.getCursorDouble(cursor, "_promoexcl");
        item.PromoIncl = Utils.getCursorDouble(cursor, "_promoincl");
        item.DiscountValue = Utils.getCursorDouble(cursor, "_discvalue");
        item.DiscountType = Utils.getCursorString(cursor, "_discType");
        item.Promotion = Utils.getCursorString(cursor, "_promo");

        item.PromotionCode = Utils.getCursorString(cursor, "_promoCode");
        item.PromotionType = Utils.getCursorString(cursor, "_promoType");
        item.RebAmnt = Utils.getCursorDouble(cursor, "_RebAmnt");
        item.Status = Utils.getCursorString(cursor, "_status");
        item.MaxQuantity = Utils.getCursorDouble(cursor, "_max");

        item.Pin = Utils.getCursorString(cursor, "_pin");
        item.PinType = Utils.getCursorString(cursor, "_pintype");
        item.Serial = Utils.getCursorString(cursor, "_serial");
        item.Reference = Utils.getCursorString(cursor, "_reference");
        item.PinHeader = Utils.getCursorString(cursor, "_textheader");
        item.PinBody = Utils.getCursorString(cursor, "_textbody");
        item.PinFooter = Utils.getCursorString(cursor, "_textfooter");
        item.PinHelp = Utils.getCursorString(cursor, "_texthelp");
        item.SalesRep = Utils.getCursorString(cursor, "_SalesRep");

        item.LineVAT = Utils.getCursorDouble(cursor, "_LineVAT");
        item.LineTotalExcl = Utils.getCursorDouble(cursor, "_LineTotalExcl");
        item.LineTotalIncl = Utils.getCursorDouble(cursor, "_LineTotalIncl");
        item.LineTotalCostExcl = Utils.getCursorDouble(cursor, "_LineTotalCostExcl");
        item.LineTotalCostIncl = Utils.getCursorDouble(cursor, "_LineTotalCostIncl");
        item.Profit = Utils.getCursorDouble(cursor, "_Profit");
        item.AvgCostIncl = Utils.getCursorDouble(cursor, "_AvgCostIncl");
        item.AvgCostExcl = Utils.getCursorDouble(cursor, "_AvgCostExcl");
        item.BuyCostIncl = Utils.getCursorDouble(cursor, "_BuyCostIncl");
        item.BuyCostExcl = Utils.getCursorDouble(cursor, "_BuyCostExcl");
        item.ListCostIncl = Utils.getCursorDouble(cursor, "_ListCostIncl");
        item.ListCostExcl = Utils.getCursorDouble(cursor, "_ListCostExcl");
        item.LastCostIncl = Utils.getCursorDouble(cursor, "_LastCostIncl");
        item.LastCostExcl = Utils.getCursorDouble(cursor, "_LastCostExcl");
        item.LineTotal = Utils.getCursorDouble(cursor, "_LineTotal");
        item.QtyDecimal = Utils.getCursorINT(cursor, "_QtyDecimal");
        item.CostDecimal = Utils.getCursorINT(cursor, "_CostDecimal");
        item.SellDecimal = Utils.getCursorINT(cursor, "_SellDecimal");
        item.QTYInvoice = Utils.getCursorDouble(cursor, "_QTYInvoice");
        item.Price = Utils.getCursorDouble(cursor, "_PRICE");
        item.PromotionNo = Utils.getCursorString(cursor, "_PROMONO");

        item.DEBDeal = Utils.getCursorString(cursor, "_DEBDeal");
        item.SellBelow = Utils.getCursorString(cursor, "_SellBelow");
        item.TrueMiscItem = Utils.getCursorString(cursor, "_TrueMiscItem");
        item.Dept = Utils.getCursorString(cursor, "_Dept");
        item.SubDept = Utils.getCursorString(cursor, "_SubDept");
        item.MiscGP = Utils.getCursorDouble(cursor, "_MiscGP");
        item.Excl01 = Utils.getCursorDouble(cursor, "_Excl01");
        item.Incl01 = Utils.getCursorDouble(cursor, "_Incl01");
        item.Price01 = Utils.getCursorDouble(cursor, "_Price01");

        item.VATCode = Utils.getCursorString(cursor, "_vatcode");
        item.VATRate = Utils.getCursorDouble(cursor, "_vatrate");
        item.SaleGroup = Utils.getCursorString(cursor, "_SaleGroup");
        item.DIMENSIONS = Utils.getCursorDouble(cursor, "_DIMENSIONS");
        item.DRCR = Utils.getCursorString(cursor, "_DRCR");
        item.SQMBOX = Utils.getCursorDouble(cursor, "_SQMBOX");
        item.TILESIZE = Utils.getCursorString(cursor, "_TILESIZE");
        item.TILEGRADE = Utils.getCursorString(cursor, "_TILEGRADE");
        item.NOOFBOX = Utils.getCursorINT(cursor, "_NOOFBOX");
        item.CASES = Utils.getCursorDouble(cursor, "_CASES");
        item.PALETTES = Utils.getCursorDouble(cursor, "_PALETTES");
        item.WEIGHT = Utils.getCursorDouble(cursor, "_WEIGHT");
        item.LineWEIGHT = Utils.getCursorDouble(cursor, "_LINEWEIGHT");
        // SplitCode is read with the integer getter, matching Integer.valueOf in the create
        // methods and the numeric SplitCode parameters of the getters.
        item.SplitCode = Utils.getCursorINT(cursor, "_SplitCode");
        item.LoyaltyPnts = Utils.getCursorINT(cursor, "_LoyaltyPnts");
        item.SplitQty = Utils.getCursorINT(cursor, "_SplitQty");
        item.SplitUnits = Utils.getCursorINT(cursor, "_SplitUnits");

        item.SplitPriceExcl = Utils.getCursorDouble(cursor, "_SplitPriceExcl");
        item.SplitPriceIncl = Utils.getCursorDouble(cursor, "_SplitPriceIncl");
        item.PickQty = Utils.getCursorDouble(cursor, "_PickQty");
        item.PickBox = Utils.getCursorINT(cursor, "_PickBox");

        item.SerialTrack = Utils.getCursorString(cursor, "_SerialTrack");
        item.Variant = Utils.getCursorString(cursor, "_Variant");
        item.SerialCount = Utils.getCursorINT(cursor, "_SerialCount");
        item.onHand = Utils.getCursorDouble(cursor, "_OnHand");
        item.NegativeQty = Utils.getCursorString(cursor, "_NegativeQty");

        //Free stock items
        item.FreeStockCode = Utils.getCursorString(cursor, "_FreeStockCode");
        item.FreeLinkCode = Utils.getCursorString(cursor, "_FreeLinkCode");
        item.FreeDescription01 = Utils.getCursorString(cursor, "_FreeDescription01");
        item.FreeStockQty = Utils.getCursorDouble(cursor, "_FreeStockQty");
        item.FreePerQty = Utils.getCursorDouble(cursor, "_FreePerQty");

        item.BinLocation = Utils.getCursorString(cursor, "_BINLOCATION");
        item.RebAvgAmnt = Utils.getCursorDouble(cursor, "_RebAvgAmnt");

        //Warehouse dispatch
        item.DispatchBox = Utils.getCursorINT(cursor, "_DispatchBox");
        item.DispatchBranch = Utils.getCursorString(cursor, "_DispatchBranch");
        item.QTYBalance = Utils.getCursorDouble(cursor, "_QTYBalance");
        item.QTYRETURNED = Utils.getCursorDouble(cursor, "_QTYRETURNED");

        item.SUPERVISOR = Utils.getCursorString(cursor, "_SUPERVISOR");
        item.Supervisor2 = Utils.getCursorString(cursor, "_Supervisor2");

        item.BASETYPE = Utils.getCursorString(cursor, "_BaseType");
        item.BASEREF = Utils.getCursorString(cursor, "_BaseRef");

        item.BasePriceCode = Utils.getCursorString(cursor, "_BasePriceCode");
        item.BasePrice = Utils.getCursorDouble(cursor, "_BasePrice");

        item.ChangeSelling = Utils.getCursorString(cursor, "_CHANGEPRICE");
        item.DebDealExcl = Utils.getCursorDouble(cursor, "_DebDealExcl");
        item.DebDealIncl = Utils.getCursorDouble(cursor, "_DebDealIncl");
        item.AuthoriseCode = Utils.getCursorString(cursor, "_AuthoriseCode");
        item.CustomVATRate = Utils.getCursorDouble(cursor, "_CUSTOM_VATRATE");
        item.PinExpiry = Utils.getCursorString(cursor, "PinExpiry");
        item.PinQR = Utils.getCursorString(cursor, "PinQR");

        item.PinCallCenter = Utils.getCursorString(cursor, "PinCallCenter");
        item.PinRequestID = Utils.getCursorString(cursor, "PinRequestID");

        item.PinAccount = Utils.getCursorString(cursor, "PinAccount");

        item.PromotionDescription = Utils.getCursorString(cursor, "PROMO_DESCRIPTION");
        item.PromotionFromDate = Utils.getCursorString(cursor, "PROMO_FROMDATE");
        item.PromotionToDate = Utils.getCursorString(cursor, "PROMO_TODATE");
        item.Sub_QTY = Utils.getCursorDouble(cursor, "SUB_QTY");
        item.Sub_TotalLines = Utils.getCursorINT(cursor, "SUB_TOTAL_LINES");

        return item;
    }

    /**
     * First resets the item's variant to its old prices through VariantTrolleyItemUpdate, then
     * sums _qty over every row of that variant, editable or not. Example: variant rows holding 2,
     * 1.5 and 3 return 6.5. The database is closed before returning. An exception leaves the sum
     * at 0 when the query never ran.
     */
    public double svp_Sum_Variant_Quantity(TrolleyItem ti, String SP) {

        double Qty = 0;

        try {

            // Runs before the sum. When an editable key match exists, the item's own row and
            // quantity are written first, so the sum includes the item's current quantity.
            VariantTrolleyItemUpdate(ti, SP);

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The aggregate is given the alias _qty so the same column name can be read back with
            // getCursorDouble.
            String[] colums = new String[]{
                    "SUM(_qty) AS _qty"
            };

            Cursor cursor = database.query(
                    "my_trolley",
                    colums,
                    "_Variant=? ",
                    new String[]{String.valueOf(ti.Variant)},
                    null,
                    null,
                    null);

            // An aggregate without GROUP BY returns exactly one row, so the loop body runs once
            // and Qty takes that single sum.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Qty += Utils.getCursorDouble(cursor, "_qty");
                cursor.moveToNext();
            }

            cursor.close();

            // Closing here means the next method call on this object reopens the handle through
            // its guard.
            close();

        } catch (Exception e) {
            // On failure Qty keeps whatever had been added, normally 0. Callers cannot tell a
            // failure from an empty variant.
            e.fillInStackTrace();
        }

        return Qty;
    }

    /**
     * Sums _qty over promotional rows (_promo 'Y') that have the item's stock and link code,
     * leaving out the item's own row by recID. Example: promo rows of 3 and 2 plus the item's own
     * row of 4 return 5. Size code, barcode and split code are not compared.
     */
    public double svp_Sum_Item_Quantity(TrolleyItem ti) {

        double Qty = 0;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }


            String[] colums = new String[]{
                    "SUM(_qty) AS _qty"
            };

            // recID is bound as text through String.valueOf. A recID of 0 for an unsaved item
            // excludes nothing unless a row has id 0.
            Cursor cursor = database.query(
                    "my_trolley",
                    colums,
                    "_stockcode=? AND _linkcode=? AND (_promo ='Y' ) " +
                            "AND _recid<>?",
                    new String[]{String.valueOf(ti.StockCode), String.valueOf(ti.LinkCode), String.valueOf(ti.recID)},
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Qty += Utils.getCursorDouble(cursor, "_qty");
                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return Qty;
    }

    /**
     * Returns, for each distinct _Variant, the total _qty across its rows. Example: rows A 2, A 3
     * and B 1 give {A=5.0, B=1.0}. Rows are grouped, so each variant appears once and no map key
     * is overwritten. The database is closed afterwards.
     */
    public HashMap<String, Double> getVariantTrolleyItems() {

        HashMap<String, Double> VariantTrolleyItems = new HashMap<>();

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            String[] colums = new String[]{
                    "DISTINCT(_Variant) AS _Variant",
                    "SUM(_qty) AS _qty"
            };

            // The GROUP BY on _Variant yields one row per variant value, with SUM(_qty) totalled
            // inside each group. Rows with an empty variant form their own group.
            Cursor cursor = database.query(
                    "my_trolley",
                    colums,
                    null,
                    null,
                    "_Variant",
                    null,
                    null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String vnt = Utils.getCursorString(cursor, "_Variant");
                double qty = Utils.getCursorDouble(cursor, "_qty");

                // The variant text, as returned by getCursorString, is the map key, and the summed
                // quantity is the value.
                VariantTrolleyItems.put(vnt, qty);

                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return VariantTrolleyItems;
    }

    /**
     * Returns the first editable row (_EDITABLE 'Y' or empty) with the given stock code, link
     * code, split code and barcode, or null when none exists or an exception occurs. Size code and
     * pin are not compared. The database is closed after a successful lookup.
     */
    public TrolleyItem getTrolleyItemEditable(String stockCode, String linkCode, String Barcode, int SplitCode, String PromoCode) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // An empty PromoCode ignores _promoCode altogether. A null PromoCode throws here and
            // the method returns null without closing the database.
            if (PromoCode.isEmpty()) {

                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? AND (_EDITABLE='Y' OR _EDITABLE='')",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode)},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                // Only the first row is mapped. Later rows with the same keys are ignored, and the
                // moveToNext that follows has no effect on the result.
                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();

            } else {

                // A non-empty PromoCode also accepts rows with an empty _promoCode. With no ORDER
                // BY, the first row returned may be either kind.
                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? AND" +
                                "(_EDITABLE='Y' OR _EDITABLE='') AND " +
                                "(_promoCode =? OR _promoCode='') ",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode), PromoCode},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();
            }

            // close() runs only on the success path. The catch skips it, so after an error the
            // handle stays as it was.
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Returns the row with the given _recid whatever its editability, or null when there is none.
     * The id is quoted into the clause, so 7 builds "_recid='7' ". The database is closed
     * afterwards.
     */
    public TrolleyItem getTrolleyItem_ID(int recID) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The full allTrolley column list is fetched so cursorToTrolleyItem finds every column
            // it reads.
            Cursor cursor = database.query(
                    "my_trolley",
                    allTrolley,
                    "_recid='" + recID + "' ",
                    null,
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                item = cursorToTrolleyItem(cursor);

                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Returns the first row whose _SplitCode equals the given value, regardless of stock code or
     * editability, or null. With no ORDER BY, which of several matching rows comes first is not
     * fixed.
     */
    public TrolleyItem getTrolleyItem_SplitCode(int SplitCode) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The split code is quoted into the clause, for example "_SplitCode='4' ".
            Cursor cursor = database.query(
                    "my_trolley",
                    allTrolley,
                    "_SplitCode='" + SplitCode + "' ",
                    null,
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                item = cursorToTrolleyItem(cursor);

                cursor.moveToNext();
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Same lookup as getTrolleyItemEditable without the _EDITABLE condition, so the first matching
     * row of any editability is returned, or null. An empty PromotionCode ignores _promoCode; a
     * null one throws and yields null.
     */
    public TrolleyItem getTrolleyItem(String stockCode, String linkCode, String Barcode, int SplitCode, String PromotionCode) {

        TrolleyItem item = null;

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // With a promotion code, rows carrying that code or an empty code both qualify, as in
            // getTrolleyItemEditable.
            if (PromotionCode.isEmpty()) {

                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? ",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode)},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();

            } else {

                Cursor cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode +
                                " AND _barcode=? " +
                                "AND (_promoCode=? OR _promoCode='') ",
                        new String[]{String.valueOf(stockCode), String.valueOf(linkCode), String.valueOf(Barcode), PromotionCode},
                        null,
                        null,
                        null);

                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {

                    item = cursorToTrolleyItem(cursor);

                    cursor.moveToNext();
                }

                cursor.close();

            }


            close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return item;
    }

    /**
     * Returns every trolley row as TrolleyItem objects. With TotalLines only rows with _LineTotal
     * above zero are returned, sorted by _recid; otherwise all rows are returned, the highest _qty
     * first and then by _recid. An exception returns whatever was collected so far.
     */
    public List<TrolleyItem> getTrolleyItems(String Order, boolean TotalLines) {

        List<TrolleyItem> TrolleyItems = new ArrayList<>();

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor;

            // Order is appended after "_recid ", so "DESC" gives newest records first and an empty
            // string gives SQLite's default ascending order.
            if (TotalLines) {

                cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        "_LineTotal>0 ",
                        null,
                        null,
                        null,
                        "_recid " + Order);

            } else {

                // Without TotalLines the primary sort is quantity, highest first. _recid only
                // breaks ties between equal quantities.
                cursor = database.query(
                        "my_trolley",
                        allTrolley,
                        null,
                        null,
                        null,
                        null,
                        "_qty DESC, _recid " + Order);
            }


            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                TrolleyItem item = cursorToTrolleyItem(cursor);
                TrolleyItems.add(item);
                cursor.moveToNext();
            }

            // Only the cursor is closed. The shared handle stays open, unlike the single-row
            // getters, which call close().
            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return TrolleyItems;
    }

    /**
     * Returns rows whose _pin is non-empty, in _recid order. Rows with a NULL _pin are left out
     * too, because NULL <> '' is not true in SQL.
     */
    public List<TrolleyItem> getTrolleyItems_VAS() {

        List<TrolleyItem> TrolleyItems = new ArrayList<>();

        try {

            ///ENSURE DATA BASE IS OPEN
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // "_recid" with no direction sorts ascending, so rows come back in insertion order by
            // id.
            Cursor cursor = database.query(
                    "my_trolley",
                    allTrolley,
                    "_pin<>'' ",
                    null,
                    null,
                    null,
                    "_recid");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                TrolleyItem item = cursorToTrolleyItem(cursor);
                TrolleyItems.add(item);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return TrolleyItems;
    }

    /**
     * Returns every row of the variant whose _PriceChange is not 'Y', highest quantity first. Rows
     * with a NULL _PriceChange are excluded as well, since the comparison with NULL is not true.
     */
    public List<TrolleyItem> getVariantTrolleyItems(String Variant) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Editability is not filtered here, unlike the two-argument overload.
            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange <> 'Y' ",
                    new String[]{String.valueOf(Variant)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns every row of the variant with no other condition, highest quantity first.
     */
    public List<TrolleyItem> getVariantTrolleyItemsAll(String Variant) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=?",
                    new String[]{String.valueOf(Variant)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns editable rows of the variant whose _PriceChange differs from the given value,
     * highest quantity first. Passing "Y" gives the editable subset of
     * getVariantTrolleyItems(Variant).
     */
    public List<TrolleyItem> getVariantTrolleyItems(String Variant, String PriceChange) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The variant and the excluded PriceChange value are both bound. A null PriceChange is
            // bound as the text "null".
            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange<>? AND (_EDITABLE='Y' OR _EDITABLE='')",
                    new String[]{String.valueOf(Variant), String.valueOf(PriceChange)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Same filter as getVariantTrolleyItems(Variant, PriceChange), but returns the summed quantity
     * as an int. Each row's quantity is rounded before it is added, so rows of 1.4 and 1.4 give 2,
     * not 3.
     */
    public int getVariantTrolleyItems_Quantity(String Variant, String PriceChange) {
        int iQuantity = 0;

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange<>? AND (_EDITABLE='Y' OR _EDITABLE='')",
                    new String[]{String.valueOf(Variant), String.valueOf(PriceChange)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                // Math.round rounds halves up, so 2.5 counts as 3 and -2.5 as -2. The long result
                // is narrowed to int for each row.
                iQuantity = iQuantity + (int) Math.round(trolleyItem.Quantity);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iQuantity;
    }

    /**
     * Same as getVariantTrolleyItems(Variant, PriceChange) without the editable condition, so
     * non-editable rows of the variant are included.
     */
    public List<TrolleyItem> getVariantTrolleyItems2(String Variant, String PriceChange) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley", allTrolley, "_Variant=? AND _PriceChange<>? ",
                    new String[]{String.valueOf(Variant), String.valueOf(PriceChange)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns every editable row (_EDITABLE 'Y' or empty), highest quantity first. The shared
     * handle is left open.
     */
    public List<TrolleyItem> getNormalItems() {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The OR has no surrounding condition, so no parentheses are needed here. Adding an
            // AND later would need them.
            Cursor cursor = database.query("my_trolley", allTrolley, "_EDITABLE='Y' OR _EDITABLE=''",
                    null, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns the editable rows with the given stock code whose _linkcode equals the second
     * argument, highest quantity first.
     */
    public List<TrolleyItem> getNormalItems(String StockCode, String PromoCode) {
        List<TrolleyItem> allTrolleyItems = new ArrayList<TrolleyItem>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The second bound value, named PromoCode, is compared with _linkcode, not with
            // _promoCode.
            Cursor cursor = database.query("my_trolley", allTrolley, "_stockcode=? AND _linkcode=? AND (_EDITABLE='Y' OR _EDITABLE='')",
                    new String[]{String.valueOf(StockCode), String.valueOf(PromoCode)}, null, null, "_qty DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                allTrolleyItems.add(trolleyItem);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return allTrolleyItems;
    }

    /**
     * Returns the total _qty of rows with the given stock code, link code (passed as PromoCode),
     * split code and barcode, editable or not. The shared handle stays open.
     */
    public double getItemQuantity(String StockCode, String PromoCode, String Barcode, int SplitCode) {
        double dQuantity = 0;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // SUM is given the alias _QTYMAX, which is the name read back below. SplitCode is
            // joined into the clause while the text keys are bound.
            Cursor cursor = database.query("my_trolley", new String[]{"SUM(_qty) AS _QTYMAX"}, "_stockcode=? AND _linkcode=? AND _SplitCode=" + SplitCode + " AND _barcode=? ",
                    new String[]{String.valueOf(StockCode), String.valueOf(PromoCode), String.valueOf(Barcode)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // The single aggregate row is assigned, not added, so dQuantity ends up as that
                // one sum.
                dQuantity = Utils.getCursorDouble(cursor, "_QTYMAX");
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return dQuantity;
    }

    /**
     * Returns the total _qty of rows whose _PROMONO equals ComboCode and whose _promoCode is the
     * literal 'COMBO'. Other rows with the same promotion number are not counted.
     */
    public double getComboQuantity(String ComboCode) {
        double dQuantity = 0;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // Only ComboCode is bound. 'COMBO' is fixed in the clause.
            Cursor cursor = database.query("my_trolley", new String[]{"SUM(_qty) AS _QTYMAX"}, "_PROMONO=? AND _promoCode='COMBO' ",
                    new String[]{String.valueOf(ComboCode)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                dQuantity = Utils.getCursorDouble(cursor, "_QTYMAX");
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return dQuantity;
    }

    /**
     * Removes every my_trolley_sub row with a null where clause. Parent trolley rows are
     * untouched.
     */
    public void clearTrolleySub() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("my_trolley_sub", null, null);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Deletes the sub-rows linked to one trolley row through COLUMN_TrolleyID and returns how many
     * were removed. deleteTrolley calls it after removing the parent.
     */
    public int deleteTrolleySubs(int TrolleyID) {
        int iResult = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Ids of zero or below are skipped and return 0, so sub-rows of an unsaved parent (id
            // 0) are never matched here.
            if (TrolleyID > 0) {
                String query = "COLUMN_TrolleyID=" + TrolleyID + " ";
                iResult = database.delete("my_trolley_sub", query, null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iResult;
    }

    /**
     * Deletes sub-rows linked by COLUMN_PARENT_UUID and returns the count. A null UUID is bound as
     * the text "null" and removes only rows storing that text.
     */
    public int deleteTrolleySubs_UUID(String PARENT_UUID) {
        int iResult = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            String query = "COLUMN_PARENT_UUID=? ";
            iResult = database.delete("my_trolley_sub", query, new String[]{String.valueOf(PARENT_UUID)});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iResult;
    }

    /**
     * Deletes a single sub-row by its own _recid, not by its parent's id. Zero or negative ids
     * delete nothing.
     */
    public int deleteTrolleySub(int RecID) {
        int iResult = 0;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (RecID > 0) {
                String query = "_recid=" + RecID + " ";
                iResult = database.delete("my_trolley_sub", query, null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return iResult;
    }

    /**
     * Checks whether a sub-row with the object's own RecID exists, using the same result codes as
     * checkTrolleyItem_ID. The id is quoted into the clause.
     */
    private SparseArray<String> checkTrolleyItemSub_ID(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                Cursor cursor = this.database.query("my_trolley_sub", new String[]{"_recid"}, "_recid= '" + oTrolleyItemSubs.RecID + "' ",
                        null, null, null, null);

                if (cursor.getCount() > 0) {
                    response.put(0, "0");
                    response.put(1, "Item Found!!");
                } else {
                    response.put(0, "1");
                    response.put(1, "Item Not Found!!");
                }

                // make sure to close the cursor
                cursor.close();

            } else {
                response.put(0, "E-0004");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    /**
     * Checks for a sub-row with the same stock code, link code and split code under the trolley
     * row Item_RecID. "0" means found, "1" not found, and E-codes mean a null object or a failure.
     * updateTrolleyItemSub uses it to choose between update and insert.
     */
    private SparseArray<String> checkTrolleyItemSub(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }
                // The three item keys are bound, while the parent id is quoted into the clause,
                // for example COLUMN_TrolleyID='12'.
                Cursor cursor = this.database.query("my_trolley_sub", new String[]{"_recid"}, "_stockcode= ? " +
                                "AND _linkcode=? " +
                                "AND _SplitCode=? " +
                                "AND COLUMN_TrolleyID='" + oTrolleyItemSubs.Item_RecID + "' ",
                        new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                String.valueOf(oTrolleyItemSubs.SPLITCODE)}, null, null, null);

                if (cursor.getCount() > 0) {
                    response.put(0, "0");
                    response.put(1, "Item Found!!");
                } else {
                    response.put(0, "1");
                    response.put(1, "Item Not Found!!");
                }

                // make sure to close the cursor
                cursor.close();

            } else {
                response.put(0, "E-0004");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    /**
     * Inserts one my_trolley_sub row and returns code "0" with the new row id, or E-0001 when
     * insert returns -1. A null object gives E-0002, after the guard has already opened the
     * database.
     */
    public SparseArray<String> createTrolleyItemSub(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (oTrolleyItemSubs != null) {
                ContentValues values = new ContentValues();
                values.put("COLUMN_TrolleyID", oTrolleyItemSubs.Item_RecID);
                values.put("COLUMN_PARENT_UUID", oTrolleyItemSubs.PARENT_UUID);
                // COLUMN_SUBTYPE is filled from STOCKTYPE, the same value as _stocktype. A sub-row
                // read back through cursorToTrolleyItemSub therefore has SUBTYPE equal to the
                // STOCKTYPE written.
                values.put("COLUMN_SUBTYPE", oTrolleyItemSubs.STOCKTYPE);
                values.put("COLUMN_COMBONO", oTrolleyItemSubs.COMBONO);
                values.put("_vatrate", oTrolleyItemSubs.VATRATE);
                values.put("_vatcode", oTrolleyItemSubs.VATCODE);
                values.put("_costexcl", oTrolleyItemSubs.COSTEXCL);
                values.put("_costincl", oTrolleyItemSubs.COSTINCL);
                values.put("_stocktype", oTrolleyItemSubs.STOCKTYPE);
                values.put("_stockcode", oTrolleyItemSubs.STOCKCODE);
                values.put("_desc1", oTrolleyItemSubs.DESCRIPTION1);
                values.put("_desc2", oTrolleyItemSubs.DESCRIPTION2);
                values.put("_barcode", oTrolleyItemSubs.BARCODE);
                values.put("_pricecode", oTrolleyItemSubs.PRICECODE);
                values.put("_CASES", oTrolleyItemSubs.CASES);
                values.put("_PALETTES", oTrolleyItemSubs.PALETTES);
                values.put("_WEIGHT", oTrolleyItemSubs.WEIGHT);
                values.put("_linkcode", oTrolleyItemSubs.LINKCODE);
                values.put("_promoCode", oTrolleyItemSubs.PROMOCODE);
                values.put("_PROMONO", oTrolleyItemSubs.PROMONO);
                values.put("_status", oTrolleyItemSubs.STATUS);
                values.put("_packunit", oTrolleyItemSubs.UNITS);
                values.put("_SQMBOX", oTrolleyItemSubs.SQMBOX);
                values.put("_TILESIZE", oTrolleyItemSubs.TILESIZE);
                values.put("_TILEGRADE", oTrolleyItemSubs.TILEGRADE);
                values.put("_NOOFBOX", oTrolleyItemSubs.NOOFBOX);
                values.put("_priceincl", oTrolleyItemSubs.INCL);
                values.put("_priceexcl", oTrolleyItemSubs.EXCL);
                values.put("_SplitCode", oTrolleyItemSubs.SPLITCODE);
                values.put("_Variant", oTrolleyItemSubs.VARIANTCODE);
                values.put("_qty", oTrolleyItemSubs.QUANTITY);

                // A repeated guard. If nothing has closed the handle since the one above, it calls
                // nothing.
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                // The returned row id is not copied back into the object's RecID. Callers take it
                // from index 1.
                long lResult = database.insert("my_trolley_sub", null, values);

                if (lResult > 0) {
                    response.put(0, "0");
                    response.put(1, String.valueOf(lResult));
                } else {
                    response.put(0, "E-0001");
                    response.put(1, "Failed To Insert Into 'my_trolley',And I Don't Know Why.");
                }
            } else {
                response.put(0, "E-0002");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * Upsert for one sub-row keyed by stock code, link code, split code and parent Item_RecID. A
     * match is overwritten, a miss is inserted through createTrolleyItemSub, and other check codes
     * are returned. The database is closed afterwards, except after an exception.
     */
    public SparseArray<String> updateTrolleyItemSub(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            // A null object or an empty STOCKCODE gives E-0002. A null STOCKCODE throws and
            // becomes E-0006.
            if (oTrolleyItemSubs != null && !oTrolleyItemSubs.STOCKCODE.isEmpty()) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                // The check and the update below use the same four keys, so a "0" here normally
                // means the update rewrites at least one row.
                SparseArray<String> checkItem = checkTrolleyItemSub(oTrolleyItemSubs);
                if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("0")) {

                    ContentValues values = new ContentValues();
                    values.put("COLUMN_TrolleyID", oTrolleyItemSubs.Item_RecID);
                    values.put("COLUMN_PARENT_UUID", oTrolleyItemSubs.PARENT_UUID);
                    values.put("COLUMN_SUBTYPE", oTrolleyItemSubs.STOCKTYPE);
                    values.put("COLUMN_COMBONO", oTrolleyItemSubs.COMBONO);
                    values.put("_vatrate", oTrolleyItemSubs.VATRATE);
                    values.put("_vatcode", oTrolleyItemSubs.VATCODE);
                    values.put("_costexcl", oTrolleyItemSubs.COSTEXCL);
                    values.put("_costincl", oTrolleyItemSubs.COSTINCL);
                    values.put("_stocktype", oTrolleyItemSubs.STOCKTYPE);
                    values.put("_stockcode", oTrolleyItemSubs.STOCKCODE);
                    values.put("_desc1", oTrolleyItemSubs.DESCRIPTION1);
                    values.put("_desc2", oTrolleyItemSubs.DESCRIPTION2);
                    values.put("_barcode", oTrolleyItemSubs.BARCODE);
                    values.put("_pricecode", oTrolleyItemSubs.PRICECODE);
                    values.put("_CASES", oTrolleyItemSubs.CASES);
                    values.put("_PALETTES", oTrolleyItemSubs.PALETTES);
                    values.put("_WEIGHT", oTrolleyItemSubs.WEIGHT);
                    values.put("_linkcode", oTrolleyItemSubs.LINKCODE);
                    values.put("_promoCode", oTrolleyItemSubs.PROMOCODE);
                    values.put("_PROMONO", oTrolleyItemSubs.PROMONO);
                    values.put("_status", oTrolleyItemSubs.STATUS);
                    values.put("_packunit", oTrolleyItemSubs.UNITS);
                    values.put("_SQMBOX", oTrolleyItemSubs.SQMBOX);
                    values.put("_TILESIZE", oTrolleyItemSubs.TILESIZE);
                    values.put("_TILEGRADE", oTrolleyItemSubs.TILEGRADE);
                    values.put("_NOOFBOX", oTrolleyItemSubs.NOOFBOX);
                    values.put("_priceincl", oTrolleyItemSubs.INCL);
                    values.put("_priceexcl", oTrolleyItemSubs.EXCL);
                    values.put("_SplitCode", oTrolleyItemSubs.SPLITCODE);
                    values.put("_Variant", oTrolleyItemSubs.VARIANTCODE);
                    values.put("_qty", oTrolleyItemSubs.QUANTITY);

                    long lResult = database.update("my_trolley_sub", values, "_stockcode= ? " +
                                    "AND _linkcode=? " +
                                    "AND _SplitCode=? " +
                                    "AND COLUMN_TrolleyID='" + oTrolleyItemSubs.Item_RecID + "' ",
                            new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                    String.valueOf(oTrolleyItemSubs.SPLITCODE)});

                    if (lResult > 0) {
                        response.put(0, "0");
                        response.put(1, String.valueOf(lResult));
                    } else {
                        response.put(0, "E-0001");
                        response.put(1, "Failed To Update 'my_trolley_sub',And I Don't Know Why.");
                    }
                } else if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("1")) {
                    // A miss always inserts. Unlike the trolley upserts, there is no flag to turn
                    // insertion off.
                    response = createTrolleyItemSub(oTrolleyItemSubs);
                } else {
                    response = checkItem;
                }
            } else {
                response.put(0, "E-0002");
                response.put(1, "Invalid Trolley Item...");
            }

            // Closing here also affects callers that share this object, since the next method
            // reopens the handle through its guard.
            close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * Like checkTrolleyItemSub, but the parent is matched through COLUMN_PARENT_UUID and all four
     * values are bound.
     */
    private SparseArray<String> checkTrolleyItemSub_UUID(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                Cursor cursor = this.database.query("my_trolley_sub", new String[]{"_recid"}, "_stockcode= ? " +
                                "AND _linkcode=? " +
                                "AND _SplitCode=? " +
                                "AND COLUMN_PARENT_UUID=? ",
                        new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                String.valueOf(oTrolleyItemSubs.SPLITCODE), String.valueOf(oTrolleyItemSubs.PARENT_UUID)},
                        null, null, null);

                if (cursor.getCount() > 0) {
                    response.put(0, "0");
                    response.put(1, "Item Found!!");
                } else {
                    response.put(0, "1");
                    response.put(1, "Item Not Found!!");
                }

                // make sure to close the cursor
                cursor.close();
            } else {
                response.put(0, "E-0004");
                response.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    /**
     * UUID-keyed twin of updateTrolleyItemSub. The sub-row is matched by stock code, link code,
     * split code and parent UUID. A match is updated, a miss inserted, and other codes passed on.
     * The database is closed afterwards.
     */
    public SparseArray<String> updateTrolleyItemSub_UUID(TrolleyItemSubs oTrolleyItemSubs) {
        SparseArray<String> response = new SparseArray<String>();

        try {
            if (oTrolleyItemSubs != null && !oTrolleyItemSubs.STOCKCODE.isEmpty()) {
                if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                    open();
                }

                // Because the parent UUID is part of the key, sub-rows stored under different
                // parents never match each other, even for the same stock code.
                SparseArray<String> checkItem = checkTrolleyItemSub_UUID(oTrolleyItemSubs);
                if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("0")) {
                    ContentValues values = new ContentValues();
                    values.put("COLUMN_TrolleyID", oTrolleyItemSubs.Item_RecID);
                    values.put("COLUMN_PARENT_UUID", oTrolleyItemSubs.PARENT_UUID);
                    values.put("COLUMN_SUBTYPE", oTrolleyItemSubs.STOCKTYPE);
                    values.put("COLUMN_COMBONO", oTrolleyItemSubs.COMBONO);
                    values.put("_vatrate", oTrolleyItemSubs.VATRATE);
                    values.put("_vatcode", oTrolleyItemSubs.VATCODE);
                    values.put("_costexcl", oTrolleyItemSubs.COSTEXCL);
                    values.put("_costincl", oTrolleyItemSubs.COSTINCL);
                    values.put("_stocktype", oTrolleyItemSubs.STOCKTYPE);
                    values.put("_stockcode", oTrolleyItemSubs.STOCKCODE);
                    values.put("_desc1", oTrolleyItemSubs.DESCRIPTION1);
                    values.put("_desc2", oTrolleyItemSubs.DESCRIPTION2);
                    values.put("_barcode", oTrolleyItemSubs.BARCODE);
                    values.put("_pricecode", oTrolleyItemSubs.PRICECODE);
                    values.put("_CASES", oTrolleyItemSubs.CASES);
                    values.put("_PALETTES", oTrolleyItemSubs.PALETTES);
                    values.put("_WEIGHT", oTrolleyItemSubs.WEIGHT);
                    values.put("_linkcode", oTrolleyItemSubs.LINKCODE);
                    values.put("_promoCode", oTrolleyItemSubs.PROMOCODE);
                    values.put("_PROMONO", oTrolleyItemSubs.PROMONO);
                    values.put("_status", oTrolleyItemSubs.STATUS);
                    values.put("_packunit", oTrolleyItemSubs.UNITS);
                    values.put("_SQMBOX", oTrolleyItemSubs.SQMBOX);
                    values.put("_TILESIZE", oTrolleyItemSubs.TILESIZE);
                    values.put("_TILEGRADE", oTrolleyItemSubs.TILEGRADE);
                    values.put("_NOOFBOX", oTrolleyItemSubs.NOOFBOX);
                    values.put("_priceincl", oTrolleyItemSubs.INCL);
                    values.put("_priceexcl", oTrolleyItemSubs.EXCL);
                    values.put("_SplitCode", oTrolleyItemSubs.SPLITCODE);
                    values.put("_Variant", oTrolleyItemSubs.VARIANTCODE);
                    values.put("_qty", oTrolleyItemSubs.QUANTITY);

                    long lResult = database.update("my_trolley_sub", values, "_stockcode= ? " +
                                    "AND _linkcode=? " +
                                    "AND _SplitCode=? " +
                                    "AND COLUMN_PARENT_UUID=? ",
                            new String[]{String.valueOf(oTrolleyItemSubs.STOCKCODE), String.valueOf(oTrolleyItemSubs.LINKCODE),
                                    String.valueOf(oTrolleyItemSubs.SPLITCODE), String.valueOf(oTrolleyItemSubs.PARENT_UUID)});

                    if (lResult > 0) {
                        response.put(0, "0");
                        response.put(1, String.valueOf(lResult));
                    } else {
                        response.put(0, "E-0001");
                        response.put(1, "Failed To Update 'my_trolley_sub',And I Don't Know Why.");
                    }
                } else if (Utils.Number_Map_String(checkItem, 0).equalsIgnoreCase("1")) {
                    response = createTrolleyItemSub(oTrolleyItemSubs);
                } else {
                    response = checkItem;
                }
            } else {
                response.put(0, "E-0002");
                response.put(1, "Invalid Trolley Item...");
            }

            // Closed on both the found and the not-found path, as in updateTrolleyItemSub. The
            // catch path leaves the handle open.
            close();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0006");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * Maps the current cursor row of my_trolley_sub to a TrolleyItemSubs by column name. The
     * cursor is not moved. Each column read must be present in allTrolleySub.
     */
    private TrolleyItemSubs cursorToTrolleyItemSub(Cursor cursor) {
        TrolleyItemSubs comment = new TrolleyItemSubs();

        comment.RecID = Utils.getCursorINT(cursor, "_recid");

        comment.Item_RecID = Utils.getCursorINT(cursor, "COLUMN_TrolleyID");

        comment.PARENT_UUID = Utils.getCursorString(cursor, "COLUMN_PARENT_UUID");

        // SUBTYPE comes from COLUMN_SUBTYPE, which the create and update methods fill from
        // STOCKTYPE.
        comment.SUBTYPE = Utils.getCursorString(cursor, "COLUMN_SUBTYPE");

        comment.COMBONO = Utils.getCursorString(cursor, "COLUMN_COMBONO");


        comment.PROMOCODE = Utils.getCursorString(cursor, "_promoCode");
        comment.PROMONO = Utils.getCursorString(cursor, "_PROMONO");

        comment.STATUS = Utils.getCursorString(cursor, "_status");

        comment.STOCKTYPE = Utils.getCursorString(cursor, "_stocktype");

        comment.STOCKCODE = Utils.getCursorString(cursor, "_stockcode");

        comment.LINKCODE = Utils.getCursorString(cursor, "_linkcode");

        // SPLITCODE is read with the string getter here, whereas TrolleyItem reads _SplitCode as
        // an integer.
        comment.SPLITCODE = Utils.getCursorString(cursor, "_SplitCode");

        comment.VARIANTCODE = Utils.getCursorString(cursor, "_Variant");

        comment.DESCRIPTION1 = Utils.getCursorString(cursor, "_desc1");

        comment.DESCRIPTION2 = Utils.getCursorString(cursor, "_desc2");

        comment.BARCODE = Utils.getCursorString(cursor, "_barcode");

        comment.PRICECODE = Utils.getCursorString(cursor, "_pricecode");

        comment.CASES = Utils.getCursorDouble(cursor, "_CASES");

        comment.PALETTES = Utils.getCursorDouble(cursor, "_PALETTES");

        comment.WEIGHT = Utils.getCursorDouble(cursor, "_WEIGHT");

        comment.UNITS = Utils.getCursorINT(cursor, "_packunit");

        comment.QUANTITY = Utils.getCursorDouble(cursor, "_qty");

        comment.INCL = Utils.getCursorDouble(cursor, "_priceincl");

        comment.EXCL = Utils.getCursorDouble(cursor, "_priceexcl");

        comment.COSTINCL = Utils.getCursorDouble(cursor, "_costincl");

        comment.COSTEXCL = Utils.getCursorDouble(cursor, "_costexcl");

        comment.VATRATE = Utils.getCursorDouble(cursor, "_vatrate");

        comment.SQMBOX = Utils.getCursorDouble(cursor, "_SQMBOX");

        comment.VATCODE = Utils.getCursorString(cursor, "_vatcode");

        comment.TILESIZE = Utils.getCursorString(cursor, "_TILESIZE");

        comment.TILEGRADE = Utils.getCursorString(cursor, "_TILEGRADE");
        comment.NOOFBOX = Utils.getCursorINT(cursor, "_NOOFBOX");
        return comment;
    }

    /**
     * Returns the sub-rows of one trolley row, newest first by _recid, and closes the database
     * afterwards. An id with no sub-rows gives an empty list.
     */
    public List<TrolleyItemSubs> getTrolleyItemSubs(int iItemID) {
        List<TrolleyItemSubs> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            // The parent id is quoted into the clause, for example COLUMN_TrolleyID='12'.
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "COLUMN_TrolleyID='" + iItemID + "'",
                    null, null, null, "_recid DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItemSubs item = cursorToTrolleyItemSub(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Returns the sub-rows whose COLUMN_PARENT_UUID matches, with no ORDER BY, and closes the
     * database afterwards. A null UUID is bound as the text "null".
     */
    public List<TrolleyItemSubs> getTrolleyItemSubs_UUID(String ParentUUID) {
        List<TrolleyItemSubs> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "COLUMN_PARENT_UUID=?",
                    new String[]{String.valueOf(ParentUUID)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyItemSubs item = cursorToTrolleyItemSub(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Returns the first sub-row under the parent UUID with the given stock code and link code, or
     * null. Split code is not compared, so of several split sub-rows only one comes back.
     */
    public TrolleyItemSubs getTrolleyItemSub_UUID(String ParentUUID, String sStockCode, String sLinkCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_stockcode=? AND _linkcode=? AND COLUMN_PARENT_UUID=? ",
                    new String[]{String.valueOf(sStockCode), String.valueOf(sLinkCode), String.valueOf(ParentUUID)},
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }

    /**
     * Returns the first sub-row under the parent UUID whose _Variant equals the second argument,
     * or null. The argument, though named sSplitCode, is matched against the _Variant column.
     */
    public TrolleyItemSubs getTrolleyItemSub_UUID(String ParentUUID, String sSplitCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // Both values are bound in the order of their placeholders: variant first, then parent
            // UUID.
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_Variant=? AND COLUMN_PARENT_UUID=? ",
                    new String[]{String.valueOf(sSplitCode), String.valueOf(ParentUUID)},
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }

    /**
     * Returns the first sub-row of trolley row iItemID with the given stock code and link code, or
     * null, and closes the database afterwards.
     */
    public TrolleyItemSubs getTrolleyItemSub(int iItemID, String sStockCode, String sLinkCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_stockcode=? AND _linkcode=? AND COLUMN_TrolleyID='" + iItemID + "' ",
                    new String[]{String.valueOf(sStockCode), String.valueOf(sLinkCode)},
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }

    /**
     * Returns the first sub-row of trolley row iItemID whose _Variant equals sSplitCode, or null,
     * the record-id counterpart of the UUID overload above.
     */
    public TrolleyItemSubs getTrolleyItemSub(int iItemID, String sSplitCode) {
        TrolleyItemSubs iSub = null;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_sub",
                    allTrolleySub,
                    "_Variant=? AND COLUMN_TrolleyID='" + iItemID + "' ",
                    new String[]{String.valueOf(sSplitCode)},
                    null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                iSub = cursorToTrolleyItemSub(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iSub;
    }

    /**
     * Removes every row of my_trolley_imports. Failures are swallowed.
     */
    public void clearTrolleyImports() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("my_trolley_imports", null, null);
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Returns true when an import row matches all six fields: import transaction type, import
     * document number, transaction type, document number, account and till number. Returns false
     * for a null argument, no match or any failure.
     */
    public boolean checkTrolleyImport(TrolleyImports sImport) {
        boolean bResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (sImport != null) {
                Cursor cursor = database.query("my_trolley_imports",
                        new String[]{"_recid"}, "COLUMN_IMPTXTP= ? " +
                                "AND COLUMN_IMPDOCNO= ? AND COLUMN_TXTP= ? " +
                                "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? " +
                                "AND COLUMN_TILLNO= ?",
                        new String[]{String.valueOf(sImport.INVTxTp), String.valueOf(sImport.INVDocno),
                                String.valueOf(sImport.TxTp), String.valueOf(sImport.DocNo),
                                String.valueOf(sImport.Account), String.valueOf(sImport.TillNo)},
                        null, null, null);
                if (cursor.getCount() > 0)
                    bResult = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return bResult;
    }

    /**
     * Inserts one import row from the six fields and returns true when insert gives a positive id.
     * A -1 from insert or an exception gives false.
     */
    private boolean createTrolleyImport(TrolleyImports sImport) {
        boolean lResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (sImport != null) {
                ContentValues values = new ContentValues();
                values.put("COLUMN_IMPDOCNO", sImport.INVDocno);
                values.put("COLUMN_IMPTXTP", sImport.INVTxTp);
                values.put("COLUMN_TXTP", sImport.TxTp);
                values.put("COLUMN_TILLNO", sImport.TillNo);
                values.put("COLUMN_ACCOUNT", sImport.Account);
                values.put("COLUMN_DOCNO", sImport.DocNo);

                long insertId = database.insert("my_trolley_imports", null,
                        values);
                if (insertId > 0)
                    lResult = true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return lResult;
    }

    /**
     * Updates a matching import row or inserts a new one, returning nothing. The WHERE clause
     * matches on the same six values that are written, so an existing row is rewritten with
     * identical data. In effect the call only inserts records that are missing.
     */
    public void updateTrolleyImport(TrolleyImports sImport) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (sImport != null) {
                // checkTrolleyImport runs its own guard, so the handle opened above is reused.
                if (checkTrolleyImport(sImport)) {
                    ContentValues values = new ContentValues();
                    values.put("COLUMN_IMPDOCNO", sImport.INVDocno);
                    values.put("COLUMN_IMPTXTP", sImport.INVTxTp);
                    values.put("COLUMN_TXTP", sImport.TxTp);
                    values.put("COLUMN_TILLNO", sImport.TillNo);
                    values.put("COLUMN_ACCOUNT", sImport.Account);
                    values.put("COLUMN_DOCNO", sImport.DocNo);
                    database.update("my_trolley_imports",
                            values,
                            "COLUMN_IMPTXTP= ? " +
                                    "AND COLUMN_IMPDOCNO= ? AND COLUMN_TXTP= ? " +
                                    "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? " +
                                    "AND COLUMN_TILLNO= ?",
                            new String[]{String.valueOf(sImport.INVTxTp), String.valueOf(sImport.INVDocno),
                                    String.valueOf(sImport.TxTp), String.valueOf(sImport.DocNo),
                                    String.valueOf(sImport.Account), String.valueOf(sImport.TillNo)});
                } else {
                    createTrolleyImport(sImport);
                }
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Copies the six COLUMN_ fields of the current import row into a TrolleyImports. _recid is not
     * read.
     */
    private TrolleyImports cursorToTrolleyImport(Cursor cursor) {
        TrolleyImports comment = new TrolleyImports();

        comment.TxTp = Utils.getCursorString(cursor, "COLUMN_TXTP");

        comment.INVDocno = Utils.getCursorString(cursor, "COLUMN_IMPDOCNO");

        comment.INVTxTp = Utils.getCursorString(cursor, "COLUMN_IMPTXTP");

        comment.TillNo = Utils.getCursorString(cursor, "COLUMN_TILLNO");
        comment.Account = Utils.getCursorString(cursor, "COLUMN_ACCOUNT");
        comment.DocNo = Utils.getCursorString(cursor, "COLUMN_DOCNO");

        return comment;
    }

    /**
     * Returns every import row in the order SQLite yields, with no ORDER BY. The shared handle
     * stays open.
     */
    public List<TrolleyImports> getTrolleyImports() {
        List<TrolleyImports> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_trolley_imports",
                    allTrolleyImports,
                    null,
                    null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyImports item = cursorToTrolleyImport(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Returns the import rows whose COLUMN_TXTP equals the given transaction type. A null type is
     * bound as the text "null".
     */
    public List<TrolleyImports> getTrolleyImports(String sTransactionType) {
        List<TrolleyImports> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("my_trolley_imports",
                    allTrolleyImports,
                    "COLUMN_TXTP= ?",
                    new String[]{String.valueOf(sTransactionType)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyImports item = cursorToTrolleyImport(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Searches imports whose document number, account, transaction type or till number contains
     * sSearch, sorted by _recid in the direction given by sSort, for example "DESC".
     */
    public List<TrolleyImports> getTrolleyImports(String sSearch, String sSort) {
        List<TrolleyImports> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // The search text is wrapped in % wildcards, so "12" matches "A123". An empty search
            // gives "%%", which matches every non-null value, and null gives "%null%".
            String sLike = "%" + sSearch + "%";
            Cursor cursor = database.query("my_trolley_imports",
                    allTrolleyImports,
                    "COLUMN_DOCNO LIKE ? OR COLUMN_ACCOUNT LIKE ? OR COLUMN_TXTP LIKE ? OR COLUMN_TILLNO LIKE ?  ",
                    new String[]{sLike, sLike, sLike, sLike}, null, null, "_recid " + sSort);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrolleyImports item = cursorToTrolleyImport(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }

    /**
     * Removes every row of my_checked_items. Failures are swallowed.
     */
    public void clearCheckedItems() {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            database.delete("my_checked_items", null, null);
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Deletes checked items matching stock code, link code, split code, transaction type, document
     * number and account. NAME is not part of the key. A null argument throws and is swallowed, so
     * nothing is deleted and nothing is reported.
     */
    public void deleteCheckedItems(CheckItem checkedItem) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            database.delete("my_checked_items", "_stockcode= ? AND _linkcode= ?  AND _SplitCode= ? AND COLUMN_TXTP= ? " +
                            "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? ",
                    new String[]{String.valueOf(checkedItem.STOCKCODE), String.valueOf(checkedItem.LINKCODE),
                            String.valueOf(checkedItem.SPLITCODE), String.valueOf(checkedItem.TXTP),
                            String.valueOf(checkedItem.DOCNO), String.valueOf(checkedItem.ACCOUNT)});
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when a checked item with the same six key fields exists. NAME is ignored, so
     * the same item under a different name still counts as present.
     */
    public boolean checkCheckedItem(CheckItem checkedItem) {
        boolean bResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (checkedItem != null) {
                Cursor cursor = database.query("my_checked_items",
                        new String[]{"_recid"}, "_stockcode= ? AND _linkcode= ?  AND _SplitCode= ? AND COLUMN_TXTP= ? " +
                                "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? ",
                        new String[]{String.valueOf(checkedItem.STOCKCODE), String.valueOf(checkedItem.LINKCODE),
                                String.valueOf(checkedItem.SPLITCODE), String.valueOf(checkedItem.TXTP),
                                String.valueOf(checkedItem.DOCNO), String.valueOf(checkedItem.ACCOUNT)},
                        null, null, null);

                if (cursor.getCount() > 0)
                    bResult = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return bResult;
    }

    /**
     * Inserts one checked item with all seven fields and returns whether insert gave a positive
     * id.
     */
    private boolean createCheckedItem(CheckItem checkedItem) {
        boolean lResult = false;
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (checkedItem != null) {
                ContentValues values = new ContentValues();
                values.put("_stockcode", checkedItem.STOCKCODE);
                values.put("_linkcode", checkedItem.LINKCODE);
                values.put("_SplitCode", checkedItem.SPLITCODE);
                values.put("COLUMN_TXTP", checkedItem.TXTP);
                values.put("COLUMN_NAME", checkedItem.NAME);
                values.put("COLUMN_ACCOUNT", checkedItem.ACCOUNT);
                values.put("COLUMN_DOCNO", checkedItem.DOCNO);

                long insertId = database.insert("my_checked_items", null, values);
                if (insertId > 0)
                    lResult = true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return lResult;
    }

    /**
     * Updates the checked item with the same six key fields or inserts it when none matches.
     * Because NAME is written but not matched on, this is how a stored item's name gets changed.
     */
    public void updateCheckedItem(CheckItem checkedItem) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            if (checkedItem != null) {
                // checkCheckedItem and createCheckedItem each run the open guard themselves, so
                // the order check-then-write is all this method decides.
                if (checkCheckedItem(checkedItem)) {
                    ContentValues values = new ContentValues();
                    values.put("_stockcode", checkedItem.STOCKCODE);
                    values.put("_linkcode", checkedItem.LINKCODE);
                    values.put("_SplitCode", checkedItem.SPLITCODE);
                    values.put("COLUMN_TXTP", checkedItem.TXTP);
                    values.put("COLUMN_NAME", checkedItem.NAME);
                    values.put("COLUMN_ACCOUNT", checkedItem.ACCOUNT);
                    values.put("COLUMN_DOCNO", checkedItem.DOCNO);
                    database.update("my_checked_items",
                            values,
                            "_stockcode= ? AND _linkcode= ?  AND _SplitCode= ? AND COLUMN_TXTP= ? " +
                                    "AND  COLUMN_DOCNO =?  AND COLUMN_ACCOUNT= ? ",
                            new String[]{String.valueOf(checkedItem.STOCKCODE), String.valueOf(checkedItem.LINKCODE),
                                    String.valueOf(checkedItem.SPLITCODE), String.valueOf(checkedItem.TXTP),
                                    String.valueOf(checkedItem.DOCNO), String.valueOf(checkedItem.ACCOUNT)});
                } else {
                    createCheckedItem(checkedItem);
                }
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Copies the current row's columns, apart from _recid, into a CheckItem. SPLITCODE is read as
     * text.
     */
    private CheckItem cursorToCheckedItem(Cursor cursor) {
        CheckItem comment = new CheckItem();

        comment.TXTP = Utils.getCursorString(cursor, "COLUMN_TXTP");

        comment.STOCKCODE = Utils.getCursorString(cursor, "_stockcode");

        comment.SPLITCODE = Utils.getCursorString(cursor, "_SplitCode");

        comment.LINKCODE = Utils.getCursorString(cursor, "_linkcode");
        comment.NAME = Utils.getCursorString(cursor, "COLUMN_NAME");
        comment.ACCOUNT = Utils.getCursorString(cursor, "COLUMN_ACCOUNT");
        comment.DOCNO = Utils.getCursorString(cursor, "COLUMN_DOCNO");

        return comment;
    }

    /**
     * Returns every checked item in the order SQLite yields, with no ORDER BY. The shared handle
     * stays open. An exception returns the items collected so far.
     */
    public List<CheckItem> getCheckedItems() {
        List<CheckItem> iList = new ArrayList<>();
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            Cursor cursor = database.query("my_checked_items",
                    allCheckedItems,
                    null,
                    null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CheckItem item = cursorToCheckedItem(cursor);
                iList.add(item);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return iList;
    }
}
