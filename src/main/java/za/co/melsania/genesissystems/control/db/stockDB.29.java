package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.POSVIPRewardHdr;
import za.co.melsania.genesissystems.model.STKDailyStats;

public class stockDB  {

	// Database fields
	private SQLiteDatabase database;


	public int TOTAL_RECORDS = 0;
	public int TOTAL_PAGES = 0;
	public int PAGE_NUM = 0;
	public int PAGE_POS = 0;


	/**
	 * Any exception while reading a column is caught here, so the caller gets a partly filled
	 * object with the remaining fields left at their defaults, never null.
	 */
	private STKDailyStats cursorToSTKDailyStats(Cursor cursor) {
		STKDailyStats stat = new STKDailyStats();
		try {
			stat.RecID = Utils.getCursorINT(cursor, "RECID");
			stat.CO = Utils.getCursorString(cursor, "CO");
			stat.Branch = Utils.getCursorString(cursor, "BRANCH");
			stat.StockCode = Utils.getCursorString(cursor, "StockCode");
			stat.LinkCode = Utils.getCursorString(cursor, "LinkCode");
			stat.Period = Utils.getCursorINT(cursor, "Period");
			stat.DayNo = Utils.getCursorINT(cursor, "DayNo");
			stat.SaleQty = Utils.getCursorDouble(cursor, "SaleQty");
			stat.SaleCostex = Utils.getCursorDouble(cursor, "SaleCostex");
			stat.SaleExcl = Utils.getCursorDouble(cursor, "SaleExcl");
			stat.RebateExcl = Utils.getCursorDouble(cursor, "RebateExcl");
			stat.LinkQty = Utils.getCursorDouble(cursor, "LinkQty");
			stat.Onhand = Utils.getCursorDouble(cursor, "Onhand");

			stat.GrvQty = Utils.getCursorDouble(cursor, "GrvQty");
			stat.GrvLinkQty = Utils.getCursorDouble(cursor, "GrvLinkQty");
			stat.GrvTotalExcl = Utils.getCursorDouble(cursor, "GrvTotalExcl");
			stat.GrvRebAmnt = Utils.getCursorDouble(cursor, "GrvRebAmnt");
			stat.ReturnQty = Utils.getCursorDouble(cursor, "ReturnQty");
			stat.ReturnCostex = Utils.getCursorDouble(cursor, "ReturnCostex");
			stat.ReturnExcl = Utils.getCursorDouble(cursor, "ReturnExcl");
			stat.PromoQty = Utils.getCursorDouble(cursor, "PromoQty");
			stat.PromoLinkQty = Utils.getCursorDouble(cursor, "PromoLinkQty");
			stat.PromoCost = Utils.getCursorDouble(cursor, "PromoCost");
			stat.PromoSale = Utils.getCursorDouble(cursor, "PromoSale");
			stat.InterQty = Utils.getCursorDouble(cursor, "InterQty");
			stat.InterLinkQty = Utils.getCursorDouble(cursor, "InterLinkQty");
			stat.InterCost = Utils.getCursorDouble(cursor, "InterCost");
			stat.InterSale = Utils.getCursorDouble(cursor, "InterSale");
			stat.Units = Utils.getCursorINT(cursor, "Units");


		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return stat;


	}



	/**
	 * Returns the row with the lowest RECID that matches all six keys, or null when nothing
	 * matches or any exception occurs.
	 */
	public STKDailyStats getSTKDailyStats(String co, String branch, String strStockCode, String strLinkCode, int period, int dayNo) {
		STKDailyStats stat = null;
		try {
			// Each public method reopens the database first if the handle is null, closed, or
			// locked by the current thread.
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			// Only the four string keys are bound, and period and dayNo are part of the SQL text,
			// so the args array must hold exactly four values in the order of the ? marks.
			Cursor cursor = database.query("STKDailyStats",null,"CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND Period='"+period+"' AND DayNo='"+dayNo+"'", new String[]{co, branch, strStockCode, strLinkCode},null, null, " RECID ASC");
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				stat = cursorToSTKDailyStats(cursor);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			//DB err
			Log.e("SQL LITE ER", "[getSTKDailyStats]::" + e.getMessage());
			e.fillInStackTrace();
		}
		return stat;
	}

	/**
	 * The argument order differs from getSTKDailyStats: period and dayno come before strLinkCode.
	 * Each call overwrites the public TOTAL_RECORDS, TOTAL_PAGES, PAGE_NUM and PAGE_POS fields.
	 */
	public List<STKDailyStats> searchSTKDailyStats(String co, String branch, String strStockCode,int period, int dayno, String strLinkCode, int pageNum, int pageSize) {
		List<STKDailyStats> list = new ArrayList<STKDailyStats>();
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			String mQry;
			// Select All Query
			TOTAL_PAGES = 0;
			PAGE_NUM = pageNum;
			PAGE_POS = 0;
			TOTAL_RECORDS = 0;

			StringBuilder MySQL = new StringBuilder();
			StringBuilder MySQLWHERE = new StringBuilder();
			List<String> args = new ArrayList<String>();
			MySQL.append(" FROM STKDailyStats T0  ");

			MySQLWHERE.append(" WHERE  T0.CO=? AND T0.BRANCH=?  ");
			args.add(co);
			args.add(branch);

			// An empty stock code leaves the stock code unfiltered. A null one throws here, is
			// caught below, and gives an empty list.
			if (!strStockCode.isEmpty()) {
				MySQLWHERE.append(" AND  T0.StockCode=?  ");
				args.add(strStockCode);

			}


			MySQLWHERE.append(" AND  T0.Period=").append(Utils.QuotedStr(period)).append("   AND  T0.DayNo=").append(Utils.QuotedStr(dayno)).append("  ");

			// The link text is matched as a substring of either StockCode or LinkCode, ANDed with
			// any exact stock code filter. For example, "AB" becomes "%AB%".
			if (!strLinkCode.isEmpty()) {
				MySQLWHERE.append(" AND (T0.StockCode LIKE ?" +
								" OR T0.LinkCode LIKE ? ) ");
				args.add("%" + strLinkCode + "%");
				args.add("%" + strLinkCode + "%");

			}
			// The order must follow the ? marks: co, branch, the optional stock code, then the two
			// link patterns.
			String[] selectionArgs = args.toArray(new String[0]);

			StringBuilder selectQuery = new StringBuilder();
			selectQuery.append(" SELECT T0.* ").append(MySQL).
					append(MySQLWHERE).
					append(" ORDER BY T0.DTO DESC, T0.RECID DESC ");
			if (pageSize > 0) {
				// The count reuses the same FROM, WHERE and args, so TOTAL_RECORDS counts exactly
				// the rows the paged select can return.
				mQry = " SELECT COUNT(T0.RECID) AS 'TOT'  " + MySQL + MySQLWHERE;
				Cursor cursorTot = database.rawQuery(mQry, selectionArgs);
				cursorTot.moveToFirst();
				if (!cursorTot.isAfterLast()) {
					TOTAL_RECORDS = Utils.getCursorINT(cursorTot, "TOT");

				}
				cursorTot.close();
				// For example, 45 records with a page size of 20 give 3 pages. With a page size of
				// 0 or less, no count is run and all paging fields stay 0 except PAGE_NUM.
				TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pageSize);

				// PAGE_POS is the row offset of the page, so page 3 with a size of 20 starts at
				// 40. A page number below 1 gives a negative offset and is reset to page 1.
				PAGE_POS = (PAGE_NUM - 1) * pageSize;
				if (PAGE_POS < 0) {
					PAGE_NUM = 1;
					PAGE_POS = 0;
				}

			}

			if (pageSize > 0) {
				// This uses PAGE_NUM after the reset, in SQLite's "offset,count" form. A page past
				// the last one returns an empty list.
				selectQuery.append(" LIMIT ").append((PAGE_NUM - 1) * pageSize).append(",").append(pageSize);
			}


			Cursor cursor = database.rawQuery(selectQuery.toString(), selectionArgs);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				STKDailyStats stat = cursorToSTKDailyStats(cursor);
				list.add(stat);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			//DB err
			Log.e("SQL LITE ER", "[searchSTKDailyStats]::" + e.getMessage());
			e.fillInStackTrace();
		}
		return list;
	}

	/**
	 * Returns true only when at least one row was removed. Any exception gives false.
	 */
	public boolean deletePOSVIPRewardHdr(int RecId) {
		int intRet = 0;
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

			intRet = database.delete("POSVIPRewardHdr", "RECID=" + Utils.QuotedStr(RecId), null);
		} catch (Exception e) {

			e.fillInStackTrace();
		}

		return (intRet > 0);
	}

	/**
	 * Removes every row for all companies and branches.
	 */
	public void clearPOSVIPRewardHdr() {

		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			database.delete("POSVIPRewardHdr", null, null);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	/**
	 * A row counts as existing when CO, BRANCH and VIPRewardCode match. A null header returns
	 * false without touching the database.
	 */
	public boolean checkPOSVIPRewardHdr(POSVIPRewardHdr rewardHdr) {
		boolean blnRet = false;
		try {
			if (rewardHdr != null) {
				if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

				Cursor cur = database.query("POSVIPRewardHdr", new String[]{"RECID"}, "CO=? AND BRANCH=? AND VIPRewardCode=? " ,new String[]{rewardHdr.CO, rewardHdr.BRANCH, rewardHdr.VIPRewardCode},null, null, null);
				blnRet = cur.getCount()>0;
				cur.close();
			}
		} catch (Exception e) {

			e.fillInStackTrace();
		}
		return blnRet;
	}
	public boolean checkPOSVIPRewardHdr_CodeExist( String co,String branch,String CODE) {
		boolean blnRet = false;
		try {
				if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

				Cursor cur = database.query("POSVIPRewardHdr", new String[]{"RECID"}, "CO=? AND BRANCH=? AND VIPRewardCode=? " ,new String[]{co, branch, CODE},null, null, null);
				blnRet = cur.getCount()>0;
				cur.close();
			
		} catch (Exception e) {

			e.fillInStackTrace();
		}
		return blnRet;
	}
	/**
	 * Inserts when no row has the same CO, BRANCH and VIPRewardCode, and otherwise updates every
	 * row with that key. RECID is never written, and DTO is always set to the current time.
	 */
	public boolean updatePOSVIPRewardHdr(POSVIPRewardHdr rewardHdr) {
		try {
			if ( database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			if (rewardHdr != null) {
				if (!checkPOSVIPRewardHdr(rewardHdr)) {
					return createPOSVIPRewardHdr(rewardHdr);
				} else {
					ContentValues values = new ContentValues();

					values.put("CO", rewardHdr.CO)  ;
					values.put("VIPRewardCode", rewardHdr.VIPRewardCode)  ;
					values.put("BRANCH",rewardHdr.BRANCH)  ;
					values.put("Description", rewardHdr.Description)  ;
					values.put("Source", rewardHdr.Source)  ;
					values.put("VRType", rewardHdr.VRType)  ;
					values.put("FROMDATE", rewardHdr.FROMDATE)  ;
					values.put("TODATE", rewardHdr.TODATE)  ;

					values.put("DTODate", rewardHdr.DTODate);
					values.put("DTOTime", rewardHdr.DTOTime);
					values.put("DTOUser", rewardHdr.DTOUser);
					values.put("DTOMacID", rewardHdr.DTOMacID);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					long id = database.update("POSVIPRewardHdr", values, "CO=? AND BRANCH=? AND VIPRewardCode=? ", new String[]{rewardHdr.CO, rewardHdr.BRANCH, rewardHdr.VIPRewardCode});

					// update returns the number of rows changed, so 0 matches give false.
					return (id > 0);
				}
			}
		} catch (Exception e) {

			e.fillInStackTrace();
		}

		return false;
	}

	public boolean createPOSVIPRewardHdr(POSVIPRewardHdr rewardHdr) {
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			if (rewardHdr != null) {
				ContentValues values = new ContentValues();
				values.put("CO", rewardHdr.CO)  ;
				values.put("VIPRewardCode", rewardHdr.VIPRewardCode)  ;
				values.put("BRANCH",rewardHdr.BRANCH)  ;
				values.put("Description", rewardHdr.Description)  ;
				values.put("Source", rewardHdr.Source)  ;
				values.put("VRType", rewardHdr.VRType)  ;
				values.put("FROMDATE", rewardHdr.FROMDATE)  ;
				values.put("TODATE", rewardHdr.TODATE)  ;
				values.put("DTODate", rewardHdr.DTODate);
				values.put("DTOTime", rewardHdr.DTOTime);
				values.put("DTOUser", rewardHdr.DTOUser);
				values.put("DTOMacID", rewardHdr.DTOMacID);
				values.put("DTO", GENESIS.DTO.format(new Date()));
				// insert returns -1 on failure, which makes the result false.
				long id = database.insert("POSVIPRewardHdr", null, values);
				return (id > 0);
			}
		} catch (Exception e) {

			e.fillInStackTrace();

		}
		return false;
	}

	/**
	 * All rows go in one transaction. Each row gets its own DTO time.
	 */
	public void createPOSVIPRewardHdr(List<POSVIPRewardHdr> rewardHdrs) {
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			ContentValues values;
			// Begin transaction for bulk inserts
			database.beginTransaction();
			for (POSVIPRewardHdr rewardHdr : rewardHdrs) {
				values = new ContentValues();
				values.put("CO", rewardHdr.CO)  ;
				values.put("VIPRewardCode", rewardHdr.VIPRewardCode)  ;
				values.put("BRANCH",rewardHdr.BRANCH)  ;
				values.put("Description", rewardHdr.Description)  ;
				values.put("Source", rewardHdr.Source)  ;
				values.put("VRType", rewardHdr.VRType)  ;
				values.put("FROMDATE", rewardHdr.FROMDATE)  ;
				values.put("TODATE", rewardHdr.TODATE)  ;
				values.put("DTODate", rewardHdr.DTODate);
				values.put("DTOTime", rewardHdr.DTOTime);
				values.put("DTOUser", rewardHdr.DTOUser);
				values.put("DTOMacID", rewardHdr.DTOMacID);
				values.put("DTO", GENESIS.DTO.format(new Date()));

				// A failed insert returns -1 rather than throwing, so that row is left out and the
				// rest of the batch still commits.
				database.insert("POSVIPRewardHdr", null, values);
			}
			database.setTransactionSuccessful();
			database.endTransaction();

		} catch (Exception e) {

			e.fillInStackTrace();
		}
	}

	/**
	 * DTO is not read back into the object.
	 */
	private POSVIPRewardHdr cursorToPOSVIPRewardHdr(Cursor cursor) {

		POSVIPRewardHdr rewardHdr = new POSVIPRewardHdr();
		rewardHdr.RECID = Utils.getCursorINT(cursor, "RECID")  ;
		rewardHdr.VIPRewardCode = Utils.getCursorString(cursor, "VIPRewardCode")  ;
		rewardHdr.VRType = Utils.getCursorString(cursor, "VRType")  ;
		rewardHdr.CO = Utils.getCursorString(cursor, "CO")  ;
		rewardHdr.BRANCH = Utils.getCursorString(cursor, "BRANCH")  ;
		rewardHdr.Source = Utils.getCursorString(cursor, "Source")  ;
		rewardHdr.Description = Utils.getCursorString(cursor, "Description")  ;
		rewardHdr.FROMDATE = Utils.getCursorString(cursor, "FROMDATE")  ;
		rewardHdr.TODATE = Utils.getCursorString(cursor, "TODATE")  ;
		rewardHdr.DTODate = Utils.getCursorString(cursor, "DTODate");
		rewardHdr.DTOTime = Utils.getCursorString(cursor, "DTOTime");
		rewardHdr.DTOUser = Utils.getCursorString(cursor, "DTOUser");
		rewardHdr.DTOMacID = Utils.getCursorString(cursor, "DTOMacID");
		return rewardHdr;
	}

	/**
	 * Returns every row for every company and branch, in no set order.
	 */
	public List<POSVIPRewardHdr> getPOSVIPRewardHdr() {
		List<POSVIPRewardHdr> list = new ArrayList<POSVIPRewardHdr>();
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			Cursor cursor = database.query("POSVIPRewardHdr",null,null, null,null, null,null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				POSVIPRewardHdr rewardHdr = cursorToPOSVIPRewardHdr(cursor);
				list.add(rewardHdr);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return list;
	}

	/**
	 * Returns the first match, or null when there is none or any exception occurs.
	 */
	public POSVIPRewardHdr getPOSVIPRewardHdr(String CO, String BRANCH, String VIPRewardCode) {
		POSVIPRewardHdr rewardHdr =null;
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			Cursor cursor = database.query("POSVIPRewardHdr",null,"CO=? AND BRANCH=? AND VIPRewardCode=?", new String[]{CO, BRANCH, VIPRewardCode},null, null,null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				rewardHdr = cursorToPOSVIPRewardHdr(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return rewardHdr;
	}

	/**
	 * Each filter key is a column name and is ANDed as an equality with its bound value. A
	 * non-empty strFeild matches an exact VIPRewardCode or a Description substring. Paging works
	 * as in searchSTKDailyStats.
	 */
	public List<POSVIPRewardHdr> browserPOSVIPRewardHdrs(String co, String branch, HashMap<String, String> filters, String strFeild, int pgnumber, int pgsize) {
		List<POSVIPRewardHdr> list = new ArrayList<POSVIPRewardHdr>();
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			// Select All Query
			TOTAL_PAGES = 0;
			PAGE_NUM = pgnumber;
			PAGE_POS = 0;
			TOTAL_RECORDS = 0;
			StringBuilder MySQL = new StringBuilder();
			StringBuilder MySQLWHERE = new StringBuilder();
			List<String> args = new ArrayList<String>();
			MySQL.append(" FROM POSVIPRewardHdr T0  ");
			MySQLWHERE.append(" WHERE  T0.CO=? AND T0.BRANCH=?  ");
			args.add(co);
			args.add(branch);

			for (Map.Entry<String, String> entry : filters.entrySet()) {
				// Keys are quoted as identifiers so that each one stays a single column name,
				// while values are always bound.
				MySQLWHERE.append(" AND T0.").append(quoteIdentifier(entry.getKey())).append("=?");
				args.add(entry.getValue());
			}


			if (!strFeild.isEmpty()) {
				MySQLWHERE.append(" AND (");

				MySQLWHERE.append(" T0.VIPRewardCode=?").
						append(" OR T0.Description LIKE ? ");
				args.add(strFeild);
				args.add("%" + strFeild + "%");

				MySQLWHERE.append(" ) ");
			}
			String[] selectionArgs = args.toArray(new String[0]);

			StringBuilder selectQuery = new StringBuilder();
			selectQuery.append(" SELECT T0.* ").append(MySQL).append(MySQLWHERE).append(" ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VIPRewardCode DESC,T0.FROMDATE DESC ,T0.TODATE DESC,T0.Description ASC ");

			String mQry;
			if (pgsize > 0) {
				mQry = " SELECT COUNT(T0.RECID) AS 'TOT'  " + MySQL + MySQLWHERE;
				Cursor cursorTot = database.rawQuery(mQry, selectionArgs);
				cursorTot.moveToFirst();
				if (!cursorTot.isAfterLast()) {
					TOTAL_RECORDS = Utils.getCursorINT(cursorTot, "TOT");
				}
				cursorTot.close();
				TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) pgsize);

				PAGE_POS = (PAGE_NUM - 1) * pgsize;
				if (PAGE_POS < 0) {
					PAGE_NUM = 1;
					PAGE_POS = 0;
				}
			}


			if (pgsize > 0) {
				selectQuery.append(" LIMIT ").append((PAGE_NUM - 1) * pgsize).append(",").append(pgsize);
			}

			Cursor cursor = database.rawQuery(selectQuery.toString(), selectionArgs);
			// looping through all rows and adding to list
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				POSVIPRewardHdr rewardHdr = cursorToPOSVIPRewardHdr(cursor);
				list.add(rewardHdr);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		} catch (Exception e) {

			//DB err
			Log.e("SQL LITE ER", "[browserPOSVIPRewardHdrs]::" + e.getMessage());
			e.fillInStackTrace();

		}
		return list;
	}

	public int Total_POSVIPRewardHdrs(String co, String branch) {
		int lngRet = 0;
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			// Dates are compared as text, so the stored FROMDATE and TODATE must use the
			// GENESIS.dateFormat layout for <= and >= to order them correctly. An empty FROMDATE
			// or TODATE leaves that side open.
			String tdyDate = GENESIS.dateFormat.format(new Date());
			String MySQLWHERE = " WHERE  T0.CO=? AND T0.BRANCH=? " +
					"    AND  (T0.[FROMDATE] <=" + Utils.QuotedStr(tdyDate) + " OR T0.[FROMDATE]='') AND (T0.[TODATE] >= " + Utils.QuotedStr(tdyDate) + " OR T0.[TODATE]='') ";

			String mQry;

			// This counts the headers active today without changing the public paging fields.
			mQry = " SELECT COUNT(T0.RECID) AS 'TOT'  " + " FROM POSVIPRewardHdr T0  " + MySQLWHERE;
			Cursor cursorTot = database.rawQuery(mQry, new String[]{co, branch});
			cursorTot.moveToFirst();
			if (!cursorTot.isAfterLast()) {
				lngRet = Utils.getCursorINT(cursorTot, "TOT");
			}
			cursorTot.close();
		} catch (Exception e) {
			//DB err
			Log.e("SQL LITE ER", "[Total_POSVIPRewardHdrs]::" + e.getMessage());
			e.fillInStackTrace();
		}
		return lngRet;
	}

	public boolean deletePOSVIPRewardDet(int RecId) {
		int intRet = 0;
		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}

			intRet = database.delete("POSVIPRewardDet", "RECID=" + Utils.QuotedStr(RecId), null);
		} catch (Exception e) {

			e.fillInStackTrace();
		}

		return (intRet > 0);
	}

	public void clearPOSVIPRewardDet() {

		try {
			if (database==null || !database.isOpen() || database.isDbLockedByCurrentThread()) {open();}
			database.delete("POSVIPRewardDet", null, null);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Embedded double quotes are doubled and the whole name is wrapped, so a"b becomes "a""b".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

}
