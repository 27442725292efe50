package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCDeliveryTasks;
import za.co.melsania.genesissystems.model.DOCSizes;

/**
 * Reads and writes the DOCDeliveryTasks and DOCSizes tables through one shared SQLiteDatabase
 * field. Errors are caught inside each method and reported as false, null or an empty list rather
 * than thrown.
 */
public class documentDB {
	// Database fields
	private SQLiteDatabase database;
	
	
	public boolean createDOCDeliveryTasks(DOCDeliveryTasks _DOCDeliveryTasks){
		try{
			// open() runs when there is no handle, when the handle is closed, or when the current
			// thread holds the database lock. Otherwise the existing handle is reused. Every
			// method repeats this check before touching the database.
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			// The database is opened before this check, so a null argument still opens it.
			if(_DOCDeliveryTasks == null){return false;}
			ContentValues values = new ContentValues();
			
			values.put("CO", _DOCDeliveryTasks.CO);
			values.put("BRANCH", _DOCDeliveryTasks.Branch);
			values.put("TXTP", _DOCDeliveryTasks.TXTP);
			values.put("DOCNO", _DOCDeliveryTasks.DOCNO);
			values.put("APITYPE", _DOCDeliveryTasks.APITYPE);
			values.put("TASKTYPE", _DOCDeliveryTasks.TASKTYPE);
			values.put("TASKID", _DOCDeliveryTasks.TASKID);
			values.put("STATUS", _DOCDeliveryTasks.STATUS);
			values.put("STATUS_MSG", _DOCDeliveryTasks.STATUS_MSG);
			values.put("PARAM1", _DOCDeliveryTasks.PARAM1);
			values.put("PARAM2", _DOCDeliveryTasks.PARAM2);
			values.put("PARAM3", _DOCDeliveryTasks.PARAM3);
			values.put("PARAM4", _DOCDeliveryTasks.PARAM4);
			values.put("PARAM5", _DOCDeliveryTasks.PARAM5);
			values.put("SHEETNO", _DOCDeliveryTasks.SHEETNO);
			values.put("TRACKING_LINK", _DOCDeliveryTasks.TRACKING_LINK);
			values.put("WAYBILLNUMBER", _DOCDeliveryTasks.WAYBILLNUMBER);
			values.put("DUEDATE", _DOCDeliveryTasks.DUEDATE);
			values.put("DUETIME", _DOCDeliveryTasks.DUETIME);
			values.put("PICK_LONGITUDE", _DOCDeliveryTasks.PICK_LONGITUDE);
			values.put("PICK_LATITUDE", _DOCDeliveryTasks.PICK_LATITUDE);
			values.put("PICK_ADDRESS", _DOCDeliveryTasks.PICK_ADDRESS);
			values.put("DELIVERY_LONGITUDE", _DOCDeliveryTasks.DELIVERY_LONGITUDE);
			values.put("DELIVERY_LATITUDE", _DOCDeliveryTasks.DELIVERY_LATITUDE);
			values.put("DELIVERY_ADDRESS", _DOCDeliveryTasks.DELIVERY_ADDRESS);
			values.put("REVIEW_RATE", _DOCDeliveryTasks.REVIEW_RATE);
			values.put("REVIEW_COMMENTS", _DOCDeliveryTasks.REVIEW_COMMENTS);
			values.put("CREATEDATE", _DOCDeliveryTasks.CREATEDATE);
			values.put("CREATETIME", _DOCDeliveryTasks.CREATETIME);
			values.put("CREATEUSER", _DOCDeliveryTasks.CREATEUSER);
			values.put("DTO", _DOCDeliveryTasks.DTO);
			
			long insertID = database.insert("DOCDeliveryTasks", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a real row id gives true.
			if(insertID > 0){return true;}else{return false;}
		}catch(Exception e){e.fillInStackTrace();}
		return false;
	}
	
	// Inserts all rows in one transaction; a row that fails is skipped
	public void createDOCDeliveryTasks(List<DOCDeliveryTasks> listDOCDeliveryTasks){
		if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
		database.beginTransaction();
		// A null element throws inside the per-row try and is skipped like any other failing row.
		for(DOCDeliveryTasks _DOCDeliveryTasks : listDOCDeliveryTasks){
			try{
			ContentValues values = new ContentValues();
			
			values.put("CO", _DOCDeliveryTasks.CO);
			values.put("BRANCH", _DOCDeliveryTasks.Branch);
			values.put("TXTP", _DOCDeliveryTasks.TXTP);
			values.put("DOCNO", _DOCDeliveryTasks.DOCNO);
			values.put("APITYPE", _DOCDeliveryTasks.APITYPE);
			values.put("TASKTYPE", _DOCDeliveryTasks.TASKTYPE);
			values.put("TASKID", _DOCDeliveryTasks.TASKID);
			values.put("STATUS", _DOCDeliveryTasks.STATUS);
			values.put("STATUS_MSG", _DOCDeliveryTasks.STATUS_MSG);
			values.put("PARAM1", _DOCDeliveryTasks.PARAM1);
			values.put("PARAM2", _DOCDeliveryTasks.PARAM2);
			values.put("PARAM3", _DOCDeliveryTasks.PARAM3);
			values.put("PARAM4", _DOCDeliveryTasks.PARAM4);
			values.put("PARAM5", _DOCDeliveryTasks.PARAM5);
			values.put("SHEETNO", _DOCDeliveryTasks.SHEETNO);
			values.put("TRACKING_LINK", _DOCDeliveryTasks.TRACKING_LINK);
			values.put("WAYBILLNUMBER", _DOCDeliveryTasks.WAYBILLNUMBER);
			values.put("DUEDATE", _DOCDeliveryTasks.DUEDATE);
			values.put("DUETIME", _DOCDeliveryTasks.DUETIME);
			values.put("PICK_LONGITUDE", _DOCDeliveryTasks.PICK_LONGITUDE);
			values.put("PICK_LATITUDE", _DOCDeliveryTasks.PICK_LATITUDE);
			values.put("PICK_ADDRESS", _DOCDeliveryTasks.PICK_ADDRESS);
			values.put("DELIVERY_LONGITUDE", _DOCDeliveryTasks.DELIVERY_LONGITUDE);
			values.put("DELIVERY_LATITUDE", _DOCDeliveryTasks.DELIVERY_LATITUDE);
			values.put("DELIVERY_ADDRESS", _DOCDeliveryTasks.DELIVERY_ADDRESS);
			values.put("REVIEW_RATE", _DOCDeliveryTasks.REVIEW_RATE);
			values.put("REVIEW_COMMENTS", _DOCDeliveryTasks.REVIEW_COMMENTS);
			values.put("CREATEDATE", _DOCDeliveryTasks.CREATEDATE);
			values.put("CREATETIME", _DOCDeliveryTasks.CREATETIME);
			values.put("CREATEUSER", _DOCDeliveryTasks.CREATEUSER);
			values.put("DTO", _DOCDeliveryTasks.DTO);
			
			database.insert("DOCDeliveryTasks", null, values);
			}catch(Exception e){e.fillInStackTrace();}
		}
		// The transaction is marked successful whatever happened per row, so every insert that did
		// succeed is committed together.
		database.setTransactionSuccessful();
		database.endTransaction();
		
		
	}
	
	public boolean updateDOCDeliveryTasks(DOCDeliveryTasks _DOCDeliveryTasks){
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			
			if(_DOCDeliveryTasks==null){
				return false;
			}
			// An update with no matching row turns into an insert, so the method acts as an upsert
			// and returns the insert's result.
			if(checkDOCDeliveryTasks(_DOCDeliveryTasks)==false){		
				return createDOCDeliveryTasks(_DOCDeliveryTasks);
			}
			ContentValues values = new ContentValues();
			
			values.put("CO", _DOCDeliveryTasks.CO);
			values.put("BRANCH", _DOCDeliveryTasks.Branch);
			values.put("TXTP", _DOCDeliveryTasks.TXTP);
			values.put("DOCNO", _DOCDeliveryTasks.DOCNO);
			values.put("APITYPE", _DOCDeliveryTasks.APITYPE);
			values.put("TASKTYPE", _DOCDeliveryTasks.TASKTYPE);
			values.put("TASKID", _DOCDeliveryTasks.TASKID);
			values.put("STATUS", _DOCDeliveryTasks.STATUS);
			values.put("STATUS_MSG", _DOCDeliveryTasks.STATUS_MSG);
			values.put("PARAM1", _DOCDeliveryTasks.PARAM1);
			values.put("PARAM2", _DOCDeliveryTasks.PARAM2);
			values.put("PARAM3", _DOCDeliveryTasks.PARAM3);
			values.put("PARAM4", _DOCDeliveryTasks.PARAM4);
			values.put("PARAM5", _DOCDeliveryTasks.PARAM5);
			values.put("SHEETNO", _DOCDeliveryTasks.SHEETNO);
			values.put("TRACKING_LINK", _DOCDeliveryTasks.TRACKING_LINK);
			values.put("WAYBILLNUMBER", _DOCDeliveryTasks.WAYBILLNUMBER);
			values.put("DUEDATE", _DOCDeliveryTasks.DUEDATE);
			values.put("DUETIME", _DOCDeliveryTasks.DUETIME);
			values.put("PICK_LONGITUDE", _DOCDeliveryTasks.PICK_LONGITUDE);
			values.put("PICK_LATITUDE", _DOCDeliveryTasks.PICK_LATITUDE);
			values.put("PICK_ADDRESS", _DOCDeliveryTasks.PICK_ADDRESS);
			values.put("DELIVERY_LONGITUDE", _DOCDeliveryTasks.DELIVERY_LONGITUDE);
			values.put("DELIVERY_LATITUDE", _DOCDeliveryTasks.DELIVERY_LATITUDE);
			values.put("DELIVERY_ADDRESS", _DOCDeliveryTasks.DELIVERY_ADDRESS);
			values.put("REVIEW_RATE", _DOCDeliveryTasks.REVIEW_RATE);
			values.put("REVIEW_COMMENTS", _DOCDeliveryTasks.REVIEW_COMMENTS);
			values.put("CREATEDATE", _DOCDeliveryTasks.CREATEDATE);
			values.put("CREATETIME", _DOCDeliveryTasks.CREATETIME);
			values.put("CREATEUSER", _DOCDeliveryTasks.CREATEUSER);
			values.put("DTO", _DOCDeliveryTasks.DTO);

			// Rows are matched on CO, BRANCH, TXTP, DOCNO and TASKID. Every row sharing those five
			// values is overwritten, and the result is true when at least one row changed.
			long insertID = database.update("DOCDeliveryTasks",values,"CO="+Utils.QuotedStr(_DOCDeliveryTasks.CO)+" AND BRANCH="+Utils.QuotedStr(_DOCDeliveryTasks.Branch)+" AND TXTP="+Utils.QuotedStr(_DOCDeliveryTasks.TXTP)+" AND DOCNO="+Utils.QuotedStr(_DOCDeliveryTasks.DOCNO)+" AND TASKID="+Utils.QuotedStr(_DOCDeliveryTasks.TASKID), null);
			if(insertID > 0){return true;}else{return false;}
		}catch(Exception e){e.fillInStackTrace();}
		return false;
	}

	private DOCDeliveryTasks cursorToDOCDeliveryTasks(Cursor cursor) {
		DOCDeliveryTasks _DOCDeliveryTasks = new DOCDeliveryTasks();
		// If reading a column throws, the remaining fields keep their defaults, and the partly
		// filled object is still returned.
		try{	
			_DOCDeliveryTasks.recID =Utils.getCursorINT(cursor,"RECID");
			_DOCDeliveryTasks.CO =Utils.getCursorString(cursor,"CO");
			_DOCDeliveryTasks.Branch =Utils.getCursorString(cursor,"BRANCH");
			_DOCDeliveryTasks.TXTP =Utils.getCursorString(cursor,"TXTP");
			_DOCDeliveryTasks.DOCNO =Utils.getCursorString(cursor,"DocNo");
			_DOCDeliveryTasks.APITYPE =Utils.getCursorString(cursor,"APITYPE");
			_DOCDeliveryTasks.TASKTYPE =Utils.getCursorString(cursor,"TASKTYPE");
			_DOCDeliveryTasks.TASKID =Utils.getCursorString(cursor,"TASKID");
			_DOCDeliveryTasks.STATUS =Utils.getCursorString(cursor,"STATUS");
			_DOCDeliveryTasks.STATUS_MSG = Utils.getCursorString(cursor,"STATUS_MSG");
			_DOCDeliveryTasks.PARAM1 =Utils.getCursorString(cursor,"PARAM1");
			_DOCDeliveryTasks.PARAM2 =Utils.getCursorString(cursor,"PARAM2");
			_DOCDeliveryTasks.PARAM3 =Utils.getCursorString(cursor,"PARAM3");
			_DOCDeliveryTasks.PARAM4 =Utils.getCursorString(cursor,"PARAM4");
			_DOCDeliveryTasks.PARAM5 =Utils.getCursorString(cursor,"PARAM5");
			_DOCDeliveryTasks.SHEETNO = Utils.getCursorString(cursor,"SHEETNO");
			_DOCDeliveryTasks.TRACKING_LINK = Utils.getCursorString(cursor,"TRACKING_LINK");
			_DOCDeliveryTasks.WAYBILLNUMBER = Utils.getCursorString(cursor,"WAYBILLNUMBER");
			_DOCDeliveryTasks.DUEDATE =Utils.getCursorString(cursor,"DUEDATE");
			_DOCDeliveryTasks.DUETIME =Utils.getCursorString(cursor,"DUETIME");
			_DOCDeliveryTasks.PICK_LONGITUDE = Utils.getCursorString(cursor,"PICK_LONGITUDE");
			_DOCDeliveryTasks.PICK_LATITUDE =Utils.getCursorString(cursor,"PICK_LATITUDE");
			_DOCDeliveryTasks.PICK_ADDRESS = Utils.getCursorString(cursor,"PICK_ADDRESS");
			_DOCDeliveryTasks.DELIVERY_LONGITUDE = Utils.getCursorString(cursor,"DELIVERY_LONGITUDE");
			_DOCDeliveryTasks.DELIVERY_LATITUDE = Utils.getCursorString(cursor,"DELIVERY_LATITUDE");
			_DOCDeliveryTasks.DELIVERY_ADDRESS =Utils.getCursorString(cursor,"DELIVERY_ADDRESS");
			// REVIEW_RATE is the only task column read as an integer. All the others are read as
			// strings.
			_DOCDeliveryTasks.REVIEW_RATE =  Utils.getCursorINT(cursor,"REVIEW_RATE");
			_DOCDeliveryTasks.REVIEW_COMMENTS =  Utils.getCursorString(cursor,"REVIEW_COMMENTS");
			_DOCDeliveryTasks.CREATEDATE =  Utils.getCursorString(cursor,"CREATEDATE");
			_DOCDeliveryTasks.CREATETIME =  Utils.getCursorString(cursor,"CREATETIME");
			_DOCDeliveryTasks.CREATEUSER =  Utils.getCursorString(cursor,"CREATEUSER");
			_DOCDeliveryTasks.DTO =  Utils.getCursorString(cursor,"DTO");
						
						
						
		}catch(Exception e){e.fillInStackTrace();}
		
		return _DOCDeliveryTasks;
	}

	public DOCDeliveryTasks getDOCDeliveryTask(String CO,String Branch,String TXTP,String DocNo,String TaskID){
		DOCDeliveryTasks _DOCDeliveryTasks = null;
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			// String.valueOf on a null String gives the text "null", so a null key argument
			// matches only that literal text and never SQL NULL. Rows come back in RECID ascending
			// order.
			Cursor cursor = database.query("DOCDeliveryTasks",null,"CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? AND TASKID=? ",new String[]{String.valueOf(CO),String.valueOf(Branch),String.valueOf(TXTP),String.valueOf(DocNo),String.valueOf(TaskID)},null,null," RECID ASC");
			cursor.moveToFirst();
			// Only the first matching row is used
			if(cursor.isAfterLast() == false){
				// With several matches, the row with the lowest RECID is returned.
				_DOCDeliveryTasks = cursorToDOCDeliveryTasks(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){e.fillInStackTrace();}
		// Returns null when no row matches or the query fails.
		return _DOCDeliveryTasks;
	}
	
	public List<DOCDeliveryTasks> getDOCDeliveryTasks(String CO,String Branch,String TXTP,String DocNo){
		List<DOCDeliveryTasks> _DOCDeliveryTasksList = new ArrayList<DOCDeliveryTasks>();
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			Cursor cursor = database.query("DOCDeliveryTasks",null,"CO=? AND BRANCH=? AND TXTP=? AND DOCNO=? ",new String[]{String.valueOf(CO),String.valueOf(Branch),String.valueOf(TXTP),String.valueOf(DocNo)},null,null," RECID ASC");
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false){
				DOCDeliveryTasks _DOCDeliveryTasks = cursorToDOCDeliveryTasks(cursor);
				_DOCDeliveryTasksList.add(_DOCDeliveryTasks);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception e){e.fillInStackTrace();}
		// Returns an empty list when nothing matches. A failure partway through returns the rows
		// read before it.
		return _DOCDeliveryTasksList;
	}

	public void clearDOCSizes(String CO,String Branch,String TXTP,String DocNo){
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			// Removes every size row of the document, across all stock and size codes.
			database.delete("DOCSizes" , "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ", new String[]{String.valueOf(CO),String.valueOf(Branch),String.valueOf(TXTP),String.valueOf(DocNo)});
		}catch(Exception e){e.fillInStackTrace();}
		return;
	}
	
	public void deleteDOCSizes(int RecID){
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			database.delete("DOCSizes" , "RECID='"+RecID+"'", null);
		}catch(Exception e){e.fillInStackTrace();}
		return;
	}
	
	public boolean checkDOCSizes(DOCSizes _DOCSizes){
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			if(_DOCSizes == null){return false;}
			// The match key is CO, TXTP, DocNo, SizeCode and StockCode; BRANCH is not part of it,
			// so rows that differ only by branch count as the same size line.
			Cursor cursor = database.query("DOCSizes",new String[]{"RECID"},"CO="+Utils.QuotedStr(_DOCSizes.CO)+" AND TXTP="+Utils.QuotedStr(_DOCSizes.TXTP)+" AND DocNo="+Utils.QuotedStr(_DOCSizes.DOCNO)+" AND SizeCode="+Utils.QuotedStr(_DOCSizes.SizeCode)+" AND StockCode="+Utils.QuotedStr(_DOCSizes.StockCode),null,null,null,null);
			// The cursor is closed on both the found and the not-found paths.
			if(cursor.getCount()>0){cursor.close();return true;}
			cursor.close();
			return false;
		}catch(Exception e){e.fillInStackTrace();}
		// An error here reads as "not found", which sends updateDOCSizes down the insert path.
		return false;
	}
	
	public boolean createDOCSizes(DOCSizes _DOCSizes){
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			if(_DOCSizes == null){return false;}
			ContentValues values = new ContentValues();
			values.put("CO", _DOCSizes.CO);
			values.put("BRANCH", _DOCSizes.BRANCH);
			values.put("TXTP", _DOCSizes.TXTP);
			values.put("DocNo", _DOCSizes.DOCNO);
			values.put("Account", _DOCSizes.Account);
			values.put("SourceBranch", _DOCSizes.SourceBranch);
			values.put("TranDate", _DOCSizes.TranDate);	
			values.put("LineNo", _DOCSizes.LineNo);
			values.put("StockCode", _DOCSizes.StockCode);
			values.put("SizeCode", _DOCSizes.SizeCode);
			values.put("Seq", _DOCSizes.Seq);
			values.put("Quantity", _DOCSizes.Quantity);
			values.put("CostExcl", _DOCSizes.CostExcl);
			values.put("CostIncl", _DOCSizes.CostIncl);
			values.put("SellExcl", _DOCSizes.SellExcl);
			values.put("SellIncl", _DOCSizes.SellIncl);
			// DTO is stamped with the current time at insert. The caller's value is not used,
			// unlike DOCDeliveryTasks, where DTO comes from the object.
			values.put("DTO", GENESIS.DTO.format(new Date()));
			long insertID = database.insert("DOCSizes", null, values);
			if(insertID > 0){return true;}else{return false;}
		}catch(Exception e){e.fillInStackTrace();}
		return false;
	}
	
	/**
	 * Same batch behaviour as the DOCDeliveryTasks list insert.
	 */
	public void createDOCSizes(List<DOCSizes> listDOCSizes){
		if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
		database.beginTransaction();
		for(DOCSizes _DOCSizes : listDOCSizes){
			try{
			ContentValues values = new ContentValues();
			values.put("CO", _DOCSizes.CO);
			values.put("BRANCH", _DOCSizes.BRANCH);
			values.put("TXTP", _DOCSizes.TXTP);
			values.put("DocNo", _DOCSizes.DOCNO);
			values.put("Account", _DOCSizes.Account);
			values.put("SourceBranch", _DOCSizes.SourceBranch);
			values.put("TranDate", _DOCSizes.TranDate);	
			values.put("LineNo", _DOCSizes.LineNo);
			values.put("StockCode", _DOCSizes.StockCode);
			values.put("SizeCode", _DOCSizes.SizeCode);
			values.put("Seq", _DOCSizes.Seq);
			values.put("Quantity", _DOCSizes.Quantity);
			values.put("CostExcl", _DOCSizes.CostExcl);
			values.put("CostIncl", _DOCSizes.CostIncl);
			values.put("SellExcl", _DOCSizes.SellExcl);
			values.put("SellIncl", _DOCSizes.SellIncl);
			// Each row gets its own timestamp, so rows in one batch can carry different DTO
			// values.
			values.put("DTO", GENESIS.DTO.format(new Date()));
			database.insert("DOCSizes", null, values);
			}catch(Exception e){e.fillInStackTrace();}
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	public boolean updateDOCSizes(DOCSizes _DOCSizes){
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			if(_DOCSizes == null){return false;}
			// This is an upsert: when checkDOCSizes finds no row, or fails with an error, the
			// record is inserted instead.
			if(checkDOCSizes(_DOCSizes)==false){
				return createDOCSizes(_DOCSizes);
			}
			ContentValues values = new ContentValues();
			values.put("CO", _DOCSizes.CO);
			values.put("BRANCH", _DOCSizes.BRANCH);
			values.put("TXTP", _DOCSizes.TXTP);
			values.put("DocNo", _DOCSizes.DOCNO);
			values.put("Account", _DOCSizes.Account);
			values.put("SourceBranch", _DOCSizes.SourceBranch);
			values.put("TranDate", _DOCSizes.TranDate);	
			values.put("LineNo", _DOCSizes.LineNo);
			values.put("StockCode", _DOCSizes.StockCode);
			values.put("SizeCode", _DOCSizes.SizeCode);
			values.put("Seq", _DOCSizes.Seq);
			values.put("Quantity", _DOCSizes.Quantity);
			values.put("CostExcl", _DOCSizes.CostExcl);
			values.put("CostIncl", _DOCSizes.CostIncl);
			values.put("SellExcl", _DOCSizes.SellExcl);
			values.put("SellIncl", _DOCSizes.SellIncl);
			values.put("DTO", GENESIS.DTO.format(new Date()));
			// This uses the same branch-free key as checkDOCSizes, so every row matching it is
			// overwritten, including its BRANCH column. The result is true when at least one row
			// changed.
			long insertID = database.update("DOCSizes" , values, "CO="+Utils.QuotedStr(_DOCSizes.CO)+" AND TXTP="+Utils.QuotedStr(_DOCSizes.TXTP)+" AND DocNo="+Utils.QuotedStr(_DOCSizes.DOCNO)+" AND SizeCode="+Utils.QuotedStr(_DOCSizes.SizeCode)+" AND StockCode="+Utils.QuotedStr(_DOCSizes.StockCode),null);
			if(insertID > 0){return true;}else{return false;}
		}catch(Exception e){e.fillInStackTrace();}
		return false;
	}
	
	/**
	 * Updates by record id only, with no insert fallback. The result is false when no row has that
	 * RECID.
	 */
	public boolean updateDOCSizes_ID(DOCSizes _DOCSizes){
		try{
			if(database == null){open();}else if (database.isOpen()==false){open();} else if (database.isDbLockedByCurrentThread()){open();}
			if(_DOCSizes == null){return false;}
			ContentValues values = new ContentValues();
			values.put("CO", _DOCSizes.CO);
			values.put("BRANCH", _DOCSizes.BRANCH);
			values.put("TXTP", _DOCSizes.TXTP);
			values.put("DocNo", _DOCSizes.DOCNO);
			values.put("Account", _DOCSizes.Account);
			values.put("SourceBranch", _DOCSizes.SourceBranch);
			values.put("TranDate", _DOCSizes.TranDate);	
			values.put("LineNo", _DOCSizes.LineNo);
			values.put("StockCode", _DOCSizes.StockCode);
			values.put("SizeCode", _DOCSizes.SizeCode);
			values.put("Seq", _DOCSizes.Seq);
			values.put("Quantity", _DOCSizes.Quantity);
			values.put("CostExcl", _DOCSizes.CostExcl);
			values.put("CostIncl", _DOCSizes.CostIncl);
			values.put("SellExcl", _DOCSizes.SellExcl);
			values.put("SellIncl", _DOCSizes.SellIncl);
			values.put("DTO", GENESIS.DTO.format(new Date()));
			// The id is written as a quoted literal, and at most the row with that RECID is
			// changed.
			long insertID = database.update("DOCSizes" , values, "RECID="+Utils.QuotedStr(Integer.valueOf(_DOCSizes.recID)),null);
			if(insertID > 0){return true;}else{return false;}
		}catch(Exception e){e.fillInStackTrace();}
		return false;
	}
}
