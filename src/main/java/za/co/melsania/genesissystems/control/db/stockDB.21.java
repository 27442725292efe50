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
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;

/**
 * Data access for the variant promotion tables, SysVariantHdr (headers) and SysVariantDet (detail
 * rows). Every method reopens the database when it is null, closed or locked by the current
 * thread. Exceptions are caught inside each method, so callers get an empty list, false or null
 * instead.
 */
public class stockDB 
{
	private  SQLiteDatabase database;  

	  /**
	   * Paging results of the last browserPROMO_VARIANT_PRICE call. That method resets them on
	   * every call.
	   */
	  public int TOTAL_RECORDS = 0;
	  public int TOTAL_PAGES = 0;
	  public int PAGE_NUM    = 0;
	  public int PAGE_POS    = 0;
	  
	/**
	 * Wraps a column name in double quotes and doubles any quote inside it, so a"b becomes "a""b".
	 * This keeps a caller-supplied key as a single identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	  
	  
	public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE_ITEM(String CO,String BRANCH,String VARIANT) {
			
			List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();

			try {
			
				if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
				{
					open();
				}
				
				// A null or empty VARIANT skips the query and returns an empty list.
				if(VARIANT != null && !VARIANT.isEmpty()) {
					
					String LISTWHERE = "";
					
					LISTWHERE += " WHERE ";
					LISTWHERE += " T0.CO="+Utils.QuotedStr(CO);
					LISTWHERE += " AND T0.BRANCH="+Utils.QuotedStr(BRANCH);
					
					LISTWHERE += "   AND ";
					LISTWHERE += " T0.VARIANTCODE="+Utils.QuotedStr(VARIANT)+" ";
 				
			        String SELECTSQL;
	            	SELECTSQL = " SELECT T0.* ";
	            	SELECTSQL += ",TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' ";
	            	SELECTSQL += " FROM SysVariantDet T0  ";
	            	// The LEFT JOIN keeps detail rows that have no header; their promo name and
	            	// dates come back null.
	            	SELECTSQL += " LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO]  ";
				    SELECTSQL += LISTWHERE;
	            	SELECTSQL += " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";

			        Cursor CURSOR = database.rawQuery(SELECTSQL,null);
				
			        CURSOR.moveToFirst();
					while (!CURSOR.isAfterLast()) {
						PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
						DATA.add(DATA_ROW);
						CURSOR.moveToNext();
					}
					// Make sure to close the cursor
					CURSOR.close();					
				}
				
				
			} catch (Exception e) {
				  e.fillInStackTrace();
			}
			

			
			return DATA;
	}
	
	// Only rows whose promotion period includes today (an empty date means open-ended)
	public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE_ITEM_VALID(String CO,String BRANCH,String VARIANT) {
			
			List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();

			try {
				
				String S_TODAY = GENESIS.dateFormat.format(new Date());

				if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
				{
					open();
				}
				
				if(VARIANT != null && !VARIANT.isEmpty()) {
					
					String LISTWHERE = "";
					
					LISTWHERE += " WHERE ";
					LISTWHERE += " T0.CO="+Utils.QuotedStr(CO);
					LISTWHERE += " AND T0.BRANCH="+Utils.QuotedStr(BRANCH);
					
					LISTWHERE += "   AND ";
					LISTWHERE += " T0.VARIANTCODE="+Utils.QuotedStr(VARIANT);
					
					// Dates are compared as text. This orders correctly only when
					// GENESIS.dateFormat and the stored dates share a format that sorts as text.
					LISTWHERE += " AND (TP.[FROMDATE] <="+Utils.QuotedStr(S_TODAY)+" OR TP.[FROMDATE]='')";
					LISTWHERE += " AND (TP.[TODATE] >= "+Utils.QuotedStr(S_TODAY)+" OR TP.[TODATE]='')";
					
					
			        String SELECTSQL;
	            	SELECTSQL = " SELECT T0.* ";
	            	SELECTSQL += ",TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' ";
	            	SELECTSQL += " FROM SysVariantDet T0  ";
	            	SELECTSQL += " LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO]  ";
			    	SELECTSQL += LISTWHERE;
	            	SELECTSQL += " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";

			        Cursor CURSOR = database.rawQuery(SELECTSQL,null);
				
			        CURSOR.moveToFirst();
					while (!CURSOR.isAfterLast()) {
						PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
						DATA.add(DATA_ROW);
						CURSOR.moveToNext();
					}
					// Make sure to close the cursor
					CURSOR.close();					
				}
				
				
			} catch (Exception e) {
				  e.fillInStackTrace();
			}
			

			
			return DATA;
	}	

	
	
	
	/**
	 * Substring match on VARIANTCODE with no header join, so the promo name and date columns are
	 * absent. A null SEARCH becomes the literal text "null", and % or _ in SEARCH act as
	 * wildcards.
	 */
	public List<PROMO_VARIANT_PRICE> getPROMO_VARIANT_PRICE_SEARCH(String CO,String BRANCH,String SEARCH) {
		
			List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();


			String WHERE   = "";
			
			
			try {
				
				if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
				{
					open();
				}
				
				WHERE   = "CO=?";
				WHERE  += " AND BRANCH=?";
				WHERE  += " AND VARIANTCODE LIKE ? ";
				
				
				Cursor CURSOR;
				CURSOR = database.query("SysVariantDet",null, WHERE,
						new String[]{String.valueOf(CO), String.valueOf(BRANCH), "%"+SEARCH+"%"}, null, null, null);
			
				CURSOR.moveToFirst();
				while (!CURSOR.isAfterLast()) {
					PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
					DATA.add(DATA_ROW);
					CURSOR.moveToNext();
				}
				// Make sure to close the cursor
				
				CURSOR.close();
				
			} catch (Exception e) {
				  e.fillInStackTrace();
			}
			

			return DATA;
	}
	
	
	/**
	 * One page of detail rows with header info. PROMO, searchText and searchCols must be non-null;
	 * an empty PROMO or searchText adds no filter. PAGE_SIZE of zero or less returns every row and
	 * leaves the paging fields at zero.
	 */
	public List<PROMO_VARIANT_PRICE> browserPROMO_VARIANT_PRICE(String CO,String BRANCH,String PROMO,HashMap<String,String> searchCols,String searchText,int PAGE_NUM,int PAGE_SIZE ) {
		
		String WHERE 		= "";
		String TABLEJOIN    = "";
		String LISTORDER 	= "";
		
		String SELECTSQL;
		String SQLJOIN;

		
		List<PROMO_VARIANT_PRICE> DATA = new ArrayList<PROMO_VARIANT_PRICE>();

		try 
		{
		
			if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
			{
				open();
			}
			
			TOTAL_PAGES = 0;
			this.PAGE_NUM = PAGE_NUM;
			PAGE_POS = 0;
			TOTAL_RECORDS = 0;
		
			TABLEJOIN += " FROM SysVariantDet T0  ";

  	        TABLEJOIN += " LEFT JOIN SysVariantHdr TP ON T0.[CO]=TP.[CO] AND T0.[BRANCH]=TP.[BRANCH] AND T0.[VARIANTPROMO]=TP.[VARIANTPROMO]  ";

  	      
			
  	        WHERE += " WHERE ";
 	        WHERE += " T0.CO="+Utils.QuotedStr(CO);
  	        WHERE += " AND T0.BRANCH="+Utils.QuotedStr(BRANCH);

			WHERE += "  ";

  	        if(!PROMO.isEmpty())
 	        	WHERE += " AND  T0.VARIANTPROMO="+Utils.QuotedStr(PROMO)+" ";

			
 	        // Each entry adds an exact match on a detail column. Keys are quoted as identifiers
 	        // and values as string literals.
 	        for (Map.Entry<String, String> item : searchCols.entrySet()) 
 	        {
 	        	WHERE += " AND T0."+quoteIdentifier(item.getKey())+"="+Utils.QuotedStr(item.getValue());
 	        }
  	        
  	        // Match the variant code directly or any stock item of that variant
  	        if(!searchText.isEmpty()) {

  	        	WHERE += " AND (";
  	        	
  	        	WHERE += " T0.VARIANTCODE="+Utils.QuotedStr(searchText);

 
 	        	WHERE += " ";
  	        	// Also matches when any stock item of the variant in the same company and branch
  	        	// has this barcode, stock code or link code, or contains the text in DESCRIPTION1.
  	        	WHERE += " OR EXISTS(SELECT S0.BARCODE FROM STKMaster S0 WHERE S0.CO=T0.CO AND  S0.BRANCH=T0.BRANCH";
  	        	WHERE += " AND S0.VARIANT=T0.VARIANTCODE";
  	        	WHERE += " AND ( ";

  	        	WHERE += " S0.BARCODE="+Utils.QuotedStr(searchText);
 	        	WHERE += " OR S0.STOCKCODE="+Utils.QuotedStr(searchText);
  	        	WHERE += "  OR S0.LINKCODE ="+Utils.QuotedStr(searchText);
  	        	         	
  	        	WHERE += " OR S0.DESCRIPTION1 LIKE '%"+Utils.escapeSql(searchText)+"%' ";

  	        	WHERE += " ) ";
  	        	
  	        	WHERE += " ) ";
  	        	
 	        	WHERE += " ) ";

  	        	
  	        }
  	        
    		
		    SELECTSQL = " SELECT T0.* ";
			SELECTSQL += ",TP.[DESCRIPTION] AS 'VARIANTPROMONAME',TP.[FROMDATE] AS 'VARIANTFROMDATE',TP.[TODATE] AS 'VARIANTTODATE' ";
            SELECTSQL += TABLEJOIN;
            SELECTSQL += WHERE;

			LISTORDER += " ORDER BY T0.CO ASC ,T0.BRANCH ASC ,T0.VARIANTPROMO ASC ,T0.VARIANTCODE ASC ";
			
			// Count the matching rows to work out the paging
			if(PAGE_SIZE > 0) {
				// Uses the same join and WHERE as the row query, so the count matches the rows
				// being paged.
				SQLJOIN = " SELECT COUNT(T0.RECID) AS 'TOT'  ";
				SQLJOIN += TABLEJOIN + WHERE;
				
				android.database.Cursor CURSOR;
				CURSOR = database.rawQuery(SQLJOIN, null);

				CURSOR.moveToFirst();
				if (!CURSOR.isAfterLast()) {
					TOTAL_RECORDS = Utils.getCursorINT(CURSOR, "TOT");
				}
				
				CURSOR.close();
				
				// Rounds up, so 45 records at 20 per page gives 3 pages.
				TOTAL_PAGES = (int) Math.ceil( ((double)TOTAL_RECORDS/(double)PAGE_SIZE) );
				
				// Zero-based row offset, so page 3 at 20 per page starts at row 40. A page number
				// of zero or below is forced to page 1.
				PAGE_POS = (this.PAGE_NUM-1)*PAGE_SIZE;
				
				if(PAGE_POS<0) {
					this.PAGE_NUM = 1;
					PAGE_POS = 0;
				}
			}
			
			
			SELECTSQL += LISTORDER;
			if(PAGE_SIZE > 0) {
				// Uses the clamped page number. A page beyond TOTAL_PAGES is not clamped and
				// returns an empty list.
				SELECTSQL += " LIMIT "+(((this.PAGE_NUM-1)*PAGE_SIZE))+","+PAGE_SIZE;
			}
			

 			android.database.Cursor CURSOR;
			  CURSOR = database.rawQuery(SELECTSQL, null);

			CURSOR.moveToFirst();
			while (!CURSOR.isAfterLast()) {
				PROMO_VARIANT_PRICE DATA_ROW = cursorToPROMO_VARIANT_PRICE(CURSOR);
				DATA.add(DATA_ROW);
				CURSOR.moveToNext();
			}
			// Make sure to close the cursor
			
			CURSOR.close();
			
		} catch (Exception e) {
			Log.e("SQL LITE ER","[" + "PROMO_VARIANT_PRICE"+"]::"+Objects.requireNonNull(e.getMessage()));
			 e.fillInStackTrace();
		}
	
		return DATA;
	
	
  }
	
	public boolean deletePROMO_VARIANT_HDR(int RECID) {
			int ROWSDELETED = 0;
			
			try 
			{           
					if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
					{
						open();
					}
					
		           // Returns true only when at least one row was deleted.
		           ROWSDELETED = database.delete("SysVariantHdr","RECID="+Utils.QuotedStr(Integer.valueOf(RECID)),null);
		           
			    } catch (Exception e) {
			       ROWSDELETED = 0;
			       e.fillInStackTrace();
			    }
			
			
			if(ROWSDELETED > 0)
				return true;
			else
				return false;
			
   }

	public void clearPROMO_VARIANT_HDR () {
		try 
		{ 
					if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
					{
						open();
					}

				// Removes every header row for all companies and branches.
				database.delete("SysVariantHdr",null, null);
		  	    
		 
		    } catch (Exception e) {
		       e.fillInStackTrace();
		    } 
	}


public List<PROMO_VARIANT_HDR> getPROMO_VARIANT_HDR() {
		
		List<PROMO_VARIANT_HDR> DATA = new ArrayList<PROMO_VARIANT_HDR>();


		
		try {
			 if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
				  open();
			}

			Cursor CURSOR;
			CURSOR = database.query("SysVariantHdr",null, null, null, null, null, null);

			CURSOR.moveToFirst();
			while (!CURSOR.isAfterLast()) {
				PROMO_VARIANT_HDR DATA_ROW = cursorToPROMO_VARIANT_HDR(CURSOR);
				DATA.add(DATA_ROW);
				CURSOR.moveToNext();
			}
			// Make sure to close the cursor
			
			CURSOR.close();
			
		} catch (Exception e) {
		  e.fillInStackTrace();
		}
		

		return DATA;
		
	}


public boolean checkPROMO_VARIANT_HDR(PROMO_VARIANT_HDR PROMOHDR) {
	
	boolean CHECKINGSTATUS 		= false;

	try {
		
	    if (PROMOHDR != null) {

			if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
			{
				open();
			}
		    
	    	Cursor CURSOR;
			// Existence is checked on VARIANTPROMO alone, ignoring CO and BRANCH.
			CURSOR = database.query("SysVariantHdr",new String[]{"RECID"},"VARIANTPROMO=? ",
					new String[]{String.valueOf(PROMOHDR.VARIANTPROMO)},null,null,null);
	
		    if(CURSOR.getCount()>0)
		    {
		    	CHECKINGSTATUS = true;
		    }
		    
		    CURSOR.close();
	    }
	    
	} catch (Exception e) {
		e.fillInStackTrace();
	}
	
	return CHECKINGSTATUS;
	
}


/**
 * A null header, an insert error (-1) or an exception all give false.
 */
public boolean createPROMO_VARIANT_HDR(PROMO_VARIANT_HDR PROMOHDR) {
	long ROWSUPDATED    = 0;
	
	try {

		if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
		{
			open();
		}
		
	    if (PROMOHDR != null) {
	    	
	    	ContentValues Row = new ContentValues();
			
			
			Row.put("CO",PROMOHDR.CO); 
			Row.put("VARIANTPROMO",PROMOHDR.VARIANTPROMO);  
			Row.put("BRANCH",PROMOHDR.BRANCH);
			Row.put("DESCRIPTION",PROMOHDR.DESCRIPTION);

			Row.put("STATUS",PROMOHDR.STATUS);
			Row.put("FROMDATE",PROMOHDR.FROMDATE);
			Row.put("TODATE",PROMOHDR.TODATE); 
			
			Row.put("VARPROMTYPE",PROMOHDR.VARPROMTYPE);
			Row.put("VIPProgressLevel",PROMOHDR.VIPProgressLevel);
			Row.put("PromoColour",PROMOHDR.PromoColour);
			Row.put("BeesStatus",PROMOHDR.BeesStatus);
			
			
			Row.put("DTODate",PROMOHDR.DTODATE); 
			Row.put("DTOTime",PROMOHDR.DTOTIME); 
			Row.put("DTOUser",PROMOHDR.DTOUSER); 
			Row.put("DTOMacID",PROMOHDR.DTOMACID); 

			ROWSUPDATED = database.insert("SysVariantHdr", null, Row);
			
	    }

    } catch (Exception e) {
    	ROWSUPDATED = 0;
    	e.fillInStackTrace();
	}
	
	if(ROWSUPDATED > 0)
		return true;
	else
		return false;
}

public boolean checkPROMO_VARIANT_HDR_CodeExist(String CO,String BRANCH,String PROMOCODE) {
	
	boolean CHECKINGSTATUS 		= false;

	try {
		
		if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
		{
			open();
		}
		
	    Cursor CURSOR;
		// Unlike checkPROMO_VARIANT_HDR, this matches company, branch and promo code together.
		CURSOR = database.query("SysVariantHdr", new String[] { "RECID" }, "CO=? AND BRANCH=? AND VARIANTPROMO=? ",
				new String[] { String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(PROMOCODE) }, null, null, null);
			
	    if(CURSOR.getCount()>0)
	    {
	    	CHECKINGSTATUS = true;
	    }
	    
	    CURSOR.close();
	} catch (Exception e) {
		e.fillInStackTrace();
	}

	return CHECKINGSTATUS;
	
	
}



public boolean updatePROMO_VARIANT_HDR(PROMO_VARIANT_HDR PROMOHDR) {
	long ROWSUPDATED    = 0;
	
	try {

		if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
		{
			open();
		}
		
	    if (PROMOHDR != null) {

	    	// Insert instead when the header does not exist yet
	    	if(!checkPROMO_VARIANT_HDR(PROMOHDR))
	    	{
	    		return createPROMO_VARIANT_HDR(PROMOHDR);
	    	}

	    	ContentValues Row = new ContentValues();
			
			Row.put("CO",PROMOHDR.CO); 			
			Row.put("VARIANTPROMO",PROMOHDR.VARIANTPROMO);  
			Row.put("BRANCH",PROMOHDR.BRANCH);
			Row.put("DESCRIPTION",PROMOHDR.DESCRIPTION);

			Row.put("STATUS",PROMOHDR.STATUS);
			Row.put("FROMDATE",PROMOHDR.FROMDATE);
			Row.put("TODATE",PROMOHDR.TODATE); 
			
			Row.put("VARPROMTYPE",PROMOHDR.VARPROMTYPE);
			Row.put("VIPProgressLevel",PROMOHDR.VIPProgressLevel);
			Row.put("PromoColour",PROMOHDR.PromoColour);
			Row.put("BeesStatus",PROMOHDR.BeesStatus);
			
			
			Row.put("DTODate",PROMOHDR.DTODATE); 
			Row.put("DTOTime",PROMOHDR.DTOTIME); 
			Row.put("DTOUser",PROMOHDR.DTOUSER); 
			Row.put("DTOMacID",PROMOHDR.DTOMACID); 

			
			// The update matches on CO and VARIANTPROMO but not BRANCH. It rewrites every branch's
			// header with that promo code, including its BRANCH value.
			ROWSUPDATED = database.update("SysVariantHdr", Row, "CO=? AND VARIANTPROMO=? ",
					new String[]{String.valueOf(PROMOHDR.CO), String.valueOf(PROMOHDR.VARIANTPROMO)});
			
	    }
	    
    } catch (Exception e) {
    	ROWSUPDATED = 0;
    	e.fillInStackTrace();
	}
	
	if(ROWSUPDATED > 0)
		return true;
	else
		return false;
}

public boolean createPROMO_VARIANT_HDR(List<PROMO_VARIANT_HDR> PROMOSHDRS) {
	
	try {
		
		if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
		{
			open();
		}

		// All inserts commit together. insert() reports a failed row as -1 without throwing, so
		// such rows are skipped while the rest still commit and the method still returns true.
		database.beginTransaction();
		for (PROMO_VARIANT_HDR PROMOHDR : PROMOSHDRS) {
			
			ContentValues Row = new ContentValues();
			
			Row.put("CO",PROMOHDR.CO); 
			Row.put("VARIANTPROMO",PROMOHDR.VARIANTPROMO);  
			Row.put("BRANCH",PROMOHDR.BRANCH);
			Row.put("DESCRIPTION",PROMOHDR.DESCRIPTION);

			Row.put("STATUS",PROMOHDR.STATUS);
			Row.put("FROMDATE",PROMOHDR.FROMDATE);
			Row.put("TODATE",PROMOHDR.TODATE); 
			
			Row.put("VARPROMTYPE",PROMOHDR.VARPROMTYPE);
			Row.put("VIPProgressLevel",PROMOHDR.VIPProgressLevel);
			Row.put("PromoColour",PROMOHDR.PromoColour);
			Row.put("BeesStatus",PROMOHDR.BeesStatus);
			
			
			Row.put("DTODate",PROMOHDR.DTODATE); 
			Row.put("DTOTime",PROMOHDR.DTOTIME); 
			Row.put("DTOUser",PROMOHDR.DTOUSER); 
			Row.put("DTOMacID",PROMOHDR.DTOMACID); 

			database.insert("SysVariantHdr", null, Row);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		
	} catch (Exception e) {
		  e.fillInStackTrace();
		  return false;
	}
	
   return true;
}

private PROMO_VARIANT_HDR cursorToPROMO_VARIANT_HDR (Cursor CURSOR) {
	
	PROMO_VARIANT_HDR PROMOHDR = new PROMO_VARIANT_HDR();

	PROMOHDR.RECID   = Utils.getCursorINT(CURSOR,"RECID");

	 
	// VARIANTPROMO is read as an integer, while the other header codes are read as strings.
	PROMOHDR.VARIANTPROMO = Utils.getCursorINT(CURSOR,"VARIANTPROMO");
	
	PROMOHDR.VARPROMTYPE   = Utils.getCursorString(CURSOR, "VARPROMTYPE");
	PROMOHDR.CO 	  = Utils.getCursorString(CURSOR, "CO");
	PROMOHDR.BRANCH	  = Utils.getCursorString(CURSOR, "BRANCH");
	PROMOHDR.STATUS	  = Utils.getCursorString(CURSOR, "STATUS");
	
	PROMOHDR.DESCRIPTION  = Utils.getCursorString(CURSOR, "DESCRIPTION");
	
	PROMOHDR.FROMDATE   = Utils.getCursorString(CURSOR, "FROMDATE");
	PROMOHDR.TODATE  = Utils.getCursorString(CURSOR,"TODATE");
	
	PROMOHDR.VIPProgressLevel   = Utils.getCursorString(CURSOR, "VIPProgressLevel");
	PROMOHDR.PromoColour   = Utils.getCursorString(CURSOR, "PromoColour");
	PROMOHDR.BeesStatus   = Utils.getCursorString(CURSOR, "BeesStatus");
	
	PROMOHDR.DTODATE = Utils.getCursorString(CURSOR,"DTODate");
	PROMOHDR.DTOTIME = Utils.getCursorString(CURSOR,"DTOTime");
	PROMOHDR.DTOUSER = Utils.getCursorString(CURSOR,"DTOUser");
	PROMOHDR.DTOMACID = Utils.getCursorString(CURSOR,"DTOMacID");

	return PROMOHDR;
}


/**
 * Returns null when no header matches. When several match, only the first is returned.
 */
public PROMO_VARIANT_HDR getPROMO_VARIANT_HDR(String CO,String BRANCH,String VARIANTPROMO) {
	
	PROMO_VARIANT_HDR PROMOHDR = null;

	try {
	
		if(database == null || !database.isOpen() || database.isDbLockedByCurrentThread())
		{
			open();
		}

		Cursor CURSOR;
		CURSOR = database.query("SysVariantHdr",null, 
				"CO="+Utils.QuotedStr(CO)+" AND BRANCH="+Utils.QuotedStr(BRANCH)+" AND VARIANTPROMO="+Utils.QuotedStr(VARIANTPROMO), null, null, null, null);

		CURSOR.moveToFirst();
		if (!CURSOR.isAfterLast()) {
			PROMOHDR = cursorToPROMO_VARIANT_HDR(CURSOR);
			CURSOR.moveToNext();
		}
		// Make sure to close the cursor
		
		CURSOR.close();
		
	} catch (Exception e) {
	  e.fillInStackTrace();
	}
	

	return PROMOHDR;
}
 
}
