package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSplitCode;

/**
 * Database access for stock masters and the STKMstSplitCodes table. Each method reopens the
 * database when needed and catches its own exceptions, returning the default: an empty list, 0 or
 * false.
 */
public class stockDB {	 
	 
	private SQLiteDatabase database; 
	
	public List<STKMaster>  promoSTKMasters(String CO,String BRANCH,String PriceCode,String Stock_WH, String BALWH,String FIELD) {
		List<STKMaster> List_STK_ZERO_QTY = new ArrayList<STKMaster>();
		try {
			// open() runs when the handle is missing, closed or locked by this thread. The second
			// test skips the query, leaving the list empty, if the database is still unusable.
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			if((database!=null)&&(database.isOpen())&&(!database.isDbLockedByCurrentThread()))
			{
				Utils.String2Int(Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS,  933));

				// The date windows are compared as text. This orders correctly only if stored
				// dates use the same format as GENESIS.dateFormat and that format sorts lexically.
				String TODAY=GENESIS.dateFormat.format(new Date());
				
				boolean SERVICES =Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
				

				
				// TP.[INCL]>0 in the WHERE clause drops rows without a current price, so the price
				// join acts as an inner join. An empty FROMDATE or TODATE leaves that end of the
				// window open. An item appears once per price row valid today and once per balance
				// row in BALWH.
				String JOIN =" FROM STKMaster T0 " + 
						"  LEFT JOIN STKPrice TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[STOCKCODE]=TP.[STOCKCODE] AND T0.[LINKCODE]=TP.[LINKCODE] AND TP.[PRICECODE]="+Utils.QuotedStr(PriceCode)+" " +
						" AND (TP.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR TP.[FROMDATE]='') AND (TP.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR TP.[TODATE]='') " + 
						" LEFT JOIN STKBalance TB ON T0.[CO]=TB.[CO] AND T0.[BRANCH]=TB.[BRANCH] AND T0.[STOCKCODE]=TB.[STOCKCODE] AND TB.[WH]="+Utils.QuotedStr(BALWH)+"   ";
				
		
				
				String WHERE =" WHERE  T0.CO="+Utils.QuotedStr(CO)+" AND T0.BRANCH="+Utils.QuotedStr(BRANCH)+"  ";
				
				// Only items with an active contract, variant or combo promotion
				WHERE =WHERE +" AND TP.[INCL]>0 AND ( EXISTS(SELECT 1 FROM SysContactDet S0 JOIN SysCPRHdr S1 ON S0.[CO]=S1.[CO] AND S0.[BRANCH]=S1.[BRANCH] AND S0.[CPRNO]=S1.[CPRNO] WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.STOCKCODE<>'' AND (S1.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR S1.[FROMDATE]='') AND (S1.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR S1.[TODATE]='') ) "+ 
						" OR EXISTS(SELECT 1 FROM SysVariantDet S0 JOIN SysVariantHdr S1 ON S0.[CO]=S1.[CO] AND S0.[BRANCH]=S1.[BRANCH] AND S0.[VARIANTPROMO]=S1.[VARIANTPROMO] WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.VARIANTCODE=T0.VARIANT  AND T0.VARIANT<>'' AND (S1.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR S1.[FROMDATE]='') AND (S1.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR S1.[TODATE]='') ) "+ 
						" OR EXISTS(SELECT 1 FROM SysComboPrices S0 JOIN SysComboHdr S1 ON S0.[CO]=S1.[CO] AND S0.[BRANCH]=S1.[BRANCH] AND S0.[COMBONO]=S1.[COMBONO] WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND ( (S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.STOCKCODE<>'' ) OR (S0.VARIANTCODE=T0.VARIANT AND T0.VARIANT<>'' )) "+ 
						" AND (S1.[FROMDATE] <="+Utils.QuotedStr(TODAY)+" OR S1.[FROMDATE]='') AND (S1.[TODATE] >= "+Utils.QuotedStr(TODAY)+" OR S1.[TODATE]='') ) )" ;
				
				// When setting 948 is "Y", only items with a balance row in Stock_WH are kept.
				// Having the row is enough; its quantity is not checked. A null Stock_WH throws
				// here, so an empty list is returned.
				if((Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) && (!Stock_WH.isEmpty()))
				{
					WHERE =WHERE +" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE " + 
							" AND S0.[WH] =" +Utils.QuotedStr(Stock_WH)+" ) " ;
				}
				// Rows with STOCKTYPE 'P' are included only when setting 902 is "Y".
				WHERE =WHERE +(SERVICES?"":" AND T0.STOCKTYPE<>'P' ");	
 
				
				// An empty FIELD adds no search filter. A null FIELD throws, so an empty list is
				// returned. DESCRIPTION1 matches on any substring; the other columns need an exact
				// match.
				if(!FIELD.isEmpty())
				{
				    // Match the search text against codes, barcodes, description and alternative codes
					WHERE =WHERE +" AND ( T0.VARIANT="+Utils.QuotedStr(FIELD) +
							" OR T0.BARCODE='"+ Utils.escapeSql(FIELD) +"'" + 
							 " OR T0.STOCKCODE='"+ Utils.escapeSql(FIELD) +"'  OR T0.LINKCODE ='"+ Utils.escapeSql(FIELD) +"' OR T0.DESCRIPTION1 LIKE '%"+ Utils.escapeSql(FIELD) +"%' " 
					        +" OR EXISTS(SELECT S0.BARCODE FROM STKAltBarcodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.BARCODE='" + 
						    Utils.escapeSql(FIELD) +"' ) " +
						     " OR EXISTS(SELECT S0.ALTCODE FROM STKAltStockCodes S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE AND S0.LINKCODE=T0.LINKCODE AND S0.ALTCODE='" + 
						    Utils.escapeSql(FIELD) +"' ) " +
						    " ) " ;
 
				}
				
				String SQL = " SELECT T0.* ,TP.[PRICECODE],TP.[EXCL],TP.[INCL],TB.[WH],TB.[Onhand],TB.[SalesOrder]"+ (JOIN)+ (WHERE)+ " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.STOCKCODE ASC ,T0.LINKCODE ASC,T0.DESCRIPTION1 ASC   ";
				
				Cursor cursor = database.rawQuery(SQL, null );
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{ 
					List_STK_ZERO_QTY.add(cursorToSTKMaster( cursor,false));
					cursor.moveToNext();
				}
				 
				
				cursor.close();
			}
			 
		} catch (Exception e) {
			// On error the list holds whatever rows were read before the failure.
			Log.e("SQL LITE ER", "[promoSTKMasters]::"+e.getMessage());		 
			e.fillInStackTrace();
		}
		return List_STK_ZERO_QTY;
	}

	public int Total_STKMasters(int RECOUNT,String CO,String BRANCH,String Stock_WH, String[] STK_STATUS) {
		int TOTAL_MASTERS = 0;
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			if((database!=null)&&(database.isOpen())&&(!database.isDbLockedByCurrentThread()))
			{
				boolean SERVICES =Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 902).equalsIgnoreCase("Y");
				
				// Comma separated, quoted list of the requested stock statuses
				StringBuilder SQLSTATUS= new StringBuilder();	
			
				for (String LINESTATUS : STK_STATUS) 
				{
					// StringBuilder.isEmpty() exists only from API 35; older devices go through
					// toString().isEmpty(). Both branches add a comma before every status but the
					// first, so {"A","B"} becomes each status quoted and joined as A,B.
					if (Build.VERSION.SDK_INT >= 35) {
						if(!SQLSTATUS.isEmpty())
							{SQLSTATUS.append(","); }
					} else {
						if(!SQLSTATUS.toString().isEmpty())
						{SQLSTATUS.append(","); }
						
					}
				    SQLSTATUS.append(Utils.QuotedStr(LINESTATUS)); 
		
				}
				
				String WHERE =" WHERE  T0.CO="+Utils.QuotedStr(CO)+" AND T0.BRANCH="+Utils.QuotedStr(BRANCH)+"  ";
				if((Utils.Number_Map_String( GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) && (!Stock_WH.isEmpty()))
				{
					WHERE =WHERE +" AND EXISTS(SELECT S0.STOCKCODE FROM STKBalance S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH AND S0.STOCKCODE=T0.STOCKCODE " + 
							" AND S0.[WH] =" +Utils.QuotedStr(Stock_WH)+" ) " ;
				}
				
				WHERE =WHERE +(SERVICES?"":" AND T0.STOCKTYPE<>'P' ");		
				// An empty STK_STATUS array applies no status filter. A null array throws, so 0 is
				// returned.
				if(!SQLSTATUS.toString().isEmpty()){WHERE =WHERE +" AND T0.STATUS IN ("+(SQLSTATUS)+") ";} 
				
				
				// COUNT yields a single row, so the loop reads TOT once.
				String SQL =" SELECT COUNT(T0.RECID) AS 'TOT'   FROM STKMaster T0  " + (WHERE);
				
				 
				if(RECOUNT>0){SQL =SQL +" LIMIT "+(RECOUNT);}	
				
				Cursor cursorAdresses = database.rawQuery(SQL, null);
				cursorAdresses.moveToFirst();
				while (!cursorAdresses.isAfterLast()) 
				{ 
					  // Returns 0 whenever the query cannot run or throws.
					  TOTAL_MASTERS=Utils.getCursorINT(cursorAdresses, "TOT");
					cursorAdresses.moveToNext();
				}
				
				cursorAdresses.close();
			}
			
		} catch (Exception e) {
			Log.e("SQL LITE ER", "[Total_STKMasters]::"+e.getMessage());			 
			e.fillInStackTrace();
		}
		return TOTAL_MASTERS;

	}

	public void deleteSTKMstSplitCodes() { 
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			database.delete("STKMstSplitCodes", null, null );
			
		} catch (Exception e)
		{
			e.fillInStackTrace();
		}
	}
	
	public void deleteSTKMstSplitCodes( int RECID  ) 
	{ 
		try 
		{
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			// RECID is written inline as a quoted number rather than bound as an argument.
			database.delete("STKMstSplitCodes", "RECID='" + RECID + "'", null );
		} 
		catch (Exception e)
		{
			e.fillInStackTrace();
		}
	}
	
	public void deleteSTKMstSplitCodess( String CO, String BRANCH  ) 
	{ 
		try 
		{
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			// String.valueOf on a null String gives the text "null", so a null CO or BRANCH
			// matches rows holding that text instead of failing.
			database.delete("STKMstSplitCodes", "CO=? AND BRANCH=?", new String[]{String.valueOf(CO), String.valueOf(BRANCH)} );
		} 
		catch (Exception e)
		{
			e.fillInStackTrace();
		}
	}
	
	public boolean deleteSTKMstSplitCodes( String CO, String BRANCH  ,String StockCode,String LinkCode,int SplitCode) { 
		boolean BootResult= true;
		
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			
			database.delete("STKMstSplitCodes", "CO=? AND BRANCH=?" 
					+" AND  StockCode=? AND LinkCode=?"
					+" AND SplitCode=?"
					+"  ", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(StockCode), String.valueOf(LinkCode), String.valueOf(SplitCode)} );
			
			// The result is true even when no row matched. It is false only when the delete
			// throws.
			BootResult = true;
			
		} catch (Exception e) 
		{
			BootResult = false;
			e.fillInStackTrace();
		}
		
		return BootResult;
	}
	
	
	
	public boolean checkSTKMstSplitCodes( STKMstSplitCode STKMstSplitCodes  ) {
		boolean BootResult= false;
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			 
			if(STKMstSplitCodes!=null)
			{
				// True when at least one row shares the object's five key columns. A null object
				// gives false.
				Cursor cursorAdresses = database.query("STKMstSplitCodes", new String[]{"RECID"}, "CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND SplitCode=? " , new String[]{String.valueOf(STKMstSplitCodes.CO), String.valueOf(STKMstSplitCodes.BRANCH), String.valueOf(STKMstSplitCodes.StockCode), String.valueOf(STKMstSplitCodes.LinkCode), String.valueOf(STKMstSplitCodes.SplitCode)}, null, null, null); 
				if(cursorAdresses.getCount()>0) {	BootResult = true;}
				cursorAdresses.close();
			}
		} catch (Exception e)
		{
			BootResult = false;
			e.fillInStackTrace();
		}
		return BootResult;
	}
	
	/**
	 * Tells whether the split code is used by any item in the branch, whatever the stock item.
	 */
	public boolean checkSTKMstSplitCode( String CO, String BRANCH,int SplitCode  ) { 
		boolean BootResult= false;
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			  
			Cursor cursorAdresses = database.query("STKMstSplitCodes", new String[]{"RECID"}, "CO=? AND BRANCH=? AND SplitCode=?  " , new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(SplitCode)}, null, null, null); 
			if(cursorAdresses.getCount()>0) {	BootResult = true;}
			cursorAdresses.close();
			
		} catch (Exception e)
		{
			BootResult = false;
			e.fillInStackTrace();
		}
		return BootResult;
	}
	
	
	public boolean createSTKMstSplitCodes(STKMstSplitCode STKMstSplitCodes  ) {
		boolean BootResult= false;
		
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			if(STKMstSplitCodes!=null)
			{ 
				ContentValues values = new ContentValues();
				values.put("CO",STKMstSplitCodes.CO);
				values.put("BRANCH",STKMstSplitCodes.BRANCH);
				values.put("StockCode",STKMstSplitCodes.StockCode);
				values.put("LinkCode",STKMstSplitCodes.LinkCode);
				values.put("SplitCode",STKMstSplitCodes.SplitCode);
				values.put("Description1",STKMstSplitCodes.Description1);
				values.put("Units",STKMstSplitCodes.Units);
				values.put("PriceExcl",STKMstSplitCodes.PriceExcl);
				values.put("PriceIncl",STKMstSplitCodes.PriceIncl);
				values.put("PromFDate",STKMstSplitCodes.PromFDate);
				values.put("PromTDate",STKMstSplitCodes.PromTDate);
				values.put("PromFTime",STKMstSplitCodes.PromFTime);
				values.put("PromTTime",STKMstSplitCodes.PromTTime);
				values.put("PromMaxQty",STKMstSplitCodes.PromMaxQty);
				values.put("PromQtySold",STKMstSplitCodes.PromQtySold);
				values.put("PromMCust",STKMstSplitCodes.PromMCust);
				values.put("DTODATE", STKMstSplitCodes.DTODATE);
				values.put("DTOTIME", STKMstSplitCodes.DTOTIME);
				values.put("DTOUSER", STKMstSplitCodes.DTOUSER);
				values.put("DTOMACID",STKMstSplitCodes.DTOMACID);
				// DTO is stamped with the current time on every write. DTODATE, DTOTIME, DTOUSER
				// and DTOMACID are copied from the object as given.
				values.put("DTO", GENESIS.DTO.format(new Date()));
				   
			 
				long insertId = database.insert("STKMstSplitCodes", null, values  );
				// insert returns -1 on failure, which is reported as false. A null object also
				// gives false.
				if(insertId>0){BootResult= true;} else{BootResult= false;}
			} 
			
		} catch (Exception e) 
		{
			e.fillInStackTrace();
			BootResult = false;
		}
		
		return BootResult;
	}
	
	// Inserts all rows in a single transaction
	public void createSTKMstSplitCodes(List<STKMstSplitCode> STKMstSplitCodes  ) {  
		if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
		  // All rows go into one transaction. An insert that fails is skipped and the remaining
		  // rows still commit, because the transaction is always marked successful.
		  database.beginTransaction();
		 
		for (STKMstSplitCode STKMstSplitCode : STKMstSplitCodes) {
		 
			try {
			 
				ContentValues values = new ContentValues();
				values.put("CO",STKMstSplitCode.CO);
				values.put("BRANCH",STKMstSplitCode.BRANCH);
				values.put("StockCode",STKMstSplitCode.StockCode);
				values.put("LinkCode",STKMstSplitCode.LinkCode);
				values.put("SplitCode",STKMstSplitCode.SplitCode);
				values.put("Description1",STKMstSplitCode.Description1);
				values.put("Units",STKMstSplitCode.Units);
				values.put("PriceExcl",STKMstSplitCode.PriceExcl);
				values.put("PriceIncl",STKMstSplitCode.PriceIncl);
				values.put("PromFDate",STKMstSplitCode.PromFDate);
				values.put("PromTDate",STKMstSplitCode.PromTDate);
				values.put("PromFTime",STKMstSplitCode.PromFTime);
				values.put("PromTTime",STKMstSplitCode.PromTTime);
				values.put("PromMaxQty",STKMstSplitCode.PromMaxQty);
				values.put("PromQtySold",STKMstSplitCode.PromQtySold);
				values.put("PromMCust",STKMstSplitCode.PromMCust);
				values.put("DTODATE", STKMstSplitCode.DTODATE);
				values.put("DTOTIME", STKMstSplitCode.DTOTIME);
				values.put("DTOUSER", STKMstSplitCode.DTOUSER);
				values.put("DTOMACID",STKMstSplitCode.DTOMACID);
				values.put("DTO", GENESIS.DTO.format(new Date()));
				  
				database.insert("STKMstSplitCodes", null, values  );
				 
			} catch (Exception e) 
			{
				e.fillInStackTrace(); 
			}
			
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	
	public boolean updateSTKMstSplitCodes(STKMstSplitCode STKMstSplitCodes  ) {
		boolean bootResult = false;
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			 if(STKMstSplitCodes!=null)
			 { 
				 // This is an upsert keyed on CO, BRANCH, StockCode, LinkCode and SplitCode. An
				 // absent key is inserted; otherwise every row with that key is overwritten.
				 if(!checkSTKMstSplitCodes(STKMstSplitCodes))
				 { 
					 bootResult=  createSTKMstSplitCodes(STKMstSplitCodes);
				 }
				 else
				 {
					 ContentValues values = new ContentValues();
						values.put("CO",STKMstSplitCodes.CO);
						values.put("BRANCH",STKMstSplitCodes.BRANCH);
						values.put("StockCode",STKMstSplitCodes.StockCode);
						values.put("LinkCode",STKMstSplitCodes.LinkCode);
						values.put("SplitCode",STKMstSplitCodes.SplitCode);
						values.put("Description1",STKMstSplitCodes.Description1);
						values.put("Units",STKMstSplitCodes.Units);
						values.put("PriceExcl",STKMstSplitCodes.PriceExcl);
						values.put("PriceIncl",STKMstSplitCodes.PriceIncl);
						values.put("PromFDate",STKMstSplitCodes.PromFDate);
						values.put("PromTDate",STKMstSplitCodes.PromTDate);
						values.put("PromFTime",STKMstSplitCodes.PromFTime);
						values.put("PromTTime",STKMstSplitCodes.PromTTime);
						values.put("PromMaxQty",STKMstSplitCodes.PromMaxQty);
						values.put("PromQtySold",STKMstSplitCodes.PromQtySold);
						values.put("PromMCust",STKMstSplitCodes.PromMCust);
						values.put("DTODATE", STKMstSplitCodes.DTODATE);
						values.put("DTOTIME", STKMstSplitCodes.DTOTIME);
						values.put("DTOUSER", STKMstSplitCodes.DTOUSER);
						values.put("DTOMACID",STKMstSplitCodes.DTOMACID);
						values.put("DTO", GENESIS.DTO.format(new Date()));		
 
						
				        // update returns the number of rows changed, not an id. Any count above
				        // zero counts as success.
				        long insertId = database.update("STKMstSplitCodes", values, "CO=? AND BRANCH=? AND StockCode=? AND LinkCode=? AND SplitCode=? " , new String[]{String.valueOf(STKMstSplitCodes.CO), String.valueOf(STKMstSplitCodes.BRANCH), String.valueOf(STKMstSplitCodes.StockCode), String.valueOf(STKMstSplitCodes.LinkCode), String.valueOf(STKMstSplitCodes.SplitCode)}  );					    	 
				        if(insertId>0){bootResult= true;} else{bootResult= false;}
				         
				 
				 }
				 
			 }
		} catch (Exception e) 
		{
			e.fillInStackTrace();
			
		}
		
        return  bootResult;
	}
	
	
	/**
	 * If reading a column throws, the object comes back with only the fields set before it.
	 */
	private STKMstSplitCode cursorToSTKMstSplitCodes(Cursor cursor,boolean collLITE) {
		STKMstSplitCode STKMstSplitCodes = new STKMstSplitCode(); 
		try {
			
			STKMstSplitCodes.RECID =Utils.getCursorINT(cursor,"RECID") ;
			STKMstSplitCodes.CO =Utils.getCursorString(cursor,"CO") ;
			STKMstSplitCodes.BRANCH =Utils.getCursorString(cursor,"BRANCH") ;
			STKMstSplitCodes.StockCode =Utils.getCursorString(cursor,"StockCode") ;
			STKMstSplitCodes.LinkCode =Utils.getCursorString(cursor,"LinkCode") ;
			STKMstSplitCodes.SplitCode =Utils.getCursorINT(cursor,"SplitCode") ;
			STKMstSplitCodes.Description1 =Utils.getCursorString(cursor,"Description1") ;
			STKMstSplitCodes.Units =Utils.getCursorINT(cursor,"Units") ;
			STKMstSplitCodes.PriceExcl =Utils.getCursorDouble(cursor,"PriceExcl") ;
			STKMstSplitCodes.PriceIncl =Utils.getCursorDouble(cursor,"PriceIncl") ;
			STKMstSplitCodes.PromFDate =Utils.getCursorString(cursor,"PromFDate") ;
			STKMstSplitCodes.PromTDate =Utils.getCursorString(cursor,"PromTDate") ;
			STKMstSplitCodes.PromFTime =Utils.getCursorString(cursor,"PromFTime") ;
			STKMstSplitCodes.PromTTime =Utils.getCursorString(cursor,"PromTTime") ;
			STKMstSplitCodes.PromMaxQty =Utils.getCursorDouble(cursor,"PromMaxQty") ;
			STKMstSplitCodes.PromQtySold =Utils.getCursorDouble(cursor,"PromQtySold") ;
			STKMstSplitCodes.PromMCust =Utils.getCursorDouble(cursor,"PromMCust") ;
			STKMstSplitCodes.DTODATE = Utils.getCursorString(cursor,"DTODATE");
			STKMstSplitCodes.DTOTIME = Utils.getCursorString(cursor,"DTOTIME");
			STKMstSplitCodes.DTOUSER = Utils.getCursorString(cursor,"DTOUSER");
			STKMstSplitCodes.DTOMACID = Utils.getCursorString(cursor,"DTOMACID");

			
		} catch (Exception e)
		{ 
			e.fillInStackTrace();
		}
		
		return STKMstSplitCodes;
	}

	
	
	public List<STKMstSplitCode> getSTKMstSplitCodes(String CO, String BRANCH) {
		List<STKMstSplitCode> List_SplitCodes = new ArrayList<STKMstSplitCode>();
		try {
			if((database==null)||(!database.isOpen())||(database.isDbLockedByCurrentThread())){open();} 
			// Passing null as the column list returns every column. Rows come back in RECID order.
			Cursor cursorAdresses = database.query("STKMstSplitCodes", null, "CO=? AND BRANCH=? " , new String[]{String.valueOf(CO), String.valueOf(BRANCH)}, null, null,  " RECID ASC" );				
			cursorAdresses.moveToFirst();
			while (!cursorAdresses.isAfterLast()) 
			{
				List_SplitCodes.add(cursorToSTKMstSplitCodes( cursorAdresses,true));
				cursorAdresses.moveToNext();
			}
			
			cursorAdresses.close();
			
		} catch (Exception e)
		{
			Log.e("SQL LITE ER", "[getSTKMaster]::"+e.getMessage());
			e.fillInStackTrace();
		}
		
		return List_SplitCodes;
	 
	} 
  
	
	
}
