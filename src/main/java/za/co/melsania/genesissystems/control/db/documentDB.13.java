package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCDeliveryTasks;
import za.co.melsania.genesissystems.model.DOCImports;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.model.TempSerials;

/**
 * Data access for document payments, serials, imports and delivery tasks. Each method catches its
 * own exceptions and reports failure as false, null or an empty list instead of throwing; the two
 * batch inserts are the exception.
 */
public class documentDB {
	private SQLiteDatabase database;

	// Payments 
	public TempPayments getVoucherPayment(String Co,String txtp, String DocNo,String voucherno, String Paycode) {
		TempPayments records = null;
		try {
			// The connection is reopened when it is null, closed, or locked by the current thread;
			// every method repeats this guard before touching the database.
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			Cursor cursor = database.query("DOCPayments", null,
					"CO=? AND TXTP=? AND DocNo=? AND PayCode=? AND VoucherNo=?",
					new String[] { Co, txtp, DocNo, Paycode, voucherno }, null,
					null, " RECID ASC");
			// Rows are ordered by RECID, so when several payments match, the oldest one is
			// returned.
			cursor.moveToFirst();
			// only the first matching payment is returned
			if (!cursor.isAfterLast()) {
				records = cursorToDOCPayments(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("SQL LITE ER", "[getVoucherPayment]::" + Objects.requireNonNull(e.getMessage()));
			e.fillInStackTrace();
		}
		// Null when no payment matches or the query fails.
		return records;
	}

	public void clearDOCSerials(String Co,String BRANCH, String txtp, String DocNo) {
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			// Clearing is keyed on BRANCH as well, unlike the check and update methods, which
			// ignore it.
			String whereClause = "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ";
			database.delete("DOCSerials", whereClause, new String[] { Co, BRANCH, txtp, DocNo });

		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	
	/**
	 * Removes one row by its record id; nothing happens when the id does not exist.
	 */
	public void deleteDOCSerials(int recID) {
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			String whereClause = "RECID='" + recID + "'";
			database.delete("DOCSerials", whereClause, null);

		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * True only when a serial row matches the same CO, TXTP, DocNo, SerialNo, StockCode and
	 * LinkCode; false for a null record or when the query fails.
	 */
	public boolean checkDOCSerials(TempSerials record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				Cursor cursor = database.query(
						"DOCSerials",
						new String[] { "RECID" },
						"CO=" + Utils.QuotedStr(record.CO) + " AND TXTP="
								+ Utils.QuotedStr(record.TXTP) + " AND DocNo="
								+ Utils.QuotedStr(record.DOCNO)
								+ " AND SerialNo="
								+ Utils.QuotedStr(record.SerialNo)
								+ " AND StockCode="
								+ Utils.QuotedStr(record.STOCKCODE)
								+ "  AND LinkCode="
								+ Utils.QuotedStr(record.LINKCODE) + " ", null,
						null, null, null);

				// Only existence matters, so only RECID is selected.
				if (cursor.getCount() > 0) {
					iReturn = true;
				}
				cursor.close();			
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}

	public boolean createDOCSerials(TempSerials record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				ContentValues values = new ContentValues();

				values.put("CO", record.CO);
				values.put("BRANCH", record.BRANCH);
				values.put("TXTP", record.TXTP);
				values.put("TillNo", record.TILLNO);
				values.put("DocNo", record.DOCNO);
				values.put("Account", record.ACCOUNT);
				values.put("TranDate", record.TRANDATE);
				values.put("LineNo", record.LINENO);
				values.put("StockCode", record.STOCKCODE);
				values.put("LinkCode", record.LINKCODE);
				values.put("NoOfBox", record.NoOfBox);
				values.put("LinkedSerialNo", record.LinkedSerialNo);
				values.put("SerialNo", record.SerialNo);
				// DTO is restamped with the current time on every insert and update, so it
				// reflects the last write, not the original creation.
				values.put("DTO", GENESIS.DTO.format(new Date()));

				// insert returns the new row id, or -1 on failure, so only a positive id counts as
				// success.
				if (database.insert("DOCSerials", null, values) > 0L) {
					iReturn = true;
				}

			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}
	
	public void createDOCSerials(List<TempSerials> records) {
				
		if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
			open();

		// Every insert in the list shares one transaction and is committed together at the end.
		database.beginTransaction();
		for (TempSerials record : records) {
			// A failure on one record is caught inside the loop, so the rest are still inserted
			// and the transaction is still marked successful; rows that did insert are kept.
			try {

				ContentValues values = new ContentValues();

				values.put("CO", record.CO);
				values.put("BRANCH", record.BRANCH);
				values.put("TXTP", record.TXTP);
				values.put("TillNo", record.TILLNO);
				values.put("DocNo", record.DOCNO);
				values.put("Account", record.ACCOUNT);
				values.put("TranDate", record.TRANDATE);
				values.put("LineNo", record.LINENO);
				values.put("StockCode", record.STOCKCODE);
				values.put("LinkCode", record.LINKCODE);
				values.put("NoOfBox", record.NoOfBox);
				values.put("LinkedSerialNo", record.LinkedSerialNo);
				values.put("SerialNo", record.SerialNo);
				values.put("DTO", GENESIS.DTO.format(new Date()));

				database.insert("DOCSerials", null, values);
			} catch (Exception e) {
				e.fillInStackTrace();
			}

		}

		// This is reached even when some inserts failed, so the batch commits whatever succeeded.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public boolean updateDOCSerials(TempSerials record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				
				// Acts as an upsert: when a row with the same key exists it is updated, otherwise
				// a new row is inserted and that insert's result is returned.
				if (checkDOCSerials(record))
				{	
					ContentValues values = new ContentValues();
					values.put("CO", record.CO);
					values.put("BRANCH", record.BRANCH);
					values.put("TXTP", record.TXTP);
					values.put("TillNo", record.TILLNO);
					values.put("DocNo", record.DOCNO);
					values.put("Account", record.ACCOUNT);
					values.put("TranDate", record.TRANDATE);
					values.put("LineNo", record.LINENO);
					values.put("StockCode", record.STOCKCODE);
					values.put("LinkCode", record.LINKCODE);
					values.put("NoOfBox", record.NoOfBox);
					values.put("LinkedSerialNo", record.LinkedSerialNo);
					values.put("SerialNo", record.SerialNo);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					// This key must stay identical to the one in checkDOCSerials; otherwise the
					// existence check and the update would match different rows. BRANCH is not
					// part of it, so an update can move a row to another branch.
					String whereClause = "CO=" + Utils.QuotedStr(record.CO) + " AND TXTP="
									+ Utils.QuotedStr(record.TXTP) + " AND DocNo="
									+ Utils.QuotedStr(record.DOCNO) + " AND SerialNo="
									+ Utils.QuotedStr(record.SerialNo)
									+ " AND StockCode="
									+ Utils.QuotedStr(record.STOCKCODE)
									+ "  AND LinkCode="
									+ Utils.QuotedStr(record.LINKCODE)
									+ " ";

					// Every row matching the key is updated, not just one; the result is true if
					// at least one changed.
					if (database.update("DOCSerials", values, whereClause, null) > 0L) {
						iReturn = true;
					}
					
				}else {
					iReturn = createDOCSerials(record);
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}

	public boolean updateDOCSerials_ID(TempSerials record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				
					ContentValues values = new ContentValues();
					values.put("CO", record.CO);
					values.put("BRANCH", record.BRANCH);
					values.put("TXTP", record.TXTP);
					values.put("TillNo", record.TILLNO);
					values.put("DocNo", record.DOCNO);
					values.put("Account", record.ACCOUNT);
					values.put("TranDate", record.TRANDATE);
					values.put("LineNo", record.LINENO);
					values.put("StockCode", record.STOCKCODE);
					values.put("LinkCode", record.LINKCODE);
					values.put("NoOfBox", record.NoOfBox);
					values.put("LinkedSerialNo", record.LinkedSerialNo);
					values.put("SerialNo", record.SerialNo);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					// Matches by RECID alone and never falls back to an insert, so a record whose
					// RecID matches no row returns false.
					String whereClause = "RECID=" + Utils.QuotedStr(Integer.valueOf(record.RecID));
							
					if (database.update("DOCSerials", values, whereClause, null) > 0L) {
						iReturn = true;
					}
					
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}

	/**
	 * The cursor must already be on a row. If reading a column fails, the fields read so far are
	 * kept and the partly filled record is still returned.
	 */
	private TempSerials cursorToDOCSerials(Cursor cursor) {
		TempSerials record = new TempSerials();
		try {
			record.RecID = Utils.getCursorINT(cursor, "RECID");
			record.CO = Utils.getCursorString(cursor, "CO");
			record.BRANCH = Utils.getCursorString(cursor, "BRANCH");
			record.TXTP = Utils.getCursorString(cursor, "TXTP");
			record.TILLNO = Utils.getCursorString(cursor, "TillNo");
			record.DOCNO = Utils.getCursorString(cursor, "DocNo");
			record.ACCOUNT = Utils.getCursorString(cursor, "Account");
			record.TRANDATE = Utils.getCursorString(cursor, "TranDate");
			record.LINENO = Utils.getCursorINT(cursor, "LineNo");
			record.STOCKCODE = Utils.getCursorString(cursor, "StockCode");
			record.LINKCODE = Utils.getCursorString(cursor, "LinkCode");
			record.NoOfBox = Utils.getCursorINT(cursor, "NoOfBox");
			record.LinkedSerialNo = Utils.getCursorString(cursor,"LinkedSerialNo");
			record.SerialNo = Utils.getCursorString(cursor, "SerialNo");
			
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return record;
	}

	/**
	 * Never returns null: an empty list means no rows matched or the query failed. Rows come back
	 * in RECID order.
	 */
	public List<TempSerials> getDOCSerials(String Co,String BRANCH, String txtp,String DOCNO) {
		List<TempSerials> iReturn = new ArrayList<TempSerials>();
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			// A null projection returns all columns, which the mapper reads by name.
			Cursor cursor = database.query("DOCSerials", null,
					"CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
					new String[] { Co, BRANCH, txtp, DOCNO }, null, null,
					" RECID ASC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TempSerials record = cursorToDOCSerials(cursor);
				iReturn.add(record);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}
	
	public void clearDOCImports(String Co,String BRANCH, String txtp, String DocNo) {
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			String whereClause = "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ";
			database.delete("DOCImports", whereClause, new String[] { Co, BRANCH, txtp, DocNo });

		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	
	public void deleteDOCImports(int recID) {
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			String whereClause = "RECID='" + recID + "'";
			database.delete("DOCImports", whereClause, null);

		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Matches on the document and on the imported document's type and number; BRANCH is not
	 * compared.
	 */
	public boolean checkDOCImports(DOCImports record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				Cursor cursor = database.query("DOCImports",
						new String[] { "RECID" },
						"CO=" + Utils.QuotedStr(record.CO) + " AND TXTP="
								+ Utils.QuotedStr(record.TXTP) + " AND DocNo="
								+ Utils.QuotedStr(record.DOCNO) + " AND ImpTxTp="
								+ Utils.QuotedStr(record.ImpTxTp)
								+ " AND ImpDocNo="
								+ Utils.QuotedStr(record.ImpDocNo), null, null, null, null);

				if (cursor.getCount() > 0) {
					iReturn = true;
				}
				cursor.close();		
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}

	public boolean createDOCImports(DOCImports record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				ContentValues values = new ContentValues();

				values.put("CO", record.CO);
				values.put("BRANCH", record.BRANCH);
				values.put("TXTP", record.TXTP);
				values.put("DocNo", record.DOCNO);
				
				
				values.put("Account", record.Account);
				values.put("SourceBranch", record.SourceBranch);
				values.put("ImpTxTp", record.ImpTxTp);
				values.put("ImpDocNo", record.ImpDocNo);
				values.put("ImpAccount", record.ImpAccount);
				values.put("ImpTillNo", record.ImpTillNo);
				values.put("ImpDocDate", record.ImpDocDate);
				values.put("ImpDocType", record.ImpDocType);
				values.put("DTO", GENESIS.DTO.format(new Date()));
				

				if (database.insert("DOCImports", null, values) > 0L) {
					iReturn = true;
				}

			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}
	
	public void createDOCImports(List<DOCImports> records) {
				
		if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
			open();

		// Same rule as the serials batch: one transaction, per-record failures caught, and the
		// successful rows committed.
		database.beginTransaction();
		for (DOCImports record : records) {
			try {

				ContentValues values = new ContentValues();

				values.put("CO", record.CO);
				values.put("BRANCH", record.BRANCH);
				values.put("TXTP", record.TXTP);
				values.put("DocNo", record.DOCNO);
				
				
				values.put("Account", record.Account);
				values.put("SourceBranch", record.SourceBranch);
				values.put("ImpTxTp", record.ImpTxTp);
				values.put("ImpDocNo", record.ImpDocNo);
				values.put("ImpAccount", record.ImpAccount);
				values.put("ImpTillNo", record.ImpTillNo);
				values.put("ImpDocDate", record.ImpDocDate);
				values.put("ImpDocType", record.ImpDocType);
				values.put("DTO", GENESIS.DTO.format(new Date()));

				database.insert("DOCImports", null, values);
			} catch (Exception e) {
				e.fillInStackTrace();
			}

		}

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public boolean updateDOCImports(DOCImports record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				
				// Upsert on CO, TXTP, DocNo, ImpTxTp and ImpDocNo; the update clause below must
				// use the same columns as checkDOCImports.
				if (checkDOCImports(record))
				{	
					ContentValues values = new ContentValues();
					
					values.put("CO", record.CO);
					values.put("BRANCH", record.BRANCH);
					values.put("TXTP", record.TXTP);
					values.put("DocNo", record.DOCNO);
					
					
					values.put("Account", record.Account);
					values.put("SourceBranch", record.SourceBranch);
					values.put("ImpTxTp", record.ImpTxTp);
					values.put("ImpDocNo", record.ImpDocNo);
					values.put("ImpAccount", record.ImpAccount);
					values.put("ImpTillNo", record.ImpTillNo);
					values.put("ImpDocDate", record.ImpDocDate);
					values.put("ImpDocType", record.ImpDocType);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					String whereClause = "CO=" + Utils.QuotedStr(record.CO)+ " AND TXTP="
							+ Utils.QuotedStr(record.TXTP)
							+ " AND DocNo="
							+ Utils.QuotedStr(record.DOCNO)
							+ " AND ImpTxTp="
							+ Utils.QuotedStr(record.ImpTxTp)
							+ " AND ImpDocNo="
							+ Utils.QuotedStr(record.ImpDocNo);
					

					if (database.update("DOCImports", values, whereClause, null) > 0L) {
						iReturn = true;
					}
					
				}else {
					iReturn = createDOCImports(record);
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}

	/**
	 * Same partial-record behaviour as cursorToDOCSerials when a column read fails.
	 */
	private DOCImports cursorToDOCImports(Cursor cursor) {
		DOCImports record = new DOCImports();
		try {
			record.recID = Utils.getCursorINT(cursor, "RECID");
			record.CO = Utils.getCursorString(cursor, "CO");
			record.BRANCH = Utils.getCursorString(cursor, "BRANCH");
			record.TXTP = Utils.getCursorString(cursor, "TXTP");
			record.DOCNO = Utils.getCursorString(cursor, "DocNo");
			record.Account = Utils.getCursorString(cursor, "Account");
			record.SourceBranch = Utils.getCursorString(cursor, "SourceBranch");
			record.ImpTxTp = Utils.getCursorString(cursor, "ImpTxTp");
			record.ImpDocNo = Utils.getCursorString(cursor, "ImpDocNo");
			record.ImpAccount = Utils.getCursorString(cursor, "ImpAccount");
			record.ImpTillNo = Utils.getCursorString(cursor, "ImpTillNo");
			record.ImpDocDate = Utils.getCursorString(cursor, "ImpDocDate");
			record.ImpDocType = Utils.getCursorString(cursor, "ImpDocType");

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return record;
	}

	/**
	 * An empty list means no imports or a failed query; the result is never null.
	 */
	public List<DOCImports> getDOCImports(String Co,String BRANCH, String txtp, String DOCNO) {
		List<DOCImports> iReturn = new ArrayList<DOCImports>();
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			Cursor cursor = database.query("DOCImports", null,
					"CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
					new String[] { Co, BRANCH, txtp, DOCNO }, null, null,
					" RECID ASC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DOCImports record = cursorToDOCImports(cursor);
				iReturn.add(record);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}

	/**
	 * Removes every delivery task for the document within the given company and branch.
	 */
	public void clearDOCDeliveryTasks(String Co,String BRANCH, String TXTP,
			String DOCNO) {
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			String whereClause = "CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? ";
			database.delete("DOCDeliveryTasks", whereClause, new String[] { Co, BRANCH, TXTP, DOCNO });

		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	
	public void deleteDOCDeliveryTasks(int recID) {
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			String whereClause = "RECID='" + recID + "'";
			database.delete("DOCDeliveryTasks", whereClause, null);

		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	public boolean checkDOCDeliveryTasks(DOCDeliveryTasks record) {
		boolean iReturn = false;
		try {
			if (database == null || !database.isOpen()|| database.isDbLockedByCurrentThread())
				open();

			if (record != null) {
				// The selection mixes quoted literals with one "?" placeholder for BRANCH, so the
				// selection-args array must hold exactly one value; adding another "?" means
				// extending that array in the same order.
				Cursor cursor = database.query("DOCDeliveryTasks",
						new String[] { "RECID" },
						"CO=" + Utils.QuotedStr(record.CO)
								+ "  AND BRANCH=?"
								+ " AND TXTP="
								+ Utils.QuotedStr(record.TXTP) + " AND DOCNO="
								+ Utils.QuotedStr(record.DOCNO)
								+ " AND TASKID="
								+ Utils.QuotedStr(record.TASKID),
						new String[] { String.valueOf(record.Branch) }, null,
						null, null);

				if (cursor.getCount() > 0) {
					iReturn = true;
				}

				cursor.close();
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return iReturn;
	}

}
