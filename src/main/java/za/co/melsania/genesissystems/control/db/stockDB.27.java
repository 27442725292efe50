package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKCategory2;

/**
 * Every public method catches its own exceptions. fillInStackTrace only resets the trace and
 * records nothing, so failures show up only as false, an empty list or a silent no-op.
 */
public class stockDB {
 
    	private SQLiteDatabase database;
    	/**
    	 * These four paging fields are shared by every search method and are overwritten by each
    	 * call, so read them straight after the search they belong to. PAGE_NUM is 1-based.
    	 */
    	public int TOTAL_RECORDS=0;
    	public int TOTAL_PAGES=0;
    	public int PAGE_NUM=0;
    	public int PAGE_POS=0;   
    	
    	public void deleteSTKCategory1s()
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory1", null, null);
			}catch (Exception E){ E.fillInStackTrace();}
		}       

		public void deleteSTKCategory1(int id)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory1","RECID='"+id+"'", null);
			}catch (Exception E){ E.fillInStackTrace();}
		}

		public void deleteSTKCategory1s(String co)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory1","CO=?", new String[]{String.valueOf(co)});
			}catch (Exception E){ E.fillInStackTrace();}
		}

		public boolean deleteSTKCategory1(String co,String category0,String category1)
		{
			try{

				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory1","CO=? AND Category0=? AND Category1=?",
						new String[]{String.valueOf(co), String.valueOf(category0), String.valueOf(category1)});

				// True only means no exception was thrown. It is also true when no row matched.
				return true;
			}
			catch (Exception E){ E.fillInStackTrace();}
			return false;
		}

		/**
		 * The identity is CO plus Category0 plus Category1. A null item gives false.
		 */
		public boolean checkSTKCategory1(STKCategory1 item)
		{
			boolean found=false;

			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				
				if(item!=null) {

					Cursor cursor = database.query("STKCategory1", new String[]{"RECID"},
							"CO=? AND Category0=? AND Category1=?",
							new String[]{String.valueOf(item.CO), String.valueOf(item.Category0), String.valueOf(item.Category1)},
							null, null, null);

					if (cursor.getCount() > 0)
						found = true;

					cursor.close();
				}
			}catch (Exception E){ E.fillInStackTrace(); }

			return found;
		}

		public boolean createSTKCategory1(STKCategory1 item)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				
				if(item!=null) {

					ContentValues values = new ContentValues();

					values.put("CO", item.CO);
					values.put("DEPTCODE", item.DEPTCODE);
					values.put("Category0", item.Category0);
					values.put("Category1", item.Category1);
					values.put("Description", item.Description);
					// Every insert and update stamps DTO with the current time, formatted by
					// GENESIS.DTO.
					values.put("DTO", GENESIS.DTO.format(new Date()));

					// Inserting Row
					long insertid = database.insert("STKCategory1", null, values);

					// SQLiteDatabase.insert returns -1 on failure and a rowid of 1 or more on
					// success.
					if (insertid > 0)
						return true;

				}
			}catch (Exception E){ E.fillInStackTrace(); }
			return false;
		}

		/**
		 * items must not be null. The DTO stamp is taken per row, so rows in one batch can differ
		 * slightly.
		 */
		public void createSTKCategory1s(List<STKCategory1> items)
		{
			if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
				open();

			// All inserts share one transaction. Each item has its own try, so a failing item is
			// skipped and the rest are still committed. insert reports failure as -1 rather than
			// throwing, so rejected rows are also skipped without notice.
			database.beginTransaction();
			for (STKCategory1 item : items) {
				try {

					ContentValues values = new ContentValues();

					values.put("CO", item.CO);
					values.put("DEPTCODE", item.DEPTCODE);
					values.put("Category0", item.Category0);
					values.put("Category1", item.Category1);
					values.put("Description", item.Description);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					// Inserting Row
					database.insert("STKCategory1", null, values);

				} catch (Exception E) {
					E.fillInStackTrace();
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}

		public boolean updateSTKCategory1(STKCategory1 item)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				
				if(item!=null) {
					
					// This acts as an upsert. When no row has this CO, Category0 and Category1,
					// the item is inserted instead, and the result of the insert is returned.
					if (checkSTKCategory1(item) == false)
						return createSTKCategory1(item);


					ContentValues values = new ContentValues();
					values.put("CO", item.CO);
					values.put("DEPTCODE", item.DEPTCODE);
					values.put("Category0", item.Category0);
					values.put("Category1", item.Category1);
					values.put("Description", item.Description);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					// The key columns are matched in the WHERE and also written in values with the
					// same content, so an update never moves a row to a different key.
					long updateid = database.update("STKCategory1", values,
							"CO=? AND Category0=? AND Category1=?",
							new String[]{String.valueOf(item.CO), String.valueOf(item.Category0), String.valueOf(item.Category1)});

					// updating row
					if (updateid > 0)
						return true;

				}
			}catch (Exception E){ E.fillInStackTrace(); }
			return false;
		}

    /**
     * Reads the cursor's current row without moving it. If a column read throws, the partly filled
     * item is still returned.
     */
    private STKCategory1 cursorToSTKCategory1(Cursor cursor) {
    	STKCategory1 item=new STKCategory1();
		try{
			
	    		item.RecID=Utils.getCursorINT(cursor,"RECID");
	    		item.CO=Utils.getCursorString(cursor,"CO");
	    		item.Category0=Utils.getCursorString(cursor,"Category0");
	    		item.Description=Utils.getCursorString(cursor,"Description");
	    		item.Category1=Utils.getCursorString(cursor,"Category1");
	
		}catch (Exception E){ E.fillInStackTrace();}
		return item;
    }

    	/**
    	 * Returns one page of STKCategory1 rows for a company. Any failure is swallowed and yields
    	 * whatever was collected so far, often an empty list.
    	 */
    	public List<STKCategory1> searchSTKCategory1(String co,String category0,String filtertext,int page, int pagesize)
		{

			List<STKCategory1> coaitems = new ArrayList<STKCategory1>();

			try{
				
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();

				TOTAL_PAGES=0;
				PAGE_NUM=page;
				PAGE_POS=0;
				TOTAL_RECORDS=0;
				
				StringBuilder sbfrom=new StringBuilder(" FROM STKCategory1 T0  ");
				StringBuilder sbwhere=new StringBuilder(" WHERE  T0.CO="+ Utils.QuotedStr(co)+" ");
				
				// An empty category0 means no Category0 restriction. A null category0 or
				// filtertext throws, and the catch turns that into an empty list.
				if(category0.isEmpty()==false){
					sbwhere.append(" AND  T0.Category0="+Utils.QuotedStr(category0)+" ");
				}

				if(filtertext.isEmpty()==false){
					// quotes are doubled so the text stays inside the SQL literal
					String filter=filtertext.replace("'","''");
					// Category1 must equal the filter exactly, while Description only has to
					// contain it. Only quotes are escaped, so % and _ in the filter still act as
					// LIKE wildcards.
					sbwhere.append(" AND (T0.Category1='"+filter+"'  OR T0.Description LIKE '%"+filter+"%' ) ");
				}	    			

				StringBuilder sbsql=new StringBuilder(" SELECT T0.* ");
				sbsql.append(sbfrom);
				sbsql.append(sbwhere);
				// A fixed sort order keeps the same rows on the same page between calls.
				sbsql.append(" ORDER BY T0.Category1 ASC,T0.Category0 ASC,T0.Description ASC  ");

				// With pagesize 0 or below, no count is run and no LIMIT is added. All matching
				// rows come back, and TOTAL_RECORDS and TOTAL_PAGES stay 0.
				if(pagesize>0)
				{
					// The count reuses the same FROM and WHERE as the row query, so the total
					// always matches the applied filters. It is built before LIMIT is appended to
					// sbsql.
					String sqlcount=" SELECT COUNT(T0.RECID) AS 'TOT'  "+sbfrom.toString()+sbwhere.toString();

					Cursor curt= database.rawQuery(sqlcount,null);
					curt.moveToFirst();

					// Only the first row is read. If the count cursor is empty, TOTAL_RECORDS
					// keeps its reset value of 0.
					while (curt.isAfterLast() == false) {
						TOTAL_RECORDS=Utils.getCursorINT(curt,"TOT");
						break;
					}

					curt.close();

					// Worked example: 45 matching rows with pagesize 20 gives TOTAL_PAGES 3, and
					// page 2 gives PAGE_POS 20. A page of 0 or below makes PAGE_POS negative, so
					// it falls back to page 1.
					TOTAL_PAGES = (int)Math.ceil(TOTAL_RECORDS / (double)pagesize);
					PAGE_POS=((PAGE_NUM - 1) * pagesize);
					if(PAGE_POS<0)	{PAGE_NUM=1;PAGE_POS=0;}

				}

				// SQLite reads LIMIT a,b as offset a, count b. PAGE_NUM has already been clamped
				// above, so the offset is never negative. For page 2 of size 20 this emits LIMIT
				// 20,20.
				if(pagesize>0)
				{
					sbsql.append(" LIMIT ");
					sbsql.append((PAGE_NUM - 1) * pagesize);
					sbsql.append(",");
					sbsql.append(pagesize);
				}


				Cursor cursor= database.rawQuery(sbsql.toString(),null);
				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) {

					STKCategory1 item =cursorToSTKCategory1(cursor);

					coaitems.add(item);
					cursor.moveToNext();
				}

				cursor.close();	

			}catch (Exception E){ E.fillInStackTrace();}

			return coaitems;
		}      

	
    	
    	public void deleteSTKCategory2s()
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory2", null, null);
			}catch (Exception E){ E.fillInStackTrace();}
		}       

		public void deleteSTKCategory2(int id)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory2","RECID='"+id+"'", null);
			}catch (Exception E){ E.fillInStackTrace();}
		}
		
		/**
		 * The argument order differs from the placeholders. category2 binds to the first ? and
		 * category1 to the third, matching the SQL text.
		 */
		public boolean deleteSTKCategory2(String co,String category1,String category2)
		{
			try{

				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory2","CO=? AND Category2=? AND Category1=?",
						new String[]{String.valueOf(co), String.valueOf(category2), String.valueOf(category1)});

				return true;
			}
			catch (Exception E){ E.fillInStackTrace();}
			return false;
		}

		public void deleteSTKCategory2s(String co)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKCategory2","CO=?", new String[]{String.valueOf(co)});
			}catch (Exception E){ E.fillInStackTrace();}
		}
		
		/**
		 * For STKCategory2 the identity is CO plus Category1 plus Category2.
		 */
		public boolean checkSTKCategory2(STKCategory2 item)
		{
			boolean found=false;

			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				
				if(item!=null) {

					Cursor cursor = database.query("STKCategory2", new String[]{"RECID"},
							"CO=? AND Category2=? AND Category1=?",
							new String[]{String.valueOf(item.CO), String.valueOf(item.Category2), String.valueOf(item.Category1)},
							null, null, null);

					if (cursor.getCount() > 0)
						found = true;

					cursor.close();
				}
			}catch (Exception E){ E.fillInStackTrace(); }

			return found;
		}

		public boolean createSTKCategory2(STKCategory2 item)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				
				if(item!=null) {

					ContentValues values = new ContentValues();

					values.put("CO", item.CO);
					values.put("Category2", item.Category2);
					values.put("Category1", item.Category1);
					values.put("Description", item.Description);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					// Inserting Row
					long insertid = database.insert("STKCategory2", null, values);

					if (insertid > 0)
						return true;

				}
			}catch (Exception E){ E.fillInStackTrace(); }
			return false;
		}
	    
		public void createSTKCategory2s(List<STKCategory2> items)
		{
			if (database == null || database.isOpen() == false || database.isDbLockedByCurrentThread())
				open();

			database.beginTransaction();
			for (STKCategory2 item : items) {
				try {

					ContentValues values = new ContentValues();

					values.put("CO", item.CO);
					values.put("Category2", item.Category2);
					values.put("Category1", item.Category1);
					values.put("Description", item.Description);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					// Inserting Row
					database.insert("STKCategory2", null, values);

				} catch (Exception E) {
					E.fillInStackTrace();
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}

		
		/**
		 * This is an upsert on CO, Category1 and Category2, following the same rules as
		 * updateSTKCategory1.
		 */
		public boolean updateSTKCategory2(STKCategory2 item)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				
				if(item!=null) {
					
					if (checkSTKCategory2(item) == false)
						return createSTKCategory2(item);


					ContentValues values = new ContentValues();
					values.put("CO", item.CO);
					values.put("Category2", item.Category2);
					values.put("Category1", item.Category1);
					values.put("Description", item.Description);
					values.put("DTO", GENESIS.DTO.format(new Date()));

					long updateid = database.update("STKCategory2", values,
							"CO=? AND Category2=? AND Category1=?",
							new String[]{String.valueOf(item.CO), String.valueOf(item.Category2), String.valueOf(item.Category1)});

					// updating row
					if (updateid > 0)
						return true;

				}
			}catch (Exception E){ E.fillInStackTrace(); }
			return false;
		}
    
    private STKCategory2 cursorToSTKCategory2(Cursor cursor) {
    	STKCategory2 item=new STKCategory2();
		try{
			
	    		item.RecID=Utils.getCursorINT(cursor,"RECID");
	    		item.CO=Utils.getCursorString(cursor,"CO");
	    		item.Category2=Utils.getCursorString(cursor,"Category2");
	    		item.Description=Utils.getCursorString(cursor,"Description");
	    		item.Category1=Utils.getCursorString(cursor,"Category1");
	
		}catch (Exception E){ E.fillInStackTrace();}
		return item;
    }
	
	
	/**
	 * Same paging, reset and filter rules as searchSTKCategory1. Here an empty category1 drops the
	 * Category1 restriction, and the filter matches Category2 exactly or Description as a
	 * substring.
	 */
	public List<STKCategory2> searchSTKCategory2(String co,String category1,String filtertext,int page, int pagesize)
	{
		
		List<STKCategory2> coaitems = new ArrayList<STKCategory2>();
		
		try{

			if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();

			TOTAL_PAGES=0;
			PAGE_NUM=page;
			PAGE_POS=0;	
			TOTAL_RECORDS=0;	
			
			StringBuilder sbfrom=new StringBuilder(" FROM STKCategory2 T0  ");
			StringBuilder sbwhere=new StringBuilder(" WHERE  T0.CO="+ Utils.QuotedStr(co)+" ");
    			
			if(category1.isEmpty()==false){
        			sbwhere.append(" AND  T0.Category1="+Utils.QuotedStr(category1)+" ");
			}			

    			if(filtertext.isEmpty()==false){
    				// quotes are doubled so the text stays inside the SQL literal
    				String filter=filtertext.replace("'","''");
    	    			sbwhere.append(" AND (T0.Category2='"+filter+"'  OR T0.Description LIKE '%"+filter+"%' ) ");
    			}	    			
    			
    			StringBuilder sbsql=new StringBuilder(" SELECT T0.* ");
    			sbsql.append(sbfrom);
    			sbsql.append(sbwhere);
    			sbsql.append(" ORDER BY T0.Category2 ASC,T0.Category1 ASC,T0.Description ASC  ");
    			
    			if(pagesize>0)
    			{
		    		String sqlcount=" SELECT COUNT(T0.RECID) AS 'TOT'  "+sbfrom.toString()+sbwhere.toString();
		    		
		    		Cursor curt= database.rawQuery(sqlcount,null);
	    			curt.moveToFirst();
	    			
	    			while (curt.isAfterLast() == false) {
		    				TOTAL_RECORDS=Utils.getCursorINT(curt,"TOT");
		    				break;
	    			}
	    			
	    			curt.close();	    		
	    						 
	    			TOTAL_PAGES = (int)Math.ceil(TOTAL_RECORDS / (double)pagesize);  
	    			PAGE_POS=((PAGE_NUM - 1) * pagesize); 
	    			if(PAGE_POS<0)	{PAGE_NUM=1;PAGE_POS=0;}	
	    						    			
    			}
    			
    			if(pagesize>0) 
    			{
    				sbsql.append(" LIMIT ");
    				sbsql.append((PAGE_NUM - 1) * pagesize);
    				sbsql.append(",");
    				sbsql.append(pagesize);
    			}
					
    			
    			Cursor cursor= database.rawQuery(sbsql.toString(),null);		    			
    			cursor.moveToFirst();
			    			  
    			while (cursor.isAfterLast() == false) {
		
    				STKCategory2 item =cursorToSTKCategory2(cursor);
					    				
    				coaitems.add(item);
				cursor.moveToNext();
	    		    }
    		      			    			
	    	    	cursor.close();		
				
		}catch (Exception E){ E.fillInStackTrace();}

		return coaitems;
	}      

	
    	
    	public void deleteSTKBrands()
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKBrands", null, null);
			}catch (Exception E){ E.fillInStackTrace();}
		}       

		/**
		 * Removes one brand by RECID. The other deleteSTKBrands overloads remove every row, or
		 * every row of one company.
		 */
		public void deleteSTKBrands(int id)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKBrands","RECID='"+id+"'", null);
			}catch (Exception E){ E.fillInStackTrace();}
		}

		public void deleteSTKBrands(String co)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKBrands","CO=?", new String[]{String.valueOf(co)});
			}catch (Exception E){ E.fillInStackTrace();}
		}		
		
		/**
		 * Brands are keyed by CO plus BrandID. As with the other deletes, true only means no
		 * exception.
		 */
		public boolean deleteSTKBrand(String co,String brandid)
		{
			try{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				database.delete("STKBrands","CO=? AND BrandID=?",
						new String[]{String.valueOf(co), String.valueOf(brandid)});

				return true;
			}
			catch (Exception E){ E.fillInStackTrace();}
			return false;
		}

		
		/**
		 * Uses the same CO and BrandID identity as deleteSTKBrand.
		 */
		public boolean checkSTKBrands(STKBrand item)
		{
			boolean found=false;

			try{
					if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
			
					if(item!=null) {
	    				  
							Cursor cursor = database.query("STKBrands", new String[]{"RECID"},
									"CO=? AND BrandID=?",
									new String[]{String.valueOf(item.CO), String.valueOf(item.BrandID)},
									null, null, null);
					
							if (cursor.getCount() > 0)
								found=true;

							cursor.close();
					}
			}catch (Exception E){ E.fillInStackTrace(); }

			return found;
		}

		public boolean createSTKBrands(STKBrand item)
		{
			try{
					if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
			
					if(item!=null) {
		
							ContentValues values = new ContentValues();
				
							values.put("CO", item.CO);
							values.put("BrandID", item.BrandID);
							values.put("ParentID", item.ParentID);
							values.put("BrandName", item.BrandName);		  	
				    		values.put("DTO", GENESIS.DTO.format(new Date()));

				    		// Inserting Row
							long insertid = database.insert("STKBrands", null, values);
	    				  
							if(insertid>0)
								return true;
	    				  
					}				
			}catch (Exception E){ E.fillInStackTrace(); }		    	
			return false;
		}
	    
		/**
		 * This has the same batch rules as createSTKCategory1s: one transaction, and a failing
		 * item is skipped while the rest are committed.
		 */
		public void createSTKBrands(List<STKBrand> items)
		{
				if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open();
				
				database.beginTransaction();
				for(STKBrand item:items) {
					try{
							ContentValues values = new ContentValues();			
							values.put("CO", item.CO);
							values.put("BrandID", item.BrandID);
							values.put("ParentID", item.ParentID);
							values.put("BrandName", item.BrandName);			
				    		values.put("DTO", GENESIS.DTO.format(new Date()));
				    	
				    		// Inserting Row
							database.insert("STKBrands", null, values);
	    				  
					}catch (Exception E){ 
							E.fillInStackTrace(); 
					}
				}
				database.setTransactionSuccessful();
				database.endTransaction();

		}


	/**
	 * Same paging and reset rules as searchSTKCategory1, with no category restriction. The filter
	 * matches Category0 exactly or Description as a substring.
	 */
	public List<STKCategory0> searchSTKCategory0(String co,String filtertext,int page, int pagesize)	
	{
		
		List<STKCategory0> coaitems = new ArrayList<STKCategory0>();
		
		try{
			
			if(database==null || database.isOpen()==false || database.isDbLockedByCurrentThread())	open(); 
			
			TOTAL_PAGES=0;
			PAGE_NUM=page;
			PAGE_POS=0;	
			TOTAL_RECORDS=0;	
			
			StringBuilder sbfrom=new StringBuilder(" FROM STKCategory0 T0  ");
			StringBuilder sbwhere=new StringBuilder(" WHERE  T0.CO="+ Utils.QuotedStr(co)+" ");
    			
    			if(filtertext.isEmpty()==false){
    				// quotes are doubled so the text stays inside the SQL literal
    				String filter=filtertext.replace("'","''");
    	    			sbwhere.append(" AND (T0.Category0='"+filter+"'  OR T0.Description LIKE '%"+filter+"%' ) ");
    			}				    			
    			
    			StringBuilder sbsql=new StringBuilder(" SELECT T0.* ");
    			sbsql.append(sbfrom);
    			sbsql.append(sbwhere);
    			sbsql.append(" ORDER BY T0.Category0 ASC,T0.Description ASC  ");
    			
    			if(pagesize>0)
    			{
		    		String sqlcount=" SELECT COUNT(T0.RECID) AS 'TOT'  "+sbfrom.toString()+sbwhere.toString();
		    		
		    		Cursor curt= database.rawQuery(sqlcount,null);
	    			curt.moveToFirst();
	    			
	    			while (curt.isAfterLast() == false) {
		    				TOTAL_RECORDS=Utils.getCursorINT(curt,"TOT");
		    				break;
	    			}
	    			
	    			curt.close();	    		
	    						 
	    			TOTAL_PAGES = (int)Math.ceil(TOTAL_RECORDS / (double)pagesize);  
	    			PAGE_POS=((PAGE_NUM - 1) * pagesize); 
	    			if(PAGE_POS<0)	{PAGE_NUM=1;PAGE_POS=0;}	
	    						    			
    			}
    			
    			if(pagesize>0) 
    			{
    				sbsql.append(" LIMIT ");
    				sbsql.append((PAGE_NUM - 1) * pagesize);
    				sbsql.append(",");
    				sbsql.append(pagesize);
    			}
					
    			
    			Cursor cursor= database.rawQuery(sbsql.toString(),null);		    			
    			cursor.moveToFirst();
			    			  
    			while (cursor.isAfterLast() == false) {
		
    				STKCategory0 item =cursorToSTKCategory0(cursor);
					    				
    				coaitems.add(item);
				cursor.moveToNext();
	    		    }
    		      			    			
	    	    	cursor.close();		
				
		}catch (Exception E){ E.fillInStackTrace();}

		return coaitems;
	}      
    	
    
}
