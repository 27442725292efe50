package za.co.melsania.genesissystems.control.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBTxan;

public class accountDB {
	private SQLiteDatabase database;
	public int TOTAL_RECORDS = 0, TOTAL_PAGES = 0, PAGE_NUM = 0, PAGE_POS = 0;

	public List<DEBTxan> searchDEBTxans_DOC(String CO, String Account, String[] TxnTps, String DocNo, String Details, int AP_From, int AP_To, int CURRENT_PAGE, int PAGE_SIZE) {
		List<DEBTxan> Values = new ArrayList<>();
		Cursor cursor;
		try {
			// The connection is reopened when it is missing, closed, or locked by this thread.
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			TOTAL_PAGES = 0;
			PAGE_NUM = CURRENT_PAGE;
			PAGE_POS = 0;
			TOTAL_RECORDS = 0;

			StringBuilder sqlMain = new StringBuilder();
			StringBuilder sqlConditions = new StringBuilder();
			StringBuilder sqlTxTp = new StringBuilder();

			for (String TxTp : TxnTps) {
				// StringBuilder.isEmpty() is only available on newer API levels, so older devices
				// check through toString().
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
					if (!sqlTxTp.isEmpty()) {
						sqlTxTp.append(",");
					}
				} else {
					if (!sqlTxTp.toString().isEmpty()) {
						sqlTxTp.append(",");
					}
				}
				sqlTxTp.append(Utils.QuotedStr(TxTp));
			}

			sqlMain.append(" FROM DEBTxan T0  ");

			sqlConditions.append(" WHERE  T0.CO=").append(Utils.QuotedStr(CO)).append("  ");
			sqlConditions.append(" AND  T0.Account=").append(Utils.QuotedStr(Account)).append("  ");
			// An empty TxnTps array adds no type filter, so every TxTp matches.
			if (!sqlTxTp.toString().isEmpty()) {
				sqlConditions.append(" AND T0.TxTp IN (").append(sqlTxTp).append(") ");
			}

			sqlConditions.append(" AND  T0.DocNo=").append(Utils.QuotedStr(DocNo)).append("  ");
			// An AP bound of 0 or less means no bound on that side.
			if (AP_From > 0) sqlConditions.append(" AND  T0.AP>=").append(Utils.QuotedStr(AP_From)).append("  ");
			if (AP_To > 0) sqlConditions.append(" AND  T0.AP<=").append(Utils.QuotedStr(AP_To)).append("  ");
			// An empty Details adds no text filter.
			if (!Details.isEmpty()) {
				// search text goes into the LIKE patterns, so its quotes are doubled
				String DetailsEscaped = Details.replace("'", "''");
				sqlConditions.append(" AND (T0.DocNo LIKE '%").append(DetailsEscaped).append("%' OR T0.Reference LIKE '%").append(DetailsEscaped).append("%' OR T0.Details LIKE '%").append(DetailsEscaped).append("%' ) ");
			}

			StringBuilder sql_sequel = new StringBuilder();
			// RECID breaks ties between rows with equal dates, which keeps the order stable from
			// one page to the next.
			sql_sequel.append(" SELECT T0.* ").append(sqlMain).append(sqlConditions).append(" ORDER BY T0.TranDate DESC ,T0.RECID DESC ");

			if (PAGE_SIZE > 0) {
				// The count uses the same FROM and WHERE as the listing, so the page totals
				// describe the same rows.
				String CountSQL = " SELECT COUNT(T0.RECID) AS 'TOT'  " + sqlMain + sqlConditions;
				cursor = database.rawQuery(CountSQL, null);
				cursor.moveToFirst();
				// Only the first row is read, because the count query returns a single row.
				while (!cursor.isAfterLast()) {
					TOTAL_RECORDS = Utils.getCursorINT(cursor, "TOT");
					break;
				}
				cursor.close();
				// For example, 45 records with PAGE_SIZE 20 give 3 pages, and page 2 starts at
				// PAGE_POS 20.
				TOTAL_PAGES = (int) Math.ceil((double) TOTAL_RECORDS / (double) PAGE_SIZE);
				PAGE_POS = ((PAGE_NUM - 1) * PAGE_SIZE);
				// A page number below 1 is treated as page 1.
				if (PAGE_POS < 0) {
					PAGE_NUM = 1;
					PAGE_POS = 0;
				}
			}

			// This is SQLite's "LIMIT offset,count" form, so page 3 of size 20 gives LIMIT 40,20.
			// With PAGE_SIZE 0 or less, every row is returned and the totals stay 0.
			if (PAGE_SIZE > 0) sql_sequel.append(" LIMIT ").append((PAGE_NUM - 1) * PAGE_SIZE).append(",").append(PAGE_SIZE);

			cursor = database.rawQuery(sql_sequel.toString(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DEBTxan revent = cursorToDEBTxan(cursor);
				Values.add(revent);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("SQL LITE ER", "[searchDEBTxans_DOC]::" + Objects.requireNonNull(e.getMessage()));
			e.fillInStackTrace();
		}
		// Any rows read before an error are still returned, so an empty list can mean either no
		// match or a failed query.
		return Values;
	}

	public void sumDEBTxans(String CO, String branch, int MonthFrom) {
		Cursor cursor;
		List<DEBTxan> DEBTxans = new ArrayList<>();
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			Date MonthFromDay = Utils.IncrementDay(new Date(), (MonthFrom * -1));
			String sql_sequel = "  SELECT '' AS [LINE],'N' AS [OldTxan],T0.[RECID],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[AP],T0.[DOCTYPE],T0.[DOCNO],T0.[REFERENCE],T0.[TXTP],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATRATE],T0.[VATCODE],T0.[BALANCE],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[PAYMENTDATE],T0.[NOTEPAD],T0.[PAYMENTBANK],T0.[GLACCNO],T0.[POSTINGDATE],T0.[PRODUCTIONDATE],T0.[REASONCODE],T0.[DEALRANGEDAYS],T0.[GLSUBACCNO]  FROM [DEBTxan] T0  ";
			// The cutoff splits the rows. Rows dated on or after it are kept one by one, and rows
			// before it collapse into summary rows. TranDate is compared as text, so this works
			// only while GENESIS.dateFormat sorts in date order.
			sql_sequel += " WHERE T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]>=" + Utils.QuotedStr(GENESIS.dateFormat.format(MonthFromDay)) + " ";
			sql_sequel += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(branch) + " ";
			sql_sequel += " ";
			sql_sequel += " UNION ALL ";
			// UNION ALL matches columns by position, so this list must keep the same count and
			// order as the first SELECT. Amounts and ageing buckets are summed, dates take the
			// latest value, and RECID is 0.
			sql_sequel += " SELECT 'CREDIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
			sql_sequel += " FROM [DEBTxan] T0  ";
			sql_sequel += " WHERE T0.[DRCR]='C' AND T0.[ACCOUNT]<>'CASH'  AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(MonthFromDay)) + " ";
			sql_sequel += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(branch) + " ";
			// This gives one summary row per CO, BRANCH, ACCOUNT and DEBTORTYPE for each of
			// credits and debits.
			sql_sequel += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
			sql_sequel += " ";
			sql_sequel += " UNION ALL ";
			sql_sequel += " SELECT 'DEBIT' AS [LINE],'Y' AS [OldTxan],0 AS [RECID],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
			sql_sequel += " FROM [DEBTxan] T0  ";
			sql_sequel += " WHERE T0.[DRCR]='D' AND T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(MonthFromDay)) + " ";
			sql_sequel += " AND T0.[CO]=" + Utils.QuotedStr(CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(branch) + " ";
			sql_sequel += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
			sql_sequel += "  ";
			cursor = database.rawQuery(sql_sequel, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String Line = Utils.getCursorString(cursor, "LINE");
				DEBTxan bal = cursorToDEBTxan(cursor);
				// The OldTxan flag comes from LINE. The first part of the union yields an empty
				// LINE, so those rows stay 'N'. The grouped CREDIT and DEBIT rows yield 'Y'.
				bal.OldTxan = Line.isEmpty() ? "N" : "Y";
				DEBTxans.add(bal);
				cursor.moveToNext();
			}
			cursor.close();
			// All rows are read into the list before the rewrite starts. When the query returns
			// nothing, the stored rows for this CO and branch are left as they are.
			if (!DEBTxans.isEmpty()) {
				deleteDEBTxan(CO, branch);
				createDEBTxan(DEBTxans);
			}
		} catch (Throwable e) {
			Log.e("SQL LITE ER", "[sumSTKTxan]::" + Objects.requireNonNull(e.getMessage()));
			e.fillInStackTrace();
		}
	}

	public void deleteCRDTxan() {
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			// With no where clause, every CRDTxan row is removed.
			database.delete("CRDTxan", null, null);
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}

	public void deleteCRDTxan(int RECID) {
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			database.delete("CRDTxan", "RECID='" + RECID + "'", null);
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}

	public void deleteCRDTxan_OldTXAN(String CO, String Branch, Date Tranday) {
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			// This removes rows flagged OldTxan 'Y' and rows dated before Tranday, for the given
			// CO and branch only.
			database.delete("CRDTxan", "CO=? AND BRANCH=? AND (OldTxan='Y' OR TranDate<" + Utils.QuotedStr(GENESIS.dateFormat.format(Tranday)) + ") ", new String[]{CO, Branch});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}

	public void deleteCRDTxan(String CO, String Branch) {
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			database.delete("CRDTxan", "CO=? AND BRANCH=? ", new String[]{CO, Branch});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}

	public void deleteCRDTxan_OldTXAN(String CO, String Branch, String Account, Date Tranday) {
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			database.delete("CRDTxan", "CO='" + Utils.escapeSql(CO) + "' AND BRANCH='" + Utils.escapeSql(Branch) + "'  AND Account='" + Utils.escapeSql(Account) + "' AND (OldTxan='Y' OR TranDate<" + Utils.QuotedStr(GENESIS.dateFormat.format(Tranday)) + ")", null);
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}

	/**
	 * A null bal returns false. A match requires all nine listed columns to be equal.
	 */
	public boolean checkCRDTxan(CRDTxan bal) {
		boolean record_found = false;
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			if (bal != null) {
				Cursor cursor = database.query("CRDTxan",
						new String[]{"RECID"}, "CO=" + Utils.QuotedStr(bal.CO) + " AND Account=" + Utils.QuotedStr(bal.Account) + "  AND TxTp=" + Utils.QuotedStr(bal.TxTp) + " AND DocNo=" + Utils.QuotedStr(bal.DocNo) + "  AND GRVNO=" + Utils.QuotedStr(bal.GRVNO) + " AND DrCr=" + Utils.QuotedStr(bal.DrCr) + " AND TxNo=" + Utils.QuotedStr(bal.TxNo) + "  AND Reference=" + Utils.QuotedStr(bal.Reference) + " AND AP=" + Utils.QuotedStr(bal.AP) + " ",
						null, null, null, null);
				// Any matching row counts, so duplicates also return true.
				if (cursor.getCount() > 0) record_found = true;
				cursor.close();
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return record_found;
	}

	public boolean checkCRDTxan_TXno(String CO, String Branch, String Account, String TXno) {
		boolean record_found = false;
		try {
			if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) open();
			Cursor cursor = database.query("CRDTxan",
					new String[]{"RECID"}, "CO=" + Utils.QuotedStr(CO) + " AND Branch=" + Utils.QuotedStr(Branch) + " AND Account=" + Utils.QuotedStr(Account) + "  AND TxNo=" + Utils.QuotedStr(TXno) + "   ",
					null, null, null, null);
			if (cursor.getCount() > 0) record_found = true;
			cursor.close();
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return record_found;
	}

}
